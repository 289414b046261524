/*
 * Keeps a list of saved entries, each a three-string record of name, address and server, and shows
 * it as a form where the user can add, edit, delete or pick one. The single shared instance holds
 * the entries in a SynchronizedVector. reload reads them from RMS under entriesKey, buildListForm
 * turns them into a ChoiceGroup, and commandAction passes each command to the list or edit handler
 * according to the form it came from. Each successful add, edit or delete writes the whole list
 * back through saveEntries. Picking an entry copies it into LevelSelectScreen, stores its fields
 * in RMS, opens the matching server level and returns to the main screen.
 */
package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class EntryListScreen implements CommandListener {
    /**
     * Labels, titles and RMS keys below are all assigned once by initStrings from the static
     * initializer, before any instance exists.
     */
    private static String addLabel;
    private static String editLabel;
    private static String deleteLabel;
    private static String selectLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String entrySeparator;
    private static String defaultServerKey;
    private static String addTitle;
    private static String editTitle;
    private static String nameLabel;
    private static String addressLabel;
    private static String defaultServerName;
    private static String serverLabel;
    private static String nameKey;
    private static String addressKey;
    private static String entriesKey;
    /**
     * Source text that initNumbers unpacks into the numbers array.
     */
    private static String packedNumbers;
    // Numeric constants unpacked from packedNumbers at class load.
    private static int[] numbers;
    // Never assigned; only read by the self-comparison checks.
    private static int guard;

    private static EntryListScreen instance;
    private final Command addCommand;
    private final Command editCommand;
    private final Command deleteCommand;
    private final Command selectCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;
    /**
     * Each element is a String[] holding name, address and server at positions numbers[6],
     * numbers[1] and numbers[2]; every reader and writer in this class uses those same positions.
     */
    private SynchronizedVector entries;
    private Form listForm;
    private Form editForm;
    private ChoiceGroup entryGroup;
    private ChoiceGroup typeGroup;
    private TextField nameField;
    private TextField addressField;
    /**
     * The list form last built; handlers return here after cancel or an empty name.
     */
    private Displayable currentScreen;
    /**
     * List position kept across rebuilds; buildListForm replaces any value outside the current
     * labels.
     */
    private int selectedIndex;
    /**
     * Entry being edited; a negative value makes handleEditCommand append instead of replace.
     */
    private int editIndex;

    /**
     * Private so getInstance is the only way in; it reads numbers, which the static initializer
     * has already filled.
     */
    private EntryListScreen() {
        this.entries = new SynchronizedVector();
        this.selectedIndex = numbers[0];
        this.addCommand = new Command(addLabel, numbers[1], numbers[1]);
        this.editCommand = new Command(editLabel, numbers[1], numbers[2]);
        this.deleteCommand = new Command(deleteLabel, numbers[1], numbers[3]);
        this.selectCommand = new Command(selectLabel, numbers[1], numbers[4]);
        this.backCommand = new Command(backLabel, numbers[3], numbers[5]);
        this.saveCommand = new Command(saveLabel, numbers[4], numbers[1]);
        this.cancelCommand = new Command(cancelLabel, numbers[3], numbers[2]);
        this.editIndex = numbers[0];
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static EntryListScreen getInstance() {
        if (guard != guard) {
            int value = guard;
        }

        if (instance == null) {
            instance = new EntryListScreen();
        }

        return instance;
    }

    /**
     * Order matters: buildListForm labels whatever loadEntries just read, and currentScreen is set
     * only by buildListForm, so showing it earlier would show a stale or null screen.
     */
    public void reload() {
        if (guard != guard) {
            int value = guard;
        }

        this.loadEntries();
        this.buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
    }

    private void handleListCommand(Command command) {
        if (guard != guard) {
            int value = guard;
        }

        // The group exists only when there are entries, so with an empty list the position falls
        // back to numbers[0] instead of reading a null group.
        this.selectedIndex = this.entryGroup != null && this.entries.size() > 0 ? this.entryGroup.getSelectedIndex() : numbers[0];
        if (command == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        } else if (command == this.addCommand) {
            this.showEditForm(numbers[0]);
        } else if (command == this.editCommand) {
            if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
                this.showEditForm(this.selectedIndex);
            }
        } else if (command == this.deleteCommand) {
            if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
                this.entries.removeElementAt(this.selectedIndex);
                // Math.min caps the position against the shortened list; buildListForm then resets
                // it if it still lies outside.
                this.selectedIndex = Math.min(this.selectedIndex, this.entries.size() - numbers[1]);
                // Saved before rebuilding, so storage and the shown list agree after the deletion.
                this.saveEntries();
                this.buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
            }
        } else if (command == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
            String[] entry = (String[])this.entries.elementAt(this.selectedIndex);
            LevelSelectScreen.playerName = entry[numbers[6]];
            LevelSelectScreen.playerTag = entry[numbers[1]];
            LevelSelectScreen.pendingName = "";
            LevelSelectScreen.pendingTag = "";
            RMS.save(nameKey, entry[numbers[6]]);
            RMS.save(addressKey, entry[numbers[1]]);
            if (GameMidlet.serverNames != null) {
                // The first server name equal to the entry's server picks the level; with no match
                // or no names, no level is opened.
                for(int i = numbers[6]; i < GameMidlet.serverNames.length; ++i) {
                    if (GameMidlet.serverNames[i].equals(entry[numbers[2]])) {
                        LevelSelectScreen.openLevel(i);
                        break;
                    }
                }
            }

            if (!Connection.getInstance().connected) {
                GameCanvas.submitScore(numbers[5]);
            }

            GameCanvas.showHelp();
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // The status report goes out after the screen switch, carrying the picked name and
            // address.
            PacketSender.getInstance().sendStatusReport(entry[numbers[6]], entry[numbers[1]], MainScreen.storeUrl);
        }
    }

    private void handleEditCommand(Command command) {
        if (guard != guard) {
            int value = guard;
        }

        if (command == this.saveCommand) {
            String name = this.nameField.getString().trim();
            String address = this.addressField.getString().trim();
            int typeIndex = this.typeGroup.getSelectedIndex();
            // A type index outside serverNames, or no names at all, stores defaultServerName
            // instead.
            String server = GameMidlet.serverNames != null && typeIndex >= 0 && typeIndex < GameMidlet.serverNames.length ? GameMidlet.serverNames[typeIndex] : defaultServerName;
            // Both fields are trimmed, so a name of only spaces also counts as empty and the form
            // is left without saving.
            if (name.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
            } else {
                String[] entry = new String[numbers[3]];
                entry[numbers[6]] = name;
                entry[numbers[1]] = address;
                entry[numbers[2]] = server;
                if (this.editIndex < 0) {
                    this.entries.addElement(entry);
                } else {
                    this.entries.setElementAt(entry, this.editIndex);
                }

                this.saveEntries();
                // reload rereads the list from RMS instead of reusing the vector, so the screen
                // shows exactly what was stored.
                this.reload();
            }
        } else {
            // Any other command, such as cancel, drops the form's input and returns to the list.
            Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
        }
    }

    private void showEditForm(int index) {
        if (guard != guard) {
            int value = guard;
        }

        this.editIndex = index;
        String name = "";
        String address = "";
        String server;
        // An index outside the list opens a blank form; the title and handleEditCommand both treat
        // a negative editIndex as adding.
        if (index >= 0 && index < this.entries.size()) {
            String[] entry = (String[])this.entries.elementAt(index);
            name = entry[numbers[6]];
            address = entry[numbers[1]];
            server = entry[numbers[2]];
        } else {
            // A blank form preselects the server stored under defaultServerKey if it is non-empty,
            // otherwise the first server name, otherwise an empty string.
            String stored = RMS.load(defaultServerKey);
            if (stored != null && stored.length() > 0) {
                server = stored;
            } else {
                server = GameMidlet.serverNames != null && GameMidlet.serverNames.length > 0 ? GameMidlet.serverNames[numbers[6]] : "";
            }
        }

        this.editForm = new Form(index < 0 ? addTitle : editTitle);
        this.editForm.append(this.nameField = new TextField(nameLabel, name, numbers[7], numbers[6]));
        this.editForm.append(this.addressField = new TextField(addressLabel, address, numbers[7], numbers[6]));
        String[] choices;
        // Without server names the choice offers only defaultServerName, so the group is never
        // empty.
        if (GameMidlet.serverNames != null && GameMidlet.serverNames.length > 0) {
            choices = GameMidlet.serverNames;
        } else {
            choices = new String[numbers[1]];
            choices[numbers[6]] = defaultServerName;
        }

        String[] options = choices;
        int selected = numbers[6];

        // The first option equal to the entry's server is selected; if none matches, the selection
        // stays at numbers[6], the index the loops start from.
        for(int i = numbers[6]; i < options.length; ++i) {
            if (options[i].equals(server)) {
                selected = i;
                break;
            }
        }

        this.typeGroup = new ChoiceGroup(serverLabel, numbers[1], options, null);
        this.typeGroup.setSelectedIndex(selected, numbers[1] != 0);
        this.editForm.append(this.typeGroup);
        this.editForm.addCommand(this.saveCommand);
        this.editForm.addCommand(this.cancelCommand);
        this.editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
    }

    private void buildListForm() {
        if (guard != guard) {
            int value = guard;
        }

        this.listForm = new Form(listTitle);
        // Reset so handleListCommand sees no group while the list is empty.
        this.entryGroup = null;
        if (this.entries.size() == 0) {
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
            this.currentScreen = this.listForm;
            this.selectedIndex = numbers[0];
        } else {
            String[] labels = new String[this.entries.size()];

            for(int i = numbers[6]; i < this.entries.size(); ++i) {
                String[] entry = (String[])this.entries.elementAt(i);
                // i + numbers[1] is summed as an int before string concatenation begins, so the
                // label starts with the computed number, then entrySeparator, the name and the
                // server in brackets.
                labels[i] = i + numbers[1] + entrySeparator + entry[numbers[6]] + " [" + entry[numbers[2]] + "]";
            }

            this.entryGroup = new ChoiceGroup(null, numbers[1], labels, null);
            // A deletion or a fresh load can leave the position out of range; it then moves to
            // numbers[6].
            if (this.selectedIndex < 0 || this.selectedIndex >= labels.length) {
                this.selectedIndex = numbers[6];
            }

            boolean selected = numbers[1] != 0;
            this.entryGroup.setSelectedIndex(this.selectedIndex, selected);
            this.listForm.append(this.entryGroup);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.editCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.addCommand(this.selectCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
            this.currentScreen = this.listForm;
        }
    }

    private void saveEntries() {
        if (guard != guard) {
            int value = guard;
        }

        StringBuffer buffer = new StringBuffer();

        for(int i = numbers[6]; i < this.entries.size(); ++i) {
            String[] entry = (String[])this.entries.elementAt(i);
            // Every field is followed by a newline, so two entries give six lines and the text
            // ends with a newline; an empty list saves an empty string, which loadEntries reads as
            // no entries.
            buffer.append(entry[numbers[6]]).append("\n").append(entry[numbers[1]]).append("\n").append(entry[numbers[2]]).append("\n");
        }

        RMS.save(entriesKey, buffer.toString());
    }

    private void loadEntries() {
        if (guard != guard) {
            int value = guard;
        }

        // Cleared first so repeated reloads don't append duplicates.
        this.entries.removeAllElements();
        String stored;
        if ((stored = RMS.load(entriesKey)) != null && stored.length() != 0) {
            String[] lines = split(stored, "\n");
            // Records hold three lines each; older data holds two and gets the default server.
            int step = lines.length % numbers[3] == 0 ? numbers[3] : numbers[2];
            String fallbackServer = GameMidlet.serverNames != null && GameMidlet.serverNames.length > 0 ? GameMidlet.serverNames[numbers[6]] : defaultServerName;

            // The loop advances one whole record of step lines at a time, and its bound compares
            // the record's end against lines.length so a short tail is not read.
            for(int i = numbers[6]; i + step - numbers[1] < lines.length; i += step) {
                String server = step == numbers[3] ? lines[i + numbers[2]] : fallbackServer;
                SynchronizedVector target = this.entries;
                String[] entry = new String[numbers[3]];
                entry[numbers[6]] = lines[i];
                entry[numbers[1]] = lines[i + numbers[1]];
                entry[numbers[2]] = server;
                target.addElement(entry);
            }

            // A negative position is moved to the first entry once any are loaded.
            if (this.entries.size() > 0 && this.selectedIndex < 0) {
                this.selectedIndex = numbers[6];
            }
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }

        // Each build makes new forms, so only commands from the forms now held are handled; any
        // other source falls through.
        if (displayable == this.listForm) {
            this.handleListCommand(command);
        } else if (displayable == this.editForm) {
            this.handleEditCommand(command);
        }
    }

    private static String[] split(String text, String delimiter) {
        if (guard != guard) {
            int value = guard;
        }

        SynchronizedVector parts = new SynchronizedVector();
        int start = numbers[6];

        int found;
        while((found = text.indexOf(delimiter, start)) != numbers[0]) {
            // Pieces between consecutive delimiters are kept even when empty, since
            // substring(start, found) is added whatever its length; an empty address saved by
            // saveEntries therefore keeps its own line.
            parts.addElement(text.substring(start, found));
            start = found + delimiter.length();
        }

        // Text after the last delimiter becomes a piece only if something remains, so the newline
        // that ends saveEntries output adds no trailing empty piece.
        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }

        // The pieces are copied into an array sized to the count found.
        String[] result = new String[parts.size()];

        for(int i = numbers[6]; i < parts.size(); ++i) {
            result[i] = (String)parts.elementAt(i);
        }

        return result;
    }

    // Each group of four chars in packedNumbers forms one big-endian int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }

        String packed = packedNumbers;
        // Characters past the last full group of four are ignored: a length of 10 gives two
        // numbers.
        int count = packed.length() / 4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            // The chars are joined with OR, so each must be below 256 for the groups not to
            // overlap; for example chars 0, 0, 1, 2 give 258.
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }

        addLabel = decodeString(new byte[]{});
        editLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        selectLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        entrySeparator = decodeString(new byte[]{});
        defaultServerKey = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        addressLabel = decodeString(new byte[]{});
        defaultServerName = decodeString(new byte[]{});
        serverLabel = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        addressKey = decodeString(new byte[]{});
        entriesKey = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

    // Decodes the payload with the key table; the last two bytes are a checksum of the result.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];

        int i;
        for(i = 0; i < length; ++i) {
            byte value = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            decoded[i] = value;
        }

        int checksum = 0;

        for(i = 0; i < length; ++i) {
            // The checksum multiplies by 31 and adds each byte, kept to 16 bits: bytes 65 and 66
            // give 65, then 65 * 31 + 66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 255) & 0xffff;
        }

        // The two trailing bytes are read high byte first; a mismatch, like a failed UTF-8 decode,
        // yields an empty string.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                String result = new String(decoded, 0, length, "UTF-8");
                return result;
            } catch (Exception e) {
                return "";
            }
        }
    }

    static {
        // initStrings runs first because initNumbers unpacks packedNumbers, which initStrings
        // assigns.
        initStrings();
        initNumbers();
    }
}
