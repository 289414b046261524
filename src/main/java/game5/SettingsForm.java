/*
 * Builds an editing form with five numeric text fields, filled from GameLoop's static settings,
 * plus save and cancel commands. Save parses each field, falling back to a default when the text
 * is not a number, and writes the values back into GameLoop. It then stores them as one
 * semicolon-joined record through RMS under storeKey and logs a message. Both commands then return
 * the display to GameCanvas. The static block decodes the labels and the integer table before any
 * instance is built.
 */
package game5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm extends Form implements CommandListener {
	private static String constantSource;
	private final TextField thirdField;
	private final TextField secondField;
	private final TextField fifthField;
	/**
	 * Instance initializers like this one may read static labels and constants, since the static
	 * block has filled them before any constructor runs.
	 */
	private final Command saveCommand = new Command(SettingsForm.saveLabel, SettingsForm.constants[0], SettingsForm.constants[1]);
	private static String thirdLabel;
	private static String nextScreen;
	private final TextField firstField;
	private static String fifthLabel;
	private static int[] constants;
	private static int opaqueFlag;
	private static String secondLabel;
	private static String storeKey;
	private static String cancelLabel;
	private final TextField fourthField;
	private static String fourthLabel;
	private static String title;
	private static String saveLabel;
	private final Command cancelCommand = new Command(SettingsForm.cancelLabel, SettingsForm.constants[2], SettingsForm.constants[3]);
	private static String firstLabel;
	static {
		initStrings();
		initConstants();
	}

	public SettingsForm() {
		super(title);
		// The last two TextField arguments are the maximum size and the input constraints. A
		// negative starting value shows as an empty field through formatValue.
		append(firstField = new TextField(firstLabel, formatValue(GameLoop.effectId), constants[4], constants[3]));
		append(secondField = new TextField(secondLabel, formatValue(GameLoop.spawnX), constants[4], constants[3]));
		append(thirdField = new TextField(thirdLabel, formatValue(GameLoop.spawnY), constants[0], constants[3]));
		append(fourthField = new TextField(fourthLabel, formatValue(GameLoop.target), constants[0], constants[3]));
		append(fifthField = new TextField(fifthLabel, formatValue(GameLoop.waitTicks), constants[4], constants[3]));
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	/**
	 * Trims the field text and parses it as a decimal int. Any exception, whether from empty text,
	 * letters or an out-of-range number, returns defaultValue; " 12 " gives 12, while "" or "abc"
	 * give the default.
	 */
	private static int parseField(TextField textField, int defaultValue) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		try {
			return Integer.parseInt(textField.getString().trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Shows non-negative values as digits and any negative value as empty text, so -1 gives "" and
	 * 0 gives "0".
	 */
	private static String formatValue(int val) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		if (val >= 0)
			return String.valueOf(val);
		return "";
	}

	/**
	 * Each four chars of constantSource pack into one int, first char highest; chars 0,0,1,2 give
	 * 258, and leftover chars past a multiple of four are ignored.
	 */
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		String string = constantSource;
		int i = string.length() / 4;
		constants = new int[i];
		for (int i1 = 0; i1 < i; i1++)
			constants[i1] = (string.charAt(i1 * 4) << 24 | string.charAt(i1 * 4 + 1) << 16 | string.charAt(i1 * 4 + 2) << 8 | string.charAt(i1 * 4 + 3));
	}

	/**
	 * The labels are decoded in a fixed order, and constantSource comes last; initConstants
	 * depends on it being set once this method returns.
	 */
	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		title = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		byte[] firstLabelBytes = new byte[27];
		firstLabelBytes[0] = 13;
		firstLabelBytes[1] = -65;
		firstLabelBytes[2] = 41;
		firstLabelBytes[3] = -54;
		firstLabelBytes[4] = 115;
		firstLabelBytes[5] = 20;
		firstLabelBytes[6] = -94;
		firstLabelBytes[7] = -24;
		firstLabelBytes[8] = 7;
		firstLabelBytes[9] = -58;
		firstLabelBytes[10] = -46;
		firstLabelBytes[11] = -107;
		firstLabelBytes[12] = -97;
		firstLabelBytes[13] = 47;
		firstLabelBytes[14] = -120;
		firstLabelBytes[16] = -4;
		firstLabelBytes[17] = 90;
		firstLabelBytes[18] = -39;
		firstLabelBytes[19] = 57;
		firstLabelBytes[20] = 51;
		firstLabelBytes[21] = 117;
		firstLabelBytes[22] = -40;
		firstLabelBytes[23] = -103;
		firstLabelBytes[24] = 75;
		firstLabelBytes[25] = 111;
		firstLabelBytes[26] = -67;
		firstLabel = decodeString(firstLabelBytes);
		byte[] secondLabelBytes = new byte[30];
		secondLabelBytes[1] = 116;
		secondLabelBytes[2] = -103;
		secondLabelBytes[3] = 33;
		secondLabelBytes[4] = 3;
		secondLabelBytes[5] = 100;
		secondLabelBytes[6] = -38;
		secondLabelBytes[7] = -81;
		secondLabelBytes[8] = 45;
		secondLabelBytes[9] = -22;
		secondLabelBytes[10] = -64;
		secondLabelBytes[11] = 79;
		secondLabelBytes[12] = -100;
		secondLabelBytes[13] = 122;
		secondLabelBytes[14] = -39;
		secondLabelBytes[15] = -36;
		secondLabelBytes[16] = -5;
		secondLabelBytes[17] = 90;
		secondLabelBytes[18] = 106;
		secondLabelBytes[19] = -12;
		secondLabelBytes[20] = 98;
		secondLabelBytes[21] = 103;
		secondLabelBytes[22] = -49;
		secondLabelBytes[23] = -128;
		secondLabelBytes[24] = 50;
		secondLabelBytes[25] = -58;
		secondLabelBytes[26] = 19;
		secondLabelBytes[27] = 123;
		secondLabelBytes[28] = 10;
		secondLabelBytes[29] = 28;
		secondLabel = decodeString(secondLabelBytes);
		thirdLabel = decodeString(new byte[] {});
		fourthLabel = decodeString(new byte[] {});
		fifthLabel = decodeString(new byte[] {});
		storeKey = decodeString(new byte[] {});
		nextScreen = decodeString(new byte[] {});
		constantSource = decodeString(new byte[] {});
	}

	/**
	 * The last two bytes hold a big-endian 16-bit hash of the decoded payload, computed as hash*31
	 * plus byte, masked to 16 bits. A mismatch or a failed UTF-8 decode returns an empty string.
	 */
	private static String decodeString(byte[] bs) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		int i = bs.length - 2;
		byte[] bs1 = new byte[i];
		byte[] bs2 = {} ;
		for (int i1 = 0; i1 < i; i1++) {
			bs1[i1] = (byte) ((bs[i1] & 0xFF ^ i1 * 13 & 0xFF ^ bs2[i1 * 7 + 3 & 0xF] & 0xFF) - (bs2[i1 & 0xF] & 0xFF) & 0xFF);
		}
		int i1 = 0;
		for (int i2 = 0; i2 < i; i2++)
			i1 = i1 * 31 + (bs1[i2] & 0xFF) & 0xFFFF;
		if (i1 != ((bs[i] & 0xFF) << 8 | bs[i + 1] & 0xFF))
			return "";
		try {
			return new String(bs1, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only the save command changes settings; every other command, cancel included, just falls
	 * through to restoring the canvas.
	 */
	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		if (command == saveCommand) {
			GameLoop.effectId = parseField(firstField, constants[5]);
			GameLoop.spawnX = parseField(secondField, constants[5]);
			GameLoop.spawnY = parseField(thirdField, constants[5]);
			// The parsed target is raised to at least constants[1]. If the field parses to a value
			// below that floor, or fails to parse, the floor is used.
			GameLoop.target = Math.max(constants[1], parseField(fourthField, constants[1]));
			GameLoop.waitTicks = parseField(fifthField, constants[6]);
			// progress is reset on every save, so a changed configuration starts its count from
			// constants[6].
			GameLoop.progress = constants[6];
			// The record is "0;" followed by the five values in field order, separated by
			// semicolons; effectId 3, spawn 10,20, target 5 and waitTicks 0 give "0;3;10;20;5;0".
			String string = new StringBuilder("0;").append(GameLoop.effectId).append(";").append(GameLoop.spawnX).append(";").append(GameLoop.spawnY).append(";")
					.append(GameLoop.target).append(";").append(GameLoop.waitTicks).toString();
			RMS.write(storeKey, string);
			GameLoop.logMessage(nextScreen);
		}
		// Runs after either command, so the form is always closed by any command it receives.
		Display display = Display.getDisplay(GameMidlet.instance);
		display.setCurrent(GameCanvas.instance);
	}
}
