/*
 * Settings form with two choice groups, one turning a GameLoop mode on or off and one picking its
 * speed, plus an apply and a back command. The constructor builds the groups from static texts and
 * integers and preselects them from GameLoop.modeEnabled and GameLoop.modeSpeed. commandAction
 * writes the choices back into GameLoop on apply, resetting its timers and clearing a Fighter
 * screen when enabling, and then returns the display to MainScreen.instance. All texts and
 * integers are static fields filled once by the static initializer, which decodes the strings
 * before it unpacks the number table.
 */
package game10;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm7 extends Form implements CommandListener {
    private ChoiceGroup soundGroup;
    private ChoiceGroup speedGroup;
    private Command applyCommand;

    public SettingsForm7() {
        super(formTitle);
        String soundLabel = soundTitle;
        int choiceType = numbers[0];
        // Both groups hold numbers[1] items, with the entries at indices numbers[2] and numbers[0]
        // filled; commandAction compares the selection with numbers[0] to spot the off item.
        String[] soundItems = new String[numbers[1]];
        soundItems[numbers[2]] = soundTitle;
        soundItems[numbers[0]] = soundOffText;
        soundGroup = new ChoiceGroup(soundLabel, choiceType, soundItems, null);
        append(soundGroup);

        String speedLabel = speedTitle;
        choiceType = numbers[0];
        String[] speedItems = new String[numbers[1]];
        speedItems[numbers[2]] = speedNormalText;
        speedItems[numbers[0]] = speedFastText;
        speedGroup = new ChoiceGroup(speedLabel, choiceType, speedItems, null);
        append(speedGroup);

        // Only the apply command is kept in a field; the back command matches nothing in
        // commandAction, so it only returns to the main screen.
        applyCommand = new Command(okText, numbers[3], numbers[2]);
        addCommand(applyCommand);
        addCommand(new Command(backText, numbers[4], numbers[2]));
        setCommandListener(this);

        // Preselects the item at numbers[2] while the mode is on and the off item at numbers[0]
        // otherwise; the speed group takes modeSpeed directly as an index, so it must be a valid
        // item index.
        soundGroup.setSelectedIndex(numbers[GameLoop.modeEnabled ? 2 : 0], numbers[0] != 0);
        speedGroup.setSelectedIndex(GameLoop.modeSpeed, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        int guardVal = guard;
        if (guard != guardVal) guardVal = guard;

        // Any command other than apply skips the settings and only switches back to the main
        // screen below.
        if (command == applyCommand) {
            int soundIndex = soundGroup.getSelectedIndex();
            int speedIndex = speedGroup.getSelectedIndex();
            // Choosing the off item changes and logs something only when the mode was on, and the
            // chosen speed is then discarded.
            if (soundIndex == numbers[0]) {
                if (GameLoop.modeEnabled) {
                    GameLoop.modeEnabled = numbers[2] != 0;
                    GameLoop.log(disabledLogText);
                    GameLoop.setInfo(disabledInfoText);
                }
            } else {
                // Enabling clears the current screen only when it is a Fighter, logging and
                // reporting that.
                if (GameLoop.currentScreen instanceof Fighter) {
                    GameLoop.log(fighterClosedLogText);
                    GameLoop.currentScreen = null;
                    GameLoop.setInfo(fighterClosedInfoText);
                }
                GameLoop.modeEnabled = numbers[0] != 0;
                GameLoop.modeSpeed = speedIndex;
                // Enabling restarts the mode clock even when the mode was already on: elapsed and
                // paused times go to zero and startTime becomes the current time.
                GameLoop.elapsedTime = 0L;
                GameLoop.pausedTime = 0L;
                long now = System.currentTimeMillis();
                GameLoop.startTime = now;

                // The speed name tests speedIndex against a literal 0, not the number table, so
                // index 0 reads as normal and any other index as fast.
                String speedText = (speedIndex == 0 ? normalModeName : fastModeName);
                GameLoop.log(enabledLogPrefix + speedText + ")");
                // The info line appends Physics.status and the Unit singleton's posX and posY as a
                // comma-separated pair.
                GameLoop.setInfo(enabledInfoPrefix + speedText + statusSeparator + Physics.status + positionPrefix + Unit.getInstance().posX + "," + Unit.getInstance().posY + ")");
            }
        }
        // Runs for every command, whichever choices were applied.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }

    /**
     * Filled by initNumbers and read as item counts, indices, command types and flags compared
     * with 0.
     */
    private static int[] numbers;
    private static int guard;
    /**
     * Form and log texts, each set once by initStrings when the class loads.
     */
    private static String formTitle;
    private static String soundTitle;
    private static String soundOffText;
    private static String speedTitle;
    private static String speedNormalText;
    private static String speedFastText;
    private static String okText;
    private static String backText;
    private static String disabledLogText;
    private static String disabledInfoText;
    private static String fighterClosedLogText;
    private static String fighterClosedInfoText;
    private static String normalModeName;
    private static String fastModeName;
    private static String enabledLogPrefix;
    private static String enabledInfoPrefix;
    private static String statusSeparator;
    private static String positionPrefix;
    /**
     * Packed source for numbers, decoded by initStrings and consumed by initNumbers.
     */
    private static String numberTableData;

    // Packs every four characters of the table string into one int.
    private static void initNumbers() {
        if (guard != guard) return;
        String s = numberTableData;
        // Any one to three trailing characters beyond a multiple of four are ignored; for example,
        // characters with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] =
                (s.charAt(i*4) << 24) |
                (s.charAt(i*4+1) << 16) |
                (s.charAt(i*4+2) << 8) |
                (s.charAt(i*4+3));
        }
    }

    /**
     * Must run before initNumbers, which reads numberTableData set here; the static initializer
     * calls them in that order.
     */
    private static void initStrings() {
        if (guard != guard) return;
        formTitle = decodeString(new byte[]{});
        soundTitle = decodeString(new byte[]{});
        soundOffText = decodeString(new byte[]{});
        speedTitle = decodeString(new byte[]{});
        speedNormalText = decodeString(new byte[]{});
        speedFastText = decodeString(new byte[]{});
        okText = decodeString(new byte[]{});
        backText = decodeString(new byte[]{});
        disabledLogText = decodeString(new byte[]{});
        disabledInfoText = decodeString(new byte[]{});
        fighterClosedLogText = decodeString(new byte[]{});
        fighterClosedInfoText = decodeString(new byte[]{16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89});
        normalModeName = decodeString(new byte[]{});
        fastModeName = decodeString(new byte[]{});
        enabledLogPrefix = decodeString(new byte[]{});
        enabledInfoPrefix = decodeString(new byte[]{});
        statusSeparator = decodeString(new byte[]{});
        positionPrefix = decodeString(new byte[]{});
        numberTableData = decodeString(new byte[]{});
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] d) {
        if (guard != guard) return null;
        // The decoded text is two bytes shorter than the input, since the last two bytes carry the
        // checksum.
        int dl = d.length - 2;
        byte[] dec = new byte[dl];
        byte[] key = new byte[]{};
        // Each byte is XORed with the low byte of j * 13 and with key byte (j * 7 + 3) & 0xF, then
        // key byte j & 0xF is subtracted, all modulo 256; the & 0xF masks keep key indices between
        // 0 and 15.
        for (int j = 0; j < dl; ++j)
            dec[j] = (byte) ((((d[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)) & 0xFF);
        // The checksum is a base-31 rolling hash of the decoded bytes kept to 16 bits; for decoded
        // bytes 0x41, 0x42 it is 65 * 31 + 66 = 2081 = 0x0821, so the trailing bytes must be 0x08,
        // 0x21.
        int ch = 0;
        for (int k = 0; k < dl; ++k)
            ch = (ch * 31 + (dec[k] & 0xFF)) & 0xFFFF;
        // The trailing pair is read high byte first; a failed check or an encoding error both
        // return an empty string instead of throwing.
        if (ch != ((d[dl] & 0xFF) << 8 | (d[dl+1] & 0xFF))) return "";
        try { return new String(dec, 0, dl, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    static { initStrings(); initNumbers(); }
}
