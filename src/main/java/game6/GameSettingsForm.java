/*
 * Keeps the game's settings in public static fields, lets the user edit them in a form, and stores
 * them in one record-store entry. The static initializer fills the label strings and an int
 * constant table, then sets defaults. loadSettings replaces the defaults with the saved record and
 * only then builds the single form, whose constructor seeds each control from the static fields.
 * When the save command fires, commandAction parses and checks the controls back into those fields
 * and writes them in a fixed binary order that loadSettings reads back; every other command
 * returns to the main screen without storing.
 */
package game6;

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

public final class GameSettingsForm extends Form implements CommandListener {
   /**
    * Controls are created once, in the constructor, and read back only in commandAction; each one
    * mirrors one of the public static fields below.
    */
   private final TextField byteField;
   private final ChoiceGroup toggleGroup;
   private final TextField countField;
   private final TextField offsetXField;
   private final TextField offsetYField;
   private final TextField intervalField;
   private final TextField nameField;
   private final TextField widthField;
   private final TextField heightField;
   private final TextField depthField;
   private final TextField valueField;
   private final TextField shortField;
   private final ChoiceGroup kindGroup;
   private final ChoiceGroup typeGroup;
   private final ChoiceGroup modeGroup;
   private final ChoiceGroup optionGroup;
   private final ChoiceGroup styleGroup;
   private final TextField limitField;
   private final ChoiceGroup useGroup;
   private final Command saveCommand;
   /**
    * Current settings are shared as statics so other classes can read them at any time; they hold
    * defaults from the static initializer until loadSettings or a successful save replaces them.
    */
   public static byte typeIndex;
   public static boolean enabledFlag;
   public static int offsetX;
   public static int offsetY;
   public static int maxItems;
   public static int intervalValue;
   public static byte levelValue;
   public static byte kindIndex;
   public static boolean useAlternate;
   public static String savedName;
   public static int widthScale;
   public static int heightScale;
   public static int depthScale;
   public static String valueText;
   public static short extraFlags;
   public static byte modeIndex;
   public static boolean optionOne;
   public static boolean optionTwo;
   public static boolean optionThree;
   public static byte styleIndex;
   /**
    * Holds the first number parsed from valueText, or the table default when none parse; it is
    * written to the record but exposed to no other class.
    */
   private static int useItemMarker;
   public static byte limitByte;
   /**
    * Record-store key used by loadSettings, commandAction and the delete on a corrupt record; all
    * three must use this same key.
    */
   private static String saveKey;
   private static String formTitle;
   private static String countLabel;
   private static String toggleTitle;
   private static String toggleItemOff;
   private static String toggleItemOn;
   private static String offsetXLabel;
   private static String offsetYLabel;
   private static String intervalLabel;
   private static String nameLabel;
   private static String widthLabel;
   private static String heightLabel;
   private static String depthLabel;
   private static String valueLabel;
   private static String shortLabel;
   private static String kindTitle;
   private static String kindItemA;
   private static String kindItemB;
   private static String kindItemC;
   private static String kindItemD;
   private static String kindItemE;
   private static String kindItemF;
   private static String typeTitle;
   private static String typeItemA;
   private static String typeItemB;
   private static String typeItemC;
   private static String modeTitle;
   private static String optionTitle;
   private static String optionItemA;
   private static String optionItemB;
   private static String optionItemC;
   private static String styleTitle;
   private static String styleItemA;
   private static String styleItemB;
   private static String limitLabel;
   private static String useTitle;
   private static String useItemLabel;
   private static String saveCommandLabel;
   private static String cancelCommandLabel;
   private static String errorTitle;
   private static String invalidOffsetYMsg;
   private static String offsetRangeMsg;
   private static String valueParseMsg;
   private static String invalidStateMsg;
   private static String savedNotice;
   private static String saveFailedMsg;
   private static String byteLabel;
   /**
    * Stays null until loadSettings runs, so getInstance called earlier returns null.
    */
   private static GameSettingsForm instance;
   private static int opaqueGuard;
   private static String encodedNumbers;
   /**
    * Built by initNumberTable from encodedNumbers; every index, size, limit and default in this
    * class is read from it, so the static initializer must unpack it before anything else uses it.
    */
   private static int[] numberTable;

