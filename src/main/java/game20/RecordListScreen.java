/*
 * Manages a user-edited list of names that persists through RMS under storeKey as one string, with
 * each name followed by "-". Static setup decodes the label strings, unpacks the constants,
 * creates the shared items Vector and then builds the single instance, whose constructor loads
 * stored names into items. refreshScreen rebuilds and shows a form for the current list.
 * commandAction handles the save, add, delete, confirm and cancel commands: it edits items,
 * redisplays the form, and on save writes the list back and returns to the game canvas. Items live
 * in a static Vector, so every screen built from this class sees the same list.
 */
package game20;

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

public final class RecordListScreen implements CommandListener {

    private Form nameForm;
    private Form form;
    private TextField nameField;
    private ChoiceGroup choiceList;
    private Image icon;

    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private static String saveLabel;
    private static String emptyLabel;
    private static String listTitle;

    private static String deleteLabel;
    private static String cancelLabel;

    private static String addTitle;
    private static String nameHint;

    private static String iconPath;
    private static String storeKey;
    private static String savedEvent;
    private static String defaultItems;

    /**
     * Shared by all static and instance code. It holds the names in display order and may contain
     * duplicates.
     */
    private static Vector items;
    private static RecordListScreen instance;

    // Packed int constants, four chars per value
    private static String constantsSource;

    private static int[] constants;
    private static int opaqueFlag;

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        String parts = constantsSource;
        constants = new int[parts.length() / 4];
        for (int i = 0; i < constants.length; i ++) {
            constants[i] = (parts.charAt(4 * i) << 24 |
                    parts.charAt(4 * i + 1) << 16 |
                    parts.charAt(4 * i + 2) << 8 |
                    parts.charAt(4 * i + 3));
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        byte[] de = { 115, 0, -1, 115, -81, 16 };
        saveLabel = decodeString(de);
        emptyLabel = decodeString(new byte[0]);
        deleteLabel = decodeString(new byte[0]);
        cancelLabel = decodeString(new byte[0]);

        listTitle = decodeString(new byte[0]);
        iconPath = decodeString(new byte[0]);
        storeKey = decodeString(new byte[0]);
        savedEvent = decodeString(new byte[0]);
        addTitle = decodeString(new byte[0]);
        nameHint = decodeString(new byte[0]);
        defaultItems = decodeString(new byte[0]);

        constantsSource = decodeString(new byte[0]);
    }

    static  {
        initStrings();
        initConstants();

        // items must exist before the instance is built, because the constructor's loadItems
        // appends to it.
        items = new Vector();
        instance = new RecordListScreen();
    }

    public RecordListScreen() {
        loadItems();

        // Each Command takes its label and then a type and priority read from constants. The
        // confirm command has an empty label.
        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        addCommand = new Command(emptyLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        confirmCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    public static RecordListScreen getInstance() {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }

        if (instance == null) {
            instance = new RecordListScreen();
        }

        return instance;
    }

    private static void saveItems(int max, String items) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Writes the joined string under storeKey. Any previous content is expected to have been
        // removed by deleteStore in the save path.
        RMS.write(storeKey, items);
    }

    private static void deleteStore(String key) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        // Any exception from the delete is ignored so that the save path goes on to write.
        try {
            RecordStore.ueleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            return "";
        }

