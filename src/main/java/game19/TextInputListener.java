/*
 * Handles the commands of a text entry box. When the command's label equals StringTable.okLabel,
 * the entered text is copied into the owning TextInputField, and any other command discards it.
 * Either way, the display switches back to the shared canvas view. The canvas view's full-screen
 * mode and the field's enabled flag are both set from whether intTable[0] is non-zero.
 */
package game19;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextInputListener implements CommandListener {
    private static int opaqueGuard = 0;

    private static int[] intTable;

    /**
     * This is the field that receives the confirmed text, and its enabled flag is reset after
     * every command.
     */
    private TextInputField screen;

    private final TextBox input;

    private static String encodedTable;

    private static void initStrings() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        encodedTable = decodeString(new byte[]{-101, 3, -12, 119, 0, 1});
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        String table = encodedTable;
        int cnt = table.length() / 4;
        intTable = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            intTable[i] = ((int) table.charAt(i * 4) << 24) | ((int) table.charAt(i * 4 + 1) << 16)
                    | ((int) table.charAt(i * 4 + 2) << 8) | (int) table.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        int dl = enc.length - 2;
        byte[] dec = new byte[dl];
        int sum = 0;
        byte[] key = {};
        for (int i0 = 0; i0 < dl; i0++) {
            dec[i0] = (byte) ((((int) enc[i0] & 255) ^ ((i0 * 13) & 255) ^ (((int) key[i0 * 7 + 3 & 15]) & 255))
                    - (((int) key[i0 & 15]) & 255) & 255);
        }
        for (int i1 = 0; i1 < dl; i1++) {
            sum = sum * 31 + ((int) dec[i1] & 255) & 65535;
        }
        if (sum != ((((int) enc[dl] & 255) << 8) | ((int) enc[dl + 1]) & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, dl, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // encodedTable must be decoded before initIntTable packs it into ints.
        initStrings();
        initIntTable();
    }

    TextInputListener(TextInputField screen, TextBox input) {
        this.screen = screen;
        this.input = input;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        // Labels are compared by string value, so any command whose label has the same text counts
        // as confirmation.
        if (command.getLabel().equals(StringTable.okLabel)) {
            this.screen.setText(this.input.getString());
        }

        // The MIDlet and the canvas view are static fields of TextInputField, so every listener
        // returns to the same screen.
        Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.canvasView);
        ((Canvas) TextInputField.canvasView).setFullScreenMode(intTable[0] != 0);
        // Uses the same test as the full-screen call, so the two settings always agree.
        this.screen.enabled = intTable[0] != 0;
    }
}
