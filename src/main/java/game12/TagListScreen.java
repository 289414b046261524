package game12;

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

public final class TagListScreen implements CommandListener
{
	private Form listForm;
	private Image icon;
	private ChoiceGroup itemChoices;
	private static Vector items;
	private static TagListScreen instance;
	private Command addCommand, deleteCommand, backCommand;
	private Command saveCommand, okCommand;
	private Form addForm;
	private TextField itemField;
	public TagListScreen()
	{
		loadItems();
		saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
		addCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
		deleteCommand = new Command(deleteLabel, numericConstants[1], numericConstants[2]);
		okCommand = new Command("", numericConstants[3], numericConstants[1]);
		backCommand = new Command(backLabel, numericConstants[0], numericConstants[1]);
	}
	static
	{
		initStrings();
		initNumbers();
		items = new Vector();
		instance = new TagListScreen();
	}
	public final void refreshList()
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		if (items.size() <= 0)
		{
			listForm = new Form(listTitle);
			listForm.addCommand(saveCommand);
			listForm.addCommand(addCommand);
			listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
			return;
		}
		try
		{
			icon = Image.createImage(iconPath);
		}
		catch (Exception e)
		{
		}
		listForm = new Form(listTitle);
		itemChoices = new ChoiceGroup(null, numericConstants[1]);
		for (int i = numericConstants[4]; i < items.size(); i++)
		{
			String s = (String) items.elementAt(i);
			itemChoices.append(s, icon);
		}
		listForm.append(itemChoices);
		listForm.addCommand(saveCommand);
		listForm.addCommand(addCommand);
		listForm.addCommand(deleteCommand);
		listForm.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
	}
	private static int guardFlag;
	private static int[] numericConstants;
	@Override
	public final void commandAction(Command c, Displayable d)
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		if (c == saveCommand)
		{
			deleteRecordStore(recordStoreName);
			if (items.size() <= 0)
				saveRecord(numericConstants[1], "");
			else
			{
				StringBuffer sb = new StringBuffer();
				for (int i = numericConstants[4]; i < items.size(); i++)
				{
					String s = (String) items.elementAt(i);
					sb.append(s.replace('-', '\u0001') + "-");
				}
				saveRecord(numericConstants[1], sb.toString());
			}
			Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
			Settings2.rowCounts(targetName);
		}
		if (c == addCommand)
		{
			addForm = new Form(addTitle);
			itemField = new TextField(itemLabel, null, numericConstants[5], numericConstants[4]);
			addForm.append(itemField);
			addForm.addCommand(okCommand);
			addForm.addCommand(backCommand);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
		}
		if (c == deleteCommand)
		{
			int i = itemChoices.getSelectedIndex();
			if (i < 0) return;
			String s = itemChoices.getString(i);
			for (i = numericConstants[4]; i < items.size(); i++)
			{
				String t = (String) items.elementAt(i);
				if (s.equals(t))
				{
					items.removeElementAt(i);
					refreshList();
					return;
				}
			}
		}
		if (c == backCommand)
			refreshList();
		if (c == okCommand)
		{
			String s;
			if (!(s = itemField.getString()).equals(""))
				items.addElement(s);
			refreshList();
		}
	}
	public static TagListScreen getInstance()
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		if (instance == null)
			instance = new TagListScreen();
		return instance;
	}
	public static boolean containsItem(String text)
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		return items.contains(ImageDecoder.decode(text));
	}
	private static String recordStoreName, addTitle, itemLabel, defaultRecord;
	private static String targetName;
	private static String iconPath;
	// Splits the stored record on '-' into the item list.
	private static void loadItems()
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		String record;
		if (!(record = loadRecord(numericConstants[1], defaultRecord)).equals(defaultRecord))
		{
			String separator = "-";
			Vector v = new Vector();
			String text = record;
			String separator2 = separator;
			int n = numericConstants[4];
			if (!text.endsWith(separator2))
				text = text + separator2;
			int x = text.indexOf(separator);
			while (x != numericConstants[6])
			{
				v.addElement(text.substring(n, x));
				n = x + separator2.length();
				x = text.indexOf(separator2, n);
			}
			String output[] = new String[v.size()];
			v.copyInto(output);
			for (int i = numericConstants[4]; i < output.length; i++)
				items.addElement(output[i].replace('\u0001', '-'));
		}
	}
	private static void saveRecord(int i, String data)
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		RMS.write(recordStoreName, data);
	}
	private static void deleteRecordStore(String rs)
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		try
		{
			RecordStore.meleteRecordStore(rs);
		}
		catch (Exception e)
		{
		}
	}
	private static String loadRecord(int which, String def)
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		String result = RMS.read(recordStoreName);
		return result != null ? result : def;
	}
	// Packs every four chars of the source string into one int.
	private static void initNumbers()
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		final String src = numbersSource;
		int count = src.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; i++)
		{
			char c0 = src.charAt(i * 4);
			char c1 = src.charAt(i * 4 + 1);
			char c2 = src.charAt(i * 4 + 2);
			char c3 = src.charAt(i * 4 + 3);
			numericConstants[i] = ((int) c0 << 24) | ((int) c1 << 16) | ((int) c2 << 8) | ((int) c3);
		}
	}
	private static String numbersSource;
	private static String saveLabel, addLabel, deleteLabel, backLabel, listTitle;
	private static void initStrings()
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		saveLabel = decodeBytes(new byte[]{});
		addLabel = decodeBytes(new byte[]{});
		deleteLabel = decodeBytes(new byte[]{});
		backLabel = decodeBytes(new byte[]{});
		listTitle = decodeBytes(new byte[]{});
		iconPath = decodeBytes(new byte[]{});
		recordStoreName = decodeBytes(new byte[]{});
		targetName = decodeBytes(new byte[]{});
		addTitle = decodeBytes(new byte[]{});
		itemLabel = decodeBytes(new byte[]{});
		defaultRecord = decodeBytes(new byte[]{});
		numbersSource = decodeBytes(new byte[]{});
	}
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeBytes(byte data[])
	{
		if (guardFlag != guardFlag) guardFlag = guardFlag;
		final int len = data.length - 2;
		byte result[] = new byte[len];
		byte key[] = (byte[]) new byte[]{};
		for (int i = 0; i < len; i++)
		{
			int encByte = data[i] & 0xFF;
			int pattern = (i * 13) & 0xFF;
			int keyByte = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int xorResult = encByte ^ pattern ^ keyByte;
			int offset = (i & 0x0F);
			int keyOffset = key[offset] & 0xFF;
			result[i] = (byte) ((xorResult - keyOffset) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++)
			checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
			return "";
		try
		{
			return new String(result, 0, len, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
