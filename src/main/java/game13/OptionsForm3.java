/*
 * Keeps a set of integer option values and an on/off flag in static fields, shows them on one
 * lazily built form, and stores them in an RMS record. The static initializer builds the label
 * strings and an int table, then seeds every value with intTable[8], which the rest of the class
 * treats as "no value". Pressing save copies the widgets back into the statics and serializes them
 * as one byte followed by big-endian ints; loadSettings reads that layout back and refreshes the
 * form if it exists. applyToGame looks up each stored value among the current player's children,
 * posts an event when a world slot differs, and can move the player's selection.
 */
package game13;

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

// Options form with an on/off choice and five numeric fields, saved in an RMS record
public class OptionsForm3 extends Form implements CommandListener
{
  /**
   * Both arrays are sized from intTable[0], so the int table must be filled before an instance is
   * built; the static initializer guarantees this because it runs before getInstance can call the
   * constructor.
   */
  private final String[] labels = new String[intTable[0]];
  private final TextField[] fields = new TextField[intTable[0]];
  private final Command saveCommand;
  private final Command backCommand;
  private final ChoiceGroup toggleGroup;

  /**
   * Shared by the form, loadSettings, saveSettings and applyToGame; position i in this array
   * matches fields[i] and the world slot index used in applyToGame.
   */
  public static int[] values;
  public static boolean enabled;
  private static OptionsForm3 instance;

  private static int opaqueFlag;

  private static int[] intTable;

  private static String recordName;
  private static String title;
  private static String itemLabelA;
  private static String itemLabelB;
  private static String itemLabelC;
  private static String itemLabelD;
  private static String itemLabelE;
  private static String saveLabel;
  private static String backLabel;
  private static String toggleLabel;
  private static String labelSuffix;
  private static String loadErrorPrefix;
  private static String savedMsg;
  private static String saveErrorMsg;
  private static String intTableData;

  static
  {
    // initStrings must come first, because initIntTable parses intTableData, which initStrings
    // produces.
    initStrings();
    initIntTable();
    int[] initialValues = new int[intTable[0]];
    initialValues[intTable[1]] = intTable[8];
    initialValues[intTable[2]] = intTable[8];
    initialValues[intTable[3]] = intTable[8];
    initialValues[intTable[4]] = intTable[8];
    initialValues[intTable[5]] = intTable[8];
    values = initialValues;
    enabled = intTable[1] != 0;
  }

