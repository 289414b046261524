/*
 * Lists stored records in a form, lets the user add a record through a three-field form, and
 * removes the selected record with the select command. A static initializer sets every label and
 * the record store name, then builds the integer table that the constructor and form builders use
 * for command types, priorities, field sizes and indices. show loads ServerStore and builds the
 * list form. commandAction sends each command to a list or add handler. After an add or a removal,
 * saved entries are read back into parallel GameMidlet arrays, merged, and the list form is
 * rebuilt.
 */
package game12;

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

public final class RecordEditor implements CommandListener {
    private static String addCommandLabel;
    private static String selectCommandLabel;
    private static String backCommandLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;

    private static String listFormTitle;
    private static String emptyListMessage;
    private static String addFormTitle;
    private static String nameFieldLabel;
    private static String secondFieldLabel;
    private static String valueFieldLabel;
    private static String recordStoreName;
    private static String intTableSource;

    private final Command addCommand;
    private final Command selectCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;

    private Form listForm;
    private Form addForm;
    private ChoiceGroup choiceGroup;
    private TextField nameField;
    private TextField secondField;
    private TextField valueField;
    private int selectedIndex;

    private static RecordEditor instance;

    private static int opaqueZero = 0;
    private static int[] intTable;

    /**
     * Reads intTable, so the static initializer must have run first. Every command's type and
     * priority come from that table, and selectedIndex starts at intTable[0].
     */
    private RecordEditor() {
        selectedIndex = intTable[0];
        addCommand = new Command(addCommandLabel, intTable[1], intTable[1]);
        selectCommand = new Command(selectCommandLabel, intTable[1], intTable[2]);
        backCommand = new Command(backCommandLabel, intTable[3], intTable[3]);
        saveCommand = new Command(saveCommandLabel, intTable[4], intTable[1]);
        cancelCommand = new Command(cancelCommandLabel, intTable[3], intTable[2]);
    }

