/*
 * ListEditor keeps a static Vector of names, stores them in a record store as one string of names
 * each followed by "-", and shows them on LCDUI forms. The static block sets up labels and the
 * constant table, then builds the single instance, whose constructor loads the stored names and
 * creates the commands. showList shows the names in a ChoiceGroup. commandAction handles five
 * commands: ok rewrites the store and returns to the main screen, add opens a name entry form,
 * save adds non-empty text and returns to the list, back returns to the list, and delete removes
 * the selected name. Changes stay in memory until ok is chosen.
 */
package game21;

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

public final class ListEditor implements CommandListener {
    private static int[] constants;
    /**
     * This is created in the static block only after names exists, because the constructor's
     * loadNames appends to names.
     */
    private static ListEditor instance;
    private static int opaqueCheck;
    private static String storeName;
    private static String constantsSource;
    private Command addCommand;
    private static String addLabel;
    private static String backLabel;
    private Command backCommand;
    private ChoiceGroup choices;
    private Command deleteCommand;
    private static String deleteLabel;
    private static String editTitle;
    private static String exitEvent;
    private Form editForm;
    private static String iconPath;
    private Image icon;
    private static String mainTitle;
    private Form mainForm;
    private TextField nameField;
    private static String nameFieldLabel;
    private static String namesDefault;
    private Command okCommand;
    private static String okLabel;
    private static Vector names;
    private Command saveCommand;

    static {
        // The order matters: the constructor reads both the constant table and names, so both must
        // exist before the instance is built.
        initStrings();
        initConstants();
        names = new Vector();
        instance = new ListEditor();
    }

    public ListEditor() {
        loadNames();
        // These use the MIDP Command(label, commandType, priority) constructor; saveCommand has an
        // empty label.
        this.okCommand = new Command(okLabel, constants[0], constants[1]);
        this.addCommand = new Command(addLabel, constants[1], constants[1]);
        this.deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        this.saveCommand = new Command("", constants[3], constants[1]);
        this.backCommand = new Command(backLabel, constants[0], constants[1]);
    }

