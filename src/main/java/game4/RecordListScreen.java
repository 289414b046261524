/*
 * Shows a singleton form-based editor for a list of strings that is kept under one record store
 * key. The static block decodes the labels and constant table and creates the shared items vector
 * before building the instance, whose constructor loads the stored "-"-joined text into items.
 * showList builds the list form from items, and commandAction handles every command: add opens an
 * input form whose OK appends a string, remove deletes the selected entry, and save rewrites the
 * store and returns to the main screen. All edits change the static items vector, so they last
 * only until save writes them out.
 */
package game4;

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
    private static int[] intConstants;
    /**
     * Static and shared by every instance, so each run of the constructor appends another copy of
     * the stored entries to it.
     */
    private static Vector items;
    private static RecordListScreen instance;
    private Command addCommand;
    private Command removeCommand;
    private Command saveCommand;
    private Command okCommand;
    private Command cancelCommand;
    private Form listForm;
    private Form editForm;
    private ChoiceGroup itemChoices;
    private TextField inputField;
    private Image iconImage;

    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String iconPath;
    private static String storeKey;
    private static String exitKey;
    private static String editTitle;
    private static String inputLabel;
    private static String defaultItems;
    private static String intTableSource;

    /**
     * The static block already creates the instance, so this normally returns that object without
     * building a new one.
     */
    public static RecordListScreen getInstance() {
        if (instance == null) {
            instance = new RecordListScreen();
        }
        return instance;
    }

    /**
     * The width argument is not used; the value always goes to storeKey through RMS.putString.
     */
    private static void saveValue(int width, String value) {
        RMS.putString(storeKey, value);
    }

    // Each int is packed from four consecutive chars of the source string
    private static void initIntConstants() {
        String intStr = intTableSource;
        intConstants = new int[intStr.length() / 4];
        for (int i = 0; i < intConstants.length; i++) {
            intConstants[i] = (intStr.charAt(i * 4) << 24) | (intStr.charAt(i * 4 + 1) << 16) | (intStr.charAt(i * 4 + 2) << 8) | intStr.charAt(i * 4 + 3);
        }
    }

    /**
     * Any exception from the delete is swallowed, so a store that cannot be deleted still lets the
     * save continue.
     */
    private static void deleteStore(String key) {
        try {
            RecordStore.eeleteRecordStore(key);
        } catch (Exception ignored) {
        }
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] encoded) {
        // Same scheme as the other decoders: the last two bytes are a big-endian 16-bit hash (h *
        // 31 + byte), and a mismatch gives an empty string.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = {};

        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[((i * 7) + 3) & 0x0f] & 0xFF)) - (key[i & 0x0f] & 0xFF) & 0xff);
        }
        int cs = 0;
        for (int i = 0; i < dataLen; i++) {
            cs = (cs * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        if (cs != (((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(data, 0, data.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean containsItem(String item) {
        // Vector.contains compares with equals, so the match is against the value
        // ImageDecoder.decode returns for the argument, not against the raw argument.
        return items.contains(ImageDecoder.decode(item));
    }

    // Loads the stored "-"-separated list into items
    private static void loadItems() {
        String val = loadValue(intConstants[1], defaultItems);
        // Stored text equal to defaultItems, which is also what loadValue returns when nothing is
        // stored, leaves items unchanged.
        if (val.equals(defaultItems)) {
            return;
        }
        String separator = "-";
        Vector tokens = new Vector();
        String sep = separator;
        // A trailing separator is added so that the last token is closed too: "a-b" becomes "a-b-"
        // and yields "a" and "b".
        if (!val.endsWith(separator)) {
            val += separator;
        }
        int pos = intConstants[4];
        int idx = val.indexOf(separator);
        while (idx != intConstants[6]) {
            // Adjacent separators produce empty tokens; "a--b-" gives "a", "" and "b".
            tokens.addElement(val.substring(pos, idx));
            pos = idx + sep.length();
            idx = val.indexOf(sep, pos);
        }
        String[] arr = new String[tokens.size()];
        tokens.copyInto(arr);
        for (int i = intConstants[4]; i < arr.length; i++) {
            items.addElement(arr[i]);
        }
    }

    public RecordListScreen() {
        loadItems();
        saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
        addCommand = new Command(addLabel, intConstants[1], intConstants[1]);
        removeCommand = new Command(removeLabel, intConstants[1], intConstants[2]);
        okCommand = new Command("", intConstants[3], intConstants[1]);
        cancelCommand = new Command(cancelLabel, intConstants[0], intConstants[1]);
    }

    public final void showList() {
        // With no items, the form gets only save and add and no choice group, so remove cannot be
        // triggered from it and itemChoices keeps whatever it held before.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            lib.Display.getDisplay(game4.GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // If the image cannot be loaded, the failure is ignored and iconImage keeps its
            // previous value, which is null on the first attempt.
            iconImage = Image.createImage(iconPath);
        } catch (Exception ignored) {
        }
        listForm = new Form(listTitle);
        itemChoices = new ChoiceGroup(null, intConstants[1]);
        for (int i = intConstants[4]; i < items.size(); i++) {
            String s = (String) items.elementAt(i);
            itemChoices.append(s, iconImage);
        }
        listForm.append(itemChoices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        lib.Display.getDisplay(game4.GameMidlet.instance).setCurrent(listForm);
    }

    private static String loadValue(int width, String defaultVal) {
        String val = RMS.getString(storeKey);
        if (val == null) return defaultVal;
        return val;
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand) {
            // The store is deleted before the new value is written, so the saved text holds only
            // the current items.
            deleteStore(storeKey);
            if (items.size() <= 0) {
                saveValue(intConstants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = intConstants[4]; i < items.size(); i++) {
                    String s = (String) items.elementAt(i);
                    // Each item gets a trailing separator: ["a", "b"] is stored as "a-b-", which
                    // loadItems splits back into the same two items.
                    sb.append(s + "-");
                }
                saveValue(intConstants[1], sb.toString());
            }
            Display.getDisplay(game4.GameMidlet.instance).setCurrent(Screens.mainScreen);
            game4.GameController.logMessage(exitKey);
        }
        if (cmd == addCommand) {
            editForm = new Form(editTitle);
            // intConstants[5] is passed as the field's maximum size and intConstants[4] as its
            // constraints.
            inputField = new TextField(inputLabel, null, intConstants[5], intConstants[4]);
            editForm.append(inputField);
            editForm.addCommand(okCommand);
            editForm.addCommand(cancelCommand);
            editForm.setCommandListener(this);
            lib.Display.getDisplay(game4.GameMidlet.instance).setCurrent(editForm);
        }
        if (cmd == removeCommand) {
            // A negative index means nothing is selected, so the command does nothing.
            int selIdx = itemChoices.getSelectedIndex();
            if (selIdx < 0) {
                return;
            }
            String label = itemChoices.getString(selIdx);
            // Only the first item equal to the selected label is removed; duplicates after it
            // stay, and the list is rebuilt at once.
            for (int i = intConstants[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                if (label.equals(item)) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        } else if (cmd == cancelCommand) {
            showList();
        }

        if (cmd == okCommand) {
            String s = inputField.getString();
            // An empty input is not added, but duplicates are accepted; either way the list is
            // rebuilt.
            if (!s.equals("")) {
                items.addElement(s);
            }
            showList();
        }
    }

    private static void initStrings() {
        byte[] e0 = {(byte) 0x73, (byte) 0x00, (byte) 0xff, (byte) 0x73, (byte) 0xaf, (byte) 0x10};
        saveLabel = decodeString(e0);
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        exitKey = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultItems = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    static {
        // Order matters: initStrings sets intTableSource for initIntConstants, and the
        // constructor's loadItems needs both intConstants and the items vector to exist first.
        initStrings();
        initIntConstants();
        items = new Vector();
        instance = new RecordListScreen();
    }
}
