/*
 * Shows an options form with one choice item for Settings2.soundEnabled and intConstants[0]
 * numeric fields, one per slot of Settings2.values. The static block decodes labels and the int
 * table before unpacking intConstants, the same order rule as the other settings form. On the OK
 * command the form copies its values into Settings2, writes a semicolon-separated record through
 * RMS under storeKey and logs saveDoneMessage. Any command then returns to Screens.mainScreen; a
 * new form is built on each use, so it always starts from the current Settings2 values.
 */
package game10;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm
extends Form
implements CommandListener {
    private static int[] intConstants;
    private static int opaqueFlag;
    private final Command okCommand;
    private final Command cancelCommand;
    private final ChoiceGroup choiceGroup;
    /**
     * Field i edits Settings2.values[i].
     */
    private final TextField[] valueFields;
    private static String formTitle;
    private static String okLabel;
    private static String cancelLabel;
    private static String choiceLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String storeKey;
    private static String saveDoneMessage;
    private static String intTableData;

    static {
        OptionsForm.initStrings();
        OptionsForm.initIntConstants();
    }

    public OptionsForm() {
        super(formTitle);
        // Must be allocated before the loop below fills it.
        this.valueFields = new TextField[intConstants[0]];
        this.okCommand = new Command(okLabel, intConstants[1], intConstants[2]);
        this.cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[4]);
        int choiceType = intConstants[4];
        String[] choiceItems = new String[intConstants[2]];
        choiceItems[intConstants[5]] = choiceLabel;
        this.choiceGroup = new ChoiceGroup("", choiceType, choiceItems, null);
        if (Settings2.soundEnabled) {
            this.choiceGroup.setSelectedIndex(intConstants[5], intConstants[2] != 0);
        }
        this.append(this.choiceGroup);
        for (int i = intConstants[5]; i < intConstants[0]; ++i) {
            // A missing or too-short Settings2.values shows the default intConstants[6] for that
            // slot, so the form works before any values exist.
            int value = Settings2.values != null && i < Settings2.values.length ? Settings2.values[i] : intConstants[6];
            // The label number is the slot index offset by intConstants[2], placed between prefix
            // and suffix.
            this.valueFields[i] = new TextField(new StringBuilder(fieldLabelPrefix).append(i + intConstants[2]).append(fieldLabelSuffix).toString(), String.valueOf(value), intConstants[7], intConstants[4]);
            this.append(this.valueFields[i]);
        }
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    // Unpacks the int table: every four chars of the encoded string form one int.
    private static void initIntConstants() {
        if (opaqueFlag != OptionsForm.opaqueFlag) {
            OptionsForm.opaqueFlag = opaqueFlag;
        }
        String table = intTableData;
        int count = table.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            intConstants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != OptionsForm.opaqueFlag) {
            OptionsForm.opaqueFlag = opaqueFlag;
        }
        if (command == this.okCommand) {
            Settings2.soundEnabled = this.choiceGroup.isSelected(intConstants[5]);
            // A missing or shorter array is replaced by a fresh zero-filled one and old entries
            // are lost; a longer array is kept and its extra entries stay untouched.
            if (Settings2.values == null || Settings2.values.length < intConstants[0]) {
                Settings2.values = new int[intConstants[0]];
            }
            // Flag first, then ";value" per field: sound on with values 3 and 7 gives "1;3;7".
            StringBuffer record = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = intConstants[5]; i < intConstants[0]; ++i) {
                try {
                    Settings2.values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
                }
                catch (Exception exception) {
                    // Unparsable text uses the same default the constructor shows.
                    Settings2.values[i] = intConstants[6];
                }
                record.append(";").append(Settings2.values[i]);
            }
            RMS.writeRecord(storeKey, record.toString());
            Settings2.log(saveDoneMessage);
        }
        // Cancel leaves Settings2 and the stored record unchanged.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != OptionsForm.opaqueFlag) {
            OptionsForm.opaqueFlag = opaqueFlag;
        }
        // Same scheme as the other form's decoder: payload length excludes the two checksum bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; ++i) {
            // Hash stays within 16 bits so it can match the two stored checksum bytes.
            hash = hash * 31 + (decoded[i] & 255) & 65535;
        }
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
     * intTableData must be decoded here before initIntConstants reads it.
     */
    private static void initStrings() {
        if (opaqueFlag != OptionsForm.opaqueFlag) {
            OptionsForm.opaqueFlag = opaqueFlag;
        }
        formTitle = OptionsForm.decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
        okLabel = OptionsForm.decodeString(new byte[]{});
        cancelLabel = OptionsForm.decodeString(new byte[]{});
        choiceLabel = OptionsForm.decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
        fieldLabelPrefix = OptionsForm.decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
        fieldLabelSuffix = OptionsForm.decodeString(new byte[]{});
        storeKey = OptionsForm.decodeString(new byte[]{});
        saveDoneMessage = OptionsForm.decodeString(new byte[]{});
        intTableData = OptionsForm.decodeString(new byte[]{});
    }
}
