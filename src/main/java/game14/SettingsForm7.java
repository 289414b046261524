/*
 * Builds, shows and stores the game's settings, keeping the current values in static fields that
 * other code reads. loadSettings fills those fields from a stored record, and the constructor
 * preselects its widgets from them, so settings appear in the form only if loading ran before it
 * was built. The save command copies widget values back into the statics and writes them to the
 * record in the same field order loadSettings reads. Every command then returns the display to
 * GridCanvas.instance. The static initializer must run initStrings before initIntTable, because
 * the table is parsed from a decoded string and nearly every size, index and default here comes
 * from intTable.
 */
package game14;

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

public class SettingsForm7 extends Form implements CommandListener {
   /**
    * Selected index of gridGroup; it is the first int in the stored record.
    */
   public static int gridMode;

   public static int difficultyLevel;

   public static int speedLevel;

   /**
    * Starts at intTable[7] from the static initializer, then comes from parsing thresholdField on
    * save.
    */
   public static int threshold;

   /**
    * Private, unlike its neighbours, so it is only readable through this class.
    */
   private static boolean soundEnabled;

   public static boolean vibrationEnabled;

   public static int languageIndex;

   private ChoiceGroup gridGroup;

   private ChoiceGroup speedGroup;

   private ChoiceGroup difficultyGroup;

   private ChoiceGroup soundGroup;

   private TextField thresholdField;

   private ChoiceGroup languageGroup;

   private Command saveCommand;

   /**
    * Option array lengths, option slots, choice types and command types and priorities all come
    * from intTable. soundGroup is built with intTable[1] as its type where the other groups use
    * intTable[0], and its two entries hold separate sound and vibration flags.
    */
   public SettingsForm7() {
      super(titleText);
      String[] languageOptions = new String[intTable[1]];
      languageOptions[intTable[2]] = languageOption0;
      languageOptions[intTable[0]] = languageOption1;
      languageGroup = new ChoiceGroup(languageLabel, intTable[0], languageOptions, null);
      append(languageGroup);
      String[] gridOptions = new String[intTable[3]];
      gridOptions[intTable[2]] = gridOption0;
      gridOptions[intTable[0]] = gridOption1;
      gridOptions[intTable[1]] = gridOption2;
      gridOptions[intTable[4]] = gridOption3;
      gridGroup = new ChoiceGroup(gridLabel, intTable[0], gridOptions, null);
      append(gridGroup);
      String[] speedOptions = new String[intTable[1]];
      speedOptions[intTable[2]] = speedOption0;
      speedOptions[intTable[0]] = speedOption1;
      speedGroup = new ChoiceGroup(speedLabel, intTable[0], speedOptions, null);
      append(speedGroup);
      String[] difficultyOptions = new String[intTable[1]];
      difficultyOptions[intTable[2]] = difficultyOption0;
      difficultyOptions[intTable[0]] = difficultyOption1;
      difficultyGroup = new ChoiceGroup(difficultyLabel, intTable[0], difficultyOptions, null);
      append(difficultyGroup);
      String[] soundOptions = new String[intTable[1]];
      soundOptions[intTable[2]] = soundOption0;
      soundOptions[intTable[0]] = soundOption1;
      soundGroup = new ChoiceGroup(soundLabel, intTable[1], soundOptions, null);
      append(soundGroup);
      thresholdField = new TextField(thresholdLabel, String.valueOf(threshold), intTable[5], intTable[1]);
      append(thresholdField);
      saveCommand = new Command(saveCommandLabel, intTable[3], intTable[2]);
      addCommand(saveCommand);
      addCommand(new Command(backCommandLabel, intTable[6], intTable[2]));
      setCommandListener(this);
      // The boolean argument is derived from intTable[0] rather than written as a literal; each
      // group's index comes from the static that loadSettings fills.
      gridGroup.setSelectedIndex(gridMode, intTable[0] != 0);
      speedGroup.setSelectedIndex(speedLevel, intTable[0] != 0);
      difficultyGroup.setSelectedIndex(difficultyLevel, intTable[0] != 0);
      // Both flags live in soundGroup, in entry intTable[2] for sound and entry intTable[0] for
      // vibration, and each is set on its own.
      soundGroup.setSelectedIndex(intTable[2], soundEnabled);
      soundGroup.setSelectedIndex(intTable[0], vibrationEnabled);
      languageGroup.setSelectedIndex(languageIndex, intTable[0] != 0);
   }

