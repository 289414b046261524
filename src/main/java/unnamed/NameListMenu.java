/*
 * Keeps a list of saved entries, each a name, a detail and a character name picked from
 * GameMidlet.names, and lets the user add, edit, delete or play one. The list lives in entries, is
 * written to the record store under storeKey as newline-separated text by saveEntries, and is read
 * back by loadEntries. refresh reloads and shows the list form; commandAction sends each command
 * to the list or edit handler depending on which form raised it. Playing an entry hands its values
 * to StageSelectScreen, stores name and detail, picks a level, resets the Clock, shows GameCanvas
 * and sends auth info through PacketSender.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * getInstance hands out one shared object, which acts as listener for both of its forms, so list
 * and edit state carry over between visits.
 */
public final class NameListMenu implements CommandListener {

   private final Command backCommand;
   private final Command saveCommand;
   private final Command cancelCommand;
   private final Command addCommand;
   private final Command editCommand;
   private final Command deleteCommand;
   private final Command playCommand;
   /**
    * Screen that refresh, delete and the edit handlers show; showList points it at the list form
    * it has just built.
    */
   private Displayable currentScreen;
   private Form listForm;
   /**
    * Null when the list is empty, which handleListCommand checks before reading a selection.
    */
   private ChoiceGroup listChoice;
   /**
    * Remembered list position, kept across rebuilds so showList can select it again.
    */
   private int selectedIndex;
   private Form editForm;
   private TextField nameField;
   private TextField detailField;
   private ChoiceGroup choiceGroup;
   /**
    * Entry being edited; a negative value makes save append a new entry instead of replacing one.
    */
   private int editIndex;
   /**
    * Each element is a String array holding name, detail and character name, replaced wholesale by
    * loadEntries and written back by saveEntries.
    */
   private SyncVector entries;
   private static NameListMenu instance;
   /**
    * Filled by initNumTable from packedNumbers; the indices, sizes, flags and command priorities
    * used by the instance methods come from it.
    */
   private static int[] numTable;
   /**
    * These labels, titles, record-store keys and packedNumbers are all set by initStrings during
    * class initialization.
    */
   private static String addLabel;
   private static String editLabel;
   private static String deleteLabel;
   private static String playLabel;
   private static String backLabel;
   private static String saveLabel;
   private static String cancelLabel;
   private static String listTitle;
   private static String separator;
   private static String lastKey;
   private static String newTitle;
   private static String editTitle;
   private static String nameFieldLabel;
   private static String detailLabel;
   private static String defaultName;
   private static String choiceLabel;
   private static String nameKey;
   private static String detailKey;
   private static String storeKey;
   private static String packedNumbers;


