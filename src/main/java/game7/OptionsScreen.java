/*
 * Holds static switches and three percentage thresholds, one per actor attack type, that
 * isTriggered reads to decide whether an actor has fallen low enough. Static initialisation
 * decodes the labels and an int table, then seeds the switches and thresholds from that table. The
 * constructor builds choice groups and text fields from the statics as they stand. Save copies the
 * widget state back into the statics and stores it as a record, and load reads the same byte
 * layout back. Both commands return the display to the main screen.
 */
package game7;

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

public class OptionsScreen extends Form implements CommandListener   {
   /**
    * When false, isTriggered skips every type check and returns the fallback value from table
    * index 2.
    */
   public static boolean enabled;
   public static boolean enabledType0;
   public static boolean enabledType1;
   public static boolean enabledType2;
   /**
    * Percentages of an actor's full health, taken from the text fields with no range check.
    */
   public static int threshold0;
   public static int threshold1;
   public static int threshold2;
   private ChoiceGroup modeChoice;
   private ChoiceGroup typeChoices;
   private TextField threshold0Input;
   private TextField threshold1Input;
   private TextField threshold2Input;
   private Command saveCommand;
   private static String title, modeGroupLabel, typeGroupLabel, typeLabel, typeOptionOne, typeOptionTwo;
   private static String threshold0Label, threshold1Label, threshold2Label, saveLabel, cancelLabel;
   private static String modeOptionOne, modeOptionTwo, saveKey, savedMessage, constantsData;
   /**
    * Filled by initConstants; its entries serve as array sizes, option slots, ChoiceGroup and
    * TextField types and command types.
    */
   private static int[] constants;
   private static int opaqueFlag = 0;
   static { initStrings(); initConstants(); enabledType0 = constants[0] != 0; enabledType1 = constants[0] != 0; enabledType2 = constants[0] != 0; enabled = constants[2] != 0; threshold0 = constants[7]; threshold1 = constants[7]; threshold2 = constants[7]; }

   /**
    * Shows the statics as they are now, so a form built before load() runs will not show the saved
    * values.
    */
   public OptionsScreen() {
      super(title);
      String label = modeGroupLabel;
      int choiceType = constants[0];
      // Slots constants[2] and constants[0] must both lie inside an array of size constants[1], or
      // the assignment throws.
      String[] options = new String[constants[1]];
      options[constants[2]] = modeOptionOne;
      options[constants[0]] = modeOptionTwo;
      this.append(this.modeChoice = new ChoiceGroup(label, choiceType, options, null));
      label = typeGroupLabel;
      choiceType = constants[1];
      options = new String[constants[3]];
      options[constants[2]] = typeLabel;
      options[constants[0]] = typeOptionOne;
      options[constants[1]] = typeOptionTwo;
      this.append(this.typeChoices = new ChoiceGroup(label, choiceType, options, null));
      // Each field shows the current threshold as text, with constants[3] as its maximum size and
      // constants[1] as its input constraint.
      this.append(this.threshold0Input = new TextField(threshold0Label, String.valueOf(threshold0), constants[3], constants[1]));
      this.append(this.threshold1Input = new TextField(threshold1Label, String.valueOf(threshold1), constants[3], constants[1]));
      this.append(this.threshold2Input = new TextField(threshold2Label, String.valueOf(threshold2), constants[3], constants[1]));
      this.addCommand(this.saveCommand = new Command(saveLabel, constants[4], constants[5]));
      this.addCommand(new Command(cancelLabel, constants[6], constants[5]));
      this.setCommandListener(this);
      ChoiceGroup group = this.modeChoice;
      int selectedIndex;
      // The slot that holds modeOptionOne is selected when the master switch is on.
      if (enabled) {
         selectedIndex = constants[2];
      } else {
         selectedIndex = constants[0];
      }

      group.setSelectedIndex(selectedIndex, constants[0] != 0);
      // Slot constants[2] maps to type 0, constants[0] to type 1 and constants[1] to type 2, the
      // same mapping commandAction reads back.
      this.typeChoices.setSelectedIndex(constants[2], enabledType0);
      this.typeChoices.setSelectedIndex(constants[0], enabledType1);
      this.typeChoices.setSelectedIndex(constants[1], enabledType2);
   }

