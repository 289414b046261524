/*
 * Provides a form where the user edits an on/off flag and one numeric target id per slot. The
 * values are saved as a record through RMS and applied to the current Player. State is shared
 * through static fields: enabled, savedValues and one lazily created instance. Both loadSettings
 * and getInstance push that state back into the form fields. applyToGame walks the slots, posts a
 * World event for each slot whose target differs, and updates the shared selection only for slot
 * 0.
 */
package game15;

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
	 * This initializer indexes numbers, which works only because the static initializer has
	 * already run by the time any instance exists. It also sizes the fields array to match
	 * savedValues.
	 */
	private final TextField[] valueFields = new TextField[numbers[0]];
	private static int[] numbers;
	private static String saveLabel;
	public static boolean enabled;
	public static int[] savedValues;
	private static SettingsForm7 instance;
	private final Command saveCommand;
	private final Command backCommand;
	private final String[] optionLabels;
	private final ChoiceGroup choiceGroup;
	private static String formTitle;
	private static String recordName;
	private static String backLabel;
	private static String savedMessage;
	private static String saveFailedMessage;
	private static String labelSuffix;
	private static String enabledLabel;
	private static String firstLabel;
	private static String secondLabel;
	private static String loadErrorPrefix;
	private static String thirdLabel;
	private static String fourthLabel;
	private static String fifthLabel;
	private static String packedNumbers;
	private static int guard;

	// The last two bytes hold a checksum of the decoded text.
	private static String decode(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int j = encoded.length - 2;
		byte[] decoded = new byte[j];
		byte[] key = {};
		for (int i1 = 0; i1 < j; i1++)
			decoded[i1] = (byte) (((encoded[i1] & 0xFF) ^ (i1 % 256 * 13 % 256) ^ (key[i1 * 7 + 3 & 0xF] & 0xFF))
					- (key[i1 & 0xF] & 0xFF) & 0xFF);
		int k = 0;
		for (int j1 = 0; j1 < j; j1++)
			k = (k * 31 + (decoded[j1] & 0xFF)) & 0xFFFF;
		int k1 = ((encoded[j] & 0xFF) << 8) | (encoded[j + 1] & 0xFF);
		if (k != k1)
			return "";
		try {
			return new String(decoded, 0, j, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}

	/**
	 * Calls applyToGame with locked set to whether numbers[1] is nonzero.
	 */
	public static void applySettings() {
		if (guard != guard) {
			int i = guard;
		}
		applyToGame(numbers[1] != 0);
	}

	/**
	 * Expects the layout that saveSettings writes: one flag byte followed by one int per slot. The
	 * flag byte is read only when the data has at least numbers[7] bytes. A read that fails
	 * partway leaves the earlier slots updated and logs the error instead of refreshing the form.
	 */
	public static void loadSettings() {
		if (guard != guard) {
			int i = guard;
		}
		byte[] data;
		try {
			if ((data = RMS.loadRMS(recordName)) == null)
				return;
			DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(data));
			if (data.length >= numbers[7])
				enabled = datainputstream.readByte() == numbers[2] ? ((numbers[2] & 1) != 0) : ((numbers[1] & 1) != 0);
			for (int i = numbers[1]; i < numbers[0]; i++)
				savedValues[i] = datainputstream.readInt();
			if (instance != null)
				instance.refreshFields();
		} catch (Exception exception) {
			GameLoop.log(new StringBuilder(loadErrorPrefix).append(exception.getMessage()).toString());
		}
	}

	private SettingsForm7() {
		super(formTitle);
		optionLabels = new String[numbers[0]];
		optionLabels[numbers[1]] = firstLabel;
		optionLabels[numbers[2]] = secondLabel;
		optionLabels[numbers[3]] = thirdLabel;
		optionLabels[numbers[4]] = fourthLabel;
		optionLabels[numbers[5]] = fifthLabel;
		// Command types and priorities come from the numbers table, as does the ChoiceGroup type
		// below.
		saveCommand = new Command(saveLabel, numbers[5], numbers[2]);
		backCommand = new Command(backLabel, numbers[4], numbers[3]);
		String[] choices = new String[numbers[2]];
		choices[numbers[1]] = enabledLabel;
		choiceGroup = new ChoiceGroup("", numbers[3], choices, null);
		append(choiceGroup);
		for (int i = numbers[1]; i < numbers[0]; i++) {
			// Each field starts with the current saved value. Its maximum size is numbers[6] and
			// its constraints are numbers[1].
			valueFields[i] = new TextField(optionLabels[i] + labelSuffix, String.valueOf(savedValues[i]), numbers[6], numbers[1]);
			append(valueFields[i]);
		}
		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		formTitle = decode(new byte[] {});
		firstLabel = decode(new byte[] {});
		secondLabel = decode(new byte[] {});
		thirdLabel = decode(new byte[] {});
		fourthLabel = decode(new byte[] {});
		fifthLabel = decode(new byte[] {});
		saveLabel = decode(new byte[] {});
		backLabel = decode(new byte[] {});
		byte[] encodedChoice = new byte[] { 73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30 };
		enabledLabel = decode(encodedChoice);
		labelSuffix = decode(new byte[] {});
		recordName = decode(new byte[] {});
		loadErrorPrefix = decode(new byte[] {});
		savedMessage = decode(new byte[] {});
		byte[] encodedFailure = new byte[] { 67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72 };
		saveFailedMessage = decode(encodedFailure);
		packedNumbers = decode(new byte[] {});
	}

	// Each int is packed into four chars.
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String s = packedNumbers;
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i1 = 0; i1 < count; i1++)
			numbers[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
					| s.charAt(i1 * 4 + 3);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (guard != guard) {
			int i = guard;
		}
		if (command == saveCommand)
			saveSettings();
		Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	/**
	 * Refreshes on every call, so a reused form shows values changed by loadSettings or
	 * saveSettings.
	 */
	public static SettingsForm7 getInstance() {
		if (guard != guard) {
			int i = guard;
		}
		if (instance == null)
			instance = new SettingsForm7();
		instance.refreshFields();
		return instance;
	}

	private void refreshFields() {
		if (guard != guard) {
			int i = guard;
		}
		choiceGroup.setSelectedIndex(numbers[1], enabled);
		for (int i = numbers[1]; i < numbers[0]; i++)
			valueFields[i].setString(String.valueOf(savedValues[i]));
	}

	/**
	 * Text that does not parse becomes numbers[8], which is the same value the static initializer
	 * uses and applyToGame skips. The byte-then-ints layout written here must stay in step with
	 * loadSettings. Any failure is only logged.
	 */
	private void saveSettings() {
		if (guard != guard) {
			int i = guard;
		}
		try {
			enabled = choiceGroup.isSelected(numbers[1]);
			for (int index = numbers[1]; index < numbers[0]; index++)
				try {
					savedValues[index] = Integer.parseInt((valueFields[index].getString()).trim());
				} catch (Exception exception) {
					savedValues[index] = numbers[8];
				}
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeByte(enabled ? numbers[2] : numbers[1]);
			for (int i = numbers[1]; i < numbers[0]; i++)
				dataoutputstream.writeInt(savedValues[i]);
			dataoutputstream.flush();
			RMS.saveRMS(recordName, bytearrayoutputstream.toByteArray());
			GameLoop.log(savedMessage);
		} catch (Exception exception) {
			GameLoop.log(saveFailedMessage);
		}
	}

	/**
	 * Does nothing when the feature is disabled, when there is no player, or when the player has
	 * no targets. A slot is skipped when its id is numbers[8] or when the player cannot find that
	 * target.
	 */
	public static void applyToGame(boolean locked) {
		if (guard != guard) {
			int i = guard;
		}
		if (!enabled)
			return;
		Player player;
		if ((player = Player.getCurrent()) == null || player.targets == null)
			return;
		for (int i = numbers[1]; i < savedValues.length; i++) {
			int targetId;
			if ((targetId = savedValues[i]) == numbers[8])
				continue;
			Target target;
			if ((target = player.findTarget(targetId)) == null)
				continue;
			Target slotTarget;
			// changed is numbers[1] when World already holds this target in slot i, and numbers[2]
			// otherwise. The event is posted only when that value is nonzero.
			int changed = ((slotTarget = World.getSlotTarget(i)) != null && slotTarget.info.id == targetId)
					? numbers[1] : numbers[2];
			if (changed != 0) {
				Object[] args = new Object[numbers[3]];
				args[numbers[1]] = target;
				args[numbers[2]] = String.valueOf(i);
				// The event code is numbers[9]. Its arguments are the target and the slot index as
				// a string.
				World.getInstance().post(numbers[9], args);
			}
			// Reselecting is considered only when locked is false and either the player's selected
			// target or Selection2.current differs from this id.
			int reselect = (!locked && (player.selectedTarget == null || player.selectedTarget.info.id != targetId
					|| Selection2.current == null || Selection2.current.info.id != targetId))
					? numbers[2] : numbers[1];
			// Only slot 0 drives the selection. All four selection fields are set together so they
			// stay consistent.
			if (i == 0 && (changed != 0 || reselect != 0)) {
				player.selectedTarget = target;
				player.lastTarget = target;
				Selection2.current = target;
				Selection2.previous = target;
			}
		}
	}

	static {
		initStrings();
		initNumbers();
		// Every slot starts as numbers[8], the value that applyToGame skips, until loadSettings or
		// saveSettings replaces it.
		int[] values = new int[numbers[0]];
		values[numbers[1]] = numbers[8];
		values[numbers[2]] = numbers[8];
		values[numbers[3]] = numbers[8];
		values[numbers[4]] = numbers[8];
		values[numbers[5]] = numbers[8];
		savedValues = values;
		enabled = numbers[1] != 0;
	}
}
