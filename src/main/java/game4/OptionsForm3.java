/*
 * An options screen for the game: four choice groups, a two-entry flags group and a numeric text
 * field, whose values live in static fields that other classes can read. A static initializer
 * fills every label from decode and builds the int table that supplies array sizes, indices,
 * choice types, field limits and command settings. The constructor reads the static values to
 * preselect the items. loadSettings fills the statics from a stored record, and the save command
 * copies the widgets back into the statics and writes them in the same order. Any command then
 * returns the display to the game canvas.
 */
package game4;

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

public class OptionsForm3 extends Form implements CommandListener
{
  private Command saveCommand;
  private ChoiceGroup firstChoice;
  private ChoiceGroup secondChoice;
  private ChoiceGroup thirdChoice;
  private ChoiceGroup fourthChoice;
  private ChoiceGroup flagsChoice;
  private TextField numberField;
  public static int firstChoiceIndex;
  public static int secondChoiceIndex;
  public static int thirdChoiceIndex;
  public static int fourthChoiceIndex;
  public static int numberValue;
  public static boolean secondFlag;
  private static boolean firstFlag;
  private static String titleText;
  private static String firstChoiceLabel;
  private static String firstChoiceOption1;
  private static String firstChoiceOption2;
  private static String secondChoiceLabel;
  private static String secondChoiceOption1;
  private static String secondChoiceOption2;
  private static String secondChoiceOption3;
  private static String secondChoiceOption4;
  private static String thirdChoiceLabel;
  private static String thirdChoiceOption1;
  private static String thirdChoiceOption2;
  private static String fourthChoiceLabel;
  private static String fourthChoiceOption1;
  private static String fourthChoiceOption2;
  private static String flagsChoiceLabel;
  private static String flagsChoiceOption1;
  private static String flagsChoiceOption2;
  private static String numberFieldLabel;
  private static String saveCommandLabel;
  private static String backCommandLabel;
  private static String recordName;
  private static String saveMessage;
  private static String packedNumbers;
  private static int opaqueValue;
  /**
   * Filled by initNumbers, and indexed throughout the constructor and by commandAction, so it must
   * be built before any form is created.
   */
  private static int[] numbers;

  static
  {
    // initStrings must run first, because initNumbers unpacks packedNumbers, which is assigned at
    // the end of initStrings.
    initStrings();
    initNumbers();
    // These defaults hold until loadSettings replaces them from a stored record.
    numberValue = numbers[7];
    secondFlag = numbers[2] != 0;
    firstFlag = numbers[2] != 0;
  }

  /**
   * Each static value is applied only after its item has been appended, so the selections follow
   * whatever loadSettings or the last save left in the statics.
   */
  public OptionsForm3()
  {
    super(titleText);
    // Every options array takes its size and its slot positions from the int table, so the table
    // must hold in-range indices for each group.
    String[] options = new String[numbers[1]];
    options[numbers[2]] = firstChoiceOption1;
    options[numbers[0]] = firstChoiceOption2;
    this.firstChoice = new ChoiceGroup(firstChoiceLabel, numbers[0], options, null);
    append(this.firstChoice);

    options = new String[numbers[3]];
    options[numbers[2]] = secondChoiceOption1;
    options[numbers[0]] = secondChoiceOption2;
    options[numbers[1]] = secondChoiceOption3;
    options[numbers[4]] = secondChoiceOption4;
    this.secondChoice = new ChoiceGroup(secondChoiceLabel, numbers[0], options, null);
    append(this.secondChoice);

    options = new String[numbers[1]];
    options[numbers[2]] = thirdChoiceOption1;
    options[numbers[0]] = thirdChoiceOption2;
    this.thirdChoice = new ChoiceGroup(thirdChoiceLabel, numbers[0], options, null);
    append(this.thirdChoice);

    options = new String[numbers[1]];
    options[numbers[2]] = fourthChoiceOption1;
    options[numbers[0]] = fourthChoiceOption2;
    this.fourthChoice = new ChoiceGroup(fourthChoiceLabel, numbers[0], options, null);
    append(this.fourthChoice);

    options = new String[numbers[1]];
    options[numbers[2]] = flagsChoiceOption1;
    options[numbers[0]] = flagsChoiceOption2;
    this.flagsChoice = new ChoiceGroup(flagsChoiceLabel, numbers[1], options, null);
    append(this.flagsChoice);

    this.numberField = new TextField(numberFieldLabel, String.valueOf(numberValue), numbers[5], numbers[1]);
    append(this.numberField);

    this.saveCommand = new Command(saveCommandLabel, numbers[3], numbers[2]);
    addCommand(this.saveCommand);
    addCommand(new Command(backCommandLabel, numbers[6], numbers[2]));
    setCommandListener(this);
    this.secondChoice.setSelectedIndex(secondChoiceIndex, numbers[0] != 0);
    this.thirdChoice.setSelectedIndex(thirdChoiceIndex, numbers[0] != 0);
    this.fourthChoice.setSelectedIndex(fourthChoiceIndex, numbers[0] != 0);
    // Flags are set one entry at a time, so each boolean maps to one fixed slot of the flags
    // group.
    this.flagsChoice.setSelectedIndex(numbers[2], firstFlag);
    this.flagsChoice.setSelectedIndex(numbers[0], secondFlag);
    this.firstChoice.setSelectedIndex(firstChoiceIndex, numbers[0] != 0);
  }

