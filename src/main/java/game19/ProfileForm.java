/*
 * Shows a single shared form for editing two ID lists and their matching on/off options, then
 * writes the result back into GameLoop state and one stored record. Static initialisation decodes
 * every label and the numbers table before any instance exists. The constructor prefills the
 * controls from GameLoop.connected, exitRequested, coordsSrc and hours. On the save command,
 * commandAction parses both text fields, recomputes the two flags, rebuilds the decoded caches,
 * writes a semicolon-separated record through RMS and logs a summary. Either command then returns
 * the display to GameCanvas2.instance.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileForm extends Form implements CommandListener {

    private static String formTitle;
    private static String optionGroupLabel;
    private static String firstOptionLabel;
    private static String secondOptionLabel;
    private static String nameLabel;
    private static String codeLabel;
    private static String saveLabel;
    private static String cancelLabel;

    private static String storageKey;
    private static String savePrefix;
    private static String messagePrefix;
    private static String emptyValue;
    private static String separator;

    /**
     * Small constants unpacked from numbersData; the code uses them as an array size, option
     * indices, text field sizes and constraints, and command types and priorities.
     */
    private static int[] numbers;
    private static int opaqueFlag;
    private static String numbersData;

    private static ProfileForm instance;

    private final ChoiceGroup optionGroup;
    private final TextField nameField;
    private final TextField codeField;
    private final Command saveCommand;
    private final Command cancelCommand;

    static {
        // initStrings must run first because initInts unpacks numbersData, which only initStrings
        // assigns.
        initStrings();
        initInts();
    }

    private ProfileForm() {
        super(formTitle);

        // Label array sized by numbers[3]; the first option sits at index numbers[4] and the
        // second at numbers[1], and commandAction reads the selection back at those same indices.
        String[] optionLabels = new String[numbers[3]];
        optionLabels[numbers[4]] = firstOptionLabel;
        optionLabels[numbers[1]] = secondOptionLabel;
        optionGroup = new ChoiceGroup(optionGroupLabel, numbers[3],
                optionLabels, null);
        // Each option starts checked exactly when its GameLoop flag is true, so the form opens
        // showing the current state.
        optionGroup.setSelectedIndex(numbers[4], GameLoop.connected);
        optionGroup.setSelectedIndex(numbers[1], GameLoop.exitRequested);
        append(optionGroup);

        // Both fields are prefilled from the current ID arrays, with numbers[5] as the maximum
        // size and numbers[4] as the input constraints.
        nameField = new TextField(nameLabel, intsToString(GameLoop.coordsSrc), numbers[5], numbers[4]);
        append(nameField);
        codeField = new TextField(codeLabel, intsToString(GameLoop.hours), numbers[5], numbers[4]);
        append(codeField);

        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    // Unpacks four characters of numbersData into each int.
    private static void initInts() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = numbersData;
        // Characters past the last full group of four are ignored. Each char is 16 bits, so a char
        // above 0xFF overlaps the next shift's bits; chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                       | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) << 8)
                       | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Creates the form on the first call and returns that same object afterwards, so text typed
     * into its fields stays there between showings.
     */
    public static ProfileForm getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (instance == null) {
            instance = new ProfileForm();
        }
        return instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (command == saveCommand) {
            // The parsed arrays replace the GameLoop values before the flags are computed, because
            // each flag depends on its own array having entries.
            GameLoop.coordsSrc = GameLoop.parseCoordinates(nameField.getString());
            GameLoop.hours = GameLoop.parseCoordinates(codeField.getString());

            // The ternary binds looser than &&, so the low bit of numbers[1] is chosen only when
            // the first option is checked and the parsed list is non-empty; in every other case
            // the low bit of numbers[4] is used. exitRequested follows the same rule for the
            // second option and hours.
            GameLoop.connected = optionGroup.isSelected(numbers[4])
                    && GameLoop.coordsSrc.length > 0
                    ? (numbers[1] & 1) != 0
                    : (numbers[4] & 1) != 0;
            GameLoop.exitRequested = optionGroup.isSelected(numbers[1])
                    && GameLoop.hours.length > 0
                    ? (numbers[1] & 1) != 0
                    : (numbers[4] & 1) != 0;

            // Caches are rebuilt from the new arrays so they match what was just parsed.
            GameLoop.coordsCache = GameLoop.decodeCells(GameLoop.coordsSrc);
            GameLoop.hourSeen = GameLoop.decodeCells(GameLoop.hours);

            // Stored text is savePrefix, then two 1/0 flags and two ID lists joined by semicolons,
            // with "-" for an empty list; connected, not exiting, no coordinates and some hours
            // gives savePrefix + "1;0;-;" + the formatted hours.
            RMS.writeRecord(storageKey,
                    new StringBuilder(savePrefix)
                            .append(GameLoop.connected ? "1" : "0").append(";")
                            .append(GameLoop.exitRequested ? "1" : "0").append(";")
                            .append(GameLoop.coordsSrc.length == 0 ? "-" : GameLoop.formatIds(GameLoop.coordsSrc)).append(";")
                            .append(GameLoop.hours.length == 0 ? "-" : GameLoop.formatIds(GameLoop.hours))
                            .toString());

            // These resets run only for a flag that ended up false, and only after the record has
            // been written.
            if (!GameLoop.connected) {
                GameLoop.coordsReady = numbers[4] != 0;
            }
            if (!GameLoop.exitRequested) {
                DebugLog.suspended = numbers[4] != 0;
            }

            // Each list appears in the log only when its flag is on; otherwise emptyValue takes
            // its place, with separator between the two parts.
            GameLoop.log(new StringBuilder(messagePrefix)
                    .append(GameLoop.connected ? GameLoop.formatIds(GameLoop.coordsSrc) : emptyValue)
                    .append(separator)
                    .append(GameLoop.exitRequested ? GameLoop.formatIds(GameLoop.hours) : emptyValue)
                    .toString());
        }
        // Reached for both commands, so cancel leaves GameLoop unchanged but keeps the typed text
        // in the reused form.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        formTitle = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {
            (byte) 0x40, (byte) 0x00, (byte) 0x5B, (byte) 0x20, (byte) 0x89, (byte) 0x3F
        });
        cancelLabel = decodeString(new byte[] {});
        optionGroupLabel = decodeString(new byte[] {});
        firstOptionLabel = decodeString(new byte[] {});
        secondOptionLabel = decodeString(new byte[] {});
        nameLabel = decodeString(new byte[] {});
        codeLabel = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        savePrefix = decodeString(new byte[] {});
        messagePrefix = decodeString(new byte[] {});
        emptyValue = decodeString(new byte[] {});
        separator = decodeString(new byte[] {});
        numbersData = decodeString(new byte[] {});
    }

    private static String intsToString(int[] values) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // An empty array maps straight to an empty string without calling formatIds.
        if (values.length == 0) {
            return "";
        }
        return GameLoop.formatIds(values);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Each byte is XORed with (j * 13) & 0xFF and with the key byte at (j * 7 + 3) & 0xF, then
        // has the key byte at j & 0xF subtracted, all kept mod 256.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        int j;
        for (j = 0; j < len; j++) {
            decoded[j] = (byte) ((((encoded[j] & 0xFF) ^ ((j * 13) & 0xFF))
                    ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum is a base-31 polynomial hash kept to 16 bits and compared with the last two
        // bytes read big-endian; decoded bytes 0x41, 0x42 give 65 * 31 + 66 = 2081, so the trailer
        // must be 0x08 0x21.
        int checksum = 0;
        for (j = 0; j < len; j++) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        // A failure turning the bytes into UTF-8 text also yields an empty string.
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
