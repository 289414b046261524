/*
 * Builds a settings form with a one-entry choice group for the flag held in Settings.soundEnabled
 * and a row of numeric text fields pre-filled from Settings.values. The static block fills the
 * labels, the storage key and a packed integer table before any instance field runs, because the
 * command priorities, array sizes and defaults all read that table. When Save is chosen,
 * commandAction copies the flag and the parsed numbers back into Settings, writes them as one
 * record through RMS.write, and calls Settings.notifyChanged. Either command then returns the
 * display to Screens.mainScreen.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumberListForm extends Form implements CommandListener {

    private static String title, flagLabel, saveLabel, backLabel, fieldLabelPrefix, fieldLabelSuffix, storageKey, noticeText;
    private static String numbersData;
    private static int[] numbers;

    static {
        // initStrings must run first because it sets numbersData, which initNumbers unpacks. Both
        // must finish before any instance field initializer reads numbers.
        initStrings();
        initNumbers();
    }

    private final Command saveCommand = new Command(saveLabel, numbers[1], numbers[2]);
    private final Command backCommand = new Command(backLabel, numbers[3], numbers[4]);
    private final ChoiceGroup flagChoice;
    /**
     * numbers[0] sets how many value fields exist, and the loops in the constructor and in
     * commandAction use the same bound.
     */
    private final TextField[] valueFields = new TextField[numbers[0]];

    public NumberListForm() {
        super(title);
        // Choices: flag switch
        String[] choices = new String[numbers[2]];
        // Only one slot of the choices array is filled, so the group shows the single flag entry.
        choices[numbers[5]] = flagLabel;
        flagChoice = new ChoiceGroup("", numbers[4], choices, null);
        if (Settings.soundEnabled) {
            flagChoice.setSelectedIndex(numbers[5], numbers[2] != 0);
        }
        append(flagChoice);
        // Pre-fill from stored values
        for (int i = numbers[5]; i < numbers[0]; i++) {
            // When Settings.values is null or shorter than index i, the field starts with the
            // default numbers[6] instead.
            int value = (Settings.values != null && i < Settings.values.length) ? Settings.values[i] : numbers[6];
            // The field label is built from the prefix, the index offset by numbers[2], and the
            // suffix.
            valueFields[i] = new TextField(new StringBuilder(fieldLabelPrefix).append(i + numbers[2]).append(fieldLabelSuffix).toString(), String.valueOf(value), numbers[7], numbers[4]);
            append(valueFields[i]);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            Settings.soundEnabled = flagChoice.isSelected(numbers[5]);
            // The array is replaced only when it is missing or too short. A longer array is kept,
            // and its entries past numbers[0] are left as they were.
            if (Settings.values == null || Settings.values.length < numbers[0]) {
                Settings.values = new int[numbers[0]];
            }
            // The record starts with "1" or "0" for the flag, and each value is then appended
            // after a ";". For example, flag on with values 5 and 7 gives "1;5;7".
            StringBuffer sb = new StringBuffer(Settings.soundEnabled ? "1" : "0");
            for (int i = numbers[5]; i < numbers[0]; i++) {
                try {
                    // trim lets surrounding spaces parse. Empty or non-numeric text throws, and
                    // the catch stores the default numbers[6].
                    Settings.values[i] = Integer.parseInt(valueFields[i].getString().trim());
                } catch (Exception e) {
                    Settings.values[i] = numbers[6];
                }
                sb.append(";").append(Settings.values[i]);
            }
            RMS.write(storageKey, sb.toString());
            Settings.notifyChanged(noticeText);
        }
        // Cancel and Save both reach this line, so the form is left whichever command was chosen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated string; returns "" when the checksum in the last two bytes does not match.
    private static String decodeText(byte[] e) {
        // The last two bytes hold a big-endian 16-bit checksum and are not part of the text.
        int n = e.length - 2;
        byte[] o = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with (i*13)&255 and with one key byte, and then a second key byte
            // is subtracted from the result.
            o[i] = (byte) (((e[i] & 255) ^ ((i * 13) & 255) ^ (k[(i * 7 + 3) & 15] & 255)) - (k[i & 15] & 255));
        }
        int c = 0;
        for (int i = 0; i < n; i++) {
            // This is a rolling hash, c*31 plus the byte, kept to 16 bits by the mask.
            c = (c * 31 + (o[i] & 255)) & 0xFFFF;
        }
        if (c != (((e[n] & 255) << 8) | (e[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(o, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        title = decodeText(new byte[]{0,-70,94,80,15,21,-64,-111,-117,-84,-77,106,72,-37,-4,-104,87,-86,-4,-64,105});
        saveLabel = decodeText(new byte[]{});
        backLabel = decodeText(new byte[]{});
        flagLabel = decodeText(new byte[]{0,-70,95,60,-37,65,45,-57,93,82,97,77,100,-113,-13,-88,-93,37,-36,91,39,0});
        fieldLabelPrefix = decodeText(new byte[]{9,-39,-11,120,-38,-82,0,-17,56,100,94});
        fieldLabelSuffix = decodeText(new byte[]{});
        storageKey = decodeText(new byte[]{});
        noticeText = decodeText(new byte[]{});
        numbersData = decodeText(new byte[]{});
    }

    // Unpacks four chars per int from the decoded numbers string.
    private static void initNumbers() {
        String s = numbersData;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars fill bits 31-24, 23-16, 15-8 and 7-0 in turn, so the chars 0,0,1,2
            // give 258. Trailing chars beyond a multiple of four are ignored.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

}
