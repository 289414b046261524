/*
 * Holds the game's twelve settings (six integers and six flags, one of them kept in
 * GameLoop.firstOption) in static fields, shows them on an editable form, and persists them
 * through RMS. The static initializer must run initStrings before initConstants, because the
 * constant table is unpacked from a string that initStrings decodes; the defaults and stored flags
 * are read only after that. Saving from the form copies the widget values into the statics, then
 * calls saveSettings, which writes each flag as an int and two delimited text copies of all twelve
 * values. When BaseTask reports a connection, a space-separated copy is also sent through
 * ServerPacketSender.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {
    private TextField sixthNumberField;
    public static boolean fourthOption;
    private static String firstModeKey;
    private static String firstOptionKey;
    private static String prefixedListPrefix;
    private TextField firstNumberField;
    public static boolean thirdOption;
    private static String prefixedListKey;
    public static int thirdNumber;
    public static boolean secondOption;
    public static int fourthNumber;
    private static String saveLabel;
    private static String fourthOptionKey;
    private static String secondModeLabel;
    /**
     * Unpacked by initConstants from constantData. Every index, default, choice type and command
     * type in this class reads from it, so nothing may touch it before the static initializer has
     * built it.
     */
    private static int[] constants;
    public static int firstNumber;
    private static String optionsTitle;
    // Compared with itself, so the guarded branches never run.
    private static int opaqueGuard;
    private ChoiceGroup optionsGroup;
    private static String firstOptionLabel;
    private static String valueListKey;
    private TextField secondNumberField;
    private static String savedMessage;
    private static String thirdOptionLabel;
    public static int secondNumber;
    private static String fourthNumberLabel;
    private static String fifthNumberLabel;
    public static boolean firstModeSelected;
    private static String firstNumberLabel;
    private static String modeEnabledKey;
    private static String sixthNumberLabel;
    public static int sixthNumber;
    private static String secondNumberLabel;
    private ChoiceGroup modeGroup;
    private static String serverMessagePrefix;
    private static String thirdModeLabel;
    private static String firstModeLabel;
    private Command saveCommand;
    public static boolean modeEnabled;
    public static int fifthNumber;
    private static String thirdOptionKey;
    private TextField fifthNumberField;
    private TextField thirdNumberField;
    private static String cancelLabel;
    private static String constantData;
    private static String title;
    private static String modeTitle;
    private static String secondOptionLabel;
    private static String thirdNumberLabel;
    private static String fourthOptionLabel;
    private TextField fourthNumberField;
    private static String secondOptionKey;

    static {
        // Order matters: initConstants parses constantData, which initStrings assigns, and every
        // line below indexes constants.
        initStrings();
        initConstants();
        // Unlike firstNumber and secondNumber, which keep Java's default of 0, these four start
        // from fixed table entries and are not read back from RMS here.
        fourthNumber = constants[10];
        thirdNumber = constants[5];
        // A stored constants[3] and any unmatched value both give bit 0 of constants[4], so only a
        // stored constants[2] selects the other result, bit 0 of constants[2].
        secondOption = RMS.readInt(secondOptionKey) == constants[3] ? (constants[4] & 1) != 0 : RMS.readInt(secondOptionKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        thirdOption = RMS.readInt(thirdOptionKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        // Here constants[3] and constants[2] both give bit 0 of constants[2]. saveSettings writes
        // a false fourthOption as constants[4], which falls through to the last branch.
        fourthOption = RMS.readInt(fourthOptionKey) == constants[3] ? (constants[2] & 1) != 0 : RMS.readInt(fourthOptionKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        modeEnabled = RMS.readInt(modeEnabledKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        firstModeSelected = RMS.readInt(firstModeKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        fifthNumber = constants[0];
        sixthNumber = constants[1];
    }

    public SettingsForm6() {
        super(title);
        // The array length constants[6] must exceed each of the four indices used below, or the
        // assignments throw ArrayIndexOutOfBoundsException.
        String[] optionLabels = new String[constants[6]];
        optionLabels[constants[4]] = firstOptionLabel;
        optionLabels[constants[2]] = secondOptionLabel;
        optionLabels[constants[5]] = thirdOptionLabel;
        optionLabels[constants[7]] = fourthOptionLabel;
        // constants[5] is passed as the ChoiceGroup type here and also as the TextField constraint
        // below, so changing that entry affects both widgets.
        this.optionsGroup = new ChoiceGroup(optionsTitle, constants[5], optionLabels, null);
        append(this.optionsGroup);
        // Three mode entries. The selected index is later mapped back into modeEnabled and
        // firstModeSelected in commandAction.
        String[] modeLabels = new String[constants[7]];
        modeLabels[constants[4]] = firstModeLabel;
        modeLabels[constants[2]] = secondModeLabel;
        modeLabels[constants[5]] = thirdModeLabel;
        this.modeGroup = new ChoiceGroup(modeTitle, constants[2], modeLabels, null);
        append(this.modeGroup);
        // Each field starts with the current static value as text. constants[8] is the maximum
        // length, so a number with more digits than that cannot be shown or typed.
        this.firstNumberField = new TextField(firstNumberLabel, String.valueOf(firstNumber), constants[8], constants[5]);
        append(this.firstNumberField);
        this.secondNumberField = new TextField(secondNumberLabel, String.valueOf(secondNumber), constants[8], constants[5]);
        append(this.secondNumberField);
        this.thirdNumberField = new TextField(thirdNumberLabel, String.valueOf(thirdNumber), constants[8], constants[5]);
        append(this.thirdNumberField);
        this.fourthNumberField = new TextField(fourthNumberLabel, String.valueOf(fourthNumber), constants[8], constants[5]);
        append(this.fourthNumberField);
        this.fifthNumberField = new TextField(fifthNumberLabel, String.valueOf(fifthNumber), constants[8], constants[5]);
        append(this.fifthNumberField);
        this.sixthNumberField = new TextField(sixthNumberLabel, String.valueOf(sixthNumber), constants[8], constants[5]);
        append(this.sixthNumberField);
        // Only the save command is kept in a field. The cancel command below is anonymous, so
        // commandAction treats every other command as cancel.
        this.saveCommand = new Command(saveLabel, constants[6], constants[4]);
        addCommand(this.saveCommand);
        addCommand(new Command(cancelLabel, constants[9], constants[4]));
        setCommandListener(this);
        // The first checkbox is bound to GameLoop.firstOption rather than a field of this class,
        // so other code that changes it is reflected the next time a form is built.
        this.optionsGroup.setSelectedIndex(constants[4], GameLoop.firstOption);
        this.optionsGroup.setSelectedIndex(constants[2], secondOption);
        this.optionsGroup.setSelectedIndex(constants[5], thirdOption);
        this.optionsGroup.setSelectedIndex(constants[7], fourthOption);
        // Enabled and first mode gives index constants[4], enabled and not first gives
        // constants[2], and disabled gives constants[5]. commandAction inverts this mapping.
        this.modeGroup.setSelectedIndex(modeEnabled ? firstModeSelected ? constants[4] : constants[2] : constants[5], constants[2] != 0);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        prefixedListPrefix = decodeString(new byte[]{});
        serverMessagePrefix = decodeString(new byte[]{});
        firstOptionKey = decodeString(new byte[]{});
        secondOptionKey = decodeString(new byte[]{});
        thirdOptionKey = decodeString(new byte[]{});
        fourthOptionKey = decodeString(new byte[]{});
        modeEnabledKey = decodeString(new byte[]{});
        firstModeKey = decodeString(new byte[]{});
        prefixedListKey = decodeString(new byte[]{});
        valueListKey = decodeString(new byte[]{});
        title = decodeString(new byte[]{});
        optionsTitle = decodeString(new byte[]{});
        firstOptionLabel = decodeString(new byte[]{});
        secondOptionLabel = decodeString(new byte[]{});
        thirdOptionLabel = decodeString(new byte[]{});
        fourthOptionLabel = decodeString(new byte[]{});
        modeTitle = decodeString(new byte[]{});
        firstModeLabel = decodeString(new byte[]{});
        secondModeLabel = decodeString(new byte[]{});
        thirdModeLabel = decodeString(new byte[]{});
        firstNumberLabel = decodeString(new byte[]{});
        secondNumberLabel = decodeString(new byte[]{});
        thirdNumberLabel = decodeString(new byte[]{});
        fourthNumberLabel = decodeString(new byte[]{});
        fifthNumberLabel = decodeString(new byte[]{});
        sixthNumberLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    /**
     * Builds the server text: the prefix, then six numbers and six flags separated by single
     * spaces, with no separator after the prefix. For numbers 1 to 6 and all flags false, the text
     * after the prefix is "1 2 3 4 5 6 false false false false false false".
     */
    public static String buildServerMessage() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        return new StringBuilder(serverMessagePrefix).append(firstNumber).append(" ").append(secondNumber).append(" ").append(thirdNumber).append(" ").append(fourthNumber).append(" ").append(fifthNumber).append(" ").append(sixthNumber).append(" ").append(secondOption).append(" ").append(thirdOption).append(" ").append(GameLoop.firstOption).append(" ").append(fourthOption).append(" ").append(modeEnabled).append(" ").append(firstModeSelected).toString();
    }

    /**
     * Gives the same twelve values in the same order as buildServerMessage, joined by ";" and with
     * no prefix. Reordering the appends changes the stored format.
     */
    public static String buildValueList() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        return new StringBuilder().append(firstNumber).append(";").append(secondNumber).append(";").append(thirdNumber).append(";").append(fourthNumber).append(";").append(fifthNumber).append(";").append(sixthNumber).append(";").append(secondOption).append(";").append(thirdOption).append(";").append(GameLoop.firstOption).append(";").append(fourthOption).append(";").append(modeEnabled).append(";").append(firstModeSelected).toString();
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Any command other than save skips straight to switching the display back.
        if (command == this.saveCommand) {
            try {
                // The numbers are parsed in order and assigned as they go. A bad entry in, say,
                // the third field leaves the first two already updated, while the flags, RMS and
                // the server stay untouched.
                firstNumber = Integer.parseInt(this.firstNumberField.getString());
                secondNumber = Integer.parseInt(this.secondNumberField.getString());
                thirdNumber = Integer.parseInt(this.thirdNumberField.getString());
                fourthNumber = Integer.parseInt(this.fourthNumberField.getString());
                fifthNumber = Integer.parseInt(this.fifthNumberField.getString());
                sixthNumber = Integer.parseInt(this.sixthNumberField.getString());
                GameLoop.firstOption = this.optionsGroup.isSelected(constants[4]);
                secondOption = this.optionsGroup.isSelected(constants[2]);
                thirdOption = this.optionsGroup.isSelected(constants[5]);
                fourthOption = this.optionsGroup.isSelected(constants[7]);
                int selectedIndex = this.modeGroup.getSelectedIndex();
                // Any index other than constants[5], the disabled entry, gives bit 0 of
                // constants[2].
                modeEnabled = selectedIndex != constants[5] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
                // This compares against the literal 0, while the constructor selects the first
                // mode with index constants[4].
                firstModeSelected = selectedIndex == 0 ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
                RMS.writeInt(firstOptionKey, GameLoop.firstOption ? constants[2] : constants[3]);
                saveSettings();
                // The server copy is sent only while connected. The local save above happens
                // either way.
                if (BaseTask.isConnected()) {
                    ServerPacketSender.getInstance().send(buildServerMessage());
                }
                GameLoop.log(savedMessage);
            } catch (NumberFormatException e) {
            }
        }
        // The display returns to the grid canvas after a save, a failed parse or cancel alike.
        Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
    }

    /**
     * Persists the current statics. fifthNumber and sixthNumber are first reset to their static
     * defaults when zero or negative, so a stored 0 or -5 becomes constants[0] or constants[1].
     */
    public static void saveSettings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (fifthNumber <= 0) {
            fifthNumber = constants[0];
        }
        if (sixthNumber <= 0) {
            sixthNumber = constants[1];
        }
        // A true flag is written as constants[2] and a false one as constants[3], matching the
        // checks in the static initializer. fourthOption differs and writes constants[4] for
        // false.
        RMS.writeInt(firstOptionKey, GameLoop.firstOption ? constants[2] : constants[3]);
        RMS.writeInt(secondOptionKey, secondOption ? constants[2] : constants[3]);
        RMS.writeInt(thirdOptionKey, thirdOption ? constants[2] : constants[3]);
        RMS.writeInt(fourthOptionKey, fourthOption ? constants[2] : constants[4]);
        RMS.writeInt(modeEnabledKey, modeEnabled ? constants[2] : constants[3]);
        RMS.writeInt(firstModeKey, firstModeSelected ? constants[2] : constants[3]);
        // Both text copies are rebuilt from the already-clamped numbers, so they always match the
        // values just written.
        RMS.writeString(prefixedListKey, buildPrefixedValueList());
        RMS.writeString(valueListKey, buildValueList());
    }

    /**
     * Makes this form the current screen. Leaving it happens only through commandAction.
     */
    public void show() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        String str = constantData;
        // The division rounds down, so one to three trailing characters are ignored. Chars are
        // 16-bit, so a char above 255 ORs into the neighbouring byte positions.
        int length = str.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // For chars 0, 0, 1, 2 this gives (1 << 8) | 2 = 258.
            constants[i] = (((str.charAt(i * 4) << 24) | (str.charAt((i * 4) + 1) << 16)) | (str.charAt((i * 4) + 2) << 8)) | str.charAt((i * 4) + 3);
        }
    }

    /**
     * The same ";" list as buildValueList, with prefixedListPrefix in front and no separator after
     * it.
     */
    public static String buildPrefixedValueList() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        return new StringBuilder(prefixedListPrefix).append(firstNumber).append(";").append(secondNumber).append(";").append(thirdNumber).append(";").append(fourthNumber).append(";").append(fifthNumber).append(";").append(sixthNumber).append(";").append(secondOption).append(";").append(thirdOption).append(";").append(GameLoop.firstOption).append(";").append(fourthOption).append(";").append(modeEnabled).append(";").append(firstModeSelected).toString();
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain text.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // The last two bytes are the checksum trailer, so only the bytes before them are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // For byte i, XOR with the low byte of 13*i, XOR with key entry (7i+3) & 15, subtract
            // key entry i & 15, and keep the low 8 bits. Both indexes are masked to 0–15, so the
            // key is read as a 16-byte table.
            decoded[i] = (byte) ((((((data[i] & 255) ^ ((13 * i) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A multiply-by-31 hash kept to 16 bits. For decoded bytes 65 and 66: 0*31+65 = 65,
            // then 65*31+66 = 2081.
            checksum = (((checksum * 31) + (decoded[i] & 255)) & 65535) & 65535;
        }
        // The trailer is read big-endian: bytes 0x08 and 0x21 give 2081. A mismatch returns an
        // empty string instead of throwing.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            // Invalid UTF-8 handling is left to the platform. Any exception here also yields an
            // empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The parameter order differs from the field order: the ninth argument goes to
     * GameLoop.firstOption. Parameter names shadow the statics, which is why each assignment is
     * class-qualified.
     */
    public static void applySettings(int firstNumber, int secondNumber, int thirdNumber, int fourthNumber, int fifthNumber, int sixthNumber, boolean secondOption, boolean thirdOption, boolean firstOption, boolean fourthOption, boolean modeEnabled, boolean firstModeSelected) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        SettingsForm6.firstNumber = firstNumber;
        SettingsForm6.secondNumber = secondNumber;
        SettingsForm6.thirdNumber = thirdNumber;
        SettingsForm6.fourthNumber = fourthNumber;
        // A value of zero or less falls back to the same default used at class load.
        SettingsForm6.fifthNumber = fifthNumber > 0 ? fifthNumber : constants[0];
        SettingsForm6.sixthNumber = sixthNumber > 0 ? sixthNumber : constants[1];
        SettingsForm6.secondOption = secondOption;
        SettingsForm6.thirdOption = thirdOption;
        GameLoop.firstOption = firstOption;
        SettingsForm6.fourthOption = fourthOption;
        SettingsForm6.modeEnabled = modeEnabled;
        SettingsForm6.firstModeSelected = firstModeSelected;
        // Each call writes all settings to RMS immediately, but nothing is sent to the server.
        saveSettings();
    }
}
