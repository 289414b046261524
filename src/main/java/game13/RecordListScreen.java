/*
 * Keeps a persistent list of names in a static Vector and shows it on LCDUI forms with back, add
 * and delete commands. The static initializer sets the label strings and the int table, then
 * builds the singleton, whose constructor loads the stored list by splitting one record-store
 * string on '-'. commandAction moves between the forms: add opens a text-field form, save appends
 * a non-empty entry, delete removes the first entry equal to the selected text, and back rewrites
 * the store as one '-'-terminated string and returns to the main screen.
 */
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

public final class RecordListScreen implements CommandListener {

   private static RecordListScreen instance;

   static {
      // Order matters: decodeConstants reads constantsData, which is set here, and the constructor
      // needs intConstants, the labels and items before it runs.
      initStrings();
      decodeConstants();
      // Created before the instance so that loadItems, called from the constructor, has a vector
      // to fill.
      items = new Vector();
      instance = new RecordListScreen();
   }

   private Form listForm;

   private static int[] intConstants;
   private static String emptyValue;
   private static String storeName;
   private static String constantsData;
   private Form addForm;
   private static String addTitle;
   private static String deleteLabel;
   private Command cancelCommand;
   private static int guard;
   private static String actionName;
   private static String listTitle;
   private static String iconPath;
   private static String backLabel;
   private Command deleteCommand;
   private static Vector items;
   private static String okLabel;
   private static String inputLabel;
   private Command backCommand;
   private ChoiceGroup choices;
   private Image icon;
   private TextField nameInput;
   private Command addCommand;
   private static String addLabel;
   private Command saveCommand;

   /**
    * Loads the stored names into the shared static items vector, then creates five commands whose
    * types and priorities come from intConstants, so decodeConstants must already have run. The
    * save command has an empty label.
    */
   public RecordListScreen() {
      loadItems();
      this.backCommand = new Command(backLabel, intConstants[0], intConstants[1]);
      this.addCommand = new Command(addLabel, intConstants[1], intConstants[1]);
      this.deleteCommand = new Command(deleteLabel, intConstants[1], intConstants[2]);
      this.saveCommand = new Command("", intConstants[3], intConstants[1]);
      this.cancelCommand = new Command(okLabel, intConstants[0], intConstants[1]);
   }

   /**
    * Returns the instance built by the static initializer and creates another only if the field is
    * null; the check is not synchronized.
    */
   public static RecordListScreen getInstance() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(instance == null) {
         instance = new RecordListScreen();
      }

