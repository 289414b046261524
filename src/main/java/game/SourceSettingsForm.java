/*
 * Shows a form of two choice groups, a mode and a source, followed by fields that depend on the
 * chosen source: answer fields for source 0, otherwise one custom-name field. show creates a fresh
 * instance and makes it current. itemStateChanged rebuilds the trailing fields when the source
 * changes. On OK, commandAction checks the input, copies it into GameState, then stores, applies
 * and reports the settings. If the input is rejected, a message is shown and the form stays open;
 * every other exit clears the static instance and returns to MainScreen.instance.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SourceSettingsForm extends Form implements CommandListener, ItemStateListener {
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup sourceGroup;
    /**
     * These two are not final because rebuildFields replaces them. After each rebuild exactly one
     * of them is non-null.
     */
    private TextField[] answerFields;
    private TextField customField;
    private final Command okCommand = new Command(okLabel, numericConstants[0], numericConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);
    /**
     * Set by show and cleared by commandAction on each path that leaves the form.
     */
    private static SourceSettingsForm instance;

    private SourceSettingsForm() {
        super(formTitle);
        // Option arrays are sized by table entry 3, the same entry that rebuildFields uses as the
        // count of leading items to keep.
        String[] modeOptions = new String[numericConstants[3]];
        modeOptions[numericConstants[4]] = modeOptionOne;
        modeOptions[numericConstants[1]] = modeOptionTwo;
        modeGroup = new ChoiceGroup(modeLabel, numericConstants[1], modeOptions, null);
        // The option at entry 4 is preselected when firstModeSelected is true, otherwise the one
        // at entry 1.
        modeGroup.setSelectedIndex(GameState.firstModeSelected ? numericConstants[4] : numericConstants[1], numericConstants[1] != 0);
        append(modeGroup);
        String[] sourceOptions = new String[numericConstants[3]];
        sourceOptions[numericConstants[4]] = sourceOptionOne;
        sourceOptions[numericConstants[1]] = sourceOptionTwo;
        sourceGroup = new ChoiceGroup(sourceLabel, numericConstants[1], sourceOptions, null);
        // Source 0 preselects the entry 4 option and any other stored index the entry 1 option, so
        // only two source values are told apart.
        sourceGroup.setSelectedIndex(GameState.sourceIndex == 0 ? numericConstants[4] : numericConstants[1], numericConstants[1] != 0);
        append(sourceGroup);
        // The first fields follow the stored source index, not the group's current selection.
        rebuildFields(GameState.sourceIndex);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        // The form receives both command presses and choice changes.
        setItemStateListener(this);
    }

    public static void show() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        // A new form each time reloads every field from GameState, so edits on an earlier,
        // cancelled form are dropped.
        instance = new SourceSettingsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    // Replaces every item after the two choice groups with the fields for the selected source
    private void rebuildFields(int colorMode) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        // Loops on size(), so it removes however many fields the previous source added, including
        // none.
        while (size() > numericConstants[3]) {
            delete(size() - numericConstants[1]);
        }
        answerFields = null;
        customField = null;
        // Source 0 gets answer fields from entry 4 up to entry 5, each filled from
        // GameState.answers where that index exists and blank past the list's end.
        if (colorMode == 0) {
            answerFields = new TextField[numericConstants[5]];
            for (int i = numericConstants[4]; i < numericConstants[5]; i++) {
                String value = i < GameState.answers.size() ? (String)GameState.answers.elementAt(i) : "";
                // The label is answerPrefix, the index plus entry 1, then a colon; entry 6 is the
                // maximum size and entry 4 the constraints.
                answerFields[i] = new TextField(new StringBuilder(answerPrefix).append(i + numericConstants[1]).append(":").toString(), value, numericConstants[6], numericConstants[4]);
                append(answerFields[i]);
            }
            return;
        }
        // The name is pre-filled only when the saved GameState.sourceIndex equals entry 1, so a
        // creature name saved under source 0 is not carried into the custom field.
        String value = (GameState.targetName != null && GameState.sourceIndex == numericConstants[1]) ? GameState.targetName : "";
        customField = new TextField(customLabel, value, numericConstants[6], numericConstants[4]);
        append(customField);
    }

    public void itemStateChanged(Item item) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        // Mode changes need no rebuild. A source change discards any text typed into the old
        // fields.
        if (item == sourceGroup) {
            rebuildFields(sourceGroup.getSelectedIndex());
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        if (command == okCommand) {
            // Index 0 sets the flag from the low bit of entry 1; any other index uses the low bit
            // of entry 4.
            GameState.firstModeSelected = (modeGroup.getSelectedIndex() == 0) ? (numericConstants[1] & 1) != 0 : (numericConstants[4] & 1) != 0;
            GameState.sourceIndex = sourceGroup.getSelectedIndex();
            // Source 0 takes its name from Creature.getInstance(). With no creature or no name,
            // the method returns before anything is stored or the display changes.
            if (GameState.sourceIndex == 0) {
                Creature creature = Creature.getInstance();
                if (creature == null || creature.name == null) {
                    GameState.showMessage(noMapError);
                    return;
                }
                GameState.targetName = creature.name;
                // Answers are replaced, not merged: non-blank trimmed texts are added in field
                // order, so fields "a", "" and "b" store [a, b].
                GameState.answers.removeAllElements();
                if (answerFields != null) {
                    for (int i = numericConstants[4]; i < answerFields.length; i++) {
                        String answer = answerFields[i].getString().trim();
                        if (answer.length() > 0) {
                            GameState.answers.addElement(answer);
                        }
                    }
                }
            } else {
                // A custom name that is blank after trimming is rejected the same way, and the
                // form stays open.
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameState.showMessage(emptyCustomError);
                    return;
                }
                GameState.targetName = customField.getString().trim();
                // A custom source keeps no answers.
                GameState.answers.removeAllElements();
            }
            // Storing runs before applying, and both run only after every GameState field above is
            // set.
            GameState.storeSourceSettings();
            GameState.applySourceSettings();
            GameState.showMessage(savedMessage);
        }
        // Reached by cancel and by a successful OK; the early returns above skip it.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }

    /**
     * Filled by initNumbers and indexed for command types, choice types, option positions, field
     * sizes and constraints.
     */
    private static int[] numericConstants;

    private static String formTitle;

    private static String okLabel;

    private static String cancelLabel;

    private static String modeLabel;

    private static String modeOptionOne;

    private static String modeOptionTwo;

    private static String sourceLabel;

    private static String sourceOptionOne;

    private static String sourceOptionTwo;

    private static String answerPrefix;

    private static String customLabel;

    private static String noMapError;

    private static String emptyCustomError;

    private static String savedMessage;

    private static String encodedConstants;

    static {
        // initNumbers reads encodedConstants, so the strings must be decoded first.
        initStrings();
        initNumbers();
    }

    // Packs each group of four characters into one int
    private static void initNumbers() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        String encoded = encodedConstants;
        int length = encoded.length() / 4;
        numericConstants = new int[length];
        for (int i = 0; i < length; i++) {
            // Four chars per int, first char highest: chars 0, 0, 0 and 5 give 5.
            numericConstants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        formTitle = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOptionOne = decodeString(new byte[]{});
        modeOptionTwo = decodeString(new byte[]{});
        sourceLabel = decodeString(new byte[]{});
        sourceOptionOne = decodeString(new byte[]{});
        sourceOptionTwo = decodeString(new byte[]{});
        answerPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        noMapError = decodeString(new byte[]{-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyCustomError = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
        encodedConstants = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields ""
    private static String decodeString(byte[] bytes) {
        if (sentinel != sentinel) {
            int copy = sentinel;
        }
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // The 0x0f masks make a key position repeat every 16 bytes. Subtracting the key byte comes
        // after both XORs.
        for (int i = 0; i < length; i++) {
            int accum = i * 13;
            byte stateByte = key[(i * 7 + 3) & 0x0f];
            byte keyByte = key[i & 0x0f];
            decoded[i] = (byte)((bytes[i] ^ accum ^ stateByte) - keyByte);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // For a single decoded byte 0x41 the checksum is 65, so the trailing bytes must be
            // 0x00 and 0x41.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // A failure while building the String also returns an empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static int sentinel;
}
