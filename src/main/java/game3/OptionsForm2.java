/*
 * Builds one shared LCDUI form that edits a static on/off flag and a static array of integers,
 * stores them in the record store, and applies them to the game's unit and selection state. Static
 * initialization fills the string fields, unpacks the int table and seeds every value with a
 * default. getInstance creates the form once and copies the statics into the widgets on every
 * call. The save command copies the widgets back, and either command returns to the game canvas.
 * loadOptions reads the same layout back, one flag byte then one int per value, and applyEffects
 * uses the statics to post buff events and redirect the selection.
 */
package game3;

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

public class OptionsForm2 extends Form implements CommandListener {
	private static OptionsForm2 instance;
	/**
	 * The master switch for applyEffects; set by saveOptions from the choice group and by
	 * loadOptions from the stored flag byte.
	 */
	public static boolean enabled;
	/**
	 * Entries equal to intConstants[8] count as unset and are skipped by applyEffects; the same
	 * value replaces any text field that fails to parse.
	 */
	public static int[] values;
	/**
	 * Parallel to labels and values: field i always shows and edits values[i].
	 */
	private final TextField[] valueFields;
	private final ChoiceGroup soundChoice;
	private final Command saveCommand;
	private final Command backCommand;
	private static String title;
	private static String firstLabel;
	private static String secondLabel;
	private static String thirdLabel;
	private static String fourthLabel;
	private static String fifthLabel;
	private static String saveLabel;
	private static String backLabel;
	private static String soundOptionLabel;
	private static String labelSuffix;
	private static String storeName;
	private static String loadErrorPrefix;
	private static String savedMessage;
	private static String saveErrorMessage;
	private final String[] labels;
	private static String intTableSource;
	/**
	 * Every index, bound and constant in this class comes from this table, so nothing below may
	 * run before the static block has filled it.
	 */
	private static int[] intConstants;
	// Always equal to itself, so the checks against it never run.
	private static int guard;

	static {
		// initStrings must run first because initIntConstants unpacks intTableSource, and values
		// is sized from the unpacked table.
		initStrings();
		initIntConstants();
		values = new int[intConstants[0]];
		values[intConstants[1]] = intConstants[8];
		values[intConstants[2]] = intConstants[8];
		values[intConstants[3]] = intConstants[8];
		values[intConstants[4]] = intConstants[8];
		values[intConstants[5]] = intConstants[8];
		// The flag starts true only when intConstants[1] is nonzero.
		enabled = intConstants[1] != 0;
	}

	/**
	 * Private, so the only instance is the one getInstance creates and keeps in instance.
	 */
	private OptionsForm2() {
		super(title);
		labels = new String[intConstants[0]];
		labels[intConstants[1]] = firstLabel;
		labels[intConstants[2]] = secondLabel;
		labels[intConstants[3]] = thirdLabel;
		labels[intConstants[4]] = fourthLabel;
		labels[intConstants[5]] = fifthLabel;
		valueFields = new TextField[intConstants[0]];
		// MIDP Command arguments are label, command type and priority, here all taken from the int
		// table.
		saveCommand = new Command(saveLabel, intConstants[5], intConstants[2]);
		backCommand = new Command(backLabel, intConstants[4], intConstants[3]);
		String[] options = new String[intConstants[2]];
		options[intConstants[1]] = soundOptionLabel;
		soundChoice = new ChoiceGroup("", intConstants[3], options, null);
		append(soundChoice);
		// Each TextField gets label plus labelSuffix and the current value, with intConstants[6]
		// as maximum size and intConstants[1] as input constraints.
		for (int i = intConstants[1]; i < intConstants[0]; i++) {
			valueFields[i] = new TextField(labels[i] + labelSuffix, String.valueOf(values[i]), intConstants[6],
					intConstants[1]);
			append(valueFields[i]);
		}
		addCommand(saveCommand);
		addCommand(backCommand);
		// Registering this form as listener routes both commands to commandAction.
		setCommandListener(this);
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		title = decodeString(new byte[] {});
		firstLabel = decodeString(new byte[] {});
		secondLabel = decodeString(new byte[] {});
		thirdLabel = decodeString(new byte[] {});
		fourthLabel = decodeString(new byte[] {});
		fifthLabel = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		soundOptionLabel = decodeString(new byte[] { 73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2,
				-106, 61, 30 });
		labelSuffix = decodeString(new byte[] {});
		storeName = decodeString(new byte[] {});
		loadErrorPrefix = decodeString(new byte[] {});
		savedMessage = decodeString(new byte[] {});
		saveErrorMessage = decodeString(new byte[] { 67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0,
				-2, -106, -22, -72 });
		intTableSource = decodeString(new byte[] {});
	}

