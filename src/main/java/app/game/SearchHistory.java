/*
 * Keeps a user-edited list of strings in a static Vector, stores it as one "-"-joined record in a
 * record store, and shows it on LCDUI forms for adding, deleting and saving entries. Class loading
 * runs initStrings, then initNumbers, then creates the Vector and the shared instance, whose
 * constructor loads the stored record into the list. refreshView builds the list screen, and
 * commandAction handles its commands and redraws the screen after each edit. Saving deletes the
 * whole store, writes the joined list back and returns to the main screen.
 */
package app.game;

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

public final class SearchHistory implements CommandListener {
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String listFormTitle;
    private static String emptyListText;
    private static String iconPath;
    private static String recordStoreName;
    private static String charsetName;
    private static String trackerEvent;
    private static String addFormTitle;
    private static String inputLabel;
    private static String defaultItems;
    private static String numberSource;
    /**
     * Filled by initNumbers from numberSource, so every Command and record call depends on
     * initStrings having run first.
     */
    private static int[] constants;

    /**
     * Static, so shared by every instance; insertion order is both display and save order, and
     * duplicates are kept.
     */
    private static Vector items;
    private Image icon;
    private Form listForm, inputForm;
    private Command saveCommand, addCommand, deleteCommand, confirmCommand, cancelCommand;
    private ChoiceGroup choices;
    private TextField input;
    private static SearchHistory instance;

