/*
 * Provides the game's settings screen and keeps every setting in public static fields that other
 * classes read directly. The static initializer sets up the labels and the integer table, then
 * assigns defaults. loadSettings overwrites those defaults from a stored record, and only then
 * builds the single form, whose widgets are prefilled from the statics. On the save command,
 * commandAction reads the widgets back into the statics, validates and adjusts some of them,
 * writes them in a fixed order and stores the record; on success, and on any other command, it
 * returns to the game canvas. The write order in commandAction and the read order in loadSettings
 * must stay identical.
 */
package game19;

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
 * Acts as its own command listener. The private constructor is called only from loadSettings, so
 * the form exists only after that method has run.
 */
public final class SettingsForm3 extends Form implements CommandListener {

    /**
     * Stays null until loadSettings runs; getInstance only returns it.
     */
    private static SettingsForm3 instance;

    public static boolean enabledFlag;
    public static String nameValue;
    public static int rateValue;
    public static int limitValue;
    public static int mode2Value;
    /**
     * Not edited directly by any widget. On save it takes the first number of the parsed list
     * text, or table entry 14 when the list is empty. It is persisted between mode2Value and
     * intervalValue.
     */
    private static int lengthValue;
    /**
     * Holds the list text as typed and trimmed. loadSettings uses lengthValue as a string instead
     * when a record ends before this value.
     */
    public static String listValue;
    public static int intervalValue;
    public static int widthValue;
    public static int heightValue;
    public static short slotValue;
    public static byte typeValue;
    public static byte levelValue;
    public static int countValue;
    public static byte modeValue;
    public static byte styleValue;
    public static byte toneValue;
    public static boolean altFlag;
    public static byte priorityValue;
    /**
     * soundFlag, vibrateFlag and hintFlag map to options-group items numberTable[0], [1] and [2],
     * in that order, both when the form is built and when it is saved.
     */
    public static boolean soundFlag;
    public static boolean vibrateFlag;
    public static boolean hintFlag;

    private static int guardValue;
    // Integer constants unpacked from intTableSource at class load.
    private static int[] numberTable;

    /**
     * Store key used by loadSettings to read and delete the record and by commandAction to write
     * it.
     */
    private static String recordName;
    private static String formTitle;
    private static String levelLabel;
    private static String countLabel;
    private static String enabledGroupTitle;
    private static String enabledItemOff;
    private static String enabledItemOn;
    private static String widthLabel;
    private static String heightLabel;
    private static String intervalLabel;
    private static String nameLabel;
    private static String rateLabel;
    private static String limitLabel;
    private static String mode2Label;
    private static String customListLabel;
    private static String slotLabel;
    private static String modeGroupTitle;
    private static String modeItemZero;
    private static String modeItemOne;
    private static String modeItemTwo;
    private static String modeItemFive;
    private static String modeItemEight;
    private static String modeItemNine;
    private static String typeGroupTitle;
    private static String itemZeroText;
    private static String itemOneText;
    private static String typeItemTwo;
    private static String styleGroupTitle;
    private static String optionsGroupTitle;
    private static String optionsItemOne;
    private static String optionsItemTwo;
    private static String optionsItemThree;
    private static String toneGroupTitle;
    private static String toneItemZero;
    private static String toneItemOne;
    private static String priorityLabel;
    private static String flagGroupTitle;
    private static String flagItemText;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String alertTitle;
    private static String yRangeErrorText;
    private static String xRangeErrorText;
    private static String parseErrorText;
    private static String invalidSettingsText;
    private static String savedMessage;
    private static String saveFailedText;
    /**
     * Feeds numberTable. It must already hold its value when initNumberTable runs, because that
     * method reads nothing else.
     */
    private static String intTableSource;

    private final TextField widthField;
    private final TextField heightField;
    private final TextField intervalField;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup typeGroup;
    private final TextField levelField;
    private final TextField countField;
    private final ChoiceGroup enabledGroup;
    private final TextField slotField;
    private final ChoiceGroup styleGroup;
    /**
     * Kept so commandAction can tell save from every other command by reference; cancel has no
     * field because any non-save command just returns to the canvas.
     */
    private final Command saveCommand;
    private final ChoiceGroup optionsGroup;
    private final ChoiceGroup toneGroup;