      return instance;
   }

   /**
    * The index argument is not used: the whole value is written under storeName, so each call
    * stores the full list as one string.
    */
   private static void saveValue(int index, String value) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      RMS.saveString(storeName, value);
   }

   /**
    * Packs each group of four chars into one int, first char highest; e.g. chars 0,0,0,5 give 5.
    * Chars left over after the last full group of four are dropped by the integer division, and a
    * char above 255 is ORed in unmasked, so its high bits overlap the next field up.
    */
   private static void decodeConstants() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      String data = constantsData;
      int count = data.length() / 4;
      intConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         intConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   /**
    * Any exception thrown by the delete is caught and ignored, so the caller always goes on to
    * save.
    */
   private static void deleteStore(String name) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      try {
         RecordStore.neleteRecordStore(name);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The last two bytes of data hold a big-endian 16-bit checksum. Each of the other bytes is
    * mixed with its position (i * 13) and two key bytes. The result is hashed and must match the
    * checksum, or an empty string is returned. A failing UTF-8 conversion also returns an empty
    * string.
    */
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255));
      }

      // i is reused as the checksum of the decoded bytes
      i = 0;

      for(int j = 0; j < length; ++j) {
         // Hash kept to 16 bits; e.g. decoded bytes 1, 2 give 0 * 31 + 1 = 1, then 1 * 31 + 2 =
         // 33.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != expected) {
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
    * The argument is normalized through ImageLoader.normalize, but stored entries are compared as
    * they were added, using equals.
    */
   public static boolean contains(String name) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      name = ImageLoader.normalize(name);
      return items.contains(name);
   }

   /**
    * Reads the single stored string, using emptyValue when none is stored, and splits it into
    * items unless it equals emptyValue. Names are appended to whatever items already holds.
    */
   private static void loadItems() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      String stored = loadValue(intConstants[1], emptyValue);
      if(!stored.equals(emptyValue)) {
         String separator = "-";
         Vector parts = new Vector();
         String delimiter = separator;
         // Ensures every name, including the last, is followed by the separator; e.g. "a-b"
         // becomes "a-b-".
         if(!stored.endsWith(separator)) {
            stored = stored + separator;
         }

         int start = intConstants[4];

         // Each pass takes the text from start up to the next separator and moves start past it.
         // The loop ends when indexOf returns the value held in intConstants[6].
         for(int end = stored.indexOf(separator); end != intConstants[6]; end = stored.indexOf(delimiter, start)) {
            parts.addElement(stored.substring(start, end));
            start = end + delimiter.length();
         }

         String[] names = new String[parts.size()];
         parts.copyInto(names);

         for(int i = intConstants[4]; i < names.length; ++i) {
            items.addElement(names[i]);
         }
      }

   }

   /**
    * Builds a new form on every call. With no items it offers only back and add. Otherwise it
    * loads the icon, leaving the field unchanged if loading fails, lists every item in a choice
    * group and adds delete.
    */
   public final void showList() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(items.size() <= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.addCommand(this.backCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         try {
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
            ;
         }

         this.listForm = new Form(listTitle);
         this.choices = new ChoiceGroup((String)null, intConstants[1]);

         for(int i = intConstants[4]; i < items.size(); ++i) {
            String name = (String)items.elementAt(i);
            this.choices.append(name, this.icon);
         }

         this.listForm.append(this.choices);
         this.listForm.addCommand(this.backCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
   }

   /**
    * The index argument is not used; defaultValue is returned when RMS.loadString gives null.
    */
   private static String loadValue(int index, String defaultValue) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      String stored;
      return (stored = RMS.loadString(storeName)) == null?defaultValue:stored;
   }

   /**
    * Separate ifs rather than else-if: a back or add command also goes through the later checks,
    * none of which match it.
    */
   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(command == this.backCommand) {
         // The store is deleted and then rewritten with each item followed by '-', e.g. items x
         // and y are saved as "x-y-", the form loadItems splits.
         deleteStore(storeName);
         int i;
         if(items.size() <= 0) {
            // An empty list is saved as an empty string.
            saveValue(intConstants[1], "");
         } else {
            StringBuffer buffer = new StringBuffer();

            for(i = intConstants[4]; i < items.size(); ++i) {
               String name = (String)items.elementAt(i);
               buffer.append(name + "-");
            }

            saveValue(intConstants[1], buffer.toString());
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         Settings2.rowCounts(actionName);
      }

      if(command == this.addCommand) {
         this.addForm = new Form(addTitle);
         // The field's maximum size and constraints come from intConstants[5] and intConstants[4].
         this.nameInput = new TextField(inputLabel, (String)null, intConstants[5], intConstants[4]);
         this.addForm.append(this.nameInput);
         this.addForm.addCommand(this.saveCommand);
         this.addForm.addCommand(this.cancelCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
      }

      String text;
      if(command != this.deleteCommand) {
         if(command == this.cancelCommand) {
            this.showList();
         }

         if(command == this.saveCommand) {
            // Empty input is not added, but the list is still shown again; a duplicate name is
            // added as a further entry.
            if(!(text = this.nameInput.getString()).equals("")) {
               items.addElement(text);
            }

            this.showList();
            return;
         }
      } else {
         int selected;
         // With nothing selected, delete does nothing.
         if((selected = this.choices.getSelectedIndex()) < 0) {
            return;
         }

         text = this.choices.getString(selected);

         // Only the first entry equal to the selected text is removed, so of two identical names
         // one stays.
         for(int i = intConstants[4]; i < items.size(); ++i) {
            String entry = (String)items.elementAt(i);
            if(text.equals(entry)) {
               items.removeElementAt(i);
               this.showList();
               return;
            }
         }
      }

   }

   /**
    * constantsData must be set here before decodeConstants reads it.
    */
   private static void initStrings() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      backLabel = decodeString(new byte[]{(byte)'s', (byte)0x00, (byte)0xff, (byte)'s', (byte)0xaf, (byte)0x10});
      addLabel = decodeString(new byte[]{});
      deleteLabel = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeName = decodeString(new byte[]{});
      actionName = decodeString(new byte[]{});
      addTitle = decodeString(new byte[]{});
      inputLabel = decodeString(new byte[]{});
      emptyValue = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }


}
