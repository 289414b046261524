/*
 * Keeps a static list of text entries, shows it on a form with save, add and delete commands, and
 * stores it as one "-"-joined string in a record store. The static initializer has to run in
 * order: initStrings fills the labels and constantsSource, initConstants unpacks the int table
 * from that string, and only then can the shared instance be built. The constructor loads stored
 * entries and creates commands from the table. commandAction updates the static items vector and
 * calls showMenu, which rebuilds the whole form on every call.
 */
package game16;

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

public final class ItemListScreen
implements CommandListener
{
    /**
     * Set by initStrings through decodeString, which gives "" when a checksum does not match or
     * the bytes cannot be decoded.
     */
    private static String saveCommandLabel;
    private static String addCommandLabel;
    private static String deleteCommandLabel;
    private static String backCommandLabel;
    private static String menuTitle;
    private static String emptyMessage;
    private static String iconPath;
    private static String storeName;
    private static String savedMessage;
    private static String addFormTitle;
    private static String inputLabel;
    private static String defaultValue;
    private static String charsetName;
    private static String constantsSource;
    /**
     * Filled by initConstants; indexes 0 to 6 are read elsewhere, so constantsSource must decode
     * to at least 28 characters or the static initializer throws.
     */
    private static int[] constants;

    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command addItemCommand;
    private Command backCommand;
    /**
     * Static and shared by every instance; loadItems only appends, so each construction adds the
     * stored entries again.
     */
    private static Vector items;
    private Form menuForm;
    private Form inputForm;
    private TextField inputField;
    private ChoiceGroup itemChoices;
    private Image icon;
    private static ItemListScreen instance;

    /**
     * initConstants reads constantsSource, which initStrings sets, and the constructor reads
     * constants, storeName and items, so these four steps cannot be reordered.
     */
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
        saveCommand = new Command(saveCommandLabel, constants[0], constants[1]);
        addCommand = new Command(addCommandLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteCommandLabel, constants[1], constants[2]);
        // Empty label; this command is added only to the input form and confirms the typed entry.
        addItemCommand = new Command("", constants[3], constants[1]);
        backCommand = new Command(backCommandLabel, constants[0], constants[1]);
    }

    /**
     * Writes data over the record numbered constants[1], adding empty records first when the store
     * has none so that record exists; every exception is swallowed, so a failed save shows no
     * error.
     */
    private static void saveRecord(int id, String data)
    {
        try
        {
            RecordStore rs;
            int numRecords;
            rs = lib.RecordStore.qpenRecordStore(storeName, constants[1] != 0);

            numRecords = rs.getNumRecords();
            if (numRecords <= 0)
            {
                byte[] emptyByte = new byte[constants[4]];
                for (int i = constants[4]; i < constants[1] - numRecords; i++)
                {
                    rs.addRecord(emptyByte, constants[4], constants[4]);
                }
            }

            // If charsetName is not a supported encoding this throws and the write is skipped by
            // the catch below.
            byte[] b = data.getBytes(charsetName);
            rs.setRecord(constants[1], b, constants[4], b.length);
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public final void commandAction(Command c, Displayable d)
    {
        if (c == saveCommand)
        {
            // Deleting the store first makes saveRecord see zero records and pad it again, so no
            // old records remain.
            deleteStore(storeName);
            if (items.size() <= 0)
            {
                saveRecord(constants[1], "");
            }
            else
            {
                StringBuffer buf = new StringBuffer();
                for (int i = constants[4]; i < items.size(); i++)
                {
                    String item = (String) items.elementAt(i);
                    // Each entry gets a trailing "-", e.g. ["a","b"] becomes "a-b-"; an entry that
                    // itself contains "-" is read back by loadItems as several entries.
                    buf.append(item + "-");
                }
                saveRecord(constants[1], buf.toString());
            }

            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(savedMessage);
        }

        if (c == addCommand)
        {
            // A new form and field are made on every add, so addItemCommand always reads the field
            // shown last.
            inputForm = new Form(addFormTitle);
            inputField = new TextField(inputLabel, null, constants[5], constants[4]);
            inputForm.append(inputField);
            inputForm.addCommand(addItemCommand);
            inputForm.addCommand(backCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }

        if (c == deleteCommand)
        {
            // MIDP returns -1 here when nothing is selected.
            int selectedIndex = itemChoices.getSelectedIndex();
            if (selectedIndex < 0)
            {
                return;
            }

            // The first entry equal to the selected text is removed, so of two equal entries only
            // one goes.
            String selectedItem = itemChoices.getString(selectedIndex);
            for (int i = constants[4]; i < items.size(); i++)
            {
                if (selectedItem.equals((String) items.elementAt(i)))
                {
                    items.removeElementAt(i);
                    showMenu();
                    return;
                }
            }
        }

        if (c == backCommand)
        {
            showMenu();
        }

        if (c == addItemCommand)
        {
            String newItem = inputField.getString();
            // Empty input adds nothing, but the menu is shown again either way.
            if (!newItem.equals(""))
            {
                items.addElement(newItem);
            }

            showMenu();
        }
    }

    // Reads the stored "-"-separated list and appends its entries to items.
    private static void loadItems()
    {
        // readRecord returns defaultValue on any failure, so a failed read and a stored value
        // equal to defaultValue both leave items unchanged.
        String loaded = readRecord(constants[1], defaultValue);
        if (loaded.equals(defaultValue))
        {
            return;
        }

        String delimiter = "-";
        Vector tokens = new Vector();
        String deliCheck = delimiter;
        // Appending "-" ends the last token too: "a-b" becomes "a-b-" and gives the tokens "a" and
        // "b".
        if (!loaded.endsWith(delimiter))
        {
            loaded = loaded + delimiter;
        }

        int pos = constants[4];
        int next = loaded.indexOf(delimiter);
        // The loop stops when next equals constants[6].
        while (next != constants[6])
        {
            tokens.addElement(loaded.substring(pos, next));
            pos = next + deliCheck.length();
            next = loaded.indexOf(deliCheck, pos);
        }

        String[] parsed = new String[tokens.size()];
        tokens.copyInto(parsed);
        for (int i = constants[4]; i < parsed.length; i++)
        {
            items.addElement(parsed[i]);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded payload.
    private static String decodeString(byte[] encoded)
    {
        // The checksum runs sum = (sum * 31 + byte) mod 65536 over the decoded payload and is
        // compared with the last two bytes read big-endian; for payload {1, 2} it gives 1, then
        // 33, so the trailer must be 0x00 0x21.
        int payloadLen = encoded.length - 2;
        byte[] data = new byte[payloadLen];
        byte[] keyTable = {};

        for (int i = 0; i < payloadLen; i++)
        {
            // Each byte is XORed with the low byte of i * 13 and a table entry at (i * 7 + 3) mod
            // 16, then the entry at i mod 16 is subtracted; the masks keep both lookups within 16
            // entries.
            data[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyTable[(i * 7 + 3) & 0x0F] & 0xFF)) - (keyTable[i & 0x0F] & 0xFF));
        }

        int sum = 0;
        for (int i = 0; i < payloadLen; i++)
        {
            sum = ((sum * 31 + (data[i] & 0xFF)) & 0xFFFF);
        }

        int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (sum != expected)
        {
            return "";
        }

        try
        {
            return new String(data, 0, payloadLen, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * An empty list gets a form with emptyMessage and no delete command; otherwise every entry is
     * listed in a ChoiceGroup.
     */
    public final void showMenu()
    {
        if (items.size() <= 0)
        {
            menuForm = new Form(menuTitle);
            menuForm.append(emptyMessage);
            menuForm.addCommand(saveCommand);
            menuForm.addCommand(addCommand);
            menuForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
        }
        else
        {
            try
            {
                // Reloaded on each call; if loading fails, icon keeps its previous value, possibly
                // null, which ChoiceGroup.append accepts.
                icon = Image.createImage(iconPath);
            }
            catch (Exception ignored)
            {
            }

            menuForm = new Form(menuTitle);
            itemChoices = new ChoiceGroup(null, constants[1]);
            for (int i = constants[4]; i < items.size(); i++)
            {
                String item = (String) items.elementAt(i);
                itemChoices.append(item, icon);
            }

            menuForm.append(itemChoices);
            menuForm.addCommand(saveCommand);
            menuForm.addCommand(addCommand);
            menuForm.addCommand(deleteCommand);
            menuForm.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
        }
    }

    /**
     * Any failure, such as a missing store or record or an unknown charset, returns fallback
     * instead of throwing.
     */
    private static String readRecord(int id, String fallback)
    {
        try
        {
            RecordStore rs = lib.RecordStore.qpenRecordStore(storeName, constants[1] != 0);
            byte[] data = rs.getRecord(constants[1]);
            return new String(data, charsetName);
        }
        catch (Exception e)
        {
            return fallback;
        }
    }

    /**
     * The static initializer already creates the instance, so this normally returns that object
     * without building a new one.
     */
    public static ItemListScreen getInstance()
    {
        if (instance == null)
        {
            instance = new ItemListScreen();
        }
        return instance;
    }

    public static boolean containsItem(String name)
    {
        // Vector.contains compares with equals, so the name must match a stored entry exactly
        // after toItemName maps it.
        return items.contains(ImageDecoder.toItemName(name));
    }

    private static void initStrings()
    {
        saveCommandLabel = decodeString(new byte[]{});
        addCommandLabel = decodeString(new byte[]{});
        deleteCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        menuTitle = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    /**
     * Failures, such as the store not existing, are ignored so that saving can go on.
     */
    private static void deleteStore(String name)
    {
        try
        {
            lib.RecordStore.qeleteRecordStore(name);
        }
        catch (Exception ignored)
        {
        }
    }

    // Unpacks the integer constants, four characters per value.
    private static void initConstants()
    {
        String s = constantsSource;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Each character fills one byte position from high to low: the characters 0, 0, 1, 2
            // give 258. Chars are 16 bits wide, so a value above 255 overlaps the next position
            // up.
            constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3)));
        }
    }
}
