/*
 * Keeps a stored list of records, each holding a name, a value and a choice taken from
 * GameMidlet.names, and lets the user add, edit, delete and select them on LCDUI forms. refresh
 * reads the newline-separated records from RMS under storageKey into entries, builds the list form
 * and shows it. commandAction sends each command to handleList or handleEditor depending on which
 * form raised it. Editing goes through openEditor, which fills editForm, and then handleEditor,
 * which writes the record back, saves every entry and calls refresh again. Selecting a record
 * copies it into LevelSelectScreen2 and RMS, picks the matching level, returns to PlayCanvas and
 * logs in through PacketSender.
 */
package game15;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class EntryEditor implements CommandListener {
  /**
   * The single shared instance, made on the first getInstance call; its selection survives between
   * refresh calls.
   */
  private static EntryEditor instance;
  /**
   * Each element is a String[] of length intTable[3] holding name, value and choice at indices
   * intTable[6], intTable[1] and intTable[2]. This is the in-memory copy of what saveEntries
   * writes.
   */
  private ObjectList entries;
  /**
   * Highlighted list row. It is set to intTable[0] when the list is empty, and showList pulls it
   * back into range before using it.
   */
  private int selectedIndex;
  private Form listForm;
  private ChoiceGroup listGroup;
  private Form editForm;
  private TextField nameField;
  private TextField valueField;
  private ChoiceGroup pickGroup;
  /**
   * Row being edited. handleEditor appends a new record when this is negative and otherwise
   * replaces this row.
   */
  private int editIndex;
  /**
   * Screen to go back to when the editor is cancelled or a save is refused; showList points it at
   * the list form.
   */
  private Displayable currentScreen;
  private final Command addCommand;
  private final Command editCommand;
  private final Command deleteCommand;
  private final Command selectCommand;
  private final Command backCommand;
  private final Command saveCommand;
  private final Command cancelCommand;
  // Never assigned; only compared with itself in no-op checks.
  private static int guard;
  /**
   * Numeric constants unpacked by initIntTable and used for Command types and priorities, record
   * indices and TextField sizes.
   */
  private static int[] intTable;
  private static String listTitle;
  private static String addLabel;
  private static String editLabel;
  private static String deleteLabel;
  private static String selectLabel;
  private static String backLabel;
  private static String saveLabel;
  private static String cancelLabel;
  private static String separator;
  private static String lastKey;
  private static String newTitle;
  private static String editTitle;
  private static String nameLabel;
  private static String valueLabel;
  private static String defaultValue;
  private static String choiceLabel;
  private static String nameKey;
  private static String valueKey;
  private static String storageKey;
  private static String intTableSource;

  /**
   * Reads intTable and the label strings, so it depends on the static initializer having filled
   * them, which the JVM does before the first instance.
   */
  private EntryEditor() {
    this.entries = new ObjectList();
    this.selectedIndex = intTable[0];
    // commandAction tells these commands apart by object identity, not by label, so each must be a
    // distinct instance.
    this.addCommand = new Command(addLabel, intTable[1], intTable[1]);
    this.editCommand = new Command(editLabel, intTable[1], intTable[2]);
    this.deleteCommand = new Command(deleteLabel, intTable[1], intTable[3]);
    this.selectCommand = new Command(selectLabel, intTable[1], intTable[4]);
    this.backCommand = new Command(backLabel, intTable[3], intTable[5]);
    this.saveCommand = new Command(saveLabel, intTable[4], intTable[1]);
    this.cancelCommand = new Command(cancelLabel, intTable[3], intTable[2]);
    this.editIndex = intTable[0];
  }

  /**
   * Not synchronized; the instance is created lazily on the first call.
   */
  public static EntryEditor getInstance() {
    if (guard != guard) {
      int unused = guard;
    }
    if (instance == null) {
      instance = new EntryEditor();
    }
    return instance;
  }

  public void refresh() {
    if (guard != guard) {
      int unused = guard;
    }
    // Loads from storage on every call, so the list always shows what was last saved.
    this.loadEntries();
    this.showList();
    Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
  }

  private void loadEntries() {
    if (guard != guard) {
      int unused = guard;
    }
    // Cleared first so repeated refresh calls do not duplicate rows.
    this.entries.removeAllElements();
    String stored = RMS.load(storageKey);
    // A missing or empty record leaves the list empty and selectedIndex unchanged.
    if (stored == null || stored.length() == 0) {
      return;
    }
    String[] lines = EntryEditor.splitString(stored, "\n");
    // Records are stored as triples; older data without the third line is read as pairs.
    int step = lines.length % intTable[3] == 0 ? intTable[3] : intTable[2];
    // Choice given to records read without a third line: the first game name if there is one, else
    // defaultValue.
    String fallback = GameMidlet.names != null && GameMidlet.names.length > 0 ? GameMidlet.names[intTable[6]] : defaultValue;
    int line = intTable[6];
    // Stops once fewer than step lines remain, so a trailing partial record is ignored.
    while (line + step - intTable[1] < lines.length) {
      String choice = step == intTable[3] ? lines[line + intTable[2]] : fallback;
      String[] entry = new String[intTable[3]];
      entry[intTable[6]] = lines[line];
      entry[intTable[1]] = lines[line + intTable[1]];
      entry[intTable[2]] = choice;
      this.entries.addElement(entry);
      line += step;
    }
    // Gives a default selection once records exist.
    if (this.entries.size() > 0 && this.selectedIndex < 0) {
      this.selectedIndex = intTable[6];
    }
  }

  private void saveEntries() {
    if (guard != guard) {
      int unused = guard;
    }
    // Writes every record as three newline-terminated lines, so records read in pair form gain
    // their choice line on the next save.
    StringBuffer stringBuffer = new StringBuffer();
    int i = intTable[6];
    while (i < this.entries.size()) {
      String[] entry = (String[])this.entries.elementAt(i);
      stringBuffer.append(entry[intTable[6]]).append("\n").append(entry[intTable[1]]).append("\n").append(entry[intTable[2]]).append("\n");
      ++i;
    }
    RMS.save(storageKey, stringBuffer.toString());
  }

  private void showList() {
    if (guard != guard) {
      int unused = guard;
    }
    // A new Form is built each time so commands and items do not pile up; commandAction matches
    // against this newest form by identity.
    this.listForm = new Form(listTitle);
    this.listGroup = null;
    // With no records only add and back are offered, and listGroup stays null, which handleList
    // checks.
    if (this.entries.size() == 0) {
      this.listForm.addCommand(this.addCommand);
      this.listForm.addCommand(this.backCommand);
      this.listForm.setCommandListener(this);
      this.currentScreen = this.listForm;
      this.selectedIndex = intTable[0];
      return;
    }
    String[] labels = new String[this.entries.size()];
    int i = intTable[6];
    while (i < this.entries.size()) {
      String[] entry = (String[])this.entries.elementAt(i);
      // The row label shows a running number, the separator, the name and the choice in brackets;
      // the value is not shown.
      labels[i] = (i + intTable[1]) + separator + entry[intTable[6]] + " [" + entry[intTable[2]] + "]";
      ++i;
    }
    this.listGroup = new ChoiceGroup(null, intTable[1], labels, null);
    // Clamps the selection in case entries shrank since the list was last shown.
    if (this.selectedIndex < 0 || this.selectedIndex >= labels.length) {
      this.selectedIndex = intTable[6];
    }
    this.listGroup.setSelectedIndex(this.selectedIndex, intTable[1] != 0);
    this.listForm.append(this.listGroup);
    this.listForm.addCommand(this.addCommand);
    this.listForm.addCommand(this.editCommand);
    this.listForm.addCommand(this.deleteCommand);
    this.listForm.addCommand(this.selectCommand);
    this.listForm.addCommand(this.backCommand);
    this.listForm.setCommandListener(this);
    this.currentScreen = this.listForm;
  }

  @Override
  public void commandAction(Command command, Displayable displayable) {
    if (guard != guard) {
      int unused = guard;
    }
    // Commands from a list or editor form that has since been replaced match neither field and are
    // ignored.
    if (displayable == this.listForm) {
      this.handleList(command);
      return;
    }
    if (displayable == this.editForm) {
      this.handleEditor(command);
    }
  }

  private void handleList(Command command) {
    if (guard != guard) {
      int unused = guard;
    }
    // Reads the highlighted row before dispatching so every branch acts on the row the user chose.
    this.selectedIndex = this.listGroup == null || this.entries.size() <= 0 ? intTable[0] : this.listGroup.getSelectedIndex();
    if (command == this.backCommand) {
      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
      return;
    }
    if (command == this.addCommand) {
      // Passes the no-selection value as the index, which openEditor and handleEditor treat as a
      // new record.
      this.openEditor(intTable[0]);
      return;
    }
    if (command == this.editCommand) {
      if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
        this.openEditor(this.selectedIndex);
      }
    } else if (command == this.deleteCommand) {
      if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
        this.entries.removeElementAt(this.selectedIndex);
        // Keeps the selection on the row that moved into the deleted slot, or pulls it back to the
        // new last row when the last row was deleted.
        this.selectedIndex = Math.min(this.selectedIndex, this.entries.size() - intTable[1]);
        // Saved at once, and the list is rebuilt from memory without reloading from storage.
        this.saveEntries();
        this.showList();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
      }
    } else if (command == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
      String[] entry = (String[])this.entries.elementAt(this.selectedIndex);
      LevelSelectScreen2.playerName = entry[intTable[6]];
      LevelSelectScreen2.playerExtra = entry[intTable[1]];
      LevelSelectScreen2.pendingName = "";
      LevelSelectScreen2.pendingExtra = "";
      // The chosen name and value are also stored under their own keys, apart from the list
      // record.
      RMS.save(nameKey, entry[intTable[6]]);
      RMS.save(valueKey, entry[intTable[1]]);
      // Picks the level whose name equals the stored choice. If none matches, no level is chosen.
      if (GameMidlet.names != null) {
        int i = intTable[6];
        while (i < GameMidlet.names.length) {
          if (GameMidlet.names[i].equals(entry[intTable[2]])) {
            LevelSelectScreen2.chooseLevel(i);
            break;
          }
          ++i;
        }
      }
      // The status is sent only when Config is not paused.
      if (!Config.getInstance().paused) {
        GameCanvas.sendStatus(intTable[5]);
      }
      GameCanvas.showTitle();
      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
      // The login runs after the display has switched to PlayCanvas.
      PacketSender.getInstance().login(entry[intTable[6]], entry[intTable[1]], RegisterScreen.title);
    }
  }

  private void openEditor(int index) {
    if (guard != guard) {
      int unused = guard;
    }
    // Remembered so that handleEditor knows whether to append or replace.
    this.editIndex = index;
    String name = "";
    String value = "";
    String choice = "";
    if (index >= 0 && index < this.entries.size()) {
      String[] entry = (String[])this.entries.elementAt(index);
      name = entry[intTable[6]];
      value = entry[intTable[1]];
      choice = entry[intTable[2]];
    } else {
      // A new record preselects the choice stored under lastKey, else the first name. Failing both
      // it uses an empty string, which matches no option, so the first option is picked.
      String last = RMS.load(lastKey);
      choice = last != null && last.length() > 0 ? last : (GameMidlet.names != null && GameMidlet.names.length > 0 ? GameMidlet.names[intTable[6]] : "");
    }
    this.editForm = new Form(index < 0 ? newTitle : editTitle);
    // Both text fields share the same size limit and constraint values from intTable.
    this.nameField = new TextField(nameLabel, name, intTable[7], intTable[6]);
    this.valueField = new TextField(valueLabel, value, intTable[7], intTable[6]);
    this.editForm.append(this.nameField);
    this.editForm.append(this.valueField);
    String[] options;
    // With no game names the picker offers a single defaultValue option, which handleEditor also
    // saves as defaultValue.
    if (GameMidlet.names != null && GameMidlet.names.length > 0) {
      options = GameMidlet.names;
    } else {
      options = new String[intTable[1]];
      options[intTable[6]] = defaultValue;
    }
    // Falls back to the first option when the choice matches none of them.
    int chosen = intTable[6];
    int i = intTable[6];
    while (i < options.length) {
      if (options[i].equals(choice)) {
        chosen = i;
        break;
      }
      ++i;
    }
    this.pickGroup = new ChoiceGroup(choiceLabel, intTable[1], options, null);
    this.pickGroup.setSelectedIndex(chosen, intTable[1] != 0);
    this.editForm.append(this.pickGroup);
    this.editForm.addCommand(this.saveCommand);
    this.editForm.addCommand(this.cancelCommand);
    this.editForm.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
  }

  private void handleEditor(Command command) {
    if (guard != guard) {
      int unused = guard;
    }
    if (command == this.saveCommand) {
      // Trimmed, so a name made only of spaces counts as empty.
      String name = this.nameField.getString().trim();
      String value = this.valueField.getString().trim();
      int picked = this.pickGroup.getSelectedIndex();
      // A missing names array or an out-of-range pick stores defaultValue as the choice.
      String choice = GameMidlet.names == null || picked < 0 || picked >= GameMidlet.names.length ? defaultValue : GameMidlet.names[picked];
      // An empty name saves nothing and goes back to the list unchanged.
      if (name.length() == 0) {
        Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
        return;
      }
      String[] entry = new String[intTable[3]];
      entry[intTable[6]] = name;
      entry[intTable[1]] = value;
      entry[intTable[2]] = choice;
      if (this.editIndex < 0) {
        this.entries.addElement(entry);
      } else {
        this.entries.setElementAt(entry, this.editIndex);
      }
      this.saveEntries();
      // refresh reloads from storage, so the list shows exactly what was written.
      this.refresh();
      return;
    }
    // Cancel, or any other command, goes back without changing anything.
    Display.getDisplay(GameMidlet.instance).setCurrent(this.currentScreen);
  }

  /**
   * Each delimiter ends one part, so adjacent delimiters give empty strings, which keeps empty
   * value fields in place. Text after the last delimiter is added only if it is non-empty, so the
   * trailing newline written by saveEntries adds no extra part.
   */
  private static String[] splitString(String text, String delimiter) {
    if (guard != guard) {
      int unused = guard;
    }
    ObjectList parts = new ObjectList();
    int start = intTable[6];
    int found = -1;
    while ((found = text.indexOf(delimiter, start)) != intTable[0]) {
      parts.addElement(text.substring(start, found));
      start = found + delimiter.length();
    }
    if (start < text.length()) {
      parts.addElement(text.substring(start));
    }
    String[] result = new String[parts.size()];
    int i = intTable[6];
    while (i < parts.size()) {
      result[i] = (String)parts.elementAt(i);
      ++i;
    }
    return result;
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
  private static String decode(byte[] data) {
    if (guard != guard) {
      int unused = guard;
    }
    String result = "";
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    int i = 0;
    while (i < length) {
      int value = (data[i] & 255) ^ i * 13 & 255;
      value = (value ^= key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255);
      decoded[i] = (byte)(value & 255);
      ++i;
    }
    // Rolling hash of the decoded bytes: it is multiplied by 31 before adding each byte, and kept
    // to 16 bits.
    int checksum = 0;
    int j = 0;
    while (j < length) {
      checksum = (checksum * 31 + (decoded[j] & 255)) & 65535;
      ++j;
    }
    // The stored checksum is the last two bytes, high byte first. A mismatch returns the empty
    // string.
    if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
      return result;
    }
    // A failed UTF-8 conversion also leaves the empty string.
    try {
      result = new String(decoded, 0, length, "UTF-8");
    }
    catch (Exception exception) {
      // falls back to the empty string
    }
    return result;
  }

  // Packs every four characters of intTableSource into one int.
  private static void initIntTable() {
    if (guard != guard) {
      int unused = guard;
    }
    String source = intTableSource;
    // Characters left over beyond a multiple of four are ignored.
    int count = source.length() / 4;
    intTable = new int[count];
    int i = 0;
    while (i < count) {
      // The first character of each group is the most significant byte. For example, characters
      // with codes 0, 0, 1 and 2 give 258. Each character must fit in eight bits, or it spills
      // into the neighbouring bytes.
      EntryEditor.intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      ++i;
    }
  }

  /**
   * Fills every label and key and the intTable source text. It must run before initIntTable.
   */
  private static void initStrings() {
    if (guard != guard) {
      int unused = guard;
    }
    addLabel = EntryEditor.decode(new byte[]{});
    editLabel = EntryEditor.decode(new byte[]{});
    deleteLabel = EntryEditor.decode(new byte[]{});
    selectLabel = EntryEditor.decode(new byte[]{});
    backLabel = EntryEditor.decode(new byte[]{});
    saveLabel = EntryEditor.decode(new byte[]{});
    cancelLabel = EntryEditor.decode(new byte[]{});
    listTitle = EntryEditor.decode(new byte[]{});
    separator = EntryEditor.decode(new byte[]{});
    lastKey = EntryEditor.decode(new byte[]{});
    newTitle = EntryEditor.decode(new byte[]{});
    editTitle = EntryEditor.decode(new byte[]{});
    nameLabel = EntryEditor.decode(new byte[]{});
    valueLabel = EntryEditor.decode(new byte[]{});
    defaultValue = EntryEditor.decode(new byte[]{});
    choiceLabel = EntryEditor.decode(new byte[]{});
    nameKey = EntryEditor.decode(new byte[]{});
    valueKey = EntryEditor.decode(new byte[]{});
    storageKey = EntryEditor.decode(new byte[]{});
    intTableSource = EntryEditor.decode(new byte[]{});
  }

  static {
    // initStrings must come first because initIntTable reads intTableSource.
    EntryEditor.initStrings();
    EntryEditor.initIntTable();
  }
}
