/*
 * Shows one shared form for editing two integer tables and two on/off flags held in GameLoop. On
 * save it parses both text fields, derives each flag from its checkbox and whether its table came
 * out non-empty, and rebuilds the converted tables. It then stores a semicolon-joined record
 * through RMS and logs a summary. Any command, save or back, ends by returning to
 * Screens.mainScreen. The static initializer fills the labels and numbers before the first
 * instance exists.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class AccountForm extends Form implements CommandListener {
   /**
    * Created on the first getInstance call and then reused, so the fields keep whatever text was
    * last typed rather than being refilled from GameLoop.
    */
   private static AccountForm instance;
   private final Command saveCommand;
   private final Command backCommand;
   private final TextField nameField;
   private final ChoiceGroup flagGroup;
   private final TextField valueField;
   // Only read inside checks that can never be true.
   private static int guard;
   /**
    * Filled from numberPool; indexes 0 to 5 are read as command types, priorities, choice indexes,
    * the choice type and text limits, so the pool must yield at least six values.
    */
   private static int[] numbers;
   private static String storeKey;
   private static String numberPool;
   private static String logPrefix;
   private static String disabledText;
   private static String backLabel;
   private static String recordPrefix;
   private static String logSeparator;
   private static String titleText;
   private static String secondFieldLabel;
   private static String secondOptionLabel;
   private static String firstFieldLabel;
   private static String saveLabel;
   private static String firstOptionLabel;
   private static String optionsLabel;

   static {
      // initStrings must come first, because initNumbers reads numberPool, which only initStrings
      // assigns.
      initStrings();
      initNumbers();
   }

   private AccountForm() {
      super(titleText);
      this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
      this.backCommand = new Command(backLabel, numbers[2], numbers[3]);
      // The array is sized by numbers[3], which is also passed as the choice type below, so both
      // numbers[4] and numbers[1] must be smaller than it.
      String[] optionLabels = new String[numbers[3]];
      optionLabels[numbers[4]] = firstOptionLabel;
      optionLabels[numbers[1]] = secondOptionLabel;
      this.flagGroup = new ChoiceGroup(optionsLabel, numbers[3], optionLabels, null);
      this.flagGroup.setSelectedIndex(numbers[4], GameLoop.loggedIn);
      this.flagGroup.setSelectedIndex(numbers[1], GameLoop.isReady);
      this.append(this.flagGroup);
      // An empty table shows as a blank field; otherwise the field shows GameLoop.formatArray
      // text, which parsePairs must read back on save.
      this.append(this.nameField = new TextField(firstFieldLabel, formatOrEmpty(GameLoop.secondaryTable), numbers[5], numbers[4]));
      this.append(this.valueField = new TextField(secondFieldLabel, formatOrEmpty(GameLoop.slotCounts), numbers[5], numbers[4]));
      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   // Unpacks four chars of the pool string into each int.
   private static void initNumbers() {
      if (guard != guard) {
         int ignored = guard;
      }

      String pool;
      // Integer division drops any tail shorter than four chars; each char should be below 256,
      // since higher bits would overlap the neighbouring byte. Example: chars 0,0,1,2 give 1<<8 |
      // 2 = 258.
      int count = (pool = numberPool).length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8 | pool.charAt(index * 4 + 3);
      }

   }

   public static AccountForm getInstance() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (instance == null) {
         // The constructor samples GameLoop state at this first request, not at class load.
         instance = new AccountForm();
      }

      return instance;
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         int ignored = guard;
      }

      if (command == this.saveCommand) {
         // Both tables are replaced on every save, even when their checkbox is off.
         GameLoop.secondaryTable = GameLoop.parsePairs(this.nameField.getString());
         GameLoop.slotCounts = GameLoop.parsePairs(this.valueField.getString());
         // When the first option is checked and the parsed table is non-empty, the flag takes the
         // low bit of numbers[1]; in every other case it takes the low bit of numbers[4]. So an
         // empty table overrides the checkbox.
         GameLoop.loggedIn = this.flagGroup.isSelected(numbers[4]) && GameLoop.secondaryTable.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
         GameLoop.isReady = this.flagGroup.isSelected(numbers[1]) && GameLoop.slotCounts.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
         // The converted tables are rebuilt from the freshly parsed ones so they never lag behind
         // the edit.
         GameLoop.cachedTable = GameLoop.convertCoords(GameLoop.secondaryTable);
         GameLoop.buffer = GameLoop.convertCoords(GameLoop.slotCounts);
         StringBuilder record = new StringBuilder(recordPrefix);
         String loggedInFlag = GameLoop.loggedIn ? "1" : "0";
         StringBuilder recordHead = record.append(loggedInFlag).append(";");
         String readyFlag = GameLoop.isReady ? "1" : "0";
         // The record is the prefix, then "1" or "0" for each flag, then each table or "-", all
         // joined by ";". Example: flags on and off with an empty slot table give prefix + "1;0;"
         // + table + ";-".
         RMS.save(storeKey, recordHead.append(readyFlag).append(";").append(GameLoop.secondaryTable.length == 0 ? "-" : GameLoop.formatArray(GameLoop.secondaryTable)).append(";").append(GameLoop.slotCounts.length == 0 ? "-" : GameLoop.formatArray(GameLoop.slotCounts)).toString());
         // Each reset below runs only for a flag that ended up off.
         if (!GameLoop.loggedIn) {
            GameLoop.cancelled = numbers[4] != 0;
         }

         if (!GameLoop.isReady) {
            Log.finishing = numbers[4] != 0;
         }

         // Each half of the message is the formatted table when its flag is on, or disabledText
         // otherwise.
         String message = new StringBuilder(logPrefix).append(GameLoop.loggedIn ? GameLoop.formatArray(GameLoop.secondaryTable) : disabledText).append(logSeparator).append(GameLoop.isReady ? GameLoop.formatArray(GameLoop.slotCounts) : disabledText).toString();
         GameLoop.log(message);
      }

      // Also runs for the back command, so back leaves GameLoop untouched.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      titleText = decodeString(new byte[0]);
      saveLabel = decodeString(new byte[]{64, 0, 91, 32, -119, 63});
      backLabel = decodeString(new byte[0]);
      optionsLabel = decodeString(new byte[0]);
      firstOptionLabel = decodeString(new byte[0]);
      secondOptionLabel = decodeString(new byte[0]);
      firstFieldLabel = decodeString(new byte[0]);
      secondFieldLabel = decodeString(new byte[0]);
      storeKey = decodeString(new byte[0]);
      recordPrefix = decodeString(new byte[0]);
      logPrefix = decodeString(new byte[0]);
      disabledText = decodeString(new byte[0]);
      logSeparator = decodeString(new byte[0]);
      numberPool = decodeString(new byte[0]);
   }

   private static String formatOrEmpty(int[] values) {
      if (guard != guard) {
         int ignored = guard;
      }

      // Keeps empty arrays from reaching formatArray.
      return values.length == 0 ? "" : GameLoop.formatArray(values);
   }

   // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      // The last two bytes are the checksum, not payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with the low byte of index*13 and a key byte, then another key byte
         // is subtracted, all mod 256; both key indices wrap to the range 0 to 15.
         decoded[index] = (byte)((data[index] & 255 ^ index * '\r' & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash h = 31*h + b, cut to 16 bits. Example: bytes 65,66 give 65, then 2081.
         checksum = 0 * 896607709 + (31 * checksum + (decoded[index] & 255) & '\uffff');
      }

      // The stored checksum is big-endian, so 2081 would be stored as bytes 8 and 33.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
            return "";
         }
      }
   }

}
