/*
 * Shows an editable form over the static fields of GameSettings and writes the edits back when the
 * save command is chosen. The static block decodes the labels and numberPool, then unpacks
 * numberPool into numbers, and the constructor reads both. The constructor seeds one
 * single-element choice group per boolean flag and one text field per string or int setting from
 * GameSettings. commandAction copies every control back (trimming text, parsing ints with
 * fallbacks), calls GameSettings.save, logs savedMessage and returns to GameCanvas.instance; the
 * back command returns without touching GameSettings.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class GameSettingsForm extends Form implements CommandListener {
   // numeric constants unpacked from numberPool
   private static int[] numbers;
   private static String title;
   private static String saveLabel;
   private static String backLabel;
   private static String soundLabel;
   private static String playerNameLabel;
   private static String serverHostLabel;
   private static String highScoreLabel;
   private static String bestTimeLabel;
   private static String coinCountLabel;
   private static String scoreLimitLabel;
   private static String musicLabel;
   private static String levelListLabel;
   private static String numberPool;
   private static String savedMessage;
   /**
    * The constructor appends field1 to field7 holding GameSettings playerName, serverHost,
    * highScore, bestTime, coinCount, scoreLimit and levelList; field3 to field6 hold ints that
    * commandAction parses back.
    */
   private final TextField field3;
   private final TextField field7;
   private final TextField field5;
   private final TextField field6;
   /**
    * choiceGroup2 holds GameSettings.musicOn and choiceGroup1 holds soundOn, each as the one
    * element at index numbers[4].
    */
   private final ChoiceGroup choiceGroup2;
   private final TextField field2;
   private final TextField field4;
   private final ChoiceGroup choiceGroup1;
   private final TextField field1;
   /**
    * commandAction tells the two commands apart by reference, so these instances must be the ones
    * added to the form.
    */
   private final Command cmdSave;
   // never differs from itself, so the checks on it never run
   private static int guard;
   private final Command cmdBack;

   static {
      // initNumbers reads numberPool, which only initStrings assigns, so swapping these calls
      // would leave pool null when initNumbers runs.
      initStrings();
      initNumbers();
   }

   public GameSettingsForm() {
      super(title);
      // Command takes label, command type and priority, both read from numbers.
      this.cmdSave = new Command(saveLabel, numbers[0], numbers[1]);
      this.cmdBack = new Command(backLabel, numbers[2], numbers[3]);
      // The array length comes from numbers[1] and only slot numbers[4] is filled, so the option
      // list is built from a single label.
      String[] soundOptions = new String[numbers[1]];
      soundOptions[numbers[4]] = soundLabel;
      this.choiceGroup1 = new ChoiceGroup("", numbers[3], soundOptions, null);
      if (GameSettings.soundOn) {
         // The element is selected only when the flag is set; the second argument is the selected
         // state.
         this.choiceGroup1.setSelectedIndex(numbers[4], numbers[1] != 0);
      }

      this.append(this.choiceGroup1);
      // orEmpty turns a null setting into "", so the field starts empty instead of receiving null.
      this.field1 = new TextField(playerNameLabel, orEmpty(GameSettings.playerName), numbers[5], numbers[4]);
      this.append(this.field1);
      this.field2 = new TextField(serverHostLabel, orEmpty(GameSettings.serverHost), numbers[6], numbers[4]);
      this.append(this.field2);
      // Int settings start as their decimal text, with max size numbers[2] and constraints
      // numbers[3].
      this.field3 = new TextField(highScoreLabel, String.valueOf(GameSettings.highScore), numbers[2], numbers[3]);
      this.append(this.field3);
      this.field4 = new TextField(bestTimeLabel, String.valueOf(GameSettings.bestTime), numbers[2], numbers[3]);
      this.append(this.field4);
      this.field5 = new TextField(coinCountLabel, String.valueOf(GameSettings.coinCount), numbers[7], numbers[3]);
      this.append(this.field5);
      this.field6 = new TextField(scoreLimitLabel, String.valueOf(GameSettings.scoreLimit), numbers[7], numbers[3]);
      this.append(this.field6);
      String[] musicOptions = new String[numbers[1]];
      musicOptions[numbers[4]] = musicLabel;
      this.choiceGroup2 = new ChoiceGroup("", numbers[3], musicOptions, null);
      if (GameSettings.musicOn) {
         this.choiceGroup2.setSelectedIndex(numbers[4], numbers[1] != 0);
      }

      this.append(this.choiceGroup2);
      this.field7 = new TextField(levelListLabel, orEmpty(GameSettings.levelList), numbers[6], numbers[4]);
      this.append(this.field7);
      this.addCommand(this.cmdSave);
      this.addCommand(this.cmdBack);
      // The form is its own listener, so both commands arrive at commandAction below.
      this.setCommandListener(this);
   }

   private static void initStrings() {
      if (guard != guard) {
         int unused = guard;
      }

      // Each label goes through decode, which yields "" when its checksum does not match.
      title = decode(new byte[]{});
      saveLabel = decode(new byte[]{});
      backLabel = decode(new byte[]{});
      soundLabel = decode(new byte[]{});
      playerNameLabel = decode(new byte[]{});
      serverHostLabel = decode(new byte[]{});
      highScoreLabel = decode(new byte[]{});
      bestTimeLabel = decode(new byte[]{});
      coinCountLabel = decode(new byte[]{});
      scoreLimitLabel = decode(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
      musicLabel = decode(new byte[]{});
      levelListLabel = decode(new byte[]{});
      savedMessage = decode(new byte[]{});
      numberPool = decode(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
   }

   private static void initNumbers() {
      if (guard != guard) {
         int unused = guard;
      }

      String pool = numberPool;
      // Four characters make one number, so any leftover characters are ignored; a 10-character
      // pool gives 2 numbers.
      int count = pool.length() / 4;
      numbers = new int[count];

      // each number is packed into four characters, high byte first
      for(int index = 0; index < count; ++index) {
         // Each char is shifted as one byte, so chars 0,0,1,2 give 258.
         numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8 | pool.charAt(index * 4 + 3);
      }
   }

   // decrypts a string and checks it against the two trailing checksum bytes
   private static String decode(byte[] data) {
      if (guard != guard) {
         int unused = guard;
      }

      // The last two bytes hold a big-endian checksum and only the bytes before them are
      // decrypted.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and with the key byte at (index*7+3)&15, then the key
         // byte at index&15 is subtracted modulo 256; key positions wrap every 16 bytes.
         plain[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // A times-31 rolling hash kept to 16 bits; plain bytes 1,2 give 1 and then 1*31+2 = 33.
         checksum = checksum * 31 + (plain[index] & 255) & '\uffff';
      }

      // Trailing bytes 0x00,0x21 make 33, which would match the hash in the example above.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         // A mismatch yields an empty string, so callers never see bytes that fail the check.
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static int parseOr(TextField field, int fallback) {
      if (guard != guard) {
         int unused = guard;
      }

      try {
         // Trimming lets " 42 " parse as 42; empty or non-numeric text such as "abc" gives the
         // fallback.
         return Integer.parseInt(field.getString().trim());
      } catch (Exception e) {
         return fallback;
      }
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         int unused = guard;
      }

      // Only save writes GameSettings; back falls through to the screen switch with the stored
      // settings unchanged.
      if (command == this.cmdSave) {
         GameSettings.soundOn = this.choiceGroup1.isSelected(numbers[4]);
         GameSettings.musicOn = this.choiceGroup2.isSelected(numbers[4]);
         GameSettings.playerName = this.field1.getString().trim();
         GameSettings.serverHost = this.field2.getString().trim();
         GameSettings.levelList = this.field7.getString().trim();
         // Each int field has its own fallback from numbers, used when its text does not parse.
         GameSettings.highScore = parseOr(this.field3, numbers[4]);
         GameSettings.bestTime = parseOr(this.field4, numbers[4]);
         GameSettings.coinCount = parseOr(this.field5, numbers[8]);
         GameSettings.scoreLimit = parseOr(this.field6, numbers[1]);
         // save runs after every field is assigned, so it stores the whole edited set at once.
         GameSettings.save();
         GameLoop.logMessage(savedMessage);
      }

      // Both commands end here and show GameCanvas.instance.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   private static String orEmpty(String value) {
      if (guard != guard) {
         int unused = guard;
      }

      // Null becomes "" and any other value is returned as is.
      return value == null ? "" : value;
   }
}
