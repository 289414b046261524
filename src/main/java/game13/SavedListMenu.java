/*
 * Keeps a list of saved names in a static vector that is filled from a record store when a menu
 * object is built. showListForm shows the names as a choice group with Done, New and Delete
 * commands. commandAction opens a text-entry form for New, removes the chosen name for Delete, and
 * adds the typed text for Save. Done rewrites the store as one dash-terminated string, then
 * returns the display to GameCanvas.listener. All persistence goes through saveRecord and
 * loadRecord.
 */
package game13;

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

public final class SavedListMenu implements CommandListener {

    private static final String DONE_LABEL = decodeString(new byte[]{});
    private static final String NEW_LABEL = decodeString(new byte[]{});
    private static final String DELETE_LABEL = decodeString(new byte[]{});
    private static final String BACK_LABEL = decodeString(new byte[]{});
    private static final String LIST_TITLE = decodeString(new byte[]{});
    private static final String EMPTY_TEXT = decodeString(new byte[]{});
    private static final String ICON_PATH = decodeString(new byte[]{});
    private static final String STORE_NAME = decodeString(new byte[]{});
    private static final String DONE_MESSAGE = decodeString(new byte[]{});
    private static final String INPUT_TITLE = decodeString(new byte[]{});
    private static final String INPUT_LABEL = decodeString(new byte[]{});
    private static final String DEFAULT_RECORD = decodeString(new byte[]{});
    private static final String RECORD_ENCODING = decodeString(new byte[]{});
    private static final String NUMBER_DATA = decodeString(new byte[]{});

    /**
     * The static fields are set up in the order they are written, so the labels and this table
     * exist before the constructor further down reads them.
     */
    private static final int[] NUMBERS = decodeNumbers(NUMBER_DATA);

    /**
     * The list is shared by every instance and keeps the order in which names were loaded or
     * added. Done writes it back in that same order.
     */
    private static java.util.Vector items = new java.util.Vector();
    /**
     * This line must stay below the string and number constants. The constructor uses NUMBERS
     * through loadItems, and if this ran earlier those fields would still be null.
     */
    private static SavedListMenu instance = new SavedListMenu();

    private Form listForm;
    private Form inputForm;
    private ChoiceGroup itemChoice;
    private TextField inputField;
    private Image itemIcon;

    private Command cmdDone, cmdNew, cmdDelete, cmdSave, cmdBack;

    /**
     * The stored names are loaded before the commands are built, so the list is ready the first
     * time showListForm runs.
     */
    public SavedListMenu() {
        loadItems();

        cmdDone   = new Command(DONE_LABEL, NUMBERS[0], NUMBERS[1]);
        cmdNew    = new Command(NEW_LABEL, NUMBERS[1], NUMBERS[1]);
        cmdDelete = new Command(DELETE_LABEL, NUMBERS[1], NUMBERS[2]);
        cmdSave   = new Command("", NUMBERS[3], NUMBERS[1]);
        cmdBack   = new Command(BACK_LABEL, NUMBERS[0], NUMBERS[1]);
    }

    public static SavedListMenu getInstance() {
        if (instance == null) instance = new SavedListMenu();
        return instance;
    }

    public static boolean containsItem(String name) {
        // The argument is normalized first and then compared with the stored entries using equals.
        return items.contains(ImageLoader.normalizeName(name));
    }

