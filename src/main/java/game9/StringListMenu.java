/*
 * Keeps a persistent list of text items and shows it on forms where the user can add, remove or
 * save entries. The static block fills the label strings first, then `keyNumbers` (which reads
 * `encodedNumbers`), then builds the single instance, whose constructor loads saved items and
 * creates the commands. `commandAction` handles every command: add and OK append to the shared
 * `items` vector, remove deletes from it, and the clear command rewrites the record store from it.
 * `showList` rebuilds the list form from `items` each time it is shown.
 */
package game9;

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

public final class StringListMenu implements CommandListener {
    private static StringListMenu instance;

    private Command clearCommand, addCommand, removeCommand, okCommand, backCommand;
    private Form listForm, addForm;
    /**
     * Static and declared above the static block, so it already exists when the constructor's
     * `loadItems` appends saved entries.
     */
    private static Vector items = new Vector();
    private Image icon;
    private ChoiceGroup choices;
    private TextField input;

    static {
        initStrings();
        initNumbers();
        // Must come after both init calls, because the constructor and `loadItems` read the
        // labels, `storeName`, `charsetName` and `keyNumbers`.
        instance = new StringListMenu();
    }

    private static void initStrings() {
        clearLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        clearedMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultText = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initNumbers() {
        String s = encodedNumbers;
        // Characters past the last full group of four are ignored; a length of 10 gives two ints.
        int count = s.length() / 4;
        keyNumbers = new int[count];
        for (int i = 0; i < count; i++) {
            keyNumbers[i] = (s.charAt(i * 4)     <<24)|
                            (s.charAt(i * 4 + 1) <<16)|
                            (s.charAt(i * 4 + 2) << 8)|
                             s.charAt(i * 4 + 3);
        }
    }

    public StringListMenu() {
        loadItems();
        // Every command needs `keyNumbers`, so creating them before `initNumbers` ran would throw.
        clearCommand = new Command(clearLabel, keyNumbers[0], keyNumbers[1]);
        addCommand = new Command(addLabel, keyNumbers[1], keyNumbers[1]);
        removeCommand = new Command(removeLabel, keyNumbers[1], keyNumbers[2]);
        okCommand = new Command("", keyNumbers[3], keyNumbers[1]);
        backCommand = new Command(backLabel, keyNumbers[0], keyNumbers[1]);
    }

    private static void saveRecord(int id, String data) {
        try {
            RecordStore rs = lib.RecordStore.jpenRecordStore(storeName, keyNumbers[1] != 0);
            int recCount = rs.getNumRecords();
            // Padding records are only added when the store has none, so that `setRecord` has an
            // existing record ID to overwrite.
            if (recCount <= 0) {
                byte[] dummy = new byte[keyNumbers[4]];
                for (int i = keyNumbers[4]; i < keyNumbers[1] - recCount; i++)
                    rs.addRecord(dummy, keyNumbers[4], keyNumbers[4]);
            }
            // Errors here and in `setRecord` are swallowed, so a failed save gives no sign to the
            // caller.
            byte[] recData = data.getBytes(charsetName);
            rs.setRecord(keyNumbers[1], recData, keyNumbers[4], recData.length);
        } catch (Exception e) {
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == clearCommand) {
            // The store is deleted and then rebuilt from the in-memory list, so removals and
            // additions made on screen are only kept once this command runs.
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveRecord(keyNumbers[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = keyNumbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Each item gets a trailing "-", the delimiter `loadItems` splits on; an item
                    // that contains "-" will come back as several items.
                    sb.append(item + "-");
                }
                saveRecord(keyNumbers[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(clearedMessage);
        }

        if (cmd == addCommand) {
            addForm = new Form(addFormTitle);
            // A new form and field are built on each add, and `okCommand` reads this `input`, so
            // OK is only valid after add has run.
            input = new TextField(inputLabel, null, keyNumbers[5], keyNumbers[4]);
            addForm.append(input);
            addForm.addCommand(okCommand);
            addForm.addCommand(backCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (cmd == removeCommand) {
            int selected = choices.getSelectedIndex();
            // No selection means nothing happens and the list is not redrawn.
            if (selected < 0) return;
            String sel = choices.getString(selected);
            // Only the first item equal to the selected text is removed, so among duplicates the
            // earliest copy goes.
            for (int i = keyNumbers[4]; i < items.size(); i++) {
                if (sel.equals((String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }

        if (cmd == backCommand) {
            showList();
        }

        if (cmd == okCommand) {
            String txt = input.getString();
            // Empty text is dropped; duplicates are accepted.
            if (!txt.equals("")) items.addElement(txt);
            showList();
            return;
        }
    }

    private static void loadItems() {
        // A result equal to `defaultText` means the read failed, and the list stays empty.
        String saved = loadRecord(keyNumbers[1], defaultText);
        if (!saved.equals(defaultText)) {
            String delim = "-";
            Vector tokens = new Vector();
            // Adding a final delimiter means the last token is also closed by one, so the loop
            // picks it up like the others.
            if (!saved.endsWith(delim)) saved += delim;
            int start = keyNumbers[4];
            int end = saved.indexOf(delim);
            // Each pass cuts the text between the current start and the next delimiter, and the
            // loop stops when `indexOf` returns the value in `keyNumbers[6]`.
            while (end != keyNumbers[6]) {
                String token = saved.substring(start, end);
                tokens.addElement(token);
                start = end + delim.length();
                end = saved.indexOf(delim, start);
            }
            String[] arr = new String[tokens.size()];
            tokens.copyInto(arr);
            for (int i = keyNumbers[4]; i < arr.length; i++)
                items.addElement(arr[i]);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and an empty string is returned on mismatch.
    private static String decodeString(byte[] src) {
        int len = src.length - 2;
        byte[] tmp = new byte[len];
        byte[] keySrc = {};
        for (int i = 0; i < len; i++) {
            int a = (src[i] & 0xFF) ^ (13 * i & 0xFF) ^ (keySrc[(7 * i + 3) & 0xF] & 0xFF);
            int b = a - (keySrc[i & 0xF] & 0xFF);
            tmp[i] = (byte) (b & 0xFF);
        }
        // Checksum is a rolling hash with factor 31, kept to 16 bits; for decoded bytes {1, 2} it
        // goes 1, then 31 + 2 = 33.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (tmp[i] & 0xFF);
            sum &= 0xFFFF;
        }
        // The last two source bytes form the expected sum in big-endian order.
        int expect = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (sum != expect)
            return "";
        try {
            return new String(tmp, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void showList() {
        // With no items there is no `ChoiceGroup`, so the remove command is left off.
        if (items.size() <= 0) {
            listForm = new Form(listFormTitle);
            listForm.append(emptyListText);
            listForm.addCommand(clearCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // If loading fails, `icon` keeps its earlier value, which is null on first use, and
            // items appear without an image.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }

        listForm = new Form(listFormTitle);
        // The choices are rebuilt from `items` on each call, so a list index always matches the
        // current vector.
        choices = new ChoiceGroup(null, keyNumbers[1]);
        for (int i = keyNumbers[4]; i < items.size(); i++) {
            String txt = (String) items.elementAt(i);
            choices.append(txt, icon);
        }
        listForm.append(choices);
        listForm.addCommand(clearCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static String loadRecord(int id, String defaultVal) {
        String result;
        try {
            RecordStore rs = lib.RecordStore.jpenRecordStore(storeName, keyNumbers[1] != 0);
            byte[] data = rs.getRecord(keyNumbers[1]);
            result = new String(data, charsetName);
        } catch (Exception e) {
            // Any failure, such as a missing store or record, yields `defaultVal`.
            result = defaultVal;
        }
        return result;
    }

    public static StringListMenu getInstance() {
        // The static block normally creates the instance already, so this branch only runs if it
        // is still null.
        if (instance == null) {
            instance = new StringListMenu();
        }
        return instance;
    }

    public static boolean containsItem(String key) {
        // The key is passed through `ImageDecoder.decode` before lookup, and matching uses
        // `equals` on the stored strings.
        return items.contains(ImageDecoder.decode(key));
    }

    private static void deleteStore(String name) {
        try {
            // Failures such as a missing store are ignored, so clearing still goes on to rewrite
            // the list.
            lib.RecordStore.jeleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    private static String encodedNumbers;
    private static int[] keyNumbers;
    private static String clearLabel, addLabel, removeLabel, backLabel, listFormTitle, emptyListText, iconPath,
                         storeName, clearedMessage, addFormTitle, inputLabel, defaultText, charsetName;
}
