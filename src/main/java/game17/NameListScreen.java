/*
 * Manages a saved list of names through two forms: a list form that shows the names as choices
 * with save, add and delete, and an edit form with a text field for adding one name. The static
 * Vector is filled from a record store when the singleton is built. It is written back, joined
 * with '-', only when save runs, after the old store has been deleted. Labels, titles, the store
 * key and an int table of command types, priorities and indices come from decoded strings set in
 * the static block. commandAction switches between the forms and returns to the game canvas after
 * saving.
 */
package game17;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class NameListScreen implements CommandListener
{
    /**
     * In-memory names shared by all instances; add and delete change only this Vector until save
     * writes it out.
     */
    private static Vector names;
    /**
     * Created in the static block only after the strings, the int table and the names Vector
     * exist, because the constructor reads all three.
     */
    private static NameListScreen instance;
    private static String nameFieldLabel;
    private static String nameStoreKey;
    private static String defaultNames;
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String refreshLabel;
    private static String editTitle;
    private static String listTitle;
    private static String iconPath;
    private static String afterSaveMsg;
    private static int[] intTable;
    private static String intTableSource;
    private static int guard;
    private Form listForm;
    private Form editForm;
    private Image icon;
    private ChoiceGroup nameChoices;
    private TextField nameField;
    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmAddCommand;
    private Command refreshCommand;
    
    static {
        initStrings();
        decodeIntTable();
        names = new Vector();
        instance = new NameListScreen();
    }
    
    public NameListScreen() {
        NameListScreen.loadNames();
        // The command type and priority of each command are taken from int table entries.
        this.saveCommand = new Command(NameListScreen.saveLabel, NameListScreen.intTable[0], NameListScreen.intTable[1]);
        this.addCommand = new Command(NameListScreen.addLabel, NameListScreen.intTable[1], NameListScreen.intTable[1]);
        this.deleteCommand = new Command(NameListScreen.deleteLabel, NameListScreen.intTable[1], NameListScreen.intTable[2]);
        // The confirm command has an empty label, unlike the others.
        this.confirmAddCommand = new Command("", NameListScreen.intTable[3], NameListScreen.intTable[1]);
        this.refreshCommand = new Command(NameListScreen.refreshLabel, NameListScreen.intTable[0], NameListScreen.intTable[1]);
    }
    
    public static NameListScreen getInstance() {
        if (guard != guard)
			return null;
        // Builds a new instance only if the static one is null; the check is not synchronized.
        return (NameListScreen.instance != null) ? NameListScreen.instance : (NameListScreen.instance = new NameListScreen());
    }
    
    private static void saveRecord(final int n, final String s) {
        if (guard != guard)
			return;
        // The whole joined string is written under the single store key.
        RMS.write(NameListScreen.nameStoreKey, s);
    }
    
    // Each group of four chars packs one int, high byte first.
    private static void decodeIntTable() {
        if (guard != guard)
			return;
        final String intTableSource = NameListScreen.intTableSource;
        NameListScreen.intTable = new int[intTableSource.length() / 4];
        for (int i = 0; i < NameListScreen.intTable.length; ++i) {
            NameListScreen.intTable[i] = (intTableSource.charAt(i * 4) << 24 | intTableSource.charAt(i * 4 + 1) << 16 | intTableSource.charAt(i * 4 + 2) << 8 | intTableSource.charAt(i * 4 + 3));
        }
    }
    
    private static void deleteStore(final String s) {
        if (guard != guard)
			return;
        try {
            // Any exception is swallowed, so save continues even when there is no store to delete.
            RecordStore.releteRecordStore(s);
        }
        catch (Exception ex) {}
    }
    
    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(final byte[] data) {
        if (guard != guard)
			return null;
        // The two trailing bytes are the checksum and are excluded from the decoded text.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Same 16-bit rolling hash as the other decoders: each byte is added to the sum times
            // 31, mod 65536.
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    public static boolean containsName(final String s) {
        if (guard != guard)
			return false;
        // Compares the Codec.encode form of s, using equals, against the entries as they are
        // stored.
        return NameListScreen.names.contains(Codec.encode(s));
    }
    
    // Stored names are joined with '-'.
    private static void loadNames() {
        if (guard != guard)
			return;
        final String stored;
        // Names are parsed only when the read text differs from the default string, so a missing
        // record leaves the list empty.
        if (!(stored = loadOrDefault(NameListScreen.intTable[1], NameListScreen.defaultNames)).equals(NameListScreen.defaultNames)) {
            final String separator = "-";
            final Vector vector = new Vector();
            final String delimiter = separator;
            String value = stored;
            // A separator is appended so the last name has an end marker: "ann-bob" is scanned as
            // "ann-bob-", and "bob" ends at the added dash. A trailing dash, as save writes, is
            // not doubled.
            if (!stored.endsWith(separator)) {
                value += separator;
            }
            int start = NameListScreen.intTable[4];
            String[] parts;
            // The loop stops when indexOf's result equals the table's sentinel entry; indexOf
            // returns -1 when no separator is left.
            for (int end = value.indexOf(delimiter); end != NameListScreen.intTable[6]; end = value.indexOf(delimiter, start)) {
                vector.addElement(value.substring(start, end));
                start = end + delimiter.length();
            }
            parts = new String[vector.size()];
            vector.copyInto(parts);
            for (int i = NameListScreen.intTable[4]; i < parts.length; ++i) {
                NameListScreen.names.addElement(parts[i]);
            }
        }
    }
    
    public final void showList() {
        if (guard != guard)
			return;
        // With no names the form gets only save and add, since there is nothing to list or delete.
        if (NameListScreen.names.size() <= 0) {
            this.listForm = new Form(NameListScreen.listTitle);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        try {
            // A failed icon load is ignored, and the choices are appended with whatever icon is
            // held (null at first).
            this.icon = Image.createImage(NameListScreen.iconPath);
        }
        catch (Exception ex) {}
        this.listForm = new Form(NameListScreen.listTitle);
        this.nameChoices = new ChoiceGroup(null, NameListScreen.intTable[1]);
        for (int i = NameListScreen.intTable[4]; i < NameListScreen.names.size(); ++i) {
            final String s;
            this.nameChoices.append(s = ((String)NameListScreen.names.elementAt(i)), this.icon);
        }
        this.listForm.append(this.nameChoices);
        this.listForm.addCommand(this.saveCommand);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
    
    private static String loadOrDefault(final int n, final String s) {
        if (guard != guard)
			return null;
        final String read;
        // A missing record yields the default string, which loadNames then treats as "no names".
        if ((read = RMS.read(NameListScreen.nameStoreKey)) == null) {
            return s;
        }
        return read;
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (guard != guard)
			return;
        if (command == this.saveCommand) {
            // The old store is deleted first so the write below starts from an empty store.
            deleteStore(NameListScreen.nameStoreKey);
            if (NameListScreen.names.size() <= 0) {
                saveRecord(NameListScreen.intTable[1], "");
            }
            else {
                // Every name is followed by '-', so "ann" and "bob" are saved as "ann-bob-".
                final StringBuffer sb = new StringBuffer();
                for (int i = NameListScreen.intTable[4]; i < NameListScreen.names.size(); ++i) {
                    final String s;
                    sb.append(s = (String)NameListScreen.names.elementAt(i));
                    sb.append("-");
                }
                saveRecord(NameListScreen.intTable[1], sb.toString());
            }
            // Returns to the game canvas and logs the saved message whether or not the list was
            // empty.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            StringTable.logMessage(NameListScreen.afterSaveMsg);
        }
        if (command == this.addCommand) {
            this.editForm = new Form(NameListScreen.editTitle);
            // The field's maximum size and input constraints come from the int table; there is no
            // initial text.
            this.nameField = new TextField(NameListScreen.nameFieldLabel, null, NameListScreen.intTable[5], NameListScreen.intTable[4]);
            this.editForm.append(this.nameField);
            this.editForm.addCommand(this.confirmAddCommand);
            this.editForm.addCommand(this.refreshCommand);
            this.editForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
        }
        if (command == this.deleteCommand) {
            final int selectedIndex;
            // Nothing happens when no choice is selected.
            if ((selectedIndex = this.nameChoices.getSelectedIndex()) < 0) {
                return;
            }
            final String selectedName;
            final String s = selectedName = this.nameChoices.getString(selectedIndex);
            // Only the first entry equal to the selected text is removed, and the list form is
            // rebuilt at once.
            for (int j = NameListScreen.intTable[4]; j < NameListScreen.names.size(); ++j) {
                if (s.equals((String)NameListScreen.names.elementAt(j))) {
                    NameListScreen.names.removeElementAt(j);
                    this.showList();
                    return;
                }
            }
        }
        else if (command == this.refreshCommand) {
            this.showList();
        }
        if (command == this.confirmAddCommand) {
            final String entered;
            // Empty input is not added, but the list is shown again either way; duplicates are
            // accepted.
            if (!(entered = this.nameField.getString()).equals("")) {
                NameListScreen.names.addElement(entered);
            }
            this.showList();
        }
    }
    
    private static void initStrings() {
        if (guard != guard)
			return;
        // A checksum mismatch leaves a field as an empty string. intTableSource is set last and
        // must be set before decodeIntTable runs.
        NameListScreen.saveLabel = decodeString(new byte[] { 115, 0, -1, 115, -81, 16 });
        NameListScreen.addLabel = decodeString(new byte[0]);
        NameListScreen.deleteLabel = decodeString(new byte[0]);
        NameListScreen.refreshLabel = decodeString(new byte[0]);
        NameListScreen.listTitle = decodeString(new byte[0]);
        NameListScreen.iconPath = decodeString(new byte[0]);
        NameListScreen.nameStoreKey = decodeString(new byte[0]);
        NameListScreen.afterSaveMsg = decodeString(new byte[0]);
        NameListScreen.editTitle = decodeString(new byte[0]);
        NameListScreen.nameFieldLabel = decodeString(new byte[0]);
        NameListScreen.defaultNames = decodeString(new byte[0]);
        NameListScreen.intTableSource = decodeString(new byte[0]);
    }
}
