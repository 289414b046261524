/*
 * Keeps the game's settings in public static fields, shows them on one LCDUI form, and stores them
 * as a single RMS record. The static initializer first fills the label strings and an integer
 * table, then sets every default from that table. loadSettings then overwrites the defaults from
 * the stored record, if there is one, and only after that builds the form, so getInstance returns
 * null until loadSettings has run. On the save command, commandAction parses and checks the
 * inputs, updates the statics, writes them in a fixed field order and returns to the game canvas;
 * any other command returns without saving. isListed tests a name against the comma-separated list
 * in excludedNames.
 */
package game5;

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

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Settings form whose values are stored in RMS.
 */
public final class SettingsForm3 extends Form implements CommandListener {
    /**
     * Set only by loadSettings, and each call replaces it with a new form built from the current
     * static values.
     */
    private static SettingsForm3 instance;
    private final TextField offsetXInput;
    private final TextField offsetYInput;
    private final TextField speedInput;
    private final TextField nameInput;
    /**
     * Field initializers run after super(formTitle) but before the constructor body, so this reads
     * alphaValue as the static initializer or loadSettings left it; the field is placed on the
     * form later by insert, not append.
     */
    private final TextField byteInput = new TextField(byteInputLabel, String.valueOf(alphaValue), numberTable[2], numberTable[2]);
    private final TextField countInput;
    private final ChoiceGroup controlChoice;
    private final ChoiceGroup mapChoice;
    private final ChoiceGroup gridChoice;
    private final ChoiceGroup skinChoice;
    private final ChoiceGroup optionsChoice;
    private final ChoiceGroup langChoice;
    private final ChoiceGroup soundChoice;
    private final TextField columnsInput;
    private final TextField rowsInput;
    private final TextField tileSizeInput;
    private final TextField pathInput;
    private final TextField shortInput;
    private final TextField volumeInput;
    /**
     * Kept so commandAction can compare by identity; the cancel command is not stored, so every
     * command other than this one is handled as cancel.
     */
    private final Command saveCommand;

    /**
     * Filled by initNumbers_v3 and used everywhere for indices, TextField sizes and constraints,
     * ChoiceGroup types and limits, so it must be populated before any default below is assigned.
     */
    private static int[] numberTable;
    private static String encodedNumbers;
    private static String recordKey;
    /**
     * The public statics from here on are the live settings: loadSettings and commandAction write
     * them, and the constructor copies them into the form items.
     */
    public static boolean useAltControls;
    public static int offsetX;
    public static int offsetY;
    public static String excludedNames;
    public static int speed;
    public static int columnCount;
    public static int rowCount;
    public static int tileSize;
    /**
     * Not shown on the form; commandAction derives it from the list parsed out of pathText, and it
     * is stored in the record between tileSize and speed.
     */
    private static int listCount;
    public static String pathText;
    public static short levelIndex;
    public static byte modeIndex;
    public static byte difficultyIndex;
    public static byte alphaValue;
    public static int extraValue;
    public static byte themeIndex;
    public static byte langIndex;
    public static boolean soundEnabled;
    public static byte volume;
    public static boolean optionOne;
    public static boolean optionTwo;
    public static boolean optionThree;
    private static int opaqueGuard;

    private static String formTitle;
    private static String byteInputLabel;
    private static String countInputLabel;
    private static String controlChoiceLabel;
    private static String controlOnLabel;
    private static String controlOffLabel;
    private static String offsetXLabel;
    private static String offsetYLabel;
    private static String speedLabel;
    private static String nameLabel;
    private static String columnsLabel;
    private static String rowsLabel;
    private static String tileSizeLabel;
    private static String pathLabel;
    private static String shortLabel;
    private static String mapChoiceLabel;
    private static String mapOptionOne;
    private static String mapOptionTwo;
    private static String mapOptionThree;
    private static String mapOptionFour;
    private static String mapOptionFive;
    private static String mapOptionSixLabel;
    private static String gridChoiceLabel;
    private static String gridOptionOne;
    private static String gridOptionTwo;
    private static String gridOptionThree;
    private static String skinChoiceLabel;
    private static String optionsChoiceLabel;
    private static String optionsNoneLabel;
    private static String optionsOneLabel;
    private static String optionsTwoLabel;
    private static String langChoiceLabel;
    private static String langOptionOne;
    private static String langOptionTwo;
    private static String volumeLabel;
    private static String soundChoiceLabel;
    private static String soundOptionLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String errorTitle;
    private static String rangeErrorMessage;
    private static String invalidInputMessage;
    private static String parseErrorMessage;
    private static String invalidSettingsMessage;
    private static String reloadMessage;
    private static String saveErrorMessage;

