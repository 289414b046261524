/*
 * Shows a lazily created single-instance form that edits three fields in Settings: the enabled
 * flag, routeX and scheduleMinute. loadOptions reads a newline-separated record through RMS.read
 * and parses it into Settings, and saveOptions writes the same three-line layout back. After
 * either command, commandAction returns to Screens.mainScreen and clears the cached instance.
 * loadOptions also clears it when it reads a stored record, so the next getInstance call builds
 * fresh fields from the current Settings. The static block decodes the labels and unpacks the
 * integer table that the code uses for indexes, priorities, sizes and defaults.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {

    private static String title, flagLabel, cancelLabel, saveLabel, firstFieldLabel, secondFieldLabel, noticeText, storageKey;
    private static String numbersData;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    private static OptionsForm instance;

    private final Command cancelCommand;
    private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
    private final ChoiceGroup flagChoice;
    private final TextField firstValueField;
    private final TextField secondValueField;

    private OptionsForm() {
        super(title);
        // Création des contrôles du formulaire
        cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
        String[] choices = new String[numbers[1]];
        choices[numbers[4]] = flagLabel;
        flagChoice = new ChoiceGroup("", numbers[3], choices, null);
        // The flag entry starts selected only when Settings.enabled is true, and otherwise keeps
        // the ChoiceGroup default.
        if (Settings.enabled) {
            flagChoice.setSelectedIndex(numbers[4], numbers[1] != 0);
        }
        append(flagChoice);
        // A negative stored value is shown as "0". The same rule applies to scheduleMinute in the
        // second field.
        firstValueField = new TextField(firstFieldLabel, Settings.routeX >= 0 ? String.valueOf(Settings.routeX) : "0", numbers[2], numbers[3]);
        append(firstValueField);
        secondValueField = new TextField(secondFieldLabel, Settings.scheduleMinute >= 0 ? String.valueOf(Settings.scheduleMinute) : "0", numbers[2], numbers[3]);
        append(secondValueField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public static void loadOptions() {
        String data;
        if ((data = RMS.read(storageKey)) != null && data.length() != 0) {
            String[] fields;
            // A record with fewer than numbers[2] parts leaves all three settings unchanged.
            if ((fields = splitLines(data, "\n")).length >= numbers[2]) {
                Settings.enabled = "1".equals(fields[numbers[4]]);
                try {
                    // An unparsable part falls back to numbers[5] and does not abort the rest of
                    // the load.
                    Settings.routeX = Integer.parseInt(fields[numbers[1]]);
                } catch (Exception e) {
                    Settings.routeX = numbers[5];
                }
                try {
                    Settings.scheduleMinute = Integer.parseInt(fields[numbers[3]]);
                } catch (Exception e) {
                    Settings.scheduleMinute = numbers[5];
                }
            }
            // This runs whenever a non-empty record was read, even one too short to apply, so a
            // cached form is rebuilt on next use.
            instance = null;
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            saveOptions();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Clearing the cached instance after either command makes the next getInstance call
        // rebuild from Settings, so a cancelled edit is dropped.
        instance = null;
    }

    private static String[] splitLines(String s, String delim) {
        ObjectList parts = new ObjectList();
        int start = numbers[4], end;
        // Each pass takes the text between start and the next delimiter, so consecutive delimiters
        // give empty parts. The loop stops when indexOf returns numbers[5].
        while ((end = s.indexOf(delim, start)) != numbers[5]) {
            parts.addElement(s.substring(start, end));
            start = end + delim.length();
        }
        // The remainder is added only when text is left, so a delimiter at the very end adds no
        // empty trailing part.
        if (start < s.length()) {
            parts.addElement(s.substring(start));
        }
        String[] result = new String[parts.size()];
        for (int k = numbers[4]; k < parts.size(); k++) {
            result[k] = (String) parts.elementAt(k);
        }
        return result;
    }

    private static void initStrings() {
        cancelLabel = decodeText(new byte[]{});
        saveLabel = decodeText(new byte[]{});
        title = decodeText(new byte[]{});
        flagLabel = decodeText(new byte[]{0,18,-88,-20,-46,93,116,45,88,-30,-24,-101,-97,-119,127,96,65});
        firstFieldLabel = decodeText(new byte[]{});
        secondFieldLabel = decodeText(new byte[]{});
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
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; returns "" when the checksum in the last two bytes does not match.
    private static String decodeText(byte[] e) {
        int n = e.length - 2;
        byte[] o = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            o[i] = (byte) (((e[i] & 255) ^ ((i * 13) & 255) ^ (k[(i * 7 + 3) & 15] & 255)) - (k[i & 15] & 255));
        }
        int c = 0;
        for (int i = 0; i < n; i++) {
            c = (c * 31 + (o[i] & 255)) & 0xFFFF;
        }
        // The text is returned only when the recomputed hash matches the stored two bytes.
        if (c != (((e[n] & 255) << 8) | (e[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(o, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private void saveOptions() {
        Settings.enabled = flagChoice.isSelected(numbers[4]);
        try {
            // Empty or non-numeric input throws, and the catch stores numbers[5] instead.
            Settings.routeX = Integer.parseInt(firstValueField.getString().trim());
        } catch (Exception e) {
            Settings.routeX = numbers[5];
        }
        try {
            Settings.scheduleMinute = Integer.parseInt(secondValueField.getString().trim());
        } catch (Exception e) {
            Settings.scheduleMinute = numbers[5];
        }
        // The order here, flag then routeX then scheduleMinute, must match the field indexes that
        // loadOptions reads.
        RMS.write(storageKey, (Settings.enabled ? "1" : "0")
                + "\n" + Settings.routeX + "\n" + Settings.scheduleMinute);
        // Settings.dirty is reset from the table before listeners are notified.
        Settings.dirty = numbers[5];
        Settings.notifyChanged(noticeText);
    }

    public static OptionsForm getInstance() {
        // The form is built on the first call, or after a command or loadOptions has cleared it.
        if (instance == null) {
            instance = new OptionsForm();
        }
        return instance;
    }

}
