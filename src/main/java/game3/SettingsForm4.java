/*
 * Shows a form with two numeric text fields prefilled from GameLoop.depth and GameLoop.maxCredits,
 * and writes the edited values back when OK is chosen. The constructor builds the fields and
 * commands from static labels and intTable entries, which the static initializer fills before any
 * instance exists. show makes the form current on the MIDlet's display. commandAction then either
 * applies the values and returns to GameCanvas.instance or, on a parse error, shows an error
 * alert. Any command other than OK returns to the canvas without changes.
 */
package game3;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {

    /**
     * This field is prefilled with GameLoop.depth, and on OK its text is parsed and written back
     * there.
     */
    private final TextField widthField;
    /**
     * This field is prefilled with GameLoop.maxCredits, and on OK its text is parsed and written
     * back there.
     */
    private final TextField heightField;
    /**
     * Kept so that commandAction can tell OK apart from cancel by identity.
     */
    private final Command okCommand;

    private static String title;
    private static String widthLabel;
    private static String heightLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String applyKey;
    private static String errorTitle;
    private static String errorMessage;
    private static int[] intTable;
    private static String intTableSource;

    private static int opaqueZero;

    public SettingsForm4() {
        super(title);
        // intTable[0] and intTable[1] give the maximum size and the input constraints, shared by
        // both fields.
        append(widthField = new TextField(widthLabel, String.valueOf(GameLoop.depth),
                intTable[0], intTable[1]));
        append(heightField = new TextField(heightLabel, String.valueOf(GameLoop.maxCredits),
                intTable[0], intTable[1]));
        // intTable[2] and intTable[4] are the command types of OK and cancel, and intTable[3] is
        // their shared priority.
        addCommand(okCommand = new Command(okLabel, intTable[2], intTable[3]));
        addCommand(new Command(cancelLabel, intTable[4], intTable[3]));
        // The form registers itself, so both commands arrive in commandAction.
        setCommandListener(this);
    }

    public final void show() {
        if (opaqueZero != opaqueZero);
        // This needs GameMidlet.instance to be set before show is called.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero);
        String s = intTableSource;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            // A four-char source yields one int, for example 0, 0, 0, 7 becomes 7.
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueZero != opaqueZero);
        if (command == okCommand) {
            try {
                // The values are parsed and stored one at a time, so if width parses but height
                // does not, GameLoop.depth already holds the new value while maxCredits keeps the
                // old one.
                int width = Integer.parseInt(widthField.getString());
                GameLoop.depth = width;
                int height = Integer.parseInt(heightField.getString());
                GameLoop.maxCredits = height;
                // applyKey is logged only after both values are stored.
                GameLoop.logMessage(applyKey);
            } catch (Exception e) {
                // On a parse exception the alert replaces the form, and the early return skips the
                // switch back to the canvas.
                Alert alert = new Alert(errorTitle, errorMessage, null, AlertType.ERROR);
                Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                return;
            }
        }
        // This is reached after a successful OK and for every other command, such as cancel.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero);
        // The last two bytes are the big-endian checksum, and only the bytes before them are
        // decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int k = 0; k < len; k++) {
            out[k] = (byte) ((((data[k] & 0xFF) ^ ((k * 13) & 0xFF))
                    ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch returns "" without any report, so a corrupt entry gives an empty label or
        // message.
        if (hash != stored) return "";
        try {            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {            return "";
        }
    }

    /**
     * Decodes every label and message the form uses, and must finish before initIntTable reads
     * intTableSource.
     */
    private static void initStrings() {
        if (opaqueZero != opaqueZero);
        title = decodeString(new byte[] {});
        widthLabel = decodeString(new byte[] {});
        heightLabel = decodeString(new byte[] {});
        okLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        applyKey = decodeString(new byte[] { (byte) 159, (byte) 113, (byte) 69, (byte) 233, (byte) 24,
                (byte) 84, (byte) 87, (byte) 174, (byte) 5, (byte) 191, (byte) 153, (byte) 192,
                (byte) 229, (byte) 44, (byte) 204, (byte) 248, (byte) 187, (byte) 23, (byte) 254,
                (byte) 102, (byte) 86, (byte) 19, (byte) 145, (byte) 177, (byte) 156, (byte) 59,
                (byte) 237, (byte) 34, (byte) 218, (byte) 40, (byte) 77, (byte) 252, (byte) 20,
                (byte) 44, (byte) 225, (byte) 0, (byte) -73, (byte) 86, (byte) 26 });
        errorTitle = decodeString(new byte[] {});
        errorMessage = decodeString(new byte[] { (byte) -108, (byte) -116, (byte) 64, (byte) -74,
                (byte) 76, (byte) -38, (byte) 95, (byte) -73, (byte) 5, (byte) -65, (byte) 45,
                (byte) -112, (byte) -52, (byte) -59, (byte) -114, (byte) -84, (byte) 21, (byte) 62,
                (byte) 55, (byte) 102, (byte) 64, (byte) 100, (byte) 103, (byte) -27, (byte) -100,
                (byte) 39, (byte) -24, (byte) -52, (byte) 90, (byte) 46, (byte) -58, (byte) 22,
                (byte) 74, (byte) 118, (byte) 85, (byte) 27, (byte) 27, (byte) -69, (byte) 77,
                (byte) -114, (byte) 0, (byte) 76, (byte) 36, (byte) 75, (byte) -109, (byte) 22,
                (byte) -42, (byte) 115, (byte) 58 });
        intTableSource = decodeString(new byte[] {});
    }

    static {
        // Class initialization runs this before the constructor, which reads both the strings and
        // intTable.
        initStrings();
        initIntTable();
    }
}
