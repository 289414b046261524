/*
 * Provides one shared settings screen with a checkbox and two numeric fields bound to
 * Settings2.enabled, Settings2.routeX and Settings2.scheduleMinute. It also holds the code that
 * loads and stores those three values in the record store. A static initializer decodes the labels
 * and keys, then unpacks intTable, which supplies the sizes, indices, command parameters and
 * fallback values used everywhere else. getInstance builds the form lazily, and loadSettings and
 * commandAction both clear the cached instance so the next call rebuilds it from current Settings2
 * values. A record holds the flag as "1" or "0" and the two numbers, joined by newlines, which
 * loadSettings splits back apart.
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
 * Single-instance form with a checkbox and two numeric fields, saved to the record store.
 */
public final class SettingsForm5 extends Form implements CommandListener {

  /**
   * Cached form, created on demand by getInstance and set back to null whenever its contents may
   * be stale.
   */
  private static SettingsForm5 instance;

  private static String eeLabel;
  private static String efLabel;
  private static String storeKey;
  private static String reloadKey;

  /**
   * Decoded text whose chars initIntTable unpacks four at a time into intTable.
   */
  private static String intTableData;
  private static int[] intTable;

  private static int opaqueInt;

  private static String title;
  private static String saveLabel;
  private static String backLabel;
  private static String enabledLabel;
  private final TextField eeField;
  private final TextField efField;
  private final ChoiceGroup enabledChoice;
  /**
   * Runs after super(title) but before the constructor body, reading intTable, which the static
   * initializer has already filled.
   */
  private final Command saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
  private final Command backCommand;

  static {
    // Order matters: initIntTable reads intTableData, which is only set by initStrings.
    initStrings();
    initIntTable();
  }

