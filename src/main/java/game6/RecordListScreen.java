/*
 * Shows and edits the same kind of "-"-separated item list as the preference version, but reads
 * and writes it through a record store named storeName, as the bytes of record constants[1] in the
 * charset charsetName. The static initializer sets the strings, then the int table, then the
 * single instance, whose constructor loads the stored items into the shared static Vector.
 * showList builds either an empty form with emptyText or a choice group of items. commandAction
 * handles add, save and cancel in memory, and only done writes the list back, after deleting the
 * store.
 */
package game6;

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

/**
 * Class that handles operations of RecordStore, FormList and List of saved items
 * Various methods to add, delete etc item from this List.
 * All items are saved in RecordStore on a single entry, each separated by "-".
 */
public final class RecordListScreen implements CommandListener {
    
    private Form listForm, addForm;
    private static RecordListScreen instance;
    
    /**
     * Set only by initStrings; a string whose checksum fails is stored as "".
     */
    private static String storeName, menuKey,  iconPath,  listTitle, addTitle, addLabel, removeLabel, cancelLabel, emptyText, charsetName, constantsData, defaultData, inputLabel, doneLabel;
    /**
     * Indices 0 to 6 are read, so the table needs at least seven entries, which means 28 chars of
     * constantsData.
     */
    private static int[] constants;
    
    /**
     * Shared between the instance and containsItem; loadItems only appends to it.
     */
    private static Vector items = new Vector();
    private Image icon;
    private TextField inputField;
    private ChoiceGroup choiceList;
    
    private Command cancelCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command saveCommand;
    private Command doneCommand;
    
