/*
 * Shows a single shared form for two Settings2 flags and two integer lists. The constructor sets
 * the choice group's two items from Settings2.isMuted2 and Settings2.dirty and fills the text
 * fields from scanRowsA and scanRowsB. On save, the text is parsed back with
 * Settings2.parseCoordinates and each flag survives only if its item is checked and its list is
 * non-empty. The lists are then re-encoded into colsA and bits, a semicolon-separated record is
 * written with RMS.store, and a summary is logged. Labels and numericConstants come from the same
 * static decode-and-unpack steps as the other forms, and either command returns to
 * Screens.mainScreen.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private static String formTitle;
    private static String saveLabel;
    private static String cancelLabel;
    private static String choiceLabel;
    private static String choiceItem0;
    private static String choiceItem1;
    private static String primaryLabel;
    private static String secondaryLabel;
    private static String summaryPrefix;
    private static String emptyMarker;
    private static String separator;
    private static String savePrefix;
    private static String storageKey;
    private static String numberTable;

    /**
     * Built per instance, after the static initializer has filled numericConstants.
     */
    private final Command saveCommand   = new Command(saveLabel,   numericConstants[0], numericConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);

    private final ChoiceGroup choiceGroup;
    private final TextField primaryField;
    private final TextField secondaryField;

    /**
     * Created once by getInstance and reused. Later displays show the fields as they were last
     * left, not reloaded from Settings2.
     */
    private static SettingsForm2 instance;

    private SettingsForm2() {
        super(formTitle);

        // The array length and both item slots come from table entries.
        String[] choiceItems = new String[numericConstants[3]];
        choiceItems[numericConstants[4]] = choiceItem0;
        choiceItems[numericConstants[1]] = choiceItem1;
        choiceGroup = new ChoiceGroup(choiceLabel, numericConstants[3], choiceItems, null);
        // Item selection mirrors the current flags; both items are set, so neither keeps a default
        // state.
        choiceGroup.setSelectedIndex(numericConstants[4], Settings2.isMuted2);
        choiceGroup.setSelectedIndex(numericConstants[1], Settings2.dirty);
        append(choiceGroup);

        // An empty list shows as empty text because of intsToText.
        primaryField = new TextField(primaryLabel,
                intsToText(Settings2.scanRowsA),
                numericConstants[5],
                numericConstants[4]);
        append(primaryField);

        secondaryField = new TextField(secondaryLabel,
                intsToText(Settings2.scanRowsB),
                numericConstants[5],
                numericConstants[4]);
        append(secondaryField);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Lazily builds the form on first call and returns the same object afterwards.
     */
    public static SettingsForm2 getInstance() {
        if (instance == null) instance = new SettingsForm2();
        return instance;
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand) {
            // Lists are parsed before the flags are computed, because each flag depends on its
            // list's length.
            Settings2.scanRowsA = Settings2.parseCoordinates(primaryField.getString());
            Settings2.scanRowsB = Settings2.parseCoordinates(secondaryField.getString());

            boolean sel0 = choiceGroup.isSelected(numericConstants[4]);
            boolean sel1 = choiceGroup.isSelected(numericConstants[1]);

            // With the item checked and the list non-empty, the flag takes the low bit of
            // numericConstants[1]; otherwise it takes that of numericConstants[4]. For example, a
            // checked first item with an empty primary list takes the [4] branch.
            Settings2.isMuted2 = sel0 && Settings2.scanRowsA.length > 0
                    ? (numericConstants[1] & 0x1) != 0
                    : (numericConstants[4] & 0x1) != 0;
            Settings2.dirty    = sel1 && Settings2.scanRowsB.length > 0
                    ? (numericConstants[1] & 0x1) != 0
                    : (numericConstants[4] & 0x1) != 0;

            // The lists are encoded after parsing, so colsA and bits match the lists just saved.
            Settings2.colsA = Settings2.encodeCells(Settings2.scanRowsA);
            Settings2.bits  = Settings2.encodeCells(Settings2.scanRowsB);

            // The record is savePrefix, then flag A as "1"/"0", ";", flag B, ";", list A or "-"
            // when empty, ";", list B or "-". Flags true and false with an empty list A give
            // savePrefix + "1;0;-;" + the formatted list B.
            RMS.store(storageKey,
                    new StringBuilder(savePrefix)
                            .append(Settings2.isMuted2 ? "1" : "0").append(";")
                            .append(Settings2.dirty  ? "1" : "0").append(";")
                            .append(Settings2.scanRowsA.length == 0 ? "-"
                                    : Settings2.formatLevels(Settings2.scanRowsA)).append(";")
                            .append(Settings2.scanRowsB.length == 0 ? "-"
                                    : Settings2.formatLevels(Settings2.scanRowsB))
                            .toString());

            // Only a cleared flag touches the matching runtime state; a set flag leaves running
            // and Log.paused as they were.
            if (!Settings2.isMuted2)
                Settings2.running = numericConstants[4] != 0;
            if (!Settings2.dirty)
                Log.paused = numericConstants[4] != 0;

            // The summary shows each list only when its flag is on, and emptyMarker otherwise.
            Settings2.log(new StringBuilder(summaryPrefix)
                    .append(Settings2.isMuted2 ? Settings2.formatLevels(Settings2.scanRowsA) : emptyMarker)
                    .append(separator)
                    .append(Settings2.dirty ? Settings2.formatLevels(Settings2.scanRowsB) : emptyMarker)
                    .toString());
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * An empty array returns "" without calling formatLevels.
     */
    private static String intsToText(int[] ints) {
        if (ints.length == 0) return "";
        return Settings2.formatLevels(ints);
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initIntConstants() {
        String enc = numberTable;
        int count = enc.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars per int, most significant first; chars 0,0,0,7 give 7. Any partial group
            // at the end of the table is ignored.
            numericConstants[i] = (enc.charAt(i*4)   << 24)
                    | (enc.charAt(i*4+1) << 16)
                    | (enc.charAt(i*4+2) << 8)
                    |  enc.charAt(i*4+3);
        }
    }
    private static int[] numericConstants;

    static {
        // The strings must be decoded before unpacking, since initIntConstants reads numberTable.
        initStrings();
        initIntConstants();
    }

    private static void initStrings() {
        formTitle      = decodeText(new byte[] { });
        saveLabel      = decodeText(new byte[] { 0x40, 0x00, 0x5b, 0x20, (byte)0x89, 0x3f });
        cancelLabel    = decodeText(new byte[] { });
        choiceLabel    = decodeText(new byte[] { });
        choiceItem0    = decodeText(new byte[] { });
        choiceItem1    = decodeText(new byte[] { });
        primaryLabel   = decodeText(new byte[] { });
        secondaryLabel = decodeText(new byte[] { });
        storageKey     = decodeText(new byte[] { });
        savePrefix     = decodeText(new byte[] { });
        summaryPrefix  = decodeText(new byte[] { });
        emptyMarker    = decodeText(new byte[] { });
        separator      = decodeText(new byte[] { });
        numberTable    = decodeText(new byte[] { });
    }

    private static int opaqueCheck;

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeText(byte[] enc) {
        if (opaqueCheck != opaqueCheck) {
            int copy = opaqueCheck;
        }

        // Bytes before the final two are the payload, and the final two are the checksum.
        int payloadLen = enc.length - 2;

        byte[] key = { };

        byte[] raw = new byte[payloadLen];
        for (int i = 0; i < payloadLen; i++) {
            // Per-byte unmasking: XOR with i*13 mod 256 and with key[(i*7+3) mod 16], then
            // subtract key[i mod 16]. For i = 1 that is XOR with 13 and key[10], then minus
            // key[1].
            int step1 = i * 13 & 0xFF;
            int v = ((enc[i] & 0xFF) ^ step1) ^ (key[(i*7+3) & 15] & 0xFF);
            v -= key[i & 15] & 0xFF;
            raw[i] = (byte)v;
        }

        // The hash is h*31 plus each byte, kept to 16 bits; bytes {3, 4} give 3, then 97.
        int h = 0;
        for (int i = 0; i < payloadLen; i++)
            h = (h*31 + (raw[i] & 0xFF)) & 0xFFFF;

        // The expected value is read big-endian from the last two bytes; a mismatch yields "".
        int expected = ((enc[payloadLen] & 0xFF) << 8) | (enc[payloadLen+1] & 0xFF);
        if (h != expected) return "";

        // UTF-8 decoding; an encoding exception also yields "".
        try { return new String(raw, 0, payloadLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
