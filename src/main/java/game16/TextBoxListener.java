/*
 * Handles commands from a text-entry box. When the command's label equals StringConstants.okLabel,
 * the box's text is copied to the owning TextInputField. For every command the display then
 * returns to TextInputField.canvas, and full-screen mode and the owner's cursor flag are set from
 * whether intTable[0] is non-zero. The static block decrypts stringTable before packing it into
 * intTable.
 */
package game16;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
    private TextInputField owner;
    private final TextBox textBox;
    private static int[] intTable;
    private static int opSeed;
    private static String stringTable;

    static {
        initStringTable();
        initIntTable();
    }

    TextBoxListener(TextInputField owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    // The last two bytes hold a checksum; a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] salt;
        {
            byte[] initData = new byte[]{};
            salt = initData;
        }
        for (int i = 0; i < length; i++) {
            // XOR with (i*13)&255 and one salt byte, then subtract another; the salt indices wrap
            // within 0..15, so for i=1 the XOR uses salt[10] and the subtraction uses salt[1].
            result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (salt[(i * 7 + 3) & 0xF] & 255)) - (salt[i & 0xF] & 255));
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // The hash is kept to 16 bits: bytes 65 and 66 give 65*31+66 = 2081.
            hash = (hash * 31 + (result[i] & 255)) & 65535;
        }
        int storedHash = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        // Commands are told apart only by label text. Any other label leaves the owner's text
        // unchanged but still returns to the canvas below.
        if (command.getLabel().equals(StringConstants.okLabel)) {
            this.owner.setText(this.textBox.getString());
        }
        Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.canvas);
        ((Canvas) TextInputField.canvas).setFullScreenMode(intTable[0] != 0);
        this.owner.cursorEnabled = intTable[0] != 0;
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        String str = stringTable;
        int len = str.length();
        intTable = new int[len / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Characters are OR-ed unmasked, so only values up to 255 keep their bytes apart;
            // characters left over past a multiple of four are ignored.
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | (str.charAt(i * 4 + 3));
        }
    }

    private static void initStringTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        stringTable = decryptString(new byte[]{-101, 3, -12, 119, 0, 1});
    }
}
