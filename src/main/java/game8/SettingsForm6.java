/*
 * Keeps the player's filter settings (a mode switch, three per-type enable flags and three
 * percentage limits) in static fields and edits them through a form of two choice groups and three
 * text fields. The constructor copies the current statics into the widgets; the save command reads
 * them back, writes the seven values to record storage under storageKey and returns to the main
 * screen. loadSettings restores the same values in the same order, and matchesFilter reads them to
 * judge an actor. Labels and small integers come from decodeString and the numbers table, which
 * the static initializer fills before anything else reads them.
 */
package game8;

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

public class SettingsForm6 extends Form implements CommandListener {
      /**
       * These seven public statics are the live settings: the constructor shows them,
       * commandAction and loadSettings overwrite them, and matchesFilter reads them on every call.
       */
      public static boolean enabledFlag0;
      public static boolean enabledFlag1;
      public static boolean enabledFlag2;
      public static boolean modeEnabled;
      public static int percentLimit0;
      public static int percentLimit1;
      public static int percentLimit2;
   private ChoiceGroup modeGroup;
   private ChoiceGroup typeGroup;
   private TextField limitField0;
   private TextField limitField1;
   private TextField limitField2;
   private Command saveCommand;
   private static int opaqueGuard = 0;
   private static String formTitle;
   private static int[] numbers;
   private static String modeLabel;
   private static String itemLabelB1;
   private static String itemLabelB0;
   private static String typeGroupLabel;
   private static String itemLabelA0;
   private static String itemLabelA1;
   private static String itemLabelA2;
   private static String limitLabel0;
   private static String limitLabel1;
   private static String limitLabel2;
   private static String saveLabel;
   private static String backLabel;
   private static String storageKey;
   private static String logMessage;
   private static String constantTable;

