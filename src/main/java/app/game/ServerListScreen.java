/*
 * A single shared controller runs two forms over stored entries of name, address and port: a list
 * form and an add form. show reloads TextStore, rebuilds the list form and displays it, and
 * commandAction routes each command by which current form raised it. On the list, the select
 * command removes the highlighted entry; on the add form, save adds an entry when all three fields
 * are filled. After either change, loadEntries reads a record from RMS under storeKey into
 * GameMidlet's parallel arrays, and then merges texts and restores the profile selection. Both
 * forms are rebuilt as new objects, while the five commands are created once and reused.
 */
package app.game;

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

    private final Command selectCommand;
    private final Command cancelCommand; // cancel
    private final Command backCommand;   // back
    private final Command saveCommand;   // save
    private final Command addCommand;    // add

    // decoded strings
    private static String addCommandText;
    private static String selectCommandText;
    private static String backCommandText;
    private static String saveCommandText;
    private static String cancelCommandText;
    private static String listFormTitle;
    private static String emptyListText;
    private static String addFormTitle;
    private static String nameTitle;
    private static String addressTitle;
    private static String portTitle;
    private static String storeKey;
    private static String numbersSource;

    private Form listForm;
    private ChoiceGroup entryChoice;
    /**
     * This value is set when the instance is created, after the static block has filled numbers.
     * It persists across rebuilds, so the list reopens at the last highlighted row.
     */
    private int selectedIndex = numbers[0];

    private Form addForm;
    private TextField nameField;
    private TextField addressField;
    private TextField portField;

    private static int[] numbers; // decoded on init

    // compared with itself; the checks below never run
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    private ServerListScreen() {
        // The commands are created once and added to every rebuilt form, so the identity checks in
        // the handlers keep matching.
        addCommand = new Command(addCommandText, numbers[1], numbers[1]);
        selectCommand = new Command(selectCommandText, numbers[1], numbers[2]);
        backCommand = new Command(backCommandText, numbers[3], numbers[3]);
        saveCommand = new Command(saveCommandText, numbers[4], numbers[1]);
        cancelCommand = new Command(cancelCommandText, numbers[3], numbers[2]);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (guard != guard) {
            int i = guard;
        }
        // The comparison is with the current form objects, so a command raised by a form that a
        // rebuild has replaced matches neither branch and is ignored.
        if (d == listForm) {
            onListCommand(c);
        } else if (d == addForm) {
            onAddCommand(c);
        }
    }

    private static String decodeString(byte[] enc) {
        if (guard != guard) {
            int i = guard;
        }
        byte[] mask = {};
        int coded = enc.length - 2;
        byte[] raw = new byte[coded];
        for (int i = 0; i < coded; i++) {
            int tmp = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF);
            tmp ^= (mask[(i * 7 + 3) & 0x0F] & 0xFF);
            tmp -= (mask[i & 0x0F] & 0xFF);
            raw[i] = (byte) (tmp & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < coded; i++) {
            sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[coded] & 0xFF) << 8) | (enc[coded + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(raw, 0, coded, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void showAddForm() {
        if (guard != guard) {
            int i = guard;
        }
        // A new form and new fields are made on each call, so earlier input is discarded. The
        // maximum sizes come from numbers[6] to numbers[8].
        addForm = new Form(addFormTitle);
        nameField = new TextField(nameTitle, "", numbers[6], numbers[5]);
        addressField = new TextField(addressTitle, "", numbers[7], numbers[5]);
        portField = new TextField(portTitle, "", numbers[8], numbers[2]);
        addForm.append(nameField);
        addForm.append(addressField);
        addForm.append(portField);
        addForm.addCommand(saveCommand);
        addForm.addCommand(cancelCommand);
        addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }

    private void buildListForm() {
        if (guard != guard) {
            int i = guard;
        }
        listForm = new Form(listFormTitle);
        entryChoice = null;

        // With no entries, the form shows only placeholder text plus the add and back commands,
        // with no select command.
        if (TextStore.entries.size() == 0) {
            listForm.append(new StringItem(null, emptyListText));
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
        } else {
            String[] rows = new String[TextStore.entries.size()];
            // Each row label is the entry's element at index numbers[5]. The loop also starts at
            // numbers[5], so any rows before it stay null.
            for (int i = numbers[5]; i < TextStore.entries.size(); i++) {
                String[] e = (String[]) TextStore.entries.elementAt(i);
                rows[i] = e[numbers[5]];
            }
            entryChoice = new ChoiceGroup(null, numbers[1], rows, null);
            // A stale index is reset; for example, an index of 2 after the list has shrunk to one
            // row becomes numbers[5].
            if (selectedIndex < 0 || selectedIndex >= rows.length) {
                selectedIndex = numbers[5];
            }
            entryChoice.setSelectedIndex(selectedIndex, numbers[1] != 0);
            listForm.append(entryChoice);
            listForm.addCommand(addCommand);
            listForm.addCommand(selectCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        
        addCommandText = decodeString(new byte[]{});
        selectCommandText = decodeString(new byte[]{});
        backCommandText = decodeString(new byte[]{});
        saveCommandText = decodeString(new byte[]{});
        cancelCommandText = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        nameTitle = decodeString(new byte[]{});
        addressTitle = decodeString(new byte[]{});
        portTitle = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    public static ServerListScreen getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            instance = new ServerListScreen();
        }
        return instance;
    }

    public void show() {
        if (guard != guard) {
            int i = guard;
        }
        // Entries are reloaded before the build so that the list reflects what is stored.
        TextStore.loadEntries();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void loadEntries() {
        if (guard != guard) {
            int i = guard;
        }
        try {
            byte[] data = RMS.readBytes(storeKey);
            // A missing or empty record leaves the GameMidlet arrays as they were, but texts are
            // still merged and the selection is still restored.
            if (data != null && data.length > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                // The entry count is the first byte masked with numbers[9]. All six arrays are
                // replaced before reading, and each record is read in order as two UTF strings, a
                // short, a byte and an int. If a read throws partway, the arrays stay partly
                // filled, and the merge and restore calls are skipped.
                int count = dis.readByte() & numbers[9];
                GameMidlet.names = new String[count];
                GameMidlet.descriptions = new String[count];
                GameMidlet.levels = new short[count];
                GameMidlet.kinds = new byte[count];
                GameMidlet.values = new int[count];
                GameMidlet.extraData = new byte[count];
                
                for (int idx = numbers[5]; idx < count; idx++) {
                    GameMidlet.names[idx] = dis.readUTF();
                    GameMidlet.descriptions[idx] = dis.readUTF();
                    GameMidlet.levels[idx] = dis.readShort();
                    GameMidlet.kinds[idx] = dis.readByte();
                    GameMidlet.values[idx] = dis.readInt();
                    GameMidlet.extraData[idx] = (byte) numbers[5];
                }
                dis.close();
            }
            TextStore.mergeGameTexts();
            Profile2.restoreSelection();
        } catch (Exception e) {
        }
    }

    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        
        String data = numbersSource;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            numbers[i] = (data.charAt(idx) << 24)
                | (data.charAt(idx + 1) << 16)
                | (data.charAt(idx + 2) << 8)
                | data.charAt(idx + 3);
        }
    }

    private void onListCommand(Command c) {
        if (guard != guard) {
            int i = guard;
        }
        // The highlight is captured before any branch runs; when no choice group exists or the
        // list is empty, it falls back to numbers[0].
        selectedIndex = (entryChoice != null && TextStore.entries.size() > 0)
                ? entryChoice.getSelectedIndex() : numbers[0];
        if (c == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        } else if (c == addCommand) {
            showAddForm();
        } else if (c == selectCommand && selectedIndex >= 0 && selectedIndex < TextStore.entries.size()) {
            TextStore.removeEntry(selectedIndex);
            // After the removal, the index is clamped against the new size minus numbers[1]. A
            // result that is still out of range is reset by the range check in buildListForm.
            selectedIndex = Math.min(selectedIndex, TextStore.entries.size() - numbers[1]);
            loadEntries();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    private void onAddCommand(Command c) {
        if (guard != guard) {
            int i = guard;
        }
        if (c == saveCommand) {
            String name = nameField.getString().trim();
            String addr = addressField.getString().trim();
            String port = portField.getString().trim();
            // All three trimmed fields must be non-empty; otherwise nothing is stored and the list
            // is shown again unchanged. The port text is not parsed here.
            if (name.length() != 0 && addr.length() != 0 && port.length() != 0) {
                TextStore.addEntry(name, addr, port);
                loadEntries();
                buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            } else {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            }
        } else {
            // Cancel, and any other command, returns to the list form from the last build.
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
}
