/*
 * Keeps a user-edited list of strings that survives restarts, stored as one RMS record holding the
 * items joined by "-". The static initializer sets up text and numeric constants, then builds the
 * shared instance, whose constructor loads the stored items into the static vector. showMainForm
 * shows the items as choices, and commandAction handles adding, deleting, going back and saving.
 * Saving deletes the store, writes the joined list back, returns to the main screen and reports an
 * event to Settings2.
 */
package game23;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;
import lib.Form;

public final class RecordListScreen
implements CommandListener {
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String mainFormTitle;
    private static String emptyMessage;
    private static String imagePath;
    private static String storeName;
    private static String eventName;
    private static String addFormTitle;
    private static String addFieldLabel;
    private static String defaultRecord;
    private static String charsetName;
    private static String numericConstantsData;
    private static int[] numericConstants;

    static {
        // The strings must be set first, because initNumericConstants reads numericConstantsData
        // and the constructor uses the labels and the store name.
        RecordListScreen.initStrings();
        RecordListScreen.initNumericConstants();
        // The vector must exist before the instance is built, since the constructor's loadItems
        // appends to it.
        items = new Vector();
        instance = new RecordListScreen();
    }
    private Form listForm;
    /**
     * This declaration has no initializer, so it does not overwrite the vector the static block
     * created; adding one here would reset the list after loading.
     */
    private static Vector items;

    private Command saveAndExitCommand;

    private Image icon;
    private TextField inputField;
    private Form addForm;
    private Command addCommand;
    private Command backCommand;
    private Command commitCommand;
    private ChoiceGroup choiceGroup;
    private Command deleteCommand;
    /**
     * This declaration has no initializer, so the instance built in the static block is kept;
     * getInstance only builds another if it is still null.
     */
    private static RecordListScreen instance;

    /**
     * Загрузка списка из хранилища и создание команд.
     */
    public RecordListScreen() {
        // Each construction appends the stored items to the shared static vector again, on top of
        // whatever it already holds.
        RecordListScreen.loadItems();
        this.saveAndExitCommand = new Command(saveLabel, 
                                                numericConstants[0], 
                                                numericConstants[1]);
        this.addCommand = new Command(addLabel, 
                                       numericConstants[1], 
                                       numericConstants[1]);
        this.deleteCommand = new Command(deleteLabel, 
                                          numericConstants[1], 
                                          numericConstants[2]);
        // The commit command has an empty label, so how it is shown depends on its command type.
        this.commitCommand = new Command("", 
                                          numericConstants[3], 
                                          numericConstants[1]);
        this.backCommand = new Command(backLabel, 
                                        numericConstants[0], 
                                        numericConstants[1]);
    }
    
    /**
     * Обработка команд формы списка и формы добавления.
     */
    @Override
    public final void commandAction(Command c, Displayable d) {
        // Обработка команды сохранения.
        if (c == this.saveAndExitCommand) {
            // The old store is removed first, so the rewritten store holds only the current list.
            RecordListScreen.deleteRecordStore(storeName);
            if (items.size() <= 0) {
                RecordListScreen.saveRecord(numericConstants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = numericConstants[4]; i < items.size(); ++i) {
                    String string = (String)items.elementAt(i);
                    // A separator follows every item, so the items "a" and "b" are stored as
                    // "a-b-".
                    sb.append(string + "-");
                }
                RecordListScreen.saveRecord(numericConstants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.handleEvent(eventName);
        }
        // Переход к форме добавления.
        if (c == this.addCommand) {
            // A fresh form and text field are built on every add, so earlier unsaved input is
            // discarded.
            this.addForm = new Form(addFormTitle);
            this.inputField = new TextField(addFieldLabel,
                    null, 
                    numericConstants[5], 
                    numericConstants[4]);
            this.addForm.append(this.inputField);
            this.addForm.addCommand(this.commitCommand);
            this.addForm.addCommand(this.backCommand);
            this.addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }
        // Обработка команды удаления.
        while (c == this.deleteCommand) {
            String string;
            int n = this.choiceGroup.getSelectedIndex();
            // If nothing is selected, the command is ignored.
            if (n < 0) return;
            String string2 = this.choiceGroup.getString(n);
            for (int i = numericConstants[4]; i < items.size(); ++i) {
                // Only the first entry equal to the selected text is removed, so one of several
                // duplicates stays.
                if (!string2.equals((string = (String)items.elementAt(i)))) continue;
                items.removeElementAt(i);
                this.showMainForm();
                return;
            }
            // If no entry matches, the form is not refreshed.
            return;
        }
        // Обработка команды возврата.
        if (c == this.backCommand) {
            this.showMainForm();
        }
        // Добавление введённой строки в список.
        if (c == this.commitCommand) {
            String string = this.inputField.getString();
            // Empty input is not added, but the main form is shown either way.
            if (!string.equals("")) {
                items.addElement(string);
            }
            this.showMainForm();
        }
    }
    
    /**
     * Загрузка записей из хранилища и сохранение
     * в списке.
     */
    private static void loadItems() {
        // Any read failure yields defaultRecord, and then nothing is loaded.
        String string = RecordListScreen.readRecord(numericConstants[1], defaultRecord);
        if (!string.equals(defaultRecord)) {
            String string2 = "-";
            Vector<String> vector = new Vector<>();
            // A trailing separator is added when missing, so the last item is also followed by
            // one, and "a-b" becomes "a-b-".
            if (!string.endsWith(string2)) {
                string = string + string2;
            }
            int n = numericConstants[4], n2 = string.indexOf(string2);
            // Each pass takes the text between the current start and the next separator, then
            // moves the start just past that separator.
            while (n2 != numericConstants[6]) {
                vector.addElement(string.substring(n, n2));
                n = n2 + string2.length();
                n2 = string.indexOf(string2, n);
            }
            String[] arrstring = new String[vector.size()];
            vector.copyInto(arrstring);
            for (int i = numericConstants[4]; i < arrstring.length; ++i) {
                items.addElement(arrstring[i]);
            }
        }
    }
    
    /**
     * Декодирование строковой константы с проверкой контрольной суммы.
     */
    private static String decodeString(byte[] data) {
        // The last two bytes of the input are a checksum. Only the bytes before them are decoded.
        int n = data.length - 2;
        byte[] abyte0 = new byte[n];
        byte[] abyte1 = {};
        
        for (int i = 0; i < n; ++i) {
            // Each byte is XORed with a value derived from its position and with a key byte, and
            // then has another key byte subtracted.
            abyte0[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ abyte1[7 * i + 3 & 15] & 255) - (abyte1[i & 15] & 255) & 255);
        }
        
        int n2 = 0;
        
        for (int i = 0; i < n; ++i) {
            // This is a rolling hash over the decoded bytes, kept to 16 bits by the mask.
            n2 = n2 * 31 + (abyte0[i] & 255) & 65535;
        }
        
        // The stored checksum is big-endian: its high byte comes first. A mismatch returns ""
        // instead of a string.
        int n3 = (data[n] & 255) << 8 | data[n + 1] & 255;
        if (n2 != n3) {
            return "";
        }
        try {
            return new String(abyte0, 0, n, "UTF-8");
        }
        catch (Exception exception) {
        }
        return "";
    }
    
    /**
     * Формирование интерфейса с основной формой.
     */
    public final void showMainForm() {
        // With no items, no choice group is built and the delete command is not offered, so delete
        // can only act on a list that is shown.
        if (items.size() <= 0) {
            this.listForm = new Form(mainFormTitle);
            this.listForm.append(emptyMessage);
            this.listForm.addCommand(this.saveAndExitCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        try {
            // If loading fails, icon keeps its previous value, which is null the first time, and
            // items are then shown without an image.
            this.icon = Image.createImage(imagePath);
        }
        catch (Exception exception) {
            // empty catch block
        }
        this.listForm = new Form(mainFormTitle);
        // The choice group's type comes from numericConstants[1].
        this.choiceGroup = new ChoiceGroup(null, numericConstants[1]);
        for (int i = numericConstants[4]; i < items.size(); ++i) {
            String string = (String)items.elementAt(i);
            this.choiceGroup.append(string, this.icon);
        }
        this.listForm.append(this.choiceGroup);
        this.listForm.addCommand(this.saveAndExitCommand);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
    
    /**
     * Сохранение записи в хранилище.
     */
    private static void saveRecord(int recordId, String data) {
        try {
            // The returned store is used through the javax.microedition.rms.RecordStore API.
            RecordStore recordStore = lib.RecordStore.xpenRecordStore(storeName, 
                    numericConstants[1] != 0);
            int n;
            // setRecord needs an existing record ID, so an empty store is first filled with
            // zero-length records up to that ID.
            if ((n = recordStore.getNumRecords()) <= 0) {
                byte[] tmpByte = new byte[numericConstants[4]];
                for (int i = numericConstants[4]; i < numericConstants[1] - n; ++i) {
                    recordStore.addRecord(tmpByte, 
                            numericConstants[4], 
                            numericConstants[4]);
                }
            }
            // The record is always written at ID numericConstants[1]. Any exception here is
            // swallowed, so the caller gets no sign that saving failed.
            byte[] buffer = data.getBytes(charsetName);
            recordStore.setRecord(numericConstants[1], 
                    buffer, 
                    numericConstants[4],
                    buffer.length);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }
    
    /**
     * Чтение записи из хранилища.
     */
    private static String readRecord(int recordId, String defaultValue) {
        try {
            RecordStore rs = lib.RecordStore.xpenRecordStore(storeName, 
                    numericConstants[1] != 0);
            // A zero-length record reads back as null, so the String constructor throws and the
            // default is returned.
            byte[] data = rs.getRecord(numericConstants[1]);
            return new String(data, charsetName);
        } catch (Exception e) {
            // A missing store, missing record or unsupported charset also leads to the default.
            return defaultValue;
        }
    }

    public static RecordListScreen getInstance() {
        // The static initializer already sets instance, so this branch runs only if it is cleared
        // elsewhere.
        if (instance == null) {
            instance = new RecordListScreen();
        }
        return instance;
    }
    
    public static boolean containsItem(String string) {
        // The argument is first passed through ImageDecoder.decode, and the result is matched with
        // equals against the stored items.
        return items.contains((Object)ImageDecoder.decode(string));
    }
    
    /**
     * Инициализация текстовых констант.
     */
    private static void initStrings() {
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        mainFormTitle = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        imagePath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        eventName = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        addFieldLabel = decodeString(new byte[]{});
        defaultRecord = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        numericConstantsData = decodeString(new byte[]{});
    }
    
    /**
     * Удаление хранилища записей.
     */
    private static void deleteRecordStore(String storeName) {
        try {
            lib.RecordStore.xeleteRecordStore(storeName);
        } catch (Exception e) {
            // empty catch block
        }
    }
    
    /**
     * Инициализация числовых констант.
     */
    private static void initNumericConstants() {
        String string = numericConstantsData;
        // Every four characters form one int. Leftover characters beyond a multiple of four are
        // ignored.
        int n = string.length() / 4;
        numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            // The first character goes in the top bits. For example, the characters with codes 0,
            // 0, 1 and 2 give 258.
            RecordListScreen.numericConstants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }
}
