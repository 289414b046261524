/*
 * Builds a form of three text fields pre-filled from GameState's firstNumber, secondNumber and
 * thirdNumber. The save command parses each field back into GameState, stores all three through
 * RMS as one text under storageKey and shows savedMessage. Either command then returns the display
 * to MainScreen.instance. The static initializer fills the labels and the integer table before any
 * instance exists, so the field initializers and the constructor can read them.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumberSettingsForm extends Form implements CommandListener {
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    /**
     * Save takes its command type and priority from table entries 0 and 1, back from entries 2 and
     * 3; commandAction tells them apart by identity, not by these values.
     */
    private final Command saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
    private final Command backCommand = new Command(backLabel, numericConstants[2], numericConstants[3]);

    public NumberSettingsForm() {
        super(formTitle);
        // Unlike the other two fields, a stored first number of zero or less shows as an empty
        // field. Entry 4 is its maximum size and entry 3 the constraints, which all three fields
        // share.
        firstField = new TextField(firstLabel, GameState.firstNumber > 0 ? String.valueOf(GameState.firstNumber) : "", numericConstants[4], numericConstants[3]);
        append(firstField);
        secondField = new TextField(secondLabel, String.valueOf(GameState.secondNumber), numericConstants[0], numericConstants[3]);
        append(secondField);
        thirdField = new TextField(thirdLabel, String.valueOf(GameState.thirdNumber), numericConstants[0], numericConstants[3]);
        append(thirdField);
        addCommand(saveCommand);
        addCommand(backCommand);
        // The form is its own listener, so presses of both commands arrive in commandAction.
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        // Only save writes state; back goes straight to the display switch at the end and leaves
        // GameState untouched.
        if (command == saveCommand) {
            // All three fields fall back to table entry 5, so a blank or non-numeric field is
            // stored as that value rather than rejected.
            GameState.firstNumber = parseNumber(firstField, numericConstants[5]);
            GameState.secondNumber = parseNumber(secondField, numericConstants[5]);
            GameState.thirdNumber = parseNumber(thirdField, numericConstants[5]);
            // GameState is updated first, so the stored text matches memory; values 7, 0 and 12
            // are saved as the text 7;0;12.
            RMS.save(storageKey, GameState.firstNumber + ";" + GameState.secondNumber + ";" + GameState.thirdNumber);
            GameState.showMessage(savedMessage);
        }
        // Runs for both commands, after any save and message.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }

    // Returns the field's trimmed text as an int, or the fallback when it cannot be parsed
    private static int parseNumber(TextField field, int fallback) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        try {
            // Catching Exception covers text such as "", "-" or a value past the int range like
            // 3000000000, which all return the fallback.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Filled by initNumbers; the instance field initializers and the constructor index into it.
     */
    private static int[] numericConstants;

    private static String formTitle;

    private static String saveLabel;

    private static String backLabel;

    private static String firstLabel;

    private static String secondLabel;

    private static String thirdLabel;

    private static String storageKey;

    private static String savedMessage;

    private static String encodedConstants;

    static {
        // initStrings must run first, because initNumbers reads encodedConstants.
        initStrings();
        initNumbers();
    }

    // Packs each group of four characters into one int
    private static void initNumbers() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        String encoded = encodedConstants;
        int length = encoded.length() / 4;
        numericConstants = new int[length];
        for (int i = 0; i < length; i++) {
            // The first char of each group is the high part, so chars 0, 0, 1 and 0x2C give
            // 0x0000012C = 300.
            numericConstants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{31, -32, 29, 0, 102, -10, 48, 9, 126});
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields ""
    private static String decodeString(byte[] bytes) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Each byte is XORed with i*13 and the key byte at (i*7+3) mod 16, then has the key byte
        // at i mod 16 subtracted; the 0x0f masks make the key repeat every 16 positions.
        for (int i = 0; i < length; i++) {
            int accum = i * 13;
            byte stateByte = key[(i * 7 + 3) & 0x0f];
            byte keyByte = key[i & 0x0f];
            decoded[i] = (byte)((bytes[i] ^ accum ^ stateByte) - keyByte);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A multiplier-31 hash kept to 16 bits: decoded bytes 0x41 and 0x42 give 65, then
            // 65*31+66 = 2081.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Read high byte first, so trailing bytes 0x08 and 0x21 give 0x0821 = 2081 and would
        // accept the two-byte example above.
        int expected = ((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            // Any failure while building the String also yields an empty string.
            return "";
        }
    }

    private static int sentinel;
}
