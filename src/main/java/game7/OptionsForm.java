package game7;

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

public class OptionsForm extends Form implements CommandListener {
    private static String slotLabel3;
    private static String slotLabel2;
    private static int[] constants;
    private static String saveMessage;
    private static String title;
    private static OptionsForm instance;
    private static String constantsData;
    private static String slotLabel0;
    private static String okLabel;
    private static String slotLabel1;
    private static String cancelLabel;
    private static String recordName;
    private static int guard;
    private static String toggleLabel;
    private static String slotLabel4;
    private final String[] labels;
    private final TextField[] fields = new TextField[constants[0]];
    private final Command okCommand;
    private final Command cancelCommand;
    private final ChoiceGroup enabledChoice;
    public static boolean enabled;
    public static int[] values;
    private static String loadErrorPrefix;
    private static String saveErrorMessage;
    private static String labelSuffix;

    static {
        initStrings();
        initConstants();
        int[] temp = new int[constants[0]];
        temp[constants[1]] = constants[8];
        temp[constants[2]] = constants[8];
        temp[constants[3]] = constants[8];
        temp[constants[4]] = constants[8];
        temp[constants[5]] = constants[8];
        values = temp;
        enabled = constants[1] != 0;
    }

    private OptionsForm() {
        super(title);
        String[] fieldLabels = new String[constants[0]];
        fieldLabels[constants[1]] = slotLabel0;
        fieldLabels[constants[2]] = slotLabel1;
        fieldLabels[constants[3]] = slotLabel2;
        fieldLabels[constants[4]] = slotLabel3;
        fieldLabels[constants[5]] = slotLabel4;
        labels = fieldLabels;
        okCommand = new Command(okLabel, constants[5], constants[2]);
        cancelCommand = new Command(cancelLabel, constants[4], constants[3]);

        int choiceType = constants[3];
        String[] choiceLabels = new String[constants[2]];
        choiceLabels[constants[1]] = toggleLabel;
        enabledChoice = new ChoiceGroup("", choiceType, choiceLabels, null);
        append(enabledChoice);
        for (int i = constants[1]; i < constants[0]; i++) {
            fields[i] = new TextField(labels[i] + labelSuffix, String.valueOf(values[i]), constants[6], constants[1]);
            append(fields[i]);
        }

        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        title = decodeString(new byte[]{});
        slotLabel0 = decodeString(new byte[]{});
        slotLabel1 = decodeString(new byte[]{});
        slotLabel2 = decodeString(new byte[]{});
        slotLabel3 = decodeString(new byte[]{});
        slotLabel4 = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        
        byte[] bytes = new byte[18];
        bytes[0] = 73;
        bytes[1] = (byte) -51;
        bytes[2] = 41;
        bytes[3] = (byte) -60;
        bytes[4] = 69;
        bytes[5] = 21;
        bytes[6] = 7;
        bytes[7] = (byte) 124;
        bytes[8] = 37;
        bytes[9] = (byte) -68;
        bytes[10] = (byte) -122;
        bytes[11] = (byte) -58;
        bytes[12] = (byte) -7;
        bytes[14] = (byte) -2;
        bytes[15] = (byte) -106;
        bytes[16] = 61;
        bytes[17] = 30;
        toggleLabel = decodeString(bytes);
        
        labelSuffix = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        saveMessage = decodeString(new byte[]{});
        
        byte[] errorBytes = new byte[18];
        errorBytes[0] = (byte) 67;
        errorBytes[1] = (byte) -51;
        errorBytes[2] = (byte) 42;
        errorBytes[3] = (byte) -46;
        errorBytes[4] = (byte) 80;
        errorBytes[5] = (byte) 21;
        errorBytes[6] = (byte) 50;
        errorBytes[7] = (byte) -85;
        errorBytes[8] = (byte) 105;
        errorBytes[9] = (byte) -74;
        errorBytes[10] = (byte) -122;
        errorBytes[11] = (byte) -58;
        errorBytes[12] = (byte) -7;
        errorBytes[14] = (byte) -2;
        errorBytes[15] = (byte) -106;
        errorBytes[16] = (byte) -22;
        errorBytes[17] = (byte) -72;
        saveErrorMessage = decodeString(errorBytes);
        constantsData = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable next) {
        if (guard != guard) {
            int i = guard;
        }
        if (command == this.okCommand) {
            saveSettings();
        }
        // restore canvas
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String s = constantsData;
        int i = s.length() / 4;
        constants = new int[i];
        int i1;
        for (i1 = 0; i1 < i; i1++) {
            constants[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8 | s.charAt(i1 * 4 + 3);
        }
    }
    private void refreshFields() {
        if (guard != guard) {
            int i = guard;
        }
        enabledChoice.setSelectedIndex(constants[1], enabled);
        for (int i = constants[1]; i < constants[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyBytes = new byte[0];
        for (int i = 0; i < length; i++) {
            int value = encoded[i] & 255;
            int key1 = (i * 13) & 255;
            int key2 = keyBytes[(i * 7 + 3) & 15] & 255;
            int key3 = keyBytes[i & 15] & 255;
            decoded[i] = (byte) (((value ^ key1 ^ key2) - key3) & 255);
        }

        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 255)) & 65535;
        }

        int expectedHash = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (hash != expectedHash) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
    public static void applyCurrent() {
        if (guard != guard) {
            int i = guard;
        }
        applySettings(constants[1] != 0);
    }
    public static void loadSettings() {
        if (guard != guard) {
            int i = guard;
        }
        byte[] rec;
        try {
            if ((rec = RMS.loadRMS(recordName)) == null) return;
            // the enabled flag byte is only read when the record is long enough to hold it
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rec));
            if (rec.length >= constants[7]) {
                byte b = dis.readByte();
                enabled = b == constants[2] ? ((constants[2] & 1) != 0) : ((constants[1] & 1) != 0);
            }
            for (int i = constants[1]; i < constants[0]; i++) {
                int v = dis.readInt();
                values[i] = v;
            }
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            GameLoop2.logMessage(loadErrorPrefix + e.getMessage());
        }
    }
    private void saveSettings() {
        if (guard != guard) {
            int i = guard;
        }
        try {
            enabled = enabledChoice.isSelected(constants[1]);

            for (int i = constants[1]; i < constants[0]; i++) {
                try {
                    int v = Integer.parseInt(fields[i].getString().trim());
                    values[i] = v;
                } catch (Exception e) {
                    values[i] = constants[8];
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte(enabled ? constants[2] : constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();
            RMS.saveRMS(recordName, baos.toByteArray());
            // feedback
            GameLoop2.logMessage(saveMessage);
        } catch (Exception e) {
            GameLoop2.logMessage(saveErrorMessage);
        }
    }
    public static OptionsForm getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            instance = new OptionsForm();
        }
        instance.refreshFields();
        return instance;
    }
    public static void applySettings(boolean ignoreCurrent) {
        if (guard != guard) {
            int i = guard;
        }

        if (!enabled) {
            return;
        }

        Unit unit = Unit.getInstance();
        if (unit == null || unit.levels == null) {
            return;
        }

        for (int i = constants[1]; i < OptionsForm.values.length; i++) {
            int effectId;
            if ((effectId = OptionsForm.values[i]) == constants[8]) {
                continue;
            }

            Target target;
            if ((target = unit.findEffectById(effectId)) == null) {
                continue;
            }

            int needsEvent = 0;

            Target existing;
            if ((existing = World.getTargetAt(i)) != null && existing.info.id == effectId) {
                needsEvent = constants[1];
            } else {
                needsEvent = constants[2];
            }

            if (needsEvent != 0) {
                Object[] args = new Object[constants[3]];
                args[constants[1]] = target;
                args[constants[2]] = String.valueOf(i);
                World.eventBus().dispatch(constants[9], args);
            }

            // outside of ignoreCurrent mode, a mismatching current selection forces an update
            int needsSync = !ignoreCurrent && (unit.currentAbility == null || unit.currentAbility.info.id != effectId
                    || BaseTask.active == null || BaseTask.active.info.id != effectId)
                    ? constants[2] : constants[1];

            if (i == 0 && (needsEvent != 0 || needsSync != 0)) {
                unit.currentAbility = target;
                unit.pendingAbility = target;
                BaseTask.active = target;
                BaseTask.pendingTarget = target;
            }
        }
    }
}
