/*
 * Keeps a list of text items that the player can view, add to and remove from through two MIDP
 * forms, and saves it as one "-"-joined string in a single record of a record store. The static
 * initializer decodes the labels, store name and charset, unpacks the numeric table, creates the
 * shared item vector and then the single instance. That instance's constructor reloads items
 * before it builds its commands. showList draws either a form with an empty-list message or a
 * ChoiceGroup of the items. commandAction redraws the list after each add, cancel or remove, and
 * on Done rewrites the store and returns to the main canvas.
 */
package game16;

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

public final class ItemListScreen2 implements CommandListener {

    private static int opaqueFlag;
    private Form listForm;
    private Form addForm;
    /**
     * Static and shared: the constructor fills it from the record store, commandAction edits it,
     * and containsItem reads it without needing a screen.
     */
    private static Vector items;
    private static String storeName;
    private static String exitTarget;
    private static String iconPath;

    private static String listTitle;
    private static String defaultValue;
    private static String addTitle;
    private static String inputLabel;
    private static String charsetName;
    private static String labelDone;
    private static String labelAdd;
    private static String labelRemove;
    private static String labelCancel;
    private static String emptyListText;
    private static String numberSource;
    /**
     * Filled by initNumbers from numberSource; its entries act as command types and priorities,
     * the record id, loop start indexes, TextField arguments and the split sentinel.
     */
    private static int[] numbers;

    private Command doneCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command saveItemCommand;
    private Command cancelCommand;

    private ChoiceGroup itemChoices;
    private TextField inputField;
    private Image iconImage;
    private static ItemListScreen2 instance;

    static {
        // The order matters: numberSource comes from initStrings, and the constructor run for
        // instance needs both numbers and the items vector.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemListScreen2();
    }

    public ItemListScreen2() {
        // Items are restored before the commands are made; saveItemCommand is the only command
        // with an empty label.
        restoreItems();
        doneCommand      = new Command(labelDone, numbers[0], numbers[1]);
        addCommand       = new Command(labelAdd, numbers[1], numbers[1]);
        removeCommand    = new Command(labelRemove, numbers[1], numbers[2]);
        saveItemCommand  = new Command("", numbers[3], numbers[1]);
        cancelCommand    = new Command(labelCancel, numbers[0], numbers[1]);
    }

    private static String loadItem(int keyIndex, String defaultValue) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // keyIndex is not used. The store is opened, and created when numbers[1] is non-zero;
        // record numbers[1] is read and decoded with charsetName.
        try {
            javax.microedition.rms.RecordStore store = RecordStore.qpenRecordStore(
                storeName, numbers[1] != 0
            );
            byte[] data = store.getRecord(numbers[1]);
            // A missing store or record, an empty record that returns null, or a bad charset all
            // end in the catch and return defaultValue.
            return new String(data, charsetName);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    private static void initNumbers() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        String ns = numberSource;
        numbers = new int[ns.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            // Four chars make one int, the first in the top byte: chars 0,0,1,2 give 258. Chars
            // beyond a multiple of four are ignored.
            numbers[i] =
                (ns.charAt(i * 4)     << 24) |
                (ns.charAt(i * 4 + 1) << 16) |
                (ns.charAt(i * 4 + 2) << 8)  |
                 ns.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        if (cmd == doneCommand) {
            // The store is deleted first, so saveRecord always writes into a freshly created store
            // holding no records.
            deleteStore(storeName);

            if (items.size() <= 0) {
                saveRecord(numbers[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Each item is followed by "-", so x and y are saved as "x-y-"; an item
                    // containing "-" comes back as several items after a reload.
                    sb.append(item + "-");
                }
                saveRecord(numbers[1], sb.toString());
            }

            Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
            // After the save, control goes back to the main canvas and exitTarget is logged.
            GameLoop.log(exitTarget);

        }
        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            // A new form and field on every Add, so earlier input is not kept; numbers[5] is the
            // field's maximum size and numbers[4] its constraints.
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);
            addForm.addCommand(saveItemCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);

        }
        if (cmd == removeCommand) {
            int selectedIndex = itemChoices.getSelectedIndex();
            // Nothing selected means nothing to remove, and the list is not redrawn.
            if (selectedIndex < 0) return;
            String selectedText = itemChoices.getString(selectedIndex);
            // Removal matches on text, so only the first equal entry from numbers[4] on is
            // dropped; if no entry matches, the screen stays as it is.
            for (int i = numbers[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                if (selectedText.equals(item)) {
                    items.removeElementAt(i);
                    showList();
                    break;

                }
            }
        } else if (cmd == cancelCommand) {
            // Leaves the add form without touching the vector.
            showList();

        } else if (cmd == saveItemCommand) {
            String value = inputField.getString();
            // Empty text is ignored, yet the list is redrawn in both cases.
            if (!value.equals("")) {
                items.addElement(value);
            }
            showList();

        }
    }

    private static void initStrings() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        labelDone      = ItemListScreen2.decodeString(new byte[]{});
        labelAdd       = ItemListScreen2.decodeString(new byte[]{});
        labelRemove    = ItemListScreen2.decodeString(new byte[]{});
        labelCancel    = ItemListScreen2.decodeString(new byte[]{});
        listTitle      = ItemListScreen2.decodeString(new byte[]{});
        emptyListText  = ItemListScreen2.decodeString(new byte[]{});
        
        iconPath       = ItemListScreen2.decodeString(new byte[]{
            99, -51, -61, -2, -10, 63, -6, -73, 0, 94, 16, -21
        });
        storeName      = ItemListScreen2.decodeString(new byte[]{});
        exitTarget     = ItemListScreen2.decodeString(new byte[]{});
        addTitle       = ItemListScreen2.decodeString(new byte[]{});
        inputLabel     = ItemListScreen2.decodeString(new byte[]{});
        defaultValue   = ItemListScreen2.decodeString(new byte[]{});
        charsetName    = ItemListScreen2.decodeString(new byte[]{});
        numberSource   = ItemListScreen2.decodeString(new byte[]{});
    }

