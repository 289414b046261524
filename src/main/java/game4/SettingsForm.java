/*
 * Shows five numeric text fields prefilled from GameConfig statics, with negative values shown as
 * empty fields. On OK, commandAction parses the fields back with fallback defaults and holds
 * difficulty2 at or above a floor. It then joins the values with semicolons, stores them through
 * RMS.save and logs a message. Either command returns the display to MainScreen.instance, so Back
 * discards edits. Labels, command types and field sizes come from tables decoded once at class
 * load.
 */
package game4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Game settings screen.
 */
public final class SettingsForm extends Form implements CommandListener {

    /**
     * Edits GameConfig.bonusTime, labelled with secondFieldLabel.
     */
    private final TextField secondField;

    /**
     * Edits GameConfig.comboCount.
     */
    private final TextField fifthField;
    /**
     * Instance initializers run after the static block, so okLabel and numericTable are already
     * set; the MIDP Command arguments are label, type and priority.
     */
    private final Command okCommand = new Command(okLabel, numericTable[0], numericTable[1]);
    private static String thirdFieldLabel;
    private static String savedScreenKey;

    /**
     * Edits GameConfig.stageIndex.
     */
    private final TextField firstField;

    /**
     * Edits GameConfig.difficulty2, labelled with fourthFieldLabel.
     */
    private final TextField fourthFieldValue;
    private static String recordKey;
    private static String fifthFieldLabel;
    private static String configBlob;
    private static int opaqueGuard;
    private static int[] numericTable;
    private static String firstFieldLabel;
    private static String fourthFieldLabel;
    private static String title;

    private static String secondFieldLabel;
    private final Command backCommand = new Command(backLabel, numericTable[2], numericTable[3]);
    private static String backLabel;

    /**
     * Edits GameConfig.lifeCount, labelled with thirdFieldLabel.
     */
    private final TextField fourthField;
    private static String okLabel;

    static {
        // initNumericTable reads configBlob, which initLabels sets last, so this order is
        // required.
        initLabels();
        initNumericTable();
    }

