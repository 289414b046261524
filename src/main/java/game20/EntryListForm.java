/*
 * Shows a list of entry names from EntryStore and a three-field form for adding an entry, using
 * one shared instance from getInstance. show() loads the store, rebuilds the list form and
 * displays it, and commandAction then routes each command by which current form raised it. Adding
 * or removing an entry goes through EntryStore, re-reads the RMS record into GameMidlet's parallel
 * arrays and rebuilds the list. Labels and the constants table are produced once during static
 * initialisation.
 */
package game20;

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

public final class EntryListForm implements CommandListener {
    private static String titleLabel;
    private static String newCommandLabel;
    private static String listFormTitle;
    private static String selectCommandLabel;
    private static String recordKey;  // Ključ za RMS
    private static String constantsData;
    private static int[] constants;
    private static String saveCommandLabel;
    private static String valueLabel;
    private static String emptyListText;
    private static int guardFlag;
    private static EntryListForm instance = null;  // Singleton pattern
    private static String cancelCommandLabel;
    private static String editFormTitle;
    private static String subtitleLabel;
    private static String backCommandLabel;
    private final Command cancelCommand;
    private final Command backCommand;
    private final Command selectCommand;
    private final Command newCommand;
    private final Command saveCommand;
    private Form editForm;
    private TextField titleField;
    private TextField subtitleField;
    private TextField valueField;
    private Form listForm;
    private ChoiceGroup entryChoice;
    /**
     * Kept across list rebuilds so the same row is highlighted again; showEntryList resets it when
     * it falls outside the current entry count.
     */
    private int selectedEntry;  // Trenutno u listi označen unos
    
