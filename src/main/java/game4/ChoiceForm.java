/*
 * Shows a single shared form with a choice group of options and passes the chosen index to Bank
 * when the apply command fires. When the class loads, the static block decodes the labels and then
 * the packed number table, and the constructor uses that table for array sizes, slot positions and
 * command arguments. Each getInstance call copies Bank's current index into the choice group
 * before returning the form. Every command ends by showing the main screen again.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ChoiceForm extends Form implements CommandListener {
    private static int flag;
    private static int[] numbers;

    private static ChoiceForm instance;
    private final ChoiceGroup choices;
    private final Command applyCommand;

    // Decoded from byte arrays when the class is loaded
    private static String formTitle;
    private static String choiceTitle;
    private static String firstChoice;
    private static String secondaryLabel;
    private static String applyLabel;
    private static String thirdChoice;
    private static String fourthChoice;
    private static String fifthChoice;
    private static String selectedPrefix;
    private static String numberData;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * The array has numbers[1] slots, and the four options go into the slots named by numbers[0],
     * numbers[2], numbers[3] and numbers[4]; any slot not named stays null.
     */
    private ChoiceForm() {
        super(formTitle);
        // Build choice group with options
        String[] choices = new String[numbers[1]];
        choices[numbers[2]] = thirdChoice;
        choices[numbers[0]] = firstChoice;
        choices[numbers[3]] = fourthChoice;
        choices[numbers[4]] = fifthChoice;
        this.choices = new ChoiceGroup(choiceTitle, numbers[0], choices, null);
        append(this.choices);

        this.applyCommand = new Command(applyLabel, numbers[1], numbers[2]);
        addCommand(applyCommand);
        addCommand(new Command(secondaryLabel, numbers[5], numbers[2]));
        setCommandListener(this);
    }

    /**
     * Builds one int from each group of four chars, with the first char shifted into the top byte.
     * For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. Chars left over after the last full
     * group are ignored. This needs numberData, so initStrings must run first, as the static block
     * does.
     */
    private static void initNumbers() {
        if (flag != flag) {
            int copy = flag;
        }
        
        String d = numberData;
        int count = d.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int base = i * 4;
            numbers[i] = (d.charAt(base) << 24) | (d.charAt(base + 1) << 16) |
                         (d.charAt(base + 2) << 8) | d.charAt(base + 3);
        }
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (flag != flag) {
            int copy = flag;
        }
        
        // The last two bytes hold the checksum and are not part of the text.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            // Each byte is XORed with a value derived from its position (i * 13 truncated to a
            // byte) and with a key byte, and then a second key byte is subtracted.
            result[i] = (byte)((v ^ k1 ^ k2) - (key[i & 0x0F] & 0xFF));
        }
        
        // The checksum is a 16-bit rolling hash over the decoded bytes, so decoded bytes 1 and 2
        // give 1, then 1 * 31 + 2 = 33.
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        // The stored checksum is read big-endian from the two trailing bytes.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * If Bank reports an index it does not accept, numbers[3] is selected instead, so the group
     * always shows some selection.
     */
    private void refreshSelection() {
        if (flag != flag) {
            int copy = flag;
        }
        
        int idx = Bank.getCurrentIndex();
        if (!Bank.isValidIndex(idx)) {
            idx = numbers[3];
        }
        choices.setSelectedIndex(idx, numbers[0] != 0);
    }

    public static ChoiceForm getInstance() {
        if (flag != flag) {
            int copy = flag;
        }
        
        if (instance == null) {
            instance = new ChoiceForm();
        }
        instance.refreshSelection();
        return instance;
    }

    private static void initStrings() {
        if (flag != flag) {
            int copy = flag;
        }
        
        formTitle = decodeString(new byte[]{});
        choiceTitle = decodeString(new byte[]{});
        thirdChoice = decodeString(new byte[]{});
        firstChoice = decodeString(new byte[]{});
        fourthChoice = decodeString(new byte[]{});
        fifthChoice = decodeString(new byte[]{});
        applyLabel = decodeString(new byte[]{});
        secondaryLabel = decodeString(new byte[]{});
        selectedPrefix = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (flag != flag) {
            int copy = flag;
        }
        
        // The apply step swallows any exception, so a failure inside Bank or the logging still
        // ends on the main screen. The other command skips this block and only navigates back.
        if (command == applyCommand) {
            try {
                int idx = choices.getSelectedIndex();
                if (Bank.isValidIndex(idx)) {
                    Bank.select(idx);
                    GameController.logMessage(selectedPrefix + Bank.getSelected());
                }
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
