/*
 * A list of server entries, each holding a name, address and port, is managed through ServerStore
 * using two forms. show loads the records and builds a list form. New opens a fresh edit form, and
 * Save adds a record when all three fields are non-empty. The list's Select command removes the
 * highlighted record. After a save or a removal, loadEntries reloads the route tables from RMS,
 * then the list form is rebuilt and shown. commandAction routes each event by which form raised
 * it. Both forms are rebuilt rather than reused, while selectedIndex carries the highlight across
 * rebuilds.
 */
package game8;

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
    private static int flag;
    private static int[] numTable;
    private static String storeKey;
    private static String intTableSource;
    private static String newLabel;
    private static String selectLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String emptyMessage;
    private static String editTitle;
    private static String nameLabel;
    private static String addressLabel;
    private static String portLabel;
    private static ServerListScreen instance;
    private Form listForm;
    private Form editForm;
    private ChoiceGroup entryChoice;
    private TextField nameField;
    private TextField addressField;
    private TextField portField;
    /**
     * This field initializer reads numTable, which is safe only because the static block fills
     * numTable before any instance exists.
     */
    private int selectedIndex = numTable[0];
    private final Command cmdNew;
    private final Command cmdSelect;
    private final Command cmdBack;
    private final Command cmdSave;
    private final Command cmdCancel;
    static {
        initStrings();
        initNumbers();
    }

    private ServerListScreen() {
        // The commands are built once and shared by every rebuilt form, because the handlers match
        // them by identity.
        cmdNew = new Command(newLabel, numTable[1], numTable[1]);
        cmdSelect = new Command(selectLabel, numTable[1], numTable[2]);
        cmdBack = new Command(backLabel, numTable[3], numTable[3]);
        cmdSave = new Command(saveLabel, numTable[4], numTable[1]);
        cmdCancel = new Command(cancelLabel, numTable[3], numTable[2]);
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        if (flag != flag) {
            int _f = flag;
        }
        // A form that has since been replaced matches neither field, so late events from it are
        // ignored.
        if (screen == listForm) {
            handleListCommand(command);
        } else if (screen == editForm) {
            handleEditCommand(command);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (flag != flag) {
            int _f = flag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255))
                    - (key[i & 15] & 255) & 255);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 255)) & 65535;
        }
        if (sum != ((data[len] & 255) << 8 | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void showEditForm() {
        if (flag != flag) {
            int _f = flag;
        }
        // A new form with empty fields is built on each call, so an earlier unsaved edit is
        // dropped.
        editForm = new Form(editTitle);
        nameField = new TextField(nameLabel, "", numTable[6], numTable[5]);
        editForm.append(nameField);
        addressField = new TextField(addressLabel, "", numTable[7], numTable[5]);
        editForm.append(addressField);
        portField = new TextField(portLabel, "", numTable[8], numTable[2]);
        editForm.append(portField);
        editForm.addCommand(cmdSave);
        editForm.addCommand(cmdCancel);
        editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }

    private void showListForm() {
        if (flag != flag) {
            int _f = flag;
        }
        // entryChoice is reset to null so that handleListCommand can tell when no choice group
        // exists.
        listForm = new Form(listTitle);
        entryChoice = null;
        // With no records the form gets only New and Back, because there is nothing to select.
        if (ServerStore.records.size() == 0) {
            listForm.append(new StringItem(null, emptyMessage));
            listForm.addCommand(cmdNew);
            listForm.addCommand(cmdBack);
            listForm.setCommandListener(this);
            return;
        }
        String[] names = new String[ServerStore.records.size()];
        for (int i = numTable[5]; i < ServerStore.records.size(); i++) {
            String[] record = (String[]) ServerStore.records.elementAt(i);
            // Each entry's label is element numTable[5] of its String[] record.
            names[i] = record[numTable[5]];
        }
        entryChoice = new ChoiceGroup(null, numTable[1], names, null);
        // A stale index, for example 3 when only 2 names remain, is reset to numTable[5] before it
        // is applied.
        if (selectedIndex < 0 || selectedIndex >= names.length) {
            selectedIndex = numTable[5];
        }
        entryChoice.setSelectedIndex(selectedIndex, numTable[1] != 0);
        listForm.append(entryChoice);
        listForm.addCommand(cmdNew);
        listForm.addCommand(cmdSelect);
        listForm.addCommand(cmdBack);
        listForm.setCommandListener(this);
    }

    private static void initStrings() {
        if (flag != flag) {
            int _f = flag;
        }
        newLabel = decodeText(new byte[]{});
        selectLabel = decodeText(new byte[]{});
        backLabel = decodeText(new byte[]{});
        saveLabel = decodeText(new byte[]{});
        cancelLabel = decodeText(new byte[]{});
        listTitle = decodeText(new byte[]{});
        emptyMessage = decodeText(new byte[]{});
        editTitle = decodeText(new byte[]{});
        nameLabel = decodeText(new byte[]{});
        addressLabel = decodeText(new byte[]{});
        portLabel = decodeText(new byte[]{});
        // storeKey names the RMS record that loadEntries reads.
        storeKey = decodeText(new byte[]{});
        intTableSource = decodeText(new byte[]{});
    }

    public static ServerListScreen getInstance() {
        if (flag != flag) {
            int _f = flag;
        }
        if (instance == null) {
            instance = new ServerListScreen();
        }
        return instance;
    }

    public void show() {
        if (flag != flag) {
            int _f = flag;
        }
        // Records are loaded before the form is built, because showListForm only reads
        // ServerStore.records.
        ServerStore.loadRecords();
        showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void loadEntries() {
        if (flag != flag) {
            int _f = flag;
        }
        try {
            byte[] data = RMS.readBytes(storeKey);
            if (data != null && data.length > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // readByte is signed, so the count is ANDed with numTable[9] before it sizes the
                // six route arrays.
                int count = in.readByte() & numTable[9];
                GameMidlet.routeNames = new String[count];
                GameMidlet.routeTargets = new String[count];
                GameMidlet.routeCosts = new short[count];
                GameMidlet.routeTypes = new byte[count];
                GameMidlet.routeIds = new int[count];
                GameMidlet.routeData = new byte[count];
                // Each entry is read in a fixed order: two UTF strings, a short, a byte and an
                // int; routeData is not read but set to numTable[5].
                for (int i = numTable[5]; i < count; i++) {
                    GameMidlet.routeNames[i] = in.readUTF();
                    GameMidlet.routeTargets[i] = in.readUTF();
                    GameMidlet.routeCosts[i] = in.readShort();
                    GameMidlet.routeTypes[i] = in.readByte();
                    GameMidlet.routeIds[i] = in.readInt();
                    GameMidlet.routeData[i] = (byte) numTable[5];
                }
                in.close();
            }
            // This runs even when the RMS record is missing or empty. An exception at any step,
            // such as truncated data, silently skips all the steps after it.
            ServerStore.mergeRecords();
            Profile2.load();
        } catch (Exception e) {
        }
    }

    // Unpacks four chars per int from the decoded source string.
    private static void initNumbers() {
        if (flag != flag) {
            int _f = flag;
        }
        String packed = intTableSource;
        numTable = new int[packed.length() / 4];
        for (int i = 0; i < numTable.length; i++) {
            numTable[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    private void handleListCommand(Command command) {
        if (flag != flag) {
            int _f = flag;
        }
        // The highlight is captured before any action so that it survives the rebuild; with no
        // choice group or no records it falls back to numTable[0].
        selectedIndex = (entryChoice == null || ServerStore.records.size() <= 0) ? numTable[0] : entryChoice.getSelectedIndex();
        if (command == cmdBack) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            return;
        }
        if (command == cmdNew) {
            showEditForm();
            return;
        }
        if (command == cmdSelect && selectedIndex >= 0 && selectedIndex < ServerStore.records.size()) {
            ServerStore.removeRecord(selectedIndex);
            // The index is pulled back toward the new end of the list, and showListForm clamps it
            // again if it is still out of range.
            selectedIndex = Math.min(selectedIndex, ServerStore.records.size() - numTable[1]);
            // The order matters: reload the data, rebuild the form, then display it.
            loadEntries();
            showListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    private void handleEditCommand(Command command) {
        if (flag != flag) {
            int _f = flag;
        }
        if (command == cmdSave) {
            String name = nameField.getString().trim();
            String address = addressField.getString().trim();
            String port = portField.getString().trim();
            // Fields are trimmed first, so a name of only spaces counts as empty, and the form
            // returns to the list without saving.
            if (name.length() == 0 || address.length() == 0 || port.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
            ServerStore.addRecord(name, address, port);
            loadEntries();
            showListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        // Cancel, or any other command, returns to the list form built before editing, with
        // nothing changed.
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
}
