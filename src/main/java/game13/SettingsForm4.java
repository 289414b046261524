/*
 * Shows a form for editing GameEngine.bestScore and bestLevel, prefilled from their current
 * values. On the OK command, commandAction parses both fields as integers, writes them back, logs
 * settingsKey, and returns to Screens.mainScreen. A parse failure shows an error Alert and does
 * not switch to the main screen. Any other command goes straight back to the main screen without
 * changes. The static initializer must decode strings before packing numbers, since the numbers
 * come from keyTable.
 */
package game13;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener
{
    private static String keyTable;
    private static String formTitle;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String okLabel;
    private static String cancelCommandLabel;
    private static String settingsKey;
    private static String errorTitle;
    private static String errorMessage;
    private static int[] numericConstants;
    private static int guardValue;
    private final TextField firstField;
    private final TextField secondField;
    private final Command okCommand;

    static
    {
        // initNumbers packs keyTable, which initStrings sets, so this order is required.
        initStrings();
        initNumbers();
    }

    /**
     * Needs at least five packed ints. Indexes 0 and 1 are each text field's max size and
     * constraints, 2 and 3 are the OK command's type and priority, and 4 is the cancel command's
     * type at the same priority.
     */
    public SettingsForm4()
    {
        super(formTitle);
        append(firstField = new TextField(firstFieldLabel, String.valueOf(GameEngine.bestScore), numericConstants[0], numericConstants[1]));
        append(secondField = new TextField(secondFieldLabel, String.valueOf(GameEngine.bestLevel), numericConstants[0], numericConstants[1]));
        addCommand(okCommand = new Command(okLabel, numericConstants[2], numericConstants[3]));
        // The cancel command is not kept in a field; commandAction treats anything other than
        // okCommand as a cancel.
        addCommand(new Command(cancelCommandLabel, numericConstants[4], numericConstants[3]));
        setCommandListener(this);
    }

    public final void showScreen()
    {
        int guard;

        // Opaque guard; the branch is never taken.
        if ((guard = guardValue) != guardValue)
        {
            guard = ++guard;
        }

        // Makes this form current on the display of GameMidlet.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Packs every four chars of keyTable into one int.
    private static void initNumbers()
    {
        int index;

        if ((index = guardValue) != guardValue)
        {
            index = ++index;
        }

        String source = keyTable;
        int count = source.length() / 4;
        numericConstants = new int[count];

        for (index = 0; index < count; ++index)
        {
            numericConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable)
    {
        int guard;

        if ((guard = guardValue) != guardValue)
        {
            guard = ++guard;
        }

        // Commands are compared by reference, so only the exact okCommand instance applies the
        // values.
        if (command == okCommand)
        {
            try
            {
                // bestScore is assigned before bestLevel is parsed. If the second field fails,
                // bestScore keeps its new value, bestLevel stays unchanged, and nothing is logged.
                GameEngine.bestScore = Integer.parseInt(firstField.getString());
                GameEngine.bestLevel = Integer.parseInt(secondField.getString());
                GameEngine.logMessage(settingsKey);
            }
            catch (Exception e)
            {
                // The early return leaves the alert current instead of falling through to the main
                // screen.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded)
    {
        int value;

        if ((value = guardValue) != guardValue)
        {
            value = ++value;
        }

        // Excludes the two trailing checksum bytes from the payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (value = 0; value < length; ++value)
        {
            decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[(value * 7 + 3) & 15] & 255) - (key[value & 15] & 255) & 255);
        }

        value = 0;

        for (int position = 0; position < length; ++position)
        {
            // Rolling hash with multiplier 31, masked to 16 bits after each step. Bytes 1, 2 give
            // 33.
            value = value * 31 + (decoded[position] & 255) & 65535;
        }

        // The expected value is the last two input bytes read big-endian; any mismatch gives an
        // empty string.
        if (value != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    /**
     * Every field here is decoded before initNumbers runs, including keyTable, which is set last.
     */
    private static void initStrings()
    {
        int guard;

        if ((guard = guardValue) != guardValue)
        {
            guard = ++guard;
        }

        formTitle = decodeString(new byte[]
        {
        });
        firstFieldLabel = decodeString(new byte[]
        {
        });
        secondFieldLabel = decodeString(new byte[]
        {
        });
        okLabel = decodeString(new byte[]
        {
        });
        cancelCommandLabel = decodeString(new byte[]
        {
        });
        settingsKey = decodeString(new byte[]
        {
            (byte) - 97, (byte)113, (byte)69, (byte) - 23, (byte)24, (byte)84, (byte)87, (byte) - 82, (byte)5, (byte) - 65, (byte) - 103, (byte) - 64, (byte) - 27, (byte)44, (byte) - 52, (byte) - 8, (byte) - 69, (byte)23, (byte) - 2, (byte)102, (byte)86, (byte)19, (byte) - 111, (byte) - 79, (byte) - 100, (byte)59, (byte) - 19, (byte)34, (byte) - 38, (byte)40, (byte)77, (byte) - 4, (byte)20, (byte)44, (byte) - 31, (byte)0, (byte) - 73, (byte)86, (byte)26
        });
        errorTitle = decodeString(new byte[]
        {
        });
        errorMessage = decodeString(new byte[]
        {
            (byte) - 108, (byte) - 116, (byte)64, (byte) - 74, (byte)76, (byte) - 38, (byte)95, (byte) - 73, (byte)5, (byte) - 65, (byte)45, (byte) - 112, (byte) - 52, (byte) - 59, (byte) - 114, (byte) - 84, (byte)21, (byte)62, (byte)55, (byte)102, (byte)64, (byte)100, (byte)103, (byte) - 27, (byte) - 100, (byte)39, (byte) - 24, (byte) - 52, (byte)90, (byte)46, (byte) - 58, (byte)22, (byte)74, (byte)118, (byte)85, (byte)27, (byte)27, (byte) - 69, (byte)77, (byte) - 114, (byte)0, (byte)76, (byte)36, (byte)75, (byte) - 109, (byte)22, (byte) - 42, (byte)115, (byte)58
        });
        keyTable = decodeString(new byte[]
        {
        });
    }
}
