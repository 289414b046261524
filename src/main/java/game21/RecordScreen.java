/*
 * Manages a list of stored entries on one form and a second form that adds an entry from three
 * text fields. A single listener routes commands by checking which form raised them. show loads
 * EntryStore, rebuilds the list form and displays it. On the list form, select removes the
 * highlighted entry and add opens the entry form, whose save adds to EntryStore. After a removal
 * or a save, loadRecords reads a record-store blob into GameMidlet's parallel arrays and has
 * EntryStore merge and MenuScreen2 restore. The list form is then rebuilt, with selectedIndex
 * carrying the highlighted position across rebuilds.
 */
package game21;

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

public final class RecordScreen implements CommandListener {
    private static String addCommandLabel;
    private static String selectCommandLabel;
    private static String backCommandLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String listFormTitle;
    private static String emptyListText;
    private static String addFormTitle;
    private static String nameFieldLabel;
    private static String valueFieldLabel;
    private static String urlFieldLabel;
    private static String recordStoreName;
    private static String numberTableSource;
    private static int opaqueGuard;
    private static int[] numberTable;

    static {
        // initStrings must run before initNumbers, which packs numberTableSource into the table
        // that the instance fields below read.
        initStrings();
        initNumbers();
    }

    /**
     * Commands are built per instance from decoded labels and table values, and dispatch compares
     * against these exact objects by identity.
     */
    private final Command addCommand = new Command(addCommandLabel, numberTable[1], numberTable[1]);
    private final Command selectCommand = new Command(selectCommandLabel, numberTable[1], numberTable[2]);
    private final Command backCommand = new Command(backCommandLabel, numberTable[3], numberTable[3]);
    private final Command saveCommand = new Command(saveCommandLabel, numberTable[4], numberTable[1]);
    private final Command cancelCommand = new Command(cancelCommandLabel, numberTable[3], numberTable[2]);
    private Form listForm;
    private ChoiceGroup listGroup;
    private TextField nameField;
    private TextField valueField;
    private TextField urlField;
    private Form addForm;
    private static RecordScreen instance;
    /**
     * Highlighted list position kept across rebuilds; buildListForm clamps it when it falls
     * outside the current list.
     */
    private int selectedIndex = numberTable[0];

    private RecordScreen() {
    }

