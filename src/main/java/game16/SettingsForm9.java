/*
 * Shows a settings form with a mode choice of four entries and six numeric fields, and keeps their
 * values in public statics that other code reads. The static setup fills the statics with defaults
 * and restores the chosen mode from the record store. loadSettings can then overwrite the numeric
 * values from a stored byte record. For any command, commandAction ends by returning to the main
 * screen; for the save command it first parses the fields, stores the mode and a record of five
 * ints and one long, and applies mode-specific changes through Settings2.
 */
package game16;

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

public class SettingsForm9 extends Form implements CommandListener {
    private static String titleText;
    private static String modeLabel;
    private static String firstModeName;
    private static String secondModeName;
    private static String thirdModeName;
    private static String fourthModeName;
    private static String cellWidthLabel;
    private static String cellHeightLabel;
    private static String lineCountLabel;
    private static String maxLevelLabel;
    private static String startLevelLabel;
    private static String timeLimitLabel;
    private static String hintText;
    private static String saveLabel;
    private static String backLabel;
    private static String settingsKey;
    private static String modeKey;
    private static String autoLootKey;
    private static String firstModeMessage;
    private static String lastModeMessage;
    private static String otherModeMessage;
    private static String numberSource;
    private static int guard;

    /**
     * This constant table is unpacked from numberSource. Its entries serve as item positions,
     * field arguments and defaults throughout the class.
     */
    private static int[] numbers;
    public static int cellWidth;
    public static int cellHeight;
    public static int lineCount;
    public static int maxLevel;
    public static int startLevel;
    public static long timeLimit;

    /**
     * Index of the chosen mode entry, passed through clampMode both when it is loaded and when it
     * is saved.
     */
    private static int selectedMode;

    private ChoiceGroup modeGroup;
    private TextField cellWidthField;
    private TextField cellHeightField;
    private TextField lineCountField;
    private TextField maxLevelField;
    private TextField startLevelField;
    private TextField timeLimitField;

    private Command saveCommand;

    static {
        // initStrings has to run first, because initNums unpacks numberSource and the record-store
        // read below needs modeKey.
        initStrings();
        initNums();
        cellWidth = numbers[8];
        cellHeight = numbers[9];
        lineCount = numbers[3];
        maxLevel = numbers[10];
        startLevel = numbers[11];
        // Unlike the other defaults, the time limit comes from a literal rather than the constant
        // table.
        timeLimit = 80L;
        // A stored value outside the accepted range is replaced by clampMode's fallback, so the
        // form never starts with an invalid selection.
        selectedMode = clampMode(RMS.loadInt(modeKey));
    }

