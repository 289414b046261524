/*
 * Shows three integer fields prefilled from GameLoop's targetId2, targetX and targetY, and on save
 * parses them back into those statics and persists them as one semicolon-joined RMS record. Both
 * commands then return the display to GameCanvas2.instance. The static block decodes the labels
 * and then builds the constants table that the command and field initialisers read, so it must
 * finish before any instance is built.
 */
package game2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class LimitsForm extends Form implements CommandListener {
  /**
   * Filled by initConstants from sData; indices 0 to 5 supply command types and priorities, text
   * field sizes and constraints, and the parse fallback.
   */
  private static int[] constants;
  private static String sTitle;
  private static String sFirst;
  private static String sSecond;
  private static String sThird;
  private static String sSave;
  private static String sCancel;
  private static String sSaved;
  private static String sRecord;
  private static String sData;

  static {
    // initStrings must run first because initConstants reads sData, which initStrings sets.
    initStrings();
    initConstants();
  }

  /**
   * These initialisers read constants, which the static block has already filled before any
   * constructor runs.
   */
  private final Command saveCmd =
      new Command(sSave, LimitsForm.constants[0], LimitsForm.constants[1]);
  private final Command cancelCmd =
      new Command(sCancel, LimitsForm.constants[2], LimitsForm.constants[3]);

  private final TextField firstField;
  private final TextField secondField;
  private final TextField thirdField;

  public LimitsForm() {
    super(sTitle);

    // A targetId2 of zero or below shows an empty field instead of "0"; the two coordinates are
    // always shown as numbers.
    firstField =
        new TextField(sFirst, (GameLoop.targetId2 > 0)
            ? String.valueOf(GameLoop.targetId2)
            : "", LimitsForm.constants[4], LimitsForm.constants[3]);

    secondField =
        new TextField(sSecond, String.valueOf(GameLoop.targetX),
            LimitsForm.constants[0], LimitsForm.constants[3]);

    thirdField =
        new TextField(sThird, String.valueOf(GameLoop.targetY),
            LimitsForm.constants[0], LimitsForm.constants[3]);

    append(firstField);
    append(secondField);
    append(thirdField);

    addCommand(saveCmd);
    addCommand(cancelCmd);
    setCommandListener(this);
  }

  @Override
  public void commandAction(Command command, Displayable displayable) {
    if (command == saveCmd) {
      // A field that is empty or not an integer, such as "12a", falls back to constants[5] instead
      // of keeping the old value.
      GameLoop.targetId2 = parseIntField(firstField, LimitsForm.constants[5]);
      GameLoop.targetX = parseIntField(secondField, LimitsForm.constants[5]);
      GameLoop.targetY = parseIntField(thirdField, LimitsForm.constants[5]);

      // With targetId2 5, targetX 10 and targetY -3, the stored record is "5;10;-3".
      RMS.save(LimitsForm.sRecord,
          GameLoop.targetId2 + ";" + GameLoop.targetX + ";" +
          GameLoop.targetY);

      GameLoop.log(sSaved);
    }

    // Reached by both save and cancel, so either command leaves the form.
    Display.getDisplay(GameMidlet.instance)
            .setCurrent(GameCanvas2.instance);
  }

  private static int parseIntField(TextField field, int def) {
    try {
      // Trimming lets " 42 " parse as 42; any exception yields def.
      return Integer.parseInt(field.getString().trim());
    } catch (Exception e) {
      return def;
    }
  }

  private static void initStrings() {
    LimitsForm.sTitle = decodeString(new byte[] {});
    LimitsForm.sSave  = decodeString(new byte[] {});
    LimitsForm.sCancel= decodeString(new byte[] {});
    LimitsForm.sFirst = decodeString(new byte[] {31,-32,29,0,102,-10,48,9,126});
    LimitsForm.sSecond= decodeString(new byte[] {});
    LimitsForm.sThird = decodeString(new byte[] {});
    LimitsForm.sRecord= decodeString(new byte[] {});
    LimitsForm.sSaved = decodeString(new byte[] {});

    LimitsForm.sData  = decodeString(new byte[] {});
  }

  // Packs every four chars of sData into one int constant.
  private static void initConstants() {
    // Each group of four chars becomes one int, so one to three trailing chars are ignored.
    String d = sData;
    int len = d.length() / 4;
    LimitsForm.constants = new int[len];

    for (int i = 0; i < len; i++) {
      // Each char fills one byte of the int, so chars 0,0,1,2 give 258; this holds only while
      // every char is below 256.
      LimitsForm.constants[i] =
          (d.charAt(i*4) << 24) |
          (d.charAt(i*4+1) << 16) |
          (d.charAt(i*4+2) << 8) |
          d.charAt(i*4+3);
    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned if it fails.
  private static String decodeString(byte[] data) {
    // The final two bytes hold the checksum, so only the first len bytes are payload.
    int len = data.length - 2;
    byte[] buf = new byte[len];

    byte[] k = new byte[] {};

    for (int i = 0; i < len; i++) {
      // Each byte is XORed with the low byte of i*13 and with key entry (i*7+3)&15, then key entry
      // i&15 is subtracted modulo 256; both indices are masked to the range 0 to 15.
      buf[i] = (byte) ((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF)) & 0xFF);
    }

    int chk = 0;
    for (int i = 0; i < len; i++) {
      // Rolling hash modulo 65536: payload bytes 1 and 2 give 1, then 1*31+2 = 33.
      chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }

    // The two trailing bytes form a big-endian 16-bit value compared with the hash.
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if (chk != expected) {
      return "";
    }

    try {
      // The checked payload is read as UTF-8.
      return new String(buf, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
