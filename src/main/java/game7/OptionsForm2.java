/*
 * Holds a settings form of five choice groups and a numeric text field, with the chosen values
 * kept in public static fields that outlive any form instance. The static initializer decodes the
 * labels, builds intTable from one decoded string and seeds the defaults. loadSettings fills the
 * statics from the record under storeKey, the constructor preselects its items from those statics,
 * and commandAction copies the items back to the statics and writes them to the store. Calling
 * loadSettings before constructing the form makes it show the stored values. Every display then
 * returns to GameCanvas.instance.
 */
package game7;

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

public class OptionsForm2 extends Form implements CommandListener {
  /**
   * These statics are the only link between loadSettings, the constructor and commandAction, so
   * their values persist across form instances.
   */
  public static int selectedG;
  public static int selectedH;
  public static int selectedI;
  public static int savedValue;
  /**
   * flagA mirrors the groupJ item at intTable[0] and flagB the item at intTable[2], both read and
   * written through isSelected and setSelectedIndex.
   */
  public static boolean flagA;
  public static boolean flagB;
  public static int selectedC;
  private static String formTitle;
  private static String cLabel;
  private static String cOptionOne;
  private static String cOptionTwo;
  private static String gLabel;
  private static String gOptionOne;
  private static String gOptionTwo;
  private static String gOptionThree;
  private static String gOptionFour;
  private static String jLabel;
  private static String hOptionOne;
  private static String hOptionTwo;
  private static String hLabel;
  private static String iOptionOne;
  private static String iOptionTwo;
  private static String iLabel;
  private static String jOptionOne;
  private static String jOptionTwo;
  private static String textFieldLabel;
  private static String okCommandLabel;
  private static String secondCommandLabel;
  private static String storeKey;
  private static String savedMessage;
  private static String intTableSource;
  /**
   * Every array size, item index, choice type, field size and command type in this class is read
   * from this table rather than written as a literal.
   */
  private static int[] intTable;

  private ChoiceGroup groupC;
  private ChoiceGroup groupG;
  private ChoiceGroup groupH;
  private ChoiceGroup groupI;
  private ChoiceGroup groupJ;
  private TextField valueField;

  private Command okCommand;

  static {
    // initStrings must run first because it sets intTableSource, and initIntTable must finish
    // before the next lines index into intTable.
    initStrings();
    initIntTable();
    savedValue = intTable[7];
    flagA = intTable[2] != 0;
    flagB = intTable[2] != 0;
  }

  public OptionsForm2() {
    super(formTitle);

    // Each option array is sized from intTable and filled at indices also taken from intTable, so
    // the table's entries decide where each label lands.
    String[] cOptions = new String[intTable[1]];
    cOptions[intTable[2]] = cOptionOne;
    cOptions[intTable[0]] = cOptionTwo;
    groupC = new ChoiceGroup(
      cLabel,
      intTable[0],
      cOptions,
      null
    );
    append(groupC);

    String[] gOptions = new String[intTable[3]];
    gOptions[intTable[2]] = gOptionOne;
    gOptions[intTable[0]] = gOptionTwo;
    gOptions[intTable[1]] = gOptionThree;
    gOptions[intTable[4]] = gOptionFour;
    groupG = new ChoiceGroup(
      gLabel,
      intTable[0],
      gOptions,
      null
    );
    append(groupG);

    String[] hOptions = new String[intTable[1]];
    hOptions[intTable[2]] = hOptionOne;
    hOptions[intTable[0]] = hOptionTwo;
    groupH = new ChoiceGroup(
      hLabel,
      intTable[0],
      hOptions,
      null
    );
    append(groupH);

    String[] iOptions = new String[intTable[1]];
    iOptions[intTable[2]] = iOptionOne;
    iOptions[intTable[0]] = iOptionTwo;
    groupI = new ChoiceGroup(
      iLabel,
      intTable[0],
      iOptions,
      null
    );
    append(groupI);

    String[] jOptions = new String[intTable[1]];
    jOptions[intTable[2]] = jOptionOne;
    jOptions[intTable[0]] = jOptionTwo;
    // Unlike the other groups, groupJ takes its choice type from intTable[1], and its items are
    // set one by one from flagB and flagA.
    groupJ = new ChoiceGroup(
      jLabel,
      intTable[1],
      jOptions,
      null
    );
    append(groupJ);

    // The field starts with savedValue as text, its maximum size is intTable[5] and its
    // constraints are intTable[1].
    valueField = new TextField(
      textFieldLabel,
      String.valueOf(savedValue),
      intTable[5],
      intTable[1]
    );
    append(valueField);

    okCommand = new Command(okCommandLabel, intTable[3], intTable[2]);
    addCommand(okCommand);
    // This command is not kept in a field, so in commandAction it fails the okCommand test and
    // only switches the display back without saving.
    addCommand(new Command(secondCommandLabel, intTable[6], intTable[2]));
    setCommandListener(this);

    // Indices from loadSettings go straight to setSelectedIndex, which throws
    // IndexOutOfBoundsException in MIDP when an index falls outside its group.
    groupG.setSelectedIndex(selectedG, intTable[0] != 0);
    groupH.setSelectedIndex(selectedH, intTable[0] != 0);
    groupI.setSelectedIndex(selectedI, intTable[0] != 0);
    groupJ.setSelectedIndex(intTable[2], flagB);
    groupJ.setSelectedIndex(intTable[0], flagA);
    groupC.setSelectedIndex(selectedC, intTable[0] != 0);
  }

