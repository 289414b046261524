/*
 * Shows five editable numeric fields seeded from GameLoop2 statics and writes them back when OK is
 * chosen. Class setup runs in order: initStrings fills the labels and encodedData through
 * decodeString, then initSettingsValues packs encodedData into settingsValues. settingsValues
 * supplies the field sizes and constraints, the command types and priorities, and the fallback
 * values. The constructor builds the fields and two commands and registers itself as listener.
 * commandAction parses the fields, updates GameLoop2, saves a semicolon-separated record through
 * RMS and, for either command, returns the display to GameCanvas.instance.
 */
package game7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Settings form with editable fields for game configuration values.
 */
public final class SettingsForm extends Form implements CommandListener {
	/**
	 * Fields are appended in this order, and commandAction reads each one back into the same
	 * GameLoop2 value it was seeded from.
	 */
	private final TextField firstField;
	private final TextField secondField;
	private final TextField thirdField;
	private final TextField fourthField;
	private final TextField fifthField;
	/**
	 * commandAction compares by reference against okCommand, so any other command, cancelCommand
	 * included, only closes the form.
	 */
	private final Command okCommand;
	private final Command cancelCommand;

	/**
	 * Filled once by initStrings during class setup; a string whose checksum does not match is
	 * left empty.
	 */
	private static String title;
	private static String okLabel;
	private static String cancelLabel;
	private static String firstLabel;
	private static String secondLabel;
	private static String thirdLabel;
	private static String fourthLabel;
	private static String fifthLabel;
	/**
	 * Record name passed to RMS.save when OK is chosen.
	 */
	private static String storageKey;
	private static String savedMessage;

	static {
		// Must run before initSettingsValues, which reads the encodedData assigned here.
		initStrings();
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		title = decodeString(new byte[]{
		});

		// 2 fixed commands
		okLabel = decodeString(new byte[]{
		});
		cancelLabel = decodeString(new byte[]{
		});


		firstLabel = decodeString(new byte[]{
				(byte) 0x0D, (byte) 0xBF, (byte) 0x29, (byte) 0xCA,
				(byte) 0x73, (byte) 0x14, (byte) 0xA2, (byte) 0xE8,
				(byte) 0x07, (byte) 0xC6, (byte) 0xD2, (byte) 0x95,
				(byte) 0x9F, (byte) 0x2F, (byte) 0x88, (byte) 0x00,
				(byte) 0xFC, (byte) 0x5A, (byte) 0xD9, (byte) 0x39,
				(byte) 0x33, (byte) 0x75, (byte) 0xD8, (byte) 0x99,
				(byte) 0x4B, (byte) 0x6F, (byte) 0xBD
		});

		secondLabel = decodeString(new byte[]{
				(byte) 0x00, (byte) 0x74, (byte) 0x99, (byte) 0x21,
				(byte) 0x03, (byte) 0x64, (byte) 0xDA, (byte) 0xAF,
				(byte) 0x2D, (byte) 0xEA, (byte) 0xC0, (byte) 0x4F,
				(byte) 0x9C, (byte) 0x7A, (byte) 0xD9, (byte) 0xDC,
				(byte) 0xFB, (byte) 0x5A, (byte) 0x6A, (byte) 0xF4,
				(byte) 0x62, (byte) 0x67, (byte) 0xCF, (byte) 0x80,
				(byte) 0x32, (byte) 0xC6, (byte) 0x13, (byte) 0x7B,
				(byte) 0x0A, (byte) 0x1C
		});
		thirdLabel = decodeString(new byte[]{
		});
		fourthLabel = decodeString(new byte[]{
		});
		fifthLabel = decodeString(new byte[]{
		});
		// Record store key and the message logged after saving
		storageKey = decodeString(new byte[]{
		});
		savedMessage = decodeString(new byte[]{
		});
		encodedData = decodeString(new byte[]{
		});
	}

	// Only ever compared with itself; those checks never fire.
	private static int opaqueGuard = 0;

	/**
	 * Declared without an initializer, so the value stored by initStrings in the earlier static
	 * block is kept.
	 */
	private static String encodedData;
	/**
	 * The constructor and commandAction read indices 0 to 6, so encodedData must hold at least 28
	 * chars.
	 */
	private static int[] settingsValues;

