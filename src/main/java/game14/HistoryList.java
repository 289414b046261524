/*
 * Keeps a user-edited list of text entries in a static Vector, shows it on MIDP forms, and stores
 * it as one encoded record in the record store named storeName. The static initializer decodes all
 * labels and names, unpacks the numbers table from numberSource, creates the Vector and then the
 * single instance, and the constructor reads the stored record into the Vector before making its
 * commands, so this order is required. refreshForm draws the list, or emptyText when there are no
 * entries; commandAction edits the Vector on add, ok, cancel and remove, and on save rewrites the
 * store and returns to the main screen. Entries are joined and split on "-", so only entries
 * without "-" come back unchanged.
 */
package game14;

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

public final class HistoryList
    implements CommandListener
{

    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command okCommand;
    private Command cancelCommand;
    private Form listForm;
    private Form inputForm;
    private TextField entryField;
    /**
     * Reloaded from iconPath on each non-empty redraw; a failed load keeps the previous value,
     * null at first, and the choices then show text only.
     */
    private Image icon;
    /**
     * Exists only after a non-empty redraw; the remove branch relies on it, and removeCommand is
     * added only alongside it.
     */
    private ChoiceGroup choices;
    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    /**
     * Shown as the whole form content when the list is empty.
     */
    private static String emptyText;
    private static String iconPath;
    private static String storeName;
    private static String returnTarget;
    private static String inputTitle;
    private static String entryLabel;
    private static String defaultValue;
    /**
     * Shared by every instance; each constructor call appends the stored record's entries again,
     * which is why getInstance reuses one instance.
     */
    private static Vector entries;
    /**
     * Used both to encode the record on save and to decode it on load, so the two must agree for
     * entries to round-trip.
     */
    private static String charsetName;
    private static String numberSource;
    /**
     * Unpacked from numberSource; it supplies command types and priorities, the record id, start
     * indexes, the text field size and the split loop's stop value, and must exist before the
     * constructor runs.
     */
    private static int numbers[];
    private static HistoryList instance;
    private static int noopFlag = 0;

    /**
     * Reads stored entries into the Vector first, then builds the commands from numbers.
     */
    public HistoryList()
    {
        loadEntries();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        okCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    /**
     * Opens storeName, creating it when numbers[1] is nonzero, reads record id numbers[1] and
     * decodes it with charsetName; any exception, such as a missing record or an unsupported
     * charset, returns fallback.
     */
    private static String loadRecord(int i, String fallback)
    {
        if(noopFlag != noopFlag);
        try
        {
            byte record[] = RecordStore.openRecordStore(storeName, numbers[1] != 0).getRecord(numbers[1]);
            return new String(record, charsetName);
        }
        catch(Exception e)
        {
            return fallback;
        }
    }

    private static void initNumbers()
    {
        if(noopFlag != noopFlag);
        // Each number is packed from four consecutive chars of numberSource.
        String s = numberSource;
        // Integer division ignores one to three leftover chars.
        int i = s.length() / 4;
        numbers = new int[i];
        // Four chars fill bits 31-24, 23-16, 15-8 and 7-0, so chars 0, 0, 0, 5 give 5; a char
        // above 0xFF would overlap the next byte.
        for(int k = 0; k < i; k++)
            numbers[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);

    }

    @Override
    public final void commandAction(Command command, Displayable displayable)
    {
        if(noopFlag != noopFlag);
        if(command == saveCommand)
        {
            // Deleting first means saveRecord normally finds an empty store and pads it before
            // writing.
            deleteStore(storeName);
            if(entries.size() <= 0)
                saveRecord(numbers[1], "");
            else
            {
                // Every entry is followed by "-", so entries "x" and "y" become "x-y-".
                StringBuffer buffer = new StringBuffer();
                for(int i = numbers[4]; i < entries.size(); i++)
                {
                    String s = (String)entries.elementAt(i);
                    buffer.append(s + "-");
                }

                saveRecord(numbers[1], buffer.toString());
            }
            lib.Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // After saving, the main screen is shown and returnTarget is handed to
            // Settings2.rowCounts.
            Settings2.rowCounts(returnTarget);
        }
        // The input form's ok and cancel commands are routed back to this listener.
        if(command == addCommand)
        {
            inputForm = new Form(inputTitle);
            entryField = new TextField(entryLabel, null, numbers[5], numbers[4]);
            inputForm.append(entryField);
            inputForm.addCommand(okCommand);
            inputForm.addCommand(cancelCommand);
            inputForm.setCommandListener(this);
            lib.Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }
        if(command != removeCommand)
        {
            // Cancel drops the typed text and shows the list again.
            if(command == cancelCommand)
                refreshForm();
            if(command == okCommand)
            {
                String text;
                // Blank input is skipped; repeated texts are added as new entries.
                if(!(text = entryField.getString()).equals(""))
                    entries.addElement(text);
                refreshForm();
            }
        } else
        {
            int selectedIndex;
            // No selection means nothing is removed.
            if((selectedIndex = choices.getSelectedIndex()) < 0)
                return;
            String selected = choices.getString(selectedIndex);
            // Only the first entry matching the selected label is removed; equal texts are
            // interchangeable, so the content is the same either way.
            for(int l = numbers[4]; l < entries.size(); l++)
                if(selected.equals((String)entries.elementAt(l)))
                {
                    entries.removeElementAt(l);
                    refreshForm();
                    return;
                }

        }
    }

    private static void initStrings()
    {
        if(noopFlag != noopFlag);
        byte saveLabelData[] = {};
        saveLabel = decodeString(saveLabelData);
        byte addLabelData[] = {};
        addLabel = decodeString(addLabelData);
        byte removeLabelData[] = {};
        removeLabel = decodeString(removeLabelData);
        byte cancelLabelData[] = {};
        cancelLabel = decodeString(cancelLabelData);
        byte listTitleData[] = {};
        listTitle = decodeString(listTitleData);
        byte emptyTextData[] = {};
        emptyText = decodeString(emptyTextData);
        // Twelve bytes give a ten-byte payload plus the two check bytes decodeString compares;
        // element 8 is never assigned and stays 0.
        byte iconPathData[] = new byte[12];
        iconPathData[0] = 99;
        iconPathData[1] = -51;
        iconPathData[2] = -61;
        iconPathData[3] = -2;
        iconPathData[4] = -10;
        iconPathData[5] = 63;
        iconPathData[6] = -6;
        iconPathData[7] = -73;
        iconPathData[9] = 94;
        iconPathData[10] = 16;
        iconPathData[11] = -21;
        iconPath = decodeString(iconPathData);
        byte storeNameData[] = {};
        storeName = decodeString(storeNameData);
        byte returnTargetData[] = {};
        returnTarget = decodeString(returnTargetData);
        byte inputTitleData[] = {};
        inputTitle = decodeString(inputTitleData);
        byte entryLabelData[] = {};
        entryLabel = decodeString(entryLabelData);
        byte defaultValueData[] = {};
        defaultValue = decodeString(defaultValueData);
        byte charsetNameData[] = {};
        charsetName = decodeString(charsetNameData);
        byte numberSourceData[] = {};
        numberSource = decodeString(numberSourceData);
    }

    private static void deleteStore(String s)
    {
        if(noopFlag != noopFlag);
        try
        {
            // Exceptions are ignored so that saving continues even if deletion throws.
            lib.RecordStore.oeleteRecordStore(s);
        }
        catch(Exception e) { }
    }

    public static HistoryList getInstance()
    {
        if(noopFlag != noopFlag);
        // Builds a new instance only if none exists; the static initializer normally sets it
        // first.
        if(instance == null)
            instance = new HistoryList();
        return instance;
    }

    /**
     * True when some entry equals the normalized form of s, using equals through Vector.contains.
     */
    public static boolean isListed(String s)
    {
        if(noopFlag != noopFlag);
        return entries.contains(ImageDecoder.normalize(s));
    }

    /**
     * Opens or creates the store, makes sure record id numbers[1] exists, then overwrites it with
     * s encoded in charsetName; every exception is swallowed, so a failed save leaves no trace.
     */
    private static void saveRecord(int i, String s)
    {
        if(noopFlag != noopFlag);
        try
        {
            javax.microedition.rms.RecordStore recordstore = lib.RecordStore.openRecordStore(storeName, numbers[1] != 0);
            int j;
            // Padding happens only when the store holds no records, so an existing record layout
            // is left as it is.
            if((j = recordstore.getNumRecords()) <= 0)
            {
                // Pad the store with empty records so that the target record id exists.
                byte emptyRecord[] = new byte[numbers[4]];
                // Because j is zero here, the number of empty records added depends only on
                // numbers[4] and numbers[1].
                for(int l = numbers[4]; l < numbers[1] - j; l++)
                    recordstore.addRecord(emptyRecord, numbers[4], numbers[4]);

            }
            // An unknown charsetName makes getBytes throw UnsupportedEncodingException, which the
            // catch swallows.
            byte bytes[] = s.getBytes(charsetName);
            // setRecord replaces the whole record content with the encoded bytes, starting at
            // offset numbers[4].
            recordstore.setRecord(numbers[1], bytes, numbers[4], bytes.length);
        }
        catch(Exception e) { }
    }

    public final void refreshForm()
    {
        if(noopFlag != noopFlag);
        // An empty list shows emptyText and omits removeCommand, so remove never runs without
        // choices.
        if(entries.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.append(emptyText);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            lib.Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        } else
        {
            try
            {
                icon = Image.createImage(iconPath);
            }
            catch(Exception e) { }
            listForm = new Form(listTitle);
            // Rebuilt from the Vector in order on every redraw; numbers[1] sets the choice type.
            choices = new ChoiceGroup(null, numbers[1]);
            for(int i = numbers[4]; i < entries.size(); i++)
            {
                String s = (String)entries.elementAt(i);
                choices.append(s, icon);
            }

            listForm.append(choices);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.addCommand(removeCommand);
            listForm.setCommandListener(this);
            lib.Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    private static void loadEntries()
    {
        if(noopFlag != noopFlag);
        String s;
        // A result equal to defaultValue, which is also the fallback on any read failure, loads
        // nothing.
        if(!(s = loadRecord(numbers[1], defaultValue)).equals(defaultValue))
        {
            String separator = "-";
            Vector vector = new Vector();
            String delimiter = separator;
            // Adds the closing separator when missing, so "x-y" becomes "x-y-" and "y" is still
            // read; saved records already end in "-".
            if(!s.endsWith(separator))
                s = s + separator;
            int i = numbers[4];
            // Each step copies the text between the previous separator and the next; adjacent
            // separators yield an empty entry, and the loop stops when indexOf returns numbers[6].
            for(int k = s.indexOf(separator); k != numbers[6]; k = s.indexOf(delimiter, i))
            {
                vector.addElement(s.substring(i, k));
                i = k + delimiter.length();
            }

            String parts[] = new String[vector.size()];
            vector.copyInto(parts);
            // Parsed entries are appended after anything already in the Vector.
            for(int l = numbers[4]; l < parts.length; l++)
                entries.addElement(parts[l]);

        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte encoded[])
    {
        if(noopFlag != noopFlag);
        // The last two bytes are excluded from the payload.
        int i = encoded.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {};
        // Byte j is XORed with the low byte of j*13 and with key entry (j*7+3)&15, then key entry
        // j&15 is subtracted, keeping eight bits.
        for(int j = 0; j < i; j++)
        {
            int value = encoded[j] & 0xff;
            int mask = j * 13 & 0xff;
            int keyByte = key[j * 7 + 3 & 0xf] & 0xff;
            int mixed = value ^ mask ^ keyByte;
            int offset = key[j & 0xf] & 0xff;
            int result = mixed - offset;
            decoded[j] = (byte)(result & 0xff);
        }

        // The running hash stays within sixteen bits; bytes 2 and 3 give 2, then 2*31+3 = 65.
        int hash = 0;
        for(int k = 0; k < i; k++)
            hash = hash * 31 + (decoded[k] & 0xff) & 0xffff;

        // Read big-endian from the last two bytes, 0 and 65 would give 65 and match; otherwise an
        // empty string is returned.
        int checksum = (encoded[i] & 0xff) << 8 | encoded[i + 1] & 0xff;
        if(hash != checksum)
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            // An encoding failure returns the same empty string as a checksum mismatch.
            return "";
        }
    }

    /**
     * Decoding strings must come before initNumbers reads numberSource, and the Vector must exist
     * before the constructor appends loaded entries.
     */
    static 
    {
        initStrings();
        initNumbers();
        entries = new Vector();
        instance = new HistoryList();
    }
}
