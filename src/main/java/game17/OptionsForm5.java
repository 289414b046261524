/*
 * Keeps an on/off flag and a fixed row of integer slots as shared static state, and shows them as
 * a form with one check choice and one text field per slot. The static initializer builds the
 * string and constant tables first, then fills every slot with the default value. getInstance
 * creates the form once and copies the static state into its widgets on every call; the save
 * command copies the widgets back, stores them as a record, and then any command returns to the
 * main screen. loadSettings restores the static state from that record, and applySettings turns
 * the stored ids into unit lookups, event dispatches and selection changes.
 */
package game17;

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

public class OptionsForm5 extends Form implements CommandListener {
    private static OptionsForm5 instance;
    private static String labelSuffix;
    public static boolean enabled;
    public static int[] values;
    private static String optionLabel2;
    private static String saveFailedMessage;
    private static String constantPool;
    private static String loadErrorPrefix;
    private static String optionLabel3;
    private static String optionLabel0;
    private static String enableLabel;
    private static int opaque;
    private static int[] constants;
    private final String[] optionNames;
    /**
     * Sized from the constant table, so initConstants must have run before any instance exists;
     * the static initializer runs it before getInstance can build one.
     */
    private final TextField[] valueFields = new TextField[OptionsForm5.constants[0]];
    private static String savedMessage;
    private static String title;
    private static String backLabel;
    private static String optionLabel1;
    private static String optionLabel4;
    private static String saveLabel;
    private final Command saveCommand;
    private final Command backCommand;
    private final ChoiceGroup optionsChoice;
    private static String settingsRecord;

    static {
        // initStrings must come first because initConstants parses constantPool, which initStrings
        // assigns.
        initStrings();
        initConstants();
        // Every slot starts at constants[8]. That is also the fallback saveSettings uses for
        // unparsable input and the value applySettings skips as an empty slot.
        int[] initial = new int[constants[0]];
        initial[constants[1]] = constants[8];
        initial[constants[2]] = constants[8];
        initial[constants[3]] = constants[8];
        initial[constants[4]] = constants[8];
        initial[constants[5]] = constants[8];
        values = initial;
        enabled = constants[1] != 0;
    }

    /**
     * Private, so instances come only from getInstance, which keeps a single shared form.
     */
    private OptionsForm5() {
        super(title);
        String[] names = new String[constants[0]];
        names[constants[1]] = optionLabel0;
        names[constants[2]] = optionLabel1;
        names[constants[3]] = optionLabel2;
        names[constants[4]] = optionLabel3;
        names[constants[5]] = optionLabel4;
        this.optionNames = names;
        // The Command arguments are label, command type and priority, all taken from the constant
        // table.
        this.saveCommand = new Command(saveLabel, constants[5], constants[2]);
        this.backCommand = new Command(backLabel, constants[4], constants[3]);
        int choiceType = constants[3];
        String[] choices = new String[constants[2]];
        choices[constants[1]] = enableLabel;
        // The group holds a single entry, the enable label; every read and write of it uses index
        // constants[1].
        this.optionsChoice = new ChoiceGroup("", choiceType, choices, null);
        append(this.optionsChoice);
        for (int k = constants[1]; k < constants[0]; k++) {
            // Each field's label is the option name followed by labelSuffix. Its starting text is
            // the slot's current static value, its maximum size is constants[6] and its input
            // constraint is constants[1].
            this.valueFields[k] = new TextField(this.optionNames[k] + labelSuffix, String.valueOf(values[k]), constants[6], constants[1]);
            append(this.valueFields[k]);
        }
        addCommand(this.saveCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        title = decodeString(new byte[]{});
        optionLabel0 = decodeString(new byte[]{});
        optionLabel1 = decodeString(new byte[]{});
        optionLabel2 = decodeString(new byte[]{});
        optionLabel3 = decodeString(new byte[]{});
        optionLabel4 = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        byte[] encoded = new byte[18];
        encoded[0] = (byte) 73;
        encoded[1] = (byte) -51;
        encoded[2] = (byte) 41;
        encoded[3] = (byte) -60;
        encoded[4] = (byte) 69;
        encoded[5] = (byte) 21;
        encoded[6] = (byte) 7;
        encoded[7] = (byte) 124;
        encoded[8] = (byte) 37;
        encoded[9] = (byte) -68;
        encoded[10] = (byte) -122;
        encoded[11] = (byte) -58;
        encoded[12] = (byte) -7;
        encoded[14] = (byte) -2;
        encoded[15] = (byte) -106;
        encoded[16] = (byte) 61;
        encoded[17] = (byte) 30;
        enableLabel = decodeString(encoded);
        labelSuffix = decodeString(new byte[]{});
        settingsRecord = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        encoded = new byte[18];
        encoded[0] = (byte) 67;
        encoded[1] = (byte) -51;
        encoded[2] = (byte) 42;
        encoded[3] = (byte) -46;
        encoded[4] = (byte) 80;
        encoded[5] = (byte) 21;
        encoded[6] = (byte) 50;
        encoded[7] = (byte) -85;
        encoded[8] = (byte) 105;
        encoded[9] = (byte) -74;
        encoded[10] = (byte) -122;
        encoded[11] = (byte) -58;
        encoded[12] = (byte) -7;
        encoded[14] = (byte) -2;
        encoded[15] = (byte) -106;
        encoded[16] = (byte) -22;
        encoded[17] = (byte) -72;
        saveFailedMessage = decodeString(encoded);
        constantPool = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Only the save command writes settings; the back command, or any other, returns to the
        // main screen and drops unsaved edits.
        if (command == this.saveCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static void initConstants() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Every four chars of the pool form one int
        String pool = constantPool;
        // Integer division drops any trailing one to three chars. Each char is shifted into one
        // byte position, so the chars 0, 0, 1, 2 give 0x0102 = 258.
        int length = pool.length() / 4;
        constants = new int[length];
        for (int k = 0; k < length; k++) {
            constants[k] = (pool.charAt(k * 4) << 24) | (pool.charAt((k * 4) + 1) << 16) | (pool.charAt((k * 4) + 2) << 8) | pool.charAt((k * 4) + 3);
        }
    }

    private void refreshFields() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Pushes the static state into the widgets, so the form shows values that loadSettings may
        // have replaced since the form was built.
        this.optionsChoice.setSelectedIndex(constants[1], enabled);
        for (int i = constants[1]; i < constants[0]; i++) {
            this.valueFields[i].setString(String.valueOf(values[i]));
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // The last two bytes are not decoded. Each remaining byte is XORed with k*13 and with a
        // key entry at index (k*7+3)&15, then has another key entry at index k&15 subtracted,
        // modulo 256.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int k = 0; k < length; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xff) ^ ((k * 13) & 0xff)) ^ (key[((k * 7) + 3) & 15] & 0xff));
            decoded[k] = (byte) ((decoded[k] - (key[k & 15] & 0xff)) & 0xff);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            // Worked example: decoded bytes 65, 66 give 65, then 65*31+66 = 2081 = 0x0821, which
            // must match the trailing bytes 0x08, 0x21. Any mismatch returns an empty string.
            checksum = 65535 & ((checksum * 31) + (decoded[k] & 0xff));
        }
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void applyEnabled() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Delegates to applySettings with force set from constants[1].
        applySettings(constants[1] != 0);
    }

    public static void loadSettings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            // The record is one flag byte followed by one int per slot in index order, the same
            // layout saveSettings writes. A null result leaves the current state unchanged.
            byte[] data = RMS.loadRMS(settingsRecord);
            if (data == null) {
                return;
            }
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            // The flag byte is read only when the record is at least constants[7] bytes long. A
            // byte equal to constants[2] sets enabled from the low bit of constants[2]; any other
            // byte uses the low bit of constants[1].
            if (data.length >= constants[7]) {
                enabled = dataInputStream.readByte() == constants[2] ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
            }
            for (int i = constants[1]; i < constants[0]; i++) {
                // A short record throws partway through this loop. Slots already read keep their
                // new values, the rest keep their old ones, the refresh is skipped and the error
                // is logged.
                values[i] = dataInputStream.readInt();
            }
            // A form that was never built is not created here; getInstance refreshes it when it is
            // first requested.
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            StringTable.logMessage(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
        }
    }

