/*
 * Holds the game's settings in public static fields, loads them from a record store, shows them on
 * an editable form and stores them back. loadSettings reads the stored record into the statics and
 * then builds the single form, whose constructor copies each static value into its control. On the
 * save command, commandAction parses and checks the controls, copies them into the statics,
 * reloads level data, serializes the values in a fixed order and stores them. The static
 * initializer has to call initStrings before initNumbers, because initNumbers reads packedNumbers;
 * the defaults then come from the resulting numbers table.
 */
package game18;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

/**
 * The form is its own command listener, and its private constructor is called only from
 * loadSettings, so at most one instance is built per load.
 */
public final class SettingsForm3 extends Form implements CommandListener {

    /**
     * The controls are final and are only read back in commandAction; they show the static values
     * as they were when the form was built.
     */
    private final TextField speedField;
    private final TextField depthField;
    private final TextField levelFilterField;
    private final TextField widthField;
    private final TextField scoreLimitField;
    private final ChoiceGroup soundGroup;
    private final TextField rowsField;
    private final TextField countField;
    private final TextField heightField;
    private final TextField limitField;
    private final Command saveCommand;
    private final TextField originYField;
    private final TextField originXField;
    private final ChoiceGroup optionsGroup;
    private final ChoiceGroup colorGroup;
    private final ChoiceGroup styleGroup;
    private final ChoiceGroup difficultyGroup;
    private final TextField filterField;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup enabledGroup;
    /**
     * These public statics are the live settings other classes read. The static initializer seeds
     * them, loadSettings overwrites them from storage and commandAction overwrites them from the
     * form.
     */
    public static boolean enabled;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static String levelFilterText;
    public static String filterText;
    public static int widthValue;
    public static int heightValue;
    public static int depthValue;
    /**
     * Not shown on the form: commandAction derives it from the first value parsed out of
     * levelFilterText, and it is persisted with the other values.
     */
    private static int levelCount;
    public static int countValue;
    public static int scoreLimitValue;
    public static int originX;
    public static int originY;
    public static short limitValue;
    public static byte modeIndex;
    public static byte difficultyIndex;
    public static byte maxLevel;
    public static byte colorIndex;
    public static byte styleIndex;
    public static boolean soundOn;
    public static byte speedValue;
    /**
     * Assigned only in loadSettings, so it stays null until that method has run.
     */
    private static SettingsForm3 instance;
    private static int opaqueValue;

