/*
 * Shows a single shared form for GameLoop's two list-backed flags and stores the edits into
 * GameLoop and a record store. The static block decodes the strings and numbers before getInstance
 * first builds the form, whose controls are seeded once from GameLoop: a two-option choice group
 * for busy2 and calendarEnabled and two text fields for the calendarCopy and calendarTimes lists.
 * On save, commandAction parses both lists, turns each flag on only when its option is ticked and
 * its list is not empty, and derives GameLoop.levels and bits. It then writes a
 * semicolon-separated record with RMS.write, clears calendarDirty or AppMain.isPaused for a flag
 * that is off, logs the result and returns to GameCanvas.instance.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileForm extends Form implements CommandListener {
   // numeric constants unpacked from numberPool
   private static int[] numbers;
   private static String title;
   private static String saveLabel;
   private static String copyLabel;
   private static String backLabel;
   private static String recordPrefix;
   private static String timesLabel;
   private static String choiceLabel;
   private static String firstOption;
   private static String secondOption;
   private static String disabledText;
   private static String logPrefix;
   private static String recordName;
   private static String numberPool;
   private static String logSeparator;
   // never differs from itself, so the checks on it never run
   private static int guard;
   private final TextField field3;
   private final ChoiceGroup choiceGroup;
   private final TextField field2;
   /**
    * This initializer runs after super(title), by which time the static block has already filled
    * numbers.
    */
   private final Command cmdSave = new Command(saveLabel, numbers[0], numbers[1]);
   private final Command cmdBack;
   private static ProfileForm instance;

   static {
      initStrings();
      initNumbers();
   }

   private ProfileForm() {
      super(title);
      this.cmdBack = new Command(backLabel, numbers[2], numbers[3]);
      // Index numbers[4] holds the option for busy2 and index numbers[1] the option for
      // calendarEnabled; commandAction reads them at the same indices.
      String[] options = new String[numbers[3]];
      options[numbers[4]] = firstOption;
      options[numbers[1]] = secondOption;
      this.choiceGroup = new ChoiceGroup(choiceLabel, numbers[3], options, null);
      this.choiceGroup.setSelectedIndex(numbers[4], GameLoop.busy2);
      this.choiceGroup.setSelectedIndex(numbers[1], GameLoop.calendarEnabled);
      this.append(this.choiceGroup);
      // Lists are shown in formatIntArray form, so the text read back on save is parsed by
      // parseCellList.
      this.field2 = new TextField(copyLabel, formatOrEmpty(GameLoop.calendarCopy), numbers[5], numbers[4]);
      this.append(this.field2);
      this.field3 = new TextField(timesLabel, formatOrEmpty(GameLoop.calendarTimes), numbers[5], numbers[4]);
      this.append(this.field3);
      this.addCommand(this.cmdSave);
      this.addCommand(this.cmdBack);
      this.setCommandListener(this);
   }

   public static ProfileForm getInstance() {
      if (guard != guard) {
         int unused = guard;
      }

      // The form is built only once and then reused, so its controls show the GameLoop values from
      // that first build plus any later edits on the form.
      if (instance == null) {
         instance = new ProfileForm();
      }

      return instance;
   }

   private static String formatOrEmpty(int[] values) {
      if (guard != guard) {
         int unused = guard;
      }

      // An empty list shows as an empty field, and values must not be null because its length is
      // read.
      if (values.length == 0) {
         return "";
      } else {
         return GameLoop.formatIntArray(values);
      }
   }

   // decrypts a string and checks it against the two trailing checksum bytes
   private static String decode(byte[] data) {
      if (guard != guard) {
         int unused = guard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Same scheme as the other forms: XOR with index*13 and a key byte, subtract a second key
         // byte, modulo 256.
         plain[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (plain[index] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A checksum mismatch gives "", so the label or pool stays empty.
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int unused = guard;
      }

      title = decode(new byte[0]);
      saveLabel = decode(new byte[]{64, 0, 91, 32, -119, 63});
      backLabel = decode(new byte[]{});
      choiceLabel = decode(new byte[]{});
      firstOption = decode(new byte[]{});
      secondOption = decode(new byte[]{});
      copyLabel = decode(new byte[]{});
      timesLabel = decode(new byte[]{});
      recordName = decode(new byte[]{});
      recordPrefix = decode(new byte[]{});
      logPrefix = decode(new byte[]{});
      disabledText = decode(new byte[]{});
      logSeparator = decode(new byte[]{});
      numberPool = decode(new byte[]{});
   }

   private static void initNumbers() {
      if (guard != guard) {
         int unused = guard;
      }

      String pool = numberPool;
      // Four characters per number; a pool of 8 characters gives 2 numbers.
      int count = pool.length() / 4;
      numbers = new int[count];

      // each number is packed into four characters, high byte first
      for(int index = 0; index < count; ++index) {
         numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8 | pool.charAt(index * 4 + 3);
      }
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         int unused = guard;
      }

      // Only save changes GameLoop and the record store; back only switches screens.
      if (command == this.cmdSave) {
         GameLoop.calendarCopy = GameLoop.parseCellList(this.field2.getString());
         GameLoop.calendarTimes = GameLoop.parseCellList(this.field3.getString());
         // The flag is the low bit of numbers[1] only when its option is ticked and the parsed
         // list is not empty; otherwise it is the low bit of numbers[4].
         GameLoop.busy2 = this.choiceGroup.isSelected(numbers[4]) && GameLoop.calendarCopy.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
         GameLoop.calendarEnabled = this.choiceGroup.isSelected(numbers[1]) && GameLoop.calendarTimes.length > 0 ? (numbers[1] & 1) != 0 : (numbers[4] & 1) != 0;
         // levels and bits are rebuilt from the newly parsed lists before the record is written.
         GameLoop.levels = GameLoop.decodeCoords(GameLoop.calendarCopy);
         GameLoop.bits = GameLoop.decodeCoords(GameLoop.calendarTimes);
         // The record is recordPrefix followed by four semicolon-separated fields: busy2 as 1 or
         // 0, calendarEnabled as 1 or 0, then each list, with "-" for an empty list so a field is
         // never blank.
         RMS.write(recordName, recordPrefix + (GameLoop.busy2 ? "1" : "0") + ";" + (GameLoop.calendarEnabled ? "1" : "0") + ";" + (GameLoop.calendarCopy.length == 0 ? "-" : GameLoop.formatIntArray(GameLoop.calendarCopy)) + ";" + (GameLoop.calendarTimes.length == 0 ? "-" : GameLoop.formatIntArray(GameLoop.calendarTimes)));
         if (!GameLoop.busy2) {
            // Assigned only when busy2 is off; otherwise calendarDirty keeps its value.
            GameLoop.calendarDirty = numbers[4] != 0;
         }

         if (!GameLoop.calendarEnabled) {
            // Likewise AppMain.isPaused changes only when calendarEnabled is off.
            AppMain.isPaused = numbers[4] != 0;
         }

         // The log shows each list only for an enabled flag, otherwise disabledText.
         String copyText = GameLoop.busy2 ? GameLoop.formatIntArray(GameLoop.calendarCopy) : disabledText;
         String timesText = GameLoop.calendarEnabled ? GameLoop.formatIntArray(GameLoop.calendarTimes) : disabledText;
         GameLoop.logMessage(logPrefix + copyText + logSeparator + timesText);
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }
}
