/*
 * Shows a form for five numeric settings taken from GameLoop's static fields. The constructor
 * fills each TextField from the current GameLoop value and shows negative values as blank.
 * commandAction handles OK by parsing each field with a fallback default, writing the values back
 * to GameLoop, saving them as one semicolon-separated record through RMS and logging. Both
 * commands then switch the display back to PlayCanvas.instance. Labels, the record key, command
 * types and defaults come from statics that the static initializer sets before any constructor
 * reads keyTable.
 */
package game15;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends lib.Form implements CommandListener {

    /**
     * The field names do not match what the fields edit: hostField holds GameLoop.pendingId,
     * portField targetX, timeoutField targetY, retryField gestureIndex and sizeField gestureCount.
     */
    private final TextField hostField;
    private final TextField portField;
    private final TextField timeoutField;
    private final TextField retryField;
    private final TextField sizeField;
    private final Command okCommand;
    private final Command cancelCommand;
    private static String title;
    private static String recordKey;
    private static String logMessage;
    private static String sizeLabel;
    private static String retryLabel;
    private static String timeoutLabel;
    private static String portLabel;
    private static String hostLabel;
    private static String cancelLabel;
    private static String okLabel;
    private static String keySource;

    private static int[] keyTable;
    private static int opaqueFlag;

    static {
        // initStrings must come first, because initKeyTable splits keySource, which initStrings
        // decodes.
        initStrings();
        initKeyTable();
    }

    public SettingsForm() {
        super(SettingsForm.title);
        // Under the MIDP Command(label, type, priority) signature, keyTable[0] and keyTable[2] are
        // the command types and keyTable[1] and keyTable[3] are the priorities.
        this.okCommand = new Command(okLabel, keyTable[0], keyTable[1]);
        this.cancelCommand = new Command(cancelLabel, keyTable[2], keyTable[3]);
        // TextField takes (label, text, maxSize, constraints). The host, port and size fields use
        // keyTable[4] as the maximum size, the timeout and retry fields use keyTable[0], and all
        // five share keyTable[3] as constraints.
        this.append(this.hostField = new TextField(hostLabel, intToString(GameLoop.pendingId), keyTable[4], keyTable[3]));
        this.append(this.portField = new TextField(portLabel, intToString(GameLoop.targetX), keyTable[4], keyTable[3]));
        this.append(this.timeoutField = new TextField(SettingsForm.timeoutLabel, intToString(GameLoop.targetY), keyTable[0], keyTable[3]));
        this.append(this.retryField = new TextField(retryLabel, intToString(GameLoop.gestureIndex), keyTable[0], keyTable[3]));
        this.append(this.sizeField = new TextField(sizeLabel, intToString(GameLoop.gestureCount), keyTable[4], keyTable[3]));
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        // Registering the form as its own listener sends both OK and Cancel to commandAction.
        this.setCommandListener(this);
    }

    /**
     * Negative values give a blank field, so a setting of -1 starts empty while 0 shows as "0".
     */
    private static String intToString(int value) {
        if (value >= 0) {
            return String.valueOf(value);
        }
        return "";
    }

    /**
     * Surrounding spaces are trimmed before parsing, so " 42 " gives 42. Blank, non-numeric or
     * out-of-range text makes parseInt throw, and the default is returned instead.
     */
    private static int parseField(TextField field, int defaultValue) {
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final void commandAction(Command command, Displayable display) {
        // Only OK updates and saves; Cancel or any other command goes straight to switching the
        // display, and the typed edits are dropped because only this branch reads the fields.
        if (command == this.okCommand) {
            GameLoop.pendingId = parseField(this.hostField, keyTable[5]);
            GameLoop.targetX = parseField(this.portField, keyTable[5]);
            GameLoop.targetY = parseField(this.timeoutField, keyTable[5]);
            // The retry value is kept at or above keyTable[1]. Entries below it are raised to it,
            // and an unparsable entry falls back to the same value.
            GameLoop.gestureIndex = Math.max(keyTable[1], parseField(this.retryField, keyTable[1]));
            GameLoop.gestureCount = parseField(this.sizeField, keyTable[6]);
            // gestureMode is reset to keyTable[6] on every confirm, whatever was entered, and it
            // is not part of the saved record.
            GameLoop.gestureMode = keyTable[6];
            // The record is a literal 0 followed by the five values in form order; pendingId 3,
            // targetX 10, targetY 20, gestureIndex 1 and gestureCount 5 give "0;3;10;20;1;5".
            String record = "0;" + GameLoop.pendingId + ";" + GameLoop.targetX + ";" + GameLoop.targetY + ";" + GameLoop.gestureIndex + ";" + GameLoop.gestureCount;
            // The save happens after the GameLoop fields are updated, so the stored record holds
            // exactly the values now in use.
            RMS.save(recordKey, record);
            GameLoop.log(logMessage);
        }
        // This sits outside the if, so Cancel also closes the form and returns to the game canvas.
        lib.Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    private static void initStrings() {
        byte[] titleBytes ;
        byte[] recordKeyBytes ;
        byte[] logMessageBytes ;
        byte[] sizeLabelBytes ;
        byte[] retryLabelBytes ;
        byte[] timeoutLabelBytes ;
        byte[] portLabelBytes ;
        byte[] hostLabelBytes ;
        byte[] cancelLabelBytes ;
        byte[] okLabelBytes ;
        byte[] keySourceBytes ;
        titleBytes = new byte[0];
        title = decodeString(titleBytes);
        recordKeyBytes = new byte[0];
        recordKey = decodeString(recordKeyBytes);
        logMessageBytes = new byte[0];
        logMessage = decodeString(logMessageBytes);
        sizeLabelBytes = new byte[0];
        sizeLabel = decodeString(sizeLabelBytes);
        retryLabelBytes = new byte[0];
        retryLabel = decodeString(retryLabelBytes);
        timeoutLabelBytes = new byte[0];
        timeoutLabel = decodeString(timeoutLabelBytes);
        // Slots not assigned below, such as index 0, keep the zero that new byte[] gives them and
        // take part in the decode and checksum like any other byte; 28 of the 30 bytes are
        // decoded.
        portLabelBytes = new byte[30];
        portLabelBytes[1] = 116;
        portLabelBytes[2] = (byte) 153;
        portLabelBytes[3] = 33;
        portLabelBytes[4] = 3;
        portLabelBytes[5] = 100;
        portLabelBytes[6] = (byte) 218;
        portLabelBytes[7] = (byte) 175;
        portLabelBytes[8] = 45;
        portLabelBytes[9] = (byte) 234;
        portLabelBytes[10] = (byte) 192;
        portLabelBytes[11] = 79;
        portLabelBytes[12] = (byte) 156;
        portLabelBytes[13] = 122;
        portLabelBytes[14] = (byte) 217;
        portLabelBytes[15] = (byte) 220;
        portLabelBytes[16] = (byte) 251;
        portLabelBytes[17] = 90;
        portLabelBytes[18] = 106;
        portLabelBytes[19] = (byte) 244;
        portLabelBytes[20] = 98;
        portLabelBytes[21] = 103;
        portLabelBytes[22] = (byte) 207;
        portLabelBytes[23] = (byte) 128;
        portLabelBytes[24] = 50;
        portLabelBytes[25] = (byte) 198;
        portLabelBytes[26] = 19;
        portLabelBytes[27] = 123;
        portLabelBytes[28] = 10;
        portLabelBytes[29] = 28;
        portLabel = decodeString(portLabelBytes);
        // Index 15 is never assigned and stays zero; the last two of the 27 bytes are the
        // checksum, which leaves 25 to decode.
        hostLabelBytes = new byte[27];
        hostLabelBytes[0] = 13;
        hostLabelBytes[1] = (byte) 191;
        hostLabelBytes[2] = 41;
        hostLabelBytes[3] = (byte) 202;
        hostLabelBytes[4] = 115;
        hostLabelBytes[5] = 20;
        hostLabelBytes[6] = (byte) 162;
        hostLabelBytes[7] = (byte) 232;
        hostLabelBytes[8] = 7;
        hostLabelBytes[9] = (byte) 198;
        hostLabelBytes[10] = (byte) 210;
        hostLabelBytes[11] = (byte) 149;
        hostLabelBytes[12] = (byte) 159;
        hostLabelBytes[13] = 47;
        hostLabelBytes[14] = (byte) 136;
        hostLabelBytes[16] = (byte) 252;
        hostLabelBytes[17] = 90;
        hostLabelBytes[18] = (byte) 217;
        hostLabelBytes[19] = 57;
        hostLabelBytes[20] = 51;
        hostLabelBytes[21] = 117;
        hostLabelBytes[22] = (byte) 216;
        hostLabelBytes[23] = (byte) 153;
        hostLabelBytes[24] = 75;
        hostLabelBytes[25] = 111;
        hostLabelBytes[26] = (byte) 189;
        hostLabel = decodeString(hostLabelBytes);
        cancelLabelBytes = new byte[0];
        cancelLabel = decodeString(cancelLabelBytes);
        okLabelBytes = new byte[0];
        okLabel = decodeString(okLabelBytes);
        keySourceBytes = new byte[0];
        keySource = decodeString(keySourceBytes);
    }

    // Packs every four characters of keySource into one int.
    private static void initKeyTable() {
        if (false == true) {
            return;
        }
        // Integer division ignores up to three trailing characters, so a 7-character keySource
        // yields one int.
        int count = keySource.length() / 4;
        keyTable = new int[count];
        for (int k = 0; k < count; ++k) {
            // Characters with codes 0, 0, 1, 2 pack to (1 << 8) | 2 = 258, with each character
            // shifted into its own byte lane.
            keyTable[k] = (keySource.charAt(k * 4) << 24) | (keySource.charAt(k * 4 + 1) << 16) | (keySource.charAt(k * 4 + 2) << 8) | keySource.charAt(k * 4 + 3);
        }
    }

    // Decodes the bytes before the last two; the last two hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (false == true) {
            return "";
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; ++k) {
            // Each step mixes in the position through k * 13 and two key bytes chosen by (k * 7 +
            // 3) & 0x0F and k & 0x0F, and the final & 0xFF keeps the subtraction within 0 to 255.
            decoded[k] = (byte)((((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            // Masking with 0xFFFF after every step keeps the hash at 16 bits, matching the two
            // checksum bytes it is compared with.
            hash = (hash * 31 + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
