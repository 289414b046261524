/*
 * Manages a list of saved entries in RecordStore3.records, where each entry is a String[] whose
 * element numbers[5] is its label, plus a form for adding an entry from name, host and port. show
 * reloads RecordStore3, rebuilds the list form and displays it, and commandAction routes each
 * command by which current form raised it. On the list form, back returns to MainCanvas2.instance,
 * add opens a new add form, and select removes the highlighted entry. After an add or a removal,
 * loadRecords reads the stored record under recordsKey into GameMidlet's parallel arrays. It then
 * calls RecordStore3.applyRecords and GameMenuScreen.restoreSelection, and the list is rebuilt.
 * The static block must decode the strings before unpacking the pool, and both precede the Command
 * field initializers.
 */
package game16;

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

/**
 * A single shared listener serves both forms; listForm, addForm and choices are replaced with new
 * objects on each rebuild, so their references change over time.
 */
public final class RecordListScreen implements CommandListener {
    private static String portLabel;
    private static String addFormTitle;
    private TextField nameField;
    private final Command addCommand = new Command(addCommandLabel,
            numbers[1], numbers[1]);
    private static RecordListScreen instance;
    private static String selectCommandLabel;
    private static String backCommandLabel;
    private static String nameLabel;
    private static int opaqueFlag;
    private static String emptyListText;
    private static String hostLabel;
    private final Command selectCommand = new Command(selectCommandLabel,
            numbers[1], numbers[2]);
    private Form listForm;
    private static String cancelCommandLabel;
    private final Command cancelCommand = new Command(cancelCommandLabel,
            numbers[3], numbers[2]);
    private static String listFormTitle;
    private static String numbersSource;
    private Form addForm;
    /**
     * This index is kept across rebuilds so the same row stays highlighted after the list form is
     * recreated.
     */
    private int selectedIndex = numbers[0];
    private static int[] numbers;
    private final Command saveCommand = new Command(saveCommandLabel,
            numbers[4], numbers[1]);
    private static String addCommandLabel;
    private static String recordsKey;
    private static String saveCommandLabel;
    private ChoiceGroup choices;
    private TextField portField;
    private TextField hostField;
    private final Command backCommand = new Command(backCommandLabel,
            numbers[3], numbers[3]);

    private RecordListScreen() {
    }

    @Override
    public void commandAction(final Command cmd, final Displayable disp) {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        // Matching is by identity against the current forms, so a command from an older, replaced
        // form matches neither and is ignored.
        if (disp == listForm) {
            this.handleListCommand(cmd);
            return;
        }
        if (disp == addForm) {
            this.handleAddCommand(cmd);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] enc) {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        final int len = enc.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[] {};
        for (int i = 0; i < len; ++i) {
            final int a = enc[i] & 0xff;
            final int b = i * 13 & 0xff;
            final int c = key[i * 7 + 3 & 0xf] & 0xff;
            final int d = key[i & 0xf] & 0xff;
            raw[i] = (byte) (((a ^ b) ^ c) - d & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (raw[i] & 0xff)) & 0xffff;
        }
        final int stored = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    private void showAddForm() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        // A new form is built on each call, so the three fields always start empty.
        this.addForm = new Form(addFormTitle);
        // The TextField arguments are the label, the initial text, the maximum size from
        // numbers[6], and the constraints from numbers[5].
        this.nameField = new TextField(nameLabel, "", numbers[6], numbers[5]);
        this.addForm.append(this.nameField);
        this.hostField = new TextField(hostLabel, "", numbers[7], numbers[5]);
        this.addForm.append(this.hostField);
        this.portField = new TextField(portLabel, "", numbers[8], numbers[2]);
        this.addForm.append(this.portField);
        this.addForm.addCommand(this.saveCommand);
        this.addForm.addCommand(this.cancelCommand);
        this.addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
    }

