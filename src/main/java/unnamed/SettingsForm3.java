/*
 * A settings screen and the static settings it edits. The static initializer fills every setting
 * with a default drawn from a decoded number table. loadSettings then overwrites the settings from
 * a stored record and builds the single form from the current values. getInstance returns null
 * until loadSettings has run. On save, commandAction parses and checks every item, writes the
 * settings back in the same field order that loadSettings reads, and then returns to the main
 * screen.
 */
package unnamed;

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
 * Every setting is a public static field, so other code reads the values directly; the form only
 * mirrors them while it is open and writes them back on save.
 */
public final class SettingsForm3 extends Form implements CommandListener {

    public static int volume;
    public static byte mode;
    public static byte colorIndex;
    public static byte theme;
    public static boolean vibrateOn;
    public static byte quality;
    public static boolean soundOn;
    public static String playerName;

    public static boolean showHints;
    public static boolean showGrid;
    public static boolean showFps;

    public static int speed;
    public static int lives;

    public static int stage;

    /**
     * Set on save from the first entry of the parsed level list, and persisted. It also serves as
     * the fallback text for levelList when a stored record ends before that string.
     */
    private static int firstLevel;

    /**
     * Comma-free single default "-1"; on save it is trimmed and must pass IntListParser.parse, or
     * the save stops with an alert.
     */
    public static String levelList;

    public static int delay;

    public static int offsetX;
    public static int offsetY;

    public static short timeout;
    public static byte difficulty;
    public static byte rows;

    /**
     * Created only by loadSettings, so getInstance yields null before that call.
     */
    private static SettingsForm3 instance;


    /**
     * Kept as a field because commandAction tells save apart from every other command by identity;
     * the cancel command is not stored and falls through to the main screen.
     */
    private final Command saveCommand;

    private static int opaqueFlag;
    /**
     * Integer constants unpacked from encodedTable; nearly every numeric default, array size,
     * index and limit in the class is an entry of this table.
     */
    private static int[] numberTable;
    /**
     * Only an intermediate: initNumberTable reads it once to fill numberTable.
     */
    private static String encodedTable;
    private static String saveErrorText;
    private static String savedMessage;
    private static String invalidStateText;
    private static String parseErrorText;
    private static String speedLabel;
    private static String nameLabel;
    private static String offsetRangeError;
    private static String difficultyRangeError;
    private static String alertTitle;
    private static String cancelCommandLabel;
    private static String saveCommandLabel;
    private static String vibrateItem;
    private static String vibrateLabel;
    private static String volumeLabel;
    private static String rowsLabel;
    private static String formTitle;
    /**
     * Key of the stored record used by loadSettings, by commandAction on save, and for deletion
     * when loading fails.
     */
    private static String recordName;
    private static String qualityLabel;
    private static String themeItemTwo;
    private static String themeItemOne;
    private static String themeLabel;
    private static String hintsItemThree;
    private static String hintsItemTwo;
    private static String hintsOffItem;
    private static String hintsLabel;
    private static String difficultyLabel;
    private static String colorItemThree;
    private static String colorItemTwo;
    private static String colorItemOne;
    private static String colorLabel;
    private static String modeItemFive;
    private static String modeItemFour;
    private static String modeItemThree;
    private static String modeItemTwo;
    private static String modeItemOne;
    private static String modeItemZero;
    private static String modeLabel;
    private static String stageLabel;
    private static String livesLabel;
    private static String levelsLabel;
    private static String timeoutLabel;
    private static String delayLabel;
    private static String offsetYLabel;
    private static String offsetXLabel;
    private static String soundItemOff;
    private static String soundItemOn;
    private static String soundLabel;

    private final TextField rowsField;
    private final TextField volumeField;
    private final TextField offsetXField;
    private final TextField offsetYField;
    private final TextField delayField;
    private final TextField nameField;
    private final TextField speedField;
    private final TextField livesField;
    private final TextField stageField;
    private final TextField levelsField;
    private final TextField timeoutField;
    private final TextField qualityField;

    private final ChoiceGroup soundGroup;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup colorGroup;
    private final ChoiceGroup difficultyGroup;
    private final ChoiceGroup hintsGroup;
    private final ChoiceGroup themeGroup;
    private final ChoiceGroup vibrateGroup;

