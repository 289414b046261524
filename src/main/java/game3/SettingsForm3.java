/*
 * A settings screen with a sound on/off choice bound to Settings2.soundEnabled and a row of
 * numeric fields bound to Settings2.values. Its labels and int table are decoded once in the
 * static initializer. Each construction builds a new form from the current values. Save parses
 * every field, substitutes a fallback for bad input, grows the values array when needed, writes a
 * semicolon-separated record through RMS and logs a message. Every command then shows the main
 * screen.
 */
package game3;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
    private static String saveLabel;
    private static String backLabel;
    private static String flagLabel;
    private static String fieldLabelSuffix;
    private static String fieldLabelPrefix;
    private static String titleText;
    private static String storageKey;
    private static String savedMessage;
    /**
     * Decoded text that initConstants packs four characters per int into intConstants.
     */
    private static String constantsData;

    /**
     * Supplies the field count, command types and priorities, indices and the fallback value used
     * below.
     */
    private static int[] intConstants;
    private static int opaqueFlag;

    static {
        // Strings must be decoded first, because initConstants reads constantsData.
        initStrings();
        initConstants();
    }

    /**
     * Sized by intConstants[0] when the instance is created, after the static initializer has
     * filled the table.
     */
    private final TextField[] valueFields = new TextField[intConstants[0]];
    private final ChoiceGroup flagGroup;
    private final Command saveCommand;
    private final Command backCommand;

    public SettingsForm3() {
        super(titleText);
        saveCommand = new Command(saveLabel, intConstants[1], intConstants[2]);
        backCommand = new Command(backLabel, intConstants[3], intConstants[4]);

        String[] items = new String[intConstants[2]];
        items[intConstants[5]] = flagLabel;
        flagGroup = new ChoiceGroup("", intConstants[4], items, null);
        if (Settings2.soundEnabled) {
            flagGroup.setSelectedIndex(intConstants[5], intConstants[2] != 0);
        }
        append(flagGroup);

        // A field takes its value from Settings2.values when that array exists and is long enough
        // for it, otherwise from intConstants[6]; so a shorter stored array leaves the later
        // fields at the fallback.
        for (int i = intConstants[5]; i < intConstants[0]; i++) {
            int value = (Settings2.values != null && i < Settings2.values.length) ? Settings2.values[i] : intConstants[6];
            // Each label is the prefix, then the index offset by intConstants[2], then the suffix.
            valueFields[i] = new TextField(fieldLabelPrefix + (i + intConstants[2]) + fieldLabelSuffix,
                    String.valueOf(value), intConstants[7], intConstants[4]);
            append(valueFields[i]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Unpacks four chars of the constants string into each int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        // Each group of four chars forms char0<<24 | char1<<16 | char2<<8 | char3; for example,
        // 0,0,0,5 gives 5.
        String data = constantsData;
        int count = data.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        if (command == saveCommand) {
            Settings2.soundEnabled = flagGroup.isSelected(intConstants[5]);
            // A new array replaces the old one when it is missing or too short; the loop below
            // then writes every slot.
            if (Settings2.values == null || Settings2.values.length < intConstants[0]) {
                Settings2.values = new int[intConstants[0]];
            }
            // The record starts with the flag and adds ";value" for each field, so a checked box
            // with values 3 and 7 gives "1;3;7".
            StringBuffer sb = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = intConstants[5]; i < intConstants[0]; i++) {
                try {
                    Settings2.values[i] = Integer.parseInt(valueFields[i].getString().trim());
                } catch (Exception e) {
                    // Text that does not parse is stored as intConstants[6], the same default the
                    // constructor shows.
                    Settings2.values[i] = intConstants[6];
                }
                sb.append(";").append(Settings2.values[i]);
            }
            RMS.save(storageKey, sb.toString());
            Settings2.logMessage(savedMessage);
        }
        // This runs for Back as well, and edits made without Save are dropped with the form.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        // Same scheme as in the other form: the last two bytes are a big-endian 16-bit checksum of
        // the decoded text, hashed with multiplier 31.
        int body = encoded.length - 2;
        byte[] out = new byte[body];
        byte[] k = {};
        for (int i = 0; i < body; i++) {
            out[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ k[(i * 7 + 3) & 0x0F] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < body; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[body] & 0xFF) << 8) | (encoded[body + 1] & 0xFF);
        // On a mismatch the label becomes an empty string.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(out, 0, body, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * constantsData is decoded last, and initConstants reads it immediately afterwards.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag++;
        }
        titleText = decodeString(new byte[]{0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4,
                -104, 87, -86, -4, -64, 105});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13,
                -88, -93, 37, -36, 91, 39, 0});
        fieldLabelPrefix = decodeString(new byte[]{9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94});
        fieldLabelSuffix = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

}
