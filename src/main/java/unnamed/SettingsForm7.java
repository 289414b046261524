/*
 * A settings screen that edits six numeric values held in public static fields, plus a mode index,
 * and stores them through RMS. The static initializer decodes its labels and an int table, seeds
 * the numbers from that table, and restores the mode from RMS. loadSettings can later overwrite
 * the numbers from a saved byte record. The constructor copies the current static values into its
 * fields, so they must be set before the form is built. On save, commandAction reads the fields
 * back, writes the record in the order loadSettings reads it, then acts on the chosen mode.
 */
package unnamed;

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

public class SettingsForm7 extends Form implements CommandListener {
	/**
	 * Index of the chosen mode option; every assignment passes through clampMode, so it stays
	 * within 0..keyTable[4].
	 */
	private static int selectedMode;
	public static int lowBound;
	public static int highBound;
	public static int stepSize;
	public static int maxRetries;
	public static int delayMs;
	/**
	 * The only long in the record, written and read with writeLong/readLong, so it fills the
	 * record's last eight bytes.
	 */
	public static long timeoutMs;
	private Command saveCommand;
	private ChoiceGroup modeGroup;
	private TextField lowBoundField;
	private TextField highBoundField;
	private TextField stepSizeField;
	private TextField maxRetriesField;
	private TextField delayField;
	private TextField timeoutField;
	private static String formTitle;
	private static String groupLabel;
	private static String modeOptionThree;
	private static String modeOptionOne;
	private static String modeOptionFour;
	private static String modeOptionFive;
	private static String lowBoundLabel;
	private static String highBoundLabel;
	private static String stepSizeLabel;
	private static String maxRetriesLabel;
	private static String delayLabel;
	private static String timeoutLabel;
	private static String footerText;
	private static String saveCommandLabel;
	private static String cancelCommandLabel;
	private static String settingsKey;
	private static String modeKey;
	private static String bootKey;
	private static String applyMessage;
	private static String resetMessage;
	private static String defaultMessage;
	private static String keyTableSource;
	/**
	 * Ints unpacked from keyTableSource by initKeyTable; the class takes its constants, array
	 * sizes and indices from here, so it must be filled before any other static code runs.
	 */
	private static int[] keyTable;
	private static int opaqueFlag;

	static {
		// Order matters: initKeyTable reads keyTableSource, which initStrings sets, and every line
		// below reads keyTable.
		initStrings();
		initKeyTable();
		lowBound = keyTable[8];
		highBound = keyTable[9];
		stepSize = keyTable[3];
		maxRetries = keyTable[10];
		delayMs = keyTable[11];
		timeoutMs = 80L;
		// Whatever RMS.loadInt returns is clamped, so a stored value outside 0..keyTable[4]
		// becomes keyTable[4] before the constructor uses it as a selection index.
		selectedMode = clampMode(RMS.loadInt(modeKey));
	}

	public SettingsForm7() {
		super(formTitle);
		// Size and slots both come from keyTable; an index outside that size would throw
		// ArrayIndexOutOfBoundsException while the form is built.
		String[] options = new String[keyTable[1]];
		options[keyTable[2]] = modeOptionThree;
		options[keyTable[0]] = modeOptionOne;
		options[keyTable[3]] = modeOptionFour;
		options[keyTable[4]] = modeOptionFive;
		modeGroup = new ChoiceGroup(groupLabel, keyTable[0], options, null);
		this.append(modeGroup);
		// Each field starts from the current static value, with maximum size and constraints taken
		// from keyTable, so a saved record appears here only if loadSettings ran before
		// construction.
		lowBoundField = new TextField(lowBoundLabel, String.valueOf(lowBound), keyTable[5], keyTable[3]);
		this.append(lowBoundField);
		highBoundField = new TextField(highBoundLabel, String.valueOf(highBound), keyTable[5], keyTable[3]);
		this.append(highBoundField);
		stepSizeField = new TextField(stepSizeLabel, String.valueOf(stepSize), keyTable[5], keyTable[3]);
		this.append(stepSizeField);
		maxRetriesField = new TextField(maxRetriesLabel, String.valueOf(maxRetries), keyTable[5], keyTable[3]);
		this.append(maxRetriesField);
		delayField = new TextField(delayLabel, String.valueOf(delayMs), keyTable[5], keyTable[3]);
		this.append(delayField);
		timeoutField = new TextField(timeoutLabel, String.valueOf(timeoutMs), keyTable[5], keyTable[3]);
		this.append(timeoutField);
		this.append(footerText);
		saveCommand = new Command(saveCommandLabel, keyTable[1], keyTable[2]);
		this.addCommand(saveCommand);
		this.addCommand(new Command(cancelCommandLabel, keyTable[6], keyTable[2]));
		this.setCommandListener((CommandListener) this);
		modeGroup.setSelectedIndex(selectedMode, keyTable[0] != 0);
	}

