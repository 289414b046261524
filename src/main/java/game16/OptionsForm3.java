/*
 * Lets the user change two GameLoop settings from a form. The constructor fills both choice groups
 * from static text and pre-selects them from GameLoop.pausedByUser and GameLoop.mode, and
 * commandAction writes the choices back when OK is pressed. Every command, OK or the other one,
 * ends by showing MainCanvas2.instance again. Labels and small ints come from the static tables
 * encodedStringBytes and numbers, which the static block fills strings first.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

// Form with two choice groups; OK applies the choices to GameLoop, then the main canvas is shown again
public class OptionsForm3 extends Form implements CommandListener {

    private ChoiceGroup alarmGroup; // first choice group: drives GameLoop.pausedByUser
    private ChoiceGroup modeGroup;  // second choice group: selects GameLoop.mode
    private Command okCommand;      // command that applies the selection
    private static int opaqueSeed;
    /**
     * Labels and log texts indexed by position; initStrings fills all eighteen slots when the
     * class loads, before any form is built.
     */
    private static String[] encodedStringBytes = new String[18];
    static {
        // initStrings must come first, because initNumbers parses the string it leaves in
        // encodedNumbersString.
        initStrings();
        initNumbers();
    }

        private static int[] numbers;

    public OptionsForm3() {
        super(encodedStringBytes[0]);
        // Both groups get numbers[1] items, set at indexes numbers[2] and numbers[0]. The first
        // group uses encodedStringBytes[1] both as its label and as one of its items.
        String[] alarmItems = new String[numbers[1]];
        alarmItems[numbers[2]] = encodedStringBytes[1];
        alarmItems[numbers[0]] = encodedStringBytes[2];
        alarmGroup = new ChoiceGroup(encodedStringBytes[1], numbers[0], alarmItems, null);
        append(alarmGroup);

        String[] modeItems = new String[numbers[1]];
        modeItems[numbers[2]] = encodedStringBytes[4];
        modeItems[numbers[0]] = encodedStringBytes[5];
        modeGroup = new ChoiceGroup(encodedStringBytes[3], numbers[0], modeItems, null);
        append(modeGroup);

        // Command takes a label, a type and a priority. Only okCommand is kept in a field, so
        // commandAction treats the second command as a plain return to the canvas.
        okCommand = new Command(encodedStringBytes[6], numbers[3], numbers[2]);
        addCommand(okCommand);
        addCommand(new Command(encodedStringBytes[7], numbers[4], numbers[2]));
        setCommandListener(this);

        // Index numbers[2] is selected when GameLoop.pausedByUser is set, and index numbers[0]
        // otherwise. The mode group uses GameLoop.mode directly as its index, so mode must be a
        // valid item index.
        alarmGroup.setSelectedIndex(GameLoop.pausedByUser?numbers[2]:numbers[0], numbers[0]!=0);
        modeGroup.setSelectedIndex(GameLoop.mode, numbers[0]!=0);
		
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}

        if (c == okCommand) {

            // Both indexes are read here, but the mode choice takes effect only in the else
            // branch.
            int alarm = alarmGroup.getSelectedIndex();
            int mode = modeGroup.getSelectedIndex();
            // This branch changes state only when the game is paused by the user, and it leaves
            // GameLoop.mode as it was.
            if (alarm == numbers[0]) {
                if(GameLoop.pausedByUser) {
                    GameLoop.pausedByUser=numbers[2]!=0;
                    GameLoop.log(encodedStringBytes[8]);
                    GameLoop.logDebug(encodedStringBytes[9]);
                }
            } else {
                // A pending MoveToCellTask screen is dropped before the new mode is applied.
                if (GameLoop.activeScreen instanceof MoveToCellTask) {
                    GameLoop.log(encodedStringBytes[10]);
                    GameLoop.activeScreen=null;
                    GameLoop.logDebug(encodedStringBytes[11]);
                }
                GameLoop.pausedByUser=numbers[0]!=0;
                GameLoop.mode=mode;
                // Both timestamps go back to zero and idleSince is set to the current time, so
                // anything compared against them counts from this moment.
                GameLoop.lastReportTime = 0;	//reset
                GameLoop.lastSendTime = 0;
                GameLoop.idleSince=System.currentTimeMillis();
                // Mode 0 takes encodedStringBytes[12] as its label and any other mode takes
                // encodedStringBytes[13]. The debug line also adds Config.logLabel and the unit
                // position, read through two Unit.create() calls.
                String x=mode==0?encodedStringBytes[12]:encodedStringBytes[13];
                GameLoop.log(encodedStringBytes[14]+x+")");
                GameLoop.logDebug(encodedStringBytes[15]+x+encodedStringBytes[16]+Config.logLabel+encodedStringBytes[17]+Unit.create().posX+","+Unit.create().posY+")");
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
    }

        private static void initNumbers() {
        if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
            // Four characters 0, 0, 1, 2 would give 0x00000102, which is 258.
            String nums=encodedNumbersString;
            int count = nums.length() / 4;
            numbers = new int[count];
            for (int i = 0; i < count; i++) {
                numbers[i] = (nums.charAt(i*4) << 24) |
                             (nums.charAt(i*4 + 1) << 16) |
                             (nums.charAt(i*4 + 2) << 8) |
                             nums.charAt(i*4 + 3);
            }
        }

        private static String decodeString(byte[] enc) {
        if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
            // The trailing two bytes of enc are a big-endian checksum over the decoded bytes. On a
            // mismatch or a UTF-8 failure the result is an empty string.
            int len = enc.length - 2;
            byte[] out = new byte[len];
            byte[] key;
            key = new byte[]{};

            for (int i = 0; i < len; i++) {
                out[i] = (byte)(((enc[i] & 0xFF) ^ ((13 * i) & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
            }

            // Verify checksum
            int sum = 0;
            for (int i = 0; i < len; i++) {
                sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
            }
            int check = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
            if (sum != check) {
                return "";
            }

            try {
                return (new String(out, 0, len, "UTF-8"));
            } catch (Exception e) {
                return "";
            }
        }
        private static void initStrings() {
        if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
            encodedStringBytes[0]=decodeString(new byte[]{});
            encodedStringBytes[1]=decodeString(new byte[]{});
            encodedStringBytes[2]=decodeString(new byte[]{});
            encodedStringBytes[3]=decodeString(new byte[]{});
            encodedStringBytes[4]=decodeString(new byte[]{});
            encodedStringBytes[5]=decodeString(new byte[]{});
            encodedStringBytes[6]=decodeString(new byte[]{});
            encodedStringBytes[7]=decodeString(new byte[]{});
            encodedStringBytes[8]=decodeString(new byte[]{});
            encodedStringBytes[9]=decodeString(new byte[]{});
            encodedStringBytes[10]=decodeString(new byte[]{});
            encodedStringBytes[11]=decodeString(new byte[]{16,46,51,-117,49,-67,-48,104,104,-91,-11,-116,-43,114,28,-66,-113,10,-69,14,104,-19,-76,108,117,-40,36,-97,61,13,105,-44,-72,117,-71,0,-51,98,26,112,13,89});
            encodedStringBytes[12]=decodeString(new byte[]{});
            encodedStringBytes[13]=decodeString(new byte[]{});
            encodedStringBytes[14]=decodeString(new byte[]{});
            encodedStringBytes[15]=decodeString(new byte[]{});
            encodedStringBytes[16]=decodeString(new byte[]{});
            encodedStringBytes[17]=decodeString(new byte[]{});
            // The number text is decoded last and passed to initNumbers through
            // encodedNumbersString.
            String encodedNumbers=decodeString(new byte[]{});
            encodedNumbersString=encodedNumbers;
        }
        private static String encodedNumbersString;

}
