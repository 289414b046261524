/*
 * Provides a single, lazily created LCDUI form for editing two int arrays held in GameController
 * and the two flags that enable them. The static initializer decodes labels and the constants
 * table; getInstance builds the form once, and its constructor seeds the choices and text fields
 * from GameController. On apply, commandAction parses both fields with parseCoordinates,
 * recomputes the flags and derived arrays, stores a semicolon-separated record through
 * RMS.saveString, may reset running state and logs the result. Either command then returns to
 * GameCanvas2.instance.
 */
package game20;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener
{
    /**
     * Created once and reused, so later displays show the user's last edits rather than values
     * re-read from GameController.
     */
    private static SettingsForm2 instance;
    private final Command applyCommand;
    private final Command backCommand;
    /**
     * One group with two entries, each tied to one GameController flag.
     */
    private final ChoiceGroup choices;
    private final TextField firstInput;
    private final TextField secondInput;

    private static int[] constants;

    private static String formTitle;
    private static String applyLabel;
    private static String backLabel;
    private static String choiceLabel;
    private static String choiceOne;
    private static String choiceTwo;
    private static String firstInputLabel;
    private static String secondInputLabel;
    private static String storeKey;
    private static String savePrefix;
    private static String statusPrefix;
    private static String emptyMarker;
    private static String separator;
    private static String constantsData;

    private static int placeholder;

    static
    {
        initStrings();
        initConstants();
    }

    /**
     * Private, so forms are obtained only through getInstance.
     */
    private SettingsForm2()
    {
        super(formTitle);

        this.applyCommand = new Command(applyLabel, constants[0], constants[1]);
        this.backCommand = new Command(backLabel, constants[2], constants[3]);

        // The array has constants[3] slots, filling indexes constants[4] and constants[1];
        // commandAction reads back those same two indexes.
        String[] options = new String[constants[3]];
        options[constants[4]] = choiceOne;
        options[constants[1]] = choiceTwo;
        this.choices = new ChoiceGroup(choiceLabel, constants[3], options, null);
        // Each entry mirrors its flag directly, so both are set whether the flag is true or false.
        this.choices.setSelectedIndex(constants[4], GameController.hasCustomSlots);
        this.choices.setSelectedIndex(constants[1], GameController.compactFlag);
        this.append(this.choices);

        // Both fields share maxSize constants[5] and constraints constants[4]; toText renders
        // empty arrays as empty text.
        this.firstInput = new TextField(firstInputLabel, toText(GameController.customSlots), constants[5], constants[4]);
        this.append(this.firstInput);

        this.secondInput = new TextField(secondInputLabel, toText(GameController.slotCounts), constants[5], constants[4]);
        this.append(this.secondInput);

        this.addCommand(this.applyCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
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
        int count = data.length() / 4;
        constants = new int[count];

        int idx = 0;

        while (idx < count)
        {
            // Most significant character first: codes 0x01, 0x02, 0x03, 0x04 give 0x01020304;
            // leftover characters are dropped.
            constants[idx] = (data.charAt(idx * 4) << 24) | (data.charAt(idx * 4 + 1) << 16) | (data.charAt(idx * 4 + 2) << 8) | data.charAt(idx * 4 + 3);
            idx++;
        }
    }

    /**
     * Creates the form on the first call and returns that same form afterwards.
     */
    public static SettingsForm2 getInstance()
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        if (instance == null)
        {
            instance = new SettingsForm2();
        }
        return instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        // Only apply changes state; other commands fall through to the display switch.
        if (command == this.applyCommand)
        {
            // Both arrays are re-parsed from raw text on every apply.
            GameController.customSlots = GameController.parseCoordinates(this.firstInput.getString());
            GameController.slotCounts = GameController.parseCoordinates(this.secondInput.getString());
            // Takes (constants[1] & 1) != 0 only when the entry is checked and its parsed list is
            // non-empty, else (constants[4] & 1) != 0, so a checked entry with an empty field
            // still gets the second value.
            GameController.hasCustomSlots = this.choices.isSelected(constants[4]) && GameController.customSlots.length > 0 ? (constants[1] & 1) != 0 : (constants[4] & 1) != 0;
            GameController.compactFlag = this.choices.isSelected(constants[1]) && GameController.slotCounts.length > 0 ? (constants[1] & 1) != 0 : (constants[4] & 1) != 0;
            // Derived arrays are rebuilt from the freshly parsed lists so they stay in step with
            // them.
            GameController.cachedValues = GameController.convertCells(GameController.customSlots);
            GameController.cellIndexes = GameController.convertCells(GameController.slotCounts);

            // Four semicolon-separated parts after savePrefix: both flags as 1 or 0, then each
            // list via formatSlots or "-" when empty; first flag on, second off and second list
            // empty gives "1;0;" + first list + ";-".
            String text = new StringBuilder(savePrefix)
                    .append(GameController.hasCustomSlots ? "1" : "0")
                    .append(";")
                    .append(GameController.compactFlag ? "1" : "0")
                    .append(";")
                    .append(GameController.customSlots.length == 0 ? "-" : GameController.formatSlots(GameController.customSlots))
                    .append(";")
                    .append(GameController.slotCounts.length == 0 ? "-" : GameController.formatSlots(GameController.slotCounts))
                    .toString();
            RMS.saveString(storeKey, text);

            // A flag left off resets its state to constants[4] != 0: GameController.running for
            // the first, SessionManager.suspended for the second; a flag that is on changes
            // neither.
            if (!GameController.hasCustomSlots)
            {
                GameController.running = constants[4] != 0;
            }
            if (!GameController.compactFlag)
            {
                SessionManager.suspended = constants[4] != 0;
            }

            // Logs each list when its flag is on, otherwise emptyMarker, joined by separator.
            GameController.log(new StringBuilder(statusPrefix)
                    .append(GameController.hasCustomSlots ? GameController.formatSlots(GameController.customSlots) : emptyMarker)
                    .append(separator)
                    .append(GameController.compactFlag ? GameController.formatSlots(GameController.slotCounts) : emptyMarker)
                    .toString());
        }

        // Runs for both commands.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    /**
     * Decodes labels, the record key, prefixes and constantsData, which initConstants needs
     * afterwards.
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
        applyLabel = decodeString(new byte[]
        {
            64, 0, 91, 32, -119, 63
        });
        backLabel = decodeString(new byte[]
        {
        });
        choiceLabel = decodeString(new byte[]
        {
        });
        choiceOne = decodeString(new byte[]
        {
        });
        choiceTwo = decodeString(new byte[]
        {
        });
        firstInputLabel = decodeString(new byte[]
        {
        });
        secondInputLabel = decodeString(new byte[]
        {
        });
        storeKey = decodeString(new byte[]
        {
        });
        savePrefix = decodeString(new byte[]
        {
        });
        statusPrefix = decodeString(new byte[]
        {
        });
        emptyMarker = decodeString(new byte[]
        {
        });
        separator = decodeString(new byte[]
        {
        });
        constantsData = decodeString(new byte[]
        {
        });
    }

    /**
     * Empty arrays map to empty text rather than being passed to formatSlots.
     */
    private static String toText(int[] values)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        if (values.length == 0)
        {
            return "";
        }
        return GameController.formatSlots(values);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] data)
    {
        int i = placeholder;
        if (i != placeholder)
        {
            i = placeholder;
        }

        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]
        {
        };

        int j = 0;

        while (j < len)
        {
            // XOR with the low byte of j*13 and key[(j*7+3) mod 16], then subtract key[j mod 16],
            // wrapping to 0–255.
            out[j] = (byte) ((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
            j++;
        }

        int check = 0;

        int k = 0;

        while (k < len)
        {
            // 16-bit rolling hash; bytes 1 then 2 give 33, compared with the big-endian pair
            // stored in the last two bytes.
            check = check * 31 + (out[k] & 0xFF) & 0xFFFF;
            k++;
        }

        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != stored)
        {
            return "";
        }

        try
        {
            // UTF-8 is named explicitly; any failure returns empty text, as a checksum mismatch
            // does.
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
