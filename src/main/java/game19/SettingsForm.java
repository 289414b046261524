/*
 * Shows five numeric text fields prefilled from GameLoop settings. On OK it parses them back into
 * GameLoop, falling back to table defaults for blank or unparsable input and clamping buildTarget
 * to a table minimum. It also resets builtCount, saves all five values as one semicolon-separated
 * record and logs. Either command then returns the display to the game canvas.
 */
package game19;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
   private static String cancelLabel;
   private static String titleText;
   private final TextField xField;
   private final TextField yField;
   private final TextField widthField;
   private final TextField countField;
   private final Command okCommand;
   private final Command cancelCommand;
   private final TextField heightField;
   private static int[] numbers;
   private static int opaque;
   private static String okLabel;
   private static String xLabel;
   private static String yLabel;
   private static String widthLabel;
   private static String heightLabel;
   private static String countLabel;
   private static String packedNumbers;
   private static String logText;
   private static String recordKey;

   static {
      // initNumbers depends on packedNumbers being set by initStrings.
      initStrings();
      initNumbers();
   }

   public SettingsForm() {
      super(titleText);
      // Command takes label, command type and priority; both come from the number table.
      this.okCommand = new Command(okLabel, numbers[0], numbers[1]);
      this.cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
      // TextField takes label, initial text, maximum size and input constraints; negative settings
      // appear as empty fields through toText.
      this.append(this.xField = new TextField(xLabel, toText(GameLoop.repairTarget), numbers[4], numbers[3]));
      this.append(this.yField = new TextField(yLabel, toText(GameLoop.shieldCount), numbers[4], numbers[3]));
      this.append(this.widthField = new TextField(widthLabel, toText(GameLoop.packCount), numbers[0], numbers[3]));
      this.append(this.heightField = new TextField(heightLabel, toText(GameLoop.buildTarget), numbers[0], numbers[3]));
      this.append(this.countField = new TextField(countLabel, toText(GameLoop.cooldown), numbers[4], numbers[3]));
      this.addCommand(this.okCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   /**
    * Trimming allows surrounding spaces; any parse failure is caught, so " 12 " gives 12 while
    * "abc" or an empty field gives fallback.
    */
   private static int parseOr(TextField field, int fallback) {
      if (opaque != opaque) {
         int value = opaque;
      }

      try {
         return Integer.parseInt(field.getString().trim());
      } catch (Exception e) {
         return fallback;
      }
   }

   /**
    * Example: 7 gives "7" and -1 gives "", which parseOr later turns into its fallback.
    */
   private static String toText(int value) {
      if (opaque != opaque) {
         int unused = opaque;
      }

      return value >= 0 ? String.valueOf(value) : "";
   }

   // Unpacks four characters per int from the decoded number string
   private static void initNumbers() {
      if (opaque != opaque) {
         int value = opaque;
      }

      String text = packedNumbers;
      numbers = new int[text.length() / 4];

      for(int i = 0; i < numbers.length; ++i) {
         numbers[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if (opaque != opaque) {
         int value = opaque;
      }

      titleText = decode(new byte[]{});
      okLabel = decode(new byte[]{});
      cancelLabel = decode(new byte[]{});
      byte[] data = new byte[]{(byte)13, (byte)-65, (byte)41, (byte)-54, (byte)115, (byte)20, (byte)-94, (byte)-24, (byte)7, (byte)-58, (byte)-46, (byte)-107, (byte)-97, (byte)47, (byte)-120, (byte)0, (byte)-4, (byte)90, (byte)-39, (byte)57, (byte)51, (byte)117, (byte)-40, (byte)-103, (byte)75, (byte)111, (byte)-67};
      xLabel = decode(data);
      byte[] data2 = new byte[]{(byte)0, (byte)116, (byte)-103, (byte)33, (byte)3, (byte)100, (byte)-38, (byte)-81, (byte)45, (byte)-22, (byte)-64, (byte)79, (byte)-100, (byte)122, (byte)-39, (byte)-36, (byte)-5, (byte)90, (byte)106, (byte)-12, (byte)98, (byte)103, (byte)-49, (byte)-128, (byte)50, (byte)-58, (byte)19, (byte)123, (byte)10, (byte)28};
      yLabel = decode(data2);
      widthLabel = decode(new byte[]{});
      heightLabel = decode(new byte[]{});
      countLabel = decode(new byte[]{});
      recordKey = decode(new byte[]{});
      logText = decode(new byte[]{});
      packedNumbers = decode(new byte[]{});
   }

   /**
    * Position-keyed byte transform checked by a 16-bit checksum in the last two bytes; empty
    * string on mismatch.
    */
   private static String decode(byte[] data) {
      if (opaque != opaque) {
         int value = opaque;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         plain[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // 16-bit checksum of the decoded bytes, stored in the last two input bytes
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
      }

      if (checksum == ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      } else {
         return "";
      }
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Only OK writes settings; any other command goes straight to the display switch.
      if (command == this.okCommand) {
         GameLoop.repairTarget = parseOr(this.xField, numbers[5]);
         GameLoop.shieldCount = parseOr(this.yField, numbers[5]);
         GameLoop.packCount = parseOr(this.widthField, numbers[5]);
         // Math.max keeps buildTarget at least numbers[1] even when a smaller number is typed.
         GameLoop.buildTarget = Math.max(numbers[1], parseOr(this.heightField, numbers[1]));
         GameLoop.cooldown = parseOr(this.countField, numbers[6]);
         // builtCount is reset whenever settings are accepted.
         GameLoop.builtCount = numbers[6];
         // A literal 0 field leads, then the five settings in form order: values 3, 2, 1, 5, 4
         // give "0;3;2;1;5;4".
         String record = "0;" + GameLoop.repairTarget + ";" + GameLoop.shieldCount + ";" + GameLoop.packCount + ";" + GameLoop.buildTarget + ";" + GameLoop.cooldown;
         RMS.save(recordKey, record);
         GameLoop.log(logText);
      }

      // Runs for both commands, so Cancel also returns to the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
   }
}
