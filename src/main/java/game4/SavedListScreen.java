/*
 * Keeps a list of item names in a static Vector, loads it from a record store when the class
 * initializes, and shows it on a form where the user can add names through a text-entry form or
 * delete the selected one. The Done command deletes the store and writes the whole list back as
 * one dash-separated record, then returns to the main screen. Each command handler ends by calling
 * refresh, which rebuilds the list form from the shared Vector. The static block must fill the
 * strings before the numbers, and both before any constructor runs, because the constructor and
 * loadItems read them.
 */
package game4;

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

public final class SavedListScreen implements CommandListener {

    private static String doneLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String emptyListText;
    private static String iconPath;
    private static String storeName;
    private static String doneMessage;
    private static String inputTitle;
    private static String inputLabel;
    private static String defaultItems;
    private static String charsetName;
    private static String encodedNumbers;

    /**
     * Integer constants unpacked from encodedNumbers; every Command, record id, loop start and
     * TextField limit in the class indexes into this array.
     */
    private static int[] numbers;

    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private static SavedListScreen instance;

    private Form listForm;
    private Form inputForm;
    private ChoiceGroup choiceGroup;
    private TextField inputField;
    private Image icon;

    /**
     * Shared by every instance and by the static containsItem, so items added on screen are seen
     * at once by other callers.
     */
    private static Vector items;

    private static int guard;

    static {
        // Order matters: initNumbers reads encodedNumbers, which initStrings sets, and the
        // constructor below reads numbers.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new SavedListScreen();
    }

