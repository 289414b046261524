/*
 * Builds a settings form with one choice item and two numeric text fields, mirrors them to and
 * from static fields of Settings2, and stores them as one newline-separated record through RMS.
 * The static block sets the label strings with decodeString first and then unpacks the integer
 * table. That table supplies command types, priorities, indices, sizes and fallback values, so
 * every later method depends on that order. getInstance lazily creates one shared form.
 * loadSettings and commandAction reset that cached form to null, so the next getInstance builds it
 * again from the current Settings2 values.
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
 * Форма с флажком и двумя числовыми полями, сохраняемыми в хранилище.
 */
public final class OptionsForm4 extends Form implements CommandListener {

    private static int unusedFlag;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String flagItemLabel;
    private static String lowFieldLabel;
    private static String highFieldLabel;
    private static String recordKey;
    private static String savedMessage;
    private static String constantsData;
    /**
     * Filled by initConstants and read everywhere as command types, priorities, array sizes, list
     * indices and fallback numbers, so it must be ready before any constructor or static method
     * runs.
     */
    private static int[] constants;
    /**
     * Form returned by getInstance; cleared after loading and after leaving the form, so text
     * typed but not saved is not shown again.
     */
    private static OptionsForm4 instance;

    private final Command saveCommand;
    private final Command backCommand;

    private final ChoiceGroup flagGroup;
    private final TextField lowField;
    private final TextField highField;

