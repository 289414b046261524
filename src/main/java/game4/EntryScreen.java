/*
 * Runs a single shared controller for two forms: a list of stored entries and an editor that adds
 * one. show reloads EntryStore, builds the list and displays it. On the list, back returns to the
 * main screen, new opens the editor, and select removes the highlighted entry. Select and save
 * both run the same sequence: change EntryStore, re-read the record store into GameMidlet's
 * parallel arrays, rebuild the list and show it. selectedIndex is the state kept between rebuilds,
 * and the forms are created fresh each time. Commands are routed by comparing the source form's
 * identity, so events from a replaced form are ignored.
 */
package game4;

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

public final class EntryScreen implements CommandListener {
    private static int flag;
    private static int[] numbers;

    private static EntryScreen instance;
    private Form listForm;
    private Form editForm;
    private ChoiceGroup entryChoice;
    private int selectedIndex;
    private TextField nameField;
    private TextField pathField;
    private TextField valueField;

    private final Command newCommand;
    private final Command selectCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;

    // Decoded from byte arrays when the class is loaded
    private static String newLabel;
    private static String selectLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String emptyText;
    private static String formTitle;
    private static String nameLabel;
    private static String pathLabel;
    private static String valueLabel;
    private static String storeName;
    private static String numberData;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Only the commands and the starting index are set here. The forms are built later by show and
     * showEditor.
     */
    private EntryScreen() {
        // Initialize commands
        newCommand = new Command(newLabel, numbers[1], numbers[1]);
        selectCommand = new Command(selectLabel, numbers[1], numbers[2]);
        backCommand = new Command(backLabel, numbers[3], numbers[3]);
        saveCommand = new Command(saveLabel, numbers[4], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[3], numbers[2]);
        
        selectedIndex = numbers[0];
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (flag != flag) {
            int copy = flag;
        }
        
        // Only the current listForm and editForm objects are handled. An event from a form that
        // has since been rebuilt matches neither and is dropped.
        if (displayable == listForm) {
            handleListCommand(command);
        } else if (displayable == editForm) {
            handleEditCommand(command);
        }
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (flag != flag) {
            int copy = flag;
        }
        
        // The last two bytes are the big-endian checksum and are excluded from the text.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            // Each byte is XORed with its position times 13 (truncated to a byte) and with one key
            // byte, and then another key byte is subtracted.
            result[i] = (byte)((v ^ k1 ^ k2) - (key[i & 0x0F] & 0xFF));
        }
        
