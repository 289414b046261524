/*
 * Shows and persists a small options screen: one choice entry plus two numeric text fields, bound
 * to Settings2.enabled, Settings2.routeX and Settings2.scheduleMinute. A static block first
 * decodes all labels and the storage key, then unpacks the integer table that every size, index
 * and fallback below is read from. getInstance caches one form, and commandAction saves on the
 * save command, returns to Screens.mainScreen and drops the cache. loadSettings reads the
 * newline-separated record that saveSettings writes through RMS under the same key.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm3 extends Form
        implements CommandListener {
    private static String cancelLabel;

    private static String secondLabel;

    private static String storeKey;
    private static int guard;
    private final TextField firstField;
    private final Command cancelCommand;
    private static String title;
    /**
     * Cached form returned by getInstance; set back to null when the form closes and after
     * loadSettings, so the next form is built from current Settings2 values.
     */
    private static OptionsForm3 instance;
    private static String constantData;
    /**
     * Built by an instance initializer, so it depends on constants already being filled; the
     * static block guarantees this because class initialization completes before any instance is
     * created.
     */
    private final Command saveCommand = new Command(saveLabel, constants[0], constants[1]);
    /**
     * Filled by initConstants from constantData; commands, field sizes, array indexes and parse
     * fallbacks are all read from it by position.
     */
    private static int[] constants;

    private static String firstLabel;
    private static String saveLabel;

    private static String flagLabel;
    private final TextField secondField;
    private final ChoiceGroup flagGroup;
    private static String savedMessage;

    /**
     * Builds the choice group from a label array of length constants[1] with the single label at
     * index constants[4], and preselects that entry when Settings2.enabled is set.
     */
    private OptionsForm3() {
        super(title);
        this.cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
        int choiceType = constants[3];
        String[] choiceLabels = new String[constants[1]];
        choiceLabels[constants[4]] = flagLabel;
        this.flagGroup = new ChoiceGroup("", choiceType, choiceLabels, null);
        if (Settings2.enabled) {
            this.flagGroup.setSelectedIndex(constants[4], constants[1] != 0);
        }
        append(this.flagGroup);
        // A negative stored value is shown as "0" instead of its digits; the same rule applies to
        // the second field.
        this.firstField = new TextField(firstLabel, Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0", constants[2], constants[3]);
        append(this.firstField);
        this.secondField = new TextField(secondLabel, Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0", constants[2], constants[3]);
        append(this.secondField);
        addCommand(this.saveCommand);
        addCommand(this.cancelCommand);
        setCommandListener(this);
    }

    // Each int is packed big-endian into four chars.
    private static void initConstants() {
        if (guard != guard) {
            int copy = guard;
        }
        String data = constantData;
        // Chars past the last full group of four are ignored, so a 10-char string yields two ints.
        int count = data.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // For example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[k] = (data.charAt(k * 4) << 24 | data.charAt(k * 4 + 1) << 16 | data.charAt(k * 4 + 2) << 8 | data.charAt(k * 4 + 3));
        }
    }

    /**
     * Restores Settings2 from the stored record, splitting it on newlines into the flag, routeX
     * and scheduleMinute parts.
     */
    public static void loadSettings() {
        if (guard != guard) {
            int copy = guard;
        }
        String data = RMS.read(storeKey);
        // With nothing stored, Settings2 keeps its current values and any cached form is left in
        // place.
        if ((data == null) || (data.length() == 0)) {
            return;
        }
        String[] p = split(data, "\n");
        // A record with fewer than constants[2] parts is ignored entirely; each number that fails
        // to parse falls back to constants[5] on its own, without affecting the other.
        if (p.length >= constants[2]) {
            Settings2.enabled = "1".equals(p[constants[4]]);
            try {
                Settings2.routeX = Integer.parseInt(p[constants[1]]);
            } catch (Exception e) {
                Settings2.routeX = constants[5];
            }
            try {
                Settings2.scheduleMinute = Integer.parseInt(p[constants[3]]);
            } catch (Exception e) {
                Settings2.scheduleMinute = constants[5];
            }
        }
        // Clears the cache so the next getInstance builds fields from the values just loaded.
        instance = null;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int copy = guard;
        }
        // Any command other than save skips saving but still leaves the form.
        if (command == this.saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        instance = null;
    }

    /**
     * Collects the text between successive delimiter matches, starting at offset constants[4],
     * then adds whatever follows the last match.
     */
    private static String[] split(String source, String delimiter) {
        if (guard != guard) {
            int copy = guard;
        }
        ObjectList parts = new ObjectList();
        int index = constants[4];
        int next;
        while ((next = source.indexOf(delimiter, index)) != constants[5]) {
            parts.addElement(source.substring(index, next));
            index = next + delimiter.length();
        }
        // The remainder is added only when non-empty, so a trailing delimiter produces no empty
        // last part.
        if (index < source.length()) {
            parts.addElement(source.substring(index));
        }
        String[] out = new String[parts.size()];
        for (int i = constants[4]; i < parts.size(); i++) {
            out[i] = ((String) parts.elementAt(i));
        }
        return out;
    }

    // Reverses the string encoding and checks the trailing 16-bit hash.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        // The final two bytes carry the expected hash, high byte first, so L is the payload
        // length.
        int L = data.length - 2;
        byte[] out = new byte[L];
        byte[] k = {};
        for (int i = 0; i < L; i++) {
            out[i] = ((byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i * 7 + 3 & 0xF)] & 0xFF) - (k[(i & 0xF)] & 0xFF)));
        }
        int h = 0;
        for (int i = 0; i < L; i++) {
            // Rolling hash kept to 16 bits; for payload bytes 1 and 2, h goes 1, then 31 + 2 = 33,
            // so the trailing bytes must be 0x00 and 0x21.
            h = h * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (h != ((data[L] & 0xFF) << 8 | data[(L + 1)] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, L, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Must run before initConstants, because constantData is decoded here.
     */
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        title = decodeString(new byte[]{});

        saveLabel = decodeString(new byte[]{});

        cancelLabel = decodeString(new byte[]{});

        flagLabel = decodeString(new byte[]{0, 18, (byte) 0xA8, (byte) 0xEC, (byte) 0xD2, 93, 116, 45, 88, (byte) 0xE2, (byte) 0xE8, (byte) 0x9B, (byte) 0x9F, (byte) 0x89, 127, 96, 65});

        firstLabel = decodeString(new byte[]{});

        secondLabel = decodeString(new byte[]{});

        storeKey = decodeString(new byte[]{});

        savedMessage = decodeString(new byte[]{});

        constantData = decodeString(new byte[]{});
    }

    private void saveSettings() {
        if (guard != guard) {
            int copy = guard;
        }
        // Text that does not parse as an int, including an empty field, is stored as constants[5].
        Settings2.enabled = this.flagGroup.isSelected(constants[4]);
        try {
            Settings2.routeX = Integer.parseInt(this.firstField.getString().trim());
        } catch (Exception e) {
            Settings2.routeX = constants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(this.secondField.getString().trim());
        } catch (Exception e) {
            Settings2.scheduleMinute = constants[5];
        }
        // Writes flag, routeX and scheduleMinute separated by "\n", the same order and delimiter
        // that loadSettings splits and reads back.
        RMS.store(storeKey, (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
        Settings2.dirty = constants[5];
        Settings2.rowCounts(savedMessage);
    }

    /**
     * Returns the cached form or builds a new one from current Settings2 values; commandAction and
     * loadSettings reset the cache.
     */
    public static OptionsForm3 getInstance() {
        if (guard != guard) {
            int copy = guard;
        }
        if (instance == null) {
            instance = new OptionsForm3();
        }
        return instance;
    }

    static {
        // Strings first, since initConstants reads constantData produced by initStrings.
        initStrings();
        initConstants();
    }
}
