/*
 * Keeps a stored list of named entries and lets the user browse, add, edit, delete and launch them
 * through two LCDUI forms. Each entry is a three-slot String array (name, code, server), and the
 * whole list is saved as one newline-joined value in RMS. refresh() reloads the list from storage
 * and shows the list form, and commandAction routes commands to the list or editor handler
 * depending on which form raised them. Saving an edit writes the list back and then calls refresh,
 * so the shown list is always rebuilt from what was just stored. Command labels, keys and all
 * small constants come from static tables built when the class loads.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ListEditor implements CommandListener {
    /**
     * Constants unpacked from intTableData; indexes, sizes and command settings throughout the
     * class are read from here.
     */
    private static int intTable[];
    private static ListEditor instance;
    private TextField nameField;
    private Form editorForm;
    private int selectedIndex;
    private Form listForm;
    private int editIndex;
    private ChoiceGroup serverChoice;
    private ChoiceGroup listChoice;
    private Displayable currentScreen;
    /**
     * Each element is a String[] whose name, code and server slots are addressed through intTable
     * indexes.
     */
    private ObjectList entries = new ObjectList();
    private TextField valueField;
    private final Command cmdAdd;
    private final Command cmdEdit;
    private final Command cmdDelete;
    private final Command cmdPlay;
    private final Command cmdBack;
    private final Command cmdSave;
    private final Command cmdCancel;
    private static int dummyFlag;
	private static String intTableData;

    private static String addLabel;
    private static String saveLabel;
    private static String editLabel;
    private static String valueLabel;
    private static String cancelLabel;
    private static String deleteLabel;
    private static String playLabel;
    private static String listTitle;
    private static String editTitle;
    private static String newTitle;
    private static String nameLabel;
    private static String serverLabel;
    private static String defaultValue;
    private static String backLabel;
    private static String nameKey;
    private static String valueKey;
    private static String storageKey;
    private static String separator;
    private static String serverKey;

    static {
        // initStrings must run first because it fills intTableData, which initIntTable then
        // unpacks.
        initStrings();
        initIntTable();
    }

    private ListEditor() {
        // selectedIndex and editIndex both start at the value in intTable[0]; showEditor treats a
        // negative editIndex as "new entry".
        selectedIndex = intTable[0];
        cmdAdd = new Command(addLabel, intTable[1], intTable[1]);
        cmdEdit = new Command(editLabel, intTable[1], intTable[2]);
        cmdDelete = new Command(deleteLabel, intTable[1], intTable[3]);
        cmdPlay = new Command(playLabel, intTable[1], intTable[4]);
        cmdBack = new Command(backLabel, intTable[3], intTable[5]);
        cmdSave = new Command(saveLabel, intTable[4], intTable[1]);
        cmdCancel = new Command(cancelLabel, intTable[3], intTable[2]);
        editIndex = intTable[0];
        return;
    }

    private void showList() {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        listForm = new Form(listTitle);
        // Cleared so that onListCommand can tell an empty list apart; with no entries only Add and
        // Back are offered.
        listChoice = null;
        if (entries.size() == 0) {
            listForm.addCommand(cmdAdd);
            listForm.addCommand(cmdBack);
            listForm.setCommandListener(this);
            currentScreen = listForm;
            selectedIndex = intTable[0];
        } else {
            String[] labels = new String[entries.size()];
            int i = intTable[6];
            while (i < entries.size()) {
                String entry[] = (String[])entries.elementAt(i);
                // Each label is a position number, the separator, the name, and the server in
                // square brackets.
                labels[i] = new StringBuffer().append(i + intTable[1]).append(separator).append(entry[intTable[6]]).append(" [").append(entry[intTable[2]]).append(']').toString();
                i += intTable[1];
            }

            listChoice = new ChoiceGroup(null, intTable[1], labels, null);
            // A stale index from before a delete or reload is clamped back to the first row
            // instead of failing in setSelectedIndex.
            if (selectedIndex < 0 || selectedIndex >= labels.length) {
                selectedIndex = intTable[6];
            }
            listChoice.setSelectedIndex(selectedIndex, intTable[1] != 0);
            listForm.append(listChoice);
            listForm.addCommand(cmdAdd);
            listForm.addCommand(cmdEdit);
            listForm.addCommand(cmdDelete);
            listForm.addCommand(cmdPlay);
            listForm.addCommand(cmdBack);
            listForm.setCommandListener(this);
            currentScreen = listForm;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte encoded[]) {
        int i;
        if (dummyFlag != dummyFlag) {
            i = dummyFlag;
        }
        // For example, if the decoded bytes are {1, 2}, the checksum is 0*31+1 = 1, then 1*31+2 =
        // 33, so the trailing pair must be 0x00, 0x21.
        int originalLength = encoded.length - 2;
        byte output[] = new byte[originalLength];
		int keyArray[] = {};
		i = 0;
        while (i < originalLength) {
            output[i] = (byte) (((encoded[i] & 0xff ^ i * 13 & 0xff ^ keyArray[i * 7 + 3 & 0xf] & 0xff) - (keyArray[i & 0xf] & 0xff)) & 0xff);
            i++;
        }
        int checksum = 0;
        for (int j = 0; j < originalLength; j++) {
            checksum = checksum * 31 + (output[j] & 0xff) & 0xffff;
        }

        // The two trailing bytes are read big-endian and compared with the 16-bit running hash of
        // the decoded bytes.
        if (checksum != ((encoded[originalLength] & 0xff) << 8 | encoded[originalLength + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(output, 0, originalLength, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    private void onEditorCommand(Command cmd) {
        int i;
        if (dummyFlag != dummyFlag) {
            i = dummyFlag;
        }
        // Any command other than Save, such as Cancel, returns to the list screen with nothing
        // changed.
        if (cmd != cmdSave) {
            Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
            return;
        }
        String name = nameField.getString().trim();
        String code = valueField.getString().trim();
        int serverIndex = serverChoice.getSelectedIndex();
        String server = null;
        // When there are no level names or the choice is out of range, the server slot gets
        // defaultValue.
        server = GameMidlet.levelNames != null && serverIndex >= 0 && serverIndex < GameMidlet.levelNames.length ? GameMidlet.levelNames[serverIndex] : defaultValue;
        // A blank name after trimming discards the edit silently.
        if (name.length() == 0) {
            Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
            return;
        }
        String entry[] = new String[intTable[3]];
        entry[intTable[6]] = name;
        entry[intTable[1]] = code;
        entry[intTable[2]] = server;
        // A negative editIndex, as set by the Add command, appends; otherwise the entry at that
        // position is replaced.
        if (editIndex < 0) {
            entries.addElement(entry);
        } else {
            entries.setElementAt(entry, editIndex);
        }
        saveList();
        refresh();
    }

    private static String[] split(String input, String delimiter) {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        ObjectList parts = new ObjectList();
        int start = intTable[6];
        int end;
        // Empty pieces between adjacent delimiters are kept, so an empty code field still takes
        // its own line and the entry count stays aligned.
        while ((end = input.indexOf(delimiter, start)) != intTable[0]) {
            parts.addElement(input.substring(start, end));
            start = end + delimiter.length();
        }
        // A trailing delimiter leaves start equal to the length, so no empty last piece is added;
        // this matches saveList ending every field with a newline.
        if (start < input.length()) {
            parts.addElement(input.substring(start));
        }
        String result[] = new String[parts.size()];
        for (int i = intTable[6]; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    public static ListEditor getInstance() {
        int i;
        if (dummyFlag != dummyFlag) {
            i = dummyFlag;
        }
        if (instance == null) {
            instance = new ListEditor();
        }
        return instance;
    }

    private void onListCommand(Command cmd) {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        // The selection is read before dispatch so every command acts on the row currently
        // highlighted.
        selectedIndex = listChoice != null && entries.size() > 0 ? listChoice.getSelectedIndex() : intTable[0];
        if (cmd == cmdBack) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            return;
        } else if (cmd == cmdAdd) {
            showEditor(intTable[0]);
            return;
        } else if (cmd == cmdEdit) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                showEditor(selectedIndex);
                return;
            }
        } else if (cmd == cmdDelete) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                entries.removeElementAt(selectedIndex);
                // After removing the last row the index can fall below the valid range; showList
                // then resets it to the first row.
                selectedIndex = Math.min(selectedIndex, entries.size() - intTable[1]);
                saveList();
                showList();
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
                return;
            }
        } else if (cmd == cmdPlay) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                String entry[] = (String[])entries.elementAt(selectedIndex);
                // The chosen entry becomes the current name and code in LevelMenu, and any pending
                // values are cleared.
                LevelMenu.savedName = entry[intTable[6]];
                LevelMenu.savedCode = entry[intTable[1]];
                LevelMenu.pendingName = "";
                LevelMenu.pendingCode = "";
                RMS.saveValue(nameKey, entry[intTable[6]]);
                RMS.saveValue(valueKey, entry[intTable[1]]);
                if (GameMidlet.levelNames != null) {
                    // Selects the first level whose name equals the entry's server; if none
                    // matches, no level is chosen.
                    for (int i = intTable[6]; i < GameMidlet.levelNames.length; i++) {
                        if (!GameMidlet.levelNames[i].equals(entry[intTable[2]])) {
                            continue;
                        }
                        LevelMenu.chooseLevel(i);
                        break;
                    }

                }
                // A status is sent only when no connection is active.
                if (!Connection.getInstance().active) {
                    GameScreen.sendStatus(intTable[5]);
                }
                GameScreen.showHelp();
                Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
                // The main screen is shown before the game is started with the entry's name and
                // code.
                Dispatcher.getInstance().startGame(entry[intTable[6]], entry[intTable[1]], GameMenuScreen.title);
                return;
            }
        }
    }

    private void saveList() {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        StringBuffer buffer = new StringBuffer();
        int i = intTable[6];
        while (i < entries.size()) {
            String entry[] = (String[])entries.elementAt(i);
            // Every field, including the last, is followed by a newline, so the stored text has a
            // fixed number of lines per entry.
            buffer.append(entry[intTable[6]]).append("\n").append(entry[intTable[1]]).append("\n").append(entry[intTable[2]]).append("\n");
            i++;
        }
        RMS.saveValue(storageKey, buffer.toString());
    }

    // Every four chars of the data string make up one int.
    private static void initIntTable() {
        int i;
        if (dummyFlag != dummyFlag) {
            i = dummyFlag;
        }
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];
		i = 0;
        while (i < count) {
            // Four chars are packed big-endian; for example the chars 0, 0, 0, 5 give 5.
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
            i++;
        }
    }

    private void showEditor(int index) {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        editIndex = index;
        String initialName = "";
        String initialCode = "";
        String initialServer = "";
        // An existing index preloads its fields; otherwise the server defaults to the value stored
        // under serverKey, then to the first level name.
        if (index >= 0 && index < entries.size()) {
            String entry[] = (String[])entries.elementAt(index);
            initialName = entry[intTable[6]];
            initialCode = entry[intTable[1]];
            initialServer = entry[intTable[2]];
        } else {
            String saved = RMS.loadValue(serverKey);
            if (saved != null && saved.length() > 0) {
                initialServer = saved;
            } else {
                initialServer = (GameMidlet.levelNames != null && GameMidlet.levelNames.length > 0) ? GameMidlet.levelNames[intTable[6]] : "";
            }
        }
        editorForm = new Form(index < 0 ? newTitle : editTitle);
        nameField = new TextField(nameLabel, initialName, intTable[7], intTable[6]);
        editorForm.append(nameField);
        valueField = new TextField(valueLabel, initialCode, intTable[7], intTable[6]);
        editorForm.append(valueField);
        String serverOptions[] = null;
        // Without level names the choice offers a single option holding defaultValue.
        serverOptions = GameMidlet.levelNames != null && GameMidlet.levelNames.length > 0 ? GameMidlet.levelNames : new String[intTable[1]];
        if ((serverOptions == GameMidlet.levelNames) == false) {
            serverOptions[intTable[6]] = defaultValue;
        }
        int selectedServer = intTable[6];
        int i = intTable[6];
        while (i < serverOptions.length) {
            // If the initial server is not among the options, the first option stays selected.
            if (serverOptions[i].equals(initialServer)) {
                selectedServer = i;
                break;
            }
            i++;
        }

        // The selected index is read back in onEditorCommand to look up the server name.
        serverChoice = new ChoiceGroup(serverLabel, intTable[1], serverOptions, null);
        serverChoice.setSelectedIndex(selectedServer, intTable[1] != 0);
        editorForm.append(serverChoice);
        editorForm.addCommand(cmdSave);
        editorForm.addCommand(cmdCancel);
        editorForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editorForm);
        return;
    }

    private static void initStrings() {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        addLabel = decodeString(new byte[]{});
        editLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        playLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        serverKey = decodeString(new byte[]{});
        newTitle = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        serverLabel = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        valueKey = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
		intTableData = decodeString(new byte[]{});
    }

    /**
     * Public entry point that reloads entries from storage, rebuilds the list form and puts it on
     * screen.
     */
    public void refresh() {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        loadList();
        showList();
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    @Override
    public void commandAction(Command cmd, Displayable screen) {
        int i;
        if (dummyFlag != dummyFlag) {
            i = dummyFlag;
        }
        // Forms are recreated each time they are shown, so commands from an older instance match
        // neither field and are ignored.
        if (screen == listForm) {
            onListCommand(cmd);
        } else if (screen == editorForm) {
            onEditorCommand(cmd);
        }
    }

    private void loadList() {
        if (dummyFlag != dummyFlag) {
            int i = dummyFlag;
        }
        // The list is cleared first so that a missing or empty stored value leaves no entries.
        entries.removeAllElements();
        String stored = RMS.loadValue(storageKey);
        if (stored == null || stored.length() == 0) {
            return;
        }
        String parts[] = split(stored, "\n");
        // Three lines per entry, or two when the line count is not a multiple of three.
        int fields = parts.length % intTable[3] == 0 ? intTable[3] : intTable[2];
        String defaultServer = null;
        defaultServer = GameMidlet.levelNames != null && GameMidlet.levelNames.length > 0 ? GameMidlet.levelNames[intTable[6]] : defaultValue;
        int i = intTable[6];
        do {
            // Stops before a group whose last line would be past the end; for example, with a
            // group size of three and 6 lines, groups start at 0 and 3, and at i = 6 the test
            // 6+3-1 >= 6 ends the loop.
            if ((i + fields) - intTable[1] >= parts.length) {
                break;
            }
            String server = defaultServer;
            // Only full-size groups carry their own server line; shorter groups take the first
            // level name or defaultValue.
            if (fields == intTable[3]) {
                server = parts[i + intTable[2]];
            }
            ObjectList objectlist = entries;
            String item[] = new String[intTable[3]];
            item[intTable[6]] = parts[i];
            item[intTable[1]] = parts[i + intTable[1]];
            item[intTable[2]] = server;
            objectlist.addElement(item);
            i += fields;
        } while (true);
        // A negative selection is moved to the first row once entries exist, so Edit, Delete and
        // Play have a target.
        if (entries.size() > 0 && selectedIndex < 0) {
            selectedIndex = intTable[6];
        }
    }

}
