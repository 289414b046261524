/*
 * Builds a form prefilled from GameConfig: two checkboxes, three free-text fields and four numeric
 * fields. Save copies every value back, with numeric text that fails to parse replaced by a fixed
 * fallback. It then calls GameConfig.save and logs a message. Any command, save or back, returns
 * to Screens.mainScreen. Unlike AccountForm, each construction builds a fresh form with current
 * values.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
   private final Command saveCommand;
   private final ChoiceGroup enabledGroup;
   private final TextField pathField;
   private final TextField minField;
   private final TextField maxField;
   private final TextField hostField;
   private final TextField portField;
   private final TextField timeoutField;
   private final TextField retryField;
   private final ChoiceGroup verboseGroup;
   private final Command backCommand;
   // Only read inside checks that can never be true.
   private static int guard;
   /**
    * Indexes 0 to 8 are read, as command types and priorities, choice sizes and indexes, text
    * lengths, constraints and a parse fallback.
    */
   private static int[] numbers;
   private static String titleText;
   private static String saveLabel;
   private static String backLabel;
   private static String enabledLabel;
   private static String hostLabel;
   private static String portLabel;
   private static String timeoutLabel;
   private static String retryLabel;
   private static String minLabel;
   private static String maxLabel;
   private static String verboseLabel;
   private static String pathLabel;
   private static String savedMessage;
   private static String numberPool;

   static {
      // numberPool is set by initStrings, so that call must come first.
      initStrings();
      initNumbers();
   }

   // Unpacks four chars of the pool string into each int.
   private static void initNumbers() {
      if (guard != guard) {
         int ignored = guard;
      }

      String pool;
      int count = (pool = numberPool).length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8 | pool.charAt(index * 4 + 3);
      }

   }

   public OptionsForm() {
      super(titleText);
      this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
      this.backCommand = new Command(backLabel, numbers[2], numbers[3]);
      // numbers[1] sizes the one-entry label array, so numbers[4] must be a valid index into it.
      String[] enabledLabels = new String[numbers[1]];
      enabledLabels[numbers[4]] = enabledLabel;
      this.enabledGroup = new ChoiceGroup("", numbers[3], enabledLabels, null);
      // A box is only ever set here, never cleared, so a false setting keeps the ChoiceGroup's
      // initial state.
      if (GameConfig.soundEnabled) {
         this.enabledGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
      }

      this.append(this.enabledGroup);
      // orEmpty turns a null setting into a blank field.
      this.append(this.hostField = new TextField(hostLabel, orEmpty(GameConfig.playerName), numbers[5], numbers[4]));
      this.append(this.portField = new TextField(portLabel, orEmpty(GameConfig.otherIds), numbers[6], numbers[4]));
      // Numeric settings are shown with String.valueOf and read back by readInt.
      this.append(this.timeoutField = new TextField(timeoutLabel, String.valueOf(GameConfig.levelValue), numbers[2], numbers[3]));
      this.append(this.retryField = new TextField(retryLabel, String.valueOf(GameConfig.scoreValue), numbers[2], numbers[3]));
      this.append(this.minField = new TextField(minLabel, String.valueOf(GameConfig.coinValue), numbers[7], numbers[3]));
      this.append(this.maxField = new TextField(maxLabel, String.valueOf(GameConfig.saveVersion), numbers[7], numbers[3]));
      String[] verboseLabels = new String[numbers[1]];
      verboseLabels[numbers[4]] = verboseLabel;
      this.verboseGroup = new ChoiceGroup("", numbers[3], verboseLabels, null);
      if (GameConfig.musicEnabled) {
         this.verboseGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
      }

      this.append(this.verboseGroup);
      this.append(this.pathField = new TextField(pathLabel, orEmpty(GameConfig.savedIds), numbers[6], numbers[4]));
      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      titleText = decodeString(new byte[0]);
      saveLabel = decodeString(new byte[0]);
      backLabel = decodeString(new byte[0]);
      enabledLabel = decodeString(new byte[0]);
      hostLabel = decodeString(new byte[0]);
      portLabel = decodeString(new byte[0]);
      timeoutLabel = decodeString(new byte[0]);
      retryLabel = decodeString(new byte[0]);
      minLabel = decodeString(new byte[0]);
      maxLabel = decodeString(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
      verboseLabel = decodeString(new byte[0]);
      pathLabel = decodeString(new byte[0]);
      savedMessage = decodeString(new byte[0]);
      numberPool = decodeString(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
   }

   /**
    * Trims before parsing, so " 42 " gives 42; blank or non-numeric text gives the fallback, since
    * any exception is caught.
    */
   private static int readInt(TextField field, int fallback) {
      if (guard != guard) {
         int ignored = guard;
      }

      int value;
      try {
         value = Integer.parseInt(field.getString().trim());
      } catch (Exception e) {
         value = fallback;
      }

      return value;
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         int ignored = guard;
      }

      if (command == this.saveCommand) {
         // Both checkboxes are read at the same index, numbers[4], the only entry each one has.
         GameConfig.soundEnabled = this.enabledGroup.isSelected(numbers[4]);
         GameConfig.musicEnabled = this.verboseGroup.isSelected(numbers[4]);
         // Free-text values are stored trimmed; a blank field stores "" rather than null.
         GameConfig.playerName = this.hostField.getString().trim();
         GameConfig.otherIds = this.portField.getString().trim();
         GameConfig.savedIds = this.pathField.getString().trim();
         // The fallbacks differ by field: numbers[4] for the first two, numbers[8] for coinValue
         // and numbers[1] for saveVersion.
         GameConfig.levelValue = readInt(this.timeoutField, numbers[4]);
         GameConfig.scoreValue = readInt(this.retryField, numbers[4]);
         GameConfig.coinValue = readInt(this.minField, numbers[8]);
         GameConfig.saveVersion = readInt(this.maxField, numbers[1]);
         // The settings are saved before the log message is written.
         GameConfig.save();
         GameLoop.log(savedMessage);
      }

      // Back reaches here directly, leaving GameConfig as it was.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with the low byte of index*13 and a key byte, then another key byte
         // is subtracted mod 256; the key indices wrap to the range 0 to 15.
         decoded[index] = (byte)((data[index] & 255 ^ index * '\r' & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Hash h = 31*h + b, kept to 16 bits; for bytes 65,66 this gives 2081.
         checksum = 0 * 1537800527 + (31 * checksum + (decoded[index] & 255) & '\uffff');
      }

      // The stored checksum is read big-endian from the two trailing bytes.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // Bytes that fail UTF-8 conversion yield "" through the catch below.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
            return "";
         }
      }
   }

   private static String orEmpty(String value) {
      if (guard != guard) {
         int ignored = guard;
      }

      // Only null is replaced; an existing string, even a blank one, passes through as is.
      return value == null ? "" : value;
   }

}
