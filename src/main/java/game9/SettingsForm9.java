/*
 * Builds a settings screen of five choice groups and a numeric text field, and stores the chosen
 * values in public static fields that outlive any single form. The static initializer decodes
 * every label with decodeString, then unpacks the numbers table with initNumbers; that table
 * supplies the array sizes, item positions, choice types and command types used by the
 * constructor. loadSettings fills the static fields from a record store, so it has to run before
 * the form is built for the saved values to be preselected. The save command copies the widgets
 * back into the statics, writes them to the same record and, like the other command, returns to
 * the game canvas.
 */
package game9;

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

public class SettingsForm9 extends Form implements CommandListener {
    private static String formTitle;
    private static String firstChoiceTitle;
    private static String firstChoiceItemA;
    private static String firstChoiceItemB;
    private static String fourChoiceTitle;
    private static String fourChoiceItemA;
    private static String fourChoiceItemB;
    private static String fourChoiceItemC;
    private static String fourChoiceItemD;
    private static String secondChoiceTitle;
    private static String secondChoiceItemA;
    private static String secondChoiceItemB;
    private static String thirdChoiceTitle;
    private static String thirdChoiceItemA;
    private static String thirdChoiceItemB;
    private static String toggleChoiceTitle;
    private static String toggleChoiceItemA;
    private static String toggleChoiceItemB;
    private static String valueFieldLabel;
    private static String saveCommandLabel;
    private static String secondCommandLabel;
    private static String recordStoreKey;
    private static String savedMessage;
    /**
     * Holds the source text for numbers; each group of four chars becomes one int.
     */
    private static String packedIntTable;
    private static int opaqueGuard;
    /**
     * Shared lookup table of ints; every array size, index and type constant in the constructor
     * and commandAction is read from it.
     */
    private static int[] numbers;
    /**
     * These statics are the live settings: loadSettings and commandAction write them, and the
     * constructor reads them to set the initial selections.
     */
    public static int selectedFirstIndex;
    public static int selectedFourIndex;
    public static int selectedSecondIndex;
    public static int selectedThirdIndex;
    public static int numericValue;
    public static boolean toggleFlagA;
    public static boolean toggleFlagB;
    private ChoiceGroup firstChoice;
    private ChoiceGroup fourChoice;
    private ChoiceGroup secondChoice;
    private ChoiceGroup thirdChoice;
    private ChoiceGroup toggleChoice;
    private TextField valueField;
    private Command saveCommand;

    static {
        // Order matters: initNumbers reads packedIntTable, which initStrings assigns, and the
        // defaults below read numbers.
        initStrings();
        initNumbers();
        // Defaults used when loadSettings finds no record; both flags start true only if
        // numbers[2] is nonzero.
        numericValue = numbers[7];
        toggleFlagB = 0 != numbers[2];
        toggleFlagA = 0 != numbers[2];
    }

