/*
 * Keeps a stored list of three-field entries (name, value, target) and the two LCDUI forms used to
 * browse and edit them. reload reads the list from RMS, rebuilds the list form and shows it.
 * commandAction then routes each command by which form raised it: list commands create, edit,
 * delete or choose an entry, and editor commands save or cancel. Every change writes the whole
 * list back to RMS before the list is shown again. Labels, storage keys and intConstants are
 * decoded once in the static initializer, before any instance can exist.
 */
package game10;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Single shared instance obtained through getInstance; the constructor is private.
 */
public final class EntryEditor implements CommandListener {

	/**
	 * Lines per stored entry in the full format, and also the length of each entry array.
	 */
	private static final int STORED_VALUE_LENGTH = 3;
	private static EntryEditor instance;

	/**
	 * Each element is a String[3] of {name, value, target}, in list order.
	 */
	private ElementVector entries = new ElementVector();
	/**
	 * Highlighted list row, or -1 when there is nothing to select.
	 */
	private int selectedIndex;
	private Form listForm;
	private Form editForm;
	private Displayable currentScreen;
	private ChoiceGroup listChoice;
	private TextField fieldName;
	private TextField fieldValue;
	private ChoiceGroup targetChoice;
	/**
	 * -1 makes the editor append a new entry on save; otherwise the entry at this index is
	 * replaced.
	 */
	private int editIndex;
	private final Command cmdNew;
	private final Command cmdEdit;
	private final Command cmdDelete;
	private final Command cmdSelectProfile;
	private final Command cmdBack;
	private final Command cmdSave;
	private final Command cmdCancel;

	private EntryEditor() {
		selectedIndex = -1;

		// The static labels are already set here, because the static initializer runs before any
		// constructor. MIDP type 1 is SCREEN, 3 is CANCEL and 4 is OK; the third argument orders
		// commands of the same type, lower first.
		cmdNew = new Command(labelNew, 0x1, 0x1);
		cmdEdit = new Command(labelEdit, 0x1, 0x2);
		cmdDelete = new Command(labelDelete, 0x1, 0x3);
		cmdSelectProfile = new Command(labelSelect, 0x1, 0x4);
		cmdBack = new Command(labelBack, 0x3, 0x5);
		cmdSave = new Command(labelSave, 0x4, 0x1);
		cmdCancel = new Command(labelCancel, 0x3, 0x2);
		editIndex = -1;
	}

