/*
 * Manages a list of saved entries through two forms: a list form that shows each entry's label
 * with New, Delete and Back commands, and an add form with three text fields. open() loads
 * SaveList and shows the list form. The shared commandAction routes each command by the form it
 * came from. Saving or deleting changes SaveList, reloads item data from the RMS record under
 * storageKey into parallel GameMidlet arrays, and rebuilds the list form. All labels and int
 * constants are filled by the static initializer before the single instance is built.
 */
package game14;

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

public final class EntryScreen implements CommandListener {
    private static String listFormTitle;
    private static String backCommandLabel;
    private static String deleteCommandLabel;
    private static String thirdFieldLabel;
    private static int opaqueFlag = 0;
    private final Command newCommand;
    private static String cancelCommandLabel;
    private static String newCommandLabel;
    private static String secondFieldLabel;
    private static String emptyListMessage;
    private TextField extraField;
    private static String intTableSource;
    private Form listForm;
    private final Command deleteCommand;
    /**
     * Set when the instance is built, after the static initializer has filled constants; it is
     * kept across rebuilds so the list reopens on the same entry.
     */
    private int selectedIndex = constants[0];
    private Form addForm;
    private ChoiceGroup entryChoice;
    private static String saveCommandLabel;
    private static String storageKey;
    private TextField valueField;
    private final Command backCommand;
    private static int[] constants;
    private static String addFormTitle;
    private final Command cancelCommand;
    private final Command saveCommand;
    private static String firstFieldLabel;
    /**
     * Lazily created single instance returned by getInstance().
     */
    private static EntryScreen instance;

