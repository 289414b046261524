/*
 * A settings screen for three tiered thresholds and an auto mode, kept in public static fields
 * that the form, meetsThreshold and the storage methods all share. The static initializer decodes
 * the labels and the numbers table, then sets the defaults. The constructor builds the widgets
 * from the current static values, so loadSettings must run before it for stored values to appear.
 * Saving copies the widgets back into the statics, serializes them to a byte record through RMS,
 * and loadSettings reads that record back in the same order.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {
  private static int opaqueGuard;
  private static String formTitle;
  public static boolean autoMode;
  public static boolean enabledLow;
  public static boolean enabledMid;
  public static boolean enabledHigh;
  public static int lowPercent;
  public static int midPercent;
  public static int highPercent;
  private ChoiceGroup modeGroup;
  private ChoiceGroup levelGroup;
  private TextField lowField;
  private TextField midField;
  private TextField highField;
  private Command saveCommand;
  private static String modeLabel;

  private static String lowLabel;

  private static String midLabel;
  private static String highLabel;

  private static String levelLabel;

  private static String saveCommandLabel;
  private static String backCommandLabel;
  private static String modeItem0;
  private static String modeItem1;
  private static String levelItem0;
  private static String levelItem1;
  private static String levelItem2;
  private static String storageKey;
  private static String logMessage;
  private static String numbersData;

  /* Декодированные числовые константы */
  private static int[] numbers;

  static {
      // initStrings must come first because initNumbers parses numbersData, which initStrings
      // assigns, and the defaults below index into numbers.
      initStrings();
      initNumbers();
      // The three level flags share one default, and so do the three percents, taken from
      // numbers[7].
      enabledLow = (numbers[0] != 0);
      enabledMid = (numbers[0] != 0);
      enabledHigh = (numbers[0] != 0);
      autoMode = (numbers[2] != 0);
      lowPercent = numbers[7];
      midPercent = numbers[7];
      highPercent = numbers[7];
  }

  public SettingsForm6() {
      super(SettingsForm6.formTitle);
      // The array sizes and the slot indices come from the same table, so each index must be below
      // its array's length.
      String[] modeItems = new String[numbers[1]];
      modeItems[numbers[2]] = modeItem0;
      modeItems[numbers[0]] = modeItem1;
      append(modeGroup = new ChoiceGroup(modeLabel, numbers[0], modeItems, null));
      String[] levelItems = new String[numbers[3]];
      levelItems[numbers[2]] = levelItem0;
      levelItems[numbers[0]] = levelItem1;
      levelItems[numbers[1]] = levelItem2;
      append(levelGroup = new ChoiceGroup(levelLabel, numbers[1], levelItems, null));
      append(lowField = new TextField(lowLabel, String.valueOf(lowPercent), numbers[3], numbers[1]));
      append(midField = new TextField(midLabel, String.valueOf(midPercent), numbers[3], numbers[1]));
      append(highField = new TextField(highLabel, String.valueOf(highPercent), numbers[3], numbers[1]));
      addCommand(saveCommand = new Command(saveCommandLabel, numbers[4], numbers[5]));
      addCommand(new Command(backCommandLabel, numbers[6], numbers[5]));
      setCommandListener(this);
      // The mode group picks one of two indices depending on autoMode, and each level row below is
      // ticked from its matching flag.
      modeGroup.setSelectedIndex(autoMode ? numbers[2] : numbers[0], numbers[0] != 0);
      levelGroup.setSelectedIndex(numbers[2], enabledLow);
      levelGroup.setSelectedIndex(numbers[0], enabledMid);
      levelGroup.setSelectedIndex(numbers[1], enabledHigh);
  }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        SettingsForm6.formTitle = decodeString(new byte[]{});
        SettingsForm6.modeLabel = decodeString(new byte[]{});
        SettingsForm6.modeItem0 = decodeString(new byte[]{});
        SettingsForm6.modeItem1 = decodeString(new byte[]{});
        SettingsForm6.levelLabel = decodeString(new byte[]{});
        SettingsForm6.levelItem0 = decodeString(new byte[]{69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94});
        SettingsForm6.levelItem1 = decodeString(new byte[]{});
        SettingsForm6.levelItem2 = decodeString(new byte[]{});
        SettingsForm6.lowLabel = decodeString(new byte[]{});
        SettingsForm6.midLabel = decodeString(new byte[]{});
        SettingsForm6.highLabel = decodeString(new byte[]{});
        SettingsForm6.saveCommandLabel = decodeString(new byte[]{});
        SettingsForm6.backCommandLabel = decodeString(new byte[]{});
        SettingsForm6.storageKey = decodeString(new byte[]{75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120});
        SettingsForm6.logMessage = decodeString(new byte[]{});
        SettingsForm6.numbersData = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // every four chars form one big-endian int
        String data = numbersData;
        // Integer division drops a trailing group shorter than four characters, so a 9-character
        // string yields 2 ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is shifted into one byte position, so the characters 0, 0, 1 and 44
            // give 256 + 44 = 300.
            numbers[i] = (data.charAt(i*4) << 24) |
                         (data.charAt(i*4+1) << 16) |
                         (data.charAt(i*4+2) << 8) |
                         data.charAt(i*4+3);
        }
    }

  /**
   * When there is no unit or auto mode is off, the result is numbers[2] != 0. Otherwise the unit's
   * tier selects one enabled level, and its value is compared with that level's share of maxValue.
   */
  public static boolean meetsThreshold(Unit unit) {
      if (opaqueGuard != opaqueGuard) {
          int guard = opaqueGuard;
      }
    if (unit == null || !autoMode) return (numbers[2] != 0);
    // Dividing by 100.0 keeps fractions: with maxValue 200 and lowPercent 25 the limit is 50.0,
    // and a value of exactly 50 passes because the test is <=.
    if (unit.tier == 0 && enabledLow && unit.value <= unit.maxValue * (lowPercent / 100.0)) return (numbers[0] != 0);
    if (unit.tier == numbers[0] && enabledMid && unit.value <= unit.maxValue * (midPercent / 100.0)) return(numbers[0]!=0);
    if (unit.tier == numbers[1] && enabledHigh && unit.value <= unit.maxValue * (highPercent / 100.0)) return (numbers[0] != 0);
    return numbers[2]!=0;
  }

  @Override
  public void commandAction(Command command, Displayable form) {
      if (opaqueGuard != opaqueGuard) {
          int guard = opaqueGuard;
      }
    // Only the save command stores anything, and every command then returns to the main screen
    // below.
    if (command == saveCommand) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {
        autoMode = (modeGroup.getSelectedIndex() == 0) ? (numbers[0] & 1) != 0 : (numbers[2]&1)!=0;
          enabledLow = levelGroup.isSelected(numbers[2]);
        enabledMid = levelGroup.isSelected(numbers[0]);
        enabledHigh = levelGroup.isSelected(numbers[1]);
        // If the text is not a number, parseInt throws and the empty catch skips the rest of the
        // block. The flags assigned above keep their new values, but nothing is written and no
        // message is shown.
        lowPercent = Integer.parseInt(lowField.getString());
        midPercent = Integer.parseInt(midField.getString());
        highPercent = Integer.parseInt(highField.getString());
        // The write order must match loadSettings: four booleans and then three ints, 16 bytes in
        // all.
        dos.writeBoolean(autoMode);
        dos.writeBoolean(enabledLow);
        dos.writeBoolean(enabledMid);
        dos.writeBoolean(enabledHigh);
        dos.writeInt(lowPercent);
        dos.writeInt(midPercent);
        dos.writeInt(highPercent);
        RMS.save(storageKey, baos.toByteArray());
        dos.flush();
        baos.flush();
        Messages.show(logMessage);
      } catch (Exception e) {}
    }
    // This runs after both commands, including when the save block failed.
    Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
  }

  /**
   * With no stored record the statics keep their current values. A short record throws partway
   * through, so the fields read before the end keep the stored values and the rest stay unchanged.
   */
  static void loadSettings() {
      if (opaqueGuard != opaqueGuard) {
          int guard = opaqueGuard;
      }
    byte[] data = RMS.load(storageKey);
    if (data != null) {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      try {
        autoMode = dis.readBoolean();
        enabledLow = dis.readBoolean();
        enabledMid = dis.readBoolean();
        enabledHigh = dis.readBoolean();
        lowPercent = dis.readInt();
        midPercent = dis.readInt();
        highPercent = dis.readInt();
        dis.close();
        bais.close();
      } catch (Exception e) {}
    }
  }

    /**
     * Strips the two trailing checksum bytes and unmasks each remaining byte. The byte is XORed
     * with the low byte of i*13 and with the key entry at (i*7+3)&15, then key[i&15] is
     * subtracted. For i=5 that uses key indices 6 and 5 and the mask 65.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // the last two bytes hold the checksum
        final int len = encoded.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = new byte[]{-57, 0, -64, 94, 16, 16, -118, -123, -27, -55, 126, 33, -59, 95, 28, 23};

        // Снимаем XOR-маску
        for (int i = 0; i < len; i++) {
            final int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            final int k0 = key[i & 0x0F] & 0xFF;
            buf[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k1) - k0 & 0xFF);
        }

        // Проверяем контрольную сумму
        int h = 0;
        // A rolling hash, h*31 plus the byte, kept to 16 bits: the bytes 1 and 2 give 1 and then
        // 33.
        for (int i = 0; i < len; i++) h = ((h * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        // The two trailing bytes form a big-endian 16-bit value, and a mismatch with the hash
        // returns an empty string.
        final int hc = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (h != hc) return "";

        try {
            // The unmasked bytes are read as UTF-8, and any failure there also yields an empty
            // string.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
