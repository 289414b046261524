/*
 * Builds a settings screen with five choice groups and a numeric text field, and keeps the chosen
 * values in static fields that other code can read. A static initializer fills all display strings
 * and a table of integer constants before any instance exists. The constructor lays out the
 * widgets and shows the current static values. commandAction copies the widgets back into those
 * fields and writes them as one binary record through RMS, and loadSettings reads that record back
 * in the same field order.
 */
package game23;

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

public class SettingsForm8 extends Form implements CommandListener {

	/**
	 * Every label and option text is filled once by initStrings through decodeString.
	 */
	private static String title;
	private static String colorLabel;
	private static String colorOptionA;
	private static String colorOptionB;
	private static String modeLabel;
	private static String modeOptionA;
	private static String modeOptionB;
	private static String modeOptionC;
	private static String modeOptionD;
	private static String levelLabel;
	private static String levelOptionA;
	private static String levelOptionB;
	private static String speedLabel;
	private static String speedOptionA;
	private static String speedOptionB;
	private static String optionsLabel;
	private static String optionsOptionA;
	private static String optionsOptionB;
	private static String sizeLabel;
  private static String saveLabel;
  private static String backLabel;
	/**
	 * Per-instance widgets; commandAction reads its values from these, so it depends on the
	 * constructor having built them.
	 */
	private ChoiceGroup colorGroup;
	private ChoiceGroup modeGroup;
	private ChoiceGroup levelGroup;
	private ChoiceGroup speedGroup;
	private ChoiceGroup optionsGroup;
	private TextField sizeField;
  private Command saveCommand;
  /**
   * Public static state shared with other code; the static block sets some defaults, and
   * loadSettings or a save overwrite them.
   */
  public static int colorIndex;
  public static int modeIndex;
  public static int levelIndex;
  public static int speedIndex;
  public static int sizeValue;
  private static boolean soundEnabled;
  public static boolean vibrationEnabled;
  /**
   * Record name shared by loadSettings and commandAction, so both address the same stored record.
   */
  private static String storeKey;
  private static String savedMessage;
  private static String numbersEncoded;
  /**
   * Integer constants used throughout as array sizes, array indices, choice and command types, and
   * priorities.
   */
  private static int[] numbers;

  static {
    // initStrings must run first, because initNumbers parses numbersEncoded, which only
    // initStrings assigns.
    initStrings();
    initNumbers();
    sizeValue = numbers[7];
    // Both flags start from the same constant.
    vibrationEnabled = numbers[2] != 0;
    soundEnabled = numbers[2] != 0;
  }
	
  public SettingsForm8() {
    super(title);

    // Each option array is sized from numbers and filled by index, so those constants must stay
    // inside the array bounds.
    String[] colorOptions = new String[numbers[1]];
    colorOptions[numbers[2]] = colorOptionA;
    colorOptions[numbers[0]] = colorOptionB;
    append(colorGroup = new ChoiceGroup(colorLabel, numbers[0], colorOptions, null));

    String[] modeOptions = new String[numbers[3]];
    modeOptions[numbers[2]] = modeOptionA;
    modeOptions[numbers[0]] = modeOptionB;
    modeOptions[numbers[1]] = modeOptionC;
    modeOptions[numbers[4]] = modeOptionD;
    append(modeGroup = new ChoiceGroup(modeLabel, numbers[0], modeOptions, null));

    String[] levelOptions = new String[numbers[1]];
    levelOptions[numbers[2]] = levelOptionA;
    levelOptions[numbers[0]] = levelOptionB;
    append(levelGroup = new ChoiceGroup(levelLabel, numbers[0], levelOptions, null));

    String[] speedOptions = new String[numbers[1]];
    speedOptions[numbers[2]] = speedOptionA;
    speedOptions[numbers[0]] = speedOptionB;
    append(speedGroup = new ChoiceGroup(speedLabel, numbers[0], speedOptions, null));

    String[] optionsOptions = new String[numbers[1]];
    optionsOptions[numbers[2]] = optionsOptionA;
    optionsOptions[numbers[0]] = optionsOptionB;
    // This group's items are later selected one by one with independent true/false values, so each
    // item stands for its own on/off flag.
    append(optionsGroup = new ChoiceGroup(optionsLabel, numbers[1], optionsOptions, null));

    // The field starts with the current sizeValue as text; its maximum length and input
    // constraints also come from numbers.
    append(sizeField = new TextField(sizeLabel, String.valueOf(sizeValue), numbers[5], numbers[1]));

    // The save command is kept in a field so commandAction can tell it apart; any other command,
    // including back, only navigates away.
    addCommand(saveCommand = new Command(saveLabel, numbers[3], numbers[2]));
    addCommand(new Command(backLabel, numbers[6], numbers[2]));

    setCommandListener(this);

    // Selections are restored only after every group has been appended. The exclusive groups get
    // their stored index.
    modeGroup.setSelectedIndex(modeIndex, numbers[0] != 0);
    levelGroup.setSelectedIndex(levelIndex, numbers[0] != 0);
    speedGroup.setSelectedIndex(speedIndex, numbers[0] != 0);
    // Item numbers[2] carries sound and item numbers[0] carries vibration, the same mapping
    // commandAction reads back.
    optionsGroup.setSelectedIndex(numbers[2], soundEnabled);
    optionsGroup.setSelectedIndex(numbers[0], vibrationEnabled);
    colorGroup.setSelectedIndex(colorIndex, numbers[0] != 0);
  }

