/*
 * Keeps a persistent list of text entries, shows it as a form, and lets the user add or delete
 * entries before saving. All instances share the static `items` vector: `loadItems` fills it from
 * the record store at construction, `refreshForm` rebuilds the screen from it, and `commandAction`
 * edits it. On Done, `commandAction` joins the entries with "-" and writes them to the store. The
 * static initializer must decode the strings, then unpack `constants`, then create `items`, before
 * the first instance is built.
 */
package game8;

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

public final class ItemListScreen implements CommandListener {
    private Form listForm;

    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command okCommand;
    private Command cancelCommand;
    private static String doneLabel;

    private static String addLabel;

    private static String deleteLabel;

    private static int opaqueValue;

    private static String cancelLabel;
    private static ItemListScreen instance;
    /**
     * Shared list of entry strings. The form, the delete lookup, `containsItem` and the saved text
     * all read from it.
     */
    private static Vector items;

    private Image icon;
    private Form addForm;
    private TextField inputField;

    private static String listTitle;

    private static String iconPath;
    private static String storeName;
    private static String doneMessage;

    private static String addTitle;

    private static String inputLabel;
    private ChoiceGroup itemChoices;

    private static String missingValue;
    private static String charset;

    private static String encodedConstants;
    /**
     * Indexed values used as command types and priorities, the record id, the ChoiceGroup and
     * TextField arguments, the loop start offset and the `indexOf` end marker.
     */
    private static int[] constants;
    private static String emptyMessage;

    static {
        // `initStrings` runs first because `initConstants` unpacks `encodedConstants`, which
        // `initStrings` decodes, and the constructor below needs both.
        initStrings();
        initConstants();
        // The vector has to exist before `instance` is built, because the constructor's
        // `loadItems` appends to it.
        items = new Vector();
        instance = new ItemListScreen();
    }