    static {
        // initStrings has to come first: initConstants parses constantsData, which initStrings
        // fills, and the constructor indexes the resulting constants array.
        initStrings();
        initConstants();
    }
    
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        // Command/button labels
        newCommandLabel = decodeString(new byte[]{});
        selectCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        // Screen texts
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        editFormTitle = decodeString(new byte[]{});
        titleLabel = decodeString(new byte[]{});
        subtitleLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        // Record store key
        recordKey = decodeString(new byte[]{});
        // For initConstants
        constantsData = decodeString(new byte[]{});
    }
    
    private EntryListForm() {
        // The five Command objects are created once and later matched by identity in the handlers.
        this.selectedEntry = constants[0];
        
        // Inicijaliziraj komande
        newCommand = new Command(newCommandLabel, constants[1], constants[1]);
        selectCommand = new Command(selectCommandLabel, constants[1], constants[2]);
        backCommand = new Command(backCommandLabel, constants[3], constants[3]);
        saveCommand = new Command(saveCommandLabel, constants[4], constants[1]);
        cancelCommand = new Command(cancelCommandLabel, constants[3], constants[2]);
    }
    
    public static EntryListForm getInstance() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        if (instance == null) {
            instance = new EntryListForm();
        }
        return instance;
    }
    
    /**
     * EntryStore.loadEntries runs before the rebuild so the list reflects the stored entries.
     */
    public void show() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        // Učitaj zapise
        EntryStore.loadEntries();
        
        // Prikaži listu zapisa
        showEntryList();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
    
    /**
     * Builds a new listForm on every call rather than updating the old one. With no entries it
     * shows emptyListText and offers only the new and back commands; otherwise it lists one name
     * per entry and adds the select command.
     */
    private void showEntryList() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        listForm = new Form(listFormTitle);
        // Cleared first so that handleListCommand can tell from null that the current list has no
        // choice group.
        entryChoice = null;
        
        if (EntryStore.entries.size() == 0) {
            // Ako nema zapisa, prikaži poruku
            StringItem noEntriesItem = new StringItem(null, emptyListText);
            listForm.append(noEntriesItem);
            listForm.addCommand(newCommand);
            listForm.addCommand(backCommand);
        } else {
            // Pripremi listu naziva zapisa
            String[] entryNames = new String[EntryStore.entries.size()];
            for (int i = constants[5]; i < EntryStore.entries.size(); ++i) {
                // Each element of EntryStore.entries is a String[]; the displayed name is its
                // element at index constants[5].
                entryNames[i] = ((String[]) EntryStore.entries.elementAt(i))[constants[5]];
            }
            
            // Dodaj izborni gumb za listu
            entryChoice = new ChoiceGroup(null, constants[1], entryNames, null);
            
            // Postavi prethodno označeni unos
            if (selectedEntry >= 0 && selectedEntry < entryNames.length) {
                // The remembered index is reused only when it lies within 0..entryNames.length-1;
                // for example a remembered 4 with three names goes to the else branch, which
                // highlights the row at constants[5] instead.
                entryChoice.setSelectedIndex(selectedEntry, constants[1] != 0);
            } else {
                // Ako je selectedEntry neispravan, označi prvi unos
                selectedEntry = constants[5];
                entryChoice.setSelectedIndex(selectedEntry, constants[1] != 0);
            }
            
            listForm.append(entryChoice);
            
            // Dodaj komande
            listForm.addCommand(newCommand);
            listForm.addCommand(selectCommand);
            listForm.addCommand(backCommand);
        }
        
        listForm.setCommandListener(this);
    }
    
    /**
     * Creates fresh, empty text fields on every call, so input from an earlier unsaved attempt is
     * dropped.
     */
    private void showEditForm() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        editForm = new Form(editFormTitle);
        
        // Dodaj polja
        titleField = new TextField(titleLabel, "", constants[6], constants[5]);
        editForm.append(titleField);
        
        subtitleField = new TextField(subtitleLabel, "", constants[7], constants[5]);
        editForm.append(subtitleField);
        
        valueField = new TextField(valueLabel, "", constants[8], constants[2]);
        editForm.append(valueField);
        
        // Dodaj komande
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        
        editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }
    
    /**
     * Rebuilds GameMidlet's six parallel arrays from the record stored under recordKey: one count
     * byte masked with constants[9], then per entry a UTF name, a UTF value, a short, a byte and
     * an int. Flags are not stored and are set to constants[5]. A null or empty record leaves the
     * arrays as they were, but the merge and the selection restore still run.
     */
    private void loadEntries() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        // Any exception ends the method silently; if one occurs mid-read, the arrays have already
        // been replaced, are only partly filled, and the merge and restore calls are skipped.
        try {
            byte[] record = RMS.readRecord(recordKey);
            
            if (record != null && record.length > 0) {
                // Dekodiraj podatke
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
                
                // Pročitaj broj zapisa
                int count = dis.readByte() & constants[9];
                
                // Inicijaliziraj nizove
                GameMidlet.names = new String[count];
                GameMidlet.values = new String[count];
                GameMidlet.ids = new short[count];
                GameMidlet.types = new byte[count];
                GameMidlet.counts = new int[count];
                GameMidlet.flags = new byte[count];
                
                // Pročitaj sve zapise
                for (int i = constants[5]; i < count; ++i) {
                    GameMidlet.names[i] = dis.readUTF();
                    GameMidlet.values[i] = dis.readUTF();
                    GameMidlet.ids[i] = dis.readShort();
                    GameMidlet.types[i] = dis.readByte();
                    GameMidlet.counts[i] = dis.readInt();
                    GameMidlet.flags[i] = (byte) constants[5];
                }
                
                dis.close();
            }
            
            // Dodaj zapise iz EntryStore
            EntryStore.mergeIntoGame();
            
            // Ažuriraj trenutni odabir
            SaveSlotMenu.restoreSelection();
        } catch (Exception e) {
            // Ignoriraj greške
        }
    }
    
    /**
     * Captures the highlighted row before acting so that the next rebuild can restore it. Back
     * returns to GameCanvas2.instance, new opens the edit form, and select removes the entry only
     * when the index lies inside the current entry count.
     */
    private void handleListCommand(Command c) {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        if (entryChoice != null && EntryStore.entries.size() > 0) {
            selectedEntry = entryChoice.getSelectedIndex();
        } else {
            selectedEntry = constants[0];
        }
        if (c == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
        } else if (c == newCommand) {
            // Prikaži formu za dodavanje novog zapisa
            showEditForm();
        } else if (c == selectCommand && selectedEntry >= 0 && selectedEntry < EntryStore.entries.size()) {
            // Ukloni odabrani zapis
            EntryStore.removeEntry(selectedEntry);
            
            // Ažuriraj prikazani indeks
            selectedEntry = Math.min(selectedEntry, EntryStore.entries.size() - constants[1]);
            
            // Ponovo učitaj zapise
            loadEntries();
            
            // Prikaži listu zapisa
            showEntryList();
            // After removal the index is clamped with Math.min against the new size less
            // constants[1], and showEntryList still corrects any out-of-range value. The record is
            // re-read and the list rebuilt before display, so the removed name disappears from it.
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
    
    @Override
    public void commandAction(Command c, Displayable d) {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        
        // Because each rebuild replaces the form fields, commands from an older form instance
        // match neither branch and are ignored.
        if (d == listForm) {
            handleListCommand(c);
        } else if (d == editForm) {
            handleEditCommand(c);
        }
        
    }
    
    /**
     * Save needs all three trimmed fields to be non-empty; the entry is then added, the record
     * re-read and a rebuilt list shown. A save with an empty field, or any other command, returns
     * to the existing listForm without storing anything.
     */
    private void handleEditCommand(Command c) {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        if (c == saveCommand) {
            // Pročitaj unesene podatke
            String title = titleField.getString().trim();
            String subtitle = subtitleField.getString().trim();
            String value = valueField.getString().trim();
            
            if (title.length() != 0 && subtitle.length() != 0 && value.length() != 0) {
                // Dodaj novi zapis
                EntryStore.addEntry(title, subtitle, value);
                
                // Ponovo učitaj zapise
                loadEntries();
                
                // Vrati se na listu zapisa
                showEntryList();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
            
            // Ako podaci nisu ispravni, vrati se na listu
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else {
            // Vrati se na listu zapisa
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
    
    /**
     * Each of the first length-2 bytes is XORed with (i*13)&0xFF and with the key byte at
     * (i*7+3)&0x0F, then the key byte at i&0x0F is subtracted. The last two bytes hold a
     * big-endian checksum, and an empty string is returned on mismatch or when UTF-8 decoding
     * fails.
     */
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        
        // Index-sensitive XOR key
        byte[] key = {};
        
        for (int i = 0; i < len; i++) {
            result[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        
        // Verify checksum (last 2 bytes)
        int checksum = 0;
        // This is a rolling hash kept to 16 bits: for decoded bytes 0x41,0x42 it runs 65, then
        // 65*31+66=2081, so the expected trailer would be 0x08,0x21.
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        int expectedChecksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        
        if (checksum != expectedChecksum) {
            // Checksum mismatch
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        String d = constantsData;
        int count = d.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each group of four chars is packed into one int, first char in the top byte; for
            // chars 0,0,1,2 the result is (1<<8)|2=258. Chars after the last full group of four
            // are ignored.
            constants[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) | (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
        }
    }
    
}
