/*
 * Shows a form with one ChoiceGroup whose selection is read from and written back to
 * SelectionState. The static initializer first turns byte arrays into the labels and a number
 * table, then unpacks that table into ints. The constructor depends on both, so they are ready
 * before the first getInstance call creates the shared form. Each getInstance call reapplies the
 * current selection, and commandAction stores a valid OK choice, logs it and then returns the
 * display to GameCanvas.instance.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
    private static String formTitle;
    private static String choiceTitle;
    private static String choiceLabel2;
    private static String choiceLabel0;
    private static String choiceLabel3;
    private static String choiceLabel4;
    private static String okLabel;
    private static String backLabel;
    private static String copyPrefix;
    private static String numberTable;
    private static int[] numbers;
    private static OptionsForm instance;

    private final Command okCommand;
    private final ChoiceGroup choices;

    static {
        // initStrings runs first because initNumbers unpacks numberTable, which initStrings fills.
        initStrings();
        initNumbers();
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] obf) {
        // Each output byte is the input byte XORed with (i*13)&0xFF and with key byte (i*7+3)&0xF;
        // key byte i&0xF is then subtracted, and the result is kept to 8 bits.
        byte[] keyTable = new byte[]{};
        int len = obf.length - 2;
        byte[] plain = new byte[len];
        for (int i = 0; i < len; i ++) {
            plain[i] = (byte) ((obf[i] & 0xFF ^ i * 13 & 0xFF
                    ^ keyTable[i * 7 + 3 & 0xF] & 0xFF) - (keyTable[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i ++) {
            // Rolling hash kept to 16 bits: the bytes 1 then 2 give 1, then 1*31+2 = 33, which
            // matches trailing bytes 0x00 0x21.
            sum = sum * 31 + (plain[i] & 0xFF) & 0xFFFF;
        }
        // The trailing pair is read big-endian, high byte first.
        int expected = (obf[len] & 0xFF) << 8 | obf[len + 1] & 0xFF;
        if (sum != expected) {
            // A checksum mismatch gives a non-null empty label instead of throwing.
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each int is packed into four consecutive chars.
    private static void initNumbers() {
        String data = numberTable;
        // Integer division drops trailing chars that do not fill a group of four, so 10 chars give
        // 2 ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i ++) {
            // The first char of each group is the most significant, so the chars 0, 0, 1, 2 give
            // (1<<8)|2 = 258.
            numbers[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    private OptionsForm() {
        super(formTitle);
        String title = choiceTitle;
        // numbers[0] is used both as the ChoiceGroup type and as an option slot; numbers[1] sizes
        // the option array, and numbers[2] to numbers[4] place the other labels.
        int type = numbers[0];
        String[] options = new String[numbers[1]];
        options[numbers[2]] = choiceLabel2;
        options[numbers[0]] = choiceLabel0;
        options[numbers[3]] = choiceLabel3;
        options[numbers[4]] = choiceLabel4;
        choices = new ChoiceGroup(title, type, options, null);
        append(choices);
        // okCommand is kept in a field because commandAction tells it apart by identity; the back
        // command needs no field, since any other command just leaves the form.
        okCommand = new Command(okLabel, numbers[1], numbers[2]);
        addCommand(okCommand);
        addCommand(new Command(backLabel, numbers[5], numbers[2]));
        setCommandListener(this);
    }

    public static OptionsForm getInstance() {
        // The form is created once and reused; restoreSelection runs on every call so the choice
        // reflects SelectionState changes made since the last display.
        if (instance == null) {
            instance = new OptionsForm();
        }
        instance.restoreSelection();
        return instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // Errors while reading or storing the choice are swallowed, so the screen switch below
            // still happens.
            try {
                int selected = choices.getSelectedIndex();
                // Only an index that SelectionState accepts is stored and then logged as
                // copyPrefix followed by the selected name.
                if (SelectionState.isValidIndex(selected)) {
                    SelectionState.select(selected);
                    GameLoop.logMessage(new StringBuilder(copyPrefix)
                            .append(SelectionState.selectedName()).toString());
                }
            } catch (Exception ex) {
            }
        }
        // OK and any other command both reach this line, so the form closes to the game canvas
        // either way.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private void restoreSelection() {
        int index = SelectionState.currentIndex();
        if (!SelectionState.isValidIndex(index)) {
            // Falls back to option slot numbers[3] when the stored index is invalid.
            index = numbers[3];
        }
        choices.setSelectedIndex(index, numbers[0] != 0);
    }

    private static void initStrings() {
        byte[] formTitleData = {};
        byte[] choiceTitleData = {};
        byte[] choiceLabel2Data = {};
        byte[] choiceLabel0Data = {};
        byte[] choiceLabel3Data = {};
        byte[] choiceLabel4Data = {};
        byte[] okLabelData = {};
        byte[] backLabelData = {};
        byte[] copyPrefixData = {};
        byte[] numberTableData = {};
        formTitle = decodeString(formTitleData);
        choiceTitle = decodeString(choiceTitleData);
        choiceLabel2 = decodeString(choiceLabel2Data);
        choiceLabel0 = decodeString(choiceLabel0Data);
        choiceLabel3 = decodeString(choiceLabel3Data);
        choiceLabel4 = decodeString(choiceLabel4Data);
        okLabel = decodeString(okLabelData);
        backLabel = decodeString(backLabelData);
        copyPrefix = decodeString(copyPrefixData);
        numberTable = decodeString(numberTableData);
    }
}
