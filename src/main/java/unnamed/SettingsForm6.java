/*
 * Holds shared settings in static fields and lets the user edit and persist them. The static
 * initializer runs first: it decodes the strings, builds the int table from them, then sets
 * defaults and reads the boolean flags back from RMS. The constructor fills the form's widgets
 * from the current statics. On save, commandAction parses the widgets back into the statics, calls
 * save() to write per-flag int codes and two delimited strings to RMS, sends syncString() when
 * connected, and then returns to MainScreen.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * The static fields are shared by every instance and by apply(), so a new form always shows
 * whatever values the static initializer, apply() or the last save left behind.
 */
public class SettingsForm6 extends Form implements CommandListener {
    /**
     * The static initializer does not assign sensitivityX or sensitivityY, so both stay at Java's
     * default 0 until apply() or a save sets them.
     */
    public static int sensitivityX;
    public static int sensitivityY;
    public static int smoothing;
    public static int deadZone;
    public static int repeatDelay;
    public static int repeatRate;
    /**
     * Each of these flags is stored in RMS as its own int code under its own key, so the static
     * initializer can read them without parsing a record string.
     */
    public static boolean showCursor;
    public static boolean adaptiveInput;
    public static boolean vibration;
    public static boolean streamingEnabled;
    public static boolean absoluteMode;

    private static int guard;
    /**
     * The table is filled from constantsData. Its entries serve as defaults, list indices, widget
     * parameters and, through their low bit, boolean values.
     */
    private static int[] constants;
    private static String constantsData;
    private static String recordPrefix;
    private static String syncPrefix;
    private static String invertAxisKey;
    private static String showCursorKey;
    private static String adaptiveInputKey;
    private static String vibrationKey;
    private static String streamingEnabledKey;
    private static String absoluteModeKey;
    private static String recordKey;
    private static String valuesKey;
    private static String title;
    private static String optionsLabel;
    private static String invertAxisLabel;
    private static String showCursorLabel;
    private static String adaptiveInputLabel;
    private static String vibrationLabel;
    private static String modeLabel;
    private static String absoluteModeLabel;
    private static String relativeModeLabel;
    private static String offModeLabel;
    private static String sensitivityXLabel;
    private static String sensitivityYLabel;
    private static String smoothingLabel;
    private static String deadZoneLabel;
    private static String repeatDelayLabel;
    private static String repeatRateLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String savedMessage;

    private ChoiceGroup optionsGroup;
    private ChoiceGroup modeGroup;
    private TextField sensitivityXField;
    private TextField sensitivityYField;
    private TextField smoothingField;
    private TextField deadZoneField;
    private TextField repeatDelayField;
    private TextField repeatRateField;
    private Command saveCommand;

