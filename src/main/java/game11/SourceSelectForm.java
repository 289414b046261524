/*
 * Lets the user choose a mode and a source for Settings2's target name, then edit and save names.
 * Each call to open builds a fresh form, so the choice groups and text fields start from the
 * current Settings2 values. Source index 0 shows a set of page fields backed by
 * Settings2.knownNames, and any other index shows one custom field backed by Settings2.targetName.
 * itemStateChanged switches between these layouts through rebuildFields. Back, or a save that
 * passes validation, writes Settings2 as needed, clears instance and returns to the main screen; a
 * failed validation logs a message and leaves the form showing.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SourceSelectForm extends Form implements CommandListener, ItemStateListener {
    static {
        // initStrings must run before initConstants, which reads numericTableSource. The static
        // fields below have no initializers, so they are not reset after this block runs.
        SourceSelectForm.initStrings();
        SourceSelectForm.initConstants();
    }

    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup modeChoice;
    private final ChoiceGroup sourceChoice;
    private TextField[] pageFields;
    private TextField customField;
    private static String numericTableSource;
    private static String savedMessage;
    private static String modeOptionAltLabel;
    private static String sourceOptionAltLabel;
    private static String emptyCustomMessage;
    private static String pageLabelPrefix;
    private static String saveCommandLabel;
    private static String modeOptionLabel;
    private static String backCommandLabel;
    private static String sourceChoiceLabel;
    private static String noMatchMessage;
    private static String sourceOptionLabel;
    private static String titleText;
    private static int guardInt;
    private static String modeChoiceLabel;
    private static int[] numericConstants;
    private static String customLabel;
    /**
     * open sets this, and commandAction clears it whenever it leaves the form.
     */
    private static SourceSelectForm instance;

    private SourceSelectForm() {
        super(titleText);
        saveCommand = new Command(saveCommandLabel, numericConstants[0], numericConstants[1]);
        backCommand = new Command(backCommandLabel, numericConstants[2], numericConstants[3]);
        String[] modeOptions = new String[numericConstants[3]];
        modeOptions[numericConstants[4]] = modeOptionAltLabel;
        modeOptions[numericConstants[1]] = modeOptionLabel;
        modeChoice = new ChoiceGroup(modeChoiceLabel, numericConstants[1], modeOptions, null);
        // The selection follows Settings2.active. True selects option numericConstants[4], and
        // false selects option numericConstants[1].
        modeChoice.setSelectedIndex(Settings2.active ? numericConstants[4] : numericConstants[1],
                numericConstants[1] != 0);
        append(modeChoice);
        String[] sourceOptions = new String[numericConstants[3]];
        sourceOptions[numericConstants[4]] = sourceOptionAltLabel;
        sourceOptions[numericConstants[1]] = sourceOptionLabel;
        sourceChoice = new ChoiceGroup(sourceChoiceLabel, numericConstants[1], sourceOptions, null);
        // Only countG == 0 selects the first option, and any other stored value selects
        // numericConstants[1]. The call below passes countG straight to rebuildFields, which
        // likewise treats every non-zero value as the custom source.
        sourceChoice.setSelectedIndex(Settings2.countG == 0 ? numericConstants[4] : numericConstants[1],
                numericConstants[1] != 0);
        append(sourceChoice);
        rebuildFields(Settings2.countG);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * A new form is built on every call instead of reusing instance.
     */
    public static void open() {
        if (guardInt != guardInt) {
        }
        instance = new SourceSelectForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private void rebuildFields(int sourceMode) {
        if (guardInt != guardInt) {
        }
        // Items are removed from the end until numericConstants[3] remain, the same count used to
        // size the option arrays, so the choice groups appended first stay. Both references are
        // then cleared, so commandAction sees only the fields built by this call.
        while (size() > numericConstants[3]) {
            delete(size() - numericConstants[1]);
        }
        pageFields = null;
        customField = null;
        if (sourceMode == 0) {
            pageFields = new TextField[numericConstants[5]];
            for (int i = numericConstants[4]; i < numericConstants[5]; ++i) {
                // Field i is prefilled from knownNames entry i when that entry exists and is
                // otherwise left empty. Labels are numbered from i + numericConstants[1].
                String prefill = i < Settings2.knownNames.size()
                        ? (String) Settings2.knownNames.elementAt(i) : "";
                pageFields[i] = new TextField(pageLabelPrefix + (i + numericConstants[1]) + ":",
                        prefill, numericConstants[6], numericConstants[4]);
                append(pageFields[i]);
            }
        } else {
            // The stored targetName is offered only when countG equals numericConstants[1].
            // Otherwise the field starts empty.
            String prefill = (Settings2.targetName != null && Settings2.countG == numericConstants[1])
                    ? Settings2.targetName : "";
            customField = new TextField(customLabel, prefill, numericConstants[6], numericConstants[4]);
            append(customField);
        }
    }

    @Override
    public void itemStateChanged(Item item) {
        if (guardInt != guardInt) {
        }
        // Only a change of source rebuilds the fields. A change of mode has no effect until save.
        if (item == sourceChoice) {
            rebuildFields(sourceChoice.getSelectedIndex());
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardInt != guardInt) {
        }
        if (command == saveCommand) {
            // Index 0 takes the low bit of numericConstants[1], and any other index takes the low
            // bit of numericConstants[4].
            Settings2.active = modeChoice.getSelectedIndex() == 0
                    ? (numericConstants[1] & 1) != 0 : (numericConstants[4] & 1) != 0;
            // active and countG are assigned before validation. If a return below is taken, both
            // stay changed in memory but unsaved, and this form stays on screen.
            Settings2.countG = sourceChoice.getSelectedIndex();
            if (Settings2.countG == 0) {
                Player player = Player.getInstance();
                // The page source requires a current Player with a non-null label, and that label
                // becomes targetName.
                if (player == null || player.label == null) {
                    Settings2.log(noMatchMessage);
                    return;
                }
                Settings2.targetName = player.label;
                // knownNames is rebuilt in order from the non-empty trimmed fields, so blanks are
                // skipped and later names move up. For example, entries a, blank, c are stored as
                // a, c.
                Settings2.knownNames.removeAllElements();
                if (pageFields != null) {
                    for (int i = numericConstants[4]; i < pageFields.length; ++i) {
                        String name = pageFields[i].getString().trim();
                        if (name.length() > 0) {
                            Settings2.knownNames.addElement(name);
                        }
                    }
                }
            } else {
                // A missing field, or one holding only whitespace, logs a message. Nothing is
                // persisted, and the form stays open.
                if (customField == null || customField.getString().trim().length() == 0) {
                    Settings2.log(emptyCustomMessage);
                    return;
                }
                Settings2.targetName = customField.getString().trim();
                Settings2.knownNames.removeAllElements();
            }
            // These calls are reached only after the chosen branch has validated and set
            // targetName and knownNames.
            Settings2.saveSettings2();
            Settings2.resetState3();
            Settings2.log(savedMessage);
        }
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Unpacks four chars of the encoded table into each int constant.
    private static void initConstants() {
        if (guardInt != guardInt) {
        }
        String constants = numericTableSource;
        int count = constants.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Four chars are packed into one int, high byte first; for example, 0, 0, 0, 7 gives
            // 7.
            numericConstants[i] = constants.charAt(i * 4) << 24
                    | constants.charAt(i * 4 + 1) << 16
                    | constants.charAt(i * 4 + 2) << 8
                    | constants.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guardInt != guardInt) {
        }
        titleText = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        modeChoiceLabel = decodeString(new byte[]{});
        modeOptionAltLabel = decodeString(new byte[]{});
        modeOptionLabel = decodeString(new byte[]{});
        sourceChoiceLabel = decodeString(new byte[]{});
        sourceOptionAltLabel = decodeString(new byte[]{});
        sourceOptionLabel = decodeString(new byte[]{});
        pageLabelPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        noMatchMessage = decodeString(new byte[]{-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyCustomMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
        numericTableSource = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardInt != guardInt) {
        }
        // The last two bytes hold the expected big-endian checksum, and the rest is payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is taken modulo 65536, so decoded bytes 1, 2 must be followed by a
            // trailer of 0x00, 0x21.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
