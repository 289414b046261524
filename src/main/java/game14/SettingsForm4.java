/*
 * Shows a lazily created form with one checkbox and two numeric text fields that edit
 * Settings2.enabled, Settings2.routeX and Settings2.scheduleMinute, and stores them through RMS
 * under configKey as three newline-separated lines. loadSettings reads that record back with split
 * and copies it into Settings2. The constructor reads Settings2 only once, so loadSettings and
 * commandAction both drop the cached instance to make the next getInstance call rebuild the form
 * from current values. The static block decodes the strings before unpacking the ints, because
 * initConstants takes its ints from one of those strings.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {

    /**
     * Both commands take their label, type and priority from intConstants, so they can only be
     * built after the static block has run.
     */
    private final Command ok = new Command(okLabel, intConstants[0], intConstants[1]);
    private final Command back = new Command(backLabel, intConstants[2], intConstants[3]);

    /**
     * Cached form returned by getInstance; it is set back to null after loading and after any
     * command, so old field contents are never shown again.
     */
    private static SettingsForm4 instance;

    private SettingsForm4() {
        super(titleLabel);
        int choiceType = intConstants[3];
        String[] choices = new String[intConstants[1]];
        choices[intConstants[4]] = checkboxLabel;
        flagGroup = new ChoiceGroup("", choiceType, choices, null);
        if (Settings2.enabled) flagGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        append(flagGroup);
        // Negative stored values are shown as 0, so a routeX of -1 appears as "0" in the field.
        firstField = new TextField(firstFieldLabel, String.valueOf(Settings2.routeX >= 0 ? Settings2.routeX : 0), intConstants[2], intConstants[3]);
        append(firstField);
        secondField = new TextField(fieldLabelTwo, String.valueOf(Settings2.scheduleMinute >= 0 ? Settings2.scheduleMinute : 0), intConstants[2], intConstants[3]);
        append(secondField);
        addCommand(ok);
        addCommand(back);
        setCommandListener(this);
    }

    /**
     * Updates Settings2 only when the saved record is non-empty and splits into at least
     * intConstants[2] lines; a shorter record leaves Settings2 as it was.
     */
    public static void loadSettings() {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        String raw = RMS.load(configKey);
        if (raw == null || raw.length() == 0) return;
        String[] parts = split(raw, "\n");
        if (parts.length >= intConstants[2]) {
            // Only the exact text "1" turns the flag on, so "0", "true" or an empty line leave it
            // off; a non-numeric line makes the matching int fall back to intConstants[5].
            Settings2.enabled = "1".equals(parts[intConstants[4]]);
            try { Settings2.routeX = Integer.parseInt(parts[intConstants[1]]); }
            catch (Exception e) { Settings2.routeX = intConstants[5]; }
            try { Settings2.scheduleMinute = Integer.parseInt(parts[intConstants[3]]); }
            catch (Exception e) { Settings2.scheduleMinute = intConstants[5]; }
        }
        // Forces getInstance to build a new form, since the constructor copies Settings2 into its
        // fields only once.
        instance = null;
    }

    @Override
    public void commandAction(Command cmd, Displayable d2) {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        if (cmd == ok) {
            saveSettings();
        }
        // Any command, including OK after saving, returns to the main screen and discards this
        // form.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        instance = null;
    }

    /**
     * Cuts s at each occurrence of str; scanning from the start, "1\n12\n30" gives "1", "12" and
     * "30". Adjacent separators keep an empty piece between them, but a separator at the very end
     * adds no empty last piece, so "a\n" gives just "a".
     */
    private static String[] split(String s, String str) {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        ObjectList result = new ObjectList();
        int idx;
        int start = intConstants[4];
        while ((idx = s.indexOf(str, start)) != intConstants[5]) {
            result.addElement(s.substring(start, idx));
            start = idx + str.length();
        }
        if (start < s.length()) result.addElement(s.substring(start));
        String[] arr = new String[result.size()];
        for (int i = intConstants[4]; i < arr.length; i++) arr[i] = (String) result.elementAt(i);
        return arr;
    }

    private static int[] intConstants;
    private static int guardValue;

    static {
        // Strings are decoded first because initConstants reads constantsData, which initStrings
        // assigns.
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        String s = constantsData;
        // Каждые 4 символа = один int
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group lands in the top byte: char codes 0, 0, 1, 2 give 258.
            // When the length is not a multiple of four, the leftover 1 to 3 chars are ignored.
            intConstants[i] =
                (s.charAt(i * 4) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                s.charAt(i * 4 + 3);
        }
    }

    private static String constantsData;

    private static String checkboxLabel;

    private static String titleLabel;

    private static String applyMessage;

    private static String backLabel;

    private static String okLabel;

    // Расшифровка строки; два последних байта — 16-битная контрольная сумма
    private static String decode(byte[] data) {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        // The last two bytes are not decoded; they hold the expected checksum, high byte first.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            // Each output byte is the input byte XORed with (i*13)&0xFF and with the key byte at
            // (i*7+3)&15, then reduced by the key byte at i&15, all modulo 256.
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        // The hash is hash*31 plus each byte, kept modulo 65536. For decoded bytes 0x41, 0x42 it
        // is 65*31+66 = 2081 = 0x0821, so the trailing bytes must be 0x08, 0x21 or the result is
        // an empty string.
        for (int i = 0; i < length; i++) { hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF; }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            // A failure to build the UTF-8 string also yields an empty string, so callers get ""
            // rather than null.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        // Each static label, the record key and constantsData is decoded from its own byte array.
        titleLabel = decode(new byte[] {});
        okLabel = decode(new byte[] {});
        backLabel = decode(new byte[] {});
        checkboxLabel = decode(new byte[] { (byte)0x00, (byte)0x12, (byte)0xA8, (byte)0xEC, (byte)0xD2, (byte)0x5D, (byte)0x74, (byte)0x2D, (byte)0x58, (byte)0xE2,
    (byte)0xE8, (byte)0x9B, (byte)0x9F, (byte)0x89, (byte)0x7F, (byte)0x60, (byte)0x41 });
        firstFieldLabel = decode(new byte[] {});
        fieldLabelTwo = decode(new byte[] {});
        configKey = decode(new byte[] {});
        applyMessage = decode(new byte[] {});
        constantsData = decode(new byte[] {});
    }

    private static String fieldLabelTwo;

    private static String firstFieldLabel;

    private final ChoiceGroup flagGroup;

    private final TextField firstField;

    private final TextField secondField;

    private static String configKey;

    /**
     * Copies the form into Settings2 and writes the three-line layout that loadSettings expects:
     * checked, 12 and 30 are saved as "1\n12\n30". Text that does not parse as an int, such as
     * blank or "12a", stores intConstants[5] in both Settings2 and the record.
     */
    private void saveSettings() {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        Settings2.enabled = flagGroup.isSelected(intConstants[4]);
        try {
            // Trimming lets input with surrounding spaces, such as " 12 ", still parse.
            Settings2.routeX = Integer.parseInt(firstField.getString().trim());
        } catch (Exception e) {
            Settings2.routeX = intConstants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(secondField.getString().trim());
        } catch (Exception e) {
            Settings2.scheduleMinute = intConstants[5];
        }
        RMS.save(configKey, (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
        // Settings2.dirty is set only after the record has been written, and then applyMessage is
        // shown.
        Settings2.dirty = intConstants[5];
        Settings2.showMessage(applyMessage);
    }

    public static SettingsForm4 getInstance() {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        // Builds the form on first use, or again after loadSettings or commandAction has cleared
        // instance.
        if (instance == null) instance = new SettingsForm4();
        return instance;
    }
}
