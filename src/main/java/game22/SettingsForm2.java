/*
 * Edits three integer settings held in GameState. The constructor copies the current values into
 * text fields. On save, each field is parsed with a shared fallback, stored back into GameState
 * and persisted through RMS as one semicolon-separated record. Both commands then return to
 * GameCanvas. Unlike ProfileForm, no instance is kept, and callers construct it directly.
 */
package game22;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {
  /**
   * These initializers depend on the static initializer having filled numberTable first.
   */
  private final Command saveCommand = new Command(saveLabel, numberTable[0], numberTable[1]);
  private final Command backCommand = new Command(backLabel, numberTable[2], numberTable[3]);

  private final TextField firstValueField;
  private final TextField secondValueField;
  private final TextField thirdValueField;

  public SettingsForm2() {
    super(title);
    // A value that is zero or negative shows as an empty field, and on save the empty field parses
    // to the fallback.
    this.firstValueField = new TextField(firstFieldLabel, GameState.firstValue > 0 ? String.valueOf(GameState.firstValue) : "", numberTable[4], numberTable[3]);
    append(this.firstValueField);
    // The second and third values are always shown, even when they are zero.
    this.secondValueField = new TextField(secondFieldLabel, String.valueOf(GameState.secondValue), numberTable[0], numberTable[3]);
    append(this.secondValueField);
    this.thirdValueField = new TextField(thirdFieldLabel, String.valueOf(GameState.thirdValue), numberTable[0], numberTable[3]);
    append(this.thirdValueField);
    addCommand(this.saveCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  @Override
  public void commandAction(Command c, Displayable d) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    if (c == this.saveCommand) {
      // Each field is parsed on its own, so one bad entry resets only that value to the fallback.
      GameState.firstValue = parseField(this.firstValueField, numberTable[5]);
      GameState.secondValue = parseField(this.secondValueField, numberTable[5]);
      GameState.thirdValue = parseField(this.thirdValueField, numberTable[5]);
      // The record joins the values in field order; values 3, 0 and 7 are stored as "3;0;7".
      RMS.saveRecord(storageKey, GameState.firstValue + ";" + GameState.secondValue + ";" + GameState.thirdValue);
      GameState.logMessage(savedMessage);
    }
    // Both save and back end here, so an unparsable input never keeps the form open.
    lib.Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }

  private static int parseField(TextField field, int fallback) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    try {
      // Trimming lets " 12 " parse as 12. An empty, non-numeric or out-of-range string throws and
      // returns the fallback.
      return Integer.parseInt(field.getString().trim());
    } catch (Exception e) {
      return fallback;
    }
  }

  // Compared with itself only, so the guarded blocks never run.
  private static int opaqueGuard = 0;

  private static String title;
  private static String saveLabel;
  private static String backLabel;
  private static String firstFieldLabel;
  private static String secondFieldLabel;
  private static String thirdFieldLabel;
  private static String storageKey;
  private static String savedMessage;
  private static String encodedNumbers;
  private static int[] numberTable;

  static {
    // initStrings must fill encodedNumbers before initNumbers parses it.
    initStrings();
    initNumbers();
  }

  private static void initStrings() {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    title = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    firstFieldLabel = decodeString(new byte[]{(byte)0x1F, (byte)0xE0, (byte)0x1D, (byte)0x00, (byte)0x66, (byte)0xF6, (byte)0x30, (byte)0x09, (byte)0x7E});
    secondFieldLabel = decodeString(new byte[]{});
    thirdFieldLabel = decodeString(new byte[]{});
    storageKey = decodeString(new byte[]{});
    savedMessage = decodeString(new byte[]{});
    encodedNumbers = decodeString(new byte[]{});
  }

  // Each group of four characters forms one big-endian int.
  private static void initNumbers() {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    String encoded = encodedNumbers;
    // Characters beyond the last full group of four are ignored.
    int count = encoded.length() / 4;
    numberTable = new int[count];
    for (int i = 0; i < count; i++) {
      numberTable[i] = (encoded.charAt(i * 4) << 24)
          | (encoded.charAt(i * 4 + 1) << 16)
          | (encoded.charAt(i * 4 + 2) << 8)
          | encoded.charAt(i * 4 + 3);
    }
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] data) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    int length = data.length - 2;
    byte[] out = new byte[length];
    byte[] key = new byte[]{};
    for (int i = 0; i < length; i++) {
      out[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // This is the same 16-bit rolling hash as in ProfileForm; a mismatch with the trailing two
      // bytes returns an empty string.
      checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(out, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
