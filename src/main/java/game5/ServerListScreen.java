/*
 * A singleton command handler drives two forms: a list form naming the RecordList entries with
 * add, delete and back commands, and an edit form with name, host and port fields plus save and
 * cancel. show() loads RecordList, builds the list form and displays it; add opens a fresh edit
 * form. A save with all three fields filled adds a record, while delete removes the selected one;
 * either then calls loadEntries to refill the roster arrays in GameMidlet from RMS and rebuilds
 * the list. commandAction routes each event by which form raised it, and selectedIndex carries the
 * list position across rebuilds. Labels, the storage key and integer constants are decoded in the
 * static initializer, before any instance exists.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Verwaltet die Server-Liste:
 *  - ChoiceGroup: Liste mit Auswahl
 *  - Form mit mehreren Command-Buttons (Hinzufügen, Löschen, Zurück)
 *  - TextField: Eingabefelder für neue Server
 *  - Ablauf: listForm -> editForm -> (speichern) -> listForm
 *  - Laden gespeicherter Einträge aus dem RMS
 */
public final class ServerListScreen implements CommandListener
{
    private static ServerListScreen instance;
    
    private Form  listForm;
    private Form  editForm;
    private ChoiceGroup entryChoice;
    private TextField nameField;
    private TextField hostField;
    private TextField portField;
    
    // Aktuell ausgewählter Server-Index
    private int selectedIndex = indexTable[0];
    
    private final Command backCommand;
    private final Command addCommand;
    private final Command deleteCommand;
    private final Command saveCommand;
    private final Command cancelCommand;
    
    // Externalisierte Strings
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String listFormTitle;
    private static String emptyMessage;
    private static String editFormTitle;
    private static String nameLabel;
    private static String hostLabel;
    private static String portLabel;
    private static String storageKey;
    
    // Als String kodierte Integer-Konstanten
    private static String tableData;
    private static int[] indexTable;
    
    static
    {
        initStrings();
        initTable();
    }
    
    /**
     * The five commands are created once and reused by every rebuilt form; their types and
     * priorities come from table entries 1 to 4.
     */
    private ServerListScreen() 
    {
        int idx1 = indexTable[1], idx2 = indexTable[2];
        int idx3 = indexTable[3], idx4 = indexTable[4];
        
        addCommand    = new Command(addLabel,    idx1, idx1);
        deleteCommand = new Command(deleteLabel, idx1, idx2);
        backCommand   = new Command(backLabel,   idx3, idx3);
        saveCommand   = new Command(saveLabel,   idx4, idx1);
        cancelCommand = new Command(cancelLabel, idx3, idx2);
    }
    
    public static ServerListScreen getInstance()
    {
        if (instance == null) instance = new ServerListScreen();
        return instance;
    }
    
