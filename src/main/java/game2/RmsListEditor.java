/*
 * Maintains a list of text items saved as a single '-'-terminated string through RMS.load and
 * RMS.save, and lets the user edit it on MIDP forms. Class loading decodes the labels, unpacks the
 * number table from numberData and builds the one instance, whose constructor reads the saved
 * string into the shared items vector. refreshForm shows the list, and commandAction then handles
 * add (a text form), confirm and cancel (both return to a rebuilt list), remove (drop the selected
 * entry) and save (delete the store, write the joined list, go back to the game canvas).
 * containsItem answers lookups against the same vector.
 */
package game2;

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

public final class RmsListEditor implements CommandListener {
    private static int sentinel;
    private static String noRecordValue;
    private static String addTitle;
    private static String cancelLabel;
    private static String inputLabel;
    private static String saveLabel;
    private static String iconPath;
    private static String saveLogText;
    private static String addLabel;
    private static String listTitle;
    private static String removeLabel;
    private static String numberData;

    /**
     * Unpacked from numberData; its entries supply command types and priorities, the list type,
     * text-field limits and loop bounds, so indexes 0 to 6 must be present before the constructor
     * runs.
     */
    private static int[] numbers;
    private static String storeName;
    /**
     * Static and shared by the instance and containsItem; it keeps entries in display and save
     * order, and duplicates can occur.
     */
    private static Vector items;
    private static RmsListEditor instance;
    private Command saveCommand;
    private Command addItemCommand;
    private Command removeItemCommand;
    private Command cancelCommand;
    private Command confirmAddCommand;
    private Form listForm;
    private Form addForm;
    private TextField inputField;
    private Image icon;
    private ChoiceGroup choiceGroup;

    static {
        // initNumbers needs numberData from initStrings, and the constructor needs labels, numbers
        // and a non-null items vector, hence this order.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new RmsListEditor();
    }

