/*
 * Handles the commands of a text entry box on behalf of a TextField2. An accept command,
 * recognised by its label, copies the box's text into the owning field, and any other command
 * discards it. In both cases the display goes back to TextField2.screenManager, and full-screen
 * mode and the field's focus are both set from opTableW[0] being non-zero. The static initializer
 * decodes packedEmptyW and then unpacks it into opTableW, so the table is ready before any command
 * arrives.
 */
package game15;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {

    /**
     * The text box whose contents are read when the accept command is chosen.
     */
    private final TextBox input;
    /**
     * The field that receives the accepted text and whose focused flag is reset afterwards.
     */
    private TextField2 screen;

    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decodeTextW(byte[] encoded) {
        if (opaqueSeedW != opaqueSeedW) opaqueSeedW = 0;
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] xorKey = {};
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 15] & 0xFF) - (xorKey[i & 15] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int opaqueSeedW;
    private static String packedEmptyW;

    private static void initPackedEmptyW() {
        if (opaqueSeedW != opaqueSeedW) opaqueSeedW = 0;
        packedEmptyW = decodeTextW(new byte[]{-101, 3, -12, 119, 0, 1});
    }

    static {
        initPackedEmptyW();
        // Must follow initPackedEmptyW, because it unpacks the string that method assigns.
        initOpTableW();
    }

    private static int[] opTableW;

    // Unpacks four chars per entry into the int table.
    private static void initOpTableW() {
        if (opaqueSeedW != opaqueSeedW) opaqueSeedW = 0;
        String packed = packedEmptyW;
        // Only whole groups of four chars become entries, and trailing chars are dropped.
        int count = packed.length() / 4;
        opTableW = new int[count];
        for (int i = 0; i < count; i++) {
            opTableW[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    TextBoxListener(TextField2 owner, TextBox input) {
        this.screen = owner;
        this.input = input;
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (opaqueSeedW != opaqueSeedW) opaqueSeedW = 0;
        // The command is matched by its label text, so it counts as accept only if its label
        // equals StringTable.acceptLabel exactly.
        if (cmd.getLabel().equals(StringTable.acceptLabel)) {
            screen.setText(input.getString());
        }
        // Hands the display back to screenManager, which must be a lib.Canvas for the full-screen
        // cast. Full-screen mode and the field's focus are both set from the same table flag.
        Display.getDisplay(TextField2.midlet).setCurrent(TextField2.screenManager);
        ((Canvas) TextField2.screenManager).setFullScreenMode(opTableW[0] != 0);
        screen.focused = opTableW[0] != 0;
    }
}
