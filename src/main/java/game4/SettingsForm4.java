/*
 * Lets the user edit GameController.pendingCount and hitCount as text. The constructor fills both
 * fields with the current values and registers this form as the listener for an OK command and a
 * back command. On OK, both strings are parsed and written back, and saveSettingsKey is logged. A
 * parse failure shows an error alert and leaves that alert on screen. Every other path ends by
 * showing GameCanvas.instance.
 */
package game4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

/**
 * Form for editing two numeric settings of the game controller.
 */
public final class SettingsForm4 extends Form implements CommandListener {

    private final TextField heightField;
    private final Command okCommand;
    private final TextField widthField;

    static {
        // Strings must be decoded before initArrays unpacks values2 into values.
        initStrings();
        initArrays();
    }

    public SettingsForm4() {
        super(title);
        // values[0] and values[1] are passed to TextField as the maximum size and the input
        // constraints. Both fields share these values.
        widthField = new TextField(widthLabel, String.valueOf(GameController.pendingCount), values[0], values[1]);
        heightField = new TextField(heightLabel, String.valueOf(GameController.hitCount), values[0], values[1]);
        append(widthField);
        append(heightField);
        // The second argument is the command type and the third is the priority. Only OK is kept
        // in a field, so commandAction can recognise it by identity.
        okCommand = new Command(okLabel, values[2], values[3]);
        addCommand(okCommand);
        // The back command has the same priority but its own type, values[4]. It is not stored,
        // because every command that is not OK just returns to the canvas.
        addCommand(new Command(backLabel, values[4], values[3]));
        setCommandListener(this);
    }

    /**
     * Sets this form as the current display.
     */
    public final void show() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Applies the entered values when OK is chosen, then returns to the game screen.
     */
    @Override
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            try {
                // This is stored before the second field is parsed. If the hit count then fails to
                // parse, the new pendingCount stays in place.
                GameController.pendingCount = Integer.parseInt(widthField.getString());
                GameController.hitCount = Integer.parseInt(heightField.getString());
                GameController.logMessage(saveSettingsKey);
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                // Returning skips the switch to the game canvas below, so the error alert stays
                // the current display.
                return;
            }
        }
        // Reached after a successful OK or after any other command, such as back. In the back case
        // nothing is changed.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static String title;

    private static String widthLabel;

    private static String heightLabel;

    private static String okLabel;

    private static String backLabel;

    private static String saveSettingsKey;

    private static String errorTitle;

    private static String errorMessage;

    private static int[] values;

    private static String values2;

    private static String decodeString(byte[] D) {
        int n = D.length - 2;
        byte[] c = new byte[n];
        byte[] key = {};
        // Reverses a transform that mixes each byte with its index.
        for (int i = 0; i < n; i++) c[i] = (byte) (((D[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        int r = 0;
        for (int i = 0; i < n; i++) r = (r * 31 + (c[i] & 0xFF)) & 0xFFFF;
        // A 16-bit base-31 hash of the decoded bytes must match the last two input bytes, or the
        // result is an empty string.
        if (r != ((D[n] & 0xFF) << 8 | (D[n + 1] & 0xFF))) return "";
        try {
            return new String(c, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveSettingsKey = decodeString(new byte[]{-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23, -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26});
        errorTitle = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{-108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84, 21, 62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77, -114, 0, 76, 36, 75, -109, 22, -42, 115, 58});
        values2 = decodeString(new byte[]{});
    }

    private static void initArrays() {
        // Each int is packed into four chars, high byte first.
        String s = values2;
        // Builds one int from each group of four characters and ignores any remainder.
        int n = s.length() / 4;
        values = new int[n];
        for (int i = 0; i < n; i++) values[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }
}
