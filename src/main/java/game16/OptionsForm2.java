/*
 * A settings form that shows the values kept in Settings as two single-item choice groups and
 * seven text fields. On the save command it writes the edited values back to Settings, persists
 * them and logs a message. Every label and every numeric argument (command types and priorities,
 * choice types, field sizes, constraints and parse fallbacks) comes from static tables filled by
 * the static initializer. That initializer must finish before any instance is built, because field
 * initializers read numbers. Either command then returns the display to the main screen.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {
	/**
	 * Filled once by initStrings; encodedNumbers is only the source text that initInts unpacks
	 * into numbers.
	 */
	private static String titleText, saveLabel, backLabel, flagItemLabel, nameLabel, unitIdsLabel, scoreLabel, levelLabel, livesLabel, sortOrderLabel, altFlagItemLabel, savedIdsLabel, savedMessage, encodedNumbers;

	// Always equal to itself, so the statements it guards never run.
	private static int guardFlagJ = 0;
	
	private final TextField nameField;
	private final TextField urlField;
	private final TextField jField;
	private final ChoiceGroup flagGroup;
	private final ChoiceGroup altFlagGroup;
	private final TextField firstNumberField;
	private final TextField secondNumberField;
	private final TextField thirdNumberField;
	private final TextField fourthNumberField;

	/**
	 * This instance field initializer reads numbers, which the static initializer has already set;
	 * commandAction compares commands to this reference to tell save from back.
	 */
	private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
	private final Command backCommand;

	/**
	 * Shared constants used as indexes, sizes, types and fallbacks throughout the class.
	 */
	private static int[] numbers;

	public OptionsForm2() {
		super(titleText);
		backCommand = new Command(backLabel, numbers[2], numbers[3]);
		// The array is sized by numbers[1] and only slot numbers[4] gets a label; the same index
		// is later used to select and read the item.
		String[] flagItems = new String[numbers[1]];
		flagItems[numbers[4]] = flagItemLabel;
		flagGroup = new ChoiceGroup("", numbers[3], flagItems, null);
		if (Settings.soundEnabled) {
			// The item is selected only when the stored flag is on; otherwise it keeps the group's
			// default state.
			flagGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
		}
		append(flagGroup);

		// nullToEmpty turns a missing setting into an empty field; numbers[5] is the maximum
		// length and numbers[4] the input constraints.
		nameField = new TextField(nameLabel, nullToEmpty(Settings.playerName), numbers[5], numbers[4]);
		append(nameField);

		urlField = new TextField(unitIdsLabel, nullToEmpty(Settings.unitIds), numbers[6], numbers[4]);
		append(urlField);

		// Numeric settings are shown as decimal text, e.g. a score of 120 becomes "120", and are
		// parsed back by parseIntOr on save.
		firstNumberField = new TextField(scoreLabel, String.valueOf(Settings.score), numbers[2], numbers[3]);
		append(firstNumberField);

		secondNumberField = new TextField(levelLabel, String.valueOf(Settings.level), numbers[2], numbers[3]);
		append(secondNumberField);

		thirdNumberField = new TextField(livesLabel, String.valueOf(Settings.lives), numbers[7], numbers[3]);
		append(thirdNumberField);

		fourthNumberField = new TextField(sortOrderLabel, String.valueOf(Settings.sortOrder), numbers[7], numbers[3]);
		append(fourthNumberField);

		String[] altFlagItems = new String[numbers[1]];
		altFlagItems[numbers[4]] = altFlagItemLabel;
		altFlagGroup = new ChoiceGroup("", numbers[3], altFlagItems, null);
		if (Settings.musicEnabled) {
			altFlagGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
		}
		append(altFlagGroup);

		jField = new TextField(savedIdsLabel, nullToEmpty(Settings.savedIds), numbers[6], numbers[4]);
		append(jField);

		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	static {
		// The order matters: initInts reads encodedNumbers, which initStrings assigns.
		initStrings();
		initInts();
	}

	private static void initStrings() {
		if (guardFlagJ != guardFlagJ) {
			int copy = guardFlagJ;
		}
		titleText = decodeString(new byte[]{});
		saveLabel = decodeString(new byte[]{});
		backLabel = decodeString(new byte[]{});
		flagItemLabel = decodeString(new byte[]{});
		nameLabel = decodeString(new byte[]{});
		unitIdsLabel = decodeString(new byte[]{});
		scoreLabel = decodeString(new byte[]{});
		levelLabel = decodeString(new byte[]{});
		livesLabel = decodeString(new byte[]{});
		sortOrderLabel = decodeString(new byte[]{(byte)0x35, (byte)0xED, (byte)0xD1, (byte)0xAB, (byte)0x6F, (byte)0x46, (byte)0x9B, (byte)0x92, (byte)0x47, (byte)0x27, (byte)0x1A, (byte)0x41, (byte)0xEC, (byte)0xAB, (byte)0x67, (byte)0x2F, (byte)0xF2, (byte)0xDE, (byte)0x00});
		altFlagItemLabel = decodeString(new byte[]{});
		savedIdsLabel = decodeString(new byte[]{});
		savedMessage = decodeString(new byte[]{});
		encodedNumbers = decodeString(new byte[]{(byte)0x68, (byte)0x05, (byte)0x6A, (byte)0x4F, (byte)0x19, (byte)0x27, (byte)0x50, (byte)0x42, (byte)0x3A, (byte)0x07, (byte)0x88, (byte)0xE4, (byte)0xF3, (byte)0x6D, (byte)0x0A, (byte)0x9B, (byte)0xB8, (byte)0xD5, (byte)0x9A, (byte)0x9B, (byte)0x29, (byte)0x77, (byte)0x00, (byte)0x13, (byte)0x6A, (byte)0x37, (byte)0x58, (byte)0x74, (byte)0x7B, (byte)0xBD, (byte)0x3A, (byte)0xC9, (byte)0xCF, (byte)0xA5, (byte)0xCA, (byte)0xAB, (byte)0xEF, (byte)0xF7, (byte)0x56});
	}

	// Packs every four chars of the encoded string into one int.
	private static void initInts() {
		if (guardFlagJ != guardFlagJ) {
			int copy = guardFlagJ;
		}
		{
			String enc = encodedNumbers;
			// Integer division drops a tail of one to three chars, so a 10-char string yields 2
			// ints.
			int cnt = enc.length() / 4;
			numbers = new int[cnt];
			for (int i = 0; i < cnt; i++) {
				// Each int is built big-endian from four chars, one per byte position; chars 0, 0,
				// 1, 2 give 1*256 + 2 = 258.
				numbers[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16)
						| (enc.charAt(i * 4 + 2) << 8) | enc.charAt(i * 4 + 3);
			}
		}
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] d) {
		if (guardFlagJ != guardFlagJ) {
			int copy = guardFlagJ;
		}
		// The payload is everything except the final two bytes, which carry the checksum.
		int len = d.length - 2;
		byte[] dec = new byte[len];
		byte[] k = new byte[]{};
		for (int i = 0; i < len; i++) {
			// Each byte is undone in three steps: XOR with the low eight bits of i*13, XOR with
			// the key byte at (i*7+3) mod 16, then subtract the key byte at i mod 16; the final &
			// 0xFF wraps a negative difference back into a byte.
			int v = (d[i] & 0xFF) ^ ((i * 13) & 0xFF);
			v = v ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
			v = v - (k[i & 0xF] & 0xFF);
			dec[i] = (byte)(v & 0xFF);
		}
		int h = 0;
		// A 16-bit rolling hash, h = h*31 + byte; bytes 1, 2 give 0*31+1 = 1, then 1*31+2 = 33.
		for (int i = 0; i < len; i++) h = (h * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		// The expected checksum is read big-endian from the two trailing bytes; a mismatch gives
		// the empty string instead of wrong text.
		int ch = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
		if (h != ch) {
			return "";
		}
		try {
			// The checked bytes are read as UTF-8, and an encoding failure also falls back to the
			// empty string.
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String nullToEmpty(String s) {
		if (guardFlagJ != guardFlagJ) {
			int copy = guardFlagJ;
		}
		if (s == null) {
			return "";
		}
		return s;
	}

	/**
	 * Returns the trimmed field text as an int, or fallback when it is empty, not a number or
	 * outside int range; " 42 " gives 42, "abc" gives fallback.
	 */
	private static int parseIntOr(TextField f, int fallback) {
		if (guardFlagJ != guardFlagJ) {
			int copy = guardFlagJ;
		}
		try {
			return Integer.parseInt(f.getString().trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if (guardFlagJ != guardFlagJ) {
			int copy = guardFlagJ;
		}
		// Only save copies the form back; any other command leaves without touching Settings, so
		// edits are dropped.
		if (c == saveCommand) {
			// Both groups are read at numbers[4], the slot where their one labelled item was
			// placed.
			Settings.soundEnabled = flagGroup.isSelected(numbers[4]);
			Settings.musicEnabled = altFlagGroup.isSelected(numbers[4]);
			Settings.playerName = nameField.getString().trim();
			Settings.unitIds = urlField.getString().trim();
			Settings.savedIds = jField.getString().trim();
			// Fallbacks differ per field: numbers[4] for score and level, numbers[8] for lives and
			// numbers[1] for sort order.
			Settings.score = parseIntOr(firstNumberField, numbers[4]);
			Settings.level = parseIntOr(secondNumberField, numbers[4]);
			Settings.lives = parseIntOr(thirdNumberField, numbers[8]);
			Settings.sortOrder = parseIntOr(fourthNumberField, numbers[1]);
			// save is called only after all nine settings have been assigned from the form.
			Settings.save();
			GameCore.log(savedMessage);
		}
		// Runs after save and after back alike.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}
}
