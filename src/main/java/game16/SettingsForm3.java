/*
 * Keeps a single form for editing one flag and two integers held in Settings2.enabled,
 * Settings2.routeX and Settings2.scheduleMinute. getInstance builds the form lazily from the
 * current Settings2 values. Both commandAction and loadSettings set the instance to null, so the
 * next getInstance call rebuilds the form with fresh values. saveSettings writes the three values
 * as newline-separated lines through RMS, and loadSettings splits that record back into Settings2.
 * As in the other form, labels and constants come from decoded static strings and an int table
 * packed from one of them.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
   /**
    * This field caches the form between getInstance calls; setting it to null forces a rebuild on
    * the next call.
    */
   private static SettingsForm3 instance = null;
   private final TextField widthField;
   private final TextField heightField;
   private final Command saveCommand;
   private final Command backCommand;
   private final ChoiceGroup enabledGroup;
   private static int opFlag;
   private static String titleText;
   private static String saveLabel;
   private static String backLabel;
   private static String optionLabel;
   private static String firstFieldLabel;
   private static String secondFieldLabel;
   private static String recordName;
   private static String intTableData;
   private static String savedMessage;
   private static int[] intTable;

   static {
      initStrings();
      initIntTable();
   }

   /**
    * The constructor is private, so callers go through getInstance.
    */
   private SettingsForm3() {
      super(titleText);
      this.saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
      this.backCommand = new Command(backLabel, intTable[2], intTable[3]);
      int hint = intTable[3];
      int index = intTable[1];
      String[] options = new String[index];
      index = intTable[4];
      options[index] = optionLabel;
      this.enabledGroup = new ChoiceGroup("", hint, options, null);
      if(Settings2.enabled) {
         // The choice is selected only when Settings2.enabled is set and intTable[1] is nonzero.
         this.enabledGroup.setSelectedIndex(intTable[4], intTable[1] != 0);
      }

      this.append(this.enabledGroup);
      // A negative routeX is shown as "0" instead of its value; the same rule applies to
      // scheduleMinute below.
      this.widthField = new TextField(firstFieldLabel, Settings2.routeX >= 0?String.valueOf(Settings2.routeX):"0", intTable[2], intTable[3]);
      this.append(this.widthField);
      this.heightField = new TextField(secondFieldLabel, Settings2.scheduleMinute >= 0?String.valueOf(Settings2.scheduleMinute):"0", intTable[2], intTable[3]);
      this.append(this.heightField);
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
         intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
   private static String decodeString(byte[] data) {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      int dataLen = data.length - 2;
      byte[] key = new byte[dataLen];
      byte[] seed = new byte[]{};

      int checksum;
      for(checksum = 0; checksum < dataLen; ++checksum) {
         key[checksum] = (byte)((data[checksum] & 255 ^ checksum * 13 & 255 ^ seed[checksum * 7 + 3 & 15] & 255) - (seed[checksum & 15] & 255) & 255);
      }

      checksum = 0;

      for(int i = 0; i < dataLen; ++i) {
         checksum = checksum * 31 + (key[i] & 255) & '\uffff';
      }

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

   public static void loadSettings() {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      String data = RMS.load(recordName);
      // A missing or empty record leaves Settings2 untouched and keeps the cached form.
      if(data != null && data.length() != 0) {
         String[] lines = split(data, "\n");
         // Records with fewer than intTable[2] lines are ignored field by field, but the cached
         // form is still cleared below.
         if(lines.length >= intTable[2]) {
            // Only the exact text "1" turns the flag on; anything else, including "true", turns it
            // off.
            Settings2.enabled = "1".equals(lines[intTable[4]]);

            try {
               Settings2.routeX = Integer.parseInt(lines[intTable[1]]);
            } catch (Exception e) {
               // A line that does not parse as an int stores intTable[5] rather than keeping the
               // old value.
               Settings2.routeX = intTable[5];
            }

            try {
               Settings2.scheduleMinute = Integer.parseInt(lines[intTable[3]]);
            } catch (Exception e) {
               Settings2.scheduleMinute = intTable[5];
            }
         }

         // The cached form is dropped, so the next getInstance call shows the values just loaded.
         instance = null;
      } else {
         return;
      }
   }

   @Override
   public final void commandAction(Command c, Displayable d) {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      if(c == this.saveCommand) {
         this.saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
      // Clearing the instance after leaving the form means a later open reflects whatever
      // Settings2 holds then.
      instance = null;
   }

   private static String[] split(String str, String delim) {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      ObjectList list = new ObjectList();
      // Scanning starts at offset intTable[4], and the loop ends when indexOf returns the value
      // stored at intTable[5].
      int start = intTable[4];

      int idx;
      while((idx = str.indexOf(delim, start)) != intTable[5]) {
         list.addElement(str.substring(start, idx));
         // Moving start past the whole delimiter keeps multi-character delimiters out of the next
         // piece.
         start = idx + delim.length();
      }

      // The remainder after the last delimiter is added only when it is nonempty, so a trailing
      // delimiter adds no empty element, while empty pieces between delimiters are kept.
      if(start < str.length()) {
         list.addElement(str.substring(start));
      }

      String[] result = new String[list.size()];

      // Copying starts at intTable[4], so any slots before that index stay null.
      for(int i = intTable[4]; i < list.size(); ++i) {
         result[i] = (String)list.elementAt(i);
      }

      return result;
   }

   private static void initStrings() {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      titleText = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      optionLabel = decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
      firstFieldLabel = decodeString(new byte[]{});
      secondFieldLabel = decodeString(new byte[]{});
      recordName = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      intTableData = decodeString(new byte[]{});
   }

   private void saveSettings() {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      Settings2.enabled = this.enabledGroup.isSelected(intTable[4]);

      try {
         Settings2.routeX = Integer.parseInt(this.widthField.getString().trim());
      } catch (Exception e) {
         // Unparsable input falls back to intTable[5], the same default that loadSettings uses.
         Settings2.routeX = intTable[5];
      }

      try {
         Settings2.scheduleMinute = Integer.parseInt(this.heightField.getString().trim());
      } catch (Exception e) {
         Settings2.scheduleMinute = intTable[5];
      }

      // Writes flag, routeX and scheduleMinute on three lines, in the order loadSettings reads
      // them back.
      String settings = (Settings2.enabled?"1":"0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute;
      RMS.save(recordName, settings);
      // Settings2.dirty is reset to intTable[5] once the record has been written.
      Settings2.dirty = intTable[5];
      Settings2.showMessage(savedMessage);
   }

   public static SettingsForm3 getInstance() {
      if(opFlag != opFlag) {
         int value = opFlag;
      }

      // The form is created on first use or after an earlier step cleared the cache.
      if(instance == null) {
         instance = new SettingsForm3();
      }

      return instance;
   }
}
