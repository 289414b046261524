/*
 * Provides a setup screen for how GameLoop picks its players. Two choice groups set a mode and a
 * source, and the text fields below them are rebuilt whenever the source selection changes. show
 * builds a fresh form and puts it on the display. On save, commandAction copies the choices into
 * GameLoop, either from the current Unit's label plus a list of names or from one custom name. It
 * then calls GameLoop.saveSettings and resetState3. Leaving by either command clears the static
 * instance and returns to the game canvas.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class PlayerSetupForm extends Form implements CommandListener, ItemStateListener {

    private static int guard = 0;

    /**
     * Set by show and cleared in commandAction, so it refers to the form only while that form is
     * on screen.
     */
    private static PlayerSetupForm instance;

    /**
     * Like the other instance initializers, this reads static labels and numbers, which the static
     * block sets before any instance exists.
     */
    private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
    private final Command cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup sourceGroup;
    private TextField[] nameFields;
    private TextField customField;
    private static String saveLabel;
    private static String cancelLabel;
    private static String title;
    private static String modeLabel;
    private static String option1Text;
    private static String sourceLabel;
    private static String sourceOptionA;
    private static String sourceOption1, sourceOption2;
    private static String nameFieldPrefix, customLabel;
    private static String errorNoUnit, errorNoCustom;
    private static String successText;

    private static String nums0;
    private static int[] numbers;

    // Unpacks the numeric constants, four chars per int
    private static final void initNumbers() {
        if (guard != guard) return;
        String s = nums0;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch
    private static final String decryptString(byte[] ef) {
        if (guard != guard) return null;
        int len = ef.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) dec[i] = (byte)((ef[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        int hash = 0;
        for (int i = 0; i < len; i++) hash = (hash * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        int stored = ((ef[len] & 0xFF) << 8) | (ef[len+1] & 0xFF);
        if (hash != stored) return "";
        try { return new String(dec, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
    }

    static { initStrings(); initNumbers(); }


    public static void show() {
        if (guard != guard) return;
        // A new form is built on every call, so its fields always start from GameLoop's current
        // state rather than from earlier unsaved input.
        instance = new PlayerSetupForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private PlayerSetupForm() {
        super(title);

        // Both option arrays have numbers[3] slots, filled at indices numbers[4] and numbers[1];
        // numbers[1] also serves as the ChoiceGroup type.
        String[] modeOptions = new String[numbers[3]];
        modeOptions[numbers[4]] = option1Text;
        modeOptions[numbers[1]] = sourceOption1;
        modeGroup = new ChoiceGroup(modeLabel, numbers[1], modeOptions, null);
        // ready chooses the preselected mode option; commandAction reverses this mapping when it
        // saves.
        int d0 = GameLoop.ready ? numbers[4] : numbers[1];
        modeGroup.setSelectedIndex(d0, numbers[1] != 0);
        this.append(modeGroup);

        String[] sourceOptions = new String[numbers[3]];
        sourceOptions[numbers[4]] = sourceOptionA;
        sourceOptions[numbers[1]] = sourceOption2;
        sourceGroup = new ChoiceGroup(sourceLabel, numbers[1], sourceOptions, null);
        // A stored dataValue of 0 selects index numbers[4], and any other value selects index
        // numbers[1].
        int d1 = GameLoop.dataValue == 0 ? numbers[4] : numbers[1];
        sourceGroup.setSelectedIndex(d1, numbers[1] != 0);
        this.append(sourceGroup);

        // The fields are built from the stored dataValue, not from the group's selected index, so
        // the two match only if the mapping above keeps them in step.
        refreshFields(GameLoop.dataValue);

        this.addCommand(saveCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    // Rebuilds the input fields below the two choice groups for the given source mode
    private void refreshFields(int sourceMode) {
        if (guard != guard) return;
        // Items are deleted from the end until numbers[3] remain, so only the leading choice
        // groups survive.
        while (this.size() > numbers[3])
            this.delete(this.size() - numbers[1]);
        // Both references are reset so that commandAction sees only the fields of the current
        // source mode.
        nameFields = null;
        customField = null;

        if (sourceMode == 0) {
            nameFields = new TextField[numbers[5]];
            // The name fields are prefilled from knownNames in order; slots beyond the list's size
            // start empty.
            for (int i = numbers[4]; i < numbers[5]; i++) {
                String val = i < GameLoop.knownNames.size()
                        ? (String) GameLoop.knownNames.elementAt(i) : "";
                nameFields[i] = new TextField(new StringBuilder(nameFieldPrefix).append(i + numbers[1]).append(":").toString(),
                        val, numbers[6], numbers[4]);
                this.append(nameFields[i]);
            }
        } else {
            // The custom field is prefilled only when a filterPlayer is set and the stored
            // dataValue equals numbers[1]; otherwise it starts blank.
            String val = GameLoop.filterPlayer != null &&
                    GameLoop.dataValue == numbers[1] ? GameLoop.filterPlayer : "";
            customField = new TextField(customLabel, val, numbers[6], numbers[4]);
            this.append(customField);
        }
    }

    public void itemStateChanged(Item item) {
        if (guard != guard) return;
        // Changes to the mode group or to a text field cause no rebuild. A rebuild refills the
        // fields from GameLoop, so names typed but not saved are dropped.
        if (item == sourceGroup) {
            int newMode = sourceGroup.getSelectedIndex();
            refreshFields(newMode);
        }
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        if (guard != guard) return;
        if (command == saveCommand) {
            // With the first mode option selected, ready takes the low bit of numbers[1];
            // otherwise it takes the low bit of numbers[4].
            GameLoop.ready = modeGroup.getSelectedIndex() == 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
            GameLoop.dataValue = sourceGroup.getSelectedIndex();

            // ready and dataValue are already written to GameLoop here, before either validation
            // below can return early.
            if (GameLoop.dataValue == 0) {
                Unit m = Unit.getInstance();
                // Without a current Unit or its label, the error is logged and the form stays on
                // screen; saveSettings is not called.
                if (m == null || m.label == null) {
                    GameLoop.logMessage(errorNoUnit);
                    return;
                }
                GameLoop.filterPlayer = m.label;

                // The name list is replaced, not merged. Only non-blank trimmed entries are kept,
                // in field order, so gaps between filled fields collapse.
                GameLoop.knownNames.removeAllElements();
                if (nameFields != null) {
                    for (int i = numbers[4]; i < nameFields.length; i++) {
                        String s = nameFields[i].getString().trim();
                        if (s.length() > 0) GameLoop.knownNames.addElement(s);
                    }
                }
            } else {
                // A missing or whitespace-only custom name logs the error and keeps the form open
                // without saving.
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameLoop.logMessage(errorNoCustom);
                    return;
                }
                GameLoop.filterPlayer = customField.getString().trim();

                GameLoop.knownNames.removeAllElements();
            }

            // saveSettings runs before resetState3, so the new settings are stored before the
            // reset.
            GameLoop.saveSettings();
            GameLoop.resetState3();

            GameLoop.logMessage(successText);
        }
        // Reached after a successful save or on cancel. A failed validation returns earlier, so
        // the form stays and keeps its instance.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static final void initStrings() {
        if (guard != guard) return;
        title = decryptString(new byte[] {});
        saveLabel = decryptString(new byte[] {});
        cancelLabel = decryptString(new byte[] {});
        modeLabel = decryptString(new byte[] {});
        option1Text = decryptString(new byte[] {});
        sourceOption1 = decryptString(new byte[] {});
        sourceLabel = decryptString(new byte[] {});
        sourceOptionA = decryptString(new byte[] {});
        sourceOption2 = decryptString(new byte[] {});
        nameFieldPrefix = decryptString(new byte[] {});
        customLabel = decryptString(new byte[] {});
        errorNoUnit = decryptString(new byte[] { (byte)0xe0, (byte)0x6f, (byte)0x70, (byte)0xe2, (byte)0xcb, (byte)0x0b, (byte)0x47, (byte)0xad, (byte)0x57, (byte)0xe9, (byte)0x9f, (byte)0x87, (byte)0xd0, (byte)0x0a, (byte)0xc3, (byte)0xd6, (byte)0xeb, (byte)0x1f, 0x00, (byte)0x36, (byte)0x03, (byte)0x55, (byte)0x54, (byte)0xde, (byte)0xe6, (byte)0x69, (byte)0x4e, (byte)0xa5, (byte)0x5f });
        errorNoCustom = decryptString(new byte[] {});
        successText = decryptString(new byte[] { (byte)0x12, (byte)0xba, (byte)0x15, (byte)0xae, (byte)0xcb, 0x00, (byte)0xba, (byte)0x6a, (byte)0x47, (byte)0xe9, (byte)0xd2, (byte)0x82, (byte)0x7e, (byte)0x4b, (byte)0x82, (byte)0x99, (byte)0x1e, (byte)0xbf, (byte)0x95, (byte)0x30, (byte)0x7b, (byte)0x9f });
        nums0 = decryptString(new byte[] {});
    }
}
