/*
 * Builds a settings form with one on/off choice bound to Game.soundEnabled and intTable[0] numeric
 * text fields bound to Game.values. Unlike the options screen, it is created anew through its
 * public constructor each time. Saving parses every field, stores the results in Game.values,
 * writes them to RMS as a semicolon-joined record and passes reloadAction to Game.rowCounts. Every
 * command returns to the main screen. The static block must unpack labels and constants before
 * construction, because field initializers index intTable.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Settings form with an on/off option and a row of numeric fields,
 * saved to RMS as "flag;value;value;...".
 *
 * Форма настроек: флажок и набор числовых полей, сохраняются в RMS.
 */
public final class PageSettingsForm extends Form implements CommandListener {
    /**
     * Supplies the field count, command types and priorities, indexes and the fallback value used
     * throughout the form.
     */
    private static int[] intTable;

    // Decodes an encrypted string; a wrong checksum gives an empty string.
    // Расшифровывает строку; при неверной контрольной сумме возвращает пустую строку.
    private static String decodeString(final byte[] data) {
        final int payloadLength = data.length - 2;
        final byte[] decoded = new byte[payloadLength];
        final byte[] key = {};
        for (int k = 0; k < payloadLength; k++) {
            // Each output byte is the data byte XORed with k*13 and one key byte, minus another
            // key byte, kept to 0..255.
            decoded[k] = (byte) ((data[k] & 0xff ^ k * 13 & 0xff ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);
        }
        int s = 0, h = 0;
        while (h < payloadLength) {
            // Mixes the decoded bytes into a 16-bit hash that the final two data bytes must match,
            // high byte first.
            s = s * 31 + (decoded[h] & 0xff) & 0xffff;
            h++;
        }
        if (s != ((data[payloadLength] & 0xff) << 8 | data[payloadLength + 1] & 0xff)) return "";
        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private final Command saveCommand, cancelCommand;
    private static String title;
    /**
     * The array is sized when the instance is created, so intTable must already be unpacked.
     */
    private final TextField[] pageFields = new TextField[intTable[0]];
    private final ChoiceGroup enabledGroup;
    private static String saveLabel;
    private static String fieldLabelPrefix;
    private static String cancelLabel;
    private static String enabledItemLabel;
    private static String fieldLabelSuffix;
    private static String storageKey;
    private static String encodedNumbers;
    private static String reloadAction;

    static {
        // Order matters: initNumbers reads encodedNumbers, which initStrings sets.
        initStrings();
        initNumbers();
    }

    public PageSettingsForm() {
        super(title);

        saveCommand = new Command(saveLabel, intTable[1], intTable[2]);
        cancelCommand = new Command(cancelLabel, intTable[3], intTable[4]);
        final int choiceType = intTable[4];
        final String[] items = new String[intTable[2]];
        items[intTable[5]] = enabledItemLabel;
        enabledGroup = new ChoiceGroup("", choiceType, items, null);
        // Only a true flag changes the selection; false keeps the ChoiceGroup default.
        if (Game.soundEnabled) {
            enabledGroup.setSelectedIndex(intTable[5], intTable[2] != 0);
        }
        append(enabledGroup);

        for (int i = intTable[5]; i < intTable[0]; i++) {
            // Missing stored values fall back to the default.
            // Отсутствующие сохранённые значения заменяются значением по умолчанию.
            final int value = Game.values != null && i < Game.values.length
                    ? Game.values[i] : intTable[6];
            // The label is the prefix, then the index offset by intTable[2], then the suffix.
            pageFields[i] = new TextField(fieldLabelPrefix + (i + intTable[2])
                    + fieldLabelSuffix, String.valueOf(value), intTable[7], intTable[4]);
            append(pageFields[i]);
        }
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(final Command c, final Displayable d) {
        // Only the save command writes anything; cancel just returns to the main screen.
        if (c == saveCommand) {
            Game.soundEnabled = enabledGroup.isSelected(intTable[5]);
            // Replaces a missing or too-short array with a fresh one large enough for every field.
            if (Game.values == null || Game.values.length < intTable[0]) {
                Game.values = new int[intTable[0]];
            }

            // Builds the record flag first, then ";value" per field; sound on with values 3 and 5
            // gives "1;3;5".
            final StringBuffer sb = new StringBuffer(Game.soundEnabled ? "1" : "0");
            for (int i = intTable[5]; i < intTable[0]; i++) {
                try {
                    // Trimmed text is parsed, so " 4 " becomes 4; input that fails to parse stores
                    // intTable[6].
                    Game.values[i] = Integer.parseInt(pageFields[i].getString().trim());
                } catch (Exception e) {
                    Game.values[i] = intTable[6];
                }
                sb.append(";").append(Game.values[i]);
            }
            RMS.save(storageKey, sb.toString());
            // Notifies the game only after the record is saved.
            Game.rowCounts(reloadAction);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Unpacks the constant table: four chars per int, high char first.
    // Распаковывает таблицу констант: четыре символа на одно число.
    private static void initNumbers() {
        final String encoded = encodedNumbers;
        // Uses whole groups of four chars; any trailing remainder is ignored.
        intTable = new int[encoded.length() / 4];
        for (int index = 0; index < intTable.length; index++) {
            intTable[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    /**
     * Each label is decoded once when the class loads; a checksum mismatch yields an empty string.
     */
    private static void initStrings() {
        title = decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        enabledItemLabel = decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
        fieldLabelPrefix = decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
        fieldLabelSuffix = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        reloadAction = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

}
