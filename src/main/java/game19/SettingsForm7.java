/*
 * A settings screen that shows choice groups for sound, mode, level and speed, a two-entry option
 * group and a numeric text field, and keeps the chosen values in public static fields that other
 * game code can read. loadSettings fills those statics from a stored record, the constructor
 * copies them into the widgets, and the save command reads the widgets back, writes a fixed binary
 * record and returns to the game canvas. All labels and the int table in constants are decoded
 * once in the static initializer. Calling loadSettings before constructing the form makes the form
 * show stored values.
 */
package game19;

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

public class SettingsForm7 extends Form implements CommandListener {
    private static String saveLabel;
    private static String modeItem3;
    private static String optionLabel;
    private static String optionItem1;
    private Command saveCommand;
    public static int soundIndex;
    private ChoiceGroup levelGroup;
    private static String levelItem1;
    private static String modeItem0;
    private static String levelLabel;
    private static String levelItem0;
    private static String speedItem1;
    private static String optionItem0;
    public static int modeIndex;
    public static int levelIndex;
    private static String valueLabelText;
    private static String speedLabel;
    public static boolean flagB;
    private static String modeItem1;
    private static String soundLabel;
    public static int speedIndex;
    public static int value;
    private ChoiceGroup modeGroup;
    private static String speedItem0;
    private static String soundItem0;
    private static boolean flagA;
    private static String soundItem1;
    private ChoiceGroup speedGroup;
    private static String exitLabel;
    private static String modeItem2;
    private ChoiceGroup soundGroup;
    private static String modeLabel;
    private TextField valueField;
    private ChoiceGroup optionGroup;
    private static String title;
    private static String recordName;
    private static String logMessage;
    private static String constantsSource;
    /**
     * Filled by initConstants from constantsSource; its entries serve as array sizes, item
     * indices, ChoiceGroup types, TextField limits and Command types and priorities.
     */
    private static int[] constants;

    static {
        // initStrings must run first because initConstants reads constantsSource, and the defaults
        // below read constants, so this order cannot change.
        initStrings();
        initConstants();
        // Defaults used until loadSettings finds a record.
        value = constants[7];
        flagB = constants[2] != 0;
        flagA = constants[2] != 0;
    }

    public SettingsForm7() {
        super(title);
        // Each item array is sized by one constant, and the entries used as indices must be below
        // that size or the assignments throw.
        String[] soundItems = new String[constants[1]];
        soundItems[constants[2]] = soundItem0;
        soundItems[constants[0]] = soundItem1;
        soundGroup = new ChoiceGroup(soundLabel, constants[0], soundItems, null);
        append(soundGroup);

        String[] modeItems = new String[constants[3]];
        modeItems[constants[2]] = modeItem0;
        modeItems[constants[0]] = modeItem1;
        modeItems[constants[1]] = modeItem2;
        modeItems[constants[4]] = modeItem3;
        modeGroup = new ChoiceGroup(modeLabel, constants[0], modeItems, null);
        append(modeGroup);

        String[] levelItems = new String[constants[1]];
        levelItems[constants[2]] = levelItem0;
        levelItems[constants[0]] = levelItem1;
        levelGroup = new ChoiceGroup(levelLabel, constants[0], levelItems, null);
        append(levelGroup);

        String[] speedItems = new String[constants[1]];
        speedItems[constants[2]] = speedItem0;
        speedItems[constants[0]] = speedItem1;
        speedGroup = new ChoiceGroup(speedLabel, constants[0], speedItems, null);
        append(speedGroup);

        String[] optionItems = new String[constants[1]];
        optionItems[constants[2]] = optionItem0;
        optionItems[constants[0]] = optionItem1;
        // This group is built with a different type constant than the others, and its two elements
        // are read and written one by one through isSelected and setSelectedIndex, not through a
        // single selected index.
        optionGroup = new ChoiceGroup(optionLabel, constants[1], optionItems, null);
        append(optionGroup);

        // The field starts with the current value, with maximum size constants[5] and constraints
        // constants[1].
        valueField = new TextField(valueLabelText, String.valueOf(value), constants[5], constants[1]);
        append(valueField);

        // The save command is kept in a field so commandAction can recognise it; the exit command
        // is not kept, so it takes the path shared by every other command.
        saveCommand = new Command(saveLabel, constants[3], constants[2]);
        addCommand(saveCommand);
        addCommand(new Command(exitLabel, constants[6], constants[2]));
        setCommandListener(this);

        // The stored indices must be valid for each group, because ChoiceGroup.setSelectedIndex
        // throws IndexOutOfBoundsException for an element number out of range.
        modeGroup.setSelectedIndex(modeIndex, constants[0] != 0);
        levelGroup.setSelectedIndex(levelIndex, constants[0] != 0);
        speedGroup.setSelectedIndex(speedIndex, constants[0] != 0);
        // Element constants[2] reflects flagA and element constants[0] reflects flagB, matching
        // the reads in commandAction.
        optionGroup.setSelectedIndex(constants[2], flagA);
        optionGroup.setSelectedIndex(constants[0], flagB);
        soundGroup.setSelectedIndex(soundIndex, constants[0] != 0);
    }

