/*
 * Builds an editing form for the values held in GameSettings, pre-filling two checkboxes and seven
 * text fields from those values when it is constructed. The static block first decodes every label
 * and a packed string, then unpacks that string into numericConstants. The constructor and
 * commandAction use those constants as widget types, sizes, indices and defaults. When the save
 * command fires, commandAction writes each widget back into GameSettings, persists it and logs a
 * message, and either command then returns the display to PlayCanvas.instance.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ConfigForm extends Form implements CommandListener {

    /**
     * Instance field initializers run after the static block, so saveLabel and numericConstants
     * are already filled when this expression is evaluated.
     */
    private final Command saveCommand = new Command(ConfigForm.saveLabel, ConfigForm.numericConstants[0], ConfigForm.numericConstants[1]);
    private final Command backCommand;
    private final ChoiceGroup enabledGroup;
    private final ChoiceGroup flagGroup;
    private final TextField playerNameField;
    private final TextField unlockedLevelsField;
    private final TextField stageListField;
    private final TextField scoreHighField;
    private final TextField bestScoreField;
    private final TextField coinsField;
    private final TextField difficultyField;
    /**
     * Filled by initNumbers from encodedNumbers; this class reads indices 0 through 8, so the
     * decoded string needs at least 36 characters before a form can be constructed.
     */
    private static int[] numericConstants;

    public ConfigForm() {
        super(ConfigForm.title);
        this.backCommand = new Command(ConfigForm.backLabel, numericConstants[2], numericConstants[3]);
        // The item array has numericConstants[1] slots, but only the slot at numericConstants[4]
        // gets a label, so the group is read and written through that single index throughout the
        // class.
        String[] enabledItems = new String[numericConstants[1]];
        enabledItems[numericConstants[4]] = ConfigForm.enabledChoiceLabel;
        this.enabledGroup = new ChoiceGroup("", numericConstants[3], enabledItems, null);
        // The selection is only set when the setting is on, otherwise the checkbox keeps its
        // default state; the second argument is true whenever constant 1 is non-zero.
        if (GameSettings.soundEnabled) {
            this.enabledGroup.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        }

        this.append(this.enabledGroup);
        // nonNullOrEmpty keeps a null setting from reaching the TextField as its initial text;
        // constants 5 and 6 give maximum sizes and constant 4 the input constraint.
        this.playerNameField = new TextField(playerNameLabel, nonNullOrEmpty(GameSettings.playerName), numericConstants[5], numericConstants[4]);
        this.append(this.playerNameField);
        this.unlockedLevelsField = new TextField(unlockedLevelsLabel, nonNullOrEmpty(GameSettings.unlockedLevels), numericConstants[6], numericConstants[4]);
        this.append(this.unlockedLevelsField);
        // Numeric settings are shown as decimal text and come back through parseIntOr, so any text
        // that no longer parses reverts to a fallback on save.
        this.scoreHighField = new TextField(scoreHighLabel, String.valueOf(GameSettings.scoreHigh), numericConstants[2], numericConstants[3]);
        this.append(this.scoreHighField);
        this.bestScoreField = new TextField(bestScoreLabel, String.valueOf(GameSettings.bestScore), numericConstants[2], numericConstants[3]);
        this.append(this.bestScoreField);
        this.coinsField = new TextField(coinsLabel, String.valueOf(GameSettings.coins), numericConstants[7], numericConstants[3]);
        this.append(this.coinsField);
        this.difficultyField = new TextField(difficultyLabel, String.valueOf(GameSettings.difficulty), numericConstants[7], numericConstants[3]);
        this.append(this.difficultyField);
        String[] flagItems = new String[numericConstants[1]];
        flagItems[numericConstants[4]] = ConfigForm.flagChoiceLabel;
        this.flagGroup = new ChoiceGroup("", numericConstants[3], flagItems, null);
        if (GameSettings.vibrationOn) {
            this.flagGroup.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        }

        this.append(this.flagGroup);
        // The order of the append calls is the order of items on the form, which places this field
        // below the second checkbox.
        this.stageListField = new TextField(ConfigForm.stageListLabel, nonNullOrEmpty(GameSettings.stageList), numericConstants[6], numericConstants[4]);
        this.append(this.stageListField);
        // Registering the form as its own listener routes both commands to commandAction.
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    private static void initStrings() {
        if (0 != 0) {
            int n = 0 + 1;
        }

        ConfigForm.title = decodeString(new byte[]{});
        ConfigForm.saveLabel = decodeString(new byte[]{});
        ConfigForm.backLabel = decodeString(new byte[]{});
        ConfigForm.enabledChoiceLabel = decodeString(new byte[]{});
        ConfigForm.playerNameLabel = decodeString(new byte[]{});
        ConfigForm.unlockedLevelsLabel = decodeString(new byte[]{});
        ConfigForm.scoreHighLabel = decodeString(new byte[]{});
        ConfigForm.bestScoreLabel = decodeString(new byte[]{});
        ConfigForm.coinsLabel = decodeString(new byte[]{});
        ConfigForm.difficultyLabel = decodeString(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
        ConfigForm.flagChoiceLabel = decodeString(new byte[]{});
        ConfigForm.stageListLabel = decodeString(new byte[]{});
        ConfigForm.savedMessage = decodeString(new byte[]{});
        ConfigForm.encodedNumbers = decodeString(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
    }

    // Unpacks four characters of the encoded string into each int constant.
    private static void initNumbers() {
        if (0 != 0) {
            int n = 0 + 1;
        }

        String encoded = encodedNumbers;
        // Integer division drops a trailing partial group, so a 10-character string yields 2
        // constants and its last 2 characters are ignored.
        int count = encoded.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; ++i) {
            int offset = i * 4;
            // Each char is shifted as an int, so a group with codes 0, 0, 1, 2 gives 258; a char
            // above 0xFF would spill into the bits of its neighbour.
            numericConstants[i] = encoded.charAt(offset) << 24
                    | encoded.charAt(offset + 1) << 16
                    | encoded.charAt(offset + 2) << 8
                    | encoded.charAt(offset + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] raw) {
        if (0 != 0) {
            int n = 0 + 1;
        }
        // The final two bytes are not decoded but kept for the checksum, so the input must be at
        // least two bytes long.
        int len = raw.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) & 0xF,
            // then the key byte at i & 0xF is subtracted, all kept to 8 bits; both key indices
            // cycle through 16 positions.
            result[i] = (byte) ((((raw[i] & 0xFF) ^ ((i * 13) & 0xFF))
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Computes a base-31 rolling hash kept to 16 bits; for decoded bytes 65 and 66 it goes
            // 65, then 65*31+66 = 2081.
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The stored value is read big-endian, so the bytes 0x08 and 0x21 give 2081.
        int stored = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        // On a mismatch an empty string is returned in place of garbled text, so a bad entry shows
        // up as a blank label.
        if (sum != stored) {
            return "";
        }
        try {
            // Any exception from the UTF-8 conversion also yields an empty string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String nonNullOrEmpty(String value) {
        if (0 != 0) {
            int n = 0 + 1;
        }
        return value == null ? "" : value;
    }

    /**
     * Trims before parsing, so padded input such as " 42 " gives 42; empty text, non-digits or a
     * value outside the int range all throw, and the method returns defaultValue.
     */
    private static int parseIntOr(TextField field, int defaultValue) {
        if (0 != 0) {
            int n = 0 + 1;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (0 != 0) {
            int n = 0 + 1;
        }

        // Only save copies widget state back; every other command, including back, goes straight
        // to switching the display.
        if (command == this.saveCommand) {
            // Both checkboxes are read at the same index they were populated at in the
            // constructor.
            GameSettings.soundEnabled = this.enabledGroup.isSelected(numericConstants[4]);
            GameSettings.vibrationOn = this.flagGroup.isSelected(numericConstants[4]);
            // Text settings are stored trimmed, so an all-space entry becomes an empty string.
            GameSettings.playerName = this.playerNameField.getString().trim();
            GameSettings.unlockedLevels = this.unlockedLevelsField.getString().trim();
            GameSettings.stageList = this.stageListField.getString().trim();
            // Each numeric field has its own fallback constant: index 4 for both scores, 8 for
            // coins and 1 for difficulty.
            GameSettings.scoreHigh = parseIntOr(this.scoreHighField, numericConstants[4]);
            GameSettings.bestScore = parseIntOr(this.bestScoreField, numericConstants[4]);
            GameSettings.coins = parseIntOr(this.coinsField, numericConstants[8]);
            GameSettings.difficulty = parseIntOr(this.difficultyField, numericConstants[1]);
            // save runs after every field is assigned, so the persisted state includes all edits
            // from this submit.
            GameSettings.save();
            GameLoop.log(ConfigForm.savedMessage);
        }

        // This line is reached for every command, so the form always hands the screen back to
        // PlayCanvas.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    static {
        // initStrings must run first because initNumbers reads encodedNumbers, which is only set
        // there.
        initStrings();
        initNumbers();
    }

    /**
     * These declarations come after the static block but carry no initializers, so they keep the
     * values the block assigned; an initializer such as = null would wipe them, since static
     * initializers run in textual order.
     */
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String enabledChoiceLabel;
    private static String playerNameLabel;
    private static String unlockedLevelsLabel;
    private static String scoreHighLabel;
    private static String bestScoreLabel;
    private static String coinsLabel;
    private static String difficultyLabel;
    private static String flagChoiceLabel;
    private static String stageListLabel;
    private static String savedMessage;
    private static String encodedNumbers;
}
