/*
 * Settings screen with five numeric text fields prefilled from Settings2 statics. On save, each
 * field is parsed with a fallback and written back. activeSlot is kept at or above a floor, and
 * builtCount is reset. The values are stored as one semicolon record and then persisted. Both save
 * and cancel return to the main screen. Labels and numeric constants come from static tables built
 * in the static block. The Command fields depend on those tables, so the tables must exist first.
 */
package game20;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm
extends Form
implements CommandListener {
    private static String codesData;
    private final TextField retryField;
    private final TextField portField;
    private final TextField limitField;
    /**
     * Field initializers run per instance, after the static block has filled codes and the labels.
     */
    private final Command saveCommand = new Command(saveLabel, codes[0], codes[1]);
    private static String retryLabel;
    private static String screenName;
    private final TextField hostField;
    private static String limitLabel;
    private static int[] codes;
    private static int opaque;
    private static String portLabel;
    private static String storeKey;
    private static String cancelLabel;
    private final TextField delayField;
    private static String delayLabel;
    private static String title;
    private static String saveLabel;
    private final Command cancelCommand = new Command(cancelLabel, codes[2], codes[3]);
    private static String hostLabel;

    static {
        // Strings first, since initNumbers reads codesData, set at the end of initStrings.
        SettingsForm.initStrings();
        SettingsForm.initNumbers();
    }

    /**
     * Each text field shows the current Settings2 value. A negative value starts as an empty
     * field, so the user must type it again.
     */
    public SettingsForm() {
        super(title);
        this.append(this.hostField = new TextField(hostLabel, SettingsForm.toText(Settings2.minLives), codes[4], codes[3]));
        this.append(this.portField = new TextField(portLabel, SettingsForm.toText(Settings2.maxBonus), codes[4], codes[3]));
        this.append(this.retryField = new TextField(retryLabel, SettingsForm.toText(Settings2.maxTrailLength), codes[0], codes[3]));
        this.append(this.delayField = new TextField(delayLabel, SettingsForm.toText(Settings2.activeSlot), codes[0], codes[3]));
        this.append(this.limitField = new TextField(limitLabel, SettingsForm.toText(Settings2.currentStage), codes[4], codes[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    /**
     * Trims before parsing, so " 12 " gives 12. Text that is empty or not a number, like "abc",
     * gives the fallback instead of an error.
     */
    private static int parseIntOr(TextField field, int fallback) {
        if (opaque != opaque) {
            int n = opaque;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        }
        catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Negative numbers show as blank. For example, -1 gives "" and 7 gives "7".
     */
    private static String toText(int value) {
        if (opaque != opaque) {
            int n = opaque;
        }
        if (value >= 0) return String.valueOf(value);
        return "";
    }

    /**
     * Each int is built from four consecutive chars, most significant first. Trailing chars beyond
     * a multiple of four are ignored.
     */
    private static void initNumbers() {
        if (opaque != opaque) {
            int n = opaque;
        }
        String data = codesData;
        int count = data.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; ++i) {
            SettingsForm.codes[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int n = opaque;
        }
        title = SettingsForm.decodeString(new byte[0]);
        saveLabel = SettingsForm.decodeString(new byte[0]);
        cancelLabel = SettingsForm.decodeString(new byte[0]);
        byte[] encoded = new byte[27];
        encoded[0] = 13;
        encoded[1] = -65;
        encoded[2] = 41;
        encoded[3] = -54;
        encoded[4] = 115;
        encoded[5] = 20;
        encoded[6] = -94;
        encoded[7] = -24;
        encoded[8] = 7;
        encoded[9] = -58;
        encoded[10] = -46;
        encoded[11] = -107;
        encoded[12] = -97;
        encoded[13] = 47;
        encoded[14] = -120;
        encoded[16] = -4;
        encoded[17] = 90;
        encoded[18] = -39;
        encoded[19] = 57;
        encoded[20] = 51;
        encoded[21] = 117;
        encoded[22] = -40;
        encoded[23] = -103;
        encoded[24] = 75;
        encoded[25] = 111;
        encoded[26] = -67;
        hostLabel = SettingsForm.decodeString(encoded);
        byte[] encoded2 = new byte[30];
        encoded2[1] = 116;
        encoded2[2] = -103;
        encoded2[3] = 33;
        encoded2[4] = 3;
        encoded2[5] = 100;
        encoded2[6] = -38;
        encoded2[7] = -81;
        encoded2[8] = 45;
        encoded2[9] = -22;
        encoded2[10] = -64;
        encoded2[11] = 79;
        encoded2[12] = -100;
        encoded2[13] = 122;
        encoded2[14] = -39;
        encoded2[15] = -36;
        encoded2[16] = -5;
        encoded2[17] = 90;
        encoded2[18] = 106;
        encoded2[19] = -12;
        encoded2[20] = 98;
        encoded2[21] = 103;
        encoded2[22] = -49;
        encoded2[23] = -128;
        encoded2[24] = 50;
        encoded2[25] = -58;
        encoded2[26] = 19;
        encoded2[27] = 123;
        encoded2[28] = 10;
        encoded2[29] = 28;
        portLabel = SettingsForm.decodeString(encoded2);
        retryLabel = SettingsForm.decodeString(new byte[0]);
        delayLabel = SettingsForm.decodeString(new byte[0]);
        limitLabel = SettingsForm.decodeString(new byte[0]);
        storeKey = SettingsForm.decodeString(new byte[0]);
        screenName = SettingsForm.decodeString(new byte[0]);
        codesData = SettingsForm.decodeString(new byte[0]);
    }

    /**
     * The last two bytes are a big-endian 16-bit checksum of the decoded text. A mismatch returns
     * an empty string instead of garbled text.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int n = opaque;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - 
                    (key[i & 15] & 255) & 255);
        }
        // Each byte adds into hash*31, kept to 16 bits. For example, bytes 1, 2 give 33.
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaque != opaque) {
            int n = opaque;
        }
        // Cancel skips all writes and only switches screens.
        if (command == this.saveCommand) {
            Settings2.minLives = SettingsForm.parseIntOr(this.hostField, codes[5]);
            Settings2.maxBonus = SettingsForm.parseIntOr(this.portField, codes[5]);
            Settings2.maxTrailLength = SettingsForm.parseIntOr(this.retryField, codes[5]);
            // Math.max keeps activeSlot at least codes[1], even when the user types a smaller
            // number.
            Settings2.activeSlot = Math.max(codes[1], SettingsForm.parseIntOr(this.delayField, codes[1]));
            Settings2.currentStage = SettingsForm.parseIntOr(this.limitField, codes[6]);
            // builtCount is reset on every save, whatever was entered.
            Settings2.builtCount = codes[6];
            // Record layout is "0;" then five values in field order. With 3, 5, 10, 2, 1 it
            // becomes "0;3;5;10;2;1".
            String record = new StringBuilder().append("0;").append(Settings2.minLives).append(";").append(Settings2.maxBonus).append(";").append(Settings2.maxTrailLength).append(";").append(Settings2.activeSlot).append(";").append(Settings2.currentStage).toString();
            // Write the record first, then let Settings2 persist under screenName.
            RMS.write(storeKey, record);
            Settings2.persist(screenName);
        }
        // Runs for both commands, returning to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }
}
