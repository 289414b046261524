/*
 * Provides a singleton LCDUI form for editing the shared static settings, an enabled flag and one
 * int per text field, keeps them in an RMS record and applies them to the game's Actor. The static
 * block decodes strings, unpacks constants and fills values with the sentinel intConstants[8].
 * getInstance builds the form lazily and refreshes its widgets from the statics. The save command
 * parses the fields and writes one flag byte followed by one int per field, and every command then
 * returns the display to PlayCanvas. loadSettings reads that layout back, and applyValues pushes
 * each set slot to the actor, the World event bus and BaseTask.
 */
package game11;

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
   private static int[] intConstants;
   private static SettingsForm7 instance;
   /**
    * One entry per slot; intConstants[8] marks an unset slot, which applyValues skips and
    * saveSettings stores for unparsable input.
    */
   public static int[] values;
   public static boolean enabled;
   private final ChoiceGroup enabledChoice;
   /**
    * This initialiser reads intConstants, which the static block fills before any instance can be
    * constructed.
    */
   private final TextField[] fields = new TextField[intConstants[0]];
   private final Command saveCommand;
   private final Command backCommand;
   private static String formTitle;
   private static String labelOne;
   private static String choiceLabel;
   private static String recordKey;
   private final String[] labels;
   private static String labelTwo;
   private static String labelThree;
   private static String labelFour;
   private static String labelFive;
   private static String saveLabel;
   private static String cancelLabel;
   private static String labelSuffix;
   private static String loadFailedPrefix;
   private static String savedMessage;
   private static String saveFailedMessage;
   private static String constantsSource;

   /**
    * Labels are placed by index, so their order in labels follows the intConstants indices rather
    * than the order of the fields. Each text field shows the current value of its slot, with
    * labelSuffix appended to its label.
    */
   private SettingsForm7() {
      super(formTitle);
      String[] names = new String[intConstants[0]];
      names[intConstants[1]] = labelOne;
      names[intConstants[2]] = labelThree;
      names[intConstants[3]] = labelTwo;
      names[intConstants[4]] = labelFive;
      names[intConstants[5]] = labelFour;
      this.labels = names;
      this.saveCommand = new Command(saveLabel, intConstants[5], intConstants[2]);
      this.backCommand = new Command(cancelLabel, intConstants[4], intConstants[3]);
      int choiceType = intConstants[3];
      names = new String[intConstants[2]];
      names[intConstants[1]] = choiceLabel;
      // The group's only element sits at index intConstants[1], the index that refreshFields and
      // saveSettings use to read and write enabled.
      this.enabledChoice = new ChoiceGroup("", choiceType, names, null);
      this.append(this.enabledChoice);

      for(int i = intConstants[1]; i < intConstants[0]; ++i) {
         int maxSize = intConstants[6];
         int constraints = intConstants[1];
         int index = i;
         TextField field = new TextField(this.labels[i] + labelSuffix, String.valueOf(values[i]), maxSize, constraints);
         this.fields[index] = field;
         this.append(this.fields[i]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   /**
    * Must set constantsSource before initConstants reads it; the static block calls it first for
    * that reason.
    */
   private static void initStrings() {
      byte[] data = new byte[]{};
      formTitle = decodeString(data);
      data = new byte[]{};
      labelOne = decodeString(data);
      data = new byte[]{};
      labelThree = decodeString(data);
      data = new byte[]{};
      labelTwo = decodeString(data);
      data = new byte[]{};
      labelFive = decodeString(data);
      data = new byte[]{};
      labelFour = decodeString(data);
      data = new byte[]{};
      saveLabel = decodeString(data);
      data = new byte[]{};
      cancelLabel = decodeString(data);
      data = new byte[]{73,-51,41,-60,69,21,7,124,37,-68,-122,-58,-7,0,-2,-106,61,30};
      choiceLabel = decodeString(data);
      data = new byte[]{};
      labelSuffix = decodeString(data);
      data = new byte[]{};
      recordKey = decodeString(data);
      data = new byte[]{};
      loadFailedPrefix = decodeString(data);
      data = new byte[]{};
      savedMessage = decodeString(data);
      data = new byte[]{67,-51,42,-46,80,21,50,-85,105,-74,-122,-58,-7,0,-2,-106,-22,-72};
      saveFailedMessage = decodeString(data);
      data = new byte[]{};
      constantsSource = decodeString(data);
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (command == this.saveCommand) {
         this.saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
   }

   // Each group of four chars in the source string packs one int constant.
   private static void initConstants() {
      // Example: the chars 0x00, 0x00, 0x00, 0x05 give 5; a trailing partial group of chars is
      // dropped.
      String source = constantsSource;
      int count = source.length() / 4;
      intConstants = new int[count];

      for (int i = 0; i < count; i++) {
         intConstants[i] = (source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3)) >>> 0;
      }
   }

   /**
    * Copies the statics into the widgets; called on every getInstance and after loadSettings, so
    * an open form matches the stored state.
    */
   private void refreshFields() {
      this.enabledChoice.setSelectedIndex(intConstants[1], enabled);

      for(int i = intConstants[1]; i < intConstants[0]; ++i) {
         this.fields[i].setString(String.valueOf(values[i]));
      }

   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] data) {
      // Uses the same scheme as the other decoder: XOR with i * 13 and a key byte, subtraction of
      // a second key byte, then a 16-bit h * 31 + b checksum compared with the two-byte big-endian
      // trailer.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for (int j = 0; j < length; j++) {
         hash = hash * 31 + (decoded[j] & 255) & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Forwards intConstants[1] != 0 as the force flag.
    */
   public static void applyEnabled() {
      applyValues(intConstants[1] != 0);
   }

   /**
    * A missing record leaves the current values untouched. The flag byte is read only when the
    * record has at least intConstants[7] bytes; otherwise the ints are read from offset 0. A short
    * record throws EOFException partway through the loop, which keeps the slots already read and
    * is logged with loadFailedPrefix.
    */
   public static void loadSettings() {
      try {
         byte[] data;
         if ((data = RMS.loadRMS(recordKey)) == null) {
            return;
         }

         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         if (data.length >= intConstants[7]) {
            enabled = in.readByte() == intConstants[2] ? (intConstants[2] & 1) != 0 : (intConstants[1] & 1) != 0;
         }

         for(int i = intConstants[1]; i < intConstants[0]; ++i) {
            values[i] = in.readInt();
         }

         if (instance != null) {
            instance.refreshFields();
         }
      } catch (Exception e) {
         GameLoop.log(new StringBuilder(loadFailedPrefix).append(e.getMessage()).toString());
      }

   }

   /**
    * The record is one byte followed by one big-endian int per field, so N fields give 1 + 4N
    * bytes; an empty or non-numeric field is stored as the sentinel.
    */
   private void saveSettings() {
      try {
         enabled = this.enabledChoice.isSelected(intConstants[1]);

         for(int i = intConstants[1]; i < intConstants[0]; ++i) {
            try {
               values[i] = Integer.parseInt(this.fields[i].getString().trim());
            } catch (Exception e) {
               values[i] = intConstants[8];
            }
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeByte(enabled ? intConstants[2] : intConstants[1]);

         for(int i = intConstants[1]; i < intConstants[0]; ++i) {
            out.writeInt(values[i]);
         }

         out.flush();
         RMS.saveRMS(recordKey, buffer.toByteArray());
         GameLoop.log(savedMessage);
      } catch (Exception e) {
         GameLoop.log(saveFailedMessage);
      }

   }

   /**
    * Refreshes on every call, so reopening the form shows values loaded or saved since it was last
    * shown.
    */
   public static SettingsForm7 getInstance() {
      if (instance == null) {
         instance = new SettingsForm7();
      }

      instance.refreshFields();
      return instance;
   }

   /**
    * Does nothing unless enabled is set and an Actor with an inbox exists. For each slot whose id
    * is not the sentinel and that findAttachment resolves, event intConstants[9] is dispatched
    * with the attachment and the slot number as a string, unless the World actor at that slot
    * already has elapsedTicks equal to the id. Only slot 0 also replaces the actor's current and
    * pending animation and BaseTask's selection and target. needsDispatch and needsSelect each
    * take intConstants[1] or intConstants[2], and only a nonzero value acts.
    */
   public static void applyValues(boolean force) {
      if (enabled) {
         Actor actor;
         if ((actor = Actor.getInstance()) != null && actor.inbox != null) {
            for(int slot = intConstants[1]; slot < values.length; ++slot) {
               int id;
               Actor4 attachment;
               if ((id = values[slot]) != intConstants[8] && (attachment = actor.findAttachment(id)) != null) {
                  Actor4 current;
                  int needsDispatch = (current = World.getActorAt(slot)) != null && current.model.elapsedTicks == id ? intConstants[1] : intConstants[2];
                  if (needsDispatch != 0) {
                     Object[] args = new Object[intConstants[3]];
                     args[intConstants[1]] = attachment;
                     args[intConstants[2]] = String.valueOf(slot);
                     World.getEventBus().dispatch(intConstants[9], args);
                  }

                  int needsSelect = !force && (actor.currentAnim == null || actor.currentAnim.model.elapsedTicks != id || BaseTask.selected == null || BaseTask.selected.model.elapsedTicks != id) ? intConstants[2] : intConstants[1];
                  if (slot == 0 && (needsDispatch != 0 || needsSelect != 0)) {
                     actor.currentAnim = attachment;
                     actor.pendingAnim = attachment;
                     BaseTask.selected = attachment;
                     BaseTask.pendingTarget = attachment;
                  }
               }
            }

         }
      }
   }

   static {
      // Order matters: strings, then constants, then the defaults that index values through those
      // constants, where indices intConstants[1] to intConstants[5] get the sentinel and enabled
      // starts as intConstants[1] != 0.
      initStrings();
      initConstants();
      int[] defaults = new int[intConstants[0]];
      defaults[intConstants[1]] = intConstants[8];
      defaults[intConstants[2]] = intConstants[8];
      defaults[intConstants[3]] = intConstants[8];
      defaults[intConstants[4]] = intConstants[8];
      defaults[intConstants[5]] = intConstants[8];
      values = defaults;
      enabled = intConstants[1] != 0;
   }
}
