/*
 * Shows a list of stored entries and lets the user add or delete them, as a single shared screen.
 * show() loads records through RecordStore3, builds a form that labels each row with one field of
 * its record, and displays it. commandAction tells the list form from the add form by the
 * Displayable it receives. Deleting or saving changes the store, then reloads the entry table into
 * GameMidlet's parallel arrays, rebuilds the list and redisplays it. The static block must decode
 * the text constants before the packed number table can be unpacked, and that table must exist
 * before any instance is built.
 */
package game6;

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

public final class EntryListScreen implements CommandListener {

    /**
     * Packed source for nums, filled by initStrings and unpacked by initNumbers, so initStrings
     * must run first.
     */
    private static String numbers;

    /**
     * Constant table read by the instance initializers and methods below; it is filled at class
     * initialization, before any constructor runs.
     */
    private static int[] nums;
    
    private static String formTitle;
    private static String commandLabel;
    private static String backLabel;
    private static String commandLabel2;
    private static String commandLabel3;
    private static String title;
    private static String emptyStateLabel;

    // Add-entry dialog
    private static String nameLabel;
    private static String notesLabel;
    private static String questLabel;
    private static String saveLabel;

    /**
     * Key under which loadEntries reads the serialized entry table from RMS.
     */
    private static String recordKey;

    /**
     * These Command fields are compared by identity in onListCommand and onAddCommand, so each
     * must stay the one instance added to its form.
     */
    private final Command addCmd    = new Command(commandLabel, nums[1], nums[1]);
    private final Command deleteCmd = new Command(commandLabel2, nums[1], nums[2]);
    private final Command backCmd   = new Command(backLabel,    nums[3], nums[3]);
    private final Command saveCmd   = new Command(saveLabel,  nums[4], nums[1]);
    private final Command cancelCmd = new Command(commandLabel3, nums[3], nums[2]);

    private Form         listForm;
    private ChoiceGroup  entryChoice;
    /**
     * Kept across rebuilds so the list reopens on the same row; buildListForm pulls it back into
     * range when the list has shrunk.
     */
    private int          selectedIndex = nums[0];

    private Form         addForm;
    private TextField nameField;
    private TextField notesField;
    private TextField questField;

    private static EntryListScreen instance;

    /**
     * Creates the screen lazily on first use; later calls return the same object, which keeps its
     * selection and forms.
     */
    public static EntryListScreen getInstance() {
        if (instance == null) instance = new EntryListScreen();
        return instance;
    }

    private EntryListScreen() {}

    public void show() {
        // Records are reloaded on every show so the list reflects changes made elsewhere.
        RecordStore3.loadRecords();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void buildListForm() {
        listForm = new Form(title);
        // Cleared so that, in the empty branch, onListCommand sees no choice group and does not
        // read a stale selection.
        entryChoice = null;

        // With no records there is nothing to delete, so only the add and back commands are
        // offered.
        if (RecordStore3.records.size() == 0) {
            listForm.append(new StringItem(null, emptyStateLabel));
            listForm.addCommand(addCmd);
            listForm.addCommand(backCmd);
            listForm.setCommandListener(this);
            return;
        }

        String[] labels = new String[RecordStore3.records.size()];
        // Each row's label is one element of that record's string array, taken at the index given
        // by nums[5].
        for (int i = nums[5]; i < RecordStore3.records.size(); i++) {
            String[] rec = (String[]) RecordStore3.records.elementAt(i);
            labels[i] = rec[nums[5]];
        }
        entryChoice = new ChoiceGroup(null, nums[1], labels, null);

        // Guards against a remembered index that no longer fits, for example after entries were
        // removed elsewhere before show().
        if (selectedIndex < 0 || selectedIndex >= labels.length) selectedIndex = nums[5];
        entryChoice.setSelectedIndex(selectedIndex, nums[1] != 0);

        listForm.append(entryChoice);
        listForm.addCommand(addCmd);
        listForm.addCommand(deleteCmd);
        listForm.addCommand(backCmd);
        listForm.setCommandListener(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (zeroCheck != zeroCheck) { int z = zeroCheck; }
        if (d == listForm)     onListCommand(cmd);
        else if (d == addForm) onAddCommand(cmd);
    }

    /**
     * The selection is captured before dispatch so a delete acts on the row highlighted when the
     * command fired, and the row is remembered for the next rebuild.
     */
    private void onListCommand(Command cmd) {
        selectedIndex = (entryChoice != null && RecordStore3.records.size() > 0)
                        ? entryChoice.getSelectedIndex() : nums[0];

        if (cmd == backCmd) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);

        } else if (cmd == addCmd) {
            showAddForm();

        } else if (cmd == deleteCmd) {
            // The bounds check skips the delete when the index does not name a stored record.
            if (selectedIndex >= 0 && selectedIndex < RecordStore3.records.size()) {
                RecordStore3.removeRecord(selectedIndex);
                // Math.min against the reduced record count keeps the index near the deleted row;
                // if it is still out of range, buildListForm resets it.
                selectedIndex = Math.min(selectedIndex,
                                         RecordStore3.records.size() - nums[1]);
                loadEntries();
                buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            }
        }
    }

