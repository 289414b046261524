/*
 * Form that lets the player pick a type and a level from two choice groups and, on confirm, writes
 * the choice into GameController's static state. The constructor preselects both groups from
 * GameController.dirty2 and syncMode, so each new form shows the current setting. commandAction
 * either clears dirty2 or switches it on; switching on drops a running WalkTask screen, resets the
 * alert timers and logs a summary with spawn and player coordinates. Every command, cancel
 * included, then hands the display back to GameCanvas. Labels and the small int table are filled
 * by the static initializer, which runs before any instance exists.
 */
package game8;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

/**
 * Options form with a type choice and a level choice.
 */
public class OptionsForm2 extends Form implements CommandListener {
    /**
     * Label and log texts, all assigned by initStrings when the class loads and not assigned
     * anywhere else in this class.
     */
    private static String coordSeparator; // 参数文字
    private static String levelOption1; // 参数文字
    private static String levelOption2; // 参数文字
    private static String numberTableSource; // 压缩数字数据
    private static String msgStatusOff; // 参数文字
    private static String confirmLabel; // 参数文字
    private static String typeNameB; // 参数文字
    private static String typeNameA; // 参数文字
    private static String summaryPrefix; // 参数文字
    /**
     * Int table unpacked from numberTableSource. Its first entries serve as array size, choice
     * positions, choice type, command types and priority.
     */
    private static int[] numbers; // 混淆常量
    private static String levelLabel; // 参数文字
    private static String msgTypeSetPrefix; // 参数文字
    private static String typeLabel; // 参数文字
    private static String cancelLabel; // 参数文字
    private static int opaqueFlag; // 混淆包装
    private static String summarySeparator; // 参数文字
    private static String typeOption2Label; // 参数文字
    private static String msgDisconnectOld; // 参数文字
    private static String formTitle; // 参数文字
    private static String msgTypeOff; // 参数文字
    private static String msgDisconnect; // 参数文字
    /**
     * Kept so that commandAction can tell confirm from cancel by identity; the cancel command is
     * not stored.
     */
    private Command confirmCommand;
    private ChoiceGroup levelChoice;
    /**
     * Read back in commandAction; their positions match the option arrays built in the
     * constructor.
     */
    private ChoiceGroup typeChoice;

