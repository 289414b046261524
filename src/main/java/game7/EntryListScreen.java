/*
 * Lists saved entries and adds new ones through two forms that share one singleton. Before any
 * instance exists, the static block decodes every label and the storage key, then unpacks the
 * integer table that all indices, sizes and command types come from. show() reloads the entry list
 * and builds the list form. commandAction() routes each command by which form raised it. After a
 * save or delete, loadEntries() refills GameMidlet's parallel arrays from the stored record, then
 * the list form is rebuilt and shown again.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Entry list screen with list view and add form.
 */
public final class EntryListScreen implements CommandListener {
    
    /**
     * Created on the first getInstance() call and reused after that, so the remembered selection
     * survives between visits to the screen.
     */
    private static EntryListScreen instance;
    private Form listForm;
    private Form addForm;
    private ChoiceGroup listGroup;
    private TextField titleField;
    private TextField hostField;
    private TextField portField;
    
    private final Command addCommand;
    private final Command deleteCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;
    
    /**
     * Remembered row of the list. The static block has already filled numbers before any instance
     * is built, so this initializer can read the table. handleListCommand sets it, and
     * buildListForm clamps it.
     */
    private int selectedIndex = numbers[0];
    
    private static int guardValue;
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String listFormTitle;
    private static String emptyMessage;
    private static String addFormTitle;
    private static String titleLabel;
    private static String hostLabel;
    private static String portLabel;
    private static String storageKey;
    /**
     * Filled by initNumbers from intTableSource, so initStrings must run first, as the static
     * block does.
     */
    private static int[] numbers;
    private static String intTableSource;
    
    static {
        initStrings();
        initNumbers();
    }
    
