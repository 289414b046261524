/*
 * Shows the SettingsStore values in a form: two single-item choice groups for the music and
 * vibrate toggles, three text fields and four numeric fields. On save, every control is read back
 * into SettingsStore, with each number parsed against its own fallback. saveSettings is then
 * called and a saved message is logged. Labels and numeric constants come from static tables
 * decoded when the class loads, with the int table built from a decoded string once initStrings
 * has run. Both commands return the display to GameCanvas.instance.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * The constructor is public, and each new instance reloads its controls from the current
 * SettingsStore values.
 */
public final class OptionsForm extends Form implements CommandListener {
  private final ChoiceGroup soundGroup;
  private final ChoiceGroup vibrateGroup;
  private final TextField nameField;
  private final TextField urlField;
  private final TextField scoreField;
  private final TextField timeField;
  private final TextField widthField;
  private final TextField heightField;
  private final TextField tagField;
  private final Command saveCommand;
  private final Command backCommand;
  private static int opaqueFlag;
  private static int[] intTable;
  private static String intTableSource;
  private static String title;
  private static String saveLabel;
  private static String backLabel;
  private static String soundItem;
  private static String nameLabel;
  private static String urlLabel;
  private static String scoreLabel;
  private static String timeLabel;
  private static String widthLabel;
  private static String heightLabel;
  private static String vibrateItem;
  private static String tagLabel;
  private static String savedMessage;
  public OptionsForm() {
    super(title);
    saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
    backCommand = new Command(backLabel, intTable[2], intTable[3]);
    int listType = intTable[3];
    // The array holds a single item, so the group acts as one on/off toggle at index intTable[4].
    String[] group = new String[intTable[1]];
    group[intTable[4]] = soundItem;
    soundGroup = new ChoiceGroup("", listType, group, null);
    // The item is selected only when musicOn is set; otherwise it keeps the choice group's default
    // state.
    if (SettingsStore.musicOn) {
      soundGroup.setSelectedIndex(intTable[4], intTable[1] != 0);
    }
    append(soundGroup);
    // nonNull gives the text fields "" in place of a null setting.
    nameField = new TextField(nameLabel, nonNull(SettingsStore.playerName), intTable[5], intTable[4]);
    append(nameField);
    urlField = new TextField(urlLabel, nonNull(SettingsStore.levelCsv), intTable[6], intTable[4]);
    append(urlField);
    // The int settings are shown as decimal text; entries 2 and 3 serve as the field's maximum
    // size and input constraints. widthField holds volume and heightField holds difficulty.
    scoreField = new TextField(scoreLabel, String.valueOf(SettingsStore.bestScore), intTable[2], intTable[3]);
    append(scoreField);
    timeField = new TextField(timeLabel, String.valueOf(SettingsStore.levelIndex), intTable[2], intTable[3]);
    append(timeField);
    widthField = new TextField(widthLabel, String.valueOf(SettingsStore.volume), intTable[7], intTable[3]);
    append(widthField);
    heightField = new TextField(heightLabel, String.valueOf(SettingsStore.difficulty), intTable[7], intTable[3]);
    append(heightField);
    // The locals are reused to build the second toggle the same way as the first.
    listType = intTable[3];
    group = new String[intTable[1]];
    group[intTable[4]] = vibrateItem;
    vibrateGroup = new ChoiceGroup("", listType, group, null);
    if (SettingsStore.vibrateOn) {
      vibrateGroup.setSelectedIndex(intTable[4], intTable[1] != 0);
    }
    append(vibrateGroup);
    tagField = new TextField(tagLabel, nonNull(SettingsStore.scoreCsv), intTable[6], intTable[4]);
    append(tagField);
    addCommand(saveCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }
  /**
   * Decodes every label and message, including intTableSource, which initIntTable depends on.
   */
  private static void initStrings() {
    // Always false; the body never runs.
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    title = decodeString(new byte[] {});
    saveLabel = decodeString(new byte[] {});
    backLabel = decodeString(new byte[] {});
    soundItem = decodeString(new byte[] {});
    nameLabel = decodeString(new byte[] {});
    urlLabel = decodeString(new byte[] {});
    scoreLabel = decodeString(new byte[] {});
    timeLabel = decodeString(new byte[] {});
    widthLabel = decodeString(new byte[] {});
    heightLabel = decodeString(new byte[] { 53, (byte) 237, (byte) 209, (byte) 171, 111, 70, (byte) 155, (byte) 146, 71, 39, 26, 65, (byte) 236, (byte) 171, 103, 47, (byte) 242, (byte) 222, 0});
    vibrateItem = decodeString(new byte[] {});
    tagLabel = decodeString(new byte[] {});
    savedMessage = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] { 104, 5, 106, 79, 25, 39, 80, 66, 58, 7, (byte) 136, (byte) 228, (byte) 243, 109, 10, (byte) 155, (byte) 184, (byte) 213, (byte) 154, (byte) 155, 41, 119, 0, 19, 106, 55, 88, 116, 123, (byte) 189, 58, (byte) 201, (byte) 207, (byte) 165, (byte) 202, (byte) 171, (byte) 239, (byte) 247, 86});
  }
  // Each int is packed from four consecutive chars of the source string.
  private static void initIntTable() {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    String data = intTableSource;
    // Only whole groups of four chars become ints: 9 chars give 2 entries.
    int count = data.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      intTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
  }
  static {
    // Order matters, because the int table is derived from a string set by initStrings.
    initStrings();
    initIntTable();
  }
  // Decodes the text bytes and checks them against the trailing 16-bit checksum.
  private static String decodeString(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    // The final two bytes are the stored checksum and are not part of the text.
    int textLength = data.length - 2;
    byte[] textBytes = new byte[textLength];
    byte[] key = new byte[] {};
    for (int i = 0; i < textLength; i++) {
      // Key positions are masked with 15, so both key lookups cycle every 16 bytes.
      textBytes[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
    }
    int sum = 0;
    for (int i = 0; i < textLength; i++) {
      // For text bytes 2 and 3 the hash is 2, then 2*31+3 = 65, kept within 16 bits.
      sum = (sum * 31 + (textBytes[i] & 255)) & 65535;
    }
    // Read high byte first: the trailing bytes 0 and 65 give 65.
    int storedSum = ((data[textLength] & 255) << 8) | (data[textLength + 1] & 255);
    if (sum != storedSum) {
      return "";
    }
    try {
      return new String(textBytes, 0, textLength, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
  /**
   * Returns the trimmed text as an int; any exception, such as on empty or non-numeric input,
   * yields the fallback. For example, " 42 " gives 42 and "abc" gives fallback.
   */
  private static int parseIntOr(TextField field, int fallback) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    try {
      String value = field.getString().trim();
      return Integer.parseInt(value);
    } catch (Exception e) {
      return fallback;
    }
  }
  @Override
  public void commandAction(Command command, Displayable displayable) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    // Only save writes settings; back just switches the display.
    if (command == saveCommand) {
      // Each toggle is stored as whether its single item is checked.
      SettingsStore.musicOn = soundGroup.isSelected(intTable[4]);
      SettingsStore.vibrateOn = vibrateGroup.isSelected(intTable[4]);
      SettingsStore.playerName = nameField.getString().trim();
      SettingsStore.levelCsv = urlField.getString().trim();
      SettingsStore.scoreCsv = tagField.getString().trim();
      // Each number falls back separately: intTable[4] for bestScore and levelIndex, intTable[8]
      // for volume and intTable[1] for difficulty. Parsed values are stored without range checks.
      SettingsStore.bestScore = parseIntOr(scoreField, intTable[4]);
      SettingsStore.levelIndex = parseIntOr(timeField, intTable[4]);
      SettingsStore.volume = parseIntOr(widthField, intTable[8]);
      SettingsStore.difficulty = parseIntOr(heightField, intTable[1]);
      // Called after every field is assigned, so the persisted state includes all the edits.
      SettingsStore.saveSettings();
      GameController.log(savedMessage);
    }
    // Both commands end here, so backing out leaves SettingsStore unchanged.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
  /**
   * Maps null to "" so text fields always get a string.
   */
  private static String nonNull(String value) {
    if (opaqueFlag != opaqueFlag) {
      int ignored = opaqueFlag;
    }
    return value != null ? value : "";
  }
}
