/*
 * Holds the game's options in static fields and shows them on an editable form. The static
 * initializer decodes the labels and an int table (`constants`) that supplies sizes, indexes and
 * flags. `loadSettings` fills the static options from a stored record. The constructor copies the
 * current static values into the widgets, so `loadSettings` has to run before a form is built if
 * that form should show stored values. On the save command, `commandAction` copies the widgets
 * back into the statics, writes the same record layout, and then returns to the main screen.
 */
package game16;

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

public class SettingsForm8 extends Form implements CommandListener {
   /**
    * The seven public statics are the persisted state. `loadSettings` and `commandAction` both
    * process them in this order: level, speed, sound, score, the two vibrate flags, then theme.
    */
   public static int scoreValue;
   public static int themeIndex;
   public static boolean vibrateFirst;
   public static boolean vibrateSecond;
   public static int speedIndex;
   public static int soundIndex;
   public static int levelIndex;
   private ChoiceGroup levelChoice;
   private ChoiceGroup speedChoice;
   private ChoiceGroup soundChoice;
   private TextField scoreField;
   private ChoiceGroup themeChoice;
   private Command saveCommand;
   private ChoiceGroup vibrateChoice;
   private static String formTitle;
   private static String levelTitle;
   private static String speedTitle;
   private static String soundTitle;
   private static String vibrateTitle;
   private static String scoreLabel;
   private static String saveLabel;
   private static String backLabel;
   private static String levelOption0;
   private static String levelOption1;
   private static String levelOption2;
   private static String levelOption3;
   private static String speedOption1;
   private static String speedOption0;
   private static String soundOption1;
   private static String soundOption0;
   private static String vibrateOption1;
   private static String vibrateOption0;
   private static String themeTitle;
   private static String themeOption1;
   private static String themeOption0;
   private static String storageKey;
   private static String savedMessage;
   private static String encodedConstants;
   private static int[] constants;
   private static int opaqueValue;

   static {
      // `initStrings` must run first, because `initConstants` parses `encodedConstants`, which
      // `initStrings` sets.
      initStrings();
      initConstants();
      // These defaults stay in effect when no stored record exists, because `loadSettings` only
      // overwrites them after a successful read.
      scoreValue = constants[7];
      vibrateFirst = constants[2] != 0;
      vibrateSecond = constants[2] != 0;
   }

   public SettingsForm8() {
      super(formTitle);
      String themeLabel = themeTitle;
      int choiceType = constants[0];
      // Each option array is sized from `constants`, and every slot is filled through a
      // `constants` index, so the table's contents decide the layout.
      String[] themeOptions = new String[constants[1]];
      themeOptions[constants[2]] = themeOption1;
      themeOptions[constants[0]] = themeOption0;
      this.themeChoice = new ChoiceGroup(themeLabel, choiceType, themeOptions, null);
      this.append(this.themeChoice);
      String levelLabel = levelTitle;
      choiceType = constants[0];
      String[] levelOptions = new String[constants[3]];
      levelOptions[constants[2]] = levelOption0;
      levelOptions[constants[0]] = levelOption1;
      levelOptions[constants[1]] = levelOption2;
      levelOptions[constants[4]] = levelOption3;
      this.levelChoice = new ChoiceGroup(levelLabel, choiceType, levelOptions, null);
      this.append(this.levelChoice);
      String speedLabel = speedTitle;
      choiceType = constants[0];
      String[] speedOptions = new String[constants[1]];
      speedOptions[constants[2]] = speedOption1;
      speedOptions[constants[0]] = speedOption0;
      this.speedChoice = new ChoiceGroup(speedLabel, choiceType, speedOptions, null);
      this.append(this.speedChoice);
      String soundLabel = soundTitle;
      choiceType = constants[0];
      String[] soundOptions = new String[constants[1]];
      soundOptions[constants[2]] = soundOption1;
      soundOptions[constants[0]] = soundOption0;
      this.soundChoice = new ChoiceGroup(soundLabel, choiceType, soundOptions, null);
      this.append(this.soundChoice);
      String vibrateLabel = vibrateTitle;
      // The vibrate group takes its choice type from `constants[1]` rather than `constants[0]`,
      // and it is the only group whose two entries get separate selection flags further down.
      choiceType = constants[1];
      String[] vibrateOptions = new String[constants[1]];
      vibrateOptions[constants[2]] = vibrateOption1;
      vibrateOptions[constants[0]] = vibrateOption0;
      this.vibrateChoice = new ChoiceGroup(vibrateLabel, choiceType, vibrateOptions, null);
      this.append(this.vibrateChoice);
      String scoreFieldLabel = scoreLabel;
      String scoreText = String.valueOf(scoreValue);
      // `constants[5]` is the field's maximum size and `constants[1]` its input constraints.
      this.scoreField = new TextField(scoreFieldLabel, scoreText, constants[5], constants[1]);
      this.append(this.scoreField);
      this.saveCommand = new Command(saveLabel, constants[3], constants[2]);
      this.addCommand(this.saveCommand);
      // This second command has no stored reference, so `commandAction` treats it as "not save"
      // and only switches screens.
      this.addCommand(new Command(backLabel, constants[6], constants[2]));
      this.setCommandListener(this);
      // Selections are applied after every group exists, from the statics as they stand now; later
      // changes to the statics do not update an open form.
      this.levelChoice.setSelectedIndex(levelIndex, constants[0] != 0);
      this.speedChoice.setSelectedIndex(speedIndex, constants[0] != 0);
      this.soundChoice.setSelectedIndex(soundIndex, constants[0] != 0);
      // Each vibrate entry is set independently from its own boolean, unlike the other groups,
      // which take a single index.
      this.vibrateChoice.setSelectedIndex(constants[2], vibrateFirst);
      this.vibrateChoice.setSelectedIndex(constants[0], vibrateSecond);
      this.themeChoice.setSelectedIndex(themeIndex, constants[0] != 0);
   }

