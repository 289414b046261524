package game10;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

// RMS (8 keys): music, vibrate, hints, state, save, modeA, modeB, flagX
// Fields (6): rowsField, columnsField, sizeField, speedField, widthField, heightField

public class SettingsForm4 extends Form implements CommandListener {

    // ── Poly-alphabetic UTF-8 decoder ────────────────────────────────────────
    private static String decodeString(byte[] chars) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int len = chars.length - 2;
        byte[] buf = new byte[len];
        byte[] pk = new byte[]{};
        int i;
        for (i = 0; i < len; i++) {
            int key = (i * 13) & 0xFF;
            int polyByte = pk[(i * 7 + 3) & 0x0F] & 0xFF;
            int enc = chars[i] & 0xFF;
            int afterDate = enc ^ key;
            int afterPoly = afterDate ^ polyByte;
            int slidingKey = pk[i & 0x0F] & 0xFF;
            int decoded = afterPoly - slidingKey;
            buf[i] = (byte) (decoded & 0xFF);
        }
        int computedCheck = 0;
        for (i = 0; i < len; i++) {
            computedCheck = computedCheck * 31 + (buf[i] & 0xFF);
            computedCheck &= 0xFFFF;
        }
        int storedCheck = ((chars[len] & 0xFF) << 8) | (chars[len + 1] & 0xFF);
        if (computedCheck != storedCheck) {
            return "";
        }
        try {
            String str = new String(buf, 0, len, "UTF-8");
            return str;
        } catch (Exception e) {
            return "";
        }
    }

    // ── Number table ─────────────────────────────────────────────────────────
    private static String numberTableData;
    private static int[] numberTable;

    private static void initNumberTable() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String s = numberTableData;
        int count = s.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static int guardValue;

    // ── RMS keys ─────────────────────────────────────────────────────────────
    private static String musicKey;
    private static String vibrateKey;
    private static String hintsKey;
    private static String stateKey;
    private static String saveKey;
    private static String modeAKey;
    private static String modeBKey;
    private static String flagStorageKey;

    private static String stateTextPrefix;
    private static String summaryPrefix;    // toDisplayString prefix

    private ChoiceGroup optionsGroup;
    private ChoiceGroup modeGroup;
    private TextField rowsField;
    private TextField columnsField;
    private TextField sizeField;
    private TextField speedField;
    private TextField widthField;
    private TextField heightField;
    private Command saveCommand;

    // ── Display strings ───────────────────────────────────────────────────────
    private static String title;
    private static String optionsLabel;
    private static String option0Label;
    private static String option1Label;
    private static String option2Label;
    private static String option3Label;
    private static String modeLabel;
    private static String mode0Label;
    private static String mode1Label;
    private static String mode2Label;
    private static String rowsLabel;
    private static String columnsLabel;
    private static String sizeLabel;
    private static String speedLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String savedMessage;

    // ── Public settings ──────────────────────────────────────────────────────
    public static int rowCount;
    public static int columnCount;
    public static int sizeLevel;
    public static int speedLevel;
    public static int gridWidth;
    public static int gridHeight;
    public static boolean musicOn;
    public static boolean vibrateOn;
    public static boolean hintsOn;
    public static boolean modeA;
    public static boolean modeB;

    static {
        initStrings();
        initNumberTable();
        speedLevel = numberTable[10];
        sizeLevel = numberTable[5];
        musicOn = RMS.readInt(musicKey) == numberTable[3] ? ((numberTable[4] & 1) != 0) : (RMS.readInt(musicKey) == numberTable[2] ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0));
        vibrateOn = RMS.readInt(vibrateKey) == numberTable[2] ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
        hintsOn = RMS.readInt(hintsKey) == numberTable[3] ? ((numberTable[2] & 1) != 0) : (RMS.readInt(hintsKey) == numberTable[2] ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0));
        modeA = RMS.readInt(modeAKey) == numberTable[2] ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
        modeB = RMS.readInt(modeBKey) == numberTable[2] ? ((numberTable[2] & 1) != 0) : ((numberTable[4] & 1) != 0);
        gridWidth = numberTable[0];
        gridHeight = numberTable[1];
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        stateTextPrefix = decodeString(new byte[]{});
        summaryPrefix = decodeString(new byte[]{});
        flagStorageKey = decodeString(new byte[]{});
        musicKey = decodeString(new byte[]{});
        vibrateKey = decodeString(new byte[]{});
        hintsKey = decodeString(new byte[]{});
        modeAKey = decodeString(new byte[]{});
        modeBKey = decodeString(new byte[]{});
        stateKey = decodeString(new byte[]{});
        saveKey = decodeString(new byte[]{});
        title = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        option0Label = decodeString(new byte[]{});
        option1Label = decodeString(new byte[]{});
        option2Label = decodeString(new byte[]{});
        option3Label = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        mode0Label = decodeString(new byte[]{});
        mode1Label = decodeString(new byte[]{});
        mode2Label = decodeString(new byte[]{});
        rowsLabel = decodeString(new byte[]{});
        columnsLabel = decodeString(new byte[]{});
        sizeLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }

    // ── Constructor ──────────────────────────────────────────────────────────
    public SettingsForm4() {
        super(title);

        String[] options = new String[numberTable[6]];
        options[numberTable[4]] = option0Label;
        options[numberTable[2]] = option1Label;
        options[numberTable[5]] = option2Label;
        options[numberTable[7]] = option3Label;
        optionsGroup = new ChoiceGroup(optionsLabel, numberTable[5], options, null);
        append(optionsGroup);

        String[] modes = new String[numberTable[7]];
        modes[numberTable[4]] = mode0Label;
        modes[numberTable[2]] = mode1Label;
        modes[numberTable[5]] = mode2Label;
        modeGroup = new ChoiceGroup(modeLabel, numberTable[2], modes, null);
        append(modeGroup);

        rowsField = new TextField(rowsLabel, String.valueOf(rowCount), numberTable[8], numberTable[5]);
        append(rowsField);
        columnsField = new TextField(columnsLabel, String.valueOf(columnCount), numberTable[8], numberTable[5]);
        append(columnsField);
        sizeField = new TextField(sizeLabel, String.valueOf(sizeLevel), numberTable[8], numberTable[5]);
        append(sizeField);
        speedField = new TextField(speedLabel, String.valueOf(speedLevel), numberTable[8], numberTable[5]);
        append(speedField);
        widthField = new TextField(widthLabel, String.valueOf(gridWidth), numberTable[8], numberTable[5]);
        append(widthField);
        heightField = new TextField(heightLabel, String.valueOf(gridHeight), numberTable[8], numberTable[5]);
        append(heightField);

        saveCommand = new Command(saveCommandLabel, numberTable[6], numberTable[4]);
        addCommand(saveCommand);
        addCommand(new Command(backCommandLabel, numberTable[9], numberTable[4]));
        setCommandListener(this);

        optionsGroup.setSelectedIndex(numberTable[4], GameLoop.flagX);
        optionsGroup.setSelectedIndex(numberTable[2], musicOn);
        optionsGroup.setSelectedIndex(numberTable[5], vibrateOn);
        optionsGroup.setSelectedIndex(numberTable[7], hintsOn);

        modeGroup.setSelectedIndex(!modeA ? numberTable[5] : (modeB ? numberTable[4] : numberTable[2]), numberTable[2] != 0);
    }

    // ── toDisplayString ──────────────────────────────────────────────────────
    public static String toDisplayString() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return summaryPrefix + rowCount + " "
                + columnCount + " "
                + sizeLevel + " "
                + speedLevel + " "
                + gridWidth + " "
                + gridHeight + " "
                + musicOn + " "
                + vibrateOn + " "
                + GameLoop.flagX + " "
                + hintsOn + " "
                + modeA + " "
                + modeB;
    }

    // ── toStateString ────────────────────────────────────────────────────────
    // Format: prefix + "val1;val2;...;valN"
    public static String toStateString() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return stateTextPrefix
                + rowCount + ";"
                + columnCount + ";"
                + sizeLevel + ";"
                + speedLevel + ";"
                + gridWidth + ";"
                + gridHeight + ";"
                + musicOn + ";"
                + vibrateOn + ";"
                + GameLoop.flagX + ";"
                + hintsOn + ";"
                + modeA + ";"
                + modeB;
    }

    // ── toSaveString ─────────────────────────────────────────────────────────
    // No prefix — just semicolon-separated values
    public static String toSaveString() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return rowCount + ";"
                + columnCount + ";"
                + sizeLevel + ";"
                + speedLevel + ";"
                + gridWidth + ";"
                + gridHeight + ";"
                + musicOn + ";"
                + vibrateOn + ";"
                + GameLoop.flagX + ";"
                + hintsOn + ";"
                + modeA + ";"
                + modeB;
    }

    // ── commandAction ────────────────────────────────────────────────────────
    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        if (cmd == saveCommand) {
            try {
                rowCount = Integer.parseInt(rowsField.getString());
                columnCount = Integer.parseInt(columnsField.getString());
                sizeLevel = Integer.parseInt(sizeField.getString());
                speedLevel = Integer.parseInt(speedField.getString());
                gridWidth = Integer.parseInt(widthField.getString());
                gridHeight = Integer.parseInt(heightField.getString());
                GameLoop.flagX = optionsGroup.isSelected(numberTable[4]);
                musicOn = optionsGroup.isSelected(numberTable[2]);
                vibrateOn = optionsGroup.isSelected(numberTable[5]);
                hintsOn = optionsGroup.isSelected(numberTable[7]);
                int modeIndex = modeGroup.getSelectedIndex();
                SettingsForm4.modeA = modeIndex != numberTable[5] ? ((numberTable[2] & 1) != 0)
                        : ((numberTable[4] & 1) != 0);
                SettingsForm4.modeB = modeIndex == 0 ? ((numberTable[2] & 1) != 0)
                        : ((numberTable[4] & 1) != 0);
                RMS.writeInt(flagStorageKey, GameLoop.flagX ? numberTable[2] : numberTable[3]);
                saveSettings();
                if (BaseTask.isRunning()) {
                    PacketSender.getInstance().sendText(toDisplayString());
                }
                GameLoop.log(savedMessage);
            } catch (NumberFormatException ne) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // ── saveSettings ─────────────────────────────────────────────────────────
    public static void saveSettings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        if (gridWidth <= 0) {
            gridWidth = numberTable[0];
        }
        if (gridHeight <= 0) {
            gridHeight = numberTable[1];
        }
        RMS.writeInt(flagStorageKey, GameLoop.flagX ? numberTable[2] : numberTable[3]);
        RMS.writeInt(musicKey, musicOn ? numberTable[2] : numberTable[3]);
        RMS.writeInt(vibrateKey, vibrateOn ? numberTable[2] : numberTable[3]);
        RMS.writeInt(hintsKey, hintsOn ? numberTable[2] : numberTable[4]);
        RMS.writeInt(modeAKey, modeA ? numberTable[2] : numberTable[3]);
        RMS.writeInt(modeBKey, modeB ? numberTable[2] : numberTable[3]);
        RMS.writeString(stateKey, toStateString());
        RMS.writeString(saveKey, toSaveString());
    }

    public void show() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // ── applySettings ────────────────────────────────────────────────────────
    public static void applySettings(int newRows, int newCols, int newSize, int newSpeed,
            int newWidth, int newHeight, boolean newMusic, boolean newVibrate, boolean newFlagX,
            boolean newHints, boolean newModeA, boolean newModeB) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        rowCount = newRows;
        columnCount = newCols;
        sizeLevel = newSize;
        speedLevel = newSpeed;
        gridWidth = newWidth > 0 ? newWidth : numberTable[0];
        gridHeight = newHeight > 0 ? newHeight : numberTable[1];
        musicOn = newMusic;
        vibrateOn = newVibrate;
        GameLoop.flagX = newFlagX;
        hintsOn = newHints;
        modeA = newModeA;
        modeB = newModeB;
        saveSettings();
    }
}
