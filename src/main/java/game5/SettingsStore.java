/*
 * Holds music, vibration and sound flags and a level as static state, and moves them to and from
 * one RMS byte record. save writes three booleans and then an int through DataOutputStream, and
 * load reads them back in that order. load reads the int only when enough bytes remain. When the
 * record is missing or a read fails, load resets musicEnabled and leaves the other fields as they
 * were.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    public static boolean musicEnabled;
    public static boolean vibrationEnabled;
    public static boolean soundEnabled;
    public static int level;
    private static String storageKey;
    private static int[] numberTable;
    private static int guardValue;
    private static String numberTableData;

    static {
        SettingsStore.initStrings();
        SettingsStore.initNumberTable();
        // Defaults come from the decoded table; vibrationEnabled, soundEnabled and level all start
        // from entry 2.
        musicEnabled = numberTable[0] != 0;
        vibrationEnabled = numberTable[2] != 0;
        soundEnabled = numberTable[2] != 0;
        level = numberTable[2];
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
        }
        storageKey = SettingsStore.decodeString(new byte[]{});
        numberTableData = SettingsStore.decodeString(new byte[]{});
    }

    public static void load() {
        byte[] data;
        if (guardValue != guardValue) {
        }
        // With no stored record, only musicEnabled is reset, and the other three keep their
        // current values.
        if ((data = RMS.readBytes(storageKey)) == null) {
            musicEnabled = numberTable[0] != 0;
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            musicEnabled = in.readBoolean();
            vibrationEnabled = in.readBoolean();
            soundEnabled = in.readBoolean();
            // A record that ends after the three booleans still loads: level is read only when at
            // least entry-1 bytes remain, and otherwise keeps its current value.
            if (in.available() >= numberTable[1]) {
                level = in.readInt();
            }
            in.close();
        }
        catch (Exception e) {
            // Fields read before the failure keep their new values; only musicEnabled is put back
            // to its default.
            musicEnabled = numberTable[0] != 0;
        }
    }

    /**
     * Writes the layout load expects: three one-byte booleans, then a four-byte big-endian int,
     * seven bytes in all. Any exception is swallowed, and one thrown before RMS.writeBytes means
     * nothing is stored.
     */
    public static void save() {
        if (guardValue != guardValue) {
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeBoolean(musicEnabled);
            out.writeBoolean(vibrationEnabled);
            out.writeBoolean(soundEnabled);
            out.writeInt(level);
            out.flush();
            RMS.writeBytes(storageKey, bos.toByteArray());
        }
        catch (Exception e) {
            // saving is best effort
        }
    }

    // Each int is packed big-endian into four chars of the decoded string.
    private static void initNumberTable() {
        if (guardValue != guardValue) {
        }
        String s = numberTableData;
        // Chars past a multiple of four are ignored, so a 10-char string yields two ints.
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; ++i) {
            SettingsStore.numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Uses the same transform and 16-bit hash check as in SettingsForm6, returning an empty string
     * on a mismatch or a failed UTF-8 conversion.
     */
    private static String decodeString(byte[] s) {
        if (guardValue != guardValue) {
        }
        int originalLen = s.length - 2;
        byte[] result = new byte[originalLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < originalLen) {
            result[i] = (byte)(s[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
            result[i] = (byte)(result[i] - (key[i & 15] & 255));
            ++i;
        }
        int checksum = 0;
        i = 0;
        while (i < originalLen) {
            // The rolling hash is cut to 16 bits each step so it can be compared with the two
            // trailing bytes.
            checksum = 31 * checksum + (result[i] & 255) & 65535;
            ++i;
        }
        int expected = (s[originalLen] & 255) << 8 | s[originalLen + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, originalLen, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