    static {
        // The order here matters. initStrings sets intTableSource, initNumberTable unpacks it, and
        // every default below indexes numberTable, so swapping these calls would leave numberTable
        // unset.
        initStrings();
        initNumberTable();
        // These are defaults only; loadSettings replaces them when a record is stored. Boolean
        // defaults come from comparing table entries with zero.
        enabledFlag = numberTable[0] != 0;
        nameValue = "";
        rateValue = numberTable[15];
        limitValue = numberTable[16];
        mode2Value = numberTable[14];
        lengthValue = numberTable[14];
        listValue = "-1";
        intervalValue = numberTable[17];
        widthValue = numberTable[14];
        heightValue = numberTable[14];
        slotValue = (short) numberTable[14];
        typeValue = (byte) numberTable[0];
        levelValue = (byte) numberTable[9];
        countValue = numberTable[18];
        modeValue = (byte) numberTable[2];
        styleValue = (byte) numberTable[1];
        toneValue = (byte) numberTable[0];
        altFlag = numberTable[0] != 0;
        priorityValue = (byte) numberTable[0];
        soundFlag = numberTable[0] != 0;
        vibrateFlag = numberTable[1] != 0;
        hintFlag = numberTable[0] != 0;
    }
    private final TextField nameField;
    private final TextField rateField;
    private final TextField limitField;
    private final TextField mode2Field;
    private final TextField customListField;
    private final TextField priorityField;
    private final ChoiceGroup flagGroup;

