/*
 * Holds the game's settings as static fields and edits them on an LCDUI form. The static
 * initializer decodes the label and key strings, unpacks the constant table `settingsTable`, and
 * loads the flags from RMS. Because the constructor and every method index into that table, it
 * must be filled before any of them runs. The constructor builds two choice groups and six numeric
 * text fields from the current values. On save, `commandAction` parses the fields, updates the
 * statics, persists them through `saveSettings`, may send a summary over `PacketSender`, and then
 * returns the display to `GameCanvas.instance`.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;

public class SettingsForm5
        extends lib.Form
        implements CommandListener {
    /**
     * Decoded string whose chars `initIntTable` packs four at a time into `settingsTable`.
     */
    private static String intTableData;
    /**
     * Constants read by index everywhere: defaults, array sizes, choice indexes and stored flag
     * codes.
     */
    private static int[] settingsTable;
    private static int opaqueGuard;
    private ChoiceGroup flagChoice;
    private ChoiceGroup optionChoice;
    private TextField cText;
    private TextField bText;
    private TextField eText;
    private TextField dText;
    private TextField fText;
    private TextField gText;
    private Command saveCommand;
    /**
     * Public flags shared with other classes; `saveSettings` persists them and the string builders
     * serialize them.
     */
    public static boolean vibrationOn;
    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean fullscreenOn;
    public static boolean fastMode;
    /**
     * Numeric settings edited through the six text fields, serialized in the order c, b, e, d, f,
     * g.
     */
    public static int cValue;
    public static int bValue;
    public static int eValue;
    public static int dValue;
    public static int fValue;
    public static int gValue;
    private static String describePrefix;
    private static String keyOrientation;
    private static String keyVibration;
    private static String keyMusic;
    private static String keySound;
    private static String keyFullscreen;
    private static String keyFastMode;
    private static String keyStateLine;
    private static String keySaveLine;
    private static String keyStateSeparated;
    private static String titleText;
    private static String groupLabel;
    private static String optionOffLabel;
    private static String optionOnLabel;
    private static String optionAutoLabel;
    private static String optionHighLabel;
    private static String optionGroupLabel;
    private static String optionLowLabel;
    private static String optionMidLabel;
    private static String optionAltLabel;
    private static String cLabel;
    private static String bLabel;
    private static String eLabel;
    private static String dLabel;
    private static String fLabel;
    private static String gLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String applyNotice;

    /**
     * Fills every key and label field; `intTableData` must be set here before `initIntTable` reads
     * it.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        keyStateSeparated = decodeString(new byte[]{});
        describePrefix = decodeString(new byte[]{});
        keyOrientation = decodeString(new byte[]{});
        keyVibration = decodeString(new byte[]{});
        keyMusic = decodeString(new byte[]{});
        keySound = decodeString(new byte[]{});
        keyFullscreen = decodeString(new byte[]{});
        keyFastMode = decodeString(new byte[]{});
        keyStateLine = decodeString(new byte[]{});
        keySaveLine = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{});
        groupLabel = decodeString(new byte[]{});
        optionOffLabel = decodeString(new byte[]{});
        optionOnLabel = decodeString(new byte[]{});
        optionAutoLabel = decodeString(new byte[]{});
        optionHighLabel = decodeString(new byte[]{});
        optionGroupLabel = decodeString(new byte[]{});
        optionLowLabel = decodeString(new byte[]{});
        optionMidLabel = decodeString(new byte[]{});
        optionAltLabel = decodeString(new byte[]{});
        cLabel = decodeString(new byte[]{});
        bLabel = decodeString(new byte[]{});
        eLabel = decodeString(new byte[]{});
        dLabel = decodeString(new byte[]{});
        fLabel = decodeString(new byte[]{});
        gLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        applyNotice = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded data into one int of the constant table.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        String data = SettingsForm5.intTableData;
        // Any trailing one to three chars are dropped: a length of 10 gives 2 ints, and chars 8
        // and 9 are ignored.
        int count = data.length() / 4;
        settingsTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is expected to fit in 8 bits, otherwise its bits overlap the next slot;
            // chars 0, 0, 1, 44 give 1<<8 | 44 = 300.
            settingsTable[i] = data.charAt(i * 4) << 24
                    | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    public SettingsForm5() {
        super(SettingsForm5.titleText);
        // The four flag labels go at indexes `settingsTable[4]`, `[2]`, `[5]` and `[7]`. These
        // must be distinct and below `settingsTable[6]`, because `ChoiceGroup` rejects null
        // elements.
        String[] fvals = new String[settingsTable[6]];
        fvals[settingsTable[4]] = optionOffLabel;
        fvals[settingsTable[2]] = optionOnLabel;
        fvals[settingsTable[5]] = optionAutoLabel;
        fvals[settingsTable[7]] = optionHighLabel;
        // The choice type comes from `settingsTable[5]`, the same constant that serves as an index
        // above.
        flagChoice = new ChoiceGroup(groupLabel, settingsTable[5], fvals, null);
        append(flagChoice);
        // The three option labels use indexes `[4]`, `[2]` and `[5]` of an array sized by
        // `settingsTable[7]`.
        String[] ovals = new String[settingsTable[7]];
        ovals[settingsTable[4]] = optionLowLabel;
        ovals[settingsTable[2]] = optionMidLabel;
        ovals[settingsTable[5]] = optionAltLabel;
        optionChoice = new ChoiceGroup(optionGroupLabel, settingsTable[2], ovals, null);
        append(optionChoice);
        // All six fields share maximum size `settingsTable[8]` and constraints `settingsTable[5]`.
        cText = new TextField(cLabel, String.valueOf(cValue), settingsTable[8], settingsTable[5]);
        append(cText);
        bText = new TextField(bLabel, String.valueOf(bValue), settingsTable[8], settingsTable[5]);
        append(bText);
        eText = new TextField(eLabel, String.valueOf(eValue), settingsTable[8], settingsTable[5]);
        append(eText);
        dText = new TextField(dLabel, String.valueOf(dValue), settingsTable[8], settingsTable[5]);
        append(dText);
        fText = new TextField(fLabel, String.valueOf(fValue), settingsTable[8], settingsTable[5]);
        append(fText);
        gText = new TextField(gLabel, String.valueOf(gValue), settingsTable[8], settingsTable[5]);
        append(gText);
        // Both commands share priority `settingsTable[4]` and differ in type: `[6]` for save,
        // `[9]` for back.
        saveCommand = new Command(saveCommandLabel, settingsTable[6], settingsTable[4]);
        addCommand(saveCommand);
        Command backCmd = new Command(backCommandLabel, settingsTable[9], settingsTable[4]);
        addCommand(backCmd);
        setCommandListener(this);
        // Flag index mapping: `[4]` is `BotController.hardMode`, `[2]` vibration, `[5]` music,
        // `[7]` sound; `commandAction` reads back the same indexes.
        flagChoice.setSelectedIndex(settingsTable[4], BotController.hardMode);
        flagChoice.setSelectedIndex(settingsTable[2], vibrationOn);
        flagChoice.setSelectedIndex(settingsTable[5], musicOn);
        flagChoice.setSelectedIndex(settingsTable[7], soundOn);
        // Fullscreen with fast mode selects index `settingsTable[4]`, fullscreen alone selects
        // `[2]`, and anything else selects `[5]`.
        int presetIndex = fullscreenOn ? fastMode
                ? settingsTable[4]
                : settingsTable[2]
                : settingsTable[5];
        // The selection state passed is true only when `settingsTable[2]` is non-zero.
        optionChoice.setSelectedIndex(presetIndex, settingsTable[2] != 0);
    }

    /**
     * Puts this form on screen through the display of `GameMidlet.instance`.
     */
    public void show() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        // Only the save command changes settings; any other command just falls through to the
        // screen switch below.
        if (cmd == saveCommand) {
            // `parseInt` runs field by field. If `eText` holds "x", `cValue` and `bValue` are
            // already updated, while later fields, the flags and all saving are skipped.
            try {
                SettingsForm5.cValue = Integer.parseInt(cText.getString());
                SettingsForm5.bValue = Integer.parseInt(bText.getString());
                SettingsForm5.eValue = Integer.parseInt(eText.getString());
                SettingsForm5.dValue = Integer.parseInt(dText.getString());
                SettingsForm5.fValue = Integer.parseInt(fText.getString());
                SettingsForm5.gValue = Integer.parseInt(gText.getString());
                BotController.hardMode = flagChoice.isSelected(settingsTable[4]);
                SettingsForm5.vibrationOn = flagChoice.isSelected(settingsTable[2]);
                SettingsForm5.musicOn = flagChoice.isSelected(settingsTable[5]);
                SettingsForm5.soundOn = flagChoice.isSelected(settingsTable[7]);
                int idx = optionChoice.getSelectedIndex();
                // Both derived flags take the low bit of `settingsTable[2]` or `[4]`.
                // `fullscreenOn` picks `[2]` unless index `[5]` is selected, and `fastMode` picks
                // `[2]` only for index 0.
                SettingsForm5.fullscreenOn = idx != settingsTable[5] ? (settingsTable[2] & 1) != 0
                        : (settingsTable[4] & 1) != 0;
                SettingsForm5.fastMode = idx == 0 ? (settingsTable[2] & 1) != 0 : (settingsTable[4] & 1) != 0;
                RMS.setInt(keyOrientation, BotController.hardMode ? settingsTable[2]
                        : settingsTable[3]);
                SettingsForm5.saveSettings();
                // The space-separated summary is sent only while `BaseTask` reports active.
                if (BaseTask.isActive()) {
                    PacketSender.getInstance().send(SettingsForm5.toDisplayString());
                }
                BotController.showMessage(applyNotice);
            } catch (NumberFormatException numberFormatException) {
            }
        }
        // Runs for every command, including back and a failed parse.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        // `encoded` must hold at least the two trailing checksum bytes. The checksum is big-endian
        // and is read after the payload.
        int rawLen = encoded.length - 2;
        byte[] r = new byte[rawLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < rawLen) {
            // Each byte is XORed with `i*13` and with key byte `(i*7+3)&15`, then reduced by key
            // byte `i&15`, so the key is read at indexes 0 to 15.
            r[i] = (byte) (((encoded[i] & 255) ^ ((i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255)))
                    - (key[i & 15] & 255));
            ++i;
        }
        int crc = 0;
        for (i = 0; i < rawLen; i = (int) ((char) i + 1)) {
            // Running 16-bit checksum `crc*31 + b`; decoded bytes 1, 2 give 1, then 31+2 = 33.
            crc = crc * 31 + (r[i] & 255) & 65535;
        }
        int ec = (encoded[rawLen] & 255) << 8 | encoded[(rawLen + 1)] & 255;
        if (crc != ec) {
            return "";
        }
        try {
            // Any decoding exception also yields "".
            return new String(r, 0, rawLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Persists every flag as an int code plus two full text lines. Callers rely on it to clamp f
     * and g first.
     */
    public static void saveSettings() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        // Zero or negative f and g values fall back to defaults `settingsTable[0]` and `[1]`
        // before anything is written.
        if (SettingsForm5.fValue <= 0) {
            SettingsForm5.fValue = settingsTable[0];
        }
        if (SettingsForm5.gValue <= 0) {
            SettingsForm5.gValue = settingsTable[1];
        }
        // True is written as `settingsTable[2]` and false as `settingsTable[3]`, except sound,
        // whose false code is `settingsTable[4]`.
        RMS.setInt(keyOrientation, BotController.hardMode ? settingsTable[2]
                : settingsTable[3]);
        RMS.setInt(keyVibration, SettingsForm5.vibrationOn ? settingsTable[2]
                : settingsTable[3]);
        RMS.setInt(keyMusic, SettingsForm5.musicOn ? settingsTable[2]
                : settingsTable[3]);
        RMS.setInt(keySound, SettingsForm5.soundOn ? settingsTable[2]
                : settingsTable[4]);
        RMS.setInt(keyFullscreen, SettingsForm5.fullscreenOn ? settingsTable[2]
                : settingsTable[3]);
        RMS.setInt(keyFastMode, SettingsForm5.fastMode ? settingsTable[2]
                : settingsTable[3]);
        RMS.setString(keyStateLine, SettingsForm5.toRmsString());
        RMS.setString(keySaveLine, SettingsForm5.toDelimitedString());
    }

    /**
     * Twelve `;`-separated fields in the same order as `toDelimitedString`, prefixed by
     * `keyStateSeparated`, with booleans written as "true" or "false".
     */
    public static String toRmsString() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        return keyStateSeparated + cValue + ";"
                + bValue + ";" + eValue + ";" + dValue + ";"
                + fValue + ";" + gValue + ";" + vibrationOn + ";"
                + musicOn + ";" + BotController.hardMode + ";"
                + soundOn + ";" + fullscreenOn + ";" + fastMode;
    }

    /**
     * Copies the given values into the statics, substitutes defaults for non-positive f and g, and
     * persists the result through `saveSettings`.
     */
    public static void applyValues(int cv, int bv, int ev, int dv, int fv, int gv, boolean vib, boolean music, boolean hard, boolean sound, boolean fullscreen, boolean fast) {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        SettingsForm5.cValue = cv;
        SettingsForm5.bValue = bv;
        SettingsForm5.eValue = ev;
        SettingsForm5.dValue = dv;
        SettingsForm5.fValue = fv > 0 ? fv : settingsTable[0];
        SettingsForm5.gValue = gv > 0 ? gv : settingsTable[1];
        SettingsForm5.vibrationOn = vib;
        SettingsForm5.musicOn = music;
        BotController.hardMode = hard;
        SettingsForm5.fullscreenOn = fullscreen;
        SettingsForm5.fastMode = fast;
        SettingsForm5.saveSettings();
    }

    /**
     * Example: values 1 to 6 with all flags false give
     * "1;2;3;4;5;6;false;false;false;false;false;false".
     */
    public static String toDelimitedString() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        return cValue + ";" + bValue + ";" + eValue + ";"
                + dValue + ";" + fValue + ";" + gValue + ";"
                + vibrationOn + ";" + musicOn + ";" + BotController.hardMode + ";"
                + soundOn + ";" + fullscreenOn + ";" + fastMode;
    }

    /**
     * The same twelve values, space-separated after `describePrefix`; this is the text sent by
     * `commandAction`.
     */
    public static String toDisplayString() {
        if (opaqueGuard != opaqueGuard) {
            int nc = opaqueGuard;
        }
        return describePrefix + cValue + " " + bValue + " "
                + eValue + " " + dValue + " " + fValue + " "
                + gValue + " " + vibrationOn + " " + musicOn + " "
                + BotController.hardMode + " " + soundOn
                + " " + fullscreenOn + " " + fastMode;
    }

    static {
        // Strings must be decoded before the table, and the table must exist before the defaults
        // and flag codes below are read.
        SettingsForm5.initStrings();
        SettingsForm5.initIntTable();
        // `cValue` and `bValue` are not set here, so they start at 0.
        dValue = settingsTable[10];
        eValue = settingsTable[5];
        // A stored `settingsTable[3]` maps to the low bit of `[4]`, a stored `[2]` to the low bit
        // of `[2]`, and any other value to the low bit of `[4]`.
        vibrationOn = RMS.getInt(keyVibration) == settingsTable[3] ? (settingsTable[4] & 1) != 0 : (RMS.getInt(keyVibration) == settingsTable[2] ? (settingsTable[2] & 1) != 0 : (settingsTable[4] & 1) != 0);
        musicOn = RMS.getInt(keyMusic) == settingsTable[2] ? (settingsTable[2] & 1) != 0 : (settingsTable[4] & 1) != 0;
        // Sound follows the same pattern, except that a stored `settingsTable[3]` takes the low
        // bit of `[2]`.
        soundOn = RMS.getInt(keySound) == settingsTable[3] ? (settingsTable[2] & 1) != 0 : (RMS.getInt(keySound) == settingsTable[2] ? (settingsTable[2] & 1) != 0 : (settingsTable[4] & 1) != 0);
        fullscreenOn = RMS.getInt(keyFullscreen) == settingsTable[2] ? (settingsTable[2] & 1) != 0 : (settingsTable[4] & 1) != 0;
        fastMode = RMS.getInt(keyFastMode) == settingsTable[2] ? (settingsTable[2] & 1) != 0 : (settingsTable[4] & 1) != 0;
        // f and g always start from the table defaults; their text lines are written to RMS but
        // not read back here.
        fValue = settingsTable[0];
        gValue = settingsTable[1];
    }
}
