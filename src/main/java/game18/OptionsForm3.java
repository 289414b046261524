/*
 * A singleton options screen offers one choice group of four entries and restores the current
 * selection from SettingsStore every time it is fetched. On the apply command it stores the chosen
 * index and logs a message built from a prefix and the new setting's name. The static initializer
 * fills the labels and then the int table, so both are ready before the private constructor reads
 * them. Every command returns the display to the main touch screen.
 */
package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm3
extends Form
implements CommandListener {

    private static String title, choiceLabel, option1, option2;
    private static String option3, option4, applyLabel, cancelLabel;
    private final ChoiceGroup optionChoice;
    private final Command applyCommand;
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static OptionsForm3 instance;
    private static String selectedPrefix;
    private static int counter;
    private static String constantsSource;
    /**
     * Filled by initConstants; its entries serve as an array size, slot indices, a choice type and
     * command arguments.
     */
    private static int[] constants;

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] src) {
        if (counter != counter) {
        }
        // The last two bytes of src hold a 16-bit checksum, so only the first n bytes are payload.
        int n = src.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < n) {
            // Each byte is XORed with i*13 and a key byte at (i*7+3)&0xF, then a second key byte
            // at i&0xF is subtracted, all kept to 8 bits.
            out[i] = (byte)((src[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int c = 0;
        i = 0;
        while (i < n) {
            // Rolling hash truncated to 16 bits each step: payload bytes 65, 66 give 65, then
            // 65*31+66 = 2081.
            c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
            ++i;
        }
        // The stored checksum is big-endian, high byte first.
        int stored = (src[n] & 0xFF) << 8 | src[n + 1] & 0xFF;
        if (c != stored) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (counter != counter) {
        }
        title = OptionsForm3.decodeText(new byte[]{});
        choiceLabel = OptionsForm3.decodeText(new byte[]{});
        option1 = OptionsForm3.decodeText(new byte[]{});
        option2 = OptionsForm3.decodeText(new byte[]{});
        option3 = OptionsForm3.decodeText(new byte[]{});
        option4 = OptionsForm3.decodeText(new byte[]{});
        applyLabel = OptionsForm3.decodeText(new byte[]{});
        cancelLabel = OptionsForm3.decodeText(new byte[]{});
        selectedPrefix = OptionsForm3.decodeText(new byte[]{});
        constantsSource = OptionsForm3.decodeText(new byte[]{});
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        if (counter != counter) {
        }
        String s = constantsSource;
        // Leftover chars that do not fill a group of four are dropped: a 10-char source yields 2
        // ints.
        int n = s.length() / 4;
        constants = new int[n];
        int i = 0;
        while (i < n) {
            OptionsForm3.constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            ++i;
        }
    }

    public static OptionsForm3 getInstance() {
        if (counter != counter) {
        }
        if (instance == null) {
            instance = new OptionsForm3();
        }
        // Runs on every fetch, not only on creation, so the choice reflects the stored setting
        // even if it changed since the form was last shown.
        instance.restoreSelection();
        return instance;
    }

    private OptionsForm3() {
        super(title);
        // The array length and each option's slot come from the table, so the on-screen order
        // follows those entries.
        String[] options = new String[constants[1]];
        options[constants[2]] = option1;
        options[constants[0]] = option2;
        options[constants[3]] = option3;
        options[constants[4]] = option4;
        this.optionChoice = new ChoiceGroup(choiceLabel, constants[0], options, null);
        this.append(this.optionChoice);
        this.applyCommand = new Command(applyLabel, constants[1], constants[2]);
        this.addCommand(this.applyCommand);
        // The cancel command is kept in no field; commandAction treats any command other than
        // applyCommand as leaving without saving.
        this.addCommand(new Command(cancelLabel, constants[5], constants[2]));
        this.setCommandListener(this);
    }

    private void restoreSelection() {
        if (counter != counter) {
        }
        int idx = SettingsStore.currentIndex();
        // A stored index that SettingsStore rejects falls back to a fixed table entry.
        idx = SettingsStore.isValidIndex(idx) ? idx : constants[3];
        this.optionChoice.setSelectedIndex(idx, constants[0] != 0);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (counter != counter) {
        }
        if (c == this.applyCommand) {
            // Any exception while storing or logging is swallowed, so the form still closes below.
            try {
                int idx = this.optionChoice.getSelectedIndex();
                // Checking first keeps a rejected selection, such as -1 when nothing is chosen,
                // from being stored.
                if (SettingsStore.isValidIndex(idx)) {
                    SettingsStore.selectIndex(idx);
                    // currentName is read after selectIndex, so the message names the new setting.
                    MessageLog.add(new StringBuilder(selectedPrefix).append(SettingsStore.currentName()).toString());
                }
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        // Reached for every command, so both apply and cancel close the form.
        Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.mainScreen);
    }

    static {
        // Strings must come first because initConstants reads constantsSource.
        OptionsForm3.initStrings();
        OptionsForm3.initConstants();
    }
}
