/*
 * A settings screen for one on/off choice and two whole numbers, held in Settings2.enabled,
 * Settings2.routeX and Settings2.scheduleMinute. The static initializer decodes every label and
 * then the int table that supplies command types, sizes, indices and the fallback number.
 * getInstance builds the form lazily from the current Settings2 values. Saving parses the fields,
 * stores a newline-separated record through RMS and logs a message, and loadSettings reads that
 * record back. Every command returns to the main screen and drops the cached form.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumberSettingsForm extends Form implements CommandListener {
    private static String eeLabel;
    private static String saveLabel;
    private static String storageKey;
    private static String backLabel;
    private static String efLabel;
    private static String flagLabel;
    private static String savedMessage;
    private static String titleText;
    /**
     * Decoded text whose characters initConstants packs four at a time into intConstants.
     */
    private static String constantsData;

    /**
     * Command types, priorities, array sizes, indices and the fallback number used below are all
     * read from this table, so their values depend on constantsData.
     */
    private static int[] intConstants;
    private static int opaqueFlag;

    static {
        // initStrings must run first, because initConstants reads constantsData, which initStrings
        // sets.
        initStrings();
        initConstants();
    }

    /**
     * Cached form; loadSettings and commandAction clear it so the next getInstance builds a new
     * form from current Settings2 values.
     */
    private static NumberSettingsForm instance;
    private final ChoiceGroup flagGroup;
    private final TextField eeField;
    private final TextField efField;
    /**
     * commandAction compares by identity against this object to tell Save from Back.
     */
    private final Command saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
    private final Command backCommand;

    private NumberSettingsForm() {
        super(titleText);
        backCommand = new Command(backLabel, intConstants[2], intConstants[3]);
        // Only the slot at intConstants[4] gets a label, and the same index is later used to read
        // and set the selection.
        String[] items = new String[intConstants[1]];
        items[intConstants[4]] = flagLabel;
        flagGroup = new ChoiceGroup("", intConstants[3], items, null);
        // The box starts unselected unless Settings2.enabled is true.
        if (Settings2.enabled) {
            flagGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        append(flagGroup);
        // A negative routeX is shown as "0": -1 shows "0", while 15 shows "15"; scheduleMinute
        // below gets the same treatment.
        eeField = new TextField(eeLabel, Settings2.routeX >= 0
                ? String.valueOf(Settings2.routeX) : "0",
                intConstants[2], intConstants[3]);
        append(eeField);
        efField = new TextField(efLabel, Settings2.scheduleMinute >= 0
                ? String.valueOf(Settings2.scheduleMinute) : "0",
                intConstants[2], intConstants[3]);
        append(efField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Unpacks four chars of the constants string into each int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        // Each int is char0<<24 | char1<<16 | char2<<8 | char3; for example the chars 0,0,1,2 give
        // 258. Characters past the last full group of four are ignored.
        String data = constantsData;
        int count = data.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        // The final two bytes are a big-endian checksum and are not part of the decoded text.
        int body = encoded.length - 2;
        byte[] out = new byte[body];
        byte[] k = {};
        for (int i = 0; i < body; i++) {
            out[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ k[(i * 7 + 3) & 0x0F] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        // Rolling hash with multiplier 31, kept to 16 bits; for decoded bytes {1, 2} it is 1, then
        // 31*1+2 = 33, so the trailing pair must be 0x00, 0x21.
        int hash = 0;
        for (int i = 0; i < body; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[body] & 0xFF) << 8) | (encoded[body + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion gives an empty string instead of an
        // exception.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(out, 0, body, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        // With no stored record, or an empty one, Settings2 keeps its current values.
        String data = RMS.load(storageKey);
        if (data == null || data.length() == 0) {
            return;
        }
        // The record is split back into the lines saveSettings wrote: flag, routeX,
        // scheduleMinute.
        String[] parts = split(data, "\n");
        // A record with too few lines is ignored as a whole, not applied in part.
        if (parts.length >= intConstants[2]) {
            // Only the exact text "1" enables the flag; anything else disables it.
            Settings2.enabled = "1".equals(parts[intConstants[4]]);
            try {
                Settings2.routeX = Integer.parseInt(parts[intConstants[1]]);
            } catch (Exception e) {
                // A line that does not parse as an int falls back to intConstants[5], the same
                // fallback saveSettings uses.
                Settings2.routeX = intConstants[5];
            }
            try {
                Settings2.scheduleMinute = Integer.parseInt(parts[intConstants[3]]);
            } catch (Exception e) {
                Settings2.scheduleMinute = intConstants[5];
            }
        }
        // Dropping the cached form makes the next one show the values just loaded.
        instance = null;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        // Only Save stores anything; Back leaves Settings2 as it was and discards the field edits.
        if (command == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        instance = null;
    }

    /**
     * Pieces are cut at each delimiter found from the current start. Text after the last delimiter
     * is added only when it is non-empty, so a trailing delimiter adds no empty piece, while two
     * adjacent delimiters do.
     */
    private static String[] split(String value, String delimiter) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        ObjectList list = new ObjectList();
        int start = intConstants[4];
        int idx;
        while ((idx = value.indexOf(delimiter, start)) != intConstants[5]) {
            list.addElement(value.substring(start, idx));
            start = idx + delimiter.length();
        }
        if (start < value.length()) {
            list.addElement(value.substring(start));
        }
        String[] result = new String[list.size()];
        for (int i = intConstants[4]; i < list.size(); i++) {
            result[i] = (String) list.elementAt(i);
        }
        return result;
    }

    /**
     * constantsData is decoded last; initConstants reads it right after this method.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        titleText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127,
                96, 65});
        eeLabel = decodeString(new byte[]{});
        efLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Reads the form into Settings2, then writes the record in the same order loadSettings
     * expects.
     */
    private void saveSettings() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        Settings2.enabled = flagGroup.isSelected(intConstants[4]);
        try {
            // Input is trimmed before parsing, so " 12 " reads as 12; text that does not parse
            // stores intConstants[5].
            Settings2.routeX = Integer.parseInt(eeField.getString().trim());
        } catch (Exception e) {
            Settings2.routeX = intConstants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(efField.getString().trim());
        } catch (Exception e) {
            Settings2.scheduleMinute = intConstants[5];
        }
        // A checked box with 12 and 30 is saved as "1\n12\n30".
        RMS.save(storageKey, (Settings2.enabled ? "1" : "0") + "\n" +
                Settings2.routeX + "\n" + Settings2.scheduleMinute);
        // Marks Settings2.dirty and then logs the saved message.
        Settings2.dirty = intConstants[5];
        Settings2.logMessage(savedMessage);
    }

    /**
     * Builds a form only when none is cached, so it shows Settings2 values as they stood when it
     * was built.
     */
    public static NumberSettingsForm getInstance() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        if (instance == null) {
            instance = new NumberSettingsForm();
        }
        return instance;
    }
}
