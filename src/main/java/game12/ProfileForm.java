/*
 * Shows a form for picking a mode flag and a naming style, followed by name fields that depend on
 * the chosen style. Two choice groups are appended first. rebuildItems trims items off the end and
 * then appends either a list of player name fields or one custom name field, and itemStateChanged
 * calls it again when the style choice changes. On save the selections and names are written into
 * GameLoop and checked. They are then persisted with saveSettings2, after which resetState runs.
 * Every exit that is not an early return drops the instance and shows GameCanvas.instance.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileForm extends Form implements CommandListener, ItemStateListener {

    /**
     * Holds the form that show() creates; commandAction clears it when the form closes.
     */
    private static ProfileForm instance;

    // Menu strings
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String modeGroupLabel;
    private static String choiceFirst;
    private static String choiceSecond;
    private static String stateGroupLabel;
    private static String stateFirst;
    private static String stateSecond;
    private static String playerLabelPrefix;
    private static String customLabel;
    private static String noTeamMessage;
    private static String emptyCustomMessage;
    private static String savedMessage;
    private static String numberData;

    private final ChoiceGroup modeGroup;
    private final ChoiceGroup stateGroup;
    /**
     * After each rebuildItems call exactly one of these is non-null: textFields for style 0,
     * customField for any other style.
     */
    private TextField[] textFields;
    private TextField customField;
    private final Command saveCommand;
    private final Command cancelCommand;

    // ---------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------

    private ProfileForm() {
        super(title);

        String[] modeChoices = new String[numbers[3]];
        modeChoices[numbers[4]] = choiceFirst;
        modeChoices[numbers[1]] = choiceSecond;
        modeGroup = new ChoiceGroup(modeGroupLabel, numbers[1], modeChoices, null);
        // The selection follows GameLoop.boolD: true selects the slot holding choiceFirst, false
        // the slot holding choiceSecond.
        modeGroup.setSelectedIndex(GameLoop.boolD ? numbers[4] : numbers[1], numbers[1] != 0);
        append(modeGroup);

        String[] stateChoices = new String[numbers[3]];
        stateChoices[numbers[4]] = stateFirst;
        stateChoices[numbers[1]] = stateSecond;
        stateGroup = new ChoiceGroup(stateGroupLabel, numbers[1], stateChoices, null);
        // A cellCount of 0 selects stateFirst; any other value selects stateSecond.
        stateGroup.setSelectedIndex(GameLoop.cellCount == 0 ? numbers[4] : numbers[1], numbers[1] != 0);
        append(stateGroup);

        // This first build uses the stored cellCount; later rebuilds use the live selection index
        // of stateGroup.
        rebuildItems(GameLoop.cellCount);

        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    // ---------------------------------------------------------------
    // Public entry point
    // ---------------------------------------------------------------

    public static void show() {
        // A new form is built on every call, so it shows the current GameLoop values and not edits
        // left in an earlier instance.
        instance = new ProfileForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    /**
     * Deletes items from the end until at most numbers[3] remain, which keeps the items appended
     * first. It then appends fields for the given style: 0 gives numbers[5] name fields, each
     * filled from pendingNames at the same index or left empty past the end of that list. Any
     * other value gives one custom field.
     */
    private void rebuildItems(int profileType) {
        while (this.size() > numbers[3]) {
            this.delete(this.size() - numbers[1]);
        }
        textFields = null;
        customField = null;

        if (profileType == 0) {
            textFields = new TextField[numbers[5]];
            for (int i = numbers[4]; i < numbers[5]; i++) {
                String val = (i < GameLoop.pendingNames.size())
                        ? (String) GameLoop.pendingNames.elementAt(i) : "";
                // Each label is playerLabelPrefix followed by i + numbers[1] and a colon.
                textFields[i] = new TextField(playerLabelPrefix + (i + numbers[1]) + ":",
                        val, numbers[6], numbers[4]);
                append(textFields[i]);
            }
        } else {
            // The stored accountName is offered only when cellCount equals numbers[1]; otherwise
            // the custom field starts empty.
            String val = (GameLoop.accountName != null && GameLoop.cellCount == numbers[1])
                    ? GameLoop.accountName : "";
            customField = new TextField(customLabel, val, numbers[6], numbers[4]);
            append(customField);
        }
    }

    public void itemStateChanged(Item item) {
        // Changes to modeGroup or to the text fields do not trigger a rebuild.
        if (item == stateGroup) {
            rebuildItems(stateGroup.getSelectedIndex());
        }
    }

    // ---------------------------------------------------------------
    // Command handling
    // ---------------------------------------------------------------

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            // These two assignments happen before the checks below, so they stay in GameLoop even
            // when a check fails and the method returns early.
            GameLoop.boolD = (modeGroup.getSelectedIndex() == 0)
                    ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
            GameLoop.cellCount = stateGroup.getSelectedIndex();

            // List style needs a Unit with a label. Without one, a message is logged and the
            // method returns, so this form stays on screen with its input intact.
            if (GameLoop.cellCount == 0) {
                Unit unit = Unit.getInstance();
                if (unit == null || unit.label == null) {
                    GameLoop.log(noTeamMessage);
                    return;
                }
                // Names are collected in field order and blank fields are skipped, so filling only
                // the first and third fields stores two names, at indices 0 and 1.
                GameLoop.accountName = unit.label;
                GameLoop.pendingNames.removeAllElements();
                if (textFields != null) {
                    for (int i = numbers[4]; i < textFields.length; i++) {
                        String name = textFields[i].getString().trim();
                        if (name.length() > 0) GameLoop.pendingNames.addElement(name);
                    }
                }
            } else {
                // Custom name mode
                if (customField == null || customField.getString().trim().length() == 0) {
                    // A missing custom field or an empty or whitespace-only entry logs this
                    // message and returns without closing the form.
                    GameLoop.log(emptyCustomMessage);
                    return;
                }
                GameLoop.accountName = customField.getString().trim();
                // Custom style keeps no player list, so pendingNames is emptied.
                GameLoop.pendingNames.removeAllElements();
            }

            // saveSettings2 runs before resetState, so the values written above are stored first.
            GameLoop.saveSettings2();
            GameLoop.resetState();
            GameLoop.log(savedMessage);
        }

        // Reached on cancel and after a successful save; the early returns above skip it.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // ---------------------------------------------------------------
    // String de-obfuscation
    // ---------------------------------------------------------------

    static {
        // initStrings must run first because initNumbers reads numberData, which initStrings sets.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        choiceFirst = decodeString(new byte[]{});
        choiceSecond = decodeString(new byte[]{});
        stateGroupLabel = decodeString(new byte[]{});
        stateFirst = decodeString(new byte[]{});
        stateSecond = decodeString(new byte[]{});
        playerLabelPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        noTeamMessage = decodeString(new byte[]{-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyCustomMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
        numberData = decodeString(new byte[]{});
    }

    /**
     * Changes each payload byte with an XOR and a subtraction that depend on its position. It then
     * checks a 16-bit rolling hash (h = h*31 + byte, masked to 0xffff) against the last two input
     * bytes, read high byte first. A mismatch or a failed UTF-8 conversion returns an empty
     * string.
     */
    private static String decodeString(byte[] d) {
        int len = d.length - 2;
        byte[] r = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            r[i] = (byte) (((d[i] & 0xff) ^ (i * 13 & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff));
        }
        int c = 0;
        for (int i = 0; i < len; i++) {
            c = (c * 31 + (r[i] & 0xff)) & 0xffff;
        }
        if (c != (((d[len] & 0xff) << 8) | (d[len + 1] & 0xff))) return "";
        try {
            return new String(r, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] numbers;

    /**
     * Packs each group of four chars of numberData into one int, with the first char in the
     * highest position; chars left over past a multiple of four are ignored.
     */
    private static void initNumbers() {
        String d = numberData;
        int count = d.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) |
                    (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
        }
    }

}
