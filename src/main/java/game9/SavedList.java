/*
 * Shows and edits a list of names kept in the static items Vector and stored as one dash-separated
 * string under storeName. The singleton built in the static block loads the stored string into
 * items, and showList puts a Form with a ChoiceGroup of the names on the display. commandAction
 * handles the form commands: add and confirm append a typed name, remove deletes the selected one,
 * and only save rewrites the store before returning to GameCanvas.current. Edits made without save
 * stay in memory.
 */
package game9;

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

public final class SavedList implements CommandListener
{
    private static int[] numbers;
    private static SavedList instance;
    private static final String storeName = decodeString(new byte[]{});
    private static final String itemsKey = decodeString(new byte[]{});
    private static final String exitEvent = decodeString(new byte[]{});
    private static final String listTitle = decodeString(new byte[]{});
    private static final String fieldLabel = decodeString(new byte[]{});
    private static final String removeLabel = decodeString(new byte[]{});
    private static final String saveLabel = decodeString(new byte[]{115, 0, -1, 115, -81, 16});
    private static final String addLabel = decodeString(new byte[]{});
    private static final String addTitle = decodeString(new byte[]{});
    private static final String cancelLabel = decodeString(new byte[]{});
    private static final String numberData = decodeString(new byte[]{});
    private static final String iconPath = decodeString(new byte[]{});
    /**
     * Declared before the static block, so it already exists when the constructor's loadItems adds
     * to it; being static, it is shared by every instance.
     */
    private static Vector items = new Vector();
    private Form listForm;
    private Form addForm;
    private TextField nameField;
    private ChoiceGroup choices;
    private Image icon;
    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    static {
        // initNumbers must run first because the constructor reads numbers in loadItems and for
        // each Command's type and priority.
        initNumbers();
        instance = new SavedList();
    }
    
    public SavedList()
    {
        loadItems();
        saveCommand   = new Command(saveLabel,    numbers[0], numbers[1]);
        addCommand    = new Command(addLabel,     numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel,  numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand  = new Command(cancelLabel, numbers[0], numbers[1]);
    }
    
    public static SavedList getInstance()
    {
        if (instance == null)
            instance = new SavedList();
        return instance;
    }
    
    private static void saveData(int index, String data)
    {
        RMS.write(storeName, data);
    }
    
    private static void initNumbers()
    {
        String str = numberData;
        int count = str.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (str.charAt(i * 4) << 24)
                       | (str.charAt(i * 4 + 1) << 16)
                       | (str.charAt(i * 4 + 2) << 8)
                       | str.charAt(i * 4 + 3);
    }
    
    /**
     * Any exception from RecordStore.jeleteRecordStore is swallowed, so a missing store does not
     * stop the write that follows.
     */
    private static void deleteStore(String name)
    {
    	try {
    		RecordStore.jeleteRecordStore(name);
 		} catch (Exception e) {}
    }
    
    /**
     * Same per-byte mixing and trailing hash check as EntityLayer.decodeString, using this class's
     * key.
     */
    private static String decodeString(byte[] data)
    {
        int N = data.length - 2;
        byte[] buf = new byte[N];
        byte[] key = new byte[]{};

        // Deobfuscate: XOR with position-dependent keys, then subtract key byte
        for (int j = 0; j < N; j++) {
            int a = data[j] & 0xFF;
            int b = (j * 13) & 0xFF;
            int c = key[(j * 7 + 3) & 0x0F] & 0xFF;
            int d = key[j & 0x0F] & 0xFF;
            buf[j] = (byte) ((a ^ b ^ c) - d & 0xFF);
        }

        // Verify checksum (simple rolling hash)
        int hash = 0;
        for (int i = 0; i < N; i++)
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[N] & 0xFF) << 8) | (data[N + 1] & 0xFF);
        if (hash != expected)
            return "";

        try { return new String(buf, 0, N, "UTF-8"); } catch (Exception e) { return ""; }
    }
    
    public static boolean containsItem(String itemName)
    {
        // The argument goes through KeyNormalizer.normalize first, then Vector.contains matches it
        // against stored names by equals.
        itemName = KeyNormalizer.normalize(itemName);
        return items.contains(itemName);
    }
    
    private static void loadItems()
    {
        // readOrDefault returns itemsKey when RMS.read gives null, and that exact value means
        // nothing is stored, so items is left as it is.
        String data = readOrDefault(numbers[1], itemsKey);
        if (data.equals(itemsKey))
            return;

        String separator = "-";
        Vector tokens = new Vector();
        // A trailing dash is added when missing so the last name also ends at a dash; saved text
        // such as a-b- is left unchanged.
        if (!data.endsWith(separator))
            data += separator;
        int start = numbers[4];
        int end   = data.indexOf(separator);
        // Each pass cuts the text from start to the next dash, then moves start just past that
        // dash.
        while (end != numbers[6]) {
            tokens.addElement(data.substring(start, end));
            start = end + separator.length();
            end = data.indexOf(separator, start);
        }
        String[] arr = new String[tokens.size()];
        tokens.copyInto(arr);
        for (int i = numbers[4]; i < arr.length; i++)
            items.addElement(arr[i]);
    }
    
    public final void showList()
    {
        // With no items the form gets only save and add; removeCommand is added only in the branch
        // below that builds the ChoiceGroup its handler reads.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        // A failed icon load is ignored and names are appended with whatever icon already holds.
        try {
            icon = Image.createImage(iconPath);
        } catch (Exception e) {}
        listForm = new Form(listTitle);
        choices = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choices.append(item, icon);
        }
        listForm.append(choices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
    

    private static String readOrDefault(int idx, String defaultVal)
    {
        String val = RMS.read(storeName);
        if (val == null) return defaultVal;
        return val;
    }
    
    @Override
    public final void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == saveCommand) {
            // The store is deleted and then rewritten from the current items.
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveData(numbers[1], "");
            } else {
                // Each name is followed by a dash, so the names a and b are saved as a-b-, the
                // form loadItems splits.
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                }
                saveData(numbers[1], sb.toString());
            }
            // Returns the display to GameCanvas.current, then logs exitEvent through
            // GameController.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
            GameController.log(exitEvent);
        }
        if (cmd == addCommand) {
            // Builds a fresh entry form each time, with a text field of maximum size numbers[5]
            // and constraints numbers[4].
            addForm = new Form(addTitle);
            nameField = new TextField(fieldLabel, null, numbers[5], numbers[4]);
            addForm.append(nameField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == removeCommand) {
            // With no selection nothing changes; otherwise the first stored name equal to the
            // selected label is removed and the list is rebuilt.
            int selected = choices.getSelectedIndex();
            if (selected < 0) return;
            String selectedItem = choices.getString(selected);
            for (int i = numbers[4]; i < items.size(); i++)
                if (selectedItem.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
        }
        if (cmd == cancelCommand)
            showList();
        if (cmd == confirmCommand) {
            // A non-empty name is appended as typed and an empty one is ignored; either way the
            // list is shown again.
            String name = nameField.getString();
            if (!name.equals(""))
                items.addElement(name);
            showList();
        }
    }
}
