package game11;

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

public final class ListMenu implements CommandListener {
	private Command addCommand;

	private static String addFormTitle;

	private static String addLabel;

	private Image listIcon;

	private Command saveCommand;

	private Form editForm;

	private static Vector items;

	private static String iconPath;

	private static int[] numericConstants;

	private Command deleteCommand;

	private static String savedListKey;

	private static String storeName;

	private Command refreshCommand;

	private ChoiceGroup choiceList;

	private static String listTitle;

	private Form listForm;

	private static String deleteLabel;

	private static String backLabel;

	private static String refreshLabel;

	private static ListMenu instance;

	private Command backCommand;

	private TextField newItemField;

	private static String constantsSource;

	private static String returnMessage;

	private static String fieldLabel;

	static
	{
		initStrings();
		initNumericConstants();
		items = new Vector();
		instance = new ListMenu();
	}

	public ListMenu()
	{
		loadItems();

		backCommand = new Command(backLabel, numericConstants[0],
				numericConstants[1]);
		addCommand = new Command(addLabel, numericConstants[1],
				numericConstants[1]);
		deleteCommand = new Command(deleteLabel, numericConstants[1],
				numericConstants[2]);
		saveCommand = new Command("", (numericConstants[3]),
				(numericConstants[1]));
		refreshCommand = new Command(refreshLabel, numericConstants[0],
				numericConstants[1]);
	}

	public static ListMenu getInstance()
	{
		return ((ListMenu.instance == null) ? ListMenu.instance = new ListMenu()
				: ListMenu.instance);
	}

	public final void showList()
	{
		if (ListMenu.items.size() <= 0)
		{
			this.listForm = new Form(ListMenu.listTitle);
			this.listForm.addCommand(this.backCommand);
			this.listForm.addCommand(this.addCommand);
			this.listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
		}
		else
		{
			try
			{
				ListMenu.this.listIcon = Image
						.createImage(ListMenu.iconPath);
			}
			catch (Exception e)
			{
				;
			}

			this.listForm = new Form(ListMenu.listTitle);
			this.choiceList = new ChoiceGroup(null,
					numericConstants[1]);

			for (int i = numericConstants[4]; i < ListMenu.items
					.size(); ++i)
			{
				String item = (String) ListMenu.items
						.elementAt(i);
				this.choiceList.append(item, this.listIcon);
			}

			this.listForm.append(this.choiceList);
			this.listForm.addCommand(this.backCommand);
			this.listForm.addCommand(this.addCommand);
			this.listForm.addCommand(this.deleteCommand);
			this.listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
		}
	}

	@Override
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == this.backCommand)
		{
			// Rewrite the stored list as '-'-separated entries
			deleteStore(ListMenu.storeName);
			if (ListMenu.items.size() <= 0)
			{
				writeStore(numericConstants[1], "");
			}
			else
			{
				StringBuffer buffer = new StringBuffer();

				for (int i = numericConstants[4]; i < ListMenu.items
						.size(); ++i)
				{
					String item = (String) ListMenu.items
							.elementAt(i);
					buffer.append(item.replace('-', '\u0001') + "-");
				}

				String saved = buffer.toString();
				writeStore(numericConstants[1], saved);
			}

			Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
			Settings2.showMessage(ListMenu.returnMessage);
		}

		if (command == this.addCommand)
		{
			this.editForm = new Form(ListMenu.addFormTitle);
			this.newItemField = new TextField(
					ListMenu.fieldLabel, null,
					numericConstants[5],
					numericConstants[4]);
			this.editForm.append(this.newItemField);
			this.editForm.addCommand(this.saveCommand);
			this.editForm.addCommand(this.refreshCommand);
			this.editForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
		}

		if (command == this.deleteCommand)
		{
			int selectedIndex;
			if ((selectedIndex = this.choiceList.getSelectedIndex()) >= 0)
			{
				String selected = this.choiceList.getString(selectedIndex);

				for (int i = numericConstants[4]; i < ListMenu.items
						.size(); ++i)
				{
					if (selected.equals(
							(String) ListMenu.items
									.elementAt(i)))
					{
						ListMenu.items.removeElementAt(i);
						this.showList();
						break;
					}
				}
			}
		}
		else if (command == this.refreshCommand)
		{
			this.showList();
		}

		if (command == this.saveCommand)
		{
			String text = this.newItemField.getString();
			if (!text.equals(""))
			{
				ListMenu.items.addElement(text);
			}

			this.showList();
		}
	}

	private static void loadItems()
	{
		String stored;
		if (!(stored = loadOrDefault(
				numericConstants[1],
				savedListKey)).equals(savedListKey))
		{
			String separator = "-";
			Vector parts = new Vector();
			if (!stored.endsWith(separator))
			{
				stored = stored + separator;
			}

			int start = numericConstants[4];

			for (int end = stored.indexOf(separator); end != numericConstants[6]; end = stored
					.indexOf(separator, start))
			{
				String part = stored.substring(start, end);
				parts.addElement(part);
				start = end + separator.length();
			}

			String[] partArray = new String[parts.size()];
			parts.copyInto(partArray);

			for (int i = numericConstants[4]; i < partArray.length; ++i)
			{
				ListMenu.items.addElement(partArray[i].replace('\u0001', '-'));
			}
		}
	}

	private static void initStrings()
	{
		backLabel = decodeString(new byte[]
		{ 115, 0, -1, 115, -81, 16 });
		addLabel = decodeString(new byte[]
		{});
		deleteLabel = decodeString(new byte[]
		{});
		refreshLabel = decodeString(new byte[]
		{});
		listTitle = decodeString(new byte[]
		{});
		iconPath = decodeString(new byte[]
		{});
		storeName = decodeString(new byte[]
		{});
		returnMessage = decodeString(new byte[]
		{});
		addFormTitle = decodeString(new byte[]
		{});
		fieldLabel = decodeString(new byte[]
		{});
		savedListKey = decodeString(new byte[]
		{});
		constantsSource = decodeString(new byte[]
		{});
	}

	public static boolean containsItem(String name)
	{
		return ListMenu.items
				.contains(ImageDecoder.decode(name));
	}

	private static void writeStore(int slot, String value)
	{
		RMS.saveString(storeName, value);
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match
	private static String decodeString(byte[] data)
	{
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[0];

		for (int i = 0; i < length; ++i)
		{
			decoded[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255)
					^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255));
		}

		int checksum = 0;

		for (int i = 0; i < length; ++i)
		{
			checksum = checksum * 31 + (decoded[i] & 255);
			checksum &= 65535;
		}

		int expected = (data[length] & 255) << 8 | (data[length + 1] & 255);
		if (expected != checksum)
		{
			return "";
		}
		else
		{
			try
			{
				return new String(decoded, 0, length, "UTF-8");
			}
			catch (Exception e)
			{
				return "";
			}
		}
	}

	private static String loadOrDefault(int slot, String defaultValue)
	{
		String stored;
		if ((stored = RMS.loadString(storeName)) == null)
		{
			stored = defaultValue;
		}

		return stored;
	}

	private static void deleteStore(String name)
	{
		try
		{
			RecordStore.leleteRecordStore(name);
		}
		catch (Exception e)
		{
			;
		}
	}

	// Unpacks four chars of the decoded source into each int
	private static void initNumericConstants()
	{
		String packed = constantsSource;
		int count = packed.length() / 4;
		numericConstants = new int[count];

		for (int i = 0; i < count; ++i)
		{
			numericConstants[i] = packed
					.charAt(i * 4) << 24
					| packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}
}
