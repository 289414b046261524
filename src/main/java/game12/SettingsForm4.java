/*
 * Builds a form with one choice entry and intConstants[0] numeric text fields, backed by the
 * static enabled flag and values array that applyToBoard reads. getInstance creates a single
 * instance lazily and refreshes its widgets from the statics. The save command copies the widgets
 * into the statics and writes one flag byte followed by one int per value into RMS. loadSettings
 * reads that layout back. applyToBoard treats each set value as an entity id and points Player and
 * BotTask at the entity in slot 0.
 */
package game12;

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

public class SettingsForm4 extends Form implements CommandListener {
    /**
     * Sized during instance initialization, which runs after the static block has filled
     * intConstants.
     */
    private final TextField[] fields = new TextField[(intConstants[0])];
    private final ChoiceGroup soundChoice;
    private final Command saveCommand;
    private final Command backCommand;
    private final String[] labels;

    public static boolean enabled;
    /**
     * One int per field. intConstants[8] marks a slot as unset; applyToBoard skips it, and it
     * replaces unparsable input.
     */
    public static int[] values;

    private static int[] intConstants;

    private static String recordKey;
    private static String title;
    private static String firstLabel;
    private static String secondLabel;
    private static String memoryLabel;
    private static String thirdLabel;
    private static String fifthLabel;
    private static String soundChoiceLabel;
    private static String labelSuffix;
    private static String loadErrorPrefix;
    private static String saveErrorMessage;
    private static String savedMessage;
    private static String intTableData;

    private static SettingsForm4 instance;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();

        // Every slot assigned below starts at the unset marker.
        values = new int[intConstants[0]];
        values[intConstants[1]] = intConstants[8];
        values[intConstants[2]] = intConstants[8];
        values[intConstants[3]] = intConstants[8];
        values[intConstants[4]] = intConstants[8];
        values[intConstants[5]] = intConstants[8];

