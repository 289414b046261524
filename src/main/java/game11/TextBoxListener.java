/*
 * Handles commands from a text box opened for a TextInputField. For the command labelled
 * StringTable.okLabel the box's text is copied into the field; for any command the display then
 * returns to TextInputField.mainScreen, and both its full-screen mode and the field's focus are
 * set from tokenIndices[0], which the static initializer decodes.
 */
package game11;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
    private TextInputField menu;
    private final TextBox textBox;
    private static String encodedTable;
    private static int[] tokenIndices;
    private static int opaqueSeed;

    TextBoxListener(TextInputField menu, TextBox textBox) {
        this.menu = menu;
        this.textBox = textBox;
    }

    static {
        // initEncodedTable must run before loadTokens, which parses the string it stores.
        initEncodedTable();
        loadTokens();
    }

    /**
     * Undoes a position-dependent XOR and key subtraction on all but the last two bytes, which
     * carry a 16-bit checksum of the result; a mismatch gives "".
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable screen) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Any other command discards the typed text but still returns to the main screen.
        if (command.getLabel().equals(StringTable.okLabel)) {
            menu.setText(textBox.getString());
        }
        Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.mainScreen);
        ((Canvas) TextInputField.mainScreen).setFullScreenMode(tokenIndices[0] != 0);
        menu.focused = tokenIndices[0] != 0;
    }

    /**
     * Every four chars form one int with the first char in the top byte; a group shorter than four
     * is dropped.
     */
    private static void loadTokens() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        tokenIndices = new int[count];
        for (int i = 0; i < count; i++) {
            tokenIndices[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedTable = TextBoxListener.decodeString(new byte[]{
                -101, 3, -12, 119, 0, 1
        });
    }
}
