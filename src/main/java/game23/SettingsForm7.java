/*
 * Shows a settings form with a one-entry choice group and intConstants[0] numeric text fields,
 * mirrored by the static values array and the groupChecked flag, which outlive the form.
 * loadSettings reads a flag byte and one int per field from a record store and refreshes the form
 * if it exists. Choosing OK parses the fields back, writes the same layout, and returns to
 * MainScreen. applySelection treats each stored int as an id, looks up matching slots on the
 * current Unit, and dispatches a World event for each slot whose effect differs. For index 0 it
 * also makes that slot the active order and the selected task.
 */
package game23;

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
	 * Indexed per field; entries equal to intConstants[8] mean "unset" and are skipped by
	 * applySelection.
	 */
	public static int[] values;
	/**
	 * Gates applySelection entirely; it is set from the choice group on save and from the first
	 * stored byte on load.
	 */
	public static boolean groupChecked;
	/**
	 * Created lazily by getInstance; while it is null, loadSettings updates only the static state.
	 */
	private static SettingsForm7 instance;
	private final String[] itemLabels;
	private final TextField[] valueFields;
	private final ChoiceGroup choiceGroup;
	private final Command okCommand;
	private final Command backCommand;

	private static String itemLabel3;
	private static String saveErrorMessage;
	private static String titleText;
	private static String loadErrorPrefix;
	private static String itemLabel4;
	private static String itemLabel1;
	private static String choiceText;
	private static String itemLabel2;
	private static String itemLabel5;
	private static String backCommandLabel;
	private static String labelSuffix;
	private static String savedMessage;
	private static String storeName;
	private static int[] intConstants;
	private static String encodedInts;
	private static String okCommandLabel;

	static {
		initStrings();
		initIntConstants();
		// Every field starts at intConstants[8], the same value an unparsable field falls back to
		// on save.
		int[] defaults = new int[intConstants[0]];
		defaults[intConstants[1]] = intConstants[8];
		defaults[intConstants[2]] = intConstants[8];
		defaults[intConstants[3]] = intConstants[8];
		defaults[intConstants[4]] = intConstants[8];
		defaults[intConstants[5]] = intConstants[8];
		values = defaults;

		groupChecked = intConstants[1] != 0;
	}

	// Each int is packed big-endian into four chars
	private static void initIntConstants() {
		String s = SettingsForm7.encodedInts;
		int n = s.length() / 4;
		intConstants = new int[n];
		for (int i = 0; i < n; ++i) {
			intConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		titleText = decodeString(new byte[] {});
		itemLabel1 = decodeString(new byte[] {});
		itemLabel2 = decodeString(new byte[] {});
		itemLabel3 = decodeString(new byte[] {});
		itemLabel4 = decodeString(new byte[] {});
		itemLabel5 = decodeString(new byte[] {});
		okCommandLabel = decodeString(new byte[] {});
		backCommandLabel = decodeString(new byte[] {});
		choiceText = decodeString(new byte[] { (byte) 73, (byte) 205, (byte) 41, (byte) 196, (byte) 69, (byte) 21, (byte) 7, (byte) 124,
				(byte) 37, (byte) 188, (byte) 134, (byte) 198, (byte) 249, (byte) 0, (byte) 254, (byte) 150, (byte) 61, (byte) 30 });
		labelSuffix = decodeString(new byte[] {});
		storeName = decodeString(new byte[] {});
		loadErrorPrefix = decodeString(new byte[] {});
		savedMessage = decodeString(new byte[] {});
		saveErrorMessage = decodeString(new byte[] { (byte) 67, (byte) 205, (byte) 42, (byte) 210, (byte) 80, (byte) 21, (byte) 50,
				(byte) 171, (byte) 105, (byte) 182, (byte) 134, (byte) 198, (byte) 249, (byte) 0, (byte) 254, (byte) 150, (byte) 234,
				(byte) 184 });
		encodedInts = decodeString(new byte[] {});
	}

	// The last two bytes hold a 16-bit checksum of the decoded text
	private static String decodeString(byte[] e) {
		int n = e.length - 2;
		byte[] d = new byte[n];
		byte[] k = new byte[] {};
		for (int i = 0; i < n; ++i) {
			d[i] = (byte) ((((e[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF));
		}
		int hash = 0;
		for (int i = 0; i < n; ++i) {
			hash = ((hash * 31 + (d[i] & 0xFF)) & 0xFFFF);
		}
		int stored = (((e[n] & 0xFF) << 8) | (e[n + 1] & 0xFF));
		if (hash != stored) {
			return "";
		}
		try {
			return new String(d, 0, n, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private SettingsForm7() {
		// Each text field starts from the current static value, with maximum size intConstants[6]
		// and constraints intConstants[1].
		super(SettingsForm7.titleText);
		this.valueFields = new TextField[intConstants[0]];
		String[] labels = new String[intConstants[0]];
		labels[intConstants[1]] = SettingsForm7.itemLabel1;
		labels[intConstants[2]] = SettingsForm7.itemLabel2;
		labels[intConstants[3]] = SettingsForm7.itemLabel3;
		labels[intConstants[4]] = SettingsForm7.itemLabel4;
		labels[intConstants[5]] = SettingsForm7.itemLabel5;
		this.itemLabels = labels;
		// Command arguments are label, command type and priority, as in the MIDP Command
		// constructor.
		this.okCommand = new Command(SettingsForm7.okCommandLabel, intConstants[5], intConstants[2]);
		this.backCommand = new Command(SettingsForm7.backCommandLabel, intConstants[4], intConstants[3]);
		String[] choices = new String[intConstants[2]];
		choices[intConstants[1]] = SettingsForm7.choiceText;
		this.choiceGroup = new ChoiceGroup("", intConstants[3], choices, null);
		this.append(this.choiceGroup);

		for (int i = intConstants[1]; i < intConstants[0]; ++i) {
			this.valueFields[i] = new TextField(this.itemLabels[i] + SettingsForm7.labelSuffix, String.valueOf(values[i]), intConstants[6], intConstants[1]);
			this.append(this.valueFields[i]);
		}

		this.addCommand(this.okCommand);
		this.addCommand(this.backCommand);
		this.setCommandListener(this);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		// Only OK saves; any other command returns to the main screen and discards the edits.
		if (command == this.okCommand) {
			this.saveSettings();
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
	}

	public static void applyDefault() {
		// Passes the non-zero test of intConstants[1] as applyAll.
		applySelection(intConstants[1] != 0);
	}

	public static void loadSettings() {
		try {
			byte[] data;
			// With no stored record, the current values stay untouched.
			if ((data = RMS.loadRMS(SettingsForm7.storeName)) == null) {
				return;
			}

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// The flag byte is read only when the data has at least intConstants[7] bytes;
			// otherwise the ints are read from the first byte. A short record throws EOFException
			// partway through the loop, so the ints read before it stay assigned and the error is
			// only logged.
			if (data.length >= intConstants[7]) {
				groupChecked = dis.readByte() == intConstants[2] ? (intConstants[2] & 1) != 0 : (intConstants[1] & 1) != 0;
			}

			for (int i = intConstants[1]; i < intConstants[0]; ++i) {
				values[i] = dis.readInt();
			}

			if (instance != null) {
				instance.refreshFields();
			}
		} catch (Exception e) {
			GameLoop.log(SettingsForm7.loadErrorPrefix + e.getMessage());
		}
	}

	private void saveSettings() {
		try {
			groupChecked = this.choiceGroup.isSelected(intConstants[1]);

			for (int i = intConstants[1]; i < intConstants[0]; ++i) {
				try {
					// Input is trimmed before parsing, so "12 " becomes 12, while text such as
					// "abc" becomes intConstants[8].
					values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
				} catch (Exception e) {
					values[i] = intConstants[8];
				}
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Writes one flag byte followed by one int per field, the layout loadSettings expects.
			dos.writeByte(groupChecked ? intConstants[2] : intConstants[1]);

			for (int i = intConstants[1]; i < intConstants[0]; ++i) {
				dos.writeInt(values[i]);
			}

			dos.flush();
			RMS.saveRMS(SettingsForm7.storeName, bos.toByteArray());
			GameLoop.log(SettingsForm7.savedMessage);
		} catch (Exception e) {
			GameLoop.log(SettingsForm7.saveErrorMessage);
		}

	}

	private void refreshFields() {
		this.choiceGroup.setSelectedIndex(intConstants[1], groupChecked);

		for (int i = intConstants[1]; i < intConstants[0]; ++i) {
			this.valueFields[i].setString(String.valueOf(values[i]));
		}

	}

	public static SettingsForm7 getInstance() {
		if (instance == null) {
			instance = new SettingsForm7();
		}

		// The form is refreshed on every call, so values loaded while it was hidden are shown.
		instance.refreshFields();
		return instance;
	}

	public static void applySelection(boolean applyAll) {
		// Does nothing unless groupChecked is set, and nothing without a Unit that has a buffer.
		if (!groupChecked) {
			return;
		}
		Unit unit;
		if ((unit = Unit.getInstance()) != null && unit.buffer != null) {
			for (int i = intConstants[1]; i < values.length; ++i) {
				int uid;
				if ((uid = values[i]) != intConstants[8]) {
					TimedEffect slotElem;
					if ((slotElem = unit.findSlot2(uid)) != null) {
						TimedEffect slotElemFor;
						boolean desiredOn;
						// desiredOn holds when World has no effect at index i or that effect's
						// template has a different lastUpdateTime. The event intConstants[9] then
						// receives the slot and the index as a string.
						if (desiredOn = ((slotElemFor = World.getEffectAt(i)) == null || slotElemFor.template.lastUpdateTime != uid)) {
							Object[] args;
							(args = new Object[intConstants[3]])[intConstants[1]] = slotElem;
							args[intConstants[2]] = String.valueOf(i);
							World.getInstance().dispatch(intConstants[9], args);
						}

						// This check counts only when applyAll is false. Example: index 0, uid 7,
						// the World effect at 0 has lastUpdateTime 7, and applyAll is true. Then
						// both tests fail and nothing changes. With applyAll false and
						// BaseTask.selected null, slot 0 takes over.
						boolean currentMismatch = !applyAll
								&& (unit.activeOrder == null || unit.activeOrder.template.lastUpdateTime != uid
										|| BaseTask.selected == null || BaseTask.selected.template.lastUpdateTime != uid);
						// Only index 0 replaces the unit's active order, its next level, and the
						// selected and hovered task.
						if (i == 0 && (desiredOn || currentMismatch)) {
							unit.activeOrder = slotElem;
							unit.nextLevel = slotElem;
							BaseTask.hovered = (BaseTask.selected = slotElem);
						}
					}
				}
			}

		}
	}
}
