/*
 * Handles commands from a text-box editor. When the command's label equals
 * StringConstants.okLabel, the box contents are written back to the TextInput screen. Every
 * command then returns the display to TextInput.skin and sets full-screen mode and the screen's
 * dirty flag from whether numbers[0] is non-zero. numbers is unpacked at class load from a decoded
 * string.
 */
package game14;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
    private TextInput screen;
    private final TextBox textBox;
    private static int opaqueKey;
    private static int[] numbers;
    private static String numberSource;

    static {
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        // Four payload bytes are followed by a two-byte checksum trailer read big-endian.
        byte[] encoded = new byte[6];
        encoded[0] = -101;
        encoded[1] = 3;
        encoded[2] = -12;
        encoded[3] = 119;
        encoded[5] = 1;
        numberSource = decodeString(encoded);
    }

    // Moi 4 ky tu cua chuoi da giai ma tao thanh mot so int
    private static void initNumbers() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        String source = numberSource;
        // Each group of four chars becomes one int, and any leftover chars are ignored.
        int length = source.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
                    | source.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception er) {
            return "";
        }
    }

    TextBoxListener(TextInput owner, TextBox textBox) {
        this.screen = owner;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        // The match is on label text, not command identity, so any command with the same label
        // acts as OK; other commands leave the screen's text unchanged.
        if (cmd.getLabel().equals(StringConstants.okLabel))
            screen.setText(textBox.getString());
        // This runs for every command, so cancelling also leaves the editor.
        Display.getDisplay(TextInput.midlet).setCurrent(TextInput.skin);
        ((Canvas) TextInput.skin).setFullScreenMode(numbers[0] != 0);
        screen.dirty = numbers[0] != 0;
    }
}
