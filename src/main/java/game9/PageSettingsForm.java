/*
 * Builds a settings screen with one checkbox and one numeric text field per entry, filled from
 * Settings2. On save it writes the values back to Settings2 and to the record store. A static
 * initializer first decodes every label and key through decodeString, then unpacks intTable from
 * one of those decoded strings. Every size, index, command parameter and default used by the
 * constructor and commandAction comes from that table. Both commands end by showing
 * Screens.mainScreen.
 */
package game9;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Form with a checkbox and one numeric field per entry, saved to the record store.
 */
public final class PageSettingsForm extends Form implements CommandListener {

  /**
   * Decoded text whose chars initIntTable unpacks four at a time into intTable.
   */
  private static String intTableData;
  private static int[] intTable;

  private static int opaqueInt;

  private static String title;
  private static String saveLabel;
  private static String backLabel;
  private static String pageLabelPrefix;
  private static String pageLabelSuffix;
  private static String enabledLabel;
  private static String storeKey;
  private static String reloadKey;
  /**
   * Sized in a field initializer from intTable[0], which works because the static initializer has
   * filled intTable before any instance can be built.
   */
  private final TextField[] pageFields = new TextField[intTable[0]];
  private final ChoiceGroup enabledChoice;
  private final Command saveCommand;
  private final Command backCommand;

  static {
    // Order matters: initIntTable reads intTableData, which is only set by initStrings.
    initStrings();
    initIntTable();
  }

  public PageSettingsForm() {
    super(title);
    saveCommand = new Command(saveLabel, intTable[1], intTable[2]);
    backCommand = new Command(backLabel, intTable[3], intTable[4]);
    int choiceType = intTable[4];
    // Label array for the ChoiceGroup; only the slot at intTable[5] gets text, the enabled label.
    String[] buf = new String[intTable[2]];
    buf[intTable[5]] = enabledLabel;
    enabledChoice = new ChoiceGroup("", choiceType, buf, null);
    // The checkbox starts ticked only when Settings2.soundEnabled is set, otherwise it keeps the
    // ChoiceGroup default.
    if (Settings2.soundEnabled) {
      enabledChoice.setSelectedIndex(intTable[5], (intTable[2] != 0));
    }
    append(enabledChoice);
    for (int i = intTable[5]; i < intTable[0]; ++i) {
      int v = intTable[6];
      // Falls back to the intTable[6] default when Settings2.values is null or shorter than this
      // index, so a first run still shows a value in every field.
      if (Settings2.values != null && i < Settings2.values.length) {
        v = Settings2.values[i];
      }
      // Field labels number the entries from i + intTable[2] rather than from i, with the prefix
      // and suffix around the number.
      pageFields[i] = new TextField(pageLabelPrefix + (i + intTable[2]) + pageLabelSuffix, String.valueOf(v), intTable[7], intTable[4]);
      append(pageFields[i]);
    }
    addCommand(saveCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  // Each int is packed into four consecutive chars, high byte first.
  private static void initIntTable() {
    if (opaqueInt != opaqueInt) { return; }
    String data = intTableData;
    // Integer division drops any trailing chars beyond a multiple of four, so for example ten
    // chars yield two ints.
    int count = data.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; ++i) {
      // Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
      intTable[i] = (data.charAt(i * 4) << 24)
          | (data.charAt(i * 4 + 1) << 16)
          | (data.charAt(i * 4 + 2) << 8)
          | data.charAt(i * 4 + 3);
    }
  }

  public void commandAction(Command c, Displayable d) {
    if (opaqueInt != opaqueInt) { return; }
    if (c == saveCommand) {
      Settings2.soundEnabled = enabledChoice.isSelected(intTable[5]);
      // Grows the shared array to the entry count when it is missing or too short; a longer
      // existing array is kept, and its extra slots are left untouched.
      if (Settings2.values == null || Settings2.values.length < intTable[0]) {
        Settings2.values = new int[intTable[0]];
      }
      // The record starts with the flag as "1" or "0", and each value is appended after a ";",
      // e.g. "1;5;12" for two entries.
      StringBuffer sb = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
      for (int i = intTable[5]; i < intTable[0]; ++i) {
        try {
          Settings2.values[i] = Integer.parseInt(pageFields[i].getString().trim());
        } catch (Exception e) {
          // Empty or non-numeric text becomes the intTable[6] default, and that default is what
          // gets stored.
          Settings2.values[i] = intTable[6];
        }
        sb.append(";").append(Settings2.values[i]);
      }
      RMS.save(storeKey, sb.toString());
      Settings2.notifyChanged(reloadKey);
    }
    // Runs for both commands, so Back returns to the main screen without touching Settings2 or the
    // store.
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] packed) {
    if (opaqueInt != opaqueInt) { return ""; }
    // The last two bytes are the big-endian checksum, not text.
    int len = packed.length - 2;
    byte[] res = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; ++i) {
      res[i] = (byte) ((((packed[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
    }
    int sum = 0;
    for (int i = 0; i < len; ++i) {
      // Rolling hash kept to 16 bits; for example bytes 65 then 66 give 65, then 65 * 31 + 66 =
      // 2081.
      sum = (sum * 31 + (res[i] & 0xFF)) & 0xFFFF;
    }
    int enc = ((packed[len] & 0xFF) << 8) | (packed[len + 1] & 0xFF);
    // A checksum mismatch returns "" instead of partly wrong text.
    if (sum != enc) { return ""; }
    try {
      return new String(res, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private static void initStrings() {
    if (opaqueInt != opaqueInt) { return; }
    title = decodeString(new byte[]{0,-70,94,80,15,21,-64,-111,-117,-84,-77,106,72,-37,-4,-104,87,-86,-4,-64,105});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    enabledLabel = decodeString(new byte[]{0,-70,95,60,-37,65,45,-57,93,82,97,77,100,-113,-13,-88,-93,37,-36,91,39,0});
    pageLabelPrefix = decodeString(new byte[]{9,-39,-11,120,-38,-82,0,-17,56,100,94});
    pageLabelSuffix = decodeString(new byte[]{});
    storeKey = decodeString(new byte[]{});
    reloadKey = decodeString(new byte[]{});
    intTableData = decodeString(new byte[]{});
  }
}
