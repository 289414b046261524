/*
 * A settings Form that edits when units are auto-used: one global switch, a flag for each of three
 * unit groups and a health percentage for each group, all kept in public static fields. The static
 * initializer unpacks labels, the record name and an int table, and sets defaults from that table;
 * load() then overwrites them from a stored record. The constructor copies the statics into
 * widgets, and saving copies them back, writes them to the record and returns to the game canvas.
 * shouldAutoUse reads only the statics, and save and load must keep the same field order.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class AutoUseOptions extends Form implements CommandListener {
   /**
    * Int table unpacked in the static initializer and used for array sizes, slot positions, widget
    * type codes, command types and priorities, and the default percent at index 7, so it must hold
    * at least eight entries.
    */
   private static int[] constants;
   private static String title;
   private static String enabledLabel;
   private static String typesLabel;
   private static String enabledOnText;
   private static String enabledOffText;
   private static String type0Text;
   private static String type1Text;
   private static String type2Text;
   private static String type0PercentLabel;
   private static String type1PercentLabel;
   private static String type2PercentLabel;
   private static String saveText;
   private static String backText;
   private static String recordName;
   private static String savedMessage;
   private static String constantsData;
   /**
    * Read by shouldAutoUse and written by the static initializer, load() and a successful save.
    */
   public static boolean type0Enabled;
   public static boolean type1Enabled;
   public static boolean type2Enabled;
   public static int type0Percent;
   public static int type1Percent;
   public static int type2Percent;
   public static boolean enabled;
   private ChoiceGroup enabledGroup;
   private ChoiceGroup typesGroup;
   private TextField type0PercentField;
   private TextField type1PercentField;
   private TextField type2PercentField;
   private Command saveCommand;

   public AutoUseOptions() {
      super(title);
      // Array sizes and slot positions come from the table, and the same slot-to-flag pairing is
      // used again in the constructor's selections and in commandAction.
      String[] enabledItems = new String[constants[1]];
      enabledItems[constants[2]] = enabledOnText;
      enabledItems[constants[0]] = enabledOffText;
      String[] typeItems = new String[constants[3]];
      typeItems[constants[2]] = type0Text;
      typeItems[constants[0]] = type1Text;
      typeItems[constants[1]] = type2Text;
      this.enabledGroup = new ChoiceGroup(enabledLabel, constants[0], enabledItems, null);
      this.typesGroup = new ChoiceGroup(typesLabel, constants[1], typeItems, null);
      // Each field starts with the current static percent, so reopening the form shows the last
      // saved or loaded value.
      this.type0PercentField = new TextField(type0PercentLabel, String.valueOf(type0Percent), constants[3], constants[1]);
      this.type1PercentField = new TextField(type1PercentLabel, String.valueOf(type1Percent), constants[3], constants[1]);
      this.type2PercentField = new TextField(type2PercentLabel, String.valueOf(type2Percent), constants[3], constants[1]);
      this.saveCommand = new Command(saveText, constants[4], constants[5]);
      this.addCommand(this.saveCommand);
      this.addCommand(new Command(backText, constants[6], constants[5]));
      this.setCommandListener(this);
      this.append(this.enabledGroup);
      this.append(this.typesGroup);
      this.append(this.type0PercentField);
      this.append(this.type1PercentField);
      this.append(this.type2PercentField);
      this.enabledGroup.setSelectedIndex(enabled ? constants[2] : constants[0], constants[0] != 0);
      // Ticks each group's slot from its flag, using the same slots that commandAction reads back
      // with isSelected.
      this.typesGroup.setSelectedIndex(constants[2], type0Enabled);
      this.typesGroup.setSelectedIndex(constants[0], type1Enabled);
      this.typesGroup.setSelectedIndex(constants[1], type2Enabled);
   }

   /**
    * Gives constants[0] != 0 when the unit's group flag is set and its health is at or below that
    * percentage of codeCount, and constants[2] != 0 otherwise, including for a null unit or an off
    * switch; with type0Percent 30 and codeCount 200 the limit is 60.0, so health 60 matches and 61
    * does not.
    */
   public static boolean shouldAutoUse(Sprite2 unit) {
      if (unit != null && enabled) {
         // Dividing by 100.0 keeps the fraction; integer division would turn 30/100 into 0.
         if (unit.group == 0 && type0Enabled && unit.health <= unit.codeCount * (type0Percent / 100.0)) {
            return constants[0] != 0;
         }

         if (unit.group == constants[0] && type1Enabled && unit.health <= unit.codeCount * (type1Percent / 100.0)) {
            return constants[0] != 0;
         }

         if (unit.group == constants[1] && type2Enabled && unit.health <= unit.codeCount * (type2Percent / 100.0)) {
            return constants[0] != 0;
         }
      }

      return constants[2] != 0;
   }

   @Override
   public void commandAction(Command cmd, Displayable disp) {
      // Only the save command stores anything; any other command goes straight to showing the
      // canvas.
      if (cmd == this.saveCommand) {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(buffer);

         try {
            // Index 0 gives the low bit of constants[0], and any other index gives the low bit of
            // constants[2].
            enabled = this.enabledGroup.getSelectedIndex() == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
            type0Enabled = this.typesGroup.isSelected(constants[2]);
            type1Enabled = this.typesGroup.isSelected(constants[0]);
            type2Enabled = this.typesGroup.isSelected(constants[1]);
            // parseInt throws on empty or non-numeric text, and the catch swallows it, so fields
            // assigned before the throw keep their new values while the later ones, the record
            // write and the message are skipped.
            type0Percent = Integer.parseInt(this.type0PercentField.getString());
            type1Percent = Integer.parseInt(this.type1PercentField.getString());
            type2Percent = Integer.parseInt(this.type2PercentField.getString());
            // Four booleans and then three ints, in the same order load() reads them, so changing
            // one side means changing the other.
            output.writeBoolean(enabled);
            output.writeBoolean(type0Enabled);
            output.writeBoolean(type1Enabled);
            output.writeBoolean(type2Enabled);
            output.writeInt(type0Percent);
            output.writeInt(type1Percent);
            output.writeInt(type2Percent);
            RMS.writeRecord(recordName, buffer.toByteArray());
            output.flush();
            buffer.flush();
            GameLoop.showMessage(savedMessage);
         } catch (Exception e) {
         }
      }

      // Runs for every command and after a failed save too, so the form always closes onto the
      // game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   /**
    * Does nothing when no record exists; a short record throws partway through, leaving earlier
    * fields updated and the rest unchanged.
    */
   static void load() {
      byte[] record;
      if ((record = RMS.readRecord(recordName)) != null) {
         ByteArrayInputStream input = new ByteArrayInputStream(record);
         DataInputStream dataInput = new DataInputStream(input);

         try {
            enabled = dataInput.readBoolean();
            type0Enabled = dataInput.readBoolean();
            type1Enabled = dataInput.readBoolean();
            type2Enabled = dataInput.readBoolean();
            type0Percent = dataInput.readInt();
            type1Percent = dataInput.readInt();
            type2Percent = dataInput.readInt();
            dataInput.close();
            input.close();
         } catch (Exception e) {
         }
      }

   }

   static {
      title = decode(new byte[0]);
      enabledLabel = decode(new byte[0]);
      enabledOnText = decode(new byte[0]);
      enabledOffText = decode(new byte[0]);
      typesLabel = decode(new byte[0]);
      type0Text = decode(new byte[]{69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94});
      type1Text = decode(new byte[0]);
      type2Text = decode(new byte[0]);
      type0PercentLabel = decode(new byte[0]);
      type1PercentLabel = decode(new byte[0]);
      type2PercentLabel = decode(new byte[0]);
      saveText = decode(new byte[0]);
      backText = decode(new byte[0]);
      recordName = decode(new byte[]{75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120});
      savedMessage = decode(new byte[0]);
      constantsData = decode(new byte[0]);
      // Every four chars of the decoded data pack one big-endian int
      int count = constantsData.length() / 4;
      int[] values = new int[count];

      for(int i = 0; i < count; ++i) {
         // Example: chars with codes 0, 0, 1, 44 give 0<<24 | 0<<16 | 1<<8 | 44 = 300; leftover
         // chars past a multiple of four are ignored.
         values[i] = constantsData.charAt(i * 4) << 24 | constantsData.charAt(i * 4 + 1) << 16 | constantsData.charAt(i * 4 + 2) << 8 | constantsData.charAt(i * 4 + 3);
      }

      constants = values;
      // Defaults: all three group flags come from constants[0], the switch from constants[2] and
      // all three percents from constants[7], until load() replaces them.
      type0Enabled = constants[0] != 0;
      type1Enabled = constants[0] != 0;
      type2Enabled = constants[0] != 0;
      enabled = constants[2] != 0;
      type0Percent = type1Percent = type2Percent = constants[7];
   }

   // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields an empty string
   private static String decode(byte[] data) {
      // The input needs at least its two checksum bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{-57, 0, -64, 94, 16, 16, -118, -123, -27, -55, 126, 33, -59, 95, 28, 23};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and with key slot (i*7+3)&15, then key
         // slot i&15 is subtracted mod 256; for i = 1 these are slots 10 and 1.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         // Base-31 rolling hash masked to 16 bits at each step, compared with the big-endian value
         // of the last two input bytes.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // An encoding failure also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
