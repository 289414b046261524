/*
 * Presents a single shared form with one choice group of option labels, used to pick the current
 * BonusClock option. Every getInstance call re-syncs the highlighted row from BonusClock, falling
 * back to a fixed table index when the saved option is not valid. The apply command checks the
 * chosen index with BonusClock.isValidOption before applying it and logging the new option text,
 * and any command then returns to the main screen. The class's static block decodes its text
 * constants before it unpacks the number table, because that table is read from one of those
 * decoded strings.
 */
package game6;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {

    private final ChoiceGroup optionChoice;

    private static OptionsForm2 instance;
    
    private static String numbersSource;
    private static String closeLabel;
    private static String applyLabel;
    private static String messagePrefix;
    private static String formTitle;
    private static String choiceTitle;
    private static String optionLabelC;
    private static String optionLabelB;
    private static String optionLabelD;
    private static String optionLabelE;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * The order matters, because numbersSource is assigned here and then read by initNumbers.
     */
    private static void initStrings() {
        formTitle     = decodeString(new byte[] {});
        choiceTitle         = decodeString(new byte[] {});
        optionLabelC        = decodeString(new byte[] {});
        optionLabelB        = decodeString(new byte[] {});
        optionLabelD        = decodeString(new byte[] {});
        optionLabelE        = decodeString(new byte[] {});
        applyLabel    = decodeString(new byte[] {});
        closeLabel     = decodeString(new byte[] {});
        messagePrefix = decodeString(new byte[] {});
        numbersSource = decodeString(new byte[] {});
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        String s = numbersSource;
        int count = s.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            numericTable[i] = s.charAt(idx) << 24 |
                            s.charAt(idx + 1) << 16 |
                            s.charAt(idx + 2) << 8 |
                            s.charAt(idx + 3);
        }
    }

    private static int[] numericTable;

    private final Command applyCommand;

    private static int opaqueCheck;

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            int oc = 0;
        }
        int len = data.length - 2;
        byte[] dst = new byte[len];
        byte[] seed = {};

        for (int i = 0; i < len; i++) {
            int keyByte = seed[(i * 7 + 3) & 0xF] & 0xFF;
            int mask = (i * 13) & 0xFF;
            int cipherByte = data[i] & 0xFF;
            int afterXor = cipherByte ^ mask ^ keyByte;
            int seedByte = seed[i & 0xF] & 0xFF;
            int result = (afterXor - seedByte) & 0xFF;
            dst[i] = (byte) result;
        }

        int computed = 0;
        for (int j = 0; j < len; j++) {
            computed = computed * 31 + (dst[j] & 0xFF);
            computed &= 0xFFFF;
        }
        int embedded = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (computed != embedded) {
            return "";
        }

        try {
            return new String(dst, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The form is created once, but restoreSelection runs on every call, so the highlight follows
     * option changes made elsewhere.
     */
    public static OptionsForm2 getInstance() {
        if (opaqueCheck != opaqueCheck) {
            int oc = 0;
        }
        if (instance == null) {
            instance = new OptionsForm2();
        }
        instance.restoreSelection();
        return instance;
    }

    private OptionsForm2() {
        super(formTitle);

        String   label   = choiceTitle;
        int      type    = numericTable[0];
        // The array length and the four slot positions come from the table; any slot the four
        // assignments leave out stays null.
        String[] options = new String[numericTable[1]];
        options[numericTable[2]]   = optionLabelC;
        options[numericTable[0]]   = optionLabelB;
        options[numericTable[3]]   = optionLabelD;
        options[numericTable[4]]   = optionLabelE;

        optionChoice = new ChoiceGroup(label, type, options, null);
        append(optionChoice);

        // applyCommand is kept as a field because commandAction finds it by identity; the close
        // command is not stored, since any other command simply closes the form.
        applyCommand = new Command(applyLabel, numericTable[1], numericTable[2]);
        Command saveCmd = applyCommand;
        
        addCommand(saveCmd);
        addCommand(new Command(closeLabel, numericTable[5], numericTable[2]));
        this.setCommandListener(this);
    }

    private void restoreSelection() {
        if (opaqueCheck != opaqueCheck) {
            int oc = 0;
        }
        int saved = BonusClock.getCurrentOption();
        // A saved option that fails isValidOption falls back to the row at numericTable[3].
        int index = BonusClock.isValidOption(saved)
            ? saved
            : numericTable[3];
        optionChoice.setSelectedIndex(index, numericTable[0] != 0);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (opaqueCheck != opaqueCheck) {
            int oc = 0;
        }
        // Any exception while applying is swallowed and nothing is logged, but the screen still
        // returns to the main screen below.
        if (cmd == applyCommand) {
            try {
                int selected = optionChoice.getSelectedIndex();
                if (BonusClock.isValidOption(selected)) {
                    BonusClock.applyOption(selected);
                    GameController.log(messagePrefix + BonusClock.getOptionText());
                }
            } catch (Exception ex) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
