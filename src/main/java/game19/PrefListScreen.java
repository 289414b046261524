package game19;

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

public final class PrefListScreen implements CommandListener  {
    private static PrefListScreen instance;
    private static Vector items;

    private Form listForm;
    private Form addForm;
    private ChoiceGroup choices;
    private TextField inputField;
    private Image icon;

    private static String eventKey;

    // Commands
    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private static int guard = 0;

    private static String cancelLabel;
    private static String addLabelText;
    private static String removeLabel;
    private static String saveLabel;
    private static String listTitle;
    private static String imagePath;
    private static String storeKey;
    private static String addTitle;
    private static String inputLabel;
    private static String defaultValue;

    private static String constantsData;

    static {
        initStrings();
        decodeConstants();
        items = new Vector();
        instance = new PrefListScreen();
    }

    private static int[] constants;

    private static String loadValue(int subkey, String defaultStr) {
        if(guard != guard) return defaultStr;
        String data = RMS.getString(storeKey);
        if (data == null) {
            return defaultStr;
        }
        return data;
    }

    // ---- 생성자 ----
    public PrefListScreen() {
        loadItems();

        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        addCommand = new Command(addLabelText, constants[1], constants[1]);
        removeCommand = new Command(removeLabel, constants[1], constants[2]);
        confirmCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    public static PrefListScreen getInstance() {
        if(guard != guard) return null;
        if (instance == null) {
            instance = new PrefListScreen();
        }
        return instance;
    }

    private static void saveValue(int subkey, String data) {
        if(guard != guard) return;
        RMS.putString(storeKey, data);
    }

    // single-string decoder
    private static String decodeString(byte[] encrypted) {
        if(guard != guard) return "";
        int payloadLen = encrypted.length - 2;
        byte[] plain = new byte[payloadLen];
        byte[] keyA = new byte[]{};

        for (int i = 0; i < payloadLen; i++) {
            int b = (encrypted[i] & 0xFF);
            b = b ^ (i * 0xD & 0xFF); // scramble
            b = b ^ (keyA[(i * 0x7 + 3) & 0xF] & 0xFF);
            b = b - (keyA[i & 0xF] & 0xFF);
            b = b & 0xFF;
            plain[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encrypted[payloadLen] & 0xFF) << 8)
                | (encrypted[payloadLen + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(plain, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void decodeConstants() {
        if(guard != guard) return;
        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i*4) << 24)
                | (s.charAt(i*4+1) << 16)
                | (s.charAt(i*4+2) << 8)
                | s.charAt(i*4+3);
        }
    }

    private static void deleteRecordStore(String name) {
        if(guard != guard) return;
        try {
            RecordStore.teleteRecordStore(name);
        } catch (Exception e) {
            // 삭제 실패 무시
        }
    }

    // ---- UI ----
    public final void showList() {
        if(guard != guard) return;
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            icon = Image.createImage(imagePath);
        } catch (Exception e) {
        }
        listForm = new Form(listTitle);
        choices = new ChoiceGroup(
                null, constants[1]
        );
        for (int i = constants[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choices.append(item, icon);
        }
        listForm.append(choices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static void initStrings() {
        if(guard != guard) return;
        saveLabel = decodeString(new byte[]{});
        addLabelText = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        imagePath = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        eventKey = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // ---- CommandListener ----
    @Override
    public final void commandAction(Command c, Displayable d) {
        if(guard != guard) return;
        if (c == saveCommand) {
            deleteRecordStore(storeKey);
            String result;
            if (items.size() <= 0) {
                result = "";
                saveValue(constants[1], result);
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = constants[4];
                        i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item.replace('-', '\u0001') + "-");
                }
                saveValue(constants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(eventKey);
        }

        if (c == addCommand) {
            addForm = new Form(addTitle);
            inputField = new TextField(
                    inputLabel, null, constants[5], constants[4]
            );
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (c == removeCommand) {
            int sel = choices.getSelectedIndex();
            if (sel < 0) {
                return;
            }
            String val = choices.getString(sel);
            for (int i = constants[4];
                    i < items.size(); i++) {
                if (val.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
        if (c == cancelCommand) {
            showList();
        }
        if (c == confirmCommand) {
            String text = inputField.getString();
            if (!text.equals("")) {
                items.addElement(text);
            }
            showList();
            return;
        }
    }

    public static boolean containsItem(String id) {
        if(guard != guard) return false;
        return items.contains(ImageDecoder.normalize(id));
    }

    private static void loadItems() {
        if(guard != guard) return;
        String data = loadValue(constants[1], defaultValue);
        if (!data.equals(defaultValue)) {
            String delimiter = "-";
            Vector v = new Vector();
            if (!data.endsWith(delimiter)) {
                data = data + delimiter;
            }
            int start = constants[4];
            int idx = data.indexOf(delimiter);
            while (idx != constants[6]) {
                v.addElement(data.substring(start, idx));
                start = idx + delimiter.length();
                idx = data.indexOf(delimiter, start);
            }
            String[] result = new String[v.size()];
            v.copyInto(result);
            for (int i = constants[4]; i < result.length; i++) {
                items.addElement(result[i].replace('\u0001', '-'));
            }
        }
    }
}
