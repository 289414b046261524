/*
 * Builds a settings form with two choice groups and two commands, preselecting them from
 * Settings2.alarmOn and Settings2.comboCount. On the apply command, the first group either turns
 * alarmOn off or turns it on at the chosen level. Turning it on clears a Screen2 activity,
 * restarts the timing fields and logs a status line that includes the player's position. Every
 * command, apply or not, then returns the display to the main screen. The static initializer
 * decodes all labels before it unpacks the integer table, because that table comes from one of the
 * decoded strings.
 */
package game21;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm8 extends Form implements CommandListener {
    /**
     * All labels are set once by initStrings in the static initializer, before any constructor can
     * run.
     */
    private static String levelTitle, offLabel, positionSeparator, otherLabel;
    private static String applyLabel, firstLevelLabel, clearActivityMessage, levelSecondOption;
    private static String choicePrefix, statusPrefix, formTitle, statusSeparator, modeLabel;
    private static String clearActivityStatus, levelFirstOption, cancelLabel, packedNumbers;
    private static String disabledStatus, disabledMessage;
    private ChoiceGroup modeChoice;
    private ChoiceGroup levelChoice;
    private Command applyCommand;
    /**
     * The constructor and commandAction read entries 0 to 4, so the unpacked table must hold at
     * least five ints.
     */
    private static int[] numbers;

    static {
        // The order matters: initNumbers reads packedNumbers, which initStrings assigns.
        initStrings();
        initNumbers();
    }

    public SettingsForm8() {
        super(formTitle);
        String enableLabel = modeLabel;
        int enableType = numbers[0];
        // Both groups use an options array of size numbers[1] and fill only slots numbers[2] and
        // numbers[0].
        String[] enableOptions = new String[numbers[1]];
        // The group label is reused as the option text in slot numbers[2], and offLabel fills slot
        // numbers[0].
        enableOptions[numbers[2]] = modeLabel;
        enableOptions[numbers[0]] = offLabel;
        append(modeChoice = new ChoiceGroup(enableLabel, enableType, enableOptions, null));
        String levelSectionLabel = levelTitle;
        int levelSectionType = numbers[0];
        String[] levelOptions = new String[numbers[1]];
        levelOptions[numbers[2]] = levelFirstOption;
        levelOptions[numbers[0]] = levelSecondOption;
        append(levelChoice = new ChoiceGroup(levelSectionLabel, levelSectionType, levelOptions, null));
        // Command takes a label, a command type and a priority, so apply and cancel differ only in
        // label and type.
        addCommand(applyCommand = new Command(applyLabel, numbers[3], numbers[2]));
        addCommand(new Command(cancelLabel, numbers[4], numbers[2]));
        setCommandListener(this);
        // The enabled state maps to slot numbers[2], which holds modeLabel, and the disabled state
        // maps to slot numbers[0], which holds offLabel.
        int enableIndex = Settings2.alarmOn ? numbers[2] : numbers[0];
        modeChoice.setSelectedIndex(enableIndex, numbers[0] != 0);
        // comboCount is used directly as an index, so it must lie within the level options array,
        // or setSelectedIndex throws IndexOutOfBoundsException.
        levelChoice.setSelectedIndex(Settings2.comboCount, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only apply changes settings; cancel skips straight to the screen switch below.
        if (command == applyCommand) {
            int enableChoice = modeChoice.getSelectedIndex();
            int levelChoiceIndex = levelChoice.getSelectedIndex();
            // Picking the offLabel slot disables the alarm, and it logs only when the alarm was
            // on, so a repeated apply stays silent.
            if (enableChoice == numbers[0]) {
                if (Settings2.alarmOn) {
                    Settings2.alarmOn = (numbers[2] != 0);
                    Settings2.logMessage(disabledMessage);
                    Settings2.logMessage2(disabledStatus);
                }
            } else {
                // A Screen2 activity is dropped and logged before the new settings take effect.
                if (Settings2.activity instanceof Screen2) {
                    Settings2.logMessage(clearActivityMessage);
                    Settings2.activity = null;
                    Settings2.logMessage2(clearActivityStatus);
                }
                // Enabling saves the level index, zeroes both trigger timestamps and sets elapsed
                // to the current time, so timing restarts from this moment.
                Settings2.alarmOn = (numbers[0] != 0);
                Settings2.comboCount = levelChoiceIndex;
                Settings2.frozenTime = 0L;
                Settings2.lastTriggerTime = 0L;
                Settings2.elapsed = System.currentTimeMillis();
                // Index 0 selects firstLevelLabel and every other index selects otherLabel; for
                // example, index 1 gives otherLabel.
                String levelLabel = levelChoiceIndex == 0 ? firstLevelLabel : otherLabel;
                Settings2.logMessage(choicePrefix + levelLabel + ")");
                // The status line ends with the player's coordinates; a player at 3,7 makes it end
                // in "3,7)".
                Settings2.logMessage2(statusPrefix + levelLabel + statusSeparator +
                        Config7.statusInfo + positionSeparator +
                        Player.current().posX + "," +
                        Player.current().posY + ")");
            }
        }
        // Switching screens runs for every command, so the form always closes.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Unpacks four chars of the packed string into each int.
    private static void initNumbers() {
        // Four consecutive chars form each int, with the first char as the highest byte; for
        // example, chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int index = 0;
        String numbersString = packedNumbers;
        // Integer division drops any trailing chars that do not fill a group of four.
        int count = numbersString.length() / 4;
        numbers = new int[count];
        while (index < count) {
            // The chars are ORed without masking, so each one must fit in eight bits, or it spills
            // into the neighbouring byte.
            numbers[index] = ((numbersString.charAt(index * 4) << 24) |
                    (numbersString.charAt(index * 4 + 1) << 16) |
                    (numbersString.charAt(index * 4 + 2) << 8) |
                    numbersString.charAt(index * 4 + 3));
            index = index + 1;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] encoded) {
        // The last two bytes are the checksum, so an input shorter than two bytes gives a negative
        // array size and throws.
        int len = encoded.length - 2;
        byte[] buffer = new byte[len];
        int idx = 0;
        byte[] keyData = new byte[]{};
        while (idx < len) {
            // Each byte is XORed with the low byte of idx*13 and a key byte, and then a second key
            // byte is subtracted; the & 0xF masks keep both key indices in the range 0 to 15.
            buffer[idx] = (byte) (
                    ((encoded[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^
                            (keyData[(idx * 7 + 3) & 0xF] & 0xFF)) -
                            (keyData[idx & 0xF] & 0xFF)
            );
            idx = idx + 1;
        }
        int checksum = 0;
        int pos = 0;
        while (pos < len) {
            // This is a rolling hash times 31, kept to 16 bits; for example, decoded bytes 1 and 2
            // give 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (buffer[pos] & 0xFF)) & 0xFFFF;
            pos = pos + 1;
        }
        // The expected checksum is stored big-endian in the final two bytes.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buffer, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Each label is decoded from its own byte array, and any label whose checksum fails becomes an
     * empty string.
     */
    private static void initStrings() {
        formTitle = SettingsForm8.decodeString(new byte[]{});
        modeLabel = SettingsForm8.decodeString(new byte[]{});
        offLabel = SettingsForm8.decodeString(new byte[]{});
        levelTitle = SettingsForm8.decodeString(new byte[]{});
        levelFirstOption = SettingsForm8.decodeString(new byte[]{});
        levelSecondOption = SettingsForm8.decodeString(new byte[]{});
        applyLabel = SettingsForm8.decodeString(new byte[]{});
        cancelLabel = SettingsForm8.decodeString(new byte[]{});
        disabledMessage = SettingsForm8.decodeString(new byte[]{});
        disabledStatus = SettingsForm8.decodeString(new byte[]{});
        clearActivityMessage = SettingsForm8.decodeString(new byte[]{});
        clearActivityStatus = SettingsForm8.decodeString(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89});
        firstLevelLabel = SettingsForm8.decodeString(new byte[]{});
        otherLabel = SettingsForm8.decodeString(new byte[]{});
        choicePrefix = SettingsForm8.decodeString(new byte[]{});
        statusPrefix = SettingsForm8.decodeString(new byte[]{});
        statusSeparator = SettingsForm8.decodeString(new byte[]{});
        positionSeparator = SettingsForm8.decodeString(new byte[]{});
        // packedNumbers must be assigned here before initNumbers runs.
        packedNumbers = SettingsForm8.decodeString(new byte[]{});
    }
}