    /**
     * Prefills every widget from the current statics, so it must run after loadSettings has
     * applied any stored record. Fields that are later parsed as numbers use constraint
     * numberTable[2]; the name and list fields use numberTable[0].
     */
    private SettingsForm3() {
        super(formTitle);

        // Level and count are created first but added last, through the insert calls near the end,
        // which place them at table-given positions among the items already appended.
        this.levelField = new TextField(levelLabel,
            String.valueOf(levelValue),
            numberTable[2], numberTable[2]);
        this.countField = new TextField(countLabel,
            String.valueOf(countValue),
            numberTable[2], numberTable[2]);

        // Position numberTable[0] holds the off label and position numberTable[1] holds the on
        // label.
        String[] enabledItems = new String[numberTable[2]];
        enabledItems[numberTable[0]] = enabledItemOff;
        enabledItems[numberTable[1]] = enabledItemOn;
        this.enabledGroup = new ChoiceGroup(enabledGroupTitle,
            numberTable[1], enabledItems, null);
        this.append(this.enabledGroup);

        this.append(this.widthField = new TextField(widthLabel,
            String.valueOf(widthValue),
            numberTable[2], numberTable[2]));
        this.append(this.heightField = new TextField(heightLabel,
            String.valueOf(heightValue),
            numberTable[2], numberTable[2]));
        this.append(this.intervalField = new TextField(intervalLabel,
            String.valueOf(intervalValue),
            numberTable[3], numberTable[2]));
        // Free text; commandAction trims it, and isListed splits it on commas.
        this.append(this.nameField = new TextField(nameLabel,
            nameValue, numberTable[4], numberTable[0]));
        this.append(this.rateField = new TextField(rateLabel,
            String.valueOf(rateValue),
            numberTable[5], numberTable[2]));
        this.append(this.limitField = new TextField(limitLabel,
            String.valueOf(limitValue),
            numberTable[5], numberTable[2]));
        this.append(this.mode2Field = new TextField(mode2Label,
            String.valueOf(mode2Value),
            numberTable[5], numberTable[2]));
        this.append(this.customListField = new TextField(customListLabel,
            listValue, numberTable[6], numberTable[0]));
        this.append(this.slotField = new TextField(slotLabel,
            String.valueOf(slotValue),
            numberTable[5], numberTable[2]));

        // Labels go to positions numberTable[0], [1], [2], [5], [8] and [9] of an array sized
        // numberTable[7]. modeValue is restored and saved as a raw index into this array.
        String[] modeItems = new String[numberTable[7]];
        modeItems[numberTable[0]] = modeItemZero;
        modeItems[numberTable[1]] = modeItemOne;
        modeItems[numberTable[2]] = modeItemTwo;
        modeItems[numberTable[5]] = modeItemFive;
        modeItems[numberTable[8]] = modeItemEight;
        modeItems[numberTable[9]] = modeItemNine;
        this.modeGroup = new ChoiceGroup(modeGroupTitle,
            numberTable[1], modeItems, null);
        this.append(this.modeGroup);

        String[] typeItems = new String[numberTable[5]];
        typeItems[numberTable[0]] = itemZeroText;
        typeItems[numberTable[1]] = itemOneText;
        typeItems[numberTable[2]] = typeItemTwo;
        this.typeGroup = new ChoiceGroup(typeGroupTitle,
            numberTable[1], typeItems, null);
        this.append(this.typeGroup);

        // Uses the same two labels as the type group but in swapped order, so equal styleValue and
        // typeValue indexes show different text.
        String[] styleItems = new String[numberTable[2]];
        styleItems[numberTable[0]] = itemOneText;
        styleItems[numberTable[1]] = itemZeroText;
        this.styleGroup = new ChoiceGroup(styleGroupTitle,
            numberTable[1], styleItems, null);
        this.append(this.styleGroup);

        // Created with choice type numberTable[2], as the flag group is, while the single-pick
        // groups use numberTable[1]. Each of its three items is set from its own flag below.
        String[] optionItems = new String[numberTable[5]];
        optionItems[numberTable[0]] = optionsItemOne;
        optionItems[numberTable[1]] = optionsItemTwo;
        optionItems[numberTable[2]] = optionsItemThree;
        this.optionsGroup = new ChoiceGroup(optionsGroupTitle,
            numberTable[2], optionItems, null);
        this.append(this.optionsGroup);

        String[] toneItems = new String[numberTable[2]];
        toneItems[numberTable[0]] = toneItemZero;
        toneItems[numberTable[1]] = toneItemOne;
        this.toneGroup = new ChoiceGroup(toneGroupTitle,
            numberTable[1], toneItems, null);
        this.append(this.toneGroup);

        this.append(this.priorityField = new TextField(priorityLabel,
            String.valueOf(priorityValue),
            numberTable[1], numberTable[2]));

        // A single item, whose checked state is read back into altFlag on save.
        String[] flagItems = new String[numberTable[1]];
        flagItems[numberTable[0]] = flagItemText;
        this.flagGroup = new ChoiceGroup(flagGroupTitle,
            numberTable[2], flagItems, null);

        // Runs after all appends, so the positions are counted within the completed item list.
        this.insert(numberTable[10], this.levelField);
        this.insert(numberTable[11], this.countField);
        // Save and cancel both use priority numberTable[1]; only their command types differ.
        this.addCommand(this.saveCommand = new Command(saveCommandLabel,
            numberTable[8], numberTable[1]));
        this.addCommand(new Command(cancelCommandLabel,
            numberTable[5], numberTable[1]));
        this.setCommandListener(this);

        // enabledFlag true selects position numberTable[0], and commandAction treats selected
        // index 0 as enabled. Change these two mappings together.
        this.enabledGroup.setSelectedIndex(enabledFlag
            ? numberTable[0] : numberTable[1], numberTable[1] != 0);
        // Stored bytes are used directly as indexes. A record holding an index outside a group's
        // size would make this constructor throw from the end of loadSettings.
        this.modeGroup.setSelectedIndex(modeValue, numberTable[1] != 0);
        this.typeGroup.setSelectedIndex(typeValue, numberTable[1] != 0);
        this.styleGroup.setSelectedIndex(styleValue, numberTable[1] != 0);
        this.toneGroup.setSelectedIndex(toneValue, numberTable[1] != 0);
        // Groups with several checkable items are set one item at a time, each from its own flag.
        this.flagGroup.setSelectedIndex(numberTable[0], altFlag);
        this.optionsGroup.setSelectedIndex(numberTable[0], soundFlag);
        this.optionsGroup.setSelectedIndex(numberTable[1], vibrateFlag);
        this.optionsGroup.setSelectedIndex(numberTable[2], hintFlag);
    }

