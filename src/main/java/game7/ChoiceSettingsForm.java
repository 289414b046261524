/*
 * Shows a settings form whose first two choice groups come from GameLoop2 state, and whose
 * remaining items are text fields rebuilt whenever the second group changes. show() builds a fresh
 * form each time. The constructor selects both groups and calls rebuildFields with
 * GameLoop2.lastIndex. Changing the source choice rebuilds the fields through itemStateChanged. OK
 * validates the input, writes it back into GameLoop2, then saves, resets and logs. Both commands
 * return the display to GameCanvas.instance, except when validation fails.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Form for choosing two options and editing either a list of entries or a single text value.
 */
public final class ChoiceSettingsForm extends Form implements CommandListener, ItemStateListener {
    /**
     * Holds the form currently on screen: show() sets it and commandAction clears it when the form
     * closes.
     */
    private static ChoiceSettingsForm instance;
    private final Command okCommand = new Command(
            okLabel,
            constants[0],
            constants[1]);
    private final Command cancelCommand = new Command(
            cancelLabel,
            constants[2],
            constants[3]);
    private final ChoiceGroup flagChoice;
    private final ChoiceGroup sourceChoice;
    /**
     * Only one of textFields and singleField is non-null at a time, depending on the mode last
     * passed to rebuildFields.
     */
    private TextField[] textFields;
    private TextField singleField;

    /**
     * Each byte is XOR-ed with (i * STRING_MULT) & 0xFF and with one key byte, then another key
     * byte is subtracted, all kept to 0..255. If the checksum in the last two bytes fails to
     * match, or the bytes fail to decode as UTF-8, the result is "".
     */
    private static int GUARD_VALUE=0; private static int [] constants; private static String constantsData;private static String decodeString(byte[] data)
  {
    if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
    int len = data.length - 2;
    byte[] raw = new byte[len];
    byte[] key = STRING_KEY;

    for(int i=0;i<len;i++)
    {
      int b = data[i] & 0xFF;
      int mask = (i * STRING_MULT) & 0xFF;
      b = b ^ mask;
      b = b ^ (key[(i * STRING_SKIP + 3) & 15] & 0xFF);
      b = b - (key[i & 15] & 0xFF);
      raw[i] = (byte)(b & 0xFF);
    }

    // trailing two bytes hold a checksum of the decoded bytes
    int sum = 0;
    // Rolling hash over the decoded bytes, kept to 16 bits. For decoded bytes {1, 2} it runs
    // 0*31+1 = 1, then 1*31+2 = 33.
    for(int i=0;i<len;i++)
      sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
    
    // The last two bytes are read big-endian, so a checksum of 33 must be stored as 0x00, 0x21.
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if(sum != expected) return "";

    try
    {
      return new String(raw, 0, len, "UTF-8");
    }
    catch(Exception e)
    {
      return "";
    }
  }

    private static String title;
    private static String okLabel;
    private static String cancelLabel;
    private static String flagLabel;
    private static String firstOption;
    private static String secondOption;
    private static String sourceLabel;
    private static String sourceOption0;
    private static String sourceOption1;
    private static String fieldPrefix;
    private static String singleLabel;
    private static String noSourceMessage;
    private static String noTextMessage;
    private static String savedMessage;

    private static final byte[] STRING_KEY = {};
    private static final int STRING_MULT = 13;
    private static final int STRING_SKIP = 7;static
    {
        // Strings must be decoded first, because initConstants parses constantsData, which
        // initStrings assigns.
        initStrings();
        initConstants();
    }
    private static void initConstants()
    {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        final String data=constantsData;
        // Each constant takes four chars, OR-ed together after shifts of 24, 16, 8 and 0; leftover
        // chars after the last full group of four are ignored.
        final int count=data.length()/4;
        constants=new int[count];
        for(int i=0;i<count;i++)
          constants[i]=(data.charAt(i*4)<<24)|(data.charAt(i*4+1)<<16)|(data.charAt(i*4+2)<<8)|data.charAt(i*4+3);
    }

