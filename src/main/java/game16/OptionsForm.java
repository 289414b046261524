/*
 * Options screen with five numeric text fields, prefilled from static GameLoop fields. Choosing OK
 * parses each field back into GameLoop, with fallbacks for bad input. It then stores all five
 * values as one semicolon-separated record through RMS.save and logs the save. Every command, OK
 * or not, then returns the display to MainCanvas2.instance. Labels and numeric constants are
 * decoded in the static initializer before any instance is built.
 */
package game16;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
    /**
     * Command labels, types and priorities all come from the static tables, which are filled
     * before any instance field is initialized.
     */
    private final Command okCommand = new Command(okLabel, flagTable[0], flagTable[1]);
    private final Command cancelCommand = new Command(cancelLabel, flagTable[2], flagTable[3]);
    private final TextField speedField;
    private final TextField jumpField;
    private final TextField lifeField;
    private final TextField livesField;
    private final TextField scoreField;

    /**
     * Each field shows its GameLoop value, or stays empty when that value is negative.
     * flagTable[0] and flagTable[4] are passed as field sizes, and flagTable[3] as the input
     * constraint.
     */
    public OptionsForm() {
        super(title);
        this.append(this.speedField = new TextField(speedLabel, intToString(GameLoop.bonusId), flagTable[4],
                flagTable[3]));
        this.append(this.jumpField = new TextField(jumpLabel, intToString(GameLoop.cursorY), flagTable[4], flagTable[3]));
        this.append(this.lifeField = new TextField(lifeLabel, intToString(GameLoop.cursorX), flagTable[0], flagTable[3]));
        this.append(this.livesField = new TextField(livesLabel, intToString(GameLoop.difficulty), flagTable[0],
                flagTable[3]));
        this.append(this.scoreField = new TextField(scoreLabel, intToString(GameLoop.pendingCount), flagTable[4],
                flagTable[3]));
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only OK writes values back. Cancel skips straight to restoring the canvas, so GameLoop
        // keeps its old values.
        if (command == this.okCommand) {
            GameLoop.bonusId = parseIntOr(this.speedField, flagTable[5]);
            GameLoop.cursorY = parseIntOr(this.jumpField, flagTable[5]);
            GameLoop.cursorX = parseIntOr(this.lifeField, flagTable[5]);
            // The value is clamped from below to flagTable[1], which is also its fallback, so an
            // empty or invalid entry yields exactly flagTable[1].
            GameLoop.difficulty = Math.max(flagTable[1], parseIntOr(this.livesField, flagTable[1]));
            GameLoop.pendingCount = parseIntOr(this.scoreField, flagTable[6]);
            // gridSize is reset to flagTable[6] on every OK, whatever the user typed.
            GameLoop.gridSize = flagTable[6];
            // The record is "0" followed by the five values in field order. For example, values 3,
            // 5, 2, 1 and 0 give "0;3;5;2;1;0".
            String s = "0;" + GameLoop.bonusId + ";" + GameLoop.cursorY
                    + ";" + GameLoop.cursorX + ";" + GameLoop.difficulty + ";" + GameLoop.pendingCount;
            RMS.save(recordKey, s);
            GameLoop.log(savedLog);
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
    }

    /**
     * The text is trimmed before parsing. Any exception, such as empty text, non-digits or a
     * number outside int range, returns the fallback i.
     */
    private static int parseIntOr(TextField field, int i) {
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return i;
        }
    }

    /**
     * Negative values map to an empty field: -1 gives "" and 7 gives "7". An empty field then
     * parses back to the fallback on OK.
     */
    private static String intToString(int i) {
        return i >= 0 ? String.valueOf(i) : "";
    }

    private static String title;
    private static String okLabel;
    private static String cancelLabel;
    private static String speedLabel;
    private static String jumpLabel;
    private static String lifeLabel;
    private static String livesLabel;
    private static String scoreLabel;
    private static String recordKey;
    private static String savedLog;

    static {
        // initStrings must run first, because loadFlagTable reads flagTableSource.
        initStrings();
        loadFlagTable();
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        byte[] bs = new byte[27];
        bs[0] = 13;
        bs[1] = -65;
        bs[2] = 41;
        bs[3] = -54;
        bs[4] = 115;
        bs[5] = 20;
        bs[6] = -94;
        bs[7] = -24;
        bs[8] = 7;
        bs[9] = -58;
        bs[10] = -46;
        bs[11] = -107;
        bs[12] = -97;
        bs[13] = 47;
        bs[14] = -120;
        bs[16] = -4;
        bs[17] = 90;
        bs[18] = -39;
        bs[19] = 57;
        bs[20] = 51;
        bs[21] = 117;
        bs[22] = -40;
        bs[23] = -103;
        bs[24] = 75;
        bs[25] = 111;
        bs[26] = -67;
        speedLabel = decodeString(bs);
        byte[] bs1 = new byte[30];
        bs1[1] = 116;
        bs1[2] = -103;
        bs1[3] = 33;
        bs1[4] = 3;
        bs1[5] = 100;
        bs1[6] = -38;
        bs1[7] = -81;
        bs1[8] = 45;
        bs1[9] = -22;
        bs1[10] = -64;
        bs1[11] = 79;
        bs1[12] = -100;
        bs1[13] = 122;
        bs1[14] = -39;
        bs1[15] = -36;
        bs1[16] = -5;
        bs1[17] = 90;
        bs1[18] = 106;
        bs1[19] = -12;
        bs1[20] = 98;
        bs1[21] = 103;
        bs1[22] = -49;
        bs1[23] = -128;
        bs1[24] = 50;
        bs1[25] = -58;
        bs1[26] = 19;
        bs1[27] = 123;
        bs1[28] = 10;
        bs1[29] = 28;
        jumpLabel = decodeString(bs1);
        lifeLabel = decodeString(new byte[]{});
        livesLabel = decodeString(new byte[]{});
        scoreLabel = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        savedLog = decodeString(new byte[]{});
        // flagTableSource is decoded last, and the table is built from it after initStrings
        // returns.
        flagTableSource = decodeString(new byte[]{});
    }

    // Packs every four characters of the source string into one int.
    private static void loadFlagTable() {
        String s = flagTableSource;
        // Only whole groups of four characters become entries; a 9-character source yields 2 ints.
        int i = s.length() / 4;
        flagTable = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            flagTable[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bs) {
        int i = bs.length - 2;
        byte[] bs1 = new byte[i];
        byte[] bs2 = {};
        for (int i1 = 0; i1 < i; i1++) {
            bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff) - (bs2[i1 & 0xf] & 0xff)
                    & 0xff);
        }
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            // A 16-bit rolling hash h = h*31 + b runs over the decoded bytes. It must equal the
            // big-endian value of the last two input bytes, or the result is "".
            i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(bs1, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] flagTable;
    private static String flagTableSource;
}
