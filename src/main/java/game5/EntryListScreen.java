/*
 * Keeps a list of names in a static Vector, filled from a record store when the screen is built
 * and shown on a Form as a ChoiceGroup with save, add and remove commands. The static initializer
 * decodes the labels and the codes table, then creates the entries Vector and the singleton, so
 * the constructor can use all three. Saving deletes the store and rewrites every entry joined by
 * "-", then gives the display back to GameCanvas.instance. The add form's confirm command appends
 * non-empty text and returns to the list, and containsEntry checks a decoded key against the same
 * Vector.
 */
package game5;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class EntryListScreen implements CommandListener {
    /**
     * Set by the static initializer, so getInstance normally returns that object without creating
     * one.
     */
    private static EntryListScreen instance;
    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command backCommand;
    private Command confirmCommand;
    private ChoiceGroup choiceGroup;
    private Form listForm;
    private Form addForm;
    private TextField nameField;
    /**
     * Static, so every instance shares it; loadEntries appends to it without clearing it first.
     */
    private static Vector entries;
    /**
     * Ints unpacked from codesSource; used as command types and priorities, loop start indexes,
     * the TextField settings and the indexOf stop value.
     */
    private static int[] codes;
    private Image icon;
    private static String storeName;
    private static String defaultValue;
    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String backLabel;
    private static String listTitle;
    private static String iconPath;
    private static String nextTag;
    private static String addFormTitle;
    private static String fieldLabel;
    private static String codesSource;

    public static EntryListScreen getInstance() {
        if (instance == null) {
            instance = new EntryListScreen();
        }
        return instance;
    }
    
    private static void writeStore(int limit, String data) {
        // Stores data as the string record of storeName through RMS.writeRecord.
        RMS.writeRecord(storeName, data);
    }
    
    // Unpacks four chars per int from the decoded source string.
    private static void decodeCodes() {
        String raw = codesSource;
        // Integer division drops a partial group, so a 10-char source gives 2 ints and its last 2
        // chars are ignored.
        int count = raw.length() / 4;
        codes = new int[count];
        for (int j = 0; j < count; j++) {
            // Each int is built from four chars shifted by 24, 16, 8 and 0 bits, so the chars
            // 0,0,1,2 give 1<<8 | 2 = 258.
            codes[j] = (raw.charAt((j * 4)) << 24) | (raw.charAt((j * 4) + 1) << 16) | (raw.charAt((j * 4) + 2) << 8) | raw.charAt((j * 4) + 3);
        }
    }
    
    private static void deleteStore(String storeName) {
        try {
            // Any failure, such as a store that does not exist, is ignored so that saving can go
            // on.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception ex) {
        }
    }
    
    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        // The input must hold at least the two checksum bytes, or the array size here is negative
        // and an exception is thrown.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XORed with the low byte of i*13, XORed with the
            // key byte at (i*7+3) mod 16, minus the key byte at i mod 16, kept to 8 bits.
            int k1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            k1 = k1 ^ (key[((i * 7) + 3) & 0x0F] & 0xFF);
            k1 = k1 - (key[i & 0x0F] & 0xFF);
            result[i] = (byte) (k1 & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit checksum: for the bytes 1 and 2 it gives 1*31+2 = 33.
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the high byte comes first, the low byte last.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    
    public static boolean containsEntry(String name) {
        // The name is passed through Decoder.decode before the lookup, and Vector.contains
        // compares entries with equals.
        String key = Decoder.decode(name);
        return entries.contains(key);
    }

    /**
     * Must run before decodeCodes, which reads codesSource set here.
     */
    private static void initStrings() {
        saveLabel = decodeString(new byte[]{115, 0, -1, 115, -81, 16});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        nextTag = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        fieldLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        codesSource = decodeString(new byte[]{});
    }

    // Loads the "-"-separated entry list from the record store.
    private static void loadEntries() {
        String raw = readStore(codes[1], defaultValue);
        // readStore returns defaultValue when no record exists, and in that case entries stays as
        // it was.
        if (raw.equals(defaultValue)) {
            return;
        }
        String sep = "-";
        Vector tokens = new Vector();
        String tmp = raw;
        // Adding a closing separator ends the last token, so "a-b" becomes "a-b-" and gives the
        // tokens "a" and "b".
        if (!tmp.endsWith(sep)) {
            tmp = tmp + sep;
        }
        int pos = codes[4];
        int idx = tmp.indexOf(sep);
        // The loop stops when indexOf returns codes[6].
        while (idx != codes[6]) {
            // Two separators in a row give an empty string, and that empty string is kept as an
            // entry.
            String part = tmp.substring(pos, idx);
            tokens.addElement(part);
            pos = idx + sep.length();
            idx = tmp.indexOf(sep, pos);
        }
        String[] parsed = new String[tokens.size()];
        tokens.copyInto(parsed);
        for (int i = codes[4]; i < parsed.length; i++) {
            entries.addElement(parsed[i]);
        }
    }
        
    
    private static String readStore(int limit, String defaultValue) {
        // A null result from RMS.readString means no stored value, so the caller's default is
        // returned.
        String result = RMS.readString(storeName);
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    static {
        // This order matters: the strings feed the codes, and the constructor needs codes and
        // entries to exist.
        initStrings();
        decodeCodes();
        entries = new Vector();
        instance = new EntryListScreen();
    }

    public EntryListScreen() {
        loadEntries();
        // The command types and priorities come from the codes table.
        saveCommand = new Command(saveLabel, codes[0], codes[1]);
        addCommand = new Command(addLabel, codes[1], codes[1]);
        removeCommand = new Command(removeLabel, codes[1], codes[2]);
        confirmCommand = new Command("", codes[3], codes[1]);
        backCommand = new Command(backLabel, codes[0], codes[1]);
    }

    public final void showList() {
        // With no entries the form has no ChoiceGroup and no remove command.
        if (entries.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            try {
                // If loading the icon fails, icon keeps its old value, which is null the first
                // time, and items are added without an image.
                icon = Image.createImage(iconPath);
            } catch (Exception ex) {
            }
            listForm = new Form(listTitle);
            choiceGroup = new ChoiceGroup(null, codes[1]);
            for (int i = codes[4]; i < entries.size(); i++) {
                String name = (String) entries.elementAt(i);
                choiceGroup.append(name, icon);
            }
            listForm.append(choiceGroup);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(removeCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
    
    @Override
    public final void commandAction(Command command, Displayable screen) {
        if (command == saveCommand) {
            // The store is deleted first so that the rewrite leaves a single fresh record.
            deleteStore(storeName);
            if (entries.size() <= 0) {
                writeStore(codes[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = codes[4]; i < entries.size(); i++) {
                    String name = (String) entries.elementAt(i);
                    // Each name is followed by "-", the format loadEntries parses, so a name that
                    // contains "-" is reloaded as several entries.
                    buffer.append(name + "-");
                }
                writeStore(codes[1], buffer.toString());
            }
            // After saving, the display goes back to the game canvas and nextTag is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameLoop.logMessage(nextTag);
        }
        if (command == addCommand) {
            addForm = new Form(addFormTitle);
            // The maximum size comes from codes[5] and the input constraints from codes[4].
            nameField = new TextField(fieldLabel, null, codes[5], codes[4]);
            addForm.append(nameField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(backCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (command == removeCommand) {
            int idx = choiceGroup.getSelectedIndex();
            // getSelectedIndex returns -1 when nothing is selected, and then nothing happens.
            if (idx < 0) {
                return;
            }
            String name = choiceGroup.getString(idx);
            // Only the first entry with a matching name is removed, and the list form is built
            // again.
            for (int i = codes[4]; i < entries.size(); i++) {
                if (name.equals((String) entries.elementAt(i))) {
                    entries.removeElementAt(i);
                    showList();
                    return;
                }
            }
            return;
        }
        if (command == backCommand) {
            showList();
        }
        if (command == confirmCommand) {
            String name = nameField.getString();
            // Empty input is ignored, but a name already in the list is added again.
            if (!name.equals("")) {
                entries.addElement(name);
            }
            showList();
        }
    }
}
