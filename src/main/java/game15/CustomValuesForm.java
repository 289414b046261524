/*
 * Builds a settings form with one on/off flag and a row of numeric text fields, then writes the
 * user's choices back into Settings2 and to storage. The static initializer runs first: it fills
 * the label strings and the numericConstants table, which the constructor and commandAction use
 * for sizes, indexes and fallback values. The constructor reads Settings2.soundEnabled and
 * Settings2.values to pre-fill the widgets. Pressing Save copies the widgets back into Settings2,
 * persists them with RMS and then calls onSettingsChanged; either command returns to the main
 * screen.
 */
package game15;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class CustomValuesForm extends Form implements CommandListener {

    private static String titleText;
    private static String saveLabel;
    private static String backLabel;
    private static String choiceLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String storageKey;
    private static String reloadKey;
    private static String constantsData;
    /**
     * Decoded once from constantsData. Index 0 is the number of value fields, 5 is both the flag
     * item index and the first field index, and 6 is the value used when a field is missing or
     * unparsable.
     */
    private static int[] numericConstants;

    private final ChoiceGroup flagGroup;
    private final TextField[] valueFields;
    private final Command saveCommand;
    private final Command backCommand;

    static { initStrings(); initNumericConstants(); }

    public CustomValuesForm() {
        super(titleText);
        // Every later loop over the fields runs from numericConstants[5] up to this length, so the
        // two must agree.
        valueFields = new TextField[numericConstants[0]];
        saveCommand = new Command(saveLabel, numericConstants[1], numericConstants[2]);
        backCommand = new Command(backLabel, numericConstants[3], numericConstants[4]);
        // Only the slot at numericConstants[5] gets a label; the other slots in this array stay
        // null.
        String[] items = new String[numericConstants[2]];
        items[numericConstants[5]] = choiceLabel;
        flagGroup = new ChoiceGroup("", numericConstants[4], items, null);
        if (Settings2.soundEnabled) {
            // The second argument is true only when numericConstants[2] is nonzero, so this line
            // checks the box only in that case.
            flagGroup.setSelectedIndex(numericConstants[5], numericConstants[2] != 0);
        }
        append(flagGroup);
        for (int i = numericConstants[5]; i < numericConstants[0]; i++) {
            // Falls back to the default when the stored array is null or too short, e.g. values of
            // length 2 and i equal to 3 yields numericConstants[6].
            int value = Settings2.values != null && i < Settings2.values.length
                    ? Settings2.values[i] : numericConstants[6];
            // The visible number is the index shifted by numericConstants[2], so labels need not
            // start at the array index.
            valueFields[i] = new TextField(fieldLabelPrefix + (i + numericConstants[2])
                    + fieldLabelSuffix, String.valueOf(value),
                    numericConstants[7], numericConstants[4]);
            append(valueFields[i]);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            Settings2.soundEnabled = flagGroup.isSelected(numericConstants[5]);
            // A fresh array is safe here because the loop below writes every index before anything
            // reads it.
            if (Settings2.values == null || Settings2.values.length < numericConstants[0]) {
                Settings2.values = new int[numericConstants[0]];
            }
            // Stored format is the flag digit followed by ";value" for each field, e.g. flag on
            // with values 3 and 7 gives "1;3;7".
            StringBuffer data = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = numericConstants[5]; i < numericConstants[0]; i++) {
                try {
                    Settings2.values[i] = Integer.parseInt(valueFields[i].getString().trim());
                } catch (Exception ignored) {
                    Settings2.values[i] = numericConstants[6];
                }
                data.append(";").append(Settings2.values[i]);
            }
            // Storage is written before listeners are notified, so a reload triggered by reloadKey
            // sees the new data.
            RMS.save(storageKey, data.toString());
            Settings2.onSettingsChanged(reloadKey);
        }
        // Reached for both commands, so Back discards the edits simply by skipping the block
        // above.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int v = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            v = (v - (key[i & 15] & 0xFF)) & 0xFF;
            out[i] = (byte) v;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits, e.g. decoded bytes 65 and 66 give 65*31+66 = 2081,
            // which must equal the big-endian value of the last two input bytes.
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expect = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expect) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Every four characters of the decoded data form one int, high byte first.
    private static void initNumericConstants() {
        String raw = constantsData;
        // Leftover characters beyond a multiple of four are ignored, e.g. a length of 10 yields
        // two ints.
        int count = raw.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] =
                ((raw.charAt(i * 4) << 24)) |
                ((raw.charAt(i * 4 + 1) << 16)) |
                ((raw.charAt(i * 4 + 2) << 8)) |
                (raw.charAt(i * 4 + 3));
        }
    }

    /**
     * Must run before initNumericConstants, which reads constantsData; a string whose checksum
     * fails becomes empty rather than throwing.
     */
    private static void initStrings() {
        titleText = decodeString(new byte[] {
            (byte)0x00, (byte)0xBA, (byte)0x5E, (byte)0x50,
            (byte)0x0F, (byte)0x15, (byte)0xC0, (byte)0x91,
            (byte)0x8B, (byte)0xAC, (byte)0xB3, (byte)0x6A,
            (byte)0x48, (byte)0xDB, (byte)0xFC, (byte)0x98,
            (byte)0x57, (byte)0xAA, (byte)0xFC, (byte)0xC0,
            (byte)0x69
        });
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        choiceLabel = decodeString(new byte[] {
            (byte)0x00, (byte)0xBA, (byte)0x5F, (byte)0x3C,
            (byte)0xDB, (byte)0x41, (byte)0x2D, (byte)0xC7,
            (byte)0x5D, (byte)0x52, (byte)0x61, (byte)0x4D,
            (byte)0x64, (byte)0x8F, (byte)0xF3, (byte)0xA8,
            (byte)0xA3, (byte)0x25, (byte)0xDC, (byte)0x5B,
            (byte)0x27, (byte)0x00
        });
        fieldLabelPrefix = decodeString(new byte[] {
            (byte)0x09, (byte)0xD9, (byte)0xF5, (byte)0x78,
            (byte)0xDA, (byte)0xAE, (byte)0x00, (byte)0xEF,
            (byte)0x38, (byte)0x64, (byte)0x5E
        });
        fieldLabelSuffix = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        reloadKey = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] {});
    }
}