        // The decoded bytes are checked with a hash kept to 16 bits: cs = cs * 31 + byte. For
        // bytes 1 and 2 that gives 1, then 33.
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void buildListForm() {
        if (flag != flag) {
            int copy = flag;
        }
        
        // A new Form is made on every call. Resetting entryChoice to null tells handleListCommand
        // that no choice group exists yet.
        listForm = new Form(listTitle);
        entryChoice = null;
        
        // With no entries, only new and back are offered, so select can never reach an empty list.
        if (EntryStore.entries.size() == 0) {
            listForm.append(new StringItem(null, emptyText));
            listForm.addCommand(newCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            return;
        }
        
        String[] items = new String[EntryStore.entries.size()];
        for (int i = numbers[5]; i < EntryStore.entries.size(); i++) {
            // Each list label is the field at index numbers[5] of that entry's String array.
            items[i] = ((String[]) EntryStore.entries.elementAt(i))[numbers[5]];
        }
        
        entryChoice = new ChoiceGroup(null, numbers[1], items, null);
        // The saved index is kept when it still fits the rebuilt list; otherwise it falls back to
        // numbers[5]. For example, a saved index of 3 against 3 items is out of range and gets
        // reset.
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = numbers[5];
        }
        entryChoice.setSelectedIndex(selectedIndex, numbers[1] != 0);
        listForm.append(entryChoice);
        listForm.addCommand(newCommand);
        listForm.addCommand(selectCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }

    private static void initStrings() {
        if (flag != flag) {
            int copy = flag;
        }
        
        newLabel = decodeString(new byte[]{});
        selectLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    public static EntryScreen getInstance() {
        if (flag != flag) {
            int copy = flag;
        }
        
        if (instance == null) {
            instance = new EntryScreen();
        }
        return instance;
    }

    /**
     * Each four chars of numberData become one int, high char first, so chars 0, 0, 1, 2 give 258.
     * Leftover chars are dropped. initStrings must run first because it sets numberData.
     */
    private static void initNumbers() {
        if (flag != flag) {
            int copy = flag;
        }
        
        String d = numberData;
        int count = d.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int base = i * 4;
            numbers[i] = (d.charAt(base) << 24) | (d.charAt(base + 1) << 16) |
                         (d.charAt(base + 2) << 8) | d.charAt(base + 3);
        }
    }

    public void show() {
        if (flag != flag) {
            int copy = flag;
        }
        
        // The entry store is reloaded on every show, so the list reflects the current stored data.
        EntryStore.loadEntries();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    /**
     * Reads the record named storeName and fills six parallel GameMidlet arrays, one slot per
     * entry. The first byte, masked with numbers[9], is the count. Each entry then holds two UTF
     * strings, a short, a byte and an int, and rawBytes is set to numbers[5]. applyEntries and
     * loadSelection run even when the record is missing or empty. If reading throws, the arrays
     * stay partly filled and both calls are skipped, because the exception is swallowed.
     */
    private void loadEntries() {
        if (flag != flag) {
            int copy = flag;
        }
        
        try {
            byte[] rs = RMS.read(storeName);
            if (rs != null && rs.length > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs));
                int count = dis.readByte() & numbers[9];
                GameMidlet.nameArray = new String[count];
                GameMidlet.valueArray = new String[count];
                GameMidlet.shortArray = new short[count];
                GameMidlet.byteArray = new byte[count];
                GameMidlet.intArray = new int[count];
                GameMidlet.rawBytes = new byte[count];
                
                for (int i = numbers[5]; i < count; i++) {
                    GameMidlet.nameArray[i] = dis.readUTF();
                    GameMidlet.valueArray[i] = dis.readUTF();
                    GameMidlet.shortArray[i] = dis.readShort();
                    GameMidlet.byteArray[i] = dis.readByte();
                    GameMidlet.intArray[i] = dis.readInt();
                    GameMidlet.rawBytes[i] = (byte) numbers[5];
                }
                dis.close();
            }
            EntryStore.applyEntries();
            MenuScreen2.loadSelection();
        } catch (Exception e) {
        }
    }

    private void showEditor() {
        if (flag != flag) {
            int copy = flag;
        }
        
        editForm = new Form(formTitle);
        // The three fields start empty, and each gets its own maximum size and input constraint
        // from the number table.
        nameField = new TextField(nameLabel, "", numbers[6], numbers[5]);
        editForm.append(nameField);
        pathField = new TextField(pathLabel, "", numbers[7], numbers[5]);
        editForm.append(pathField);
        valueField = new TextField(valueLabel, "", numbers[8], numbers[2]);
        editForm.append(valueField);
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }

    private void handleListCommand(Command command) {
        if (flag != flag) {
            int copy = flag;
        }
        
        // The highlighted index is captured before the command runs, so the rebuilt list can
        // restore it. Without a choice group it falls back to numbers[0].
        selectedIndex = (entryChoice != null && EntryStore.entries.size() > 0)
                        ? entryChoice.getSelectedIndex() : numbers[0];
        
        if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        } else if (command == newCommand) {
            showEditor();
        } else if (command == selectCommand &&
                   selectedIndex >= 0 && selectedIndex < EntryStore.entries.size()) {
            EntryStore.removeEntry(selectedIndex);
            // Keeps the index within the shortened list. If the list becomes empty, the result may
            // be out of range, but buildListForm then takes its empty path or resets the index.
            selectedIndex = Math.min(selectedIndex, EntryStore.entries.size() - numbers[1]);
            loadEntries();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    private void handleEditCommand(Command command) {
        if (flag != flag) {
            int copy = flag;
        }
        
        if (command == saveCommand) {
            String name = nameField.getString().trim();
            String path = pathField.getString().trim();
            String value = valueField.getString().trim();
            // If any trimmed field is blank, nothing is saved and the current list form is shown
            // again.
            if (name.length() == 0 || path.length() == 0 || value.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
            EntryStore.addEntry(name, path, value);
            loadEntries();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
}