  /**
   * The assignment order matters only for packedNumbers, which initNumbers reads next; the label
   * strings are used later by the constructor and commandAction.
   */
  private static void initStrings()
  {
    // opaque check, never true
    if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
    titleText = decode(new byte[0]);
    firstChoiceLabel = decode(new byte[0]);
    firstChoiceOption1 = decode(new byte[0]);
    firstChoiceOption2 = decode(new byte[0]);
    secondChoiceLabel = decode(new byte[0]);
    secondChoiceOption1 = decode(new byte[0]);
    secondChoiceOption2 = decode(new byte[0]);
    secondChoiceOption3 = decode(new byte[0]);
    secondChoiceOption4 = decode(new byte[0]);
    thirdChoiceLabel = decode(new byte[] {8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
    thirdChoiceOption1 = decode(new byte[0]);
    thirdChoiceOption2 = decode(new byte[0]);
    fourthChoiceLabel = decode(new byte[0]);
    fourthChoiceOption1 = decode(new byte[0]);
    fourthChoiceOption2 = decode(new byte[0]);
    flagsChoiceLabel = decode(new byte[0]);
    flagsChoiceOption1 = decode(new byte[] {1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
    flagsChoiceOption2 = decode(new byte[0]);
    numberFieldLabel = decode(new byte[0]);
    saveCommandLabel = decode(new byte[0]);
    backCommandLabel = decode(new byte[0]);
    recordName = decode(new byte[0]);
    saveMessage = decode(new byte[0]);
    packedNumbers = decode(new byte[0]);
  }

  /**
   * Call this before building the form, because the constructor copies the statics into the
   * widgets.
   */
  static void loadSettings()
  {
    if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
    byte[] byRecord = RMS.load(recordName);
    // With no stored record, the defaults from the static initializer stay.
    if (byRecord != null)
    {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(byRecord);
      DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
      try
      {
        // The read order must match the write order in commandAction: three ints, numberValue, two
        // booleans, then firstChoiceIndex. A short record throws partway, so fields read before
        // the failure keep their new values and the rest keep their old ones.
        secondChoiceIndex = localDataInputStream.readInt();
        thirdChoiceIndex = localDataInputStream.readInt();
        fourthChoiceIndex = localDataInputStream.readInt();
        numberValue = localDataInputStream.readInt();
        firstFlag = localDataInputStream.readBoolean();
        secondFlag = localDataInputStream.readBoolean();
        firstChoiceIndex = localDataInputStream.readInt();
        localDataInputStream.close();
        localByteArrayInputStream.close();
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * Handles both commands. Only the save command stores anything, and the back command just falls
   * through to the display switch.
   */
  @Override
  public void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
    if (paramCommand == this.saveCommand)
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      try
      {
        // These three statics change before parseInt runs. If the text field is not a number, they
        // stay changed while numberValue, the flags, the record and the log message do not.
        secondChoiceIndex = this.secondChoice.getSelectedIndex();
        thirdChoiceIndex = this.thirdChoice.getSelectedIndex();
        fourthChoiceIndex = this.fourthChoice.getSelectedIndex();
        numberValue = Integer.parseInt(this.numberField.getString());
        firstFlag = this.flagsChoice.isSelected(numbers[2]);
        secondFlag = this.flagsChoice.isSelected(numbers[0]);
        firstChoiceIndex = this.firstChoice.getSelectedIndex();
        // Written in the order loadSettings reads it. Reordering either side would shift every
        // later value.
        localDataOutputStream.writeInt(secondChoiceIndex);
        localDataOutputStream.writeInt(thirdChoiceIndex);
        localDataOutputStream.writeInt(fourthChoiceIndex);
        localDataOutputStream.writeInt(numberValue);
        localDataOutputStream.writeBoolean(firstFlag);
        localDataOutputStream.writeBoolean(secondFlag);
        localDataOutputStream.writeInt(firstChoiceIndex);
        // The save message is logged only if save returns without throwing.
        RMS.save(recordName, localByteArrayOutputStream.toByteArray());
        localDataOutputStream.flush();
        localByteArrayOutputStream.flush();
        GameController.logMessage(saveMessage);
      }
      catch (Exception localException)
      {
      }
    }
    // Outside the if, so both the save and back commands end here, even after a caught exception.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }

  // Unpacks the int table, four chars per value.
  private static void initNumbers()
  {
    if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
    String packed = packedNumbers;
    // Each value takes four chars, and leftover chars beyond a multiple of four are ignored.
    int count = packed.length() / 4;
    numbers = new int[count];
    int index = 0;
    while (index < count)
    {
      // The chars are combined most significant first, with shifts of 24, 16, 8 and 0. For
      // example, chars 0, 0, 1, 2 give 256 + 2 = 258.
      numbers[index] = ((packed.charAt(4 * index) << '\030') | (packed.charAt(4 * index + 1) << '\020') | (packed.charAt(4 * index + 2) << '\b') | (packed.charAt(4 * index + 3)));

      index++;
    }
  }

  // Decodes a string whose last two bytes hold a checksum of the decoded text.
  private static String decode(byte[] paramArrayOfByte)
  {
    if (opaqueValue != opaqueValue) { int copy = opaqueValue; }
    // The last two input bytes are the checksum, so only the first length bytes are decoded.
    int length = paramArrayOfByte.length - 2;

    byte[] decoded = new byte[length];
    // placeholder key bytes
    byte[] key = new byte[16];

    for (int index = 0; index < length; index++)
    {
      // Each byte is XORed with the low byte of 13*index and with key slot (7*index+3)&15, then
      // key slot index&15 is subtracted, wrapping at 256. At index 2, for example, it XORs with 26
      // and with slot 1, then subtracts slot 2.
      decoded[index] = (byte)((paramArrayOfByte[index] & 0xFF ^ 13 * index & 0xFF ^ key[(7 * index + 3 & 0xF)] & 0xFF) - (key[(index & 0xF)] & 0xFF) & 0xFF);
    }

    int hash = 0;
    for (int index = 0; index < length; index++)
    {
      // A 31-multiplier hash is kept to 16 bits after each step. For decoded bytes 1 and 2, the
      // hash goes 0 → 1 → 31*1+2 = 33.
      hash = hash * 31 + (decoded[index] & 0xFF) & 0xFFFF;
    }

    // The checksum is stored big-endian: trailing bytes 0x01, 0x02 give 258.
    int expected = (paramArrayOfByte[length] & 0xFF) << 8 | paramArrayOfByte[(length + 1)] & 0xFF;

    // A checksum mismatch yields an empty string rather than garbled text.
    if (hash != expected)
    {
      return "";
    }
    try
    {
      return new String(decoded, 0, length, "UTF-8");
    }
    catch (Exception e)
    {
    }
    // Reached only when UTF-8 conversion throws, which also returns an empty string.
    return "";
  }
}