    /**
     * Each call builds a new form and switches the display to it. With no names, it shows only the
     * empty text and offers Done and New but no Delete.
     */
    public final void showListForm() {
        if (items.size() <= 0) {
            listForm = new Form(LIST_TITLE);
            listForm.append(EMPTY_TEXT);
            listForm.addCommand(cmdDone);
            listForm.addCommand(cmdNew);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            // If the icon fails to load, the exception is ignored, and the entries are appended
            // with whatever itemIcon already holds.
            try {
                itemIcon = Image.createImage(ICON_PATH);
            } catch (Exception e) {}

            listForm = new Form(LIST_TITLE);
            itemChoice = new ChoiceGroup(null, NUMBERS[1]);
            for (int i = NUMBERS[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                itemChoice.append(item, itemIcon);
            }
            listForm.append(itemChoice);
            listForm.addCommand(cmdDone);
            listForm.addCommand(cmdNew);
            listForm.addCommand(cmdDelete);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    @Override
    public final void commandAction(Command command, Displayable item) {
        // Commands are told apart by reference, so only the Command objects made in the
        // constructor match.
        if (command != cmdDone) {
            if (command != cmdNew) {
                if (command != cmdDelete) {
                    if (command == cmdBack) showListForm();
                    if (command == cmdSave) {
                        String text = inputField.getString();
                        // Empty input is dropped. The list has no duplicate check, so the same
                        // name can be added more than once.
                        if (!text.equals("")) items.addElement(text);
                        showListForm();
                    }
                } else {
                    int selected = itemChoice.getSelectedIndex();
                    // When nothing is selected, the form stays as it is.
                    if (selected < 0) return;
                    String selectedName = itemChoice.getString(selected);
                    // Only the first entry equal to the selected text is removed, and the form is
                    // rebuilt afterwards.
                    for (int i = NUMBERS[4]; i < items.size(); i++) {
                        if (selectedName.equals((String) items.elementAt(i))) {
                            items.removeElementAt(i);
                            showListForm();
                            break;
                        }
                    }
                }
            } else {
                inputForm = new Form(INPUT_TITLE);
                inputForm.append(inputField = new TextField(INPUT_LABEL, null, NUMBERS[5], NUMBERS[4]));
                inputForm.addCommand(cmdSave);
                inputForm.addCommand(cmdBack);
                inputForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
            }
        } else {
            // The old store is deleted first, so the rewrite starts from an empty store. An empty
            // list is saved as an empty string.
            deleteRecordStore(STORE_NAME);
            if (items.size() <= 0) {
                saveRecord(NUMBERS[1], "");
            } else {
                StringBuffer buf = new StringBuffer();
                for (int i = NUMBERS[4]; i < items.size(); i++) {
                    String entry = (String) items.elementAt(i);
                    // Each name is followed by a dash, so the list a and b becomes a-b-.
                    buf.append(entry + "-");
                }
                saveRecord(NUMBERS[1], buf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.listener);
            GameEngine.logMessage(DONE_MESSAGE);
        }
    }

    private static void saveRecord(int recordId, String string) {
        try {
            // Any failure during open, add or set is swallowed, which leaves the store in whatever
            // state the failed call reached.
            RecordStore rs = lib.RecordStore.npenRecordStore(STORE_NAME, NUMBERS[1] != 0);
            int numRecords = rs.getNumRecords();
            // A new store has no records, so blank placeholders are added first. This gives
            // setRecord an existing record to overwrite.
            if (numRecords <= 0) {
                byte[] blank = new byte[NUMBERS[4]];
                for (int i = NUMBERS[4]; i < NUMBERS[1] - numRecords; i++) {
                    rs.addRecord(blank, NUMBERS[4], NUMBERS[4]);
                }
            }
            byte[] data = string.getBytes(RECORD_ENCODING);
            rs.setRecord(NUMBERS[1], data, NUMBERS[4], data.length);
        } catch (Exception e) {}
    }

    private static String loadRecord(int recordId, String defaultValue) {
        String string;
        try {
            RecordStore rs = lib.RecordStore.npenRecordStore(STORE_NAME, NUMBERS[1] != 0);
            byte[] data = rs.getRecord(NUMBERS[1]);
            string = new String(data, RECORD_ENCODING);
        } catch (Exception e) {
            return defaultValue;
        }
        return string;
    }

    // Items are stored as one record, each followed by "-".
    private static void loadItems() {
        String raw = loadRecord(NUMBERS[1], DEFAULT_RECORD);
        // When the default comes back, nothing is added, so the list stays empty.
        if (!raw.equals(DEFAULT_RECORD)) {
            String delimiter = "-";
            Vector parts = new Vector();
            String delim = delimiter;
            // A trailing dash is added if it is missing, so the last name is still cut off by the
            // loop. For example, a-b becomes a-b- and yields a and b.
            if (!raw.endsWith(delim)) {
                raw = raw + delim;
            }
            int pos = NUMBERS[4];
            int idx = raw.indexOf(delim);
            while (idx != NUMBERS[6]) {
                // Each piece runs from pos up to the next dash. Two dashes in a row give an empty
                // entry, so a--b- yields a, an empty string and b.
                parts.addElement(raw.substring(pos, idx));
                pos = idx + delim.length();
                idx = raw.indexOf(delim, pos);
            }
            String[] result = new String[parts.size()];
            parts.copyInto(result);
            for (int i = NUMBERS[4]; i < result.length; i++) {
                items.addElement(result[i]);
            }
        }
    }

    private static void deleteRecordStore(String storeName) {
        try {
            lib.RecordStore.neleteRecordStore(storeName);
        } catch (Exception e) {}
    }

    // Decrypts an embedded string; the last two bytes hold a checksum of the plain text.
    private static String decodeString(byte[] data) {
        // The last two bytes are the checksum and are not part of the text.
        int l = data.length - 2;
        byte[] plain = new byte[l];
        byte[] key = {};
        for (int i = 0; i < l; i++) {
            plain[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int calculated = 0;
        for (int i = 0; i < l; i++) {
            // The hash is kept to 16 bits. For example, plain bytes 65 and 66 give 65 and then
            // 65*31+66 = 2081.
            calculated = calculated * 31 + (plain[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read high byte first. A mismatch returns an empty string instead
        // of text.
        int stored = ((data[l] & 0xFF) << 8) | (data[l + 1] & 0xFF);
        if (calculated != stored) return "";
        try {
            return new String(plain, 0, l, "UTF-8");
        } catch (Exception e) {}
        return "";
    }

    // Unpacks the numeric table: every four characters form one int.
    private static int[] decodeNumbers(String data) {
        // Leftover characters that do not fill a full group of four are ignored.
        int count = data.length() / 4;
        int[] numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The first character becomes the top byte. For example, characters with codes 0, 0, 1
            // and 2 give 258.
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
        return numbers;
    }
}
