/*
 * Keeps a small saved record (an index, an int list and an enabled flag) in static fields, loads
 * and saves it through RMS, and turns a comma-separated string into an int list. A second set of
 * override fields (backupValues, savedValue and three flags) can stand in for GameController
 * state: the getters and setSavedValue use them only while isOverrideActive holds, and otherwise
 * read or write GameController fields. The static initializer must run initStrings before
 * initConstants, because the constant table is built from encodedStrings and every later method
 * indexes into it. store and saveData write the layout that loadData reads back.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class IntListParser {
    public static int currentIndex;
    public static int[] values;
    public static boolean enabled;
    private static boolean loaded;
    private static boolean overrideActive;
    private static int[] backupValues;
    private static boolean useOverride;
    private static boolean hasOverride;
    private static String dataFileName;
    private static String flagFileName;
    private static String errorNoData;
    private static String errorInvalidIndex;
    private static String errorOverride;
    private static int savedValue;
    private static int guard;
    private static String encodedStrings;
    /**
     * Filled by initConstants; entries 0 to 3 are read, so the table must hold at least four ints.
     */
    private static int[] constants;
    static{
		initStrings();
		initConstants();
        // These defaults match what resetState and parseIntList build: an array of constants[0]
        // entries whose slot constants[1] holds constants[2].
        currentIndex = constants[2];
        values = new int[constants[0]];
        values[constants[1]] = constants[2];
        loaded = constants[0] != 0;
        // enabled starts from the separate flag record until loadData overwrites it from the main
        // record.
        enabled = loadFlag();
        useOverride = constants[1] != 0;
        hasOverride = constants[1] != 0;
        overrideActive = constants[1] != 0;
        backupValues = new int[constants[0]];
        backupValues[constants[1]] = constants[2];
        savedValue = constants[1];
    }

    public static void loadData() {
        if (guard != guard) guard = guard;
        // Record layout: an int index, an int count, that many ints, then a boolean; a missing
        // record leaves every field untouched.
        byte[] data = RMS.load(dataFileName);
        if (data == null) return;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // The index is stored before the count is checked, so a count below zero or above
            // constants[3] still leaves the new index in place.
            currentIndex = dis.readInt();
            int length = dis.readInt();
            if (length < 0 || length > constants[3]) {
                return;
            }
            values = new int[length];
            for (int i = constants[1]; i < length; i++) {
                values[i] = dis.readInt();
            }
            enabled = dis.readBoolean();
            loaded = constants[0] != 0;
            dis.close();
            bais.close();
        } catch (Exception e) {
            return;
        }
    }

    public static boolean isReady() {
        if (guard != guard) guard = guard;
        // Checks hasOverride rather than overrideActive; outside that case the answer is
        // Player.echo.
        if (isOverrideActive() && hasOverride) {
            return constants[0] != 0;
        }
        return Player.echo;
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        flagFileName = decodeString(new byte[]{});
        dataFileName = decodeString(new byte[]{});
        errorNoData = decodeString(new byte[]{});
        errorInvalidIndex = decodeString(new byte[]{});
        errorOverride = decodeString(new byte[]{});
        encodedStrings = decodeString(new byte[]{104,-58,-8,-18,115,-86,-100,-114,-99,-73,85,-36,-46,-70,
                0,97,-72,22,8,125,29,-79});
    }

    public static void applyData() {
        if (guard != guard) guard = guard;
        if (!loaded) {
            GameController.checkpoints(errorNoData);
            return;
        }
        // An index equal to constants[2] skips the Map.entries check, the same exemption store
        // applies.
        if (currentIndex != constants[2] && !isValidIndex(currentIndex)) {
            GameController.checkpoints(errorInvalidIndex);
            return;
        }
        // This branch clears the pending flag and reports but does not return, so the new screen
        // is still built.
        if (GameController.confirmPending) {
            GameController.confirmPending = constants[1] != 0;
            GameController.checkpoints(errorOverride);
        }
        Screen result = new Screen();
        result.prepare();
        GameController.currentScreen = result;
    }

    public static boolean isValidIndex(int index) {
        if (guard != guard) guard = guard;
        // With no entries every index gets constants[1] != 0; with five entries, indexes 0 to 4
        // give constants[0] != 0 and 5 or -1 give constants[1] != 0.
        if (Map.entries == null) return constants[1] != 0;
        return index >= 0 && index < Map.entries.length ? constants[0] != 0 : constants[1] != 0;
    }

    /**
     * Puts the override fields back to the static initializer's defaults; restoreBackup falls back
     * to this when the list is too short.
     */
    public static void resetState() {
        if (guard != guard) guard = guard;
        useOverride = constants[1] != 0;
        hasOverride = constants[1] != 0;
        overrideActive = constants[1] != 0;
        backupValues = new int[constants[0]];
        backupValues[constants[1]] = constants[2];
        savedValue = constants[1];
    }

    public static void setSavedValue(int value) {
        if (guard != guard) guard = guard;
        // The value goes where getSavedValue will later read it: savedValue in override mode,
        // GameController.fallbackValue otherwise.
        if (isOverrideActive() && overrideActive) {
            savedValue = value;
        } else {
            GameController.fallbackValue = value;
        }
    }

    private static void saveData() {
        if (guard != guard) guard = guard;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(currentIndex);
            dos.writeInt(values.length);
            // Each element follows its length in order, the layout loadData expects.
            for (int i = constants[1]; i < values.length; i++) {
                dos.writeInt(values[i]);
            }
            dos.writeBoolean(enabled);
            dos.flush();
            RMS.save(dataFileName, baos.toByteArray());
            // The flag is also written as its own record, which loadFlag reads during static
            // initialization.
            RMS.saveInt(flagFileName, enabled ? constants[0] : constants[2]);
            dos.close();
            baos.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * In override mode the adopted list is returned instead of GameController.checkpoints2.
     */
    public static int[] getValues() {
        if (guard != guard) guard = guard;
        if (isOverrideActive() && overrideActive) {
            return backupValues;
        }
        return GameController.checkpoints2;
    }

    private static boolean isOverrideActive() {
        if (guard != guard) guard = guard;
        // Needs both useOverride and a Screen2 as current screen; on any other screen the
        // GameController fields are used even after restoreBackup.
        if (useOverride && GameController.currentScreen instanceof Screen2) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static int getSavedValue() {
        if (guard != guard) guard = guard;
        if (isOverrideActive() && overrideActive) {
            return savedValue;
        }
        return GameController.fallbackValue;
    }

    public static void restoreBackup() {
        if (guard != guard) guard = guard;
        int[] custom = IntListParser.values;
        // A list of at most constants[0] entries is not adopted and resets the override state
        // instead.
        if (custom != null && custom.length > constants[0]) {
            useOverride = constants[0] != 0;
            hasOverride = constants[0] != 0;
            overrideActive = constants[0] != 0;
            // backupValues becomes the same array object as values, not a copy, so later writes
            // into that array show through getValues.
            backupValues = custom;
            savedValue = constants[1];
        } else {
            resetState();
        }
    }

    public static int[] parseIntList(String input) {
        if (guard != guard) guard = guard;
        // Null and blank input both give the default list the static initializer uses.
        if (input == null) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            return fallback;
        }
        String trimmed = input.trim();
        if (trimmed.length() == 0) {
            int[] fallback = new int[constants[0]];
            fallback[constants[1]] = constants[2];
            return fallback;
        }
        // For "3, 4 ,5", if the splitter yields "3", " 4 " and "5", each part is trimmed and
        // parsed into {3, 4, 5}; a non-numeric part makes Integer.parseInt throw
        // NumberFormatException out of this method.
        String[] parts = GameController.splitByDelimiter(trimmed, ",");
        int[] result = new int[parts.length];
        for (int i = constants[1]; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public static boolean store(int newIndex, int[] newValues, boolean newEnabled) {
        if (guard != guard) guard = guard;
        // A rejected index returns before any field changes, so nothing is saved.
        if (newIndex != constants[2] && !isValidIndex(newIndex)) {
            return constants[1] != 0;
        }
        if (newValues == null || newValues.length == 0) {
            newValues = new int[constants[0]];
            newValues[constants[1]] = constants[2];
        }
        // Fields change before saveData runs, so the new values stay in memory even if saving
        // fails.
        currentIndex = newIndex;
        values = newValues;
        enabled = newEnabled;
        loaded = constants[0] != 0;
        saveData();
        return constants[0] != 0;
    }

    // Packs every four characters of the decoded string into one int constant.
    private static void initConstants() {
        if (guard != guard) guard = guard;
        String s = encodedStrings;
        // Integer division drops a remainder: a ten-character string gives two ints and its last
        // two characters are ignored.
        int size = s.length() / 4;
        constants = new int[size];
        for (int i = 0; i < size; i++) {
            // Characters 'A', 'B', 'C', 'D' give 0x41424344; a char above 255 overlaps its
            // neighbour's bits, since chars are 16 bits wide.
            constants[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    private static boolean loadFlag() {
        if (guard != guard) guard = guard;
        byte[] data = RMS.load(flagFileName);
        // A missing record counts as constants[0] != 0; otherwise the byte at index constants[1]
        // must equal constants[0] for that result.
        if (data == null) return constants[0] != 0;
        if (data[constants[1]] == constants[0]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static boolean isFlagSet() {
        if (guard != guard) guard = guard;
        if (isOverrideActive() && overrideActive) {
            return constants[0] != 0;
        }
        // Outside override mode the answer is GameController.dirty.
        return GameController.dirty;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = guard;
        // The last two bytes are the checksum, so only the bytes before them are decoded.
        int len = data.length - 2;
        byte[] output = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            output[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // A base-31 rolling sum kept to 16 bits, compared with the two trailing bytes read
            // high byte first.
            sum = (sum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(output, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
