/*
 * Shows a form with one choice among four labelled items, kept in step with the selection that
 * Combat holds. The static block fills the label strings first and then builds the int pool from
 * one of them, so initStrings must run before initNumbers. Both must also finish before any
 * instance is built, because the field initializers and the constructor read that pool.
 * getInstance lazily creates one shared form and resyncs its highlighted item from Combat on every
 * call. commandAction applies the chosen index on the select command, and then every command
 * returns the display to MainCanvas2.instance.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ModeSelectForm extends Form implements CommandListener {
    private static String selectedMessagePrefix;
    private static String selectCommandLabel;
    private static String itemOneLabel;
    private final ChoiceGroup choices;
    private static String choicesTitle;
    private static ModeSelectForm instance;
    private static String itemTwoLabel;
    /**
     * The label and the pool entries it reads are static, and the static block has filled them
     * before any constructor runs, even though numbers is declared below this line.
     */
    private final Command selectCommand = new Command(selectCommandLabel, numbers[1], numbers[2]);
    private static int[] numbers;
    private static String backCommandLabel;
    private static int opaqueFlag;
    private static String itemFourLabel;
    private static String formTitle;
    private static String itemThreeLabel;
    private static String numbersSource;

    private ModeSelectForm() {
        super(ModeSelectForm.formTitle);
        // The array length numbers[1] must be larger than each of the four indices used below, or
        // the stores throw ArrayIndexOutOfBoundsException.
        final String[] items = new String[numbers[1]];
        items[numbers[2]] = ModeSelectForm.itemOneLabel;
        items[numbers[0]] = ModeSelectForm.itemTwoLabel;
        items[numbers[3]] = ModeSelectForm.itemThreeLabel;
        items[numbers[4]] = ModeSelectForm.itemFourLabel;
        this.choices = new ChoiceGroup(choicesTitle, numbers[0], items, null);
        this.append(this.choices);
        this.addCommand(this.selectCommand);
        // The back command is not kept in a field; commandAction treats any command other than
        // selectCommand as going back.
        this.addCommand(new Command(backCommandLabel, numbers[5], numbers[2]));
        this.setCommandListener(this);
    }

    // Unpacks the number pool: every four chars form one big-endian int.
    private static void initNumbers() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        final String source = ModeSelectForm.numbersSource;
        // Integer division drops any one to three trailing chars, so a source of 10 chars yields 2
        // ints.
        final int count = source.length() / 4;
        ModeSelectForm.numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each char should hold 0 to 255, since the shifts are only 8 bits apart; for example,
            // chars 0,0,1,2 give (1<<8)|2 = 258.
            ModeSelectForm.numbers[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] enc) {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        // The last two bytes hold the checksum, and everything before them is payload.
        final int len = enc.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[] {};
        for (int i = 0; i < len; ++i) {
            final int a = enc[i] & 0xFF;
            // This is a position-dependent byte, so equal input bytes decode differently by place;
            // for example, i=20 gives 260 & 0xFF = 4.
            final int b = i * 13 & 0xFF;
            final int c = key[i * 7 + 3 & 0xF] & 0xFF;
            final int d = key[i & 0xF] & 0xFF;
            raw[i] = (byte) (((a ^ b) ^ c) - d & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < len; ++j) {
            // This is a rolling hash, h = h*31 + byte mod 65536; bytes 1 and 2 give h = 1, then
            // 33.
            checksum = (checksum * 31 + (raw[j] & 0xFF) & 0xFFFF);
        }
        final int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        // A mismatch yields an empty label rather than garbled text.
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    private void refreshSelection() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        int index = Combat.currentIndex();
        if (!Combat.isValidIndex(index)) {
            // If Combat's current index is out of range, the highlight falls back to pool entry
            // numbers[3].
            index = numbers[3];
        }
        this.choices.setSelectedIndex(index, numbers[0] != 0);
    }

    public static ModeSelectForm getInstance() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        if (ModeSelectForm.instance == null) {
            ModeSelectForm.instance = new ModeSelectForm();
        }
        // The refresh runs on every call, not only at creation, so the form shows a selection
        // Combat may have changed since the last display.
        ModeSelectForm.instance.refreshSelection();
        return ModeSelectForm.instance;
    }

    private static void initStrings() {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        ModeSelectForm.formTitle = decodeString(new byte[] {});
        ModeSelectForm.choicesTitle = decodeString(new byte[] {});
        ModeSelectForm.itemOneLabel = decodeString(new byte[] {});
        ModeSelectForm.itemTwoLabel = decodeString(new byte[] {});
        ModeSelectForm.itemThreeLabel = decodeString(new byte[] {});
        ModeSelectForm.itemFourLabel = decodeString(new byte[] {});
        ModeSelectForm.selectCommandLabel = decodeString(new byte[] {});
        backCommandLabel = decodeString(new byte[] {});
        ModeSelectForm.selectedMessagePrefix = decodeString(new byte[] {});
        ModeSelectForm.numbersSource = decodeString(new byte[] {});
    }

    @Override
    public void commandAction(final Command cmd, final Displayable disp) {
        if (opaqueFlag != 1 && opaqueFlag == 1) {
        }
        if (cmd == this.selectCommand) {
            try {
                final int index = this.choices.getSelectedIndex();
                // The index is checked with Combat.isValidIndex before Combat.select is called.
                if (Combat.isValidIndex(index)) {
                    Combat.select(index);
                    // The name is read after select, so the logged text names the newly chosen
                    // item.
                    GameLoop.log(new StringBuilder(ModeSelectForm.selectedMessagePrefix).append(Combat.selectedName()).toString());
                }
            } catch (final Exception ex) {
            }
        }
        // Because failures above are swallowed, this navigation happens for every command, whether
        // the selection succeeded or not.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
    }

    static {
        initStrings();
        initNumbers();
    }
}
