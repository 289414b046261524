/*
 * Keeps a stored list of names and lets the user view, add and delete them on phone forms, writing
 * the list back to storage on request. One shared instance is built in the static initializer. Its
 * constructor loads the saved record into the static names vector, which the list form, the
 * command handler and containsName all read. commandAction moves between screens: Add opens an
 * entry form, OK or Cancel return to a rebuilt list, Delete removes the chosen entry, and Save
 * writes the list and switches to the game canvas.
 */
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

public final class NameListMenu2 implements CommandListener {
    private static NameListMenu2 instance;
    private Command cancelCommand;
    private Command okCommand;
    private Command deleteCommand;
    private TextField nameField;
    private ChoiceGroup nameChoice;
    private Form listForm;
    private Form nameForm;
    private Command saveCommand;
    private Image icon;
    private Command addCommand;
    /**
     * Static, so the loaded and edited names are shared by every instance and by containsName;
     * entries are kept in insertion order and duplicates are allowed.
     */
    private static Vector names;

    /**
     * Filled by unpacking constantsBlob, so it must not be read before initNumericConstants has
     * run.
     */
    private static int[] numericConstants;

    private static String iconPath;

    private static String defaultNames;

    private static String listTitle;

    private static String constantsBlob;

    private static String storageKey;

    private static String textFieldLabel;

    private static String addTitle;

    private static String cancelLabel;

    private static String saveLabel;

    private static String deleteLabel;

    private static String saveEventKey;

    private static String addLabel;

    private static int guard;

    static {
        // Order matters: initNumericConstants reads constantsBlob set by initStrings, and the
        // constructor run on the next lines needs both numericConstants and a non-null names
        // vector for loadNames.
        initStrings();
        initNumericConstants();
        names = new Vector();
        instance = new NameListMenu2();
    }

