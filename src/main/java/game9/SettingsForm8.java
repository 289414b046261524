/*
 * Builds a settings screen with a mode choice, a target choice group and three numeric threshold
 * fields, and keeps the chosen values in public static fields shared across the game. The static
 * initializer fills the text labels and an integer table, then sets the default values from that
 * table. The constructor shows the current static values; on Save, commandAction reads them back
 * from the form, writes them to the record store and returns to the main screen. loadSettings
 * reads the same record back into the statics, and isBelowThreshold uses them to test an Actor's
 * health.
 */
package game9;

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

public class SettingsForm8 extends Form
  implements CommandListener
{
  private static String title;
  private static String modeGroupLabel;
  private ChoiceGroup modeGroup;
  private static String modeOptionOne;
  private static String modeOptionTwo;
  private static String targetGroupLabel;
  private ChoiceGroup targetGroup;
  private static String targetOptionOne;
  private static String optionTwoLabel;
  private static String optionThreeLabel;
  private static String thresholdOneLabel;
  private static String thresholdTwoLabel;
  private static String thresholdThreeLabel;
  private static String saveLabel;
  private static String cancelLabel;
  private TextField thresholdOneField;
  private TextField thresholdTwoField;
  private TextField thresholdThreeField;
  private Command saveCommand;
  private static String storageKey;
  private static String settingsKey;
  /**
   * Shared state: commandAction and loadSettings write these fields, and the constructor and
   * isBelowThreshold read them.
   */
  public static boolean featureEnabled;
  public static boolean enabledOne;
  public static boolean enabledTwo;
  public static boolean enabledThree;
  public static int thresholdOne;
  public static int thresholdTwo;
  public static int thresholdThree;
  private static int opaqueFlag;
  private static String constantsData;
  /**
   * Integer table built by initConstants and used for the array sizes, choice indices, command
   * settings, booleans and default thresholds in this class.
   */
  private static int[] constants;

  static
  {
    // initStrings must run first because initConstants reads constantsData, which initStrings
    // sets.
    initStrings();
    initConstants();
    enabledOne = constants[0] != 0;
    enabledTwo = constants[0] != 0;
    enabledThree = constants[0] != 0;
    featureEnabled = constants[2] != 0;
    thresholdOne = constants[7];
    thresholdTwo = constants[7];
    thresholdThree = constants[7];
  }

  public SettingsForm8()
  {
    super(title);
    // The array sizes and slot indices come from the constants table, so each index used here must
    // be smaller than the size of its array.
    String[] modeOptions = new String[constants[1]];
    modeOptions[constants[2]] = modeOptionOne;
    modeOptions[constants[0]] = modeOptionTwo;
    append(modeGroup = new ChoiceGroup(modeGroupLabel, constants[0], modeOptions, null));
    String[] targetOptions = new String[constants[3]];
    targetOptions[constants[2]] = targetOptionOne;
    targetOptions[constants[0]] = optionTwoLabel;
    targetOptions[constants[1]] = optionThreeLabel;
    append(targetGroup = new ChoiceGroup(targetGroupLabel, constants[1], targetOptions, null));
    append(thresholdOneField = new TextField(thresholdOneLabel, String.valueOf(thresholdOne), constants[3], constants[1]));
    append(thresholdTwoField = new TextField(thresholdTwoLabel, String.valueOf(thresholdTwo), constants[3], constants[1]));
    append(thresholdThreeField = new TextField(thresholdThreeLabel, String.valueOf(thresholdThree), constants[3], constants[1]));
    addCommand(saveCommand = new Command(saveLabel, constants[4], constants[5]));
    addCommand(new Command(cancelLabel, constants[6], constants[5]));
    setCommandListener(this);
    // The mode selection follows featureEnabled, and the three target selections are placed at the
    // same indices that commandAction later reads.
    modeGroup.setSelectedIndex(featureEnabled ? constants[2] : constants[0], constants[0] != 0);
    targetGroup.setSelectedIndex(constants[2], enabledOne);
    targetGroup.setSelectedIndex(constants[0], enabledTwo);
    targetGroup.setSelectedIndex(constants[1], enabledThree);
  }

  private static void initStrings()
  {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }
    title = decodeString(new byte[0]);
    modeGroupLabel = decodeString(new byte[0]);
    modeOptionOne = decodeString(new byte[0]);
    modeOptionTwo = decodeString(new byte[0]);
    targetGroupLabel = decodeString(new byte[0]);
    targetOptionOne = decodeString(new byte[] { 69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94 });
    optionTwoLabel = decodeString(new byte[0]);
    optionThreeLabel = decodeString(new byte[0]);
    thresholdOneLabel = decodeString(new byte[0]);
    thresholdTwoLabel = decodeString(new byte[0]);
    thresholdThreeLabel = decodeString(new byte[0]);
    saveLabel = decodeString(new byte[0]);
    cancelLabel = decodeString(new byte[0]);
    storageKey = decodeString(new byte[] { 75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120 });
    settingsKey = decodeString(new byte[0]);
    constantsData = decodeString(new byte[0]);
  }

  // Unpacks four chars per int from the constants string.
  private static void initConstants()
  {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }
    String data = constantsData;
    // Integer division drops any trailing chars that do not make a full group of four. For
    // example, the chars with codes 0, 0, 1, 2 pack to (1 << 8) | 2 = 258.
    int count = data.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; ++i)
      constants[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
  }

  public static boolean isBelowThreshold(Actor unit)
  {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }
    // Returns the constants[0] result only when the feature is on and the unit's dirY matches an
    // enabled target whose health limit is met. In every other case, including a null unit, it
    // returns the constants[2] result.
    if ((unit != null) && (featureEnabled)) {
      // The limit is a percentage of inputLength, and dividing by 100.0 keeps the fraction. For
      // example, with thresholdOne = 25 and inputLength = 200, the limit is 50.0, so health 50
      // passes and health 51 does not.
      if ((unit.dirY == 0) && (enabledOne) && (unit.health <= unit.inputLength * (thresholdOne / 100.0D)))
        return constants[0] != 0;
      if ((unit.dirY == constants[0]) && (enabledTwo) && (unit.health <= unit.inputLength * (thresholdTwo / 100.0D)))
        return constants[0] != 0;
      if ((unit.dirY == constants[1]) && (enabledThree) && (unit.health <= unit.inputLength * (thresholdThree / 100.0D)))
        return constants[0] != 0;
    }
    return constants[2] != 0;
  }

  @Override
  public void commandAction(Command c, Displayable d) {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }
    // Any other command, such as Cancel, leaves the statics unchanged and only goes back to the
    // main screen.
    if (c == saveCommand) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {
        featureEnabled = (modeGroup.getSelectedIndex() == 0 ? (constants[0] & 0x1) != 0 : (constants[2] & 0x1) != 0);

        enabledOne = targetGroup.isSelected(constants[2]);
        enabledTwo = targetGroup.isSelected(constants[0]);
        enabledThree = targetGroup.isSelected(constants[1]);

        // A non-numeric field makes parseInt throw. The statics assigned before it keep their new
        // values, nothing is saved, and the catch below swallows the error.
        thresholdOne = Integer.parseInt(thresholdOneField.getString());
        thresholdTwo = Integer.parseInt(thresholdTwoField.getString());
        thresholdThree = Integer.parseInt(thresholdThreeField.getString());

        // The record holds four booleans and then three ints, 16 bytes in all. loadSettings reads
        // them in this same order, so the two methods must change together.
        dos.writeBoolean(featureEnabled);
        dos.writeBoolean(enabledOne);
        dos.writeBoolean(enabledTwo);
        dos.writeBoolean(enabledThree);
        dos.writeInt(thresholdOne);
        dos.writeInt(thresholdTwo);
        dos.writeInt(thresholdThree);

        // DataOutputStream writes straight into the ByteArrayOutputStream, so toByteArray already
        // holds every byte before the flush calls.
        RMS.save(storageKey, baos.toByteArray());
        dos.flush();
        baos.flush();
        Settings2.rowCounts(settingsKey); } catch (Exception e) {
      }
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  static void loadSettings() {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }
    byte[] data;
    // If no record is stored, the statics keep their static-initializer defaults. A record that is
    // too short throws an EOFException partway through, and the fields read before it keep their
    // new values.
    if ((data = RMS.load(storageKey)) != null) {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      try {
        featureEnabled = dis.readBoolean();
        enabledOne = dis.readBoolean();
        enabledTwo = dis.readBoolean();
        enabledThree = dis.readBoolean();

        thresholdOne = dis.readInt();
        thresholdTwo = dis.readInt();
        thresholdThree = dis.readInt();

        dis.close();
        bais.close();
      } catch (Exception e) {
      }
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned on mismatch.
  private static String decodeString(byte[] encrypted)
  {
    if (opaqueFlag != opaqueFlag) {
      int unused = opaqueFlag;
    }
    // The last two bytes hold the checksum, so only the first length minus two bytes are decoded.
    int len = encrypted.length - 2;
    byte[] result = new byte[len];
    byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    for (int i = 0; i < len; ++i) {
      // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod 16, then
      // key[i mod 16] is subtracted, keeping eight bits.
      result[i] = (byte)(((encrypted[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; ++i) {
      // A base-31 rolling hash folded to 16 bits. For two decoded bytes b0 and b1 it equals (b0*31
      // + b1) & 0xFFFF, which is compared against the big-endian trailing pair.
      checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
    }
    int expected = (encrypted[len] & 0xFF) << 8 | encrypted[len + 1] & 0xFF;
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(result, 0, len, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }
}
