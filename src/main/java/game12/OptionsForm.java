/*
 * Shows the current GameSettings values in an editable form and, when the user picks save, writes
 * them back. The constructor seeds one checkbox group for sound, one for vibration, three text
 * fields for the name and id lists, and four numeric fields. commandAction copies the trimmed text
 * and parsed numbers into GameSettings, calls GameSettings.save and logs a message. Both commands
 * then return the display to MainScreen.instance. The static block fills the labels and the codes
 * table, which the field initializers and constructor read for command types, widget types, sizes,
 * indexes and fallbacks.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
	private final Command backCommand;

	private final TextField primaryTextField;

	private final TextField secondaryTextField;

	private final TextField tertiaryTextField;

	private final ChoiceGroup soundGroup;

	private final ChoiceGroup modeGroup;

	/**
	 * Built in a field initializer, so it relies on saveLabel and codes already being set; class
	 * initialization runs the static block before any constructor can reach this line.
	 */
	private final Command saveCommand = new Command(saveLabel, OptionsForm.codes[0], OptionsForm.codes[1]);

	private final TextField firstNumberField;

	private final TextField secondNumberField;

	private final TextField thirdNumberField;

	private final TextField fourthNumberField;
	private static String unitIdsLabel;
	private static String highScoreLabel;
	private static String vibrationItem;
	private static String soundLabel;
	private static String itemIdsLabel;
	private static String coinsLabel;
	private static String playerNameLabel;
	private static String soundLevelLabel;
	private static String saveLabel;
	private static String savedMessage;
	private static String backLabel;
	private static String title;
	private static String livesLabel;

	private static String constantsData;
	/**
	 * Int table unpacked by initCodes; entries serve as command types and priorities, ChoiceGroup
	 * types, TextField sizes and constraints, choice indexes and numeric fallbacks.
	 */
	static private int[] codes;
	static private int guard;
	static {
		// initStrings must run first because initCodes reads the constantsData it assigns.
		initStrings();
		initCodes();
	}

	/**
	 * Widgets are appended in the order they are created, which sets their order on screen; every
	 * value shown comes from the current GameSettings.
	 */
	public OptionsForm() {
		super(title);
		backCommand = new Command(backLabel, codes[2], codes[3]);
		int itemCount = codes[3];
		// The items array is sized by codes[1] but only slot codes[4] is filled; the group's
		// choice type comes from codes[3].
		String[] items = new String[codes[1]];
		items[codes[4]] = soundLabel;
		soundGroup = new ChoiceGroup("", itemCount, items, null);
		if (GameSettings.soundEnabled) {
			// The box is set only when the setting is on, and the flag passed is codes[1] != 0;
			// when the setting is off the group keeps its default selection.
			soundGroup.setSelectedIndex(codes[4], codes[1] != 0);
		}
		append(soundGroup);
		// The string settings pass through nullToEmpty so an unset value shows as blank text;
		// these fields take their size from codes[5] or codes[6] and their constraints from
		// codes[4].
		primaryTextField = new TextField(playerNameLabel, nullToEmpty(GameSettings.playerName), codes[5], codes[4]);
		append(primaryTextField);
		secondaryTextField = new TextField(unitIdsLabel, nullToEmpty(GameSettings.unitIdList),
				codes[6], codes[4]);
		append(secondaryTextField);
		// The numeric fields show int settings through String.valueOf and take size codes[2] or
		// codes[7] with constraints codes[3].
		firstNumberField = new TextField(highScoreLabel,
				String.valueOf(GameSettings.highScore), codes[2], codes[3]);
		append(firstNumberField);
		secondNumberField = new TextField(coinsLabel, String.valueOf(GameSettings.coins), codes[2],
				codes[3]);
		append(secondNumberField);
		thirdNumberField = new TextField(livesLabel, String.valueOf(GameSettings.lives), codes[7],
				codes[3]);
		append(thirdNumberField);
		fourthNumberField = new TextField(soundLevelLabel, String.valueOf(GameSettings.soundLevel),
				codes[7], codes[3]);
		append(fourthNumberField);
		int itemCount2 = codes[3];
		String[] items2 = new String[codes[1]];
		items2[codes[4]] = vibrationItem;
		modeGroup = new ChoiceGroup("", itemCount2, items2, null);
		if (GameSettings.vibrationEnabled) {
			modeGroup.setSelectedIndex(codes[4], codes[1] != 0);
		}
		append(modeGroup);
		tertiaryTextField = new TextField(itemIdsLabel, nullToEmpty(GameSettings.itemIdList),
				codes[6], codes[4]);
		append(tertiaryTextField);
		addCommand(saveCommand);
		addCommand(backCommand);
		// Routes both the save and back commands to commandAction on this form.
		setCommandListener(this);
	}

	/**
	 * Assigns every label and constantsData by decoding one byte array each; any array that fails
	 * its checksum yields an empty string.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int junk = guard;
		}
		title = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		soundLabel = decodeString(
				new byte[] {});
		playerNameLabel = decodeString(new byte[] {});
		unitIdsLabel = decodeString(new byte[] {});
		highScoreLabel = decodeString(new byte[] {});
		coinsLabel = decodeString(new byte[] {});
		livesLabel = decodeString(new byte[] {});
		soundLevelLabel = decodeString(new byte[] { 53, -19, -47, -85, 111, 70, -101,
				-110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0 });
		vibrationItem = decodeString(new byte[] {});
		itemIdsLabel = decodeString(new byte[] {});
		savedMessage = decodeString(
				new byte[] {});
		constantsData = decodeString(new byte[] { 104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28,
				-13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88,
				116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86 });
	}

	// Unpacks the constant table: every four chars of constantsData form one int.
	private static void initCodes() {
		if (guard != guard) {
			int junk = guard;
		}
		// Example: the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258; chars past the last full group of
		// four are ignored, so a length of 10 yields two ints.
		String d = constantsData;
		int count = d.length() / 4;
		codes = new int[count];
		for (int i = 0; i < count; i++) {
			codes[i] = (d.charAt(i * 4) << 24)
					| (d.charAt(i * 4 + 1) << 16)
					| (d.charAt(i * 4 + 2) << 8)
					| d.charAt(i * 4 + 3);
		}
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int junk = guard;
		}
		// The final two bytes are a big-endian checksum, not text, so only the bytes before them
		// are decoded.
		int payloadLength = encoded.length - 2;
		byte[] data = new byte[payloadLength];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLength; i++) {
			// Each byte is XORed with (i * 13) masked to 8 bits and with the key byte at (i * 7 +
			// 3) & 15, then the key byte at i & 15 is subtracted; key indexes wrap every 16 bytes.
			data[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255))
					^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			// Rolling hash kept to 16 bits; for decoded bytes 1 and 2 it gives 1 and then 1 * 31 +
			// 2 = 33.
			checksum = ((checksum * 31) + (data[i] & 255)) & 65535;
		}
		// The high byte comes first, so trailing bytes 0 and 33 give 33 and match the example
		// above.
		int expectedChecksum = ((encoded[payloadLength] & 255) << 8)
				| (encoded[payloadLength + 1] & 255);
		if (checksum != expectedChecksum) {
			return "";
		}
		try {
			// A failure to build the string is reported the same way as a checksum mismatch, by
			// returning an empty string.
			return new String(data, 0, payloadLength, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	private static int parseIntOrDefault(final TextField textField,
			final int fallback) {
		if (guard != guard) {
			int junk = guard;
		}
		try {
			// The text is trimmed before parsing, so " 42 " gives 42; empty or non-numeric text
			// throws and returns the fallback instead.
			return Integer.parseInt(textField.getString().trim());
		} catch (Exception ignored) {
			return fallback;
		}
	}

	@Override
	public void commandAction(final Command command,
			final Displayable displayable) {
		if (guard != guard) {
			int junk = guard;
		}
		// Only save copies edits into GameSettings; the back command skips this block and drops
		// them.
		if (command == saveCommand) {
			// Index codes[4] is the slot the constructor filled, so isSelected reads the single
			// checkbox in each group.
			GameSettings.soundEnabled = soundGroup.isSelected(
					codes[4]);
			GameSettings.vibrationEnabled = modeGroup
					.isSelected(codes[4]);
			GameSettings.playerName = primaryTextField.getString()
					.trim();
			GameSettings.unitIdList = secondaryTextField
					.getString().trim();
			GameSettings.itemIdList = tertiaryTextField.getString()
					.trim();
			// Each numeric field has its own fallback, codes[4], codes[8] or codes[1], used when
			// its text cannot be parsed.
			GameSettings.highScore = parseIntOrDefault(
					firstNumberField, codes[4]);
			GameSettings.coins = parseIntOrDefault(
					secondNumberField, codes[4]);
			GameSettings.lives = parseIntOrDefault(
					thirdNumberField, codes[8]);
			GameSettings.soundLevel = parseIntOrDefault(
					fourthNumberField, codes[1]);
			// Called after every GameSettings field is assigned, so the save sees all the new
			// values together.
			GameSettings.save();
			GameLoop.log(savedMessage);
		}
		// Runs for both commands, so the form always closes back to the main screen.
		Display.getDisplay(GameMidlet.instance).setCurrent(
				MainScreen.instance);
	}

	private static String nullToEmpty(final String s) {
		if (guard != guard) {
			int junk = guard;
		}
		return s == null ? "" : s;
	}

}
