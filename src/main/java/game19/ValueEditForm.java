/*
 * Edits a sound flag and a set number of integer values held in Settings, and saves them to the
 * record store. The static block assigns the labels and then unpacks numericConstants from
 * constantsData, which the field initializers and every method index. Each construction builds a
 * new form whose flag and text fields start from Settings.soundEnabled and Settings.values. On
 * Save, commandAction copies the controls back into Settings, writes one semicolon-separated
 * record and logs it, and any command then returns to the main screen.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ValueEditForm extends Form implements CommandListener {
    private static int opaqueFlag;
    private final Command saveCommand = new Command(saveLabel, numericConstants[1], numericConstants[2]);
    private final Command backCommand = new Command(cancelLabel, numericConstants[3], numericConstants[4]);
    /**
     * One text field per value; numericConstants[0] is both this array's length and the loop bound
     * in the constructor and in commandAction.
     */
    private final TextField[] valueFields = new TextField[numericConstants[0]];
    private final ChoiceGroup flagGroup;

    // Integer constants unpacked at class load from constantsData
    private static int[] numericConstants;

    static {
        // Order matters: decodeIntTable reads constantsData, which initStrings assigns.
        initStrings();
        decodeIntTable();
    }

    public ValueEditForm() {
        super(title);

        int style = numericConstants[4];
        String[] items = new String[numericConstants[2]];
        items[numericConstants[5]] = flagOptionLabel;
        flagGroup = new ChoiceGroup("", style, items, null);
        // The flag item starts selected only when Settings.soundEnabled is set.
        if (Settings.soundEnabled) flagGroup.setSelectedIndex(numericConstants[5], numericConstants[2] != 0);
        append(flagGroup);

        for (int i = numericConstants[5]; i < numericConstants[0]; i++) {
            // When Settings.values is null or shorter than the field count, the missing entries
            // show numericConstants[6].
            int stored = (Settings.values != null && i < Settings.values.length)
                    ? Settings.values[i]
                    : numericConstants[6];

            // Each label is the prefix, then the index plus numericConstants[2], then the suffix;
            // numericConstants[7] and [4] are the TextField maximum size and constraints.
            valueFields[i] = new TextField(
                    fieldLabelPrefix + (i + numericConstants[2]) + fieldLabelSuffix,
                    String.valueOf(stored),
                    numericConstants[7],
                    numericConstants[4]
            );
            append(valueFields[i]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Each group of four chars in constantsData forms one big-endian int
    private static void decodeIntTable() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        String raw = constantsData;
        int count = raw.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; i++) {
            // For example, chars 0, 0, 0, 5 give 5; a trailing group shorter than four chars is
            // dropped by the division above.
            numericConstants[i] =
                    raw.charAt(i * 4) << 24 |
                            raw.charAt(i * 4 + 1) << 16 |
                            raw.charAt(i * 4 + 2) << 8 |
                            raw.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        if (command == saveCommand) {
            Settings.soundEnabled = flagGroup.isSelected(numericConstants[5]);
            // A null or too-short array is replaced by a new zeroed one of the field count, so its
            // earlier contents are lost before the fields refill it.
            if (Settings.values == null || Settings.values.length < numericConstants[0]) {
                Settings.values = new int[numericConstants[0]];
            }
            // The record starts with "1" or "0" for the flag and adds each value after a ";", so
            // flag on with values 10 and 20 becomes "1;10;20".
            StringBuffer sb = new StringBuffer(Settings.soundEnabled ? "1" : "0");
            for (int i = numericConstants[5]; i < numericConstants[0]; i++) {
                try {
                    // Empty or non-numeric input stores numericConstants[6], the same default the
                    // constructor shows.
                    Settings.values[i] = Integer.parseInt(
                            valueFields[i].getString().trim()
                    );
                } catch (Exception e) {
                    Settings.values[i] = numericConstants[6];
                }
                sb.append(";").append(Settings.values[i]);
            }
            RMS.write(recordKey, sb.toString());
            Settings.log(savedMessage);
        }
        // Every command, Cancel included, returns to the main screen; this form is not cached, so
        // unsaved edits are lost.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // The last two bytes of src hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] src) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // The last two bytes hold the checksum, so only src.length - 2 bytes are decoded and then
        // checked.
        int dataLen = src.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            int v = src[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k3 = key[i & 0x0F] & 0xFF;
            data[i] = (byte) ((v ^ k1 ^ k2) - k3);
        }
        int expChk = 0;
        for (int i = 0; i < dataLen; i++) {
            // Each step multiplies by 31, adds the next byte and keeps the low 16 bits.
            expChk = (expChk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int gotChk = ((src[dataLen] & 0xFF) << 8) | (src[dataLen + 1] & 0xFF);
        if (expChk != gotChk) return "";

        try {
            // An encoding failure returns "", just as a checksum mismatch does.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // Assigns every label, the record key and constantsData, which decodeIntTable depends on.
        title = decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        flagOptionLabel = decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
        fieldLabelPrefix = decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
        fieldLabelSuffix = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * These fields have no initializers, so declaring them after the static block keeps the values
     * initStrings assigned.
     */
    private static String title, saveLabel, fieldLabelPrefix, fieldLabelSuffix, cancelLabel, flagOptionLabel;
    private static String recordKey;
    private static String savedMessage, constantsData;
}
