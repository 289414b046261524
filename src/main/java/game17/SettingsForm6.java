/*
 * Provides an edit screen for six numeric settings and a mode choice, backed by public statics
 * that the rest of the program reads. Loading the class decodes the labels and pool ints, sets
 * defaults and restores the mode from record storage; loadSettings then overwrites the numeric
 * defaults from a stored byte record. The constructor copies the current statics into text fields.
 * On save, commandAction parses them back, writes five ints and one long in the order loadSettings
 * reads them, and runs the action tied to the chosen mode. Either command returns the display to
 * the game canvas.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {
  private ChoiceGroup modeGroup;
  private TextField cellWidthField;
  private TextField cellHeightField;
  private TextField cellDepthField;
  private TextField cellLimitField;
  private TextField cellSpacingField;
  private TextField timeoutField;
  private Command saveCommand;
  /**
   * These statics are the live settings: they change at class load, in loadSettings and on save,
   * and they outlast any one form.
   */
  public static long timeoutMs;
  public static int cellWidth;
  public static int cellHeight;
  public static int cellDepth;
  public static int cellSpacing;
  public static int cellLimit;
  private static int selectedMode;
  private static String modeKey;
  private static String saveLabel;
  private static String backLabel;
  private static String appendText;
  private static String autoSaveOnItem;
  private static String settingsKey;
  private static String autoSaveKey;
  private static String autoSaveOffItem;
  private static String autoSaveOnMessage;
  private static String autoSaveOffMessage;
  private static String otherModeMessage;
  private static String advanceItem;
  private static String poolString;
  private static String abortItem;
  private static String formTitle;
  private static String modeLabel;
  private static String widthLabel;
  private static String heightLabel;
  private static String depthLabel;
  private static String limitLabel;
  private static String spacingLabel;
  private static String timeoutLabel;
  private static int opaqueValue;
  private static int[] opaquePoolInts;

  static {
    // initStrings must run first: varPoolInts packs poolString, the defaults below read the pool,
    // and the mode lookup needs modeKey.
    initStrings();
    varPoolInts();
    cellWidth = opaquePoolInts[8];
    cellHeight = opaquePoolInts[9];
    cellDepth = opaquePoolInts[3];
    cellLimit = opaquePoolInts[10];
    cellSpacing = opaquePoolInts[11];
    // Unlike the other defaults, which come from the pool, the timeout is fixed here at 80 ms.
    timeoutMs = 80L;
    // A stored value outside 0 to pool slot 4 is replaced by that upper bound.
    selectedMode = clampMode(RMS.readInt(modeKey));
  }

  public SettingsForm6() {
    super(formTitle);
    // Pool values set both the array length and the slot each label lands in, so they fix the
    // on-screen order of the choices.
    String[] modeItems = new String[opaquePoolInts[1]];
    modeItems[opaquePoolInts[2]] = autoSaveOnItem;
    modeItems[opaquePoolInts[0]] = advanceItem;
    modeItems[opaquePoolInts[3]] = abortItem;
    modeItems[opaquePoolInts[4]] = autoSaveOffItem;
    this.append(this.modeGroup = new ChoiceGroup(modeLabel, opaquePoolInts[0], modeItems, null));


    // The fields show the current statics, so reopening the form starts from the last saved values
    // rather than the defaults.
    this.append(this.cellWidthField = new TextField(widthLabel, String.valueOf(cellWidth), opaquePoolInts[5], opaquePoolInts[3]));
    this.append(this.cellHeightField = new TextField(heightLabel, String.valueOf(cellHeight), opaquePoolInts[5], opaquePoolInts[3]));
    this.append(this.cellDepthField = new TextField(depthLabel, String.valueOf(cellDepth), opaquePoolInts[5], opaquePoolInts[3]));
    this.append(this.cellLimitField = new TextField(limitLabel, String.valueOf(cellLimit), opaquePoolInts[5], opaquePoolInts[3]));
    this.append(this.cellSpacingField = new TextField(spacingLabel, String.valueOf(cellSpacing), opaquePoolInts[5], opaquePoolInts[3]));
    this.append(this.timeoutField = new TextField(timeoutLabel, String.valueOf(timeoutMs), opaquePoolInts[5], opaquePoolInts[3]));
    this.append(appendText);

    // Kept in a field so commandAction can recognise it by identity; the back command needs no
    // field because any other command just returns.
    this.saveCommand = new Command(saveLabel, opaquePoolInts[1], opaquePoolInts[2]);
    this.addCommand(saveCommand);
    this.addCommand(new Command(backLabel, opaquePoolInts[6], opaquePoolInts[2]));
    this.setCommandListener(this);
    // Restores the mode chosen at class load or at the last save.
    this.modeGroup.setSelectedIndex(selectedMode, opaquePoolInts[0] != 0);
  }

  static void loadSettings() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    byte[] data;
    // With no stored record, the class-load defaults stay in place.
    if((data = RMS.readBytes(settingsKey)) != null) {
      ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
      DataInputStream dataIn = new DataInputStream(byteIn);

      try {
        // Must match the write order in commandAction: five ints, then a long, 28 bytes in all. A
        // shorter record throws at the first missing value; a 12-byte record updates width, height
        // and depth and leaves the rest as they were.
        cellWidth = dataIn.readInt();
        cellHeight = dataIn.readInt();
        cellDepth = dataIn.readInt();
        cellLimit = dataIn.readInt();
        cellSpacing = dataIn.readInt();
        timeoutMs = dataIn.readLong();
        dataIn.close();
        byteIn.close();
      } catch (Exception e) {}

    }
  }

  private static int clampMode(int mode) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // The valid range runs from 0 to pool slot 4 inclusive; anything else, such as -1, becomes
    // that upper bound.
    if(mode >= 0 && mode <= opaquePoolInts[4]) {
      return mode;
    } else {
      return opaquePoolInts[4];
    }
  }

  private static void initStrings() {
    if(opaqueValue != opaqueValue) {
      return;
    }
    // Each label and storage key is decoded once at class load; a failed checksum leaves it as an
    // empty string.
    formTitle = decodeString(new byte[]{});
    modeLabel = decodeString(new byte[]{});
    autoSaveOnItem = decodeString(new byte[]{});
    advanceItem = decodeString(new byte[]{});
    abortItem = decodeString(new byte[]{});
    autoSaveOffItem = decodeString(new byte[]{});
    widthLabel = decodeString(new byte[]{});
    heightLabel = decodeString(new byte[]{});
    depthLabel = decodeString(new byte[]{});
    limitLabel = decodeString(new byte[]{});
    spacingLabel = decodeString(new byte[]{});
    timeoutLabel = decodeString(new byte[]{});
    appendText = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    settingsKey = decodeString(new byte[]{});
    modeKey = decodeString(new byte[]{});
    autoSaveKey = decodeString(new byte[]{});
    autoSaveOnMessage = decodeString(new byte[]{});
    autoSaveOffMessage = decodeString(new byte[]{});
    otherModeMessage = decodeString(new byte[]{});
    poolString = decodeString(new byte[]{});
  }

  // Packs every four chars of the pool string into one int.
  private static void varPoolInts() {
    if(opaqueValue != opaqueValue) {
      return;
    }
    String pool = poolString;
    int count = pool.length() / 4;
    opaquePoolInts = new int[count];
    for(int i = 0; i < count; i++) {
      // Same packing as elsewhere: the first of each four chars fills the top byte, and leftover
      // chars are dropped.
      opaquePoolInts[i] = pool.charAt(i * 4) << 24 | pool.charAt(i * 4 + 1) << 16 | pool.charAt(i * 4 + 2) << 8 | pool.charAt(i * 4 + 3);
    }
  }

  @Override
  public void commandAction(Command command, Displayable displayable) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Any other command, such as back, goes straight to the display switch at the end.
    if(command == this.saveCommand) {
      OutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(byteOut);

      try {
        int mode;
        // The mode is clamped for storage, but the dispatch below tests the raw index held in
        // mode.
        selectedMode = clampMode(mode = this.modeGroup.getSelectedIndex());
        // Written before the numbers are parsed, so the mode choice is kept even if parsing fails.
        RMS.writeInt(modeKey, selectedMode);
        // parseInt throws NumberFormatException on empty or non-numeric text, and the catch ends
        // the save there. If height reads "abc", cellWidth updates, the rest keep their old
        // values, no settings record is written and no mode action runs.
        cellWidth = Integer.parseInt(this.cellWidthField.getString());
        cellHeight = Integer.parseInt(this.cellHeightField.getString());
        cellDepth = Integer.parseInt(this.cellDepthField.getString());
        cellLimit = Integer.parseInt(this.cellLimitField.getString());
        cellSpacing = Integer.parseInt(this.cellSpacingField.getString());
        timeoutMs = Long.parseLong(this.timeoutField.getString());
        dataOut.writeInt(cellWidth);
        dataOut.writeInt(cellHeight);
        dataOut.writeInt(cellDepth);
        dataOut.writeInt(cellLimit);
        dataOut.writeInt(cellSpacing);
        dataOut.writeLong(timeoutMs);
        // The layout is 20 bytes of ints followed by the 8-byte timeout, the exact order
        // loadSettings reads.
        RMS.writeBytes(settingsKey, ((ByteArrayOutputStream) byteOut).toByteArray());
        dataOut.flush();
        byteOut.flush();
        // The action depends on the raw mode. Index 0 and pool slot 4 each set
        // StringTable.autoSave2, store a pool value under autoSaveKey and log a message. Pool
        // slots 0 and 3 call the screen and task methods. Any other index only logs.
        if(mode == 0) {
          StringTable.autoSave2 = opaquePoolInts[0] != 0;
          RMS.writeInt(autoSaveKey, opaquePoolInts[0]);
          StringTable.logMessage(autoSaveOnMessage);
        } else if(mode == opaquePoolInts[4]) {
          StringTable.autoSave2 = opaquePoolInts[2] != 0;
          RMS.writeInt(autoSaveKey, opaquePoolInts[7]);
          StringTable.logMessage(autoSaveOffMessage);
        } else if(mode == opaquePoolInts[0]) {
          StringTable.advanceScreen();
        } else if(mode == opaquePoolInts[3]) {
          StringTable.abortTask();
        } else {
          StringTable.logMessage(otherModeMessage);
        }
      } catch (Exception e) {}

    }

    // Runs for both commands and after a failed save, so the form always hands control back to the
    // game canvas.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }

  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // The payload length is the input length minus its two checksum bytes.
    int plainLength = encoded.length - 2;
    byte[] plainBytes = new byte[plainLength];
    byte[] key = new byte[]{};
    int i;
    for(i = 0; i < plainLength; i++) {
      int t = encoded[i] & 0xFF;
      int k1 = (i * 13) & 0xFF;
      // Both key indexes wrap into 16 slots: for i = 5, (5 * 7 + 3) & 15 is 6 and 5 & 15 is 5.
      int k2 = key[(i * 7 + 3) & (16 - 1)] & 0xFF;
      int decrypted = t ^ k1 ^ k2;
      int subKey = key[i & (16 - 1)] & 0xFF;
      plainBytes[i] = ((byte) ((decrypted - subKey) & 0xFF));
    }

    i = 0;

    int sum;
    for(sum = 0; i < plainLength; i++) {
      // A 16-bit rolling hash over the decoded bytes, checked against the last two input bytes
      // read high byte first.
      sum = (sum * 31 + (plainBytes[i] & 0xFF)) & 0xFFFF;
    }

    int expected = (encoded[plainLength] & 0xFF) << 8 | (encoded[plainLength + 1] & 0xFF);
    if(sum != expected) {
      return "";
    } else {
      try {
        // The bytes are read as UTF-8, so a multibyte sequence gives fewer chars than bytes.
        return new String(plainBytes, 0, plainLength, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }
}
