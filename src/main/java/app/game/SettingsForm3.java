package app.game;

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

public final class SettingsForm3 extends Form
        implements CommandListener {
    private final TextField levelField;
    private final TextField firstLevelField;
    private final TextField nameField;
    private final TextField countField;
    private final TextField levelFieldTwo;
    private final ChoiceGroup toggleGroup;
    private final ChoiceGroup modeGroup;
    private final TextField secondLevelField;
    private final TextField heightField;
    private final ChoiceGroup sortGroup;
    private final ChoiceGroup optionGroup;
    private final TextField slotField;
    private final ChoiceGroup choiceGroup;
    private final Command saveCommand;
    private final TextField intervalField;
    private final TextField widthField;
    private final ChoiceGroup sortModeGroup;
    public static boolean optionThree;
    public static boolean optionTwo;
    public static boolean optionOne;
    public static boolean useDefaults;
    public static byte levelByte;
    public static short slotIndex;
    public static int levelTwoValue;
    public static int secondLevelValue;
    public static String seedValue;
    public static int heightValue;
    public static byte sortValue;
    public static byte toggleValue;
    private final TextField thresholdField = new TextField(SettingsForm3.thresholdLabel, String.valueOf(SettingsForm3.thresholdValue), SettingsForm3.numberTable[2], SettingsForm3.numberTable[2]);
    public static int intervalValue;
    private final ChoiceGroup flagGroup;
    public static byte sortModeValue;
    public static int widthValue;
    public static int countValue;
    public static byte modeValue;
    private final TextField seedField;
    public static boolean flagValue;
    public static int firstLevelValue;
    private static SettingsForm3 instance;
    public static byte thresholdValue;
    public static String playerName;
    private static int levelValue;

    private static int opaqueFlag;
    private static int[] numberTable;
    private static String numberTableSource;

    private static String recordName;
    private static String formTitle;
    private static String thresholdLabel;
    private static String countLabel;
    private static String choiceTitle;
    private static String choiceFirstLabel;
    private static String choiceSecondLabel;
    private static String firstLevelLabel;
    private static String secondLevelLabel;
    private static String intervalLabel;
    private static String nameLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String levelTwoLabel;
    private static String seedLabel;
    private static String slotLabel;
    private static String modeLabel;
    private static String modeOptionZero;
    private static String modeOptionOne;
    private static String modeOptionTwo;
    private static String modeOptionThree;
    private static String modeOptionFour;
    private static String modeOptionFive;
    private static String sortTitle;
    private static String sortOptionOne;
    private static String sortOptionTwo;
    private static String sortOptionThree;
    private static String sortLabel;
    private static String optionLabel;
    private static String optionZeroLabel;
    private static String optionOneLabel;
    private static String optionTwoLabel;
    private static String toggleLabel;
    private static String toggleOptionOne;
    private static String toggleOptionTwo;
    private static String levelLabel;
    private static String flagLabel;
    private static String flagOption;
    private static String saveLabel;
    private static String cancelLabel;
    private static String errorTitle;
    private static String secondLevelRangeMessage;
    private static String firstLevelRangeMessage;
    private static String parseErrorMessage;
    private static String invalidInputMessage;
    private static String savedLogMessage;
    private static String saveErrorMessage;

    private SettingsForm3() {
        super(formTitle);
        this.countField = new TextField(countLabel, String.valueOf(countValue), numberTable[2], numberTable[2]);
        String[] choiceOptions = new String[numberTable[2]];
        choiceOptions[numberTable[0]] = choiceFirstLabel;
        choiceOptions[numberTable[1]] = choiceSecondLabel;
        this.append(this.choiceGroup = new ChoiceGroup(choiceTitle, numberTable[1], choiceOptions, null));
        this.append(this.firstLevelField = new TextField(firstLevelLabel, String.valueOf(firstLevelValue), numberTable[2], numberTable[2]));
        this.append(this.secondLevelField = new TextField(secondLevelLabel, String.valueOf(secondLevelValue), numberTable[2], numberTable[2]));
        this.append(this.intervalField = new TextField(intervalLabel, String.valueOf(intervalValue), numberTable[3], numberTable[2]));
        this.append(this.nameField = new TextField(nameLabel, playerName, numberTable[4], numberTable[0]));
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(widthValue), numberTable[5], numberTable[2]));
        this.append(this.heightField = new TextField(heightLabel, String.valueOf(heightValue), numberTable[5], numberTable[2]));
        this.append(this.levelFieldTwo = new TextField(levelTwoLabel, String.valueOf(levelTwoValue), numberTable[5], numberTable[2]));
        this.append(this.seedField = new TextField(seedLabel, seedValue, numberTable[6], numberTable[0]));
        this.append(this.slotField = new TextField(slotLabel, String.valueOf(slotIndex), numberTable[5], numberTable[2]));
        String[] modeOptions = new String[numberTable[7]];
        modeOptions[numberTable[0]] = modeOptionZero;
        modeOptions[numberTable[1]] = modeOptionOne;
        modeOptions[numberTable[2]] = modeOptionTwo;
        modeOptions[numberTable[5]] = modeOptionThree;
        modeOptions[numberTable[8]] = modeOptionFour;
        modeOptions[numberTable[9]] = modeOptionFive;
        this.append(this.modeGroup = new ChoiceGroup(modeLabel, numberTable[1], modeOptions, null));
        String[] sortModeOptions = new String[numberTable[5]];
        sortModeOptions[numberTable[0]] = sortOptionOne;
        sortModeOptions[numberTable[1]] = sortOptionTwo;
        sortModeOptions[numberTable[2]] = sortOptionThree;
        this.append(this.sortModeGroup = new ChoiceGroup(sortTitle, numberTable[1], sortModeOptions, null));
        String[] sortOptions = new String[numberTable[2]];
        sortOptions[numberTable[0]] = sortOptionTwo;
        sortOptions[numberTable[1]] = sortOptionOne;
        this.append(this.sortGroup = new ChoiceGroup(sortLabel, numberTable[1], sortOptions, null));
        String[] optionOptions = new String[numberTable[5]];
        optionOptions[numberTable[0]] = optionZeroLabel;
        optionOptions[numberTable[1]] = optionOneLabel;
        optionOptions[numberTable[2]] = optionTwoLabel;
        this.append(this.optionGroup = new ChoiceGroup(optionLabel, numberTable[2], optionOptions, null));
        String[] toggleOptions = new String[numberTable[2]];
        toggleOptions[numberTable[0]] = toggleOptionOne;
        toggleOptions[numberTable[1]] = toggleOptionTwo;
        this.append(this.toggleGroup = new ChoiceGroup(toggleLabel, numberTable[1], toggleOptions, null));
        this.append(this.levelField = new TextField(levelLabel, String.valueOf(levelByte), numberTable[1], numberTable[2]));
        String[] flagOptions = new String[numberTable[1]];
        flagOptions[numberTable[0]] = flagOption;
        this.flagGroup = new ChoiceGroup(flagLabel, numberTable[2], flagOptions, null);
        this.insert(numberTable[10], this.thresholdField);
        this.insert(numberTable[11], this.countField);
        this.addCommand(this.saveCommand = new Command(saveLabel, numberTable[8], numberTable[1]));
        this.addCommand(new Command(cancelLabel, numberTable[5], numberTable[1]));
        this.setCommandListener(this);
        this.choiceGroup.setSelectedIndex(useDefaults ? numberTable[0] : numberTable[1], numberTable[1] != 0);
        this.modeGroup.setSelectedIndex(modeValue, numberTable[1] != 0);
        this.sortModeGroup.setSelectedIndex(sortModeValue, numberTable[1] != 0);
        this.sortGroup.setSelectedIndex(sortValue, numberTable[1] != 0);
        this.toggleGroup.setSelectedIndex(toggleValue, numberTable[1] != 0);
        this.flagGroup.setSelectedIndex(numberTable[0], flagValue);
        this.optionGroup.setSelectedIndex(numberTable[0], optionTwo);
        this.optionGroup.setSelectedIndex(numberTable[1], optionOne);
        this.optionGroup.setSelectedIndex(numberTable[2], optionThree);
    }

    public static SettingsForm3 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        return instance;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        if (command == this.saveCommand) {
            try {
                int group = this.choiceGroup.getSelectedIndex();
                int useDefaultsInt = group == 0 ? numberTable[1] : numberTable[0];
                SettingsForm3.useDefaults = (useDefaultsInt & 1) != 0;
                if (useDefaultsInt != 0) {
                    int value1 = Integer.parseInt(this.firstLevelField.getString());
                    int value2 = Integer.parseInt(this.secondLevelField.getString());
                    if (value1 < 0 || value1 > numberTable[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, firstLevelRangeMessage, null, AlertType.ERROR));
                        return;
                    }
                    if (value2 < 0 || value2 > numberTable[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, secondLevelRangeMessage, null, AlertType.ERROR));
                        return;
                    }
                    SettingsForm3.firstLevelValue = value1;
                    SettingsForm3.secondLevelValue = value2;
                }
                SettingsForm3.intervalValue = Integer.parseInt(this.intervalField.getString());
                SettingsForm3.slotIndex = Short.parseShort(this.slotField.getString());
                SettingsForm3.modeValue = (byte) this.modeGroup.getSelectedIndex();
                SettingsForm3.sortModeValue = (byte) this.sortModeGroup.getSelectedIndex();
                SettingsForm3.thresholdValue = Byte.parseByte(this.thresholdField.getString());
                SettingsForm3.countValue = Integer.parseInt(this.countField.getString());
                SettingsForm3.playerName = this.nameField.getString().trim();
                SettingsForm3.widthValue = Integer.parseInt(this.widthField.getString());
                SettingsForm3.heightValue = Integer.parseInt(this.heightField.getString());
                SettingsForm3.levelTwoValue = Integer.parseInt(this.levelFieldTwo.getString());
                SettingsForm3.seedValue = this.seedField.getString().trim();
                int[] parsed = null;
                try {
                    parsed = IntListParser.parse(SettingsForm3.seedValue);
                } catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, parseErrorMessage, null, AlertType.ERROR));
                    return;
                }
                SettingsForm3.levelValue = parsed.length > 0 ? parsed[numberTable[0]] : numberTable[14];
                AttackPlanner.applySettings();
                SettingsForm3.sortValue = (byte) this.sortGroup.getSelectedIndex();
                SettingsForm3.toggleValue = (byte) this.toggleGroup.getSelectedIndex();
                SettingsForm3.flagValue = this.flagGroup.isSelected(numberTable[0]);
                SettingsForm3.levelByte = Byte.parseByte(this.levelField.getString());
                SettingsForm3.optionTwo = this.optionGroup.isSelected(numberTable[0]);
                SettingsForm3.optionOne = this.optionGroup.isSelected(numberTable[1]);
                SettingsForm3.optionThree = this.optionGroup.isSelected(numberTable[2]);
                if (!Config7.isValid(SettingsForm3.widthValue)) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, invalidInputMessage, null, AlertType.ERROR));
                    return;
                }
                if (SettingsForm3.levelByte > numberTable[7]) {
                    SettingsForm3.levelByte = (byte) numberTable[7];
                }
                if (SettingsForm3.flagValue && GameController.mapData != null) {
                    GameController.mapData.enabled = numberTable[0] != 0;
                }
                if (SettingsForm3.widthValue == 0) {
                    SettingsForm3.widthValue = numberTable[14];
                }
                if (!Config7.isAllowed(SettingsForm3.slotIndex) && !Config7.isValid(SettingsForm3.slotIndex)) {
                    SettingsForm3.slotIndex = (short) numberTable[14];
                }
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                try {
                    dataStream.writeUTF(SettingsForm3.playerName);
                    dataStream.writeInt(SettingsForm3.widthValue);
                    dataStream.writeInt(SettingsForm3.heightValue);
                    dataStream.writeInt(SettingsForm3.levelTwoValue);
                    dataStream.writeInt(SettingsForm3.levelValue);
                    dataStream.writeInt(SettingsForm3.intervalValue);
                    dataStream.writeInt(SettingsForm3.firstLevelValue);
                    dataStream.writeInt(SettingsForm3.secondLevelValue);
                    dataStream.writeBoolean(SettingsForm3.useDefaults);
                    dataStream.writeShort(SettingsForm3.slotIndex);
                    dataStream.writeByte(SettingsForm3.modeValue);
                    dataStream.writeByte(SettingsForm3.sortModeValue);
                    dataStream.writeByte(SettingsForm3.thresholdValue);
                    dataStream.writeByte(SettingsForm3.sortValue);
                    dataStream.writeInt(SettingsForm3.countValue);
                    dataStream.writeByte(SettingsForm3.toggleValue);
                    dataStream.writeBoolean(SettingsForm3.flagValue);
                    dataStream.writeByte(SettingsForm3.levelByte);
                    dataStream.writeBoolean(SettingsForm3.optionTwo);
                    dataStream.writeBoolean(SettingsForm3.optionOne);
                    dataStream.writeBoolean(SettingsForm3.optionThree);
                    dataStream.writeUTF(SettingsForm3.seedValue);
                    RMS.saveRMS(recordName, byteStream.toByteArray());
                    GameController.columnLimit = numberTable[14];
                    GameController.log(savedLogMessage);
                    dataStream.flush();
                    byteStream.flush();
                } catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveErrorMessage, null, AlertType.ERROR));
                    return;
                } finally {
                    try {
                        byteStream.close();
                        dataStream.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveErrorMessage, null, AlertType.ERROR));
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        int length = input.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        int i = 0;
        while (i < length) {
            result[i] = (byte) (((input[i] & 0xFF) ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        i = 0;
        int checksum = 0;
        while (i < length) {
            checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
            ++i;
        }
        int expected = (input[length] & 0xFF) << 8 | input[length + 1] & 0xFF;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Every four chars of the source string form one int of the table.
    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        String encoded = numberTableSource;
        int tableLength = encoded.length() / 4;
        numberTable = new int[tableLength];
        int i = 0;
        while (i < tableLength) {
            numberTable[i] = encoded.charAt(i * 4) << 24
                    | encoded.charAt(i * 4 + 1) << 16
                    | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
            ++i;
        }
    }

    public static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        byte[] rmsData = RMS.loadRMS(recordName);
        byte[] data = rmsData;
        if (rmsData != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            try {
                SettingsForm3.playerName = dataStream.readUTF();
                SettingsForm3.widthValue = dataStream.readInt();
                SettingsForm3.heightValue = dataStream.readInt();
                SettingsForm3.levelTwoValue = dataStream.readInt();
                SettingsForm3.levelValue = dataStream.readInt();
                SettingsForm3.intervalValue = dataStream.readInt();
                SettingsForm3.firstLevelValue = dataStream.readInt();
                SettingsForm3.secondLevelValue = dataStream.readInt();
                SettingsForm3.useDefaults = dataStream.readBoolean();
                SettingsForm3.slotIndex = dataStream.readShort();
                SettingsForm3.modeValue = dataStream.readByte();
                SettingsForm3.sortModeValue = dataStream.readByte();
                SettingsForm3.thresholdValue = dataStream.readByte();
                SettingsForm3.sortValue = dataStream.readByte();
                SettingsForm3.countValue = dataStream.readInt();
                SettingsForm3.toggleValue = dataStream.readByte();
                SettingsForm3.flagValue = dataStream.readBoolean();
                SettingsForm3.levelByte = dataStream.readByte();
                SettingsForm3.optionTwo = dataStream.readBoolean();
                SettingsForm3.optionOne = dataStream.readBoolean();
                // Shorter records may end before the last fields.
                try {
                    SettingsForm3.optionThree = dataStream.readBoolean();
                } catch (EOFException ignore) {
                    SettingsForm3.optionThree = numberTable[0] != 0;
                }
                try {
                    SettingsForm3.seedValue = dataStream.readUTF();
                } catch (EOFException ignore) {
                    SettingsForm3.seedValue = String.valueOf(SettingsForm3.levelValue);
                }
            } catch (Exception e) {
                RMS.deleteRMS(recordName);
            } finally {
                try {
                    dataStream.close();
                    byteStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        instance = new SettingsForm3();
    }

    public static boolean isListed(String piece) {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        if (piece == null || playerName == null) {
            return numberTable[0] != 0;
        }
        String trimmed = playerName.trim();
        if (trimmed.length() == 0) {
            return numberTable[0] != 0;
        }
        String[] splitItems = GameController.splitString(trimmed, ",");
        int i = numberTable[0];
        while (i < splitItems.length) {
            String item = splitItems[i].trim();
            if (item.length() > 0 && item.equals(piece)) {
                return numberTable[1] != 0;
            }
            ++i;
        }
        return numberTable[0] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int temp = opaqueFlag;
        }
        recordName = SettingsForm3.decodeString(new byte[]{});
        formTitle = SettingsForm3.decodeString(new byte[]{});
        thresholdLabel = SettingsForm3.decodeString(new byte[]{});
        countLabel = SettingsForm3.decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        choiceTitle = SettingsForm3.decodeString(new byte[]{});
        choiceFirstLabel = SettingsForm3.decodeString(new byte[]{});
        choiceSecondLabel = SettingsForm3.decodeString(new byte[]{});
        firstLevelLabel = SettingsForm3.decodeString(new byte[]{});
        secondLevelLabel = SettingsForm3.decodeString(new byte[]{});
        intervalLabel = SettingsForm3.decodeString(new byte[]{});
        nameLabel = SettingsForm3.decodeString(new byte[]{});
        widthLabel = SettingsForm3.decodeString(new byte[]{});
        heightLabel = SettingsForm3.decodeString(new byte[]{});
        levelTwoLabel = SettingsForm3.decodeString(new byte[]{});
        seedLabel = SettingsForm3.decodeString(new byte[]{});
        slotLabel = SettingsForm3.decodeString(new byte[]{});
        modeLabel = SettingsForm3.decodeString(new byte[]{});
        modeOptionZero = SettingsForm3.decodeString(new byte[]{});
        modeOptionOne = SettingsForm3.decodeString(new byte[]{});
        modeOptionTwo = SettingsForm3.decodeString(new byte[]{});
        modeOptionThree = SettingsForm3.decodeString(new byte[]{});
        modeOptionFour = SettingsForm3.decodeString(new byte[]{});
        modeOptionFive = SettingsForm3.decodeString(new byte[]{});
        sortTitle = SettingsForm3.decodeString(new byte[]{});
        sortOptionOne = SettingsForm3.decodeString(new byte[]{});
        sortOptionTwo = SettingsForm3.decodeString(new byte[]{});
        sortOptionThree = SettingsForm3.decodeString(new byte[]{});
        sortLabel = SettingsForm3.decodeString(new byte[]{});
        optionLabel = SettingsForm3.decodeString(new byte[]{});
        optionZeroLabel = SettingsForm3.decodeString(new byte[]{});
        optionOneLabel = SettingsForm3.decodeString(new byte[]{});
        optionTwoLabel = SettingsForm3.decodeString(new byte[]{});
        toggleLabel = SettingsForm3.decodeString(new byte[]{});
        toggleOptionOne = SettingsForm3.decodeString(new byte[]{});
        toggleOptionTwo = SettingsForm3.decodeString(new byte[]{});
        levelLabel = SettingsForm3.decodeString(new byte[]{});
        flagLabel = SettingsForm3.decodeString(new byte[]{});
        flagOption = SettingsForm3.decodeString(new byte[]{});
        saveLabel = SettingsForm3.decodeString(new byte[]{});
        cancelLabel = SettingsForm3.decodeString(new byte[]{});
        errorTitle = SettingsForm3.decodeString(new byte[]{});
        secondLevelRangeMessage = SettingsForm3.decodeString(new byte[]{});
        firstLevelRangeMessage = SettingsForm3.decodeString(new byte[]{});
        parseErrorMessage = SettingsForm3.decodeString(new byte[]{});
        invalidInputMessage = SettingsForm3.decodeString(new byte[]{});
        savedLogMessage = SettingsForm3.decodeString(new byte[]{});
        saveErrorMessage = SettingsForm3.decodeString(new byte[]{});
        numberTableSource = SettingsForm3.decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
    }

    static {
        SettingsForm3.initStrings();
        SettingsForm3.initNumberTable();
        SettingsForm3.useDefaults = numberTable[0] != 0;
        SettingsForm3.playerName = "";
        SettingsForm3.widthValue = numberTable[15];
        SettingsForm3.heightValue = numberTable[16];
        SettingsForm3.levelTwoValue = numberTable[14];
        SettingsForm3.levelValue = numberTable[14];
        SettingsForm3.seedValue = "-1";
        SettingsForm3.intervalValue = numberTable[17];
        SettingsForm3.firstLevelValue = numberTable[14];
        SettingsForm3.secondLevelValue = numberTable[14];
        SettingsForm3.slotIndex = (short) numberTable[14];
        SettingsForm3.sortModeValue = (byte) numberTable[0];
        SettingsForm3.thresholdValue = (byte) numberTable[9];
        SettingsForm3.countValue = numberTable[18];
        SettingsForm3.modeValue = (byte) numberTable[2];
        SettingsForm3.sortValue = (byte) numberTable[1];
        SettingsForm3.toggleValue = (byte) numberTable[0];
        SettingsForm3.flagValue = numberTable[0] != 0;
        SettingsForm3.levelByte = (byte) numberTable[0];
        SettingsForm3.optionTwo = numberTable[0] != 0;
        SettingsForm3.optionOne = numberTable[1] != 0;
        SettingsForm3.optionThree = numberTable[0] != 0;
    }
}
