/*
 * Lets the player browse, add and delete entries held by EntryStore, using two lcdui forms driven
 * by one singleton CommandListener. show() reloads EntryStore and builds the list form, which
 * labels each row with one column of the entry's String[]. Add opens a fresh edit form with three
 * text fields. Save with all three filled, or Delete on a valid row, changes EntryStore. It then
 * re-reads the stored link record into GameMidlet's parallel arrays and rebuilds the list. The
 * static block decodes the labels before the int table, because the table is unpacked from one of
 * those decoded strings.
 */
package game11;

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

public final class EntryEditorScreen implements CommandListener {
  /**
   * Unpacked by initIntConstants. Every command type, priority, field size, constraint and start
   * index here reads from it, so static init must finish before any instance is built.
   */
  private static int[] intConstants;
  private static EntryEditorScreen instance;
  /**
   * Row to preselect. It survives rebuilds of the list form, and showListForm replaces it when it
   * falls outside the current rows.
   */
  private int selectedEntry = intConstants[0];

  private static String addLabel;
  private final Command addCommand;

  private static String deleteLabel;
  private final Command deleteCommand;

  private static String backLabel;
  private final Command backCommand;

  private static String saveLabel;
  private final Command saveCommand;

  private static String cancelLabel;
  private final Command cancelCommand;

  private Form listForm;

  private ChoiceGroup entryList;
  private static String listTitle;
  private static String emptyMessage;

  private Form editForm;

  private static String editTitle;
  private static String nameLabel;
  private TextField nameField;
  private static String valueLabel;
  private TextField valueField;
  private static String extraLabel;
  private TextField extraField;

  private static int opaqueSeed;

  /**
   * Record name that loadEntries passes to RMS.read.
   */
  private static String storeKey;
  /**
   * Decoded text that initIntConstants packs into intConstants.
   */
  private static String encodedInts;

  /**
   * Each Command gets (label, type, priority) from the table. The constructor is private, so
   * getInstance is the only way in.
   */
  private EntryEditorScreen() {
    this.addCommand = new Command(addLabel, intConstants[1], intConstants[1]);
    this.deleteCommand = new Command(deleteLabel, intConstants[1], intConstants[2]);
    this.backCommand = new Command(backLabel, intConstants[3], intConstants[3]);
    this.saveCommand = new Command(saveLabel, intConstants[4], intConstants[1]);
    this.cancelCommand = new Command(cancelLabel, intConstants[3], intConstants[2]);
  }

  @Override
  public void commandAction(Command cmd, Displayable source) {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    if (source == this.listForm) {
      this.handleListCommand(cmd);
    }
    else if (source == this.editForm) {
      this.handleEditCommand(cmd);
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
  private static String decodeString(byte[] encoded) {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};

    int i;
    for (i = 0; i < length; ++i) {
      int encByte = encoded[i] & 0xFF;
      int keyByte = (i * 13) & 0xFF;
      int positionKey = (key[(i * 7 + 3) & 0xf]) & 0xFF;
      // For byte i, the code XORs with the low byte of i*13 and with a key byte at (i*7+3) mod 16,
      // then subtracts the key byte at i mod 16, modulo 256. For example, i=2 uses 26, key index
      // 1, then key index 2.
      decoded[i] = (byte) ((encByte ^ keyByte ^ positionKey) - (key[i & 0xf] & 0xFF) & 0xFF);
    }

    int hash = 0;

    for (i = 0; i < length; ++i) {
      // Rolling hash modulo 65536. For payload bytes 65 and 66: 0*31+65=65, then 65*31+66=2081.
      hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
    }

    // The trailing two bytes are read big-endian, so 0x08,0x21 gives 2081 and would match the
    // example above.
    int checksum = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

    if (hash != checksum) {
      // A checksum mismatch yields an empty string rather than an exception, so the matching label
      // simply shows blank.
      return "";
    }
    else {
      try {
        return new String(decoded, 0, decoded.length, "UTF-8");
      }
      catch (Exception e) {
        return "";
      }
    }
  }

  private void showEditForm() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    // A new form and new fields are built on every call, so any earlier unsaved input is
    // discarded.
    this.editForm = new Form(editTitle);
    // TextField arguments are (label, initial text, maximum size, input constraints).
    this.nameField = new TextField(nameLabel, "", intConstants[6], intConstants[5]);
    this.editForm.append(this.nameField);
    this.valueField = new TextField(valueLabel, "", intConstants[7], intConstants[5]);
    this.editForm.append(this.valueField);
    this.extraField = new TextField(extraLabel, "", intConstants[8], intConstants[2]);
    this.editForm.append(this.extraField);
    this.editForm.addCommand(this.saveCommand);
    this.editForm.addCommand(this.cancelCommand);
    this.editForm.setCommandListener(this);
    // Unlike showListForm, this switches the display itself.
    Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
  }

