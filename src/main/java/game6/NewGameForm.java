/*
 * Builds an input screen that edits target settings held in static fields of GameController and
 * writes them back on save. show creates a fresh form, so its choices and text fields are
 * prefilled from the current GameController state. The second choice group decides whether a list
 * of slot fields or a single custom field follows it, and itemStateChanged rebuilds those items
 * whenever that choice changes. commandAction checks the entries, updates GameController, saves
 * and resets it, and returns the display to GameCanvas. The static block must run initStrings
 * before initNumbers, because the number table is unpacked from a decoded string.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NewGameForm extends Form implements CommandListener, ItemStateListener {

    private static int guardValue;

    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String typeLabel;
    private static String typeOption0;
    private static String typeOption1;
    private static String sourceLabel;
    private static String sourceOption0;
    private static String sourceOption1;
    private static String customLabel;
    private static String slotLabelPrefix;
    private static String noTargetMessage;
    private static String emptyNameMessage;
    private static String savedMessage;
    private static int[] numberTable;
    private static String numberTableSource;
    /**
     * Holds the form created by the latest show call; it is cleared when a command closes the
     * form.
     */
    private static NewGameForm instance;

    private final ChoiceGroup typeChoice;
    private final ChoiceGroup sourceChoice;
    private TextField[] levelFields;
    private TextField customField;

    /**
     * These initializers read numberTable, which the static block has filled before any
     * constructor can run.
     */
    private final Command saveCommand = new Command(saveLabel, numberTable[0], numberTable[1]);
    private final Command cancelCommand = new Command(cancelLabel, numberTable[2], numberTable[3]);

    static {
        initStrings();
        initNumbers();
    }

    private NewGameForm() {
        super(title);
        // Both choice groups get an option array sized by numberTable[3], filled at positions
        // numberTable[4] and numberTable[1].
        String[] typeOptions = new String[numberTable[3]];
        typeOptions[numberTable[4]] = typeOption0;
        typeOptions[numberTable[1]] = typeOption1;
        typeChoice = new ChoiceGroup(typeLabel, numberTable[1], typeOptions, null);
        // The type choice reflects GameController.active: the entry at numberTable[4] when active,
        // otherwise the one at numberTable[1].
        typeChoice.setSelectedIndex(GameController.active ? numberTable[4] : numberTable[1], numberTable[1] != 0);
        append(typeChoice);

        String[] sourceOptions = new String[numberTable[3]];
        sourceOptions[numberTable[4]] = sourceOption0;
        sourceOptions[numberTable[1]] = sourceOption1;
        sourceChoice = new ChoiceGroup(sourceLabel, numberTable[1], sourceOptions, null);
        // A dataValue of 0 selects the numberTable[4] entry; any other value selects
        // numberTable[1].
        sourceChoice.setSelectedIndex(GameController.dataValue == 0 ? numberTable[4] : numberTable[1], numberTable[1] != 0);
        append(sourceChoice);

        // Passing the stored dataValue makes the following fields match the initial source
        // selection; it runs after both appends so those two items come first in the form.
        updateFields(GameController.dataValue);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // Only the bytes before the final two are payload, and result holds exactly that many.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            // Each payload byte is XORed with the low byte of index*13 and with one key byte, then
            // a second key byte is subtracted, all reduced to 0..255; the & 0xf masks make the key
            // positions repeat every 16 bytes.
            result[index] = (byte) ((((data[index] & 0xff) ^ (index * 13) & 0xff) ^ (key[(index * 7 + 3) & 0xf] & 0xff)) - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // Rolling hash kept to 16 bits: for payload bytes 65 and 66 it goes 65, then 65*31+66
            // = 2081.
            checksum = checksum * 31 + (result[index] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian, so 2081 (0x0821) must appear as trailing bytes 0x08
        // then 0x21.
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            // A failure to build the UTF-8 string also gives an empty result instead of an
            // exception.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void show() {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // A new form on each call, so the prefilled values come from the GameController state at
        // that moment.
        instance = new NewGameForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    // Removes the mode-specific items and appends the ones for the given mode.
    private void updateFields(int mode) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // Removes items from the end until numberTable[3] remain, discarding the previous slot or
        // custom fields; both references are then nulled so commandAction sees only the current
        // mode's fields.
        while (size() > numberTable[3]) {
            delete(size() - numberTable[1]);
        }
        levelFields = null;
        customField = null;
        if (mode == 0) {
            // Mode 0 builds numberTable[5] slot fields, each prefilled with the friend name at the
            // same index, or left blank when the list is shorter.
            levelFields = new TextField[numberTable[5]];
            for (int index = numberTable[4]; index < numberTable[5]; index++) {
                String value = index < GameController.friendNames.size() ? (String) GameController.friendNames.elementAt(index) : "";
                // Slot labels count from index + numberTable[1] and end with a colon;
                // numberTable[6] and numberTable[4] are passed as the TextField size and
                // constraints.
                levelFields[index] = new TextField(slotLabelPrefix + (index + numberTable[1]) + ":", value, numberTable[6], numberTable[4]);
                append(levelFields[index]);
            }
        } else {
            // Any other mode uses one custom field, prefilled with targetName only when it is set
            // and dataValue equals numberTable[1].
            String value = GameController.targetName != null && GameController.dataValue == numberTable[1] ? GameController.targetName : "";
            customField = new TextField(customLabel, value, numberTable[6], numberTable[4]);
            append(customField);
        }
    }

    public void itemStateChanged(Item item) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // Only the source choice matters; its selected index becomes the mode, so index 0 shows
        // slot fields and any other index shows the custom field.
        if (item == sourceChoice) {
            updateFields(sourceChoice.getSelectedIndex());
        }
    }

    // Packs every four characters of the source string into one int.
    private static void initNumbers() {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        String source = numberTableSource;
        // Characters past the last full group of four are ignored.
        int count = source.length() / 4;
        numberTable = new int[count];
        for (int index = 0; index < count; index++) {
            numberTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        // Each label and message is decoded once here; a failed checksum leaves that field as an
        // empty string.
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        typeLabel = decodeString(new byte[]{});
        typeOption0 = decodeString(new byte[]{});
        typeOption1 = decodeString(new byte[]{});
        sourceLabel = decodeString(new byte[]{});
        sourceOption0 = decodeString(new byte[]{});
        sourceOption1 = decodeString(new byte[]{});
        slotLabelPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        noTargetMessage = decodeString(new byte[]{-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyNameMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
        numberTableSource = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardValue != guardValue) {
            int r = guardValue;
        }
        if (command == saveCommand) {
            // Type index 0 sets active from the low bit of numberTable[1]; any other index uses
            // the low bit of numberTable[4].
            GameController.active = typeChoice.getSelectedIndex() == 0 ? (numberTable[1] & 1) != 0 : (numberTable[4] & 1) != 0;
            int source = sourceChoice.getSelectedIndex();
            GameController.dataValue = source;
            // Source 0 takes the target from the current Unit and the names from the slot fields;
            // a missing unit or label logs a message and returns without saving, leaving this form
            // on screen.
            if (source == 0) {
                Unit selected = Unit.getInstance();
                if (selected == null || selected.label == null) {
                    GameController.log(noTargetMessage);
                    return;
                }
                GameController.targetName = selected.label;
                GameController.friendNames.removeAllElements();
                if (levelFields != null) {
                    // Names are collected in slot order, trimmed, with blank slots skipped, so a
                    // name after a gap moves up one position in friendNames.
                    for (int index = numberTable[4]; index < levelFields.length; index++) {
                        String value = levelFields[index].getString().trim();
                        if (value.length() > 0) {
                            GameController.friendNames.addElement(value);
                        }
                    }
                }
            } else {
                // The custom source needs a non-blank name; otherwise it logs and returns with the
                // form still shown.
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameController.log(emptyNameMessage);
                    return;
                }
                GameController.targetName = customField.getString().trim();
                // The custom source keeps no friend names.
                GameController.friendNames.removeAllElements();
            }
            // Saving and resetting run only after every check above has passed, in this order,
            // followed by the confirmation message.
            GameController.saveSettings2();
            GameController.resetState2();
            GameController.log(savedMessage);
        }
        // Save and cancel both end here: the form reference is dropped and the game canvas is
        // shown again.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
