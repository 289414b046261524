/*
 * Keeps a user-editable list of text items and saves it in a record store as one string with a "-"
 * after each item. The static block decodes the labels and a table of ints, creates the shared
 * items vector, then builds the singleton, whose constructor loads the saved items. refreshScreen
 * shows either an empty-state form or a choice group of the items, and commandAction drives every
 * transition: exit saves and returns to the main screen, add opens an input form, OK or back
 * return to the list, and delete removes the selected item.
 */
package game7;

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

public final class ItemListScreen implements CommandListener {
   /**
    * Created in the static block, so getInstance only builds a new one if this was cleared to
    * null.
    */
   private static ItemListScreen instance;
   private Form listForm;
   private Form addForm;
   private ChoiceGroup itemChoice;
   private TextField inputField;
   private Command exitCommand;
   private Command addCommand;
   private Command deleteCommand;
   private Command okCommand;
   private Command backCommand;
   /**
    * Static and shared by every instance; loadItems appends to it and the exit command serializes
    * it.
    */
   private static Vector items;
   private Image icon;
   private static String exitLabel;
   private static String addLabel;
   private static String deleteLabel;
   private static String backLabel;
   private static String listFormTitle;
   private static String emptyText;
   private static String iconPath;
   private static String storeName;
   private static String screenName;
   private static String addFormTitle;
   private static String inputLabel;
   private static String defaultValue;
   private static String charsetName;
   private static String encodedNumbers;
   /**
    * Filled by initNumbers from encodedNumbers; supplies the command types and priorities, choice
    * and text-field settings, loop starts and the indexOf sentinel used across the class.
    */
   private static int[] numbers;

   static {
      // Order matters: initNumbers reads encodedNumbers set here, and items must exist before the
      // constructor's loadItems appends to it.
      initStrings();
      initNumbers();
      items = new Vector();
      instance = new ItemListScreen();
   }

   public ItemListScreen() {
      loadItems();
      this.exitCommand = new Command(exitLabel, numbers[0], numbers[1]);
      this.addCommand = new Command(addLabel, numbers[1], numbers[1]);
      this.deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
      this.okCommand = new Command("", numbers[3], numbers[1]);
      this.backCommand = new Command(backLabel, numbers[0], numbers[1]);
   }

