/*
 * Form for editing GameLoop.retryCount and GameLoop.mapHeight through two text fields pre-filled
 * with their current values. On OK, commandAction parses both fields into GameLoop and logs a
 * message; a parse failure shows an error alert and leaves the form without switching screens. Any
 * other command, and a successful OK, returns the display to GameCanvas2.instance. The static
 * block decodes all labels and the number table before any instance is built, because the
 * constructor reads both for field sizes, constraints, command types and priorities.
 */
package game2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
	private static int guard;
	private static String retryLabel, heightLabel, okLabel, cancelLabel, title;
	private static String settingsKey, errorTitle, errorMessage, numbersText;
	private static int[] numbers;
	private final TextField retryField, heightField;
	private final Command okCommand;

	public SettingsForm3() {
		super(title);
		// numbers[0] and numbers[1] give the field's maximum size and input constraints, the same
		// for both fields.
		this.retryField = new TextField(retryLabel, String.valueOf(GameLoop.retryCount), numbers[0], numbers[1]);
		this.append(this.retryField);
		this.heightField = new TextField(heightLabel, String.valueOf(GameLoop.mapHeight), numbers[0], numbers[1]);
		this.append(this.heightField);
		// OK and cancel share priority numbers[3] but take their command types from numbers[2] and
		// numbers[4].
		this.okCommand = new Command(okLabel, numbers[2], numbers[3]);
		this.addCommand(this.okCommand);
		Command cancel = new Command(cancelLabel, numbers[4], numbers[3]);
		this.addCommand(cancel);
		// The form handles its own commands, so commandAction below receives both OK and cancel.
		this.setCommandListener(this);
	}

	public final void show() {
		if (guard != guard) {
			int guardCheck = guard;
		}
		// Only switches the display; the fields keep whatever values they were built with.
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	static {
		initStrings();
		initNumbers();
	}

	@Override
	public final void commandAction(Command command, Displayable dl) {
		if (guard != guard) {
			int guardCheck = guard;
		}
		if (command == this.okCommand) {
			try {
				// retryCount is assigned before heightField is parsed, so a bad height still
				// leaves the new retry value in place.
				GameLoop.retryCount = Integer.parseInt(this.retryField.getString());
				GameLoop.mapHeight = Integer.parseInt(this.heightField.getString());
				// Logging runs only after both values parsed.
				GameLoop.log(settingsKey);
			} catch (Exception e) {
				// Invalid number: show an error and stay on the form
				Alert alert = new Alert(errorTitle, errorMessage, null, AlertType.ERROR);
				Display.getDisplay(GameMidlet.instance).setCurrent(alert);
				// Returning here skips the switch back to the game canvas below.
				return;
			}
		}

		// Reached by cancel and any other command that is not okCommand, and by an OK whose values
		// both parsed.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
	}

	/**
	 * Decodes an obfuscated string; returns an empty string when the trailing
	 * checksum does not match.
	 */
	private static String decodeString(final byte[] data) {
		if (guard != guard) {
			int guardCheck = guard;
		}
		// Everything but the trailing two checksum bytes is decoded.
		final int length = (data.length - 2);
		final byte[] decoded = new byte[length];
		final byte[] key = {};

		int i = 0;
		while (i < length) {
			// The mask depends on both the position, times 13 and cut to 8 bits, and a key byte
			// chosen from 16 cycling slots.
			int mask = ((i * 13) & 255)
					^ (key[(((i * 7) + 3) & 15)]
							& 255);
			// XOR first, then subtract the key byte at i & 15; the & 255 wraps negative results
			// back into a byte.
			decoded[i] = ((byte) ((((data[i]
					& 255) ^ mask)
					- (key[(i & 15)] & 255))
					& 255));
			++i;
		}

		int checksum = 0;
		int j = 0;
		while (j < length) {
			// Multiply-by-31 hash kept to 16 bits; decoded bytes 1 and 2 give 33.
			checksum = ((((checksum * 31) + (decoded[j] & 255)) & 65535));
			++j;
		}

		// Compares with the big-endian value of the last two input bytes; any mismatch returns an
		// empty string.
		if (checksum != ((((data[length]
				& 255) << 8) | (data[(length + 1)] & 255)))) {
			return "";
		}

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int guardCheck = guard;
		}
		// Every label must be set here, before any SettingsForm3 is constructed.
		title = decodeString(new byte[0]);
		retryLabel = decodeString(new byte[0]);
		heightLabel = decodeString(new byte[0]);
		okLabel = decodeString(new byte[0]);
		cancelLabel = decodeString(new byte[0]);
		// Unassigned elements, such as index 35, keep Java's default 0; the final two bytes are
		// the checksum that decodeString checks.
		byte[] keyBytes = new byte[39];
		keyBytes[0] = -97;
		keyBytes[1] = 113;
		keyBytes[2] = 69;
		keyBytes[3] = -23;
		keyBytes[4] = 24;
		keyBytes[5] = 84;
		keyBytes[6] = 87;
		keyBytes[7] = -82;
		keyBytes[8] = 5;
		keyBytes[9] = -65;
		keyBytes[10] = -103;
		keyBytes[11] = -64;
		keyBytes[12] = -27;
		keyBytes[13] = 44;
		keyBytes[14] = -52;
		keyBytes[15] = -8;
		keyBytes[16] = -69;
		keyBytes[17] = 23;
		keyBytes[18] = -2;
		keyBytes[19] = 102;
		keyBytes[20] = 86;
		keyBytes[21] = 19;
		keyBytes[22] = -111;
		keyBytes[23] = -79;
		keyBytes[24] = -100;
		keyBytes[25] = 59;
		keyBytes[26] = -19;
		keyBytes[27] = 34;
		keyBytes[28] = -38;
		keyBytes[29] = 40;
		keyBytes[30] = 77;
		keyBytes[31] = -4;
		keyBytes[32] = 20;
		keyBytes[33] = 44;
		keyBytes[34] = -31;
		keyBytes[36] = -73;
		keyBytes[37] = 86;
		keyBytes[38] = 26;
		settingsKey = decodeString(keyBytes);
		errorTitle = decodeString(new byte[0]);
		// Index 40 is left at its default 0; the array is sized to include the two checksum bytes.
		byte[] messageBytes = new byte[49];
		messageBytes[0] = -108;
		messageBytes[1] = -116;
		messageBytes[2] = 64;
		messageBytes[3] = -74;
		messageBytes[4] = 76;
		messageBytes[5] = -38;
		messageBytes[6] = 95;
		messageBytes[7] = -73;
		messageBytes[8] = 5;
		messageBytes[9] = -65;
		messageBytes[10] = 45;
		messageBytes[11] = -112;
		messageBytes[12] = -52;
		messageBytes[13] = -59;
		messageBytes[14] = -114;
		messageBytes[15] = -84;
		messageBytes[16] = 21;
		messageBytes[17] = 62;
		messageBytes[18] = 55;
		messageBytes[19] = 102;
		messageBytes[20] = 64;
		messageBytes[21] = 100;
		messageBytes[22] = 103;
		messageBytes[23] = -27;
		messageBytes[24] = -100;
		messageBytes[25] = 39;
		messageBytes[26] = -24;
		messageBytes[27] = -52;
		messageBytes[28] = 90;
		messageBytes[29] = 46;
		messageBytes[30] = -58;
		messageBytes[31] = 22;
		messageBytes[32] = 74;
		messageBytes[33] = 118;
		messageBytes[34] = 85;
		messageBytes[35] = 27;
		messageBytes[36] = 27;
		messageBytes[37] = -69;
		messageBytes[38] = 77;
		messageBytes[39] = -114;
		messageBytes[41] = 76;
		messageBytes[42] = 36;
		messageBytes[43] = 75;
		messageBytes[44] = -109;
		messageBytes[45] = 22;
		messageBytes[46] = -42;
		messageBytes[47] = 115;
		messageBytes[48] = 58;
		errorMessage = decodeString(messageBytes);
		// numbersText is set last so initNumbers, run next by the static block, can read it.
		numbersText = decodeString(new byte[0]);
	}

	// Unpacks the number table: every 4 chars of the decoded text form one int
	private static void initNumbers() {
		if (guard != guard) {
			int guardCheck = guard;
		}
		String text = numbersText;
		// Only whole groups of four chars count; a 10-char text gives 2 ints and drops 2 chars.
		int count = (text.length() / 4);
		SettingsForm3.numbers = new int[count];

		int i = 0;
		while (i < count) {
			// The four chars are shifted into bytes 3, 2, 1 and 0 of the int and OR-ed together.
			SettingsForm3.numbers[i] = ((((text.charAt((i * 4)) << 24)) | ((text.charAt(((i * 4) + 1)) << 16)) | ((text.charAt(((i * 4) + 2)) << 8)) | text.charAt(((i * 4) + 3))));
			++i;
		}
	}
}
