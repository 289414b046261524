/*
 * Keeps a persisted list of user-entered strings and shows it in J2ME forms where entries can be
 * added, deleted and saved. The static initializer decodes the labels, builds numberArray from
 * numberTable, creates the shared items Vector and then the singleton, whose constructor loads the
 * stored entries and builds the commands. refreshList builds the list screen, and commandAction
 * reacts to its commands and to those on the add screen. Saving joins the items with "-" into one
 * record, which loadItems later splits back into entries.
 */
package game21;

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

public final class NoteList implements CommandListener {

    private static NoteList instance;

    private static String saveLabel;

    private static String addLabel;

    private static String deleteLabel;

    private static String backLabel;

    private static String listTitle;

    private static String emptyMessage;

    private static String iconPath;

    private static String storeName;

    private static String exitEvent;

    private static String addFormTitle;

    private static String inputLabel;

    private static String defaultValue;

    private static String charsetName;

    private static String numberTable;

    /**
     * Built once by initNumbers, every command, record id and loop start below reads its values
     * from this table.
     */
    private static int[] numberArray;

    /**
     * Static and shared by every instance, so entries loaded by the constructor persist across
     * getInstance calls.
     */
    private static Vector items;

    private Form listForm;

    private Form addForm;

    /**
     * Only assigned in refreshList's non-empty branch, the same branch that adds deleteCommand, so
     * it is set whenever a delete can arrive.
     */
    private ChoiceGroup itemChoice;

    private TextField input;

    private Command saveCommand;

    private Command addCommand;

    private Command deleteCommand;

    private Command confirmCommand;

    private Command backCommand;

    private Image icon;

    public static NoteList getInstance() {
        if (instance == null) {
            instance = new NoteList();
        }
        return instance;
    }

    /**
     * Tests for the ImageCodec-encoded form of s, using Vector.contains and therefore
     * String.equals.
     */
    public static boolean containsItem(String s) {
        return items.contains(ImageCodec.encode(s));
    }

    static {
        // initStrings must run first because initNumbers parses numberTable, and items must exist
        // before the constructor's loadItems appends to it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new NoteList();
    }

