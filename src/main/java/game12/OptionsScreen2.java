/*
 * Form with two choice groups, one for whether Settings2.alarmOn is set and one for a speed, plus
 * back and exit commands. The constructor preselects both groups from Settings2, so the form opens
 * on the current settings. Only the back command applies the choices to Settings2, logging and
 * tracing each change; every command then returns the display to Screens.mainScreen. The static
 * block decodes all labels and the constant spec, and initStrings must run before initIntConstants
 * because the latter unpacks the spec the former sets.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsScreen2 extends Form implements CommandListener {
	private static int guard;
	private static int[] intConstants;
	private static String titleText;
	private static String modeLabel;
	private static String modeItem;
	private static String speedLabel;
	private static String firstSpeedItem;
	private static String secondSpeedItem;
	private static String backLabel;
	private static String exitLabel;
	private static String alarmOffLog;
	private static String alarmOffNote;
	private static String screenClosedLog;
	private static String screenClosedNote;
	private static String firstSpeedName;
	private static String secondSpeedName;
	private static String alarmOnLogPrefix;
	private static String alarmOnNotePrefix;
	private static String unitSeparator;
	private static String positionSeparator;
	private static String constantSpec;

	private ChoiceGroup modeChoice;
	private ChoiceGroup speedChoice;
	private Command backCommand;

	static {
		initStrings();
		initIntConstants();
	}

	public OptionsScreen2() {
		super(titleText);
		// Array size and slots come from the constants; the mode list reuses modeLabel as one of
		// its own items.
		String[] modeItems = new String[intConstants[1]];
		modeItems[intConstants[2]] = modeLabel;
		modeItems[intConstants[0]] = modeItem;
		// Choice type comes from the constants and no images are given.
		modeChoice = new ChoiceGroup(modeLabel, intConstants[0], modeItems, null);
		append(modeChoice);

		String[] speedItems = new String[intConstants[1]];
		speedItems[intConstants[2]] = firstSpeedItem;
		speedItems[intConstants[0]] = secondSpeedItem;
		speedChoice = new ChoiceGroup(speedLabel, intConstants[0], speedItems, null);
		append(speedChoice);

		backCommand = new Command(
			backLabel,
			intConstants[3],
			intConstants[2]
		);

		addCommand(backCommand);

		Command exitCommand = new Command(
			exitLabel,
			intConstants[4],
			intConstants[2]
		);

		addCommand(exitCommand);
		setCommandListener(this);
		// The index is chosen from alarmOn, so this mapping must match the one commandAction uses
		// when reading the group back.
		modeChoice.setSelectedIndex(
			Settings2.alarmOn ? intConstants[2] : intConstants[0],
			intConstants[0] != 0
		);

		// speedSetting is used directly as the index, so it must lie within the speed group's
		// items or ChoiceGroup throws.
		speedChoice.setSelectedIndex(
			Settings2.speedSetting,
			intConstants[0] != 0
		);

	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if (guard != guard) {
			int value = guard;
		}
		// Choices are read only for back; any other command skips to the screen switch.
		if (c == this.backCommand) {
			int modeIndex = this.modeChoice.getSelectedIndex();
			int speedIndex = this.speedChoice.getSelectedIndex();
			if (modeIndex == intConstants[0]) {
				// Acts only when alarmOn is currently set, so picking this item while it is
				// already unset logs nothing.
				if (Settings2.alarmOn) {
					Settings2.alarmOn = intConstants[2] != 0;
					Settings2.log(alarmOffLog);
					Settings2.traceNote(alarmOffNote);
				}
			} else {
				// Any active Screen2 is dropped, and logged, before the new run begins.
				if (Settings2.activity instanceof Screen2) {
					Settings2.log(screenClosedLog);
					Settings2.activity = null;
					Settings2.traceNote(screenClosedNote);
				}

				Settings2.alarmOn = intConstants[0] != 0;
				Settings2.speedSetting = speedIndex;
				// Timers reset and the start stamp is taken now, so timing counts from this press
				// even if nothing changed.
				Settings2.elapsedTime = 0L;
				Settings2.lastReportTime = 0L;
				Settings2.alarmStartTime = System.currentTimeMillis();
				// Only index 0 maps to the first name; every other index gets the second.
				String speedName = speedIndex == 0 ? firstSpeedName : secondSpeedName;
				Settings2.log(alarmOnLogPrefix + speedName + ")");
				// Trace line joins the speed name, Config7.unitSize and the player's position as
				// x,y.
				Settings2.traceNote(alarmOnNotePrefix + speedName + unitSeparator + Config7.unitSize + positionSeparator + Player.getInstance().posX + "," + Player.getInstance().posY + ")");
			}
		}

		// Reached for every command, so exit also just shows Screens.mainScreen.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	// Unpacks every four characters of the decoded spec into one int.
	private static void initIntConstants() {
		if (guard != guard) {
			int value = guard;
		}
		String spec = constantSpec;
		int count = spec.length() / 4;
		intConstants = new int[count];

		for(int i = 0; i < count; ++i) {
			int base = i * 4;
			// Four chars pack big-endian into one int; chars past a multiple of four are ignored.
			intConstants[i] = spec.charAt(base) << 24 | spec.charAt(base + 1) << 16 | spec.charAt(base + 2) << 8 | spec.charAt(base + 3);
		}

	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decode(byte[] data) {
		if (guard != guard) {
			int value = guard;
		}
		// Input needs at least two bytes, since the final two hold the checksum.
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = new byte[0];

		for(int i = 0; i < length; ++i) {
			int mixIndex = (i * 7 + 3) & 15;
			int subIndex = i & 15;
			int enc = data[i] & 255;
			int prod = (i * 13) & 255;
			// Each byte is XORed with i*13 and the key byte at (i*7+3) mod 16, then the key byte
			// at i mod 16 is subtracted, all modulo 256.
			int x = (enc ^ prod ^ (key[mixIndex] & 255));
			x = (x - (key[subIndex] & 255)) & 255;
			plain[i] = (byte)x;
		}

		int hash = 0;

		for(int i = 0; i < length; ++i) {
			// Hash is a running hash*31 plus byte, masked to 16 bits each step.
			hash = (hash * 31 + (plain[i] & 255)) & '\uffff';
		}

		// Checksum is read big-endian from the two trailing bytes.
		int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
		if (hash != expected) {
			return "";
		} else {
			try {
				return new String(plain, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		// Fields decode in order, and constantSpec is set last, just before initIntConstants reads
		// it.
		titleText = decode(new byte[0]);
		modeLabel = decode(new byte[0]);
		modeItem = decode(new byte[0]);
		speedLabel = decode(new byte[0]);
		firstSpeedItem = decode(new byte[0]);
		secondSpeedItem = decode(new byte[0]);
		backLabel = decode(new byte[0]);
		exitLabel = decode(new byte[0]);
		alarmOffLog = decode(new byte[0]);
		alarmOffNote = decode(new byte[0]);
		screenClosedLog = decode(new byte[0]);
		screenClosedNote = decode(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89});
		firstSpeedName = decode(new byte[0]);
		secondSpeedName = decode(new byte[0]);
		alarmOnLogPrefix = decode(new byte[0]);
		alarmOnNotePrefix = decode(new byte[0]);
		unitSeparator = decode(new byte[0]);
		positionSeparator = decode(new byte[0]);
		constantSpec = decode(new byte[0]);
	}
}