   /**
    * Fills every label, the storage key and the packed constant table; the static initializer runs
    * it before initNumbers, which reads constantTable.
    */
   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      formTitle = decodeString(new byte[] {});
      modeLabel = decodeString(new byte[] {});
      itemLabelB1 = decodeString(new byte[] {});
      itemLabelB0 = decodeString(new byte[] {});
      typeGroupLabel = decodeString(new byte[] {});
      itemLabelA0 = decodeString(new byte[] {69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94});
      itemLabelA1 = decodeString(new byte[] {});
      itemLabelA2 = decodeString(new byte[] {});
      limitLabel0 = decodeString(new byte[] {});
      limitLabel1 = decodeString(new byte[] {});
      limitLabel2 = decodeString(new byte[] {});
      saveLabel = decodeString(new byte[] {});
      backLabel = decodeString(new byte[] {});
      storageKey = decodeString(new byte[] {75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120});
      logMessage = decodeString(new byte[] {});
      constantTable = decodeString(new byte[] {});
   }

   // Unpacks the constant table, four chars per int.
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      // Integer division drops any one to three trailing chars that do not make up a full group of
      // four.
      int i = constantTable.length() / 4;
      numbers = new int[i];
      for(i = 0; i < numbers.length; i++) {
         int base = i * 4;
         // Chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         numbers[i] = (constantTable.charAt(base + 0) << 24) | (constantTable.charAt(base + 1) << 16) | (constantTable.charAt(base + 2) << 8) | constantTable.charAt(base + 3);
      }
   }

   static {
      // The order matters, because the default settings below index into numbers and numbers is
      // built from a string that initStrings sets.
      initStrings();
      initNumbers();
      // All three flags take their default from the same table entry, and the three limits below
      // share another.
      enabledFlag0 = numbers[0] != 0;
      enabledFlag1 = numbers[0] != 0;
      enabledFlag2 = numbers[0] != 0;
      modeEnabled = numbers[2] != 0;
      percentLimit0 = numbers[7];
      percentLimit1 = numbers[7];
      percentLimit2 = numbers[7];
   }

   /**
    * The choice types, item counts, item positions, text field sizes and command types and
    * priorities all come from the numbers table.
    */
   public SettingsForm6() {
      super(formTitle);
      String label = modeLabel;
      int choiceType = 0 + numbers[0];
      String[] items = new String[0 + numbers[1]];
      items[0 + numbers[2]] = itemLabelB1;
      items[0 + numbers[0]] = itemLabelB0;
      this.append(this.modeGroup = new ChoiceGroup(label, choiceType, items, null));
      label = typeGroupLabel;
      choiceType = 0 + numbers[1];
      items = new String[0 + numbers[3]];
      items[0 + numbers[2]] = itemLabelA0;
      items[0 + numbers[0]] = itemLabelA1;
      items[0 + numbers[1]] = itemLabelA2;
      this.append(this.typeGroup = new ChoiceGroup(label, choiceType, items, null));
      // Each limit field starts with the current percentage as text, so reopening the form shows
      // the values last saved or loaded.
      this.append(this.limitField0 = new TextField(limitLabel0, String.valueOf(percentLimit0), 0 + numbers[3], 0 + numbers[1]));
      this.append(this.limitField1 = new TextField(limitLabel1, String.valueOf(percentLimit1), 0 + numbers[3], 0 + numbers[1]));
      this.append(this.limitField2 = new TextField(limitLabel2, String.valueOf(percentLimit2), 0 + numbers[3], 0 + numbers[1]));
      this.addCommand(this.saveCommand = new Command(saveLabel, 0 + numbers[4], 0 + numbers[5]));
      this.addCommand(new Command(backLabel, 0 + numbers[6], 0 + numbers[5]));
      this.setCommandListener(this);
      // The mode group and the type group start from the current statics, so cancelling with the
      // back command leaves the shown state unchanged.
      ChoiceGroup group = this.modeGroup;
      int selectedIndex;
      if(modeEnabled)
         selectedIndex = 0 + numbers[2];
      else
         selectedIndex = 0 + numbers[0];
      group.setSelectedIndex(selectedIndex, 0 + numbers[0] != 0);
      this.typeGroup.setSelectedIndex(0 + numbers[2], enabledFlag0);
      this.typeGroup.setSelectedIndex(0 + numbers[0], enabledFlag1);
      this.typeGroup.setSelectedIndex(0 + numbers[1], enabledFlag2);
   }

   /**
    * Decides whether an actor passes the filter; a null actor or a disabled mode skips every check
    * and yields the fallback result.
    */
   public static boolean matchesFilter(Actor3 _actor) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      // Types are tried in order and the first enabled type whose attack counter is within its
      // percentage of the maximum wins; with a limit of 50 and maxAttackCounter 20 the threshold
      // is 20 × 0.5 = 10.0, so a counter of 10 passes and 11 falls through to the next check.
      return _actor != null && modeEnabled?(_actor.projectileType == 0 && enabledFlag0 && (double)_actor.attackCounter <= (double)_actor.maxAttackCounter * ((double)percentLimit0 / (double)100)?0 + numbers[0] != 0:(_actor.projectileType == 0 + numbers[0] && enabledFlag1 && (double)_actor.attackCounter <= (double)_actor.maxAttackCounter * ((double)percentLimit1 / (double)100)?0 + numbers[0] != 0:(_actor.projectileType == 0 + numbers[1] && enabledFlag2 && (double)_actor.attackCounter <= (double)_actor.maxAttackCounter * ((double)percentLimit2 / (double)100)?0 + numbers[0] != 0:0 + numbers[2] != 0))):0 + numbers[2] != 0;
   }

   @Override
   public void commandAction(Command _cmd, Displayable _displayable) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      // Only the save command stores anything; both commands end on the main screen.
      if(_cmd == this.saveCommand) {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);

         try {
            // Index 0 takes the low bit of one table entry and any other index takes the low bit
            // of another.
            modeEnabled = this.modeGroup.getSelectedIndex() == 0?(0 + numbers[0] & 1) != 0:(0 + numbers[2] & 1) != 0;
            enabledFlag0 = this.typeGroup.isSelected(0 + numbers[2]);
            enabledFlag1 = this.typeGroup.isSelected(0 + numbers[0]);
            enabledFlag2 = this.typeGroup.isSelected(0 + numbers[1]);
            // A non-numeric entry throws here and the catch swallows it, so the flags above are
            // already updated while the later limits keep their old values and nothing is written
            // to storage.
            percentLimit0 = Integer.parseInt(this.limitField0.getString());
            percentLimit1 = Integer.parseInt(this.limitField1.getString());
            percentLimit2 = Integer.parseInt(this.limitField2.getString());
            // Four booleans then three ints make a 16-byte record, and loadSettings must read them
            // in exactly this order.
            dataStream.writeBoolean(modeEnabled);
            dataStream.writeBoolean(enabledFlag0);
            dataStream.writeBoolean(enabledFlag1);
            dataStream.writeBoolean(enabledFlag2);
            dataStream.writeInt(percentLimit0);
            dataStream.writeInt(percentLimit1);
            dataStream.writeInt(percentLimit2);
            RMS.save(storageKey, byteStream.toByteArray());
            dataStream.flush();
            byteStream.flush();
            GameController.log(logMessage);
         } catch (Exception e) {
            ;
         }
      }

      // Runs whether or not the save succeeded.
      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   /**
    * Restores the settings saved by commandAction; with no stored record the current values stay
    * in place.
    */
   static void loadSettings() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      byte[] data;
      if((data = RMS.load(storageKey)) != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream dataStream = new DataInputStream(byteStream);

         try {
            // A short or truncated record raises an exception partway through, which is caught, so
            // the fields read before it keep their new values and the rest keep their old ones.
            modeEnabled = dataStream.readBoolean();
            enabledFlag0 = dataStream.readBoolean();
            enabledFlag1 = dataStream.readBoolean();
            enabledFlag2 = dataStream.readBoolean();
            percentLimit0 = dataStream.readInt();
            percentLimit1 = dataStream.readInt();
            percentLimit2 = dataStream.readInt();
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
            ;
         }

      }
   }

   // The last two bytes hold a checksum; an empty string is returned when it does not match.
   private static String decodeString(byte[] _data) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      // The payload is every byte except the two checksum bytes at the end.
      int length = _data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{(byte)199, (byte)0, (byte)192, (byte)94, (byte)16, (byte)16, (byte)138, (byte)133, (byte)229, (byte)201, (byte)126, (byte)33, (byte)197, (byte)95, (byte)28, (byte)23};

      for(int index = 0; index < length; index++) {
         // Each byte is XORed with the low byte of index × 13, then with the key byte at (index ×
         // 7 + 3) & 15, and finally reduced by the key byte at index & 15; at index 2 those
         // positions are 1 and 2.
         int mixed = _data[index] & 255 ^ index * 13 & 255;
         int value = key[index * 7 + 3 & 15] & 255;
         value = mixed ^ value;
         value -= key[index & 15] & 255;
         decoded[index] = (byte)(value & 255);
      }

      int checksum = 0;

      // A base-31 rolling sum over the decoded bytes; bytes 1 and 2 give 1 × 31 + 2 = 33.
      for(int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 255);
      }

      // Only the low 16 bits are kept, which matches the two-byte stored value.
      checksum &= '\uffff';
      // The stored checksum is big-endian, high byte first.
      int expected = (_data[length] & 255) << 8 | _data[length + 1] & 255;
      if(checksum != expected) {
         return "";
      } else {
         try {
            // A decoding failure also falls back to an empty string, so callers always receive a
            // non-null result.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
