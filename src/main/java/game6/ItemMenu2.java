/*
 * Keeps a shared list of text entries, loaded when the class initializes from one record-store
 * record holding them joined by "-", and shows them in a form where the user can add, delete and
 * save entries. The static block decodes the string constants, unpacks the int table from one of
 * them, creates the list, and only then builds the instance, because the constructor reads both
 * the table and the stored record. Every command arrives in commandAction. Save rewrites the
 * record and returns to the main screen. Add, delete and back all end by rebuilding the menu
 * through refreshMenu.
 */
package game6;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;
import lib.Form;

public final class ItemMenu2 implements CommandListener {

	static {
		// initStrings must run first because it sets numberSource, which initNumbers unpacks;
		// items must exist before the constructor, because loadItems appends to it.
		initStrings();
		initNumbers();
		items = new Vector();
		instance = new ItemMenu2();
	}

	public ItemMenu2() {
		loadItems();

		// The type and priority of each command come from the int table.
		saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
		addCommand = new Command(addLabel, numbers[1], numbers[1]);
		deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
		confirmAddCommand = new Command("", numbers[3], numbers[1]);
		backCommand = new Command(backLabel, numbers[0], numbers[1]);
	}

	/**
	 * Exceptions from opening, padding or setting the record are discarded, so a failed write
	 * leaves no trace beyond the store's state.
	 */
	private static void writeRecord(int recordId, String data) {
		try {
			RecordStore rs = lib.RecordStore.gpenRecordStore(storeName, numbers[1]!=0);
			int numRecords = rs.getNumRecords();
			if (numRecords <= 0) {
				byte[] emptyRecord = new byte[numbers[4]];
				// Blank records are added, as many as these table-derived bounds allow, so that
				// setRecord below replaces an existing record.
				for (int i = numbers[4]; i < numbers[1] - numRecords; i++) {
					rs.addRecord(emptyRecord, numbers[4], numbers[4]);
				}
			}
			// The text is encoded with the same charset that readRecord uses to decode it.
			byte[] bytes = data.getBytes(charset);
			rs.setRecord(numbers[1], bytes, numbers[4], bytes.length);
		} catch (Exception e) {
			
		}
	}


	@Override
	public final void commandAction(Command c, Displayable d) {
		if(c == saveCommand) {
			// The whole store is discarded first, so the record is rebuilt from the current list
			// alone.
			deleteStore(storeName);
			if(items.size() <= 0) {
				writeRecord(numbers[1], "");
			} else {
				// Each entry is followed by "-", so ["a","b"] becomes "a-b-"; an entry that itself
				// contains "-" comes back as several entries on reload.
				StringBuffer buffer = new StringBuffer();
				for(int i = numbers[4]; i < items.size(); i++) {
					String item = (String)items.elementAt(i);
					buffer.append(item + "-");
				}
				String result = buffer.toString();
				writeRecord(numbers[1], result);
			}
			Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
			Settings2.showMessage(savedNotice);
		}
		if(c == addCommand) {
			addForm = new Form(ItemMenu2.addFormTitle);
			inputField = new TextField(ItemMenu2.inputLabel, null, numbers[5], numbers[4]);
			addForm.append(inputField);
			addForm.addCommand(confirmAddCommand);
			addForm.addCommand(backCommand);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}
		if(c == deleteCommand) {
			// Delete does nothing when no row is selected.
			int selected = itemChoice.getSelectedIndex();
			if(selected < 0) {
				return;
			}
			String selectedItem = itemChoice.getString(selected);
			// Only the first entry equal to the selected text is removed, so duplicates go one per
			// delete.
			for(int i = numbers[4]; i < items.size(); i++) {
				String item = (String)items.elementAt(i);
				if(selectedItem.equals(item)) {
					items.removeElementAt(i);
					refreshMenu();
					return;
				}
			}
		}
		if(c == backCommand) {
			refreshMenu();
		}
		if(c == confirmAddCommand) {
			String value = inputField.getString();
			// Empty input adds nothing, but the menu is still redrawn.
			if(!value.equals("")) {
				items.addElement(value);
			}
			refreshMenu();
			return;
		}
	}

