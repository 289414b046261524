/*
 * Manages a list of saved entries through two forms. The list form shows entry names with add,
 * delete and back commands, and the add form has name, host and port text fields. show loads
 * SavedEntries and rebuilds the list form, and commandAction routes each command by which current
 * form raised it. After an add or delete, loadRecords rereads a record store into GameMidlet's
 * parallel arrays, reapplies the entries and reloads MenuScreen2's selection, and then the list is
 * rebuilt. The static initializer fills the labels and the number table before any instance
 * exists, because the field initializers read them.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileMenu implements CommandListener {
    private static String addCommandLabel;
    private static String deleteCommandLabel;
    private static String backCommandLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String listFormTitle;
    private static String emptyListMessage;
    private static String addFormTitle;
    private static String nameLabel;
    private static String hostLabel;
    private static String portLabel;
    private static String recordStoreName;
    private static String numberString;
    private static int[] numbers;
    private static ProfileMenu instance;

    /**
     * These initializers run at construction, after the static block has filled numbers and the
     * labels; the constructor is private and only getInstance calls it.
     */
    private final Command addCommand = new Command(addCommandLabel, numbers[1], numbers[1]);
    private final Command deleteCommand = new Command(deleteCommandLabel, numbers[1], numbers[2]);
    private final Command backCommand = new Command(backCommandLabel, numbers[3], numbers[3]);
    private final Command saveCommand = new Command(saveCommandLabel, numbers[4], numbers[1]);
    private final Command cancelCommand = new Command(cancelCommandLabel, numbers[3], numbers[2]);

    /**
     * Remembers the highlighted entry across rebuilds of the list form; it starts at numbers[0].
     */
    private int selectedIndex = numbers[0];
    private Form listForm;
    private Form addForm;
    private ChoiceGroup entryChoice;
    private TextField nameField;
    private TextField hostField;
    private TextField portField;

    static {
        // initStrings comes first because initNumbers unpacks numberString.
        initStrings();
        initNumbers();
    }

    private ProfileMenu() {
    }

    public static ProfileMenu getInstance() {
        // The menu is created once and the same instance is returned on later calls.
        if (instance == null) {
            instance = new ProfileMenu();
        }
        return instance;
    }

    public void show() {
        // Entries are reloaded before the form is built, so the list shows the stored state.
        SavedEntries.loadEntries();
        showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Events are routed by the form that raised them; both forms are replaced by new objects
        // on each rebuild, so only the current listForm and addForm match.
        if (displayable == listForm) {
            handleListCommand(command);
            return;
        }
        if (displayable == addForm) {
            handleAddCommand(command);
        }
    }

    private void showListForm() {
        listForm = new Form(listFormTitle);
        // Cleared so that handleListCommand does not read a choice group left over from an earlier
        // list when the list is now empty.
        entryChoice = null;
        // With no entries, a message replaces the choice group and no delete command is offered.
        if (SavedEntries.entries.size() == 0) {
            listForm.append(new StringItem(null, emptyListMessage));
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            return;
        }
        String[] names = new String[SavedEntries.entries.size()];
        for (int i = numbers[5]; i < SavedEntries.entries.size(); i ++) {
            // Each entry is a String[] whose element numbers[5] supplies the name that is shown.
            names[i] = ((String[]) SavedEntries.entries.elementAt(i))[numbers[5]];
        }
        entryChoice = new ChoiceGroup(null, numbers[1], names, null);
        // Resets a stale index, such as 5 after the list shrank to 3 entries, to numbers[5].
        if (selectedIndex < 0 || selectedIndex >= names.length) {
            selectedIndex = numbers[5];
        }
        entryChoice.setSelectedIndex(selectedIndex, numbers[1] != 0);
        listForm.append(entryChoice);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }

    private void showAddForm() {
        // The form is built fresh every time, so earlier input is discarded and the fields start
        // empty.
        addForm = new Form(addFormTitle);
        nameField = new TextField(nameLabel, "", numbers[6], numbers[5]);
        addForm.append(nameField);
        hostField = new TextField(hostLabel, "", numbers[7], numbers[5]);
        addForm.append(hostField);
        portField = new TextField(portLabel, "", numbers[8], numbers[2]);
        addForm.append(portField);
        addForm.addCommand(saveCommand);
        addForm.addCommand(cancelCommand);
        addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }

    private void handleListCommand(Command command) {
        // The selection is captured before the command is handled, so back and add keep the
        // highlighted entry for the next rebuild; with no choice group it resets to numbers[0].
        selectedIndex = entryChoice != null && SavedEntries.entries.size() > 0
                ? entryChoice.getSelectedIndex() : numbers[0];
        if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            return;
        }
        if (command == addCommand) {
            showAddForm();
            return;
        }
        // Processing continues only for delete, and only with an index inside the current entry
        // list.
        if (command != deleteCommand || selectedIndex < 0 || selectedIndex >= SavedEntries.entries.size()) {
            return;
        }
        SavedEntries.removeAt(selectedIndex);
        // Keeps the index inside the shorter list by taking the smaller of the old index and the
        // new size minus numbers[1].
        selectedIndex = Math.min(selectedIndex, SavedEntries.entries.size() - numbers[1]);
        // loadRecords runs before showListForm so that GameMidlet's arrays and the menu selection
        // match the changed entries.
        loadRecords();
        showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void handleAddCommand(Command command) {
        if (command == saveCommand) {
            // Input is trimmed, so a field holding only spaces counts as empty.
            String name = nameField.getString().trim();
            String host = hostField.getString().trim();
            String port = portField.getString().trim();
            // All three fields must be non-empty to store an entry; a blank port, for example,
            // skips saving.
            if (name.length() != 0 && host.length() != 0 && port.length() != 0) {
                SavedEntries.add(name, host, port);
                loadRecords();
                showListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
        }
        // Cancel, or a save with a blank field, returns to the existing list form without changes.
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void loadRecords() {
        try {
            // Record layout is one count byte masked by numbers[9], then per entry a UTF name, a
            // UTF url, a short, a byte and an int, read in that order; whatever writes the record
            // must use the same order.
            byte[] data = RMS.readRecord(recordStoreName);
            if (data != null && data.length > 0) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                int count = stream.readByte() & numbers[9];
                // The six parallel arrays are replaced before reading. If a read fails partway,
                // they stay allocated with later slots unfilled, and the catch skips applyEntries
                // and loadSelection.
                GameMidlet.names = new String[count];
                GameMidlet.urls = new String[count];
                GameMidlet.scores = new short[count];
                GameMidlet.levels = new byte[count];
                GameMidlet.times = new int[count];
                GameMidlet.extra = new byte[count];
                for (int i = numbers[5]; i < count; i ++) {
                    GameMidlet.names[i] = stream.readUTF();
                    GameMidlet.urls[i] = stream.readUTF();
                    GameMidlet.scores[i] = stream.readShort();
                    GameMidlet.levels[i] = stream.readByte();
                    GameMidlet.times[i] = stream.readInt();
                    // extra is not read from the record; every slot gets numbers[5].
                    GameMidlet.extra[i] = (byte) numbers[5];
                }
                stream.close();
            }
            // This also runs when the store returned no data, in which case GameMidlet's arrays
            // are left as they were.
            SavedEntries.applyEntries();
            MenuScreen2.loadSelection();
        } catch (Exception ex) {
        }
    }

    // Each int is packed into four consecutive chars.
    private static void initNumbers() {
        // Uses the same packing as OptionsForm: a 9-char table yields 2 ints and its last char is
        // ignored, and the first char of each group is the most significant.
        String table = numberString;
        int count = table.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i ++) {
            numbers[i] = table.charAt(i * 4) << 24
                    | table.charAt(i * 4 + 1) << 16
                    | table.charAt(i * 4 + 2) << 8
                    | table.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        byte[] addCommandData = {};
        byte[] deleteCommandData = {};
        byte[] backCommandData = {};
        byte[] saveCommandData = {};
        byte[] cancelCommandData = {};
        byte[] listFormTitleData = {};
        byte[] emptyListMessageData = {};
        byte[] addFormTitleData = {};
        byte[] nameLabelData = {};
        byte[] hostLabelData = {};
        byte[] portLabelData = {};
        byte[] recordStoreNameData = {};
        byte[] numberStringData = {};
        // Each label is decoded in turn; numberString must be ready because the static block calls
        // initNumbers next.
        addCommandLabel = decodeString(addCommandData);
        deleteCommandLabel = decodeString(deleteCommandData);
        backCommandLabel = decodeString(backCommandData);
        saveCommandLabel = decodeString(saveCommandData);
        cancelCommandLabel = decodeString(cancelCommandData);
        listFormTitle = decodeString(listFormTitleData);
        emptyListMessage = decodeString(emptyListMessageData);
        addFormTitle = decodeString(addFormTitleData);
        nameLabel = decodeString(nameLabelData);
        hostLabel = decodeString(hostLabelData);
        portLabel = decodeString(portLabelData);
        recordStoreName = decodeString(recordStoreNameData);
        numberString = decodeString(numberStringData);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] obf) {
        int len = obf.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        // Uses the same transform as OptionsForm: each byte is XORed with (i*13)&0xFF and with key
        // byte (i*7+3)&0xF, key byte i&0xF is subtracted, and the result is kept modulo 256.
        for (int i = 0; i < len; i ++) {
            int v = obf[i] & 0xFF;
            decoded[i] = (byte) ((v ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i ++) {
            // checksum = checksum*31 + byte, modulo 65536, so the bytes 2 then 3 give 2, then
            // 2*31+3 = 65.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        int expected = (obf[len] & 0xFF) << 8 | obf[len + 1] & 0xFF;
        if (checksum != expected) {
            // A checksum mismatch or an encoding failure gives an empty label instead of an
            // exception.
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