	/**
	 * Returns the decoded text, or "" when the trailing checksum does not match or UTF-8 decoding
	 * throws.
	 */
	private static String decodeString(byte[] encoded) {
		int length = encoded.length - 2;
		byte[] plain = new byte[length];
		byte[] keySchedule = {};
		for (int i = 0; i < length; i++) {
			plain[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF)
					^ (keySchedule[i * 7 + 3 & 0xF] & 0xFF))
					- (keySchedule[i & 0xF] & 0xFF) & 0xFF);
		}
		// the last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// Rolling hash h = h*31 + byte, kept to 16 bits; for bytes 0x41, 0x42 it gives 65,
			// then 65*31+66 = 2081 = 0x0821, so the last two bytes must be 0x08, 0x21.
			checksum = checksum * 0x1F + (plain[i] & 0xFF) & 0xFFFF;
		}
		// The checksum is stored big-endian in the two bytes after the text.
		int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static EntryEditor getInstance() {
		if (instance == null) {
			instance = new EntryEditor();
		}
		return instance;
	}

	private void loadEntries() {
		// Cleared first so a reload never duplicates entries already in memory.
		entries.removeAllElements();
		String stored = RMS.load(entriesKey);
		if (stored == null || stored.length() == 0) {
			return;
		}
		// saveEntries ends every line with "\n", and splitString drops the empty tail, so n saved
		// entries split into exactly 3n parts.
		String[] parts = splitString(stored, "\n");
		// entries saved without a target take two lines each
		int fieldsPerEntry = parts.length % STORED_VALUE_LENGTH == 0 ? STORED_VALUE_LENGTH : 2;
		int i = 0;
		String fallbackTarget = (GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0) ? GameMidlet.recordNames[0] : defaultTarget;
		while (true) {
			// Stops when a complete group no longer remains, so a partial trailing group is
			// ignored.
			if (i + fieldsPerEntry - 1 >= parts.length) {
				break;
			}
			String record = fieldsPerEntry == STORED_VALUE_LENGTH ? parts[i + 2] : fallbackTarget;

			entries.addElement(new String[] { parts[i], parts[i + 1], record });
			i += fieldsPerEntry;
		}
		// An earlier selection is kept; refreshListForm clamps it if it is now out of range.
		if (entries.size() > 0 && selectedIndex < 0) {
			selectedIndex = 0;
		}
	}

	private void saveEntries() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = (String[]) entries.elementAt(i);
			// An empty list saves as "", which loadEntries reads back as no entries.
			buffer.append(entry[0]).append("\n").append(entry[1])
					.append("\n").append(entry[2]).append("\n");
		}
		RMS.save(entriesKey, buffer.toString());
	}

	private void refreshListForm() {
		// A new Form is built on every call, so commandAction's identity checks match only the
		// latest one.
		listForm = new Form(listTitle);
		listChoice = null;
		// With no entries, only New and Back are offered and the selection is reset to -1.
		if (entries.size() == 0) {
			listForm.addCommand(cmdNew);
			listForm.addCommand(cmdBack);
			listForm.setCommandListener(this);
			currentScreen = listForm;
			selectedIndex = -1;
			return;
		}
		String[] labels = new String[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = (String[]) entries.elementAt(i);

			// i + 1 is added as an int before the concatenation, so row 0 shows as "1" followed by
			// the separator, the name and the target in brackets.
			labels[i] = i + 1 + itemSeparator + entry[0] + " ["
					+ entry[2] + "]";
		}
		// Type 1 is ChoiceGroup.EXCLUSIVE, so exactly one row is selected.
		listChoice = new ChoiceGroup(null, 0x1, labels, null);
		if (selectedIndex < 0 || selectedIndex >= labels.length) {
			selectedIndex = 0;
		}
		// 0x1 != 0 is simply true: select this row.
		listChoice.setSelectedIndex(selectedIndex, 0x1 != 0);
		listForm.append(listChoice);
		listForm.addCommand(cmdNew);
		listForm.addCommand(cmdEdit);
		listForm.addCommand(cmdDelete);
		listForm.addCommand(cmdSelectProfile);
		listForm.addCommand(cmdBack);
		listForm.setCommandListener(this);
		currentScreen = listForm;
	}

	private void openEditor(int index) {
		editIndex = index;
		String name = "";
		String value = "";
		String target;
		// A valid index pre-fills the fields from that entry; any other index opens an empty
		// editor for a new entry.
		if (index >= 0 && index < entries.size()) {
			String[] entry = (String[]) entries.elementAt(index);
			name = entry[0];
			value = entry[1];
			target = entry[2];
		} else {
			// A new entry defaults to the target stored under lastTargetKey, then to the first
			// record name, then to "".
			String lastTarget = RMS.load(lastTargetKey);
			if (lastTarget != null && lastTarget.length() > 0) {
				target = lastTarget;
			} else if (GameMidlet.recordNames != null
					&& GameMidlet.recordNames.length > 0) {
				target = GameMidlet.recordNames[0];
			} else {
				target = "";
			}
		}
		// With no record names the only choice is defaultTarget, which handleEditCommand also
		// falls back to.
		String[] options = (GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0)
				? GameMidlet.recordNames
				: new String[] { defaultTarget };
		editForm = new Form(index < 0 ? newTitle : editTitle);
		// The maximum length comes from intConstants[7]; constraint 0 is TextField.ANY.
		editForm.append(fieldName = new TextField(nameLabel, name, intConstants[7], 0));
		editForm.append(fieldValue = new TextField(valueLabel, value, intConstants[7], 0));
		// A target that matches no option leaves the first option selected.
		int selected = 0;
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(target)) {
				selected = i;
				break;
			}
		}
		targetChoice = new ChoiceGroup(targetLabel, 0x1, options, null);
		targetChoice.setSelectedIndex(selected, 0x1 != 0);
		editForm.append(targetChoice);
		editForm.addCommand(cmdSave);
		editForm.addCommand(cmdCancel);
		editForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
	}

	/**
	 * Adjacent delimiters give empty parts, but a trailing delimiter adds none; "a\n\nb\n" gives
	 * {"a", "", "b"}, and "" gives an empty array.
	 */
	private static String[] splitString(String input, String delimiter) {
		ElementVector parts = new ElementVector();
		int start = 0;
		int index;
		while ((index = input.indexOf(delimiter, start)) != -1) {
			parts.addElement(input.substring(start, index));
			start = index + delimiter.length();
		}
		if (start < input.length()) {
			parts.addElement(input.substring(start));
		}
		String[] result = new String[parts.size()];
		for (int i = 0; i < parts.size(); i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}

	private static String newTitle;
	private static String editTitle;
	private static String labelNew;
	private static String labelEdit;
	private static String labelDelete;
	private static String labelSelect;
	private static String labelBack;
	private static String labelSave;
	private static String labelCancel;
	private static String listTitle;
	private static String nameLabel;
	private static String valueLabel;
	private static String targetLabel;
	private static String itemSeparator;
	private static String defaultTarget;
	private static String lastTargetKey;
	private static String nameKey;
	private static String valueKey;
	private static String entriesKey;
	private static String intTableSource;
	private static int[] intConstants;

	public void reload() {
		// Loading must come before the rebuild so the form reflects what RMS holds.
		loadEntries();
		refreshListForm();
		Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		// Events from a form that has since been replaced match neither branch and are dropped.
		if (displayable == listForm) {
			handleListCommand(command);
		} else if (displayable == editForm) {
			handleEditCommand(command);
		}
	}

	private void handleListCommand(Command command) {
		// The selection is read before dispatch so every branch acts on the row currently
		// highlighted.
		selectedIndex = (listChoice == null || entries.size() <= 0) ? -1 : listChoice.getSelectedIndex();
		if (command == cmdBack) {
			Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
			return;
		}
		if (command == cmdNew) {
			openEditor(-1);
			return;
		}
		String[] entry;
		if (command == cmdEdit) {
			if (selectedIndex < 0 || selectedIndex >= entries.size()) {
				return;
			}
			openEditor(selectedIndex);
			return;
		}
		if (command == cmdDelete) {
			if (selectedIndex < 0 || selectedIndex >= entries.size()) {
				return;
			}
			entries.removeElementAt(selectedIndex);
			// Keeps the selection in range: deleting index 2 of three leaves min(2, 1) = 1, and
			// deleting the only entry gives -1, which brings up the empty form.
			selectedIndex = Math.min(selectedIndex, entries.size() - 1);
			saveEntries();
			refreshListForm();
			Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
			return;
		}
		if (command == cmdSelectProfile) {
			if (selectedIndex < 0 || selectedIndex >= entries.size()) {
				return;
			}
			entry = (String[]) entries.elementAt(selectedIndex);
			// The pending fields are cleared so that only the chosen entry's name and value remain
			// set.
			SlotMenu.playerName = entry[0];
			SlotMenu.playerTag = entry[1];
			SlotMenu.pendingName = "";
			SlotMenu.pendingTag = "";
			RMS.save(nameKey, entry[0]);
			RMS.save(valueKey, entry[1]);
			// The slot is chosen by matching the entry's target against the record names; with no
			// match the current slot stays.
			if (GameMidlet.recordNames != null) {
				for (int i = 0; i < GameMidlet.recordNames.length; i++) {
					if (GameMidlet.recordNames[i].equals(entry[2])) {
						SlotMenu.chooseSlot(i);
						break;
					}
				}
			}
			if (!NetworkClient.update().connected) {
				Clock.setMode(5);
			}
			Clock.reset();
			Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
			// The report is sent after the game screen is shown again.
			PacketSender.getInstance().sendReport(entry[0], entry[1], StartScreen.title);
		}
	}

	private void handleEditCommand(Command command) {
		if (command == cmdSave) {
			String name = fieldName.getString().trim();
			String value = fieldValue.getString().trim();
			int selectedTargetIndex = targetChoice.getSelectedIndex();
			// The choice index maps straight into recordNames because openEditor built the options
			// from that same array.
			String record = (GameMidlet.recordNames != null
					&& selectedTargetIndex >= 0
					&& selectedTargetIndex < GameMidlet.recordNames.length)
				? GameMidlet.recordNames[selectedTargetIndex]
				: defaultTarget;
			// A name that is blank after trimming returns to the list without saving anything.
			if (name.length() == 0) {
				Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
				return;
			}
			String[] entry = new String[STORED_VALUE_LENGTH];
			entry[0] = name;
			entry[1] = value;
			entry[2] = record;
			if (editIndex < 0) {
				entries.addElement(entry);
			} else {
				entries.setElementAt(entry, editIndex);
			}
			saveEntries();
			// Reloading re-reads RMS, so the list shows what was actually stored, with the
			// selection kept where it was.
			reload();
			return;
		}
		// Any other command, such as Cancel, returns to the list unchanged.
		Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
	}

	private static void initStrings() {
		byte[] encoded = new byte[0];
		labelNew = decodeString(encoded);
		encoded = new byte[] { };
		labelEdit = decodeString(encoded);
		encoded = new byte[0];
		labelDelete = decodeString(encoded);
		encoded = new byte[0];
		labelSelect = decodeString(encoded);
		encoded = new byte[0];
		labelBack = decodeString(encoded);
		encoded = new byte[] { };
		labelSave = decodeString(encoded);
		encoded = new byte[] { };
		labelCancel = decodeString(encoded);
		encoded = new byte[] { };
		listTitle = decodeString(encoded);
		encoded = new byte[] { };
		itemSeparator = decodeString(encoded);
		encoded = new byte[] { };
		lastTargetKey = decodeString(encoded);
		encoded = new byte[0];
		newTitle = decodeString(encoded);
		encoded = new byte[] { };
		editTitle = decodeString(encoded);
		encoded = new byte[] { };
		nameLabel = decodeString(encoded);
		encoded = new byte[] { };
		valueLabel = decodeString(encoded);
		encoded = new byte[] { };
		defaultTarget = decodeString(encoded);
		encoded = new byte[0];
		targetLabel = decodeString(encoded);
		encoded = new byte[0];
		nameKey = decodeString(encoded);
		encoded = new byte[0];
		valueKey = decodeString(encoded);
		encoded = new byte[] { };
		entriesKey = decodeString(encoded);
		encoded = new byte[] { };
		intTableSource = decodeString(encoded);
	}

	private static void initIntTable() {
		// every four chars pack one int, high byte first
		String packed = intTableSource;
		// Characters beyond the last full group of four are ignored, so a string of length 10
		// yields two ints.
		int count = packed.length() / 4;
		intConstants = new int[count];
		int i = 0;
		while (i < count) {
			intConstants[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8)
					| packed.charAt(i * 4 + 3);
			i++;
		}
	}

	static {
		// initStrings must run first because initIntTable reads intTableSource, which it sets.
		initStrings();
		initIntTable();
	}
}
