/*
 * Manages an editable list of names kept in the static items vector and stored as one record under
 * storeKey. The static block decodes the labels, builds constants and then creates the instance,
 * whose constructor loads the stored names and builds the commands. showList builds a form from
 * items, and commandAction handles its commands. Add opens a text-entry form whose confirm and
 * cancel return to the list, remove drops the selected name, and save rewrites the record and
 * returns to the main screen.
 */
package game19;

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

public final class ItemListScreen implements CommandListener {
   private Form listForm;
   private Form addForm;
   private TextField nameField;
   private ChoiceGroup itemChoices;
   private Command saveCommand;
   private Command addItemCommand;
   private Command removeCommand;
   private Command confirmCommand;
   private Command cancelCommand;
   private static ItemListScreen instance;
   /**
    * Static, so every instance shares it; each construction appends the stored names to it again.
    */
   private static Vector items = new Vector();
   private Image icon;
   private static String returnTarget;
   private static String saveLabel;
   private static String addLabel;
   private static String removeLabel;
   private static String cancelLabel;
   private static String listTitle;
   private static String iconPath;
   private static String storeKey;
   private static String addTitle;
   private static String nameFieldLabel;
   private static String defaultItems;
   private static int[] constants;
   private static String encodedConstants;
   private static int opaqueZero = 0;

   static {
      // Order matters: initConstants reads encodedConstants, which initStrings sets last, and the
      // constructor needs both the labels and constants.
      initStrings();
      initConstants();
      instance = new ItemListScreen();
   }

   public ItemListScreen() {
      loadItems();
      this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
      this.addItemCommand = new Command(addLabel, constants[1], constants[1]);
      this.removeCommand = new Command(removeLabel, constants[1], constants[2]);
      // This is the add form's confirm command, the one that appends the typed name; it gets an
      // empty label.
      this.confirmCommand = new Command("", constants[3], constants[1]);
      this.cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
   }

   public static ItemListScreen getInstance() {
      int guard = opaqueZero;
      if(instance == null) {
         instance = new ItemListScreen();
      }

      return instance;
   }

   /**
    * slot is ignored; the record is always written under storeKey.
    */
   private static void saveItemsRecord(int slot, String value) {
      RMS.saveString(storeKey, value);
   }

