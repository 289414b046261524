/*
 * Keeps a shared, persisted list of text entries and lets the user view, add, remove and save them
 * through MIDP forms. The static initializer decodes the label strings, builds the number table
 * from one of them, then creates the entry vector and the single instance. The constructor loads
 * stored entries before it creates its commands. refreshForm shows the list, and commandAction
 * edits the static vector in memory. Only the save command writes to the record store, joining
 * entries with '-'; loadItems splits them on the same separator.
 */
package game15;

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

public final class ItemListScreen implements CommandListener {
    private static ItemListScreen instance;
    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String imagePath;
    private static String emptyText;
    private static String storeName;
    private static String logText;
    private static String editTitle;
    private static String inputLabel;
    private static String defaultValue;
    private static String charset;
    private static String numberTable;
    /**
     * Filled by initNumbers from numberTable. Command types and priorities, loop starts, record
     * ids and the search sentinel below are all read from it, so it must exist before the
     * constructor runs.
     */
    private static int[] numbers;
    /**
     * Static, so every instance shares it; loadItems appends to it rather than replacing it, and
     * edits stay in memory until save.
     */
    private static Vector items;
    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private Form listForm;
    private Form editForm;
    private ChoiceGroup itemChoices;
    private TextField inputField;
    private Image itemIcon;
    private static int guard;

    static {
        // Order matters: initNumbers reads numberTable, which initStrings sets, and the
        // constructor needs both numbers and a non-null items vector for loadItems.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemListScreen();
    }

