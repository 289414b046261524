/*
 * A singleton that drives two forms over the item list in ServerStore. One is a list form with
 * new, delete and back commands; the other is an add form with three text fields and ok and
 * cancel. showMenu loads ServerStore and shows a freshly built list form. Adding or deleting
 * changes ServerStore, then loadRecords reads the record store named recordStoreName into
 * GameMidlet's parallel arrays and calls ServerStore.mergeIntoTables and Profile2.reloadProfile
 * before the list is rebuilt. selectedIndex persists across rebuilds so the cursor stays near its
 * last position. As in the static block, the strings must be decoded before the number table is
 * unpacked.
 */
package game2;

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

public final class RecordMenu implements CommandListener {
   private final Command newCommand;
   private final Command deleteCommand;
   private final Command backCommand;
   private final Command okCommand;
   private final Command cancelCommand;
   private static RecordMenu instance;
   private TextField titleField;
   private TextField subtitleField;
   private TextField detailField;
   private Form listForm;
   private Form addForm;
   private int selectedIndex;
   private ChoiceGroup recordChoice;
   // Never assigned; compared with itself, so the guarded blocks never run.
   private static int opaqueFlag;
   private static String newLabel;
   private static String deleteLabel;
   private static String backLabel;
   private static String okLabel;
   private static String cancelLabel;
   private static String listFormTitle;
   private static String emptyMessage;
   private static String addFormTitle;
   private static String titleLabel;
   private static String subtitleLabel;
   private static String detailLabel;
   private static String recordStoreName;
   private static String numberTableData;
   private static int[] numberTable;

   static {
      initStrings();
      initNumberTable();
   }

   private RecordMenu() {
      // The starting cursor comes from numberTable[0], the same value handleListCommand uses when
      // no choice group exists.
      this.selectedIndex = numberTable[0];
      this.newCommand = new Command(newLabel, numberTable[1], numberTable[1]);
      this.deleteCommand = new Command(deleteLabel, numberTable[1], numberTable[2]);
      this.backCommand = new Command(backLabel, numberTable[3], numberTable[3]);
      // All five commands are built once and shared: both forms are rebuilt on each showing, but
      // they reuse these objects, so identity checks in the handlers stay valid.
      this.okCommand = new Command(okLabel, numberTable[4], numberTable[1]);
      this.cancelCommand = new Command(cancelLabel, numberTable[3], numberTable[2]);
   }

   @Override
   public void commandAction(Command cmd, Displayable scr) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Both forms are replaced on each rebuild, so this compares against the current instances;
      // events from any other displayable are ignored.
      if(scr == this.listForm) {
         this.handleListCommand(cmd);
      } else if(scr == this.addForm) {
         this.handleAddCommand(cmd);
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int dataLen = data.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[]{};

      for(int i = 0; i < dataLen; ++i) {
         int value = (data[i] & 255) ^ i * 13 & 255;
         int keyIdx1 = (i * 7 + 3) % 16;
         value = (value ^ key[keyIdx1] & 255) & 255;
         int keyIdx2 = i % 16;
         value = (value - (key[keyIdx2] & 255)) & 255;
         decoded[i] = (byte)value;
      }

      int checksum = 0;

      for(int i = 0; i < dataLen; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum == ((data[dataLen] & 255) << 8 | data[dataLen + 1] & 255)) {
         try {
            return new String(decoded, 0, dataLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      } else {
         return "";
      }
   }

   private void showAddForm() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // A new form is built each time, so the three fields start empty. handleAddCommand reads
      // them through the field references set here.
      this.addForm = new Form(addFormTitle);
      this.titleField = new TextField(titleLabel, "", numberTable[6], numberTable[5]);
      this.addForm.append(this.titleField);
      this.subtitleField = new TextField(subtitleLabel, "", numberTable[7], numberTable[5]);
      this.addForm.append(this.subtitleField);
      // The third field uses a different constraint entry (numberTable[2]) than the first two
      // (numberTable[5]). Each field's maximum size comes from its own entry.
      this.detailField = new TextField(detailLabel, "", numberTable[8], numberTable[2]);
      this.addForm.append(this.detailField);
      this.addForm.addCommand(this.okCommand);
      this.addForm.addCommand(this.cancelCommand);
      this.addForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
   }

   private void showListForm() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      this.listForm = new Form(listFormTitle);
      // Clearing recordChoice tells handleListCommand there is no selection when the list is
      // empty.
      this.recordChoice = null;
      if(ServerStore.items.size() == 0) {
         // With no items, only new and back are added, so delete cannot be issued on an empty
         // list.
         this.listForm.append(new StringItem(null, emptyMessage));
         this.listForm.addCommand(this.newCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
      } else {
         String[] names = new String[ServerStore.items.size()];

         for(int i = numberTable[5]; i < ServerStore.items.size(); ++i) {
            String[] entry = (String[])ServerStore.items.elementAt(i);
            // Each item is a String array, and the entry at numberTable[5] becomes the visible
            // name.
            names[i] = entry[numberTable[5]];
         }

         this.recordChoice = new ChoiceGroup(null, numberTable[1], names, null);
         // The cursor is reset when it falls outside the new list, for example an index of 5 with
         // three names, or a negative index left by a delete that emptied the list.
         if(this.selectedIndex < 0 || this.selectedIndex >= names.length) {
            this.selectedIndex = numberTable[5];
         }

         this.recordChoice.setSelectedIndex(this.selectedIndex, (numberTable[1] != 0));
         this.listForm.append(this.recordChoice);
         this.listForm.addCommand(this.newCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
      }

   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      newLabel = decodeString(new byte[]{});
      deleteLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      listFormTitle = decodeString(new byte[]{});
      emptyMessage = decodeString(new byte[]{});
      addFormTitle = decodeString(new byte[]{});
      titleLabel = decodeString(new byte[]{});
      subtitleLabel = decodeString(new byte[]{});
      detailLabel = decodeString(new byte[]{});
      recordStoreName = decodeString(new byte[]{});
      numberTableData = decodeString(new byte[]{});
   }

   public static RecordMenu getInstance() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(instance == null) {
         instance = new RecordMenu();
      }

      return instance;
   }

   public void showMenu() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The store is loaded before the form is built so the list reflects what is stored now.
      ServerStore.load();
      this.showListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
   }