  private static void initStrings() {
    formTitle = decodeString(new byte[] {});
    cLabel = decodeString(new byte[] {});
    cOptionOne = decodeString(new byte[] {});
    cOptionTwo = decodeString(new byte[] {});
    gLabel = decodeString(new byte[] {});
    gOptionOne = decodeString(new byte[] {});
    gOptionTwo = decodeString(new byte[] {});
    gOptionThree = decodeString(new byte[] {});
    gOptionFour = decodeString(new byte[] {});
    hLabel = decodeString(new byte[] { 8, -19, 46, -94, -98, 8, 84, 0, -89, 103 });
    hOptionOne = decodeString(new byte[] {});
    hOptionTwo = decodeString(new byte[] {});
    iLabel = decodeString(new byte[] {});
    iOptionOne = decodeString(new byte[] {});
    iOptionTwo = decodeString(new byte[] {});
    jLabel = decodeString(new byte[] {});
    jOptionOne = decodeString(new byte[] { 1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116 });
    jOptionTwo = decodeString(new byte[] {});
    textFieldLabel = decodeString(new byte[] {});
    okCommandLabel = decodeString(new byte[] {});
    secondCommandLabel = decodeString(new byte[] {});
    storeKey = decodeString(new byte[] {});
    savedMessage = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] {});
  }

  /**
   * With no record it returns at once and the statics keep their defaults. If reading stops
   * partway, the fields read before the failure keep their new values, later ones keep the old
   * ones, and the exception is swallowed.
   */
  static void loadSettings() {
    byte[] data = RMS.read(storeKey);
    if (data == null) {
      return;
    }

    ByteArrayInputStream input = new ByteArrayInputStream(data);
    DataInputStream dataIn = new DataInputStream(input);

    try {
      // The read order must match the write order in commandAction exactly: three ints,
      // savedValue, flagB, flagA, then selectedC.
      selectedG = dataIn.readInt();
      selectedH = dataIn.readInt();
      selectedI = dataIn.readInt();
      savedValue = dataIn.readInt();
      flagB = dataIn.readBoolean();
      flagA = dataIn.readBoolean();
      selectedC = dataIn.readInt();
      dataIn.close();
      input.close();
    } catch (Exception e) {}
  }

  @Override
  public void commandAction(Command command, Displayable displayable) {
    if (command == okCommand) {
      OutputStream output = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(output);

      try {
        selectedG = groupG.getSelectedIndex();
        selectedH = groupH.getSelectedIndex();
        selectedI = groupI.getSelectedIndex();
        // A non-integer text makes parseInt throw. By then selectedG, selectedH and selectedI are
        // already updated, while the rest stay unchanged and no record or message is written.
        savedValue = Integer.parseInt(valueField.getString());
        flagB = groupJ.isSelected(intTable[2]);
        flagA = groupJ.isSelected(intTable[0]);
        selectedC = groupC.getSelectedIndex();

        dataOut.writeInt(selectedG);
        dataOut.writeInt(selectedH);
        dataOut.writeInt(selectedI);
        dataOut.writeInt(savedValue);
        dataOut.writeBoolean(flagB);
        dataOut.writeBoolean(flagA);
        dataOut.writeInt(selectedC);

        // The record is 22 bytes long: five ints at four bytes each plus two one-byte booleans.
        RMS.write(storeKey, ((ByteArrayOutputStream)output).toByteArray());
        dataOut.flush();
        output.flush();
        GameLoop2.logMessage(savedMessage);
      } catch (Exception e) {}
    }

    // Both commands end here, so the form is always replaced by the game canvas.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }

  // Packs each group of four characters of the source string into one int.
  private static void initIntTable() {
    String source = intTableSource;
    // Characters past the last full group of four are dropped; a 10-character source gives count 2
    // and ignores the final two characters.
    int count = source.length() / 4;
    intTable = new int[count];
    for (int index = 0; index < count; index++) {
      intTable[index] =
        source.charAt(index * 4) << 24 |
        source.charAt(index * 4 + 1) << 16 |
        source.charAt(index * 4 + 2) << 8 |
        source.charAt(index * 4 + 3);
    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and an empty string is returned on mismatch.
  private static String decodeString(byte[] encoded) {
    // The last two bytes are excluded from the payload because they carry the checksum compared
    // further down.
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[16];
    key[0] = 75;
    key[1] = -27;
    key[2] = 93;
    key[3] = -110;
    key[4] = -64;
    key[5] = -37;
    key[6] = 0;
    key[7] = 105;
    key[8] = 126;
    key[9] = 27;
    key[10] = -75;
    key[11] = -32;
    key[12] = 47;
    key[13] = 58;
    key[14] = -48;
    key[15] = -123;
    byte[] keyCopy = key;

    for (int index = 0; index < length; index++) {
      // Each byte is XORed with the low byte of index*13 and with key[(index*7+3)&15], then
      // key[index&15] is subtracted modulo 256. At index 1 that is XOR with 13 and key[10], then
      // subtraction of key[1].
      int value = (encoded[index] & 255) ^ ((index * 13) & 255) ^ (keyCopy[(index * 7 + 3) & 15] & 255);
      decoded[index] = (byte)((value - (keyCopy[index & 15] & 255)) & 255);
    }

    int hash = 0;
    for (int j = 0; j < length; j++) {
      // A multiply-by-31 rolling hash over the decoded bytes, masked to 16 bits after every step,
      // so it stays within 0..65535.
      hash = (hash * 31 + (decoded[j] & 255)) & 65535;
    }

    // The two trailing bytes are read big-endian, high byte first, to form the expected 16-bit
    // hash.
    int checksum = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
    if (hash != checksum) {
      return "";
    }

    try {
      // A failure to decode the bytes as UTF-8 yields the same empty string as a checksum
      // mismatch.
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