    public static RecordScreen getInstance() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        if (instance == null)
            instance = new RecordScreen();
        return instance;
    }

    /**
     * EntryStore.load runs first so buildListForm sees current entries.
     */
    public void show() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        EntryStore.load();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    /**
     * Creates a new form on each call and replaces listForm, so commandAction's identity check
     * matches only the newest list form.
     */
    private void buildListForm() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        listForm = new Form(listFormTitle);
        // A null group marks the empty case, which handleListCommand checks before reading a
        // selection.
        listGroup = null;
        // An empty list offers only add and back, so select can never act on an empty list.
        if (EntryStore.entries.size() == 0) {
            listForm.append(new StringItem(null, emptyListText));
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            return;
        }
        // Each entry is a String array, and the element at a table-given index supplies its shown
        // name.
        String[] entryNames = new String[EntryStore.entries.size()];
        for (int i = numberTable[5]; i < EntryStore.entries.size(); i++)
            entryNames[i] = ((String[]) EntryStore.entries.elementAt(i))[numberTable[5]];

        listGroup = new ChoiceGroup(null, numberTable[1], entryNames, null);
        // An index left negative or past the end, for example 4 with only 3 entries, is replaced
        // by a table default before use.
        if (selectedIndex < 0 || selectedIndex >= entryNames.length)
            selectedIndex = numberTable[5];
        listGroup.setSelectedIndex(selectedIndex, numberTable[1] != 0);
        listForm.append(listGroup);
        listForm.addCommand(addCommand);
        listForm.addCommand(selectCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }

    private void showAddForm() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        // Fields are recreated each time, so text from a cancelled add does not carry over to the
        // next one.
        addForm = new Form(addFormTitle);
        nameField = new TextField(nameFieldLabel, "", numberTable[6], numberTable[5]);
        valueField = new TextField(valueFieldLabel, "", numberTable[7], numberTable[5]);
        urlField = new TextField(urlFieldLabel, "", numberTable[8], numberTable[2]);
        addForm.append(nameField);
        addForm.append(valueField);
        addForm.append(urlField);
        addForm.addCommand(saveCommand);
        addForm.addCommand(cancelCommand);
        addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        // Commands from any other displayable, such as a list form already replaced by a rebuild,
        // fall through both checks and are ignored.
        if (displayable == listForm) {
            handleListCommand(command);
            return;
        }
        if (displayable == addForm)
            handleAddCommand(command);

    }

    private void handleListCommand(Command command) {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        // The highlighted position is captured before any branch, so back and add also preserve it
        // for the next rebuild.
        selectedIndex = listGroup == null || EntryStore.entries.size() <= 0 ? numberTable[0] : listGroup.getSelectedIndex();
        if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            return;
        }
        if (command == addCommand) {
            showAddForm();
            return;
        }
        // The bounds check against the current entry count guards the removal.
        if (command == selectCommand && selectedIndex >= 0 && selectedIndex < EntryStore.entries.size()) {
            EntryStore.removeEntry(selectedIndex);
            // The cap is taken against the reduced entry count, and buildListForm's clamp handles
            // any value still outside the list.
            selectedIndex = Math.min(selectedIndex, EntryStore.entries.size() - numberTable[1]);
            // Records are reloaded and merged before the rebuild so the new list reflects the
            // refreshed store.
            loadRecords();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    /**
     * Save needs all three trimmed fields non-empty and otherwise returns to the list without
     * storing anything. Any other command, cancel included, just goes back.
     */
    private void handleAddCommand(Command command) {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        if (command == saveCommand) {
            String name = nameField.getString().trim();
            String value = valueField.getString().trim();
            String url = urlField.getString().trim();
            if (name.length() == 0 || value.length() == 0 || url.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
            // Only a complete entry reaches the store, after which the same reload-and-rebuild
            // sequence as removal runs.
            EntryStore.addEntry(name, value, url);
            loadRecords();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    /**
     * Reads a count byte masked by a table value, then for each record two UTF strings, a short, a
     * byte and an int, in that exact order. The arrays are replaced only when the store returns
     * non-empty data.
     */
    private void loadRecords() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        try {
            byte[] data;
            if ((data = RMS.read(recordStoreName)) != null && data.length > 0) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                int count = stream.readByte() & numberTable[9];
                // All six arrays are reallocated at the same length so they stay index-aligned.
                GameMidlet.names = new String[count];
                GameMidlet.values = new String[count];
                GameMidlet.kinds = new short[count];
                GameMidlet.flags = new byte[count];
                GameMidlet.counts = new int[count];
                GameMidlet.rawData = new byte[count];
                for (int i = numberTable[5]; i < count; i++) {
                    GameMidlet.names[i] = stream.readUTF();
                    GameMidlet.values[i] = stream.readUTF();
                    GameMidlet.kinds[i] = stream.readShort();
                    GameMidlet.flags[i] = stream.readByte();
                    GameMidlet.counts[i] = stream.readInt();
                    // rawData is not read from the stream; each slot is set to a table value.
                    GameMidlet.rawData[i] = (byte) numberTable[5];
                }
                stream.close();
            }
            // Merge and restore run whether or not any record was read. Any exception is
            // swallowed, so a read that fails mid-loop leaves the arrays already replaced but only
            // partly filled.
            EntryStore.mergeEntries();
            MenuScreen2.restoreLevel();
        } catch (Exception ignored) {
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        addCommandLabel = decodeString(new byte[]{});
        selectCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        valueFieldLabel = decodeString(new byte[]{});
        urlFieldLabel = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        int m = data.length - 2;
        byte[] decoded = new byte[m];
        byte[] key = {};
        for (int i = 0; i < m; i++)
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);

        int hash = 0;
        for (int i = 0; i < m; i++)
            hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;

        int checksum = (data[m] & 0xFF) << 8 | data[m + 1] & 0xFF;
        if (hash != checksum)
            return "";
        try {
            return new String(decoded, 0, m, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int of the number table.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard)
            opaqueGuard = opaqueGuard;
        String raw = numberTableSource;
        int count = raw.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++)
            numberTable[i] = raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3);

    }
}
