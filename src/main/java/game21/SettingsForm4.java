/*
 * Lets the user edit BotController's grid width and height through a form with two text fields, a
 * save command and a cancel command. The constructor fills the fields from the current static
 * values, show puts the form on the midlet's display, and commandAction writes the parsed values
 * back and returns to the game canvas. Labels, titles and the numeric table that sets field and
 * command parameters all come from decoded constants that the static block prepares before any
 * instance exists. Input that fails to parse brings up an error alert instead of the canvas.
 */
package game21;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {
   private static int guardValue;
   private final TextField heightField;
   private final Command saveCommand;
   private static String cancelLabel;
   private static String saveLabel;
   private static int[] intTable;
   private final TextField widthField;
   private static String titleText;
   private static String errorTitle;
   private static String applyAction;
   private static String intTableSource;
   private static String messageText;
   private static String widthLabel;
   private static String heightLabel;

   static {
      // Strings come first because initIntTable parses intTableSource, which initStrings sets
      // last.
      initStrings();
      initIntTable();
   }

   /**
    * The field texts are snapshots taken here; later changes to the grid size show up only in a
    * newly built form.
    */
   public SettingsForm4() {
      super(titleText);
      // intTable[0] and intTable[1] serve as the maximum size and input constraints of both
      // fields, so the two fields accept the same input.
      this.append(this.widthField = new TextField(widthLabel, String.valueOf(BotController.gridWidth2), intTable[0], intTable[1]));
      this.append(this.heightField = new TextField(heightLabel, String.valueOf(BotController.gridHeight), intTable[0], intTable[1]));
      // Only the save command is kept in a field because commandAction recognises it by reference;
      // cancel is handled as any other command.
      this.addCommand(this.saveCommand = new Command(saveLabel, intTable[2], intTable[3]));
      this.addCommand(new Command(cancelLabel, intTable[4], intTable[3]));
      this.setCommandListener(this);
   }

   /**
    * Makes this form current on the display of GameMidlet.instance without refreshing the field
    * values.
    */
   public final void show() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(this);
   }

   private static void initIntTable() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      String source = intTableSource;
      int count = source.length() / 4;
      intTable = new int[count];

      // every four chars are packed big-endian into one int
      for(int index = 0; index < count; ++index) {
         // Each group of four chars becomes one int, highest byte first; 0, 0, 1, 2 gives 258.
         intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      // Width is stored before height is parsed, so a valid width with an invalid height still
      // changes gridWidth2 before the error alert appears.
      if(command == this.saveCommand) {
         try {
            BotController.gridWidth2 = Integer.parseInt(this.widthField.getString());
            BotController.gridHeight = Integer.parseInt(this.heightField.getString());
            // applyAction is logged only after both values were parsed and stored.
            BotController.logMessage(applyAction);
         } catch (Exception e) {
            // Returning here leaves the alert current instead of switching back to the canvas, so
            // the user sees the error.
            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, messageText, null, AlertType.ERROR));
            return;
         }
      }

      // Cancel, and every command other than save, returns straight to GameCanvas.instance and
      // leaves the grid values untouched.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   // decodes an encoded string whose last two bytes hold a checksum; returns "" on mismatch
   private static String decodeString(byte[] data) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      // The final two bytes carry the big-endian checksum and are not part of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Xor with the low byte of index*13 and one key byte, then subtract a second key byte,
         // all modulo 256.
         decoded[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int index = 0; index < length; ++index) {
         // Rolling hash kept to 16 bits; decoded bytes 1 and 2 give 33, matching trailing bytes
         // 0x00 0x21.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      } else {
         try {
            // Any failure while building the UTF-8 string also yields "".
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Sets every string that the constructor and commandAction read, and sets intTableSource last
    * for initIntTable to parse.
    */
   private static void initStrings() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      titleText = decodeString(new byte[0]);
      widthLabel = decodeString(new byte[0]);
      heightLabel = decodeString(new byte[0]);
      saveLabel = decodeString(new byte[0]);
      cancelLabel = decodeString(new byte[0]);
      // Slots that are never assigned keep Java's default byte value of zero.
      byte[] encodedAction = new byte[39];
      encodedAction[0] = -97;
      encodedAction[1] = 113;
      encodedAction[2] = 69;
      encodedAction[3] = -23;
      encodedAction[4] = 24;
      encodedAction[5] = 84;
      encodedAction[6] = 87;
      encodedAction[7] = -82;
      encodedAction[8] = 5;
      encodedAction[9] = -65;
      encodedAction[10] = -103;
      encodedAction[11] = -64;
      encodedAction[12] = -27;
      encodedAction[13] = 44;
      encodedAction[14] = -52;
      encodedAction[15] = -8;
      encodedAction[16] = -69;
      encodedAction[17] = 23;
      encodedAction[18] = -2;
      encodedAction[19] = 102;
      encodedAction[20] = 86;
      encodedAction[21] = 19;
      encodedAction[22] = -111;
      encodedAction[23] = -79;
      encodedAction[24] = -100;
      encodedAction[25] = 59;
      encodedAction[26] = -19;
      encodedAction[27] = 34;
      encodedAction[28] = -38;
      encodedAction[29] = 40;
      encodedAction[30] = 77;
      encodedAction[31] = -4;
      encodedAction[32] = 20;
      encodedAction[33] = 44;
      encodedAction[34] = -31;
      encodedAction[36] = -73;
      encodedAction[37] = 86;
      encodedAction[38] = 26;
      // applyAction is the text logged after a successful save.
      applyAction = decodeString(encodedAction);
      errorTitle = decodeString(new byte[0]);
      byte[] encodedMessage = new byte[49];
      encodedMessage[0] = -108;
      encodedMessage[1] = -116;
      encodedMessage[2] = 64;
      encodedMessage[3] = -74;
      encodedMessage[4] = 76;
      encodedMessage[5] = -38;
      encodedMessage[6] = 95;
      encodedMessage[7] = -73;
      encodedMessage[8] = 5;
      encodedMessage[9] = -65;
      encodedMessage[10] = 45;
      encodedMessage[11] = -112;
      encodedMessage[12] = -52;
      encodedMessage[13] = -59;
      encodedMessage[14] = -114;
      encodedMessage[15] = -84;
      encodedMessage[16] = 21;
      encodedMessage[17] = 62;
      encodedMessage[18] = 55;
      encodedMessage[19] = 102;
      encodedMessage[20] = 64;
      encodedMessage[21] = 100;
      encodedMessage[22] = 103;
      encodedMessage[23] = -27;
      encodedMessage[24] = -100;
      encodedMessage[25] = 39;
      encodedMessage[26] = -24;
      encodedMessage[27] = -52;
      encodedMessage[28] = 90;
      encodedMessage[29] = 46;
      encodedMessage[30] = -58;
      encodedMessage[31] = 22;
      encodedMessage[32] = 74;
      encodedMessage[33] = 118;
      encodedMessage[34] = 85;
      encodedMessage[35] = 27;
      encodedMessage[36] = 27;
      encodedMessage[37] = -69;
      encodedMessage[38] = 77;
      encodedMessage[39] = -114;
      encodedMessage[41] = 76;
      encodedMessage[42] = 36;
      encodedMessage[43] = 75;
      encodedMessage[44] = -109;
      encodedMessage[45] = 22;
      encodedMessage[46] = -42;
      encodedMessage[47] = 115;
      encodedMessage[48] = 58;
      // messageText is the body of the error alert shown when parsing fails.
      messageText = decodeString(encodedMessage);
      intTableSource = decodeString(new byte[0]);
   }
}
