/*
 * Edits one flag and two integer coordinates held in CommandProcessor through a single cached form
 * instance. loadSettings fills those values from a newline-separated RMS record, and saveSettings
 * parses the fields and writes the same format back. Both then mark CommandProcessor.dirty and log
 * a message. The cached form is dropped after a command or a load, so the next getInstance builds
 * fresh fields from the current values. The static initializer must decode the strings before the
 * number table, which every lookup depends on.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SoundSettingsForm extends Form implements CommandListener {

    /**
     * Built lazily by getInstance and cleared by commandAction and loadSettings.
     */
    private static SoundSettingsForm instance;
    private static String title;
    private static String cancelLabel;
    private static String saveLabel;
    private static String flagChoiceLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String storageKey;
    private static String savedMessage;
    private static String numberData;
    private static int[] deob;
    /**
     * These instance initializers run after the static block, so deob is already filled when the
     * commands are created.
     */
    private final Command cancelCommand = new Command(cancelLabel, deob[2], deob[3]);
    private final Command saveCommand = new Command(saveLabel, deob[0], deob[1]);
    private final ChoiceGroup flagChoice;
    private final TextField coordYField;
    private final TextField coordXField;

    static {
        initStrings();
        initNumbers();
    }

    private SoundSettingsForm() {
        super(title);
        String[] items = new String[deob[1]];
        items[deob[4]] = flagChoiceLabel;

        flagChoice = new ChoiceGroup("", deob[3], items, null);
        // The choice is preselected only when a flag has already been loaded or saved as true.
        if (CommandProcessor.hasLayoutRecord) {
            flagChoice.setSelectedIndex(deob[4], deob[1] != 0);
        }
        append(flagChoice);

        // A negative stored value is shown as "0"; any other value is shown as is.
        coordXField = new TextField(firstFieldLabel, CommandProcessor.coordX >= 0 ? String.valueOf(CommandProcessor.coordX) : "0", deob[2], deob[3]);
        append(coordXField);

        coordYField = new TextField(secondFieldLabel, CommandProcessor.coordY >= 0 ? String.valueOf(CommandProcessor.coordY) : "0", deob[2], deob[3]);
        append(coordYField);

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    // Each group of four chars packs one big-endian int.
    private static void initNumbers() {
        String data = numberData;
        int count = data.length() / 4;
        deob = new int[count];
        for (int i = 0; i < count; i++) {
            deob[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            out[i] = (byte) ((v - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 0x1f + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A missing or empty record returns early and leaves state and the cached form untouched. The
     * flag, x and y are read from positions deob[4], deob[1] and deob[3], which must match the
     * flag, x, y order saveSettings writes.
     */
    public static void loadSettings() {
        String data = RMS.readRecord(storageKey);
        if (data == null || data.length() == 0) {
            return;
        }

        String[] parts = split(data, "\n");
        // A record with fewer than deob[2] parts is ignored, but the cached form is still cleared
        // below.
        if (parts.length >= deob[2]) {
            // Only the exact text "1" sets the flag; anything else clears it.
            CommandProcessor.hasLayoutRecord = "1".equals(parts[deob[4]]);
            try {
                CommandProcessor.coordX = Integer.parseInt(parts[deob[1]]);
            } catch (Exception e) {
                CommandProcessor.coordX = deob[5];
            }
            try {
                CommandProcessor.coordY = Integer.parseInt(parts[deob[3]]);
            } catch (Exception e) {
                CommandProcessor.coordY = deob[5];
            }
        }
        // Forces getInstance to rebuild the form so its fields show the loaded values.
        instance = null;
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        // Dropping the form means unsaved edits after a cancel are not shown next time.
        instance = null;
    }

    /**
     * Cuts the text at each delimiter found by indexOf, starting from deob[4]. Empty pieces
     * between adjacent delimiters are kept. A final piece is added only when text remains after
     * the last cut, so a trailing delimiter adds no empty entry.
     */
    private static String[] split(String str, String delim) {
        ObjectList list = new ObjectList();
        int start = deob[4];
        int end;
        while ((end = str.indexOf(delim, start)) != deob[5]) {
            list.addElement(str.substring(start, end));
            start = end + delim.length();
        }
        if (start < str.length()) {
            list.addElement(str.substring(start));
        }
        String[] result = new String[list.size()];
        for (int i = deob[4]; i < list.size(); i++) {
            result[i] = (String) list.elementAt(i);
        }
        return result;
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});

        byte[] b0 = new byte[17];
        b0[1] = (byte) 18;
        b0[2] = (byte) 168;
        b0[3] = (byte) 236;
        b0[4] = (byte) 210;
        b0[5] = (byte) 93;
        b0[6] = (byte) 116;
        b0[7] = (byte) 45;
        b0[8] = (byte) 88;
        b0[9] = (byte) 226;
        b0[10] = (byte) 232;
        b0[11] = (byte) 155;
        b0[12] = (byte) 159;
        b0[13] = (byte) 137;
        b0[14] = (byte) 127;
        b0[15] = (byte) 96;
        b0[16] = (byte) 65;
        flagChoiceLabel = decodeString(b0);

        firstFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    /**
     * Unparsable or empty input in either field falls back to deob[5]. A checked choice with
     * fields 12 and 34 is stored as "1\n12\n34".
     */
    private void saveSettings() {
        CommandProcessor.hasLayoutRecord = flagChoice.isSelected(deob[4]);
        try {
            CommandProcessor.coordX = Integer.parseInt(coordXField.getString().trim());
        } catch (Exception e) {
            CommandProcessor.coordX = deob[5];
        }
        try {
            CommandProcessor.coordY = Integer.parseInt(coordYField.getString().trim());
        } catch (Exception e) {
            CommandProcessor.coordY = deob[5];
        }
        RMS.writeRecord(storageKey, (CommandProcessor.hasLayoutRecord ? "1" : "0") + "\n" + CommandProcessor.coordX + "\n" + CommandProcessor.coordY);
        // Reset only after the record is written, so the shared state matches what was stored.
        CommandProcessor.dirty = deob[5];
        CommandProcessor.log(savedMessage);
    }

    /**
     * Reuses the existing form until a command or loadSettings clears it; after that, the next
     * call creates a new one.
     */
    public static SoundSettingsForm getInstance() {
        if (instance == null) {
            instance = new SoundSettingsForm();
        }
        return instance;
    }
}
