/*
 * Shows a form with three numeric text fields prefilled from AppState.pageCount,
 * AppState.pendingMode and AppState.pendingTarget. On the OK command it parses them back into
 * those same AppState fields, stores them in RMS as one semicolon-joined string and logs a
 * message, while any command returns the display to Screens.mainScreen. Labels and numeric
 * constants come from static tables decoded during class initialisation, and the instance fields
 * read that table, which Java makes safe because class initialisation finishes before the first
 * instance is built.
 */
package game20;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Окно редактирования трёх числовых параметров.
 */
public final class IntSettingsForm extends Form implements CommandListener {

    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;

    /**
     * Command type and priority are read from numericTable, which the static initialiser has
     * already filled by the time any instance field initialiser runs.
     */
    private final Command okCommand =
        new Command(okLabel,   numericTable[0], numericTable[1]);
    private final Command backCommand =
        new Command(backLabel, numericTable[2], numericTable[3]);

    public IntSettingsForm() {
        super(formTitle);

        // A page count of zero or less is shown as an empty field rather than a number, while the
        // other two fields show their current value.
        firstField = new TextField(
            firstFieldLabel,
            AppState.pageCount > 0 ? String.valueOf(AppState.pageCount) : "",
            numericTable[4], numericTable[3]);
        append(firstField);

        secondField = new TextField(
            secondFieldLabel,
            String.valueOf(AppState.pendingMode),
            numericTable[0], numericTable[3]);
        append(secondField);

        thirdField = new TextField(
            thirdFieldLabel,
            String.valueOf(AppState.pendingTarget),
            numericTable[0], numericTable[3]);
        append(thirdField);

        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // Each field is parsed in turn and blank or non-numeric input falls back to the same
            // default, numericTable[5], so all three AppState fields hold ints before the save
            // string is built. For example, inputs "3", "x" and "7" with default d are stored as
            // "3;d;7".
            AppState.pageCount     = parseFieldInt(firstField,  numericTable[5]);
            AppState.pendingMode   = parseFieldInt(secondField, numericTable[5]);
            AppState.pendingTarget = parseFieldInt(thirdField,  numericTable[5]);
            // Три значения сохраняются в RMS одной строкой через ';'
            RMS.save(
                storageKey,
                AppState.pageCount + ";" + AppState.pendingMode + ";" + AppState.pendingTarget);
            AppState.log(savedMessage);
        }
        // Возвращаемся на основной экран (с сохранением или без него)
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /** Парсит int из TextField, возвращает defVal при пустом/некорректном вводе. */
    private static int parseFieldInt(TextField f, int defVal) {
        try {
            // Trimming first lets input such as " 12 " parse as 12. Anything Integer.parseInt
            // rejects, like an empty string or "12a", lands in the catch and yields defVal.
            return Integer.parseInt(f.getString().trim());
        } catch (Exception e) {
            return defVal;
        }
    }

    /** Числовые константы, распакованные из numericTableData. */
    private static int[] numericTable;

    private static String formTitle;

    private static String firstFieldLabel;

    private static String secondFieldLabel;

    private static String thirdFieldLabel;

    private static String storageKey;

    private static String savedMessage;

    private static String okLabel;

    private static String backLabel;

    /** Упакованная таблица чисел: по четыре символа на одно int-значение. */
    private static String numericTableData;

    private static byte ciph(byte[] data, int i, byte[] key) {
        // Per byte, the input is XORed with the low byte of i*13 and with the key byte at index
        // (i*7+3) mod 16, and then the key byte at i mod 16 is subtracted, keeping the result in
        // 0..255. For i = 2 the XOR term is 26, the XOR key index is 1 and the subtracted key
        // index is 2.
        return (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF))
                - (key[i & 15] & 0xFF)) & 0xFF);
    }

    /** Расшифровывает строку; последние два байта — контрольная сумма, при несовпадении возвращается "". */
    private static String decodeString(byte[] payload) {
        int dLen = payload.length - 2;
        byte[] plain = new byte[dLen];
        byte[] key = {};
        for (int i = 0; i < dLen; i++) plain[i] = ciph(payload, i, key);
        int sum = 0;
        // The checksum is a running sum*31 + byte kept in 16 bits. For decoded bytes 65 and 66 it
        // goes 65, then 65*31+66 = 2081, which must equal the last two payload bytes read
        // big-endian, 0x08 0x21.
        for (int i = 0; i < dLen; i++) sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        int stored = ((payload[dLen] & 0xFF) << 8) | (payload[dLen + 1] & 0xFF);
        // A checksum mismatch gives an empty string rather than an exception.
        if (sum != stored) return "";
        try { return new String(plain, 0, dLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    static { initStrings(); initNumericTable(); }

    /**
     * Must run before initNumericTable, which reads the numericTableData assigned at the end of
     * this method.
     */
    private static void initStrings() {
        formTitle = decodeString(new byte[] {});
        okLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        firstFieldLabel = decodeString(new byte[] {(byte)0x1F, (byte)0xE0, (byte)0x1D, (byte)0x00, (byte)0x66, (byte)0xF6, (byte)0x30, (byte)0x09, (byte)0x7E});
        secondFieldLabel = decodeString(new byte[] {});
        thirdFieldLabel = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        numericTableData = decodeString(new byte[] {});
    }

    private static void initNumericTable() {
        String p = numericTableData;
        int n = p.length() / 4;
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            // Four chars form one int, first char most significant. Chars with codes 0, 0, 1, 2
            // give 1<<8 | 2 = 258, and leftover chars when the length is not a multiple of four
            // are ignored because n rounds down.
            t[i] = (p.charAt(i * 4) << 24) | (p.charAt(i * 4 + 1) << 16)
                 | (p.charAt(i * 4 + 2) << 8) | p.charAt(i * 4 + 3);
        }
        numericTable = t;
    }
}
