/*
 * Holds the auto-use settings as static fields and shows a form that edits them. The static
 * initializer fills in the labels, the storage key and the numbers table, then sets default values
 * from that table. loadSettings can replace those defaults with values stored through RMS. A new
 * AlertConfig shows the current values. Its save command reads the widgets back into the same
 * statics, stores them and returns to the main screen. shouldAutoUse reads those statics to judge
 * whether a given unit qualifies.
 */
package game2;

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

public class AlertConfig extends Form implements CommandListener {
   private static int opaqueMarker;
   private static String constantsData;
   private static String backLabel;
   private static String modeTitle;
   private static String labelModeOption1;
   private TextField healthField0;
   private static String labelModeOption0;
   private static String logMessage;
   private static int[] numbers;
   static {
      initString();
      initConstants();
      enabledType0 = numbers[0] != 0;
      enabledType1 = numbers[0] != 0;
      enabledType2 = numbers[0] != 0;
      autoUseEnabled = numbers[2] != 0;
      healthPercent0 = numbers[7];
      healthPercent1 = numbers[7];
      healthPercent2 = numbers[7];
   }

   public static int healthPercent2;

   public static boolean autoUseEnabled;

   public static boolean enabledType0;

   public static int healthPercent0;

   public static boolean enabledType2;

   public static boolean enabledType1;
   private static String labelOption2;
   private Command saveCommand;
   private static String healthFieldLabel2;
   public static int healthPercent1;
   private static String labelOption1;
   private static String saveLabel;
   private static String storeKey;
   private TextField healthField1;
   private static String title;
   private static String labelOption3;
   private ChoiceGroup modeChoice;
   private ChoiceGroup typeChoices;
   private static String healthFieldLabel1;
   private static String typeTitle;
   private TextField healthField2;
   private static String healthFieldLabel0;

   /**
    * Builds the widgets from the current static values, so settings loaded or saved earlier appear
    * here. The same numbers indices map to the same settings in commandAction: typeChoices index
    * numbers[2] is type 0, numbers[0] is type 1 and numbers[1] is type 2.
    */
   public AlertConfig() {
      super(title);
      String choiceTitle = modeTitle;
      int choiceType = numbers[0];
      String[] choiceLabels = new String[numbers[1]];
      choiceLabels[numbers[2]] = labelModeOption1;
      choiceLabels[numbers[0]] = labelModeOption0;
      this.append(this.modeChoice = new ChoiceGroup(choiceTitle, choiceType, choiceLabels, null));
      choiceTitle = typeTitle;
      choiceType = numbers[1];
      choiceLabels = new String[numbers[3]];
      choiceLabels[numbers[2]] = labelOption2;
      choiceLabels[numbers[0]] = labelOption3;
      choiceLabels[numbers[1]] = labelOption1;
      this.append(this.typeChoices = new ChoiceGroup(choiceTitle, choiceType, choiceLabels, null));
      this.append(this.healthField0 = new TextField(healthFieldLabel0, String.valueOf(healthPercent0), numbers[3], numbers[1]));
      this.append(this.healthField1 = new TextField(healthFieldLabel1, String.valueOf(healthPercent1), numbers[3], numbers[1]));
      this.append(this.healthField2 = new TextField(healthFieldLabel2, String.valueOf(healthPercent2), numbers[3], numbers[1]));
      this.addCommand(this.saveCommand = new Command(saveLabel, numbers[4], numbers[5]));
      this.addCommand(new Command(backLabel, numbers[6], numbers[5]));
      this.setCommandListener(this);
      // Selects modeChoice index numbers[2] when auto-use is on and numbers[0] otherwise, matching
      // the labels placed at those indices above.
      this.modeChoice.setSelectedIndex(autoUseEnabled ? numbers[2] : numbers[0], numbers[0] != 0);
      this.typeChoices.setSelectedIndex(numbers[2], enabledType0);
      this.typeChoices.setSelectedIndex(numbers[0], enabledType1);
      this.typeChoices.setSelectedIndex(numbers[1], enabledType2);
   }

