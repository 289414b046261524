/*
 * Handles commands from a text box used to edit a TextInputField. If the command's label matches
 * StringTable.okLabel, the box's text is copied into the field; any other command discards it.
 * Either way the display switches back to TextInputField.ticker. The ticker's full-screen mode and
 * the field's dirty flag both follow whether codeTable[0] is non-zero. codeTable is filled by the
 * static initializer from a decoded byte array.
 */
package game5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/**
 * Applies the text box content to its field on confirm and returns to the game canvas.
 */
final class TextInputListener implements CommandListener {
    private static int[] codeTable;

    static {
        initEncodedTable();
        initCodeTable();
    }

    private TextInputField owner;
    private final TextBox inputBox;
    private static String encodedText;
    private static int opaqueSeed;

    TextInputListener(TextInputField field, TextBox textBox) {
        owner = field;
        inputBox = textBox;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        int salt = opaqueSeed;

        // Commands are matched by label text, so any command whose label equals okLabel counts as
        // a confirm.
        if (command.getLabel().equals(StringTable.okLabel)) {
            owner.setContent(inputBox.getString());
        }

        // The switch back happens for every command, including ones that did not copy the text.
        Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.ticker);
        ((Canvas) TextInputField.ticker).setFullScreenMode(codeTable[0] != 0);
        // The dirty flag is set the same way whether the text was applied or discarded.
        owner.dirty = codeTable[0] != 0;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeInputText(byte[] raw)
    {
        int salt = opaqueSeed;
        // The last two bytes are the big-endian checksum; n counts the payload only.
        int n = raw.length - 2;
        byte[] out = new byte[n + 2 - 2];
        byte[] table = {};

        for (int i = 0; i < n; i++) {
            int c = raw[i] & 0xFF;
            c ^= (i * 13) & 0xFF;
            c ^= table[(i * 7 + 3) & 0xF] & 0xFF;
            int s = table[i & 0xF] & 0xFF;
            out[i] = (byte) ((c - s) & 0xFF);
        }

        int check = 0;
        for (int j = 0; j < n; j++) {
            // 16-bit rolling hash with multiplier 31; a mismatch yields an empty string.
            check = (check * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        int wantCheck = ((raw[n] & 0xFF) << 8) | (raw[n + 1] & 0xFF);
        if (check != wantCheck) {
            return "";
        }

        try {
            String decoded = new String(out, 0, n, "UTF-8");
            return decoded;
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedTable() {
        int salt = opaqueSeed;
        // The decoded string feeds initCodeTable, which runs next.
        String decoded = decodeInputText(new byte[]{-101, 3, -12, 119, 0, 1});
        encodedText = decoded;
    }

    // Each group of four chars of the decoded string forms one int of the table.
    private static void initCodeTable() {
        int salt = opaqueSeed;

        String s = encodedText;
        // Chars past the last full group of four are ignored.
        int count = s.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int p = i * 4;
            codeTable[i] = s.charAt(p) << 24 | s.charAt(p + 1) << 16 | s.charAt(p + 2) << 8 | s.charAt(p + 3);
        }
    }
}
