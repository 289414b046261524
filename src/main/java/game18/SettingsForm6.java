package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {
    // Декодированные строки
    private static String title;
    private static String modeTitle;
    private static String modeOther;
    private static String levelTitle;
    private static String levelFirst;
    private static String levelSecond;
    private static String saveLabel;
    private static String cancelLabel;
    private static String offMessage;
    private static String offLog;
    private static String clearMessage;
    private static String clearLog;
    private static String levelName0;
    private static String levelName1;
    private static String messagePrefix;
    private static String logPrefix;
    private static String logSeparator;
    private static String logPosition;

    private static int opaque = 1;
    // Числовые константы (зашифрованы)
    private static String encodedConstants;

    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }
    private ChoiceGroup modeGroup;
    private ChoiceGroup levelGroup;
    private Command saveCommand;

    public SettingsForm6() {
        super(title);

        String modeGroupTitle = modeTitle;
        int modeChoiceType = constants[0];
        String[] modeItems = new String[constants[1]];
        modeItems[constants[2]] = modeTitle;
        modeItems[constants[0]] = modeOther;
        modeGroup = new ChoiceGroup(modeGroupTitle, modeChoiceType, modeItems, null);
        this.append(this.modeGroup);

        String levelGroupTitle = levelTitle;
        int levelChoiceType = constants[0];
        String[] levelItems = new String[constants[1]];
        levelItems[constants[2]] = levelFirst;
        levelItems[constants[0]] = levelSecond;
        levelGroup = new ChoiceGroup(levelGroupTitle, levelChoiceType, levelItems, null);
        this.append(this.levelGroup);

        this.saveCommand = new Command(saveLabel, constants[3], constants[2]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(cancelLabel, constants[4], constants[2]));
        this.setCommandListener(this);

        this.modeGroup.setSelectedIndex(GameLoop.modeEnabled ? constants[2] : constants[0], constants[0] != 0);
        this.levelGroup.setSelectedIndex(GameLoop.modeLevel, constants[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        for (int i = opaque; i == opaque; --i) {
            if (command != this.saveCommand) break;
            int modeIndex = this.modeGroup.getSelectedIndex();
            int levelIndex = this.levelGroup.getSelectedIndex();
            if (modeIndex == constants[0]) {
                if (GameLoop.modeEnabled) {
                    GameLoop.modeEnabled = constants[2] != 0;
                    GameLoop.notify(offMessage);
                    GameLoop.log(offLog);
                }
            } else {
                String levelName;
                if (GameLoop.activeState instanceof AttackState) {
                    GameLoop.notify(clearMessage);
                    GameLoop.activeState = null;
                    GameLoop.log(clearLog);
                }

                GameLoop.modeEnabled = constants[0] != 0;
                GameLoop.modeLevel = levelIndex;
                GameLoop.modeCounter = 0L;
                GameLoop.modeTotal = 0L;
                GameLoop.modeStartTime = System.currentTimeMillis();
                levelName = levelIndex == 0 ? levelName0 : levelName1;
                GameLoop.notify(new StringBuilder(messagePrefix).append(levelName).append(")").toString());
                GameLoop.log(new StringBuilder(logPrefix).append(levelName).append(logSeparator).append(TileMap.tileSize).append(logPosition).append(Unit.getInstance().posX).append(",").append(Unit.getInstance().posY).append(")").toString());
            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.mainScreen);
    }
    private static void initConstants() {
        int i = opaque;
        for (; i == opaque; i--) {
            String encoded = encodedConstants;
            int length = encoded.length() / 4;
            constants = new int[length];
            for (int j = 0; j < length; j++) {
                constants[j] = (encoded.charAt(j*4) << 24) |
                               (encoded.charAt(j*4+1) << 16) |
                               (encoded.charAt(j*4+2) << 8) |
                                encoded.charAt(j*4+3);
            }
            break;
        }
    }

    private static String decodeText(byte[] data) {
        int i = opaque;
        for (; i == opaque; --i) {
            int len = data.length - 2; // последние 2 байта – контрольная сумма
            byte[] key = {};
            byte[] result = new byte[len];
            for (int j = 0; j < len; j++) {
                result[j] = (byte) (
                    (((data[j] & 0xFF)
                      ^ ((j * 13) & 0xFF)
                      ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)
                ) & 0xFF);
            }
            // проверка контрольной суммы (последние два байта оригинального data)
            int sum = 0;
            for (int j = 0; j < len; j++) {
                sum = (sum * 31 + (result[j] & 0xFF)) & 0xFFFF;
            }
            int original = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
            if (sum != original) return "";
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
        return "";
    }

    private static void initStrings() {
        int i = opaque;
        for (; i == opaque; --i) {
            title = decodeText(new byte[] {});
            modeTitle = decodeText(new byte[] {});
            modeOther = decodeText(new byte[] {});
            levelTitle = decodeText(new byte[] {});
            levelFirst = decodeText(new byte[] {});
            levelSecond = decodeText(new byte[] {});
            saveLabel = decodeText(new byte[] {});
            cancelLabel = decodeText(new byte[] {});
            offMessage = decodeText(new byte[] {});
            offLog = decodeText(new byte[] {});
            clearMessage = decodeText(new byte[] {});
            clearLog = decodeText(new byte[]{ 16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89 });
            levelName0 = decodeText(new byte[] {});
            levelName1 = decodeText(new byte[] {});
            messagePrefix = decodeText(new byte[] {});
            logPrefix = decodeText(new byte[] {});
            logSeparator = decodeText(new byte[] {});
            logPosition = decodeText(new byte[] {});
            encodedConstants = decodeText(new byte[] {});
            break;
        }
    }

}
