/*
 * Offers the same editable text-item list as a singleton MIDP screen, but persists it through
 * RMS.read and RMS.write under storeKey instead of reading records directly. At class load the
 * labels and int table are decoded, the static Vector is created, and the one instance is built;
 * its constructor splits the stored '-'-joined text into the Vector and creates the commands.
 * rebuildScreen draws the list form, and commandAction opens the add form, adds or removes items
 * and redraws, or on save deletes the store named storeKey, writes the joined items and returns to
 * the main screen.
 */
package game7;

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

public final class PersistedItemListScreen implements CommandListener {


   private static int guardValue;
   private static String storeKey;
   private static String listTitle;
   private static String addTitle;
   private static String eventName;
   private static String iconPath;
   private static String addLabel;
   private static String deleteLabel;
   private static String saveLabel;
   private static String cancelLabel;
   private static String defaultValue;
   private static String inputLabel;
   private static String encodedConstants;
   /**
    * Built from encodedConstants; indexes 0 through 6 are read here, so at least 28 chars must
    * decode.
    */
   private static int[] constants;
   private Command saveCommand;
   private Command addCommand;
   private Command deleteCommand;
   private Command okCommand;
   private Command cancelCommand;
   private Form listForm;
   private Form addForm;
   private ChoiceGroup itemChoices;
   private TextField inputField;
   /**
    * Shared static list; each constructor call appends the stored items to it again through
    * loadItems.
    */
   private static Vector items;
   private static PersistedItemListScreen instance;
   private Image icon;


   // Unpacks the constant table: every four chars form one int.
   private static void initConstants() {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      String s = encodedConstants;
      // Chars past the last full group of four are ignored.
      int count = s.length() / 4;
      constants = new int[count];

      for(int k = 0; k < count; ++k) {
         // Big-endian packing: char values 0, 0, 1, 2 give 258, and a char above 255 would overlap
         // the next byte.
         constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
      }

   }