    static {
        // Order matters: initNumbers_v3 reads encodedNumbers, which initStrings_v3 sets, and every
        // default below reads the number table.
        initStrings_v3();
        initNumbers_v3();
        useAltControls = numberTable[0] != 0;
        excludedNames = "";
        columnCount = numberTable[15];
        rowCount = numberTable[16];
        tileSize = numberTable[14];
        listCount = numberTable[14];
        pathText = "-1";
        speed = numberTable[17];
        offsetX = numberTable[14];
        offsetY = numberTable[14];
        levelIndex = (short) numberTable[14];
        difficultyIndex = (byte) numberTable[0];
        alphaValue = (byte) numberTable[9];
        extraValue = numberTable[18];
        modeIndex = (byte) numberTable[2];
        themeIndex = (byte) numberTable[1];
        langIndex = (byte) numberTable[0];
        soundEnabled = numberTable[0] != 0;
        volume = (byte) numberTable[0];
        optionOne = numberTable[0] != 0;
        optionTwo = numberTable[1] != 0;
        optionThree = numberTable[0] != 0;
    }

    /**
     * Private, so instances come only from loadSettings. Items are appended in the order listed,
     * then byteInput and countInput are inserted at positions taken from the table, which shifts
     * every item after each insertion point.
     */
    private SettingsForm3() {
        super(formTitle);
        // Created first but not appended; it goes onto the form through the insert call after the
        // appends.
        this.countInput = new TextField(countInputLabel, String.valueOf(extraValue), numberTable[2], numberTable[2]);
        this.controlChoice = new ChoiceGroup(controlChoiceLabel, numberTable[1], new String[]{controlOnLabel, controlOffLabel}, null);
        this.append(this.controlChoice);
        this.offsetXInput = new TextField(offsetXLabel, String.valueOf(offsetX), numberTable[2], numberTable[2]);
        this.append(this.offsetXInput);
        this.offsetYInput = new TextField(offsetYLabel, String.valueOf(offsetY), numberTable[2], numberTable[2]);
        this.append(this.offsetYInput);
        this.speedInput = new TextField(speedLabel, String.valueOf(speed), numberTable[3], numberTable[2]);
        this.append(this.speedInput);
        // Shows excludedNames as it is, the comma-separated text that isListed later splits and
        // trims.
        this.nameInput = new TextField(nameLabel, excludedNames, numberTable[4], numberTable[0]);
        this.append(this.nameInput);
        this.columnsInput = new TextField(columnsLabel, String.valueOf(columnCount), numberTable[5], numberTable[2]);
        this.append(this.columnsInput);
        this.rowsInput = new TextField(rowsLabel, String.valueOf(rowCount), numberTable[5], numberTable[2]);
        this.append(this.rowsInput);
        this.tileSizeInput = new TextField(tileSizeLabel, String.valueOf(tileSize), numberTable[5], numberTable[2]);
        this.append(this.tileSizeInput);
        this.pathInput = new TextField(pathLabel, pathText, numberTable[6], numberTable[0]);
        this.append(this.pathInput);
        this.shortInput = new TextField(shortLabel, String.valueOf(levelIndex), numberTable[5], numberTable[2]);
        this.append(this.shortInput);
        this.mapChoice = new ChoiceGroup(mapChoiceLabel, numberTable[1], new String[]{mapOptionOne, mapOptionTwo, mapOptionThree, mapOptionFour, mapOptionFive, mapOptionSixLabel}, null);
        this.append(this.mapChoice);
        this.gridChoice = new ChoiceGroup(gridChoiceLabel, numberTable[1], new String[]{gridOptionOne, gridOptionTwo, gridOptionThree}, null);
        this.append(this.gridChoice);
        // Reuses the two grid labels in reverse order as this group's entries.
        this.skinChoice = new ChoiceGroup(skinChoiceLabel, numberTable[1], new String[]{gridOptionTwo, gridOptionOne}, null);
        this.append(this.skinChoice);
        this.optionsChoice = new ChoiceGroup(optionsChoiceLabel, numberTable[2], new String[]{optionsNoneLabel, optionsOneLabel, optionsTwoLabel}, null);
        this.append(this.optionsChoice);
        this.langChoice = new ChoiceGroup(langChoiceLabel, numberTable[1], new String[]{langOptionOne, langOptionTwo}, null);
        this.append(this.langChoice);
        this.volumeInput = new TextField(volumeLabel, String.valueOf(volume), numberTable[1], numberTable[2]);
        this.append(this.volumeInput);
        // Created but not shown on the form.
        this.soundChoice = new ChoiceGroup(soundChoiceLabel, numberTable[2], new String[]{soundOptionLabel}, null);
        // The second insert counts positions on a form that already holds byteInput, so its index
        // includes that item.
        this.insert(numberTable[10], this.byteInput);
        this.insert(numberTable[11], this.countInput);
        this.saveCommand = new Command(saveCommandLabel, numberTable[8], numberTable[1]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[1]));
        this.setCommandListener(this);
        // Restoring selections needs each index in range: modeIndex within the six map entries,
        // difficultyIndex within three, themeIndex and langIndex within two; setSelectedIndex
        // throws IndexOutOfBoundsException otherwise, which would stop loadSettings from building
        // the form.
        this.controlChoice.setSelectedIndex(useAltControls ? numberTable[0] : numberTable[1], numberTable[1] != 0);
        this.mapChoice.setSelectedIndex(modeIndex, numberTable[1] != 0);
        this.gridChoice.setSelectedIndex(difficultyIndex, numberTable[1] != 0);
        this.skinChoice.setSelectedIndex(themeIndex, numberTable[1] != 0);
        this.langChoice.setSelectedIndex(langIndex, numberTable[1] != 0);
        // The user can never change this group, so commandAction reads soundEnabled back unchanged
        // from it.
        this.soundChoice.setSelectedIndex(numberTable[0], soundEnabled);
        // Each of the three entries gets its own flag, and commandAction reads them back with
        // isSelected in the same order.
        this.optionsChoice.setSelectedIndex(numberTable[0], optionOne);
        this.optionsChoice.setSelectedIndex(numberTable[1], optionTwo);
        this.optionsChoice.setSelectedIndex(numberTable[2], optionThree);
    }

    /**
     * Returns the form built by the latest loadSettings call, or null before the first one.
     */
    public static SettingsForm3 getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }
        return instance;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }
        // Cancel leaves every static as it was and goes straight back to the game canvas.
        if (command != this.saveCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            return;
        }
        // Statics are assigned one by one as their fields parse, so a NumberFormatException on a
        // later field reaches the outer catch with earlier statics already changed but nothing
        // written to RMS.
        try {
            // The offsets are read only when the first control option is chosen.
            int enabledFlag = this.controlChoice.getSelectedIndex() == 0 ? numberTable[1] : numberTable[0];
            useAltControls = (enabledFlag & 1) != 0;
            if (enabledFlag != 0) {
                int newOffsetX = Integer.parseInt(this.offsetXInput.getString());
                int newOffsetY = Integer.parseInt(this.offsetYInput.getString());
                // Each offset must lie in 0 to its table limit inclusive, and X and Y failures
                // show different messages; returning here keeps the old offsets but useAltControls
                // has already been changed.
                if (newOffsetX < 0 || newOffsetX > numberTable[12]) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(
                            errorTitle,
                            invalidInputMessage,
                            null,
                            AlertType.ERROR));
                    return;
                }
                if (newOffsetY < 0 || newOffsetY > numberTable[13]) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(
                            errorTitle,
                            rangeErrorMessage,
                            null,
                            AlertType.ERROR));
                    return;
                }
                offsetX = newOffsetX;
                offsetY = newOffsetY;
            }

            // Read the remaining fields.
            speed = Integer.parseInt(this.speedInput.getString());
            levelIndex = Short.parseShort(this.shortInput.getString());
            modeIndex = (byte) this.mapChoice.getSelectedIndex();
            difficultyIndex = (byte) this.gridChoice.getSelectedIndex();
            alphaValue = Byte.parseByte(this.byteInput.getString());
            extraValue = Integer.parseInt(this.countInput.getString());

            // Comma-separated list of names.
            excludedNames = this.nameInput.getString().trim();
            columnCount = Integer.parseInt(this.columnsInput.getString());
            rowCount = Integer.parseInt(this.rowsInput.getString());
            tileSize = Integer.parseInt(this.tileSizeInput.getString());
            pathText = this.pathInput.getString().trim();

            int[] predicate;
            try {
                // A list that fails to parse gets its own alert and stops the save before
                // listCount or any later field is updated.
                predicate = IntListParser.parseIntList(pathText);
            } catch (Exception parseException) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(
                        errorTitle,
                        parseErrorMessage,
                        null,
                        AlertType.ERROR));
                return;
            }
            // A non-empty list supplies listCount from the entry at the table-given index; an
            // empty list falls back to the same default the static initializer uses.
            listCount = predicate.length > 0 ? predicate[numberTable[0]] : numberTable[14];
            // Called here, before the remaining fields are read and before the TileMap check, so
            // it runs even when that check later stops the save.
            AttackPlanner.applySettings();
            themeIndex = (byte) this.skinChoice.getSelectedIndex();
            langIndex = (byte) this.langChoice.getSelectedIndex();
            soundEnabled = this.soundChoice.isSelected(numberTable[0]);
            volume = Byte.parseByte(this.volumeInput.getString());
            optionOne = this.optionsChoice.isSelected(numberTable[0]);
            optionTwo = this.optionsChoice.isSelected(numberTable[1]);
            optionThree = this.optionsChoice.isSelected(numberTable[2]);

            // Nothing is saved unless the column value passes the check.
            if (!TileMap.isValid(columnCount)) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(
                        errorTitle,
                        invalidSettingsMessage,
                        null,
                        AlertType.ERROR));
                return;
            }

            // Cap the volume and update the active item.
            if (volume > numberTable[7]) {
                volume = (byte) numberTable[7];
            }
            // Touches the active item only when sound is enabled and one exists, setting its flag
            // from the table.
            if (soundEnabled && GameLoop.activeItem != null) {
                GameLoop.activeItem.enabled = numberTable[0] != 0;
            }

            // Replace invalid values with defaults.
            if (columnCount == 0) {
                columnCount = numberTable[14];
            }
            // levelIndex falls back to the default only when both TileMap checks reject it.
            if (!TileMap.isAccepted(levelIndex) && !TileMap.isValid(levelIndex)) {
                levelIndex = (short) numberTable[14];
            }

            // Persist everything to RMS.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                out.writeUTF(excludedNames);
                out.writeInt(columnCount);
                out.writeInt(rowCount);
                out.writeInt(tileSize);
                out.writeInt(listCount);
                out.writeInt(speed);
                out.writeInt(offsetX);
                out.writeInt(offsetY);
                out.writeBoolean(useAltControls);
                out.writeShort(levelIndex);
                out.writeByte(modeIndex);
                out.writeByte(difficultyIndex);
                out.writeByte(alphaValue);
                out.writeByte(themeIndex);
                out.writeInt(extraValue);
                out.writeByte(langIndex);
                out.writeBoolean(soundEnabled);
                out.writeByte(volume);
                out.writeBoolean(optionOne);
                out.writeBoolean(optionTwo);
                out.writeBoolean(optionThree);
                // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535
                // bytes, which the catch below turns into the save error alert.
                out.writeUTF(pathText);
                // DataOutputStream passes each write straight to the ByteArrayOutputStream, so
                // toByteArray already holds every field even though flush comes later.
                RMS.saveRMS(recordKey, bytes.toByteArray());

                // Runs only after saveRMS returned without throwing: resets GameLoop.lastCheckHour
                // to the table default and logs reloadMessage.
                GameLoop.lastCheckHour = numberTable[14];
                GameLoop.logMessage(reloadMessage);
                out.flush();
                bytes.flush();
            } catch (Exception saveException) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(
                        errorTitle,
                        saveErrorMessage,
                        null,
                        AlertType.ERROR));
                return;
            } finally {
                try {
                    bytes.close();
                    out.close();
                } catch (IOException ignored) {
                }
            }

        } catch (Exception ex) {
            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(
                    errorTitle,
                    saveErrorMessage,
                    null,
                    AlertType.ERROR));
            return;
        }

        // Reached only after a complete save.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }

        // data must hold at least the two trailing checksum bytes.
        int payloadLength = data.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = {};

        for (int i = 0; i < payloadLength; i++) {
            decoded[i] = (byte) ((data[i] & 0xff) ^ (i * 13 & 0xff)
                    ^ (key[(i * 7 + 3) & 0xf] & 0xff));
            decoded[i] = (byte) ((decoded[i] - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            // Rolling hash kept to 16 bits: payload bytes 1 and 2 give 0 * 31 + 1 = 1, then 1 * 31
            // + 2 = 33.
            checksum = ((checksum * 31) + (decoded[i] & 0xff)) & 0xffff;
        }

        // The stored checksum is big-endian; trailing bytes 0x00 and 0x21 give 33, matching the
        // example above.
        int expected = ((data[payloadLength] & 0xff) << 8)
                | (data[payloadLength + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            // The decoded payload is read as UTF-8; an encoding error also falls back to the empty
            // result.
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Packs each group of four chars into one int, first char highest: chars 0, 0, 1, 0 give 256.
     * Chars past the last full group of four are ignored, and a char above 0xFF would spill its
     * bits into the next higher byte through the OR.
     */
    private static void initNumbers_v3() {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }
        // encodedNumbers must already be set by initStrings_v3; the static initializer guarantees
        // that order.
        String s = encodedNumbers;
        int sLen = s.length();
        int count = sLen / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Reads the stored record if one exists, then always builds a new form from the resulting
     * statics; it must run before getInstance returns a form, and calling it again rebuilds the
     * form.
     */
    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }
        byte[] data;
        if ((data = RMS.loadRMS(recordKey)) != null) {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(in);

            try {
                excludedNames = din.readUTF();
                columnCount = din.readInt();
                rowCount = din.readInt();
                tileSize = din.readInt();
                listCount = din.readInt();
                speed = din.readInt();
                offsetX = din.readInt();
                offsetY = din.readInt();
                useAltControls = din.readBoolean();
                levelIndex = din.readShort();
                modeIndex = din.readByte();
                difficultyIndex = din.readByte();
                alphaValue = din.readByte();
                themeIndex = din.readByte();
                extraValue = din.readInt();
                langIndex = din.readByte();
                soundEnabled = din.readBoolean();
                volume = din.readByte();
                optionOne = din.readBoolean();
                optionTwo = din.readBoolean();
                // The last two fields are optional: a record ending after optionTwo gets
                // optionThree from the table and pathText rebuilt from listCount, so shorter
                // records still load.
                try {
                    optionThree = din.readBoolean();
                } catch (EOFException ignored) {
                    optionThree = numberTable[0] != 0;
                }
                try {
                    pathText = din.readUTF();
                } catch (EOFException ignored) {
                    pathText = String.valueOf(listCount);
                }
            } catch (Exception ex) {
                RMS.deleteRMS(recordKey);
            } finally {
                try {
                    din.close();
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Built even when no record exists, in which case it shows the static defaults.
        instance = new SettingsForm3();
    }

    /**
     * Reports whether query equals one of the comma-separated names; the match and no-match
     * results both come from the table, and a null query or an empty list gives the no-match
     * result.
     */
    public static boolean isListed(String query) {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }
        if (query == null || excludedNames == null) {
            return numberTable[0] != 0;
        }
        String str = excludedNames.trim();
        if (str.length() == 0) {
            return numberTable[0] != 0;
        }

        // Names are separated by commas.
        String[] names = GameLoop.splitString(str, ",");
        for (int i = numberTable[0]; i < names.length; i++) {
            String normalized = names[i].trim();
            // Empty pieces, such as those between ",,", are skipped so they can never match.
            if (normalized.length() > 0 && normalized.equals(query)) {
                return numberTable[1] != 0;
            }
        }
        return numberTable[0] != 0;
    }

    /**
     * Sets recordKey, every label and message, and encodedNumbers through decodeString; it runs
     * first in the static initializer because initNumbers_v3 needs encodedNumbers.
     */
    private static void initStrings_v3() {
        if (opaqueGuard != opaqueGuard) {
            int tmp = opaqueGuard;
        }
        // recordKey names the one RMS record that loadSettings reads or deletes and commandAction
        // overwrites.
        recordKey = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        byteInputLabel = decodeString(new byte[]{});
        countInputLabel = decodeString(new byte[]{-65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30});
        controlChoiceLabel = decodeString(new byte[]{});
        controlOnLabel = decodeString(new byte[]{});
        controlOffLabel = decodeString(new byte[]{});
        offsetXLabel = decodeString(new byte[]{});
        offsetYLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        columnsLabel = decodeString(new byte[]{});
        rowsLabel = decodeString(new byte[]{});
        tileSizeLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        shortLabel = decodeString(new byte[]{});
        mapChoiceLabel = decodeString(new byte[]{});
        mapOptionOne = decodeString(new byte[]{});
        mapOptionTwo = decodeString(new byte[]{});
        mapOptionThree = decodeString(new byte[]{});
        mapOptionFour = decodeString(new byte[]{});
        mapOptionFive = decodeString(new byte[]{});
        mapOptionSixLabel = decodeString(new byte[]{});
        gridChoiceLabel = decodeString(new byte[]{});
        gridOptionOne = decodeString(new byte[]{});
        gridOptionTwo = decodeString(new byte[]{});
        gridOptionThree = decodeString(new byte[]{});
        skinChoiceLabel = decodeString(new byte[]{});
        optionsChoiceLabel = decodeString(new byte[]{});
        optionsNoneLabel = decodeString(new byte[]{});
        optionsOneLabel = decodeString(new byte[]{});
        optionsTwoLabel = decodeString(new byte[]{});
        langChoiceLabel = decodeString(new byte[]{});
        langOptionOne = decodeString(new byte[]{});
        langOptionTwo = decodeString(new byte[]{});
        volumeLabel = decodeString(new byte[]{});
        soundChoiceLabel = decodeString(new byte[]{});
        soundOptionLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        rangeErrorMessage = decodeString(new byte[]{});
        invalidInputMessage = decodeString(new byte[]{});
        parseErrorMessage = decodeString(new byte[]{});
        invalidSettingsMessage = decodeString(new byte[]{});
        reloadMessage = decodeString(new byte[]{});
        saveErrorMessage = decodeString(new byte[]{});
        // Decoded last here and consumed by initNumbers_v3 right after this method returns.
        encodedNumbers = decodeString(new byte[]{114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21});
    }
}
