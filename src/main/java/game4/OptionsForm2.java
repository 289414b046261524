/*
 * Holds a set of game options and edits them on a form. The options are a mode flag, three enable
 * flags and three integer percentages, kept in public static fields so other code can read them
 * directly. The static initializer decodes every label and an integer table first; the constructor
 * builds the form from the current static values. commandAction writes the form back into the
 * statics and persists them through RMS, and loadSettings reads that record back in the same field
 * order. isBelowThreshold applies the stored percentage that matches a creature's amplitude to its
 * health.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class OptionsForm2 extends Form implements CommandListener {
   private static int guard;
   
   public static boolean useThresholds;
   
   private TextField thresholdThreeField;
   
   public static boolean enabledTwo;
   
   public static int thresholdOne;
   
   private ChoiceGroup enabledGroup;
   
   public static boolean enabledOne;
   
   private Command saveCommand;
   
   private TextField thresholdOneField;
   
   private ChoiceGroup modeGroup;
   
   public static boolean enabledThree;
   
   private TextField thresholdTwoField;
   
   public static int thresholdTwo;
   
   public static int thresholdThree;
   
   private static String modeGroupLabel;
   
   private static String enabledGroupLabel;
   
   private static String thresholdOneLabel;
   
   private static String formTitle;
   
   private static String enabledOneLabel;
   
   private static String enabledThreeLabel;
   
   private static String enabledTwoLabel;
   
   private static String cancelCommandLabel;
   
   private static String modeLabelA;
   
   private static String modeLabelB;
   
   private static String saveCommandLabel;
   
   private static String savedMessage;
   
   private static String settingsStoreName;
   
   private static String thresholdThreeLabel;
   
   private static String thresholdTwoLabel;
   
   private static String constantsEncoded;
   
   private static int[] constants;
   
   static {
      // initStrings must run before initConstants, because the table is parsed from
      // constantsEncoded. Both must finish before the default assignments below, which index into
      // the table.
      initStrings();
      initConstants();
      enabledOne = constants[0] != 0;
      enabledTwo = constants[0] != 0;
      enabledThree = constants[0] != 0;
      useThresholds = constants[2] != 0;
      // All three percentages share one default, so the decoded table must hold at least eight
      // entries, or this line throws.
      thresholdOne = constants[7];
      thresholdTwo = constants[7];
      thresholdThree = constants[7];
   }
   
   public OptionsForm2() {
      super(formTitle);
      // The label arrays are sized and indexed from table entries. The same index-to-flag mapping
      // must be used here, in the selection calls at the end and in commandAction.
      String[] modeLabels = new String[constants[1]];
      modeLabels[constants[2]] = modeLabelB;
      modeLabels[constants[0]] = modeLabelA;
      modeGroup = new ChoiceGroup(modeGroupLabel, constants[0], modeLabels, null);
      append(modeGroup);
      String[] enabledLabels = new String[constants[3]];
      enabledLabels[constants[2]] = enabledOneLabel;
      enabledLabels[constants[0]] = enabledTwoLabel;
      enabledLabels[constants[1]] = enabledThreeLabel;
      enabledGroup = new ChoiceGroup(enabledGroupLabel, constants[1], enabledLabels, null);
      append(enabledGroup);
      // Each field starts with the current static value, so the form shows whatever loadSettings
      // or a previous save left there. Its maximum size and input constraints come from the table.
      thresholdOneField = new TextField(thresholdOneLabel, String.valueOf(thresholdOne), constants[3], constants[1]);
      append(thresholdOneField);
      thresholdTwoField = new TextField(thresholdTwoLabel, String.valueOf(thresholdTwo), constants[3], constants[1]);
      append(thresholdTwoField);
      thresholdThreeField = new TextField(thresholdThreeLabel, String.valueOf(thresholdThree), constants[3], constants[1]);
      append(thresholdThreeField);
      // commandAction recognises saving by comparing against this instance. The cancel command is
      // not kept, so it falls through to the screen switch.
      saveCommand = new Command(saveCommandLabel, constants[4], constants[5]);
      addCommand(saveCommand);
      addCommand(new Command(cancelCommandLabel, constants[6], constants[5]));
      setCommandListener(this);
      // The selected mode index is derived from useThresholds so that reopening the form shows the
      // saved mode.
      modeGroup.setSelectedIndex(useThresholds ? constants[2] : constants[0], constants[0] != 0);
      // Checkbox index constants[2] reflects enabledOne, constants[0] reflects enabledTwo and
      // constants[1] reflects enabledThree, matching the reads in commandAction.
      enabledGroup.setSelectedIndex(constants[2], enabledOne);
      enabledGroup.setSelectedIndex(constants[0], enabledTwo);
      enabledGroup.setSelectedIndex(constants[1], enabledThree);
   }
   
   /**
    * Fills each label, the store name and constantsEncoded by passing byte literals through
    * decodeString.
    */
   private static void initStrings() {
      if (guard!=guard) {
         int guardCopy = guard;
      }
      formTitle = decodeString(new byte[] {});
      modeGroupLabel = decodeString(new byte[] {});
      modeLabelB = decodeString(new byte[] {});
      modeLabelA = decodeString(new byte[] {});
      enabledGroupLabel = decodeString(new byte[] {});
      enabledOneLabel = decodeString(new byte[] { 69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94 });
      enabledTwoLabel = decodeString(new byte[] {});
      enabledThreeLabel = decodeString(new byte[] {});
      thresholdOneLabel = decodeString(new byte[] {});
      thresholdTwoLabel = decodeString(new byte[] {});
      thresholdThreeLabel = decodeString(new byte[] {});
      saveCommandLabel = decodeString(new byte[] {});
      cancelCommandLabel = decodeString(new byte[] {});
      settingsStoreName = decodeString(new byte[] { 75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120 });
      savedMessage = decodeString(new byte[] {});
      constantsEncoded = decodeString(new byte[] {});
   }
   
   // Every four characters of the decoded text form one big-endian int.
   private static void initConstants() {
      if (guard!=guard) {
         int guardCopy = guard;
      }
      String encodedText = constantsEncoded;
      // Integer division drops any trailing characters, so a 10-character text yields 2 values.
      int count = encodedText.length() / 4;
      constants = new int[count];
      for (int k = 0; k < count; k++) {
         // For example, the characters 0, 0, 1, 44 combine to 0x0000012C, which is 300.
         constants[k] = encodedText.charAt(k * 4) << 24 | encodedText.charAt(k * 4 + 1) << 16 | encodedText.charAt(k * 4 + 2) << 8 | encodedText.charAt(k * 4 + 3);
      }
   }
   
   public static boolean isBelowThreshold(Creature unit) {
      if (guard!=guard) {
         int guardCopy = guard;
      }
      // With no creature, or with the mode flag off, the result is the table-derived fallback and
      // no percentage is consulted.
      if (unit == null || !useThresholds) {
         return constants[2] != 0;
      }
      // The percentage is divided by 100.0 so the product stays fractional. With maxHealth 200 and
      // thresholdOne 25, the limit is 200 * 0.25 = 50, so a health of 50 matches while 51 does
      // not.
      if (unit.amplitude == 0 && enabledOne && unit.health <= unit.maxHealth * (thresholdOne / 100.0)) {
         return constants[0] != 0;
      }
      if (unit.amplitude == constants[0] && enabledTwo && unit.health <= unit.maxHealth * (thresholdTwo / 100.0)) {
         return constants[0] != 0;
      }
      if (unit.amplitude == constants[1] && enabledThree && unit.health <= unit.maxHealth * (thresholdThree / 100.0)) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }
   
   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard!=guard) {
         int guardCopy = guard;
      }
      // Any other command, such as cancel, skips straight to the screen switch below.
      if (command == saveCommand) {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(buffer);
         try {
            // The statics are assigned one by one. If a later step throws, the earlier assignments
            // stay in effect while the remaining values and the stored record stay as they were.
            useThresholds = modeGroup.getSelectedIndex() == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
            enabledOne = enabledGroup.isSelected(constants[2]);
            enabledTwo = enabledGroup.isSelected(constants[0]);
            enabledThree = enabledGroup.isSelected(constants[1]);
            // Empty or non-numeric text makes parseInt throw NumberFormatException, which the
            // catch below absorbs before anything is written or logged.
            thresholdOne = Integer.parseInt(thresholdOneField.getString());
            thresholdTwo = Integer.parseInt(thresholdTwoField.getString());
            thresholdThree = Integer.parseInt(thresholdThreeField.getString());
            // The record holds four booleans and then three ints, 4 + 12 = 16 bytes. loadSettings
            // reads it back in exactly this order.
            output.writeBoolean(useThresholds);
            output.writeBoolean(enabledOne);
            output.writeBoolean(enabledTwo);
            output.writeBoolean(enabledThree);
            output.writeInt(thresholdOne);
            output.writeInt(thresholdTwo);
            output.writeInt(thresholdThree);
            RMS.save(settingsStoreName, buffer.toByteArray());
            output.flush();
            buffer.flush();
            // The confirmation is logged only when every step above completed without an
            // exception.
            GameController.logMessage(savedMessage);
         } catch (Exception ex) {
         }
      }
      // Saving, failing to save and cancelling all return to the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }
   
   static void loadSettings() {
      if (guard!=guard) {
         int guardCopy = guard;
      }
      byte[] saved;
      // When no record exists, the defaults from the static initializer stay in place.
      if ((saved = RMS.load(settingsStoreName)) != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(saved);
         DataInputStream input = new DataInputStream(buffer);
         try {
            // A record shorter than the 16 bytes written by commandAction ends in an EOFException.
            // The fields read before that point keep their loaded values.
            useThresholds = input.readBoolean();
            enabledOne = input.readBoolean();
            enabledTwo = input.readBoolean();
            enabledThree = input.readBoolean();
            thresholdOne = input.readInt();
            thresholdTwo = input.readInt();
            thresholdThree = input.readInt();
            input.close();
            buffer.close();
         } catch (Exception ex) {
         }
      }
   }
   
   // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
   private static String decodeString(byte[] encoded) {
      if (guard!=guard) {
         int guardCopy = guard;
      }
      // The final two bytes are the checksum, so only encoded.length - 2 bytes are decoded.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[] { -57, 0, -64, 94, 16, 16, -118, -123, -27, -55, 126, 33, -59, 95, 28, 23 };
      byte[] keyCopy = key;
      for (int k = 0; k < length; k++) {
         // Each byte is XORed with the low byte of k * 13 and with key[(k * 7 + 3) & 15], then
         // key[k & 15] is subtracted modulo 256. At k = 2, the XOR uses key index 1 and the
         // subtraction uses key index 2.
         decoded[k] = (byte)((encoded[k] & 0xFF ^ k * 13 & 0xFF ^ keyCopy[k * 7 + 3 & 0xF] & 0xFF) - (keyCopy[k & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int j = 0; j < length; j++) {
         // This is a base-31 rolling hash masked to 16 bits. The bytes 1, 2 give 1 and then 31 + 2
         // = 33.
         checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
      }
      // The stored checksum is big-endian, with the high byte first.
      if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
         return "";
      }
      try {
         // The text is read as UTF-8, and an encoding failure also yields an empty string.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }
}
