/*
 * Presents a form with two numeric text fields prefilled from Settings2.levelCount and
 * Settings2.focusIndex. It offers OK and cancel commands and handles them itself. On OK both
 * fields are parsed into Settings2 and rowCounts is called with a decoded string; on failure an
 * error alert is shown instead. Any other command just returns to the main screen. All labels and
 * TextField parameters come from strings and an int table decoded once in the static block, and
 * the constructor needs that table filled first.
 */
package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

/**
 * Settings form editing level count and focus index.
 */
public final class SettingsForm4 extends Form implements CommandListener {
    private static int guard;
    private static String title;
    private static String widthLabel;
    private static String heightLabel;
    private static String okLabel;
    private static String cancelLabel;
    /**
     * Compared by identity in commandAction; every other command is treated as cancel.
     */
    private final Command okCommand;
    private static String saveAction;
    private final TextField heightField;
    private final TextField widthField;
    private static String errorTitle;
    private static String errorMessage;

    /**
     * Must hold at least five entries, since the constructor reads indices 0 to 4.
     */
    private static int[] intTable;
    private static String intTableSource;
    static {
        // initIntTable reads intTableSource, which initStrings sets, so this order is required.
        initStrings();
        initIntTable();
    }
    public SettingsForm4() {
        super(title);
        // widthField is prefilled with levelCount; intTable[0] and intTable[1] are passed as the
        // TextField maximum size and constraints.
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(Settings2.levelCount), intTable[0], intTable[1]));
        // heightField is prefilled with focusIndex and uses the same size and constraints.
        this.append(this.heightField = new TextField(heightLabel, String.valueOf(Settings2.focusIndex), intTable[0], intTable[1]));
        // OK and cancel share priority intTable[3]; their command types come from intTable[2] and
        // intTable[4].
        this.addCommand(this.okCommand = new Command(okLabel, intTable[2], intTable[3]));
        this.addCommand(new Command(cancelLabel, intTable[4], intTable[3]));
        this.setCommandListener(this);
    }

    public final void show() {
        if (guard != guard) {
            guard = guard;
        }
        // show does not refresh the fields, so a reused form still holds the text from when it was
        // built or last edited.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    private static void initIntTable() {
        if (guard != guard) {
            guard = guard;
        }
        String src = intTableSource;
        // Packs every four chars into one int, high char first; chars beyond a multiple of four
        // are ignored.
        int len = src.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = ((src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            guard = guard;
        }
        if (command == this.okCommand) {
            try {
                // levelCount is assigned before the second field is parsed. A non-number or empty
                // heightField therefore keeps the new levelCount while focusIndex keeps its old
                // value.
                Settings2.levelCount = Integer.parseInt(this.widthField.getString());
                Settings2.focusIndex = Integer.parseInt(this.heightField.getString());
                // Runs only after both values are assigned, and receives the decoded saveAction
                // string.
                Settings2.rowCounts(saveAction);
            } catch (Exception e) {
                // Any failure, in parsing or in rowCounts, shows an error alert and returns,
                // skipping the switch to the main screen.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a successful OK or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            guard = guard;
        }
        // The last two bytes hold the check value and are excluded from the text length.
        int len = encoded.length - 2;

        byte[] decoded = new byte[len];
        byte[] key = new byte[0];

        // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted, all
        // modulo 256; key indices wrap at 16.
        for (int i = 0; i < len; i++) {
            int byte1 = encoded[i] & 0xff;
            int byte2 = (i * 13) & 0xff;
            int byte3 = key[(i * 7 + 3) & 0x0F] & 0xff;
            byte1 ^= byte2;
            byte1 ^= byte3;
            byte2 = key[i & 0x0F] & 0xff;
            byte1 -= byte2;
            decoded[i] = (byte) (byte1 & 0xff);
        }

        // Rolling 16-bit hash; decoded bytes 1, 2 give 1*31+2 = 33, which must equal the
        // big-endian pair 0x00 0x21 at the end of the input.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xff)) & 0xFFFF;
        }

        int storeHash = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (hash != storeHash) {
            return "";
        }

        try {
            // A UTF-8 failure yields the empty string, the same result as a check mismatch.
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        title = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});

        cancelLabel = decodeString(new byte[]{});
        // 39 bytes give 37 text bytes followed by two check bytes.
        byte[] saveActionBytes = new byte[39];
        saveActionBytes[0] = -97;
        saveActionBytes[1] = 113;
        saveActionBytes[2] = 69;
        saveActionBytes[3] = -23;
        saveActionBytes[4] = 24;
        saveActionBytes[5] = 84;
        saveActionBytes[6] = 87;
        saveActionBytes[7] = -82;
        saveActionBytes[8] = 5;
        saveActionBytes[9] = -65;
        saveActionBytes[10] = -103;
        saveActionBytes[11] = -64;
        saveActionBytes[12] = -27;
        saveActionBytes[13] = 44;
        saveActionBytes[14] = -52;
        saveActionBytes[15] = -8;
        saveActionBytes[16] = -69;
        saveActionBytes[17] = 23;
        saveActionBytes[18] = -2;
        saveActionBytes[19] = 102;
        saveActionBytes[20] = 86;
        saveActionBytes[21] = 19;
        saveActionBytes[22] = -111;
        saveActionBytes[23] = -79;
        saveActionBytes[24] = -100;
        saveActionBytes[25] = 59;
        saveActionBytes[26] = -19;
        saveActionBytes[27] = 34;
        saveActionBytes[28] = -38;
        saveActionBytes[29] = 40;
        saveActionBytes[30] = 77;
        saveActionBytes[31] = -4;
        saveActionBytes[32] = 20;
        saveActionBytes[33] = 44;
        saveActionBytes[34] = -31;
        saveActionBytes[36] = -73;
        saveActionBytes[37] = 86;
        saveActionBytes[38] = 26;
        saveAction = decodeString(saveActionBytes);
        errorTitle = decodeString(new byte[]{});
        // 49 bytes give 47 text bytes followed by two check bytes.
        byte[] errorMessageBytes = new byte[49];
        errorMessageBytes[0] = -108;
        errorMessageBytes[1] = -116;
        errorMessageBytes[2] = 64;
        errorMessageBytes[3] = -74;
        errorMessageBytes[4] = 76;
        errorMessageBytes[5] = -38;
        errorMessageBytes[6] = 95;
        errorMessageBytes[7] = -73;
        errorMessageBytes[8] = 5;
        errorMessageBytes[9] = -65;
        errorMessageBytes[10] = 45;
        errorMessageBytes[11] = -112;
        errorMessageBytes[12] = -52;
        errorMessageBytes[13] = -59;
        errorMessageBytes[14] = -114;
        errorMessageBytes[15] = -84;
        errorMessageBytes[16] = 21;
        errorMessageBytes[17] = 62;
        errorMessageBytes[18] = 55;
        errorMessageBytes[19] = 102;
        errorMessageBytes[20] = 64;
        errorMessageBytes[21] = 100;
        errorMessageBytes[22] = 103;
        errorMessageBytes[23] = -27;
        errorMessageBytes[24] = -100;
        errorMessageBytes[25] = 39;
        errorMessageBytes[26] = -24;
        errorMessageBytes[27] = -52;
        errorMessageBytes[28] = 90;
        errorMessageBytes[29] = 46;
        errorMessageBytes[30] = -58;
        errorMessageBytes[31] = 22;
        errorMessageBytes[32] = 74;
        errorMessageBytes[33] = 118;
        errorMessageBytes[34] = 85;
        errorMessageBytes[35] = 27;
        errorMessageBytes[36] = 27;
        errorMessageBytes[37] = -69;
        errorMessageBytes[38] = 77;
        errorMessageBytes[39] = -114;
        errorMessageBytes[41] = 76;
        errorMessageBytes[42] = 36;
        errorMessageBytes[43] = 75;
        errorMessageBytes[44] = -109;
        errorMessageBytes[45] = 22;
        errorMessageBytes[46] = -42;
        errorMessageBytes[47] = 115;
        errorMessageBytes[48] = 58;
        errorMessage = decodeString(errorMessageBytes);
        // Decoded last; initIntTable reads it once initStrings has returned.
        intTableSource = decodeString(new byte[]{});
    }
}
