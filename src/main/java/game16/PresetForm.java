/*
 * Builds a form with one choice item and a row of numeric text fields, prefilled from
 * Settings2.soundEnabled and Settings2.values. Every label, count and LCDUI constant comes from
 * static strings decoded in the static initializer and from an int table unpacked from one of
 * them, so both must be ready before any constructor runs. On the save command, commandAction
 * reads the form back into Settings2, writes a semicolon-joined record through RMS.save and shows
 * a message. Whichever command fires, the display then returns to Screens.mainScreen.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class PresetForm extends Form implements CommandListener {
   private final ChoiceGroup enabledGroup;
   /**
    * Holds one field per stored value; slots from intTable[5] up to intTable[0] are filled by the
    * constructor and read back on save.
    */
   private final TextField[] valueFields;
   private final Command saveCommand;
   private final Command backCommand;
   private static int opFlag;
   private static String titleText;
   private static String saveLabel;
   private static String backLabel;
   private static String optionLabel;
   private static String fieldLabelPrefix;
   private static String fieldLabelSuffix;
   private static String recordName;
   private static String savedMessage;
   private static String intTableData;
   private static int[] intTable;

   static {
      // initStrings must run first, because initIntTable reads intTableData, which initStrings
      // assigns.
      initStrings();
      initIntTable();
   }

   public PresetForm() {
      super(titleText);
      // The array length intTable[0] is the same bound used by the fill loop here and by the save
      // loop in commandAction.
      this.valueFields = new TextField[intTable[0]];
      this.saveCommand = new Command(saveLabel, intTable[1], intTable[2]);
      this.backCommand = new Command(backLabel, intTable[3], intTable[4]);
      int hint = intTable[4];
      int index = intTable[2];
      // The options array has length intTable[2], but only the slot at intTable[5] gets a label;
      // the value at intTable[4] serves as the choice type here and as the text field constraints
      // below.
      String[] options = new String[index];
      index = intTable[5];
      options[index] = optionLabel;
      this.enabledGroup = new ChoiceGroup("", hint, options, null);
      if(Settings2.soundEnabled) {
         index = intTable[5];
         // The choice is marked selected only when intTable[2] is nonzero.
         boolean state = intTable[2] != 0;
         this.enabledGroup.setSelectedIndex(index, state);
      }

      this.append(this.enabledGroup);

      for(index = intTable[5]; index < intTable[0]; ++index) {
         // Falls back to intTable[6] when no values are stored or the stored array is shorter; for
         // example, with two stored values and four fields, fields 2 and 3 get the default.
         int val = Settings2.values != null && index < Settings2.values.length?Settings2.values[index]:intTable[6];
         // The number shown in the label is the index offset by intTable[2].
         String label = new StringBuilder(fieldLabelPrefix).append(index + intTable[2]).append(fieldLabelSuffix).toString();
         this.valueFields[index] = new TextField(label, String.valueOf(val), intTable[7], intTable[4]);
         this.append(this.valueFields[index]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   // Packs each group of four chars of the table string into one int.
   private static void initIntTable() {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      String data = intTableData;
      int numInts = data.length() / 4;
      intTable = new int[numInts];

      for(int i = 0; i < numInts; ++i) {
         // Chars 4i to 4i+3 become the int's bytes, from most to least significant; for example,
         // chars 0,0,1,2 give 258. Leftover chars beyond a multiple of four are ignored because
         // numInts rounds down.
         intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void commandAction(Command c, Displayable d) {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      // Only the save command writes anything; any other command just leaves the form.
      if(c == this.saveCommand) {
         Settings2.soundEnabled = this.enabledGroup.isSelected(intTable[5]);
         // The array is replaced only when it is missing or too short, and the loop below rewrites
         // every slot it needs.
         if(Settings2.values == null || Settings2.values.length < intTable[0]) {
            Settings2.values = new int[intTable[0]];
         }

         // The record is the flag digit followed by ";value" for each field, for example "1;5;7".
         StringBuffer sb = new StringBuffer(Settings2.soundEnabled?"1":"0");

         for(int i = intTable[5]; i < intTable[0]; ++i) {
            try {
               Settings2.values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
            } catch (Exception e) {
               // An empty or non-numeric field stores the default intTable[6] and still appears in
               // the record.
               Settings2.values[i] = intTable[6];
            }

            sb.append(";").append(Settings2.values[i]);
         }

         RMS.save(recordName, sb.toString());
         Settings2.showMessage(savedMessage);
      }

      // Runs for every command, so the back command returns to the main screen without saving.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
   private static String decodeString(byte[] data) {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      // The final two bytes of the input are the checksum and are not decoded.
      int dataLen = data.length - 2;
      byte[] key = new byte[dataLen];
      byte[] seed = new byte[]{};

      int checksum;
      for(checksum = 0; checksum < dataLen; ++checksum) {
         key[checksum] = (byte)((data[checksum] & 255 ^ checksum * 13 & 255 ^ seed[checksum * 7 + 3 & 15] & 255) - (seed[checksum & 15] & 255) & 255);
      }

      checksum = 0;

      for(int i = 0; i < dataLen; ++i) {
         // The rolling hash multiplies by 31 and keeps the low 16 bits; for example, bytes 1 and 2
         // give 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (key[i] & 255) & '\uffff';
      }

      // The checksum is read big-endian from the two trailing bytes.
      int expectedChecksum = (data[dataLen] & 255) << 8 | data[dataLen + 1] & 255;
      if(checksum != expectedChecksum) {
         return "";
      } else {
         try {
            return new String(key, 0, dataLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Runs once during class initialization; each field keeps its decoded value for the life of the
    * class.
    */
   private static void initStrings() {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      titleText = decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      optionLabel = decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
      fieldLabelPrefix = decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
      fieldLabelSuffix = decodeString(new byte[]{});
      recordName = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      intTableData = decodeString(new byte[]{});
   }
}
