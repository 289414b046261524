/*
 * Keeps a shared, static list of text items in a record store and edits it through a list form
 * with a choice group and an input form with a text field. The static initializer decodes the
 * constants, unpacks the int table, and creates the vector and the singleton, whose constructor
 * reads record numbers[1] and splits it on '-'. commandAction serves both forms; save deletes the
 * store, rebuilds it, writes the list as one '-'-terminated string encoded with charsetName, and
 * then switches to the main screen. Reads and writes swallow exceptions, so a failed read gives
 * defaultItems and a failed write has no effect.
 */
package game18;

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

// RMS-backed list screen for items (save/add/remove).
public final class RecordListScreen implements CommandListener {
    /**
     * Shared by every instance and by containsItem, and the only copy of the list between a load
     * and a save.
     */
    private static Vector items;

    private Form listForm;

    private static int guard;

    private Command backCommand;

    private ChoiceGroup itemChoice;

    private Command confirmCommand;

    private Command removeItemCommand;

    private TextField inputField;

    private Form inputForm;

    private Command addItemCommand;

    private Command saveCommand;

    private Image icon;

    /**
     * Int table from initNumbers, used for command types and priorities, the choice group type,
     * the record id, text field settings, loop start offsets and the indexOf end marker.
     */
    private static int[] numbers;

    // Encoded string constants: file/screen keys, UI labels, item storage strings.
    private static String saveLabel;

    private static String addLabel;

    private static String removeLabel;

    private static String backLabel;

    private static String listTitle;

    /**
     * Shown on the list form in place of the choice group when there are no items.
     */
    private static String emptyText;

    private static String iconPath;

    private static String storeName;

    private static String nextScreenKey;

    private static String addTitle;

    private static String inputLabel;

    /**
     * Returned by readRecord on any failure; loadItems treats a value equal to it as having no
     * stored list.
     */
    private static String defaultItems;

    /**
     * Charset used both to encode the list on write and to decode it on read, so the two stay
     * symmetric.
     */
    private static String charsetName;

    private static String numbersSource;

    private static RecordListScreen instance;

    static {
        // initNumbers reads numbersSource, so strings come first; numbers and items must both
        // exist before the constructor loads items and builds commands.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new RecordListScreen();
    }

    /**
     * Fills the shared vector from the store and then builds the commands; since items is static,
     * each construction appends the stored entries again.
     */
    public RecordListScreen() {
        loadItems();
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        this.addItemCommand = new Command(addLabel, numbers[1], numbers[1]);
        this.removeItemCommand = new Command(removeLabel, numbers[1], numbers[2]);
        this.confirmCommand = new Command("", numbers[3], numbers[1]);
        this.backCommand = new Command(backLabel, numbers[0], numbers[1]);
    }

    /**
     * Returns the object built by the static initializer, creating one only if the field is null.
     */
    public static RecordListScreen getInstance() {
        if (guard != guard)
            guard ^= 1;
        if (instance == null) {
            instance = new RecordListScreen();
            return instance;
        }
        return instance;
    }

