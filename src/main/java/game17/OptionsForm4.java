/*
 * Settings screen that edits one on/off flag and two integers held in static fields of Settings2,
 * and stores them through RMS under a single key. getInstance lazily builds one shared form whose
 * widgets are prefilled from Settings2. The save command copies widget values back into Settings2
 * and writes them as three newline-separated lines, which loadSettings later parses back. Both
 * commandAction and loadSettings drop the shared instance, so the next getInstance rebuilds the
 * form from current values. Labels, the storage key and the numeric constants are all set by the
 * static initializer, which completes before any instance exists.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Settings form with a flag and two numeric fields.
 */
public final class OptionsForm4 extends Form implements CommandListener {
    /**
     * These field initializers read intConstants, so they rely on class initialization having
     * already filled it; instances are created only through getInstance.
     */
    private final Command saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
    private final Command backCommand = new Command(backLabel, intConstants[2], intConstants[3]);
    private final TextField firstField;
    private final TextField secondField;
    private final ChoiceGroup flagChoice;

    private OptionsForm4() {
        super(title);
        int nFlags = intConstants[3];
        String[] flagOptions = new String[intConstants[1]];
        flagOptions[intConstants[4]] = choiceLabel;
        // The option array is sized and indexed from intConstants, and only the slot at
        // intConstants[4] gets a label. saveSettings reads back that same index.
        flagChoice = new ChoiceGroup("", nFlags, flagOptions, null);
        if (Settings2.enabled) {
            flagChoice.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        append(flagChoice);
        // A negative stored value is shown as "0", so the field never starts out with a minus
        // sign.
        firstField = new TextField(firstFieldLabel,
            (Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0"),
            intConstants[2], intConstants[3]);
        append(firstField);
        secondField = new TextField(secondFieldLabel,
            (Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0"),
            intConstants[2], intConstants[3]);
        append(secondField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static int opaqueFlag;

    private static OptionsForm4 instance;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String storageKey;
    private static String savedMessage;

    static {
        // Strings are decoded first because initIntConstants parses intConstantsData, which
        // initStrings sets.
        initStrings();
        initIntConstants();
    }

    /**
     * This is declared after the static block and has no initializer, so the value stored by the
     * block stays. Adding an initializer here would overwrite it, because static initializers run
     * in textual order.
     */
    private static int[] intConstants;
    private static String intConstantsData;

    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        String s = intConstantsData;
        // Every four characters pack into one int, most significant first. For example, characters
        // 0, 0, 1, 2 give (1 << 8) | 2 = 258. Characters left over past a multiple of four are
        // ignored.
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    private static String decodeBytes(byte[] data) {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        // The last two bytes of data are a big-endian 16-bit checksum rather than payload, so data
        // must hold at least two bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)((((data[i] & 0xFF) ^ (13 * i & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF))
                - (key[i & 15] & 0xFF)) & 0xFF);
        }
        // The checksum is a base-31 rolling hash of the decoded bytes, kept to 16 bits. For
        // decoded bytes 1 and 2 it gives 1, then 1*31 + 2 = 33.
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch or a UTF-8 failure yields an empty string instead of an exception.
        if (h != check) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        byte[] bytes = new byte[]{};
        title = decodeBytes(bytes);
        bytes = new byte[]{};
        saveLabel = decodeBytes(bytes);
        bytes = new byte[]{};
        backLabel = decodeBytes(bytes);
        bytes = new byte[17];
        { bytes[1] = 18; bytes[2] = -88; bytes[3] = -20; bytes[4] = -46; bytes[5] = 93; bytes[6] = 116; bytes[7] = 45; bytes[8] = 88; bytes[9] = -30; bytes[10] = -24; bytes[11] = -101; bytes[12] = -97; bytes[13] = -119; bytes[14] = 127; bytes[15] = 96; bytes[16] = 65; }
        choiceLabel = decodeBytes(bytes);
        bytes = new byte[]{};
        firstFieldLabel = decodeBytes(bytes);
        bytes = new byte[]{};
        secondFieldLabel = decodeBytes(bytes);
        bytes = new byte[]{};
        storageKey = decodeBytes(bytes);
        bytes = new byte[]{};
        savedMessage = decodeBytes(bytes);
        bytes = new byte[]{};
        intConstantsData = decodeBytes(bytes);
    }

    private void saveSettings() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        // Settings2 is updated before the record is built, so what gets written matches what the
        // game now holds, fallback values included.
        Settings2.enabled = flagChoice.isSelected(intConstants[4]);
        try {
            // The text is trimmed before parsing. Empty or non-numeric input falls back to
            // intConstants[5].
            Settings2.routeX = Integer.parseInt(firstField.getString().trim());
        } catch (Exception e) {
            Settings2.routeX = intConstants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(secondField.getString().trim());
        } catch (Exception e) {
            Settings2.scheduleMinute = intConstants[5];
        }
        // The record is the flag as 1 or 0, then the two integers, one per line, and loadSettings
        // reads it back by line index.
        RMS.write(storageKey,
            (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
        Settings2.dirty = intConstants[5];
        Settings2.showMessage(savedMessage);
    }

    public static void loadSettings() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        String data = RMS.read(storageKey);
        // When no record is stored, Settings2 is left untouched.
        if (data == null || data.length() == 0) {
            return;
        }
        String[] lines = split(data, "\n");
        // A record with fewer lines than intConstants[2] is ignored entirely and the current
        // values are kept. Lines here are parsed without trimming, unlike on the save path.
        if (lines.length >= intConstants[2]) {
            Settings2.enabled = "1".equals(lines[intConstants[4]]);
            try {
                Settings2.routeX = Integer.parseInt(lines[intConstants[1]]);
            } catch (Exception e) {
                Settings2.routeX = intConstants[5];
            }
            try {
                Settings2.scheduleMinute = Integer.parseInt(lines[intConstants[3]]);
            } catch (Exception e) {
                Settings2.scheduleMinute = intConstants[5];
            }
        }
        // Dropping the cached form makes the next getInstance rebuild its widgets from the freshly
        // loaded values.
        instance = null;
    }

    public static OptionsForm4 getInstance() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        // Repeated calls return the same form until commandAction or loadSettings clears it.
        if (instance == null) {
            instance = new OptionsForm4();
        }
        return instance;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        if (c == saveCommand) {
            saveSettings();
        }
        // Both commands return to the main screen, but only save changes settings.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Clearing the instance discards any unsaved edits, so reopening the form shows the stored
        // values.
        instance = null;
    }

    private static String[] split(String s, String delimiter) {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        ObjectList v = new ObjectList();
        int pos = intConstants[4];
        int next;
        // Each delimiter closes one piece, so consecutive delimiters produce empty entries. The
        // loop stops when indexOf returns the value held in intConstants[5].
        while ((next = s.indexOf(delimiter, pos)) != intConstants[5]) {
            v.addElement(s.substring(pos, next));
            pos = next + delimiter.length();
        }
        // Text after the last delimiter is added only when it is non-empty, so a trailing
        // delimiter adds no empty final entry.
        if (pos < s.length()) {
            v.addElement(s.substring(pos));
        }
        // Pieces are copied from the list into the array by index with a cast to String.
        String[] result = new String[v.size()];
        for (int i = intConstants[4]; i < v.size(); i++) {
            result[i] = (String)v.elementAt(i);
        }
        return result;
    }
}
