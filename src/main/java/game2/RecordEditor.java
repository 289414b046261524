/*
 * Keeps a persistent list of player records, each a three-string array of name, value and team,
 * saved under one RMS key as newline-separated lines. reload reads the store, builds a list form
 * around a ChoiceGroup and shows it. commandAction sends each command from the list form or the
 * edit form to a handler, which adds, replaces, deletes or applies a record, then saves and
 * rebuilds the affected form instead of patching it. The records vector, selectedIndex, editIndex
 * and currentScreen are shared between the handlers. Applying a record pushes it into
 * LevelSelectScreen and RMS and sends a registration.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class RecordEditor implements CommandListener {

    /**
     * Filled by initIntTable, and every index constant below is read from it, so it must hold at
     * least eight entries because the highest index read is 7.
     */
    private static int[] intConstants;

    private static String listTitle;
    private static String editTitle;
    private static String newTitle;
    private static String nameFieldLabel;
    private static String valueLabel;
    private static String teamLabel;
    private static String newLabel;
    private static String editLabel;
    private static String deleteLabel;
    private static String useLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String recordsKey;
    private static String nameKey;
    private static String valueKey;
    private static String teamKey;
    private static String defaultTeam;
    /**
     * Source text for intConstants, packed four chars per entry by initIntTable.
     */
    private static String intTableSource;
    private static String indexSeparator;

    private static RecordEditor instance;

    /**
     * Each element is a String array holding name, value and team in the slots that loadRecords,
     * saveRecords and the handlers all use.
     */
    private SyncVector records = new SyncVector();
    private Form listForm;
    private Form editForm;
    private ChoiceGroup recordChoice;
    private TextField nameField;
    private TextField valueField;
    private ChoiceGroup teamChoice;
    /**
     * Survives form rebuilds so the list can restore its highlight, and buildListForm pulls it
     * back into range when it is stale.
     */
    private int selectedIndex;
    /**
     * Target of the open editor: on save, a negative value appends a new record and any other
     * value replaces the record at that position.
     */
    private int editIndex;
    /**
     * The list form last built, which cancel and an empty-name save return to.
     */
    private Displayable currentScreen;

    /**
     * These instance initializers run only after the static block has finished at class
     * initialization, so the labels and the int table are already set.
     */
    private final Command newCommand = new Command(newLabel, intConstants[1], intConstants[1]);
    private final Command editCommand = new Command(editLabel, intConstants[1], intConstants[2]);
    private final Command deleteCommand = new Command(deleteLabel, intConstants[1], intConstants[3]);
    private final Command useCommand = new Command(useLabel, intConstants[1], intConstants[4]);
    private final Command backCommand = new Command(backLabel, intConstants[3], intConstants[5]);
    private final Command saveCommand = new Command(saveLabel, intConstants[4], intConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[2]);

    static {
        initStrings();
        initIntTable();
    }

    private RecordEditor() {
        selectedIndex = intConstants[0];
        editIndex = intConstants[0];
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so records and
     * forms persist between reloads.
     */
    public static RecordEditor getInstance() {
        if (instance == null) {
            instance = new RecordEditor();
        }
        return instance;
    }

    /**
     * Discards any in-memory records first, because loadRecords clears the vector before
     * re-reading the store.
     */
    public void reload() {
        loadRecords();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // The check is by identity, so commands from a form that a rebuild has replaced match
        // neither field and are ignored.
        if (displayable == listForm) {
            handleListCommand(command);
        } else if (displayable == editForm) {
            handleEditCommand(command);
        }
    }

    // Records are stored as name, value and team lines; two-line records get a fallback team.
    private void loadRecords() {
        records.removeAllElements();
        String stored = RMS.read(recordsKey);
        if (stored == null || stored.length() == 0) {
            return;
        }
        String[] tokens = splitString(stored, "\n");
        // The token count picks one layout for the whole store: either every record is read with
        // its team line, or every record is read as name and value plus fallbackTeam. A mixed
        // store is read entirely in one layout.
        int fieldsPerRecord = tokens.length % intConstants[3] == 0 ? intConstants[3] : intConstants[2];
        // Uses an entry of GameMidlet.teams when that array is non-empty, otherwise defaultTeam.
        String fallbackTeam = (GameMidlet.teams != null && GameMidlet.teams.length > 0) ? GameMidlet.teams[intConstants[6]] : defaultTeam;
        // The condition stops reading once a record's fields would run past the token array, so
        // trailing tokens that don't make up a whole record are dropped.
        for (int i = intConstants[6]; i + fieldsPerRecord - intConstants[1] < tokens.length; i += fieldsPerRecord) {
            String team = fieldsPerRecord == intConstants[3] ? tokens[i + intConstants[2]] : fallbackTeam;
            String[] entry = new String[intConstants[3]];
            entry[intConstants[6]] = tokens[i];
            entry[intConstants[1]] = tokens[i + intConstants[1]];
            entry[intConstants[2]] = team;
            records.addElement(entry);
        }
        if (records.size() > 0 && selectedIndex < 0) {
            selectedIndex = intConstants[6];
        }
    }

    /**
     * Writes three newline-terminated lines for every record, so a store read in the two-line
     * layout gains team lines on its next save. An empty list writes an empty string, which
     * loadRecords treats as no records.
     */
    private void saveRecords() {
        StringBuffer buffer = new StringBuffer();
        for (int i = intConstants[6]; i < records.size(); i++) {
            String[] entry = (String[]) records.elementAt(i);
            buffer.append(entry[intConstants[6]]).append("\n");
            buffer.append(entry[intConstants[1]]).append("\n");
            buffer.append(entry[intConstants[2]]).append("\n");
        }
        RMS.write(recordsKey, buffer.toString());
    }

    private void buildListForm() {
        listForm = new Form(listTitle);
        recordChoice = null;
        // With no records, only the new and back commands are offered, because edit, delete and
        // use need a selection, and the selection is reset.
        if (records.size() == 0) {
            listForm.addCommand(newCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            currentScreen = listForm;
            selectedIndex = intConstants[0];
            return;
        }
        String[] items = new String[records.size()];
        for (int i = intConstants[6]; i < records.size(); i++) {
            String[] entry = (String[]) records.elementAt(i);
            // Each item shows a position number, indexSeparator, the name, and the team in
            // brackets.
            items[i] = (i + intConstants[1]) + indexSeparator + entry[intConstants[6]] + " [" + entry[intConstants[2]] + "]";
        }
        recordChoice = new ChoiceGroup(null, intConstants[1], items, null);
        // Clamps a selection left stale by a delete or by changes to the store.
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = intConstants[6];
        }
        recordChoice.setSelectedIndex(selectedIndex, intConstants[1] != 0);
        listForm.append(recordChoice);

        listForm.addCommand(newCommand);
        listForm.addCommand(editCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(useCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
        currentScreen = listForm;
    }

    private void handleListCommand(Command command) {
        // Captured before branching, so every command, back included, records the current
        // highlight.
        selectedIndex = (recordChoice != null && records.size() > 0) ? recordChoice.getSelectedIndex() : intConstants[0];
        if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            return;
        }
        if (command == newCommand) {
            openEditor(intConstants[0]);
            return;
        }
        if (command == editCommand) {
            if (selectedIndex >= 0 && selectedIndex < records.size()) {
                openEditor(selectedIndex);
            }
            return;
        }
        if (command == deleteCommand) {
            if (selectedIndex >= 0 && selectedIndex < records.size()) {
                records.removeElementAt(selectedIndex);
                // Keeps the same position, or moves back to the new final entry when the deleted
                // record was last. When the list becomes empty, buildListForm resets the
                // selection.
                selectedIndex = Math.min(selectedIndex, records.size() - intConstants[1]);
                saveRecords();
                buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
            }
            return;
        }
        // Applying copies name and value into LevelSelectScreen and RMS and clears the pending
        // fields. It then chooses the level whose index matches the record's team in
        // GameMidlet.teams, leaving the level unchanged when no team matches. Finally it returns
        // to the main screen and sends the registration last.
        if (command == useCommand && selectedIndex >= 0 && selectedIndex < records.size()) {
            String[] entry = (String[]) records.elementAt(selectedIndex);
            LevelSelectScreen.playerName = entry[intConstants[6]];
            LevelSelectScreen.playerTag = entry[intConstants[1]];
            LevelSelectScreen.pendingName = "";
            LevelSelectScreen.pendingTag = "";
            RMS.write(nameKey, entry[intConstants[6]]);
            RMS.write(valueKey, entry[intConstants[1]]);
            if (GameMidlet.teams != null) {
                for (int i = intConstants[6]; i < GameMidlet.teams.length; i++) {
                    if (GameMidlet.teams[i].equals(entry[intConstants[2]])) {
                        LevelSelectScreen.chooseLevel(i);
                        break;
                    }
                }
            }
            if (!NetworkClient.getInstance().connected) {
                GameCanvas.reportEvent(intConstants[5]);
            }
            GameCanvas.showTitle();
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            PacketSender.getInstance().sendRegistration(entry[intConstants[6]], entry[intConstants[1]], MenuScreen.title);
        }
    }

    private void openEditor(int index) {
        editIndex = index;
        String name = "";
        String value = "";
        String team;
        // An index inside the list pre-fills the fields from that record. Anything else opens a
        // blank form whose team comes from the stored team key, then from GameMidlet.teams, then
        // an empty string.
        if (index >= 0 && index < records.size()) {
            String[] entry = (String[]) records.elementAt(index);
            name = entry[intConstants[6]];
            value = entry[intConstants[1]];
            team = entry[intConstants[2]];
        } else {
            String stored = RMS.read(teamKey);
            team = (stored != null && stored.length() > 0) ? stored
                    : ((GameMidlet.teams != null && GameMidlet.teams.length > 0) ? GameMidlet.teams[intConstants[6]] : "");
        }

        editForm = new Form(index < 0 ? newTitle : editTitle);
        nameField = new TextField(nameFieldLabel, name, intConstants[7], intConstants[6]);
        valueField = new TextField(valueLabel, value, intConstants[7], intConstants[6]);

        String[] teamOptions;
        if (GameMidlet.teams != null && GameMidlet.teams.length > 0) {
            teamOptions = GameMidlet.teams;
        } else {
            teamOptions = new String[intConstants[1]];
            teamOptions[intConstants[6]] = defaultTeam;
        }
        int selected = intConstants[6];
        // Selects the option equal to the record's team, keeping the initial index when nothing
        // matches, for example when a stored team name is no longer offered.
        for (int i = intConstants[6]; i < teamOptions.length; i++) {
            if (teamOptions[i].equals(team)) {
                selected = i;
                break;
            }
        }

        teamChoice = new ChoiceGroup(teamLabel, intConstants[1], teamOptions, null);
        teamChoice.setSelectedIndex(selected, intConstants[1] != 0);

        editForm.append(nameField);
        editForm.append(valueField);
        editForm.append(teamChoice);
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }

    private void handleEditCommand(Command command) {
        if (command == saveCommand) {
            // Both fields are trimmed, so a name of only spaces counts as empty and the save is
            // abandoned without changing the store.
            String name = nameField.getString().trim();
            String value = valueField.getString().trim();
            int teamIndex = teamChoice.getSelectedIndex();
            // The chosen index is mapped back through GameMidlet.teams, and defaultTeam is used
            // when that array is absent or the index falls outside it.
            String team = (GameMidlet.teams != null && teamIndex >= 0 && teamIndex < GameMidlet.teams.length)
                    ? GameMidlet.teams[teamIndex] : defaultTeam;
            if (name.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
                return;
            }
            String[] updated = new String[intConstants[3]];
            updated[intConstants[6]] = name;
            updated[intConstants[1]] = value;
            updated[intConstants[2]] = team;
            if (editIndex < 0) {
                records.addElement(updated);
            } else {
                records.setElementAt(updated, editIndex);
            }
            saveRecords();
            // Reloads from RMS after writing, so the rebuilt list shows exactly what was stored.
            reload();
            return;
        }
        // Any other command, such as cancel, returns to the list without saving.
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    private static String[] splitString(String source, String separator) {
        SyncVector tokens = new SyncVector();
        int start = intConstants[6];
        int index;
        // Each separator found ends a token, so two back-to-back separators yield an empty token.
        while ((index = source.indexOf(separator, start)) != intConstants[0]) {
            tokens.addElement(source.substring(start, index));
            start = index + separator.length();
        }
        // A remainder is added only when it is non-empty, so the trailing newline that saveRecords
        // writes adds no empty token.
        if (start < source.length()) {
            tokens.addElement(source.substring(start));
        }
        String[] result = new String[tokens.size()];
        for (int i = intConstants[6]; i < tokens.size(); i++) {
            result[i] = (String) tokens.elementAt(i);
        }
        return result;
    }

    /**
     * Each field takes decodeString's result, so a checksum mismatch leaves that field as an empty
     * string instead of failing.
     */
    private static void initStrings() {
        newLabel = decodeString(new byte[]{});
        editLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        useLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        indexSeparator = decodeString(new byte[]{});
        teamKey = decodeString(new byte[]{});
        newTitle = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        defaultTeam = decodeString(new byte[]{});
        teamLabel = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        valueKey = decodeString(new byte[]{});
        recordsKey = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Packs every four chars of the table source into one int.
    private static void initIntTable() {
        String digits = intTableSource;
        // Chars beyond the last full group of four are ignored: ten chars give two entries.
        int count = digits.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group becomes the highest byte. The shifts are only 8 bits
            // apart, so each char must fit in a byte for the packing to be exact. For example,
            // chars 0, 0, 1, 2 give 258.
            intConstants[i] = (digits.charAt(i * 4) << 24)
                    | (digits.charAt(i * 4 + 1) << 16)
                    | (digits.charAt(i * 4 + 2) << 8)
                    | (digits.charAt(i * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] temp = new byte[length];
        byte[] key = new byte[] {};
        // Each byte is XORed with (i * 13) & 255, XORed with a key byte, then reduced by another
        // key byte modulo 256. For i = 2 the mask is 26 and the key slots are (17 & 15) = 1 and (2
        // & 15) = 2.
        for (int i = 0; i < length; i++) {
            int value = data[i] & 255;
            int mixed = value ^ ((i * 13) & 255);
            int keyByte = key[(i * 7 + 3) & 15] & 255;
            mixed = mixed ^ keyByte;
            int rotated = mixed - (key[i & 15] & 255);
            rotated = rotated & 255;
            temp[i] = (byte) rotated;
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash times 31, kept to 16 bits: bytes 1 then 2 give 1, then 1 * 31 + 2 =
            // 33.
            checksum = (checksum * 31 + (temp[i] & 255)) & 65535;
        }
        // The last two bytes hold the checksum with the high byte first, so bytes 0 and 33 give
        // 33.
        int storedChecksum = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            // A decoding failure also yields an empty string, matching the checksum-mismatch
            // result.
            return new String(temp, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
