/*
 * Builds a settings form with one choice item and a row of numeric text fields, filled from
 * Settings2.soundEnabled and Settings2.values. The number of fields comes from constants[0]. The
 * static block decodes labels with decodeString and then unpacks the integer table that the
 * constructor and commandAction index for sizes, indices and defaults. On save, the flag and the
 * parsed numbers go into Settings2, are stored as one semicolon-joined record through RMS, and
 * savedMessage is reported. Every command then returns to the main screen.
 */
package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Форма с флажком и набором числовых полей, сохраняемых в хранилище.
 */
public final class ValuesForm extends Form implements CommandListener {

    private static int unusedFlag;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String flagItemLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String recordKey;
    private static String savedMessage;
    private static String constantsData;
    /**
     * Unpacked by initConstants after initStrings; sizes, indices, field limits and the default
     * value all come from here.
     */
    private static int[] constants;
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup flagGroup;
    /**
     * One field per value, using the same index as Settings2.values.
     */
    private final TextField[] valueFields;

    /**
     * Must run before initConstants, which reads the constantsData assigned at the end of this
     * method.
     */
    private static void initStrings() {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
byte[] tmp0 = new byte[21];
        tmp0[1] = (byte)-70;
        tmp0[2] = (byte)94;
        tmp0[3] = (byte)80;
        tmp0[4] = (byte)15;
        tmp0[5] = (byte)21;
        tmp0[6] = (byte)-64;
        tmp0[7] = (byte)-111;
        tmp0[8] = (byte)-117;
        tmp0[9] = (byte)-84;
        tmp0[10] = (byte)-77;
        tmp0[11] = (byte)106;
        tmp0[12] = (byte)72;
        tmp0[13] = (byte)-37;
        tmp0[14] = (byte)-4;
        tmp0[15] = (byte)-104;
        tmp0[16] = (byte)87;
        tmp0[17] = (byte)-86;
        tmp0[18] = (byte)-4;
        tmp0[19] = (byte)-64;
        tmp0[20] = (byte)105;
        title = decodeString(tmp0);
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
byte[] tmp3 = new byte[22];
        tmp3[1] = (byte)-70;
        tmp3[2] = (byte)95;
        tmp3[3] = (byte)60;
        tmp3[4] = (byte)-37;
        tmp3[5] = (byte)65;
        tmp3[6] = (byte)45;
        tmp3[7] = (byte)-57;
        tmp3[8] = (byte)93;
        tmp3[9] = (byte)82;
        tmp3[10] = (byte)97;
        tmp3[11] = (byte)77;
        tmp3[12] = (byte)100;
        tmp3[13] = (byte)-113;
        tmp3[14] = (byte)-13;
        tmp3[15] = (byte)-88;
        tmp3[16] = (byte)-93;
        tmp3[17] = (byte)37;
        tmp3[18] = (byte)-36;
        tmp3[19] = (byte)91;
        tmp3[20] = (byte)39;
        flagItemLabel = decodeString(tmp3);
byte[] tmp4 = new byte[11];
        tmp4[0] = (byte)9;
        tmp4[1] = (byte)-39;
        tmp4[2] = (byte)-11;
        tmp4[3] = (byte)120;
        tmp4[4] = (byte)-38;
        tmp4[5] = (byte)-82;
        tmp4[7] = (byte)-17;
        tmp4[8] = (byte)56;
        tmp4[9] = (byte)100;
        tmp4[10] = (byte)94;
        fieldLabelPrefix = decodeString(tmp4);
        fieldLabelSuffix = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Собирает целые константы из строки, по четыре символа на значение.
     */
    private static void initConstants() {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        String encoded = constantsData;
        // Four chars per int, highest first; a string of 10 chars yields two values and drops the
        // last two chars.
        constants = new int[encoded.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (int)encoded.charAt(i * 4) << 24 |
                           (int)encoded.charAt(i * 4 + 1) << 16 |
                           (int)encoded.charAt(i * 4 + 2) << 8 |
                           (int)encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Расшифровывает строку; последние два байта — контрольная сумма.
     * При несовпадении суммы возвращает пустую строку.
     */
    private static String decodeString(byte[] encoded) {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        // The last two bytes are the big-endian checksum and are not part of the decoded text.
        int len = encoded.length - 2;
        byte[] ks = {};
        byte[] decoded = new byte[len];
        for (int i = 0; i < len; i++) {
            int a1 = encoded[i] & 0xFF;
            int a2 = (i * 13)       & 0xFF;
            int a3 = ks[(i * 7 + 3) & 0x0F] & 0xFF;
            int a4 = ks[i         & 0x0F] & 0xFF;
            // Position mask and first key byte are XORed in, then the second key byte is
            // subtracted, all modulo 256.
            decoded[i] = (byte)((a1 ^ a2 ^ a3) - a4 & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len]     & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // The decoded bytes must hash to the stored 16-bit value, or the label becomes empty.
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        initConstants();
    }

    /**
     * Public, and unlike OptionsForm4 each call builds a new form from the current Settings2
     * values.
     */
    public ValuesForm() {
        super(title);

        saveCommand = new Command(saveLabel, constants[1], constants[2]);
        backCommand = new Command(backLabel, constants[3], constants[4]);

        String[] labels = new String[constants[2]];
        labels[constants[5]] = flagItemLabel;
        flagGroup = new ChoiceGroup("", constants[4], labels, null);
        // The item starts selected only when soundEnabled is on.
        if (Settings2.soundEnabled) {
            flagGroup.setSelectedIndex(constants[5], constants[2] != 0);
        }
        append(flagGroup);

        valueFields = new TextField[constants[0]];
        for (int i = constants[5]; i < constants[0]; i++) {
            // Uses the stored value when Settings2.values has an entry at i. A null or shorter
            // array falls back to constants[6], so an older record with fewer values still fills
            // every field.
            int defaultValue = (Settings2.values != null && i < Settings2.values.length)
                    ? Settings2.values[i]
                    : constants[6];
            // Label is the prefix, the index shifted by constants[2], then the suffix; with an
            // offset of 1, field 0 is labelled 1.
            valueFields[i] = new TextField(
                fieldLabelPrefix + (i + constants[2]) + fieldLabelSuffix,
                String.valueOf(defaultValue),
                constants[7],
                constants[4]
            );
            append(valueFields[i]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Обрабатывает команды сохранения и возврата.
     *
     * @param command  команда
     * @param displayable текущий дисплей
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        if (command == saveCommand) {
            Settings2.soundEnabled = flagGroup.isSelected(constants[5]);
            // Reallocates only when the array is missing or too short; the new array starts empty,
            // but the loop below rewrites every slot below constants[0].
            if (Settings2.values == null || Settings2.values.length < constants[0]) {
                Settings2.values = new int[constants[0]];
            }
            // The record starts with the flag as 1 or 0, and each value follows after a semicolon;
            // flag on with 5 and 7 gives "1;5;7".
            StringBuffer buffer = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = constants[5]; i < constants[0]; i++) {
                try {
                    Settings2.values[i] = Integer.parseInt(valueFields[i].getString().trim());
                } catch (Exception e) {
                    // Unparsable input stores constants[6], the same default the constructor shows
                    // for a missing value.
                    Settings2.values[i] = constants[6];
                }
                buffer.append(";").append(Settings2.values[i]);
            }
            RMS.saveString(recordKey, buffer.toString());
            Settings2.rowCounts(savedMessage);
        }
        // Runs for every command, so back returns without saving.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
