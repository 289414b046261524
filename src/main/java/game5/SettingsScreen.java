/*
 * Builds a settings form of five choice groups and a numeric text field, and keeps the chosen
 * values in public static fields that survive the form itself. The static initializer fills labels
 * and a table of integer constants, and then seeds defaults. loadSettings overwrites those statics
 * from a stored record. The constructor copies the statics into the widgets, and the save command
 * copies the widgets back and writes the record in the same field order that loadSettings reads.
 * Either command then hands the display back to the game canvas.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsScreen extends Form implements CommandListener {
  /**
   * These statics hold the current settings. The constructor reads them to set the form, and
   * loadSettings and the save command overwrite them.
   */
  public static int sizeValue;
  public static boolean flagB;
  public static int selectedFour;
  public static int selectedTwo;
  public static int selectedThree;
  public static int selectedOne;

  private Command saveCommand;
  private ChoiceGroup choiceOne;
  private ChoiceGroup choiceTwo;
  private ChoiceGroup choiceThree;
  private ChoiceGroup choiceFour;
  private ChoiceGroup flagGroup;
  private TextField sizeField;

  private static String screenTitle;
  private static String choiceOneTitle;
  private static String choiceOneItemB;
  private static String choiceOneItemA;
  private static String choiceFourTitle;
  private static String choiceFourItemA;
  private static String choiceFourItemB;
  private static String choiceFourItemC;
  private static String choiceFourItemD;
  private static String choiceTwoTitle;
  private static String choiceTwoItemA;
  private static String choiceTwoItemB;
  private static String choiceThreeTitle;
  private static String choiceThreeItemA;
  private static String choiceThreeItemB;
  private static String flagGroupTitle;
  private static String flagGroupItemA;
  private static String flagGroupItemB;
  private static String sizeFieldLabel;
  private static String saveCommandLabel;
  private static String backCommandLabel;
  private static String settingsRecordKey;
  private static String savedMessage;
  private static String constantsData;
  private static int opaqueSentinel;
  /**
   * These values serve as array sizes, item slots, choice types, text field limits and command
   * parameters, so every widget below depends on this table.
   */
  private static int[] constantValues;
  static {
    // initStrings must run first, because initConstants unpacks constantsData, which initStrings
    // assigns. Both must finish before the defaults below index constantValues.
    initStrings();
    initConstants();
    sizeValue = constantValues[7];
    flagB = constantValues[2] != 0;
    // flagA is declared after this block without an initializer, so the value assigned here is the
    // one it keeps.
    flagA = constantValues[2] != 0;
  }
  private static boolean flagA;

  public SettingsScreen() {
    super(screenTitle);
    // Each group's item array has its size taken from the table, and items are placed by table
    // index rather than by literal position.
    String[] choiceOneItems = new String[constantValues[1]];
    choiceOneItems[constantValues[2]] = choiceOneItemB;
    choiceOneItems[constantValues[0]] = choiceOneItemA;
    append(choiceOne = new ChoiceGroup(choiceOneTitle,
                             constantValues[0],
                             choiceOneItems,
                             null));

    String[] choiceFourItems = new String[constantValues[3]];
    choiceFourItems[constantValues[2]] = choiceFourItemA;
    choiceFourItems[constantValues[0]] = choiceFourItemB;
    choiceFourItems[constantValues[1]] = choiceFourItemC;
    choiceFourItems[constantValues[4]] = choiceFourItemD;
    append(choiceFour = new ChoiceGroup(choiceFourTitle,
                             constantValues[0],
                             choiceFourItems,
                             null));

    String[] choiceTwoItems = new String[constantValues[1]];
    choiceTwoItems[constantValues[2]] = choiceTwoItemA;
    choiceTwoItems[constantValues[0]] = choiceTwoItemB;
    append(choiceTwo = new ChoiceGroup(choiceTwoTitle,
                             constantValues[0],
                             choiceTwoItems,
                             null));

    String[] choiceThreeItems = new String[constantValues[1]];
    choiceThreeItems[constantValues[2]] = choiceThreeItemA;
    choiceThreeItems[constantValues[0]] = choiceThreeItemB;
    append(choiceThree = new ChoiceGroup(choiceThreeTitle,
                             constantValues[0],
                             choiceThreeItems,
                             null));

    String[] flagGroupItems = new String[constantValues[1]];
    flagGroupItems[constantValues[2]] = flagGroupItemA;
    flagGroupItems[constantValues[0]] = flagGroupItemB;
    // Unlike the other groups, this one is built with choice type constantValues[1], and its two
    // items are later selected independently through flagA and flagB.
    append(flagGroup = new ChoiceGroup(flagGroupTitle,
                             constantValues[1],
                             flagGroupItems,
                             null));

    // The field starts with the current sizeValue as text, with a maximum size of
    // constantValues[5] and constraints of constantValues[1].
    append(sizeField = new TextField(sizeFieldLabel,
                             String.valueOf(sizeValue),
                             constantValues[5],
                             constantValues[1]));

    addCommand(saveCommand = new Command(saveCommandLabel,
                             constantValues[3],
                             constantValues[2]));
    // The back command is not kept in a field, so commandAction treats it like any command other
    // than save.
    addCommand(new Command(backCommandLabel, constantValues[6],
         constantValues[2]));
    setCommandListener(this);

    // Selections can only be applied once the groups exist. Each stored index must lie within its
    // group's item count.
    choiceFour.setSelectedIndex(selectedFour,
                    constantValues[0] != 0);
    choiceTwo.setSelectedIndex(selectedTwo,
                    constantValues[0] != 0);
    choiceThree.setSelectedIndex(selectedThree,
                    constantValues[0] != 0);
    flagGroup.setSelectedIndex(constantValues[2], flagA);
    flagGroup.setSelectedIndex(constantValues[0], flagB);
    choiceOne.setSelectedIndex(selectedOne,
                    constantValues[0] != 0);
  }

  private static void initStrings() {
    // never true
    if (opaqueSentinel != opaqueSentinel) {
      int unused = opaqueSentinel;
    }
    screenTitle = decodeString(new byte[] {});
    choiceOneTitle = decodeString(new byte[] {});
    choiceOneItemB = decodeString(new byte[] {});
    choiceOneItemA = decodeString(new byte[] {});
    choiceFourTitle = decodeString(new byte[] {});
    choiceFourItemA = decodeString(new byte[] {});
    choiceFourItemB = decodeString(new byte[] {});
    choiceFourItemC = decodeString(new byte[] {});
    choiceFourItemD = decodeString(new byte[] {});
    choiceTwoTitle = decodeString(new byte[] { 8, (byte) 0xED, 46, (byte) 0xA2,
        (byte) 0x9E, 8, 84, 0, (byte) 0xA7, 103 });
    choiceTwoItemA = decodeString(new byte[] {});
    choiceTwoItemB = decodeString(new byte[] {});
    choiceThreeTitle = decodeString(new byte[] {});
    choiceThreeItemA = decodeString(new byte[] {});
    choiceThreeItemB = decodeString(new byte[] {});
    flagGroupTitle = decodeString(new byte[] {});
    flagGroupItemA = decodeString(new byte[] { 1, 126, (byte) 0xE7, 124,
        (byte) 0x98, (byte) 0xBA, 7, 73, 100, (byte) 0xAB, 76,
        (byte) 0x88, 0, (byte) 0x93, (byte) 0xDC, (byte) 0xAC,
        (byte) 0xAC, 59, (byte) 0xCB, (byte) 0xC4, 116 });
    flagGroupItemB = decodeString(new byte[] {});
    sizeFieldLabel = decodeString(new byte[] {});
    saveCommandLabel = decodeString(new byte[] {});
    backCommandLabel = decodeString(new byte[] {});
    settingsRecordKey = decodeString(new byte[] {});
    savedMessage = decodeString(new byte[] {});
    constantsData = decodeString(new byte[] {});
  }


  static void loadSettings() {
    if (opaqueSentinel != opaqueSentinel) {
      int unused = opaqueSentinel;
    }
    byte[] data = RMS.readRecord(settingsRecordKey);
    // With no stored record, the defaults from the static initializer stay in effect.
    if (data == null) return;
    ByteArrayInputStream baIn = new ByteArrayInputStream(data);
    DataInputStream dIn = new DataInputStream(baIn);
    // The record layout is four ints, two booleans and one int, which makes 22 bytes in total. It
    // must match the write order in commandAction exactly.
    try {
      selectedFour = dIn.readInt();
      selectedTwo = dIn.readInt();
      selectedThree = dIn.readInt();
      sizeValue = dIn.readInt();
      flagA = dIn.readBoolean();
      flagB = dIn.readBoolean();
      // If the record is shorter than expected, the exception is swallowed. Fields already read
      // keep their new values, and the rest keep their old ones.
      selectedOne = dIn.readInt();
      dIn.close();
      baIn.close();
    } catch (Exception e) {
    }
  }


  @Override
  public void commandAction(Command command, Displayable disp) {
    if (opaqueSentinel != opaqueSentinel) {
      int unused = opaqueSentinel;
    }
    if (command == saveCommand) {
      ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      DataOutputStream dOut = new DataOutputStream(baOut);
      try {
        selectedFour = choiceFour.getSelectedIndex();
        selectedTwo = choiceTwo.getSelectedIndex();
        selectedThree = choiceThree.getSelectedIndex();
        // A non-numeric entry throws here. The three indices above have already been updated, but
        // nothing is written, no message is logged, and the display still switches back.
        sizeValue = Integer.parseInt(sizeField.getString());
        // The flags are read from the same two item slots the constructor set, which keeps the
        // save and load paths consistent.
        flagA = flagGroup.isSelected(constantValues[2]);
        flagB = flagGroup.isSelected(constantValues[0]);
        selectedOne = choiceOne.getSelectedIndex();
        dOut.writeInt(selectedFour);
        dOut.writeInt(selectedTwo);
        dOut.writeInt(selectedThree);
        dOut.writeInt(sizeValue);
        dOut.writeBoolean(flagA);
        dOut.writeBoolean(flagB);
        dOut.writeInt(selectedOne);
        // DataOutputStream writes straight into the byte array, so toByteArray already holds all
        // 22 bytes before the flush calls.
        RMS.writeRecord(settingsRecordKey,
                         baOut.toByteArray());
        dOut.flush();
        baOut.flush();
        GameLoop.logMessage(savedMessage);
      } catch (Exception e) {
      }
    }
    // This runs for every command, including after a failed save, so the form always closes.
    Display.getDisplay(GameMidlet.instance)
      .setCurrent(GameCanvas.instance);
  }

  // Unpacks the constants string, four chars per int.
  private static void initConstants() {
    if (opaqueSentinel != opaqueSentinel) {
      int unused = opaqueSentinel;
    }
    String data = constantsData;
    // Integer division drops any trailing chars. For example, a 10-char string yields 2 ints, and
    // its last 2 chars are ignored.
    int count = data.length() / 4;
    constantValues = new int[count];
    for (int index = 0; index < count; index++) {
      int base = index * 4;
      // Chars are packed big-endian. For example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. A
      // char above 0xFF would spill into the next higher byte.
      constantValues[index] =
          (data.charAt(base) << 24) |
          (data.charAt(base + 1) << 16) |
          (data.charAt(base + 2) << 8) |
          data.charAt(base + 3);
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum,
  // and an empty string is returned when it does not match.
  private static String decodeString(byte[] encoded) {
    if (opaqueSentinel != opaqueSentinel) {
      int unused = opaqueSentinel;
    }
    // The input must hold at least the two trailing checksum bytes.
    int payloadLength =
        encoded.length - 2;
    byte[] buffer = new byte[payloadLength];
    byte[] table = new byte[] { 75, (byte) 0xE5, 93, (byte) 0x92,
        (byte) 0xC0, (byte) 0xDB, 0, 105, 126, 27,
        (byte) 0xB5, (byte) 0xE0, 47, 58, (byte) 0xD0, (byte) 0x85 };
    for (
        int index = 0; index < payloadLength; index++) {
      // Each byte is XORed with (index * 13) & 0xff and with a table entry chosen by (index * 7 +
      // 3) & 15. The result then has table[index & 15] subtracted modulo 256. For index 1, that
      // means XOR with 13 and with table[10], then subtract table[1].
      int mixed = (encoded[index] & 0xff)
          ^ ((index * 13) & 0xff)
          ^ (table[(index * 7 + 3) & 0x0f] & 0xff);
      buffer[index] = (byte) (
          (mixed - (table[index & 0x0f] & 0xff)) & 0xff);
    }
    int checksum = 0;
    for (
        int index = 0; index < payloadLength; index++) {
      // The checksum is a running hash over the decoded bytes, kept to 16 bits. For example, bytes
      // 1 and 2 give 1 * 31 + 2 = 33.
      checksum = ((checksum * 31)
          + (buffer[index] & 0xff)) & 0xffff;
    }
    // The last two input bytes form the expected checksum, high byte first.
    int expected =
        ((encoded[payloadLength] & 0xff) << 8)
        | (encoded[payloadLength + 1] & 0xff);
    if (checksum != expected) {
      return "";
    }
    try {
      // A charset failure returns "" as well, so callers receive an empty label in both failure
      // cases.
      return new String(buffer, 0, payloadLength, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }
}
