/*
 * Shows a form of five numeric settings taken from GameLoop static fields and writes them back on
 * save. The constructor fills each text field from the current value and registers the form as its
 * own command listener. commandAction parses the fields, falling back to table defaults, stores
 * the values in GameLoop and saves them as one semicolon-separated record through RMS. It then
 * returns to the main screen for either command. Labels and the integer table come from the static
 * initializer, which runs before any constructor call.
 */
package game12;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
    private final TextField firstField;

    /**
     * Field names do not follow display order: thirdField holds countJ and secondField holds
     * edgeSpacing.
     */
    private final TextField secondField;

    private final TextField thirdField;

    private final TextField fourthField;

    private final TextField fifthField;

    private final Command saveCommand;

    private final Command backCommand;

    private static String title;

    private static String label0;

    private static String label1;

    private static String label2;

    private static String label3;

    private static String label4;

    private static String label4b;

    private static String label5;

    private static String savedMsg;

    private static String storeKey;

    private static String encodedTable3;

    private static int[] intTable3;

    private static int opaqueSeed4;

    static {
        // initIntTable3 reads encodedTable3, so the strings must be decoded first; the
        // constructor's title and labels also come from here.
        initStrings3();
        initIntTable3();
    }

    public SettingsForm() {
        super(title);
        // MIDP Command takes a label, a command type and a priority, and both commands take these
        // from the table.
        this.saveCommand = new Command(label1, intTable3[0], intTable3[1]);
        this.backCommand = new Command(label3, intTable3[2], intTable3[3]);
        // Each TextField takes a label, its starting text, a maximum size from entry 4 or 0 and
        // constraints from entry 3; a negative current value shows as an empty field.
        append(this.firstField = new TextField(label0, toText(GameLoop.bonusId), intTable3[4], intTable3[3]));
        append(this.thirdField = new TextField(label2, toText(GameLoop.countJ), intTable3[4], intTable3[3]));
        append(this.secondField = new TextField(label4, toText(GameLoop.edgeSpacing), intTable3[0], intTable3[3]));
        append(this.fourthField = new TextField(label4b, toText(GameLoop.countL), intTable3[0], intTable3[3]));
        append(this.fifthField = new TextField(label5, toText(GameLoop.countM), intTable3[4], intTable3[3]));
        addCommand(this.saveCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    /**
     * Trims and parses the field text; any failure returns defaultValue, so " 12 " gives 12 while
     * "abc" or blank text gives the default.
     */
    private static int parseIntField(TextField field, int defaultValue) {
        int markA = opaqueSeed4;
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Maps negatives to an empty string so unset values leave the field blank: -1 gives "" and 0
     * gives "0".
     */
    private static String toText(int value) {
        int markA = opaqueSeed4;
        return (value >= 0) ? String.valueOf(value) : "";
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable3() {
        int markA = opaqueSeed4;
        String table = encodedTable3;
        // Characters past the last multiple of four are ignored.
        int count = table.length() / 4;
        intTable3 = new int[count];
        for (int i = 0; i < count; i++)
            intTable3[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
    }

    /**
     * Decodes the title, labels, store key, saved message and encodedTable3; this must finish
     * before initIntTable3 runs.
     */
    private static void initStrings3() {
        int markA = opaqueSeed4;
        title = decodeString3(new byte[] {});
        label1 = decodeString3(new byte[] {});
        label3 = decodeString3(new byte[] {});
        byte[] encoded = new byte[27];
        encoded[0] = 13; encoded[1] = -65; encoded[2] = 41; encoded[3] = -54; encoded[4] = 115;
        encoded[5] = 20; encoded[6] = -94; encoded[7] = -24; encoded[8] = 7; encoded[9] = -58;
        encoded[10] = -46; encoded[11] = -107; encoded[12] = -97; encoded[13] = 47; encoded[14] = -120;
        encoded[16] = -4; encoded[17] = 90; encoded[18] = -39; encoded[19] = 57; encoded[20] = 51;
        encoded[21] = 117; encoded[22] = -40; encoded[23] = -103; encoded[24] = 75; encoded[25] = 111;
        encoded[26] = -67;
        label0 = decodeString3(encoded);
        byte[] encoded2 = new byte[30];
        encoded2[1] = 116; encoded2[2] = -103; encoded2[3] = 33; encoded2[4] = 3; encoded2[5] = 100;
        encoded2[6] = -38; encoded2[7] = -81; encoded2[8] = 45; encoded2[9] = -22; encoded2[10] = -64;
        encoded2[11] = 79; encoded2[12] = -100; encoded2[13] = 122; encoded2[14] = -39; encoded2[15] = -36;
        encoded2[16] = -5; encoded2[17] = 90; encoded2[18] = 106; encoded2[19] = -12; encoded2[20] = 98;
        encoded2[21] = 103; encoded2[22] = -49; encoded2[23] = -128; encoded2[24] = 50; encoded2[25] = -58;
        encoded2[26] = 19; encoded2[27] = 123; encoded2[28] = 10; encoded2[29] = 28;
        label2 = decodeString3(encoded2);
        label4 = decodeString3(new byte[] {});
        label4b = decodeString3(new byte[] {});
        label5 = decodeString3(new byte[] {});
        storeKey = decodeString3(new byte[] {});
        savedMsg = decodeString3(new byte[] {});
        encodedTable3 = decodeString3(new byte[] {});
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString3(byte[] data) {
        int markA = opaqueSeed4;
        // The final two bytes hold the expected checksum, leaving data.length - 2 payload bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int pos;
        for (pos = 0; pos < len; pos++)
            out[pos] = (byte) ((data[pos] & 0xFF ^ pos * 13 & 0xFF ^ key[pos * 7 + 3 & 0xF] & 0xFF) - (key[pos & 0xF] & 0xFF) & 0xFF);
        // The sum stays within 16 bits: each step multiplies by 31, adds the next byte and masks
        // with 0xFFFF.
        int checksum = 0;
        for (pos = 0; pos < len; pos++)
            checksum = checksum * 31 + (out[pos] & 0xFF) & 0xFFFF;
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
            return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only saveCommand updates and stores settings; any other command, backCommand included, just
     * returns to the main screen.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        int markA = opaqueSeed4;
        if (command == this.saveCommand) {
            // Blank or unparsable text in the first three fields falls back to table entry 5.
            GameLoop.bonusId = parseIntField(this.firstField, intTable3[5]);
            GameLoop.countJ = parseIntField(this.thirdField, intTable3[5]);
            GameLoop.edgeSpacing = parseIntField(this.secondField, intTable3[5]);
            // countL is clamped to at least table entry 1, which is also its fallback.
            GameLoop.countL = Math.max(intTable3[1], parseIntField(this.fourthField, intTable3[1]));
            GameLoop.countM = parseIntField(this.fifthField, intTable3[6]);
            // countN has no field on the form; every save resets it to entry 6, the same value
            // countM falls back to.
            GameLoop.countN = intTable3[6];
            // The record is a fixed "0;" followed by the five values in order; bonusId 3, countJ
            // 5, edgeSpacing 2, countL 4 and countM 1 give "0;3;5;2;4;1".
            String record = new StringBuilder("0;").append(GameLoop.bonusId).append(";").append(GameLoop.countJ).append(";").append(GameLoop.edgeSpacing).append(";").append(GameLoop.countL).append(";").append(GameLoop.countM).toString();
            RMS.write(storeKey, record);
            GameLoop.log(savedMsg);
        }
        // Runs for both commands, after any save has finished.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
