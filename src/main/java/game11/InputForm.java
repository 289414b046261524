/*
 * Presents one shared form for editing two coordinate lists and two on/off switches held in
 * GameLoop. getInstance builds the form once and pre-fills the choice group and both text fields
 * from GameLoop, which needs the static block to have already decoded the labels and
 * numericConstants. On save, commandAction parses both fields back into GameLoop, derives the
 * switches and packed forms, stores a semicolon-separated record through RMS and logs a summary.
 * Every command then returns the display to PlayCanvas.instance.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class InputForm extends Form implements CommandListener {

    /**
     * Both commands are created in field initializers, which read numericConstants after the
     * static block has set it.
     */
    private final Command saveCommand = new Command(InputForm.saveLabel, InputForm.numericConstants[0], InputForm.numericConstants[1]);
    private final Command cancelCommand = new Command(InputForm.backLabel, InputForm.numericConstants[2], InputForm.numericConstants[3]);
    private final ChoiceGroup choiceGroup;
    private final TextField nameField;
    private final TextField secondField;
    private static int[] numericConstants;
    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static InputForm instance;

    private InputForm() {
        super(InputForm.formTitle);
        // The array has numericConstants[3] slots, with labels at indices 4 and 1, the same two
        // indices that commandAction later tests with isSelected.
        String[] items = new String[InputForm.numericConstants[3]];
        items[InputForm.numericConstants[4]] = InputForm.choiceItemTwo;
        items[InputForm.numericConstants[1]] = InputForm.choiceItemOne;
        ChoiceGroup group = new ChoiceGroup(InputForm.choiceGroupLabel, InputForm.numericConstants[3], items, null);
        this.choiceGroup = group;
        // At construction each item's selection mirrors a GameLoop flag: active3 drives the item
        // at index 4 and flagCP the item at index 1.
        group.setSelectedIndex(InputForm.numericConstants[4], GameLoop.active3);
        this.choiceGroup.setSelectedIndex(numericConstants[1], GameLoop.flagCP);
        this.append(this.choiceGroup);
        // Both fields show the current lists through toStringOrEmpty, so an empty list starts as
        // blank text.
        this.nameField = new TextField(nameLabel, toStringOrEmpty(GameLoop.nextCellsY), numericConstants[5], numericConstants[4]);
        this.append(this.nameField);
        this.secondField = new TextField(secondFieldLabel, toStringOrEmpty(GameLoop.slotCounts), numericConstants[5], numericConstants[4]);
        this.append(this.secondField);
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    // Unpacks four characters of the encoded string into each int constant.
    private static void initNumbers() {
        if (0 != 0) {
            int n = 0 + 1;
        }

        String s = encodedNumbers;
        int n = s.length() / 4;
        numericConstants = new int[n];

        for (int i = 0; i < n; ++i) {
            int n2 = i * 4;
            numericConstants[i] = s.charAt(n2) << 24 | s.charAt(n2 + 1) << 16 | s.charAt(n2 + 2) << 8 | s.charAt(n2 + 3);
        }
    }

    /**
     * GameLoop values are copied into the widgets only when the instance is first built; later
     * calls return the same form with whatever its widgets currently hold.
     */
    public static InputForm getInstance() {
        if (0 != 0) {
            int n = 0 + 1;
        }

        if (InputForm.instance == null) {
            InputForm.instance = new InputForm();
        }

        return InputForm.instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (0 != 0) {
            int n = 0 + 1;
        }

        if (command == this.saveCommand) {
            // The raw text of each field goes to GameLoop.parseCoordinates, and the resulting
            // arrays replace the previous lists before any later step reads them.
            GameLoop.nextCellsY = GameLoop.parseCoordinates(this.nameField.getString());
            GameLoop.slotCounts = GameLoop.parseCoordinates(this.secondField.getString());
            // A switch takes the low bit of constant 1 only when its item is checked and its
            // parsed list is non-empty; otherwise it takes the low bit of constant 4, so a checked
            // box with blank text falls to the second branch.
            GameLoop.active3 = (this.choiceGroup.isSelected(numericConstants[4]) && GameLoop.nextCellsY.length > 0) ? (numericConstants[1] & 1) != 0 : (numericConstants[4] & 1) != 0;
            GameLoop.flagCP = (this.choiceGroup.isSelected(numericConstants[1]) && GameLoop.slotCounts.length > 0) ? (numericConstants[1] & 1) != 0 : (numericConstants[4] & 1) != 0;
            // The packed forms are recomputed from the freshly parsed arrays so they stay in step
            // with the lists.
            GameLoop.levels = GameLoop.packCoords(GameLoop.nextCellsY);
            GameLoop.bonusIds = GameLoop.packCoords(GameLoop.slotCounts);
            // The record is recordPrefix, the two switches as "1" or "0", then each list, or "-"
            // when the list is empty, all joined by semicolons; active3 on, flagCP off and an
            // empty second list give prefix + "1;0;" + first list + ";-".
            StringBuilder sbb = new StringBuilder(InputForm.recordPrefix);
            sbb.append(GameLoop.active3 ? "1" : "0");
            sbb.append(";");
            sbb.append(GameLoop.flagCP ? "1" : "0");
            sbb.append(";");

            sbb.append((GameLoop.nextCellsY.length == 0) ? "-" : GameLoop.formatIntArray(GameLoop.nextCellsY));
            sbb.append(";");
            sbb.append((GameLoop.slotCounts.length == 0) ? "-" : GameLoop.formatIntArray(GameLoop.slotCounts));
            RMS.save(InputForm.storageKey, sbb.toString());

            // Turning a switch off also sets its related runtime flag to whether constant 4 is
            // non-zero; turning it on leaves that flag untouched.
            if (!GameLoop.active3) {
                GameLoop.isRunning = numericConstants[4] != 0;
            }

            if (!GameLoop.flagCP) {
                DebugLog.paused = numericConstants[4] != 0;
            }

            // The log shows each list only while its switch is on and emptyMarker otherwise, with
            // separator between the two.
            GameLoop.log(new StringBuilder(messagePrefix).append(GameLoop.active3 ? GameLoop.formatIntArray(GameLoop.nextCellsY) : emptyMarker).append(separator).append(GameLoop.flagCP ? GameLoop.formatIntArray(GameLoop.slotCounts) : emptyMarker).toString());
        }

        // Runs for both commands, so cancel returns to PlayCanvas.instance without touching
        // GameLoop.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    private static void initStrings() {
        if (0 != 0) {
            int n = 0 + 1;
        }

        InputForm.formTitle = decodeString(new byte[]{});
        InputForm.saveLabel = decodeString(new byte[]{64, 0, 91, 32, -119, 63});
        InputForm.backLabel = decodeString(new byte[]{});
        InputForm.choiceGroupLabel = decodeString(new byte[]{});
        InputForm.choiceItemTwo = decodeString(new byte[]{});
        InputForm.choiceItemOne = decodeString(new byte[]{});
        InputForm.nameLabel = decodeString(new byte[]{});
        InputForm.secondFieldLabel = decodeString(new byte[]{});
        InputForm.storageKey = decodeString(new byte[]{});
        InputForm.recordPrefix = decodeString(new byte[]{});
        InputForm.messagePrefix = decodeString(new byte[]{});
        InputForm.emptyMarker = decodeString(new byte[]{});
        InputForm.separator = decodeString(new byte[]{});
        InputForm.encodedNumbers = decodeString(new byte[]{});
    }

    private static String toStringOrEmpty(int[] values) {
        if (0 != 0) {
            int n = 0 + 1;
        }

        // values must be non-null because its length is read directly; an empty array gives "" so
        // the field starts blank instead of showing formatted output.
        if (values.length == 0) {
            return "";
        } else {
            return GameLoop.formatIntArray(values);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] raw) {
        if (0 != 0) {
            int n = 0 + 1;
        }
        // Uses the same scheme as ConfigForm.decodeString: the last two bytes are a big-endian
        // 16-bit checksum of the decoded bytes, and a mismatch or a conversion failure yields "".
        int len = raw.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((((raw[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {

        // The order matters here too, because initNumbers unpacks encodedNumbers, which
        // initStrings assigns.
        initStrings();
        initNumbers();
    }

    /**
     * Declared without initializers after the static block, so the values the block assigned
     * survive; an explicit initializer here would run afterwards and overwrite them.
     */
    private static String recordPrefix;
    private static String storageKey;
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceGroupLabel;
    private static String choiceItemTwo;
    private static String choiceItemOne;
    private static String nameLabel;
    private static String secondFieldLabel;
    private static String messagePrefix;
    private static String emptyMarker;
    private static String separator;
    private static String encodedNumbers;
}
