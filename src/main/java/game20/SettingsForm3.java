/*
 * Keeps the game's settings in static fields, lets the user edit them on one form and stores them
 * as a single record-store record. The static initializer decodes the class's labels, unpacks its
 * integer table and sets defaults. loadSettings then overwrites those defaults from the stored
 * record, if there is one, and only after that builds the form, so its widgets start from the
 * loaded values. On the save command, commandAction parses and checks the widgets, copies them
 * into the fields, writes them in a fixed order and returns to the game canvas. loadSettings reads
 * that same order back, so the two must change together.
 */
package game20;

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

public final class SettingsForm3 extends Form implements CommandListener
{
    private static int opaqueFlag;
    public static boolean flagA;
    public static byte optionGroupIndex;
    private static String cmdSaveLabel;
    public static int gridDepth;
    private static String labelVolume;
    private static String labelFlagOn;
    private final TextField volumeField;
    private static String labelOptionTwo;
    private static String choiceOptionB;
    public static int gridOffsetX;
    private static String choiceModeTwo;
    public static int seed;
    /**
     * Text form of a number list; it must be accepted by SaveData.parseValues on save, and it is
     * written as the last item of the record.
     */
    public static String rawNameList;
    private static String labelOffsetY;
    private static String labelNameList;
    /**
     * Edits gridDepth.
     */
    private final TextField startLevelField;
    private final TextField speedField;
    /**
     * Despite its name, this field edits maxLevel; seedTextField is the widget for seed.
     */
    private final TextField seedField;
    public static byte modeIndex;
    private static String choiceModeOne;
    private final TextField offsetXField;
    /**
     * First value parsed from rawNameList, or table entry 14 when the parsed list is empty. It is
     * saved and loaded with the other settings, and it rebuilds rawNameList when a record lacks
     * that text.
     */
    private static int firstListValue;
    public static byte maxLevel;
    public static byte volume;
    private static String labelWidth;
    /**
     * Its selected index is stored in modeIndex.
     */
    private final ChoiceGroup choiceSpeed;
    private static String labelOffsetX;
    public static byte paletteIndex;
    private static String labelFlagGroup;
    public static int gridOffsetY;
    private static String labelHeight;
    /**
     * Two-item choice whose selection sets enabled and decides whether the offset fields are
     * parsed on save.
     */
    private final ChoiceGroup choiceEnabled;
    public static int gridWidth;
    public static byte optionIndex;
    private static String labelNameField;
    private static String msgBadList;
    private final TextField gridHeightField;
    private static String choiceModeThree;
    private static String msgOffsetYRange;
    public static int gridHeight;
    private static String labelSeed;
    private final TextField rawListField;
    private static String choiceSpeedZero;
    /**
     * Matched by identity in commandAction. Any other command, including the cancel command built
     * in the constructor, skips saving and only returns to the game canvas.
     */
    private final Command okCommand;
    public static short gameSpeed;
    private static String msgSaveFailed;
    private static String recordName;
    /**
     * Comma-separated names searched by containsName; it is stored trimmed and written first in
     * the record.
     */
    public static String nameList;
    private static String labelStartLevel;
    private static String alertTitle;
    private static String cmdCancelLabel;
    private static String choicePaletteFive;
    /**
     * Holds a single item whose selection state mirrors flagA.
     */
    private final ChoiceGroup flagChoice;
    private static String choiceOptionOn;
    private static String labelSpeed;
    private static String labelModeChoice;
    /**
     * Its selected index is stored in optionIndex.
     */
    private final ChoiceGroup optionChoice;
    private static String msgSaved;
    public static int spawnLimit;
    private static String labelOptionGroup;
    private final TextField nameField;
    private static String formTitle;
    private final TextField offsetYField;
    private static String choicePaletteZero;
    private static String choicePaletteTwo;
    private static String labelPaletteChoice;
    /**
     * Its selected index is stored in optionGroupIndex.
     */
    private final ChoiceGroup optionGroupChoice2;
    private final TextField seedTextField;
    private final ChoiceGroup paletteChoice;
    private static String msgInvalidInput;
    private static String choicePaletteFour;
    private static String choiceOptionA;
    public static boolean optionA;
    private final TextField widthField;
    /**
     * The only form instance, created at the end of loadSettings; getInstance returns null until
     * loadSettings has run.
     */
    private static SettingsForm3 instance;
    /**
     * Each of its three items maps to its own flag (optionA, optionB and optionC), which is set
     * and read item by item rather than through one selected index.
     */
    private final ChoiceGroup optionGroupChoice;
    private static String choiceOptionOff;
    private static String choicePaletteThree;
    private static String choiceSpeedOne;
    private final TextField spawnLimitField;
    private static String msgOffsetOutOfRange;
    private static String formLabel;
    public static boolean enabled;
    private static String labelMaxLevel;
    private static String choicePaletteOne;
    private static String labelSpawnLimit;
    public static boolean optionC;
    private static String labelModeGroup;
    private static String choiceSpeedTwo;
    public static boolean optionB;
    /**
     * Integers unpacked from encodedNumberTable. The form's array sizes, item indices, range
     * limits, command types and defaults all come from here, so the table must be filled before
     * the constructor or the defaults run.
     */
    private static int[] numberTable;
    /**
     * Packed source for numberTable, decoded by initStrings.
     */
    private static String encodedNumberTable;
    
