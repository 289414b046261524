/*
 * Lets the player edit three integer counters held in GameLoop (countO, countP, countQ) through
 * three text fields, each filled in from the current value. Choosing save parses the fields,
 * writes the results back to GameLoop, stores them as one semicolon-separated record through RMS
 * and logs a message. Either command then shows GameCanvas.instance again. The labels and numeric
 * parameters come from static tables that the static initializer builds before any constructor can
 * run.
 */
package game12;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumericSettingsForm extends Form implements CommandListener {

    /**
     * Text values set once in the static initializer; title must already be set when the
     * constructor passes it to super.
     */
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String eoLabel;
    private static String epLabel;
    private static String eqLabel;
    private static String rmsKey;
    private static String savedMessage;
    private static String numberData;

    private final TextField eoField;
    private final TextField epField;
    private final TextField eqField;
    private final Command saveCommand;
    private final Command backCommand;

    // ---------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------

    public NumericSettingsForm() {
        super(title);

        // A countO of zero or below shows an empty field instead of the number, while the other
        // two fields always show their value.
        eoField = new TextField(eoLabel,
                (GameLoop.countO > 0 ? String.valueOf(GameLoop.countO) : ""), numbers[4], numbers[3]);
        append(eoField);

        epField = new TextField(epLabel,
                String.valueOf(GameLoop.countP), numbers[0], numbers[3]);
        append(epField);

        eqField = new TextField(eqLabel,
                String.valueOf(GameLoop.countQ), numbers[0], numbers[3]);
        append(eqField);

        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        backCommand = new Command(backLabel, numbers[2], numbers[3]);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // ---------------------------------------------------------------
    // Command handling
    // ---------------------------------------------------------------

    @Override
    public void commandAction(Command c, Displayable d) {
        // Only save changes state; the back command goes straight to the display switch and leaves
        // GameLoop untouched.
        if (c == saveCommand) {
            GameLoop.countO = parseField(eoField, numbers[5]);
            GameLoop.countP = parseField(epField, numbers[5]);
            GameLoop.countQ = parseField(eqField, numbers[5]);

            // The record keeps the order O;P;Q, so counts 3, 5 and 0 are stored as "3;5;0".
            RMS.save(rmsKey, GameLoop.countO + ";" + GameLoop.countP + ";" + GameLoop.countQ);
            GameLoop.log(savedMessage);
        }

        Display.getDisplay(GameMidlet.instance)
                   .setCurrent(GameCanvas.instance);
    }

    /**
     * Trims the text and parses it as a decimal int. Any exception, such as from an empty,
     * non-numeric or out-of-range entry, returns defaultValue instead, so " 12 " gives 12 and
     * "abc" gives the default.
     */
    private static int parseField(TextField field, int defaultValue) {
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------
    // String de-obfuscation
    // ---------------------------------------------------------------

    static {
        // initStrings must run first because initNumbers reads numberData, which initStrings sets.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        eoLabel = decodeString(new byte[]{31, -32, 29, 0, 102, -10, 48, 9, 126});
        epLabel = decodeString(new byte[]{});
        eqLabel = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    /**
     * Changes each payload byte with an XOR and a subtraction that depend on its position. It then
     * checks a 16-bit rolling hash (h = h*31 + byte, masked to 0xffff) against the last two input
     * bytes, read high byte first. A mismatch or a failed UTF-8 conversion returns an empty
     * string.
     */
    private static String decodeString(byte[] d) {
        int len = d.length - 2;
        byte[] r = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            r[i] = (byte) (((d[i] & 0xff) ^ (i * 13 & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff));
        }
        int c = 0;
        for (int i = 0; i < len; i++) {
            c = (c * 31 + (r[i] & 0xff)) & 0xffff;
        }
        if (c != (((d[len] & 0xff) << 8) | (d[len + 1] & 0xff))) return "";
        try {
            return new String(r, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] numbers;

    /**
     * Packs each group of four chars of numberData into one int, with the first char in the
     * highest position; chars left over past a multiple of four are ignored.
     */
    private static void initNumbers() {
        String d = numberData;
        int count = d.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) |
                    (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
        }
    }

}
