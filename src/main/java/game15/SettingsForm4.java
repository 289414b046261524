/*
 * Lets the user edit two GameLoop integers, maxTries and pendingEvents, in a two-field form, then
 * returns to the play canvas. The constructor prefills the fields from the current values and
 * registers the form as its own command listener, and show makes the form current. On apply,
 * commandAction parses both fields, writes them straight into GameLoop's statics and logs saveKey;
 * any other command leaves the values unchanged. Field sizes, input constraints, command types and
 * priorities all come from keyTable, which the static initializer builds from encodedKeys after
 * initStrings has set it.
 */
package game15;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {
    private final TextField widthField;
    private final TextField heightField;
    private final Command applyCommand;

    public SettingsForm4() {
        super(title);
        // keyTable[0] is the maximum text size and keyTable[1] the input constraints, shared by
        // both fields.
        append(widthField = new TextField(widthLabel, String.valueOf(GameLoop.maxTries), keyTable[0], keyTable[1]));
        append(heightField = new TextField(heightLabel, String.valueOf(GameLoop.pendingEvents), keyTable[0], keyTable[1]));
        // The apply command is kept in a field because commandAction recognizes it by reference;
        // cancel is not kept, so any other command is treated as cancel.
        addCommand(applyCommand = new Command(applyLabel, keyTable[2], keyTable[3]));
        // Cancel has the same priority as apply, keyTable[3], but uses command type keyTable[4].
        addCommand(new Command(cancelLabel, keyTable[4], keyTable[3]));
        setCommandListener(this);
    }

    public final void show() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (command == applyCommand) {
            try {
                // Fields are parsed in order, so if the first parses and the second fails,
                // maxTries is already updated while pendingEvents keeps its old value.
                GameLoop.maxTries = Integer.parseInt(this.widthField.getString());
                GameLoop.pendingEvents = Integer.parseInt(this.heightField.getString());
                GameLoop.log(saveKey);
            } catch (Exception e) {
                // On bad input an error alert replaces the form and the method returns early,
                // which skips the switch back to the play canvas.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }

        // Reached after a successful apply or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    private static String title;
    private static String widthLabel;
    private static String heightLabel;
    private static String applyLabel;
    private static String cancelLabel;
    private static String saveKey;
    private static String errorTitle;
    private static String errorMessage;
    private static String encodedKeys;
    // Never assigned; only guards unreachable branches.
    private static int opaqueGuard;
    private static int[] keyTable;

    static {
        initStrings();
        initKeyTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        title = decode(new byte[]{});
        widthLabel = decode(new byte[]{});
        heightLabel = decode(new byte[]{});
        applyLabel = decode(new byte[]{});
        cancelLabel = decode(new byte[]{});
        saveKey = decode(new byte[]{-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23,
                -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26});
        errorTitle = decode(new byte[]{});
        errorMessage = decode(new byte[]{-108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84,
                21, 62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77,
                -114, 0, 76, 36, 75, -109, 22, -42, 115, 58});
        encodedKeys = decode(new byte[]{});
    }

    // Unpacks four characters of encodedKeys into each int of keyTable.
    private static void initKeyTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String encoded = encodedKeys;
        // Characters past the last full group of four are dropped; the constructor reads indices 0
        // to 4, which needs at least twenty characters.
        int count = encoded.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            keyTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte[] enc) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int totalBytes = enc.length - 2;
        byte[] payload = new byte[totalBytes];
        byte[] key = {};
        for (int i = 0; i < totalBytes; i++) {
            payload[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < totalBytes; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        // Compares the 16-bit rolling hash (checksum*31 plus each byte) with the two trailing
        // bytes read big-endian.
        if (checksum != (((enc[totalBytes] & 0xFF) << 8) | (enc[totalBytes + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(payload, 0, totalBytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
