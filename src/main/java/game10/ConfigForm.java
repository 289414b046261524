/*
 * Builds and runs a single shared settings form whose choice item and two numeric text fields edit
 * Settings2.enabled, Settings2.routeX and Settings2.scheduleMinute. The static block first decodes
 * every label and the packed int table, then unpacks that table into intConstants, which nearly
 * every other statement indexes. saveSettings turns the form's values into a newline-separated
 * record stored through RMS under storeKey, and loadSettings reads that record back into
 * Settings2. After any command, control returns to Screens.mainScreen and the cached form is
 * dropped, so the next getInstance builds a new one from the current Settings2 values.
 */
package game10;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ConfigForm
extends Form
implements CommandListener {
    /**
     * Filled once in the static block; constructor, parsing and fallback values all read it by
     * index, so it must exist before any other member runs.
     */
    private static int[] intConstants;
    private static int opaqueFlag;
    private final TextField firstField;
    private final TextField secondField;
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup choiceGroup;
    private static ConfigForm instance;
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String storeKey;
    private static String saveDoneMessage;
    private static String intTableData;

    static {
        // Order matters: initIntConstants unpacks intTableData, which only initStrings assigns.
        ConfigForm.initStrings();
        ConfigForm.initIntConstants();
    }

    /**
     * Private so that getInstance is the only way to create the form; widgets take their starting
     * values from Settings2 at construction time only.
     */
    private ConfigForm() {
        super(formTitle);
        this.saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
        this.backCommand = new Command(backLabel, intConstants[2], intConstants[3]);
        int choiceType = intConstants[3];
        // The single choice label sits at index intConstants[4], the same index that
        // setSelectedIndex here and isSelected in saveSettings use.
        String[] choiceItems = new String[intConstants[1]];
        choiceItems[intConstants[4]] = choiceLabel;
        this.choiceGroup = new ChoiceGroup("", choiceType, choiceItems, null);
        if (Settings2.enabled) {
            this.choiceGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        this.append(this.choiceGroup);
        // A negative routeX is shown as "0" rather than as the number; intConstants[2] and [3]
        // serve as the field's maximum size and input constraints.
        this.append(this.firstField = new TextField(firstFieldLabel, Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0", intConstants[2], intConstants[3]));
        this.append(this.secondField = new TextField(secondFieldLabel, Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0", intConstants[2], intConstants[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    // Unpacks the int table: every four chars of the encoded string form one int.
    private static void initIntConstants() {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        String table = intTableData;
        // Leftover characters beyond a multiple of four are ignored, so a 9-char table yields 2
        // ints; each char is placed as one byte at shifts 24, 16, 8 and 0.
        int count = table.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            intConstants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        // The final two bytes are the checksum, not payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and a key byte at (i*7+3)&15, then
            // reduced by the key byte at i&15, all mod 256; both key indices are masked to 0..15.
            decoded[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling hash kept to 16 bits after every step: bytes 65, 66 give 65, then 65*31+66 =
            // 2081.
            hash = hash * 31 + (decoded[i] & 255) & 65535;
        }
        // Stored checksum is big-endian: high byte first.
        int checksum = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    /**
     * Reads the stored record and, if it has at least intConstants[2] lines, sets the flag from
     * the line at intConstants[4] being exactly "1" and parses routeX and scheduleMinute from the
     * lines at intConstants[1] and [3]. A missing or empty record leaves Settings2 and the cached
     * form untouched.
     */
    public static void loadSettings() {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        String record = RMS.readRecord(storeKey);
        if (record != null && record.length() != 0) {
            String[] parts = ConfigForm.splitString(record, "\n");
            if (parts.length >= intConstants[2]) {
                Settings2.enabled = "1".equals(parts[intConstants[4]]);
                try {
                    Settings2.routeX = Integer.parseInt(parts[intConstants[1]]);
                }
                catch (Exception exception) {
                    // An unparsable line falls back to intConstants[5], the same fallback
                    // saveSettings uses.
                    Settings2.routeX = intConstants[5];
                }
                try {
                    Settings2.scheduleMinute = Integer.parseInt(parts[intConstants[3]]);
                }
                catch (Exception exception) {
                    Settings2.scheduleMinute = intConstants[5];
                }
            }
            // Reached for any non-empty record, even one with too few lines.
            instance = null;
            return;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        // Any other command skips saving and only leaves the form.
        if (command == this.saveCommand) {
            this.saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Dropping the cached form makes the next getInstance show the values now in Settings2.
        instance = null;
    }

    /**
     * Pieces between adjacent separators are kept as empty strings, but text ending in the
     * separator adds no empty last piece.
     */
    private static String[] splitString(String text, String separator) {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        ObjectList objectList = new ObjectList();
        int start = intConstants[4];
        int end;
        while ((end = text.indexOf(separator, start)) != intConstants[5]) {
            objectList.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        if (start < text.length()) {
            objectList.addElement(text.substring(start));
        }
        String[] parts = new String[objectList.size()];
        for (int i = intConstants[4]; i < objectList.size(); ++i) {
            parts[i] = (String)objectList.elementAt(i);
        }
        return parts;
    }

    private static void initStrings() {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        formTitle = ConfigForm.decodeString(new byte[]{});
        saveLabel = ConfigForm.decodeString(new byte[]{});
        backLabel = ConfigForm.decodeString(new byte[]{});
        choiceLabel = ConfigForm.decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
        firstFieldLabel = ConfigForm.decodeString(new byte[]{});
        secondFieldLabel = ConfigForm.decodeString(new byte[]{});
        storeKey = ConfigForm.decodeString(new byte[]{});
        saveDoneMessage = ConfigForm.decodeString(new byte[]{});
        intTableData = ConfigForm.decodeString(new byte[]{});
    }

    private void saveSettings() {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        // Blank or non-numeric field text is stored as the intConstants[5] fallback.
        Settings2.enabled = this.choiceGroup.isSelected(intConstants[4]);
        try {
            Settings2.routeX = Integer.parseInt(this.firstField.getString().trim());
        }
        catch (Exception exception) {
            Settings2.routeX = intConstants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(this.secondField.getString().trim());
        }
        catch (Exception exception) {
            Settings2.scheduleMinute = intConstants[5];
        }
        // Written in the order flag, routeX, scheduleMinute, which loadSettings reads back by
        // index: enabled with 12 and 30 gives "1\n12\n30".
        String record = (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute;
        RMS.writeRecord(storeKey, record);
        Settings2.dirty = intConstants[5];
        Settings2.log(saveDoneMessage);
    }

    /**
     * Builds the form lazily; commandAction and loadSettings reset instance to null, so a later
     * call builds a fresh form.
     */
    public static ConfigForm getInstance() {
        if (opaqueFlag != ConfigForm.opaqueFlag) {
            ConfigForm.opaqueFlag = opaqueFlag;
        }
        if (instance == null) {
            instance = new ConfigForm();
        }
        return instance;
    }
}
