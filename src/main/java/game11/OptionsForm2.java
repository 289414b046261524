/*
 * Builds a form with two choice groups and start and cancel commands, and applies the chosen
 * settings to GameLoop's static state when start is pressed. The constructor preselects the first
 * group from GameLoop.flagCT and the second from GameLoop.levelTotal, so the form opens showing
 * the current settings. Labels come from static strings and indices and command types from an int
 * table. The static block fills both before any constructor call can use them. After any command,
 * the display returns to PlayCanvas.instance.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm2 extends Form implements CommandListener {

    private static int[] numbers;
    private static String title;
    private static String modeLabel;
    private static String modeOffText;
    private static String levelLabel;
    private static String levelOnText;
    private static String levelOffText;
    private static String startLabel;
    private static String cancelLabel;
    /**
     * Selecting the item at index numbers[0] turns the mode off in commandAction; any other index
     * turns it on.
     */
    private ChoiceGroup modeChoice;
    private ChoiceGroup levelChoice;
    /**
     * Stored so commandAction can tell start from cancel by identity; the cancel command is not
     * kept.
     */
    private Command startCommand;
    private static int opaqueValue;
    private static String numberData;
    private static String logAlarmOff;
    private static String statusOff;
    private static String logSwitch;
    private static String statusSwitched;
    private static String statusPrefix;
    private static String levelNormalText;
    private static String logLevelPrefix;
    private static String levelOneText;
    private static String statusMid;
    private static String coordsSuffix;

    static {
        // initNumbers reads the numberData that initStrings assigns, so the order matters.
        initStrings();
        initNumbers();
    }

    public OptionsForm2() {
        super(title);
        // Each group's array is sized by numbers[1] and filled at the slots numbers[2] and
        // numbers[0]; the first group's label is also one of its own items.
        String[] modeItems = new String[numbers[1]];
        modeItems[numbers[2]] = modeLabel;
        modeItems[numbers[0]] = modeOffText;
        modeChoice = new ChoiceGroup(modeLabel, numbers[0], modeItems, null);
        append(modeChoice);
        String[] levelItems = new String[numbers[1]];
        levelItems[numbers[2]] = levelOnText;
        levelItems[numbers[0]] = levelOffText;
        levelChoice = new ChoiceGroup(levelLabel, numbers[0], levelItems, null);
        append(levelChoice);
        // Type and priority both come from the table, and the cancel command uses the same
        // priority.
        startCommand = new Command(startLabel, numbers[3], numbers[2]);
        addCommand(startCommand);
        addCommand(new Command(cancelLabel, numbers[4], numbers[2]));
        setCommandListener(this);
        // The second argument to setSelectedIndex is the selected state, here numbers[0] != 0.
        modeChoice.setSelectedIndex(GameLoop.flagCT ? numbers[2] : numbers[0], numbers[0] != 0);
        // levelTotal is used directly as an index, so it must be within the second group's item
        // count or ChoiceGroup throws.
        levelChoice.setSelectedIndex(GameLoop.levelTotal, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command cmd, Displayable displayable) {
        if (opaqueValue != opaqueValue) return;
        if (cmd == startCommand) {
            int mode = modeChoice.getSelectedIndex();
            int level = levelChoice.getSelectedIndex();
            // Turning the mode off only acts and logs when flagCT is currently set; if it is
            // already off, nothing changes.
            if (mode == numbers[0]) {
                if (GameLoop.flagCT) {
                    GameLoop.flagCT = numbers[2] != 0;
                    GameLoop.log(logAlarmOff);
                    GameLoop.logMessage(statusOff);
                }
            } else {
                // A current TargetMarker screen is cleared before the mode is switched on.
                if (GameLoop.currentScreen instanceof TargetMarker) {
                    GameLoop.log(logSwitch);
                    GameLoop.currentScreen = null;
                    GameLoop.logMessage(statusSwitched);
                }
                GameLoop.flagCT = numbers[0] != 0;
                // The chosen level index is stored as is; the constructor reads it back to
                // preselect the same item next time.
                GameLoop.levelTotal = level;
                // Both counters reset and timerR takes the current time, so timing starts over
                // from this moment.
                GameLoop.timeP = 0L;
                GameLoop.tickCounterP = 0L;
                GameLoop.timerR = System.currentTimeMillis();
                // Level 0 maps to one text and every other index to the second.
                String levelStr = (level == 0) ? levelNormalText : levelOneText;
                GameLoop.log(logLevelPrefix + levelStr + ")");
                // The status line also reports Collision.maxX and the player actor's position as
                // x,y followed by ")".
                GameLoop.logMessage(statusPrefix + levelStr + statusMid + Collision.maxX + coordsSuffix + Actor.getInstance().posX + "," + Actor.getInstance().posY + ")");
            }
        }
        // Runs for cancel as well as start, so either command closes the form.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    // Packs every four chars of numberData into one int.
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) return;
        String data = numberData;
        // Chars left over after the last full group of four are dropped, e.g. 9 chars give 2 ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    // Decodes a byte array whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueValue != opaqueValue) return null;
        // The last two bytes are the checksum and are excluded from the decoded text.
        int len = obfuscated.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            raw[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Same 16-bit rolling hash as the other classes: multiply by 31, add the byte, mask to
            // 0xFFFF.
            checksum = checksum * 31 + (raw[i] & 0xFF) & 0xFFFF;
        }
        int expected = (obfuscated[len] & 0xFF) << 8 | obfuscated[len + 1] & 0xFF;
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) return;
        title = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOffText = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{});
        levelOnText = decodeString(new byte[]{});
        levelOffText = decodeString(new byte[]{});
        startLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        logAlarmOff = decodeString(new byte[]{});
        statusOff = decodeString(new byte[]{});
        logSwitch = decodeString(new byte[]{});
        statusSwitched = decodeString(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89});
        levelNormalText = decodeString(new byte[]{});
        levelOneText = decodeString(new byte[]{});
        logLevelPrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        statusMid = decodeString(new byte[]{});
        coordsSuffix = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }
}