   private void loadRecords() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      try {
         byte[] data = RMS.read(recordStoreName);
         if(data != null && data.length > 0) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // readByte is signed, so the count is masked with a table value before it sizes the
            // arrays.
            int count = dis.readByte() & numberTable[9];
            // The six arrays are reallocated only when the record holds data. An absent or empty
            // record leaves the previous arrays in place.
            GameMidlet.recordNames = new String[count];
            GameMidlet.recordValues = new String[count];
            GameMidlet.recordShorts = new short[count];
            GameMidlet.recordBytes = new byte[count];
            GameMidlet.recordInts = new int[count];
            GameMidlet.recordFlags = new byte[count];

            for(int i = numberTable[5]; i < count; ++i) {
               // Each record is read in a fixed order: name, value (both UTF), short, byte, then
               // int. The flag is not stored and is set from the table.
               GameMidlet.recordNames[i] = dis.readUTF();
               GameMidlet.recordValues[i] = dis.readUTF();
               GameMidlet.recordShorts[i] = dis.readShort();
               GameMidlet.recordBytes[i] = dis.readByte();
               GameMidlet.recordInts[i] = dis.readInt();
               GameMidlet.recordFlags[i] = (byte)numberTable[5];
            }

            dis.close();
         }

         // This runs even when no record data exists. If reading stops early, for example at end
         // of stream, the exception skips both calls and the arrays keep default values from the
         // failed index onward.
         ServerStore.mergeIntoTables();
         Profile2.reloadProfile();
      } catch (Exception e) {
      }

   }

   // Each number is packed into four chars of the decoded table string, high byte first.
   private static void initNumberTable() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String data = numberTableData;
      int count = data.length() / 4;
      numberTable = new int[count];

      for(int i = 0; i < count; ++i) {
         numberTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   private void handleListCommand(Command cmd) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The cursor is saved before dispatch, so it is remembered even when the user goes back or
      // opens the add form.
      this.selectedIndex = this.recordChoice != null && ServerStore.items.size() > 0?this.recordChoice.getSelectedIndex():numberTable[0];
      if(cmd == this.backCommand) {
         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
      } else if(cmd == this.newCommand) {
         this.showAddForm();
      } else if(cmd == this.deleteCommand && this.selectedIndex >= 0 && this.selectedIndex < ServerStore.items.size()) {
         ServerStore.removeItem(this.selectedIndex);
         // Math.min pulls the cursor back inside the shortened list. If the list is now empty, the
         // result may go below zero, which showListForm either ignores or resets.
         this.selectedIndex = Math.min(this.selectedIndex, ServerStore.items.size() - numberTable[1]);
         // The record store is re-read after the removal so GameMidlet's tables and the profile
         // match the store.
         this.loadRecords();
         this.showListForm();
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }

   }

   private void handleAddCommand(Command cmd) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(cmd == this.okCommand) {
         // All three inputs are trimmed, so text made only of spaces counts as empty.
         String screenName = this.titleField.getString().trim();
         String recordTitle = this.subtitleField.getString().trim();
         String value = this.detailField.getString().trim();
         // If any field is empty, nothing is saved and the unchanged list form is shown again.
         if(screenName.length() == 0 || recordTitle.length() == 0 || value.length() == 0) {
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
            return;
         }

         ServerStore.addItem(screenName, recordTitle, value);
         this.loadRecords();
         this.showListForm();
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         // Cancel returns to the existing list form without rebuilding it or touching the store.
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }

   }
}
