/*
 * Form that edits five GameEngine settings as text fields, prefilled from their current values,
 * and acts as its own command listener. On save, each field is parsed with a table default for bad
 * input, and the fourth is held at a table minimum. sixthSetting is reset, a semicolon-joined line
 * is stored in RMS under storeKey, and settingsAction is logged. Both commands then return the
 * display to GameCanvas.listener. Static init decodes the labels and builds constantTable before
 * the field initializers create the commands.
 */
package game13;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField fifthValueField;
    /**
     * The Command arguments are label, command type and priority; commandAction tells save apart
     * from back by identity.
     */
    private final Command saveCommand = new Command(saveLabel, constantTable[0], constantTable[1]);
    private final TextField thirdValueField;
    private final TextField fourthValueField;
    /**
     * Has no branch of its own: any command other than save only switches the display back.
     */
    private final Command backCommand = new Command(backLabel, constantTable[2], constantTable[3]);

    static {
        initStrings();
        initConstantTable();
    }

    /**
     * TextField arguments are label, initial text, maximum size and constraints. Under the MIDP
     * rules, an initial text longer than the maximum size makes the constructor throw. formatInt
     * turns negative settings into empty text.
     */
    public SettingsForm() {
        super(title);
        append(firstValueField = new TextField(firstLabel, formatInt(GameEngine.hintX), constantTable[4], constantTable[3]));
        append(secondValueField = new TextField(secondLabel, formatInt(GameEngine.secondSetting), constantTable[4], constantTable[3]));
        append(thirdValueField = new TextField(thirdLabel, formatInt(GameEngine.thirdSetting), constantTable[0], constantTable[3]));
        append(fourthValueField = new TextField(fourthLabel, formatInt(GameEngine.fourthSetting), constantTable[0], constantTable[3]));
        append(fifthValueField = new TextField(fifthLabel, formatInt(GameEngine.amount), constantTable[4], constantTable[3]));
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Trims, then parses a decimal int. Any exception, such as empty or non-numeric text, returns
     * defaultValue: " 42 " gives 42, "-5" gives -5 and "abc" gives the default.
     */
    private static int parseField(TextField field, int defaultValue) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A negative value shows as a blank field, and 0 shows as "0". Saving that blank unchanged
     * later stores the parseField default rather than the old negative value.
     */
    private static String formatInt(int value) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (value >= 0) {
            return String.valueOf(value);
        }
        return "";
    }

    /**
     * Same packing as in ConnectTask: four chars per int, first char highest, remainder dropped.
     */
    private static void initConstantTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = constantData;
        int count = text.length() / 4;
        constantTable = new int[count];
        for (int idx = 0; idx < count; idx = idx + 1) {
            constantTable[idx] = (text.charAt(idx * 4) << 24) | (text.charAt(idx * 4 + 1) << 16) | (text.charAt(idx * 4 + 2) << 8) | text.charAt(idx * 4 + 3);
        }
    }

    /**
     * constantData is assigned last here, and initConstantTable depends on it, so this must run
     * first.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        byte[] encoded = new byte[27];
        encoded[0] = 13;
        encoded[1] = -65;
        encoded[2] = 41;
        encoded[3] = -54;
        encoded[4] = 115;
        encoded[5] = 20;
        encoded[6] = -94;
        encoded[7] = -24;
        encoded[8] = 7;
        encoded[9] = -58;
        encoded[10] = -46;
        encoded[11] = -107;
        encoded[12] = -97;
        encoded[13] = 47;
        encoded[14] = -120;
        encoded[16] = -4;
        encoded[17] = 90;
        encoded[18] = -39;
        encoded[19] = 57;
        encoded[20] = 51;
        encoded[21] = 117;
        encoded[22] = -40;
        encoded[23] = -103;
        encoded[24] = 75;
        encoded[25] = 111;
        encoded[26] = -67;
        firstLabel = decodeString(encoded);
        byte[] encodedSecond = new byte[30];
        encodedSecond[1] = 116;
        encodedSecond[2] = -103;
        encodedSecond[3] = 33;
        encodedSecond[4] = 3;
        encodedSecond[5] = 100;
        encodedSecond[6] = -38;
        encodedSecond[7] = -81;
        encodedSecond[8] = 45;
        encodedSecond[9] = -22;
        encodedSecond[10] = -64;
        encodedSecond[11] = 79;
        encodedSecond[12] = -100;
        encodedSecond[13] = 122;
        encodedSecond[14] = -39;
        encodedSecond[15] = -36;
        encodedSecond[16] = -5;
        encodedSecond[17] = 90;
        encodedSecond[18] = 106;
        encodedSecond[19] = -12;
        encodedSecond[20] = 98;
        encodedSecond[21] = 103;
        encodedSecond[22] = -49;
        encodedSecond[23] = -128;
        encodedSecond[24] = 50;
        encodedSecond[25] = -58;
        encodedSecond[26] = 19;
        encodedSecond[27] = 123;
        encodedSecond[28] = 10;
        encodedSecond[29] = 28;
        secondLabel = decodeString(encodedSecond);
        thirdLabel = decodeString(new byte[]{});
        fourthLabel = decodeString(new byte[]{});
        fifthLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        settingsAction = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    /**
     * The trailing two bytes are a big-endian 16-bit checksum of the decoded bytes; a mismatch or
     * a charset failure gives "".
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx = idx + 1) {
            out[idx] = (byte) (((data[idx] & 255) ^ ((idx * 13) & 255) ^ (key[((idx * 7) + 3) & 15] & 255)) - (key[idx & 15] & 255));
        }
        int checksum = 0;
        for (int k = 0; k < length; k = k + 1) {
            checksum = (checksum * 31 + (out[k] & 255)) & 65535;
        }
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Only save touches the settings; the globals are overwritten before the line is built, so
        // the line reflects the parsed values.
        if (command == saveCommand) {
            GameEngine.hintX = parseField(firstValueField, constantTable[5]);
            GameEngine.secondSetting = parseField(secondValueField, constantTable[5]);
            GameEngine.thirdSetting = parseField(thirdValueField, constantTable[5]);
            // Input below constantTable[1], or input that fails to parse, ends up at exactly that
            // entry, because it is both the fallback and the floor.
            GameEngine.fourthSetting = Math.max(constantTable[1], parseField(fourthValueField, constantTable[1]));
            GameEngine.amount = parseField(fifthValueField, constantTable[6]);
            // No field feeds this setting: every save forces it to the same entry used as the
            // fallback for amount.
            GameEngine.sixthSetting = constantTable[6];
            // Format is "0;" followed by five values, so settings 3, 4, 5, 6 and 7 give
            // "0;3;4;5;6;7"; sixthSetting is not written.
            String line = new StringBuilder("0;").append(GameEngine.hintX).append(";").append(GameEngine.secondSetting).append(";").append(GameEngine.thirdSetting).append(";").append(GameEngine.fourthSetting).append(";").append(GameEngine.amount).toString();
            RMS.store(storeKey, line);
            GameEngine.logMessage(settingsAction);
        }
        // Runs for both save and back, so the form is always dismissed after any command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.listener);
    }

    private static String backLabel;

    private static String fourthLabel;

    private static String settingsAction;

    private static String secondLabel;

    private static String fifthLabel;

    private static int opaqueGuard;

    private static String constantData;

    private static String saveLabel;

    private static int[] constantTable;

    private static String title;

    /**
     * Record key under which commandAction stores the settings line.
     */
    private static String storeKey;

    private static String firstLabel;

    private static String thirdLabel;

}