    private void saveSettings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            enabled = this.optionsChoice.isSelected(constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                try {
                    // Each field is trimmed and parsed on its own. A non-numeric field resets only
                    // that slot to constants[8] instead of aborting the save.
                    values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
                } catch (Exception e) {
                    values[i] = constants[8];
                }
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Writes constants[2] for enabled and constants[1] otherwise, the two values
            // loadSettings compares against.
            dataOutputStream.writeByte(enabled ? constants[2] : constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                dataOutputStream.writeInt(values[i]);
            }
            dataOutputStream.flush();
            // The static flag and slots are already updated at this point, so they keep the form's
            // values even if the write fails and the failure message is logged.
            RMS.saveRMS(settingsRecord, byteArrayOutputStream.toByteArray());
            StringTable.logMessage(savedMessage);
        } catch (Exception e) {
            StringTable.logMessage(saveFailedMessage);
        }
    }

    public static OptionsForm5 getInstance() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Lazy creation with no synchronization; the form is expected to be requested from a
        // single thread.
        if (instance == null) {
            instance = new OptionsForm5();
        }
        instance.refreshFields();
        return instance;
    }

    public static void applySettings(boolean force) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // When disabled, the method returns without touching units, events or selection.
        if (enabled) {
            Unit unit = Unit.getInstance();
            // Needs a current Unit whose emote is set; without one, no slot is processed.
            if (unit != null && unit.emote != null) {
                for (int i = constants[1]; i < values.length; i++) {
                    int reselect;
                    int unitId = values[i];
                    // Slots holding constants[8] count as empty, and ids that findUnitById cannot
                    // resolve are skipped too.
                    if (unitId != constants[8]) {
                        Unit2 found = unit.findUnitById(unitId);
                        if (found != null) {
                            Unit2 target = Session.findTargetAt(i);
                            // changed is constants[1] when the session's target for slot i already
                            // has type flags equal to the stored id, and constants[2] otherwise. A
                            // nonzero result dispatches event constants[9] with the found unit and
                            // the slot index as a string.
                            int changed = (target != null && target.type.flags == unitId) ? constants[1] : constants[2];
                            if (changed != 0) {
                                Object[] args = new Object[constants[3]];
                                args[constants[1]] = found;
                                args[constants[2]] = String.valueOf(i);
                                Session.getEventBus().dispatch(constants[9], args);
                            }
                            // reselect is constants[1] when force is set, or when both the unit's
                            // activity and the current selection already have this id. Otherwise
                            // it is constants[2].
                            if (force || (unit.activity != null && unit.activity.type.flags == unitId && Selection2.current != null && Selection2.current.type.flags == unitId)) {
                                reselect = constants[1];
                            } else {
                                reselect = constants[2];
                            }
                            // Only the first slot drives the active selection
                            if (i == 0 && (changed != 0 || reselect != 0)) {
                                // The activity, the pending target and both selection fields all
                                // end up pointing at the same found unit.
                                unit.activity = found;
                                unit.pendingTarget = found;
                                Selection2.current = found;
                                Selection2.pending = found;
                            }
                        }
                    }
                }
                return;
            }
            return;
        }
    }
}
