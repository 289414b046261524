package game5;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class NoteListScreen implements CommandListener {
    private static Vector items;
    private static NoteListScreen instance;
    private static String storeKey;
    private Form listForm;
    private ChoiceGroup choiceGroup;
    private Image icon;
    private static String iconPath;
    private static String listTitle;
    private Form addForm;
    private TextField inputField;
    private Command backCommand;
    private Command addItemCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Command refreshCommand;
    private static String defaultValue;
    private static String backLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String inputLabel;
    private static String refreshLabel;
    private static String homeKey;
    private static String addTitle;
    private static int guardFlag = 0;
    private static String constantsData;
    private static int[] numericConstants;

    static {
        initStrings();
        initNumericConstants();
        items = new Vector();
        instance = new NoteListScreen();
    }

    public NoteListScreen() {
        loadItems();
        backCommand = new Command(backLabel, numericConstants[0], numericConstants[1]);
        addItemCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
        removeCommand = new Command(removeLabel, numericConstants[1], numericConstants[2]);
        confirmCommand = new Command("", numericConstants[3], numericConstants[1]);
        refreshCommand = new Command(refreshLabel, numericConstants[0], numericConstants[1]);
    }

    private static String readValue(int i, String str) {
        i = guardFlag;
        String result = RMS.readString(storeKey);
        if (result == null) {
            return str;
        }
        return result;
    }

    public static NoteListScreen getInstance() {
        guardFlag = guardFlag;
        if (instance == null) {
            instance = new NoteListScreen();
        }
        return instance;
    }

    private static void writeValue(int i, String str) {
        i = guardFlag;
        RMS.writeString(storeKey, str);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeString(byte[] input) {
        guardFlag = guardFlag;
        int dataLen = input.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            decoded[i] = (byte) ((((input[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (key[i & 0x0F] & 0xFF))
                    & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((input[dataLen] & 0xFF) << 8) | (input[dataLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of constantsData into each int.
    private static void initNumericConstants() {
        guardFlag = guardFlag;
        String data = constantsData;
        int total = data.length() / 4;
        numericConstants = new int[total];
        for (int i = 0; i < total; i++) {
            numericConstants[i] = (char) data.charAt(i * 4) << 24
                    | (char) data.charAt(i * 4 + 1) << 16
                    | (char) data.charAt(i * 4 + 2) << 8
                    | (char) data.charAt(i * 4 + 3);
        }
    }

    private static void deleteStore(String str) {
        guardFlag = guardFlag;
        try {
            RecordStore.deleteRecordStore(str);
            return;
        } catch (Exception e) {
            // ignored
        }
    }

    public final void showList() {
        guardFlag = guardFlag;
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(backCommand);
            listForm.addCommand(addItemCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
            // ignored
        }
        listForm = new Form(listTitle);
        choiceGroup = new ChoiceGroup(null, numericConstants[1]);
        for (int i = numericConstants[4]; i < items.size(); i++) {
            choiceGroup.append((String) items.elementAt(i), icon);
        }
        listForm.append(choiceGroup);
        listForm.addCommand(backCommand);
        listForm.addCommand(addItemCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static void initStrings() {
        guardFlag = guardFlag;
        backLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        refreshLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        homeKey = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        guardFlag = guardFlag;
        if (command == backCommand) {
            deleteStore(storeKey);
            if (items.size() <= 0) {
                writeValue(numericConstants[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = numericConstants[4]; i < items.size(); i++) {
                    buffer.append(((String) items.elementAt(i)).replace('-', '\u0001') + "-");
                }
                writeValue(numericConstants[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameLoop.logMessage(homeKey);
        }
        if (command == addItemCommand) {
            addForm = new Form(addTitle);
            inputField = new TextField(inputLabel, null, numericConstants[5], numericConstants[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(refreshCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (command != removeCommand) {
            if (command == refreshCommand) {
                showList();
            }
            if (command == confirmCommand) {
                String input = inputField.getString();
                if (!input.equals("")) {
                    items.addElement(input);
                }
                showList();
                return;
            }
        } else {
            int selectedIndex = choiceGroup.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            String selected = choiceGroup.getString(selectedIndex);
            for (int i = numericConstants[4]; i < items.size(); i++) {
                if (selected.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
    }

    public static boolean containsItem(String str) {
        guardFlag = guardFlag;
        return items.contains(Decoder.decode(str));
    }

    private static void loadItems() {
        guardFlag = guardFlag;
        String record = readValue(numericConstants[1], defaultValue);
        if (!record.equals(defaultValue)) {
            String delim = "-";
            Vector parts = new Vector();
            String delimiter = delim;
            if (!record.endsWith(delim)) {
                record = record + delim;
            }
            int startPos = numericConstants[4];
            int index = record.indexOf(delim);
            while (index != numericConstants[6]) {
                String part = record.substring(startPos, index);
                parts.addElement(part);
                startPos = index + delimiter.length();
                index = record.indexOf(delimiter, startPos);
            }
            String[] tokens = new String[parts.size()];
            parts.copyInto(tokens);
            for (int i = numericConstants[4]; i < tokens.length; i++) {
                items.addElement(tokens[i].replace('\u0001', '-'));
            }
        }
    }
}
