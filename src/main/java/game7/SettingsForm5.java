/*
 * Lets the user edit GameLoop2.endCount and GameLoop2.remaining as text. The constructor fills two
 * TextFields with the current values, adds OK and Cancel commands and listens to them itself, and
 * show makes the form current. On OK both fields are parsed as ints and written back in order,
 * then applyAction is logged. A parse failure shows an error Alert, and every other outcome
 * returns to GameCanvas.instance.
 */
package game7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm5 extends Form implements CommandListener {

    private final TextField xField;
    private final TextField yField;
    private final Command okCommand;

    private static int[] keyTable;
    private static String keyTableSource;
    private static int guardFlag;
    private static String formTitle;
    private static String xFieldLabel;
    private static String yFieldLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String applyAction;
    private static String errorTitle;
    private static String errorMessage;

    static {
        // Strings are decoded first because initKeyTable unpacks keyTableSource, which initStrings
        // sets.
        initStrings();
        initKeyTable();
    }

    public SettingsForm5() {
        super(formTitle);
        // The MIDP TextField constructor takes label, initial text, maximum size and constraints,
        // here keyTable[0] and keyTable[1]; both fields share these limits.
        xField = new TextField(xFieldLabel, String.valueOf(GameLoop2.endCount), keyTable[0], keyTable[1]);
        append(xField);
        yField = new TextField(yFieldLabel, String.valueOf(GameLoop2.remaining), keyTable[0], keyTable[1]);
        append(yField);
        // Command takes label, type and priority; OK and Cancel share priority keyTable[3] but
        // differ in type.
        okCommand = new Command(okLabel, keyTable[2], keyTable[3]);
        addCommand(okCommand);
        addCommand(new Command(cancelLabel, keyTable[4], keyTable[3]));
        // The form is its own listener, so commandAction below receives both OK and Cancel.
        setCommandListener(this);
    }

    public final void show() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Shows this form on the Display tied to GameMidlet.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Unpacks the number table, four chars per int.
    private static void initKeyTable() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        String source = keyTableSource;
        // Trailing chars beyond a multiple of four are dropped, so a length of 9 gives two ints.
        int count = source.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars are packed big-endian; chars 0,0,1,2 give 258.
            keyTable[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable displayable) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Any command other than OK, such as Cancel, skips saving and only returns to the canvas.
        if (cmd == okCommand) {
            try {
                // endCount is written before remaining is parsed, so a bad second value leaves the
                // first changed. With "5" and "x", endCount becomes 5 and then the error alert
                // appears.
                GameLoop2.endCount = Integer.parseInt(xField.getString());
                GameLoop2.remaining = Integer.parseInt(yField.getString());
                // Logged only after both values have parsed.
                GameLoop2.logMessage(applyAction);
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                // Returning here leaves the alert showing instead of switching back to the canvas.
                return;
            }
        }
        // Reached after a successful OK or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // The last two bytes are the checksum and the rest are payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F, then
            // reduced by the key byte at i&0x0F modulo 256.
            int b = (data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
            buf[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash, checksum*31 plus the byte, kept to 16 bits; bytes 0x41,0x42 give 2081,
            // so the tail must be 0x08,0x21.
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        formTitle = decodeString(new byte[]{});
        xFieldLabel = decodeString(new byte[]{});
        yFieldLabel = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        applyAction = decodeString(new byte[]{
                (byte) 0x9F, 0x71, 0x45, (byte) 0xE9, 0x18, 0x54, 0x57, (byte) 0xAE, 0x05, (byte) 0xBF,
                (byte) 0x99, (byte) 0xC0, (byte) 0xE5, 0x2C, (byte) 0xCC, (byte) 0xF8, (byte) 0xBB, 0x17, (byte) 0xFE, 0x66,
                0x56, 0x13, (byte) 0x91, (byte) 0xB1, (byte) 0x9C, 0x3B, (byte) 0xED, 0x22, (byte) 0xDA, 0x28,
                0x4D, (byte) 0xFC, 0x14, 0x2C, (byte) 0xE1, 0x00, (byte) 0xB7, 0x56, 0x1A
        });
        errorTitle = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{
                (byte) 0x94, (byte) 0x8C, 0x40, (byte) 0xB6, 0x4C, (byte) 0xDA, 0x5F, (byte) 0xB7,
                0x05, (byte) 0xBF, 0x2D, (byte) 0x90, (byte) 0xCC, (byte) 0xC5, (byte) 0x8E,
                (byte) 0xAC, 0x15, 0x3E, 0x37, 0x66, 0x40, 0x64, 0x67, (byte) 0xE5,
                (byte) 0x9C, 0x27, (byte) 0xE8, (byte) 0xCC, 0x5A, 0x2E, (byte) 0xC6,
                0x16, 0x4A, 0x76, 0x55, 0x1B, 0x1B, (byte) 0xBB, 0x4D,
                (byte) 0x8E, 0x00, 0x4C, 0x24, 0x4B, (byte) 0x93, 0x16, (byte) 0xD6,
                0x73, 0x3A
        });
        // Set last here, but still before the static block calls initKeyTable to read it.
        keyTableSource = decodeString(new byte[]{});
    }
}
