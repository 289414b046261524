/*
 * Shows a form with two text fields prefilled from GameLoop.lastSessionType and GameLoop.mapRow,
 * and writes the parsed values back to those fields when the apply command is chosen. The form is
 * its own command listener. Apply parses both fields, logs settingsKey through GameLoop.logMessage
 * and returns to the game canvas; any other command returns to the canvas without changes. A parse
 * failure shows an error alert instead. All labels and the MIDP constants come from static strings
 * and the numbers table built in the static block, which runs before any constructor.
 */
package game5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm5
extends Form
implements CommandListener {
    /**
     * Its text becomes GameLoop.lastSessionType on apply.
     */
    private final TextField widthField;
    /**
     * Its text becomes GameLoop.mapRow on apply.
     */
    private final TextField heightField;
    /**
     * Kept so that commandAction can tell the apply command from the cancel command by identity.
     */
    private final Command applyCommand;
    private static String settingsKey;
    private static int opaqueInt;
    private static String title;
    private static String widthLabel;
    private static String heightLabel;
    private static String applyLabel;
    private static String cancelLabel;
    private static String errorTitle;
    private static String errorMessage;
    private static String numberSource;
    private static int[] numbers;

    public SettingsForm5() {
        super(title);
        // numbers[0] is the TextField maximum size and numbers[1] its input constraints; MIDP
        // throws IllegalArgumentException if the prefilled value does not fit them.
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(GameLoop.lastSessionType), numbers[0], numbers[1]));
        this.append(this.heightField = new TextField(heightLabel, String.valueOf(GameLoop.mapRow), numbers[0], numbers[1]));
        // numbers[2] and numbers[4] are the command types of apply and cancel, and both share
        // priority numbers[3].
        this.addCommand(this.applyCommand = new Command(applyLabel, numbers[2], numbers[3]));
        this.addCommand(new Command(cancelLabel, numbers[4], numbers[3]));
        this.setCommandListener(this);
    }

    /**
     * Dispatches by comparing the command against applyCommand; cancel and any other command fall
     * through to the final display switch.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        if (command == this.applyCommand) {
            try {
                // lastSessionType is assigned before the height is parsed, so a bad height leaves
                // the new width applied while mapRow keeps its old value.
                GameLoop.lastSessionType = Integer.parseInt(this.widthField.getString());
                GameLoop.mapRow = Integer.parseInt(this.heightField.getString());
                // The log call runs only after both parses succeed.
                GameLoop.logMessage(settingsKey);
            }
            catch (Exception exception) {
                // On a parse failure the alert becomes the current screen and the early return
                // skips the switch to the game canvas; MIDP shows the previous screen again once
                // the alert is dismissed.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a successful apply or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Makes this form the current screen of the MIDlet's display; commandAction later switches
     * back to the game canvas.
     */
    public final void show() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Fills the title, labels, log key and error texts, and the source string that initNumbers
     * turns into the MIDP constants.
     */
    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        title = SettingsForm5.decodeString(new byte[0]);
        widthLabel = SettingsForm5.decodeString(new byte[0]);
        heightLabel = SettingsForm5.decodeString(new byte[0]);
        applyLabel = SettingsForm5.decodeString(new byte[0]);
        cancelLabel = SettingsForm5.decodeString(new byte[0]);
        byte[] byArray = new byte[39];
        byArray[0] = -97;
        byArray[1] = 113;
        byArray[2] = 69;
        byArray[3] = -23;
        byArray[4] = 24;
        byArray[5] = 84;
        byArray[6] = 87;
        byArray[7] = -82;
        byArray[8] = 5;
        byArray[9] = -65;
        byArray[10] = -103;
        byArray[11] = -64;
        byArray[12] = -27;
        byArray[13] = 44;
        byArray[14] = -52;
        byArray[15] = -8;
        byArray[16] = -69;
        byArray[17] = 23;
        byArray[18] = -2;
        byArray[19] = 102;
        byArray[20] = 86;
        byArray[21] = 19;
        byArray[22] = -111;
        byArray[23] = -79;
        byArray[24] = -100;
        byArray[25] = 59;
        byArray[26] = -19;
        byArray[27] = 34;
        byArray[28] = -38;
        byArray[29] = 40;
        byArray[30] = 77;
        byArray[31] = -4;
        byArray[32] = 20;
        byArray[33] = 44;
        byArray[34] = -31;
        byArray[36] = -73;
        byArray[37] = 86;
        byArray[38] = 26;
        settingsKey = SettingsForm5.decodeString(byArray);
        errorTitle = SettingsForm5.decodeString(new byte[0]);
        byte[] byArray2 = new byte[49];
        byArray2[0] = -108;
        byArray2[1] = -116;
        byArray2[2] = 64;
        byArray2[3] = -74;
        byArray2[4] = 76;
        byArray2[5] = -38;
        byArray2[6] = 95;
        byArray2[7] = -73;
        byArray2[8] = 5;
        byArray2[9] = -65;
        byArray2[10] = 45;
        byArray2[11] = -112;
        byArray2[12] = -52;
        byArray2[13] = -59;
        byArray2[14] = -114;
        byArray2[15] = -84;
        byArray2[16] = 21;
        byArray2[17] = 62;
        byArray2[18] = 55;
        byArray2[19] = 102;
        byArray2[20] = 64;
        byArray2[21] = 100;
        byArray2[22] = 103;
        byArray2[23] = -27;
        byArray2[24] = -100;
        byArray2[25] = 39;
        byArray2[26] = -24;
        byArray2[27] = -52;
        byArray2[28] = 90;
        byArray2[29] = 46;
        byArray2[30] = -58;
        byArray2[31] = 22;
        byArray2[32] = 74;
        byArray2[33] = 118;
        byArray2[34] = 85;
        byArray2[35] = 27;
        byArray2[36] = 27;
        byArray2[37] = -69;
        byArray2[38] = 77;
        byArray2[39] = -114;
        byArray2[41] = 76;
        byArray2[42] = 36;
        byArray2[43] = 75;
        byArray2[44] = -109;
        byArray2[45] = 22;
        byArray2[46] = -42;
        byArray2[47] = 115;
        byArray2[48] = 58;
        errorMessage = SettingsForm5.decodeString(byArray2);
        numberSource = SettingsForm5.decodeString(new byte[0]);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] byArray) {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        // Everything before the final two bytes is payload.
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        for (int n = 0; n < n2; n++) {
            byArray2[n] = (byte)((byArray[n] & 0xFF ^ n * 13 & 0xFF ^ byArray3[n * 7 + 3 & 0xF] & 0xFF) - (byArray3[n & 0xF] & 0xFF) & 0xFF);
        }
        int n4 = 0;
        for (int n = 0; n < n2; n++) {
            // The checksum is a base-31 rolling hash kept to 16 bits; payload bytes 1 and 2 give
            // 1, then 33, so the stored bytes must be 0x00 and 0x21.
            n4 = n4 * 31 + (byArray2[n] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first.
        if (n4 != ((byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF)) {
            return "";
        }
        try {
            // A UTF-8 decoding failure also yields the empty string.
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        String string = numberSource;
        // Chars past the last multiple of four are dropped; a 9-char source gives two ints.
        int n = string.length() / 4;
        numbers = new int[n];
        for (int n2 = 0; n2 < n; n2++) {
            // Packing is big-endian: "ABCD" gives 0x41424344.
            SettingsForm5.numbers[n2] = string.charAt(n2 * 4) << 24 | string.charAt(n2 * 4 + 1) << 16 | string.charAt(n2 * 4 + 2) << 8 | string.charAt(n2 * 4 + 3);
        }
    }

    static {
        // The constructor's field and command setup reads both the strings and numbers, so this
        // order must hold before any instance is built.
        SettingsForm5.initStrings();
        SettingsForm5.initNumbers();
    }
}
