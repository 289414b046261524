/*
 * Keeps an editable list of names in a static Vector and shows it as a form with a choice group,
 * persisting it as one "-"-terminated string through RMS under storeKey. The static initializer
 * decodes the strings, unpacks the numbers table from numberTable, then builds the single
 * instance, whose constructor loads the saved value into the shared list. Add, delete, cancel and
 * confirm change only the in-memory list and redraw the form; save writes the whole list back and
 * returns to the main screen.
 */
package game23;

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

public final class BookmarkRmsScreen implements CommandListener {

    private static String imagePath;
    private static String addLabel, deleteLabel, cancelLabel;
    private static int[] numbers;
    private static Vector items;
    private static BookmarkRmsScreen instance;
    private static String storeKey, menuKey, emptyValue;
    private static String listTitle;
    private static String saveLabel, addTitle, inputLabel;
    private static String numberTable;
    private TextField nameField;
    private ChoiceGroup itemChoice;
    private Form listForm, addForm;
    private Image icon;
    private Command saveCommand, addCommand, deleteCommand;
    private Command confirmCommand, cancelCommand;

    static {
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new BookmarkRmsScreen();
    }

    private static String readValue(int i, String s) {
        // A null from RMS.read falls back to s, which loadItems passes as emptyValue.
        String val = RMS.read(storeKey);
        if (val == null) {
            return s;
        }
        return val;
    }

    public static BookmarkRmsScreen getInstance() {
        // instance is set in the static initializer, so this normally returns that object.
        if (instance == null) {
            instance = new BookmarkRmsScreen();
        }
        return instance;
    }


    private static void writeValue(int i, String s) {
        RMS.write(storeKey, s);
    }

    public final void refreshList() {

        // With no items the form has no entries and offers only save and add, as there is no
        // choice group to delete from.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // Reloaded on each redraw; on failure the previous icon, null at first, is used.
            icon = Image.createImage(imagePath);
        } catch (Exception e) {
        }
        listForm = new Form(listTitle);
        // A new choice group replaces the old one, so deleteCommand reads the group currently
        // shown.
        itemChoice = new ChoiceGroup(null, numbers[1]);
        for (int j = numbers[4]; j < items.size(); j++) {
            String s = (String) items.elementAt(j);
            itemChoice.append(s, icon);

        }

        listForm.append(itemChoice);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);

    }

    private static void initStrings() {

        saveLabel = decodeBlob(new byte[]{});
        addLabel = decodeBlob(new byte[]{});
        deleteLabel = decodeBlob(new byte[]{});
        cancelLabel = decodeBlob(new byte[]{});
        listTitle = decodeBlob(new byte[]{});
        imagePath = decodeBlob(new byte[]{});
        storeKey = decodeBlob(new byte[]{});
        menuKey = decodeBlob(new byte[]{});
        addTitle = decodeBlob(new byte[]{});
        inputLabel = decodeBlob(new byte[]{});
        emptyValue = decodeBlob(new byte[]{});
        numberTable = decodeBlob(new byte[]{});

    }


    private static String decodeBlob(byte[] blob) {
        // The last two bytes hold a big-endian 16-bit checksum of the decoded payload.
        int len = blob.length - 2;
        byte[] raw = new byte[len];
        byte[] key = {};
        for (int j = 0; j < len; j++) {
            int val = blob[j] & 0xFF;
            // Undoes the scrambling per byte: XOR with 13 times the index, XOR with one key byte,
            // subtract another, keeping 8 bits.
            val ^= (j * 13) & 0xFF;
            val ^= key[(j * 7 + 3) & 0x0F] & 0xFF;
            val -= key[j & 0x0F] & 0xFF;
            raw[j] = (byte) (val & 0xFF);
        }
        int sum = 0;
        // For payload bytes 1, 2 the sum goes 1, then 1*31+2 = 33, masked to 16 bits.
        for (int j = 0; j < len; j++) sum = ((sum * 31) + (raw[j] & 0xFF)) & 0xFFFF;
        int check = ((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string.
        if (sum != check) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initNumbers() {
        String s = numberTable;
        // Four chars per int, most significant first; chars past the last multiple of four are
        // dropped, and chars 0,0,1,2 give 258.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int j = 0; j < n; j++) {
            numbers[j] = (s.charAt(j * 4) << 24)
                    | (s.charAt(j * 4 + 1) << 16)
                    | (s.charAt(j * 4 + 2) << 8)
                    | s.charAt(j * 4 + 3);
        }
    }

    private static void deleteStore(String s) {
        try {
            RecordStore.xeleteRecordStore(s);
        } catch (Exception e) {
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {

        if (command == saveCommand) {
            // The record store named storeKey is deleted before the new value is written; failed
            // deletions are ignored.
            deleteStore(storeKey);
            int size = items.size();
            if (size <= 0) {
                // An empty list is saved as an empty string.
                writeValue(numbers[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String s = (String) items.elementAt(i);

                    // Each name gets a trailing "-", so ["ab","cd"] is saved as "ab-cd-".
                    buffer.append(s + "-");
                }
                writeValue(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);

            Notices.rowCounts(menuKey);

        }


        if (command == addCommand) {
            addForm = new Form(addTitle);
            // numbers[5] is the text field's maximum size and numbers[4] its constraints.
            nameField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(nameField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }


        if (command == deleteCommand) {
            int index = itemChoice.getSelectedIndex();
            // A negative index means nothing is selected.
            if (index < 0) {
                return;
            }
            String name = itemChoice.getString(index);
            // Compares by content and stops at the first match, so only the earliest of duplicate
            // names is removed.
            for (int i = numbers[4]; i < items.size(); i++) {
                if (name.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshList();
                    break;
                }

            }
        }


        // Leaves the add form without changing the list.
        if (command == cancelCommand) refreshList();

        if (command == confirmCommand) {
            String newName = nameField.getString();
            // Empty input is ignored; duplicate names are kept.
            if (!newName.equals("")) items.addElement(newName);
            refreshList();
        }

    }

    public BookmarkRmsScreen() {
        // Appends to the shared static vector, so each construction adds the saved names again.
        loadItems();

        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }


    public static boolean containsItem(String name) {
        // Matches only if items holds an element equal to the hashed form of name.
        return items.contains(Hasher.hash(name));
    }


    // Items are stored as one string, each item followed by "-".
    private static void loadItems() {
        String content = readValue(numbers[1], emptyValue);
        // Equality with emptyValue, which is also what a missing value returns, means nothing is
        // loaded.
        if (content.equals(emptyValue)) return;
        String sep = "-";
        Vector temp = new Vector();
        String delimiter = sep;
        // The trailing separator lets the loop capture the last name: "ab-cd" becomes "ab-cd-" and
        // yields "ab" and "cd".
        if (!content.endsWith(delimiter)) content += delimiter;
        int start = numbers[4];
        int idx = content.indexOf(delimiter);
        while (idx != numbers[6]) {
            // Takes the text up to the next separator, then moves start past it, repeating until
            // indexOf returns numbers[6].
            temp.addElement(content.substring(start, idx));
            start = idx + delimiter.length();
            idx = content.indexOf(delimiter, start);
        }
        String[] arr = new String[temp.size()];
        temp.copyInto(arr);
        for (int i = numbers[4]; i < arr.length; i++) {
            items.addElement(arr[i]);
        }
    }
}
