package game8;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class NameListMenu implements CommandListener
{
	private javax.microedition.lcdui.Image icon;
	private Form form;
	
	private static int[] numericTable;
	private static String storeKey;
	private static String defaultNames;
	private static String numericTableSource;
	
	private TextField nameField;
	private Command cancelCommand;
	private Command confirmCommand;
	
	private static int guardValue;
	
	private static String nextScreenKey;
	private static String listTitle;
	private static String iconPath;
	private static String saveLabel;
	private Form inputForm;
	private static String inputTitle;
	private static String deleteLabel;
	private static String fieldLabel;
	
	private Command deleteCommand;
	
	private ChoiceGroup choices;
	private Command saveCommand;
	private Command addCommand;
	
	private static NameListMenu instance = null;

	private static Vector names = new Vector();
	private static String cancelLabel;
	private static String addLabel;

	public static NameListMenu getInstance()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (instance == null)
		{
			instance = new NameListMenu();
		}
		return instance;
	}

    private static void storeValue(int flag, String value)
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		RMS.put(storeKey, value);
	}

	private static void initNumbers() {
		if (guardValue != guardValue) { int ignored = guardValue; }
		String encoded = numericTableSource;
		int count = encoded.length() / 4;
		numericTable = new int[ count ];
		for (int i = 0; i < count; i++) {
			numericTable[i] = encoded.charAt(i*4) << 24 | encoded.charAt(i*4+1) << 16 | encoded.charAt(i*4+2) << 8 | encoded.charAt(i*4+3);
		}
	}

	private static void deleteRecordStore(String name) {
		if (guardValue != guardValue) { int ignored = guardValue; }
		try
		{
			RecordStore.ieleteRecordStore(name);
		}
		catch (Exception e) {}
	}

	private static String decodeString(byte[] encoded) {
		if (guardValue != guardValue) { int ignored = guardValue; }
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = {};
        
		int i;
		for (i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			int k = (i * 13) & 0xFF;
			int m = key[(7 * i + 3) & 0x0F] & 0xFF;
			b ^= k ^ m;
			int n = key[i & 0x0F] & 0xFF;
			b = (b - n) & 0xFF;
			data[i] = (byte) b;
		}

		int ck = 0;
		for (i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			ck = (ck * 31 + b) & 0xFFFF;
		}

		// Extract stored checksum
		int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (ck != stored) {
			return "";
		}

		// Convert valid bytes to a UTF-8 string
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean containsName(String input)
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		String normalized = ImageDecoder.normalize(input);
		return names.contains(normalized);
	}

	private static void loadNames()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		String stored = loadValue(numericTable[1], defaultNames);
		if (stored.equals(defaultNames)) {
			return;
		}
		String delimiter = "-";
		Vector buffer = new Vector();
		if (!stored.endsWith(delimiter))
		{
			stored = stored + delimiter;
		}
		int startIndex = numericTable[4];
		int delimIndex = stored.indexOf(delimiter);
		while (delimIndex != numericTable[6])
		{
			String part = stored.substring(startIndex, delimIndex);
			buffer.addElement(part);
			startIndex = delimIndex + delimiter.length();
			delimIndex = stored.indexOf(delimiter, startIndex);
		}
		String[] result = new String[buffer.size()];
		buffer.copyInto(result);
		for (int i = numericTable[4]; i < result.length; ++i)
		{
			names.addElement(result[i].replace('\u0001', '-'));
		}
	}

	public final void showList()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (names.size() <= 0)
		{
			form = new Form(listTitle);
			form.addCommand(saveCommand);
			form.addCommand(addCommand);
			form.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(form);
			return;
		}
		try
		{
			icon = javax.microedition.lcdui.Image.createImage(iconPath);
		}
		catch (Exception e) {}
		form = new Form(listTitle);
		choices = new ChoiceGroup(null, numericTable[1]);
		for (int i = numericTable[4]; i < names.size(); ++i)
		{
			String label = (String)names.elementAt(i);
			choices.append(label, icon);
		}
		form.append(choices);
		form.addCommand(saveCommand);
		form.addCommand(addCommand);
		form.addCommand(deleteCommand);
		form.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(form);
	}

	private static String loadValue(int flag, String defaultValue)
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		String result = RMS.get(storeKey);
		if (result == null)
		{
			return defaultValue;
		}
		return result;
	}

	@Override
	public final void commandAction(Command cmd, Displayable displayable)
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (cmd == saveCommand) {
			deleteRecordStore(storeKey);
			if (names.size() <= 0)
			{
				storeValue(numericTable[1], "");
			}
			else
			{
				String delimiter = "-";
				StringBuffer buffer = new StringBuffer();
				for (int i = numericTable[4]; i < names.size(); ++i)
				{
					String name = (String)names.elementAt(i);
					buffer.append(name.replace('-', '\u0001') + delimiter);
				}
				storeValue(numericTable[1], buffer.toString());
			}
			Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
			Settings2.rowCounts(nextScreenKey);
		}
		if (cmd == addCommand) {
			inputForm = new Form(inputTitle);
			inputForm.append(nameField = new TextField(fieldLabel, null, numericTable[5], numericTable[4]));
			inputForm.addCommand(confirmCommand);
			inputForm.addCommand(cancelCommand);
			inputForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
		}
		if (cmd == deleteCommand) {
			int selected = choices.getSelectedIndex();
			if (selected < 0) {
				return;
			}
			String selectedName = choices.getString(selected);
			for (int idx = numericTable[4]; idx < names.size(); ++idx)
			{
				if (selectedName.equals((String)names.elementAt(idx)))
				{
					names.removeElementAt(idx);
					showList();
					return;
				}
			}
		} else {
			if (cmd == cancelCommand) {
				showList();
			}
			if (cmd == confirmCommand) {
				String newName = nameField.getString();
				if (!newName.equals(""))
				{
					names.addElement(newName);
				}
				showList();
				return;
			}
		}
	}

	private static void initStrings()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		saveLabel = decodeString(new byte[]{(byte) 0x73, (byte) 0x00, (byte) 0xFF,
				(byte) 0x73, (byte) 0xAF, (byte) 0x10});
		addLabel = decodeString(new byte[]{});
		deleteLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{});
		listTitle = decodeString(new byte[]{});
		iconPath = decodeString(new byte[]{});
		storeKey = decodeString(new byte[]{});
		nextScreenKey = decodeString(new byte[]{});
		inputTitle = decodeString(new byte[]{});
		fieldLabel = decodeString(new byte[]{});
		defaultNames = decodeString(new byte[]{});
		numericTableSource = decodeString(new byte[]{});
	}


	static
	{
		initStrings();
		initNumbers();
		instance = new NameListMenu();
	}

	public NameListMenu()
	{
		loadNames();
		saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
		addCommand = new Command(addLabel, numericTable[1], numericTable[1]);
		deleteCommand = new Command(deleteLabel, numericTable[1], numericTable[2]);
		confirmCommand = new Command("", numericTable[3],  numericTable[1]);
		cancelCommand = new Command(cancelLabel, numericTable[0], numericTable[1]);
	}
}
