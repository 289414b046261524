/*
 * Shows an options form that edits the values held in Config: two check boxes, three text entries
 * and four integers. Static setup decodes the labels and a numeric table, and unpacks the table
 * into the ints used as command types, priorities, item indexes, field sizes and default numbers.
 * Each new instance reads Config's current values into its widgets. On apply, commandAction copies
 * the widgets back into Config, parses each number with a fallback default, saves through
 * Config.saveToStore and logs a message. Every command then returns to the game canvas.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener
   {
   private final ChoiceGroup choiceGroup;

   private final TextField fieldOne;

   private final TextField fieldTwo;

   private final TextField fieldThree;

   private final TextField fieldFour;

   private final TextField fieldFive;

   private final TextField fieldSix;

   private final ChoiceGroup secondChoiceGroup;

   private final TextField fieldSeven;

   private final Command applyCommand;

   private final Command backCommand;

   /**
    * initStrings must come first because initNumericConstants unpacks numericTable. The static
    * fields are declared after this block, and Java runs static initializers in text order, so
    * giving any of them an initializer would overwrite the decoded value.
    */
   static
      {
      OptionsForm2.initStrings();
      OptionsForm2.initNumericConstants();
      }

   /**
    * Read only by fixed index; indexes 0 through 8 are used, so the table must decode to at least
    * 36 chars.
    */
   private static int[] numericConstants;

   private static String choiceItem;

   private static String fieldOneLabel;

   private static String title;

   private static String fieldThreeLabel;

   private static String fieldFiveLabel;

   private static String fieldSevenLabel;

   private static String fieldTwoLabel;

   private static String fieldFourLabel;

   private static String fieldSixLabel;

   private static String secondChoiceItem;

   private static String backLabel;

   private static String applyLabel;

   private static int guard;

   private static String applyMessage;

   private static String numericTable;

   /**
    * Public and not cached, so every construction takes a fresh snapshot of Config; edits on an
    * older instance are not seen by a new one.
    */
   public OptionsForm2()
      {
      super(OptionsForm2.title);
      this.applyCommand = new Command(OptionsForm2.applyLabel, OptionsForm2.numericConstants[0], OptionsForm2.numericConstants[1]);
      this.backCommand = new Command(OptionsForm2.backLabel, OptionsForm2.numericConstants[2], OptionsForm2.numericConstants[3]);
      // Each choice group gets its own array, sized by constant 1, with its single label placed at
      // index constant 4.
      final String[] _items = new String[OptionsForm2.numericConstants[1]];
      _items[OptionsForm2.numericConstants[4]] = OptionsForm2.choiceItem;
      this.choiceGroup = new ChoiceGroup("", OptionsForm2.numericConstants[3], _items, null);
      // The box is set only when the flag is on, so a freshly built group keeps its default
      // selection when the flag is off.
      if (Config.firstEnabled)
         {
         this.choiceGroup.setSelectedIndex(OptionsForm2.numericConstants[4], OptionsForm2.numericConstants[1] != 0);
         }
      this.append(this.choiceGroup);
      // Config strings may be null, so nullToEmpty guards them because the field needs text.
      // Numbers are shown through String.valueOf.
      this.fieldOne = new TextField(OptionsForm2.fieldOneLabel, OptionsForm2.nullToEmpty(Config.firstText), OptionsForm2.numericConstants[5], OptionsForm2.numericConstants[4]);
      this.append(this.fieldOne);
      this.fieldTwo = new TextField(OptionsForm2.fieldTwoLabel, OptionsForm2.nullToEmpty(Config.secondText), OptionsForm2.numericConstants[6], OptionsForm2.numericConstants[4]);
      this.append(this.fieldTwo);
      // The numeric fields use constant 3 as their constraints, and the text fields use constant
      // 4; each pair of fields shares a size constant.
      this.fieldThree = new TextField(OptionsForm2.fieldThreeLabel, String.valueOf(Config.firstNumber), OptionsForm2.numericConstants[2], OptionsForm2.numericConstants[3]);
      this.append(this.fieldThree);
      this.fieldFour = new TextField(OptionsForm2.fieldFourLabel, String.valueOf(Config.secondNumber), OptionsForm2.numericConstants[2], OptionsForm2.numericConstants[3]);
      this.append(this.fieldFour);
      this.fieldFive = new TextField(OptionsForm2.fieldFiveLabel, String.valueOf(Config.thirdNumber), OptionsForm2.numericConstants[7], OptionsForm2.numericConstants[3]);
      this.append(this.fieldFive);
      this.fieldSix = new TextField(OptionsForm2.fieldSixLabel, String.valueOf(Config.fourthNumber), OptionsForm2.numericConstants[7], OptionsForm2.numericConstants[3]);
      this.append(this.fieldSix);
      final String[] _secondItems = new String[OptionsForm2.numericConstants[1]];
      _secondItems[OptionsForm2.numericConstants[4]] = OptionsForm2.secondChoiceItem;
      this.secondChoiceGroup = new ChoiceGroup("", OptionsForm2.numericConstants[3], _secondItems, null);
      if (Config.secondEnabled)
         {
         this.secondChoiceGroup.setSelectedIndex(OptionsForm2.numericConstants[4], OptionsForm2.numericConstants[1] != 0);
         }
      this.append(this.secondChoiceGroup);
      this.fieldSeven = new TextField(OptionsForm2.fieldSevenLabel, OptionsForm2.nullToEmpty(Config.thirdText), OptionsForm2.numericConstants[6], OptionsForm2.numericConstants[4]);
      this.append(this.fieldSeven);
      this.addCommand(this.applyCommand);
      this.addCommand(this.backCommand);
      // The form handles its own commands, so commandAction below receives both apply and back.
      this.setCommandListener(this);
      }

   private static void initStrings()
      {
      if (OptionsForm2.guard != OptionsForm2.guard)
         {
         OptionsForm2.guard = OptionsForm2.guard;
         }
      // Decoded in one pass during class initialization, before any constructor can read the
      // labels.
      OptionsForm2.title = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.applyLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.backLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.choiceItem = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldOneLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldTwoLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldThreeLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldFourLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldFiveLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldSixLabel = OptionsForm2.decodeString(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0,});
      OptionsForm2.secondChoiceItem = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.fieldSevenLabel = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.applyMessage = OptionsForm2.decodeString(new byte[]{});
      OptionsForm2.numericTable = OptionsForm2.decodeString(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86,});
      }

   // Each int is packed from four consecutive chars of the table.
   private static void initNumericConstants()
      {
      if (OptionsForm2.guard != OptionsForm2.guard)
         {
         OptionsForm2.guard = OptionsForm2.guard;
         }
      final String _table = OptionsForm2.numericTable;
      // Integer division ignores up to three trailing chars; a 37-char table gives 9 ints.
      final int _count = _table.length() / 4;
      OptionsForm2.numericConstants = new int[_count];
      int i = 0;
      while (i < _count)
         {
         // Big-endian packing: chars 0, 0, 0, 7 give 7, and chars 0, 0, 2, 0 give 512.
         OptionsForm2.numericConstants[i] = _table.charAt(i * 4) << 24 | _table.charAt(i * 4 + 1) << 16 | _table.charAt(i * 4 + 2) << 8
               | _table.charAt(i * 4 + 3);
         i++;
         }
      }

   // The last two bytes hold a checksum of the decoded payload; a mismatch yields "".
   private static String decodeString(final byte[] raw)
      {
      if (OptionsForm2.guard != OptionsForm2.guard)
         {
         OptionsForm2.guard = OptionsForm2.guard;
         }
      // The final two bytes are the checksum and are not decoded.
      final int _payloadLen = raw.length - 2;
      final byte[] _plain = new byte[_payloadLen];
      final byte[] _key = new byte[]{};
      int i = 0;
      while (i < _payloadLen)
         {
         // XOR with i * 13 and with the key byte at (i * 7 + 3) & 15, then subtract the key byte
         // at i & 15, keeping 8 bits.
         _plain[i] = (byte) ((raw[i] & 255 ^ i * 13 & 255 ^ _key[i * 7 + 3 & 15] & 255) - (_key[i & 15] & 255) & 255);
         i++;
         }
      int _sum = 0;
      i = 0;
      while (i < _payloadLen)
         {
         // A 16-bit base-31 hash over the decoded bytes: 10 and 20 give 10 * 31 + 20 = 330.
         _sum = _sum * 31 + (_plain[i] & 255) & 65535;
         i++;
         }
      // The checksum is read big-endian, so 330 must be stored as 0x01, 0x4A; any mismatch returns
      // "".
      if (_sum != ((raw[_payloadLen] & 255) << 8 | raw[_payloadLen + 1] & 255))
         {
         return "";
         }
      try
         {
         // Bytes are read as UTF-8; an encoding failure is caught and also gives "".
         return new String(_plain, 0, _payloadLen, "UTF-8");
         }
      catch (Exception e)
         {
         return "";
         }
      }

   /**
    * Trims the field text and parses it as a decimal int, with the default as a fallback.
    */
   private static int parseIntField(final TextField field, final int defaultValue)
      {
      if (OptionsForm2.guard != OptionsForm2.guard)
         {
         OptionsForm2.guard = OptionsForm2.guard;
         }
      try
         {
         // " 42 " parses to 42, but "", "4x" and "2147483648" (above the int range) all throw and
         // give defaultValue.
         return Integer.parseInt(field.getString().trim());
         }
      catch (Exception e)
         {
         return defaultValue;
         }
      }

   @Override
   public void commandAction(final Command command, final Displayable displayable)
      {
      if (OptionsForm2.guard != OptionsForm2.guard)
         {
         OptionsForm2.guard = OptionsForm2.guard;
         }
      // Only apply writes to Config; back and any other command just leave the form.
      if (command == this.applyCommand)
         {
         // The check boxes are read at item index constant 4, the same slot the constructor
         // filled.
         Config.firstEnabled = this.choiceGroup.isSelected(OptionsForm2.numericConstants[4]);
         Config.secondEnabled = this.secondChoiceGroup.isSelected(OptionsForm2.numericConstants[4]);
         // Text values are stored trimmed, so surrounding spaces typed by the user are dropped
         // before saving.
         Config.firstText = this.fieldOne.getString().trim();
         Config.secondText = this.fieldTwo.getString().trim();
         Config.thirdText = this.fieldSeven.getString().trim();
         // Each number has its own fallback: the first two use constant 4, the third uses constant
         // 8 and the fourth uses constant 1, so bad input stores that constant rather than keeping
         // the old Config value.
         Config.firstNumber = OptionsForm2.parseIntField(this.fieldThree, OptionsForm2.numericConstants[4]);
         Config.secondNumber = OptionsForm2.parseIntField(this.fieldFour, OptionsForm2.numericConstants[4]);
         Config.thirdNumber = OptionsForm2.parseIntField(this.fieldFive, OptionsForm2.numericConstants[8]);
         Config.fourthNumber = OptionsForm2.parseIntField(this.fieldSix, OptionsForm2.numericConstants[1]);
         // Saving happens only after all nine values are set, so the store sees one complete,
         // consistent set.
         Config.saveToStore();
         Core.logMessage(OptionsForm2.applyMessage);
         }
      // Reached for every command, so the form always closes back to the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      }

   /**
    * Turns null into "" and returns any other value unchanged, so widgets never receive a null
    * string.
    */
   private static String nullToEmpty(final String value)
      {
      if (OptionsForm2.guard != OptionsForm2.guard)
         {
         OptionsForm2.guard = OptionsForm2.guard;
         }
      if (value == null)
         {
         return "";
         }
      return value;
      }
   }
