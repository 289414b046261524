/*
 * Backs a settings screen that switches a mode and three group options on or off and sets three
 * percentage limits, and keeps those values in public static fields that the rest of the game
 * reads. The static initializer decodes the labels, a storage key and an integer table, then sets
 * default values from that table. loadSettings replaces the defaults with the stored record, and
 * the form shows whatever the statics hold when it is built. Saving copies the widget state back
 * into the statics and writes them under the same key. matchesThreshold tests a unit's health
 * against the limit for its group.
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

public class SettingsForm6 extends Form implements CommandListener {
    /**
     * Each of these text fields is filled once by initStrings through decodeString, and is an
     * empty string if its checksum does not match.
     */
    private static String screenTitle;
    private static String modeGroupTitle;
    private static String modeOnLabel;
    private static String modeOffLabel;
    private static String optionsGroupTitle;
    private static String optionFirstLabel;
    private static String optionSecondLabel;
    private static String optionThirdLabel;
    private static String levelOneLabel;
    private static String levelTwoLabel;
    private static String levelThreeLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String storageKey;
    private static String logMessage;
    private static String numericData;
    /**
     * Integer table decoded from numericData, which supplies the array sizes, the indices and the
     * constants used throughout the class.
     */
    private static int[] numbers;

    /**
     * These public statics are the shared settings: loadSettings reads them from storage, the form
     * edits them, commandAction writes them out and matchesThreshold reads them.
     */
    public static boolean modeEnabled;
    public static boolean enableFirst;
    public static boolean enableSecond;
    public static boolean enableThird;
    /**
     * The limits are percentages, because matchesThreshold divides them by 100 and multiplies by
     * the unit's bufferSize.
     */
    public static int levelOneLimit;
    public static int levelTwoLimit;
    public static int levelThreeLimit;

    private static int guardValue;

    private ChoiceGroup modeGroup;
    private ChoiceGroup optionsGroup;
    private TextField levelOneField;
    private TextField levelTwoField;
    private TextField levelThreeField;
    private Command saveCommand;

    static {
        // initStrings must run first, because initNumbers parses numericData, which initStrings
        // assigns.
        initStrings();
        initNumbers();

        // These are defaults taken from table entries, and loadSettings may overwrite them when a
        // stored record exists.
        enableFirst = numbers[0] != 0;
        enableSecond = numbers[0] != 0;
        enableThird = numbers[0] != 0;
        modeEnabled = numbers[2] != 0;
        levelOneLimit = numbers[7];
        levelTwoLimit = numbers[7];
        levelThreeLimit = numbers[7];
    }

    /**
     * The widgets take their initial state from the static fields, so a form built after
     * loadSettings shows the stored settings.
     */
    public SettingsForm6() {
        super(screenTitle);
        // Array sizes and slots come from the table, so its entries must be valid indices for
        // these arrays.
        String[] modeLabels = new String[numbers[1]];
        modeLabels[numbers[2]] = modeOnLabel;
        modeLabels[numbers[0]] = modeOffLabel;
        modeGroup = new ChoiceGroup(
                modeGroupTitle,
                numbers[0],
                modeLabels, null
        );
        append(modeGroup);
        String[] optionLabels = new String[numbers[3]];
        optionLabels[numbers[2]] = optionFirstLabel;
        optionLabels[numbers[0]] = optionSecondLabel;
        optionLabels[numbers[1]] = optionThirdLabel;
        optionsGroup = new ChoiceGroup(
                optionsGroupTitle,
                numbers[1],
                optionLabels, null
        );
        append(optionsGroup);
        levelOneField = new TextField(levelOneLabel, String.valueOf(levelOneLimit), numbers[3], numbers[1]);
        append(levelOneField);
        levelTwoField = new TextField(levelTwoLabel, String.valueOf(levelTwoLimit), numbers[3], numbers[1]);
        append(levelTwoField);
        levelThreeField = new TextField(levelThreeLabel, String.valueOf(levelThreeLimit), numbers[3], numbers[1]);
        append(levelThreeField);
        saveCommand = new Command(saveLabel, numbers[4], numbers[5]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, numbers[6], numbers[5]));
        setCommandListener(this);
        // The choice-group selections mirror the current static flags, and the three option slots
        // are the same indices that commandAction reads back.
        modeGroup.setSelectedIndex(modeEnabled ? numbers[2] : numbers[0], numbers[0] != 0);
        optionsGroup.setSelectedIndex(numbers[2], enableFirst);
        optionsGroup.setSelectedIndex(numbers[0], enableSecond);
        optionsGroup.setSelectedIndex(numbers[1], enableThird);
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        screenTitle = decodeString(new byte[]{});
        modeGroupTitle = decodeString(new byte[]{});
        modeOnLabel = decodeString(new byte[]{});
        modeOffLabel = decodeString(new byte[]{});
        optionsGroupTitle = decodeString(new byte[]{});
        optionFirstLabel = decodeString(new byte[]{(byte) 0x45, (byte) 0x1b, (byte) 0x9c, (byte) 0xcc, (byte) 0xd2, (byte) 0x00, (byte) 0x36, (byte) 0xb8, (byte) 0x05, (byte) 0x6d, (byte) 0x5e});
        optionSecondLabel = decodeString(new byte[]{});
        optionThirdLabel = decodeString(new byte[]{});
        levelOneLabel = decodeString(new byte[]{});
        levelTwoLabel = decodeString(new byte[]{});
        levelThreeLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{(byte) 0x4b, (byte) 0x00, (byte) 0x35, (byte) 0x10, (byte) 0x5a, (byte) 0xbe, (byte) 0xe9, (byte) 0xaf, (byte) 0x19, (byte) 0x87, (byte) 0xaa, (byte) 0xc1, (byte) 0x27, (byte) 0x71, (byte) 0x2c, (byte) 0xcc, (byte) 0x88});
        logMessage = decodeString(new byte[]{});
        numericData = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        String data = numericData;
        // Four characters make one int, and any characters left over after the last full group are
        // ignored.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The four characters are packed big-endian; for example, the characters 0, 0, 1, 2
            // give (1 << 8) | 2 = 258.
            numbers[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    public static boolean matchesThreshold(Unit unit) {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        // A null unit or a disabled mode gives the same result as a unit that matches no rule.
        if (unit == null || !modeEnabled) {
            return numbers[2] != 0;
        }
        // The rules are tried in order by groupId; for example, with bufferSize 200 and
        // levelOneLimit 25 the threshold is 200 * 0.25 = 50.0, so health 50 matches and health 51
        // does not.
        if (unit.groupId == 0 && enableFirst && unit.health <= unit.bufferSize * ((double) levelOneLimit / 100.0D)) {
            return numbers[0] != 0;
        }
        if (unit.groupId == numbers[0] && enableSecond && unit.health <= unit.bufferSize * ((double) levelTwoLimit / 100.0D)) {
            return numbers[0] != 0;
        }
        if (unit.groupId == numbers[1] && enableThird && unit.health <= unit.bufferSize * ((double) levelThreeLimit / 100.0D)) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        if (command == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // Index 0 of the mode group maps to one table constant and any other index maps to
                // the other, each reduced to its lowest bit.
                modeEnabled = modeGroup.getSelectedIndex() == 0
                        ? (numbers[0] & 1) != 0
                        : (numbers[2] & 1) != 0;
                enableFirst = optionsGroup.isSelected(numbers[2]);
                enableSecond = optionsGroup.isSelected(numbers[0]);
                enableThird = optionsGroup.isSelected(numbers[1]);
                // If a field does not parse as an int, the exception skips the write, but the
                // fields assigned before it have already changed in memory.
                levelOneLimit = Integer.parseInt(levelOneField.getString());
                levelTwoLimit = Integer.parseInt(levelTwoField.getString());
                levelThreeLimit = Integer.parseInt(levelThreeField.getString());
                // These writes produce 16 bytes: four booleans of one byte each, then three
                // big-endian ints. loadSettings reads the same order, so the two methods must
                // change together.
                dos.writeBoolean(modeEnabled);
                dos.writeBoolean(enableFirst);
                dos.writeBoolean(enableSecond);
                dos.writeBoolean(enableThird);
                dos.writeInt(levelOneLimit);
                dos.writeInt(levelTwoLimit);
                dos.writeInt(levelThreeLimit);
                RMS.saveRecord(storageKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                GameLoop.log(logMessage);
            } catch (Exception e) {
                // ignore
            }
        }
        // Every command, including save and a failed save, returns to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Meant to run before the form is built so that the stored values replace the static defaults.
     */
    static void loadSettings() {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        byte[] data = RMS.loadRecord(storageKey);
        // With no stored record, the defaults from the static initializer stay in place.
        if (data == null) {
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // A short or damaged record throws EOFException, which is caught, so fields read before
        // the end keep their new values and the rest keep their old ones.
        try {
            modeEnabled = dis.readBoolean();
            enableFirst = dis.readBoolean();
            enableSecond = dis.readBoolean();
            enableThird = dis.readBoolean();
            levelOneLimit = dis.readInt();
            levelTwoLimit = dis.readInt();
            levelThreeLimit = dis.readInt();
            dis.close();
            bais.close();
        } catch (Exception e) {
            // ignore
        }
    }

    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        // The input holds the encoded payload followed by two checksum bytes.
        int payloadLength = encoded.length - 2;
        byte[] payload = new byte[payloadLength];
        byte[] key = new byte[]{
                (byte) 0xc7, (byte) 0x00, (byte) 0xc0, (byte) 0x5e, (byte) 0x10, (byte) 0x10, (byte) 0x8a, (byte) 0x85,
                (byte) 0xe5, (byte) 0xc9, (byte) 0x7e, (byte) 0x21, (byte) 0xc5, (byte) 0x5f, (byte) 0x1c, (byte) 0x17
        };
        for (int i = 0; i < payloadLength; i++) {
            // Each byte is XORed with (i * 13) and with a key byte chosen by ((i * 7) + 3) mod 16,
            // then has key[i mod 16] subtracted, and only the low 8 bits are kept.
            int value = ((encoded[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF);
            payload[i] = (byte) (value & 0xFF);
        }
        // last two bytes hold a 16-bit checksum of the decoded payload
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            // The checksum is a base-31 rolling hash kept to 16 bits; for example, the payload
            // bytes 1, 2 give 1, then 31 + 2 = 33.
            checksum = ((checksum * 31) + (payload[i] & 0xFF)) & 0xFFFF;
        }
        // The expected value is stored big-endian, high byte first.
        int expected = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
        // A mismatch or a decoding failure returns an empty string instead of throwing, so every
        // caller gets a non-null result.
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