    @Override
    public void commandAction(Command cmd, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        if (displayable == this.listForm) {
            this.handleListCommand(cmd);
        } else if (displayable == this.addForm) {
            this.handleAddCommand(cmd);
        }
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] raw) {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }
        // The input must hold the payload followed by a two-byte big-endian checksum, so the
        // payload is everything but the last two bytes.
        int payloadLen = raw.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and a key byte, then a second key byte is
            // subtracted. Both key indexes are masked to 0..15, so the key is read as 16 entries.
            decoded[i] = (byte) ((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }
        int calc = 0;
        // Rolling hash of the decoded bytes, kept to 16 bits after each step. For decoded bytes 1
        // and 2 it gives 1, then 1 * 31 + 2 = 33.
        for (int j = 0; j < payloadLen; j++) {
            calc = calc * 31 + (decoded[j] & 0xFF);
            calc &= 0xFFFF;
        }
        int stored = ((raw[payloadLen] & 0xFF) << 8) | (raw[payloadLen + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than null
        // or an exception.
        if (calc != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void showAddForm() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        // A fresh form is built on each call, so all three fields start empty. Their maximum sizes
        // come from constants[6], [7] and [8].
        this.addForm = new Form(addFormTitle);
        this.nameField = new TextField(firstFieldLabel, "", constants[6], constants[5]);
        this.addForm.append(this.nameField);
        this.valueField = new TextField(secondFieldLabel, "", constants[7], constants[5]);
        this.addForm.append(this.valueField);
        this.extraField = new TextField(thirdFieldLabel, "", constants[8], constants[2]);
        this.addForm.append(this.extraField);
        this.addForm.addCommand(this.saveCommand);
        this.addForm.addCommand(this.cancelCommand);
        this.addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
    }

    private void showListForm() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        // The list form is rebuilt from SaveList on each call. entryChoice is cleared first so
        // handleListCommand can tell that no choice group exists when the list is empty.
        this.listForm = new Form(listFormTitle);
        this.entryChoice = null;
        // With no entries, only a message is shown and Delete is left off, so deletion can only be
        // reached when a choice group exists.
        if (SaveList.entries.size() == 0) {
            this.listForm.append(new StringItem(null, emptyListMessage));
            this.listForm.addCommand(this.newCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
        } else {
            String[] labels = new String[SaveList.entries.size()];
            for (int i = constants[5]; i < SaveList.entries.size(); i++) {
                // Each entry is a String[], and the element at index constants[5] is shown as its
                // label.
                labels[i] = ((String[]) SaveList.entries.elementAt(i))[constants[5]];
            }
            this.entryChoice = new ChoiceGroup(null, constants[1], labels, null);
            // A stale index from an earlier, longer list is reset to constants[5] so
            // setSelectedIndex is never given an out-of-range position.
            if (this.selectedIndex < 0 || this.selectedIndex >= labels.length) {
                this.selectedIndex = constants[5];
            }
            this.entryChoice.setSelectedIndex(this.selectedIndex, constants[1] != 0);
            this.listForm.append(this.entryChoice);
            this.listForm.addCommand(this.newCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        // Strings are decoded before initConstants runs, because the int table is unpacked from
        // intTableSource, the last string decoded here.
        newCommandLabel = decodeString(new byte[]{});
        deleteCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        firstFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        thirdFieldLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    public static EntryScreen getInstance() {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }
        // Lazy creation; the constructor runs only on the first call, after the static
        // initializer.
        if (instance == null) {
            instance = new EntryScreen();
        }
        return instance;
    }

    public void open() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        // Entries are reloaded before the form is built so the list reflects the stored data.
        SaveList.load();
        showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void loadEntries() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        try {
            // The record read under storageKey holds a count byte, then per item two UTF strings,
            // a short, a byte and an int, in that order.
            byte[] raw = RMS.read(storageKey);
            if (raw != null && raw.length > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(raw));
                // The count byte is masked with constants[9] before being used as the array
                // length.
                int count = dis.readByte() & constants[9];
                // Six parallel arrays are replaced together so that every index describes the same
                // item across all of them.
                GameMidlet.itemNames = new String[count];
                GameMidlet.itemDescriptions = new String[count];
                GameMidlet.itemTypes = new short[count];
                GameMidlet.itemLevels = new byte[count];
                GameMidlet.itemValues = new int[count];
                GameMidlet.extraData = new byte[count];
                for (int i = constants[5]; i < count; i++) {
                    GameMidlet.itemNames[i] = dis.readUTF();
                    GameMidlet.itemDescriptions[i] = dis.readUTF();
                    GameMidlet.itemTypes[i] = dis.readShort();
                    GameMidlet.itemLevels[i] = dis.readByte();
                    GameMidlet.itemValues[i] = dis.readInt();
                    // extraData is not stored in the record; each item's value is set to
                    // constants[5].
                    GameMidlet.extraData[i] = (byte) constants[5];
                }
                dis.close();
            }
            // These run even when the record is missing or empty. Any exception skips them and is
            // discarded, leaving whatever arrays were already assigned.
            SaveList.mergeEntries();
            SaveSlotScreen.restoreSelection();
        } catch (Exception e) {
        }
    }

    // Unpacks the int table, four chars per value, most significant first.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        String s = intTableSource;
        constants = new int[s.length() / 4];
        // Four chars combine into one int, most significant first. For example, chars 0, 0, 1 and
        // 2 give 0x0102 = 258. Any trailing chars beyond a multiple of four are ignored.
        for (int i = 0; i < constants.length; ++i) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private void handleListCommand(Command cmd) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        // The current choice is captured before dispatch so it survives the list rebuild. With no
        // choice group or no entries it falls back to constants[0].
        this.selectedIndex = this.entryChoice != null && SaveList.entries.size() > 0 ? this.entryChoice.getSelectedIndex() : constants[0];
        if (cmd == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
        } else if (cmd == this.newCommand) {
            this.showAddForm();
        } else if (cmd == this.deleteCommand && this.selectedIndex >= 0 && this.selectedIndex < SaveList.entries.size()) {
            SaveList.removeAt(this.selectedIndex);
            // Keeps the selection in range after removal. For example, deleting index 2 of three
            // entries leaves size 2, so the index becomes min(2, 2 - constants[1]).
            this.selectedIndex = Math.min(this.selectedIndex, SaveList.entries.size() - constants[1]);
            this.loadEntries();
            this.showListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private void handleAddCommand(Command cmd) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        if (cmd == this.saveCommand) {
            String extra;
            String name = this.nameField.getString().trim();
            String value = this.valueField.getString().trim();
            // Saving needs all three trimmed fields to be non-empty. The third field is read only
            // when the first two pass, and empty input returns to the list without saving.
            if (name.length() == 0 || value.length() == 0 || (extra = this.extraField.getString().trim()).length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            } else {
                // After adding, item data is reloaded and the list is rebuilt so the new entry
                // appears.
                SaveList.add(name, value, extra);
                this.loadEntries();
                this.showListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            }
        } else {
            // Cancel, or any command other than Save, returns to the list without changes.
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private EntryScreen() {
        // The commands are created once and reused by every rebuilt form. This needs the labels
        // and constants that the static initializer has already filled.
        this.newCommand = new Command(newCommandLabel, constants[1], constants[1]);
        this.deleteCommand = new Command(deleteCommandLabel, constants[1], constants[2]);
        this.backCommand = new Command(backCommandLabel, constants[3], constants[3]);
        this.saveCommand = new Command(saveCommandLabel, constants[4], constants[1]);
        this.cancelCommand = new Command(cancelCommandLabel, constants[3], constants[2]);
    }

    static {
        EntryScreen.initStrings();
        EntryScreen.initConstants();
    }

    private TextField nameField;
}
