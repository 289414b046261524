/*
 * Builds an LCDUI form that shows values held in static fields of Settings, lets the user edit
 * them, and on the save command writes them back and calls Settings.saveSettings. The static
 * initializer decodes every label and the constants table before any instance exists, so the
 * constructor and commandAction can index constants freely. The constructor creates each editor,
 * seeds it from Settings and appends it in display order; commandAction reads the editors back.
 * Text values are trimmed on save and numeric values fall back to table entries when they do not
 * parse; either command then returns to GameCanvas2.instance.
 */
package game20;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Acts as its own command listener, so both of its commands are handled in commandAction.
 */
public final class AdvancedSettingsForm extends Form implements CommandListener
{
    /**
     * Compared by identity in commandAction; any command other than saveCommand only switches the
     * display.
     */
    private final Command backCommand;
    private final Command saveCommand;

    /**
     * Single-entry choice groups that mirror the boolean settings soundOn and vibrateOn.
     */
    private final ChoiceGroup boolChoiceOne;
    private final TextField textFieldA;
    private final TextField textFieldB;
    /**
     * The four numeric editors show decimal text and are read back through parseIntField.
     */
    private final TextField intFieldA;
    private final TextField intFieldB;
    private final TextField intFieldC;
    private final TextField intFieldD;
    private final ChoiceGroup boolChoiceTwo;
    private final TextField textFieldC;

    /**
     * Filled once by initConstants; indexes 0 to 8 are used in this class, so the decoded data
     * must hold at least nine packed values (36 characters).
     */
    private static int[] constants;

    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String boolOptionOne;
    private static String textFieldALabel;
    private static String textFieldBLabel;
    private static String intFieldALabel;
    private static String intFieldBLabel;
    private static String intFieldCLabel;
    private static String intFieldDLabel;
    private static String boolOptionTwo;
    private static String textFieldCLabel;
    private static String savedMessage;
    /**
     * Raw source for the constants table, read only by initConstants.
     */
    private static String constantsData;

    private static int placeholder;

    /**
     * initStrings must run first because initConstants reads constantsData, which initStrings
     * assigns.
     */
    static
    {
        initStrings();
        initConstants();
    }

    public AdvancedSettingsForm()
    {
        super(formTitle);

        // Command type and priority both come from the constants table.
        this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
        this.backCommand = new Command(backLabel, constants[2], constants[3]);

        // The array has constants[1] slots with only index constants[4] filled, giving the group
        // its labelled entry; commandAction checks that same index on save.
        String[] optionsOne = new String[constants[1]];
        optionsOne[constants[4]] = boolOptionOne;
        this.boolChoiceOne = new ChoiceGroup("", constants[3], optionsOne, null);
        // Selection is only touched when the setting is on.
        if (Settings.soundOn)
        {
            this.boolChoiceOne.setSelectedIndex(constants[4], constants[1] != 0);
        }
        this.append(this.boolChoiceOne);

        // nullToEmpty keeps the initial text non-null; maxSize comes from constants[5] and input
        // constraints from constants[4].
        this.textFieldA = new TextField(textFieldALabel, nullToEmpty(Settings.playerName), constants[5], constants[4]);
        this.append(this.textFieldA);

        this.textFieldB = new TextField(textFieldBLabel, nullToEmpty(Settings.idList), constants[6], constants[4]);
        this.append(this.textFieldB);

        // String.valueOf turns a value such as 3 into "3"; the TextField constructor rejects
        // initial text longer than its maxSize.
        this.intFieldA = new TextField(intFieldALabel, String.valueOf(Settings.difficulty), constants[2], constants[3]);
        this.append(this.intFieldA);

        this.intFieldB = new TextField(intFieldBLabel, String.valueOf(Settings.speed), constants[2], constants[3]);
        this.append(this.intFieldB);

        this.intFieldC = new TextField(intFieldCLabel, String.valueOf(Settings.brightness), constants[7], constants[3]);
        this.append(this.intFieldC);

        this.intFieldD = new TextField(intFieldDLabel, String.valueOf(Settings.language), constants[7], constants[3]);
        this.append(this.intFieldD);

        String[] optionsTwo = new String[constants[1]];
        optionsTwo[constants[4]] = boolOptionTwo;
        this.boolChoiceTwo = new ChoiceGroup("", constants[3], optionsTwo, null);
        if (Settings.vibrateOn)
        {
            this.boolChoiceTwo.setSelectedIndex(constants[4], constants[1] != 0);
        }
        this.append(this.boolChoiceTwo);

        this.textFieldC = new TextField(textFieldCLabel, nullToEmpty(Settings.levelList), constants[6], constants[4]);
        this.append(this.textFieldC);

        // Registering this form as listener routes both commands to commandAction.
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    /**
     * Decodes every label plus the packed constants text through decodeString; an entry whose
     * checksum fails becomes an empty string.
     */
    private static void initStrings()
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        formTitle = decodeString(new byte[]
        {
        });
        saveLabel = decodeString(new byte[]
        {
        });
        backLabel = decodeString(new byte[]
        {
        });
        boolOptionOne = decodeString(new byte[]
        {
        });
        textFieldALabel = decodeString(new byte[]
        {
        });
        textFieldBLabel = decodeString(new byte[]
        {
        });
        intFieldALabel = decodeString(new byte[]
        {
        });
        intFieldBLabel = decodeString(new byte[]
        {
        });
        intFieldCLabel = decodeString(new byte[]
        {
        });
        intFieldDLabel = decodeString(new byte[]
        {
            53, (byte) 237, (byte) 209, (byte) 171, 111, 70, (byte) 155, (byte) 146, 71, 39, 26, 65, (byte) 236, (byte) 171, 103, 47, (byte) 242, (byte) 222, 0
        });
        boolOptionTwo = decodeString(new byte[]
        {
        });
        textFieldCLabel = decodeString(new byte[]
        {
        });
        savedMessage = decodeString(new byte[]
        {
        });
        constantsData = decodeString(new byte[]
        {
            104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102,
            -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85,
            -17, -9, 86
        });
    }

