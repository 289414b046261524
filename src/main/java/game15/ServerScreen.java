/*
 * Manages a list of saved entries, each with a name, address and port, held in EntryStore and
 * shown on a rebuilt list form plus an edit form. show loads the store and displays the list. New
 * opens the edit form, and Save adds a record when all fields are filled. The command held in
 * loadCommand removes the selected record. After either change, loadEntries refreshes GameMidlet's
 * arrays from the record store and the list is rebuilt. commandAction routes events by comparing
 * the source with the current listForm or editForm.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ServerScreen implements CommandListener {
  private static ServerScreen instance;
  private static int[] constants;

  private static String newLabel;
  private static String loadLabel;
  private static String backLabel;
  private static String saveLabel;
  private static String cancelLabel;
  private static String TITLE;
  private static String EMPTY_MESSAGE;
  private static String EDIT_TITLE;
  private static String NAME_LABEL;
  private static String ADDRESS_LABEL;
  private static String PORT_LABEL;
  private static String RECORD_STORE_KEY;
  private static String CONSTANT_DATA;

  /**
   * Persists across list rebuilds so the same row stays highlighted; showListForm resets it when
   * it falls outside a non-empty list.
   */
  private int selectedIndex;

  private Form listForm;
  private Form editForm;
  private ChoiceGroup choiceGroup;
  private TextField nameField;
  private TextField addressField;
  private TextField portField;

  /**
   * These instance initializers read constants, which the static block has already filled by the
   * time any instance is built.
   */
  private final Command newCommand = new Command(newLabel, constants[1], constants[1]);
  private final Command loadCommand = new Command(loadLabel, constants[1], constants[2]);
  private final Command backCommand = new Command(backLabel, constants[3], constants[3]);
  private final Command saveCommand = new Command(saveLabel, constants[4], constants[1]);
  private final Command cancelCommand = new Command(cancelLabel, constants[3], constants[2]);

  private ServerScreen() {
    this.selectedIndex = constants[0];
  }

  public static ServerScreen getInstance() {
    if (instance == null) {
      instance = new ServerScreen();
    }
    return instance;
  }

  public void show() {
    // The store is loaded before the form is built so the list reflects saved data.
    EntryStore.load();
    showListForm();
    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
  }

  private void showListForm() {
    // A fresh Form is made on every rebuild, so an older list form no longer equals listForm and
    // commandAction ignores its commands.
    listForm = new Form(TITLE);
    choiceGroup = null;

    // With no entries, only a message with New and Back is shown, and choiceGroup stays null,
    // which handleListCommand checks for.
    if (EntryStore.entries.size() == 0) {
      listForm.append(new StringItem(null, EMPTY_MESSAGE));
      listForm.addCommand(newCommand);
      listForm.addCommand(backCommand);
      listForm.setCommandListener(this);
      return;
    }

    String[] names = new String[EntryStore.entries.size()];
    for (int i = constants[5]; i < EntryStore.entries.size(); i++) {
      String[] entry = (String[]) EntryStore.entries.elementAt(i);
      names[i] = entry[constants[5]];
    }

    choiceGroup = new ChoiceGroup(null, constants[1], names, null);
    if (selectedIndex < 0 || selectedIndex >= names.length) {
      selectedIndex = constants[5];
    }
    choiceGroup.setSelectedIndex(selectedIndex, constants[1] != 0);
    listForm.append(choiceGroup);
    listForm.addCommand(newCommand);
    listForm.addCommand(loadCommand);
    listForm.addCommand(backCommand);
    listForm.setCommandListener(this);
  }

  private void showEditForm() {
    editForm = new Form(EDIT_TITLE);
    // Fields start empty on each open, and their size limits and input constraints come from the
    // constants table.
    nameField = new TextField(NAME_LABEL, "", constants[6], constants[5]);
    addressField = new TextField(ADDRESS_LABEL, "", constants[7], constants[5]);
    portField = new TextField(PORT_LABEL, "", constants[8], constants[2]);
    editForm.append(nameField);
    editForm.append(addressField);
    editForm.append(portField);
    editForm.addCommand(saveCommand);
    editForm.addCommand(cancelCommand);
    editForm.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
  }

  private void loadEntries() {
    try {
      byte[] data = RMS.read(RECORD_STORE_KEY);
      if (data != null && data.length > 0) {
        DataInputStream input = new DataInputStream(
            new ByteArrayInputStream(data));
        // The first byte, masked by constants[9], gives the record count, and all six GameMidlet
        // arrays are replaced at that size before any record is read.
        int count = input.readByte() & constants[9];
        GameMidlet.names = new String[count];
        GameMidlet.titles = new String[count];
        GameMidlet.scores = new short[count];
        GameMidlet.flags = new byte[count];
        GameMidlet.counts = new int[count];
        GameMidlet.records = new byte[count];

        for (int i = constants[5]; i < count; i++) {
          // Each record is read in a fixed order: two UTF strings, a short, a byte and an int,
          // while records is reset rather than read.
          GameMidlet.names[i] = input.readUTF();
          GameMidlet.titles[i] = input.readUTF();
          GameMidlet.scores[i] = input.readShort();
          GameMidlet.flags[i] = input.readByte();
          GameMidlet.counts[i] = input.readInt();
          GameMidlet.records[i] = (byte) constants[5];
        }
        input.close();
      }
      // This runs even when no stored data exists, but a read failure above jumps to the empty
      // catch and skips it, which can leave the arrays partly filled.
      EntryStore.applyToGame();
      LevelSelectScreen2.loadSelection();
    } catch (Exception e) {
    }
  }

  public void commandAction(Command command, Displayable d) {
    if (d == listForm) {
      handleListCommand(command);
    } else if (d == editForm) {
      handleEditCommand(command);
    }
  }

  private void handleListCommand(Command command) {
    // The selection is captured before dispatch for every command, including Back, so reopening
    // the list keeps the row.
    selectedIndex = (choiceGroup == null || EntryStore.entries.size() <= 0)
        ? constants[0] : choiceGroup.getSelectedIndex();

    if (command == backCommand) {
      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    } else if (command == newCommand) {
      showEditForm();
    } else if (command == loadCommand) {
      if (selectedIndex >= 0 && selectedIndex < EntryStore.entries.size()) {
        EntryStore.removeRecord(selectedIndex);
        // The selection is clamped to the shrunken store using size minus constants[1]; if the
        // store is now empty the value can go out of range until a later non-empty rebuild resets
        // it.
        selectedIndex = Math.min(selectedIndex,
            EntryStore.entries.size() - constants[1]);
        loadEntries();
        showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      }
    }
  }

  private void handleEditCommand(Command command) {
    if (command == saveCommand) {
      String name = nameField.getString().trim();
      String address = addressField.getString().trim();
      String port = portField.getString().trim();

      // If any field is blank after trimming, the user returns to the list without saving, and the
      // typed values are discarded with the edit form.
      if (name.length() == 0 || address.length() == 0 || port.length() == 0) {
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        return;
      }

      EntryStore.addRecord(name, address, port);
      loadEntries();
      showListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    } else {
      // Cancel, or any other edit command, returns to the list form as it was last built.
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
  }

  private static void initStrings() {
    newLabel = decodeString(new byte[]{});
    loadLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    cancelLabel = decodeString(new byte[]{});
    TITLE = decodeString(new byte[]{});
    EMPTY_MESSAGE = decodeString(new byte[]{});
    EDIT_TITLE = decodeString(new byte[]{});
    NAME_LABEL = decodeString(new byte[]{});
    ADDRESS_LABEL = decodeString(new byte[]{});
    PORT_LABEL = decodeString(new byte[]{});
    RECORD_STORE_KEY = decodeString(new byte[]{});
    CONSTANT_DATA = decodeString(new byte[]{});
  }

  // The last two bytes of the input hold a checksum of the decoded text.
  private static String decodeString(byte[] encoded) {
    int length = encoded.length - 2;
    byte[] key = {};
    byte[] result = new byte[length];

    for (int i = 0; i < length; i++) {
      int value = encoded[i] & 255;
      value ^= (i * 13) & 255;
      value ^= key[(i * 7 + 3) & 15] & 255;
      result[i] = (byte) ((value - (key[i & 15] & 255)) & 255);
    }

    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = (checksum * 31 + (result[i] & 255)) & 65535;
    }

    int expectedChecksum = ((encoded[length] & 255) << 8)
        | (encoded[length + 1] & 255);
    if (checksum != expectedChecksum) {
      return "";
    }

    try {
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Every four characters of the data string pack one int, high byte first.
  private static void initConstants() {
    String data = CONSTANT_DATA;
    int count = data.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
          | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
    }
  }

  static {
    initStrings();
    initConstants();
  }
}
