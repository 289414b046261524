/*
 * Keeps a list of text items in memory, shows it on a form where the user can add and delete
 * entries, and saves it to a record store. At class load the static block decodes the label and
 * setting strings, unpacks the numeric constants from one of them, then builds the single
 * instance, whose constructor reads the saved items back. showList puts the list screen up, and
 * commandAction reacts to the form commands and calls showList again after each edit. The items
 * Vector is static and is used by the loading, saving, listing and lookup code.
 */
package game17;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;
import lib.Form;

public final class NoteList implements CommandListener
{
    /**
     * Set by the static block, so getInstance only builds a new one if this is null.
     */
    private static NoteList instance;

    // 配置字符串（运行时解码）
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String listTitle;
    private static String emptyMessage;
    private static String iconPath;
    private static String storeName;
    private static String exitMessageKey;
    private static String addFormTitle;
    private static String itemLabel;
    private static String defaultValue;
    private static String charsetName;
    /**
     * Its characters are packed four at a time into constants by initConstants.
     */
    private static String constantsData;

    // 命令对象
    private Command saveCommand;
    private Command addItemCommand;
    private Command deleteCommand;
    private Command addConfirmCommand;
    private Command backCommand;

    // 界面组件
    private Form listForm;
    private ChoiceGroup itemChoices;
    private Image icon;
    private Form addForm;
    private TextField itemField;

    /**
     * Item strings in display order, static so the constructor's loadItems can fill it.
     */
    private static Vector items;
    private static int[] constants;

    static
    {
        // Order matters: initConstants reads constantsData, which initStrings sets.
        initStrings();    // 批量初始化所有字符串
        initConstants();  // 初始化数值常量
        // Created before the instance because the constructor's loadItems appends to it, which
        // would throw on a null Vector.
        items = new Vector();
        NoteList.instance = new NoteList();
    }

    public NoteList()
    {
        // Relies on storeName, charsetName and constants, so it must run after the static
        // initialisers above.
        loadItems();
        this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
        this.addItemCommand = new Command(addLabel, constants[1], constants[1]);
        this.deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        this.addConfirmCommand = new Command("", constants[3], constants[1]);
        this.backCommand = new Command(backLabel, constants[0], constants[1]);
    }

    // 保存数据到RMS
    private static void writeRecord(int recordId, String data)
    {
        try
        {
            RecordStore store = lib.RecordStore.rpenRecordStore(storeName, constants[1] != 0);
            int recordCount = store.getNumRecords();
            // On an empty store, blank records are added for indices from constants[4] up to
            // constants[1], so the later setRecord on record constants[1] has a record to
            // overwrite.
            if(recordCount <= 0)
            {
                byte[] emptyData = new byte[constants[4]];
                for(int i = constants[4]; i < constants[1] - recordCount; i++)
                {
                    store.addRecord(emptyData, constants[4], constants[4]);
                }
            }
            // Uses the same charsetName as readRecord so the text round-trips; any failure here is
            // swallowed by the empty catch and the save is lost.
            byte[] data2 = data.getBytes(charsetName);
            store.setRecord(constants[1], data2, constants[4], data2.length);
        }
        catch(Exception e)
        {
        }
    }

