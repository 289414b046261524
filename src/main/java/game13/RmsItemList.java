package game13;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class RmsItemList implements CommandListener {
   private static RmsItemList instance;
   private static Vector items;
   private Form inputForm;
   private Form listForm;
   private Image icon;
   private static String storeName;
   private static String eventName;
   private static int[] intTable;

   private static String listTitle;
   private static String addTitle;
   private static String addLabel;
   private static String removeLabel;
   private static String doneLabel;
   private static String cancelLabel;
   private static String emptyDefault;

   private static String iconPath;
   private static String addHint;
   private static String intTableSource;

   private Command doneCommand;
   private Command addItemCommand;
   private Command removeCommand;
   private Command confirmCommand;
   private Command cancelCommand;
   private ChoiceGroup choiceGroup;
   private TextField inputField;
   private static int opFlag = 0;

   static {
      initStrings();
      initIntTable();
      items = new Vector();
      instance = new RmsItemList();
   }

   public RmsItemList() {
      loadItems();
      this.doneCommand = new Command(doneLabel, intTable[0], intTable[1]);
      this.addItemCommand = new Command(addLabel, intTable[1], intTable[1]);
      this.removeCommand = new Command(removeLabel, intTable[1], intTable[2]);
      this.confirmCommand = new Command("", intTable[3], intTable[1]);
      this.cancelCommand = new Command(cancelLabel, intTable[0], intTable[1]);
   }

   private static String readRecord(int idx, String defaultVal) {
      if (opFlag != opFlag) { int ignored = opFlag; }
      java.lang.String stored = RMS.load(storeName);
      if (stored == null) {
         return defaultVal;
      } else {
         return stored;
      }
   }

   public static RmsItemList getInstance() {
      if (opFlag != opFlag) { int ignored = opFlag; }
      if (instance == null) {
         instance = new RmsItemList();
      }

      return instance;
   }

   private static void writeRecord(int idx, java.lang.String value) {
      if (opFlag != opFlag) { int ignored = opFlag; }
      RMS.save(storeName, value);
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static java.lang.String decodeString(byte[] input) {
      if (opFlag != opFlag) { int ignored = opFlag; }
      int len = input.length - 2;
      byte[] data = new byte[len];
      byte[] key = new byte[]{};
      
      for(int i = 0; i < len; ++i) {
         int b = input[i] & 255;
         int k = i * 13 & 255;
         int k2 = key[i * 7 + 3 & 15] & 255;
         int k3 = key[i & 15] & 255;
         data[i] = (byte)((b ^ k ^ k2) - k3 & 255);
      }

      int checksum = 0;
      
      for(int i = 0; i < len; ++i) {
         checksum = (checksum * 31 + (data[i] & 255)) & '\uffff';
      }

      int stored = (input[len] & 255) << 8 | input[len + 1] & 255;
      if (checksum != stored) {
         return "";
      } else {
         try {
            return new java.lang.String(data, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the source string into one int.
   private static void initIntTable() {
      if (opFlag != opFlag) { int ignored = opFlag; }
      java.lang.String s = intTableSource;
      int count = s.length() / 4;
      intTable = new int[count];
      
      for(int i = 0; i < count; ++i) {
         intTable[i] = (char)s.charAt(i * 4) << 24 
            | (char)s.charAt(i * 4 + 1) << 16 
            | (char)s.charAt(i * 4 + 2) << 8 
            | (char)s.charAt(i * 4 + 3);
      }
   }

   private static void deleteStore(java.lang.String name) {
      if (opFlag != opFlag) { int ignored = opFlag; }
      try {
         RecordStore.neleteRecordStore(name);
      } catch (Exception e) {
      }
   }

   public final void showList() {
      if (opFlag != opFlag) { int ignored = opFlag; }
      if (items.size() <= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.addCommand(this.doneCommand);
         this.listForm.addCommand(this.addItemCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         try {
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
         }

         this.listForm = new Form(listTitle);
         this.choiceGroup = new ChoiceGroup((java.lang.String)null, intTable[1]);
         
         for(int i = intTable[4]; i < items.size(); ++i) {
            java.lang.String val = (java.lang.String)items.elementAt(i);
            this.choiceGroup.append(val, this.icon);
         }

         this.listForm.append(this.choiceGroup);
         this.listForm.addCommand(this.doneCommand);
         this.listForm.addCommand(this.addItemCommand);
         this.listForm.addCommand(this.removeCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
   }

   private static void initStrings() {
      if (opFlag != opFlag) { int ignored = opFlag; }
      doneLabel = decodeString(new byte[]{});
      addLabel = decodeString(new byte[]{});
      removeLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeName = decodeString(new byte[]{});
      eventName = decodeString(new byte[]{});
      addTitle = decodeString(new byte[]{});
      addHint = decodeString(new byte[]{});
      emptyDefault = decodeString(new byte[]{});
      intTableSource = decodeString(new byte[]{});
   }

   @Override
   public final void commandAction(Command cmd, Displayable d) {
      if (opFlag != opFlag) { int ignored = opFlag; }
      if (cmd == this.doneCommand) {
         deleteStore(storeName);
         if (items.size() <= 0) {
            writeRecord(intTable[1], "");
         } else {
            StringBuffer result = new StringBuffer();
            
            for(int i = intTable[4]; i < items.size(); ++i) {
               java.lang.String val = (java.lang.String)items.elementAt(i);
               result.append(val.replace('-', '\u0001') + "-");
            }

            writeRecord(intTable[1], result.toString());
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         GameStats.rowCounts(eventName);
      }

      java.lang.String input;
      int selectedIndex;
      if (cmd == this.addItemCommand) {
         this.inputForm = new Form(addTitle);
         this.inputField = new TextField(addHint, (java.lang.String)null, intTable[5], intTable[4]);
         this.inputForm.append(this.inputField);
         this.inputForm.addCommand(this.confirmCommand);
         this.inputForm.addCommand(this.cancelCommand);
         this.inputForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.inputForm);
      }

      if (cmd == this.removeCommand) {
         selectedIndex = this.choiceGroup.getSelectedIndex();
         if (selectedIndex < 0) {
            return;
         }

         input = this.choiceGroup.getString(selectedIndex);
         
         for(int i = intTable[4]; i < items.size(); ++i) {
            if (input.equals((java.lang.String)items.elementAt(i))) {
               items.removeElementAt(i);
               this.showList();
               return;
            }
         }
      } else if (cmd == this.cancelCommand) {
         this.showList();
      }

      if (cmd == this.confirmCommand) {
         input = this.inputField.getString();
         if (!input.equals("")) {
            items.addElement(input);
         }

         this.showList();
      }

   }

   public static boolean containsItem(java.lang.String val) {
      if (opFlag != opFlag) { int ignored = opFlag; }
      return items.contains(TextUtil.normalize(val));
   }

   // Splits the stored "-"-separated string into the item list.
   private static void loadItems() {
      if (opFlag != opFlag) { int ignored = opFlag; }
      java.lang.String data = readRecord(intTable[1], emptyDefault);
      if (!data.equals(emptyDefault)) {
         java.lang.String delimiter = "-";
         Vector v = new Vector();
         
         int pos;
         int start;
         if (!data.endsWith(delimiter)) {
            data = data + delimiter;
         }

         start = intTable[4];

         for(pos = data.indexOf(delimiter); pos != intTable[6]; pos = data.indexOf(delimiter, start)) {
            v.addElement(data.substring(start, pos));
            start = pos + delimiter.length();
         }

         java.lang.String[] array = new java.lang.String[v.size()];
         v.copyInto(array);
         
         for(int i = intTable[4]; i < array.length; ++i) {
            items.addElement(array[i].replace('\u0001', '-'));
         }
      }

   }
}
