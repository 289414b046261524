/*
 * Keeps a stored list of three-string records (name, code, title), shows them on a selectable list
 * form, and lets the user add, edit, delete or pick one. refresh() loads the records from RMS,
 * builds the list form and displays it. commandAction sends each command to handleListCommand or
 * handleEditCommand depending on which form raised it. Saving an edit writes into the shared
 * entries list at editIndex, stores the whole list as newline-joined text, then refreshes. Picking
 * an entry copies its name and code into ChapterMenu and RMS, chooses the level whose link title
 * matches, and sends a named request.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/** Singleton: menu for managing saved entries (name, code, title). */
public final class EntryListMenu implements CommandListener {

    /**
     * Created lazily on the first getInstance call and then reused, so the entry list and forms
     * persist between visits to the menu.
     */
    private static EntryListMenu instance;

    /**
     * The handlers compare commands by identity, so these exact instances must be the ones added
     * to the forms. Their labels come from static fields that the static initializer fills before
     * any instance is built.
     */
    private final Command addCommand    = new Command(addLabel, intConstants[1], intConstants[1]);
    private final Command editCommand   = new Command(editLabel, intConstants[1], intConstants[2]);
    private final Command deleteCommand  = new Command(deleteLabel, intConstants[1], intConstants[3]);
    private final Command selectCommand  = new Command(selectLabel, intConstants[1], intConstants[4]);
    private final Command backCommand    = new Command(backLabel, intConstants[3], intConstants[5]);
    private final Command saveCommand    = new Command(saveLabel, intConstants[4], intConstants[1]);
    private final Command cancelCommand  = new Command(cancelLabel, intConstants[3], intConstants[2]);

    /**
     * Each element is a String[] holding the name, code and title at the indices saveEntries and
     * loadEntries use; the list is always loaded and saved as a whole.
     */
    private ObjectList entries = new ObjectList();
    private Form listForm;
    private ChoiceGroup listChoice;
    /**
     * Remembered across rebuilds of the list form and brought back into range by buildListForm.
     */
    private int selectedIndex;
    /**
     * The list form last built; cancelling an edit or saving an empty name returns here.
     */
    private Displayable currentScreen;

    private Form editForm;
    private TextField nameField;
    private TextField valueField;
    private ChoiceGroup presetChoice;
    /**
     * Row that a save overwrites; a negative value makes handleEditCommand append a new entry
     * instead.
     */
    private int editIndex;

    private EntryListMenu() {
        selectedIndex = intConstants[0];
        editIndex = intConstants[0];
    }

    /** Get or create the global instance. */
    public static EntryListMenu getInstance() {
        if (instance == null) {
            instance = new EntryListMenu();
        }
        return instance;
    }

    // ---- List screen ----

    private void buildListForm() {
        // A new form is built on every call; clearing listChoice tells handleListCommand that
        // there is no row selection to read.
        listForm = new Form(listTitle);
        listChoice = null;

        // With no entries, only add and back are offered, because edit, delete and select need a
        // selected row.
        if (entries.size() == 0) {
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            currentScreen = listForm;
            selectedIndex = intConstants[0];
            return;
        }

        String[] items = new String[entries.size()];
        for (int i = intConstants[6]; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            // Each row shows a number based on its position, the separator, the name and the title
            // in brackets; the code is not shown.
            items[i] = (i + intConstants[1]) + itemSeparator + entry[intConstants[6]] + " [" + entry[intConstants[2]] + "]";
        }

        listChoice = new ChoiceGroup(null, intConstants[1], items, null);
        // A stale index, for example after a delete or a reload that shortened the list, is reset
        // to the first row so setSelectedIndex gets a valid position.
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = intConstants[6];
        }
        listChoice.setSelectedIndex(selectedIndex, intConstants[1] != 0);

