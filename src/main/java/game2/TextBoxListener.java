/*
 * Handles the commands of a text entry box owned by a TextInput. The command's label decides
 * whether the typed text is kept, and then control returns to the shared TextInput canvas. At
 * class load a byte array is decoded into encodedData, which is packed into intTable. The table's
 * first entry sets both the full-screen flag and the owner's modified flag.
 */
package game2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
	private final TextBox textBox;
	private TextInput owner;
	private static String encodedData;
	private static int guardValue;
	private static int[] intTable;

	static {
		// initIntTable reads encodedData, so initEncodedData must run first.
		initEncodedData();
		initIntTable();
	}

	TextBoxListener(TextInput owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		int length = data.length - 2;
		byte[] decrypted = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			decrypted[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum = sum * 31 + (decrypted[i] & 0xFF) & 0xFFFF;
		}
		int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
		if (sum != checksum) {
			return "";
		}
		try {
			return new String(decrypted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void commandAction(Command command, Displayable displayable) {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		// Only a command whose label equals StringTable.okLabel copies the text to the owner. Any
		// other command discards the edit.
		if (command.getLabel().equals(StringTable.okLabel))
			this.owner.setContent(this.textBox.getString());
		// This runs for every command, so the box is always dismissed and the canvas shown again.
		Display.getDisplay(TextInput.midlet).setCurrent(TextInput.canvas);
		((Canvas) TextInput.canvas).setFullScreenMode(intTable[0] != 0);
		this.owner.modified = (intTable[0] != 0);
	}

	/**
	 * Packs four chars per int, big-endian, and drops any chars left over past a multiple of four.
	 */
	private static void initIntTable() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		String key = encodedData;
		int count = key.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = key.charAt(i * 4) << 24 | key.charAt(i * 4 + 1) << 16 | key.charAt(i * 4 + 2) << 8
					| key.charAt(i * 4 + 3);
		}
	}

	private static void initEncodedData() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		byte[] data = new byte[] { -101, 3, -12, 119, 0, 1 };
		encodedData = decodeString(data);
	}
}
