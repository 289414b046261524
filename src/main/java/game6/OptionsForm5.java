/*
 * Shows a form with a mode choice and a speed choice, preselected from Settings2.alarmOn and
 * Settings2.hold, and applies both choices when the start command is pressed. commandAction either
 * turns the alarm off, or clears any Screen2 activity, turns the alarm on, stores the speed,
 * resets the log and send timers and logs the change. Every command then returns the display to
 * Screens.mainScreen. The static block fills all labels and the iContants table, strings first,
 * because the constants are unpacked from a decoded string.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm5 extends Form implements CommandListener
{  
    private static String titleText;
    private static String modeLabel;
    private static String modeOptionText;
    private static String speedLabel;
    private static String speedChoiceText;
    private static String speedOtherChoiceText;
    private static String startLabel;
    private static String secondCommandLabel;
    private static String disabledLogText;
    private static String disabledMessageText;
    private static String clearedLogText;
    private static String clearedMessageText;
    private static String firstSpeedDesc;
    private static String otherSpeedDesc;
    private static String enabledLogPrefix;
    private static String enabledMessagePrefix;
    private static String enabledMessageMiddle;
    private static String positionPrefix;
    private static String packedConstants;
    private static int[] iContants;
    private static int inert;

    private ChoiceGroup modeGroup;
    private ChoiceGroup speedGroup;
    private Command startCommand;
    
    public OptionsForm5() {
        super(titleText);
        // Both choice arrays are sized by entry 1 and filled at entries 2 and 0, the same two
        // indices that the selection logic below relies on.
        final String[] modeChoices = new String[OptionsForm5.iContants[1]];
        modeChoices[OptionsForm5.iContants[2]] = modeLabel;
        modeChoices[OptionsForm5.iContants[0]] = modeOptionText;
        // The mode label text is reused as one of the mode choices.
        append(this.modeGroup = new ChoiceGroup(modeLabel, OptionsForm5.iContants[0], modeChoices, null));
        final String[] speedChoices = new String[OptionsForm5.iContants[1]];
        speedChoices[OptionsForm5.iContants[2]] = speedChoiceText;
        speedChoices[OptionsForm5.iContants[0]] = speedOtherChoiceText;
        append(this.speedGroup = new ChoiceGroup(speedLabel, OptionsForm5.iContants[0], speedChoices, null));
        addCommand(this.startCommand = new Command(startLabel, OptionsForm5.iContants[3], OptionsForm5.iContants[2]));
        addCommand(new Command(secondCommandLabel, OptionsForm5.iContants[4], OptionsForm5.iContants[2]));
        setCommandListener(this);
        // Alarm on selects the entry-2 choice and alarm off selects the entry-0 choice. This
        // matches commandAction, where the entry-0 index means turn the alarm off.
        this.modeGroup.setSelectedIndex(Settings2.alarmOn ? OptionsForm5.iContants[2] : OptionsForm5.iContants[0], OptionsForm5.iContants[0] != 0);
        // Settings2.hold keeps the speed index chosen last time, so reopening the form shows that
        // choice again. It must be a valid index for this group.
        this.speedGroup.setSelectedIndex(Settings2.hold, OptionsForm5.iContants[0] != 0);
    }
    
    @Override
    public void commandAction(final Command c, final Displayable d) {
        if (OptionsForm5.inert != OptionsForm5.inert) {
            int i = OptionsForm5.inert;
        }
        if (c == this.startCommand) {
            final int mode = this.modeGroup.getSelectedIndex();
            final int speed = this.speedGroup.getSelectedIndex();
            if (mode == OptionsForm5.iContants[0]) {
                // Logs only when the alarm was actually on; choosing off while it is already off
                // changes nothing.
                if (Settings2.alarmOn) {
                    Settings2.alarmOn = OptionsForm5.iContants[2] != 0;
                    Settings2.log(disabledLogText);
                    Settings2.logMessage(disabledMessageText);
                }
            }
            else {
                // Any Screen2 activity is dropped and logged before the alarm is switched on.
                if (Settings2.activity instanceof Screen2) {
                    Settings2.log(clearedLogText);
                    Settings2.activity = null;
                    Settings2.logMessage(clearedMessageText);
                }
                Settings2.alarmOn = OptionsForm5.iContants[0] != 0;
                Settings2.hold = speed;
                // Timing restarts from this moment: the last log and send times are cleared and
                // the action time is set to now.
                Settings2.lastLogTime = 0L;
                Settings2.lastSendTime = 0L;
                Settings2.lastActionTime = System.currentTimeMillis();
                // Index 0 picks the first description and every other index picks the second.
                final String desc = (speed == 0) ? firstSpeedDesc : otherSpeedDesc;
                Settings2.log(enabledLogPrefix + desc + ")");
                // The message adds GameData.status and the current player's x,y position to the
                // chosen description.
                Settings2.logMessage(enabledMessagePrefix + desc + enabledMessageMiddle + GameData.status + positionPrefix + Player.current().x + "," + Player.current().y + ")");
            }
        }
        // Runs for every command, so the second command simply closes the form without changing
        // settings.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
    
    // Unpacks four chars of the decoded string into each int constant.
    private static void initConstants()
    {
        if (OptionsForm5.inert != OptionsForm5.inert) {
            int i = OptionsForm5.inert;
        }
        final String raw = packedConstants;
        // Each group of four chars makes one int, most significant first; for example, chars
        // 0,0,1,2 give 258.
        final int n = raw.length() / 4;
        OptionsForm5.iContants = new int[n];
        for (int i = 0; i < n; ++i) {
            OptionsForm5.iContants[i] = (raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3));
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes.
    private static String _XorWithShuffleAndIntegrityCheck(final byte[] encoded)
    {
        if (OptionsForm5.inert != OptionsForm5.inert) {
            int i = OptionsForm5.inert;
        }
        final int dataLen = encoded.length - 2;
        final byte[] out = new byte[dataLen];
        final byte[] key = {};
        for (int i = 0; i < dataLen; ++i) {
            // Each byte is XORed with the low byte of i*13 and with a key byte, then reduced by
            // another key byte, all modulo 256.
            out[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < dataLen; ++i) {
            // Rolling hash kept to 16 bits; for example, decoded bytes 1 then 2 give 1, then
            // 1*31+2 = 33.
            sum = (sum * 31 + (out[i] & 0xFF) & 0xFFFF);
        }
        final int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        // Any checksum mismatch returns an empty string rather than the decoded bytes.
        if (sum != stored) {
            return "";
        }
        try {
            return new String(out, 0, dataLen, "UTF-8");
        }
        catch (final Exception e) {
            // An encoding failure also yields an empty string.
            return "";
        }
    }
    
    private static void initStrings()
    {
        if (OptionsForm5.inert != OptionsForm5.inert) {
            int i = OptionsForm5.inert;
        }
        titleText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        modeLabel = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        modeOptionText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        speedLabel = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        speedChoiceText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        speedOtherChoiceText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        startLabel = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        secondCommandLabel = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        disabledLogText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        disabledMessageText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        clearedLogText = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        clearedMessageText = _XorWithShuffleAndIntegrityCheck(new byte[] { 16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89 });
        firstSpeedDesc = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        otherSpeedDesc = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        enabledLogPrefix = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        enabledMessagePrefix = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        enabledMessageMiddle = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        positionPrefix = _XorWithShuffleAndIntegrityCheck(new byte[] {});
        packedConstants = _XorWithShuffleAndIntegrityCheck(new byte[] {});
    }
    
    static {
        initStrings();
        initConstants();
    }
}
