/*
 * Handles commands from a lib.TextBox editor. A command labelled OK copies the box's text into the
 * owning TextEditor, and any command then returns the display to TextEditor.ui. The static block
 * decodes a byte array into encodedFlags before initConstants packs it into constantTable, whose
 * first entry sets the full-screen and editable flags.
 */
package game9;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
	// Only ever compared with itself, so the checks on it never fire.
	private static int opaqueSeed;
	private TextEditor owner;
	private final TextBox textBox;
	private static String encodedFlags;
	private static int[] constantTable;

	static {
		initEncodedFlags();
		initConstants();
	}

	TextBoxListener(TextEditor owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		int dataLength = encoded.length - 2;
		byte[] decoded = new byte[dataLength];
		byte[] key = new byte[] {};

		for (int i = 0; i < dataLength; i++) {
			int value = encoded[i] & 255;
			value ^= i * 13 & 255;
			value ^= key[i * 7 + 3 & 15] & 255;
			value = value - (key[i & 15] & 255) & 255;
			decoded[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < dataLength; i++) {
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}

		int expected = (encoded[dataLength] & 255) << 8 | encoded[dataLength + 1] & 255;
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, dataLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void commandAction(Command command, Displayable displayable) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		// Commands are matched by label text, not by Command identity. Any command whose label
		// equals StringTable.okLabel commits the text, and every other command discards the edit.
		if (command.getLabel().equals(StringTable.okLabel)) {
			this.owner.setText(this.textBox.getString());
		}

		// Full-screen mode and owner.editable both come from the same constantTable entry, where
		// non-zero means true. The cast assumes TextEditor.ui is a lib.Canvas.
		Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.ui);
		((Canvas) TextEditor.ui).setFullScreenMode(constantTable[0] != 0);
		this.owner.editable = constantTable[0] != 0;
	}

	private static void initConstants() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		String source = encodedFlags;
		int wordCount = source.length() / 4;
		constantTable = new int[wordCount];

		// Packs four chars per big-endian int. For example, chars with codes 0, 0, 1 and 2 give
		// 258.
		for (int i = 0; i < wordCount; i++) {
			constantTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	private static void initEncodedFlags() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		byte[] flagBytes = new byte[] {
				(byte) 155, (byte) 3, (byte) 244, (byte) 119, (byte) 0, (byte) 1
		};

		encodedFlags = decodeString(flagBytes);
	}
}
