/*
 * Keeps the game's settings in public static fields, edits them through one form, and stores them
 * as a single record. A static initializer fills the label strings and the integer table and then
 * sets defaults. loadSettings overwrites those defaults from the stored record, if there is one,
 * and only then builds the form, which copies the current values into its text fields and choice
 * groups. On the save command, commandAction parses and checks each field, writes the statics back
 * and serializes them in the order loadSettings reads them. Both save and any other command end by
 * showing the game canvas again.
 */
package game9;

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
 * A single form object, built by loadSettings and handed out by getInstance, listens to its own
 * commands. Other classes read the settings through the public static fields, not through the
 * form.
 */
public final class SettingsForm3 extends Form implements CommandListener {

    private final TextField seedField;
    public static String playerName = "";
    private final TextField nameField;
    public static int startRow;
    private final TextField startRowField;
    public static int startColumn;
    private final TextField startColumnField;
    public static byte modeIndex;
    private final ChoiceGroup levelGroup;
    /**
     * This initializer runs before the constructor body, so numberTable and levelFieldLabel must
     * already be set by the static block. It takes levelIndex as it stands when the form is built.
     */
    private final TextField levelField = new TextField(levelFieldLabel, String.valueOf(levelIndex), numberTable[2], numberTable[2]);
    private final ChoiceGroup categoryGroup;
    private final ChoiceGroup sortGroup;
    private final ChoiceGroup filterGroup;
    private final ChoiceGroup autoGroup;
    public static boolean autoMode;
    public static int intervalValue;
    private final TextField intervalField;
    public static short difficulty;
    private final TextField difficultyField;
    public static int widthValue;
    private final TextField widthField;
    public static int heightValue;
    private final TextField heightField;
    public static int depthValue;
    private final TextField depthField;
    public static int seedValue;
    public static byte levelIndex;
    /**
     * Holds the first number parsed from gridSizeText, while gridSizeText keeps the raw text the
     * user typed. Only this derived value is written as an int to the record.
     */
    private static int gridSizeValue;
    public static String gridSizeText = "-1";
    private final TextField gridSizeField;
    private final ChoiceGroup optionsGroup;
    private final ChoiceGroup flagGroup;
    public static byte sortIndex;
    public static byte filterIndex;
    public static boolean muteSound;
    private final TextField extraField;
    public static byte extraValue;
    public static boolean firstOption;
    public static boolean secondOption;
    public static boolean loopMode;
    /**
     * Stays null until loadSettings runs, so getInstance returns null before that call.
     */
    private static SettingsForm3 instance;
    /**
     * Every size, index, limit and default in the class is read from this table, so it must be
     * filled before any constructor or default assignment uses it.
     */
    private static int[] numberTable;

