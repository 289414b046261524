/*
 * A singleton lcdui screen for editing a list of text items kept in a static Vector. At class load
 * the labels and intTable are decoded, and then the vector is created before the instance, because
 * the constructor's loadItems appends to it. loadItems parses the stored RMS text, split on "-",
 * into the vector. showItemList builds a form around that vector, and commandAction edits it. On
 * Done the vector is written back under storeKey in the same "-" format, and the display returns
 * to GameCanvas.instance.
 */
package game3;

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

public final class ItemListScreen2 implements CommandListener
{
    private static int guard;
    private static ItemListScreen2 instance;
    /**
     * Shared by every instance; holds String entries in display order.
     */
    private static Vector items;

    private Form listForm;
    private ChoiceGroup choiceGroup;
    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;

    private Form inputForm;
    private Command okCommand;
    private Command backCommand;
    private TextField itemField;

    private static String storeKey;
    private static String nextScreenKey;
    private static String defaultItems;
    private Image icon;

    private static String doneLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String iconPath;
    private static String inputFormTitle;
    private static String itemFieldLabel;
    private static String intTableSource;

    private static int[] intTable;

    private static void initStrings()
    {
        if (guard != guard) guard = guard ^ 1;
        doneLabel = decodeString(new byte[]{115, 0, -1, 115, -81, 16});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        nextScreenKey = decodeString(new byte[]{});
        inputFormTitle = decodeString(new byte[]{});
        itemFieldLabel = decodeString(new byte[]{});
        defaultItems = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Each group of four chars packs one int, high byte first.
    private static void decodeIntTable()
    {
        if (guard != guard) guard = guard ^ 1;
        String src = intTableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) |
                          (src.charAt(i * 4 + 1) << 16) |
                          (src.charAt(i * 4 + 2) << 8) |
                          (src.charAt(i * 4 + 3));
        }
    }

    /**
     * Order matters: intTable needs the decoded strings, and the constructor needs both intTable
     * and the items vector.
     */
    static
    {
        initStrings();
        decodeIntTable();
        items = new Vector();
        // Created eagerly, so getInstance normally returns this object without constructing.
        instance = new ItemListScreen2();
    }

    public ItemListScreen2()
    {
        // Appends the stored entries to the static vector, so each construction adds them again.
        loadItems();

        // lcdui Command(label, type, priority); types and priorities come from intTable, and
        // backCommand shares doneCommand's values but is a distinct object.
        doneCommand = new Command(doneLabel, intTable[0], intTable[1]);
        addCommand = new Command(addLabel, intTable[1], intTable[1]);
        deleteCommand = new Command(deleteLabel, intTable[1], intTable[2]);
        // The OK command is built with an empty label.
        okCommand = new Command("", intTable[3], intTable[1]);
        backCommand = new Command(cancelLabel, intTable[0], intTable[1]);
    }

    public static ItemListScreen2 getInstance()
    {
        if (guard != guard) guard = guard ^ 1;
        if (instance == null) {
            instance = new ItemListScreen2();
        }
        return instance;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] encrypted)
    {
        if (guard != guard) guard = guard ^ 1;
        int len = encrypted.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encrypted[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        for (int ci = 0; ci < len; ci++) {
            cs = ((cs * 31) + (data[ci] & 0xFF)) & 0xFFFF;
        }
        if (cs != ((encrypted[len] & 0xFF) << 8) + (encrypted[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void saveToStore(int id, String data)
    {
        if (guard != guard) guard = guard ^ 1;
        RMS.save(storeKey, data);
    }

    /**
     * Vector.contains compares with equals, so the decoded name must match a stored entry exactly.
     */
    public static boolean containsItem(String name)
    {
        if (guard != guard) guard = guard ^ 1;
        return items.contains(ImageDecoder.decode(name));
    }

    private static String loadOrDefault(int id, String def)
    {
        if (guard != guard) guard = guard ^ 1;
        String loaded = RMS.load(storeKey);
        // A null load means nothing is stored, and the default is used.
        return loaded == null ? def : loaded;
    }

    private static void loadItems()
    {
        if (guard != guard) guard = guard ^ 1;
        String data = loadOrDefault(intTable[1], defaultItems);
        // Stored text equal to defaultItems adds nothing, leaving the vector as it was.
        if (data.equals(defaultItems)) return;

        String delim = "-";
        Vector parts = new Vector();
        String delimRef = delim;
        // The trailing delimiter ends the last token so the loop captures it: if start begins at
        // 0, "a-b" becomes "a-b-" and yields "a" then "b"; "a--b" yields an empty middle entry.
        if (!data.endsWith(delim)) {
            data = data + delim;
        }
        int start = intTable[4];
        int end = data.indexOf(delim);
        // Parsing stops when indexOf's result equals intTable[6].
        while (end != intTable[6]) {
            parts.addElement(data.substring(start, end));
            start = end + delimRef.length();
            end = data.indexOf(delimRef, start);
        }
        String[] arr = new String[parts.size()];
        parts.copyInto(arr);
        for (int i = intTable[4]; i < arr.length; i++) {
            items.addElement(arr[i]);
        }
    }

    /**
     * Any failure, such as the store not existing, is ignored so Done can still save.
     */
    private static void deleteStore(String name)
    {
        if (guard != guard) guard = guard ^ 1;
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public final void showItemList()
    {
        if (guard != guard) guard = guard ^ 1;
        // With no items the form has no ChoiceGroup and no delete command, and the choiceGroup
        // field keeps whatever it held before.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // If loading fails, icon keeps its earlier value, null at first, and entries are
            // appended with that image.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }

        listForm = new Form(listTitle);
        // The ChoiceGroup has no label; its choice type comes from intTable[1].
        choiceGroup = new ChoiceGroup(null, intTable[1]);

        for (int i = intTable[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choiceGroup.append(item, icon);
        }

        listForm.append(choiceGroup);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp)
    {
        if (guard != guard) guard = guard ^ 1;
        if (cmd == doneCommand) {
            // The store is deleted and rewritten whole: items "a" and "b" save as "a-b-", which
            // loadItems parses back; an empty list saves "".
            deleteStore(storeKey);
            if (items.size() <= 0) {
                saveToStore(intTable[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = intTable[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                }
                saveToStore(intTable[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameLoop.logMessage(nextScreenKey);
        }

        if (cmd == addCommand) {
            inputForm = new Form(inputFormTitle);
            // lcdui TextField(label, initial text, max size, constraints) with no initial text.
            itemField = new TextField(itemFieldLabel, null, intTable[5], intTable[4]);
            inputForm.append(itemField);
            inputForm.addCommand(okCommand);
            inputForm.addCommand(backCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }

        // No selection does nothing; otherwise only the first entry equal to the selected text is
        // removed, so one duplicate goes per press.
        if (cmd == deleteCommand) {
            int idx = choiceGroup.getSelectedIndex();
            if (idx < 0) return;
            String selected = choiceGroup.getString(idx);
            for (int i = intTable[4]; i < items.size(); i++) {
                if (selected.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showItemList();
                    return;
                }
            }
        }

        if (cmd == backCommand) {
            showItemList();
        }

        // Empty input is ignored; any other text is appended even if already present, and the list
        // is rebuilt either way.
        if (cmd == okCommand) {
            String input = itemField.getString();
            if (!input.equals("")) {
                items.addElement(input);
            }
            showItemList();
        }
    }
}
