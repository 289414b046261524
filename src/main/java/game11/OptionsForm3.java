/*
 * Options form that shows a mode choice and six numeric fields, and keeps their values in public
 * static fields. The static block builds the text and the int table, seeds the fields from that
 * table, then restores the stored mode through clampMode. On Save, commandAction stores the mode,
 * parses every field, writes them as one record and runs a branch chosen by the mode index.
 * loadSettings reads that record back in the same field order. Whatever the command, the display
 * then returns to the main screen.
 */
package game11;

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
  /**
   * Defaults come from the int table in the static block; loadSettings or a Save overwrite them.
   */
  public static long     interval;
  public static int      speed;
  public static int      delay;
  public static int      columns;
  public static int      rows;
  public static int      lives;
  private Command        saveCommand;
  private ChoiceGroup    modeGroup;
  private TextField      columnsField;
  private TextField      rowsField;
  private TextField      livesField;
  private TextField      speedField;
  private TextField      delayField;
  private TextField      intervalField;
  private static int     selectedMode;
  private static int[]   intTable;

  
  static
  {
    // initText must run first because initIntTable reads encodedIntText, and the defaults below
    // index the table it builds.
    OptionsForm3.initText();
    OptionsForm3.initIntTable();
    
    columns = intTable[8];
    rows = intTable[9];
    lives = intTable[3];
    speed = intTable[10];
    delay = intTable[11];
    interval = 80L;

    // A stored mode outside the allowed range is replaced here, before the constructor passes it
    // to setSelectedIndex.
    selectedMode = OptionsForm3.clampMode(RMS.readInt(OptionsForm3.modeRecordKey));
  }

  public OptionsForm3()
  {
    super(OptionsForm3.title);
    // The four names fill slots of an array sized by the table, so each index used here must be
    // below intTable[1].
    String[] modes = new String[intTable[1]];
    modes[intTable[2]] = OptionsForm3.modeNameOne;
    modes[intTable[0]] = OptionsForm3.modeNameTwo;
    modes[intTable[3]] = OptionsForm3.modeNameThree;
    modes[intTable[4]] = OptionsForm3.modeNameFour;
    modeGroup = new ChoiceGroup(OptionsForm3.modeGroupLabel, intTable[0], modes, null);
    append(modeGroup);

    // Each field starts from the current static value, so reopening the form shows the last saved
    // settings.
    columnsField = new TextField(OptionsForm3.columnsLabel, String.valueOf(columns), intTable[5], intTable[3]);
    append(columnsField);

    rowsField = new TextField(OptionsForm3.rowsLabel, String.valueOf(rows), intTable[5], intTable[3]);
    append(rowsField);

    livesField = new TextField(OptionsForm3.livesLabel, String.valueOf(lives), intTable[5], intTable[3]);
    append(livesField);

    speedField = new TextField(OptionsForm3.speedLabel, String.valueOf(speed), intTable[5], intTable[3]);
    append(speedField);

    delayField = new TextField(OptionsForm3.delayLabel, String.valueOf(delay), intTable[5], intTable[3]);
    append(delayField);

    intervalField = new TextField(OptionsForm3.intervalLabel, String.valueOf(interval), intTable[5], intTable[3]);
    append(intervalField);
    append(OptionsForm3.hintText);

    saveCommand = new Command(OptionsForm3.saveCaption, intTable[1], intTable[2]);
    addCommand(saveCommand);
    addCommand(new Command(OptionsForm3.backCaption, intTable[6], intTable[2]));
    setCommandListener(this);

    modeGroup.setSelectedIndex(selectedMode, intTable[0] != 0);
  }

  /**
   * Reads five ints then one long, the order commandAction writes them; changing either side alone
   * shifts every later value. A missing record leaves the current values. A short record throws
   * midway and the catch keeps what was already read: a record holding only two ints updates
   * columns and rows and keeps the other four.
   */
  static void loadSettings()
  {
    byte[] data = RMS.read(OptionsForm3.settingsRecordKey);
    if (data != null)
    {
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(byteStream);

      try
      {
        columns = dataStream.readInt();
        rows = dataStream.readInt();
        lives = dataStream.readInt();
        speed = dataStream.readInt();
        delay = dataStream.readInt();
        interval = dataStream.readLong();
        dataStream.close();
        byteStream.close();
      }
      catch (Exception e)
      {
        
      }
    }
  }

  /**
   * Any mode below zero or above intTable[4] becomes intTable[4]; values inside that range pass
   * through unchanged.
   */
  private static int clampMode(int mode)
  {
    if (mode < 0 || mode > intTable[4])
      return intTable[4];
    return mode;
  }

  @Override
  public void commandAction(Command cmd, Displayable displayable)
  {
    // Commands other than Save skip straight to the screen switch at the end.
    if (cmd == saveCommand)
    {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);

      try
      {
        int selectedIndex = modeGroup.getSelectedIndex();
        selectedMode = OptionsForm3.clampMode(selectedIndex);
        // The mode is stored before any field is parsed, so it survives a later parse failure.
        RMS.writeInt(OptionsForm3.modeRecordKey, selectedMode);
        
        // A non-numeric entry throws here; fields parsed before it keep their new values, no
        // settings record is written and no mode branch runs.
        columns = Integer.parseInt(this.columnsField.getString());
        rows = Integer.parseInt(this.rowsField.getString());
        lives = Integer.parseInt(this.livesField.getString());
        speed = Integer.parseInt(this.speedField.getString());
        delay = Integer.parseInt(this.delayField.getString());
        interval = Long.parseLong(this.intervalField.getString());

        dataStream.writeInt(columns);
        dataStream.writeInt(rows);
        dataStream.writeInt(lives);
        dataStream.writeInt(speed);
        dataStream.writeInt(delay);
        dataStream.writeLong(interval);

        RMS.write(OptionsForm3.settingsRecordKey, byteStream.toByteArray());
        dataStream.flush();
        byteStream.flush();
        
        // The raw selected index, not the clamped one, picks the branch, and the tests run in this
        // order, so the earlier branch wins if two table entries are equal.
        if (selectedIndex == 0)
        {
          Settings2.autoLoot = intTable[0] != 0;
          RMS.writeInt(OptionsForm3.modeStoreKey, intTable[0]);
          Settings2.rowCounts(OptionsForm3.modeOneMessage);
        }
        else if (selectedIndex == intTable[4])
        {
          Settings2.autoLoot = intTable[2] != 0;
          RMS.writeInt(OptionsForm3.modeStoreKey, intTable[7]);
          Settings2.rowCounts(OptionsForm3.modeFourMessage);
        }
        else if (selectedIndex == intTable[0])
        {
          Settings2.shutdown();
        }
        else if (selectedIndex == intTable[3])
        {
          Settings2.resetState();
        }
        else
        {
          Settings2.rowCounts(OptionsForm3.modeDefaultMessage);
        }
      }
      catch (Exception e)
      {
  
      }
    }

    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  /**
   * Payload byte i is unmasked by XOR with i*13, XOR with key byte (i*7+3)&15, then subtracting
   * key byte i&15, keeping eight bits; for i=2 that is XOR 26, key index 17&15=1, subtract key[2].
   * A checksum mismatch or failed UTF-8 decoding gives the empty string.
   */
  private static String decodeText(byte[] encoded)
  {
    int ciphertextLength = encoded.length - 2;
    byte[] plaintext = new byte[ciphertextLength];
    byte[] keyXor1 = new byte[] {};

    for (int idx = 0; idx < plaintext.length; ++idx)
    {
      int value = encoded[idx] & 255;
      value ^= idx * 13 & 255;
      value ^= keyXor1[idx * 7 + 3 & 15] & 255;
      value -= keyXor1[idx & 15] & 255;
      plaintext[idx] = (byte) (value & 255);
    }

    // The last two bytes hold a checksum of the decoded text
    int checksum = 0;
    for (int idx = 0; idx < plaintext.length; ++idx)
    {
      // Multiply by 31, add the byte, keep sixteen bits: bytes 65 then 66 give 65, then
      // 65*31+66=2081, compared with the big-endian tag.
      checksum = checksum * 31 + (plaintext[idx] & 255) & 65535;
    }

    int top = encoded[ciphertextLength] & 255;
    int bottom = encoded[ciphertextLength + 1] & 255;
    int tag = top << 8 | bottom;

    if (checksum != tag)
      return "";

    try
    {
      return new String(plaintext, 0, ciphertextLength, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  private static void initText()
  {
    title = decodeText(new byte[] {});
    modeGroupLabel = decodeText(new byte[] {});
    modeNameOne = decodeText(new byte[] {});
    modeNameTwo = decodeText(new byte[] {});
    modeNameThree = decodeText(new byte[] {});
    modeNameFour = decodeText(new byte[] {});
    columnsLabel = decodeText(new byte[] {});
    rowsLabel = decodeText(new byte[] {});
    livesLabel = decodeText(new byte[] {});
    speedLabel = decodeText(new byte[] {});
    delayLabel = decodeText(new byte[] {});
    intervalLabel = decodeText(new byte[] {});
    hintText = decodeText(new byte[] {});
    saveCaption = decodeText(new byte[] {});
    backCaption = decodeText(new byte[] {});
    settingsRecordKey = decodeText(new byte[] {});
    modeRecordKey = decodeText(new byte[] {});
    modeStoreKey = decodeText(new byte[] {});
    modeOneMessage = decodeText(new byte[] {});
    modeFourMessage = decodeText(new byte[] {});
    modeDefaultMessage = decodeText(new byte[] {});
    encodedIntText = decodeText(new byte[] {});
  }

  // Packs every four characters of the decoded text into one int
  private static void initIntTable()
  {
    String source = OptionsForm3.encodedIntText;
    // Characters past the last full group of four are ignored; an empty string gives an empty
    // table.
    int count = source.length() / 4;
    OptionsForm3.intTable = new int[count];

    for (int i = 0; i < count; ++i)
    {
      int base = i * 4;
      // Each character is treated as one byte; one above 255 would spill into its neighbour
      // through the OR. Characters 0,0,1,2 give 1<<8|2=258.
      int b0 = source.charAt(base) << 24;
      int b1 = source.charAt(base + 1) << 16;
      int b2 = source.charAt(base + 2) << 8;
      int b3 = source.charAt(base + 3);
      OptionsForm3.intTable[i] = b0 | b1 | b2 | b3;
    }
  }

  /**
   * These fields have no initialiser, so the values initText set during the earlier static block
   * stay; an initialiser here would run after that block and replace them.
   */
  private static String title;
  private static String modeGroupLabel;
  private static String modeNameOne;
  private static String modeNameTwo;
  private static String modeNameThree;
  private static String modeNameFour;
  private static String columnsLabel;
  private static String rowsLabel;
  private static String livesLabel;
  private static String speedLabel;
  private static String delayLabel;
  private static String intervalLabel;
  private static String hintText;
  private static String saveCaption;
  private static String backCaption;
  private static String settingsRecordKey;
  private static String modeRecordKey;
  private static String modeStoreKey;
  private static String modeOneMessage;
  private static String modeFourMessage;
  private static String modeDefaultMessage;

  private static String encodedIntText;
}
