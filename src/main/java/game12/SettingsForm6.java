/*
 * Shows a form for choosing a mode and editing six numeric settings, and keeps them in the record
 * store through RMS. The static block fills the shared defaults from the packed table and reads
 * the stored mode, so initStrings must first decode the store keys and packedSource. The
 * constructor prefills the fields from those statics. On Save, commandAction parses them back,
 * stores them with the mode and applies the chosen mode to GameLoop. loadSettings reads the same
 * byte layout that commandAction writes.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {
	/**
	 * Shared static state. The form's fields start from these values, and both commandAction and
	 * loadSettings overwrite them.
	 */
	public static int defaultWidth, defaultHeight, defaultDepth, defaultSpeed, defaultCount;
	public static long defaultDelay;
	/**
	 * It is static, so the stored choice carries over between form instances. It is always passed
	 * through clampMode before it is assigned.
	 */
	private static int selectedMode;
	private ChoiceGroup modeChoice;
	private TextField widthField, heightField, depthField, speedField, countField, delayField;
	private Command saveCommand;

	private static int opaqueGuard;
	private static String packedSource;
	private static String widthLabel, heightLabel, depthLabel, speedLabel, countLabel, delayLabel, footerText, saveLabel, exitLabel, settingsKey, modeStoreKey, modeKey, modeActionLabelA, modeActionLabelB, fallbackMessage;
	private static String formTitle;
	private static String modeTitle;
	private static String choiceLabelA;
	private static String choiceLabelB;
	private static String choiceLabelC;
	private static String choiceLabelD;
	private static int[] packedValues;

	static {
		initStrings();
		initNumbers();
		defaultWidth = packedValues[8];
		defaultHeight = packedValues[9];
		defaultDepth = packedValues[3];
		defaultSpeed = packedValues[10];
		defaultCount = packedValues[11];
		defaultDelay = 80;
		// Runs after initNumbers because clampMode reads packedValues. A stored mode outside the
		// range is replaced by the clamp limit.
		selectedMode = clampMode(RMS.loadInt(modeStoreKey));
	}

	public SettingsForm6() {
		super(formTitle);
		String choiceLabel = modeTitle;
		int choiceType = packedValues[0];
		// The array length and each slot index come from the packed table, so the four labels are
		// placed in the order those entries give.
		String[] choices = new String[packedValues[1]];
		choices[packedValues[2]] = choiceLabelA;
		choices[packedValues[0]] = choiceLabelB;
		choices[packedValues[3]] = choiceLabelC;
		choices[packedValues[4]] = choiceLabelD;
		modeChoice = new ChoiceGroup(choiceLabel, choiceType, choices, null);
		append(modeChoice);
		String label = widthLabel;
		String value = String.valueOf(defaultWidth);
		int maxSize = packedValues[5];
		int constraints = packedValues[3];
		// All six fields share one maximum size and one constraints value from the packed table.
		// Each field is prefilled with the current static default.
		widthField = new TextField(label, value, maxSize, constraints);
		append(widthField);
		label = heightLabel;
		value = String.valueOf(defaultHeight);
		maxSize = packedValues[5];
		constraints = packedValues[3];
		heightField = new TextField(label, value, maxSize, constraints);
		append(heightField);
		label = depthLabel;
		value = String.valueOf(defaultDepth);
		maxSize = packedValues[5];
		constraints = packedValues[3];
		depthField = new TextField(label, value, maxSize, constraints);
		append(depthField);
		label = speedLabel;
		value = String.valueOf(defaultSpeed);
		maxSize = packedValues[5];
		constraints = packedValues[3];
		speedField = new TextField(label, value, maxSize, constraints);
		append(speedField);
		label = countLabel;
		value = String.valueOf(defaultCount);
		maxSize = packedValues[5];
		constraints = packedValues[3];
		countField = new TextField(label, value, maxSize, constraints);
		append(countField);
		label = delayLabel;
		value = String.valueOf(defaultDelay);
		maxSize = packedValues[5];
		constraints = packedValues[3];
		delayField = new TextField(label, value, maxSize, constraints);
		append(delayField);
		append(footerText);
		saveCommand = new Command(saveLabel, packedValues[1], packedValues[2]);
		addCommand(saveCommand);
		// The exit command has no handler of its own. commandAction acts only on saveCommand and
		// then returns to the main screen for every command.
		addCommand(new Command(exitLabel, packedValues[6], packedValues[2]));
		setCommandListener(this);

		modeChoice.setSelectedIndex(selectedMode, packedValues[0] != 0);
	}

	static void loadSettings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		byte[] data = RMS.loadBytes(settingsKey);
		// With no stored bytes the statics keep their current values. A truncated record throws
		// partway through reading, so the fields read so far are updated and the rest stay
		// unchanged.
		if (data != null) {
			try {
				ByteArrayInputStream bin = new ByteArrayInputStream(data);
				DataInputStream din = new DataInputStream(bin);

				// The read order must match the writes in commandAction: five ints, then the delay
				// as a long, 28 bytes in all.
				defaultWidth = din.readInt();
				defaultHeight = din.readInt();
				defaultDepth = din.readInt();
				defaultSpeed = din.readInt();
				defaultCount = din.readInt();
				defaultDelay = din.readLong();

				din.close();
				bin.close();
			} catch (Exception e) {
			}
		}
	}

	// Out-of-range modes fall back to the last choice
	private static int clampMode(int mode) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int limit = packedValues[4];
		// If the limit were 3, inputs 0 to 3 would pass through unchanged, while -1 or 7 would
		// both become 3.
		if (mode < 0 || mode > limit) {
			return packedValues[4];
		}
		return mode;
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		formTitle = decodeString(new byte[]{});
		modeTitle = decodeString(new byte[]{});
		choiceLabelA = decodeString(new byte[]{});
		choiceLabelB = decodeString(new byte[]{});
		choiceLabelC = decodeString(new byte[]{});
		choiceLabelD = decodeString(new byte[]{});
		widthLabel = decodeString(new byte[]{});
		heightLabel = decodeString(new byte[]{});
		depthLabel = decodeString(new byte[]{});
		speedLabel = decodeString(new byte[]{});
		countLabel = decodeString(new byte[]{});
		delayLabel = decodeString(new byte[]{});
		footerText = decodeString(new byte[]{});
		saveLabel = decodeString(new byte[]{});
		exitLabel = decodeString(new byte[]{});
		settingsKey = decodeString(new byte[]{});
		modeStoreKey = decodeString(new byte[]{});
		modeKey = decodeString(new byte[]{});
		modeActionLabelA = decodeString(new byte[]{});
		modeActionLabelB = decodeString(new byte[]{});
		fallbackMessage = decodeString(new byte[]{});
		packedSource = decodeString(new byte[]{});
	}

	private static void initNumbers() {
		// Auto-obfuscated numeric table
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String raw = packedSource;
		// Each int here is built from four chars of the decoded source. Indexes used elsewhere in
		// this class assume the table holds at least twelve entries.
		int total = raw.length() / 4;
		packedValues = new int[total];
		for (int i = 0; i < total; i++) {
			packedValues[i] = (raw.charAt(i * 4) << 24)
					| (raw.charAt(i * 4 + 1) << 16)
					| (raw.charAt(i * 4 + 2) << 8)
					| raw.charAt(i * 4 + 3);
		}
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		if (c == saveCommand) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);

			try {
				int modeIndex = modeChoice.getSelectedIndex();
				selectedMode = clampMode(modeIndex);
				// The mode is stored before the fields are parsed, so a non-numeric entry still
				// keeps the new mode. In that case the settings record is not rewritten, and only
				// the statics parsed before the bad field change.
				RMS.saveInt(modeStoreKey, selectedMode);

				defaultWidth = Integer.parseInt(widthField.getString());
				defaultHeight = Integer.parseInt(heightField.getString());
				defaultDepth = Integer.parseInt(depthField.getString());
				defaultSpeed = Integer.parseInt(speedField.getString());
				defaultCount = Integer.parseInt(countField.getString());
				defaultDelay = Long.parseLong(delayField.getString());

				dout.writeInt(defaultWidth);
				dout.writeInt(defaultHeight);
				dout.writeInt(defaultDepth);
				dout.writeInt(defaultSpeed);
				dout.writeInt(defaultCount);
				dout.writeLong(defaultDelay);

				RMS.saveBytes(settingsKey, bout.toByteArray());

				dout.flush();
				bout.flush();

				// These branches run only if parsing and saving threw nothing. They compare the
				// raw selected index, not the clamped one, and the first match wins.
				if (modeIndex == 0) {
					GameLoop.autoBuy = packedValues[0] != 0;
					RMS.saveInt(modeKey, packedValues[0]);
					GameLoop.log(modeActionLabelA);
				} else if (modeIndex == packedValues[4]) {
					GameLoop.autoBuy = packedValues[2] != 0;
					RMS.saveInt(modeKey, packedValues[7]);
					GameLoop.log(modeActionLabelB);
				} else if (modeIndex == packedValues[0]) {
					GameLoop.abortCurrent();
				} else if (modeIndex == packedValues[3]) {
					GameLoop.stopAll();
				} else {
					GameLoop.log(fallbackMessage);
				}
			} catch (Exception e) {
			}
		}
		// Reached for every command, and also after a failed save, because the exception above is
		// swallowed.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}


	private static String decodeString(byte[] data) {
		// Auto-obfuscated string loader
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			// Each output byte undoes three steps: an XOR with i*13 truncated to a byte, an XOR
			// with one key byte, and a subtraction of another key byte modulo 256. At index 20,
			// for example, the first mask is 260 & 0xFF = 4.
			int v = data[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			v = (v - (key[i & 0x0F] & 0xFF)) & 0xFF;
			out[i] = (byte) v;
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