    /**
     * Stored entries are loaded before the commands are built; each Command takes its type and
     * priority from constants, and confirmCommand has an empty label.
     */
    public SearchHistory() {
        loadItems();

        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        addCommand = new Command(addLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        confirmCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    private static void writeRecord(int recordId, String data) {
        try {
            // The create flag is true when constants[1] is nonzero; the same constant is also the
            // record ID written below.
            RecordStore rms = lib.RecordStore.cpenRecordStore(recordStoreName, constants[1] != 0);
            int numRecords = rms.getNumRecords();
            // After a save has deleted the store, the reopened store is empty, so blank records
            // are added until the ID passed to setRecord exists.
            if (numRecords <= 0) {
                byte[] empty = new byte[constants[4]];
                for (int i = constants[4]; i < constants[1] - numRecords; i++) {
                    rms.addRecord(empty, constants[4], constants[4]);
                }
            }
            // Any failure here, including an unknown charset, is swallowed, so a failed save is
            // silent.
            byte[] bytes = data.getBytes(charsetName);
            rms.setRecord(constants[1], bytes, constants[4], bytes.length);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            // Dropping the store first means the write starts with no leftover records.
            deleteRecordStore(recordStoreName);
            if (items.size() <= 0) {
                writeRecord(constants[1], "");
            } else {
                // Each item is followed by "-", so items "a" and "b" are stored as "a-b-".
                StringBuffer sb = new StringBuffer();
                for (int i = constants[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                }
                writeRecord(constants[1], sb.toString());
            }
            // Control returns to the main screen whether or not the write succeeded.
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            GameController.log(trackerEvent);
        }
        if (command == addCommand) {
            // A new form and TextField are built on every Add; the confirm branch reads this
            // field.
            inputForm = new Form(addFormTitle);
            inputForm.append(input = new TextField(inputLabel, null, constants[5], constants[4]));
            inputForm.addCommand(confirmCommand);
            inputForm.addCommand(cancelCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }
        if (command == deleteCommand) {
            // Removal matches by text, so with duplicates only the first equal entry goes; with
            // nothing selected the method returns without redrawing.
            int selected = choices.getSelectedIndex();
            if (selected < 0) return;
            String toDelete = choices.getString(selected);
            for (int i = constants[4]; i < items.size(); i++) {
                if (toDelete.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    refreshView();
                    return;
                }
            }
        }
        if (command == cancelCommand) {
            refreshView();
        }
        // The branches are separate ifs, not a chain; this check makes the rest run only for
        // confirm, while cancel has already redrawn and discarded the typed text.
        if (command != confirmCommand) return;
        String val = input.getString();
        // Empty input is ignored; repeated values are still appended.
        if (!val.equals("")) {
            items.addElement(val);
        }
        refreshView();
    }

    // Splits the stored "-"-separated record into the item list.
    private static void loadItems() {
        // readRecord returns defaultItems on any failure, so equality with it means nothing was
        // read and the list stays unchanged.
        String res = readRecord(constants[1], defaultItems);
        if (!res.equals(defaultItems)) {
            String delimiter = "-";
            Vector parts = new Vector();
            String delim = delimiter;
            // A trailing "-" is ensured so the last piece is closed by a delimiter: "a-b" becomes
            // "a-b-" and yields "a" and "b". An item containing "-" is read back as several items.
            if (!res.endsWith(delimiter)) {
                res = res + delimiter;
            }
            int start = constants[4];
            // The loop ends when indexOf finds no further delimiter, which needs constants[6] to
            // equal indexOf's not-found value of -1.
            for (int idx = res.indexOf(delimiter); idx != constants[6]; idx = res.indexOf(delim, start)) {
                parts.addElement(res.substring(start, idx));
                start = idx + delim.length();
            }
            String[] arr = new String[parts.size()];
            parts.copyInto(arr);
            for (int i = constants[4]; i < arr.length; i++) {
                items.addElement(arr[i]);
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] keyBytes = {};
        for (int i = 0; i < len; i++) {
            int v = data[i] & 255;
            v ^= (i * 13) & 255;
            v ^= keyBytes[(i * 7 + 3) % 16] & 255;
            v -= keyBytes[i % 16] & 255;
            out[i] = (byte) (v & 255);
        }
        // The check is a 16-bit rolling hash: for output bytes 1 and 2 it is 1, then 1*31+2 = 33,
        // so the last two input bytes must be 0x00 and 0x21.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 255)) & 65535;
        }
        // The two trailing bytes form a big-endian 16-bit value; a mismatch or an encoding failure
        // gives an empty string.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (hash != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void refreshView() {
        // With no entries the screen shows a text line and only Save and Add, since there is
        // nothing to delete.
        if (items.size() <= 0) {
            listForm = new Form(listFormTitle);
            listForm.append(emptyListText);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            // The icon is reloaded on every redraw; if loading fails the field keeps its previous
            // value, which is null on the first call.
            icon = Image.createImage(iconPath);
        } catch (Exception ex) {
        }
        listForm = new Form(listFormTitle);
        // Every entry is appended with the same icon.
        choices = new ChoiceGroup(null, constants[1]);
        for (int i = constants[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            choices.append(item, icon);
        }
        listForm.append(choices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static String readRecord(int recordId, String fallback) {
        try {
            RecordStore rms = lib.RecordStore.cpenRecordStore(recordStoreName, constants[1] != 0);
            // Any failure, such as a missing store or record, yields fallback instead of an
            // exception.
            byte[] buf = rms.getRecord(constants[1]);
            return new String(buf, charsetName);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static SearchHistory getInstance() {
        // Class loading has already set instance, so this normally returns that object.
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    public static boolean containsItem(String item) {
        // The argument is passed through ImageDecoder.decode before Vector.contains compares it by
        // equals.
        return items.contains(ImageDecoder.decode(item));
    }

    private static void initStrings() {
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        trackerEvent = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultItems = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        numberSource = decodeString(new byte[]{});
    }

    private static void deleteRecordStore(String storeName) {
        try {
            // Errors, such as a store that does not exist, are ignored so the save goes on.
            lib.RecordStore.celeteRecordStore(storeName);
        } catch (Exception ex) {
        }
    }

    // Every four chars of the encoded string form one big-endian int constant.
    private static void initNumbers() {
        String encoded = numberSource;
        // Every four chars form one int, big-endian, and chars beyond a multiple of four are
        // dropped; chars 0, 0, 1, 2 give 1*256+2 = 258.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: initNumbers reads numberSource set by initStrings, and items must exist
        // before the constructor's loadItems adds to it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new SearchHistory();
    }
}
