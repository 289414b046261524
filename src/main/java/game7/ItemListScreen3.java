package game7;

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

public final class ItemListScreen3 implements CommandListener {

    private static int[] numbers;
    private static ItemListScreen3 instance;
    private static Vector items;
    private Form form;
    private Form inputForm;
    private Image icon;
    private TextField nameField;
    private ChoiceGroup choiceGroup;

    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command backCommand;

    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String listTitle;
    private static String iconPath;
    private static String storeName;
    private static String eventName;
    private static String addTitle;
    private static String nameLabel;
    private static String defaultItems;
    private static String intTableText;

    static {
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemListScreen3();
    }

    private static String decodeText(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = "".getBytes();

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public ItemListScreen3() {
        loadItems();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        backCommand = new Command(backLabel, numbers[0], numbers[1]);
    }

    public static ItemListScreen3 getInstance() {
        if (instance == null) {
            instance = new ItemListScreen3();
        }
        return instance;
    }

    public static boolean hasItem(String name) {
        return items.contains(TextUtil.convert(name));
    }

    private static void loadItems() {
        String text = loadRecord(numbers[1], defaultItems);
        if (!text.equals(defaultItems)) {
            String delimiter = "-";
            Vector parts = new Vector();
            if (!text.endsWith(delimiter)) {
                text = text + delimiter;
            }
            int start = numbers[4];
            int end = text.indexOf(delimiter);

            while (end != numbers[6]) {
                String part = text.substring(start, end);
                parts.addElement(part);
                start = end + delimiter.length();
                end = text.indexOf(delimiter, start);
            }

            String[] itemArray = new String[parts.size()];
            parts.copyInto(itemArray);

            for (int i = numbers[4]; i < itemArray.length; i++) {
                items.addElement(itemArray[i].replace('\u0001', '-'));
            }
        }
    }

    /** Build and show the form with a ChoiceGroup containing current items. */
    public final void showItemList() {
        // If items is empty, show minimal form with only save and add
        if (items.size() <= 0) {
            form = new Form(listTitle);
            form.addCommand(saveCommand);
            form.addCommand(addCommand);
            form.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(form);
            return;
        }

        // Try to load the icon for items; tolerate failure
        try {
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }

        form = new Form(listTitle);

        choiceGroup = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) {
            String itemName = (String) items.elementAt(i);
            choiceGroup.append(itemName, icon);
        }

        form.append(choiceGroup);
        form.addCommand(saveCommand);
        form.addCommand(addCommand);
        form.addCommand(deleteCommand);
        form.setCommandListener(this);

        Display.getDisplay(GameMidlet.instance).setCurrent(form);
    }

    private static String loadRecord(int index, String defaultValue) {
        String result = RMS.loadString(storeName);
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    private static void saveRecord(int index, String value) {
        RMS.saveString(storeName, value);
    }

    private static void deleteStore(String name) {
        try {
            RecordStore.heleteRecordStore(name);
        } catch (Exception e) {
            // Ignore exceptions during deletion
        }
    }

    @Override
    public final void commandAction(Command command, Displayable screen) {
        // Handle Save
        if (command == saveCommand) {
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveRecord(numbers[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    buffer.append(item.replace('-', '\u0001') + "-");
                }
                saveRecord(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameLoop2.logMessage(eventName);
        }
        // Handle Add pressed: show input form with TextField
        if (command == addCommand) {
            inputForm = new Form(addTitle);
            nameField = new TextField(nameLabel, null, numbers[5], numbers[4]);
            inputForm.append(nameField);
            inputForm.addCommand(confirmCommand);
            inputForm.addCommand(backCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }
        // Handle Delete pressed: remove selected item
        if (command == deleteCommand) {
            int selected = choiceGroup.getSelectedIndex();
            if (selected < 0) return;
            String selItem = choiceGroup.getString(selected);
            for (int i = numbers[4]; i < items.size(); i++) {
                if (selItem.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showItemList();
                    return;
                }
            }
            return;
        }
        // Handle Back pressed: return to list screen
        if (command == backCommand) {
            showItemList();
        }
        // Handle Confirm pressed: add item from TextField then return
        if (command == confirmCommand) {
            String str;
            if (!(str = nameField.getString()).equals("")) {
                items.addElement(str);
            }
            showItemList();
        }
    }

    private static void initStrings() {
        byte[] s0 = new byte[6];
        s0[0] = (byte) 's';
        s0[2] = (byte) 0xFF;
        s0[3] = (byte) 's';
        s0[4] = (byte) 0xAF;
        s0[5] = (byte) 0x10;
        saveLabel = decodeText(s0);
        addLabel = decodeText(new byte[]{});
        deleteLabel = decodeText(new byte[]{});
        backLabel = decodeText(new byte[]{});
        listTitle = decodeText(new byte[]{});
        iconPath = decodeText(new byte[]{});
        storeName = decodeText(new byte[]{});
        eventName = decodeText(new byte[]{});
        addTitle = decodeText(new byte[]{});
        nameLabel = decodeText(new byte[]{});
        defaultItems = decodeText(new byte[]{});
        intTableText = decodeText(new byte[]{});
    }

    private static void initNumbers() {
        String intTable = intTableText;
        int count = intTable.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (intTable.charAt(i * 4) << 24) |
                         (intTable.charAt(i * 4 + 1) << 16) |
                         (intTable.charAt(i * 4 + 2) << 8) |
                         (intTable.charAt(i * 4 + 3));
        }
    }
}
