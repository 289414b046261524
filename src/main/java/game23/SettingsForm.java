/*
 * Presents five numeric settings as editable text fields prefilled from GameLoop's static values;
 * on save it writes them back, persists them and returns to the game screen. The constructor
 * builds the fields and two commands and registers the form as their listener, so commandAction
 * handles both. Saving parses each field with a fallback default, enforces a floor on one value,
 * resets an end index, joins the values into a semicolon-separated record beginning with "0;", and
 * stores it under a decoded key before logging an event. Labels, the record key and a table of
 * command and field constants are decoded once at class setup.
 */
package game23;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
    /**
     * The five fields, in the order they are saved and written into the record.
     */
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    private final TextField fourthField;
    private final TextField fifthField;
    private final Command saveCommand;
    private final Command backCommand;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String recordKey;
    private static String changedEvent;
    private static String encodedTable;
    /**
     * Ints packed four chars at a time from encodedTable; they supply the command types and
     * priorities, field sizes and constraints, and the parse defaults.
     */
    private static int[] numericTable;
    private static int opaqueInt;

    public SettingsForm() {
        // The title is already decoded here because the static initializer runs before any
        // instance is built.
        super(title);
        this.saveCommand = new Command(saveLabel, numericTable[0],
                numericTable[1]);
        this.backCommand = new Command(backLabel, numericTable[2],
                numericTable[3]);
        // Each field is prefilled from its GameLoop value, and a negative value shows as blank.
        // Fields one, two and five take their max size from entry 4, fields three and four from
        // entry 0, and all use entry 3 as constraints.
        this.append(this.firstField = new TextField(firstLabel,
                formatInt(GameLoop.bonusLevel), numericTable[4], numericTable[3]));
        this.append(this.secondField = new TextField(secondLabel,
                formatInt(GameLoop.armorLevel), numericTable[4], numericTable[3]));
        this.append(this.thirdField = new TextField(thirdLabel,
                formatInt(GameLoop.epochKey), numericTable[0], numericTable[3]));
        this.append(this.fourthField = new TextField(fourthLabel,
                formatInt(GameLoop.eventLimit), numericTable[0], numericTable[3]));
        this.append(this.fifthField = new TextField(fifthLabel,
                formatInt(GameLoop.pendingCount), numericTable[4], numericTable[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        // The form listens to its own commands, so save and back both arrive at commandAction.
        this.setCommandListener(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable displayable) {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        // Only save changes state; back, or any other command, falls through to the screen switch.
        if (cmd == this.saveCommand) {
            // A blank or non-numeric field falls back to entry 5 here (entry 1 or 6 for the later
            // fields) instead of throwing.
            GameLoop.bonusLevel = parseField(this.firstField, numericTable[5]);
            GameLoop.armorLevel = parseField(this.secondField, numericTable[5]);
            GameLoop.epochKey = parseField(this.thirdField, numericTable[5]);
            // The event limit is both defaulted to and clamped up to entry 1; if entry 1 is 5,
            // typing 2 saves 5 and typing 9 saves 9.
            GameLoop.eventLimit = Math.max(numericTable[1],
                    parseField(this.fourthField, numericTable[1]));
            GameLoop.pendingCount = parseField(this.fifthField, numericTable[6]);
            // endIndex is reset on every save, whatever was typed.
            GameLoop.endIndex = numericTable[6];
            // Values are read back from GameLoop, so the clamped limit is what gets stored; 3, 1,
            // 7, 5, 2 become "0;3;1;7;5;2".
            String record = new StringBuilder("0;")
                    .append(GameLoop.bonusLevel).append(";")
                    .append(GameLoop.armorLevel).append(";")
                    .append(GameLoop.epochKey).append(";")
                    .append(GameLoop.eventLimit).append(";")
                    .append(GameLoop.pendingCount).toString();
            // The record is persisted before the change event is logged.
            RMS.write(recordKey, record);
            GameLoop.log(changedEvent);
        }
        // Runs for both commands and returns to the play canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    /**
     * Surrounding spaces are trimmed, so " 42 " reads as 42; any exception, such as from empty or
     * non-numeric text, returns the default.
     */
    private static int parseField(TextField field, int defaultValue) {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Values of 0 and above print as digits, and negatives become an empty string, giving a blank
     * field.
     */
    private static String formatInt(int value) {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        return value >= 0 ? String.valueOf(value) : "";
    }

    private static void initStrings() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }

        // Each text decodes on its own; a checksum mismatch leaves only that field empty.
        title = decryptString(new byte[]{});
        saveLabel = decryptString(new byte[]{});
        backLabel = decryptString(new byte[]{});
        firstLabel = decryptString(new byte[]{(byte) 13, (byte) 191, (byte) 41, (byte) 202, 115, 20, (byte) 162, (byte) 232, 7, (byte) 198, (byte) 210, (byte) 149, (byte) 159, 47, (byte) 136, 0, (byte) 252, 90, (byte) 217, 57, 51, 117, (byte) 216, (byte) 153, 75, 111, (byte) 189});
        secondLabel = decryptString(new byte[]{0, 116, (byte) 153, 33, 3, 100, (byte) 218, (byte) 175, 45, (byte) 234, (byte) 192, 79, (byte) 156, 122, (byte) 217, (byte) 220, (byte) 251, 90, 106, (byte) 244, 98, 103, (byte) 207, (byte) 128, 50, (byte) 198, 19, 123, 10, 28});
        thirdLabel = decryptString(new byte[]{});
        fourthLabel = decryptString(new byte[]{});
        fifthLabel = decryptString(new byte[]{});
        recordKey = decryptString(new byte[]{});
        changedEvent = decryptString(new byte[]{});
        encodedTable = decryptString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericTable() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        String s = encodedTable;
        // Leftover chars beyond a multiple of four are dropped; a 6-char string gives one int.
        numericTable = new int[s.length() / 4];
        int i = 0;
        while (i < numericTable.length) {
            // Chars with codes 0, 0, 1, 44 pack to 256 + 44 = 300.
            numericTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            i++;
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] encrypted) {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        // The last two bytes hold the checksum, high byte first, and are not part of the text.
        byte[] out = new byte[encrypted.length - 2];
        byte[] k = {};
        int i = 0;
        while (i < out.length) {
            // Removes the per-position XOR mask (i*13 & 0xFF, e.g. 39 at i=3) along with a key
            // byte, and then subtracts a second key byte chosen by i & 0x0F.
            out[i] = (byte) ((encrypted[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 0x0F] & 0xFF));
            out[i] = (byte) ((out[i] - k[i & 0x0F] & 0xFF));
            i++;
        }
        i = 0;
        int checksum = 0;
        for (; i < out.length; i++) {
            // Hash with a 31 multiplier kept to 16 bits; bytes 65, 66 give 65*31+66 = 2081.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != ((encrypted[out.length] & 0xFF) << 8 | encrypted[out.length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings go first: initNumericTable reads encodedTable, and the constructor needs both.
        initStrings();
        initNumericTable();
    }
}
