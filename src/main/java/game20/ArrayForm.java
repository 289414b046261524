/*
 * Builds a settings screen from a checkbox group and a row of numeric text fields, all filled from
 * GameState, and on save writes them back to GameState and to storage. The static block must set
 * the strings before the numbers table, since initNumbers unpacks constantsSource. The constructor
 * and commandAction index numbers for counts, indices and defaults. Saving builds a ";"-joined
 * record that starts with the flag, stores it under storageKey and shows a message. Every command
 * then returns the display to the main screen.
 */
package game20;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Экран настроек: флажок и набор числовых полей.
 * При сохранении пишет в хранилище строку вида "1;v1;v2;...":
 * сначала флажок ("1"/"0"), затем значения полей через ";".
 */
public final class ArrayForm extends Form implements CommandListener {

    private final ChoiceGroup flagGroup;
    /**
     * One text field per value slot, indexed like GameState.values so that save reads field i into
     * values[i].
     */
    private final TextField[] fields;

    private final Command saveCommand;
    private final Command cancelCommand;

    static {
        initStrings();
        initNumbers();
    }

    public ArrayForm() {
        super(ArrayForm.title);

        // numbers[0] sizes this array and bounds both field loops.
        fields = new TextField[numbers[0]];

        saveCommand = new Command(saveCommandLabel, numbers[1], numbers[2]);
        cancelCommand = new Command(cancelCommandLabel, numbers[3], numbers[4]);

        // Флажок
        String[] items = new String[numbers[2]];
        // Only the slot at numbers[5] gets a label, and that same index is used to select and read
        // the flag.
        items[numbers[5]] = choiceLabel;
        flagGroup = new ChoiceGroup("", numbers[4], items, null);
        // The box is set only when sound is already on; otherwise it keeps the group's default.
        if (GameState.soundEnabled) {
            flagGroup.setSelectedIndex(numbers[5], numbers[2] != 0);
        }
        append(flagGroup);

        // Поля значений
        for (int i = numbers[5]; i < numbers[0]; i++) {
            // Falls back to numbers[6] when GameState.values is null or shorter than i, so every
            // field still gets a number.
            int val = (GameState.values != null && i < GameState.values.length) ? GameState.values[i] : (numbers[6]);
            // The shown number is i + numbers[2], so labels are offset from the array index.
            TextField tf = new TextField(fieldLabelPrefix + (i + numbers[2]) + fieldLabelSuffix,
                    String.valueOf(val), numbers[7], numbers[4]);
            fields[i] = tf;
            append(tf);
        }

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Only save changes state; any other command falls through to the screen switch.
        if (c == saveCommand) {
            GameState.soundEnabled = flagGroup.isSelected(numbers[5]);
            // A null or short array is replaced, and the loop below refills the slots from
            // numbers[5] up.
            if (GameState.values == null || GameState.values.length < numbers[0]) GameState.values = new int[numbers[0]];

            StringBuffer sb = new StringBuffer();
            // Flag first, then each value: flag on with values 3 and 7 gives "1;3;7".
            sb.append(GameState.soundEnabled ? "1" : "0");
            for (int i = numbers[5]; i < numbers[0]; i++) {
                try {
                    // Empty, non-numeric or out-of-range text stores numbers[6] instead, so the
                    // record always holds integers.
                    GameState.values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    GameState.values[i] = numbers[6];
                }
                sb.append(";").append(GameState.values[i]);
            }

            RMS.write(storageKey, sb.toString());
            GameState.showMessage(saveMessage);
        }

        // Runs for every command, so cancel leaves GameState untouched and only returns.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Decodes an obfuscated string.
     * Encoded format: [encoded bytes][2-byte checksum]
     */
    private static String decodeString(byte[] encoded) {
        byte[] KEY = new byte[]{};
        // The last two bytes are a checksum; everything before them is payload.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            // Each byte is XORed with (i*13)&0xFF, then with KEY[(i*7+3)&0xF], then KEY[i&0xF] is
            // subtracted and the result cut to a byte; at i=2 the mask is 26 and the KEY indices
            // are 1 and 2.
            int e = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int k = KEY[(i * 7 + 3) & 0xF] & 0xFF;
            decoded[i] = (byte) ((e ^ k) - (KEY[i & 0xF] & 0xFF));
        }
        // Stored sum is read big-endian from the two trailing bytes.
        int storedSum = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        int computedSum = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling hash: times 31 plus each decoded byte, kept to 16 bits.
            computedSum = (computedSum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // On a mismatch the caller gets an empty string instead of an exception.
        if (computedSum != storedSum) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] numbers;
    private static void initNumbers() {
        String s = constantsSource;
        // Each int packs four chars, high first, shifted by 24, 16, 8 and 0; chars 0,0,1,2 give
        // 258. Leftover chars past a multiple of four are ignored.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            // Chars are 16-bit, so a char above 255 spills into the neighbouring byte through the
            // OR.
            numbers[i] = (s.charAt(idx) << 24) | (s.charAt(idx + 1) << 16) |
                         (s.charAt(idx + 2) << 8) | s.charAt(idx + 3);
        }
    }

    private static String title;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String choiceLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;
    private static String storageKey;
    private static String saveMessage;
    private static String constantsSource;

    private static void initStrings() {
        title = decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0});
        fieldLabelPrefix = decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
        fieldLabelSuffix = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        saveMessage = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }
}