   /**
    * Private so the only instance comes from loadSettings, which has already loaded the statics
    * that this constructor shows.
    */
   private GameSettingsForm() {
      super(formTitle);
      // Under the MIDP TextField contract, an initial text that is longer than the max size or
      // breaks the constraints throws IllegalArgumentException, so a saved value that does not fit
      // makes construction fail.
      this.byteField = new TextField(byteLabel, String.valueOf(levelValue), numberTable[2], numberTable[2]);
      this.countField = new TextField(countLabel, String.valueOf(maxItems), numberTable[2], numberTable[2]);
      String toggleGroupTitle = toggleTitle;
      int toggleGroupType = numberTable[1];
      String[] toggleItems = new String[numberTable[2]];
      toggleItems[numberTable[0]] = toggleItemOff;
      toggleItems[numberTable[1]] = toggleItemOn;
      // The toggle's two items come from the table-indexed slots; commandAction maps selected
      // index 0 back to numberTable[1] when it reads it.
      this.toggleGroup = new ChoiceGroup(toggleGroupTitle, toggleGroupType, toggleItems, null);
      this.append(this.toggleGroup);
      this.append(
         this.offsetXField = new TextField(offsetXLabel, String.valueOf(offsetX), numberTable[2], numberTable[2])
      );
      this.append(
         this.offsetYField = new TextField(offsetYLabel, String.valueOf(offsetY), numberTable[2], numberTable[2])
      );
      this.append(
         this.intervalField = new TextField(intervalLabel, String.valueOf(intervalValue), numberTable[3], numberTable[2])
      );
      // savedName holds free text such as a comma list read by isListed, so this field takes its
      // size and constraints from different table slots than the numeric fields.
      this.append(this.nameField = new TextField(nameLabel, savedName, numberTable[4], numberTable[0]));
      this.append(
         this.widthField = new TextField(widthLabel, String.valueOf(widthScale), numberTable[5], numberTable[2])
      );
      this.append(
         this.heightField = new TextField(heightLabel, String.valueOf(heightScale), numberTable[5], numberTable[2])
      );
      this.append(this.depthField = new TextField(depthLabel, String.valueOf(depthScale), numberTable[5], numberTable[2]));
      this.append(this.valueField = new TextField(valueLabel, valueText, numberTable[6], numberTable[0]));
      this.append(this.shortField = new TextField(shortLabel, String.valueOf(extraFlags), numberTable[5], numberTable[2]));
      String kindGroupTitle = kindTitle;
      int kindGroupType = numberTable[1];
      String[] kindItems = new String[numberTable[7]];
      kindItems[numberTable[0]] = kindItemA;
      kindItems[numberTable[1]] = kindItemB;
      kindItems[numberTable[2]] = kindItemC;
      kindItems[numberTable[5]] = kindItemD;
      kindItems[numberTable[8]] = kindItemE;
      kindItems[numberTable[9]] = kindItemF;
      this.kindGroup = new ChoiceGroup(kindGroupTitle, kindGroupType, kindItems, null);
      this.append(this.kindGroup);
      String typeGroupTitle = typeTitle;
      int typeGroupType = numberTable[1];
      String[] typeItems = new String[numberTable[5]];
      typeItems[numberTable[0]] = typeItemA;
      typeItems[numberTable[1]] = typeItemB;
      typeItems[numberTable[2]] = typeItemC;
      this.typeGroup = new ChoiceGroup(typeGroupTitle, typeGroupType, typeItems, null);
      this.append(this.typeGroup);
      String modeGroupTitle = modeTitle;
      int modeGroupType = numberTable[1];
      String[] modeItems = new String[numberTable[2]];
      // The mode group reuses the type labels but in swapped order, so a mode index and a type
      // index with the same number show different labels.
      modeItems[numberTable[0]] = typeItemB;
      modeItems[numberTable[1]] = typeItemA;
      this.modeGroup = new ChoiceGroup(modeGroupTitle, modeGroupType, modeItems, null);
      this.append(this.modeGroup);
      String optionGroupTitle = optionTitle;
      int optionGroupType = numberTable[2];
      String[] optionItems = new String[numberTable[5]];
      optionItems[numberTable[0]] = optionItemA;
      optionItems[numberTable[1]] = optionItemB;
      optionItems[numberTable[2]] = optionItemC;
      this.optionGroup = new ChoiceGroup(optionGroupTitle, optionGroupType, optionItems, null);
      this.append(this.optionGroup);
      String styleGroupTitle = styleTitle;
      int styleGroupType = numberTable[1];
      String[] styleItems = new String[numberTable[2]];
      styleItems[numberTable[0]] = styleItemA;
      styleItems[numberTable[1]] = styleItemB;
      this.styleGroup = new ChoiceGroup(styleGroupTitle, styleGroupType, styleItems, null);
      this.append(this.styleGroup);
      this.append(this.limitField = new TextField(limitLabel, String.valueOf(limitByte), numberTable[1], numberTable[2]));
      String useGroupTitle = useTitle;
      int useGroupType = numberTable[2];
      String[] useItems = new String[numberTable[1]];
      useItems[numberTable[0]] = useItemLabel;
      this.useGroup = new ChoiceGroup(useGroupTitle, useGroupType, useItems, null);
      // Runs after the appends above, so the table indices count positions among the items already
      // on the form; the byte and count fields are placed there instead of at the end.
      super.insert(numberTable[10], this.byteField);
      super.insert(numberTable[11], this.countField);
      // Keeping a reference to the save command lets commandAction tell it apart from the unnamed
      // cancel command by identity.
      super.addCommand(this.saveCommand = new Command(saveCommandLabel, numberTable[8], numberTable[1]));
      super.addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[1]));
      super.setCommandListener(this);
      // The toggle index is chosen from enabledFlag, not stored, so the flag round-trips only
      // through this mapping and the inverse one in commandAction.
      this.toggleGroup.setSelectedIndex(enabledFlag ? numberTable[0] : numberTable[1], numberTable[1] != 0);
      // setSelectedIndex throws IndexOutOfBoundsException when the stored byte is outside the
      // group, so a bad kind, type, mode or style index from the record makes the constructor, and
      // with it loadSettings, fail.
      this.kindGroup.setSelectedIndex(kindIndex, numberTable[1] != 0);
      this.typeGroup.setSelectedIndex(typeIndex, numberTable[1] != 0);
      this.modeGroup.setSelectedIndex(modeIndex, numberTable[1] != 0);
      this.styleGroup.setSelectedIndex(styleIndex, numberTable[1] != 0);
      // The use group and the option group are multiple-choice, so each boolean sets its own item
      // instead of picking one index.
      this.useGroup.setSelectedIndex(numberTable[0], useAlternate);
      this.optionGroup.setSelectedIndex(numberTable[0], optionOne);
      this.optionGroup.setSelectedIndex(numberTable[1], optionTwo);
      this.optionGroup.setSelectedIndex(numberTable[2], optionThree);
   }

   /**
    * Returns the form built by the last loadSettings call; callers must run loadSettings first.
    */
   public static GameSettingsForm getInstance() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      return instance;
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The whole save path runs inside one try, so a NumberFormatException from any parse lands
      // in the outer catch and shows the save-failed alert.
      if (command == this.saveCommand) {
         try {
            // Selecting item 0 turns the toggle on; its low bit sets enabledFlag, and any nonzero
            // state triggers the offset checks below.
            int toggleState = this.toggleGroup.getSelectedIndex() == 0 ? numberTable[1] : numberTable[0];
            enabledFlag = (toggleState & 1) != 0;
            // Offsets are parsed and checked only while the toggle is on; when it is off the text
            // in those fields is ignored and the stored offsets stay as they were.
            if (toggleState != 0) {
               int newOffsetX = Integer.parseInt(this.offsetXField.getString());
               int newOffsetY = Integer.parseInt(this.offsetYField.getString());
               // Each offset must be between 0 and its own table limit, inclusive; a value outside
               // the range shows an alert and returns before either offset is stored.
               if (newOffsetX < 0 || newOffsetX > numberTable[12]) {
                  Display.getDisplay(GameMidlet.instance)
                     .setCurrent(new Alert(errorTitle, offsetRangeMsg, null, AlertType.ERROR));
                  return;
               }

               if (newOffsetY < 0 || newOffsetY > numberTable[13]) {
                  Display.getDisplay(GameMidlet.instance)
                     .setCurrent(new Alert(errorTitle, invalidOffsetYMsg, null, AlertType.ERROR));
                  return;
               }

               // Both offsets are stored only after both checks pass, so a failing Y check leaves
               // X unchanged too.
               offsetX = newOffsetX;
               offsetY = newOffsetY;
            }

            // From here on each field is stored as soon as it parses, so a later failure returns
            // with the earlier statics already updated while no record is written.
            intervalValue = Integer.parseInt(this.intervalField.getString());
            extraFlags = Short.parseShort(this.shortField.getString());
            kindIndex = (byte)this.kindGroup.getSelectedIndex();
            typeIndex = (byte)this.typeGroup.getSelectedIndex();
            levelValue = Byte.parseByte(this.byteField.getString());
            maxItems = Integer.parseInt(this.countField.getString());
            // The name and value texts are trimmed before storage, so leading and trailing spaces
            // never reach the record.
            savedName = this.nameField.getString().trim();
            widthScale = Integer.parseInt(this.widthField.getString());
            heightScale = Integer.parseInt(this.heightField.getString());
            depthScale = Integer.parseInt(this.depthField.getString());
            valueText = this.valueField.getString().trim();

            int[] levelNumbers;
            try {
               // parseLevels failures get their own alert, distinct from the general save failure;
               // valueText has already been stored by then.
               levelNumbers = StateStore.parseLevels(valueText);
            } catch (Exception e) {
               Display.getDisplay(GameMidlet.instance)
                  .setCurrent(new Alert(errorTitle, valueParseMsg, null, AlertType.ERROR));
               return;
            }

            // An empty parse result falls back to the table default; otherwise only the first
            // number is kept, for example the first of three parsed values.
            useItemMarker = levelNumbers.length > 0 ? levelNumbers[numberTable[0]] : numberTable[14];
            // Runs before the mode, style, use, limit and option controls are read below, so
            // applySettings sees their previous values for those fields.
            HuntScreen.applySettings();
            modeIndex = (byte)this.modeGroup.getSelectedIndex();
            styleIndex = (byte)this.styleGroup.getSelectedIndex();
            useAlternate = this.useGroup.isSelected(numberTable[0]);
            limitByte = Byte.parseByte(this.limitField.getString());
            optionOne = this.optionGroup.isSelected(numberTable[0]);
            optionTwo = this.optionGroup.isSelected(numberTable[1]);
            optionThree = this.optionGroup.isSelected(numberTable[2]);
            // Game.isValid gates the whole write; when it rejects widthScale an invalid-state
            // alert appears and nothing is persisted, although the statics above were already
            // changed.
            if (Game.isValid(widthScale)) {
               // Clamps limitByte to the table maximum before it is written, so the record never
               // holds a larger limit from this path.
               if (limitByte > numberTable[7]) {
                  limitByte = (byte)numberTable[7];
               }

               if (useAlternate && GameController.cursorState != null) {
                  GameController.cursorState.active = numberTable[0] != 0;
               }

               // A width of zero is replaced by the table default before saving.
               if (widthScale == 0) {
                  widthScale = numberTable[14];
               }

               // extraFlags is reset to the table default only when both Game checks reject it;
               // passing either one keeps the typed value.
               if (!Game.isAllowed(extraFlags) && !Game.isValid(extraFlags)) {
                  extraFlags = (short)numberTable[14];
               }

               // The write order below must match the read order in loadSettings field by field;
               // adding or moving a field means changing both, with new fields placed last so
               // older records still load.
               ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
               DataOutputStream dataStream = new DataOutputStream(byteStream);

               try {
                  dataStream.writeUTF(savedName);
                  dataStream.writeInt(widthScale);
                  dataStream.writeInt(heightScale);
                  dataStream.writeInt(depthScale);
                  dataStream.writeInt(useItemMarker);
                  dataStream.writeInt(intervalValue);
                  dataStream.writeInt(offsetX);
                  dataStream.writeInt(offsetY);
                  dataStream.writeBoolean(enabledFlag);
                  dataStream.writeShort(extraFlags);
                  dataStream.writeByte(kindIndex);
                  dataStream.writeByte(typeIndex);
                  dataStream.writeByte(levelValue);
                  dataStream.writeByte(modeIndex);
                  dataStream.writeInt(maxItems);
                  dataStream.writeByte(styleIndex);
                  dataStream.writeBoolean(useAlternate);
                  dataStream.writeByte(limitByte);
                  dataStream.writeBoolean(optionOne);
                  dataStream.writeBoolean(optionTwo);
                  dataStream.writeBoolean(optionThree);
                  dataStream.writeUTF(valueText);
                  // The record is built entirely in memory and stored in one saveRMS call, so a
                  // failure before this line leaves the previous record untouched.
                  RMS.saveRMS(saveKey, byteStream.toByteArray());
                  GameController.columns = numberTable[14];
                  GameController.log(savedNotice);
                  dataStream.flush();
                  byteStream.flush();
               } catch (Exception e) {
                  Display.getDisplay(GameMidlet.instance)
                     .setCurrent(new Alert(errorTitle, saveFailedMsg, null, AlertType.ERROR));
                  return;
               } finally {
                  // Close errors are ignored because the bytes have already been handed to saveRMS
                  // or the save has already failed.
                  try {
                     byteStream.close();
                     dataStream.close();
                  } catch (IOException e) {
                  }
               }
            } else {
               Display.getDisplay(GameMidlet.instance)
                  .setCurrent(new Alert(errorTitle, invalidStateMsg, null, AlertType.ERROR));
               return;
            }
         } catch (Exception e) {
            Display.getDisplay(GameMidlet.instance)
               .setCurrent(new Alert(errorTitle, saveFailedMsg, null, AlertType.ERROR));
            return;
         }
      }

      // Reached after a successful save or after any other command, such as cancel; every error
      // path returned earlier and leaves its alert showing.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The last two bytes are the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      // Each output byte combines the input byte, a position term of index times 13 and two key
      // bytes picked by index, with the result kept to 8 bits.
      for (int index = 0; index < length; index++) {
         decoded[index] = (byte)(
            (data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff
         );
      }

      // A 16-bit rolling hash of the decoded bytes: for bytes 65 and 66 it goes 0*31+65 = 65, then
      // 65*31+66 = 2081, which is masked with 65535 and stays 2081.
      int checksum = 0;

      for (int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // The stored checksum is big-endian, so 2081 must appear as the bytes 0x08 and 0x21; any
      // mismatch returns an empty string instead of throwing.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      } else {
         try {
            // A decode error also yields an empty string, so callers never get null from this
            // method.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks the constant table: each group of four chars forms one int.
   private static void initNumberTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String packed = encodedNumbers;
      // Any trailing chars beyond a multiple of four are ignored.
      int count = packed.length() / 4;
      numberTable = new int[count];

      for (int index = 0; index < count; index++) {
         // Each char contributes its low byte, high byte first; for example the chars 0, 0, 1, 44
         // give 1<<8 | 44 = 300.
         numberTable[index] = packed.charAt(index * 4) << 24
            | packed.charAt(index * 4 + 1) << 16
            | packed.charAt(index * 4 + 2) << 8
            | packed.charAt(index * 4 + 3);
      }
   }

   public static void loadSettings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      byte[] data;
      // With no saved record the static defaults are kept and the form is still built from them.
      if ((data = RMS.loadRMS(saveKey)) != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream dataStream = new DataInputStream(byteStream);

         try {
            savedName = dataStream.readUTF();
            widthScale = dataStream.readInt();
            heightScale = dataStream.readInt();
            depthScale = dataStream.readInt();
            useItemMarker = dataStream.readInt();
            intervalValue = dataStream.readInt();
            offsetX = dataStream.readInt();
            offsetY = dataStream.readInt();
            enabledFlag = dataStream.readBoolean();
            extraFlags = dataStream.readShort();
            kindIndex = dataStream.readByte();
            typeIndex = dataStream.readByte();
            levelValue = dataStream.readByte();
            modeIndex = dataStream.readByte();
            maxItems = dataStream.readInt();
            styleIndex = dataStream.readByte();
            useAlternate = dataStream.readBoolean();
            limitByte = dataStream.readByte();
            optionOne = dataStream.readBoolean();
            optionTwo = dataStream.readBoolean();

            // Older saves may end before these fields.
            try {
               optionThree = dataStream.readBoolean();
            } catch (EOFException e) {
               // A record missing this field keeps the rest of what was read and uses the table
               // default.
               optionThree = numberTable[0] != 0;
            }

            try {
               valueText = dataStream.readUTF();
            } catch (EOFException e) {
               // Older records without the text fall back to the decimal form of useItemMarker, so
               // the value field still shows the number that was stored.
               valueText = String.valueOf(useItemMarker);
            }
         } catch (Exception e) {
            // A truncated or malformed record is deleted, but the fields read before the failure
            // keep their loaded values and the rest keep their defaults.
            RMS.deleteRMS(saveKey);
         } finally {
            try {
               dataStream.close();
               byteStream.close();
            } catch (IOException e) {
            }
         }
      }

      // Runs on every call, so calling loadSettings again replaces the form with a fresh one built
      // from the reloaded statics.
      instance = new GameSettingsForm();
   }

   public static boolean isListed(String name) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // A null name or null list yields the numberTable[0] result, as do a blank list and no
      // match.
      if (name != null && savedName != null) {
         String trimmedNames;
         if ((trimmedNames = savedName.trim()).length() == 0) {
            return numberTable[0] != 0;
         } else {
            // savedName is treated as a comma-separated list, and each entry is trimmed before
            // comparing.
            String[] entries = GameController.splitString(trimmedNames, ",");

            for (int index = numberTable[0]; index < entries.length; index++) {
               String entry;
               // The comparison is exact and case-sensitive and the name itself is not trimmed, so
               // "b " never matches an entry "b"; blank entries are skipped.
               if ((entry = entries[index].trim()).length() > 0 && entry.equals(name)) {
                  return numberTable[1] != 0;
               }
            }

            return numberTable[0] != 0;
         }
      } else {
         return numberTable[0] != 0;
      }
   }

   /**
    * Fills every label and message through decodeString, so any whose checksum fails becomes an
    * empty string rather than stopping class loading.
    */
   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      saveKey = decodeString(new byte[]{});
      formTitle = decodeString(new byte[]{});
      byteLabel = decodeString(new byte[]{});
      countLabel = decodeString(new byte[]{
         -65, -22, 46, -62, -107, -91, 0, -105, 70, 90,
         112, -116, 59, 44, 22, -92, -25, 77, 29, 27,
         -83, 52, 10, 61, -39, -5, 63, 8, -12, 16,
         92, -30
      });
      toggleTitle = decodeString(new byte[]{});
      toggleItemOff = decodeString(new byte[]{});
      toggleItemOn = decodeString(new byte[]{});
      offsetXLabel = decodeString(new byte[]{});
      offsetYLabel = decodeString(new byte[]{});
      intervalLabel = decodeString(new byte[]{});
      nameLabel = decodeString(new byte[]{});
      widthLabel = decodeString(new byte[]{});
      heightLabel = decodeString(new byte[]{});
      depthLabel = decodeString(new byte[]{});
      valueLabel = decodeString(new byte[]{});
      shortLabel = decodeString(new byte[]{});
      kindTitle = decodeString(new byte[]{});
      kindItemA = decodeString(new byte[]{});
      kindItemB = decodeString(new byte[]{});
      kindItemC = decodeString(new byte[]{});
      kindItemD = decodeString(new byte[]{});
      kindItemE = decodeString(new byte[]{});
      kindItemF = decodeString(new byte[]{});
      typeTitle = decodeString(new byte[]{});
      typeItemA = decodeString(new byte[]{});
      typeItemB = decodeString(new byte[]{});
      typeItemC = decodeString(new byte[]{});
      modeTitle = decodeString(new byte[]{});
      optionTitle = decodeString(new byte[]{});
      optionItemA = decodeString(new byte[]{});
      optionItemB = decodeString(new byte[]{});
      optionItemC = decodeString(new byte[]{});
      styleTitle = decodeString(new byte[]{});
      styleItemA = decodeString(new byte[]{});
      styleItemB = decodeString(new byte[]{});
      limitLabel = decodeString(new byte[]{});
      useTitle = decodeString(new byte[]{});
      useItemLabel = decodeString(new byte[]{});
      saveCommandLabel = decodeString(new byte[]{});
      cancelCommandLabel = decodeString(new byte[]{});
      errorTitle = decodeString(new byte[]{});
      invalidOffsetYMsg = decodeString(new byte[]{});
      offsetRangeMsg = decodeString(new byte[]{});
      valueParseMsg = decodeString(new byte[]{});
      invalidStateMsg = decodeString(new byte[]{});
      savedNotice = decodeString(new byte[]{});
      saveFailedMsg = decodeString(new byte[]{});
      // initNumberTable unpacks this text, so it has to be assigned before that method runs.
      encodedNumbers = decodeString(new byte[]{
         114, 2, -51, 7, 10, -123, -52, -25, -87, -32,
         -49, 18, 91, -32, -71, -115, -94, -46, 61, -109,
         58, -43, -100, -103, -7, -48, 31, -4, -85, 48,
         -119, -39, -46, -94, 109, -21, -22, 37, 108, 75,
         -55, -128, 111, -120, -5, 0, 89, -48, 2, 114,
         93, -50, -102, 117, 60, -79, -44, -73, -6, 47,
         14, -109, 84, 54, 50, 66, -115, 15, 74, 69,
         12, -36, 105, 32, -118, 19, -13, -96, -7, 71,
         107, 76, -21
      });
   }

   static {
      // Order matters: initStrings sets encodedNumbers, initNumberTable reads it, and the defaults
      // below all index numberTable.
      initStrings();
      initNumberTable();
      // These defaults hold until loadSettings reads a saved record; they are also what the form
      // shows when no record exists.
      enabledFlag = numberTable[0] != 0;
      savedName = "";
      widthScale = numberTable[15];
      heightScale = numberTable[16];
      depthScale = numberTable[14];
      useItemMarker = numberTable[14];
      // The default value text is a fixed literal, unlike the other defaults, which come from the
      // table.
      valueText = "-1";
      intervalValue = numberTable[17];
      offsetX = numberTable[14];
      offsetY = numberTable[14];
      extraFlags = (short)numberTable[14];
      typeIndex = (byte)numberTable[0];
      levelValue = (byte)numberTable[9];
      maxItems = numberTable[18];
      kindIndex = (byte)numberTable[2];
      modeIndex = (byte)numberTable[1];
      styleIndex = (byte)numberTable[0];
      useAlternate = numberTable[0] != 0;
      limitByte = (byte)numberTable[0];
      optionOne = numberTable[0] != 0;
      optionTwo = numberTable[1] != 0;
      optionThree = numberTable[0] != 0;
   }
}