   /**
    * Reads four ints, two booleans and one int, matching the write order in commandAction. A
    * missing record (null) leaves every field at its default. If a read throws, fields read before
    * the failure keep their new values, later ones keep their old values, and the method returns
    * quietly.
    */
   static void loadSettings() {
      byte[] _encData;
      if ((_encData = RMS.readRecord(settingsRecordName)) != null) {
         ByteArrayInputStream input = new ByteArrayInputStream(_encData);
         DataInputStream _decStream = new DataInputStream(input);
         try {
            gridMode = _decStream.readInt();
            speedLevel = _decStream.readInt();
            difficultyLevel = _decStream.readInt();
            threshold = _decStream.readInt();
            soundEnabled = _decStream.readBoolean();
            vibrationEnabled = _decStream.readBoolean();
            languageIndex = _decStream.readInt();
            _decStream.close();
            input.close();
         } catch (Exception e) {
            return;
         }
      }
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      // Widget values are copied into the statics before anything is written. If the threshold
      // text is not a number, parseInt throws, and the empty catch leaves grid, speed and
      // difficulty already updated while threshold and the rest are unchanged, with no record
      // written and no message logged.
      if (command == saveCommand) {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         DataOutputStream _encStream = new DataOutputStream(output);
         try {
            gridMode = gridGroup.getSelectedIndex();
            speedLevel = speedGroup.getSelectedIndex();
            difficultyLevel = difficultyGroup.getSelectedIndex();
            threshold = Integer.parseInt(thresholdField.getString());
            soundEnabled = soundGroup.isSelected(intTable[2]);
            vibrationEnabled = soundGroup.isSelected(intTable[0]);
            languageIndex = languageGroup.getSelectedIndex();
            // The order here is the record format: five ints at four bytes each plus two one-byte
            // booleans makes a 22-byte record.
            _encStream.writeInt(gridMode);
            _encStream.writeInt(speedLevel);
            _encStream.writeInt(difficultyLevel);
            _encStream.writeInt(threshold);
            _encStream.writeBoolean(soundEnabled);
            _encStream.writeBoolean(vibrationEnabled);
            _encStream.writeInt(languageIndex);
            // DataOutputStream passes each write straight into the byte array stream, so
            // toByteArray already holds all 22 bytes before the flushes below.
            RMS.writeRecord(settingsRecordName, output.toByteArray());
            _encStream.flush();
            output.flush();
            GameLoop.log(savedMessage);
         } catch (Exception e) {
         }
      }

      // Runs after every command, whether or not the save succeeded.
      Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
   }

   static {
      // initIntTable parses intTableSource, which initStrings sets, so the two calls must run in
      // this order.
      initStrings();
      initIntTable();
      threshold = SettingsForm7.intTable[7];
      // Vibration and sound share the same starting value, taken from intTable[2].
      vibrationEnabled = SettingsForm7.intTable[2] != 0;
      soundEnabled = SettingsForm7.intTable[2] != 0;
   }

