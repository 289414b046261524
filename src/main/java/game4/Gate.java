/*
 * Keeps three boolean flags and one int in static fields and persists them as a single byte record
 * in RMS under storeKey. The static initializer decodes the key and the constant table, then seeds
 * the four fields from that table. load reads the record back in the same order that save writes
 * it: three booleans, then an int. When the record is missing or unreadable, load resets only
 * flagQ to its default. save writes all four fields and ignores any failure.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Gate {
    public static boolean flagQ;
    public static boolean flagR;
    public static boolean flagS;
    public static int valueH;
    /**
     * RMS record key used by both load and save; assigned once in initStrings.
     */
    private static String storeKey;
    /**
     * Filled by initConstants. Index 0 is the default for flagQ, index 1 is the byte count that
     * must remain before valueH is read, and index 2 seeds flagR, flagS and valueH.
     */
    private static int[] constants;
    private static String encodedConstants;
    private static int guard;

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        storeKey = Gate.decodeString(new byte[]{});
        encodedConstants = Gate.decodeString(new byte[]{});
    }

    public static void load() {
        byte[] stored;
        if (guard != guard) {
            int value = guard;
        }
        // With no stored record, only flagQ is reset, and the other three fields keep whatever
        // they already hold.
        if ((stored = RMS.getBytes(storeKey)) == null) {
            flagQ = Gate.constants[0] != 0;
            return;
        }
        try {
            DataInputStream dataInputStream;
            flagQ = (dataInputStream = new DataInputStream(new ByteArrayInputStream(stored))).readBoolean();
            flagR = dataInputStream.readBoolean();
            flagS = dataInputStream.readBoolean();
            // A record written by save has 3 + 4 = 7 bytes, so 4 bytes remain after the flags. A
            // shorter record that ends after the flags still loads, and valueH keeps its current
            // value.
            if (dataInputStream.available() >= Gate.constants[1]) {
                valueH = dataInputStream.readInt();
            }
            dataInputStream.close();
        }
        catch (Exception exception) {
            // Flags read before the failure keep their new values, but flagQ is put back to its
            // default even though it was read first.
            flagQ = Gate.constants[0] != 0;
        }
    }

    public static void save() {
        if (guard != guard) {
            int value = guard;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Field order must match the reads in load, because the record carries no field tags.
            dataOutputStream.writeBoolean(flagQ);
            dataOutputStream.writeBoolean(flagR);
            dataOutputStream.writeBoolean(flagS);
            dataOutputStream.writeInt(valueH);
            dataOutputStream.flush();
            RMS.putBytes(storeKey, byteArrayOutputStream.toByteArray());
        }
        catch (Exception exception) {
            // a failed write leaves the stored record unchanged
        }
    }

    // Unpacks four chars per int from the encoded constant table.
    private static void initConstants() {
        // Any chars left over after the last full group of four are dropped: for example, a
        // 10-char string gives count 2.
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            // The chars are joined high to low, so 0x01, 0x02, 0x03, 0x04 gives 0x01020304. Chars
            // are 16-bit, so a char above 0xFF would overlap the next field's bits.
            Gate.constants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
            ++index;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            // Each byte is XORed with the low byte of i*13 and with one key byte, then another key
            // byte is subtracted, and the result is masked to 8 bits.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // Rolling hash, times 31, kept to 16 bits. Bytes {1, 2} give 1, then 1*31 + 2 = 33, so
            // the trailer must be 0x00 0x21.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    static {
        // Strings come first because initConstants reads encodedConstants. Constants must be
        // unpacked before the field defaults below can use them.
        Gate.initStrings();
        Gate.initConstants();
        flagQ = Gate.constants[0] != 0;
        flagR = Gate.constants[2] != 0;
        flagS = Gate.constants[2] != 0;
        valueH = Gate.constants[2];
    }
}
