/*
 * Keeps one shared form for editing a flag and two integers held in Settings2: enabled, routeX and
 * scheduleMinute. load() restores these from a newline-separated RMS record. On OK, save() parses
 * the fields, writes the record back, sets the dirty value and calls rowCounts with the
 * apply-action string. getInstance creates the form lazily, and both commandAction and load clear
 * the cached instance, so the next call builds a form from the current Settings2 values. The
 * strings are decoded before the constants are unpacked because the constant table comes from a
 * decoded string.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm3 extends Form implements CommandListener
{
    private static String title;
    private static String applyAction;
    private static int guard;
    private final Command okCommand;
    private static String efFieldTitle;
    private static String storageKey;
    private static String flagLabel;
    private static String eeFieldTitle;
    private final TextField efField;
    private static String okLabel;
    private final TextField eeField;
    private static String cancelLabel;
    private static int[] numericConstants;
    private static String numberData;
    private final ChoiceGroup flagChoice;
    private final Command cancelCommand;
    /**
     * This cached form is returned by getInstance and set to null once it is closed or settings
     * are reloaded.
     */
    private static OptionsForm3 instance;

    static {
        initStrings();
        initNumericConstants();
    }

    /**
     * The constructor is private, so callers reach the form only through getInstance.
     */
    private OptionsForm3() {
        super(title);
        okCommand = new Command(okLabel, numericConstants[0], numericConstants[1]);
        cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);
        int choiceType = numericConstants[3];
        String[] choices = new String[numericConstants[1]];
        choices[numericConstants[4]] = flagLabel;
        flagChoice = new ChoiceGroup("", choiceType, choices, null);
        if (Settings2.enabled) {
            flagChoice.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        }
        append(flagChoice);
        // A negative stored routeX is shown as "0", and any other value appears as its number; the
        // text size limit and constraints come from numericConstants[2] and [3].
        eeField = new TextField(eeFieldTitle, (Settings2.routeX >= 0) ? String.valueOf(Settings2.routeX) : "0", numericConstants[2], numericConstants[3]);
        append(eeField);
        // The second field follows the same rule for scheduleMinute.
        efField = new TextField(efFieldTitle, (Settings2.scheduleMinute >= 0) ? String.valueOf(Settings2.scheduleMinute) : "0", numericConstants[2], numericConstants[3]);
        append(efField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    // Unpacks the constant table: every four chars of the data string form one int.
    private static void initNumericConstants() {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        String s = OptionsForm3.numberData;
        int n2 = s.length() / 4;
        OptionsForm3.numericConstants = new int[n2];
        for (int i = 0; i < n2; i++) {
            // Chars are packed high byte first, the same layout IntSettingsForm uses.
            OptionsForm3.numericConstants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] array) {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        int n2 = array.length - 2;
        byte[] array2 = new byte[n2];
        byte[] array3 = new byte[0];
        for (int i = 0; i < n2; i++) {
            // Each output byte mixes the input byte with a position term (i * 13) before masking
            // to 8 bits.
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n3 = 0;
        for (int i2 = 0; i2 < n2; i2++) {
            n3 = (n3 * 31 + (array2[i2] & 0xFF) & 0xFFFF);
        }
        // A checksum mismatch returns "" rather than partially decoded text.
        if (n3 != (((array[n2] & 0xFF) << 8) | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public static void load() {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        final String read;
        // When the record is absent or empty, nothing changes, and the cached instance is not
        // cleared.
        if ((read = RMS.read(OptionsForm3.storageKey)) != null && read.length() != 0) {
            final String[] split;
            // A record with fewer than numericConstants[2] lines leaves Settings2 untouched, but
            // the cached form is still dropped.
            if ((split = split(read, "\n")).length >= OptionsForm3.numericConstants[2]) {
                // The flag becomes true only when its line is exactly "1"; any other text,
                // including " 1", makes it false.
                Settings2.enabled = "1".equals(split[OptionsForm3.numericConstants[4]]);
                try {
                    Settings2.routeX = Integer.parseInt(split[OptionsForm3.numericConstants[1]]);
                }
                catch (Exception ex) {
                    // An unparsable line resets the value to numericConstants[5] instead of
                    // keeping the old value.
                    Settings2.routeX = OptionsForm3.numericConstants[5];
                }
                try {
                    Settings2.scheduleMinute = Integer.parseInt(split[OptionsForm3.numericConstants[3]]);
                }
                catch (Exception ex2) {
                    Settings2.scheduleMinute = OptionsForm3.numericConstants[5];
                }
            }
            // Dropping the cached form makes the next getInstance rebuild it with the values just
            // loaded.
            OptionsForm3.instance = null;
            return;
        }
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        if (command == okCommand) {
            save();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // The instance is cleared after both OK and Cancel, so text edited and then cancelled does
        // not reappear in a reused form.
        OptionsForm3.instance = null;
    }

    private static String[] split(final String s, final String s2) {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        ObjectList vector = new ObjectList();
        int n2;
        int n3;
        // The scan walks each occurrence of the delimiter from the start offset and adds the text
        // before it. The next search resumes just past the delimiter, and the loop ends when
        // indexOf returns numericConstants[5].
        for (n2 = OptionsForm3.numericConstants[4], n3 = s.indexOf(s2, n2); n3 != OptionsForm3.numericConstants[5]; n2 = n3 + s2.length(), n3 = s.indexOf(s2, n2)) {
            vector.addElement(s.substring(n2, n3));
        }
        // The tail is added only when text remains after the last delimiter, so a trailing
        // delimiter adds no empty final element.
        if (n2 < s.length()) vector.addElement(s.substring(n2));
        String[] array;
        // The collected pieces are copied into a plain array in the order they were found.
        for (array = new String[vector.size()], n3 = OptionsForm3.numericConstants[4]; n3 < vector.size(); ++n3) {
            array[n3] = (String) vector.elementAt(n3);
        }
        return array;
    }

    private static void initStrings() {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        OptionsForm3.title = decodeString(new byte[] {});
        OptionsForm3.okLabel = decodeString(new byte[] {});
        OptionsForm3.cancelLabel = decodeString(new byte[] {});
        OptionsForm3.flagLabel = decodeString(new byte[] { 0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65 });
        OptionsForm3.eeFieldTitle = decodeString(new byte[] {});
        OptionsForm3.efFieldTitle = decodeString(new byte[] {});
        OptionsForm3.storageKey = decodeString(new byte[] {});
        OptionsForm3.applyAction = decodeString(new byte[] {});
        OptionsForm3.numberData = decodeString(new byte[] {});
    }

    private void save() {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        // The selection is read from the same index at which the constructor placed the label.
        Settings2.enabled = flagChoice.isSelected(OptionsForm3.numericConstants[4]);
        try {
            Settings2.routeX = Integer.parseInt(eeField.getString().trim());
        }
        catch (Exception ex) {
            // Blank or non-numeric input stores numericConstants[5], the same fallback that load
            // uses.
            Settings2.routeX = OptionsForm3.numericConstants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(efField.getString().trim());
        }
        catch (Exception ex2) {
            Settings2.scheduleMinute = OptionsForm3.numericConstants[5];
        }
        // The flag, routeX and scheduleMinute are written newline-separated, in the order load
        // reads them back through split. For example, true, 12 and 30 give "1\n12\n30".
        RMS.store(OptionsForm3.storageKey, (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
        // dirty is set before rowCounts runs, so the apply step sees the updated marker.
        Settings2.dirty = OptionsForm3.numericConstants[5];
        Settings2.rowCounts(OptionsForm3.applyAction);
    }

    public static OptionsForm3 getInstance() {
        if (OptionsForm3.guard != OptionsForm3.guard) {
            final int n = OptionsForm3.guard;
        }
        // A new form is built on the first call and after any clearing of instance, so it always
        // starts from the current Settings2 values.
        if (OptionsForm3.instance == null) {
            OptionsForm3.instance = new OptionsForm3();
        }
        return OptionsForm3.instance;
    }
}
