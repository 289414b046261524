/*
 * Holds the game settings as static fields that other classes read and write. It also shows a form
 * to edit them. The static initializer decodes strings and unpacks a lookup table first, because
 * every default, stored flag value and form index below reads from that table. The constructor
 * copies the current statics into choice groups and text fields. commandAction parses them back on
 * apply, persists them through saveSettings, and then returns to the game canvas. applySettings
 * sets the same fields from arguments and saves them, while describeSettings, toSettingsString and
 * toLabeledString render the same twelve values in one fixed order.
 */
package game22;

public class SettingsForm7 extends lib.Form implements javax.microedition.lcdui.CommandListener {
	/**
	 * width and height get no value in the static initializer, so they keep the default 0 until
	 * something assigns them.
	 */
	public static int width;
	public static int height;
	public static int mineCount;
	public static int delay;
	public static boolean optionOne;
	public static boolean optionTwo;
	public static boolean optionThree;
	public static boolean optionFour;
	public static boolean optionFive;
	/**
	 * saveSettings and applySettings replace a non-positive cellWidth or cellHeight with
	 * intTable[0] or intTable[1].
	 */
	public static int cellWidth;
	public static int cellHeight;

	private javax.microedition.lcdui.ChoiceGroup optionsGroup;
	private javax.microedition.lcdui.ChoiceGroup optionsGroupTwo;
	private javax.microedition.lcdui.TextField widthField;
	private javax.microedition.lcdui.TextField heightField;
	private javax.microedition.lcdui.TextField mineCountField;
	private javax.microedition.lcdui.TextField delayField;
	private javax.microedition.lcdui.TextField cellWidthField;
	private javax.microedition.lcdui.TextField cellHeightField;
	private javax.microedition.lcdui.Command applyCommand;

	private static String settingsLabelPrefix;
	private static String describePrefix;
	private static String storageKeyHeightSet;
	private static String storageKeyOptionOne;
	private static String storageKeyOptionTwo;
	private static String storageKeyOptionThree;
	private static String storageKeyOptionFour;
	private static String storageKeyOptionFive;
	private static String storageKeyLabel;
	private static String storageKeyString;
	private static String formTitle;
	private static String groupLabel;
	private static String optionOneText;
	private static String optionTwoText;
	private static String optionThreeText;
	private static String optionFourText;
	private static String groupTwoLabel;
	private static String groupTwoOptionOne;
	private static String groupTwoOptionTwo;
	private static String groupTwoOptionThree;
	private static String widthFieldLabel;
	private static String heightFieldLabel;
	private static String mineCountFieldLabel;
	private static String delayFieldLabel;
	private static String cellWidthFieldLabel;
	private static String cellHeightFieldLabel;
	private static String applyLabel;
	private static String cancelLabel;
	private static String savedMessageKey;
	private static String intTableSource;
	/**
	 * Filled by initIntTable from intTableSource, so it is only usable after initStrings has run.
	 */
	private static int[] intTable;
	// Always equal to itself, so the blocks guarded by it never run.
	private static int opaqueSeed;

	static {
		// initIntTable reads intTableSource, which initStrings sets, and every line after this
		// indexes intTable, so these two calls must come first and in this order.
		initStrings();
		initIntTable();
		delay = intTable[10];
		mineCount = intTable[5];
		// Only a stored value equal to intTable[2] and not to intTable[3] yields the low bit of
		// intTable[2]; every other value, including a match with intTable[3], yields the low bit
		// of intTable[4].
		optionOne = RMS.readInt(storageKeyOptionOne) == intTable[3] ? (intTable[4] & 1) != 0
				: RMS.readInt(storageKeyOptionOne) == intTable[2] ? (intTable[2] & 1) != 0
						: (intTable[4] & 1) != 0;
		// A stored value equal to intTable[2] gives the low bit of intTable[2]; anything else
		// gives the low bit of intTable[4]. optionFour and optionFive follow the same rule.
		optionTwo = RMS.readInt(storageKeyOptionTwo) == intTable[2] ? (intTable[2] & 1) != 0
				: (intTable[4] & 1) != 0;
		// Unlike optionOne, a match on either intTable[3] or intTable[2] gives the low bit of
		// intTable[2]. This lets a false value written by saveSettings, which uses intTable[4] for
		// this flag, still fall to the last branch unless it equals one of those two.
		optionThree = RMS.readInt(storageKeyOptionThree) == intTable[3] ? (intTable[2] & 1) != 0
				: RMS.readInt(storageKeyOptionThree) == intTable[2] ? (intTable[2] & 1) != 0
						: (intTable[4] & 1) != 0;
		optionFour = RMS.readInt(storageKeyOptionFour) == intTable[2] ? (intTable[2] & 1) != 0
				: (intTable[4] & 1) != 0;
		optionFive = RMS.readInt(storageKeyOptionFive) == intTable[2] ? (intTable[2] & 1) != 0
				: (intTable[4] & 1) != 0;
		cellWidth = intTable[0];
		cellHeight = intTable[1];
	}

