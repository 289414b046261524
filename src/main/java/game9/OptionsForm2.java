/*
 * Backs a settings form (a one-entry choice group plus one numeric text field per value) with the
 * static fields enabled and values, so other code can read the settings without opening the form.
 * getInstance builds the form once and refills it from those statics. The save command copies the
 * fields back and writes a flag byte followed by ints to the settingsRecordName record through
 * RMS; every command then returns to Screens.mainScreen. loadSettings reads the same layout back,
 * and apply uses enabled and values to post events and to set the player's target.
 */
package game9;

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

public class OptionsForm2 extends Form implements CommandListener {
   /**
    * Created lazily by getInstance; loadSettings refreshes it only if it already exists.
    */
   private static OptionsForm2 instance;
   private static String labelSuffix;
   /**
    * Set by saveSettings from the choice group and by loadSettings from the record; apply does
    * nothing while it is false.
    */
   public static boolean enabled;
   /**
    * One number per text field, indexed from intTable2[1] up to intTable2[0]; an entry equal to
    * intTable2[8] counts as unset in apply.
    */
   public static int[] values;
   private static String labelFour;
   private static String saveErrorMessage;
   private static String tableData2;
   private static String loadErrorPrefix;
   private static String labelFive;
   private static String labelOne;
   private static String choiceLabel;
   private static int opaqueFlag2;
   /**
    * Filled by initIntTable; the sizes, indices, defaults and event id used in this class are read
    * from it.
    */
   private static int[] intTable2;
   /**
    * Parallel to textFields: entry i supplies the label of field i.
    */
   private final String[] labels;
   private final TextField[] textFields;
   private static String savedMessage;
   private static String title;
   private static String exitLabel;
   private static String labelTwo;
   private static String labelThreeB;
   private static String saveLabel;
   private final Command saveCommand;
   private final Command exitCommand;
   private final ChoiceGroup optionGroup;
   private static String settingsRecordName;

   static {
      // initStrings must run first, because initIntTable unpacks tableData2, which initStrings
      // sets.
      initStrings();
      initIntTable();
      int[] defaults;
      (defaults = new int[intTable2[0]])[intTable2[1]] = intTable2[8];
      defaults[intTable2[2]] = intTable2[8];
      defaults[intTable2[3]] = intTable2[8];
      defaults[intTable2[4]] = intTable2[8];
      defaults[intTable2[5]] = intTable2[8];
      values = defaults;
      enabled = intTable2[1] != 0;
   }

