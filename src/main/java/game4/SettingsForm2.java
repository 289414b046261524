/*
 * Edits the persistent Settings values in one form: two single-item choice groups, three free-text
 * fields and four numeric fields. Each new instance reads the current Settings values when built.
 * On save, commandAction copies every control back into Settings, turning unparsable numbers into
 * fixed defaults. It then calls Settings.saveSettings and logs a confirmation. Both commands
 * return to GameCanvas. Labels and the integer table are set up once in the static block, strings
 * first.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private final ChoiceGroup flagChoice;
    private final TextField firstField;
    private final TextField secondField;
    private final TextField intFieldA;
    private final TextField intFieldB;
    private final TextField intFieldC;
    private final TextField intFieldD;
    private final ChoiceGroup otherChoice;
    private final TextField thirdField;
    private final Command saveCommand;
    private final Command backCommand;

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String choiceItem;
    private static String choiceItem2;
    private static String intLabelA;
    private static String intLabelB;
    private static String intLabelC;
    private static String intLabelD;
    private static String thirdLabel;
    private static String applyMessage;
    /**
     * Decoded four characters per int; it supplies command types, priorities, item counts,
     * indices, field sizes, constraints and the numeric defaults used on save.
     */
    private static int[] intTable;
    private static String intTableData;
    private static int unusedFlag;

    /**
     * Not cached, so each construction reflects Settings as it is at that moment.
     */
    public SettingsForm2() {
        super(title);
        this.saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
        this.backCommand = new Command(backLabel, intTable[2], intTable[3]);
        // Each choice group has a single item at index intTable[4], the same index commandAction
        // checks.
        String[] flagItems = new String[intTable[1]];
        flagItems[intTable[4]] = choiceItem;
        this.flagChoice = new ChoiceGroup("", intTable[3], flagItems, null);

        // The item is selected only when the setting is on; otherwise the group keeps its initial
        // selection.
        if (Settings.soundOn) {
            this.flagChoice.setSelectedIndex(intTable[4], intTable[1] != 0);
        }

        this.append(this.flagChoice);
        // nonNull guards the free-text settings, so a null value becomes an empty field.
        this.append(this.firstField = new TextField(firstLabel, nonNull(Settings.playerName), intTable[5], intTable[4]));
        this.append(this.secondField = new TextField(secondLabel, nonNull(Settings.serverHost), intTable[6], intTable[4]));
        // Numeric settings are shown as decimal text. All four share constraints entry
        // intTable[3]; the first two use size intTable[2] and the last two use intTable[7].
        this.append(this.intFieldA = new TextField(intLabelA, String.valueOf(Settings.musicVolume), intTable[2], intTable[3]));
        this.append(this.intFieldB = new TextField(intLabelC, String.valueOf(Settings.sfxVolume), intTable[2], intTable[3]));
        this.append(this.intFieldC = new TextField(intLabelB, String.valueOf(Settings.difficulty), intTable[7], intTable[3]));
        this.append(this.intFieldD = new TextField(intLabelD, String.valueOf(Settings.brightness), intTable[7], intTable[3]));
        String[] otherItems = new String[intTable[1]];
        otherItems[intTable[4]] = choiceItem2;
        this.otherChoice = new ChoiceGroup("", intTable[3], otherItems, null);

        if (Settings.vibrateOn) {
            this.otherChoice.setSelectedIndex(intTable[4], intTable[1] != 0);
        }

        this.append(this.otherChoice);
        // The third free-text field uses the same size and constraints entries as the second.
        this.append(this.thirdField = new TextField(thirdLabel, nonNull(Settings.levelList), intTable[6], intTable[4]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            unusedFlag++;
        }

        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        choiceItem = decodeString(new byte[] {});
        firstLabel = decodeString(new byte[] {});
        secondLabel = decodeString(new byte[] {});
        intLabelA = decodeString(new byte[] {});
        intLabelC = decodeString(new byte[] {});
        intLabelB = decodeString(new byte[] {});
        intLabelD = decodeString(new byte[] {
            53, (byte) 0xED, (byte) 0xD1, (byte) 0xAB, 111, 70, (byte) 0x9B, (byte) 0x92, 71, 39, 26, 65, (byte) 0xEC, (byte) 0xAB, 103, 47, (byte) 0xF2, (byte) 0xDE, 0
        });
        choiceItem2 = decodeString(new byte[] {});
        thirdLabel = decodeString(new byte[] {});
        applyMessage = decodeString(new byte[] {});
        intTableData = decodeString(new byte[] {
            104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101,
            41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86
        });
    }

    private static void initIntTable() {
        if (unusedFlag != unusedFlag) {
            unusedFlag++;
        }

        String data = intTableData;
        // Same unpacking as the table in the login form: four characters per int, and a remainder
        // is dropped.
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            intTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private static int parseIntOr(TextField field, int defaultValue) {
        if (unusedFlag != unusedFlag) {
            unusedFlag++;
        }

        try {
            // Surrounding spaces are trimmed first, so " 42 " parses to 42.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (unusedFlag != unusedFlag) {
            unusedFlag++;
        }

        // Only the save command writes anything; back just returns to the canvas.
        if (command == this.saveCommand) {
            Settings.soundOn = this.flagChoice.isSelected(intTable[4]);
            Settings.vibrateOn = this.otherChoice.isSelected(intTable[4]);
            // Text settings are stored trimmed, so leading and trailing spaces typed by the user
            // are never saved.
            Settings.playerName = this.firstField.getString().trim();
            Settings.serverHost = this.secondField.getString().trim();
            Settings.levelList = this.thirdField.getString().trim();
            // Defaults for bad input: both volumes use intTable[4], difficulty uses intTable[8]
            // and brightness uses intTable[1].
            Settings.musicVolume = parseIntOr(this.intFieldA, intTable[4]);
            Settings.sfxVolume = parseIntOr(this.intFieldB, intTable[4]);
            Settings.difficulty = parseIntOr(this.intFieldC, intTable[8]);
            Settings.brightness = parseIntOr(this.intFieldD, intTable[1]);
            // Called only after every Settings field above has been assigned.
            Settings.saveSettings();
            GameController.logMessage(applyMessage);
        }

        // Runs for every command, so the game canvas is shown again whether or not anything was
        // saved.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    static {
        // initStrings must run first because initIntTable reads intTableData.
        initStrings();
        initIntTable();
    }

    /**
     * String decoder.
     *
     * Transform: output[i] = (data[i] ^ (i*13) ^ key[(i*7+3)&15]) - key[i&15];
     * the last two bytes of data hold a 16-bit checksum of the output.
     * Returns empty string on invalid data.
     */
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) {
            ++unusedFlag;
        }

        // Two trailing bytes hold the checksum; the rest is decoded text.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Key positions are masked to 0..15, so the key repeats every sixteen bytes.
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Multiplier 31, kept to 16 bits. Example: bytes {1, 2} give 33, stored as 0x00, 0x21.
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is big-endian, high byte first.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch returns an empty string rather than the wrongly decoded bytes.
        if (hash != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String nonNull(String value) {
        if (unusedFlag != unusedFlag) {
            ++unusedFlag;
        }

        // Returns the value unchanged unless it is null, which becomes "".
        return value != null ? value : "";
    }
}
