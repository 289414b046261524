/*
 * Provides one shared settings screen with a checkbox and two numeric fields backed by
 * GameState.enabled, routeX and scheduleMinute, plus a static loader that restores them from
 * storage. getInstance builds the form lazily from current GameState. commandAction clears the
 * cached instance so the next getInstance rebuilds it, and loadSettings does the same once a
 * stored record exists. Saving parses the fields and writes a newline-separated flag, routeX,
 * scheduleMinute record under storageKey. It then sets GameState.dirty and shows a message.
 * Strings are decoded before numbers because the numbers table is unpacked from constantsSource.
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
 * Экран настроек: флажок и два числовых поля.
 *
 * Хранение:
 *  строка из 3 линий (\n):
 *   флажок ("1"/"0"), затем два числа.
 * Если записи нет, значения не меняются.
 */
public final class SettingsForm4 extends Form implements CommandListener {

    /**
     * Instance initializers run after the static block, so numbers and okCommandLabel are already
     * set here.
     */
    private final Command okCommand = new Command(okCommandLabel, numbers[0], numbers[1]);
    private final Command backCommand;

    private final ChoiceGroup flagGroup;
    private final TextField routeXField;
    private final TextField scheduleMinuteField;

    /**
     * Cached form; null means the next getInstance creates a fresh one from GameState.
     */
    private static SettingsForm4 instance;

    static {
        initStrings();
        initNumbers();
    }

    private SettingsForm4() {
        super(title);

        backCommand = new Command(backCommandLabel, numbers[2], numbers[3]);

        String[] items = new String[numbers[1]];
        items[numbers[4]] = flagLabel;
        flagGroup = new ChoiceGroup("", numbers[3], items, null);
        if (GameState.enabled) flagGroup.setSelectedIndex(numbers[4], numbers[1] != 0);
        append(flagGroup);

        // A negative routeX is shown as "0"; numbers[2] gives the field size and numbers[3] its
        // constraints.
        routeXField = new TextField(routeXLabel, GameState.routeX >= 0 ? String.valueOf(GameState.routeX) : "0", numbers[2], numbers[3]);
        append(routeXField);

        // Same rule as routeX: a negative minute is shown as "0".
        scheduleMinuteField = new TextField(scheduleMinuteLabel, GameState.scheduleMinute >= 0 ? String.valueOf(GameState.scheduleMinute) : "0", numbers[2], numbers[3]);
        append(scheduleMinuteField);

        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static int[] numbers;
    private static void initNumbers() {
        String s = constantsSource;
        // Packs four chars per int, high first, exactly as in ArrayForm.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            numbers[i] = (s.charAt(idx) << 24) | (s.charAt(idx + 1) << 16) |
                         (s.charAt(idx + 2) << 8) | s.charAt(idx + 3);
        }
    }

    /**
     * Decodes an obfuscated string.
     * Encoded format: [encoded bytes][2-byte checksum]
     */
    private static String decodeString(byte[] encoded) {
        byte[] KEY = new byte[]{};
        // Same scheme as ArrayForm: the payload is unmasked with i*13 and KEY bytes, and a 16-bit
        // times-31 checksum over the result must match the two trailing bytes or "" is returned.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            int e = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int k = KEY[(i * 7 + 3) & 0xF] & 0xFF;
            decoded[i] = (byte) ((e ^ k) - (KEY[i & 0xF] & 0xFF));
        }
        int storedSum = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        int computedSum = 0;
        for (int i = 0; i < dataLen; i++) {
            computedSum = (computedSum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (computedSum != storedSum) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void loadSettings() {
        String s = RMS.read(storageKey);
        // With no record, GameState stays as is and the cached form is kept.
        if (s == null || s.length() == 0) return;

        // A record "1\n12\n45" splits into three lines.
        String[] lines = split(s, "\n");
        // Too few lines leaves the values unchanged, but the cached form is still dropped below.
        if (lines.length >= numbers[2]) {
            // Only the exact text "1" counts as enabled.
            GameState.enabled = "1".equals(lines[numbers[4]]);

            try {
                GameState.routeX = Integer.parseInt(lines[numbers[1]]);
            } catch (Exception ignored) {
                // Unparsable text falls back to numbers[5], the same default save uses.
                GameState.routeX = numbers[5];
            }
            try {
                GameState.scheduleMinute = Integer.parseInt(lines[numbers[3]]);
            } catch (Exception ignored) {
                GameState.scheduleMinute = numbers[5];
            }
        }

        // Forces getInstance to rebuild the form with the loaded values.
        instance = null;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Back skips saving and returns with GameState unchanged.
        if (c == okCommand) {
            save();
        }
        // назад без сохранения тоже возвращаемся
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Dropping the form after leaving makes the next open show current GameState.
        instance = null;
    }

    private void save() {
        GameState.enabled = flagGroup.isSelected(numbers[4]);

        try {
            GameState.routeX = Integer.parseInt(routeXField.getString().trim());
        } catch (Exception e) {
            GameState.routeX = numbers[5];
        }
        try {
            GameState.scheduleMinute = Integer.parseInt(scheduleMinuteField.getString().trim());
        } catch (Exception e) {
            GameState.scheduleMinute = numbers[5];
        }

        // Enabled with routeX 12 and minute 45 gives "1\n12\n45", the layout loadSettings reads
        // back.
        String out = (GameState.enabled ? "1" : "0") + "\n" + GameState.routeX + "\n" + GameState.scheduleMinute;
        RMS.write(storageKey, out);

        // Sets the dirty marker to numbers[5] after every save, even when a field failed to parse.
        GameState.dirty = numbers[5];
        GameState.showMessage(saveMessage);
    }

    private static String[] split(String s, String sep) {
        GuardedVector v = new GuardedVector();
        // Scans from numbers[4], cutting a piece at each separator, and stops only when indexOf
        // returns numbers[5].
        int start = numbers[4];
        while (true) {
            int idx = s.indexOf(sep, start);
            if (idx == numbers[5]) break;
            v.addElement(s.substring(start, idx));
            start = idx + sep.length();
        }
        // Text after the last separator is added only if non-empty, so "a\n" yields one element
        // while empty pieces between separators are kept.
        if (start < s.length()) v.addElement(s.substring(start));
        String[] res = new String[v.size()];
        for (int i = numbers[4]; i < v.size(); i++) res[i] = (String) v.elementAt(i);
        return res;
    }

    public static SettingsForm4 getInstance() {
        // Builds the form on first use or after a reset clears instance.
        if (instance == null) {
            instance = new SettingsForm4();
        }
        return instance;
    }

    private static String title;
    private static String okCommandLabel;
    private static String backCommandLabel;
    private static String flagLabel;
    private static String routeXLabel;
    private static String scheduleMinuteLabel;
    private static String storageKey;
    private static String saveMessage;
    private static String constantsSource;

    private static void initStrings() {
        title = decodeString(new byte[]{});
        okCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
        routeXLabel = decodeString(new byte[]{});
        scheduleMinuteLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        saveMessage = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }
}
