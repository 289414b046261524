/*
 * Handles the commands of a text-entry box shown over a TextEntry screen. When the chosen
 * command's label equals StringTable.bJ, the box's text is copied into the screen; with any other
 * command the edit is dropped. In both cases the display returns to the host canvas, and
 * full-screen mode and the screen's enabled flag are set from numberTable[0]. The static
 * initializer decodes stringTable and then builds numberTable from it.
 */
package game10;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
	private TextEntry screen;
	private final TextBox textBox;
    private static int opaqueSeed;
    private static int[] numberTable;
    private static String stringTable;

    static {
        // initCodeTableD reads stringTable, so initStringTable must come first.
        initStringTable();
        initCodeTableD();
    }

    TextBoxListener(TextEntry host, TextBox box) {
		this.screen = host;
		this.textBox = box;
	}

    private static String decodeStringD(byte[] encryptedStr) {
        int seed;
        if((seed = opaqueSeed) == opaqueSeed) {
            if(seed == opaqueSeed) {
            } else {
            }
        } else {
            if(seed == opaqueSeed) {
            } else {
            }
        }

        // The last two bytes are the big-endian checksum and are not decoded.
        var s1 = encryptedStr.length -2;
        var s2 = new byte[s1];
        byte[] xorKey = {};

        for(var i = 0; i < s1; i++) {
            s2[i] = (byte)((encryptedStr[i] & 0xff ^ i * 13 & 0xff ^ xorKey[i * 7 + 3 & 15] & 0xff) - (xorKey[i & 15] & 0xff));
        }

        // the last two bytes hold a checksum of the decoded bytes
        var i = 0;
        for(var j = 0; j < s1; j++) {
            i = i * 31 + (s2[j] & 0xff) & '\uffff';
        }

        var actualCheckSum = (encryptedStr[s1] & 0xff) << 8 | encryptedStr[s1 + 1] & 0xff;
        // A failed checksum gives an empty string, which leaves numberTable empty.
        if(i != actualCheckSum) return "";
        try {
            return new String(s2, 0, s1, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if(opaqueSeed == opaqueSeed) {} else if(opaqueSeed == opaqueSeed) {} else {}

        // Only the command whose label matches StringTable.bJ commits the text; every other
        // command returns without changing the screen's text.
        if(command.getLabel().equals(StringTable.bJ)) {
            screen.setText(textBox.getString());
        }

        // Runs for every command, so the text box is always dismissed and the host canvas shown
        // again.
        Display.getDisplay(TextEntry.midlet).setCurrent(TextEntry.hostCanvas);
        ((Canvas)TextEntry.hostCanvas).setFullScreenMode(numberTable[0] != 0);
        // Uses the same numberTable[0] test as the full-screen call, so the enabled flag and
        // full-screen mode always agree.
        screen.enabled = numberTable[0] != 0;
    }

    private static void initCodeTableD() {
        if(opaqueSeed == opaqueSeed) {} else if(opaqueSeed == opaqueSeed) {} else {}

        // every four chars of the decoded string form one int
        String shit = stringTable;
        // Four characters per int; leftover characters are ignored.
        numberTable = new int[shit.length() / 4];
        for(var i = 0; i < numberTable.length; i++) {
            numberTable[i] = shit.charAt(i * 4) << 24 | shit.charAt(i * 4 + 1) << 16 | shit.charAt(i * 4 + 2) << 8 | shit.charAt(i * 4 + 3);
        }
    }

    private static void initStringTable() {
        if(opaqueSeed == opaqueSeed) {} else if(opaqueSeed == opaqueSeed) {} else {}

        stringTable = decodeStringD(new byte[] {
            (byte) 0x9b,
            0x3,
            (byte) 0xf4,
            0x77,
            0,
            1
        });
    }
}
