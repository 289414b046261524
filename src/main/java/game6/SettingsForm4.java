/*
 * Holds the game's grid size, cell size, scale and option flags in static fields, and offers a
 * form for editing them. The static initializer first decodes the strings and then builds an int
 * table from one of those strings, so initStrings must run before initNumericTable. It then sets
 * defaults and reads the saved flags through RecordStore2. The constructor copies the current
 * static values into the form's controls, and commandAction copies them back on save. After a
 * save, persist writes each flag as an int, plus two semicolon-joined strings, and apply sets
 * every value at once and persists.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm4 extends Form implements CommandListener {

	private static int opGuard;
	private static String configPrefix;
	private static String describePrefix;
	private static String keyFullscreen;
	private static String keyShowHints;
	private static String keyAutoSave;
	private static String keyInvertInput;
	private static String keyPauseOnFocusLoss;
	private static String keyVibrate;
	private static String keyConfig;
	private static String keyConfigShort;
	private static String title;
	private static String checkGroupLabel;
	private static String checkOptionA;
	private static String checkOptionB;
	private static String checkOptionC;
	private static String checkOptionD;
	private static String modeGroupLabel;
	private static String modeOptionA;
	private static String modeOptionB;
	private static String modeOptionC;
	private static String cellWidthLabel;
	private static String cellHeightLabel;
	private static String rowCountLabel;
	private static String columnCountLabel;
	private static String scaleXLabel;
	private static String scaleYLabel;
	private static String saveLabel;
	private static String cancelLabel;
	private static String restartKey;
	private static String encodedNumbers;

	/**
	 * Ints built by initNumericTable from encodedNumbers; defaults, array sizes, choice indices
	 * and stored flag codes below are all read from it by index.
	 */
	private static int[] numericTable;

	/**
	 * Shared settings read and written statically; cellWidth and cellHeight keep Java's default of
	 * 0 until a save or apply sets them.
	 */
	public static int cellWidth;
	public static int cellHeight;
	public static int rowCount;
	public static int columnCount;
	public static int scaleX;
	public static int scaleY;
	public static boolean showHints;
	public static boolean autoSave;
	public static boolean invertInput;
	public static boolean pauseOnFocusLoss;
	public static boolean vibrate;

	private ChoiceGroup checkGroup;
	private ChoiceGroup modeGroup;
	private TextField cellWidthInput;
	private TextField cellHeightInput;
	private TextField rowCountInput;
	private TextField columnCountInput;
	private TextField scaleXInput;
	private TextField scaleYInput;
	private Command saveCommand;

	static {
		initStrings();
		initNumericTable();
		// Column and row counts start from table entries, not from storage; only the booleans are
		// read back here.
		columnCount = numericTable[10];
		rowCount = numericTable[5];

		// A boolean is derived from the low bit of a table entry, so an entry of 3 gives true and
		// 2 gives false. A stored value equal to numericTable[3] selects numericTable[4]'s bit,
		// one equal to numericTable[2] selects numericTable[2]'s bit, and any other value falls
		// back to numericTable[4]'s bit.
		if (RecordStore2.readInt(keyShowHints) == numericTable[3]) {
			showHints = (numericTable[4] & 1) != 0;
		} else {
			showHints = RecordStore2.readInt(keyShowHints) == numericTable[2] ? (numericTable[2] & 1) != 0
					: (numericTable[4] & 1) != 0;
		}
		autoSave = RecordStore2.readInt(keyAutoSave) == numericTable[2] ? (numericTable[2] & 1) != 0
				: (numericTable[4] & 1) != 0;
		// Unlike autoSave, invertInput gives a stored numericTable[3] numericTable[2]'s bit rather
		// than numericTable[4]'s.
		if (RecordStore2.readInt(keyInvertInput) == numericTable[3]) {
			invertInput = (numericTable[2] & 1) != 0;
		} else {
			invertInput = RecordStore2.readInt(keyInvertInput) == numericTable[2] ? (numericTable[2] & 1) != 0
					: (numericTable[4] & 1) != 0;
		}
		pauseOnFocusLoss = RecordStore2.readInt(keyPauseOnFocusLoss) == numericTable[2] ? (numericTable[2] & 1) != 0
				: (numericTable[4] & 1) != 0;
		vibrate = RecordStore2.readInt(keyVibrate) == numericTable[2] ? (numericTable[2] & 1) != 0
				: (numericTable[4] & 1) != 0;
		// Default scales; persist and apply restore these same entries whenever a scale is zero or
		// negative.
		scaleX = numericTable[0];
		scaleY = numericTable[1];
	}

	/**
	 * Builds every control from the current static values, so a new instance must be created to
	 * show values changed elsewhere.
	 */
	public SettingsForm4() {
		super(title);
		// The arrays are sized from table entries, and each option is placed at the slot named by
		// an entry; the same indices are used later to read the selections back.
		String[] checkOptions = new String[numericTable[6]];
		checkOptions[numericTable[4]] = checkOptionA;
		checkOptions[numericTable[2]] = checkOptionB;
		checkOptions[numericTable[5]] = checkOptionC;
		checkOptions[numericTable[7]] = checkOptionD;
		checkGroup = new ChoiceGroup(checkGroupLabel, numericTable[5], checkOptions, null);
		append(checkGroup);
		String[] modeOptions = new String[numericTable[7]];
		modeOptions[numericTable[4]] = modeOptionA;
		modeOptions[numericTable[2]] = modeOptionB;
		modeOptions[numericTable[5]] = modeOptionC;
		modeGroup = new ChoiceGroup(modeGroupLabel, numericTable[2], modeOptions, null);
		append(modeGroup);
		// Each text field starts with the current value as text and uses the same size and
		// constraint entries from the table.
		cellWidthInput = new TextField(cellWidthLabel, String.valueOf(cellWidth), numericTable[8], numericTable[5]);
		append(cellWidthInput);
		cellHeightInput = new TextField(cellHeightLabel, String.valueOf(cellHeight), numericTable[8], numericTable[5]);
		append(cellHeightInput);
		rowCountInput = new TextField(rowCountLabel, String.valueOf(rowCount), numericTable[8], numericTable[5]);
		append(rowCountInput);
		columnCountInput = new TextField(columnCountLabel, String.valueOf(columnCount), numericTable[8], numericTable[5]);
		append(columnCountInput);
		scaleXInput = new TextField(scaleXLabel, String.valueOf(scaleX), numericTable[8], numericTable[5]);
		append(scaleXInput);
		scaleYInput = new TextField(scaleYLabel, String.valueOf(scaleY), numericTable[8], numericTable[5]);
		append(scaleYInput);
		// Only saveCommand is kept in a field, because commandAction tells save from cancel by
		// comparing identity against it.
		saveCommand = new Command(saveLabel, numericTable[6], numericTable[4]);
		addCommand(saveCommand);
		addCommand(new Command(cancelLabel, numericTable[9], numericTable[4]));
		setCommandListener(this);
		// The check group's four boxes mirror GameController.hintEnabled, showHints, autoSave and
		// invertInput, in the slots used when saving.
		checkGroup.setSelectedIndex(numericTable[4], GameController.hintEnabled);
		checkGroup.setSelectedIndex(numericTable[2], showHints);
		checkGroup.setSelectedIndex(numericTable[5], autoSave);
		checkGroup.setSelectedIndex(numericTable[7], invertInput);
		// Two flags map onto one exclusive choice: when pauseOnFocusLoss is false the choice is
		// slot numericTable[5]; otherwise it is slot numericTable[4] if vibrate is set, or
		// numericTable[2] if not.
		modeGroup.setSelectedIndex(!pauseOnFocusLoss ? numericTable[5]
				: vibrate ? numericTable[4] : numericTable[2], numericTable[2] != 0);
	}

	/**
	 * Each string comes from decodeString; a payload that fails its checksum leaves that field as
	 * an empty string.
	 */
	private static void initStrings() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		configPrefix = decodeString(new byte[] {});
		describePrefix = decodeString(new byte[] {});
		keyFullscreen = decodeString(new byte[] {});
		keyShowHints = decodeString(new byte[] {});
		keyAutoSave = decodeString(new byte[] {});
		keyInvertInput = decodeString(new byte[] {});
		keyPauseOnFocusLoss = decodeString(new byte[] {});
		keyVibrate = decodeString(new byte[] {});
		keyConfig = decodeString(new byte[] {});
		keyConfigShort = decodeString(new byte[] {});
		title = decodeString(new byte[] {});
		checkGroupLabel = decodeString(new byte[] {});
		checkOptionA = decodeString(new byte[] {});
		checkOptionB = decodeString(new byte[] {});
		checkOptionC = decodeString(new byte[] {});
		checkOptionD = decodeString(new byte[] {});
		modeGroupLabel = decodeString(new byte[] {});
		modeOptionA = decodeString(new byte[] {});
		modeOptionB = decodeString(new byte[] {});
		modeOptionC = decodeString(new byte[] {});
		cellWidthLabel = decodeString(new byte[] {});
		cellHeightLabel = decodeString(new byte[] {});
		rowCountLabel = decodeString(new byte[] {});
		columnCountLabel = decodeString(new byte[] {});
		scaleXLabel = decodeString(new byte[] {});
		scaleYLabel = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		restartKey = decodeString(new byte[] {});
		encodedNumbers = decodeString(new byte[] {});
	}

	/**
	 * Space-separated text with describePrefix in front; booleans appear as "true" or "false"
	 * through string concatenation.
	 */
	public static String describe() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		String result = describePrefix + cellWidth + " " + cellHeight + " " + rowCount + " " + columnCount + " " + scaleX
				+ " " + scaleY + " " + showHints + " " + autoSave + " " + GameController.hintEnabled + " "
				+ invertInput + " " + pauseOnFocusLoss + " " + vibrate;
		return result;
	}

	/**
	 * Twelve semicolon-joined values with no prefix; GameController.hintEnabled sits ninth,
	 * between autoSave and invertInput.
	 */
	public static String toConfigString() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		String result = cellWidth + ";" + cellHeight + ";" + rowCount + ";" + columnCount + ";" + scaleX + ";" + scaleY
				+ ";" + showHints + ";" + autoSave + ";" + GameController.hintEnabled + ";" + invertInput + ";"
				+ pauseOnFocusLoss + ";" + vibrate;
		return result;
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		// Fields are parsed in order. If one fails, for example rowCountInput holding "abc",
		// cellWidth and cellHeight have already been updated, the rest keep their old values and
		// nothing is persisted.
		if (command == saveCommand) {
			try {
				cellWidth = Integer.parseInt(cellWidthInput.getString());
				cellHeight = Integer.parseInt(cellHeightInput.getString());
				rowCount = Integer.parseInt(rowCountInput.getString());
				columnCount = Integer.parseInt(columnCountInput.getString());
				scaleX = Integer.parseInt(scaleXInput.getString());
				scaleY = Integer.parseInt(scaleYInput.getString());
				GameController.hintEnabled = checkGroup.isSelected(numericTable[4]);
				showHints = checkGroup.isSelected(numericTable[2]);
				autoSave = checkGroup.isSelected(numericTable[5]);
				invertInput = checkGroup.isSelected(numericTable[7]);
				// Both flags are derived from the single selected index, and each uses the low bit
				// of a table entry as in the static initializer.
				int modeSelection = modeGroup.getSelectedIndex();
				pauseOnFocusLoss = modeSelection == numericTable[5] ? (numericTable[4] & 1) != 0
						: (numericTable[2] & 1) != 0;
				vibrate = modeSelection == 0 ? (numericTable[2] & 1) != 0 : (numericTable[4] & 1) != 0;
				RecordStore2.writeInt(keyFullscreen,
						GameController.hintEnabled ? numericTable[2] : numericTable[3]);
				// persist may reset non-positive scales before storing, so scaleX entered as 0 is
				// saved as numericTable[0].
				persist();
				// The description is sent only while Task reports an active task.
				if (Task.isActive()) {
					NetSender.instance().sendSettings(describe());
				}
				GameController.log(restartKey);
			} catch (NumberFormatException ignored) {
			}
		}
		// Runs after any command, including cancel and a save whose parsing failed, so the canvas
		// always becomes current again.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	/**
	 * Writes each flag as one of two table entries under its own key, then stores the prefixed and
	 * unprefixed joined strings.
	 */
	public static void persist() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		// Non-positive scales are replaced before they are written, so stored strings never hold a
		// scale of 0 or below.
		if (scaleX <= 0) {
			scaleX = numericTable[0];
		}
		if (scaleY <= 0) {
			scaleY = numericTable[1];
		}
		RecordStore2.writeInt(keyFullscreen, GameController.hintEnabled ? numericTable[2] : numericTable[3]);
		RecordStore2.writeInt(keyShowHints, showHints ? numericTable[2] : numericTable[3]);
		RecordStore2.writeInt(keyAutoSave, autoSave ? numericTable[2] : numericTable[3]);
		// A false invertInput is stored as numericTable[4], while the other false flags are stored
		// as numericTable[3].
		RecordStore2.writeInt(keyInvertInput, invertInput ? numericTable[2] : numericTable[4]);
		RecordStore2.writeInt(keyPauseOnFocusLoss, pauseOnFocusLoss ? numericTable[2] : numericTable[3]);
		RecordStore2.writeInt(keyVibrate, vibrate ? numericTable[2] : numericTable[3]);
		RecordStore2.writeString(keyConfig, toPrefixedString());
		RecordStore2.writeString(keyConfigShort, toConfigString());
	}

	/**
	 * Makes this form current on the midlet's display; commandAction later hands control back to
	 * GameCanvas.
	 */
	public void show() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	// Packs every four characters of the encoded string into one int.
	private static void initNumericTable() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		String digits = encodedNumbers;
		// Characters beyond the last full group of four are dropped: a length of 10 gives 2 ints.
		int count = digits.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++) {
			// The first character fills the top byte. For example, character codes 0, 0, 1, 2 give
			// (1 << 8) | 2 = 258. A code above 0xFF would overlap the next character's bits.
			numericTable[i] = (digits.charAt(i * 4) << 24) | (digits.charAt(i * 4 + 1) << 16)
					| (digits.charAt(i * 4 + 2) << 8) | digits.charAt(i * 4 + 3);
		}
	}

	public static String toPrefixedString() {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		String result = configPrefix + cellWidth + ";" + cellHeight + ";" + rowCount + ";" + columnCount + ";" + scaleX
				+ ";" + scaleY + ";" + showHints + ";" + autoSave + ";" + GameController.hintEnabled + ";"
				+ invertInput + ";" + pauseOnFocusLoss + ";" + vibrate;
		return result;
	}

	// Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		// The data must hold at least two bytes, because the last two are the checksum and are
		// excluded from the payload.
		int payloadLength = data.length - 2;
		byte[] buffer = new byte[payloadLength];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLength; i++) {
			// Subtraction binds tighter than &, so each byte is (data XOR key byte XOR i*13) minus
			// another key byte, masked to 0..255. Key indices stay within 0..15 through & 0xF.
			buffer[i] = (byte) (((data[i] & 0xFF) ^ ((key[(i * 7 + 3) & 0xF] & 0xFF) ^ ((i * 13) & 0xFF)))
					- (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			// A rolling hash kept to 16 bits: bytes 1 and 2 give 1, then 1*31+2 = 33.
			checksum = checksum * 31 + (buffer[i] & 0xFF) & 0xFFFF;
		}
		// The stored checksum is big-endian, so trailing bytes 0x00, 0x21 read as 33 and match the
		// example above.
		int stored = ((data[payloadLength] & 0xFF) << 8) | (data[payloadLength + 1] & 0xFF);
		if (checksum != stored) {
			return "";
		}
		try {
			return new String(buffer, 0, payloadLength, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	/**
	 * Sets all values in one call, clamps the scales the same way as persist, and writes
	 * everything to storage; allowHints goes to GameController.hintEnabled.
	 */
	public static void apply(int cellWidth, int cellHeight, int rowCount, int columnCount, int scaleX, int scaleY,
			boolean showHints, boolean autoSave, boolean allowHints, boolean invertInput, boolean pauseOnFocusLoss,
			boolean vibrate) {
		if (opGuard != opGuard) {
			int guardSnapshot = opGuard;
		}
		SettingsForm4.cellWidth = cellWidth;
		SettingsForm4.cellHeight = cellHeight;
		SettingsForm4.rowCount = rowCount;
		SettingsForm4.columnCount = columnCount;
		SettingsForm4.scaleX = scaleX > 0 ? scaleX : numericTable[0];
		SettingsForm4.scaleY = scaleY > 0 ? scaleY : numericTable[1];
		SettingsForm4.showHints = showHints;
		SettingsForm4.autoSave = autoSave;
		GameController.hintEnabled = allowHints;
		SettingsForm4.invertInput = invertInput;
		SettingsForm4.pauseOnFocusLoss = pauseOnFocusLoss;
		SettingsForm4.vibrate = vibrate;
		persist();
	}

}
