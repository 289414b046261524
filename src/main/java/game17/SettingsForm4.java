/*
 * Holds the game's settings as public static fields and lets the player edit them in a form. The
 * static initializer decodes its text and the constants table, then seeds the fields from those
 * constants and from integers stored in RMS under one key per flag. The constructor fills choice
 * groups and numeric text fields from the current statics. On OK, commandAction parses the form
 * back into the statics and persists them through saveAll. applySettings takes the same update
 * path without the form.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm4 extends Form implements CommandListener {
    public static int width;
    public static int height;
    public static int depth;
    public static int lives;
    public static int cellWidth;
    public static int cellHeight;
    public static boolean sound;
    public static boolean music;
    public static boolean vibration;
    public static boolean fullscreen;
    public static boolean showHints;
    private TextField widthField;
    private TextField heightField;
    private TextField depthField;
    private TextField livesField;
    private TextField cellWidthField;
    private TextField cellHeightField;
    private ChoiceGroup optionsGroup;
    private ChoiceGroup modeGroup;
    private Command okCommand;

    /**
     * Built by initConstants from encodedInts and read only by index, so it must be filled before
     * any other member runs.
     */
    private static int[] constants;
    private static String encodedInts;
    private static String labelPrefix;
    private static String describePrefix;
    private static String optionKey;
    private static String soundKey;
    private static String musicKey;
    private static String vibrationKey;
    private static String fullscreenKey; private static String hintKey;
    private static String labeledKey; private static String serialKey;
    private static String title;
    private static String groupLabel;
    private static String choiceOff;
    private static String choiceOn;
    private static String choiceAuto;
    private static String choiceCustom;
    private static String modeLabel;
    private static String modeFirst;
    private static String modeSecond;
    private static String modeThird;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String livesLabel;
    private static String cellWidthLabel;
    private static String cellHeightLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String savedMessage;
    private static int guardValue;

    static {
        // initFields must run first, because initConstants reads encodedInts, which initFields
        // sets.
        initFields();
        initConstants();
        // The static block never sets width or height, so they keep Java's default of 0 until
        // something assigns them.
        lives = constants[10];
        depth = constants[5];
        // A stored constants[2] gives the low bit of constants[2]. A stored constants[3], or any
        // other value, gives the low bit of constants[4]. This pairs with the
        // constants[2]/constants[3] values that saveAll writes.
        sound = RMS.readInt(soundKey) == constants[3] ? (constants[4] & 1) != 0 : (RMS.readInt(soundKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0);
        music = RMS.readInt(musicKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        // Only a stored constants[2] selects the constants[2] branch. Any other value, including
        // the constants[4] that saveAll writes for false, gives the low bit of constants[4].
        vibration = RMS.readInt(vibrationKey) == constants[3] ? (constants[2] & 1) != 0 : (RMS.readInt(vibrationKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0);
        fullscreen = RMS.readInt(fullscreenKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        showHints = RMS.readInt(hintKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        // These are the same fallbacks that saveAll and applySettings use for non-positive cell
        // sizes.
        cellWidth = constants[0];
        cellHeight = constants[1];
    }

    public SettingsForm4() {
        super(title);

        // Entries are placed at indices taken from the constants table, so the array length
        // constants[6] must exceed constants[4], constants[2], constants[5] and constants[7].
        String[] choices = new String[constants[6]];
        choices[constants[4]] = choiceOff;
        choices[constants[2]] = choiceOn;
        choices[constants[5]] = choiceAuto;
        choices[constants[7]] = choiceCustom;
        optionsGroup = new ChoiceGroup(groupLabel, constants[5], choices, null);
        // The length constants[7] must exceed constants[4], constants[2] and constants[5], the
        // slots filled below.
        String[] modes = new String[constants[7]];
        modes[constants[4]] = modeFirst;
        modes[constants[2]] = modeSecond;
        modes[constants[5]] = modeThird;
        modeGroup = new ChoiceGroup(modeLabel, constants[2], modes, null);
        // MIDP's TextField rejects initial text longer than its maximum size, so a value whose
        // decimal form is longer than constants[8] characters fails here.
        widthField = new TextField(widthLabel, String.valueOf(width), constants[8], constants[5]);
        heightField = new TextField(heightLabel, String.valueOf(height), constants[8], constants[5]);
        depthField = new TextField(depthLabel, String.valueOf(depth), constants[8], constants[5]);
        livesField = new TextField(livesLabel, String.valueOf(lives), constants[8], constants[5]);
        cellWidthField = new TextField(cellWidthLabel, String.valueOf(cellWidth), constants[8], constants[5]);
        cellHeightField = new TextField(cellHeightLabel, String.valueOf(cellHeight), constants[8], constants[5]);

        append(optionsGroup);
        append(modeGroup);
        append(widthField);
        append(heightField);
        append(depthField);
        append(livesField);
        append(cellWidthField);
        append(cellHeightField);

        // Kept in a field because commandAction recognizes OK by reference.
        okCommand = new Command(okLabel, constants[6], constants[4]);
        addCommand(okCommand);
        addCommand(new Command(cancelLabel, constants[9], constants[4]));
        setCommandListener(this);

        // Each flag is selected at the same index that commandAction reads back with isSelected.
        optionsGroup.setSelectedIndex(constants[4], StringTable.debugOverlay);
        optionsGroup.setSelectedIndex(constants[2], sound);
        optionsGroup.setSelectedIndex(constants[5], music);
        optionsGroup.setSelectedIndex(constants[7], vibration);
        // If fullscreen is false, index constants[5] is selected. If fullscreen and showHints are
        // both true, index constants[4] is selected. If fullscreen is true and showHints is false,
        // index constants[2] is selected.
        modeGroup.setSelectedIndex(!fullscreen ? constants[5] : showHints ? constants[4] : constants[2], constants[2] != 0);
    }

    /**
     * Decodes every label, storage key and encodedInts with decodeString; the static block calls
     * it once, before initConstants.
     */
    private static void initFields() {

        // Never true; left over from the build.
        if (guardValue != guardValue) {
            int i = guardValue;
        }

        labelPrefix = decodeString(new byte[] {});
        describePrefix = decodeString(new byte[] {});
        optionKey = decodeString(new byte[] {});
        soundKey = decodeString(new byte[] {});
        musicKey = decodeString(new byte[] {});
        vibrationKey = decodeString(new byte[] {});
        fullscreenKey = decodeString(new byte[] {});
        hintKey = decodeString(new byte[] {});
        labeledKey = decodeString(new byte[] {});
        serialKey = decodeString(new byte[] {});
        title = decodeString(new byte[] {});
        groupLabel = decodeString(new byte[] {});
        choiceOff = decodeString(new byte[] {});
        choiceOn = decodeString(new byte[] {});
        choiceAuto = decodeString(new byte[] {});
        choiceCustom = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        modeFirst = decodeString(new byte[] {});
        modeSecond = decodeString(new byte[] {});
        modeThird = decodeString(new byte[] {});
        widthLabel = decodeString(new byte[] {});
        heightLabel = decodeString(new byte[] {});
        depthLabel = decodeString(new byte[] {});
        livesLabel = decodeString(new byte[] {});
        cellWidthLabel = decodeString(new byte[] {});
        cellHeightLabel = decodeString(new byte[] {});
        okLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        encodedInts = decodeString(new byte[] {});
    }

    /**
     * Gives the values space-separated after describePrefix, in the same field order as serialize,
     * with the debug overlay flag between music and vibration; commandAction sends this text over
     * the network.
     */
    public static String describe() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        return new StringBuilder(describePrefix).append(width).append(" ").append(height).append(" ").append(depth).append(" ").append(lives).append(" ").append(cellWidth).append(" ").append(cellHeight).append(" ").append(sound).append(" ").append(music).append(" ").append(StringTable.debugOverlay).append(" ").append(vibration).append(" ").append(fullscreen).append(" ").append(showHints).toString();
    }

    /**
     * Joins the values with semicolons and no prefix; with width 10, height 8 and the other values
     * following, it starts "10;8;". saveAll stores it under serialKey.
     */
    public static String serialize() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        return width + ";" + height + ";" + depth + ";" + lives + ";" + cellWidth + ";" + cellHeight + ";" + sound + ";" + music + ";" + StringTable.debugOverlay + ";" + vibration + ";" + fullscreen + ";" + showHints;
    }

    /**
     * Every command except OK returns to the game canvas without touching the settings. OK parses
     * the form, saves the settings and then returns to the canvas as well.
     */
    @Override
    public void commandAction(Command c, Displayable d) {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        if (c != okCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            return;
        }
        // The numbers are parsed in order. A non-numeric or empty field raises
        // NumberFormatException, which leaves the values already parsed assigned and skips the
        // flag updates, saving and sending. Control then falls through to the canvas switch.
        try {
            width = Integer.parseInt(widthField.getString());
            height = Integer.parseInt(heightField.getString());
            depth = Integer.parseInt(depthField.getString());
            lives = Integer.parseInt(livesField.getString());
            cellWidth = Integer.parseInt(cellWidthField.getString());
            cellHeight = Integer.parseInt(cellHeightField.getString());
            StringTable.debugOverlay = optionsGroup.isSelected(constants[4]);
            sound = optionsGroup.isSelected(constants[2]);
            music = optionsGroup.isSelected(constants[5]);
            vibration = optionsGroup.isSelected(constants[7]);
            int modeIndex = modeGroup.getSelectedIndex();
            // Mode index constants[5] gives the low bit of constants[4]; any other index gives the
            // low bit of constants[2].
            fullscreen = modeIndex != constants[5] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
            // Only index 0 selects the constants[2] branch.
            showHints = modeIndex == 0 ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
            RMS.writeInt(optionKey, StringTable.debugOverlay ? constants[2] : constants[3]);
            saveAll();
            // The description is sent only when Task2.isComplete() reports true.
            if (Task2.isComplete()) {
                PacketSender.getInstance().sendText(describe());
            }
            StringTable.logMessage(savedMessage);
        } catch (NumberFormatException numberFormatException) {
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Stores each flag as an int and then both text forms. Call it after the statics change;
     * commandAction and applySettings both do so.
     */
    public static void saveAll() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        // Non-positive cell sizes are reset before writing, so neither stored string carries zero
        // or a negative value.
        if (cellWidth <= 0) {
            cellWidth = constants[0];
        }
        if (cellHeight <= 0) {
            cellHeight = constants[1];
        }
        // True is written as constants[2]. False is written as constants[3] for every flag except
        // vibration, which uses constants[4]; the static block's reads accept both.
        RMS.writeInt(optionKey, StringTable.debugOverlay ? constants[2] : constants[3]);
        RMS.writeInt(soundKey, sound ? constants[2] : constants[3]);
        RMS.writeInt(musicKey, music ? constants[2] : constants[3]);
        RMS.writeInt(vibrationKey, vibration ? constants[2] : constants[4]);
        RMS.writeInt(fullscreenKey, fullscreen ? constants[2] : constants[3]);
        RMS.writeInt(hintKey, showHints ? constants[2] : constants[3]);
        RMS.writeString(labeledKey, serializeLabeled());
        RMS.writeString(serialKey, serialize());
    }

    /**
     * Replaces whatever is on screen with this form; commandAction later switches back to the game
     * canvas.
     */
    public void show() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Each int is packed into four consecutive chars, high byte first.
    private static void initConstants() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        String s = encodedInts;
        // Characters beyond a multiple of four are ignored; for example, 9 characters give n = 2.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each character must be below 256, or its high bits overlap the neighbouring byte in
            // the OR. For example, the characters 0,0,1,2 give (1<<8)|2 = 258.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Produces the same semicolon-separated values as serialize, with labelPrefix in front;
     * saveAll stores it under labeledKey.
     */
    public static String serializeLabeled() {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        return new StringBuilder(labelPrefix).append(width).append(";").append(height).append(";").append(depth).append(";").append(lives).append(";").append(cellWidth).append(";").append(cellHeight).append(";").append(sound).append(";").append(music).append(";").append(StringTable.debugOverlay).append(";").append(vibration).append(";").append(fullscreen).append(";").append(showHints).toString();
    }


    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeString(byte[] data) {

        if (guardValue != guardValue) {
            int i = guardValue;
        }

        // The input must hold at least two bytes; a shorter array makes length negative and the
        // allocation throws.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Because & binds tighter than ^ and + binds tighter than &, each byte is XORed with
            // (i*13)&0xff and with key[(i*7+3)&15], and key[i&15] is then subtracted, modulo 256.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // This is a base-31 rolling hash kept to 16 bits. For example, the decoded bytes 1 and
            // 2 give 1, then 31+2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The two trailing bytes are read big-endian as the expected checksum.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Sets every setting at once and persists it. A non-positive cw or ch falls back to
     * constants[0] or constants[1]; for example, cw = 0 stores constants[0].
     */
    public static void applySettings(int w, int h, int d, int l, int cw, int ch, boolean snd, boolean mus, boolean dbg, boolean vib, boolean fs, boolean hints) {

        if (guardValue != guardValue) {
            int i2 = guardValue;
        }

        width = w;
        height = h;
        depth = d;
        lives = l;
        cellWidth = cw > 0 ? cw : constants[0];
        cellHeight = ch > 0 ? ch : constants[1];
        sound = snd;
        music = mus;
        StringTable.debugOverlay = dbg;
        vibration = vib;
        fullscreen = fs;
        showHints = hints;
        saveAll();
    }
}
