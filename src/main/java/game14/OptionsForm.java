/*
 * Presents the game settings held in GameSettings as an editable form and writes them back on
 * save. Each construction reads the current settings into two single-item checkboxes and a set of
 * text and numeric fields. On save, commandAction copies every field into GameSettings and parses
 * numbers with fallbacks through parseIntField. It then calls GameSettings.saveSettings once and
 * logs a fixed message. Either command then returns to the grid canvas. Labels and the integer
 * constants are set up by the static initializer, strings first, before any instance is built.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
    private static int opFlag;
    private final ChoiceGroup soundGroup;
    private final TextField playerNameField;
    private final TextField altCodesField;
    private final TextField musicVolumeField;
    private final TextField difficultyField;
    private final TextField lastLevelField;
    private final TextField soundVolumeField;
    private final ChoiceGroup savedDataGroup;
    private final TextField levelCodesField;
    /**
     * Created by a field initializer, after the static block has set saveLabel and intConsts.
     * backCommand is created in the constructor from the same tables.
     */
    private final Command saveCommand = new Command(saveLabel, intConsts[0], intConsts[1]);
    private final Command backCommand;
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String soundLabel;
    private static String playerNameTitle;
    private static String altCodesTitle;
    private static String musicVolumeTitle;
    private static String difficultyTitle;
    private static String lastLevelTitle;
    private static String soundVolumeTitle;
    private static String savedDataLabel;
    private static String levelCodesTitle;
    private static String logMessage;
    private static String intsSource;
    private static int[] intConsts;
    static {
        initStrings();
        initInts();
    }
    /**
     * Public and not cached, so each new form reflects GameSettings as it is at that moment.
     */
    public OptionsForm() {
        super(formTitle);
        backCommand = new Command(backLabel, intConsts[2], intConsts[3]);
        // Each checkbox group holds a single item, placed at index intConsts[4]. That index is
        // read back in commandAction.
        String[] soundItems = new String[intConsts[1]];
        soundItems[intConsts[4]] = soundLabel;
        soundGroup = new ChoiceGroup("", intConsts[3], soundItems, null);
        // The item is selected only when the setting is on. Otherwise it keeps the state it was
        // created with.
        if (GameSettings.soundOn) {
            soundGroup.setSelectedIndex(intConsts[4], intConsts[1] != 0);
        }
        append(soundGroup);
        // A null setting is shown as a blank field through orEmpty.
        playerNameField = new TextField(playerNameTitle, orEmpty(GameSettings.playerName), intConsts[5], intConsts[4]);
        append(playerNameField);
        altCodesField = new TextField(altCodesTitle, orEmpty(GameSettings.altLevelCodes), intConsts[6], intConsts[4]);
        append(altCodesField);
        // Numeric settings are shown as decimal text. parseIntField turns the text back into ints
        // on save.
        musicVolumeField = new TextField(musicVolumeTitle, String.valueOf(GameSettings.musicVolume), intConsts[2], intConsts[3]);
        append(musicVolumeField);
        difficultyField = new TextField(difficultyTitle, String.valueOf(GameSettings.difficulty), intConsts[2], intConsts[3]);
        append(difficultyField);
        lastLevelField = new TextField(lastLevelTitle, String.valueOf(GameSettings.lastLevel), intConsts[7], intConsts[3]);
        append(lastLevelField);
        soundVolumeField = new TextField(soundVolumeTitle, String.valueOf(GameSettings.soundVolume), intConsts[7], intConsts[3]);
        append(soundVolumeField);
        String[] savedDataItems = new String[intConsts[1]];
        savedDataItems[intConsts[4]] = savedDataLabel;
        savedDataGroup = new ChoiceGroup("", intConsts[3], savedDataItems, null);
        if (GameSettings.hasSavedData) {
            savedDataGroup.setSelectedIndex(intConsts[4], intConsts[1] != 0);
        }
        append(savedDataGroup);
        levelCodesField = new TextField(levelCodesTitle, orEmpty(GameSettings.levelCodes), intConsts[6], intConsts[4]);
        append(levelCodesField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }
    private static void initStrings() {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        formTitle = decode(new byte[]{});
        saveLabel = decode(new byte[]{});
        backLabel = decode(new byte[]{});
        soundLabel = decode(new byte[]{});
        playerNameTitle = decode(new byte[]{});
        altCodesTitle = decode(new byte[]{});
        musicVolumeTitle = decode(new byte[]{});
        difficultyTitle = decode(new byte[]{});
        lastLevelTitle = decode(new byte[]{});
        // Each label is decoded once when the class loads. A checksum mismatch leaves that label
        // as "".
        soundVolumeTitle = decode(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
        savedDataLabel = decode(new byte[]{});
        levelCodesTitle = decode(new byte[]{});
        logMessage = decode(new byte[]{});
        intsSource = decode(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
    }
    // Packs every four chars of the source string into one int.
    private static void initInts() {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        String source = intsSource;
        int count = source.length() / 4;
        intConsts = new int[count];
        for (int i = 0; i < count; i++) {
            // Same big-endian packing as for any four characters. For example, characters 0, 0, 0,
            // 7 give 7.
            intConsts[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }
    // The last two bytes of the data hold a checksum of the decoded text.
    private static String decode(byte[] data) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // The 16-bit rolling hash is compared with the big-endian value in the last two bytes.
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Surrounding spaces are trimmed before parsing. For example, " 7 " gives 7, while "", "abc"
     * or a value outside int range falls back to defaultValue.
     */
    private static int parseIntField(TextField field, int defaultValue) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
    @Override
    public void commandAction(Command c, Displayable d) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        if (c == saveCommand) {
            // Both checkbox states are read from index intConsts[4], the only item in each group.
            GameSettings.soundOn = soundGroup.isSelected(intConsts[4]);
            GameSettings.hasSavedData = savedDataGroup.isSelected(intConsts[4]);
            // Text settings are stored trimmed, so leading and trailing spaces typed by the user
            // are dropped.
            GameSettings.playerName = playerNameField.getString().trim();
            GameSettings.altLevelCodes = altCodesField.getString().trim();
            GameSettings.levelCodes = levelCodesField.getString().trim();
            // Each numeric field has its own fallback: intConsts[4] for the music volume and
            // difficulty, intConsts[8] for the last level and intConsts[1] for the sound volume.
            GameSettings.musicVolume = parseIntField(musicVolumeField, intConsts[4]);
            GameSettings.difficulty = parseIntField(difficultyField, intConsts[4]);
            GameSettings.lastLevel = parseIntField(lastLevelField, intConsts[8]);
            GameSettings.soundVolume = parseIntField(soundVolumeField, intConsts[1]);
            // Called only after every field has been copied, so the stored settings cover the
            // whole form at once.
            GameSettings.saveSettings();
            GameLoop.log(logMessage);
        }
        // Both save and back return to the grid canvas. Back leaves GameSettings untouched.
        Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
    }
    private static String orEmpty(String s) {
        if (opFlag != opFlag) {
            int value = opFlag;
        }
        // Null becomes "". Any other string, including an empty one, is returned as is.
        return s == null ? "" : s;
    }
}
