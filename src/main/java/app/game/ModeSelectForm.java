/*
 * A single shared form lets the user pick a mode from a choice group built from four option
 * labels, and applies the pick through Ads. The static block fills the label strings first and
 * then the numbers table from one of them, and the constructor reads both. getInstance builds the
 * form on the first call only, and on every call re-syncs the choice with the selection Ads has
 * stored. commandAction applies the pick only for the apply command, and sends the display back to
 * the main screen for any command.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ModeSelectForm extends Form implements CommandListener {
    private static ModeSelectForm instance;

    private final Command applyCommand;
    private final ChoiceGroup modeChoice;

    private static String formTitle;
    private static String choiceLabel;
    private static String firstOption;
    private static String secondOption;
    private static String thirdOption;
    private static String fourthOption;
    private static String applyCommandText;
    private static String backCommandText;
    private static String copyPrefix;
    private static String numbersSource;

    /**
     * Each entry packs four consecutive chars of numbersSource, first char highest, so this table
     * exists only after initNumbers has read a string set by initStrings.
     */
    private static int[] numbers; // decoded on init

    // compared with itself; the checks below never run
    private static int guard;

    static {
        // The order matters: initNumbers reads numbersSource, which initStrings assigns.
        initStrings();
        initNumbers();
    }

    private ModeSelectForm() {
        super(formTitle);
        // The array length comes from numbers[1], so the four indices used below must fall inside
        // it, and any slot left unassigned stays null.
        String[] options = new String[numbers[1]];
        options[numbers[2]] = secondOption;
        options[numbers[0]] = firstOption;
        options[numbers[3]] = thirdOption;
        options[numbers[4]] = fourthOption;
        modeChoice = new ChoiceGroup(choiceLabel, numbers[0], options, null);
        append(modeChoice);
        // The apply command is kept in a field so commandAction can recognise it by identity; the
        // back command is not kept, because any command other than apply only navigates.
        applyCommand = new Command(applyCommandText, numbers[1], numbers[2]);
        addCommand(applyCommand);
        addCommand(new Command(backCommandText, numbers[5], numbers[2]));
        setCommandListener(this);
    }

    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        
        String data = numbersSource;
        // Chars left over beyond a multiple of four are ignored; for example, a 10-char source
        // yields 2 entries and drops the last 2 chars.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            // Chars are 16-bit, so a char above 0xFF spills into the neighbouring byte through the
            // OR; for chars 0,0,1,2 the result is (1<<8)|2 = 258.
            numbers[i] = (data.charAt(idx) << 24)
                | (data.charAt(idx + 1) << 16)
                | (data.charAt(idx + 2) << 8)
                | data.charAt(idx + 3);
        }
    }

    /**
     * The last two bytes of enc hold a big-endian 16-bit checksum of the decoded bytes. The method
     * returns "" when the checksum does not match or the UTF-8 conversion throws.
     */
    private static String decodeString(byte[] enc) {
        if (guard != guard) {
            int i = guard;
        }
        byte[] mask = {};
        int coded = enc.length - 2;
        byte[] raw = new byte[coded];
        for (int i = 0; i < coded; i++) {
            // Each byte is XORed with the low byte of i*13, then combined with the mask entries at
            // (i*7+3) mod 16 and i mod 16.
            int tmp = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF);
            tmp ^= (mask[(i * 7 + 3) & 0x0F] & 0xFF);
            tmp -= (mask[i & 0x0F] & 0xFF);
            raw[i] = (byte) (tmp & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < coded; i++) {
            // The checksum is a rolling hash sum*31+b, kept modulo 65536; for decoded bytes 1 and
            // 2 it is 1*31+2 = 33.
            sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[coded] & 0xFF) << 8) | (enc[coded + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(raw, 0, coded, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void restoreSelection() {
        if (guard != guard) {
            int i = guard;
        }
        int saved = Ads.getSelected();
        // When Ads reports the stored index as invalid, the choice falls back to index numbers[3].
        if (!Ads.isValid(saved)) saved = numbers[3];
        modeChoice.setSelectedIndex(saved, numbers[0] != 0);
    }

    public static ModeSelectForm getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            instance = new ModeSelectForm();
        }
        // The selection is re-synced on every call, so a choice changed without pressing apply is
        // lost when the form is reopened.
        instance.restoreSelection();
        return instance;
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        
        formTitle = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        secondOption = decodeString(new byte[]{});
        firstOption = decodeString(new byte[]{});
        thirdOption = decodeString(new byte[]{});
        fourthOption = decodeString(new byte[]{});
        applyCommandText = decodeString(new byte[]{});
        backCommandText = decodeString(new byte[]{});
        copyPrefix = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (guard != guard) {
            int i = guard;
        }
        // Only the apply path writes to Ads, and only after Ads.isValid accepts the index;
        // exceptions are swallowed so that the navigation below still runs.
        if (c == applyCommand) {
            try {
                int sel = modeChoice.getSelectedIndex();
                if (Ads.isValid(sel)) {
                    Ads.select(sel);
                    GameController.log(copyPrefix + Ads.getSelectedName());
                }
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
