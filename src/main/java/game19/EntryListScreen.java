/*
 * Keeps a saved list of name, value and choice records on a form screen, and starts a session from
 * one of them. Records live in entries as three-slot String arrays. They are stored as
 * newline-separated text under entriesKey. refresh reloads them from storage, rebuilds the list
 * form and shows it. commandAction sends list-form commands to handleListCommand and edit-form
 * commands to handleEditCommand, and both rebuild the list after any saved change. Labels, storage
 * keys and the integer table are set during static initialisation, which completes before
 * getInstance builds the single instance.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class EntryListScreen implements CommandListener {
    /**
     * Integer table unpacked from constantTable. It supplies the array indices, command types,
     * priorities and sizes used throughout, so it must be filled before any instance exists.
     */
    private static int[] intConstants;
    private static int unusedFlag = 0;
    private static EntryListScreen instance;
    private final Command newCommand;
    private final Command editCommand;
    private final Command deleteCommand;
    private final Command startCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;
    /**
     * Row last picked in the list. It is re-read from the choice group on every list command, and
     * showList clamps it when it is out of range.
     */
    private int selectedIndex;
    private Form listForm;
    private Form editForm;
    private TextField nameField;
    private TextField valueField;
    private ChoiceGroup valueChoice;
    /**
     * Row the edit form is working on. A value below zero makes a save append a new record instead
     * of replacing one.
     */
    private int editIndex;
    /**
     * Screen that cancel, blank-name saves and refresh return to. showList points it at the newly
     * built list form.
     */
    private Displayable currentScreen;
    /**
     * Each element is a String array with name, value and choice slots in that order, matching the
     * line order that saveEntries writes.
     */
    private ObjectList entries;

    // Strings decoded when the class is loaded
    private static String newLabel, editLabel, deleteLabel, startLabel, backLabel, saveLabel, cancelLabel;
    private static String listTitle, itemSeparator, defaultChoiceKey, newTitle, editTitle, nameLabel, valueLabel, defaultChoice, choiceLabel, nameKey, valueKey, entriesKey;
    private static String constantTable;

    static {
        // Strings come first because initIntConstants reads constantTable, which initStrings sets.
        initStrings();
        initIntConstants();
    }
    /**
     * Command types and priorities come from the table: New, Edit, Delete and Start share one type
     * and differ only by priority.
     */
    private EntryListScreen() {
        selectedIndex = intConstants[0];
        entries = new ObjectList();
        newCommand = new Command(newLabel, intConstants[1], intConstants[1]);
        editCommand = new Command(editLabel, intConstants[1], intConstants[2]);
        deleteCommand = new Command(deleteLabel, intConstants[1], intConstants[3]);
        startCommand = new Command(startLabel, intConstants[1], intConstants[4]);
        backCommand = new Command(backLabel, intConstants[3], intConstants[5]);
        saveCommand = new Command(saveLabel, intConstants[4], intConstants[1]);
        cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[2]);
        editIndex = intConstants[0];
    }

    private void showList() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        // A fresh form is built each time, so items and commands from an earlier list are dropped.
        listForm = new Form(listTitle);
        // listChoice stays null for an empty list, and handleListCommand checks for that before
        // reading a selection.
        listChoice = null;
        // With no records only New and Back are offered, since Edit, Delete and Start need a row.
        if (entries.size() == 0) {
            listForm.addCommand(newCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            currentScreen = listForm;
            selectedIndex = intConstants[0];
            return;
        }
        String[] items = new String[entries.size()];
        for (int i = intConstants[6]; i < entries.size(); ++i) {
            String[] e = (String[])entries.elementAt(i);
            // Each row shows a position number, the separator, the name and the choice in
            // brackets. The value slot is not displayed.
            items[i] = (i + intConstants[1]) + itemSeparator + e[intConstants[6]] + " [" + e[intConstants[2]] + "]";
        }
        listChoice = new ChoiceGroup(null, intConstants[1], items, null);
        // The remembered row can be negative, or past the end after a delete or reload. It then
        // falls back to the row at index intConstants[6].
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = intConstants[6];
        }
        listChoice.setSelectedIndex(selectedIndex, intConstants[1] != 0);
        listForm.append(listChoice);
        listForm.addCommand(newCommand);
        listForm.addCommand(editCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(startCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
        currentScreen = listForm;
    }

    private void handleEditCommand(Command cmd) {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        if (cmd == saveCommand) {
            String name = nameField.getString().trim();
            String value = valueField.getString().trim();
            int selected = valueChoice.getSelectedIndex();
            // The selected choice index maps into GameMidlet.recordNames. With no names or an
            // out-of-range index, defaultChoice is stored instead.
            String choice = (GameMidlet.recordNames != null && selected >= 0 && selected < GameMidlet.recordNames.length) ? GameMidlet.recordNames[selected] : defaultChoice;
            // A name that is blank after trimming returns to the list without storing anything.
            if (name.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
                return;
            }
            String[] entry = new String[intConstants[3]];
            entry[intConstants[6]] = name;
            entry[intConstants[1]] = value;
            entry[intConstants[2]] = choice;
            // Appends for a new record and replaces in place when editing.
            if (editIndex < 0) {
                entries.addElement(entry);
            } else {
                entries.setElementAt(entry, editIndex);
            }
            // Persists first; refresh then reloads from storage, so the displayed list is rebuilt
            // from exactly what was saved.
            saveEntries();
            refresh();
            return;
        }
        // Cancel, or any other command on the edit form, returns to the list unchanged.
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    private void saveEntries() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        StringBuffer sb = new StringBuffer();
        for (int i = intConstants[6]; i < entries.size(); ++i) {
            String[] e = (String[])entries.elementAt(i);
            // Three lines per record, each ending in a newline, so loadEntries can split on
            // newline and regroup the lines.
            sb.append(e[intConstants[6]]).append("\n").append(e[intConstants[1]]).append("\n").append(e[intConstants[2]]).append("\n");
        }
        RMS.saveString(entriesKey, sb.toString());
    }

    private void handleListCommand(Command cmd) {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        // Selection is captured before dispatch, so every branch below sees the row that was
        // highlighted when the command fired.
        selectedIndex = (listChoice == null || entries.size() <= 0) ? intConstants[0] : listChoice.getSelectedIndex();
        if (cmd == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            return;
        }
        if (cmd == newCommand) {
            showEditForm(intConstants[0]);
            return;
        }
        if (cmd == editCommand) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                showEditForm(selectedIndex);
            }
            return;
        }
        if (cmd == deleteCommand) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                entries.removeElementAt(selectedIndex);
                // Math.min caps the selection at the last remaining row. showList resets it later
                // if it still falls outside the list.
                selectedIndex = Math.min(selectedIndex, entries.size() - intConstants[1]);
                saveEntries();
                showList();
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
            }
            return;
        }
        // Start copies the record's name and value into LevelMenu, clears the pending pair and
        // persists the pair under nameKey and valueKey.
        if (cmd == startCommand && selectedIndex >= 0 && selectedIndex < entries.size()) {
            String[] entry = (String[])entries.elementAt(selectedIndex);
            LevelMenu.playerName = entry[intConstants[6]];
            LevelMenu.playerCode = entry[intConstants[1]];
            LevelMenu.pendingName = "";
            LevelMenu.pendingCode = "";
            RMS.saveString(nameKey, entry[intConstants[6]]);
            RMS.saveString(valueKey, entry[intConstants[1]]);
            if (GameMidlet.recordNames != null) {
                // Selects the level whose record name equals the stored choice. The first match
                // wins, and no match leaves the level as it was.
                for (int i = intConstants[6]; i < GameMidlet.recordNames.length; ++i) {
                    if (GameMidlet.recordNames[i].equals(entry[intConstants[2]])) {
                        LevelMenu.setLevel(i);
                        break;
                    }
                }
            }
            // GameCanvas.reportScore is called only when the network connection reports not
            // connected, before returning to the main menu.
            if (!NetworkConnection.getInstance().connected) {
                GameCanvas.reportScore(intConstants[5]);
            }
            GameCanvas.showMainMenu();
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // Login details are sent last, after the main screen is already showing.
            PacketSender.getInstance().sendLoginDetails(entry[intConstants[6]], entry[intConstants[1]], StartMenuScreen.appTitle);
        }
    }
    /**
     * Choice group on the current list form, or null when the list is empty.
     */
    private ChoiceGroup listChoice;

    private void showEditForm(int index) {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        editIndex = index;
        String name = "";
        String value = "";
        String choice = "";
        // An index inside the list prefills from that record. Any other index starts a blank
        // record whose choice comes from the value saved under defaultChoiceKey, or else the first
        // record name.
        if (index >= 0 && index < entries.size()) {
            String[] entry = (String[])entries.elementAt(index);
            name = entry[intConstants[6]];
            value = entry[intConstants[1]];
            choice = entry[intConstants[2]];
        } else {
            String savedKey = RMS.loadString(defaultChoiceKey);
            if (savedKey != null && savedKey.length() > 0) {
                choice = savedKey;
            } else if (GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0) {
                choice = GameMidlet.recordNames[intConstants[6]];
            }
        }
        editForm = new Form(index < 0 ? newTitle : editTitle);
        nameField = new TextField(nameLabel, name, intConstants[7], intConstants[6]);
        editForm.append(nameField);
        valueField = new TextField(valueLabel, value, intConstants[7], intConstants[6]);
        editForm.append(valueField);
        String[] choices;
        // Without record names the picker offers defaultChoice alone, which is also what a save
        // then stores.
        if (GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0) {
            choices = GameMidlet.recordNames;
        } else {
            choices = new String[intConstants[1]];
            choices[intConstants[6]] = defaultChoice;
        }
        int selected = intConstants[6];
        // Preselects the first option equal to the wanted choice. An unknown choice leaves the
        // option at index intConstants[6].
        for (int i = intConstants[6]; i < choices.length; ++i) {
            if (choices[i].equals(choice)) {
                selected = i;
                break;
            }
        }
        valueChoice = new ChoiceGroup(choiceLabel, intConstants[1], choices, null);
        valueChoice.setSelectedIndex(selected, intConstants[1] != 0);
        editForm.append(valueChoice);
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }

    /**
     * Public entry point: it reloads records, rebuilds the list and makes the list current.
     */
    public void refresh() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        loadEntries();
        showList();
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    /**
     * Splits on each occurrence of delimiter and keeps empty pieces between adjacent delimiters. A
     * piece after the last delimiter is kept only when non-empty, so "a\n\nb\n" gives a, an empty
     * piece, and b.
     */
    private static String[] split(String str, String delimiter) {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        ObjectList parts = new ObjectList();
        int start = intConstants[6];
        int index;
        while ((index = str.indexOf(delimiter, start)) != intConstants[0]) {
            parts.addElement(str.substring(start, index));
            start = index + delimiter.length();
        }
        if (start < str.length()) {
            parts.addElement(str.substring(start));
        }
        String[] result = new String[parts.size()];
        for (int i = intConstants[6]; i < parts.size(); ++i) {
            result[i] = (String)parts.elementAt(i);
        }
        return result;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string
    private static String decodeString(byte[] data) {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        // The payload is every byte but the final two. Each payload byte is XORed with the low
        // byte of its position times 13, XORed with one key byte and reduced by another, both
        // chosen by index within a 16-entry window, and then masked back to a byte.
        int len = data.length - 2;
        byte[] buffer = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            int b = data[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= key[i & 0x0F] & 0xFF;
            buffer[i] = (byte)(b & 0xFF);
        }
        // Rolling checksum over the decoded bytes: multiply by 31, add the byte, keep 16 bits. For
        // bytes 1 and 2 it is 1*31+2 = 33, which matches the trailing pair 0x00, 0x21 read high
        // byte first.
        int check = 0;
        for (int i = 0; i < len; ++i) {
            check = (check * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }
        int expectedCheck = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expectedCheck) {
            return "";
        }
        // A failed UTF-8 conversion also yields the empty string.
        try {
            return new String(buffer, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static EntryListScreen getInstance() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        // Created on first call and reused afterwards, so the record list and selection persist
        // between visits.
        if (instance == null) {
            instance = new EntryListScreen();
        }
        return instance;
    }

    @Override
    public void commandAction(Command cmd, Displayable displayable) {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        // Dispatch goes by identity of the screen. Commands from a replaced list or edit form
        // match neither and are ignored.
        if (displayable == listForm) {
            handleListCommand(cmd);
            return;
        }
        if (displayable == editForm) {
            handleEditCommand(cmd);
        }
    }

    private void loadEntries() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        // Clears first, so a missing or empty stored value leaves an empty list.
        entries.removeAllElements();
        String data = RMS.loadString(entriesKey);
        if (data == null || data.length() == 0) {
            return;
        }
        String[] parts = split(data, "\n");
        // When the piece count divides evenly by the record size, each record carries its own
        // choice. Otherwise records are read at the shorter step, and each one gets the first
        // record name, or defaultChoice when there are no names.
        int step = (parts.length % intConstants[3] == 0) ? intConstants[3] : intConstants[2];
        String defaultChoiceValue = GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0 ? GameMidlet.recordNames[intConstants[6]] : defaultChoice;
        // The bound admits a record only when all its pieces exist, so a trailing partial record
        // is skipped.
        for (int i = intConstants[6]; i + step - intConstants[1] < parts.length; i += step) {
            String choice = (step == intConstants[3]) ? parts[i + intConstants[2]] : defaultChoiceValue;
            String[] entry = new String[intConstants[3]];
            entry[intConstants[6]] = parts[i];
            entry[intConstants[1]] = parts[i + intConstants[1]];
            entry[intConstants[2]] = choice;
            entries.addElement(entry);
        }
        // A reload that finds records turns a negative selection into the row at index
        // intConstants[6].
        if (entries.size() > 0 && selectedIndex < 0) {
            selectedIndex = intConstants[6];
        }
    }

    private static void initStrings() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        newLabel = decodeString(new byte[]{});
        editLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        startLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        itemSeparator = decodeString(new byte[]{});
        defaultChoiceKey = decodeString(new byte[]{});
        newTitle = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        defaultChoice = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        valueKey = decodeString(new byte[]{});
        entriesKey = decodeString(new byte[]{});
        constantTable = decodeString(new byte[]{});
    }

    // Each constant is packed into four characters, high byte first
    private static void initIntConstants() {
        int _f = unusedFlag; if (_f != unusedFlag) { _f = _f; }
        String chars = constantTable;
        // Four characters make one constant, and leftover characters past the last full group are
        // ignored: a length of 10 gives two constants.
        int count = chars.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            // For characters 0, 0, 1, 2 the result is (1 << 8) | 2 = 258. Each character is
            // expected to fit in one byte so the four parts stay separate.
            intConstants[i] = (chars.charAt(i * 4) << 24) |
                            (chars.charAt(i * 4 + 1) << 16) |
                            (chars.charAt(i * 4 + 2) << 8) |
                            chars.charAt(i * 4 + 3);
        }
    }
}