   /**
    * Private, so getInstance is the only way to build the form; the fields start from the current
    * statics, and later refreshes go through refreshForm.
    */
   private OptionsForm2() {
      super(title);
      this.textFields = new TextField[intTable2[0]];
      String[] labelArray;
      (labelArray = new String[intTable2[0]])[intTable2[1]] = labelOne;
      labelArray[intTable2[2]] = labelTwo;
      labelArray[intTable2[3]] = labelFour;
      labelArray[intTable2[4]] = labelFive;
      labelArray[intTable2[5]] = labelThreeB;
      this.labels = labelArray;
      this.saveCommand = new Command(saveLabel, intTable2[5], intTable2[2]);
      this.exitCommand = new Command(exitLabel, intTable2[4], intTable2[3]);
      int choiceType = intTable2[3];
      String[] choices;
      (choices = new String[intTable2[2]])[intTable2[1]] = choiceLabel;
      // The group has a single entry, which refreshForm and saveSettings address at index
      // intTable2[1].
      this.optionGroup = new ChoiceGroup("", choiceType, choices, null);
      this.append(this.optionGroup);

      for(int i = intTable2[1]; i < intTable2[0]; ++i) {
         // Label is the labels entry plus labelSuffix, initial text is the current value, and the
         // max size and constraints come from intTable2[6] and intTable2[1].
         this.textFields[i] = new TextField(this.labels[i] + labelSuffix, String.valueOf(values[i]), intTable2[6], intTable2[1]);
         this.append(this.textFields[i]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.exitCommand);
      this.setCommandListener(this);
   }

   private static void initStrings() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      title = decodeString(new byte[0]);
      labelOne = decodeString(new byte[0]);
      labelTwo = decodeString(new byte[0]);
      labelFour = decodeString(new byte[0]);
      labelFive = decodeString(new byte[0]);
      labelThreeB = decodeString(new byte[0]);
      saveLabel = decodeString(new byte[0]);
      exitLabel = decodeString(new byte[0]);
      byte[] choiceBytes = new byte[18];
      choiceBytes[0] = 73;
      choiceBytes[1] = -51;
      choiceBytes[2] = 41;
      choiceBytes[3] = -60;
      choiceBytes[4] = 69;
      choiceBytes[5] = 21;
      choiceBytes[6] = 7;
      choiceBytes[7] = 124;
      choiceBytes[8] = 37;
      choiceBytes[9] = -68;
      choiceBytes[10] = -122;
      choiceBytes[11] = -58;
      choiceBytes[12] = -7;
      choiceBytes[14] = -2;
      choiceBytes[15] = -106;
      choiceBytes[16] = 61;
      choiceBytes[17] = 30;
      choiceLabel = decodeString(choiceBytes);
      labelSuffix = decodeString(new byte[0]);
      settingsRecordName = decodeString(new byte[0]);
      loadErrorPrefix = decodeString(new byte[0]);
      savedMessage = decodeString(new byte[0]);
      byte[] errorBytes = new byte[18];
      errorBytes[0] = 67;
      errorBytes[1] = -51;
      errorBytes[2] = 42;
      errorBytes[3] = -46;
      errorBytes[4] = 80;
      errorBytes[5] = 21;
      errorBytes[6] = 50;
      errorBytes[7] = -85;
      errorBytes[8] = 105;
      errorBytes[9] = -74;
      errorBytes[10] = -122;
      errorBytes[11] = -58;
      errorBytes[12] = -7;
      errorBytes[14] = -2;
      errorBytes[15] = -106;
      errorBytes[16] = -22;
      errorBytes[17] = -72;
      saveErrorMessage = decodeString(errorBytes);
      tableData2 = decodeString(new byte[0]);
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      if (command == this.saveCommand) {
         this.saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Unpacks four chars of tableData2 into each int.
   private static void initIntTable() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      String packed = tableData2;
      // Integer division drops a remainder: a 10-char string gives count 2, and its last two chars
      // are ignored.
      int count = packed.length() / 4;
      intTable2 = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars combine big-endian: chars a, b, c, d give (a<<24)|(b<<16)|(c<<8)|d. The shifted
         // chars are OR'd, not masked, so a char above 255 spills into the neighbouring byte.
         intTable2[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   /**
    * Pushes the statics into the controls; getInstance calls it on every fetch and loadSettings
    * after a read, so the form shows the latest saved or loaded values.
    */
   private void refreshForm() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      this.optionGroup.setSelectedIndex(intTable2[1], enabled);

      for(int i = intTable2[1]; i < intTable2[0]; ++i) {
         this.textFields[i].setString(String.valueOf(values[i]));
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         out[i] = (byte)(((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255));
      }

      int hash = 0;

      int stored;
      for(stored = 0; stored < length; ++stored) {
         // A 16-bit rolling hash over the decoded bytes; for bytes 65 and 66 it goes 0 → 65 →
         // 65*31+66 = 2081, masked with 0xFFFF at each step.
         hash = hash * 31 + (out[stored] & 255) & '\uffff';
      }

      // The stored value is the last two input bytes read big-endian, so trailing bytes 0x08, 0x21
      // give 2081 and match the example above.
      stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != stored) {
         return "";
      } else {
         try {
            // Reached only on a checksum match; an encoding failure also yields an empty string.
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void applyCurrent() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      // force is true exactly when intTable2[1] is non-zero.
      apply(intTable2[1] != 0);
   }

   /**
    * Reads the layout saveSettings writes. A missing record returns with the statics untouched. A
    * read error midway is logged with loadErrorPrefix and leaves the values read before it in
    * place.
    */
   public static void loadSettings() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      try {
         byte[] data;
         if ((data = RMS.loadRMS(settingsRecordName)) == null) {
            return;
         }

         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
         // The flag byte is read only when the record has at least intTable2[7] bytes; otherwise
         // the ints are read from the start of the data.
         if (data.length >= intTable2[7]) {
            // A byte equal to intTable2[2] sets enabled from bit 0 of intTable2[2]; any other byte
            // sets it from bit 0 of intTable2[1].
            enabled = input.readByte() == intTable2[2] ? (intTable2[2] & 1) != 0 : (intTable2[1] & 1) != 0;
         }

         for(int i = intTable2[1]; i < intTable2[0]; ++i) {
            values[i] = input.readInt();
         }

         if (instance != null) {
            instance.refreshForm();
         }
      } catch (Exception e) {
         GameController.log((new StringBuilder(loadErrorPrefix)).append(e.getMessage()).toString());
      }
   }

   /**
    * All fields are parsed before anything is written, so a bad field does not stop the save.
    */
   private void saveSettings() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      try {
         enabled = this.optionGroup.isSelected(intTable2[1]);

         int i;
         for(i = intTable2[1]; i < intTable2[0]; ++i) {
            try {
               // Text that is not an integer after trimming, such as "12a", resets that slot to
               // the unset value intTable2[8].
               values[i] = Integer.parseInt(this.textFields[i].getString().trim());
            } catch (Exception parseError) {
               values[i] = intTable2[8];
            }
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(buffer)).writeByte(enabled ? intTable2[2] : intTable2[1]);

         for(i = intTable2[1]; i < intTable2[0]; ++i) {
            output.writeInt(values[i]);
         }

         output.flush();
         RMS.saveRMS(settingsRecordName, buffer.toByteArray());
         // The outcome is reported only through the log; the statics keep the new values even if
         // the RMS write throws.
         GameController.log(savedMessage);
      } catch (Exception e) {
         GameController.log(saveErrorMessage);
      }

   }

   /**
    * Refreshes from the statics on every call, so text that was typed but not saved is discarded
    * when the form is fetched again.
    */
   public static OptionsForm2 getInstance() {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      if (instance == null) {
         instance = new OptionsForm2();
      }

      instance.refreshForm();
      return instance;
   }

   /**
    * Runs only while enabled and only when a current player with units exists. Each slot whose
    * value is set and found by player.findSlot may post event intTable2[9] and, for slot 0, update
    * the selection.
    */
   public static void apply(boolean force) {
      if (opaqueFlag2 != opaqueFlag2) {
         int flagCopy = opaqueFlag2;
      }

      if (enabled) {
         Player player;
         if ((player = Player.current()) != null && player.units != null) {
            for(int slot = intTable2[1]; slot < values.length; ++slot) {
               int targetId;
               Target target;
               if ((targetId = values[slot]) != intTable2[8] && (target = player.findSlot(targetId)) != null) {
                  Target existing;
                  // needsPost is intTable2[1] when World.findTarget(slot) already holds a target
                  // of this id, otherwise intTable2[2]; the test below treats non-zero as true.
                  int needsPost = (existing = World.findTarget(slot)) != null && existing.def.id == targetId ? intTable2[1] : intTable2[2];
                  if (needsPost != 0) {
                     Object[] eventArgs;
                     (eventArgs = new Object[intTable2[3]])[intTable2[1]] = target;
                     eventArgs[intTable2[2]] = String.valueOf(slot);
                     World.getEvents().post(intTable2[9], eventArgs);
                  }

                  // With force true it takes intTable2[1]. Otherwise it is intTable2[2] when the
                  // player's current target or Selection2.selected is missing or has a different
                  // id.
                  int needsSelect = !force && (player.currentTarget == null || player.currentTarget.def.id != targetId || Selection2.selected == null || Selection2.selected.def.id != targetId) ? intTable2[2] : intTable2[1];
                  // Only the literal slot 0 changes the current, last and selected target; other
                  // slots can only post events.
                  if (slot == 0 && (needsPost != 0 || needsSelect != 0)) {
                     player.currentTarget = target;
                     player.lastTarget = target;
                     Selection2.selected = target;
                     Selection2.anchor = target;
                  }
               }
            }

         }
      }
   }
}