   public final void refreshScreen() {
      // The empty-state form gets no delete command, so deleteCommand can only fire while
      // itemChoice has been built.
      if (items.size() <= 0) {
         this.listForm = new Form(listFormTitle);
         this.listForm.append(emptyText);
         this.listForm.addCommand(this.exitCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      } else {
         try {
            // A failed load is ignored and icon keeps its previous value, which may be null, and
            // items are still listed.
            this.icon = Image.createImage(iconPath);
         } catch (Exception e) {
         }

         this.listForm = new Form(listFormTitle);
         this.itemChoice = new ChoiceGroup((String)null, numbers[1]);

         for(int i = numbers[4]; i < items.size(); ++i) {
            String item = (String)items.elementAt(i);
            this.itemChoice.append(item, this.icon);
         }

         this.listForm.append(this.itemChoice);
         this.listForm.addCommand(this.exitCommand);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
   }

   private static void loadItems() {
      // readRecord returns defaultValue on any failure, so matching it means there is nothing to
      // parse.
      String stored = readRecord(numbers[1], defaultValue);
      if (!stored.equals(defaultValue)) {
         String separator = "-";
         Vector parts = new Vector();
         // The trailing separator ends the last item too, so "a-b" becomes "a-b-" and the text
         // after the last "-" is kept. Two separators in a row yield an empty item.
         if (!stored.endsWith(separator)) {
            stored = stored + separator;
         }

         int start = numbers[4];

         int end;
         for(end = stored.indexOf(separator); end != numbers[6]; end = stored.indexOf(separator, start)) {
            parts.addElement(stored.substring(start, end));
            start = end + separator.length();
         }

         // Parts are appended to the existing vector, so calling this twice would duplicate every
         // item.
         String[] partArray = new String[parts.size()];
         parts.copyInto(partArray);

         for(int i = numbers[4]; i < partArray.length; ++i) {
            items.addElement(partArray[i]);
         }

      }
   }

   /**
    * Opens storeName, creating it when numbers[1] is non-zero, reads record numbers[1] and decodes
    * it with charsetName. Any exception, such as a missing store or record, returns fallback.
    */
   private static String readRecord(int recordId, String fallback) {
      try {
         RecordStore store = lib.RecordStore.hpenRecordStore(storeName, numbers[1] != 0);
         byte[] record = store.getRecord(numbers[1]);
         return new String(record, charsetName);
      } catch (Exception e) {
         return fallback;
      }
   }

   private static void writeRecord(int recordId, String value) {
      try {
         RecordStore store = lib.RecordStore.hpenRecordStore(storeName, numbers[1] != 0);
         int numRecords = store.getNumRecords();
         // An empty store is first padded with empty records so that record numbers[1] exists for
         // setRecord.
         if (numRecords <= 0) {
            byte[] empty = new byte[numbers[4]];

            for(int i = numbers[4]; i < numbers[1] - numRecords; ++i) {
               store.addRecord(empty, numbers[4], numbers[4]);
            }
         }

         // Exceptions are swallowed, so a failed save gives no signal to the caller.
         byte[] bytes = value.getBytes(charsetName);
         store.setRecord(numbers[1], bytes, numbers[4], bytes.length);
      } catch (Exception e) {
      }

   }

   private static void deleteStore(String name) {
      try {
         // Failure, for example when the store does not exist, is ignored.
         lib.RecordStore.heleteRecordStore(name);
      } catch (Exception e) {
      }

   }

   public static ItemListScreen getInstance() {
      if (instance == null) {
         instance = new ItemListScreen();
      }

      return instance;
   }

   public static boolean containsItem(String name) {
      // Matches the decoded form of name by exact, case-sensitive equals.
      return items.contains(ImageDecoder.decode(name));
   }

   private static void initStrings() {
      exitLabel = decodeString(new byte[]{});
      addLabel = decodeString(new byte[]{});
      deleteLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      listFormTitle = decodeString(new byte[]{});
      emptyText = decodeString(new byte[]{});
      iconPath = decodeString(new byte[]{});
      storeName = decodeString(new byte[]{});
      screenName = decodeString(new byte[]{});
      addFormTitle = decodeString(new byte[]{});
      inputLabel = decodeString(new byte[]{});
      defaultValue = decodeString(new byte[]{});
      charsetName = decodeString(new byte[]{});
      encodedNumbers = decodeString(new byte[]{});
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and a key byte at (i*7+3)&15, then the key byte at i&15 is
         // subtracted, with the result truncated to a byte.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // A base-31 rolling hash masked to 16 bits. For decoded bytes {1,2}: 1, then 1*31+2 = 33,
         // so the trailer must be 0x00 0x21.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      // The two trailer bytes are read big-endian, high byte first.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initNumbers() {
      String source = encodedNumbers;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         // Packs four chars big-endian into one int, so chars 0,0,0,5 give 5. Chars above 255
         // overlap neighbouring bits, and 1 to 3 leftover chars beyond a multiple of four are
         // ignored.
         numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.exitCommand) {
         // The store is deleted and then rewritten, so the saved record holds only the current
         // items. If the write fails, the earlier data is already gone.
         deleteStore(storeName);
         if (items.size() <= 0) {
            writeRecord(numbers[1], "");
         } else {
            StringBuffer buffer = new StringBuffer();

            for(int i = numbers[4]; i < items.size(); ++i) {
               String item = (String)items.elementAt(i);
               // Every item is followed by "-", so an item that contains "-" comes back as several
               // items on the next load.
               buffer.append(item + "-");
            }

            writeRecord(numbers[1], buffer.toString());
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         GameLoop2.logMessage(screenName);
      }

      if (command == this.addCommand) {
         this.addForm = new Form(addFormTitle);
         // Uses numbers[5] as the maximum length and numbers[4] as the input constraints.
         this.inputField = new TextField(inputLabel, (String)null, numbers[5], numbers[4]);
         this.addForm.append(this.inputField);
         this.addForm.addCommand(this.okCommand);
         this.addForm.addCommand(this.backCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
      }

      if (command == this.deleteCommand) {
         int selectedIndex = this.itemChoice.getSelectedIndex();
         // A negative index means nothing is selected, so the command is ignored.
         if (selectedIndex < 0) {
            return;
         }

         String selected = this.itemChoice.getString(selectedIndex);

         // Only the first item equal to the selected text is removed. Duplicates remain, and the
         // list is redrawn.
         for(int i = numbers[4]; i < items.size(); ++i) {
            if (selected.equals((String)items.elementAt(i))) {
               items.removeElementAt(i);
               this.refreshScreen();
               return;
            }
         }
      }

      if (command == this.backCommand) {
         this.refreshScreen();
      }

      if (command == this.okCommand) {
         String text = this.inputField.getString();
         // Empty input adds nothing, but the list is still redrawn.
         if (!text.equals("")) {
            items.addElement(text);
         }

         this.refreshScreen();
      }

   }
}
