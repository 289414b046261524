/*
 * Keeps a list of text items in a record store and lets the user view, add, delete and save them
 * through forms. A static initializer runs first: it decodes the label strings, unpacks the
 * numeric table into constants, makes the shared items vector and builds the single instance,
 * whose constructor fills items from the store. refreshScreen shows the list, and commandAction
 * handles every command from both forms. Edits change only the in-memory vector until the save
 * command rewrites the store and returns to the main screen.
 */
package game8;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;
import lib.Form;

public final class NoteManager implements CommandListener {
   private static String deleteLabelText;
   private static String listTitle;
   private static String saveLabel;
   private static String addFormTitle;
   private static String inputLabel;
   private static String iconPath;
   private static String constantsData;
   private static String addLabel;
   private static NoteManager instance;
   private static String emptyListText;
   private static String trackedEvent;
   /**
    * Shared by every instance and read by containsItem, so loadItems and the edit commands all
    * change this one vector.
    */
   private static Vector items;
   private static String defaultItems;
   private static String cancelLabel;
   /**
    * Filled by initConstants from constantsData; the command types, priorities, loop starts,
    * record index and text field size below are all read from it.
    */
   private static int[] constants;
   private static String charsetName;
   private static String storeName;
   private ChoiceGroup itemChoice;
   private TextField inputField;
   private Form listForm;
   private Form addForm;
   private Image icon;
   private Command saveCommand;
   private Command addCommand;
   private Command deleteCommand;
   private Command okCommand;
   private Command cancelCommand;

   public NoteManager() {
      // Runs before the commands exist, so the stored items are already in the vector when the
      // first screen is built.
      loadItems();
      this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
      this.addCommand = new Command(addLabel, constants[1], constants[1]);
      this.deleteCommand = new Command(deleteLabelText, constants[1], constants[2]);
      this.okCommand = new Command("", constants[3], constants[1]);
      this.cancelCommand = new Command(cancelLabel, constants[0], constants[1]);
   }

