/*
 * Keeps a settings record (an index, an int array and a boolean) in record storage through RMS
 * under dataKey, plus a separate flag value under flagKey. The static block decodes the key and
 * message strings, unpacks the constants table, fills default fields and reads the flag. update
 * validates and assigns the fields and then calls save; load reads the same layout back. restore
 * enters a cached mode in which getIndex, getValues, setIndex and isFlagSet use cachedIndex and
 * cachedValues instead of Settings2 while the current screen is a Screen2; reset leaves that mode.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SettingsStore {
    
    /**
     * Set by the static block, load and update; start shows notLoadedMsg and stops while this is
     * false.
     */
    private static boolean loaded;
    
    private static String dataKey;
    private static String flagKey;
    
    /**
     * index, values and enabled are written by save and read by load in this order: index, values
     * length, each value, enabled.
     */
    public static int index;
    public static int[] values;
    public static boolean enabled;
    
    private static String notLoadedMsg;
    private static String invalidIndexMsg;
    private static String resetMsg;
    private static String constantsData;
    
    private static int opaqueSeed;
    
    /**
     * When no record exists under dataKey, the fields keep their current values. Reads must stay
     * in the same order as the writes in save.
     */
    public static void load() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        byte[] modeStorage = RMS.read(dataKey);
        
        if (modeStorage == null) {
            return;
        }
        
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(modeStorage);
            DataInputStream dis = new DataInputStream(bais);
            
            // index is assigned before the length check, so a record rejected below still replaces
            // index.
            index = dis.readInt();
            int len = dis.readInt();
            // A length outside 0 to constants[3] ends the load before any array is allocated, so a
            // corrupt length cannot force a huge allocation.
            if (len < 0 || len > constants[3]) {
                return;
            }
            values = new int[len];
            for (int i = constants[1]; i < len; i++) {
                values[i] = dis.readInt();
            }
            // A truncated record throws here or earlier; the empty catch leaves the fields partly
            // replaced and loaded unchanged.
            enabled = dis.readBoolean();
            
            loaded = constants[0] != 0;
            
            dis.close();
            bais.close();
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Answers from ready only in cached mode; otherwise falls back to Flags.readyDefault.
     */
    public static boolean isReady() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        if (isActive() && ready) {
            return constants[0] != 0;
        }
        return Flags.readyDefault;
    }
    
    /**
     * Must run before initConstants, which reads constantsData; the static block calls them in
     * that order.
     */
    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        flagKey = decodeString(new byte[] { });
        dataKey = decodeString(new byte[] { });
        
        notLoadedMsg = decodeString(new byte[] { });
        invalidIndexMsg = decodeString(new byte[] { });
        resetMsg = decodeString(new byte[] { });
        constantsData = decodeString(new byte[] {
            104, (byte) 198, (byte) 248, (byte) 238, 
            115, (byte) 170, (byte) 156, (byte) 142, 
            (byte) 157, (byte) 183, 85, (byte) 220, 
            (byte) 210, (byte) 186, 0, 97, 
            (byte) 184, 22, 8, 125, 29, (byte) 177
        });
    }
    
    /**
     * Runs three checks in order: the record must be loaded, and the index must be constants[2] or
     * valid. A pending reset is then cleared and its message shown. Only after that is a Screen
     * built, and init runs before it becomes Settings2.currentScreen.
     */
    public static void start() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        if (!loaded) {
            Settings2.showMessage(notLoadedMsg);
            return;
        }
        // The index value constants[2] skips the range check; it is the index that the static
        // block sets by default.
        if (index != constants[2] && !isValidIndex(index)) {
            Settings2.showMessage(invalidIndexMsg);
            return;
        }
        if (Settings2.resetPending) {
            Settings2.resetPending = constants[1] != 0;
            Settings2.showMessage(resetMsg);
        }
        
        Screen screen = new Screen();
        screen.init();
        Settings2.currentScreen = screen;
    }
    
    /**
     * Valid means within the bounds of Config7.entries; while entries is null, every index gets
     * the same result as an index out of range.
     */
    public static boolean isValidIndex(int i) {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        if (Config7.entries != null && i >= 0 && i < Config7.entries.length) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
    
    /**
     * constants is filled by initConstants; the other fields below hold the cached-mode state read
     * through isActive.
     */
    private static int[] constants;
    private static int[] cachedValues;
    private static int cachedIndex;
    private static boolean active;
    private static boolean ready;
    private static boolean useCached;
    
    /**
     * Builds the same default array used throughout: length constants[0], with element
     * constants[1] set to constants[2].
     */
    public static void reset() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        active = constants[1] != 0;
        ready = constants[1] != 0;
        useCached = constants[1] != 0;
        int[] defaults = new int[constants[0]];
        defaults[constants[1]] = constants[2];
        cachedValues = defaults;
        cachedIndex = constants[1];
    }
    
    /**
     * Writes to the same place that getIndex reads from, chosen by the same condition.
     */
    public static void setIndex(int newIndex) {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        if (isActive() && useCached) {
            cachedIndex = newIndex;
        } else {
            Settings2.selectedIndex = newIndex;
        }
    }
    
    /**
     * Write order must match load. A null values throws inside the try and nothing is stored,
     * because the exception is swallowed.
     */
    private static void save() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            dos.writeInt(index);
            dos.writeInt(values.length);
            for (int i = constants[1]; i < values.length; i++) {
                dos.writeInt(values[i]);
            }
            dos.writeBoolean(enabled);
            dos.flush();
            
            RMS.write(dataKey, baos.toByteArray());
            
            // readFlag compares a byte of this stored record with constants[0] to recover enabled.
            RMS.writeValue(flagKey, enabled ? constants[0] : constants[2]);
            
            dos.close();
            baos.close();
        }
        catch (Exception e) {
        }
    }
    
    public static int[] getValues() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        return isActive() && useCached ? cachedValues : Settings2.values;
    }
    
    /**
     * Cached mode applies only while active is set and Settings2.currentScreen is a Screen2; on
     * other screens the Settings2 fields are used.
     */
    private static boolean isActive() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        if (active && Settings2.currentScreen instanceof Screen2) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
    
    public static int getIndex() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        return isActive() && useCached ? cachedIndex : Settings2.selectedIndex;
    }
    
    /**
     * Shares the values array itself as cachedValues, so later writes to either reference affect
     * both. An array not longer than constants[0] falls back to reset.
     */
    public static void restore() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        int[] currentValues = values;
        if (currentValues != null && currentValues.length > constants[0]) {
            active = constants[0] != 0;
            ready = constants[0] != 0;
            useCached = constants[0] != 0;
            cachedValues = currentValues;
            cachedIndex = constants[1];
        }
        else {
            reset();
        }
    }
    
    /**
     * A null or blank string gives the default array. Otherwise each comma-separated part is
     * trimmed before Integer.parseInt, so " 5" parses as 5, and a non-numeric part throws
     * NumberFormatException to the caller.
     */
    public static int[] parseValues(String str) {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        if (str == null) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            return defaults;
        }
        
        str = str.trim();
        if (str.length() == 0) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            return defaults;
        }
        
        String[] parts = Settings2.split(str, ",");
        int[] result = new int[parts.length];
        for (int i = constants[1]; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        
        return result;
    }
    
    /**
     * An invalid index is rejected before any field changes. A null or empty array is replaced by
     * the default array. The true-path result is returned even when save fails silently.
     */
    public static boolean update(int newIndex, int[] newValues, boolean newEnabled) {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        if (newIndex != constants[2] && !isValidIndex(newIndex)) {
            return constants[1] != 0;
        }
        
        if (newValues == null || newValues.length == 0) {
            int[] defaults = new int[constants[0]];
            defaults[constants[1]] = constants[2];
            newValues = defaults;
        }
        
        index = newIndex;
        values = newValues;
        enabled = newEnabled;
        
        loaded = constants[0] != 0;
        save();
        
        return constants[0] != 0;
    }
    
    // Packs every four characters of the decoded data into one int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        String enc = constantsData;
        // Division truncates, so one to three trailing characters are ignored; characters with
        // codes 1, 2, 3, 4 pack to 0x01020304.
        int count = enc.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (enc.charAt(i * 4) << 24)
                | (enc.charAt(i * 4 + 1) << 16)
                | (enc.charAt(i * 4 + 2) << 8)
                | enc.charAt(i * 4 + 3);
        }
    }
    
    /**
     * A missing record counts the same as a stored byte equal to constants[0].
     */
    private static boolean readFlag() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        
        byte[] b = RMS.read(flagKey);
        if (b == null) {
            return constants[0] != 0;
        }
        if (b[constants[1]] == constants[0]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }
    
    static {
        // Order matters: the strings come first, then the constants built from constantsData; both
        // are needed by the defaults and by readFlag, which reads flagKey.
        initStrings();
        initConstants();
        index = constants[2];
        values = new int[constants[0]];
        values[constants[1]] = constants[2];
        loaded = constants[0] != 0;
        enabled = readFlag();
        active = constants[1] != 0;
        ready = constants[1] != 0;
        useCached = constants[1] != 0;
        cachedValues = new int[constants[0]];
        cachedValues[constants[1]] = constants[2];
        cachedIndex = constants[1];
    }
    
    /**
     * In cached mode this answers from the constants table rather than from Settings2.flagSet.
     */
    public static boolean isFlagSet() {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }
        if (isActive() && useCached) {
            return constants[0] != 0;
        }
        return Settings2.flagSet;
    }
    
    /**
     * The last two input bytes hold a big-endian checksum of the decoded bytes; each data byte is
     * XORed with (i*13)&0xff and a key byte, then has another key byte subtracted, modulo 256.
     */
    private static String decodeString(byte[] encrypted) {
        if (opaqueSeed != opaqueSeed) {
            int copy = opaqueSeed;
        }

        int dataLen = encrypted.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};

        for (int i = 0; i < dataLen; i++) {
            decoded[i] = (byte) (
                ((encrypted[i] & 0xff) ^ ((i * 13) & 0xff) ^
                 (key[(i * 7 + 3) & 0x0f] & 0xff))
                - (key[i & 0x0f] & 0xff)
                & 0xff
            );
        }

        // checksum
        int cs = 0;
        // For decoded bytes {1, 2}: cs goes from 1 to 1*31+2 = 33, so the stored pair must be
        // 0x00, 0x21.
        for (int i = 0; i < dataLen; i++) {
            cs = (cs * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        int storedCs = ((encrypted[dataLen] & 0xff) << 8) | (encrypted[dataLen + 1] & 0xff);
        if (cs != storedCs) {
            return "";
        }

        try {
            // A checksum mismatch or a failed UTF-8 conversion both yield an empty string instead
            // of an exception.
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