  private static void initStrings()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    recordName = decodeString(new byte[] {});
    title = decodeString(new byte[] {});
    itemLabelA = decodeString(new byte[] {});
    itemLabelB = decodeString(new byte[] {});
    itemLabelC = decodeString(new byte[] {});
    itemLabelD = decodeString(new byte[] {});
    itemLabelE = decodeString(new byte[] {});
    saveLabel = decodeString(new byte[] {});
    backLabel = decodeString(new byte[] {});
    toggleLabel = decodeString(new byte[]
    {
            (byte)73,(byte)205,(byte)41,(byte)196,(byte)69,(byte)21,(byte)7,(byte)124,(byte)37,(byte)188,(byte)134,(byte)198,(byte)249,(byte)0,(byte)254,(byte)150,(byte)61,(byte)30
    });
    labelSuffix = decodeString(new byte[] {});
    loadErrorPrefix = decodeString(new byte[] {});
    savedMsg = decodeString(new byte[] {});
    saveErrorMsg = decodeString(new byte[]
    {
            (byte)67,(byte)205,(byte)42,(byte)210,(byte)80,(byte)21,(byte)50,(byte)171,(byte)105,(byte)182,(byte)134,(byte)198,(byte)249,(byte)0,(byte)254,(byte)150,(byte)234,(byte)184
    });
    intTableData = decodeString(new byte[] {});
  }

  /**
   * Private, so the only instance comes from getInstance, which keeps the static instance field
   * pointing at the one form that loadSettings refreshes.
   */
  private OptionsForm3()
  {
    super(title);
    labels[intTable[1]] = itemLabelA;
    labels[intTable[2]] = itemLabelB;
    labels[intTable[3]] = itemLabelC;
    labels[intTable[4]] = itemLabelD;
    labels[intTable[5]] = itemLabelE;
    // MIDP Command arguments are label, command type and priority, each type and priority taken
    // from the int table.
    saveCommand = new Command(saveLabel, intTable[5], intTable[2]);
    backCommand = new Command(backLabel, intTable[4], intTable[3]);
    int choiceType = intTable[3];
    String[] choices = new String[intTable[2]];
    choices[intTable[1]] = toggleLabel;
    // A single entry, choices[intTable[1]], whose selected state mirrors the static enabled flag
    // in refreshFields and saveSettings.
    toggleGroup = new ChoiceGroup("", choiceType, choices, null);

    append(toggleGroup);
    for(int index = intTable[1]; index < labels.length; index++)
    {
      // Each field starts with the current stored value; the maximum size is intTable[6] and the
      // input constraint is intTable[1].
      fields[index] = new TextField(labels[index] + labelSuffix,
              String.valueOf(values[index]), intTable[6],
              intTable[1]);
      append(fields[index]);
    }
    addCommand(saveCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  @Override
  public void commandAction(Command command, Displayable displayable)
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    // Only save copies the widgets into the statics; back leaves them unchanged, and any edits are
    // overwritten the next time getInstance refreshes the form.
    if(command == saveCommand)
    {
      saveSettings();
    }

    // Either command returns to the main screen
    Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
  }

  /**
   * Packs each group of four chars into one int, first char highest; for example chars 0, 0, 1, 2
   * give (1 << 8) | 2 = 258. Leftover chars past a multiple of four are ignored.
   */
  private static void initIntTable()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    String text2 = intTableData;
    intTable = new int[text2.length() / 4];
    for(int i = 0; i < intTable.length; i++)
    {
      intTable[i] = (text2.charAt(i * 4) << 24) | (text2.charAt(i * 4 + 1) << 16) | (text2.charAt(i * 4 + 2) << 8) | text2.charAt(i * 4 + 3);
    }
  }

  /**
   * Pushes the static state into the widgets, so it must run after any change to values or enabled
   * for the form to show it.
   */
  private void refreshFields()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    toggleGroup.setSelectedIndex(intTable[1], enabled);
    for(int index = intTable[1]; index < labels.length; index++)
    {
      fields[index].setString(String.valueOf(values[index]));
    }
  }

  /**
   * Undoes a per-byte transform on all but the last two bytes, then checks them against a 16-bit
   * big-endian checksum stored in those two bytes. The checksum is rolled as sum*31 + byte modulo
   * 65536, so decoded bytes 65, 66 give 65*31 + 66 = 2081. A mismatch or a UTF-8 failure returns
   * an empty string instead of throwing.
   */
  private static String decodeString(byte[] src)
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    int dataLen = src.length - 2;
    byte[] decoded = new byte[dataLen];
    byte[] keyStream = new byte[] {};
    for(int i = 0; i < dataLen; i++)
    {
      decoded[i] = (byte)((((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyStream[(i * 7 + 3) & 15] & 0xFF)) - (keyStream[i & 15] & 0xFF)) & 0xFF);
    }
    int checksum = 0;
    for(int j = 0; j < dataLen; j++)
    {
      checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
    }
    int expected = ((src[dataLen] & 0xFF) << 8) | (src[dataLen + 1] & 0xFF);
    if(checksum != expected)
    {
      // Checksum mismatch: return an empty string
      return "";
    }
    try
    {
      return new String(decoded, 0, dataLen, "UTF-8");
    } catch(Exception ex)
    {
      return "";
    }
  }

  /**
   * Apply the current values to the game without forcing.
   */
  public static void applyAll()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    // force is intTable[1] != 0, so whether the selection comparison in applyToGame is skipped
    // depends on that table entry.
    applyToGame(intTable[1] != 0);
  }

  /**
   * Load settings from the RMS record and refresh the form if it exists.
   */
  public static void loadSettings()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    try
    {
      byte[] data;
      // A missing record leaves the defaults from the static initializer in place.
      if((data = RMS.loadRMS(recordName)) == null)
      {
        return;
      }
      DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

      // The flag byte is read only when the record holds at least intTable[7] bytes; otherwise the
      // ints are read from the very start of the data and enabled keeps its previous value.
      if(data.length >= intTable[7])
      {
        int enabledInt = input.readByte();
        // enabled becomes (intTable[2] & 1) != 0 when the stored byte equals intTable[2], and
        // (intTable[1] & 1) != 0 otherwise, mirroring the byte that saveSettings writes.
        enabled = (enabledInt == intTable[2]) ? (intTable[2] & 1) != 0 : (intTable[1] & 1) != 0;
      }

      for(int index = intTable[1]; index < values.length; index++)
      {
        // readInt takes four big-endian bytes; a record that ends early throws EOFException, which
        // is logged, and entries read before that keep their new values.
        values[index] = input.readInt();
      }

      if(instance != null)
      {
        instance.refreshFields();
      }
    } catch(Exception ex)
    {
      Settings2.logMessage(loadErrorPrefix + ex.getMessage());
    }
  }

  private void saveSettings()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    try
    {
      // The widgets are read into the statics before serializing, so a failed write still leaves
      // the edited values live in memory.
      enabled = toggleGroup.isSelected(intTable[1]);
      for(int index = intTable[1]; index < values.length; index++)
      {
        try
        {
          // Leading and trailing spaces are trimmed, so "  42 " stores 42; text that fails to
          // parse, such as "abc", stores the intTable[8] default.
          values[index] = Integer.parseInt(fields[index].getString().trim());
        } catch(Exception ex)
        {
          values[index] = intTable[8];
        }
      }

      ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
      DataOutputStream output;
      (output = new DataOutputStream(memoryStream)).writeByte(enabled ? intTable[2] : intTable[1]);
      for(int index = intTable[1]; index < values.length; index++)
      {
        output.writeInt(values[index]);
      }
      output.flush();

      RMS.saveRMS(recordName, memoryStream.toByteArray());
      Settings2.logMessage(savedMsg);
    } catch(Exception ex)
    {
      Settings2.logMessage(saveErrorMsg);
    }
  }

  public static OptionsForm3 getInstance()
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    if(instance == null)
    {
      instance = new OptionsForm3();
    }
    // Runs on every call, so reopening the form shows the stored values and drops unsaved edits.
    instance.refreshFields();
    return instance;
  }

  /**
   * Apply saved options to the running game.
   * Does nothing unless 'enabled' is set.
   *
   * @param force when true, the current selection is not compared with the saved value
   */
  public static void applyToGame(boolean force)
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    // The flag is checked before force, so force cannot apply anything while the options are off.
    if(!enabled)
    {
      return;
    }

    Player player;
    if((player = Player.current()) == null || player.board == null)
    {
      return;
    }

    for(int index = intTable[1]; index < values.length; index++)
    {
      int value = values[index];
      // Entries still holding the intTable[8] default, or whose value matches no child of the
      // player, are skipped without any effect.
      if(value == intTable[8])
      {
        continue;
      }
      Target target;
      if((target = player.findChildByIndex(value)) == null)
      {
        continue;
      }

      Target slot = World.targetAt(index);
      // A slot counts as changed when it is empty or holds a unit whose id differs from the stored
      // value.
      int slotChanged = slot != null && slot.unit.id == value ? intTable[1] : intTable[2];
      if(slotChanged != 0)
      {
        Object[] args = new Object[intTable[3]];
        args[intTable[1]] = target;
        args[intTable[2]] = String.valueOf(index);
        // The event carries the found target and the slot index as a decimal string, posted with
        // code intTable[9].
        World.eventBus().post(intTable[9], args);
      }

      // With force set this is always intTable[1]; otherwise it is intTable[2] whenever the battle
      // map or the current selection is missing or holds a different unit id.
      int selectionChanged = !force &&
              (player.battleMap == null || player.battleMap.unit.id != value ||
              Selection2.selected == null || Selection2.selected.unit.id != value)
              ? intTable[2] : intTable[1];
      // Only slot 0 can move the battle map, the next node and both selection references, and only
      // when its slot or the selection needs changing.
      if(index == 0 && (slotChanged != 0 || selectionChanged != 0))
      {
        player.battleMap = target;
        player.nextNode = target;
        Selection2.selected = target;
        Selection2.hovered = target;
      }
    }
  }
}
