/*
 * Settings form with two choice groups: one decides whether GameLoop.connectionFlag is switched
 * off, the other picks GameLoop.selectedMode. The constructor builds the groups and a confirm and
 * a cancel command from static labels and a constant table, then preselects entries from the
 * current GameLoop state. On confirm, picking the disableOption entry changes and logs the flag
 * only if it was set. Any other entry drops a running CombatState, stores flag and mode, restarts
 * the timing fields and logs the chosen mode with the player position. Every command then returns
 * the display to GridCanvas.instance.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm8 extends Form implements CommandListener {

	/**
	 * All labels and messages are filled by initStrings in the static initializer, which runs
	 * before the first form is constructed.
	 */
	private static String titleText;
	private static String enableLabel;
	private static String modeLabel;
	private static String confirmLabel;

	// always equal to itself, so the checks on it never fire
	private static int opaque;
	/**
	 * Read back only in commandAction; the constructor sets their first selections.
	 */
	private ChoiceGroup enableGroup;
	private ChoiceGroup modeGroup;
	/**
	 * Kept as a field so commandAction can tell confirm from cancel by identity; the cancel
	 * command has no field.
	 */
	private Command confirmCommand;
	private static String disableOption;
	private static String modeOptionFirst;
	private static String modeOptionSecond;
	private static String cancelLabel;
	private static String disableLogMessage;
	private static String disableDebugMessage;
	private static String clearStateLogMessage;
	private static String clearStateDebugMessage;
	private static String modeNameFirst;
	private static String modeNameSecond;
	private static String enableLogPrefix;
	private static String enableDebugPrefix;
	private static String enableDebugSeparator;
	private static String positionPrefix;
	private static int[] constants;
	private static String encodedTable;

	public SettingsForm8() {
		super(titleText);
		// Array length and slot positions come from the constant table; slot constants[0] holds
		// the disable label, the index commandAction tests for.
		String[] enableOptions = new String[constants[1]];
		enableOptions[constants[2]] = enableLabel;
		enableOptions[constants[0]] = disableOption;
		enableGroup = new ChoiceGroup(enableLabel,
				constants[0],
				enableOptions,
				null);

		append(enableGroup);
		String[] modeOptions = new String[constants[1]];
		modeOptions[constants[2]] = modeOptionFirst;
		modeOptions[constants[0]] = modeOptionSecond;
		modeGroup = new ChoiceGroup(modeLabel,
				constants[0],
				modeOptions,
				null);

		append(modeGroup);
		// Command type comes from constants[3] and priority from constants[2]; the cancel command
		// uses constants[4] with the same priority.
		confirmCommand = new Command(confirmLabel,
				constants[3],
				constants[2]);

		addCommand(confirmCommand);
		addCommand(new Command(cancelLabel,
				constants[4],
				constants[2]));

		setCommandListener(this);
		// Mirrors the current flag: when set, slot constants[2] is selected, otherwise the disable
		// slot constants[0].
		enableGroup.setSelectedIndex(GameLoop.connectionFlag ? constants[2] : constants[0],
				constants[0] != 0);

		// selectedMode is used directly as an index, so it must lie within the mode group's size.
		modeGroup.setSelectedIndex(GameLoop.selectedMode,
				constants[0] != 0);

	}

	@Override
	public void commandAction(Command command,
			Displayable displayable) {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		// Any other command, cancel included, goes straight to switching the display back.
		if (command == confirmCommand) {
			int enableIndex = enableGroup
					.getSelectedIndex();
			int modeIndex = modeGroup.getSelectedIndex();
			// Disable slot chosen: the mode choice is ignored, and nothing changes or logs unless
			// the flag is currently set.
			if (enableIndex == constants[0]) {
				if (GameLoop.connectionFlag) {
					GameLoop.connectionFlag = constants[2] != 0;
					GameLoop.log(disableLogMessage);
					GameLoop.logDebug(disableDebugMessage);
				}
			} else {
				// A running CombatState is cleared and logged before the new mode is stored.
				if (GameLoop.currentState instanceof CombatState) {
					GameLoop.log(clearStateLogMessage);
					GameLoop.currentState = null;
					GameLoop.logDebug(clearStateDebugMessage);
				}

				GameLoop.connectionFlag = constants[0] != 0;
				GameLoop.selectedMode = modeIndex;
				// Timing restarts from now: elapsed and last-notify counters go to zero and
				// startMillis takes the current clock.
				GameLoop.elapsedMillis = 0L;
				GameLoop.lastNotify = 0L;
				GameLoop.startMillis = System
						.currentTimeMillis();

				// Only index 0 maps to the first name; any other index, such as 1, logs the
				// second.
				String modeName = modeIndex == 0 ? modeNameFirst
						: modeNameSecond;
				GameLoop.log(new StringBuilder(enableLogPrefix)
						.append(modeName).append(")").toString());

				// Adds GameState.infoText and the Unit instance's posX and screenY; posX 10 and
				// screenY 20 make the line end in "10,20)".
				GameLoop.logDebug(new StringBuilder(enableDebugPrefix)
						.append(modeName)
						.append(enableDebugSeparator)
						.append(GameState.infoText)
						.append(positionPrefix)
						.append(Unit.getInstance().posX)
						.append(",")
						.append(Unit.getInstance().screenY)
						.append(")").toString());

			}

		}
		// Runs for every command, so confirm and cancel both close the form.
		Display.getDisplay(GameMidlet.instance).setCurrent(
				GridCanvas.instance);

	}

	private static void initStrings() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		// Each label is decoded once at class load; a failed checksum leaves that label as an
		// empty string.
		titleText = decodeString(new byte[] {});
		enableLabel = decodeString(new byte[] {});
		disableOption = decodeString(new byte[] {});
		modeLabel = decodeString(new byte[] {});
		modeOptionFirst = decodeString(new byte[] {});
		modeOptionSecond = decodeString(new byte[] {});
		confirmLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		disableLogMessage = decodeString(new byte[] {});
		disableDebugMessage = decodeString(new byte[] {});
		clearStateLogMessage = decodeString(new byte[] {});
		clearStateDebugMessage = decodeString(new byte[] { 16, 46,
				51, -117, 49, -67, -48, 104, 104,
				-91, -11, -116, -43, 114, 28, -66,
				-113, 10, -69, 14, 104, -19,
				-76, 108, 117, -40, 36, -97, 61,
				13, 105, -44, -72, 117, -71, 0,
				-51, 98, 26, 112, 13, 89 });
		modeNameFirst = decodeString(new byte[] {});
		modeNameSecond = decodeString(new byte[] {});
		enableLogPrefix = decodeString(new byte[] {});
		enableDebugPrefix = decodeString(new byte[] {});
		enableDebugSeparator = decodeString(new byte[] {});
		positionPrefix = decodeString(new byte[] {});
		// Decoded last, and initConstants depends on it, hence the call order in the static block.
		encodedTable = decodeString(new byte[] {});
	}

	// decodes an obfuscated string; the last two bytes hold a checksum, "" when it fails
	private static String decodeString(byte[] encoded) {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		int dataLen = encoded.length - 2;
		byte[] decodedData = new byte[dataLen];
		byte[] keyBytes = new byte[] {  };

		for (int idx = 0; idx < dataLen; ++idx) {
			// Each byte is XORed with idx*13 and one key byte, then a second key byte is
			// subtracted, all modulo 256; key positions wrap at 16.
			decodedData[idx] = (byte) ((encoded[idx] & 255
					^ idx * 13 & 255 ^ keyBytes[idx * 7 + 3
					& 15] & 255) - (keyBytes[idx & 15] & 255) & 255);
		}

		int checksum = 0;

		for (int idx = 0; idx < dataLen; ++idx) {
			checksum = checksum * 31 + (decodedData[idx] & 255)
					& '\uffff';
		}

		// The stored checksum is big-endian, so trailing bytes 0 and 33 would match the hash of
		// bytes 1 and 2.
		if (checksum != ((encoded[dataLen] & 255) << 8 | encoded[dataLen + 1]
				& 255)) {
			return "";
		} else {
			// A failed UTF-8 conversion also gives an empty string instead of an exception.
			try {
				return new String(decodedData, 0, dataLen, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	// every four chars of the table make one int
	private static void initConstants() {
		if (opaque != opaque) {
			int ignored = opaque;
		}
		String segs = encodedTable;
		// Integer division drops a trailing group of fewer than four chars, e.g. 10 chars give 2
		// ints.
		int count = segs.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; ++i) {
			// Char codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			constants[i] = segs.charAt(i * 4) << 24 | segs.charAt(i * 4 + 1) << 16
					| segs.charAt(i * 4 + 2) << 8 | segs.charAt(i * 4 + 3);
		}

	}

	static {

		// Strings first, because initConstants reads encodedTable.
		initStrings();
		initConstants();
	}
}
