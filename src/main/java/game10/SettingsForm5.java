/*
 * Keeps a set of static filter settings (an on/off switch plus three flag-and-percent pairs),
 * offers a form to edit them, stores them, and applies them in isFiltered. Two static blocks run
 * in source order: the first decodes the labels, the storage key and the constant table, and the
 * second unpacks that table and sets the defaults. loadSettings replaces the defaults with stored
 * values. The constructor copies the current values into its widgets, and the save command reads
 * them back, writes them to storage and returns to the game canvas. isFiltered reads the same
 * static fields, so a save takes effect with no further call.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Форма настроек.
 */
public class SettingsForm5 extends Form implements CommandListener {

    /**
     * Shared by the form, loadSettings and isFiltered; when this is false, isFiltered skips all
     * three percent checks.
     */
    public static boolean filterEnabled;
    public static boolean firstEnabled;
    /**
     * A percentage: isFiltered multiplies it by 0.01, so 25 means a quarter of the participant's
     * indexIn.
     */
    public static int firstPercent;
    public static boolean secondEnabled;
    public static int secondPercent;
    public static boolean thirdEnabled;
    public static int thirdPercent;
    private ChoiceGroup modeChoices;
    private ChoiceGroup typeChoices;
    private TextField firstPercentField;
    private TextField secondPercentField;
    private TextField thirdPercentField;
    private Command saveCommand;
    
    /**
     * Filled only by initConstants, so any code reading it must run after the second static block.
     */
    private static int[] constantValues;

    /**
     * Record key used by both commandAction and loadSettings, so the saved record and the loaded
     * record are the same one.
     */
    private static String storageKey;

