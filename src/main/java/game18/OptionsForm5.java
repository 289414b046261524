/*
 * Settings screen kept as a single lazily built form: one checkbox for optionEnabled and one
 * integer text field per entry of the shared values array. The static block fills values with
 * constants[8], which updateSelection treats as an empty slot. loadSettings reads an optional flag
 * byte and then the ints from an RMS record into those statics and refreshes the form if it
 * exists. The OK command parses the fields and saves them back, and either command returns to the
 * main screen. updateSelection then uses the stored ids to switch the Unit's active effects.
 */
package game18;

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

public class OptionsForm5 extends Form implements CommandListener {
	private static String optionLabelFour;
	private static String cancelLabel;
	private static String optionLabelFive;
	private static String labelSuffix;
	private static String okLabel;
	private static String savedMessage;
	private static String soundLabel;
	private static String loadErrorPrefix;
	private static String optionLabelOne;
	/**
	 * Shared state read by updateSelection; when false, updateSelection does nothing.
	 */
	public static boolean optionEnabled;
	private static String constantsSource;
	private static String optionLabelTwo;
	private static String saveErrorMessage;
	private final String[] optionLabels;
	/**
	 * One effect id per slot, indexed from constants[1] up to constants[0]; the constants[8] value
	 * marks a slot as unused.
	 */
	public static int[] values;
	private final TextField[] fields;
	/**
	 * Built on the first getInstance call; loadSettings refreshes it only after that call has
	 * happened.
	 */
	private static OptionsForm5 instance;
	private static String recordName;
	private static int[] constants;
	private static int opaqueValue;
	private final Command okCommand;
	private final Command cancelCommand;
	private final ChoiceGroup soundChoice;
	private static String title;
	private static String optionLabelThree;

	static {
		initStrings();
		initConstants();
		int[] defaultValues;

		defaultValues = new int[constants[0]];
		defaultValues[constants[1]] = constants[8];
		defaultValues[constants[2]] = constants[8];
		defaultValues[constants[3]] = constants[8];
		defaultValues[constants[4]] = constants[8];
		defaultValues[constants[5]] = constants[8];
		values = defaultValues;
		optionEnabled = constants[1] != 0;
	}

