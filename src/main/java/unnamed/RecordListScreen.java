/*
 * Keeps a list of text entries in a record store and lets the user view, add and delete them
 * through MIDP forms. The static block decodes the strings, unpacks the numeric constants and then
 * builds the shared instance, whose constructor loads the saved list into the static items vector.
 * commandAction drives the screens: add opens an input form, save or cancel go back to
 * refreshView, delete removes the chosen entry, and done writes the whole list as one dash-joined
 * record before showing the main screen.
 */
package unnamed;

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

public final class RecordListScreen implements CommandListener {

    /**
     * Character set used to turn the stored record bytes into text and back, in both readRecord
     * and saveRecord.
     */
    private static String CHARSET;

    // Packed 32-bit values, four chars per number
    private static String NUMBERS;

    /**
     * Filled by initNumbers from NUMBERS, so it is only usable after the static block has run both
     * init methods.
     */
    private static int[] constants;
    private static String STR_DONE_LABEL;
    private static String STR_ADD_LABEL;
    private static String STR_DELETE_BTN;
    private static String STR_CANCEL_LABEL;
    private static String STR_LIST_TITLE;
    private static String STR_EMPTY_TEXT;
    private static String STR_INPUT_TITLE;
    private static String STR_INPUT_LABEL;
    private static String STR_DEFAULT_VALUE;
    private static String STR_IMAGE;
    private static String STR_STORE;
    private static String STR_DONE_NOTICE;
    private static RecordListScreen instance;
    /**
     * Shared by every instance and by containsItem; on-screen choice positions follow its element
     * order.
     */
    private static Vector items;

    private Form listForm;
    private Form inputForm;
    private ChoiceGroup choiceGroup;
    private TextField inputField;
    private Image icon;

    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command saveCommand;
    private Command cancelCommand;

    public RecordListScreen() {
        // Appends the stored entries to the static items vector, so items must already exist when
        // this runs.
        loadItems();
        doneCommand = new Command(STR_DONE_LABEL, constants[0], constants[1]);
        addCommand = new Command(STR_ADD_LABEL, constants[1], constants[1]);
        deleteCommand = new Command(STR_DELETE_BTN, constants[1], constants[2]);
        saveCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(STR_CANCEL_LABEL, constants[0], constants[1]);
    }

    public static RecordListScreen getInstance() {
        if (instance == null) {
            instance = new RecordListScreen();
        }
        return instance;
    }

    /**
     * Vector.contains compares with equals, so this is an exact match against the decoded form of
     * the argument.
     */
    public static boolean containsItem(String item) {
        return items.contains(ImageDecoder.decode(item));
    }

