/*
 * Builds a form of five numeric text fields prefilled from BotController's static values, handling
 * its own apply and cancel commands. On apply, each field is parsed with a fallback from the
 * numbers table and the results are written back to BotController. They are also joined into a
 * semicolon-separated record, saved through RMS under storeKey, and a saved message is logged.
 * Either command then returns the display to GameCanvas. Static initialisation decodes the labels
 * and the numbers table before any instance is built.
 */
package game21;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
   private final TextField firstField;
   private final TextField secondField;
   private final TextField thirdField;
   private final TextField fourthField;
   private final TextField fifthField;
   /**
    * Filled by initKeys from keySource; this class reads indices 0 to 6, so keySource must decode
    * to at least 28 chars.
    */
   private static int[] numbers;
   private static String cancelLabel;
   private static int guard;

	private static String keySource;

   static {
		// Order matters: initKeys packs keySource, which initStrings sets last.
		initStrings();
		initKeys();
   }

   public SettingsForm() {
      super(title);
      // The last two arguments are TextField's maximum size and input constraints from the numbers
      // table; the third and fourth fields take their maximum size from a different entry.
      // Negative stored values show as an empty field.
      append(this.firstField = new TextField(firstLabel, intToString(BotController.bonusLevel), numbers[4], numbers[3]));
      append(this.secondField = new TextField(secondLabel, intToString(BotController.shotsFired), numbers[4], numbers[3]));
      append(this.thirdField = new TextField(thirdLabel, intToString(BotController.powerLevel), numbers[0], numbers[3]));
      append(this.fourthField = new TextField(fourthLabel, intToString(BotController.comboLevel), numbers[0], numbers[3]));
      append(this.fifthField = new TextField(fifthLabel, intToString(BotController.ammo), numbers[4], numbers[3]));
      addCommand(this.applyCommand);
      addCommand(this.cancelCommand);
      // The form is its own listener, so both commands arrive at commandAction.
      setCommandListener(this);
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decryptString(byte[] data) {
      int guardVar;
      if(guard != guard) {
         guardVar = guard;
      }

      // Same scheme as the other decoders: XOR each byte with i*13 and key byte (i*7+3)&15,
      // subtract key byte i&15, keep 8 bits, excluding the two checksum bytes.
      int k = data.length - 2;
      byte[] out = new byte[k];
		byte[] number = new byte[] { };

      for(int i = 0; i < k; ++i) {
         out[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ number[i * 7 + 3 & 15] & 255) - (number[i & 15] & 255)) & 255);
      }

      int sum = 0;

      // Checksum is a times-31 rolling sum over the decoded bytes, kept to 16 bits.
      for(int i = 0; i < k; ++i) {
         sum = (sum * 31 + (out[i] & 255)) & '\uffff';
      }

      // The expected checksum is the big-endian pair of trailing bytes; any mismatch returns an
      // empty string.
      int dataSum = (data[k] & 255) << 8 | data[k + 1] & 255;
      if(sum != dataSum) {
         return "";
      } else {
         try {
            return new String(out, 0, k, "UTF-8");
         } catch (Exception var8) {
            return "";
         }
      }
   }

   // Packs every four chars of keySource into one int.
   private static void initKeys() {
      int i;
      if(guard != guard) {
         i = guard;
      }

      String keysPacked = keySource;
      int keysLength = keysPacked.length() / 4;
      numbers = new int[keysLength];

      for(i = 0; i < keysLength; ++i) {
         // Four chars become one int, first char in the top byte; a length not divisible by four
         // loses its tail.
         numbers[i] = keysPacked.charAt(i * 4) << 24 | keysPacked.charAt(i * 4 + 1) << 16 | keysPacked.charAt(i * 4 + 2) << 8 | keysPacked.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      int k;
      if(guard != guard) {
         k = guard;
      }

      title = decryptString(new byte[]{});

      applyLabel = decryptString(new byte[]{});

	   cancelLabel = decryptString(new byte[]{});

	   byte[] _DATA = {(byte)0x0D, (byte)0xBF, (byte)0x29, (byte)0xCA, (byte)0x73, (byte)0x14, (byte)0xA2, (byte)0xE8,
			   (byte)0x07, (byte)0xC6, (byte)0xD2, (byte)0x95, (byte)0x9F, (byte)0x2F, (byte)0x88, (byte)0x00,
			   (byte)0xFC, (byte)0x5A, (byte)0xD9, (byte)0x39, (byte)0x33, (byte)0x75, (byte)0xD8, (byte)0x99,
			   (byte)0x4B, (byte)0x6F, (byte)0xBD };
	   firstLabel = decryptString(_DATA);

	   _DATA = new byte[]{(byte)0x00, (byte)0x74, (byte)0x99, (byte)0x21, (byte)0x03, (byte)0x64, (byte)0xDA, (byte)0xAF,
			   (byte)0x2D, (byte)0xEA, (byte)0xC0, (byte)0x4F, (byte)0x9C, (byte)0x7A, (byte)0xD9, (byte)0xDC,
			   (byte)0xFB, (byte)0x5A, (byte)0x6A, (byte)0xF4, (byte)0x62, (byte)0x67, (byte)0xCF, (byte)0x80,
			   (byte)0x32, (byte)0xC6, (byte)0x13, (byte)0x7B, (byte)0x0A, (byte)0x1C };
	   secondLabel = decryptString(_DATA);

	   thirdLabel = decryptString(new byte[]{});

	   fourthLabel = decryptString(new byte[]{});

	   fifthLabel = decryptString(new byte[]{});

	   storeKey = decryptString(new byte[]{});

	   savedMessage = decryptString(new byte[]{});

		// keySource is decoded last, after every label, and the static block calls initKeys only
		// after this method returns.
		keySource = decryptString(new byte[]{});


   }

   /**
    * Parses trimmed field text; " 42 " gives 42, while empty text, non-digits or a value beyond
    * int range all return the default.
    */
   private static int parseFieldInt(TextField field, int defaultValue) {
      int guardVar;
      if(guard != guard) {
         guardVar = guard;
      }

      try {
         return Integer.parseInt(field.getString().trim());
      } catch (Exception var3) {
         return defaultValue;
      }
   }

   private static String intToString(int value) {
      int guardVar;
      if(guard != guard) {
         guardVar = guard;
      }

      // Negative values become empty text, so -1 shows a blank field and 0 shows "0".
      return value >= 0?String.valueOf(value):"";
   }

   @Override
   public void commandAction(Command c, Displayable d) {
      int guardVar;
      if(guard != guard) {
         guardVar = guard;
      }

      if(c == this.applyCommand) {
         // Each field falls back to a table default when its text does not parse.
         BotController.bonusLevel = parseFieldInt(this.firstField, numbers[5]);
         BotController.shotsFired = parseFieldInt(this.secondField, numbers[5]);
         BotController.powerLevel = parseFieldInt(this.thirdField, numbers[5]);
         // The combo value is clamped so it is never below numbers[1], which is also its fallback.
         BotController.comboLevel = Math.max(numbers[1], parseFieldInt(this.fourthField, numbers[1]));
         BotController.ammo = parseFieldInt(this.fifthField, numbers[6]);
         // Kills is reset on every apply, whatever the fields hold.
         BotController.kills = numbers[6];
         // Record format is "0;bonus;shots;power;combo;ammo", for example "0;3;10;2;1;5", always
         // starting with a literal 0.
         String storeValue = new StringBuilder("0;").append(BotController.bonusLevel).append(";").append(BotController.shotsFired).append(";").append(BotController.powerLevel).append(";").append(BotController.comboLevel).append(";").append(BotController.ammo).toString();
         RMS.save(storeKey, storeValue);
         BotController.logMessage(savedMessage);
      }

      // Runs for both commands, so cancel returns to the canvas without saving.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   /**
    * Instance initialisers run after super(title) and before the constructor body, so both
    * commands exist when addCommand is called; the static strings and numbers are already set.
    */
   private final Command applyCommand = new Command(applyLabel, numbers[0], numbers[1]);
   private final Command cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
	private static String savedMessage;
	private static String firstLabel;
	private static String thirdLabel;
	private static String fourthLabel;
	private static String fifthLabel;
	private static String storeKey;
	private static String title;
	private static String applyLabel;
	private static String secondLabel;

}
