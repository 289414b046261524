/*
 * Lets the user pick an enabled state and one of two levels, then applies the choice to GameLoop's
 * static fields. The constructor builds two choice groups from decoded labels, preselects them
 * from GameLoop.alarmOn and GameLoop.selectedLevel, and registers the form as its own command
 * listener. On OK, commandAction either takes the off path or clears a RouteStep task, stores the
 * level, restarts the timers and reports the mode with origin and unit position. Every command
 * then hands the display back to GameCanvas.instance. The static block must run initStrings before
 * initNumbers, because the int table is parsed from decoded text.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

// 设置表单
public class OptionsForm2 extends Form implements CommandListener {
  private static String disabledText;
  private static String statusPrefix;
  private static String backLabel;
  private static String activityClearedLog;
  private static String noticePrefix;
  private static String originPrefix;
  private static String enabledText;
  private static String firstLevelOption;
  private ChoiceGroup levelChoice;
  private Command okCommand;
  private static String secondModeName;
  private static String levelLabel;
  private static String disabledLog;
  private static String secondLevelOption;
  private static String positionPrefix;
  private static int opaqueFlag;
  private static String disabledNotice;
  private static String formTitle;
  private static String firstModeName;
  private static String numericTableSource;
  private static int[] numericTable;
  private ChoiceGroup enabledChoice;
  private static String activityClearedNotice;
  private static String okLabel;

    static {
      initStrings();
      initNumbers();
  }
  /**
   * Every label and index comes from the static tables, which are already filled because the
   * static block runs before any constructor.
   */
  public OptionsForm2() {
    super(formTitle);
    // Both option arrays are sized by table entry 1 and filled at entries 2 and 0, which must be
    // two different indices below that size; entry 0 is also passed as the choice type.
    String[] enabledOptions = new String[numericTable[1]];
    enabledOptions[numericTable[2]] = enabledText;
    enabledOptions[numericTable[0]] = disabledText;
    append(enabledChoice = new ChoiceGroup(enabledText, numericTable[0], enabledOptions, null));
    String[] levelOptions = new String[numericTable[1]];
    levelOptions[numericTable[2]] = firstLevelOption;
    levelOptions[numericTable[0]] = secondLevelOption;
    append(levelChoice = new ChoiceGroup(levelLabel, numericTable[0], levelOptions, null));
    // Entries 3 and 4 give the command types of OK and back, and entry 2 their shared priority;
    // only okCommand is kept, because commandAction treats back simply as any command that is not
    // OK.
    addCommand(okCommand = new Command(okLabel, numericTable[3], numericTable[2]));
    addCommand(new Command(backLabel, numericTable[4], numericTable[2]));
    setCommandListener(this);
    // Preselection mirrors the current GameLoop state, so reopening the form shows the last
    // applied settings; selectedLevel is used directly as an index and must be a valid option
    // position.
    enabledChoice.setSelectedIndex(GameLoop.alarmOn ? numericTable[2] : numericTable[0], numericTable[0] != 0);
    levelChoice.setSelectedIndex(GameLoop.selectedLevel, numericTable[0] != 0);
  }

  /**
   * Selections are read only for OK; any other command skips straight to restoring GameCanvas, so
   * edits made in the form are discarded.
   */
  @Override
  public void commandAction(Command command, Displayable displayable) {
    // 保存启用状态
    if (command == okCommand) {
      int enabledIndex = enabledChoice.getSelectedIndex();
      int levelIndex = levelChoice.getSelectedIndex();
      // 处理关闭情况
      if (enabledIndex == numericTable[0]) {
        if (GameLoop.alarmOn) {
          GameLoop.alarmOn = numericTable[2] != 0;
          GameLoop.logMessage(disabledLog);
          GameLoop.showMessage(disabledNotice);
        }
        // 开启时重置相关值
      } else {
        // 若当前活动为 RouteStep，先将其清除
        if (GameLoop.currentTask instanceof RouteStep) {
          GameLoop.logMessage(activityClearedLog);
          GameLoop.currentTask = null;
          GameLoop.showMessage(activityClearedNotice);
        }
        // Both timers are zeroed and lastCheck set to now, so timing restarts from the moment of
        // confirmation.
        GameLoop.alarmOn = numericTable[0] != 0;
        GameLoop.selectedLevel = levelIndex;
        GameLoop.lastReportTime = 0;
        GameLoop.lastAlertTime = 0;
        GameLoop.lastCheck = System.currentTimeMillis();
        // Level index 0 selects firstModeName; every other index selects secondModeName.
        String modeName = levelIndex == 0 ? firstModeName : secondModeName;
        GameLoop.logMessage(statusPrefix + modeName + ")");
        // The notice joins TileMap.originX and the coordinates from Unit.getInstance(), with a
        // comma between posX and posY.
        GameLoop.showMessage(noticePrefix + modeName + originPrefix + TileMap.originX +
                positionPrefix +
                Unit.getInstance().posX + "," + Unit.getInstance().posY +
                ")");
      }
    }
    // 返回主屏幕
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
  // 由编码字符串解出数值表，每 4 个字符组成一个 int
  private static void initNumbers() {
    // Reads numericTableSource, which is only set at the end of initStrings; every four characters
    // pack big-endian into one int.
    String encoded = numericTableSource;
    numericTable = new int[encoded.length() / 4];
    for (int i = 0; i < numericTable.length; i++) {
        numericTable[i] = (encoded.charAt(i * 4) << 24) |
                (encoded.charAt(i * 4 + 1) << 16) |
                (encoded.charAt(i * 4 + 2) << 8) |
                encoded.charAt(i * 4 + 3);
    }
}
  // 解码字符串，末尾两个字节为校验和，校验失败返回空串
  private static String decodeText(byte[] encoded) {
    // The payload is the input without its last two bytes, which hold a big-endian checksum.
    int len = encoded.length - 2;
    byte[] data = new byte[len];
    byte[] key = new byte[]{};
    for (int i = 0; i < len; i++) {
        data[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13) & 0xFF ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
        // Rolling base-31 hash masked to 16 bits after each byte; it must equal the stored pair,
        // and a mismatch or a decoding error gives an empty string instead of text.
        checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
    if (checksum != stored) {
        return "";
    }
    try {
        return new String(data, 0, len, "UTF-8");
    } catch (Exception e) {
        return "";
    }
}
  /**
   * Decodes each label and message once at class load; numericTableSource is assigned last and
   * must be set before initNumbers reads it.
   */
  private static void initStrings() {
    formTitle = decodeText(new byte[]{});
    enabledText = decodeText(new byte[]{});
    disabledText = decodeText(new byte[]{});
    levelLabel = decodeText(new byte[]{});
    firstLevelOption = decodeText(new byte[]{});
    secondLevelOption = decodeText(new byte[]{});
    okLabel = decodeText(new byte[]{});
    backLabel = decodeText(new byte[]{});
    disabledLog = decodeText(new byte[]{});
    disabledNotice = decodeText(new byte[]{});
    activityClearedLog = decodeText(new byte[]{});
    // This notice is decoded from a 42-byte buffer filled element by element, with byte 35 left at
    // its default zero.
    byte[] data = new byte[42];
    data[0] = 16;
    data[1] = 46;
    data[2] = 51;
    data[3] = -117;
    data[4] = 49;
    data[5] = -67;
    data[6] = -48;
    data[7] = 104;
    data[8] = 104;
    data[9] = -91;
    data[10] = -11;
    data[11] = -116;
    data[12] = -43;
    data[13] = 114;
    data[14] = 28;
    data[15] = -66;
    data[16] = -113;
    data[17] = 10;
    data[18] = -69;
    data[19] = 14;
    data[20] = 104;
    data[21] = -19;
    data[22] = -76;
    data[23] = 108;
    data[24] = 117;
    data[25] = -40;
    data[26] = 36;
    data[27] = -97;
    data[28] = 61;
    data[29] = 13;
    data[30] = 105;
    data[31] = -44;
    data[32] = -72;
    data[33] = 117;
    data[34] = -71;
    data[36] = -51;
    data[37] = 98;
    data[38] = 26;
    data[39] = 112;
    data[40] = 13;
    data[41] = 89;
    activityClearedNotice = decodeText(data);
    firstModeName = decodeText(new byte[]{});
    secondModeName = decodeText(new byte[]{});
    statusPrefix = decodeText(new byte[]{});
    noticePrefix = decodeText(new byte[]{});
    originPrefix = decodeText(new byte[]{});
    positionPrefix = decodeText(new byte[]{});
    numericTableSource = decodeText(new byte[]{});
  }
}
