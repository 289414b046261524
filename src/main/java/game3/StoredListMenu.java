package game3;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class StoredListMenu implements CommandListener {
	private static StoredListMenu instance;

	private static Vector<String> items;

	private Image icon;

	private Command addCommand;

	private Command deleteCommand;

	private Command confirmCommand;

	private Command cancelCommand;

	private Command backCommand;

	private Form listForm;

	private Form addForm;

	private ChoiceGroup choices;

	private TextField inputField;

	private static int[] constants;

	private static String constantsSource;

	static {
		initStrings();
		initConstants();
		items = new Vector<>();
		instance = new StoredListMenu();
	}

	public StoredListMenu() {
		loadItems();
		backCommand = new Command(backLabel, constants[0], constants[1]);
		addCommand = new Command(addLabel, constants[1], constants[1]);
		deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
		confirmCommand = new Command("", constants[3], constants[1]);
		cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
	}

	private static String readRecord(int recordId, String fallback) {
		String value = RMS.loadString(storeName);
		return value != null ? value : fallback;
	}

	public static StoredListMenu getInstance() {
		if (instance == null) instance = new StoredListMenu();
		return instance;
	}

	public static boolean containsItem(String item) {
		return items.contains(ImageDecoder.decode(item));
	}

	private static void loadItems() {
		String raw = readRecord(constants[1], emptyValue);
		if (raw.equals(emptyValue)) return;

		String delimiter = "-";
		Vector<String> parsed = new Vector<>();
		String buf = delimiter;

		if (!raw.endsWith(delimiter)) {
			raw = raw + delimiter;
		}

		int start = constants[4];
		int end = raw.indexOf(delimiter);
		while (end != constants[6]) {
			parsed.addElement(raw.substring(start, end));
			start = end + buf.length();
			end = raw.indexOf(buf, start);
		}

		String[] lines = new String[parsed.size()];
		parsed.copyInto(lines);

		for (int i = constants[4]; i < lines.length; i++) {
			items.addElement(lines[i].replace('\u0001', '-'));
		}
	}

	private static void writeRecord(int recordId, String data) {
		RMS.saveString(storeName, data);
	}

	private static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	public final void showList() {
		if (items.size() <= 0) {
			listForm = new Form(listTitle);
			listForm.addCommand(backCommand);
			listForm.addCommand(addCommand);
			listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
			return;
		}

		try {
			icon = Image.createImage(iconPath);
		} catch (Exception e) {
		}

		listForm = new Form(listTitle);
		choices = new ChoiceGroup(null, constants[1]);

		for (int i = constants[4]; i < items.size(); i++) {
			String item = items.elementAt(i);
			choices.append(item, icon);
		}

		listForm.append(choices);
		listForm.addCommand(backCommand);
		listForm.addCommand(addCommand);
		listForm.addCommand(deleteCommand);
		listForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	}

	// Unpacks four chars of constantsSource into each int.
	private static void initConstants() {
		String source = constantsSource;
		int count = source.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; i++) {
			constants[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8
					| source.charAt(i * 4 + 3);
		}
	}

	@Override
	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == backCommand) {
			deleteStore(storeName);

			if (items.size() <= 0) {
				writeRecord(constants[1], "");
			} else {
				StringBuffer sb = new StringBuffer();
				for (int i = constants[4]; i < items.size(); i++) {
					String item = items.elementAt(i);
					sb.append(item.replace('-', '\u0001') + "-");
				}
				writeRecord(constants[1], sb.toString());
			}

			Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
			GameLoop.logMessage(mainMenuKey);
		}

		if (cmd == addCommand) {
			addForm = new Form(addTitle);
			inputField = new TextField(inputLabel, null, constants[5], constants[4]);
			addForm.append(inputField);
			addForm.addCommand(confirmCommand);
			addForm.addCommand(cancelCommand);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}

		if (cmd == deleteCommand) {
			int index = choices.getSelectedIndex();
			if (index < 0) return;

			String label = choices.getString(index);
			for (int i = constants[4]; i < items.size(); i++) {
				if (label.equals(items.elementAt(i))) {
					items.removeElementAt(i);
					showList();
					return;
				}
			}
		}

		if (cmd == cancelCommand) {
			showList();
		}

		if (cmd == confirmCommand) {
			String newItem = inputField.getString();
			if (!newItem.equals("")) {
				items.addElement(newItem);
			}
			showList();
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] buf = new byte[len];
		byte[] k = new byte[] {};

		for (int i = 0; i < len; i++) {
			byte t0 = (byte) ((i * 13) & 0xFF);
			byte t1 = k[(i * 7 + 3) & 0x0F];
			byte t2 = k[i & 0x0F];
			buf[i] = (byte) ((((data[i] & 0xFF) ^ (t0 & 0xFF) ^ (t1 & 0xFF)) - (t2 & 0xFF)) & 0xFF);
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}

		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != expected) return "";

		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		backLabel = decodeString(new byte[] {});
		addLabel = decodeString(new byte[] {});
		deleteLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});

		storeName = decodeString(new byte[] {});
		mainMenuKey = decodeString(new byte[] {});
		addTitle = decodeString(new byte[] {});
		inputLabel = decodeString(new byte[] {});
		iconPath = decodeString(new byte[] {});
		listTitle = decodeString(new byte[] {});
		emptyValue = decodeString(new byte[] {});
		constantsSource = decodeString(new byte[] {});
	}


	private static String listTitle;

	private static String backLabel;

	private static String addLabel;

	private static String deleteLabel;

	private static String cancelLabel;

	private static String addTitle;

	private static String inputLabel;

	private static String iconPath;

	private static String emptyValue;

	private static String storeName;
	private static String mainMenuKey;

}
