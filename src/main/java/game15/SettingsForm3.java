/*
 * Shows and saves three settings: an enabled flag, routeX and scheduleMinute, all held in static
 * fields of Settings2. A single cached form is created lazily by getInstance and dropped after any
 * command or a successful load. Dropping it makes the next getInstance rebuild the widgets from
 * the current Settings2 values. Saving writes the three values as newline-separated text under
 * storageKey, and loadSettings parses that same text back. The static initializer fills the label
 * strings first and then numericConstants, which supplies the command types, item indexes, the
 * minimum part count and the fallback value.
 */
package game15;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {

    /**
     * Cleared in commandAction and loadSettings so a stale form never shows old values.
     */
    private static SettingsForm3 instance;

    private final TextField firstField;
    private final TextField secondField;
    private final ChoiceGroup flagGroup;
    private final Command saveCommand;
    private final Command backCommand;

    private static String titleText;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String storageKey;
    private static String reloadKey;
    private static String constantsData;
    private static int[] numericConstants;

    static { initSettingsStrings(); initNumericConstants(); }

    private SettingsForm3() {
        super(titleText);
        saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        backCommand = new Command(backLabel, numericConstants[2], numericConstants[3]);
        String[] items = new String[numericConstants[1]];
        items[numericConstants[4]] = choiceLabel;
        flagGroup = new ChoiceGroup("", numericConstants[3], items, null);
        // The flag is checked only when Settings2.enabled is true and numericConstants[1] is
        // nonzero.
        if (Settings2.enabled) {
            flagGroup.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        }
        append(flagGroup);
        // Negative stored values are shown as "0" rather than with a minus sign.
        append(firstField = new TextField(firstFieldLabel,
                Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0",
                numericConstants[2], numericConstants[3]));
        append(secondField = new TextField(secondFieldLabel,
                Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0",
                numericConstants[2], numericConstants[3]));
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public static SettingsForm3 getInstance() {
        if (instance == null) {
            instance = new SettingsForm3();
        }
        return instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Clearing after switching screens means the next open constructs a new form seeded from
        // the values just saved or kept.
        instance = null;
    }

    public static void loadSettings() {
        String raw = RMS.load(storageKey);
        // Missing or empty storage leaves Settings2 untouched and keeps any cached form.
        if (raw != null && raw.length() != 0) {
            String[] parts = split(raw, "\n");
            // Shorter records are ignored entirely, so a partial record never overwrites only some
            // of the fields.
            if (parts.length >= numericConstants[2]) {
                // Any text other than exactly "1", including "1 " with a trailing space, reads as
                // disabled.
                Settings2.enabled = "1".equals(parts[numericConstants[4]]);
                try {
                    Settings2.routeX = Integer.parseInt(parts[numericConstants[1]]);
                } catch (Exception ex) {
                    // On a parse failure both numbers use the same fallback, numericConstants[5].
                    Settings2.routeX = numericConstants[5];
                }
                try {
                    Settings2.scheduleMinute = Integer.parseInt(parts[numericConstants[3]]);
                } catch (Exception ex) {
                    Settings2.scheduleMinute = numericConstants[5];
                }
            }
            // Runs whenever data was present, even if the record was too short to apply.
            instance = null;
        }
    }

    /**
     * Splits without regular expressions, collecting pieces in an ObjectList and copying them into
     * an array at the end.
     */
    private static String[] split(String text, String delimiter) {
        ObjectList list = new ObjectList();
        int start = numericConstants[4];
        int pos;
        // indexOf returns -1 when no further delimiter exists, and the loop stops when the result
        // equals numericConstants[5].
        while ((pos = text.indexOf(delimiter, start)) != numericConstants[5]) {
            list.addElement(text.substring(start, pos));
            start = pos + delimiter.length();
        }
        // A final empty piece is dropped but inner ones are kept. Scanning from offset 0, "1\n5\n"
        // gives ["1","5"] and "1\n\n5" gives ["1","","5"].
        if (start < text.length()) {
            list.addElement(text.substring(start));
        }
        String[] result = new String[list.size()];
        for (int i = numericConstants[4]; i < list.size(); i++) {
            result[i] = (String) list.elementAt(i);
        }
        return result;
    }

    private void saveSettings() {
        // The values go into Settings2 before the string is built, so the stored text matches
        // memory even after a parse fallback.
        Settings2.enabled = flagGroup.isSelected(numericConstants[4]);
        try {
            Settings2.routeX = Integer.parseInt(firstField.getString().trim());
        } catch (Exception ex) {
            Settings2.routeX = numericConstants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(secondField.getString().trim());
        } catch (Exception ex) {
            Settings2.scheduleMinute = numericConstants[5];
        }
        // Stored order is flag, routeX, scheduleMinute; loadSettings reads them back by the
        // indexes numericConstants[4], [1] and [3].
        String data = (Settings2.enabled ? "1" : "0") + "\n" +
                Settings2.routeX + "\n" + Settings2.scheduleMinute;
        RMS.save(storageKey, data);
        // dirty is reset to the fallback constant before listeners run, so they see the settings
        // as freshly saved.
        Settings2.dirty = numericConstants[5];
        Settings2.onSettingsChanged(reloadKey);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int v = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            v = (v - (key[i & 15] & 0xFF)) & 0xFF;
            out[i] = (byte) v;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // Checksum is big-endian: the byte before last is the high byte. For decoded bytes 65 and
        // 66 the rolling sum is 65*31+66 = 2081.
        int expect = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expect) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Every four characters of the decoded data form one int, high byte first.
    private static void initNumericConstants() {
        String raw = constantsData;
        // Any one to three trailing characters are ignored; each group of four is packed high
        // character first.
        int count = raw.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] =
                ((raw.charAt(i * 4) << 24)) |
                ((raw.charAt(i * 4 + 1) << 16)) |
                ((raw.charAt(i * 4 + 2) << 8)) |
                (raw.charAt(i * 4 + 3));
        }
    }

    /**
     * Must run before initNumericConstants, which reads constantsData; any string whose checksum
     * fails becomes empty.
     */
    private static void initSettingsStrings() {
        titleText = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        choiceLabel = decodeString(new byte[] {
            (byte)0x00, (byte)0x12, (byte)0xA8, (byte)0xEC,
            (byte)0xD2, (byte)0x5D, (byte)0x74, (byte)0x2D,
            (byte)0x58, (byte)0xE2, (byte)0xE8, (byte)0x9B,
            (byte)0x9F, (byte)0x89, (byte)0x7F, (byte)0x60,
            (byte)0x41
        });
        firstFieldLabel = decodeString(new byte[] {});
        secondFieldLabel = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        reloadKey = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] {});
    }
}
