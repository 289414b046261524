/*
 * Shows and edits three persisted settings held in Settings2: an on/off flag, routeX and
 * scheduleMinute. Labels and numeric constants come from the STRINGS and INTS tables filled by the
 * static block, so the field initializers and the constructor depend on that block having run.
 * getInstance builds one shared form from the current Settings2 values. Save copies the form back
 * into Settings2 and writes a newline-separated record to RMS, which loadSettings later parses
 * back. commandAction and loadSettings both drop the shared instance so the next form reflects
 * fresh values.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {

    /**
     * Both commands read STRINGS and INTS while the object is built; this works because the
     * class's static block has finished before any constructor runs.
     */
    private final Command saveCommand = new Command(SettingsForm4.STRINGS[1], SettingsForm4.INTS[0], SettingsForm4.INTS[1]);
    private final Command backCommand = new Command(SettingsForm4.STRINGS[2], SettingsForm4.INTS[2], SettingsForm4.INTS[3]);
    private final ChoiceGroup toggleGroup;
    private final TextField firstField;
    private final TextField secondField;
    /**
     * Shared form returned by getInstance; set back to null once the form is closed or settings
     * are reloaded.
     */
    private static SettingsForm4 instance;
    private static int[] INTS;
    private static final String[] STRINGS = new String[9];

    static {
        // The order matters: initIntTable reads STRINGS[8], so the strings must be decoded first.
        initStrings();
        initIntTable();
    }

    /**
     * Private so that forms are obtained only through getInstance; the toggle and both text fields
     * are prefilled from Settings2, and a negative routeX or scheduleMinute is shown as "0".
     */
    private SettingsForm4() {
        super(SettingsForm4.STRINGS[0]);
        int choiceType = SettingsForm4.INTS[3];
        // The label array is sized by INTS[1] and only the slot at INTS[4] is filled; saveSettings
        // uses the same INTS[4] index to read the selection back.
        String[] labels = new String[SettingsForm4.INTS[1]];
        labels[SettingsForm4.INTS[4]] = SettingsForm4.STRINGS[3];
        toggleGroup = new ChoiceGroup("", choiceType, labels, null);
        // The entry is marked only when the flag is on; otherwise the group keeps its default
        // state.
        if (Settings2.enabled) {
            toggleGroup.setSelectedIndex(SettingsForm4.INTS[4], SettingsForm4.INTS[1] != 0);
        }
        append(toggleGroup);
        firstField = new TextField(SettingsForm4.STRINGS[4],
                                   Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0",
                                   SettingsForm4.INTS[2], SettingsForm4.INTS[3]);
        append(firstField);
        secondField = new TextField(SettingsForm4.STRINGS[5],
                                    Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0",
                                    SettingsForm4.INTS[2], SettingsForm4.INTS[3]);
        append(secondField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Decodes a stored string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        int resultLength = data.length - 2;
        byte[] result = new byte[resultLength];
        byte[] key = {};
        for (int i = 0; i < resultLength; i++) {
            // Each output byte is the input byte XORed with (i * 13) and with the key byte at ((i
            // * 7) + 3) & 15, then reduced by the key byte at i & 15 and masked back to 8 bits;
            // the & 15 keeps key positions within sixteen slots.
            result[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < resultLength; i++) {
            // Rolling checksum kept to 16 bits: for decoded bytes 65 and 66 it goes 65, then 65 *
            // 31 + 66 = 2081.
            checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, so 2081 would be held as bytes 8 and 33; any mismatch
        // yields an empty string rather than partly decoded text.
        if (checksum != (((data[resultLength] & 0xFF) << 8) | (data[resultLength + 1] & 0xFF))) {
            return "";
        }
        try {
            // Decoded bytes are read as UTF-8; if the conversion throws, the empty string is
            // returned as well.
            return new String(result, 0, resultLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each entry is decoded from its own byte array; STRINGS[8] is the source that initIntTable
     * unpacks next.
     */
    private static void initStrings() {
        byte[] data = new byte[0];
        STRINGS[0] = decodeString(data);
        data = new byte[0];
        STRINGS[1] = decodeString(data);
        data = new byte[0];
        STRINGS[2] = decodeString(data);
        data = new byte[17];
        data[1] = 18;
        data[2] = -88;
        data[3] = -20;
        data[4] = -46;
        data[5] = 93;
        data[6] = 116;
        data[7] = 45;
        data[8] = 88;
        data[9] = -30;
        data[10] = -24;
        data[11] = -101;
        data[12] = -97;
        data[13] = -119;
        data[14] = 127;
        data[15] = 96;
        data[16] = 65;
        STRINGS[3] = decodeString(data);
        data = new byte[0];
        STRINGS[4] = decodeString(data);
        data = new byte[0];
        STRINGS[5] = decodeString(data);
        data = new byte[0];
        STRINGS[6] = decodeString(data);
        data = new byte[0];
        STRINGS[7] = decodeString(data);
        data = new byte[0];
        STRINGS[8] = decodeString(data);
    }

    // Each group of four characters in the encoded string forms one 32-bit integer.
    private static void initIntTable() {
        // Characters past the last full group of four are ignored, so a 10-character string gives
        // two entries.
        String encoded = STRINGS[8];
        int rows = encoded.length() / 4;
        INTS = new int[rows];
        for (int i = 0; i < rows; i++) {
            // Big-endian packing: characters 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            INTS[i] = (encoded.charAt(i * 4) << 24)
                      | (encoded.charAt((i * 4) + 1) << 16)
                      | (encoded.charAt((i * 4) + 2) << 8)
                      | encoded.charAt((i * 4) + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only Save writes the settings; both commands then return to the main screen.
        if (command == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Clearing the shared form makes the next getInstance call build a new one from the
        // current Settings2 values instead of reusing the edited fields.
        instance = null;
    }

    private void saveSettings() {
        Settings2.enabled = toggleGroup.isSelected(SettingsForm4.INTS[4]);
        try {
            // Text is trimmed before parsing; empty or non-numeric input falls back to INTS[5]
            // instead of keeping the previous value.
            Settings2.routeX = Integer.parseInt(firstField.getString().trim());
        } catch (Exception e) {
            Settings2.routeX = SettingsForm4.INTS[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(secondField.getString().trim());
        } catch (Exception e) {
            Settings2.scheduleMinute = SettingsForm4.INTS[5];
        }
        // Record layout is flag, routeX and scheduleMinute separated by newlines, for example
        // "1\n12\n30"; loadSettings splits on the same separator.
        RMS.save(SettingsForm4.STRINGS[6], (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
        Settings2.dirty = SettingsForm4.INTS[5];
        Settings2.logMessage(SettingsForm4.STRINGS[7]);
    }

    /**
     * Builds the form on first use and returns that same object until commandAction or
     * loadSettings clears it.
     */
    public static SettingsForm4 getInstance() {
        if (instance == null) {
            instance = new SettingsForm4();
        }
        return instance;
    }

    /**
     * Restores Settings2 from the record written by saveSettings. A missing or empty record
     * returns early and leaves both Settings2 and the shared form untouched.
     */
    public static void loadSettings() {
        String stored = RMS.load(SettingsForm4.STRINGS[6]);
        if (stored == null || stored.length() == 0) {
            return;
        }
        String[] parts = SettingsForm4.split(stored, "\n");
        // Values are applied only when the split yields at least INTS[2] parts; a shorter record
        // leaves Settings2 unchanged. The flag counts as on only for the exact text "1".
        if (parts.length >= SettingsForm4.INTS[2]) {
            Settings2.enabled = "1".equals(parts[SettingsForm4.INTS[4]]);
            try {
                // A part that does not parse falls back to INTS[5], the same fallback used when
                // saving.
                Settings2.routeX = Integer.parseInt(parts[SettingsForm4.INTS[1]]);
            } catch (Exception e) {
                Settings2.routeX = SettingsForm4.INTS[5];
            }
            try {
                Settings2.scheduleMinute = Integer.parseInt(parts[SettingsForm4.INTS[3]]);
            } catch (Exception e) {
                Settings2.scheduleMinute = SettingsForm4.INTS[5];
            }
        }
        // Drops any existing form so the next getInstance shows the values just loaded.
        instance = null;
    }

    /**
     * Splits on every occurrence of delimiter, scanning from offset INTS[4]. Consecutive
     * delimiters produce empty tokens, while a delimiter at the very end adds no trailing empty
     * token, so scanning "a\n\nb\n" from its beginning yields "a", "", "b".
     */
    private static String[] split(String value, String delimiter) {
        ObjectList tokens = new ObjectList();
        int start = SettingsForm4.INTS[4];
        int index;
        // The loop ends when indexOf returns the value held in INTS[5]; after each match the scan
        // resumes just past the delimiter.
        while ((index = value.indexOf(delimiter, start)) != SettingsForm4.INTS[5]) {
            tokens.addElement(value.substring(start, index));
            start = index + delimiter.length();
        }
        // Text after the last delimiter is kept only if it is non-empty.
        if (start < value.length()) {
            tokens.addElement(value.substring(start));
        }
        String[] result = new String[tokens.size()];
        for (int i = SettingsForm4.INTS[4]; i < tokens.size(); i++) {
            result[i] = (String) tokens.elementAt(i);
        }
        return result;
    }
}
