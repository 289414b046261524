/*
 * Keeps an enabled flag and a fixed-size array of integer values, lets the user edit them on a
 * form, and persists them as one record through RMS. The static block fills defaults and load()
 * may overwrite them from the stored record. getInstance() builds the single form on first use and
 * copies the statics into its controls. OK stores the edits and Cancel drops them; both then
 * return the display to GameCanvas2.instance. applyToWorld() treats each value as an actor type id
 * and, while enabled, pushes matching actors into GameState and the unit's selection.
 */
package game20;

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

public class OptionsForm2 extends Form implements CommandListener {
    /**
     * Created lazily by getInstance(); load() refreshes the form only when this is non-null, so
     * loading before the form exists just updates the statics.
     */
    private static OptionsForm2 instance;
    private static String loadErrorPrefix;
    private static int guard;
    private static String fieldLabel4;
    /**
     * Shared by the form, load(), save() and applyToWorld(); slots from constants[1] up to
     * constants[0] are the ones edited and stored.
     */
    public static int[] values;
    private static String saveSuccessMessage;
    private static String constantsData;
    private static String cancelLabel;
    private static String fieldLabel1;
    private static String valueSuffix;
    private static String fieldLabel5;
    /**
     * Array sizes, slot indices, command types and field limits all come from here, so it must be
     * filled before any other static or instance code runs.
     */
    private static int[] constants;
    private final Command cancelCommand;
    private final TextField[] textFields = new TextField[OptionsForm2.constants[0]];
    public static boolean enabled;
    private final String[] fieldNames;
    private static String fieldLabel2;
    private static String recordName;
    private static String choiceLabel;
    private final Command okCommand;
    private static String fieldLabel3;
    private final ChoiceGroup enabledChoice;
    private static String okLabel;
    private static String saveErrorMessage;
    private static String title;

    static {
        // initStrings() must run first because initConstants() reads constantsData, which
        // initStrings() sets.
        initStrings();
        initConstants();
        // Every slot starts at constants[8], the same value save() falls back to for unparsable
        // input and applyToWorld() skips as an empty slot.
        int[] defaults = new int[constants[0]];
        defaults[constants[1]] = constants[8];
        defaults[constants[2]] = constants[8];
        defaults[constants[3]] = constants[8];
        defaults[constants[4]] = constants[8];
        defaults[constants[5]] = constants[8];
        values = defaults;
        enabled = constants[1] != 0;
    }

