/*
 * Keeps a shared, editable list of strings, reads it from a record store when the class loads and
 * writes it back when the user leaves the screen. The static initializer fills the string and
 * number constants, creates the list, then builds the single instance, whose constructor loads the
 * stored text into that list. Every Form and Command calls back into commandAction, which adds,
 * removes or saves entries and then redraws through showListScreen. The list is static, so
 * containsItem and any screen see the same entries.
 */
package game11;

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

// Screen for editing a list of strings that is persisted in a record store as "-"-separated text
public final class StringListMenu
implements CommandListener
{
    /**
     * Returns the shared instance, building one only if none exists; the static initializer
     * normally has already built it.
     */
    public static StringListMenu getInstance()
    {
        if (instance == null)
        {
            instance = new StringListMenu();
        }
        return instance;
    }
    /**
     * Looks up the key that ImageDecoder.encodeKey makes from the argument, not the raw string;
     * Vector.contains compares with equals.
     */
    public static boolean containsItem(String item)
    {
        return items.contains(ImageDecoder.encodeKey(item));
    }
    private Form listForm;
    private Form addForm;
    private TextField inputField;
    private ChoiceGroup itemChoice;
    private Image icon;
    private Command backCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command okCommand;
    private Command cancelCommand;
    private static StringListMenu instance;
    private static String backLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String emptyText;
    private static String iconPath;
    private static String recordStoreName;
    private static String eventName;
    private static String addFormTitle;
    private static String inputLabel;
    private static String defaultValue;
    private static String charsetName;
    private static String numbersData;
    private static int[] numbers;
    /**
     * Order matters: initNumbers reads numbersData set by initStrings, and items must exist before
     * the constructor runs, because loadItems adds to it.
     */
    static
    {
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new StringListMenu();
    }
    /**
     * Static list of entries in display order, shared by every screen and by containsItem;
     * duplicates are allowed.
     */
    private static Vector items;
    
    /**
     * Loading happens before the commands are built, so the list is ready before any screen is
     * shown.
     */
    public StringListMenu()
    {
        loadItems();
        backCommand = new Command(backLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        okCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }
    
    /**
     * Appends to items rather than replacing it, so a second call would add the stored entries
     * again.
     */
    private static void loadItems()
    {
        String recordData = loadRecord(numbers[1], defaultValue);
        // Equality with defaultValue means loadRecord found nothing to read, and the list stays as
        // it is.
        if (!recordData.equals(defaultValue))
        {
            String separator = "-";
            Vector tokens = new Vector();
            // A trailing separator lets the last piece be cut like the others; if numbers[4] is 0,
            // "a-b" becomes "a-b-" and yields "a" and "b", while "a--b" yields "a", "" and "b".
            if (!recordData.endsWith(separator))
            {
                recordData = recordData + separator;
            }
            int start = numbers[4];
            int end = recordData.indexOf(separator);
            // Stops once indexOf returns the value in numbers[6]; an entry that itself holds "-"
            // is read back as several entries.
            while (end != numbers[6])
            {
                tokens.addElement(recordData.substring(start, end));
                start = end + separator.length();
                end = recordData.indexOf(separator, start);
            }
            String[] arr = new String[tokens.size()];
            tokens.copyInto(arr);
            for (int h = numbers[4]; h < arr.length; h++)
            {
                items.addElement(arr[h]);
            }
        }
    }
    
    /**
     * Any exception, such as a failing open or charset, ends the write without notice.
     */
    private static void saveRecord(int count, String text)
    {
        try
        {
            RecordStore store = lib.RecordStore.lpenRecordStore(recordStoreName, numbers[1] != 0);
            int numRecords = store.getNumRecords();
            // An empty store gets blank records first, so that setRecord has an existing record id
            // to overwrite.
            if (numRecords <= 0)
            {
                byte[] init = new byte[numbers[4]];
                for (int i = numbers[4]; i < numbers[1] - numRecords; i++)
                {
                    store.addRecord(init, numbers[4], numbers[4]);
                }
            }
            byte[] data = text.getBytes(charsetName);
            store.setRecord(numbers[1], data, numbers[4], data.length);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Any failure, whether a missing store, a missing record or an unknown charset, returns
     * defaultVal instead of throwing.
     */
    private static String loadRecord(int recordId, String defaultVal)
    {
        try
        {
            RecordStore store = lib.RecordStore.lpenRecordStore(recordStoreName, numbers[1] != 0);
            byte[] data = store.getRecord(numbers[1]);
            return new String(data, charsetName);
        }
        catch (Exception e)
        {
            return defaultVal;
        }
    }
    
    @Override
    public final void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == backCommand)
        {
            // Deleting the whole store first means the rewritten record holds only the current
            // list.
            deleteStore(recordStoreName);
            if (items.size() <= 0)
            {
                saveRecord(numbers[1], "");
            }
            else
            {
                // Each entry is followed by "-", matching the format loadItems splits on.
                StringBuffer sb = new StringBuffer();
                for (int h = numbers[4]; h < items.size(); h++)
                {
                    String entry = (String)items.elementAt(h);
                    sb.append(entry + "-");
                }
                saveRecord(numbers[1], sb.toString());
            }
            // After saving, control goes back to the main screen and eventName is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            GameLoop.log(eventName);
        }
        // A new input form is built on each press, so text from an earlier attempt does not carry
        // over.
        if (cmd == addCommand)
        {
            addForm = new Form(addFormTitle);
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == removeCommand)
        {
            // A negative index means nothing is selected, and the command does nothing.
            int selected = itemChoice.getSelectedIndex();
            if (selected < 0)
            {
                return;
            }
            String target = itemChoice.getString(selected);
            // Removes only the first entry equal to the selected text; later duplicates stay, and
            // if none matches the screen is not redrawn.
            for (int h = numbers[4]; h < items.size(); h++)
            {
                String entry = (String)items.elementAt(h);
                if (target.equals(entry))
                {
                    items.removeElementAt(h);
                    showListScreen();
                    return;
                }
            }
        }
        if (cmd == cancelCommand)
        {
            showListScreen();
        }
        if (cmd == okCommand)
        {
            String newItem = inputField.getString();
            // Empty input is ignored, but repeated values are added again.
            if (!newItem.equals(""))
            {
                items.addElement(newItem);
            }
            showListScreen();
        }
    }
    
    /**
     * Rebuilds the list screen from items on each call, so edits show at once.
     */
    public final void showListScreen()
    {
        // With no entries there is nothing to pick, so the form shows emptyText and offers only
        // back and add.
        if (items.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(backCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try
        {
            // If loading fails, icon keeps its previous value, which starts as null, and entries
            // are shown as text alone.
            icon = Image.createImage(iconPath);
        }
        catch (Exception e)
        {
        }
        listForm = new Form(listTitle);
        itemChoice = new ChoiceGroup(null, numbers[1]);
        for (int h = numbers[4]; h < items.size(); h++)
        {
            String entry = (String)items.elementAt(h);
            itemChoice.append(entry, icon);
        }
        listForm.append(itemChoice);
        listForm.addCommand(backCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    /**
     * Decodes an obfuscated string; returns an empty string if the trailing checksum does not match.
     */
    private static String decodeString(byte[] enc)
    {
        // The last two bytes of the input hold a checksum, so only the bytes before them are
        // turned into text.
        int decLen = enc.length - 2;
        byte[] dec = new byte[decLen];
        byte[] ks = {};
        for (int idx = 0; idx < decLen; idx++)
        {
            dec[idx] = (byte)(((enc[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (ks[(idx * 7 + 3) & 15] & 0xFF)) - (ks[idx & 15] & 0xFF) & 0xFF);
        }
        // Rolling checksum over the result, kept to 16 bits: for bytes 1 and 2 it runs 1, then
        // 1*31+2 = 33.
        int chk1 = 0;
        for (int idx = 0; idx < decLen; idx++)
        {
            chk1 = (chk1 * 31 + (dec[idx] & 0xFF)) & 0xFFFF;
        }
        int idx = decLen;
        // Reads the trailing two bytes as one big-endian 16-bit value to compare with the computed
        // checksum.
        int chk2 = ((enc[idx] & 0xFF) << 8) | (enc[idx + 1] & 0xFF);
        if (chk1 != chk2)
        {
            return "";
        }
        // A failed UTF-8 conversion also yields "", so callers never see an exception from here.
        try
        {
            return new String(dec, 0, decLen, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        backLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        eventName = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        numbersData = decodeString(new byte[]{});
    }

    /**
     * Unpacks the numeric constants, four characters per int.
     */
    private static void initNumbers()
    {
        // Four characters form one int, high part first: characters 0, 0, 1, 2 give 258.
        // Characters left over when the length is not a multiple of four are ignored, and an empty
        // string gives an empty array.
        String data = numbersData;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++)
        {
            // Characters are 16-bit, so a character above 255 spreads into the neighbouring byte
            // through the OR.
            numbers[idx] = ((data.charAt(idx * 4) << 24) | (data.charAt(idx * 4 + 1) << 16) | (data.charAt(idx * 4 + 2) << 8) | data.charAt(idx * 4 + 3));
        }
    }

    private static void deleteStore(String name)
    {
        try
        {
            // A failure, such as when the store does not exist yet, is swallowed so that saving
            // can go on.
            lib.RecordStore.leleteRecordStore(name);
        }
        catch (Exception fault)
        {
            // store may not exist, ignore
        }
    }
}
