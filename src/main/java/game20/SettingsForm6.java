/*
 * Holds the game's settings in public static fields that other classes read directly, and shows a
 * form for editing them. The static initializer decodes every text constant and the packed integer
 * table, seeds defaults from that table, and reads several flags back from RMS. The constructor
 * copies the current statics into choice groups and text fields. On the save command,
 * commandAction parses the fields back into the statics, and saveSettings writes each flag plus
 * two serialized strings to RMS. Any command then returns the display to GameCanvas2.instance, and
 * applySettings gives the same persistence path without the form.
 */
package game20;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {
   private ChoiceGroup featureChoices;
   private ChoiceGroup modeChoice;
   private TextField rowsField;
   private TextField columnsField;
   private TextField livesField;
   private TextField retriesField;
   private TextField timeLimitField;
   private TextField pauseDelayField;
   private Command saveCommand;
   /**
    * Settings live in statics so they exist without a form instance; the constructor reads them
    * and commandAction or applySettings overwrite them.
    */
   public static int rowsCount;
   public static int columnsCount;
   public static int startLives;
   public static int maxRetries;
   public static int timeLimit;
   public static int pauseDelay;
   public static boolean hintsEnabled;
   public static boolean soundEnabled;
   public static boolean vibrateEnabled;
   public static boolean fastMode;
   public static boolean hardMode;
   /**
    * Decoded once in the static initializer; the key strings name the RMS entries that
    * saveSettings writes and the initializer reads.
    */
   private static String storagePrefix;
   private static String reportPrefix;
   private static String flagKey;
   private static String hintsKey;
   private static String soundKey;
   private static String vibrateKey;
   private static String fastModeKey;
   private static String hardModeKey;
   private static String storageKey;
   private static String saveStringKey;
   private static String screenTitle;
   private static String featureTitle;
   private static String featureOptionOne;
   private static String featureOptionTwo;
   private static String featureOptionThree;
   private static String featureOptionFour;
   private static String modeTitle;
   private static String modeOptionOne;
   private static String modeOptionTwo;
   private static String modeOptionThree;
   private static String rowsLabel;
   private static String columnsLabel;
   private static String livesLabel;
   private static String retriesLabel;
   private static String timeLimitLabel;
   private static String pauseDelayLabel;
   private static String saveLabel;
   private static String backLabel;
   private static String savedMessage;
   /**
    * Packed source that initTable turns into settingsTable, one int per four chars.
    */
   private static String tableSource;
   private static int opaqueSeed;
   /**
    * Every numeric constant comes from this table: [0] and [1] are the fallbacks for non-positive
    * time limit and pause delay, and most flags are stored as [2] when on and [3] when off; other
    * entries supply array sizes, choice indexes and item types.
    */
   private static int[] settingsTable;

   /**
    * Option arrays are sized and filled through settingsTable indexes, and commandAction reads
    * selections back through the same indexes, so both places must change together.
    */
   public SettingsForm6() {
      super(screenTitle);
      String[] featureOptions = new String[settingsTable[6]];
      featureOptions[settingsTable[4]] = featureOptionOne;
      featureOptions[settingsTable[2]] = featureOptionTwo;
      featureOptions[settingsTable[5]] = featureOptionThree;
      featureOptions[settingsTable[7]] = featureOptionFour;
      this.append(this.featureChoices = new ChoiceGroup(featureTitle, settingsTable[5], featureOptions, null));
      String[] modeOptions = new String[settingsTable[7]];
      modeOptions[settingsTable[4]] = modeOptionOne;
      modeOptions[settingsTable[2]] = modeOptionTwo;
      modeOptions[settingsTable[5]] = modeOptionThree;
      this.append(this.modeChoice = new ChoiceGroup(modeTitle, settingsTable[2], modeOptions, null));
      this.append(this.rowsField = new TextField(rowsLabel, String.valueOf(rowsCount), settingsTable[8], settingsTable[5]));
      this.append(this.columnsField = new TextField(columnsLabel, String.valueOf(columnsCount), settingsTable[8], settingsTable[5]));
      this.append(this.livesField = new TextField(livesLabel, String.valueOf(startLives), settingsTable[8], settingsTable[5]));
      this.append(this.retriesField = new TextField(retriesLabel, String.valueOf(maxRetries), settingsTable[8], settingsTable[5]));
      this.append(this.timeLimitField = new TextField(timeLimitLabel, String.valueOf(timeLimit), settingsTable[8], settingsTable[5]));
      this.append(this.pauseDelayField = new TextField(pauseDelayLabel, String.valueOf(pauseDelay), settingsTable[8], settingsTable[5]));
      this.addCommand(this.saveCommand = new Command(saveLabel, settingsTable[6], settingsTable[4]));
      this.addCommand(new Command(backLabel, settingsTable[9], settingsTable[4]));
      this.setCommandListener(this);
      // Each checkbox is ticked from its current static flag, with the logging flag owned by
      // GameController.
      this.featureChoices.setSelectedIndex(settingsTable[4], GameController.loggingEnabled);
      this.featureChoices.setSelectedIndex(settingsTable[2], hintsEnabled);
      this.featureChoices.setSelectedIndex(settingsTable[5], soundEnabled);
      this.featureChoices.setSelectedIndex(settingsTable[7], vibrateEnabled);
      // Mode index chosen from the flags: not fast gives [5], fast and hard gives [4], fast
      // without hard gives [2].
      this.modeChoice.setSelectedIndex(!fastMode ? settingsTable[5] : (hardMode ? settingsTable[4] : settingsTable[2]), settingsTable[2] != 0);
   }

   /**
    * Builds reportPrefix followed by the twelve values, space-separated, in the order rows,
    * columns, lives, retries, time limit, pause delay, hints, sound, logging, vibrate, fast, hard;
    * booleans print as true or false.
    */
   public static String toReportString() {
      return (new StringBuilder(reportPrefix)).append(rowsCount).append(" ").append(columnsCount).append(" ").append(startLives).append(" ").append(maxRetries).append(" ").append(timeLimit).append(" ").append(pauseDelay).append(" ").append(hintsEnabled).append(" ").append(soundEnabled).append(" ").append(GameController.loggingEnabled).append(" ").append(vibrateEnabled).append(" ").append(fastMode).append(" ").append(hardMode).toString();
   }

   /**
    * Same order as the report string, but joined by semicolons with no prefix; rows 8, columns 10,
    * lives 3, retries 2, time 60, pause 5 and all flags off give
    * 8;10;3;2;60;5;false;false;false;false;false;false.
    */
   public static String toSaveString() {
      return rowsCount + ";" + columnsCount + ";" + startLives + ";" + maxRetries + ";" + timeLimit + ";" + pauseDelay + ";" + hintsEnabled + ";" + soundEnabled + ";" + GameController.loggingEnabled + ";" + vibrateEnabled + ";" + fastMode + ";" + hardMode;
   }

   /**
    * Fields are parsed one at a time, so a NumberFormatException leaves the earlier numbers
    * updated and the later ones unchanged; no flag is read and nothing is saved. The display still
    * switches back afterwards.
    */
   @Override
   public void commandAction(Command cmd, Displayable displayable) {
      if(cmd == this.saveCommand) {
         try {
            rowsCount = Integer.parseInt(this.rowsField.getString());
            columnsCount = Integer.parseInt(this.columnsField.getString());
            startLives = Integer.parseInt(this.livesField.getString());
            maxRetries = Integer.parseInt(this.retriesField.getString());
            timeLimit = Integer.parseInt(this.timeLimitField.getString());
            pauseDelay = Integer.parseInt(this.pauseDelayField.getString());
            GameController.loggingEnabled = this.featureChoices.isSelected(settingsTable[4]);
            hintsEnabled = this.featureChoices.isSelected(settingsTable[2]);
            soundEnabled = this.featureChoices.isSelected(settingsTable[5]);
            vibrateEnabled = this.featureChoices.isSelected(settingsTable[7]);
            // Inverts the constructor's mode mapping: fast takes bit 0 of [2] unless index [5] is
            // selected, and hard takes bit 0 of [2] only for index 0, otherwise bit 0 of [4].
            int selectedMode = this.modeChoice.getSelectedIndex();
            fastMode = selectedMode != settingsTable[5]?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0);
            hardMode = selectedMode == 0?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0);
            RMS.writeInt(flagKey, GameController.loggingEnabled?settingsTable[2]:settingsTable[3]);
            saveSettings();
            // The report string goes to the server only while BaseTask reports itself active;
            // saving to RMS does not depend on it.
            if(BaseTask.isActive()) {
               ServerRequests.getInstance().sendString(toReportString());
            }

            GameController.log(savedMessage);
         } catch (NumberFormatException e) {
            ;
         }
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
   }

   /**
    * Non-positive time limit and pause delay are replaced with the table defaults before anything
    * is written, so the stored strings carry the corrected values.
    */
   public static void saveSettings() {
      if(timeLimit <= 0) {
         timeLimit = settingsTable[0];
      }

      if(pauseDelay <= 0) {
         pauseDelay = settingsTable[1];
      }

      RMS.writeInt(flagKey, GameController.loggingEnabled?settingsTable[2]:settingsTable[3]);
      RMS.writeInt(hintsKey, hintsEnabled?settingsTable[2]:settingsTable[3]);
      RMS.writeInt(soundKey, soundEnabled?settingsTable[2]:settingsTable[3]);
      RMS.writeInt(vibrateKey, vibrateEnabled?settingsTable[2]:settingsTable[4]);
      RMS.writeInt(fastModeKey, fastMode?settingsTable[2]:settingsTable[3]);
      RMS.writeInt(hardModeKey, hardMode?settingsTable[2]:settingsTable[3]);
      // Both strings are rebuilt from the statics after the flags, so they reflect the corrected
      // timing values.
      RMS.writeString(storageKey, toStorageString());
      RMS.writeString(saveStringKey, toSaveString());
   }

   /**
    * Makes this form the current screen; the back and save paths both return to the game canvas.
    */
   public void show() {
      Display.getDisplay(GameMidlet.instance).setCurrent(this);
   }

   // Unpacks four chars per entry into the constant table.
   private static void initTable() {
      // Each entry is the four chars ORed as big-endian bytes; a trailing remainder of one to
      // three chars is ignored, and a char above 255 would spill into the neighboring byte.
      String source = tableSource;
      int length = source.length() / 4;
      settingsTable = new int[length];

      for(int k = 0; k < length; ++k) {
         settingsTable[k] = source.charAt(k * 4) << 24 | source.charAt(k * 4 + 1) << 16 | source.charAt(k * 4 + 2) << 8 | source.charAt(k * 4 + 3);
      }

   }

   /**
    * Same field order and separators as toSaveString, with storagePrefix in front.
    */
   public static String toStorageString() {
      return (new StringBuilder(storagePrefix)).append(rowsCount).append(";").append(columnsCount).append(";").append(startLives).append(";").append(maxRetries).append(";").append(timeLimit).append(";").append(pauseDelay).append(";").append(hintsEnabled).append(";").append(soundEnabled).append(";").append(GameController.loggingEnabled).append(";").append(vibrateEnabled).append(";").append(fastMode).append(";").append(hardMode).toString();
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      // Content is everything before the final two checksum bytes; each byte is XORed with
      // (i*13)&255 and one key byte, then has a second key byte subtracted, masked to 8 bits.
      int contentLength = data.length - 2;
      byte[] decoded = new byte[contentLength];
      byte[] key = new byte[]{};

      for(int i = 0; i < contentLength; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // Rolling hash kept to 16 bits: sum = sum*31 + byte. For bytes 65 and 66 it gives 65, then
      // 65*31+66 = 2081, which must be stored as 0x08 0x21.
      int sum = 0;

      for(int validate = 0; validate < contentLength; ++validate) {
         sum = ((sum * 31 + (decoded[validate] & 255)) & '\uffff');
      }

      // The stored checksum is the last two bytes read big-endian; a mismatch or invalid UTF-8
      // returns an empty string, not an exception.
      int storedSum = (data[contentLength] & 255) << 8 | data[contentLength + 1] & 255;
      if(sum != storedSum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, contentLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Sets every setting in one call, substituting the table defaults for a non-positive timeout or
    * delay (timeout 0 becomes settingsTable[0]), then persists through saveSettings.
    */
   public static void applySettings(int rows, int columns, int lives, int retries, int timeout, int delay, boolean showHints, boolean playSound, boolean logging, boolean vibrate, boolean fast, boolean hard) {
      rowsCount = rows;
      columnsCount = columns;
      startLives = lives;
      maxRetries = retries;
      timeLimit = timeout > 0?timeout:settingsTable[0];
      pauseDelay = delay > 0?delay:settingsTable[1];
      hintsEnabled = showHints;
      soundEnabled = playSound;
      GameController.loggingEnabled = logging;
      vibrateEnabled = vibrate;
      fastMode = fast;
      hardMode = hard;
      saveSettings();
   }

   static {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Each constant is decoded in turn; tableSource comes last and initTable must run after it,
      // because every later step indexes settingsTable.
      byte[] encoded = new byte[]{};
      storagePrefix = decodeString(encoded);
      encoded = new byte[]{};
      reportPrefix = decodeString(encoded);
      encoded = new byte[]{};
      flagKey = decodeString(encoded);
      encoded = new byte[]{};
      hintsKey = decodeString(encoded);
      encoded = new byte[]{};
      soundKey = decodeString(encoded);
      encoded = new byte[]{};
      vibrateKey = decodeString(encoded);
      encoded = new byte[]{};
      fastModeKey = decodeString(encoded);
      encoded = new byte[]{};
      hardModeKey = decodeString(encoded);
      encoded = new byte[]{};
      storageKey = decodeString(encoded);
      encoded = new byte[]{};
      saveStringKey = decodeString(encoded);
      encoded = new byte[]{};
      screenTitle = decodeString(encoded);
      encoded = new byte[]{};
      featureTitle = decodeString(encoded);
      encoded = new byte[]{};
      featureOptionOne = decodeString(encoded);
      encoded = new byte[]{};
      featureOptionTwo = decodeString(encoded);
      encoded = new byte[]{};
      featureOptionThree = decodeString(encoded);
      encoded = new byte[]{};
      featureOptionFour = decodeString(encoded);
      encoded = new byte[]{};
      modeTitle = decodeString(encoded);
      encoded = new byte[]{};
      modeOptionOne = decodeString(encoded);
      encoded = new byte[]{};
      modeOptionTwo = decodeString(encoded);
      encoded = new byte[]{};
      modeOptionThree = decodeString(encoded);
      encoded = new byte[]{};
      rowsLabel = decodeString(encoded);
      encoded = new byte[]{};
      columnsLabel = decodeString(encoded);
      encoded = new byte[]{};
      livesLabel = decodeString(encoded);
      encoded = new byte[]{};
      retriesLabel = decodeString(encoded);
      encoded = new byte[]{};
      timeLimitLabel = decodeString(encoded);
      encoded = new byte[]{};
      pauseDelayLabel = decodeString(encoded);
      encoded = new byte[]{};
      saveLabel = decodeString(encoded);
      encoded = new byte[]{};
      backLabel = decodeString(encoded);
      encoded = new byte[]{};
      savedMessage = decodeString(encoded);
      encoded = new byte[]{};
      tableSource = decodeString(encoded);
      initTable();
      // Retries and lives start from table values, not from RMS.
      maxRetries = settingsTable[10];
      startLives = settingsTable[5];
      // A stored value equal to [3] yields bit 0 of [4], one equal to [2] yields bit 0 of [2], and
      // anything else, including a missing entry, yields bit 0 of [4].
      hintsEnabled = RMS.readInt(hintsKey) == settingsTable[3]?((settingsTable[4] & 1) != 0):(RMS.readInt(hintsKey) == settingsTable[2]?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0));
      soundEnabled = RMS.readInt(soundKey) == settingsTable[2]?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0);
      // Unlike hints, a stored value of either [3] or [2] yields bit 0 of [2]; only other values
      // fall back to bit 0 of [4].
      vibrateEnabled = RMS.readInt(vibrateKey) == settingsTable[3]?((1 & settingsTable[2]) != 0):(RMS.readInt(vibrateKey) == settingsTable[2]?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0));
      fastMode = RMS.readInt(fastModeKey) == settingsTable[2]?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0);
      hardMode = RMS.readInt(hardModeKey) == settingsTable[2]?((1 & settingsTable[2]) != 0):((settingsTable[4] & 1) != 0);
      // Timing values always start from the table defaults here, not from the stored strings.
      timeLimit = settingsTable[0];
      pauseDelay = settingsTable[1];
   }
}
