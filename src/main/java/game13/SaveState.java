package game13;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Simple save/load system using one shared record store.
 */
public final class SaveState {

    private static String flagKey;
    private static String dataKey;
    private static String notLoadedMessage;
    private static String invalidIndexMessage;
    private static String resetMessage;
    private static String encodedConstants;
    private static int[] constants;

    public static int currentId;
    public static int[] values;
    public static boolean enabled;
    private static boolean loaded;

    // Active gameplay state tracking
    private static boolean active;
    private static boolean forceComplete;
    private static boolean flagged;
    private static int[] buffer;
    private static int dfCount;

    static {
        initStrings();
        initConstants();
        currentId = constants[2];
        int[] initialValues = new int[constants[0]];
        initialValues[constants[1]] = constants[2];
        values = initialValues;
        loaded = constants[0] != 0;
        enabled = readStoredFlag();
        active = constants[1] != 0;
        forceComplete = constants[1] != 0;
        flagged = constants[1] != 0;
        int[] initialBuffer = new int[constants[0]];
        initialBuffer[constants[1]] = constants[2];
        buffer = initialBuffer;
        dfCount = constants[1];
    }

    private static void save() {
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bOut);

            out.writeInt(currentId);
            out.writeInt(values.length);

            for (int i = constants[1]; i < values.length; i++) {
                out.writeInt(values[i]);
            }

            out.writeBoolean(enabled);
            out.flush();

            RMS.write(dataKey, bOut.toByteArray());
            RMS.writeValue(
                    flagKey,
                    enabled
                            ? constants[0]
                            : constants[2]
            );

            out.close();
            bOut.close();

        } catch (Exception e) {}
    }

    public static boolean setState(int id, int[] vals, boolean enable) {
        if (id != constants[2] && !isValidIndex(id)) return constants[1] != 0;

        if (vals == null || vals.length == 0) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            vals = fallback;
        }

        currentId = id;
        values = vals;
        enabled = enable;
        loaded = constants[0] != 0;

        save();
        return constants[0] != 0;
    }

    public static void load() {
        byte[] data = RMS.read(dataKey);
        if (data == null) return;

        try {
            ByteArrayInputStream bIn = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bIn);

            currentId = in.readInt();
            int count = in.readInt();
            if (count < 0 || count > constants[3]) return;

            values = new int[count];
            for (int i = constants[1]; i < count; i++) {
                values[i] = in.readInt();
            }

            enabled = in.readBoolean();
            loaded = constants[0] != 0;

            in.close();
            bIn.close();

        } catch (Exception e) {
        }
    }

    private static boolean readStoredFlag() {
        byte[] b = RMS.read(flagKey);
        if (b == null) return constants[0] != 0;
        if (b[constants[1]] == constants[0]) return constants[0] != 0;
        return constants[1] != 0;
    }

    public static void applyLoaded() {
        if (!loaded) {
            GameEngine.logMessage(notLoadedMessage);
            return;
        }

        if (currentId != constants[2] && !isValidIndex(currentId)) {
            GameEngine.logMessage(invalidIndexMessage);
            return;
        }

        if (GameEngine.flagT) {
            GameEngine.flagT = constants[1] != 0;
            GameEngine.logMessage(resetMessage);
        }

        WorkerTask task = new WorkerTask();
        task.prepare();
        GameEngine.currentState = task;
    }

    public static boolean isValidIndex(int idx) {
        if (GameState.stages != null && idx >= 0 && idx < GameState.stages.length) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void reset() {
        active = constants[1] != 0;
        forceComplete = constants[1] != 0;
        flagged = constants[1] != 0;
        int[] initialBuffer = new int[constants[0]];
        initialBuffer[constants[1]] = constants[2];
        buffer = initialBuffer;
        dfCount = constants[1];
    }

    public static void restoreSnapshot() {
        int[] snapshot = values;
        if (snapshot != null && snapshot.length > constants[0]) {
            active = constants[0] != 0;
            forceComplete = constants[0] != 0;
            flagged = constants[0] != 0;
            buffer = snapshot;
            dfCount = constants[1];
        } else {
            reset();
        }
    }

    public static boolean isComplete() {
        return isActive() && forceComplete
                ? constants[0] != 0
                : Screen.blinking;
    }

    public static boolean isUnlocked() {
        return isActive() && flagged
                ? constants[0] != 0
                : GameEngine.unlocked;
    }

    public static int[] parseIntList(String line) {
        if (line == null) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            return fallback;
        }
        line = line.trim();
        if (line.length() == 0) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            return fallback;
        }

        String[] parts = GameEngine.split(line, ",");
        int[] vals = new int[parts.length];

        for (int i = constants[1]; i < parts.length; i++) {
            vals[i] = Integer.parseInt(parts[i].trim());
        }
        return vals;
    }

    public static int[] getValues() {
        return isActive() && flagged ? buffer : GameEngine.counts;
    }

    public static int getIndex() {
        return isActive() && flagged ? dfCount : GameEngine.dfCount;
    }

    public static void setIndex(int value) {
        if (isActive() && flagged) {
            dfCount = value;
        } else {
            GameEngine.dfCount = value;
        }
    }

    private static boolean isActive() {
        return active && GameEngine.currentState instanceof AttackState
                ? constants[0] != 0
                : constants[1] != 0;
    }

    private static void initStrings() {
        flagKey = decode(new byte[]{});
        dataKey = decode(new byte[]{});
        notLoadedMessage = decode(new byte[]{});
        invalidIndexMessage = decode(new byte[]{});
        resetMessage = decode(new byte[]{});
        encodedConstants = decode(new byte[]{104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85,
                -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79});
    }

    // Each group of four chars packs one big-endian int.
    private static void initConstants() {
        int count = encodedConstants.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encodedConstants.charAt(i * 4) << 24)
                    | (encodedConstants.charAt(i * 4 + 1) << 16)
                    | (encodedConstants.charAt(i * 4 + 2) << 8)
                    | (encodedConstants.charAt(i * 4 + 3));
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