    /**
     * Matches the displayable by identity against the forms currently held. buildListForm and
     * showAddForm replace those fields with new objects, so an event from a replaced form matches
     * neither branch and is dropped.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        if (displayable == listForm) {
            handleListCommand(command);
            return;
        }
        if (displayable == addForm) {
            handleAddCommand(command);
        }
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(byte[] bs) {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // The final two bytes are a big-endian 16-bit checksum and the rest is the body. Input
        // shorter than two bytes makes this length negative, and the allocation below throws.
        int i = bs.length - 2;
        byte[] bs1 = new byte[i];
        byte[] bs2 = {};

        for (int i1 = 0; i1 < i; i1++) {
            bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff) - (bs2[i1 & 0xf] & 0xff) & 0xff);
        }

        // Rolling hash kept to 16 bits. For a body of bytes 1 and 2 it goes 1, then 1*31+2 = 33,
        // so the trailer must be 0x00 0x21 for the text to be returned.
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
            return "";
        }

        try {
            return new String(bs1, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void showAddForm() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // Each call builds a fresh form and fresh fields, so text from an earlier cancelled entry
        // is not kept. handleAddCommand reads these field objects.
        addForm = new Form(addFormTitle);

        nameField = new TextField(nameFieldLabel, "", intTable[6], intTable[5]);
        addForm.append(nameField);

        secondField = new TextField(secondFieldLabel, "", intTable[7], intTable[5]);
        addForm.append(secondField);

        valueField = new TextField(valueFieldLabel, "", intTable[8], intTable[2]);
        addForm.append(valueField);

        addForm.addCommand(saveCommand);
        addForm.addCommand(cancelCommand);
        addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }

    private void buildListForm() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        listForm = new Form(listFormTitle);
        choiceGroup = null;

        // With no records the form gets no choice group and no select command. choiceGroup stays
        // null, and handleListCommand checks for that before reading a selection.
        if (ServerStore.records.size() == 0) {
            listForm.append(new StringItem(null, emptyListMessage));
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            return;
        }

        String[] items = new String[ServerStore.records.size()];
        // Each record is a String[], and the list shows its element at intTable[5].
        for (int i = intTable[5]; i < ServerStore.records.size(); i++) {
            items[i] = ((String[]) ServerStore.records.elementAt(i))[intTable[5]];
        }

        choiceGroup = new ChoiceGroup(null, intTable[1], items, null);
        // selectedIndex can be stale after a removal or a reload. An out-of-range value is reset
        // to intTable[5] before it reaches setSelectedIndex, which rejects indices outside the
        // list.
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = intTable[5];
        }
        choiceGroup.setSelectedIndex(selectedIndex, intTable[1] != 0);
        listForm.append(choiceGroup);
        listForm.addCommand(addCommand);
        listForm.addCommand(selectCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // Sets every label, the record store name and the integer table source. intTableSource
        // must be set before initIntTable reads it.
        addCommandLabel = decodeString(new byte[]{});
        selectCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        valueFieldLabel = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    /**
     * Created on the first call and reused afterwards, so selectedIndex carries over between
     * visits to the list.
     */
    public static RecordEditor getInstance() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        if (instance == null) {
            instance = new RecordEditor();
        }
        return instance;
    }

    public void show() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // Records are reloaded and the form rebuilt on each show, so the list reflects the store
        // at that moment and not the last build.
        ServerStore.loadRecords();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void loadRecords() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // Any exception, such as a truncated store, lands in the empty handler. That skips the
        // merge and the level selection and leaves the arrays allocated but only partly filled.
        try {
            // The stored layout is one count byte masked with intTable[9], then for each entry two
            // UTF strings, a short, a byte and an int, read in exactly that order. A different
            // write order would misalign every later field.
            byte[] bs = RMS.load(recordStoreName);
            if (bs != null && bs.length > 0) {
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bs));
                int count = dataInputStream.readByte() & intTable[9];
                // The six arrays are replaced as parallel arrays indexed by entry. When the store
                // is missing or empty they keep their old contents, but the merge below still
                // runs.
                GameMidlet.entryNames = new String[count];
                GameMidlet.entryTexts = new String[count];
                GameMidlet.entryShortValues = new short[count];
                GameMidlet.entryByteValues = new byte[count];
                GameMidlet.entryIntValues = new int[count];
                GameMidlet.entryFlags = new byte[count];

                for (int i = intTable[5]; i < count; i++) {
                    GameMidlet.entryNames[i] = dataInputStream.readUTF();
                    GameMidlet.entryTexts[i] = dataInputStream.readUTF();
                    GameMidlet.entryShortValues[i] = dataInputStream.readShort();
                    GameMidlet.entryByteValues[i] = dataInputStream.readByte();
                    GameMidlet.entryIntValues[i] = dataInputStream.readInt();
                    // Flags are not part of the stored data, so each loaded entry gets
                    // intTable[5].
                    GameMidlet.entryFlags[i] = (byte) intTable[5];
                }

                dataInputStream.close();
            }
            ServerStore.mergeRecords();
            LevelMenu.loadSelection();
        } catch (Exception e) {
        }
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // Four characters make one int, high to low. Characters with codes 0, 1, 0, 2 give
        // 0x00010002, which is 65538. Characters past the last full group of four are dropped, so
        // a ten-character source yields two entries.
        String s = intTableSource;
        int len4 = s.length() / 4;
        intTable = new int[len4];
        for (int i = 0; i < len4; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters here. The table is built from intTableSource, which initStrings sets, and
        // the constructor then reads the table.
        initStrings();
        initIntTable();
    }

    private void handleListCommand(Command command) {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // The selection is captured before the command is examined, so Back and Add also keep it
        // for the next buildListForm. With no list it falls back to intTable[0].
        selectedIndex = (choiceGroup == null || ServerStore.records.size() <= 0)
                ? intTable[0]
                : choiceGroup.getSelectedIndex();

        if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            return;
        }

        if (command == addCommand) {
            showAddForm();
            return;
        }

        // Select removes the chosen record. The bounds check skips a selection that no longer fits
        // the current store.
        if (command == selectCommand
                && selectedIndex >= 0 && selectedIndex < ServerStore.records.size()) {
            ServerStore.removeRecord(selectedIndex);
            // Clamps the index against the shrunken list, then reloads saved data and rebuilds the
            // form so the removed entry no longer shows.
            selectedIndex = Math.min(selectedIndex, ServerStore.records.size() - intTable[1]);
            loadRecords();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    private void handleAddCommand(Command command) {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }

        // Only Save and Cancel are on this form, so any other command is Cancel and returns to the
        // list without storing anything.
        if (command != saveCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        // Values are trimmed, so input of only spaces counts as empty. A blank field returns to
        // the unchanged list instead of saving a partial record.
        String name = nameField.getString().trim();
        String second = secondField.getString().trim();
        String value = valueField.getString().trim();

        if (name.length() == 0 || second.length() == 0 || value.length() == 0) {
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        // After storing, saved entries are reloaded and the list is rebuilt, which replaces
        // listForm with a new object.
        ServerStore.addRecord(name, second, value);
        loadRecords();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
}
