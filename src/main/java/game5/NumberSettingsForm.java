/*
 * Holds an edit screen for three integers kept in GameLoop: a target slot and the X and Z
 * coordinates. The constructor fills the text fields from GameLoop's current values. On save,
 * commandAction parses each field back into GameLoop, stores the three values as one record
 * through RMS.save, and logs a message. Either command then returns the display to the game
 * canvas. All labels and numeric constants are static and are set up by the static initializer
 * before any instance can be built.
 */
package game5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

// Settings form for target slot and coordinates
public final class NumberSettingsForm extends Form implements CommandListener {

    private static int guard = 0;

    /**
     * These instance initializers read saveLabel, cancelLabel and numbers, which are assigned
     * further down. That works because the static block has finished before any constructor runs.
     * The arguments are Command's label, command type and priority.
     */
    private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
    private final Command cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
    private static String saveLabel;
    private static String cancelLabel;
    private static String title;


    private final TextField firstValueField;
    private static String firstLabel;
    private final TextField secondValueField;
    private static String secondLabel;
    private final TextField thirdValueField;
    private static String thirdLabel;
    private static String storeKey;
    private static String logText;
    private static int[] numbers;
    private static String numbersSource;

    // Unpacks the numeric constants, four chars per int
    private static final void initNumbers() {
        if (guard != guard) return;
        // numbersSource is assigned by initStrings, which the static block calls first; running
        // initNumbers before it would read a null source.
        String s = numbersSource;
        // Integer division drops trailing characters, so a 10-character source gives two ints and
        // ignores the last two chars.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // The four characters are combined big-endian with OR, so chars 0,0,1,2 give 258. A
            // char above 0xFF would overlap the bits of its neighbour.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch
    private static final String decryptString(byte[] ef) {
        if (guard != guard) return null;
        // The last two bytes are the checksum, so the decoded text has ef.length - 2 bytes.
        int len = ef.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};
        // Each byte is XORed with the low byte of i*13 and with key entry (i*7+3)&0xF, then key
        // entry i&0xF is subtracted modulo 256. Only key indices 0 to 15 are addressed.
        for (int i = 0; i < len; i++) dec[i] = (byte)((ef[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        int hash = 0;
        // The hash is a base-31 polynomial kept to 16 bits; decoded bytes {1,2} give 1, then
        // 1*31+2 = 33.
        for (int i = 0; i < len; i++) hash = (hash * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian, so 33 would need trailing bytes 0x00, 0x21.
        int stored = ((ef[len] & 0xFF) << 8) | (ef[len+1] & 0xFF);
        if (hash != stored) return "";
        try { return new String(dec, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
    }

    static { initStrings(); initNumbers(); }


    public NumberSettingsForm() {
        super(title);

        // TextField takes label, initial text, maximum size and constraints. A slot of zero or
        // less is shown as an empty field rather than its number.
        firstValueField = new TextField(firstLabel,
                GameLoop.targetSlot > 0 ? String.valueOf(GameLoop.targetSlot) : "", numbers[4], numbers[3]);
        this.append(firstValueField);

        secondValueField = new TextField(secondLabel,
                String.valueOf(GameLoop.targetX), numbers[0], numbers[3]);
        this.append(secondValueField);

        thirdValueField = new TextField(thirdLabel,
                String.valueOf(GameLoop.targetZ), numbers[0], numbers[3]);
        this.append(thirdValueField);

        this.addCommand(saveCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }


    @Override
    public void commandAction(Command command, Displayable screen) {
        if (guard != guard) return;
        if (command == saveCommand) {
            // A blank or unparsable field falls back to numbers[5] instead of failing the save; "
            // 42 " is trimmed and parses to 42.
            GameLoop.targetSlot = parseFieldValue(firstValueField, numbers[5]);
            GameLoop.targetX = parseFieldValue(secondValueField, numbers[5]);
            GameLoop.targetZ = parseFieldValue(thirdValueField, numbers[5]);

            // The record joins the three values with semicolons, for example slot 3, X 10, Z -5
            // becomes "3;10;-5".
            RMS.save(storeKey,
		GameLoop.targetSlot + ";" + GameLoop.targetX + ";" + GameLoop.targetZ);

            GameLoop.logMessage(logText);
        }
        // Every command other than save, including cancel, reaches this line without changing
        // GameLoop or the store.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }


    private static int parseFieldValue(TextField field, int def) {
        if (guard != guard) return 0;
        try {
            // Any exception, including NumberFormatException on empty or non-numeric text, is
            // caught and yields def.
            return Integer.parseInt(field.getString().trim());
        } catch (Exception ignored) {
            return def;
        }
    }

    private static final void initStrings() {
        if (guard != guard) return;
        // Each decoded value becomes "" when its checksum does not match, so a bad entry gives an
        // empty label rather than an exception.
        title = decryptString(new byte[] {});
        saveLabel = decryptString(new byte[] {});
        cancelLabel = decryptString(new byte[] {});
        firstLabel = decryptString(new byte[] { (byte)0x1f, (byte)0xe0, (byte)0x1d, 0x00, (byte)0x66, (byte)0xf6, (byte)0x30, (byte)0x09, (byte)0x7e });
        secondLabel = decryptString(new byte[] {});
        thirdLabel = decryptString(new byte[] {});
        storeKey = decryptString(new byte[] {});
        logText = decryptString(new byte[] {});
        numbersSource = decryptString(new byte[] {});
    }
}
