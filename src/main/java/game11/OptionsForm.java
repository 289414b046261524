/*
 * Builds a single shared options screen with one on/off choice and two numeric text fields, seeded
 * from Game.enabled, Game.routeX and Game.scheduleMinute. The static initializer must finish
 * before any instance exists, because the labels and the constant table it fills feed the field
 * initializers and the constructor. loadSettings copies newline-separated RMS text into the Game
 * fields. saveSettings writes the edited values back in the same three-line layout. Both
 * loadSettings and commandAction clear the cached instance, so the next getInstance call rebuilds
 * the form from the current Game values.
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
 * Singleton options screen: an on/off option and two numeric values,
 * saved to RMS one per line.
 *
 * Экран настроек: хранит параметры между запусками.
 */
public final class OptionsForm extends Form implements CommandListener {
    /**
     * Holds the unpacked constants used for command types, priorities, array sizes, indexes and
     * the fallback number; every read of it depends on initNumbers having run first.
     */
    private static int[] intTable;

    // Decodes an encrypted string; a wrong checksum gives an empty string.
    // Расшифровывает строку; при неверной контрольной сумме возвращает пустую строку.
    private static String decodeString(final byte[] data) {
        final int payloadLength = data.length - 2;
        final byte[] decoded = new byte[payloadLength];
        final byte[] key = {};
        for (int k = 0; k < payloadLength; k++) {
            // XORs each data byte with k*13 and with one key byte, then subtracts a second key
            // byte, masking to 0..255 so wraparound stays within one byte.
            decoded[k] = (byte) ((data[k] & 0xff ^ k * 13 & 0xff ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);
        }
        int s = 0, h = 0;
        while (h < payloadLength) {
            // Keeps a 16-bit rolling hash: for decoded bytes {1, 2}, s goes 1 then 1*31+2 = 33.
            s = s * 31 + (decoded[h] & 0xff) & 0xffff;
            h++;
        }
        // Compares the hash with the last two data bytes read big-endian; for the hash 33 above,
        // those bytes must be 0x00 and 0x21.
        if (s != ((data[payloadLength] & 0xff) << 8 | data[payloadLength + 1] & 0xff)) return "";
        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String title;
    private static String firstFieldLabel;
    private final TextField firstValueField;
    private static String secondFieldLabel;
    private final TextField secondValueField;
    private final Command backCommand;
    private static OptionsForm instance;
    private final ChoiceGroup enabledGroup;
    private static String okLabel;
    private static String backLabel;
    private static String enabledItemLabel;
    /**
     * Runs during construction, after the static block has filled okLabel and intTable.
     */
    private final Command okCommand = new Command(okLabel, intTable[0], intTable[1]);
    private static String encodedNumbers;
    private static String reloadAction;
    private static String storageKey;

    static {
        // Strings go first because initNumbers unpacks encodedNumbers, which initStrings sets.
        initStrings();
        initNumbers();
    }

    /**
     * Private, so screens are obtained only through getInstance.
     */
    private OptionsForm() {
        super(title);

        backCommand = new Command(backLabel, intTable[2], intTable[3]);
        final int choiceType = intTable[3];
        final String[] items = new String[intTable[1]];
        items[intTable[4]] = enabledItemLabel;
        enabledGroup = new ChoiceGroup("", choiceType, items, null);
        // Marks the option only when it is on; otherwise the ChoiceGroup keeps its default
        // selection.
        if (Game.enabled) {
            enabledGroup.setSelectedIndex(intTable[4], intTable[1] != 0);
        }
        append(enabledGroup);

        // Shows a negative routeX as "0" rather than as a minus value.
        firstValueField = new TextField(firstFieldLabel,
                Game.routeX >= 0 ? String.valueOf(Game.routeX) : "0", intTable[2], intTable[3]);
        append(firstValueField);

        secondValueField = new TextField(secondFieldLabel,
                Game.scheduleMinute >= 0 ? String.valueOf(Game.scheduleMinute) : "0", intTable[2], intTable[3]);
        append(secondValueField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Unpacks the constant table: four chars per int, high char first.
    // Распаковывает таблицу констант: четыре символа на одно число.
    private static void initNumbers() {
        final String encoded = encodedNumbers;
        // Integer division drops any leftover chars beyond a whole group of four.
        intTable = new int[encoded.length() / 4];
        for (int index = 0; index < intTable.length; index++) {
            // For example, chars 0, 0, 1, 2 give (1<<8)|2 = 258.
            intTable[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    /**
     * Lazy creation, so the form reads the Game values current at its first request after a reset.
     */
    public static OptionsForm getInstance() {
        if (instance == null) {
            instance = new OptionsForm();
        }
        return instance;
    }

    /**
 * Loads saved values; numbers that cannot be parsed fall back to the default.
 *
 * Читает сохранённые значения; неразобранные числа заменяются значением по умолчанию.
 */
public static void loadSettings() {
        final String data = RMS.load(storageKey);
        // Missing or empty data returns early and leaves the Game values and the cached instance
        // untouched.
        if (data == null || data.length() == 0) {
            return;
        }

        final String[] parts = split(data, "\n");
        // Records with too few lines are ignored entirely rather than applied in part.
        if (parts.length >= intTable[2]) {
            // Any text other than exactly "1", including "true" or " 1", counts as off.
            Game.enabled = "1".equals(parts[intTable[4]]);
            try {
                Game.routeX = Integer.parseInt(parts[intTable[1]]);
            } catch (Exception e) {
                Game.routeX = intTable[5];
            }
            try {
                Game.scheduleMinute = Integer.parseInt(parts[intTable[3]]);
            } catch (Exception e) {
                Game.scheduleMinute = intTable[5];
            }
        }
        // Drops the cached form so it is rebuilt with the newly loaded values.
        instance = null;
    }

    @Override
    public void commandAction(final Command c, final Displayable d) {
        // Any other command, including back, leaves the Game values and storage unchanged.
        if (c == okCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Cleared after leaving the screen, so reopening starts from the saved values rather than
        // from unsaved edits.
        instance = null;
    }

    private void saveSettings() {
        Game.enabled = enabledGroup.isSelected(intTable[4]);
        try {
            // Trimming lets " 7 " parse as 7; blank or non-numeric input falls back to
            // intTable[5].
            Game.routeX = Integer.parseInt(firstValueField.getString().trim());
        } catch (Exception e) {
            Game.routeX = intTable[5];
        }
        try {
            Game.scheduleMinute = Integer.parseInt(secondValueField.getString().trim());
        } catch (Exception e) {
            Game.scheduleMinute = intTable[5];
        }
        // Writes three lines in the order flag, routeX, scheduleMinute; for example, on, 12 and 30
        // becomes "1\n12\n30".
        RMS.save(storageKey, (Game.enabled ? "1" : "0") + "\n" + Game.routeX + "\n" + Game.scheduleMinute);
        Game.dirty = intTable[5];
        // Runs only after the values are stored and Game.dirty is set, passing reloadAction to
        // Game.rowCounts.
        Game.rowCounts(reloadAction);
    }

    private static String[] split(final String s, final String sep) {
        // Splits on every occurrence of sep; a trailing empty part is dropped.
        // Делит строку по каждому вхождению sep; пустой хвост отбрасывается.
        final ObjectList parts = new ObjectList();
        // Scanning begins at index intTable[4]; each match adds the text before it and moves start
        // past the separator.
        int start = intTable[4];
        while (true) {
            final int idx = s.indexOf(sep, start);
            // The loop stops when indexOf returns the value held in intTable[5].
            if (idx == intTable[5]) {
                break;
            }
            parts.addElement(s.substring(start, idx));
            start = idx + sep.length();
        }
        // Empty pieces between adjacent separators are kept, so "a\n\nb" gives "a", "", "b".
        if (start < s.length()) {
            parts.addElement(s.substring(start));
        }
        final String[] result = new String[parts.size()];
        for (int i = intTable[4]; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    /**
     * Decodes each label once at class load; any entry that fails its checksum becomes an empty
     * string.
     */
    private static void initStrings() {
        title = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        enabledItemLabel = decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
        firstFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        reloadAction = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

}
