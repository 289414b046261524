/*
 * Shows a singleton form for picking the input mode from a choice group whose labels, sizes,
 * positions and command types all come from tables decoded when the class loads. getInstance
 * builds the form once and then sets the selection from Input's current mode on every call. OK
 * stores and logs a valid pick, and every command then returns to PlayCanvas. The static block
 * must run initStrings before initConstants, because the constructor and the constants table both
 * depend on the decoded text.
 */
package game15;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ModeSelectForm extends Form implements CommandListener {
  /**
   * Created on the first getInstance call and reused afterwards, so the form and its commands are
   * built only once.
   */
  private static ModeSelectForm instance;
  /**
   * Filled by initConstants, and indexed throughout for the array size, item positions, choice
   * type and command types and priorities.
   */
  private static int[] constants;

  private static String TITLE;
  private static String CHOICE_LABEL;
  private static String firstOption;
  private static String secondOption;
  private static String thirdOption;
  private static String fourthOption;
  private static String okLabel;
  private static String cancelLabel;
  private static String MSG_PREFIX;
  private static String CONSTANT_DATA;

  private final ChoiceGroup choices;
  private final Command okCommand;

  private ModeSelectForm() {
    super(TITLE);
    // The array length comes from constants[1], and each option lands at a position read from the
    // table, so any slot that no option is assigned stays null.
    String[] items = new String[constants[1]];
    items[constants[2]] = firstOption;
    items[constants[0]] = secondOption;
    items[constants[3]] = thirdOption;
    items[constants[4]] = fourthOption;

    choices = new ChoiceGroup(CHOICE_LABEL, constants[0], items, null);
    append(choices);

    okCommand = new Command(okLabel, constants[1], constants[2]);
    Command cancelCommand = new Command(cancelLabel, constants[5], constants[2]);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }

  /**
   * Resyncing on every call keeps the shown selection matching a mode that was changed elsewhere
   * since the form was last displayed.
   */
  public static ModeSelectForm getInstance() {
    if (instance == null) {
      instance = new ModeSelectForm();
    }
    instance.syncSelection();
    return instance;
  }

  private void syncSelection() {
    int selection = Input.getMode();
    if (!Input.isValidMode(selection)) {
      // A stored mode that Input rejects falls back to the position in constants[3], so the form
      // always opens with something selected.
      selection = constants[3];
    }
    choices.setSelectedIndex(selection, constants[0] != 0);
  }

  public void commandAction(Command command, Displayable d) {
    // Only OK can change the mode, and an invalid index is ignored; the catch swallows failures,
    // so the switch back to the play canvas below always runs.
    if (command == okCommand) {
      try {
        int selection = choices.getSelectedIndex();
        if (Input.isValidMode(selection)) {
          Input.setMode(selection);
          GameLoop.log(MSG_PREFIX + Input.getModeName());
        }
      } catch (Exception e) {
      }
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
  }

  private static void initStrings() {
    TITLE = decodeString(new byte[]{});
    CHOICE_LABEL = decodeString(new byte[]{});
    firstOption = decodeString(new byte[]{});
    secondOption = decodeString(new byte[]{});
    thirdOption = decodeString(new byte[]{});
    fourthOption = decodeString(new byte[]{});
    okLabel = decodeString(new byte[]{});
    cancelLabel = decodeString(new byte[]{});
    MSG_PREFIX = decodeString(new byte[]{});
    CONSTANT_DATA = decodeString(new byte[]{});
  }

  // The last two bytes of the input hold a checksum of the decoded text.
  private static String decodeString(byte[] encoded) {
    int length = encoded.length - 2;
    byte[] key = {};
    byte[] result = new byte[length];

    for (int i = 0; i < length; i++) {
      int value = encoded[i] & 255;
      // Each byte is unscrambled in three steps: XOR with the low byte of i*13, XOR with the key
      // byte at (i*7+3)&15, then subtract the key byte at i&15 modulo 256; for i=2 that uses mask
      // 26 and key slots 1 and 2.
      value ^= (i * 13) & 255;
      value ^= key[(i * 7 + 3) & 15] & 255;
      result[i] = (byte) ((value - (key[i & 15] & 255)) & 255);
    }

    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // Rolling hash kept to 16 bits; for the decoded bytes 65 and 66 it gives 65*31+66 = 2081.
      checksum = (checksum * 31 + (result[i] & 255)) & 65535;
    }

    int expectedChecksum = ((encoded[length] & 255) << 8)
        | (encoded[length + 1] & 255);
    // A mismatch, or a UTF-8 conversion failure below, yields an empty string rather than an
    // exception.
    if (checksum != expectedChecksum) {
      return "";
    }

    try {
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Every four characters of the data string pack one int, high byte first.
  private static void initConstants() {
    String data = CONSTANT_DATA;
    // Integer division drops a trailing partial group, so 9 characters give 2 ints; the characters
    // 0,0,1,2 pack to 258.
    int count = data.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
          | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
    }
  }

  static {
    // Strings first, because initConstants reads CONSTANT_DATA and the constructor needs both.
    initStrings();
    initConstants();
  }
}
