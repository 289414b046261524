package game10;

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

public final class FavoritesMenu implements CommandListener {
    private static String codeString;
    private static String addLabel;
    private static int[] commandCodes;
    private static String storeName;
    private static String defaultItems;
    private Form editForm;
    private static String addTitle;
    private static String removeLabel;
    private TextField nameField;
    private static String inputTitle;
    private static Vector items;
    private static String editLabel;
    private ChoiceGroup choiceGroup;
    private Form form;
    private static String listTitle;
    private static String iconPath;
    private Image icon;
    private static String screenId;
    private static String okLabel;
    private static FavoritesMenu instance;
    private Command addCommand;
    private Command deleteCommand;
    private Command okCommand;
    private Command saveCommand;
    private Command backCommand;
    private static int opaqueSeed;

    static {
        initStrings();
        initCommandCodes();
        items = new java.util.Vector();
        instance = new FavoritesMenu();
    }

    public FavoritesMenu() {
        loadItems();
        okCommand = new Command(okLabel, commandCodes[0], commandCodes[1]);
        addCommand = new Command(addLabel, commandCodes[1], commandCodes[1]);
        deleteCommand = new Command(removeLabel, commandCodes[1], commandCodes[2]);
        saveCommand = new Command("", commandCodes[3], commandCodes[1]);
        backCommand = new Command(editLabel, commandCodes[0], commandCodes[1]);
    }

    public static FavoritesMenu getInstance() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (instance == null) instance = new FavoritesMenu();
        return instance;
    }

    private static void saveItems(int mode, String value) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        RMS.saveString(storeName, value);
    }

    /**
     * Initialize command codes from encoded string.
     */
    private static void initCommandCodes() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String encoded = codeString;
        int count = encoded.length() / 4;
        commandCodes = new int[count];
        for (int i = 0; i < count; i++) {
            commandCodes[i] = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
        }
    }

    private static void deleteStore(String name) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        try {
            RecordStore.keleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int payloadLength = data.length - 2;
        byte[] payload = new byte[payloadLength];

        byte[] mask = {};
        for (int i = 0; i < payloadLength; i++) {
            int dataByte = data[i] & 0xFF;
            int indexByte = (i * 13) & 0xFF;
            int maskByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
            int offsetByte = mask[i & 0x0F] & 0xFF;
            payload[i] = (byte) ((dataByte ^ indexByte ^ maskByte) - offsetByte & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[payloadLength] & 0xFF) << 8) | (data[payloadLength + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean contains(String name) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String key = ImageDecoder.decode(name);
        return items.contains(key);
    }

    private static void loadItems() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        // read stored properties
        String data = loadItem(commandCodes[1], defaultItems);

        // if there is already data
        if (!data.equals(defaultItems)) {
            String split = "-";
            java.util.Vector parts = new java.util.Vector();

            // ensure that the data ends with the split string
            if (!data.endsWith(split)) data = data + split;
            int last = commandCodes[4];
            int idx = data.indexOf(split);
            while (idx != commandCodes[6]) {
                parts.addElement(data.substring(last, idx));
                last = idx + split.length();
                idx = data.indexOf(split, last);
            }
            String[] lines = new String[parts.size()];
            parts.copyInto(lines);

            // put them in items
            for (int i = commandCodes[4]; i < lines.length; i++) {
                items.addElement(lines[i].replace('\u0001', '-'));
            }
        }
    }

    public final void showList() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (items.size() > 0) {
            try {
                icon = Image.createImage(iconPath);
            } catch (Exception e) {
            }

            form = new Form(listTitle);
            choiceGroup = new ChoiceGroup(null, commandCodes[1]);

            for (int i = commandCodes[4]; i < items.size(); i++) {
                String name = (String) items.elementAt(i);
                choiceGroup.append(name, icon);
            }

            form.append(choiceGroup);
            form.addCommand(okCommand);
            form.addCommand(addCommand);
            form.addCommand(deleteCommand);
            form.setCommandListener(this);
        } else {
            form = new Form(listTitle);
            form.addCommand(okCommand);
            form.addCommand(addCommand);
            form.setCommandListener(this);
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(form);
    }

    private static String loadItem(int type, String defaultValue) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String value = RMS.loadString(storeName);
        if (value == null) return defaultValue;
        else return value;
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (c == okCommand) {
            deleteStore(storeName);
            if (items.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = commandCodes[4]; i < items.size(); i++) {
                    String v = (String) items.elementAt(i);
                    sb.append(v.replace('-', '\u0001') + "-");
                }
                saveItems(commandCodes[1], sb.toString());
            } else {
                saveItems(commandCodes[1], "");
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameLoop.log(screenId);
        }
        if (c == addCommand) {
            editForm = new Form(addTitle);
            nameField = new TextField(inputTitle, null, commandCodes[5], commandCodes[4]);
            editForm.append(nameField);
            editForm.addCommand(saveCommand);
            editForm.addCommand(backCommand);
            editForm.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        }
        if (c == deleteCommand) {
            int sel = choiceGroup.getSelectedIndex();
            if (sel >= 0) {
                String s = choiceGroup.getString(sel);
                for (int i = commandCodes[4]; i < items.size(); i++) {
                    if (s.equals((String) items.elementAt(i))) {
                        items.removeElementAt(i);
                        showList();
                        return;
                    }
                }
            }
        }
        if (c == backCommand) {
            showList();
        }
        if (c == saveCommand) {
            String name = nameField.getString();

            // add the name if it is not empty
            if (!name.equals("")) items.addElement(name);

            showList();
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        byte[] okLabelEnc = {115, 0, -1, 115, -81, 16};
        okLabel = decodeString(okLabelEnc);
        byte[] addLabelEnc = {};
        addLabel = decodeString(addLabelEnc);
        byte[] removeLabelEnc = {};
        removeLabel = decodeString(removeLabelEnc);
        byte[] editLabelEnc = {};
        editLabel = decodeString(editLabelEnc);
        byte[] listTitleEnc = {};
        listTitle = decodeString(listTitleEnc);
        byte[] iconPathEnc = {};
        iconPath = decodeString(iconPathEnc);
        byte[] storeNameEnc = {};
        storeName = decodeString(storeNameEnc);
        byte[] screenIdEnc = {};
        screenId = decodeString(screenIdEnc);
        byte[] addTitleEnc = {};
        addTitle = decodeString(addTitleEnc);
        byte[] inputTitleEnc = {};
        inputTitle = decodeString(inputTitleEnc);
        byte[] defaultItemsEnc = {};
        defaultItems = decodeString(defaultItemsEnc);
        byte[] codeStringEnc = {};
        codeString = decodeString(codeStringEnc);
    }


}
