/*
 * Keeps the same editable list of text entries as the list screen, but stores it as one string
 * through `RMS.readString` and `RMS.writeString`, keyed by `storeName`. At construction
 * `loadItems` splits the stored text on "-" into the static `items` vector. `refreshForm` rebuilds
 * the form from that vector. `commandAction` adds and deletes entries, and on Done writes them
 * back joined with "-". Static setup decodes the strings, then unpacks `constants`, then creates
 * `items` and the single instance.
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

public final class ItemRmsScreen implements CommandListener {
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

    private static ItemRmsScreen instance;

    /**
     * Shared by every instance. This is the one list that is displayed, edited, searched by
     * `containsItem` and saved.
     */
    private static Vector items;
    private static String listTitle;
    private Image icon;

    private Form addForm;

    private TextField inputField;
    private static String iconPath;

    private static String encodedConstants;
    private static String storeName;
    private static String doneMessage;

    private static String addTitle;
    private static String inputLabel;
    private ChoiceGroup itemChoices;

    private static String missingValue;

    /**
     * Indexed values used for command types and priorities, the ChoiceGroup and TextField
     * arguments, the loop start offset and the `indexOf` end marker.
     */
    private static int[] constants;

    static {
        // `encodedConstants` comes from `initStrings`, so it must run before `initConstants`.
        initStrings();
        initConstants();
        items = new Vector();
        // Built after `items` exists, because the constructor appends the stored entries to it.
        instance = new ItemRmsScreen();
    }

    public ItemRmsScreen() {
        // Each construction appends the stored entries to the static list again. `getInstance`
        // builds a new instance only when `instance` is null.
        loadItems();
        doneCommand = new Command(doneLabel, constants[0], constants[1]);
        addCommand = new Command(addLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        okCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }

    public static ItemRmsScreen getInstance() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (instance == null) {
            instance = new ItemRmsScreen();
        }

        return instance;
    }

    private static String loadValue(int key, String defaultValue) {
        // A null result from `RMS.readString` is replaced by the default. `loadItems` reads that
        // default as "nothing stored".
        String value = RMS.readString(storeName);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    private static void saveValue(int key, String value) {
        // Writes the whole joined list as one string under `storeName`.
        RMS.writeString(storeName, value);
    }

    private static void initConstants() {
        String code = encodedConstants;
        int length = code.length() / 4;
        constants = new int[length];

        for (int i = 0; i < length; i++) {
            // Same big-endian packing of four chars per int. For example, the chars 0, 0, 0, 7
            // become 7.
            constants[i] = (code.charAt(i << 2) << 24) | (code.charAt((i << 2) + 1) << 16) | (code.charAt((i << 2) + 2) << 8) | code.charAt((i << 2) + 3);
        }
    }

    private static void deleteRecordStore(String name) {
        try {
            RecordStore.ieleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public final void refreshForm() {
        // With no entries the form has no ChoiceGroup and no Delete command, so `itemChoices` is
        // never queried from it.
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // A failed load is ignored. `icon` keeps its previous value, null at first, and
            // entries then show without an image.
            icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }

        listForm = new Form(listTitle);
        // Entries go in in vector order, so Delete can match the selected label back to `items`.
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

    private static void initStrings() {
        doneLabel = decodeString(new byte[] {});
        addLabel = decodeString(new byte[] {});
        deleteLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        listTitle = decodeString(new byte[] {});
        iconPath = decodeString(new byte[] {});
        storeName = decodeString(new byte[] {});
        doneMessage = decodeString(new byte[] {});
        addTitle = decodeString(new byte[] {});
        inputLabel = decodeString(new byte[] {});
        missingValue = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] code) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        int byteArrayLength = code.length - 2;
        byte[] result = new byte[byteArrayLength];
        byte[] key = {};

        for (int i = 0; i < byteArrayLength; i++) {

            int encoded = code[i] & 255;
            int mask1 = (i * 13) & 255;
            int keyByte1 = key[(i * 7 + 3) & 15] & 255;
            int keyByte2 = key[i & 15] & 255;

            // XOR with (i*13) & 255 and a key byte, then subtract a second key byte. The result is
            // kept to 8 bits on the next line.
            int decoded = (encoded ^ mask1 ^ keyByte1) - keyByte2;

            result[i] = (byte) (decoded & 255);
        }

        // 校验
        int hash = 0;
        for (int i = 0; i < byteArrayLength; i++) {
            // 16-bit rolling hash. Bytes 1, 2 give 1 and then 1*31 + 2 = 33.
            hash = (hash * 31 + (result[i] & 255)) & 65535;
        }

        // Big-endian checksum taken from the last two input bytes. A mismatch returns "" instead
        // of the payload.
        int expected = ((code[byteArrayLength] & 255) << 8) | (code[byteArrayLength + 1] & 255);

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
            // The store is removed before `saveValue` writes the new text.
            deleteRecordStore(storeName);
            if (items.size() <= 0) {
                saveValue(constants[1], "");
            } else {
                StringBuffer builder = new StringBuffer();
                for (int i = constants[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Each entry is followed by "-", so ["x","y"] becomes "x-y-", which
                    // `loadItems` splits back into "x" and "y".
                    builder.append(item + "-");
                }
                saveValue(constants[1], builder.toString());
            }

            // After saving, control goes back to the game canvas and `doneMessage` is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            GameController.log(doneMessage);
        }

        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            // The text box size and constraints come from `constants[5]` and `constants[4]`. The
            // OK branch reads this field.
            inputField = new TextField(inputLabel, null, constants[5], constants[4]);
            addForm.append(inputField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (cmd == deleteCommand) {
            int selectedIndex = itemChoices.getSelectedIndex();
            // No selection means nothing is removed.
            if (selectedIndex < 0) {
                return;
            }

            String selectedItem = itemChoices.getString(selectedIndex);

            // Removes the first entry equal to the selected label, then rebuilds. If no entry
            // matches, the form stays as it is.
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
            // Leaves the add form without saving the typed text.
            refreshForm();
        }

        if (cmd == okCommand) {
            String newItem = inputField.getString();

            // Blank input adds nothing, but the list is still redisplayed.
            if (!newItem.equals("")) {
                items.addElement(newItem);
            }

            refreshForm();
        }
    }


    public static boolean containsItem(String item) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        // The query is normalized, but stored entries are compared as saved.
        return items.contains(ImageDecoder.normalize(item));
    }

    private static void loadItems() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        String value = loadValue(constants[1], missingValue);
        if (value.equals(missingValue)) {
            return;
        }

        String delimiter = "-";
        Vector result = new Vector();
        String sep = delimiter;
        String temp = value;

        // A trailing "-" lets the loop below take the last token as well. "p-q" becomes "p-q-".
        if (!temp.endsWith(delimiter)) {
            temp = temp + delimiter;
        }

        int position = constants[4];
        int nextToken = temp.indexOf(delimiter);

        // Each pass cuts the text from `position` up to the next "-". It stops when `indexOf`
        // returns `constants[6]`.
        while (nextToken != constants[6]) {
            result.addElement(temp.substring(position, nextToken));
            position = nextToken + delimiter.length();
            nextToken = temp.indexOf(sep, position);
        }

        String[] stringArray = new String[result.size()];
        result.copyInto(stringArray);
        // Appends the parsed tokens to the shared list, after any entries it already holds.
        for (int i = constants[4]; i < stringArray.length; i++) {
            items.addElement(stringArray[i]);
        }
    }
}
