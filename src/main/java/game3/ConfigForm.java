/*
 * Shows three text fields for the settings GameLoop.maxLevel2, GameLoop.extraLives and
 * GameLoop.spawnLimit, each prefilled from the current value. On save, each field is parsed into
 * its GameLoop field, with a shared default for unparseable input. The three values are then
 * written through RMS.save as one semicolon-separated string and a message is logged. Both
 * commands end by returning the display to Screens.mainScreen. The labels and the numeric
 * constants used for command types and field sizes are built once in the static initializer.
 */
package game3;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ConfigForm extends Form implements CommandListener {
  private final TextField firstField;
  private final TextField secondField;
  private final TextField thirdField;
  private static String encodedConstants;
  private static int[] numericConstants;
  private static int opaqueFlag;
  private static String formTitle;
  private static String firstFieldLabel;
  private static String secondFieldLabel;
  private static String thirdFieldLabel;
  private final Command saveCommand;
  private final Command cancelCommand;
  private static String saveLabel;
  private static String cancelLabel;
  private static String savedMessage;
  private static String storageKey;

  static {
    // initStrings must run first, because initNumbers unpacks the encodedConstants string that
    // initStrings assigns.
    initStrings();
    initNumbers();
  }

  public ConfigForm() {
    super(formTitle);
    // Command takes label, command type and priority, so both commands get their type and priority
    // from the unpacked constants.
    saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
    cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);
    // A maxLevel2 of zero or less shows as a blank field, and saving a blank field stores
    // numericConstants[5] instead.
    append(firstField = new TextField(firstFieldLabel,
            GameLoop.maxLevel2 > 0 ? String.valueOf(GameLoop.maxLevel2) : "",
            numericConstants[4], numericConstants[3]));
    append(secondField = new TextField(secondFieldLabel,
            String.valueOf(GameLoop.extraLives), numericConstants[0], numericConstants[3]));
    append(thirdField = new TextField(thirdFieldLabel,
            String.valueOf(GameLoop.spawnLimit), numericConstants[0], numericConstants[3]));
    addCommand(saveCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    formTitle = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    cancelLabel = decodeString(new byte[]{});
    byte[] b6 = new byte[9];
    b6[0] = 31;
    b6[1] = -32;
    b6[2] = 29;
    b6[4] = 102;
    b6[5] = -10;
    b6[6] = 48;
    b6[7] = 9;
    b6[8] = 126;
    firstFieldLabel = decodeString(b6);
    secondFieldLabel = decodeString(new byte[]{});
    thirdFieldLabel = decodeString(new byte[]{});
    storageKey = decodeString(new byte[]{});
    savedMessage = decodeString(new byte[]{});
    encodedConstants = decodeString(new byte[]{});
  }

  // Unpacks four chars of the encoded string into each int constant.
  private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    String encoded = encodedConstants;
    // Every four chars become one int, most significant first, and a length that is not a multiple
    // of four leaves the trailing chars unused. For example, the chars 0, 0, 1, 2 give (1 << 8) |
    // 2 = 258.
    numericConstants = new int[encoded.length() / 4];
    for (int i = 0; i < numericConstants.length; i++) {
      numericConstants[i] = encoded.charAt(i * 4) << 24 |
              encoded.charAt(i * 4 + 1) << 16 |
              encoded.charAt(i * 4 + 2) << 8 |
              encoded.charAt(i * 4 + 3);
    }
  }

  @Override
  public void commandAction(Command command, Displayable d) {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    if (command == saveCommand) {
      // The values are assigned before RMS.save builds its string, so the stored record holds the
      // parsed or default values, for example "3;2;10".
      GameLoop.maxLevel2 = parseIntField(firstField, numericConstants[5]);
      GameLoop.extraLives = parseIntField(secondField, numericConstants[5]);
      GameLoop.spawnLimit = parseIntField(thirdField, numericConstants[5]);
      RMS.save(storageKey,
              GameLoop.maxLevel2 + ";" + GameLoop.extraLives + ";" + GameLoop.spawnLimit);
      GameLoop.logMessage(savedMessage);
    }
    // Cancel reaches this line directly, so it leaves every GameLoop field and the stored record
    // unchanged.
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  private static int parseIntField(TextField field, int defaultValue) {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    try {
      // The string is trimmed, so " 12 " gives 12. A blank, non-numeric or out-of-range string
      // makes parseInt throw, and the default is returned.
      return Integer.parseInt(field.getString().trim());
    } catch (Exception e) {
      return defaultValue;
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString(byte[] encoded) {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    // The last two bytes are a big-endian checksum, and every byte before them is data.
    int dataLen = encoded.length - 2;
    byte[] result = new byte[dataLen];
    byte[] keyBytes = {};
    for (int i = 0; i < dataLen; i++) {
      // Each data byte is XORed with (i * 13) & 0xff and with a key byte at (i * 7 + 3) & 0x0f. A
      // second key byte at i & 0x0f is then subtracted, and the result is masked to 8 bits, so key
      // indices stay within 0..15.
      result[i] = (byte) (((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^
              (keyBytes[(i * 7 + 3) & 0x0f] & 0xff)) -
              (keyBytes[i & 0x0f] & 0xff) & 0xff);
    }
    int cksum = 0;
    for (int j = 0; j < dataLen; j++) {
      // This is a rolling hash kept to 16 bits. For decoded bytes 1 and 2 it gives 1, then 1 * 31
      // + 2 = 33, which must match trailing bytes 0x00 and 0x21.
      cksum = (cksum * 31 + (result[j] & 0xff)) & 0xffff;
    }
    int expected = ((encoded[dataLen] & 0xff) << 8) | (encoded[dataLen + 1] & 0xff);
    if (cksum != expected) {
      return "";
    }
    try {
      return new String(result, 0, dataLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
