/*
 * Settings form that edits a sound flag in Settings2 plus a row of integer fields backed by
 * Settings2.values, and stores them through RMS. Each construction builds fresh widgets prefilled
 * from Settings2. The save command writes the widget values back into Settings2 and stores them as
 * one semicolon-separated record; either command then returns to the main screen. Field count,
 * indices and defaults come from intConstants, while the labels, storage key and message come from
 * the static initializer, which runs initStrings before initIntConstants.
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
 * Форма настройки: флажок и текстовые поля для каждого значения.
 */
public final class ValueForm extends Form implements CommandListener {
    private final Command saveCommand = new Command(saveLabel, intConstants[1], intConstants[2]);
    private final Command cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[4]);
    /**
     * There is one text field per value. The count intConstants[0] also bounds the save loop and
     * sets the minimum length of Settings2.values.
     */
    private final TextField[] fields = new TextField[intConstants[0]];
    private final ChoiceGroup flagChoice;

    public ValueForm() {
        super(title);

        int nFlags = intConstants[4];
        String[] flagOptions = new String[intConstants[2]];
        flagOptions[intConstants[5]] = choiceLabel;
        flagChoice = new ChoiceGroup("", nFlags, flagOptions, null);
        if (Settings2.soundEnabled) {
            flagChoice.setSelectedIndex(intConstants[5], intConstants[2] != 0);
        }
        append(flagChoice);

        for (int i = intConstants[5]; i < intConstants[0]; i++) {
            // When Settings2.values is null or too short, the absent slots show intConstants[6].
            int v = (Settings2.values != null && i < Settings2.values.length)
                ? Settings2.values[i] : intConstants[6];
            // Each label joins the prefix, the index plus intConstants[2], and the suffix.
            fields[i] = new TextField(fieldLabelPrefix + (i + intConstants[2]) + fieldLabelSuffix,
                String.valueOf(v), intConstants[7], intConstants[4]);
            append(fields[i]);
        }

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        byte[] bytes = new byte[21];
        { bytes[1] = -70; bytes[2] = 94; bytes[3] = 80; bytes[4] = 15; bytes[5] = 21; bytes[6] = -64; bytes[7] = -111; bytes[8] = -117; bytes[9] = -84; bytes[10] = -77; bytes[11] = 106; bytes[12] = 72; bytes[13] = -37; bytes[14] = -4; bytes[15] = -104; bytes[16] = 87; bytes[17] = -86; bytes[18] = -4; bytes[19] = -64; bytes[20] = 105; }
        title = decodeBytes(bytes);
        bytes = new byte[]{};
        saveLabel = decodeBytes(bytes);
        bytes = new byte[]{};
        cancelLabel = decodeBytes(bytes);
        bytes = new byte[22];
        { bytes[1] = -70; bytes[2] = 95; bytes[3] = 60; bytes[4] = -37; bytes[5] = 65; bytes[6] = 45; bytes[7] = -57; bytes[8] = 93; bytes[9] = 82; bytes[10] = 97; bytes[11] = 77; bytes[12] = 100; bytes[13] = -113; bytes[14] = -13; bytes[15] = -88; bytes[16] = -93; bytes[17] = 37; bytes[18] = -36; bytes[19] = 91; bytes[20] = 39; }
        choiceLabel = decodeBytes(bytes);
        bytes = new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94};
        fieldLabelPrefix = decodeBytes(bytes);
        bytes = new byte[]{};
        fieldLabelSuffix = decodeBytes(bytes);
        bytes = new byte[]{};
        storageKey = decodeBytes(bytes);
        bytes = new byte[]{};
        savedMessage = decodeBytes(bytes);
        bytes = new byte[]{};
        intConstantsData = decodeBytes(bytes);
    }

    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String choiceLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String storageKey;
    private static String savedMessage;

    private static int opaqueFlag;

    private static int[] intConstants;
    private static String intConstantsData;

    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        String s = intConstantsData;
        // Every four characters form one big-endian int; for example, 0, 0, 1, 2 gives 258.
        // Leftover characters are ignored.
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    private static String decodeBytes(byte[] data) {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        // The final two bytes hold the expected 16-bit checksum of the decoded payload, high byte
        // first.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)((((data[i] & 0xFF) ^ (13 * i & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF))
                - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            // This rolling hash computes h*31 + byte and keeps 16 bits; decoded bytes 1 and 2 give
            // 33.
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch returns an empty string rather than throwing.
        if (h != check) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Order matters here, because initIntConstants parses intConstantsData, which initStrings
        // decodes.
        initStrings();
        initIntConstants();
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) { /* no-op */ }
        if (c == saveCommand) {
            // Читаем значение флажка из ChoiceGroup
            Settings2.soundEnabled = flagChoice.isSelected(intConstants[5]);

            // A null or too-short array is replaced. A longer array is kept, and only its first
            // intConstants[0] entries are overwritten.
            if (Settings2.values == null || Settings2.values.length < intConstants[0]) {
                Settings2.values = new int[intConstants[0]];
            }
            // The record starts with the flag as 1 or 0, followed by each value prefixed with a
            // semicolon. For example, flag on with values 5 and 7 gives 1;5;7.
            StringBuffer sb = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = intConstants[5]; i < intConstants[0]; i++) {
                try {
                    // Trimmed text that fails to parse stores intConstants[6], the same default
                    // the constructor shows.
                    Settings2.values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    Settings2.values[i] = intConstants[6];
                }
                sb.append(";").append(Settings2.values[i]);
            }
            // Storage is written only on save. Unlike OptionsForm4, this path leaves
            // Settings2.dirty unchanged.
            RMS.write(storageKey, sb.toString());
            Settings2.showMessage(savedMessage);
        }
        // Cancel reaches this line without touching Settings2 or storage.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
