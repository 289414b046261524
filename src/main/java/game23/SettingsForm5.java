/*
 * A form that edits GameLoop.errorCount and GameLoop.eventDepth through two text fields pre-filled
 * with their current values. The static initializer fills the labels and intTable before any
 * instance exists, because the constructor reads both. show() puts the form on screen, and then
 * input arrives through commandAction. On OK, both fields are parsed back into GameLoop and a log
 * entry is written; a parse failure shows an error alert instead. Any other outcome returns the
 * display to PlayCanvas.instance.
 */
package game23;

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
  /**
   * Its text is parsed into GameLoop.errorCount when OK is chosen.
   */
  private final TextField width;
  /**
   * Its text is parsed into GameLoop.eventDepth when OK is chosen.
   */
  private final TextField height;
  /**
   * Kept so that commandAction can tell OK apart from the second command by reference.
   */
  private final Command okCommand;
  private static int opaqueInt;
  private static String applyAction;
  private static String errorMessage;
  private static String wheight;
  private static String tableSource;
  private static String wwidth;
  private static String okLabel;
  private static String cancelLabel;
  private static String errorTitle;
  private static String title;
  /**
   * Filled once by initIntTable. The constructor reads indices 0 to 4 as field size, input
   * constraints, command types and priority.
   */
  private static int[] intTable;
  /**
   * Must run before initIntTable, which packs the tableSource string set here.
   */
  private static void initStrings()
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    title = decryptString(new byte[]{});
    wwidth = decryptString(new byte[]{});
    wheight = decryptString(new byte[]{});
    okLabel = decryptString(new byte[]{});
    cancelLabel = decryptString(new byte[]{});

    byte[] data = {
        -97, 113, 69, -23, 24, 84, 87, -82, 5, -65,
        -103, -64, -27, 44, -52, -8, -69, 23, -2, 102,
        86, 19, -111, -79, -100, 59, -19, 34, -38, 40,
        77, -4, 20, 44, -31, 0, -73, 86, 26
    };
    applyAction = decryptString(data);

    errorTitle = decryptString(new byte[]{});

    data = new byte[]{
        -108, -116, 64, -74, 76, -38, 95, -73, 5, -65,
        45, -112, -52, -59, -114, -84, 21, 62, 55, 102,
        64, 100, 103, -27, -100, 39, -24, -52, 90, 46,
        -58, 22, 74, 118, 85, 27, 27, -69, 77, -114,
        0, 76, 36, 75, -109, 22, -42, 115, 58
    };
    errorMessage = decryptString(data);

    tableSource = decryptString(new byte[]{});
  }

  /**
   * The order matters: initIntTable reads tableSource, which initStrings sets, and both must
   * finish before a constructor reads intTable.
   */
  static
  {
    initStrings();
    initIntTable();
  }

  public SettingsForm5()
  {
    super(title);
    // The current errorCount becomes the initial text; intTable[0] and intTable[1] give the
    // maximum size and the input constraints.
    this.width = new TextField(wwidth, String.valueOf(GameLoop.errorCount), intTable[0], intTable[1]);
    append(this.width);
    this.height = new TextField(wheight, String.valueOf(GameLoop.eventDepth), intTable[0], intTable[1]);
    append(this.height);
    // Both commands share priority intTable[3] and differ only in label and type index.
    this.okCommand = new Command(okLabel, intTable[2], intTable[3]);
    addCommand(this.okCommand);
    addCommand(new Command(cancelLabel, intTable[4], intTable[3]));
    setCommandListener(this);
  }

  /**
   * Makes this form the current displayable of the midlet.
   */
  public final void show()
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(this);
  }

  private static void initIntTable()
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    String tableStr = tableSource;
    // Characters after the last full group of four are dropped, so a 10-character source yields 2
    // ints.
    int rows = tableStr.length() / 4 ;
    intTable = new int[rows];
    // every four chars are packed into one int, most significant first
    for (int i = 0; i < rows; i++)
    {
      // For example, characters with codes 0, 0, 1, 2 pack to 0x00000102, which is 258.
      intTable[i] = (tableStr.charAt(i * 4) << '\030' | tableStr.charAt(i * 4 + 1) << '\020' | 
        tableStr.charAt(i * 4 + 2) << '\b' | tableStr.charAt(i * 4 + 3));
    }
  }

  @Override
  public final void commandAction(Command cmd, Displayable disp)
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    // Any command other than OK skips the update and goes straight to PlayCanvas.
    if (cmd == this.okCommand) {
      try
      {
        GameLoop.errorCount = Integer.parseInt(this.width.getString());
        // If this parse fails after the first one succeeded, errorCount keeps its new value while
        // the alert is shown.
        GameLoop.eventDepth = Integer.parseInt(this.height.getString());
        GameLoop.log(applyAction);
      }
      catch (Exception e)
      {
        // Returning here leaves the error alert on screen instead of switching to PlayCanvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
        return;
      }
    }
    // Reached after a successful OK or after any other command.
    Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
  }

  /**
   * Rebuilds the payload bytes, then compares a running hash (h*31+b, kept to 16 bits) against the
   * big-endian value in the last two input bytes. A mismatch or a UTF-8 decoding failure returns
   * an empty string.
   */
  private static String decryptString(byte[] encData)
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    int payloadLen = encData.length - 2;
    byte[] data = new byte[payloadLen];
    byte[] key = {};
    for (int i = 0; i < payloadLen; i++) {
      data[i] = (byte) (((encData[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
    }
    int expectedChecksum = ((encData[payloadLen] & 0xFF) << 8) | (encData[payloadLen + 1] & 0xFF);
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      return new String(data, 0, payloadLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