    // Each constant is packed as four characters of the decoded data string.
    private static void initConstants()
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        String data = constantsData;
        // Integer division drops trailing characters that do not make a full group of four.
        int count = data.length() / 4;
        constants = new int[count];

        int idx = 0;

        while (idx < count)
        {
            // Most significant character first: character codes 0x01, 0x02, 0x03, 0x04 combine to
            // 0x01020304.
            constants[idx] = (data.charAt(idx * 4) << 24) | (data.charAt(idx * 4 + 1) << 16) | (data.charAt(idx * 4 + 2) << 8) | data.charAt(idx * 4 + 3);
            idx++;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] data)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        // The final two bytes are excluded from the payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]
        {
        };

        int j = 0;

        while (j < len)
        {
            // Each byte is XORed with the low byte of j*13 and key[(j*7+3) mod 16], then key[j mod
            // 16] is subtracted, wrapping to 0–255; for j = 1 the key positions are 10 and 1.
            out[j] = (byte) ((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
            j++;
        }

        int check = 0;

        int k = 0;

        while (k < len)
        {
            // Rolling 16-bit hash: decoded bytes 1 then 2 give check 1, then 1*31+2 = 33.
            check = check * 31 + (out[k] & 0xFF) & 0xFFFF;
            k++;
        }

        // Big-endian: stored bytes 0x01 0x21 give 289.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != stored)
        {
            return "";
        }

        try
        {
            // UTF-8 is named explicitly so the result does not depend on the platform default; the
            // catch returns empty text on failure.
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Trims before parsing, so " 42 " yields 42; empty, non-numeric or out-of-range text returns
     * fallback instead of throwing.
     */
    private static int parseIntField(TextField field, int fallback)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        try
        {
            return Integer.parseInt(field.getString().trim());
        }
        catch (Exception e)
        {
            return fallback;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        // Only save writes settings; any other command skips to the display switch and the edits
        // are discarded.
        if (command == this.saveCommand)
        {
            // Both booleans read the same index the constructor filled.
            Settings.soundOn = this.boolChoiceOne.isSelected(constants[4]);
            Settings.vibrateOn = this.boolChoiceTwo.isSelected(constants[4]);

            // Text settings are stored trimmed; a blank field stores an empty string, not null.
            Settings.playerName = this.textFieldA.getString().trim();
            Settings.idList = this.textFieldB.getString().trim();
            Settings.levelList = this.textFieldC.getString().trim();

            // Fallbacks differ: difficulty and speed use constants[4], brightness constants[8],
            // language constants[1].
            Settings.difficulty = parseIntField(this.intFieldA, constants[4]);
            Settings.speed = parseIntField(this.intFieldB, constants[4]);
            Settings.brightness = parseIntField(this.intFieldC, constants[8]);
            Settings.language = parseIntField(this.intFieldD, constants[1]);

            // Called after every field is assigned, so it sees the full set of new values.
            Settings.saveSettings();

            GameController.log(savedMessage);
        }

        // Runs for both commands.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    /**
     * Lets the TextField constructors receive empty text in place of null settings.
     */
    private static String nullToEmpty(String s)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        return s == null ? "" : s;
    }
}
