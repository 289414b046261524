/*
 * Handles commands from a TextBox used to edit an InputField's text. When the pressed command's
 * label equals StringTable.okLabel, the box's string is copied into the screen; any other command
 * discards it. In both cases the display returns to InputField.returnCanvas. Full-screen mode and
 * the screen's enabled flag are then set from whether indexTable[0] is nonzero, a value fixed once
 * by the static initializer.
 */
package game7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxCommandListener implements CommandListener {
    private static String encodedText;
    private InputField screen;
    private final TextBox textBox;
    private static int[] indexTable;
    private static int opaqueSeed;

    /**
     * The screen receives the text on OK, and the text box is only read from.
     */
    TextBoxCommandListener(final InputField screen, final TextBox textBox) {
        this.screen = screen;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (TextBoxCommandListener.opaqueSeed != TextBoxCommandListener.opaqueSeed) {
            int n = TextBoxCommandListener.opaqueSeed;
        }
        // Commands are matched by label text, so any command labelled the same as
        // StringTable.okLabel counts as OK.
        if (command.getLabel().equals(StringTable.okLabel)) {
            this.screen.setText(this.textBox.getString());
        }
        // The return to the canvas happens whether or not the text was accepted.
        Display.getDisplay(InputField.midlet).setCurrent(InputField.returnCanvas);
        ((Canvas) InputField.returnCanvas).setFullScreenMode(TextBoxCommandListener.indexTable[0] != 0);
        // Full-screen mode and enabled come from the same table entry, so they always agree.
        this.screen.enabled = (TextBoxCommandListener.indexTable[0] != 0);
    }

    /**
     * The last two bytes of b are a big-endian 16-bit checksum over the decoded payload. A
     * mismatch or a UTF-8 failure yields an empty string.
     */
    private static String decodeString(byte[] b) {
        if (TextBoxCommandListener.opaqueSeed != TextBoxCommandListener.opaqueSeed) {
            int seed = TextBoxCommandListener.opaqueSeed;
        }
        final int length = b.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((((b[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((b[length] & 0xFF) << 8) | (b[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static {
        // initIndexTable reads encodedText, so initEncodedText has to run first.
        initEncodedText();
        initIndexTable();
    }

    private static void initIndexTable() {
        if (TextBoxCommandListener.opaqueSeed != TextBoxCommandListener.opaqueSeed) {
            int n = TextBoxCommandListener.opaqueSeed;
        }
        String encodedText = TextBoxCommandListener.encodedText;
        // Four chars are packed big-endian into each int, and leftover chars are ignored.
        int[] indexTable = new int[encodedText.length() / 4];
        for (int i = 0; i < indexTable.length; ++i) {
            indexTable[i] = (encodedText.charAt(i * 4) << 24) | (encodedText.charAt(i * 4 + 1) << 16) | (encodedText.charAt(i * 4 + 2) << 8) | encodedText.charAt(i * 4 + 3);
        }
        TextBoxCommandListener.indexTable = indexTable;
    }

    private static void initEncodedText() {
        if (TextBoxCommandListener.opaqueSeed != TextBoxCommandListener.opaqueSeed) {
            int n = TextBoxCommandListener.opaqueSeed;
        }
        // b[4] stays 0 and b[5] is 1, so the expected checksum is 1.
        final byte[] b = new byte[6];
        b[0] = -101;
        b[1] = 3;
        b[2] = -12;
        b[3] = 119;
        b[5] = 1;
        final String text = decodeString(b);
        TextBoxCommandListener.encodedText = text;
    }
}
