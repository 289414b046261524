package game22;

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

public final class EntryListScreen implements CommandListener {

   private Form listForm;

   private Form editForm;

   private TextField nameField;

   private TextField secondField;

   private TextField valueField;

   private final Command addCommand;

   private final Command deleteCommand;

   private final Command backCommand;

   private final Command saveCommand;

   private final Command cancelCommand;

   private ChoiceGroup entryGroup;

   private int selectedIndex = numberTable[0];

   private static EntryListScreen instance;

   private static int opFlag;

   private static String newCommandLabel;

   private static String deleteCommandLabel;

   private static String backCommandLabel;

   private static String saveCommandLabel;

   private static String cancelCommandLabel;

   private static String listFormTitle;

   private static String emptyListText;

   private static String addFormTitle;

   private static String nameLabel;

   private static String secondLabel;

   private static String valueLabel;

   private static String recordStoreName;

   private static String numberTableSource;

   private static int[] numberTable;

   static {
      initLabels();
      initNumbers();
   }

   private EntryListScreen() {
      addCommand = new Command(newCommandLabel, numberTable[1], numberTable[1]);
      deleteCommand = new Command(deleteCommandLabel, numberTable[1], numberTable[2]);
      backCommand = new Command(backCommandLabel, numberTable[3], numberTable[3]);
      saveCommand = new Command(saveCommandLabel, numberTable[4], numberTable[1]);
      cancelCommand = new Command(cancelCommandLabel, numberTable[3], numberTable[2]);
   }

   @Override
   public void commandAction(Command c, Displayable d) {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      if (d == listForm) {
         handleListCommand(c);
      } else {
         if (d == editForm) {
            handleEditCommand(c);
         }
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
   private static String decodeString(byte[] data) {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         int val = data[i] & 255;
         val = val ^ i * 13 & 255;
         int k = key[i * 7 + 3 & 15] & 255;
         val = val ^ k;
         k = key[i & 15] & 255;
         val = val - k & 255;
         decoded[i] = (byte)val;
      }

      int calcCheck = 0;

      for (int i = 0; i < len; i++) {
         calcCheck = calcCheck * 31 + (decoded[i] & 255) & '\uffff';
      }

      int storedCheck = (data[len] & 255) << 8 | data[len + 1] & 255;

      if (calcCheck != storedCheck) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private void showEditForm() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      editForm = new Form(addFormTitle);
      nameField = new TextField(nameLabel, "", numberTable[6], numberTable[5]);
      editForm.append(nameField);
      secondField = new TextField(secondLabel, "", numberTable[7], numberTable[5]);
      editForm.append(secondField);
      valueField = new TextField(valueLabel, "", numberTable[8], numberTable[2]);
      editForm.append(valueField);
      editForm.addCommand(saveCommand);
      editForm.addCommand(cancelCommand);
      editForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
   }

   private void buildListForm() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      listForm = new Form(listFormTitle);
      entryGroup = null;

      if (RecordStore3.records.size() == 0) {
         listForm.append(new StringItem(null, emptyListText));
         listForm.addCommand(addCommand);
         listForm.addCommand(backCommand);
         listForm.setCommandListener(this);
      } else {
         String[] names = new String[RecordStore3.records.size()];

         for (int i = numberTable[5]; i < RecordStore3.records.size(); i++) {
            String[] record = (String[])RecordStore3.records.elementAt(i);
            names[i] = record[numberTable[5]];
         }

         entryGroup = new ChoiceGroup(null, numberTable[1], names, null);
         if (selectedIndex >= 0 && selectedIndex < names.length) {
            ;
         } else {
            selectedIndex = numberTable[5];
         }

         entryGroup.setSelectedIndex(selectedIndex, numberTable[1] != 0);
         listForm.append(entryGroup);
         listForm.addCommand(addCommand);
         listForm.addCommand(deleteCommand);
         listForm.addCommand(backCommand);
         listForm.setCommandListener(this);
      }
   }

   private static void initLabels() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      newCommandLabel = decodeString(new byte[]{});
      deleteCommandLabel = decodeString(new byte[]{});
      backCommandLabel = decodeString(new byte[]{});
      saveCommandLabel = decodeString(new byte[]{});
      cancelCommandLabel = decodeString(new byte[]{});
      listFormTitle = decodeString(new byte[]{});
      emptyListText = decodeString(new byte[]{});
      addFormTitle = decodeString(new byte[]{});
      nameLabel = decodeString(new byte[]{});
      secondLabel = decodeString(new byte[]{});
      valueLabel = decodeString(new byte[]{});
      recordStoreName = decodeString(new byte[]{});
      numberTableSource = decodeString(new byte[]{});
   }

   public static EntryListScreen getInstance() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      if (instance == null) {
         instance = new EntryListScreen();
      }

      return instance;
   }

   public void show() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      RecordStore3.loadRecords();
      buildListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
   }

   private void loadEntries() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      try {
         byte[] data = RMS.read(recordStoreName);
         if (data != null && data.length > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readByte() & numberTable[9];
            GameMidlet.names = new String[count];
            GameMidlet.descriptions = new String[count];
            GameMidlet.costs = new short[count];
            GameMidlet.levels = new byte[count];
            GameMidlet.scores = new int[count];
            GameMidlet.rawData = new byte[count];

            for (int i = numberTable[5]; i < count; i++) {
               GameMidlet.names[i] = in.readUTF();
               GameMidlet.descriptions[i] = in.readUTF();
               GameMidlet.costs[i] = in.readShort();
               GameMidlet.levels[i] = in.readByte();
               GameMidlet.scores[i] = in.readInt();
               GameMidlet.rawData[i] = (byte)numberTable[5];
            }

            in.close();
         }

         RecordStore3.syncTables();
         LoginScreen.loadSelection();
      } catch (Exception e) {
      }
   }

   // Unpacks the constant table: every four chars form one int.
   private static void initNumbers() {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      String s = numberTableSource;
      int count = s.length() / 4;
      numberTable = new int[count];

      for (int i = 0; i < count; i++) {
         numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }

   private void handleListCommand(Command c) {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      selectedIndex = entryGroup != null && RecordStore3.records.size() > 0 ? entryGroup.getSelectedIndex() : numberTable[0];
      if (c == backCommand) {
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      } else if (c == addCommand) {
         showEditForm();
      } else if (c == deleteCommand && selectedIndex >= 0 && selectedIndex < RecordStore3.records.size()) {
         RecordStore3.removeRecord(selectedIndex);
         selectedIndex = Math.min(selectedIndex, RecordStore3.records.size() - numberTable[1]);
         loadEntries();
         buildListForm();
         Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      }
   }

   private void handleEditCommand(Command c) {
      if (opFlag != opFlag) {
         int i = opFlag;
      }

      if (c == saveCommand) {
         String name = nameField.getString().trim();
         String second = secondField.getString().trim();
         String value = valueField.getString().trim();
         if (name.length() == 0 || second.length() == 0 || value.length() == 0) {
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
         }

         RecordStore3.addRecord(name, second, value);
         loadEntries();
         buildListForm();
         Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      } else {
         Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      }
   }
}
