/*
 * Builds a settings form with a mode choice, a source choice, and then either a list of name
 * fields or a single name field, depending on the source. show() creates a new instance each time,
 * so every field reflects the GameLoop state at that moment. Changing the source choice calls
 * rebuildItems, which swaps the trailing fields while the two choice groups stay at the front.
 * Apply validates the entry, writes flagBd, savedFlagsG, currentUser and knownNames, then calls
 * saveSettings2, clearState and logMessage in that order. A failed check keeps this form on
 * screen, while success or Back returns to the main screen.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SetupForm extends Form implements CommandListener, ItemStateListener {
  /**
   * Holds the form created by the latest show(). It is cleared when the form closes through either
   * command.
   */
  private static SetupForm instance;
  private static int[] numericConstants;
  private static String encodedConstants;
  private static int opaqueFlag;
  private static String formTitle;
  private static String applyLabel;
  private static String backLabel;
  private static String modeGroupLabel;
  private static String modeOffLabel;
  private static String modeOnLabel;
  private static String sourceGroupLabel;
  private static String sourceOffLabel;
  private static String sourceOnLabel;
  private static String itemLabelPrefix;
  private static String singleFieldLabel;
  private static String noDataMessage;
  private static String emptyInputMessage;
  private static String savedMessage;

  private final Command backCommand;
  private final Command applyCommand;
  private final ChoiceGroup sourceChoice;
  private final ChoiceGroup modeChoice;
  private TextField[] listFields;
  private TextField customField;

  static {
    // initNumbers unpacks the encodedConstants string that initStrings sets, so this order is
    // required.
    initStrings();
    initNumbers();
  }

  private SetupForm() {
    super(formTitle);
    applyCommand = new Command(applyLabel, numericConstants[0], numericConstants[1]);
    backCommand = new Command(backLabel, numericConstants[2], numericConstants[3]);
    // Both label arrays are sized and indexed by unpacked constants, so the off and on entries
    // land at positions numericConstants[4] and numericConstants[1].
    String[] modeLabels = new String[numericConstants[3]];
    modeLabels[numericConstants[4]] = modeOffLabel;
    modeLabels[numericConstants[1]] = modeOnLabel;
    modeChoice = new ChoiceGroup(modeGroupLabel, numericConstants[1],
            modeLabels, null);
    // A true flagBd selects the entry at numericConstants[4]. commandAction reverses this by
    // testing whether index 0 is selected.
    modeChoice.setSelectedIndex(GameLoop.flagBd ? numericConstants[4] : numericConstants[1],
            numericConstants[1] != 0);
    append(modeChoice);
    String[] sourceLabels = new String[numericConstants[3]];
    sourceLabels[numericConstants[4]] = sourceOffLabel;
    sourceLabels[numericConstants[1]] = sourceOnLabel;
    sourceChoice = new ChoiceGroup(sourceGroupLabel, numericConstants[1],
            sourceLabels, null);
    // The source selection mirrors the stored savedFlagsG, where zero means the list source.
    // rebuildItems is passed the same stored value so the fields match the selection.
    sourceChoice.setSelectedIndex(GameLoop.savedFlagsG == 0 ? numericConstants[4] : numericConstants[1],
            numericConstants[1] != 0);
    append(sourceChoice);
    // The two choice groups are appended before rebuildItems runs, because it only trims and
    // appends items beyond the leading numericConstants[3] entries.
    rebuildItems(GameLoop.savedFlagsG);
    addCommand(applyCommand);
    addCommand(backCommand);
    setCommandListener(this);
    setItemStateListener(this);
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString(byte[] encoded) {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    int dataLen = encoded.length - 2;
    byte[] result = new byte[dataLen];
    byte[] keyBytes = {};
    for (int i = 0; i < dataLen; i++) {
      result[i] = (byte) (((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^
              (keyBytes[(i * 7 + 3) & 0x0f] & 0xff)) -
              (keyBytes[i & 0x0f] & 0xff) & 0xff);
    }
    int cksum = 0;
    for (int j = 0; j < dataLen; j++) {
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

  public static void show() {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    // A fresh form replaces any earlier instance, rebuilding its items from the current GameLoop
    // values.
    instance = new SetupForm();
    Display.getDisplay(GameMidlet.instance).setCurrent(instance);
  }

  private void rebuildItems(int selectedSource) {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    // Deletes from index size() - numericConstants[1] until only numericConstants[3] items remain,
    // so fields from an earlier source are gone before new ones are appended.
    while (size() > numericConstants[3]) {
      delete(size() - numericConstants[1]);
    }
    listFields = null;
    customField = null;
    if (selectedSource == 0) {
      listFields = new TextField[numericConstants[5]];
      for (int i = numericConstants[4]; i < numericConstants[5]; i++) {
        // Slots past the end of knownNames start blank. For example, two known names with five
        // slots leave the last three empty.
        String value = (i < GameLoop.knownNames.size()) ?
                (String) GameLoop.knownNames.elementAt(i) : "";
        // Field labels count from i + numericConstants[1], and each field uses numericConstants[6]
        // as its maximum size.
        listFields[i] = new TextField(itemLabelPrefix +
                (i + numericConstants[1]) + ":", value, numericConstants[6],
                numericConstants[4]);
        append(listFields[i]);
      }
    } else {
      // This tests the stored GameLoop.savedFlagsG, not selectedSource. A name is prefilled only
      // when the saved source already matched and a currentUser exists.
      String value = (GameLoop.currentUser != null &&
              GameLoop.savedFlagsG == numericConstants[1]) ?
              GameLoop.currentUser : "";
      customField = new TextField(singleFieldLabel, value,
              numericConstants[6], numericConstants[4]);
      append(customField);
    }
  }

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    formTitle = decodeString(new byte[]{});
    applyLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    modeGroupLabel = decodeString(new byte[]{});
    modeOffLabel = decodeString(new byte[]{});
    modeOnLabel = decodeString(new byte[]{});
    sourceGroupLabel = decodeString(new byte[]{});
    sourceOffLabel = decodeString(new byte[]{});
    sourceOnLabel = decodeString(new byte[]{});
    itemLabelPrefix = decodeString(new byte[]{});
    singleFieldLabel = decodeString(new byte[]{});
    byte[] b26 = new byte[29];
    b26[0] = -32;
    b26[1] = 111;
    b26[2] = 112;
    b26[3] = -30;
    b26[4] = -53;
    b26[5] = 11;
    b26[6] = 71;
    b26[7] = -83;
    b26[8] = 87;
    b26[9] = -23;
    b26[10] = -97;
    b26[11] = -121;
    b26[12] = -48;
    b26[13] = 10;
    b26[14] = -61;
    b26[15] = -42;
    b26[16] = -21;
    b26[17] = 31;
    b26[19] = 54;
    b26[20] = 3;
    b26[21] = 85;
    b26[22] = 84;
    b26[23] = -34;
    b26[24] = -26;
    b26[25] = 105;
    b26[26] = 78;
    b26[27] = -91;
    b26[28] = 95;
    noDataMessage = decodeString(b26);
    emptyInputMessage = decodeString(new byte[]{});
    byte[] b23 = new byte[22];
    b23[0] = 18;
    b23[1] = -70;
    b23[2] = 21;
    b23[3] = -82;
    b23[4] = -53;
    b23[6] = -70;
    b23[7] = 106;
    b23[8] = 71;
    b23[9] = -23;
    b23[10] = -46;
    b23[11] = -126;
    b23[12] = 126;
    b23[13] = 75;
    b23[14] = -126;
    b23[15] = -103;
    b23[16] = 30;
    b23[17] = -65;
    b23[18] = -107;
    b23[19] = 48;
    b23[20] = 123;
    b23[21] = -97;
    savedMessage = decodeString(b23);
    encodedConstants = decodeString(new byte[]{});
  }

  public void itemStateChanged(Item item) {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    // Only source changes rebuild the fields. Edits to text fields and mode changes are ignored
    // here.
    if (item == sourceChoice) {
      rebuildItems(sourceChoice.getSelectedIndex());
    }
  }

  // Unpacks four chars of the encoded string into each int constant.
  private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) {
      int oi = opaqueFlag;
    }
    String encoded = encodedConstants;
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
    if (command == applyCommand) {
      // Index 0 of the mode choice sets flagBd from the low bit of numericConstants[1]. Any other
      // index uses the low bit of numericConstants[4].
      GameLoop.flagBd = modeChoice.getSelectedIndex() == 0 ?
              ((numericConstants[1] & 1) != 0) :
              ((numericConstants[4] & 1) != 0);
      // flagBd and savedFlagsG are assigned before validation, so they keep their new values even
      // when a check below returns early.
      GameLoop.savedFlagsG = sourceChoice.getSelectedIndex();
      if (GameLoop.savedFlagsG == 0) {
        Unit u = Unit.getInstance();
        // Without a Unit instance that has a label, the message is logged and the return skips
        // navigation, so the form stays open for correction.
        if (u == null || u.label == null) {
          GameLoop.logMessage(noDataMessage);
          return;
        } else {
          GameLoop.currentUser = u.label;
          // knownNames is rebuilt only from non-blank trimmed entries, in field order. For
          // example, "a", "" and " b " become [a, b].
          GameLoop.knownNames.removeAllElements();
          if (listFields != null) {
            for (int i = numericConstants[4];
                 i < listFields.length; i++) {
              String v = listFields[i].getString().trim();
              if (v.length() > 0) {
                GameLoop.knownNames.addElement(v);
              }
            }
          }
        }
      } else {
        // A missing or whitespace-only single field logs emptyInputMessage and keeps the form
        // open.
        if (customField == null ||
                customField.getString().trim().length() == 0) {
          GameLoop.logMessage(emptyInputMessage);
          return;
        } else {
          GameLoop.currentUser = customField.getString().trim();
          // A typed name replaces the list, so knownNames ends up empty for this source.
          GameLoop.knownNames.removeAllElements();
        }
      }
      // Settings are saved before clearState runs, and the confirmation is logged only after both
      // calls.
      GameLoop.saveSettings2();
      GameLoop.clearState();
      GameLoop.logMessage(savedMessage);
    }
    // Reached after a successful apply or after Back, so the form is released and the main screen
    // is shown again.
    instance = null;
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }
}
