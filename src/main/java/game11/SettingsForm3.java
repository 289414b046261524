/*
 * Holds the game's user settings in static fields and shows them on an editable form. A static
 * initializer builds the strings and the `constants` table the class indexes everywhere, then sets
 * defaults. `loadSettings` overwrites those defaults from a stored record and only then builds the
 * single form instance, whose items start from the current statics. On save, `commandAction`
 * parses and checks the form's items, writes them back into the statics, adjusts some of them,
 * serializes them in a fixed field order and stores the bytes under `rmsKey`; `loadSettings` reads
 * that same order back.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
   /**
    * The only form instance, set by `loadSettings` alone, so `getInstance` returns null until
    * `loadSettings` has run once.
    */
   private static SettingsForm3 instance;
   public static boolean useTiming;
   public static byte variantIndex;
   public static byte tierValue;
   public static byte modeIndex;
   /**
    * Integer table filled by `initNumbers` from `numberPool`; item counts, item types, choice
    * indexes, range limits and default values are all read from it by index.
    */
   private static int[] constants;
   public static String listSetting;
   public static short shortSetting;
   private static String titleText;
   public static byte stateIndex;
   public static byte orientation;
   public static boolean vibrateFlag;
   private static String countLimitLabel;
   private static String idLabel;
   private static String presetLabel;
   private static String presetEnabledText;
   private static String presetDisabledText;
   private static String minLabel;
   private static String maxLabel;
   private static String timeLimitLabel;
   private static String nameLabel;
   private static String widthLabel;
   private static String heightLabel;
   private static String depthLabel;
   private static String listLabel;
   private static String shortLabel;
   private static String modeLabel;
   private static String modeFirstOption;
   private static String modeSecondOption;
   private static String modeThirdOption;
   private static String modeFourthOption;
   private static String modeFifthOption;
   private static String modeSixthOption;
   private static String variantLabel;
   private static String firstChoiceText;
   private static String secondChoiceText;
   private static String variantThirdOption;
   private static String stateLabel;
   private static String flagsLabel;
   private static String vibrateOption;
   private static String loopOption;
   private static String debugOption;
   private static String orientationLabel;
   private static String orientationFirstOption;
   private static String orientationSecondOption;
   private static String tierLabel;
   public static int minCount;
   private static String timingLabel;
   private static String timingOption;
   public static int depthSetting;
   private static String saveLabel;
   private static String backLabel;
   private static String errorTitle;
   private static String maxRangeError;
   private static String minRangeError;
   private static String listParseError;
   private static String invalidWidthError;
   private static String savedMessage;
   private static String saveError;
   /**
    * Text whose characters `initNumbers` packs four at a time into `constants`; it must be set
    * before `initNumbers` runs.
    */
   private static String numberPool;
   public static int timeLimit;
   public static boolean loopFlag;
   public static boolean usePresets;
   private final TextField tierField;
   private final TextField countField;
   private final ChoiceGroup orientationGroup;
   private final Command saveCommand;
   public static String nameSetting;
   private final TextField maxField;
   private final ChoiceGroup stateGroup;
   public static byte countLimit;
   public static int maxCount;
   private final TextField idField;
   private final TextField listField;
   private final ChoiceGroup modeGroup;
   private final ChoiceGroup presetGroup;
   private final TextField heightField;
   public static boolean debugFlag;
   public static int idSetting;
   private final ChoiceGroup presetChoice;
   private final TextField shortField;
   private final TextField countLimitField;
   private final ChoiceGroup variantGroup;
   private final TextField minField;
   private final TextField nameField;
   private final TextField depthField;
   /**
    * First value parsed from the list setting, or the `constants[14]` default; it is saved with
    * the record and used as the list fallback on load.
    */
   private static int parsedCount;
   private final TextField widthField;
   private final ChoiceGroup flagsGroup;
   public static int widthSetting;
   public static int heightSetting;
   /**
    * Record name under which `commandAction` saves and `loadSettings` reads, or deletes, the
    * serialized settings.
    */
   private static String rmsKey;

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      // The last two bytes of `data` are the checksum, so only the bytes before them are decoded
      // and turned into text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with `i * 13` and with one key entry, then has another key entry
         // subtracted; every term is masked to 8 bits, so the result wraps within 0 to 255.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // A base-31 rolling hash over the decoded bytes, cut to 16 bits after each step; for
         // decoded bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      // The two trailing bytes are read big-endian, so bytes 0 and 33 give 33 and match the
      // example; on a mismatch the result is the empty string, not an exception.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      // The checked bytes are read as UTF-8; if the platform rejects them, the empty string is
      // returned as it is for a bad checksum.
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Builds every item from the current static values, so `loadSettings` must have restored the
    * stored values before it calls this; all array sizes, item types and indexes come from
    * `constants`.
    */
   private SettingsForm3() {
      super(titleText);
      this.idField = new TextField(idLabel, String.valueOf(idSetting), constants[2], constants[2]);
      // Option arrays are sized and filled through `constants` indexes, so those entries must
      // match the array length or a slot stays null.
      String[] presetOptions = new String[constants[2]];
      presetOptions[constants[0]] = presetEnabledText;
      presetOptions[constants[1]] = presetDisabledText;
      this.presetGroup = new ChoiceGroup(presetLabel, constants[1], presetOptions, null);
      this.append(this.presetGroup);
      this.append(this.minField = new TextField(minLabel, String.valueOf(minCount), constants[2], constants[2]));
      this.append(this.maxField = new TextField(maxLabel, String.valueOf(maxCount), constants[2], constants[2]));
      this.append(this.countField = new TextField(timeLimitLabel, String.valueOf(timeLimit), constants[3], constants[2]));
      this.append(this.nameField = new TextField(nameLabel, nameSetting, constants[4], constants[0]));
      this.append(this.widthField = new TextField(widthLabel, String.valueOf(widthSetting), constants[5], constants[2]));
      this.append(this.heightField = new TextField(heightLabel, String.valueOf(heightSetting), constants[5], constants[2]));
      this.append(this.depthField = new TextField(depthLabel, String.valueOf(depthSetting), constants[5], constants[2]));
      this.append(this.listField = new TextField(listLabel, listSetting, constants[6], constants[0]));
      this.append(this.shortField = new TextField(shortLabel, String.valueOf(shortSetting), constants[5], constants[2]));
      String[] modeOptions = new String[constants[7]];
      modeOptions[constants[0]] = modeFirstOption;
      modeOptions[constants[1]] = modeSecondOption;
      modeOptions[constants[2]] = modeThirdOption;
      modeOptions[constants[5]] = modeFourthOption;
      modeOptions[constants[8]] = modeFifthOption;
      modeOptions[constants[9]] = modeSixthOption;
      this.modeGroup = new ChoiceGroup(modeLabel, constants[1], modeOptions, null);
      this.append(this.modeGroup);
      String[] variantOptions = new String[constants[5]];
      variantOptions[constants[0]] = firstChoiceText;
      variantOptions[constants[1]] = secondChoiceText;
      variantOptions[constants[2]] = variantThirdOption;
      this.variantGroup = new ChoiceGroup(variantLabel, constants[1], variantOptions, null);
      this.append(this.variantGroup);
      String[] stateOptions = new String[constants[2]];
      stateOptions[constants[0]] = secondChoiceText;
      stateOptions[constants[1]] = firstChoiceText;
      // The state options reuse the variant texts in swapped order, so `stateIndex` refers to this
      // order, not to the variant group's.
      this.stateGroup = new ChoiceGroup(stateLabel, constants[1], stateOptions, null);
      this.append(this.stateGroup);
      String[] flagOptions = new String[constants[5]];
      flagOptions[constants[0]] = vibrateOption;
      flagOptions[constants[1]] = loopOption;
      flagOptions[constants[2]] = debugOption;
      // `flagsGroup` is read with `isSelected` for three separate indexes when saving, so each
      // flag keeps its own on or off state.
      this.flagsGroup = new ChoiceGroup(flagsLabel, constants[2], flagOptions, null);
      this.append(this.flagsGroup);
      String[] orientationOptions = new String[constants[2]];
      orientationOptions[constants[0]] = orientationFirstOption;
      orientationOptions[constants[1]] = orientationSecondOption;
      this.orientationGroup = new ChoiceGroup(orientationLabel, constants[1], orientationOptions, null);
      this.append(this.orientationGroup);
      this.append(this.tierField = new TextField(tierLabel, String.valueOf(tierValue), constants[1], constants[2]));
      String[] timingOptions = new String[constants[1]];
      timingOptions[constants[0]] = timingOption;
      this.presetChoice = new ChoiceGroup(timingLabel, constants[2], timingOptions, null);
      // `countLimitField` is inserted first and `idField` second; the second position counts items
      // after the first insert, so swapping the two calls changes where each lands.
      this.countLimitField = new TextField(countLimitLabel, String.valueOf(countLimit), constants[2], constants[2]);
      this.insert(constants[10], this.countLimitField);
      this.insert(constants[11], this.idField);
      // `commandAction` recognizes Save only by identity with this field; the Back command is kept
      // nowhere, so it, like any other command, takes the path that just shows the game canvas.
      this.saveCommand = new Command(saveLabel, constants[8], constants[1]);
      this.addCommand(this.saveCommand);
      this.addCommand(new Command(backLabel, constants[5], constants[1]));
      this.setCommandListener(this);
      // `presetGroup` index `constants[0]` stands for "presets on" here; `commandAction` maps the
      // selection back, so the two mappings have to stay mirrored.
      this.presetGroup.setSelectedIndex(usePresets ? constants[0] : constants[1], constants[1] != 0);
      this.modeGroup.setSelectedIndex(modeIndex, constants[1] != 0);
      this.variantGroup.setSelectedIndex(variantIndex, constants[1] != 0);
      this.stateGroup.setSelectedIndex(stateIndex, constants[1] != 0);
      this.orientationGroup.setSelectedIndex(orientation, constants[1] != 0);
      // `presetChoice` holds a single option, whose checked state mirrors `useTiming` both here
      // and on save.
      this.presetChoice.setSelectedIndex(constants[0], useTiming);
      this.flagsGroup.setSelectedIndex(constants[0], vibrateFlag);
      this.flagsGroup.setSelectedIndex(constants[1], loopFlag);
      this.flagsGroup.setSelectedIndex(constants[2], debugFlag);
   }

   /**
    * Returns null before the first `loadSettings` call, and a new object after each later one.
    */
   public static SettingsForm3 getInstance() {
      return instance;
   }

   static {
      // Strings must be decoded first because `initNumbers` reads `numberPool`, and every default
      // below indexes `constants`.
      initStrings();
      initNumbers();
      // These are the values used when no stored record exists; `loadSettings` overwrites them
      // field by field from a record.
      usePresets = constants[0] != 0;
      nameSetting = "";
      widthSetting = constants[15];
      heightSetting = constants[16];
      depthSetting = constants[14];
      parsedCount = constants[14];
      // The list defaults to the text "-1", not to a number taken from `constants`.
      listSetting = "-1";
      timeLimit = constants[17];
      minCount = constants[14];
      maxCount = constants[14];
      shortSetting = (short)constants[14];
      variantIndex = (byte)constants[0];
      countLimit = (byte)constants[9];
      idSetting = constants[18];
      modeIndex = (byte)constants[2];
      stateIndex = (byte)constants[1];
      orientation = (byte)constants[0];
      useTiming = constants[0] != 0;
      tierValue = (byte)constants[0];
      vibrateFlag = constants[0] != 0;
      loopFlag = constants[1] != 0;
      debugFlag = constants[0] != 0;
   }

   private static void initStrings() {
      // Each label, option and message text is decoded once here; a decode with a bad checksum
      // leaves the field as the empty string.
      rmsKey = decodeString(new byte[0]);
      titleText = decodeString(new byte[0]);
      countLimitLabel = decodeString(new byte[0]);
      byte[] encoded = new byte[32];
      encoded[0] = -65;
      encoded[1] = -22;
      encoded[2] = 46;
      encoded[3] = -62;
      encoded[4] = -107;
      encoded[5] = -91;
      encoded[7] = -105;
      encoded[8] = 70;
      encoded[9] = 90;
      encoded[10] = 112;
      encoded[11] = -116;
      encoded[12] = 59;
      encoded[13] = 44;
      encoded[14] = 22;
      encoded[15] = -92;
      encoded[16] = -25;
      encoded[17] = 77;
      encoded[18] = 29;
      encoded[19] = 27;
      encoded[20] = -83;
      encoded[21] = 52;
      encoded[22] = 10;
      encoded[23] = 61;
      encoded[24] = -39;
      encoded[25] = -5;
      encoded[26] = 63;
      encoded[27] = 8;
      encoded[28] = -12;
      encoded[29] = 16;
      encoded[30] = 92;
      encoded[31] = -30;
      idLabel = decodeString(encoded);
      presetLabel = decodeString(new byte[0]);
      presetEnabledText = decodeString(new byte[0]);
      presetDisabledText = decodeString(new byte[0]);
      minLabel = decodeString(new byte[0]);
      maxLabel = decodeString(new byte[0]);
      timeLimitLabel = decodeString(new byte[0]);
      nameLabel = decodeString(new byte[0]);
      widthLabel = decodeString(new byte[0]);
      heightLabel = decodeString(new byte[0]);
      depthLabel = decodeString(new byte[0]);
      listLabel = decodeString(new byte[0]);
      shortLabel = decodeString(new byte[0]);
      modeLabel = decodeString(new byte[0]);
      modeFirstOption = decodeString(new byte[0]);
      modeSecondOption = decodeString(new byte[0]);
      modeThirdOption = decodeString(new byte[0]);
      modeFourthOption = decodeString(new byte[0]);
      modeFifthOption = decodeString(new byte[0]);
      modeSixthOption = decodeString(new byte[0]);
      variantLabel = decodeString(new byte[0]);
      firstChoiceText = decodeString(new byte[0]);
      secondChoiceText = decodeString(new byte[0]);
      variantThirdOption = decodeString(new byte[0]);
      stateLabel = decodeString(new byte[0]);
      flagsLabel = decodeString(new byte[0]);
      vibrateOption = decodeString(new byte[0]);
      loopOption = decodeString(new byte[0]);
      debugOption = decodeString(new byte[0]);
      orientationLabel = decodeString(new byte[0]);
      orientationFirstOption = decodeString(new byte[0]);
      orientationSecondOption = decodeString(new byte[0]);
      tierLabel = decodeString(new byte[0]);
      timingLabel = decodeString(new byte[0]);
      timingOption = decodeString(new byte[0]);
      saveLabel = decodeString(new byte[0]);
      backLabel = decodeString(new byte[0]);
      errorTitle = decodeString(new byte[0]);
      maxRangeError = decodeString(new byte[0]);
      minRangeError = decodeString(new byte[0]);
      listParseError = decodeString(new byte[0]);
      invalidWidthError = decodeString(new byte[0]);
      savedMessage = decodeString(new byte[0]);
      saveError = decodeString(new byte[0]);
      byte[] encodedPool = new byte[83];
      encodedPool[0] = 114;
      encodedPool[1] = 2;
      encodedPool[2] = -51;
      encodedPool[3] = 7;
      encodedPool[4] = 10;
      encodedPool[5] = -123;
      encodedPool[6] = -52;
      encodedPool[7] = -25;
      encodedPool[8] = -87;
      encodedPool[9] = -32;
      encodedPool[10] = -49;
      encodedPool[11] = 18;
      encodedPool[12] = 91;
      encodedPool[13] = -32;
      encodedPool[14] = -71;
      encodedPool[15] = -115;
      encodedPool[16] = -94;
      encodedPool[17] = -46;
      encodedPool[18] = 61;
      encodedPool[19] = -109;
      encodedPool[20] = 58;
      encodedPool[21] = -43;
      encodedPool[22] = -100;
      encodedPool[23] = -103;
      encodedPool[24] = -7;
      encodedPool[25] = -48;
      encodedPool[26] = 31;
      encodedPool[27] = -4;
      encodedPool[28] = -85;
      encodedPool[29] = 48;
      encodedPool[30] = -119;
      encodedPool[31] = -39;
      encodedPool[32] = -46;
      encodedPool[33] = -94;
      encodedPool[34] = 109;
      encodedPool[35] = -21;
      encodedPool[36] = -22;
      encodedPool[37] = 37;
      encodedPool[38] = 108;
      encodedPool[39] = 75;
      encodedPool[40] = -55;
      encodedPool[41] = -128;
      encodedPool[42] = 111;
      encodedPool[43] = -120;
      encodedPool[44] = -5;
      encodedPool[46] = 89;
      encodedPool[47] = -48;
      encodedPool[48] = 2;
      encodedPool[49] = 114;
      encodedPool[50] = 93;
      encodedPool[51] = -50;
      encodedPool[52] = -102;
      encodedPool[53] = 117;
      encodedPool[54] = 60;
      encodedPool[55] = -79;
      encodedPool[56] = -44;
      encodedPool[57] = -73;
      encodedPool[58] = -6;
      encodedPool[59] = 47;
      encodedPool[60] = 14;
      encodedPool[61] = -109;
      encodedPool[62] = 84;
      encodedPool[63] = 54;
      encodedPool[64] = 50;
      encodedPool[65] = 66;
      encodedPool[66] = -115;
      encodedPool[67] = 15;
      encodedPool[68] = 74;
      encodedPool[69] = 69;
      encodedPool[70] = 12;
      encodedPool[71] = -36;
      encodedPool[72] = 105;
      encodedPool[73] = 32;
      encodedPool[74] = -118;
      encodedPool[75] = 19;
      encodedPool[76] = -13;
      encodedPool[77] = -96;
      encodedPool[78] = -7;
      encodedPool[79] = 71;
      encodedPool[80] = 107;
      encodedPool[81] = 76;
      encodedPool[82] = -21;
      // `numberPool` is assigned last, and `initNumbers` is called only after this method returns.
      numberPool = decodeString(encodedPool);
   }

   // Each group of four characters in the pool forms one big-endian int.
   private static void initNumbers() {
      String source = numberPool;
      // Integer division drops any leftover of one to three characters at the end of the pool.
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Characters are combined high to low, so the characters 0, 0, 1, 2 give 1<<8 | 2 = 258.
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }
   }

   @Override
   public final void commandAction(Command c, Displayable d) {
      if (c == this.saveCommand) {
         saving:
         try {
            // Selecting index 0 yields `constants[1]` and any other index `constants[0]`; the low
            // bit of the result becomes `usePresets`, and any nonzero result triggers the range
            // checks below.
            int presetSelection = this.presetGroup.getSelectedIndex() == 0 ? constants[1] : constants[0];
            usePresets = (presetSelection & 1) != 0;
            // Min and max are parsed and checked only when presets are on; otherwise the stored
            // counts are kept as they are.
            if (presetSelection != 0) {
               int minVal = Integer.parseInt(this.minField.getString());
               int maxVal = Integer.parseInt(this.maxField.getString());
               // Each bound is checked before either is stored, so a rejected pair leaves both
               // counts unchanged; `usePresets` has already been updated at this point.
               if (minVal < 0 || minVal > constants[12]) {
                  Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, minRangeError, null, AlertType.ERROR));
                  return;
               }

               if (maxVal < 0 || maxVal > constants[13]) {
                  Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, maxRangeError, null, AlertType.ERROR));
                  return;
               }

               minCount = minVal;
               maxCount = maxVal;
            }

            // The parses run one after another, and each static is assigned as soon as its text
            // parses; a `NumberFormatException` later in the sequence reaches the outer catch, and
            // the values assigned before it stay changed.
            timeLimit = Integer.parseInt(this.countField.getString());
            shortSetting = Short.parseShort(this.shortField.getString());
            modeIndex = (byte)this.modeGroup.getSelectedIndex();
            variantIndex = (byte)this.variantGroup.getSelectedIndex();
            countLimit = Byte.parseByte(this.countLimitField.getString());
            idSetting = Integer.parseInt(this.idField.getString());
            // The name is stored trimmed; `isListed` later splits this same text on commas.
            nameSetting = this.nameField.getString().trim();
            widthSetting = Integer.parseInt(this.widthField.getString());
            heightSetting = Integer.parseInt(this.heightField.getString());
            depthSetting = Integer.parseInt(this.depthField.getString());
            listSetting = this.listField.getString().trim();

            int[] vals;
            try {
               // A list that fails to parse shows its own alert instead of the general save error,
               // leaving `listSetting` at the new text.
               vals = IntListParser.parse(listSetting);
            } catch (Exception e) {
               Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, listParseError, null, AlertType.ERROR));
               return;
            }

            // Only the first parsed value is kept; an empty result falls back to the
            // `constants[14]` default.
            parsedCount = vals.length > 0 ? vals[constants[0]] : constants[14];
            // Runs after the name, size and list values are stored but before the state,
            // orientation, timing, tier and flag values are read from the form.
            SettingsHook.apply();
            stateIndex = (byte)this.stateGroup.getSelectedIndex();
            orientation = (byte)this.orientationGroup.getSelectedIndex();
            useTiming = this.presetChoice.isSelected(constants[0]);
            tierValue = Byte.parseByte(this.tierField.getString());
            vibrateFlag = this.flagsGroup.isSelected(constants[0]);
            loopFlag = this.flagsGroup.isSelected(constants[1]);
            debugFlag = this.flagsGroup.isSelected(constants[2]);
            // Everything from here to the stored write depends on the width passing
            // `Collision.isValid`; otherwise control falls through to the invalid-width alert.
            if (Collision.isValid(widthSetting)) {
               // The tier is capped at `constants[7]`, the same entry that sizes the mode options
               // array.
               if (tierValue > constants[7]) {
                  tierValue = (byte)constants[7];
               }

               // The running map state is touched only when timing is on and a map state exists,
               // so saving from the menu without a map does not fail.
               if (useTiming && GameLoop.mapState != null) {
                  GameLoop.mapState.timingActive = constants[0] != 0;
               }

               // A width of 0 passes the validity check above but is replaced with the
               // `constants[14]` default before saving.
               if (widthSetting == 0) {
                  widthSetting = constants[14];
               }

               // A short value that is neither special nor valid for `Collision` is replaced with
               // the `constants[14]` default rather than rejected.
               if (!Collision.isSpecial(shortSetting) && !Collision.isValid(shortSetting)) {
                  shortSetting = (short)constants[14];
               }

               // The record is built in memory and then stored in one `saveRMS` call.
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream dos = new DataOutputStream(baos);

               try {
                  // The write order here is the record format; `loadSettings` reads fields in
                  // exactly this order, and new fields only load safely when appended at the end
                  // with an EOF fallback there.
                  dos.writeUTF(nameSetting);
                  dos.writeInt(widthSetting);
                  dos.writeInt(heightSetting);
                  dos.writeInt(depthSetting);
                  dos.writeInt(parsedCount);
                  dos.writeInt(timeLimit);
                  dos.writeInt(minCount);
                  dos.writeInt(maxCount);
                  dos.writeBoolean(usePresets);
                  dos.writeShort(shortSetting);
                  dos.writeByte(modeIndex);
                  dos.writeByte(variantIndex);
                  dos.writeByte(countLimit);
                  dos.writeByte(stateIndex);
                  dos.writeInt(idSetting);
                  dos.writeByte(orientation);
                  dos.writeBoolean(useTiming);
                  dos.writeByte(tierValue);
                  dos.writeBoolean(vibrateFlag);
                  dos.writeBoolean(loopFlag);
                  dos.writeBoolean(debugFlag);
                  dos.writeUTF(listSetting);
                  // `toByteArray` captures the bytes already written, and only after that is
                  // stored does the counter reset and the saved message get logged.
                  RMS.saveRMS(rmsKey, baos.toByteArray());
                  GameLoop.countC = constants[14];
                  GameLoop.log(savedMessage);
                  dos.flush();
                  baos.flush();
               } catch (Exception e) {
                  Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveError, null, AlertType.ERROR));
                  return;
               } finally {
                  // The close is guarded separately, so a close failure cannot replace the result
                  // of the save.
                  try {
                     baos.close();
                     dos.close();
                  } catch (IOException e) {
                  }

               }

               // a successful save goes on to the game screen
               break saving;
            }

            // Reached only when the width check above fails; the method returns without saving or
            // changing screens.
            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, invalidWidthError, null, AlertType.ERROR));
            return;
         } catch (Exception e) {
            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, saveError, null, AlertType.ERROR));
            return;
         }
      }

      // Reached by every non-Save command and by a save that breaks out of the labelled block.
      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
   }

   public static void loadSettings() {
      byte[] data;
      // With no stored record the static defaults stay, but the form is still built below.
      if ((data = RMS.loadRMS(rmsKey)) != null) {
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bais);

         try {
            // Fields are read in the same order `commandAction` writes them, and each static is
            // assigned as soon as its value is read.
            nameSetting = dis.readUTF();
            widthSetting = dis.readInt();
            heightSetting = dis.readInt();
            depthSetting = dis.readInt();
            parsedCount = dis.readInt();
            timeLimit = dis.readInt();
            minCount = dis.readInt();
            maxCount = dis.readInt();
            usePresets = dis.readBoolean();
            shortSetting = dis.readShort();
            modeIndex = dis.readByte();
            variantIndex = dis.readByte();
            countLimit = dis.readByte();
            stateIndex = dis.readByte();
            idSetting = dis.readInt();
            orientation = dis.readByte();
            useTiming = dis.readBoolean();
            tierValue = dis.readByte();
            vibrateFlag = dis.readBoolean();
            loopFlag = dis.readBoolean();

            // shorter records lack the trailing fields; fall back to defaults
            try {
               // A record that ends after `loopFlag` still loads; `debugFlag` then falls back to
               // its default.
               debugFlag = dis.readBoolean();
            } catch (EOFException e) {
               debugFlag = constants[0] != 0;
            }

            try {
               // Without a stored list text, the saved `parsedCount` is turned back into list
               // text.
               listSetting = dis.readUTF();
            } catch (EOFException e) {
               listSetting = String.valueOf(parsedCount);
            }
         } catch (Exception e) {
            // A malformed record is deleted, so the next load starts from defaults; fields read
            // before the failure keep the values they were given.
            RMS.deleteRMS(rmsKey);
         } finally {
            try {
               dis.close();
               bais.close();
            } catch (IOException e) {
            }

         }

      }

      // A fresh form is built on every call, so its items always reflect the statics as they are
      // right after loading.
      instance = new SettingsForm3();
   }

   /**
    * Checks whether `name` appears among the comma-separated entries in `nameSetting`; each piece
    * returned by `GameLoop.split` is trimmed first, so a stored " b " matches "b". A null
    * argument, a null or blank setting, or no match all return `constants[0] != 0`, and a match
    * returns `constants[1] != 0`.
    */
   public static boolean isListed(String name) {
      if (name != null && nameSetting != null) {
         String trimmedList = nameSetting.trim();
         if (trimmedList.length() == 0) {
            return constants[0] != 0;
         } else {
            String[] parts = GameLoop.split(trimmedList, ",");

            // Empty pieces, such as those between two adjacent commas, are skipped by the length
            // test, so they never match.
            for(int i = constants[0]; i < parts.length; ++i) {
               String part = parts[i].trim();
               if (part.length() > 0 && part.equals(name)) {
                  return constants[1] != 0;
               }
            }

            return constants[0] != 0;
         }
      } else {
         return constants[0] != 0;
      }
   }
}
