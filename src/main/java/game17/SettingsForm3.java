/*
 * Edits two StringTable settings, hiddenCount and mapHeight, in a form whose two text fields start
 * with their current values. The confirm command parses both fields, writes them back and logs a
 * saved message; a parse failure shows an error alert instead. A successful confirm, or any other
 * command, returns to Screens.mainScreen. Labels and numeric constants are static and built once
 * in the static block, so they exist before the first constructor calls super(title).
 */
package game17;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
	private static int[] constants;
	private static String title;
	private static String hiddenCountLabel;
	private static String mapHeightLabel;
	private static String confirmLabel;
	private static String backLabel;
	private static String savedMessage;
	private static String errorTitle;
	private static String errorText;
	private static String packedInts;
	private final TextField mapHeightField;
	private final Command confirmCommand;
	private final TextField hiddenCountField;

    public SettingsForm3() {
        super(title);
        // constants[0] and constants[1] are the TextField maximum size and input constraints,
        // shared by both fields.
        this.hiddenCountField = new TextField(hiddenCountLabel, String.valueOf(StringTable.hiddenCount), constants[0x0], constants[0x1]);
        this.append(this.hiddenCountField);
        this.mapHeightField = new TextField(mapHeightLabel, String.valueOf(StringTable.mapHeight), constants[0x0], constants[0x1]);
        this.append(this.mapHeightField);
        // constants[2] and constants[4] are the command types of confirm and back, and both use
        // constants[3] as their priority.
        this.confirmCommand = new Command(confirmLabel, constants[0x2], constants[0x3]);
        this.addCommand(this.confirmCommand);
        // The back command is kept in no field, because commandAction treats every command other
        // than confirm as back.
        this.addCommand(new Command(backLabel, constants[0x4], constants[0x3]));
        this.setCommandListener(this);
    }

    /**
     * The fields were filled at construction, so a reused instance shows its own current text
     * rather than later StringTable changes.
     */
    public final void show() {
        lib.Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Builds the int constants from the packed string, four chars per value.
    private static void unpackInts() {
        String packed = packedInts;
        int count = packed.length() / 0x4;
        constants = new int[count];
        int i = 0x0;
        while (i < count) {
            // Each char fills one byte, high first: chars 0, 0, 0, 5 give 5.
            constants[i] = packed.charAt(i * 0x4) << 0x18 | packed.charAt(i * 0x4 + 0x1) << 0x10 | packed.charAt(i * 0x4 + 0x2) << 0x8 | packed.charAt(i * 0x4 + 0x3);
            ++i;
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == this.confirmCommand) {
            try {
                // The assignments run in order, so if mapHeight fails to parse, hiddenCount has
                // already been updated.
                StringTable.hiddenCount = Integer.parseInt(this.hiddenCountField.getString());
                StringTable.mapHeight = Integer.parseInt(this.mapHeightField.getString());
                StringTable.logMessage(savedMessage);
            }
            catch (Exception e) {
                (Display.getDisplay(GameMidlet.instance)).setCurrent(new Alert(errorTitle, errorText, null, AlertType.ERROR));
                // Returning here skips the switch to mainScreen, so the alert stays the current
                // screen.
                return;
            }
        }
        (Display.getDisplay(GameMidlet.instance)).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] arr) {
        int data = arr.length - 0x2;
        int len = data;
        byte[] decrypted_buf = new byte[len];
        byte[] key = {};
        int m = 0x0;
        while (m < len) {
            decrypted_buf[m] = (byte)((arr[m] & 0xFF ^ m * 0xD & 0xFF ^ key[m * 0x7 + 0x3 & 0xF] & 0xFF) - (key[m & 0xF] & 0xFF) & 0xFF);
            ++m;
        }
        int hash = 0x0;
        int i = 0x0;
        while (i < len) {
            // A base-31 hash masked to 16 bits at each step; it must equal the big-endian value of
            // the two trailing bytes.
            hash = hash * 0x1F + (decrypted_buf[i] & 0xFF) & 0xFFFF;
            ++i;
        }
        int expected_hash = (arr[len] & 0xFF) << 0x8 | arr[len + 0x1] & 0xFF;
        if (hash != expected_hash) {
            return "";
        }
        try {
            return new String(decrypted_buf, 0x0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        title = decode(new byte[] {});
        hiddenCountLabel = decode(new byte[] {});
        mapHeightLabel = decode(new byte[] {});
        confirmLabel = decode(new byte[] {});
        backLabel = decode(new byte[] {});
        savedMessage = decode(new byte[] { -97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23, -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26 });
        errorTitle = decode(new byte[] {});
        errorText = decode(new byte[] { -108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84, 21, 62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77, -114, 0, 76, 36, 75, -109, 22, -42, 115, 58 });
        packedInts = decode(new byte[] {});
    }

    static {
        // initStrings must precede unpackInts, which reads packedInts.
        initStrings();
        unpackInts();
    }
}
