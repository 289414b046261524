/*
 * Lets the user browse, add and delete rows of EntryStore.entries, each a String[] whose column
 * constants[5] is listed. show loads the entries and builds a fresh list form. Add opens an edit
 * form with three text fields, and Save stores them only when all three are non-empty. After a
 * save or a delete, loadRecords reads the record store named storeName into GameMidlet's parallel
 * arrays, calls EntryStore.mergeEntries and MainMenuScreen.restoreSelection, and the list is
 * rebuilt. commandAction routes each command by the form that raised it. selectedIndex survives
 * rebuilds and is reset when out of range.
 */
package game17;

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

public final class RecordListMenu implements CommandListener {
    private static String selectLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String valueLabel;
    private static String saveLabel;
    private static String thirdFieldLabel;
    private static String addFormTitle;
    private static int opaqueFlag;
    private static String constantSource;
    private static String addLabel;
    private static String backLabel;
    private static RecordListMenu instance;
    private static String storeName;
    private static String emptyMessage;
    private static String nameLabel;
    /**
     * Packed four chars per int, high byte first, like OptionsForm3; decodeString likewise checks
     * the same trailing 16-bit checksum.
     */
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    private Form listForm;
    private final Command deleteCommand;
    private final Command backCommand;
    private final Command saveCommand;
    /**
     * Kept across list rebuilds; buildListForm resets it to constants[5] when it falls outside the
     * current entries.
     */
    private int selectedIndex;
    private TextField valueField;
    private final Command addCommand;
    private final Command cancelCommand;
    private ChoiceGroup choiceGroup;
    private TextField thirdField;
    private TextField nameField;
    private Form editForm;


    /**
     * The commands are made once and reused on every rebuilt form, since both handlers compare
     * commands by identity.
     */
    private RecordListMenu() {
        this.selectedIndex = constants[0];
        this.addCommand = new Command(addLabel, constants[1], constants[1]);
        this.deleteCommand = new Command(selectLabel, constants[1], constants[2]);
        this.backCommand = new Command(backLabel, constants[3], constants[3]);
        this.saveCommand = new Command(saveLabel, constants[4], constants[1]);
        this.cancelCommand = new Command(cancelLabel, constants[3], constants[2]);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // show and every rebuild create a new listForm, so only the current list or edit form
        // matches; a command from any other displayable is ignored.
        if (d == this.listForm) {
            this.handleListCommand(c);
        } else {
            if (d == this.editForm) {
                this.handleEditCommand(c);
            }

        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        RecordListMenu.addLabel = decodeString(new byte[]{});
        RecordListMenu.selectLabel = decodeString(new byte[]{});
        RecordListMenu.backLabel = decodeString(new byte[]{});
        RecordListMenu.saveLabel = decodeString(new byte[]{});
        RecordListMenu.cancelLabel = decodeString(new byte[]{});
        RecordListMenu.listTitle = decodeString(new byte[]{});
        RecordListMenu.emptyMessage = decodeString(new byte[]{});
        RecordListMenu.addFormTitle = decodeString(new byte[]{});
        RecordListMenu.nameLabel = decodeString(new byte[]{});
        RecordListMenu.valueLabel = decodeString(new byte[]{});
        RecordListMenu.thirdFieldLabel = decodeString(new byte[]{});
        RecordListMenu.storeName = decodeString(new byte[]{});
        RecordListMenu.constantSource = decodeString(new byte[]{});
    }

    public static RecordListMenu getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (RecordListMenu.instance == null) {
            RecordListMenu.instance = new RecordListMenu();
        }

        return RecordListMenu.instance;
    }

