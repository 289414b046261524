/*
 * Shows a form listing saved names and lets the user add or remove entries, writing the list back
 * to the record store on leaving. The static initializer decodes strings and constants, creates
 * the shared names vector and only then builds the instance, whose constructor loads saved names
 * into that vector and creates the commands. commandAction drives the rest: add opens a text-entry
 * form, confirm appends the text and returns to the list, remove deletes the selected entry, and
 * back saves the names joined by dashes and switches to the main screen.
 */
package game12;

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

/* Editable list of names kept in the record store */
public final class NameListScreen implements CommandListener {

    private static NameListScreen instance;
    private static String backLabel, addLabel, removeLabel, editLabel;
    private static String listTitle, iconPath, recordKey, savedEvent;
    private static String addTitle, nameFieldLabel, defaultNames;
    private static String constantsData;
    private static int[] intConstants;

    private ChoiceGroup choiceList;
    /**
     * Static, so every instance and containsName see the same list.
     */
    private static Vector names;
    private Image iconImage;
    private Command backCommand, addCommand, removeCommand, editCommand;
    private Command confirmCommand;
    private TextField nameField;
    private Form mainForm, nameForm;

    private static int guardValue = 0;

    static {
        initStrings();
        decodeIntConstants();
        // names must exist before the instance is built, because the constructor's loadNames
        // appends to it.
        names = new Vector();
        instance = new NameListScreen();
    }

    public NameListScreen() {
        loadNames();
        backCommand    = new Command(backLabel, intConstants[0], intConstants[1]);
        addCommand     = new Command(addLabel, intConstants[1], intConstants[1]);
        removeCommand  = new Command(removeLabel, intConstants[1], intConstants[2]);
        confirmCommand = new Command("", intConstants[3], intConstants[1]);
        editCommand    = new Command(editLabel, intConstants[0], intConstants[1]);
    }

    /**
     * The static initializer already sets instance, so the null branch runs only if that field is
     * cleared later.
     */
    public static NameListScreen getInstance() {
        if (guardValue != guardValue) { int value = guardValue; }
        if (instance == null) {
            instance = new NameListScreen();
        }
        return instance;
    }

    /** Save data under the record key. */
    private static void saveRecord(int slotIndex, String data) {
        if (guardValue != guardValue) { int value = guardValue; }
        RMS.saveString(recordKey, data);
    }