        enabled = intConstants[1] != 0;
    }

    private SettingsForm4() {
        super(title);

        // Label order fixes which field edits which values slot.
        labels = new String[intConstants[0]];
        labels[intConstants[1]] = firstLabel;
        labels[intConstants[2]] = secondLabel;
        labels[intConstants[3]] = memoryLabel;
        labels[intConstants[4]] = thirdLabel;
        labels[intConstants[5]] = fifthLabel;

        saveCommand = new Command(saveLabel, intConstants[5], intConstants[2]);
        backCommand = new Command(backLabel, intConstants[4], intConstants[3]);

        int choiceType = intConstants[3];
        String[] choiceLabels = new String[intConstants[2]];
        choiceLabels[intConstants[1]] = soundChoiceLabel;
        // A single entry, read at index intConstants[1] by saveSettings and set there by
        // refreshFields.
        soundChoice = new ChoiceGroup("", choiceType, choiceLabels, null);

        append(soundChoice);

        for (int i = intConstants[1]; i < intConstants[0]; i++) {
            // Field text starts from values. The maximum size is intConstants[6] and the input
            // constraint is intConstants[1].
            fields[i] = new TextField(labels[i] + labelSuffix, 
                    String.valueOf(values[i]), intConstants[6], intConstants[1]);

            append(fields[i]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Declared after the constructor but assigned in initStrings from the static block, so both
     * are set before any instance is built.
     */
    private static String saveLabel;
    private static String backLabel;

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

                title = decodeString(new byte[]{});
                firstLabel = decodeString(new byte[]{});
                secondLabel = decodeString(new byte[]{});
                memoryLabel = decodeString(new byte[]{});
                thirdLabel = decodeString(new byte[]{});
                fifthLabel = decodeString(new byte[]{});
                saveLabel = decodeString(new byte[]{});
                backLabel = decodeString(new byte[]{});

                soundChoiceLabel = decodeString(
                                                new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});

                labelSuffix = decodeString(new byte[]{});

        recordKey = decodeString(new byte[]{});

                loadErrorPrefix = decodeString(new byte[]{});

                savedMessage = decodeString(new byte[]{});

                saveErrorMessage = decodeString(
                                                new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});

        // Decoded last, and initIntTable runs after initStrings, so the table is ready when
        // unpacked.
        intTableData = decodeString(new byte[]{});
                    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // Both commands leave the form; only the save command persists anything.
        if (command == saveCommand) saveSettings();
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        String table = intTableData;
        int count = table.length() / 4;

        intConstants = new int[count];

        // Each group of four chars packs one int, high byte first
        for (int i = 0; i < count; i++) {
            intConstants[i] = (table.charAt(i * 4) << 24)
                    | (table.charAt(i * 4 + 1) << 16)
                    | (table.charAt(i * 4 + 2) << 8)
                    | table.charAt(i * 4 + 3);
        }
    }

    private void refreshFields() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // Pushes the statics into the widgets, so loaded or externally changed values show up when
        // the form is displayed.
        soundChoice.setSelectedIndex(intConstants[1], enabled);
        for (int i = intConstants[1]; i < intConstants[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // Same scheme as the other string decoder in this package: the last two bytes hold a
        // 16-bit checksum of the decoded payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF)
                    ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF)) & 0xFF);
        }

        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }

        // A checksum mismatch returns an empty string rather than null.
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void applyCurrent() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // z is intConstants[1] != 0, which decides whether applyToBoard may force a refresh.
        applyToBoard(intConstants[1] != 0);
    }

    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            byte[] data;
            // With no record, the defaults from the static block stay in place.
            if ((data = RMS.loadRMS(recordKey)) == null) return;
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

            // The flag byte is read only when the record has at least intConstants[7] bytes;
            // otherwise the ints are read from the start. The flag is true only for a byte equal
            // to intConstants[2].
            if (data.length >= intConstants[7])
                enabled = input.readByte() == intConstants[2] ? (intConstants[2] & 1) != 0 : (intConstants[1] & 1) != 0;

            for (int i = intConstants[1]; i < intConstants[0]; i++) {
                // Each readInt consumes four bytes. A short record throws EOFException into the
                // catch, and slots already read keep their new values.
                values[i] = input.readInt();
            }

            // The form is refreshed only if it has already been built.
            if (instance != null) instance.refreshFields();
        } catch (Exception e) {
            GameLoop.log(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
        }
    }

    private void saveSettings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            enabled = soundChoice.isSelected(intConstants[1]);

            for (int i = intConstants[1]; i < intConstants[0]; i++) {
                try {
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    // An empty or non-numeric field resets that slot to the unset marker, so bad
                    // input never aborts the save.
                    values[i] = intConstants[8];
                }
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output;
            (output = new DataOutputStream(buffer)).writeByte(enabled ? intConstants[2] : intConstants[1]);

            for (int i = intConstants[1]; i < intConstants[0]; i++)
                output.writeInt(values[i]);

            output.flush();
            RMS.saveRMS(recordKey, buffer.toByteArray());

            GameLoop.log(savedMessage);
        } catch (Exception e) {
            GameLoop.log(saveErrorMessage);
        }
    }

    public static SettingsForm4 getInstance() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // Single shared form. Its widgets are refreshed on every call, not only on creation.
        if (instance == null) instance = new SettingsForm4();

        instance.refreshFields();

        return instance;
    }

    public static void applyToBoard(boolean z) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // Nothing happens while the flag is off, whatever the values are.
        if (!enabled) return;

        Player player;
        // A player with a hull is required, otherwise nothing is applied.
        if ((player = Player.getInstance()) == null || player.hullRef == null) return;

        for (int i = intConstants[1]; i < values.length; i++) {
            int id;
            // Unset slots are skipped, and so are ids that the player cannot resolve.
            if ((id = values[i]) == intConstants[8]) continue;

            MapObject target;
            if ((target = player.findEntity(id)) == null) continue;

            int changed;
            MapObject existing;
            // changed is non-zero when World has no target in slot i or that target's entityId
            // differs. It then posts event intConstants[9], with the target and the slot index as
            // a string.
            if ((changed = (existing = World.findTargetAt(i)) != null && existing.level.entityId == id
                    ? intConstants[1] : intConstants[2]) != 0) {
                Object[] args = new Object[intConstants[3]];
                args[intConstants[1]] = target;
                args[intConstants[2]] = String.valueOf(i);
                World.getEvents().post(intConstants[9], args);
            }

            // refresh is non-zero only when z is false and the attachment or BotTask.current is
            // missing or has a different id.
            int refresh = !z && (player.attachment == null || player.attachment.level.entityId != id
                    || BotTask.current == null || BotTask.current.level.entityId != id) ? intConstants[2]
                    : intConstants[1];

            // Only slot 0 reassigns anything; other slots just post events. For example, if
            // values[0] is 42 and slot 0 holds entity 7, then attachment, driver, current and
            // lastTarget all become entity 42.
            if (!(i == 0 && (changed != 0 || refresh != 0))) continue;

            player.attachment = target;
            player.driver = target;
            BotTask.current = target;
            BotTask.lastTarget = target;
        }
    }
}
