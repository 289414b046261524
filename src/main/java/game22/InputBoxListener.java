/*
 * Handles the commands of a text box used to edit text for a TextEditor. When the command's label
 * equals StringTable.okLabel, the box's text is passed to the host; on every command the display
 * then returns to the editor canvas. After that, indexTable[0] sets the canvas full-screen mode
 * and the host's modified flag. The static initialiser must run initPackedTable before
 * initIndexTable, because the table is built from the indexEncoding string that the first call
 * fills.
 */
package game22;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class InputBoxListener implements CommandListener {
    private TextEditor host;
    private final TextBox inputBox;
    private static int[] indexTable;
    private static String indexEncoding;
    private static int opaqueSeed;

    /**
     * Keeps the editor that receives the text and the box to read it from; nothing is copied until
     * a command arrives.
     */
    InputBoxListener(TextEditor host, TextBox inputBox) {
        this.host = host;
        this.inputBox = inputBox;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        // The last two bytes of data are the checksum, so only the first length bytes carry text.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            plain[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Rolling hash kept to 16 bits: each step multiplies by 31 and adds the byte; for
            // bytes 1 and 2 this gives 1, then 31 + 2 = 33.
            checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
        }

        // Compares against the last two bytes read as a big-endian 16-bit value.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        // Any other label skips setContent, so the host keeps its old text, but the screen still
        // switches back below.
        if (command.getLabel().equals(StringTable.okLabel)) {
            this.host.setContent(this.inputBox.getString());
        }

        Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.canvas);
        ((Canvas) TextEditor.canvas).setFullScreenMode(indexTable[0] != 0);
        this.host.modified = indexTable[0] != 0;
    }

    private static void initPackedTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        // data[4] keeps its default of zero.
        byte[] data = new byte[6];
        data[0] = -101;
        data[1] = 3;
        data[2] = -12;
        data[3] = 119;
        data[5] = 1;
        indexEncoding = decodeString(data);
    }

    static {
        initPackedTable();
        initIndexTable();
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        String packed = indexEncoding;
        int size = packed.length() / 4;
        indexTable = new int[size];

        for (int i = 0; i < size; ++i) {
            // Each entry packs four chars, each shifted 8 bits further left; for "ABCD" this gives
            // 0x41424344. Leftover chars beyond a multiple of four are dropped.
            indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }

    }
}
