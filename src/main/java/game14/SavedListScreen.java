/*
 * Keeps a list of text entries in a record store as one string in which every entry is followed by
 * a dash, and shows it as a J2ME form. The static block decodes the labels and numeric constants,
 * creates the shared entry vector and then builds the single instance, whose constructor loads the
 * saved entries. refreshScreen shows either a warning or a choice group of entries. commandAction
 * handles saving, adding through a text-field form, and deleting the selected entry, changing only
 * the in-memory vector until save rewrites the store.
 */
package game14;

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
    // UI components
    private static SavedListScreen instance;
    private Form listForm, formScreen;
    private ChoiceGroup TItem;
    private TextField inputField;
    
    // Commands
    private Command saveCmd, ok, exit, newItem, del;
    
    // List data
    private static Vector items;
    private Image icon;
    
    // Configuration strings (encoded)
    private static String saveText, newText, delText, exitText, listText, warning, iconPath, store;
    private static String navigation, addtitle, itemlabel, emptydef, charsetName, literal;
    
    // Numeric constants
    private static int[] n;

    /**
     * The static block already builds the instance, so this normally returns that one object.
     */
    public static SavedListScreen getInstance() {
        if (instance == null) instance = new SavedListScreen();
        return instance;
    }

    /**
     * loadItems appends to the shared static vector, so every construction adds the stored entries
     * again.
     */
    public SavedListScreen() {
        loadItems();
        saveCmd = new Command(saveText, n[0], n[1]);
        newItem = new Command(newText, n[1], n[1]);
        del = new Command(delText, n[1], n[2]);
        ok = new Command("", n[3], n[1]);
        exit = new Command(exitText, n[0], n[1]);
    }

    /**
     * Must run before any constructor, because the commands and the store access read the strings
     * and n set here.
     */
    private static void init() {
        saveText = decode(new byte[]{});
        newText = decode(new byte[]{});
        delText = decode(new byte[]{});
        exitText = decode(new byte[]{});
        listText = decode(new byte[]{});
        warning = decode(new byte[]{});
        iconPath = decode(new byte[]{});
        store = decode(new byte[]{});
        navigation = decode(new byte[]{});
        addtitle = decode(new byte[]{});
        itemlabel = decode(new byte[]{});
        emptydef = decode(new byte[]{});
        charsetName = decode(new byte[]{});
        literal = decode(new byte[]{});
        
        // Load constants: every four chars form one big-endian int
        String kaVar = literal;
        // Integer division drops any leftover chars past a multiple of four, e.g. 10 chars give 2
        // ints; chars 0,0,1,2 pack to (1<<8)|2 = 258.
        n = new int[kaVar.length() / 4];
        for (int i = 0; i < n.length; i++) {
            n[i] = (kaVar.charAt(i * 4) << 24) | 
                      (kaVar.charAt(i * 4 + 1) << 16) | 
                      (kaVar.charAt(i * 4 + 2) << 8) | 
                      kaVar.charAt(i * 4 + 3);
        }
    }

    /**
     * Opens the store, creating it when n[1] is nonzero, and decodes record n[1] with charsetName;
     * any exception, such as a missing record, yields defaultVal.
     */
    private static String readRecord(int index, String defaultVal) {
        try {
            byte[] data = lib.RecordStore.openRecordStore(store, n[1] != 0)
                              .getRecord(n[1]);
            return new String(data, charsetName);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * On an empty store, empty records are added first, then record n[1] is overwritten; every
     * exception is swallowed, so a failed save leaves no sign.
     */
    private static void writeRecord(int index, String value) {
        try {
            RecordStore rs = lib.RecordStore.openRecordStore(store, n[1] != 0);
            int count = rs.getNumRecords();
            if (count <= 0) {
                byte[] empty = new byte[n[4]];
                for (int i = n[4]; i < n[1] - count; i++) {
                    rs.addRecord(empty, n[4], n[4]);
                }
            }
            byte[] data = value.getBytes(charsetName);
            rs.setRecord(n[1], data, n[4], data.length);
        } catch (Exception e) { /* ignore */ }
    }

    private static void loadItems() {
        String data = readRecord(n[1], emptydef);
        // A missing record comes back as emptydef, so nothing is loaded.
        if (data.equals(emptydef)) return;
        
        String separator = "-";
        Vector parts = new Vector();
        // Appending a final dash makes the last entry end with a separator like the others, so
        // "a-b" becomes "a-b-" and splits into "a" and "b".
        if (!data.endsWith(separator)) data += separator;
        
        int idx = n[4];
        // The loop ends when indexOf returns n[6]; consecutive dashes produce empty entries.
        for (int next = data.indexOf(separator); next != n[6]; 
             next = data.indexOf(separator, idx)) {
            parts.addElement(data.substring(idx, next));
            idx = next + separator.length();
        }
        
        // Convert to array and load items
        String[] arr = new String[parts.size()];
        parts.copyInto(arr);
        for (int j = n[4]; j < arr.length; j++) {
            items.addElement(arr[j]);
        }
    }

    /**
     * Errors are ignored, including a store that does not exist.
     */
    private static void deleteStore(String name) {
        try {
            lib.RecordStore.oeleteRecordStore(name);
        } catch (Exception e) { /* ignore */ }
    }

    /**
     * A new form is built on every call; the empty-list form has no delete command, so TItem is
     * only used after the list branch has run.
     */
    public final void refreshScreen() {
        if (items.size() <= 0) {
            listForm = new Form(listText);
            listForm.append(warning);
            listForm.addCommand(saveCmd);
            listForm.addCommand(newItem);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            try {
                // If the image fails to load, icon keeps whatever value it had before.
                icon = Image.createImage(iconPath);
            } catch (Exception e) { /* ignore */ }
            
            listForm = new Form(listText);
            TItem = new ChoiceGroup(null, n[1]);
            
            for (int i = n[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                TItem.append(item, icon);
            }
            
            listForm.append(TItem);
            listForm.addCommand(saveCmd);
            listForm.addCommand(newItem);
            listForm.addCommand(del);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    public static boolean containsItem(String item) {
        // Vector.contains compares with equals against the stored entry strings.
        return items.contains(ImageDecoder.decodeName(item));
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        // Save list command
        if (cmd == saveCmd) {
            // Deleting the store first means writeRecord starts from an empty store.
            deleteStore(store);
            if (items.size() <= 0) {
                writeRecord(n[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = n[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Each entry gets a trailing dash, which is the format loadItems splits on.
                    sb.append(item + "-");
                }
                writeRecord(n[1], sb.toString());
            }
            
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // Logged only after the display has switched to the main screen.
            GameLoop.log(navigation);
        }
        
        // Add new item command
        if (cmd == newItem) {
            formScreen = new Form(addtitle);
            // Max size comes from n[5] and input constraints from n[4].
            inputField = new TextField(itemlabel, null, n[5], n[4]);
            formScreen.append(inputField);
            formScreen.addCommand(ok);
            formScreen.addCommand(exit);
            formScreen.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(formScreen);
        }
        
        // Delete item command
        if (cmd == del) {
            // Removes the first entry whose text equals the selected label, so among duplicates
            // only the earliest goes.
            int selected = TItem.getSelectedIndex();
            if (selected < 0) return;
            
            String toDelete = TItem.getString(selected);
            for (int i = n[4]; i < items.size(); i++) {
                if (toDelete.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshScreen();
                    return;
                }
            }
            // Returning here skips the remaining command checks.
            return;
        }
        
        // Exit command
        if (cmd == exit) {
            // Leaves the add form without keeping its text.
            refreshScreen();
        }
        
        // Confirm add item command
        if (cmd == ok) {
            String newItemText = inputField.getString();
            // Empty input is ignored; an added entry stays in memory until the save command writes
            // it.
            if (!newItemText.equals("")) {
                items.addElement(newItemText);
            }
            refreshScreen();
        }
    }

    /**
     * Removes per-index XOR and key terms, then compares a 16-bit checksum over the result with
     * the last two bytes read big-endian; a mismatch or a bad UTF-8 sequence returns "".
     */
    private static String decode(byte[] data) {
        // Length check
        int len = data.length - 2;
        byte[] pt = new byte[len];
        byte[] k = new byte[]{};
        
        // Decrypt
        for (int i = 0; i < len; i++) {
            pt[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (k[((i * 7) + 3) & 15] & 255)) - (k[i & 15] & 255) & 255);
        }
        
        // Calculate checksum
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // E.g. plaintext bytes 1,2 give cs = 1, then 1*31+2 = 33, which matches trailing bytes
            // 0x00,0x21.
            cs = ((cs * 31) + (pt[i] & 255)) & 65535;
        }
        
        // Verify checksum
        int exp = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (cs != exp) return "";
        
        // Convert to string
        try {
            return new String(pt, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // The order matters: init fills n and the strings, and items must exist before the
        // constructor's loadItems appends to it.
        init();
        items = new Vector();
        instance = new SavedListScreen();
    }
}
