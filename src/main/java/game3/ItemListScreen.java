/*
 * Provides a form-based editor for a list of strings that is kept in a record store. When the
 * class loads, it decodes its labels and a packed table of ints, then builds the shared instance,
 * whose constructor reads the saved record into the static items list. showList shows that list,
 * and commandAction handles the commands: adding an entry through a second form, deleting the
 * selected entry, and saving. Saving rewrites the store with the entries joined by '-' and returns
 * to the game canvas. containsItem lets other code test a normalized string against the loaded
 * list.
 */
package game3;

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

public final class ItemListScreen implements CommandListener {
    private static String saveLabel;
    private static String newItemLabel;
    private static String deleteLabel;
    private static String iconPath;
    private static String listTitle;
    private static String emptyListText;
    private static String cancelLabel;
    private static String storeName;
    private static String savedMessage;
    private TextField inputField;
    private Form listForm;
    private Form addForm;
    private ChoiceGroup choices;
    private Command saveCommand;
    private Command newItemCommand;
    private Command deleteCommand;
    private Command addItemCommand;
    private Command cancelCommand;
    private static ItemListScreen instance;
    private static String addFormTitle;
    private static String inputLabel;
    private static String defaultValue;
    private static String encoding;
    private Image icon;
    /**
     * Shared list of entry strings: loadItems fills it, the editing commands change it, and the
     * save command writes it out.
     */
    private static Vector items;
    private static String packedNumbers;
    /**
     * Filled from packedNumbers by initNumbers, and used throughout for command types and
     * priorities, record ids, offsets and loop bounds.
     */
    private static int[] numericConstants;
    private static int opaqueFlag;
    static {
        // Strings must be decoded first, because initNumbers reads packedNumbers, and items must
        // exist before the constructor's loadItems appends to it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemListScreen();
    }


