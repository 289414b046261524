/*
 * Holds a small array of integer slots and an enabled flag as shared statics, edits them in one
 * LCDUI form, saves them as one RMS record, and applies them to game state. loadSettings reads the
 * record into the statics. getInstance creates the single form and copies the statics into its
 * fields. commandAction saves when the save command is chosen and then returns to
 * MainCanvas2.instance, whichever command was used. applyValues skips slots holding the default
 * constants[8]. For the others it posts an event when the slot's unit is not already in the
 * matching zone, and slot 0 can also move the current and selected state.
 */
package game16;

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

public class SettingsForm7 extends Form implements CommandListener {
    private static int opaqueFlag = 12255457;

    private static int[] constants;

    private static String formTitle;
    private static String labelOne, labelTwo, labelThree, labelFour, labelFive;
    private static String saveLabel, cancelLabel;
    private static String toggleLabel;
    private static String labelSuffix;
    private static String storeKey;
    private static String loadErrorPrefix, savedMsg, saveErrorMsg;
    private static String constantsData;

    static {
        // Order matters: initConstants unpacks constantsData, which initStrings assigns.
        initStrings();
        initConstants();
        // Only the slots at indices constants[1] to constants[5] get the default constants[8]; any
        // other entry stays 0.
        int[] defaults = new int[constants[0]];
        defaults[constants[1]] = constants[8];
        defaults[constants[2]] = constants[8];
        defaults[constants[3]] = constants[8];
        defaults[constants[4]] = constants[8];
        defaults[constants[5]] = constants[8];
        values = defaults;
        // enabled starts true only when constants[1] is non-zero.
        enabled = constants[1] != 0;
    }

    // Single form instance, kept so loadSettings can refresh its fields.
    private static SettingsForm7 instance;

    /**
     * Shared by the form, loadSettings, saveSettings and applyValues; its length is constants[0],
     * one entry per text field.
     */
    public static int[] values;

    // When false, applyValues does nothing.
    public static boolean enabled;

    private final String[] labels;
    /**
     * One text field per slot, in the same index order as values.
     */
    private final TextField[] textFields = new TextField[constants[0]];
    private final Command saveCommand;
    private final Command cancelCommand;
    private final ChoiceGroup enabledToggle;

    private SettingsForm7() {
        super(formTitle);
        String[] names = new String[constants[0]];
        names[constants[1]] = labelOne;
        names[constants[2]] = labelTwo;
        // Index constants[3] gets labelFour and constants[4] gets labelThree, so the on-screen
        // order follows the index, not the field names.
        names[constants[3]] = labelFour;
        names[constants[4]] = labelThree;
        names[constants[5]] = labelFive;
        labels = names;
        // MIDP Command arguments are label, command type and priority, here
        // constants[5]/constants[2] for save and constants[4]/constants[3] for cancel.
        saveCommand = new Command(saveLabel, constants[5], constants[2]);
        cancelCommand = new Command(cancelLabel, constants[4], constants[3]);
        int choiceType = constants[3];
        String[] choices = new String[constants[2]];
        choices[constants[1]] = toggleLabel;
        // One-entry ChoiceGroup of type constants[3], with no images, holding the enabled toggle.
        enabledToggle = new ChoiceGroup("", choiceType, choices, null);
        append(enabledToggle);
        for (int i = constants[1]; i < constants[0]; i++) {
            // The arguments after the text are the maximum size constants[6] and the input
            // constraints constants[1]; a value whose decimal form is longer than that size makes
            // the TextField throw IllegalArgumentException.
            textFields[i] = new TextField(labels[i] + labelSuffix,
                String.valueOf(values[i]), constants[6], constants[1]);
            append(textFields[i]);
        }
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Returns the form, creating it the first time and refreshing its current
     * values on every later call so it always reflects the latest saved settings.
     */
    public static SettingsForm7 getInstance() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        if (instance == null) {
            instance = new SettingsForm7();
        }
        // The fields are refreshed on every call, so values changed by loadSettings or applyValues
        // show up the next time the form is opened.
        instance.refreshFields();
        return instance;
    }

