/*
 * Shows a form for editing the GameSettings values: two on/off choices, three text entries and
 * four numeric entries, each preset from the current settings. Save copies every entry back into
 * GameSettings, trimming the text and parsing the numbers with per-field fallbacks, then calls
 * GameSettings.save and logs a message; either command then shows the game canvas again. The
 * static initializer fills the labels and the int table that supplies indices, sizes, constraints
 * and command arguments before any instance is built. Each construction reads GameSettings afresh,
 * so a new form reflects the latest values.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    /**
     * The saveCommand field initializer runs before this body, so both commands exist by the time
     * addCommand is called.
     */
    public SettingsForm2() {
        super(formTitle);

        cancelCommand = new Command(cancelLabel, keyTable[2], keyTable[3]);

        // Each choice group gets an array of keyTable[1] slots, with its text at keyTable[4], the
        // index that isSelected reads on save.
        String[] firstChoices = new String[keyTable[1]];
        firstChoices[keyTable[4]] = firstChoiceText;
        firstChoice = new ChoiceGroup("", keyTable[3], firstChoices, null);

        // The selection is set only when the setting is on; otherwise the group keeps its initial
        // ChoiceGroup state.
        if (GameSettings.soundEnabled) {
            firstChoice.setSelectedIndex(keyTable[4], keyTable[1] != 0);
        }
        append(firstChoice);

        // orEmpty maps a null setting to an empty field; these text entries are capped at
        // keyTable[5] characters, and the next two at keyTable[6].
        firstField = new TextField(firstFieldLabel, orEmpty(GameSettings.profileName), keyTable[5], keyTable[4]);
        append(firstField);

        secondField = new TextField(secondFieldLabel, orEmpty(GameSettings.profileKey), keyTable[6], keyTable[4]);
        append(secondField);

        // Numbers are shown with String.valueOf and must fit the field's maximum size (keyTable[2]
        // here, keyTable[7] for lives and roundCount), or TextField construction throws
        // IllegalArgumentException.
        firstNumberField = new TextField(firstNumberLabel, String.valueOf(GameSettings.highScore), keyTable[2], keyTable[3]);
        append(firstNumberField);

        secondNumberField = new TextField(secondNumberLabel, String.valueOf(GameSettings.bestTime), keyTable[2], keyTable[3]);
        append(secondNumberField);

        thirdNumberField = new TextField(thirdNumberLabel, String.valueOf(GameSettings.lives), keyTable[7], keyTable[3]);
        append(thirdNumberField);

        fourthNumberField = new TextField(fourthNumberLabel, String.valueOf(GameSettings.roundCount), keyTable[7], keyTable[3]);
        append(fourthNumberField);

        String[] secondChoices = new String[keyTable[1]];
        secondChoices[keyTable[4]] = secondChoiceText;
        secondChoice = new ChoiceGroup("", keyTable[3], secondChoices, null);

        if (GameSettings.vibrationOn) {
            secondChoice.setSelectedIndex(keyTable[4], keyTable[1] != 0);
        }
        append(secondChoice);

        textField = new TextField(textFieldLabel, orEmpty(GameSettings.idList), keyTable[6], keyTable[4]);
        append(textField);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        if (cmd == saveCommand) {
            // Both choices are read at index keyTable[4], where the constructor placed their
            // texts.
            GameSettings.soundEnabled = firstChoice.isSelected(keyTable[4]);
            GameSettings.vibrationOn   = secondChoice.isSelected(keyTable[4]);
            // The text entries are trimmed, so leading and trailing spaces never reach
            // GameSettings.
            GameSettings.profileName   = firstField.getString().trim();
            GameSettings.profileKey    = secondField.getString().trim();
            GameSettings.idList        = textField.getString().trim();
            // Each number has its own fallback: keyTable[4] for the first two, keyTable[8] for
            // lives and keyTable[1] for roundCount.
            GameSettings.highScore     = parseIntField(firstNumberField, keyTable[4]);
            GameSettings.bestTime      = parseIntField(secondNumberField, keyTable[4]);
            GameSettings.lives         = parseIntField(thirdNumberField, keyTable[8]);
            GameSettings.roundCount    = parseIntField(fourthNumberField, keyTable[1]);
            // save runs only after every entry has been copied, so the stored settings match the
            // whole form.
            GameSettings.save();
            GameLoop2.logMessage(savedMessage);
        }
        // Reached for both commands; cancel discards the edits because none of the copying above
        // runs for it.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Falls back to def when the field does not hold a number
    private static int parseIntField(TextField field, int def) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42, while "", "4x" or a value beyond int
            // range throw NumberFormatException and return def.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String orEmpty(String s) {
        if (guardFlag != guardFlag) {
            int g = guardFlag;
        }
        // Null becomes an empty string; any other value is returned unchanged.
        return s != null ? s : "";
    }

    private final TextField firstField;
    private final TextField secondField;
    private final TextField firstNumberField;
    private final TextField secondNumberField;
    private final TextField thirdNumberField;
    private final TextField fourthNumberField;
    private final ChoiceGroup firstChoice;
    private final ChoiceGroup secondChoice;
    private final TextField textField;

    /**
     * Built by an instance initializer from keyTable, which the static block has filled before any
     * constructor runs.
     */
    private final Command saveCommand   = new Command(saveLabel,   keyTable[0], keyTable[1]);
    private final Command cancelCommand;

    private static String firstChoiceText;
    /**
     * Keeps its default value, because no code in this class assigns it.
     */
    private static int guardFlag;
    private static String secondChoiceText;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String firstNumberLabel;
    private static String secondNumberLabel;
    private static String thirdNumberLabel;
    private static String fourthNumberLabel;
    private static String textFieldLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static int[] keyTable;
    private static String savedMessage;

    static {
        // initKeys depends on keyData, which initStrings sets. formTitle and keyData are declared
        // below this block without initializers, so the values assigned here are kept; giving them
        // an initializer would overwrite those values after the block runs.
        initStrings();
        initKeys();
    }

    // Packs every four chars of keyData into one int
    private static void initKeys() {
        if (guardFlag != guardFlag) { int g = guardFlag; }
        // Four chars form one entry, first char highest, e.g. codes 0,0,0,9 give 9; a length of 10
        // yields two entries and the last two chars are ignored.
        String data = keyData;
        int n = data.length() / 4;
        keyTable = new int[n];
        for (int i = 0; i < n; i++) {
            int b0 = (int) data.charAt(i * 4);
            int b1 = (int) data.charAt(i * 4 + 1);
            int b2 = (int) data.charAt(i * 4 + 2);
            int b3 = (int) data.charAt(i * 4 + 3);
            keyTable[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    private static String formTitle;

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) { int g = guardFlag; }
        // The trailing two bytes are left out of decoding and read below as a big-endian checksum,
        // e.g. 0x01,0x00 gives 256.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int deriv = (i * 13) & 0xFF;
            int ki = (i * 7 + 3) & 0xF;
            decoded[i] = (byte)((data[i] & 0xFF ^ deriv ^ key[ki] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The hash is masked to 16 bits after each step, e.g. bytes 2,3 give 2 and then 65; any
        // difference from the stored checksum returns an empty string.
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != stored) { return ""; }
        // A failure to read the bytes as UTF-8 also yields an empty string.
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static String keyData;

    private static void initStrings() {
        if (guardFlag != guardFlag) { int g = guardFlag; }
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        firstChoiceText = decodeString(new byte[]{});
        firstFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        firstNumberLabel = decodeString(new byte[]{});
        secondNumberLabel = decodeString(new byte[]{});
        thirdNumberLabel = decodeString(new byte[]{});
        fourthNumberLabel = decodeString(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
        secondChoiceText = decodeString(new byte[]{});
        textFieldLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
    }
}
