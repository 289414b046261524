/*
 * Keeps four preferences in static fields and stores them as one binary record under storeKey
 * through RMS. The static initializer decodes the key and the int table, then sets the defaults
 * from storeInts. load and save use the same field order, three booleans then one int, so a change
 * to either must be made in both. load accepts records without the int, and failures fall back
 * only for enabled.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {

    private static int guardFlagStore;

    /**
     * Unpacked table: entry 0 gives the enabled default, entry 1 the byte count needed before
     * highScore is read, and entry 2 the other defaults.
     */
    private static int[] storeInts;
    private static String storeKey;
    private static String intTableEncoded;

    public static boolean enabled;
    public static boolean musicOn;
    public static boolean vibrationOn;
    public static int highScore;

    static {
        initStrings();
        initIntTable();
        // initStrings must run before initIntTable, since the table is unpacked from a decoded
        // string.
        enabled = storeInts[0] != 0;
        musicOn = storeInts[2] != 0;
        // musicOn and vibrationOn share one default, and highScore starts at the same table entry.
        vibrationOn = storeInts[2] != 0;
        highScore = storeInts[2];
    }

    private static void initStrings() {
        if (guardFlagStore != guardFlagStore) {
            int i = guardFlagStore;
        }
        storeKey = decodeString(new byte[]{});
        intTableEncoded = decodeString(new byte[]{});
    }

    public static void load() {
        if (guardFlagStore != guardFlagStore) {
            int i = guardFlagStore;
        }
        byte[] data = RMS.readBytes(storeKey);
        // With no record, only enabled is reset; musicOn, vibrationOn and highScore keep their
        // current values.
        if (data == null) {
            enabled = storeInts[0] != 0;
            return;
        }
        try {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
            enabled = input.readBoolean();
            musicOn = input.readBoolean();
            vibrationOn = input.readBoolean();
            // A record holding only the three booleans leaves highScore unchanged.
            if (input.available() >= storeInts[1]) {
                highScore = input.readInt();
            }
            input.close();
        } catch (Exception e) {
            // A read may fail after some fields were already replaced; only enabled goes back to
            // its default.
            enabled = storeInts[0] != 0;
        }
    }

    public static void save() {
        if (guardFlagStore != guardFlagStore) {
            int i = guardFlagStore;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            // Order must match load: enabled, musicOn, vibrationOn, then highScore as four bytes.
            output.writeBoolean(enabled);
            output.writeBoolean(musicOn);
            output.writeBoolean(vibrationOn);
            output.writeInt(highScore);
            output.flush();
            RMS.writeBytes(storeKey, buffer.toByteArray());
        } catch (Exception ignored) {
        }
    }

    // Packs every four chars of the encoded string into one int.
    private static void initIntTable() {
        if (guardFlagStore != guardFlagStore) {
            int i = guardFlagStore;
        }
        String encoded = intTableEncoded;
        // Trailing characters beyond a multiple of four are ignored; each int is built big-endian
        // from four chars.
        int count = encoded.length() / 4;
        storeInts = new int[count];
        for (int i = 0; i < count; i++) {
            storeInts[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        if (guardFlagStore != guardFlagStore) {
            int i = guardFlagStore;
        }
        int len = encoded.length - 2;
        byte[] decode = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&255 and the key byte at (i*7+3)&15, then the key byte
            // at i&15 is subtracted, masked to 8 bits.
            decode[i] = (byte) (((encoded[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        // Base-31 hash kept to 16 bits, compared with the big-endian trailer; decoded bytes 1, 2
        // need the trailer 0x00 0x21.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (decode[i] & 255) & 65535;
        }
        if (checksum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(decode, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
