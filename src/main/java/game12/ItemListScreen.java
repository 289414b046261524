/*
 * Keeps a shared list of text items, shows it on an LCDUI form with commands to add, delete and
 * save, and stores it as one record in a record store. The static block decodes the labels and
 * store settings, unpacks the integer table, creates the empty vector and builds the instance,
 * whose constructor loads any saved items. refreshScreen rebuilds the list form from the vector.
 * commandAction edits the vector in memory and writes it back only when save is chosen.
 */
package game12;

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
 * Listens for commands from both the list form and the add form; the handler tells commands apart
 * by comparing references.
 */
public final class ItemListScreen implements CommandListener {
    /**
     * Shared with containsItem; it is created in the static block before the instance so that
     * loadItems has a vector to append to.
     */
    private static Vector items;
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String emptyMessage;
    private static String iconPath;
    private static String storeName;
    private static String eventName;
    private static String addFormTitle;
    private static String inputLabel;
    private static String defaultItems;
    private static String charsetName;
    private static String constantsData;
    /**
     * Filled by initConstants; its length is the constants string's length divided by four, so
     * every index used below must fall within that.
     */
    private static int[] numericConstants;
    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private Form listForm;
    private Form inputForm;
    private ChoiceGroup itemChoice;
    private TextField inputField;
    private Image icon;
    private static ItemListScreen instance;

    // Items are stored as one record, each entry followed by "-"
    private static void loadItems() {
        // readRecord returns defaultItems on any failure, so an equal result means nothing was
        // loaded and the vector is left as it is.
        String data = readRecord(numericConstants[1], defaultItems);
        if (!data.equals(defaultItems)) {
            String separator = "-";
            Vector parts = new Vector();
            String delimiter = separator;
            // The added trailing dash ends the last entry too, so "a-b" and "a-b-" give the same
            // entries.
            if (!data.endsWith(separator)) {
                data = data + separator;
            }

            int start = numericConstants[4];
            // Each pass takes the text from start up to the next dash, then moves start past that
            // dash, until indexOf returns the value at index 6. Two dashes in a row give an empty
            // entry, and an item that itself contains a dash is split into several entries on
            // reload.
            for (int end = data.indexOf(separator); end != numericConstants[6]; end = data.indexOf(delimiter, start)) {
                parts.addElement(data.substring(start, end));
                start = end + delimiter.length();
            }

            String[] values = new String[parts.size()];
            parts.copyInto(values);

            for (int i = numericConstants[4]; i < values.length; ++i) {
                items.addElement(values[i]);
            }
        }

    }

