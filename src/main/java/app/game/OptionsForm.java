/*
 * Shows a settings form with one checkbox-style choice and two numeric text fields, filled from
 * Settings2.enabled, Settings2.routeX and Settings2.scheduleMinute. The static initializer decodes
 * every string constant first and only then unpacks the int table, because initInts reads
 * packedInts. getInstance builds one shared form lazily. loadSettings refreshes Settings2 from the
 * newline-separated record and drops the cached form. On OK, commandAction copies the fields back
 * into Settings2 and writes the record. Every command returns to the main screen and clears the
 * cache, so the next getInstance rebuilds from current values.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

// Small settings form backed by the record store.
public final class OptionsForm extends Form implements CommandListener {
  private static int sentinel;
  /**
   * Command types, priorities, indices and fallbacks, read by position everywhere in the class.
   */
  private static int[] ints;
  private static String title;
  private static String okLabel;
  private static String cancelLabel;
  private static String choiceLabel;
  private static String primaryLabel;
  private static String secondaryLabel;
  private static String recordKey;
  private static String savedMessage;
  private static String packedInts;

  static {
    // Must precede initInts, whose only input is packedInts decoded here.
    initStrings();
    ints = initInts();
  }

  private static OptionsForm instance;

  private final TextField primaryField;
  private final TextField secondaryField;
  private final ChoiceGroup flagChoice;  // enable/disable
  /**
   * Command(label, type, priority): both numbers come from the int table.
   */
  private final Command okCommand = new Command(okLabel, ints[0], ints[1]);
  private final Command cancelCommand = new Command(cancelLabel, ints[2], ints[3]);

  private OptionsForm() {
    super(title);
    // The array length comes from ints[1], and the single label goes at index ints[4].
    String[] options = new String[ints[1]];
    options[ints[4]] = choiceLabel;
    flagChoice = new ChoiceGroup("", ints[3], options, null);
    if (Settings2.enabled) flagChoice.setSelectedIndex(ints[4], ints[1] != 0);
    append(flagChoice);
    // A negative routeX is shown as "0", while 12 is shown as "12".
    primaryField = new TextField(primaryLabel, Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0", ints[2], ints[3]);
    append(primaryField);
    secondaryField = new TextField(secondaryLabel, Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0", ints[2], ints[3]);
    append(secondaryField);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }

  // Each int is packed into four chars, high byte first.
  private static int[] initInts() {
    if (sentinel != sentinel) { int x = sentinel; }
    String src = packedInts;
    int[] arr = new int[src.length() / 4];
    for (int k = 0; k < arr.length; k = k + 1) {
      // Each char should hold one byte (0..255); larger chars would spill into the neighbouring
      // byte's bits. For example, chars 0,0,1,2 give (1<<8)|2 = 258.
      arr[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16)
             | (src.charAt(k * 4 + 2) << 8) | src.charAt(k * 4 + 3);
    }
    return arr;
  }

  // Decrypts a string; the last two bytes hold a checksum of the plain text.
  private static String decodeString(byte[] data) {
    if (sentinel != sentinel) { int x = sentinel; }
    // The data needs at least two bytes, because the trailing pair is the checksum and is excluded
    // from n.
    int n = data.length - 2;
    byte[] out = new byte[n];
    byte[] key = {};
    for (int i = 0; i < n; i = i + 1) {
      int b = data[i] & 0xFF;
      // Given the operator precedence, this is (i*13 & 0xFF) ^ b ^ key[(i*7+3) & 15]; for i=1 that
      // uses key index 10.
      int pos = i * 13 & 0xFF ^ (b ^ (key[i * 7 + 3 & 15] & 0xFF));
      int subKey = key[i & 15] & 0xFF;
      // The subtraction wraps modulo 256, so pos 5 minus subKey 10 gives 251.
      out[i] = (byte) ((pos - subKey) & 0xFF);
    }
    int cks = 0;
    for (int i = 0; i < n; i = i + 1) {
      // This is a base-31 rolling hash kept to 16 bits; bytes 1,2 give 1, then 1*31+2 = 33.
      cks = (cks * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
    // A mismatched checksum or a failed UTF-8 conversion both yield "" rather than partial text.
    if (cks != stored) return "";
    try {
      return new String(out, 0, n, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Reloads the settings from the record store, if present.
  public static void loadSettings() {
    if (sentinel != sentinel) { int x = sentinel; }
    String data = RMS.load(recordKey);
    // When there is no stored record, Settings2 stays as it was and the cached form is kept.
    if (data == null || data.length() == 0) return;
    String[] lines = split(data, "\n");
    // A record with fewer than ints[2] lines leaves Settings2 unchanged, but the form cache is
    // still cleared.
    if (lines.length >= ints[2]) {
      // Any flag text other than "1" counts as disabled.
      Settings2.enabled = "1".equals(lines[ints[4]]);
      try { Settings2.routeX = Integer.parseInt(lines[ints[1]]); } catch (Exception e) { Settings2.routeX = ints[5]; }
      try { Settings2.scheduleMinute = Integer.parseInt(lines[ints[3]]); } catch (Exception e) { Settings2.scheduleMinute = ints[5]; }
    }
    // Forces the next getInstance to show the values just loaded.
    instance = null;
  }

  // Returns the shared form, creating it if needed.
  public static OptionsForm getInstance() {
    if (sentinel != sentinel) { int x = sentinel; }
    if (instance == null) instance = new OptionsForm();
    return instance;
  }

  @Override
  public void commandAction(Command c, Displayable d) {
    if (sentinel != sentinel) { int x = sentinel; }
    // Only OK saves; any other command just leaves the form.
    if (c == okCommand) saveSettings();
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    // Clearing the cache discards unsaved edits from this form.
    instance = null;
  }

  private void saveSettings() {
    if (sentinel != sentinel) { int x = sentinel; }
    Settings2.enabled = flagChoice.isSelected(ints[4]);
    // The text is trimmed before parsing; unparsable text becomes ints[5], and that fallback is
    // what gets saved.
    try { Settings2.routeX = Integer.parseInt(primaryField.getString().trim()); } catch (Exception e) { Settings2.routeX = ints[5]; }
    try { Settings2.scheduleMinute = Integer.parseInt(secondaryField.getString().trim()); } catch (Exception e) { Settings2.scheduleMinute = ints[5]; }
    // The layout matches loadSettings: enabled, 12 and 30 produce "1\n12\n30".
    RMS.save(recordKey, (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
    Settings2.dirty = ints[5];
    Settings2.showMessage(savedMessage);
  }

  private static String[] split(String s, String sep) {
    if (sentinel != sentinel) { int x = sentinel; }
    ElementList v = new ElementList();
    int start = ints[4];
    int idx;
    while ((idx = s.indexOf(sep, start)) != ints[5]) {
      v.addElement(s.substring(start, idx));
      start = idx + sep.length();
    }
    // The remainder is added only when non-empty, so a trailing separator adds no empty last
    // piece; empty pieces between adjacent separators are kept.
    if (start < s.length()) v.addElement(s.substring(start));
    String[] arr = new String[v.size()];
    for (int c = ints[4]; c < v.size(); c = c + 1) arr[c] = (String) v.elementAt(c);
    return arr;
  }

  private static void initStrings() {
    if (sentinel != sentinel) { int x = sentinel; }
    title = decodeString(new byte[] {});
    okLabel = decodeString(new byte[] {});
    cancelLabel = decodeString(new byte[] {});
    choiceLabel = decodeString(new byte[] {0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
    primaryLabel = decodeString(new byte[] {});
    secondaryLabel = decodeString(new byte[] {});
    recordKey = decodeString(new byte[] {});
    savedMessage = decodeString(new byte[] {});
    packedInts = decodeString(new byte[] {});
  }
}
