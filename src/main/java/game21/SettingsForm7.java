/*
 * Presents a settings form of five choice groups and a numeric text field, and keeps the chosen
 * values in static fields so they outlive any one form instance. The static initializer fills the
 * label strings and an integer table from encoded data, then sets defaults; loadSettings replaces
 * those defaults from a stored record, and the constructor shows whatever the statics hold at that
 * moment. Pressing the save command copies the widgets back into the statics, serializes them in a
 * fixed order to the same record and logs a message. Any command then returns the display to the
 * game canvas.
 */
package game21;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm7 extends Form implements CommandListener {
    private ChoiceGroup listGroup;
    private static String secondCommandLabel;
    private static String flagOptionOne;
    public static int numericValue;
    private static String optionZero;
    private static String modeOptionOne;
    private Command saveCommand;
    private static int opaqueFlag;
    private static String optionThree;
    private static String optionsLabel;
    private static String packedIntData;
    public static boolean flagZero;
    private static boolean flagOne;
    /**
     * Integers unpacked from packedIntData. The form takes its array sizes, indices, choice types,
     * text field limits and command parameters from these entries instead of literals, so the
     * table must be filled before the constructor runs.
     */
    private static int[] intTable;
    private ChoiceGroup flagGroup;
    public static int listIndex;
    private static String optionTwo;
    private static String listOptionZero;
    private static String choiceOptionOne;
    private static String saveLabel;
    private static String savedMessage;
    private static String listLabel;
    private TextField valueField;
    private static String flagOptionZero;
    private static String valueLabel;
    public static int optionIndex;
    private static String modeOptionZero;
    private static String listOptionOne;
    private static String modeLabel;
    private static String optionOne;
    private ChoiceGroup optionGroup;
    private static String formTitle;
    private ChoiceGroup modeGroup;
    private static String flagLabel;
    /**
     * Key under which RMS stores the serialized settings; loadSettings and commandAction must use
     * the same one.
     */
    private static String settingsRecordKey;
    public static int choiceIndex;
    private ChoiceGroup choiceGroup;
    private static String choiceOptionZero;
    public static int modeIndex;
    private static String choiceLabel;

    static {
        // initStrings has to run first, because initIntTable reads packedIntData, which
        // initStrings assigns.
        initStrings();
        initIntTable();
        // Defaults used until saved settings are loaded
        numericValue = intTable[7];
        flagZero = intTable[2] != 0;
        flagOne = intTable[2] != 0;
    }

    /**
     * Builds each group from the current static strings, then selects entries from the static
     * indices. Loaded values appear only if loadSettings ran before this form is created.
     */
    public SettingsForm7() {
        super(formTitle);
        String str = listLabel;
        int multipleChoice = intTable[0];
        String[] arrstring = new String[intTable[1]];
        arrstring[intTable[2]] = listOptionZero;
        arrstring[intTable[0]] = listOptionOne;
        this.listGroup = new ChoiceGroup(str, multipleChoice, arrstring, null);
        this.append(this.listGroup);
        String str2 = optionsLabel;
        int multipleChoice_two = intTable[0];
        String[] optsstring2 = new String[intTable[3]];
        optsstring2[intTable[2]] = optionZero;
        optsstring2[intTable[0]] = optionOne;
        optsstring2[intTable[1]] = optionTwo;
        optsstring2[intTable[4]] = optionThree;
        this.optionGroup = new ChoiceGroup(str2, multipleChoice_two, optsstring2, null);
        this.append(this.optionGroup);
        String str3 = choiceLabel;
        int multipleChoice3 = intTable[0];
        String[] choicesstring = new String[intTable[1]];
        choicesstring[intTable[2]] = choiceOptionZero;
        choicesstring[intTable[0]] = choiceOptionOne;
        this.choiceGroup = new ChoiceGroup(str3, multipleChoice3, choicesstring, null);
        this.append(this.choiceGroup);

        String str4 = modeLabel;
        int multipleChoice4 = intTable[0];
        String[] modesstring = new String[intTable[1]];
        modesstring[intTable[2]] = modeOptionZero;
        modesstring[intTable[0]] = modeOptionOne;
        this.modeGroup = new ChoiceGroup(str4, multipleChoice4, modesstring, null);
        this.append(this.modeGroup);

        String str5 = flagLabel;
        // Unlike the other groups, this one takes its choice type from intTable[1]. Its two
        // entries are set independently below, not through one selected index.
        int multipleChoice5 = intTable[1];
        String[] flagsstring = new String[intTable[1]];
        flagsstring[intTable[2]] = flagOptionZero;
        flagsstring[intTable[0]] = flagOptionOne;
        this.flagGroup = new ChoiceGroup(str5, multipleChoice5, flagsstring, null);
        this.append(this.flagGroup);

        String str6 = valueLabel;
        // The field starts with the current numericValue as text; for example, 25 shows as "25".
        String string= String.valueOf(numericValue);
        this.valueField = new TextField(str6, string, intTable[5], intTable[1]);
        this.append(this.valueField);
        this.saveCommand = new Command(saveLabel, intTable[3], intTable[2]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(secondCommandLabel, intTable[6], intTable[2]));
        this.setCommandListener(this);
        // Restores the saved selections. setSelectedIndex throws on an index outside a group's
        // range, so the stored indices must stay within each group's size.
        this.optionGroup.setSelectedIndex(optionIndex, intTable[0] != 0);
        this.choiceGroup.setSelectedIndex(choiceIndex, intTable[0] != 0);
        this.modeGroup.setSelectedIndex(modeIndex, intTable[0] != 0);
        // Entry intTable[2] mirrors flagOne and entry intTable[0] mirrors flagZero; commandAction
        // reads them back with the same pairing.
        this.flagGroup.setSelectedIndex(intTable[2], flagOne);
        this.flagGroup.setSelectedIndex(intTable[0], flagZero);
        this.listGroup.setSelectedIndex(listIndex, intTable[0] != 0);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            // intentional no-op
        }

        formTitle = decodeString(new byte[]{});
        listLabel = decodeString(new byte[]{});
        listOptionZero = decodeString(new byte[]{});
        listOptionOne = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        optionZero = decodeString(new byte[]{});
        optionOne = decodeString(new byte[]{});
        optionTwo = decodeString(new byte[]{});
        optionThree = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        choiceOptionZero = decodeString(new byte[]{});
        choiceOptionOne = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOptionZero = decodeString(new byte[]{});
        modeOptionOne = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{});
        flagOptionZero = decodeString(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
        flagOptionOne = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        secondCommandLabel = decodeString(new byte[]{});
        settingsRecordKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        packedIntData = decodeString(new byte[]{});
    }

    /**
     * Reads the record written by commandAction back into the statics. The reads must follow the
     * write order exactly, five ints and two booleans, or values land in the wrong fields.
     */
    static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            // intentional no-op
        }

        byte[] dataBytes;
        // With no stored record the static defaults stay in place.
        if ((dataBytes = RMS.readRecord(settingsRecordKey)) == null) {
            return;
        }
        ByteArrayInputStream d1 = new ByteArrayInputStream(dataBytes);
        DataInputStream dataInput = new DataInputStream(d1);
        // Any read failure, such as a record shorter than the 22 bytes written, stops at that
        // point. Fields read before the failure keep their new values and the rest keep their old
        // ones.
        try {
            optionIndex = dataInput.readInt();
            choiceIndex = dataInput.readInt();
            modeIndex = dataInput.readInt();
            numericValue = dataInput.readInt();
            flagOne = dataInput.readBoolean();
            flagZero = dataInput.readBoolean();
            listIndex = dataInput.readInt();

            dataInput.close();
            d1.close();
        } catch (Exception d3) {
            return;
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) {
            // intentional no-op
        }

        // Only the save command stores anything; every other command goes straight to the display
        // switch at the end.
        if (c == this.saveCommand) {
            OutputStream d2 = new ByteArrayOutputStream();
            DataOutputStream d4 = new DataOutputStream(d2);
            try {
                optionIndex = this.optionGroup.getSelectedIndex();
                choiceIndex = this.choiceGroup.getSelectedIndex();

                modeIndex = this.modeGroup.getSelectedIndex();

                // parseInt throws on text that is not an integer, such as an empty field. The
                // exception is swallowed below, so nothing is written and no message is logged,
                // though the three indices above were already updated.
                numericValue = Integer.parseInt(this.valueField.getString());
                flagOne = this.flagGroup.isSelected(intTable[2]);
                flagZero = this.flagGroup.isSelected(intTable[0]);
                listIndex = this.listGroup.getSelectedIndex();
                // Record layout: optionIndex, choiceIndex, modeIndex and numericValue as 4-byte
                // ints, flagOne and flagZero as 1 byte each, then listIndex, for 5×4 + 2 = 22
                // bytes.
                d4.writeInt(optionIndex);
                d4.writeInt(choiceIndex);
                d4.writeInt(modeIndex);
                d4.writeInt(numericValue);
                d4.writeBoolean(flagOne);
                d4.writeBoolean(flagZero);
                d4.writeInt(listIndex);
                // toByteArray copies whatever has reached the byte buffer so far; the record is
                // written before the flush calls below.
                RMS.writeRecord(settingsRecordKey, ((ByteArrayOutputStream) d2).toByteArray());

                d4.flush();
                d2.flush();

                BotController.logMessage(savedMessage);
            } catch (Exception exception) {
                // Intentionally empty
            }
        }
        // Runs for every command, whether or not it was save and whether or not saving failed,
        // returning the display to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            // intentional no-op
        }

        // Every four chars of the packed string form one big-endian int
        String encoded = packedIntData;
        // Integer division drops any trailing chars beyond a multiple of four; for example, a
        // 10-char string gives 2 entries.
        int size = encoded.length() / 4;
        intTable = new int[size];
        for (int i = 0; i < size; i++) {
            // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. Each char is a 16-bit value,
            // so only chars up to 255 keep the four parts from overlapping.
            intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Decodes a byte array whose last two bytes hold a big-endian 16-bit checksum of the decoded
     * payload. A checksum mismatch or a UTF-8 failure yields an empty string.
     */
    private static String decodeString(byte[] input) {
        if (opaqueFlag != opaqueFlag) {
            // intentional no-op
        }

        int length = input.length - 2;
        byte[] data = new byte[length];
        byte[] key = {75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        byte[] decoded = key;
        for (int i = 0; i < length; i++) {
            // For each byte, the input is XORed with i*13 masked to 8 bits and with key[(i*7+3) &
            // 15], then key[i & 15] is subtracted modulo 256. For i = 1, that means XOR with 13
            // and key[10], then subtract key[1].
            data[i] = (byte) ((input[i] & 255 ^ (i * 13 & 255) ^ decoded[i * 7 + 3 & 15] & 255) - (decoded[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash of the decoded bytes, cut to 16 bits after each step; for example,
            // bytes 1, 2 give 1 and then 1*31 + 2 = 33.
            hash = hash * 31 + (data[i] & 255) & 65535;
        }
        // The stored checksum is the two bytes after the payload, high byte first.
        int receivedHash = (input[length] & 255) << 8 | input[length + 1] & 255;
        if (hash != receivedHash) {
            return "";
        }
        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception d4) {
            return "";
        }
    }
}