        listForm.append(listChoice);
        listForm.addCommand(addCommand);
        listForm.addCommand(editCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(selectCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
        currentScreen = listForm;
    }

    private void handleListCommand(Command cmd) {
        // Reads the live selection before dispatching, because the user may have moved it since
        // the form was built.
        if (listChoice != null && entries.size() > 0) {
            selectedIndex = listChoice.getSelectedIndex();
        } else {
            selectedIndex = intConstants[0];
        }

        if (cmd == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
        } else if (cmd == addCommand) {
            showEditForm(intConstants[0]);
        } else if (cmd == editCommand && selectedIndex >= 0 && selectedIndex < entries.size()) {
            showEditForm(selectedIndex);
        } else if (cmd == deleteCommand && selectedIndex >= 0 && selectedIndex < entries.size()) {
            entries.removeElementAt(selectedIndex);
            // Pulls the selection back when the last row was removed; buildListForm clamps it
            // again if the list is now empty.
            selectedIndex = Math.min(selectedIndex, entries.size() - intConstants[1]);
            // Saved before rebuilding so the stored text and the shown list stay the same.
            saveEntries();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
        } else if (cmd == selectCommand && selectedIndex >= 0 && selectedIndex < entries.size()) {
            String[] entry = (String[]) entries.elementAt(selectedIndex);
            ChapterMenu.savedPlayerName = entry[intConstants[6]];
            ChapterMenu.savedPlayerCode = entry[intConstants[1]];
            // Clears the pending values so only the saved pair just chosen stays in effect.
            ChapterMenu.pendingPlayerName = "";
            ChapterMenu.pendingPlayerCode = "";
            // Name and code are also stored under their own keys, apart from the full list.
            RMS.saveString(nameKey, entry[intConstants[6]]);
            RMS.saveString(valueKey, entry[intConstants[1]]);

            // Select the level whose title matches the entry
            if (GameMidlet.linkTitles != null) {
                // The first title equal to the entry's title wins; if none matches, the chosen
                // level is left as it was.
                for (int i = intConstants[6]; i < GameMidlet.linkTitles.length; i++) {
                    if (GameMidlet.linkTitles[i].equals(entry[intConstants[2]])) {
                        ChapterMenu.chooseLevel(i);
                        break;
                    }
                }
            }
            if (!NetworkClient.getInstance().connected) {
                GameCanvas.logKeyEvent(intConstants[5]);
            }
            GameCanvas.showHomeMessage();
            Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
            // The request is sent after the display has switched back to the game canvas.
            PacketSender.getInstance().sendNamedRequest(entry[intConstants[6]], entry[intConstants[1]], AccountScreen.appLink2);
        }
    }

    // ---- Edit form ----

    private void showEditForm(int index) {
        editIndex = index;
        String name = "";
        String code = "";
        String country = "";

        // An index inside the list pre-fills the form from that entry; any other index opens an
        // empty form for a new entry.
        if (index >= 0 && index < entries.size()) {
            String[] entry = (String[]) entries.elementAt(index);
            name = entry[intConstants[6]];
            code = entry[intConstants[1]];
            country = entry[intConstants[2]];
        } else {
            // Default to the stored preference, else the first title
            String pref = RMS.loadString(preferredKey);
            if (pref != null && pref.length() > 0) {
                country = pref;
            } else if (GameMidlet.linkTitles != null && GameMidlet.linkTitles.length > 0) {
                country = GameMidlet.linkTitles[intConstants[6]];
            }
        }

        // The form title is chosen by the sign of index, which matches the test handleEditCommand
        // uses on editIndex.
        editForm = new Form(index < 0 ? newTitle : editTitle);
        nameField = new TextField(nameLabel, name, intConstants[7], intConstants[6]);
        editForm.append(nameField);
        valueField = new TextField(valueFieldLabel, code, intConstants[7], intConstants[6]);
        editForm.append(valueField);

        // Title selection
        String[] countryOptions;
        if (GameMidlet.linkTitles != null && GameMidlet.linkTitles.length > 0) {
            countryOptions = GameMidlet.linkTitles;
        } else {
            // With no link titles, a single defaultName option is offered, so the choice group is
            // never empty.
            countryOptions = new String[intConstants[1]];
            countryOptions[intConstants[6]] = defaultName;
        }
        int sel = intConstants[6];
        // Preselects the option equal to the entry's title and falls back to the first option when
        // none matches.
        for (int i = intConstants[6]; i < countryOptions.length; i++) {
            if (countryOptions[i].equals(country)) {
                sel = i;
                break;
            }
        }
        presetChoice = new ChoiceGroup(choiceLabel, intConstants[1], countryOptions, null);
        presetChoice.setSelectedIndex(sel, intConstants[1] != 0);
        editForm.append(presetChoice);

        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }

    private void handleEditCommand(Command cmd) {
        if (cmd == saveCommand) {
            String name = nameField.getString().trim();
            String code = valueField.getString().trim();
            int countryIdx = presetChoice.getSelectedIndex();
            // When link titles are missing, the only option shown was defaultName, so defaultName
            // is stored.
            String country = (GameMidlet.linkTitles != null && countryIdx >= 0 && countryIdx < GameMidlet.linkTitles.length)
                    ? GameMidlet.linkTitles[countryIdx] : defaultName;

            // An empty or whitespace-only name drops the edit and returns to the list without
            // saving.
            if (name.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
                return;
            }

            String[] entry = new String[intConstants[3]];
            entry[intConstants[6]] = name;
            entry[intConstants[1]] = code;
            entry[intConstants[2]] = country;

            if (editIndex < 0) {
                entries.addElement(entry);
            } else {
                // Replaces the entry in place, so the list keeps its size and order.
                entries.setElementAt(entry, editIndex);
            }

            saveEntries();
            // refresh reloads from storage, so the list shown is rebuilt from the text just saved.
            refresh();
        } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
        }
    }

    // ---- Persistence ----

