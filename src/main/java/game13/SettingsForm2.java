/*
 * Builds a settings screen from static Settings values: two single-option toggles, three text
 * fields and four numeric fields. Save copies every control back into Settings, trimming text and
 * parsing numbers with fallbacks, then calls Settings.save and logs a reload notice. Back discards
 * edits; both commands return to the game canvas. The labels and numeric constants are decoded in
 * a static block at class initialization, which finishes before any instance field initializer
 * reads them. Unlike CredentialsForm, each construction builds a fresh form from current Settings.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private final TextField  nameField;
    private final TextField  textField;
    private final TextField  minField;
    private final TextField  maxField;
    private final TextField  limitField;
    private final TextField  speedField;
    private final TextField  labelField;
    private final ChoiceGroup firstToggle;
    private final ChoiceGroup secondToggle;

    /**
     * Command arguments are label, command type and priority, taken from numbers[0] to numbers[3].
     */
    private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
    private final Command backCommand  = new Command(backLabel, numbers[2], numbers[3]);

    public SettingsForm2() {
        super(title);

        // n0 is used only for its truthiness, as the selected state passed to setSelectedIndex.
        int n0 = numbers[1];
        // Each toggle has an array of numbers[1] slots, and only slot numbers[4] gets a label.
        String[] firstOptions = new String[numbers[1]];
        firstOptions[numbers[4]] = option1;
        firstToggle = new ChoiceGroup("", numbers[3], firstOptions, null);
        // The toggle is set only when the setting is on; otherwise it keeps the ChoiceGroup's
        // default selection.
        if (Settings.soundOn) firstToggle.setSelectedIndex(numbers[4], n0 != 0);
        append(firstToggle);

        // Text fields use constraints numbers[4]; nickname has maximum size numbers[5], and the
        // two route fields have numbers[6].
        nameField  = new TextField(nameLabel, nullToEmpty(Settings.nickname),  numbers[5], numbers[4]);
        append(nameField);
        textField  = new TextField(textLabel, nullToEmpty(Settings.rawRoute),  numbers[6], numbers[4]);
        append(textField);

        // Numeric fields use constraints numbers[3], with maximum sizes numbers[2] and numbers[7];
        // values are shown via String.valueOf.
        minField   = new TextField(minLabel, String.valueOf(Settings.score),  numbers[2], numbers[3]);
        append(minField);
        maxField   = new TextField(maxLabel, String.valueOf(Settings.lives), numbers[2], numbers[3]);
        append(maxField);
        limitField = new TextField(limitLabel,  String.valueOf(Settings.stage),  numbers[7], numbers[3]);
        append(limitField);
        speedField = new TextField(speedLabel, String.valueOf(Settings.level), numbers[7], numbers[3]);
        append(speedField);

        String[] secondOptions = new String[numbers[1]];
        secondOptions[numbers[4]] = option2;
        secondToggle = new ChoiceGroup("", numbers[3], secondOptions, null);
        // The same n0 flag drives the second toggle, which depends on Settings.vibrateOn.
        if (Settings.vibrateOn) secondToggle.setSelectedIndex(numbers[4], n0 != 0);
        append(secondToggle);

        labelField = new TextField(labelLabel, nullToEmpty(Settings.routeCodes), numbers[6], numbers[4]);
        append(labelField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * The text is trimmed before parsing, so " 12 " gives 12; empty, non-numeric or
     * out-of-int-range text returns def instead of throwing.
     */
    private static int parseIntOr(TextField f, int def) {
        try { return Integer.parseInt(f.getString().trim()); }
        catch (Exception e) { return def; }
    }

    /**
     * Null settings become "" so the TextField starts blank.
     */
    private static String nullToEmpty(String s) { return s == null ? "" : s; }

    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            // Toggles are read at option index numbers[4], the only slot filled in the
            // constructor.
            Settings.soundOn    = firstToggle.isSelected(numbers[4]);
            Settings.vibrateOn  = secondToggle.isSelected(numbers[4]);
            // Text values are trimmed before being stored, so surrounding spaces never reach
            // Settings.
            Settings.nickname   = nameField.getString().trim();
            Settings.rawRoute   = textField.getString().trim();
            Settings.routeCodes = labelField.getString().trim();
            // Each numeric field falls back to its own constant: numbers[4] for score and lives,
            // numbers[8] for stage and numbers[1] for level.
            Settings.score      = parseIntOr(minField,   numbers[4]);
            Settings.lives      = parseIntOr(maxField,   numbers[4]);
            Settings.stage      = parseIntOr(limitField,  numbers[8]);
            Settings.level      = parseIntOr(speedField, numbers[1]);

            // Saving happens only after every field is copied, so the stored record reflects the
            // whole form.
            Settings.save();
            GameEngine.logMessage(reloadMessage);
        }
        // Both Save and Back restore the canvas; Back leaves Settings untouched.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.listener);
    }

    private static int[] numbers;

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String option1;
    private static String option2;
    private static String nameLabel;
    private static String textLabel;
    private static String minLabel;
    private static String maxLabel;
    private static String limitLabel;
    private static String speedLabel;
    private static String labelLabel;
    private static String reloadMessage;

    private static String numbersSource;

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        String s = numbersSource;
        // Any trailing one to three chars are dropped; an eight-char source gives two ints.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // Packs big-endian: the first char of each group lands in the top byte, so chars 0, 0,
            // 1, 2 give 258.
            numbers[i] = (s.charAt(i * 4    ) << 24)
                       | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) <<  8)
                       |  s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] raw) {
        // The last two bytes are a checksum, so len counts only payload bytes.
        int len = raw.length - 2;
        byte[] buf = new byte[len];
        byte[] k = {
        };
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with key byte (i*7+3)&15, then key
            // byte i&15 is subtracted, modulo 256.
            buf[i] = (byte)(((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash (times 31, plus each byte) is computed over the decoded bytes.
            check = (check * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len+1] & 0xFF);
        // The stored check is read big-endian; a mismatch or a UTF-8 failure yields "".
        if (check != expected) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        title        = decodeString(new byte[] { });
        saveLabel    = decodeString(new byte[] { });
        backLabel    = decodeString(new byte[] { });
        option1      = decodeString(new byte[] { });
        nameLabel    = decodeString(new byte[] { });
        textLabel    = decodeString(new byte[] { });
        minLabel     = decodeString(new byte[] { });
        maxLabel     = decodeString(new byte[] { });
        limitLabel   = decodeString(new byte[] { });
        speedLabel   = decodeString(new byte[] { 53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0 });
        option2      = decodeString(new byte[] { });
        labelLabel   = decodeString(new byte[] { });
        reloadMessage = decodeString(new byte[] { });

        // numbersSource must be decoded here, before initNumbers runs in the static block.
        numbersSource = decodeString(new byte[] { 104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86 });
    }

    static {
        // Order matters: initNumbers reads numbersSource, which initStrings sets.
        initStrings();
        initNumbers();
    }
}
