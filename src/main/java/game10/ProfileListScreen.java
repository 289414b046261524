/*
 * Runs a list of stored entries and a form for adding one, both sharing this single listener. show
 * reloads the store, rebuilds the list from EntryStore.entries and displays it. From the list,
 * back returns to the game canvas, add opens a fresh three-field form, and select passes the
 * chosen index to EntryStore.remove. After a change made by select or by a valid save, the saved
 * record is reread into GameMidlet's parallel arrays, merged into the store and the list is
 * rebuilt. selectedIndex persists across rebuilds, so the highlighted row survives them, clamped
 * to the list's range.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileListScreen implements CommandListener {
   private static String numbersText;
   private static String keyLabel;
   private final Command cancelCommand;
   private static String cancelLabel;
   private ChoiceGroup entryChoice;
   private TextField valueField;
   private static String selectLabel;
   private final Command selectCommand;
   private static String saveLabel;
   private static String listTitle;
   private Form listForm;
   private static ProfileListScreen instance;
   private final Command saveCommand;
   private static int[] numbers;
   private static String nameLabel;
   /**
    * Survives every rebuild of listForm; buildListForm resets it when it falls outside the current
    * entries.
    */
   private int selectedIndex;
   private static String addLabel;
   private static String recordName;
   private static String valueLabel;
   private Form addForm;
   private static String addTitle;
   private static String backLabel;
   private final Command backCommand;
   private final Command addCommand;
   private static String emptyText;
   private TextField keyField;
   private static int opaqueInt;
   private TextField nameField;

   static {
      initStrings();
      initNumbers();
   }

   private ProfileListScreen() {
      this.selectedIndex = numbers[0];
      // The commands are created once and reused on every rebuilt form, so the identity checks in
      // the handlers keep working.
      this.addCommand = new Command(addLabel, numbers[1], numbers[1]);
      this.selectCommand = new Command(selectLabel, numbers[1], numbers[2]);
      this.backCommand = new Command(backLabel, numbers[3], numbers[3]);
      this.saveCommand = new Command(saveLabel, numbers[4], numbers[1]);
      this.cancelCommand = new Command(cancelLabel, numbers[3], numbers[2]);
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      // Commands are routed by which form raised them; a command from any other displayable is
      // ignored.
      if (displayable == this.listForm) {
         this.handleListCommand(command);
      } else if (displayable == this.addForm) {
         this.handleAddCommand(command);
      }
   }

   /**
    * Uses the same scheme as ModeSelectForm: a byte transform with a trailing two-byte hash check,
    * returning an empty string on mismatch or on a failed conversion.
    */
   private static String decodeString(byte[] data) {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for (int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int hash = 0;
      for (int index = 0; index < length; ++index) {
         hash = hash * 31 + (decoded[index] & 255) & 0xffff;
      }

      // the last two bytes hold a checksum of the decoded text
      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * A new form is made each time, so the fields always open empty; their size limits and input
    * constraints come from the int table.
    */
   private void showAddForm() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      this.addForm = new Form(addTitle);
      this.keyField = new TextField(keyLabel, "", numbers[6], numbers[5]);
      this.addForm.append(this.keyField);
      this.nameField = new TextField(nameLabel, "", numbers[7], numbers[5]);
      this.addForm.append(this.nameField);
      this.valueField = new TextField(valueLabel, "", numbers[8], numbers[2]);
      this.addForm.append(this.valueField);
      this.addForm.addCommand(this.saveCommand);
      this.addForm.addCommand(this.cancelCommand);
      this.addForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
   }

   /**
    * entryChoice is left null for an empty store, which tells handleListCommand there is no
    * selection to read. That empty list offers only add and back, while a non-empty list also
    * offers select.
    */
   private void buildListForm() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      this.listForm = new Form(listTitle);
      this.entryChoice = null;
      if (EntryStore.entries.size() == 0) {
         StringItem emptyItem = new StringItem((String)null, emptyText);
         this.listForm.append(emptyItem);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
      } else {
         String[] labels = new String[EntryStore.entries.size()];

         for(int index = numbers[5]; index < EntryStore.entries.size(); ++index) {
            // Each entry is a String[]; its element at position numbers[5] becomes its label.
            labels[index] = ((String[])EntryStore.entries.elementAt(index))[numbers[5]];
         }

         this.entryChoice = new ChoiceGroup((String)null, numbers[1], labels, null);
         // An out-of-range index, such as 5 after the list shrank to 3 rows or a negative one, is
         // reset before use, because setSelectedIndex needs a valid row.
         if (this.selectedIndex < 0 || this.selectedIndex >= labels.length) {
            this.selectedIndex = numbers[5];
         }

         this.entryChoice.setSelectedIndex(this.selectedIndex, numbers[1] != 0);
         this.listForm.append(this.entryChoice);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.selectCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
      }
   }

   private static void initStrings() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      addLabel = decodeString(new byte[]{});
      selectLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      emptyText = decodeString(new byte[]{});
      addTitle = decodeString(new byte[]{});
      keyLabel = decodeString(new byte[]{});
      nameLabel = decodeString(new byte[]{});
      valueLabel = decodeString(new byte[]{});
      recordName = decodeString(new byte[]{});
      numbersText = decodeString(new byte[]{});
   }

   public static ProfileListScreen getInstance() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      if (instance == null) {
         instance = new ProfileListScreen();
      }

      return instance;
   }

   public void show() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      // The store is reloaded on every show, so the list reflects its current contents, not those
      // from the last visit.
      EntryStore.load();
      this.buildListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
   }

   /**
    * Reads one record laid out as a count byte, then for each item a UTF name, a UTF value, a
    * short, a byte and an int. These fill six parallel GameMidlet arrays of that length. A missing
    * or empty record leaves the arrays unchanged but still merges. Any read error is swallowed, so
    * arrays may stay part-filled, and merging and selection restore are skipped.
    */
   private void loadEntries() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      try {
         byte[] data = RMS.read(recordName);
         if (data != null && data.length > 0) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            // readByte sign-extends, so the count is masked with numbers[9] before it sizes the
            // arrays.
            int count = stream.readByte() & numbers[9];
            GameMidlet.recordNames = new String[count];
            GameMidlet.recordValues = new String[count];
            GameMidlet.recordShorts = new short[count];
            GameMidlet.recordBytes = new byte[count];
            GameMidlet.recordInts = new int[count];
            GameMidlet.buffer = new byte[count];

            for(int index = numbers[5]; index < count; ++index) {
               GameMidlet.recordNames[index] = stream.readUTF();
               GameMidlet.recordValues[index] = stream.readUTF();
               GameMidlet.recordShorts[index] = stream.readShort();
               GameMidlet.recordBytes[index] = stream.readByte();
               GameMidlet.recordInts[index] = stream.readInt();
               GameMidlet.buffer[index] = (byte)numbers[5];
            }

            stream.close();
         }

         // Merging runs before the slot selection is restored, and both run whether or not a
         // record was found.
         EntryStore.mergeEntries();
         SlotMenu.restoreSelection();
      } catch (Exception e) {
         ;
      }

   }

   private static void initNumbers() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      // every four characters pack one int, high byte first
      String text = numbersText;
      int count = text.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   /**
    * The current row is captured before dispatch, so it is kept through the rebuild; with no
    * choice group it resets to the table's default.
    */
   private void handleListCommand(Command command) {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      if (this.entryChoice != null && EntryStore.entries.size() > 0) {
         this.selectedIndex = this.entryChoice.getSelectedIndex();
      } else {
         this.selectedIndex = numbers[0];
      }

      if (command == this.backCommand) {
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      } else if (command == this.addCommand) {
         this.showAddForm();
      } else if (command == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < EntryStore.entries.size()) {
         EntryStore.remove(this.selectedIndex);
         // Pulls the index back when the removal left it past the end. If it ends up negative
         // after the last entry goes, buildListForm resets it.
         this.selectedIndex = Math.min(this.selectedIndex, EntryStore.entries.size() - numbers[1]);
         // Entries are reloaded before the rebuild because merging can change EntryStore.entries,
         // which buildListForm reads.
         this.loadEntries();
         this.buildListForm();
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }

   }

   private void handleAddCommand(Command command) {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      if (command == this.saveCommand) {
         String key = this.keyField.getString().trim();
         String name = this.nameField.getString().trim();
         String value = this.valueField.getString().trim();
         // All three fields must be non-empty after trimming; a value of only spaces counts as
         // empty. In that case nothing is added and the existing list form is shown again.
         if (key.length() != 0 && name.length() != 0 && value.length() != 0) {
            EntryStore.add(key, name, value);
            this.loadEntries();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
         } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
         }
      } else {
         // Cancel, or any other command from the add form, returns to the list without rebuilding
         // it.
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }

   }
}