    public static ListEditor getInstance() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // The static block has already set this, so the branch only runs if instance has been set
        // to null.
        if (instance == null) {
            instance = new ListEditor();
        }
        return instance;
    }

    /**
     * keyId is not used; the whole value is written under storeName.
     */
    private static void saveValue(int keyId, String value) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        RMS.saveString(storeName, value);
    }

    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        String src = constantsSource;
        int count = src.length() / 4;
        constants = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            constants[i2] = (((src.charAt(i2 * 4) << 24) | (src.charAt((i2 * 4) + 1) << 16)) | (src.charAt((i2 * 4) + 2) << 8)) | src.charAt((i2 * 4) + 3);
        }
    }

    /**
     * Exceptions are swallowed, so a store that does not exist does not stop the save that
     * follows.
     */
    private static void deleteStore(String name) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        try {
            RecordStore.veleteRecordStore(name);
        } catch (Exception ex) {
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // This uses the same two-byte checksum scheme as the other string tables in this package.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};
        for (int i2 = 0; i2 < dataLen; i2++) {
            int idx1 = ((i2 * 7) + 3) & 15;
            int idx2 = i2 & 15;
            decoded[i2] = (byte) ((((encoded[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[idx1] & 255)) - (key[idx2] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < dataLen; i3++) {
            hash = ((hash * 31) + (decoded[i3] & 255)) & 65535;
        }
        int storedHash = ((encoded[dataLen] & 255) << 8) | (encoded[dataLen + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean containsName(String name) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // The lookup compares ImageDecoder.decode(name), not name itself, against the stored
        // entries using equals.
        return names.contains(ImageDecoder.decode(name));
    }

    // Splits the stored "-"-separated list into names.
    private static void loadNames() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // When nothing is stored, loadValue returns namesDefault and nothing is parsed, so names
        // is left unchanged.
        String stored = loadValue(constants[1], namesDefault);
        if (!stored.equals(namesDefault)) {
            String delimiter = "-";
            Vector tokens = new Vector();
            String input = stored;
            // A trailing "-" is added so the last name is closed off; for example, "a-b" becomes
            // "a-b-", giving "a" and "b".
            if (!input.endsWith(delimiter)) {
                input = input + delimiter;
            }
            String str = delimiter;
            int offset = constants[4];
            // Each token runs from offset up to the next delimiter, and the loop ends when indexOf
            // gives constants[6]; "a--b-" yields an empty token between the two dashes.
            for (int end = input.indexOf(delimiter); end != constants[6]; end = input.indexOf(str, offset)) {
                tokens.addElement(input.substring(offset, end));
                offset = end + str.length();
            }
            String[] tokenArray = new String[tokens.size()];
            tokens.copyInto(tokenArray);
            // Tokens are appended, so names loaded earlier stay in the list.
            for (int i2 = constants[4]; i2 < tokenArray.length; i2++) {
                names.addElement(tokenArray[i2]);
            }
        }
    }

    public final void showList() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // With no names, the form has no ChoiceGroup and no delete command.
        if (names.size() <= 0) {
            this.mainForm = new Form(mainTitle);
            this.mainForm.addCommand(this.okCommand);
            this.mainForm.addCommand(this.addCommand);
            this.mainForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.mainForm);
            return;
        }
        try {
            // If loading fails, icon keeps its previous value, which is null on the first call,
            // and the entries are shown as text only.
            this.icon = Image.createImage(iconPath);
        } catch (Exception ex) {
        }
        this.mainForm = new Form(mainTitle);
        // A new ChoiceGroup is built on each call, with its rows in the same order as names.
        this.choices = new ChoiceGroup(null, constants[1]);
        for (int i2 = constants[4]; i2 < names.size(); i2++) {
            String text = (String) names.elementAt(i2);
            this.choices.append(text, this.icon);
        }
        this.mainForm.append(this.choices);
        this.mainForm.addCommand(this.okCommand);
        this.mainForm.addCommand(this.addCommand);
        this.mainForm.addCommand(this.deleteCommand);
        this.mainForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.mainForm);
    }

    private static String loadValue(int offset, String defaultValue) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // offset is not used; a null result from RMS falls back to defaultValue.
        String val = RMS.loadString(storeName);
        return val == null ? defaultValue : val;
    }

    @Override
    public final void commandAction(Command cmd, Displayable screen) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        if (cmd == this.okCommand) {
            // The store is deleted and then rewritten with the whole list; each name is followed
            // by "-", so ["a","b"] is saved as "a-b-", which loadNames splits back into the same
            // names.
            deleteStore(storeName);
            if (names.size() <= 0) {
                saveValue(constants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i2 = constants[4]; i2 < names.size(); i2++) {
                    String name = (String) names.elementAt(i2);
                    sb.append(name + "-");
                }
                saveValue(constants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            // After returning to the main screen, exitEvent is passed to Settings2.rowCounts.
            Settings2.rowCounts(exitEvent);
        }
        if (cmd == this.addCommand) {
            this.editForm = new Form(editTitle);
            // This is the MIDP TextField(label, text, maxSize, constraints) constructor, starting
            // with no text.
            this.nameField = new TextField(nameFieldLabel, (String) null, constants[5], constants[4]);
            this.editForm.append(this.nameField);
            this.editForm.addCommand(this.saveCommand);
            this.editForm.addCommand(this.backCommand);
            this.editForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
        }
        // Every command other than delete returns inside this block, including ok and add once
        // their branches above have run.
        if (cmd != this.deleteCommand) {
            if (cmd == this.backCommand) {
                showList();
            }
            if (cmd == this.saveCommand) {
                String name = this.nameField.getString();
                // Empty input is ignored, and since nothing checks for duplicates, the same name
                // can be added twice.
                if (!name.equals("")) {
                    names.addElement(name);
                }
                showList();
                return;
            }
            return;
        }
        // A negative index means nothing is selected, and names is left untouched.
        int idx = this.choices.getSelectedIndex();
        if (idx < 0) {
            return;
        }
        String text = this.choices.getString(idx);
        // Entries are matched by text, so when names repeat, the first equal entry is removed.
        for (int i3 = constants[4]; i3 < names.size(); i3++) {
            if (text.equals((String) names.elementAt(i3))) {
                names.removeElementAt(i3);
                showList();
                return;
            }
        }
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // Each label goes through decodeString, so any label whose checksum does not match becomes
        // "".
        byte[] encodedOk = {(byte) 115, (byte) 0, (byte) -1, (byte) 115, (byte) -81, (byte) 16};
        okLabel = decodeString(encodedOk);
        byte[] encodedAdd = {};
        addLabel = decodeString(encodedAdd);
        byte[] encodedDelete = {};
        deleteLabel = decodeString(encodedDelete);
        byte[] encodedBack = {};
        backLabel = decodeString(encodedBack);
        byte[] encodedMainTitle = {};
        mainTitle = decodeString(encodedMainTitle);
        byte[] encodedIconPath = {};
        iconPath = decodeString(encodedIconPath);
        byte[] encodedStoreName = {};
        storeName = decodeString(encodedStoreName);
        byte[] encodedExitEvent = {};
        exitEvent = decodeString(encodedExitEvent);
        byte[] encodedEditTitle = {};
        editTitle = decodeString(encodedEditTitle);
        byte[] encodedNameFieldLabel = {};
        nameFieldLabel = decodeString(encodedNameFieldLabel);
        byte[] encodedNamesDefault = {};
        namesDefault = decodeString(encodedNamesDefault);
        byte[] encodedConstants = {};
        constantsSource = decodeString(encodedConstants);
    }
}
