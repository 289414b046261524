/*
 * Keeps a list of text items that the player can view, add to and remove from through two MIDP
 * forms, and saves it as one "-"-joined string under storeKey. The static initializer decodes the
 * labels and store key, unpacks the numeric table, creates the shared item vector and then the
 * single instance. That instance's constructor reloads the saved items before it builds its
 * commands. showList draws either a bare form or a ChoiceGroup of the items. commandAction redraws
 * the list after each add, cancel or remove, and on Done writes the list back and returns to the
 * main canvas.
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

public final class ItemListRmsScreen implements CommandListener {

    private static int opaqueFlag;
    private Form listForm;
    private Form addForm;
    /**
     * Shared by every instance and by containsItem; filled from storage in the constructor and
     * edited in place by the add and remove commands.
     */
    private static Vector items;
    private static String storeKey;
    private static String exitTarget;
    private static String iconPath;

    private static String listTitle;
    private static String defaultValue;
    private static String addTitle;
    private static String inputLabel;
    private static String labelDone;
    private static String labelAdd;
    private static String labelRemove;
    private static String labelCancel;
    private static String numberSource;
    /**
     * Unpacked from numberSource by initNumbers; its entries serve as command types and
     * priorities, loop start indexes, TextField arguments, the unused save index and the sentinel
     * in restoreItems.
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
    private static ItemListRmsScreen instance;

    static {
        // initStrings must run before initNumbers because numberSource is one of the decoded
        // strings, and items must exist before the instance is built since the constructor's
        // restoreItems appends to it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemListRmsScreen();
    }

    public ItemListRmsScreen() {
        // Items are loaded first; the commands below read labels and numbers already set by the
        // static initializer, and saveItemCommand gets an empty label.
        restoreItems();
        doneCommand      = new Command(labelDone, numbers[0], numbers[1]);
        addCommand       = new Command(labelAdd, numbers[1], numbers[1]);
        removeCommand    = new Command(labelRemove, numbers[1], numbers[2]);
        saveItemCommand  = new Command("", numbers[3], numbers[1]);
        cancelCommand    = new Command(labelCancel, numbers[0], numbers[1]);
    }

    private static String loadItem(int keyIndex, String defaultValue) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // keyIndex is not used: the value is looked up only by storeKey, and a null result falls
        // back to the caller's default, which restoreItems treats as nothing saved.
        String value = RMS.load(storeKey);
        return (value == null) ? defaultValue : value;
    }

    public static ItemListRmsScreen getInstance() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // The static initializer already sets instance, so this branch runs only if it is null
        // again; a new instance would run restoreItems once more against the shared vector.
        if (instance == null) {
            instance = new ItemListRmsScreen();
        }
        return instance;
    }

    private static void saveItem(int keyIndex, String value) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // As with loadItem, the index is ignored and the whole list is stored under storeKey.
        RMS.save(storeKey, value);
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // The last two bytes hold a big-endian 16-bit checksum, so the payload is everything
        // before them.
        int payloadLen = encoded.length - 2;
        byte[] buf = new byte[payloadLen];
        byte[] k = {};
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is unmasked in three steps: XOR with the low byte of i*13, XOR with the
            // key byte at (i*7+3) mod 16, then subtract the key byte at i mod 16, keeping only the
            // low eight bits.
            int val = encoded[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            val -= k[i & 0xF] & 0xFF;
            buf[i] = (byte) (val & 0xFF);
        }
        int expected = 0;
        for (int i = 0; i < payloadLen; i++) {
            // Rolling base-31 hash kept to 16 bits; for decoded bytes 0x41,0x42 it gives 65, then
            // 65*31+66 = 2081, so the trailer must be 0x08,0x21.
            expected = ((expected * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (expected != stored) {
            return "";
        }
        // A charset failure while building the string also yields an empty string.
        try {
            return new String(buf, 0, payloadLen, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        String ns = numberSource;
        // Each int is built from four consecutive chars, the first shifted into the top byte;
        // chars left over beyond a multiple of four are ignored. For example the chars 0,0,0,5
        // give 5.
        numbers = new int[ns.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] =
                (ns.charAt(i * 4)     << 24) |
                (ns.charAt(i * 4 + 1) << 16) |
                (ns.charAt(i * 4 + 2) << 8)  |
                 ns.charAt(i * 4 + 3);
        }
    }

    private static void deleteStore(String storeName) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // Deleting first makes the following save start from an empty store; a missing store
        // throws, and that exception is swallowed.
        try {
            RecordStore.qeleteRecordStore(storeName);
        } catch (final Exception e) {
            // silent
        }
    }

    public final void showList() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // With no items only Done and Add are offered, because Remove reads a ChoiceGroup
        // selection that does not exist here.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);

        } else {
            try {
                // If the image cannot be loaded, iconImage keeps its earlier value, possibly null,
                // and the items are appended with that.
                iconImage = Image.createImage(iconPath);
            } catch (final Exception e) {
                // silent
            }
            listForm = new Form(listTitle);
            // The form and ChoiceGroup are rebuilt on every call so the display mirrors the
            // current vector; numbers[1] is passed as the ChoiceGroup type.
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

    private static void initStrings() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        labelDone      = ItemListRmsScreen.decodeString(new byte[]{});
        labelAdd       = ItemListRmsScreen.decodeString(new byte[]{});
        labelRemove    = ItemListRmsScreen.decodeString(new byte[]{});
        labelCancel    = ItemListRmsScreen.decodeString(new byte[]{});
        listTitle      = ItemListRmsScreen.decodeString(new byte[]{});
        iconPath       = ItemListRmsScreen.decodeString(new byte[]{});
        storeKey       = ItemListRmsScreen.decodeString(new byte[]{});
        exitTarget     = ItemListRmsScreen.decodeString(new byte[]{});
        addTitle       = ItemListRmsScreen.decodeString(new byte[]{});
        inputLabel     = ItemListRmsScreen.decodeString(new byte[]{});
        defaultValue   = ItemListRmsScreen.decodeString(new byte[]{});
        numberSource   = ItemListRmsScreen.decodeString(new byte[]{});
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        if (cmd == doneCommand) {
            // The list is written as one string, each item followed by "-": items x and y become
            // "x-y-". Text that itself contains "-" is split into several items when read back.
            deleteStore(storeKey);

            if (items.size() <= 0) {
                saveItem(numbers[1], "");

            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    sb.append(item + "-");
                }
                saveItem(numbers[1], sb.toString());
            }

            // Returns to the main canvas, then passes exitTarget to GameLoop.log.
            Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
            GameLoop.log(exitTarget);

        }
        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            // A fresh form and field each time, so no earlier input carries over; numbers[5] is
            // the maximum size and numbers[4] the input constraints.
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);
            addForm.addCommand(saveItemCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);

        }
        if (cmd == removeCommand) {
            // Remove acts on the selected row; with no selection it returns without redrawing.
            int selectedIndex = itemChoices.getSelectedIndex();
            if (selectedIndex < 0) return;
            String selectedText = itemChoices.getString(selectedIndex);
            // Matching is by text, so with duplicate items only the first equal entry from index
            // numbers[4] on is removed; the list is redrawn only when a match is found.
            for (int i = numbers[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                if (selectedText.equals(item)) {
                    items.removeElementAt(i);
                    showList();
                    break;

                }
            }
        } else if (cmd == cancelCommand) {
            showList();

        } else if (cmd == saveItemCommand) {
            // Blank input is dropped, but the list is shown again either way; the text is stored
            // as typed, not normalized.
            String value = inputField.getString();
            if (!value.equals("")) {
                items.addElement(value);
            }
            showList();

        }
    }

    public static boolean containsItem(String item) {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // Looks up the normalized form of the argument, so a stored item matches only if it was
        // saved in exactly that form.
        return items.contains(KeyNormalizer.normalize(item));
    }

    // Splits the stored "-"-separated list into the item vector.
    private static void restoreItems() {
if (opaqueFlag != opaqueFlag) opaqueFlag++;
        // A value equal to the default counts as nothing stored and leaves items unchanged.
        String data = loadItem(numbers[1], defaultValue);
        if (!data.equals(defaultValue)) {
            String delimiter = "-";
            Vector parsed = new Vector();
            // Appending a trailing delimiter makes the last item end at a "-" too: a stored "a-b"
            // becomes "a-b-", so both a and b are found.
            if (!data.endsWith(delimiter)) {
                data = data + delimiter;
            }
            int start = numbers[4];
            int end = data.indexOf(delimiter);
            // Each pass takes the text between start and the next "-", then moves start past that
            // delimiter; two adjacent delimiters yield an empty item.
            while (end != numbers[6]) {
                String segment = data.substring(start, end);
                parsed.addElement(segment);
                start = end + delimiter.length();
                end = data.indexOf(delimiter, start);
            }
            String[] array = new String[parsed.size()];
            parsed.copyInto(array);
            // Parsed items are appended after whatever the shared vector already holds.
            for (int i = numbers[4]; i < array.length; i++) {
                items.addElement(array[i]);
            }
        }
    }
}