  private static void initStrings() {
    title = decodeString(new byte[]{});
    colorLabel = decodeString(new byte[]{});
    colorOptionA = decodeString(new byte[]{});
    colorOptionB = decodeString(new byte[]{});
    modeLabel = decodeString(new byte[]{});
    modeOptionA = decodeString(new byte[]{});
    modeOptionB = decodeString(new byte[]{});
    modeOptionC = decodeString(new byte[]{});
    modeOptionD = decodeString(new byte[]{});
    levelLabel = decodeString(new byte[]{(byte)8, (byte)237, (byte)46, (byte)162, (byte)158, (byte)8, (byte)84, (byte)0, (byte)167, (byte)103, });
    levelOptionA = decodeString(new byte[]{});
    levelOptionB = decodeString(new byte[]{});
    speedLabel = decodeString(new byte[]{});
    speedOptionA = decodeString(new byte[]{});
    speedOptionB = decodeString(new byte[]{});
    optionsLabel = decodeString(new byte[]{});
    optionsOptionA = decodeString(new byte[]{(byte)1, (byte)126, (byte)231, (byte)124, (byte)152, (byte)186, (byte)7, (byte)73, (byte)100, (byte)171, (byte)76, (byte)136, (byte)0, (byte)147, (byte)220, (byte)172, (byte)172, (byte)59, (byte)203, (byte)196, (byte)116, });
    optionsOptionB = decodeString(new byte[]{});
    sizeLabel = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    storeKey = decodeString(new byte[]{});
    savedMessage = decodeString(new byte[]{});
    numbersEncoded = decodeString(new byte[]{});
  }

  /**
   * With no stored record, the current static values stay as they are. If reading fails partway,
   * fields read before the failure keep their new values and the rest keep their old ones.
   */
  static void loadSettings() {
    byte[] data = RMS.load(storeKey);
    if (data != null) {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);

      try {
        // The read order must match the write order in commandAction exactly.
        modeIndex = dis.readInt();
        levelIndex = dis.readInt();
        speedIndex = dis.readInt();
        sizeValue = dis.readInt();
        soundEnabled = dis.readBoolean();
        vibrationEnabled = dis.readBoolean();
        colorIndex = dis.readInt();

        dis.close();
        bais.close();
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void commandAction(Command cmd, Displayable d) {
    // Widget values are copied into the static fields before serializing. A non-numeric size makes
    // parseInt throw, which the empty catch swallows after mode, level and speed have already been
    // updated, so nothing gets saved.
    if (cmd == saveCommand) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      try {
        modeIndex = modeGroup.getSelectedIndex();
        levelIndex = levelGroup.getSelectedIndex();
        speedIndex = speedGroup.getSelectedIndex();
        sizeValue = Integer.parseInt(sizeField.getString());
        soundEnabled = optionsGroup.isSelected(numbers[2]);
        vibrationEnabled = optionsGroup.isSelected(numbers[0]);
        colorIndex = colorGroup.getSelectedIndex();

        // Record layout: three ints, the size int, two booleans, then the color int, which comes
        // to 22 bytes.
        dos.writeInt(modeIndex);
        dos.writeInt(levelIndex);
        dos.writeInt(speedIndex);
        dos.writeInt(sizeValue);
        dos.writeBoolean(soundEnabled);
        dos.writeBoolean(vibrationEnabled);
        dos.writeInt(colorIndex);

        RMS.save(storeKey, baos.toByteArray());

        dos.flush();
        baos.flush();

        // Logging happens only when the save returned without an exception.
        Settings2.log(savedMessage);
      } catch (Exception e) {}
    }

    // Every command ends here, whether the save succeeded or not.
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  // Each int constant is packed big-endian into four chars of numbersEncoded.
  private static void initNumbers() {
    String text = numbersEncoded;

    // Integer division drops trailing characters: a length of 10 gives 2 numbers.
    int count = text.length() / 4;
    numbers = new int[count];

    for (int i = 0; i < count; i++) {
      // For example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
      numbers[i] =
        (text.charAt(i * 4) << 24) |
        (text.charAt(i * 4 + 1) << 16) |
        (text.charAt(i * 4 + 2) << 8) |
        text.charAt(i * 4 + 3);
    }
  }

  // The last two bytes of the input hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] encoded) {
    // Each output byte is the input byte XORed with (13*i) mod 256 and with one key entry, minus
    // another key entry, all mod 256. For i = 1 this uses 13, key[(7+3)&15] = key[10] and key[1].
    int messageLength = encoded.length - 2;
    byte[] result = new byte[messageLength];
    byte[] key = new byte[] {
      (byte) 75, (byte) 229, (byte) 93, (byte) 146, 
      (byte) 192, (byte) 219, (byte) 0, (byte) 105, 
      (byte) 126, (byte) 27, (byte) 181, (byte) 224, 
      (byte) 47, (byte) 58, (byte) 208, (byte) 133};
    for (int i = 0; i < messageLength; i++) {
      result[i] = (byte) ((((encoded[i] & 0xFF)
          ^ ((13 * i) & 0xFF)
          ^ (key[((i * 7) + 3) & 15] & 0xFF))
          - (key[i & 15] & 0xFF)) & 0xFF);
    }
    // Rolling base-31 hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33.
    int checksum = 0;
    for (int i = 0; i < messageLength; i++) {
      checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
    }
    // The expected value is stored high byte first in the two trailing bytes.
    int expectedChecksum = ((encoded[messageLength] & 0xFF) << 8)
        | (encoded[messageLength + 1] & 0xFF);
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      // The checked bytes are interpreted as UTF-8; an encoding failure also yields "".
      return new String(result, 0, messageLength, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
