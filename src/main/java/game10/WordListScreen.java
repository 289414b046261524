/*
 * Keeps a list of user-entered words in a static Vector, loads it from a record store when the
 * class initializes, and shows it as forms for adding and deleting words. Static setup runs in a
 * fixed order: labels are set first, then the constants table is built from one of those strings,
 * and only then is the single instance created, whose constructor reads stored words and builds
 * commands from that table. commandAction moves between the list form and the add form; the done
 * command saves all words as one dash-joined record and returns to the main screen. containsWord
 * lets other code test a normalized word against the list.
 */
package game10;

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

public final class WordListScreen implements CommandListener {
    private static String recordStoreName;
    private Command saveCommand;
    private static String addFormTitle;
    private static String wordFieldLabel;
    private Command doneCommand;
    private static WordListScreen instance;
    private Command deleteCommand;
    private static String listFormTitle;
    private static String charsetName;
    private static String defaultValue;
    private static String backLabel;
    private static String eventName;
    private ChoiceGroup wordChoices;
    private static String emptyListText;
    private Form listForm;
    private static String iconPath;
    private static String doneLabel;
    private Image icon;
    private static Vector words;
    private static int opaqueInt;
    private static String addLabel;
    private TextField wordField;
    private static int[] constants;
    private static String encodedConstants;
    private Form addForm;
    private Command backCommand;
    private static String deleteLabel;
    private Command addCommand;

    static {
        // Order matters: initConstants reads encodedConstants, which initStrings sets, and the
        // constructor indexes constants, so the words Vector and the table must both exist before
        // the instance is built.
        initStrings();
        WordListScreen.initConstants();
        words = new Vector();
        instance = new WordListScreen();
    }

    public WordListScreen() {
        WordListScreen.loadWords();
        this.doneCommand = new Command(doneLabel, constants[0], constants[1]);
        this.addCommand = new Command(addLabel, constants[1], constants[1]);
        this.deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        this.saveCommand = new Command("", constants[3], constants[1]);
        this.backCommand = new Command(backLabel, constants[0], constants[1]);
    }

    /**
     * Opens the store, creating it when constants[1] is nonzero, then overwrites record id
     * constants[1] with the charset-encoded value; any exception is swallowed, so a failed write
     * leaves no trace.
     */
    private static void writeRecord(int index, String value) {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        try {
            RecordStore store = lib.RecordStore.kpenRecordStore(recordStoreName, constants[1] != 0);
            int numRecords = store.getNumRecords();
            // Only when the store is empty, placeholder records are added so that record id
            // constants[1] exists, because RMS setRecord throws on an id that was never added.
            if (numRecords <= 0) {
                byte[] emptyRecord = new byte[constants[4]];
                int i = constants[4];
                while (i < constants[1] - numRecords) {
                    store.addRecord(emptyRecord, constants[4], constants[4]);
                    i++;
                }
            }
            byte[] bytes = value.getBytes(charsetName);
            store.setRecord(constants[1], bytes, constants[4], bytes.length);
        } catch (Exception e) {
        }
    }