    private OptionsForm2() {
        super(title);
        String[] labels = new String[constants[0]];
        labels[constants[1]] = fieldLabel1;
        labels[constants[2]] = fieldLabel2;
        labels[constants[3]] = fieldLabel3;
        labels[constants[4]] = fieldLabel4;
        labels[constants[5]] = fieldLabel5;
        fieldNames = labels;
        // The MIDP Command arguments are label, command type and priority, so OK and Cancel differ
        // in type and priority as well as label.
        okCommand = new Command(okLabel, constants[5], constants[2]);
        cancelCommand = new Command(cancelLabel, constants[4], constants[3]);

        int choiceType = constants[3];
        String[] choices = new String[constants[2]];
        choices[constants[1]] = choiceLabel;
        // A single-entry choice group with no label and no images; its one entry's selection state
        // is the enabled flag.
        enabledChoice = new ChoiceGroup("", choiceType, choices, null);
        append(enabledChoice);

        for (int i = constants[1]; i < constants[0]; ++i) {
            // Label is the slot name plus valueSuffix, initial text is the current value, maximum
            // size is constants[6] and input constraints are constants[1].
            textFields[i] = new TextField(fieldNames[i] + valueSuffix, String.valueOf(values[i]), constants[6], constants[1]);
            append(textFields[i]);
        }

        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        title = decodeString(new byte[0]);
        fieldLabel1 = decodeString(new byte[0]);
        fieldLabel2 = decodeString(new byte[0]);
        fieldLabel3 = decodeString(new byte[0]);
        fieldLabel4 = decodeString(new byte[0]);
        fieldLabel5 = decodeString(new byte[0]);
        okLabel = decodeString(new byte[0]);
        cancelLabel = decodeString(new byte[0]);
        choiceLabel = decodeString(new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});
        valueSuffix = decodeString(new byte[0]);
        recordName = decodeString(new byte[0]);
        loadErrorPrefix = decodeString(new byte[0]);
        saveSuccessMessage = decodeString(new byte[0]);
        saveErrorMessage = decodeString(new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});
        constantsData = decodeString(new byte[0]);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) guard = guard;
        // Only OK writes anything; after Cancel the controls keep the edits until the next
        // getInstance() call overwrites them from the statics.
        if (command == okCommand) {
            save();
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    // Unpacks four chars of the encoded data into each int.
    private static void initConstants() {
        if (guard != guard) guard = guard;
        String data = constantsData;
        // Integer division drops a trailing partial group, so 9 chars yield 2 ints.
        int length = data.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // For chars up to 0xFF each one fills one byte, high to low: chars 0, 0, 1, 2 give (1
            // << 8) | 2 = 258.
            constants[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    private void refreshFields() {
        if (guard != guard) guard = guard;
        // Marks entry constants[1] selected or not to match the static flag.
        enabledChoice.setSelectedIndex(constants[1], enabled);

        for (int i = constants[1]; i < constants[0]; ++i) {
            textFields[i].setString(String.valueOf(values[i]));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] b) {
        if (guard != guard) guard = guard;
        // The last two bytes are the checksum, so they are excluded from the decoded text.
        int plainLen = b.length - 2;
        byte[] out = new byte[plainLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < plainLen; i++) {
            // Each byte is XORed with the low byte of i*13 and one key byte, then another key byte
            // is subtracted modulo 256; both key indices are masked to 0..15.
            int k1 = i * 13 & 0xFF;
            int k2 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int k3 = key[i & 0xF] & 0xFF;
            out[i] = (byte) (((b[i] & 0xFF) ^ k1 ^ k2) - k3 & 0xFF);
        }
        int computed = 0;
        for (int i = 0; i < plainLen; i++) {
            // Rolling hash over the decoded bytes, kept to 16 bits: bytes 1, 2 give 1, then 1*31+2
            // = 33.
            computed = (computed * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: high byte first, then low byte.
        int stored = ((b[plainLen] & 0xFF) << 8) | (b[plainLen + 1] & 0xFF);
        if (computed != stored) return "";
        try {
            return new String(out, 0, plainLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void applyOptions() {
        if (guard != guard) guard = guard;
        // The flag is passed as applyToWorld's skipRefresh argument.
        applyToWorld(constants[1] != 0);
    }

    public static void load() {
        if (guard != guard) guard = guard;

        try {
            byte[] data = RMS.loadRMS(recordName);
            // With no stored record the static defaults stay as they are.
            if (data == null) {
                return;
            }

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // Records shorter than constants[7] carry no flag byte, so the ints are read from the
            // very start.
            if (data.length >= constants[7]) {
                // A byte equal to constants[2] maps to the low bit of constants[2], anything else
                // to the low bit of constants[1], mirroring the two bytes save() writes.
                enabled = dis.readByte() == constants[2] ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
            }

            for (int i = constants[1]; i < constants[0]; ++i) {
                // A record that ends early makes readInt throw; slots already read keep their new
                // values and the form refresh is skipped.
                values[i] = dis.readInt();
            }

            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            GameController.log(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
        }
    }

    private void save() {
        if (guard != guard) guard = guard;

        try {
            // The enabled flag is taken from the selection of entry constants[1].
            enabled = enabledChoice.isSelected(constants[1]);

            for (int i = constants[1]; i < constants[0]; ++i) {
                try {
                    // Input is trimmed before parsing: " 42 " becomes 42, while "abc" or an empty
                    // field falls back to constants[8].
                    values[i] = Integer.parseInt(textFields[i].getString().trim());
                } catch (Exception e) {
                    values[i] = constants[8];
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Layout is one flag byte, then one int per slot in index order, which is what load()
            // expects.
            dos.writeByte(enabled ? constants[2] : constants[1]);

            for (int i = constants[1]; i < constants[0]; ++i) {
                dos.writeInt(values[i]);
            }

            dos.flush();
            // The statics were updated above, so they hold the new values even if this write fails
            // and the error message is logged.
            RMS.saveRMS(recordName, baos.toByteArray());
            GameController.log(saveSuccessMessage);
        } catch (Exception e) {
            GameController.log(saveErrorMessage);
        }
    }

    public static OptionsForm2 getInstance() {
        if (guard != guard) guard = guard;
        if (instance == null) {
            instance = new OptionsForm2();
        }

        // Refreshing on every call discards any unsaved edits left in the controls.
        instance.refreshFields();
        return instance;
    }

    public static void applyToWorld(boolean skipRefresh) {
        if (guard != guard) guard = guard;
        // Nothing happens while disabled or when no unit with items exists.
        if (!enabled) return;

        Unit unit;
        if ((unit = Unit.getInstance()) == null || unit.items == null) {
            return;
        }

        // Bound is values.length rather than constants[0], so every element of the array is
        // visited.
        for (int i = constants[1]; i < values.length; ++i) {
            int id = values[i];
            if (id == constants[8]) {
                continue;
            }

            // Ids with no matching unit member are skipped.
            Actor2 actor = unit.findUnitById(id);
            if (actor == null) {
                continue;
            }

            Actor2 slotActor = GameState.getSlotActor(i);
            // Zero when the slot already holds an actor of this type id, so no event is sent.
            int selectionChanged = slotActor != null && slotActor.kind.typeId == id ? constants[1] : constants[2];
            if (selectionChanged != 0) {
                Object[] params = new Object[constants[3]];
                params[constants[1]] = actor;
                params[constants[2]] = String.valueOf(i);
                // Event constants[9] carries the actor and the slot index as a string.
                GameState.getInstance().sendEvent(constants[9], params);
            }

            // Non-zero unless skipRefresh is set or both the unit's animator and
            // BaseTask.selectedActor already have this type id.
            int shouldRefresh = !skipRefresh
                    && (unit.animator == null || unit.animator.kind.typeId != id
                    || BaseTask.selectedActor == null || BaseTask.selectedActor.kind.typeId != id)
                    ? constants[2] : constants[1];

            // Only slot 0 changes the unit's animator and pending page and the BaseTask selected
            // and last actors.
            if (i == 0 && (selectionChanged != 0 || shouldRefresh != 0)) {
                unit.animator = actor;
                unit.pendingPage = actor;
                BaseTask.selectedActor = actor;
                BaseTask.lastActor = actor;
            }
        }
    }
}