	private OptionsForm5() {
		super(title);
		this.fields = new TextField[constants[0]];
		String[] labels;
		labels = new String[constants[0]];
		labels[constants[1]] = optionLabelOne;
		labels[constants[2]] = optionLabelTwo;
		labels[constants[3]] = optionLabelThree;
		labels[constants[4]] = optionLabelFour;
		labels[constants[5]] = optionLabelFive;
		this.optionLabels = labels;

		// Command arguments are label, command type and priority, taken from the constants table.
		this.okCommand = new Command(OptionsForm5.okLabel, constants[5], constants[2]);
		this.cancelCommand = new Command(OptionsForm5.cancelLabel, constants[4], constants[3]);
		ChoiceGroup choiceGroup;
		String[] choices = new String[constants[2]];
		choices[constants[1]] = OptionsForm5.soundLabel;
		// The choice group holds a single entry whose selection mirrors optionEnabled.
		choiceGroup = new ChoiceGroup("", constants[3], choices, null);
		this.soundChoice = choiceGroup;
		this.append(this.soundChoice);
		for (int index = constants[1]; index < constants[0]; index++) {
			// Each field starts with the current stored value, and its maximum size and input
			// constraints come from constants[6] and constants[1].
			this.fields[index] = new TextField(
					new StringBuilder(this.optionLabels[index]).append(OptionsForm5.labelSuffix).toString(),
					String.valueOf(values[index]), constants[6], constants[1]);
			this.append(this.fields[index]);
		}
		this.addCommand(this.okCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	private static void initStrings() {
		if (opaqueValue != opaqueValue)
			return;
		byte[] enc = new byte[] {};

		title = decodeString(enc);
		enc = new byte[] {};

		optionLabelOne = decodeString(enc);
		enc = new byte[] {};

		optionLabelTwo = decodeString(enc);
		enc = new byte[] {};

		optionLabelThree = decodeString(enc);
		enc = new byte[] {};

		optionLabelFour = decodeString(enc);
		enc = new byte[] {};

		optionLabelFive = decodeString(enc);
		enc = new byte[] {};

		okLabel = decodeString(enc);
		enc = new byte[] {};

		cancelLabel = decodeString(enc);
		enc = new byte[] {
				(byte) 73, (byte) 205, (byte) 41, (byte) 196, (byte) 69, (byte) 21, (byte) 7, (byte) 124, (byte) 37,
				(byte) 188, (byte) 134, (byte) 198, (byte) 249, (byte) 0, (byte) 254, (byte) 150, (byte) 61, (byte) 30
		};

		soundLabel = decodeString(enc);
		enc = new byte[] {};

		labelSuffix = decodeString(enc);
		enc = new byte[] {};

		recordName = decodeString(enc);
		enc = new byte[] {};

		loadErrorPrefix = decodeString(enc);
		enc = new byte[] {};

		savedMessage = decodeString(enc);
		enc = new byte[] {
				(byte) 67, (byte) 205, (byte) 42, (byte) 210, (byte) 80, (byte) 21, (byte) 50, (byte) 171, (byte) 105,
				(byte) 182, (byte) 134, (byte) 198, (byte) 249, (byte) 0, (byte) 254, (byte) 150, (byte) 234, (byte) 184
		};

		saveErrorMessage = decodeString(enc);
		enc = new byte[] {};

		constantsSource = decodeString(enc);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (opaqueValue != opaqueValue)
			return;
		// Only OK saves; any other command discards the edits, and both leave the form.
		if (command == this.okCommand) {
			this.saveSettings();
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	private static void initConstants() {
		if (opaqueValue != opaqueValue)
			return;
		String src = constantsSource;
		int count = src.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++)
			constants[i] = ((int) src.charAt(i * 4) << 24) | ((int) src.charAt(i * 4 + 1) << 16)
					| ((int) src.charAt(i * 4 + 2) << 8) | (int) src.charAt(i * 4 + 3);
	}

	private void refreshFields() {
		if (opaqueValue != opaqueValue)
			return;
		// Fields are rewritten from the statics, so edits left unsaved disappear the next time the
		// form is shown.
		this.soundChoice.setSelectedIndex(constants[1], optionEnabled);
		for (int index = constants[1]; index < constants[0]; index++) {
			this.fields[index].setString(String.valueOf(values[index]));
		}
	}

	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue)
			return null;
		int len;

		len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			result[i] = (byte) (((int) (data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff))
					- (key[i & 0xf] & 0xff));
		}
		// the last two bytes carry a 16-bit checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (int) (result[i] & 0xff)) & 0xffff;
		}
		if (checksum != (((int) (data[len] & 0xff) << 8) | (int) (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void applySettings() {
		if (opaqueValue != opaqueValue)
			return;
		// updateSelection is run with a flag derived from constants[1].
		updateSelection(constants[1] != 0);
	}

	public static void loadSettings() {
		if (opaqueValue != opaqueValue)
			return;
		try {
			byte[] data;
			data = RMS.loadRMS(recordName);
			if (data == null)
				return;
			DataInputStream input;
			input = new DataInputStream(new ByteArrayInputStream(data));
			// The flag byte is read only when the record is at least constants[7] bytes long;
			// otherwise the ints are read from the first byte on.
			if (data.length >= constants[7]) {
				// A flag byte equal to constants[2] yields the low bit of constants[2], and any
				// other byte yields the low bit of constants[1].
				optionEnabled = input.readByte() == constants[2]
						? (constants[2] & 1) != 0
						: (constants[1] & 1) != 0;
			}
			for (int index = constants[1]; index < constants[0]; index++) {
				// A record that is too short throws EOFException after earlier slots were already
				// overwritten, so values can end up partly loaded.
				values[index] = input.readInt();
			}
			if (instance != null) {
				instance.refreshFields();
			}
		} catch (Exception e) {
			GameLoop
					.showMessage(
							new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
		}
	}

	private void saveSettings() {
		if (opaqueValue != opaqueValue)
			return;
		try {
			optionEnabled = this.soundChoice.isSelected(constants[1]);
			for (int index = constants[1]; index < constants[0]; index++) {
				try {
					// A field that is blank or not a number is stored as constants[8], which marks
					// the slot as empty.
					values[index] = Integer.parseInt(this.fields[index].getString().trim());
				} catch (Exception e) {
					values[index] = constants[8];
				}
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output;
			output = new DataOutputStream(buffer);
			// The write order, a flag byte and then one int per slot, matches what loadSettings
			// reads.
			output.writeByte(
					optionEnabled ? constants[2] : constants[1]);
			for (int index = constants[1]; index < constants[0]; index++) {
				output.writeInt(values[index]);
			}
			output.flush();
			RMS.saveRMS(recordName, buffer.toByteArray());
			GameLoop.showMessage(savedMessage);
		} catch (Exception e) {
			GameLoop.showMessage(saveErrorMessage);
		}
	}

	public static OptionsForm5 getInstance() {
		if (opaqueValue != opaqueValue)
			return null;
		OptionsForm5 optionsForm;
		if (instance == null) {
			instance = new OptionsForm5();
		}
		// The fields are refreshed on every call, so the form always shows the current statics.
		instance.refreshFields();
		optionsForm = instance;
		return optionsForm;
	}

	public static void updateSelection(boolean forceSelect) {
		if (opaqueValue != opaqueValue)
			return;
		if (!optionEnabled)
			return;
		Unit unit;
		// Without a Unit or its effects2 there is nothing to switch, so the method returns.
		if ((unit = Unit.getInstance()) == null || unit.effects2 == null)
			return;
		for (int slotIndex = constants[1]; slotIndex < OptionsForm5.values.length; slotIndex++) {
			int effectId;
			int normalValue;
			// Slots holding the empty marker, or an id the unit cannot find, are skipped.
			if ((effectId = OptionsForm5.values[slotIndex]) == constants[8])
				continue;
			Flash candidate;
			if ((candidate = unit.findEffectById(effectId)) == null)
				continue;
			int needSwitch;
			Flash activeEffect;
			// Switching is needed unless Game.findFlash already reports that effect for this slot.
			needSwitch = (activeEffect = Game.findFlash(slotIndex)) != null
					&& activeEffect.type.id == effectId ? constants[1] : constants[2];
			if (needSwitch != 0) {
				Object[] details;

				(details = new Object[constants[3]])[constants[1]] = candidate;
				details[constants[2]] = String.valueOf(slotIndex);
				// The event carries the candidate effect and the slot index as a string.
				Game.getEvents().fire(constants[9], details);
			}
			// Unless forceSelect is set, a brain or current task that already has this id keeps
			// normalValue at constants[1].
			normalValue = !forceSelect
					&& (unit.brain == null || unit.brain.type.id != effectId
							|| BaseTask.current == null || BaseTask.current.type.id != effectId)
									? constants[2]
									: constants[1];
			// Only slot 0 goes on to assign the candidate, and only when needSwitch or normalValue
			// is nonzero.
			if (slotIndex != 0 || needSwitch == 0 && normalValue == 0)
				continue;
			// The same Flash is assigned as the unit's brain and next state and as the current and
			// pending task.
			unit.brain = candidate;
			unit.nextState = candidate;
			BaseTask.current = candidate;
			BaseTask.pending = candidate;
		}
	}
}
