/*
 * Builds a settings form with one choice item and a row of numeric text fields, prefilled from
 * Settings2's flag and value array. On OK it reads the choice and every field back into Settings2,
 * stores them through RMS as one semicolon-separated record, and then passes the apply-action
 * string to Settings2.rowCounts. Both OK and Cancel return to the main screen. The static
 * initializer decodes the strings before it unpacks the constants, because the constant table is
 * parsed from one of those decoded strings.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class IntSettingsForm extends Form implements CommandListener {
    private static String cancelLabel;
    final private TextField[] valueFields;
    final private Command cancelCommand;
    final private ChoiceGroup enableChoice;
    final private Command okCommand;
    private static int[] numericConstants;
    private static String enableLabel;
    private static int guard;
    private static String okLabel;
    private static String numberData;
    private static String applyAction;
    private static String title;
    private static String fieldSuffix;
    private static String fieldPrefix;
    private static String storageKey;

    static {
        initStrings();
        initNumericConstants();
    }

    public IntSettingsForm() {
        super(IntSettingsForm.title);
        // numericConstants[0] sets the number of value fields, and the same bound drives the loops
        // here and in commandAction.
        this.valueFields = new TextField[IntSettingsForm.numericConstants[0]];
        this.okCommand = new Command(IntSettingsForm.okLabel, IntSettingsForm.numericConstants[1], IntSettingsForm.numericConstants[2]);
        this.cancelCommand = new Command(IntSettingsForm.cancelLabel, IntSettingsForm.numericConstants[3], IntSettingsForm.numericConstants[4]);
        final int choiceType = IntSettingsForm.numericConstants[4];
        final String[] choices = new String[IntSettingsForm.numericConstants[2]];
        choices[IntSettingsForm.numericConstants[5]] = IntSettingsForm.enableLabel;
        // Only slot numericConstants[5] of the choices array gets a label, and commandAction reads
        // the selection back from that same index.
        this.enableChoice = new ChoiceGroup("", choiceType, choices, null);
        // The option is preselected only when the stored flag is true; otherwise the group keeps
        // its default selection.
        if (Settings2.soundEnabled) {
            this.enableChoice.setSelectedIndex(IntSettingsForm.numericConstants[5], IntSettingsForm.numericConstants[2] != 0);
        }
        this.append(this.enableChoice);
        for (int i = IntSettingsForm.numericConstants[5]; i < IntSettingsForm.numericConstants[0]; ++i) {
            // A missing or short stored array falls back to numericConstants[6] for each field it
            // lacks. For example, a stored array of length 2 fills the first two fields, and the
            // later fields get the default.
            final int n = (Settings2.values != null && i < Settings2.values.length) ? Settings2.values[i] : IntSettingsForm.numericConstants[6];
            // The label joins fieldPrefix, the index shifted by numericConstants[2], and
            // fieldSuffix, so each field gets a distinct caption.
            this.valueFields[i] = new TextField(IntSettingsForm.fieldPrefix + (i + IntSettingsForm.numericConstants[2]) + IntSettingsForm.fieldSuffix, String.valueOf(n), IntSettingsForm.numericConstants[7], IntSettingsForm.numericConstants[4]);
            this.append(this.valueFields[i]);
        }
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        // The form handles its own OK and Cancel commands through commandAction.
        this.setCommandListener(this);
    }

    // Unpacks the constant table: every four chars of the data string form one int.
    private static void initNumericConstants() {
        if (IntSettingsForm.guard != IntSettingsForm.guard) {
            final int n = IntSettingsForm.guard;
        }
        final String numberData = IntSettingsForm.numberData;
        final int n2 = numberData.length() / 4;
        IntSettingsForm.numericConstants = new int[n2];
        for (int i = 0; i < n2; ++i) {
            // Four chars form one big-endian int: chars valued 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            IntSettingsForm.numericConstants[i] = ((numberData.charAt(i * 4) << 24) | (numberData.charAt(i * 4 + 1) << 16) | (numberData.charAt(i * 4 + 2) << 8) | numberData.charAt(i * 4 + 3));
        }
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (IntSettingsForm.guard != IntSettingsForm.guard) {
            final int n = IntSettingsForm.guard;
        }
        // Only OK changes settings; any other command goes straight to the screen switch below.
        if (command == this.okCommand) {
            Settings2.soundEnabled = this.enableChoice.isSelected(IntSettingsForm.numericConstants[5]);
            // The array is reallocated when it is missing or too short, so every index written
            // below exists; a longer array is kept, and its extra entries are left as they were.
            if (Settings2.values == null || Settings2.values.length < IntSettingsForm.numericConstants[0]) {
                Settings2.values = new int[IntSettingsForm.numericConstants[0]];
            }
            // The record starts with the flag as "1" or "0", and each value follows after a ";".
            // For example, a true flag with values 3 and 7 gives "1;3;7".
            final StringBuffer sb = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = IntSettingsForm.numericConstants[5]; i < IntSettingsForm.numericConstants[0]; ++i) {
                try {
                    Settings2.values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
                }
                catch (Exception ex) {
                    // Empty or non-numeric text stores the default instead of aborting, and that
                    // default is also what goes into the record.
                    Settings2.values[i] = IntSettingsForm.numericConstants[6];
                }
                sb.append(";").append(Settings2.values[i]);
            }
            // The record is stored before rowCounts runs, so the persisted values match what gets
            // applied.
            RMS.store(IntSettingsForm.storageKey, sb.toString());
            Settings2.rowCounts(IntSettingsForm.applyAction);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] array) {
        if (IntSettingsForm.guard != IntSettingsForm.guard) {
            final int n = IntSettingsForm.guard;
        }
        // The last two bytes are excluded from the payload because they carry the checksum.
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // This is a rolling hash kept to 16 bits: payload bytes 1 and 2 give 1 * 31 + 2 = 33.
            n3 = (n3 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The trailing two bytes are read as one big-endian 16-bit value, high byte first.
        if (n3 != (((array[n2] & 0xFF) << 8) | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            // Invalid UTF-8 handling aside, any exception from the conversion also yields "".
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * This must run before initNumericConstants, since it assigns numberData, which that method
     * parses.
     */
    private static void initStrings() {
        if (IntSettingsForm.guard != IntSettingsForm.guard) {
            final int n = IntSettingsForm.guard;
        }
        IntSettingsForm.title = decodeString(new byte[] { 0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105 });
        IntSettingsForm.okLabel = decodeString(new byte[] {});
        IntSettingsForm.cancelLabel = decodeString(new byte[] {});
        IntSettingsForm.enableLabel = decodeString(new byte[] { 0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0 });
        IntSettingsForm.fieldPrefix = decodeString(new byte[] { 9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94 });
        IntSettingsForm.fieldSuffix = decodeString(new byte[] {});
        IntSettingsForm.storageKey = decodeString(new byte[] {});
        IntSettingsForm.applyAction = decodeString(new byte[] {});
        IntSettingsForm.numberData = decodeString(new byte[] {});
    }
}