    public OptionsForm2() {
        // formTitle is already set here because the static initializer runs before any
        // constructor.
        super(formTitle);
        // the type label also serves as the first type option
        String[] typeOptions = new String[numbers[1]];
        typeOptions[numbers[2]] = typeLabel;
        typeOptions[numbers[0]] = typeOption2Label;
        // Both the ChoiceGroup type and the option slots come from the table; images are null, so
        // the options are text only.
        this.append(this.typeChoice = new ChoiceGroup(typeLabel, numbers[0], typeOptions, null));

        String[] levelOptions = new String[numbers[1]];
        levelOptions[numbers[2]] = levelOption2;
        levelOptions[numbers[0]] = levelOption1;
        this.append(this.levelChoice = new ChoiceGroup(levelLabel, numbers[0], levelOptions, null));
        // Both commands use priority numbers[2] and differ only in label and command type.
        this.addCommand(this.confirmCommand = new Command(confirmLabel, numbers[3], numbers[2]));
        this.addCommand(new Command(cancelLabel, numbers[4], numbers[2]));
        // The form handles its own commands and no other listener is set.
        this.setCommandListener(this);
        // Preselects the slot that matches dirty2, so reopening the form shows whether the type is
        // on.
        this.typeChoice.setSelectedIndex(GameController.dirty2 ? numbers[2] : numbers[0], numbers[0] != 0);
        // syncMode is used directly as an index into the level options; confirming stores the
        // chosen index back into it, which keeps the two in step.
        this.levelChoice.setSelectedIndex(GameController.syncMode, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) // 混淆包装
            return;
        // Any other command skips every state change and only reaches the display switch at the
        // end.
        if (command == this.confirmCommand) {
            int typeIndex = this.typeChoice.getSelectedIndex();
            int levelIndex = this.levelChoice.getSelectedIndex();
            // Choosing this slot acts only when dirty2 was set, so confirming it a second time
            // logs nothing.
            if (typeIndex == numbers[0]) {
                if (GameController.dirty2) {
                    GameController.dirty2 = numbers[2] != 0;
                    GameController.log(msgTypeOff);
                    GameController.logStatus(msgStatusOff);
                }
            } else {
                // Switching on while a WalkTask is the current screen drops that screen first and
                // reports it in both the log and the status line.
                if (GameController.currentScreen instanceof WalkTask) {
                    GameController.log(msgDisconnectOld);
                    GameController.currentScreen = null;
                    GameController.logStatus(msgDisconnect);
                }

                // State is committed before logging, so the summary below already reflects the new
                // level and the reset timers.
                GameController.dirty2 = numbers[0] != 0;
                GameController.syncMode = levelIndex;
                GameController.lastAlertCheck = 0L;
                GameController.lastAlertTime = 0L;
                GameController.lastRunTime = System.currentTimeMillis();
                // The name is chosen by a literal 0, not by the table: index 0 gives typeNameA and
                // any other index gives typeNameB.
                String typeName = levelIndex == 0 ? typeNameA : typeNameB;
                GameController.log(msgTypeSetPrefix + typeName + ")");
                // With spawnX 12 and the player at 5,7, the line ends with 12, the coordinate
                // separator, then "5,7)".
                GameController.logStatus(summaryPrefix + typeName + summarySeparator + World2.spawnX + coordSeparator + game8.Player.getInstance().posX + "," + game8.Player.getInstance().posY + ")");
            }
        }

        // Runs for every command, so both confirm and cancel return the display to the game
        // canvas.
        Display.getDisplay(game8.GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Four chars per int, high char first; chars past the last full group of four are dropped.
     */
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) return;
        String source = numberTableSource;
        int count = source.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Reverses the per-byte transform, checks the trailing 16-bit checksum and builds a UTF-8
     * string. A checksum mismatch or an encoding error returns an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) return null;
        int length = encoded.length - 2; // strip 2-byte checksum
        byte[] decoded = new byte[length];
        byte[] key = {};
        // decode
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
            // all modulo 256; key positions repeat every 16 bytes.
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF
                    ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        // verify checksum
        int checksum = 0;
        // The hash multiplies by 31 and adds each byte, kept to 16 bits, and is compared with the
        // last two input bytes read high byte first.
        for (int i = 0; i < length; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * numberTableSource is filled last, and initNumbers depends on it, so this method must run
     * before initNumbers.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        formTitle = decodeString(new byte[]{
        });
        typeLabel = decodeString(new byte[]{
        });
        typeOption2Label = decodeString(new byte[]{
        });
        levelLabel = decodeString(new byte[]{
        });
        levelOption2 = decodeString(new byte[]{
        });
        levelOption1 = decodeString(new byte[]{
        });
        confirmLabel = decodeString(new byte[]{
        });
        cancelLabel = decodeString(new byte[]{
        });
        msgTypeOff = decodeString(new byte[]{
        });
        msgStatusOff = decodeString(new byte[]{
        });
        msgDisconnectOld = decodeString(new byte[]{
        });
        msgDisconnect = decodeString(new byte[]{
                16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116,
                -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108,
                117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0,
                -51, 98, 26, 112, 13, 89
        });
        typeNameA = decodeString(new byte[]{
        });
        typeNameB = decodeString(new byte[]{
        });
        msgTypeSetPrefix = decodeString(new byte[]{
        });
        summaryPrefix = decodeString(new byte[]{
        });
        summarySeparator = decodeString(new byte[]{
        });
        coordSeparator = decodeString(new byte[]{
        });
        numberTableSource = decodeString(new byte[]{
        });
    }

    static {
        // Strings come first because the unpacking reads numberTableSource.
        initStrings();
        initNumbers();
    }
}