    /**
     * A new form and new fields are built on each call, so earlier input is never carried over.
     */
    private void showAddForm() {
        addForm = new Form(formTitle);
        addForm.append(nameField = new TextField(
                nameLabel, "", nums[6], nums[5]));
        addForm.append(notesField = new TextField(
                notesLabel, "", nums[7], nums[5]));
        addForm.append(questField = new TextField(
                questLabel, "", nums[8], nums[2]));
        addForm.addCommand(saveCmd);
        addForm.addCommand(cancelCmd);
        addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }

    private void onAddCommand(Command cmd) {
        if (cmd == saveCmd) {
            String name  = nameField.getString().trim();
            String notes = notesField.getString().trim();
            String quest = questField.getString().trim();
            // All three trimmed fields must be non-empty to save; otherwise the input is dropped
            // and the list is shown unchanged.
            if (name.length() != 0 && notes.length() != 0 && quest.length() != 0) {
                RecordStore3.addRecord(name, notes, quest);
                loadEntries();
                buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            } else {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            }
        } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    // Reloads the stored entry table into GameMidlet; read errors are ignored.
    private void loadEntries() {
        try {
            byte[] data = RMS.read(recordKey);
            if (data != null && data.length > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                int count = dis.readByte() & nums[9];
                GameMidlet.names = new String[count];
                GameMidlet.labels = new String[count];
                GameMidlet.levels = new short[count];
                GameMidlet.flags = new byte[count];
                GameMidlet.scores = new int[count];
                GameMidlet.data = new byte[count];
                for (int i = nums[5]; i < count; i++) {
                    GameMidlet.names[i] = dis.readUTF();
                    GameMidlet.labels[i] = dis.readUTF();
                    GameMidlet.levels[i] = dis.readShort();
                    GameMidlet.flags[i] = dis.readByte();
                    GameMidlet.scores[i] = dis.readInt();
                    GameMidlet.data[i] = (byte) nums[5];
                }
                dis.close();
            }
            RecordStore3.mergeTable();
            SaveSlotScreen.loadSavedSlot();
        } catch (Exception e) {
        }
    }

    static {
        initStrings();
        initNumbers();
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        String s = numbers;
        int count = s.length() / 4;
        nums = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            nums[i] = s.charAt(idx) << 24 |
                            s.charAt(idx + 1) << 16 |
                            s.charAt(idx + 2) << 8 |
                            s.charAt(idx + 3);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] dst = new byte[len];
        byte[] seed = {};

        for (int i = 0; i < len; i++) {
            int keyByte = seed[(i * 7 + 3) & 0xF] & 0xFF;
            int mask = (i * 13) & 0xFF;
            int cipherByte = data[i] & 0xFF;
            int afterXor = cipherByte ^ mask ^ keyByte;
            int seedByte = seed[i & 0xF] & 0xFF;
            int result = (afterXor - seedByte) & 0xFF;
            dst[i] = (byte) result;
        }

        // Rolling hash h = h*31 + byte, kept to 16 bits; for the bytes 65 and 66, h = 65*31 + 66 =
        // 2081. It is compared with the big-endian value in the two trailing bytes.
        int computed = 0;
        for (int j = 0; j < len; j++) {
            computed = computed * 31 + (dst[j] & 0xFF);
            computed &= 0xFFFF;
        }
        int embedded = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (computed != embedded) {
            return "";
        }

        try {
            return new String(dst, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	private static int zeroCheck = 0;

	private static void initStrings() {
		formTitle = decodeString(new byte[] {});
		commandLabel = decodeString(new byte[] {});
		commandLabel2 = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		commandLabel3 = decodeString(new byte[] {});
		title = decodeString(new byte[] {});
		emptyStateLabel = decodeString(new byte[] {});
		nameLabel = decodeString(new byte[] {});
		notesLabel = decodeString(new byte[] {});
		questLabel = decodeString(new byte[] {});
		saveLabel = decodeString(new byte[] {});
		recordKey = decodeString(new byte[] {});
		numbers = decodeString(new byte[] {});
	}
}
