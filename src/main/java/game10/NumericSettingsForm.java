/*
 * Shows an editable form with three numeric fields seeded from GameLoop.slotId, slotP and slotQ,
 * and writes them back when the save command fires. The static block must run initStrings before
 * initNumbers, because the number table is decoded as a string first and then unpacked into the
 * int array that supplies command types, priorities, field sizes and constraints. On save each
 * field is parsed with a fallback, the three values are stored as one semicolon-joined record
 * through RMS.save, and a message is logged; any command then returns the display to
 * GameCanvas.instance.
 */
package game10;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumericSettingsForm extends Form implements CommandListener {
    private final Command cancelCommand;
    private final Command saveCommand;
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    private static String storageKey;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String savedMessage;
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String numberTable;
    private static int[] numbers;
    static {
        initStrings();
        initNumbers();
    }

    public NumericSettingsForm() {
        super(title);
        this.cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        // A slotId of zero or below leaves the first field empty instead of showing the number.
        String value = GameLoop.slotId > 0 ? String.valueOf(GameLoop.slotId) : "";
        int n2 = numbers[4];
        int n3 = numbers[3];
        // Arguments follow the MIDP TextField order of label, initial text, maximum size and
        // constraints; the constructor throws if the initial text is longer than the maximum size
        // or breaks the constraints.
        firstField = new TextField(firstLabel, value, n2, n3);
        append(firstField);
        value = String.valueOf(GameLoop.slotP);
        int n4 = numbers[0];
        int n5 = numbers[3];
        secondField = new TextField(secondLabel, value, n4, n5);
        append(secondField);
        value = String.valueOf(GameLoop.slotQ);
        int n6 = numbers[0];
        int n7 = numbers[3];
        thirdField = new TextField(thirdLabel, value, n6, n7);
        append(thirdField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override // javax.microedition.lcdui.CommandListener
    public void commandAction(Command command, Displayable displayable) {
        // Only the save command writes anything; every other command falls through to the display
        // switch below.
        if (command == saveCommand) {
            GameLoop.slotId = parseIntField(firstField, numbers[5]);
            GameLoop.slotP = parseIntField(secondField, numbers[5]);
            GameLoop.slotQ = parseIntField(thirdField, numbers[5]);
            // The GameLoop fields are assigned first, so the stored record, for example "7;3;12",
            // matches the in-memory values.
            RMS.save(storageKey, GameLoop.slotId + ";" + GameLoop.slotP + ";" + GameLoop.slotQ);
            GameLoop.log(savedMessage);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Trims before parsing, so " 42 " yields 42, while text such as "abc" or an empty field throws
     * and returns the fallback n instead.
     */
    private static int parseIntField(TextField textField, int n) {
        try {
            return Integer.parseInt(textField.getString().trim());
        }
        catch (Exception e) {
            return n;
        }
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{31, -32, 29, 0, 102, -10, 48, 9, 126});
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
    }

    // Each number is packed big-endian into four chars of the table.
    private static void initNumbers() {
        final String table = numberTable;
        // Integer division drops any trailing chars that do not fill a group of four, so a 10-char
        // table yields two numbers.
        final int size = table.length() / 4;
        numbers = new int[size];
        int i = 0;
        int n = 0;
        while (i < size) {
            // For chars 0, 0, 1, 2 the result is (1 << 8) | 2 = 258.
            numbers[i] = table.charAt(n++) << 24 | table.charAt(n++) << 16 | table.charAt(n++) << 8 | table.charAt(n++);
            ++i;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(final byte[] array) {
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        int i = 0;
        while (i < n) {
            // Each output byte mixes the input byte with its position times 13 and two entries of
            // the key table array3, picked by index masks that wrap at 16.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling hash kept to 16 bits: for decoded bytes 65 and 66 it goes 65, then 65 * 31 +
            // 66 = 2081, which is then compared with the trailing two bytes read big-endian.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
