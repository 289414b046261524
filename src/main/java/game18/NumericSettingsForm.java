/*
 * Shows a settings form with three numeric text fields, prefilled from the static values in
 * GameLoop. Save parses each field, falls back to a default from the constants table when the text
 * is not a number, writes the results back to GameLoop, persists them through RMS and shows a
 * message. Both save and back then return to the main screen. The static initializer fills the
 * label strings and the constants table before any instance exists, which the command fields and
 * constructor need.
 */
package game18;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;


public final class NumericSettingsForm extends Form implements CommandListener {

    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField thirdValueField;

    /**
     * Both commands take their labels and numeric arguments from the static tables, so these
     * initializers depend on the static block having run first.
     */
    private final Command saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
    private final Command backCommand = new Command(backLabel, numericConstants[2], numericConstants[3]);

    public NumericSettingsForm() {
        super(title);

        // A stored value of zero or less is shown as an empty field rather than as a number, while
        // the other two fields always show their current value.
        append(firstValueField = new TextField(firstFieldLabel,
                GameLoop.firstValue > 0 ? String.valueOf(GameLoop.firstValue) : "",
                numericConstants[4], numericConstants[3]));

        append(secondValueField = new TextField(secondFieldLabel,
                String.valueOf(GameLoop.secondValue),
                numericConstants[0], numericConstants[3]));

        append(thirdValueField = new TextField(thirdFieldLabel,
                String.valueOf(GameLoop.thirdValue),
                numericConstants[0], numericConstants[3]));

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            // Each field is parsed on its own, so one blank or non-numeric entry becomes the
            // shared table default without stopping the others from saving.
            GameLoop.firstValue = parseIntField(firstValueField, numericConstants[5]);
            GameLoop.secondValue = parseIntField(secondValueField, numericConstants[5]);
            GameLoop.thirdValue = parseIntField(thirdValueField, numericConstants[5]);

            // The three values are stored as one semicolon-joined string in field order. For
            // example, 5, 10 and 0 become "5;10;0".
            RMS.save(storageKey,
                    GameLoop.firstValue + ";" + GameLoop.secondValue + ";" + GameLoop.thirdValue);
            GameLoop.showMessage(savedMessage);
        }
        // This runs for back as well as save, so back leaves GameLoop untouched and simply returns
        // to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Trims surrounding whitespace before parsing. Any exception, including a
     * NumberFormatException from text like "12a", maps to defaultValue.
     */
    private static int parseIntField(TextField field, int defaultValue) {
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }


    private static int opaqueCounter = 0;

    private static int[] numericConstants;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String thirdFieldLabel;
    private static String storageKey;
    private static String savedMessage;
    private static String constantsData;

    static {
        // initStrings must come first because initConstants unpacks constantsData, which
        // initStrings assigns.
        initStrings();
        initConstants();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        int opaque = NumericSettingsForm.opaqueCounter;
        int encodedLength = encoded.length - 2;
        byte[] data = new byte[encodedLength];
        byte[] seed = new byte[]{};
        for (int i = 0; i < encodedLength; i++) {
            data[i] = (byte) ((
                ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF))
                    ^ (seed[(i * 7 + 3) & 0x0F] & 0xFF))
                - (seed[i & 0x0F] & 0xFF)
            );
        }
        // Builds a 16-bit rolling hash over the decoded bytes: multiply by 31, add the byte, and
        // mask to 0xFFFF at each step.
        int hash = 0;
        for (int i = 0; i < encodedLength; i++) {
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with the high byte in the second-to-last position.
        int storedHash = ((encoded[encodedLength] & 0xFF) << 8) | (encoded[encodedLength + 1] & 0xFF);
        if (hash != storedHash) return "";
        try {
            return new String(data, 0, encodedLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars per int from the constants string.
    private static void initConstants() {
        NumericSettingsForm.opaqueCounter = NumericSettingsForm.opaqueCounter;
        String packed = NumericSettingsForm.constantsData;
        // Each int takes four consecutive chars, with the first shifted highest. Leftover chars
        // beyond a multiple of four are ignored.
        int count = packed.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            numericConstants[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        NumericSettingsForm.opaqueCounter = NumericSettingsForm.opaqueCounter;

        title            = decodeString(new byte[]{});
        saveLabel        = decodeString(new byte[]{});
        backLabel        = decodeString(new byte[]{});
        // Indices never assigned below, such as 3, keep Java's default value of zero.
        byte[] firstLabelBytes = new byte[9];
        firstLabelBytes[0] = 31;
        firstLabelBytes[1] = -32;
        firstLabelBytes[2] = 29;
        firstLabelBytes[4] = 102;
        firstLabelBytes[5] = -10;
        firstLabelBytes[6] = 48;
        firstLabelBytes[7] = 9;
        firstLabelBytes[8] = 126;
        firstFieldLabel  = decodeString(firstLabelBytes);
        secondFieldLabel = decodeString(new byte[]{});
        thirdFieldLabel  = decodeString(new byte[]{});
        storageKey       = decodeString(new byte[]{});
        savedMessage     = decodeString(new byte[]{});
        constantsData    = decodeString(new byte[]{});
    }
}
