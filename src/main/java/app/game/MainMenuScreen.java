/*
 * Builds an options form with a two-entry toggle group and a two-entry mode group, preset from
 * GameController.redraw and GameController.mode2, and writes the choices back to GameController
 * when the apply command fires. Before any instance exists, the static block fills the label
 * strings and then the numbers table, which supplies every index and constant the form uses. Every
 * command ends by showing GameCanvas.instance again.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

/**
 * Options form with two choice groups
 */
public class MainMenuScreen extends Form implements CommandListener {

    private ChoiceGroup toggleGroup;
    private ChoiceGroup modeGroup;
    private Command applyCommand;

    private static String title, optionA, optionB;
    private static String modeTitle, modeOptionA, modeOptionB;
    private static String applyLabel, cancelLabel;
    private static String revertLogText, revertTraceText, screenClearLogText;
    private static String screenClearTraceText, modeLabelA, modeLabelB;
    private static String applyLogPrefix, applyTracePrefix, applyTraceMiddle, applyTraceCoords;
    private static String tableText;
    private static int[] numbers;
    private static int guard;

    static {
        // initStrings must run first because initNumbers reads tableText, which initStrings sets.
        initStrings();
        initNumbers();
    }

    public MainMenuScreen() {
        super(title);
        // Both groups get arrays of numbers[1] entries, filled at indexes numbers[2] and
        // numbers[0], with the A label at numbers[2].
        String[] toggleLabels = new String[numbers[1]];
        toggleLabels[numbers[2]] = optionA;
        toggleLabels[numbers[0]] = optionB;
        toggleGroup = new ChoiceGroup(optionA, numbers[0], toggleLabels, null);
        append(toggleGroup);
        String[] modeLabels = new String[numbers[1]];
        modeLabels[numbers[2]] = modeOptionA;
        modeLabels[numbers[0]] = modeOptionB;
        modeGroup = new ChoiceGroup(modeTitle, numbers[0], modeLabels, null);
        append(modeGroup);
        applyCommand = new Command(applyLabel, numbers[3], numbers[2]);
        addCommand(applyCommand);
        addCommand(new Command(cancelLabel, numbers[4], numbers[2]));
        setCommandListener(this);
        // The toggle shows numbers[2] when GameController.redraw is set and numbers[0] otherwise,
        // the same mapping commandAction reads back; the mode group uses mode2 directly as its
        // index.
        toggleGroup.setSelectedIndex(
                (GameController.redraw ? numbers[2] : numbers[0]), (numbers[0] != 0));
        modeGroup.setSelectedIndex(
                GameController.mode2, (numbers[0] != 0));
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (guard != guard) {
            guard = guard;
        }
        // Only the apply command changes state; any other command, such as the cancel command
        // added in the constructor, falls through to the display switch.
        if (cmd == applyCommand) {
            int choice = toggleGroup.getSelectedIndex();
            int mode = modeGroup.getSelectedIndex();
            // The numbers[0] entry acts only while redraw is set: it sets redraw to numbers[2] !=
            // 0 and logs, leaving mode2 and the timers untouched.
            if (choice == numbers[0]) {
                if (GameController.redraw) {
                    GameController.redraw = (numbers[2] != 0);
                    GameController.log(revertLogText);
                    GameController.trace(revertTraceText);
                }
            } else {
                if (GameController.currentScreen instanceof Waypoint) {
                    GameController.log(screenClearLogText);
                    GameController.currentScreen = null;
                    GameController.trace(screenClearTraceText);
                }
                GameController.redraw = (numbers[0] != 0);
                GameController.mode2 = mode;
                // Resetting both tick counters and restamping gameTime with the current clock
                // makes timing start from this moment for the chosen mode.
                GameController.totalTicks = 0;
                GameController.tickOffset = 0;
                GameController.gameTime = System.currentTimeMillis();
                // Mode 0 picks modeLabelA and any other index picks modeLabelB; the trace also
                // reads TileMap.x and the current Unit's position, so Unit.getCurrent() must not
                // return null here.
                String modeLabel = (mode == 0) ? modeLabelA : modeLabelB;
                GameController.log(applyLogPrefix + modeLabel + ")");
                GameController.trace(applyTracePrefix + modeLabel + applyTraceMiddle
                        + TileMap.x + applyTraceCoords + Unit.getCurrent().posX + "," + Unit.getCurrent().posY + ")");
            }
        }
        // Runs for every command, returning the display to GameCanvas.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the number table: four chars of tableText per int.
    private static void initNumbers() {
        if (guard != guard) {
            guard = guard;
        }
        String s = tableText;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars are joined big-endian, and up to three trailing chars are ignored: chars 0, 0,
            // 1, 2 give (1 << 8) | 2 = 258.
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            guard = guard;
        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = {};
        // Each byte i is XORed with (i * 13) & 0xff and with the key byte at (i * 7 + 3) & 15,
        // then the key byte at i & 15 is subtracted, masked to 8 bits.
        for (int i = 0; i < n; i++) {
            buf[i] = (byte) (((data[i] & 0xff)
                    ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        // 16-bit rolling hash, ck = (ck * 31 + byte) & 0xffff; decoded bytes 1, 2 give 1 * 31 + 2
        // = 33.
        int ck = 0;
        for (int i = 0; i < n; i++) {
            ck = (ck * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // The expected checksum is read high byte first, so a mismatch yields "" rather than
        // garbled text.
        int stored = ((data[n] & 0xff) << 8) | (data[n + 1] & 0xff);
        if (ck != stored) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        title = decodeString(new byte[]{});
        optionA = decodeString(new byte[]{});
        optionB = decodeString(new byte[]{});
        modeTitle = decodeString(new byte[]{});
        modeOptionA = decodeString(new byte[]{});
        modeOptionB = decodeString(new byte[]{});
        applyLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        revertLogText = decodeString(new byte[]{});
        revertTraceText = decodeString(new byte[]{});
        screenClearLogText = decodeString(new byte[]{});
        screenClearTraceText = decodeString(new byte[]{ 16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89 });
        modeLabelA = decodeString(new byte[]{});
        modeLabelB = decodeString(new byte[]{});
        applyLogPrefix = decodeString(new byte[]{});
        applyTracePrefix = decodeString(new byte[]{});
        applyTraceMiddle = decodeString(new byte[]{});
        applyTraceCoords = decodeString(new byte[]{});
        tableText = decodeString(new byte[]{});
    }
}
