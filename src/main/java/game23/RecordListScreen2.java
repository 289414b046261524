package game23;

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

public final class RecordListScreen2 implements CommandListener {

    private static RecordListScreen2 instance;

    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command confirmAddCommand;
    private Command cancelCommand;

    private Form mainForm;
    private Form editForm;

    private ChoiceGroup itemChoice;
    private TextField entryField;

    private static Vector items;

    private Image icon;

    private static int opConstant;
    private static int[] numericConstants;
    private static String listTitle;
    private static String entryHint;
    private static String defaultItems;
    private static String removeLabel;
    private static String numericConstantsSource;
    private static String savedEvent;
    private static String addLabel;
    private static String saveLabel;
    private static String iconPath;
    private static String cancelLabel;
    private static String addTitle;
    private static String storeKey;

    public RecordListScreen2() {
        loadItems();
        saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        addCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
        removeCommand = new Command(removeLabel, numericConstants[1], numericConstants[2]);
        confirmAddCommand = new Command("", numericConstants[3], numericConstants[1]);
        cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    public static RecordListScreen2 getInstance() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (instance == null) {
            instance = new RecordListScreen2();
        }
        return instance;
    }

    private static void saveRecord(int n, String key) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        RMS.save(storeKey, key);
    }

    // Unpacks four chars of the source string into each int.
    private static void initNumericConstants() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        String source = numericConstantsSource;
        int count = source.length() / 4;
        numericConstants = new int[count];
        int index = 0;
        while (index < count) {
            numericConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void deleteStore(String storeName) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        try {
            RecordStore.xeleteRecordStore(storeName);
        } catch (Exception ex) {}
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encrypted) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        int length = encrypted.length - 2;
        byte[] array = new byte[length];
        byte[] key = {};
        int index = 0;
        while (index < length) {
            array[index] = (byte) (((encrypted[index] & 0xFF ^ (index * 13 & 0xFF) ^ (key[index * 7 + 3 & 0xF] & 0xFF)) - (key[index & 0xF] & 0xFF)) & 0xFF);
            ++index;
        }
        int position = 0;
        int checksum = 0;
        while (position < length) {
            checksum = checksum * 31 + (array[position] & 0xFF) & 0xFFFF;
            ++position;
        }
        if (checksum != ((encrypted[length] & 0xFF) << 8 | (encrypted[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean containsItem(String key) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        return items.contains(Hasher.hash(key));
    }

    private static void loadItems() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        String s;
        if (!(s = readRecord(numericConstants[1], defaultItems)).equals(defaultItems)) {
            String delim = "-";
            Vector list = new Vector();
            int start = numericConstants[4];
            if (!s.endsWith(delim)) {
                s += delim;
            }
            int end;
            for (end = s.indexOf(delim); end != numericConstants[6]; end = s.indexOf(delim, start)) {
                list.addElement(s.substring(start, end));
                start = end + delim.length();
            }
            String[] array = new String[list.size()];
            list.copyInto(array);
            int i = numericConstants[4];
            while (i < array.length) {
                items.addElement(array[i].replace('\u0001', '-'));
                ++i;
            }
        }
    }

    public final void showList() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (items.size() <= 0) {
            mainForm = new Form(listTitle);
            mainForm.addCommand(saveCommand);
            mainForm.addCommand(addCommand);
            mainForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(mainForm);
        } else {
            try {
                icon = Image.createImage(iconPath);
            } catch (Exception ex) {}

            mainForm = new Form(listTitle);
            itemChoice = new ChoiceGroup(null, numericConstants[1]);
            int i = numericConstants[4];
            while (i < items.size()) {
                String item = (String) items.elementAt(i);
                itemChoice.append(item, icon);
                ++i;
            }
            mainForm.append(itemChoice);
            mainForm.addCommand(saveCommand);
            mainForm.addCommand(addCommand);
            mainForm.addCommand(removeCommand);
            mainForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(mainForm);
        }
    }

    private static String readRecord(int n, String key) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        String s;
        if ((s = RMS.load(storeKey)) == null) {
            return key;
        }
        return s;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        if (command == saveCommand) {
            deleteStore(storeKey);
            if (items.size() <= 0) {
                saveRecord(numericConstants[1], "");
            } else {
                StringBuffer buf = new StringBuffer();
                int i = numericConstants[4];
                while (i < items.size()) {
                    String item = (String) items.elementAt(i);
                    buf.append(item.replace('-', '\u0001') + "-");
                    ++i;
                }
                saveRecord(numericConstants[1], buf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            GameLoop.log(savedEvent);
        }
        if (command == addCommand) {
            editForm = new Form(addTitle);
            entryField = new TextField(entryHint, null, numericConstants[5], numericConstants[4]);
            editForm.append(entryField);
            editForm.addCommand(confirmAddCommand);
            editForm.addCommand(cancelCommand);
            editForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        }
        if (command == removeCommand) {
            int selected;
            if ((selected = itemChoice.getSelectedIndex()) < 0) {
                return;
            }
            String s = itemChoice.getString(selected);
            int i = numericConstants[4];
            while (i < items.size()) {
                if (s.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
                ++i;
            }
        } else if (command == cancelCommand) {
            showList();
        }
        if (command == confirmAddCommand) {
            String entry;
            if (!(entry = entryField.getString()).equals("")) {
                items.addElement(entry);
            }
            showList();
        }
    }

    private static void initStrings() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        byte[] encrypted = new byte[6];
        encrypted[0] = 115;
        encrypted[2] = -1;
        encrypted[3] = 115;
        encrypted[4] = -81;
        encrypted[5] = 16;
        saveLabel = decodeString(encrypted);
        addLabel = decodeString(new byte[0]);
        removeLabel = decodeString(new byte[0]);
        cancelLabel = decodeString(new byte[0]);
        listTitle = decodeString(new byte[0]);
        iconPath = decodeString(new byte[0]);
        storeKey = decodeString(new byte[0]);
        savedEvent = decodeString(new byte[0]);
        addTitle = decodeString(new byte[0]);
        entryHint = decodeString(new byte[0]);
        defaultItems = decodeString(new byte[0]);
        numericConstantsSource = decodeString(new byte[0]);
    }

    static {
        initStrings();
        initNumericConstants();
        items = new Vector();
        instance = new RecordListScreen2();
    }
}
