/*
 * Shows a single four-entry choice for the combat option and applies the chosen one. The static
 * initializer sets the text and then the integer table, which the constructor uses for item slots,
 * list type and command types. getInstance creates the form once and, on each call, resets the
 * highlighted entry from Combat's current option. The copy command writes a valid selection back
 * to Combat and logs it, and every command then returns the display to the game canvas.
 */
package game12;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ValueChooser extends Form implements CommandListener {
    private static String formTitle;
    private static String choiceLabel;
    private static String firstChoiceItem;
    private static String secondChoiceItem;
    private static String thirdChoiceItem;
    private static String fourthChoiceItem;
    private static String copyCommandLabel;
    private static String secondCommandLabel;
    private static String copiedMessagePrefix;
    private static String intTableSource;
    private static ValueChooser instance;

    private final ChoiceGroup choiceGroup;
    private final Command copyCommand;
    private static int[] intTable;

    private static int opaqueZero = 0;

    private ValueChooser() {
        super(formTitle);

        // The array length and each item's slot come from intTable, so which label appears at
        // which position depends on those entries.
        String[] items = new String[intTable[1]];
        items[intTable[2]] = firstChoiceItem;
        items[intTable[0]] = secondChoiceItem;
        items[intTable[3]] = thirdChoiceItem;
        items[intTable[4]] = fourthChoiceItem;
        choiceGroup = new ChoiceGroup(choiceLabel, intTable[0], items, null);
        append(choiceGroup);

        copyCommand = new Command(copyCommandLabel, intTable[1], intTable[2]);
        addCommand(copyCommand);
        // The second command is not kept in a field. commandAction treats it like any command
        // other than copy and simply leaves the form.
        addCommand(new Command(secondCommandLabel, intTable[5], intTable[2]));
        setCommandListener(this);
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // Only full groups of four count: a nine-character source gives two ints and drops the
        // last character.
        String source = intTableSource;
        int len4 = source.length() / 4;
        intTable = new int[len4];
        for (int i = 0; i < len4; i++) {
            intTable[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(byte[] bs) {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // The final two bytes hold a big-endian 16-bit checksum over the decoded body. The body
        // length is the input length minus two.
        int i = bs.length - 2;
        byte[] bs1 = new byte[i];
        byte[] bs2 = {};

        for (int i1 = 0; i1 < i; i1++) {
            bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff) - (bs2[i1 & 0xf] & 0xff) & 0xff);
        }

        // The hash is the running value times 31 plus the byte, cut to 16 bits after each step. A
        // mismatch returns an empty string instead of throwing.
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
            return "";
        }

        try {
            return new String(bs1, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void syncSelection() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // An option that Combat reports as invalid falls back to the entry at intTable[3], so it
        // is never passed to setSelectedIndex.
        int i = Combat.getOption();
        if (!Combat.isValidOption(i)) {
            i = intTable[3];
        }
        choiceGroup.setSelectedIndex(i, intTable[0] != 0);
    }

    public static ValueChooser getInstance() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        if (instance == null) {
            instance = new ValueChooser();
        }
        // Runs on every access, not only at creation, so the shown selection follows changes made
        // to Combat elsewhere.
        instance.syncSelection();
        return instance;
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // intTableSource is set last and read by initIntTable, so this method must run first in
        // the static initializer.
        formTitle = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        firstChoiceItem = decodeString(new byte[]{});
        secondChoiceItem = decodeString(new byte[]{});
        thirdChoiceItem = decodeString(new byte[]{});
        fourthChoiceItem = decodeString(new byte[]{});
        copyCommandLabel = decodeString(new byte[]{});
        secondCommandLabel = decodeString(new byte[]{});
        copiedMessagePrefix = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    static {
        initStrings();
        initIntTable();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (opaqueZero != opaqueZero) {
            int i = opaqueZero;
        }
        // A selection is stored and logged only if Combat accepts it. The log line is the prefix
        // followed by Combat's name for the option now set. Any exception is swallowed, so a
        // failure still falls through to leaving the form.
        if (command == copyCommand) {
            try {
                int selected = choiceGroup.getSelectedIndex();
                if (Combat.isValidOption(selected)) {
                    Combat.setOption(selected);
                    GameLoop.log(new StringBuilder(copiedMessagePrefix).append(Combat.getOptionName()).toString());
                }
            } catch (Exception e) {
            }
        }
        // Reached for every command, including the second one, so the form always returns to the
        // game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