    /**
     * Constructs settings screen.
     */
    public SettingsForm() {
        super(title);
        // TextField arguments are label, initial text, maximum size and constraints; MIDP throws
        // IllegalArgumentException if the initial text does not fit them.
        append(firstField = new TextField(firstFieldLabel,
                toStringOrEmpty(GameConfig.stageIndex), numericTable[4],
                numericTable[3]));
        append(secondField = new TextField(secondFieldLabel,
                toStringOrEmpty(GameConfig.bonusTime), numericTable[4],
                numericTable[3]));
        // The life count and difficulty fields use size numericTable[0] rather than
        // numericTable[4].
        append(fourthField = new TextField(thirdFieldLabel,
                toStringOrEmpty(GameConfig.lifeCount), numericTable[0],
                numericTable[3]));
        append(fourthFieldValue = new TextField(fourthFieldLabel,
                toStringOrEmpty(GameConfig.difficulty2), numericTable[0],
                numericTable[3]));
        append(fifthField = new TextField(fifthFieldLabel,
                toStringOrEmpty(GameConfig.comboCount), numericTable[4],
                numericTable[3]));

        // The form is its own listener, so commandAction receives both OK and Back.
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Returns field value as int or defaultValue if entered value is invalid.
     */
    private static int parseIntOr(TextField field, int defaultValue) {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives 12. For "12a" or an empty
            // field, parseInt throws and the method returns defaultValue.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * String representation of value or "" if it is negative.
     */
    private static String toStringOrEmpty(int value) {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        // -1 shows as an empty field and 0 as "0"; an empty field later parses back to the
        // default.
        return (value >= 0) ? String.valueOf(value) : "";
    }

    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        String s = configBlob;
        int n = (s.length() / 4);
        numericTable = new int[n];
        for (int k = 0; k < n; k++) {
            // Four chars per int, with the first char highest; a trailing partial group is
            // dropped.
            numericTable[k] = ((((s.charAt(k * 4)) << 24) | ((s.charAt(k * 4 + 1)) << 16) | ((s.charAt(k * 4 + 2)) << 8) | ((s.charAt(k * 4 + 3)))));
        }
    }

    /**
     * Sets every text; configBlob comes last and is read by initNumericTable afterwards.
     */
    private static void initLabels() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        title = decodeString(new byte[] {});
        okLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        byte[] data7 = new byte[27];
        data7[0] = 13;
        data7[1] = -65;
        data7[2] = 41;
        data7[3] = -54;
        data7[4] = 115;
        data7[5] = 20;
        data7[6] = -94;
        data7[7] = -24;
        data7[8] = 7;
        data7[9] = -58;
        data7[10] = -46;
        data7[11] = -107;
        data7[12] = -97;
        data7[13] = 47;
        data7[14] = -120;
        data7[16] = -4;
        data7[17] = 90;
        data7[18] = -39;
        data7[19] = 57;
        data7[20] = 51;
        data7[21] = 117;
        data7[22] = -40;
        data7[23] = -103;
        data7[24] = 75;
        data7[25] = 111;
        data7[26] = -67;
        firstFieldLabel = decodeString(data7);
        byte[] data9 = new byte[30];
        data9[1] = 116;
        data9[2] = -103;
        data9[3] = 33;
        data9[4] = 3;
        data9[5] = 100;
        data9[6] = -38;
        data9[7] = -81;
        data9[8] = 45;
        data9[9] = -22;
        data9[10] = -64;
        data9[11] = 79;
        data9[12] = -100;
        data9[13] = 122;
        data9[14] = -39;
        data9[15] = -36;
        data9[16] = -5;
        data9[17] = 90;
        data9[18] = 106;
        data9[19] = -12;
        data9[20] = 98;
        data9[21] = 103;
        data9[22] = -49;
        data9[23] = -128;
        data9[24] = 50;
        data9[25] = -58;
        data9[26] = 19;
        data9[27] = 123;
        data9[28] = 10;
        data9[29] = 28;
        secondFieldLabel = decodeString(data9);
        thirdFieldLabel = decodeString(new byte[] {});
        fourthFieldLabel = decodeString(new byte[] {});
        fifthFieldLabel = decodeString(new byte[] {});
        recordKey = decodeString(new byte[] {});
        savedScreenKey = decodeString(new byte[] {});
        configBlob = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        // The last two bytes are a big-endian checksum, not text.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(((i * 7) + 3)) & 0x0f] & 0xff)) - (key[(i) & 0x0f] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = ((checksum * 31) + (out[k] & 0xff)) & 0xffff;
        }
        // A checksum mismatch or a UTF-8 failure gives "" instead of throwing.
        if (checksum != ((((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Handles application menu action.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        // Only OK saves; any other command just leaves the screen.
        if (command == okCommand) {
            GameConfig.stageIndex = parseIntOr(firstField, numericTable[5]);
            GameConfig.bonusTime = parseIntOr(secondField, numericTable[5]);
            GameConfig.lifeCount = parseIntOr(fourthField, numericTable[5]);
            // The result is raised to a floor of numericTable[1], so a smaller entry and a parse
            // failure both give that floor.
            GameConfig.difficulty2 = Math.max(numericTable[1], parseIntOr(
                    fourthFieldValue, numericTable[1]));
            GameConfig.comboCount = parseIntOr(fifthField, numericTable[6]);
            // bonusCount has no field and is set to a constant on every save; it is not written to
            // the record.
            GameConfig.bonusCount = numericTable[6];

            // The record starts with a literal 0, followed by five values: stage 3, bonus 60,
            // lives 2, difficulty 1 and combo 5 give "0;3;60;2;1;5".
            String s = (new StringBuilder(String.valueOf( 0))).append(
                    ";").append(GameConfig.stageIndex).append(";").append(GameConfig.bonusTime)
                    .append(";").append(GameConfig.lifeCount).append(";").append(
                            GameConfig.difficulty2).append(";").append(GameConfig.comboCount)
                    .toString();
            RMS.save(recordKey, s);

            GameConfig.logMessage(savedScreenKey);
        }

        // Runs for both commands, after the save when OK was chosen.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }
}
