/*
 * Builds a form with a sound toggle and one numeric text field per slot, the slot count coming
 * from the int table. On OK it writes the toggle into Settings2.soundEnabled, the numbers into
 * Settings2.values and a semicolon-separated record into RMS, then returns to the main screen.
 * There is no shared instance here; each construction reads Settings2 afresh. The static
 * initializer fills labels, keys and the int table before the constructor, which relies on all
 * three.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsValuesForm extends Form implements CommandListener {
   private static int opaqueFlag;
   /**
    * Filled by decodeConstants; entry 0 is the slot count used for both the field array and
    * Settings2.values, and the other entries give command, field and fallback values by position.
    */
   private static int[] intConstants;
   private static String title;
   private final TextField[] valueFields;
   private final ChoiceGroup enabledChoice;
   private final Command okCommand;
   private final Command backCommand;
   private static String okLabel;
   private static String backLabel;
   private static String choiceLabel;
   private static String fieldLabelPrefix;
   private static String fieldLabelSuffix;
   private static String storageKey;
   private static String notifyKey;
   private static String constantsData;

   static {
      // Order matters: decodeConstants parses constantsData, which decodeStrings sets.
      decodeStrings();
      decodeConstants();
   }

   public SettingsValuesForm() {
      super(title);
      this.valueFields = new TextField[intConstants[0]];
      this.okCommand = new Command(okLabel, intConstants[1], intConstants[2]);
      this.backCommand = new Command(backLabel, intConstants[3], intConstants[4]);
      String[] choices = new String[intConstants[2]];
      choices[intConstants[5]] = choiceLabel;
      this.enabledChoice = new ChoiceGroup("", intConstants[4], choices, null);
      // Ticked only when sound is on; otherwise the ChoiceGroup default stands.
      if (Settings2.soundEnabled) {
         this.enabledChoice.setSelectedIndex(intConstants[5], intConstants[2] != 0);
      }

      this.append(this.enabledChoice);
      int i = intConstants[5];

      while(i < intConstants[0]) {
         // Slots beyond the end of Settings2.values, or every slot when it is null, start at table
         // entry 6; a shorter stored array fills only the leading fields.
         int value = Settings2.values != null && i < Settings2.values.length ? Settings2.values[i] : intConstants[6];
         // Each label is prefix, then slot index plus table entry 2, then suffix, so the shown
         // number is offset from the zero-based array index.
         this.valueFields[i] = new TextField((new StringBuilder(fieldLabelPrefix)).append(i + intConstants[2]).append(fieldLabelSuffix).toString(), String.valueOf(value), intConstants[7], intConstants[4]);
         this.append(this.valueFields[i]);
         ++i;
      }

      this.addCommand(this.okCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   // Unpacks the int table, four chars per value, from the decoded constants string.
   private static void decodeConstants() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      String data = constantsData;
      // Characters past a multiple of four are dropped; a 9-character string yields two values.
      int count = data.length() / 4;
      intConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars combine high to low: 0, 0, 1, 2 gives (1 << 8) | 2 = 258.
         intConstants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   /**
    * Only OK stores anything; any other command just returns to the main screen.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      if(command == this.okCommand) {
         Settings2.soundEnabled = this.enabledChoice.isSelected(intConstants[5]);
         // A null or too-short array is replaced by one of slot-count length; the loop below
         // overwrites every slot, so the old contents are not needed.
         if(Settings2.values == null || Settings2.values.length < intConstants[0]) {
            Settings2.values = new int[intConstants[0]];
         }

         String flag = Settings2.soundEnabled?"1":"0";
         // The record starts with the flag and gains ";value" per slot: ticked with 3 and 7
         // becomes "1;3;7".
         StringBuffer buffer = new StringBuffer(flag);

         for(int index = intConstants[5]; index < intConstants[0]; ++index) {
            try {
               // Input is trimmed; unparsable text stores table entry 6, the same default the
               // constructor shows for missing slots.
               Settings2.values[index] = Integer.parseInt(this.valueFields[index].getString().trim());
            } catch (Exception e) {
               Settings2.values[index] = intConstants[6];
            }

            buffer.append(";").append(Settings2.values[index]);
         }

         // Persisted under storageKey, then notifyKey is logged.
         RMS.write(storageKey, buffer.toString());
         Settings2.log(notifyKey);
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      // The final two bytes form a big-endian checksum that is excluded from the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255) ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // 16-bit rolling hash: bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081.
         checksum = (checksum * 31 + (decoded[index] & 255) & '\uffff') & '\uffff';
      }

      // Mismatch or a failed UTF-8 conversion both produce "".
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Assigns every label, key and the constants source; it must finish before decodeConstants
    * runs.
    */
   private static void decodeStrings() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      title = decodeString(new byte[]{(byte)0, (byte)-70, (byte)94, (byte)80, (byte)15, (byte)21, (byte)-64, (byte)-111, (byte)-117, (byte)-84, (byte)-77, (byte)106, (byte)72, (byte)-37, (byte)-4, (byte)-104, (byte)87, (byte)-86, (byte)-4, (byte)-64, (byte)105});
      okLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      choiceLabel = decodeString(new byte[]{(byte)0, (byte)-70, (byte)95, (byte)60, (byte)-37, (byte)65, (byte)45, (byte)-57, (byte)93, (byte)82, (byte)97, (byte)77, (byte)100, (byte)-113, (byte)-13, (byte)-88, (byte)-93, (byte)37, (byte)-36, (byte)91, (byte)39, (byte)0});
      fieldLabelPrefix = decodeString(new byte[]{(byte)9, (byte)-39, (byte)-11, (byte)120, (byte)-38, (byte)-82, (byte)0, (byte)-17, (byte)56, (byte)100, (byte)94});
      fieldLabelSuffix = decodeString(new byte[]{});
      storageKey = decodeString(new byte[]{});
      notifyKey = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }
}