    /**
     * Loads the saved entries, then creates the five commands; the add command has an empty label.
     */
    public ItemListScreen() {
        loadItems();
        this.saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        this.newItemCommand = new Command(newItemLabel, numericConstants[1], numericConstants[1]);
        this.deleteCommand = new Command(deleteLabel, numericConstants[1], numericConstants[2]);
        this.addItemCommand = new Command("", numericConstants[3], numericConstants[1]);
        this.cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    /**
     * Writes str into the record whose id is numericConstants[1], opening the store with creation
     * allowed when that constant is nonzero.
     */
    private static void saveRecord(final int i, final String str) {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        // Any exception, such as a bad encoding name or a full store, is swallowed, so the caller
        // never learns whether the write happened.
        try {
            RecordStore open = lib.RecordStore.dpenRecordStore(ItemListScreen.storeName, numericConstants[1] != 0);
            int recordCount;
            // A fresh or just-deleted store has no records, so empty ones are added first, because
            // setRecord can only replace a record id that already exists.
            if ((recordCount = open.getNumRecords()) <= 0) {
                final byte[] emptyRecord = new byte[numericConstants[4]];
                for (int i2 = numericConstants[4]; i2 < (numericConstants[1] - recordCount); ++i2) {
                    open.addRecord(emptyRecord, numericConstants[4], numericConstants[4]);
                }
            }
            // Uses the same charset name as readRecord, so a saved list reads back as the same
            // text.
            final byte[] bytes = str.getBytes(ItemListScreen.encoding);
            open.setRecord(numericConstants[1], bytes, numericConstants[4], bytes.length);
        }
        catch (Exception ex) {}
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        if (command == this.saveCommand) {
            // Deleting the store first lets saveRecord find it empty and pad it before writing, so
            // no old records remain.
            deleteStore(ItemListScreen.storeName);
            if (ItemListScreen.items.size() <= 0) {
                saveRecord(numericConstants[1], "");
            }
            else {
                final StringBuffer sb = new StringBuffer();
                for (int i = numericConstants[4]; i < ItemListScreen.items.size(); ++i) {
                    // Every entry gets a trailing '-', so entries "a" and "b" are saved as "a-b-",
                    // which loadItems splits back into the same two entries.
                    sb.append(String.valueOf((String) ItemListScreen.items.elementAt(i)) + "-");
                }
                saveRecord(numericConstants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameLoop.logMessage(ItemListScreen.savedMessage);
        }
        if (command == this.newItemCommand) {
            // A new form and text field are built each time, so earlier input is not kept; the
            // field's size and constraint come from numericConstants[5] and [4].
            this.addForm = new Form(ItemListScreen.addFormTitle);
            this.addForm.append(this.inputField = new TextField(ItemListScreen.inputLabel, (String)null, numericConstants[5], numericConstants[4]));
            this.addForm.addCommand(this.addItemCommand);
            this.addForm.addCommand(this.cancelCommand);
            this.addForm.setCommandListener((CommandListener)this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }
        if (command == this.deleteCommand) {
            final int selectedIndex = this.choices.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            final String string = this.choices.getString(selectedIndex);
            // Removes only the first entry equal to the selected text, so of two identical entries
            // one remains; the list is then redrawn.
            for (int i = numericConstants[4]; i < ItemListScreen.items.size(); ++i) {
                if (string.equals((String) ItemListScreen.items.elementAt(i))) {
                    ItemListScreen.items.removeElementAt(i);
                    this.showList();
                    return;
                }
            }
        }
        else if (command == this.cancelCommand) {
            // Cancel discards the add form and redraws the list unchanged.
            this.showList();
        }
        if (command == this.addItemCommand) {
            final String string2;
            // Empty input adds nothing, but the list is still shown again.
            if (!(string2 = this.inputField.getString()).equals("")) {
                ItemListScreen.items.addElement(string2);
            }
            this.showList();
        }
    }

    // Items are stored as a single record of '-' separated entries.
    private static void loadItems() {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        final String record;
        // readRecord returns defaultValue on any failure, so a missing store or record leaves
        // items empty.
        if ((record = readRecord(numericConstants[1], ItemListScreen.defaultValue)).equals(ItemListScreen.defaultValue)) {
            return;
        }
        final String separator = "-";
        final Vector vector = new Vector();
        String text = record;
        // The extra '-' lets the loop end the last entry like the others: "a-b" becomes "a-b-" and
        // yields "a" then "b".
        if (!record.endsWith(separator)) {
            text = text + separator;
        }
        int start = numericConstants[4];
        // Each pass takes the text from start up to the next separator, so "a--b-" also yields an
        // empty entry between "a" and "b"; the loop runs until indexOf returns the value in
        // numericConstants[6].
        for (int i = text.indexOf(separator); i != numericConstants[6]; i = text.indexOf(separator, start)) {
            vector.addElement(text.substring(start, i));
            start = i + separator.length();
        }
        final String[] array = new String[vector.size()];
        vector.copyInto((Object[])array);
        // Entries are appended to items rather than replacing it, so loading twice would repeat
        // them; only the constructor calls this.
        for (int j = numericConstants[4]; j < array.length; ++j) {
            ItemListScreen.items.addElement(array[j]);
        }
    }

    private static String decodeString(final byte[] value) {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        // Input holds the encoded bytes followed by a two-byte checksum, so the decoded length is
        // two less than the input length.
        final int length = value.length - 2;
        final byte[] array = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with a position value (i times 13, masked to a byte) and with a
            // key byte at index (i*7+3)&0xF, then the key byte at i&0xF is subtracted; both
            // indexes cycle over 16 key entries.
            array[i] = (byte)((((value[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        // The last two bytes hold a checksum of the decoded bytes.
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // The checksum is a rolling hash kept to 16 bits: decoded bytes 1 then 2 give 1*31+2 =
            // 33.
            checksum = ((checksum * 31 + (array[j] & 0xFF)) & 0xFFFF);
            ++j;
        }
        // The stored checksum is high byte first, so 33 must be held as 0x00 then 0x21; on a
        // mismatch the empty string is returned instead of garbled text.
        if (checksum != ((value[length] & 0xFF) << 8 | (value[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // A UTF-8 conversion failure also yields the empty string.
            return new String(array, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public final void showList() {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        // An empty list gets a text notice and no delete command, since there is no ChoiceGroup to
        // select from.
        if (ItemListScreen.items.size() <= 0) {
            (this.listForm = new Form(ItemListScreen.listTitle)).append(ItemListScreen.emptyListText);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.newItemCommand);
            this.listForm.setCommandListener((CommandListener)this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        try {
            // The icon is reloaded each time the list is shown; if loading fails, the previous
            // icon (null the first time) is used for every entry.
            this.icon = Image.createImage(ItemListScreen.iconPath);
        }
        catch (Exception ex) {}
        this.listForm = new Form(ItemListScreen.listTitle);
        // The ChoiceGroup is rebuilt from items on every call, so its strings match the list that
        // the delete command searches.
        this.choices = new ChoiceGroup((String)null, numericConstants[1]);
        for (int i = numericConstants[4]; i < ItemListScreen.items.size(); ++i) {
            final String s = (String) ItemListScreen.items.elementAt(i);
            this.choices.append(s, this.icon);
        }
        this.listForm.append(this.choices);
        this.listForm.addCommand(this.saveCommand);
        this.listForm.addCommand(this.newItemCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener((CommandListener)this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    private static String readRecord(final int n, final String s) {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        try {
            // Reads the record numericConstants[1] using the stored charset; any exception,
            // including a missing store, returns the fallback s.
            return new String(lib.RecordStore.dpenRecordStore(ItemListScreen.storeName, numericConstants[1] != 0).getRecord(numericConstants[1]), ItemListScreen.encoding);
        }
        catch (Exception ex) {
            return s;
        }
    }

    public static ItemListScreen getInstance() {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        // The static initializer already sets instance, so a new one is built here only if
        // instance is null.
        if (ItemListScreen.instance == null) {
            ItemListScreen.instance = new ItemListScreen();
        }
        return ItemListScreen.instance;
    }

    public static boolean containsItem(final String s) {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        // The argument is normalized before the lookup, and Vector.contains compares with equals,
        // so matching is by content.
        return ItemListScreen.items.contains(ImageDecoder.normalize(s));
    }

    private static void initStrings() {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        // Each field is decoded from its byte array; a checksum mismatch leaves that field as the
        // empty string.
        ItemListScreen.saveLabel = decodeString(new byte[] {});
        ItemListScreen.newItemLabel = decodeString(new byte[] {});
        ItemListScreen.deleteLabel = decodeString(new byte[] {});
        ItemListScreen.cancelLabel = decodeString(new byte[] {});
        ItemListScreen.listTitle = decodeString(new byte[] {});
        ItemListScreen.emptyListText = decodeString(new byte[] {});
        ItemListScreen.iconPath = decodeString(new byte[] {});
        ItemListScreen.storeName = decodeString(new byte[] {});
        ItemListScreen.savedMessage = decodeString(new byte[] {});
        ItemListScreen.addFormTitle = decodeString(new byte[] {});
        ItemListScreen.inputLabel = decodeString(new byte[] {});
        ItemListScreen.defaultValue = decodeString(new byte[] {});
        ItemListScreen.encoding = decodeString(new byte[] {});
        ItemListScreen.packedNumbers = decodeString(new byte[] {});
    }

    private static void deleteStore(final String s) {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        try {
            // Any exception, including a store that does not exist, is ignored so that saving can
            // go on.
            lib.RecordStore.deleteRecordStore(s);
        }
        catch (Exception ex) {}
    }

    // Each int is packed into four consecutive chars, high byte first.
    private static void initNumbers() {
        if (ItemListScreen.opaqueFlag != ItemListScreen.opaqueFlag) {}
        final String packed = ItemListScreen.packedNumbers;
        // Trailing chars that do not fill a group of four are dropped.
        numericConstants = new int[packed.length() / 4];
        for (int i = 0; i < ItemListScreen.numericConstants.length; ++i) {
            // Chars are shifted as whole values, so each is expected to fit in a byte; chars 0, 0,
            // 1, 2 give 258.
            ItemListScreen.numericConstants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
        }
    }
}
