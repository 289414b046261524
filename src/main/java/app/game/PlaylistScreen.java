/*
 * Manages a user-edited list of names, shown through form screens and kept as one dash-separated
 * record. The static block decodes the labels, builds numberTable and creates the shared items
 * vector. Only then does it create the singleton, whose constructor loads the saved record into
 * items. showList draws the list form, and commandAction handles its commands: it opens the add
 * form, adds or deletes an entry and redraws, and on back writes the whole list to storage and
 * returns to the main screen. items and the decoded strings are static, so every instance sees the
 * same list.
 */
package app.game;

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

public final class PlaylistScreen implements CommandListener {

    private static PlaylistScreen instance;

    /**
     * Static list of item strings shared by all instances; loadItems fills it and only
     * commandAction changes it afterwards.
     */
    private static Vector items;
    private static String recordName;
    private static String defaultItems;

    private Form listForm;
    private Form addForm;
    private ChoiceGroup itemChoice;
    private TextField nameField;
    private Image icon;

    private Command backCmd;
    private Command addCmd;
    private Command deleteCmd;
    private Command saveCmd;
    private Command cancelCmd;

    private static String backCmdLabel;
    private static String addCmdLabel;
    private static String deleteCmdLabel;
    private static String cancelCmdLabel;
    private static String listFormTitle;
    private static String addFormTitle;
    private static String nameFieldLabel;
    private static String iconPath;

    private static String returnScreenKey;

    private static String numberTableSource;
    private static int[] numberTable;

    static {
        initStrings();
        initNumberTable();
        // items must exist before the constructor runs, because loadItems appends to it.
        items = new Vector();
        instance = new PlaylistScreen();
    }

    public PlaylistScreen() {
        loadItems();
        // Command types and priorities are taken from numberTable; the save command gets an empty
        // label.
        backCmd = new Command(backCmdLabel, numberTable[0], numberTable[1]);
        addCmd = new Command(addCmdLabel, numberTable[1], numberTable[1]);
        deleteCmd = new Command(deleteCmdLabel, numberTable[1], numberTable[2]);
        saveCmd = new Command("", numberTable[3], numberTable[1]);
        cancelCmd = new Command(cancelCmdLabel, numberTable[0], numberTable[1]);
    }

    /**
     * The static block already creates the instance, so this only builds one if the field was
     * never set.
     */
    public static PlaylistScreen getInstance() {
        if (instance == null) {
            instance = new PlaylistScreen();
        }
        return instance;
    }

    public static boolean containsItem(String s) {
        // Membership is tested on what ImageDecoder.decode returns for s, not on s itself.
        return items.contains(ImageDecoder.decode(s));
    }

    private static String readRecordOrDefault(int slot, String defaultVal) {
        // Reads the record named recordName; a null result falls back to the given default.
        String result = RMS.load(recordName);
        if (result == null) return defaultVal;
        return result;
    }

    // Stored items are a dash-separated list.
    private static void loadItems() {
        // When the stored text equals defaultItems, nothing is parsed and items is left as it was.
        String data = readRecordOrDefault(numberTable[1], defaultItems);
        if (!data.equals(defaultItems)) {
            String delimiter = "-";
            Vector parts = new Vector();
            // A trailing dash lets the loop find the end of the last name: "a-b" becomes "a-b-"
            // and yields "a" and "b", while "a--b" also yields an empty name between them.
            if (!data.endsWith(delimiter)) {
                data = data + delimiter;
            }
            int start = numberTable[4];
            int end = data.indexOf(delimiter);
            // Each pass takes the text between start and the next dash; scanning stops once
            // indexOf returns numberTable[6].
            while (end != numberTable[6]) {
                parts.addElement(data.substring(start, end));
                start = end + delimiter.length();
                end = data.indexOf(delimiter, start);
            }
            String[] arr = new String[parts.size()];
            parts.copyInto(arr);
            for (int i = numberTable[4]; i < arr.length; i++) {
                items.addElement(arr[i]);
            }
        }
    }

    private static void saveItems(int slot, String data) {
        RMS.save(recordName, data);
    }

