/*
 * Lets the user edit Settings2.cellX and cellY in two text fields. The constructor fills the
 * fields with the current values and adds an apply command and a back command, with field limits
 * and command types read from intTable; show puts the form on the midlet's display. On apply,
 * commandAction parses both values, writes them and calls Settings2.rowCounts with a decoded key,
 * then returns to the main screen; a parse failure shows an error alert instead. All labels and
 * the table are built once by the static initializer.
 */
package game22;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm6 extends Form implements CommandListener {
   private final Command applyCommand;
   private final TextField widthField;
   private final TextField heightField;

   private static int[] intTable;
   private static int guardValue;
   private static String formTitle;
   private static String widthLabel;
   private static String heightLabel;
   private static String okLabel;
   private static String backLabel;
   private static String settingsKey;
   private static String errorTitle;
   private static String errorMessage;
   private static String keyString;

   public SettingsForm6() {
      super(formTitle);
      // TextField takes maximum size intTable[0] and constraints intTable[1]. The table needs at
      // least five ints, so keyString must have 20 or more chars.
      this.append(this.widthField = new TextField(widthLabel, String.valueOf(Settings2.cellX), intTable[0], intTable[1]));
      this.append(this.heightField = new TextField(heightLabel, String.valueOf(Settings2.cellY), intTable[0], intTable[1]));
      // Command takes a type and then a priority; apply and back share priority intTable[3] and
      // differ only in type.
      this.addCommand(this.applyCommand = new Command(okLabel, intTable[2], intTable[3]));
      this.addCommand(new Command(backLabel, intTable[4], intTable[3]));
      this.setCommandListener(this);
   }

   public final void show() {
      if (guardValue != guardValue) {
         guardValue = guardValue;
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(this);
   }

   @Override
   public final void commandAction(final Command cmd, final Displayable d) {
      if (guardValue != guardValue) {
         guardValue = guardValue;
      }

      // Only the apply command saves; any other command goes straight to the main screen.
      if (cmd == this.applyCommand) {
         try {
            Settings2.cellX = Integer.parseInt(this.widthField.getString());
            // cellX is written before cellY is parsed, so a bad height still leaves the new width
            // stored.
            Settings2.cellY = Integer.parseInt(this.heightField.getString());
            Settings2.rowCounts(settingsKey);
         } catch (Exception e) {
            Display.getDisplay(GameMidlet.instance)
               .setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
            // Returning here keeps the alert on screen instead of replacing it with the main
            // screen.
            return;
         }
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         guardValue = guardValue;
      }

      int textLen = data.length - 2;
      byte[] plainText = new byte[textLen];
      byte[] mixKey = new byte[]{};
      int i = 0;

      while (true) {
         if (i < textLen) {
            int seed = i * 13 & 255;
            // There is no mask before the cast, but the (byte) conversion still keeps the low
            // eight bits, so the result matches the & 0xFF form in the other decoders.
            plainText[i] = (byte)(((data[i] & 255 ^ seed) ^ (mixKey[i * 7 + 3 & 15] & 255)) - (mixKey[i & 15] & 255));
            ++i;
            continue;
         }

         // i is reset to zero so the same counter drives the checksum pass over the decoded bytes.
         int checksum = 0;
         i = 0;

         while (true) {
            if (i < textLen) {
               checksum = (checksum * 31 + (plainText[i] & 255)) & 65535;
               ++i;
               continue;
            }

            // This applies the same 16-bit base-31 hash, compared with the last two bytes read
            // high byte first.
            if (checksum != ((data[textLen] & 255) << 8 | data[textLen + 1] & 255)) {
               return "";
            }

            try {
               return new String(plainText, 0, textLen, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }
      }
   }

   private static void initStrings() {
      if (guardValue != guardValue) guardValue = guardValue;
      formTitle = decodeString(new byte[]{});
      widthLabel = decodeString(new byte[]{});
      heightLabel = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      settingsKey = decodeString(new byte[]{-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23, -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26});
      errorTitle = decodeString(new byte[]{});
      errorMessage = decodeString(new byte[]{-108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84, 21, 62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77, -114, 0, 76, 36, 75, -109, 22, -42, 115, 58});
      keyString = decodeString(new byte[]{});
   }

   static {
      // initStrings must finish first: the constructor needs the labels, and initIntTable reads
      // keyString.
      initStrings();
      initIntTable();
   }

   // Packs every four chars of keyString into one int.
   private static void initIntTable() {
      if (guardValue != guardValue) guardValue = guardValue;
      // Leftover chars past the last full group of four are ignored.
      int intCount = keyString.length() / 4;
      intTable = new int[intCount];

      for (int i = 0; i < intCount; i++) {
         intTable[i] = (keyString.charAt(i * 4) << 24) | (keyString.charAt(i * 4 + 1) << 16) | (keyString.charAt(i * 4 + 2) << 8) | keyString.charAt(i * 4 + 3);
      }
   }
}