    /**
     * Öffnet die Server-Liste-Ansicht.
     */
    public void show()
    {
        // Records are loaded before the form is built, so the list shows the current stored state.
        RecordList.load();
        showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
    
    private void showListForm()
    {
        // A new Form replaces the old one on each refresh, and because commandAction compares by
        // identity, events from a discarded form are ignored.
        listForm = new Form(listFormTitle);
        entryChoice = null;
        
        // With no records only a message, add and back are shown; entryChoice stays null, which
        // handleListCommand checks before reading a selection.
        if (RecordList.records.size() == 0)
        {
            listForm.append(new StringItem(null, emptyMessage));
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            return;
        }
        
        int idx1 = indexTable[1], idx5 = indexTable[5];
        
        // Server-Liste als Choices
        String[] labels = new String[RecordList.records.size()];
        // Each row label is the element at index table entry 5 of the stored String array, and the
        // loop also starts from that entry.
        for (int i = idx5; i < RecordList.records.size(); i++)
        {
            String[] entry = (String[]) RecordList.records.elementAt(i);
            labels[i] = entry[idx5];
        }
        
        entryChoice = new ChoiceGroup(null, idx1, labels, null);
        
        // Clamping matters after deletes: if selectedIndex is 2 but only two labels remain, it is
        // reset to table entry 5.
        if (selectedIndex < 0 || selectedIndex >= labels.length)
            selectedIndex = idx5;
        // The boolean argument is true exactly when table entry 1 is nonzero.
        entryChoice.setSelectedIndex(selectedIndex, (idx1 != 0));
        listForm.append(entryChoice);
        
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }
    
    private void showEditForm()
    {
        int idx5 = indexTable[5];
        int nameMaxSize = indexTable[6], hostMaxSize = indexTable[7], portMaxSize = indexTable[8];
        
        // The fields are recreated empty on each call, so earlier input is not carried over; the
        // maximum sizes come from entries 6 to 8, the name and host constraints from entry 5, and
        // the port constraint from entry 2.
        editForm = new Form(editFormTitle);
        
        // TextField: Eingabefeld mit max. Zeichenlänge
        nameField = new TextField(nameLabel, "", nameMaxSize, idx5);
        hostField = new TextField(hostLabel, "", hostMaxSize, idx5);
        portField = new TextField(portLabel, "", portMaxSize, indexTable[2]);
        
        editForm.append(nameField);
        editForm.append(hostField);
        editForm.append(portField);
        
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
        
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }
    
    public void commandAction(Command cmd, Displayable d)
    {
        // Events from any other displayable fall through without effect.
        if (d == listForm)
        {
            handleListCommand(cmd);
        }
        else if (d == editForm)
        {
            handleEditCommand(cmd);
        }
    }
    
    private void handleListCommand(Command cmd)
    {
        int idx0 = indexTable[0];
        // The selection is captured before any command, back and add included, so it survives the
        // next rebuild of the list form.
        selectedIndex = (entryChoice != null && RecordList.records.size() > 0)
                        ? entryChoice.getSelectedIndex() : idx0;
        
        if (cmd == backCommand)
        {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        }
        else if (cmd == addCommand)
        {
            showEditForm();
        }
        else if (cmd == deleteCommand && selectedIndex >= 0
                 && selectedIndex < RecordList.records.size())
        {
            RecordList.remove(selectedIndex);
            // Keeps the index inside the shrunken list: removing index 2 of 3 records leaves size
            // 2, so the index becomes min(2, 2 minus table entry 1).
            selectedIndex = Math.min(selectedIndex,
                                     RecordList.records.size() - indexTable[1]);
            // loadEntries must run before the rebuild so that GameMidlet's data and the shown
            // labels both follow the changed list.
            loadEntries();
            showListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
    
    private void handleEditCommand(Command cmd)
    {
        if (cmd == saveCommand)
        {
            // The values are trimmed, so whitespace-only input counts as empty; the port is not
            // checked for format here.
            String name = nameField.getString().trim();
            String host = hostField.getString().trim();
            String port = portField.getString().trim();
            
            if (name.length() != 0 && host.length() != 0 && port.length() != 0)
            {
                RecordList.add(name, host, port);
                loadEntries();
                showListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            }
            else
            {
                // Pflichtfelder fehlen -> zurück zur Liste
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            }
        }
        else
        {
            // Cancel discards the edit form without storing anything.
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
    
    // ---- String-Dekodierung ----
    
    private static String decodeString(byte[] enc)
    {
        // Works the same way as OptionsForm.decodeText: the last two bytes are a big-endian 16-bit
        // checksum of the decoded payload, built as crc*31 + byte.
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        
        byte[] srcData = new byte[0];
        
        for (int i = 0; i < len; i++)
        {
            int a = (enc[i] & 0xFF);
            int b = (i * 13) & 0xFF;
            int c = (srcData[(i * 7 + 3) & 0x0F]) & 0xFF;
            int d = (srcData[i & 0x0F]) & 0xFF;
            // The per-byte transform combines position and key bytes and must stay matched to how
            // the encoded arrays were produced.
            dec[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
        }
        
        // Prüfsumme über die letzten zwei Bytes verifizieren
        int crc = 0;
        for (int i = 0; i < len; i++)
        {
            crc = ((crc * 31) + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int crcRecv = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        // A mismatch yields an empty string, which then reaches the labels or table without any
        // error.
        if (crc != crcRecv) return ""; // Integritätsprüfung fehlgeschlagen
        
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
    
    // ---- Init: Strings entschlüsseln ----
    // Hier werden alle externalisierten Strings bei Initialisierung entschlüsselt.
    
    private static void initStrings()
    {
        // tableData is assigned last, because initTable reads it right after this method.
        addLabel       = decodeString(new byte[] {});
        deleteLabel    = decodeString(new byte[] {});
        backLabel      = decodeString(new byte[] {});
        saveLabel      = decodeString(new byte[] {});
        cancelLabel    = decodeString(new byte[] {});
        listFormTitle  = decodeString(new byte[] {});
        emptyMessage   = decodeString(new byte[] {});
        editFormTitle  = decodeString(new byte[] {});
        nameLabel      = decodeString(new byte[] {});
        hostLabel      = decodeString(new byte[] {});
        portLabel      = decodeString(new byte[] {});
        storageKey     = decodeString(new byte[] {});
        tableData      = decodeString(new byte[] {});
    }
    
    // ---- Init: Index-Tabelle entschlüsseln ----
    // Jeder Int wird als 4 Java-Chars in einem String kodiert.
    // decodeString() dekodiert den String -> jeweils 4 Chars ergeben einen Int.
    private static void initTable()
    {
        String t = tableData;
        // Four chars per int, with leftover chars ignored.
        int n = t.length() / 4;
        indexTable = new int[n];
        for (int i = 0; i < n; i++)
        {
            // Big-endian packing: chars 0, 0, 1, 2 give 258, and a char above 255 overlaps its
            // neighbour's bits.
            indexTable[i] = (t.charAt(i * 4) << 24)
                          | (t.charAt(i * 4 + 1) << 16)
                          | (t.charAt(i * 4 + 2) << 8)
                          |  t.charAt(i * 4 + 3);
        }
    }
    
    // ---- Gespeicherte Einträge aus dem RMS in die Arrays der Midlet laden ----
    
    private void loadEntries()
    {
        try
        {
            // With null or empty data, parsing is skipped but the merge and the selection restore
            // below still run.
            byte[] data = RMS.load(storageKey);
            if (data != null && data.length > 0)
            {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                // readByte sign-extends the first byte, which is then ANDed with table entry 9 to
                // give the record count n.
                int n = dis.readByte() & indexTable[9];
                
                // All six arrays are replaced before reading, so if a read throws they stay partly
                // filled and the rest of the block is skipped.
                GameMidlet.rosterNames  = new String[n];
                GameMidlet.rosterTitles = new String[n];
                GameMidlet.rosterScores = new short[n];
                GameMidlet.rosterLevels = new byte[n];
                GameMidlet.rosterIds    = new int[n];
                GameMidlet.rosterExtra  = new byte[n];
                
                for (int i = indexTable[5]; i < n; i++)
                {
                    // Per-record layout in this order: two UTF strings, a short, a byte and an
                    // int; rosterExtra is not stored but set to table entry 5.
                    GameMidlet.rosterNames[i]  = dis.readUTF();
                    GameMidlet.rosterTitles[i] = dis.readUTF();
                    GameMidlet.rosterScores[i] = dis.readShort();
                    GameMidlet.rosterLevels[i] = dis.readByte();
                    GameMidlet.rosterIds[i]    = dis.readInt();
                    GameMidlet.rosterExtra[i]  = (byte)indexTable[5];
                }
                dis.close();
            }
            // Runs only when nothing above threw, since the catch covers the whole block.
            RecordList.mergeIntoMidlet();
            MainMenuScreen.restoreSelection();
        }
        catch (Exception e)
        {
            // Fehler ignorieren
        }
    }
}
