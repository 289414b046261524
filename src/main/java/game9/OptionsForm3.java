package game9;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm3 extends Form implements CommandListener {
    private ChoiceGroup optionGroup;
    private ChoiceGroup modeGroup;
    private Command applyCommand;

    private static int opaque;
    private static int[] numbers;
    private static String numberPool;

    /**
     * The text fields below are decoded once at class load by initStrings and only read
     * afterwards.
     */
    private static String title;
    private static String emptyText;
    private static String offLabel;
    private static String stateTitle;
    private static String stateEmptyText;
    private static String stateLabelOne;
    private static String okLabel;
    private static String cancelLabel;
    private static String alarmOffMessage;
    private static String alarmOffLog;
    private static String screenClosedMessage;
    private static String resetWarning;
    private static String labelFirst;
    private static String labelSecond;
    private static String messagePrefix;
    private static String statusPrefix;
    private static String statusMiddle;
    private static String coordSeparator;

    static {
        initStrings();
        initNumbers();
    }

    public OptionsForm3() {
        super(title);
        // Both groups get numbers[1] entries, filled at indices numbers[2] and numbers[0]; later
        // code compares these indices against getSelectedIndex.
        String[] modeItems = new String[numbers[1]];
        modeItems[numbers[2]] = emptyText;
        modeItems[numbers[0]] = offLabel;
        this.modeGroup = new ChoiceGroup(emptyText, numbers[0], modeItems, null);
        append(this.modeGroup);
        String[] stateItems = new String[numbers[1]];
        stateItems[numbers[2]] = stateEmptyText;
        stateItems[numbers[0]] = stateLabelOne;
        this.optionGroup = new ChoiceGroup(stateTitle, numbers[0], stateItems, null);
        append(this.optionGroup);
        // Only this command is kept in a field, because commandAction tells apply apart by
        // identity; the second command simply falls through to leaving the form.
        this.applyCommand = new Command(okLabel, numbers[3], numbers[2]);
        addCommand(this.applyCommand);
        addCommand(new Command(cancelLabel, numbers[4], numbers[2]));
        setCommandListener(this);
        this.modeGroup.setSelectedIndex(
                GameController.confirmPending ? numbers[2] : numbers[0]
                , numbers[0] != 0);
        // On apply, connectionState is written back from this group's selected index, so it
        // round-trips as an index of this group.
        this.optionGroup.setSelectedIndex(
                GameController.connectionState, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (c == this.applyCommand) {
            int v1 = this.modeGroup.getSelectedIndex();
            int v2 = this.optionGroup.getSelectedIndex();
            // Selecting index numbers[0] in the mode group touches only confirmPending, and logs
            // only when it was set; connectionState and the timers stay as they were.
            if (v1 == numbers[0]) {
                if (GameController.confirmPending) {
                    GameController.confirmPending = numbers[2] != 0;
                    GameController.log(alarmOffMessage);
                    GameController.logMessage(alarmOffLog);
                }
            } else {
                // Any other mode choice first drops an open TargetSelector screen. It then stores
                // the option index and restarts the timing: report and event times go to zero, and
                // the save time to now.
                if (GameController.currentScreen instanceof TargetSelector) {
                    GameController.log(screenClosedMessage);
                    GameController.currentScreen = null;
                    GameController.logMessage(resetWarning);
                }
                GameController.confirmPending = numbers[0] != 0;
                GameController.connectionState = v2;
                GameController.lastReportTime = 0L;
                GameController.lastEventTime = 0L;
                GameController.lastSaveTime = System.currentTimeMillis();
                // Index 0 of the option group picks labelFirst and any other index picks
                // labelSecond. The log line wraps the label as messagePrefix + label + ")", and
                // the status line appends the map name and the creature's x,y in parentheses.
                String str1 = v2 == 0 ? labelFirst : labelSecond;
                GameController.log(new StringBuilder(messagePrefix).append(str1).append(")").toString());
                GameController.logMessage(new StringBuilder(statusPrefix).append(str1).append(statusMiddle).append(Map.currentName).append(coordSeparator)
                        .append(Creature.getInstance().posX).append(",").append(Creature.getInstance().posY).append(")").toString());
            }
        }
        // Runs for apply and for every other command alike, so cancelling also leaves the form.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        String pool = numberPool;
        int count = pool.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // each number is packed into four chars, high bits first
            numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8
                    | pool.charAt(index * 4 + 3);
        }
    }

    /**
     * Same decoder as the other classes: the trailing two bytes are a big-endian 16-bit checksum
     * of the decoded text, and a mismatch leaves the field empty rather than throwing.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before initNumbers, because initNumbers unpacks numberPool, which is assigned last
     * here.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        title = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        offLabel = decodeString(new byte[]{});
        stateTitle = decodeString(new byte[]{});
        stateEmptyText = decodeString(new byte[]{});
        stateLabelOne = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        alarmOffMessage = decodeString(new byte[]{});
        alarmOffLog = decodeString(new byte[]{});
        screenClosedMessage = decodeString(new byte[]{});
        resetWarning = decodeString(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66,
                -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26,
                112, 13, 89});
        labelFirst = decodeString(new byte[]{});
        labelSecond = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        statusMiddle = decodeString(new byte[]{});
        coordSeparator = decodeString(new byte[]{});
        numberPool = decodeString(new byte[]{});
    }
}
