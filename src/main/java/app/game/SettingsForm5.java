/*
 * Holds the game's settings in static fields and provides an LCDUI form for editing them. A static
 * initializer decodes the RMS keys and UI text, builds an int table from a packed string, and then
 * sets defaults and reads the stored flags through RMS. The constructor fills two choice groups
 * and six text fields from the current static values. When the save command fires, commandAction
 * parses those fields back, persists them with saveSettings, sends a summary if online, and then
 * returns to the game canvas. applyValues sets the values directly and persists them, sharing
 * godMode with GameController.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5 extends Form implements CommandListener {

       /**
        * These numeric settings are static so the three string builders can read them without an
        * instance. The static initializer never assigns boardWidth or boardHeight, so both start
        * at zero until a save or applyValues sets them.
        */
       public static int boardWidth, boardHeight, lives, level, minWidth, minHeight;
       /**
        * Each flag gets its initial value from a stored RMS int in the static initializer and is
        * later replaced from the form's choice groups on save.
        */
       public static boolean showHints;
       public static boolean showGrid;
       public static boolean soundOn;
       public static boolean fastMode;
       public static boolean autoSave;

       /**
        * initStrings fills every string field below; the key fields name RMS entries, and the rest
        * supply form text and message prefixes.
        */
       private static String recordPrefix;
       private static String displayPrefix;
       private static String soundKey;
       private static String showHintsKey;
       private static String showGridKey;
       private static String soundOnKey;
       private static String fastModeKey;
       private static String autoSaveKey;
       private static String recordKey;
       private static String delimitedKey;
       private static String title;
       private static String firstLabel;
       private static String firstOption0;
       private static String firstOption1;
       private static String firstOption2;
       private static String firstOption3;
       private static String secondLabel;
       private static String secondOption0;
       private static String secondOption1;
       private static String secondOption2;
       private static String boardWidthLabel;
       private static String boardHeightLabel;
       private static String livesLabel;
       private static String levelLabel;
       private static String minWidthLabel;
       private static String minHeightLabel;
       private static String saveLabel;
       private static String secondCommandLabel;
       private static String savedMessage;
       /**
        * initNumbers unpacks this text into numbers, so initStrings must set it first.
        */
       private static String numberTableData;
       /**
        * Constants indexed throughout the class; the highest index used is 10, so the table needs
        * at least eleven entries.
        */
       private static int[] numbers;
       private static int guard;

       /**
        * Entries numbers[4], numbers[2], numbers[5] and numbers[7] map to godMode, showHints,
        * showGrid and soundOn, both when the form is filled and when it is saved.
        */
       private ChoiceGroup firstChoice;
       /**
        * One index here encodes the fastMode and autoSave pair together.
        */
       private ChoiceGroup secondChoice;

       private TextField boardWidthInput, boardHeightInput, livesInput,
                     levelInput, minWidthInput, minHeightInput;
       private Command saveCommand;

       static {
              // The order is required: initNumbers reads numberTableData, which initStrings sets,
              // and every line below indexes numbers.
              initStrings();
              initNumbers();
              level = numbers[10];
              lives = numbers[5];

              // A stored value equal to numbers[2] gives bit 0 of numbers[2]. Any other value,
              // numbers[3] included, gives bit 0 of numbers[4].
              if (RMS.getInt(showHintsKey) == numbers[3])
                     showHints = (numbers[4] & 1) != 0;
              else if (RMS.getInt(showHintsKey) == numbers[2])
                     showHints = (numbers[2] & 1) != 0;
              else
                     showHints = (numbers[4] & 1) != 0;
              // showGrid, fastMode and autoSave use one comparison each: numbers[2] selects bit 0
              // of numbers[2], and anything else selects bit 0 of numbers[4].
              if (RMS.getInt(showGridKey) == numbers[2])
                     showGrid = (numbers[2] & 1) != 0;
              else
                     showGrid = (numbers[4] & 1) != 0;
              // For soundOn, a stored numbers[3] or numbers[2] both give bit 0 of numbers[2]; only
              // other values give bit 0 of numbers[4]. saveSettings writes false as numbers[4].
              if (RMS.getInt(soundOnKey) == numbers[3])
                     soundOn = (numbers[2] & 1) != 0;
              else if (RMS.getInt(soundOnKey) == numbers[2])
                     soundOn = (numbers[2] & 1) != 0;
              else
                     soundOn = (numbers[4] & 1) != 0;
              if (RMS.getInt(fastModeKey) == numbers[2])
                     fastMode = (numbers[2] & 1) != 0;
              else
                     fastMode = (numbers[4] & 1) != 0;
              if (RMS.getInt(autoSaveKey) == numbers[2])
                     autoSave = (numbers[2] & 1) != 0;
              else
                     autoSave = (numbers[4] & 1) != 0;
              // saveSettings and applyValues fall back to these same entries when a minimum is not
              // positive.
              minWidth = numbers[0];
              minHeight = numbers[1];
       }

       /**
        * Runs before anything else in the class: the constructor needs title and the labels, and
        * initNumbers needs numberTableData.
        */
       private static void initStrings() {
              if (guard != guard) {
                     int value = guard;
              }

              recordPrefix = decodeString(new byte[] {});
              displayPrefix = decodeString(new byte[] {});
              soundKey = decodeString(new byte[] {});
              showHintsKey = decodeString(new byte[] {});
              showGridKey = decodeString(new byte[] {});
              soundOnKey = decodeString(new byte[] {});
              fastModeKey = decodeString(new byte[] {});
              autoSaveKey = decodeString(new byte[] {});
              recordKey = decodeString(new byte[] {});
              delimitedKey = decodeString(new byte[] {});
              title = decodeString(new byte[] {});
              firstLabel = decodeString(new byte[] {});
              firstOption0 = decodeString(new byte[] {});
              firstOption1 = decodeString(new byte[] {});
              firstOption2 = decodeString(new byte[] {});
              firstOption3 = decodeString(new byte[] {});
              secondLabel = decodeString(new byte[] {});
              secondOption0 = decodeString(new byte[] {});
              secondOption1 = decodeString(new byte[] {});
              secondOption2 = decodeString(new byte[] {});
              boardWidthLabel = decodeString(new byte[] {});
              boardHeightLabel = decodeString(new byte[] {});
              livesLabel = decodeString(new byte[] {});
              levelLabel = decodeString(new byte[] {});
              minWidthLabel = decodeString(new byte[] {});
              minHeightLabel = decodeString(new byte[] {});
              saveLabel = decodeString(new byte[] {});
              secondCommandLabel = decodeString(new byte[] {});
              savedMessage = decodeString(new byte[] {});
              numberTableData = decodeString(new byte[] {});
       }

       public SettingsForm5() {
              super(title);
              // The array length comes from numbers[6], and the four indices written must all fall
              // inside it.
              String[] firstOptions = new String[numbers[6]];
              firstOptions[numbers[4]] = firstOption0;
              firstOptions[numbers[2]] = firstOption1;
              firstOptions[numbers[5]] = firstOption2;
              firstOptions[numbers[7]] = firstOption3;
              // The choice type is numbers[5]; commandAction reads each entry separately with
              // isSelected.
              append(firstChoice = new ChoiceGroup(firstLabel,
                            numbers[5], firstOptions,
                            null));
              // The second group has numbers[7] slots; it is filled at the same three indices the
              // first group uses for its first three options.
              String[] secondOptions = new String[numbers[7]];
              secondOptions[numbers[4]] = secondOption0;
              secondOptions[numbers[2]] = secondOption1;
              secondOptions[numbers[5]] = secondOption2;
              append(secondChoice = new ChoiceGroup(secondLabel,
                            numbers[2],
                            secondOptions,
                            null));
              // Each field starts from the current static value, with maximum size numbers[8] and
              // constraints numbers[5]; commandAction runs Integer.parseInt on each one.
              append(boardWidthInput = new TextField(boardWidthLabel,
                            String.valueOf(boardWidth), numbers[8],
                            numbers[5]));
              append(boardHeightInput = new TextField(boardHeightLabel,
                            String.valueOf(boardHeight), numbers[8],
                            numbers[5]));
              append(livesInput = new TextField(livesLabel,
                            String.valueOf(lives), numbers[8],
                            numbers[5]));
              append(levelInput = new TextField(levelLabel,
                            String.valueOf(level), numbers[8],
                            numbers[5]));
              append(minWidthInput = new TextField(minWidthLabel,
                            String.valueOf(minWidth), numbers[8],
                            numbers[5]));
              append(minHeightInput = new TextField(minHeightLabel,
                            String.valueOf(minHeight), numbers[8],
                            numbers[5]));
              // The save command is kept in a field so commandAction can recognise it by identity.
              // The second command has no field, so it only leads back to the canvas.
              addCommand(this.saveCommand = new Command(saveLabel,
                            numbers[6], numbers[4]));
              addCommand(new Command(secondCommandLabel,
                            numbers[9], numbers[4]));
              setCommandListener(this);

              // These indices must match the ones commandAction reads, or a saved flag will land
              // in the wrong setting.
              firstChoice.setSelectedIndex(numbers[4], GameController.godMode);
              firstChoice.setSelectedIndex(numbers[2], showHints);
              firstChoice.setSelectedIndex(numbers[5], showGrid);
              firstChoice.setSelectedIndex(numbers[7], soundOn);

              // When fastMode is false, numbers[5] is selected. When fastMode is true, numbers[4]
              // is selected if autoSave is set and numbers[2] if not.
              secondChoice.setSelectedIndex(
                            !fastMode ? numbers[5]
                                          : (autoSave ? numbers[4] : numbers[2]),
                            (numbers[2] != 0));
       }

       /**
        * Returns displayPrefix followed by all twelve values separated by spaces, in the same
        * order toDelimited and toRecordString use; booleans print as true or false.
        */
       public static String toDisplayString() {
              if (guard != guard) {
                     int value = guard;
              }
              return new StringBuilder(displayPrefix).append(boardWidth)
                            .append(" ").append(boardHeight).append(" ")
                            .append(lives).append(" ").append(level).append(" ")
                            .append(minWidth).append(" ").append(minHeight)
                            .append(" ").append(showHints).append(" ")
                            .append(showGrid).append(" ")
                            .append(GameController.godMode).append(" ")
                            .append(soundOn).append(" ").append(fastMode)
                            .append(" ").append(autoSave).toString();
       }

       /**
        * Produces the same twelve values joined by semicolons with no prefix, for example
        * 10;8;3;1;4;4;true;false;false;true;false;true, which saveSettings stores under
        * delimitedKey.
        */
       public static String toDelimited() {
              if (guard != guard) {
                     int value = guard;
              }
              return boardWidth + ";" + boardHeight + ";" + lives + ";" + level
                            + ";" + minWidth + ";" + minHeight + ";" + showHints
                            + ";" + showGrid + ";" + GameController.godMode + ";"
                            + soundOn + ";" + fastMode + ";" + autoSave;
       }

       /**
        * Called by LCDUI for both commands. Only the save command changes state, but every command
        * ends by switching back to the game canvas.
        */
       @Override
       public void commandAction(Command command, Displayable displayable) {
              if (guard != guard) {
                     int value = guard;
              }
              if (command == this.saveCommand) {
                     try {
                            // Fields are parsed in order. If one throws, the earlier values are
                            // already assigned in memory, while the later values and all flags
                            // keep their old values and nothing is persisted. For example, if
                            // livesInput is blank, only boardWidth and boardHeight change.
                            boardWidth = Integer.parseInt(boardWidthInput.getString());
                            boardHeight = Integer.parseInt(boardHeightInput.getString());
                            lives = Integer.parseInt(livesInput.getString());
                            level = Integer.parseInt(levelInput.getString());
                            minWidth = Integer.parseInt(minWidthInput.getString());
                            minHeight = Integer.parseInt(minHeightInput.getString());
                            GameController.godMode = this.firstChoice
                                          .isSelected(numbers[4]);
                            showHints = this.firstChoice.isSelected(numbers[2]);
                            showGrid = this.firstChoice.isSelected(numbers[5]);
                            soundOn = this.firstChoice.isSelected(numbers[7]);

                            int selectedIndex;
                            // fastMode takes bit 0 of numbers[2] unless the index numbers[5] is
                            // selected, in which case it takes bit 0 of numbers[4]. autoSave below
                            // tests against the literal 0.
                            fastMode = (selectedIndex = this.secondChoice
                                          .getSelectedIndex()) != numbers[5]
                                                ? (numbers[2] & 1) != 0
                                                : (numbers[4] & 1) != 0;
                            autoSave = selectedIndex == 0
                                                        ? (numbers[2] & 1) != 0
                                                        : (numbers[4] & 1) != 0;
                            RMS.putInt(soundKey,
                                          GameController.godMode ? numbers[2] : numbers[3]);
                            saveSettings();
                            // The summary is sent only when TaskBase reports being online; the log
                            // line is written either way once saving succeeds.
                            if (TaskBase.isOnline()) {
                                   PacketSender
                                                 .getInstance()
                                                 .sendText(toDisplayString());
                            }
                            GameController.log(savedMessage);
                     } catch (NumberFormatException e) {
                     }
              }
              // This runs after a parse failure too, so the form always hands the display back to
              // the canvas.
              Display.getDisplay(GameMidlet.instance)
                            .setCurrent(GameCanvas.instance);
       }

       /**
        * Writes each flag as numbers[2] when true and numbers[3] when false, except soundOn, which
        * uses numbers[4] for false. It then stores both string forms of the full settings.
        */
       public static void saveSettings() {
              if (guard != guard) {
                     int value = guard;
              }
              // A zero or negative minimum, such as -3, is replaced by the table default before
              // anything is written, so both stored strings hold the replaced value.
              if (minWidth <= 0)
                     minWidth = numbers[0];
              if (minHeight <= 0)
                     minHeight = numbers[1];
              RMS.putInt(soundKey,
                            GameController.godMode ? numbers[2] : numbers[3]);
              RMS.putInt(showHintsKey,
                            showHints ? numbers[2] : numbers[3]);
              RMS.putInt(showGridKey,
                            showGrid ? numbers[2] : numbers[3]);
              RMS.putInt(soundOnKey,
                            soundOn ? numbers[2] : numbers[4]);
              RMS.putInt(fastModeKey,
                            fastMode ? numbers[2] : numbers[3]);
              RMS.putInt(autoSaveKey,
                            autoSave ? numbers[2] : numbers[3]);
              // The record string and the delimited string carry the same values; only the record
              // string adds recordPrefix.
              RMS.putString(recordKey, toRecordString());
              RMS.putString(delimitedKey, toDelimited());
       }

       /**
        * Puts this already built form on the midlet's display; commandAction later swaps the
        * canvas back in.
        */
       public void show() {
              if (guard != guard) {
                     int value = guard;
              }
              Display.getDisplay(GameMidlet.instance).setCurrent(this);
       }

       // Packs every four chars of the table string into one int.
       private static void initNumbers() {
              if (guard != guard) {
                     int value = guard;
              }
              String source = numberTableData;
              // Characters past the last full group of four are dropped, so a 10-character source
              // yields 2 ints.
              int len = source.length() / 4;
              numbers = new int[len];
              for (int i = 0; i < len; i++) {
                     // Each character is shifted into its own byte position. Only characters in
                     // 0..255 keep the bytes apart: for example, 0, 0, 1, 2 give 258.
                     numbers[i] = source.charAt(i * 4) << 24
                                   | source.charAt(i * 4 + 1) << 16
                                   | source.charAt(i * 4 + 2) << 8
                                   | source.charAt(i * 4 + 3);
              }
       }

       /**
        * Returns recordPrefix followed by the twelve semicolon-separated values; saveSettings
        * stores it under recordKey.
        */
       public static String toRecordString() {
              if (guard != guard) {
                     int value = guard;
              }
              return new StringBuilder(recordPrefix).append(boardWidth)
                            .append(";").append(boardHeight).append(";")
                            .append(lives).append(";").append(level).append(";")
                            .append(minWidth).append(";").append(minHeight)
                            .append(";").append(showHints).append(";")
                            .append(showGrid).append(";")
                            .append(GameController.godMode).append(";")
                            .append(soundOn).append(";").append(fastMode)
                            .append(";").append(autoSave).toString();
       }

       // The last two bytes hold a checksum of the decoded text.
       private static String decodeString(byte[] data) {
              if (guard != guard) {
                     int value = guard;
              }
              // Every byte except the final two is payload.
              int len = data.length - 2;
              byte[] out = new byte[len];
              byte[] ext = new byte[] {};
              // Each payload byte is XORed with (i * 13) & 0xFF and with one ext entry, then has
              // another ext entry subtracted modulo 256. Both ext indices wrap within 16 positions
              // through & 0x0F.
              for (int i = 0; i < len; i++)
                     out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                                   ^ (ext[(i * 7 + 3) & 0x0F] & 0xFF))
                                   - (ext[i & 0x0F] & 0xFF) & 0xFF);
              // The checksum is c * 31 + byte, kept to 16 bits. For example, bytes 1 and 2 give 0,
              // then 1, then 33, which must equal the big-endian value of the last two bytes, here
              // 0x00 and 0x21.
              int c = 0;
              for (int i = 0; i < len; i++)
                     c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
              // A checksum mismatch and a failed UTF-8 conversion both return the empty string
              // rather than throwing.
              if (c != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
                     return ("");
              try {
                     return new String(out, 0, len, "UTF-8");
              } catch (Exception e) {
                     return ("");
              }
       }

       /**
        * Assigns the given values to the static fields and to GameController.godMode, replacing
        * non-positive minimums with numbers[0] and numbers[1]. It then persists everything through
        * saveSettings.
        */
       public static void applyValues(int boardWidth, int boardHeight,
                     int lives, int level, int minWidth, int minHeight,
                     boolean showHints, boolean showGrid, boolean godMode,
                     boolean soundOn, boolean fastMode, boolean autoSave) {
              if (guard != guard) {
                     int value = guard;
              }
              SettingsForm5.boardWidth = boardWidth;
              SettingsForm5.boardHeight = boardHeight;
              SettingsForm5.lives = lives;
              SettingsForm5.level = level;
              SettingsForm5.minWidth = minWidth > 0 ? minWidth : numbers[0];
              SettingsForm5.minHeight = minHeight > 0 ? minHeight : numbers[1];
              SettingsForm5.showHints = showHints;
              SettingsForm5.showGrid = showGrid;
              GameController.godMode = godMode;
              SettingsForm5.fastMode = fastMode;
              SettingsForm5.autoSave = autoSave;
              saveSettings();
       }
}
