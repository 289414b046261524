/*
 * Shows a form with one on/off choice and a row of numeric text fields, then writes what the user
 * entered into Settings2 and into RMS storage. Every label and sizing number comes from static
 * fields that the static initializer fills: byte arrays are decoded into strings, and one of those
 * strings is unpacked into intConstants. The constructor seeds the controls from
 * Settings2.soundEnabled and Settings2.values. commandAction reads the controls back only for the
 * save command, and for any command it returns the display to Screens.mainScreen.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class IntArrayForm extends Form implements CommandListener {
	/**
	 * Indexes into this array serve as sizes and defaults: [0] is the field count, [5] the first
	 * field index and [6] the fallback value for a missing or unparsable entry.
	 */
	private static int[] intConstants;
	private static String title;
	private static String saveLabel;
	private static String cancelLabel;
	private static String flagLabel;
	private static String fieldLabelPrefix;
	private static String fieldLabelSuffix;
	private static String storageKey;
	private static String savedMessage;
	private static String intConstantsEncoded;

	private final Command saveCommand;
	private final Command cancelCommand;
	private final ChoiceGroup flagGroup;
	private final TextField[] intFields;

	public IntArrayForm() {
		super(title);
		intFields = new TextField[intConstants[0]];
		saveCommand = new Command(saveLabel, intConstants[1], intConstants[2]);
		cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[4]);

		// Only the slot at intConstants[5] gets a label; the array length comes from
		// intConstants[2].
		String[] flagLabels = new String[intConstants[2]];
		flagLabels[intConstants[5]] = flagLabel;
		flagGroup = new ChoiceGroup("", intConstants[4], flagLabels, null);
		// The choice is pre-selected only when the flag is already on; otherwise it keeps the
		// ChoiceGroup's default state.
		if (Settings2.soundEnabled) {
			flagGroup.setSelectedIndex(intConstants[5], intConstants[2] != 0);
		}
		append(flagGroup);

		for (int i = intConstants[5]; i < intConstants[0]; i++) {
			// The stored value is used only when Settings2.values exists and reaches index i, so
			// an absent or shorter array gives later fields intConstants[6] instead of throwing.
			int value = Settings2.values != null && i < Settings2.values.length
					? Settings2.values[i]
					: intConstants[6];
			// The number shown in the label is the array index offset by intConstants[2], placed
			// between the decoded prefix and suffix.
			intFields[i] = new TextField(
					new StringBuilder(fieldLabelPrefix).append(i + intConstants[2]).append(fieldLabelSuffix).toString(),
					String.valueOf(value),
					intConstants[7],
					intConstants[4]
			);
			append(intFields[i]);
		}

		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (command == saveCommand) {
			Settings2.soundEnabled = flagGroup.isSelected(intConstants[5]);
			// A missing or too-short array is replaced, which is harmless because the loop below
			// overwrites every slot up to intConstants[0].
			if (Settings2.values == null || Settings2.values.length < intConstants[0]) {
				Settings2.values = new int[intConstants[0]];
			}
			// The record is the flag digit followed by each value after a semicolon, so flag on
			// with values 5 and 12 saves "1;5;12".
			StringBuffer save = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
			for (int i = intConstants[5]; i < intConstants[0]; i++) {
				try {
					// Surrounding spaces are trimmed first; an empty or non-numeric field falls
					// back to intConstants[6] and the remaining fields are still saved.
					Settings2.values[i] = Integer.parseInt(intFields[i].getString().trim());
				} catch (Exception e) {
					Settings2.values[i] = intConstants[6];
				}
				save.append(";").append(Settings2.values[i]);
			}
			RMS.save(storageKey, save.toString());
			Settings2.log(savedMessage);
		}

		// Reached for every command, so cancel simply leaves without touching Settings2 or
		// storage.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	static {
		// initStrings must run first because initIntConstants reads intConstantsEncoded, which
		// initStrings sets.
		initStrings();
		initIntConstants();
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		// The final two bytes are left out of the decoded text and kept only for the checksum
		// comparison.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[0];
		for (int i = 0; i < length; i++) {
			int keyByte = key[(i * 7 + 3) & 15] & 255;
			int shuffled = ((data[i] & 255) ^ ((i * 13) & 255)) & 255;
			decoded[i] = (byte) ((shuffled ^ keyByte) - (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A 16-bit rolling hash with multiplier 31, so decoded bytes 1 and 2 give 1*31+2 = 33;
			// the stored pair is read high byte first.
			checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
		}
		if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
			return "";
		}
		try {
			// If UTF-8 decoding fails, the method returns "" just as it does on a checksum
			// mismatch.
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		byte[] encoded0 = new byte[21];
		encoded0[1] = -70;
		encoded0[2] = 94;
		encoded0[3] = 80;
		encoded0[4] = 15;
		encoded0[5] = 21;
		encoded0[6] = -64;
		encoded0[7] = -111;
		encoded0[8] = -117;
		encoded0[9] = -84;
		encoded0[10] = -77;
		encoded0[11] = 106;
		encoded0[12] = 72;
		encoded0[13] = -37;
		encoded0[14] = -4;
		encoded0[15] = -104;
		encoded0[16] = 87;
		encoded0[17] = -86;
		encoded0[18] = -4;
		encoded0[19] = -64;
		encoded0[20] = 105;
		title = decodeString(encoded0);
		byte[] encoded1 = new byte[0];
		saveLabel = decodeString(encoded1);
		byte[] encoded2 = new byte[0];
		cancelLabel = decodeString(encoded2);
		byte[] encoded3 = new byte[22];
		encoded3[1] = -70;
		encoded3[2] = 95;
		encoded3[3] = 60;
		encoded3[4] = -37;
		encoded3[5] = 65;
		encoded3[6] = 45;
		encoded3[7] = -57;
		encoded3[8] = 93;
		encoded3[9] = 82;
		encoded3[10] = 97;
		encoded3[11] = 77;
		encoded3[12] = 100;
		encoded3[13] = -113;
		encoded3[14] = -13;
		encoded3[15] = -88;
		encoded3[16] = -93;
		encoded3[17] = 37;
		encoded3[18] = -36;
		encoded3[19] = 91;
		encoded3[20] = 39;
		flagLabel = decodeString(encoded3);
		byte[] encoded4 = new byte[11];
		encoded4[0] = 9;
		encoded4[1] = -39;
		encoded4[2] = -11;
		encoded4[3] = 120;
		encoded4[4] = -38;
		encoded4[5] = -82;
		encoded4[7] = -17;
		encoded4[8] = 56;
		encoded4[9] = 100;
		encoded4[10] = 94;
		fieldLabelPrefix = decodeString(encoded4);
		byte[] encoded5 = new byte[0];
		fieldLabelSuffix = decodeString(encoded5);
		byte[] encoded6 = new byte[0];
		storageKey = decodeString(encoded6);
		byte[] encoded7 = new byte[0];
		savedMessage = decodeString(encoded7);
		byte[] encoded8 = new byte[0];
		intConstantsEncoded = decodeString(encoded8);
	}

	// Each int constant is packed as four chars, high byte first.
	private static void initIntConstants() {
		String encoded = intConstantsEncoded;
		// Integer division drops any trailing one to three chars; a 9-char string yields two
		// constants.
		int length = encoded.length() / 4;
		intConstants = new int[length];
		for (int i = 0; i < length; i++) {
			intConstants[i] = (encoded.charAt(i * 4) << 24)
					| (encoded.charAt(i * 4 + 1) << 16)
					| (encoded.charAt(i * 4 + 2) << 8)
					| encoded.charAt(i * 4 + 3);
		}
	}

}
