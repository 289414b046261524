package game14;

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

// ═══════════════════════════════════════════════════════════════════════════
// [Class] ItemListScreen — Item list manager with add/remove/save
// Items are stored as one "-"-separated string under storageName.
// ═══════════════════════════════════════════════════════════════════════════

public final class ItemListScreen implements CommandListener
{
    private Image   icon;
    private Form    mainForm;
    private static int[] numericConstants;
    private static String storageName;
    private static String defaultValue;
    private static String encodedConstants;
    private Form    editForm;
    private static String editTitle;
    private static String removeLabel;
    private Command cancelCommand;
    private static int opaqueCounter;
    private static String exitEvent;
    private static String listTitle;
    private static String iconPath;
    private static String saveLabel;
    private Command removeCommand;
    private static Vector items;
    private static String cancelLabel;
    private TextField nameField;
    private Command saveCommand;
    private ChoiceGroup itemChoices;
    private static String nameLabel;
    private Command addCommand;
    private static String addLabel;
    private Command confirmCommand;
    private static ItemListScreen instance;

    static
    {
        initStrings();
        initConstants();
        items = new Vector();
        instance = new ItemListScreen();
    }

    public ItemListScreen()
    {
        loadItems();
        saveCommand = new Command(saveLabel,
                numericConstants[0], numericConstants[1]);
        addCommand = new Command(addLabel,
                numericConstants[1], numericConstants[1]);
        removeCommand = new Command(removeLabel,
                numericConstants[1], numericConstants[2]);
        confirmCommand = new Command("",
                numericConstants[3], numericConstants[1]);
        cancelCommand = new Command(cancelLabel,
                numericConstants[0], numericConstants[1]);
    }

    public static ItemListScreen getInstance()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (instance == null)
        {
            instance = new ItemListScreen();
        }
        return instance;
    }

    private static void saveItems(int value, String text)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        RMS.writeString(storageName, text);
    }

    private static void initConstants()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++)
        {
            numericConstants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static void deleteStore(String name)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        try
        {
            RecordStore.oeleteRecordStore(name);
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    private static String decryptString(byte[] bytes)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        int len = bytes.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++)
        {
            buf[i] = (byte) ((((bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++)
        {
            hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (hash != expected) return "";
        try
        {
            return new String(buf, 0, len, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public static boolean contains(String name)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        return items.contains(ImageDecoder.normalizeName(name));
    }

    private static void loadItems()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        String data = readStored(numericConstants[1],
                defaultValue);
        if (!data.equals(defaultValue))
        {
            String delimiter = "-";
            Vector tempItems = new Vector();
            if (!data.endsWith(delimiter))
            {
                data = data + delimiter;
            }
            int startIndex = numericConstants[4];
            for (int endIndex = data.indexOf(delimiter); !(
                    endIndex == numericConstants[6]); endIndex = data.indexOf(
                    delimiter, startIndex))
            {
                String entry = data.substring(startIndex, endIndex);
                tempItems.addElement(entry);
                startIndex = endIndex + delimiter.length();
            }
            String[] arr = new String[tempItems.size()];
            tempItems.copyInto(arr);
            for (int i = numericConstants[4]; i < arr.length; i++)
            {
                items.addElement(arr[i].replace('\u0001', '-'));
            }
        }
    }

    public final void showList()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (items.size() <= 0)
        {
            mainForm = new Form(listTitle);
            mainForm.addCommand(saveCommand);
            mainForm.addCommand(addCommand);
            mainForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance)
                    .setCurrent(mainForm);
        }
        else
        {
            try
            {
                icon = Image.createImage(iconPath);
            }
            catch (Exception e)
            {
            }
            mainForm = new Form(listTitle);
            itemChoices = new ChoiceGroup(null,
                    numericConstants[1]);
            for (int i = numericConstants[4];
                    i < items.size(); i++)
            {
                String item = (String) items.elementAt(i);
                itemChoices.append(item, icon);
            }
            mainForm.append(itemChoices);
            mainForm.addCommand(saveCommand);
            mainForm.addCommand(addCommand);
            mainForm.addCommand(removeCommand);
            mainForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance)
                    .setCurrent(mainForm);
        }
    }

    private static String readStored(int value, String fallback)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        String result;
        if ((result = RMS.readString(storageName)) == null) return fallback;
        else return result;
    }

    @Override
    public final void commandAction(Command command,
            Displayable screen)
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        if (command == saveCommand)
        {
            deleteStore(storageName);
            if (items.size() <= 0)
            {
                saveItems(numericConstants[1], "");
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                for (int i = numericConstants[4];
                        i < items.size(); i++)
                {
                    String entry = (String) items.elementAt(i);
                    sb.append(entry.replace('-', '\u0001') + "-");
                }
                saveItems(numericConstants[1],
                        sb.toString());
            }
            Display.getDisplay(GameMidlet.instance)
                    .setCurrent(GridCanvas.instance);
            GameLoop.log(exitEvent);
        }
        if (command == addCommand)
        {
            editForm = new Form(editTitle);
            nameField = new TextField(nameLabel, null,
                    numericConstants[5],
                    numericConstants[4]);
            editForm.append(nameField);
            editForm.addCommand(confirmCommand);
            editForm.addCommand(cancelCommand);
            editForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance)
                    .setCurrent(editForm);
        }
        if (command == removeCommand)
        {
            int selectedIndex = itemChoices.getSelectedIndex();
            if (selectedIndex < 0) return;
            String selectedItem = itemChoices.getString(
                    selectedIndex);
            for (int i = numericConstants[4];
                    i < items.size(); i++)
            {
                String item = (String) items.elementAt(i);
                if (selectedItem.equals(item))
                {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
        else if (command == cancelCommand)
        {
            showList();
        }
        if (command == confirmCommand)
        {
            String text = nameField.getString();
            if (!text.equals(""))
            {
                items.addElement(text);
            }
            showList();
        }
    }

    private static void initStrings()
    {
        if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
        saveLabel = decryptString(
                new byte[]
                {
                    (byte) 0x73, (byte) 0x00, (byte) 0xFF,
                        (byte) 0x73,
                    (byte) 0xAF, (byte) 0x10
                }
        );
        addLabel = decryptString(new byte[] {});
        removeLabel = decryptString(new byte[] {});
        cancelLabel = decryptString(new byte[] {});
        listTitle = decryptString(new byte[] {});
        iconPath = decryptString(new byte[] {});
        storageName = decryptString(new byte[] {});
        exitEvent = decryptString(new byte[] {});
        editTitle = decryptString(new byte[] {});
        nameLabel = decryptString(new byte[] {});
        defaultValue = decryptString(new byte[] {});
        encodedConstants = decryptString(new byte[] {});
    }
}
