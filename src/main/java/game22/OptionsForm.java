package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {

   private static OptionsForm instance;

   private final ChoiceGroup optionGroup;

   private final Command saveCommand;

   private static int optionOpFlag;

   private static String title;

   private static String groupLabel;

   private static String firstOptionLabel;

   private static String secondOptionLabel;

   private static String thirdOptionLabel;

   private static String fourthOptionLabel;

   private static String saveCommandLabel;

   private static String backCommandLabel;

   private static String resultPrefix;

   private static String numberTableSource;

   private static int[] numberTable;

   static {
      initStrings();
      initNumbers();
   }

   private OptionsForm() {
      super(title);
      String[] options = new String[numberTable[1]];
      options[numberTable[2]] = firstOptionLabel;
      options[numberTable[0]] = secondOptionLabel;
      options[numberTable[3]] = thirdOptionLabel;
      options[numberTable[4]] = fourthOptionLabel;
      optionGroup = new ChoiceGroup(groupLabel, numberTable[0], options, null);
      append(optionGroup);
      saveCommand = new Command(saveCommandLabel, numberTable[1], numberTable[2]);
      addCommand(saveCommand);
      addCommand(new Command(backCommandLabel, numberTable[5], numberTable[2]));
      setCommandListener(this);
   }

   // Unpacks the constant table: every four chars form one int.
   private static void initNumbers() {
      if (optionOpFlag != optionOpFlag) {
         int i = optionOpFlag;
      }

      String s = numberTableSource;
      int count = s.length() / 4;
      numberTable = new int[count];

      for (int i = 0; i < count; i++) {
         numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
   private static String decodeString(byte[] data) {
      if (optionOpFlag != optionOpFlag) {
         int i = optionOpFlag;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         int val = data[i] & 255;
         val = val ^ i * 13 & 255;
         int k = key[i * 7 + 3 & 15] & 255;
         val = val ^ k;
         k = key[i & 15] & 255;
         val = val - k & 255;
         decoded[i] = (byte)val;
      }

      int calcCheck = 0;

      for (int i = 0; i < len; i++) {
         calcCheck = calcCheck * 31 + (decoded[i] & 255) & '\uffff';
      }

      int storedCheck = (data[len] & 255) << 8 | data[len + 1] & 255;

      if (calcCheck != storedCheck) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private void applySavedSelection() {
      if (optionOpFlag != optionOpFlag) {
         int i = optionOpFlag;
      }

      int i = OptionStore.getSelectedOption();
      if (!OptionStore.isValidOption(i)) {
         i = numberTable[3];
      }

      optionGroup.setSelectedIndex(i, numberTable[0] != 0);
   }

   public static OptionsForm getInstance() {
      if (optionOpFlag != optionOpFlag) {
         int i = optionOpFlag;
      }

      if (instance == null) {
         instance = new OptionsForm();
      }

      instance.applySavedSelection();
      return instance;
   }

   private static void initStrings() {
      if (optionOpFlag != optionOpFlag) {
         int i = optionOpFlag;
      }

      title = decodeString(new byte[]{});
      groupLabel = decodeString(new byte[]{});
      firstOptionLabel = decodeString(new byte[]{});
      secondOptionLabel = decodeString(new byte[]{});
      thirdOptionLabel = decodeString(new byte[]{});
      fourthOptionLabel = decodeString(new byte[]{});
      saveCommandLabel = decodeString(new byte[]{});
      backCommandLabel = decodeString(new byte[]{});
      resultPrefix = decodeString(new byte[]{});
      numberTableSource = decodeString(new byte[]{});
   }

   @Override
   public void commandAction(Command c, Displayable d) {
      if (optionOpFlag != optionOpFlag) {
         int i = optionOpFlag;
      }

      if (c == saveCommand) {
         try {
            int selected = optionGroup.getSelectedIndex();
            if (OptionStore.isValidOption(selected)) {
               OptionStore.setSelectedOption(selected);
               GameController.logMessage(new StringBuilder(resultPrefix).append(OptionStore.getSelectionName()).toString());
            }
         } catch (Exception e) {
         }
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }
}