        int len = encoded.length - 2;
        byte[] decoded = new byte[len];

        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            b = (b - (key[i & 0xF] & 0xFF)) & 0xFF;
            decoded[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean containsItem(String item) {
        if (opaqueFlag != opaqueFlag) {
            return false;
        }

        // Only the argument is normalized. The lookup uses String.equals, so a stored name matches
        // only if it was stored in the normalized form.
        return items.contains(ImageDecoder.normalize(item));
    }

    // Stored items are joined with "-"
    private static void loadItems() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        String strItems = loadOrDefault(constants[1], defaultItems);
        // If the stored value equals the default text, the loaded list is left untouched.
        if (strItems.equals(defaultItems)) return;

        String separator = "-";
        Vector vector = new Vector();
        // Adding a closing separator makes the last name end with "-" like the others, so "a-b"
        // becomes "a-b-". A name that itself contains "-" is split into several items on load.
        if (!strItems.endsWith(separator)) {
            strItems = strItems + separator;
        }

        String[] parts;
        int pos = constants[4];
        int nextPos = strItems.indexOf(separator);
        while (nextPos != constants[6]) {
            vector.addElement(strItems.substring(pos, nextPos));
            pos = nextPos + separator.length();
            nextPos = strItems.indexOf(separator, pos);
        }
        parts = new String[vector.size()];
        vector.copyInto(parts);

        // Parsed names are appended to whatever items already holds.
        for (int i = constants[4]; i < parts.length; i ++) {
            items.addElement(parts[i]);
        }
    }

    public final void refreshScreen() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        if (items.size() > 0) {
            // The icon is reloaded on every refresh and a failed load is ignored, so items get
            // whatever icon value the field last held.
            try { icon = Image.createImage(iconPath); } catch (Exception e) { }

            form = new Form(listTitle);

            // choiceList is created only when the list is non-empty, and only that branch adds
            // deleteCommand, whose handler reads choiceList.
            choiceList = new ChoiceGroup(null, constants[1]);
            for (int i = constants[4]; i < items.size(); i ++) {
                String item = (String) items.elementAt(i);
                choiceList.append(item, icon);
            }

            form.append(choiceList);
            form.addCommand(saveCommand);
            form.addCommand(addCommand);
            form.addCommand(deleteCommand);
            form.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(form);
        } else {
            form = new Form(listTitle);
            form.addCommand(saveCommand);
            form.addCommand(addCommand);
            form.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(form);
        }
    }

    private static String loadOrDefault(int max, String defaultValue) {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }

        String key = storeKey;
        String value;

        // Falls back to defaultValue only when RMS.read returns null.
        if ((value = RMS.read(key)) == null) {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public final void commandAction(Command command, Displayable screen) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }

        if (command == saveCommand) {
            // The store is deleted before the write. Each item gets a trailing "-", so items a and
            // b save as "a-b-", and an empty list saves "".
            deleteStore(storeKey);
            if (items.size() <= 0) {
                saveItems(constants[1], "");
            } else {
                StringBuffer value = new StringBuffer();
                for (int i = constants[4]; i < items.size(); i ++) {
                    String item = (String) items.elementAt(i);
                    value.append(item + "-");
                }
                saveItems(constants[1], value.toString());
            }

            // After saving, display returns to the game canvas and the savedEvent text is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
            GameController.log(savedEvent);
        }

        if (command == addCommand) {
            nameForm = new Form(addTitle);
            // Opens a fresh entry form with an empty field; its length and input constraints come
            // from constants.
            nameField = new TextField(nameHint, null, constants[5], constants[4]);
            nameForm.append(nameField);
            nameForm.addCommand(confirmCommand);
            nameForm.addCommand(cancelCommand);
            nameForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(nameForm);
        }

        if (command == deleteCommand) {
            int index = choiceList.getSelectedIndex();
            // A negative index means nothing is selected, so nothing is removed.
            if (index < 0) return;
            String str = choiceList.getString(index);

            // Only the first name equal to the selection is removed. The loop breaks right after
            // refreshing because the list has changed.
            for (int i = constants[4]; i < items.size(); i ++) {
                if (str.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshScreen();
                    break;
                }
            }
        }

        if (command == cancelCommand) {
            refreshScreen();
        }

        if (command == confirmCommand) {
            String nameStr = nameField.getString();
            // Empty names are ignored, but duplicates are accepted.
            if (!nameStr.equals("")) {
                items.addElement(nameStr);
            }
            refreshScreen();
        }
    }
}
