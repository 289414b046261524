/*
 * Lazily built singleton form that edits two flags and two int lists kept in GameLoop. The
 * constructor reads GameLoop.connected, flagCp, intArrayY and intArrayZ into a two-item choice
 * group and two text fields. On OK, commandAction parses both fields back into lists and sets each
 * flag from its checkbox and whether its list is non-empty. It then derives packed coordinates,
 * stores a semicolon-separated record through RMS.save, clears related state when a flag ends up
 * off, and logs a summary. Both commands return to MainScreen.instance.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileForm2 extends Form implements CommandListener {
	static private String nameLabel;
	private final ChoiceGroup optionGroup;
	private static String offText;

	private final TextField nameField;

	private final TextField valueField;

	/**
	 * Field initializers like this run after the static block, so okLabel and codes are already
	 * set.
	 */
	private final Command okCommand = new Command(okLabel, ProfileForm2.codes[0], ProfileForm2.codes[1]);

	private final Command cancelCommand = new Command(cancelLabel, ProfileForm2.codes[2], ProfileForm2.codes[3]);

	private static String messagePrefix;
	private static String secondChoice;
	private static String separator;
	private static String title;
	private static String optionGroupLabel;
	private static String firstChoice
	;
	private static String recordKey;
	private static String valueLabel;
	private static String settingsPrefix;
	private static String okLabel;
	/**
	 * Holds the single form created by getInstance; the constructor is private so no other code
	 * path builds one.
	 */
	static private ProfileForm2 instance;
	static private int[] codes;

	private static String cancelLabel;

	private static String constantsData;

	static private int guard;
	static {
		initStrings();
		initCodes();
	}

	private ProfileForm2() {
		super(title);
		String label = optionGroupLabel;
		int itemCount = codes[3];
		// Both slots codes[4] and codes[1] are filled, and the group's choice type comes from
		// codes[3].
		String[] items = new String[codes[3]];
		items[codes[4]] = firstChoice;
		items[codes[1]] = secondChoice;
		optionGroup = new ChoiceGroup(label, itemCount, items, null);
		// Each checkbox mirrors one GameLoop flag at the moment the form is first built.
		optionGroup.setSelectedIndex(codes[4], GameLoop.connected);
		optionGroup.setSelectedIndex(codes[1],
				GameLoop.flagCp);
		append(optionGroup);
		// Both fields have size codes[5] and constraints codes[4]; an empty list shows as blank
		// text.
		nameField = new TextField(nameLabel, formatIntListOrEmpty(GameLoop.intArrayY), codes[5], codes[4]);
		append(nameField);
		valueField = new TextField(valueLabel, formatIntListOrEmpty(GameLoop.intArrayZ), codes[5], codes[4]);
		append(valueField);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	// Unpacks the constant table: every four chars of constantsData form one int.
	private static void initCodes() {
		if (guard != guard) {
			int junk = guard;
		}
		String d = constantsData;
		int count = d.length() / 4;
		codes = new int[count];
		// Packs four chars into one int, highest first; chars past the last full group of four are
		// ignored.
		for (int i = 0; i < count; i++) {
			codes[i] = (d.charAt(i * 4) << 24)
					| (d.charAt(i * 4 + 1) << 16)
					| (d.charAt(i * 4 + 2) << 8)
					| d.charAt(i * 4 + 3);
		}
	}

	/**
	 * Builds the form on the first call and returns that same form afterwards, so later visits
	 * show whatever the fields last held instead of rereading GameLoop.
	 */
	public static ProfileForm2 getInstance() {
		if (guard != guard) {
			int junk = guard;
		}
		if (instance == null) {
			instance = new ProfileForm2();
		}
		return instance;
	}

	@Override
	public void commandAction(final Command command,
			final Displayable displayable) {
		if (guard != guard) {
			int junk = guard;
		}
		if (command == okCommand) {
			// The lists are parsed before the flags are set because each flag depends on its
			// list's length.
			GameLoop.intArrayY = GameLoop.parseCellList(nameField.getString());
			GameLoop.intArrayZ = GameLoop.parseCellList(valueField.getString());
			// The flag takes the low bit of codes[1] only when its checkbox is ticked and its list
			// is non-empty; otherwise it takes the low bit of codes[4].
			GameLoop.connected = optionGroup.isSelected(codes[4]) && GameLoop.intArrayY.length > 0
					? (codes[1] & 1) != 0
					: (codes[4] & 1) != 0;
			GameLoop.flagCp = optionGroup.isSelected(codes[1]) && GameLoop.intArrayZ.length > 0
					? (codes[1] & 1) != 0
					: (codes[4] & 1) != 0;
			// The packed forms are derived from the freshly parsed lists, so they stay in step
			// with the text just entered.
			GameLoop.intArrayA = GameLoop.packCoordinates(GameLoop.intArrayY);
			GameLoop.idList = GameLoop.packCoordinates(GameLoop.intArrayZ);
			// The record is settingsPrefix, then connected and flagCp as 1 or 0, then each list
			// formatted, or "-" when empty, all joined by semicolons; with flags on and off and an
			// empty first list it holds 1;0;- followed by a semicolon and the second list.
			RMS.save(recordKey,
					new StringBuilder(settingsPrefix)
							.append(GameLoop.connected ? "1" : "0").append(";")
							.append(GameLoop.flagCp ? "1" : "0").append(";")
							.append(GameLoop.intArrayY.length == 0 ? "-" : GameLoop.formatIntList(GameLoop.intArrayY)).append(";").append(
									GameLoop.intArrayZ.length == 0 ? "-" : GameLoop.formatIntList(GameLoop.intArrayZ)).toString());
			// When a flag ends off, its dependent state, GameLoop.dirty or
			// AppCore.secondListActive, is set to codes[4] != 0.
			if (!GameLoop.connected) {
				GameLoop.dirty = codes[4] != 0;
			}
			if (!GameLoop.flagCp) {
				AppCore.secondListActive = codes[4] != 0;
			}
			// The summary shows each list when its flag is on, otherwise offText, joined by
			// separator.
			GameLoop.log(new StringBuilder(messagePrefix)
					.append(
							GameLoop.connected
									? GameLoop.formatIntList(GameLoop.intArrayY)
									: offText)
							.append(separator)
							.append(
									GameLoop.flagCp
											? GameLoop.formatIntList(GameLoop.intArrayZ)
											: offText)
							.toString());
		}
		// Reached by both OK and cancel, so the form always hands the display back to the main
		// screen.
		Display.getDisplay(GameMidlet.instance).setCurrent(
				MainScreen.instance);
	}

	private static void initStrings() {
		if (guard != guard) {
			int junk = guard;
		}
		// Assigns each label, the record key and prefixes, and constantsData by decoding its own
		// byte array; a checksum mismatch yields an empty string.
		title = decodeString(new byte[] {});
		okLabel = decodeString(
				new byte[] { 64, 0, 91, 32, -119, 63 });
		cancelLabel = decodeString(
				new byte[] {});
		optionGroupLabel = decodeString(new byte[] {});
		firstChoice = decodeString(new byte[] {});
		secondChoice = decodeString(
				new byte[] {});
		nameLabel = decodeString(
				new byte[] {});
		valueLabel = decodeString(new byte[] {});
		recordKey = decodeString(new byte[] {});
		settingsPrefix = decodeString(new byte[] {});
		messagePrefix = decodeString(new byte[] {});
		offText = decodeString(new byte[] {});
		separator = decodeString(new byte[] {});
		constantsData = decodeString(
				new byte[] {});
	}

	private static String formatIntListOrEmpty(final int[] s) {
		if (guard != guard) {
			int junk = guard;
		}
		// Returns an empty string for an empty list instead of calling formatIntList.
		return s.length == 0 ? "" : GameLoop.formatIntList(s);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int junk = guard;
		}
		// The last two bytes hold a big-endian 16-bit checksum of the decoded payload; only the
		// bytes before them are decoded.
		int payloadLength = encoded.length - 2;
		byte[] data = new byte[payloadLength];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLength; i++) {
			// Each byte is XORed with (i * 13) masked to 8 bits and with one key byte, then
			// another key byte is subtracted, with the result masked to 8 bits.
			data[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255))
					^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			// Rolling hash kept to 16 bits; bytes 1 and 2 give 1 * 31 + 2 = 33.
			checksum = ((checksum * 31) + (data[i] & 255)) & 65535;
		}
		int expectedChecksum = ((encoded[payloadLength] & 255) << 8)
				| (encoded[payloadLength + 1] & 255);
		if (checksum != expectedChecksum) {
			return "";
		}
		try {
			// Any failure to build the string returns an empty string, the same result as a
			// checksum mismatch.
			return new String(data, 0, payloadLength, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}
}
