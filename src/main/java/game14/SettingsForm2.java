/*
 * Builds, loads and saves a settings form for the game, keeping every setting in public static
 * fields that other classes read. The static initializer decodes the labels and the numbers table,
 * then fills in default values. loadOrCreate overlays those defaults with any stored record and
 * then builds the single form instance, so the widgets start with the loaded values. When OK is
 * pressed, commandAction parses and checks each widget, writes the result back to the static
 * fields, and stores a record whose field order must match the one loadOrCreate reads.
 * matchesCurrentPlayer checks a name against the comma-separated list held in nameText.
 */
package game14;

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
 * A single instance is created by loadOrCreate and handed out by getInstance; it acts as its own
 * command listener.
 */
public final class SettingsForm2 extends Form implements CommandListener {
    private static int opaqueGuard;
    /**
     * Stays null until loadOrCreate has run, so getInstance returns null before that.
     */
    private static SettingsForm2 instance;

    public static boolean enabledFlag;
    public static int widthSetting;
    public static int heightSetting;
    public static int depthSetting;
    public static String listText;
    /**
     * Not edited directly: commandAction sets it from the first entry parsed out of listText, and
     * loadOrCreate uses it as the fallback for listText.
     */
    private static int countSetting;
    public static int speedSetting;
    public static int xSetting;
    public static int ySetting;
    public static short outlineSetting;
    public static byte modeIndex;
    public static byte levelIndex;
    public static byte rateByte;
    public static byte countByte;
    public static byte choiceIndex;
    public static int delaySetting;
    public static byte typeIndex;
    public static boolean optionFlag;
    public static boolean optionOneFlag;
    public static boolean optionTwoFlag;
    public static boolean optionThreeFlag;
    public static String nameText;

    private static String formTitle;
    private static String rateLabel;
    private static String enabledOnText;
    private static String enabledOffText;
    private static String xLabel;
    private static String yLabel;
    private static String countLabel;
    private static String sizeLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String listLabel;
    private static String nameLabel;
    private static String enabledLabel;
    private static String modeLabel;
    private static String modeOption1;
    private static String modeOption2;
    private static String modeOption3;
    private static String modeOption4;
    private static String modeOption5;
    private static String modeOption6;
    private static String levelLabel;
    private static String levelOptionA;
    private static String levelOptionB;
    private static String levelOptionC;
    private static String choiceLabel;
    private static String optionsLabel;
    private static String optionAText;
    private static String optionBText;
    private static String optionCText;
    private static String typeLabel;
    private static String typeOptionA;
    private static String typeOptionB;
    private static String valueLabel;
    private static String flagLabel;
    private static String flagOptionText;
    private static String okLabel;
    private static String cancelLabel;
    private static String errorTitle;
    private static String yRangeErrorText;
    private static String xRangeErrorText;
    private static String listErrorText;
    private static String invalidSettingText;
    private static String savedMessage;
    private static String saveErrorText;
    private static String recordName;
    private static String delayLabel;
    private static String numbersData;
    /**
     * Small integer table unpacked from numbersData; the static initializer reads indexes up to
     * 18, so it must hold at least 19 entries.
     */
    private static int[] numbers;
    /**
     * Widget names do not always match the setting they edit: countField edits speedSetting,
     * sizeField edits outlineSetting, valueField edits countByte, and listField edits listText.
     */
    private final TextField nameField;
    private final TextField delayField;
    private final TextField rateField;
    private final TextField xField;
    private final TextField yField;
    private final TextField countField;
    private final TextField sizeField;
    private final TextField widthField;
    private final TextField heightField;
    private final TextField depthField;
    private final TextField listField;
    private final ChoiceGroup enabledGroup;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup levelGroup;
    private final ChoiceGroup choiceGroup;
    private final ChoiceGroup optionGroup;
    private final ChoiceGroup typeGroup;
    private final TextField valueField;
    private final ChoiceGroup flagGroup;
    /**
     * OK is the only command kept in a field; commandAction treats every other command, cancel
     * included, as "leave without saving".
     */
    private final Command okCommand;

