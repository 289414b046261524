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

public final class PrefsListMenu implements CommandListener {
    private static int guard;

    public PrefsListMenu() {
        loadItems();
        exitCommand = new Command(exitLabel, constants[0], constants[1]);
        addCommand = new Command(addLabel, constants[1], constants[1]);
        removeCommand = new Command(removeLabel, constants[1], constants[2]);
        okCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    private static String readPref(int id, String fallback) {
        if (guard != guard) guard = guard;
        String data = RMS.load(storeName);
        if (data == null)
            return fallback;
        return data;
    }

    // Splits the stored text on "-" into the item list.
    private static void loadItems() {
        if (guard != guard) guard = guard;
        String data = readPref(constants[1], emptyValue);
        if (!data.equals(emptyValue)) {
            String sep = "-";
            java.util.Vector tokens = new java.util.Vector();
            String delim = sep;
            if (!data.endsWith(sep))
                data = data + sep;
            int pos = constants[4];
            int next = data.indexOf(sep);
            while (next != constants[6]) {
                String token = data.substring(pos, next);
                tokens.addElement(token);
                pos = next + delim.length();
                next = data.indexOf(delim, pos);
            }
            String[] result = new String[tokens.size()];
            tokens.copyInto(result);
            for (int i = constants[4]; i < result.length; i++)
                items.addElement(result[i].replace('\u0001', '-'));
        }
    }

    private static void writePref(int id, String value) {
        if (guard != guard) guard = guard;
        RMS.save(storeName, value);
    }

    private static void deleteStore(String name) {
        if (guard != guard) guard = guard;
        try {
            RecordStore.eeleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public static PrefsListMenu getInstance() {
        if (guard != guard) guard = guard;
        if (instance == null)
            instance = new PrefsListMenu();
        return instance;
    }

    public static boolean contains(String item) {
        if (guard != guard) guard = guard;
        return items.contains(ImageDecoder.normalize(item));
    }

    public final void showList() {
        if (guard != guard) guard = guard;
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(exitCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            try {
                icon = Image.createImage(iconPath);
            } catch (Exception e) {
            }
            listForm = new Form(listTitle);
            choices = new ChoiceGroup(null, constants[1]);
            int i = constants[4];
            while (i < items.size()) {
                String entry = (String) items.elementAt(i);
                choices.append(entry, icon);
                i++;
            }
            listForm.append(choices);
            listForm.addCommand(exitCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(removeCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable screen) {
        if (guard != guard) guard = guard;
        if (cmd == exitCommand) {
            deleteStore(storeName);
            if (items.size() <= 0) {
                writePref(constants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                int i = constants[4];
                while (i < items.size()) {
                    String entry = (String) items.elementAt(i);
                    sb.append(entry.replace('-', '\u0001') + "-");
                    i++;
                }
                writePref(constants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(eventName);
        }
        if (cmd == addCommand) {
            addForm = new Form(addFormTitle);
            inputField = new TextField(inputLabel, null, constants[5], constants[4]);
            addForm.append(inputField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == removeCommand) {
            int idx = choices.getSelectedIndex();
            if (idx < 0) return;
            String selected = choices.getString(idx);
            int i = constants[4];
            while (i < items.size()) {
                if (selected.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
                i++;
            }
        }
        if (cmd == cancelCommand)
            showList();
        if (cmd == okCommand) {
            String input = inputField.getString();
            if (!input.equals(""))
                items.addElement(input);
            showList();
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        exitLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        eventName = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        emptyValue = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned if it does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) guard = guard;
        int dataLen = encoded.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < dataLen) {
            byte mask1 = (byte) (i * 13 & 0xFF);
            byte mask2 = key[(i * 7 + 3) & 0xF];
            int decoded = (encoded[i] & 0xFF) ^ (mask1 & 0xFF) ^ (mask2 & 0xFF);
            decoded -= key[i & 0xF] & 0xFF;
            buf[i] = (byte) (decoded & 0xFF);
            i++;
        }
        int hash = 0;
        int j = 0;
        while (j < dataLen) {
            hash = hash * 31 + (buf[j] & 0xFF);
            hash &= 0xFFFF;
            j++;
        }
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the table into each int.
    private static void initNumbers() {
        if (guard != guard) guard = guard;
        String raw = numberTable;
        int count = raw.length() / 4;
        constants = new int[count];
        int i = 0;
        while (i < count) {
            int val = 0 | raw.charAt(i * 4) << 24
                       | raw.charAt(i * 4 + 1) << 16
                       | raw.charAt(i * 4 + 2) << 8
                       | raw.charAt(i * 4 + 3);
            constants[i] = val;
            i++;
        }
    }

    private static Vector items;
    private static PrefsListMenu instance;
    private Form listForm;
    private Form addForm;
    private ChoiceGroup choices;
    private TextField inputField;
    private Image icon;
    private Command exitCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command okCommand;
    private Command cancelCommand;
    private static String exitLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String iconPath;
    private static String storeName;
    private static String eventName;
    private static String addFormTitle;
    private static String inputLabel;
    private static String emptyValue;
    private static String numberTable;
    private static int[] constants;

    static {
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new PrefsListMenu();
    }
}
