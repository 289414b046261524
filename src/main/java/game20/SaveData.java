/*
 * Keeps a level index, an int array and an enabled flag in static fields, reads them back from RMS
 * records in load and writes them in save, using record keys and messages decoded when the class
 * loads. The static block decodes strings first and then constants, since every other step reads
 * the constants array. update checks and stores new state and then saves it; activate uses that
 * state to switch Settings2.activity to a new Screen. The getters return override fields while
 * hasContext is set and the active screen is a Screen2; otherwise they return Settings2 or Player
 * values.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Holds and persists the current index, values and enabled flag, plus an override set used while a Screen2 is active.
public final class SaveData {

    public static int currentIndex;
    public static boolean enabled;
    public static int[] values;

    // Set once save data has been loaded or updated.
    private static boolean ready;

    // Override state, only consulted while the active screen is a Screen2.
    private static boolean hasContext;
    private static boolean overrideEnabled;
    private static boolean hasOverride;
    private static int[] overrideValues;
    private static int overrideValue;

    // Integers unpacked from encodedConstants.
    private static int[] constants;

    private static String flagKey;
    private static String dataKey;
    private static String msg1;
    private static String msg2;
    private static String msg3;

    static {
        initStrings();
        decodeConstants();

        // The initial array has constants[0] slots, with slot constants[1] set to constants[2];
        // update, parseValues and resetDefaults build the same default.
        currentIndex = constants[2];
        values = new int[constants[0]];
        values[constants[1]] = constants[2];
        ready = constants[0] != 0;

        // Runs after initStrings and decodeConstants, because readFlag needs both flagKey and
        // constants.
        enabled = readFlag();
        hasContext = constants[1] != 0;
        hasOverride = constants[1] != 0;
        overrideEnabled = constants[1] != 0;
        overrideValues = new int[constants[0]];
        overrideValues[constants[1]] = constants[2];
        overrideValue = constants[1];
    }

    // Load saved state from persistent storage.
    public static void load() {
        byte[] record;
        DataInputStream in;
        ByteArrayInputStream bin = null;
        int count;

        // The record layout read here matches save(): the index, a count, that many ints, then the
        // boolean flag.
        record = RMS.readRecord(dataKey);
        if (record == null) {
            return;
        }
        try {
            bin = new ByteArrayInputStream(record);
            in = new DataInputStream(bin);
            currentIndex = in.readInt();
            count = in.readInt();
            // The count is checked against constants[3] before the array is sized. currentIndex
            // has already been replaced when this returns, while values and enabled keep their old
            // contents.
            if (count < 0 || count > constants[3]) {
                return;
            }
            values = new int[count];
            int i = constants[1];
            while (i < count) {
                values[i] = in.readInt();
                i++;
            }
            enabled = in.readBoolean();
            ready = constants[0] != 0;
            in.close();
            bin.close();
        } catch (Exception e) {
            return;
        }
    }

    public static boolean isEnabled() {
        // This tests hasOverride, while setValue, getValues, getOverrideValue and getFlag test
        // overrideEnabled.
        if (isOverrideActive() && hasOverride) {
            return constants[0] != 0;
        }
        return Player.defaultEnabled;
    }

    private static void initStrings() {
        byte[] key1 = new byte[] {};
        byte[] key2 = new byte[] {};
        byte[] text1 = new byte[] {};
        byte[] text2 = new byte[] {};
        byte[] text3 = new byte[] {};
        // The final two bytes are the check value that decodeString compares against its running
        // hash.
        byte[] data = new byte[] {
            104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85,
            -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79
        };
        flagKey = decodeString(key1);
        dataKey = decodeString(key2);
        msg1 = decodeString(text1);
        msg2 = decodeString(text2);
        msg3 = decodeString(text3);
        // encodedConstants has no initializer, so declaring it after this static block does not
        // reset the value set here.
        encodedConstants = decodeString(data);
    }

    public static void activate() {
        if (!ready) {
            Settings2.log(msg1);
            return;
        }
        // constants[2] passes as an index without being checked against Config7.levels, the same
        // rule update applies.
        if (currentIndex != constants[2] && !isValidIndex(currentIndex)) {
            Settings2.log(msg2);
            return;
        }
        // The alarm is cleared and logged before the new screen is built.
        if (Settings2.alarmOn) {
            Settings2.alarmOn = constants[1] != 0;
            Settings2.log(msg3);
        }
        Screen screen = new Screen();
        // prepare runs before the screen is stored, so Settings2.activity only receives a prepared
        // screen.
        screen.prepare();
        Settings2.activity = screen;
    }

    public static boolean isValidIndex(int index) {
        // If Config7.levels is null, every index takes the failure branch.
        if (Config7.levels != null && index >= 0 && index < Config7.levels.length) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static void resetDefaults() {
        hasContext = constants[1] != 0;
        hasOverride = constants[1] != 0;
        overrideEnabled = constants[1] != 0;
        overrideValues = new int[constants[0]];
        overrideValues[constants[1]] = constants[2];
        overrideValue = constants[1];
    }

    public static void setValue(int newValue) {
        // The value goes to the override only while the override is active and enabled; otherwise
        // it goes to Settings2.frameCounter.
        if (isOverrideActive() && overrideEnabled) {
            overrideValue = newValue;
        } else {
            Settings2.frameCounter = newValue;
        }
    }

    private static void save() {
        ByteArrayOutputStream bout;
        DataOutputStream out;
        bout = null;
        out = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeInt(currentIndex);
            out.writeInt(values.length);
            int i = constants[1];
            while (i < values.length) {
                out.writeInt(values[i]);
                i++;
            }
            out.writeBoolean(enabled);
            out.flush();
            RMS.writeRecord(dataKey, bout.toByteArray());
            // The flag is also stored on its own as an int record under flagKey, which readFlag
            // checks at class load.
            RMS.writeIntRecord(flagKey, enabled ? constants[0] : constants[2]);
            out.close();
            bout.close();
        } catch (Exception e) {
            return;
        }
    }

    public static int[] getValues() {
        if (isOverrideActive() && overrideEnabled) {
            // The override array itself is returned, so a caller that changes it changes the
            // override state.
            return overrideValues;
        }
        return Settings2.rowCounts;
    }

    private static boolean isOverrideActive() {
        if (hasContext && Settings2.activity instanceof Screen2) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static int getOverrideValue() {
        if (isOverrideActive() && overrideEnabled) {
            return overrideValue;
        }
        return Settings2.frameCounter;
    }

    public static void adoptValues() {
        int[] source;
        source = SaveData.values;
        // The array must hold more than constants[0] entries to be adopted; shorter or null arrays
        // clear the override through resetDefaults.
        if (source == null || source.length <= constants[0]) {
            resetDefaults();
            return;
        }
        hasContext = constants[0] != 0;
        hasOverride = constants[0] != 0;
        overrideEnabled = constants[0] != 0;
        // The override shares the values array, so a later update that assigns a new array does
        // not reach it.
        overrideValues = source;
        overrideValue = constants[1];
    }

    public static int[] parseValues(String value) {
        if (value == null) {
            int[] empty = new int[constants[0]];
            empty[constants[1]] = constants[2];
            return empty;
        }
        value = value.trim();
        if (value.length() == 0) {
            int[] empty = new int[constants[0]];
            empty[constants[1]] = constants[2];
            return empty;
        }

        int q;
        int[] result;
        String[] parts;

        // For " 3, 4 " the trim gives "3, 4"; if Settings2.split returns "3" and " 4", the inner
        // trims give [3, 4]. A part that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        parts = Settings2.split(value, ",");
        result = new int[parts.length];
        q = constants[1];
        while (q < parts.length) {
            result[q] = Integer.parseInt(parts[q].trim());
            q++;
        }
        return result;
    }

    public static boolean update(int index, int[] newValues, boolean newEnabled) {
        // A rejected index returns the same result isValidIndex gives on failure, and nothing is
        // stored.
        if (index != constants[2] && !isValidIndex(index)) {
            return constants[1] != 0;
        }

        if (newValues == null || newValues.length == 0) {
            newValues = new int[constants[0]];
            newValues[constants[1]] = constants[2];
        }

        currentIndex = index;
        values = newValues;
        enabled = newEnabled;
        // ready is set before save, so activate accepts the new state even if the write fails.
        ready = constants[0] != 0;
        save();
        return constants[0] != 0;
    }

    private static String encodedConstants;

    // Packs every four characters of encodedConstants into one int.
    private static void decodeConstants() {
        String encoded = encodedConstants;
        int ascii_symbol_size = encoded.length() / 4;
        constants = new int[ascii_symbol_size];
        for (int ascii_class_index = 0; ascii_class_index < ascii_symbol_size; ascii_class_index++) {
            // Each group of four characters fills an int from the high byte down. For example,
            // characters 0x01, 0x02, 0x03, 0x04 give 0x01020304, and any trailing group of fewer
            // than four characters is dropped.
            constants[ascii_class_index] = (encoded.charAt(ascii_class_index*4) << 24) | (encoded.charAt(ascii_class_index*4+1) << 16) | (encoded.charAt(ascii_class_index*4+2) << 8) | (encoded.charAt(ascii_class_index*4+3));
        }
    }

    // Reads the stored enabled flag; a missing record counts as enabled.
    private static boolean readFlag() {
        byte[] record;
        record = RMS.readRecord(flagKey);
        if (record == null) {
            return constants[0] != 0;
        }
        // Only the byte at constants[1] is compared with constants[0]; any other value reads as
        // not enabled.
        if (record[constants[1]] == constants[0]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /* Returns true while the override is active, otherwise the setting's default flag. */
    public static boolean getFlag() {
        if (isOverrideActive() && overrideEnabled) {
            return constants[0] != 0;
        }
        return Settings2.defaultFlag;
    }

    // Decode packed string data using a position-dependent key and a trailing 16-bit hash check.
    private static String decodeString(byte[] seg) {
        int rate = 13;
        int shift = 7;
        int mod_size = 16;
        int prime = 31;

        // The last two input bytes hold the check value and are not decoded.
        int len = seg.length - 2;
        byte[] output = new byte[len];

        byte[] shuffleKey = new byte[] {};
        int hash = 0;

        for (int j = 0; j < len; j++) {
            // For j = 3, shiftAmount is 39 and shuffleIndex is (21 + 3) & 15 = 8, while keyByte
            // comes from position 3 of the key.
            int shiftAmount = (j * rate) & 0xFF;
            int shuffleIndex = ((j * shift) + 3) & (mod_size - 1);
            byte shuffleByte = shuffleKey[shuffleIndex];
            byte shiftByte = (byte) shiftAmount;
            byte encodedByte = seg[j];
            byte keyByte = shuffleKey[j & (mod_size - 1)];

            int combined = (encodedByte & 0xFF) ^ (shiftByte & 0xFF) ^ (shuffleByte & 0xFF);
            int decoded = (combined - (keyByte & 0xFF)) & 0xFF;
            output[j] = (byte) decoded;
            // The hash runs over the decoded bytes, multiplying by 31 and keeping 16 bits at each
            // step.
            hash = (hash * prime + (output[j] & 0xFF)) & 0xFFFF;
        }

        // The check value is read big-endian, so trailing bytes 0x12 and 0x34 give 0x1234.
        int expected = ((seg[len] & 0xFF) << 8) | (seg[len + 1] & 0xFF);
        if (hash != expected) {
            // A hash mismatch gives an empty string instead of throwing.
            return "";
        }

        try {
            return new String(output, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
