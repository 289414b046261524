/*
 * Manages a name list held in a static Vector, shown and edited through LCDUI forms, and stores it
 * as one "-"-joined record in a javax record store. Construction reads that record and splits it
 * into names. showList draws the current list, and commandAction handles saving, opening the entry
 * form, removing, cancelling and confirming input. Saving deletes the store, pads a fresh store
 * with empty records up to record constants[1], and overwrites that record. The static block must
 * decode strings, then build constants, then create the instance, because the constructor needs
 * both.
 */
package game11;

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

public final class WordListScreen
implements CommandListener {

    //Fields
    private static WordListScreen instance;
    private Form listForm;
    private Form nameForm;
    private Command addCommand;
    private Command addNameCommand;
    private Command removeCommand;
    private Command backCommand;
    private Command okCommand;
    private TextField nameField;
    private ChoiceGroup nameChoices;
    /**
     * Initialized before the static block runs, because its declaration comes first; loadNames
     * appends to it on every construction.
     */
    private static Vector names = new Vector();
    private Image listIcon;

    private static String addLabel;
    private static String addNameLabel;
    private static String removeLabel;
    private static String backLabel;
    private static String listTitle;
    private static String emptyText;
    private static String iconPath;
    private static String storeName;
    private static String logName;
    private static String nameFormTitle;
    private static String nameFieldLabel;
    private static String noRecordValue;
    /**
     * Charset name used both to decode the stored record and to encode it when saving.
     */
    private static String encoding;
    private static String constantsData;

    static {
	initStrings();

	initConstants();

	instance = new WordListScreen();
    }

    /**
     * Needs at least seven values, since indexes 0 to 6 are read across the class.
     */
    private static int[] constants;

    private static void initStrings() {
        if (guard != guard) guard++;

	addLabel = decodeString(new byte[]{});

	addNameLabel = decodeString(new byte[]{});

	removeLabel = decodeString(new byte[]{});

	backLabel = decodeString(new byte[]{});

	listTitle = decodeString(new byte[]{});

	emptyText = decodeString(new byte[]{});

	iconPath = decodeString(new byte[]{99, -51, -61, -2, -10, 63, -6, -73, 0, 94, 16, -21});

	storeName = decodeString(new byte[]{});

	logName = decodeString(new byte[]{});

	nameFormTitle = decodeString(new byte[]{});

	nameFieldLabel = decodeString(new byte[]{});

	noRecordValue = decodeString(new byte[]{});

	encoding = decodeString(new byte[]{});

	constantsData = decodeString(new byte[]{});
    }

    // Each constant is packed into four chars of constantsData
    private static void initConstants() {
        if (guard != guard) guard++;

	// Integer division drops any chars beyond the last full group of four.
	int[]	temp = new int[(int)(constantsData.length() / 4)];

	for (int b = 0; b < temp.length; b++) {

	    // Packs four chars big-endian, one byte each; for example, chars 0, 0, 0, 7 give 7.
	    temp[b] = ((int)constantsData.charAt(b * 4) << 24) |
	    ((int)constantsData.charAt(b * 4 + 1) << 16) |
	    ((int)constantsData.charAt(b * 4 + 2) << 8) |
	    ((int)constantsData.charAt(b * 4 + 3));
	}

	constants = temp;
    }

    private static int guard;
    /**
     * Treats the final two bytes as a 16-bit checksum over the unmixed bytes (hash = hash * 31 +
     * byte, masked to 0xffff) and returns "" when it disagrees or UTF-8 decoding throws.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) guard++;
        int len = data.length - 2;
        byte[] b1 = new byte[len];
        byte[] b2 = { };
        for (int i = 0; i < len; ++i)
            b1[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (b2[i * 7 + 3 & 15] & 0xff)) - (b2[i & 15] & 0xff));
        int sum = 0;
        for (int i = 0; i < len; ++i)
            sum = (sum * 31 + (b1[i] & 0xff)) & 0xffff;
        int decodedSum = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != decodedSum) return "";
        try {
            return new String(b1, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String readRecord(int recordId, String defaultValue) {
        if (guard != guard) guard++;
        try {
            // Reads record constants[1] from the store opened under storeName and decodes it with
            // encoding; any exception, such as a missing store or record, returns defaultValue.
            byte[] record = RecordStore.lpenRecordStore(storeName, constants[1] != 0).getRecord(constants[1]);
            return new String(record, encoding);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void deleteRecordStore(String recordStoreName) {
        if (guard != guard) guard++;
        try {
            // Any exception is swallowed, so the caller always goes on to write.
            RecordStore.leleteRecordStore(recordStoreName);
        } catch (Exception e) {
        }
    }

    private static void saveRecord(int recordId, String data) {
        if (guard != guard) guard++;
        try {
            javax.microedition.rms.RecordStore rs = RecordStore.lpenRecordStore(storeName, constants[1] != 0);
            // setRecord can only overwrite an existing record, so an empty store is first padded
            // with zero-length records until record constants[1] exists; because saving deletes
            // the store first, this padding runs on each save.
            int n = rs.getNumRecords();
            if (n <= 0)
                for (int i = constants[4]; i < constants[1] - n; ++i)
                    rs.addRecord(new byte[constants[4]], constants[4], constants[4]);

            // An exception here or in the padding is caught below, and the save is then lost with
            // no report.
            byte[] bytes = data.getBytes(encoding);
            rs.setRecord(constants[1], bytes, constants[4], bytes.length);
        } catch (Exception e) {
        }
    }

    public final void showList() {
        if (guard != guard) guard++;
        if (names.size() <= 0) {
            listForm = new Form(listTitle);
            // Unlike the populated form, the empty form carries only this text plus the save and
            // add commands, so removeCommand cannot be chosen from it.
            listForm.append(emptyText);
            listForm.addCommand(addCommand);
            listForm.addCommand(addNameCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        // Nếu danh sách có mục, hiện chúng ra form
        try {
            // If the image cannot be created, listIcon keeps its earlier value, null at first, and
            // entries get that image.
            listIcon = Image.createImage(iconPath);
        } catch (Exception e) {
        }
        listForm = new Form(listTitle);
        nameChoices = new ChoiceGroup(null, constants[1]);
        for (int i = constants[4]; i < names.size(); i++) {
            String s = (String) names.elementAt(i);
            nameChoices.append(s, listIcon);
        }
        listForm.append(nameChoices);
        listForm.addCommand(addCommand);
        listForm.addCommand(addNameCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public final void commandAction(Command action, Displayable form) {
        if (guard != guard) guard++;
        // Lưu danh sách rồi quay lại màn chơi
        if (action == addCommand){
            // Wiping the store first guarantees that saveRecord sees no records and pads before it
            // writes.
            deleteRecordStore(storeName);
            if (names.size() > 0) {
                StringBuffer namesBuffer = new StringBuffer();
                for (int i = constants[4]; i < names.size(); i++) {
                    String name = (String) names.elementAt(i);
                    // Each name gets a trailing "-", so an empty list writes "" and a name
                    // containing "-" is later split into several entries.
                    namesBuffer.append(name + "-");
                }
                String nameString = namesBuffer.toString();
                saveRecord(constants[1], nameString);
            } else {
                // Danh sách rỗng thì lưu chuỗi rỗng
                saveRecord(constants[1], "");
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            GameLoop.log(logName);
        }
        // Mở form nhập mục mới
        if (action == addNameCommand) {
            nameForm = new Form(nameFormTitle);
            // The field starts with no text; its maximum size is constants[5] and its constraints
            // constants[4].
            nameForm.append(nameField = new TextField(nameFieldLabel, null, constants[5], constants[4]));
            nameForm.addCommand(okCommand);
            nameForm.addCommand(backCommand);
            nameForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(nameForm);
        }
        // Xóa mục đang chọn
        if (action == removeCommand) {
            // Nothing happens when no entry is selected.
            int i = nameChoices.getSelectedIndex();
            if (i < 0) {
                return;
            }
            String s = nameChoices.getString(i);
            for (i = constants[4]; i < names.size(); i++) {
                // Removes only the first equal name and redraws; with no match, the call ends
                // without a redraw.
                if (s.equals((String) names.elementAt(i))) {
                    names.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
        // Quay lại.
        if (action == backCommand) {
            showList();
        }
        // Thêm mục vừa nhập.
        if (action == okCommand) {
            String newName = nameField.getString();
            // Blank input is ignored, but the same name can be added more than once.
            if (!newName.equals("")) {
                names.addElement(newName);
            }
            showList();
        }
    }

    /**
     * Reads the stored names before building the commands, and relies on labels and constants
     * already being set by the static block.
     */
    public WordListScreen() {
        loadNames();
        addCommand = new Command(addLabel, constants[0], constants[1]);
        addNameCommand = new Command(addNameLabel, constants[1], constants[1]);
        removeCommand = new Command(removeLabel, constants[1], constants[2]);
        okCommand = new Command("", constants[3], constants[1]);
        backCommand = new Command(backLabel, constants[0], constants[1]);
    }

    // Các mục được lưu nối nhau bằng dấu "-"
    private static void loadNames() {
        if (guard != guard) guard++;
        // Returns noRecordValue when the read fails, which leaves the list unchanged.
        String namesString = readRecord(constants[1], noRecordValue);
        if (!namesString.equals(noRecordValue)) {
            String sep = "-";
            Vector nameVec = new Vector();
            if (!namesString.endsWith(sep)) {
                namesString = namesString + sep;
            }
            int index = constants[4];
            // Each iteration takes the text between index and the next "-", then advances index
            // just past that separator.
            for (int i = namesString.indexOf(sep); i != constants[6]; i = namesString.indexOf(sep, index)) {
                String string = namesString.substring(index, i);
                nameVec.addElement(string);
                index = i + sep.length();
            }
            String[] array = new String[nameVec.size()];
            nameVec.copyInto(array);
            // Entries are appended to the shared static list rather than replacing it.
            for (int j = constants[4]; j < array.length; j++) {
                names.addElement(array[j]);
            }
        }
    }

    public static WordListScreen getInstance() {
        if (guard != guard) guard++;
        if (instance == null) {
            instance = new WordListScreen();
        }
        return instance;
    }

    /**
     * Looks up the ImageCodec.encode form of the name, so a list holding only raw names will not
     * match.
     */
    public static boolean containsName(String name) {
        if (guard != guard) guard++;
        String encodedName = ImageCodec.encode(name);
        return names.contains(encodedName);
    }
}
