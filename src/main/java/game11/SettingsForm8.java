/*
 * Keeps the game's settings in static fields that other code reads, loads them from a stored
 * record in loadState, and lets the player edit them in a form of choice groups and a text field.
 * The static initializer must run initStrings before initNumbers, because the number table is
 * unpacked from a string that initStrings decodes. Nearly every size, index, type and flag the
 * form uses comes from that table. On the save command, commandAction copies the widget values
 * into the static fields and writes them in the same fixed order that loadState reads: four ints,
 * two booleans, one int. Any command then returns the display to the play canvas.
 */
package game11;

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

public class SettingsForm8 extends Form implements CommandListener {

    /**
     * These static settings are shared program-wide; the constructor reads them to preselect
     * widgets, and loadState and commandAction overwrite them.
     */
    public static int modeIndex;
    public static int speedIndex;
    public static int levelIndex;
    public static int limitValue;
    private static boolean soundOn;
    public static boolean vibrateOn;
    public static int colorIndex;

    private ChoiceGroup modeGroup;
    private ChoiceGroup speedGroup;
    private ChoiceGroup levelGroup;
    private TextField valueField;
    private ChoiceGroup optionGroup;
    private ChoiceGroup colorGroup;

    private Command saveCommand;

    private static String formTitle;
    private static String modeLabel;
    private static String modeOption1;
    private static String modeOption2;
    private static String modeOption3;
    private static String modeOption4;
    private static String speedLabel;
    private static String speedOption0;
    private static String speedOption1;
    private static String levelLabel;
    private static String levelOption0;
    private static String levelOption1;
    private static String valueLabel;
    private static String optionLabel;
    private static String optionOption0;
    private static String optionOption1;
    private static String colorLabel;
    private static String colorOption0;
    private static String colorOption1;
    private static String saveLabel;
    private static String backLabel;
    /**
     * The same record key is used by loadState to read and by commandAction to write, so both must
     * agree on the byte layout.
     */
    private static String recordName;
    private static String savedMessage;
    private static String numberData;

    /**
     * These are unpacked from numberData; the form takes array sizes, choice types, option
     * positions, selection flags, text field limits and command types and priorities from this
     * table.
     */
    private static int[] numbers;

    private static int guardFlag;

    static {
        initStrings();
        initNumbers();
        // These defaults stand until loadState finds a stored record or the player saves.
        limitValue = numbers[7];
        vibrateOn = numbers[2] != 0;
        soundOn = numbers[2] != 0;
    }

