/*
 * Shows a form for editing GameLoop.countC and GameLoop.countD2 as text. The constructor pre-fills
 * two TextFields from those statics and adds OK and cancel commands, with this form as their
 * listener. On OK, commandAction parses both fields, writes them back and logs a message, then
 * returns to MainScreen. A parse failure shows an error Alert instead and leaves MainScreen
 * undisplayed. Any other command goes straight back to MainScreen. The static block must decode
 * INT_TABLE_STRING before initIntTable fills PROPERTIES, which supplies the field sizes, field
 * constraints and command types and priorities.
 */
package game12;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener
   {
      private final TextField countCField;
      private final TextField countDField;
      private final Command ok;
      private static final String TITLE_STRING;
      private static final String C_STRING;
      private static final String D_STRING;
      private static final String OK_STRING;
      private static final String CANCEL_STRING;
      private static final String DONE_STRING;
      private static final String ERROR_STRING;
      private static final String ERROR_MESSAGE;
      private static final String INT_TABLE_STRING;
      /**
       * Indices 0–1 hold the TextField max size and constraints, 2 and 4 hold the OK and cancel
       * command types, and 3 holds their shared priority.
       */
      private static int[] PROPERTIES;

      // Never assigned; the self-comparisons on it are always false.
      private static int intToggle;
      static {
         TITLE_STRING = getString(new byte[] {});
         C_STRING = getString(new byte[] {});
         D_STRING = getString(new byte[] {});
         OK_STRING = getString(new byte[] {});
         CANCEL_STRING = getString(new byte[] {});
         DONE_STRING = getString(new byte[] {(byte)0x9F, 0x71, 0x45, (byte)0xE9, 0x18, 0x54, 0x57, (byte)0xAE, 0x05, (byte)0xBF, (byte)0x99, (byte)0xC0, (byte)0xE5, 0x2C, (byte)0xCC, (byte)0xF8, (byte)0xBB, 0x17, (byte)0xFE, 0x66, 0x56, 0x13, (byte)0x91, (byte)0xB1, (byte)0x9C, 0x3B, (byte)0xED, 0x22, (byte)0xDA, 0x28, 0x4D, (byte)0xFC, 0x14, 0x2C, (byte)0xE1, 0x00, (byte)0xB7, 0x56, 0x1A});
         ERROR_STRING = getString(new byte[] {});
         ERROR_MESSAGE = getString(new byte[] {(byte)0x94, (byte)0x8C, 0x40, (byte)0xB6, 0x4C, (byte)0xDA, 0x5F, (byte)0xB7, 0x05, (byte)0xBF, 0x2D, (byte)0x90, (byte)0xCC, (byte)0xC5, (byte)0x8E, (byte)0xAC, 0x15, 0x3E, 0x37, 0x66, 0x40, 0x64, 0x67, (byte)0xE5, (byte)0x9C, 0x27, (byte)0xE8, (byte)0xCC, 0x5A, 0x2E, (byte)0xC6, 0x16, 0x4A, 0x76, 0x55, 0x1B, 0x1B, (byte)0xBB, 0x4D, (byte)0x8E, 0x00, 0x4C, 0x24, 0x4B, (byte)0x93, 0x16, (byte)0xD6, 0x73, 0x3A});
         INT_TABLE_STRING = getString(new byte[] {});
         // Runs last, because it reads INT_TABLE_STRING, which is assigned just above.
         initIntTable();
      }

      public SettingsForm3() {
         super(TITLE_STRING);

         // Both fields share the same max size and constraints from PROPERTIES[0] and
         // PROPERTIES[1].
         append(countCField = new TextField(C_STRING, String.valueOf(GameLoop.countC), PROPERTIES[0], PROPERTIES[1]));
         append(countDField = new TextField(D_STRING, String.valueOf(GameLoop.countD2), PROPERTIES[0], PROPERTIES[1]));

         // The ok reference is kept so commandAction can recognise this command by identity; the
         // cancel command needs no field.
         addCommand(ok = new Command(OK_STRING, PROPERTIES[2], PROPERTIES[3]));
         addCommand(new Command(CANCEL_STRING, PROPERTIES[4], PROPERTIES[3]));

         setCommandListener(this);

      }

      public final void show() {
         if (intToggle != intToggle) {
            int toggle = intToggle;
         }
         Display.getDisplay(GameMidlet.instance).setCurrent(this);
      }

      /**
        * Packs every four characters of the decoded table string into one int.
        */
      private static final void initIntTable() {
         if (intToggle != intToggle) {
            int toggle = intToggle;
         }
         char[] intTable = INT_TABLE_STRING.toCharArray();
         int length = intTable.length / 4;

         PROPERTIES = new int[length];
         for (int i = 0; i < length; i++) {
            PROPERTIES[i] = ((intTable[i * 4] << 24) | (intTable[i * 4 + 1] << 16) | (intTable[i * 4 + 2] << 8) | (intTable[i * 4 + 3]));
         }
      }

      @Override
      public final void commandAction(Command c, Displayable d) {
         if (intToggle != intToggle) {
            int toggle = intToggle;
         }

         // Any command other than ok, including cancel, skips the update and falls through to
         // MainScreen.
         if (c == ok) {
            try {
               // countC is assigned before countD2 is parsed, so if only the second field fails,
               // countC keeps its new value.
               GameLoop.countC = Integer.parseInt(this.countCField.getString());
               GameLoop.countD2 = Integer.parseInt(this.countDField.getString());

               GameLoop.log(DONE_STRING);
            }
            catch(Exception e) {
               Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(ERROR_STRING, ERROR_MESSAGE, null, AlertType.ERROR));
               // Returning here keeps MainScreen from replacing the alert.
               return;
            }
         }

         // Reached both after a successful OK and for any other command.
         Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
      }

      /**
       * Each output byte comes from input byte i, i*13 and key lookups; the result counts only if
       * its rolling checksum (check*31 plus the byte, mod 65536) matches the last two input bytes.
       * Otherwise it returns an empty string.
       */
      private static String getString(byte[] data) {
         if (intToggle != intToggle) {
            int toggle = intToggle;
         }
         int length = data.length - 2;
         byte[] result = new byte[length];
         byte[] k = new byte[0];
         for (int i = 0; i < length; ++i) {
            result[i] = (byte)((data[i] ^ i*13 ^ k[(i*7 + 3) & 0xF]) - k[i & 0xF]);
         }

         int check = 0;
         for (int i = 0; i < length; ++i) {
            check = (check*31 + (result[i] & 0xFF)) & 0xFFFF;
         }

         // The trailer is read big-endian, high byte first.
         if (check != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
         }

         try {
            return new String(result, 0, length, "UTF-8");
         }
         catch(Exception e) { return ""; }
      }
   }
