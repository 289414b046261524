/*
 * Holds game settings in public static fields and edits them through a single form. The static
 * initializer decodes the display strings and a table of ints, then gives each persisted setting a
 * default; loadSettings overwrites those defaults from a record read through RMS and builds the
 * form, which getInstance returns and which stays null until loadSettings has run. The form's
 * inputs are filled from the statics when it is built. The save command parses and checks them,
 * copies them back into the statics, calls CombatScreen.applySettings and writes them to the same
 * record in a fixed binary order. containsName lets other code test a name against the
 * comma-separated name setting.
 */
package game4;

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
    * Display strings, assigned once by initStrings from the static initializer; the constructor
    * reads them, so they must be set before any form is built.
    */
   private static String title;
   private static String labelByte;
   private static String labelInt;
   private static String labelMode;
   private static String modeOff;
   private static String modeOn;
   private static String labelXOffset;
   private static String labelYOffset;
   private static String labelInterval;
   private static String labelName;
   private static String labelWidth;
   private static String labelHeight;
   private static String labelDepth;
   private static String labelPath;
   private static String labelShort;
   private static String labelType;
   private static String typeOption0;
   private static String typeOption1;
   private static String typeOption2;
   private static String typeOption5;
   private static String typeOption8;
   private static String typeOption9;
   private static String labelGroup;
   private static String choiceA;
   private static String choiceB;
   private static String choiceC;
   private static String labelKind;
   private static String labelOption;
   private static String optionA;
   private static String optionB;
   private static String optionC;
   private static String labelLevel;
   private static String levelA;
   private static String levelB;
   private static String labelExtra;
   private static String labelFlag;
   private static String flagOn;
   private static String saveLabel;
   private static String cancelLabel;
   private static String titleError;
   private static String msgYRange;
   private static String msgXRange;
   private static String msgBadPath;
   private static String msgNotSelected;
   private static String logSaved;
   private static String msgSaveFailed;
   /**
    * Record name shared by saving in commandAction, loading in loadSettings and deleting a record
    * that fails to read.
    */
   private static String saveKey;
   /**
    * Decoded text that initIntTable packs into intTable.
    */
   private static String intTableSource;
   /**
    * Its entries serve as array sizes, item indexes, TextField sizes and constraints, Command
    * types and priorities, range limits and default values throughout the class, so changing one
    * entry affects many call sites at once.
    */
   private static int[] intTable;
   /**
    * Per-form inputs that mirror the static settings below; they are read only when the save
    * command runs.
    */
   private final TextField byteField;
   private final TextField intField;
   private final TextField xOffsetField;
   private final TextField yOffsetField;
   private final TextField intervalField;
   private final TextField nameField;
   private final TextField widthField;
   private final TextField heightField;
   private final TextField depthField;
   private final TextField pathField;
   private final TextField shortField;
   private final TextField extraField;
   private final ChoiceGroup modeChoice;
   private final Command saveCommand;
   /**
    * Settings shared with other classes; each is written to the record by commandAction and read
    * back by loadSettings.
    */
   public static int widthSetting;
   public static int heightSetting;
   public static int depthSetting;
   /**
    * Not shown on the form; commandAction takes it from the first id parsed from pathSetting.
    */
   private static int countSetting;
   public static String pathSetting;
   public static int valueSetting;
   public static int xOffset;
   public static int yOffset;
   public static short shortSetting;
   public static byte byteSetting;
   public static byte extraByte;
   public static String nameSetting;
   public static boolean useCustom;
   public static boolean pFlag;
   public static boolean optionOneFlag;
   public static boolean optionTwoFlag;
   public static boolean optionThreeFlag;
   public static byte kindSetting;
   public static byte groupSetting;
   public static byte modeSetting;
   public static byte levelSetting;
   private final ChoiceGroup typeChoice;
   private final ChoiceGroup groupChoice;
   private final ChoiceGroup kindChoice;
   private final ChoiceGroup optionChoice;
   private final ChoiceGroup levelChoice;
   private final ChoiceGroup flagChoice;
   public static int intervalSetting;
   /**
    * Replaced by a new form on each loadSettings call.
    */
   private static SettingsForm3 instance;
   private static int opGuard;

   /**
    * Every input is created from the current static values, so the form shows whatever the
    * defaults or the last loadSettings call left there.
    */
   private SettingsForm3() {
      super(title);
      this.byteField = new TextField(labelByte, String.valueOf(byteSetting), intTable[2], intTable[2]);
      this.intField = new TextField(labelInt, String.valueOf(valueSetting), intTable[2], intTable[2]);
      String label = labelMode;
      int choiceType = intTable[1];
      String[] items = new String[intTable[2]];
      items[intTable[0]] = modeOff;
      items[intTable[1]] = modeOn;
      this.modeChoice = new ChoiceGroup(label, choiceType, items, null);
      this.xOffsetField = new TextField(labelXOffset, String.valueOf(xOffset), intTable[2], intTable[2]);
      this.yOffsetField = new TextField(labelYOffset, String.valueOf(yOffset), intTable[2], intTable[2]);
      this.intervalField = new TextField(labelInterval, String.valueOf(intervalSetting), intTable[3], intTable[2]);
      this.nameField = new TextField(labelName, nameSetting, intTable[4], intTable[0]);
      this.widthField = new TextField(labelWidth, String.valueOf(widthSetting), intTable[5], intTable[2]);
      this.heightField = new TextField(labelHeight, String.valueOf(heightSetting), intTable[5], intTable[2]);
      this.depthField = new TextField(labelDepth, String.valueOf(depthSetting), intTable[5], intTable[2]);
      this.pathField = new TextField(labelPath, pathSetting, intTable[6], intTable[0]);
      this.shortField = new TextField(labelShort, String.valueOf(shortSetting), intTable[5], intTable[2]);
      label = labelType;
      choiceType = intTable[1];
      // Six of the slots are filled, at indexes taken from intTable; each of those indexes must
      // stay below the array size intTable[7].
      items = new String[intTable[7]];
      items[intTable[0]] = typeOption0;
      items[intTable[1]] = typeOption1;
      items[intTable[2]] = typeOption2;
      items[intTable[5]] = typeOption5;
      items[intTable[8]] = typeOption8;
      items[intTable[9]] = typeOption9;
      this.typeChoice = new ChoiceGroup(label, choiceType, items, null);
      label = labelGroup;
      choiceType = intTable[1];
      items = new String[intTable[5]];
      items[intTable[0]] = choiceA;
      items[intTable[1]] = choiceB;
      items[intTable[2]] = choiceC;
      this.groupChoice = new ChoiceGroup(label, choiceType, items, null);
      label = labelKind;
      choiceType = intTable[1];
      items = new String[intTable[2]];
      // Lists choiceB before choiceA, the reverse of the group choice, so kindSetting is an index
      // into this order rather than the group order.
      items[intTable[0]] = choiceB;
      items[intTable[1]] = choiceA;
      this.kindChoice = new ChoiceGroup(label, choiceType, items, null);
      label = labelOption;
      choiceType = intTable[2];
      items = new String[intTable[5]];
      items[intTable[0]] = optionA;
      items[intTable[1]] = optionB;
      items[intTable[2]] = optionC;
      this.optionChoice = new ChoiceGroup(label, choiceType, items, null);
      label = labelLevel;
      choiceType = intTable[1];
      items = new String[intTable[2]];
      items[intTable[0]] = levelA;
      items[intTable[1]] = levelB;
      this.levelChoice = new ChoiceGroup(label, choiceType, items, null);
      this.extraField = new TextField(labelExtra, String.valueOf(extraByte), intTable[1], intTable[2]);
      label = labelFlag;
      choiceType = intTable[2];
      items = new String[intTable[1]];
      items[intTable[0]] = flagOn;
      // Built but never added to the form.
      this.flagChoice = new ChoiceGroup(label, choiceType, items, null);
      this.append(this.modeChoice);
      this.append(this.xOffsetField);
      this.append(this.yOffsetField);
      this.append(this.intervalField);
      this.append(this.nameField);
      this.append(this.widthField);
      this.append(this.heightField);
      this.append(this.depthField);
      this.append(this.pathField);
      this.append(this.shortField);
      this.append(this.typeChoice);
      this.append(this.groupChoice);
      this.append(this.kindChoice);
      this.append(this.optionChoice);
      this.append(this.levelChoice);
      this.append(this.extraField);
      // These run after the sixteen appends, so the positions intTable[10] and intTable[11] count
      // from that full list, and the second insert sees the list already shifted by the first.
      super.insert(intTable[10], this.byteField);
      super.insert(intTable[11], this.intField);
      // The save command is kept so commandAction can tell it apart by reference; the cancel
      // command is not stored, and any command other than save falls through to showing the
      // canvas.
      super.addCommand(this.saveCommand = new Command(saveLabel, intTable[8], intTable[1]));
      super.addCommand(new Command(cancelLabel, intTable[5], intTable[1]));
      super.setCommandListener(this);
      // This mapping from useCustom to an index must stay the inverse of the one in commandAction,
      // where the selected index 0 turns on custom offsets.
      this.modeChoice.setSelectedIndex(useCustom ? intTable[0] : intTable[1], intTable[1] != 0);
      // Stored settings are item indexes; modeSetting holds the index of the type choice, not of
      // the mode choice.
      this.typeChoice.setSelectedIndex(modeSetting, intTable[1] != 0);
      this.groupChoice.setSelectedIndex(groupSetting, intTable[1] != 0);
      this.kindChoice.setSelectedIndex(kindSetting, intTable[1] != 0);
      this.levelChoice.setSelectedIndex(levelSetting, intTable[1] != 0);
      // On a multiple-selection group, the boolean argument sets or clears each box on its own, so
      // the three calls below restore the option flags independently.
      this.flagChoice.setSelectedIndex(intTable[0], pFlag);
      this.optionChoice.setSelectedIndex(intTable[0], optionOneFlag);
      this.optionChoice.setSelectedIndex(intTable[1], optionTwoFlag);
      this.optionChoice.setSelectedIndex(intTable[2], optionThreeFlag);
   }

   /**
    * Returns the form built by the latest loadSettings call, or null before the first one.
    */
   public static SettingsForm3 getInstance() {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      return instance;
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      if(command == this.saveCommand) {
         try {
            // Index 0 selects custom offsets; useCustom is taken from the low bit of the table
            // value picked here.
            int custom = this.modeChoice.getSelectedIndex() == 0?intTable[1]:intTable[0];
            useCustom = (custom & 1) != 0;
            // When custom is off, the offsets are not parsed, and their previous values are still
            // written to the record.
            if(custom != 0) {
               int x = Integer.parseInt(this.xOffsetField.getString());
               int y = Integer.parseInt(this.yOffsetField.getString());
               // Ranges are inclusive, 0 to intTable[12] for x and 0 to intTable[13] for y; x is
               // checked first, and both are assigned only when both pass.
               if(x >= 0 && x <= intTable[12]) {
                  if(y >= 0 && y <= intTable[13]) {
                     xOffset = x;
                     yOffset = y;
                  } else {
                     Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titleError, msgYRange, null, AlertType.ERROR));
                     return;
                  }
               } else {
                  Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titleError, msgXRange, null, AlertType.ERROR));
                  return;
               }
            }

            // Each parse throws NumberFormatException on empty or non-numeric text, which the
            // outer catch turns into msgSaveFailed; Byte.parseByte also rejects values outside
            // -128 to 127, so "200" fails.
            intervalSetting = Integer.parseInt(this.intervalField.getString());
            shortSetting = Short.parseShort(this.shortField.getString());
            modeSetting = (byte)this.typeChoice.getSelectedIndex();
            groupSetting = (byte)this.groupChoice.getSelectedIndex();
            byteSetting = Byte.parseByte(this.byteField.getString());
            valueSetting = Integer.parseInt(this.intField.getString());
            nameSetting = this.nameField.getString().trim();
            widthSetting = Integer.parseInt(this.widthField.getString());
            heightSetting = Integer.parseInt(this.heightField.getString());
            depthSetting = Integer.parseInt(this.depthField.getString());
            pathSetting = this.pathField.getString().trim();

            int[] ids;
            try {
               // Any exception from parsing the path shows msgBadPath; the settings assigned above
               // keep their new values.
               ids = PageState.parseIds(pathSetting);
            } catch (Exception e) {
               Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titleError, msgBadPath, null, AlertType.ERROR));
               return;
            }

            // An empty id array makes the count the default intTable[14]; otherwise the first id
            // is used.
            countSetting = ids.length > 0?ids[intTable[0]]:intTable[14];
            // Called before the kind, level, flag, extra and option values below are read, so
            // applySettings sees their previous values.
            CombatScreen.applySettings();
            kindSetting = (byte)this.kindChoice.getSelectedIndex();
            levelSetting = (byte)this.levelChoice.getSelectedIndex();
            pFlag = this.flagChoice.isSelected(intTable[0]);
            extraByte = Byte.parseByte(this.extraField.getString());
            optionOneFlag = this.optionChoice.isSelected(intTable[0]);
            optionTwoFlag = this.optionChoice.isSelected(intTable[1]);
            optionThreeFlag = this.optionChoice.isSelected(intTable[2]);
            // Clamping, defaults and saving happen only when the width passes Config.isValidId;
            // otherwise msgNotSelected is shown and nothing is written, although the statics above
            // are already updated.
            if(Config.isValidId(widthSetting)) {
               // Only an upper bound is enforced; negative values are kept.
               if(extraByte > intTable[7]) {
                  extraByte = (byte)intTable[7];
               }

               // The null check covers the case where no helper exists yet.
               if(pFlag && GameController.helper != null) {
                  GameController.helper.active = intTable[0] != 0;
               }

               // This runs after the isValidId check, so a zero width that passes it is stored as
               // intTable[14].
               if(widthSetting == 0) {
                  widthSetting = intTable[14];
               }

               // A short value that is neither special nor valid is replaced by the default
               // intTable[14].
               if(!Config.isSpecialId(shortSetting) && !Config.isValidId(shortSetting)) {
                  shortSetting = (short)intTable[14];
               }

               // The write order must match the read order in loadSettings exactly, because
               // DataInputStream reads by position; new fields belong at the end, where
               // loadSettings can give them an EOFException fallback.
               ByteArrayOutputStream bytes = new ByteArrayOutputStream();
               DataOutputStream out = new DataOutputStream(bytes);

               try {
                  try {
                     out.writeUTF(nameSetting);
                     out.writeInt(widthSetting);
                     out.writeInt(heightSetting);
                     out.writeInt(depthSetting);
                     out.writeInt(countSetting);
                     out.writeInt(intervalSetting);
                     out.writeInt(xOffset);
                     out.writeInt(yOffset);
                     out.writeBoolean(useCustom);
                     out.writeShort(shortSetting);
                     out.writeByte(modeSetting);
                     out.writeByte(groupSetting);
                     out.writeByte(byteSetting);
                     out.writeByte(kindSetting);
                     out.writeInt(valueSetting);
                     out.writeByte(levelSetting);
                     out.writeBoolean(pFlag);
                     out.writeByte(extraByte);
                     out.writeBoolean(optionOneFlag);
                     out.writeBoolean(optionTwoFlag);
                     out.writeBoolean(optionThreeFlag);
                     out.writeUTF(pathSetting);
                     // DataOutputStream does not buffer, so toByteArray already holds every byte
                     // before the flush calls below. A failure in saveRMS shows msgSaveFailed, and
                     // lastScore and the log line are then skipped.
                     RMS.saveRMS(saveKey, bytes.toByteArray());
                     GameController.lastScore = intTable[14];
                     GameController.logMessage(logSaved);
                     out.flush();
                     bytes.flush();
                  } catch (Exception e) {
                     Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titleError, msgSaveFailed, null, AlertType.ERROR));
                     return;
                  }
               }
               finally {
                  // Errors while closing the in-memory streams are ignored, since the record is
                  // already saved or the failure already reported.
                  try {
                     bytes.close();
                     out.close();
                  } catch (IOException e) {
                  }

               }
            } else {
               Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titleError, msgNotSelected, null, AlertType.ERROR));
               return;
            }
         } catch (Exception e) {
            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titleError, msgSaveFailed, null, AlertType.ERROR));
            return;
         }
      }

      // Reached after cancel or any other command, and after a successful save.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      // The last two bytes are the checksum and are left out of the payload.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each output byte combines the input byte, its position times 13 and two key bytes
         // chosen by the position, all masked to eight bits.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // A base-31 hash kept to 16 bits; for decoded bytes 65, 66 it goes 65, then 65*31+66 = 2081,
      // which must be stored as high byte 8 and low byte 33.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A mismatch yields an empty string instead of an exception, so callers cannot tell a failed
      // decode from empty text.
      if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      }

      try {
         // Invalid UTF-8 or a decoding error also yields an empty string.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs every four characters of the source string into one int.
   private static void initIntTable() {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      String source = intTableSource;
      // Characters beyond a multiple of four are ignored; a 10-character source gives two entries.
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each character is treated as eight bits, so characters 0, 0, 1, 2 pack to 258; a
         // character above 255 would overlap its neighbour because the shifts are only eight bits
         // apart.
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   /**
    * Restores the statics from the saved record, then builds a new form from them; the form is
    * built after the read attempt, including when no record exists, so it shows the loaded values
    * or the defaults.
    */
   public static void loadSettings() {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      // With no record, the defaults from the static initializer stay in place.
      byte[] data = RMS.loadRMS(saveKey);
      if(data != null) {
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(bytes);

         try {
            try {
               // Reads in exactly the order commandAction writes.
               nameSetting = in.readUTF();
               widthSetting = in.readInt();
               heightSetting = in.readInt();
               depthSetting = in.readInt();
               countSetting = in.readInt();
               intervalSetting = in.readInt();
               xOffset = in.readInt();
               yOffset = in.readInt();
               useCustom = in.readBoolean();
               shortSetting = in.readShort();
               modeSetting = in.readByte();
               groupSetting = in.readByte();
               byteSetting = in.readByte();
               kindSetting = in.readByte();
               valueSetting = in.readInt();
               levelSetting = in.readByte();
               pFlag = in.readBoolean();
               extraByte = in.readByte();
               optionOneFlag = in.readBoolean();
               optionTwoFlag = in.readBoolean();

               // Older records end before the following fields.
               try {
                  // A record ending here gives optionThreeFlag the value intTable[0] != 0.
                  optionThreeFlag = in.readBoolean();
               } catch (EOFException e) {
                  optionThreeFlag = intTable[0] != 0;
               }

               try {
                  pathSetting = in.readUTF();
               } catch (EOFException e) {
                  // A record without a path falls back to the count as text; a count of 7 gives
                  // "7".
                  pathSetting = String.valueOf(countSetting);
               }
            } catch (Exception e) {
               // Any other failure, such as a truncated record or malformed UTF, deletes the
               // record; fields read before the failure keep their new values, and the rest keep
               // their previous ones.
               RMS.deleteRMS(saveKey);
            }
         }
         finally {
            try {
               in.close();
               bytes.close();
            } catch (IOException e) {
            }

         }
      }

      // Replaces any earlier instance, so callers holding the old form keep a stale one.
      instance = new SettingsForm3();
   }

   /**
    * Returns the intTable[1] != 0 result when some entry of nameSetting, after trimming, equals
    * name. It returns the intTable[0] != 0 result for a null argument, a null or blank list, or no
    * match. The match is case-sensitive and name itself is not trimmed, so " b" does not match an
    * entry "b".
    */
   public static boolean containsName(String name) {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      if(name != null && nameSetting != null) {
         String names;
         if((names = nameSetting.trim()).length() == 0) {
            return intTable[0] != 0;
         } else {
            String[] parts = GameController.splitString(names, ",");

            for(int i = intTable[0]; i < parts.length; ++i) {
               String part;
               if((part = parts[i].trim()).length() > 0 && part.equals(name)) {
                  return intTable[1] != 0;
               }
            }

            return intTable[0] != 0;
         }
      } else {
         return intTable[0] != 0;
      }
   }

   /**
    * Must run before initIntTable and before any form is built, because both read the fields set
    * here.
    */
   private static void initStrings() {
      if(opGuard != opGuard) {
         int guard = opGuard;
      }

      saveKey = decodeString(new byte[]{});
      title = decodeString(new byte[]{});
      labelByte = decodeString(new byte[]{});
      labelInt = decodeString(new byte[]{(byte)191, (byte)234, (byte)46, (byte)194, (byte)149, (byte)165, (byte)0, (byte)151, (byte)70, (byte)90, (byte)112, (byte)140, (byte)59, (byte)44, (byte)22, (byte)164, (byte)231, (byte)77, (byte)29, (byte)27, (byte)173, (byte)52, (byte)10, (byte)61, (byte)217, (byte)251, (byte)63, (byte)8, (byte)244, (byte)16, (byte)92, (byte)226});
      labelMode = decodeString(new byte[]{});
      modeOff = decodeString(new byte[]{});
      modeOn = decodeString(new byte[]{});
      labelXOffset = decodeString(new byte[]{});
      labelYOffset = decodeString(new byte[]{});
      labelInterval = decodeString(new byte[]{});
      labelName = decodeString(new byte[]{});
      labelWidth = decodeString(new byte[]{});
      labelHeight = decodeString(new byte[]{});
      labelDepth = decodeString(new byte[]{});
      labelPath = decodeString(new byte[]{});
      labelShort = decodeString(new byte[]{});
      labelType = decodeString(new byte[]{});
      typeOption0 = decodeString(new byte[]{});
      typeOption1 = decodeString(new byte[]{});
      typeOption2 = decodeString(new byte[]{});
      typeOption5 = decodeString(new byte[]{});
      typeOption8 = decodeString(new byte[]{});
      typeOption9 = decodeString(new byte[]{});
      labelGroup = decodeString(new byte[]{});
      choiceA = decodeString(new byte[]{});
      choiceB = decodeString(new byte[]{});
      choiceC = decodeString(new byte[]{});
      labelKind = decodeString(new byte[]{});
      labelOption = decodeString(new byte[]{});
      optionA = decodeString(new byte[]{});
      optionB = decodeString(new byte[]{});
      optionC = decodeString(new byte[]{});
      labelLevel = decodeString(new byte[]{});
      levelA = decodeString(new byte[]{});
      levelB = decodeString(new byte[]{});
      labelExtra = decodeString(new byte[]{});
      labelFlag = decodeString(new byte[]{});
      flagOn = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      titleError = decodeString(new byte[]{});
      msgYRange = decodeString(new byte[]{});
      msgXRange = decodeString(new byte[]{});
      msgBadPath = decodeString(new byte[]{});
      msgNotSelected = decodeString(new byte[]{});
      logSaved = decodeString(new byte[]{});
      msgSaveFailed = decodeString(new byte[]{});
      // Decoded last, and consumed right after by initIntTable.
      intTableSource = decodeString(new byte[]{(byte)114, (byte)2, (byte)205, (byte)7, (byte)10, (byte)133, (byte)204, (byte)231, (byte)169, (byte)224, (byte)207, (byte)18, (byte)91, (byte)224, (byte)185, (byte)141, (byte)162, (byte)210, (byte)61, (byte)147, (byte)58, (byte)213, (byte)156, (byte)153, (byte)249, (byte)208, (byte)31, (byte)252, (byte)171, (byte)48, (byte)137, (byte)217, (byte)210, (byte)162, (byte)109, (byte)235, (byte)234, (byte)37, (byte)108, (byte)75, (byte)201, (byte)128, (byte)111, (byte)136, (byte)251, (byte)0, (byte)89, (byte)208, (byte)2, (byte)114, (byte)93, (byte)206, (byte)154, (byte)117, (byte)60, (byte)177, (byte)212, (byte)183, (byte)250, (byte)47, (byte)14, (byte)147, (byte)84, (byte)54, (byte)50, (byte)66, (byte)141, (byte)15, (byte)74, (byte)69, (byte)12, (byte)220, (byte)105, (byte)32, (byte)138, (byte)19, (byte)243, (byte)160, (byte)249, (byte)71, (byte)107, (byte)76, (byte)235});
   }

   static {
      // The order matters: strings first, then the table, since every default below reads
      // intTable.
      initStrings();
      initIntTable();
      useCustom = intTable[0] != 0;
      nameSetting = "";
      widthSetting = intTable[15];
      heightSetting = intTable[16];
      depthSetting = intTable[14];
      countSetting = intTable[14];
      // The path default is kept as text, separate from countSetting; commandAction later derives
      // the count from the path.
      pathSetting = "-1";
      intervalSetting = intTable[17];
      xOffset = intTable[14];
      yOffset = intTable[14];
      shortSetting = (short)intTable[14];
      groupSetting = (byte)intTable[0];
      byteSetting = (byte)intTable[9];
      valueSetting = intTable[18];
      modeSetting = (byte)intTable[2];
      kindSetting = (byte)intTable[1];
      levelSetting = (byte)intTable[0];
      pFlag = intTable[0] != 0;
      extraByte = (byte)intTable[0];
      optionOneFlag = intTable[0] != 0;
      optionTwoFlag = intTable[1] != 0;
      optionThreeFlag = intTable[0] != 0;
   }
}
