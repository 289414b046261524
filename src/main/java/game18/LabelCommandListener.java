/*
 * Handles the commands of a TextBox opened for a TextInputField. When the pressed command's label
 * equals StringTable.okLabel, the box's text goes to owner.submitText. For every command it then
 * puts TextInputField.canvas back on the display of TextInputField.midlet and sets full-screen
 * mode and owner.active from keyTable[0]. keyTable is built in the static block from encodedLabel,
 * which initEncoded must decode first.
 */
package game18;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class LabelCommandListener implements CommandListener {
    private final TextBox input;
    private TextInputField owner;

    LabelCommandListener(TextInputField owner, TextBox input) {
        this.owner = owner;
        this.input = input;
    }

    // The last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Undoes a per-byte mix: XOR with (i*13)&255 and a key byte, then subtraction of a
            // second key byte modulo 256.
            int t = (data[i] & 255)
                ^ ((i * 13) & 255)
                ^ (key[(i * 7 + 3) & 15] & 255);
            t = (t - (key[i & 15] & 255)) & 255;
            out[i] = (byte) t;
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] keyTable;
    private static String encodedLabel = "";

    private static void initKeyTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String key = encodedLabel;
        // Every four chars form one int
        int c = key.length() / 4;
        keyTable = new int[c];
        for (int i = 0; i < c; i++) {
            keyTable[i] = (key.charAt(i * 4) << 24)
                | (key.charAt(i * 4 + 1) << 16)
                | (key.charAt(i * 4 + 2) << 8)
                | (key.charAt(i * 4 + 3));
        }
    }

    private static int opaqueSeed;

    static {
        initEncoded();
        initKeyTable();
    }

    private static void initEncoded() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedLabel = decodeString(new byte[]{
            (byte) -101,
            (byte) 3,
            (byte) -12,
            (byte) 119,
            (byte) 0,
            (byte) 1
        });
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Labels are compared exactly, so any other command, or one differing only in case, closes
        // the box without submitting.
        if (command.getLabel().equals(StringTable.okLabel)) {
            owner.submitText(input.getString());
        }
        // Runs for every command, so cancelling and submitting both return to the canvas;
        // full-screen mode and owner.active then follow the same flag, keyTable[0] being non-zero.
        Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.canvas);
        ((Canvas)TextInputField.canvas).setFullScreenMode(keyTable[0] != 0);
        owner.active = keyTable[0] != 0;
    }

}
