/*
 * Shows and saves a checkbox plus a row of numeric text fields whose values live in
 * GameState.arrayOptionEnabled and GameState.arrayOptionValues. Loading the class decodes the
 * labels and a packed constant string, then unpacks that string into intConstants. Every later
 * step indexes intConstants for sizes, command settings and defaults. The constructor fills the
 * widgets from GameState. On Save, commandAction copies them back, writes a ';'-joined record
 * through RMS and shows a message, and either command returns to MainScreen.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ArrayOptionsForm extends Form implements CommandListener {
	private static int opaqueFlag;
	private static int[] intConstants;

	/**
	 * Instance field initializers run at construction, after the static block has filled
	 * intConstants, so these indexes are already set.
	 */
	private final Command saveCommand = new Command(saveLabel, intConstants[1], intConstants[2]);
	private final Command cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[4]);
	private final ChoiceGroup flagGroup;
	/**
	 * intConstants[0] fixes how many value fields exist, and the constructor and commandAction
	 * both loop to this same bound.
	 */
	private final TextField[] valueFields = new TextField[intConstants[0]];
	private static String title;
	private static String saveLabel;
	private static String cancelLabel;
	private static String flagLabel;
	private static String fieldLabelPrefix;
	private static String fieldLabelSuffix;
	private static String storeKey;
	private static String savedMessage;
	private static String intConstantsData;

	public ArrayOptionsForm() {
		super(title);
		String[] items = new String[intConstants[2]];
		items[intConstants[5]] = flagLabel;
		flagGroup = new ChoiceGroup("", intConstants[4], items, null);
		// The checkbox starts checked only when the stored flag is on; otherwise it keeps the
		// ChoiceGroup's default state.
		if (GameState.arrayOptionEnabled) {
			flagGroup.setSelectedIndex(intConstants[5], intConstants[2] != 0);
		}
		this.append(flagGroup);
		for (int r = intConstants[5]; r < intConstants[0]; r++) {
			// A missing array, or an index past its end, falls back to the default in
			// intConstants[6], so a shorter saved array still fills every field.
			int q = (GameState.arrayOptionValues != null && r < GameState.arrayOptionValues.length) ? GameState.arrayOptionValues[r] : intConstants[6];
			// The visible number in each label is the index shifted by intConstants[2].
			valueFields[r] = new TextField(fieldLabelPrefix + (r + intConstants[2]) + fieldLabelSuffix, String.valueOf(q), intConstants[7], intConstants[4]);
			this.append(valueFields[r]);
		}
		this.addCommand(saveCommand);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
	}

	@Override
	public void commandAction(Command menuButton, Displayable nextScreen) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		if (menuButton == saveCommand) {
			GameState.arrayOptionEnabled = flagGroup.isSelected(intConstants[5]);
			// The array is replaced only when it is absent or too short; a longer array is kept,
			// and entries past intConstants[0] stay untouched.
			if (GameState.arrayOptionValues == null || GameState.arrayOptionValues.length < intConstants[0]) {
				GameState.arrayOptionValues = new int[intConstants[0]];
			}
			// The record starts with 1 or 0 for the flag, and each value follows after a ';'. For
			// example, a checked flag and two fields holding 5 and ' 12 ' give '1;5;12', because
			// each entry is trimmed before parsing.
			StringBuffer data = new StringBuffer(GameState.arrayOptionEnabled ? "1" : "0");
			for (int r = intConstants[5]; r < intConstants[0]; r++) {
				try {
					GameState.arrayOptionValues[r] = Integer.parseInt(valueFields[r].getString().trim());
				} catch (Exception e) {
					GameState.arrayOptionValues[r] = intConstants[6];
				}
				data.append(";").append(GameState.arrayOptionValues[r]);
			}
			RMS.write(storeKey, data.toString());
			GameState.showMessage(savedMessage);
		}
		// This runs for Save and Cancel alike, so cancelling discards edits simply by leaving the
		// form.
		Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		title = decodeString(new byte[] {0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		flagLabel = decodeString(new byte[] {0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
		fieldLabelPrefix = decodeString(new byte[] {9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
		fieldLabelSuffix = decodeString(new byte[] {});
		storeKey = decodeString(new byte[] {});
		savedMessage = decodeString(new byte[] {});
		intConstantsData = decodeString(new byte[] {});
	}

	static {
		// initStrings must run first, because initIntConstants reads the intConstantsData that it
		// sets.
		initStrings();
		initIntConstants();
	}

	/**
	 * Turns an encoded byte array into a string. Each byte but the last two is XORed with 13 times
	 * its index and with a key byte, and then a second key byte is subtracted. The last two bytes
	 * hold a big-endian 16-bit checksum. The decoded bytes are folded as c = c*31 + b, kept to 16
	 * bits, and any mismatch yields an empty string. Valid output is read as UTF-8.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		// Decrypt data bytes
		int n = (data.length - 2);
		byte[] k = new byte[n];
		byte[] key = {};
		for (int r = 0; r < n; r++) {
			k[r] = (byte)((((data[r]  & 0xff) ^ ((r * 13) & 0xff)) ^ key[(r * 7 + 3) & 0xf] & 0xff) - (key[r & 0xf] & 0xff));
		}
		int _c = 0;
		for (int r = 0; r < n; r++) {
			_c = ((_c * 31) + ((int)k[r] & 0xff)) & 0xffff;
		}
		int checksum = (((data[n] & 0xff) << 8) | (data[n + 1]  & 0xff));
		if (_c != checksum) { return ""; }
		try {
			return new String(k, 0, n, "UTF-8");
		} catch (Exception e) {
			return ""; // shouldn't happen
		}
	}

	/**
	 * Rebuilds intConstants from intConstantsData using four chars per value, with the first char
	 * as the highest byte; for example, chars 0,0,1,2 give 258. Trailing chars that do not fill a
	 * group of four are ignored.
	 */
	private static void initIntConstants() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		// Each value is packed into four consecutive chars of intConstantsData
		int n = intConstantsData.length() / 4;
		intConstants = new int[n];
		for (int i = 0; i < n; i++) {
			intConstants[i] = (intConstantsData.charAt(i * 4) << 24) | (intConstantsData.charAt(i * 4 + 1) << 16) | (intConstantsData.charAt(i * 4 + 2) << 8) | intConstantsData.charAt(i * 4 + 3);
		}
	}
}