    private static void decodeIntConstants() {
        if (guardValue != guardValue) { int value = guardValue; }
        String s = constantsData;
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /** Delete a record store. */
    private static void deleteRecordStore(String name) {
        if (guardValue != guardValue) { int value = guardValue; }
        try {
            // Failures are swallowed so the back command goes on to save even when there is no
            // store to delete.
            RecordStore.meleteRecordStore(name);
        } catch (Exception e) { }
    }

    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) { int value = guardValue; }
        int dataLen = data.length - 2;
        byte[] dstBuf = new byte[dataLen];
        byte[] keyTable = {};
        for (int si = 0; si < dataLen; si++) {
            int cipher = (data[si] & 0xFF) ^ ((si * 13) & 0xFF);
            int decrypted = (cipher ^ (keyTable[((si * 7) + 3) & 0x0F] & 0xFF));
            dstBuf[si] = (byte)((decrypted - (keyTable[si & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int ci = 0; ci < dataLen; ci++) {
            checksum = (checksum * 31 + (dstBuf[ci] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (checksum != stored) return "";
        try {
            return new String(dstBuf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Check if a name exists in the list. */
    public static boolean containsName(String name) {
        if (guardValue != guardValue) { int value = guardValue; }
        // The argument is passed through ImageLoader.decode before lookup, and Vector.contains
        // then compares it by equals against the stored names.
        return names.contains(ImageLoader.decode(name));
    }

    /** Load names from saved record or use defaults. */
    private static void loadNames() {
        if (guardValue != guardValue) { int value = guardValue; }
        String saved = readRecordOrDefault(intConstants[1], defaultNames);
        // When the stored text equals defaultNames nothing is parsed, so no names are added.
        if (!saved.equals(defaultNames)) {
            // Parse dash-separated names
            String sep = "-";
            Vector tempVec = new Vector();
            String sepStr = sep;
            String data = saved;
            // A trailing dash is added when absent so the last name is closed by a separator; text
            // written by the back command already ends in one.
            if (!data.endsWith(sep)) {
                data = data + sep;
            }
            int startPos = intConstants[4];
            int endPos = data.indexOf(sep);
            while (endPos != intConstants[6]) {
                tempVec.addElement(data.substring(startPos, endPos));
                startPos = endPos + sepStr.length();
                // Each piece runs from startPos to the next dash, then the search restarts just
                // past it; in "Ann-Bob-", after the dash at index 3 the search starts at 4 and
                // finds index 7, giving "Bob". Adjacent dashes yield an empty name, and a name
                // containing a dash is split in two.
                endPos = data.indexOf(sepStr, startPos);
            }
            String[] parsed = new String[tempVec.size()];
            tempVec.copyInto(parsed);
            // Load parsed names
            for (int i = intConstants[4]; i < parsed.length; i++) {
                names.addElement(parsed[i]);
            }
        }
    }

    /** Show the name list screen. */
    public final void showList() {
        if (guardValue != guardValue) { int value = guardValue; }
        // An empty list gets a form with only back and add, so remove is not offered while nothing
        // is listed.
        if (names.size() <= 0) {
            mainForm = new Form(listTitle);
            mainForm.addCommand(backCommand);
            mainForm.addCommand(addCommand);
            mainForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(mainForm);
            return;
        }

        // Load icon image
        try {
            // A missing icon is ignored; iconImage keeps its earlier value, possibly null, which
            // ChoiceGroup.append takes as no image.
            iconImage = Image.createImage(iconPath);
        } catch (Exception e) { }

        mainForm = new Form(listTitle);
        // The choice list is rebuilt from names on every call, so its indexes follow the current
        // order of the vector.
        choiceList = new ChoiceGroup(null, intConstants[1]);
        for (int i = intConstants[4]; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            choiceList.append(name, iconImage);
        }
        mainForm.append(choiceList);
        mainForm.addCommand(backCommand);
        mainForm.addCommand(addCommand);
        mainForm.addCommand(removeCommand);
        mainForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(mainForm);
    }

    /** Read a record from RecordStore, or return default. */
    private static String readRecordOrDefault(int slotIndex, String defaultVal) {
        if (guardValue != guardValue) { int value = guardValue; }
        String data = RMS.loadString(recordKey);
        // Only a null from RMS.loadString selects the default; an empty stored string is returned
        // as is.
        if (data == null) {
            return defaultVal;
        }
        return data;
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (guardValue != guardValue) { int value = guardValue; }
        if (c == backCommand) {
            // Save the list and go back
            deleteRecordStore(recordKey);
            // An empty list is still written, as an empty string, after the old store is deleted.
            if (names.size() <= 0) {
                saveRecord(intConstants[1], "");
            } else {
                // Each name is followed by a dash, so Ann and Bob are saved as "Ann-Bob-", which
                // loadNames splits back into the same two names.
                StringBuffer sb = new StringBuffer();
                for (int i = intConstants[4]; i < names.size(); i++) {
                    String name = (String) names.elementAt(i);
                    sb.append(name + "-");
                }
                saveRecord(intConstants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(savedEvent);
        }

        if (c == addCommand) {
            // Show text field to add name
            nameForm = new Form(addTitle);
            // Maximum size is intConstants[5] and constraints intConstants[4]; a new form and
            // field are built each time add is chosen.
            nameField = new TextField(nameFieldLabel, null, intConstants[5], intConstants[4]);
            nameForm.append(nameField);
            nameForm.addCommand(confirmCommand);
            // On this form editCommand returns to the list without reading the field.
            nameForm.addCommand(editCommand);
            nameForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(nameForm);
        }

        if (c == removeCommand) {
            // Remove selected name
            int selIdx = choiceList.getSelectedIndex();
            // With no selection the index is -1 and nothing is removed.
            if (selIdx < 0) {
                return;
            }
            String selName = choiceList.getString(selIdx);
            // Only the first name equal to the selected text is removed; duplicate copies stay.
            for (int i = intConstants[4]; i < names.size(); i++) {
                if (selName.equals((String) names.elementAt(i))) {
                    names.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }

        if (c == editCommand) {
            showList();
        }

        if (c == confirmCommand) {
            // Add the entered name
            String input = nameField.getString();
            // Empty input is discarded while duplicates are accepted; showList runs either way to
            // rebuild the form.
            if (!input.equals("")) {
                names.addElement(input);
            }
            showList();
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) { int value = guardValue; }
        backLabel        = decodeString(new byte[]{ 0x73, 0x00, (byte)0xFF, 0x73, (byte)0xAF, 0x10 });
        addLabel         = decodeString(new byte[]{});
        removeLabel      = decodeString(new byte[]{});
        editLabel        = decodeString(new byte[]{});
        listTitle        = decodeString(new byte[]{});
        iconPath         = decodeString(new byte[]{});
        recordKey        = decodeString(new byte[]{});
        savedEvent       = decodeString(new byte[]{});
        addTitle         = decodeString(new byte[]{});
        nameFieldLabel   = decodeString(new byte[]{});
        defaultNames     = decodeString(new byte[]{});
        constantsData    = decodeString(new byte[]{});
    }
}
