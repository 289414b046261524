/*
 * Manages a persisted list of text entries. It loads the list from a record store when the screen
 * object is built, shows it as a form with a choice list, lets the user add or delete entries in
 * memory, and writes the list back on save. The static initializer decodes the labels and names
 * first, then unpacks the integer constants they feed, then creates the shared list and the single
 * instance, whose constructor loads stored entries and builds the commands. commandAction drives
 * every change, moving between the list form and an input form. Only save touches storage, and it
 * then hands the display back to the game canvas.
 */
package game17;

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

public final class FavoritesScreen implements CommandListener {

    // ====== Global state ======
    private static String storeName;       // record store name
    /**
     * Filled by loadItems, edited by the delete and confirm commands, and serialized on save;
     * changes live only in memory until save.
     */
    private static Vector items;           // in-memory favorites list
    private static String listTitle;       // list form title
    private static String emptyText;       // shown when empty
    private static String iconPath;        // icon resource for ChoiceGroup
    private static String defaultData;     // default record content
    private static String routeKey;        // route key for logging
    private static String addTitle;        // add form title
    private static String inputLabel;      // input field label
    private static String charsetName;     // charset for string <-> bytes
    private static String constantsData;   // serialized int constants blob
    private static int opGuard;

    private static FavoritesScreen instance;

    // ====== Commands ======
    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;

    // ====== UI ======
    private Form addForm;
    private TextField input;
    private Form listForm;
    private ChoiceGroup choices;
    private Image icon;
    // ====== Constants ======
    private static int[] numConstants;

    static {
        // initStrings must run first because initConstants parses constantsData, which initStrings
        // sets.
        initStrings();
        initConstants();

        // items must exist before the constructor runs, since loadItems appends into it;
        // numConstants is also needed there to build the commands.
        items = new Vector();
        instance = new FavoritesScreen();
    }

    public FavoritesScreen() {
        loadItems();

        // Command labels come from the decoded strings; type and priority come from numConstants
        // by index.
        saveCommand = new Command(saveLabel, numConstants[0], numConstants[1]);
        addCommand = new Command(addLabel, numConstants[1], numConstants[1]);
        deleteCommand = new Command(deleteLabel, numConstants[1], numConstants[2]);
        // The confirm command has an empty label and is attached only to the add form.
        confirmCommand = new Command("", numConstants[3], numConstants[1]);
        cancelCommand = new Command(cancelLabel, numConstants[0], numConstants[1]);
    }

