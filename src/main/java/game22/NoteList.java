/*
 * Keeps a list of text entries that can be viewed, added to, removed from and saved to a record
 * store. The shared static items vector is filled from one record, whose text holds each entry
 * followed by "-", and is written back the same way when Save is chosen. refreshList builds the
 * list form from that vector, and commandAction responds to the form's commands by changing the
 * vector and rebuilding the form or switching screens. The static initializer must set the
 * strings, then the number table, before the single instance is built, because the constructor
 * reads both.
 */
package game22;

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

public final class NoteList implements CommandListener {
    private static int opaqueFlag;

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        int len = data.length - 2;
        byte[] payload = new byte[len];
        byte[] codeMap = {};
        for (int i = 0; i < len; i++) {
            payload[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ codeMap[i * 7 + 3 & 0xF] & 0xFF)
                    - (codeMap[i & 0xF] & 0xFF) & 0xFF);
        }
        // The last two bytes hold a checksum of the decoded payload
        int checksum = 0;
        // Each payload byte updates a running hash kept to 16 bits, e.g. bytes 1 then 2 give
        // 0*31+1=1, then 1*31+2=33.
        for (int i = 0; i < len; i++) checksum = checksum * 31 + (payload[i] & 0xFF) & 0xFFFF;
        // The stored checksum is read big-endian from the two trailing bytes; any mismatch yields
        // an empty string rather than partly decoded text.
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try { return new String(payload, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static String numericSource;

    private static int[] numericTable;

    private static String storeName;

    private static String addLabel;

    private static String defaultValue;

    private static String inputLabel;

    private static NoteList instance;

    private static String addFormTitle;

    private Command confirmAddCommand;

    private static String emptyListText;

    private Command cancelCommand;

    private static String removeLabel;

    private Form listForm;

    private static String listFormTitle;

    private static String saveLabel;

    private Command addItemCommand;

    private Image icon;

    private static String cancelLabel;

    private TextField inputField;

    private ChoiceGroup itemChoices;

    private static String charsetName;

    private static String imagePath;

    /**
     * Shared by every instance and kept in display order; loadItems appends to it and
     * commandAction changes it, but only Save persists it.
     */
    private static Vector items;

    private static String followUpKey;

    private Form addForm;

    private Command saveCommand;

    private Command removeCommand;

    static {
        // initNumbers parses numericSource, which initStrings sets, so this order matters; the
        // instance comes last because its constructor reads labels, the number table and the items
        // vector.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new NoteList();
    }

    private static void loadItems() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // Any read failure returns defaultValue, which is then treated the same as having nothing
        // stored.
        String stored = readRecord(numericTable[1], defaultValue);
        if (!stored.equals(defaultValue)) {
            String seperator = "-";
            int pos = numericTable[4];
            Vector<String> temp = new Vector<String>();
            int sepLen = seperator.length();
            // Appending a final separator makes the last entry end in "-" like the others, so
            // "a-b" and "a-b-" split into the same entries.
            if (!stored.endsWith(seperator)) stored += seperator;
            int last = pos;
            int idx = stored.indexOf(seperator);
            // Each pass takes the text between the previous separator and the next one, then
            // searches again past it.
            while (idx != numericTable[6]) {
                String entry = stored.substring(last, idx);
                temp.addElement(entry);
                last = idx + sepLen;
                idx = stored.indexOf(seperator, last);
            }
            String[] arr = new String[temp.size()];
            temp.copyInto(arr);
            for (int i = pos; i < arr.length; i++) {
                items.addElement(arr[i]);
            }
        }
    }

    public static boolean containsItem(String text) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // The argument is passed through ImageDecoder.decode before the lookup, so the comparison
        // is against that result and uses String.equals.
        return items.contains(ImageDecoder.decode(text));
    }
    public final void refreshList() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // With no entries the form shows a text line with only Save and Add, so Remove cannot be
        // chosen while there is no choice group.
        if (items.size() <= 0) {
            this.listForm = new Form(listFormTitle);
            this.listForm.append(emptyListText);
            this.listForm.addCommand(saveCommand);
            this.listForm.addCommand(addItemCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        try {
            // A failed load is ignored and the icon keeps its earlier value, which starts as null.
            this.icon = Image.createImage(imagePath);
        } catch (Exception e) {
        }
        this.listForm = new Form(listFormTitle);
        this.itemChoices = new ChoiceGroup((String) null, numericTable[1]);
        // Choices are appended in vector order, so a choice's position matches the entry's
        // position in items.
        for (int i = numericTable[4]; i < items.size(); i++) {
            String ii = (String) items.elementAt(i);
            this.itemChoices.append(ii, this.icon);
        }
        this.listForm.append(this.itemChoices);
        this.listForm.addCommand(this.saveCommand);
        this.listForm.addCommand(this.addItemCommand);
        this.listForm.addCommand(this.removeCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (cmd == this.saveCommand) {
            // The store is deleted first, so writeRecord starts from an empty store and adds the
            // record again before setting it.
            deleteRecordStore(storeName);
            if (items.size() <= 0) {
                writeRecord(numericTable[1], "");
            } else {
                StringBuffer temp = new StringBuffer();

                for (int i = numericTable[4]; i < items.size(); i++) {
                    String itemName = (String) items.elementAt(i);
                    // Each entry gets a trailing "-", so entries "a" and "b" are saved as "a-b-",
                    // which loadItems splits back into the same two entries.
                    temp.append(itemName + "-");
                }
                writeRecord(numericTable[1], temp.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // Runs after the main screen is shown; it receives followUpKey.
            Settings2.rowCounts(followUpKey);
        }
        if (cmd == this.addItemCommand) {
            this.addForm = new Form(addFormTitle);
            this.inputField = new TextField(inputLabel, null, numericTable[5], numericTable[4]);
            this.addForm.append(this.inputField);
            this.addForm.addCommand(this.confirmAddCommand);
            this.addForm.addCommand(this.cancelCommand);
            this.addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }
        if (cmd == this.removeCommand) {
            // A negative index means nothing is selected, and the list is left unchanged.
            int selected = this.itemChoices.getSelectedIndex();
            if (selected < 0) {
                return;
            } else {
                String selectedValue = this.itemChoices.getString(selected);
                // Only the first entry equal to the selected text is removed, so when duplicates
                // exist exactly one copy goes.
                for (int i = numericTable[4]; i < items.size(); i++) {
                    if (selectedValue.equals((String) items.elementAt(i))) {
                        items.removeElementAt(i);
                        refreshList();
                        return;
                    }
                }
            }
        }
        if (cmd == this.cancelCommand) refreshList();
        if (cmd == this.confirmAddCommand) {
            String text = this.inputField.getString();
            // Empty input adds nothing, but the list form is rebuilt and shown either way.
            if (!text.equals("")) items.addElement(text);
            refreshList();
        }
    }

    private static String readRecord(int index, String fallback) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        try {
            // Opens the store, creating it when numericTable[1] is nonzero, and reads record
            // numericTable[1]; a missing store or record, or a decoding error, makes this return
            // the fallback.
            RecordStore rs = lib.RecordStore.wpenRecordStore(storeName, numericTable[1] != 0);
            byte[] buf = rs.getRecord(numericTable[1]);
            return new String(buf, charsetName);
        } catch (Exception e) {
            return fallback;
        }
    }
    private static void writeRecord(int index, String s) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        try {
            RecordStore rs = lib.RecordStore.wpenRecordStore(storeName, numericTable[1] != 0);
            int num = rs.getNumRecords();
            // An empty store is padded with empty records so that record id numericTable[1] exists
            // before setRecord, which fails on an id that was never added.
            if (num <= 0) {
                byte[] empty = new byte[numericTable[4]];
                for (int i = numericTable[4]; i < numericTable[1] - num; i++)
                    rs.addRecord(empty, numericTable[4], numericTable[4]);
            }
            byte[] buf = s.getBytes(charsetName);
            rs.setRecord(numericTable[1], buf, numericTable[4], buf.length);
        } catch (Exception e) {
        }
    }

    public NoteList() {
        // Each construction appends the stored entries to the shared vector again, so getInstance,
        // which builds at most one instance when none exists, is the route that avoids doubled
        // entries.
        loadItems();
        this.saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
        this.addItemCommand = new Command(addLabel, numericTable[1], numericTable[1]);
        this.removeCommand = new Command(removeLabel, numericTable[1], numericTable[2]);
        this.confirmAddCommand = new Command("", numericTable[3], numericTable[1]);
        this.cancelCommand = new Command(cancelLabel, numericTable[0], numericTable[1]);
    }

    public static NoteList getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (instance == null) instance = new NoteList();
        return instance;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // numericSource must be set here before initNumbers reads it.
        charsetName = decodeString(new byte[]{});
        numericSource = decodeString(new byte[]{});

        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        removeLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        imagePath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        followUpKey = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
    }
    // Each group of four chars in the source string packs one int
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        String raw = numericSource;
        // Any trailing chars beyond a multiple of four are ignored.
        int len = raw.length() / 4;
        numericTable = new int[len];
        for (int i = 0; i < len; i++) {
            // Packs the four chars big-endian, e.g. chars 0,0,1,2 give 0x00000102, which is 258.
            numericTable[i] = (raw.charAt(i*4) << 24) |
                    (raw.charAt(i*4+1) << 16) |
                    (raw.charAt(i*4+2) << 8) |
                    (raw.charAt(i*4+3));
        }
    }
    private static void deleteRecordStore(String name) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        try
        {
            // Any exception is ignored, so Save goes on to write even when no store existed.
            lib.RecordStore.weleteRecordStore(name);
        }
        catch (Exception e) { }
    }
}
