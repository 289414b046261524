/*
 * Keeps a stored progress record (an index, an int list and a completion flag) plus an in-memory
 * session that can stand in for values held on GameController. load parses the record that RMS
 * returns for saveKey into the public fields, and updateState replaces those fields and writes
 * them back through save. restore points the session at the saved entries and switches the session
 * flags on, while reset switches them off. When the session is active and useSession is set,
 * getEntries, getValue, setValue and isUnlocked use the session fields in place of
 * GameController's.
 */
package game22;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveState {

    private static String flagKey;
    private static String saveKey;

    private static String notLoadedMessage;
    private static String invalidIndexMessage;
    private static String resetMessage;

    public static int currentIndex;
    public static int[] entries;
    public static boolean completed;
    private static boolean loaded;

    private static boolean active;
    private static boolean pending;
    private static boolean useSession;
    private static int[] sessionList;
    private static int sessionValue;

    private static int guardValue;

    private static int[] constants;
    private static String constantsData;

    private static void initStrings() {
        if (guardValue != guardValue) return;
        flagKey = decodeString(new byte[] { });
        saveKey = decodeString(new byte[] { });
        notLoadedMessage = decodeString(new byte[] { });
        invalidIndexMessage = decodeString(new byte[] { });
        resetMessage = decodeString(new byte[] { });
        constantsData = decodeString(new byte[] { 104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79 });
    }

    public static void load() {
        if (guardValue != guardValue) return;
        byte[] data = RMS.readRecord(saveKey);
        if (data == null) return;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            currentIndex = dis.readInt();
            int count = dis.readInt();
            // A negative or oversized count abandons the load, but currentIndex has already been
            // assigned by then; any exception from short data is swallowed, leaving the fields
            // read so far in place.
            if (count < 0 || count > constants[3]) return;
            entries = new int[count];
            for (int i = constants[1]; i < count; i++) {
                entries[i] = dis.readInt();
            }
            completed = dis.readBoolean();
            loaded = constants[0] != 0;
            dis.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    public static boolean updateState(int index, int[] values, boolean done) {
        if (guardValue != guardValue) return constants[1] != 0;
        // The constants[2] index skips the range check, and it is the same value the static
        // initializer gives currentIndex.
        if (index != constants[2] && !isValidIndex(index)) return constants[1] != 0;
        // A null or empty list is replaced with the default one-entry shape the static initializer
        // also builds.
        if (values == null || values.length == 0) {
            values = new int[constants[0]];
            values[constants[1]] = constants[2];
        }
        currentIndex = index;
        entries = values;
        completed = done;
        loaded = constants[0] != 0;
        // The fields are set before save runs because save serializes the static fields rather
        // than the arguments.
        save();
        return constants[0] != 0;
    }

    public static boolean isEnabled() {
        if (guardValue != guardValue) return Settings.enabledFlag;
        // The pending flag only matters while isSessionActive holds; otherwise the global setting
        // decides.
        return isSessionActive() && pending ? constants[0] != 0 : Settings.enabledFlag;
    }

    public static void begin() {
        if (guardValue != guardValue) return;
        // Both checks log a message and return before any task is created, so connection2 keeps
        // its old value.
        if (!loaded) {
            GameController.logMessage(notLoadedMessage);
            return;
        }
        if (currentIndex != constants[2] && !isValidIndex(currentIndex)) {
            GameController.logMessage(invalidIndexMessage);
            return;
        }
        if (GameController.pendingRetreat) {
            GameController.pendingRetreat = constants[1] != 0;
            GameController.logMessage(resetMessage);
        }
        // The task is prepared before it is published to GameController.connection2.
        WorkerTask connection = new WorkerTask();
        connection.prepareFor();
        GameController.connection2 = connection;
    }

    public static boolean isUnlocked() {
        if (guardValue != guardValue) return false;
        return (isSessionActive() && useSession) ? constants[0] != 0 : GameController.fullscreen;
    }

    public static void reset() {
        if (guardValue != guardValue) return;
        active = constants[1] != 0;
        pending = constants[1] != 0;
        useSession = constants[1] != 0;
        // Builds the same default one-entry list as the static initializer, with the session value
        // set to constants[1].
        sessionList = new int[constants[0]];
        sessionList[constants[1]] = constants[2];
        sessionValue = constants[1];
    }

    public static int[] getEntries() {
        if (guardValue != guardValue) return null;
        return (isSessionActive() && useSession) ? sessionList : GameController.counts;
    }

    public static int getValue() {
        if (guardValue != guardValue) return 0;
        return (isSessionActive() && useSession) ? sessionValue : GameController.spawnCount;
    }

    public static void setValue(int operation) {
        if (guardValue != guardValue) return;
        if (isSessionActive() && useSession) {
            sessionValue = operation;
            return;
        }
        GameController.spawnCount = operation;
    }

    public static void restore() {
        if (guardValue != guardValue) return;
        // A saved list whose length does not exceed constants[0] is treated as having no usable
        // session data.
        if (entries == null || entries.length <= constants[0]) {
            reset();
            return;
        }
        active = constants[0] != 0;
        pending = constants[0] != 0;
        useSession = constants[0] != 0;
        // This shares the entries array rather than copying it, so session edits made through
        // getEntries also change entries.
        sessionList = entries;
        sessionValue = constants[1];
    }

    public static int[] parseIntList(String text) {
        if (guardValue != guardValue) return null;
        // Null and blank text both give the default one-entry array.
        if (text == null) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            return fallback;
        }
        text = text.trim();
        if (text.length() == 0) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            return fallback;
        }
        // Each piece from splitString is trimmed and passed to Integer.parseInt; a non-numeric
        // piece throws NumberFormatException, which reaches the caller uncaught.
        String[] parts = GameController.splitString(text, ",");
        int[] values = new int[parts.length];
        for (int i = constants[1]; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    private static boolean isSessionActive() {
        if (guardValue != guardValue) return false;
        // The session counts as active only while active is set and the current connection2 is a
        // CombatTask.
        return active && GameController.connection2 instanceof CombatTask ? constants[0] != 0 : constants[1] != 0;
    }

    public static boolean isValidIndex(int value) {
        if (guardValue != guardValue) return false;
        // If the tile array is not built yet, every index is rejected; with 10 tiles, 9 passes and
        // 10 fails.
        if (TileMap2.tiles == null) return constants[1] != 0;
        if (value < 0 || value >= TileMap2.tiles.length) return constants[1] != 0;
        return constants[0] != 0;
    }

    private static void save() {
        if (guardValue != guardValue) return;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The layout (index, list length, each entry, completion flag) must match the order in
            // which load reads it back.
            dos.writeInt(currentIndex);
            dos.writeInt(entries.length);
            for (int i = constants[1]; i < entries.length; i++) {
                dos.writeInt(entries[i]);
            }
            dos.writeBoolean(completed);
            // Flushing before toByteArray makes sure every written byte is in the buffer that gets
            // stored.
            dos.flush();
            RMS.writeRecord(saveKey, baos.toByteArray());
            // A second record holds the completion flag alone, so readFlag can restore completed
            // without parsing the main record.
            RMS.writeRecord(flagKey, completed ? constants[0] : constants[2]);
            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    static {
        // initStrings must run first because initConstants unpacks constantsData, and every later
        // line indexes constants.
        initStrings();
        initConstants();
        currentIndex = constants[2];
        entries = new int[constants[0]];
        entries[constants[1]] = constants[2];
        loaded = constants[0] != 0;
        // completed comes from the separate flag record, not from the main save record.
        completed = readFlag();
        active = constants[1] != 0;
        pending = constants[1] != 0;
        useSession = constants[1] != 0;
        sessionList = new int[constants[0]];
        sessionList[constants[1]] = constants[2];
        sessionValue = constants[1];
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] payload) {
        if (guardValue != guardValue) return "";
        int header = 2;
        int length = payload.length - header;
        byte[] chars = new byte[length];
        byte[] keyBytes = {};
        for (int i = 0; i < length; i++) {
            int value = payload[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= keyBytes[(i * 7 + 3) & 0x0F] & 0xFF;
            value -= keyBytes[i & 0x0F] & 0xFF;
            chars[i] = (byte) (value & 0xFF);
        }
        // The checksum is a 16-bit rolling hash; decoded bytes 1 and 2 give 1*31+2 = 33, so the
        // trailing pair must be 0x00 0x21, and any mismatch yields an empty string.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (chars[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((payload[length] & 0xFF) << 8) | (payload[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(chars, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four characters of constantsData into each integer constant.
    private static void initConstants() {
        if (guardValue != guardValue) return;
        String data = constantsData;
        // Characters past the last full group of four are ignored; a group of characters 0, 0, 1,
        // 2 unpacks to 258.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3));
        }
    }

    private static boolean readFlag() {
        if (guardValue != guardValue) return false;
        byte[] data = RMS.readRecord(flagKey);
        // With no flag record, the constants[0]-based result is returned.
        if (data == null) return constants[0] != 0;
        // Only the byte at position constants[1] is compared with constants[0].
        return data[constants[1]] == constants[0] ? constants[0] != 0 : constants[1] != 0;
    }
}