    public void show() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Entries load before the form is built, so the list matches the store each time it is
        // shown.
        EntryStore.loadEntries();
        this.buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    private void showEditForm() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        this.editForm = new Form(addFormTitle);
        // New fields are made on each Add, so earlier input is never carried over; the sizes come
        // from constants[6] to [8], and the constraints from constants[5] and [2].
        this.editForm.append(this.nameField = new TextField(nameLabel, "", constants[6], constants[5]));
        this.editForm.append(this.valueField = new TextField(valueLabel, "", constants[7], constants[5]));
        this.editForm.append(this.thirdField = new TextField(thirdFieldLabel, "", constants[8], constants[2]));
        this.editForm.addCommand(this.saveCommand);
        this.editForm.addCommand(this.cancelCommand);
        this.editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
    }

    private void buildListForm() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        this.listForm = new Form(listTitle);
        // Cleared so handleListCommand can tell that an empty list has no choice group to read.
        this.choiceGroup = null;
        if (EntryStore.entries.size() == 0) {
            // With no entries, only Add and Back are offered, so Delete cannot be raised on an
            // empty list.
            this.listForm.append(new StringItem(null, emptyMessage));
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
        } else {
            String[] entries = new String[EntryStore.entries.size()];
            for (int i = constants[5]; i < EntryStore.entries.size(); ++i) {
                entries[i] = ((String[]) EntryStore.entries.elementAt(i))[constants[5]];
            }

            this.choiceGroup = new ChoiceGroup(null, constants[1], entries, null);
            // The saved index may be stale after a deletion or a merge: with 3 entries and
            // selectedIndex 5, the selection goes back to constants[5].
            if (this.selectedIndex < 0 || this.selectedIndex >= entries.length) {
                this.selectedIndex = constants[5];
            }

            this.choiceGroup.setSelectedIndex(this.selectedIndex, constants[1] != 0);
            this.listForm.append(this.choiceGroup);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
        }
    }

    private void loadRecords() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        try {
            byte[] data;
            // A missing or empty record leaves GameMidlet's arrays untouched, but the merge and
            // restore below still run.
            if ((data = RMS.readRecord(storeName)) != null && data.length > 0) {
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                // The count byte is masked with constants[9] after being read as a signed byte;
                // each record then holds two UTF strings, a short, a byte and an int, in that
                // order.
                int count = dataInputStream.readByte() & constants[9];
                GameMidlet.recordNames = new String[count];
                GameMidlet.recordValues = new String[count];
                GameMidlet.recordShorts = new short[count];
                GameMidlet.recordBytes = new byte[count];
                GameMidlet.recordInts = new int[count];
                GameMidlet.recordData = new byte[count];
                for (int i = constants[5]; i < count; ++i) {
                    GameMidlet.recordNames[i] = dataInputStream.readUTF();
                    GameMidlet.recordValues[i] = dataInputStream.readUTF();
                    GameMidlet.recordShorts[i] = dataInputStream.readShort();
                    GameMidlet.recordBytes[i] = dataInputStream.readByte();
                    GameMidlet.recordInts[i] = dataInputStream.readInt();
                    // recordData is never read from the stream; each slot is set to constants[5].
                    GameMidlet.recordData[i] = (byte) constants[5];
                }

                dataInputStream.close();
            }

            // Any exception, such as a truncated record, is swallowed; it can leave the arrays
            // partly filled and skip the merge and restore.
            EntryStore.mergeEntries();
            MainMenuScreen.restoreSelection();
        } catch (Exception ex) {
        }
    }

    // Each group of four characters packs one int, high byte first.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        String source = RecordListMenu.constantSource;
        int count = source.length() / 4;
        RecordListMenu.constants = new int[count];
        for (int i = 0; i < count; i++) {
            RecordListMenu.constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload and returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        int payloadLen = encoded.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] key = new byte[0];
        for (int i = 0; i < payloadLen; i++) {
            payload[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int computed = 0;
        for (int i = 0; i < payloadLen; i++) {
            computed = computed * 31 + (payload[i] & 255) & '\uffff';
        }

        int storedChecksum = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
        if (computed != storedChecksum) {
            return "";
        }

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private void handleListCommand(Command command) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // The selection is captured before dispatch, so Add and Back also record the current
        // choice.
        if (this.choiceGroup != null && EntryStore.entries.size() > 0) {
            this.selectedIndex = this.choiceGroup.getSelectedIndex();
        } else {
            this.selectedIndex = constants[0];
        }

        if (command == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        } else {
            if (command == this.addCommand) {
                this.showEditForm();
            } else {
                if (command == this.deleteCommand && this.selectedIndex >= 0 && this.selectedIndex < EntryStore.entries.size()) {
                    EntryStore.removeEntry(this.selectedIndex);
                    // After removal the selection is capped at the new size minus constants[1];
                    // buildListForm resets any value still out of range.
                    this.selectedIndex = Math.min(this.selectedIndex, EntryStore.entries.size() - constants[1]);
                    // The store is reloaded before the rebuild, so the list and GameMidlet's
                    // arrays reflect the deletion.
                    this.loadRecords();
                    this.buildListForm();
                    Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
                }
            }
        }

    }

    private void handleEditCommand(Command command) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (command == this.saveCommand) {
            String name = this.nameField.getString().trim();
            String value = this.valueField.getString().trim();
            String third = this.thirdField.getString().trim();
            // All three trimmed values must be non-empty; otherwise nothing is saved and the
            // unchanged list is shown again.
            if (name.length() != 0 && value.length() != 0 && third.length() != 0) {
                EntryStore.addEntry(name, value, third);
                this.loadRecords();
                this.buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            } else {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            }
        } else {
            // Cancel, or any other command from the edit form, returns to the current list form
            // without changes.
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }

    }
}
