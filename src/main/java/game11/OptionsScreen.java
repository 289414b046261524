/*
 * Shows a single-form picker whose choice is applied through Notifier, then returns to the game
 * canvas. getInstance builds the form once and re-syncs the highlighted row with Notifier's
 * current index on every call. Apply accepts a row only if Notifier.isValid passes, then selects
 * it and logs the prefix plus the selected name. The static block decodes the strings before
 * unpacking the int table from one of them.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsScreen extends Form implements CommandListener {
  /**
   * Unpacked by initIntConstants. Array size, choice type, slot positions and command values all
   * read from it.
   */
  private static int[] intConstants;
  private final ChoiceGroup optionGroup;
  private final Command applyCommand;
  private static OptionsScreen instance;

  private static String formTitle;
  private static String groupTitle;
  private static String firstOption;
  private static String thirdOption;
  private static String fourthOption;
  private static String fifthOption;
  private static String applyLabel;
  private static String closeLabel;
  private static String messagePrefix;
  private static int opaqueSeed;

  private static String encodedInts;

  private OptionsScreen() {
    super(formTitle);
    String label = groupTitle;
    int type = intConstants[0];
    // The array size and the four slot positions come from the table, and the slots are filled in
    // a different order than initStrings decodes the labels.
    String[] options = new String[intConstants[1]];
    options[intConstants[2]] = thirdOption;
    options[intConstants[0]] = firstOption;
    options[intConstants[3]] = fourthOption;
    options[intConstants[4]] = fifthOption;
    this.optionGroup = new ChoiceGroup(label, type, options, null);
    this.append(this.optionGroup);
    // Apply is kept for the identity check in commandAction. Close is not stored, because every
    // other command just leaves.
    this.addCommand(this.applyCommand = new Command(applyLabel, intConstants[1], intConstants[2]));
    this.addCommand(new Command(closeLabel, intConstants[5], intConstants[2]));
    this.setCommandListener(this);
  }

  static {
    // initIntConstants needs encodedInts, which initStrings decodes.
    initStrings();
    initIntConstants();
  }

  // Packs every four characters of the decoded string into one int.
  private static void initIntConstants() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }

    String decoded = encodedInts;
    // Works as in EntryEditorScreen: any remainder under four characters is dropped.
    int length = decoded.length() / 4;
    intConstants = new int[length];

    for (int i = 0; i < length; ++i) {
      intConstants[i] = (decoded.charAt(i * 4) << 24) |
                        (decoded.charAt(i * 4 + 1) << 16) |
                        (decoded.charAt(i * 4 + 2) << 8) |
                        decoded.charAt(i * 4 + 3);
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
  private static String decodeString(byte[] encoded) {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};

    int i;
    for (i = 0; i < length; ++i) {
      int encByte = encoded[i] & 0xFF;
      int keyByte = (i * 13) & 0xFF;
      int positionKey = (key[(i * 7 + 3) & 0xf]) & 0xFF;
      // Same per-byte transform as EntryEditorScreen: XOR with i*13 and key byte (i*7+3) mod 16,
      // then subtract key byte i mod 16.
      decoded[i] = (byte) ((encByte ^ keyByte ^ positionKey) - (key[i & 0xf] & 0xFF) & 0xFF);
    }

    int hash = 0;

    for (i = 0; i < length; ++i) {
      // Hash is h*31+b modulo 65536, compared with the big-endian trailer.
      hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
    }

    int checksum = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

    if (hash != checksum) {
      return "";
    }
    else {
      try {
        return new String(decoded, 0, decoded.length, "UTF-8");
      }
      catch (Exception e) {
        return "";
      }
    }
  }

  private void restoreSelection() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    int index;
    // Falls back to the row at intConstants[3] when Notifier rejects its current index.
    if (!Notifier.isValid(index = Notifier.currentIndex())) {
      index = intConstants[3];
    }

    boolean typeHint = intConstants[0] != 0;
    this.optionGroup.setSelectedIndex(index, typeHint);
  }

  public static OptionsScreen getInstance() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }

    if (instance == null) {
      instance = new OptionsScreen();
    }

    // Runs on every call, so the highlighted row always reflects Notifier's state when the screen
    // is shown.
    instance.restoreSelection();
    return instance;
  }

  private static void initStrings() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }

    formTitle = decodeString(new byte[]{});
    groupTitle = decodeString(new byte[]{});
    thirdOption = decodeString(new byte[]{});
    firstOption = decodeString(new byte[]{});
    fourthOption = decodeString(new byte[]{});
    fifthOption = decodeString(new byte[]{});
    applyLabel = decodeString(new byte[]{});
    closeLabel = decodeString(new byte[]{});
    messagePrefix = decodeString(new byte[]{});
    // Decoded last, but still before initIntConstants needs it.
    encodedInts = decodeString(new byte[]{});
  }

  @Override
  public void commandAction(Command cmd, Displayable source) {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }

    if (cmd == this.applyCommand) {
      try {
        int index;
        // Only rows Notifier accepts are applied. Any exception from selecting or logging is
        // ignored.
        if (Notifier.isValid(index = this.optionGroup.getSelectedIndex())) {
          Notifier.select(index);
          GameLoop.log(new StringBuilder(messagePrefix).append(Notifier.selectedName()).toString());
        }
      }
      catch (Exception e) {
      }
    }

    // Every command, including Close and a rejected or failed Apply, ends by returning to the game
    // canvas.
    Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
  }
}
