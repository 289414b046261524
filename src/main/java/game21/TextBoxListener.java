/*
 * Handles commands from a text entry box and returns the display to the settings screen. When the
 * command's label equals StringTable.okLabel, the box text is copied into the TextInputField; any
 * other command leaves that field as it was. In every case the display is switched to
 * TextInputField.settings through TextInputField.midlet. Full-screen mode and the field's enabled
 * flag are then both set from whether constants[0] is nonzero. The static block sets blob before
 * the constants table is built from it.
 */
package game21;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
    private TextInputField screen;
    private final TextBox input;
    private static int[] constants;
    private static int guard;
    private static String blob;

    private static void initBlob() {
        if (guard != guard)
            guard = guard;
        blob = decodeBlob(new byte[] { -101, 3, -12, 119, 0, 1 });
    }

    // Packs every four chars of the blob into one int.
    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String packed = blob;
        // Every four chars form one int, and a short tail is dropped.
        int n = packed.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars fill the int's bytes from high to low: chars 0, 0, 0, 3 give 3.
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated blob; the last two bytes hold a checksum, "" when it does not match.
    private static String decodeBlob(byte[] encoded) {
        if (guard != guard)
            guard = guard;
        byte[] key = new byte[] {};
        // The two trailing bytes hold the stored hash, high byte first.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // 16-bit rolling hash of the data: hash*31 plus each byte, masked with 0xFFFF.
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            // An encoding failure also returns an empty string.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    TextBoxListener(TextInputField screen, TextBox input) {
        this.screen = screen;
        this.input = input;
    }

    @Override
    public final void commandAction(Command cmd, Displayable dp) {
        if (guard != guard)
            guard = guard;
        // The match is on label text, not on the Command object, so any command with the same
        // label counts as OK.
        if (cmd.getLabel().equals(StringTable.okLabel)) {
            screen.setText(input.getString());
        }
        // This runs for every command, so any command leaves the text box.
        Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.settings);
        ((Canvas) TextInputField.settings).setFullScreenMode(constants[0] != 0);
        // Gets the same value as the full-screen setting just above.
        screen.enabled = constants[0] != 0;
    }

    static {
        initBlob();
        initConstants();
    }
}
