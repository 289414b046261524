/*
 * Presents a single shared form with one choice group and OK and cancel commands, through which
 * the user picks an index that SelectionStore persists. The static initializer decodes every
 * display string first and then unpacks the int constants. Those constants size the option array,
 * choose the slot for each label and set the choice and command types. getInstance builds the form
 * once and re-applies the stored selection on every call. On OK a valid selection is written and
 * logged with a prefix, and OK and cancel both return to the main screen.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener
{
    /**
     * The one form, created lazily by getInstance and reused after that.
     */
    private static OptionsForm instance;

    private static String title;
    private static String groupLabel;
    private static String firstOption;
    private static String thirdOption;
    private static String fourthOption;
    private static String fifthOption;
    private static String okLabel;
    private static String cancelLabel;
    /**
     * Text placed before the stored value in the log line written after a successful OK.
     */
    private static String savedPrefix;

    /**
     * Decoded text whose characters are packed into constants; only initConstants reads it.
     */
    private static String encodedConstants;
    /**
     * The order matters because initConstants reads encodedConstants, which initStrings assigns.
     */
    static
    {
        initStrings();
        initConstants();
    }

    private final ChoiceGroup choiceGroup;
    private final Command okCommand;
    private static int guard;
    /**
     * Filled by initConstants; entries 0 to 5 supply the array size, the slot positions, the
     * choice type and the command type and priority used below.
     */
    private static int[] constants;
    private OptionsForm()
    {
        super(title);
        // The array length comes from constants[1], and any slot not assigned below stays null.
        String[] options = new String[constants[1]];
        options[constants[2]] = thirdOption;
        options[constants[0]] = firstOption;
        options[constants[3]] = fourthOption;
        options[constants[4]] = fifthOption;
        // constants[0] is passed as the ChoiceGroup type, and the image array is null, so the
        // entries are text-only.
        choiceGroup = new ChoiceGroup(groupLabel, constants[0], options, null);
        append(choiceGroup);
        // Kept in a field so commandAction can recognise OK by identity.
        okCommand = new Command(okLabel, constants[1], constants[2]);
        addCommand(okCommand);
        // The cancel command is not stored, because commandAction handles every command that is
        // not OK as leaving the form.
        addCommand(new Command(cancelLabel, constants[5], constants[2]));
        setCommandListener(this);
    }

    // Unpacks four characters of the encoded string into each int constant.
    private static void initConstants()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        String s = encodedConstants;
        // Integer division drops any 1 to 3 trailing characters; for example, a 10-character
        // string yields 2 constants.
        constants = new int[s.length() / 4];
        for(int i = 0; i < constants.length; i++)
        {
            // The four characters fill bytes from the high end down; for example, chars 0, 0, 1, 2
            // give 0x0102, which is 258.
            constants[i] = s.charAt(i * 4) << 24
                           | s.charAt(i * 4 + 1) << 16
                           | s.charAt(i * 4 + 2) << 8
                           | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string constant; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded)
    {
        if(guard != guard)
        {
            int i2 = guard;
        }
        // The last two bytes hold a 16-bit checksum, so the payload is the length minus two, and
        // input needs at least two bytes.
        int i0 = encoded.length - 2;
        byte[] decoded = new byte[i0];
        byte[] key = {};
        for(int i = 0; i < i0; i++)
        {
            // Each byte is XORed with the low 8 bits of i*13 and with key byte (i*7+3) mod 16, and
            // then key byte i mod 16 is subtracted, wrapping modulo 256.
            decoded[i] = (byte)((encoded[i] & 0xFF
                ^ i * 0x0D & 0xFF
                ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int i1 = 0;
        for(int i = 0; i < i0; i++)
        {
            // Rolling hash h = (h*31 + byte) mod 65536; for example, bytes 1 then 2 give 1 and
            // then 1*31+2 = 33.
            i1 = (i1 * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian, so the trailing bytes 0x00, 0x21 match the 33
        // above.
        if(i1 != ((encoded[i0] & 0xFF) << 8 | (encoded[i0 + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            // Bytes that fail UTF-8 decoding also fall through to the "" result.
            return new String(decoded, 0, i0, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private void restoreSelection()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        // Falls back to slot constants[3] when SelectionStore rejects the saved index, so the
        // group always gets a selection.
        int saved = SelectionStore.loadIndex();
        int selected = SelectionStore.isValid(saved) ? saved : constants[3];
        choiceGroup.setSelectedIndex(selected, constants[0] != 0);
    }

    public static OptionsForm getInstance()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        if(instance == null)
        {
            instance = new OptionsForm();
        }
        // Runs on every call, so a reopened form shows the persisted choice rather than an unsaved
        // one left from an earlier visit.
        instance.restoreSelection();
        return instance;
    }

    private static void initStrings()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        title = decodeString(new byte[]{});
        groupLabel = decodeString(new byte[]{});
        thirdOption = decodeString(new byte[]{});
        firstOption = decodeString(new byte[]{});
        fourthOption = decodeString(new byte[]{});
        fifthOption = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        savedPrefix = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable displayable)
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        // OK is recognised by comparing identity with the stored okCommand.
        if(command == okCommand)
        {
            // Any exception from reading, validating, storing or logging is swallowed, so the
            // navigation below still happens.
            try
            {
                int selected = choiceGroup.getSelectedIndex();
                // An index that isValid rejects is neither saved nor logged.
                if(SelectionStore.isValid(selected))
                {
                    SelectionStore.setIndex(selected);
                    GameEngine.logMessage(new StringBuilder(savedPrefix)
                        .append(SelectionStore.getValue()).toString());
                }
            }
            catch(Exception e)
            {
            }
        }
        // Reached for OK and for every other command, including after a failed save.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