    private SettingsForm3() {
        super(formTitle);
        // The seed field is created here but only added later, through the insert call, so it does
        // not take its place in the append order.
        seedField = new TextField(seedLabel, String.valueOf(seedValue), numberTable[2], numberTable[2]);
        String[] modeItems = new String[numberTable[2]];
        modeItems[numberTable[0]] = modeOnItem;
        modeItems[numberTable[1]] = modeAltItem;
        // Each choice group's item array is sized by a table entry and filled slot by slot. The
        // group keeps its position on the form by the order of these append calls.
        append(autoGroup = new ChoiceGroup(modeTitle, numberTable[1], modeItems, null));
        append(startRowField = new TextField(startRowLabel, String.valueOf(startRow), numberTable[2], numberTable[2]));
        append(startColumnField = new TextField(startColumnLabel, String.valueOf(startColumn), numberTable[2], numberTable[2]));
        append(intervalField = new TextField(intervalLabel, String.valueOf(intervalValue), numberTable[3], numberTable[2]));
        append(nameField = new TextField(nameLabel, playerName, numberTable[4], numberTable[0]));
        append(widthField = new TextField(widthLabel, String.valueOf(widthValue), numberTable[5], numberTable[2]));
        append(heightField = new TextField(heightLabel, String.valueOf(heightValue), numberTable[5], numberTable[2]));
        append(depthField = new TextField(depthLabel, String.valueOf(depthValue), numberTable[5], numberTable[2]));
        append(gridSizeField = new TextField(gridSizeLabel, gridSizeText, numberTable[6], numberTable[0]));
        append(difficultyField = new TextField(difficultyLabel, String.valueOf(difficulty), numberTable[5], numberTable[2]));
        // This array has numberTable[7] slots, the same value later used as the upper limit for
        // extraValue.
        String[] categoryItems = new String[numberTable[7]];
        categoryItems[numberTable[0]] = categoryItemZero;
        categoryItems[numberTable[1]] = categoryItemOne;
        categoryItems[numberTable[2]] = categoryItemTwo;
        categoryItems[numberTable[5]] = categoryItemThree;
        categoryItems[numberTable[8]] = categoryItemFour;
        categoryItems[numberTable[9]] = categoryItemFive;
        append(categoryGroup = new ChoiceGroup(categoryTitle, numberTable[1], categoryItems, null));
        String[] levelItems = new String[numberTable[5]];
        levelItems[numberTable[0]] = levelItemZero;
        levelItems[numberTable[1]] = levelItemOne;
        levelItems[numberTable[2]] = levelItemTwo;
        append(levelGroup = new ChoiceGroup(levelGroupTitle, numberTable[1], levelItems, null));
        String[] sortItems = new String[numberTable[2]];
        // The sort group reuses the first two level labels in swapped order, so its index 0 shows
        // levelItemOne.
        sortItems[numberTable[0]] = levelItemOne;
        sortItems[numberTable[1]] = levelItemZero;
        append(sortGroup = new ChoiceGroup(thirdGroupTitle, numberTable[1], sortItems, null));
        String[] optionItems = new String[numberTable[5]];
        optionItems[numberTable[0]] = modeOffLabel;
        optionItems[numberTable[1]] = optionsItemOne;
        optionItems[numberTable[2]] = optionsItemTwo;
        append(optionsGroup = new ChoiceGroup(optionsGroupTitle, numberTable[2], optionItems, null));
        String[] filterItems = new String[numberTable[2]];
        filterItems[numberTable[0]] = filterItemZero;
        filterItems[numberTable[1]] = filterItemOne;
        append(filterGroup = new ChoiceGroup(filterGroupTitle, numberTable[1], filterItems, null));
        append(extraField = new TextField(extraLabel, String.valueOf(extraValue), numberTable[1], numberTable[2]));
        String[] flagItems = new String[numberTable[1]];
        flagItems[numberTable[0]] = flagItemLabel;
        // Kept for its selection state only; never shown on the form
        flagGroup = new ChoiceGroup(flagGroupTitle, numberTable[2], flagItems, null);
        // The inserts run after all the appends, so their positions count within the list of items
        // already on the form. Moving an append call shifts where these two fields land.
        insert(numberTable[10], levelField);
        insert(numberTable[11], seedField);
        // The save command is kept in a field because commandAction tells it apart by identity.
        // The cancel command is not kept, so it, and any other command, takes the fall-through
        // path.
        addCommand(saveCommand = new Command(saveCommandLabel, numberTable[8], numberTable[1]));
        addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[1]));
        setCommandListener(this);
        // Maps the boolean back to a choice index: true selects index numberTable[0] and false
        // selects index numberTable[1]. commandAction reverses this mapping.
        autoGroup.setSelectedIndex(autoMode ? numberTable[0] : numberTable[1], numberTable[1] != 0);
        categoryGroup.setSelectedIndex(categoryIndex, numberTable[1] != 0);
        levelGroup.setSelectedIndex(modeIndex, numberTable[1] != 0);
        sortGroup.setSelectedIndex(sortIndex, numberTable[1] != 0);
        filterGroup.setSelectedIndex(filterIndex, numberTable[1] != 0);
        // flagGroup is never appended, so this selection only carries muteSound through to the
        // save path unchanged.
        flagGroup.setSelectedIndex(numberTable[0], muteSound);
        optionsGroup.setSelectedIndex(numberTable[0], firstOption);
        optionsGroup.setSelectedIndex(numberTable[1], secondOption);
        optionsGroup.setSelectedIndex(numberTable[2], loopMode);
    }

    /**
     * Returns the form built by the latest loadSettings call, or null if that call has not run.
     */
    public static SettingsForm3 getInstance() {
        return instance;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Only save does any work here. Every path through it that finds a problem shows an error
        // alert and returns before the last line, so the canvas is not brought back.
        if (command == saveCommand) {
            try {
                // Selection index 0 maps to numberTable[1], and any other index maps to
                // numberTable[0]. autoMode is then taken from the low bit of that value.
                int autoSelected = autoGroup.getSelectedIndex() == 0 ? numberTable[1] : numberTable[0];
                autoMode = (autoSelected & 1) != 0;
                // The start position is parsed and checked only in this branch. Both bounds are
                // inclusive, and startRow and startColumn change only when both checks pass.
                // Otherwise the old values stay in place and are saved unchanged.
                if (autoSelected != 0) {
                    int row = Integer.parseInt(startRowField.getString());
                    int column = Integer.parseInt(startColumnField.getString());
                    if (row < 0 || row > numberTable[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, rangeErrorText, null, AlertType.ERROR));
                        return;
                    }
                    if (column < 0 || column > numberTable[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, columnErrorText, null, AlertType.ERROR));
                        return;
                    }
                    startRow = row;
                    startColumn = column;
                }
                // The statics are assigned one at a time as each field parses. A
                // NumberFormatException on a later field jumps to the outer catch, but the values
                // already assigned keep their new values even though nothing is stored.
                intervalValue = Integer.parseInt(intervalField.getString());
                difficulty = Short.parseShort(difficultyField.getString());
                categoryIndex = (byte) categoryGroup.getSelectedIndex();
                modeIndex = (byte) levelGroup.getSelectedIndex();
                levelIndex = Byte.parseByte(levelField.getString());
                seedValue = Integer.parseInt(seedField.getString());
                playerName = nameField.getString().trim();
                widthValue = Integer.parseInt(widthField.getString());
                heightValue = Integer.parseInt(heightField.getString());
                depthValue = Integer.parseInt(depthField.getString());
                gridSizeText = gridSizeField.getString().trim();
                int[] sizes = null;
                try {
                    sizes = SaveData.parseIntList(gridSizeText);
                }
                catch (Exception exception) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, parseErrorText, null, AlertType.ERROR));
                    return;
                }
                // Only the first parsed entry is used, and an empty list falls back to
                // numberTable[14]. If the text parses to {5, 7}, gridSizeValue becomes 5, and the
                // full text is still saved through gridSizeText.
                gridSizeValue = sizes.length > 0 ? sizes[numberTable[0]] : numberTable[14];
                // Called only after the grid text has parsed. A parse failure returns before
                // reaching this line.
                TcpConnection.reset();
                sortIndex = (byte) sortGroup.getSelectedIndex();
                filterIndex = (byte) filterGroup.getSelectedIndex();
                muteSound = flagGroup.isSelected(numberTable[0]);
                extraValue = Byte.parseByte(extraField.getString());
                firstOption = optionsGroup.isSelected(numberTable[0]);
                secondOption = optionsGroup.isSelected(numberTable[1]);
                loopMode = optionsGroup.isSelected(numberTable[2]);
                // The width check comes after every static has already been updated. So a rejected
                // width still leaves the new values in memory, although the record is not written.
                if (Map.isValid(widthValue)) {
                    // Clamps a value above numberTable[7] down to it. A smaller or negative byte
                    // is left as it is.
                    if (extraValue > numberTable[7]) {
                        extraValue = (byte) numberTable[7];
                    }
                    if (muteSound && GameController.levelSelectScreen != null) {
                        GameController.levelSelectScreen.active = numberTable[0] != 0;
                    }
                    // A width of 0 is replaced here, after it has passed the isValid check.
                    if (widthValue == 0) {
                        widthValue = numberTable[14];
                    }
                    // The difficulty falls back to numberTable[14] only when both checks reject
                    // it.
                    if (!Map.isAllowed(difficulty) && !Map.isValid(difficulty)) {
                        difficulty = (short) numberTable[14];
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                    try {
                        try {
                            // The write order and types here must match the reads in loadSettings
                            // exactly. New fields belong after gridSizeText and need an EOF
                            // fallback on the read side, so that older, shorter records still
                            // load.
                            dataOutputStream.writeUTF(playerName);
                            dataOutputStream.writeInt(widthValue);
                            dataOutputStream.writeInt(heightValue);
                            dataOutputStream.writeInt(depthValue);
                            dataOutputStream.writeInt(gridSizeValue);
                            dataOutputStream.writeInt(intervalValue);
                            dataOutputStream.writeInt(startRow);
                            dataOutputStream.writeInt(startColumn);
                            dataOutputStream.writeBoolean(autoMode);
                            dataOutputStream.writeShort(difficulty);
                            dataOutputStream.writeByte(categoryIndex);
                            dataOutputStream.writeByte(modeIndex);
                            dataOutputStream.writeByte(levelIndex);
                            dataOutputStream.writeByte(sortIndex);
                            dataOutputStream.writeInt(seedValue);
                            dataOutputStream.writeByte(filterIndex);
                            dataOutputStream.writeBoolean(muteSound);
                            dataOutputStream.writeByte(extraValue);
                            dataOutputStream.writeBoolean(firstOption);
                            dataOutputStream.writeBoolean(secondOption);
                            dataOutputStream.writeBoolean(loopMode);
                            dataOutputStream.writeUTF(gridSizeText);
                            // The whole buffer is stored as a single record under recordName. The
                            // timestamp reset and log below run only if this call does not throw.
                            RMS.saveRMS(recordName, byteArrayOutputStream.toByteArray());
                            GameController.lastDayA = numberTable[14];
                            GameController.log(savedMessage);
                            dataOutputStream.flush();
                            byteArrayOutputStream.flush();
                        }
                        catch (Exception exception) {
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveErrorText, null, AlertType.ERROR));
                            return;
                        }
                    }
                    finally {
                        // Close errors are ignored, so they cannot hide the result of the save or
                        // its alert.
                        try {
                            byteArrayOutputStream.close();
                            dataOutputStream.close();
                        }
                        catch (IOException iOException) {
                        }
                    }
                } else {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, invalidChoiceText, null, AlertType.ERROR));
                    return;
                }
            }
            catch (Exception exception) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveErrorText, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a successful save and for every command other than save.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
    }

    /**
     * Reverses the byte mixing and checks the result before building a string. The last two bytes
     * of the input hold a big-endian 16-bit checksum. A checksum mismatch, or a failure while
     * decoding UTF-8, gives an empty string rather than an exception.
     */
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Undo the index and key mixing
            decoded[i] = (byte) (((encoded[i] & 0x00FF ^ i * 13 & 0x00FF ^ key[i * 7 + 3 & 0x000F] & 0x00FF)
                    - (key[i & 0x000F] & 0x00FF)) & 0x00FF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A base-31 rolling sum over the decoded bytes, kept to 16 bits after each step. For
            // the two bytes 1 and 2 it gives 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0x00FF) & 0x0000FFFF;
        }
        // The checksum is rebuilt as a high byte followed by a low byte.
        int expected = (encoded[length] & 0x00FF) << 8 | encoded[length + 1] & 0x00FF;
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before the constructor and before loadSettings, because both use recordName and the
     * labels. The static block runs it first.
     */
    private static void initStrings() {
        recordName = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        levelFieldLabel = decodeString(new byte[]{});
        seedLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        modeTitle = decodeString(new byte[]{});
        modeOnItem = decodeString(new byte[]{});
        modeAltItem = decodeString(new byte[]{});
        startRowLabel = decodeString(new byte[]{});
        startColumnLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        depthLabel = decodeString(new byte[]{});
        gridSizeLabel = decodeString(new byte[]{});
        difficultyLabel = decodeString(new byte[]{});
        categoryTitle = decodeString(new byte[]{});
        categoryItemZero = decodeString(new byte[]{});
        categoryItemOne = decodeString(new byte[]{});
        categoryItemTwo = decodeString(new byte[]{});
        categoryItemThree = decodeString(new byte[]{});
        categoryItemFour = decodeString(new byte[]{});
        categoryItemFive = decodeString(new byte[]{});
        levelGroupTitle = decodeString(new byte[]{});
        levelItemZero = decodeString(new byte[]{});
        levelItemOne = decodeString(new byte[]{});
        levelItemTwo = decodeString(new byte[]{});
        thirdGroupTitle = decodeString(new byte[]{});
        optionsGroupTitle = decodeString(new byte[]{});
        modeOffLabel = decodeString(new byte[]{});
        optionsItemOne = decodeString(new byte[]{});
        optionsItemTwo = decodeString(new byte[]{});
        filterGroupTitle = decodeString(new byte[]{});
        filterItemZero = decodeString(new byte[]{});
        filterItemOne = decodeString(new byte[]{});
        extraLabel = decodeString(new byte[]{});
        flagGroupTitle = decodeString(new byte[]{});
        flagItemLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        columnErrorText = decodeString(new byte[]{});
        rangeErrorText = decodeString(new byte[]{});
        parseErrorText = decodeString(new byte[]{});
        invalidChoiceText = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveErrorText = decodeString(new byte[]{});
    }

    private static void initNumberTable() {
        // Every four chars form one int: (ch[i]<<24)|(ch[i+1]<<16)|(ch[i+2]<<8)|ch[i+3]
        String s = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
        // Characters beyond a multiple of four are dropped by the integer division.
        numberTable = new int[s.length() / 4];
        for (int i = 0; i < numberTable.length; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * A missing record leaves the static defaults in place. Whether the read succeeds or fails,
     * the form is built at the end from whatever values the statics hold by then. Settings changed
     * after this call do not reach the fields of the existing form.
     */
    public static void loadSettings() {
        byte[] data = RMS.loadRMS(recordName);
        if (data != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                try {
                    // Reads in the same order and types that commandAction writes.
                    playerName = dataInputStream.readUTF();
                    widthValue = dataInputStream.readInt();
                    heightValue = dataInputStream.readInt();
                    depthValue = dataInputStream.readInt();
                    gridSizeValue = dataInputStream.readInt();
                    intervalValue = dataInputStream.readInt();
                    startRow = dataInputStream.readInt();
                    startColumn = dataInputStream.readInt();
                    autoMode = dataInputStream.readBoolean();
                    difficulty = dataInputStream.readShort();
                    categoryIndex = dataInputStream.readByte();
                    modeIndex = dataInputStream.readByte();
                    levelIndex = dataInputStream.readByte();
                    sortIndex = dataInputStream.readByte();
                    seedValue = dataInputStream.readInt();
                    filterIndex = dataInputStream.readByte();
                    muteSound = dataInputStream.readBoolean();
                    extraValue = dataInputStream.readByte();
                    firstOption = dataInputStream.readBoolean();
                    secondOption = dataInputStream.readBoolean();
                    // Records that end before this field still load. loopMode then takes the same
                    // value the static block gives it by default.
                    try {
                        loopMode = dataInputStream.readBoolean();
                    }
                    catch (EOFException eOFException) {
                        loopMode = numberTable[0] != 0;
                    }
                    try {
                        // When the text is missing, it is rebuilt from the stored int. For
                        // example, gridSizeValue 12 gives the text "12".
                        gridSizeText = dataInputStream.readUTF();
                    }
                    catch (EOFException eOFException) {
                        gridSizeText = String.valueOf(gridSizeValue);
                    }
                }
                catch (Exception exception) {
                    RMS.deleteRMS(recordName);
                }
            }
            finally {
                try {
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
                catch (IOException iOException) {
                }
            }
        }
        instance = new SettingsForm3();
    }

    /**
     * Treats playerName as a comma-separated list and reports whether name exactly matches one of
     * the trimmed entries. The match is case-sensitive, and name itself is not trimmed. A null
     * argument, a null or blank list, or no match gives the numberTable[0] result.
     */
    public static boolean isListed(String name) {
        if (name != null && playerName != null) {
            String list = playerName.trim();
            if (list.length() == 0) {
                return numberTable[0] != 0;
            }
            // If the split of "bob, ann " yields "bob" and " ann", trimming the entries makes
            // "ann" match but not " ann".
            String[] entries = GameController.splitByDelimiter(list, ",");
            for (int i = numberTable[0]; i < entries.length; ++i) {
                String entry = entries[i].trim();
                // Empty entries, such as those left by ",," in the text, are skipped.
                if (entry.length() <= 0 || !entry.equals(name)) continue;
                return numberTable[1] != 0;
            }
            return numberTable[0] != 0;
        }
        return numberTable[0] != 0;
    }

    private static String recordName;
    private static String formTitle;
    private static String categoryItemTwo;
    private static String seedLabel;
    private static String modeTitle;
    private static String modeOnItem;
    private static String modeAltItem;
    private static String startRowLabel;
    private static String startColumnLabel;
    private static String intervalLabel;
    private static String nameLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String gridSizeLabel;
    private static String difficultyLabel;
    private static String categoryTitle;
    private static String categoryItemZero;
    private static String categoryItemOne;
    private static String categoryItemThree;
    private static String categoryItemFour;
    private static String categoryItemFive;
    private static String levelGroupTitle;
    private static String levelItemZero;
    private static String levelItemOne;
    private static String levelItemTwo;
    private static String thirdGroupTitle;
    private static String optionsGroupTitle;
    private static String modeOffLabel;
    private static String optionsItemOne;
    private static String optionsItemTwo;
    private static String filterGroupTitle;
    private static String filterItemZero;
    private static String filterItemOne;
    private static String extraLabel;
    private static String flagGroupTitle;
    private static String flagItemLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String errorTitle;
    private static String columnErrorText;
    private static String rangeErrorText;
    private static String parseErrorText;
    private static String invalidChoiceText;
    private static String savedMessage;
    private static String saveErrorText;
    private static String levelFieldLabel;
    public static byte categoryIndex;
    /**
     * Set once in the constructor and compared by reference in commandAction.
     */
    private final Command saveCommand;

    static {
        // The strings and the number table are initialized first, because every default below
        // reads numberTable. These assignments run after the field initializers above, so they
        // override the values given at the declarations of playerName and gridSizeText.
        SettingsForm3.initStrings();
        SettingsForm3.initNumberTable();
        autoMode = numberTable[0] != 0;
        playerName = "";
        widthValue = numberTable[15];
        heightValue = numberTable[16];
        depthValue = numberTable[14];
        gridSizeValue = numberTable[14];
        // The text is kept apart from gridSizeValue, and the form shows this text rather than the
        // int.
        gridSizeText = "-1";
        intervalValue = numberTable[17];
        startRow = numberTable[14];
        startColumn = numberTable[14];
        difficulty = (short)numberTable[14];
        modeIndex = (byte)numberTable[0];
        levelIndex = (byte)numberTable[9];
        // These defaults apply only until loadSettings finds a record that can be read.
        seedValue = numberTable[18];
        categoryIndex = (byte)numberTable[2];
        sortIndex = (byte)numberTable[1];
        filterIndex = (byte)numberTable[0];
        muteSound = numberTable[0] != 0;
        extraValue = (byte)numberTable[0];
        firstOption = numberTable[0] != 0;
        secondOption = numberTable[1] != 0;
        loopMode = numberTable[0] != 0;
    }
}
