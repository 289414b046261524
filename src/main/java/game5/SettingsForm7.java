/*
 * Holds game settings as statics: an on/off flag and a fixed-size array of int ids, with a Form
 * that edits them, a saved record in the store named by recordStoreName, and applyToWorld, which
 * pushes the ids into the running game. The static block builds the label strings and the
 * intConstants table, then sets every slot to the table's entry 8. Entry 8 marks an empty slot.
 * getInstance lazily builds the single form and refills its widgets from the statics. Save parses
 * the text fields, writes the record and returns to GameCanvas. loadSettings reads the record back
 * and, if the form exists, refreshes it.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm7 extends Form implements CommandListener {
   public static boolean enabled;
   public static int[] values;
   private static String formTitle;
   private static String itemLabelA;
   private static String itemLabelB;
   private static String itemLabelC;
   private static String itemLabelD;
   private static String itemLabelE;
   private static String saveLabel;
   private static String backLabel;
   private static String choiceLabel;
   private static String labelSuffix;
   private static String recordStoreName;
   private static String loadErrorPrefix;
   private static String savedText;
   private static String saveFailed;
   private static String intTableSource;
   private static int[] intConstants;
   private static int opaqueFlag;
   private final TextField[] valueFields;
   private final String[] labels;
   private final ChoiceGroup toggleGroup;
   private final Command saveCommand;
   private final Command backCommand;
   private static SettingsForm7 instance;

   /**
    * Relies on the static block having filled intConstants and the labels, which class
    * initialisation guarantees. Table entry 0 sizes the field and label arrays, and entries 1 to 5
    * pick which label lands in which slot. The choice group is appended before the text fields, so
    * it shows at the top of the form.
    */
   private SettingsForm7() {
      super(formTitle);
      this.valueFields = new TextField[intConstants[0]];
      String[] labelTexts = new String[intConstants[0]];
      labelTexts[intConstants[1]] = itemLabelA;
      labelTexts[intConstants[2]] = itemLabelB;
      labelTexts[intConstants[3]] = itemLabelC;
      labelTexts[intConstants[4]] = itemLabelD;
      labelTexts[intConstants[5]] = itemLabelE;
      this.labels = labelTexts;
      this.saveCommand = new Command(saveLabel, intConstants[5], intConstants[2]);
      this.backCommand = new Command(backLabel, intConstants[4], intConstants[3]);
      int choiceType = intConstants[3];
      // The choice array is sized by entry 2, but only the slot at entry 1 gets a label; the
      // toggle is read and set through that same index elsewhere.
      String[] choices = new String[intConstants[2]];
      choices[intConstants[1]] = choiceLabel;
      this.toggleGroup = new ChoiceGroup("", choiceType, choices, null);
      this.append(this.toggleGroup);

      for(int i = intConstants[1]; i < intConstants[0]; ++i) {
         // Each field starts from the current static value, with its maximum size and input
         // constraints taken from table entries 6 and 1.
         this.valueFields[i] = new TextField(this.labels[i] + labelSuffix, String.valueOf(values[i]), intConstants[6], intConstants[1]);
         this.append(this.valueFields[i]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   /**
    * Every command returns to GameCanvas; only the save command writes the settings first, so back
    * discards edits still in the text fields.
    */
   @Override
   public void commandAction(Command command, Displayable displayable) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      if(command == this.saveCommand) {
         this.saveSettings();
      }
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   /**
    * Copies the statics into the widgets, so the form shows values loaded after it was built;
    * getInstance and loadSettings call this.
    */
   private void refreshFields() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      this.toggleGroup.setSelectedIndex(intConstants[1], enabled);

      for(int i = intConstants[1]; i < intConstants[0]; ++i) {
         this.valueFields[i].setString(String.valueOf(values[i]));
      }

   }

   /**
    * Runs applyToWorld, with keepCurrent taken from whether table entry 1 is nonzero.
    */
   public static void applyEnabled() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      applyToWorld(intConstants[1]!=0);
   }

   /**
    * The record layout is one flag byte followed by one big-endian int per slot, matching
    * saveSettings. A missing record leaves the statics untouched.
    */
   public static void loadSettings() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      try {
         byte[] data;
         if((data = RMS.loadRMS(recordStoreName)) == null) {
            return;
         }
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         // The flag byte is only read when the record is at least table entry 7 bytes long. The
         // int loop then reads from wherever the stream stands.
         if(data.length >= intConstants[7]) {
            // The stored byte equal to entry 2 is the value saveSettings writes when enabled is
            // set, and the flag then takes the low bit of entry 2; any other byte takes the low
            // bit of entry 1.
            enabled = in.readByte() == intConstants[2] ? (intConstants[2] & 1)!=0 : (intConstants[1] & 1)!=0;
         }

         for(int i = intConstants[1]; i < intConstants[0]; ++i) {
            // A record too short for all slots throws EOFException here. Slots read so far keep
            // their new values, and the refresh below is skipped.
            values[i] = in.readInt();
         }

         if(instance != null) {
            instance.refreshFields();
         }
      } catch (Exception e) {
         GameLoop.logMessage(loadErrorPrefix + e.getMessage());
         return;
      }
   }

   /**
    * Reads the widgets into the statics first, then serialises them, so the statics change even if
    * storing the record fails.
    */
   private void saveSettings() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      try {
         enabled = this.toggleGroup.isSelected(intConstants[1]);

         int i;
         for(i = intConstants[1]; i < intConstants[0]; ++i) {
            try {
               values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
            } catch (Exception e) {
               // Text that does not parse as an int, such as "abc" or an empty field, becomes the
               // empty-slot marker, so applyToWorld skips that slot.
               values[i] = intConstants[8];
            }
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out;
         (out = new DataOutputStream(buffer)).writeByte(enabled ? intConstants[2] : intConstants[1]);

         for(i = intConstants[1]; i < intConstants[0]; ++i) {
            out.writeInt(values[i]);
         }

         out.flush();
         // Only after the record is stored is the saved message logged; any exception while
         // writing logs the failure text instead.
         RMS.saveRMS(recordStoreName, buffer.toByteArray());
         GameLoop.logMessage(savedText);
      } catch (Exception e) {
         GameLoop.logMessage(saveFailed);
      }
   }

   /**
    * Always refreshes before returning, so each caller sees widgets that match the current
    * statics.
    */
   public static SettingsForm7 getInstance() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      if(instance == null) {
         instance = new SettingsForm7();
      }

      instance.refreshFields();
      return instance;
   }

   /**
    * Does nothing unless enabled is set and a unit with a non-null buildQueue exists. For each
    * slot holding an id other than the empty marker, it looks up the unit's child with that id. It
    * issues a command through GameState (handled with table entry 9) to place that child when the
    * slot does not already hold it. Slot 0 can also repoint the unit's command and pending state
    * and the BaseTask selection to the child.
    */
   public static void applyToWorld(boolean keepCurrent) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      if(!enabled) {
         return;
      } else {
         Unit unit;
         if((unit = Unit.getInstance()) == null) {
            return;
         } else if(unit.buildQueue == null) {
            return;
         } else {
            // Iterates over values.length rather than table entry 0; both are the same size
            // because the static block sizes values from entry 0.
            for(int slot = intConstants[1]; slot < values.length; ++slot) {
               int id;
               if((id = values[slot]) != intConstants[8]) {
                  Unit2 child;
                  if((child = unit.findChildById(id)) != null) {
                     Unit2 current;
                     // Nonzero when the slot does not already hold this id.
                     int changed = (current = GameState.getUnitAt(slot)) != null && current.map.lastUpdateTick == id ? intConstants[1] : intConstants[2];

                     if(changed !=0) {
                        Object[] args;
                        (args = new Object[intConstants[3] ])[intConstants[1]] = child;
                        args[intConstants[2]] = String.valueOf(slot);
                        GameState.getInstance().handleCommand(intConstants[9] , args);
                     }
                     // target2 becomes set when keepCurrent is false and any of unit.command or
                     // BaseTask.selected is missing or has a lastUpdateTick other than id.
                     int target2 = intConstants[1];

                     if(!keepCurrent && (unit.command == null || unit.command.map.lastUpdateTick != id || BaseTask.selected == null || BaseTask.selected.map.lastUpdateTick != id)) {
                        target2 = intConstants[2];
                     }

                     // Example: slot 0 holds id 42 and getUnitAt(0) already has tick 42, so
                     // changed is off. With keepCurrent false and unit.command at tick 7, target2
                     // is on, and all four references move to the child.
                     if(slot == 0 && (changed !=0 || target2 !=0)) {
                        unit.command = child;
                        unit.pendingState = child;
                        BaseTask.selected = child;
                        BaseTask.target = child;

                     }
                  }
               }
            }

         }
      }
   }

   /**
    * Must run before initIntTable, because the table is built from intTableSource decoded here.
    */
   private static void initStrings() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      formTitle = decodeString(new byte[]{});

      itemLabelA = decodeString(new byte[]{});
      itemLabelB = decodeString(new byte[]{});
      itemLabelC = decodeString(new byte[]{});
      itemLabelD = decodeString(new byte[]{});
      itemLabelE = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      choiceLabel = decodeString(new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});
      labelSuffix = decodeString(new byte[]{});
      recordStoreName = decodeString(new byte[]{});
      loadErrorPrefix = decodeString(new byte[]{});
      savedText = decodeString(new byte[]{});
      saveFailed = decodeString(new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});
      intTableSource = decodeString(new byte[]{});
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }
      // Example: the chars 0, 0, 1, 2 pack into 256 + 2 = 258. Trailing chars beyond a multiple of
      // four are ignored.
      String source = intTableSource;
      int[] table = new int[source.length() / 4];
      intConstants = table;

      for(int i = 0; i < table.length; ++i) {
         table[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag!=0){
         opaqueFlag=0;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      // A running hash of the decoded bytes: each step multiplies by 31, adds the byte and keeps
      // 16 bits. For decoded bytes 65 and 66 it is 65 * 31 + 66 = 2081, so the last two encoded
      // bytes must be 0x08 and 0x21.
      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      // A mismatch yields an empty string rather than an exception, so callers get "" for any
      // damaged input.
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      initStrings();
      initIntTable();
      // Every slot starts as the empty-slot marker, so applyToWorld leaves the game alone until
      // ids are loaded or entered.
      int[] initialValues = new int[intConstants[0] ];
      initialValues[intConstants[1] ] = intConstants[8] ;
      initialValues[intConstants[2] ] = intConstants[8] ;
      initialValues[intConstants[3] ] = intConstants[8] ;
      initialValues[intConstants[4] ] = intConstants[8] ;
      initialValues[intConstants[5]] = intConstants[8] ;
      values = initialValues;
      enabled = intConstants[1]!=0;
   }
}