    /**
     * Decodes every label and message, plus recordName and numbersData, into the static string
     * fields; initNumbers depends on numbersData being set here first.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        byte[] s254 = {};
        recordName = decodeString(s254);
        s254 = new byte[]{};
        formTitle = decodeString(s254);
        s254 = new byte[]{};
        rateLabel = decodeString(s254);
        s254 = new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30};
        delayLabel = decodeString(s254);
        s254 = new byte[]{};
        enabledLabel = decodeString(s254);
        s254 = new byte[]{};
        enabledOnText = decodeString(s254);
        s254 = new byte[]{};
        enabledOffText = decodeString(s254);
        s254 = new byte[]{};
        xLabel = decodeString(s254);
        s254 = new byte[]{};
        yLabel = decodeString(s254);
        s254 = new byte[]{};
        countLabel = decodeString(s254);
        s254 = new byte[]{};
        nameLabel = decodeString(s254);
        s254 = new byte[]{};
        widthLabel = decodeString(s254);
        s254 = new byte[]{};
        heightLabel = decodeString(s254);
        s254 = new byte[]{};
        depthLabel = decodeString(s254);
        s254 = new byte[]{};
        listLabel = decodeString(s254);
        s254 = new byte[]{};
        sizeLabel = decodeString(s254);
        s254 = new byte[]{};
        modeLabel = decodeString(s254);
        s254 = new byte[]{};
        modeOption1 = decodeString(s254);
        s254 = new byte[]{};
        modeOption2 = decodeString(s254);
        s254 = new byte[]{};
        modeOption3 = decodeString(s254);
        s254 = new byte[]{};
        modeOption4 = decodeString(s254);
        s254 = new byte[]{};
        modeOption5 = decodeString(s254);
        s254 = new byte[]{};
        modeOption6 = decodeString(s254);
        s254 = new byte[]{};
        levelLabel = decodeString(s254);
        s254 = new byte[]{};
        levelOptionA = decodeString(s254);
        s254 = new byte[]{};
        levelOptionB = decodeString(s254);
        s254 = new byte[]{};
        levelOptionC = decodeString(s254);
        s254 = new byte[]{};
        choiceLabel = decodeString(s254);
        s254 = new byte[]{};
        optionsLabel = decodeString(s254);
        s254 = new byte[]{};
        optionAText = decodeString(s254);
        s254 = new byte[]{};
        optionBText = decodeString(s254);
        s254 = new byte[]{};
        optionCText = decodeString(s254);
        s254 = new byte[]{};
        typeLabel = decodeString(s254);
        s254 = new byte[]{};
        typeOptionA = decodeString(s254);
        s254 = new byte[]{};
        typeOptionB = decodeString(s254);
        s254 = new byte[]{};
        valueLabel = decodeString(s254);
        s254 = new byte[]{};
        flagLabel = decodeString(s254);
        s254 = new byte[]{};
        flagOptionText = decodeString(s254);
        s254 = new byte[]{};
        okLabel = decodeString(s254);
        s254 = new byte[]{};
        cancelLabel = decodeString(s254);
        s254 = new byte[]{};
        errorTitle = decodeString(s254);
        s254 = new byte[]{};
        yRangeErrorText = decodeString(s254);
        s254 = new byte[]{};
        xRangeErrorText = decodeString(s254);
        s254 = new byte[]{};
        listErrorText = decodeString(s254);
        s254 = new byte[]{};
        invalidSettingText = decodeString(s254);
        s254 = new byte[]{};
        savedMessage = decodeString(s254);
        s254 = new byte[]{};
        saveErrorText = decodeString(s254);
        s254 = new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21};
        numbersData = decodeString(s254);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        // The payload is every byte except the trailing two-byte checksum.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[0];
        // Each byte is XORed with a position mask ((i * 13) & 0xFF) and a key byte at index (i * 7
        // + 3) & 0x0F, and then the key byte at i & 0x0F is subtracted, all modulo 256.
        for (int i = 0; i < dataLen; i++) {
            int mask1 = (key[(i * 7 + 3) & 0x0F] & 0xFF);
            int mask2 = (i * 13) & 0xFF;
            int keyByte1 = (encoded[i] & 0xFF);
            int val = keyByte1 ^ mask2 ^ mask1;
            int val2 = val - (key[i & 0x0F] & 0xFF);
            data[i] = (byte) (val2 & 0xFF);
        }
        int checksum = 0;
        // Polynomial hash with base 31, kept to 16 bits; for the decoded bytes {1, 2} it runs
        // 0*31+1 = 1, then 1*31+2 = 33.
        for (int i = 0; i < dataLen; i++) {
            int byteVal = data[i] & 0xFF;
            checksum = (checksum * 31 + byteVal) & 0xFFFF;
        }
        int keyByte2 = encoded[dataLen] & 0xFF;
        // The stored sum is big-endian, so for a sum of 33 the two trailing bytes would be 0x00,
        // 0x21.
        int storedSum = ((keyByte2 << 8) | (encoded[dataLen + 1] & 0xFF)) & 0xFFFF;
        if (checksum != storedSum) {
            return "";
        }
        try {
            // Any exception from the String constructor also yields "", so callers get an empty
            // string rather than an exception.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each number is packed into four characters, most significant first.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        String encoded = numbersData;
        // Integer division drops any trailing chars that do not fill a group of four.
        int length = encoded.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            int idx = i * 4;
            // The chars are shifted and ORed, so each must fit in 8 bits for the packing to be
            // exact; the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numbers[i] = (encoded.charAt(idx) << 24) | (encoded.charAt(idx + 1) << 16)
                    | (encoded.charAt(idx + 2) << 8) | encoded.charAt(idx + 3);
        }
    }

    /**
     * Reads the stored record, if there is one, into the static settings, and then always builds
     * the form instance, whether or not a record existed or loaded correctly.
     */
    public static void loadOrCreate() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        // A null result means no record, and the defaults from the static initializer stay in
        // place.
        byte[] data = RMS.loadRMS(recordName);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // Fields are read in exactly the order commandAction writes them; any change to
                // one side must be made on the other as well.
                String name = dis.readUTF();
                nameText = name;
                int width = dis.readInt();
                widthSetting = width;
                int height = dis.readInt();
                heightSetting = height;
                int depth = dis.readInt();
                depthSetting = depth;
                int countVal = dis.readInt();
                countSetting = countVal;
                int speed = dis.readInt();
                speedSetting = speed;
                int x = dis.readInt();
                xSetting = x;
                int y = dis.readInt();
                ySetting = y;
                boolean enabled = dis.readBoolean();
                enabledFlag = enabled;
                short outline = dis.readShort();
                outlineSetting = outline;
                byte modeByte = dis.readByte();
                modeIndex = modeByte;
                byte levelByteVal = dis.readByte();
                levelIndex = levelByteVal;
                byte rateByteVal = dis.readByte();
                rateByte = rateByteVal;
                byte choiceByteVal = dis.readByte();
                choiceIndex = choiceByteVal;
                int delayVal = dis.readInt();
                delaySetting = delayVal;
                byte typeByteVal = dis.readByte();
                typeIndex = typeByteVal;
                boolean flag = dis.readBoolean();
                optionFlag = flag;
                byte countByteVal = dis.readByte();
                countByte = countByteVal;
                boolean option = dis.readBoolean();
                optionOneFlag = option;
                boolean option2 = dis.readBoolean();
                optionTwoFlag = option2;
                // The last two fields are optional, so shorter records still load: reaching the
                // end here gives optionThreeFlag the value numbers[0] != 0.
                try {
                    boolean option3 = dis.readBoolean();
                    optionThreeFlag = option3;
                } catch (EOFException e) {
                    optionThreeFlag = numbers[0] != 0;
                }
                // If optionThreeFlag was already missing, this read also reaches the end, so
                // listText falls back to the text of the countSetting just loaded.
                try {
                    String list = dis.readUTF();
                    listText = list;
                } catch (EOFException e) {
                    listText = String.valueOf(countSetting);
                }
            } catch (Exception e) {
                // Any other failure deletes the record, but the fields read before the failure
                // keep their new values, so the settings can end up partly loaded.
                RMS.deleteRMS(recordName);
            } finally {
                try {
                    dis.close();
                    bais.close();
                } catch (IOException e3) {
                }
            }
        }
        // The instance is built only after loading so that the constructor copies the loaded
        // values into its widgets.
        instance = new SettingsForm2();
    }

    /**
     * Reports whether a name appears in the comma-separated list held in nameText, returning the
     * flags numbers[1] != 0 on a match and numbers[0] != 0 otherwise.
     */
    public static boolean matchesCurrentPlayer(String name) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        // A null name, a null list, or a list that is blank after trimming all give the no-match
        // result.
        if (name == null || nameText == null) {
            return numbers[0] != 0;
        }
        String trimmed = nameText.trim();
        if (trimmed.length() == 0) {
            return numbers[0] != 0;
        }
        String[] parts = Settings2.split(trimmed, ",");
        // Scanning begins at index numbers[0], not always at the first part.
        for (int i = numbers[0]; i < parts.length; i++) {
            String part = parts[i].trim();
            // Parts are trimmed before comparing, and empty parts never match, even against an
            // empty name.
            if (part.length() > 0 && part.equals(name)) {
                return numbers[1] != 0;
            }
        }
        return numbers[0] != 0;
    }

    /**
     * Private so that loadOrCreate is the only way to get an instance; it reads the static labels
     * and settings, so the static initializer must already have run.
     */
    private SettingsForm2() {
        super(formTitle);
        // The delay field is created here but placed later, through insert, so its final position
        // depends on numbers[11].
        TextField delayFieldVal = new TextField(delayLabel, String.valueOf(delaySetting),
                numbers[2], numbers[2]);
        delayField = delayFieldVal;
        ChoiceGroup enabledGroupVal = new ChoiceGroup(enabledLabel, numbers[1], 
                new String[] { enabledOnText, enabledOffText }, null);
        enabledGroup = enabledGroupVal;
        append(enabledGroup);
        TextField xFieldVal = new TextField(xLabel, String.valueOf(xSetting), numbers[2], numbers[2]);
        xField = xFieldVal;
        append(xField);
        TextField yFieldVal = new TextField(yLabel, String.valueOf(ySetting), numbers[2], numbers[2]);
        yField = yFieldVal;
        append(yField);
        TextField countFieldVal = new TextField(countLabel, String.valueOf(speedSetting),
                numbers[3], numbers[2]);
        countField = countFieldVal;
        append(countField);
        TextField nameFieldVal = new TextField(nameLabel, nameText, numbers[4], numbers[0]);
        nameField = nameFieldVal;
        append(nameField);
        TextField widthFieldVal = new TextField(widthLabel, String.valueOf(widthSetting),
                numbers[5], numbers[2]);
        widthField = widthFieldVal;
        append(widthField);
        TextField heightFieldVal = new TextField(heightLabel, String.valueOf(heightSetting),
                numbers[5], numbers[2]);
        heightField = heightFieldVal;
        append(heightField);
        TextField depthFieldVal = new TextField(depthLabel, String.valueOf(depthSetting),
                numbers[5], numbers[2]);
        depthField = depthFieldVal;
        append(depthField);
        TextField listFieldVal = new TextField(listLabel, listText, numbers[6], numbers[0]);
        listField = listFieldVal;
        append(listField);
        TextField sizeFieldVal = new TextField(sizeLabel, String.valueOf(outlineSetting),
                numbers[5], numbers[2]);
        sizeField = sizeFieldVal;
        append(sizeField);
        ChoiceGroup modeGroupVal = new ChoiceGroup(modeLabel, numbers[1], new String[] {
                modeOption1, modeOption2, modeOption3, modeOption4, modeOption5, modeOption6
                }, null);
        modeGroup = modeGroupVal;
        append(modeGroup);
        ChoiceGroup levelGroupVal = new ChoiceGroup(levelLabel, numbers[1], new String[] {
                levelOptionA, levelOptionB, levelOptionC
                }, null);
        levelGroup = levelGroupVal;
        append(levelGroup);
        // Uses the level labels in reverse order, so index 0 of this group shows levelOptionB.
        ChoiceGroup choiceGroupVal = new ChoiceGroup(choiceLabel, numbers[1], new String[] {
                levelOptionB, levelOptionA
                }, null);
        choiceGroup = choiceGroupVal;
        append(choiceGroup);
        ChoiceGroup optionGroupVal = new ChoiceGroup(optionsLabel, numbers[2], new String[] {
                optionAText, optionBText, optionCText
                }, null);
        optionGroup = optionGroupVal;
        append(optionGroup);
        ChoiceGroup typeGroupVal = new ChoiceGroup(typeLabel, numbers[1], new String[] {
                typeOptionA, typeOptionB
                }, null);
        typeGroup = typeGroupVal;
        append(typeGroup);
        TextField valueFieldVal = new TextField(valueLabel, String.valueOf(countByte),
                numbers[1], numbers[2]);
        valueField = valueFieldVal;
        append(valueField);
        ChoiceGroup flagGroupVal = new ChoiceGroup(flagLabel, numbers[2], new String[] {
                flagOptionText
                }, null);
        flagGroup = flagGroupVal;
        // Like delayField, the rate field is placed by insert at numbers[10], which shifts the
        // positions of the items after it; it is inserted before delayField is.
        TextField rateFieldVal = new TextField(rateLabel, String.valueOf(rateByte), numbers[2],
                numbers[2]);
        rateField = rateFieldVal;
        insert(numbers[10], rateField);
        insert(numbers[11], delayField);
        // The command type and priority come from the numbers table and are not fixed constants.
        Command okCommandVal = new Command(okLabel, numbers[8], numbers[1]);
        okCommand = okCommandVal;
        addCommand(okCommand);
        addCommand(new Command(cancelLabel, numbers[5], numbers[1]));
        setCommandListener(this);
        // Stored indexes are applied as they are; under standard ChoiceGroup rules, an index
        // outside a group's options (for example, a modeIndex above 5) makes this call throw.
        enabledGroup.setSelectedIndex(enabledFlag ? numbers[0] : numbers[1], numbers[1] != 0);
        modeGroup.setSelectedIndex(modeIndex, numbers[1] != 0);
        levelGroup.setSelectedIndex(levelIndex, numbers[1] != 0);
        choiceGroup.setSelectedIndex(choiceIndex, numbers[1] != 0);
        typeGroup.setSelectedIndex(typeIndex, numbers[1] != 0);
        // The multi-choice groups get one boolean per option: option 0 of flagGroup from
        // optionFlag, and options 0, 1 and 2 of optionGroup from optionOneFlag, optionTwoFlag and
        // optionThreeFlag.
        flagGroup.setSelectedIndex(numbers[0], optionFlag);
        optionGroup.setSelectedIndex(numbers[0], optionOneFlag);
        optionGroup.setSelectedIndex(numbers[1], optionTwoFlag);
        optionGroup.setSelectedIndex(numbers[2], optionThreeFlag);
    }

    static {
        // The order matters: initStrings must fill numbersData before initNumbers unpacks it, and
        // the defaults below index into numbers.
        initStrings();
        initNumbers();
        // Defaults, used as they are when no record is stored; loadOrCreate overwrites them one by
        // one from a stored record.
        enabledFlag = numbers[0] != 0;
        nameText = "";
        widthSetting = numbers[15];
        heightSetting = numbers[16];
        depthSetting = numbers[14];
        countSetting = numbers[14];
        // The list text starts as "-1", not as the text of countSetting.
        listText = "-1";
        speedSetting = numbers[17];
        xSetting = numbers[14];
        ySetting = numbers[14];
        outlineSetting = (short)numbers[14];
        levelIndex = (byte)numbers[0];
        rateByte = (byte)numbers[9];
        delaySetting = numbers[18];
        modeIndex = (byte)numbers[2];
        choiceIndex = (byte)numbers[1];
        typeIndex = (byte)numbers[0];
        optionFlag = numbers[0] != 0;
        countByte = (byte)numbers[0];
        optionOneFlag = numbers[0] != 0;
        optionTwoFlag = numbers[1] != 0;
        optionThreeFlag = numbers[0] != 0;
    }

    /**
     * Returns null until loadOrCreate has been called.
     */
    public static SettingsForm2 getInstance() {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        return instance;
    }

    /**
     * On OK, parses and checks every widget, updates the static settings, and saves them; on
     * success, on any other command, or after a save that finished, it returns to the main menu
     * screen.
     */
    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        // Each error alert returns early and stays on the form, but every setting parsed before
        // the failing check has already been written to its static field and remains changed in
        // memory, unsaved.
        if (cmd == okCommand) {
            try {
                // Index 0 maps to numbers[1] and any other index to numbers[0]; the low bit of the
                // result becomes enabledFlag.
                int enabledIdx = (enabledGroup.getSelectedIndex() == 0 ? numbers[1] : numbers[0]);
                boolean enabled = (enabledIdx & 0x1) != 0;
                enabledFlag = enabled;
                // The x and y fields are parsed and range-checked only in the enabled case;
                // otherwise the stored xSetting and ySetting stay as they were.
                if (enabledIdx != 0) {
                    int xVal = Integer.parseInt(xField.getString());
                    int yVal = Integer.parseInt(yField.getString());
                    // The allowed range is 0 to numbers[12] for x and 0 to numbers[13] for y, both
                    // inclusive.
                    if (xVal < 0 || xVal > numbers[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, xRangeErrorText, null, AlertType.ERROR));
                        return;
                    }
                    if (yVal < 0 || yVal > numbers[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, yRangeErrorText, null, AlertType.ERROR));
                        return;
                    }
                    xSetting = xVal;
                    ySetting = yVal;
                }
                // Parse failures such as NumberFormatException are not handled here; they reach
                // the outer catch and show the save error alert.
                int speed = Integer.parseInt(countField.getString());
                speedSetting = speed;
                // Values outside the range of short or byte make Short.parseShort and
                // Byte.parseByte throw, and that also ends in the save error alert.
                short size = Short.parseShort(sizeField.getString());
                outlineSetting = size;
                byte mode = (byte)modeGroup.getSelectedIndex();
                modeIndex = mode;
                byte level = (byte)levelGroup.getSelectedIndex();
                levelIndex = level;
                byte rate = Byte.parseByte(rateField.getString());
                rateByte = rate;
                int delay = Integer.parseInt(delayField.getString());
                delaySetting = delay;
                nameText = nameField.getString().trim();
                widthSetting = Integer.parseInt(widthField.getString());
                heightSetting = Integer.parseInt(heightField.getString());
                depthSetting = Integer.parseInt(depthField.getString());
                // The trimmed text is stored before it is parsed, so a list that fails to parse
                // still replaces listText in memory.
                listText = listField.getString().trim();
                int[] parsedList;
                try {
                    parsedList = IntListParser.parse(listText);
                } catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, listErrorText, null, AlertType.ERROR));
                    return;
                }
                // Only the first parsed entry is kept, and an empty list gives numbers[14];
                // AttackPlanner.refresh then runs after countSetting has been updated.
                int firstIndex = (parsedList.length > 0 ? parsedList[numbers[0]] : numbers[14]);
                countSetting = firstIndex;
                AttackPlanner.refresh();
                byte choice = (byte)choiceGroup.getSelectedIndex();
                choiceIndex = choice;
                byte typeIdx = (byte)typeGroup.getSelectedIndex();
                typeIndex = typeIdx;
                boolean opt1 = flagGroup.isSelected(numbers[0]);
                optionFlag = opt1;
                byte val = Byte.parseByte(valueField.getString());
                countByte = val;
                boolean opt2 = optionGroup.isSelected(numbers[0]);
                optionOneFlag = opt2;
                boolean opt3 = optionGroup.isSelected(numbers[1]);
                optionTwoFlag = opt3;
                boolean opt4 = optionGroup.isSelected(numbers[2]);
                optionThreeFlag = opt4;
                // Checked only after all the parsing, so a rejected width still leaves the other
                // new values in the static fields.
                if (!Config7.isValidId(widthSetting)) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, invalidSettingText, null, AlertType.ERROR));
                    return;
                }
                // Values above numbers[7] are clamped rather than rejected.
                if (countByte > numbers[7]) {
                    countByte = (byte)numbers[7];
                }
                // Runs only when the flag option is selected and the shared data store exists.
                if (optionFlag && Settings2.dataStore != null) {
                    Settings2.dataStore.active = numbers[0] != 0;
                }
                // Because the validity check above comes first, a width of 0 must first pass
                // Config7.isValidId before it is replaced by numbers[14].
                if (widthSetting == 0) {
                    widthSetting = numbers[14];
                }
                // A size that is neither a special id nor a valid id is silently replaced by
                // numbers[14].
                if (!(Config7.isSpecialId(outlineSetting) || Config7.isValidId(outlineSetting))) {
                    outlineSetting = (short)numbers[14];
                }
                // The write order must stay identical to the read order in loadOrCreate;
                // optionThreeFlag and listText come last because the loader treats them as
                // optional.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    dos.writeUTF(nameText);
                    dos.writeInt(widthSetting);
                    dos.writeInt(heightSetting);
                    dos.writeInt(depthSetting);
                    dos.writeInt(countSetting);
                    dos.writeInt(speedSetting);
                    dos.writeInt(xSetting);
                    dos.writeInt(ySetting);
                    dos.writeBoolean(enabledFlag);
                    dos.writeShort(outlineSetting);
                    dos.writeByte(modeIndex);
                    dos.writeByte(levelIndex);
                    dos.writeByte(rateByte);
                    dos.writeByte(choiceIndex);
                    dos.writeInt(delaySetting);
                    dos.writeByte(typeIndex);
                    dos.writeBoolean(optionFlag);
                    dos.writeByte(countByte);
                    dos.writeBoolean(optionOneFlag);
                    dos.writeBoolean(optionTwoFlag);
                    dos.writeBoolean(optionThreeFlag);
                    dos.writeUTF(listText);
                    byte[] saved = baos.toByteArray();
                    // Saving happens before routeMinute is reset and the saved message is logged,
                    // so a failed save skips both and shows the save error alert.
                    RMS.saveRMS(recordName, saved);
                    Settings2.routeMinute = numbers[14];
                    Settings2.log(savedMessage);
                    dos.flush();
                    baos.flush();
                } catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, saveErrorText, null, AlertType.ERROR));
                    return;
                } finally {
                    try {
                        baos.close();
                        dos.close();
                    } catch (IOException e2) {
                    }
                }
            } catch (Exception e) {
                // Catches any exception from the parsing and checking above; the form stays on
                // screen, with the partial in-memory updates described at the top of this method.
                Display.getDisplay(GameMidlet.instance).setCurrent(
                    new Alert(errorTitle, saveErrorText, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a save that finished or for any command other than OK; the early returns
        // above skip it so the error alert stays in view.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainMenu.mainScreen);
    }
}
