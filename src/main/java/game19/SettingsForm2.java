/*
 * Builds a settings form that edits the fields of SettingsStore and saves them on command. Static
 * initialisation decodes the labels and the numbers table. Each constructor call then reads the
 * current SettingsStore values into two single-option choice groups and seven text fields. The
 * save command copies each control back into SettingsStore, trimming text and parsing the four
 * numeric fields with fallbacks, then calls SettingsStore.save and logs savedMessage. Both
 * commands finish by showing GameCanvas2.instance again.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String flagLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String sixthLabel;
    private static String secondFlagLabel;
    private static String seventhLabel;
    private static String savedMessage;

    /**
     * Constants unpacked from numbersData and used as array sizes, the checked index, text field
     * sizes and constraints, command types and priorities, and the fallbacks for numbers that fail
     * to parse.
     */
    private static int[] numbers;
    private static int opaqueFlag;
    private static String numbersData;

    private final ChoiceGroup flagGroup;
    private final ChoiceGroup secondFlagGroup;
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    private final TextField fourthField;
    private final TextField fifthField;
    private final TextField sixthField;
    private final TextField seventhField;

    private final Command saveCommand;
    private final Command backCommand;

    static {
        // Order matters: initInts reads numbersData, which only initStrings sets.
        initStrings();
        initInts();
    }

    /**
     * The constructor is public and builds fresh controls each time, so every new instance starts
     * from the values SettingsStore holds at that moment.
     */
    public SettingsForm2() {
        super(formTitle);

        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        backCommand = new Command(backLabel, numbers[2], numbers[3]);

        // Each choice group holds one label at index numbers[4], and that same index is what the
        // save handler checks.
        String[] flagLabels = new String[numbers[1]];
        flagLabels[numbers[4]] = flagLabel;
        flagGroup = new ChoiceGroup("", numbers[3], flagLabels, null);
        // The option is only ever checked here; when soundOn is false it is left as the
        // ChoiceGroup was created.
        if (SettingsStore.soundOn) {
            flagGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
        }
        append(flagGroup);
        // orEmpty keeps a null stored string from being passed to the TextField as its initial
        // text.
        firstField = new TextField(firstLabel, orEmpty(SettingsStore.playerName), numbers[5], numbers[4]);
        append(firstField);
        secondField = new TextField(secondLabel, orEmpty(SettingsStore.serverIds), numbers[6], numbers[4]);
        append(secondField);
        // Numeric settings are shown through String.valueOf and read back through parseIntField,
        // using numbers[3] as their input constraints.
        thirdField = new TextField(thirdLabel, String.valueOf(SettingsStore.musicVolume), numbers[2], numbers[3]);
        append(thirdField);
        fourthField = new TextField(fourthLabel, String.valueOf(SettingsStore.sfxVolume), numbers[2], numbers[3]);
        append(fourthField);
        fifthField = new TextField(fifthLabel, String.valueOf(SettingsStore.difficulty), numbers[7], numbers[3]);
        append(fifthField);
        sixthField = new TextField(sixthLabel, String.valueOf(SettingsStore.quality), numbers[7], numbers[3]);
        append(sixthField);
        String[] secondFlagLabels = new String[numbers[1]];
        secondFlagLabels[numbers[4]] = secondFlagLabel;
        secondFlagGroup = new ChoiceGroup("", numbers[3], secondFlagLabels, null);
        // Same rule as the first group: vibrateOn can only turn the option on here.
        if (SettingsStore.vibrateOn) {
            secondFlagGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
        }
        append(secondFlagGroup);
        seventhField = new TextField(seventhLabel, orEmpty(SettingsStore.levelIds), numbers[6], numbers[4]);
        append(seventhField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        formTitle = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        flagLabel = decodeString(new byte[] {});
        firstLabel = decodeString(new byte[] {});
        secondLabel = decodeString(new byte[] {});
        thirdLabel = decodeString(new byte[] {});
        fourthLabel = decodeString(new byte[] {});
        fifthLabel = decodeString(new byte[] {});
        sixthLabel = decodeString(new byte[] {
            (byte) 0x35, (byte) 0xED, (byte) 0xD1, (byte) 0xAB, (byte) 0x6F, (byte) 0x46,
            (byte) 0x9B, (byte) 0x92, (byte) 0x47, (byte) 0x27, (byte) 0x1A, (byte) 0x41,
            (byte) 0xEC, (byte) 0xAB, (byte) 0x67, (byte) 0x2F, (byte) 0xF2, (byte) 0xDE,
            (byte) 0x00
        });
        secondFlagLabel = decodeString(new byte[] {});
        seventhLabel = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        numbersData = decodeString(new byte[] {
            (byte) 0x68, (byte) 0x05, (byte) 0x6A, (byte) 0x4F, (byte) 0x19, (byte) 0x27,
            (byte) 0x50, (byte) 0x42, (byte) 0x3A, (byte) 0x07, (byte) 0x88, (byte) 0xE4,
            (byte) 0xF3, (byte) 0x6D, (byte) 0x0A, (byte) 0x9B, (byte) 0xB8, (byte) 0xD5,
            (byte) 0x9A, (byte) 0x9B, (byte) 0x29, (byte) 0x77, (byte) 0x00, (byte) 0x13,
            (byte) 0x6A, (byte) 0x37, (byte) 0x58, (byte) 0x74, (byte) 0x7B, (byte) 0xBD,
            (byte) 0x3A, (byte) 0xC9, (byte) 0xCF, (byte) 0xA5, (byte) 0xCA, (byte) 0xAB,
            (byte) 0xEF, (byte) 0xF7, (byte) 0x56
        });
    }

    // Unpacks four characters of numbersData into each int.
    private static void initInts() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = numbersData;
        // A trailing group shorter than four characters is dropped. Chars are 16-bit, so a char
        // above 0xFF spills into the neighbouring byte's position; chars 0, 1, 0, 5 give 65536 + 5
        // = 65541.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                       | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) << 8)
                       | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Each byte is XORed with (j * 13) & 0xFF and with the key byte at (j * 7 + 3) & 0xF, then
        // has the key byte at j & 0xF subtracted, all kept mod 256.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        int j;
        for (j = 0; j < len; j++) {
            decoded[j] = (byte) ((((encoded[j] & 0xFF) ^ ((j * 13) & 0xFF))
                    ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF) & 0xFF);
        }
        // Base-31 hash limited to 16 bits and checked against the trailing two bytes read
        // big-endian; decoded bytes 1, 2, 3 give (1 * 31 + 2) * 31 + 3 = 1026, so the trailer must
        // be 0x04 0x02.
        int checksum = 0;
        for (j = 0; j < len; j++) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        // A failure building the UTF-8 string also yields an empty string.
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Trims the text and parses it as a decimal int, so " 7 " gives 7. An empty entry, a
     * non-numeric one such as "abc", or one outside int range makes Integer.parseInt throw, and
     * the caller's fallback is returned instead.
     */
    private static int parseIntField(TextField field, int fallback) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (command == saveCommand) {
            // Flags are read at the same index the constructor used for their single label.
            SettingsStore.soundOn = flagGroup.isSelected(numbers[4]);
            SettingsStore.vibrateOn = secondFlagGroup.isSelected(numbers[4]);
            // Text settings are stored trimmed, so spaces the user typed at either end are
            // dropped.
            SettingsStore.playerName = firstField.getString().trim();
            SettingsStore.serverIds = secondField.getString().trim();
            SettingsStore.levelIds = seventhField.getString().trim();
            // A bad volume falls back to numbers[4], difficulty to numbers[8] and quality to
            // numbers[1].
            SettingsStore.musicVolume = parseIntField(thirdField, numbers[4]);
            SettingsStore.sfxVolume = parseIntField(fourthField, numbers[4]);
            SettingsStore.difficulty = parseIntField(fifthField, numbers[8]);
            SettingsStore.quality = parseIntField(sixthField, numbers[1]);
            // save is called only after every field has been copied, so it sees the whole new set
            // of values.
            SettingsStore.save();
            GameLoop.log(savedMessage);
        }
        // Reached for back as well as save; back leaves SettingsStore untouched.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    private static String orEmpty(String value) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Null becomes the empty string; any other value is returned as is.
        return value == null ? "" : value;
    }
}
