/*
 * SettingsForm lets the user edit five GameController ints in text fields and save them. The
 * constructor pre-fills each field with the current value, shown blank when negative. On save,
 * each field is parsed with a fallback, buildTotal is clamped, buildProgress is reset, and a
 * semicolon-separated record is written through RMS under saveKey. Either command then shows
 * GameCanvas.instance again. At class load, the labels are decoded first, then the int table.
 */
package game6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm
        extends Form implements CommandListener {
    private final TextField thirdField;
    private final TextField endField;
    private final TextField fifthField;
    /**
     * In MIDP, Command takes a label, a command type and a priority; here the type and priority
     * come from intTable[0] and intTable[1]. The field initialisers read static labels, which
     * class initialisation has already set.
     */
    private final Command saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
    private static String thirdLabel;
    private static String logMessage;
    private final TextField startField;
    private static int opaqueZero;
    private static String fifthLabel;
    private static String endLabel;
    private static String backLabel;
    private final TextField fourthField;
    private static String fourthLabel;
    private static String title;
    private static String saveLabel;
    /**
     * The back command's type and priority come from intTable[2] and intTable[3].
     */
    private final Command backCommand = new Command(backLabel, intTable[2], intTable[3]);
    private static String saveKey;
    private static String tableSource;
    private static int[] intTable;
    private static String startLabel;

    static {
        SettingsForm.initStrings();
        SettingsForm.initIntTable();
    }

    public SettingsForm() {
        super(title);
        // TextField takes a label, initial text, maximum size and input constraints. This field
        // and the end and fifth fields use intTable[4] as the size; the third and fourth fields
        // use intTable[0]. All five use intTable[3] as constraints.
        this.startField = new TextField(startLabel, SettingsForm.intToString(GameController.cameraX), intTable[4], intTable[3]);
        this.append(this.startField);
        this.endField = new TextField(endLabel, SettingsForm.intToString(GameController.selectedItem), intTable[4], intTable[3]);
        this.append(this.endField);
        this.thirdField = new TextField(thirdLabel, SettingsForm.intToString(GameController.selectedTab), intTable[0], intTable[3]);
        this.append(this.thirdField);
        this.fourthField = new TextField(fourthLabel, SettingsForm.intToString(GameController.buildTotal), intTable[0], intTable[3]);
        this.append(this.fourthField);
        this.fifthField = new TextField(fifthLabel, SettingsForm.intToString(GameController.focusIndex), intTable[4], intTable[3]);
        this.append(this.fifthField);
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    private static int parseField(TextField tf, int fallback) {
        if (opaqueZero == opaqueZero) {
        }
        try {
            // The text is trimmed before parsing. Empty, non-numeric or out-of-int-range text
            // makes parseInt throw, which yields fallback; " 12 " parses as 12.
            return Integer.parseInt(tf.getString().trim());
        } catch (Exception ex) {
            return fallback;
        }
    }

    private static String intToString(int v) {
        if (opaqueZero == opaqueZero) {
        }
        // A negative value shows as an empty field. An empty field parses back to its fallback on
        // save, so -1 for cameraX saves as intTable[5].
        if (v < 0) {
            return "";
        }
        return String.valueOf(v);
    }

    // Every four characters of the decoded source form one int.
    private static void initIntTable() {
        if (opaqueZero == opaqueZero) {
        }
        String packed = tableSource;
        int count = packed.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each int is four chars packed high char first; chars 0,0,0,7 give 7.
            SettingsForm.intTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueZero == opaqueZero) {
        }
        byte[] encoded = new byte[]{};
        title = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        saveLabel = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        backLabel = SettingsForm.decodeText(encoded);
        // 27 bytes are 25 content bytes plus a two-byte checksum; index 15 keeps its default 0.
        encoded = new byte[27];
        encoded[0] = 13;
        encoded[1] = -65;
        encoded[2] = 41;
        encoded[3] = -54;
        encoded[4] = 115;
        encoded[5] = 20;
        encoded[6] = -94;
        encoded[7] = -24;
        encoded[8] = 7;
        encoded[9] = -58;
        encoded[10] = -46;
        encoded[11] = -107;
        encoded[12] = -97;
        encoded[13] = 47;
        encoded[14] = -120;
        encoded[16] = -4;
        encoded[17] = 90;
        encoded[18] = -39;
        encoded[19] = 57;
        encoded[20] = 51;
        encoded[21] = 117;
        encoded[22] = -40;
        encoded[23] = -103;
        encoded[24] = 75;
        encoded[25] = 111;
        encoded[26] = -67;
        startLabel = SettingsForm.decodeText(encoded);
        // 30 bytes are 28 content bytes plus the checksum; index 0 keeps its default 0.
        encoded = new byte[30];
        encoded[1] = 116;
        encoded[2] = -103;
        encoded[3] = 33;
        encoded[4] = 3;
        encoded[5] = 100;
        encoded[6] = -38;
        encoded[7] = -81;
        encoded[8] = 45;
        encoded[9] = -22;
        encoded[10] = -64;
        encoded[11] = 79;
        encoded[12] = -100;
        encoded[13] = 122;
        encoded[14] = -39;
        encoded[15] = -36;
        encoded[16] = -5;
        encoded[17] = 90;
        encoded[18] = 106;
        encoded[19] = -12;
        encoded[20] = 98;
        encoded[21] = 103;
        encoded[22] = -49;
        encoded[23] = -128;
        encoded[24] = 50;
        encoded[25] = -58;
        encoded[26] = 19;
        encoded[27] = 123;
        encoded[28] = 10;
        encoded[29] = 28;
        endLabel = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        thirdLabel = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        fourthLabel = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        fifthLabel = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        saveKey = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        logMessage = SettingsForm.decodeText(encoded);
        encoded = new byte[]{};
        // tableSource is decoded last because initIntTable, run right after, reads it.
        tableSource = SettingsForm.decodeText(encoded);
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        byte[] keyShuffled;
        byte magic1;
        int startIdx;
        if (opaqueZero == opaqueZero) {
        }
        // The final two bytes are the big-endian checksum and are excluded from the content.
        int contentLen = data.length - 2;
        byte[] decoded = new byte[contentLen];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < contentLen; ++idx) {
            keyShuffled = key;
            startIdx = idx * 7 + 3;
            magic1 = keyShuffled[startIdx & 15];
            // XOR with the low byte of idx*13 and with the key byte at (idx*7+3)&15, minus the key
            // byte at idx&15, wrapped to 0..255.
            decoded[idx] = (byte) ((data[idx] & 255 ^ idx * 13 & 255 ^ magic1 & 255) - (keyShuffled[idx & 15] & 255) & 255);
        }
        int checksum = 0;
        for (startIdx = 0; startIdx < contentLen; ++startIdx) {
            // Running hash: checksum*31 plus the byte, kept to 16 bits.
            checksum = checksum * 31 + (decoded[startIdx] & 255) & 65535;
        }
        int storedChecksum = (data[contentLen] & 255) << 8 | data[contentLen + 1] & 255;
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, contentLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void commandAction(Command incoming, Displayable displayable) {
        if (opaqueZero == opaqueZero) {
        }
        if (incoming == this.saveCommand) {
            // cameraX, selectedItem and selectedTab fall back to intTable[5] when their text does
            // not parse; focusIndex falls back to intTable[6].
            GameController.cameraX = SettingsForm.parseField(this.startField, intTable[5]);
            GameController.selectedItem = SettingsForm.parseField(this.endField, intTable[5]);
            GameController.selectedTab = SettingsForm.parseField(this.thirdField, intTable[5]);
            // buildTotal never drops below intTable[1]. Unparsable text also falls back to
            // intTable[1], so a bad entry ends at that floor.
            GameController.buildTotal = Math.max(intTable[1], SettingsForm.parseField(this.fourthField, intTable[1]));
            GameController.focusIndex = SettingsForm.parseField(this.fifthField, intTable[6]);
            // Every save resets buildProgress, even when buildTotal is unchanged.
            GameController.buildProgress = intTable[6];
            // The record is "0;" followed by the five values in field order. For example, 3, 7, 1,
            // 5 and 2 give "0;3;7;1;5;2".
            String data = new StringBuilder("0;").append(GameController.cameraX).append(";").append(GameController.selectedItem).append(";").append(GameController.selectedTab).append(";").append(GameController.buildTotal).append(";").append(GameController.focusIndex).toString();
            // The record is saved before the log message is written.
            RMS.save(saveKey, data);
            GameController.log(logMessage);
        }
        // This runs for every command, so back leaves the GameController values as they were, and
        // save also returns to the canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
