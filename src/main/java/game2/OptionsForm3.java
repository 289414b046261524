/*
 * A singleton options form that offers four labelled entries in one choice group and writes the
 * chosen one to OptionStore. The static block decodes every label first and only then builds the
 * number table, because initNumbers reads numberTableData, which initStrings sets. Each
 * getInstance call builds the form at most once and then re-selects the entry that OptionStore
 * reports. Confirming stores the pick and passes copyPrefix plus the chosen name to
 * Settings2.record. Every command ends by showing Screens.mainScreen.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm3 extends Form implements CommandListener {
   private final ChoiceGroup choiceGroup;
   private final Command selectCommand;
   private static OptionsForm3 instance;
   // Never assigned; compared with itself, so the guarded blocks never run.
   private static int opaqueFlag;
   private static String formTitle;
   private static String choiceTitle;
   private static String item1Label;
   private static String item2Label;
   private static String item3Label;
   private static String item4Label;
   private static String selectLabel;
   private static String closeLabel;
   private static String copyPrefix;
   private static String numberTableData;
   private static int[] numberTable;

   static {
      initStrings();
      initNumbers();
   }

   private OptionsForm3() {
      super(formTitle);
      // The array length and each slot index come from the number table, so the four labels land
      // wherever those entries point.
      String[] items = new String[numberTable[1]];
      items[numberTable[2]] = item1Label;
      items[numberTable[0]] = item2Label;
      items[numberTable[3]] = item3Label;
      items[numberTable[4]] = item4Label;
      // The choice type is taken from numberTable[0]; no image array is given, so the entries are
      // text only.
      this.choiceGroup = new ChoiceGroup(choiceTitle, numberTable[0], items, null);
      this.append(this.choiceGroup);
      this.selectCommand = new Command(selectLabel, numberTable[1], numberTable[2]);
      this.addCommand(this.selectCommand);
      // The close command keeps no field reference: commandAction tells it apart only by its not
      // being selectCommand.
      this.addCommand(new Command(closeLabel, numberTable[5], numberTable[2]));
      this.setCommandListener(this);
   }

   // Each number is packed into four chars of the decoded table string, high byte first.
   private static void initNumbers() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String data = numberTableData;
      // Integer division drops any trailing chars: a 10-char string yields two numbers and ignores
      // the last two chars.
      int count = data.length() / 4;
      numberTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. The shifts step by only 8 bits,
         // so each char is expected to fit in a byte.
         numberTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int dataLen = data.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[]{};

      for(int i = 0; i < dataLen; ++i) {
         // By Java precedence this is (data[i] & 255) ^ ((i * 13) & 255), so the
         // position-dependent mask repeats every 256 bytes.
         int value = (data[i] & 255) ^ i * 13 & 255;
         // Both key indices stay in 0–15, so the key is read cyclically, with a different stride
         // for the XOR and the subtraction.
         int keyIdx1 = (i * 7 + 3) % 16;
         value = (value ^ key[keyIdx1] & 255) & 255;
         int keyIdx2 = i % 16;
         // The final & 255 wraps a negative difference back into the byte range; for example, 5 -
         // 10 becomes 251.
         value = (value - (key[keyIdx2] & 255)) & 255;
         decoded[i] = (byte)value;
      }

      int checksum = 0;

      for(int i = 0; i < dataLen; ++i) {
         // The rolling hash multiplies by 31, adds the byte and keeps the low 16 bits. Decoded
         // bytes 1, 2 give 1, then 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is read high byte first from the two trailing bytes. Any mismatch
      // returns an empty string, not an exception.
      if(checksum == ((data[dataLen] & 255) << 8 | data[dataLen + 1] & 255)) {
         try {
            return new String(decoded, 0, dataLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      } else {
         return "";
      }
   }

   private void syncSelection() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int current = 0;
      // currentIndex is read once and checked; if OptionStore rejects it, the table fallback index
      // is selected instead.
      if(!OptionStore.isValidIndex(current = OptionStore.currentIndex())) {
         current = numberTable[3];
      }

      // The second argument is the boolean form of numberTable[0], the same value used as the
      // choice type.
      this.choiceGroup.setSelectedIndex(current, (numberTable[0] != 0));
   }

   public static OptionsForm3 getInstance() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(instance == null) {
         instance = new OptionsForm3();
      }

      // The selection is resynced on every call, so a reused instance still shows the value
      // currently stored, not the last on-screen pick.
      instance.syncSelection();
      return instance;
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      formTitle = decodeString(new byte[]{});
      choiceTitle = decodeString(new byte[]{});
      item1Label = decodeString(new byte[]{});
      item2Label = decodeString(new byte[]{});
      item3Label = decodeString(new byte[]{});
      item4Label = decodeString(new byte[]{});
      selectLabel = decodeString(new byte[]{});
      closeLabel = decodeString(new byte[]{});
      // copyPrefix is not shown on the form. It is only the start of the message sent to
      // Settings2.record when an entry is confirmed.
      copyPrefix = decodeString(new byte[]{});
      // numberTableData is assigned last, and initNumbers unpacks it right after this method
      // returns.
      numberTableData = decodeString(new byte[]{});
   }

   @Override
   public void commandAction(Command cmd, Displayable scr) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(cmd == this.selectCommand) {
         try {
            int selected = this.choiceGroup.getSelectedIndex();
            // The index is checked before OptionStore.select, so a choice group with nothing
            // selected is ignored.
            if(OptionStore.isValidIndex(selected)) {
               OptionStore.select(selected);
               Settings2.record((new StringBuilder(copyPrefix)).append(OptionStore.selectedName()).toString());
            }
         } catch (Exception e) {
         }
      }

      // This runs for the select command and the close command alike, so the form is always left
      // after any command.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }
}
