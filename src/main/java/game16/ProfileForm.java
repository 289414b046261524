/*
 * A form built once on demand for editing two integer lists held in GameCore, each paired with an
 * item in a two-item choice group. On ok, both texts are parsed into arrays, each enable flag is
 * derived from its item and whether its list came out empty, and derived cell data is rebuilt. The
 * state is then stored as one semicolon-separated record and a summary is logged. Labels and
 * numeric arguments come from tables set by the static initializer, which runs before getInstance
 * can build the form. Both commands end by showing the main screen.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileForm extends Form implements CommandListener {
	private static String titleText, okLabel, cancelLabel, optionsLabel, firstOptionLabel, secondOptionLabel, nameFieldLabel, valueFieldLabel, recordName, recordPrefix, logPrefix, disabledText, logSeparator, encodedNumbers;
	/**
	 * Cached form created on the first getInstance call.
	 */
	private static ProfileForm instance;

	// Always equal to itself, so the statements it guards never run.
	private static int guard = 0;

	private final TextField nameField;
	private final TextField valueField;
	private final ChoiceGroup optionGroup;

	/**
	 * These initializers read numbers, which the static initializer fills before any construction.
	 */
	private final Command okCommand = new Command(okLabel, numbers[0], numbers[1]);
	private final Command cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);

	private static int[] numbers;

	private ProfileForm() {
		super(titleText);
		// The array is sized by numbers[3], with labels at numbers[4] and numbers[1]; those same
		// indexes select and read each option.
		String[] items = new String[numbers[3]];
		items[numbers[4]] = firstOptionLabel;
		items[numbers[1]] = secondOptionLabel;
		optionGroup = new ChoiceGroup(optionsLabel, numbers[3], items, null);
		// The initial selections mirror GameCore.connected2 and GameCore.reverseX.
		optionGroup.setSelectedIndex(numbers[4], GameCore.connected2);
		optionGroup.setSelectedIndex(numbers[1], GameCore.reverseX);
		append(optionGroup);

		// toText shows an empty list as an empty field instead of passing it to formatIntArray.
		nameField = new TextField(nameFieldLabel, toText(GameCore.leftBounds), numbers[5], numbers[4]);
		append(nameField);

		valueField = new TextField(valueFieldLabel, toText(GameCore.slotCounts), numbers[5], numbers[4]);
		append(valueField);

		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public static ProfileForm getInstance() {
		if (guard != guard) {
			int copy = guard;
		}
		// Builds the form on the first call, and every later call returns that same object.
		if (instance == null) {
			instance = new ProfileForm();
		}
		return instance;
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if (guard != guard) {
			int copy = guard;
		}
		if (c == okCommand) {
			// Both lists are parsed before the flags are set, because each flag checks the length
			// of its freshly parsed array.
			GameCore.leftBounds = GameCore.parseCoordinates(nameField.getString());
			GameCore.slotCounts = GameCore.parseCoordinates(valueField.getString());
			// A ticked item with an empty list takes the same branch as an unticked one, giving
			// (numbers[4] & 1) != 0; only a ticked item with at least one value gives (numbers[1]
			// & 1) != 0.
			GameCore.connected2 = optionGroup.isSelected(numbers[4]) && GameCore.leftBounds.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
			GameCore.reverseX = optionGroup.isSelected(numbers[1]) && GameCore.slotCounts.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
			// The cell data is recomputed from the new arrays so it matches them.
			GameCore.columnHeights = GameCore.encodeCells(GameCore.leftBounds);
			GameCore.boardCells = GameCore.encodeCells(GameCore.slotCounts);

			// Record layout: recordPrefix, the two flags as 1 or 0, then each list as
			// formatIntArray text or "-" when empty, joined by semicolons; flags on and off with
			// an empty second list give prefix + "1;0;" + list text + ";-".
			StringBuilder savedPtr = new StringBuilder(recordPrefix)
				.append(GameCore.connected2 ? "1" : "0").append(";")
				.append(GameCore.reverseX ? "1" : "0").append(";")
				.append(GameCore.leftBounds.length == 0 ? "-" : GameCore.formatIntArray(GameCore.leftBounds)).append(";")
				.append(GameCore.slotCounts.length == 0 ? "-" : GameCore.formatIntArray(GameCore.slotCounts));
			RMS.store(recordName, savedPtr.toString());

			// A disabled flag sets its matching state (GameCore.running or Log.paused) to
			// numbers[4] != 0; an enabled flag leaves that state as it was.
			if (!GameCore.connected2) {
				GameCore.running = numbers[4] != 0;
			}
			if (!GameCore.reverseX) {
				Log.paused = numbers[4] != 0;
			}

			// Each list appears when enabled and disabledText stands in its place otherwise, with
			// logSeparator between the two.
			StringBuilder debugPtr = new StringBuilder(logPrefix)
				.append(GameCore.connected2 ? GameCore.formatIntArray(GameCore.leftBounds) : disabledText)
				.append(logSeparator).append(GameCore.reverseX ? GameCore.formatIntArray(GameCore.slotCounts) : disabledText);
			GameCore.log(debugPtr.toString());
		}
		// Reached after ok and after cancel.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	static {
		// initStrings must come first, since initInts unpacks encodedNumbers.
		initStrings();
		initInts();
	}

	// Packs every four chars of the encoded string into one int.
	private static void initInts() {
		if (guard != guard) {
			int copy = guard;
		}
		{
			String enc = encodedNumbers;
			int cnt = enc.length() / 4;
			numbers = new int[cnt];
			for (int i = 0; i < cnt; i++) {
				// Four chars make one big-endian int, so chars 0, 0, 0, 7 give 7; a tail of fewer
				// than four chars is ignored.
				numbers[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16)
						| (enc.charAt(i * 4 + 2) << 8) | enc.charAt(i * 4 + 3);
			}
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		titleText = decodeString(new byte[]{});
		okLabel = decodeString(new byte[]{(byte)0x40,(byte)0x00,(byte)0x5B,(byte)0x20,(byte)0x89,(byte)0x3F});
		cancelLabel = decodeString(new byte[]{});
		optionsLabel = decodeString(new byte[]{});
		firstOptionLabel = decodeString(new byte[]{});
		secondOptionLabel = decodeString(new byte[]{});
		nameFieldLabel = decodeString(new byte[]{});
		valueFieldLabel = decodeString(new byte[]{});
		recordName = decodeString(new byte[]{});
		recordPrefix = decodeString(new byte[]{});
		logPrefix = decodeString(new byte[]{});
		disabledText = decodeString(new byte[]{});
		logSeparator = decodeString(new byte[]{});
		encodedNumbers = decodeString(new byte[]{});
	}

	private static String toText(int[] arr) {
		if (guard != guard) {
			int copy = guard;
		}
		if (arr.length == 0) {
			return "";
		}
		return GameCore.formatIntArray(arr);
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] d) {
		if (guard != guard) {
			int copy = guard;
		}
		// The final two bytes are the checksum, so only the rest is decoded.
		int len = d.length - 2;
		byte[] dec = new byte[len];
		byte[] k = new byte[]{};
		for (int i = 0; i < len; i++) {
			// The position mask, two key lookups and the & 0xFF wrap must be applied in this order
			// for each byte.
			int v = (d[i] & 0xFF) ^ ((i * 13) & 0xFF);
			v = v ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
			v = v - (k[i & 0xF] & 0xFF);
			dec[i] = (byte)(v & 0xFF);
		}
		int h = 0;
		// A 16-bit hash, h*31 plus each byte, is compared with the stored checksum.
		for (int i = 0; i < len; i++) h = (h * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		// The stored checksum is big-endian; a mismatch or a UTF-8 failure gives the empty string.
		int ch = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
		if (h != ch) {
			return "";
		}
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
