/*
 * Keeps a list of item names, saved as one "-"-terminated string in record storage, and shows
 * LCDUI forms to view, add and delete them. The static block decodes labels and numbers, creates
 * the items Vector and only then the singleton, because the constructor loads saved items into
 * that Vector. commandAction drives everything: add opens an input form, confirm appends the typed
 * name, delete removes the selected name, cancel redraws the list, and ok saves the list, returns
 * to the game canvas and logs an event. Changes stay in memory until ok is chosen.
 */
package game22;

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

public final class ItemListScreen implements CommandListener {

    private Form menuForm;
    private Form addForm;

    private TextField nameField;
    private ChoiceGroup choiceGroup;

    private Command okCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private Image itemIcon;

    /**
     * Static, so it is shared by every instance, including the ones getInstance creates.
     */
    private static Vector items;
    private static ItemListScreen instance;


    // ── encoded strings ──────────────────────────────────────────────────────
    private static String numberData;
    private static String inputHint;
    private static String okLabel;
    private static String addLabelText;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String iconPath;
    private static String storeKey;
    private static String logEventKey;   // GameController.logMessage()
    private static String addTitle;
    private static String defaultValue;

    private static int[] numbers;

    private static final byte[] K_LOCAL = {};

    static {
        initStrings();
        initNumbers();
        items = new Vector();
        // Must come after items is created, since the constructor's loadItems appends to it.
        instance = new ItemListScreen();
    }

    public ItemListScreen() {
        // Depends on storeKey, defaultValue and numbers already being set by the static block.
        loadItems();
        okCommand       = new Command(okLabel,      numbers[0], numbers[1]);
        addCommand      = new Command(addLabelText, numbers[1], numbers[1]);
        deleteCommand   = new Command(deleteLabel,  numbers[1], numbers[2]);
        // The confirm command on the add form has an empty label.
        confirmCommand  = new Command("",           numbers[3], numbers[1]);
        cancelCommand   = new Command(cancelLabel,  numbers[0], numbers[1]);
    }

    /**
     * The static block already creates an instance, so a new one is built here only if instance
     * has been set to null.
     */
    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    /**
     * index is unused; the value always goes under storeKey.
     */
    private static void storeValue(int index, String value) {
        RMS.write(storeKey, value);
    }

    // Each int is packed from 4 chars of numberData, high byte first.
    private static void initNumbers() {
        String numStr = numberData;
        numbers = new int[numStr.length() / 4];
        for (int i2 = 0; i2 < numbers.length; i2++) {
            int i3 = i2 * 4;
            numbers[i2] = (numStr.charAt(i3)     << 24)
                        | (numStr.charAt(i3 + 1) << 16)
                        | (numStr.charAt(i3 + 2) << 8)
                        |  numStr.charAt(i3 + 3);
        }
    }

