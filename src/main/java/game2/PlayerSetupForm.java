/*
 * Lets the user set GameLoop's active flag, its mode (quality), and either a list of answers or a
 * single name. open builds a fresh form from the current GameLoop state each time. Changing the
 * mode choice rebuilds the fields below the two choice groups. Save validates, writes the settings
 * back, persists them, restarts the session and returns to GameCanvas2. A failed check logs a
 * message and leaves the form on screen.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class PlayerSetupForm extends Form
    implements CommandListener, ItemStateListener {
  /**
   * Indices 0 to 6 supply command types and priorities, choice type, array sizes and indices, the
   * answer count, and the text field length and constraints.
   */
  private static int[] constants;
  private static String sTitle;
  private static String sSave;
  private static String sCancel;
  private static String sToggle;
  private static String sToggleOn;
  private static String sToggleOff;
  private static String sMode;
  private static String sModeSingle;
  private static String sModeMulti;
  private static String sAnswer;
  private static String sName;
  private static String sNoMap;
  private static String sNoName;
  private static String sSaved;
  private static String sData;

  /**
   * Holds the form being shown; open replaces it and commandAction clears it when the form is
   * left.
   */
  private static PlayerSetupForm instance;

  /**
   * Built from constants that the static block has filled before any instance exists.
   */
  private final Command saveCmd =
      new Command(sSave, PlayerSetupForm.constants[0], PlayerSetupForm.constants[1]);
  private final Command cancelCmd =
      new Command(sCancel, PlayerSetupForm.constants[2], PlayerSetupForm.constants[3]);

  private final ChoiceGroup toggleChoice;
  private final ChoiceGroup modeChoice;
  /**
   * Only one of these is non-null at a time: answerFields in mode 0, singleNameField in any other
   * mode.
   */
  private TextField[] answerFields;
  private TextField singleNameField;

  static {
    // Order matters because initConstants parses sData, which initStrings sets.
    initStrings();
    initConstants();
  }

  private PlayerSetupForm() {
    super(sTitle);

    // The item stored at constants[4] corresponds to GameLoop.active being true in the selection
    // below.
    String[] toggleItems = new String[PlayerSetupForm.constants[3]];
    toggleItems[PlayerSetupForm.constants[4]] = sToggleOn;
    toggleItems[PlayerSetupForm.constants[1]] = sToggleOff;
    toggleChoice = new ChoiceGroup(sToggle,
        PlayerSetupForm.constants[1], toggleItems,
        null);
    // The second argument is true only when constants[1] is non-zero.
    toggleChoice.setSelectedIndex(
        GameLoop.active ? PlayerSetupForm.constants[4] : PlayerSetupForm.constants[1],
        PlayerSetupForm.constants[1] != 0);
    append(toggleChoice);

    String[] modeItems = new String[PlayerSetupForm.constants[3]];
    modeItems[PlayerSetupForm.constants[4]] = sModeSingle;
    modeItems[PlayerSetupForm.constants[1]] = sModeMulti;
    modeChoice = new ChoiceGroup(sMode,
        PlayerSetupForm.constants[1], modeItems,
        null);
    // Quality 0 selects the constants[4] entry, and any other quality selects the constants[1]
    // entry.
    modeChoice.setSelectedIndex(
        GameLoop.quality == 0 ? PlayerSetupForm.constants[4] : PlayerSetupForm.constants[1],
        PlayerSetupForm.constants[1] != 0);
    append(modeChoice);

    // Builds the fields for the stored quality; later mode changes rebuild them through
    // itemStateChanged.
    rebuildFields(GameLoop.quality);

    addCommand(saveCmd);
    addCommand(cancelCmd);
    setCommandListener(this);
    // Without this listener, changing the mode would leave the old fields in place.
    setItemStateListener(this);
  }

  public static void open() {
    // Each call builds a new form, so values are re-read from GameLoop every time it opens.
    instance = new PlayerSetupForm();
    Display.getDisplay(GameMidlet.instance).setCurrent(instance);
  }

  // Replaces every item after the two choice groups with the fields for the given mode.
  private void rebuildFields(int quality) {
    while (size() > PlayerSetupForm.constants[3]) delete(size() - PlayerSetupForm.constants[1]);
    // The loop above removes the last item until only constants[3] items remain, keeping the two
    // choice groups appended first.
    answerFields = null;
    singleNameField = null;

    // Mode 0 creates constants[5] answer fields; with two stored listItems, fields from the third
    // on start empty.
    if (quality == 0) {
      answerFields = new TextField[PlayerSetupForm.constants[5]];
      for (int i = PlayerSetupForm.constants[4]; i < PlayerSetupForm.constants[5]; i++) {
        String initial = (i < GameLoop.listItems.size())
            ? (String) GameLoop.listItems.elementAt(i) : "";
        // The label numbers the fields by adding constants[1] to the index.
        answerFields[i] = new TextField(
            PlayerSetupForm.sAnswer + (i + PlayerSetupForm.constants[1]) + ":",
            initial, PlayerSetupForm.constants[6], PlayerSetupForm.constants[4]);
        append(answerFields[i]);
      }
    } else {
      // The prefill depends on the stored GameLoop.quality, not on the quality argument.
      String initial = (GameLoop.clientVersion != null
          && GameLoop.quality == PlayerSetupForm.constants[1])
          ? GameLoop.clientVersion : "";
      singleNameField = new TextField(PlayerSetupForm.sName,
          initial, PlayerSetupForm.constants[6], PlayerSetupForm.constants[4]);
      append(singleNameField);
    }
  }

  public void itemStateChanged(Item item) {
    if (item == modeChoice) {
      // The selected index is passed as the quality, so index 0 builds answer fields and any other
      // index builds the name field.
      rebuildFields(modeChoice.getSelectedIndex());
    }
  }

  @Override
  public void commandAction(Command command, Displayable d) {
    if (command == saveCmd) {
      // Index 0 stores the low bit of constants[1]; any other index stores the low bit of
      // constants[4].
      GameLoop.active = (toggleChoice.getSelectedIndex() == 0)
          ? (PlayerSetupForm.constants[1] & 1) != 0
          : (PlayerSetupForm.constants[4] & 1) != 0;

      // active and quality are written to GameLoop even if a check below returns early without
      // saving.
      GameLoop.quality = modeChoice.getSelectedIndex();

      if (GameLoop.quality == 0) {
        // Mode 0 needs a current Player with a name; without one it logs sNoMap and stays on the
        // form.
        Player player = Player.current();
        if (player == null || player.name == null) {
          GameLoop.log(sNoMap);
          return;
        }

        // In this mode clientVersion comes from the player's name, not from any field.
        GameLoop.clientVersion = player.name;
        GameLoop.listItems.removeAllElements();

        // Blank answers are dropped and order is kept, so "a", "", " b " gives a list holding "a"
        // and "b".
        if (answerFields != null) {
          for (int i = PlayerSetupForm.constants[4]; i < answerFields.length; i++) {
            String val = answerFields[i].getString().trim();
            if (val.length() > 0) {
              GameLoop.listItems.addElement(val);
            }
          }
        }
      } else {
        // A missing or blank name logs sNoName and keeps the form shown.
        if (singleNameField == null
            || singleNameField.getString().trim().length() == 0) {
          GameLoop.log(sNoName);
          return;
        }

        GameLoop.clientVersion = singleNameField.getString().trim();
        // Clearing the list means no answers from mode 0 remain in this mode.
        GameLoop.listItems.removeAllElements();
      }

      // Settings are saved before the session restarts, and the log comes last.
      GameLoop.saveSettings2();
      GameLoop.restartSession();
      GameLoop.log(sSaved);
    }

    // Reached after cancel and after a successful save; early returns skip it, so instance stays
    // set.
    instance = null;
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
  }

  private static void initStrings() {
    PlayerSetupForm.sTitle = decodeString(new byte[] {});

    PlayerSetupForm.sSave  = decodeString(new byte[] {});
    PlayerSetupForm.sCancel= decodeString(new byte[] {});

    PlayerSetupForm.sToggle = decodeString(new byte[] {});
    PlayerSetupForm.sToggleOn = decodeString(new byte[] {});
    PlayerSetupForm.sToggleOff = decodeString(new byte[] {});

    PlayerSetupForm.sMode = decodeString(new byte[] {});
    PlayerSetupForm.sModeSingle = decodeString(new byte[] {});
    PlayerSetupForm.sModeMulti = decodeString(new byte[] {});

    PlayerSetupForm.sAnswer = decodeString(new byte[] {});
    PlayerSetupForm.sName = decodeString(new byte[] {});

    PlayerSetupForm.sNoMap = decodeString(new byte[] {-32,111,112,-30,-53,11,71,-83,87,-23,-97,-121,-48,10,-61,-42,-21,31,0,54,3,85,84,-34,-26,105,78,-91,95});
    PlayerSetupForm.sNoName = decodeString(new byte[] {});
    PlayerSetupForm.sSaved = decodeString(new byte[] {18,-70,21,-82,-53,0,-70,106,71,-23,-46,-126,126,75,-126,-103,30,-65,-107,48,123,-97});

    PlayerSetupForm.sData = decodeString(new byte[] {});
  }

  // Packs every four chars of sData into one int constant.
  private static void initConstants() {
    // Chars are taken four at a time; a partial final group is dropped.
    String d = sData;
    int len = d.length() / 4;
    PlayerSetupForm.constants = new int[len];

    for (int i = 0; i < len; i++) {
      // The first char of each group becomes the top byte, so chars 0,0,1,2 give 258 when every
      // char is below 256.
      PlayerSetupForm.constants[i] =
          (d.charAt(i*4) << 24) |
          (d.charAt(i*4+1) << 16) |
          (d.charAt(i*4+2) << 8) |
          d.charAt(i*4+3);
    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and "" is returned if it fails.
  private static String decodeString(byte[] data) {
    // The payload excludes the two trailing checksum bytes.
    int len = data.length - 2;
    byte[] buf = new byte[len];

    byte[] k = new byte[] {};

    for (int i = 0; i < len; i++) {
      // The position-based XOR (i*13) and two key lookups masked with 15 are applied, then the
      // result is reduced modulo 256.
      buf[i] = (byte) ((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF)) & 0xFF);
    }

    int chk = 0;
    for (int i = 0; i < len; i++) {
      // Multiply-by-31 hash kept to 16 bits; the bytes 1 and 2 give 33.
      chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }

    // The stored checksum is read high byte first, and any mismatch yields "".
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if (chk != expected) {
      return "";
    }

    try {
      // A payload that passes the check is read as UTF-8.
      return new String(buf, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

}