    private static String title;
    private static String modeLabel;
    private static String modeOptionOne;
    private static String modeOptionTwo;
    private static String typeLabel;
    private static String typeOptionOne;
    private static String typeOptionTwo;
    private static String typeOptionThree;
    private static String firstPercentLabel;
    private static String secondPercentLabel;
    private static String thirdPercentLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String logMessage;

    
    /**
     * Инициализирует экземпляр класса SettingsForm5.
     */
    public SettingsForm5() {
        // The widgets are filled from the static fields as they are at construction time; a form
        // built before loadSettings shows the defaults.
        super(title);
        // Array sizes and indices come from the constant table, so the slots filled here must
        // match the indices that commandAction and isFiltered read back.
        String[] modeOptions = new String[constantValues[0x1]];
        modeOptions[constantValues[0x2]] = modeOptionOne;
        modeOptions[constantValues[0x0]] = modeOptionTwo;
        modeChoices = new ChoiceGroup(modeLabel, constantValues[0x0], modeOptions, null);
        append(modeChoices);
        String[] typeOptions = new String[constantValues[0x3]];
        typeOptions[constantValues[0x2]] = typeOptionOne;
        typeOptions[constantValues[0x0]] = typeOptionTwo;
        typeOptions[constantValues[0x1]] = typeOptionThree;
        typeChoices = new ChoiceGroup(typeLabel, constantValues[0x1], typeOptions, null);
        append(typeChoices);
        // The starting text is the current percent, and the size limit and constraints come from
        // the same table entries for all three fields.
        firstPercentField = new TextField(firstPercentLabel, String.valueOf(firstPercent),
                constantValues[0x3], constantValues[0x1]);
        append(firstPercentField);
        secondPercentField = new TextField(secondPercentLabel, String.valueOf(secondPercent),
                constantValues[0x3], constantValues[0x1]);
        append(secondPercentField);
        thirdPercentField = new TextField(thirdPercentLabel, String.valueOf(thirdPercent),
                constantValues[0x3], constantValues[0x1]);
        append(thirdPercentField);
        saveCommand = new Command(saveLabel, constantValues[0x4], constantValues[0x5]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, constantValues[0x6], constantValues[0x5]));
        setCommandListener(this);
        // The selection is restored from filterEnabled; commandAction turns it back into a flag by
        // testing whether index 0 is selected.
        modeChoices.setSelectedIndex(filterEnabled ? constantValues[0x2] : constantValues[0x0],
                constantValues[0x0] != 0);
        // Each type flag goes to the same slot that commandAction reads with isSelected, so the
        // two stay paired.
        typeChoices.setSelectedIndex(constantValues[0x2], firstEnabled);
        typeChoices.setSelectedIndex(constantValues[0x0], secondEnabled);
        typeChoices.setSelectedIndex(constantValues[0x1], thirdEnabled);
    }
    
    /**
     * Собирает таблицу констант из строки: по четыре символа на одно число.
     */
        private static void initConstants() {
        String constantData = constantTable;
        // Any characters left over after the last full group of four are ignored; a 10-character
        // string gives 2 values.
        int constantCount = constantData.length() / 4;
        constantValues = new int[constantCount];

        for (int constantIndex = 0; constantIndex < constantCount; constantIndex++) {
            int byte0 = constantData.charAt(constantIndex * 4);
            int byte1 = constantData.charAt(constantIndex * 4 + 1);
            int byte2 = constantData.charAt(constantIndex * 4 + 2);
            int byte3 = constantData.charAt(constantIndex * 4 + 3);
            // Packs the four characters big-endian into one int: characters with codes 0, 0, 1, 2
            // give 258.
            constantValues[constantIndex] = (byte0 << 24 | byte1 << 16 | byte2 << 8 | byte3);
        }
    }
    /**
     * Проверяет, опустилось ли здоровье участника до порога в процентах, заданного в настройках.
     * @param particip - участник
     * @return - результат проверки
     */
    public static boolean isFiltered(AnimationState particip) {
        
        // A null participant skips every check and gets the same result as the fall-through at the
        // end.
        if (particip == null)
        {
            return constantValues[0x2] != 0;
        }
        else
        {
            if (filterEnabled)
            {
                // The three blocks are tried in order and the first one that matches returns; a
                // participant whose columnWidth matches none of them falls through to the end.
                if (particip.columnWidth == 0 && firstEnabled)
                {
                    // Uses floating division so small percents are not truncated: indexIn 200 with
                    // 25 percent gives a threshold of 50.0, and health 50 matches.
                    if (particip.health <= (particip.indexIn * (firstPercent / 100.0)))
                    {
                        return constantValues[0x0] != 0;
                    }
                }
                
                if (particip.columnWidth == constantValues[0x0] && secondEnabled)
                {
                    if (particip.health <= (particip.indexIn * (secondPercent / 100.0)))
                    {
                        return constantValues[0x0] != 0;
                    }
                }
                
                if (particip.columnWidth == constantValues[0x1] && thirdEnabled)
                {
                    if (particip.health <= (particip.indexIn * (thirdPercent / 100.0)))
                    {
                        return constantValues[0x0] != 0;
                    }
                }
            }
        } 
        
        // Reached when filtering is off, no enabled case matches, or health is above every
        // matching threshold.
        return constantValues[0x2] != 0;
    }

    /**
     * Расшифровывает строку; при несовпадении контрольной суммы возвращает пустую строку.
     */
    private static String decodeString(byte[] encoded) {
        // The last two bytes of the input hold the checksum and are not decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        // Ключ расшифровки строк (заглушка).
        byte[] key = new byte[16];
        for (int idx = 0; idx < length; idx++) {
            // Each byte is XORed with (idx * 13) & 255, then XORed with one key byte, then has
            // another key byte subtracted, and is masked back to 8 bits.
            int value = encoded[idx] & 255;
            value ^= (idx * 13) & 255;
            value ^= key[(idx * 7 + 3) & 15] & 255;
            value -= key[idx & 15] & 255;
            decoded[idx] = (byte) (value & 255);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; idx++) {
            // Running hash kept to 16 bits: decoded bytes 1 and 2 give 1 and then 1 * 31 + 2 = 33,
            // so the two trailer bytes must be 0 and 33.
            checksum = (checksum * 31 + (decoded[idx] & 255)) & 65535;
        }
        // The trailer is read big-endian, high byte first.
        int checksumExpected = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (checksum != checksumExpected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static {
        // This block must come before the one that calls initConstants, since that method reads
        // constantTable, which is set here.
        title = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        modeOptionOne = decodeString(new byte[] {});
        modeOptionTwo = decodeString(new byte[] {});
        typeLabel = decodeString(new byte[] {});
        typeOptionOne = decodeString(new byte[] { 69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94 });
        typeOptionTwo = decodeString(new byte[] {});
        typeOptionThree = decodeString(new byte[] {});
        firstPercentLabel = decodeString(new byte[] {});
        secondPercentLabel = decodeString(new byte[] {});
        thirdPercentLabel = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] { 75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120 });
        logMessage = decodeString(new byte[] {});
        constantTable = decodeString(new byte[] {});
    }

    /**
     * Has no initializer, so it keeps the value assigned in the first static block.
     */
    private static String constantTable;

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == saveCommand) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            try {
                // The flag is taken from the low bit of a table entry, chosen by whether the first
                // mode option is selected.
                filterEnabled = modeChoices.getSelectedIndex() == 0 ? ((constantValues[0x0] & 0x1) != 0)
                        : ((constantValues[0x2] & 0x1) != 0);
                firstEnabled = typeChoices.isSelected(constantValues[0x2]);
                secondEnabled = typeChoices.isSelected(constantValues[0x0]);
                thirdEnabled = typeChoices.isSelected(constantValues[0x1]);
                // A field that does not parse throws, so the flags already set here keep their new
                // values, the later percents keep their old ones, and nothing is saved.
                firstPercent = Integer.parseInt(firstPercentField.getString());
                secondPercent = Integer.parseInt(secondPercentField.getString());
                thirdPercent = Integer.parseInt(thirdPercentField.getString());
                // Four booleans and then three ints; loadSettings reads them back in this exact
                // order, so the two must change together.
                dataStream.writeBoolean(filterEnabled);
                dataStream.writeBoolean(firstEnabled);
                dataStream.writeBoolean(secondEnabled);
                dataStream.writeBoolean(thirdEnabled);
                dataStream.writeInt(firstPercent);
                dataStream.writeInt(secondPercent);
                dataStream.writeInt(thirdPercent);
                RMS.save(storageKey, byteStream.toByteArray());
                dataStream.flush();
                byteStream.flush();
                GameLoop.log(logMessage);
            } catch (Exception exception) {

            }
        }

        // Runs for every command, save or back, and even after a failed save, so the form always
        // closes.
        Display.getDisplay(GameMidlet.instance).setCurrent(
                GameCanvas.instance);

    }

    static void loadSettings() {
        byte[] data = RMS.load(storageKey);

        // With no stored record the defaults from the static block stay in place.
        if (data != null) {
            ByteArrayInputStream bytestream = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(bytestream);
            try {
                // If the record is shorter than expected, reading stops with an exception that is
                // ignored, and the fields already read keep their stored values.
                filterEnabled = stream.readBoolean();
                firstEnabled = stream.readBoolean();
                secondEnabled = stream.readBoolean();
                thirdEnabled = stream.readBoolean();
                firstPercent = stream.readInt();
                secondPercent = stream.readInt();
                thirdPercent = stream.readInt();
                stream.close();
                bytestream.close();
            }
            catch (Exception exception) {
            }
}
    }

    static {
        // Must run before the lines below, which read the table that it fills.
        initConstants();
        firstEnabled = constantValues[0x0] != 0;
        secondEnabled = constantValues[0x0] != 0;
        thirdEnabled = constantValues[0x0] != 0;
        filterEnabled = constantValues[0x2] != 0;
        // All three percents start from the same table entry.
        firstPercent = constantValues[0x7];
        secondPercent = constantValues[0x7];
        thirdPercent = constantValues[0x7];
    }
}
