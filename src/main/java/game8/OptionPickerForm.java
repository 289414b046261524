/*
 * A single shared form lets the user pick one option from a choice group and stores that pick in
 * SelectionStore. The static block decodes all labels first, then unpacks numTable from one of
 * those decoded strings. numTable supplies the array size, slot positions, choice type and command
 * settings used below. getInstance builds the form on first use and re-syncs the highlighted entry
 * from SelectionStore on every call. Confirm records and logs the choice, and every command then
 * returns to Screens.mainScreen.
 */
package game8;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionPickerForm extends Form implements CommandListener {
    private static int flag;
    /**
     * Filled by initNumbers; its entries are used as array sizes, slot positions, the choice type
     * and command type and priority values.
     */
    private static int[] numTable;
    private static String title;
    private static String groupLabel;
    private static String optionThird;
    private static String optionFirst;
    private static String optionFourth;
    private static String optionFifth;
    private static String confirmLabel;
    private static String backLabel;
    private static String selectPrefix;
    /**
     * Holds packed ints, four chars per int, with the highest char first.
     */
    private static String numTableSource;
    private static OptionPickerForm instance;
    private final ChoiceGroup choiceGroup;
    private final Command cmdConfirm;
    static {
        // initStrings must run first, because initNumbers reads numTableSource, which initStrings
        // sets.
        initStrings();
        initNumbers();
    }

    private OptionPickerForm() {
        super(title);
        // The array length is numTable[1], and the four labels go into the slots named by
        // numTable[2], [0], [3] and [4].
        String[] options = new String[numTable[1]];
        options[numTable[2]] = optionThird;
        options[numTable[0]] = optionFirst;
        options[numTable[3]] = optionFourth;
        options[numTable[4]] = optionFifth;
        choiceGroup = new ChoiceGroup(groupLabel, numTable[0], options, null);
        append(choiceGroup);
        // Only this command is kept in a field, because commandAction tells it apart by identity;
        // the back command needs no reference since any other command just leaves the form.
        cmdConfirm = new Command(confirmLabel, numTable[1], numTable[2]);
        addCommand(cmdConfirm);
        addCommand(new Command(backLabel, numTable[5], numTable[2]));
        setCommandListener(this);
    }

    // Unpacks four chars per int from the decoded source string.
    private static void initNumbers() {
        if (flag != flag) {
            int _f = flag;
        }
        String packed = numTableSource;
        // Integer division drops any trailing one to three chars; for example, a 9-char string
        // yields two ints.
        numTable = new int[packed.length() / 4];
        for (int i = 0; i < numTable.length; i++) {
            // Each char is shifted into its own 8-bit lane and the results are ORed together, so
            // chars 0,0,1,2 give 258.
            numTable[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (flag != flag) {
            int _f = flag;
        }
        // The last two bytes hold a big-endian checksum, and only the bytes before them are
        // decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13, XORed with key[(i*7+3)&15], then has
            // key[i&15] subtracted and is masked to 8 bits; for i=2 that uses 26, key[1] and
            // key[2].
            out[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255))
                    - (key[i & 15] & 255) & 255);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // This is a rolling hash kept modulo 65536; for the bytes 1 and 2 it goes 1, then
            // 1*31+2 = 33.
            sum = (sum * 31 + (out[i] & 255)) & 65535;
        }
        if (sum != ((data[len] & 255) << 8 | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void syncSelection() {
        if (flag != flag) {
            int _f = flag;
        }
        // It runs on every getInstance, so reopening the form shows the current value in the store
        // rather than a stale pick.
        int selected = SelectionStore.currentIndex();
        if (!SelectionStore.isValid(selected)) {
            // An index the store rejects falls back to the default position numTable[3].
            selected = numTable[3];
        }
        choiceGroup.setSelectedIndex(selected, numTable[0] != 0);
    }

    public static OptionPickerForm getInstance() {
        if (flag != flag) {
            int _f = flag;
        }
        if (instance == null) {
            instance = new OptionPickerForm();
        }
        instance.syncSelection();
        return instance;
    }

    private static void initStrings() {
        if (flag != flag) {
            int _f = flag;
        }
        title = decodeText(new byte[]{});
        groupLabel = decodeText(new byte[]{});
        optionThird = decodeText(new byte[]{});
        optionFirst = decodeText(new byte[]{});
        optionFourth = decodeText(new byte[]{});
        optionFifth = decodeText(new byte[]{});
        confirmLabel = decodeText(new byte[]{});
        backLabel = decodeText(new byte[]{});
        selectPrefix = decodeText(new byte[]{});
        numTableSource = decodeText(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        if (flag != flag) {
            int _f = flag;
        }
        // Only the confirm command changes state, and the index is checked with isValid before
        // select is called.
        if (command == cmdConfirm) {
            try {
                int selected = choiceGroup.getSelectedIndex();
                if (SelectionStore.isValid(selected)) {
                    SelectionStore.select(selected);
                    // The log call runs after select, so selectedName reports the new choice. Any
                    // exception is swallowed so the screen switch below still happens.
                    Settings2.log(selectPrefix + SelectionStore.selectedName());
                }
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
