/*
 * Same editable string list and forms as RecordListScreen, but the list is loaded and saved as a
 * single value through RMS.load and RMS.save under storeKey. The static block decodes the strings,
 * unpacks the constants, then builds the instance, whose constructor parses the stored value into
 * the static items. On Done, commandAction deletes the record store named storeKey before saving
 * the '-'-joined list through RMS.save, then shows the main screen.
 */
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

public final class StoredListScreen implements CommandListener {

    private static int guardFlag;

    private static String doneLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String iconPath;
    private static String storeKey;
    private static String returnTarget;
    private static String addTitle;
    private static String inputLabel;
    private static String defaultValue;
    private static String constantsSpec;
    private static int[] constants;

    /**
     * Static and shared by all instances and by containsItem, so edits are visible immediately to
     * other callers.
     */
    private static Vector items = new Vector();
    private static StoredListScreen instance;

    private Form listForm;
    private Form addForm;
    private TextField inputField;
    private ChoiceGroup itemChoices;
    private Image icon;

    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    static {
        // This order is required: the constants come from constantsSpec, and the constructor reads
        // both the strings and the constants.
        initStrings();
        initConstants();
        instance = new StoredListScreen();
    }

    public StoredListScreen() {
        // Items are loaded before the Command objects are built. Labels come from the decoded
        // strings, and types and priorities come from the constants table.
        loadItems();
        doneCommand = new Command(doneLabel, constants[0], constants[1]);
        addCommand = new Command(addLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        confirmCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    // Unpacks four chars of the spec string into each int constant.
    private static void initConstants() {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        String encoded = constantsSpec;
        // Four chars go into each int, and any remainder chars are dropped.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            int c0 = encoded.charAt(j * 4);
            int c1 = encoded.charAt(j * 4 + 1);
            int c2 = encoded.charAt(j * 4 + 2);
            int c3 = encoded.charAt(j * 4 + 3);
            // For chars 0x01, 0x02, 0x03, 0x04 this yields 0x01020304.
            constants[j] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] enc) {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            // The position mask is i*13 kept to 8 bits. Key indexes are kept in the range 0 to 15
            // by & 0x0F.
            int enc_i = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            dec[i] = (byte) (((enc_i ^ k1) - k2) & 0xFF);
        }

        int cs = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum of 31*cs+byte kept to 16 bits. For bytes {1, 2} it gives 33, which
            // must match the two trailing bytes read big-endian.
            cs = ((cs * 31) + (dec[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);

        if (cs != stored) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        doneLabel =decodeString(new byte[]{});
        addLabel =decodeString(new byte[]{});
        deleteLabel =decodeString(new byte[]{});
        cancelLabel =decodeString(new byte[]{});
        listTitle =decodeString(new byte[]{});
        iconPath =decodeString(new byte[]{});
        storeKey =decodeString(new byte[]{});
        returnTarget =decodeString(new byte[]{});
        addTitle =decodeString(new byte[]{});
        inputLabel =decodeString(new byte[]{});
        defaultValue =decodeString(new byte[]{});
        constantsSpec =decodeString(new byte[]{});
    }

    private static String readValue(int index, String fallback) {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        // A null result from RMS.load stands for no saved value and is mapped to the fallback.
        String val = RMS.load(storeKey);
        if (val == null) {
            return fallback;
        }
        return val;
    }

    private static void writeValue(int index, String str) {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        RMS.save(storeKey, str);
    }

    // Items are kept as one '-'-separated value.
    private static void loadItems() {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        String data;
        // Nothing is parsed when the loaded value equals defaultValue, so a first run starts with
        // an empty list.
        if (!(data = readValue(constants[1], defaultValue)).equals(defaultValue)) {
            String sep = "-";
            Vector vec = new Vector();
            String x = sep;
            // A trailing separator is appended so "a-b" is read as "a-b-" and the final piece "b"
            // is captured the same way as the others.
            if (!data.endsWith(sep)) {
                data = data + sep;
            }
            int start = constants[4];
            int pos = data.indexOf(sep);
            // Stops when indexOf returns the value held in constants[6].
            while (pos != constants[6]) {
                vec.addElement(data.substring(start, pos));
                start = pos + x.length();
                pos = data.indexOf(x, start);
            }
            String[] arr = new String[vec.size()];
            vec.copyInto(arr);
            for (int j = constants[4]; j < arr.length; j++) {
                items.addElement(arr[j]);
            }
        }
    }

    private static void deleteStore(String name) {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        try {
            RecordStore.keleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public static StoredListScreen getInstance() {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        if (instance == null) {
            instance = new StoredListScreen();
        }
        return instance;
    }

    public static boolean containsItem(String what) {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        return items.contains(ImageDecoder.normalize(what));
    }

    public final void refreshScreen() {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        // Unlike RecordListScreen, the empty form gets no text, only the Done and Add commands.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            try {
                // If this fails, icon keeps whatever image it held before.
                icon = Image.createImage(iconPath);
            } catch (Exception e) {
            }
            listForm = new Form(listTitle);
            itemChoices = new ChoiceGroup(null, constants[1]);
            for (int j = constants[4]; j < items.size(); j++) {
                String s = (String) items.elementAt(j);
                itemChoices.append(s, icon);
            }
            listForm.append(itemChoices);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(deleteCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable screen) {
        int gf = guardFlag; if (gf!=guardFlag){gf++;}

        if (cmd == doneCommand) {
            // The record store named by storeKey is deleted before RMS.save writes the new value.
            deleteStore(storeKey);
            if (items.size() <= 0) {
                writeValue(constants[1], "");
            } else {
                StringBuffer buf = new StringBuffer();
                for (int j = constants[4]; j < items.size(); j++) {
                    String item = (String) items.elementAt(j);
                    // Each item ends in '-', matching the split in loadItems. An empty list is
                    // saved as "".
                    buf.append(item + "-");
                }
                writeValue(constants[1], buf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            GameLoop.log(returnTarget);
        }
        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            inputField = new TextField(inputLabel, null,
                    constants[5], constants[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == deleteCommand) {
            int sel = itemChoices.getSelectedIndex();
            // No selection means no change and no redraw.
            if (sel < 0)
                return;
            String selected = itemChoices.getString(sel);
            for (int j = constants[4]; j < items.size(); j++) {
                // Removes only the first match, then redraws and stops.
                if (selected.equals((String) items.elementAt(j))) {
                    items.removeElementAt(j);
                    refreshScreen();
                    return;
                }
            }
        }
        if (cmd == cancelCommand) {
            refreshScreen();
        }
        if (cmd == confirmCommand) {
            String val;
            // Blank input is skipped. Any other text is appended even if it is already in the
            // list.
            if (!(val = inputField.getString()).equals("")) {
                items.addElement(val);
            }
            refreshScreen();
        }
    }
}
