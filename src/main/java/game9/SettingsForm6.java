/*
 * Presents a form for editing GameController.mapX and GameController.lives as text. The
 * constructor fills both fields with the current values and adds an OK and a cancel command, with
 * this form as listener. On OK both values are parsed and a message is logged; a parse failure
 * shows an error alert instead of returning to the game canvas. Every other command, and a
 * successful OK, switches the display back to GameCanvas8.current. The static block decodes all
 * labels and constants before any constructor can read them.
 */
package game9;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm6 extends Form implements CommandListener {

	/**
	 * Starts with GameController.mapX, so the form opens on the current value.
	 */
	private final TextField firstField;
	private final TextField secondField;
	private final Command okCommand;

	public SettingsForm6() {
		super(title);
		// Positional TextField arguments: label, initial text, maximum size intConstants[0],
		// constraints intConstants[1].
		firstField = new TextField(
				firstLabel,
				String.valueOf(GameController.mapX),
				intConstants[0],
				intConstants[1]);
		append(firstField);
		// Uses the same size and constraints as the first field, starting from
		// GameController.lives.
		secondField = new TextField(
				secondLabel,
				String.valueOf(GameController.lives),
				intConstants[0],
				intConstants[1]);
		append(secondField);
		// Positional Command arguments: label, type intConstants[2], priority intConstants[3].
		okCommand = new Command(
				okLabel,
				intConstants[2],
				intConstants[3]);
		addCommand(okCommand);
		// The cancel command is not kept in a field; commandAction handles it like any command
		// other than okCommand.
		addCommand(new Command(cancelLabel, intConstants[4], intConstants[3]));
		setCommandListener(this);
	}

	/**
	 * Makes this form the current screen on GameMidlet.instance's display.
	 */
	public final void showScreen() {
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	@Override
	public final void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			try {
				// The values are parsed in order, so if the second parse fails after the first
				// succeeds, mapX keeps its new value while lives is unchanged.
				GameController.mapX = Integer.parseInt(firstField.getString());
				GameController.lives = Integer.parseInt(secondField.getString());
				// Logging runs only after both values are stored.
				GameController.log(logMessage);
			}
			catch (Exception ex) {
				// Shows the alert and returns, skipping the switch back to the game canvas below.
				Display.getDisplay(GameMidlet.instance).setCurrent(
						new Alert(errorTitle, errorMessage, null,
						AlertType.ERROR));
				return;
			}
		}
		// Reached after a successful OK and for every other command.
		Display.getDisplay(GameMidlet.instance).setCurrent(
				GameCanvas8.current);
	}

	private static String title;
	private static String firstLabel;
	private static String secondLabel;
	private static String okLabel;
	private static String cancelLabel;
	private static String logMessage;
	private static String errorTitle;
	private static String errorMessage;
	private static String intTableKey;
	private static int[] intConstants;
	private static int opaqueFlag;
	static {
		// initStrings runs first because initIntTable reads intTableKey.
		initStrings();
		initIntTable();
	}
	// Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] key) {
		byte[] encoded = key;
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		// The last two input bytes are a checksum and are not part of the text.
		byte[] decoded = new byte[encoded.length - 2];
		byte[] mask = new byte[]  {};
		int index = 0;
		// Per byte: XOR with (index * 13) & 255, XOR with mask[(index * 7 + 3) & 15], subtract
		// mask[index & 15], all modulo 256; index 1 uses 13, mask[10] and mask[1].
		while (index < decoded.length) {
		int source = encoded[index] & 255;
		int value = (index * 13) & 255;
		value = source ^ value;
		value = value & 255;
		int mixed = (index * 7) + 3;
		mixed = mask[mixed & 15] & 255;
		mixed = value ^ mixed;
		mixed = mixed & 255;
		value = index & 15;
		value = mask[value] & 255;
		value = mixed - value;
		value = value & 255;
		decoded[index] = (byte)value;
		index++;
		}
		// Hash h = h * 31 + byte, truncated to 16 bits after each step.
		int checksum = 0;
		index = 0;
		while (index < decoded.length) {
		int scaled = checksum * 31;
		int current = decoded[index] & 255;
		checksum = scaled + current;
		checksum = checksum & 0xffff;
		index++;
		}
		// Compared with the last two input bytes read as a big-endian 16-bit value; a mismatch
		// returns "".
		if (checksum != (((encoded[decoded.length] & 255) << 8) | (encoded[decoded.length + 1] & 255))) {
		return "";
		}
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
		}
		catch (Exception ex) {
		return "";
		}
	}
	// Packs every four chars of the decoded table string into one int.
	private static void initIntTable() {
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		String _intTable;
		_intTable = intTableKey;
		// Only whole groups of four characters count; a 9-character key yields two ints.
		int count = _intTable.length() / 4;

		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			int ch1 = _intTable.charAt(i * 4);
			int ch2 = _intTable.charAt(i * 4 + 1);
			int ch3 = _intTable.charAt(i * 4 + 2);
			int ch4 = _intTable.charAt(i * 4 + 3);
			// Big-endian packing of four chars into one int, e.g. chars 1, 2, 3, 4 give
			// 0x01020304.
			intConstants[i] = (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
		}
	}
	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		title = decodeString(new byte[]  {});
		firstLabel = decodeString(new byte[]  {});
		secondLabel = decodeString(new byte[]  {});
		okLabel = decodeString(new byte[]  {});
		cancelLabel = decodeString(new byte[]  {});
		// Unassigned entries stay zero as Java initializes new arrays; the final two entries feed
		// the checksum check.
		byte[] logBytes = new byte[39];
		logBytes[0] = -97;
		logBytes[1] = 113;
		logBytes[2] = 69;
		logBytes[3] = -23;
		logBytes[4] = 24;
		logBytes[5] = 84;
		logBytes[6] = 87;
		logBytes[7] = -82;
		logBytes[8] = 5;
		logBytes[9] = -65;
		logBytes[10] = -103;
		logBytes[11] = -64;
		logBytes[12] = -27;
		logBytes[13] = 44;
		logBytes[14] = -52;
		logBytes[15] = -8;
		logBytes[16] = -69;
		logBytes[17] = 23;
		logBytes[18] = -2;
		logBytes[19] = 102;
		logBytes[20] = 86;
		logBytes[21] = 19;
		logBytes[22] = -111;
		logBytes[23] = -79;
		logBytes[24] = -100;
		logBytes[25] = 59;
		logBytes[26] = -19;
		logBytes[27] = 34;
		logBytes[28] = -38;
		logBytes[29] = 40;
		logBytes[30] = 77;
		logBytes[31] = -4;
		logBytes[32] = 20;
		logBytes[33] = 44;
		logBytes[34] = -31;
		logBytes[36] = -73;
		logBytes[37] = 86;
		logBytes[38] = 26;
		// Becomes the text logged after a successful OK.
		logMessage = decodeString(logBytes);
		errorTitle = decodeString(new byte[]  {});
		// Same layout as logBytes: encoded text followed by a two-byte checksum.
		byte[] errorBytes = new byte[49];
		errorBytes[0] = -108;
		errorBytes[1] = -116;
		errorBytes[2] = 64;
		errorBytes[3] = -74;
		errorBytes[4] = 76;
		errorBytes[5] = -38;
		errorBytes[6] = 95;
		errorBytes[7] = -73;
		errorBytes[8] = 5;
		errorBytes[9] = -65;
		errorBytes[10] = 45;
		errorBytes[11] = -112;
		errorBytes[12] = -52;
		errorBytes[13] = -59;
		errorBytes[14] = -114;
		errorBytes[15] = -84;
		errorBytes[16] = 21;
		errorBytes[17] = 62;
		errorBytes[18] = 55;
		errorBytes[19] = 102;
		errorBytes[20] = 64;
		errorBytes[21] = 100;
		errorBytes[22] = 103;
		errorBytes[23] = -27;
		errorBytes[24] = -100;
		errorBytes[25] = 39;
		errorBytes[26] = -24;
		errorBytes[27] = -52;
		errorBytes[28] = 90;
		errorBytes[29] = 46;
		errorBytes[30] = -58;
		errorBytes[31] = 22;
		errorBytes[32] = 74;
		errorBytes[33] = 118;
		errorBytes[34] = 85;
		errorBytes[35] = 27;
		errorBytes[36] = 27;
		errorBytes[37] = -69;
		errorBytes[38] = 77;
		errorBytes[39] = -114;
		errorBytes[41] = 76;
		errorBytes[42] = 36;
		errorBytes[43] = 75;
		errorBytes[44] = -109;
		errorBytes[45] = 22;
		errorBytes[46] = -42;
		errorBytes[47] = 115;
		errorBytes[48] = 58;
		// Becomes the body of the alert shown when parsing fails.
		errorMessage = decodeString(errorBytes);
		// Decoded last; initIntTable builds intConstants from it after initStrings returns.
		intTableKey = decodeString(new byte[]  {});
	}
}
