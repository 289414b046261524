/*
 * Shows five numeric Config values as editable text fields. On the OK command it writes the parsed
 * values back into Config, saves them through RMS and shows a status, and every command then hands
 * the display back to TouchCanvas.instance. Labels, command settings, field sizes and fallback
 * values come from static strings and a numbers table built once at class load, before any
 * instance initializer runs. Parsing is forgiving: unreadable input falls back to a default
 * instead of failing.
 */
package game18;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
   private final TextField speedField;
   private final TextField rateField;
   private final TextField widthField;
   private final TextField heightField;
   private final TextField limitField;
   /**
    * The arguments are Command(label, type, priority); these instance initializers read static
    * data that the static block has already filled.
    */
   private final Command okCommand = new Command(okLabel, numbers[0], numbers[1]);
   private final Command cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
   private static String title;
   private static String speedLabel;
   private static String rateLabel;
   private static String widthLabel;
   private static String heightLabel;
   private static String limitLabel;
   private static String okLabel;
   private static String cancelLabel;
   private static String storeKey;
   private static String saveTarget;
   private static int[] numbers;
   private static String numberSource;
   private static int opaqueFlag;

   static {
      // initStrings must finish first, since initNumbers reads numberSource, which initStrings
      // assigns last.
      initStrings();
      initNumbers();
   }

   /**
    * The field text is trimmed first, so " 42 " parses to 42; any exception, including empty or
    * non-numeric text, returns fallback.
    */
   private static int parseIntField(TextField field, int fallback) {
      if (opaqueFlag != opaqueFlag) {
         return 0;
      } else {
         try {
            return Integer.parseInt(field.getString().trim());
         } catch (Exception e) {
            return fallback;
         }
      }
   }

   /**
    * Negative values show as an empty field: -1 yields "" while 0 yields "0".
    */
   private static String intToText(int value) {
      if (opaqueFlag != opaqueFlag) {
         return null;
      } else {
         return value >= 0 ? String.valueOf(value) : "";
      }
   }

   public SettingsForm() {
      super(title);
      // TextField takes label, initial text, maximum size and constraints; speed, rate and limit
      // use size numbers[4], width and height use numbers[0], and all five use constraints
      // numbers[3].
      this.speedField = new TextField(speedLabel, intToText(Config.speed), numbers[4], numbers[3]);
      this.append(this.speedField);
      this.rateField = new TextField(rateLabel, intToText(Config.rate), numbers[4], numbers[3]);
      this.append(this.rateField);
      this.widthField = new TextField(widthLabel, intToText(Config.width), numbers[0], numbers[3]);
      this.append(this.widthField);
      this.heightField = new TextField(heightLabel, intToText(Config.height), numbers[0], numbers[3]);
      this.append(this.heightField);
      this.limitField = new TextField(limitLabel, intToText(Config.limit), numbers[4], numbers[3]);
      this.append(this.limitField);
      this.addCommand(this.okCommand);
      this.addCommand(this.cancelCommand);
      // The form is its own listener, so both commands arrive at commandAction.
      this.setCommandListener(this);
   }

   @Override
   public void commandAction(Command cmd, Displayable target) {
      // Only OK saves; cancel or any other command goes straight to switching the display back.
      if (cmd == this.okCommand) {
         // Speed, rate and width all share the fallback numbers[5].
         Config.speed = parseIntField(this.speedField, numbers[5]);
         Config.rate = parseIntField(this.rateField, numbers[5]);
         Config.width = parseIntField(this.widthField, numbers[5]);
         // Height is clamped below at numbers[1], whether it was parsed or defaulted.
         Config.height = Math.max(numbers[1], parseIntField(this.heightField, numbers[1]));
         Config.limit = parseIntField(this.limitField, numbers[6]);
         // counter is reset to numbers[6], the same value that limit falls back to.
         Config.counter = numbers[6];
         // The record begins with a literal 0 field and leaves out counter; speed 5, rate 10,
         // width 240, height 320 and limit 3 give "0;5;10;240;320;3".
         String packed = "0;" + Config.speed + ";" + Config.rate + ";" + Config.width + ";" + Config.height + ";" + Config.limit;
         // The values are saved under storeKey before the status message is shown.
         RMS.save(storeKey, packed);
         Config.showStatus(saveTarget);
      }

      // This runs for every command, after the save when OK was chosen.
      Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.instance);
   }

   private static String decodeString(byte[] enc) {
      if (opaqueFlag != opaqueFlag) {
         return null;
      } else {
         // The last two bytes hold the checksum, high byte first; the decoding matches the
         // decoders in ConnectTask and Hitbox.
         final int len = enc.length - 2;
         byte[] data = new byte[len];

         byte[] key = new byte[]{};

         for (int i = 0; i < len; i++) {
            int b = enc[i] & 255;
            int m1 = i * 13 & 255;
            int m2 = (i * 7 + 3) & 0xF;
            int m3 = key[m2] & 255;
            int m4 = i & 0xF;
            int m5 = key[m4] & 255;
            int value = (b ^ m1 ^ m3) - m5;
            data[i] = (byte)(value & 255);
         }

         int check = 0;

         for (int i = 0; i < len; i++) {
            check = (check * 31 + (data[i] & 255)) & 0xFFFF;
         }

         final int check_a = enc[len] & 255;
         final int check_b = enc[len + 1] & 255;
         final int expected = check_a << 8 | check_b;

         // A checksum mismatch yields an empty string, which then becomes a label or key as is.
         if (check != expected) {
            return "";
         } else {
            try {
               return new String(data, 0, len, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
      } else {
            title = decodeString(new byte[0]);
            okLabel = decodeString(new byte[0]);
            cancelLabel = decodeString(new byte[0]);
            speedLabel = decodeString(
               new byte[]{
                  13, -65, 41, -54, 115, 20, -94, -24, 7, -58, -46, -107, -97, 47, -120, 0, -4, 90, -39, 57, 51, 117, -40, -103, 75, 111, -67
               }
            );
            rateLabel = decodeString(
               new byte[]{
                  0,
                  116,
                  -103,
                  33,
                  3,
                  100,
                  -38,
                  -81,
                  45,
                  -22,
                  -64,
                  79,
                  -100,
                  122,
                  -39,
                  -36,
                  -5,
                  90,
                  106,
                  -12,
                  98,
                  103,
                  -49,
                  -128,
                  50,
                  -58,
                  19,
                  123,
                  10,
                  28
               }
            );
            widthLabel = decodeString(new byte[0]);
            heightLabel = decodeString(new byte[0]);
            limitLabel = decodeString(new byte[0]);
            storeKey = decodeString(new byte[0]);
            saveTarget = decodeString(new byte[0]);
            numberSource = decodeString(new byte[0]);
         }
   }

   private static void initNumbers() {
      if (opaqueFlag != opaqueFlag) {
      } else {
            String source = numberSource;

         // Any chars beyond a multiple of four are ignored.
         int count = source.length() / 4;
         numbers = new int[count];

         for (int i = 0; i < count; i++) {
            int a = source.charAt(i * 4) << 24;
            int b = source.charAt(i * 4 + 1) << 16;
            int c = source.charAt(i * 4 + 2) << 8;
            int d = source.charAt(i * 4 + 3);
            // Each group of four chars forms one int, with the first char in the top byte.
            numbers[i] = a | b | c | d;
         }
      }
   }
}
