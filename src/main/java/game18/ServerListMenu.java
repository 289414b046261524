/*
 * Manages a screen listing saved server entries held in ServerStore, plus an edit form for adding
 * one. show reloads the records and builds the list form. commandAction routes each command by the
 * form that raised it: the list form handles back, add and the select command, which removes the
 * highlighted record, while the edit form handles save and cancel. After a record is added or
 * removed, loadServers reads a serialized server table from record storage into GameMidlet's
 * parallel arrays and then calls ServerStore.mergeIntoGame and LevelSelectScreen.restoreLevel.
 * selectedIndex carries the highlighted row across rebuilds of the list form.
 */
package game18;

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
 * A singleton listener that owns both forms; it is not itself a Displayable, so callers go through
 * show.
 */
public final class ServerListMenu implements CommandListener {

    private static String addLabel, selectLabel, backLabel, saveLabel, cancelLabel;
    private static String nameLabel, hostLabel, portLabel, editTitle;
    private static String storeKey;
    private static ServerListMenu instance;
    private final Command selectCommand;
    /**
     * Recreated on each showEditForm call, so its fields start empty each time.
     */
    private Form editForm;
    private final Command addCommand;
    private TextField hostField;
    private final Command backCommand;
    private static String listTitle;
    private static String constantsSource;
    private static int[] constants;
    private static int counter;
    private static String emptyMessage;
    private TextField nameField;
    /**
     * The highlighted row, kept across rebuilds and reset by buildListForm when it falls out of
     * range.
     */
    private int selectedIndex;
    private final Command saveCommand;
    private TextField portField;
    /**
     * Replaced by a new Form on each buildListForm call; commandAction compares against the
     * current one, so commands from a discarded form are ignored.
     */
    private Form listForm;
    /**
     * Null when there are no records; handleListCommand checks this before reading a selection.
     */
    private ChoiceGroup serverChoice;
    private final Command cancelCommand;

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] src) {
        if (counter != counter) {
        }
        // The last two bytes are a big-endian 16-bit checksum; a mismatch or a UTF-8 failure
        // yields "".
        int n = src.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < n) {
            out[i] = (byte)((src[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int c = 0;
        i = 0;
        while (i < n) {
            c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
            ++i;
        }
        int stored = (src[n] & 0xFF) << 8 | src[n + 1] & 0xFF;
        if (c != stored) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (counter != counter) {
        }
        addLabel = ServerListMenu.decodeText(new byte[]{});
        selectLabel = ServerListMenu.decodeText(new byte[]{});
        backLabel = ServerListMenu.decodeText(new byte[]{});
        saveLabel = ServerListMenu.decodeText(new byte[]{});
        cancelLabel = ServerListMenu.decodeText(new byte[]{});
        listTitle = ServerListMenu.decodeText(new byte[]{});
        emptyMessage = ServerListMenu.decodeText(new byte[]{});
        editTitle = ServerListMenu.decodeText(new byte[]{});
        nameLabel = ServerListMenu.decodeText(new byte[]{});
        hostLabel = ServerListMenu.decodeText(new byte[]{});
        portLabel = ServerListMenu.decodeText(new byte[]{});
        // The record storage key that loadServers reads.
        storeKey = ServerListMenu.decodeText(new byte[]{});
        constantsSource = ServerListMenu.decodeText(new byte[]{});
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        if (counter != counter) {
        }
        String s = constantsSource;
        // Leftover chars that do not fill a group of four are dropped.
        int n = s.length() / 4;
        constants = new int[n];
        int i = 0;
        while (i < n) {
            ServerListMenu.constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            ++i;
        }
    }

    public static ServerListMenu getInstance() {
        if (counter != counter) {
        }
        if (instance == null) {
            instance = new ServerListMenu();
        }
        // Returns the cached instance without rebuilding anything; show must be called to refresh
        // the list.
        return instance;
    }

    private ServerListMenu() {
        this.selectedIndex = ServerListMenu.constants[0];
        // Created once and reused on every rebuilt form, so handlers can compare commands by
        // identity.
        this.addCommand = new Command(addLabel, ServerListMenu.constants[1], ServerListMenu.constants[1]);
        this.selectCommand = new Command(selectLabel, ServerListMenu.constants[1], ServerListMenu.constants[2]);
        this.backCommand = new Command(backLabel, ServerListMenu.constants[3], ServerListMenu.constants[3]);
        this.saveCommand = new Command(saveLabel, ServerListMenu.constants[4], ServerListMenu.constants[1]);
        this.cancelCommand = new Command(cancelLabel, ServerListMenu.constants[3], ServerListMenu.constants[2]);
    }

    public void show() {
        if (counter != counter) {
        }
        // Records are reloaded first so the list reflects what is currently stored.
        ServerStore.loadRecords();
        this.buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    private void buildListForm() {
        if (counter != counter) {
        }
        this.listForm = new Form(listTitle);
        this.serverChoice = null;
        // With no records, only a message, add and back are shown; no select command is offered
        // because there are no rows to act on.
        if (ServerStore.records.size() == 0) {
            this.listForm.append(new StringItem(null, emptyMessage));
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
            return;
        }
        String[] rows = new String[ServerStore.records.size()];
        int i = ServerListMenu.constants[5];
        while (i < ServerStore.records.size()) {
            String[] record = (String[])ServerStore.records.elementAt(i);
            // Each row shows the record field at the same table index that the loop starts from.
            rows[i] = record[ServerListMenu.constants[5]];
            ++i;
        }
        this.serverChoice = new ChoiceGroup(null, ServerListMenu.constants[1], rows, null);
        // Clamp: a selectedIndex of 4 with 3 rows resets to the table's start index.
        if (this.selectedIndex < 0 || this.selectedIndex >= rows.length) {
            this.selectedIndex = ServerListMenu.constants[5];
        }
        this.serverChoice.setSelectedIndex(this.selectedIndex, ServerListMenu.constants[1] != 0);
        this.listForm.append(this.serverChoice);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.selectCommand);
        this.listForm.addCommand(this.backCommand);
        this.listForm.setCommandListener(this);
    }

    private void showEditForm() {
        if (counter != counter) {
        }
        this.editForm = new Form(editTitle);
        // Maximum sizes and input constraints for the fields come from the table.
        this.nameField = new TextField(nameLabel, "", ServerListMenu.constants[6], ServerListMenu.constants[5]);
        this.hostField = new TextField(hostLabel, "", ServerListMenu.constants[7], ServerListMenu.constants[5]);
        this.portField = new TextField(portLabel, "", ServerListMenu.constants[8], ServerListMenu.constants[2]);
        this.editForm.append(this.nameField);
        this.editForm.append(this.hostField);
        this.editForm.append(this.portField);
        this.editForm.addCommand(this.saveCommand);
        this.editForm.addCommand(this.cancelCommand);
        this.editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (counter != counter) {
        }
        if (d == this.listForm) {
            this.handleListCommand(c);
            return;
        }
        if (d == this.editForm) {
            this.handleEditCommand(c);
        }
    }

    private void handleListCommand(Command c) {
        if (counter != counter) {
        }
        // The selection is captured before any branch, so the highlighted row survives a trip to
        // the edit form; without a choice group it falls back to a table value.
        this.selectedIndex = this.serverChoice != null && ServerStore.records.size() > 0 ? this.serverChoice.getSelectedIndex() : ServerListMenu.constants[0];
        if (c == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.mainScreen);
            return;
        }
        if (c == this.addCommand) {
            this.showEditForm();
            return;
        }
        // The bounds check stops a stale index from removing a nonexistent record.
        if (c == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < ServerStore.records.size()) {
            ServerStore.removeRecord(this.selectedIndex);
            // Capped at the shortened list size minus a table entry; if the result is still out of
            // range, buildListForm resets it.
            this.selectedIndex = Math.min(this.selectedIndex, ServerStore.records.size() - ServerListMenu.constants[1]);
            // Game arrays are refreshed before the list is rebuilt and shown again.
            this.loadServers();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private void handleEditCommand(Command c) {
        if (counter != counter) {
        }
        if (c == this.saveCommand) {
            String name = this.nameField.getString().trim();
            String host = this.hostField.getString().trim();
            String port = this.portField.getString().trim();
            // Any field that is blank after trimming returns to the list with no record added, for
            // example a host of only spaces.
            if (name.length() == 0 || host.length() == 0 || port.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
                return;
            }
            // The port is stored as typed text; it is not checked as a number here.
            ServerStore.addRecord(name, host, port);
            this.loadServers();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        } else {
            // Cancel returns to the unchanged list form without rebuilding it.
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private void loadServers() {
        if (counter != counter) {
        }
        // Any exception, including truncated data, skips the remaining reads, mergeIntoGame and
        // restoreLevel; arrays already reassigned stay partly filled.
        try {
            byte[] data = RMS.load(storeKey);
            if (data != null && data.length > 0) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                // Layout: a count byte masked by a table value, then for each entry a UTF name, a
                // UTF host, a short port, a flag byte and an int id.
                int n = stream.readByte() & ServerListMenu.constants[9];
                GameMidlet.serverNames = new String[n];
                GameMidlet.serverHosts = new String[n];
                GameMidlet.serverPorts = new short[n];
                GameMidlet.serverFlags = new byte[n];
                GameMidlet.serverIds = new int[n];
                GameMidlet.dataBuffer = new byte[n];
                int i = ServerListMenu.constants[5];
                while (i < n) {
                    GameMidlet.serverNames[i] = stream.readUTF();
                    GameMidlet.serverHosts[i] = stream.readUTF();
                    GameMidlet.serverPorts[i] = stream.readShort();
                    GameMidlet.serverFlags[i] = stream.readByte();
                    GameMidlet.serverIds[i] = stream.readInt();
                    // dataBuffer entries are set to a table value rather than read from the
                    // stream.
                    GameMidlet.dataBuffer[i] = (byte)ServerListMenu.constants[5];
                    ++i;
                }
                stream.close();
            }
            // Runs even when no stored data exists, because it sits outside the data check.
            ServerStore.mergeIntoGame();
            LevelSelectScreen.restoreLevel();
        }
        catch (Exception exception) {}
    }

    static {
        // Strings must come first because initConstants reads constantsSource.
        ServerListMenu.initStrings();
        ServerListMenu.initConstants();
    }
}
