/*
 * Keeps a set of game settings in public static fields, shows them on an editable form and stores
 * them through RMS. The static initializer decodes the strings first, because initNumbers reads
 * numberTableData. It then unpacks the number table and restores the flags from RMS. The
 * constructor fills the form from the static fields. commandAction copies the edited values back
 * and calls saveAll, which writes each flag and two text renderings of every setting. applyValues
 * sets the same fields without the form, and describeSettings builds the space-separated text
 * handed to PacketSender.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm4 extends Form implements CommandListener {
    private static int opaqueGuard;
    private static String keyMainFlag;
    private static String keyFlagL;
    private static String keyFlagM;
    private static String keyFlagN;
    private static String keyFlagO;
    private static String keyFlagP;
    private static String labeledKey;
    private static String compactKey;
    private static String labeledPrefix;
    private static String describePrefix;

    private static String formTitle;
    private static String optionsLabel;
    private static String option0Text;
    private static String option1Text;
    private static String option2Text;
    private static String option3Text;
    private static String modeGroupLabel;
    private static String modeOption1;
    private static String modeOption2;
    private static String modeOption3;
    private static String widthLabel;
    private static String heightLabel;
    private static String startLevelLabel;
    private static String levelLimitLabel;
    private static String minWidthLabel;
    private static String minHeightLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String notifyMessage;
    /**
     * Integers unpacked from numberTableData by initNumbers. Its entries serve as RMS values, list
     * positions, field sizes and fallback defaults, so it must be filled before any other static
     * code reads it.
     */
    private static int[] numberTable;
    private static String numberTableData;

    /**
     * Public so other classes read the current settings directly; a change made here outlives the
     * run only once saveAll has written it.
     */
    public static boolean optionL;
    public static boolean optionM;
    public static boolean optionN;
    public static boolean modeSingle;
    public static boolean modeAlt;

    public static int boardWidth;
    public static int boardHeight;
    public static int levelLimit;
    public static int startLevel;
    public static int defaultWidth;
    public static int defaultHeight;

    private ChoiceGroup optionsGroup;
    private ChoiceGroup modeGroup;
    private TextField widthField;
    private TextField heightField;
    private TextField startLevelField;
    private TextField levelLimitField;
    private TextField minWidthField;
    private TextField minHeightField;
    private Command saveCommand;

    static {
        initStrings();
        initNumbers();
        // Maps the stored value back to a flag. A value equal to numberTable[3] gives the low bit
        // of numberTable[4], a value equal to numberTable[2] gives the low bit of numberTable[2],
        // and any other value, such as a missing entry, gives the low bit of numberTable[4].
        optionL = RMS.getInt(keyFlagL) == numberTable[3] ? (numberTable[4] & 1) != 0
                : (RMS.getInt(keyFlagL) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0);
        optionM = RMS.getInt(keyFlagM) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        // Unlike optionL, both numberTable[3] and numberTable[2] here give the low bit of
        // numberTable[2]; only other values fall back to the low bit of numberTable[4].
        optionN = RMS.getInt(keyFlagN) == numberTable[3] ? (numberTable[2] & 1) != 0
                : (RMS.getInt(keyFlagN) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0);
        modeSingle = RMS.getInt(keyFlagO) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        modeAlt = RMS.getInt(keyFlagP) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        // Level limit, start level and default sizes start from table entries; boardWidth and
        // boardHeight get no value here and keep the Java default until applyValues or the form
        // sets them.
        levelLimit = numberTable[10];
        startLevel = numberTable[5];
        defaultWidth = numberTable[0];
        defaultHeight = numberTable[1];
    }

    public SettingsForm4() {
        super(formTitle);

        // The four option labels sit at positions numberTable[4], [2], [5] and [7]. commandAction
        // and the selection calls below read the same positions, so all three places must change
        // together.
        String[] labels = new String[numberTable[6]];
        labels[numberTable[4]] = option0Text;
        labels[numberTable[2]] = option1Text;
        labels[numberTable[5]] = option2Text;
        labels[numberTable[7]] = option3Text;
        // The ChoiceGroup type comes from numberTable[5]; the mode group below uses
        // numberTable[2].
        optionsGroup = new ChoiceGroup(optionsLabel, numberTable[5], labels, null);
        this.append(optionsGroup);

        String[] modeLabels = new String[numberTable[7]];
        modeLabels[numberTable[4]] = modeOption1;
        modeLabels[numberTable[2]] = modeOption2;
        modeLabels[numberTable[5]] = modeOption3;
        modeGroup = new ChoiceGroup(modeGroupLabel, numberTable[2], modeLabels, null);
        this.append(modeGroup);

        // Every field is limited to numberTable[8] characters with input constraint
        // numberTable[5], and starts from the current static value.
        widthField = new TextField(widthLabel, String.valueOf(boardWidth), numberTable[8], numberTable[5]);
        heightField = new TextField(heightLabel, String.valueOf(boardHeight), numberTable[8], numberTable[5]);
        startLevelField = new TextField(startLevelLabel, String.valueOf(startLevel), numberTable[8], numberTable[5]);
        levelLimitField = new TextField(levelLimitLabel, String.valueOf(levelLimit), numberTable[8], numberTable[5]);
        minWidthField = new TextField(minWidthLabel, String.valueOf(defaultWidth), numberTable[8], numberTable[5]);
        minHeightField = new TextField(minHeightLabel, String.valueOf(defaultHeight), numberTable[8], numberTable[5]);

        this.append(widthField);
        this.append(heightField);
        this.append(startLevelField);
        this.append(levelLimitField);
        this.append(minWidthField);
        this.append(minHeightField);

        saveCommand = new Command(saveLabel, numberTable[6], numberTable[4]);
        this.addCommand(saveCommand);
        // The cancel command is not kept in a field; commandAction treats any command other than
        // saveCommand as leaving the form unchanged.
        this.addCommand(new Command(cancelLabel, numberTable[9], numberTable[4]));
        this.setCommandListener(this);

        optionsGroup.setSelectedIndex(numberTable[4], GameLoop.mainOption);
        optionsGroup.setSelectedIndex(numberTable[2], optionL);
        optionsGroup.setSelectedIndex(numberTable[5], optionM);
        optionsGroup.setSelectedIndex(numberTable[7], optionN);

        // Picks the mode entry: numberTable[5] when modeSingle is false, numberTable[4] when both
        // modeSingle and modeAlt are set, else numberTable[2]. commandAction reverses this
        // mapping.
        modeGroup.setSelectedIndex(!modeSingle ? numberTable[5] : (modeAlt ? numberTable[4] : numberTable[2]), numberTable[2] != 0);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        // Every string must be decoded here before initNumbers runs, since the number table is
        // itself one of these strings.
        labeledPrefix = decodeString(new byte[]{});
        describePrefix = decodeString(new byte[]{});
        keyMainFlag = decodeString(new byte[]{});
        keyFlagL = decodeString(new byte[]{});
        keyFlagM = decodeString(new byte[]{});
        keyFlagN = decodeString(new byte[]{});
        keyFlagO = decodeString(new byte[]{});
        keyFlagP = decodeString(new byte[]{});
        labeledKey = decodeString(new byte[]{});
        compactKey = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        option0Text = decodeString(new byte[]{});
        option1Text = decodeString(new byte[]{});
        option2Text = decodeString(new byte[]{});
        option3Text = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        modeOption1 = decodeString(new byte[]{});
        modeOption2 = decodeString(new byte[]{});
        modeOption3 = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        startLevelLabel = decodeString(new byte[]{});
        levelLimitLabel = decodeString(new byte[]{});
        minWidthLabel = decodeString(new byte[]{});
        minHeightLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        notifyMessage = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }

    /**
     * Space-separated form of all twelve settings, in the same field order as the two semicolon
     * forms below; booleans appear as true or false.
     */
    public static String describeSettings() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        return describePrefix + boardWidth + " " + boardHeight + " "
                + startLevel + " " + levelLimit + " "
                + defaultWidth + " " + defaultHeight + " "
                + optionL + " " + optionM + " "
                + GameLoop.mainOption + " " + optionN + " "
                + modeSingle + " " + modeAlt;
    }

    public static String toLabeledString() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        // Same twelve values joined by semicolons behind labeledPrefix; saveAll stores it under
        // labeledKey.
        return labeledPrefix + boardWidth + ";" + boardHeight + ";"
                + startLevel + ";" + levelLimit + ";"
                + defaultWidth + ";" + defaultHeight + ";"
                + optionL + ";" + optionM + ";"
                + GameLoop.mainOption + ";" + optionN + ";"
                + modeSingle + ";" + modeAlt;
    }

    public static String toCompactString() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        // Prefix-free variant of toLabeledString, stored under compactKey.
        return boardWidth + ";" + boardHeight + ";"
                + startLevel + ";" + levelLimit + ";"
                + defaultWidth + ";" + defaultHeight + ";"
                + optionL + ";" + optionM + ";"
                + GameLoop.mainOption + ";" + optionN + ";"
                + modeSingle + ";" + modeAlt;
    }

    /**
     * Sets the settings from outside the form and persists them at once through saveAll.
     */
    public static void applyValues(int width, int height, int startLevel, int levelLimit, int minWidth, int minHeight, boolean optL, boolean optM, boolean mainOpt, boolean optN, boolean singleMode, boolean altMode) {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        boardWidth = width;
        boardHeight = height;
        SettingsForm4.startLevel = startLevel;
        SettingsForm4.levelLimit = levelLimit;
        // A minimum size of zero or less falls back to the table default. For example, minWidth 0
        // gives numberTable[0], while minWidth 5 gives 5.
        defaultWidth = minWidth > 0 ? minWidth : numberTable[0];
        defaultHeight = minHeight > 0 ? minHeight : numberTable[1];
        optionL = optL;
        optionM = optM;
        GameLoop.mainOption = mainOpt;
        modeSingle = singleMode;
        modeAlt = altMode;
        saveAll();
    }

    public void show() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        // Brings this form to the front; commandAction later returns the display to
        // GameCanvas2.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        if (cmd == saveCommand) {
            try {
                // The six fields are parsed in order and each is assigned at once. If the height
                // text fails to parse, boardWidth already holds the new value, while nothing after
                // it is read and nothing is saved.
                boardWidth = Integer.parseInt(widthField.getString());
                boardHeight = Integer.parseInt(heightField.getString());
                startLevel = Integer.parseInt(startLevelField.getString());
                levelLimit = Integer.parseInt(levelLimitField.getString());
                defaultWidth = Integer.parseInt(minWidthField.getString());
                defaultHeight = Integer.parseInt(minHeightField.getString());

                GameLoop.mainOption = optionsGroup.isSelected(numberTable[4]);
                optionL = optionsGroup.isSelected(numberTable[2]);
                optionM = optionsGroup.isSelected(numberTable[5]);
                optionN = optionsGroup.isSelected(numberTable[7]);

                int modeIndex = modeGroup.getSelectedIndex();
                // modeSingle is false only when the selected index equals numberTable[5], and
                // modeAlt is true only at index 0. Both use the same low-bit values as the static
                // initializer.
                modeSingle = modeIndex != numberTable[5] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
                modeAlt = modeIndex == 0 ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;

                RMS.putInt(keyMainFlag, GameLoop.mainOption ? numberTable[2] : numberTable[3]);
                saveAll();

                // Settings are handed to PacketSender only when Task2 reports a selection; they
                // are stored locally in either case.
                if (Task2.hasSelection()) {
                    PacketSender.instance().sendText(describeSettings());
                }
                GameLoop.log(notifyMessage);
            } catch (NumberFormatException ignored) {
                // invalid number input; ignore
            }
        }

        // Reached after save or cancel alike, including after a failed parse, so the form always
        // closes.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    public static void saveAll() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        // Keeps stored defaults positive. A zero or negative width or height is replaced by the
        // table default before anything is written.
        if (defaultWidth <= 0) {
            defaultWidth = numberTable[0];
        }
        if (defaultHeight <= 0) {
            defaultHeight = numberTable[1];
        }
        RMS.putInt(keyMainFlag, GameLoop.mainOption ? numberTable[2] : numberTable[3]);
        RMS.putInt(keyFlagL, optionL ? numberTable[2] : numberTable[3]);
        RMS.putInt(keyFlagM, optionM ? numberTable[2] : numberTable[3]);
        // A cleared optionN is stored as numberTable[4], not numberTable[3]; the static
        // initializer maps both back to the same fallback.
        RMS.putInt(keyFlagN, optionN ? numberTable[2] : numberTable[4]);
        RMS.putInt(keyFlagO, modeSingle ? numberTable[2] : numberTable[3]);
        RMS.putInt(keyFlagP, modeAlt ? numberTable[2] : numberTable[3]);
        // Both text forms are rebuilt from the fields set above, so they match the flags just
        // written.
        RMS.putString(labeledKey, toLabeledString());
        RMS.putString(compactKey, toCompactString());
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        // The last two bytes hold a checksum, so the text is every byte before them.
        int len = encoded.length - 2;
        byte[] dec = new byte[len];
        byte[] salt = new byte[] {};
        for (int i = 0; i < len; i++) {
            int mixed = encoded[i] & 0xFF;
            // Each byte is XORed with the low byte of i*13, then XORed with the salt byte at
            // (i*7+3)&15, then reduced by the salt byte at i&15. For i = 2 that means XOR 26, salt
            // index 1, then subtract salt[2].
            mixed ^= (i * 13) & 0xFF;
            mixed ^= salt[(i * 7 + 3) & 0x0F] & 0xFF;
            mixed -= salt[i & 0x0F] & 0xFF;
            dec[i] = (byte)(mixed & 0xFF);
        }
        // Rolling hash over the decoded bytes, kept to 16 bits. For bytes 65 and 66 it gives 65,
        // then 65*31+66 = 2081.
        int check = 0;
        for (int j = 0; j < len; j++) {
            check = (check * 31 + (dec[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian in the final two bytes; any mismatch yields an empty
        // string instead of text.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int nonce = opaqueGuard;
        }
        String raw = numberTableData;
        // Four chars make one big-endian int, and leftover chars are dropped. A 10-char string
        // gives two entries from chars 0-3 and 4-7.
        int count = raw.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | raw.charAt(i * 4 + 3);
        }
    }
}