   // Decrypts an encoded string whose last two bytes hold a checksum; returns "" on mismatch.
   private static String decodeString(byte[] data) {
      int resultLen = data.length - 2;
      byte[] output = new byte[resultLen];
      byte[] keyBytes = new byte[16];
      keyBytes[0] = 75;
      keyBytes[1] = -27;
      keyBytes[2] = 93;
      keyBytes[3] = -110;
      keyBytes[4] = -64;
      keyBytes[5] = -37;
      keyBytes[7] = 105;
      keyBytes[8] = 126;
      keyBytes[9] = 27;
      keyBytes[10] = -75;
      keyBytes[11] = -32;
      keyBytes[12] = 47;
      keyBytes[13] = 58;
      keyBytes[14] = -48;
      keyBytes[15] = -123;

      for (int i = 0; i < resultLen; i++) {
         // For byte i the code XORs with the low byte of i*13 and with key byte (i*7+3)&15, then
         // subtracts key byte i&15, modulo 256. For i=1 that is key index 10 for the XOR and key
         // index 1 for the subtraction.
         output[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ keyBytes[i * 7 + 3 & 15] & 255) - (keyBytes[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < resultLen; i++) {
         // Rolling hash with multiplier 31, kept to 16 bits by the mask after each step.
         checksum = checksum * 31 + (output[i] & 255) & 65535;
      }

      // The last two input bytes form the expected checksum, high byte first.
      int expectedChecksum = (data[resultLen] & 255) << 8 | data[resultLen + 1] & 255;
      if (checksum != expectedChecksum) {
         return "";
      } else {
         try {
            return new String(output, 0, resultLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static String titleText;

   private static String languageLabel;

   private static String languageOption0;

   private static String languageOption1;

   private static String gridLabel;

   private static String gridOption0;

   private static String gridOption1;

   private static String gridOption2;

   private static String gridOption3;

   private static String speedLabel;

   private static String speedOption0;

   private static String speedOption1;

   private static String difficultyLabel;

   private static String difficultyOption0;

   private static String difficultyOption1;

   private static String soundLabel;

   private static String soundOption0;

   private static String soundOption1;

   private static String thresholdLabel;

   private static String saveCommandLabel;

   private static String backCommandLabel;

   private static String settingsRecordName;

   private static String savedMessage;

   private static String intTableSource;

   /**
    * Each field receives decodeString's result, which is "" for any entry whose checksum fails to
    * match.
    */
   private static void initStrings() {
      titleText = decodeString(new byte[]{});
      languageLabel = decodeString(new byte[]{});
      languageOption0 = decodeString(new byte[]{});
      languageOption1 = decodeString(new byte[]{});
      gridLabel = decodeString(new byte[]{});
      gridOption0 = decodeString(new byte[]{});
      gridOption1 = decodeString(new byte[]{});
      gridOption2 = decodeString(new byte[]{});
      gridOption3 = decodeString(new byte[]{});
      speedLabel = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
      speedOption0 = decodeString(new byte[]{});
      speedOption1 = decodeString(new byte[]{});
      difficultyLabel = decodeString(new byte[]{});
      difficultyOption0 = decodeString(new byte[]{});
      difficultyOption1 = decodeString(new byte[]{});
      soundLabel = decodeString(new byte[]{});
      soundOption0 = decodeString(new byte[]{
         1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116
      });
      soundOption1 = decodeString(new byte[]{});
      thresholdLabel = decodeString(new byte[]{});
      saveCommandLabel = decodeString(new byte[]{});
      backCommandLabel = decodeString(new byte[]{});
      settingsRecordName = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      intTableSource = decodeString(new byte[]{});
   }

   /**
    * Holds the sizes, indexes, choice and command types and defaults used across the class; it is
    * filled only by initIntTable.
    */
   private static int[] intTable;

   // Packs every four characters of intTableSource into one int.
   private static void initIntTable() {
      String s = intTableSource;
      int count = s.length() / 4;
      intTable = new int[count];

      for (int i = 0; i < count; i++) {
         // Each char is shifted into one byte position of the int. A char above 255 spills into
         // the neighbouring byte, and leftover characters are dropped: a 10-character source
         // yields 2 entries and ignores the last 2.
         intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }
}
