/*
 * Holds the game's settings in static fields, shows them for editing in a form with two choice
 * groups and six numeric text fields, and writes them back to RMS storage. The static initializer
 * decodes every label and key, unpacks the integer table from one decoded string, and then seeds
 * the flags from stored ints. Those three steps must run in that order, because both the keys and
 * the table come from decoded strings. Pressing OK parses the fields into the statics, saves,
 * sends a summary through PacketSender when BaseState reports a connection, and logs a message.
 * Any command then returns the display to GameCanvas.listener, and applySettings offers the same
 * update and save from code.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5 extends Form implements CommandListener {
  private ChoiceGroup optionsGroup;
  private ChoiceGroup modeGroup;
  private TextField boardWidthField;
  private TextField boardHeightField;
  private TextField speedField;
  private TextField livesField;
  private TextField maxTilesField;
  private TextField extraField;
  private Command okCommand;
  public static int boardWidth;
  public static int boardHeight;
  public static int speed;
  public static int lives;
  public static boolean musicOn;
  public static boolean vibrateOn;
  public static boolean hintsOn;
  public static boolean fullscreenOn;
  public static boolean invertOn;
  public static int maxTiles;
  public static int extraCount;
  private static int flowGuard;
  /**
   * Integers unpacked from numberData; used as list positions, LCDUI type and priority codes,
   * stored flag values and defaults.
   */
  private static int[] numbers;
  private static String recordPrefix;
  private static String summaryPrefix;
  private static String lockedKey;
  private static String musicKey;
  private static String vibrateKey;
  private static String hintsKey;
  private static String fullscreenKey;
  private static String invertKey;
  private static String recordKey;
  private static String settingsKey;
  private static String title;
  private static String optionsLabel;
  private static String lockedOption;
  private static String musicOption;
  private static String vibrateOption;
  private static String hintsOption;
  private static String modeLabel;
  private static String invertedModeOption;
  private static String fullscreenModeOption;
  private static String windowedModeOption;
  private static String boardWidthLabel;
  private static String boardHeightLabel;
  private static String speedLabel;
  private static String livesLabel;
  private static String maxTilesLabel;
  private static String extraLabel;
  private static String okLabel;
  private static String cancelLabel;
  private static String savedMessage;
  private static String numberData;

  static {
    // Must run first: initNumbers reads numberData, and the flag lookups below use the decoded RMS
    // keys.
    initStrings();
    initNumbers();
    lives = numbers[10];
    speed = numbers[5];
    // Two-level lookup: a stored value equal to numbers[3] gives the low bit of numbers[4], one
    // equal to numbers[2] gives the low bit of numbers[2], and anything else gives the low bit of
    // numbers[4].
    musicOn = RMS.loadInt(musicKey) == numbers[3]
        ? (numbers[4] & 1) != 0 : RMS.loadInt(musicKey) == numbers[2]
        ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
    vibrateOn = RMS.loadInt(vibrateKey) == numbers[2]
        ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
    // Same two-level lookup as musicOn, but here the numbers[3] case gives the low bit of
    // numbers[2].
    hintsOn = RMS.loadInt(hintsKey) == numbers[3]
        ? (numbers[2] & 1) != 0 : RMS.loadInt(hintsKey) == numbers[2]
        ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
    fullscreenOn = RMS.loadInt(fullscreenKey) == numbers[2]
        ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
    invertOn = RMS.loadInt(invertKey) == numbers[2]
        ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
    // Defaults for the two counts; saveSettings and applySettings fall back to these same entries
    // for non-positive values.
    maxTiles = numbers[0];
    extraCount = numbers[1];
  }

  /**
   * Decodes an embedded string; returns an empty string when the checksum does not match.
   */
  private static String decode(final byte[] b) {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // The last two bytes hold a big-endian 16-bit checksum and the rest is payload, so b needs at
    // least two bytes.
    final int len = b.length - 2;
    final byte[] out = new byte[len];
    final byte[] k = {};
    for (int i = 0; i < len; i++) {
      final int key1 = (k[i & 0xF] & 0xFF);
      final int key2 = (k[(i * 7 + 3) & 0xF] & 0xFF);
      // Each byte is XORed with (i*13 & 0xFF) and with key2, then key1 is subtracted; the byte
      // cast keeps the low 8 bits.
      out[i] = (byte) ((((b[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ key2) - key1);
    }
    int s = 0;
    for (int i = 0; i < len; i++) {
      // Rolling hash kept to 16 bits: decoded bytes 1, 2 give s = 1 and then 1*31+2 = 33.
      s = (s * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    // Reads the stored checksum big-endian, so trailing bytes 0x00, 0x21 give 33 and would match
    // the example above.
    final int check = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
    if (s != check) {
      return "";
    }
    try {
      // If UTF-8 conversion fails, the catch below returns the same empty string as a checksum
      // mismatch.
      return new String(out, 0, len, "UTF-8");
    } catch (final Exception ex) {
      return "";
    }
  }

  /**
   * Unpacks the number table, four chars per int.
   */
  private static void initNumbers() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    final String b = numberData;
    // Each int takes four chars, big-endian by position, and leftover chars past a multiple of
    // four are ignored; chars 0,0,1,2 give 258.
    final int n = b.length() / 4;
    numbers = new int[n];
    for (int i = 0; i < n; i++) {
      numbers[i] = (b.charAt(i * 4) << 24)
          | (b.charAt(i * 4 + 1) << 16)
          | (b.charAt(i * 4 + 2) << 8)
          | b.charAt(i * 4 + 3);
    }
  }

  public SettingsForm5() {
    super(title);
    // Option labels sit at the table positions numbers[4], [2], [5] and [7]; commandAction and
    // saveSettings read the same positions.
    final String[] options = new String[numbers[6]];
    options[numbers[4]] = lockedOption;
    options[numbers[2]] = musicOption;
    options[numbers[5]] = vibrateOption;
    options[numbers[7]] = hintsOption;
    this.optionsGroup = new ChoiceGroup(
        optionsLabel,
        numbers[5],
        options, null);
    this.append(this.optionsGroup);
    final String[] modes = new String[numbers[7]];
    modes[numbers[4]] = invertedModeOption;
    modes[numbers[2]] = fullscreenModeOption;
    modes[numbers[5]] = windowedModeOption;
    // Mode list positions are numbers[4], [2] and [5], matching the index chosen below and decoded
    // in commandAction.
    this.modeGroup = new ChoiceGroup(
        modeLabel,
        numbers[2],
        modes, null);
    this.append(this.modeGroup);
    // Each numeric field starts from the current static value and shares one size limit,
    // numbers[8], and one constraint code, numbers[5].
    this.append(
        this.boardWidthField = new TextField(
            boardWidthLabel,
            String.valueOf(boardWidth),
            numbers[8],
            numbers[5]));
    this.append(
        this.boardHeightField = new TextField(
            boardHeightLabel,
            String.valueOf(boardHeight),
            numbers[8],
            numbers[5]));
    this.append(
        this.speedField = new TextField(
            speedLabel,
            String.valueOf(speed),
            numbers[8],
            numbers[5]));
    this.append(
        this.livesField = new TextField(
            livesLabel,
            String.valueOf(lives),
            numbers[8],
            numbers[5]));
    this.append(
        this.maxTilesField = new TextField(
            maxTilesLabel,
            String.valueOf(maxTiles),
            numbers[8],
            numbers[5]));
    this.append(
        this.extraField = new TextField(
            extraLabel,
            String.valueOf(extraCount),
            numbers[8],
            numbers[5]));
    // OK is checked by reference in commandAction, so it is kept in a field; the cancel command is
    // not stored and just takes the fall-through path.
    this.okCommand = new Command(
        okLabel,
        numbers[6],
        numbers[4]);
    this.addCommand(this.okCommand);
    this.addCommand(
        new Command(
            cancelLabel,
            numbers[9], numbers[4]));
    this.setCommandListener(this);
    // Checkbox states are set after the group exists and mirror GameEngine.locked plus the three
    // static flags.
    this.optionsGroup.setSelectedIndex(numbers[4], GameEngine.locked);
    this.optionsGroup.setSelectedIndex(numbers[2], musicOn);
    this.optionsGroup.setSelectedIndex(numbers[5], vibrateOn);
    this.optionsGroup.setSelectedIndex(numbers[7], hintsOn);
    // Fullscreen with invert selects numbers[4], fullscreen alone selects numbers[2], and windowed
    // selects numbers[5].
    int modeIdx = fullscreenOn
        ? (invertOn ? numbers[4] : numbers[2]) : numbers[5];
    this.modeGroup.setSelectedIndex(modeIdx, numbers[2] != 0);
  }

  public static String summaryText() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Space-separated, in the same field order as toSettingsString, after summaryPrefix; this is
    // the text sent over PacketSender.
    return summaryPrefix + boardWidth + " " + boardHeight + " " + speed
        + " " + lives + " " + maxTiles + " " + extraCount + " " + musicOn
        + " " + vibrateOn + " " + GameEngine.locked + " " + hintsOn
        + " " + fullscreenOn + " " + invertOn;
  }

  public static String toSettingsString() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Twelve values joined by ';' in a fixed order; booleans print as true or false, for example
    // "10;8;3;...;false".
    return boardWidth + ";" + boardHeight + ";" + speed
        + ";" + lives + ";" + maxTiles + ";" + extraCount + ";" + musicOn
        + ";" + vibrateOn + ";" + GameEngine.locked + ";" + hintsOn
        + ";" + fullscreenOn + ";" + invertOn;
  }

  @Override
  public void commandAction(final Command c, final Displayable d) {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Other commands skip the update and fall through to the display switch at the end.
    if (c == this.okCommand) {
      try {
        // Parsed one at a time, so a bad value in a later field leaves the earlier numbers updated
        // while the flags, storage and network steps are skipped.
        boardWidth = Integer.parseInt(this.boardWidthField.getString());
        boardHeight = Integer.parseInt(this.boardHeightField.getString());
        speed = Integer.parseInt(this.speedField.getString());
        lives = Integer.parseInt(this.livesField.getString());
        maxTiles = Integer.parseInt(this.maxTilesField.getString());
        extraCount = Integer.parseInt(this.extraField.getString());
        GameEngine.locked = this.optionsGroup.isSelected(numbers[4]);
        musicOn = this.optionsGroup.isSelected(numbers[2]);
        vibrateOn = this.optionsGroup.isSelected(numbers[5]);
        hintsOn = this.optionsGroup.isSelected(numbers[7]);
        final int modeIdx = this.modeGroup.getSelectedIndex();
        // fullscreenOn takes the low bit of numbers[2] for any mode other than numbers[5], and the
        // low bit of numbers[4] otherwise.
        fullscreenOn = modeIdx != numbers[5]
            ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
        // invertOn tests position 0 literally, not a table entry.
        invertOn = modeIdx == 0
            ? (numbers[2] & 1) != 0 : (numbers[4] & 1) != 0;
        // Writes the locked flag once here and again inside saveSettings.
        RMS.saveInt(
            lockedKey,
            GameEngine.locked ? numbers[2] : numbers[3]);
        saveSettings();
        if (BaseState.isConnected()) {
          PacketSender.getInstance().send(summaryText());
        }
        GameEngine.logMessage(savedMessage);
      } catch (final NumberFormatException nfe) {
        // invalid numbers — ignore
      }
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.listener);
  }

  public static void saveSettings() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Non-positive counts are reset to the table defaults before anything is stored.
    if (maxTiles <= 0) {
      maxTiles = numbers[0];
    }
    if (extraCount <= 0) {
      extraCount = numbers[1];
    }
    RMS.saveInt(
        lockedKey,
        GameEngine.locked ? numbers[2] : numbers[3]);
    RMS.saveInt(
        musicKey,
        musicOn ? numbers[2] : numbers[3]);
    RMS.saveInt(
        vibrateKey,
        vibrateOn ? numbers[2] : numbers[3]);
    // A false hints flag is stored as numbers[4], while the other flags store numbers[3]; the
    // hints lookup in the static initializer checks for both numbers[3] and numbers[2].
    RMS.saveInt(
        hintsKey,
        hintsOn ? numbers[2] : numbers[4]);
    RMS.saveInt(
        fullscreenKey,
        fullscreenOn ? numbers[2] : numbers[3]);
    RMS.saveInt(
        invertKey,
        invertOn ? numbers[2] : numbers[3]);
    // Besides the per-flag ints, both text forms are stored under their own keys.
    RMS.saveString(
        recordKey, toRecordString());
    RMS.saveString(
        settingsKey, toSettingsString());
  }

  public void show() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Makes this form the current screen; commandAction later hands the display back to
    // GameCanvas.listener.
    Display.getDisplay(GameMidlet.instance).setCurrent(this);
  }

  private static void initStrings() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Each value is decoded the same way; one whose checksum fails becomes an empty string.
    recordPrefix = decode(new byte[] {});
    summaryPrefix = decode(new byte[] {});
    lockedKey = decode(new byte[] {});
    musicKey = decode(new byte[] {});
    vibrateKey = decode(new byte[] {});
    hintsKey = decode(new byte[] {});
    fullscreenKey = decode(new byte[] {});
    invertKey = decode(new byte[] {});
    recordKey = decode(new byte[] {});
    settingsKey = decode(new byte[] {});
    title = decode(new byte[] {});
    optionsLabel = decode(new byte[] {});
    lockedOption = decode(new byte[] {});
    musicOption = decode(new byte[] {});
    vibrateOption = decode(new byte[] {});
    hintsOption = decode(new byte[] {});
    modeLabel = decode(new byte[] {});
    invertedModeOption = decode(new byte[] {});
    fullscreenModeOption = decode(new byte[] {});
    windowedModeOption = decode(new byte[] {});
    boardWidthLabel = decode(new byte[] {});
    boardHeightLabel = decode(new byte[] {});
    speedLabel = decode(new byte[] {});
    livesLabel = decode(new byte[] {});
    maxTilesLabel = decode(new byte[] {});
    extraLabel = decode(new byte[] {});
    okLabel = decode(new byte[] {});
    cancelLabel = decode(new byte[] {});
    savedMessage = decode(new byte[] {});
    numberData = decode(new byte[] {});
  }

  public static void applySettings(int boardWidth, int boardHeight, int speed, int lives, int maxTiles, int extraCount, boolean musicOn, boolean vibrateOn, boolean locked, boolean hintsOn, boolean fullscreenOn, boolean invertOn) {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    SettingsForm5.boardWidth = boardWidth;
    SettingsForm5.boardHeight = boardHeight;
    SettingsForm5.speed = speed;
    SettingsForm5.lives = lives;
    // Same fallback as saveSettings: a count of zero or less takes the default from numbers[0] or
    // numbers[1].
    SettingsForm5.maxTiles = (maxTiles > 0) ? maxTiles : numbers[0];
    SettingsForm5.extraCount = (extraCount > 0) ? extraCount : numbers[1];
    SettingsForm5.musicOn = musicOn;
    SettingsForm5.vibrateOn = vibrateOn;
    GameEngine.locked = locked;
    SettingsForm5.hintsOn = hintsOn;
    SettingsForm5.fullscreenOn = fullscreenOn;
    SettingsForm5.invertOn = invertOn;
    // Saves at once, so callers need no separate save call.
    saveSettings();
  }

  public static String toRecordString() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Same content and order as toSettingsString, with recordPrefix in front; saveSettings stores
    // it under recordKey.
    return recordPrefix + boardWidth + ";" + boardHeight + ";"
        + speed + ";" + lives + ";" + maxTiles + ";" + extraCount
        + ";" + musicOn + ";" + vibrateOn + ";" + GameEngine.locked
        + ";" + hintsOn + ";" + fullscreenOn + ";" + invertOn;
  }
}
