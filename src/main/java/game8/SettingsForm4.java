/*
 * Shows a form with two numeric text fields, prefilled from GameController.classId and
 * GameController.mapRow, plus OK and cancel commands. The static block first decodes every label
 * and message string, then unpacks keyData into numericKeys, which supply the text field sizes and
 * constraints and the command types and priorities. OK parses both fields back into GameController
 * and logs a message; a parse failure shows an error alert instead. Every other path ends on
 * Screens.mainScreen.
 */
package game8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

/**
 * Form for editing two numeric settings.
 */
public final class SettingsForm4 extends Form implements CommandListener {
    
    private final TextField widthField;
    private final TextField heightField;
    private final Command okCommand;
    private static int[] numericKeys;
    
    // String constants for settings
    private static String titleText;
    private static String firstLabel;
    private static String secondLabel;
    private static String keyData;
    private static String errorTitle;
    private static String okLabel;
    private static String cancelLabel;
    private static String errorText;
    private static String savedMessage;

    static {
        // initializeStrings must run first, since initializeNumericKeys reads keyData and the
        // constructor reads the labels.
        initializeStrings();
        initializeNumericKeys();
    }
    
    public SettingsForm4() {
        super(titleText);
        // widthField holds classId, not a width; numericKeys[0] and numericKeys[1] become the
        // field's maximum size and input constraints.
        widthField = new TextField(firstLabel, String.valueOf(GameController.classId), numericKeys[0], numericKeys[1]);
        append(widthField);
        heightField = new TextField(secondLabel, String.valueOf(GameController.mapRow), numericKeys[0], numericKeys[1]);
        append(heightField);
        // OK and cancel share numericKeys[3] as priority and differ only in type, numericKeys[2]
        // versus numericKeys[4].
        okCommand = new Command(okLabel, numericKeys[2], numericKeys[3]);
        addCommand(okCommand);
        addCommand(new Command(cancelLabel, numericKeys[4], numericKeys[3]));
        setCommandListener(this);
    }
    
    /**
     * Shows this form on the display.
     */
    public final void showForm() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    private static void initializeNumericKeys() {
        String keys = keyData;
        // Integer division drops any trailing characters that do not fill a group of four.
        int count = keys.length() / 4;
        numericKeys = new int[count];
        int i = 0;

        while (i < count) {
            // Packs four characters high-first into one int, so the characters 0, 0, 1, 2 give
            // 1*256 + 2 = 258.
            numericKeys[i] = (keys.charAt(i * 4) << 24) 
                | (keys.charAt(i * 4 + 1) << 16) 
                | (keys.charAt(i * 4 + 2) << 8) 
                | keys.charAt(i * 4 + 3);
            i++;
        }
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        // Any command other than okCommand skips saving and goes straight to the main screen.
        if (c == okCommand) {
            try {
                GameController.classId = Integer.parseInt(widthField.getString());
                // If the first field parses but the second does not, classId is already updated
                // while mapRow keeps its old value, and the alert still shows.
                GameController.mapRow = Integer.parseInt(heightField.getString());
                GameController.log(savedMessage);
            } catch (Exception ex) {
                Alert alert = new Alert(errorTitle, errorText, null, AlertType.ERROR);
                Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                // Returning here skips the switch to the main screen that follows the if block.
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
    
    /**
     * Decodes an encoded string; returns an empty string if its checksum does not match.
     */
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] rotationKey = new byte[0];
        
        int i = 0;
        while (i < length) {
            // XORs each byte with i*13 and with the key byte at (i*7+3) mod 16, then subtracts the
            // key byte at i mod 16, all modulo 256.
            decoded[i] = (byte) (((encoded[i] & 255) ^ (i * 13 & 255) ^ (rotationKey[(i * 7 + 3) & 15] & 255)) 
                - (rotationKey[i & 15] & 255) & 255);
            i++;
        }
        
        int checksum = 0;
        int j = 0;
        int hashPrime = 31;
        
        while (j < length) {
            // Base-31 rolling hash of the decoded bytes, kept to 16 bits by the mask.
            checksum = (checksum * hashPrime + (decoded[j] & 255)) & 65535;
            j++;
        }
        
        // The last two encoded bytes hold the expected hash, high byte first, so 0x12 then 0x34
        // means 0x1234.
        int storedChecksum = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (checksum != storedChecksum) {
            return "";
        } else {
            try {
                // A UTF-8 decoding failure also yields the empty string, the same result as a
                // checksum mismatch.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initializeStrings() {
        // Form title and field labels
        titleText = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});
        secondLabel = decodeString(new byte[]{});

        // Button labels
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});

        // Messages
        savedMessage = decodeString(new byte[]{(byte) -97, 113, 69, (byte) -23, 24, 84, 87, (byte) -82, 5, (byte) -65, 
            (byte) -103, (byte) -64, (byte) -27, 44, (byte) -52, (byte) -8, (byte) -69, 23, (byte) -2, 
            102, 86, 19, (byte) -111, (byte) -79, (byte) -100, 59, (byte) -19, 34, (byte) -38, 40, 
            77, (byte) -4, 20, 44, (byte) -31, 0, (byte) -73, 86, 26});

        errorTitle = decodeString(new byte[]{});

        errorText = decodeString(new byte[]{(byte) -108, (byte) -116, 64, (byte) -74, 76, (byte) -38, 95, (byte) -73, 
            5, (byte) -65, 45, (byte) -112, (byte) -52, (byte) -59, (byte) -114, (byte) -84, 21, 62, 55, 
            102, 64, 100, 103, (byte) -27, (byte) -100, 39, (byte) -24, (byte) -52, 90, 46, 
            (byte) -58, 22, 74, 118, 85, 27, 27, (byte) -69, 77, (byte) -114, 0, 76, 36, 75, 
            (byte) -109, 22, (byte) -42, 115, 58});

        // Numeric keys
        keyData = decodeString(new byte[]{});
    }
}