    /**
     * Reads the static settings at construction time, so it must run after loadSettings has filled
     * them, or the controls show the initializer defaults.
     */
    private SettingsForm3() {
        super(title);

        rowsField = new TextField(rowsLabel, String.valueOf(maxLevel), numbers[2], numbers[2]);
        countField = new TextField(countLabel, String.valueOf(countValue), numbers[2], numbers[2]);
        String[] enabledItems = new String[numbers[2]];
        enabledItems[numbers[0]] = enabledItem0;
        enabledItems[numbers[1]] = enabledItem1;
        enabledGroup = new ChoiceGroup(enabledLabel, numbers[1], enabledItems, null);
        append(enabledGroup);
        originXField = new TextField(originXLabel, String.valueOf(originX), numbers[2], numbers[2]);
        append(originXField);
        originYField = new TextField(originYLabel, String.valueOf(originY), numbers[2], numbers[2]);
        append(originYField);
        scoreLimitField = new TextField(scoreLimitLabel, String.valueOf(scoreLimitValue), numbers[3], numbers[2]);
        append(scoreLimitField);
        filterField = new TextField(filterLabel, filterText, numbers[4], numbers[0]);
        append(filterField);
        widthField = new TextField(widthLabel, String.valueOf(widthValue), numbers[5], numbers[2]);
        append(widthField);
        heightField = new TextField(heightLabel, String.valueOf(heightValue), numbers[5], numbers[2]);
        append(heightField);
        depthField = new TextField(depthLabel, String.valueOf(depthValue), numbers[5], numbers[2]);
        append(depthField);
        levelFilterField = new TextField(levelFilterLabel, levelFilterText, numbers[6], numbers[0]);
        append(levelFilterField);
        limitField = new TextField(limitLabel, String.valueOf(limitValue), numbers[5], numbers[2]);
        append(limitField);
        String[] modeItems = new String[numbers[7]];
        modeItems[numbers[0]] = modeItem0;
        modeItems[numbers[1]] = modeItem1;
        modeItems[numbers[2]] = modeItem2;
        modeItems[numbers[5]] = modeItem3;
        modeItems[numbers[8]] = modeItem4;
        modeItems[numbers[9]] = modeItem5;
        modeGroup = new ChoiceGroup(modeGroupLabel, numbers[1], modeItems, null);
        append(modeGroup);
        String[] diffItems = new String[numbers[5]];
        diffItems[numbers[0]] = difficultyItem0;
        diffItems[numbers[1]] = difficultyItem1;
        diffItems[numbers[2]] = difficultyItem2;
        difficultyGroup = new ChoiceGroup(difficultyLabel, numbers[1], diffItems, null);
        append(difficultyGroup);
        String[] colorItems = new String[numbers[2]];
        // The colour choices reuse the two difficulty item labels, in the opposite order to the
        // difficulty group.
        colorItems[numbers[0]] = difficultyItem1;
        colorItems[numbers[1]] = difficultyItem0;
        colorGroup = new ChoiceGroup(colorLabel, numbers[1], colorItems, null);
        append(colorGroup);
        String[] optionsItems = new String[numbers[5]];
        optionsItems[numbers[0]] = flagGroupItem0;
        optionsItems[numbers[1]] = optionsItem1;
        optionsItems[numbers[2]] = optionsItem2;
        optionsGroup = new ChoiceGroup(optionsLabel, numbers[2], optionsItems, null);
        append(optionsGroup);
        String[] styleItems = new String[numbers[2]];
        styleItems[numbers[0]] = styleItem0;
        styleItems[numbers[1]] = styleItem1;
        styleGroup = new ChoiceGroup(styleLabel, numbers[1], styleItems, null);
        append(styleGroup);
        speedField = new TextField(speedLabel, String.valueOf(speedValue), numbers[1], numbers[2]);
        append(speedField);
        String[] soundItems = new String[numbers[1]];
        soundItems[numbers[0]] = soundItem;
        soundGroup = new ChoiceGroup(soundLabel, numbers[2], soundItems, null);

        // rowsField and countField were created first but not appended; they are inserted here,
        // after everything else is appended, at positions taken from the numbers table.
        super.insert(numbers[10], rowsField);
        super.insert(numbers[11], countField);
        saveCommand = new Command(saveCommandLabel, numbers[8], numbers[1]);
        super.addCommand(saveCommand);
        super.addCommand(new Command(backCommandLabel, numbers[5], numbers[1]));
        super.setCommandListener(this);

        // The enabled flag picks one of two indices; commandAction maps the selected index back
        // through a separate expression, so the two places must be changed together.
        enabledGroup.setSelectedIndex(enabled ? numbers[0] : numbers[1], numbers[1] != 0);
        modeGroup.setSelectedIndex(modeIndex, numbers[1] != 0);
        difficultyGroup.setSelectedIndex(difficultyIndex, numbers[1] != 0);
        colorGroup.setSelectedIndex(colorIndex, numbers[1] != 0);
        styleGroup.setSelectedIndex(styleIndex, numbers[1] != 0);
        // Per-item selection is used for the sound and options groups; the options items must stay
        // in the order flagA, flagB, flagC that commandAction reads back.
        soundGroup.setSelectedIndex(numbers[0], soundOn);
        optionsGroup.setSelectedIndex(numbers[0], flagA);
        optionsGroup.setSelectedIndex(numbers[1], flagB);
        optionsGroup.setSelectedIndex(numbers[2], flagC);
    }

