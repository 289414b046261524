/*
 * Lets the player edit two toggles and two coordinate lists that live as static state in GameLoop,
 * and then saves them. The form is a singleton that is built on first use, and its constructor
 * fills the widgets from GameLoop. When save is chosen, commandAction parses both fields and
 * derives the two flags and the converted tables. It then writes a semicolon-separated record
 * through RMS, resets run or suspend state for any flag that ends false, and logs a summary. Every
 * command ends by showing PlayCanvas.instance, and all labels and numeric constants come from
 * strings decoded at class load.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class AccountForm
extends Form
implements CommandListener {
    /**
     * The one shared form, created by getInstance on its first call. Field contents are set only
     * in the constructor, so later openings show the form as it was last left, not fresh GameLoop
     * values.
     */
    private static AccountForm instance;
    /**
     * These fields are initialized while the instance is constructed, after the static block has
     * filled numbers. Pool entries 0 and 1 give this command's type and priority, and entries 2
     * and 3 give the back command's.
     */
    private final Command saveCommand = new Command(AccountForm.saveLabel, AccountForm.numbers[0], AccountForm.numbers[1]);
    private final Command backCommand = new Command(AccountForm.backLabel, AccountForm.numbers[2], AccountForm.numbers[3]);
    private final ChoiceGroup toggleGroup;
    private final TextField nameField;
    private final TextField addressField;
    private static int guard;
    private static int[] numbers;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String toggleLabel;
    private static String firstToggleOption;
    private static String secondToggleOption;
    private static String nameLabel;
    private static String addressLabel;
    private static String recordName;
    private static String recordPrefix;
    private static String logPrefix;
    private static String disabledText;
    private static String logSeparator;
    private static String numberPool;

    static {
        // Strings must be decoded first, because initNumbers reads numberPool, which initStrings
        // sets.
        AccountForm.initStrings();
        AccountForm.initNumbers();
    }

    // Unpacks four chars of the number pool into each int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String pool = numberPool;
        // Integer division drops trailing chars that do not fill a group of four, so a 10-char
        // pool yields 2 ints.
        int count = pool.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; ++index) {
            // The first char of a group lands in the top byte, so chars 0, 0, 1, 2 give 1<<8 | 2 =
            // 258. Each char is expected to fit in 8 bits, since a larger char spills into its
            // neighbour's bits.
            AccountForm.numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8 | pool.charAt(index * 4 + 3);
        }
    }

    private AccountForm() {
        super(title);
        // firstToggleOption sits at index numbers[4] and secondToggleOption at numbers[1]. The
        // constructor and commandAction use these same indices to set and read each box.
        String[] options = new String[numbers[3]];
        options[numbers[4]] = firstToggleOption;
        options[numbers[1]] = secondToggleOption;
        this.toggleGroup = new ChoiceGroup(toggleLabel, numbers[3], options, null);
        // The initial check marks mirror GameLoop.completedFlag and GameLoop.loaded, the same
        // flags the save branch rewrites.
        this.toggleGroup.setSelectedIndex(numbers[4], GameLoop.completedFlag);
        this.toggleGroup.setSelectedIndex(numbers[1], GameLoop.loaded);
        this.append(this.toggleGroup);
        // formatOrEmpty turns an empty array into a blank field. Both text fields share the same
        // size and constraint values from the pool.
        this.append(this.nameField = new TextField(nameLabel, AccountForm.formatOrEmpty(GameLoop.pathCells), numbers[5], numbers[4]));
        this.append(this.addressField = new TextField(addressLabel, AccountForm.formatOrEmpty(GameLoop.dayThresholds), numbers[5], numbers[4]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    public static AccountForm getInstance() {
        if (guard != guard) {
            int value = guard;
        }
        if (instance == null) {
            instance = new AccountForm();
        }
        return instance;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        // Commands are matched by identity. Any other command, including back, leaves GameLoop
        // untouched and goes straight to the display switch below.
        if (command == this.saveCommand) {
            String nameText = this.nameField.getString();
            String addressText = this.addressField.getString();
            // Parsing must come first, because the flag and conversion steps below depend on the
            // new arrays and their lengths.
            GameLoop.pathCells = GameLoop.parseCoordinates(nameText);
            GameLoop.dayThresholds = GameLoop.parseCoordinates(addressText);
            // A flag takes numbers[1]'s low bit only when its box is checked and its parsed list
            // is non-empty. Otherwise it takes numbers[4]'s low bit, so a checked box with blank
            // text is saved the same as an unchecked one.
            GameLoop.completedFlag = this.toggleGroup.isSelected(numbers[4]) && GameLoop.pathCells.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
            GameLoop.loaded = this.toggleGroup.isSelected(numbers[1]) && GameLoop.dayThresholds.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
            // The derived tables are recomputed from the freshly parsed arrays, so they stay in
            // step with pathCells and dayThresholds.
            GameLoop.attemptCounts = GameLoop.convertPositions(GameLoop.pathCells);
            GameLoop.bitTable = GameLoop.convertPositions(GameLoop.dayThresholds);
            // The record is the prefix, then the two flags as 1 or 0, then each list, or "-" when
            // it is empty, all joined by ';'. With both flags false and both lists empty, the part
            // after the prefix is 0;0;-;-.
            String record = recordPrefix;
            record = record + (GameLoop.completedFlag ? "1" : "0") + ";";
            record = record + (GameLoop.loaded ? "1" : "0") + ";";
            record = record + (GameLoop.pathCells.length == 0 ? "-" : GameLoop.formatList(GameLoop.pathCells)) + ";";
            record = record + (GameLoop.dayThresholds.length == 0 ? "-" : GameLoop.formatList(GameLoop.dayThresholds));
            RMS.write(recordName, record);
            // When a flag ends false, the matching runtime state is set from numbers[4]. A true
            // flag leaves GameLoop.running or GameState.isSuspended as it was.
            if (!GameLoop.completedFlag) {
                GameLoop.running = numbers[4] != 0;
            }
            if (!GameLoop.loaded) {
                GameState.isSuspended = numbers[4] != 0;
            }
            // For each part, the log line shows the list when its flag is set and disabledText
            // otherwise, with logSeparator between the two parts.
            String message = logPrefix;
            message = GameLoop.completedFlag ? message + GameLoop.formatList(GameLoop.pathCells) : message + disabledText;
            message = message + logSeparator;
            message = GameLoop.loaded ? message + GameLoop.formatList(GameLoop.dayThresholds) : message + disabledText;
            GameLoop.log(message);
        }
        // This runs for every command, so both save and back return to the play canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    /**
     * Decodes every label and the number pool once, at class load. Each result is "" when its
     * checksum does not match.
     */
    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        title = decode(new byte[]{});
        byte[] saveLabelBytes = new byte[6];
        saveLabelBytes[0] = 64;
        saveLabelBytes[2] = 91;
        saveLabelBytes[3] = 32;
        saveLabelBytes[4] = -119;
        saveLabelBytes[5] = 63;
        saveLabel = decode(saveLabelBytes);
        backLabel = decode(new byte[]{});
        toggleLabel = decode(new byte[]{});
        firstToggleOption = decode(new byte[]{});
        secondToggleOption = decode(new byte[]{});
        nameLabel = decode(new byte[]{});
        addressLabel = decode(new byte[]{});
        recordName = decode(new byte[]{});
        recordPrefix = decode(new byte[]{});
        logPrefix = decode(new byte[]{});
        disabledText = decode(new byte[]{});
        logSeparator = decode(new byte[]{});
        numberPool = decode(new byte[]{});
    }

    private static String formatOrEmpty(int[] values) {
        if (guard != guard) {
            int value = guard;
        }
        // An empty array maps to "" so the text field starts blank. A non-empty array is passed to
        // GameLoop.formatList.
        if (values.length == 0) {
            return "";
        }
        return GameLoop.formatList(values);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The two trailing bytes are the checksum, so only data.length - 2 bytes are decoded.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            // Each output byte XORs the input with index*13 and one key byte, then subtracts
            // another key byte, all modulo 256. Key positions are masked to 0–15, so they repeat
            // every sixteen bytes.
            out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int hash = 0;
        for (int index = 0; index < length; index++) {
            // A 16-bit rolling hash: decoded bytes 1 and 2 give 1, then 1*31+2 = 33.
            hash = hash * 31 + (out[index] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian, so a hash of 33 must appear as bytes 0x00 then 0x21.
        if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // Bytes that pass the check are read as UTF-8, and an unsupported encoding also yields
            // "".
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
