/*
 * Builds one shared form for editing two integer arrays held in GameController, each with its own
 * on/off flag. On save, it parses both text fields, sets each flag from its choice item and
 * whether the array came out non-empty, and rebuilds the derived position arrays. It then writes a
 * semicolon-separated record through RMS and logs a summary. All labels and numeric constants sit
 * in static fields filled by the static initializer, so they are ready before getInstance can
 * build the form. Either command hands the display back to GameCanvas.instance.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class CredentialsForm extends Form implements CommandListener {
  /**
   * Set on the first getInstance call and reused afterwards, so typed text stays in the fields
   * between displays; the fields are filled from GameController only once.
   */
  private static CredentialsForm instance;
  private final ChoiceGroup modeGroup;
  private final TextField nameField;
  private final TextField valueField;
  private final Command saveCommand;
  private final Command closeCommand;
  private static int opaqueFlag;
  /**
   * Filled by initIntTable; its entries serve as command types and priorities, the choice list
   * type and size, indices into the choice group, and text field sizes and constraints.
   */
  private static int[] intTable;
  private static String intTableSource;
  private static String title;
  private static String saveLabel;
  private static String closeLabel;
  private static String choiceLabel;
  private static String choiceItemZero;
  private static String choiceItemOne;
  private static String nameLabel;
  private static String valueLabel;
  private static String storageKey;
  private static String savePrefix;
  private static String messagePrefix;
  private static String emptyMarker;
  private static String separator;
  private CredentialsForm() {
    super(title);
    saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
    closeCommand = new Command(closeLabel, intTable[2], intTable[3]);
    String label = choiceLabel;
    int listType = intTable[3];
    // One table entry sets both the list type and the array length, so entries 4 and 1 must be
    // valid indices into it.
    String[] group = new String[intTable[3]];
    group[intTable[4]] = choiceItemZero;
    group[intTable[1]] = choiceItemOne;
    modeGroup = new ChoiceGroup(label, listType, group, null);
    // Pre-checks each choice item from the flag it controls.
    modeGroup.setSelectedIndex(intTable[4], GameController.coolingDown);
    modeGroup.setSelectedIndex(intTable[1], GameController.busy);
    append(modeGroup);
    // toText shows an empty array as an empty field instead of a formatted value.
    nameField = new TextField(nameLabel, toText(GameController.bestA), intTable[5], intTable[4]);
    append(nameField);
    valueField = new TextField(valueLabel, toText(GameController.counters), intTable[5], intTable[4]);
    append(valueField);
    addCommand(saveCommand);
    addCommand(closeCommand);
    setCommandListener(this);
  }
  // Each int is packed from four consecutive chars of the source string.
  private static void initIntTable() {
    // Always false; the body never runs.
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    String data = intTableSource;
    // Trailing chars beyond a multiple of four are dropped: a 10-char source gives 2 ints. For
    // example, the chars 0, 0, 1, 2 pack to 258.
    int count = data.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      intTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
  }
  public static CredentialsForm getInstance() {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    // Creation is lazy, so the statics set by the initializer are in place first.
    if (instance == null) {
      instance = new CredentialsForm();
    }
    return instance;
  }
  @Override
  public void commandAction(Command command, Displayable displayable) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    if (command == saveCommand) {
      // Both fields are parsed before the flags below, because each flag checks the parsed array's
      // length.
      GameController.bestA = GameController.parseCoordinates(nameField.getString());
      GameController.counters = GameController.parseCoordinates(valueField.getString());
      // The flag takes the low bit of intTable[1] only when its item is checked and the parsed
      // array is non-empty. Otherwise it takes the low bit of intTable[4]; a checked box with an
      // empty field falls into that second case.
      GameController.coolingDown = modeGroup.isSelected(intTable[4]) && GameController.bestA.length > 0
        ? (intTable[1] & 1) != 0
        : (intTable[4] & 1) != 0;
      GameController.busy = modeGroup.isSelected(intTable[1]) && GameController.counters.length > 0
        ? (intTable[1] & 1) != 0
        : (intTable[4] & 1) != 0;
      // The derived arrays are recomputed from the freshly parsed values so they never lag behind
      // them.
      GameController.bestScores = GameController.toPositions(GameController.bestA);
      GameController.counts = GameController.toPositions(GameController.counters);
      // Record layout: savePrefix, flag A, ";", flag B, ";", array A, ";", array B. Flags are
      // written as "1" or "0", and an empty array as "-". With flags true and false and an empty
      // first array, the part after the prefix reads "1;0;-;" followed by the formatted second
      // array.
      RMS.save(storageKey, new StringBuilder(savePrefix)
        .append(GameController.coolingDown ? "1" : "0")
        .append(";")
        .append(GameController.busy ? "1" : "0")
        .append(";")
        .append(GameController.bestA.length == 0 ? "-" : GameController.formatArray(GameController.bestA))
        .append(";")
        .append(GameController.counters.length == 0 ? "-" : GameController.formatArray(GameController.counters))
        .toString());
      // These assignments run only for a flag that ended up false; a true flag leaves the related
      // state untouched.
      if (!GameController.coolingDown) {
        GameController.rebuildRequested = intTable[4] != 0;
      }
      if (!GameController.busy) {
        SessionManager.paused = intTable[4] != 0;
      }
      // Each array appears in the log only while its flag is on; otherwise emptyMarker takes its
      // place.
      GameController.log(new StringBuilder(messagePrefix)
        .append(GameController.coolingDown ? GameController.formatArray(GameController.bestA) : emptyMarker)
        .append(separator)
        .append(GameController.busy ? GameController.formatArray(GameController.counters) : emptyMarker)
        .toString());
    }
    // Reached by both commands, so closing discards edits without touching any state.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    title = decodeString(new byte[] {});
    saveLabel = decodeString(new byte[] { 64, 0, 91, 32, (byte) 137, 63});
    closeLabel = decodeString(new byte[] {});
    choiceLabel = decodeString(new byte[] {});
    choiceItemZero = decodeString(new byte[] {});
    choiceItemOne = decodeString(new byte[] {});
    nameLabel = decodeString(new byte[] {});
    valueLabel = decodeString(new byte[] {});
    storageKey = decodeString(new byte[] {});
    savePrefix = decodeString(new byte[] {});
    messagePrefix = decodeString(new byte[] {});
    emptyMarker = decodeString(new byte[] {});
    separator = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] {});
  }
  static {
    // initStrings must come first, because initIntTable reads intTableSource, which initStrings
    // sets.
    initStrings();
    initIntTable();
  }
  private static String toText(int[] values) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    return values.length == 0 ? "" : GameController.formatArray(values);
  }
  // Decodes the text bytes and checks them against the trailing 16-bit checksum.
  private static String decodeString(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    // The last two bytes hold the checksum, so only the bytes before them are text.
    int textLength = data.length - 2;
    byte[] textBytes = new byte[textLength];
    byte[] key = new byte[] {};
    for (int i = 0; i < textLength; i++) {
      // Each byte is XORed with (i*13)&255 and one key byte, then a second key byte is subtracted.
      // Masking with 15 makes the key positions repeat every 16 bytes.
      textBytes[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
    }
    int sum = 0;
    for (int i = 0; i < textLength; i++) {
      // Rolling hash modulo 65536: the text bytes 1, 2 give 0*31+1 = 1, then 1*31+2 = 33.
      sum = (sum * 31 + (textBytes[i] & 255)) & 65535;
    }
    // The checksum is stored high byte first, so the trailing bytes 0 and 33 read as 33.
    int storedSum = ((data[textLength] & 255) << 8) | (data[textLength + 1] & 255);
    if (sum != storedSum) {
      return "";
    }
    // A failed UTF-8 conversion also yields the empty string, the same result as a checksum
    // mismatch.
    try {
      return new String(textBytes, 0, textLength, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