    public SettingsForm8() {
        super(formTitle);

        ChoiceGroup choiceGroup;
        // Each option array is sized from the table and filled at table-given positions. The
        // color, mode, speed and level groups use choice type numbers[0], while the option group
        // uses numbers[1].
        String[] colorOptions = new String[numbers[1]];
        colorOptions[numbers[2]] = colorOption0;
        colorOptions[numbers[0]] = colorOption1;
        // The order of append calls sets the on-screen order, which differs from the stored order;
        // color is shown first but stored last.
        append(choiceGroup = new ChoiceGroup(colorLabel, numbers[0], colorOptions, null));
        colorGroup = choiceGroup;
        String[] modeOptions = new String[numbers[3]];
        modeOptions[numbers[2]] = modeOption1;
        modeOptions[numbers[0]] = modeOption2;
        modeOptions[numbers[1]] = modeOption3;
        modeOptions[numbers[4]] = modeOption4;
        append(choiceGroup = new ChoiceGroup(modeLabel, numbers[0], modeOptions, null));
        modeGroup = choiceGroup;
        String[] speedOptions = new String[numbers[1]];
        speedOptions[numbers[2]] = speedOption0;
        speedOptions[numbers[0]] = speedOption1;
        append(choiceGroup = new ChoiceGroup(speedLabel, numbers[0], speedOptions, null));
        speedGroup = choiceGroup;
        String[] levelOptions = new String[numbers[1]];
        levelOptions[numbers[2]] = levelOption0;
        levelOptions[numbers[0]] = levelOption1;
        append(choiceGroup = new ChoiceGroup(levelLabel, numbers[0], levelOptions, null));
        levelGroup = choiceGroup;
        String[] optionOptions = new String[numbers[1]];
        optionOptions[numbers[2]] = optionOption0;
        optionOptions[numbers[0]] = optionOption1;
        append(choiceGroup = new ChoiceGroup(optionLabel, numbers[1], optionOptions, null));
        optionGroup = choiceGroup;
        // The field starts with limitValue as decimal text; its maximum size is numbers[5] and its
        // constraints are numbers[1].
        append(valueField = new TextField(valueLabel, String.valueOf(limitValue), numbers[5], numbers[1]));
        // saveCommand is kept so commandAction can match it by reference; the back command is not
        // kept, so it only triggers the display switch.
        addCommand(saveCommand = new Command(saveLabel, numbers[3], numbers[2]));
        addCommand(new Command(backLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Each stored index must lie within its group's size, or setSelectedIndex throws
        // IndexOutOfBoundsException.
        modeGroup.setSelectedIndex(modeIndex, numbers[0] != 0);
        speedGroup.setSelectedIndex(speedIndex, numbers[0] != 0);
        levelGroup.setSelectedIndex(levelIndex, numbers[0] != 0);
        // The option group's two entries are set one at a time, from soundOn and vibrateOn, rather
        // than from a single selected index.
        optionGroup.setSelectedIndex(numbers[2], soundOn);
        optionGroup.setSelectedIndex(numbers[0], vibrateOn);
        colorGroup.setSelectedIndex(colorIndex, numbers[0] != 0);
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        formTitle = decodeString(new byte[]{});
        colorLabel = decodeString(new byte[]{});
        colorOption0 = decodeString(new byte[]{});
        colorOption1 = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOption1 = decodeString(new byte[]{});
        modeOption2 = decodeString(new byte[]{});
        modeOption3 = decodeString(new byte[]{});
        modeOption4 = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        speedOption0 = decodeString(new byte[]{});
        speedOption1 = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{});
        levelOption0 = decodeString(new byte[]{});
        levelOption1 = decodeString(new byte[]{});
        optionLabel = decodeString(new byte[]{});
        optionOption0 = decodeString(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
        optionOption1 = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    static void loadState() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        byte[] stored;
        // If no record is stored, the static fields keep their defaults or whatever values a save
        // set earlier.
        if ((stored = RMS.load(recordName)) != null) {
            ByteArrayInputStream input;
            DataInputStream dataInput = new DataInputStream(input = new ByteArrayInputStream(stored));
            // If the record is short, fields read before the failure keep their new values, later
            // ones keep their old values, and the exception is swallowed.
            try {
                modeIndex = dataInput.readInt();
                speedIndex = dataInput.readInt();
                levelIndex = dataInput.readInt();
                limitValue = dataInput.readInt();
                soundOn = dataInput.readBoolean();
                vibrateOn = dataInput.readBoolean();
                colorIndex = dataInput.readInt();
                dataInput.close();
                input.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Only the save command stores anything, but every command reaches the display switch
        // below.
        if (command == saveCommand) {
            DataOutputStream dataOutput;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(output);
            try {
                modeIndex = modeGroup.getSelectedIndex();
                speedIndex = speedGroup.getSelectedIndex();
                levelIndex = levelGroup.getSelectedIndex();
                // Non-numeric or empty text makes parseInt throw. Mode, speed and level are
                // already updated at that point, but nothing is written and no message is logged.
                limitValue = Integer.parseInt(valueField.getString());
                soundOn = optionGroup.isSelected(numbers[2]);
                vibrateOn = optionGroup.isSelected(numbers[0]);
                colorIndex = colorGroup.getSelectedIndex();
                dataOutput.writeInt(modeIndex);
                dataOutput.writeInt(speedIndex);
                dataOutput.writeInt(levelIndex);
                dataOutput.writeInt(limitValue);
                dataOutput.writeBoolean(soundOn);
                dataOutput.writeBoolean(vibrateOn);
                dataOutput.writeInt(colorIndex);
                // The byte array is taken after all seven writes, so it holds the complete record.
                RMS.save(recordName, output.toByteArray());
                dataOutput.flush();
                output.flush();
                GameLoop.log(savedMessage);
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    // Unpacks the number table, four characters per int.
    private static void initNumbers() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        String data = numberData;
        // Trailing characters beyond a multiple of four are ignored; for example, a 9-character
        // string yields 2 ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The four characters are shifted by 24, 16, 8 and 0 bits and ORed together, so
            // characters 0,0,0,5 give 5. Java chars are 16 bits wide, so a character above 255
            // overlaps its neighbor's bits.
            numbers[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // For example, a 10-byte input yields 8 payload bytes, followed by the two checksum bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13)&0xff, then XORed with key[(i*7+3)&15], then has
            // key[i&15] subtracted, keeping the low 8 bits. For i=1 this uses key positions 10 and
            // 1.
            decoded[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a rolling times-31 hash over the decoded bytes, truncated to 16 bits
            // after every step.
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        // The two trailing bytes are read big-endian: high byte first, then low byte.
        int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        try {
            // The decoded bytes are interpreted as UTF-8, and an encoding failure also yields the
            // empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
