/*
 * Shows a form with two text fields prefilled from Settings2.coordMode and Settings2.counterOne,
 * plus apply and back commands. On apply, both fields are parsed back into Settings2 and
 * Settings2.log is called with saveKey. A parse failure shows an error alert and stays put. Back
 * and a successful apply both switch the display to Screens.mainScreen. TextField and Command
 * arguments come from numberTable, which the static initializer builds only after initStrings has
 * produced its source.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsScreen extends Form implements CommandListener {

   private static String numberTableSource;
   private static String screenTitle;
   private static String firstFieldLabel;
   private static String secondFieldLabel;
   private static String applyCommandLabel;
   private static String backCommandLabel;
   private static String saveKey;
   private static String errorTitle;
   private static String errorMessage;

   private static int[] numberTable;

   private final TextField firstField;
   private final TextField secondField;
   private final Command applyCommand;
   private static int opaqueFlag;

   static {
      initStrings();
      initNumberTable();
   }

   public SettingsScreen() {
      super(screenTitle);
      // numberTable[0] and numberTable[1] go in as the maximum size and input constraints shared
      // by both fields.
      firstField = new TextField(firstFieldLabel, String.valueOf(Settings2.coordMode),
                                 numberTable[0], numberTable[1]);
      append(firstField);
      secondField = new TextField(secondFieldLabel, String.valueOf(Settings2.counterOne),
                                  numberTable[0], numberTable[1]);
      append(secondField);

      // numberTable[2] and numberTable[4] are the command types of apply and back; both commands
      // use numberTable[3] as priority.
      applyCommand = new Command(applyCommandLabel, numberTable[2], numberTable[3]);
      addCommand(applyCommand);
      addCommand(new Command(backCommandLabel, numberTable[4], numberTable[3]));

      // Registers this form as its own listener, so commandAction receives both commands.
      setCommandListener(this);
   }

   public final void showScreen() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      Display.getDisplay(GameMidlet.instance).setCurrent(this);
   }

   // Packs every four characters of the decoded source into one int.
   private static void initNumberTable() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      String source = numberTableSource;
      int count = source.length() / 4;
      numberTable = new int[count];
      for (int i = 0; i < count; i++) {
         // Same packing as in ImageCache: four chars per big-endian int, with a trailing partial
         // group dropped.
         numberTable[i] = (source.charAt(i * 4) << 24)
                 | (source.charAt(i * 4 + 1) << 16)
                 | (source.charAt(i * 4 + 2) << 8)
                 | source.charAt(i * 4 + 3);
      }
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      if (command == applyCommand) {
         try {
            // Fields are parsed in order with no rollback: entries 12 and x set coordMode to 12,
            // leave counterOne unchanged and show the alert.
            Settings2.coordMode = Integer.parseInt(firstField.getString());
            Settings2.counterOne = Integer.parseInt(secondField.getString());
            // Reached only after both values parsed.
            Settings2.log(saveKey);
         } catch (Exception e) {
            Display.getDisplay(GameMidlet.instance).setCurrent(
                    new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
            // Returning here skips the switch to the main screen, leaving the alert as the current
            // displayable.
            return;
         }
      }

      // Reached for any command other than apply, and for an apply that parsed both values.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      // Same per-byte steps and 16-bit checksum as ImageCache.decodeString; a checksum mismatch or
      // encoding failure gives "".
      int length = data.length - 2;
      byte[] buffer = new byte[length];
      byte[] key = {};

      for (int i = 0; i < length; i++) {
         int value = data[i] & 0xFF;
         value ^= (i * 13) & 0xFF;
         value ^= key[(i * 7 + 3) & 0xF] & 0xFF;
         value -= key[i & 0xF] & 0xFF;
         buffer[i] = (byte) (value & 0xFF);
      }

      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
      }

      int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
      if (checksum != expected) return "";

      try {
         return new String(buffer, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      screenTitle = decodeString(new byte[]{});
      firstFieldLabel = decodeString(new byte[]{});
      secondFieldLabel = decodeString(new byte[]{});
      applyCommandLabel = decodeString(new byte[]{});
      backCommandLabel = decodeString(new byte[]{});
      saveKey = decodeString(new byte[]{-97, 113, 69, -23, 24, 84, 87, -82, 5, -65, -103, -64, -27, 44, -52, -8, -69, 23, -2, 102, 86, 19, -111, -79, -100, 59, -19, 34, -38, 40, 77, -4, 20, 44, -31, 0, -73, 86, 26});
      errorTitle = decodeString(new byte[]{});
      errorMessage = decodeString(new byte[]{-108, -116, 64, -74, 76, -38, 95, -73, 5, -65, 45, -112, -52, -59, -114, -84, 21, 62, 55, 102, 64, 100, 103, -27, -100, 39, -24, -52, 90, 46, -58, 22, 74, 118, 85, 27, 27, -69, 77, -114, 0, 76, 36, 75, -109, 22, -42, 115, 58});
      numberTableSource = decodeString(new byte[]{});
   }
}