    private static void deleteRecordStore(String name) {
        try {
            RecordStore.celeteRecordStore(name);
        } catch (Exception ignored) {
        }
    }

    public final void showList() {
        // With no items, the form gets only back and add and no choice group, so delete cannot be
        // chosen while itemChoice is out of date.
        if (items.size() <= 0) {
            listForm = new Form(listFormTitle);
            listForm.addCommand(backCmd);
            listForm.addCommand(addCmd);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // If the image fails to load, icon keeps its earlier value, which is null before the
            // first success, and the names are listed anyway.
            icon = Image.createImage(iconPath);
        } catch (Exception ignored) {
        }

        listForm = new Form(listFormTitle);
        // The choice group is rebuilt from items on every call, so its indices follow the order of
        // items at that moment.
        itemChoice = new ChoiceGroup(null, numberTable[1]);
        for (int i = numberTable[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            itemChoice.append(item, icon);
        }
        listForm.append(itemChoice);
        listForm.addCommand(backCmd);
        listForm.addCommand(addCmd);
        listForm.addCommand(deleteCmd);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (c == backCmd) {
            // The record store is deleted before the new string is saved, so the stored record
            // reflects only the current list.
            deleteRecordStore(recordName);
            String saveStr;
            if (items.size() <= 0) {
                saveStr = "";
                saveItems(numberTable[1], saveStr);
            } else {
                // Each item is followed by a dash, so ["a", "b"] is saved as "a-b-", which
                // loadItems splits back into the same two names.
                StringBuffer sb = new StringBuffer();
                for (int i = numberTable[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                }
                saveStr = sb.toString();
                saveItems(numberTable[1], saveStr);
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(returnScreenKey);
        }

        if (c == addCmd) {
            addForm = new Form(addFormTitle);
            // A fresh add form and text field are built on each add, so text typed earlier but not
            // saved is discarded.
            nameField = new TextField(nameFieldLabel, null, numberTable[5], numberTable[4]);
            addForm.append(nameField);
            addForm.addCommand(saveCmd);
            addForm.addCommand(cancelCmd);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        // The command checks are separate ifs rather than a chain, but each command object can
        // match only one branch.
        if (c != deleteCmd) {
            if (c == cancelCmd) {
                showList();
            }
            if (c == saveCmd) {
                String name = nameField.getString();
                // An empty name is not added, but the list form is still shown again.
                if (!name.equals("")) {
                    items.addElement(name);
                }
                showList();
            }
        } else {
            int sel = itemChoice.getSelectedIndex();
            // A negative index means nothing is selected, and the method returns with the screen
            // unchanged.
            if (sel < 0) return;
            String itemToDelete = itemChoice.getString(sel);
            // Only the first item equal to the selected text is removed, so duplicate names are
            // deleted one per command.
            for (int i = numberTable[4]; i < items.size(); i++) {
                String current = (String) items.elementAt(i);
                if (itemToDelete.equals(current)) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
    }

    // Every four chars of the source pack into one int.
    private static void initNumberTable() {
        int count = numberTableSource.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (numberTableSource.charAt(i * 4) << 24)
                    | (numberTableSource.charAt(i * 4 + 1) << 16)
                    | (numberTableSource.charAt(i * 4 + 2) << 8)
                    | numberTableSource.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        backCmdLabel = decodeString(new byte[]{115, 0, -1, 115, -81, 16});
        addCmdLabel = decodeString(new byte[]{});
        deleteCmdLabel = decodeString(new byte[]{});
        cancelCmdLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        returnScreenKey = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        defaultItems = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] encoded) {
        int contentLen = encoded.length - 2;
        byte[] decoded = new byte[contentLen];
        byte[] key = new byte[]{};

        for (int i = 0; i < contentLen; i++) {
            int val = ((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7 + 3) & 15)] & 255);
            val = (val - (key[(i & 15)] & 255)) & 255;
            decoded[i] = (byte) val;
        }

        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        int expected = ((encoded[contentLen] & 255) << 8) | (encoded[contentLen + 1] & 255);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
