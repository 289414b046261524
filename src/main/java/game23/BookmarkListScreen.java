/*
 * Keeps a list of names in a static Vector, loads it once from a record store, and shows it as a
 * form with a choice group of entries. The static initializer must decode the strings first, then
 * unpack the numbers table from one of them, and only then build the single instance, whose
 * constructor reads the saved record into the shared list. The command handler edits that list
 * through an add form and a delete command, redrawing the list form after each change. On save it
 * rewrites the record as one "-"-terminated string and returns to the main screen.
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

public final class BookmarkListScreen implements CommandListener {

    private static String imagePath;
    private static String addLabel, deleteLabel, cancelLabel;
    /**
     * Integer table unpacked from numbersSource; its entries serve as the record id, command types
     * and priorities, text field settings, loop starts and the end marker compared in loadItems.
     */
    private static int[] numbers;
    /**
     * Shared by every instance and by the static containsItem; loadItems appends to it, and the
     * commands edit it in memory until save writes it back.
     */
    private static Vector items;
    private static BookmarkListScreen instance;
    private static String recordStoreName, menuKey, emptyValue;
    private static String charsetName, listTitle, emptyText;
    private static String saveLabel, addTitle, inputLabel;
    private static String numbersSource;
    private TextField nameField;
    private ChoiceGroup itemChoice;
    private Form listForm, addForm;
    private Image icon;
    private Command saveCommand, addCommand, deleteCommand;
    private Command confirmCommand, cancelCommand;

    static {
        // Order matters: initNumbers reads numbersSource set here, and the constructor below needs
        // both the strings and the numbers.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new BookmarkListScreen();
    }

    private static String readRecord(int i, String s) {
        try {
            // Reads record numbers[1], which holds the whole saved list, and decodes it with
            // charsetName; any exception, such as a missing store or record, returns the fallback
            // s instead.
            javax.microedition.rms.RecordStore store = RecordStore.xpenRecordStore(recordStoreName, numbers[1] != 0);
            byte[] bytes = store.getRecord(numbers[1]);
            String ret = new String(bytes, charsetName);
            return ret;
        } catch (Exception e) {
            return s;
        }
    }

    private static void initNumbers() {
        String encoded = numbersSource;
        // Each int takes four chars, most significant first, and chars past the last multiple of
        // four are ignored; for example chars 0,0,1,2 give (1<<8)|2 = 258.
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {

        if (command == saveCommand) {
            // The old store is dropped before writing; a failed deletion is swallowed in
            // deleteStore and the write still goes ahead.
            deleteStore(recordStoreName);
            int size = items.size();
            if (size <= 0) {
                // An empty list is stored as an empty string rather than left unwritten.
                writeRecord(numbers[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String s = (String) items.elementAt(i);

                    // Each name is followed by "-", so ["ab","cd"] becomes "ab-cd-", the format
                    // loadItems splits.
                    buffer.append(s + "-");
                }
                writeRecord(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);

            Notices.rowCounts(menuKey);

        }


        // A fresh add form and text field are built on every press; confirmCommand reads this
        // nameField, so it exists before confirm can fire.
        if (command == addCommand) {
            addForm = new Form(addTitle);
            // numbers[5] is passed as the maximum size and numbers[4] as the input constraints.
            nameField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(nameField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }


        if (command == deleteCommand) {
            // A negative index means nothing is selected.
            int index = itemChoice.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String name = itemChoice.getString(index);
            // Matches by string content and stops at the first hit, so with duplicate names only
            // the earliest copy is removed.
            for (int i = numbers[4]; i < items.size(); i++) {
                if (name.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshList();
                    break;
                }

            }
        }


        // Cancel leaves the add form and redraws the unchanged list.
        if (command == cancelCommand) refreshList();

        if (command == confirmCommand) {
            String newName = nameField.getString();
            // Empty input is dropped; duplicates are accepted as separate entries.
            if (!newName.equals("")) items.addElement(newName);
            refreshList();
        }

    }

    public BookmarkListScreen() {
        // Appends saved names onto the shared static vector, so each construction adds them again.
        loadItems();

        // Command types and priorities come from the numbers table; these five commands are reused
        // by every form this screen builds.
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    private static void initStrings() {

        // Every label, title and key is decoded here at class load; a failed checksum gives an
        // empty string.
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        imagePath = decodeString(new byte[]{99, (byte) 205, (byte) 195, (byte) 254, (byte) 246, 63, (byte) 250, (byte) 183, 0, 94, 16, (byte) 235});
        recordStoreName = decodeString(new byte[]{});
        menuKey = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        emptyValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});

    }

    /**
     * Any exception, including one for a store that does not exist, is ignored.
     */
    private static void deleteStore(String s) {
        try {
            RecordStore.xeleteRecordStore(s);
        } catch (Exception e) {
        }
    }

    /**
     * The static initializer already sets instance, so this normally returns that object.
     */
    public static BookmarkListScreen getInstance() {
        if (instance == null) {
            instance = new BookmarkListScreen();
        }
        return instance;
    }

    public static boolean containsItem(String name) {
        // Looks up the hashed form of name, so it matches only if items holds an element equal to
        // that hash.
        return items.contains(Hasher.hash(name));
    }

    private static void writeRecord(int i, String s) {
        try {
            javax.microedition.rms.RecordStore store = RecordStore.xpenRecordStore(recordStoreName, numbers[1] != 0);
            int count = store.getNumRecords();
            // When the store has no records, empty records are added, looping from numbers[4] up
            // to numbers[1] minus the count, so that record id numbers[1] exists for setRecord.
            if (count <= 0) {
                byte[] data = new byte[numbers[4]];
                for (int k = numbers[4]; k < numbers[1] - count; k++) {
                    store.addRecord(data, numbers[4], numbers[4]);
                }
            }

            byte[] dat = s.getBytes(charsetName);
            // Overwrites record numbers[1] with the encoded list; exceptions are swallowed, so a
            // failed save gives no sign.
            store.setRecord(numbers[1], dat, numbers[4], dat.length);
        } catch (Exception e) {
        }
    }

    public final void refreshList() {

        // With no items the form shows emptyText and offers only save and add, since there is no
        // choice group to delete from.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // The icon is reloaded on each redraw; if loading fails, the previous icon, null at
            // first, is used for the entries.
            icon = Image.createImage(imagePath);
        } catch (Exception e) {
        }
        listForm = new Form(listTitle);
        // A new group replaces the old one, so deleteCommand always reads the group on screen.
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

    // Items are stored as one string, each item followed by "-".
    private static void loadItems() {
        String content = readRecord(numbers[1], emptyValue);
        // A stored value equal to emptyValue, including the fallback from a failed read, means no
        // names are loaded.
        if (content.equals(emptyValue)) return;
        String sep = "-";
        Vector temp = new Vector();
        String delimiter = sep;
        // The trailing separator lets the loop capture the last name: "ab-cd" becomes "ab-cd-" and
        // yields "ab" and "cd", while "a--b-" yields "a", an empty string and "b".
        if (!content.endsWith(delimiter)) content += delimiter;
        int start = numbers[4];
        int idx = content.indexOf(delimiter);
        while (idx != numbers[6]) {
            // Each pass takes the text between start and the next separator, then moves start past
            // that separator.
            temp.addElement(content.substring(start, idx));
            start = idx + delimiter.length();
            idx = content.indexOf(delimiter, start);
        }
        // The names go through an array and are appended after any names already in the shared
        // vector.
        String[] arr = new String[temp.size()];
        temp.copyInto(arr);
        for (int i = numbers[4]; i < arr.length; i++) {
            items.addElement(arr[i]);
        }
    }

    private static String decodeString(byte[] encoded) {
        // The last two bytes are a big-endian 16-bit checksum; the rest is payload.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            int t = encoded[i] & 0xFF;
            // Each byte is unscrambled by XOR with 13 times its index, XOR with one key byte, then
            // subtraction of another key byte, all kept to 8 bits.
            t ^= (i * 13) & 0xFF;
            t ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            t -= key[i & 0x0F] & 0xFF;
            data[i] = (byte) (t & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling checksum over the decoded bytes: for data 1, 2 it is 1, then 1*31+2 = 33,
            // masked to 16 bits.
            checksum = ((checksum * 31) + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        // A mismatch returns an empty string rather than failing.
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