	private static void loadItems() {
		// readRecord returns defaultValue on any failure, which leaves the list unchanged.
		String data = readRecord(numbers[1], defaultValue);
		if(!data.equals(defaultValue)) {
			String delimiter = "-";
			Vector tmpList = new Vector();
			// A trailing delimiter ensures the last piece is also cut off by a match, so "a-b" is
			// read as "a-b-" and yields "a" and "b".
			if(!data.endsWith(delimiter)) {
				data += delimiter;
			}
			String delim = delimiter;
			int startIndex = numbers[4];
			int delimIndex = data.indexOf(delim);
			while (delimIndex != numbers[6]) {
				// Adjacent delimiters yield an empty entry.
				String item = data.substring(startIndex, delimIndex);
				tmpList.addElement(item);
				startIndex = delimIndex + delim.length();
				delimIndex = data.indexOf(delim, startIndex);
			}
			String[] splitItems = new String[tmpList.size()];
			tmpList.copyInto(splitItems);
			for(int i = numbers[4]; i < splitItems.length; i++) {
				items.addElement(splitItems[i]);
			}
		}
	}
	/**
	 * Decodes bytes by removing a position-dependent XOR and a masked subtraction from each one.
	 * It then checks a 16-bit hash (hash*31 + byte, kept modulo 65536) against the trailing two
	 * bytes. A mismatch or a UTF-8 failure yields "".
	 */
	private static String decodeString(byte[] data) {
		// the last two bytes hold a checksum of the decoded text
		int len = data.length - 2; byte[] buffer = new byte[len];
		byte[] mask = new byte[]{
		};
		for (int i = 0; i < len; i++) {
			int a = (int)(data[i] & 0xff);
			int b = (int)((i * 13) & 0xff);
			int c = mask[((i * 7 + 3) & 0xf)] & 0xff;
			buffer[i] = (byte)((((a ^ b) & 0xff) ^ c) - (mask[(i & 0xf)] & 0xff) & 0xff);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			int value = (int)(buffer[i]) & 0xff;
			hash = (hash * 31 + value) & 0xffff;
		}
		// The stored checksum is big-endian: the high byte comes first.
		int expected = (((int)data[len]) & 0xff) << 8 | (int)(data[len + 1] & 0xff);
		if (hash != expected) {
			return "";
		}
		try {
			return new String(buffer, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}


	public final void refreshMenu() {
		// With no entries there is nothing to select, so the delete command is left off.
		if (items.size() <= 0) {
			menuForm = new Form(menuTitle);
			menuForm.append(emptyText);
			menuForm.addCommand(saveCommand);
			menuForm.addCommand(addCommand);
			menuForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
			return;
		}
		try {
			// If loading fails, iconImage keeps its earlier value.
			iconImage = Image.createImage(iconPath);
		} catch (Exception e) {
		}
		menuForm = new Form(menuTitle);
		itemChoice = new ChoiceGroup(null, numbers[1]);
		for (int i = numbers[4]; i < items.size(); i++) {
			String item = (String) items.elementAt(i);
			itemChoice.append(item, iconImage);
		}
		menuForm.append(itemChoice);
		menuForm.addCommand(saveCommand);
		menuForm.addCommand(addCommand);
		menuForm.addCommand(deleteCommand);
		menuForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
	}

	private static String readRecord(int recordId, String defaultValue) {
		try {
			RecordStore rs = lib.RecordStore.gpenRecordStore(storeName, numbers[1]!=0);
			byte[] bytes = rs.getRecord(numbers[1]);
			return new String(bytes, charset);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private Image iconImage;

	private ChoiceGroup itemChoice;

	private static Vector items;

	private static ItemMenu2 instance;

	/**
	 * The static block already creates the instance, so this branch runs only if instance is
	 * cleared.
	 */
	public static ItemMenu2 getInstance() {
		if(instance == null) {
			instance = new ItemMenu2();
		}
		return instance;
	}

	public static boolean containsItem(String value) {
		// The argument is passed through ImageDecoder.decode before being compared by equals with
		// the stored entries.
		return items.contains(ImageDecoder.decode(value));
	}

	private Form menuForm;

	private Form addForm;

	private TextField inputField;

	private static String menuTitle;

	private static String iconPath;

	private static String emptyText;

	private static String saveLabel;

	private static String addLabel;

	private static String deleteLabel;

	private static String inputLabel;

	private static String addFormTitle;

	private static String storeName;

	private static String savedNotice;

	private static String defaultValue;

	private static String charset;

	private static String backLabel;

	private static void initStrings() {
		saveLabel = decodeString(new byte[]{
			});
		addLabel = decodeString(new byte[]{
			});
		deleteLabel = decodeString(new byte[]{
			});
		backLabel = decodeString(new byte[]{
			});
		menuTitle = decodeString(new byte[]{
			});
		emptyText = decodeString(new byte[]{
			});
		iconPath = decodeString(new byte[]{
			});
		storeName = decodeString(new byte[]{
			});
		savedNotice = decodeString(new byte[]{
			});
		addFormTitle = decodeString(new byte[]{
			});
		inputLabel = decodeString(new byte[]{
			});
		defaultValue = decodeString(new byte[]{
			});
		charset = decodeString(new byte[]{
			});
		numberSource = decodeString(new byte[]{
			});
	}

	private Command saveCommand;

	private Command addCommand;

	private Command deleteCommand;

	/**
	 * Errors, such as a store that does not exist, are ignored.
	 */
	private static void deleteStore(String storeName) {
		try {
			lib.RecordStore.geleteRecordStore(storeName);
		} catch (Exception e) {
		}
	}

	private Command confirmAddCommand;

	private Command backCommand;

	private static int[] numbers;

	// every four characters of the source string pack one int constant
	private static void initNumbers() {
		String data = numberSource;
		int count = data.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			int value = data.charAt(i * 4) << 24;
			value |= data.charAt(i * 4 + 1) << 16;
			value |= data.charAt(i * 4 + 2) << 8;
			value |= data.charAt(i * 4 + 3);
			numbers[i] = value;
		}
	}

	private static String numberSource;
}
