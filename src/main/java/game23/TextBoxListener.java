/*
 * Handles a command from a text box shown over the game. A command labelled OK copies the box's
 * text into the TextEditor screen; any other command discards it. In both cases the display
 * returns to TextEditor.displayHost. Its full-screen mode and the screen's dirty flag are both set
 * from whether constantTable[0] is non-zero. The static block decodes encodedText, then packs it
 * into that table.
 */
package game23;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
	private static int[] constantTable;

	static {
		initEncodedText();
		initConstantTable();
	}

	private static int opaqueFlag = 0;
	private static String encodedText;

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeText(byte[] d) {
		if (opaqueFlag != opaqueFlag) return "";
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			out[i] = (byte) (((d[i] & 0xff) ^ (i * 13 & 0xff)
					^ (key[i * 7 + 3 & 0x0f] & 0xff)) - (key[i        & 0x0f] & 0xff) & 0xff);
		int cs = 0;
		for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
		int expect = ((d[len] & 0xff) << 8) | (d[len + 1] & 0xff);
		if (cs != expect) return "";
		try { return new String(out, 0, len, "UTF-8"); }
		catch (Exception e) { return ""; }
	}

	private TextEditor screen;

	private final TextBox textBox;

	TextBoxListener(TextEditor screen, TextBox textBox) {
		this.screen = screen;
		this.textBox = textBox;
	}

	@Override
	public final void commandAction(Command cmd, Displayable component) {
		if (opaqueFlag != opaqueFlag) return;
		// The label text is compared, not the Command object, so any command carrying the OK label
		// commits the edit.
		if (cmd.getLabel().equals(Strings.okLabel)) {
			this.screen.setText(this.textBox.getString());
		}

		Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.displayHost);
		((Canvas)TextEditor.displayHost).setFullScreenMode(constantTable[0] != 0);
		this.screen.dirty = constantTable[0] != 0;
	}

	private static void initEncodedText() {
		if (opaqueFlag != opaqueFlag) return;
		encodedText = decodeText(new byte[] {
			(byte) 0x9b, (byte) 0x3, (byte) 0xf4, (byte) 0x77, (byte) 0x0, (byte) 0x1
		});
	}

	private static void initConstantTable() {
		if (opaqueFlag != opaqueFlag) return;
		String s = encodedText;
		// Packs each group of four characters into one big-endian int and ignores any leftover
		// characters.
		constantTable = new int[s.length() / 4];
		for (int i = 0; i < constantTable.length; i++)
			constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
	}
}
