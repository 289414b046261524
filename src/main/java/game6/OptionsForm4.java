/*
 * Keeps a list of integer unit ids and an on/off flag in static fields, edits them on a single
 * shared form, saves them to a record store and applies them to the current player's targeting.
 * The static block decodes the strings and constants before building the defaults, because every
 * array size and index here is read from constants. getInstance builds the form on first use and
 * copies the statics into its widgets. Save copies the widgets back and writes a flag byte and
 * then one int per slot; both commands return to the main screen. loadSettings reads that layout
 * back, and applyEnabled walks the slots to dispatch events and retarget.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class OptionsForm4 extends Form implements CommandListener {

    /**
     * Set only by getInstance; loadSettings refreshes the widgets only when the form already
     * exists.
     */
    private static OptionsForm4 instance;

    /**
     * Shared switch read by applyEnabled, which returns at once while it is false.
     */
    public static boolean enabled;
    /**
     * One unit id per slot, indexed from constants[1] up to constants[0]; a slot that still holds
     * constants[8] counts as empty and applyEnabled skips it.
     */
    public static int[] values;

    /**
     * Filled by initConstants; every array length, index, command type and event code in this
     * class comes from here, so it must be set before anything else runs.
     */
    private static int[] constants;
    private final Command saveCommand;
    private final Command exitCommand;

    /**
     * Reading constants here works because the static block has run before any instance exists.
     */
    private final TextField[] fields = new TextField[constants[0]];
    private final ChoiceGroup enabledChoice;

    private static String itemLabel2;
    private final String[] labels;
    private static String titleText;
    private static String itemLabel5;
    private static String saveLabel;
    private static String exitLabel;
    private static String itemLabel1;
    private static String enabledLabel;
    private static String itemLabel3;
    private static String itemLabel4;
    private static String recordStoreName;
    private static String loadErrorPrefix;
    private static String savedMessage;
    private static String saveErrorMessage;
    private static String labelSuffix;
    private static int guard;
    private static String constantsData;

    static {
        // Strings must come first, because initConstants parses constantsData, which initStrings
        // sets.
        initStrings();
        initConstants();
        // Each slot starts at constants[8], the same value saveSettings falls back to and
        // applyEnabled treats as empty.
        int[] defaults = new int[constants[0]];
        defaults[constants[1]] = constants[8];
        defaults[constants[2]] = constants[8];
        defaults[constants[3]] = constants[8];
        defaults[constants[4]] = constants[8];
        defaults[constants[5]] = constants[8];
        values = defaults;
        enabled = constants[1] != 0;
    }

    private OptionsForm4() {
        super(titleText);
        String[] names = new String[constants[0]];
        names[constants[1]] = itemLabel1;
        names[constants[2]] = itemLabel2;
        names[constants[3]] = itemLabel3;
        names[constants[4]] = itemLabel4;
        names[constants[5]] = itemLabel5;
        labels = names;
        // The Command arguments are label, command type and priority, all taken from constants.
        saveCommand = new Command(saveLabel, constants[5], constants[2]);
        exitCommand = new Command(exitLabel, constants[4], constants[3]);
        int choiceType = constants[3];
        String[] choices = new String[constants[2]];
        choices[constants[1]] = enabledLabel;
        enabledChoice = new ChoiceGroup("", choiceType, choices, null);
        append(enabledChoice);
        for (int i = constants[1]; i < constants[0]; i++) {
            // Each field shows its label with the suffix and the slot's current value, with
            // maximum size constants[6] and input constraints constants[1].
            fields[i] = new TextField(labels[i] + labelSuffix, String.valueOf(values[i]), constants[6], constants[1]);
            append(fields[i]);
        }
        addCommand(saveCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (guard != guard) {
            int n = guard;
        }
        // Only the save command writes, and every command, a save that fails included, then shows
        // Screens.mainScreen.
        if (c == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }
        titleText = decodeString(new byte[]{});
        itemLabel1 = decodeString(new byte[]{});
        itemLabel2 = decodeString(new byte[]{});
        itemLabel3 = decodeString(new byte[]{});
        itemLabel4 = decodeString(new byte[]{});
        itemLabel5 = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        exitLabel = decodeString(new byte[]{});
        enabledLabel = decodeString(new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});
        labelSuffix = decodeString(new byte[]{});
        recordStoreName = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveErrorMessage = decodeString(new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});
        constantsData = decodeString(new byte[]{});
    }

    // Packs every four characters of the constants string into one int.
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String src = constantsData;
        // Characters past the last full group of four are ignored.
        int count = src.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int o = i * 4;
            // Each character fills eight bits, so the chars 0, 0, 1, 2 give 258; a character above
            // 255 spills into the next field's bits.
            constants[i] = (src.charAt(o) << 24)
                    | (src.charAt(o + 1) << 16)
                    | (src.charAt(o + 2) << 8)
                    | src.charAt(o + 3);
        }
    }

    private void refreshFields() {
        if (guard != guard) {
            int n = guard;
        }
        // Pushes the statics into the widgets, so the form never shows values older than the last
        // load or save.
        enabledChoice.setSelectedIndex(constants[1], enabled);
        for (int i = constants[1]; i < constants[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] src) {
        if (guard != guard) {
            int n = guard;
        }
        // The source needs at least the two trailing checksum bytes; each other byte is XORed with
        // the low byte of i*13 and with a key byte, then has a second key byte subtracted modulo
        // 256.
        int len = src.length - 2;
        byte[] plainBytes = new byte[len];
        byte[] key = new byte[]{}; // key placeholder
        for (int i = 0; i < plainBytes.length; i++) {
            plainBytes[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int computedCheck = 0;
        for (int i = 0; i < plainBytes.length; i++) {
            // A running hash times 31, kept to 16 bits; for decoded bytes 65, 66 it gives 65 and
            // then 65*31+66 = 2081, so the stored bytes must be 0x08 and 0x21.
            computedCheck = (computedCheck * 31 + (plainBytes[i] & 0xFF)) & 0xFFFF;
        }
        int storedCheck = ((src[src.length - 2] & 0xFF) << 8) | (src[src.length - 1] & 0xFF);
        if (computedCheck != storedCheck) {
            return "";
        }
        try {
            return new String(plainBytes, 0, plainBytes.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void applyDisabled() {
        if (guard != guard) {
            int n = guard;
        }
        // Same pass as applyEnabled, with the force flag set to constants[1] != 0.
        applyEnabled(constants[1] != 0);
    }

    public static void loadSettings() {
        if (guard != guard) {
            int n = guard;
        }
        try {
            byte[] data = RMS.loadRMS(recordStoreName);
            // No stored record leaves the current values unchanged.
            if (data == null) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // A record shorter than constants[7] bytes is read as ints alone, so enabled keeps its
            // value.
            if (data.length >= constants[7]) {
                int v = in.readByte();
                // A flag byte equal to constants[2], the byte saveSettings writes for true, yields
                // (constants[2] & 1) != 0.
                enabled = (v == constants[2]) ? ((constants[2] & 1) != 0) : ((constants[1] & 1) != 0);
            }
            for (int i = constants[1]; i < constants[0]; i++) {
                // A truncated record throws EOFException partway, leaving the earlier slots
                // updated and the later ones unchanged before the catch reports it.
                values[i] = in.readInt();
            }
            if (instance != null) instance.refreshFields();
        } catch (Exception e) {
            Settings2.rowCounts(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
        }
    }

    private void saveSettings() {
        if (guard != guard) {
            int n = guard;
        }
        try {
            // The widgets are read into the statics first, so the record written below matches
            // what applyEnabled uses.
            enabled = enabledChoice.isSelected(constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                try {
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    // Blank or non-numeric input resets that slot to the empty value instead of
                    // stopping the save.
                    values[i] = constants[8];
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            // Layout is one flag byte, then one big-endian int per slot; loadSettings reads in
            // this same order.
            out.writeByte(enabled ? constants[2] : constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                out.writeInt(values[i]);
            }
            out.flush();
            RMS.saveRMS(recordStoreName, bos.toByteArray());
            Settings2.rowCounts(savedMessage);
        } catch (Exception e) {
            Settings2.rowCounts(saveErrorMessage);
        }
    }

    public static OptionsForm4 getInstance() {
        if (guard != guard) {
            int n = guard;
        }
        if (instance == null) instance = new OptionsForm4();
        // Runs on every call, not just the first, so a reopened form shows the current statics.
        instance.refreshFields();
        return instance;
    }

    public static void applyEnabled(boolean force) {
        if (guard != guard) {
            int n = guard;
        }
        if (!enabled) return;
        Player cur = Player.current();
        if (cur == null || cur.units == null) return;

        for (int i = constants[1]; i < values.length; i++) {
            int id = values[i];
            // Empty slots and ids the player cannot resolve are skipped.
            if (id == constants[8]) continue;
            Target cand = cur.findTargetById(id);
            if (cand == null) continue;

            boolean posDiff;
            Target t0 = World.getTargetAt(i);
            // Compares the target already at slot i with the wanted id; the outcome decides
            // whether an event goes out below.
            if (t0 != null && t0.unit.id == id) {
                posDiff = (constants[1] != 0);
            } else {
                posDiff = (constants[2] != 0);
            }
            if (posDiff) {
                Object[] payload = new Object[constants[3]];
                payload[constants[1]] = cand;
                payload[constants[2]] = String.valueOf(i);
                // The payload holds the candidate at index constants[1] and the slot index as a
                // string at constants[2], sent with event code constants[9].
                World.getEventBus().dispatch(constants[9], payload);
            }

            // When force is true the constants[1] branch is always taken; otherwise constants[2]
            // is chosen if the player's target or Selection2.selected does not already hold this
            // id.
            boolean selectionDiffers = ((!force) && (
                    cur.target == null || cur.target.unit.id != id ||
                            Selection2.selected == null || Selection2.selected.unit.id != id))
                    ? (constants[2] != 0) : (constants[1] != 0);

            // Only slot 0 drives selection, and all four fields are set together so target, next
            // target, selection and hover agree.
            if (i == 0 && (posDiff || selectionDiffers)) {
                cur.target = cand;
                cur.nextTarget = cand;
                Selection2.selected = cand;
                Selection2.hovered = cand;
            }
        }
    }
}
