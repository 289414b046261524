package game15;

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

public final class ItemListScreen2 implements CommandListener {
    private static ItemListScreen2 instance;
    private static String backLabel;
    private static String cancelLabel;
    private static String emptyValue;
    private static String iconPath;
    private static String inputLabel;
    private static String inputTitle;
    private static String listTitle;
    private static String newLabel;
    private static String numberTable;
    private static String removeLabel;
    private static String returnNotice;
    private static String storeName;
    private static Vector items;
    private static int[] numbers;
    // Never assigned; only read by the checks that are always false.
    private static int guard;
    private Form listForm;
    private Form inputForm;
    private Command backCommand;
    private ChoiceGroup itemChoice;
    private TextField inputField;
    private Image icon;
    private Command cancelCommand;
    private Command newCommand;
    private Command removeCommand;
    private Command saveCommand;

    public ItemListScreen2() {
        setData();
        this.backCommand = new Command(backLabel, numbers[0], numbers[1]);
        this.newCommand = new Command(newLabel, numbers[1], numbers[1]);
        this.removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        this.saveCommand = new Command("", numbers[3], numbers[1]);
        this.cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    public static ItemListScreen2 getInstance() {
        if (guard != guard) {
        }
        if (instance == null) {
            instance = new ItemListScreen2();
        }
        return instance;
    }

    private static void writeString(int value, String value2) {
        if (guard != guard) {
        }
        RMS.writeData(storeName, value2);
    }

    // Each group of four chars in the decoded table forms one int.
    private static void decodeNumbers() {
        if (guard != guard) {
        }
        String table = ItemListScreen2.numberTable;
        int count = table.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (((table.charAt(i * 4) << 24) | (table.charAt((i * 4) + 1) << 16)) | (table.charAt((i * 4) + 2) << 8)) | table.charAt((i * 4) + 3);
        }
    }

    private static void deleteStore(String name) {
        if (guard != guard) {
        }
        try {
            RecordStore.peleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeStrings(byte[] e) {
        if (guard != guard) {
        }
        int len = e.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((((e[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = ((check * 31) + (result[i] & 255)) & 65535;
        }
        if (check != (((e[len] & 255) << 8) | (e[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e2) {
            return "";
        }
    }

    public static boolean containsItem(String value) {
        if (guard != guard) {
        }
        return items.contains(TextUtil.normalize(value));
    }

    // Loads the stored items, which are kept as one string separated by "-".
    private static void setData() {
        if (guard != guard) {
        }
        String data = readString(numbers[1], emptyValue);
        if (!data.equals(emptyValue)) {
            String token = "-";
            Vector vector = new Vector();
            if (!data.endsWith(token)) {
                data = data + token;
            }
            int lastIndex = numbers[4];
            int nextIndex = data.indexOf(token);
            while (nextIndex != numbers[6]) {
                vector.addElement(data.substring(lastIndex, nextIndex));
                lastIndex = nextIndex + token.length();
                nextIndex = data.indexOf(token, lastIndex);
            }
            String[] values = new String[vector.size()];
            vector.copyInto(values);
            for (int i = numbers[4]; i < values.length; i++) {
                items.addElement(values[i].replace('\u0001', '-'));
            }
        }
    }

    public final void showList() {
        if (guard != guard) {
        }
        if (items.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.addCommand(this.backCommand);
            this.listForm.addCommand(this.newCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        try {
            this.icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }
        this.listForm = new Form(listTitle);
        this.itemChoice = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            this.itemChoice.append((String) items.elementAt(i), this.icon);
        }
        this.listForm.append(this.itemChoice);
        this.listForm.addCommand(this.backCommand);
        this.listForm.addCommand(this.newCommand);
        this.listForm.addCommand(this.removeCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    private static String readString(int slot, String value) {
        if (guard != guard) {
        }
        String data = RMS.readData(storeName);
        return data == null ? value : data;
    }

    @Override
    public final void commandAction(Command com, Displayable dis) {
        if (guard != guard) {
        }
        if (com == this.backCommand) {
            deleteStore(storeName);
            if (items.size() <= 0) {
                writeString(numbers[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    buffer.append(((String) items.elementAt(i)).replace('-', '\u0001') + "-");
                }
                writeString(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            Notifier.show(returnNotice);
        }
        if (com == this.newCommand) {
            this.inputForm = new Form(inputTitle);
            this.inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            this.inputForm.append(this.inputField);
            this.inputForm.addCommand(this.saveCommand);
            this.inputForm.addCommand(this.cancelCommand);
            this.inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
        }
        if (com == this.removeCommand) {
            int selectedIndex = this.itemChoice.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            String selectedText = this.itemChoice.getString(selectedIndex);
            for (int i = numbers[4]; i < items.size(); i++) {
                if (selectedText.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        } else if (com == this.cancelCommand) {
            showList();
        }
        if (com == this.saveCommand) {
            String inputText = this.inputField.getString();
            if (!inputText.equals("")) {
                items.addElement(inputText);
            }
            showList();
        }
    }

    private static void loadStrings() {
        if (guard != guard) {
        }
        byte[] bArr = new byte[6];
        bArr[0] = (byte) 115;
        bArr[2] = (byte) -1;
        bArr[3] = (byte) 115;
        bArr[4] = (byte) -81;
        bArr[5] = (byte) 16;
        backLabel = decodeStrings(bArr);
        newLabel = decodeStrings(new byte[]{});
        removeLabel = decodeStrings(new byte[]{});
        cancelLabel = decodeStrings(new byte[]{});
        listTitle = decodeStrings(new byte[]{});
        iconPath = decodeStrings(new byte[]{});
        storeName = decodeStrings(new byte[]{});
        returnNotice = decodeStrings(new byte[]{});
        inputTitle = decodeStrings(new byte[]{});
        inputLabel = decodeStrings(new byte[]{});
        emptyValue = decodeStrings(new byte[]{});
        numberTable = decodeStrings(new byte[]{});
    }

    static {
        loadStrings();
        decodeNumbers();
        items = new Vector();
        instance = new ItemListScreen2();
    }
}