    /**
     * Called from the static block before initConstants, because initConstants reads the
     * constantsData value assigned here.
     */
    private static void initStrings() {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        flagItemLabel = decodeString(new byte[]{(byte) 0, (byte) 18, (byte) -88, (byte) -20, (byte) -46, (byte) 93, (byte) 116, (byte) 45, (byte) 88, (byte) -30, (byte) -24, (byte) -101, (byte) -97, (byte) -119, (byte) 127, (byte) 96, (byte) 65});
        lowFieldLabel = decodeString(new byte[]{});
        highFieldLabel = decodeString(new byte[]{});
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
        // Each int takes four chars, highest first, and leftover chars beyond a multiple of four
        // are ignored; chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
        constants = new int[encoded.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (int) encoded.charAt(i * 4) << 24
                    | (int) encoded.charAt(i * 4 + 1) << 16
                    | (int) encoded.charAt(i * 4 + 2) << 8
                    | (int) encoded.charAt(i * 4 + 3);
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
        // The last two bytes hold a big-endian 16-bit checksum, so len counts only the payload
        // bytes.
        int len = encoded.length - 2;
        byte[] ks = {};
        byte[] decoded = new byte[len];
        for (int i = 0; i < len; i++) {
            int a1 = encoded[i] & 0xFF;
            int a2 = (i * 13) & 0xFF;
            int a3 = ks[(i * 7 + 3) & 0x0F] & 0xFF;
            int a4 = ks[i & 0x0F] & 0xFF;
            // Each payload byte is XORed with a position mask (i*13 mod 256, for example 26 at
            // i=2) and one key byte, then a second key byte is subtracted modulo 256.
            decoded[i] = (byte) ((a1 ^ a2 ^ a3) - a4 & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash, multiplied by 31 and truncated to 16 bits so it can be compared with
            // the two trailing bytes.
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch gives an empty label instead of garbled text.
        if (sum != expected) {
            return "";
        }
        try {
            // The payload is read as UTF-8; an encoding failure also yields an empty string.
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
     * Private, so forms are created only through getInstance.
     */
    private OptionsForm4() {
        super(title);
        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        backCommand = new Command(backLabel, constants[2], constants[3]);

        // The label array length and the one filled slot both come from the table; constants[3] is
        // passed as the ChoiceGroup type.
        String[] labels = new String[constants[1]];
        labels[constants[4]] = flagItemLabel;
        flagGroup = new ChoiceGroup("", constants[3], labels, null);
        // The item is preselected only when the stored flag is on; otherwise the ChoiceGroup keeps
        // its initial state.
        if (Settings2.enabled) {
            flagGroup.setSelectedIndex(constants[4], constants[1] != 0);
        }
        append(flagGroup);

        // A negative stored value is shown as 0, so the field never starts with a minus sign; its
        // maximum size and constraints come from constants[2] and constants[3].
        lowField = new TextField(lowFieldLabel, Settings2.routeX >= 0
                ? String.valueOf(Settings2.routeX)
                : "0", constants[2], constants[3]);
        append(lowField);

        highField = new TextField(highFieldLabel, Settings2.scheduleMinute >= 0
                ? String.valueOf(Settings2.scheduleMinute)
                : "0", constants[2], constants[3]);
        append(highField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Загружает настройки из хранилища.
     */
    public static void loadSettings() {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        // When nothing is stored, or the record is empty, Settings2 is left untouched and the
        // cached form is kept.
        String stored = RMS.loadString(recordKey);
        if (stored == null || stored.length() == 0) {
            return;
        }
        String[] parts = splitLines(stored, "\n");
        // A record with fewer parts than constants[2] changes nothing; the flag is true only for
        // an exact "1".
        if (parts.length >= constants[2]) {
            Settings2.enabled = "1".equals(parts[constants[4]]);
            try {
                // A part that is not a number falls back to constants[5] instead of stopping the
                // load.
                Settings2.routeX = Integer.parseInt(parts[constants[1]]);
            } catch (Exception e) {
                Settings2.routeX = constants[5];
            }
            try {
                Settings2.scheduleMinute = Integer.parseInt(parts[constants[3]]);
            } catch (Exception e) {
                Settings2.scheduleMinute = constants[5];
            }
        }
        // Drops the cached form so the next getInstance shows the values just loaded.
        instance = null;
    }

    /**
     * Обрабатывает команды сохранения и возврата.
     */
    @Override
    public void commandAction(Command c, Displayable d) {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        // Only the save command stores anything; any other command returns without saving and
        // discards the edits.
        if (c == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        instance = null;
    }

    private void saveSettings() {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        // Reads the flag from the same item index the constructor used.
        Settings2.enabled = flagGroup.isSelected(constants[4]);
        try {
            Settings2.routeX = Integer.parseInt(lowField.getString().trim());
        } catch (Exception e) {
            Settings2.routeX = constants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(highField.getString().trim());
        } catch (Exception e) {
            Settings2.scheduleMinute = constants[5];
        }
        // The layout matches what loadSettings splits: the flag as 1 or 0, then the two numbers,
        // separated by newlines, for example "1\n12\n30".
        RMS.saveString(recordKey,
                (Settings2.enabled ? "1" : "0")
                        + "\n"
                        + Settings2.routeX
                        + "\n"
                        + Settings2.scheduleMinute);
        // Runs only after the record has been written; savedMessage is passed to rowCounts.
        Settings2.dirty = constants[5];
        Settings2.rowCounts(savedMessage);
    }

    public static OptionsForm4 getInstance() {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        // The static block has already filled labels and constants by this point, because class
        // initialization runs it first.
        if (instance == null) {
            instance = new OptionsForm4();
        }
        return instance;
    }

    /**
     * Cuts s at each delim, starting from index constants[4], until indexOf returns constants[5].
     * Empty pieces between neighbouring delimiters are kept. Text after the last delimiter is
     * added only if it is non-empty.
     */
    private static String[] splitLines(String s, String delim) {
        int obf = unusedFlag;
        if (obf != unusedFlag) {
            obf += unusedFlag;
        }
        ObjectList tmp = new ObjectList();
        int start = constants[4];
        int idx;
        while ((idx = s.indexOf(delim, start)) != constants[5]) {
            tmp.addElement(s.substring(start, idx));
            start = idx + delim.length();
        }
        if (start < s.length()) {
            tmp.addElement(s.substring(start));
        }
        String[] result = new String[tmp.size()];
        for (int i = constants[4]; i < tmp.size(); i++) {
            result[i] = (String) tmp.elementAt(i);
        }
        return result;
    }
}
