/*
 * Options screen that edits a shared on/off flag and a fixed set of slot ids, which are held in
 * static fields so that code outside the form can read and apply them. loadOptions fills these
 * fields from a record and saveOptions writes them back in the same layout: one flag byte, then
 * one int per slot. getInstance lazily builds the single form and re-syncs its widgets with the
 * static state, and loadOptions re-syncs an existing form too. applyOptions pushes the chosen ids
 * into the grid and slot manager, posting slot events and possibly moving the selection.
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

public class OptionsForm extends Form implements CommandListener {
   private static OptionsForm instance;
   private static String labelSuffix;
   public static boolean optionsEnabled;
   /**
    * Per-slot ids. The value constants[8] marks an empty slot, which applyOptions skips.
    */
   public static int[] slotIds;
   private static String thirdSlotLabel;
   private static String saveFailedMessage;
   private static String packedConstants;
   private static String loadErrorPrefix;
   private static String fourthSlotLabel;
   private static String firstSlotLabel;
   private static String enableChoiceLabel;
   private static int[] constants;
   private final String[] labels;
   /**
    * Sized in an instance initializer, which works because the static block has already filled
    * constants before any instance exists.
    */
   private final TextField[] fields = new TextField[OptionsForm.constants[0]];
   private static String savedMessage;
   private static String title;
   private static String backLabel;
   private static String secondSlotLabel;
   private static String fifthSlotLabel;
   private static String saveLabel;
   private final Command saveCommand;
   private final Command backCommand;
   private final ChoiceGroup enableChoice;
   private static String recordName;

   static {
      initStrings();
      initConstants();
      // Every slot starts empty, using the same constants[8] marker that saveOptions stores for
      // unparseable input.
      int[] ids = new int[constants[0]];
      ids[constants[1]] = constants[8];
      ids[constants[2]] = constants[8];
      ids[constants[3]] = constants[8];
      ids[constants[4]] = constants[8];
      ids[constants[5]] = constants[8];
      slotIds = ids;
      optionsEnabled = constants[1] != 0;
   }

   /**
    * Private because instances come only from getInstance.
    */
   private OptionsForm() {
      super(title);
      String[] names = new String[constants[0]];
      names[constants[1]] = firstSlotLabel;
      names[constants[2]] = secondSlotLabel;
      names[constants[3]] = thirdSlotLabel;
      names[constants[4]] = fourthSlotLabel;
      names[constants[5]] = fifthSlotLabel;
      this.labels = names;
      this.saveCommand = new Command(saveLabel, constants[5], constants[2]);
      this.backCommand = new Command(backLabel, constants[4], constants[3]);
      int choiceType = constants[3];
      String[] choices = new String[constants[2]];
      choices[constants[1]] = enableChoiceLabel;
      this.enableChoice = new ChoiceGroup("", choiceType, choices, null);
      this.append(this.enableChoice);

      for (int i = constants[1]; i < constants[0]; i++) {
         // Each field shows the slot label plus labelSuffix, starts with the slot's current id,
         // and is limited to constants[6] chars with constraint constants[1].
         this.fields[i] = new TextField(this.labels[i] + labelSuffix, String.valueOf(slotIds[i]), constants[6], constants[1]);
         this.append(this.fields[i]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   private static void initStrings() {
      title = decodeString(new byte[]{});
      firstSlotLabel = decodeString(new byte[]{});
      secondSlotLabel = decodeString(new byte[]{});
      thirdSlotLabel = decodeString(new byte[]{});
      fourthSlotLabel = decodeString(new byte[]{});
      fifthSlotLabel = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      enableChoiceLabel = decodeString(new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});
      labelSuffix = decodeString(new byte[]{});
      recordName = decodeString(new byte[]{});
      loadErrorPrefix = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      saveFailedMessage = decodeString(new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});
      packedConstants = decodeString(new byte[]{});
   }

   /**
    * Both commands return to GridCanvas.instance, and only Save first persists the form state.
    */
   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (command == this.saveCommand) {
         this.saveOptions();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
   }

   // Unpacks four characters per int from the packed constants string.
   private static void initConstants() {
      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * Copies the static state into the widgets, so the form shows values loaded after it was built.
    */
   private void refreshFields() {
      this.enableChoice.setSelectedIndex(constants[1], optionsEnabled);

      for (int i = constants[1]; i < constants[0]; i++) {
         this.fields[i].setString(String.valueOf(slotIds[i]));
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(
            ((encoded[i] & 255) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255
         );
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Forwards constants[1] != 0 as the force flag.
    */
   public static void applyStoredOptions() {
      applyOptions(constants[1] != 0);
   }

   /**
    * A missing record leaves the current values as they are. A record that is too short for every
    * slot throws partway through, which keeps the slots read so far and logs loadErrorPrefix plus
    * the message.
    */
   public static void loadOptions() {
      try {
         byte[] data;
         if ((data = RMS.loadRMS(recordName)) == null) {
            return;
         }

         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         // The flag byte is read only when the record has at least constants[7] bytes.
         if (data.length >= constants[7]) {
            // A byte equal to constants[2] enables the options through the low bit of
            // constants[2], and any other byte uses the low bit of constants[1].
            optionsEnabled = in.readByte() == constants[2] ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
         }

         for (int i = constants[1]; i < constants[0]; i++) {
            slotIds[i] = in.readInt();
         }

         if (instance != null) {
            instance.refreshFields();
         }
      } catch (Exception e) {
         GameLoop.log(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
      }
   }

   /**
    * The static state is updated from the widgets before writing, so it stays changed even when
    * the record write fails.
    */
   private void saveOptions() {
      try {
         optionsEnabled = this.enableChoice.isSelected(constants[1]);

         for (int i = constants[1]; i < constants[0]; i++) {
            try {
               slotIds[i] = Integer.parseInt(this.fields[i].getString().trim());
            } catch (Exception e) {
               // Text that cannot be parsed as an int clears the slot to the empty marker instead
               // of aborting the save.
               slotIds[i] = constants[8];
            }
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeByte(optionsEnabled ? constants[2] : constants[1]);

         for (int i = constants[1]; i < constants[0]; i++) {
            out.writeInt(slotIds[i]);
         }

         out.flush();
         RMS.saveRMS(recordName, buffer.toByteArray());
         GameLoop.log(savedMessage);
      } catch (Exception e) {
         GameLoop.log(saveFailedMessage);
      }
   }

   /**
    * Builds the form on the first call, and refreshes it on every call.
    */
   public static OptionsForm getInstance() {
      if (instance == null) {
         instance = new OptionsForm();
      }

      instance.refreshFields();
      return instance;
   }

   /**
    * Does nothing while the options are off, or when there is no grid or cell map yet.
    */
   public static void applyOptions(boolean force) {
      if (!optionsEnabled) {
         return;
      }

      CellTest1 grid;
      if ((grid = CellTest1.getInstance()) != null && grid.cellMap != null) {
         for (int slot = constants[1]; slot < slotIds.length; slot++) {
            int id;
            Unit3 unit;
            // Ids that are empty or not found by grid.find are skipped.
            if ((id = slotIds[slot]) != constants[8] && (unit = grid.find(id)) != null) {
               Unit3 current;
               // Picks constants[1] when the slot's current unit already has this componentIndex,
               // and constants[2] when the slot is empty or holds another unit.
               int changed = (current = SlotManager.getSlotUnit(slot)) != null && current.onLeave.componentIndex == id
                  ? constants[1]
                  : constants[2];
               if (changed != 0) {
                  Object[] args;
                  (args = new Object[constants[3]])[constants[1]] = unit;
                  args[constants[2]] = String.valueOf(slot);
                  // Posts event constants[9] with the found unit and the slot number as text, so
                  // only slots that differ from their id are re-announced.
                  SlotManager.getEventQueue().post(constants[9], args);
               }

               // Picks constants[2] when not forced and the grid selection or BaseTask.selected is
               // missing or points at a different componentIndex, and otherwise picks
               // constants[1].
               int stale = !force
                     && (grid.selectedCell == null
                        || grid.selectedCell.onLeave.componentIndex != id
                        || BaseTask.selected == null
                        || BaseTask.selected.onLeave.componentIndex != id)
                  ? constants[2]
                  : constants[1];
               // The first slot also becomes the current selection.
               if (slot == 0 && (changed != 0 || stale != 0)) {
                  // The selection and hover on the grid and in BaseTask all move together to the
                  // unit, so none of them is left pointing at an old unit.
                  grid.selectedCell = unit;
                  grid.hoverCell = unit;
                  BaseTask.selected = unit;
                  BaseTask.anchor = unit;
               }
            }
         }
      }
   }
}
