/*
 * Options form that switches a mode on or off and picks one of two sizes, then writes the choice
 * into GameController's static state. The constructor builds both choice groups and preselects
 * them from modeEnabled and modeSize. commandAction applies the selection on OK and returns to the
 * game canvas for any command. All labels and numbers come from static tables filled by the static
 * block: strings first, then the int table parsed from the last string, so that order must stay.
 */
package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm3 extends Form implements CommandListener {

	private Command okCommand;
	private ChoiceGroup sizeGroup;
	private ChoiceGroup modeGroup;

	private static String titleText;
	private static String modeGroupLabel;
	private static String modeOptionText;
	private static String sizeGroupLabel;
	private static String sizeFirstOption;
	private static String sizeSecondOption;
	private static String okLabel;
	private static String cancelLabel;
	private static String disableMessage;
	private static String disableDetail;
	private static String taskCancelMessage;
	private static String taskCancelDetail;
	private static String firstSizeName;
	private static String otherSizeName;
	private static String enableMessagePrefix;
	private static String enableDetailPrefix;
	private static String detailMapPart;
	private static String detailPositionPart;

	private static String numberTableText;
	/**
	 * Built by initNumberTable from numberTableText; entries 0 to 4 are read by the constructor
	 * and commandAction.
	 */
	private static int numbers[];

	static {
		initStrings();
		initNumberTable();
	}

	// Поле для всегда ложных проверок
	private static int guard = 0;

	public OptionsForm3() {
		super(titleText);

		// Both groups get numbers[1] slots, filled at positions numbers[2] and numbers[0]; the
		// mode group reuses its own label as one option's text.
		String[] modeOptions = new String[numbers[1]];
		modeOptions[numbers[2]] = modeGroupLabel;
		modeOptions[numbers[0]] = modeOptionText;
		modeGroup = new ChoiceGroup(modeGroupLabel, numbers[0],
				modeOptions, null);
		append(modeGroup);

		String[] sizeOptions = new String[numbers[1]];
		sizeOptions[numbers[2]] = sizeFirstOption;
		sizeOptions[numbers[0]] = sizeSecondOption;
		sizeGroup = new ChoiceGroup(sizeGroupLabel, numbers[0],
				sizeOptions, null);
		append(sizeGroup);

		// Only the OK command is kept in a field because commandAction tells commands apart by
		// identity, so the cancel command needs no reference.
		okCommand = new Command(okLabel, numbers[3],
				numbers[2]);
		addCommand(okCommand);
		addCommand(new Command(cancelLabel, numbers[4],
				numbers[2]));
		setCommandListener(this);

		// Preselects entry numbers[2] when the mode is on and numbers[0] when it is off, matching
		// the test in commandAction; modeSize must be a valid index of the size group.
		modeGroup.setSelectedIndex(
				GameController.modeEnabled ? numbers[2] : numbers[0],
				numbers[0] != 0);
		sizeGroup.setSelectedIndex(
				GameController.modeSize,
				numbers[0] != 0);
	}

	@Override
	public void commandAction(Command cmd, Displayable disp) {
		if (guard != guard) {
			int copy = guard;
		}
		if (cmd == okCommand) {
			int modeIndex = modeGroup.getSelectedIndex();
			int sizeIndex = sizeGroup.getSelectedIndex();

			// Choosing entry numbers[0] turns the mode off; if it is already off, nothing changes
			// and nothing is logged.
			if (modeIndex == numbers[0]) {
				if (GameController.modeEnabled) {
					GameController.modeEnabled = numbers[2] != 0;
					GameController.logMessage(disableMessage);
					GameController.logMessage2(disableDetail);
				}
			}
			else {
				// текущая задача прерывается перед включением режима
				if (GameController.currentTask instanceof CombatTask) {
					GameController.logMessage(taskCancelMessage);
					GameController.currentTask = null;
					GameController.logMessage2(taskCancelDetail);
				}
				// This branch runs even when the mode is already on, so each OK here resets the
				// counters and the start time.
				GameController.modeEnabled = numbers[0] != 0;
				GameController.modeSize = sizeIndex;

				GameController.modeCount = 0L;
				GameController.modeTotal = 0L;
				GameController.modeStartTime = System.currentTimeMillis();

				// Tests index 0 directly rather than a table entry; any other index gets the
				// second name.
				String modeName = (sizeIndex == 0)
						? firstSizeName
						: otherSizeName;
				GameController.logMessage(enableMessagePrefix + modeName + ")");
				// The detail line records the chosen size, TileMap2.mapX and the Unit singleton's
				// position at the moment of enabling.
				GameController.logMessage2(
						enableDetailPrefix + modeName
								+ detailMapPart + TileMap2.mapX
								+ detailPositionPart
								+ Unit.getInstance().posX + ","
								+ Unit.getInstance().posY + ")"
				);
			}
		}

		// Reached for OK and cancel alike, so the form always returns to GameCanvas.instance.
		Display.getDisplay(GameMidlet.instance)
				.setCurrent(GameCanvas.instance);
	}

	// Числовые константы, собранные из строки по четыре символа
	private static void initNumberTable() {
		if (guard != guard) {
			int copy = guard;
		}
		String key = numberTableText;
		// One entry per four chars, with the first char in the top byte; a remainder of fewer than
		// four chars is ignored.
		int count = key.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = (key.charAt(i * 4) << 24) |
					(key.charAt(i * 4 + 1) << 16) |
					(key.charAt(i * 4 + 2) << 8) |
					(key.charAt(i * 4 + 3));
		}
	}

	private static String decodeText(byte[] encoded) {
		if (guard != guard) {
			int copy = guard;
		}
		// The final two bytes carry a big-endian checksum of the transformed payload.
		int length = encoded.length - 2;
		byte[] result = new byte[length];
		byte[] mask = {};
		for (int i = 0; i < length; i++) {
			int c = (int) (encoded[i]) & 0xFF;
			int shiftVal = (int) (i * 13) & 0xFF;
			int maskVal = (int) (mask[(i * 7 + 3) & 15]) & 0xFF;
			// XORs with 13*i and with the mask byte at (7i+3)&15, then subtracts the mask byte at
			// i&15, keeping eight bits.
			c = (c ^ shiftVal ^ maskVal)
					- (int) (mask[i & 15] & 0xFF);
			result[i] = (byte) (c & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int storedSum = (((int) encoded[length] & 0xFF) << 8)
				| ((int) encoded[length + 1] & 0xFF);
		// A checksum mismatch or a failed UTF-8 conversion gives an empty string, never an
		// exception.
		if (sum != storedSum) {
			return "";
		}
		try {
			return new String(result, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		titleText = decodeText(new byte[]{});
		modeGroupLabel = decodeText(new byte[]{});
		modeOptionText = decodeText(new byte[]{});
		sizeGroupLabel = decodeText(new byte[]{});
		sizeFirstOption = decodeText(new byte[]{});
		sizeSecondOption = decodeText(new byte[]{});
		okLabel = decodeText(new byte[]{});
		cancelLabel = decodeText(new byte[]{});
		disableMessage = decodeText(new byte[]{});
		disableDetail = decodeText(new byte[]{});
		taskCancelMessage = decodeText(new byte[]{});
		// Filled one element at a time: 40 payload bytes and a two-byte checksum trailer. Index 35
		// is not assigned and keeps Java's default of zero.
		byte[] taskCancelBytes = new byte[42];
		taskCancelBytes[0] = 16; taskCancelBytes[1] = 46; taskCancelBytes[2] = 51;
		taskCancelBytes[3] = -117; taskCancelBytes[4] = 49; taskCancelBytes[5] = -67;
		taskCancelBytes[6] = -48; taskCancelBytes[7] = 104; taskCancelBytes[8] = 104;
		taskCancelBytes[9] = -91; taskCancelBytes[10] = -11; taskCancelBytes[11] = -116;
		taskCancelBytes[12] = -43; taskCancelBytes[13] = 114; taskCancelBytes[14] = 28;
		taskCancelBytes[15] = -66; taskCancelBytes[16] = -113; taskCancelBytes[17] = 10;
		taskCancelBytes[18] = -69; taskCancelBytes[19] = 14; taskCancelBytes[20] = 104;
		taskCancelBytes[21] = -19; taskCancelBytes[22] = -76; taskCancelBytes[23] = 108;
		taskCancelBytes[24] = 117; taskCancelBytes[25] = -40; taskCancelBytes[26] = 36;
		taskCancelBytes[27] = -97; taskCancelBytes[28] = 61; taskCancelBytes[29] = 13;
		taskCancelBytes[30] = 105; taskCancelBytes[31] = -44; taskCancelBytes[32] = -72;
		taskCancelBytes[33] = 117; taskCancelBytes[34] = -71; taskCancelBytes[36] = -51;
		taskCancelBytes[37] = 98; taskCancelBytes[38] = 26; taskCancelBytes[39] = 112;
		taskCancelBytes[40] = 13; taskCancelBytes[41] = 89;
		taskCancelDetail = decodeText(taskCancelBytes);
		firstSizeName = decodeText(new byte[]{});
		otherSizeName = decodeText(new byte[]{});
		enableMessagePrefix = decodeText(new byte[]{});
		enableDetailPrefix = decodeText(new byte[]{});
		detailMapPart = decodeText(new byte[]{});
		detailPositionPart = decodeText(new byte[]{});

		// Assigned last because initNumberTable, which runs next in the static block, parses it.
		numberTableText = decodeText(new byte[]{});
	}
}
