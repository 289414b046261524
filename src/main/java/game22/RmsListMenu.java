package game22;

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

// 記憶リストのメニュークラス
public final class RmsListMenu implements CommandListener {

    private static RmsListMenu instance;

    private TextField inputField;
    private Form listForm, addForm;
    private Command backCommand, addCommand, confirmCommand, cancelCommand, removeCommand;

    private static Vector items = new Vector();
    private Image icon;
    private ChoiceGroup itemChoice;

    public static RmsListMenu getInstance() {
        if (instance == null) instance = new RmsListMenu();
        return instance;
    }

    public RmsListMenu() {
        loadItems();

        backCommand = new Command(backLabel, numericConstants[0], numericConstants[1]);
        addCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
        removeCommand = new Command(removeLabel, numericConstants[1], numericConstants[2]);
        confirmCommand = new Command("", numericConstants[3], numericConstants[1]);
        cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    public void showList() {
        if (items.size() > 0) {
            try {
                icon = Image.createImage(imagePath);
            } catch (Exception e) {
            }

            listForm = new Form(listTitle);
            itemChoice = new ChoiceGroup(null, numericConstants[1]);

            for (int i = numericConstants[4]; i < items.size(); i++) {
                String item = (String)items.elementAt(i);
                itemChoice.append(item, icon);
            }
            listForm.append(itemChoice);
            listForm.addCommand(backCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(removeCommand);
            listForm.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            listForm = new Form(listTitle);
            listForm.addCommand(backCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    public void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            // 每回RMSクリア->RMS保存
            deleteStore(settingKey);
            if (items.size()<=0) {
                saveSetting(numericConstants[1], "");
            } else {
                StringBuffer strBuf = new StringBuffer();
                for (int i=numericConstants[4]; i<items.size(); i++) {
                    String item = (String)items.elementAt(i);
                    strBuf.append(item.replace('-', '\u0001') + "-");
                }
                saveSetting(numericConstants[1], strBuf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameController.logMessage(exitEvent);
        }

        if (c == addCommand) {
            // 输入画面
            addForm = new Form(addFormTitle);
            inputField = new TextField(inputLabel,null, numericConstants[5], numericConstants[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (c == removeCommand) {
            int index = itemChoice.getSelectedIndex();
            if (index<0) return;
            String delete = itemChoice.getString(index);
            for (int i=numericConstants[4]; i<items.size(); i++) {
                String item = (String)items.elementAt(i);
                if (delete.equals(item)) {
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
            String input;
            input = inputField.getString();
            if (! input.equals("")) {
                items.addElement(input);
            }
            showList();
        }
    }
    
    public static boolean contains(String str) {
        return (items.contains(Codec.decode(str)));
    }
    
    // RMSからアイテムを列挙
    private static void loadItems() {

        String recordString = loadSetting(numericConstants[1], defaultValue);

        // 区切りの「-」で分解しアイテムを生成
        if (!recordString.equals(defaultValue)) {
            String delimit1 = "-";
            String delimit2 = "-";
            Vector itemVector = new Vector();
            if (!recordString.endsWith(delimit1)) recordString = recordString + delimit1;
            int now = numericConstants[4];
            int next = recordString.indexOf(delimit1);
            while (next != numericConstants[6]) {
                itemVector.addElement(recordString.substring(now, next));
                now = next + delimit2.length();
                next = recordString.indexOf(delimit2, now);
            }
            String[] tmp = new String[itemVector.size()];
            itemVector.copyInto(tmp);
            for (int i=numericConstants[4]; i<tmp.length; i++) {
                items.addElement(tmp[i].replace('\u0001', '-'));
            }
        }
    }
    
    // RMSから1行読み込む
    private static String loadSetting(int index, String defaultData) {
        String data = RMS.load(settingKey);
        if (data==null) data = defaultData;
        return data;
    }
    
    // RMSに保存
    private static void saveSetting(int index, String record) {
        RMS.save(settingKey, record);
    }
    
    private static void deleteStore(String storeName) {
        try {
            RecordStore.weleteRecordStore(storeName);
        } catch (Exception e) {}
    }
    

    //-- 暗号化文字列復号メソッド
    private static String decodeString(byte[] buf) {

        final byte[] key = {};
        int len = buf.length;
        byte[] bin = new byte[len - 2];

        for (int i = 0; i < len - 2; i++) {
            bin[i] = (byte)(((buf[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (key[((((i * 7) + 3) & 0x0F))] & 0xFF))) - (key[(i & 0x0F)] & 0xFF));
        }

        int sc = 0;
        for (int i = 0; i < len - 2; i++) {
            sc = (sc * 31 + (0xFF & bin[i])) & 0xFFFF;
        }

        if (sc != (((buf[(len - 2)] & 0xFF) << 8) | ((buf[len - 2 + 1] & 0xFF)))) {
            return "";
        }

        try {
            return new String(bin, 0, bin.length, "UTF-8");
        } catch (Exception e) {}
        return "";
    }

    private static int[] numericConstants;
    private static void initNumbers() {
        String data = numbersSource;
        int bytes = data.length() / 4;
        numericConstants = new int[bytes];
        for (int i = 0; i < bytes; i++) {
            numericConstants[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt((i * 4) + 1) << 16) |
                    (data.charAt((i * 4) + 2) << 8) |
                    (data.charAt((i * 4) + 3));
        }
    }
    private static String backLabel, removeLabel, addLabel, cancelLabel, listTitle, imagePath, settingKey, exitEvent;
    private static String addFormTitle, inputLabel, defaultValue, numbersSource;
    private static void initStrings() {
        backLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        imagePath = decodeString(new byte[]{});
        settingKey = decodeString(new byte[]{});
        exitEvent = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }
    static {
        initStrings();
        initNumbers();
        instance = new RmsListMenu();
    }

    private static int opaqueFlag;
}
