/*
 * Lets the player choose a mode, a source for the profile name and, for one source, a list of
 * friend names, then stores the result in GameLoop. show builds a fresh form and keeps it in the
 * static instance until a command is handled. The source choice group drives rebuildFields, both
 * at construction from GameLoop.counterG and on each later selection change, swapping the items
 * after the two choice groups between several name fields and a single custom-name field. Saving
 * copies the choices into GameLoop, calls saveSettings3 and resetTables, logs a message and
 * returns to GameCanvas.instance.
 */
package game10;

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
    private final Command cancelCommand;
    private final Command saveCommand;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup sourceGroup;
    private TextField[] fieldList;
    private TextField customField;
    private static ProfileForm instance;
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String modeLabel;
    private static String modeOptionA;
    private static String modeOptionB;
    private static String sourceLabel;
    private static String sourceOptionA;
    private static String sourceOptionB;
    private static String fieldLabelPrefix;
    private static String customLabel;
    private static String noProfileMessage;
    private static String emptyCustomMessage;
    private static String savedMessage;
    private static int[] numbers;
    private static String numberTable;
    static {
        // initStrings has to run first because initNumbers unpacks numberTable, which is only set
        // there.
        initStrings();
        initNumbers();
    }

    private ProfileForm() {
        super(title);
        this.cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        final String modeLabel = ProfileForm.modeLabel;
        final int n = numbers[1];
        final String[] elements = new String[numbers[3]];
        elements[numbers[4]] = ProfileForm.modeOptionA;
        elements[numbers[1]] = ProfileForm.modeOptionB;
        this.modeGroup = new ChoiceGroup(modeLabel, n, elements, null);
        // Uses the MIDP setSelectedIndex(index, selected) form; the stored flagD picks which of
        // the two mode entries starts selected.
        this.modeGroup.setSelectedIndex(GameLoop.flagD ? numbers[4] : numbers[1], numbers[1] != 0);
        this.append(this.modeGroup);
        final String sourceLabel = ProfileForm.sourceLabel;
        final int n2 = numbers[1];
        final String[] elements2 = new String[numbers[3]];
        elements2[numbers[4]] = ProfileForm.sourceOptionA;
        elements2[numbers[1]] = ProfileForm.sourceOptionB;
        this.sourceGroup = new ChoiceGroup(sourceLabel, n2, elements2, null);
        // A counterG of zero selects the first source entry; any other value selects the second.
        this.sourceGroup.setSelectedIndex((GameLoop.counterG == 0) ? numbers[4] : numbers[1], numbers[1] != 0);
        this.append(this.sourceGroup);
        // Called with the saved counterG, so a zero value builds the name fields and any other
        // value builds the custom field.
        this.rebuildFields(GameLoop.counterG);
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    public static void show() {
        Display.getDisplay(GameMidlet.instance).setCurrent(ProfileForm.instance = new ProfileForm());
    }

    @Override
    public void itemStateChanged(final Item item) {
        // Only the source group triggers a rebuild; a mode change just stays in its group until
        // save reads it.
        if (item == this.sourceGroup) {
            this.rebuildFields(this.sourceGroup.getSelectedIndex());
        }
    }

    // Drops every item after the two choice groups and appends the fields for the chosen source.
    private void rebuildFields(final int n) {
        while (this.size() > numbers[3]) {
            this.delete(this.size() - numbers[1]);
        }
        // Both references are cleared so commandAction only sees the fields built for the current
        // source.
        this.fieldList = null;
        this.customField = null;
        if (n == 0) {
            this.fieldList = new TextField[numbers[5]];
            for (int i = numbers[4]; i < numbers[5]; ++i) {
                // Indexes past the end of friendNames get empty fields, so the field count is set
                // by numbers[5] alone; names beyond that count are not shown and are dropped when
                // save rebuilds friendNames.
                final String s = (i < GameLoop.friendNames.size()) ? ((String)GameLoop.friendNames.elementAt(i)) : "";
                this.fieldList[i] = new TextField(new StringBuilder(fieldLabelPrefix).append(i + numbers[1]).append(":").toString(), s, numbers[6], numbers[4]);
                this.append(this.fieldList[i]);
            }
        }
        else {
            // The test reads the saved counterG, not the argument n, so the field is prefilled
            // with currentUser only when the stored source equals numbers[1].
            final String s2 = (GameLoop.currentUser != null && GameLoop.counterG == numbers[1]) ? GameLoop.currentUser : "";
            this.customField = new TextField(ProfileForm.customLabel, s2, numbers[6], numbers[4]);
            this.append(this.customField);
        }
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (command == this.saveCommand) {
            // flagD takes the low bit of numbers[1] when the first mode entry is selected and the
            // low bit of numbers[4] otherwise.
            GameLoop.flagD = ((this.modeGroup.getSelectedIndex() == 0) ? ((numbers[1] & 0x1) != 0x0) : ((numbers[4] & 0x1) != 0x0));
            GameLoop.counterG = this.sourceGroup.getSelectedIndex();
            // flagD and counterG are assigned before the checks below, so an early return leaves
            // them changed while nothing is saved and the form stays shown.
            if (GameLoop.counterG == 0) {
                // Source index zero takes the name from the Unit label; with no instance or no
                // label it logs and returns without leaving the form.
                final Unit unit = Unit.getInstance();
                if (unit == null || unit.label == null) {
                    GameLoop.log(ProfileForm.noProfileMessage);
                    return;
                }
                GameLoop.currentUser = unit.label;
                GameLoop.friendNames.removeAllElements();
                if (this.fieldList != null) {
                    for (int i = numbers[4]; i < this.fieldList.length; ++i) {
                        final String trim = this.fieldList[i].getString().trim();
                        // Blank fields are skipped, so the kept names close up in their original
                        // order.
                        if (trim.length() > 0) {
                            GameLoop.friendNames.addElement(trim);
                        }
                    }
                }
            }
            else {
                if (this.customField == null || this.customField.getString().trim().length() == 0) {
                    GameLoop.log(ProfileForm.emptyCustomMessage);
                    return;
                }
                // The trimmed custom name becomes currentUser, and friend names are cleared
                // because this source has none.
                GameLoop.currentUser = this.customField.getString().trim();
                GameLoop.friendNames.removeAllElements();
            }
            // Runs only after every GameLoop field above is set, and before resetTables and the
            // log message.
            GameLoop.saveSettings3();
            GameLoop.resetTables();
            GameLoop.log(ProfileForm.savedMessage);
        }
        // Reached on cancel and on a successful save, but not on the early returns, which keep
        // instance set and the form on screen.
        ProfileForm.instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOptionA = decodeString(new byte[]{});
        modeOptionB = decodeString(new byte[]{});
        sourceLabel = decodeString(new byte[]{});
        sourceOptionA = decodeString(new byte[]{});
        sourceOptionB = decodeString(new byte[]{});
        fieldLabelPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        noProfileMessage = decodeString(new byte[]{-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyCustomMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
        numberTable = decodeString(new byte[]{});
    }

    // Each number is packed big-endian into four chars of the table.
    private static void initNumbers() {
        final String table = ProfileForm.numberTable;
        final int size = table.length() / 4;
        ProfileForm.numbers = new int[size];
        int i = 0;
        int n = 0;
        while (i < size) {
            // Four chars per int, high char first; a 10-char table gives two numbers and the last
            // two chars are ignored.
            ProfileForm.numbers[i] = (table.charAt(n++) << 24 | table.charAt(n++) << 16 | table.charAt(n++) << 8 | table.charAt(n++));
            ++i;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(final byte[] array) {
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Position i times 13 and two entries of array3, chosen by masks that wrap at 16, are
            // mixed into each byte.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // 16-bit rolling hash: bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081, compared
            // below with the trailing two bytes read big-endian.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
