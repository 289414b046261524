/*
 * Edits three numbers held in GameLoop2 through three text fields, prefilled from their current
 * values. OK parses each field, stores the numbers back into GameLoop2, and persists them through
 * RMS.write under storageKey as a semicolon-joined string. Then it logs a message. Both OK and
 * cancel return to GameCanvas.instance.
 */
package game7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Form for editing three persisted numeric settings.
 */
public final class NumberSettingsForm extends Form implements CommandListener {
    private final TextField firstField;
    private final TextField secondField;
    private final TextField thirdField;
    private final Command okCommand = new Command(
            okLabel,
            constants[0],
            constants[1]);
    private final Command cancelCommand = new Command(
            cancelLabel,
            constants[2],
            constants[3]);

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
    for(int i=0;i<len;i++)
      sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
    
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
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String storageKey;
    private static String savedMessage;

    private static final byte[] STRING_KEY = {};
    private static final int STRING_MULT = 13;
    private static final int STRING_SKIP = 7;static
    {
        // initStrings must run first, because initConstants reads the constantsData string it
        // assigns.
        initStrings();
        initConstants();
    }
    private static void initConstants()
    {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        final String data=constantsData;
        final int count=data.length()/4;
        constants=new int[count];
        for(int i=0;i<count;i++)
          constants[i]=(data.charAt(i*4)<<24)|(data.charAt(i*4+1)<<16)|(data.charAt(i*4+2)<<8)|data.charAt(i*4+3);
    }

    public NumberSettingsForm() {
        super(title);
        // The first field starts empty when highScore is zero or negative, instead of showing that
        // value.
        firstField = new TextField(firstLabel, GameLoop2.highScore > 0 ? String.valueOf(GameLoop2.highScore) : "", constants[4], constants[3]);
        secondField = new TextField(secondLabel,
                String.valueOf(GameLoop2.comboCount),
                constants[0], constants[3]);
        thirdField = new TextField(thirdLabel,
                String.valueOf(GameLoop2.skipCount),
                constants[0], constants[3]);
        append(firstField);
        append(secondField);
        append(thirdField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
        if(command == okCommand) {
            // Any field that fails to parse, including a blank one, gets constants[5] instead of
            // keeping its old value.
            GameLoop2.highScore = parseFieldValue(firstField, constants[5]);
            GameLoop2.comboCount = parseFieldValue(secondField, constants[5]);
            GameLoop2.skipCount = parseFieldValue(thirdField, constants[5]);
            // Values are joined with ";", so 120, 3 and 0 are stored as "120;3;0".
            RMS.write(storageKey,
                    GameLoop2.highScore + ";" + GameLoop2.comboCount + ";" + GameLoop2.skipCount);
            GameLoop2.logMessage(savedMessage);
        }
        // Reached by every command, so cancel returns to the canvas without changing anything.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

/**
 * Trims the field text before Integer.parseInt, so " 42 " gives 42 and "-5" gives -5. Empty or
 * non-numeric text throws and yields the fallback.
 */
private static int parseFieldValue(TextField field, int fallback) {
    if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
    try {
        return Integer.parseInt(field.getString().trim());
    } catch(Exception e) {
        return fallback;
    }
}

  /**
   * Assigns every label, the storage key and the message, with constantsData last, for use by
   * initConstants.
   */
  private static void initStrings()
  {
    if(GUARD_VALUE!=GUARD_VALUE){ int guard = GUARD_VALUE; }
    title=decodeString(new byte[]{});
    okLabel=decodeString(new byte[]{});
    cancelLabel=decodeString(new byte[]{});
    firstLabel=decodeString(new byte[]{31,-32,29,0,102,-10,48,9,126});
    secondLabel=decodeString(new byte[]{});
    thirdLabel=decodeString(new byte[]{});
    storageKey=decodeString(new byte[]{});
    savedMessage=decodeString(new byte[]{});
    constantsData=decodeString(new byte[]{});
  }
}
