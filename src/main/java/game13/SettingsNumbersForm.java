/*
 * Edits three integer values held in GameEngine and stores them. The constructor fills three text
 * fields from the current values and shows the first as empty when it is zero or negative. On save
 * each field is parsed by parseIntField, the results go back into GameEngine and are stored
 * through RMS as one semicolon-joined string under storageKey, and a message is logged; save and
 * cancel both return to the main screen. initStrings must run before initConstants, because the
 * constant table is built from constantData.
 */
package game13;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsNumbersForm extends Form implements CommandListener {
	private static int opaqueFlag;
	private final TextField primaryField;
	private final TextField secondaryField;
	private final TextField tertiaryField;
	private final Command saveCommand;
	private final Command cancelCommand;
	private static int[] constantTable;
	private static String title;
	private static String primaryLabel;
	private static String secondaryLabel;
	private static String tertiaryLabel;
	private static String saveLabel;
	private static String cancelLabel;
	private static String storageKey;
	private static String savedMessage;
	private static String constantData;
	static {
		initStrings();
		initConstants();
	}

	public SettingsNumbersForm() {
		super(title);
		// Command types and priorities, text field sizes and input constraints all come from
		// constantTable.
		this.saveCommand = new Command(saveLabel, constantTable[0], constantTable[1]);
		this.cancelCommand = new Command(cancelLabel, constantTable[2], constantTable[3]);
		// The primary field gets maximum size constantTable[4], the other two constantTable[0];
		// all three share the constraint constantTable[3].
		this.primaryField = new TextField(primaryLabel, GameEngine.primaryValue > 0 ? String.valueOf(GameEngine.primaryValue) : "",
				constantTable[4], constantTable[3]);
		this.append(this.primaryField);
		this.secondaryField = new TextField(secondaryLabel, String.valueOf(GameEngine.secondaryValue), constantTable[0],
				constantTable[3]);
		this.append(this.secondaryField);
		this.tertiaryField = new TextField(tertiaryLabel, String.valueOf(GameEngine.tertiaryValue), constantTable[0],
				constantTable[3]);
		this.append(this.tertiaryField);
		this.addCommand(this.saveCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	@Override
	public final void commandAction(Command cmd, Displayable d) {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag = opaqueFlag;
		}

		if (cmd == this.saveCommand) {
			// Each field falls back to the same default on its own, so one bad entry does not
			// block the others.
			GameEngine.primaryValue = parseIntField(this.primaryField, constantTable[5]);
			GameEngine.secondaryValue = parseIntField(this.secondaryField, constantTable[5]);
			GameEngine.tertiaryValue = parseIntField(this.tertiaryField, constantTable[5]);
			// Values are joined in field order: 5, 0 and 12 are stored as "5;0;12".
			RMS.save(storageKey, GameEngine.primaryValue + ";" + GameEngine.secondaryValue + ";" + GameEngine.tertiaryValue);
			GameEngine.logMessage(savedMessage);
		}

		// Cancel reaches here without changing any value.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	private static int parseIntField(TextField f, int defaultValue) {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag = opaqueFlag;
		}

		try {
			// Trimmed first, so " 42 " gives 42; blank text, non-digits such as "4x", or values
			// outside int range throw and return the default.
			return Integer.parseInt(f.getString().trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private static void initStrings() {
	if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
	byte[] enc;
	enc = new byte[] {};
	title = decodeBytes(enc);
	enc = new byte[] {};
	saveLabel = decodeBytes(enc);
	enc = new byte[] {};
	cancelLabel = decodeBytes(enc);
	enc = new byte[] { 31, -32, 29, 0, 102, -10, 48, 9, 126 };
	primaryLabel = decodeBytes(enc);
	enc = new byte[] {};
	secondaryLabel = decodeBytes(enc);
	enc = new byte[] {};
	tertiaryLabel = decodeBytes(enc);
	enc = new byte[] {};
	storageKey = decodeBytes(enc);
	enc = new byte[] {};
	savedMessage = decodeBytes(enc);
	enc = new byte[] {};
	constantData = decodeBytes(enc);
	}

	// Packs every four chars of the constant string into one int.
	private static void initConstants() {
		if(opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
		String data = constantData;
		// A trailing group of fewer than four chars is dropped.
		int ccount = data.length() / 4;
		constantTable = new int[ccount];
		for (int i = 0; i < ccount; i++) {
			constantTable[i] = (((data.charAt(i * 4)) << 24)
					| ((data.charAt(i * 4 + 1)) << 16)
					| ((data.charAt(i * 4 + 2)) << 8)
					| (data.charAt(i * 4 + 3)));
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
	private static String decodeBytes(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag = opaqueFlag;
		}

		// Only the bytes before the final two are transformed; those two are read big-endian as
		// the expected value.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int v = (data[i]) & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= (key[(i * 7 + 3) & 15]) & 0xFF;
			out[i] = (byte) ((v - (key[i & 15] & 0xFF)) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// Each step multiplies by 31 and adds the next byte, keeping 16 bits: bytes 1 and 2
			// give 1, then 33.
			sum = (sum * 31 + ((out[i]) & 0xFF)) & 0xFFFF;
		}
		int expected = (((data[len]) & 0xFF) << 8)
				| ((data[len + 1]) & 0xFF);
		if (sum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