    public NoteList() {
        loadItems();
        saveCommand = new Command(saveLabel, numberArray[0], numberArray[1]);
        addCommand = new Command(addLabel, numberArray[1], numberArray[1]);
        deleteCommand = new Command(deleteLabel, numberArray[1], numberArray[2]);
        confirmCommand = new Command("", numberArray[3], numberArray[1]);
        backCommand = new Command(backLabel, numberArray[0], numberArray[1]);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted
            // modulo 256; both key indices are masked to 0–15.
            data[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A 31-multiplier hash kept to 16 bits: data {1,2} gives 1, then 1*31+2 = 33, so the
            // trailer bytes must be 0x00 and 0x21.
            checksum = checksum * 31 + (data[i] & 0xFF) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        saveLabel = decodeString(new byte[] {});
        addLabel = decodeString(new byte[] {});
        deleteLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        listTitle = decodeString(new byte[] {});
        emptyMessage = decodeString(new byte[] {});
        iconPath = decodeString(new byte[] {});
        storeName = decodeString(new byte[] {});
        exitEvent = decodeString(new byte[] {});
        addFormTitle = decodeString(new byte[] {});
        inputLabel = decodeString(new byte[] {});
        defaultValue = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        numberTable = decodeString(new byte[] {});
    }

    // Every four chars of the table form one big-endian int.
    private static void initNumbers() {
        String table = numberTable;
        int count = table.length() / 4;
        numberArray = new int[count];
        for (int index = 0; index < count; index++) {
            // Each char is shifted into one byte position, so chars 0,0,1,2 yield 258; leftover
            // chars beyond a multiple of four are ignored.
            numberArray[index] = (table.charAt(index * 4) << 24) | (table.charAt(index * 4 + 1) << 16) | (table.charAt(index * 4 + 2) << 8) | table.charAt(index * 4 + 3);
        }
    }

    // Items are kept in a single record, separated by "-".
    private static void loadItems() {
        String data = readRecord(numberArray[1], defaultValue);
        // When the read fails, readRecord returns defaultValue, so nothing is loaded and items
        // stays unchanged.
        if (!data.equals(defaultValue)) {
            String delimiter = "-";
            Vector list = new Vector();
            // A trailing delimiter guarantees the last segment is closed by a "-" and picked up by
            // the loop.
            if (!data.endsWith(delimiter)) {
                data += delimiter;
            }
            int startIndex = numberArray[4];
            // Scanning stops once indexOf returns the sentinel held in numberArray[6]; consecutive
            // delimiters produce empty entries.
            for (int idx = data.indexOf(delimiter); idx != numberArray[6]; idx = data.indexOf(delimiter, startIndex)) {
                list.addElement(data.substring(startIndex, idx));
                startIndex = idx + delimiter.length();
            }
            String[] parts = new String[list.size()];
            list.copyInto(parts);
            for (int i = numberArray[4]; i < parts.length; i++) {
                items.addElement(parts[i]);
            }
        }
    }

    private static void writeRecord(int index, String value) {
        try {
            RecordStore store = lib.RecordStore.vpenRecordStore(storeName, numberArray[1] != 0);
            int count = store.getNumRecords();
            // A store with no records first gets blank ones added, so the setRecord below has a
            // slot to overwrite.
            if (count <= 0) {
                byte[] blank = new byte[numberArray[4]];
                for (int i = numberArray[4]; i < numberArray[1] - count; i++) {
                    store.addRecord(blank, numberArray[4], numberArray[4]);
                }
            }
            byte[] data = value.getBytes(charsetName);
            // Any failure, including an unsupported charset, is swallowed, so a failed save leaves
            // no trace.
            store.setRecord(numberArray[1], data, numberArray[4], data.length);
        } catch (Exception ignored) {
        }
    }

    private static String readRecord(int index, String defaultVal) {
        try {
            RecordStore store = lib.RecordStore.vpenRecordStore(storeName, numberArray[1] != 0);
            // The record id comes from numberArray[1], and any error returns defaultVal.
            byte[] data = store.getRecord(numberArray[1]);
            return new String(data, charsetName);
        } catch (Exception ignored) {
            return defaultVal;
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable screen) {
        if (cmd == saveCommand) {
            // The whole store is deleted first, so writeRecord recreates it and pads it again
            // before writing.
            deleteRecordStore(storeName);
            if (items.size() <= 0) {
                writeRecord(numberArray[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numberArray[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Every item is followed by "-", so the saved text already ends with the
                    // delimiter loadItems looks for; an item containing "-" comes back as several
                    // entries.
                    buffer.append(item + "-");
                }
                writeRecord(numberArray[1], buffer.toString());
            }
            // After saving, the game canvas is shown again and exitEvent is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            BotController.logMessage(exitEvent);
        }
        if (cmd == addCommand) {
            // A fresh add screen is built on each press, and this listener also handles its
            // confirm and back commands.
            addForm = new Form(addFormTitle);
            input = new TextField(inputLabel, null, numberArray[5], numberArray[4]);
            addForm.append(input);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(backCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == deleteCommand) {
            int selected = itemChoice.getSelectedIndex();
            if (selected < 0) {
                return;
            }
            String target = itemChoice.getString(selected);
            // Only the first item equal to the selected text is removed, so one of two duplicates
            // survives.
            for (int i = numberArray[4]; i < items.size(); i++) {
                if (target.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshList();
                    return;
                }
            }
        } else {
            if (cmd == backCommand) {
                refreshList();
            }
            if (cmd == confirmCommand) {
                String value = input.getString();
                // Empty input is dropped, but the list screen is still rebuilt.
                if (!value.equals("")) {
                    items.addElement(value);
                }
                refreshList();
            }
        }
    }

    private static void deleteRecordStore(String name) {
        try {
            lib.RecordStore.veleteRecordStore(name);
        } catch (Exception ignored) {
        }
    }

    public final void refreshList() {
        // An empty list shows a message and offers only save and add, since there is no choice
        // group to delete from.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.append(emptyMessage);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            try {
                // If the image fails to load, icon keeps its previous value, which is null before
                // any load succeeds.
                icon = Image.createImage(iconPath);
            } catch (Exception ignored) {
            }
            listForm = new Form(listTitle);
            // The list is rebuilt from items on every call, so any earlier selection is lost.
            itemChoice = new ChoiceGroup(null, numberArray[1]);
            for (int i = numberArray[4]; i < items.size(); i++) {
                String name = (String) items.elementAt(i);
                itemChoice.append(name, icon);
            }
            listForm.append(itemChoice);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(deleteCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
}
