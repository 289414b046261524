/*
 * Shows a form where the user edits two index lists and two matching toggles, then saves them into
 * GameEngine state. On save, each text field is parsed into an int array, and each toggle stays on
 * only when its list is non-empty. The derived GameEngine arrays are rebuilt from those lists, and
 * a single ';'-joined record goes to RMS. A status line is logged, and the display returns to the
 * game canvas. The class's labels and numeric constants are decoded once, when the class is
 * initialized, before any instance exists.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class CredentialsForm extends Form implements CommandListener {

    /**
     * Index numbers[4] of this group mirrors GameEngine.autoRefresh and index numbers[1] mirrors
     * GameEngine.flagP.
     */
    private final ChoiceGroup optionGroup;
    private final TextField   nameField;
    private final TextField   hostField;

    /**
     * A Command takes a label, a command type and a priority, so numbers[0] and numbers[2] give
     * the types and numbers[1] and numbers[3] the priorities.
     */
    private final Command saveCommand   = new Command(saveLabel,   numbers[0], numbers[1]);
    private final Command cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);

    static {
        // initStrings must run first because it decodes numbersSource, which initNumbers reads; in
        // the other order that field would still be null.
        initStrings();
        initNumbers();
    }

    private CredentialsForm() {
        super(title);

        // numbers[3] sets both the array length and the ChoiceGroup type; slots numbers[4] and
        // numbers[1] receive the two option labels.
        String[] options = new String[numbers[3]];
        options[numbers[4]] = option1;
        options[numbers[1]] = option2;
        optionGroup = new ChoiceGroup(groupLabel, numbers[3], options, null);
        optionGroup.setSelectedIndex(numbers[4], GameEngine.autoRefresh);
        optionGroup.setSelectedIndex(numbers[1], GameEngine.flagP);
        append(optionGroup);

        // Fields start from the current GameEngine arrays, with maximum size numbers[5] and
        // constraints numbers[4].
        nameField = new TextField(nameLabel, toText(GameEngine.rowIndex),  numbers[5], numbers[4]);
        append(nameField);
        hostField = new TextField(hostLabel, toText(GameEngine.colIndex),  numbers[5], numbers[4]);
        append(hostField);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * The constructor runs only on first use, so later visits show whatever the fields last held
     * rather than reloading from GameEngine.
     */
    public static CredentialsForm getInstance() {
        if (instance == null) instance = new CredentialsForm();
        return instance;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            // The lists are parsed before the flags are computed, because each flag tests the
            // length of its freshly parsed array.
            GameEngine.rowIndex = GameEngine.parseCoords(nameField.getString());
            GameEngine.colIndex = GameEngine.parseCoords(hostField.getString());
            // The flag takes the low bit of numbers[1] when its option is checked and the list is
            // non-empty; otherwise it takes the low bit of numbers[4].
            GameEngine.autoRefresh = optionGroup.isSelected(numbers[4]) && GameEngine.rowIndex.length > 0
                    ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
            GameEngine.flagP       = optionGroup.isSelected(numbers[1]) && GameEngine.colIndex.length > 0
                    ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
            // The derived arrays must be rebuilt after the parse so they match the new index
            // lists.
            GameEngine.cachedValues = GameEngine.convertIndices(GameEngine.rowIndex);
            GameEngine.bonuses      = GameEngine.convertIndices(GameEngine.colIndex);
            // Format is prefix, two 0/1 flags, then both lists, joined by ';'; for example,
            // autoRefresh on, flagP off and an empty column list give prefix, then "1;0;", the
            // formatted rows, then ";-".
            RMS.save(storageKey, new StringBuilder(prefix)
                    .append(GameEngine.autoRefresh ? "1" : "0").append(";")
                    .append(GameEngine.flagP       ? "1" : "0").append(";")
                    .append(GameEngine.rowIndex.length == 0 ? "-" : GameEngine.formatArray(GameEngine.rowIndex)).append(";")
                    .append(GameEngine.colIndex.length == 0 ? "-" : GameEngine.formatArray(GameEngine.colIndex)).toString());
            // These assignments happen only for a flag that ended up off; otherwise dirty2 and
            // stalled keep their values.
            if (!GameEngine.autoRefresh){ GameEngine.dirty2 = numbers[4] != 0;}
            if (!GameEngine.flagP){ SessionManager.stalled = numbers[4] != 0;}
            // A list that is switched off is logged as the placeholder instead of its contents.
            GameEngine.logMessage(new StringBuilder(messagePrefix)
                    .append(GameEngine.autoRefresh ? GameEngine.formatArray(GameEngine.rowIndex) : placeholder)
                    .append(separator)
                    .append(GameEngine.flagP ? GameEngine.formatArray(GameEngine.colIndex) : placeholder)
                    .toString());
        }
        // Runs for Save and Cancel alike; Cancel changes no state.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.listener);
    }

    /**
     * An empty array yields an empty field rather than whatever formatArray produces for it.
     */
    private static String toText(int[] a) {
        if (a.length == 0) return "";
        return GameEngine.formatArray(a);
    }

    /**
     * These static fields have no initializers, so declaring them after the static block does not
     * reset what the block assigns.
     */
    private static int[] numbers;

    private static String title;
    private static String groupLabel;
    private static String option1;
    private static String option2;
    private static String nameLabel;
    private static String hostLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String prefix;
    private static String messagePrefix;
    private static String placeholder;
    private static String separator;

    private static String storageKey;
    private static String numbersSource;
    private static CredentialsForm instance;

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] raw) {
        // The final two bytes are a checksum, not payload, so the input needs at least two bytes.
        int len = raw.length - 2;
        byte[] buf = new byte[len];
        byte[] k = {
        };
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with key byte (i*7+3)&15, then key
            // byte i&15 is subtracted, modulo 256.
            buf[i] = (byte)(((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF) & 0xFF);
        }
        // A 16-bit rolling hash (times 31, plus each byte) over the decoded bytes guards against
        // bad input.
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored check is read big-endian; a mismatch or a decoding error returns "".
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len+1] & 0xFF);
        if (check != expected) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        String s = numbersSource;
        // Any trailing one to three chars are ignored; for example, a source of five chars gives
        // one int.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian packing: chars with codes 0, 0, 1, 2 give 258.
            numbers[i] = (s.charAt(i * 4    ) << 24)
                       | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) <<  8)
                       |  s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // A label whose check fails is left as "".
        title        = decodeString(new byte[] { });
        saveLabel    = decodeString(new byte[] { 64, 0, 91, 32, -119, 63 });
        cancelLabel  = decodeString(new byte[] { });
        groupLabel   = decodeString(new byte[] { });
        option1      = decodeString(new byte[] { });
        option2      = decodeString(new byte[] { });
        nameLabel    = decodeString(new byte[] { });
        hostLabel    = decodeString(new byte[] { });
        storageKey   = decodeString(new byte[] { });
        prefix       = decodeString(new byte[] { });
        messagePrefix = decodeString(new byte[] { });
        placeholder  = decodeString(new byte[] { });
        separator    = decodeString(new byte[] { });
        numbersSource = decodeString(new byte[] { });
    }
}
