/*
 * Keeps a stored list of entries through two LCDUI forms. Each entry is a name, a value and a
 * server key. The list screen offers add, edit, delete, use and back, and the edit screen has two
 * text fields and a server choice. refresh loads the entries from RMS, rebuilds the list form and
 * shows it, and commandAction routes each command by the form that raised it. Every add, edit or
 * delete rewrites the whole list to storage, and use copies the chosen entry into LevelMenuScreen
 * and RMS, then sends a login. Static initialisation must finish first, because the constructor
 * and every method read the decoded labels, keys and constants.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class FavoritesEditor implements CommandListener {
   /**
    * Numeric settings unpacked by initConstants. They are read by index everywhere, so the order
    * of values in encodedConstants must match these indexes.
    */
   private static int[] constants;
   /**
    * Holds the packed source of constants until initConstants reads it. It must be assigned before
    * that call.
    */
   private static String encodedConstants;
   private static int guard;
   private static String addLabel;
   private static String editLabel;
   private static String deleteLabel;
   private static String useLabel;
   private static String backLabel;
   private static String saveLabel;
   private static String cancelLabel;
   private static String listTitle;
   private static String newTitle;
   private static String editTitle;
   private static String nameFieldLabel;
   private static String valueFieldLabel;
   private static String serverChoiceLabel;
   private static String itemSeparator;
   private static String defaultServer;
   private static String lastServerKey;
   private static String nameStorageKey;
   private static String valueStorageKey;
   private static String itemsStorageKey;
   /**
    * Created lazily by getInstance. After that, every caller shares the same list, forms and
    * selection state.
    */
   private static FavoritesEditor instance;
   private final Command addCommand;
   private final Command editCommand;
   private final Command deleteCommand;
   private final Command useCommand;
   private final Command backCommand;
   private final Command saveCommand;
   private final Command cancelCommand;
   private Form listForm;
   private Form editForm;
   private ChoiceGroup listChoice;
   private ChoiceGroup serverChoice;
   private TextField nameField;
   private TextField valueField;
   /**
    * Each element is a String[] sized constants[3], holding the name at slot constants[6], the
    * value at constants[1] and the server key at constants[2]. saveItems, loadItems and the forms
    * all rely on these slots.
    */
   private ObjectList items;
   /**
    * Current highlighted row. It starts at the same value used for no item, and loadItems and
    * buildListForm move it back into range when entries exist.
    */
   private int selectedIndex;
   /**
    * Row that the open edit form will overwrite. The add path stores a negative value, and
    * handleEditCommand then appends instead of replacing.
    */
   private int editIndex;
   /**
    * Screen that cancel and an empty-name save return to. buildListForm sets it to the freshly
    * built list form.
    */
   private Displayable currentScreen;

   private FavoritesEditor() {
      this.items = new ObjectList();
      // Each Command takes its label, type and priority from the constants table, so changing an
      // index here changes how the device places the command.
      this.selectedIndex = constants[0];
      this.addCommand = new Command(addLabel, constants[1], constants[1]);
      this.editCommand = new Command(editLabel, constants[1], constants[2]);
      this.deleteCommand = new Command(deleteLabel, constants[1], constants[3]);
      this.useCommand = new Command(useLabel, constants[1], constants[4]);
      this.backCommand = new Command(backLabel, constants[3], constants[5]);
      this.saveCommand = new Command(saveLabel, constants[4], constants[1]);
      this.cancelCommand = new Command(cancelLabel, constants[3], constants[2]);
      this.editIndex = constants[0];
   }

   public static FavoritesEditor getInstance() {
      int guardValue = guard;
      if (instance == null) {
         instance = new FavoritesEditor();
      }

      return instance;
   }

   public void refresh() {
      // Order matters here: the form is rebuilt only after the list has been reloaded, so row
      // numbers and selection match the stored data.
      int guardValue = guard;
      this.loadItems();
      this.buildListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
   }

   private void loadItems() {
      int guardValue = guard;
      // Clearing first means a reload never duplicates entries that were already in memory.
      this.items.removeAllElements();
      String stored;
      if ((stored = RMS.read(itemsStorageKey)) != null && stored.length() != 0) {
         // splitString keeps no trailing empty piece. The newline saveItems writes after every
         // line therefore does not add an extra line to the count.
         String[] lines = splitString(stored, "\n");
         // Entries are three lines each (name, value, server), or two lines when the server is missing
         int stride = lines.length % constants[3] == 0 ? constants[3] : constants[2];
         // Used only for two-line entries. It takes the first server key when any exist, otherwise
         // defaultServer.
         String fallbackServer = GameMidlet.keys != null && GameMidlet.keys.length > 0 ? GameMidlet.keys[constants[6]] : defaultServer;

         // The condition requires the entry's last line to exist, so an incomplete group at the
         // end of the text is dropped rather than read past the array.
         for(int i = constants[6]; i + stride - constants[1] < lines.length; i += stride) {
            String server = stride == constants[3] ? lines[i + constants[2]] : fallbackServer;
            String[] item = new String[constants[3]];
            item[constants[6]] = lines[i];
            item[constants[1]] = lines[i + constants[1]];
            item[constants[2]] = server;
            this.items.addElement(item);
         }

         if (this.items.size() > 0 && this.selectedIndex < 0) {
            this.selectedIndex = constants[6];
         }

      }
   }

   private void saveItems() {
      int guardValue = guard;
      StringBuffer buffer = new StringBuffer();

      for(int i = constants[6]; i < this.items.size(); ++i) {
         String[] item = (String[])this.items.elementAt(i);
         // Every field is followed by a newline, including the server. Data saved here therefore
         // always splits into whole groups of three lines.
         buffer.append(item[constants[6]]).append("\n").append(item[constants[1]]).append("\n").append(item[constants[2]]).append("\n");
      }

      RMS.write(itemsStorageKey, buffer.toString());
   }

   private void buildListForm() {
      int guardValue = guard;
      // A new Form is built on every call. Commands from an older instance then match neither form
      // in commandAction and are ignored.
      this.listForm = new Form(listTitle);
      this.listChoice = null;
      // With no entries, only add and back are offered and no ChoiceGroup is built.
      // handleListCommand checks for a null listChoice because of this.
      if (this.items.size() == 0) {
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
         this.currentScreen = this.listForm;
         this.selectedIndex = constants[0];
      } else {
         String[] entries = new String[this.items.size()];

         for(int i = constants[6]; i < this.items.size(); ++i) {
            String[] item = (String[])this.items.elementAt(i);
            // i + constants[1] is integer addition, since both operands are ints and come before
            // the first string. The row number is therefore computed before it is joined to the
            // separator, name and bracketed server key.
            entries[i] = i + constants[1] + itemSeparator + item[constants[6]] + " [" + item[constants[2]] + "]";
         }

         this.listChoice = new ChoiceGroup(null, constants[1], entries, null);
         // This clamps a stale selection, such as one left over after a deletion or a reload with
         // fewer entries, back to the first row.
         if (this.selectedIndex < 0 || this.selectedIndex >= entries.length) {
            this.selectedIndex = constants[6];
         }

         this.listChoice.setSelectedIndex(this.selectedIndex, constants[1] != 0);
         this.listForm.append(this.listChoice);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.editCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.addCommand(this.useCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
         this.currentScreen = this.listForm;
      }
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      int guardValue = guard;
      // Dispatch compares the identity of the displayable, not its title, so each handler only
      // sees commands from the form this instance built last.
      if (displayable == this.listForm) {
         this.handleListCommand(command);
      } else {
         if (displayable == this.editForm) {
            this.handleEditCommand(command);
         }

      }
   }

   private void handleListCommand(Command command) {
      int guardValue = guard;
      // The selection is taken from the widget before any branch runs. Edit, delete and use
      // therefore act on the row highlighted when the command was pressed.
      this.selectedIndex = this.listChoice != null && this.items.size() > 0 ? this.listChoice.getSelectedIndex() : constants[0];
      if (command == this.backCommand) {
         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
      } else if (command == this.addCommand) {
         // constants[0] is the same no-item value the constructor uses, so openEditForm shows the
         // new-entry title and a later save appends.
         this.openEditForm(constants[0]);
      } else if (command == this.editCommand) {
         if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            this.openEditForm(this.selectedIndex);
         }
      } else if (command == this.deleteCommand) {
         if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            this.items.removeElementAt(this.selectedIndex);
            // If the last row was deleted, the selection moves up to the new last row. If the list
            // is now empty, buildListForm resets it anyway.
            this.selectedIndex = Math.min(this.selectedIndex, this.items.size() - constants[1]);
            this.saveItems();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
         }
      } else if (command == this.useCommand && this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         String[] item = (String[])this.items.elementAt(this.selectedIndex);
         LevelMenuScreen.playerName = item[constants[6]];
         LevelMenuScreen.playerKey = item[constants[1]];
         LevelMenuScreen.pendingName = "";
         LevelMenuScreen.pendingKey = "";
         // The chosen name and value are also stored under their own keys, separately from the
         // entry list.
         RMS.write(nameStorageKey, item[constants[6]]);
         RMS.write(valueStorageKey, item[constants[1]]);
         if (GameMidlet.keys != null) {
            // Matches the entry's server key against GameMidlet.keys by equality. If nothing
            // matches, no level is selected and the rest of the use steps still run.
            for(int i = constants[6]; i < GameMidlet.keys.length; ++i) {
               if (GameMidlet.keys[i].equals(item[constants[2]])) {
                  LevelMenuScreen.selectLevelAndSave(i);
                  break;
               }
            }
         }

         if (!Audio.getInstance().enabled) {
            GameCanvasScreen.reportScore(constants[5]);
         }

         GameCanvasScreen.showMainMenuLoading();
         // The main screen is shown before the login is sent, and the login carries the entry's
         // name, its value and MainMenuScreen.title.
         Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
         MessageSender.getInstance().sendLogin(item[constants[6]], item[constants[1]], MainMenuScreen.title);
      }

   }

   private void openEditForm(int index) {
      int guardValue = guard;
      this.editIndex = index;
      String name = "";
      String value = "";
      String server;
      // An index in range pre-fills the fields from that entry. Any other index starts blank, with
      // the server taken from storage or falling back to the first key.
      if (index >= 0 && index < this.items.size()) {
         String[] item = (String[])this.items.elementAt(index);
         name = item[constants[6]];
         value = item[constants[1]];
         server = item[constants[2]];
      } else {
         server = RMS.read(lastServerKey);
         if (server == null || server.length() <= 0) {
            server = GameMidlet.keys != null && GameMidlet.keys.length > 0 ? GameMidlet.keys[constants[6]] : "";
         }
      }

      this.editForm = new Form(index < 0 ? newTitle : editTitle);
      this.nameField = new TextField(nameFieldLabel, name, constants[7], constants[6]);
      this.editForm.append(this.nameField);
      this.valueField = new TextField(valueFieldLabel, value, constants[7], constants[6]);
      this.editForm.append(this.valueField);
      String[] servers;
      // Without server keys, the choice offers only defaultServer. This mirrors the fallback
      // handleEditCommand applies when mapping the selection back.
      if (GameMidlet.keys != null && GameMidlet.keys.length > 0) {
         servers = GameMidlet.keys;
      } else {
         servers = new String[constants[1]];
         servers[constants[6]] = defaultServer;
      }

      // If the entry's server is not in the list, the first choice stays selected, and saving then
      // silently changes that entry's server.
      int serverIndex = constants[6];

      for(int i = constants[6]; i < servers.length; ++i) {
         if (servers[i].equals(server)) {
            serverIndex = i;
            break;
         }
      }

      this.serverChoice = new ChoiceGroup(serverChoiceLabel, constants[1], servers, null);
      this.serverChoice.setSelectedIndex(serverIndex, constants[1] != 0);
      this.editForm.append(this.serverChoice);
      this.editForm.addCommand(this.saveCommand);
      this.editForm.addCommand(this.cancelCommand);
      this.editForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
   }

   private void handleEditCommand(Command command) {
      int guardValue = guard;
      if (command == this.saveCommand) {
         // Both fields are trimmed, so a name made only of spaces counts as empty and is rejected
         // below.
         String name = this.nameField.getString().trim();
         String value = this.valueField.getString().trim();
         int serverIndex = this.serverChoice.getSelectedIndex();
         // The choice position is mapped back to a key through GameMidlet.keys. An index outside
         // that array yields defaultServer.
         String server = GameMidlet.keys != null && serverIndex >= 0 && serverIndex < GameMidlet.keys.length ? GameMidlet.keys[serverIndex] : defaultServer;
         if (name.length() == 0) {
            // An empty name discards the form and returns to the list without changing the stored
            // entries.
            Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
            return;
         }

         String[] item = new String[constants[3]];
         item[constants[6]] = name;
         item[constants[1]] = value;
         item[constants[2]] = server;
         if (this.editIndex < 0) {
            this.items.addElement(item);
         } else {
            this.items.setElementAt(item, this.editIndex);
         }

         this.saveItems();
         // refresh reloads from storage after the write, so the list shown always reflects what
         // was persisted.
         this.refresh();
      } else {
         // Cancel, or any other command on this form, returns to the last list screen with no
         // changes.
         Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes
   private static String decodeString(byte[] data) {
      int guardValue = guard;
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // The checksum folds each decoded byte as checksum * 31 + byte, kept to 16 bits after every
      // step. It is compared with the last two bytes read big-endian.
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         // A checksum mismatch and a failed UTF-8 conversion both return an empty string instead
         // of throwing, so callers receive "" for unreadable input.
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      int guardValue = guard;
      addLabel = decodeString(new byte[]{});
      editLabel = decodeString(new byte[]{});
      deleteLabel = decodeString(new byte[]{});
      useLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      listTitle = decodeString(new byte[]{});
      itemSeparator = decodeString(new byte[]{});
      lastServerKey = decodeString(new byte[]{});
      newTitle = decodeString(new byte[]{});
      editTitle = decodeString(new byte[]{});
      nameFieldLabel = decodeString(new byte[]{});
      valueFieldLabel = decodeString(new byte[]{});
      defaultServer = decodeString(new byte[]{});
      serverChoiceLabel = decodeString(new byte[]{});
      nameStorageKey = decodeString(new byte[]{});
      valueStorageKey = decodeString(new byte[]{});
      itemsStorageKey = decodeString(new byte[]{});
      // This must be assigned before initConstants runs, because that method reads it.
      encodedConstants = decodeString(new byte[]{});
   }

   // Unpacks four characters per int from the encoded constants string
   private static void initConstants() {
      int guardValue = guard;
      String encoded = encodedConstants;
      // Integer division ignores leftover characters, so a length that is not a multiple of four
      // drops the final partial group.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // For example, characters with codes 0, 0, 1 and 2 combine to (1 << 8) | 2 = 258.
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private static String[] splitString(String text, String separator) {
      int guardValue = guard;
      ObjectList parts = new ObjectList();
      int start = constants[6];

      int found;
      // Empty pieces between two adjacent separators are kept, so blank lines in the middle still
      // occupy their slot in an entry.
      while((found = text.indexOf(separator, start)) != constants[0]) {
         parts.addElement(text.substring(start, found));
         start = found + separator.length();
      }

      // Text after the last separator is added only when it is non-empty. Input that ends with the
      // separator therefore yields no empty final piece.
      if (start < text.length()) {
         parts.addElement(text.substring(start));
      }

      String[] result = new String[parts.size()];

      for(int i = constants[6]; i < parts.size(); ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      return result;
   }

   static {
      // initStrings must run first, because initConstants unpacks the string it assigns, and both
      // must finish before the constructor reads the labels and constants.
      initStrings();
      initConstants();
   }
}
