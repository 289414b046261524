/*
 * A settings form that offers a mode choice and six numeric text fields, each prefilled from the
 * static defaults. Its save command parses the fields into those defaults and stores them as one
 * binary record through RMS. It also stores the selected mode under its own key and then acts on
 * GameLoop according to that mode. Any command returns to the main screen. loadSettings reads the
 * record back in the same order it is written. The static block builds the strings, then the int
 * table v, and only then sets the defaults and savedMode, because those steps read v.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class Cursor extends Form implements CommandListener {

  // --- settings with defaults ---
  public static int  defaultRows;
  public static int  defaultCols;
  public static int  defaultSize;
  public static int  defaultSpacing;
  public static int  defaultLimit;
  /**
   * timeoutMs is the only long setting, so the record is 5 ints of 4 bytes plus one 8-byte long,
   * which is 28 bytes.
   */
  public static long timeoutMs;

  /**
   * Reads five ints and then one long, the same order commandAction writes them. If no record
   * exists, the static defaults stay. If the record is short or damaged, reading stops at the
   * first failed read, so fields read up to that point are updated and the rest keep their old
   * values.
   */
  static void loadSettings() {

    byte[] data = RMS.readBytes(settingsKey);

    if (data == null) return;

    ByteArrayInputStream   bis = new ByteArrayInputStream(data);
    DataInputStream        dis = new DataInputStream(bis);

    try {

      defaultRows    = dis.readInt();
      defaultCols    = dis.readInt();
      defaultSize    = dis.readInt();
      defaultSpacing = dis.readInt();
      defaultLimit   = dis.readInt();
      timeoutMs      = dis.readLong();
      dis.close();
      bis.close();

    } catch (Exception ignored) {

    }

  }

  // --- settings controls ---

  private TextField  rowsField;
  private TextField  colsField;
  private TextField  sizeField;
  private TextField  spacingField;
  private TextField  limitField;
  private TextField  timeoutField;

  // --- mode selection ---

  private ChoiceGroup modeChoice;

  /**
   * Shared by every instance of the form. It is restored in the static block through clampMode and
   * reapplied to modeChoice by each constructor.
   */
  private static int savedMode;

  private Command saveCommand;

  /**
   * Each field shows the static defaults as they are at construction time, so loadSettings has to
   * run before a form is built for the stored values to appear.
   */
  public Cursor() {
    super(titleText);

    // Both the array length and the slot of each mode name come from entries of v, not from
    // literal indices.
    String[] modeNames = new String[v[1]];
    modeNames[v[2]] = firstModeName;
    modeNames[v[0]] = secondModeName;
    modeNames[v[3]] = thirdModeName;
    modeNames[v[4]] = fourthModeName;

    modeChoice = new ChoiceGroup(
        modeLabel, v[0],
        modeNames,
        null
    );
    append(modeChoice);
    // All six fields share the same maximum size and constraints, taken from v[5] and v[3].
    rowsField      = new TextField(rowsLabel,String.valueOf(defaultRows),   v[5],v[3]);
    colsField      = new TextField(colsLabel,String.valueOf(defaultCols),    v[5],v[3]);
    sizeField      = new TextField(sizeLabel,String.valueOf(defaultSize),    v[5],v[3]);
    spacingField   = new TextField(spacingLabel,String.valueOf(defaultSpacing),  v[5],v[3]);
    limitField     = new TextField(limitLabel,String.valueOf(defaultLimit),    v[5],v[3]);
    timeoutField   = new TextField(timeoutLabel,String.valueOf(timeoutMs),        v[5],v[3]);

    append(rowsField);
    append(colsField);
    append(sizeField);
    append(spacingField);
    append(limitField);
    append(timeoutField);

    append(hintText);

    // --- commands ---

    saveCommand = new Command(saveLabel,v[1],v[2]);

    addCommand(saveCommand);
    addCommand(new Command(cancelLabel,v[6],v[2]));

    setCommandListener(this);

    // Reselects the last saved mode so the form opens on it.
    modeChoice.setSelectedIndex(savedMode, v[0] != 0);

  }

  /**
   * Any value below zero or above v[4] maps to v[4] itself rather than to the nearest bound, so
   * both -1 and v[4] + 1 become v[4].
   */
  private static int clampMode(int m) {
    return (m < 0 || m > v[4])? v[4] : m;
  }

  @Override
  public void commandAction(Command c,Displayable d) {


    // Only the save command writes anything. Any other command, such as the cancel one, goes
    // straight to the screen switch at the end.
    if (c == saveCommand) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      try {

        int selected = modeChoice.getSelectedIndex();

        // The mode is stored before any field is parsed, so it is saved even when a later field
        // fails to parse.
        savedMode = clampMode(selected);
        RMS.writeInt(modeKey,savedMode);

        // parseInt and parseLong throw on empty or non-numeric text, and the catch below swallows
        // that. Fields parsed earlier keep their new in-memory values, while the stored record and
        // the mode action are skipped.
        defaultRows      = Integer.parseInt(rowsField.getString());
        defaultCols      = Integer.parseInt(colsField.getString());
        defaultSize      = Integer.parseInt(sizeField.getString());
        defaultSpacing   = Integer.parseInt(spacingField.getString());
        defaultLimit     = Integer.parseInt(limitField.getString());
        timeoutMs        = Long.parseLong(timeoutField.getString());

        dos.writeInt(defaultRows);
        dos.writeInt(defaultCols);
        dos.writeInt(defaultSize);
        dos.writeInt(defaultSpacing);
        dos.writeInt(defaultLimit);
        dos.writeLong(timeoutMs);

        RMS.writeBytes(settingsKey, bos.toByteArray());

        dos.flush();
        bos.flush();

        // The branches test the raw selected index, not the clamped savedMode. Because the checks
        // are chained, if two of the compared entries of v are equal, the earlier branch wins.
        if (selected == 0) {

          // The auto-retreat flag and the stored retreat value come from entries v[0], v[2] and
          // v[7] rather than from literals.
          GameLoop.autoRetreat = (v[0] != 0);

          RMS.writeInt(retreatKey, v[0]);
          GameLoop.log(firstModeMessage);

        } else if (selected == v[4]) {

          GameLoop.autoRetreat = (v[2] != 0);

          RMS.writeInt(retreatKey, v[7]);
          GameLoop.log(lastModeMessage);

        } else if (selected == v[0]) {

          GameLoop.switchScene();

        } else if (selected == v[3]) {

          GameLoop.reset();

        } else {

          GameLoop.log(otherModeMessage);

        }

      } catch (Exception e) {

      }

    }


    // This runs after a successful save, after a failed one and for every other command.
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);

  }

  // =========================================================
  // STRINGS
  // =========================================================

  private static String titleText;
  private static String modeLabel;
  private static String firstModeName;
  private static String secondModeName;
  private static String thirdModeName;
  private static String fourthModeName;
  private static String rowsLabel;
  private static String colsLabel;
  private static String sizeLabel;
  private static String spacingLabel;
  private static String limitLabel;
  private static String timeoutLabel;
  private static String hintText;
  private static String saveLabel;
  private static String cancelLabel;
  private static String settingsKey;
  private static String modeKey;
  private static String retreatKey;
  private static String firstModeMessage;
  private static String lastModeMessage;
  private static String otherModeMessage;
  private static String packedNumbers;

  private static int[] v;

  /**
   * Undoes a per-byte transform that mixes an index-based mask (i * 13) with key positions 0 to
   * 15, chosen by masking with & 15. It then compares a 16-bit hash, h = h * 31 + byte, against
   * the last two input bytes read big-endian. For decoded bytes 1 and 2, h becomes 1 and then 33.
   * A mismatch or a failed UTF-8 conversion returns "".
   */
  private static String decodeString(byte[] encoded) {

    byte[] key = {};

    int dataLen = encoded.length - 2;

    byte[] decoded = new byte[dataLen];

    for(int i = 0; i < dataLen; i++) {

      int xored = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);

      decoded[i] = (byte) ((xored - (key[i & 15] & 0xFF)) & 0xFF);

    }

    int computedHash = 0;

    for(int i = 0; i < dataLen; i++) {
      computedHash = ((computedHash * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
    }

    int storedHash = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);

    if(computedHash != storedHash) {
      return ""; // Hash mismatch → string was modified
    }

    try {

      return new String(decoded, 0, dataLen, "UTF-8");

    } catch(Exception e) {

      return ""; // fallback

    }

  }

  /**
   * Has to run before initNumbers, which reads packedNumbers.
   */
  private static void initStrings() {

    titleText        = decodeString(new byte[]{});
    modeLabel        = decodeString(new byte[]{});
    firstModeName    = decodeString(new byte[]{});
    secondModeName   = decodeString(new byte[]{});
    thirdModeName    = decodeString(new byte[]{});
    fourthModeName   = decodeString(new byte[]{});
    rowsLabel        = decodeString(new byte[]{});
    colsLabel        = decodeString(new byte[]{});
    sizeLabel        = decodeString(new byte[]{});
    spacingLabel     = decodeString(new byte[]{});
    limitLabel       = decodeString(new byte[]{});
    timeoutLabel     = decodeString(new byte[]{});
    hintText         = decodeString(new byte[]{});
    saveLabel        = decodeString(new byte[]{});
    cancelLabel      = decodeString(new byte[]{});
    settingsKey      = decodeString(new byte[]{});
    modeKey          = decodeString(new byte[]{});
    retreatKey       = decodeString(new byte[]{});
    firstModeMessage = decodeString(new byte[]{});
    lastModeMessage  = decodeString(new byte[]{});
    otherModeMessage = decodeString(new byte[]{});
    packedNumbers    = decodeString(new byte[]{});

  }


  /**
   * Packs each group of four chars into one int, shifting them by 24, 16, 8 and 0 bits. For
   * example, the chars 0, 0, 1, 2 give 258. Leftover chars at the end that do not fill a group of
   * four are ignored. Chars above 255 would overlap the bits of their neighbours.
   */
  private static void initNumbers() {

    String s = packedNumbers;

    int count = s.length() / 4;

    v = new int[count];

    for(int i = 0; i < count; i++) {

      v[i] = (s.charAt(i * 4    ) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));

    }

  }

  static {

    // The order matters: defaults and clampMode read v, which needs packedNumbers, which
    // initStrings sets.
    initStrings();
    initNumbers();

    defaultRows    = v[8];
    defaultCols    = v[9];
    defaultSize    = v[3];
    defaultSpacing = v[10];
    defaultLimit   = v[11];
    // This is the only default given as a literal rather than taken from v.
    timeoutMs      = 80L;
    savedMode      = clampMode(RMS.readInt(modeKey));

  }


}