   /**
    * Builds a new list form and records it in currentScreen but does not display it; refresh and
    * the delete handler call setCurrent afterwards.
    */
   private void showList() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      this.listForm = new Form(NameListMenu.listTitle);
      this.listChoice = null;
      // With no entries there is no choice group, so only add and back are offered and the
      // selection is reset.
      if(this.entries.size() == 0) {
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
         this.currentScreen = this.listForm;
         this.selectedIndex = NameListMenu.numTable[0];
      } else {
         String[] items = new String[this.entries.size()];
         int i = NameListMenu.numTable[6];

         while(i < this.entries.size()) {
            String[] entry = (String[])this.entries.elementAt(i);
            // i + numTable[1] is an int sum worked out before the string concatenation starts;
            // items keeps the raw position so it lines up with entries.
            items[i] = i + NameListMenu.numTable[1] + NameListMenu.separator + entry[NameListMenu.numTable[6]] + " [" + entry[NameListMenu.numTable[2]] + "]";
            ++i;
         }

         this.listChoice = new ChoiceGroup((String)null, NameListMenu.numTable[1], items, null);
         // Select the remembered entry again if it still fits the rebuilt list; a stale or
         // negative index falls back to the loop's starting index.
         if(this.selectedIndex >= 0 && this.selectedIndex < items.length) {
            this.listChoice.setSelectedIndex(this.selectedIndex, NameListMenu.numTable[1] != 0);
         } else {
            this.selectedIndex = NameListMenu.numTable[6];
            this.listChoice.setSelectedIndex(this.selectedIndex, NameListMenu.numTable[1] != 0);
         }

         this.listForm.append(this.listChoice);
         this.listForm.addCommand(this.addCommand);
         this.listForm.addCommand(this.editCommand);
         this.listForm.addCommand(this.deleteCommand);
         this.listForm.addCommand(this.playCommand);
         this.listForm.addCommand(this.backCommand);
         this.listForm.setCommandListener(this);
         this.currentScreen = this.listForm;
      }
   }

   // Decodes an obfuscated string literal; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      // The last two bytes hold a 16-bit checksum, so only the bytes before them are decoded.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with a position-dependent value and a key byte, then a second key
         // byte is subtracted; the byte cast keeps the low 8 bits.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
      }

      i = 0;

      int expectedChecksum;
      for(expectedChecksum = 0; expectedChecksum < length; ++expectedChecksum) {
         // Rolling hash kept to 16 bits: multiply by 31, add the unsigned byte, mask with 0xFFFF.
         // Example: decoded bytes 1 then 2 give 1, then 1*31+2 = 33.
         i = i * 31 + (decoded[expectedChecksum] & 255) & '\uffff';
      }

      // The loop variable is reused to hold the stored checksum, high byte first.
      expectedChecksum = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if(i != expectedChecksum) {
         return "";
      } else {
         // A failed UTF-8 conversion also gives the empty string.
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Any command other than save returns to currentScreen and changes nothing.
    */
   private void handleEditCommand(Command command) {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      if(command == this.saveCommand) {
         String name = this.nameField.getString().trim();
         String phone = this.detailField.getString().trim();
         int selectedIdx = this.choiceGroup.getSelectedIndex();
         // Maps the chosen index back to a name, or to defaultName when there is no names list or
         // the index does not fit it.
         String characterName = GameMidlet.names != null && selectedIdx >= 0 && selectedIdx < GameMidlet.names.length?GameMidlet.names[selectedIdx]:NameListMenu.defaultName;
         // A name that is blank after trimming drops the save and returns to the previous screen.
         if(name.length() == 0) {
            Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
            return;
         }

         String[] entry = new String[NameListMenu.numTable[3]];
         entry[NameListMenu.numTable[6]] = name;
         entry[NameListMenu.numTable[1]] = phone;
         entry[NameListMenu.numTable[2]] = characterName;
         // editIndex, set by showEditForm, decides between appending and replacing in place.
         if(this.editIndex < 0) {
            this.entries.addElement(entry);
         } else {
            this.entries.setElementAt(entry, this.editIndex);
         }

         // Save before refresh, because refresh clears entries and reloads them from the store,
         // which would lose an unsaved change.
         this.saveEntries();
         this.refresh();
      } else {
         Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
      }

   }

   /**
    * Collects the text between occurrences of delimiter until indexOf returns numTable[0], then
    * adds whatever follows the last delimiter. Pieces between adjacent delimiters come out empty,
    * but when the text ends with the delimiter, start equals the length and no trailing empty
    * piece is added.
    */
   private static String[] split(String input, String delimiter) {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      SyncVector parts = new SyncVector();
      int start = NameListMenu.numTable[6];

      int end;
      while((end = input.indexOf(delimiter, start)) != NameListMenu.numTable[0]) {
         parts.addElement(input.substring(start, end));
         start = end + delimiter.length();
      }

      if(start < input.length()) {
         parts.addElement(input.substring(start));
      }

      String[] result = new String[parts.size()];

      for(int i = NameListMenu.numTable[6]; i < parts.size(); ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      return result;
   }

   /**
    * Creates the instance on the first call; later calls return the same object.
    */
   public static NameListMenu getInstance() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      if(instance == null) {
         instance = new NameListMenu();
      }
      return instance;
   }

   /**
    * Labels come from the strings decoded during class initialization, and command types and
    * priorities come from numTable, so both must exist before this runs.
    */
   private NameListMenu() {
      this.entries = new SyncVector();
      // numTable[0] is also the value handleListCommand stores when nothing is selected and the
      // index add passes to showEditForm.
      this.selectedIndex = NameListMenu.numTable[0];
      this.addCommand = new Command(NameListMenu.addLabel, NameListMenu.numTable[1], NameListMenu.numTable[1]);
      this.editCommand = new Command(NameListMenu.editLabel, NameListMenu.numTable[1], NameListMenu.numTable[2]);
      this.deleteCommand = new Command(NameListMenu.deleteLabel, NameListMenu.numTable[1], NameListMenu.numTable[3]);
      this.playCommand = new Command(NameListMenu.playLabel, NameListMenu.numTable[1], NameListMenu.numTable[4]);
      this.backCommand = new Command(NameListMenu.backLabel, NameListMenu.numTable[3], NameListMenu.numTable[5]);
      this.saveCommand = new Command(NameListMenu.saveLabel, NameListMenu.numTable[4], NameListMenu.numTable[1]);
      this.cancelCommand = new Command(NameListMenu.cancelLabel, NameListMenu.numTable[3], NameListMenu.numTable[2]);
      this.editIndex = NameListMenu.numTable[0];
   }

   private void handleListCommand(Command command) {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      // The selection is read before acting, so edit, delete and play use the highlighted entry
      // and the position survives the rebuild.
      this.selectedIndex = this.listChoice != null && this.entries.size() > 0?this.listChoice.getSelectedIndex():NameListMenu.numTable[0];
      if(command == this.backCommand) {
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      } else if(command == this.addCommand) {
         // showEditForm treats any index outside the entry range as a new entry.
         this.showEditForm(NameListMenu.numTable[0]);
      } else if(command == this.editCommand) {
         if(this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
            this.showEditForm(this.selectedIndex);
         }
      } else if(command == this.deleteCommand) {
         if(this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
            this.entries.removeElementAt(this.selectedIndex);
            // Clamp against the smaller size so the selection does not point past the end;
            // showList resets it if it is still out of range.
            this.selectedIndex = Math.min(this.selectedIndex, this.entries.size() - NameListMenu.numTable[1]);
            this.saveEntries();
            this.showList();
            // showList only builds the form, so the new list is shown here.
            Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
         }
      } else if(command == this.playCommand && this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
         String[] entry;
         // Copies the entry's name and detail into StageSelectScreen, clears its pending values
         // and stores both under nameKey and detailKey.
         StageSelectScreen.playerName = (entry = (String[])this.entries.elementAt(this.selectedIndex))[NameListMenu.numTable[6]];
         StageSelectScreen.playerNote = entry[NameListMenu.numTable[1]];
         StageSelectScreen.pendingName = "";
         StageSelectScreen.pendingNote = "";
         RMS.write(NameListMenu.nameKey, entry[NameListMenu.numTable[6]]);
         RMS.write(NameListMenu.detailKey, entry[NameListMenu.numTable[1]]);
         // The stored character name is matched against GameMidlet.names to choose a level; with
         // no match, chooseLevel is not called.
         if(GameMidlet.names != null) {
            for(int i = NameListMenu.numTable[6]; i < GameMidlet.names.length; ++i) {
               if(GameMidlet.names[i].equals(entry[NameListMenu.numTable[2]])) {
                  StageSelectScreen.chooseLevel(i);
                  break;
               }
            }
         }

         // Without a GameConnection connection the clock mode is changed before the reset.
         if(!GameConnection.getInstance().connected) {
            Clock.setMode(NameListMenu.numTable[5]);
         }

         Clock.resetClock();
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
         // Auth info goes out after the canvas is shown, with the entry's name and detail plus
         // GameString.ID.
         PacketSender.getInstance().sendAuthInfo(entry[NameListMenu.numTable[6]], entry[NameListMenu.numTable[1]], GameString.ID);
      }

   }

   /**
    * Writes each entry as three newline-terminated lines: name, detail, character. Two entries
    * give six lines, and each call overwrites everything under storeKey; an empty list stores an
    * empty string, which loadEntries reads as no entries.
    */
   private void saveEntries() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      StringBuffer buf = new StringBuffer();
      int i = NameListMenu.numTable[6];

      while(i < this.entries.size()) {
         String[] entry = (String[])this.entries.elementAt(i);
         buf.append(entry[NameListMenu.numTable[6]]).append("\n").append(entry[NameListMenu.numTable[1]]).append("\n").append(entry[NameListMenu.numTable[2]]).append("\n");
         ++i;
      }

      RMS.write(NameListMenu.storeKey, buf.toString());
   }

   // Unpacks four chars per int into the numeric constant table.
   private static void initNumTable() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      String s = NameListMenu.packedNumbers;
      // Each int takes four chars, high first, so each char must fit in a byte or it overlaps the
      // next shift. Example: chars 0, 0, 1, 2 give 258. Chars left over after the last full group
      // of four are ignored.
      int count = s.length() / 4;
      NameListMenu.numTable = new int[count];

      for(int i = 0; i < count; ++i) {
         NameListMenu.numTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   private void showEditForm(int index) {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      this.editIndex = index;
      String name = "";
      String phone = "";
      String characterName = "";
      // An index inside the list loads that entry; any other index opens a blank form for a new
      // entry.
      if(index >= 0 && index < this.entries.size()) {
         String[] entry;
         name = (entry = (String[])this.entries.elementAt(index))[NameListMenu.numTable[6]];
         phone = entry[NameListMenu.numTable[1]];
         characterName = entry[NameListMenu.numTable[2]];
      } else {
         // A new entry takes its character from the value stored under lastKey, or failing that
         // from GameMidlet.names.
         String last = RMS.read(NameListMenu.lastKey);
         if(last != null && last.length() > 0) {
            characterName = last;
         } else if(GameMidlet.names != null && GameMidlet.names.length > 0) {
            characterName = GameMidlet.names[NameListMenu.numTable[6]];
         }
      }

      // A negative index picks newTitle, any other picks editTitle.
      this.editForm = new Form(index < 0?NameListMenu.newTitle:NameListMenu.editTitle);
      this.nameField = new TextField(NameListMenu.nameFieldLabel, name, NameListMenu.numTable[7], NameListMenu.numTable[6]);
      this.editForm.append(this.nameField);
      this.detailField = new TextField(NameListMenu.detailLabel, phone, NameListMenu.numTable[7], NameListMenu.numTable[6]);
      this.editForm.append(this.detailField);
      // Without a names list the only choice is defaultName, the same value handleEditCommand
      // falls back to.
      String[] choices = GameMidlet.names != null && GameMidlet.names.length > 0?GameMidlet.names:new String[]{NameListMenu.defaultName};
      int selectedChoice = NameListMenu.numTable[6];

      // Select the matching character; an unknown name keeps the starting choice.
      for(int i = NameListMenu.numTable[6]; i < choices.length; ++i) {
         if(choices[i].equals(characterName)) {
            selectedChoice = i;
            break;
         }
      }

      this.choiceGroup = new ChoiceGroup(NameListMenu.choiceLabel, NameListMenu.numTable[1], choices, null);
      this.choiceGroup.setSelectedIndex(selectedChoice, NameListMenu.numTable[1] != 0);
      this.editForm.append(this.choiceGroup);
      this.editForm.addCommand(this.saveCommand);
      this.editForm.addCommand(this.cancelCommand);
      this.editForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
   }

   /**
    * Sets every label, key and packedNumbers through decodeString; a failed checksum leaves that
    * field empty.
    */
   private static void initStrings() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      NameListMenu.addLabel = decodeString(new byte[]{});
      NameListMenu.editLabel = decodeString(new byte[]{});
      NameListMenu.deleteLabel = decodeString(new byte[]{});
      NameListMenu.playLabel = decodeString(new byte[]{});
      NameListMenu.backLabel = decodeString(new byte[]{});
      NameListMenu.saveLabel = decodeString(new byte[]{});
      NameListMenu.cancelLabel = decodeString(new byte[]{});
      NameListMenu.listTitle = decodeString(new byte[]{});
      NameListMenu.separator = decodeString(new byte[]{});
      NameListMenu.lastKey = decodeString(new byte[]{});
      NameListMenu.newTitle = decodeString(new byte[]{});
      NameListMenu.editTitle = decodeString(new byte[]{});
      NameListMenu.nameFieldLabel = decodeString(new byte[]{});
      NameListMenu.detailLabel = decodeString(new byte[]{});
      NameListMenu.defaultName = decodeString(new byte[]{});
      NameListMenu.choiceLabel = decodeString(new byte[]{});
      NameListMenu.nameKey = decodeString(new byte[]{});
      NameListMenu.detailKey = decodeString(new byte[]{});
      NameListMenu.storeKey = decodeString(new byte[]{});
      NameListMenu.packedNumbers = decodeString(new byte[]{});
   }

   /**
    * Clears the entries held in memory, reloads them from the store, rebuilds the list form and
    * shows it.
    */
   public void refresh() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      this.loadEntries();
      this.showList();
      Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
   }

   @Override
   public void commandAction(Command c, Displayable d) {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      // Commands from any other displayable are ignored.
      if(d == this.listForm) {
         this.handleListCommand(c);
      } else if(d == this.editForm) {
         this.handleEditCommand(c);
      }

   }

   private void loadEntries() {
      if(NameListMenu.opFlag != NameListMenu.opFlag) {
         ;
      }

      this.entries.removeAllElements();
      String data;
      // A missing or empty stored value leaves the list empty.
      if((data = RMS.read(NameListMenu.storeKey)) != null && data.length() != 0) {
         String[] lines = split(data, "\n");
         // A line count divisible by numTable[3] is read as records that carry a character line;
         // otherwise records are numTable[2] lines wide and each gets defaultCharacter.
         int fields = lines.length % NameListMenu.numTable[3] == 0?NameListMenu.numTable[3]:NameListMenu.numTable[2];
         String defaultCharacter = GameMidlet.names != null && GameMidlet.names.length > 0?GameMidlet.names[NameListMenu.numTable[6]]:NameListMenu.defaultName;

         // The bound stops before a partial record at the end, so leftover lines are dropped.
         for(int i = NameListMenu.numTable[6]; i + fields - NameListMenu.numTable[1] < lines.length; i += fields) {
            String characterName = fields == NameListMenu.numTable[3]?lines[i + NameListMenu.numTable[2]]:defaultCharacter;
            this.entries.addElement(new String[]{lines[i], lines[i + NameListMenu.numTable[1]], characterName});
         }

         // A negative selection moves to the start once entries exist; a non-negative one that is
         // now too large is left for showList to reset.
         if(this.entries.size() > 0 && this.selectedIndex < 0) {
            this.selectedIndex = NameListMenu.numTable[6];
         }

      }
   }
   private static int opFlag;
   static {
      // initStrings must run first: it sets packedNumbers, which initNumTable unpacks, and the
      // constructor needs both the labels and numTable.
      initStrings();
      initNumTable();
   }
}
