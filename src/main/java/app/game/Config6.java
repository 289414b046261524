/*
 * Builds a settings form whose choices are persisted in a record store. The static initializer
 * decodes the labels and then unpacks the integer table; the form's layout, indices and defaults
 * are all read from that table. The public static saved fields carry the settings between form
 * instances: loadSettings fills them from the record, the constructor presets the form items from
 * them, and the save command reads the items back into them and rewrites the record. Both the
 * record and the static fields use the field order second, third, fourth, number, flag A, flag B,
 * first.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class Config6 extends Form implements CommandListener {
    // Compared against itself only, so the checks on it never pass.
    private static int opaqueCheck;
    private static String storeKey;
    private static String savedToastMessage;
    private static String screenTitle;
    private static String saveCommandLabel;
    private static String secondCommandLabel;
    private static String numberFieldLabel;
    /**
     * These persisted selections and values are static, so every new form starts from the last
     * saved or loaded state. In this class they are written by the static initializer,
     * loadSettings and the save command.
     */
    public static int savedSecondIndex;
    public static int savedThirdIndex;
    public static int savedFourthIndex;
    public static int savedFirstIndex;
    public static int savedNumber;
    private static boolean savedFlagA;
    public static boolean savedFlagB;
    private static String firstChoiceTitle;
    private static String firstOptionOneLabel;
    private static String firstOptionTwoLabel;
    private static String secondChoiceTitle;
    private static String secondOptionOneLabel;
    private static String secondOptionTwoLabel;
    private static String secondOptionThreeLabel;
    private static String secondOptionFourLabel;
    private static String thirdChoiceTitle;
    private static String thirdOptionOneLabel;
    private static String thirdOptionTwoLabel;
    private static String fourthChoiceTitle;
    private static String fourthOptionOneLabel;
    private static String fourthOptionTwoLabel;
    private static String flagChoiceTitle;
    private static String flagOptionOneLabel;
    private static String flagOptionTwoLabel;
    /**
     * The integer table filled by initNumbers. The constructor uses its entries as array sizes,
     * indices, choice types, the text limit and command settings, and the static initializer takes
     * its defaults from it.
     */
    private static int[] numbers;
    private static String numberTableSource;
    private Command saveCommand;
    private ChoiceGroup firstChoice;
    private ChoiceGroup secondChoice;
    private ChoiceGroup thirdChoice;
    private ChoiceGroup fourthChoice;
    private ChoiceGroup flagChoice;
    private TextField numberField;

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }
        // The last two bytes are the checksum, so the payload is everything before them.
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = new byte[] { 75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123 };
        int i = 0;
        while (i < payloadLen) {
            // Each byte is XORed with i*13 (low 8 bits) and with the key entry at (i*7+3)&15, then
            // the key entry at i&15 is subtracted, modulo 256. For example, at i=1 the code XORs
            // with 13 and with key[10], then subtracts key[1].
            int x = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[((i * 7) + 3) & 15] & 0xFF);
            decoded[i] = (byte) (((x & 0xFF) - (key[i & 15] & 0xFF)) & 0xFF);
            i = (int) (((long) i) + 1);
        }
        int checksum = 0;
        int k = 0;
        while (k < payloadLen) {
            // This is a rolling hash of the decoded bytes, multiplied by 31 each step and kept to
            // 16 bits. For example, payload bytes 1 and 2 give 1 and then 1*31+2 = 33.
            checksum = (((checksum * 31) + (decoded[k] & 0xFF)) & 0xFFFF);
            k = (int) (((long) k) + 1);
        }
        // The stored checksum is big-endian. Continuing the example, its two bytes would be 0x00
        // and 0x21 to match 33.
        int expected = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // If the UTF-8 conversion throws, the catch falls through to the empty-string return.
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
        }
        return "";
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }
        screenTitle = decodeString(new byte[0]);
        firstChoiceTitle = decodeString(new byte[0]);
        firstOptionOneLabel = decodeString(new byte[0]);
        firstOptionTwoLabel = decodeString(new byte[0]);
        secondChoiceTitle = decodeString(new byte[0]);
        secondOptionOneLabel = decodeString(new byte[0]);
        secondOptionTwoLabel = decodeString(new byte[0]);
        secondOptionThreeLabel = decodeString(new byte[0]);
        secondOptionFourLabel = decodeString(new byte[0]);
        thirdChoiceTitle = decodeString(new byte[] { 8, -19, 46, -94, -98, 8, 84, 0, -89, 103 });
        thirdOptionOneLabel = decodeString(new byte[0]);
        thirdOptionTwoLabel = decodeString(new byte[0]);
        fourthChoiceTitle = decodeString(new byte[0]);
        fourthOptionOneLabel = decodeString(new byte[0]);
        fourthOptionTwoLabel = decodeString(new byte[0]);
        flagChoiceTitle = decodeString(new byte[0]);
        flagOptionOneLabel = decodeString(new byte[] { 1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116 });
        flagOptionTwoLabel = decodeString(new byte[0]);
        numberFieldLabel = decodeString(new byte[0]);
        saveCommandLabel = decodeString(new byte[0]);
        secondCommandLabel = decodeString(new byte[0]);
        storeKey = decodeString(new byte[0]);
        savedToastMessage = decodeString(new byte[0]);
        numberTableSource = decodeString(new byte[0]);
    }

    // Unpacks the number table, four chars per int.
    private static void initNumbers() {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }
        // numberTableSource must be decoded first, which is why initStrings runs before this in
        // the static initializer.
        String packed = numberTableSource;
        // Integer division drops any trailing chars that do not make up a full group of four.
        int len = packed.length() / 4;
        numbers = new int[len];
        int i = 0;
        while (i < len) {
            // The chars are combined from high to low. For example, the chars 0,0,1,2 give
            // (1<<8)|2 = 258. A char above 0xFF would overlap the bits of its neighbour.
            numbers[i] = (packed.charAt(i * 4) << 24) | (packed.charAt((i * 4) + 1) << 16) | (packed.charAt((i * 4) + 2) << 8) | packed.charAt((i * 4) + 3);
            i = (int) (((long) i) + 1);
        }
    }

    public Config6() {
        super(screenTitle);
        // Each options array is sized by one table entry and filled at indices given by other
        // entries. For this array, numbers[2] and numbers[0] must both be below numbers[1], or the
        // store throws.
        String[] firstOptions = new String[numbers[1]];
        firstOptions[numbers[2]] = firstOptionOneLabel;
        firstOptions[numbers[0]] = firstOptionTwoLabel;
        // numbers[0] is passed as the choice type for the first four groups. The flag group below
        // gets numbers[1] instead.
        ChoiceGroup choiceGroup = new ChoiceGroup(firstChoiceTitle, numbers[0], firstOptions, null);
        firstChoice = choiceGroup;
        append(firstChoice);
        // This array is sized by numbers[3] and filled at indices numbers[2], numbers[0],
        // numbers[1] and numbers[4]. All four must be distinct and below numbers[3].
        String[] secondOptions = new String[numbers[3]];
        secondOptions[numbers[2]] = secondOptionOneLabel;
        secondOptions[numbers[0]] = secondOptionTwoLabel;
        secondOptions[numbers[1]] = secondOptionThreeLabel;
        secondOptions[numbers[4]] = secondOptionFourLabel;
        ChoiceGroup choiceGroup2 = new ChoiceGroup(secondChoiceTitle, numbers[0], secondOptions, null);
        secondChoice = choiceGroup2;
        append(secondChoice);
        String[] thirdOptions = new String[numbers[1]];
        thirdOptions[numbers[2]] = thirdOptionOneLabel;
        thirdOptions[numbers[0]] = thirdOptionTwoLabel;
        ChoiceGroup choiceGroup3 = new ChoiceGroup(thirdChoiceTitle, numbers[0], thirdOptions, null);
        thirdChoice = choiceGroup3;
        append(thirdChoice);
        String[] fourthOptions = new String[numbers[1]];
        fourthOptions[numbers[2]] = fourthOptionOneLabel;
        fourthOptions[numbers[0]] = fourthOptionTwoLabel;
        ChoiceGroup choiceGroup4 = new ChoiceGroup(fourthChoiceTitle, numbers[0], fourthOptions, null);
        fourthChoice = choiceGroup4;
        append(fourthChoice);
        String[] flagOptions = new String[numbers[1]];
        flagOptions[numbers[2]] = flagOptionOneLabel;
        flagOptions[numbers[0]] = flagOptionTwoLabel;
        ChoiceGroup choiceGroup5 = new ChoiceGroup(flagChoiceTitle, numbers[1], flagOptions, null);
        flagChoice = choiceGroup5;
        append(flagChoice);
        // The field starts with the saved number as text, with numbers[5] as its maximum size and
        // numbers[1] as its constraints.
        TextField textField = new TextField(numberFieldLabel, String.valueOf(savedNumber), numbers[5], numbers[1]);
        numberField = textField;
        append(numberField);
        Command command = new Command(saveCommandLabel, numbers[3], numbers[2]);
        saveCommand = command;
        addCommand(command);
        // The second command is not stored, so commandAction handles it through the fall-through
        // that returns to the game canvas.
        addCommand(new Command(secondCommandLabel, numbers[6], numbers[2]));
        setCommandListener(this);
        // Each single-choice group is preset from its saved index. An index out of range for its
        // group throws here.
        secondChoice.setSelectedIndex(savedSecondIndex, numbers[0] != 0);
        thirdChoice.setSelectedIndex(savedThirdIndex, numbers[0] != 0);
        fourthChoice.setSelectedIndex(savedFourthIndex, numbers[0] != 0);
        // The two flag entries are set separately, so flag A and flag B can both be on.
        flagChoice.setSelectedIndex(numbers[2], savedFlagA);
        flagChoice.setSelectedIndex(numbers[0], savedFlagB);
        firstChoice.setSelectedIndex(savedFirstIndex, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }
        if (command == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // The form items are copied into the static fields before anything is written. If
                // parseInt fails, the second, third and fourth indices are already updated but the
                // rest are not, and no record is written.
                savedSecondIndex = secondChoice.getSelectedIndex();
                savedThirdIndex = thirdChoice.getSelectedIndex();
                savedFourthIndex = fourthChoice.getSelectedIndex();
                savedNumber = Integer.parseInt(numberField.getString());
                savedFlagA = flagChoice.isSelected(numbers[2]);
                savedFlagB = flagChoice.isSelected(numbers[0]);
                savedFirstIndex = firstChoice.getSelectedIndex();
                // This write order must match the read order in loadSettings.
                dos.writeInt(savedSecondIndex);
                dos.writeInt(savedThirdIndex);
                dos.writeInt(savedFourthIndex);
                dos.writeInt(savedNumber);
                dos.writeBoolean(savedFlagA);
                dos.writeBoolean(savedFlagB);
                dos.writeInt(savedFirstIndex);
                RMS.writeRecord(storeKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                // The log message runs only if the whole save succeeded, because any exception
                // skips to the empty catch.
                GameController.log(savedToastMessage);
            } catch (Exception e) {
            }
        }
        // Every command, including a failed save, ends by returning the display to the game
        // canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    static void loadSettings() {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }
        // With no stored record, the fields keep the defaults set by the static initializer or the
        // values from the last save.
        byte[] data = RMS.readRecord(storeKey);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // If the record is short, readInt or readBoolean throws partway. Fields read
                // before that point keep their new values, and the rest keep their old ones.
                savedSecondIndex = dis.readInt();
                savedThirdIndex = dis.readInt();
                savedFourthIndex = dis.readInt();
                savedNumber = dis.readInt();
                savedFlagA = dis.readBoolean();
                savedFlagB = dis.readBoolean();
                savedFirstIndex = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }

    static {
        // Labels are decoded before the table because initNumbers reads numberTableSource. Both
        // run once, at class load, before any constructor uses them.
        initStrings();
        initNumbers();
        // The defaults are the number from numbers[7] and both flags from whether numbers[2] is
        // nonzero, so the two flags always start equal.
        savedNumber = numbers[7];
        int i = numbers[2];
        savedFlagB = i != 0;
        savedFlagA = i != 0;
    }
}