    /**
     * Loads previously saved settings from the RecordStore, if any,
     * and refreshes the form when it exists.
     */
    public static void loadSettings() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        try {
            byte[] data = RMS.loadRMS(storeKey);
            // A null record leaves the current statics, including the defaults, in place.
            if (data == null) return;

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // The flag byte is read only when the record has at least constants[7] bytes;
            // otherwise the ints are read from offset 0 and enabled keeps its value. A byte equal
            // to constants[2] takes the low bit of constants[2], and any other byte takes that of
            // constants[1].
            if (data.length >= constants[7]) {
                enabled = dis.readByte() == constants[2] ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
            }
            for (int i = constants[1]; i < constants[0]; i++) {
                // A short record throws EOFException partway through; the slots read before it
                // keep their new values, and the error is only logged.
                values[i] = dis.readInt();
            }
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            GameLoop.log(loadErrorPrefix + e.getMessage());
        }
    }

    /**
     * Shows the current enabled flag and values in the form.
     */
    private void refreshFields() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        // The toggle has a single element, at index constants[1].
        enabledToggle.setSelectedIndex(constants[1], enabled);
        for (int i = constants[1]; i < constants[0]; i++) {
            textFields[i].setString(String.valueOf(values[i]));
        }
    }

    /**
     * Applies the configured values with the default mode.
     */
    public static void applyEnabled() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        // Passes constants[1] != 0 as newPositionsOnly.
        applyValues(constants[1] != 0);
    }

    private void saveSettings() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        try {
            // The statics are updated from the form first, so they hold the edited values even if
            // the RMS save below fails.
            enabled = enabledToggle.isSelected(constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                try {
                    // Trimmed before parsing; empty or non-numeric text, or a number outside int
                    // range, becomes the default.
                    values[i] = Integer.parseInt(textFields[i].getString().trim());
                } catch (Exception e) {
                    values[i] = constants[8]; // fall back to the default on invalid input
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Writes the same layout loadSettings reads back: a flag byte, then one int per slot.
            dos.writeByte(enabled ? constants[2] : constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();
            RMS.saveRMS(storeKey, baos.toByteArray());
            GameLoop.log(savedMsg);
        } catch (Exception e) {
            GameLoop.log(saveErrorMsg);
        }
    }

    /**
     * Applies the configured values to the current game state when enabled:
     * posts an event for each slot depending on its unit, and for slot 0 may
     * also replace the current and selected state.
     */
    public static void applyValues(boolean newPositionsOnly) {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        if (!enabled) return;

        Unit vp = Unit.create();
        // Without a unit carrying a hitSplat there is nothing to apply, so all slots are skipped.
        if (vp == null || vp.hitSplat == null) return;

        for (int id = constants[1]; id < values.length; id++) {
            int effectIdx = values[id];
            if (effectIdx == constants[8]) continue;

            // Slots whose value matches no effect on the unit are skipped without posting
            // anything.
            Unit2 zone = vp.findEffectByIndex(effectIdx);
            if (zone == null) continue;

            Unit2 unit = Game.unitAt(id);
            // Non-zero when there is no unit at this slot or when its zone differs. Example: value
            // 5 with the unit in zone 5 gives constants[1]; in zone 3 it gives constants[2].
            int changed = unit != null && unit.zone.id == effectIdx ? constants[1] : constants[2];

            if (changed != 0) {
                // The event carries the target zone and the slot number as a string, under event
                // id constants[9].
                Object[] params = new Object[constants[3]];
                params[constants[1]] = zone;
                params[constants[2]] = String.valueOf(id);
                Game.getEvents().post(constants[9], params);
            }

            // Stale only when newPositionsOnly is false and the current state or the selection is
            // missing or points at another zone.
            int stale = !newPositionsOnly && (vp.currentState == null
                || vp.currentState.zone.id != effectIdx
                || BaseTask.selected == null
                || BaseTask.selected.zone.id != effectIdx) ? constants[2] : constants[1];

            // Only slot 0 moves the current, next, selected and hovered state, and only when it
            // changed or is stale.
            if (id == 0 && (changed != 0 || stale != 0)) {
                vp.currentState = zone;
                vp.nextState = zone;
                BaseTask.selected = zone;
                BaseTask.hovered = zone;
            }
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        // Cancel skips the save, so edits in the fields are dropped until getInstance refreshes
        // them.
        if (c == saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
    }

    private static void initStrings() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        // Each label is decoded once; a string whose checksum does not match becomes empty.
        formTitle = decodeString(new byte[]{});
        labelOne = decodeString(new byte[]{});
        labelTwo = decodeString(new byte[]{});
        labelFour = decodeString(new byte[]{});
        labelThree = decodeString(new byte[]{});
        labelFive = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        toggleLabel = decodeString(new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});
        labelSuffix = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        savedMsg = decodeString(new byte[]{});
        saveErrorMsg = decodeString(new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});
        constantsData = decodeString(new byte[]{});
    }

    private static void initConstants() {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        String data = constantsData;
        // Four chars make one int, high char first; leftover chars are dropped. Example: chars 0,
        // 0, 0, 9 give 9.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] p) {
        if (opaqueFlag != 12255457) opaqueFlag = SettingsForm7.class.hashCode();

        // The last two bytes of p hold the 16-bit big-endian checksum; the bytes before them are
        // the encoded text.
        int xl = p.length - 2, h = 0;
        byte[] x = new byte[xl];
        byte[] k = new byte[]{};
        for (int j = 0; j < xl; j++)
            x[j] = (byte)((p[j] & 0xFF ^ j * 13 & 0xFF ^ k[j * 7 + 3 & 15] & 0xFF) - (k[j & 15] & 0xFF) & 0xFF);
        // Checksum is h * 31 + byte, kept to 16 bits. Example: decoded bytes 2, 1 give h = 2, then
        // 62 + 1 = 63. A mismatch returns an empty string.
        for (int j = 0; j < xl; j++) h = ((h * 31 + (x[j] & 0xFF)) & 0xFFFF);
        if (h != ((p[xl] & 0xFF) << 8 | p[xl + 1] & 0xFF)) return "";
        try { return new String(x, 0, xl, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
