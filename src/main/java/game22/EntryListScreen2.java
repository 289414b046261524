package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class EntryListScreen2 implements CommandListener {

	private static EntryListScreen2 instance;
	private final Command cmdAdd;
	private final Command cmdEdit;
	private final Command cmdDelete;
	private final Command cmdUse;
	private final Command cmdBack;
	private final Command cmdSave;
	private final Command cmdCancel;

	private Form listForm;
	private Form editForm;
	private ChoiceGroup listChoice;
	private TextField nameField;
	private TextField valueField;
	private ChoiceGroup targetChoice;
	private SyncVector entries = new SyncVector();
	private int selectedIndex;
	private int editIndex;
	private Displayable currentScreen;

	private EntryListScreen2() {
		selectedIndex = constants[0];
		cmdAdd = new Command(addLabel, constants[1], constants[1]);
		cmdEdit = new Command(editLabel, constants[1], constants[2]);
		cmdDelete = new Command(deleteLabel, constants[1], constants[3]);
		cmdUse = new Command(useLabel, constants[1], constants[4]);
		cmdBack = new Command(backLabel, constants[3], constants[5]);
		cmdSave = new Command(saveLabel, constants[4], constants[1]);
		cmdCancel = new Command(cancelLabel, constants[3], constants[2]);
		editIndex = constants[0];
	}

	public static EntryListScreen2 getInstance() {
		if (instance == null) instance = new EntryListScreen2();
		return instance;
	}

	public void refresh() {
		loadEntries();
		buildListForm();
		Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
	}

	private void loadEntries() {
		entries.removeAllElements();
		String raw = RMS.read(entriesKey);
		if (raw == null || raw.length() == 0) return;

		String[] lines = split(raw, "\n");
		// Records are stored line by line; the stride depends on whether the target line is present
		int stride = lines.length % constants[3] == 0 ? constants[3] : constants[2];
		String defaultTarget = GameMidlet.names != null && GameMidlet.names.length > 0 ? GameMidlet.names[constants[6]] : EntryListScreen2.defaultTarget;

		for (int i = constants[6]; i + stride - constants[1] < lines.length; i += stride) {
			String target = stride == constants[3] ? lines[i + constants[2]] : defaultTarget;
			String[] entry = new String[constants[3]];
			entry[constants[6]] = lines[i];
			entry[constants[1]] = lines[i + constants[1]];
			entry[constants[2]] = target;
			entries.addElement(entry);
		}

		if (entries.size() > 0 && selectedIndex < 0) selectedIndex = constants[6];
	}

	private void buildListForm() {
		listForm = new Form(listTitle);
		listChoice = null;

		if (entries.size() == 0) {
			listForm.addCommand(cmdAdd);
			listForm.addCommand(cmdBack);
			listForm.setCommandListener(this);
			currentScreen = listForm;
			selectedIndex = constants[0];
			return;
		}

		String[] items = new String[entries.size()];
		for (int i = constants[6]; i < entries.size(); i++) {
			String[] entry = (String[]) entries.elementAt(i);
			items[i] = (i + constants[1]) + separator + entry[constants[6]] + " [" + entry[constants[2]] + "]";
		}

		listChoice = new ChoiceGroup(null, constants[1], items, null);
		if (selectedIndex < 0 || selectedIndex >= items.length) selectedIndex = constants[6];
		listChoice.setSelectedIndex(selectedIndex, constants[1] != 0);
		listForm.append(listChoice);
		listForm.addCommand(cmdAdd);
		listForm.addCommand(cmdEdit);
		listForm.addCommand(cmdDelete);
		listForm.addCommand(cmdUse);
		listForm.addCommand(cmdBack);
		listForm.setCommandListener(this);
		currentScreen = listForm;
	}

	private void openEditor(int index) {
		editIndex = index;
		String name = "";
		String value = "";
		String selectedTarget;

		if (index >= 0 && index < entries.size()) {
			String[] entry = (String[]) entries.elementAt(index);
			name = entry[constants[6]];
			value = entry[constants[1]];
			selectedTarget = entry[constants[2]];
		} else {
			String last = RMS.read(lastTargetKey);
			selectedTarget = last != null && last.length() > 0 ? last : (GameMidlet.names != null && GameMidlet.names.length > 0 ? GameMidlet.names[constants[6]] : "");
		}

		editForm = new Form(index < 0 ? newTitle : editTitle);
		nameField = new TextField(nameFieldLabel, name, constants[7], constants[6]);
		editForm.append(nameField);
		valueField = new TextField(valueFieldLabel, value, constants[7], constants[6]);
		editForm.append(valueField);

		String[] targets;
		if (GameMidlet.names != null && GameMidlet.names.length > 0) {
			targets = GameMidlet.names;
		} else {
			targets = new String[constants[1]];
			targets[constants[6]] = defaultTarget;
		}
		int selectedIndex = constants[6];
		for (int i = constants[6]; i < targets.length; i++) {
			if (targets[i].equals(selectedTarget)) {
				selectedIndex = i;
				break;
			}
		}

		targetChoice = new ChoiceGroup(targetLabel, constants[1], targets, null);
		targetChoice.setSelectedIndex(selectedIndex, constants[1] != 0);
		editForm.append(targetChoice);
		editForm.addCommand(cmdSave);
		editForm.addCommand(cmdCancel);
		editForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (displayable == listForm) {
			handleListCommand(command);
		} else if (displayable == editForm) {
			handleEditCommand(command);
		}
	}

	private void handleListCommand(Command command) {
		selectedIndex = (listChoice != null && entries.size() > 0) ? listChoice.getSelectedIndex() : constants[0];
		if (command == cmdBack) {
			Display.getDisplay(GameMidlet.instance).setCurrent(GameScreen.mainScreen);
		} else if (command == cmdAdd) {
			openEditor(constants[0]);
		} else if (command == cmdEdit) {
			if (selectedIndex >= 0 && selectedIndex < entries.size()) openEditor(selectedIndex);
		} else if (command == cmdDelete) {
			if (selectedIndex >= 0 && selectedIndex < entries.size()) {
				entries.removeElementAt(selectedIndex);
				selectedIndex = Math.min(selectedIndex, entries.size() - constants[1]);
				saveEntries();
				buildListForm();
				Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
			}
		} else if (command == cmdUse) {
			if (selectedIndex >= 0 && selectedIndex < entries.size()) {
				String[] entry = (String[]) entries.elementAt(selectedIndex);
				LoginScreen.userName = entry[constants[6]];
				LoginScreen.password = entry[constants[1]];
				LoginScreen.pendingUserName = "";
				LoginScreen.pendingPassword = "";
				RMS.write(nameKey, entry[constants[6]]);
				RMS.write(valueKey, entry[constants[1]]);
				if (GameMidlet.names != null) {
					for (int i = constants[6]; i < GameMidlet.names.length; i++) {
						if (GameMidlet.names[i].equals(entry[constants[2]])) {
							LoginScreen.selectAndSave(i);
							break;
						}
					}
				}
				if (!Connection2.instance().connected) ScreenManager.sendStatus(constants[5]);
				ScreenManager.showMainMenu();
				Display.getDisplay(GameMidlet.instance).setCurrent(GameScreen.mainScreen);
				Connection.getInstance().sendLogThreeStrings(entry[constants[6]], entry[constants[1]], GameMenu.versionText);
			}
		}
	}

	private void handleEditCommand(Command command) {
		if (command == cmdSave) {
			String name = nameField.getString().trim();
			String value = valueField.getString().trim();
			int targetIndex = targetChoice.getSelectedIndex();
			String target = GameMidlet.names != null && targetIndex >= 0 && targetIndex < GameMidlet.names.length ? GameMidlet.names[targetIndex] : defaultTarget;
			if (name.length() == 0) {
				Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
				return;
			}
			String[] entry = new String[constants[3]];
			entry[constants[6]] = name;
			entry[constants[1]] = value;
			entry[constants[2]] = target;
			if (editIndex < 0) {
				entries.addElement(entry);
			} else {
				entries.setElementAt(entry, editIndex);
			}
			saveEntries();
			refresh();
		} else {
			Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
		}
	}

	private void saveEntries() {
		StringBuffer sb = new StringBuffer();
		for (int i = constants[6]; i < entries.size(); i++) {
			String[] entry = (String[]) entries.elementAt(i);
			sb.append(entry[constants[6]]).append("\n").append(entry[constants[1]]).append("\n").append(entry[constants[2]]).append("\n");
		}
		RMS.write(entriesKey, sb.toString());
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields an empty string
	private static String decodeString(byte[] encoded) {
		byte[] key = new byte[]{};
		int dataLen = encoded.length - 2;
		byte[] data = new byte[dataLen];
		for (int i = 0; i < dataLen; i++) {
			data[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int sum = 0;
		for (int i = 0; i < dataLen; i++) {
			sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
		if (sum != expected) return "";
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static String[] split(String s, String sep) {
		SyncVector parts = new SyncVector();
		int start = constants[6];
		int index;
		while ((index = s.indexOf(sep, start)) != constants[0]) {
			parts.addElement(s.substring(start, index));
			start = index + sep.length();
		}
		if (start < s.length()) parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		for (int i = constants[6]; i < parts.size(); i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}

	private static int[] constants;
	private static String addLabel;
	private static String editLabel;
	private static String deleteLabel;
	private static String useLabel;
	private static String backLabel;
	private static String saveLabel;
	private static String cancelLabel;
	private static String listTitle;
	private static String separator;
	private static String lastTargetKey;
	private static String newTitle;
	private static String editTitle;
	private static String nameFieldLabel;
	private static String valueFieldLabel;
	private static String defaultTarget;
	private static String targetLabel;
	private static String nameKey;
	private static String valueKey;
	private static String entriesKey;
	private static String packedConstants;

	static {
		initStrings();
		initConstants();
	}

	private static void initStrings() {
		addLabel = decodeString(new byte[]{});
		editLabel = decodeString(new byte[]{});
		deleteLabel = decodeString(new byte[]{});
		useLabel = decodeString(new byte[]{});
		backLabel = decodeString(new byte[]{});
		saveLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{});
		listTitle = decodeString(new byte[]{});
		separator = decodeString(new byte[]{});
		lastTargetKey = decodeString(new byte[]{});
		newTitle = decodeString(new byte[]{});
		editTitle = decodeString(new byte[]{});
		nameFieldLabel = decodeString(new byte[]{});
		valueFieldLabel = decodeString(new byte[]{});
		defaultTarget = decodeString(new byte[]{});
		targetLabel = decodeString(new byte[]{});
		nameKey = decodeString(new byte[]{});
		valueKey = decodeString(new byte[]{});
		entriesKey = decodeString(new byte[]{});
		packedConstants = decodeString(new byte[]{});
	}

	// Unpacks four characters per int into the constant table
	private static void initConstants() {
		String packed = packedConstants;
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
		}
	}
}
