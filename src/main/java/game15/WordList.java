/*
 * Keeps a shared word list that is saved in a record store and edited through LCDUI forms. The
 * static initializer fills the text labels and an int table, then builds the single instance. Its
 * constructor loads the stored words into the static Vector before it creates the commands.
 * refreshView shows the list, and commandAction handles save, add, remove, confirm and cancel,
 * then redraws. Save writes the words joined by "-" back to the store and returns to the main
 * screen, while containsItem lets other code check membership in the same Vector.
 */
package game15;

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

public final class WordList implements CommandListener
{

	private Command saveCommand;
	private Command addCommand;
	private Command removeCommand;
	private Command confirmCommand;
	private Command cancelCommand;
	/**
	 * Static Vector of String shared by every instance: loadItems appends to it, commandAction
	 * edits it, and refreshView and containsItem read it.
	 */
	private static Vector items = new Vector();
	private static int flag = 0;

	private ChoiceGroup choices;
	
	private static String saveLabel;
	private static String addLabel;
	private static String removeLabel;
	private static String cancelLabel;
	private static String listFormTitle;
	private static String emptyListText;
	private static String iconPath;
	private static String storeName;
	private static String trackingEvent;
	private static String addFormTitle;
	private static String addFieldLabel;
	private static String defaultValue;
	private static String charsetName;
	static private String packedConstants;
	/**
	 * Filled by initNumbers and used for command types and priorities, record ids, loop starts and
	 * the indexOf end value, so it must exist before any constructor runs.
	 */
	static private int[] numericConstants;
	
	private Form listForm;
	private Form addForm;
	private TextField inputField;
	private Image icon;
	private static WordList instance;
	
	static {
	    // Order matters: initNumbers reads packedConstants, and the constructor reads both the
	    // labels and numericConstants.
	    initStrings();
	    initNumbers();
	    instance = new WordList();
	}

