/*
 * Settings form with two choice groups, one for switching the alarm on or off and one for picking
 * a mode, plus confirm and cancel commands. The constructor preselects both groups from Settings2;
 * commandAction writes the choices back to Settings2 only on confirm, logs and traces the change,
 * and then returns to the main screen for any command. Every label and the numeric table are
 * decoded once at class load, so the form reads them only after static setup.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm7 extends Form implements CommandListener {
    private static String enabledText;
    private static String disabledText;
    private static String confirmText;
    private static String cancelText;
    private static String title;
    private static String modeHeading;
    private static String modeTextB;
    private static String modeTextA;
    private static String offStatusMessage;
    private static String offStatusTrace;
    private static String clearMessage;
    private static String clearTrace;
    private static String modeNameA;
    private static String modeNameB;
    private static String modeMessagePrefix;
    private static String tracePrefix;
    private static String tracePosition;
    private static String traceSuffix;
    private static int[] intTable;
    private static int guard;
    private static String tableString;
    /**
     * Its item at position table entry 2 means enabled and entry 0 means disabled.
     */
    private ChoiceGroup enabledGroup;
    private ChoiceGroup modeGroup;
    /**
     * Kept so commandAction can tell confirm apart from cancel.
     */
    private Command confirmCommand;

    public SettingsForm7() {
        super(SettingsForm7.title);
        // Both item arrays are sized by table entry 1 and filled at positions entry 2 and entry 0;
        // the choice type passed to each ChoiceGroup is entry 0.
        String[] enabledItems = new String[intTable[1]];
        enabledItems[intTable[2]] = SettingsForm7.enabledText;
        enabledItems[intTable[0]] = SettingsForm7.disabledText;
        this.append(this.enabledGroup = new ChoiceGroup(SettingsForm7.enabledText, intTable[0], enabledItems, null));
        String[] modeItems = new String[intTable[1]];
        modeItems[intTable[2]] = SettingsForm7.modeTextB;
        modeItems[intTable[0]] = SettingsForm7.modeTextA;
        this.append(this.modeGroup = new ChoiceGroup(SettingsForm7.modeHeading, intTable[0], modeItems, null));
        // Command type and priority come from table entries 3 and 2; cancel uses type entry 4 with
        // the same priority.
        this.addCommand(this.confirmCommand = new Command(SettingsForm7.confirmText, intTable[3], intTable[2]));
        this.addCommand(new Command(SettingsForm7.cancelText, intTable[4], intTable[2]));
        this.setCommandListener(this);
        // Selecting position entry 2 when the alarm is on matches the slot that holds enabledText.
        this.enabledGroup.setSelectedIndex(Settings2.alarmOn ? intTable[2] : intTable[0], intTable[0] != 0);
        // Settings2.mode is used directly as an index, so it must lie within the group's items or
        // MIDP's setSelectedIndex throws IndexOutOfBoundsException.
        this.modeGroup.setSelectedIndex(Settings2.mode, intTable[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int ignored = guard;
        }
        // Cancel skips this block and only navigates back below.
        if (command == this.confirmCommand) {
            int sel = this.enabledGroup.getSelectedIndex();
            int modeSel = this.modeGroup.getSelectedIndex();
            // Position entry 0 holds disabledText; choosing it changes and logs state only when
            // Settings2.alarmOn is currently set, so a repeated off logs nothing.
            if (sel == intTable[0]) {
                if (Settings2.alarmOn) {
                    Settings2.alarmOn = intTable[2] != 0;
                    Settings2.logMessage(SettingsForm7.offStatusMessage);
                    Settings2.traceMessage(SettingsForm7.offStatusTrace);
                }
            } else {
                // A running Screen2 activity is logged and cleared before the new settings take
                // effect.
                if (Settings2.activity instanceof Screen2) {
                    Settings2.logMessage(SettingsForm7.clearMessage);
                    Settings2.activity = null;
                    Settings2.traceMessage(SettingsForm7.clearTrace);
                }
                Settings2.alarmOn = intTable[0] != 0;
                Settings2.mode = modeSel;
                // Both reminder timestamps go back to zero and the mode clock restarts at the
                // current time.
                Settings2.lastRemindTime = 0L;
                Settings2.lastReminderTime = 0L;
                Settings2.modeStartTime = System.currentTimeMillis();
                // Only index 0 picks modeNameA; any other index picks modeNameB.
                String str = modeSel == 0 ? SettingsForm7.modeNameA : SettingsForm7.modeNameB;
                Settings2.logMessage(SettingsForm7.modeMessagePrefix + str + ")");
                // The trace appends the current label and the player's position as x,y in
                // parentheses.
                Settings2.traceMessage(SettingsForm7.tracePrefix + str + SettingsForm7.traceSuffix + Config7.currentLabel + SettingsForm7.tracePosition + Player.current().posX + "," + Player.current().posY + ")");
            }
        }
        // Runs after every command, confirm or cancel.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Unpacks the table string into ints, four chars per value.
    private static void initIntTable() {
        if (guard != guard) {
            int ignored = guard;
        }
        String s = SettingsForm7.tableString;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16) | (s.charAt((i * 4) + 2) << 8) | s.charAt((i * 4) + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int n = guard;
        }
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            decoded[i] = (byte) (((key[(i * 7) + 3 & 15] & 255) ^ ((data[i] & 255) ^ ((i * 13) & 255))) - (key[i & 15] & 255));
        }
        int computedHash = 0;
        for (int i2 = 0; i2 < payloadLen; i2++) {
            computedHash = ((computedHash * 31) + (decoded[i2] & 255)) & 65535;
        }
        int storedHash = ((data[payloadLen] & 255) << 8) | (data[payloadLen + 1] & 255);
        if (computedHash != storedHash) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each label is decoded once; a failed checksum leaves that label as an empty string.
     */
    private static void initStrings() {
        if (guard != guard) {
            int ignored = guard;
        }
        SettingsForm7.title = decodeString(new byte[]{});
        SettingsForm7.enabledText = decodeString(new byte[]{});
        SettingsForm7.disabledText = decodeString(new byte[]{});
        SettingsForm7.modeHeading = decodeString(new byte[]{});
        SettingsForm7.modeTextB = decodeString(new byte[]{});
        SettingsForm7.modeTextA = decodeString(new byte[]{});
        SettingsForm7.confirmText = decodeString(new byte[]{});
        SettingsForm7.cancelText = decodeString(new byte[]{});
        SettingsForm7.offStatusMessage = decodeString(new byte[]{});
        SettingsForm7.offStatusTrace = decodeString(new byte[]{});
        SettingsForm7.clearMessage = decodeString(new byte[]{});
        SettingsForm7.clearTrace = decodeString(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89});
        SettingsForm7.modeNameA = decodeString(new byte[]{});
        SettingsForm7.modeNameB = decodeString(new byte[]{});
        SettingsForm7.modeMessagePrefix = decodeString(new byte[]{});
        SettingsForm7.tracePrefix = decodeString(new byte[]{});
        SettingsForm7.traceSuffix = decodeString(new byte[]{});
        SettingsForm7.tracePosition = decodeString(new byte[]{});
        // The table string is decoded last, and initIntTable depends on it.
        SettingsForm7.tableString = decodeString(new byte[]{});
    }

    static {
        // Labels and table must be ready before any constructor runs, since super(title) and the
        // item arrays use them.
        initStrings();
        initIntTable();
    }
}