	/**
	 * Reads the current statics, so values set by applySettings or an earlier apply appear as the
	 * form's initial state.
	 */
	public SettingsForm7() {
		super(formTitle);
		String groupLabel2 = groupLabel;
		int groupType = intTable[5];
		// The item positions used here (intTable[4], [2], [5], [7]) are the same indices that
		// setSelectedIndex and commandAction use to map items to highScoreMode, optionOne,
		// optionTwo and optionThree.
		String[] groupItems = new String[intTable[6]];
		groupItems[intTable[4]] = optionOneText;
		groupItems[intTable[2]] = optionTwoText;
		groupItems[intTable[5]] = optionThreeText;
		groupItems[intTable[7]] = optionFourText;
		optionsGroup = new javax.microedition.lcdui.ChoiceGroup(groupLabel2, groupType, groupItems, null);
		append(optionsGroup);
		String groupTwoLabel2 = groupTwoLabel;
		int groupTwoType = intTable[2];
		// Three items whose single selection encodes the pair optionFour and optionFive.
		String[] groupTwoItems = new String[intTable[7]];
		groupTwoItems[intTable[4]] = groupTwoOptionOne;
		groupTwoItems[intTable[2]] = groupTwoOptionTwo;
		groupTwoItems[intTable[5]] = groupTwoOptionThree;
		optionsGroupTwo = new javax.microedition.lcdui.ChoiceGroup(groupTwoLabel2, groupTwoType, groupTwoItems, null);
		append(optionsGroupTwo);
		widthField = new javax.microedition.lcdui.TextField(widthFieldLabel, String.valueOf(width), intTable[8],
				intTable[5]);
		append(widthField);
		heightField = new javax.microedition.lcdui.TextField(heightFieldLabel, String.valueOf(height), intTable[8],
				intTable[5]);
		append(heightField);
		mineCountField = new javax.microedition.lcdui.TextField(mineCountFieldLabel, String.valueOf(mineCount),
				intTable[8], intTable[5]);
		append(mineCountField);
		delayField = new javax.microedition.lcdui.TextField(delayFieldLabel, String.valueOf(delay), intTable[8],
				intTable[5]);
		append(delayField);
		cellWidthField = new javax.microedition.lcdui.TextField(cellWidthFieldLabel, String.valueOf(cellWidth),
				intTable[8], intTable[5]);
		append(cellWidthField);
		cellHeightField = new javax.microedition.lcdui.TextField(cellHeightFieldLabel, String.valueOf(cellHeight),
				intTable[8], intTable[5]);
		append(cellHeightField);
		// The cancel command below is not kept in a field; commandAction treats any command other
		// than applyCommand as leaving without saving.
		applyCommand = new javax.microedition.lcdui.Command(applyLabel, intTable[6], intTable[4]);
		addCommand(applyCommand);
		addCommand(new javax.microedition.lcdui.Command(cancelLabel, intTable[9], intTable[4]));
		setCommandListener(this);
		optionsGroup.setSelectedIndex(intTable[4], GameController.highScoreMode);
		optionsGroup.setSelectedIndex(intTable[2], optionOne);
		optionsGroup.setSelectedIndex(intTable[5], optionTwo);
		optionsGroup.setSelectedIndex(intTable[7], optionThree);
		// optionFour false selects index intTable[5]; optionFour and optionFive both true select
		// intTable[4]; optionFour true with optionFive false selects intTable[2].
		optionsGroupTwo.setSelectedIndex(!optionFour ? intTable[5] : optionFive ? intTable[4] : intTable[2],
				intTable[2] != 0);
	}

