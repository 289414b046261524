/*
 * Shows and edits the game's Settings: two single-option toggles, three text fields and four
 * numeric fields, each filled from Settings when the form is constructed. On the save command,
 * commandAction copies every widget back into Settings, using defaults from the pool for numbers
 * that fail to parse. It then calls Settings.save and logs a message, and any command returns the
 * display to PlayCanvas.instance. Labels and numeric constants are decoded at class load, strings
 * first, so that initNumbers can unpack the number pool into the ints the widgets and defaults
 * use.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
   /**
    * This initializer uses numbers, which works because the static block runs before any instance
    * exists. backCommand is instead built in the constructor body.
    */
   private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
   private final Command backCommand;
   private final TextField fieldOne;
   private final TextField fieldTwo;
   private final TextField numberOne;
   private final TextField numberTwo;
   private final TextField numberThree;
   private final TextField numberFour;
   private final TextField fieldThree;
   private final ChoiceGroup firstToggle;
   private final ChoiceGroup secondToggle;
   private static int guard;
   private static int[] numbers;
   private static String title;
   private static String saveLabel;
   private static String backLabel;
   private static String firstToggleOption;
   private static String fieldOneLabel;
   private static String fieldTwoLabel;
   private static String numberOneLabel;
   private static String numberTwoLabel;
   private static String numberThreeLabel;
   private static String numberFourLabel;
   private static String secondToggleOption;
   private static String fieldThreeLabel;
   private static String savedMessage;
   private static String numberPool;

   static {
      // initNumbers reads numberPool, so initStrings has to run first.
      initStrings();
      initNumbers();
   }

   /**
    * Each construction builds a new form, so every instance is filled from the Settings values
    * current at that moment.
    */
   public SettingsForm3() {
      super(title);
      this.backCommand = new Command(backLabel, numbers[2], numbers[3]);
      // Each toggle is a choice group with one labelled option at index numbers[4], the index
      // commandAction later reads. Its box is checked only when the matching Settings flag is
      // true; otherwise it keeps the ChoiceGroup's default.
      String[] firstOptions = new String[numbers[1]];
      firstOptions[numbers[4]] = firstToggleOption;
      this.firstToggle = new ChoiceGroup("", numbers[3], firstOptions, null);
      if(Settings.soundOn) {
         this.firstToggle.setSelectedIndex(numbers[4], numbers[1] != 0);
      }

      this.append(this.firstToggle);
      // orEmpty makes a null text setting show as blank. Text fields take numbers[4] as
      // constraints, while the numeric fields below take numbers[3] and show their values through
      // String.valueOf.
      this.append(this.fieldOne = new TextField(fieldOneLabel, orEmpty(Settings.playerName), numbers[5], numbers[4]));
      this.append(this.fieldTwo = new TextField(fieldTwoLabel, orEmpty(Settings.serverUrl), numbers[6], numbers[4]));
      this.append(this.numberOne = new TextField(numberOneLabel, String.valueOf(Settings.soundVolume), numbers[2], numbers[3]));
      this.append(this.numberTwo = new TextField(numberTwoLabel, String.valueOf(Settings.musicVolume), numbers[2], numbers[3]));
      this.append(this.numberThree = new TextField(numberThreeLabel, String.valueOf(Settings.difficulty), numbers[7], numbers[3]));
      this.append(this.numberFour = new TextField(numberFourLabel, String.valueOf(Settings.speed), numbers[7], numbers[3]));
      String[] secondOptions = new String[numbers[1]];
      secondOptions[numbers[4]] = secondToggleOption;
      this.secondToggle = new ChoiceGroup("", numbers[3], secondOptions, null);
      if(Settings.fullScreen) {
         this.secondToggle.setSelectedIndex(numbers[4], numbers[1] != 0);
      }

      this.append(this.secondToggle);
      // The third text field comes after the second toggle, so the widgets appear in the order
      // they are appended here.
      this.append(this.fieldThree = new TextField(fieldThreeLabel, orEmpty(Settings.scoreList), numbers[6], numbers[4]));
      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      // Fills every static label and numberPool. numberPool is decoded last here, and initNumbers
      // reads it next.
      title = decode(new byte[]{});
      saveLabel = decode(new byte[]{});
      backLabel = decode(new byte[]{});
      firstToggleOption = decode(new byte[]{});
      fieldOneLabel = decode(new byte[]{});
      fieldTwoLabel = decode(new byte[]{});
      numberOneLabel = decode(new byte[]{});
      numberTwoLabel = decode(new byte[]{});
      numberThreeLabel = decode(new byte[]{});
      byte[] numberFourBytes = new byte[19];
      numberFourBytes[0] = 53;
      numberFourBytes[1] = -19;
      numberFourBytes[2] = -47;
      numberFourBytes[3] = -85;
      numberFourBytes[4] = 111;
      numberFourBytes[5] = 70;
      numberFourBytes[6] = -101;
      numberFourBytes[7] = -110;
      numberFourBytes[8] = 71;
      numberFourBytes[9] = 39;
      numberFourBytes[10] = 26;
      numberFourBytes[11] = 65;
      numberFourBytes[12] = -20;
      numberFourBytes[13] = -85;
      numberFourBytes[14] = 103;
      numberFourBytes[15] = 47;
      numberFourBytes[16] = -14;
      numberFourBytes[17] = -34;
      numberFourLabel = decode(numberFourBytes);
      secondToggleOption = decode(new byte[]{});
      fieldThreeLabel = decode(new byte[]{});
      savedMessage = decode(new byte[]{});
      byte[] numberPoolBytes = new byte[39];
      numberPoolBytes[0] = 104;
      numberPoolBytes[1] = 5;
      numberPoolBytes[2] = 106;
      numberPoolBytes[3] = 79;
      numberPoolBytes[4] = 25;
      numberPoolBytes[5] = 39;
      numberPoolBytes[6] = 80;
      numberPoolBytes[7] = 66;
      numberPoolBytes[8] = 58;
      numberPoolBytes[9] = 7;
      numberPoolBytes[10] = -120;
      numberPoolBytes[11] = -28;
      numberPoolBytes[12] = -13;
      numberPoolBytes[13] = 109;
      numberPoolBytes[14] = 10;
      numberPoolBytes[15] = -101;
      numberPoolBytes[16] = -72;
      numberPoolBytes[17] = -43;
      numberPoolBytes[18] = -102;
      numberPoolBytes[19] = -101;
      numberPoolBytes[20] = 41;
      numberPoolBytes[21] = 119;
      numberPoolBytes[23] = 19;
      numberPoolBytes[24] = 106;
      numberPoolBytes[25] = 55;
      numberPoolBytes[26] = 88;
      numberPoolBytes[27] = 116;
      numberPoolBytes[28] = 123;
      numberPoolBytes[29] = -67;
      numberPoolBytes[30] = 58;
      numberPoolBytes[31] = -55;
      numberPoolBytes[32] = -49;
      numberPoolBytes[33] = -91;
      numberPoolBytes[34] = -54;
      numberPoolBytes[35] = -85;
      numberPoolBytes[36] = -17;
      numberPoolBytes[37] = -9;
      numberPoolBytes[38] = 86;
      numberPool = decode(numberPoolBytes);
   }

   // Unpacks four chars of the number pool into each int.
   private static void initNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String pool = numberPool;
      // Only whole groups of four chars count, so a 9-char pool yields 2 ints and ignores the last
      // char.
      int count = pool.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars are packed from high to low, so chars 1, 0, 0, 0 give 1<<24 = 16777216.
         numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8 | pool.charAt(index * 4 + 3);
      }

   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The last two input bytes are kept aside as the checksum and are not decoded.
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; index++) {
         // XOR with index*13 and a key byte, then subtract a second key byte modulo 256. Key
         // indices are masked to 0–15.
         out[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int hash = 0;

      for(int index = 0; index < length; index++) {
         // The running hash is kept to 16 bits, so decoded bytes 1 and 2 give 33.
         hash = hash * 31 + (out[index] & 0xff) & 0xffff;
      }

      // The checksum is compared as a big-endian 16-bit value, and any mismatch gives "".
      if(hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         // A decoding failure also gives "", so callers always receive a non-null string.
         return new String(out, 0, length, "UTF-8");
      } catch(Exception e) {
         return "";
      }
   }

   private static int parseIntOr(TextField field, int fallback) {
      if(guard != guard) {
         int value = guard;
      }

      // Surrounding spaces are trimmed before parsing. Any exception, such as from blank text,
      // letters or a value outside int range, returns fallback: " 42 " gives 42, while "" gives
      // fallback.
      try {
         return Integer.parseInt(field.getString().trim());
      } catch(Exception e) {
         return fallback;
      }
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guard != guard) {
         int value = guard;
      }

      // Only the save command copies the form into Settings. Other commands switch to the play
      // canvas without touching Settings.
      if(command == this.saveCommand) {
         // Each toggle is read at the same option index used when it was built.
         Settings.soundOn = this.firstToggle.isSelected(numbers[4]);
         Settings.fullScreen = this.secondToggle.isSelected(numbers[4]);
         // Text values are stored trimmed, so leading and trailing spaces are dropped.
         Settings.playerName = this.fieldOne.getString().trim();
         Settings.serverUrl = this.fieldTwo.getString().trim();
         Settings.scoreList = this.fieldThree.getString().trim();
         // Numbers that fail to parse fall back to pool values: numbers[4] for both volumes,
         // numbers[8] for difficulty and numbers[1] for speed.
         Settings.soundVolume = parseIntOr(this.numberOne, numbers[4]);
         Settings.musicVolume = parseIntOr(this.numberTwo, numbers[4]);
         Settings.difficulty = parseIntOr(this.numberThree, numbers[8]);
         Settings.speed = parseIntOr(this.numberFour, numbers[1]);
         // Settings.save is called only after every field is assigned, so it sees the complete new
         // set. The log entry follows it.
         Settings.save();
         GameLoop.log(savedMessage);
      }

      // This runs for every command, whether or not anything was saved.
      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
   }

   private static String orEmpty(String text) {
      if(guard != guard) {
         int value = guard;
      }

      // null becomes "" so each TextField gets a non-null initial string, and other text passes
      // through unchanged.
      return text == null?"":text;
   }
}
