/*
 * Keeps a list of user-entered strings in a static Vector and stores them in one RecordStore
 * record, joined with '-'. It also builds the MIDP forms used to view, add and remove entries. The
 * static initializer runs the setup in order: it decodes the text constants, unpacks the integer
 * table from one of them, creates the Vector, and then builds the instance, whose constructor
 * loads the saved entries. commandAction routes every command. Adding and removing change only
 * memory, and the back command deletes the store and writes the whole list again.
 */
package game20;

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

/**
 * Singleton-like manager for a simple MIDP RecordStore-backed list of
 * string entries. The entries are stored in a single record as a
 * '-'-separated list.
 */
public final class RecordEntryList implements CommandListener {

    // Obfuscated strings (decoded at class init)
    private static String backCommandLabel;
    private static String addCommandLabel;
    private static String removeCommandLabel;
    private static String showListCommandLabel;
    private static String listTitle;
    private static String emptyListText;
    private static String iconPath;
    private static String recordStoreName;
    private static String confirmMessage;
    private static String addFormTitle;
    private static String entryLabel;
    private static String defaultValue;
    private static String charsetName;
    private static String numbersSource;

    // Obfuscated integer constants, unpacked from numbersSource
    private static int[] numbers;

    // Singleton instance
    private static RecordEntryList instance;

    private Command addOkCommand;
    private Command backCommand;
    private Command removeCommand;
    private Command showListCommand;
    private Command addCommand;

    private TextField entryField;
    private Image icon;
    private ChoiceGroup choiceGroup;
    private Form listForm;
    private Form addForm;

    private static Vector entries;

    /**
     * Opens the named store, creating it when numbers[1] is nonzero, and writes text to the record
     * whose id is numbers[1]; any exception is swallowed, so callers get no sign that the save
     * failed.
     */
    private static void writeRecord(int recordIndex, String text) {
        try {
            RecordStore rs = lib.RecordStore.upenRecordStore(recordStoreName, numbers[1] != 0);
            int count = rs.getNumRecords();
            // The padding loop runs only when the store holds no records, adding blank records so
            // that the setRecord target id exists.
            if (count <= 0) {
                byte[] dummy = new byte[numbers[4]];
                for (int i = numbers[4]; i < numbers[1] - count; i++) {
                    rs.addRecord(dummy, numbers[4], numbers[4]);
                }
            }
            byte[] data = text.getBytes(charsetName);
            // Bytes are encoded in charsetName, the same charset readRecord uses to turn them back
            // into text.
            rs.setRecord(numbers[1], data, numbers[4], data.length);
        } catch (Exception ignored) {
            // Errors are ignored
        }
    }

    /**
     * Loads existing entries from the record store into the in-memory vector.
     */
    private static void loadEntries() {
        // readRecord returns defaultValue on any failure, so a missing store or record leaves
        // entries unchanged.
        String record = readRecord(numbers[1], defaultValue);
        if (record.equals(defaultValue)) {
            return;
        }
        String delim = "-";
        String separator = delim;
        Vector parts = new Vector();
        String data = record;
        // The trailing delimiter makes sure the last piece is cut: "a-b" becomes "a-b-", so both
        // "a" and "b" end before a delimiter; a doubled "--" produces an empty entry.
        if (!data.endsWith(delim)) {
            data = data + delim;
        }
        int start = numbers[4];
        int idx = data.indexOf(delim);
        // The scan stops once indexOf returns the value held in numbers[6].
        while (idx != numbers[6]) {
            parts.addElement(data.substring(start, idx));
            start = idx + separator.length();
            idx = data.indexOf(separator, start);
        }
        String[] arr = new String[parts.size()];
        parts.copyInto(arr);
        // Pieces are appended to the shared Vector without clearing it first, so loaded entries
        // follow any already present.
        for (int i = numbers[4]; i < arr.length; i++) {
            entries.addElement(arr[i]);
        }
    }

    /**
     * Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F, then the key byte
     * at i&0x0F is subtracted. The last two input bytes hold a big-endian checksum, and a mismatch
     * returns "".
     */
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            int b = ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
            out[i] = (byte) (b & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling 31-multiplier hash kept to 16 bits, e.g. bytes {1,2} give 1 and then 2+31*1
            // = 33, so the tail must be 0x00,0x21.
            checksum = ((out[i] & 0xFF) + 31 * checksum) & 0xFFFF;
        }
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void deleteRecordStore(String name) {
        try {
            // Failure is ignored, e.g. when the store does not exist yet, so a rewrite can always
            // proceed.
            lib.RecordStore.ueleteRecordStore(name);
        } catch (Exception ignored) {
        }
    }

