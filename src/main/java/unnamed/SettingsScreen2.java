/*
 * Settings form with two choice groups, one for an alarm toggle and one for a mode, plus apply and
 * back commands. The constructor fills the groups from Settings2.alarmOn and Settings2.phase. On
 * apply, commandAction either switches the alarm off or closes a running Screen2 activity, starts
 * the alarm in the chosen mode, resets timers and logs a status line. Every command then returns
 * the display to Screens.mainScreen. All labels and indices come from static tables decoded at
 * class load, so initStrings must run before initNumbers and before any instance is built.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsScreen2 extends Form implements CommandListener {
	private static int[] numbers;
	private static int guard;
	static {
		initStrings();
		initNumbers();
	}
	private Command applyCommand;
	private ChoiceGroup toggleGroup;
	private ChoiceGroup modeGroup;

	public SettingsScreen2() {
		super(title);
		// Array size and slot indices come from the numbers table, so the option order follows
		// numberData.
		String[] toggleItems = new String[numbers[1]];
		toggleItems[numbers[2]] = toggleLabel;
		toggleItems[numbers[0]] = toggleOption;
		append(toggleGroup = new ChoiceGroup(toggleLabel, numbers[0], toggleItems,
				null));
		String[] modeItems = new String[numbers[1]];
		modeItems[numbers[2]] = modeOptionA;
		modeItems[numbers[0]] = modeOptionB;
		append(modeGroup = new ChoiceGroup(modeLabel, numbers[0], modeItems,
				null));
		addCommand(applyCommand = new Command(applyLabel, numbers[3], numbers[2]));
		addCommand(new Command(backLabel, numbers[4], numbers[2]));
		setCommandListener(this);
		// Selects one slot when the alarm is on and the other when it is off; the second argument
		// is the boolean selected flag of setSelectedIndex.
		toggleGroup.setSelectedIndex(Settings2.alarmOn ? numbers[2] : numbers[0], numbers[0] != 0);
		modeGroup.setSelectedIndex(Settings2.phase, numbers[0] != 0);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (guard != guard) {
			int i = guard;
		}
		// Only apply changes settings; back, or any other command, falls through to the screen
		// switch.
		if (command == applyCommand) {
			int toggleIndex = toggleGroup.getSelectedIndex();
			int modeIndex = modeGroup.getSelectedIndex();
			// This choice turns the alarm off, and it logs only when the alarm was on, so repeated
			// applies do not log twice.
			if (toggleIndex == numbers[0]) {
				if (Settings2.alarmOn) {
					Settings2.alarmOn = numbers[2] != 0;
					Settings2.log(logAlarmOff);
					Settings2.logMessage(logAlarmOffMsg);
				}
			} else {
				// Any current Screen2 activity is dropped and logged before the new run; other
				// activity types are left in place.
				if (Settings2.activity instanceof Screen2) {
					Settings2.log(logClosed);
					Settings2.activity = null;
					Settings2.logMessage(closedMsg);
				}
				Settings2.alarmOn = numbers[0] != 0;
				Settings2.phase = modeIndex;
				// Both timers restart from zero while the backup time is stamped with the current
				// clock.
				Settings2.lastCycleTime = 0L;
				Settings2.lastReportTime = 0L;
				Settings2.lastBackupTime = System.currentTimeMillis();
				// Index 0 picks modeNameA; any other index picks modeNameB.
				String s = modeIndex == 0 ? modeNameA : modeNameB;
				Settings2.log(new StringBuilder(logModePrefix).append(s).append(")")
						.toString());
				// The status text joins prefix, mode name, location name and the player position,
				// so a player at 12,34 ends the line with "12,34)".
				Settings2.logMessage(new StringBuilder(statusPrefix).append(s).append(
						statusMid).append(Config7.locationName).append(statusPos).append(
						Player.current().posX).append(",").append(
						Player.current().posY).append(")").toString());
			}
		}
		// Runs for every command, so both apply and back leave this form.
		Display.getDisplay(GameMidlet.instance).setCurrent(
				Screens.mainScreen);
	}
	private static String title;
	private static String toggleLabel;
	private static String toggleOption;
	private static String modeLabel;
	private static String modeOptionA;
	private static String modeOptionB;
	private static String applyLabel;
	private static String backLabel;
	private static String logAlarmOff;
	private static String logAlarmOffMsg;
	private static String logClosed;
	private static String closedMsg;
	private static String modeNameA;
	private static String modeNameB;
	private static String logModePrefix;
	private static String statusPrefix;
	private static String statusMid;
	private static String statusPos;
	private static String numberData;
	/**
	 * One decode per label field; numberData comes last and feeds initNumbers.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		title = decodeString(new byte[] {});
		toggleLabel = decodeString(new byte[] {});
		toggleOption = decodeString(new byte[] {});
		modeLabel = decodeString(new byte[] {});
		modeOptionA = decodeString(new byte[] {});
		modeOptionB = decodeString(new byte[] {});
		applyLabel = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		logAlarmOff = decodeString(new byte[] {});
		logAlarmOffMsg = decodeString(new byte[] {});
		logClosed = decodeString(new byte[] {});
		closedMsg = decodeString(new byte[] { 16, 46, 51, -117, 49, -67, -48,
				104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14,
				104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117,
				-71, 0, -51, 98, 26, 112, 13, 89 });
		modeNameA = decodeString(new byte[] {});
		modeNameB = decodeString(new byte[] {});
		logModePrefix = decodeString(new byte[] {});
		statusPrefix = decodeString(new byte[] {});
		statusMid = decodeString(new byte[] {});
		statusPos = decodeString(new byte[] {});
		numberData = decodeString(new byte[] {});
	}
	// Packs every four chars of numberData into one int
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		int len = numberData.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++) {
			// Four chars form one big-endian int, for example chars 0,0,1,2 give 258.
			numbers[i] = (numberData.charAt(i * 4) << 24)
					| (numberData.charAt(i * 4 + 1) << 16)
					| (numberData.charAt(i * 4 + 2) << 8)
					| numberData.charAt(i * 4 + 3);
		}
	}
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		// The final two bytes are the checksum and are excluded from the text length.
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] keyBytes = {};
		for (int i = 0; i < len; i++) {
			// Key indices are masked with 0xF, so they always stay within 0..15.
			int k = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ 
				(keyBytes[(i * 7 + 3) & 0xF] & 0xFF);
			data[i] = (byte) (k - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
		}
		// Compute checksum over data bytes; check against two final bytes of encoded
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// A mismatch against the stored big-endian sum makes the method return an empty string
			// instead of the decoded text.
			sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedSum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (sum != storedSum) return "";
		try { return new String(data, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
}
