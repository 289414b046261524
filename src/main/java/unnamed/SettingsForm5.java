/*
 * Shows a settings form with one choice and a row of numeric text fields, filled from the shared
 * state in CommandProcessor. On save, the choice is written back to CommandProcessor.boardDirty
 * and each field is parsed into CommandProcessor.cacheFlags. The result is then stored as one
 * record through RMS and a message is logged. Both commands return the display to GameCanvas.
 * Every label, size, index and default comes from static data that the class initializer decodes
 * before any instance is built.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm5 extends Form implements CommandListener {

    private final Command saveCommand;
    private final Command cancelCommand;
    private final ChoiceGroup flagChoice;
    /**
     * Entry i shows and edits CommandProcessor.cacheFlags[i], so this array and cacheFlags are
     * indexed in parallel up to deob[0].
     */
    private final TextField[] textFields;
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String choiceItemLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String storageKey;
    private static String savedMessage;
    private static String numberData;
    /**
     * Integer table unpacked from numberData; all command types, priorities, array sizes, indexes
     * and defaults in this class are read from it by position.
     */
    private static int[] deob;
    
    static {
        // Order matters: initNumbers parses numberData, which initStrings sets.
        initStrings();
        initNumbers();
    }

    public SettingsForm5() {
        super(title);

        saveCommand = new Command(saveLabel, deob[1], deob[2]);
        cancelCommand = new Command(cancelLabel, deob[3], deob[4]);

        // The array length is deob[2], but only slot deob[5] gets a label here.
        String[] items = new String[deob[2]];
        items[deob[5]] = choiceItemLabel;

        flagChoice = new ChoiceGroup("", deob[4], items, null);
        // The choice is preselected only when boardDirty is already true; otherwise it keeps the
        // ChoiceGroup default.
        if (CommandProcessor.boardDirty) {
            flagChoice.setSelectedIndex(deob[5], deob[2] != 0);
        }
        append(flagChoice);

        textFields = new TextField[deob[0]];
        for (int i = deob[5]; i < deob[0]; i++) {
            // deob[6] is used when cacheFlags is null or too short to hold index i, so a shorter
            // array left by earlier code still works.
            int defaultVal = (CommandProcessor.cacheFlags != null && i < CommandProcessor.cacheFlags.length)
                    ? CommandProcessor.cacheFlags[i] : deob[6];
            // The label is prefix, then the number i plus deob[2], then suffix, so field numbering
            // is offset from the array index.
            String label = new StringBuilder(fieldLabelPrefix).append(i + deob[2]).append(fieldLabelSuffix).toString();
            textFields[i] = new TextField(label, String.valueOf(defaultVal), deob[7], deob[4]);
            append(textFields[i]);
        }

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    // Each group of four chars packs one big-endian int.
    private static void initNumbers() {
        // Four chars make one int, and leftover chars are ignored: a 10-char string gives two
        // ints. Chars are not masked, so only values up to 0xFF pack without overlapping. For
        // example, chars 0, 0, 1, 2 give 0x00000102, which is 258.
        String data = numberData;
        int count = data.length() / 4;
        deob = new int[count];
        for (int i = 0; i < count; i++) {
            deob[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == saveCommand) {
            CommandProcessor.boardDirty = flagChoice.isSelected(deob[5]);
            // The array is replaced only when it is missing or shorter than deob[0]. A longer
            // array is kept, and its extra entries are left as they were.
            if (CommandProcessor.cacheFlags == null || CommandProcessor.cacheFlags.length < deob[0]) {
                CommandProcessor.cacheFlags = new int[deob[0]];
            }
            // Record format is "1" or "0" followed by ";value" per field. A checked choice with
            // fields 5 and 7 gives "1;5;7".
            StringBuffer sb = new StringBuffer(CommandProcessor.boardDirty ? "1" : "0");
            for (int i = deob[5]; i < deob[0]; i++) {
                try {
                    // Empty or non-numeric input falls back to deob[6], the same default the
                    // constructor shows.
                    CommandProcessor.cacheFlags[i] = Integer.parseInt(textFields[i].getString().trim());
                } catch (Exception e) {
                    CommandProcessor.cacheFlags[i] = deob[6];
                }
                sb.append(";").append(CommandProcessor.cacheFlags[i]);
            }
            RMS.writeRecord(storageKey, sb.toString());
            CommandProcessor.log(savedMessage);
        }
        // Cancel reaches here without writing anything, so its edits are discarded.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Each payload byte is XORed with (i*13 & 0xFF) and a key byte, then has another key byte
     * subtracted mod 256. The last two bytes hold a big-endian 16-bit checksum of the result, and
     * a mismatch or a decoding error returns "".
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            out[i] = (byte) ((v - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash times 31, kept to 16 bits; decoded bytes 1 then 2 give 1, then 1*31+2 =
            // 33.
            checksum = (checksum * 0x1f + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Array slots that are not assigned stay 0 and still count toward the payload and checksum.
     */
    private static void initStrings() {
        byte[] b0 = new byte[21];
        b0[1] = (byte) 186;
        b0[2] = (byte) 94;
        b0[3] = (byte) 80;
        b0[4] = (byte) 15;
        b0[5] = (byte) 21;
        b0[6] = (byte) 192;
        b0[7] = (byte) 145;
        b0[8] = (byte) 139;
        b0[9] = (byte) 172;
        b0[10] = (byte) 179;
        b0[11] = (byte) 106;
        b0[12] = (byte) 72;
        b0[13] = (byte) 219;
        b0[14] = (byte) 252;
        b0[15] = (byte) 152;
        b0[16] = (byte) 87;
        b0[17] = (byte) 170;
        b0[18] = (byte) 252;
        b0[19] = (byte) 192;
        b0[20] = (byte) 105;
        title = decodeString(b0);

        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});

        byte[] b1 = new byte[22];
        b1[1] = (byte) 186;
        b1[2] = (byte) 95;
        b1[3] = (byte) 60;
        b1[4] = (byte) 219;
        b1[5] = (byte) 65;
        b1[6] = (byte) 45;
        b1[7] = (byte) 199;
        b1[8] = (byte) 93;
        b1[9] = (byte) 82;
        b1[10] = (byte) 97;
        b1[11] = (byte) 77;
        b1[12] = (byte) 100;
        b1[13] = (byte) 143;
        b1[14] = (byte) 243;
        b1[15] = (byte) 168;
        b1[16] = (byte) 163;
        b1[17] = (byte) 37;
        b1[18] = (byte) 220;
        b1[19] = (byte) 91;
        b1[20] = (byte) 39;
        choiceItemLabel = decodeString(b1);

        byte[] b2 = new byte[11];
        b2[0] = (byte) 9;
        b2[1] = (byte) 217;
        b2[2] = (byte) 245;
        b2[3] = (byte) 120;
        b2[4] = (byte) 218;
        b2[5] = (byte) 174;
        b2[7] = (byte) 239;
        b2[8] = (byte) 56;
        b2[9] = (byte) 100;
        b2[10] = (byte) 94;
        fieldLabelPrefix = decodeString(b2);

        fieldLabelSuffix = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }
}