    private static void deleteStore(String storeName) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        try {
            // A store that does not exist makes this throw; the exception is ignored so Done can
            // still go on to save.
            RecordStore.qeleteRecordStore(storeName);
        } catch (final Exception e) {
            // silent
        }
    }

    public static ItemListScreen2 getInstance() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // Normally already set by the static initializer; a new instance would restore the saved
        // items into the shared vector again.
        if (instance == null) {
            instance = new ItemListScreen2();
        }
        return instance;
    }

    public static boolean containsItem(String item) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // The argument is normalized first but the stored items are not, so an item matches only
        // if it was added in that normalized form.
        return items.contains(KeyNormalizer.normalize(item));
    }

    private static void saveRecord(int ignored, String data) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        try {
            // The first parameter is unused; the record id written is always numbers[1].
            javax.microedition.rms.RecordStore store = RecordStore.qpenRecordStore(
                storeName, numbers[1] != 0
            );
            int numRecords = store.getNumRecords();
            // setRecord needs its record id to exist, so an empty store first gets numbers[1] -
            // numRecords - numbers[4] empty records; record ids in a MIDP store start at 1.
            if (numRecords <= 0) {
                byte[] empty = new byte[numbers[4]];
                for (int j = numbers[4]; j < numbers[1] - numRecords; j++) {
                    store.addRecord(empty, numbers[4], numbers[4]);
                }
            }
            // Encoding and store errors are caught here without any signal to the caller.
            byte[] dataBytes = data.getBytes(charsetName);
            store.setRecord(numbers[1], dataBytes, numbers[4], dataBytes.length);
        } catch (final Exception e) {
            // silent
        }
    }

    public final void showList() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            // Unlike the filled case, an empty list shows emptyListText and offers no Remove
            // command, since there is no ChoiceGroup to select from.
            listForm.append(emptyListText);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);

        } else {
            try {
                // If loading fails, iconImage keeps its previous value, possibly null, and the
                // items are appended with that image.
                iconImage = Image.createImage(iconPath);
            } catch (final Exception e) {
                // silent
            }
            listForm = new Form(listTitle);
            // The form and ChoiceGroup are rebuilt on every call, so itemChoices always reflects
            // the current vector when Remove reads it; numbers[1] is the ChoiceGroup type.
            itemChoices = new ChoiceGroup(null, numbers[1]);
            for (int i = numbers[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                itemChoices.append(item, iconImage);
            }
            listForm.append(itemChoices);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(removeCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    // Splits the stored "-"-separated list into the item vector.
    private static void restoreItems() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        String data = loadItem(numbers[1], defaultValue);
        // Only a value different from the default is parsed; the default means no saved list.
        if (!data.equals(defaultValue)) {
            String delimiter = "-";
            Vector parsed = new Vector();
            if (!data.endsWith(delimiter)) {
                // A trailing "-" is added when missing so the final item is delimited too: "a-b"
                // becomes "a-b-", giving a and b.
                data = data + delimiter;
            }
            int start = numbers[4];
            int end = data.indexOf(delimiter);
            // The loop takes the text from start to each "-" and stops when indexOf returns the
            // value in numbers[6]; adjacent delimiters produce an empty item.
            while (end != numbers[6]) {
                String segment = data.substring(start, end);
                parsed.addElement(segment);
                start = end + delimiter.length();
                end = data.indexOf(delimiter, start);
            }
            String[] array = new String[parsed.size()];
            parsed.copyInto(array);
            // Parsed items are added after any already in the shared vector.
            for (int i = numbers[4]; i < array.length; i++) {
                items.addElement(array[i]);
            }
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // The final two bytes are a big-endian checksum and are not part of the text.
        int payloadLen = encoded.length - 2;
        byte[] buf = new byte[payloadLen];
        byte[] k = {};
        for (int i = 0; i < payloadLen; i++) {
            // The byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod 16,
            // then the key byte at i mod 16 is subtracted, keeping eight bits.
            int val = encoded[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            val -= k[i & 0xF] & 0xFF;
            buf[i] = (byte) (val & 0xFF);
        }
        int expected = 0;
        for (int i = 0; i < payloadLen; i++) {
            // A 16-bit base-31 rolling sum: decoded bytes 0x41,0x42 give 65*31+66 = 2081, which
            // must equal the trailer 0x08,0x21.
            expected = ((expected * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (expected != stored) {
            return "";
        }
        // Any exception while building the UTF-8 string also returns an empty string.
        try {
            return new String(buf, 0, payloadLen, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
    
}
