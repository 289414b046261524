/*
 * Builds a settings form with one toggle and two numeric text fields, and keeps those three values
 * both in Settings2 and in one RMS record of newline-separated text: the flag as "1" or "0", then
 * routeX, then scheduleMinute. loadSettings parses that record into Settings2, and saveSettings
 * writes the same layout when OK is chosen. getInstance keeps at most one form, and both
 * commandAction and loadSettings drop it so the next call builds a fresh form from current
 * Settings2 values. The static initializer fills labels, keys and the int table before any form
 * exists.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {
   /**
    * Filled by decodeConstants; every Command type and priority, array index, field size and
    * fallback value in this class is read from it by position.
    */
   private static int[] intConstants;
   private static String title;
   private final Command okCommand;
   private final Command backCommand;
   private final ChoiceGroup enabledChoice;
   private final TextField firstField;
   private final TextField secondField;
   private static String okLabel;
   private static String backLabel;
   private static String choiceLabel;
   private static String firstFieldLabel;
   private static String secondFieldLabel;
   private static String storageKey;
   private static String notifyKey;
   private static String constantsData;
   /**
    * Form handed out by getInstance; null means the next call constructs a new one from Settings2.
    */
   private static OptionsForm2 instance;
   private static int opaqueFlag;

   static {
      // decodeStrings must run first, because decodeConstants parses constantsData, which
      // decodeStrings assigns.
      decodeStrings();
      decodeConstants();
   }

   private OptionsForm2() {
      super(title);
      this.okCommand = new Command(okLabel, intConstants[0], intConstants[1]);
      this.backCommand = new Command(backLabel, intConstants[2], intConstants[3]);
      String[] choices = new String[intConstants[1]];
      // The choice label goes into the slot given by table entry 4, the same index later read by
      // isSelected in saveSettings.
      choices[intConstants[4]] = choiceLabel;
      this.enabledChoice = new ChoiceGroup("", intConstants[3], choices, null);
      // The box is ticked only when the flag is set; otherwise it keeps the ChoiceGroup default.
      if (Settings2.enabled) {
         this.enabledChoice.setSelectedIndex(intConstants[4], intConstants[1] != 0);
      }

      this.append(this.enabledChoice);
      // A negative stored value is shown as "0" rather than its digits: routeX -3 displays "0",
      // while 12 displays "12".
      this.firstField = new TextField(firstFieldLabel, Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0", intConstants[2], intConstants[3]);
      this.append(this.firstField);
      this.secondField = new TextField(secondFieldLabel, Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0", intConstants[2], intConstants[3]);
      this.append(this.secondField);
      this.addCommand(this.okCommand);
      this.addCommand(this.backCommand);
      // With the form as its own listener, both OK and Back arrive in commandAction.
      this.setCommandListener(this);
   }

   // Unpacks the int table, four chars per value, from the decoded constants string.
   private static void decodeConstants() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      String data = constantsData;
      // Characters past a multiple of four are ignored, so a 10-character string yields two
      // values.
      int count = data.length() / 4;
      intConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars are combined high to low: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         intConstants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      // The last two input bytes hold a big-endian checksum, not text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255) ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash kept to 16 bits: bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081.
         checksum = (checksum * 31 + (decoded[index] & 255) & 65535) & '\uffff';
      }

      // A mismatch yields the empty string instead of throwing, so callers receive "" for a bad
      // array.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // A failed UTF-8 conversion also falls back to "".
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Copies the stored record into Settings2; a missing or empty record leaves Settings2 as it
    * was. A record with fewer parts than table entry 2 is ignored, and an unparsable number
    * becomes table entry 5 instead of aborting the load.
    */
   public static void loadSettings() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      String stored;
      if((stored = RMS.read(storageKey)) != null && stored.length() != 0) {
         String[] parts;
         if((parts = split(stored, "\n")).length >= intConstants[2]) {
            Settings2.enabled = "1".equals(parts[intConstants[4]]);

            try {
               Settings2.routeX = Integer.parseInt(parts[intConstants[1]]);
            } catch (Exception e) {
               Settings2.routeX = intConstants[5];
            }

            try {
               Settings2.scheduleMinute = Integer.parseInt(parts[intConstants[3]]);
            } catch (Exception e) {
               Settings2.scheduleMinute = intConstants[5];
            }
         }

         // The form is dropped whenever a non-empty record exists, even one too short to use, so
         // the next getInstance shows the reloaded values.
         instance = null;
      }
   }

   /**
    * Saves only for OK; Back or any other command returns to the main screen without changing
    * Settings2.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      if(command == this.okCommand) {
         this.saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
      // Clearing the reference after leaving means every visit rebuilds the form from Settings2,
      // so edits left by Back do not reappear.
      instance = null;
   }

   /**
    * Splits on each occurrence of separator. Adjacent separators give empty strings, but a
    * trailing empty piece is dropped because the remainder is added only when non-empty:
    * "1\n\n5\n" gives ["1", "", "5"], and "" gives an empty array.
    */
   private static String[] split(String text, String separator) {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      ObjectList parts = new ObjectList();

      int start;
      int found;
      // Scanning stops once indexOf returns table entry 5; each match moves start past the whole
      // separator.
      for(start = intConstants[4]; (found = text.indexOf(separator, start)) != intConstants[5]; start = found + separator.length()) {
         parts.addElement(text.substring(start, found));
      }

      if(start < text.length()) {
         parts.addElement(text.substring(start));
      }

      String[] result = new String[parts.size()];

      for(int index = intConstants[4]; index < parts.size(); ++index) {
         result[index] = (String)parts.elementAt(index);
      }

      return result;
   }

   /**
    * Runs once from the static initializer and assigns every label, key and the constants source
    * before decodeConstants reads them.
    */
   private static void decodeStrings() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      title = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      choiceLabel = decodeString(new byte[]{(byte)0, (byte)18, (byte)-88, (byte)-20, (byte)-46, (byte)93, (byte)116, (byte)45, (byte)88, (byte)-30, (byte)-24, (byte)-101, (byte)-97, (byte)-119, (byte)127, (byte)96, (byte)65});
      firstFieldLabel = decodeString(new byte[]{});
      secondFieldLabel = decodeString(new byte[]{});
      storageKey = decodeString(new byte[]{});
      notifyKey = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   /**
    * Copies the form into Settings2 and persists it in the layout loadSettings parses.
    */
   private void saveSettings() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      Settings2.enabled = this.enabledChoice.isSelected(intConstants[4]);

      try {
         // Input is trimmed first, so " 42 " parses as 42; anything non-numeric, including an
         // empty field, stores table entry 5.
         Settings2.routeX = Integer.parseInt(this.firstField.getString().trim());
      } catch (Exception e) {
         Settings2.routeX = intConstants[5];
      }

      try {
         Settings2.scheduleMinute = Integer.parseInt(this.secondField.getString().trim());
      } catch (Exception e) {
         Settings2.scheduleMinute = intConstants[5];
      }

      // A ticked box with 12 and 30 is written as "1\n12\n30", which split on newlines gives the
      // three parts loadSettings expects.
      RMS.write(storageKey, (Settings2.enabled?"1":"0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute);
      // Marks the settings as changed using table entry 5, then logs notifyKey.
      Settings2.dirty = intConstants[5];
      Settings2.log(notifyKey);
   }

   /**
    * Creates the form lazily; since the constructor reads Settings2, the fields show the values
    * from that moment until the reference is cleared.
    */
   public static OptionsForm2 getInstance() {
      if(opaqueFlag != opaqueFlag) {
         int i = opaqueFlag;
      }

      if(instance == null) {
         instance = new OptionsForm2();
      }

      return instance;
   }
}