	static private void initStrings() {
		if(flag != WordList.flag) {
			int copy = flag;
		}
		saveLabel = decodeString(new byte[]{});
		addLabel = decodeString(new byte[]{});
		removeLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{});
		listFormTitle = decodeString(new byte[]{});
		emptyListText = decodeString(new byte[]{});
		iconPath = decodeString(new byte[]{});
		storeName = decodeString(new byte[]{});
		trackingEvent = decodeString(new byte[]{});
		addFormTitle = decodeString(new byte[]{});
		addFieldLabel = decodeString(new byte[]{});
		defaultValue = decodeString(new byte[]{});
		charsetName = decodeString(new byte[]{});
		packedConstants = decodeString(new byte[]{});
	}

	// unpacks four chars per int from the packed constant string
	static private void initNumbers() {
		if(flag != WordList.flag) {
			int copy = flag;
		}
		String s = WordList.packedConstants;
		// Each int takes four chars and leftover chars are dropped, so a string of length 10
		// yields 2 ints.
		int len = s.length() / 4;
		numericConstants = new int[len];
		for (int i = 0; i < len; i++) {
			// The first of each group of four chars becomes the highest byte, as a<<24 | b<<16 |
			// c<<8 | d.
			numericConstants[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}

	// the last two bytes hold a checksum of the decoded text
	private static String decodeString(byte[] enc) {
		if(flag != WordList.flag) {
			int copy = flag;
		}
		// The last two bytes are the checksum, so the payload excludes them; input shorter than
		// two bytes makes the array size negative, which throws.
		int len = enc.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[] { };
		for (int i = 0; i < len; i++) {
			// Key indices wrap at 16 through & 0xf; for i = 1, k1 is key[1] and k2 is
			// key[(7+3)&15] = key[10].
			int k1 = key[i & 0xf] & 0xFF;
			int k2 = key[(i * 7 + 3) & 0xf] & 0xFF;
			// Each byte is XORed with the low byte of i*13 and with k2, then k1 is subtracted
			// modulo 256.
			out[i] = (byte) ((((enc[i] & 0xff) ^ ((i * 13) & 0xff) ^ k2) - k1) & 0xff);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash kept to 16 bits; the bytes 1 and 2 give 1*31+2 = 33.
			sum = (sum * 31 + (out[i] & 0xff)) & 0xffff;
		}
		// The stored checksum is big-endian, high byte first.
		int expected = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
		// A mismatch yields an empty string rather than an exception.
		if (sum != expected)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	public WordList()
	{
		// loadItems appends without clearing, so every new WordList adds the stored words to the
		// shared Vector again.
		WordList.loadItems();
		saveCommand   = new Command(saveLabel,   numericConstants[0], numericConstants[1]);
		addCommand    = new Command(addLabel,    numericConstants[1], numericConstants[1]);
		removeCommand = new Command(removeLabel, numericConstants[1], numericConstants[2]);
		confirmCommand = new Command("",         numericConstants[3], numericConstants[1]);
		cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
	}

	public static WordList getInstance()
	{
		if(flag != WordList.flag) {
			int copy = flag;
		}
		// The static initializer normally sets instance already, so this branch only matters if it
		// was cleared.
		if( instance == null ) {
			instance = new WordList();
		}
		return( instance );
	}
	
	public static boolean containsItem(String item) {
		if(flag != WordList.flag) {
			int copy = flag;
		}
		// The argument goes through ImageDecoder.decode before lookup; Vector.contains compares
		// with equals.
		return items.contains(ImageDecoder.decode(item));
	}

	private static String readRecord(int id, String def) {
		if (flag != WordList.flag) {
			int copy = flag;
		}
		try {
			// Opens storeName, creating it when numericConstants[1] is non-zero, and reads record
			// numericConstants[1]; any exception, such as a missing store or record, returns def.
			RecordStore rs = lib.RecordStore.ppenRecordStore(storeName, numericConstants[1] != 0);
			byte[] data = rs.getRecord(numericConstants[1]);
			return new String(data, charsetName);
		} catch (Exception e) {
			return def;
		}
	} // readRecord()
		
	private static void deleteStore(String name) {
		if (flag != WordList.flag) { int copy = flag; }
		try { lib.RecordStore.peleteRecordStore(name); } catch (Exception e) {}
	}

	private static void saveRecord(int id, String data) {
		if (flag != WordList.flag) {
			int copy = flag;
		}
		try {
			RecordStore rs = lib.RecordStore.ppenRecordStore(storeName, numericConstants[1] != 0);
			int n = rs.getNumRecords();
			// An empty store gets blank records added from index numericConstants[4] up to
			// numericConstants[1] so that the target record id exists before setRecord.
			if (n <= 0) {
				byte[] empty = new byte[numericConstants[4]];
				for (int i = numericConstants[4]; i < numericConstants[1] - n; i++)
					rs.addRecord(empty, numericConstants[4], numericConstants[4]);
			}
			byte[] data2 = data.getBytes(charsetName);
			// Exceptions are swallowed, so a failed save leaves no trace.
			rs.setRecord(numericConstants[1], data2, numericConstants[4], data2.length);
		} catch (Exception e) {}
	} // saveRecord()

	@Override
	public final void commandAction(Command c, Displayable s) {
		if (flag != WordList.flag) {
			int copy = flag;
		}

		// Save deletes the whole store first, which lets saveRecord recreate it and add the
		// padding records again.
		if (c == saveCommand)
		{
			// clear records
			deleteStore(storeName);
			
			if(items.size() <= 0)
			{
				saveRecord(numericConstants[1], "");
			}
			else
			{
				StringBuffer sb = new StringBuffer();
				for(int i = numericConstants[4]; i < items.size(); i++)
				{
					String item = (String)items.elementAt(i);
					// Each word gets a trailing "-", so "cat" and "dog" give "cat-dog-"; a word
					// that contains "-" splits into pieces on reload.
					sb.append(item + "-");
				}
				
				saveRecord(numericConstants[1], sb.toString());
			}
			
			// After saving, the main screen is shown and trackingEvent is passed to
			// Settings2.apply.
			Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
			Settings2.apply(trackingEvent);
		}
		
		if(c == addCommand)
		{
			// Each add builds a fresh form with one text field; confirm and cancel come back to
			// this listener.
			addForm = new Form(addFormTitle);
			
			inputField = new TextField(addFieldLabel, null, numericConstants[5], numericConstants[4]);
			
			addForm.append(inputField);
			
			addForm.addCommand(confirmCommand);
			addForm.addCommand(cancelCommand);
			
			addForm.setCommandListener(this);
			
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}
		
		if(c == removeCommand)
		{
			// getSelectedIndex gives -1 when nothing is selected, and then nothing happens.
			int idx = choices.getSelectedIndex();
			if(idx < 0)
			{
				return;
			}
			
			String item = choices.getString(idx);
			
			// Only the first word equal to the selection is removed, so duplicates go one at a
			// time.
			for(int i = numericConstants[4]; i < items.size(); i++)
			{
				String curItem = (String)items.elementAt(i);
				if(item.equals(curItem))
				{
					items.removeElementAt(i);
					refreshView();
					return;
				}
			}
			return;
		}
		
		if(c == cancelCommand)
		{
			refreshView();
		}
		
		if(c == confirmCommand)
		{
			// Empty text is dropped, but duplicates are allowed.
			String item = inputField.getString();
			
			//avoid adding an empty row
			if(!item.equals(""))
				items.addElement(item);
			
			refreshView();
		}
	} // commandAction()

	public final void refreshView()
	{
		if (flag != WordList.flag) {
			int copy = flag;
		}
		
		// The empty-list form has no ChoiceGroup and no remove command.
		if(items.size() <= 0) // show empty list
		{
			listForm = new Form(listFormTitle);
			listForm.append(emptyListText);
			listForm.addCommand(saveCommand);
			listForm.addCommand(addCommand);
			listForm.setCommandListener(this);
			
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
		}
		else
		{
			// load icon
			try
			{
				// If the image fails to load, icon keeps its earlier value, null at first, and the
				// entries show as text only.
				icon = Image.createImage(iconPath);
			}
			catch (Exception e)
			{}
			
			listForm = new Form(listFormTitle);
			
			// create choices
			choices = new ChoiceGroup(null, numericConstants[1]);
			
			for(int i = numericConstants[4]; i < items.size(); i++)
			{
				String item = (String)items.elementAt(i);
				choices.append(item, icon);
			}
			
			listForm.append(choices);
			
			listForm.addCommand(saveCommand);
			listForm.addCommand(addCommand);
			listForm.addCommand(removeCommand);
			listForm.setCommandListener(this);
			
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
		}
	}

	private static void loadItems() {
		if (flag != WordList.flag) { int copy = flag; }
		String data = readRecord(numericConstants[1], defaultValue);
		// An unreadable store and a stored value equal to defaultValue both leave the list
		// unchanged.
		if (data.equals(defaultValue)) return;
		String delimiter = "-";
		Vector<String> parts = new Vector<String>();
		String input = data;
		String sep = delimiter;
		// A trailing separator is added so that the last piece is also ended by "-" and gets
		// captured.
		if (!input.endsWith(sep))
			input = input + sep;
		int sepLen = sep.length();
		int startIndex = numericConstants[4];
		int end = input.indexOf(sep);
		// Each piece runs from startIndex up to the next "-"; starting at 0, "cat-dog-" yields
		// "cat" then "dog".
		while (end != numericConstants[6]) {
			parts.addElement(input.substring(startIndex, end));
			startIndex = end + sepLen;
			end = input.indexOf(sep, startIndex);
		}
		String[] arr = new String[parts.size()];
		parts.copyInto(arr);
		for (int i = numericConstants[4]; i < arr.length; i++)
			items.addElement(arr[i]);
	}

}
