/*
 * Shows an editing screen for two coordinate lists and two on/off switches held as static state in
 * GameLoop, then writes the edits back. A single lazily built instance is handed out by
 * getInstance. Its checkboxes and text fields are filled from GameLoop when it is first built. On
 * save, commandAction parses both fields, sets the two flags, rebuilds the converted coordinate
 * arrays, stores a semicolon-separated record through RMS and logs the result. Every command then
 * returns the display to the grid canvas. All labels and small integers come from the static
 * initializer before any instance exists.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class LoginForm extends Form implements CommandListener {
    private static int opFlag;
    /**
     * Built only once, so fields keep whatever text the user last typed, even after a cancel, and
     * later changes to GameLoop are not reflected.
     */
    private static LoginForm instance;
    private final ChoiceGroup flagGroup;
    private final TextField sourcesField;
    private final TextField colField;
    /**
     * Instance field initializers run after the static block, so saveLabel, cancelLabel and
     * intConsts are already set here.
     */
    private final Command saveCommand = new Command(saveLabel, intConsts[0], intConsts[1]);
    private final Command cancelCommand = new Command(cancelLabel, intConsts[2], intConsts[3]);
    private static String formTitle;
    private static String saveLabel;
    private static String cancelLabel;
    private static String flagGroupLabel;
    private static String flagItemZero;
    private static String flagItemOne;
    private static String sourcesTitle;
    private static String colTitle;
    private static String recordKey;
    private static String recordPrefix;
    private static String logPrefix;
    private static String emptyMarker;
    private static String midSeparator;
    private static String intsSource;
    private static int[] intConsts;
    static {
        // initStrings must run first because initInts reads intsSource, which initStrings assigns.
        initStrings();
        initInts();
    }
    private LoginForm() {
        super(formTitle);
        // The array size and the two item positions come from intConsts. commandAction reads the
        // selection back through the same indices intConsts[4] and intConsts[1].
        String[] flagItems = new String[intConsts[3]];
        flagItems[intConsts[4]] = flagItemZero;
        flagItems[intConsts[1]] = flagItemOne;
        flagGroup = new ChoiceGroup(flagGroupLabel, intConsts[3], flagItems, null);
        // The checkbox states copy GameLoop.connected and GameLoop.cpFlag only at construction
        // time.
        flagGroup.setSelectedIndex(intConsts[4], GameLoop.connected);
        flagGroup.setSelectedIndex(intConsts[1], GameLoop.cpFlag);
        append(flagGroup);
        // An empty coordinate list is shown as a blank field rather than a formatted empty value.
        sourcesField = new TextField(sourcesTitle, formatOrEmpty(GameLoop.sources), intConsts[5], intConsts[4]);
        append(sourcesField);
        colField = new TextField(colTitle, formatOrEmpty(GameLoop.colOffsets), intConsts[5], intConsts[4]);
        append(colField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    public static LoginForm getInstance() {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        if (instance == null) {
            instance = new LoginForm();
        }
        return instance;
    }
    @Override
    public void commandAction(Command c, Displayable d) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        if (c == saveCommand) {
            GameLoop.sources = GameLoop.parseCoordinates(sourcesField.getString());
            GameLoop.colOffsets = GameLoop.parseCoordinates(colField.getString());
            // The flag is true only when its box is checked and the field parsed to at least one
            // coordinate. A checked box with an empty field stores false. The two results come
            // from the low bits of intConsts[1] and intConsts[4].
            GameLoop.connected = flagGroup.isSelected(intConsts[4]) && GameLoop.sources.length > 0 ? (intConsts[1] & 1) != 0 : (intConsts[4] & 1) != 0;
            GameLoop.cpFlag = flagGroup.isSelected(intConsts[1]) && GameLoop.colOffsets.length > 0 ? (intConsts[1] & 1) != 0 : (intConsts[4] & 1) != 0;
            // The converted arrays are rebuilt from the lists parsed just above, so they stay in
            // step with sources and colOffsets.
            GameLoop.attrArray = GameLoop.convertCoords(GameLoop.sources);
            GameLoop.convertedColOffsets = GameLoop.convertCoords(GameLoop.colOffsets);
            // Record layout: prefix, connected bit, cpFlag bit, sources, colOffsets, separated by
            // ';', with '-' for an empty list. For example, connected with sources but no column
            // offsets gives prefix + "1;0;" + formatted sources + ";-".
            RMS.save(recordKey, new StringBuilder(recordPrefix).append(GameLoop.connected ? "1" : "0").append(";").append(GameLoop.cpFlag ? "1" : "0").append(";").append(GameLoop.sources.length == 0 ? "-" : GameLoop.format(GameLoop.sources)).append(";").append(GameLoop.colOffsets.length == 0 ? "-" : GameLoop.format(GameLoop.colOffsets)).toString());
            // These side effects run only when a flag ended up false, including when a checked box
            // was cleared because its list was empty.
            if (!GameLoop.connected) {
                GameLoop.quitRequested = intConsts[4] != 0;
            }
            if (!GameLoop.cpFlag) {
                DebugLog.paused = intConsts[4] != 0;
            }
            // The log shows each list only while its flag is on, and emptyMarker otherwise.
            GameLoop.log(new StringBuilder(logPrefix).append(GameLoop.connected ? GameLoop.format(GameLoop.sources) : emptyMarker).append(midSeparator).append(GameLoop.cpFlag ? GameLoop.format(GameLoop.colOffsets) : emptyMarker).toString());
        }
        // Reached for save, cancel and any other command, so the form always closes to the grid
        // canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
    }
    /**
     * coords must be non-null. A zero-length array gives "" without calling GameLoop.format.
     */
    private static String formatOrEmpty(int[] coords) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        return coords.length == 0 ? "" : GameLoop.format(coords);
    }
    // Packs every four chars of the source string into one int.
    private static void initInts() {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        String source = intsSource;
        // Integer division drops trailing characters. For example, a 10-character source yields 2
        // ints and ignores the last 2 characters.
        int count = source.length() / 4;
        intConsts = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing. For example, characters 0, 0, 1, 2 give 0x00000102 = 258.
            intConsts[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }
    private static void initStrings() {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        formTitle = decode(new byte[]{});
        saveLabel = decode(new byte[]{64, 0, 91, 32, -119, 63});
        cancelLabel = decode(new byte[]{});
        flagGroupLabel = decode(new byte[]{});
        flagItemZero = decode(new byte[]{});
        flagItemOne = decode(new byte[]{});
        sourcesTitle = decode(new byte[]{});
        colTitle = decode(new byte[]{});
        recordKey = decode(new byte[]{});
        recordPrefix = decode(new byte[]{});
        logPrefix = decode(new byte[]{});
        emptyMarker = decode(new byte[]{});
        midSeparator = decode(new byte[]{});
        intsSource = decode(new byte[]{});
    }
    // The last two bytes of the data hold a checksum of the decoded text.
    private static String decode(byte[] data) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash of the decoded bytes, multiplied by 31 at each step and kept to 16
            // bits.
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        // The stored checksum is read big-endian from the final two bytes.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            // A failed check yields an empty string rather than an exception, so a bad entry shows
            // up as a blank label.
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            // Any failure to build the UTF-8 string also yields an empty string.
            return "";
        }
    }
}
