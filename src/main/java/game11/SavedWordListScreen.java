/*
 * Keeps an editable list of names in a static Vector, loads it from storage when constructed, and
 * lets the player view, add and remove entries on LCDUI forms. The static block must run
 * initStrings, then initConstants, then the constructor, because the constructor reads the decoded
 * labels and the constants table. commandAction listens to both the list form built by showList
 * and the entry form it opens. Edits change only memory until addCommand writes every name joined
 * with "-" and switches the display to PlayCanvas.instance. containsName lets other code query the
 * same static list.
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

public final class SavedWordListScreen
implements CommandListener {

    //Fields
    private static SavedWordListScreen instance;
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
     * Its initializer sits above the static block, so the Vector already exists when the
     * constructor's loadNames fills it; the appends are cumulative, so each new instance adds the
     * stored entries again.
     */
    private static Vector names = new Vector();
    private Image listIcon;

    private static String addLabel;
    private static String addNameLabel;
    private static String removeLabel;
    private static String backLabel;
    private static String listTitle;
    private static String iconPath;

    private static String storeName;

    private static String logName;

    private static String nameFormTitle;

    private static String nameFieldLabel;
    private static String noRecordValue;
    private static String constantsData;

    static {
	    initStrings();

	    initConstants();

	    instance = new SavedWordListScreen();
    }

    /**
     * Filled by initConstants; indexes 0 to 6 are read by the constructor, commandAction, showList
     * and loadNames, so constantsData must yield at least seven values.
     */
    private static int[] constants;

    private static void initStrings() {
        if (guard != guard) guard++;

	    addLabel = decodeString(new byte[]{});

        addNameLabel = decodeString(new byte[]{});

        removeLabel = decodeString(new byte[]{});

        backLabel = decodeString(new byte[]{});

        listTitle = decodeString(new byte[]{});

        iconPath = decodeString(new byte[]{});

        storeName = decodeString(new byte[]{});

        logName = decodeString(new byte[]{});

        nameFormTitle = decodeString(new byte[]{});

        nameFieldLabel = decodeString(new byte[]{});

        noRecordValue = decodeString(new byte[]{});

        constantsData = decodeString(new byte[]{});
    }

    private static int guard;

    // Each constant is packed into four chars of constantsData
    private static void initConstants() {
        if (SavedWordListScreen.guard != SavedWordListScreen.guard) {
            ++SavedWordListScreen.guard;
        }

        // The count is rounded down, so one to three trailing chars are ignored.
        final int[] array = new int[(int)(constantsData.length() / 4)];
        for (int b = 0; b < array.length; ++b) {
            // Big-endian packing, one byte per char: chars 0x00, 0x00, 0x01, 0x02 give (1 << 8) |
            // 2 = 258; a char above 0xFF would spill into the neighbouring byte's bits.
            array[b] = (constantsData.charAt(b * 4) << 24 | constantsData.charAt(b * 4 + 1) << 16 | constantsData.charAt(b * 4 + 2) << 8 | constantsData.charAt(b * 4 + 3));
        }

        constants = array;
    }

    /**
     * Runs after both init methods; it loads the stored names first, then builds the five commands
     * from the decoded labels and the constants.
     */
    public SavedWordListScreen() {
        loadNames();
        addCommand = new Command(addLabel, constants[0], constants[1]);
        addNameCommand = new Command(addNameLabel, constants[1], constants[1]);
        removeCommand = new Command(removeLabel, constants[1], constants[2]);
        okCommand = new Command("", constants[3], constants[1]);
        backCommand = new Command(backLabel, constants[0], constants[1]);
    }

    public static SavedWordListScreen getInstance() {
        if (guard != guard) guard++;
        if (instance == null) {
            instance = new SavedWordListScreen();
        }
        return instance;
    }

    @Override
    public final void commandAction(Command action, Displayable form) {
        if (guard != guard) guard++;
        // Lưu danh sách rồi quay lại màn chơi
        if (action == addCommand){
            // The store is removed before the write, so the write starts from an empty store;
            // deleteRecordStore swallows any exception, so a failed delete does not stop the save.
            deleteRecordStore(storeName);
            if (names.size() > 0) {
                StringBuffer namesBuffer = new StringBuffer();
                for (int i = constants[4]; i < names.size(); i++) {
                    String name = (String) names.elementAt(i);
                    // Every name is followed by "-", which loadNames splits on, so a name
                    // containing "-" comes back as separate entries.
                    namesBuffer.append(name + "-");
                }
                String nameString = namesBuffer.toString();
                saveValue(constants[1], nameString);
            } else {
                // Danh sách rỗng thì lưu chuỗi rỗng
                saveValue(constants[1], "");
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            GameLoop.log(logName);
        }
        // Mở form nhập mục mới
        if (action == addNameCommand) {
            nameForm = new Form(nameFormTitle);
            // The field starts empty; its maximum size comes from constants[5] and its constraints
            // from constants[4].
            nameForm.append(nameField = new TextField(nameFieldLabel, null, constants[5], constants[4]));
            nameForm.addCommand(okCommand);
            nameForm.addCommand(backCommand);
            // This instance also listens to the entry form, so its OK and back commands arrive
            // back in commandAction.
            nameForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(nameForm);
        }
        // Xóa mục đang chọn
        if (action == removeCommand) {
            // A negative index means nothing is selected, and the list stays as it is.
            int i = nameChoices.getSelectedIndex();
            if (i < 0) {
                return;
            }
            String s = nameChoices.getString(i);
            // Only the first name equal to the selected text is removed; if none matches, the form
            // is not rebuilt.
            for (i = constants[4]; i < names.size(); i++) {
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
            // Empty input is dropped; duplicates are accepted.
            if (!newName.equals("")) {
                names.addElement(newName);
            }
            showList();
        }
    }

    public final void showList() {
        if (guard != guard) guard++;
        // With no names there is no ChoiceGroup and no remove command, so removeCommand can only
        // arrive from a form built by the branch below, where nameChoices is fresh.
        if (names.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(addCommand);
            listForm.addCommand(addNameCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        // Nếu danh sách có mục, hiện chúng ra form
        try {
            // A load failure is ignored: listIcon keeps its previous value, null at first, and
            // entries are appended with that image.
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

    /**
     * The last two bytes are a big-endian checksum, and each earlier byte is unmixed using its
     * position (i * 13) and the b2 table. The text is accepted only if a base-31 rolling hash kept
     * to 16 bits matches; for example, bytes 1, 2 hash to 1 * 31 + 2 = 33. A mismatch or a charset
     * failure returns "".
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

    /**
     * Returns the text RMS.load holds under storeName, or defaultValue when it returns null.
     */
    private static String loadValue(int mode, String defaultValue) {
        if (guard != guard) guard++;
        final String loadString;
        if ((loadString = RMS.load(storeName)) == null) {
            return defaultValue;
        }
        return loadString;
    }

    private static void saveValue(int mode, String data) {
        if (guard != guard) guard++;
        RMS.save(storeName, data);
    }

    private static void deleteRecordStore(String recordStoreName) {
        if (guard != guard) guard++;
        try {
            RecordStore.leleteRecordStore(recordStoreName);
        } catch (Exception e) {
        }
    }

    // Các mục được lưu nối nhau bằng dấu "-"
    private static void loadNames() {
        if (guard != guard) guard++;
        // noRecordValue is also the default, so when nothing is stored the list is left untouched.
        String namesString = loadValue(constants[1], noRecordValue);
        if (!namesString.equals(noRecordValue)) {
            String sep = "-";
            Vector nameVec = new Vector();
            // A trailing "-" is added when missing, so the last piece is cut by the same loop as
            // the others.
            if (!namesString.endsWith(sep)) {
                namesString = namesString + sep;
            }
            int index = constants[4];
            // Each pass cuts the text from index up to the next "-" and then moves index past it,
            // so two adjacent separators produce an empty entry.
            for (int i = namesString.indexOf(sep); i != constants[6]; i = namesString.indexOf(sep, index)) {
                String string = namesString.substring(index, i);
                nameVec.addElement(string);
                index = i + sep.length();
            }
            String[] array = new String[nameVec.size()];
            nameVec.copyInto(array);
            for (int j = constants[4]; j < array.length; j++) {
                names.addElement(array[j]);
            }
        }
    }

    /**
     * The name is encoded with ImageCodec.encode before the lookup, so only entries stored in that
     * encoded form match.
     */
    public static boolean containsName(String name) {
        if (guard != guard) guard++;
        String encodedName = ImageCodec.encode(name);
        return names.contains(encodedName);
    }
}
