package unnamed;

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
 * PrefListScreen class.
 * Similar to RecordListScreen2, the difference is that the list is not stored in a
 * record directly, but through RMS under a key.
 */
public final class PrefListScreen implements CommandListener
{
    private static PrefListScreen instance;
    
    private Form listForm;
    private Form addForm;

    private ChoiceGroup choiceList;
    private Image icon;
    private TextField itemField;
    private static int opaqueFlag;

    private static String listTitle, addTitle, fieldLabel,
            backLabel, addLabel, removeLabel, cancelLabel, defaultValue;

    private static String prefKey,
            iconPath, menuKey, keyTable;

    private static int numbers[];

    private Command backCommand, addCommand, removeCommand;
    private Command saveCommand, cancelCommand;

    // Vector of list items
    private static Vector items;

    static {
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new PrefListScreen();
    }

    public PrefListScreen()
    {
        /* contents of the list are stored in single value as string
         * elements are extracted and parsed into Vector data type
         */
        loadItems();

        backCommand = new Command(backLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        saveCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        int codeLen = data.length - 2;
        byte[] decoded = new byte[codeLen];
        byte[] key = {};

        for (int i = 0; i < codeLen; i++) {
            int k1 = key[(i & 15)] & 255;
            int k2 = key[(i * 7 + 3 & 15)] & 255;
            int enc = data[i] & 255;

            decoded[i] = (byte) (((enc ^ i * 13 & 255) ^ k2) - k1 & 255);
        }
        
        int cksum = 0;
        for (int i = 0; i < codeLen; i++) {
            cksum = (cksum * 31 + (decoded[i] & 255) & 65535);
        }

        int d2 = cksum;
        int d3 = (data[codeLen] & 255) << 8 | data[(codeLen + 1)] & 255;
        if (d2 != d3) {
            return "";
        }
        try {
            return new String(decoded, 0, codeLen, "UTF-8");
        } catch (Exception e) {}
        return "";
    }

    private static void initStrings(){
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        backLabel = decodeString(new byte[] {});

        addLabel = decodeString(new byte[] {});

        removeLabel = decodeString(new byte[] {});

        cancelLabel = decodeString(new byte[] {});

        listTitle = decodeString(new byte[] {});

        iconPath = decodeString(new byte[] {});

        prefKey = decodeString(new byte[] {});

        menuKey = decodeString(new byte[] {});

        addTitle = decodeString(new byte[] {});

        fieldLabel = decodeString(new byte[] {});

        defaultValue = decodeString(new byte[] {});

        keyTable = decodeString(new byte[] {});
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        String data = keyTable;
        int numCount = data.length() / 4;
        numbers = new int[numCount];
        for (int c = 0; c < numCount; c++) {
            int first = data.charAt(c * 4) << 24;
            int second = data.charAt(c * 4 + 1) << 16;
            int third = data.charAt(c * 4 + 2) << 8;
            int fourth = data.charAt(c * 4 + 3);
            numbers[c] = (first | second | third | fourth);
        }
    }

    public static PrefListScreen getInstance()
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (instance == null){
            instance = new PrefListScreen();
        }
        return instance;
    }

    /**
     * Returns true if the converted value is in the list.
     */
    public static boolean contains(String mode)
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        boolean flag = false;
        boolean result = items.contains(Handler.normalize(mode));
        flag = (result);
        return flag;
    }

    private static void savePref(int n, String data)
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        RMS.putString(prefKey, data);
    }

    private static void deleteStore(String ds)
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        try {
            RecordStore.aeleteRecordStore(ds);
        } catch (Exception e) {
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp)
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // process menu selections
        if (cmd == backCommand)
        {
            deleteStore(prefKey);

            // append content of items to a single string
            if (items.size() <= 0) savePref(numbers[1], "");
            else
            {
                StringBuffer sb = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++)
                {
                    String item = (String)items.elementAt(i);
                    sb.append(item.replace('-', '\u0001') + "-");
                }
                savePref(numbers[1], sb.toString());
            }

            Display display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(GameCanvas.instance);
            CommandProcessor.log(menuKey);
        }

        if (cmd == addCommand)
        {
            addForm = new Form(addTitle);
            addForm.append(itemField = new TextField(fieldLabel, null, numbers[5], numbers[4]));
            addForm.addCommand(saveCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(addForm);
        }

        if (cmd == removeCommand)
        {
            int selected = choiceList.getSelectedIndex();
            // if nothing is selected return back
            if (selected < 0) return;
            String item = choiceList.getString(selected);
            // search and remove selected item
            for (int i = numbers[4]; i < items.size(); i++)
            {
                String list_item = (String)items.elementAt(i);
                if (item.equals(list_item))
                {
                    items.removeElementAt(i);
                    // update list
                    refreshList(); return;
                }
            }
        }

        if (cmd == cancelCommand) refreshList();

        if (cmd == saveCommand) {
            String item = itemField.getString();
            if (!item.equals("")) items.addElement(item);
            // update list
            refreshList();
        }
    }

    // refresh list of items in "List Screen"
    public final void refreshList()
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (items.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.addCommand(backCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(listForm);
            return;
        }

        try {
            icon = Image.createImage(iconPath);
        } catch (Exception e) {}

        listForm = new Form(listTitle);
        choiceList = new ChoiceGroup(null, numbers[1]);
        // put items into new choiceBox
        for (int i = numbers[4]; i < items.size(); i++) {
            String item = (String)items.elementAt(i);
            choiceList.append(item, icon);
        }
        listForm.append(choiceList);
        listForm.addCommand(backCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display display = Display.getDisplay(GameMidlet.instance);
        display.setCurrent(listForm);
    }

    // extract contents of preference to data field
    private static void loadItems()
    {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        String contents = loadPref(numbers[1], defaultValue);
        // if contents exist, assign them to the list
        if (!contents.equals(defaultValue))
        {
            // get tokens from contents string and put them to options
            String delimiter = "-";
            Vector tokens = new Vector();
            // append final delimiter at end of contents string
            if (!contents.endsWith(delimiter)) contents += delimiter;
            // for next string extraction
            int endpos = numbers[4], startpos = endpos;
            // extract elements
            while ((endpos = contents.indexOf(delimiter, startpos)) != numbers[6]) {
                String token = contents.substring(startpos, endpos);
                tokens.addElement(token);
                startpos = endpos + delimiter.length();
            }
            // transfer content from vector to array
            String[] text_data = new String[tokens.size()];
            tokens.copyInto(text_data);
            for (int i = numbers[4]; i < text_data.length; i++) {
                items.addElement(text_data[i].replace('\u0001', '-'));
            }
        }
    }

    private static String loadPref(int n, String backup) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        String loadBuffer = RMS.getString(prefKey);
        if (loadBuffer == null) {
            return backup;
        }
        return loadBuffer;
    }
}
