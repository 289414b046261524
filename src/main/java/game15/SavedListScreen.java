/*
 * Keeps a second shared list of text entries, persisted as one string through the RMS helper, and
 * lets the user view, add, remove and save them on MIDP forms. Class initialization decodes the
 * labels, builds the number table, creates the vector and the instance, and the constructor loads
 * stored entries. The list form and the edit form both route commands to commandAction, which
 * changes only the in-memory vector until save. Save serializes entries joined by '-', and loading
 * splits the string on '-' again.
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

public final class SavedListScreen implements CommandListener {
    private static SavedListScreen instance;
    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String imagePath;
    private static String storeName;
    private static String logText;
    private static String editTitle;
    private static String inputLabel;
    private static String defaultValue;
    private static String numberTable;
    /**
     * Built from numberTable in initNumbers; command parameters, loop starts and the split
     * sentinel all come from here.
     */
    private static int[] numbers;
    /**
     * One static vector shared by all instances; constructing another screen appends the stored
     * entries to it again.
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
        // initStrings must come first because initNumbers parses numberTable, and items must exist
        // before the constructor calls loadItems.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new SavedListScreen();
    }

    public SavedListScreen() {
        // Entries are loaded before the commands are created; types and priorities are taken from
        // the numbers table.
        loadItems();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    public static SavedListScreen getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        // Normally returns the instance made during class initialization.
        if (instance == null) {
            instance = new SavedListScreen();
        }
        return instance;
    }

    public static boolean containsItem(final String text) {
        if (guard != guard) {
            int i = guard;
        }
        // Compares the key from ImageDecoder.keyOf against stored entries by equals, not the text
        // that was passed in.
        return items.contains(ImageDecoder.keyOf(text));
    }

    public final void refreshForm() {
        if (guard != guard) {
            int i = guard;
        }
        // An empty list gets a form with just the title and the save and add commands; without
        // remove, itemChoices is never read before it is built.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // If the image cannot be created, the exception is dropped and the previous itemIcon,
            // null at first, is used.
            itemIcon = Image.createImage(imagePath);
        }
        catch (Exception e) {
            // ignored
        }
        listForm = new Form(listTitle);
        itemChoices = new ChoiceGroup(null, numbers[1]);
        // Choices follow vector order from index numbers[4].
        for (int j = numbers[4]; j < items.size(); ++j) {
            String text = (String) items.elementAt(j);
            itemChoices.append(text, itemIcon);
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
            // Deleting the store first means writeString starts from no stored data; an empty list
            // is saved as "".
            deleteStore(storeName);
            if (items.size() <= 0) {
                writeRecord(numbers[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); ++i) {
                    String s = (String) items.elementAt(i);
                    // Entries "x" and "y" become "x-y-". Each entry ends with '-', so text
                    // containing '-' is split apart on the next load.
                    sb.append(s + "-");
                }
                writeRecord(numbers[1], sb.toString());
            }
            // Returns to the game canvas and logs logText once the save is done.
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            GameLoop.log(logText);
        }
        if (command == addCommand) {
            editForm = new Form(editTitle);
            // The new text field starts with no content; its size and constraints are numbers[5]
            // and numbers[4].
            editForm.append(inputField = new TextField(inputLabel, null, numbers[5], numbers[4]));
            editForm.addCommand(confirmCommand);
            editForm.addCommand(cancelCommand);
            editForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        }
        if (command == removeCommand) {
            int selectedIndex;
            // With no selection, the method returns at once, so the confirm check below is skipped
            // as well.
            if ((selectedIndex = itemChoices.getSelectedIndex()) < 0) {
                return;
            }
            String string = itemChoices.getString(selectedIndex);
            // Only the first entry equal to the selected text is removed, then the form is
            // rebuilt.
            for (int k = numbers[4]; k < items.size(); ++k) {
                if (string.equals((String) items.elementAt(k))) {
                    items.removeElementAt(k);
                    refreshForm();
                    break;
                }
            }
        } else if (command == cancelCommand) {
            // Cancel discards the typed text and shows the list again.
            refreshForm();
        }
        if (command == confirmCommand) {
            String string2 = inputField.getString();
            // Blank input adds nothing; the form is rebuilt either way.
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
        String readRecord;
        // A read equal to defaultValue, including the fallback returned when nothing is stored,
        // leaves items unchanged.
        if ((readRecord = readRecord(numbers[1], defaultValue)).equals(defaultValue)) {
            return;
        }
        String s = "-";
        Vector vector = new Vector();
        String s2 = readRecord;
        // Appending a final '-' when missing lets the loop find the end of the last entry: "p-q"
        // becomes "p-q-", giving "p" and "q".
        if (!readRecord.endsWith(s)) {
            s2 += s;
        }
        int n = numbers[4];
        int index = s2.indexOf(s);
        // Each iteration takes the text between n and the next '-', then steps n past it, until
        // indexOf returns numbers[6].
        while (index != numbers[6]) {
            String substring = s2.substring(n, index);
            vector.addElement(substring);
            n = index + s.length();
            index = s2.indexOf(s, n);
        }
        String[] array = new String[vector.size()];
        vector.copyInto(array);
        for (int n2 = numbers[4]; n2 < array.length; ++n2) {
            items.addElement(array[n2]);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        // Sets numberTable, which initNumbers reads next.
        saveLabel = decodeString(new byte[0]);
        addLabel = decodeString(new byte[0]);
        removeLabel = decodeString(new byte[0]);
        cancelLabel = decodeString(new byte[0]);
        listTitle = decodeString(new byte[0]);
        imagePath = decodeString(new byte[0]);
        storeName = decodeString(new byte[0]);
        logText = decodeString(new byte[0]);
        editTitle = decodeString(new byte[0]);
        inputLabel = decodeString(new byte[0]);
        defaultValue = decodeString(new byte[0]);
        numberTable = decodeString(new byte[0]);
    }

    // Packs every four characters of the table into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String numberTable = SavedListScreen.numberTable;
        // Partial groups are dropped: a 7-character table yields one int.
        int[] numbers = new int[numberTable.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            // Four characters form one int, high character first: codes 0, 0, 2, 5 give (2<<8)|5 =
            // 517. Characters are not masked, so a code above 0xFF overlaps the neighbouring byte.
            numbers[i] = (numberTable.charAt(i * 4) << 24 | numberTable.charAt(i * 4 + 1) << 16 | numberTable.charAt(i * 4 + 2) << 8 | numberTable.charAt(i * 4 + 3));
        }
        SavedListScreen.numbers = numbers;
    }

    private static String readRecord(final int n, final String s) {
        if (guard != guard) {
            int i = guard;
        }
        String s2;
        // A null from RMS.readString falls back to s; the first argument n is not used.
        if ((s2 = RMS.readString(storeName)) == null) {
            return s;
        }
        return s2;
    }

    private static void writeRecord(final int n, final String s) {
        if (guard != guard) {
            int i = guard;
        }
        // The whole list is written as one string under storeName.
        RMS.writeString(storeName, s);
    }

    private static void deleteStore(final String s) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // Exceptions are ignored, so deleting a store that is not there does not stop the
            // save.
            RecordStore.peleteRecordStore(s);
        }
        catch (Exception ex) {
            // ignored
        }
    }

    // Decodes an encoded string; returns "" when its trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (guard != guard) {
            int i = guard;
        }
        // The final two bytes are the checksum. Each payload byte is XORed with the low byte of
        // i*13 and with array3 at (i*7+3)&0xF, then lowered by array3 at i&0xF, modulo 256.
        int n2 = array.length - 2;
        byte[] array2 = new byte[n2];
        byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < n2; ++j) {
            // Hash h = h*31 + byte, masked to 16 bits: a payload of {2, 3} gives 2, then 65, which
            // must equal the trailing bytes 0x00, 0x41.
            n = n * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian, and any mismatch gives "".
        if (n != ((array[n2] & 0xFF) << 8 | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception e) {
            // A decoding error also gives "".
            return "";
        }
    }
}
