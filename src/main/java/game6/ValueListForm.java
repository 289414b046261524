/*
 * Edits a sound flag and a fixed number of integer values held in Settings2, then persists them
 * through RMS. The static block decodes labels and the storage key before unpacking the integer
 * table; the fields array, commands and choice group all size themselves from that table, so this
 * order is required. Each construction reads Settings2 afresh, padding missing values with a
 * fallback. On save, commandAction copies the form back into Settings2, writes one
 * semicolon-separated record, and in every case returns to Screens.mainScreen.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ValueListForm extends Form
        implements CommandListener {
    private static String constantData;
    private final Command saveCommand;
    private static String saveLabel;
    /**
     * Unpacked from constantData; constants[0] is the number of value fields, and the other
     * entries give indexes, command settings and fallbacks.
     */
    private static int[] constants;
    private static String title;
    private static int guard;
    private static String fieldLabelPrefix;
    private static String cancelLabel;
    private final Command cancelCommand;
    private static String savedMessage;
    private static String storeKey;
    /**
     * Sized in an instance initializer from constants[0], which the static block has already
     * filled before any construction.
     */
    private final TextField[] fields = new TextField[constants[0]];
    private static String fieldLabelSuffix;
    private final ChoiceGroup flagGroup;
    private static String checkLabel;


    /**
     * Creates a fresh form each time, so its fields always start from the current Settings2
     * contents.
     */
    public ValueListForm() {
        super(title);
        this.saveCommand = new Command(saveLabel, constants[1], constants[2]);
        this.cancelCommand = new Command(cancelLabel, constants[3], constants[4]);
        int choiceType = constants[4];
        String[] choiceLabels = new String[constants[2]];
        choiceLabels[constants[5]] = checkLabel;
        this.flagGroup = new ChoiceGroup("", choiceType, choiceLabels, null);
        if (Settings2.soundEnabled) {
            this.flagGroup.setSelectedIndex(constants[5], constants[2] != 0);
        }
        append(this.flagGroup);
        int i = constants[5];
        while (i < constants[0]) {
            int v;
            // Missing or too-short Settings2.values fall back to constants[6] for each absent
            // position rather than failing.
            if ((Settings2.values == null) || (i >= Settings2.values.length)) {
                v = constants[6];
            } else {
                v = Settings2.values[i];
            }
            // The label is prefix, then position plus constants[2], then suffix, so numbering is
            // offset from the array index by constants[2].
            this.fields[i] = new TextField(new StringBuilder(fieldLabelPrefix).append(i + constants[2]).append(fieldLabelSuffix).toString(), String.valueOf(v), constants[7], constants[4]);
            append(this.fields[i]);
            i++;
        }
        addCommand(this.saveCommand);
        addCommand(this.cancelCommand);
        setCommandListener(this);
    }

    // Each int is packed big-endian into four chars.
    private static void initConstants() {
        if (guard != guard) {
            int copy = guard;
        }
        String data = constantData;
        // Leftover chars beyond a multiple of four are ignored; 12 chars give three ints.
        int count = data.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            constants[k] = (data.charAt(k * 4) << 24 | data.charAt(k * 4 + 1) << 16 | data.charAt(k * 4 + 2) << 8 | data.charAt(k * 4 + 3));
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int copy = guard;
        }
        if (command == this.saveCommand) {
            Settings2.soundEnabled = this.flagGroup.isSelected(constants[5]);
            // A missing or short array is replaced; every slot below constants[0] is written in
            // the loop that follows.
            if ((Settings2.values == null) || (Settings2.values.length < constants[0])) {
                Settings2.values = new int[constants[0]];
            }
            // The record starts with "1" or "0" for the flag, followed by ";value" for each field;
            // two fields holding 3 and 7 with the flag on give "1;3;7".
            StringBuffer b = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            int i = constants[5];
            while (i < constants[0]) {
                try {
                    Settings2.values[i] = Integer.parseInt(this.fields[i].getString().trim());
                } catch (Exception e) {
                    // An unparsable or empty field is saved as constants[6], the same fallback the
                    // constructor shows for missing values.
                    Settings2.values[i] = constants[6];
                }
                b.append(";").append(Settings2.values[i]);
                i++;
            }
            RMS.store(storeKey, b.toString());
            Settings2.rowCounts(savedMessage);
        }
        // Cancel reaches here directly, leaving Settings2 and the stored record unchanged.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Reverses the string encoding and checks the trailing 16-bit hash.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        // The two trailing bytes hold the expected hash high byte first; L counts only the
        // payload.
        int L = data.length - 2;
        byte[] out = new byte[L];
        byte[] k = {};
        for (int i = 0; i < L; i++) {
            out[i] = ((byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i * 7 + 3 & 0xF)] & 0xFF) - (k[(i & 0xF)] & 0xFF)));
        }
        int h = 0;
        for (int i = 0; i < L; i++) {
            // Hash is h * 31 + byte, masked to 16 bits each step; payload bytes 1 and 2 give 33,
            // so the check bytes must be 0x00 and 0x21.
            h = h * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        // A hash mismatch or a UTF-8 failure both yield "".
        if (h != ((data[L] & 0xFF) << 8 | data[(L + 1)] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, L, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Runs before initConstants, which depends on the constantData set here.
     */
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        title = decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});

        saveLabel = decodeString(new byte[]{});

        cancelLabel = decodeString(new byte[]{});

        checkLabel = decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});

        fieldLabelPrefix = decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});

        fieldLabelSuffix = decodeString(new byte[]{});

        storeKey = decodeString(new byte[]{});

        savedMessage = decodeString(new byte[]{});

        constantData = decodeString(new byte[]{});
    }

    static {
        // Order matters: the field initializer for fields and every constructor step read
        // constants, which come from strings decoded first.
        initStrings();
        initConstants();
    }
}
