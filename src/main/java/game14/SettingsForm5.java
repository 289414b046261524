/*
 * Form for editing two game values, GameLoop.eCCount and GameLoop.bonusPoints, in text fields.
 * show makes the form current. commandAction parses both fields on the OK command. Success and any
 * other command return the display to GridCanvas.instance. A parse failure shows an error alert
 * instead. The static initializer decodes all labels first, then packs keyData into numericKeys,
 * which supplies every field's size and constraints and every command's type and priority. The
 * constructor therefore depends on both steps having run.
 */
package game14;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm5
  extends Form
  implements CommandListener
{
  private final Command okCommand;
  private final TextField widthField;
  private final TextField heightField;
  private static int opaqueInt;
  private static String title;
  private static String widthLabel;
  private static String heightLabel;
  private static String okLabel;
  private static String cancelLabel;
  private static String settingsKey;
  private static String errorTitle;
  private static String errorMessage;
  private static int[] numericKeys;
  private static String keyData;
  
  public SettingsForm5()
  {
    super(title);
    // Per the MIDP TextField signature, numericKeys[0] is the maximum size and numericKeys[1] the
    // input constraints. The prefilled value must fit that size and constraint.
    append(this.widthField = new TextField(widthLabel, String.valueOf(GameLoop.eCCount), numericKeys[0], numericKeys[1]));
    append(this.heightField = new TextField(heightLabel, String.valueOf(GameLoop.bonusPoints), numericKeys[0], numericKeys[1]));
    // Per the Command signature, numericKeys[2] is the command type and numericKeys[3] the
    // priority. The reference is kept so commandAction can recognize OK by identity.
    addCommand(this.okCommand = new Command(okLabel, numericKeys[2], numericKeys[3]));
    // The cancel command is not stored; any command other than okCommand simply falls through to
    // return to the canvas.
    addCommand(new Command(cancelLabel, numericKeys[4], numericKeys[3]));
    setCommandListener(this);
  }
  
  public final void show()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(this);
  }
  
  // Packs every four characters of keyData into one int.
  private static void initKeys()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    String str = keyData;
    // Leftover characters beyond a multiple of four are dropped, so numericKeys holds length/4
    // entries.
    int n = str.length() / 4;
    numericKeys = new int[n];
    for (int j = 0; j < n; j++) {
      numericKeys[j] = 
        (str.charAt(j * 4) << '\030' | str
        .charAt(j * 4 + 1) << '\020' | str
        .charAt(j * 4 + 2) << '\b' | str
        .charAt(j * 4 + 3));
    }
  }
  
  @Override
  public final void commandAction(Command cmd, Displayable display)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    if (cmd == this.okCommand) {
      try
      {
        // If this parse succeeds and the next one throws, eCCount is already changed while
        // bonusPoints keeps its old value.
        GameLoop.eCCount = Integer.parseInt(this.widthField.getString());
        GameLoop.bonusPoints = Integer.parseInt(this.heightField.getString());
        // Logging runs only after both values parse.
        GameLoop.log(settingsKey);
      }
      catch (Exception ex)
      {
        // The return skips the switch to GridCanvas, so the form is not left on a parse error.
        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
        return;
      }
    }
    // Reached after a successful OK or after any other command.
    Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
  }
  
  private static void initStrings()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    title = decodeString(new byte[] {});
    widthLabel = decodeString(new byte[] {});
    heightLabel = decodeString(new byte[] {});
    okLabel = decodeString(new byte[] {});
    cancelLabel = decodeString(new byte[] {});
    // Elements not assigned below keep Java's default of zero. The last two bytes carry the
    // checksum that decodeString verifies.
    byte[] arrayOfByte = new byte[39];
    arrayOfByte[0] = -97;
    arrayOfByte[1] = 113;
    arrayOfByte[2] = 69;
    arrayOfByte[3] = -23;
    arrayOfByte[4] = 24;
    arrayOfByte[5] = 84;
    arrayOfByte[6] = 87;
    arrayOfByte[7] = -82;
    arrayOfByte[8] = 5;
    arrayOfByte[9] = -65;
    arrayOfByte[10] = -103;
    arrayOfByte[11] = -64;
    arrayOfByte[12] = -27;
    arrayOfByte[13] = 44;
    arrayOfByte[14] = -52;
    arrayOfByte[15] = -8;
    arrayOfByte[16] = -69;
    arrayOfByte[17] = 23;
    arrayOfByte[18] = -2;
    arrayOfByte[19] = 102;
    arrayOfByte[20] = 86;
    arrayOfByte[21] = 19;
    arrayOfByte[22] = -111;
    arrayOfByte[23] = -79;
    arrayOfByte[24] = -100;
    arrayOfByte[25] = 59;
    arrayOfByte[26] = -19;
    arrayOfByte[27] = 34;
    arrayOfByte[28] = -38;
    arrayOfByte[29] = 40;
    arrayOfByte[30] = 77;
    arrayOfByte[31] = -4;
    arrayOfByte[32] = 20;
    arrayOfByte[33] = 44;
    arrayOfByte[34] = -31;
    arrayOfByte[36] = -73;
    arrayOfByte[37] = 86;
    arrayOfByte[38] = 26;
    settingsKey = decodeString(arrayOfByte);
    errorTitle = decodeString(new byte[] {});
    byte[] arrayOfByte1 = new byte[49];
    arrayOfByte1[0] = -108;
    arrayOfByte1[1] = -116;
    arrayOfByte1[2] = 64;
    arrayOfByte1[3] = -74;
    arrayOfByte1[4] = 76;
    arrayOfByte1[5] = -38;
    arrayOfByte1[6] = 95;
    arrayOfByte1[7] = -73;
    arrayOfByte1[8] = 5;
    arrayOfByte1[9] = -65;
    arrayOfByte1[10] = 45;
    arrayOfByte1[11] = -112;
    arrayOfByte1[12] = -52;
    arrayOfByte1[13] = -59;
    arrayOfByte1[14] = -114;
    arrayOfByte1[15] = -84;
    arrayOfByte1[16] = 21;
    arrayOfByte1[17] = 62;
    arrayOfByte1[18] = 55;
    arrayOfByte1[19] = 102;
    arrayOfByte1[20] = 64;
    arrayOfByte1[21] = 100;
    arrayOfByte1[22] = 103;
    arrayOfByte1[23] = -27;
    arrayOfByte1[24] = -100;
    arrayOfByte1[25] = 39;
    arrayOfByte1[26] = -24;
    arrayOfByte1[27] = -52;
    arrayOfByte1[28] = 90;
    arrayOfByte1[29] = 46;
    arrayOfByte1[30] = -58;
    arrayOfByte1[31] = 22;
    arrayOfByte1[32] = 74;
    arrayOfByte1[33] = 118;
    arrayOfByte1[34] = 85;
    arrayOfByte1[35] = 27;
    arrayOfByte1[36] = 27;
    arrayOfByte1[37] = -69;
    arrayOfByte1[38] = 77;
    arrayOfByte1[39] = -114;
    arrayOfByte1[41] = 76;
    arrayOfByte1[42] = 36;
    arrayOfByte1[43] = 75;
    arrayOfByte1[44] = -109;
    arrayOfByte1[45] = 22;
    arrayOfByte1[46] = -42;
    arrayOfByte1[47] = 115;
    arrayOfByte1[48] = 58;
    errorMessage = decodeString(arrayOfByte1);
    keyData = decodeString(new byte[] {});
  }
  
  /**
   * initKeys reads keyData, which initStrings sets, so this order is required.
   */
  static
  {
    initStrings();
    initKeys();
  }
  
  // The last two bytes hold a checksum; an empty string is returned when it does not match.
  private static String decodeString(byte[] encoded)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    int len = encoded.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      // Each byte is XORed with i*13 and key[(i*7+3) mod 16], then key[i mod 16] is subtracted,
      // wrapping mod 256.
      decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      // A 16-bit rolling hash, checksum*31 plus the byte; a mismatch below returns an empty
      // string.
      checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[(len + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(decoded, 0, len, "UTF-8");
    }
    catch (Exception ex) {}
    return "";
  }
}
