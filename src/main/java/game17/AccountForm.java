/*
 * Builds one form that edits two on/off choices and two lists of numbers held in Core, and writes
 * the result to a record store. Static setup decodes every label and a numeric table from byte
 * arrays, then unpacks the table into the ints used as command types, priorities, indexes and
 * field limits. getInstance builds the form once, and its constructor prefills the widgets from
 * Core's current state. On save, commandAction parses the fields back into Core, derives both
 * flags, writes a semicolon-separated record through RMS and logs a summary; every command then
 * shows the game canvas again.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class AccountForm extends Form implements CommandListener
   {
   /**
    * The one shared form; it stays null until the first getInstance call creates it.
    */
   private static AccountForm instance;

   private final ChoiceGroup choiceGroup;

   private final TextField nameField;

   private final TextField secondField;

   private final Command saveCommand;

   private final Command cancelCommand;

   /**
    * initStrings must run first because initNumericConstants reads numericTable. This block sits
    * above the static field declarations, and Java runs static initializers in text order, so
    * adding an initializer to any field declared below would overwrite what this block set.
    */
   static
      {
      AccountForm.initStrings();
      AccountForm.initNumericConstants();
      }

   /**
    * Filled once by initNumericConstants and read only by fixed index; any index at or past length
    * / 4 of the table throws.
    */
   private static int[] numericConstants;

   private static int guard;

   private static String summaryPrefix;

   private static String separator;

   private static String emptyValue;

   private static String storeName;

   private static String recordHeader;

   private static String title;

   private static String choiceTitle;

   private static String optionOne;

   private static String optionTwo;

   private static String nameLabel;

   private static String secondLabel;

   private static String saveLabel;

   private static String cancelLabel;

   private static String numericTable;

   /**
    * Private, so getInstance is the only way to build the form; class initialization has already
    * filled every static string and constant it reads.
    */
   private AccountForm()
      {
      super(AccountForm.title);
      this.saveCommand = new Command(AccountForm.saveLabel, AccountForm.numericConstants[0], AccountForm.numericConstants[1]);
      this.cancelCommand = new Command(AccountForm.cancelLabel, AccountForm.numericConstants[2], AccountForm.numericConstants[3]);
      // Array size and both slot positions come from the table, so the two options land wherever
      // constants 4 and 1 point.
      final String[] _options = new String[AccountForm.numericConstants[3]];
      _options[AccountForm.numericConstants[4]] = AccountForm.optionOne;
      _options[AccountForm.numericConstants[1]] = AccountForm.optionTwo;
      this.choiceGroup = new ChoiceGroup(AccountForm.choiceTitle, AccountForm.numericConstants[3], _options, null);
      // Each check box starts from the matching Core flag: option slot 4 mirrors needsReset and
      // slot 1 mirrors flagA.
      this.choiceGroup.setSelectedIndex(AccountForm.numericConstants[4], Core.needsReset);
      this.choiceGroup.setSelectedIndex(AccountForm.numericConstants[1], Core.flagA);
      this.append(this.choiceGroup);
      // An empty timestamps array shows as an empty field rather than formatted output, through
      // decodeText.
      this.nameField = new TextField(AccountForm.nameLabel, AccountForm.decodeText(Core.timestamps), AccountForm.numericConstants[5], AccountForm.numericConstants[4]);
      this.append(this.nameField);
      this.secondField = new TextField(AccountForm.secondLabel, AccountForm.decodeText(Core.indexesC), AccountForm.numericConstants[5], AccountForm.numericConstants[4]);
      this.append(this.secondField);
      this.addCommand(this.saveCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
      }

   // Each int is packed from four consecutive chars of the table.
   private static void initNumericConstants()
      {
      if (AccountForm.guard != AccountForm.guard)
         {
         AccountForm.guard = AccountForm.guard;
         }
      final String _table = AccountForm.numericTable;
      // Integer division drops trailing chars: a 10-char table gives 2 ints, and its last 2 chars
      // are ignored.
      final int _count = _table.length() / 4;
      AccountForm.numericConstants = new int[_count];
      int i = 0;
      while (i < _count)
         {
         // Big-endian packing, for example chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
         AccountForm.numericConstants[i] = _table.charAt(i * 4) << 24 | _table.charAt(i * 4 + 1) << 16 | _table.charAt(i * 4 + 2) << 8
               | _table.charAt(i * 4 + 3);
         i++;
         }
      }

   public static AccountForm getInstance()
      {
      if (AccountForm.guard != AccountForm.guard)
         {
         AccountForm.guard = AccountForm.guard;
         }
      // Not synchronized; the first caller creates the form and later callers get the same object,
      // including whatever the user last typed.
      if (AccountForm.instance == null)
         {
         AccountForm.instance = new AccountForm();
         }
      return AccountForm.instance;
      }

   @Override
   public void commandAction(final Command command, final Displayable displayable)
      {
      if (AccountForm.guard != AccountForm.guard)
         {
         AccountForm.guard = AccountForm.guard;
         }
      // Only save changes state; cancel and any other command skip straight to the final display
      // switch.
      if (command == this.saveCommand)
         {
         // Both fields are parsed before the flags are derived, because each flag also needs its
         // parsed array to be non-empty.
         Core.timestamps = Core.parseCoordinates(this.nameField.getString());
         Core.indexesC = Core.parseCoordinates(this.secondField.getString());
         // A flag takes the low bit of constant 1 only when its option is checked and its list has
         // entries; otherwise it takes the low bit of constant 4, so an empty list forces the
         // second value even when the box is checked.
         Core.needsReset = this.choiceGroup.isSelected(AccountForm.numericConstants[4]) && Core.timestamps.length > 0 ? (AccountForm.numericConstants[1] & 1) != 0
               : (AccountForm.numericConstants[4] & 1) != 0;
         Core.flagA = this.choiceGroup.isSelected(AccountForm.numericConstants[1]) && Core.indexesC.length > 0 ? (AccountForm.numericConstants[1] & 1) != 0 : (AccountForm.numericConstants[4] & 1) != 0;
         // The packed forms are rebuilt from the new arrays so they always match what was just
         // parsed.
         Core.hours = Core.packCoordinates(Core.timestamps);
         Core.counts = Core.packCoordinates(Core.indexesC);
         // The record is the header, then two 1/0 flags and the two lists, all joined by ";". With
         // needsReset true, flagA false and indexesC empty it reads header + "1;0;" + formatted
         // timestamps + ";-"; "-" marks an empty list.
         RMS.write(AccountForm.storeName, new StringBuilder(AccountForm.recordHeader).append(Core.needsReset ? "1" : "0").append(";").append(Core.flagA ? "1"
               : "0").append(";").append(Core.timestamps.length == 0 ? "-" : Core.formatArray(Core.timestamps)).append(";").append(
               Core.indexesC.length == 0 ? "-" : Core.formatArray(Core.indexesC)).toString());
         // When a flag ends up false, the related run state is set from whether constant 4 is
         // non-zero.
         if (!Core.needsReset)
            {
            Core.running = AccountForm.numericConstants[4] != 0;
            }
         if (!Core.flagA)
            {
            AppMain.suspended = AccountForm.numericConstants[4] != 0;
            }
         // A list appears in the log only when its flag is set; otherwise emptyValue stands in its
         // place.
         Core.logMessage(new StringBuilder(AccountForm.summaryPrefix).append(Core.needsReset ? Core.formatArray(Core.timestamps) : AccountForm.emptyValue)
               .append(AccountForm.separator).append(
               Core.flagA ? Core.formatArray(Core.indexesC) : AccountForm.emptyValue).toString());
         }
      // Runs for every command, so the form always closes back to the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      }

   private static void initStrings()
      {
      if (AccountForm.guard != AccountForm.guard)
         {
         AccountForm.guard = AccountForm.guard;
         }
      // Every label and the numeric table are decoded once here, during class initialization.
      AccountForm.title = AccountForm.decodeString(new byte[]{});
      AccountForm.saveLabel = AccountForm.decodeString(new byte[]{0x40, 0x0, 0x5B, 0x20, -0x77, 0x3F});
      AccountForm.cancelLabel = AccountForm.decodeString(new byte[]{});
      AccountForm.choiceTitle = AccountForm.decodeString(new byte[]{});
      AccountForm.optionOne = AccountForm.decodeString(new byte[]{});
      AccountForm.optionTwo = AccountForm.decodeString(new byte[]{});
      AccountForm.nameLabel = AccountForm.decodeString(new byte[]{});
      AccountForm.secondLabel = AccountForm.decodeString(new byte[]{});
      AccountForm.storeName = AccountForm.decodeString(new byte[]{});
      AccountForm.recordHeader = AccountForm.decodeString(new byte[]{});
      AccountForm.summaryPrefix = AccountForm.decodeString(new byte[]{});
      AccountForm.emptyValue = AccountForm.decodeString(new byte[]{});
      AccountForm.separator = AccountForm.decodeString(new byte[]{});
      AccountForm.numericTable = AccountForm.decodeString(new byte[]{});
      }

   private static String decodeText(final int[] timeArr)
      {
      if (AccountForm.guard != AccountForm.guard)
         {
         AccountForm.guard = AccountForm.guard;
         }
      // Gives "" for an empty array rather than passing it to Core.formatArray.
      if (timeArr.length == 0)
         {
         return "";
         }
      return Core.formatArray(timeArr);
      }

   // The last two bytes hold a checksum of the decoded payload; a mismatch yields "".
   private static String decodeString(final byte[] raw)
      {
      if (AccountForm.guard != AccountForm.guard)
         {
         AccountForm.guard = AccountForm.guard;
         }
      // Everything except the final two checksum bytes is payload.
      final int _payloadLen = raw.length - 2;
      final byte[] _plain = new byte[_payloadLen];
      final byte[] _key = new byte[]{};
      int i = 0;
      while (i < _payloadLen)
         {
         // Each byte is XORed with i * 13 and with the key byte at (i * 7 + 3) & 15; the key byte
         // at i & 15 is then subtracted, all modulo 256.
         _plain[i] = (byte) ((raw[i] & 255 ^ i * 13 & 255 ^ _key[i * 7 + 3 & 15] & 255) - (_key[i & 15] & 255) & 255);
         i++;
         }
      int _sum = 0;
      i = 0;
      while (i < _payloadLen)
         {
         // A 16-bit base-31 hash: payload bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081.
         _sum = _sum * 31 + (_plain[i] & 255) & 65535;
         i++;
         }
      // The stored checksum is big-endian, so 2081 must appear as the bytes 0x08, 0x21.
      if (_sum != ((raw[_payloadLen] & 255) << 8 | raw[_payloadLen + 1] & 255))
         {
         return "";
         }
      try
         {
         // Decoded as UTF-8, so one char can come from several bytes; any decoding exception
         // yields "".
         return new String(_plain, 0, _payloadLen, "UTF-8");
         }
      catch (Exception e)
         {
         return "";
         }
      }
   }