    private static String readRecord(int recordIndex, String fallback) {
        try {
            RecordStore rs = lib.RecordStore.upenRecordStore(recordStoreName, numbers[1] != 0);
            // Always reads record id numbers[1]; any error, including a missing record or an
            // unsupported charset, returns fallback.
            byte[] data = rs.getRecord(numbers[1]);
            return new String(data, charsetName);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Each group of four chars is combined into one int, shifted by 24, 16, 8 and 0 and ORed, e.g.
     * chars 0,0,1,2 give 258; leftover chars beyond a multiple of four are skipped.
     */
    private static void initNumbers() {
        String data = numbersSource;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int part1 = data.charAt(i * 4) << 24;
            int part2 = data.charAt(i * 4 + 1) << 16;
            int part3 = data.charAt(i * 4 + 2) << 8;
            int raw = part1 | part2 | part3 | data.charAt(i * 4 + 3);
            numbers[i] = raw;
        }
    }

    /**
     * Loads saved entries before building the commands. commandAction compares commands by
     * identity, so it reacts only to these exact instances.
     */
    public RecordEntryList() {
        loadEntries();

        backCommand = new Command(backCommandLabel, numbers[0], numbers[1]);
        addCommand = new Command(addCommandLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeCommandLabel, numbers[1], numbers[2]);
        addOkCommand = new Command("", numbers[3], numbers[1]);
        showListCommand = new Command(showListCommandLabel, numbers[0], numbers[1]);
    }

    /**
     * Shows the list UI. If empty, shows a simple info form with commands.
     */
    public final void showList() {
        // With no entries there is no ChoiceGroup to select from, so this form offers only back
        // and add.
        if (entries.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.append(emptyListText);
            listForm.addCommand(backCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // If the image cannot be loaded, icon keeps its earlier value, which starts as null.
            icon = Image.createImage(iconPath);
        } catch (Exception ignored) {
        }

        listForm = new Form(listTitle);
        choiceGroup = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < entries.size(); i++) {
            String item = (String) entries.elementAt(i);
            choiceGroup.append(item, icon);
        }
        listForm.append(choiceGroup);
        listForm.addCommand(backCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    /**
     * Shared singleton accessor.
     */
    public static RecordEntryList getInstance() {
        // The static initializer already creates the instance, so this normally returns that
        // object.
        if (instance == null) {
            instance = new RecordEntryList();
        }
        return instance;
    }

    /**
     * Returns true if the in-memory list contains the decoded form of the given text.
     */
    public static boolean containsEntry(String text) {
        // Vector.contains compares with equals, so the match is an exact, case-sensitive string
        // match.
        return entries.contains(ImageDecoder.decode(text));
    }

    static {
        // initStrings must run before initNumbers, which reads numbersSource. entries must exist
        // before the constructor runs, because loadEntries appends to it.
        initStrings();
        initNumbers();
        entries = new Vector();
        instance = new RecordEntryList();
    }

    private static void initStrings() {
        backCommandLabel = decodeString(new byte[]{});
        addCommandLabel = decodeString(new byte[]{});
        removeCommandLabel = decodeString(new byte[]{});
        showListCommandLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        confirmMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        entryLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    /**
     * Handles UI commands for back, add, remove, show-list, and confirm-OK.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Persistence happens only here. Each item is written followed by "-", e.g. ["x","y"]
        // becomes "x-y-", so an entry that contains '-' loads back as several entries.
        if (command == backCommand) {
            // Rewrite the store from scratch with the current entries
            deleteRecordStore(recordStoreName);
            if (entries.size() <= 0) {
                // An empty list still writes a record, so the store exists on the next read.
                writeRecord(numbers[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < entries.size(); i++) {
                    String item = (String) entries.elementAt(i);
                    buffer.append(item + "-");
                }
                writeRecord(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.mainScreen);
            MessageBox.show(confirmMessage);
        }
        if (command == addCommand) {
            addForm = new Form(addFormTitle);
            // A fresh TextField replaces entryField each time; the OK branch reads whichever field
            // was built last.
            addForm.append(entryField = new TextField(entryLabel, null, numbers[5], numbers[4]));
            addForm.addCommand(addOkCommand);
            addForm.addCommand(showListCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        // The branches are separate ifs rather than else-ifs, so after the add block runs, the
        // later checks still run but none of them match.
        if (command != removeCommand) {
            if (command == showListCommand) {
                showList();
            }
            if (command == addOkCommand) {
                String text = entryField.getString();
                // Empty input is skipped, but duplicates are allowed. The new entry exists only in
                // memory until back rewrites the store.
                if (!text.equals("")) {
                    entries.addElement(text);
                }
                showList();
                return;
            }
        } else {
            // Uses the ChoiceGroup built by the most recent non-empty showList, and returns when
            // nothing is selected.
            int selectedIndex = choiceGroup.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            String selected = choiceGroup.getString(selectedIndex);
            for (int i = numbers[4]; i < entries.size(); i++) {
                // Only the first equal string is removed, so among duplicates the earliest copy
                // goes, whichever row was selected.
                if (selected.equals((String) entries.elementAt(i))) {
                    entries.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
    }
}
