package game22;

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

public class SettingsForm9 extends Form implements CommandListener {
   private static int opKey;
   private static int[] numbers;
   private static String title;
   private static String firstLabel;
   private static String secondLabel;
   private static String thirdLabel;
   private static String fourthLabel;
   private static String fifthLabel;
   private static String saveCommandLabel;
   private static String defaultsCommandLabel;
   private static String enabledLabel;
   private static String labelSuffix;
   private static String recordName;
   private static String loadErrorPrefix;
   private static String saveSuccessMessage;
   private static String saveErrorMessage;
   private static String numberKeyData;
   private static SettingsForm9 instance;
   private final TextField[] fields;
   private final ChoiceGroup enabledToggle;
   private final Command saveCommand;
   private final Command defaultsCommand;
   private final String[] labels;
   public static boolean enabled;
   public static int[] values;

   static {
      initStrings();
      initNumbers();
      int[] vals = new int[numbers[0]];
      vals[numbers[1]] = numbers[8];
      vals[numbers[2]] = numbers[8];
      vals[numbers[3]] = numbers[8];
      vals[numbers[4]] = numbers[8];
      vals[numbers[5]] = numbers[8];
      values = vals;
      enabled = numbers[1] != 0;
   }

   private SettingsForm9() {
      super(title);
      this.fields = new TextField[numbers[0]];
      String[] names = new String[numbers[0]];
      names[numbers[1]] = firstLabel;
      names[numbers[2]] = secondLabel;
      names[numbers[3]] = thirdLabel;
      names[numbers[4]] = fourthLabel;
      names[numbers[5]] = fifthLabel;
      this.labels = names;
      this.saveCommand = new Command(saveCommandLabel, numbers[5], numbers[2]);
      this.defaultsCommand = new Command(defaultsCommandLabel, numbers[4], numbers[3]);
      int choiceType = numbers[3];
      String[] choices = new String[numbers[2]];
      choices[numbers[1]] = enabledLabel;
      this.enabledToggle = new ChoiceGroup("", choiceType, choices, null);
      this.append(this.enabledToggle);

      for(int i = numbers[1]; i < numbers[0]; ++i) {
         this.fields[i] = new TextField(this.labels[i] + labelSuffix, String.valueOf(values[i]), numbers[6], numbers[1]);
         this.append(this.fields[i]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.defaultsCommand);
      this.setCommandListener(this);
   }

   private static void initStrings() {
      int guard = opKey;
      opKey = opKey;
      title = decodeString(new byte[0]);
      firstLabel = decodeString(new byte[0]);
      secondLabel = decodeString(new byte[0]);
      thirdLabel = decodeString(new byte[0]);
      fourthLabel = decodeString(new byte[0]);
      fifthLabel = decodeString(new byte[0]);
      saveCommandLabel = decodeString(new byte[0]);
      defaultsCommandLabel = decodeString(new byte[0]);
      byte[] bytes = new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30};
      enabledLabel = decodeString(bytes);
      labelSuffix = decodeString(new byte[0]);
      recordName = decodeString(new byte[0]);
      loadErrorPrefix = decodeString(new byte[0]);
      saveSuccessMessage = decodeString(new byte[0]);
      bytes = new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72};
      saveErrorMessage = decodeString(bytes);
      numberKeyData = decodeString(new byte[0]);
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      int guard = opKey;
      opKey = opKey;
      if (command == this.saveCommand) {
         this.saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   private static void initNumbers() {
      int guard = opKey;
      opKey = opKey;
      // Every four characters of the key string form one int
      String encoded = numberKeyData;
      int len = encoded.length() / 4;
      numbers = new int[len];

      for(int i = 0; i < len; ++i) {
         numbers[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private void refreshView() {
      int guard = opKey;
      opKey = opKey;
      this.enabledToggle.setSelectedIndex(numbers[1], enabled);

      for(int i = numbers[1]; i < numbers[0]; ++i) {
         this.fields[i].setString(String.valueOf(values[i]));
      }

   }

   // The last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      int guard = opKey;
      opKey = opKey;
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[0];

      for(int i = 0; i < len; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3 & 15)] & 255) - (key[(i & 15)] & 255)) & 255);
      }

      int checksum = 0;

      int expectedChecksum;
      for(expectedChecksum = 0; expectedChecksum < len; ++expectedChecksum) {
         checksum = (checksum * 31 + (decoded[expectedChecksum] & 255)) & '\uffff';
      }

      expectedChecksum = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (checksum != expectedChecksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void applySettings() {
      int guard = opKey;
      opKey = opKey;
      applyToGame(numbers[1] != 0);
   }

   public static void loadSettings() {
      int guard = opKey;
      opKey = opKey;

      try {
         byte[] data;
         if ((data = RMS.loadRMS(recordName)) == null) {
            return;
         }

         DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
         if (data.length >= numbers[7]) {
            enabled = dataInputStream.readByte() == numbers[2] ? (numbers[2] & 1) != 0 : (numbers[1] & 1) != 0;
         }

         for(int i = numbers[1]; i < numbers[0]; ++i) {
            values[i] = dataInputStream.readInt();
         }

         if (instance != null) {
            instance.refreshView();
            return;
         }
      } catch (Exception e) {
         Settings2.logMessage(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
      }

   }

   private void saveSettings() {
      int guard = opKey;
      opKey = opKey;

      try {
         enabled = this.enabledToggle.isSelected(numbers[1]);

         for(int i = numbers[1]; i < numbers[0]; ++i) {
            try {
               values[i] = Integer.parseInt(this.fields[i].getString().trim());
            } catch (Exception e) {
               values[i] = numbers[8];
            }
         }

         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataOutputStream;
         (dataOutputStream = new DataOutputStream(byteStream)).writeByte(enabled ? numbers[2] : numbers[1]);

         for(int i = numbers[1]; i < numbers[0]; ++i) {
            dataOutputStream.writeInt(values[i]);
         }

         dataOutputStream.flush();
         RMS.saveRMS(recordName, byteStream.toByteArray());
         Settings2.logMessage(saveSuccessMessage);
         return;
      } catch (Exception e) {
         Settings2.logMessage(saveErrorMessage);
      }

   }

   public static SettingsForm9 getInstance() {
      int guard = opKey;
      opKey = opKey;
      if (instance == null) {
         instance = new SettingsForm9();
      }

      instance.refreshView();
      return instance;
   }

   public static void applyToGame(boolean override) {
      int guard = opKey;
      opKey = opKey;
      if (!enabled) {
         return;
      } else {
         Player player;
         if ((player = Player.current()) == null || player.targets == null) {
            return;
         }

         for(int i = numbers[1]; i < values.length; ++i) {
            int targetId;
            if ((targetId = values[i]) != numbers[8]) {
               Target newTarget;
               if ((newTarget = player.findTargetById(targetId)) != null) {
                  Target currentTarget;
                  boolean changed = ((currentTarget = World.getTargetAt(i)) != null && currentTarget.owner.id == targetId
                        ? numbers[1] : numbers[2]) != 0;

                  if (changed) {
                     Object[] args = new Object[numbers[3]];
                     args[numbers[1]] = newTarget;
                     args[numbers[2]] = String.valueOf(i);
                     World.getEventBus().dispatch(numbers[9], args);
                  }

                  boolean shouldChange = (!override && (player.currentTarget == null
                        || player.currentTarget.owner.id != targetId || Selection2.selected == null
                        || Selection2.selected.owner.id != targetId) ? numbers[2] : numbers[1]) != 0;

                  if (i == 0 && (changed || shouldChange)) {
                     player.currentTarget = newTarget;
                     player.lastTarget = newTarget;
                     Selection2.selected = newTarget;
                     Selection2.hovered = newTarget;
                  }
               }
            }
         }

      }
   }
}