    private static String readRecord(int recordId, String fallback) {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;
        try {
            // Opens the store with a create flag derived from numConstants[1], reads the record
            // whose id is numConstants[1] and decodes it with charsetName. Any exception, such as
            // a missing store or record or an unsupported charset, yields the fallback instead.
            javax.microedition.rms.RecordStore rs = RecordStore.rpenRecordStore(storeName, numConstants[1] != 0);
            byte[] bytes = rs.getRecord(numConstants[1]);
            return new String(bytes, charsetName);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static void initConstants() {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        String blob = constantsData;
        // Every four characters form one int, most significant first. A length that is not a
        // multiple of four drops the trailing characters, so ten characters give two ints.
        int n = blob.length() / 4;
        numConstants = new int[n];

        for (int i = 0; i < n; i++) {
            int b = blob.charAt(i * 4) << 24;
            b |= blob.charAt(i * 4 + 1) << 16;
            b |= blob.charAt(i * 4 + 2) << 8;
            // For example, characters with codes 0, 0, 1, 2 give 1<<8 | 2 = 258. Values are ORed
            // together, so a char above 255 would spill into the next byte's bits.
            b |= blob.charAt(i * 4 + 3);
            numConstants[i] = b;
        }
    }

    // ====== Event dispatching ======
    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        // Save: persist items and return to game canvas
        if (cmd == saveCommand) {
            // The store is deleted first so writeRecord starts from an empty store and pads it,
            // and no records from an earlier save remain.
            deleteStore(storeName);

            if (items.size() <= 0) {
                writeRecord(numConstants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                // Each entry is followed by the delimiter, so entries "a" and "b" are stored as
                // "a-b-", which loadItems splits back into the same two entries.
                for (int i = numConstants[4]; i < items.size(); i++) {
                    String s = (String)items.elementAt(i);
                    sb.append(s + "-");
                }
                writeRecord(numConstants[1], sb.toString());
            }

            // Save is the only command here that returns to the game canvas; routeKey is logged
            // after the switch.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            StringTable.logMessage(routeKey);
        }

        // Add: open a small form with a TextField to input a new favorite
        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            // A fresh form and text field are built on every add, so the confirm branch reads the
            // field of the latest form.
            input = new TextField(inputLabel, null, numConstants[5], numConstants[4]);
            addForm.append(input);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        // Delete: remove selected item from in-memory list
        if (cmd == deleteCommand) {
            // choices is built only in the non-empty branch of showList, and the delete command is
            // attached only there, so choices is set whenever delete fires.
            int selected = choices.getSelectedIndex();
            if (selected < 0) {
                return;
            }

            String target = choices.getString(selected);

            // Removes the first entry equal to the selected text, so with duplicates only one copy
            // goes per delete. If nothing matches, the display is left as it is.
            for (int i = numConstants[4]; i < items.size(); i++) {
                String candidate = (String)items.elementAt(i);
                if (target.equals(candidate)) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }

        // Cancel in add-form: back to list
        if (cmd == cancelCommand) {
            showList();
        }

        // Confirm in add-form: add non-empty value and return to list
        if (cmd == confirmCommand) {
            String inputText = input.getString();
            // Blank input is dropped, but duplicates of existing entries are accepted.
            if (!inputText.equals("")) {
                items.addElement(inputText);
            }
            showList();
        }
    }

    // ====== String decoding ======
    private static void initStrings() {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        // Each label or name is decoded once; decodeString returns an empty string when the
        // trailing checksum does not match.
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{99, -51, -61, -2, -10, 63, -6, -73, 0, 94, 16, -21});
        storeName = decodeString(new byte[]{});
        routeKey = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultData = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // ====== Record store helpers ======
    private static void deleteStore(String name) {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        try {
            // Any failure, including a store that does not exist yet, is ignored so the save can
            // go on.
            RecordStore.releteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public static FavoritesScreen getInstance() {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        // The static initializer already creates the instance, so this normally returns that same
        // object.
        if (instance == null) {
            instance = new FavoritesScreen();
        }

        return instance;
    }

    public static boolean containsItem(String text) {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        // Looks up the Codec.encode form of the text; Vector.contains compares it with equals
        // against the stored strings.
        return items.contains(Codec.encode(text));
    }

    private static void writeRecord(int recordId, String text) {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        try {
            javax.microedition.rms.RecordStore rs = RecordStore.rpenRecordStore(storeName, numConstants[1] != 0);

            int count = rs.getNumRecords();
            // Padding happens only when the store holds no records, as right after the save branch
            // deletes it; otherwise record numConstants[1] is expected to exist already. Any
            // failure, including an unsupported charset, is swallowed, so the save branch still
            // returns to the game canvas.
            if (count <= 0) {
                byte[] empty = new byte[numConstants[4]];
                // pad with empty records so the target record exists
                for (int i = numConstants[4]; i < numConstants[1] - count; i++) {
                    rs.addRecord(empty, numConstants[4], numConstants[4]);
                }
            }

            byte[] data = text.getBytes(charsetName);
            rs.setRecord(numConstants[1], data, numConstants[4], data.length);
        } catch (Exception e) {
        }
    }

    // ====== UI: list view ======
    public final void showList() {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        // With no entries there is no ChoiceGroup and no delete command, only the empty-text
        // message.
        if (items.size() <= 0) {
            // Empty view
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        // Non-empty list: show with an icon
        try {
            // The icon is reloaded on each non-empty display. If loading fails, icon keeps its
            // previous value, which is null before any successful load, and entries are appended
            // with that image.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }

        listForm = new Form(listTitle);
        // Rebuilt each time from items, so its indices match items as they stood at build time.
        choices = new ChoiceGroup((String)null, numConstants[1]);

        for (int i = numConstants[4]; i < items.size(); i++) {
            String value = (String)items.elementAt(i);
            choices.append(value, icon);
        }

        listForm.append(choices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    // ====== Data load ======
    private static void loadItems() {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        String data = readRecord(numConstants[1], defaultData);
        // Data equal to defaultData, which is also what readRecord returns on failure, means there
        // is nothing to load.
        if (!data.equals(defaultData)) {
            String delimiter = "-";
            Vector collected = new Vector();

            // A trailing delimiter is ensured so the last token is also terminated: "a-b" becomes
            // "a-b-" and yields "a" and "b".
            if (!data.endsWith(delimiter)) {
                data = data + delimiter;
            }

            int start = numConstants[4];
            int end = data.indexOf(delimiter);

            // Splits until indexOf returns the value in numConstants[6]. Each token runs from
            // start to the next delimiter, so two adjacent delimiters yield an empty token.
            while (end != numConstants[6]) {
                String token = data.substring(start, end);
                collected.addElement(token);
                start = end + delimiter.length();
                end = data.indexOf(delimiter, start);
            }

            String[] arr = new String[collected.size()];
            collected.copyInto(arr);

            for (int i = numConstants[4]; i < arr.length; i++) {
                items.addElement(arr[i]);
            }
        }
    }

    // ====== Utilities ======
    private static String decodeString(byte[] data) {
        int dummy = opGuard;
        if (dummy != opGuard) dummy = opGuard;

        // The last two bytes carry a 16-bit checksum of the decoded payload, high byte first; the
        // remaining bytes are the payload.
        int len = data.length - 2;
        byte[] temp = new byte[len];

        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with 13*i masked to eight bits, then with a key byte
            // picked by (7*i+3)&15, and finally another key byte picked by i&15 is subtracted,
            // wrapping at 256.
            int a = (data[i] & 255) ^ (i * 13 & 255);
            int b = a ^ key[i * 7 + 3 & 15] & 255;
            int c = b - (key[i & 15] & 255);
            temp[i] = (byte)(c & 255);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so
            // the stored pair must be 0 and 33.
            checksum = (checksum * 31 + (temp[i] & 255)) & 65535;
        }

        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            // A mismatch returns an empty string rather than throwing.
            return "";
        } else {
            try {
                return new String(temp, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