    public NameListMenu2() {
        // Loads before any command is built, so the vector already holds saved names when
        // showNameList first runs.
        loadNames();
        saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        addCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
        deleteCommand = new Command(deleteLabel, numericConstants[1], numericConstants[2]);
        okCommand = new Command("", numericConstants[3], numericConstants[1]);
        cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    public static NameListMenu2 getInstance() {
        if (guard != guard) {
            int n = guard;
        }

        // Normally already set by the static initializer; this only rebuilds the object if the
        // field was cleared.
        if (instance == null) {
            instance = new NameListMenu2();
        }

        return instance;
    }

    private static void writeRecord(int n, String s) {
        if (guard != guard) {
            int copy = guard;
        }

        // The int argument is not used; every write goes to the single storageKey record.
        RMS.saveString(storageKey, s);
    }

    // Unpacks four chars of the blob into each int.
    private static void initNumericConstants() {
        if (guard != guard) {
            int n = guard;
        }

        String s = constantsBlob;
        // Characters past the last full group of four are ignored; for example, a 9-character blob
        // yields two ints.
        int count = s.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; ++i) {
            // Packs the group big-endian: the characters 0,0,1,2 give 0x0102, which is 258.
            numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static void deleteStore(String s) {
        if (guard != guard) {
            int n = guard;
        }

        try {
            // Failure is swallowed so that Save continues even when no store exists yet.
            RecordStore.aeleteRecordStore(s);
        } catch (Exception e) {
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] b) {
        if (guard != guard) {
            int n = guard;
        }

        int length = b.length - 2;
        byte[] data = new byte[length];
        byte[] key = new byte[0];

        int checksum;
        for (checksum = 0; checksum < length; ++checksum) {
            data[checksum] = (byte) ((b[checksum] & 255 ^ checksum * 13 & 255 ^ key[checksum * 7 + 3 & 15] & 255) - (key[checksum & 15] & 255) & 255);
        }

        checksum = 0;

        for (int i = 0; i < length; ++i) {
            // A base-31 rolling hash over the decoded bytes, kept to 16 bits; decoded bytes 1 then
            // 2 give 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (data[i] & 255) & '\uffff';
        }

        // The last two input bytes hold the expected hash, high byte first, and they are not part
        // of the decoded text.
        int expected = (b[length] & 255) << 8 | b[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(data, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static boolean containsName(String s) {
        if (guard != guard) {
            int n = guard;
        }

        // The argument is normalized, but it is compared with Vector.contains, meaning equals,
        // against entries stored exactly as they were typed or loaded.
        return names.contains(Handler.normalizeName(s));
    }

    // The stored record holds every name followed by '-'.
    private static void loadNames() {
        if (guard != guard) {
            int n = guard;
        }

        String stored;
        // When storage has no record, readRecord hands back defaultNames, so this early return
        // also covers a first run and the vector stays empty.
        if ((stored = readRecord(numericConstants[1], defaultNames)).equals(defaultNames)) {
            return;
        }

        String separator = "-";
        Vector parts = new Vector();
        String delimiter = separator;
        // A trailing separator is added so that the last name is also followed by a '-' and is
        // picked up by the loop below.
        if (!stored.endsWith(separator)) {
            stored = stored + separator;
        }

        int start = numericConstants[4];
        int index;

        // Each pass takes the text between start and the next '-'. A name that itself contained
        // '-' comes back as two names, and two '-' in a row give an empty entry.
        for (index = stored.indexOf(separator); index != numericConstants[6]; index = stored.indexOf(delimiter, start)) {
            parts.addElement(stored.substring(start, index));
            start = index + delimiter.length();
        }

        String[] entries = new String[parts.size()];
        parts.copyInto(entries);

        for (index = numericConstants[4]; index < entries.length; ++index) {
            names.addElement(entries[index]);
        }

    }

    public final void showNameList() {
        if (guard != guard) {
            int n = guard;
        }

        // With no names there is nothing to select, so the Delete command is not added; this keeps
        // nameChoice set whenever Delete can be chosen.
        if (names.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        } else {
            try {
                // If the image fails to load, icon keeps its previous value, which may be null,
                // and entries are shown with that.
                this.icon = Image.createImage(iconPath);
            } catch (Exception e) {
            }

            this.listForm = new Form(listTitle);
            // The list is rebuilt from the vector on every call, so its indexes always match the
            // current vector order.
            this.nameChoice = new ChoiceGroup((String) null, numericConstants[1]);

            for (int i = numericConstants[4]; i < names.size(); ++i) {
                String s = (String) names.elementAt(i);
                this.nameChoice.append(s, this.icon);
            }

            this.listForm.append(this.nameChoice);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }

    }

    private static String readRecord(int n, String s) {
        if (guard != guard) {
            int copy = guard;
        }

        String stored;
        // Returns the fallback only when nothing is stored; a stored empty string is returned as
        // it is.
        if ((stored = RMS.loadString(storageKey)) == null) {
            return s;
        } else {
            return stored;
        }
    }

    @Override
    public final void commandAction(Command command, Displayable d) {
        if (guard != guard) {
            int n = guard;
        }

        int selectedIndex;
        String s;
        if (command == this.saveCommand) {
            // The old record is dropped first so that the write below replaces it and is not added
            // to it.
            deleteStore(storageKey);
            if (names.size() <= 0) {
                writeRecord(numericConstants[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();

                for (int i = numericConstants[4]; i < names.size(); ++i) {
                    s = (String) names.elementAt(i);
                    // Writes every name with a trailing '-'; Ann and Bob are saved as "Ann-Bob-",
                    // the format loadNames splits.
                    buffer.append(s + "-");
                }

                writeRecord(numericConstants[1], buffer.toString());
            }

            // After saving, control goes back to the game canvas, and the save event is logged.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            CommandProcessor.log(saveEventKey);
        }

        if (command == this.addCommand) {
            this.nameForm = new Form(addTitle);
            // A fresh form and field are built on each Add, so text from an earlier entry does not
            // carry over.
            this.nameForm.append(this.nameField = new TextField(textFieldLabel, (String) null, numericConstants[5], numericConstants[4]));
            this.nameForm.addCommand(this.okCommand);
            this.nameForm.addCommand(this.cancelCommand);
            this.nameForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.nameForm);
        }

        if (command != this.deleteCommand) {
            if (command == this.cancelCommand) {
                this.showNameList();
            }

            if (command == this.okCommand) {
                String name;
                // Empty input is ignored. Names are stored exactly as typed, with no normalizing
                // or duplicate check.
                if (!(name = this.nameField.getString()).equals("")) {
                    names.addElement(name);
                }

                this.showNameList();
            }
        } else {
            // Nothing is done when no entry is selected.
            if ((selectedIndex = this.nameChoice.getSelectedIndex()) < 0) {
                return;
            }

            String selected = this.nameChoice.getString(selectedIndex);

            // Matches by text, so when names repeat only the first equal entry is removed; the
            // loop then stops because the list has been rebuilt.
            for (int i = numericConstants[4]; i < names.size(); ++i) {
                if (selected.equals((String) names.elementAt(i))) {
                    names.removeElementAt(i);
                    this.showNameList();
                    break;
                }
            }
        }

    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }

        saveLabel = decodeString(new byte[]{115, 0, -1, 115, -81, 16});
        addLabel = decodeString(new byte[0]);
        deleteLabel = decodeString(new byte[0]);
        cancelLabel = decodeString(new byte[0]);
        listTitle = decodeString(new byte[0]);
    iconPath = decodeString(new byte[0]);
    storageKey = decodeString(new byte[0]);
    saveEventKey = decodeString(new byte[0]);
        addTitle = decodeString(new byte[0]);
        textFieldLabel = decodeString(new byte[0]);
    defaultNames = decodeString(new byte[0]);
    constantsBlob = decodeString(new byte[0]);
    }

}