    /**
     * With no entries, the form shows only the empty text and offers no delete command, so a
     * delete cannot reach a choiceGroup that does not match the list.
     */
    public final void refreshView() {
        if (items.size() <= 0) {
            listForm = new Form(STR_LIST_TITLE);
            listForm.append(STR_EMPTY_TEXT);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // If the image cannot be loaded, icon keeps its earlier value, which is null on the
            // first call, and entries are appended with that.
            icon = Image.createImage(STR_IMAGE);
        } catch (Exception e) {
            // ignore
        }
        listForm = new Form(STR_LIST_TITLE);
        choiceGroup = new ChoiceGroup(null, constants[1]);
        for (int i = constants[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choiceGroup.append(item, icon);
        }
        listForm.append(choiceGroup);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == doneCommand) {
            // Save list and return to main screen
            deleteStore(STR_STORE);
            if (items.size() <= 0) {
                saveRecord(constants[1], "");
            } else {
                // Each entry is followed by a dash, e.g. entries "a" and "b" become "a-b-"; an
                // entry that itself contains a dash comes back as several entries on the next
                // load.
                StringBuffer buf = new StringBuffer();
                for (int i = constants[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    buf.append(item + "-");
                }
                saveRecord(constants[1], buf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(STR_DONE_NOTICE);
        }
        if (cmd == addCommand) {
            // Show input form
            inputForm = new Form(STR_INPUT_TITLE);
            inputField = new TextField(STR_INPUT_LABEL, null, constants[5], constants[4]);
            inputForm.append(inputField);
            inputForm.addCommand(saveCommand);
            inputForm.addCommand(cancelCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }
        if (cmd == deleteCommand) {
            // Remove selected item
            int index = choiceGroup.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String selected = choiceGroup.getString(index);
            // Deletion matches by text, so when entries repeat, only the first equal one is
            // removed.
            for (int i = constants[4]; i < items.size(); i++) {
                if (selected.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshView();
                    break;
                }
            }
        }
        if (cmd == cancelCommand) {
            refreshView();
        }
        if (cmd == saveCommand) {
            String input = inputField.getString();
            // Empty input is not added, but the list is still redrawn.
            if (!input.equals("")) {
                items.addElement(input);
            }
            refreshView();
        }
    }

    private static void loadItems() {
        String data = readRecord(constants[1], STR_DEFAULT_VALUE);
        // A missing or unreadable record yields the fallback, and then nothing is loaded.
        if (data.equals(STR_DEFAULT_VALUE)) {
            return;
        }
        String delimiter = "-";
        Vector result = new Vector();
        String delim = delimiter;
        // A trailing dash is ensured so that the last segment is also closed by a delimiter and
        // picked up by the loop.
        if (!data.endsWith(delimiter)) {
            data = data + delimiter;
        }
        int start = constants[4];
        int end = data.indexOf(delimiter);
        // Walks from dash to dash: for "a-b-" it takes "a" (0 to 1), then "b" (2 to 3), and stops
        // when indexOf finds no further dash.
        while (end != constants[6]) {
            String segment = data.substring(start, end);
            result.addElement(segment);
            start = end + delim.length();
            end = data.indexOf(delim, start);
        }
        String[] parts = new String[result.size()];
        result.copyInto(parts);
        for (int i = constants[4]; i < parts.length; i++) {
            items.addElement(parts[i]);
        }
    }

    private static String readRecord(int id, String fallback) {
        try {
            // Any failure here, from opening to decoding, falls through to the fallback value.
            RecordStore store = lib.RecordStore.apenRecordStore(STR_STORE, constants[1] != 0);
            byte[] data = store.getRecord(constants[1]);
            return new String(data, CHARSET);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static void saveRecord(int id, String value) {
        try {
            RecordStore store = lib.RecordStore.apenRecordStore(STR_STORE, constants[1] != 0);
            int count = store.getNumRecords();
            // RMS record ids start at 1 and setRecord fails on an id that does not exist, so an
            // empty store is first padded with empty records until the target id is present.
            if (count <= 0) {
                byte[] empty = new byte[constants[4]];
                for (int i = constants[4]; i < constants[1] - count; i++) {
                    store.addRecord(empty, constants[4], constants[4]);
                }
            }
            byte[] content = value.getBytes(CHARSET);
            store.setRecord(constants[1], content, constants[4], content.length);
        } catch (Exception e) {
            // ignore
        }
    }

    private static void deleteStore(String name) {
        try {
            // A failure, such as the store not existing yet, is ignored so that the save can
            // continue.
            lib.RecordStore.aeleteRecordStore(name);
        } catch (Exception e) {
            // ignore
        }
    }

    private static void initStrings() {
        STR_DONE_LABEL = decodeChecked(new byte[]{});
        STR_ADD_LABEL = decodeChecked(new byte[]{});
        STR_DELETE_BTN = decodeChecked(new byte[]{});
        STR_CANCEL_LABEL = decodeChecked(new byte[]{});
        STR_LIST_TITLE = decodeChecked(new byte[]{});
        STR_EMPTY_TEXT = decodeChecked(new byte[]{});
        STR_IMAGE = decodeChecked(new byte[]{});
        STR_STORE = decodeChecked(new byte[]{});
        STR_DONE_NOTICE = decodeChecked(new byte[]{});
        STR_INPUT_TITLE = decodeChecked(new byte[]{});
        STR_INPUT_LABEL = decodeChecked(new byte[]{});
        STR_DEFAULT_VALUE = decodeChecked(new byte[]{});
        CHARSET = decodeChecked(new byte[]{});
        NUMBERS = decodeChecked(new byte[]{});
    }

    private static void initNumbers() {
        String data = NUMBERS;
        // Characters beyond the last full group of four are dropped.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing of four chars treated as bytes: chars 0, 0, 1, 2 give 1 << 8 | 2
            // = 258.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    // Decodes a string whose last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeChecked(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 15,
            // then the key byte at i & 15 is subtracted modulo 256.
            int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            int k = key[i & 0x0F] & 0xFF;
            out[i] = (byte) ((v - k) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // Rolling base-31 hash kept to 16 bits, e.g. decoded bytes 65, 66 give 65 * 31 + 66 =
            // 2081.
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != stored) {
            // A mismatch, like a charset failure below, yields an empty string rather than an
            // exception.
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Order matters: initNumbers reads NUMBERS set here, and the constructor needs constants
        // and items before it runs.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new RecordListScreen();
    }
}
