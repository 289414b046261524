package game20;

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

public final class RmsItemList implements CommandListener {
	private static String storeKey, listTitle, addFormTitle, inputLabel,
			clearLabel, addLabel, removeLabel, cancelLabel,
			iconPath, emptyValue, eventName,
			constantsSource;
	private static int[] constants;
	private static RmsItemList instance;
	private static Vector items = new Vector();
	private Form mainForm, addForm;
	private Command clearCommand, addItemCommand, removeCommand, okCommand,
			cancelCommand;
	private TextField inputField;
	private ChoiceGroup itemChoices;
	private Image icon;

	static {
		initStrings();
		initConstants();
		instance = new RmsItemList();
	}

	public RmsItemList() {
		loadItems();
		clearCommand = new Command(clearLabel, constants[0], constants[1]);
		addItemCommand = new Command(addLabel, constants[1], constants[1]);
		removeCommand = new Command(removeLabel, constants[1], constants[2]);
		okCommand = new Command("", constants[3], constants[1]);
		cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
	}

	public static RmsItemList getInstance() {
		if (instance == null)
			instance = new RmsItemList();
		return instance;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == clearCommand) {
			deleteStore(storeKey);

			if (items.size() <= 0)
				writeRecord(constants[1], "");
			else {
				StringBuffer buffer = new StringBuffer();
				for (int i = constants[4]; i < items.size(); i++) {
					String str = (String) items.elementAt(i);
					buffer.append(str.replace('-', '\u0001') + "-");
				}
				writeRecord(constants[1], buffer.toString());
			}
			Display.getDisplay(GameMidlet.instance).setCurrent(
					GameCanvas2.instance);

			GameController.log(eventName);
		}

		if (c == addItemCommand) {
			addForm = new Form(addFormTitle);
			inputField = new TextField(inputLabel, null,
					constants[5],constants[4]);
			addForm.append(inputField);
			addForm.addCommand(okCommand);
			addForm.addCommand(cancelCommand);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}

		if (c == removeCommand) {
			int index = itemChoices.getSelectedIndex();
			if (index < 0)
				return;
			String removed = itemChoices.getString(index);
			for (int i = constants[4]; i < items.size(); i++) {
				String board = (String) items.elementAt(i);
				if (removed.equals(board)) {
					items.removeElementAt(i);
					refreshForm();
					return;
				}
			}
		}

		if (c == cancelCommand)
			refreshForm();

		if (c == okCommand) {
			String s2 = inputField.getString();
			if (!s2.equals(""))
				items.addElement(s2);
			refreshForm();
		}
	}

	public final void refreshForm() {
		if (items.size() <= 0) {
			mainForm = new Form(listTitle);
			mainForm.addCommand(clearCommand);
			mainForm.addCommand(addItemCommand);
			mainForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(mainForm);
		} else {
			try {
				icon = Image.createImage(iconPath);
			} catch (Exception e) {
			}

			mainForm = new Form(listTitle);
			itemChoices = new ChoiceGroup(null,constants[1]);

			for (int i = constants[4]; i < items.size(); i++) {
				String board = (String) items.elementAt(i);
				itemChoices.append(board, icon);
			}
			mainForm.append(itemChoices);

			mainForm.addCommand(clearCommand);
			mainForm.addCommand(addItemCommand);
			mainForm.addCommand(removeCommand);
			mainForm.setCommandListener(this);

			Display.getDisplay(GameMidlet.instance).setCurrent(mainForm);
		}
	}

	public static boolean contains(String url) {
		String key = ImageDecoder.encodeKey(url);
		return items.contains(key);
	}

	// The items are stored as one "-"-separated string.
	private static void loadItems() {
		String s = readRecord(constants[1], emptyValue);
		if (!s.equals(emptyValue)) {
			String delim = "-";
			String parts[];
			Vector elements = new Vector();
			if (!s.endsWith(delim))
				s += delim;
			int offset = constants[4];
			for (int pos = s.indexOf(delim); pos != constants[6]; pos = s.indexOf(delim, offset)) {
				elements.addElement(s.substring(offset, pos));
				offset = pos + delim.length();
			}
			parts = new String[elements.size()];
			elements.copyInto(parts);
			for (int i = constants[4]; i < parts.length; i++) {
				items.addElement(parts[i].replace('\u0001', '-'));
			}
		}
	}

	private static String readRecord(int pnRecordNumber, String pacValDefault) {
		String result = RMS
				.readValue(storeKey);
		if(result == null)
			 return pacValDefault;
		return result;

	}

	private static void writeRecord(int pnRecordNumber, String pacValue) {
		RMS.writeValue(storeKey,pacValue);
	}

	private static void deleteStore(String name) {
		try {
			RecordStore.ueleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	// Each constant is packed as four chars of constantsSource.
	private static void initConstants() {
		String s = constantsSource;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		clearLabel = decodeString(new byte[] {  });
		addLabel = decodeString(new byte[] {  });
		removeLabel = decodeString(new byte[] {  });
		cancelLabel = decodeString(new byte[] {  });
		listTitle = decodeString(new byte[] {  });
		iconPath = decodeString(new byte[] {  });
		storeKey = decodeString(new byte[] {  });
		eventName = decodeString(new byte[] {  });
		addFormTitle = decodeString(new byte[] {  });
		inputLabel = decodeString(new byte[] {  });
		emptyValue = decodeString(new byte[] {  });
		constantsSource = decodeString(new byte[] {  });
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] bs) {
		int length = bs.length - 2;
		byte data[] = new byte[length];
		byte[] key = new byte[] {};
		int hashSign;

		for (int i = 0; i < length; i++) {
			short shtFiter = 0xff;
			int key1 = key[(0xf & i)] & shtFiter;
			int key2 = key[0xf & (i * 7 + 3)] & shtFiter;
			int key3 = (i * 13) & shtFiter;
			int datum = bs[i] & shtFiter;
			data[i] = (byte) ((datum ^ key2 ^ key3) - key1);
		}

		hashSign = 0;
		for (int i = 0; i < length; i++) {
			hashSign = 31 * hashSign + (short) (data[i] & 0xff);
			hashSign = hashSign & 0xffff;
		}
		if (hashSign != ((bs[length] & 0xff) << 8 | (short) (bs[length + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(data, 0, length, "UTF-8");
		} catch (Exception e) {
		}
		return "";
	}
}