    /**
     * Opens the store, creating it when the flag from the table is nonzero. It pads an empty store
     * with zero-length records so the target record id exists, then overwrites that record with
     * the value's bytes. Any exception is swallowed, so a failed write leaves no trace.
     */
    private static void writeRecord(int index, String value) {
        try {
            RecordStore store = lib.RecordStore.mpenRecordStore(storeName, numericConstants[1] != 0);
            int numRecords = store.getNumRecords();
            // setRecord needs an existing record id, and ids in a new store start at 1, so the
            // padding runs only when the store has no records.
            if (numRecords <= 0) {
                byte[] empty = new byte[numericConstants[4]];

                for (int i = numericConstants[4]; i < numericConstants[1] - numRecords; ++i) {
                    store.addRecord(empty, numericConstants[4], numericConstants[4]);
                }
            }

            byte[] bytes = value.getBytes(charsetName);
            store.setRecord(numericConstants[1], bytes, numericConstants[4], bytes.length);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * A missing store or record, or an unsupported charset, makes this return defaultValue instead
     * of throwing.
     */
    private static String readRecord(int index, String defaultValue) {
        try {
            byte[] record = lib.RecordStore.mpenRecordStore(storeName, numericConstants[1] != 0).getRecord(numericConstants[1]);
            String text = new String(record, charsetName);
            return text;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void deleteRecordStore(String name) {
        try {
            // An error here, such as the store not existing yet, is ignored, so a first save still
            // goes ahead.
            lib.RecordStore.meleteRecordStore(name);
        } catch (Exception e) {;}

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        // The last two bytes are kept out of the text and read at 127 as a big-endian 16-bit
        // checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (i = 0; i < length; ++i) {
            // A multiply-by-31 hash, cut to 16 bits after every step so that it can be compared
            // with the two stored bytes.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        try {
            // On a checksum mismatch or an encoding failure, the result is an empty string rather
            // than an exception.
            return checksum != expected ? "" : new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a new Form on each call instead of editing the old one. With no items it shows
     * emptyMessage and leaves out the delete command, so delete can be chosen only when itemChoice
     * has been built.
     */
    public final void refreshScreen() {
        if (items.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.append(emptyMessage);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        } else {
            try {
                // If the image fails to load, icon keeps its earlier value, which is null before
                // any successful load.
                this.icon = Image.createImage(iconPath);
            } catch (Exception e) {;}

            this.listForm = new Form(listTitle);
            this.itemChoice = new ChoiceGroup((String)null, numericConstants[1]);

            for (int i = numericConstants[4]; i < items.size(); ++i) {
                String item = (String)items.elementAt(i);
                this.itemChoice.append(item, this.icon);
            }

            this.listForm.append(this.itemChoice);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    public ItemListScreen() {
        loadItems();
        this.saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        this.addCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
        this.deleteCommand = new Command(deleteLabel, numericConstants[1], numericConstants[2]);
        // The confirm command has an empty label; its type and priority come from the constant
        // table.
        this.confirmCommand = new Command("", numericConstants[3], numericConstants[1]);
        this.cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        int selectedIndex;
        String text;
        int i;
        if (command == this.saveCommand) {
            // Deleting the whole store first means writeRecord starts from an empty store, so the
            // new record replaces everything. Items "x" and "y" are written as "x-y-". An empty
            // list writes "", which reloads as a single empty item unless defaultItems is also "".
            deleteRecordStore(storeName);
            StringBuffer buffer;
            if (items.size() <= 0) {
                text = "";
                writeRecord(numericConstants[1], text);
            } else {
                buffer = new StringBuffer();

                for (i = numericConstants[4]; i < items.size(); ++i) {
                    String item = (String)items.elementAt(i);
                    buffer.append(item + "-");
                }

                text = buffer.toString();
                writeRecord(numericConstants[1], text);
            }

            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(eventName);
        }

        if (command == this.addCommand) {
            this.inputForm = new Form(addFormTitle);
            this.inputField = new TextField(inputLabel, (String)null, numericConstants[5], numericConstants[4]);
            this.inputForm.append(this.inputField);
            this.inputForm.addCommand(this.confirmCommand);
            this.inputForm.addCommand(this.cancelCommand);
            this.inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
        }

        // Each command object matches at most one branch, so the separate ifs act like a chain.
        if (command != this.deleteCommand) {
            if (command == this.cancelCommand) {
                this.refreshScreen();
            }

            if (command == this.confirmCommand) {
                text = this.inputField.getString();
                // Empty input is dropped; a duplicate of an existing item is still added.
                if (!text.equals("")) {
                    items.addElement(text);
                }

                this.refreshScreen();
            }
        } else {
            selectedIndex = this.itemChoice.getSelectedIndex();
            // A negative index means nothing is selected, so delete does nothing.
            if (selectedIndex < 0) {
                return;
            }

            text = this.itemChoice.getString(selectedIndex);

            // Removes the first entry whose text equals the selected label; if none matches, the
            // form is not rebuilt.
            for (i = numericConstants[4]; i < items.size(); ++i) {
                if (text.equals((String)items.elementAt(i))) {
                    items.removeElementAt(i);
                    this.refreshScreen();
                    return;
                }
            }
        }

    }

    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    /**
     * Matches only entries that are exactly equal to the normalized form of name.
     */
    public static boolean containsItem(String name) {
        return items.contains(ImageDecoder.normalize(name));
    }

    static {
        // Order matters: initConstants reads constantsData, the constructor reads the table, and
        // loadItems appends to items.
        initStrings();
        initConstants();
        items = new Vector();
        instance = new ItemListScreen();
    }

    private static void initStrings() {
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        eventName = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultItems = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // Unpacks four chars per int from the decoded constants string
    private static void initConstants() {
        String data = constantsData;
        int count = data.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; ++i) {
            // The first of each four chars becomes the top byte; chars with codes 0, 0, 1 and 2
            // give 258. Chars left over after the last full group of four are ignored.
            numericConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }
}
