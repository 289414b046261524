/*
 * Builds an options screen whose items are pre-filled from the static fields of Config: two
 * single-entry choice groups and seven text fields. On the save command, it copies every edited
 * value back into Config, saves through Config.saveSettings and logs a message. Any command then
 * switches the display back to Screens.mainScreen. The static string fields are initialised in
 * textual order before the static block runs initConstants. The constructor reads the resulting
 * constants table, so that table must be filled before any instance is built.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {

    private static final String formTitle = decodeString(new byte[]{});
    private static final String saveLabel = decodeString(new byte[]{});
    private static final String cancelLabel = decodeString(new byte[]{});
    private static final String choiceItemOne = decodeString(new byte[]{});
    private static final String stringLabel1 = decodeString(new byte[]{});
    private static final String stringLabel2 = decodeString(new byte[]{});
    private static final String intLabel1 = decodeString(new byte[]{});
    private static final String intLabel2 = decodeString(new byte[]{});
    private static final String intLabel3 = decodeString(new byte[]{});
    private static final String intLabel4 = decodeString(new byte[]{0x35, -19, -47, -85, 0x6F, 
        0x46, -101, -110, 71, 0x27, 0x1A, 0x41, -20, -85, 0x67, 0x2F, -14, -34, 0});
    private static final String choiceItemTwo = decodeString(new byte[]{});
    private static final String stringLabel3 = decodeString(new byte[]{});
    private static final String savedMessage = decodeString(new byte[]{});
    /**
     * Declared before the static block, so it already holds its decoded text when initConstants
     * parses it into constants.
     */
    private static final String constantsData = decodeString(new byte[]{104, 5, 0x6A, 0x4F, 0x19, 
        39, 80, 0x42, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 
        41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 0x56});
    /**
     * Filled once by initConstants during class initialisation; commands, item sizes, field limits
     * and parse fallbacks are all read from here by index.
     */
    private static int[] constants;

    private final ChoiceGroup boolGroup1;
    private final ChoiceGroup boolGroup2;
    private final TextField stringField1;
    private final TextField stringField2;
    private final TextField intField1;
    private final TextField intField2;
    private final TextField intField3;
    private final TextField intField4;
    private final TextField stringField3;
    private final Command saveCommand;
    private final Command cancelCommand;

    public OptionsForm2() {
        super(formTitle);
        // The Command arguments are label, command type and priority, all taken from the constants
        // table.
        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
        // The array is sized by constants[1], but only the slot at constants[4] gets a label, so
        // the group is meant to show a single entry.
        String[] items1 = new String[constants[1]];
        items1[constants[4]] = choiceItemOne;
        boolGroup1 = new ChoiceGroup("", constants[3], items1, null);
        // The entry is selected only when the stored flag is on and constants[1] is nonzero;
        // otherwise it keeps the group's initial unselected state.
        if (Config.soundOn) {
            boolGroup1.setSelectedIndex(constants[4], (constants[1] != 0));
        }
        append(boolGroup1);
        // Null stored strings are shown as empty text. Under MIDP rules, TextField throws
        // IllegalArgumentException if the initial text is longer than the maximum size
        // (constants[5] here) or breaks the constraints.
        stringField1 = new TextField(stringLabel1, nullToEmpty(Config.nickname), constants[5], constants[4]);
        append(stringField1);
        stringField2 = new TextField(stringLabel2, nullToEmpty(Config.token), constants[6], constants[4]);
        append(stringField2);
        // The numeric fields use constants[3] as their input constraints, unlike the string
        // fields, which use constants[4].
        intField1 = new TextField(intLabel1, String.valueOf(Config.level), constants[2], constants[3]);
        append(intField1);
        intField2 = new TextField(intLabel2, String.valueOf(Config.attempts), constants[2], constants[3]);
        append(intField2);
        intField3 = new TextField(intLabel3, String.valueOf(Config.stage), constants[7], constants[3]);
        append(intField3);
        intField4 = new TextField(intLabel4, String.valueOf(Config.quality), constants[7], constants[3]);
        append(intField4);
        String[] items2 = new String[constants[1]];
        items2[constants[4]] = choiceItemTwo;
        boolGroup2 = new ChoiceGroup("", constants[3], items2, null);
        if (Config.secondOptionOn) {
            boolGroup2.setSelectedIndex(constants[4], (constants[1] != 0));
        }
        append(boolGroup2);
        stringField3 = new TextField(stringLabel3, nullToEmpty(Config.idCsv), constants[6], constants[4]);
        append(stringField3);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded payload.
    private static String decodeString(byte[] data) {
        // Each byte is XORed with (i*13)&0xFF and one key byte, then reduced by a second key byte
        // modulo 256. The result must match a 16-bit rolling checksum stored big-endian in the
        // last two bytes. On a checksum mismatch or a UTF-8 decoding failure, it returns "".
        int payloadLen = data.length - 2;
        byte[] out = new byte[payloadLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            int xored = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            out[i] = (byte) ((xored - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        // The hash runs over the decoded bytes, not the input. For decoded bytes 0x41 and 0x42 it
        // gives 65, then 65*31+66 = 2081 = 0x0821, so the trailing bytes would have to be 0x08 and
        // 0x21.
        int checksum = 0;
        for (int i2 = 0; i2 < payloadLen; i2++) {
            checksum = (checksum * 31 + (out[i2] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Must run after the static string fields above are set, which Java guarantees because it
        // runs static initialisers in textual order.
        initConstants();
    }

    // Unpacks the encoded constant table: every four chars form one big-endian int.
    private static void initConstants() {
        // Trailing chars that do not fill a group of four are ignored; a length of 10 gives count
        // 2 and drops chars 8 and 9.
        int count = constantsData.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are 16-bit, so the shifts only give a clean big-endian int when each char is
            // at most 0xFF. For example, chars 0,0,1,2 give 0x00000102 = 258.
            constants[i] = ((int) constantsData.charAt(i * 4) << 24)
                | ((int) constantsData.charAt(i * 4 + 1) << 16)
                | ((int) constantsData.charAt(i * 4 + 2) << 8)
                | ((int) constantsData.charAt(i * 4 + 3));
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only the save command writes anything back; cancel, or any other command, leaves Config
        // untouched and just falls through to the screen switch.
        if (command == saveCommand) {
            Config.soundOn = boolGroup1.isSelected(constants[4]);
            Config.secondOptionOn = boolGroup2.isSelected(constants[4]);
            Config.nickname = stringField1.getString().trim();
            Config.token = stringField2.getString().trim();
            Config.idCsv = stringField3.getString().trim();
            // An unparsable field does not keep its old value but gets a fixed fallback:
            // constants[4] for the first two, constants[8] for stage and constants[1] for quality.
            Config.level = parseIntOr(intField1, constants[4]);
            Config.attempts = parseIntOr(intField2, constants[4]);
            Config.stage = parseIntOr(intField3, constants[8]);
            Config.quality = parseIntOr(intField4, constants[1]);
            // Runs only after every Config field has been assigned, so the saved state reflects
            // all edits together.
            Config.saveSettings();
            Settings2.log(savedMessage);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Trims before parsing, so " 12 " gives 12. Empty text, non-digits and values outside the int
     * range throw inside the try and return the fallback instead.
     */
    private static int parseIntOr(TextField field, int fallback) {
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
