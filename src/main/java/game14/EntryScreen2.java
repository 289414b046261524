/*
 * Keeps a list of saved entries, each a name, a value and a target taken from
 * GameMidlet.itemNames, and shows them in a list form and an edit form. reloadScreen reads
 * newline-joined records from RMS through loadEntries and split, then buildListForm renders them.
 * commandAction sends each command to handleListCommand or handleEditCommand, depending on which
 * form raised it. Saves and deletes rewrite the whole list through saveEntries, and using an entry
 * copies it into SaveSlotScreen and RMS and sends it to the server. The static initializer decodes
 * labels, keys and the int table once, and the int table must come after the strings because it is
 * parsed from one of them.
 */
package game14;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class EntryScreen2 implements CommandListener {

   // Each entry is a String[] of {name, value, target}
   private SyncVector entries = new SyncVector();
   /**
    * List position kept between rebuilds; buildListForm moves it to the first item when it falls
    * outside the current list.
    */
   private int selectedIndex = 0;
   private Form listForm;
   /**
    * Null while the list is empty, so handleListCommand checks it before reading a selection.
    */
   private ChoiceGroup entryChoice;
   private Form editForm;
   private TextField nameField;
   private TextField valueField;
   private ChoiceGroup targetChoice;
   /**
    * The list form that cancel, delete and a save with an empty name return to.
    */
   private Displayable currentScreen;
   /**
    * handleEditCommand appends a new entry when this is negative and otherwise replaces the entry
    * at this position.
    */
   private int editIndex = 0;
   private final Command addCommand;
   private final Command editCommand;
   private final Command deleteCommand;
   private final Command useCommand;
   private final Command backCommand;
   private final Command saveCommand;
   private final Command cancelCommand;
   private static EntryScreen2 instance;


   private static String addLabel;
   private static String editLabel;
   private static String deleteLabel;
   private static String useLabel;
   private static String backLabel;
   private static String saveLabel;
   private static String cancelLabel;
   private static String listTitle;
   private static String separator;
   private static String lastChoiceKey;
   private static String newTitle;
   private static String editTitle;
   private static String nameLabel;
   private static String valueLabel;
   private static String defaultValue;
   private static String choiceLabel;
   private static String nameKey;
   private static String valueKey;
   private static String entriesKey;
   private static String intTableText;


   /**
    * Every index, command type, priority and field size in the class is read from this table.
    */
   private static int[] intConstants;

    static {
         // Must run first: initIntConstants parses intTableText, which only exists once the
         // strings are decoded.
         initStrings();
         initIntConstants();
       }

   private EntryScreen2() {
      // Command types and priorities come from the int table, so the soft-key layout follows its
      // values.
      addCommand = new Command(addLabel, intConstants[1], intConstants[1]);
      editCommand = new Command(editLabel, intConstants[1], intConstants[2]);
      deleteCommand = new Command(deleteLabel, intConstants[1], intConstants[3]);
      useCommand = new Command(useLabel, intConstants[1], intConstants[4]);
      backCommand = new Command(backLabel, intConstants[3], intConstants[5]);
      saveCommand = new Command(saveLabel, intConstants[4], intConstants[1]);
      cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[2]);
      selectedIndex = intConstants[0];
      editIndex = intConstants[0];
   }

   private void buildListForm() {
      listForm = new Form(listTitle);
      entryChoice = null;
      // An empty list gets no choice group, so only add and back are offered.
      if (entries.size() == 0) {
         listForm.addCommand(addCommand);
         listForm.addCommand(backCommand);
         listForm.setCommandListener(this);
         currentScreen = listForm;
         selectedIndex = intConstants[0];
      } else {
         String[] labels = new String[entries.size()];

         for(int i = intConstants[6]; i < entries.size(); ++i) {
            String[] entry = (String[])entries.elementAt(i);
            // A label joins the position offset by intConstants[1], the separator, the name and
            // the bracketed target.
            labels[i] = i + intConstants[1] + separator + entry[intConstants[6]] + " [" + entry[intConstants[2]] + "]";
         }

         entryChoice = new ChoiceGroup(null, intConstants[1], labels, null);
         // The stored index can be stale after deletes or a reload, so it is pulled back into
         // range before setSelectedIndex.
         if (selectedIndex < 0 || selectedIndex >= labels.length) {
            selectedIndex = intConstants[6];
         }

         entryChoice.setSelectedIndex(selectedIndex, intConstants[1] != 0);
         listForm.append(entryChoice);
         listForm.addCommand(addCommand);
         listForm.addCommand(editCommand);
         listForm.addCommand(deleteCommand);
         listForm.addCommand(useCommand);
         listForm.addCommand(backCommand);
         listForm.setCommandListener(this);
         currentScreen = listForm;
      }

   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
   private static String decodeText(byte[] data) {
      // The checksum works over the decoded bytes, c = c*31 + byte kept to 16 bits; decoded bytes
      // {1, 2} give 1, then 33.
      int len = data.length - 2;
      byte[] buf = new byte[len];
      byte[] k = new byte[]{};
      for (int i = 0; i < len; i++) {
         int b = (data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF);
         b = (b - (k[i & 0x0F] & 0xFF)) & 0xFF;
         buf[i] = (byte) b;
      }
      int c = 0;
      for (int i = 0; i < len; i++) {
         c = (c * 31 + (buf[i] & 0xFF)) & 0xFFFF;
      }
      // The last two bytes are read big-endian, so a checksum of 33 must be stored as 0x00, 0x21;
      // on a mismatch or an encoding failure the result is an empty string.
      int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
      if (c != expected) {
         return "";
      }
      try {
         return new String(buf, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private void handleEditCommand(Command command) {
      if (command == saveCommand) {
         String nameValue = nameField.getString().trim();
         String valueValue = valueField.getString().trim();
         int targetIndex = targetChoice.getSelectedIndex();
         // The selected choice maps back to an item name only when itemNames exists and the index
         // is inside it; otherwise defaultValue is stored.
         String targetValue = GameMidlet.itemNames != null && targetIndex >= 0 && targetIndex < GameMidlet.itemNames.length ? GameMidlet.itemNames[targetIndex] : defaultValue;
         // A blank name saves nothing and just returns to the list.
         if (nameValue.length() == 0) {
            Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
            return;
         }
         String[] entry = new String[intConstants[3]];
         entry[intConstants[6]] = nameValue;
         entry[intConstants[1]] = valueValue;
         entry[intConstants[2]] = targetValue;
         if (editIndex < 0) {
            entries.addElement(entry);
         } else {
            entries.setElementAt(entry, editIndex);
         }

         // The entry is written to RMS first and then read back through reloadScreen, so the list
         // shown always matches what was stored.
         saveEntries();
         reloadScreen();
      } else {
         Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
      }

   }

   /**
    * Delimiters next to each other give empty parts, but the tail after the last delimiter is
    * added only when it is non-empty, so the trailing newline that saveEntries writes adds no
    * extra element.
    */
   private static String[] split(String text, String delimiter) {
      SyncVector parts = new SyncVector();

      int start;
      int end;
      for(start = intConstants[6]; (end = text.indexOf(delimiter, start)) != intConstants[0]; start = end + delimiter.length()) {
         parts.addElement(text.substring(start, end));
      }

      if (start < text.length()) {
         parts.addElement(text.substring(start));
      }

      String[] result = new String[parts.size()];

      for(int i = intConstants[6]; i < parts.size(); ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      return result;
   }

   /**
    * Created on first call and reused afterwards, so the entries and forms persist between visits.
    */
   public static EntryScreen2 getInstance() {
      if (instance == null) {
         instance = new EntryScreen2();
      }

      return instance;
   }

   private void handleListCommand(Command command) {
      // The selection is read before branching so that every command acts on the highlighted
      // entry; an empty list uses intConstants[0].
      selectedIndex = entryChoice != null && entries.size() > 0 ? entryChoice.getSelectedIndex() : intConstants[0];
      if (command == backCommand) {
         Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
      } else if (command == addCommand) {
         // intConstants[0] marks a new entry: openEditor sees it as out of range and
         // handleEditCommand appends when editIndex is negative.
         openEditor(intConstants[0]);
      } else if (command == editCommand) {
         if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            openEditor(selectedIndex);
         }

      } else if (command == deleteCommand) {
         if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            entries.removeElementAt(selectedIndex);
            // Keeps the cursor on the same row, or moves it to the new last row when the final
            // entry was removed.
            selectedIndex = Math.min(selectedIndex, entries.size() - intConstants[1]);
            saveEntries();
            buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
         }
      } else if (command == useCommand && selectedIndex >= 0 && selectedIndex < entries.size()) {
         // The chosen entry becomes the active player name and tag, any pending ones are cleared,
         // and both are stored in RMS.
         String[] entry = (String[])entries.elementAt(selectedIndex);
         SaveSlotScreen.playerName = entry[intConstants[6]];
         SaveSlotScreen.playerTag = entry[intConstants[1]];
         SaveSlotScreen.pendingName = "";
         SaveSlotScreen.pendingTag = "";
         RMS.putString(nameKey, entry[intConstants[6]]);
         RMS.putString(valueKey, entry[intConstants[1]]);
         int i;
         if (GameMidlet.itemNames != null) {
            // The target name picks the slot whose itemNames position matches; no match leaves the
            // slot unchanged.
            for(i = intConstants[6]; i < GameMidlet.itemNames.length; ++i) {
               if (GameMidlet.itemNames[i].equals(entry[intConstants[2]])) {
                  SaveSlotScreen.chooseSlot(i);
                  break;
               }
            }
         }

         if (!NetworkClient.getInstance().connected) {
            GameView.sendScore(intConstants[5]);
         }

         GameView.showMainMenu();
         Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
         // Sent after the canvas is shown, with the entry's name, value and AccountScreen.title.
         ServerPacketSender.getInstance().sendThreeStringsB(entry[intConstants[6]], entry[intConstants[1]], AccountScreen.title);
      }

   }

   /**
    * Each field is followed by a newline, so a record always takes the same number of lines that
    * loadEntries steps over.
    */
   private void saveEntries() {
      StringBuffer buffer = new StringBuffer();

      for(int i = intConstants[6]; i < entries.size(); ++i) {
         String[] entry = (String[])entries.elementAt(i);
         buffer.append(entry[intConstants[6]]).append("\n").append(entry[intConstants[1]]).append("\n").append(entry[intConstants[2]]).append("\n");
      }

      RMS.putString(entriesKey, buffer.toString());
   }

   private static void initIntConstants() {
      String table = intTableText;
      // Four chars make one int, big-endian; chars 0, 0, 1, 2 give 258, and leftover chars past a
      // multiple of four are ignored.
      int count = table.length() / 4;
      intConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         intConstants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   /**
    * An index inside the list preloads that entry; any other index opens a blank form whose target
    * defaults to the last stored choice, then the first item name, then an empty string.
    */
   private void openEditor(int index) {
      editIndex = index;
      String name = "";
      String value = "";
      String target;
      if (index >= 0 && index < entries.size()) {
         String[] entry = (String[])entries.elementAt(index);
         name = entry[intConstants[6]];
         value = entry[intConstants[1]];
         target = entry[intConstants[2]];
      } else {
         String lastChoice = RMS.getString(lastChoiceKey);
         target = lastChoice != null && lastChoice.length() > 0 ? lastChoice : (GameMidlet.itemNames != null && GameMidlet.itemNames.length > 0 ? GameMidlet.itemNames[intConstants[6]] : "");
      }

      editForm = new Form(index < 0 ? newTitle : editTitle);
      editForm.append(nameField = new TextField(nameLabel, name, intConstants[7], intConstants[6]));
      editForm.append(valueField = new TextField(valueLabel, value, intConstants[7], intConstants[6]));
      String[] choices;
      // When no item names exist, the only choice is defaultValue, which also becomes the saved
      // target.
      if (GameMidlet.itemNames != null && GameMidlet.itemNames.length > 0) {
         choices = GameMidlet.itemNames;
      } else {
         choices = new String[intConstants[1]];
         choices[intConstants[6]] = defaultValue;
      }
      int choiceIndex = intConstants[6];

      // A target that no choice matches falls back to the first choice.
      for(int i = intConstants[6]; i < choices.length; ++i) {
         if (choices[i].equals(target)) {
            choiceIndex = i;
            break;
         }
      }

      targetChoice = new ChoiceGroup(choiceLabel, intConstants[1], choices, null);
      targetChoice.setSelectedIndex(choiceIndex, intConstants[1] != 0);
      editForm.append(targetChoice);
      editForm.addCommand(saveCommand);
      editForm.addCommand(cancelCommand);
      editForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
   }

   private static void initStrings() {
      addLabel = decodeText(new byte[]{});
      editLabel = decodeText(new byte[]{});
      deleteLabel = decodeText(new byte[]{});
      useLabel = decodeText(new byte[]{});
      backLabel = decodeText(new byte[]{});
      saveLabel = decodeText(new byte[]{});
      cancelLabel = decodeText(new byte[]{});
      listTitle = decodeText(new byte[]{});
      separator = decodeText(new byte[]{});
      lastChoiceKey = decodeText(new byte[]{});
      newTitle = decodeText(new byte[]{});
      editTitle = decodeText(new byte[]{});
      nameLabel = decodeText(new byte[]{});
      valueLabel = decodeText(new byte[]{});
      defaultValue = decodeText(new byte[]{});
      choiceLabel = decodeText(new byte[]{});
      nameKey = decodeText(new byte[]{});
      valueKey = decodeText(new byte[]{});
      entriesKey = decodeText(new byte[]{});
      intTableText = decodeText(new byte[]{});
   }

   /**
    * Order matters: entries must be loaded before the form is built, and the form built before it
    * is shown.
    */
   public void reloadScreen() {
      loadEntries();
      buildListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      // Commands are routed by which form raised them, because back and cancel share a command
      // type and each form needs its own handler.
      if (displayable == listForm) {
         handleListCommand(command);
      } else if (displayable == editForm) {
         handleEditCommand(command);
      }

   }

   // Stored entries are newline-separated; records without a target field hold only name and value
   private void loadEntries() {
      entries.removeAllElements();
      String stored = RMS.getString(entriesKey);
      if (stored != null && stored.length() != 0) {
         String[] lines = split(stored, "\n");
         // A line count that divides evenly by intConstants[3] is read as records with a target;
         // any other count is read as shorter name-and-value records.
         int step = lines.length % intConstants[3] == 0 ? intConstants[3] : intConstants[2];
         // Records without a target get the first item name, or defaultValue when there are no
         // items.
         String fallbackTarget = GameMidlet.itemNames != null && GameMidlet.itemNames.length > 0 ? GameMidlet.itemNames[intConstants[6]] : defaultValue;

         // The bound stops at the last complete record, so leftover trailing lines are dropped.
         for(int i = intConstants[6]; i + step - intConstants[1] < lines.length; i += step) {
            String target = step == intConstants[3] ? lines[i + intConstants[2]] : fallbackTarget;
            String[] entry = new String[intConstants[3]];
            entry[intConstants[6]] = lines[i];
            entry[intConstants[1]] = lines[i + intConstants[1]];
            entry[intConstants[2]] = target;
            entries.addElement(entry);
         }

         if (entries.size() > 0 && selectedIndex < 0) {
            selectedIndex = intConstants[6];
         }

      }
   }
}