    /**
     * Returns null until loadSettings has run.
     */
    public static SettingsForm3 getInstance() {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        return SettingsForm3.instance;
    }

    /**
     * Handles both commands. Every failure sets an error alert as current and returns without
     * storing anything. Reaching the end, by cancelling or by saving successfully, shows the game
     * canvas.
     */
    @Override
    public final void commandAction(Command c, Displayable d) {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        if (c == this.saveCommand) {
            try {
                int selection = this.enabledGroup.getSelectedIndex();
                // Index 0 maps to the table's enabled value and any other index maps to the
                // disabled one.
                int newEnabled = (selection == 0) ? numberTable[1] : numberTable[0];
                // Assigned before any validation, so a save rejected later still leaves the new
                // enabled state in memory, although no record is written.
                SettingsForm3.enabledFlag = (newEnabled & 1) != 0;

                // Width and height are checked only when enabled. Otherwise they keep their
                // previous values and those are written unchanged.
                if (newEnabled != 0) {
                    int wVal = Integer.parseInt(this.widthField.getString());
                    int hVal = Integer.parseInt(this.heightField.getString());
                    // Both bounds are inclusive: with a limit of 100, an entry of 100 passes and
                    // 101 shows the alert and stops the save.
                    if (wVal < 0 || wVal > numberTable[12]) {
                        String rangeError = xRangeErrorText;
                        Alert rangeAlert = new Alert(alertTitle,
                            rangeError, null, AlertType.ERROR);
                        Display.getDisplay(GameMidlet.instance)
                            .setCurrent(rangeAlert);
                        return;
                    }
                    // Same check for height, against numberTable[13] and with its own message.
                    if (hVal < 0 || hVal > numberTable[13]) {
                        String rangeError = yRangeErrorText;
                        Alert rangeAlert = new Alert(alertTitle,
                            rangeError, null, AlertType.ERROR);
                        Display.getDisplay(GameMidlet.instance)
                            .setCurrent(rangeAlert);
                        return;
                    }
                    SettingsForm3.widthValue = wVal;
                    SettingsForm3.heightValue = hVal;
                }
                // A non-numeric entry here or in any parse below throws NumberFormatException. The
                // outer handler catches it and shows the save-failed alert, and statics assigned
                // before the failing line keep their new values.
                SettingsForm3.intervalValue = Integer.parseInt(
                    this.intervalField.getString());
                SettingsForm3.slotValue = Short.parseShort(
                    this.slotField.getString());

                SettingsForm3.modeValue = (byte) this.modeGroup.getSelectedIndex();
                SettingsForm3.typeValue = (byte) this.typeGroup.getSelectedIndex();
                // Byte.parseByte accepts only -128 to 127, so an entry such as 300 throws and ends
                // up in the outer handler.
                int newLevel = Byte.parseByte(this.levelField.getString());
                SettingsForm3.levelValue = (byte) newLevel;
                SettingsForm3.countValue = Integer.parseInt(
                    this.countField.getString());
                // Trimmed before storing, so leading and trailing spaces are never persisted.
                SettingsForm3.nameValue = this.nameField.getString().trim();
                SettingsForm3.rateValue = Integer.parseInt(
                    this.rateField.getString());
                SettingsForm3.limitValue = Integer.parseInt(
                    this.limitField.getString());
                SettingsForm3.mode2Value = Integer.parseInt(
                    this.mode2Field.getString());
                String listText = this.customListField.getString()
                    .trim();
                // Stored before parsing, so text that fails to parse still replaces listValue in
                // memory.
                SettingsForm3.listValue = listText;
                int[] parsed;
                try {
                    // A parse failure gets its own alert instead of the generic save-failed one.
                    parsed = PageState.parseIntList(listText);
                } catch (Exception parseErr) {
                    Alert parseAlert = new Alert(alertTitle,
                        parseErrorText, null, AlertType.ERROR);
                    Display.getDisplay(GameMidlet.instance)
                        .setCurrent(parseAlert);
                    return;
                }
                // Only the first parsed number is kept; for example, a result of {7, 2} gives 7,
                // and an empty result gives table entry 14.
                SettingsForm3.lengthValue = parsed.length > 0
                    ? parsed[numberTable[0]] : numberTable[14];
                // Called only after listValue and lengthValue already hold the new values.
                LocalSession.reload();

                SettingsForm3.styleValue = (byte) this.styleGroup
                    .getSelectedIndex();
                SettingsForm3.toneValue = (byte) this.toneGroup
                    .getSelectedIndex();
                SettingsForm3.altFlag = this.flagGroup.isSelected(numberTable[0]);
                SettingsForm3.priorityValue = Byte.parseByte(
                    this.priorityField.getString());
                SettingsForm3.soundFlag = this.optionsGroup.isSelected(numberTable[0]);
                SettingsForm3.vibrateFlag = this.optionsGroup.isSelected(numberTable[1]);
                SettingsForm3.hintFlag = this.optionsGroup.isSelected(numberTable[2]);

                // Runs after every field has been assigned, so a rejection leaves them changed in
                // memory but unsaved. It also runs before the zero replacement below, so a rate of
                // 0 must itself pass this check to reach that replacement.
                if (!Flags.isValidLevel(SettingsForm3.rateValue)) {
                    Alert invalidAlert = new Alert(alertTitle,
                        invalidSettingsText, null, AlertType.ERROR);
                    Display.getDisplay(GameMidlet.instance)
                        .setCurrent(invalidAlert);
                    return;
                }

                // Clamped from above only; a negative priority passes through unchanged.
                if (SettingsForm3.priorityValue > numberTable[7]) {
                    SettingsForm3.priorityValue = (byte) numberTable[7];
                }
                // Only a checked flag changes the active bundle, and only when one exists; an
                // unchecked flag leaves it untouched.
                if (SettingsForm3.altFlag
                        && GameLoop.activeBundle != null) {
                    GameLoop.activeBundle.active = numberTable[0] != 0;
                }
                // A rate of 0 is stored as table entry 14 instead.
                if (SettingsForm3.rateValue == 0) {
                    SettingsForm3.rateValue = numberTable[14];
                }
                // The slot is kept if either check accepts it, and reset to table entry 14 only
                // when both reject it.
                if (!Flags.isValidSlot(SettingsForm3.slotValue)
                        && !Flags.isValidLevel(SettingsForm3.slotValue)) {
                    SettingsForm3.slotValue = (short) numberTable[14];
                }

                // The field order below is the record format. loadSettings reads the same order,
                // and any insertion must go in both places.
                ByteArrayOutputStream baos =
                    new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    // writeUTF throws when the encoded name exceeds 65535 bytes; the catch below
                    // turns that into the save-failed alert.
                    dos.writeUTF(SettingsForm3.nameValue);
                    dos.writeInt(SettingsForm3.rateValue);
                    dos.writeInt(SettingsForm3.limitValue);
                    dos.writeInt(SettingsForm3.mode2Value);
                    dos.writeInt(SettingsForm3.lengthValue);
                    dos.writeInt(SettingsForm3.intervalValue);
                    dos.writeInt(SettingsForm3.widthValue);
                    dos.writeInt(SettingsForm3.heightValue);
                    // enabledFlag comes between heightValue and slotValue, and countValue comes
                    // after styleValue, not with the other ints; loadSettings mirrors this
                    // interleaving.
                    dos.writeBoolean(SettingsForm3.enabledFlag);
                    dos.writeShort(SettingsForm3.slotValue);
                    dos.writeByte(SettingsForm3.modeValue);
                    dos.writeByte(SettingsForm3.typeValue);
                    dos.writeByte(SettingsForm3.levelValue);
                    dos.writeByte(SettingsForm3.styleValue);
                    dos.writeInt(SettingsForm3.countValue);
                    dos.writeByte(SettingsForm3.toneValue);
                    dos.writeBoolean(SettingsForm3.altFlag);
                    dos.writeByte(SettingsForm3.priorityValue);
                    dos.writeBoolean(SettingsForm3.soundFlag);
                    dos.writeBoolean(SettingsForm3.vibrateFlag);
                    // hintFlag and listValue are written last, so loadSettings can still read
                    // records that end before them.
                    dos.writeBoolean(SettingsForm3.hintFlag);
                    dos.writeUTF(SettingsForm3.listValue);

                    byte[] record = baos.toByteArray();
                    // The chain reset and the log message happen only if the store call returns
                    // normally.
                    RMS.saveRMS(SettingsForm3.recordName, record);
                    GameLoop.chainCount = numberTable[14];
                    GameLoop.log(savedMessage);
                    dos.flush();
                    baos.flush();
                } catch (Exception saveErr) {
                    // Covers failures while writing or storing; nothing after the failing step
                    // runs.
                    Alert failAlert = new Alert(alertTitle,
                        saveFailedText, null, AlertType.ERROR);
                    Display.getDisplay(GameMidlet.instance)
                        .setCurrent(failAlert);
                    return;
                } finally {
                    // Runs on both success and failure. Close errors are ignored because the
                    // outcome has already been stored or reported by then.
                    try {
                        baos.close();
                        dos.close();
                    } catch (IOException closeErr) {
                    }
                }
            } catch (Exception e) {
                // Catches parse failures and anything else thrown before serialization, using the
                // same message as a storage failure.
                Alert failAlert = new Alert(alertTitle,
                    saveFailedText, null, AlertType.ERROR);
                Display.getDisplay(GameMidlet.instance)
                    .setCurrent(failAlert);
                return;
            }
        }
        // Reached on cancel, on any other command, or after a completed save.
        Display.getDisplay(GameMidlet.instance)
            .setCurrent(GameCanvas2.instance);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        byte[] k1 = encoded;
        byte[] k2 = {};
        // The payload excludes the two trailing checksum bytes.
        int len = k1.length - 2;
        byte[] decoded = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XOR (i*13 mod 256) XOR the key byte at (i*7+3)
            // mod 16, minus the key byte at i mod 16, kept to 8 bits. For example, at i = 2 the
            // mixer is 26 and the key positions are 1 and 2.
            decoded[i] = (byte) ((
                (k1[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (k2[(i * 7 + 3) & 15] & 0xFF)
            ) - (k2[i & 15] & 0xFF) & 0xFF);
        }
        // Rolling hash over the decoded bytes, modulo 65536. For bytes {1, 2} it goes 1, then
        // 1*31+2 = 33, so the trailing bytes must be 0x00, 0x21.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The two trailing bytes are read big-endian, high byte first.
        int expected = ((k1[len] & 0xFF) << 8) | (k1[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // A payload that is valid by checksum but fails UTF-8 conversion also yields an empty
            // string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumberTable() {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        String packed = intTableSource;
        // Only whole groups of four chars count; up to three trailing chars are ignored.
        int len = packed.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++) {
            // Big-endian packing: chars 0, 0, 1, 2 give 0x00000102 = 258. Each char is expected to
            // fit in 8 bits, because a wider char would overlap its neighbours in the OR.
            numberTable[i] =
                (packed.charAt(i * 4) << 24)
                | (packed.charAt(i * 4 + 1) << 16)
                | (packed.charAt(i * 4 + 2) << 8)
                | packed.charAt(i * 4 + 3);
        }
    }

    /**
     * Must run before getInstance returns a form. It restores statics from the stored record if
     * there is one, then builds the form from whatever values are current.
     */
    public static void loadSettings() {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        byte[] record = RMS.loadRMS(SettingsForm3.recordName);
        // No record means every setting keeps its static default.
        if (record != null) {
            ByteArrayInputStream bais =
                new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // Reads in exactly the order commandAction writes.
                SettingsForm3.nameValue = dis.readUTF();
                SettingsForm3.rateValue = dis.readInt();
                SettingsForm3.limitValue = dis.readInt();
                SettingsForm3.mode2Value = dis.readInt();
                SettingsForm3.lengthValue = dis.readInt();
                SettingsForm3.intervalValue = dis.readInt();
                SettingsForm3.widthValue = dis.readInt();
                SettingsForm3.heightValue = dis.readInt();
                SettingsForm3.enabledFlag = dis.readBoolean();
                SettingsForm3.slotValue = dis.readShort();
                SettingsForm3.modeValue = dis.readByte();
                SettingsForm3.typeValue = dis.readByte();
                SettingsForm3.levelValue = dis.readByte();
                SettingsForm3.styleValue = dis.readByte();
                SettingsForm3.countValue = dis.readInt();
                SettingsForm3.toneValue = dis.readByte();
                SettingsForm3.altFlag = dis.readBoolean();
                SettingsForm3.priorityValue = dis.readByte();
                SettingsForm3.soundFlag = dis.readBoolean();
                SettingsForm3.vibrateFlag = dis.readBoolean();
                try {
                    // Records that end right after vibrateFlag get the default hint setting
                    // instead of being discarded.
                    SettingsForm3.hintFlag = dis.readBoolean();
                } catch (EOFException e) {
                    SettingsForm3.hintFlag = numberTable[0] != 0;
                }
                try {
                    SettingsForm3.listValue = dis.readUTF();
                } catch (EOFException e) {
                    // Falls back to the lengthValue just read, so an older record still yields
                    // list text with one number.
                    SettingsForm3.listValue = String.valueOf(lengthValue);
                }
            } catch (Exception e) {
                // Any other read failure, such as a record cut off before vibrateFlag, deletes the
                // stored record. Statics read before the failure keep the loaded values and the
                // rest keep their defaults.
                RMS.deleteRMS(SettingsForm3.recordName);
            } finally {
                try {
                    dis.close();
                    bais.close();
                } catch (IOException closeErr) {
                }
            }
        }
        // Built even when the record was missing or deleted; each call replaces the previous form.
        SettingsForm3.instance = new SettingsForm3();
    }