	/**
	 * Each decode that fails its checksum leaves that field as an empty string instead of
	 * throwing.
	 */
	private static void initStrings() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		settingsLabelPrefix = decodeString(new byte[] {});
		describePrefix = decodeString(new byte[] {});
		storageKeyHeightSet = decodeString(new byte[] {});
		storageKeyOptionOne = decodeString(new byte[] {});
		storageKeyOptionTwo = decodeString(new byte[] {});
		storageKeyOptionThree = decodeString(new byte[] {});
		storageKeyOptionFour = decodeString(new byte[] {});
		storageKeyOptionFive = decodeString(new byte[] {});
		storageKeyLabel = decodeString(new byte[] {});
		storageKeyString = decodeString(new byte[] {});
		formTitle = decodeString(new byte[] {});
		groupLabel = decodeString(new byte[] {});
		optionOneText = decodeString(new byte[] {});
		optionTwoText = decodeString(new byte[] {});
		optionThreeText = decodeString(new byte[] {});
		optionFourText = decodeString(new byte[] {});
		groupTwoLabel = decodeString(new byte[] {});
		groupTwoOptionOne = decodeString(new byte[] {});
		groupTwoOptionTwo = decodeString(new byte[] {});
		groupTwoOptionThree = decodeString(new byte[] {});
		widthFieldLabel = decodeString(new byte[] {});
		heightFieldLabel = decodeString(new byte[] {});
		mineCountFieldLabel = decodeString(new byte[] {});
		delayFieldLabel = decodeString(new byte[] {});
		cellWidthFieldLabel = decodeString(new byte[] {});
		cellHeightFieldLabel = decodeString(new byte[] {});
		applyLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		savedMessageKey = decodeString(new byte[] {});
		intTableSource = decodeString(new byte[] {});
	}

	/**
	 * Same twelve values as toSettingsString but separated by spaces after describePrefix;
	 * commandAction sends this text over the connection.
	 */
	public static String describeSettings() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		return new StringBuilder(describePrefix).append(width).append(" ").append(height).append(" ").append(mineCount)
				.append(" ").append(delay).append(" ").append(cellWidth).append(" ").append(cellHeight).append(" ")
				.append(optionOne).append(" ").append(optionTwo).append(" ").append(GameController.highScoreMode)
				.append(" ").append(optionThree).append(" ").append(optionFour).append(" ").append(optionFive)
				.toString();
	}

	/**
	 * Booleans append as true or false, with no leading prefix and no trailing separator; for
	 * example width 9, height 9, mineCount 10, delay 0, cell sizes 16 and all flags false give
	 * 9;9;10;0;16;16;false;false;false;false;false;false.
	 */
	public static String toSettingsString() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		return new StringBuilder().append(width).append(";").append(height).append(";").append(mineCount).append(";")
				.append(delay).append(";").append(cellWidth).append(";").append(cellHeight).append(";")
				.append(optionOne).append(";").append(optionTwo).append(";").append(GameController.highScoreMode)
				.append(";").append(optionThree).append(";").append(optionFour).append(";").append(optionFive)
				.toString();
	}

	@Override
	public void commandAction(javax.microedition.lcdui.Command command,
			javax.microedition.lcdui.Displayable displayable) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		if (command == applyCommand) {
			// Parsing runs in field order, so a non-numeric entry partway through leaves the
			// numbers before it already stored. It also skips the flags, storage writes and log
			// message.
			try {
				width = Integer.parseInt(widthField.getString());
				height = Integer.parseInt(heightField.getString());
				mineCount = Integer.parseInt(mineCountField.getString());
				delay = Integer.parseInt(delayField.getString());
				// Negative or zero cell sizes are accepted here and replaced inside saveSettings;
				// the other numbers are stored as parsed.
				cellWidth = Integer.parseInt(cellWidthField.getString());
				cellHeight = Integer.parseInt(cellHeightField.getString());
				GameController.highScoreMode = optionsGroup.isSelected(intTable[4]);
				optionOne = optionsGroup.isSelected(intTable[2]);
				optionTwo = optionsGroup.isSelected(intTable[5]);
				optionThree = optionsGroup.isSelected(intTable[7]);
				int selectedIndex = optionsGroupTwo.getSelectedIndex();
				// optionFour is decided by whether the selection is intTable[5], and optionFive by
				// whether it is index 0.
				optionFour = selectedIndex != intTable[5] ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
				optionFive = selectedIndex == 0 ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
				// saveSettings writes this key again with the same value.
				RMS.writeInt(storageKeyHeightSet,
						GameController.highScoreMode ? intTable[2] : intTable[3]);
				saveSettings();
				// Settings text is sent only while Task.isRunning reports true.
				if (Task.isRunning()) {
					Connection.getInstance().sendText(describeSettings());
				}
				GameController.logMessage(savedMessageKey);
			} catch (NumberFormatException e) {
			}
		}
		// Runs for every command, including cancel and after a parse failure, so the form is
		// always left.
		lib.Display.getDisplay(game22.GameMidlet.instance).setCurrent(game22.GameCanvas.instance);
	}

	/**
	 * Cell sizes are corrected before writing, so the stored ints and both strings carry the
	 * corrected values.
	 */
	public static void saveSettings() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		if (cellWidth <= 0) {
			cellWidth = intTable[0];
		}
		if (cellHeight <= 0) {
			cellHeight = intTable[1];
		}
		RMS.writeInt(storageKeyHeightSet,
				GameController.highScoreMode ? intTable[2] : intTable[3]);
		// Each flag is stored as intTable[2] when true and intTable[3] when false, except
		// optionThree, which stores intTable[4] when false.
		RMS.writeInt(storageKeyOptionOne, optionOne ? intTable[2] : intTable[3]);
		RMS.writeInt(storageKeyOptionTwo, optionTwo ? intTable[2] : intTable[3]);
		RMS.writeInt(storageKeyOptionThree, optionThree ? intTable[2] : intTable[4]);
		RMS.writeInt(storageKeyOptionFour, optionFour ? intTable[2] : intTable[3]);
		RMS.writeInt(storageKeyOptionFive, optionFive ? intTable[2] : intTable[3]);
		// Both renderings are stored under separate keys; the labeled one differs only by
		// settingsLabelPrefix in front.
		RMS.writeString(storageKeyLabel, toLabeledString());
		RMS.writeString(storageKeyString, toSettingsString());
	}

	/**
	 * Makes this form current on the midlet's display; commandAction later switches back to
	 * GameCanvas.instance.
	 */
	public void show() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		lib.Display.getDisplay(game22.GameMidlet.instance).setCurrent(this);
	}

	// Unpacks the int table, four chars per value.
	private static void initIntTable() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		String source = intTableSource;
		// Leftover chars beyond a multiple of four are ignored; for example a length of 10 gives 2
		// values.
		int count = source.length() / 4;
		intTable = new int[count];
		for (int index = 0; index < count; index++) {
			// Chars are combined with OR and no masking, so only chars up to 0xFF keep their bytes
			// apart; chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			intTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16)
					| (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
		}
	}

	/**
	 * Same order and separators as toSettingsString, with settingsLabelPrefix prepended.
	 */
	public static String toLabeledString() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		return new StringBuilder(settingsLabelPrefix).append(width).append(";").append(height).append(";")
				.append(mineCount).append(";").append(delay).append(";").append(cellWidth).append(";")
				.append(cellHeight).append(";").append(optionOne).append(";").append(optionTwo).append(";")
				.append(GameController.highScoreMode).append(";").append(optionThree).append(";").append(optionFour)
				.append(";").append(optionFive).toString();
	}

	// Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
	private static String decodeString(byte[] data) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		// The final two bytes are the checksum and are excluded from the decoded text.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			// Each byte is XORed with the low byte of i*13 and with key[(i*7+3)&15], then
			// key[i&15] is subtracted modulo 256; for i = 2 that uses 26, key[1] and key[2].
			decoded[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff))
					- (key[i & 0x0f] & 0xff) & 0xff);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			// A base-31 rolling sum cut to 16 bits after every step, compared below with the two
			// trailing bytes read high byte first.
			sum = sum * 31 + (decoded[i] & 0xff);
			sum &= 0xffff;
		}
		if (sum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
			return "";
		}
		try {
			// A failed UTF-8 conversion also yields an empty string.
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sets all twelve values in the same order the strings use, routes highScoreMode to
	 * GameController, and persists through saveSettings; the form and connection are not touched.
	 */
	public static void applySettings(int width, int height, int mines, int delay, int cellWidth, int cellHeight,
			boolean optionOne, boolean optionTwo, boolean highScoreMode, boolean optionThree, boolean optionFour,
			boolean optionFive) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		SettingsForm7.width = width;
		SettingsForm7.height = height;
		mineCount = mines;
		SettingsForm7.delay = delay;
		SettingsForm7.cellWidth = cellWidth > 0 ? cellWidth : intTable[0];
		SettingsForm7.cellHeight = cellHeight > 0 ? cellHeight : intTable[1];
		SettingsForm7.optionOne = optionOne;
		SettingsForm7.optionTwo = optionTwo;
		GameController.highScoreMode = highScoreMode;
		SettingsForm7.optionThree = optionThree;
		SettingsForm7.optionFour = optionFour;
		SettingsForm7.optionFive = optionFive;
		saveSettings();
	}
}