    /**
     * Each byte is XORed with the low byte of i*13, XORed with one key byte, then has another key
     * byte subtracted modulo 256. The last two input bytes are a big-endian checksum, not payload.
     * On a checksum mismatch or a failed UTF-8 decode the result is "" rather than an exception.
     */
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) { int _g = guardValue; }
        byte[] keys = {};
        byte[] result = new byte[encoded.length - 2];
        int checksum = 0;
        
        for (int i = 0; i < result.length; i++) {
            int b = encoded[i] & 0xFF;
            b = b ^ (i * 13 & 0xFF);
            b = b ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (keys[i & 0x0F] & 0xFF)) & 0xFF;
            result[i] = (byte) b;
        }
        
        // Rolling 16-bit hash over the decoded bytes: for bytes 0x41, 0x42 it goes 65, then
        // 65*31+66 = 2081 = 0x0821.
        for (int i = 0; i < result.length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        // With that example, the trailing bytes would have to be 0x08 and 0x21 for the text to be
        // accepted.
        int expected = ((encoded[encoded.length - 2] & 0xFF) << 8) | (encoded[encoded.length - 1] & 0xFF);
        if (checksum != expected) { return ""; }
        try {
            return new String(result, 0, result.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Four chars make one int, so any length that is not a multiple of four drops its leftover
     * chars.
     */
    private static void initNumbers() {
        if (guardValue != guardValue) { int _g = guardValue; }
        String s = intTableSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: chars 0, 0, 1, 2 give (1<<8)|2 = 258. No mask is applied, so a
            // char above 0xFF would spill into the next higher byte.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                         (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    
    /**
     * Decodes every label, the storage key and the source of the number table; intTableSource must
     * be set before initNumbers reads it.
     */
    private static void initStrings() {
        if (guardValue != guardValue) { int _g = guardValue; }
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        titleLabel = decodeString(new byte[]{});
        hostLabel = decodeString(new byte[]{});
        portLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }
    
    /**
     * Type and priority of each command come from the number table, so their placement on screen
     * is set there, not here.
     */
    private EntryListScreen() {
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        backCommand = new Command(backLabel, numbers[3], numbers[3]);
        saveCommand = new Command(saveLabel, numbers[4], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[3], numbers[2]);
    }
    
    public static EntryListScreen getInstance() {
        if (guardValue != guardValue) { int _g = guardValue; }
        if (instance == null) {
            instance = new EntryListScreen();
        }
        return instance;
    }
    
    /**
     * The list is reloaded before every build, so the form always reflects stored data rather than
     * a cached form.
     */
    public void show() {
        if (guardValue != guardValue) { int _g = guardValue; }
        EntryList.load();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
    
    /**
     * A new Form is built on each call, and it replaces the one commandAction compares against.
     */
    private void buildListForm() {
        if (guardValue != guardValue) { int _g = guardValue; }
        listForm = new Form(listFormTitle);
        // Reset so that handleListCommand can tell that no choice group exists when the list is
        // empty.
        listGroup = null;
        
        if (EntryList.entries.size() == 0) {
            listForm.append(new StringItem(null, emptyMessage));
        } else {
            String[] items = new String[EntryList.entries.size()];
            // Each entry is a String[]; the text shown for it is the element at index numbers[5].
            for (int i = numbers[5]; i < EntryList.entries.size(); i++) {
                String[] entry = (String[]) EntryList.entries.elementAt(i);
                items[i] = entry[numbers[5]];
            }
            
            listGroup = new ChoiceGroup(null, numbers[1], items, null);
            
            // Keeps the previous selection when it still fits; for example, a remembered index of
            // 3 with two entries falls back to numbers[5].
            if (selectedIndex >= 0 && selectedIndex < items.length) {
                listGroup.setSelectedIndex(selectedIndex, numbers[1] != 0);
            } else {
                selectedIndex = numbers[5];
                listGroup.setSelectedIndex(selectedIndex, numbers[1] != 0);
            }
            
            listForm.append(listGroup);
        }
        
        listForm.addCommand(addCommand);
        // Delete is offered only when there is something to delete.
        if (EntryList.entries.size() > 0) {
            listForm.addCommand(deleteCommand);
        }
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }
    
    /**
     * Built fresh each time Add is chosen, so the fields always start empty.
     */
    private void buildAddForm() {
        if (guardValue != guardValue) { int _g = guardValue; }
        addForm = new Form(addFormTitle);
        
        // The maximum size and input constraints of each field come from the number table; the
        // port field uses a different constraint from the two text fields.
        titleField = new TextField(titleLabel, "", numbers[6], numbers[5]);
        hostField = new TextField(hostLabel, "", numbers[7], numbers[5]);
        portField = new TextField(portLabel, "", numbers[8], numbers[2]);
        
        addForm.append(titleField);
        addForm.append(hostField);
        addForm.append(portField);
        
        addForm.addCommand(saveCommand);
        addForm.addCommand(cancelCommand);
        addForm.setCommandListener(this);
    }
    
    /**
     * Routes by form identity, so events from a form that has since been rebuilt match neither
     * branch and are dropped.
     */
    @Override
    public void commandAction(Command c, Displayable d) {
        if (guardValue != guardValue) { int _g = guardValue; }
        if (d == listForm) {
            handleListCommand(c);
        } else if (d == addForm) {
            handleAddCommand(c);
        }
    }
    
    /**
     * The current highlight is captured before any branch, so Delete acts on the row visible when
     * the command was pressed.
     */
    private void handleListCommand(Command c) {
        if (guardValue != guardValue) { int _g = guardValue; }
        if (listGroup != null && EntryList.entries.size() > 0) {
            selectedIndex = listGroup.getSelectedIndex();
        } else {
            selectedIndex = numbers[0];
        }
        
        if (c == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        } else if (c == addCommand) {
            buildAddForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        } else if (c == deleteCommand) {
            // The index is checked again against the live list before anything is removed.
            if (selectedIndex >= 0 && selectedIndex < EntryList.entries.size()) {
                EntryList.removeEntry(selectedIndex);
                // Keeps the remembered position from pointing past the shrunken list;
                // buildListForm resets it if it is still out of range.
                selectedIndex = Math.min(selectedIndex, EntryList.entries.size() - numbers[1]);
                loadEntries();
                buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            }
        }
    }
    
    /**
     * Every path ends on the list form; only Save with all three fields filled changes the stored
     * data.
     */
    private void handleAddCommand(Command c) {
        if (guardValue != guardValue) { int _g = guardValue; }
        if (c == saveCommand) {
            String title = titleField.getString().trim();
            String host = hostField.getString().trim();
            String portStr = portField.getString().trim();
            
            // Blank input after trimming saves nothing and shows the existing list form without
            // rebuilding it.
            if (title.length() == 0 || host.length() == 0 || portStr.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
            
            // The port is passed on as text; it is not parsed here.
            EntryList.addEntry(title, host, portStr);
            loadEntries();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            // Cancel leaves the list and its selection untouched.
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
    
    /**
     * The stream must be read in the same field order the record was written in.
     */
    private void loadEntries() {
        if (guardValue != guardValue) { int _g = guardValue; }
        try {
            byte[] data = RMS.read(storageKey);
            if (data != null && data.length > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                // The first byte, masked with numbers[9], gives the record count; the six parallel
                // arrays in GameMidlet are reallocated to that size.
                int count = dis.readByte() & numbers[9];
                GameMidlet.keys = new String[count];
                GameMidlet.values = new String[count];
                GameMidlet.levels = new short[count];
                GameMidlet.flags = new byte[count];
                GameMidlet.counts = new int[count];
                GameMidlet.extra = new byte[count];
                
                // An exception partway through leaves later slots unset and skips the merge below.
                for (int i = numbers[5]; i < count; i++) {
                    GameMidlet.keys[i] = dis.readUTF();
                    GameMidlet.values[i] = dis.readUTF();
                    GameMidlet.levels[i] = dis.readShort();
                    GameMidlet.flags[i] = dis.readByte();
                    GameMidlet.counts[i] = dis.readInt();
                    // Not read from the stream; every slot gets the same value.
                    GameMidlet.extra[i] = (byte) numbers[5];
                }
                dis.close();
            }
            // This still runs when no record is stored, so the game is merged with whatever arrays
            // it already holds.
            EntryList.mergeIntoGame();
            LevelMenuScreen.loadSelectedLevel();
        } catch (Exception ex) {
            // Ignore
        }
    }
}