  private SettingsForm5() {
    super(title);
    backCommand = new Command(backLabel, intTable[2], intTable[3]);
    int choiceType = intTable[3];
    String[] buf = new String[intTable[1]];
    buf[intTable[4]] = enabledLabel;
    enabledChoice = new ChoiceGroup("", choiceType, buf, null);
    // The checkbox starts ticked only when Settings2.enabled is set.
    if (Settings2.enabled) {
      enabledChoice.setSelectedIndex(intTable[4], (intTable[1] != 0));
    }
    append(enabledChoice);
    // A negative stored value is shown as "0" rather than as the number; the same applies to the
    // second field.
    eeField = new TextField(eeLabel, Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0", intTable[2], intTable[3]);
    append(eeField);
    efField = new TextField(efLabel, Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0", intTable[2], intTable[3]);
    append(efField);
    addCommand(saveCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  // Each int is packed into four consecutive chars, high byte first.
  private static void initIntTable() {
    if (opaqueInt != opaqueInt) { return; }
    String src = intTableData;
    int n = src.length() / 4;
    intTable = new int[n];
    for (int i = 0; i < n; ++i) {
      int b0 = src.charAt(i * 4);
      int b1 = src.charAt(i * 4 + 1);
      int b2 = src.charAt(i * 4 + 2);
      int b3 = src.charAt(i * 4 + 3);
      // Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
      intTable[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
  }

  // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] blob) {
    if (opaqueInt != opaqueInt) { return ""; }
    // The last two bytes are the big-endian checksum of the decoded text.
    int len = blob.length - 2;
    byte[] buf = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; ++i) {
      int t1 = blob[i] & 0xFF;
      int t2 = (i * 13) & 0xFF;
      int t3 = key[(i * 7 + 3) & 0x0F] & 0xFF;
      int t4 = (t1 ^ t2) ^ t3;
      t4 &= 0xFF;
      int t5 = key[i & 0x0F] & 0xFF;
      t4 = (t4 - t5) & 0xFF;
      buf[i] = (byte) t4;
    }
    int sum = 0;
    for (int i = 0; i < len; ++i) {
      // 16-bit rolling hash; for example bytes 65 then 66 give 65, then 65 * 31 + 66 = 2081.
      sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }
    int c0 = blob[len] & 0xFF;
    int c1 = blob[len + 1] & 0xFF;
    int cs = (c0 << 8) | c1;
    // A checksum mismatch returns "" instead of partly wrong text.
    if (sum != cs) { return ""; }
    try {
      return new String(buf, 0, len, "UTF-8");
    } catch (Exception ignore) {
      return "";
    }
  }

  private static void initStrings() {
    if (opaqueInt != opaqueInt) { return; }
    eeLabel = decodeString(new byte[]{});
    efLabel = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    storeKey = decodeString(new byte[]{});
    reloadKey = decodeString(new byte[]{});
    intTableData = decodeString(new byte[]{});
    title = decodeString(new byte[]{});
    enabledLabel = decodeString(new byte[]{0,18,-88,-20,-46,93,116,45,88,-30,-24,-101,-97,-119,127,96,65});
  }

  public static SettingsForm5 getInstance() {
    if (opaqueInt != opaqueInt) { return null; }
    // Lazily built, so the fields reflect Settings2 as it is at the first call after the last
    // reset.
    if (instance == null) {
      instance = new SettingsForm5();
    }
    return instance;
  }

  /**
   * Collects each piece of s between occurrences of delim, in order, into an ObjectList, then
   * copies the pieces into an array. Adjacent delimiters give empty pieces.
   */
  private static String[] split(String s, String delim) {
    if (opaqueInt != opaqueInt) { return null; }
    ObjectList tmp = new ObjectList();
    int start = intTable[4];
    for (int pos; (pos = s.indexOf(delim, start)) != intTable[5]; start = pos + delim.length()) {
      tmp.addElement(s.substring(start, pos));
    }
    // The remainder after the last delimiter is added only when start still lies inside s, so an
    // empty tail adds no element.
    if (start < s.length()) {
      tmp.addElement(s.substring(start));
    }
    String[] result = new String[tmp.size()];
    for (int i = intTable[4]; i < tmp.size(); ++i) {
      result[i] = (String) tmp.elementAt(i);
    }
    return result;
  }

  public static void loadSettings() {
    if (opaqueInt != opaqueInt) { return; }
    String s = RMS.load(storeKey);
    // A missing or empty record leaves Settings2 unchanged and returns before the cached instance
    // is cleared.
    if (s == null || s.length() == 0) { return; }
    String[] parts = split(s, "\n");
    // With fewer than intTable[2] parts none of the values change, but the instance is still
    // cleared below.
    if (parts.length >= intTable[2]) {
      // Any text other than exactly "1" reads as disabled.
      Settings2.enabled = "1".equals(parts[intTable[4]]);
      try {
        Settings2.routeX = Integer.parseInt(parts[intTable[1]]);
      } catch (Exception e) {
        Settings2.routeX = intTable[5];
      }
      try {
        Settings2.scheduleMinute = Integer.parseInt(parts[intTable[3]]);
      } catch (Exception e) {
        Settings2.scheduleMinute = intTable[5];
      }
    }
    // Forces getInstance to rebuild the form so it shows the values just loaded.
    instance = null;
  }

  private void saveSettings() {
    if (opaqueInt != opaqueInt) { return; }
    Settings2.enabled = enabledChoice.isSelected(intTable[4]);
    try {
      Settings2.routeX = Integer.parseInt(eeField.getString().trim());
    } catch (Exception e) {
      Settings2.routeX = intTable[5];
    }
    try {
      Settings2.scheduleMinute = Integer.parseInt(efField.getString().trim());
    } catch (Exception e) {
      Settings2.scheduleMinute = intTable[5];
    }
    // Newline-joined in the same order that loadSettings reads back.
    RMS.save(storeKey, (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
    // Marks Settings2 as changed before listeners are notified with reloadKey.
    Settings2.dirty = intTable[5];
    Settings2.notifyChanged(reloadKey);
  }

  public void commandAction(Command c, Displayable d) {
    if (opaqueInt != opaqueInt) { return; }
    if (c == saveCommand) {
      saveSettings();
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    // Cleared after either command, so reopening after Back discards any unsaved edits in the
    // fields.
    instance = null;
  }
}
