/*
 * Keeps a game's saved state (a level id, an int array and a boolean flag) in static fields and
 * stores it through RMS. The static initializer decodes the key and message strings and a packed
 * table of ints, and every default, bound and boolean result later in the class is read from that
 * table. saveState checks and stores the fields, then save writes them in a fixed order (level,
 * length, the ints, flag), which load reads back in the same order. A second copy of the values
 * and an index is switched on by commitCache and off by reset. The getters return Settings2 fields
 * instead whenever that copy is not in use.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {
    public static boolean flagSet;
    public static int savedLevel;
    private static boolean enabled;
    private static boolean useCache;
    private static int cachedIndex;
    private static int[] cachedValues;
    private static boolean active;
    private static boolean valid;
    public static int[] values;
    private static String saveKey;
    private static String flagKey;
    private static String notLoadedMessage;
    private static String badIdMessage;
    private static String resetMessage;
    private static String encodedConstants;
    private static int[] constants;
    static {
        // decodeStrings must run first: decodeConfig reads encodedConstants, and every later line
        // indexes constants.
        decodeStrings();
        decodeConfig();
        savedLevel = constants[2];
        int[] v = new int[constants[0]];
        v[constants[1]] = constants[2];
        values = v;
        valid = constants[0] != 0;
        // Runs after decodeStrings because readFlag needs flagKey.
        flagSet = readFlag();
        active = constants[1] != 0;
        enabled = constants[1] != 0;
        useCache = constants[1] != 0;
        int[] values = new int[constants[0]];
        values[constants[1]] = constants[2];
        cachedValues = values;
        cachedIndex = constants[1];
    }

    public static void load() {
        byte[] bytes = RMS.a(saveKey);
        // A null result returns at once and leaves the fields as the initializer set them.
        if (bytes == null) {
            return;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            savedLevel = dis.readInt();
            int len;
            // A negative or too large length stops the read before any array is allocated, but
            // savedLevel has already been overwritten by then.
            if ((len = dis.readInt()) < 0 || len > constants[3]) {
                return;
            }
            values = new int[len];
            // Starts at the same table index as the write loop in save, so the two stay in step.
            for (int i = constants[1]; i < len; ++i) {
                values[i] = dis.readInt();
            }
            flagSet = dis.readBoolean();
            // valid is set only after a full read; any exception is swallowed and may leave
            // savedLevel or values updated while valid is not.
            valid = constants[0] != 0;
            dis.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    public static boolean isEnabled() {
        // In cache mode this returns the table's boolean; otherwise it defers to Player.flagAW.
        return isActive() && enabled ? constants[0] != 0 : Player.flagAW;
    }

    private static void decodeStrings() {
        flagKey = decodeString(new byte[]{});
        saveKey = decodeString(new byte[]{});
        notLoadedMessage = decodeString(new byte[]{});
        badIdMessage = decodeString(new byte[]{});
        resetMessage = decodeString(new byte[]{});

        encodedConstants = decodeString(new byte[]{104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79});
    }

    public static void restore() {
        if (!valid) {
            Settings2.log(notLoadedMessage);
            return;
        }
        // Accepts either the same default id the initializer gives savedLevel or an index within
        // Config7.levels.
        if (savedLevel == constants[2] || isValidIndex(savedLevel)) {
            // The alarm is cleared and logged before a fresh Screen replaces the current activity.
            if (Settings2.alarmOn) {
                Settings2.alarmOn = constants[1] != 0;
                Settings2.log(resetMessage);
            }
            Screen screen = new Screen();
            screen.reset();
            Settings2.activity = screen;
        } else {
            Settings2.log(badIdMessage);
        }
    }

    public static boolean isValidIndex(int id) {
        // Checks for null levels before taking the length, so an unloaded level list gives the
        // false result instead of throwing.
        return Config7.levels != null && id >= 0 && id < Config7.levels.length ? constants[0] != 0 : constants[1] != 0;
    }

    public static void reset() {
        active = constants[1] != 0;
        enabled = constants[1] != 0;
        useCache = constants[1] != 0;
        int[] values = new int[constants[0]];
        values[constants[1]] = constants[2];
        cachedValues = values;
        cachedIndex = constants[1];
    }

    public static void setIndex(int index) {
        // Uses the same condition as getIndex, so a later read returns the value written here.
        if (isActive() && useCache) {
            cachedIndex = index;
        } else {
            Settings2.frameDelay = index;
        }
    }

    private static void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(savedLevel);
            // The length goes first so that load can check it and allocate the array before
            // reading the ints.
            dos.writeInt(values.length);
            for (int i = constants[1]; i < values.length; ++i) {
                dos.writeInt(values[i]);
            }
            dos.writeBoolean(flagSet);
            dos.flush();
            RMS.a(saveKey, baos.toByteArray());
            // The flag is also stored on its own under flagKey, so readFlag can get it during
            // class setup without parsing the whole record.
            RMS.a(flagKey, flagSet ? constants[0] : constants[2]);
            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    public static int[] getValues() {
        return isActive() && useCache ? cachedValues : Settings2.rowCounts;
    }

    private static boolean isActive() {
        // The cache counts only while the current activity is a Screen2, so switching activity
        // falls back to the Settings2 fields without calling reset.
        return active && Settings2.activity instanceof Screen2 ? constants[0] != 0 : constants[1] != 0;
    }

    public static int getIndex() {
        return isActive() && useCache ? cachedIndex : Settings2.frameDelay;
    }

    public static void commitCache() {
        int[] v;
        // Caching is enabled only if values is non-null and longer than the table's first entry;
        // otherwise reset restores the default state.
        if ((v = values) != null && v.length > constants[0]) {
            active = constants[0] != 0;
            enabled = constants[0] != 0;
            useCache = constants[0] != 0;
            cachedValues = v;
            cachedIndex = constants[1];
        } else {
            reset();
        }
    }

    public static int[] parseValues(String s) {
        // Null or blank input gives the same default array the initializer builds.
        if (s == null) {
            int[] values = new int[constants[0]];
            values[constants[1]] = constants[2];
            return values;
        }
        s = s.trim();
        if (s.length() == 0) {
            int[] values = new int[constants[0]];
            values[constants[1]] = constants[2];
            return values;
        }
        String[] parts = Settings2.splitString(s, ",");
        int[] values = new int[parts.length];
        // For example, " 3, 4 ,5 " is trimmed, split on commas and parsed into {3, 4, 5}. A part
        // that is not a number throws NumberFormatException, which is not caught here.
        for (int i = constants[1]; i < parts.length; ++i) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public static boolean saveState(int id, int[] vals, boolean flag) {
        // An id that is invalid and not the default is rejected before any field changes.
        if (id != constants[2] && !isValidIndex(id)) {
            return constants[1] != 0;
        }
        if (vals == null || vals.length == 0) {
            vals = new int[constants[0]];
            vals[constants[1]] = constants[2];
        }
        savedLevel = id;
        values = vals;
        flagSet = flag;
        valid = constants[0] != 0;
        // Called only after all fields are assigned, so the stored record matches memory.
        save();
        return constants[0] != 0;
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeConfig() {
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            int a = s.charAt(i * 4);
            int b = s.charAt(i * 4 + 1);
            int c = s.charAt(i * 4 + 2);
            int d = s.charAt(i * 4 + 3);
            constants[i] = a << 24 | b << 16 | c << 8 | d;
        }
    }

    private static boolean readFlag() {
        byte[] bytes = RMS.a(flagKey);
        if (bytes == null) {
            return constants[0] != 0;
        }
        return bytes[constants[1]] == constants[0];
    }

    public static boolean isReady() {
        return isActive() && useCache ? constants[0] != 0 : Settings2.soundOn;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            // Each byte is XORed with (i*13) and with a key byte picked by (i*7+3) mod 16, and
            // then the key byte at i mod 16 is subtracted.
            buf[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) {
            // Rolling hash kept to 16 bits: decoded bytes 1 then 2 give 1*31+2 = 33.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is stored big-endian: the high byte first, then the low byte.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