    public ItemListScreen() {
        // Stored entries are appended before any command exists, so the first refreshForm already
        // sees them.
        loadItems();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        // Confirm gets an empty label; only its type and priority come from the table.
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    public static ItemListScreen getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        // The static initializer has already set instance, so this normally returns it; a new
        // screen is built only when the field is null.
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    public static boolean containsItem(final String text) {
        if (guard != guard) {
            int i = guard;
        }
        // Looks up the key produced by ImageDecoder.keyOf, not the raw text; Vector.contains
        // matches by equals, so this is true only when a stored entry equals that key.
        return items.contains(ImageDecoder.keyOf(text));
    }

    public final void refreshForm() {
        if (guard != guard) {
            int i = guard;
        }
        // With no entries, the form shows the empty-list text with only save and add, so
        // commandAction never receives remove while itemChoices is unset.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        // A failed image load is ignored; itemIcon keeps what it held before, null on the first
        // attempt, and entries are listed with that icon.
        try {
            itemIcon = Image.createImage(imagePath);
        } catch (Exception e) {
        }
        listForm = new Form(listTitle);
        itemChoices = new ChoiceGroup(null, numbers[1]);
        // Entries are appended in vector order starting at index numbers[4].
        int j = numbers[4];
        while (j < items.size()) {
            final String text = (String) items.elementAt(j);
            itemChoices.append(text, itemIcon);
            j++;
        }
        listForm.append(itemChoices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public final void commandAction(final Command command, final Displayable d) {
        if (guard != guard) {
            int i = guard;
        }
        if (command == saveCommand) {
            // The whole store is deleted first, so writeRecord opens a fresh store and pads it
            // before writing the single record.
            deleteStore(storeName);
            if (items.size() <= 0) {
                writeRecord(numbers[1], "");
            } else {
                // Each entry is followed by '-', so entries "a" and "b" are saved as "a-b-"; an
                // entry that itself contains '-' comes back as several entries when loadItems
                // splits it.
                final StringBuffer sb = new StringBuffer();
                int i = numbers[4];
                while (i < items.size()) {
                    final String s = (String) items.elementAt(i);
                    sb.append(s + "-");
                    ++i;
                }
                writeRecord(numbers[1], sb.toString());
            }
            // After saving, the display returns to the game canvas and logText is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            GameLoop.log(logText);
        }
        if (command == addCommand) {
            editForm = new Form(editTitle);
            // The field starts empty, with its size and constraints read from numbers[5] and
            // numbers[4].
            editForm.append(inputField = new TextField(inputLabel, null, numbers[5], numbers[4]));
            editForm.addCommand(confirmCommand);
            editForm.addCommand(cancelCommand);
            editForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        }
        if (command == removeCommand) {
            // Nothing happens when no choice is selected. The selected text is matched by equals
            // and the loop stops at the first hit, so of duplicate entries only the first is
            // removed.
            final int selectedIndex = itemChoices.getSelectedIndex();
            if (selectedIndex >= 0) {
                final String string = itemChoices.getString(selectedIndex);
                int k = numbers[4];
                while (k < items.size()) {
                    if (string.equals((String) items.elementAt(k))) {
                        items.removeElementAt(k);
                        refreshForm();
                        break;
                    }
                    ++k;
                }
            }
        } else if (command == cancelCommand) {
            // Cancel leaves the edit form unchanged and rebuilds the list.
            refreshForm();
        }
        if (command == confirmCommand) {
            // Empty input is ignored; other text is appended at the end and kept only in memory
            // until save.
            final String string2 = inputField.getString();
            if (!string2.equals("")) {
                items.addElement(string2);
            }
            refreshForm();
        }
    }

    private static void loadItems() {
        if (guard != guard) {
            int i = guard;
        }
        // If the read fails or yields exactly defaultValue, nothing is loaded and items keeps its
        // current content.
        final String readRecord = readRecord(numbers[1], defaultValue);
        if (readRecord.equals(defaultValue)) {
            return;
        }
        final String s = "-";
        final Vector<String> vector = new Vector<String>();
        String s2 = readRecord;
        // A missing trailing '-' is added so the last entry also ends at a separator: "a-b"
        // becomes "a-b-" and yields "a" and "b".
        if (!readRecord.endsWith(s)) {
            s2 += s;
        }
        int n = numbers[4];
        String substring = "";
        int index = s2.indexOf(s);
        // Each pass cuts from n up to the next '-', then moves n past it; the loop ends when
        // indexOf returns the value held in numbers[6].
        while (index != numbers[6]) {
            substring = s2.substring(n, index);
            vector.addElement(substring);
            n = index + s.length();
            index = s2.indexOf(s, n);
        }
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        int n2 = numbers[4];
        while (n2 < array.length) {
            items.addElement(array[n2]);
            ++n2;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        // Must run before initNumbers, which reads the numberTable set here.
        saveLabel = decodeString(new byte[0]);
        addLabel = decodeString(new byte[0]);
        removeLabel = decodeString(new byte[0]);
        cancelLabel = decodeString(new byte[0]);
        listTitle = decodeString(new byte[0]);
        emptyText = decodeString(new byte[0]);
        imagePath = decodeString(new byte[]{'c', -51, -61, -2, -10, '?', -6, -73, 0, '^', '\u0010', -21});
        storeName = decodeString(new byte[0]);
        logText = decodeString(new byte[0]);
        editTitle = decodeString(new byte[0]);
        inputLabel = decodeString(new byte[0]);
        defaultValue = decodeString(new byte[0]);
        charset = decodeString(new byte[0]);
        numberTable = decodeString(new byte[0]);
    }

    // Packs every four characters of the table into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        final String numberTable = ItemListScreen.numberTable;
        // Integer division drops leftover characters: a 10-character table gives 2 ints and
        // ignores the last 2 characters.
        final int[] numbers = new int[numberTable.length() / 4];
        int i = 0;
        while (i < numbers.length) {
            // Characters are combined high to low without masking. Codes 0, 0, 1, 2 give (1<<8)|2
            // = 258, while a character above 0xFF would spill into the neighbouring byte.
            numbers[i] = (numberTable.charAt(i * 4) << 24 | numberTable.charAt(i * 4 + 1) << 16 | numberTable.charAt(i * 4 + 2) << 8 | numberTable.charAt(i * 4 + 3));
            ++i;
        }
        ItemListScreen.numbers = numbers;
    }

    private static String readRecord(final int n, final String s) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // Opens storeName, creating it when numbers[1] is non-zero, and reads record
            // numbers[1] in charset. Any exception, such as a missing store or record, returns the
            // fallback s.
            final byte[] record = RecordStore.ppenRecordStore(storeName, numbers[1] != 0).getRecord(numbers[1]);
            return new String(record, charset);
        } catch (Exception e) {
            return s;
        }
    }

    private static void writeRecord(final int n, final String s) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            final javax.microedition.rms.RecordStore ppenRecordStore = RecordStore.ppenRecordStore(storeName, numbers[1] != 0);
            final int numRecords = ppenRecordStore.getNumRecords();
            // An empty store is first given zero-length records, because setRecord can only
            // replace a record that exists; MIDP hands out record ids in order starting at 1.
            if (numRecords <= 0) {
                final byte[] array = new byte[numbers[4]];
                int n2 = numbers[4];
                while (n2 < numbers[1] - numRecords) {
                    ppenRecordStore.addRecord(array, numbers[4], numbers[4]);
                    ++n2;
                }
            }
            // Any exception from encoding or the store ends the write with no effect reported.
            final byte[] bytes = s.getBytes(charset);
            ppenRecordStore.setRecord(numbers[1], bytes, numbers[4], bytes.length);
        } catch (Exception ex) {
        }
    }

    private static void deleteStore(final String s) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // Any exception, for example when the store does not exist yet, is ignored so that
            // save can go on.
            RecordStore.peleteRecordStore(s);
        } catch (Exception ex) {
        }
    }

    // Decodes an encoded string; returns "" when its trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes hold the checksum and the rest is payload. Each payload byte is XORed
        // with the low byte of i*13 and with array3 at (i*7+3)&0xF, then reduced by array3 at
        // i&0xF, modulo 256.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Running hash h = h*31 + byte, kept to 16 bits: a payload of {1, 2} gives 1, then 33,
            // so the trailing bytes must be 0x00, 0x21.
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        // The two trailing bytes are read big-endian, high byte first.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
