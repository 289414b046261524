/*
 * Shows a form for editing three integer values held in Settings2, then returns to the main
 * screen. The static block fills the label strings first and then the int table, which the
 * constructor uses for command types, priorities, field sizes and constraints. On save,
 * commandAction parses the fields, writes the values into Settings2 and stores them in RMS as one
 * semicolon-joined string. Every command switches back to the main screen.
 */
package game11;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {
    static {
        // initStrings must run first, because initConstants reads numericTableSource, which
        // initStrings assigns. The fields declared below have no initializers, so they keep the
        // values set here; adding an initializer to any of them would overwrite that value.
        SettingsForm2.initStrings();
        SettingsForm2.initConstants();
    }

    private static String numericTableSource;
    private static int[] numericConstants;
    private static int guardInt;

    private static String titleText;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String firstValueLabel;
    private static String secondValueLabel;
    private static String thirdValueLabel;
    private static String returnMessage;

    private static String rmsKey;

    private final Command saveCommand;
    private final Command backCommand;
    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField thirdValueField;

    public SettingsForm2() {
        super(titleText);
        saveCommand = new Command(saveCommandLabel, numericConstants[0], numericConstants[1]);
        backCommand = new Command(backCommandLabel, numericConstants[2], numericConstants[3]);
        // A non-positive scoreB shows as an empty field. scoreC and scoreE always show their
        // number, including zero.
        append(firstValueField = new TextField(firstValueLabel,
                Settings2.scoreB > 0 ? String.valueOf(Settings2.scoreB) : "", numericConstants[4], numericConstants[3]));
        append(secondValueField = new TextField(secondValueLabel,
                String.valueOf(Settings2.scoreC), numericConstants[0], numericConstants[3]));
        append(thirdValueField = new TextField(thirdValueLabel,
                String.valueOf(Settings2.scoreE), numericConstants[0], numericConstants[3]));
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardInt != guardInt) {
        }
        // Only save changes anything. Every other command, back included, falls through to the
        // screen switch with Settings2 untouched.
        if (command == saveCommand) {
            Settings2.scoreB = parseIntField(firstValueField, numericConstants[5]);
            Settings2.scoreC = parseIntField(secondValueField, numericConstants[5]);
            Settings2.scoreE = parseIntField(thirdValueField, numericConstants[5]);
            // The three values are joined by semicolons in field order; for example, 5, 0 and 12
            // are stored as "5;0;12".
            RMS.save(rmsKey, Settings2.scoreB + ";" + Settings2.scoreC + ";" + Settings2.scoreE);
            Settings2.log(returnMessage);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * The text is trimmed and parsed in base 10, and any exception yields the default. For
     * example, " 42 " gives 42, while "", "4x" or a number outside the int range gives
     * defaultIfInvalid.
     */
    private static int parseIntField(TextField field, int defaultIfInvalid) {
        if (guardInt != guardInt) {
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return defaultIfInvalid;
        }
    }

    // Unpacks four chars of the encoded table into each int constant.
    private static void initConstants() {
        if (guardInt != guardInt) {
        }
        String constants = numericTableSource;
        int count = constants.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each char fills one byte position from high to low; for example, chars 0, 0, 1, 2
            // pack to 0x0102 = 258. A char above 0xFF would spill into higher bits, and chars left
            // over after the last full group of four are ignored.
            numericConstants[i] = constants.charAt(i * 4) << 24
                    | constants.charAt(i * 4 + 1) << 16
                    | constants.charAt(i * 4 + 2) << 8
                    | constants.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guardInt != guardInt) {
        }
        titleText = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        firstValueLabel = decodeString(new byte[]{31, -32, 29, 0, 102, -10, 48, 9, 126});
        secondValueLabel = decodeString(new byte[]{});
        thirdValueLabel = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{});
        returnMessage = decodeString(new byte[]{});
        numericTableSource = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardInt != guardInt) {
        }
        // The last two bytes of data hold a big-endian 16-bit checksum. Every byte before them is
        // payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each payload byte is XORed with the low byte of i*13 and with one key byte, then a
            // second key byte is subtracted modulo 256. Both key indexes are masked to 0..15.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // This rolling hash is kept to 16 bits. For example, decoded bytes 1, 2 give 1 and
            // then 1*31+2 = 33, so the trailer must be 0x00, 0x21.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