    public SettingsForm9() {
        super(titleText);

        // Both the array size and the position of each of the four mode names come from table
        // entries.
        String[] modeItems = new String[numbers[1]];
        modeItems[numbers[2]] = firstModeName;
        modeItems[numbers[0]] = secondModeName;
        modeItems[numbers[3]] = thirdModeName;
        modeItems[numbers[4]] = fourthModeName;

        this.modeGroup = new ChoiceGroup(modeLabel, numbers[0], modeItems, null);
        append(this.modeGroup);

        // Each field is prefilled from its current static, so a form built after loadSettings
        // shows the stored values.
        this.cellWidthField = new TextField(cellWidthLabel, String.valueOf(cellWidth), numbers[5], numbers[3]);
        append(this.cellWidthField);
        this.cellHeightField = new TextField(cellHeightLabel, String.valueOf(cellHeight), numbers[5], numbers[3]);
        append(this.cellHeightField);
        this.lineCountField = new TextField(lineCountLabel, String.valueOf(lineCount), numbers[5], numbers[3]);
        append(this.lineCountField);
        this.maxLevelField = new TextField(maxLevelLabel, String.valueOf(maxLevel), numbers[5], numbers[3]);
        append(this.maxLevelField);
        this.startLevelField = new TextField(startLevelLabel, String.valueOf(startLevel), numbers[5], numbers[3]);
        append(this.startLevelField);
        this.timeLimitField = new TextField(timeLimitLabel, String.valueOf(timeLimit), numbers[5], numbers[3]);
        append(this.timeLimitField);

        append(hintText);

        this.saveCommand = new Command(saveLabel, numbers[1], numbers[2]);
        addCommand(this.saveCommand);
        // The back command has no branch of its own in commandAction and only reaches the final
        // screen switch.
        addCommand(new Command(backLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Restores the selection that the static setup loaded.
        this.modeGroup.setSelectedIndex(selectedMode, numbers[0] != 0);
    }

    static void loadSettings() {
        if (guard != guard) {
            final int n = guard;
        }
        final byte[] stored = RMS.loadBytes(settingsKey);
        // When no record is stored, the defaults stay in place.
        if (stored != null) {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(stored);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // Fields are read in the order commandAction writes them. A short record makes a read
            // throw, and the exception is swallowed; values read before it stay updated while the
            // rest keep their old values.
            try {
                cellWidth = dataInputStream.readInt();
                cellHeight = dataInputStream.readInt();
                lineCount = dataInputStream.readInt();
                maxLevel = dataInputStream.readInt();
                startLevel = dataInputStream.readInt();
                timeLimit = dataInputStream.readLong();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            catch (Exception ex) {}
        }
    }

    private static int clampMode(final int n) {
        if (guard != guard) {
            int value = guard;
        }
        // Any index below zero or above the fourth mode's position falls back to that position,
        // which is where the constructor puts the fourth mode name.
        if (n < 0 || n > SettingsForm9.numbers[4]) {
            return SettingsForm9.numbers[4];
        }
        return n;
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        titleText = decode(new byte[] {});
        modeLabel = decode(new byte[] {});
        firstModeName = decode(new byte[] {});
        secondModeName = decode(new byte[] {});
        thirdModeName = decode(new byte[] {});
        fourthModeName = decode(new byte[] {});
        cellWidthLabel = decode(new byte[] {});
        cellHeightLabel = decode(new byte[] {});
        lineCountLabel = decode(new byte[] {});
        maxLevelLabel = decode(new byte[] {});
        startLevelLabel = decode(new byte[] {});
        timeLimitLabel = decode(new byte[] {});
        hintText = decode(new byte[] {});
        saveLabel = decode(new byte[] {});
        backLabel = decode(new byte[] {});
        settingsKey = decode(new byte[] {});
        modeKey = decode(new byte[] {});
        autoLootKey = decode(new byte[] {});
        firstModeMessage = decode(new byte[] {});
        lastModeMessage = decode(new byte[] {});
        otherModeMessage = decode(new byte[] {});
        numberSource = decode(new byte[] {});
    }

    // Packs every four chars of the source string into one int of the constant table.
    private static void initNums() {
        if (guard != guard) {
            int value = guard;
        }
        final String s = numberSource;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < SettingsForm9.numbers.length; ++i) {
            SettingsForm9.numbers[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    public void commandAction(final Command command, final Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        if (command == this.saveCommand) {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(os);
            try {
                // The raw index, not the clamped one, decides which branch runs further down.
                final int selectedIndex = this.modeGroup.getSelectedIndex();
                selectedMode = clampMode(selectedIndex);
                // The mode is stored before any field is parsed. A non-numeric field therefore
                // still leaves the new mode saved, while the record write below is skipped.
                RMS.saveInt(modeKey, selectedMode);
                // When a parse fails, the exception lands in the empty catch. Fields parsed before
                // the failure keep their new values in the statics, while later fields and the
                // stored record stay unchanged.
                cellWidth = Integer.parseInt(this.cellWidthField.getString());
                cellHeight = Integer.parseInt(this.cellHeightField.getString());
                lineCount = Integer.parseInt(this.lineCountField.getString());
                maxLevel = Integer.parseInt(this.maxLevelField.getString());
                startLevel = Integer.parseInt(this.startLevelField.getString());
                timeLimit = Long.parseLong(this.timeLimitField.getString());
                // The write order has to match the read order in loadSettings: five ints, then one
                // long, 28 bytes in all.
                dataOutputStream.writeInt(cellWidth);
                dataOutputStream.writeInt(cellHeight);
                dataOutputStream.writeInt(lineCount);
                dataOutputStream.writeInt(maxLevel);
                dataOutputStream.writeInt(startLevel);
                dataOutputStream.writeLong(timeLimit);
                // DataOutputStream writes straight through to the byte stream, so the array is
                // already complete before the flush calls below.
                RMS.saveBytes(settingsKey, os.toByteArray());
                dataOutputStream.flush();
                os.flush();
                // Index 0 and the fourth position each set Settings2.autoLoot, store a table value
                // under autoLootKey and show a message. The second and third positions hand off to
                // Settings2 methods, and any other index only shows a message.
                if (selectedIndex == 0) {
                    Settings2.autoLoot = (SettingsForm9.numbers[0] != 0);
                    RMS.saveInt(autoLootKey, SettingsForm9.numbers[0]);
                    Settings2.rowCounts(firstModeMessage);
                }
                else if (selectedIndex == SettingsForm9.numbers[4]) {
                    Settings2.autoLoot = (SettingsForm9.numbers[2] != 0);
                    RMS.saveInt(autoLootKey, SettingsForm9.numbers[7]);
                    Settings2.rowCounts(lastModeMessage);
                }
                else if (selectedIndex == SettingsForm9.numbers[0]) {
                    Settings2.selectSecondMode();
                }
                else if (selectedIndex == SettingsForm9.numbers[3]) {
                    Settings2.selectThirdMode();
                }
                else {
                    Settings2.rowCounts(otherModeMessage);
                }
            }
            catch (Exception ex) {}
        }
        // This line runs for every command, including a save that threw, so the form always closes
        // to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decode(final byte[] data) {
        if (guard != guard) {
            final int value = guard;
        }
        // The trailing two bytes are the checksum, and everything before them is the payload.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            final byte b = data[i];
            final int step = i * 13 & 0xFF;
            final int keyPos = i * 7;
            // Each payload byte is XORed with the low byte of i*13 and with one key byte, then has
            // another key byte subtracted modulo 256. At i = 3, for example, the step term is 39.
            decoded[i] = (byte)(((b & 0xFF) ^ step ^ (key[keyPos + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
