/*
 * Shows a form with a mode choice and a level choice, preselected from GameLoop.cleanupTriggered
 * and GameLoop.bonusTicks, plus an OK and a back command. On OK, commandAction either resets
 * cleanupTriggered from a table entry, or drops any ActionTask connection and reconfigures
 * GameLoop: it stores the level, resets its timers and logs the level and the unit's position.
 * Every command then hands the display back to PlayCanvas.instance. Labels, messages and a table
 * of small ints are decoded in the static block before any instance exists, and the constructor
 * and commandAction both read them.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm3 extends Form implements CommandListener {
    private static String resetMessage;
    private static int opaqueSentinel;
    private static String okLabel;
    private static String clearSessionMessage;
    private static String option1Label;
    private static String hardLevelName;
    private static String sessionEndMessage;
    private static String coordsSeparator;
    private static int[] numberTable;
    private static String numberTableData;
    private Command okCommand;
    private static String easyLevelName;
    private static String disconnectMessage;
    private ChoiceGroup modeChoice;
    private static String option4Label;
    private static String statusPrefix;
    private static String emptyLabel;
    private static String statusSeparator;
    private static String levelPrefix;
    private ChoiceGroup levelChoice;
    private static String levelGroupLabel;
    private static String option2Label;
    private static String backCommandLabel;
    private static String formTitle;

    /**
     * Only the OK command changes game state; any other command, such as back, skips straight to
     * the display switch at the end.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        if (command == this.okCommand) {
            int selectedMode = this.modeChoice.getSelectedIndex();
            int selectedLevel = this.levelChoice.getSelectedIndex();
            String levelName;
            // The mode index is compared with table entry 0, not a literal; this branch acts only
            // while cleanupTriggered is set, and then logs to both log channels.
            if (selectedMode == numberTable[0]) {
                if (GameLoop.cleanupTriggered) {
                    GameLoop.cleanupTriggered = numberTable[2] != 0;
                    GameLoop.log(disconnectMessage);
                    GameLoop.log2(resetMessage);
                }
            } else {
                // A current ActionTask connection is logged, cleared and logged again before the
                // new settings apply; other connection types are left as they are.
                if (GameLoop.connection instanceof ActionTask) {
                    GameLoop.log(clearSessionMessage);
                    GameLoop.connection = null;
                    GameLoop.log2(sessionEndMessage);
                }
                GameLoop.cleanupTriggered = numberTable[0] != 0;
                // bonusTicks keeps the chosen level index, which the constructor reads back to
                // preselect the level next time the form is built.
                GameLoop.bonusTicks = selectedLevel;
                GameLoop.lastLatencyLog = 0L;
                GameLoop.lastFrameTime = 0L;
                // The two timing fields are zeroed and activeRounds is stamped with the current
                // wall-clock milliseconds.
                GameLoop.activeRounds = System.currentTimeMillis();
                // Only index 0 gets the easy name; any other index gets the hard name.
                levelName = selectedLevel == 0 ? easyLevelName : hardLevelName;
                GameLoop.log(new StringBuilder(levelPrefix).append(levelName).append(")").toString());
                // With posX 12 and posY 7, the line ends with the coords separator, then "12,7)";
                // Unit.getInstance() is called once for each coordinate.
                GameLoop.log2(new StringBuilder(statusPrefix).append(levelName).append(statusSeparator).append(SessionInfo.label).append(coordsSeparator)
                              .append(Unit.getInstance().posX).append(",").append(Unit.getInstance().posY).append(")").toString());
            }
        }
        // Runs for every command, so OK and back both return to the play canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    static {
        // Order matters: initStrings sets numberTableData, which initNumberTable then reads; run
        // the other way round, it would call length() on null.
        initStrings();
        initNumberTable();
    }

    public OptionsForm3() {
        // Both choice groups get arrays sized by table entry 1, filled at entries 2 and 0; the
        // command setup below also reads entries 3 and 4, so the table needs at least five
        // entries.
        super(formTitle);
        String modeLabel = emptyLabel;
        int choiceType = numberTable[0];
        String[] options = new String[numberTable[1]];
        options[numberTable[2]] = emptyLabel;
        options[numberTable[0]] = option1Label;
        this.modeChoice = new ChoiceGroup(modeLabel, choiceType, options, null);
        this.append(this.modeChoice);
        String levelLabel = levelGroupLabel;
        choiceType = numberTable[0];
        options = new String[numberTable[1]];
        options[numberTable[2]] = option2Label;
        options[numberTable[0]] = option4Label;
        this.levelChoice = new ChoiceGroup(levelLabel, choiceType, options, null);
        this.append(this.levelChoice);
        // Table entries 3 and 4 give the OK and back command types, and both commands take entry 2
        // as their priority.
        this.okCommand = new Command(okLabel, numberTable[3], numberTable[2]);
        this.addCommand(this.okCommand);
        this.addCommand(new Command(backCommandLabel, numberTable[4], numberTable[2]));
        this.setCommandListener(this);
        // Mode preselection follows cleanupTriggered: the option at entry 2 when set, the one at
        // entry 0 otherwise.
        this.modeChoice.setSelectedIndex(GameLoop.cleanupTriggered ? numberTable[2] : numberTable[0], numberTable[0] != 0);
        // bonusTicks must be a valid option index here, or setSelectedIndex throws
        // IndexOutOfBoundsException.
        this.levelChoice.setSelectedIndex(GameLoop.bonusTicks, numberTable[0] != 0);
    }

    // Packs every four chars of the decoded data into one int.
    private static void initNumberTable() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        String data = numberTableData;
        int count = data.length() / 4;
        numberTable = new int[count];

        for(int index = 0; index < count; ++index) {
            // Packing is big-endian: char codes 0, 0, 1 and 2 give 258; chars left after the last
            // full group of four are dropped.
            numberTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }

    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        // The payload is all but the last two bytes, so input shorter than two bytes makes the
        // buffer size negative.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] xk = {};

        for(int index = 0; index < len; ++index) {
            // Each byte is XORed with index*13 mod 256 and the key slot (index*7+3) mod 16, then
            // the key slot index mod 16 is subtracted, all mod 256; at index 2 that is 26, slot 1
            // and slot 2.
            buf[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ xk[index * 7 + 3 & 15] & 255) - (xk[index & 15] & 255) & 255));
        }

        int checksum = 0;
        for(int pos = 0; pos < len; ++pos) {
            // The checksum is a base-31 running hash cut to 16 bits at each step: payload bytes 1
            // and 2 give 1, then 33, which must equal the trailing bytes 0x00 0x21.
            checksum = checksum * 31 + (buf[pos] & 255) & '\uffff';
        }

        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        } else {
            try {
                // A UTF-8 failure returns "" just as a checksum mismatch does, so callers cannot
                // tell the two apart.
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }
        // Each field is decoded once here, and a failed decode leaves "" instead of null.
        formTitle = decodeString(new byte[]{});
        emptyLabel = decodeString(new byte[]{});
        option1Label = decodeString(new byte[]{});
        levelGroupLabel = decodeString(new byte[]{});
        option2Label = decodeString(new byte[]{});
        option4Label = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        disconnectMessage = decodeString(new byte[]{});
        resetMessage = decodeString(new byte[]{});
        clearSessionMessage = decodeString(new byte[]{});
        sessionEndMessage = decodeString(new byte[]{(byte)16, (byte)46, (byte)51, (byte)-117, (byte)49, (byte)-67, (byte)-48, (byte)104, (byte)104, (byte)-91, (byte)-11, (byte)-116, (byte)-43, (byte)114, (byte)28, (byte)-66, (byte)-113, (byte)10, (byte)-69, (byte)14, (byte)104, (byte)-19, (byte)-76, (byte)108, (byte)117, (byte)-40, (byte)36, (byte)-97, (byte)61, (byte)13, (byte)105, (byte)-44, (byte)-72, (byte)117, (byte)-71, (byte)0, (byte)-51, (byte)98, (byte)26, (byte)112, (byte)13, (byte)89});
        easyLevelName = decodeString(new byte[]{});
        hardLevelName = decodeString(new byte[]{});
        levelPrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        statusSeparator = decodeString(new byte[]{});
        coordsSeparator = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }
}
