/*
 * Builds a new settings form on each construction, with one checkbox for Settings2.soundEnabled
 * and intConstants[0] numeric fields mirroring Settings2.values. On save, commandAction copies the
 * checkbox and the parsed fields back into Settings2, writes them to RMS under settingsKey as one
 * semicolon-separated record, and shows savedMessage. Either command then returns to the main
 * screen. The static block fills the labels, the record key and constantsData by decoding, then
 * unpacks intConstants from constantsData.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/** Экран настроек: флажок и ряд числовых значений. */
public final class ValuesForm extends Form implements CommandListener {

    private final ChoiceGroup flagGroup;
    /**
     * Sized by intConstants[0] when the form is constructed, so it relies on the static block
     * having already filled intConstants.
     */
    private final TextField[] fields = new TextField[intConstants[0]];

    private final Command save = new Command(saveLabel, intConstants[1], intConstants[2]);
    private final Command cancel = new Command(cancelLabel, intConstants[3], intConstants[4]);

    public ValuesForm() {
        super(titleLabel);
        int choiceType = intConstants[4];
        String[] choices = new String[intConstants[2]];
        choices[intConstants[5]] = checkboxLabel;
        flagGroup = new ChoiceGroup("", choiceType, choices, null);
        if (Settings2.soundEnabled) flagGroup.setSelectedIndex(intConstants[5], intConstants[2] != 0);
        append(flagGroup);
        for (int i = intConstants[5]; i < intConstants[0]; i++) {
            // A missing or too-short Settings2.values array shows intConstants[6] instead; with a
            // 2-element array and 4 fields, the last two fields show that default.
            int v = (Settings2.values != null && i < Settings2.values.length) ? Settings2.values[i] : intConstants[6];
            // Field labels are numbered from i + intConstants[2] and placed between
            // fieldLabelPrefix and fieldLabelSuffix.
            String label = fieldLabelPrefix + (i + intConstants[2]) + fieldLabelSuffix;
            fields[i] = new TextField(label, String.valueOf(v), intConstants[7], intConstants[4]);
            append(fields[i]);
        }
        addCommand(save);
        addCommand(cancel);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        if (cmd == save) {
            Settings2.soundEnabled = flagGroup.isSelected(intConstants[5]);
            // Allocates a fresh array only when none exists or it is shorter than the field count;
            // a longer array is kept, and its extra entries stay untouched.
            if (Settings2.values == null || Settings2.values.length < intConstants[0])
                Settings2.values = new int[intConstants[0]];
            // The record starts with "1" or "0" for the flag and gets ";value" appended per field,
            // so checked with values 3 and 7 gives "1;3;7".
            StringBuffer sb = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = intConstants[5]; i < intConstants[0]; i++) {
                try {
                    Settings2.values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    // Unparsable text, such as an empty field, is replaced with intConstants[6]
                    // both in Settings2 and in the saved record.
                    Settings2.values[i] = intConstants[6];
                }
                sb.append(";").append(Settings2.values[i]);
            }
            RMS.save(settingsKey, sb.toString());
            Settings2.showMessage(savedMessage);
        }
        // Runs for both commands, so cancel leaves without changing Settings2 or the record.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static int[] intConstants;
    private static int guardValue;

    static {
        // Decoding runs first since initConstants reads constantsData, which initStrings sets.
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
            // Four chars make one int, first char highest: codes 0, 0, 1, 2 give 258; 1 to 3
            // trailing chars beyond a multiple of four are dropped.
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

    private static String saveLabel;

    private static String cancelLabel;

    private static String fieldLabelPrefix;

    private static String fieldLabelSuffix;

    private static String savedMessage;

    private static String settingsKey;

    // Расшифровка строки; два последних байта — 16-битная контрольная сумма
    private static String decode(byte[] data) {
        // всегда ложно
        if (guardValue != guardValue) {
            int copy = guardValue;
        }
        // The final two bytes hold the big-endian checksum and are left out of the decoded text.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        // The hash is kept modulo 65536. Decoded bytes 0x41, 0x42 give 65*31+66 = 2081 = 0x0821,
        // which the trailing bytes must equal, or decode returns an empty string.
        for (int i = 0; i < length; i++) { hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF; }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            // A failed UTF-8 conversion also ends in an empty string rather than an exception
            // reaching the static block.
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
        // Each label, the record key, savedMessage and constantsData is decoded from its own byte
        // array.
        titleLabel = decode(new byte[] { (byte)0x00, (byte)0xBA, (byte)0x5E, (byte)0x50, (byte)0x0F, (byte)0x15, (byte)0xC0, (byte)0x91, (byte)0x8B, (byte)0xAC,
    (byte)0xB3, (byte)0x6A, (byte)0x48, (byte)0xDB, (byte)0xFC, (byte)0x98, (byte)0x57, (byte)0xAA, (byte)0xFC, (byte)0xC0,
    (byte)0x69 });
        saveLabel = decode(new byte[] {});
        cancelLabel = decode(new byte[] {});
        checkboxLabel = decode(new byte[] { (byte)0x00, (byte)0xBA, (byte)0x5F, (byte)0x3C, (byte)0xDB, (byte)0x41, (byte)0x2D, (byte)0xC7, (byte)0x5D, (byte)0x52,
    (byte)0x61, (byte)0x4D, (byte)0x64, (byte)0x8F, (byte)0xF3, (byte)0xA8, (byte)0xA3, (byte)0x25, (byte)0xDC, (byte)0x5B,
    (byte)0x27, (byte)0x00 });
        fieldLabelPrefix = decode(new byte[] { (byte)0x09, (byte)0xD9, (byte)0xF5, (byte)0x78, (byte)0xDA, (byte)0xAE, (byte)0x00, (byte)0xEF, (byte)0x38, (byte)0x64,
    (byte)0x5E });
        fieldLabelSuffix = decode(new byte[] {});
        settingsKey = decode(new byte[] {});
        savedMessage = decode(new byte[] {});
        constantsData = decode(new byte[] {});
    }
}
