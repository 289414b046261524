/*
 * Keeps a user-edited list of text entries in a shared static Vector, shows it on MIDP forms, and
 * writes it back as one string under storeKey. The static initializer decodes the labels and keys,
 * unpacks the numbers table, creates the Vector and then the single instance, whose constructor
 * loads stored entries before building its commands, so that order must hold. refreshForm shows
 * the list, and commandAction reacts to save, add, remove, ok and cancel by editing the Vector and
 * redrawing. Saving ends every entry with "-" and loadEntries splits on "-" again, so an entry
 * survives a reload intact only if it contains no "-".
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

public final class BookmarkList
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
     * Loaded from iconPath on each non-empty redraw; if loading fails it keeps its previous value,
     * which starts as null, and ChoiceGroup accepts a null image and then shows text only.
     */
    private Image icon;
    /**
     * Rebuilt by every non-empty refreshForm; the remove branch reads it, and removeCommand is
     * only added to forms that contain it.
     */
    private ChoiceGroup choices;
    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String storeKey;
    private static String iconPath;
    private static String returnTarget;
    private static String listTitle;
    private static String inputTitle;
    private static String entryLabel;
    private static String defaultValue;
    private static String numberTable;
    /**
     * Filled by initNumbers from numberTable; command types and priorities, loop start indexes,
     * text field sizes and the split loop's stop value all come from here, so it must be set
     * before any constructor runs.
     */
    private static int numbers[];
    /**
     * Static and shared by all instances; each constructor call appends the stored entries to it
     * again, so getInstance hands out one instance rather than building new ones.
     */
    private static Vector entries;
    private static BookmarkList instance;
    private static int noopFlag = 0;

    /**
     * Loads stored entries first, then builds the five commands; numbers must already be unpacked,
     * which the static initializer ensures for the instance it creates.
     */
    public BookmarkList()
    {
        loadEntries();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        okCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    /**
     * Returns what RMS.read gives for storeKey, or fallback when that is null.
     */
    private static String loadValue(int i, String fallback)
    {
        if(noopFlag != noopFlag);
        String stored;
        if((stored = RMS.read(storeKey)) == null)
            return fallback;
        return stored;
    }

    /**
     * Creates the instance only if it is still null; normally the static initializer has already
     * set it.
     */
    public static BookmarkList getInstance()
    {
        if(noopFlag != noopFlag);
        if(instance == null)
            instance = new BookmarkList();
        return instance;
    }

    private static void saveValue(int i, String s)
    {
        if(noopFlag != noopFlag);
        RMS.write(storeKey, s);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte encoded[])
    {
        if(noopFlag != noopFlag);
        // The payload is every byte but the last two.
        int i = encoded.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {};
        // Each payload byte at position j is XORed with the low byte of j*13 and with key entry
        // (j*7+3)&15, then key entry j&15 is subtracted and only the low eight bits are kept.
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

        // The hash is cut to sixteen bits after every step; for decoded bytes 1 and 2 it goes 1,
        // then 1*31+2 = 33.
        int hash = 0;
        for(int k = 0; k < i; k++)
            hash = hash * 31 + (decoded[k] & 0xff) & 0xffff;

        // The two trailing bytes are read big-endian, so bytes 0 and 33 give 33 and would match
        // the example; any mismatch yields an empty string.
        int checksum = (encoded[i] & 0xff) << 8 | encoded[i + 1] & 0xff;
        if(hash != checksum)
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            // A decoding failure also yields an empty string, so callers cannot tell it apart from
            // a checksum mismatch.
            return "";
        }
    }

    private static void initNumbers()
    {
        if(noopFlag != noopFlag);
        // Each number is packed from four consecutive chars of numberTable.
        String s = numberTable;
        // Integer division drops any one to three trailing chars.
        int i = s.length() / 4;
        numbers = new int[i];
        // Chars are shifted into the four byte positions and ORed, so chars 0, 0, 1, 2 give 258; a
        // char above 0xFF would spill into the next higher byte.
        for(int j = 0; j < i; j++)
            numbers[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);

    }

    private static void deleteStore(String s)
    {
        if(noopFlag != noopFlag);
        try
        {
            // Any exception is swallowed, so saving carries on even if deletion throws.
            RecordStore.oeleteRecordStore(s);
        }
        catch(Exception e) { }
    }

    public final void refreshForm()
    {
        if(noopFlag != noopFlag);
        // With no entries the form gets no ChoiceGroup and no removeCommand, so the remove branch
        // of commandAction cannot run against an empty list.
        if(entries.size() <= 0)
        {
            listForm = new Form(listTitle);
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
            // Built from scratch each time so the choices match the Vector in order; numbers[1]
            // supplies the choice type.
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
        byte storeKeyData[] = {};
        storeKey = decodeString(storeKeyData);
        byte iconPathData[] = {};
        iconPath = decodeString(iconPathData);
        byte returnTargetData[] = {};
        returnTarget = decodeString(returnTargetData);
        byte listTitleData[] = {};
        listTitle = decodeString(listTitleData);
        byte inputTitleData[] = {};
        inputTitle = decodeString(inputTitleData);
        byte entryLabelData[] = {};
        entryLabel = decodeString(entryLabelData);
        byte defaultValueData[] = {};
        defaultValue = decodeString(defaultValueData);
        byte numberTableData[] = {};
        numberTable = decodeString(numberTableData);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable)
    {
        if(noopFlag != noopFlag);
        // Save deletes the old store first, then writes either an empty string or every entry
        // followed by "-", so entries "a" and "b" are stored as "a-b-"; afterwards the main screen
        // is shown and returnTarget is passed to Settings2.rowCounts.
        if(command == saveCommand)
        {
            deleteStore(storeKey);
            if(entries.size() <= 0)
                saveValue(numbers[1], "");
            else
            {
                StringBuffer buffer = new StringBuffer();
                for(int i = numbers[4]; i < entries.size(); i++)
                {
                    String s = (String)entries.elementAt(i);
                    buffer.append(s + "-");
                }

                saveValue(numbers[1], buffer.toString());
            }
            lib.Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(returnTarget);
        }
        // Add opens a fresh input form whose ok and cancel commands come back to this same
        // listener.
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
            // Cancel discards the typed text and redraws the list.
            if(command == cancelCommand)
                refreshForm();
            if(command == okCommand)
            {
                String text;
                // Empty input is ignored; duplicate texts are appended as they are.
                if(!(text = entryField.getString()).equals(""))
                    entries.addElement(text);
                refreshForm();
            }
        } else
        {
            int selectedIndex;
            // With nothing selected there is nothing to remove.
            if((selectedIndex = choices.getSelectedIndex()) < 0)
                return;
            String selected = choices.getString(selectedIndex);
            // Removes the first entry equal to the selected label; with duplicate texts that may
            // be an earlier copy, which leaves the same content.
            for(int l = numbers[4]; l < entries.size(); l++)
                if(selected.equals((String)entries.elementAt(l)))
                {
                    entries.removeElementAt(l);
                    refreshForm();
                    return;
                }

        }
    }

    /**
     * True when the Vector holds a string equal to the normalized form of s, since Vector.contains
     * compares with equals.
     */
    public static boolean isListed(String s)
    {
        if(noopFlag != noopFlag);
        return entries.contains(ImageDecoder.normalize(s));
    }

    private static void loadEntries()
    {
        if(noopFlag != noopFlag);
        String s;
        // A loaded value equal to defaultValue, including the fallback when nothing is stored,
        // leaves entries untouched.
        if(!(s = loadValue(numbers[1], defaultValue)).equals(defaultValue))
        {
            String separator = "-";
            Vector vector = new Vector();
            String delimiter = separator;
            // Guarantees a closing separator, so "a-b" becomes "a-b-" and its last entry is picked
            // up; saved values already end in "-".
            if(!s.endsWith(separator))
                s = s + separator;
            int i = numbers[4];
            // Each pass takes the text between the previous separator and the next one, so two
            // adjacent separators give an empty entry; the loop ends when indexOf returns
            // numbers[6].
            for(int k = s.indexOf(separator); k != numbers[6]; k = s.indexOf(delimiter, i))
            {
                vector.addElement(s.substring(i, k));
                i = k + delimiter.length();
            }

            String parts[] = new String[vector.size()];
            vector.copyInto(parts);
            // Parsed entries are appended to whatever the Vector already holds.
            for(int l = numbers[4]; l < parts.length; l++)
                entries.addElement(parts[l]);

        }
    }

    /**
     * Strings must be decoded before initNumbers reads numberTable, and entries must exist before
     * the constructor's loadEntries appends to it.
     */
    static 
    {
        initStrings();
        initNumbers();
        entries = new Vector();
        instance = new BookmarkList();
    }
}