    private void buildListForm() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        this.listForm = new Form(listFormTitle);
        // choices is reset to null so that handleListCommand can tell an empty list apart and fall
        // back to numbers[0].
        this.choices = null;
        // With no entries, the form shows only a text item and omits the select command, since
        // there is nothing to pick.
        if (RecordStore3.records.size() == 0) {
            this.listForm.append(new StringItem(null, emptyListText));
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
            return;
        }
        final int n = RecordStore3.records.size();
        final String[] items = new String[n];
        for (int i = numbers[5]; i < RecordStore3.records.size(); ++i) {
            items[i] = ((String[]) RecordStore3.records.elementAt(i))[numbers[5]];
        }
        this.choices = new ChoiceGroup(null, numbers[1], items, null);
        // A stale index is clamped; for example, index 3 with 3 items resets to numbers[5].
        if (this.selectedIndex < 0 || this.selectedIndex >= items.length) {
            this.selectedIndex = numbers[5];
        }
        this.choices.setSelectedIndex(this.selectedIndex, numbers[1] != 0);
        this.listForm.append(this.choices);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.selectCommand);
        this.listForm.addCommand(this.backCommand);
        this.listForm.setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        RecordListScreen.addCommandLabel = decodeString(new byte[] {});
        RecordListScreen.selectCommandLabel = decodeString(new byte[] {});
        RecordListScreen.backCommandLabel = decodeString(new byte[] {});
        RecordListScreen.saveCommandLabel = decodeString(new byte[] {});
        RecordListScreen.cancelCommandLabel = decodeString(new byte[] {});
        RecordListScreen.listFormTitle = decodeString(new byte[] {});
        RecordListScreen.emptyListText = decodeString(new byte[] {});
        RecordListScreen.addFormTitle = decodeString(new byte[] {});
        RecordListScreen.nameLabel = decodeString(new byte[] {});
        RecordListScreen.hostLabel = decodeString(new byte[] {});
        RecordListScreen.portLabel = decodeString(new byte[] {});
        RecordListScreen.recordsKey = decodeString(new byte[] {});
        RecordListScreen.numbersSource = decodeString(new byte[] {});
    }

    public static RecordListScreen getInstance() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        if (RecordListScreen.instance == null) {
            RecordListScreen.instance = new RecordListScreen();
        }
        return RecordListScreen.instance;
    }

    public void show() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        // The store is reloaded before building so the list reflects what is currently stored.
        RecordStore3.loadRecords();
        this.buildListForm();
        Display.getDisplay(game16.GameMidlet.instance).setCurrent(this.listForm);
    }

    private void loadRecords() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        try {
            final byte[] bytes = RMS.readRecord(RecordListScreen.recordsKey);
            // If there is no record or it is empty, the GameMidlet arrays are left as they were,
            // but applyRecords and restoreSelection still run.
            if (bytes != null && bytes.length > 0) {
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
                // The entry count is the first byte ANDed with pool entry numbers[9].
                final int count = in.readByte() & numbers[9];
                GameMidlet.recordNames = new String[count];
                GameMidlet.recordHosts = new String[count];
                GameMidlet.recordPorts = new short[count];
                GameMidlet.recordFlags = new byte[count];
                GameMidlet.recordIds = new int[count];
                GameMidlet.recordStates = new byte[count];
                // Each entry is read in the order UTF name, UTF host, short port, byte flag, int
                // id, and this must match how the record was written; the state is not stored and
                // is set to numbers[5].
                for (int i = numbers[5]; i < count; ++i) {
                    GameMidlet.recordNames[i] = in.readUTF();
                    GameMidlet.recordHosts[i] = in.readUTF();
                    GameMidlet.recordPorts[i] = in.readShort();
                    GameMidlet.recordFlags[i] = in.readByte();
                    GameMidlet.recordIds[i] = in.readInt();
                    GameMidlet.recordStates[i] = (byte) numbers[5];
                }
                in.close();
            }
            RecordStore3.applyRecords();
            GameMenuScreen.restoreSelection();
        } catch (final Exception ex) {
        }
    }

    // Unpacks the number pool: every four chars form one big-endian int.
    private static void initNumbers() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        final String source = RecordListScreen.numbersSource;
        final int count = source.length() / 4;
        RecordListScreen.numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            RecordListScreen.numbers[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    private void handleListCommand(final Command cmd) {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        // The highlighted row is captured before any branch, so it is remembered even when the
        // user leaves via back or add.
        this.selectedIndex = ((this.choices != null) && (RecordStore3.records.size() > 0)) ? this.choices.getSelectedIndex() : numbers[0];
        if (cmd == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
            return;
        }
        if (cmd == this.addCommand) {
            this.showAddForm();
            return;
        }
        // The select command removes the highlighted entry, but only when the index is still
        // within the current list.
        if (cmd == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < RecordStore3.records.size()) {
            RecordStore3.removeRecord(this.selectedIndex);
            // This keeps the remembered index at most size minus numbers[1] after the list
            // shrinks; buildListForm clamps it further if it falls outside the list.
            this.selectedIndex = Math.min(this.selectedIndex, RecordStore3.records.size() - numbers[1]);
            this.loadRecords();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private void handleAddCommand(final Command cmd) {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        if (cmd == this.saveCommand) {
            // Trimming makes whitespace-only input count as empty, and any empty field returns to
            // the list without saving; the port is passed on as text with no numeric check here.
            final String name = this.nameField.getString().trim();
            final String host = this.hostField.getString().trim();
            final String port = this.portField.getString().trim();
            if (name.length() == 0 || host.length() == 0 || port.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
                return;
            }
            RecordStore3.addRecord(name, host, port);
            this.loadRecords();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        // Cancel, or any other command, returns to the list form built earlier without saving.
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    static {
        initStrings();
        initNumbers();
    }
}