    static {

        // Order matters: initStrings sets encodedTable, which initNumberTable needs, and every
        // default below reads numberTable.
        initStrings();
        initNumberTable();

        soundOn = numberTable[0] != 0;

        // playerName is also read by isListed as a comma-separated list, so an empty default makes
        // isListed find nothing.
        playerName = "";
        speed = numberTable[15];
        lives = numberTable[16];
        stage = numberTable[14];
        firstLevel = numberTable[14];
        levelList = "-1";
        delay = numberTable[17];
        offsetX = numberTable[14];
        offsetY = numberTable[14];
        timeout = (short) numberTable[14];
        difficulty = (byte) numberTable[0];
        rows = (byte) numberTable[9];
        volume = numberTable[18];
        mode = (byte) numberTable[2];
        colorIndex = (byte) numberTable[1];
        theme = (byte) numberTable[0];
        vibrateOn = numberTable[0] != 0;
        quality = (byte) numberTable[0];

        showHints = numberTable[0] != 0;
        showGrid = numberTable[1] != 0;
        showFps = numberTable[0] != 0;
    }

    /**
     * Private, so the only instance comes from loadSettings. Items are appended in display order,
     * except rowsField and volumeField, which are inserted at fixed positions at the end.
     */
    private SettingsForm3() {
        super(formTitle);

        rowsField = new TextField(rowsLabel, String.valueOf(rows), numberTable[2], numberTable[2]);
        volumeField = new TextField(volumeLabel, String.valueOf(volume), numberTable[2], numberTable[2]);

        // Position 0 holds the "on" text, so reading index 0 on save means sound on.
        String[] soundItems = new String[numberTable[2]];
        soundItems[numberTable[0]] = soundItemOn;
        soundItems[numberTable[1]] = soundItemOff;
        soundGroup = new ChoiceGroup(soundLabel, numberTable[1], soundItems, null);
        append(soundGroup);

        offsetXField = new TextField(offsetXLabel, String.valueOf(offsetX), numberTable[2], numberTable[2]);
        append(offsetXField);
        offsetYField = new TextField(offsetYLabel, String.valueOf(offsetY), numberTable[2], numberTable[2]);
        append(offsetYField);
        delayField = new TextField(delayLabel, String.valueOf(delay), numberTable[3], numberTable[2]);
        append(delayField);
        nameField = new TextField(nameLabel, playerName, numberTable[4], numberTable[0]);
        append(nameField);

        speedField = new TextField(speedLabel, String.valueOf(speed), numberTable[5], numberTable[2]);
        append(speedField);
        livesField = new TextField(livesLabel, String.valueOf(lives), numberTable[5], numberTable[2]);
        append(livesField);
        stageField = new TextField(stageLabel, String.valueOf(stage), numberTable[5], numberTable[2]);
        append(stageField);
        levelsField = new TextField(levelsLabel, levelList, numberTable[6], numberTable[0]);
        append(levelsField);
        timeoutField = new TextField(timeoutLabel, String.valueOf(timeout), numberTable[5], numberTable[2]);
        append(timeoutField);

        // Mode texts go into the slots given by table entries 0, 1, 2, 5, 8 and 9; the saved mode
        // is the selected index of this array.
        String[] modeItems = new String[numberTable[7]];
        modeItems[numberTable[0]] = modeItemZero;
        modeItems[numberTable[1]] = modeItemOne;
        modeItems[numberTable[2]] = modeItemTwo;
        modeItems[numberTable[5]] = modeItemThree;
        modeItems[numberTable[8]] = modeItemFour;
        modeItems[numberTable[9]] = modeItemFive;
        modeGroup = new ChoiceGroup(modeLabel, numberTable[1], modeItems, null);
        append(modeGroup);

        String[] colorItems = new String[numberTable[5]];
        colorItems[numberTable[0]] = colorItemOne;
        colorItems[numberTable[1]] = colorItemTwo;
        colorItems[numberTable[2]] = colorItemThree;
        colorGroup = new ChoiceGroup(colorLabel, numberTable[1], colorItems, null);
        append(colorGroup);

        // Reuses the colour texts in swapped order. This group is preset from colorIndex and saved
        // back into colorIndex, while colorGroup is tied to difficulty.
        String[] difficultyItems = new String[numberTable[2]];
        difficultyItems[numberTable[0]] = colorItemTwo;
        difficultyItems[numberTable[1]] = colorItemOne;
        difficultyGroup = new ChoiceGroup(difficultyLabel, numberTable[1], difficultyItems, null);
        append(difficultyGroup);

        // Three independent items mapped, by table positions 0, 1 and 2, to showHints, showGrid
        // and showFps, both when preset here and when read on save.
        String[] hintsItems = new String[numberTable[5]];
        hintsItems[numberTable[0]] = hintsOffItem;
        hintsItems[numberTable[1]] = hintsItemTwo;
        hintsItems[numberTable[2]] = hintsItemThree;
        hintsGroup = new ChoiceGroup(hintsLabel, numberTable[2], hintsItems, null);
        append(hintsGroup);

        String[] themeItems = new String[numberTable[2]];
        themeItems[numberTable[0]] = themeItemOne;
        themeItems[numberTable[1]] = themeItemTwo;
        themeGroup = new ChoiceGroup(themeLabel, numberTable[1], themeItems, null);
        append(themeGroup);

        qualityField = new TextField(qualityLabel, String.valueOf(quality), numberTable[1], numberTable[2]);
        append(qualityField);

        // Wird nicht ins Formular eingefügt, nur ausgewertet.
        String[] vibrateItems = new String[numberTable[1]];
        // A single item whose selected state stands for vibrateOn.
        vibrateItems[numberTable[0]] = vibrateItem;
        vibrateGroup = new ChoiceGroup(vibrateLabel, numberTable[2], vibrateItems, null);

        // Inserted after the appends so that the table entries give their final positions among
        // the items already added.
        super.insert(numberTable[10], rowsField);
        super.insert(numberTable[11], volumeField);

        saveCommand = new Command(saveCommandLabel, numberTable[8], numberTable[1]);
        super.addCommand(saveCommand);
        super.addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[1]));
        super.setCommandListener(this);

        // Sound is stored inverted relative to the index: true selects the item at table position
        // 0, false the one at position 1.
        soundGroup.setSelectedIndex(soundOn ? numberTable[0] : numberTable[1], numberTable[1] != 0);
        modeGroup.setSelectedIndex(mode, numberTable[1] != 0);
        // The crossing is consistent with commandAction, which reads difficulty from colorGroup
        // and colorIndex from difficultyGroup.
        colorGroup.setSelectedIndex(difficulty, numberTable[1] != 0);
        difficultyGroup.setSelectedIndex(colorIndex, numberTable[1] != 0);
        themeGroup.setSelectedIndex(theme, numberTable[1] != 0);
        // The boolean argument sets the item on or off, so the stored flag is copied straight into
        // the group.
        vibrateGroup.setSelectedIndex(numberTable[0], vibrateOn);

        hintsGroup.setSelectedIndex(numberTable[0], showHints);
        hintsGroup.setSelectedIndex(numberTable[1], showGrid);
        hintsGroup.setSelectedIndex(numberTable[2], showFps);
    }

    /**
     * Returns the form built by the last loadSettings call, or null if it has not run.
     */
    public static SettingsForm3 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        return instance;
    }

    @Override
    public final void commandAction(Command command, Displayable unused) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // Any other command, including cancel, skips all parsing and goes straight to the main
        // screen at the end.
        if (command == saveCommand) {
            try {
                // Index 0 yields table entry 1, any other index yields table entry 0; soundOn
                // keeps only the low bit of that value.
                int soundFlag;
                if (soundGroup.getSelectedIndex() == 0) {
                    soundFlag = numberTable[1];
                } else {
                    soundFlag = numberTable[0];
                }
                soundOn = (soundFlag & 1) != 0;

                // The offsets are parsed and checked only when sound is on; otherwise the two text
                // fields are ignored and the stored offsets stay as they were.
                if (soundFlag != 0) {
                    int inputOffsetX = Integer.parseInt(offsetXField.getString());
                    int inputOffsetY = Integer.parseInt(offsetYField.getString());

                    // Accepted range is 0 up to table entry 12 inclusive. An out-of-range value
                    // shows an alert and returns without switching to the main screen, and no
                    // setting has been changed yet.
                    if (inputOffsetX < 0 || inputOffsetX > numberTable[12]) {
                        Alert alert = new Alert(alertTitle, offsetRangeError,
                                null, AlertType.ERROR);
                        Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                        return;
                    }

                    // Same check for the Y offset against table entry 13, with its own alert text.
                    if (inputOffsetY < 0 || inputOffsetY > numberTable[13]) {
                        Alert alert = new Alert(alertTitle, difficultyRangeError,
                                null, AlertType.ERROR);
                        Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                        return;
                    }

                    offsetX = inputOffsetX;
                    offsetY = inputOffsetY;
                }

                // From here settings are overwritten one by one. If a later parse throws, the
                // outer catch shows an alert, but the fields assigned so far keep their new values
                // and nothing is written to storage.
                delay = Integer.parseInt(delayField.getString());
                timeout = Short.parseShort(timeoutField.getString());
                mode = (byte) modeGroup.getSelectedIndex();
                difficulty = (byte) colorGroup.getSelectedIndex();
                rows = Byte.parseByte(rowsField.getString());
                volume = Integer.parseInt(volumeField.getString());
                playerName = nameField.getString().trim();
                speed = Integer.parseInt(speedField.getString());
                lives = Integer.parseInt(livesField.getString());
                stage = Integer.parseInt(stageField.getString());
                levelList = levelsField.getString().trim();

                // At this point all fields up to levelList have already been replaced, so a parse
                // failure leaves them changed without being saved.
                int[] levelArray;
                try {
                    levelArray = IntListParser.parse(levelList);
                } catch (Exception ex) {
                    Alert alert = new Alert(alertTitle, parseErrorText,
                            null, AlertType.ERROR);
                    Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                    return;
                }
                // An empty parsed list falls back to the default table entry 14 rather than
                // indexing the empty array.
                firstLevel = levelArray.length > 0 ? levelArray[numberTable[0]] : numberTable[14];
                // Runs before colorIndex, theme, vibrateOn, quality and the three hint flags are
                // read below, so it still sees their previous values.
                GameController.applySettings();

                colorIndex = (byte) difficultyGroup.getSelectedIndex();
                theme = (byte) themeGroup.getSelectedIndex();
                vibrateOn = vibrateGroup.isSelected(numberTable[0]);
                quality = Byte.parseByte(qualityField.getString());

                showHints = hintsGroup.isSelected(numberTable[0]);
                showGrid = hintsGroup.isSelected(numberTable[1]);
                showFps = hintsGroup.isSelected(numberTable[2]);

                // The whole save depends on the speed being accepted by Config2; if not, an alert
                // is shown and nothing is stored, though the settings assigned above remain
                // changed.
                if (Config2.isSupported(speed)) {
                    // Caps quality at table entry 7, the same entry that sizes the mode list.
                    if (quality > numberTable[7]) {
                        quality = (byte) numberTable[7];
                    }
                    // Guards against a null config object before changing its enabled flag.
                    if (vibrateOn && CommandProcessor.config != null) {
                        CommandProcessor.config.enabled = numberTable[0] != 0;
                    }
                    // A speed of 0 is replaced by the default from table entry 14 before saving.
                    if (speed == 0) {
                        speed = numberTable[14];
                    }
                    // A timeout that Config2 neither allows nor supports is reset to the default
                    // before it is written.
                    if (!Config2.isAllowed(timeout) && !Config2.isSupported(timeout)) {
                        timeout = (short) numberTable[14];
                    }

                    // The write order below is the record format; loadSettings reads the fields in
                    // exactly this order, so both must change together.
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream dataOut = new DataOutputStream(byteOut);
                    try {
                        dataOut.writeUTF(playerName);
                        dataOut.writeInt(speed);
                        dataOut.writeInt(lives);
                        dataOut.writeInt(stage);
                        dataOut.writeInt(firstLevel);
                        dataOut.writeInt(delay);
                        dataOut.writeInt(offsetX);
                        dataOut.writeInt(offsetY);
                        dataOut.writeBoolean(soundOn);
                        dataOut.writeShort(timeout);
                        dataOut.writeByte(mode);
                        dataOut.writeByte(difficulty);
                        dataOut.writeByte(rows);
                        dataOut.writeByte(colorIndex);
                        dataOut.writeInt(volume);
                        dataOut.writeByte(theme);
                        dataOut.writeBoolean(vibrateOn);
                        dataOut.writeByte(quality);
                        dataOut.writeBoolean(showHints);
                        dataOut.writeBoolean(showGrid);
                        dataOut.writeBoolean(showFps);
                        dataOut.writeUTF(levelList);
                        // The record is saved before the streams are flushed. Data written to a
                        // ByteArrayOutputStream is already in its buffer, so toByteArray includes
                        // everything written above.
                        RMS.saveRMS(recordName, byteOut.toByteArray());
                        // Runs only after the record is stored, together with the success log
                        // entry.
                        CommandProcessor.lastWidth = numberTable[14];
                        CommandProcessor.log(savedMessage);
                        dataOut.flush();
                        byteOut.flush();
                    } catch (Exception ex) {
                        Alert alert = new Alert(alertTitle, saveErrorText,
                                null, AlertType.ERROR);
                        Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                        return;
                    } finally {
                        try {
                            byteOut.close();
                            dataOut.close();
                        } catch (IOException ex) {
                        }
                    }
                } else {
                    // Returns with the alert shown, so the form does not switch to the main
                    // screen.
                    Alert alert = new Alert(alertTitle, invalidStateText,
                            null, AlertType.ERROR);
                    Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                    return;
                }
            } catch (Exception ex) {
                // Catches parse errors from the text fields, such as a number out of range for
                // short or byte, as well as any other exception in the save path.
                Alert alert = new Alert(alertTitle, saveErrorText,
                        null, AlertType.ERROR);
                Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                return;
            }
        }

        // Reached after a successful save or any non-save command.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Entschlüsselt einen eingebetteten String; bei falscher Prüfsumme leer.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // The last two bytes of the input are a checksum, not text.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};

        // Each plain byte undoes a two-step mix: an XOR with (i * 13) mod 256 and a key byte, then
        // a subtraction of another key byte modulo 256.
        for (int i = 0; i < length; i++) {
            int mixed = (data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff);
            plain[i] = (byte) (mixed - (key[i & 0xf] & 0xff) & 0xff);
        }

        // Checksum is a base-31 running hash kept to 16 bits. For plain bytes 1 and 2 it is 1,
        // then 1 * 31 + 2 = 33.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xff)) & 0xffff;
        }

        // Expected checksum is the two trailing bytes read big-endian; a checksum of 33 would be
        // stored as 0x00 followed by 0x21.
        int expectedChecksum = (data[length] & 0xff) << 8;
        expectedChecksum |= data[length + 1] & 0xff;

        // Any mismatch gives an empty string instead of partly decoded text.
        if (checksum != expectedChecksum) {
            return "";
        }

        // Also returns an empty string if the bytes are not accepted as UTF-8.
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception ex) {
        }
        return "";
    }

    // Je vier Zeichen ergeben einen int-Wert.
    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // Leftover characters beyond a multiple of four are ignored; ten characters give two
        // entries.
        int divisor = 4;
        int count = encodedTable.length() / divisor;
        numberTable = new int[count];

        for (int i = 0; i < count; i++) {
            int base = i * divisor;
            // The four chars are packed big-endian. The chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            // The chars are ORed, not masked, so a char above 255 spills into the next higher
            // byte.
            numberTable[i] = (encodedTable.charAt(base) << 24) | (encodedTable.charAt(base + 1) << 16) | (encodedTable.charAt(base + 2) << 8) | encodedTable.charAt(base + 3);
        }
    }

    /**
     * Must run once before getInstance is used, since it is the only place the form is built.
     */
    public static void loadSettings() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // With no stored record the defaults from the static initializer stay in place.
        byte[] rawData = RMS.loadRMS(recordName);
        if (rawData != null) {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(rawData);
            DataInputStream dataIn = new DataInputStream(byteIn);
            try {
                // Reads in the same order commandAction writes; each field is assigned as soon as
                // it is read.
                playerName = dataIn.readUTF();
                speed = dataIn.readInt();
                lives = dataIn.readInt();
                stage = dataIn.readInt();
                firstLevel = dataIn.readInt();
                delay = dataIn.readInt();
                offsetX = dataIn.readInt();
                offsetY = dataIn.readInt();
                soundOn = dataIn.readBoolean();
                timeout = dataIn.readShort();
                mode = dataIn.readByte();
                difficulty = dataIn.readByte();
                rows = dataIn.readByte();
                colorIndex = dataIn.readByte();
                volume = dataIn.readInt();
                theme = dataIn.readByte();
                vibrateOn = dataIn.readBoolean();
                quality = dataIn.readByte();
                showHints = dataIn.readBoolean();
                showGrid = dataIn.readBoolean();
                // A record that ends before this flag still loads, and showFps gets the default
                // from table entry 0.
                try {
                    showFps = dataIn.readBoolean();
                } catch (EOFException ex) {
                    showFps = numberTable[0] != 0;
                }
                // A record without the trailing list gets the first level as its list text.
                try {
                    levelList = dataIn.readUTF();
                } catch (EOFException ex) {
                    levelList = String.valueOf(firstLevel);
                }
            } catch (Exception ex) {
                // Any other read failure deletes the record. Fields read before the failure keep
                // the values just read, and the form is still built below.
                RMS.deleteRMS(recordName);
            } finally {
                try {
                    dataIn.close();
                    byteIn.close();
                } catch (IOException ex) {
                }
            }
        }
        // Built after loading so the form shows the loaded values.
        instance = new SettingsForm3();
    }

    /**
     * Looks up id in playerName read as a comma-separated list. It returns the value derived from
     * table entry 1 on a match and the one derived from entry 0 otherwise.
     */
    public static boolean isListed(String id) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // A null id, a null list or a blank list all give the same result as "not found".
        if (id == null || playerName == null) {
            return numberTable[0] != 0;
        }
        // Entries are trimmed and blank entries are skipped, so "a, ,b" matches "a" and "b" and
        // never an empty id.
        String list = playerName.trim();
        if (list.length() == 0) {
            return numberTable[0] != 0;
        }
        String[] parts = CommandProcessor.split(list, ",");
        for (int i = numberTable[0]; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() > 0 && part.equals(id)) {
                return numberTable[1] != 0;
            }
        }
        return numberTable[0] != 0;
    }

    /**
     * Runs first in the static initializer. Every label, item text, message and the record name
     * come from here, and the last call produces the text that initNumberTable unpacks.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        recordName = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        rowsLabel = decodeString(new byte[]{});
        volumeLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70,
            90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10,
            61, -39, -5, 63, 8, -12, 16, 92, -30});
        soundLabel = decodeString(new byte[]{});
        soundItemOn = decodeString(new byte[]{});
        soundItemOff = decodeString(new byte[]{});
        offsetXLabel = decodeString(new byte[]{});
        offsetYLabel = decodeString(new byte[]{});
        delayLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        livesLabel = decodeString(new byte[]{});
        stageLabel = decodeString(new byte[]{});
        levelsLabel = decodeString(new byte[]{});
        timeoutLabel = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeItemZero = decodeString(new byte[]{});
        modeItemOne = decodeString(new byte[]{});
        modeItemTwo = decodeString(new byte[]{});
        modeItemThree = decodeString(new byte[]{});
        modeItemFour = decodeString(new byte[]{});
        modeItemFive = decodeString(new byte[]{});
        colorLabel = decodeString(new byte[]{});
        colorItemOne = decodeString(new byte[]{});
        colorItemTwo = decodeString(new byte[]{});
        colorItemThree = decodeString(new byte[]{});
        difficultyLabel = decodeString(new byte[]{});
        hintsLabel = decodeString(new byte[]{});
        hintsOffItem = decodeString(new byte[]{});
        hintsItemTwo = decodeString(new byte[]{});
        hintsItemThree = decodeString(new byte[]{});
        themeLabel = decodeString(new byte[]{});
        themeItemOne = decodeString(new byte[]{});
        themeItemTwo = decodeString(new byte[]{});
        qualityLabel = decodeString(new byte[]{});
        vibrateLabel = decodeString(new byte[]{});
        vibrateItem = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        alertTitle = decodeString(new byte[]{});
        difficultyRangeError = decodeString(new byte[]{});
        offsetRangeError = decodeString(new byte[]{});
        parseErrorText = decodeString(new byte[]{});
        invalidStateText = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveErrorText = decodeString(new byte[]{});
        // Must decode successfully for numberTable to get any entries, since initNumberTable reads
        // only this string.
        encodedTable = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71,
            -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48,
            31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89,
            -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54,
            50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19,
            -13, -96, -7, 71, 107, 76, -21});
    }
}