    /**
     * initConstants needs constantsData from initStrings, and the constructor needs both, so these
     * steps stay in this order.
     */
    static   
    {
        initStrings();
        initConstants();
        instance = new RecordListScreen();
    }
    
    
    public RecordListScreen() 
    {
        loadItems();
        doneCommand = new Command(doneLabel, constants[0], constants[1]);
        addCommand = new Command(addLabel, constants[1], constants[1]);
        removeCommand = new Command(removeLabel, constants[1], constants[2]);
        // saveCommand has an empty label and appears only on the add form.
        saveCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
    }
    
    
    private static String readRecord(int index, String _default) 
    {
        String result;
        try 
        {
            // The store is created if missing whenever constants[1] is non-zero. Any failure, such
            // as a missing store or record or an unknown charset, returns _default.
            javax.microedition.rms.RecordStore r = RecordStore.gpenRecordStore(storeName, (constants[1] != 0));
            byte[] bytes = r.getRecord(constants[1]);
            // Decodes with charsetName, the same charset writeRecord encodes with, so text
            // survives a round trip.
            result = new String(bytes, 0, bytes.length, charsetName);
        } 
        catch (Exception ex) { return _default; }
        return result;
    }

    
    // Packs every four chars of the constants string into one int
    private static void initConstants()
    {
        String data = constantsData;
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) constants[i] = ((int)data.charAt(i * 4) << 24) | ((int)data.charAt(i * 4 + 1) << 16) | ((int)data.charAt(i * 4 + 2) << 8) | (int)data.charAt(i * 4 + 3);
    }

    
    @Override
    public final void commandAction(Command c, Displayable d) 
    {
        if(c==doneCommand) 
        {
            // The store is deleted so that writeRecord below starts on a fresh store.
            deleteStore(storeName); //delete store before write
            if (items.size()<=0) writeRecord(constants[1], "");
            else 
            {
                StringBuffer sb=new StringBuffer();
                // Items are joined with a trailing "-" after each one, as in "a-b-", which
                // loadItems splits back apart.
                for (int i=constants[4];i<items.size();i++) sb.append((String)items.elementAt(i)+"-");
                writeRecord(constants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // Runs after the write and the switch to the main screen.
            Settings2.rowCounts(menuKey);
        }
        if(c==addCommand) 
        {
            addForm=new Form(addTitle);
            inputField = new TextField(inputLabel, null, constants[5], constants[4]);
            addForm.append(inputField);
            addForm.addCommand(saveCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if(c==removeCommand) 
        {
            // A negative index means no row is selected, and the command then does nothing.
            int index = choiceList.getSelectedIndex();
            if (index<0) return;
            String item=choiceList.getString(index);
            // Removes the first item whose text equals the selected row, which with duplicates may
            // be an earlier entry.
            for(int i=constants[4]; i<items.size();i++) if (item.equals((String)items.elementAt(i))) 
            {
                items.removeElementAt(i);
                showList(); break;
            }
        }
        if(c==cancelCommand) showList();
        if(c==saveCommand) 
        {
            String item = inputField.getString();
            // An empty field adds nothing, but the list is redrawn either way.
            if (!item.equals("")) items.addElement(item);
            showList();
        }
    }    
    
    
    private static void initStrings() 
    {
        doneLabel = decodeString(new byte[] {});
        
        addLabel = decodeString(new byte[] {});
        
        removeLabel = decodeString(new byte[] {});
        
        cancelLabel = decodeString(new byte[] {});
        
        listTitle = decodeString(new byte[] {});
        
        emptyText = decodeString(new byte[] {});
        
        iconPath = decodeString(new byte[] {99, -51, -61, -2, -10, 63, -6, -73, 0, 94, 16, -21});
        
        storeName = decodeString(new byte[] {});
        
        menuKey = decodeString(new byte[] {});
        
        addTitle = decodeString(new byte[] {});
        
        inputLabel = decodeString(new byte[] {});
        
        defaultData = decodeString(new byte[] {});

        charsetName = decodeString(new byte[] {});

        constantsData = decodeString(new byte[] {});
    }
    

    private static void deleteStore(String storeName) 
    {
        try 
        {
            // Every exception is swallowed, including one for a store that does not exist.
            RecordStore.geleteRecordStore(storeName);
        } 
        catch (Exception ex) {;}
    }

    
    public static RecordListScreen getInstance() 
    {
        return (instance == null)? instance = new RecordListScreen(): instance;
    }    

    
    public static boolean containsItem(String code)
    {
        // Stored items are compared with the decoded form of code, not with code itself.
        return items.contains(ImageDecoder.decode(code));
    }

    
    private static void writeRecord(int index, String value) 
    {
        try 
        {
            javax.microedition.rms.RecordStore r = RecordStore.gpenRecordStore(storeName, (constants[1] != 0));
            int num = r.getNumRecords();
            // On an empty store, blank records are added so that record id constants[1] exists for
            // setRecord; with constants[4] as 0 and constants[1] as 1, one record with id 1 is
            // added.
            if (num <= 0)
            {
                // The array length, the offset and the byte count all use constants[4].
                byte[] bytes = new byte[constants[4]];
                for (int i = constants[4]; i < constants[1] - num; i++) r.addRecord(bytes, constants[4], constants[4]);
            }
            byte[] bytes = value.getBytes(charsetName);
            // Overwrites the target record, starting at offset constants[4], with the whole
            // encoded string.
            r.setRecord(constants[1], bytes, constants[4], bytes.length);
        } 
        catch (Exception ex) {;}
    }    

    
    public final void showList() 
    {
        // An empty list shows emptyText with only done and add, so remove cannot run against an
        // empty choice group.
        if (items.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
        else
        {
            // A failed load keeps the previous icon, which is null the first time.
            try { icon = Image.createImage(iconPath); } catch(Exception e) { }
            listForm = new Form(listTitle);
            // The choice type comes from constants[1], and rows are appended starting from index
            // constants[4].
            choiceList = new ChoiceGroup(null, constants[1]);
            for (int i = constants[4]; i < items.size(); i++)
            {
                String item = (String)items.elementAt(i);
                choiceList.append(item, icon);
            }
            listForm.append(choiceList);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(removeCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm); 
        }
    }    
    
    
    private static void loadItems()
    {
        String s = readRecord(constants[1], defaultData);
        // Nothing is loaded when the read falls back to defaultData or the stored text equals it.
        if (!s.equals(defaultData))
        {
            String separator = "-";
            Vector v = new Vector();
            String delimiter = separator;
            if (!s.endsWith(delimiter)) { s += delimiter; }
            int index = constants[4];
            int next = s.indexOf(delimiter);
            // indexOf must return constants[6], which must be -1, for the loop to stop. With
            // constants[4] as 0, "x-y-" gives "x", then "y"; a "--" gives an empty item.
            while (next != constants[6]) 
            {
                v.addElement(s.substring(index, next));
                index = next + delimiter.length();
                next = s.indexOf(delimiter, index);
            }
            String[] array = new String[v.size()];
            v.copyInto(array);
            // The parsed pieces are copied out of v and appended to the shared list in their
            // stored order.
            for (int i = constants[4]; i < array.length; i++) items.addElement(array[i]);
        }
    }
    
    
    // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields ""
    private static String decodeString(byte[] data)
    {
        // The final two bytes hold the checksum, high byte first, and are excluded from the
        // payload.
        final int n = data.length - 2;
        final byte[] r=new byte[n];
        final byte[] k = new byte[0];
        // Both key indices are masked with 0x0F, so they stay in 0..15, and x*13 is cut to 8 bits
        // before the XOR.
        for (int x=0;x<n;x++) r[x]=(byte)(((data[x] & 0xFF) ^ ((x*13)&0xFF) ^ ((k[(x*7 + 3) & 0x0F]) & 0xFF)) - ((k[x & 0x0F]) & 0xFF));
        int sum=0;
        // Hash sum = sum*31 + byte, kept to 16 bits: bytes 2, 3 give 2, then 65.
        for (int x=0;x<n;x++) sum=((sum*31)+(r[x]&0xFF))&0xFFFF;
        // The decoded text is kept only when the stored checksum equals the computed one; for a
        // sum of 65 the bytes must be 0 and 65.
        if (sum != (((data[n]&0xFF)<<8)|(data[n+1]&0xFF))) return "";
        try { return new String(r, 0, n, "UTF-8"); } catch(Exception e){ return ""; }
    }    
    
    
}