    /**
     * Checks name against the comma-separated entries of nameValue, each trimmed. A null name, a
     * null or blank nameValue, and no match all return the same result, and empty entries never
     * match.
     */
    public static boolean isListed(String name) {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        if (name == null || SettingsForm3.nameValue == null) {
            return numberTable[0] != 0;
        }
        String trimmed = SettingsForm3.nameValue.trim();
        if (trimmed.length() == 0) {
            return numberTable[0] != 0;
        }
        String[] parts = GameLoop.split(trimmed, ",");
        // For example, with entry " b " and name "b", the trimmed entry equals the name and the
        // match result is returned at once.
        for (int i = numberTable[0]; i < parts.length; i++) {
            String item = parts[i].trim();
            if (item.length() > 0 && item.equals(name)) {
                return numberTable[1] != 0;
            }
        }
        return numberTable[0] != 0;
    }

    /**
     * Sets every label and message plus intTableSource. It runs first in the static initializer
     * because the table and the constructor both read these fields.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int x = guardValue;
        }
        SettingsForm3.recordName = decodeString(new byte[] {});
        SettingsForm3.formTitle = decodeString(new byte[] {});
        SettingsForm3.levelLabel = decodeString(new byte[] {});
        SettingsForm3.countLabel = decodeString(new byte[] {
            -65, -22, 46, -62, -107, -91, 0, -105, 70, 90,
            112, -116, 59, 44, 22, -92, -25, 77, 29, 27,
            -83, 52, 10, 61, -39, -5, 63, 8, -12, 16,
            92, -30 });
        SettingsForm3.enabledGroupTitle = decodeString(new byte[] {});
        SettingsForm3.enabledItemOff = decodeString(new byte[] {});
        SettingsForm3.enabledItemOn = decodeString(new byte[] {});
        SettingsForm3.widthLabel = decodeString(new byte[] {});
        SettingsForm3.heightLabel = decodeString(new byte[] {});
        SettingsForm3.intervalLabel = decodeString(new byte[] {});
        SettingsForm3.nameLabel = decodeString(new byte[] {});
        SettingsForm3.rateLabel = decodeString(new byte[] {});
        SettingsForm3.limitLabel = decodeString(new byte[] {});
        SettingsForm3.mode2Label = decodeString(new byte[] {});
        SettingsForm3.customListLabel = decodeString(new byte[] {});
        SettingsForm3.slotLabel = decodeString(new byte[] {});
        SettingsForm3.modeGroupTitle = decodeString(new byte[] {});
        SettingsForm3.modeItemZero = decodeString(new byte[] {});
        SettingsForm3.modeItemOne = decodeString(new byte[] {});
        SettingsForm3.modeItemTwo = decodeString(new byte[] {});
        SettingsForm3.modeItemFive = decodeString(new byte[] {});
        SettingsForm3.modeItemEight = decodeString(new byte[] {});
        SettingsForm3.modeItemNine = decodeString(new byte[] {});
        SettingsForm3.typeGroupTitle = decodeString(new byte[] {});
        SettingsForm3.itemZeroText = decodeString(new byte[] {});
        SettingsForm3.itemOneText = decodeString(new byte[] {});
        SettingsForm3.typeItemTwo = decodeString(new byte[] {});
        SettingsForm3.styleGroupTitle = decodeString(new byte[] {});
        SettingsForm3.optionsGroupTitle = decodeString(new byte[] {});
        SettingsForm3.optionsItemOne = decodeString(new byte[] {});
        SettingsForm3.optionsItemTwo = decodeString(new byte[] {});
        SettingsForm3.optionsItemThree = decodeString(new byte[] {});
        SettingsForm3.toneGroupTitle = decodeString(new byte[] {});
        SettingsForm3.toneItemZero = decodeString(new byte[] {});
        SettingsForm3.toneItemOne = decodeString(new byte[] {});
        SettingsForm3.priorityLabel = decodeString(new byte[] {});
        SettingsForm3.flagGroupTitle = decodeString(new byte[] {});
        SettingsForm3.flagItemText = decodeString(new byte[] {});
        SettingsForm3.saveCommandLabel = decodeString(new byte[] {});
        SettingsForm3.cancelCommandLabel = decodeString(new byte[] {});
        SettingsForm3.alertTitle = decodeString(new byte[] {});
        SettingsForm3.yRangeErrorText = decodeString(new byte[] {});
        SettingsForm3.xRangeErrorText = decodeString(new byte[] {});
        SettingsForm3.parseErrorText = decodeString(new byte[] {});
        SettingsForm3.invalidSettingsText = decodeString(new byte[] {});
        SettingsForm3.savedMessage = decodeString(new byte[] {});
        SettingsForm3.saveFailedText = decodeString(new byte[] {});
        // Assigned last among these fields; initNumberTable reads it right after this method
        // returns.
        SettingsForm3.intTableSource = decodeString(new byte[] {
            114, 2, -51, 7, 10, -123, -52, -25, -87, -32,
            -49, 18, 91, -32, -71, -115, -94, -46, 61, -109,
            58, -43, -100, -103, -7, -48, 31, -4, -85, 48,
            -119, -39, -46, -94, 109, -21, -22, 37, 108, 75,
            -55, -128, 111, -120, -5, 0, 89, -48, 2, 114,
            93, -50, -102, 117, 60, -79, -44, -73, -6, 47,
            14, -109, 84, 54, 50, 66, -115, 15, 74, 69,
            12, -36, 105, 32, -118, 19, -13, -96, -7, 71,
            107, 76, -21 });
    }
}
