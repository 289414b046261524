/*
 * Builds an editing screen over the static fields of GameSettings. The constructor copies each
 * current setting into a check box or a text field, and the save command reads the edited values
 * back, parses the numeric ones, persists them through GameSettings.saveSettings and logs a
 * message. Every label and every numeric argument passed to the LCDUI constructors comes from the
 * static initializer, which must finish decoding strings before it unpacks intConstants. Both
 * commands end by showing GameCanvas.instance again.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
    private static int opaqueFlag;
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceItem1;
    private static String choiceItem2;
    private static String firstLabel;
    private static String secondLabel;
    private static String firstNumberLabel;
    private static String secondNumberLabel;
    private static String thirdNumberLabel;
    private static String fourthNumberLabel;
    private static String thirdLabel;
    private static String savedMessage;
    /**
     * Decoded text whose characters, read four at a time, become intConstants; only
     * initIntConstants reads it.
     */
    private static String encodedIntConstants;
    /**
     * Numeric arguments read by index across the form: command types and priorities, choice types,
     * field sizes, input constraints, the check box index and parse fallbacks. The constructor
     * reads indices 0 to 7 and commandAction also reads index 8.
     */
    private static int[] intConstants;
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup choiceGroup1;
    private final ChoiceGroup choiceGroup2;
    private final TextField firstTextField;
    private final TextField secondTextField;
    private final TextField thirdTextField;
    private final TextField firstNumberField;
    private final TextField secondNumberField;
    private final TextField thirdNumberField;
    private final TextField fourthNumberField;

    static {
        // initStrings must run first, because initIntConstants parses encodedIntConstants, which
        // initStrings assigns.
        initStrings();
        initIntConstants();
    }

    public OptionsForm() {
        super(formTitle);
        saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
        backCommand = new Command(backLabel, intConstants[2], intConstants[3]);
        // The single check box text sits at index intConstants[4]. The same index is used later to
        // read the box back.
        String[] choiceItems1 = new String[intConstants[1]];
        choiceItems1[intConstants[4]] = choiceItem1;
        choiceGroup1 = new ChoiceGroup("", intConstants[3], choiceItems1, null);
        if (GameSettings.soundOn) {
            // The box is changed only when soundOn is true, and then it is checked only if
            // intConstants[1] is nonzero. When soundOn is false, the box keeps the state the
            // ChoiceGroup gave it.
            choiceGroup1.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        this.append(choiceGroup1);
        // nonNull turns a null setting into empty text before it reaches the TextField.
        this.append(firstTextField = new TextField(firstLabel, nonNull(GameSettings.playerName), intConstants[5], intConstants[4]));
        this.append(secondTextField = new TextField(secondLabel, nonNull(GameSettings.serverHost), intConstants[6], intConstants[4]));
        // Numeric settings are shown through String.valueOf. They are edited as text and parsed
        // again on save.
        this.append(firstNumberField = new TextField(firstNumberLabel, String.valueOf(GameSettings.brightness), intConstants[2], intConstants[3]));
        this.append(secondNumberField = new TextField(secondNumberLabel, String.valueOf(GameSettings.speedLevel), intConstants[2], intConstants[3]));
        this.append(thirdNumberField = new TextField(thirdNumberLabel, String.valueOf(GameSettings.difficulty), intConstants[7], intConstants[3]));
        this.append(fourthNumberField = new TextField(fourthNumberLabel, String.valueOf(GameSettings.volumeLevel), intConstants[7], intConstants[3]));
        String[] choiceItems2 = new String[intConstants[1]];
        choiceItems2[intConstants[4]] = choiceItem2;
        choiceGroup2 = new ChoiceGroup("", intConstants[3], choiceItems2, null);
        if (GameSettings.vibrate) {
            choiceGroup2.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        this.append(choiceGroup2);
        // The cookie field uses the same size limit, intConstants[6], as the server host field.
        this.append(thirdTextField = new TextField(thirdLabel, nonNull(GameSettings.cookie), intConstants[6], intConstants[4]));
        this.addCommand(saveCommand);
        this.addCommand(backCommand);
        // The form handles its own commands, so commandAction receives both save and back.
        this.setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        formTitle = decryptString(new byte[] {});
        saveLabel = decryptString(new byte[] {});
        backLabel = decryptString(new byte[] {});
        choiceItem1 = decryptString(new byte[] {});
        firstLabel = decryptString(new byte[] {});
        secondLabel = decryptString(new byte[] {});
        firstNumberLabel = decryptString(new byte[] {});
        secondNumberLabel = decryptString(new byte[] {});
        thirdNumberLabel = decryptString(new byte[] {});
        fourthNumberLabel = decryptString(new byte[] { 53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0 });
        choiceItem2 = decryptString(new byte[] {});
        thirdLabel = decryptString(new byte[] {});
        savedMessage = decryptString(new byte[] {});
        // Decoded last. It is the source that initIntConstants unpacks next.
        encodedIntConstants = decryptString(new byte[] { 104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86 });
    }

    // Packs four consecutive chars of the decoded string into each int.
    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        final String encoded = encodedIntConstants;
        // Integer division drops trailing characters that do not fill a group. For example, 10
        // characters give 2 ints and the last 2 characters are ignored.
        final int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            // The first character goes in the top byte. For example, the characters 0, 0, 1, 2
            // give 0x00000102, which is 258.
            intConstants[i] = encoded.charAt(i * 4) << 24
                    | encoded.charAt(i * 4 + 1) << 16
                    | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decryptString(final byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        // The last two input bytes are the stored checksum, so only the bytes before them are
        // decoded.
        final int length = bytes.length - 2;
        final byte[] array = new byte[length];
        final byte[] array2 = new byte[] {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and with a key byte chosen by (i*7+3)
            // mod 16. A second key byte chosen by i mod 16 is then subtracted, and the low 8 bits
            // are kept.
            array[i] = (byte) ((((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array2[(i * 7 + 3) & 0xF] & 0xFF)) - (array2[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // This is a rolling hash kept to 16 bits. For example, the decoded bytes 65 and 66
            // give 65, then 65*31+66 = 2081.
            n = (n * 31 + (array[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        if (n != ((bytes[length] & 0xFF) << 8 | (bytes[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The text is trimmed before parsing. Empty text, non-digit text or an out-of-range number all
     * return the fallback, so saving never fails on bad input.
     */
    private static int parseIntField(final TextField textField, final int fallback) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        try {
            return Integer.parseInt(textField.getString().trim());
        }
        catch (Exception ex) {
            return fallback;
        }
    }

    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        // Only save writes settings. Back skips straight to the display switch below.
        if (command == saveCommand) {
            GameSettings.soundOn = choiceGroup1.isSelected(intConstants[4]);
            GameSettings.vibrate = choiceGroup2.isSelected(intConstants[4]);
            GameSettings.playerName = firstTextField.getString().trim();
            GameSettings.serverHost = secondTextField.getString().trim();
            GameSettings.cookie = thirdTextField.getString().trim();
            // The fallbacks differ by field: brightness and speed use intConstants[4], difficulty
            // uses intConstants[8], and volume uses intConstants[1].
            GameSettings.brightness = parseIntField(firstNumberField, intConstants[4]);
            GameSettings.speedLevel = parseIntField(secondNumberField, intConstants[4]);
            GameSettings.difficulty = parseIntField(thirdNumberField, intConstants[8]);
            GameSettings.volumeLevel = parseIntField(fourthNumberField, intConstants[1]);
            // This runs after every field is assigned, so the saved state includes all the edits.
            GameSettings.saveSettings();
            BotController.logMessage(savedMessage);
        }
        // This runs for both commands and hands the screen back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static String nonNull(final String s) {
        if (opaqueFlag != opaqueFlag) {
            int dummy = opaqueFlag;
        }
        return (s == null) ? "" : s;
    }
}
