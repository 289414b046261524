package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ProfileScreen implements CommandListener {

	private static int[] constants;

	private static String newLabel;
	private static String editLabel;
	private static String deleteLabel;
	private static String playLabel;
	private static String listTitle;
	private static String targetLabel;
	private static String editEntryTitle;
	private static String newEntryTitle;
	private static String fallbackTarget;
	private static String lastTargetKey;
	private static String itemSeparator;
	private static String nameKey;
	private static String valueKey;
	private static String nameLabel;
	private static String valueLabel;
	private static String backLabel;
	private static String saveLabel;
	private static String cancelLabel;
	private static String entriesKey;
	private static String encodedConstants;

	private final Command newCommand;
	private final Command editCommand;
	private final Command deleteCommand;
	private final Command playCommand;
	private final Command backCommand;
	private final Command saveCommand;
	private final Command cancelCommand;
	private Form listForm;
	private Form editForm;
	private TextField nameField;
	private TextField valueField;
	private ChoiceGroup targetChoice;
	private ChoiceGroup entryChoice;
	private SyncVector entries = new SyncVector();
	private int selectedIndex;
	private int editIndex;
	private Displayable currentScreen;
	private static ProfileScreen instance;
	private static int junkFlag;

	private ProfileScreen() {
		selectedIndex = constants[0];
		newCommand = new Command(newLabel, constants[1], constants[1]);
		editCommand = new Command(editLabel, constants[1], constants[2]);
		deleteCommand = new Command(deleteLabel, constants[1], constants[3]);
		playCommand = new Command(playLabel, constants[1], constants[4]);
		backCommand = new Command(backLabel, constants[3], constants[5]);
		saveCommand = new Command(saveLabel, constants[4], constants[1]);
		cancelCommand = new Command(cancelLabel, constants[3], constants[2]);
		editIndex = constants[0];
	}

	public static ProfileScreen getInstance() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		if (instance == null) {
			instance = new ProfileScreen();
		}
		return instance;
	}

	public void refresh() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		loadEntries();
		buildListForm();
		Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		if (displayable == listForm) {
			onListCommand(command);
		} else if (displayable == editForm) {
			onEditCommand(command);
		}
	}

	private void buildListForm() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		listForm = new Form(listTitle);
		entryChoice = null;
		if (entries.size() == 0) {
			listForm.addCommand(newCommand);
			listForm.addCommand(backCommand);
			listForm.setCommandListener(this);
			currentScreen = listForm;
			selectedIndex = constants[0];
		} else {
			String[] choices = new String[entries.size()];
			for (int i = constants[6]; i < entries.size(); i++) {
				String[] entry = (String[]) entries.elementAt(i);
				choices[i] = i + constants[1] + itemSeparator + entry[constants[6]] + " ["
						+ entry[constants[2]] + "]";
			}
			entryChoice = new ChoiceGroup(null, constants[1], choices, null);
			if (selectedIndex < 0 || selectedIndex >= choices.length) {
				selectedIndex = constants[6];
			}
			entryChoice.setSelectedIndex(selectedIndex, constants[1] != 0);
			listForm.append(entryChoice);
			listForm.addCommand(newCommand);
			listForm.addCommand(editCommand);
			listForm.addCommand(deleteCommand);
			listForm.addCommand(playCommand);
			listForm.addCommand(backCommand);
			listForm.setCommandListener(this);
			currentScreen = listForm;
		}
	}

	private void loadEntries() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		entries.removeAllElements();
		String data = RMS.readString(entriesKey);
		if (data == null || data.length() == 0) return;
		String[] parts = split(data, "\n");
		// Records are stored either as three lines each or, in the older form, as two
		boolean hasTarget = (parts.length % constants[3] == 0);
		int step = hasTarget ? constants[3] : constants[2];
		String defaultTarget = (GameMidlet.rosterNames != null && GameMidlet.rosterNames.length > 0)
				? GameMidlet.rosterNames[constants[6]] : fallbackTarget;
		for (int k = constants[6]; k + step - constants[1] < parts.length; k += step) {
			String value = parts[k + constants[1]];
			String target = hasTarget ? parts[k + constants[2]] : defaultTarget;
			entries.addElement(new String[] { parts[k], value, target });
		}
		if (entries.size() > 0 && selectedIndex < 0) {
			selectedIndex = constants[6];
		}
	}

	private void onListCommand(Command command) {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		selectedIndex = (entryChoice != null && entries.size() > 0)
				? entryChoice.getSelectedIndex() : constants[0];
		if (command == backCommand) {
			Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
		} else if (command == newCommand) {
			showEditor(constants[0]);
		} else if (command == editCommand) {
			if (selectedIndex >= 0 && selectedIndex < entries.size()) {
				showEditor(selectedIndex);
			}
		} else if (command == deleteCommand) {
			if (selectedIndex >= 0 && selectedIndex < entries.size()) {
				entries.removeElementAt(selectedIndex);
				selectedIndex = Math.min(selectedIndex, entries.size() - constants[1]);
				saveEntries();
				buildListForm();
				Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
			}
		} else if (command == playCommand) {
			if (selectedIndex >= 0 && selectedIndex < entries.size()) {
				String[] entry = (String[]) entries.elementAt(selectedIndex);
				MainMenuScreen.playerName = entry[constants[6]];
				MainMenuScreen.playerCode = entry[constants[1]];
				MainMenuScreen.pendingName = "";
				MainMenuScreen.pendingCode = "";
				RMS.writeString(nameKey, entry[constants[6]]);
				RMS.writeString(valueKey, entry[constants[1]]);
				if (GameMidlet.rosterNames != null) {
					for (int i = constants[6]; i < GameMidlet.rosterNames.length; i++) {
						if (GameMidlet.rosterNames[i].equals(entry[constants[2]])) {
							MainMenuScreen.selectLevel(i);
							break;
						}
					}
				}
				if (!NetworkClient.getInstance().connected) {
					MainCanvas.sendStatusText(constants[5]);
				}
				MainCanvas.showMainMenu();
				Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
				PacketSender.getInstance().sendReport(
						entry[constants[6]], entry[constants[1]], LoginScreen.appTitle);
			}
		}
	}

	private void showEditor(int index) {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		editIndex = index;
		String name = "";
		String value = "";
		String target;
		if (index >= 0 && index < entries.size()) {
			String[] entry = (String[]) entries.elementAt(index);
			name = entry[constants[6]];
			value = entry[constants[1]];
			target = entry[constants[2]];
		} else {
			target = RMS.readString(lastTargetKey);
			if (target == null || target.length() <= 0) {
				target = (GameMidlet.rosterNames != null && GameMidlet.rosterNames.length > 0)
						? GameMidlet.rosterNames[constants[6]] : "";
			}
		}
		editForm = new Form(index < 0 ? newEntryTitle : editEntryTitle);
		nameField = new TextField(nameLabel, name, constants[7], constants[6]);
		valueField = new TextField(valueLabel, value, constants[7], constants[6]);
		editForm.append(nameField);
		editForm.append(valueField);
		String[] choices;
		if (GameMidlet.rosterNames != null && GameMidlet.rosterNames.length > 0) {
			choices = GameMidlet.rosterNames;
		} else {
			choices = new String[] { fallbackTarget };
		}
		int selectIndex = constants[6];
		for (int i = constants[6]; i < choices.length; i++) {
			if (choices[i].equals(target)) {
				selectIndex = i;
				break;
			}
		}
		targetChoice = new ChoiceGroup(targetLabel, constants[1], choices, null);
		targetChoice.setSelectedIndex(selectIndex, constants[1] != 0);
		editForm.append(targetChoice);
		editForm.addCommand(saveCommand);
		editForm.addCommand(cancelCommand);
		editForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
	}

	private void onEditCommand(Command command) {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		if (command == saveCommand) {
			String name = nameField.getString().trim();
			String value = valueField.getString().trim();
			int tIdx = targetChoice.getSelectedIndex();
			String target = (GameMidlet.rosterNames != null && tIdx >= 0 && tIdx < GameMidlet.rosterNames.length)
					? GameMidlet.rosterNames[tIdx] : fallbackTarget;
			if (name.length() == 0) {
				Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
				return;
			}
			String[] newEntry = new String[] { name, value, target };
			if (editIndex < 0) {
				entries.addElement(newEntry);
			} else {
				entries.setElementAt(newEntry, editIndex);
			}
			saveEntries();
			refresh();
		} else {
			Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
		}
	}

	private void saveEntries() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		StringBuffer buf = new StringBuffer();
		for (int i = constants[6]; i < entries.size(); i++) {
			String[] entry = (String[]) entries.elementAt(i);
			buf.append(entry[constants[6]]).append("\n");
			buf.append(entry[constants[1]]).append("\n");
			buf.append(entry[constants[2]]).append("\n");
		}
		RMS.writeString(entriesKey, buf.toString());
	}

	private static String[] split(String text, String separator) {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		SyncVector parts = new SyncVector();
		int pos = constants[6];
		int idx;
		while ((idx = text.indexOf(separator, pos)) != constants[0]) {
			parts.addElement(text.substring(pos, idx));
			pos = idx + separator.length();
		}
		if (pos < text.length()) {
			parts.addElement(text.substring(pos));
		}
		String[] result = new String[parts.size()];
		for (int i = constants[6]; i < parts.size(); i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}

	// Each group of four chars packs one int, high byte first
	private static void initConstants() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		String encoded = encodedConstants;
		int count = encoded.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			int value = ((encoded.charAt(i * 4)) << 24)
					| ((encoded.charAt(i * 4 + 1)) << 16)
					| ((encoded.charAt(i * 4 + 2)) << 8)
					| (encoded.charAt(i * 4 + 3));
			constants[i] = value;
		}
	}

	// The last two bytes hold a checksum of the decoded text
	private static String decodeString(byte[] data) {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		int length = data.length - 2;
		byte[] result = new byte[length];
		byte[] key = new byte[] {};  // empty key
		for (int i = 0; i < length; i++) {
			int masked = ((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255));
			result[i] = (byte) ((masked - (key[i & 15] & 255)) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = ((checksum * 31) + (result[i] & 255)) & 65535;
		}
		int stored = ((data[length] & 255) << 8) | (data[length + 1] & 255);
		if (checksum != stored) return "";
		try {
			return new String(result, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		initStrings();
		initConstants();
	}

	private static void initStrings() {
		if (junkFlag != junkFlag) { int dead = junkFlag; }
		newLabel = decodeString(new byte[] {});
		editLabel = decodeString(new byte[] {});
		deleteLabel = decodeString(new byte[] {});
		playLabel = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		listTitle = decodeString(new byte[] {});
		itemSeparator = decodeString(new byte[] {});
		lastTargetKey = decodeString(new byte[] {});
		newEntryTitle = decodeString(new byte[] {});
		editEntryTitle = decodeString(new byte[] {});
		nameLabel = decodeString(new byte[] {});
		valueLabel = decodeString(new byte[] {});
		fallbackTarget = decodeString(new byte[] {});
		targetLabel = decodeString(new byte[] {});
		nameKey = decodeString(new byte[] {});
		valueKey = decodeString(new byte[] {});
		entriesKey = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}
}
