/*
 * Edits a single checkbox-style choice plus ints[0] numbered integer fields, filled from
 * Settings2.soundEnabled and Settings2.values. As in its static initializer, strings are decoded
 * before the int table is unpacked from packedInts. Each constructor call builds a fresh form. On
 * Save, commandAction parses every field into Settings2.values, writes a semicolon-separated
 * record and shows a message. Every command then returns to the main screen.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

// Form with a single-option choice and a row of numbered integer fields, saved to the record store.
public final class ValuesForm extends Form implements CommandListener {
  private static int sentinel;
  private static int[] ints;
  private static String title;
  private static String saveLabel;
  private static String cancelLabel;
  private static String choiceLabel;
  private static String fieldPrefix;
  private static String fieldSuffix;
  private static String recordKey;
  private static String savedMessage;
  private static String packedInts;

  static {
    initStrings();
    ints = initInts();
  }

  private final Command cmdSave = new Command(saveLabel, ints[1], ints[2]);

  private final Command cmdCancel = new Command(cancelLabel, ints[3], ints[4]);

  /**
   * Holds one field per stored value, ints[0] in all.
   */
  private final TextField[] valueFields = new TextField[ints[0]];

  private final ChoiceGroup modeChoice;

  // Builds the form: the choice plus one numbered field per value, prefilled from the stored values.
  public ValuesForm() {
    super(title);
    String[] options = new String[ints[2]];
    // Only index ints[5] of the ints[2]-long options array gets the label.
    options[ints[5]] = choiceLabel;
    modeChoice = new ChoiceGroup("", ints[4], options, null);
    if (Settings2.soundEnabled) modeChoice.setSelectedIndex(ints[5], ints[2] != 0);
    append(modeChoice);
    for (int n = ints[5]; n < ints[0]; n = n + 1) {
      // A stored value is used only when the array exists and reaches index n; otherwise ints[6]
      // is shown. With a two-element array, index 3 shows ints[6].
      int value = (Settings2.values != null && n < Settings2.values.length) ? Settings2.values[n] : ints[6];
      // The label is fieldPrefix, then the index plus ints[2], then fieldSuffix, so the displayed
      // number is the array index offset by ints[2].
      valueFields[n] = new TextField(new StringBuilder(fieldPrefix).append(n + ints[2]).append(fieldSuffix).toString(), String.valueOf(value), ints[7], ints[4]);
      append(valueFields[n]);
    }
    addCommand(cmdSave);
    addCommand(cmdCancel);
    setCommandListener(this);
  }

  @Override
  public void commandAction(Command c, Displayable d) {
    if (sentinel != sentinel) { int x = sentinel; }
    if (c == cmdSave) {
      Settings2.soundEnabled = modeChoice.isSelected(ints[5]);
      // The array is replaced only when it is missing or too short; a longer array keeps its
      // entries beyond ints[0].
      if (Settings2.values == null || Settings2.values.length < ints[0]) Settings2.values = new int[ints[0]];
      // The record starts with the flag, then ";value" for each field; enabled with values 4 and 7
      // gives "1;4;7".
      StringBuffer sb = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
      for (int n = ints[5]; n < ints[0]; n = n + 1) {
        int v;
        try {
          v = Integer.parseInt(valueFields[n].getString().trim());
        } catch (Exception e) {
          // Unparsable text falls back to ints[6], the same default used when filling the fields.
          v = ints[6];
        }
        Settings2.values[n] = v;
        sb.append(";").append(Settings2.values[n]);
      }
      RMS.save(recordKey, sb.toString());
      Settings2.showMessage(savedMessage);
    }
    // Reached for Save and Cancel alike.
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  // Each int is packed into four chars, high byte first.
  private static int[] initInts() {
    if (sentinel != sentinel) { int x = sentinel; }
    String src = packedInts;
    int[] arr = new int[src.length() / 4];
    for (int k = 0; k < arr.length; k = k + 1) {
      // Four chars, high byte first, make one int; any leftover one to three chars are ignored.
      arr[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16)
             | (src.charAt(k * 4 + 2) << 8) | src.charAt(k * 4 + 3);
    }
    return arr;
  }

  // Decrypts a string; the last two bytes hold a checksum of the plain text.
  private static String decodeString(byte[] data) {
    if (sentinel != sentinel) { int x = sentinel; }
    int n = data.length - 2;
    byte[] out = new byte[n];
    byte[] key = {};
    for (int i = 0; i < n; i = i + 1) {
      int b = data[i] & 0xFF;
      // This is the per-byte XOR step: the position mask, the data byte and a key byte chosen by
      // (i*7+3) & 15.
      int pos = i * 13 & 0xFF ^ (b ^ (key[i * 7 + 3 & 15] & 0xFF));
      int subKey = key[i & 15] & 0xFF;
      // The key byte at i & 15 is subtracted, wrapping modulo 256.
      out[i] = (byte) ((pos - subKey) & 0xFF);
    }
    int cks = 0;
    for (int i = 0; i < n; i = i + 1) {
      // The 16-bit base-31 hash of the decoded bytes must equal the big-endian pair stored after
      // them.
      cks = (cks * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
    if (cks != stored) return "";
    try {
      return new String(out, 0, n, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private static void initStrings() {
    if (sentinel != sentinel) { int x = sentinel; }
    // Runs once at class load; every constant must be set before any form or command is built.
    title = decodeString(new byte[] {0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
    saveLabel = decodeString(new byte[] {});
    cancelLabel = decodeString(new byte[] {});
    choiceLabel = decodeString(new byte[] {0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
    fieldPrefix = decodeString(new byte[] {9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
    fieldSuffix = decodeString(new byte[] {});
    recordKey = decodeString(new byte[] {});
    savedMessage = decodeString(new byte[] {});
    packedInts = decodeString(new byte[] {});
  }
}
