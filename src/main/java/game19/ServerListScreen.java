/*
 * Manages a list of saved entries made of a name, a host and a port, through two forms that share
 * this object as their command listener. show reloads EntryStore and rebuilds the list form. From
 * the list, the new command opens an edit form, back returns to GameCanvas2.instance, and the
 * command held in selectCommand removes the chosen entry. After a save or a removal, loadEntries
 * reads a record from RMS into parallel arrays on GameMidlet, merges entries and reloads the
 * level, and then the list is rebuilt with selectedIndex kept across rebuilds.
 */
package game19;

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

public final class ServerListScreen implements CommandListener {
    private static ServerListScreen instance;
    private static String newLabel;
    private static String hostLabel;
    private static String selectLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;

    private static int opaqueCheck;
    private static String listTitle;
    private static String emptyMessage;
    private Form listForm;
    private ChoiceGroup entryChoice;
    private final Command newCommand;
    private final Command selectCommand;
    private final Command backCommand;
    /**
     * The static initializer has already filled intConstants before any instance exists. The same
     * value is reused as the fallback index when no choice group exists.
     */
    private int selectedIndex = intConstants[0];
    private static String editFormTitle;
    private static String nameLabel;
    private static String portLabel;
    private static String storeKey;

    private TextField nameField;
    private TextField hostField;
    private TextField portField;
    private Form editForm;
    private final Command saveCommand;
    private final Command cancelCommand;
    private static String constantsData;
    private static int[] intConstants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * The commands are created once and reused on every rebuilt form, which keeps the identity
     * comparisons in the handlers valid.
     */
    private ServerListScreen() {
        this.newCommand = new Command(newLabel, intConstants[1], intConstants[1]);
        this.selectCommand = new Command(selectLabel, intConstants[1], intConstants[2]);
        this.backCommand = new Command(backLabel, intConstants[3], intConstants[3]);
        this.saveCommand = new Command(saveLabel, intConstants[4], intConstants[1]);
        this.cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[2]);
    }

    @Override
    public void commandAction(Command cmd, Displayable screen) {
        int cf = opaqueCheck;
        // Dispatch is by the identity of the source form. Both forms are recreated on each show,
        // so a command arriving from a replaced form matches neither and is ignored.
        if (screen == this.listForm) {
            this.handleListCommand(cmd);
        } else if (screen == this.editForm) {
            this.handleEditCommand(cmd);
        }
    }

    // Decodes an obfuscated string and verifies its trailing 16-bit checksum.
    private static String decodeString(byte[] input) {
        int length = input.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyTable = {};
        for (int i = 0; i < length; ++i) {
            int byte1 = input[i] & 0xFF;
            int idx = (i * 7 + 3) & 0xF;
            int byte2 = keyTable[idx] & 0xFF;
            decoded[i] = (byte) ((byte1 ^ (i * 13 & 0xFF) ^ byte2) - (keyTable[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private void showEditForm() {
        int cf = opaqueCheck;
        this.editForm = new Form(editFormTitle);
        // The fields start empty on each open. Sizes and input constraints come from intConstants:
        // name and host share the intConstants[5] constraint, while port uses intConstants[2].
        this.nameField = new TextField(nameLabel, "", intConstants[6], intConstants[5]);
        this.editForm.append(this.nameField);
        this.hostField = new TextField(hostLabel, "", intConstants[7], intConstants[5]);
        this.editForm.append(this.hostField);
        this.portField = new TextField(portLabel, "", intConstants[8], intConstants[2]);
        this.editForm.append(this.portField);
        this.editForm.addCommand(this.saveCommand);
        this.editForm.addCommand(this.cancelCommand);
        this.editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
    }

    private void showListForm() {
        final int cf = opaqueCheck;
        this.listForm = new Form(listTitle);
        // The choice group is reset to null so that handleListCommand can tell when the list has
        // no choice group to read.
        this.entryChoice = null;
        // The empty-list form gets no select command, so a removal cannot be triggered when there
        // are no entries.
        if (EntryStore.entries.size() == 0) {
            this.listForm.append(new StringItem(null, emptyMessage));
            this.listForm.addCommand(this.newCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
            return;
        }
        String[] entries = new String[EntryStore.entries.size()];
        for (int i = intConstants[5]; i < EntryStore.entries.size(); ++i) {
            String[] entry = (String[]) EntryStore.entries.elementAt(i);
            // The visible label is element intConstants[5] of each stored String[].
            entries[i] = entry[intConstants[5]];
        }
        this.entryChoice = new ChoiceGroup(null, intConstants[1], entries, null);
        // A stale index is reset, so selectedIndex 5 with three entries falls back to
        // intConstants[5] before it is applied.
        if (this.selectedIndex < 0 || this.selectedIndex >= entries.length) {
            this.selectedIndex = intConstants[5];
        }
        this.entryChoice.setSelectedIndex(this.selectedIndex, intConstants[1] != 0);
        this.listForm.append(this.entryChoice);
        this.listForm.addCommand(this.newCommand);
        this.listForm.addCommand(this.selectCommand);
        this.listForm.addCommand(this.backCommand);
        this.listForm.setCommandListener(this);
    }

    private static void initStrings() {
        int cf = opaqueCheck;
        newLabel = decodeString(new byte[]{});
        selectLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyMessage = decodeString(new byte[]{});
        editFormTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        hostLabel = decodeString(new byte[]{});
        portLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    public static ServerListScreen getInstance() {
        if (ServerListScreen.instance == null) {
            ServerListScreen.instance = new ServerListScreen();
        }
        return ServerListScreen.instance;
    }

    public void show() {
        int cf = opaqueCheck;
        // EntryStore.loadEntries is the static store loader, separate from this class's private
        // loadEntries that reads the RMS record.
        EntryStore.loadEntries();
        this.showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    private void loadEntries() {
        int cf = opaqueCheck;
        try {
            byte[] data = RMS.readRecord(storeKey);
            // The GameMidlet arrays are replaced only when the record has data; otherwise the old
            // arrays stay, but mergeEntries and loadLevel still run.
            if (data != null && data.length > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // The count comes from the first byte masked with intConstants[9], and all six
                // parallel arrays are sized to it.
                int count = in.readByte() & intConstants[9];
                GameMidlet.recordNames = new String[count];
                GameMidlet.recordValues = new String[count];
                GameMidlet.recordShorts = new short[count];
                GameMidlet.recordBytes = new byte[count];
                GameMidlet.recordInts = new int[count];
                GameMidlet.recordFlags = new byte[count];
                // Each record is read in the order name UTF, value UTF, short, byte, int. The flag
                // is not read from the record; it is set to intConstants[5].
                for (int i = intConstants[5]; i < count; ++i) {
                    GameMidlet.recordNames[i] = in.readUTF();
                    GameMidlet.recordValues[i] = in.readUTF();
                    GameMidlet.recordShorts[i] = in.readShort();
                    GameMidlet.recordBytes[i] = in.readByte();
                    GameMidlet.recordInts[i] = in.readInt();
                    GameMidlet.recordFlags[i] = (byte) intConstants[5];
                }
                in.close();
            }
            EntryStore.mergeEntries();
            LevelMenu.loadLevel();
        } catch (Exception e) {
            return;
        }
    }

    // Unpacks the integer constants, four chars per value.
    private static void initConstants() {
        int cf = opaqueCheck;
        String data = ServerListScreen.constantsData;
        int count = data.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            int off = i * 4;
            intConstants[i] = (data.charAt(off) << 24)
                    | (data.charAt(off + 1) << 16)
                    | (data.charAt(off + 2) << 8)
                    | data.charAt(off + 3);
        }
    }

    private void handleListCommand(Command cmd) {
        int cf = opaqueCheck;
        // The index is captured before any branch, so it is also kept on the back and new paths.
        // It falls back to intConstants[0] when no choice group is shown.
        this.selectedIndex = (this.entryChoice == null || EntryStore.entries.size() <= 0 ? intConstants[0]
                : this.entryChoice.getSelectedIndex());
        if (cmd == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
            return;
        }
        if (cmd == this.newCommand) {
            this.showEditForm();
            return;
        }
        // The bounds check keeps removeEntry from receiving an index that no longer matches the
        // store.
        if (cmd == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < EntryStore.entries.size()) {
            EntryStore.removeEntry(this.selectedIndex);
            // After removal, the index is capped using the reduced entry count, so the rebuilt
            // list does not start past its end.
            this.selectedIndex = Math.min(this.selectedIndex, EntryStore.entries.size() - intConstants[1]);
            this.loadEntries();
            this.showListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private void handleEditCommand(Command cmd) {
        int cf = opaqueCheck;
        if (cmd == this.saveCommand) {
            // The values are trimmed, and any blank field returns to the list without saving or
            // feedback.
            String name = this.nameField.getString().trim();
            String host = this.hostField.getString().trim();
            String port = this.portField.getString().trim();
            if (name.length() == 0 || host.length() == 0 || port.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
                return;
            }
            EntryStore.addEntry(name, host, port);
            // After adding, the record is reloaded and the list rebuilt so the new entry appears
            // when the list is shown.
            this.loadEntries();
            this.showListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        // Cancel and any other command return to the existing list form unchanged.
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
}
