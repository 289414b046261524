/*
 * Builds a form where the player picks a mode and a source, then fills in either a column of list
 * entries or one custom name, and writes the choices back into GameState. show() builds a fresh
 * form whose constructor preselects both choice groups from GameState and adds the matching text
 * fields. itemStateChanged swaps those trailing fields whenever the source choice changes. On
 * save, commandAction checks the input, copies it into GameState, persists, resets and logs. Any
 * command that gets past the checks clears the instance and returns to GameCanvas. The labels and
 * numeric constants come from static tables that the static initializer fills before any instance
 * exists.
 */
package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ProfileForm extends Form implements CommandListener, ItemStateListener {
  /**
   * Set by show() and cleared in commandAction, so it is non-null only while the form is on
   * screen.
   */
  private static ProfileForm instance;

  /**
   * Field initializers run after the static initializer, so numberTable is already filled when the
   * command type and priority are read.
   */
  private final Command saveCommand = new Command(saveLabel, numberTable[0], numberTable[1]);
  private final Command backCommand = new Command(backLabel, numberTable[2], numberTable[3]);

  private final ChoiceGroup modeGroup;
  private final ChoiceGroup sourceGroup;
  /**
   * At most one of listFields and customField is non-null, according to the source last passed to
   * rebuildFields.
   */
  private TextField[] listFields;
  private TextField customField;

  private ProfileForm() {
    super(title);
    // The same numberTable[3] sizes these option arrays and sets how many leading items
    // rebuildFields keeps, so the count of choice groups must stay in step with it.
    String[] modeOptions = new String[numberTable[3]];
    modeOptions[numberTable[4]] = firstModeOption;
    modeOptions[numberTable[1]] = secondModeOption;
    this.modeGroup = new ChoiceGroup(modeLabel, numberTable[1], modeOptions, null);
    this.modeGroup.setSelectedIndex(GameState.firstModeSelected ? numberTable[4] : numberTable[1], numberTable[1] != 0);
    append(this.modeGroup);

    String[] sourceOptions = new String[numberTable[3]];
    sourceOptions[numberTable[4]] = firstSourceOption;
    sourceOptions[numberTable[1]] = secondSourceOption;
    this.sourceGroup = new ChoiceGroup(sourceLabel, numberTable[1], sourceOptions, null);
    this.sourceGroup.setSelectedIndex(GameState.sourceType == 0 ? numberTable[4] : numberTable[1], numberTable[1] != 0);
    append(this.sourceGroup);

    // This must come after both groups are appended, because rebuildFields keeps the leading items
    // and trims only what follows them.
    rebuildFields(GameState.sourceType);
    addCommand(this.saveCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
    setItemStateListener(this);
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] data) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    int length = data.length - 2;
    byte[] out = new byte[length];
    byte[] key = new byte[]{};
    for (int i = 0; i < length; i++) {
      out[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // A rolling 16-bit hash: for decoded bytes 1 and 2, the checksum becomes 1, then 1*31+2 =
      // 33.
      checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    // The stored value is big-endian, so the trailing bytes 0x00 and 0x21 give 33 and match the
    // example above.
    int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
    if (checksum != expected) {
      return "";
    }
    try {
      // A failure while building the string also falls back to an empty string instead of
      // throwing.
      return new String(out, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public static void show() {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    // A new form is built on every call, so it always reflects the current GameState and not
    // earlier unsaved edits.
    instance = new ProfileForm();
    lib.Display.getDisplay(GameMidlet.instance).setCurrent(instance);
  }

  // Drops everything after the two choice groups and appends the fields for the chosen source.
  private void rebuildFields(int sourceType) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    while (size() > numberTable[3]) {
      // Deleting from the end keeps the indexes of the earlier items valid while the form shrinks.
      delete(size() - numberTable[1]);
    }
    // Both are cleared first, so commandAction never reads fields left over from the other source.
    this.listFields = null;
    this.customField = null;
    if (sourceType == 0) {
      this.listFields = new TextField[numberTable[5]];
      for (int i = numberTable[4]; i < numberTable[5]; i++) {
        // Missing entries show as blank fields; stored entries beyond the field count are not
        // shown.
        String value = i < GameState.listEntries.size() ? (String)GameState.listEntries.elementAt(i) : "";
        this.listFields[i] = new TextField(new StringBuilder(listItemPrefix).append(i + numberTable[1]).append(":").toString(), value, numberTable[6], numberTable[4]);
        append(this.listFields[i]);
      }
      return;
    }
    // The stored name is prefilled only when the saved source type is the custom one, so a name
    // taken from a unit is not offered as custom text.
    String value = (GameState.selectedName != null && GameState.sourceType == numberTable[1]) ? GameState.selectedName : "";
    this.customField = new TextField(customLabel, value, numberTable[6], numberTable[4]);
    append(this.customField);
  }

  // Compared with itself only, so the guarded blocks never run.
  private static int opaqueGuard = 0;

  private static String title;
  private static String saveLabel;
  private static String backLabel;
  private static String modeLabel;
  private static String firstModeOption;
  private static String secondModeOption;
  private static String sourceLabel;
  private static String firstSourceOption;
  private static String secondSourceOption;
  private static String listItemPrefix;
  private static String customLabel;
  private static String missingUnitMessage;
  private static String emptyCustomMessage;
  private static String savedMessage;
  private static String encodedNumbers;
  private static int[] numberTable;

  static {
    // initStrings must run first, because initNumbers parses encodedNumbers.
    initStrings();
    initNumbers();
  }

  private static void initStrings() {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    title = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    modeLabel = decodeString(new byte[]{});
    firstModeOption = decodeString(new byte[]{});
    secondModeOption = decodeString(new byte[]{});
    sourceLabel = decodeString(new byte[]{});
    firstSourceOption = decodeString(new byte[]{});
    secondSourceOption = decodeString(new byte[]{});
    listItemPrefix = decodeString(new byte[]{});
    customLabel = decodeString(new byte[]{});
    missingUnitMessage = decodeString(new byte[]{(byte)0xE0, (byte)0x6F, (byte)0x70, (byte)0xE2, (byte)0xCB, (byte)0x0B, (byte)0x47, (byte)0xAD, (byte)0x57, (byte)0xE9, (byte)0x9F, (byte)0x87, (byte)0xD0, (byte)0x0A, (byte)0xC3, (byte)0xD6, (byte)0xEB, (byte)0x1F, (byte)0x00, (byte)0x36, (byte)0x03, (byte)0x55, (byte)0x54, (byte)0xDE, (byte)0xE6, (byte)0x69, (byte)0x4E, (byte)0xA5, (byte)0x5F});
    emptyCustomMessage = decodeString(new byte[]{});
    savedMessage = decodeString(new byte[]{(byte)0x12, (byte)0xBA, (byte)0x15, (byte)0xAE, (byte)0xCB, (byte)0x00, (byte)0xBA, (byte)0x6A, (byte)0x47, (byte)0xE9, (byte)0xD2, (byte)0x82, (byte)0x7E, (byte)0x4B, (byte)0x82, (byte)0x99, (byte)0x1E, (byte)0xBF, (byte)0x95, (byte)0x30, (byte)0x7B, (byte)0x9F});
    encodedNumbers = decodeString(new byte[]{});
  }

  // Each group of four characters forms one big-endian int.
  private static void initNumbers() {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    String encoded = encodedNumbers;
    // Integer division drops a partial group at the end of the string.
    int count = encoded.length() / 4;
    numberTable = new int[count];
    for (int i = 0; i < count; i++) {
      numberTable[i] = (encoded.charAt(i * 4) << 24)
          | (encoded.charAt(i * 4 + 1) << 16)
          | (encoded.charAt(i * 4 + 2) << 8)
          | encoded.charAt(i * 4 + 3);
    }
  }

  @Override
  public void commandAction(Command c, Displayable d) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    if (c == this.saveCommand) {
      // Index 0 of the mode group takes its flag from the low bit of numberTable[1], and any other
      // index from numberTable[4].
      GameState.firstModeSelected = this.modeGroup.getSelectedIndex() == 0 ? (numberTable[1] & 1) != 0 : (numberTable[4] & 1) != 0;
      // The raw index is stored, so 0 means the list source here, in the constructor and in
      // rebuildFields.
      GameState.sourceType = this.sourceGroup.getSelectedIndex();
      if (GameState.sourceType == 0) {
        Unit unit = Unit.getInstance();
        if (unit == null || unit.name == null) {
          GameState.logMessage(missingUnitMessage);
          // Returning here skips the navigation at the end, so the form stays up for the user to
          // retry.
          return;
        }
        GameState.selectedName = unit.name;
        GameState.listEntries.removeAllElements();
        if (this.listFields != null) {
          for (int i = numberTable[4]; i < this.listFields.length; i++) {
            String value = this.listFields[i].getString().trim();
            // Blank fields are skipped, so the entries stay compact: the fields "a", "", "b" save
            // as "a" and "b".
            if (value.length() > 0) {
              GameState.listEntries.addElement(value);
            }
          }
        }
      } else if (this.customField == null || this.customField.getString().trim().length() == 0) {
        GameState.logMessage(emptyCustomMessage);
        return;
      } else {
        GameState.selectedName = this.customField.getString().trim();
        GameState.listEntries.removeAllElements();
      }
      // The settings are persisted before the reset, and the confirmation is logged last.
      GameState.saveSettings2();
      GameState.reset();
      GameState.logMessage(savedMessage);
    }
    // The back command skips saving and comes straight here.
    instance = null;
    lib.Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }

  public void itemStateChanged(Item item) {
    if ((opaqueGuard != opaqueGuard)) {
      int guardCopy = opaqueGuard;
    }
    // Only changes to the source group rebuild the fields; the mode choice and text edits are read
    // at save time.
    if (item == this.sourceGroup) {
      rebuildFields(this.sourceGroup.getSelectedIndex());
    }
  }
}
