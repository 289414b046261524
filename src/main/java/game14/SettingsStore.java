/*
 * Keeps three flags and one integer in static fields and stores them as one RMS byte record. The
 * static block fills defaults from the unpacked constant table. load replaces them from the record
 * when one exists, and save writes all four values back. As in SettingsForm6, initStrings must run
 * before initConstants because the table comes from a decoded string.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    public static boolean thirdFlag;
    // Compared with itself, so the guarded branches never run.
    private static int opaqueGuard;
    private static String constantData;
    public static boolean secondFlag;
    public static boolean firstFlag;
    private static String recordName;
    private static int[] constants;
    public static int storedNumber;

    static {
        initStrings();
        initConstants();
        // secondFlag, thirdFlag and storedNumber all start from the same entry, constants[2].
        firstFlag = constants[0] != 0;
        secondFlag = constants[2] != 0;
        thirdFlag = constants[2] != 0;
        storedNumber = constants[2];
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        recordName = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        byte[] data = RMS.readBytes(recordName);
        // With no record, only firstFlag is reset. The other three keep whatever they held before.
        if (data == null) {
            firstFlag = constants[0] != 0;
            return;
        }
        try {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            firstFlag = dataInputStream.readBoolean();
            secondFlag = dataInputStream.readBoolean();
            thirdFlag = dataInputStream.readBoolean();
            // The int is read only when at least constants[1] bytes remain, so a record holding
            // just the three booleans still loads.
            if (dataInputStream.available() >= constants[1]) {
                storedNumber = dataInputStream.readInt();
            }
            dataInputStream.close();
        } catch (Exception e) {
            // After a read error, any fields already read keep their new values and only firstFlag
            // returns to its default.
            firstFlag = constants[0] != 0;
        }
    }

    /**
     * Writes three one-byte booleans followed by a four-byte int, the layout load reads back. Any
     * exception is swallowed, leaving the old record in place.
     */
    public static void save() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeBoolean(firstFlag);
            dataOutputStream.writeBoolean(secondFlag);
            dataOutputStream.writeBoolean(thirdFlag);
            dataOutputStream.writeInt(storedNumber);
            dataOutputStream.flush();
            // The record is replaced only after every value has been written to the buffer.
            RMS.writeBytes(recordName, byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
        }
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        String str = constantData;
        int length = str.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            constants[i] = (((str.charAt(i * 4) << 24) | (str.charAt((i * 4) + 1) << 16)) | (str.charAt((i * 4) + 2) << 8)) | str.charAt((i * 4) + 3);
        }
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain text.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((((data[i] & 255) ^ ((13 * i) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (((checksum * 31) + (decoded[i] & 255)) & 65535) & 65535;
        }
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