	// Packs every four chars of encodedData into one int.
	private static void initSettingsValues() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		String encoded = encodedData;
		// A remainder of one to three chars is dropped; for example, 30 chars give 7 ints.
		int numInts = encoded.length() / 4;
		settingsValues = new int[numInts];
		for (int i = 0; i < numInts; i++) {
			// Chars are not masked, so a char above 0xFF would overlap the bits of its neighbour;
			// the chars 0x00, 0x00, 0x01, 0x02 pack to 0x00000102, which is 258.
			settingsValues[i] = (encoded.charAt(i * 4) << 24)
					| (encoded.charAt(i * 4 + 1) << 16)
					| (encoded.charAt(i * 4 + 2) << 8)
					| encoded.charAt(i * 4 + 3);
		}
	}

	static {
		initSettingsValues();
	}

	// Decodes an obfuscated string: XOR with index*13 and a repeating key,
	// then subtract the key bytes; returns "" when the 16-bit checksum in
	// the last two bytes does not match.
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		// The last two bytes are the checksum and are left out of the payload.
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] keyData = new byte[0];

		for (int i = 0; i < len; i++) {
			int val = (data[i] & 0xFF) ^ (i * 13 & 0xFF);
			int keyIdx = ((i * 7) + 3) & 15;
			val ^= keyData[keyIdx] & 0xFF;
			val -= keyData[i & 15] & 0xFF;
			result[i] = (byte) (val & 0xFF);
		}

		// Rolling hash that multiplies by 31 and keeps 16 bits: result bytes 1 and 2 give 1, then
		// 1*31+2 = 33.
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
		}

		// The trailer is read high byte first, so a sum of 33 needs the trailing bytes 0x00 0x21.
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}

		try {
			// UTF-8 support is required on every Java platform, so the catch only returns empty
			// text.
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public SettingsForm() {
		// The title comes from the static strings, which are ready before any instance exists.
		super(title);
		// TextField takes label, initial text, maximum size and input constraints; a negative
		// GameLoop2 value shows as an empty field.
		firstField = new TextField(firstLabel,
				intToString(GameLoop2.repairSlot),
				settingsValues[4], settingsValues[3]);
		append(firstField);
		secondField = new TextField(secondLabel,
				intToString(GameLoop2.lineBonus),
				settingsValues[4], settingsValues[3]);
		append(secondField);
		thirdField = new TextField(thirdLabel,
				intToString(GameLoop2.cursorY),
				settingsValues[0], settingsValues[3]);
		append(thirdField);
		fourthField = new TextField(fourthLabel,
				intToString(GameLoop2.difficulty),
				settingsValues[0], settingsValues[3]);
		append(fourthField);
		fifthField = new TextField(fifthLabel,
				intToString(GameLoop2.pendingCount),
				settingsValues[4], settingsValues[3]);
		append(fifthField);
		// Command takes label, command type and priority, all taken from settingsValues.
		this.okCommand = new Command(okLabel, settingsValues[0],
				settingsValues[1]);
		addCommand(okCommand);
		this.cancelCommand = new Command(cancelLabel, settingsValues[2],
				settingsValues[3]);
		addCommand(cancelCommand);
		// Registering itself routes both commands to commandAction.
		setCommandListener(this);
	}

	/* ****************************************
	 * COMMAND HANDLING
	 * **************************************** */

	/**
	 * Commits field values on OK, then returns to the game canvas.
	 */
	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		if (command == okCommand) {
			// An empty or non-numeric field falls back to settingsValues[5]; the fifth field
			// instead falls back to settingsValues[6].
			GameLoop2.repairSlot = parseIntOr(firstField,
					settingsValues[5]);
			GameLoop2.lineBonus = parseIntOr(secondField,
					settingsValues[5]);
			GameLoop2.cursorY = parseIntOr(thirdField,
					settingsValues[5]);
			// Difficulty is clamped from below, so it is never less than settingsValues[1],
			// whether parsed or defaulted.
			GameLoop2.difficulty =
					Math.max(settingsValues[1],
							parseIntOr(fourthField,
									settingsValues[1]));
			GameLoop2.pendingCount = parseIntOr(fifthField,
					settingsValues[6]);
			// bestScore is reset on every OK instead of being read from a field.
			GameLoop2.bestScore = settingsValues[6];
			// The record is a leading 0 followed by the five values separated by semicolons; the
			// values 3, 5, 2, 1 and 4 give "0;3;5;2;1;4". It is built after fallback and clamping,
			// so it matches what GameLoop2 now holds.
			String data = new StringBuilder("0;")
					.append(GameLoop2.repairSlot).append(";")
					.append(GameLoop2.lineBonus).append(";")
					.append(GameLoop2.cursorY).append(";")
					.append(GameLoop2.difficulty).append(";")
					.append(GameLoop2.pendingCount).toString();
			RMS.save(storageKey, data);
			GameLoop2.logMessage(savedMessage);
		}
		// Runs for OK and for any other command alike, so cancelling leaves GameLoop2 unchanged
		// and still closes the form.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	/* ****************************************
	 * FIELD HELPERS
	 * **************************************** */

	/**
	 * Format int as string. Negative value becomes empty string.
	 */
	private static String intToString(int value) {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		// For example, -1 gives "" while 0 gives "0".
		return value >= 0 ? String.valueOf(value) : "";
	}

	/**
	 * Parse field text as int. Return defaultValue if parsing fails.
	 */
	private static int parseIntOr(TextField field, int defaultValue) {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		try {
			// trim removes surrounding spaces; empty or overflowing text throws
			// NumberFormatException and yields defaultValue.
			return Integer.parseInt(field.getString().trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