    public ItemListScreen() {
        // `items` is static, so each construction appends the stored entries again. Only the
        // static block and `getInstance` build instances.
        loadItems();

        doneCommand = new Command(doneLabel, constants[0], constants[1]);
        addCommand = new Command(addLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        okCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    private static String loadRecord(int slot, String defaultValue) {
        try {
            // Opens the store, creating it when `constants[1]` is non-zero, and reads record id
            // `constants[1]`. Any failure returns `defaultValue`, such as a missing store or
            // record or an unknown charset.
            javax.microedition.rms.RecordStore store = RecordStore.ipenRecordStore(storeName, constants[1] != 0);
            byte[] data = store.getRecord(constants[1]);
            return new String(data, charset);
        } catch (Exception e) {
            // `loadItems` treats this default (`missingValue`) as "nothing stored".
            return defaultValue;
        }
    }

    private static void saveRecord(int slot, String value) {
        try {
            javax.microedition.rms.RecordStore store = RecordStore.ipenRecordStore(storeName, constants[1] != 0);
            int numRecords = store.getNumRecords();

            // A new or empty store has no record to overwrite, so empty records are added first so
            // that the later `setRecord` has a target.
            if (numRecords <= 0) {
                byte[] emptyData = new byte[constants[4]];
                for (int i = constants[4]; i < constants[1] - numRecords; i++) {
                    store.addRecord(emptyData, constants[4], constants[4]);
                }
            }

            byte[] data = value.getBytes(charset);
            // Replaces the whole record with the encoded text. Exceptions are swallowed, so a
            // failed save leaves no trace.
            store.setRecord(constants[1], data, constants[4], data.length);
        } catch (Exception e) {
        }
    }

    private static void initConstants() {
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four chars, big-endian, into one int. For example, the chars 0, 0, 1, 2 give
            // (1 << 8) | 2 = 258.
            constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        doneLabel = decodeString(new byte[] {});
        addLabel = decodeString(new byte[] {});
        deleteLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        listTitle = decodeString(new byte[] {});
        emptyMessage = decodeString(new byte[] {});
        iconPath = decodeString(new byte[] { 99, (byte) 205, (byte) 195, (byte) 254, (byte) 246, 63, (byte) 250, (byte) 183, 0, 94, 16, (byte) 235 });
        storeName = decodeString(new byte[] {});
        doneMessage = decodeString(new byte[] {});
        addTitle = decodeString(new byte[] {});
        inputLabel = decodeString(new byte[] {});
        missingValue = decodeString(new byte[] {});
        charset = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    private static void loadItems() {
        String stored = loadRecord(constants[1], missingValue);

        // When `loadRecord` returned the default, the list stays as it is.
        if (!stored.equals(missingValue)) {
            String delim = "-";
            Vector result = new Vector();
            String separator = delim;

            // 确保末尾有分隔符
            if (!stored.endsWith(delim)) {
                stored = stored + delim;
            }

            // Scanning from the string's start, "a-b" becomes "a-b-" and yields "a" then "b". The
            // text "a--b" also yields an empty entry between the two.
            int start = constants[4];
            int pos = stored.indexOf(delim);
            // Runs while `indexOf` returns something other than `constants[6]`. Each pass takes
            // the text up to the next "-" and moves past it.
            while (pos != constants[6]) {
                result.addElement(stored.substring(start, pos));
                start = pos + delim.length();
                pos = stored.indexOf(separator, start);
            }

            String[] array = new String[result.size()];
            result.copyInto(array);

            for (int i = constants[4]; i < array.length; i++) {
                items.addElement(array[i]);
            }
        }
    }

    private static void deleteRecordStore(String name) {
        try {
            RecordStore.ieleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public final void refreshForm() {
        // An empty list gets a message instead of a ChoiceGroup and no Delete command, so
        // `itemChoices` is not read in that state.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.append(emptyMessage);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // Reloaded on every rebuild. If loading fails, `icon` keeps its earlier value, which
            // is null until a load succeeds.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }

        listForm = new Form(listTitle);
        // A fresh ChoiceGroup of type `constants[1]`, filled in list order. This lets Delete map a
        // selected label back to `items`.
        itemChoices = new ChoiceGroup(null, constants[1]);

        for (int i = constants[4]; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            itemChoices.append(item, icon);
        }

        listForm.append(itemChoices);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    public static boolean containsItem(String item) {
        // Only the query is normalized. A stored entry matches only if its text already equals the
        // normalized form.
        return items.contains(ImageDecoder.normalize(item));
    }

    private static String decodeString(byte[] code) {
        // The last two bytes of `code` are a checksum. The rest is the payload.
        int byteArrayLength = code.length - 2;
        byte[] result = new byte[byteArrayLength];
        byte[] key = {};

        for (int i = 0; i < byteArrayLength; i++) {
            int b = code[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int dk = key[i & 0xF] & 0xFF;
            // Each byte is XORed with (i*13) & 0xFF and one key byte, then reduced by a second key
            // byte modulo 256.
            result[i] = (byte) (((b ^ k1 ^ k2) - dk) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < byteArrayLength; i++) {
            // A 16-bit rolling hash. For bytes 65, 66 it is 65 and then 65*31 + 66 = 2081.
            hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((code[byteArrayLength] & 0xFF) << 8) | (code[byteArrayLength + 1] & 0xFF);
        // The hash is compared with the big-endian checksum bytes. A mismatch gives "" instead of
        // partly decoded text.
        if (hash != expected) {
            return "";
        }

        try {
            return new String(result, 0, byteArrayLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == doneCommand) {
            // The old store is removed first, so `saveRecord` recreates and pads it, and the saved
            // text replaces all earlier content.
            deleteRecordStore(storeName);

            if (items.size() <= 0) {
                saveRecord(constants[1], "");
            } else {
                StringBuffer builder = new StringBuffer();
                for (int i = constants[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Every entry gets a trailing "-", so ["a","b"] is saved as "a-b-". An entry
                    // that itself contains "-" is read back as several entries.
                    builder.append(item + "-");
                }
                saveRecord(constants[1], builder.toString());
            }

            // After saving, control returns to the game canvas and `doneMessage` is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameController.log(doneMessage);
        }

        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            // A new field each time, sized and constrained by `constants[5]` and `constants[4]`.
            // The OK branch reads it back.
            inputField = new TextField(inputLabel, null, constants[5], constants[4]);
            addForm.append(inputField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (cmd == deleteCommand) {
            int selected = itemChoices.getSelectedIndex();
            // Nothing is selected, so nothing is removed.
            if (selected < 0) {
                return;
            }

            String selectedItem = itemChoices.getString(selected);
            // Removes only the first entry equal to the selected label. If none matches, the form
            // is not rebuilt.
            for (int i = constants[4]; i < items.size(); i++) {
                String item = (String) items.elementAt(i);
                if (selectedItem.equals(item)) {
                    items.removeElementAt(i);
                    refreshForm();
                    return;
                }
            }
        }

        if (cmd == cancelCommand) {
            // Discards the typed text and returns to the rebuilt list.
            refreshForm();
        }

        if (cmd == okCommand) {
            String newItem = inputField.getString();

            // Empty input is ignored, but the list is still shown again.
            if (!newItem.equals("")) {
                items.addElement(newItem);
            }

            refreshForm();
        }
    }
}
