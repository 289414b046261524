/*
 * Shows a form with two numeric text fields seeded from GameLoop.attackMode and GameLoop.extraD.
 * On the apply command it parses both fields, writes them back to GameLoop, logs, and returns to
 * Screens.mainScreen. A parse failure shows an error alert and leaves the form flow there. Labels
 * and constructor constants come from static strings and an int table that the static initializer
 * builds before any instance exists.
 */
package game11;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {
   private static String title;
   private static String widthLabel;
   private static String heightLabel;
   private static String applyLabel;
   private static String cancelLabel;
   private static String saveKey;
   private static String errorTitle;
   private static String errorMessage;
   private static String nameTableSource;
   /**
    * Ints built from nameTableSource; slots 0 and 1 feed the TextField size and constraint
    * arguments, slots 2 to 4 the Command type and priority arguments.
    */
   private static int[] nameTable;
   private final TextField widthField;
   private final TextField heightField;
   private final Command applyCommand;

   static {
      // initStrings must run first because initNameTable reads nameTableSource, which is still
      // null until initStrings assigns it.
      initStrings();
      initNameTable();
   }

   public SettingsForm4() {
      super(title);
      // The initial text is the current value in decimal, so opening the form shows the live
      // setting.
      this.append(this.widthField = new TextField(widthLabel, String.valueOf(GameLoop.attackMode), nameTable[0], nameTable[1]));
      this.append(this.heightField = new TextField(heightLabel, String.valueOf(GameLoop.extraD), nameTable[0], nameTable[1]));
      this.addCommand(this.applyCommand = new Command(applyLabel, nameTable[2], nameTable[3]));
      // The cancel command is not kept in a field: every command other than applyCommand falls
      // through to the main screen.
      this.addCommand(new Command(cancelLabel, nameTable[4], nameTable[3]));
      this.setCommandListener(this);
   }

   public final void show() {
      Display.getDisplay(GameMidlet.instance).setCurrent(this);
   }

   // Packs each group of four characters into one int.
   private static void initNameTable() {
      String table = nameTableSource;
      int count = table.length() / 4;
      nameTable = new int[count];

      for (int i = 0; i < count; i++) {
         // Each character fills one byte of the int, highest first; for example "ABCD" (0x41,
         // 0x42, 0x43, 0x44) gives 0x41424344. Characters above 255 would overlap the neighbouring
         // bytes.
         nameTable[i] = table.charAt(i * 4) << 24
            | table.charAt(1 + i * 4) << 16
            | table.charAt(2 + i * 4) << 8
            | table.charAt(3 + i * 4);
      }
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.applyCommand) {
         try {
            // The fields are parsed and assigned one at a time, so if the second parse throws,
            // attackMode keeps its new value while extraD is unchanged.
            GameLoop.attackMode = Integer.parseInt(this.widthField.getString());
            GameLoop.extraD = Integer.parseInt(this.heightField.getString());
            // Reached only when both parses succeed.
            GameLoop.log(saveKey);
         } catch (Exception e) {
            Display.getDisplay(GameMidlet.instance)
               .setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
            // Returning here keeps the error alert on screen instead of switching to the main
            // screen.
            return;
         }
      }

      // Reached after a successful apply and for any other command.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encrypted) {
      // The last two bytes of the input hold a big-endian 16-bit checksum; everything before them
      // is payload.
      int len = encrypted.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         // Each payload byte is XORed with (i * 13) & 255 and with the key byte at (i * 7 + 3) &
         // 15; then the key byte at i & 15 is subtracted modulo 256. Both key indexes wrap every
         // 16 positions.
         decoded[i] = (byte)(encrypted[i] ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         decoded[i] = (byte)(decoded[i] - (key[i & 15] & 255) & 255);
      }

      int check = 0;

      for (int i = 0; i < len; i++) {
         // Rolling hash over the decoded bytes, kept to 16 bits; for example payload bytes 1, 2
         // give 1, then 1 * 31 + 2 = 33.
         check = (check * 31 + (decoded[i] & 255)) & 65535;
      }

      // Bytes 0x00, 0x21 here would give 33 and match that example.
      int expected = (encrypted[len] & 255) << 8 | encrypted[len + 1] & 255;
      if (check != expected) {
         return "";
      } else {
         try {
            // A decoding failure also yields "", so callers cannot tell it apart from a checksum
            // mismatch.
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      title = decodeString(new byte[]{});
      widthLabel = decodeString(new byte[]{});
      heightLabel = decodeString(new byte[]{});
      applyLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      saveKey = decodeString(new byte[]{-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23, -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26});
      errorTitle = decodeString(new byte[]{});
      errorMessage = decodeString(
         new byte[]{
            -108,
            -116,
            64,
            -74,
            76,
            -38,
            95,
            -73,
            5,
            -65,
            45,
            -112,
            -52,
            -59,
            -114,
            -84,
            21,
            62,
            55,
            102,
            64,
            100,
            103,
            -27,
            -100,
            39,
            -24,
            -52,
            90,
            46,
            -58,
            22,
            74,
            118,
            85,
            27,
            27,
            -69,
            77,
            -114,
            0,
            76,
            36,
            75,
            -109,
            22,
            -42,
            115,
            58
         }
      );
      nameTableSource = decodeString(new byte[]{});
   }
}