    static {
        // initConstants reads constantsData, which initStrings sets last, so these two calls must
        // stay in this order. Both must run before any constants[] lookup below.
        initStrings();
        initConstants();
        deadZone = constants[10];
        smoothing = constants[5];
        // A stored code equal to constants[3] gives the low bit of constants[4]. A code equal to
        // constants[2] gives the low bit of constants[2]. Any other code falls back to the low bit
        // of constants[4], so two of the three outcomes match.
        showCursor = RMS.readInt(showCursorKey) == constants[3] ? (constants[4] & 1) != 0
                : RMS.readInt(showCursorKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        // Only a stored code equal to constants[2] selects the low bit of constants[2]. Every
        // other code, including constants[3], yields the low bit of constants[4].
        adaptiveInput = RMS.readInt(adaptiveInputKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        // Unlike the other flags, constants[3] reads as on here; off is stored as constants[4]
        vibration = RMS.readInt(vibrationKey) == constants[3] ? (constants[2] & 1) != 0
                : RMS.readInt(vibrationKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        streamingEnabled = RMS.readInt(streamingEnabledKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        absoluteMode = RMS.readInt(absoluteModeKey) == constants[2] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
        // These defaults are the same fallbacks that apply() and save() use for non-positive
        // repeat values.
        repeatDelay = constants[0];
        repeatRate = constants[1];
    }

    /**
     * Joins twelve fields with ';' in a fixed order, with invertAxis taken from CommandProcessor
     * in ninth place. For example, values 3, 4, 1, 2, 300 and 50 with every flag false give
     * "3;4;1;2;300;50;false;false;false;false;false;false".
     */
    public static String valuesString() {
        if (guard != guard) {
            return null;
        }
        return sensitivityX + ";" + sensitivityY + ";" + smoothing + ";" + deadZone + ";" + repeatDelay + ";" + repeatRate + ";"
                + showCursor + ";" + adaptiveInput + ";" + CommandProcessor.invertAxis + ";" + vibration + ";"
                + streamingEnabled + ";" + absoluteMode;
    }

    /**
     * Copies the arguments into the statics and CommandProcessor, then persists them at once
     * through save().
     */
    public static void apply(int sensitivityX, int sensitivityY, int smoothing, int deadZone, int repeatDelay, int repeatRate,
            boolean showCursor, boolean adaptiveInput, boolean invertAxis, boolean vibration, boolean streamingEnabled,
            boolean absoluteMode) {
        if (guard != guard) {
            return;
        }
        SettingsForm6.sensitivityX = sensitivityX;
        SettingsForm6.sensitivityY = sensitivityY;
        SettingsForm6.smoothing = smoothing;
        SettingsForm6.deadZone = deadZone;
        // A delay of 0 or -5 is replaced by constants[0], so a stored repeat value is never
        // non-positive.
        SettingsForm6.repeatDelay = repeatDelay > 0 ? repeatDelay : constants[0];
        SettingsForm6.repeatRate = repeatRate > 0 ? repeatRate : constants[1];
        SettingsForm6.showCursor = showCursor;
        SettingsForm6.adaptiveInput = adaptiveInput;
        CommandProcessor.invertAxis = invertAxis;
        SettingsForm6.streamingEnabled = streamingEnabled;
        SettingsForm6.absoluteMode = absoluteMode;
        save();
    }

    /**
     * Uses the same field order as valuesString, but starts from recordPrefix. save() stores the
     * result under recordKey.
     */
    public static String recordString() {
        if (guard != guard) {
            return null;
        }
        return new StringBuilder(recordPrefix).append(sensitivityX).append(";").append(sensitivityY).append(";")
                .append(smoothing).append(";").append(deadZone).append(";").append(repeatDelay).append(";")
                .append(repeatRate).append(";").append(showCursor).append(";").append(adaptiveInput).append(";")
                .append(CommandProcessor.invertAxis).append(";").append(vibration).append(";").append(streamingEnabled)
                .append(";").append(absoluteMode).toString();
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            return null;
        }
        // The last two bytes hold a big-endian checksum, so only the bytes before them are
        // payload.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            // Each payload byte is XORed with its index times 13 and with one key byte, then
            // reduced by another key byte, all modulo 256.
            out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // Builds a rolling base-31 hash of the decoded bytes, kept to 16 bits. For bytes 1 and
            // 2 this gives 1*31 + 2 = 33.
            checksum = checksum * 31 + (out[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8 text.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each int is packed big-endian into four chars.
    private static void initConstants() {
        if (guard != guard) {
            return;
        }
        String data = constantsData;
        // Four chars make one int, and any leftover chars beyond a multiple of four are ignored.
        // For example, chars 0, 0, 1, 44 combine to (1 << 8) | 44 = 300.
        int count = data.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
            constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16
                    | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }
    }

    /**
     * constantsData is assigned last. The static initializer relies on it being set before
     * initConstants runs.
     */
    private static void initStrings() {
        if (guard != guard) {
            return;
        }
        recordPrefix = decode(new byte[]{});
        syncPrefix = decode(new byte[]{});
        invertAxisKey = decode(new byte[]{});
        showCursorKey = decode(new byte[]{});
        adaptiveInputKey = decode(new byte[]{});
        vibrationKey = decode(new byte[]{});
        streamingEnabledKey = decode(new byte[]{});
        absoluteModeKey = decode(new byte[]{});
        recordKey = decode(new byte[]{});
        valuesKey = decode(new byte[]{});
        title = decode(new byte[]{});
        optionsLabel = decode(new byte[]{});
        invertAxisLabel = decode(new byte[]{});
        showCursorLabel = decode(new byte[]{});
        adaptiveInputLabel = decode(new byte[]{});
        vibrationLabel = decode(new byte[]{});
        modeLabel = decode(new byte[]{});
        absoluteModeLabel = decode(new byte[]{});
        relativeModeLabel = decode(new byte[]{});
        offModeLabel = decode(new byte[]{});
        sensitivityXLabel = decode(new byte[]{});
        sensitivityYLabel = decode(new byte[]{});
        smoothingLabel = decode(new byte[]{});
        deadZoneLabel = decode(new byte[]{});
        repeatDelayLabel = decode(new byte[]{});
        repeatRateLabel = decode(new byte[]{});
        saveLabel = decode(new byte[]{});
        backLabel = decode(new byte[]{});
        savedMessage = decode(new byte[]{});
        constantsData = decode(new byte[]{});
    }

    /**
     * Makes this form the current screen on the midlet's display.
     */
    public void show() {
        if (guard != guard) {
            return;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * This depends on the static initializer having filled title, the labels and constants. The
     * four option labels and three mode labels are placed at the slots that commandAction later
     * reads back.
     */
    public SettingsForm6() {
        super(title);
        String label = optionsLabel;
        // The options group uses choice type constants[5], and its item array has constants[6]
        // slots.
        int choiceType = constants[5];
        String[] items = new String[constants[6]];
        items[constants[4]] = invertAxisLabel;
        items[constants[2]] = showCursorLabel;
        items[constants[5]] = adaptiveInputLabel;
        items[constants[7]] = vibrationLabel;
        append(optionsGroup = new ChoiceGroup(label, choiceType, items, null));
        String label2 = modeLabel;
        int choiceType2 = constants[2];
        String[] items2 = new String[constants[7]];
        items2[constants[4]] = absoluteModeLabel;
        items2[constants[2]] = relativeModeLabel;
        items2[constants[5]] = offModeLabel;
        append(modeGroup = new ChoiceGroup(label2, choiceType2, items2, null));
        // Each numeric field shows the current static value, with maximum size constants[8] and
        // constraints constants[5].
        append(sensitivityXField = new TextField(sensitivityXLabel, String.valueOf(sensitivityX), constants[8], constants[5]));
        append(sensitivityYField = new TextField(sensitivityYLabel, String.valueOf(sensitivityY), constants[8], constants[5]));
        append(smoothingField = new TextField(smoothingLabel, String.valueOf(smoothing), constants[8], constants[5]));
        append(deadZoneField = new TextField(deadZoneLabel, String.valueOf(deadZone), constants[8], constants[5]));
        append(repeatDelayField = new TextField(repeatDelayLabel, String.valueOf(repeatDelay), constants[8], constants[5]));
        append(repeatRateField = new TextField(repeatRateLabel, String.valueOf(repeatRate), constants[8], constants[5]));
        // Only saveCommand is kept in a field, so commandAction can tell it apart. Every other
        // command, including Back, goes straight to the screen switch.
        addCommand(saveCommand = new Command(saveLabel, constants[6], constants[4]));
        addCommand(new Command(backLabel, constants[9], constants[4]));
        setCommandListener(this);
        // The checkboxes are set from the statics after the groups exist, using the same slot
        // indices as the labels above.
        optionsGroup.setSelectedIndex(constants[4], CommandProcessor.invertAxis);
        optionsGroup.setSelectedIndex(constants[2], showCursor);
        optionsGroup.setSelectedIndex(constants[5], adaptiveInput);
        optionsGroup.setSelectedIndex(constants[7], vibration);
        // The selected mode slot is derived from the flags: streaming off picks the constants[5]
        // slot, absolute picks the constants[4] slot, and anything else picks the constants[2]
        // slot.
        modeGroup.setSelectedIndex(!streamingEnabled ? constants[5] : absoluteMode ? constants[4] : constants[2],
                constants[2] != 0);
    }

    /**
     * The repeat values are fixed before the strings are built, so the stored strings never carry
     * a non-positive delay or rate.
     */
    public static void save() {
        if (guard != guard) {
            return;
        }
        if (repeatDelay <= 0) {
            repeatDelay = constants[0];
        }
        if (repeatRate <= 0) {
            repeatRate = constants[1];
        }
        // true is written as constants[2] and false as constants[3]. The vibration flag is the
        // exception: false is written as constants[4], which the static initializer reads back as
        // on.
        RMS.writeInt(invertAxisKey, CommandProcessor.invertAxis ? constants[2] : constants[3]);
        RMS.writeInt(showCursorKey, showCursor ? constants[2] : constants[3]);
        RMS.writeInt(adaptiveInputKey, adaptiveInput ? constants[2] : constants[3]);
        RMS.writeInt(vibrationKey, vibration ? constants[2] : constants[4]);
        RMS.writeInt(streamingEnabledKey, streamingEnabled ? constants[2] : constants[3]);
        RMS.writeInt(absoluteModeKey, absoluteMode ? constants[2] : constants[3]);
        RMS.writeString(recordKey, recordString());
        RMS.writeString(valuesKey, valuesString());
    }

    /**
     * Uses the same order as valuesString, but separates fields with spaces and starts from
     * syncPrefix. commandAction sends it to PacketSender after a save.
     */
    public static String syncString() {
        if (guard != guard) {
            return null;
        }
        return new StringBuilder(syncPrefix).append(sensitivityX).append(" ").append(sensitivityY).append(" ")
                .append(smoothing).append(" ").append(deadZone).append(" ").append(repeatDelay).append(" ")
                .append(repeatRate).append(" ").append(showCursor).append(" ").append(adaptiveInput).append(" ")
                .append(CommandProcessor.invertAxis).append(" ").append(vibration).append(" ").append(streamingEnabled)
                .append(" ").append(absoluteMode).toString();
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            return;
        }
        if (command == saveCommand) {
            // If any field fails to parse, the rest of the block is skipped. Fields parsed earlier
            // keep their new in-memory values, but nothing is saved or sent. For example, "5", "6"
            // and then an empty smoothing field update only sensitivityX and sensitivityY.
            try {
                sensitivityX = Integer.parseInt(sensitivityXField.getString());
                sensitivityY = Integer.parseInt(sensitivityYField.getString());
                smoothing = Integer.parseInt(smoothingField.getString());
                deadZone = Integer.parseInt(deadZoneField.getString());
                repeatDelay = Integer.parseInt(repeatDelayField.getString());
                repeatRate = Integer.parseInt(repeatRateField.getString());
                CommandProcessor.invertAxis = optionsGroup.isSelected(constants[4]);
                showCursor = optionsGroup.isSelected(constants[2]);
                adaptiveInput = optionsGroup.isSelected(constants[5]);
                vibration = optionsGroup.isSelected(constants[7]);
                int selectedIndex = modeGroup.getSelectedIndex();
                // Choosing the constants[5] slot turns streaming off, and any other slot uses the
                // low bit of constants[2].
                streamingEnabled = selectedIndex != constants[5] ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
                // absoluteMode compares the selection with the literal index 0 instead of a table
                // entry.
                absoluteMode = selectedIndex == 0 ? (constants[2] & 1) != 0 : (constants[4] & 1) != 0;
                RMS.writeInt(invertAxisKey, CommandProcessor.invertAxis ? constants[2] : constants[3]);
                save();
                // The sync is sent only while connected. The values are already stored locally
                // either way.
                if (BaseTask.isConnected()) {
                    PacketSender.getInstance().send(syncString());
                }
                CommandProcessor.showStatus(savedMessage);
            } catch (NumberFormatException e) {
            }
        }
        // This always runs, so the form returns to MainScreen after Back, after a save and after a
        // failed parse.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainScreen.instance);
    }
}