   /**
    * Must run before initConstants, which reads constantsData.
    */
   private static void initStrings() {
      if(opaqueFlag!=opaqueFlag){int q=opaqueFlag;}
      title = decodeString(new byte[]{});
      modeGroupLabel = decodeString(new byte[]{});
      modeOptionOne = decodeString(new byte[]{});
      modeOptionTwo = decodeString(new byte[]{});
      typeGroupLabel = decodeString(new byte[]{});
      typeLabel = decodeString(new byte[]{(byte)69, (byte)27, (byte)156, (byte)204, (byte)210, (byte)0, (byte)54, (byte)184, (byte)5, (byte)109, (byte)94});
      typeOptionOne = decodeString(new byte[]{});
      typeOptionTwo = decodeString(new byte[]{});
      threshold0Label = decodeString(new byte[]{});
      threshold1Label = decodeString(new byte[]{});
      threshold2Label = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      saveKey = decodeString(new byte[]{(byte)75, (byte)0, (byte)53, (byte)16, (byte)90, (byte)190, (byte)233, (byte)175, (byte)25, (byte)135, (byte)170, (byte)193, (byte)39, (byte)113, (byte)44, (byte)204, (byte)136});
      savedMessage = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   // Packs every four chars of the decoded data into one int constant.
   private static void initConstants() {
      if(opaqueFlag!=opaqueFlag){int q=opaqueFlag;}
      String data = constantsData;
      // Integer division drops trailing characters that do not fill a group, so 9 characters give
      // 2 ints.
      constants = new int[data.length() / 4];

      for(int index = 0; index < constants.length; ++index) {
         // Chars are 16-bit, so a char above 255 would overlap the bits of its neighbour; for
         // example, chars 0, 0, 0, 5 pack to 5.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   // True when the actor's type is enabled and its current health is at or below that type's percentage threshold.
   public static boolean isTriggered(Actor actor) {
      if(opaqueFlag!=opaqueFlag){int q=opaqueFlag;}
      // A null actor or a disabled master switch goes straight to the fallback return.
      if (actor != null && enabled) {
         // Dividing by 100.0 keeps the fraction: with threshold 50 and health 7 the limit is 3.5,
         // so currentHealth 3 triggers and 4 does not.
         if (actor.attackType == 0 && enabledType0 && actor.currentHealth <= actor.health * (threshold0 / 100.0)) {
            return constants[0] != 0;
         }

         if (actor.attackType == constants[0] && enabledType1 && actor.currentHealth <= actor.health * (threshold1 / 100.0)) {
            return constants[0] != 0;
         }

         if (actor.attackType == constants[1] && enabledType2 && actor.currentHealth <= actor.health * (threshold2 / 100.0)) {
            return constants[0] != 0;
         }
      }

      return constants[2] != 0;
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if(opaqueFlag!=opaqueFlag){int q=opaqueFlag;}
      // Any other command, such as cancel, skips this block and discards the edits made in the
      // form.
      if (command == this.saveCommand) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         try {
            enabled = this.modeChoice.getSelectedIndex() == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
            enabledType0 = this.typeChoices.isSelected(constants[2]);
            enabledType1 = this.typeChoices.isSelected(constants[0]);
            enabledType2 = this.typeChoices.isSelected(constants[1]);
            // An empty or non-numeric field makes parseInt throw, and the catch below swallows it.
            // Statics assigned before the throw keep their new values, but no record is written.
            threshold0 = Integer.parseInt(this.threshold0Input.getString());
            threshold1 = Integer.parseInt(this.threshold1Input.getString());
            threshold2 = Integer.parseInt(this.threshold2Input.getString());
            // The layout is four booleans, then three ints, 16 bytes in all. load reads them in
            // this same order, so both must change together.
            out.writeBoolean(enabled);
            out.writeBoolean(enabledType0);
            out.writeBoolean(enabledType1);
            out.writeBoolean(enabledType2);
            out.writeInt(threshold0);
            out.writeInt(threshold1);
            out.writeInt(threshold2);
            RMS.saveRecord(saveKey, bytes.toByteArray());
            out.flush();
            bytes.flush();
            GameLoop2.logMessage(savedMessage);
         } catch (Exception e) {
            ;
         }
      }

      // Both the save path and the other path end here.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   static void load() {
      if(opaqueFlag!=opaqueFlag){int q=opaqueFlag;}
      byte[] data;
      // A missing record leaves the current statics as they are.
      if ((data = RMS.loadRecord(saveKey)) != null) {
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(bytes);

         // A short record makes a read throw, which is swallowed; fields read before the failure
         // keep their new values.
         try {
            enabled = in.readBoolean();
            enabledType0 = in.readBoolean();
            enabledType1 = in.readBoolean();
            enabledType2 = in.readBoolean();
            threshold0 = in.readInt();
            threshold1 = in.readInt();
            threshold2 = in.readInt();
            in.close();
            bytes.close();
         } catch (Exception e) {
            ;
         }

      }
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag!=opaqueFlag){int q=opaqueFlag;}
      // The payload is everything except the two checksum bytes.
      int n = encoded.length - 2;
      byte[] decoded = new byte[n];
      byte[] key = new byte[]{(byte)199, (byte)0, (byte)192, (byte)94, (byte)16, (byte)16, (byte)138, (byte)133, (byte)229, (byte)201, (byte)126, (byte)33, (byte)197, (byte)95, (byte)28, (byte)23};
      byte[] keyCopy = key;
      int i;
      for(i = 0; i < decoded.length; ++i) {
         // Each byte is XORed with the low byte of i*13 and with key[(i*7+3)&15], then key[i&15]
         // is subtracted mod 256. For i = 2 the code uses key index 1 for the XOR and key index 2
         // for the subtraction.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ keyCopy[i * 7 + 3 & 15] & 255) - (keyCopy[i & 15] & 255) & 255);
      }

      i = 0;
      for(int j = 0; j < n; ++j) {
         // A rolling hash h = h*31 + byte, masked to 16 bits each step; bytes 1, 2 give 1, then
         // 33.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }
      // The stored checksum is big-endian, with the high byte first.
      if (i != ((encoded[n] & 255) << 8 | encoded[n + 1] & 255)) return "";
      try {
         // A failed UTF-8 conversion also yields an empty string.
         return new String(decoded, 0, n, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