    static void loadSettings() {
        // A null record leaves every static at its current value.
        byte[] record = RMS.load(recordName);
        if (record != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bis);
            try {
                // The read order must match the write order in commandAction. If the record is
                // short, the exception is caught, so fields read before the failure take new
                // values and later ones keep their old values.
                modeIndex = dis.readInt();
                levelIndex = dis.readInt();
                speedIndex = dis.readInt();
                value = dis.readInt();
                flagA = dis.readBoolean();
                flagB = dis.readBoolean();
                soundIndex = dis.readInt();
                dis.close();
                bis.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                // The widgets are copied into the statics before anything is written. If the text
                // is not an integer, parseInt throws, mode, level and speed are already updated,
                // value and the later fields are not, and no record is saved.
                modeIndex = modeGroup.getSelectedIndex();
                levelIndex = levelGroup.getSelectedIndex();
                speedIndex = speedGroup.getSelectedIndex();
                value = Integer.parseInt(valueField.getString());
                flagA = optionGroup.isSelected(constants[2]);
                flagB = optionGroup.isSelected(constants[0]);
                soundIndex = soundGroup.getSelectedIndex();
                // Record layout: four 4-byte big-endian ints, two 1-byte booleans, then one int,
                // so 4+4+4+4+1+1+4 = 22 bytes.
                dos.writeInt(modeIndex);
                dos.writeInt(levelIndex);
                dos.writeInt(speedIndex);
                dos.writeInt(value);
                dos.writeBoolean(flagA);
                dos.writeBoolean(flagB);
                dos.writeInt(soundIndex);
                // DataOutputStream has no buffer of its own, so every written byte is already in
                // bos when toByteArray runs.
                RMS.save(recordName, bos.toByteArray());
                dos.flush();
                bos.flush();
                GameLoop.log(logMessage);
            } catch (Exception e) {
            }
        }
        // Runs for every command, including exit and a failed save, and hands the display back to
        // GameCanvas2.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    private static void initStrings() {
        // Any entry whose checksum does not match decodes to an empty string.
        title = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        soundItem0 = decodeString(new byte[]{});
        soundItem1 = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeItem0 = decodeString(new byte[]{});
        modeItem2 = decodeString(new byte[]{});
        modeItem3 = decodeString(new byte[]{});
        modeItem1 = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{
    (byte) 8, (byte) 237, (byte) 46, (byte) 162, (byte) 158, (byte) 8, (byte) 84, (byte) 0, (byte) 167, (byte) 103
});
        levelItem1 = decodeString(new byte[]{});
        levelItem0 = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        speedItem0 = decodeString(new byte[]{});
        speedItem1 = decodeString(new byte[]{});
        optionLabel = decodeString(new byte[]{});
        optionItem0 = decodeString(new byte[]{
    (byte) 1, (byte) 126, (byte) 231, (byte) 124, (byte) 152, (byte) 186, (byte) 7, (byte) 73, (byte) 100, (byte) 171, (byte) 76, (byte) 136, (byte) 0, (byte) 147, (byte) 220, (byte) 172, (byte) 172, (byte) 59, (byte) 203, (byte) 196, (byte) 116
});
        optionItem1 = decodeString(new byte[]{});
        valueLabelText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        exitLabel = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        logMessage = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Each group of four characters packs one int constant.
    private static void initConstants() {
        String source = constantsSource;
        // Characters past the last full group of four are ignored; a source of length 10 gives
        // count 2.
        int count = source.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is shifted into its own byte position. The characters 0, 0, 1, 2 give
            // (1 << 8) | 2 = 258.
            constants[i] = 
                (source.charAt(i * 4) << 24) | 
                (source.charAt(i * 4 + 1) << 16) | 
                (source.charAt(i * 4 + 2) << 8) | 
                source.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] input) {
        // The last two input bytes are the checksum and are not part of the decoded text.
        int length = input.length - 2;
        byte[] data = new byte[length];
        byte[] key = new byte[]{
    (byte) 75, (byte) 229, (byte) 93, (byte) 146, (byte) 192, (byte) 219, (byte) 0, (byte) 105, (byte) 126, (byte) 27, (byte) 181, (byte) 224, (byte) 47, (byte) 58, (byte) 208, (byte) 133
};
        for (int i = 0; i < length; i++) {
            // Two key positions are taken per byte. For i = 20, k comes from key[(143) & 15] =
            // key[15], k1 from key[4], and j = 260 & 255 = 4.
            int k = key[(i * 7 + 3) & 15] & 255;
            int b = input[i] & 255;
            int j = (i * 13) & 255;
            int k1 = key[i & 15] & 255;
            // Subtraction binds tighter than &, so the result is (xor - k1) & 255. An xor of 3
            // with k1 = 10 gives -7 & 255 = 249.
            data[i] = (byte) ((b ^ j ^ k) - k1 & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Polynomial hash with base 31 kept to 16 bits. Data bytes 1, 2 give 0*31+1 = 1, then
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (data[i]&255)) & 65535;
        }
        // The stored checksum is big-endian: the high byte comes first, then the low byte.
        int storedChecksum = ((input[length]&255) << 8) | (input[length+1]&255);
        if (checksum != storedChecksum) {
            // A mismatch yields an empty string.
            return "";
        } else {
            try {
                return new String(data, 0, length, "UTF-8");
            } catch (Exception e) {
                // A UTF-8 decoding failure also yields an empty string.
                return "";
            }
        }
    }
}
