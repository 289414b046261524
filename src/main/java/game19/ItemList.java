/*
 * Keeps a list of text items in a static Vector, loads it from one record of a record store when
 * constructed, and writes it back as a single hyphen-joined record when the user saves. The static
 * initializer must decode the labels first, then unpack the numeric constants from one of those
 * decoded strings, and only then build the shared instance, because the constructor reads both the
 * constants and the store. Screens are rebuilt by refreshScreen, and commandAction handles save,
 * add, cancel and delete against the shared list. containsItem lets other code test membership.
 */
package game19;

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

public final class ItemList implements CommandListener {
    /**
     * Filled by initConstants; indices up to 6 are read elsewhere, so the decoded constant data
     * must hold at least 28 characters (seven ints).
     */
    private static int[] constants;
    private static String charsetName;
    private static String emptyListText;
    private static String newItemLabel;
    private static String saveLabel;
    private static String storeName;
    private static String exitMessage;
    private static String defaultValue;
    private static String addFormTitle;
    private static String inputLabel;
    private static String constantsData;
    private static String iconPath;
    private static String listTitle;
    private static String deleteLabel;
    private static String cancelLabel;
    /**
     * Static, so every instance and containsItem share one list; addElement does not check for
     * duplicates, so the same text can appear twice.
     */
    private static Vector items;
    private static int opaqueFlag;
    
    private Image icon;
    private Form listForm;
    private TextField inputField;
    private ChoiceGroup itemChoice;
    private static ItemList instance;
    private Form addForm;
    private Command saveAndExitCommand;
    private Command newItemCommand;
    private Command deleteCommand;
    private Command addConfirmCommand;
    private Command cancelCommand;
    
    static {
        // Order matters: initConstants reads constantsData, which initStrings sets, and the
        // constructor below needs both.
        initStrings();
        initConstants();
        items = new Vector();
        instance = new ItemList();
    }
    