    // Unpacks the encoded table, four chars per int.
    private static void initNumberTable()
    {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        // Integer division drops trailing chars that do not fill a group: a length of 10 gives 2
        // ints and ignores the last two chars.
        final String encodedNumberTable = SettingsForm3.encodedNumberTable;
        final int count = encodedNumberTable.length() / 4;
        SettingsForm3.numberTable = new int[count];
        for (int i = 0; i < count; ++i) {
            // The first char of a group becomes the top byte, so chars 0, 0, 1, 44 give 1 << 8 |
            // 44 = 300. The groups stay separate only while every char is below 256.
            SettingsForm3.numberTable[i] = (encodedNumberTable.charAt(i * 4) << 24 | encodedNumberTable.charAt(i * 4 + 1) << 16 | encodedNumberTable.charAt(i * 4 + 2) << 8 | encodedNumberTable.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Builds every widget from the current static values, so loadSettings must have set them
     * first. Labels come from the decoded strings, and every size, index and type comes from
     * numberTable. After adding the widgets and commands, it registers itself as the command
     * listener and copies the stored selections into the choice groups.
     */
    private SettingsForm3()
    {
        super(SettingsForm3.formTitle);
        // TextField arguments are label, initial text, maximum size and input constraints. All
        // numeric fields use table entry 2 as constraints and differ only in maximum size, while
        // nameField and rawListField use entry 0.
        this.volumeField = new TextField(SettingsForm3.labelVolume, String.valueOf(SettingsForm3.volume), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        this.seedTextField = new TextField(SettingsForm3.labelSeed, String.valueOf(SettingsForm3.seed), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        final String enabledTitle = SettingsForm3.formLabel;
        final int enabledType = SettingsForm3.numberTable[1];
        // The array size and the slot indices come from the table, so those entries must be
        // distinct and within the array size for every label to get a slot.
        final String[] enabledItems = new String[SettingsForm3.numberTable[2]];
        enabledItems[SettingsForm3.numberTable[0]] = SettingsForm3.choiceOptionOn;
        enabledItems[SettingsForm3.numberTable[1]] = SettingsForm3.choiceOptionOff;
        this.choiceEnabled = new ChoiceGroup(enabledTitle, enabledType, enabledItems, null);
        this.offsetXField = new TextField(SettingsForm3.labelOffsetX, String.valueOf(SettingsForm3.gridOffsetX), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        this.offsetYField = new TextField(SettingsForm3.labelOffsetY, String.valueOf(SettingsForm3.gridOffsetY), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
        this.spawnLimitField = new TextField(SettingsForm3.labelSpawnLimit, String.valueOf(SettingsForm3.spawnLimit), SettingsForm3.numberTable[3], SettingsForm3.numberTable[2]);
        this.nameField = new TextField(SettingsForm3.labelNameField, SettingsForm3.nameList, SettingsForm3.numberTable[4], SettingsForm3.numberTable[0]);
        this.widthField = new TextField(SettingsForm3.labelWidth, String.valueOf(SettingsForm3.gridWidth), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.gridHeightField = new TextField(SettingsForm3.labelHeight, String.valueOf(SettingsForm3.gridHeight), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.startLevelField = new TextField(SettingsForm3.labelStartLevel, String.valueOf(SettingsForm3.gridDepth), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        this.rawListField = new TextField(SettingsForm3.labelNameList, SettingsForm3.rawNameList, SettingsForm3.numberTable[6], SettingsForm3.numberTable[0]);
        this.speedField = new TextField(SettingsForm3.labelSpeed, String.valueOf(SettingsForm3.gameSpeed), SettingsForm3.numberTable[5], SettingsForm3.numberTable[2]);
        final String paletteTitle = SettingsForm3.labelPaletteChoice;
        final int paletteType = SettingsForm3.numberTable[1];
        // Slot indices are table entries 0, 1, 2, 5, 8 and 9 in an array sized by entry 7; the
        // list order on screen follows these slots.
        final String[] paletteItems = new String[SettingsForm3.numberTable[7]];
        paletteItems[SettingsForm3.numberTable[0]] = SettingsForm3.choicePaletteZero;
        paletteItems[SettingsForm3.numberTable[1]] = SettingsForm3.choicePaletteOne;
        paletteItems[SettingsForm3.numberTable[2]] = SettingsForm3.choicePaletteTwo;
        paletteItems[SettingsForm3.numberTable[5]] = SettingsForm3.choicePaletteFour;
        paletteItems[SettingsForm3.numberTable[8]] = SettingsForm3.choicePaletteThree;
        paletteItems[SettingsForm3.numberTable[9]] = SettingsForm3.choicePaletteFive;
        this.paletteChoice = new ChoiceGroup(paletteTitle, paletteType, paletteItems, null);
        final String speedTitle = SettingsForm3.labelOptionTwo;
        final int speedType = SettingsForm3.numberTable[1];
        final String[] speedItems = new String[SettingsForm3.numberTable[5]];
        speedItems[SettingsForm3.numberTable[0]] = SettingsForm3.choiceSpeedZero;
        speedItems[SettingsForm3.numberTable[1]] = SettingsForm3.choiceSpeedOne;
        speedItems[SettingsForm3.numberTable[2]] = SettingsForm3.choiceSpeedTwo;
        this.choiceSpeed = new ChoiceGroup(speedTitle, speedType, speedItems, null);
        final String optionTitle = SettingsForm3.labelModeChoice;
        final int optionType = SettingsForm3.numberTable[1];
        final String[] optionItems = new String[SettingsForm3.numberTable[2]];
        // Reuses the two speed labels, in the opposite order to choiceSpeed's first two items.
        optionItems[SettingsForm3.numberTable[0]] = SettingsForm3.choiceSpeedOne;
        optionItems[SettingsForm3.numberTable[1]] = SettingsForm3.choiceSpeedZero;
        this.optionChoice = new ChoiceGroup(optionTitle, optionType, optionItems, null);
        final String modeTitle = SettingsForm3.labelModeGroup;
        // Unlike the other groups, this one uses table entry 2 as its choice type, the same entry
        // flagChoice uses; its three items are toggled one by one further down.
        final int modeType = SettingsForm3.numberTable[2];
        final String[] modeItems = new String[SettingsForm3.numberTable[5]];
        modeItems[SettingsForm3.numberTable[0]] = SettingsForm3.choiceModeOne;
        modeItems[SettingsForm3.numberTable[1]] = SettingsForm3.choiceModeTwo;
        modeItems[SettingsForm3.numberTable[2]] = SettingsForm3.choiceModeThree;
        this.optionGroupChoice = new ChoiceGroup(modeTitle, modeType, modeItems, null);
        final String groupTitle = SettingsForm3.labelOptionGroup;
        final int groupType = SettingsForm3.numberTable[1];
        final String[] groupItems = new String[SettingsForm3.numberTable[2]];
        groupItems[SettingsForm3.numberTable[0]] = SettingsForm3.choiceOptionA;
        groupItems[SettingsForm3.numberTable[1]] = SettingsForm3.choiceOptionB;
        this.optionGroupChoice2 = new ChoiceGroup(groupTitle, groupType, groupItems, null);
        // Labelled with labelMaxLevel and filled from maxLevel, with its maximum size taken from
        // table entry 1.
        this.seedField = new TextField(SettingsForm3.labelMaxLevel, String.valueOf(SettingsForm3.maxLevel), SettingsForm3.numberTable[1], SettingsForm3.numberTable[2]);
        final String flagTitle = SettingsForm3.labelFlagGroup;
        final int flagType = SettingsForm3.numberTable[2];
        final String[] flagItems = new String[SettingsForm3.numberTable[1]];
        flagItems[SettingsForm3.numberTable[0]] = SettingsForm3.labelFlagOn;
        this.flagChoice = new ChoiceGroup(flagTitle, flagType, flagItems, null);
        // Append order sets the order of items on the form.
        this.append(this.choiceEnabled);
        this.append(this.offsetXField);
        this.append(this.offsetYField);
        this.append(this.spawnLimitField);
        this.append(this.nameField);
        this.append(this.widthField);
        this.append(this.gridHeightField);
        this.append(this.startLevelField);
        this.append(this.rawListField);
        this.append(this.speedField);
        this.append(this.paletteChoice);
        this.append(this.choiceSpeed);
        this.append(this.optionChoice);
        this.append(this.optionGroupChoice);
        this.append(this.optionGroupChoice2);
        this.append(this.seedField);
        // Both inserts run after the appends, so their positions (table entries 10 and 11) count
        // the items already on the form.
        this.insert(SettingsForm3.numberTable[10], this.volumeField);
        this.insert(SettingsForm3.numberTable[11], this.seedTextField);
        // Command arguments are label, type and priority; save and cancel share the priority and
        // differ in type (entries 8 and 5).
        this.okCommand = new Command(SettingsForm3.cmdSaveLabel, SettingsForm3.numberTable[8], SettingsForm3.numberTable[1]);
        this.addCommand(this.okCommand);
        this.addCommand(new Command(SettingsForm3.cmdCancelLabel, SettingsForm3.numberTable[5], SettingsForm3.numberTable[1]));
        this.setCommandListener(this);
        // When enabled is set, the item at entry 0 is selected, otherwise the item at entry 1;
        // commandAction reverses this mapping.
        this.choiceEnabled.setSelectedIndex(SettingsForm3.enabled ? SettingsForm3.numberTable[0] : SettingsForm3.numberTable[1], SettingsForm3.numberTable[1] != 0);
        this.paletteChoice.setSelectedIndex(SettingsForm3.paletteIndex, SettingsForm3.numberTable[1] != 0);
        this.choiceSpeed.setSelectedIndex(SettingsForm3.modeIndex, SettingsForm3.numberTable[1] != 0);
        this.optionChoice.setSelectedIndex(SettingsForm3.optionIndex, SettingsForm3.numberTable[1] != 0);
        this.optionGroupChoice2.setSelectedIndex(SettingsForm3.optionGroupIndex, SettingsForm3.numberTable[1] != 0);
        // These groups are set per index, each from its own stored flag, instead of through one
        // selected index.
        this.flagChoice.setSelectedIndex(SettingsForm3.numberTable[0], SettingsForm3.flagA);
        this.optionGroupChoice.setSelectedIndex(SettingsForm3.numberTable[0], SettingsForm3.optionA);
        this.optionGroupChoice.setSelectedIndex(SettingsForm3.numberTable[1], SettingsForm3.optionB);
        this.optionGroupChoice.setSelectedIndex(SettingsForm3.numberTable[2], SettingsForm3.optionC);
    }
    
    /**
     * Returns the form built by loadSettings, or null before loadSettings has run; this method
     * creates no form.
     */
    public static SettingsForm3 getInstance()
    {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        return SettingsForm3.instance;
    }
    
    /**
     * Handles both commands. The save command validates the widgets, updates the static settings,
     * applies them and writes the record. Any other command, or a finished save, switches to
     * GameCanvas2.instance. Any validation or parsing failure shows an error alert and returns,
     * leaving this form on screen. Static fields assigned before that point keep their new values,
     * and nothing is written to the record store.
     */
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        saved: {
            if (command == this.okCommand) {
                try {
                    // A selected first item gives table entry 1, any other item gives entry 0. The
                    // low bit of that value sets enabled, and a nonzero value turns on the offset
                    // checks below.
                    final int selected = (this.choiceEnabled.getSelectedIndex() == 0) ? SettingsForm3.numberTable[1] : SettingsForm3.numberTable[0];
                    // enabled is updated before the offsets are checked, so it keeps its new value
                    // even when an offset is rejected.
                    SettingsForm3.enabled = ((selected & 0x1) != 0x0);
                    if (selected != 0) {
                        // Offsets are parsed only in this branch; otherwise gridOffsetX and
                        // gridOffsetY keep their previous values and their text fields are
                        // ignored.
                        final int offsetX = Integer.parseInt(this.offsetXField.getString());
                        final int offsetY = Integer.parseInt(this.offsetYField.getString());
                        // Valid X offsets run from 0 to table entry 12 inclusive, and Y offsets
                        // from 0 to entry 13.
                        if (offsetX < 0 || offsetX > SettingsForm3.numberTable[12]) {
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.alertTitle, SettingsForm3.msgOffsetOutOfRange, null, AlertType.ERROR));
                            return;
                        }
                        if (offsetY < 0 || offsetY > SettingsForm3.numberTable[13]) {
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.alertTitle, SettingsForm3.msgOffsetYRange, null, AlertType.ERROR));
                            return;
                        }
                        // Both offsets are committed only after both have passed.
                        SettingsForm3.gridOffsetX = offsetX;
                        SettingsForm3.gridOffsetY = offsetY;
                    }
                    // Any non-numeric text, or a volume or maxLevel outside the byte range -128 to
                    // 127, throws NumberFormatException and reaches the outer catch with
                    // msgSaveFailed. For example, volume "200" fails in Byte.parseByte.
                    SettingsForm3.spawnLimit = Integer.parseInt(this.spawnLimitField.getString());
                    SettingsForm3.gameSpeed = Short.parseShort(this.speedField.getString());
                    SettingsForm3.paletteIndex = (byte)this.paletteChoice.getSelectedIndex();
                    SettingsForm3.modeIndex = (byte)this.choiceSpeed.getSelectedIndex();
                    SettingsForm3.volume = Byte.parseByte(this.volumeField.getString());
                    SettingsForm3.seed = Integer.parseInt(this.seedTextField.getString());
                    // Only the ends are trimmed; containsName trims each entry itself.
                    SettingsForm3.nameList = this.nameField.getString().trim();
                    SettingsForm3.gridWidth = Integer.parseInt(this.widthField.getString());
                    SettingsForm3.gridHeight = Integer.parseInt(this.gridHeightField.getString());
                    SettingsForm3.gridDepth = Integer.parseInt(this.startLevelField.getString());
                    SettingsForm3.rawNameList = this.rawListField.getString().trim();
                    int[] parseValues;
                    try {
                        // This inner catch turns a malformed list into the msgBadList alert
                        // instead of the generic save failure.
                        parseValues = SaveData.parseValues(SettingsForm3.rawNameList);
                    }
                    catch (Exception e) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.alertTitle, SettingsForm3.msgBadList, null, AlertType.ERROR));
                        return;
                    }
                    // An empty parsed array falls back to table entry 14; a list that parses to
                    // {7, 3} stores 7.
                    SettingsForm3.firstListValue = ((parseValues.length > 0) ? parseValues[SettingsForm3.numberTable[0]] : SettingsForm3.numberTable[14]);
                    // Runs before optionIndex, optionGroupIndex, flagA, maxLevel and optionA
                    // through optionC are read from the widgets, so those still hold their
                    // previous values at this point.
                    Level.applySettings();
                    SettingsForm3.optionIndex = (byte)this.optionChoice.getSelectedIndex();
                    SettingsForm3.optionGroupIndex = (byte)this.optionGroupChoice2.getSelectedIndex();
                    SettingsForm3.flagA = this.flagChoice.isSelected(SettingsForm3.numberTable[0]);
                    // maxLevel is read from the field named seedField.
                    SettingsForm3.maxLevel = Byte.parseByte(this.seedField.getString());
                    SettingsForm3.optionA = this.optionGroupChoice.isSelected(SettingsForm3.numberTable[0]);
                    SettingsForm3.optionB = this.optionGroupChoice.isSelected(SettingsForm3.numberTable[1]);
                    SettingsForm3.optionC = this.optionGroupChoice.isSelected(SettingsForm3.numberTable[2]);
                    // gridWidth must pass Level2.isValid for the save to go ahead; otherwise the
                    // msgInvalidInput alert appears after the fields have already been updated.
                    if (Level2.isValid(SettingsForm3.gridWidth)) {
                        // Clamps maxLevel to table entry 7 before it is written.
                        if (SettingsForm3.maxLevel > SettingsForm3.numberTable[7]) {
                            SettingsForm3.maxLevel = (byte)SettingsForm3.numberTable[7];
                        }
                        // Applies only when flagA is set and an event queue exists; the queue's
                        // active flag is then set from table entry 0.
                        if (SettingsForm3.flagA && GameController.eventQueue != null) {
                            GameController.eventQueue.active = (SettingsForm3.numberTable[0] != 0);
                        }
                        // The zero check comes after isValid has accepted gridWidth, and replaces
                        // 0 with table entry 14.
                        if (SettingsForm3.gridWidth == 0) {
                            SettingsForm3.gridWidth = SettingsForm3.numberTable[14];
                        }
                        // gameSpeed falls back to entry 14 only when both Level2 checks reject it.
                        if (!Level2.isAllowed(SettingsForm3.gameSpeed) && !Level2.isValid(SettingsForm3.gameSpeed)) {
                            SettingsForm3.gameSpeed = (short)SettingsForm3.numberTable[14];
                        }
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        try {
                            try {
                                // Write order is the record layout: nameList, seven ints, enabled,
                                // gameSpeed, four bytes, seed, optionGroupIndex, flagA, maxLevel,
                                // three booleans, then rawNameList. loadSettings must read exactly
                                // these types in this order.
                                dataOutputStream.writeUTF(SettingsForm3.nameList);
                                dataOutputStream.writeInt(SettingsForm3.gridWidth);
                                dataOutputStream.writeInt(SettingsForm3.gridHeight);
                                dataOutputStream.writeInt(SettingsForm3.gridDepth);
                                dataOutputStream.writeInt(SettingsForm3.firstListValue);
                                dataOutputStream.writeInt(SettingsForm3.spawnLimit);
                                dataOutputStream.writeInt(SettingsForm3.gridOffsetX);
                                dataOutputStream.writeInt(SettingsForm3.gridOffsetY);
                                dataOutputStream.writeBoolean(SettingsForm3.enabled);
                                dataOutputStream.writeShort(SettingsForm3.gameSpeed);
                                dataOutputStream.writeByte(SettingsForm3.paletteIndex);
                                dataOutputStream.writeByte(SettingsForm3.modeIndex);
                                dataOutputStream.writeByte(SettingsForm3.volume);
                                dataOutputStream.writeByte(SettingsForm3.optionIndex);
                                dataOutputStream.writeInt(SettingsForm3.seed);
                                dataOutputStream.writeByte(SettingsForm3.optionGroupIndex);
                                dataOutputStream.writeBoolean(SettingsForm3.flagA);
                                dataOutputStream.writeByte(SettingsForm3.maxLevel);
                                dataOutputStream.writeBoolean(SettingsForm3.optionA);
                                dataOutputStream.writeBoolean(SettingsForm3.optionB);
                                dataOutputStream.writeBoolean(SettingsForm3.optionC);
                                dataOutputStream.writeUTF(SettingsForm3.rawNameList);
                                // Stores the whole buffer under recordName, the key loadSettings
                                // reads.
                                RMS.saveRMS(SettingsForm3.recordName, byteArrayOutputStream.toByteArray());
                                // Reset to table entry 14 and logged only after saveRMS has
                                // returned without throwing.
                                GameController.lastScheduleHour = SettingsForm3.numberTable[14];
                                GameController.log(SettingsForm3.msgSaved);
                                dataOutputStream.flush();
                                byteArrayOutputStream.flush();
                            }
                            catch (Exception e) {
                                // A failure while writing or saving shows msgSaveFailed; the
                                // finally block still closes both streams.
                                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.alertTitle, SettingsForm3.msgSaveFailed, null, AlertType.ERROR));
                                return;
                            }
                        }
                        finally {
                            try {
                                // Close errors are ignored; by then the bytes have either been
                                // passed to RMS.saveRMS or the save has already failed.
                                byteArrayOutputStream.close();
                                dataOutputStream.close();
                            }
                            catch (IOException e) {}
                        }
                        // Leaves the labelled block and falls through to showing the game canvas.
                        break saved;
                    }
                    // Reached when Level2.isValid rejects gridWidth.
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.alertTitle, SettingsForm3.msgInvalidInput, null, AlertType.ERROR));
                    return;
                }
                catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(SettingsForm3.alertTitle, SettingsForm3.msgSaveFailed, null, AlertType.ERROR));
                    return;
                }
            }
        }
        // Reached by any non-save command and by a successful save.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch the result is empty.
    private static String decodeString(final byte[] data) {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        // Everything except the two trailer bytes is payload.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        // Each payload byte is XORed with the low byte of i * 13 and with one key byte, then
        // another key byte is subtracted, all modulo 256.
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < length; ++j) {
            // A 16-bit rolling hash over the decoded bytes: payload 1, 2 gives 1, then 1 * 31 + 2
            // = 33.
            hash = hash * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The trailer is read big-endian, so trailer bytes 0x00, 0x21 equal 33 and would match
        // that example.
        if (hash != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        // Any exception from the UTF-8 conversion also yields an empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Fills the static settings from the stored record when one exists, then builds the form; with
     * no record, the defaults from the static initializer stay. It must run before getInstance is
     * used, because it is the only place the form is created.
     */
    public static void loadSettings() {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        final byte[] loadRMS;
        if ((loadRMS = RMS.loadRMS(SettingsForm3.recordName)) != null) {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(loadRMS);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                try {
                    // Reads follow the write order in commandAction field for field; a change in
                    // type or order shifts every later value.
                    SettingsForm3.nameList = dataInputStream.readUTF();
                    SettingsForm3.gridWidth = dataInputStream.readInt();
                    SettingsForm3.gridHeight = dataInputStream.readInt();
                    SettingsForm3.gridDepth = dataInputStream.readInt();
                    SettingsForm3.firstListValue = dataInputStream.readInt();
                    SettingsForm3.spawnLimit = dataInputStream.readInt();
                    SettingsForm3.gridOffsetX = dataInputStream.readInt();
                    SettingsForm3.gridOffsetY = dataInputStream.readInt();
                    SettingsForm3.enabled = dataInputStream.readBoolean();
                    SettingsForm3.gameSpeed = dataInputStream.readShort();
                    SettingsForm3.paletteIndex = dataInputStream.readByte();
                    SettingsForm3.modeIndex = dataInputStream.readByte();
                    SettingsForm3.volume = dataInputStream.readByte();
                    SettingsForm3.optionIndex = dataInputStream.readByte();
                    SettingsForm3.seed = dataInputStream.readInt();
                    SettingsForm3.optionGroupIndex = dataInputStream.readByte();
                    SettingsForm3.flagA = dataInputStream.readBoolean();
                    SettingsForm3.maxLevel = dataInputStream.readByte();
                    SettingsForm3.optionA = dataInputStream.readBoolean();
                    SettingsForm3.optionB = dataInputStream.readBoolean();
                    // A record that ends right after optionB still loads: a missing optionC falls
                    // back to whether table entry 0 is nonzero.
                    try {
                        SettingsForm3.optionC = dataInputStream.readBoolean();
                    }
                    catch (EOFException e) {
                        SettingsForm3.optionC = (SettingsForm3.numberTable[0] != 0);
                    }
                    try {
                        // If the text is missing, rawNameList is rebuilt from firstListValue,
                        // which was read earlier; a stored 7 gives "7".
                        SettingsForm3.rawNameList = dataInputStream.readUTF();
                    }
                    catch (EOFException e) {
                        SettingsForm3.rawNameList = String.valueOf(SettingsForm3.firstListValue);
                    }
                }
                catch (Exception e) {
                    // Any other failure deletes the record, including a record that ends before
                    // optionB or text that is not valid modified UTF-8. Values read before the
                    // failure stay in the fields, and the rest keep their defaults.
                    RMS.deleteRMS(SettingsForm3.recordName);
                }
            }
            finally {
                try {
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
                catch (IOException e) {}
            }
        }
        // Runs whether or not a record was found or deleted, so the widgets reflect the field
        // values left after loading.
        SettingsForm3.instance = new SettingsForm3();
    }
    
    /**
     * Decodes the record name, the labels, the messages and the packed number table source. The
     * static initializer calls it before initNumberTable, which needs encodedNumberTable.
     */
    private static void initStrings() {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        SettingsForm3.recordName = decodeString(new byte[] {});
        SettingsForm3.formTitle = decodeString(new byte[] {});
        SettingsForm3.labelVolume = decodeString(new byte[] {});
        SettingsForm3.labelSeed = decodeString(new byte[] { -65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30 });
        SettingsForm3.formLabel = decodeString(new byte[] {});
        SettingsForm3.choiceOptionOn = decodeString(new byte[] {});
        SettingsForm3.choiceOptionOff = decodeString(new byte[] {});
        SettingsForm3.labelOffsetX = decodeString(new byte[] {});
        SettingsForm3.labelOffsetY = decodeString(new byte[] {});
        SettingsForm3.labelSpawnLimit = decodeString(new byte[] {});
        SettingsForm3.labelNameField = decodeString(new byte[] {});
        SettingsForm3.labelWidth = decodeString(new byte[] {});
        SettingsForm3.labelHeight = decodeString(new byte[] {});
        SettingsForm3.labelStartLevel = decodeString(new byte[] {});
        SettingsForm3.labelNameList = decodeString(new byte[] {});
        SettingsForm3.labelSpeed = decodeString(new byte[] {});
        SettingsForm3.labelPaletteChoice = decodeString(new byte[] {});
        SettingsForm3.choicePaletteZero = decodeString(new byte[] {});
        SettingsForm3.choicePaletteOne = decodeString(new byte[] {});
        SettingsForm3.choicePaletteTwo = decodeString(new byte[] {});
        SettingsForm3.choicePaletteFour = decodeString(new byte[] {});
        SettingsForm3.choicePaletteThree = decodeString(new byte[] {});
        SettingsForm3.choicePaletteFive = decodeString(new byte[] {});
        SettingsForm3.labelOptionTwo = decodeString(new byte[] {});
        SettingsForm3.choiceSpeedZero = decodeString(new byte[] {});
        SettingsForm3.choiceSpeedOne = decodeString(new byte[] {});
        SettingsForm3.choiceSpeedTwo = decodeString(new byte[] {});
        SettingsForm3.labelModeChoice = decodeString(new byte[] {});
        SettingsForm3.labelModeGroup = decodeString(new byte[] {});
        SettingsForm3.choiceModeOne = decodeString(new byte[] {});
        SettingsForm3.choiceModeTwo = decodeString(new byte[] {});
        SettingsForm3.choiceModeThree = decodeString(new byte[] {});
        SettingsForm3.labelOptionGroup = decodeString(new byte[] {});
        SettingsForm3.choiceOptionA = decodeString(new byte[] {});
        SettingsForm3.choiceOptionB = decodeString(new byte[] {});
        SettingsForm3.labelMaxLevel = decodeString(new byte[] {});
        SettingsForm3.labelFlagGroup = decodeString(new byte[] {});
        SettingsForm3.labelFlagOn = decodeString(new byte[] {});
        SettingsForm3.cmdSaveLabel = decodeString(new byte[] {});
        SettingsForm3.cmdCancelLabel = decodeString(new byte[] {});
        SettingsForm3.alertTitle = decodeString(new byte[] {});
        SettingsForm3.msgOffsetYRange = decodeString(new byte[] {});
        SettingsForm3.msgOffsetOutOfRange = decodeString(new byte[] {});
        SettingsForm3.msgBadList = decodeString(new byte[] {});
        SettingsForm3.msgInvalidInput = decodeString(new byte[] {});
        SettingsForm3.msgSaved = decodeString(new byte[] {});
        SettingsForm3.msgSaveFailed = decodeString(new byte[] {});
        // Decoded last; initNumberTable turns it into numberTable.
        SettingsForm3.encodedNumberTable = decodeString(new byte[] { 114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21 });
    }
    
    /**
     * Reports whether s equals one entry of the comma-separated nameList, comparing trimmed
     * entries exactly and case-sensitively. A null s, a null nameList or a list that is blank
     * after trimming gives the same result as no match.
     */
    public static boolean containsName(final String s) {
        if (SettingsForm3.opaqueFlag != SettingsForm3.opaqueFlag) {
            final int n = SettingsForm3.opaqueFlag;
        }
        if (s == null || SettingsForm3.nameList == null) {
            return SettingsForm3.numberTable[0] != 0;
        }
        final String trimmed = SettingsForm3.nameList.trim();
        if (trimmed.length() == 0) {
            return SettingsForm3.numberTable[0] != 0;
        }
        // Each piece is trimmed before comparing, so with nameList "a, b" the piece " b" matches s
        // = "b". s itself is not trimmed, and empty pieces are skipped.
        final String[] names = GameController.split(trimmed, ",");
        for (int i = SettingsForm3.numberTable[0]; i < names.length; ++i) {
            final String entry = names[i].trim();
            if (entry.length() > 0 && entry.equals(s)) {
                // The match result is the boolean of table entry 1; the no-match result is that of
                // entry 0.
                return SettingsForm3.numberTable[1] != 0;
            }
        }
        return SettingsForm3.numberTable[0] != 0;
    }
    
    static {
        // Order matters: strings come first (the packed table is one of them), then the table,
        // then defaults that read table entries. loadSettings may later overwrite these defaults.
        initStrings();
        initNumberTable();
        SettingsForm3.enabled = (SettingsForm3.numberTable[0] != 0);
        // The default nameList is empty, so containsName gives its no-match result until names are
        // saved.
        SettingsForm3.nameList = "";
        SettingsForm3.gridWidth = SettingsForm3.numberTable[15];
        SettingsForm3.gridHeight = SettingsForm3.numberTable[16];
        SettingsForm3.gridDepth = SettingsForm3.numberTable[14];
        SettingsForm3.firstListValue = SettingsForm3.numberTable[14];
        // A literal default text for rawNameList, set separately from firstListValue.
        SettingsForm3.rawNameList = "-1";
        SettingsForm3.spawnLimit = SettingsForm3.numberTable[17];
        SettingsForm3.gridOffsetX = SettingsForm3.numberTable[14];
        SettingsForm3.gridOffsetY = SettingsForm3.numberTable[14];
        SettingsForm3.gameSpeed = (short)SettingsForm3.numberTable[14];
        SettingsForm3.modeIndex = (byte)SettingsForm3.numberTable[0];
        SettingsForm3.volume = (byte)SettingsForm3.numberTable[9];
        SettingsForm3.seed = SettingsForm3.numberTable[18];
        SettingsForm3.paletteIndex = (byte)SettingsForm3.numberTable[2];
        SettingsForm3.optionIndex = (byte)SettingsForm3.numberTable[1];
        SettingsForm3.optionGroupIndex = (byte)SettingsForm3.numberTable[0];
        SettingsForm3.flagA = (SettingsForm3.numberTable[0] != 0);
        SettingsForm3.maxLevel = (byte)SettingsForm3.numberTable[0];
        SettingsForm3.optionA = (SettingsForm3.numberTable[0] != 0);
        SettingsForm3.optionB = (SettingsForm3.numberTable[1] != 0);
        SettingsForm3.optionC = (SettingsForm3.numberTable[0] != 0);
    }
}