    @Override // javax.microedition.lcdui.CommandListener
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        // The command checks are separate ifs rather than else-ifs, so each is tested in turn
        // against the same command.
        if (command == this.doneCommand) {
            // The whole store is removed before saving, so writeRecord always starts from an empty
            // store and takes its padding branch.
            deleteStore(recordStoreName);
            if (words.size() <= 0) {
                writeRecord(constants[1], "");
            } else {
                // Each word is followed by a dash, so ["cat", "dog"] is saved as "cat-dog-", which
                // loadWords splits back into the same two words.
                StringBuffer stringBuffer = new StringBuffer();
                int i = constants[4];
                while (i < words.size()) {
                    String word = (String) words.elementAt(i);
                    stringBuffer.append(word + "-");
                    i++;
                }
                writeRecord(constants[1], stringBuffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.showInfo(eventName);
        }
        if (command == this.addCommand) {
            // A fresh form and text field are built on each add, so the field starts empty; its
            // maximum length is constants[5].
            this.addForm = new Form(addFormTitle);
            this.wordField = new TextField(wordFieldLabel, null, constants[5], constants[4]);
            this.addForm.append(this.wordField);
            this.addForm.addCommand(this.saveCommand);
            this.addForm.addCommand(this.backCommand);
            this.addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }
        if (command != this.deleteCommand) {
            if (command == this.backCommand) {
                showWordList();
            }
            // Save appends any non-empty text exactly as typed, duplicates included, then rebuilds
            // the list form.
            if (command == this.saveCommand) {
                String string = this.wordField.getString();
                if (!string.equals("")) {
                    words.addElement(string);
                }
                showWordList();
                return;
            }
            return;
        }
        // Delete removes only the first stored word equal to the selected label, then redraws;
        // with nothing selected it does nothing.
        int selectedIndex = this.wordChoices.getSelectedIndex();
        if (selectedIndex < 0) {
            return;
        }
        String selected = this.wordChoices.getString(selectedIndex);
        int i = constants[4];
        while (i < words.size()) {
            if (selected.equals((String) words.elementAt(i))) {
                words.removeElementAt(i);
                showWordList();
                return;
            }
            i++;
        }
    }

    private static void loadWords() {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        // A read that equals the fallback means the store or record could not be read, so the list
        // stays as it is.
        String readRecord = readRecord(constants[1], defaultValue);
        if (readRecord.equals(defaultValue)) {
            return;
        }
        String separator = "-";
        Vector vector = new Vector();
        String separator2 = separator;
        // Appending a trailing dash makes the last piece end at a separator like the others, so
        // "cat-dog" becomes "cat-dog-" and both "cat" and "dog" are cut out by the loop.
        if (!readRecord.endsWith(separator)) {
            readRecord = readRecord + separator;
        }
        int i = constants[4];
        int indexOf = readRecord.indexOf(separator);
        while (indexOf != constants[6]) {
            vector.addElement(readRecord.substring(i, indexOf));
            // The next search starts just past the separator that was found; two dashes in a row
            // yield an empty word.
            i = separator2.length() + indexOf;
            indexOf = readRecord.indexOf(separator2, i);
        }
        String[] parts = new String[vector.size()];
        vector.copyInto(parts);
        int j = constants[4];
        while (j < parts.length) {
            words.addElement(parts[j]);
            j++;
        }
    }

    // Decodes an obfuscated string and verifies its trailing checksum.
    private static String decodeString(byte[] data) {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        // The last two bytes of the input hold a big-endian 16-bit checksum, and only the bytes
        // before them are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a multiply-by-31 hash kept to 16 bits; decoded bytes 1 and 2 give 1,
            // then 1*31+2 = 33.
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 65535;
        }
        // On a checksum mismatch the result is the empty string rather than an exception.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void showWordList() {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        // With no words, the form shows only a message with done and add, so delete is never
        // offered on an empty list.
        if (words.size() <= 0) {
            this.listForm = new Form(listFormTitle);
            this.listForm.append(emptyListText);
            this.listForm.addCommand(this.doneCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
        }
        // If the icon fails to load, the error is ignored and the icon keeps its earlier value,
        // which is null on the first attempt; each choice is still appended.
        try {
            this.icon = Image.createImage(iconPath);
        } catch (Exception e) {
        }
        this.listForm = new Form(listFormTitle);
        // One ChoiceGroup of type constants[1] lists every word, each drawn with the same icon.
        this.wordChoices = new ChoiceGroup(null, constants[1]);
        int i = constants[4];
        while (i < words.size()) {
            this.wordChoices.append((String) words.elementAt(i), this.icon);
            i++;
        }
        this.listForm.append(this.wordChoices);
        this.listForm.addCommand(this.doneCommand);
        this.listForm.addCommand(this.addCommand);
        this.listForm.addCommand(this.deleteCommand);
        this.listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    /**
     * Reads record id constants[1] and decodes it with charsetName; any failure, such as a missing
     * store or record, yields the given fallback.
     */
    private static String readRecord(int index, String fallback) {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        try {
            return new String(lib.RecordStore.kpenRecordStore(recordStoreName, constants[1] != 0).getRecord(constants[1]), charsetName);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static WordListScreen getInstance() {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        // Builds an instance lazily when none exists; normally the static block has already made
        // one.
        if (instance == null) {
            instance = new WordListScreen();
        }
        return instance;
    }

    public static boolean containsWord(String word) {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        // Only the query is normalized; stored words are kept as typed, so a match needs a stored
        // word equal to the normalized form.
        return words.contains(ImageDecoder.normalizeWord(word));
    }

    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        doneLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        eventName = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        wordFieldLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    private static void deleteStore(String storeName) {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        try {
            // Errors are ignored, so deleting a store that does not exist is harmless.
            lib.RecordStore.keleteRecordStore(storeName);
        } catch (Exception e) {
        }
    }

    // Packs every four characters of the encoded string into one int.
    private static void initConstants() {
        if (opaqueInt != opaqueInt) {
            int i = opaqueInt;
        }
        String encoded = encodedConstants;
        // Leftover characters past the last full group of four are dropped, so a 10-character
        // string gives 2 ints.
        int length = encoded.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // The first character of each group lands in the highest byte; characters above 0xFF
            // would overlap the next byte because the shifted values are ORed.
            constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt((i * 4) + 1) << 16) | (encoded.charAt((i * 4) + 2) << 8) | encoded.charAt((i * 4) + 3);
        }
    }
}