    public ItemList() {
        // loadItems appends to the shared list without clearing it, so each construction adds the
        // stored items again.
        loadItems();
        saveAndExitCommand = new Command(saveLabel, constants[0], constants[1]);
        newItemCommand = new Command(newItemLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        addConfirmCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }
    
    private static void writeRecord(final int n, final String s) {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        try {
            // Opens the store, creating it when constants[1] is nonzero, the same way readRecord
            // opens it.
            final RecordStore tpenRecordStore = lib.RecordStore.tpenRecordStore(ItemList.storeName, ItemList.constants[1] != 0);
            final int numRecords;
            // A new or emptied store gets zero-length filler records first, so record id
            // constants[1] exists before setRecord overwrites it.
            if ((numRecords = tpenRecordStore.getNumRecords()) <= 0) {
                final byte[] array = new byte[ItemList.constants[4]];
                for (int i = ItemList.constants[4]; i < ItemList.constants[1] - numRecords; ++i) {
                    tpenRecordStore.addRecord(array, ItemList.constants[4], ItemList.constants[4]);
                }
            }
            // Encoded with the same charsetName that readRecord decodes with, so saved text reads
            // back unchanged; any failure is swallowed and nothing reports it.
            final byte[] bytes = s.getBytes(ItemList.charsetName);
            tpenRecordStore.setRecord(ItemList.constants[1], bytes, ItemList.constants[4], bytes.length);
        }
        catch (Exception ex) {}
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        if (command == this.saveAndExitCommand) {
            // The store is removed first, so writeRecord finds it empty and runs its filler step
            // again.
            deleteStore(ItemList.storeName);
            // An empty list is saved as an empty string, not as the default value loadItems treats
            // as "nothing stored".
            if (ItemList.items.size() <= 0) {
                writeRecord(constants[1], "");
            }
            else {
                final StringBuffer sb = new StringBuffer();
                for (int i = ItemList.constants[4]; i < ItemList.items.size(); ++i) {
                    // Each item is followed by a hyphen, e.g. items "a" and "b" give "a-b-"; an
                    // item that itself contains a hyphen comes back as several items on reload.
                    sb.append((String)ItemList.items.elementAt(i) + "-");
                }
                writeRecord(constants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.showMessage(ItemList.exitMessage);
        }
        if (command == this.newItemCommand) {
            (this.addForm = new Form(ItemList.addFormTitle)).append(this.inputField = new TextField(ItemList.inputLabel, (String)null, ItemList.constants[5], ItemList.constants[4]));
            this.addForm.addCommand(this.addConfirmCommand);
            this.addForm.addCommand(this.cancelCommand);
            this.addForm.setCommandListener((CommandListener)this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }
        // Every command other than delete is handled in this block and returns here; only delete
        // reaches the removal code below.
        if (command != this.deleteCommand) {
            if (command == this.cancelCommand) {
                this.refreshScreen();
            }
            if (command == this.addConfirmCommand) {
                final String string;
                // Empty input is dropped, but the list screen is redrawn either way.
                if (!(string = this.inputField.getString()).equals("")) {
                    ItemList.items.addElement(string);
                }
                this.refreshScreen();
            }
            return;
        }
        final int selectedIndex;
        // A negative index means nothing is selected, so nothing is removed.
        if ((selectedIndex = this.itemChoice.getSelectedIndex()) < 0) {
            return;
        }
        final String string2 = this.itemChoice.getString(selectedIndex);
        // Only the first item with the selected text is removed; with duplicates the earliest
        // match goes, and the screen shows one fewer copy.
        for (int j = ItemList.constants[4]; j < ItemList.items.size(); ++j) {
            if (string2.equals(ItemList.items.elementAt(j))) {
                ItemList.items.removeElementAt(j);
                this.refreshScreen();
                return;
            }
        }
    }
    
    // Splits the stored record on "-" into the item list.
    private static void loadItems() {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        // readRecord hands back defaultValue on any failure, which is treated here the same as
        // nothing stored.
        final String record = readRecord(constants[1], ItemList.defaultValue);
        if (!record.equals(ItemList.defaultValue)) {
            final String s = "-";
            final Vector vector = new Vector();
            final String s2 = s;
            String s3 = record;
            // A trailing hyphen is added so the last piece is found by the loop, e.g. "a-b"
            // becomes "a-b-" and yields "a" and "b"; "a--b-" also yields an empty item.
            if (!record.endsWith(s)) {
                s3 = record + s;
            }
            int indexOf2 = constants[4];
            int indexOf3 = s3.indexOf(s);
            while (indexOf3 != constants[6]) {
                vector.addElement(s3.substring(indexOf2, indexOf3));
                final int endIndex = indexOf3 + s2.length();
                indexOf3 = s3.indexOf(s2, endIndex);
                indexOf2 = endIndex;
            }
            // Copying through an array keeps the stored order when appending to the shared list.
            final Object[] array = new String[vector.size()];
            vector.copyInto(array);
            for (int i = constants[4]; i < array.length; ++i) {
                ItemList.items.addElement(array[i]);
            }
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] array) {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        // The last two bytes are a checksum trailer; only the bytes before them are unmixed, each
        // with an index-based mask.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int j = 0;
        int n2 = 0;
        while (j < n) {
            // Running hash times 31 plus each byte, kept to 16 bits; e.g. bytes 1 then 2 give 1,
            // then 1*31+2 = 33, so the trailer must be 0x00 0x21.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
            ++j;
        }
        // The trailer is read big-endian; a mismatch returns "", which callers store as the label.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    public final void refreshScreen() {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        // The empty-list screen omits the delete command, so delete is only offered when
        // itemChoice holds the current items.
        if (ItemList.items.size() <= 0) {
            (this.listForm = new Form(ItemList.listTitle)).append(ItemList.emptyListText);
            this.listForm.addCommand(this.saveAndExitCommand);
            this.listForm.addCommand(this.newItemCommand);
            this.listForm.setCommandListener((CommandListener)this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        // If the image fails to load, icon keeps its previous value, which is null on the first
        // call, and items show without a picture.
        try {
            this.icon = Image.createImage(ItemList.iconPath);
        }
        catch (Exception ex) {}
        this.listForm = new Form(ItemList.listTitle);
        this.itemChoice = new ChoiceGroup(null, constants[1]);
        // The choice group is rebuilt from the shared list each time, so it always mirrors items
        // after an add or delete.
        for (int i = ItemList.constants[4]; i < ItemList.items.size(); ++i) {
            this.itemChoice.append((String)ItemList.items.elementAt(i), this.icon);
        }
        this.listForm.append(this.itemChoice);
        this.listForm.addCommand(this.saveAndExitCommand);
        this.listForm.addCommand(this.newItemCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener((CommandListener)this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
    
    private static String readRecord(final int n, final String s) {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        try {
            // Any failure, including a missing store or record, falls through to the caller's
            // default.
            return new String(lib.RecordStore.tpenRecordStore(ItemList.storeName, ItemList.constants[1] != 0).getRecord(ItemList.constants[1]), ItemList.charsetName);
        }
        catch (Exception ex) {
            return s;
        }
    }
    
    public static ItemList getInstance() {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        // The static initializer already sets instance, so this branch only runs if it is later
        // cleared.
        if (ItemList.instance == null) {
            ItemList.instance = new ItemList();
        }
        return ItemList.instance;
    }
    
    public static boolean containsItem(final String s) {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        // The argument is passed through ImageDecoder.decode first, so callers pass it in that
        // encoded form; contains compares with equals.
        return ItemList.items.contains(ImageDecoder.decode(s));
    }
    
    private static void initStrings() {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        saveLabel = decodeString(new byte[] {});
        newItemLabel = decodeString(new byte[] {});
        deleteLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        listTitle = decodeString(new byte[] {});
        emptyListText = decodeString(new byte[] {});
        iconPath = decodeString(new byte[] {});
        storeName = decodeString(new byte[] {});
        exitMessage = decodeString(new byte[] {});
        addFormTitle = decodeString(new byte[] {});
        inputLabel = decodeString(new byte[] {});
        defaultValue = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] {});
    }
    
    /**
     * Failure, such as the store not existing yet, is ignored so saving continues.
     */
    private static void deleteStore(final String s) {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        try {
            lib.RecordStore.teleteRecordStore(s);
        }
        catch (Exception ex) {}
    }
    
    // Unpacks each group of four characters of constantsData into one int.
    private static void initConstants() {
        if (ItemList.opaqueFlag != ItemList.opaqueFlag) {}
        final String constantsData;
        // Integer division drops one to three trailing characters that do not fill a group.
        final int n = (constantsData = ItemList.constantsData).length() / 4;
        ItemList.constants = new int[n];
        int n2 = 0;
        while (true) {
            final int[] constants;
            if (n2 >= (constants = ItemList.constants).length) {
                break;
            }
            // Packed big-endian, e.g. characters with codes 0, 0, 1, 5 give 256 + 5 = 261.
            constants[n2] = (constantsData.charAt(n2 * 4) << 24 | constantsData.charAt(n2 * 4 + 1) << 16 | constantsData.charAt(n2 * 4 + 2) << 8 | constantsData.charAt(n2 * 4 + 3));
            ++n2;
        }
    }
}
