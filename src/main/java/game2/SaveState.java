/*
 * Keeps a save record in static fields (a level id, an int array and a completed flag) and moves
 * it to and from RMS storage under decoded keys. load reads the record with DataInputStream in the
 * same order that save writes it: level id, array length, each element, then the completed flag.
 * applyLevel replaces the fields and then calls save. A second set of fields holds an alternate
 * value and array. getValue, setValue, getValues and isEnabled use those fields instead of
 * GameLoop's while the current GameLoop activity is an AutoAttack and useAlt is set.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveState {

    public static int levelId;
    public static int[] values;
    public static boolean completed;
    /**
     * Set only after load reads a whole record, or by applyLevel; startGame refuses to start
     * without it.
     */
    private static boolean loaded;

    /**
     * Alternate state, cleared by reset and filled from the saved values by restoreAlt.
     */
    private static int[] altValues;
    private static int altValue;
    private static boolean hasAlt;
    private static boolean ready;
    private static boolean useAlt;

    /**
     * Filled by initStrings; decode yields an empty string when a checksum does not match.
     */
    private static String saveKey;
    private static String flagKey;
    private static String constantsData;
    private static String notLoadedMessage;
    private static String failMessage;
    private static String switchMessage;
    /**
     * Decoded from constantsData by initConstants; most defaults and comparisons in this class
     * read entries 0 to 3.
     */
    private static int[] constants;

    static {
        // Must run before initConstants, which reads constantsData.
        initStrings();
        initConstants();
        levelId = constants[2];
        values = new int[constants[0]];
        values[constants[1]] = constants[2];
        loaded = constants[0] != 0;
        // The initial completed flag comes from the separate flag record, not the main save
        // record.
        completed = loadCompleted();
        hasAlt = constants[1] != 0;
        ready = constants[1] != 0;
        useAlt = constants[1] != 0;
        altValues = new int[constants[0]];
        altValues[constants[1]] = constants[2];
        altValue = constants[1];
    }

    public static void load() {
        // With no stored record, the defaults from the static initializer stay in place.
        byte[] data = RMS.read(saveKey);
        if (data == null) return;
        try {
            ByteArrayInputStream bytesInputStream = new ByteArrayInputStream(data);
            DataInputStream inputStream = new DataInputStream(bytesInputStream);
            levelId = inputStream.readInt();
            int count = inputStream.readInt();
            // The length is checked against constants[3] before allocating. An out-of-range count
            // returns with levelId already overwritten but values unchanged.
            if (count < 0 || count > constants[3]) return;
            values = new int[count];
            for (int i = constants[1]; i < count; i++) {
                values[i] = inputStream.readInt();
            }
            completed = inputStream.readBoolean();
            // Reached only after every field was read, so a truncated record never marks the state
            // as loaded.
            loaded = constants[0] != 0;
            inputStream.close();
            bytesInputStream.close();
        } catch (Exception e) {
            // corrupt record: keep what was read so far
        }
    }

    private static boolean isAltActive() {
        // Parsed as (hasAlt && activity is AutoAttack) ? ... : ..., because && binds tighter than
        // ?:.
        return hasAlt && GameLoop.activity instanceof AutoAttack ? constants[0] != 0 : constants[1] != 0;
    }

    public static boolean isUnlocked() {
        // Falls back to Unit.useChecksum whenever the alternate mode is inactive or not ready.
        return isAltActive() && ready ? constants[0] != 0 : Unit.useChecksum;
    }

    public static void reset() {
        hasAlt = constants[1] != 0;
        ready = constants[1] != 0;
        useAlt = constants[1] != 0;
        altValues = new int[constants[0]];
        altValues[constants[1]] = constants[2];
        altValue = constants[1];
    }

    public static void restoreAlt() {
        int[] score = SaveState.values;
        // The saved array itself becomes altValues, not a copy, so writes made through getValues
        // also change values until load or applyLevel replaces it.
        if (score != null && score.length > constants[0]) {
            hasAlt = constants[0] != 0;
            ready = constants[0] != 0;
            useAlt = constants[0] != 0;
            altValues = score;
            altValue = constants[1];
            return;
        }
        reset();
    }

    public static boolean isEnabled() {
        // isEnabled, setValue, getValue and getValues all use this same condition to choose the
        // alternate fields or GameLoop's.
        if (isAltActive() && useAlt) return constants[0] != 0;
        return GameLoop.enabled;
    }

    public static void setValue(int v) {
        if (isAltActive() && useAlt) {
            altValue = v;
        } else {
            GameLoop.selectedValue = v;
        }
    }

    public static int getValue() {
        if (isAltActive() && useAlt) return altValue;
        return GameLoop.selectedValue;
    }

    public static int[] getValues() {
        if (isAltActive() && useAlt) return altValues;
        return GameLoop.rowCounts;
    }

    public static boolean isLevelValid(int id) {
        // A null Player.levels makes every id invalid.
        return Player.levels != null && id >= 0 && id < Player.levels.length ? constants[0] != 0 : constants[1] != 0;
    }

    public static void startGame() {
        if (!loaded) {
            GameLoop.log(notLoadedMessage);
            return;
        }
        // An id equal to constants[2] skips the range check.
        if (levelId != constants[2] && !isLevelValid(levelId)) {
            GameLoop.log(failMessage);
            return;
        }
        if (GameLoop.alarmOn) {
            GameLoop.alarmOn = constants[1] != 0;
            GameLoop.log(switchMessage);
        }
        SessionRunner s = new SessionRunner();
        // The runner is configured before it is stored as GameLoop.activity.
        s.configure();
        GameLoop.activity = s;
    }

    public static int[] parseValues(String text) {
        // A null or blank input gives the same default array as the static initializer.
        if (text == null) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            return defaults;
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            return defaults;
        }
        // For example, "3, 5" splits into "3" and " 5", and each part is trimmed, giving {3, 5}. A
        // non-numeric part makes Integer.parseInt throw to the caller.
        String[] parts = GameLoop.splitString(trimmed, ",");
        int[] result = new int[parts.length];
        for (int i = constants[1]; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public static boolean applyLevel(int id, int[] localValues, boolean completedState) {
        // An invalid id returns before any field changes.
        if (id != constants[2] && !isLevelValid(id)) return constants[1] != 0;
        if (localValues == null || localValues.length == 0) {
            localValues = new int[constants[0]];
            localValues[constants[1]] = constants[2];
        }
        levelId = id;
        values = localValues;
        completed = completedState;
        loaded = constants[0] != 0;
        // Called after all fields are assigned, so the stored record matches the new state.
        save();
        return constants[0] != 0;
    }

    private static void save() {
        try {
            ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(bytesOutputStream);
            outputStream.writeInt(levelId);
            // The length is written before the elements so that load can size the array.
            outputStream.writeInt(values.length);
            for (int i = constants[1]; i < values.length; i++) {
                outputStream.writeInt(values[i]);
            }
            outputStream.writeBoolean(completed);
            outputStream.flush();
            RMS.write(saveKey, bytesOutputStream.toByteArray());
            // The completed flag is also kept in its own record, which loadCompleted reads at
            // class initialization.
            RMS.writeInt(flagKey, completed ? constants[0] : constants[2]);
            outputStream.close();
            bytesOutputStream.close();
        } catch (Exception e) {
            // saving is best effort
        }
    }

    private static boolean loadCompleted() {
        byte[] bytes = RMS.read(flagKey);
        if (bytes == null) return constants[0] != 0;
        // Only the first byte of the flag record is compared.
        return bytes[constants[1]] == constants[0] ? constants[0] != 0 : constants[1] != 0;
    }

    // Each constant is packed into four consecutive chars of the decoded string.
    private static void initConstants() {
        String data = constantsData;
        // Characters left over after the last full group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are combined high to low, big-endian style.
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                         | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        flagKey = decode(new byte[] {});
        saveKey = decode(new byte[] {});
        notLoadedMessage = decode(new byte[] {});
        failMessage = decode(new byte[] {});
        switchMessage = decode(new byte[] {});
        constantsData = decode(new byte[] {
												(byte)0x68, (byte)0xC6,
												(byte)0xF8, (byte)0xEE, (byte)0x73,
												(byte)0xAA, (byte)0x9C, (byte)0x8E,
												(byte)0x9D, (byte)0xB7, (byte)0x55,
												(byte)0xDC, (byte)0xD2, (byte)0xBA,
												(byte)0x00, (byte)0x61, (byte)0xB8,
												(byte)0x16, (byte)0x08, (byte)0x7D,
												(byte)0x1D, (byte)0xB1
											});
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decode(byte[] data) {
        // Everything before the last two bytes is the encoded text.
        int len = data.length - 2;
        byte[] str = new byte[len];
        byte[] gk = new byte[] {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            // Each byte is XORed with (i * 13) & 0xFF, then XORed with one key byte, and then has
            // a second key byte subtracted.
            b ^= (i * 13) & 0xFF;
            b ^= gk[(i * 7 + 3) & 0xF] & 0xFF;
            b -= gk[i & 0xF] & 0xFF;
            str[i] = (byte)b;
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // A base-31 rolling hash over the decoded bytes, kept to 16 bits.
            hash = (hash * 31 + (str[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the final two bytes.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch yields an empty string rather than an exception.
        if (hash != stored) return "";
        try {
            return new String(str, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