   /**
    * Rebuilds the list form from scratch on each call rather than editing the old one, so it
    * always matches the current items vector.
    */
   public final void refreshScreen() {
      if(items.size()<= 0) {
         this.listForm = new Form(listTitle);
         this.listForm.append(emptyListText);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         // If loading fails, icon keeps its previous value, which is null before any load
         // succeeds.
         try {
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
         }

         this.listForm = new Form(listTitle);
         this.itemChoice = new ChoiceGroup((String)null, constants[1]);

         for(int i = constants[4]; i < items.size(); ++i) {
            String itemName = (String)items.elementAt(i);
            this.itemChoice.append(itemName, this.icon);
         }

         this.listForm.append(this.itemChoice);
         this.listForm.addCommand(this.saveCommand);
         this.listForm.addCommand(this.addCommand);
         // Delete is offered only in this branch, so itemChoice has been built whenever the delete
         // command can fire.
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }

   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.saveCommand) {
         // Deleting first leaves the store empty, so writeRecord pads it again before setting the
         // record.
         deleteStore(storeName);
         StringBuffer sb = new StringBuffer();
         if(items.size()<= 0) {
            writeRecord(constants[1], "");
         } else {
            for(int i = constants[4]; i < items.size(); ++i) {
               String itemName = (String)items.elementAt(i);
               // Each item ends with a hyphen, so items a and b are saved as "a-b-".
               sb.append(itemName + '-');
            }

            writeRecord(constants[1], sb.toString());
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         Settings2.trackEvent(trackedEvent);
      }

      if(command == this.addCommand) {
         this.addForm = new Form(addFormTitle);
         this.inputField = new TextField(inputLabel, (String)null, constants[5], constants[4]);
         this.addForm.append(this.inputField);
         this.addForm.addCommand(this.okCommand);
         this.addForm.addCommand(this.cancelCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
      }

      // Deletion matches by text and removes only the first equal entry, so with duplicates one
      // copy goes per use; if nothing matches, the screen is not rebuilt.
      if(command == this.deleteCommand) {
         int selected = this.itemChoice.getSelectedIndex();
         if(selected < 0) {
            return;
         }

         String selectedItem = this.itemChoice.getString(selected);

         for(int i = constants[4]; i < items.size(); ++i) {
            if(selectedItem.equals((String)items.elementAt(i))) {
               items.removeElementAt(i);
               this.refreshScreen();
               break;
            }
         }
      }

      if(command == this.cancelCommand) {
         this.refreshScreen();
      }

      if(command == this.okCommand) {
         String inputText = this.inputField.getString();
         // Empty input adds nothing, but the list screen is still shown again.
         if(!inputText.equals("")) {
            items.addElement(inputText);
         }

         this.refreshScreen();
      }

   }

   /**
    * The static initializer already sets instance, so this check only matters if instance is later
    * cleared.
    */
   public static NoteManager getInstance() {
      if(instance == null) {
         instance = new NoteManager();
      }

      return instance;
   }

   /**
    * Uses the stored text unless it equals defaultItems, which readRecord also returns on any
    * failure, so a missing store adds no items.
    */
   private static void loadItems() {
      String data = readRecord(constants[1], defaultItems);
      if(!data.equals(defaultItems)) {
         String delimiter = "-";
         Vector tempItems = new Vector();
         // Adds the missing trailing delimiter so the last piece is also cut off by a hyphen;
         // "a-b" becomes "a-b-" and yields a and b.
         if(!data.endsWith(delimiter)) {
            data = data + delimiter;
         }

         String[] result = null;
         int start = constants[4];

         // Each pass takes the text from start up to the next hyphen and then moves start past
         // that hyphen, until indexOf returns constants[6].
         for(int end = data.indexOf(delimiter); end != constants[6]; end = data.indexOf(delimiter, start)) {
            tempItems.addElement(data.substring(start, end));
            start = end + delimiter.length();
         }

         result = new String[tempItems.size()];
         tempItems.copyInto(result);

         for(int i = constants[4]; i < result.length; ++i) {
            items.addElement(result[i]);
         }

      }
   }

   /**
    * Every failure is swallowed, so a failed save is silent and the in-memory items stay as they
    * were.
    */
   private static void writeRecord(int index, String data) {
      try {
         RecordStore store = lib.RecordStore.ipenRecordStore(storeName, constants[1] != 0);
         int numRecords = store.getNumRecords();
         if(numRecords <= 0) {
            byte[] temp = new byte[constants[4]];

            // pad the store with empty records so the target record id exists
            for(int i = constants[4]; i < constants[1] - numRecords; ++i) {
               store.addRecord(temp, constants[4], constants[4]);
            }
         }

         byte[] dataBytes = data.getBytes(charsetName);
         store.setRecord(constants[1], dataBytes, constants[4], dataBytes.length);
      } catch (Exception e) {
      }

   }

   /**
    * Any exception, such as a missing store, a missing record or an unsupported charset, gives
    * defaultValue instead of an error.
    */
   private static String readRecord(int index, String defaultValue) {
      String result = "";

      try {
         RecordStore store = lib.RecordStore.ipenRecordStore(storeName, constants[1] != 0);
         byte[] data = store.getRecord(constants[1]);
         result = new String(data, charsetName);
      } catch (Exception e) {
         return defaultValue;
      }

      return result;
   }

   private static void deleteStore(String storeName) {
      try {
         lib.RecordStore.ieleteRecordStore(storeName);
      } catch (Exception e) {
      }

   }

   /**
    * Each byte is XORed with a value from its position and a key byte, then has another key byte
    * subtracted, all kept within 8 bits.
    */
   private static String decodeString(byte[] data) {
      int len = data.length;
      byte[] decoded = new byte[len - 2];
      byte[] key = new byte[]{};

      for(int i = 0; i < len - 2; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int sum = 0;

      for(int i = 0; i < len - 2; ++i) {
         // Rolling hash over 16 bits: for decoded bytes 1 and 2 the sum is 1, then 1*31+2 = 33, so
         // the last two bytes would have to be 0x00 and 0x21.
         sum = sum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // the last two bytes hold a checksum of the decoded text
      int recorded = (data[len - 2] & 255) << 8 | data[len - 1] & 255;
      if(sum != recorded) {
         // A checksum mismatch gives an empty string rather than an exception, so a bad label
         // still leaves its field non-null.
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Must run before initConstants, which reads constantsData from this method.
    */
   private static void initStrings() {
      saveLabel = decodeString(new byte[]{});
      addLabel = decodeString(new byte[]{});
      deleteLabelText = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      emptyListText = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeName = decodeString(new byte[]{});
      trackedEvent = decodeString(new byte[]{});
      addFormTitle = decodeString(new byte[]{});
      inputLabel = decodeString(new byte[]{});
      defaultItems = decodeString(new byte[]{});
      charsetName = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   private static void initConstants() {
      String s = constantsData;
      int count = s.length() / 4;
      constants = new int[count];

      // every four chars form one big-endian int
      for(int i = 0; i < count; ++i) {
         // Four chars with codes 0, 0, 1 and 2 give 0x0102, which is 258.
         constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   /**
    * The argument goes through ImageDecoder.decode first, and the result is compared with the
    * stored items using equals.
    */
   public static boolean containsItem(String encoded) {
      return items.contains(ImageDecoder.decode(encoded));
   }

   static {
      // Strings, then constants, then items, then the instance: the constructor needs constants
      // and loadItems adds to items, so this order must be kept.
      initStrings();
      initConstants();
      items = new Vector();
      instance = new NoteManager();
   }
}
