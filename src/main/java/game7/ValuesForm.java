/*
 * Edits a sound switch and a fixed-length list of integers stored in Settings2.values. The static
 * block decodes the labels into STRINGS and unpacks INTS from STRINGS[8]; the field initializers
 * and the constructor read both tables, including INTS[0], which sets how many value fields exist.
 * Each construction builds a new form from the current Settings2 state, with no shared instance.
 * Save writes the switch and the values back to Settings2 and stores them in RMS as one
 * semicolon-separated record.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * UI form for editing numeric values or switches.
 */
public final class ValuesForm extends Form implements CommandListener {

    private final Command saveCommand = new Command(ValuesForm.STRINGS[1], ValuesForm.INTS[1], ValuesForm.INTS[2]);
    private final Command backCommand = new Command(ValuesForm.STRINGS[2], ValuesForm.INTS[3], ValuesForm.INTS[4]);
    private final ChoiceGroup toggleGroup;
    /**
     * One text field per value; INTS[0] fixes the count used by the constructor loop, the save
     * loop and the minimum size of Settings2.values.
     */
    private final TextField[] valueFields = new TextField[ValuesForm.INTS[0]];
    private static int[] INTS;
    private static final String[] STRINGS = new String[9];

    static {
        // initIntTable reads STRINGS[8], so the strings must be decoded first.
        initStrings();
        initIntTable();
    }

    public ValuesForm() {
        super(ValuesForm.STRINGS[0]);
        int choiceType = ValuesForm.INTS[4];
        String[] labels = new String[ValuesForm.INTS[2]];
        labels[ValuesForm.INTS[5]] = ValuesForm.STRINGS[3];
        toggleGroup = new ChoiceGroup("", choiceType, labels, null);
        // The toggle reflects soundEnabled through the entry at INTS[5], the same index read back
        // on save.
        if (Settings2.soundEnabled) {
            toggleGroup.setSelectedIndex(ValuesForm.INTS[5], ValuesForm.INTS[2] != 0);
        }
        append(toggleGroup);
        for (int i = ValuesForm.INTS[5]; i < ValuesForm.INTS[0]; i++) {
            // A null Settings2.values, or one shorter than the field count, gives the default
            // INTS[6] for each position it does not cover.
            int value = Settings2.values != null && i < Settings2.values.length ? Settings2.values[i] : ValuesForm.INTS[6];
            // Each label is STRINGS[4], then the position offset by INTS[2], then STRINGS[5].
            valueFields[i] = new TextField(ValuesForm.STRINGS[4] + (i + ValuesForm.INTS[2]) + ValuesForm.STRINGS[5],
                                           String.valueOf(value), ValuesForm.INTS[7], ValuesForm.INTS[4]);
            append(valueFields[i]);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            Settings2.soundEnabled = toggleGroup.isSelected(ValuesForm.INTS[5]);
            // The array is replaced before parsing so every index below INTS[0] can be written; a
            // longer existing array is kept and its extra entries stay as they were.
            if (Settings2.values == null || Settings2.values.length < ValuesForm.INTS[0]) {
                Settings2.values = new int[ValuesForm.INTS[0]];
            }
            // The record starts with "1" or "0" for the switch and appends ";" plus each value,
            // for example "1;5;0;12" for three values.
            StringBuffer buffer = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = ValuesForm.INTS[5]; i < ValuesForm.INTS[0]; i++) {
                try {
                    // Trimmed text is parsed; empty or non-numeric input stores INTS[6], the same
                    // default the constructor shows for missing values.
                    Settings2.values[i] = Integer.parseInt(valueFields[i].getString().trim());
                } catch (Exception e) {
                    Settings2.values[i] = ValuesForm.INTS[6];
                }
                buffer.append(";").append(Settings2.values[i]);
            }
            RMS.save(ValuesForm.STRINGS[6], buffer.toString());
            Settings2.logMessage(ValuesForm.STRINGS[7]);
        }
        // Save and Back both end by returning to the main screen; the form itself is not kept.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes a stored string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        int resultLength = data.length - 2;
        byte[] result = new byte[resultLength];
        byte[] key = {};
        for (int i = 0; i < resultLength; i++) {
            // XOR with (i * 13) and with the key byte at ((i * 7) + 3) & 15, then subtract the key
            // byte at i & 15; the cast to byte keeps only the low 8 bits, so no separate mask is
            // needed.
            result[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < resultLength; i++) {
            // 16-bit rolling checksum over the decoded bytes, compared below with the big-endian
            // value in the final two bytes; a mismatch returns an empty string.
            checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[resultLength] & 0xFF) << 8) | (data[resultLength + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(result, 0, resultLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each label is decoded from its own byte array in index order; STRINGS[8] must be set here
     * because initIntTable reads it next.
     */
    private static void initStrings() {
        byte[] data = new byte[21];
        data[1] = -70;
        data[2] = 94;
        data[3] = 80;
        data[4] = 15;
        data[5] = 21;
        data[6] = -64;
        data[7] = -111;
        data[8] = -117;
        data[9] = -84;
        data[10] = -77;
        data[11] = 106;
        data[12] = 72;
        data[13] = -37;
        data[14] = -4;
        data[15] = -104;
        data[16] = 87;
        data[17] = -86;
        data[18] = -4;
        data[19] = -64;
        data[20] = 105;
        STRINGS[0] = decodeString(data);
        STRINGS[1] = decodeString(new byte[] {});
        STRINGS[2] = decodeString(new byte[] {});
        data = new byte[22];
        data[1] = -70;
        data[2] = 95;
        data[3] = 60;
        data[4] = -37;
        data[5] = 65;
        data[6] = 45;
        data[7] = -57;
        data[8] = 93;
        data[9] = 82;
        data[10] = 97;
        data[11] = 77;
        data[12] = 100;
        data[13] = -113;
        data[14] = -13;
        data[15] = -88;
        data[16] = -93;
        data[17] = 37;
        data[18] = -36;
        data[19] = 91;
        data[20] = 39;
        STRINGS[3] = decodeString(data);
        data = new byte[11];
        data[0] = 9;
        data[1] = -39;
        data[2] = -11;
        data[3] = 120;
        data[4] = -38;
        data[5] = -82;
        data[7] = -17;
        data[8] = 56;
        data[9] = 100;
        data[10] = 94;
        STRINGS[4] = decodeString(data);
        STRINGS[5] = decodeString(new byte[] {});
        STRINGS[6] = decodeString(new byte[] {});
        STRINGS[7] = decodeString(new byte[] {});
        STRINGS[8] = decodeString(new byte[] {});
    }

    // Each group of four characters in the encoded string forms one 32-bit integer.
    private static void initIntTable() {
        String encoded = STRINGS[8];
        // Integer division drops any characters beyond the last full group of four.
        int rows = encoded.length() / 4;
        INTS = new int[rows];
        for (int i = 0; i < rows; i++) {
            // The first character of a group becomes the top byte, so characters 0, 0, 1, 2 give
            // 258.
            INTS[i] = (encoded.charAt(i * 4) << 24)
                      | (encoded.charAt((i * 4) + 1) << 16)
                      | (encoded.charAt((i * 4) + 2) << 8)
                      | encoded.charAt((i * 4) + 3);
        }
    }
}