    /**
     * No lazy creation: callers get null until loadSettings has built the instance.
     */
    public static SettingsForm3 getInstance() {
        // Always false
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        return instance;
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        if (cmd == saveCommand) {
            try {
                // The selected index is turned into a flag value whose low bit decides enabled,
                // and which also decides whether the origin fields are read.
                int groupIdx = (enabledGroup.getSelectedIndex() == 0) ? numbers[1] : numbers[0];
                enabled = (groupIdx & 1) != 0;
                // When this value is zero, the typed origin values are neither parsed nor checked
                // and the stored originX and originY stay as they were.
                if (groupIdx != 0) {
                    int newOriginX = Integer.parseInt(originXField.getString());
                    int newOriginY = Integer.parseInt(originYField.getString());
                    // Both bounds are inclusive, and both coordinates are checked before either is
                    // assigned, so the origin never changes halfway. The enabled flag has already
                    // been set by then.
                    if (newOriginX < 0 || newOriginX > numbers[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, xRangeError, null, AlertType.ERROR));
                        return;
                    }
                    if (newOriginY < 0 || newOriginY > numbers[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, yRangeError, null, AlertType.ERROR));
                        return;
                    }
                    originX = newOriginX;
                    originY = newOriginY;
                }
                scoreLimitValue = Integer.parseInt(scoreLimitField.getString());
                limitValue = Short.parseShort(limitField.getString());
                modeIndex = (byte) modeGroup.getSelectedIndex();
                difficultyIndex = (byte) difficultyGroup.getSelectedIndex();
                maxLevel = Byte.parseByte(rowsField.getString());
                countValue = Integer.parseInt(countField.getString());
                filterText = filterField.getString().trim();
                widthValue = Integer.parseInt(widthField.getString());
                heightValue = Integer.parseInt(heightField.getString());
                depthValue = Integer.parseInt(depthField.getString());
                levelFilterText = levelFilterField.getString().trim();
                int[] parsed;
                try {
                    // A parse failure is caught here and shows the filter alert, so it never
                    // reaches the generic outer catch.
                    parsed = SaveData.parseLevels(levelFilterText);
                } catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, filterError, null, AlertType.ERROR));
                    return;
                }
                // An empty parse result falls back to the default entry of the numbers table
                // rather than indexing an empty array.
                levelCount = (parsed.length > 0) ? parsed[numbers[0]] : numbers[14];
                LevelData.reload();
                colorIndex = (byte) colorGroup.getSelectedIndex();
                styleIndex = (byte) styleGroup.getSelectedIndex();
                soundOn = soundGroup.isSelected(numbers[0]);
                speedValue = Byte.parseByte(speedField.getString());
                flagA = optionsGroup.isSelected(numbers[0]);
                flagB = optionsGroup.isSelected(numbers[1]);
                flagC = optionsGroup.isSelected(numbers[2]);
                // The whole store step depends on TileMap accepting the width; a rejected width
                // shows the invalid-input alert and stores nothing, though the statics already
                // hold the new values.
                boolean valid = TileMap.isValid(widthValue);
                if (valid) {
                    // Speed is only capped from above here; a negative byte passes unchanged.
                    if (speedValue > numbers[7]) {
                        speedValue = (byte) numbers[7];
                    }
                    if (soundOn && GameLoop.levelScreen != null) {
                        GameLoop.levelScreen.active = numbers[0] != 0;
                    }
                    // This runs after the validity check, so a zero width that TileMap accepted is
                    // still replaced by the default.
                    if (widthValue == 0) {
                        widthValue = numbers[14];
                    }
                    // The limit keeps its value if either TileMap check accepts it; only when both
                    // reject it is it reset to the default.
                    if (!TileMap.isAllowed(limitValue) && !TileMap.isValid(limitValue)) {
                        limitValue = (short) numbers[14];
                    }
                    // The write order must match the read order in loadSettings field for field.
                    // flagC and levelFilterText are written last because loadSettings treats them
                    // as optional when the record ends early.
                    ByteArrayOutputStream baos = null;
                    DataOutputStream dos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        dos = new DataOutputStream(baos);
                        dos.writeUTF(filterText);
                        dos.writeInt(widthValue);
                        dos.writeInt(heightValue);
                        dos.writeInt(depthValue);
                        dos.writeInt(levelCount);
                        dos.writeInt(scoreLimitValue);
                        dos.writeInt(originX);
                        dos.writeInt(originY);
                        dos.writeBoolean(enabled);
                        dos.writeShort(limitValue);
                        dos.writeByte(modeIndex);
                        dos.writeByte(difficultyIndex);
                        dos.writeByte(maxLevel);
                        dos.writeByte(colorIndex);
                        dos.writeInt(countValue);
                        dos.writeByte(styleIndex);
                        dos.writeBoolean(soundOn);
                        dos.writeByte(speedValue);
                        dos.writeBoolean(flagA);
                        dos.writeBoolean(flagB);
                        dos.writeBoolean(flagC);
                        dos.writeUTF(levelFilterText);
                        // DataOutputStream writes straight through to the ByteArrayOutputStream,
                        // so toByteArray already holds every byte before the flush calls below.
                        RMS.saveRMS(saveKey, baos.toByteArray());
                        GameLoop.routeMinute = numbers[14];
                        GameLoop.rowCounts(savedMessage);
                        dos.flush();
                        baos.flush();
                    } catch (Exception e) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, saveFailedError, null, AlertType.ERROR));
                        return;
                    } finally {
                        // Both streams are closed whether the store succeeded or not, and any
                        // close error is ignored.
                        try { if (baos != null) baos.close(); if (dos != null) dos.close(); } catch (IOException e) {}
                    }
                } else {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, invalidInputError, null, AlertType.ERROR));
                    return;
                }
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, saveFailedError, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a successful save or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Obfuscated string decode - XOR with key + checksum validation
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        // The input is expected to hold the encoded bytes followed by two checksum bytes, high
        // byte first.
        int len = data.length - 2; // Last 2 bytes are checksum
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            // The mask grows with the position and wraps at 256, for example i = 20 gives 260 &
            // 0xFF = 4.
            int mask = (i * 13) & 0xFF;
            // Both key positions are masked to the range 0 to 15, so the key is read cyclically
            // with two different strides.
            int keyByte = key[(i * 7 + 3) & 15] & 0xFF;
            int keyByte2 = key[i & 15] & 0xFF;
            b = b ^ mask ^ keyByte;
            // The subtraction can go negative; the & 0xFF on the next line wraps it, so 3 - 5 = -2
            // is stored as 254.
            b = b - keyByte2;
            result[i] = (byte) (b & 0xFF);
        }
        // Validate checksum (last 2 bytes)
        int expected = 0;
        // A rolling hash over the decoded bytes, kept to 16 bits. For decoded bytes 1 and 2 it
        // gives 0 * 31 + 1 = 1, then 1 * 31 + 2 = 33, so the trailing bytes would have to be 0x00
        // and 0x21.
        for (int i = 0; i < len; i++) {
            int b = result[i] & 0xFF;
            expected = (expected * 31 + b) & 0xFFFF;
        }
        int checkHigh = data[len] & 0xFF;
        int checkLow = data[len + 1] & 0xFF;
        int checksum = (checkHigh << 8) | checkLow;
        // A checksum mismatch or a UTF-8 decoding failure both give an empty string instead of an
        // exception.
        if (checksum != expected) return "";
        try { return new String(result, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Obfuscated numbers - array of ints for all form literals
    private static int[] numbers;

    // Four chars per int, decoded in initStrings
    private static String packedNumbers;

    /**
     * Packs each group of four chars into one int, first char highest; chars 0, 0, 1, 2 give
     * 0x0102 = 258. Integer division drops a trailing group of fewer than four chars, and a char
     * above 0xFF would spill into its neighbour's bits.
     */
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        String packed = packedNumbers;
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
                       | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    /**
     * Sets every label, message and the record key used by the constructor, commandAction and
     * loadSettings; packedNumbers is set last and is read by initNumbers.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        saveKey = decodeString(new byte[]{});
        title = decodeString(new byte[]{});
        rowsLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92,
                -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        enabledLabel = decodeString(new byte[]{});
        enabledItem0 = decodeString(new byte[]{});
        enabledItem1 = decodeString(new byte[]{});
        originXLabel = decodeString(new byte[]{});
        originYLabel = decodeString(new byte[]{});
        scoreLimitLabel = decodeString(new byte[]{});
        filterLabel = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        depthLabel = decodeString(new byte[]{});
        levelFilterLabel = decodeString(new byte[]{});
        limitLabel = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        modeItem0 = decodeString(new byte[]{});
        modeItem1 = decodeString(new byte[]{});
        modeItem2 = decodeString(new byte[]{});
        modeItem3 = decodeString(new byte[]{});
        modeItem4 = decodeString(new byte[]{});
        modeItem5 = decodeString(new byte[]{});
        difficultyLabel = decodeString(new byte[]{});
        difficultyItem0 = decodeString(new byte[]{});
        difficultyItem1 = decodeString(new byte[]{});
        difficultyItem2 = decodeString(new byte[]{});
        colorLabel = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        flagGroupItem0 = decodeString(new byte[]{});
        optionsItem1 = decodeString(new byte[]{});
        optionsItem2 = decodeString(new byte[]{});
        styleLabel = decodeString(new byte[]{});
        styleItem0 = decodeString(new byte[]{});
        styleItem1 = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        soundItem = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        yRangeError = decodeString(new byte[]{});
        xRangeError = decodeString(new byte[]{});
        filterError = decodeString(new byte[]{});
        invalidInputError = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveFailedError = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115,
                -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39,
                -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48,
                2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54,
                50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71,
                107, 76, -21});
    }

    // Loads the saved settings from RMS and creates the form
    public static void loadSettings() {
        // With no stored record the initializer defaults stay in place. If a read fails partway,
        // the fields read so far keep their stored values and the rest keep their defaults.
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        byte[] data = RMS.loadRMS(saveKey);
        if (data != null) {
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            try {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                filterText = dis.readUTF();
                widthValue = dis.readInt();
                heightValue = dis.readInt();
                depthValue = dis.readInt();
                levelCount = dis.readInt();
                scoreLimitValue = dis.readInt();
                originX = dis.readInt();
                originY = dis.readInt();
                enabled = dis.readBoolean();
                limitValue = dis.readShort();
                modeIndex = dis.readByte();
                difficultyIndex = dis.readByte();
                maxLevel = dis.readByte();
                colorIndex = dis.readByte();
                countValue = dis.readInt();
                styleIndex = dis.readByte();
                soundOn = dis.readBoolean();
                speedValue = dis.readByte();
                flagA = dis.readBoolean();
                flagB = dis.readBoolean();
                // A record that ends before flagC falls back to the same value the static
                // initializer uses.
                try {
                    flagC = dis.readBoolean();
                } catch (EOFException eof) {
                    flagC = numbers[0] != 0;
                }
                try {
                    levelFilterText = dis.readUTF();
                } catch (EOFException eof) {
                    // A record that ends before the level filter text rebuilds it from levelCount
                    // as a decimal string, so a levelCount of 7 gives "7".
                    levelFilterText = String.valueOf(levelCount);
                }
            } catch (Exception e) {
                // Any other read error deletes the stored record, so the next load starts from
                // defaults.
                RMS.deleteRMS(saveKey);
            } finally {
                try { if (dis != null) dis.close(); if (bais != null) bais.close(); } catch (IOException e) {}
            }
        }
        // The form is built whether loading succeeded, failed or found no record.
        instance = new SettingsForm3();
    }

    /**
     * Splits filterText on commas with GameLoop.hud and checks for an entry that equals value
     * exactly after trimming, case-sensitively. With " a, b " the value "b" matches but " b" does
     * not. A null value, a null filter or a blank filter give the same result as no match, and
     * empty entries are skipped.
     */
    public static boolean isListed(String value) {
        if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
        if (value == null || filterText == null) return numbers[0] != 0;
        String list = filterText.trim();
        if (list.length() == 0) return numbers[0] != 0;
        String[] items = GameLoop.hud(list, ",");
        for (int i = numbers[0]; i < items.length; i++) {
            String entry = items[i].trim();
            if (entry.length() > 0 && entry.equals(value)) return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }

    // static initializer - decodes the strings, then the numbers, then sets the defaults
    static {
        // Runs once when the class loads, before loadSettings or the constructor can read the
        // statics.
        initStrings();
        initNumbers();
        enabled = numbers[0] != 0;
        filterText = "";
        widthValue = numbers[15];
        heightValue = numbers[16];
        depthValue = numbers[14];
        levelCount = numbers[14];
        // Unlike the other defaults, this one is a literal rather than an entry of the numbers
        // table.
        levelFilterText = "-1";
        scoreLimitValue = numbers[17];
        originX = numbers[14];
        originY = numbers[14];
        limitValue = (short) numbers[14];
        difficultyIndex = (byte) numbers[0];
        maxLevel = (byte) numbers[9];
        countValue = numbers[18];
        modeIndex = (byte) numbers[2];
        colorIndex = (byte) numbers[1];
        styleIndex = (byte) numbers[0];
        soundOn = numbers[0] != 0;
        speedValue = (byte) numbers[0];
        flagA = numbers[0] != 0;
        flagB = numbers[1] != 0;
        flagC = numbers[0] != 0;
    }

    // XOR-obfuscated string constants
    private static String saveKey;
    /**
     * Filled by initStrings during static initialization and not changed afterwards.
     */
    private static String title;
    private static String rowsLabel;
    private static String countLabel;
    private static String enabledLabel;
    private static String enabledItem0;
    private static String enabledItem1;
    private static String originXLabel;
    private static String originYLabel;
    private static String scoreLimitLabel;
    private static String filterLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String levelFilterLabel;
    private static String limitLabel;
    private static String modeGroupLabel;
    private static String modeItem0;
    private static String modeItem1;
    private static String modeItem2;
    private static String modeItem3;
    private static String modeItem4;
    private static String modeItem5;
    private static String difficultyLabel;
    private static String difficultyItem0;
    private static String difficultyItem1;
    private static String difficultyItem2;
    private static String colorLabel;
    private static String optionsLabel;
    private static String flagGroupItem0;
    private static String optionsItem1;
    private static String optionsItem2;
    private static String styleLabel;
    private static String styleItem0;
    private static String styleItem1;
    private static String soundLabel;
    private static String soundItem;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String errorTitle;
    private static String yRangeError;
    private static String xRangeError;
    private static String filterError;
    private static String invalidInputError;
    private static String savedMessage;
    private static String saveFailedError;
}