  private void showListForm() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    this.listForm = new Form(listTitle);
    // Null marks the empty case, so handleListCommand knows there is no selection to read.
    this.entryList = null;

    // With no entries only Add and Back are offered, so Delete cannot fire on an empty list.
    if (EntryStore.entries.size() == 0) {
      this.listForm.append(new StringItem(null, emptyMessage));
      this.listForm.addCommand(this.addCommand);
      this.listForm.addCommand(this.backCommand);
      this.listForm.setCommandListener(this);
    }
    else {
      String[] labels = new String[EntryStore.entries.size()];

      for (int i = intConstants[5]; i < EntryStore.entries.size(); ++i) {
        // Each entry is a String[]. Both the loop start and the label column come from
        // intConstants[5].
        labels[i] = ((String[]) EntryStore.entries.elementAt(i))[intConstants[5]];
      }

      boolean typeHint = intConstants[1] != 0;
      this.entryList = new ChoiceGroup(null, intConstants[1], labels, null);
      // Covers deletions and other size changes since the last showing, including a negative index
      // after the only entry is removed.
      if (this.selectedEntry < 0 || this.selectedEntry >= labels.length) {
        this.selectedEntry = intConstants[5];
      }

      this.entryList.setSelectedIndex(this.selectedEntry, typeHint);
      this.listForm.append(this.entryList);
      this.listForm.addCommand(this.addCommand);
      this.listForm.addCommand(this.deleteCommand);
      this.listForm.addCommand(this.backCommand);
      this.listForm.setCommandListener(this);
    }
  }

  /**
   * Each label is decoded independently. encodedInts must be set before initIntConstants runs.
   */
  private static void initStrings() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    addLabel = decodeString(new byte[]{});
    deleteLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    cancelLabel = decodeString(new byte[]{});
    listTitle = decodeString(new byte[]{});
    emptyMessage = decodeString(new byte[]{});
    editTitle = decodeString(new byte[]{});
    nameLabel = decodeString(new byte[]{});
    valueLabel = decodeString(new byte[]{});
    extraLabel = decodeString(new byte[]{});
    storeKey = decodeString(new byte[]{});
    encodedInts = decodeString(new byte[]{});
  }

  public static EntryEditorScreen getInstance() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    // Lazily created on first call. Later calls return the same object, so selectedEntry carries
    // over between visits.
    if (instance == null) {
      instance = new EntryEditorScreen();
    }

    return instance;
  }

  public void show() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    // Reloads the store before every showing, so the list reflects saved data rather than stale
    // memory.
    EntryStore.load();
    showListForm();
    Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
  }

  private void loadEntries() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    // Any read or parse failure is swallowed. If it happens mid-loop, the arrays stay allocated
    // with later slots unset, and applyEntries and restoreSelection are skipped.
    try {
      byte[] data;
      // A missing or empty record skips parsing but still falls through to applyEntries.
      if ((data = RMS.read(storeKey)) != null && data.length > 0) {
        DataInputStream in;
        // The record count is the first byte masked with intConstants[9].
        int count = (in = new DataInputStream(new ByteArrayInputStream(data))).readByte() & intConstants[9];
        GameMidlet.linkTitles = new String[count];
        GameMidlet.linkUrls = new String[count];
        GameMidlet.linkTypes = new short[count];
        GameMidlet.linkFlags = new byte[count];
        GameMidlet.linkValues = new int[count];
        GameMidlet.linkData = new byte[count];

        // Per entry the layout is UTF title, UTF URL, short, byte, then int. linkData is not
        // stored and is reset for each entry.
        for (int i = intConstants[5]; i < count; ++i) {
          GameMidlet.linkTitles[i] = in.readUTF();
          GameMidlet.linkUrls[i] = in.readUTF();
          GameMidlet.linkTypes[i] = in.readShort();
          GameMidlet.linkFlags[i] = in.readByte();
          GameMidlet.linkValues[i] = in.readInt();
          GameMidlet.linkData[i] = (byte) intConstants[5];
        }

        in.close();
      }

      // Runs whether or not a record existed.
      EntryStore.applyEntries();
      ChapterMenu.restoreSelection();
    }
    catch (Exception e) {
    }
  }

  static {
    // The order matters: initIntConstants reads encodedInts, which only initStrings sets.
    initStrings();
    initIntConstants();
  }

  // Packs every four characters of the decoded string into one int.
  private static void initIntConstants() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    String decoded = encodedInts;
    // Characters past the last full group of four are ignored, so 10 characters give 2 ints.
    int length = decoded.length() / 4;
    intConstants = new int[length];

    for (int i = 0; i < length; ++i) {
      // Big-endian packing: characters with codes 0,0,1,2 give 258. Codes above 255 would overlap
      // the neighbouring byte.
      intConstants[i] = (decoded.charAt(i * 4) << 24) |
                        (decoded.charAt(i * 4 + 1) << 16) |
                        (decoded.charAt(i * 4 + 2) << 8) |
                        decoded.charAt(i * 4 + 3);
    }
  }

  private void handleListCommand(Command cmd) {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    // Captures the selection before acting, so Delete removes the row currently highlighted.
    if (this.entryList != null && EntryStore.entries.size() > 0) {
      this.selectedEntry = this.entryList.getSelectedIndex();
    }
    else {
      this.selectedEntry = intConstants[0];
    }

    if (cmd == this.backCommand) {
      // Back leaves this screen for the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }
    else if (cmd == this.addCommand) {
      this.showEditForm();
    }
    else if (cmd == this.deleteCommand && this.selectedEntry >= 0 && this.selectedEntry < EntryStore.entries.size()) {
      // The range check above lets Delete act only on an existing row.
      EntryStore.removeEntry(this.selectedEntry);
      // Pulls the selection toward the new end of the list. Any leftover out-of-range value is
      // fixed by showListForm.
      this.selectedEntry = Math.min(this.selectedEntry, EntryStore.entries.size() - intConstants[1]);
      // Reloads the link arrays from the record, then rebuilds the list so labels match
      // EntryStore.
      this.loadEntries();
      this.showListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
  }

  private void handleEditCommand(Command cmd) {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    if (cmd == this.saveCommand) {
      String name = this.nameField.getString().trim();
      String value = this.valueField.getString().trim();
      String extra = this.extraField.getString().trim();
      // All three trimmed fields must be non-empty, so whitespace-only input counts as empty.
      if (name.length() != 0 && value.length() != 0 && extra.length() != 0) {
        EntryStore.addEntry(name, value, extra);
        this.loadEntries();
        this.showListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
      else {
        // Incomplete input returns to the existing list without saving or any message.
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
      }
    }
    else {
      // Cancel, and any other command, returns to the list unchanged.
      Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }
  }
}