	/**
	 * Reads in write order: five ints then one long, 28 bytes in all. With no record the current
	 * values stay. If the record is short, the fields read before the failure keep their new
	 * values and the exception is swallowed.
	 */
	static void loadSettings() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		byte[] data = RMS.loadBytes(settingsKey);
		if (data != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				lowBound = dis.readInt();
				highBound = dis.readInt();
				stepSize = dis.readInt();
				maxRetries = dis.readInt();
				delayMs = dis.readInt();
				timeoutMs = dis.readLong();
				dis.close();
				bais.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Any value below 0 or above keyTable[4] maps to keyTable[4] itself, not to 0; values inside
	 * the range pass through unchanged.
	 */
	private static int clampMode(int signed) {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		return signed >= 0 && signed <= keyTable[4] ? signed : keyTable[4];
	}

	/**
	 * Every label, option, RMS key and log message, plus keyTableSource, comes from decodeString;
	 * this must run before initKeyTable.
	 */
	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		formTitle = decodeString(new byte[] {  });
		groupLabel = decodeString(new byte[] {  });
		modeOptionThree = decodeString(new byte[] {  });
		modeOptionOne = decodeString(new byte[] {  });
		modeOptionFour = decodeString(new byte[] {  });
		modeOptionFive = decodeString(new byte[] {  });
		lowBoundLabel = decodeString(new byte[] {  });
		highBoundLabel = decodeString(new byte[] {  });
		stepSizeLabel = decodeString(new byte[] {  });
		maxRetriesLabel = decodeString(new byte[] {  });
		delayLabel = decodeString(new byte[] {  });
		timeoutLabel = decodeString(new byte[] {  });
		footerText = decodeString(new byte[] {  });
		saveCommandLabel = decodeString(new byte[] {  });
		cancelCommandLabel = decodeString(new byte[] {  });
		settingsKey = decodeString(new byte[] {  });
		modeKey = decodeString(new byte[] {  });
		bootKey = decodeString(new byte[] {  });
		applyMessage = decodeString(new byte[] {  });
		resetMessage = decodeString(new byte[] {  });
		defaultMessage = decodeString(new byte[] {  });
		keyTableSource = decodeString(new byte[] {  });
	}

	// Packs every four chars of the decoded source into one int.
	private static void initKeyTable() {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		String source = keyTableSource;
		// Chars are shifted by 24, 16, 8 and 0 bits and OR-ed without masking: chars 0,0,1,2 give
		// 258, and a char above 255 spills into the next byte. A trailing group of fewer than four
		// chars is dropped.
		int count = source.length() / 4;
		keyTable = new int[count];
		int i;
		for (i = 0; i < count; ++i) {
			keyTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		int b;
		if (opaqueFlag != opaqueFlag) {
			b = opaqueFlag;
		}
		// Only the save command stores anything; any other command falls straight through to the
		// screen switch.
		if (c == saveCommand) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				int idx = modeGroup.getSelectedIndex();
				// The raw idx, not the clamped selectedMode, drives the branch below.
				selectedMode = clampMode(idx);
				RMS.saveInt(modeKey, selectedMode);
				// A non-numeric entry throws NumberFormatException, which the empty catch absorbs.
				// The mode is already saved and fields parsed before the bad one keep their new
				// values, but no record is written.
				lowBound = Integer.parseInt(lowBoundField.getString());
				highBound = Integer.parseInt(highBoundField.getString());
				stepSize = Integer.parseInt(stepSizeField.getString());
				maxRetries = Integer.parseInt(maxRetriesField.getString());
				delayMs = Integer.parseInt(delayField.getString());
				timeoutMs = Long.parseLong(timeoutField.getString());
				dos.writeInt(lowBound);
				dos.writeInt(highBound);
				dos.writeInt(stepSize);
				dos.writeInt(maxRetries);
				dos.writeInt(delayMs);
				dos.writeLong(timeoutMs);
				// DataOutputStream writes straight into the ByteArrayOutputStream, so the bytes
				// are complete here, before the flush calls.
				byte[] bytes = baos.toByteArray();
				RMS.saveBytes(settingsKey, bytes);
				dos.flush();
				baos.flush();
				// Mode 0 and mode keyTable[4] each set Settings2.autoLoot and save a boot value
				// under bootKey. Two other indices close or cancel the current screen, and any
				// other index only logs.
				if (idx == 0) {
					Settings2.autoLoot = keyTable[0] != 0;
					RMS.saveInt(bootKey, keyTable[0]);
					Settings2.log(applyMessage);
				} else if (idx == keyTable[4]) {
					Settings2.autoLoot = keyTable[2] != 0;
					RMS.saveInt(bootKey, keyTable[7]);
					Settings2.log(resetMessage);
				} else if (idx == keyTable[0]) {
					Settings2.closeCurrentScreen();
				} else if (idx == keyTable[3]) {
					Settings2.cancelCurrent();
				} else {
					Settings2.log(defaultMessage);
				}
			} catch (Exception e) {
			}
		}
		// Runs after any command, even a failed save, so the form always returns to the main
		// screen.
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] src) {
		if (opaqueFlag != opaqueFlag) {
			int b = opaqueFlag;
		}
		// The last two bytes are not decoded: they form a big-endian 16-bit checksum compared with
		// sum. For example, a single decoded byte 5 gives sum 5, so the stored pair must be 0 and
		// 5.
		int dataLen = src.length - 2;
		byte[] out = new byte[dataLen];
		byte[] key = new byte[] {};
		int sum = 0;
		for (int i = 0; i < dataLen; ++i) {
			// Each byte is XOR-ed with i*13 and one key byte, then another key byte is subtracted,
			// all modulo 256. The checksum folds each result as sum*31+v, kept to 16 bits.
			byte v = (byte) (((src[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
			out[i] = v;
			sum = sum * 31 + (v & 255) & 65535;
		}
		int stored = ((src[dataLen] & 255) << 8) | (src[dataLen + 1] & 255);
		if (sum != stored) {
			return "";
		}
		try {
			// The bytes are read as UTF-8; an unsupported encoding also gives an empty string.
			return new String(out, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
