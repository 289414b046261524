/*
 * Form that edits five GameLoop settings. The constructor fills one text field each from
 * pendingCode, slotJ, slotK, goal and pendingCount. The Save command parses them back, resets
 * progress, stores them through RMS as one semicolon-separated record, and logs. Either command
 * then returns the display to GameCanvas.instance. Labels, the storage key, and the int table
 * behind command types, field sizes, constraints and fallbacks all come from the static
 * initializer, which runs at class load and so before any field or constructor code.
 */
package game10;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {

    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    private final TextField fourthField;
    private final TextField fifthField;
    /**
     * Command types and priorities come from table entries 0 and 1 for Save, and from entries 2
     * and 3 for Back.
     */
    private final Command saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
    private final Command backCommand = new Command(backLabel, numericTable[2], numericTable[3]);

    public SettingsForm() {
        super(title);
        // Each TextField takes a label, initial text, maximum size and constraints. The third and
        // fourth fields use entry 0 as their size, the others use entry 4, and all use entry 3 as
        // constraints.
        this.append(this.firstField = new TextField(firstLabel, toText(GameLoop.pendingCode), numericTable[4], numericTable[3]));
        this.append(this.secondField = new TextField(secondLabel, toText(GameLoop.slotJ), numericTable[4], numericTable[3]));
        this.append(this.thirdField = new TextField(thirdLabel, toText(GameLoop.slotK), numericTable[0], numericTable[3]));
        this.append(this.fourthField = new TextField(fourthLabel, toText(GameLoop.goal), numericTable[0], numericTable[3]));
        this.append(this.fifthField = new TextField(fifthLabel, toText(GameLoop.pendingCount), numericTable[4], numericTable[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        // Only Save writes anything; any other command falls through to the display switch.
        if (cmd == this.saveCommand) {
            // Unparsable text falls back to entry 5 for the first three fields and to entry 6 for
            // the fifth.
            GameLoop.pendingCode = parseIntField(this.firstField, numericTable[5]);
            GameLoop.slotJ = parseIntField(this.secondField, numericTable[5]);
            GameLoop.slotK = parseIntField(this.thirdField, numericTable[5]);
            // Entry 1 is both the goal's fallback and its lower bound, so a parsed goal below it
            // is raised to it.
            GameLoop.goal = Math.max(numericTable[1], parseIntField(this.fourthField, numericTable[1]));
            GameLoop.pendingCount = parseIntField(this.fifthField, numericTable[6]);
            GameLoop.progress = numericTable[6];

            // The record is built after the statics are updated, so it holds the saved values;
            // with 12, 4, 7, 100 and 2 it reads "0;12;4;7;100;2".
            String record = new StringBuilder("0;").append(GameLoop.pendingCode).append(";").append(GameLoop.slotJ).append(";").append(GameLoop.slotK).append(";").append(GameLoop.goal).append(";").append(GameLoop.pendingCount).toString();
            RMS.write(storageKey, record);
            GameLoop.log(logText);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Leading and trailing spaces are trimmed before parsing, and any exception, including the one
     * for empty text, returns the fallback. " 42 " gives 42; "abc" gives the fallback.
     */
    private static int parseIntField(TextField field, int fallback) {
        if (opaqueSeed != opaqueSeed) {
            return -1;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * A negative value shows as an empty field, which parses back to that field's fallback on
     * save; -1 gives "" and 0 gives "0".
     */
    private static String toText(int value) {
        if (opaqueSeed != opaqueSeed) {
            return null;
        }
        return value >= 0 ? String.valueOf(value) : "";
    }

    private static int opaqueSeed;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            return null;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Key bytes are picked by (i*7+3)&15 and by i&15, so only the first 16 key entries are
            // ever read.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 0x0d & 0xff ^ key[i * 7 + 3 & 0x0f] & 0xff)
                    - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is cut to 16 bits at every step, matching the two trailing bytes it is
            // compared with below.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String storageKey;
    private static String logText;
    private static String title;
    private static String saveLabel;
    private static String backLabel;

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        title = decryptString(new byte[]{});
        saveLabel = decryptString(new byte[]{});
        backLabel = decryptString(new byte[]{});
        firstLabel = decryptString(new byte[]{(byte)0x0D, (byte)0xBF, (byte)0x29, (byte)0xCA, (byte)0x73, (byte)0x14, (byte)0xA2, (byte)0xE8, (byte)0x07, (byte)0xC6, (byte)0xD2, (byte)0x95, (byte)0x9F, (byte)0x2F, (byte)0x88, (byte)0x00, (byte)0xFC, (byte)0x5A, (byte)0xD9, (byte)0x39, (byte)0x33, (byte)0x75, (byte)0xD8, (byte)0x99, (byte)0x4B, (byte)0x6F, (byte)0xBD});
        secondLabel = decryptString(new byte[]{(byte)0x00, (byte)0x74, (byte)0x99, (byte)0x21, (byte)0x03, (byte)0x64, (byte)0xDA, (byte)0xAF, (byte)0x2D, (byte)0xEA, (byte)0xC0, (byte)0x4F, (byte)0x9C, (byte)0x7A, (byte)0xD9, (byte)0xDC, (byte)0xFB, (byte)0x5A, (byte)0x6A, (byte)0xF4, (byte)0x62, (byte)0x67, (byte)0xCF, (byte)0x80, (byte)0x32, (byte)0xC6, (byte)0x13, (byte)0x7B, (byte)0x0A, (byte)0x1C});
        thirdLabel = decryptString(new byte[]{});
        fourthLabel = decryptString(new byte[]{});
        fifthLabel = decryptString(new byte[]{});
        storageKey = decryptString(new byte[]{});
        logText = decryptString(new byte[]{});
        // numericTableSource is set last, and the static block calls initNumericTable only after
        // this method, so the table is built from it.
        numericTableSource = decryptString(new byte[]{});
    }

    private static int[] numericTable;
    private static String numericTableSource;

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        String source = numericTableSource;
        // Each int packs four characters, the first in the highest byte; a source of 9 characters
        // gives two ints and ignores the last character.
        numericTable = new int[source.length() / 4];
        for (int i = 0; i < numericTable.length; i++) {
            numericTable[i] = (source.charAt(i * 4) << 24)
                | (source.charAt(i * 4 + 1) << 16)
                | (source.charAt(i * 4 + 2) << 8)
                | source.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initNumericTable();
    }
}