    /**
     * The choice groups are appended before rebuildFields runs, so its trimming loop keeps them
     * and only replaces what follows.
     */
    private ChoiceSettingsForm() {
        super(title);
        String[] flagOptions = new String[constants[3]];
        flagOptions[constants[4]] = firstOption;
        flagOptions[constants[1]] = secondOption;
        flagChoice = new ChoiceGroup(flagLabel, constants[1],
                flagOptions, null);
        // The first flag option is preselected when GameLoop2.active is true.
        flagChoice.setSelectedIndex(GameLoop2.active ? constants[4] : constants[1], constants[1] != 0);
        append(flagChoice);

        String[] sourceOptions = new String[constants[3]];
        sourceOptions[constants[4]] = sourceOption0;
        sourceOptions[constants[1]] = sourceOption1;
        sourceChoice = new ChoiceGroup(sourceLabel, constants[1],
                sourceOptions, null);
        // The first source option is preselected only when lastIndex is 0; any other value selects
        // the second one.
        sourceChoice.setSelectedIndex(GameLoop2.lastIndex == 0 ? constants[4] : constants[1],
                constants[1] != 0);
        append(sourceChoice);

        rebuildFields(GameLoop2.lastIndex);

        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    public static void show() {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        instance = new ChoiceSettingsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    /**
     * Only a change to the source group triggers a rebuild; edits in the text fields are read only
     * when OK is pressed.
     */
    public void itemStateChanged(Item item) {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        if(item == sourceChoice) {
            rebuildFields(sourceChoice.getSelectedIndex());
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        if(command == okCommand) {
            // When the first flag option is chosen, active takes the low bit of constants[1];
            // otherwise it takes the low bit of constants[4].
            GameLoop2.active = flagChoice.getSelectedIndex() == 0 ? (constants[1] & 1) != 0 : (constants[4] & 1) != 0;
            GameLoop2.lastIndex = sourceChoice.getSelectedIndex();

            if(GameLoop2.lastIndex == 0) {
                Unit mainUnit = Unit.getInstance();
                // Mode 0 needs a Unit with a label. Returning here skips the display switch, so
                // the form stays open.
                if(mainUnit == null || mainUnit.label == null) {
                    GameLoop2.logMessage(noSourceMessage);
                    return;
                }

                GameLoop2.pendingRoom = mainUnit.label;
                GameLoop2.itemList.removeAllElements();
                // The list is cleared and then refilled with trimmed, non-empty entries only, so
                // fields "a", " ", " b " give ["a", "b"].
                if(textFields != null) {
                    for(int i = constants[4]; i < textFields.length; i++) {
                        String value = textFields[i].getString().trim();
                        if(value.length() > 0) GameLoop2.itemList.addElement(value);
                    }
                }
            } else {
                // A blank or all-space single field logs a message and leaves the form open.
                if(singleField == null || singleField.getString().trim().length() == 0) {
                    GameLoop2.logMessage(noTextMessage);
                    return;
                }
                GameLoop2.pendingRoom = singleField.getString().trim();
                GameLoop2.itemList.removeAllElements();
            }

            // Settings are saved before reset runs, so reset sees the values written above.
            GameLoop2.saveSettings2();
            GameLoop2.reset();
            GameLoop2.logMessage(savedMessage);
        }

        // Both OK and any other command end here, dropping the instance and showing the game
        // canvas.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Removes trailing items while the size exceeds constants[3], then appends either a row of
     * text fields (mode 0) or one field (any other mode).
     */
    private void rebuildFields(int sourceMode) {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        while(size() > constants[3]) delete(size() - constants[1]);
        textFields = null;
        singleField = null;

        if(sourceMode == 0) {
            textFields = new TextField[constants[5]];
            for(int i = constants[4]; i < constants[5]; i++) {
                // Each field is prefilled from itemList at the same index; indexes past the list's
                // end get "".
                String value = i < GameLoop2.itemList.size() ? (String)GameLoop2.itemList.elementAt(i) : "";
                textFields[i] = new TextField(fieldPrefix + (i + constants[1]) + ":",
                        value, constants[6], constants[4]);
                append(textFields[i]);
            }
        } else {
            // The old pendingRoom is offered only when the saved mode equals constants[1];
            // otherwise the field starts empty.
            String current = (GameLoop2.pendingRoom != null && GameLoop2.lastIndex == constants[1]) ? GameLoop2.pendingRoom : "";
            singleField = new TextField(singleLabel, current, constants[6], constants[4]);
            append(singleField);
        }
    }

  /**
   * Fills every static label and message, with constantsData last, ahead of initConstants in the
   * static block.
   */
  private static void initStrings()
  {
    if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
    title=decodeString(new byte[]{});
    okLabel=decodeString(new byte[]{});
    cancelLabel=decodeString(new byte[]{});
    flagLabel=decodeString(new byte[]{});
    firstOption=decodeString(new byte[]{});
    secondOption=decodeString(new byte[]{});
    sourceLabel=decodeString(new byte[]{});
    sourceOption0=decodeString(new byte[]{});
    sourceOption1=decodeString(new byte[]{});
    fieldPrefix=decodeString(new byte[]{});
    singleLabel=decodeString(new byte[]{});
    noSourceMessage=decodeString(new byte[]{-32,111,112,-30,-53,11,71,-83,87,-23,-97,-121,-48,10,-61,-42,-21,31,0,54,3,85,84,-34,-26,105,78,-91,95});
    noTextMessage=decodeString(new byte[]{});
    savedMessage=decodeString(new byte[]{18,-70,21,-82,-53,0,-70,106,71,-23,-46,-126,126,75,-126,-103,30,-65,-107,48,123,-97});
    constantsData=decodeString(new byte[]{});
  }
}