    private void loadEntries() {
        // Cleared first so that repeated refresh calls do not duplicate entries.
        entries.removeAllElements();
        String data = RMS.loadString(storageKey);
        if (data == null || data.length() == 0) return;

        // splitString drops the empty piece after the final newline, so text saved as "a\nb\nc\n"
        // gives exactly three lines.
        String[] lines = splitString(data, "\n");
        // When the line count is a multiple of the entry-array width, records are read with a
        // title line. Otherwise a shorter stride of name and code is used, and the title falls
        // back to the first link title or defaultName.
        int step = (lines.length % intConstants[3] == 0) ? intConstants[3] : intConstants[2];
        String fallback = (GameMidlet.linkTitles != null && GameMidlet.linkTitles.length > 0) ? GameMidlet.linkTitles[intConstants[6]] : defaultName;

        // The loop stops once a full record no longer fits, so trailing lines that make up only
        // part of a record are ignored.
        for (int i = intConstants[6]; i + step - intConstants[1] < lines.length; i += step) {
            String country = (step == intConstants[3]) ? lines[i + intConstants[2]] : fallback;
            String[] entry = new String[intConstants[3]];
            entry[intConstants[6]] = lines[i];
            entry[intConstants[1]] = lines[i + intConstants[1]];
            entry[intConstants[2]] = country;
            entries.addElement(entry);
        }

        // Puts the selection on the first row when entries exist and nothing valid was selected.
        if (entries.size() > 0 && selectedIndex < 0) {
            selectedIndex = intConstants[6];
        }
    }

    /**
     * Writes name, code and title, each followed by a newline. The format works only if no field
     * contains a newline, since loadEntries splits on it.
     */
    private void saveEntries() {
        StringBuffer sb = new StringBuffer();
        for (int i = intConstants[6]; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            sb.append(entry[intConstants[6]]).append("\n");
            sb.append(entry[intConstants[1]]).append("\n");
            sb.append(entry[intConstants[2]]).append("\n");
        }
        // Overwrites the previously stored list as a whole.
        RMS.saveString(storageKey, sb.toString());
    }

    // ---- Public API ----

    /** Reload the entries and show the entry list menu. */
    public void refresh() {
        // Reloading discards any in-memory state not yet saved and takes the stored text as the
        // source.
        loadEntries();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    @Override
    public void commandAction(Command cmd, Displayable scr) {
        // Commands are routed by which form raised them; forms replaced by newer builds no longer
        // match either field and are ignored.
        if (scr == listForm) {
            handleListCommand(cmd);
        } else if (scr == editForm) {
            handleEditCommand(cmd);
        }
    }

    // ---- Constants ----

    private static int[] intConstants;
    private static String constantsTable, listTitle, itemSeparator
    , addLabel, editLabel, deleteLabel
    , selectLabel, backLabel, saveLabel
    , cancelLabel, newTitle, editTitle
    , nameLabel, valueFieldLabel, choiceLabel
    , defaultName, nameKey, valueKey,
            storageKey, preferredKey;

    private static void initStrings() {
        addLabel = decodeString(new byte[]{});
        editLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        selectLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        itemSeparator = decodeString(new byte[]{});
        preferredKey = decodeString(new byte[]{});
        newTitle = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        valueFieldLabel = decodeString(new byte[]{});
        defaultName = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        valueKey = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        constantsTable = decodeString(new byte[]{});
    }

    // Unpacks the constants table: four chars per int, big-endian
    private static void initConstants() {
        String data = constantsTable;
        // Characters past the last full group of four are ignored.
        int count = data.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char supplies one byte, most significant first; chars 0,0,1,2 give 258. A char
            // above 0xFF would overlap the byte next to it.
            intConstants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    // ---- Utilities ----

    private static String decodeString(byte[] data) {
        // The last two bytes of the input are a big-endian checksum, not payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keys = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and a key byte chosen by (i*7+3)&15,
            // then has the key byte at i&15 subtracted. The masks keep both lookups inside a
            // 16-entry table.
            buf[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF)) - (keys[i & 0x0F] & 0xFF));
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash sum*31 plus each decoded byte, cut to 16 bits, is compared with the
            // stored checksum.
            sum = sum * 31 + (buf[i] & 0xFF);
        }
        sum &= 0xFFFF;
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != stored) {
            // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than
            // an exception.
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty pieces between consecutive delimiters are kept, but a trailing empty piece is not, so
     * "a\n\nb\n" gives "a", "", "b".
     */
    private static String[] splitString(String text, String delim) {
        ObjectList result = new ObjectList();
        int idx, pos = intConstants[6];
        while ((idx = text.indexOf(delim, pos)) != intConstants[0]) {
            result.addElement(text.substring(pos, idx));
            pos = idx + delim.length();
        }
        if (pos < text.length()) {
            result.addElement(text.substring(pos));
        }
        String[] arr = new String[result.size()];
        for (int i = intConstants[6]; i < result.size(); i++) {
            arr[i] = (String) result.elementAt(i);
        }
        return arr;
    }

    static {
        // initConstants unpacks constantsTable, which initStrings sets, so the two calls must stay
        // in this order.
        initStrings();
        initConstants();
    }
}