    /**
     * Any exception is swallowed, so deleting a store that does not exist does nothing.
     */
    private static void deleteStore(String key) {
        try {
            RecordStore.weleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    // initStrings: 12 fields
    private static void initStrings() {
        // Each call decodes one string. numberData is decoded here, and initNumbers runs after
        // this method.
        okLabel       = decodeString(new byte[] {115, 0, -1, 115, -81, 16});
        addLabelText  = decodeString(new byte[] {});
        deleteLabel   = decodeString(new byte[] {});
        cancelLabel   = decodeString(new byte[] {});
        listTitle     = decodeString(new byte[] {});
        iconPath      = decodeString(new byte[] {});
        storeKey      = decodeString(new byte[] {});
        logEventKey   = decodeString(new byte[] {});
        addTitle      = decodeString(new byte[] {});
        inputHint     = decodeString(new byte[] {});
        defaultValue  = decodeString(new byte[] {});
        numberData    = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] encoded) {
        // Same format as the other decoders: a payload followed by a two-byte big-endian checksum,
        // unscrambled with K_LOCAL. A mismatch or a UTF-8 error returns "".
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] k   = K_LOCAL;
        for (int idx = 0; idx < len; idx++) {
            buf[idx] = (byte)(
                (encoded[idx] & 0xFF ^
                 ((idx * 13) & 0xFF) ^
                 (k[(idx * 7 + 3) & 15] & 0xFF))
                - (k[idx & 15] & 0xFF));
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = ((checksum * 31) + (buf[idx] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != stored) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasItem(String item) {
        // Looks up the Codec.encode form of item in items using equals, not the raw string.
        String encoded = Codec.encode(item);
        return items.contains(encoded);
    }

    // Stored value is the items joined by "-".
    private static void loadItems() {
        // If nothing is stored, readValue returns defaultValue, and a value equal to it means
        // there is nothing to load.
        String raw = readValue(numbers[1], defaultValue);
        if (raw.equals(defaultValue)) {
            return;
        }
        String delim = "-";
        Vector parts = new Vector();
        String str = delim;
        // A trailing "-" is added if missing, so the last name is also followed by a delimiter.
        // For example "a-b" becomes "a-b-" and splits into "a" and "b". An empty segment such as
        // in "a--b-" yields "".
        if (!raw.endsWith(str)) {
            raw = raw + delim;
        }
        int start = numbers[4];
        int idx = raw.indexOf(delim);
        // Ends when the indexOf result equals numbers[6].
        while (idx != numbers[6]) {
            parts.addElement(raw.substring(start, idx));
            start = idx + str.length();
            idx = raw.indexOf(str, start);
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        // Appends to the existing items rather than replacing them.
        for (int i2 = numbers[4]; i2 < result.length; i2++) {
            items.addElement(result[i2]);
        }
    }

    public final void showItemsForm() {
        // With no items, the form has only ok and add: it has no ChoiceGroup and no delete
        // command.
        if (items.size() <= 0) {
            menuForm = new Form(listTitle);
            menuForm.addCommand(okCommand);
            menuForm.addCommand(addCommand);
            menuForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
            return;
        }
        try {
            // If the image fails to load, itemIcon keeps its earlier value (null the first time),
            // and the names are appended with that.
            itemIcon = Image.createImage(iconPath);
        } catch (Exception e) {
        }
        menuForm = new Form(listTitle);
        choiceGroup = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choiceGroup.append(item, itemIcon);
        }
        menuForm.append(choiceGroup);
        menuForm.addCommand(okCommand);
        menuForm.addCommand(addCommand);
        menuForm.addCommand(deleteCommand);
        menuForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
    }

    /**
     * index is unused; the value is read from storeKey, and fallback is used when the read gives
     * null.
     */
    private static String readValue(int index, String fallback) {
        String value = RMS.read(storeKey);
        if (value == null) {
            value = fallback;
        }
        return value;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // The store is deleted before it is rewritten. Each item is followed by "-", so
            // ["a","b"] is saved as "a-b-", and an empty list is saved as "".
            deleteStore(storeKey);
            if (items.size() <= 0) {
                storeValue(numbers[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                }
                storeValue(numbers[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameController.logMessage(logEventKey);
        }
        if (command == addCommand) {
            addForm = new Form(addTitle);
            // The text field's maximum size is numbers[5] and its constraints are numbers[4].
            nameField = new TextField(inputHint, null, numbers[5], numbers[4]);
            addForm.append(nameField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (command == deleteCommand) {
            int selectedIndex = choiceGroup.getSelectedIndex();
            // With nothing selected, delete does nothing.
            if (selectedIndex < 0) return;
            String selected = choiceGroup.getString(selectedIndex);
            // Only the first item equal to the selection is removed, so a duplicate name stays.
            // The form is rebuilt at once.
            for (int i = numbers[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                if (selected.equals(item)) {
                    items.removeElementAt(i);
                    showItemsForm();
                    return;
                }
            }
        }
        if (command == cancelCommand) {
            showItemsForm();
        }
        if (command == confirmCommand) {
            String name = nameField.getString();
            // Empty names are ignored, but duplicates are allowed. The name is only saved to
            // storage on the next ok.
            if (!name.equals("")) {
                items.addElement(name);
            }
            showItemsForm();
        }
    }
}
