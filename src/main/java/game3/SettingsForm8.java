/*
 * Shows a settings form with an on/off choice and a two-option energy choice, preselected from
 * GameLoop.flagCt and GameLoop.energy, plus OK and Cancel commands that the form handles itself.
 * On OK, choosing off clears the flag only if it was set. Choosing on drops any current
 * BattleState, stores the flag and the energy index, resets the alert, ping and auto-save
 * timestamps, and logs and traces the change. Every command then returns the display to the game
 * canvas.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm8 extends Form implements CommandListener {
    private static String optionOff;
    private static String statusPrefix;
    private static String cancelLabel;
    private static String stateClearedMessage;
    private static String tracePrefix;
    private static String traceMid;
    private static String optionOn;
    private static String energyOptionB;
    private ChoiceGroup energyChoice;
    private Command okCommand;
    private static String energyTagB;
    private static String energyLabel;
    private static String disableMessage;
    private static String energyOptionA;
    private static String tracePosSep;
    private static int guard;
    private static String disableTrace;
    private static String formTitle;
    private static String energyTagA;
    private static String encodedConstants;
    private static int[] constants;
    private ChoiceGroup enabledChoice;
    private static String stateClearedTrace;
    private static String okLabel;

    static {
        initStrings();
        initConstants();
    }

    public SettingsForm8() {
        super(formTitle);
        String enabledLabel = optionOn;
        int enabledType = constants[0];
        String[] enabledOptions = new String[constants[1]];
        // The on entry sits at slot constants[2] and the off entry at slot constants[0]; the
        // preselection below and commandAction test those same slots.
        enabledOptions[constants[2]] = optionOn;
        enabledOptions[constants[0]] = optionOff;
        append(enabledChoice = new ChoiceGroup(enabledLabel, enabledType, enabledOptions, null));
        String energyGroupLabel = energyLabel;
        int energyType = constants[0];
        String[] energyOptions = new String[constants[1]];
        // Option B takes slot constants[2] and option A takes slot constants[0], and the selected
        // index is later stored unchanged into GameLoop.energy.
        energyOptions[constants[2]] = energyOptionB;
        energyOptions[constants[0]] = energyOptionA;
        append(energyChoice = new ChoiceGroup(energyGroupLabel, energyType, energyOptions, null));
        // Only the OK command is kept in a field, because commandAction identifies it by
        // reference; Cancel falls straight through to the display switch.
        addCommand(okCommand = new Command(okLabel, constants[3], constants[2]));
        addCommand(new Command(cancelLabel, constants[4], constants[2]));
        setCommandListener(this);
        // A set flag preselects the on slot, and otherwise the off slot is preselected.
        // GameLoop.energy is used directly as an index, so it must be a valid position in the
        // energy group.
        enabledChoice.setSelectedIndex(GameLoop.flagCt ? constants[2] : constants[0], constants[0] != 0);
        energyChoice.setSelectedIndex(GameLoop.energy, constants[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int value = guard;
        }
        if (command == okCommand) {
            int enabledIndex = enabledChoice.getSelectedIndex();
            int energyIndex = energyChoice.getSelectedIndex();
            // The off slot was picked. Nothing happens unless the flag was on, so choosing off
            // twice logs only once.
            if (enabledIndex == constants[0]) {
                if (GameLoop.flagCt) {
                    GameLoop.flagCt = constants[2] != 0;
                    GameLoop.logMessage(disableMessage);
                    GameLoop.trace(disableTrace);
                }
            } else {
                // Enabling while a BattleState is current discards that state before the flag is
                // set.
                if (GameLoop.currentState instanceof BattleState) {
                    GameLoop.logMessage(stateClearedMessage);
                    GameLoop.currentState = null;
                    GameLoop.trace(stateClearedTrace);
                }
                // This branch runs even when the flag was already on, so pressing OK again
                // reapplies the energy and resets the timestamps.
                GameLoop.flagCt = constants[0] != 0;
                GameLoop.energy = energyIndex;
                GameLoop.lastAlertTime = 0L;
                GameLoop.lastPingTime = 0L;
                GameLoop.lastAutoSave = System.currentTimeMillis();
                // Index 0 picks tag A and any other index picks tag B; the tag appears in both the
                // log line and the trace.
                String tag = energyIndex == 0 ? energyTagA : energyTagB;
                GameLoop.logMessage((new StringBuilder(statusPrefix)).append(tag)
                        .append(")").toString());
                // The trace adds GameState.startX and the unit's current posX,posY after the tag.
                GameLoop.trace((new StringBuilder(tracePrefix)).append(tag)
                        .append(traceMid).append(GameState.startX).append(tracePosSep)
                        .append(Unit.getInstance().posX).append(",").append(Unit.getInstance().posY)
                        .append(")").toString());
            }
        }
        // Runs for every command, so both OK and Cancel leave the form and show
        // GameCanvas.instance again.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String source = encodedConstants;
        int count = source.length() / 4;
        constants = new int[count];
        int index;
        for (index = 0; index < count; ++index) {
            // The high char goes first into each int, and a leftover of one to three chars is
            // dropped.
            constants[index] = ((((source.charAt(index * 4) << 24
                    | source.charAt(index * 4 + 1) << 16)
                    | source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3)));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decode(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i;
        for (i = 0; i < length; ++i) {
            // Key bytes are read at positions taken mod 16: one for the XOR and one for the
            // subtraction.
            int mixed = 255 & (255 & encoded[i]) ^ i * 13 & 255 ^ 255 & key[(i * 7 + 3)
                    & 15];
            decoded[i] = (byte)((255 & mixed - (255 & key[i & 15])) & 255);
        }

        // i is reused as the checksum
        i = 0;
        for (int pos = 0; pos < length; ++pos) {
            i = (i * 31 + (255 & decoded[pos]) & '\uffff');
        }

        // The trailer is read big-endian, so the bytes 0x01, 0x02 mean 258.
        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // Every field must be assigned here before any instance is built, since super(formTitle)
        // and the choice groups read them.
        formTitle = decode(new byte[]{});
        optionOn = decode(new byte[]{});
        optionOff = decode(new byte[]{});
        energyLabel = decode(new byte[]{});
        energyOptionB = decode(new byte[]{});
        energyOptionA = decode(new byte[]{});
        okLabel = decode(new byte[]{});
        cancelLabel = decode(new byte[]{});
        disableMessage = decode(new byte[]{});
        disableTrace = decode(new byte[]{});
        stateClearedMessage = decode(new byte[]{});
        stateClearedTrace = decode(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89});
        energyTagA = decode(new byte[]{});
        energyTagB = decode(new byte[]{});
        statusPrefix = decode(new byte[]{});
        tracePrefix = decode(new byte[]{});
        traceMid = decode(new byte[]{});
        tracePosSep = decode(new byte[]{});
        // encodedConstants is decoded last, and initConstants, which the static block calls after
        // this method, unpacks it.
        encodedConstants = decode(new byte[]{});
    }
}
