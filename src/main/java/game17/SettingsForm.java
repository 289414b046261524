/*
 * Edits five numeric settings held in StringTable through text fields and saves them. The
 * constructor fills each field from its StringTable value and attaches a save and a cancel
 * command, with this form as listener. On save, commandAction parses each field back, writes the
 * values into StringTable, stores them through RMS as one semicolon-separated record and logs a
 * message. Either command then switches the display back to the game canvas. The static block
 * decodes labels and the ids table before any instance exists.
 */
package game17;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
	private static String saveLabel;
	private static String fieldLabelB;
	private static String fieldLabelC;
	private static String fieldLabelD;
	private static String fieldLabelE;
	private static String fieldLabelF;
	private static String storeKey;
	private static String nextScreen;
	/**
	 * This instance initializer indexes ids, which works only because the static block has already
	 * filled it. ids[0] and ids[1] are passed as the command type and priority.
	 */
	private final Command saveCommand = new Command(
			SettingsForm.saveLabel, ids[0], ids[1]);
	private static String cancelLabel;
	private final Command cancelCommand = new Command(
			SettingsForm.cancelLabel, ids[2], ids[3]);
	private static int[] ids;
	private static String encodedNumbers;
	private static String title;
	private static int opaqueSeed;
	private final TextField levelField;
	private final TextField portField;
	private final TextField rateField;
	private final TextField hostField;
	private final TextField nameField;

	static {
		initStrings();
		initIds();
	}

	public SettingsForm() {
		super(title);

		// Each TextField gets its StringTable value as text, a maximum size of ids[4] or ids[0],
		// and constraints ids[3].
		this.rateField = new TextField(fieldLabelB, intToString(StringTable.hintCount), ids[4], ids[3]);
		this.hostField = new TextField(fieldLabelC, intToString(StringTable.bonusLimit), ids[4], ids[3]);
		this.nameField = new TextField(fieldLabelD, intToString(StringTable.bonusCount), ids[0], ids[3]);
		this.levelField = new TextField(fieldLabelE, intToString(StringTable.hintLimit), ids[0], ids[3]);
		this.portField = new TextField(fieldLabelF, intToString(StringTable.extraA), ids[4], ids[3]);
		append(this.rateField);
		append(this.hostField);
		append(this.nameField);
		append(this.levelField);
		append(this.portField);
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	/**
	 * Returns the trimmed field text as an int, or the default i when parsing throws. For example,
	 * " 12 " gives 12, while "" or "abc" gives i.
	 */
	private static int parseIntField(TextField field, int i) {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		try {
			return Integer.parseInt(field.getString().trim());
		} catch (Exception e) {
		}
		return i;
	}

	private static String intToString(int i) {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		// A negative value shows as an empty field, which parseIntField maps back to its default
		// on save.
		return i >= 0 ? String.valueOf(i) : "";
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initIds() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		String packed = encodedNumbers;
		int count = packed.length() / 4;
		ids = new int[count];
		for (int i = 0; i < count; ++i)
			ids[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
	}

	private static void initStrings() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		title = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		fieldLabelB = decodeString(new byte[] { 13, -65, 41, -54, 115, 20, -94,
				-24, 7, -58, -46, -107, -97, 47, -120, 0, -4, 90, -39, 57,
				51, 117, -40, -103, 75, 111, -67 });
		fieldLabelC = decodeString(new byte[] { 0, 116, -103, 33, 3, 100,
				-38, -81, 45, -22, -64, 79, -100, 122, -39, -36, -5, 90, 106,
				-12, 98, 103, -49, -128, 50, -58, 19, 123, 10, 28 });
		fieldLabelD = decodeString(new byte[] {});
		fieldLabelE = decodeString(new byte[] {});
		fieldLabelF = decodeString(new byte[] {});
		storeKey = decodeString(new byte[] {});
		nextScreen = decodeString(new byte[] {});
		encodedNumbers = decodeString(new byte[] {});
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] value) {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		int length = value.length - 2;
		byte[] converted = new byte[length];
		byte[] rot = new byte[] {};
		for (int i = 0; i < length; ++i)
			converted[i] = (byte) ((value[i] & 0xff ^ ((i * 13) & 0xff) ^ rot[((i * 7) + 3) & 15] & 0xff) - (rot[i & 15] & 0xff));
		int checksum = 0;
		for (int i = 0; i < length; ++i)
			checksum = (checksum * 31 + (converted[i] & 0xff)) & 0xffff;
		if (checksum != (((value[length] & 0xff) << 8) | (value[length + 1] & 0xff)))
			return "";
		try {
			return new String(converted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void commandAction(Command command, Displayable displayable) {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		if (command == saveCommand) {
			StringTable.hintCount = parseIntField(this.rateField, ids[5]);
			StringTable.bonusLimit = parseIntField(this.hostField, ids[5]);
			StringTable.bonusCount = parseIntField(this.nameField, ids[5]);
			// hintLimit is clamped below at ids[1]. An empty or invalid field also falls back to
			// ids[1].
			StringTable.hintLimit = Math.max(ids[1], parseIntField(this.levelField, ids[1]));
			StringTable.extraA = parseIntField(this.portField, ids[6]);
			// columnIndex is reset on every save and is not read from any field.
			StringTable.columnIndex = ids[6];
			// The record starts with a literal 0, followed by the five values in field order. For
			// example, values 3, 5, 2, 1, 7 give "0;3;5;2;1;7".
			String str = "0;" + StringTable.hintCount + ";" + StringTable.bonusLimit + ";" + StringTable.bonusCount
					+ ";" + StringTable.hintLimit + ";" + StringTable.extraA;
			RMS.store(storeKey, str);
			StringTable.logMessage(nextScreen);
		}
		// This runs for both commands, so cancel leaves StringTable unchanged and just returns to
		// the canvas.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}
}
