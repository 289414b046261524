/*
 * Shows a form with one ChoiceGroup entry bound to the static enabled flag and constants[0]
 * numeric text fields bound to the static values array, and persists them to an RMS record.
 * getInstance keeps one shared form and reloads its fields from the statics each time it is
 * called. The save command reads the fields back, stores an enabled byte followed by one int per
 * field, and returns to GameCanvas; loadSettings reads the same layout back. applySettings treats
 * each value as an entry id for the slot at that index and, when enabled, posts events and
 * reassigns the camera, minimap and TaskBase entries for slot 0.
 */
package app.game;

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
   private static SettingsForm7 instance;
   private static String labelSuffix;
   public static boolean enabled;
   /**
    * One id per slot; constants[8] marks an empty slot, which applySettings skips and which
    * replaces unparsable input.
    */
   public static int[] values;
   private static String optionLabel3;
   private static String saveErrorMessage;
   private static String constantsData;
   private static String loadErrorPrefix;
   private static String optionLabel4;
   private static String optionLabel1;
   private static String choiceLabel;
   private static int guard;
   private static int[] constants;
   private final String[] labels;
   private final TextField[] textFields;
   private static String saveSuccessMessage;
   private static String title;
   private static String backCommandLabel;
   private static String optionLabel2;
   private static String optionLabel5;
   private static String saveCommandLabel;
   private final Command saveCommand;
   private final Command backCommand;
   private final ChoiceGroup enabledGroup;
   private static String recordName;

   private SettingsForm7() {
      super(title);
      // The arrays are sized constants[0], while the five labels go to indices constants[1] to
      // constants[5].
      this.textFields = new TextField[constants[0]];
      String[] names = new String[constants[0]];
      names[constants[1]] = optionLabel1;
      names[constants[2]] = optionLabel2;
      names[constants[3]] = optionLabel3;
      names[constants[4]] = optionLabel4;
      names[constants[5]] = optionLabel5;
      this.labels = names;
      this.saveCommand = new Command(saveCommandLabel, constants[5], constants[2]);
      this.backCommand = new Command(backCommandLabel, constants[4], constants[3]);
      // The ChoiceGroup has a single element, so index constants[1] is the enabled choice read by
      // saveSettings and refreshFields.
      String[] choices = new String[constants[2]];
      choices[constants[1]] = choiceLabel;
      this.enabledGroup = new ChoiceGroup("", constants[3], choices, null);
      this.append(this.enabledGroup);
      int index = constants[1];

      while(index < constants[0]) {
         // Each field starts with the current static value as text; constants[6] is its maximum
         // length and constants[1] its input constraints.
         this.textFields[index] = new TextField(this.labels[index] + labelSuffix, String.valueOf(values[index]), constants[6], constants[1]);
         this.append(this.textFields[index]);
         ++index;
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   private static void initStrings() {
      if (guard != guard) {
         int copy = guard;
      }

      title = decodeString(new byte[]{});
      optionLabel1 = decodeString(new byte[]{});
      optionLabel2 = decodeString(new byte[]{});
      optionLabel3 = decodeString(new byte[]{});
      optionLabel4 = decodeString(new byte[]{});
      optionLabel5 = decodeString(new byte[]{});
      saveCommandLabel = decodeString(new byte[]{});
      backCommandLabel = decodeString(new byte[]{});
      choiceLabel = decodeString(new byte[]{(byte)73, (byte)-51, (byte)41, (byte)-60, (byte)69, (byte)21, (byte)7, (byte)124, (byte)37, (byte)-68, (byte)-122, (byte)-58, (byte)-7, (byte)0, (byte)-2, (byte)-106, (byte)61, (byte)30});
      labelSuffix = decodeString(new byte[]{});
      recordName = decodeString(new byte[]{});
      loadErrorPrefix = decodeString(new byte[]{});
      saveSuccessMessage = decodeString(new byte[]{});
      saveErrorMessage = decodeString(new byte[]{(byte)67, (byte)-51, (byte)42, (byte)-46, (byte)80, (byte)21, (byte)50, (byte)-85, (byte)105, (byte)-74, (byte)-122, (byte)-58, (byte)-7, (byte)0, (byte)-2, (byte)-106, (byte)-22, (byte)-72});
      constantsData = decodeString(new byte[]{});
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         int copy = guard;
      }

      if (command == this.saveCommand) {
         this.saveSettings();
      }

      // Both save and back return to the game canvas; save persists first, so the switch happens
      // after settings are written or a failure is logged.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   private static void initConstants() {
      if (guard != guard) {
         int copy = guard;
      }

      // Each int is packed from four consecutive chars of constantsData.
      String packed;
      // Integer division drops trailing chars, so only whole groups of four become ints.
      int count = (packed = constantsData).length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   private void refreshFields() {
      if (guard != guard) {
         int copy = guard;
      }

      // Overwrites the form with the statics, discarding any unsaved edits in the fields.
      this.enabledGroup.setSelectedIndex(constants[1], enabled);
      int index = constants[1];

      while(index < constants[0]) {
         this.textFields[index].setString(String.valueOf(values[index]));
         ++index;
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int copy = guard;
      }

      int length;
      byte[] decoded = new byte[length = encoded.length - 2];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each output byte is the input byte XORed with i*13 and a key byte, minus a second key
         // byte, all mod 256.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // Hash mod 65536: decoded bytes 65, 66 give 2081 = 0x0821, which must match the trailing
         // bytes 0x08, 0x21.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void enable() {
      if (guard != guard) {
         int copy = guard;
      }

      // Delegates with force derived from constants[1]; nothing happens unless enabled is already
      // set.
      applySettings(constants[1] != 0);
   }

   public static void loadSettings() {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         byte[] data;
         // With no stored record, the current statics are kept.
         if ((data = RMS.loadRMS(recordName)) == null) {
            return;
         }

         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
         // The enabled byte is read only when the record has at least constants[7] bytes;
         // otherwise the first int is read from byte 0.
         if (data.length >= constants[7]) {
            // A byte equal to constants[2] selects the low bit of constants[2], and any other byte
            // selects the low bit of constants[1].
            enabled = input.readByte() == constants[2] ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
         }

         int index = constants[1];

         while(index < constants[0]) {
            // A record shorter than constants[0] ints throws EOFException here, leaving earlier
            // slots updated and later ones unchanged before the error is logged.
            values[index] = input.readInt();
            ++index;
         }

         // Updates a form that is already built, so it shows the loaded values the next time it is
         // displayed.
         if (instance != null) {
            instance.refreshFields();
         }
      } catch (Exception e) {
         GameController.log(loadErrorPrefix + e.getMessage());
      }

   }

   private void saveSettings() {
      if (guard != guard) {
         int copy = guard;
      }

      try {
         enabled = this.enabledGroup.isSelected(constants[1]);
         int index = constants[1];

         while(index < constants[0]) {
            try {
               // Empty, non-numeric or out-of-range text makes parseInt throw, and the slot falls
               // back to constants[8], which marks it as empty.
               values[index] = Integer.parseInt(this.textFields[index].getString().trim());
            } catch (Exception parseError) {
               values[index] = constants[8];
            }

            ++index;
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(buffer)).writeByte(enabled ? constants[2] : constants[1]);

         for(int i = constants[1]; i < constants[0]; ++i) {
            output.writeInt(values[i]);
         }

         output.flush();
         RMS.saveRMS(recordName, buffer.toByteArray());
         GameController.log(saveSuccessMessage);
      } catch (Exception e) {
         GameController.log(saveErrorMessage);
      }

   }

   public static SettingsForm7 getInstance() {
      if (guard != guard) {
         int copy = guard;
      }

      if (instance == null) {
         instance = new SettingsForm7();
      }

      // Refreshes on every call, not only on creation, so values loaded or changed since the last
      // display are shown.
      instance.refreshFields();
      return instance;
   }

   public static void applySettings(boolean force) {
      if (guard != guard) {
         int copy = guard;
      }

      // A disabled form leaves the game untouched, including the event posts.
      if (!enabled) {
         return;
      }

      Unit unit;
      if ((unit = Unit.getCurrent()) != null && unit.appearance != null) {
         for(int slot = constants[1]; slot < values.length; ++slot) {
            int id;
            UnitEntry entry;
            // Skips empty slots and ids the current unit has no entry for.
            if ((id = values[slot]) != constants[8] && (entry = unit.findEntry(id)) != null) {
               UnitEntry current;
               int changed;
               // Counts as a change when the slot has no unit, or its unit has a different
               // template id; the value is compared only against zero.
               if ((changed = (current = Game.unitAt(slot)) != null && current.template.id == id ? constants[1] : constants[2]) != 0) {
                  Object[] args = new Object[constants[3]];
                  args[constants[1]] = entry;
                  args[constants[2]] = String.valueOf(slot);
                  // Posts event constants[9] with the entry and the slot index as a string, in an
                  // args array of constants[3] elements.
                  Game.events().post(constants[9], args);
               }

               // Takes constants[2] only when force is false and the camera or primary entry is
               // missing or has another id; a true force therefore always gives constants[1].
               int needsUpdate = !force && (unit.camera == null || unit.camera.template.id != id || TaskBase.primary == null || TaskBase.primary.template.id != id) ? constants[2] : constants[1];
               // Only literal slot 0 drives the camera, minimap and both TaskBase entries; other
               // slots only post events.
               if (slot == 0 && (changed != 0 || needsUpdate != 0)) {
                  unit.camera = entry;
                  unit.minimap = entry;
                  TaskBase.primary = entry;
                  TaskBase.secondary = entry;
               }
            }
         }
      }
   }

   static {
      // Order matters: strings supply constantsData, the constants set the sizes and the sentinel,
      // and then the defaults are built.
      initStrings();
      initConstants();
      enabled = constants[1] != 0;
      int[] initial = new int[constants[0]];
      // Every slot starts at the constants[8] sentinel, so applySettings has nothing to apply
      // until values are loaded or saved.
      initial[constants[1]] = constants[8];
      initial[constants[2]] = constants[8];
      initial[constants[3]] = constants[8];
      initial[constants[4]] = constants[8];
      initial[constants[5]] = constants[8];
      values = initial;
   }
}