   // packs every four chars of the encoded string into one int
   private static void initConstants() {
      int guard = opaqueZero;
      String encoded = encodedConstants;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private static void deleteRecordStore(String name) {
      int guard = opaqueZero;

      // Failures are swallowed, so a missing store does not stop the write that follows in
      // commandAction.
      try {
         RecordStore.teleteRecordStore(name);
      } catch (Exception e) {
         ;
      }

   }

   // decodes an obfuscated string; returns "" when the trailing checksum does not match
   private static String decodeString(byte[] data) {
      int guard = opaqueZero;
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static boolean containsItem(String name) {
      int guard = opaqueZero;
      // Compares with equals against ImageDecoder.toKey(name) rather than name itself, so a match
      // needs items to hold the name in that form.
      return items.contains(ImageDecoder.toKey(name));
   }

   // the stored record holds the items joined by "-"
   private static void loadItems() {
      int guard = opaqueZero;
      String stored;
      // When no record exists loadItemsRecord returns defaultItems, and a record equal to
      // defaultItems is treated the same way: items stays empty.
      if(!(stored = loadItemsRecord(constants[1], defaultItems)).equals(defaultItems)) {
         String separator = "-";
         Vector parts = new Vector();
         // The added separator closes the final name too, so "a-b" and "a-b-" split into the same
         // names; two adjacent separators yield an empty name.
         if(!stored.endsWith(separator)) {
            stored = stored + separator;
         }

         int start = constants[4];

         // Each step takes the text from start up to the next separator, then moves start just
         // past it; the loop ends when indexOf returns constants[6].
         for(int end = stored.indexOf(separator); end != constants[6]; end = stored.indexOf(separator, start)) {
            parts.addElement(stored.substring(start, end));
            start = end + separator.length();
         }

         String[] names = new String[parts.size()];
         parts.copyInto(names);

         for(int i = constants[4]; i < names.length; ++i) {
            items.addElement(names[i]);
         }

      }
   }

   public final void showList() {
      int guard = opaqueZero;
      // With no items the form offers only save and add, and no remove, since itemChoices is not
      // rebuilt for an empty list.
      if(items.size() <= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addItemCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         try {
            // The icon is reloaded on every call; a failed load keeps the previous value of the
            // icon field, which is null if no load has succeeded yet.
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
            // the list is shown without an icon
         }

         this.listForm = new Form(listTitle);
         this.itemChoices = new ChoiceGroup((String)null, constants[1]);

         for(int i = constants[4]; i < items.size(); ++i) {
            String item = (String)items.elementAt(i);
            this.itemChoices.append(item, this.icon);
         }

         this.listForm.append(this.itemChoices);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addItemCommand);
         this.listForm.addCommand(this.removeCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
   }

   private static String loadItemsRecord(int slot, String fallback) {
      int guard = opaqueZero;
      String stored;
      // slot is ignored; a null from RMS.loadString yields fallback.
      return (stored = RMS.loadString(storeKey)) == null?fallback:stored;
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      int guard = opaqueZero;
      if(command == this.saveCommand) {
         deleteRecordStore(storeKey);
         if(items.size() <= 0) {
            saveItemsRecord(constants[1], "");
         } else {
            StringBuffer buffer = new StringBuffer();

            for(int i = constants[4]; i < items.size(); ++i) {
               String item = (String)items.elementAt(i);
               // Every name gets a trailing "-", so the list a, b is saved as "a-b-" and loadItems
               // splits it back into the same two names; a name that itself contains "-" comes
               // back as several names.
               buffer.append(item + "-");
            }

            saveItemsRecord(constants[1], buffer.toString());
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         GameLoop.log(returnTarget);
      }

      int selected;
      String text;
      // The branches compare by identity, so each command runs one of them and a command matching
      // none does nothing.
      if(command == this.addItemCommand) {
         this.addForm = new Form(addTitle);
         // A new form and field are built on each add, so earlier typed text is not kept.
         this.nameField = new TextField(nameFieldLabel, (String)null, constants[5], constants[4]);
         this.addForm.append(this.nameField);
         this.addForm.addCommand(this.confirmCommand);
         this.addForm.addCommand(this.cancelCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
      }

      if(command != this.removeCommand) {
         if(command == this.cancelCommand) {
            this.showList();
         }

         if(command == this.confirmCommand) {
            // Empty text is skipped, but duplicates are added; confirm and cancel both rebuild the
            // list form.
            if(!(text = this.nameField.getString()).equals("")) {
               items.addElement(text);
            }

            this.showList();
         }
      } else if((selected = this.itemChoices.getSelectedIndex()) >= 0) {
         text = this.itemChoices.getString(selected);

         for(int i = constants[4]; i < items.size(); ++i) {
            if(text.equals((String)items.elementAt(i))) {
               items.removeElementAt(i);
               this.showList();
               break;
            }
         }
      }

   }

   private static void initStrings() {
      int guard = opaqueZero;
      // Each field gets the decoded result of its own byte array, in this order; a checksum
      // mismatch leaves that field as an empty string.
      byte[] data = new byte[]{(byte)115, (byte)0, (byte)-1, (byte)115, (byte)-81, (byte)16};
      saveLabel = decodeString(data);
      data = new byte[]{};
      addLabel = decodeString(data);
      data = new byte[]{};
      removeLabel = decodeString(data);
      data = new byte[]{};
      cancelLabel = decodeString(data);
      data = new byte[]{};
      listTitle = decodeString(data);
      data = new byte[]{};
      iconPath = decodeString(data);
      data = new byte[]{};
      storeKey = decodeString(data);
      data = new byte[]{};
      returnTarget = decodeString(data);
      data = new byte[]{};
      addTitle = decodeString(data);
      data = new byte[]{};
      nameFieldLabel = decodeString(data);
      data = new byte[]{};
      defaultItems = decodeString(data);
      data = new byte[]{};
      // Set last because initConstants, run next in the static block, reads it.
      encodedConstants = decodeString(data);
   }
}
