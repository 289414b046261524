/*
 * Shows an editable form with one on/off choice and a row of integer text fields. The fields are
 * prefilled from Settings2.soundEnabled and Settings2.values. On save it reads every field back
 * into Settings2, stores them as one semicolon-separated record through RMS and calls
 * Settings2.reload. Both commands then return to Screens.mainScreen. The static block fills the
 * labels and the constants table, and every instance depends on both, since fields and counts are
 * read from constants.
 */
package game8;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class IntOptionsForm
extends Form
implements CommandListener {
    /**
     * Filled by initStrings in the static block, so they are set before any instance builds its
     * commands and items.
     */
    private static String title;
    private static String cancelLabel;
    private static String saveLabel;
    private static String flagLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String reloadKey;
    private static String storeKey;
    private final ChoiceGroup flagChoice;
    private final TextField[] intFields;
    /**
     * Field initializers run right after super(title) and before the constructor body, so
     * constants must already be populated; the static block guarantees this.
     */
    private final Command saveCommand = new Command(saveLabel, constants[1], constants[2]);
    private final Command cancelCommand;
    private static String constantsSource;
    /**
     * constants[0] gives the number of integer fields in both the constructor and commandAction,
     * which keeps the text field array and the saved value count the same size.
     */
    private static int[] constants;
    private static int opaque;

    public IntOptionsForm() {
        super(title);
        int n = opaque;
        this.intFields = new TextField[constants[0]];
        this.cancelCommand = new Command(cancelLabel, constants[3], constants[4]);
        String[] choices = new String[constants[2]];
        choices[constants[5]] = flagLabel;
        this.flagChoice = new ChoiceGroup("", constants[4], choices, null);
        if (Settings2.soundEnabled) {
            // The choice starts selected only when the current Settings2.soundEnabled is true;
            // otherwise it keeps its default state.
            this.flagChoice.setSelectedIndex(constants[5], constants[2] != 0);
        }
        this.append(this.flagChoice);
        int n2 = constants[5];
        while (n2 < constants[0]) {
            // Uses the stored value only when the array exists and is long enough; with a
            // two-entry array and four fields, fields 2 and 3 fall back to constants[6].
            int n3 = Settings2.values != null && n2 < Settings2.values.length ? Settings2.values[n2] : constants[6];
            this.intFields[n2] = new TextField(IntOptionsForm.fieldLabelPrefix + (n2 + constants[2]) + fieldLabelSuffix, String.valueOf(n3), constants[7], constants[4]);
            this.append(this.intFields[n2]);
            ++n2;
            if (n == 0) continue;
        }
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        int n = opaque;
        if (command == this.saveCommand) {
            Settings2.soundEnabled = this.flagChoice.isSelected(constants[5]);
            // Replaces a missing or shorter array with a fresh one holding constants[0] entries; a
            // longer array is kept, so entries past the field count stay as they were.
            if (Settings2.values == null || Settings2.values.length < constants[0]) {
                Settings2.values = new int[constants[0]];
            }
            // The record starts with "1" or "0" for the flag, then each value follows a ";"; flag
            // on with values 5 and 12 gives "1;5;12".
            StringBuffer stringBuffer = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            int n2 = constants[5];
            while (n2 < constants[0]) {
                try {
                    // Text is trimmed before parsing; empty or non-numeric input throws and is
                    // replaced by constants[6], and that default is what gets stored.
                    Settings2.values[n2] = Integer.parseInt(this.intFields[n2].getString().trim());
                }
                catch (Exception exception) {
                    Settings2.values[n2] = constants[6];
                }
                stringBuffer.append(";").append(Settings2.values[n2]);
                ++n2;
                if (n == 0) continue;
            }
            // Both the in-memory Settings2 fields and the stored record are written before reload
            // is called.
            RMS.save(storeKey, stringBuffer.toString());
            Settings2.reload(reloadKey);
        }
        // Runs for every command, so cancel just leaves the form without touching any setting.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Packs every four characters of the encoded source into one int.
    private static void initConstants() {
        int n = opaque;
        String string = constantsSource;
        // Integer division drops trailing characters: a 10-character source yields 2 ints and
        // ignores the last 2.
        int n2 = string.length() / 4;
        constants = new int[n2];
        int n3 = 0;
        while (n3 < n2) {
            // Characters are ORed without masking, so each lands in its own byte only when its
            // value is at most 0xFF.
            IntOptionsForm.constants[n3] = string.charAt(n3 * 4) << 24 | string.charAt(n3 * 4 + 1) << 16 | string.charAt(n3 * 4 + 2) << 8 | string.charAt(n3 * 4 + 3);
            ++n3;
            if (n == 0) continue;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] byArray) {
        int n = opaque;
        // The last two bytes hold the checksum, and everything before them is the body.
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        int n3 = 0;
        while (n3 < n2) {
            byArray2[n3] = (byte)((byArray[n3] & 0xFF ^ n3 * 13 & 0xFF ^ byArray3[n3 * 7 + 3 & 0xF] & 0xFF) - (byArray3[n3 & 0xF] & 0xFF));
            ++n3;
            if (n == 0) continue;
        }
        int n4 = 0;
        n3 = 0;
        while (n3 < n2) {
            // Rolling hash h = h*31 + byte, kept to 16 bits; body bytes 1, 2 give 1, then 1*31+2 =
            // 33.
            n4 = n4 * 31 + (byArray2[n3] & 0xFF) & 0xFFFF;
            ++n3;
            if (n == 0) continue;
        }
        // The stored checksum is big-endian, so trailing bytes 0x00, 0x21 read as 33 and match the
        // example above.
        if (n4 != ((byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static void initStrings() {
        int n = opaque;
        title = IntOptionsForm.decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
        saveLabel = IntOptionsForm.decodeString(new byte[]{});
        cancelLabel = IntOptionsForm.decodeString(new byte[]{});
        flagLabel = IntOptionsForm.decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
        fieldLabelPrefix = IntOptionsForm.decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
        fieldLabelSuffix = IntOptionsForm.decodeString(new byte[]{});
        storeKey = IntOptionsForm.decodeString(new byte[]{});
        reloadKey = IntOptionsForm.decodeString(new byte[]{});
        constantsSource = IntOptionsForm.decodeString(new byte[]{});
    }

    static {
        // Strings must come first, because initConstants parses constantsSource, which initStrings
        // sets.
        IntOptionsForm.initStrings();
        IntOptionsForm.initConstants();
    }
}