    /**
     * Each construction calls loadItems again, appending the stored names onto the shared Vector.
     */
    public SavedListScreen() {
        loadItems();
        doneCommand = new Command(doneLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        // The confirm command is the only one with an empty label.
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        byte[] encodedDone = {};
        doneLabel = decodeText(encodedDone);

        byte[] encodedAdd = {};
        addLabel = decodeText(encodedAdd);

        byte[] encodedDelete = {};
        deleteLabel = decodeText(encodedDelete);

        byte[] encodedCancel = {};
        cancelLabel = decodeText(encodedCancel);

        byte[] encodedList = {};
        listTitle = decodeText(encodedList);

        byte[] encodedEmpty = {};
        emptyListText = decodeText(encodedEmpty);

        byte[] encodedIcon = {};
        iconPath = decodeText(encodedIcon);

        byte[] encodedStore = {};
        storeName = decodeText(encodedStore);

        byte[] encodedDoneMsg = {};
        doneMessage = decodeText(encodedDoneMsg);

        byte[] encodedTitle = {};
        inputTitle = decodeText(encodedTitle);

        byte[] encodedLabel = {};
        inputLabel = decodeText(encodedLabel);

        byte[] encodedDefault = {};
        defaultItems = decodeText(encodedDefault);

        byte[] encodedCharset = {};
        charsetName = decodeText(encodedCharset);

        byte[] encodedNums = {};
        encodedNumbers = decodeText(encodedNums);
    }

    // Unpacks the numeric constants, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String nums = encodedNumbers;
        int len = nums.length();
        int count = len / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are packed high byte first, so the chars 0,0,0,5 give 5; any one to three
            // chars left over past a multiple of four are ignored.
            numbers[i] =
                (nums.charAt(i * 4) << 24) |
                (nums.charAt(i * 4 + 1) << 16) |
                (nums.charAt(i * 4 + 2) << 8) |
                (nums.charAt(i * 4 + 3));
        }
    }

    /**
     * The static block has already set instance, so the null branch only runs if instance is
     * cleared later.
     */
    public static SavedListScreen getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            instance = new SavedListScreen();
        }
        return instance;
    }

    public static boolean containsItem(String itemName) {
        boolean result;
        if (guard != guard) {
            int i = guard;
        }
        // The name is passed through ImageDecoder.toItemName before the lookup, and
        // Vector.contains matches by equals, so case and spelling must agree exactly.
        if (items.contains(ImageDecoder.toItemName(itemName))) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final void commandAction(Command command, Displayable form) {
        Display display;
        if (guard != guard) {
            int i = guard;
        }

        if (command == doneCommand) {
            // The old store is dropped first so the save below rewrites it from scratch rather
            // than keeping stale records.
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveRecord(numbers[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                // Each item is followed by a dash, so items x and y give x-y-; loadItems relies on
                // that delimiter when splitting.
                int i = numbers[4];
                while (i < items.size()) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                    i++;
                }
                saveRecord(numbers[1], sb.toString());
            }
            display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(Screens.mainScreen);
            // This branch does not return, but a command matches only one of the following checks,
            // so nothing else runs.
            Settings2.rowCounts(doneMessage);
        }

        if (command == addCommand) {
            inputForm = new Form(inputTitle);
            inputField = new TextField(inputLabel, (String) null, numbers[5], numbers[4]);
            inputForm.append(inputField);
            inputForm.addCommand(confirmCommand);
            inputForm.addCommand(cancelCommand);
            inputForm.setCommandListener(this);
            display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(inputForm);
        }

        if (command == deleteCommand) {
            int selectedIndex = choiceGroup.getSelectedIndex();
            // No selection means nothing is removed and the form stays as it is.
            if (selectedIndex < 0) return;

            String selectedItem = choiceGroup.getString(selectedIndex);
            int i = numbers[4];
            // Only the first entry equal to the selected text is removed, so of two identical
            // names one stays.
            while (i < items.size()) {
                String item = (String) items.elementAt(i);
                if (!selectedItem.equals(item)) {
                    i++;
                } else {
                    items.removeElementAt(i);
                    refresh();
                    return;
                }
            }
            return;
        }

        if (command == cancelCommand) {
            refresh();
        }

        if (command == confirmCommand) {
            String input = inputField.getString();
            // Blank input is dropped, but refresh still runs so the user returns to the list
            // either way.
            if (!input.equals("")) {
                items.addElement(input);
            }
            refresh();
            return;
        }

    }

    private static void loadItems() {
        if (guard != guard) {
            int i = guard;
        }
        // readRecord returns defaultItems on any failure, so a missing or unreadable store leaves
        // the list empty.
        String data = readRecord(numbers[1], defaultItems);
        if (!data.equals(defaultItems)) {
            String delimiter = "-";
            Vector vector = new Vector();
            String delim = delimiter;
            // A trailing dash is added when absent so the last name is also ended by a delimiter
            // and gets split off by the loop.
            if (!data.endsWith(delimiter)) {
                data = data + delimiter;
            }
            int start = numbers[4];
            int idx = data.indexOf(delimiter);
            // Each pass takes the text between start and the next dash, then moves start past that
            // dash; two dashes in a row give an empty name.
            while (idx != numbers[6]) {
                vector.addElement(data.substring(start, idx));
                start = idx + delim.length();
                idx = data.indexOf(delim, start);
            }
            String[] array = new String[vector.size()];
            vector.copyInto(array);
            int i = numbers[4];
            while (i < array.length) {
                items.addElement(array[i]);
                i++;
            }
        }
    }

    public final void refresh() {
        Display display;
        if (guard != guard) {
            int i = guard;
        }
        // With no items there is no ChoiceGroup, so the delete command is left off; delete is only
        // offered when choiceGroup has been built.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.append(emptyListText);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(listForm);
            return;
        }
        try {
            // A failed image load keeps the previous icon, which is null before the first success,
            // and entries are then shown without an image.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {}
        listForm = new Form(listTitle);
        choiceGroup = new ChoiceGroup((String) null, numbers[1]);
        int i = numbers[4];
        while (i < items.size()) {
            String item = (String) items.elementAt(i);
            choiceGroup.append(item, icon);
            i++;
        }
        listForm.append(choiceGroup);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        display = Display.getDisplay(GameMidlet.instance);
        display.setCurrent(listForm);
    }

    private static String readRecord(int recordId, String defaultValue) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // Whatever recordId is passed, the record read is numbers[1]; any exception while
            // opening, reading or converting returns defaultValue.
            RecordStore recordStore = lib.RecordStore.epenRecordStore(storeName, numbers[1] != 0);
            byte[] data = recordStore.getRecord(numbers[1]);
            String result = new String(data, charsetName);
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void saveRecord(int recordId, String data) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            RecordStore recordStore = lib.RecordStore.epenRecordStore(storeName, numbers[1] != 0);
            int numRecords = recordStore.getNumRecords();
            // A new store has no records, and setRecord fails on an id never added, so empty
            // placeholder records are added first.
            if (numRecords <= 0) {
                byte[] empty = new byte[numbers[4]];
                int i = numbers[4];
                while (i < numbers[1] - numRecords) {
                    recordStore.addRecord(empty, numbers[4], numbers[4]);
                    i++;
                }
            }
            // Any failure in converting or writing is swallowed, so a failed save shows no error
            // and the next load falls back to defaultItems.
            byte[] bytes = data.getBytes(charsetName);
            recordStore.setRecord(numbers[1], bytes, numbers[4], bytes.length);

        } catch (Exception e) {

        }
    }

    private static void deleteStore(String storeName) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // Errors such as the store not existing yet are ignored, so Done works on a first save
            // too.
            lib.RecordStore.eeleteRecordStore(storeName);
        } catch (Exception e) {
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }
        byte[] tbl1 = {};
        int len = data.length;
        // The last two bytes are a big-endian 16-bit checksum, not text; input shorter than two
        // bytes makes the array size negative and throws.
        int dataLen = len - 2;
        byte[] result = new byte[dataLen];
        int i = 0;
        while (i < dataLen) {
            int b1 = data[i] & 0xFF;
            // Each body byte is XORed with a value from its position and a table entry, then
            // reduced by another entry chosen by the position's low four bits.
            int b2 = i * 13 & 0xFF;
            int idx1 = i * 7 + 3 & 0xF;
            byte b3 = tbl1[idx1];
            int b4 = b3 & 0xFF;
            int combined = b1 ^ b2 ^ b4;
            byte b5 = tbl1[i & 0xF];
            int b6 = b5 & 0xFF;
            int subtracted = combined - b6;
            result[i] = (byte) (subtracted & 0xFF);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < dataLen) {
            int b = result[i] & 0xFF;
            // Running hash times 31 plus each decoded byte, kept to 16 bits: decoded bytes 1 and 2
            // give 0*31+1=1, then 1*31+2=33, which matches trailer bytes 0x00 and 0x21.
            checksum = checksum * 31 + b;
            checksum &= 0xFFFF;
            i++;
        }
        int expected = (data[dataLen] & 0xFF) << 8;
        expected = expected | (data[dataLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            String decoded = new String(result, 0, dataLen, "UTF-8");
            return decoded;
        } catch (Exception ex) {
            return "";
        }
    }

}
