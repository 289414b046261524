/*
 * Shows one options form whose choice group holds four decoded labels, and keeps it in sync with
 * Output's current selection. The static initializer decodes the strings first and then unpacks
 * the numeric parameters from one of them, so initStrings must run before initConstants.
 * getInstance builds the form once and reloads the selection on every call. On the OK command the
 * chosen index goes to Output.select and a prefixed message is logged. Every command then returns
 * the display to GameCanvas.instance.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm3 extends Form implements CommandListener {
    /**
     * Unpacked by initConstants; indexes 0 to 5 supply the choice type, the option slots, and the
     * command types and priorities.
     */
    private static int[] constants;
    private static String formTitle;
    private static String groupTitle;
    private static String option1Label;
    private static String option2Label;
    private static String option3Label;
    private static String option4Label;
    private static String okLabel;
    private static String secondCommandLabel;
    private static OptionsForm3 instance;
    private static String constantSource;
    private static String resultPrefix;
    private static int opaqueFlag;
    private final ChoiceGroup choices;
    private final Command okCommand;

    static {
        initStrings();
        initConstants();
    }

    private OptionsForm3() {
        super(formTitle);
        String label = groupTitle;
        int exclusiveType = constants[0];
        // The four labels go to slots constants[0], [2], [3] and [4], so those values must differ
        // and lie below constants[1]; any slot not named stays null.
        String[] options = new String[constants[1]];
        options[constants[2]] = option2Label;
        options[constants[0]] = option1Label;
        options[constants[3]] = option3Label;
        options[constants[4]] = option4Label;
        this.choices = new ChoiceGroup(label, exclusiveType, options, null);
        this.append(this.choices);
        // The OK command is kept in a field because commandAction matches it by identity, while
        // the second command, kept nowhere, only reaches the shared return to the canvas.
        this.okCommand = new Command(okLabel, constants[1], constants[2]);
        this.addCommand(this.okCommand);
        this.addCommand(new Command(secondCommandLabel, constants[5], constants[2]));
        this.setCommandListener(this);
    }

    // Each group of four characters packs one int, high byte first.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        String modeString = constantSource;
        int length = modeString.length();
        // Trailing characters that do not fill a group of four are dropped: a 10-character source
        // yields 2 ints.
        length /= 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // Each char is 16 bits wide, so only values up to 255 keep the bytes apart; the chars
            // 0, 0, 1, 2 give 1<<8 | 2 = 258.
            constants[i] = modeString.charAt(i * 4) << 24 | modeString.charAt(i * 4 + 1) << 16 | modeString.charAt(i * 4 + 2) << 8 | modeString.charAt(i * 4 + 3);
        }

    }

    // Decodes the payload and returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // The last two bytes hold the checksum, so the input needs at least two bytes.
        int payloadLen = encoded.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] key = new byte[0];
        for (int i = 0; i < payloadLen; i++) {
            payload[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int computed = 0;
        for (int i = 0; i < payloadLen; i++) {
            // A rolling hash kept to 16 bits: payload bytes 1 and 2 give 1, then 1*31+2 = 33,
            // which matches stored bytes 0x00, 0x21.
            computed = computed * 31 + (payload[i] & 255) & '\uffff';
        }

        int storedChecksum = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
        if (computed != storedChecksum) {
            return "";
        }

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private void loadSelection() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        int selected = Output.getSelected();
        // When Output reports the stored index as not selectable, the form falls back to slot
        // constants[3].
        if (!Output.isSelectable(selected)) {
            selected = constants[3];
        }

        this.choices.setSelectedIndex(selected, constants[0] != 0);
    }

    public static OptionsForm3 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (instance == null) {
            instance = new OptionsForm3();
        }

        instance.loadSelection();
        return instance;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        OptionsForm3.formTitle = decodeString(new byte[]{});
        OptionsForm3.groupTitle = decodeString(new byte[]{});
        OptionsForm3.option2Label = decodeString(new byte[]{});
        OptionsForm3.option1Label = decodeString(new byte[]{});
        OptionsForm3.option3Label = decodeString(new byte[]{});
        OptionsForm3.option4Label = decodeString(new byte[]{});
        OptionsForm3.okLabel = decodeString(new byte[]{});
        OptionsForm3.secondCommandLabel = decodeString(new byte[]{});
        OptionsForm3.resultPrefix = decodeString(new byte[]{});
        OptionsForm3.constantSource = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        if (c == this.okCommand) {
            try {
                int selected = this.choices.getSelectedIndex();
                // The index is re-checked with Output before it is applied; any exception is
                // swallowed, and the switch back to the canvas below still runs.
                if (Output.isSelectable(selected)) {
                    Output.select(selected);
                    StringTable.logMessage(new StringBuilder(resultPrefix).append(Output.getSelectedText()).toString());
                }
            } catch (Exception ignored) {
            }
        }

        // Runs for every command, including the second one, so leaving the form never depends on a
        // selection being made.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