    // 命令动作处理
    @Override
    public final void commandAction(Command cmd, Displayable screen)
    {
        // Commands are compared by identity; the blocks are not chained, but each command is a
        // distinct object, so only one branch matches.
        if(cmd == saveCommand)
        {
            // 保存按钮
            deleteStore(storeName);
            // The store was just deleted, so writeRecord recreates it and its blank-record step
            // runs on a fresh store.
            if(NoteList.items.size() <= 0)
            {
                writeRecord(constants[1], "");
            }
            else
            {
                StringBuffer buffer = new StringBuffer();
                for(int i = constants[4]; i < NoteList.items.size(); ++i)
                {
                    final String item = (String)NoteList.items.elementAt(i);
                    // Each item is followed by a dash, so ["milk", "eggs"] is written as
                    // "milk-eggs-", which loadItems splits back apart.
                    buffer.append(item + "-");
                }
                writeRecord(constants[1], buffer.toString());
            }
            // After saving, control returns to the game canvas instead of the list.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            StringTable.logMessage(exitMessageKey);
        }
        if(cmd == addItemCommand)
        {
            // 添加按钮
            addForm = new Form(addFormTitle);
            // A fresh form and text field are built on each request, with maximum size
            // constants[5] and constraints constants[4].
            addForm.append(itemField = new TextField(itemLabel, null, constants[5], constants[4]));
            addForm.addCommand(addConfirmCommand);
            addForm.addCommand(backCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if(cmd != deleteCommand)
        {
            if(cmd == backCommand)
            {
                showList();
            }
            if(cmd == addConfirmCommand)
            {
                // 确认添加
                final String fieldText = itemField.getString();
                // Empty input adds nothing, but the list screen is still shown again.
                if(!fieldText.equals(""))
                {
                    NoteList.items.addElement(fieldText);
                }
                showList();
                return;
            }
        }
        else
        {
            // 删除按钮
            final int selectedIndex = itemChoices.getSelectedIndex();
            // With no selection the command does nothing and the list stays on screen.
            if(selectedIndex < 0)
                return;
            final String selectedItem = itemChoices.getString(selectedIndex);
            // Removes only the first item whose text equals the selected label, so with duplicates
            // one copy remains.
            for(int i = constants[4]; i < NoteList.items.size(); ++i)
            {
                if(selectedItem.equals((String)NoteList.items.elementAt(i)))
                {
                    NoteList.items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }
    }

    // 从RMS加载数据
    private static void loadItems()
    {
        final String data = readRecord(constants[1], defaultValue);
        // readRecord returns defaultValue on any failure, such as a missing store, so a match
        // means nothing is loaded.
        if(!data.equals(defaultValue))
        {
            final String delimiter = "-";
            final Vector tokens = new Vector();
            String workingData = data;
            // Ensures the last piece is closed by a dash; saved data already ends with one.
            if(!workingData.endsWith(delimiter))
            {
                workingData += delimiter;
            }
            int startIndex = constants[4];
            int endIndex = workingData.indexOf(delimiter);
            // Takes the text between dashes: "a-b" becomes "a-b-" and yields "a" then "b", and the
            // loop ends when indexOf returns constants[6].
            while(endIndex != constants[6])
            {
                final String token = workingData.substring(startIndex, endIndex);
                tokens.addElement(token);
                startIndex = endIndex + delimiter.length();
                endIndex = workingData.indexOf(delimiter, startIndex);
            }
            final String[] rawItems = new String[tokens.size()];
            tokens.copyInto(rawItems);
            for(int i = constants[4]; i < rawItems.length; ++i)
            {
                NoteList.items.addElement(rawItems[i]);
            }
        }
    }

    // 字符串解码
    private static String decodeString(byte[] encryptedBytes)
    {
        // The last two bytes are a big-endian checksum; the bytes before them are the payload.
        int dataLen = encryptedBytes.length - 2;
        byte[] rawData = new byte[dataLen];
        byte[] keyBytes = new byte[]{};
        byte[] encryptedData = new byte[dataLen];
        for (int i = 0; i < dataLen; i++)
        {
            encryptedData[i] = encryptedBytes[i];
        }
        // 解密数据
        for (int i = 0; i < dataLen; i++)
        {
            int val = encryptedData[i] & 0xFF;
            // Each byte is XORed with a position-based value (i * 13, kept to 8 bits, so i = 3
            // gives 39) and with one key byte, then reduced by another key byte.
            int noise = (i * 13) & 0xFF;
            int keyByte = keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
            val ^= noise;
            val ^= keyByte;
            val -= (keyBytes[i & 0xF] & 0xFF);
            rawData[i] = (byte) (val & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++)
        {
            // Rolling hash times 31 kept to 16 bits: payload bytes 1, 2 give 1, then 33, matching
            // the trailer bytes 0x00, 0x21.
            checksum = (checksum * 31 + (rawData[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encryptedBytes[dataLen] & 0xFF) << 8)
                | (encryptedBytes[dataLen + 1] & 0xFF);
        // On a mismatch the string becomes empty rather than holding wrong text.
        if (checksum != expectedChecksum)
        {
            return "";
        }
        try
        {
            return new String(rawData, 0, dataLen, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public final void showList()
    {
        // An empty list shows the message with only save and add; delete is left off because there
        // is nothing to select.
        if(NoteList.items.size() <= 0)
        {
            // 空列表界面
            this.listForm = new Form(listTitle);
            this.listForm.append(emptyMessage);
            this.listForm.addCommand(saveCommand);
            this.listForm.addCommand(addItemCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
        else
        {
            try
            {
                // Reloaded on each display; if loading fails, icon keeps its earlier value, which
                // may be null.
                icon = Image.createImage(iconPath);
            }
            catch(Exception ex)
            {
                // 图标加载失败，忽略
            }
            this.listForm = new Form(listTitle);
            // Choice type comes from constants[1]; every item gets the same icon.
            itemChoices = new ChoiceGroup(null, constants[1]);
            int j = constants[4];
            while(j < items.size())
            {
                final String itemName = (String)items.elementAt(j);
                itemChoices.append(
                        itemName,
                        icon
                );
                ++j;
            }
            this.listForm.append(itemChoices);
            this.listForm.addCommand(saveCommand);
            this.listForm.addCommand(addItemCommand);
            this.listForm.addCommand(deleteCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    // 从RMS读取记录
    private static String readRecord(final int n, final String defaultValue)
    {
        try
        {
            // Reads record constants[1] of the named store; any exception, such as a missing store
            // or record, gives the caller's default.
            final byte[] bytes = lib.RecordStore.rpenRecordStore(storeName, constants[1] != 0).getRecord(constants[1]);
            return new String(bytes, charsetName);
        }
        catch(Exception ex)
        {
            return defaultValue;
        }
    }

    // 获取单例实例
    public static NoteList getInstance()
    {
        // The static block has normally set the instance already, so this just returns it.
        if (NoteList.instance == null)
        {
            NoteList.instance = new NoteList();
        }
        return NoteList.instance;
    }

    // 检查项是否存在
    public static boolean containsItem(final String s)
    {
        // The argument goes through Codec.decode before the lookup, and Vector.contains matches by
        // equals.
        return NoteList.items.contains(Codec.decode(s));
    }

    // 批量初始化所有字符串
    private static void initStrings()
    {
        saveLabel = decodeString(new byte[]{
            
        });
        
        addLabel = decodeString(new byte[]{
            
        });
        
        deleteLabel = decodeString(new byte[]{
            
        });
        
        backLabel = decodeString(new byte[]{
            
        });
        
        listTitle = decodeString(new byte[]{
            
        });
        
        emptyMessage = decodeString(new byte[]{
            
        });
        
        iconPath = decodeString(new byte[]{
            
        });
        
        storeName = decodeString(new byte[]{
            
        });
        
        exitMessageKey = decodeString(new byte[]{
            
        });
        
        addFormTitle = decodeString(new byte[]{
            
        });
        
        itemLabel = decodeString(new byte[]{
            
        });
        
        defaultValue = decodeString(new byte[]{
            
        });
        
        charsetName = decodeString(new byte[]{
            
        });
        
        constantsData = decodeString(new byte[]{
            
        });
    }

    // 删除记录仓库
    private static void deleteStore(String name)
    {
        try
        {
            // Errors, such as the store not existing, are ignored so saving can go on.
            lib.RecordStore.releteRecordStore(name);
        }
        catch (Exception e)
        {
        }
    }

    // 初始化常量
    private static void initConstants()
    {
        int idx = 0;
    
        String constantsData2 = NoteList.constantsData;
        int length = constantsData2.length();
        // Integer division drops leftover characters: 10 characters give 2 constants.
        length /= 4;
        NoteList.constants = new int[length];
    
        while (idx < length)
        {
            int n = idx * 4;
            int n8 = 0;
            // Four characters are packed big-endian, first one highest: character codes 0, 0, 1, 2
            // give 258.
            int j = constantsData2.charAt(n++);
            j <<= 24;
            n8 |= j;
            j = constantsData2.charAt(n++) << 16;
            n8 |= j;
            j = constantsData2.charAt(n++) << 8;
            n8 |= j;
            j = constantsData2.charAt(n);
            n8 |= j;
            NoteList.constants[idx] = n8;
            ++idx;
        }
    }
}
