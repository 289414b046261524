/*
 * Shows a four-option choice that reads and sets the Console priority. getInstance() builds the
 * form once and, on every call, moves the selection to the current priority. Choosing Select
 * applies the chosen index if Console accepts it and logs a message. Every command then returns
 * the display to GridCanvas. Labels and int constants come from the static initializer, which
 * decodes strings before unpacking the table.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
    private final Command selectCommand;
    private static SettingsForm3 instance;
    private static int opaqueFlag = 0;
    private static String choiceTitle;
    private static String messagePrefix;
    private static String backCommandLabel;
    private static String constantsSource;
    private static String selectCommandLabel;
    private static String optionTwoLabel;
    private static String optionOneLabel;
    private static int[] constants;
    private static String optionFourLabel;
    private static String formTitle;
    private final ChoiceGroup choiceGroup;
    private static String optionThreeLabel;

    static {
        // Order matters here: constantsSource is set by initStrings and then unpacked by
        // initConstants.
        SettingsForm3.initStrings();
        SettingsForm3.initConstants();
    }

    private SettingsForm3() {
        super(formTitle);
        // The array length is constants[1], and the four labels go to indexes constants[2],
        // constants[0], constants[3] and constants[4].
        String[] labels = new String[constants[1]];
        labels[constants[2]] = optionOneLabel;
        labels[constants[0]] = optionTwoLabel;
        labels[constants[3]] = optionThreeLabel;
        labels[constants[4]] = optionFourLabel;
        this.append(this.choiceGroup = new ChoiceGroup(choiceTitle, constants[0], labels, null));
        this.addCommand(this.selectCommand = new Command(selectCommandLabel, constants[1], constants[2]));
        // The back command is not kept in a field. commandAction treats any command other than
        // Select as a return to the grid.
        this.addCommand(new Command(backCommandLabel, constants[5], constants[2]));
        this.setCommandListener(this);
    }

    // Unpacks the int table, four chars per value, most significant first.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        String s = constantsSource;
        constants = new int[s.length() / 4];
        // Four chars form one int, most significant first. For example, chars 0, 0, 0 and 5 give
        // 5.
        for (int i = 0; i < constants.length; ++i) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] raw) {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }
        // The payload is all bytes except the trailing two, which hold a big-endian 16-bit
        // checksum.
        int payloadLen = raw.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; i++) {
            decoded[i] = (byte) ((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }
        int calc = 0;
        for (int j = 0; j < payloadLen; j++) {
            // A 16-bit rolling hash with multiplier 31 must match the stored value. Otherwise, as
            // with a failed UTF-8 conversion, an empty string is returned.
            calc = calc * 31 + (decoded[j] & 0xFF);
            calc &= 0xFFFF;
        }
        int stored = ((raw[payloadLen] & 0xFF) << 8) | (raw[payloadLen + 1] & 0xFF);
        if (calc != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void syncSelection() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        int prio = Console.getPriority();
        // An invalid stored priority falls back to index constants[3], so the selection is always
        // set to some index.
        int index = Console.isValidPriority(prio) ? prio : constants[3];
        this.choiceGroup.setSelectedIndex(index, constants[0] != 0);
    }

    public static SettingsForm3 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            return null;
        }
        if (instance == null) {
            instance = new SettingsForm3();
        }
        // The selection is refreshed on every call, not just the first, so a reused form shows the
        // current priority.
        instance.syncSelection();
        return instance;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        formTitle = decodeString(new byte[]{});
        choiceTitle = decodeString(new byte[]{});
        optionOneLabel = decodeString(new byte[]{});
        optionTwoLabel = decodeString(new byte[]{});
        optionThreeLabel = decodeString(new byte[]{});
        optionFourLabel = decodeString(new byte[]{});
        selectCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (opaqueFlag != opaqueFlag) {
            return;
        }
        if (cmd == this.selectCommand) {
            try {
                int idx = this.choiceGroup.getSelectedIndex();
                // The selected index is used as the priority only if Console accepts it. Otherwise
                // nothing is changed or logged.
                if (Console.isValidPriority(idx)) {
                    Console.setPriority(idx);
                    // The message is the decoded prefix followed by Console's description of the
                    // new priority.
                    GameLoop.log(new StringBuilder(messagePrefix).append(Console.describePriority()).toString());
                }
            } catch (Exception e) {}
        }
        // Runs for every command, including after a failed or rejected selection, so the form
        // always closes to the grid.
        Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
    }
}