    public final void showMenu() {
        if (guard != guard)
            guard ^= 1;
        // An empty list gets the empty text and only save and add; remove needs itemChoice, which
        // only the non-empty branch builds.
        if (items.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.append(emptyText);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addItemCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        // If the image cannot be loaded, the icon field keeps its earlier value, which is null
        // until a load succeeds.
        try {
            this.icon = Image.createImage(iconPath);
        } catch (Exception exception) {
        }
        this.listForm = new Form(listTitle);
        this.itemChoice = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            String item = (String)items.elementAt(i);
            this.itemChoice.append(item, this.icon);
        }
        this.listForm.append(this.itemChoice);
        this.listForm.addCommand(this.saveCommand);
        this.listForm.addCommand(this.addItemCommand);
        this.listForm.addCommand(this.removeItemCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    /**
     * Serves both forms. After save or add, the else branch of the remove test still runs, but
     * neither back nor confirm matches.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard)
            guard ^= 1;
        if (command == this.saveCommand) {
            // Deleting the store first means writeRecord recreates it from empty. Items a and b
            // are written as a-b-.
            deleteStore(storeName);
            if (items.size() <= 0)
                writeRecord(numbers[1], "");
            else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String)items.elementAt(i);
                    buffer.append(item + "-");
                }
                writeRecord(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(nextScreenKey);
        }
        if (command == this.addItemCommand) {
            this.inputForm = new Form(addTitle);
            // A new, empty field is built on each add; numbers[5] and numbers[4] set its size and
            // constraints.
            this.inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            this.inputForm.append(this.inputField);
            this.inputForm.addCommand(this.confirmCommand);
            this.inputForm.addCommand(this.backCommand);
            this.inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
        }
        if (command == this.removeItemCommand) {
            int i;
            // Nothing is selected, so there is nothing to remove. Matching is by text, so with
            // duplicates the first equal entry in the vector goes, and with no match the screen is
            // not redrawn.
            if ((i = this.itemChoice.getSelectedIndex()) < 0)
                return;
            String selected = this.itemChoice.getString(i);
            for (i = numbers[4]; i < items.size(); i++) {
                String item = (String)items.elementAt(i);
                if (selected.equals(item)) {
                    items.removeElementAt(i);
                    showMenu();
                    return;
                }
            }
        } else {
            // Back shows the unchanged list again.
            if (command == this.backCommand)
                showMenu();
            if (command == this.confirmCommand) {
                String text;
                // Only non-empty text is appended, duplicates included, and the list is redrawn
                // either way.
                if (!(text = this.inputField.getString()).equals(""))
                    items.addElement(text);
                showMenu();
                return;
            }
        }
    }

    // The stored list is a single '-'-separated string.
    private static void loadItems() {
        if (guard != guard)
            guard ^= 1;
        String stored;
        // A value equal to defaultItems, which is also what any read failure returns, loads
        // nothing. Otherwise a final '-' is ensured, and with numbers[4] at 0, a-b and a-b- both
        // yield a and b.
        if (!(stored = readRecord(numbers[1], defaultItems)).equals(defaultItems)) {
            String separator;
            Vector parts = new Vector();
            if (!stored.endsWith(separator = "-"))
                stored = stored + separator;
            String delimiter = separator;
            int i = numbers[4];
            // The scan ends only when indexOf returns the value in numbers[6]; each other hit
            // closes one piece.
            for (int j = stored.indexOf(separator); j != numbers[6]; j = stored.indexOf(delimiter, i)) {
                parts.addElement(stored.substring(i, j));
                i = j + delimiter.length();
            }
            String[] split = new String[parts.size()];
            parts.copyInto(split);
            // Pieces are appended after anything already in the shared vector.
            for (int k = numbers[4]; k < split.length; k++)
                items.addElement(split[k]);
            return;
        }
    }

    private static void writeRecord(int recordId, String value) {
        if (guard != guard)
            guard ^= 1;
        try {
            // Opens storeName, creating it when numbers[1] is non-zero, and keeps the handle for
            // the writes below.
            javax.microedition.rms.RecordStore recordStore = RecordStore.spenRecordStore(storeName, (numbers[1] != 0));
            int numRecords = recordStore.getNumRecords();
            // setRecord needs the target id to exist, so an empty store is padded with empty
            // records. Ids start at 1, so with numbers[4] at 0 the loop adds numbers[1] records,
            // the last having id numbers[1]. After save's delete succeeds, this runs every time.
            if (numRecords <= 0) {
                byte[] empty = new byte[numbers[4]];
                for (int i = numbers[4]; i < numbers[1] - numRecords; i++)
                    recordStore.addRecord(empty, numbers[4], numbers[4]);
            }
            // The value is encoded with charsetName and replaces record numbers[1] in full; an
            // unknown charset or any store error ends the method without writing.
            byte[] data = value.getBytes(charsetName);
            recordStore.setRecord(numbers[1], data, numbers[4], data.length);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    private static String readRecord(int recordId, String defaultValue) {
        if (guard != guard)
            guard ^= 1;
        try {
            // Reads record numbers[1] and decodes it with charsetName; any exception, such as a
            // missing record or an unknown charset, returns defaultValue instead.
            byte[] data = RecordStore.spenRecordStore(storeName, (numbers[1] != 0)).getRecord(numbers[1]);
            return new String(data, charsetName);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Exceptions from RecordStore.seleteRecordStore are swallowed, so save continues to
     * writeRecord even when nothing was deleted.
     */
    private static void deleteStore(String name) {
        if (guard != guard)
            guard ^= 1;
        try {
            RecordStore.seleteRecordStore(name);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Each constant is run through decodeString, and a checksum mismatch leaves that constant as
     * an empty string.
     */
    private static void initStrings() {
        if (guard != guard)
            guard ^= 1;
        saveLabel = decodeString(new byte[] {});
        addLabel = decodeString(new byte[] {});
        removeLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        listTitle = decodeString(new byte[] {});
        emptyText = decodeString(new byte[] {});
        iconPath = decodeString(new byte[] { 99, -51, -61, -2, -10, 63, -6, -73, 0, 94, 16, -21 });
        storeName = decodeString(new byte[] {});
        nextScreenKey = decodeString(new byte[] {});
        addTitle = decodeString(new byte[] {});
        inputLabel = decodeString(new byte[] {});
        defaultItems = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        numbersSource = decodeString(new byte[] {});
    }

    // Each group of four chars in the source string packs one int.
    private static void initNumbers() {
        if (guard != guard)
            guard ^= 1;
        String source = numbersSource;
        // Only whole groups of four chars count, and each group is read high to low: codes 0, 0, 1
        // and 2 give 258.
        int i = source.length() / 4;
        numbers = new int[i];
        for (int j = 0; j < i; j++)
            numbers[j] = source.charAt(j * 4) << 24 | source.charAt(j * 4 + 1) << 16 | source.charAt(j * 4 + 2) << 8 | source.charAt(j * 4 + 3);
    }

    /**
     * Decodes name with ImageDecoder.decode and looks for an equal string in the shared, possibly
     * unsaved list.
     */
    public static boolean containsItem(String name) {
        if (guard != guard)
            guard ^= 1;
        return items.contains(ImageDecoder.decode(name));
    }

    // The last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (guard != guard)
            guard ^= 1;
        // The last two bytes are reserved for the checksum and are not decoded.
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        // Each output byte is the input byte XORed with j * 13 and one key byte, minus another key
        // byte, kept to eight bits; key indices are masked into 0 to 15.
        for (int j = 0; j < i; j++) {
            decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
        }
        // A rolling hash of times 31 plus each byte, kept to 16 bits; bytes 65 and 66 give 2081,
        // which matches only when the trailing bytes are 0x08 and 0x21.
        int hash = 0;
        for (int k = 0; k < i; k++) {
            hash = hash * 31 + (decoded[k] & 0xFF) & 0xFFFF;
        }
        if (hash != ((data[i] & 0xFF) << 8 | data[i + 1] & 0xFF))
            return "";
        // The verified bytes are read as UTF-8, and any exception gives an empty string.
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }
}