	// Packs each group of four chars into one int.
	private static void initIntConstants() {
		if (guard != guard) {
			int copy = guard;
		}
		String src = intTableSource;
		// Integer division drops leftover chars; a 10-char source yields two ints, and the last
		// two chars are ignored.
		int count = src.length() / 4;
		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			intConstants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8)
					| src.charAt(i * 4 + 3);
		}

	}

	public static OptionsForm2 getInstance() {
		if (guard != guard) {
			int copy = guard;
		}
		if (instance == null) {
			instance = new OptionsForm2();
		}
		// Refreshing on every call, not only on creation, makes the form show values changed by
		// loadOptions since it was last displayed.
		instance.refreshFields();
		return instance;
	}

	private void refreshFields() {
		if (guard != guard) {
			int copy = guard;
		}
		soundChoice.setSelectedIndex(intConstants[1], enabled);
		for (int i = intConstants[1]; i < intConstants[0]; i++) {
			valueFields[i].setString(String.valueOf(values[i]));
		}
	}

	@Override
	public void commandAction(Command cmd, Displayable d) {
		if (guard != guard) {
			int copy = guard;
		}
		// Only the save command writes; any other command leaves the statics untouched, and
		// unsaved edits are overwritten by the next refresh.
		if (cmd == saveCommand) {
			saveOptions();
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	private void saveOptions() {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			enabled = soundChoice.isSelected(intConstants[1]);
			for (int i = intConstants[1]; i < intConstants[0]; i++) {
				try {
					// Each field has its own catch, so one bad entry does not stop the rest; " 42
					// " trims to 42, while "abc" or an empty field becomes intConstants[8].
					values[i] = Integer.parseInt(valueFields[i].getString().trim());
				} catch (Exception e) {
					values[i] = intConstants[8];
				}
			}
			// Layout: one byte, intConstants[2] when enabled and intConstants[1] when not, then
			// every value as a 4-byte big-endian int in index order; loadOptions reads the same
			// order.
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bo);
			o.writeByte(enabled ? intConstants[2] : intConstants[1]);
			for (int i = intConstants[1]; i < intConstants[0]; i++) {
				o.writeInt(values[i]);
			}
			o.flush();
			// A failure here lands in the outer catch and logs saveErrorMessage, but the statics
			// already updated above keep their new values.
			RMS.saveRMS(storeName, bo.toByteArray());
			GameLoop.logMessage(savedMessage);
		} catch (Exception e) {
			GameLoop.logMessage(saveErrorMessage);
		}
	}

	public static void loadOptions() {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			byte[] data = RMS.loadRMS(storeName);
			// No stored record leaves the static defaults in place.
			if (data == null) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The flag byte is read only when the record is at least intConstants[7] bytes long;
			// otherwise the int reads begin at the first byte.
			if (data.length >= intConstants[7]) {
				byte soundValue = in.readByte();
				// A byte equal to intConstants[2] sets the flag from that constant's low bit; any
				// other byte uses the low bit of intConstants[1].
				enabled = soundValue == intConstants[2] ? (intConstants[2] & 1) != 0
						: (intConstants[1] & 1) != 0;
			}
			// A record too short for every int throws EOFException partway, leaving earlier values
			// changed and logging loadErrorPrefix with the exception message.
			for (int i = intConstants[1]; i < intConstants[0]; i++) {
				values[i] = in.readInt();
			}
			if (instance != null) {
				instance.refreshFields();
			}
		} catch (Exception e) {
			GameLoop.logMessage(loadErrorPrefix + e.getMessage());
		}
	}

	public static void applyEffects(boolean force) {
		if (guard != guard) {
			int copy = guard;
		}
		if (!enabled) {
			return;
		}
		Unit unit = Unit.getInstance();
		// Without a unit and its cursor there is nothing to act on.
		if (unit == null || unit.cursor == null) {
			return;
		}
		for (int i = intConstants[1]; i < values.length; i++) {
			int definitionId = values[i];
			if (definitionId == intConstants[8]) {
				continue;
			}
			// Only definition ids the unit actually holds are acted on.
			Buff exists = unit.findById(definitionId);
			if (exists == null) {
				continue;
			}
			// The world lookup uses the slot index i, not the definition id.
			Buff current = World.findBuff(i);
			// No event is needed only when the world's buff at slot i already has this type;
			// otherwise event intConstants[9] is posted with the unit's buff and the slot number
			// as a string.
			int needsEvent = current != null && current.definition.typeId == definitionId ? intConstants[1]
					: intConstants[2];
			if (needsEvent != 0) {
				Object[] args = new Object[intConstants[3]];
				args[intConstants[1]] = exists;
				args[intConstants[2]] = String.valueOf(i);
				World.getEvents().post(intConstants[9], args);
			}
			// With force set this is always intConstants[1]; without it, any missing or
			// differently typed controller or focused buff gives intConstants[2].
			int needsRefresh = !force
					&& (unit.controller == null || unit.controller.definition.typeId != definitionId
							|| Selection2.focused == null || Selection2.focused.definition.typeId != definitionId)
									? intConstants[2]
									: intConstants[1];
			// Only slot 0 rewires the unit and selection, making its buff the controller,
			// secondary, focused and hovered entry at once.
			if (i == 0 && (needsEvent != 0 || needsRefresh != 0)) {
				unit.controller = exists;
				unit.secondary = exists;
				Selection2.focused = exists;
				Selection2.hovered = exists;
			}
		}
	}

	public static void reapplyEffects() {
		if (guard != guard) {
			int copy = guard;
		}
		// Passes force as intConstants[1] != 0, the same flag used for the initial enabled value.
		applyEffects(intConstants[1] != 0);
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
	private static String decodeString(byte[] bytes) {
		if (guard != guard) {
			int copy = guard;
		}
		int payloadLen = bytes.length - 2;
		byte[] out = new byte[payloadLen];
		byte[] key = new byte[] {};
		for (int i = 0; i < payloadLen; i++) {
			// Each byte is XORed with (i*13)&0xFF, XORed with key byte (i*7+3)&15, then reduced by
			// key byte i&15 modulo 256.
			int value = (bytes[i] ^ ((i * 13) & 0xFF)) & 0xFF;
			value = (value ^ (key[(i * 7 + 3) & 15] & 0xFF)) & 0xFF;
			value = (value - (key[i & 15] & 0xFF)) & 0xFF;
			out[i] = (byte) value;
		}
		int checksum = 0;
		for (int i = 0; i < payloadLen; i++) {
			// The checksum is a base-31 hash kept to 16 bits; decoded bytes 1 and 2 give 1*31+2 =
			// 33, so the trailer must be 0x00, 0x21.
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((bytes[payloadLen] & 0xFF) << 8) | (bytes[payloadLen + 1] & 0xFF);
		if (checksum != expected) {
			// A mismatch returns an empty string instead of throwing.
			return "";
		}
		try {
			return new String(out, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
