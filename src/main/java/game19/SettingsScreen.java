/*
 * Holds the game's settings in public static fields, loads several flags from RMS integer records
 * when the class initializes, and shows a form whose controls mirror those fields. Saving from the
 * form parses six text fields, reads two choice groups, stores everything through saveSettings,
 * sends a description through PacketSender when BaseTask reports a connection, then shows
 * GameCanvas2 again. Labels and keys come from decodeUtf8Entry in initStrings, and numeric
 * constants come from numberTable, which initNumberTable builds from one of those strings.
 * applySettings runs the same save path for values supplied by code instead of the form.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsScreen extends Form implements CommandListener {
    /**
     * Decoded text whose characters are packed four at a time into numberTable; it is only read by
     * initNumberTable.
     */
    private static String numberData;

    /**
     * Constants used for defaults, array sizes, choice indices, command types and stored flag
     * values; filled once in the static initializer, and any index past its length throws.
     */
    private static int[] numberTable;

    private ChoiceGroup optionsGroup;

    private ChoiceGroup themeGroup;

    private TextField startLevelField;

    private TextField startScoreField;

    private TextField speedField;

    private TextField livesField;

    private TextField cellWidthField;

    private TextField cellHeightField;

    private Command saveCommand;

    private static String livesTitle;

    private static String cellWidthTitle;

    private static String cellHeightTitle;

    private static String logMessage;

    private static String serializedKey;

    private static String fourthOption;

    private static String themeLabel;

    private static String optionsLabel;

    private static String saveLabel;

    private static String themeTwoLabel;

    private static String speedTitle;

    private static String keyPrefix;

    private static String themeThreeLabel;

    private static String darkKey;

    private static String screenTitle;

    private static String thirdOption;

    private static String soundKey;

    private static String describePrefix;

    private static String settingsKeyName;

    private static String startLevelTitle;

    private static String vibrateKey;

    private static String backLabel;

    private static String leftHandedKey;

    private static String firstOption;

    private static String themeOneLabel;

    private static String startScoreTitle;

    private static String vibrationKey;

    private static int guardFlag;

    /**
     * Current settings shared with other classes; written by commandAction and applySettings, and
     * read by the constructor and the three string builders.
     */
    public static int startLevel;
    public static int startScore;
    public static int speed;
    public static int lives;
    public static int cellWidth;
    public static int cellHeight;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean showGrid;

    private static String gridKey;

    private static String secondOption;
    public static boolean darkTheme;
    public static boolean leftHanded;

    static {
        // initStrings must come first, because numberTable is parsed from numberData, which
        // initStrings decodes, and every later line indexes numberTable.
        initStrings();
        initNumberTable();
        // lives and speed always start from table defaults rather than RMS, while startLevel and
        // startScore keep Java's default 0 until something sets them.
        lives = numberTable[10];
        speed = numberTable[5];
        // Each flag takes the lowest bit of a table entry; a stored value equal to numberTable[3]
        // lands on the same numberTable[4] bit as the fallback, so only a match on numberTable[2]
        // selects the numberTable[2] bit.
        soundOn = RMS.readInt(soundKey) == numberTable[3] ? (numberTable[4] & 1) != 0 : RMS.readInt(soundKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        // Two-way form: a stored value equal to numberTable[2], which saveSettings writes for
        // true, gives the numberTable[2] bit, and anything else, including a missing record, gives
        // the numberTable[4] bit.
        vibrateOn = RMS.readInt(vibrateKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        showGrid = RMS.readInt(gridKey) == numberTable[3] ? (numberTable[2] & 1) != 0 : RMS.readInt(gridKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        darkTheme = RMS.readInt(darkKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        leftHanded = RMS.readInt(leftHandedKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        // These defaults are also the fallback that saveSettings and applySettings use for sizes
        // of zero or less.
        cellWidth = numberTable[0];
        cellHeight = numberTable[1];
    }

    /**
     * Builds the controls from the current static values, so each new instance shows the latest
     * settings.
     */
    public SettingsScreen() {
        super(screenTitle);
        // The four option slots sit at table indices that the later setSelectedIndex calls and
        // commandAction's isSelected calls reuse, so all three places must agree.
        String[] optionLabels = new String[numberTable[6]];
        optionLabels[numberTable[4]] = firstOption;
        optionLabels[numberTable[2]] = secondOption;
        optionLabels[numberTable[5]] = thirdOption;
        optionLabels[numberTable[7]] = fourthOption;
        // The choice type and TextField constraints also come from the table; MIDP constructors
        // throw IllegalArgumentException for values they do not accept.
        this.optionsGroup = new ChoiceGroup(optionsLabel, numberTable[5], optionLabels, null);
        String[] themeLabels = new String[numberTable[7]];
        themeLabels[numberTable[4]] = themeOneLabel;
        themeLabels[numberTable[2]] = themeTwoLabel;
        themeLabels[numberTable[5]] = themeThreeLabel;
        this.themeGroup = new ChoiceGroup(themeLabel, numberTable[2], themeLabels, null);
        // Each field allows at most numberTable[8] characters, and TextField throws
        // IllegalArgumentException if the current value's text is longer than that.
        this.startLevelField = new TextField(startLevelTitle, String.valueOf(startLevel), numberTable[8], numberTable[5]);
        this.startScoreField = new TextField(startScoreTitle, String.valueOf(startScore), numberTable[8], numberTable[5]);
        this.speedField = new TextField(speedTitle, String.valueOf(speed), numberTable[8], numberTable[5]);
        this.livesField = new TextField(livesTitle, String.valueOf(lives), numberTable[8], numberTable[5]);
        this.cellWidthField = new TextField(cellWidthTitle, String.valueOf(cellWidth), numberTable[8], numberTable[5]);
        this.cellHeightField = new TextField(cellHeightTitle, String.valueOf(cellHeight), numberTable[8], numberTable[5]);
        append(this.optionsGroup);
        append(this.themeGroup);
        append(this.startLevelField);
        append(this.startScoreField);
        append(this.speedField);
        append(this.livesField);
        append(this.cellWidthField);
        append(this.cellHeightField);
        // commandAction compares against this stored reference, so the unstored back command falls
        // straight through to the screen switch.
        this.saveCommand = new Command(saveLabel, numberTable[6], numberTable[4]);
        addCommand(this.saveCommand);
        addCommand(new Command(backLabel, numberTable[9], numberTable[4]));
        setCommandListener(this);
        // The first option mirrors GameLoop.vibration, not a field of this class.
        this.optionsGroup.setSelectedIndex(numberTable[4], GameLoop.vibration);
        this.optionsGroup.setSelectedIndex(numberTable[2], soundOn);
        this.optionsGroup.setSelectedIndex(numberTable[5], vibrateOn);
        this.optionsGroup.setSelectedIndex(numberTable[7], showGrid);
        // Both flags set selects index numberTable[4], darkTheme alone selects numberTable[2], and
        // otherwise numberTable[5]; the selected state passed is true whenever numberTable[2] is
        // nonzero.
        this.themeGroup.setSelectedIndex(darkTheme ? (leftHanded ? numberTable[4] : numberTable[2]) : numberTable[5], numberTable[2] != 0);
    }

    /**
     * Appends the twelve values after describePrefix, separated by spaces and in the same order as
     * serializeSettings, with booleans printed as true or false.
     */
    public static String describeSettings() {
        String description = new StringBuilder(describePrefix).append(startLevel).append(" ").append(startScore).append(" ").append(speed).append(" ").append(lives).append(" ").append(cellWidth).append(" ").append(cellHeight).append(" ").append(soundOn).append(" ").append(vibrateOn).append(" ").append(GameLoop.vibration).append(" ").append(showGrid).append(" ").append(darkTheme).append(" ").append(leftHanded).toString();
        return description;
    }

    /**
     * Joins the twelve values with semicolons and no prefix; for example level 1, score 0, speed
     * 2, lives 3 and a 16 by 16 cell begin the text "1;0;2;3;16;16;".
     */
    public static String serializeSettings() {
        String data = startLevel + ";" + startScore + ";" + speed + ";" + lives + ";" + cellWidth + ";" + cellHeight + ";" + soundOn + ";" + vibrateOn + ";" + GameLoop.vibration + ";" + showGrid + ";" + darkTheme + ";" + leftHanded;
        return data;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == this.saveCommand) {
            // A NumberFormatException from any field, such as an empty or "12a" entry, is
            // swallowed; fields parsed before it keep their new values, while the choices, storage
            // and network steps are skipped.
            try {
                startLevel = Integer.parseInt(this.startLevelField.getString());
                startScore = Integer.parseInt(this.startScoreField.getString());
                speed = Integer.parseInt(this.speedField.getString());
                // No range check happens here; only the cell sizes are corrected later, inside
                // saveSettings.
                lives = Integer.parseInt(this.livesField.getString());
                cellWidth = Integer.parseInt(this.cellWidthField.getString());
                cellHeight = Integer.parseInt(this.cellHeightField.getString());
                GameLoop.vibration = this.optionsGroup.isSelected(numberTable[4]);
                soundOn = this.optionsGroup.isSelected(numberTable[2]);
                vibrateOn = this.optionsGroup.isSelected(numberTable[5]);
                showGrid = this.optionsGroup.isSelected(numberTable[7]);
                int themeIndex = this.themeGroup.getSelectedIndex();
                // Selecting index numberTable[5] gives the numberTable[4] bit and any other index
                // gives the numberTable[2] bit; leftHanded is instead tested against the literal
                // index 0.
                darkTheme = themeIndex != numberTable[5] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
                leftHanded = themeIndex == 0 ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
                // saveSettings writes this same record again with the same value.
                RMS.writeInt(vibrationKey, GameLoop.vibration ? numberTable[2] : numberTable[3]);
                saveSettings();
                // Without a connection the settings are only stored locally.
                if (BaseTask.isConnected()) {
                    PacketSender.getInstance().send(describeSettings());
                }
                GameLoop.log(logMessage);
            } catch (NumberFormatException e) {
            }
        }
        // Runs for every command, including after a parse failure, so the form always closes.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    /**
     * Sizes of zero or less are replaced before anything is written, so neither stored string
     * carries such a size.
     */
    public static void saveSettings() {
        if (cellWidth <= 0) {
            cellWidth = numberTable[0];
        }
        if (cellHeight <= 0) {
            cellHeight = numberTable[1];
        }
        // True flags store numberTable[2] and false ones numberTable[3], except that showGrid
        // stores numberTable[4], which the static initializer reads through its fallback branch.
        RMS.writeInt(vibrationKey, GameLoop.vibration ? numberTable[2] : numberTable[3]);
        RMS.writeInt(soundKey, soundOn ? numberTable[2] : numberTable[3]);
        RMS.writeInt(vibrateKey, vibrateOn ? numberTable[2] : numberTable[3]);
        RMS.writeInt(gridKey, showGrid ? numberTable[2] : numberTable[4]);
        RMS.writeInt(darkKey, darkTheme ? numberTable[2] : numberTable[3]);
        RMS.writeInt(leftHandedKey, leftHanded ? numberTable[2] : numberTable[3]);
        // Both strings are rebuilt from the corrected statics: one prefixed with keyPrefix, one
        // plain.
        RMS.writeString(settingsKeyName, buildSettingsKey());
        RMS.writeString(serializedKey, serializeSettings());
    }

    /**
     * Makes this existing form current; its fields keep whatever the user last typed.
     */
    public void showScreen() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Packs every four chars of numberData into one int
    private static void initNumberTable() {
        String s = numberData;
        // Trailing characters beyond a multiple of four are ignored.
        int count = s.length() / 4;
        numberTable = new int[count];
        int i = 0;
        for (; i < count; i++) {
            // Characters are expected to be below 256, because a larger one would spill into the
            // neighbouring byte; the characters 0, 0, 1, 2 give 1 shifted left by 8 plus 2, which
            // is 258.
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Same twelve values and order as serializeSettings, but prefixed with keyPrefix.
     */
    public static String buildSettingsKey() {
        String key = new StringBuilder(keyPrefix).append(startLevel).append(";").append(startScore).append(";").append(speed).append(";").append(lives).append(";").append(cellWidth).append(";").append(cellHeight).append(";").append(soundOn).append(";").append(vibrateOn).append(";").append(GameLoop.vibration).append(";").append(showGrid).append(";").append(darkTheme).append(";").append(leftHanded).toString();
        return key;
    }

    // The last two bytes hold a checksum of the decoded text
    private static String decodeUtf8Entry(byte[] data) {
        byte[] key = new byte[]{};
        // Input needs at least the two checksum bytes; a shorter array makes the size negative and
        // the allocation throws.
        int count = data.length - 2;
        byte[] raw = new byte[count];
        // For each byte, XOR with i*13 mod 256, XOR the key byte at (i*7+3) mod 16, then subtract
        // the key byte at i mod 16, modulo 256; at i=2 these are 26, key[1] and key[2].
        for (int i = 0; i < count; ++i) {
            int v2 = ((int) data[i]) & 255;
            int v3 = (i * 13) & 255;
            int tmp = v2 ^ v3;
            int tmp2 = ((int) key[(i * 7 + 3) & 15]) & 255;
            tmp ^= tmp2;
            int tmp3 = ((int) key[i & 15]) & 255;
            raw[i] = (byte) ((tmp - tmp3) & 255);
        }
        // Rolling checksum mod 65536; the bytes 65 then 66 give 65, then 65*31+66 = 2081.
        int csum = 0;
        for (int i = 0; i < count; ++i) {
            csum = ((csum * 31) + (((int) raw[i]) & 255)) & 65535;
        }
        // The stored value is read big-endian, and a mismatch returns an empty string instead of
        // throwing, so a bad entry yields an empty label or key.
        int stored = (((int) data[count]) & 255) << 8;
        stored |= (((int) data[count + 1]) & 255);
        if (csum != stored) {
            return "";
        }
        // A decoding failure also yields an empty string.
        try {
            return new String(raw, 0, count, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets every setting, including GameLoop.vibration, and uses table defaults for sizes of zero
     * or less, then persists; it neither updates an open form nor sends anything over the network.
     */
    public static void applySettings(int startLevel, int startScore, int speed, int lives, int cellWidth, int cellHeight,
            boolean soundOn, boolean vibrateOn, boolean vibration, boolean showGrid, boolean darkTheme, boolean leftHanded) {
        // The parameters shadow the fields, so the class qualifier is needed to assign the
        // statics.
        SettingsScreen.startLevel = startLevel;
        SettingsScreen.startScore = startScore;
        SettingsScreen.speed = speed;
        SettingsScreen.lives = lives;
        SettingsScreen.cellWidth = cellWidth > 0 ? cellWidth : numberTable[0];
        SettingsScreen.cellHeight = cellHeight > 0 ? cellHeight : numberTable[1];
        SettingsScreen.soundOn = soundOn;
        SettingsScreen.vibrateOn = vibrateOn;
        GameLoop.vibration = vibration;
        SettingsScreen.showGrid = showGrid;
        SettingsScreen.darkTheme = darkTheme;
        SettingsScreen.leftHanded = leftHanded;
        saveSettings();
    }

    /**
     * Each string is decoded once; numberData must be ready before initNumberTable runs.
     */
    private static void initStrings() {
        keyPrefix = decodeUtf8Entry(new byte[]{});
        describePrefix = decodeUtf8Entry(new byte[]{});
        vibrationKey = decodeUtf8Entry(new byte[]{});
        soundKey = decodeUtf8Entry(new byte[]{});
        vibrateKey = decodeUtf8Entry(new byte[]{});
        gridKey = decodeUtf8Entry(new byte[]{});
        darkKey = decodeUtf8Entry(new byte[]{});
        leftHandedKey = decodeUtf8Entry(new byte[]{});
        settingsKeyName = decodeUtf8Entry(new byte[]{});
        serializedKey = decodeUtf8Entry(new byte[]{});
        screenTitle = decodeUtf8Entry(new byte[]{});
        optionsLabel = decodeUtf8Entry(new byte[]{});
        firstOption = decodeUtf8Entry(new byte[]{});
        secondOption = decodeUtf8Entry(new byte[]{});
        thirdOption = decodeUtf8Entry(new byte[]{});
        fourthOption = decodeUtf8Entry(new byte[]{});
        themeLabel = decodeUtf8Entry(new byte[]{});
        themeOneLabel = decodeUtf8Entry(new byte[]{});
        themeTwoLabel = decodeUtf8Entry(new byte[]{});
        themeThreeLabel = decodeUtf8Entry(new byte[]{});
        startLevelTitle = decodeUtf8Entry(new byte[]{});
        startScoreTitle = decodeUtf8Entry(new byte[]{});
        speedTitle = decodeUtf8Entry(new byte[]{});
        livesTitle = decodeUtf8Entry(new byte[]{});
        cellWidthTitle = decodeUtf8Entry(new byte[]{});
        cellHeightTitle = decodeUtf8Entry(new byte[]{});
        saveLabel = decodeUtf8Entry(new byte[]{});
        backLabel = decodeUtf8Entry(new byte[]{});
        logMessage = decodeUtf8Entry(new byte[]{});
        numberData = decodeUtf8Entry(new byte[]{});
    }
}