   private static void initStrings() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      formTitle = decodeString(new byte[]{});
      themeTitle = decodeString(new byte[]{});
      themeOption1 = decodeString(new byte[]{});
      themeOption0 = decodeString(new byte[]{});
      levelTitle = decodeString(new byte[]{});
      levelOption0 = decodeString(new byte[]{});
      levelOption1 = decodeString(new byte[]{});
      levelOption2 = decodeString(new byte[]{});
      levelOption3 = decodeString(new byte[]{});
      speedTitle = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
      speedOption1 = decodeString(new byte[]{});
      speedOption0 = decodeString(new byte[]{});
      soundTitle = decodeString(new byte[]{});
      soundOption1 = decodeString(new byte[]{});
      soundOption0 = decodeString(new byte[]{});
      vibrateTitle = decodeString(new byte[]{});
      vibrateOption1 = decodeString(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
      vibrateOption0 = decodeString(new byte[]{});
      scoreLabel = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      storageKey = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      encodedConstants = decodeString(new byte[]{});
   }

   static void loadSettings() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      byte[] data;
      // A null record leaves every static at its current value.
      if ((data = RMS.readRecord(storageKey)) != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream dataStream = new DataInputStream(byteStream);

         try {
            // This read order must match the write order in `commandAction`. A shorter record
            // throws partway, leaving the fields read so far updated and the rest unchanged.
            levelIndex = dataStream.readInt();
            speedIndex = dataStream.readInt();
            soundIndex = dataStream.readInt();
            scoreValue = dataStream.readInt();
            vibrateFirst = dataStream.readBoolean();
            vibrateSecond = dataStream.readBoolean();
            themeIndex = dataStream.readInt();
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
         }
      }
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      if (command == this.saveCommand) {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);

         try {
            // The statics are updated from the widgets before serializing, so they change even if
            // a later step throws.
            levelIndex = this.levelChoice.getSelectedIndex();
            speedIndex = this.speedChoice.getSelectedIndex();
            soundIndex = this.soundChoice.getSelectedIndex();
            // A non-numeric score makes `parseInt` throw here. The level, speed and sound statics
            // are already updated, but nothing is written, and control falls to the screen switch.
            scoreValue = Integer.parseInt(this.scoreField.getString());
            vibrateFirst = this.vibrateChoice.isSelected(constants[2]);
            vibrateSecond = this.vibrateChoice.isSelected(constants[0]);
            themeIndex = this.themeChoice.getSelectedIndex();
            dataStream.writeInt(levelIndex);
            dataStream.writeInt(speedIndex);
            dataStream.writeInt(soundIndex);
            dataStream.writeInt(scoreValue);
            dataStream.writeBoolean(vibrateFirst);
            dataStream.writeBoolean(vibrateSecond);
            dataStream.writeInt(themeIndex);
            // The record bytes are taken from `byteStream` at this point. This is the same int,
            // int, int, int, boolean, boolean, int layout that `loadSettings` reads.
            RMS.writeRecord(storageKey, byteStream.toByteArray());
            dataStream.flush();
            byteStream.flush();
            Settings2.rowCounts(savedMessage);
         } catch (Exception e) {
         }
      }

      // This runs for every command, including back and failed saves.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Unpacks the int table from the decoded string, four chars per value.
   private static void initConstants() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      String encoded = encodedConstants;
      // Integer division drops trailing characters. For example, a 10-char string yields 2 values.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // The four chars are packed big-endian. For example, chars 0, 0, 1, 2 give 1<<8 | 2 =
         // 258. Chars are 16 bits wide, so a char above 255 overlaps the bits of its neighbour.
         constants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      int checksum;
      // The output is two bytes shorter than the input, since the last two bytes are not data.
      byte[] decoded = new byte[checksum = encoded.length - 2];
      byte[] key = new byte[]{75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
      int index = 0;

      for(checksum = 0; index < decoded.length; ++index) {
         // Java precedence makes this ((b ^ (i*13 & 255) ^ key[(i*7+3) & 15]) - key[i & 15]) &
         // 255, using two different key positions per byte.
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
         // The running hash is kept to 16 bits. For example, decoded bytes 65, 66 give 65, then
         // 65*31+66 = 2081.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is the last two input bytes, big-endian. For example, 2081 would need
      // bytes 8 and 33 (8*256+33).
      if (checksum != ((encoded[encoded.length - 2] & 255) << 8 | encoded[encoded.length - 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            // A byte sequence that fails the UTF-8 conversion is treated the same as a checksum
            // mismatch.
            return "";
         }
      }
   }
}
