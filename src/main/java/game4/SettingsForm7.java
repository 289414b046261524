/*
 * Builds a settings form with two choice groups, one for mode and one for level, and two commands,
 * and preselects both groups from GameController.active3 and GameController.energy. When the
 * confirm command is chosen, commandAction either clears active3 or turns it on with the chosen
 * level, and it writes log lines through GameController. Any command then hands the display back
 * to GameCanvas. All labels are decoded in the static block, and the int constants are unpacked
 * from the last string decoded there, so initStrings must run before initIntTable.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm7 extends Form implements CommandListener {
    private static String formTitle;  private static int[] constants;
    private static String encodedIndexTable;  private static int guardValue;
    private static String levelGroupTitle;
    private static String primaryLabel;
    private static String secondaryLabel;
    private static String statusPrefix;
    private static String infoPrefix;
    private static String infoSeparator;
    private static String coordSeparator;
    private static String confirmLabel;
    private static String secondCommandLabel;
    private static String resetMessage;
    private static String resetStatus;
    private static String disconnectMessage;
    private static String leaveStatus;
    private static String emptyLabel;
    private static String choiceOnLabel;
    private static String choiceOffLabel;
    private static String levelOffLabel;
    private ChoiceGroup modeChoice;
    private ChoiceGroup levelChoice;
    private Command confirmCommand;

    static {
        initStrings();
        initIntTable();
    }

    public SettingsForm7() {
        super(formTitle);

        // Both arrays are sized by a table constant, and only the two index slots taken from the
        // table are filled.
        String[] modes = new String[constants[1]];
        modes[constants[2]] = emptyLabel;
        modes[constants[0]] = choiceOnLabel;
        modeChoice = new ChoiceGroup(emptyLabel, constants[0], modes, null);
        append(modeChoice);

        String[] levels = new String[constants[1]];
        levels[constants[2]] = choiceOffLabel;
        levels[constants[0]] = levelOffLabel;
        levelChoice = new ChoiceGroup(levelGroupTitle, constants[0], levels, null);
        append(levelChoice);

        confirmCommand = new Command(confirmLabel, constants[3], constants[2]);
        addCommand(confirmCommand);
        addCommand(new Command(secondCommandLabel, constants[4], constants[2]));
        setCommandListener(this);

        // If active3 is set, the slot at constants[2] is preselected; otherwise the slot at
        // constants[0] is.
        modeChoice.setSelectedIndex(GameController.active3 ? constants[2] : constants[0], constants[0] != 0);
        // Uses energy directly as an index, so it must be a valid position in the level group, or
        // ChoiceGroup throws IndexOutOfBoundsException.
        levelChoice.setSelectedIndex(GameController.energy, constants[0] != 0);
    }

    @Override
    public void commandAction(Command cmd, Displayable s) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // Only the confirm command changes state. The other command skips straight to the display
        // switch below.
        if (cmd == confirmCommand) {
            int selMode = modeChoice.getSelectedIndex();
            int selLevel = levelChoice.getSelectedIndex();

            // This mode only clears active3, and it writes the reset log lines only when active3
            // was set before.
            if (selMode == constants[0]) {
                if (GameController.active3) {
                    GameController.active3 = constants[2] != 0;
                    GameController.logMessage(resetMessage);
                    GameController.logMessage2(resetStatus);
                }
            } else {
                // Any running AttackTask screen is dropped and logged before the new mode takes
                // effect.
                if (GameController.currentScreen instanceof AttackTask) {
                    GameController.logMessage(disconnectMessage);
                    GameController.currentScreen = null;
                    GameController.logMessage2(leaveStatus);
                }

                GameController.active3 = constants[0] != 0;
                GameController.energy = selLevel;
                // Clears both timing marks and stamps lastSaveTime with the current time, so any
                // timing that reads these fields restarts from the moment of confirmation.
                GameController.lastInputTime = 0L;
                GameController.lastLoggedTime = 0L;
                GameController.lastSaveTime = System.currentTimeMillis();

                // Index 0 maps to primaryLabel, and every other index maps to secondaryLabel.
                String levelName = (selLevel == 0) ? primaryLabel : secondaryLabel;
                GameController.logMessage(new StringBuilder(statusPrefix).append(levelName).append(")").toString());
                // The second line is built as infoPrefix, level name, infoSeparator,
                // Config.currentArea, coordSeparator, then the unit position as x,y and a closing
                // paren. For example, posX 12 and posY 7 give the ending "12,7)".
                GameController.logMessage2(new StringBuilder(infoPrefix).append(levelName).append(infoSeparator).append(Config.currentArea).append(coordSeparator).append(Unit.getInstance().posX).append(",").append(Unit.getInstance().posY).append(")").toString());
            }
        }
        // Runs for every command, so the form always closes back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks four chars per int from the encoded table into the constant table
    private static void initIntTable() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // Any trailing chars that do not fill a group of four are dropped.
        int numInts = encodedIndexTable.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            // Packs four chars high to low into one int, so the chars 0,0,0,5 give 5.
            constants[i] = (encodedIndexTable.charAt(i * 4) << 24) | (encodedIndexTable.charAt(i * 4 + 1) << 16) | (encodedIndexTable.charAt(i * 4 + 2) << 8) | encodedIndexTable.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // The last two bytes are the big-endian checksum and are not part of the payload.
        int dataLen = encoded.length - 2;
        byte[] result = new byte[dataLen];
        byte[] keys = {};

        for (int i = 0; i < dataLen; i++) {
            // XORs each byte with a position term (i*13) and a key byte, and then subtracts a
            // second key byte.
            result[i] = (byte) (((encoded[i] & 0xFF)
                  ^ ((i * 13) & 0xFF)
                  ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF))
                 - (keys[i & 0x0F] & 0xFF));
        }

        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling 16-bit hash that is compared with the stored checksum below.
            hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        try {
            return new String(result, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        formTitle = decodeString(new byte[]{ });
        emptyLabel = decodeString(new byte[]{ });
        choiceOnLabel = decodeString(new byte[]{ });
        levelGroupTitle = decodeString(new byte[]{ });
        choiceOffLabel = decodeString(new byte[]{ });
        levelOffLabel = decodeString(new byte[]{ });
        confirmLabel = decodeString(new byte[]{ });
        secondCommandLabel = decodeString(new byte[]{ });
        resetMessage = decodeString(new byte[]{ });
        resetStatus = decodeString(new byte[]{ });
        disconnectMessage = decodeString(new byte[]{ });
        leaveStatus = decodeString(new byte[]{0x10, 0x2E, 0x33, (byte)0x8B, 0x31, (byte)0xBD, (byte)0xD0, 0x68, 0x68, (byte)0xA5, (byte)0xF5, (byte)0x8C, (byte)0xD5, 0x72, 0x1C, (byte)0xBE, (byte)0x8F, 0x0A, (byte)0xBB, 0x0E, 0x68, (byte)0xED, (byte)0xB4, 0x6C, 0x75, (byte)0xD8, 0x24, (byte)0x9F, 0x3D, 0x0D, 0x69, (byte)0xD4, (byte)0xB8, 0x75, (byte)0xB9, 0x00, (byte)0xCD, 0x62, 0x1A, 0x70, 0x0D, 0x59 });
        primaryLabel = decodeString(new byte[]{ });
        secondaryLabel = decodeString(new byte[]{ });
        statusPrefix = decodeString(new byte[]{ });
        infoPrefix = decodeString(new byte[]{ });
        infoSeparator = decodeString(new byte[]{ });
        coordSeparator = decodeString(new byte[]{ });
        // Must be decoded before initIntTable runs, because it is the source of every int
        // constant.
        encodedIndexTable = decodeString(new byte[]{ });
    }
}
