/*
 * Shows a settings form that loads values from the GameSettings fields into two single-item choice
 * groups and seven text fields, and on save writes the edited values back, persists them with
 * GameSettings.save() and logs savedMessage. Either command then returns the display to
 * Screens.mainScreen. Every label, and every integer used for commands, field sizes, constraints
 * and indices, comes from static tables. The static initializer fills them: initStrings runs
 * decodeText on byte arrays, then initIntConstants unpacks numberTable into numericConstants,
 * which the commands and constructor read.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class AdvancedSettingsForm extends Form implements CommandListener {

    /**
     * Display strings, assigned once by initStrings during class initialization and read by the
     * commands and the constructor.
     */
    private static String formTitle;
    private static String saveLabel;
    private static String cancelLabel;
    private static String modeItem;
    private static String flagItem;
    private static String nameLabel;
    private static String urlLabel;
    private static String rateLabel;
    private static String limitLabel;
    private static String sizeLabel;
    private static String countLabel;
    private static String tagLabel;
    private static String savedMessage;
    /**
     * Decoded text whose characters initIntConstants packs four at a time into numericConstants.
     */
    private static String numberTable;

    /**
     * Field initializers run per instance, after class initialization, so numericConstants is
     * already filled here.
     */
    private final Command saveCommand   = new Command(saveLabel,   numericConstants[0], numericConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);

    private final ChoiceGroup modeChoice;
    private final ChoiceGroup flagChoice;
    private final TextField nameField;
    private final TextField urlField;
    private final TextField rateField;
    private final TextField limitField;
    private final TextField sizeField;
    private final TextField countField;
    private final TextField tagField;

    public AdvancedSettingsForm() {
        super(formTitle);

        // The array length comes from the table and only one slot receives modeItem; the slot
        // index also comes from the table.
        String[] modeItems = new String[numericConstants[1]];
        modeItems[numericConstants[4]] = modeItem;
        modeChoice = new ChoiceGroup("", numericConstants[3], modeItems, null);
        // The saved flag is shown as the item's selection; with the flag off, the group keeps its
        // default state.
        if (GameSettings.soundEnabled) modeChoice.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        append(modeChoice);

        // nullToEmpty makes an unset string setting appear as empty text.
        nameField = new TextField(nameLabel, nullToEmpty(GameSettings.userName), numericConstants[5], numericConstants[4]);
        append(nameField);
        urlField = new TextField(urlLabel, nullToEmpty(GameSettings.favouriteIds), numericConstants[6], numericConstants[4]);
        append(urlField);
        // Numeric settings are shown as decimal text and read back by parseIntField on save.
        rateField = new TextField(rateLabel, String.valueOf(GameSettings.level), numericConstants[2], numericConstants[3]);
        append(rateField);
        limitField = new TextField(limitLabel, String.valueOf(GameSettings.score), numericConstants[2], numericConstants[3]);
        append(limitField);
        sizeField = new TextField(sizeLabel, String.valueOf(GameSettings.lives), numericConstants[7], numericConstants[3]);
        append(sizeField);
        countField = new TextField(countLabel, String.valueOf(GameSettings.stage),   numericConstants[7], numericConstants[3]);
        append(countField);
        String[] flagItems = new String[numericConstants[1]];
        flagItems[numericConstants[4]] = flagItem;
        flagChoice = new ChoiceGroup("", numericConstants[3], flagItems, null);
        if (GameSettings.notifyEnabled) flagChoice.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        append(flagChoice);
        tagField = new TextField(tagLabel, nullToEmpty(GameSettings.historyIds), numericConstants[6], numericConstants[4]);
        append(tagField);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        // Only the save command writes settings; cancel skips straight to the screen switch below.
        if (cmd == saveCommand) {
            GameSettings.soundEnabled  = modeChoice.isSelected(numericConstants[4]);
            GameSettings.notifyEnabled = flagChoice.isSelected(numericConstants[4]);

            // Text is trimmed before storing, so an entry of only spaces is saved as "".
            GameSettings.userName    = nameField.getString().trim();
            GameSettings.favouriteIds    = urlField.getString().trim();
            GameSettings.historyIds    = tagField.getString().trim();
            // Each number falls back to its own table entry when the text does not parse; for
            // example "12 " trims to 12, while "abc" yields the fallback.
            GameSettings.level         = parseIntField(rateField,  numericConstants[4]);
            GameSettings.score        = parseIntField(limitField, numericConstants[4]);
            GameSettings.lives          = parseIntField(sizeField,  numericConstants[8]);
            GameSettings.stage      = parseIntField(countField, numericConstants[1]);

            // Persisting comes after every field is assigned, so the stored state includes all of
            // this save's edits.
            GameSettings.save();
            Settings2.log(savedMessage);
        }
        // Runs for both commands, so the form always closes to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Any exception, such as a NumberFormatException for empty text, letters, or a value beyond
     * int range like "99999999999", returns the fallback instead.
     */
    private static int parseIntField(TextField f, int fallback) {
        try { return Integer.parseInt(f.getString().trim()); }
        catch (Exception e) { return fallback; }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initIntConstants() {
        String enc = numberTable;
        int count = enc.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into place and the results are OR'd; for chars 0,0,1,2 this
            // gives 0x0102 = 258. Chars left over after the last full group of four are dropped,
            // since count is length/4.
            numericConstants[i] = (enc.charAt(i*4)   << 24)
                    | (enc.charAt(i*4+1) << 16)
                    | (enc.charAt(i*4+2) << 8)
                    |  enc.charAt(i*4+3);
        }
    }
    private static int[] numericConstants;

    static {
        // initStrings must run first because initIntConstants reads the numberTable it assigns.
        initStrings();
        initIntConstants();
    }

    /**
     * Each label is produced by decodeText from its own byte array.
     */
    private static void initStrings() {
        formTitle    = decodeText(new byte[] { });
        saveLabel    = decodeText(new byte[] { });
        cancelLabel  = decodeText(new byte[] { });
        modeItem     = decodeText(new byte[] { });
        nameLabel    = decodeText(new byte[] { });
        urlLabel     = decodeText(new byte[] { });
        rateLabel    = decodeText(new byte[] { });
        limitLabel   = decodeText(new byte[] { });
        sizeLabel    = decodeText(new byte[] { });
        countLabel   = decodeText(new byte[] { 0x35, (byte)0xed, (byte)0xd1, (byte)0xab, 0x6f, 0x46, (byte)0x9b, (byte)0x92, 0x47, 0x27, 0x1a, 0x41, (byte)0xec, (byte)0xab, 0x67, 0x2f, (byte)0xf2, (byte)0xde, 0x00 });
        flagItem     = decodeText(new byte[] { });
        tagLabel     = decodeText(new byte[] { });
        savedMessage = decodeText(new byte[] { });
        numberTable  = decodeText(new byte[] { 0x68, 0x05, 0x6a, 0x4f, 0x19, 0x27, 0x50, 0x42, 0x3a, 0x07, (byte)0x88, (byte)0xe4, (byte)0xf3, 0x6d, 0x0a, (byte)0x9b, (byte)0xb8, (byte)0xd5, (byte)0x9a, (byte)0x9b, 0x29, 0x77, 0x00, 0x13, 0x6a, 0x37, 0x58, 0x74, 0x7b, (byte)0xbd, 0x3a, (byte)0xc9, (byte)0xcf, (byte)0xa5, (byte)0xca, (byte)0xab, (byte)0xef, (byte)0xf7, 0x56 });
    }

    private static int opaqueCheck;

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeText(byte[] enc) {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }

        // The final two bytes are the checksum, so only the bytes before them are decoded.
        int payloadLen = enc.length - 2;

        byte[] key = { };

        byte[] raw = new byte[payloadLen];
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is XOR'd with i*13 mod 256 and with the key byte at (i*7+3) mod 16, then
            // the key byte at i mod 16 is subtracted; for i = 2 that means XOR with 26 and key[1],
            // then minus key[2]. The cast keeps the low eight bits.
            int step1 = i * 13 & 0xFF;
            int v = ((enc[i] & 0xFF) ^ step1) ^ (key[(i*7+3) & 15] & 0xFF);
            v -= key[i & 15] & 0xFF;
            raw[i] = (byte)v;
        }

        // A 16-bit rolling hash: h = h*31 + byte, masked each step; bytes {1, 2} give 1, then 33.
        int h = 0;
        for (int i = 0; i < payloadLen; i++)
            h = (h*31 + (raw[i] & 0xFF)) & 0xFFFF;

        // The stored checksum is read big-endian from the final two bytes.
        int expected = ((enc[payloadLen] & 0xFF) << 8) | (enc[payloadLen+1] & 0xFF);
        if (h != expected) return "";

        // Decoded bytes are read as UTF-8, and an encoding failure also yields "".
        try { return new String(raw, 0, payloadLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
