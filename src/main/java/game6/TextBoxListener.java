/*
 * Handles commands from a text box that edits a TextInputField. On any command it copies the typed
 * text into the field, but only when the command's label equals StringTable.okLabel. It then
 * returns the display to TextInputField.settings and sets that canvas's full-screen mode and the
 * field's active flag, both from whether constants[0] is nonzero. The constants are unpacked in
 * the static block from a decoded string.
 */
package game6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
	private TextInputField screen;
	private final TextBox input;

	private static String constantData;
	private static int[] constants;
	private static int guard;
	static {
		initStrings();
		initConstants();
	}

	TextBoxListener(TextInputField screen, TextBox input) {
		this.screen = screen;
		this.input = input;
	}

	private static String decode(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; i++)
			decoded[i] =
					(byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
		int hash = 0;

		for (int i = 0; i < length; i++)
			hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		if (hash != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF))
			return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void commandAction(Command command, Displayable displayable) {
		if (guard != guard) {
			int i = guard;
		}
		// Any other command throws the typed text away but still goes back to the settings screen.
		if (command.getLabel().equals(StringTable.okLabel))
			screen.setText(this.input.getString());
		Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.settings);
		((Canvas) TextInputField.settings).setFullScreenMode(constants[0] != 0);
		screen.active = constants[0] != 0;
	}

	// Unpacks four chars of the constant string into each int.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String packed = constantData;
		int size = packed.length() / 4;
		constants = new int[size];
		// Each int packs four chars, with the first one in the high byte; any chars left over
		// after the last full group of four are ignored.
		for (int i = 0; i < size; i++)
			constants[i] =
					packed.charAt(i * 4) << 24 | packed.charAt((i * 4) + 1) << 16 | packed.charAt((i * 4) + 2) << 8
							| packed.charAt((i * 4) + 3);
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		// The last two bytes of this array are the checksum that decode checks.
		constantData = decode(new byte[] {-101, 3, -12, 119, 0, 1});
	}
}