   // The last two bytes hold a checksum; a mismatch yields "".
   private static String decodeString(byte[] data) {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      // Payload length excludes the two trailing checksum bytes.
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      for(int k = 0; k < len; ++k) {
         // Each byte is unmixed by its position and by key bytes picked modulo 16, then kept to
         // 0..255.
         out[k] = (byte)((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
      }

      int check = 0;

      for(int j = 0; j < len; ++j) {
         // 16-bit rolling hash; bytes 1 then 2 give 1, then 33.
         check = (check * 31 + (out[j] & 255) & '\uffff');
      }

      // Compared with the last two input bytes read high byte first; any mismatch yields "".
      int expectedCheck = (data[len] & 255) << 8 | data[len + 1] & 255;
      if(check != expectedCheck) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      saveLabel = decodeString(new byte[]{});
      addLabel = decodeString(new byte[]{});
      deleteLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeKey = decodeString(new byte[]{});
      eventName = decodeString(new byte[]{});
      addTitle = decodeString(new byte[]{});
      inputLabel = decodeString(new byte[]{});
      defaultValue = decodeString(new byte[]{});
      // Assigned last, and initConstants runs right after and reads it.
      encodedConstants = decodeString(new byte[]{});
   }

   static {
      // Strings, then constants, then the Vector, then the instance: the constructor needs
      // constants and a non-null items Vector.
      initStrings();
      initConstants();
      items = new Vector();
      instance = new PersistedItemListScreen();
   }

   public PersistedItemListScreen() {
      // Reads stored items before the commands are created from the constants table.
      loadItems();
      this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
      this.addCommand = new Command(addLabel, constants[1], constants[1]);
      this.deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
      this.okCommand = new Command("", constants[3], constants[1]);
      this.cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
   }

   public static PersistedItemListScreen getInstance() {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      // Only runs if instance is null; class loading normally sets it already.
      if(instance == null) {
         instance = new PersistedItemListScreen();
      }

      return instance;
   }

   public static boolean containsItem(String item) {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      // Compares the ImageDecoder.decode result, not the raw argument, against stored items using
      // equals.
      return items.contains(ImageDecoder.decode(item));
   }

   private static String loadValue(int recordId, String fallback) {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      String value;
      // A null result from RMS.read counts as no stored value and maps to fallback; the lookup
      // goes only by storeKey.
      return (value = RMS.read(storeKey)) == null?fallback:value;
   }

   private static void saveValue(int recordId, String value) {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      // Nothing is caught here, so failure handling is whatever RMS.write does.
      RMS.write(storeKey, value);
   }

   private static void deleteRecordStore(String name) {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      try {
         // Exceptions are ignored, so a save continues even if there is no store to delete.
         RecordStore.heleteRecordStore(name);
      } catch (Exception e) {
         ;
      }

   }

   private static void loadItems() {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      // Text exactly equal to defaultValue, including the fallback for a null read, leaves the
      // list empty.
      String raw = loadValue(constants[1], defaultValue);
      if(!raw.equals(defaultValue)) {
         String delimiter = "-";
         Vector parts = new Vector();
         String sep = delimiter;
         // The trailing '-' lets the loop below take the last piece like the others; saved text
         // already ends with one.
         if(!raw.endsWith(delimiter)) {
            raw = raw + delimiter;
         }

         int start = constants[4];
         int index = raw.indexOf(delimiter);

         // Each pass cuts from start to the next '-', then skips past that delimiter.
         while(index != constants[6]) {
            parts.addElement(raw.substring(start, index));
            start = index + sep.length();
            index = raw.indexOf(sep, start);
         }

         String[] arr = new String[parts.size()];
         parts.copyInto(arr);

         // Appended in stored order after any items already held.
         for(int k = constants[4]; k < arr.length; ++k) {
            items.addElement(arr[k]);
         }

      }
   }

   public final void rebuildScreen() {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      // With no items the form has no ChoiceGroup and no delete command, unlike the
      // ItemListScreen2 version, which also shows emptyText.
      if(items.size() <= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         try {
            // Reloaded each rebuild; on failure the prior icon or null is used.
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
            ;
         }

         this.listForm = new Form(listTitle);
         this.itemChoices = new ChoiceGroup((String)null, constants[1]);

         // ChoiceGroup indexes follow Vector order at build time.
         for(int k = constants[4]; k < items.size(); ++k) {
            String item = (String)items.elementAt(k);
            this.itemChoices.append(item, this.icon);
         }

         this.listForm.append(this.itemChoices);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
   }

   @Override
   public final void commandAction(Command cmd, Displayable screen) {
      if(guardValue != guardValue) {
         int n = guardValue;
      }

      if(cmd == this.saveCommand) {
         // Deletes the record store named storeKey before RMS.write stores the new text.
         deleteRecordStore(storeKey);
         if(items.size() <= 0) {
            saveValue(constants[1], "");
         } else {
            // Items a and b become "a-b-"; an empty list is saved as "".
            StringBuffer sb = new StringBuffer();

            for(int k = constants[4]; k < items.size(); ++k) {
               String item = (String)items.elementAt(k);
               sb.append(item + "-");
            }

            saveValue(constants[1], sb.toString());
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         Settings2.rowCounts(eventName);
      }

      if(cmd == this.addCommand) {
         this.addForm = new Form(addTitle);
         // A new input field on each add; the OK branch reads this latest one.
         this.inputField = new TextField(inputLabel, (String)null, constants[5], constants[4]);
         this.addForm.append(this.inputField);
         this.addForm.addCommand(this.okCommand);
         this.addForm.addCommand(this.cancelCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
      }

      if(cmd != this.deleteCommand) {
         if(cmd == this.cancelCommand) {
            this.rebuildScreen();
         }

         if(cmd == this.okCommand) {
            String text = this.inputField.getString();
            // Blank input adds nothing but still redraws; edits live only in memory until save.
            if(!text.equals("")) {
               items.addElement(text);
            }

            this.rebuildScreen();
         }

      } else {
         // -1 means no selection, and nothing is removed.
         int selected = this.itemChoices.getSelectedIndex();
         if(selected >= 0) {
            String text = this.itemChoices.getString(selected);

            // The first equal item is removed and the screen redrawn; with no match the screen
            // stays as it is.
            for(int k = constants[4]; k < items.size(); ++k) {
               if(text.equals((String)items.elementAt(k))) {
                  items.removeElementAt(k);
                  this.rebuildScreen();
                  return;
               }
            }

         }
      }
   }
}