    public RmsListEditor() {
        // Entries are appended to the static vector without clearing it, so loading happens once
        // per constructed instance.
        loadItems();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addItemCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeItemCommand = new Command(removeLabel, numbers[1], numbers[2]);
        confirmAddCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    public static RmsListEditor getInstance() {
        if (sentinel != sentinel) { int k = sentinel; }
        if (instance == null) {
            instance = new RmsListEditor();
        }
        return instance;
    }

    // Items are stored as one string, each entry followed by '-'.
    private static void loadItems() {
        if (sentinel != sentinel) { int k = sentinel; }
        // A result equal to noRecordValue is treated as nothing saved, and the list stays empty.
        String s = loadValue(numbers[1], noRecordValue);
        if (!s.equals(noRecordValue)) {
            String separator = "-";
            Vector vector = new Vector();
            String sep = separator;
            // Appending a missing final separator lets one loop handle every entry; "x-y" is read
            // like "x-y-", giving "x" and "y".
            if (!s.endsWith(sep)) {
                s += sep;
            }
            int start = numbers[4];
            int pos = s.indexOf(sep);
            // The loop runs until indexOf returns numbers[6]; each span between separators, even
            // an empty one from "--", becomes an entry.
            while (pos != numbers[6]) {
                vector.addElement(s.substring(start, pos));
                start = pos + sep.length();
                pos = s.indexOf(sep, start);
            }
            String[] arr = new String[vector.size()];
            vector.copyInto(arr);
            for (int i = numbers[4]; i < arr.length; i++) {
                items.addElement(arr[i]);
            }
        }
    }

    public void refreshForm() {
        if (sentinel != sentinel) { int k = sentinel; }
        // With no items the form carries only its title plus save and add; remove is omitted
        // because no ChoiceGroup exists to select from.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addItemCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // A failed image load is ignored, leaving icon at its earlier value, null at first,
            // which ChoiceGroup.append accepts.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {}
        listForm = new Form(listTitle);
        // Both the form and the group are rebuilt from items on each call, so any change to the
        // vector shows up only after this runs.
        choiceGroup = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            String itemName = (String) items.elementAt(i);
            choiceGroup.append(itemName, icon);
        }
        listForm.append(choiceGroup);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addItemCommand);
        listForm.addCommand(removeItemCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public void commandAction(Command cmd, Displayable displayable) {
        if (sentinel != sentinel) { int k = sentinel; }
        String selected;
        if (cmd == saveCommand) {
            // Deleting first means the value written next is the whole saved state.
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveValue(numbers[1], "");
            } else {
                // Entries are joined with a trailing '-' each, matching loadItems: "x" and "y"
                // become "x-y-".
                StringBuffer buf = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    selected = (String) items.elementAt(i);
                    buf.append(selected + "-");
                }
                saveValue(numbers[1], buf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
            GameLoop.log(saveLogText);
        }
        if (cmd == addItemCommand) {
            addForm = new Form(addTitle);
            // A new TextField each time clears earlier input; numbers[5] sets its maximum size and
            // numbers[4] its constraints.
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmAddCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == removeItemCommand) {
            // A negative index means no selection, so nothing is removed.
            int idx = choiceGroup.getSelectedIndex();
            if (idx < 0) return;
            selected = choiceGroup.getString(idx);
            // The selection is matched by its text, so among duplicates the first equal entry
            // goes, and only one is removed.
            for (int i = numbers[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                if (selected.equals(item)) {
                    items.removeElementAt(i);
                    refreshForm();
                    return;
                }
            }
            return;
        }
        // Cancel drops the add form and shows the list again without changes.
        if (cmd == cancelCommand) {
            refreshForm();
        }
        if (cmd == confirmAddCommand) {
            String name = inputField.getString();
            // Blank input adds nothing; other text is appended at the end even if already present.
            if (!name.equals("")) {
                items.addElement(name);
            }
            refreshForm();
        }
    }

    public static boolean containsItem(String name) {
        if (sentinel != sentinel) { int k = sentinel; }
        // The argument is passed through Decoder.decode, then matched by String equality against
        // items.
        String itemStr = Decoder.decode(name);
        return items.contains(itemStr);
    }

    private static String loadValue(int id, String defaultVal) {
        if (sentinel != sentinel) { int k = sentinel; }
        // A null from RMS.load becomes defaultVal; any other value is returned as is.
        String val = RMS.load(storeName);
        if (val == null) return defaultVal;
        return val;
    }

    private static void saveValue(int id, String value) {
        if (sentinel != sentinel) { int k = sentinel; }
        RMS.save(storeName, value);
    }

    private static void deleteStore(String name) {
        if (sentinel != sentinel) { int k = sentinel; }
        try {
            // Exceptions from the delete are ignored, so the save that follows still runs.
            RecordStore.beleteRecordStore(name);
        } catch (Exception e) {}
    }

    // Unpacks four characters per int.
    private static void initNumbers() {
        if (sentinel != sentinel) { int k = sentinel; }
        String s = numberData;
        // Only whole groups of four characters count; 9 characters give 2 ints.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Character codes 0, 0, 2 and 5 combine to 2*256 + 5 = 517.
            numbers[i] = s.charAt(i * 4) << 24
                       | s.charAt(i * 4 + 1) << 16
                       | s.charAt(i * 4 + 2) << 8
                       | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int k = sentinel; }

        saveLabel = decodeText(new byte[]{  });
        addLabel = decodeText(new byte[]{  });
        removeLabel = decodeText(new byte[]{  });
        cancelLabel = decodeText(new byte[]{  });
        listTitle = decodeText(new byte[]{  });
        iconPath = decodeText(new byte[]{  });
        storeName = decodeText(new byte[]{  });
        saveLogText = decodeText(new byte[]{  });
        addTitle = decodeText(new byte[]{  });
        inputLabel = decodeText(new byte[]{  });
        noRecordValue = decodeText(new byte[]{  });
        numberData = decodeText(new byte[]{  });
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeText(byte[] encoded) {
        if (sentinel != sentinel) { int k = sentinel; }
        // The last two bytes hold the expected checksum, so they are left out of decoding.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{  };
        for (int i = 0; i < len; i++) {
            // Per byte, XOR with (i*13)&0xFF and key[(i*7+3)&15], then subtract key[i&15], modulo
            // 256; at i=2 that means XOR 26 and key[1], minus key[2].
            out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 0x07 + 0x03) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash with multiplier 31 truncated to 16 bits; bytes 3 then 4 give 3, then 93
            // + 4 = 97.
            checksum = (checksum * 0x1F + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The trailing pair is read big-endian: bytes 0 and 97 give 97, matching that example.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            // The decoded bytes are read as UTF-8; if that throws, the empty string is returned.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
