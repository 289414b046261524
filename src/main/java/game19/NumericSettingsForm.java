/*
 * Shows an editable form of three integer counters held in GameLoop. On the save command it writes
 * the parsed values back to GameLoop, stores them as one semicolon-separated record through RMS
 * and logs a message. The labels and the command and field parameters come from static data
 * decoded once when the class loads, so every instance shares them. Both commands end by putting
 * Screens.mainScreen back on the display, so the form serves one edit and is then left.
 */
package game19;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumericSettingsForm extends Form implements CommandListener {

    private static int opaqueCounter;

    private static String titleText;
    private static String saveLabel;
    private static String backLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String thirdFieldLabel;
    private static String recordKey;
    private static String savedMessage;

    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField thirdValueField;
    private final Command saveCommand;
    private final Command backCommand;

    /**
     * Integers unpacked from numericSource by initNumbers. The constructor and commandAction read
     * them by position as command types, priorities, text-field sizes, constraints and the parse
     * fallback, so the order of values in the source string is fixed by those uses.
     */
    private static int[] numericConstants;
    private static String numericSource;

    static {
        // initStrings must run first, because initNumbers reads numericSource, which initStrings
        // assigns.
        initStrings();
        initNumbers();
    }

    public NumericSettingsForm() {
        super(titleText);
        saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        backCommand = new Command(backLabel, numericConstants[2], numericConstants[3]);
        // A zero or negative coin count shows as an empty field rather than a number, unlike the
        // other two fields, which always show their current value.
        firstValueField = new TextField(firstFieldLabel,
                GameLoop.coinCount > 0
                        ? String.valueOf(GameLoop.coinCount)
                        : "",
                numericConstants[4],
                numericConstants[3]);
        append(firstValueField);

        secondValueField = new TextField(secondFieldLabel,
                String.valueOf(GameLoop.ringCount),
                numericConstants[0],
                numericConstants[3]);
        append(secondValueField);

        thirdValueField = new TextField(thirdFieldLabel,
                String.valueOf(GameLoop.bombCount),
                numericConstants[0],
                numericConstants[3]);
        append(thirdValueField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // Only the save command writes anything; the back command goes straight to the screen
        // switch below. Example: fields holding "12", " 3 " and "x" set coinCount to 12, ringCount
        // to 3 and bombCount to the fallback, and the stored record reads 12;3; followed by that
        // fallback.
        if (command == saveCommand) {
            GameLoop.coinCount = parseField(firstValueField, numericConstants[5]);
            GameLoop.ringCount = parseField(secondValueField, numericConstants[5]);
            GameLoop.bombCount = parseField(thirdValueField, numericConstants[5]);
            // The values are joined in coin, ring, bomb order with semicolons, so any code that
            // splits this record needs the same order.
            RMS.save(recordKey, GameLoop.coinCount
                    + ";" + GameLoop.ringCount
                    + ";" + GameLoop.bombCount);
            GameLoop.log(savedMessage);
        }

        // Reached after either command, so the form always hands control back to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Trims the field text before parsing, so surrounding spaces are accepted; an empty,
     * non-numeric or out-of-range entry makes parseInt throw and yields fallback instead. Example:
     * "  7 " gives 7, "7a" gives fallback.
     */
    private static int parseField(TextField field, int fallback) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        titleText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        firstFieldLabel = decodeString(new byte[]{
                31, -32, 29, 0, 102, -10, 48, 9, 126,
        });
        secondFieldLabel = decodeString(new byte[]{});
        thirdFieldLabel = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numericSource = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // Each int is packed big-endian from four consecutive chars.
        String source = numericSource;
        // Integer division drops any one to three trailing chars that don't make a full group of
        // four. Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int count = source.length() / 4;
        numericConstants = new int[count];
        for (int index = 0; index < count; index++) {
            // Each char is expected to fit in eight bits, since a larger char would spill into the
            // neighbouring byte after the shift and OR.
            numericConstants[index] = (source.charAt(index * 4) << 24)
                    | (source.charAt(index * 4 + 1) << 16)
                    | (source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3);
        }
    }

    /**
     * Reverses a byte-wise transform. For each position it XORs the byte with (index * 13) & 255
     * and with the key byte at (index * 7 + 3) & 15, then subtracts the key byte at index & 15,
     * all modulo 256. The last two input bytes are not decoded but read as the checksum.
     */
    private static String decodeString(byte[] data) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            int cipher = data[index] & 255;
            int mask = (index * 13) & 255;
            int keyByte = key[(index * 7 + 3) & 15] & 255;
            decoded[index] = (byte) (((cipher ^ mask ^ keyByte) - (key[index & 15] & 255)) & 255);
        }

        // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // A base-31 rolling hash kept to 16 bits. Example: decoded bytes 1 and 2 give 0*31+1 =
            // 1, then 1*31+2 = 33, which matches trailing bytes 0 and 33.
            checksum = (checksum * 31 + (decoded[index] & 255)) & 65535;
        }
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; an encoding failure also returns an empty
            // string, so callers can't tell it apart from a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