   /**
    * Decodes every label and the storage key, and also the text that initConstants unpacks, so it
    * must run before initConstants.
    */
   private static void initString() {
      if (opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      title = decodeString(new byte[0]);
      modeTitle = decodeString(new byte[0]);
      labelModeOption1 = decodeString(new byte[0]);
      labelModeOption0 = decodeString(new byte[0]);
      typeTitle = decodeString(new byte[0]);
      byte[] optionBytes = new byte[]{69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94};
      labelOption2 = decodeString(optionBytes);
      labelOption3 = decodeString(new byte[0]);
      labelOption1 = decodeString(new byte[0]);
      healthFieldLabel0 = decodeString(new byte[0]);
      healthFieldLabel1 = decodeString(new byte[0]);
      healthFieldLabel2 = decodeString(new byte[0]);
      saveLabel = decodeString(new byte[0]);
      backLabel = decodeString(new byte[0]);
      byte[] storeKeyBytes = new byte[]{75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120};
      storeKey = decodeString(storeKeyBytes);
      logMessage = decodeString(new byte[0]);
      constantsData = decodeString(new byte[0]);
   }

   // Unpacks the constant table: every four chars form one big-endian int.
   private static void initConstants() {
      if (opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      String data = constantsData;
      // Leftover characters that do not fill a group of four are dropped, so a nine-char string
      // gives two ints; for example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
      int count = data.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   /**
    * Tests unit.scale against 0, numbers[0] and numbers[1] in that order, and returns at the first
    * type that is enabled and whose health is at or below its percent of inputSize. Dividing by
    * 100.0 keeps the fraction: inputSize 200 with percent 30 gives a limit of 60.0, so health 60
    * qualifies and 61 does not. A null unit or disabled auto-use goes straight to the numbers[2]
    * result.
    */
   public static boolean shouldAutoUse(Unit unit) {
      if (opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      if (null != unit && autoUseEnabled) {
         if (unit.scale == 0 && enabledType0 && unit.health <= unit.inputSize * (healthPercent0 / 100.0)) {
            return numbers[0] != 0;
         }

         if (unit.scale == numbers[0] && enabledType1 && unit.health <= unit.inputSize * (healthPercent1 / 100.0)) {
            return numbers[0] != 0;
         }

         if (unit.scale == numbers[1] && enabledType2 && unit.health <= unit.inputSize * (healthPercent2 / 100.0)) {
            return numbers[0] != 0;
         }
      }

      return numbers[2] != 0;
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      if (command == this.saveCommand) {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);

         try {
            // Index 0 takes the low bit of numbers[0] and any other index takes the low bit of
            // numbers[2].
            autoUseEnabled = this.modeChoice.getSelectedIndex() == 0 ? (numbers[0] & 1) != 0 : (numbers[2] & 1) != 0;
            enabledType0 = this.typeChoices.isSelected(numbers[2]);
            enabledType1 = this.typeChoices.isSelected(numbers[0]);
            enabledType2 = this.typeChoices.isSelected(numbers[1]);
            // parseInt throws on empty or non-numeric text. The catch below then skips the rest,
            // including the save, while the fields already assigned keep their new values.
            healthPercent0 = Integer.parseInt(this.healthField0.getString());
            healthPercent1 = Integer.parseInt(this.healthField1.getString());
            healthPercent2 = Integer.parseInt(this.healthField2.getString());
            // The record is four booleans then three ints, 16 bytes in all. loadSettings reads
            // them in exactly this order, so both methods must change together.
            dataStream.writeBoolean(autoUseEnabled);
            dataStream.writeBoolean(enabledType0);
            dataStream.writeBoolean(enabledType1);
            dataStream.writeBoolean(enabledType2);
            dataStream.writeInt(healthPercent0);
            dataStream.writeInt(healthPercent1);
            dataStream.writeInt(healthPercent2);
            RMS.save(storeKey, byteStream.toByteArray());
            dataStream.flush();
            byteStream.flush();
            GameLoop.log(logMessage);
         } catch (Exception e) {
         }
      }

      // Runs on every path, whether the save succeeded, failed or back was chosen.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   /**
    * With no stored record, the static defaults stay. A short record throws at the first missing
    * value. The catch keeps the values read so far and leaves the rest at their previous values.
    */
   static void loadSettings() {
      if (opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      byte[] data = RMS.load(storeKey);
      if (data != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream dataStream = new DataInputStream(byteStream);

         try {
            autoUseEnabled = dataStream.readBoolean();
            enabledType0 = dataStream.readBoolean();
            enabledType1 = dataStream.readBoolean();
            enabledType2 = dataStream.readBoolean();
            healthPercent0 = dataStream.readInt();
            healthPercent1 = dataStream.readInt();
            healthPercent2 = dataStream.readInt();
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
         }
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      if (opaqueMarker != opaqueMarker) {
         int marker = opaqueMarker;
      }

      // The input needs at least the two trailing checksum bytes; everything before them is
      // payload.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] keyBytes = new byte[16];
      keyBytes[0] = -57;
      keyBytes[1] = 0;
      keyBytes[2] = -64;
      keyBytes[3] = 94;
      keyBytes[4] = 16;
      keyBytes[5] = 16;
      keyBytes[6] = -118;
      keyBytes[7] = -123;
      keyBytes[8] = -27;
      keyBytes[9] = -55;
      keyBytes[10] = 126;
      keyBytes[11] = 33;
      keyBytes[12] = -59;
      keyBytes[13] = 95;
      keyBytes[14] = 28;
      keyBytes[15] = 23;
      byte[] key = keyBytes;

      int index;
      // Each byte is XORed with (index * 13) mod 256 and the key byte at (index * 7 + 3) mod 16,
      // then the key byte at index mod 16 is subtracted mod 256. For index 2 that means mask 26,
      // mix key[1] and offset key[2].
      for(index = 0; index < length; ++index) {
         int value = encoded[index] & 255;
         int positionMask = index * 13 & 255;
         int mixByte = key[index * 7 + 3 & 15] & 255;
         int offsetByte = key[index & 15] & 255;
         decoded[index] = (byte)((value ^ positionMask ^ mixByte) - offsetByte & 255);
      }

      int checksum = 0;

      int position;
      for(position = 0; position < length; ++position) {
         // A times-31 hash of the decoded bytes, kept to 16 bits; bytes 1 then 2 give 1, then 1 *
         // 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[position] & 255) & '\uffff';
      }

      // The stored checksum is big-endian in the last two bytes. A mismatch yields an empty string
      // instead of the decoded text.
      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            // Bytes that do not form a String in UTF-8 end in the catch, which also returns an
            // empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