    public SettingsForm9() {
        super(formTitle);
        String[] firstItems = new String[numbers[1]];
        firstItems[numbers[2]] = firstChoiceItemA;
        firstItems[numbers[0]] = firstChoiceItemB;
        // All four single-item groups share the choice type numbers[0], and each item array is
        // filled by index from the table, so the table's indices must lie inside the array sizes
        // it also supplies.
        firstChoice = new ChoiceGroup(firstChoiceTitle, numbers[0], firstItems, null);
        append(firstChoice);
        String[] fourItems = new String[numbers[3]];
        fourItems[numbers[2]] = fourChoiceItemA;
        fourItems[numbers[0]] = fourChoiceItemB;
        fourItems[numbers[1]] = fourChoiceItemC;
        fourItems[numbers[4]] = fourChoiceItemD;
        fourChoice = new ChoiceGroup(fourChoiceTitle, numbers[0], fourItems, null);
        append(fourChoice);
        String[] secondItems = new String[numbers[1]];
        secondItems[numbers[2]] = secondChoiceItemA;
        secondItems[numbers[0]] = secondChoiceItemB;
        secondChoice = new ChoiceGroup(secondChoiceTitle, numbers[0], secondItems, null);
        append(secondChoice);
        String[] thirdItems = new String[numbers[1]];
        thirdItems[numbers[2]] = thirdChoiceItemA;
        thirdItems[numbers[0]] = thirdChoiceItemB;
        thirdChoice = new ChoiceGroup(thirdChoiceTitle, numbers[0], thirdItems, null);
        append(thirdChoice);
        String[] toggleItems = new String[numbers[1]];
        // The item at numbers[2], labelled toggleChoiceItemB, is driven by toggleFlagA, and the
        // item at numbers[0] by toggleFlagB; commandAction reads the same two positions.
        toggleItems[numbers[2]] = toggleChoiceItemB;
        toggleItems[numbers[0]] = toggleChoiceItemA;
        toggleChoice = new ChoiceGroup(toggleChoiceTitle, numbers[1], toggleItems, null);
        append(toggleChoice);
        // Initial text is the current numericValue; numbers[5] is the maximum length and
        // numbers[1] the input constraints.
        valueField = new TextField(valueFieldLabel, String.valueOf(numericValue), numbers[5], numbers[1]);
        append(valueField);
        saveCommand = new Command(saveCommandLabel, numbers[3], numbers[2]);
        addCommand(saveCommand);
        addCommand(new Command(secondCommandLabel, numbers[6], numbers[2]));
        setCommandListener(this);
        // Selections are applied only after every group has its items; an index outside a group's
        // item count makes setSelectedIndex throw IndexOutOfBoundsException, so stored indices
        // must fit the current item lists.
        fourChoice.setSelectedIndex(selectedFourIndex, 0 != numbers[0]);
        secondChoice.setSelectedIndex(selectedSecondIndex, 0 != numbers[0]);
        thirdChoice.setSelectedIndex(selectedThirdIndex, 0 != numbers[0]);
        toggleChoice.setSelectedIndex(numbers[2], toggleFlagA);
        toggleChoice.setSelectedIndex(numbers[0], toggleFlagB);
        firstChoice.setSelectedIndex(selectedFirstIndex, 0 != numbers[0]);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        formTitle = decodeString(new byte[]{});
        firstChoiceTitle = decodeString(new byte[]{});
        firstChoiceItemA = decodeString(new byte[]{});
        firstChoiceItemB = decodeString(new byte[]{});
        fourChoiceTitle = decodeString(new byte[]{});
        fourChoiceItemA = decodeString(new byte[]{});
        fourChoiceItemB = decodeString(new byte[]{});
        fourChoiceItemC = decodeString(new byte[]{});
        fourChoiceItemD = decodeString(new byte[]{});
        secondChoiceTitle = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        secondChoiceItemA = decodeString(new byte[]{});
        secondChoiceItemB = decodeString(new byte[]{});
        thirdChoiceTitle = decodeString(new byte[]{});
        thirdChoiceItemA = decodeString(new byte[]{});
        thirdChoiceItemB = decodeString(new byte[]{});
        toggleChoiceTitle = decodeString(new byte[]{});
        toggleChoiceItemB = decodeString(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
        toggleChoiceItemA = decodeString(new byte[]{});
        valueFieldLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        secondCommandLabel = decodeString(new byte[]{});
        recordStoreKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        packedIntTable = decodeString(new byte[]{});
    }

    /**
     * Leaves every setting at its current value when no record exists under recordStoreKey.
     */
    static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        byte[] data;
        if ((data = RMS.load(recordStoreKey)) != null) {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(byteInput);

            try {
                // The record is 22 bytes: four ints, two booleans and a final int, read in exactly
                // the order commandAction writes them. A shorter record throws partway; the
                // exception is swallowed, and only the fields read before the failure change.
                selectedFourIndex = dataInput.readInt();
                selectedSecondIndex = dataInput.readInt();
                selectedThirdIndex = dataInput.readInt();
                numericValue = dataInput.readInt();
                toggleFlagA = dataInput.readBoolean();
                toggleFlagB = dataInput.readBoolean();
                selectedFirstIndex = dataInput.readInt();
                dataInput.close();
                byteInput.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Handles both commands. Only saveCommand persists anything, but every command ends by showing
     * the game canvas again.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        if (command == saveCommand) {
            OutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(outputStream);

            try {
                selectedFourIndex = fourChoice.getSelectedIndex();
                selectedSecondIndex = secondChoice.getSelectedIndex();
                selectedThirdIndex = thirdChoice.getSelectedIndex();
                // If the text is not a valid int, parseInt throws before anything is written; the
                // three indices above have already been copied into the statics, while the rest
                // keep their old values.
                numericValue = Integer.parseInt(valueField.getString());
                toggleFlagA = toggleChoice.isSelected(numbers[2]);
                toggleFlagB = toggleChoice.isSelected(numbers[0]);
                selectedFirstIndex = firstChoice.getSelectedIndex();
                out.writeInt(selectedFourIndex);
                out.writeInt(selectedSecondIndex);
                out.writeInt(selectedThirdIndex);
                out.writeInt(numericValue);
                out.writeBoolean(toggleFlagA);
                out.writeBoolean(toggleFlagB);
                out.writeInt(selectedFirstIndex);
                // The byte array is taken once all seven values are written; its layout must stay
                // in step with loadSettings.
                RMS.save(recordStoreKey, ((ByteArrayOutputStream) outputStream).toByteArray());
                out.flush();
                outputStream.flush();
                GameController.log(savedMessage);
            } catch (Exception e) {
            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
    }

    // Unpacks the int table: every four chars form one big-endian int.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        String table = packedIntTable;
        int count = table.length() / 4;
        numbers = new int[count];

        for (int index = 0; index < count; ++index) {
            // Builds a big-endian int from four chars, e.g. chars 0, 0, 1, 44 give 256 + 44 = 300.
            // Trailing chars beyond a multiple of four are ignored.
            numbers[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16
                    | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        // The input must hold the payload plus two trailing checksum bytes.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i*13 & 255) and with key[(i*7+3) & 15], then key[i & 15] is
            // subtracted mod 256; for i = 5 that XORs 65 and key[6], then subtracts key[5].
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255)
                    - (key[i & 15] & 255) & 255);
        }

        for (int i = 0; i < length; ++i) {
            // Rolling hash kept to 16 bits: decoded bytes 1 then 2 give 0*31+1 = 1, then 1*31+2 =
            // 33.
            checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
        }

        // The last two input bytes form the expected checksum as a big-endian 16-bit value.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            // A checksum mismatch or a UTF-8 decoding error yields an empty string rather than an
            // exception.
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
