/*
 * Keeps a level id, an int list and a dirty flag as static state, writes them through RMS as one
 * record (int id, int count, that many ints, then a boolean) plus a separate flag record, and
 * reads them back in load() in the same order. The static initializer must call initStrings()
 * before initConstants(), because the constants are unpacked from constantsSource and every later
 * default comes from them. restore() points the accessors at a local list, and reset() points them
 * back. While isLive() holds and flagA or flagB is set, getItems, getCursor, setCursor, isFlagged
 * and isOptionEnabled use this class's own state. Otherwise they use GameLoop or Settings.
 * setState() checks the id, stores the state and saves it, and apply() checks that state before
 * installing a new BackgroundTask as the current screen.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class IntListParser {
    /**
     * The static initializer sets this to constants[2], so an id equal to that default skips the
     * isValidId check in apply() and setState().
     */
    public static int levelId;
    public static int[] items;
    public static boolean dirty;
    private static boolean loaded;
    private static int[] cache;
    private static int cursor;
    /**
     * Gates isOptionEnabled(); restore() sets it and reset() clears it.
     */
    private static boolean flagA;
    /**
     * Gates getItems, getCursor, setCursor and isFlagged, so those members read or write cache and
     * cursor instead of GameLoop fields.
     */
    private static boolean flagB;
    /**
     * isLive() requires this flag, so no gated accessor uses local state until restore() has set
     * it.
     */
    private static boolean flagC;
    private static int guard;
    private static String flagKey;
    private static String dataKey;
    private static String notLoadedMsg;
    private static String invalidIdMsg;
    private static String resetMsg;
    private static String constantsSource;
    /**
     * Filled once by initConstants(); every default, bound and boolean result in the class is read
     * from here by index.
     */
    private static int[] constants;

    static {
        initStrings();
        initConstants();
        levelId = constants[2];
        items = new int[constants[0]];
        items[constants[1]] = constants[2];
        loaded = (constants[0] != 0);
        // readFlag() needs flagKey, which initStrings() has already set, and constants, which
        // initConstants() has already filled.
        dirty = readFlag();
        cache = new int[constants[0]];
        cache[constants[1]] = constants[2];
        cursor = constants[1];
        flagA = (constants[1] != 0);
        flagB = (constants[1] != 0);
        flagC = (constants[1] != 0);
    }

    public static void load() {
        if (guard != guard) {
            int value = guard;
        }
        // With no record the defaults from the static initializer stay in place.
        byte[] record = RMS.readRecord(dataKey);
        if (record == null) {
            return;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);
            // levelId is replaced before the count is checked, so a rejected count or a truncated
            // stream leaves the new id paired with the old items.
            levelId = dis.readInt();
            int count = dis.readInt();
            // The bound comes from constants[3] and is checked before the array is allocated, so a
            // negative or oversized count never reaches new int[count].
            if (count < 0 || count > constants[3]) {
                return;
            }
            items = new int[count];
            for (int i = constants[1]; i < count; ++i) {
                items[i] = dis.readInt();
            }
            // The boolean is read last because save() writes it after the ints.
            dirty = dis.readBoolean();
            loaded = (constants[0] != 0);
            dis.close();
            bais.close();
        }
        catch (Exception ex) {}
    }

    public static boolean isOptionEnabled() {
        if (guard != guard) {
            int value = guard;
        }
        // Uses flagA, not flagB, so the option can follow Settings while the other accessors use
        // local state.
        if (isLive() && flagA) {
            return constants[0] != 0;
        }
        return Settings.optionEnabled;
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        flagKey = decode(new byte[]{});
        dataKey = decode(new byte[]{});
        notLoadedMsg = decode(new byte[]{});
        invalidIdMsg = decode(new byte[]{});
        resetMsg = decode(new byte[]{});
        constantsSource = decode(new byte[]{104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79});
    }

    public static void apply() {
        if (guard != guard) {
            int value = guard;
        }
        if (!loaded) {
            GameLoop.log(notLoadedMsg);
            return;
        }
        // An id equal to constants[2] passes without checking Collision.entries; any other id must
        // fall within that table's bounds.
        if (levelId != constants[2] && !isValidId(levelId)) {
            GameLoop.log(invalidIdMsg);
            return;
        }
        // If GameLoop.flagCT is set, it is overwritten with the constants[1] result and resetMsg
        // is logged, both before the new screen is installed.
        if (GameLoop.flagCT) {
            GameLoop.flagCT = (constants[1] != 0);
            GameLoop.log(resetMsg);
        }
        final BackgroundTask menu = new BackgroundTask();
        menu.setUp();
        GameLoop.currentScreen = menu;
    }

    public static boolean isValidId(int id) {
        if (guard != guard) {
            int value = guard;
        }
        // A null table, a negative id or an id at or past the table's length all take the
        // constants[1] path.
        if (Collision.entries != null && id >= 0 && id < Collision.entries.length) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void reset() {
        if (guard != guard) {
            int value = guard;
        }
        flagC = (constants[1] != 0);
        flagA = (constants[1] != 0);
        flagB = (constants[1] != 0);
        // This rebuilds the same default shape that parseItems and the static initializer use:
        // length constants[0], with constants[2] at index constants[1].
        cache = new int[constants[0]];
        cache[constants[1]] = constants[2];
        cursor = constants[1];
    }

    public static void setCursor(final int n) {
        if (guard != guard) {
            int value = guard;
        }
        if (isLive() && flagB) {
            cursor = n;
        }
        else {
            GameLoop.spawnCount = n;
        }
    }

    private static void save() {
        if (guard != guard) {
            int value = guard;
        }
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(levelId);
            dos.writeInt(items.length);
            // The write order here must match the read order in load(): id, length, elements,
            // dirty.
            for (int i = constants[1]; i < items.length; ++i) {
                dos.writeInt(items[i]);
            }
            dos.writeBoolean(dirty);
            dos.flush();
            RMS.writeRecord(dataKey, baos.toByteArray());
            // A separate flag record lets readFlag() recover dirty from its first byte without
            // parsing the main record.
            RMS.writeRecord(flagKey, dirty ? constants[0] : constants[2]);
            dos.close();
            baos.close();
        }
        catch (Exception ex) {}
    }

    public static int[] getItems() {
        if (guard != guard) {
            int value = guard;
        }
        if (isLive() && flagB) {
            return cache;
        }
        return GameLoop.counters;
    }

    private static boolean isLive() {
        if (guard != guard) {
            int value = guard;
        }
        // Both conditions are required: flagC must be set by restore(), and the active screen must
        // be a TargetMarker.
        if (flagC && GameLoop.currentScreen instanceof TargetMarker) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static int getCursor() {
        if (guard != guard) {
            int value = guard;
        }
        if (isLive() && flagB) {
            return cursor;
        }
        return GameLoop.spawnCount;
    }

    public static void restore() {
        if (guard != guard) {
            int value = guard;
        }
        final int[] saved = items;
        // A list no longer than constants[0] is not used; reset() restores the defaults instead.
        if (saved == null || saved.length <= constants[0]) {
            reset();
            return;
        }
        flagC = (constants[0] != 0);
        flagA = (constants[0] != 0);
        flagB = (constants[0] != 0);
        // cache now refers to the same array as items, with no copy made, so writes through
        // getItems() change items as well.
        cache = saved;
        cursor = constants[1];
    }

    /**
     * Turns a comma-separated list into ints, so "3, 4" gives {3, 4} after each part is trimmed; a
     * part such as "x" makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int[] parseItems(final String s) {
        if (guard != guard) {
            int value = guard;
        }
        // A null or blank string gives the default one-slot shape rather than an empty array.
        if (s == null) {
            final int[] array = new int[constants[0]];
            array[constants[1]] = constants[2];
            return array;
        }
        final String trim = s.trim();
        if (trim.length() == 0) {
            final int[] array2 = new int[constants[0]];
            array2[constants[1]] = constants[2];
            return array2;
        }
        final String[] split = GameLoop.split(trim, ",");
        final int[] result = new int[split.length];
        for (int i = constants[1]; i < split.length; ++i) {
            result[i] = Integer.parseInt(split[i].trim());
        }
        return result;
    }

    public static boolean setState(int levelId, int[] items, final boolean dirty) {
        if (guard != guard) {
            int value = guard;
        }
        if (levelId != constants[2] && !isValidId(levelId)) {
            return constants[1] != 0;
        }
        // A null or empty list is replaced by the default shape, so the later save() always writes
        // at least that shape.
        if (items == null || items.length == 0) {
            items = new int[constants[0]];
            items[constants[1]] = constants[2];
        }
        IntListParser.levelId = levelId;
        IntListParser.items = items;
        IntListParser.dirty = dirty;
        IntListParser.loaded = (constants[0] != 0);
        save();
        return constants[0] != 0;
    }

    // Packs every four chars of constantsSource into one int.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        final String constantsSource2 = constantsSource;
        constants = new int[constantsSource2.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            // Fields are big-endian, with the first char in the top byte. For example,
            // 'A','B','C','D' (0x41 to 0x44) give 0x41424344, and a trailing group of fewer than
            // four chars is dropped by the integer division above.
            constants[i] = (constantsSource2.charAt(i * 4) << 24 | constantsSource2.charAt(i * 4 + 1) << 16 | constantsSource2.charAt(i * 4 + 2) << 8 | constantsSource2.charAt(i * 4 + 3));
        }
    }

    private static boolean readFlag() {
        if (guard != guard) {
            int value = guard;
        }
        final byte[] record = RMS.readRecord(flagKey);
        if (record == null) {
            return constants[0] != 0;
        }
        // Only the first byte of the record is compared with constants[0]; any other value takes
        // the constants[1] path.
        if (record[constants[1]] == constants[0]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static boolean isFlagged() {
        if (guard != guard) {
            int value = guard;
        }
        if (isLive() && flagB) {
            return constants[0] != 0;
        }
        return GameLoop.flagC2;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(final byte[] array) {
        if (guard != guard) {
            int value = guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // The checksum is a rolling hash with multiplier 31, kept to 16 bits. For example,
            // decoded bytes {1, 2} give 1, then 1*31+2 = 33, so the last two bytes must be 0x00
            // and 0x21.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian across the last two input bytes.
        final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
        if (n2 != n3) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (final Exception ex) {
            return "";
        }
    }
}
