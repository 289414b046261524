/*
 * Shows a form with a two-entry choice group and two text fields, pre-filled from the flags and
 * integer arrays in Settings2. On OK, it parses the text back into arrays and recomputes both
 * flags and the derived index arrays. It then stores a semicolon-separated record through
 * RMS.save, clears dependent state when a flag ends up off, and logs the result. The single
 * instance is built lazily by getInstance. Its fields are filled only in the constructor, so later
 * displays show the last typed text rather than reloading Settings2.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private static final String formTitle = decodeString(new byte[]{});
    private static final String okLabel = decodeString(new byte[]{0x40, 0, 0x5B, 0x20, -119, 0x3F});
    private static final String cancelLabel = decodeString(new byte[]{});
    private static final String groupLabel = decodeString(new byte[]{});
    private static final String choiceItemOn = decodeString(new byte[]{});
    private static final String choiceItemOff = decodeString(new byte[]{});
    private static final String nameLabel = decodeString(new byte[]{});
    private static final String valueLabel = decodeString(new byte[]{});
    private static final String storeName = decodeString(new byte[]{});
    private static final String savePrefix = decodeString(new byte[]{});
    private static final String messagePrefix = decodeString(new byte[]{});
    private static final String emptyMarker = decodeString(new byte[]{});
    private static final String separator = decodeString(new byte[]{});
    private static final String constantsData = decodeString(new byte[]{});
    private static int[] constants;

    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static SettingsForm2 instance;

    private final ChoiceGroup flagGroup;
    private final TextField nameField;
    private final TextField valueField;
    private final Command okCommand;
    private final Command cancelCommand;

    private SettingsForm2() {
        super(formTitle);
        okCommand = new Command(okLabel, constants[0], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
        // The array is sized by constants[3], with labelled entries at constants[4] and
        // constants[1], which the selection calls and commandAction read back by the same indices.
        String[] items = new String[constants[3]];
        items[constants[4]] = choiceItemOn;
        items[constants[1]] = choiceItemOff;
        flagGroup = new ChoiceGroup(groupLabel, constants[3], items, null);
        flagGroup.setSelectedIndex(constants[4], Settings2.hasEndedRound);
        flagGroup.setSelectedIndex(constants[1], Settings2.routeEnabled);
        append(flagGroup);
        // Both fields show their arrays as Settings2.formatPairs text, or as empty text when the
        // array is empty.
        nameField = new TextField(nameLabel, toText(Settings2.mapSource), constants[5], constants[4]);
        append(nameField);
        valueField = new TextField(valueLabel, toText(Settings2.routeCells), constants[5], constants[4]);
        append(valueField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    // Unpacks the encoded constant table: every four chars form one big-endian int.
    private static void initConstants() {
        int count = constantsData.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = ((int) constantsData.charAt(i * 4) << 24)
                | ((int) constantsData.charAt(i * 4 + 1) << 16)
                | ((int) constantsData.charAt(i * 4 + 2) << 8)
                | ((int) constantsData.charAt(i * 4 + 3));
        }
    }

    public static SettingsForm2 getInstance() {
        if (instance == null) {
            instance = new SettingsForm2();
        }
        return instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // Both arrays are replaced before the flags are recomputed, because each flag depends
            // on the new array's length.
            Settings2.mapSource = Settings2.parseCoordinates(nameField.getString());
            Settings2.routeCells = Settings2.parseCoordinates(valueField.getString());
            // A flag becomes the low bit of constants[1] only when its entry is checked and its
            // parsed array is non-empty; in every other case it becomes the low bit of
            // constants[4]. A checked box with empty text therefore always takes the second
            // outcome.
            Settings2.hasEndedRound = (flagGroup.isSelected(constants[4]) && Settings2.mapSource.length > 0)
                ? ((constants[1] & 1) != 0) : ((constants[4] & 1) != 0);
            Settings2.routeEnabled = (flagGroup.isSelected(constants[1]) && Settings2.routeCells.length > 0)
                ? ((constants[1] & 1) != 0) : ((constants[4] & 1) != 0);
            // The derived index arrays are rebuilt from the freshly parsed input, so they stay in
            // step with what gets saved.
            Settings2.dayMarks = Settings2.convertIndices(Settings2.mapSource);
            Settings2.routeIndices = Settings2.convertIndices(Settings2.routeCells);
            // The record is savePrefix followed by the two flags as 1 or 0, then both arrays,
            // joined by ";", with "-" for an empty array. Both boxes checked with a non-empty
            // first array and an empty second array gives a record ending in 1;0;<pairs>;-.
            RMS.save(storeName, new StringBuilder(savePrefix).append(Settings2.hasEndedRound ? "1" : "0").append(";").append(Settings2.routeEnabled ? "1" : "0").append(";").append(Settings2.mapSource.length == 0 ? "-" : Settings2.formatPairs(Settings2.mapSource)).append(";").append(Settings2.routeCells.length == 0 ? "-" : Settings2.formatPairs(Settings2.routeCells)).toString());
            // When a flag ends up off, the matching runtime state (Settings2.running or
            // GameState.pauseRequested) is set from constants[4] instead of being left as it was.
            if (!Settings2.hasEndedRound) {
                Settings2.running = (constants[4] != 0);
            }
            if (!Settings2.routeEnabled) {
                GameState.pauseRequested = (constants[4] != 0);
            }
            // For each flag that is off, the log shows emptyMarker in place of its pairs.
            Settings2.log(new StringBuilder(messagePrefix).append(Settings2.hasEndedRound ? Settings2.formatPairs(Settings2.mapSource) : emptyMarker).append(separator).append(Settings2.routeEnabled ? Settings2.formatPairs(Settings2.routeCells) : emptyMarker).toString());
        }
        // Reached for both commands, so cancel discards the typed values but still returns to
        // Screens.mainScreen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static String toText(int[] values) {
        if (values.length == 0) return "";
        return Settings2.formatPairs(values);
    }

    static {
        // Runs after all static string fields are set, because Java runs static initialisers in
        // textual order.
        initConstants();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded payload.
    private static String decodeString(byte[] data) {
        // Same scheme as the options form: an XOR and subtraction pass with the key, then a 16-bit
        // checksum (multiplier 31) over the decoded bytes. Any mismatch or UTF-8 failure gives "".
        int payloadLen = data.length - 2;
        byte[] out = new byte[payloadLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            int xored = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            out[i] = (byte) ((xored - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < payloadLen; i2++) {
            checksum = (checksum * 31 + (out[i2] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
