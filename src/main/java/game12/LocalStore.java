/*
 * Persists two strings, a token that load returns and a second value copied into
 * Config3.sessionToken, both to a file under a home directory and to an RMS record. save writes
 * them with writeUTF, XOR-masks the bytes with the device id, and stores the same blob in both
 * places. load tries the file first, falls back to the record, and rewrites the file when the
 * record parses. clearSave deletes the file and overwrites the record. The static block must run
 * initStrings before initIntTable, since the int table is decoded from a string. Failures are
 * swallowed and come back as null or no effect.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class LocalStore {
    /**
     * RMS record name shared by load, save and clearSave.
     */
    private static String recordKey;

    private static int opaqueGuard;
    private static String osNameProperty;
    private static String osMarker;

    private static String envVarName;
    private static String homeProperty;
    private static String altDirName;
    private static String defaultDirName;

    private static String fileName;

    /**
     * Filled by initIntTable; every indexed use in this class depends on the static block having
     * finished.
     */
    private static int[] intConstants;

    private static String xorKey;

    private static String intTableData;

    static {
        // Order matters: initIntTable reads intTableData, which initStrings assigns.
        initStrings();
        initIntTable();
    }

    private static byte[] readSaveFile() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        
        File saveFile;
        // A missing path, a missing file or a directory all return null, which makes load fall
        // back to the RMS copy.
        if ((saveFile = getSaveFile()) == null || !saveFile.exists() || !saveFile.isFile()) return null;

        FileInputStream input = null;
        try {
            input = new FileInputStream(saveFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The chunk size comes from the int table; the loop ends when read returns 0 or -1.
            byte[] chunk = new byte[intConstants[3]];

            int read;
            while ((read = input.read(chunk)) > 0) {
                buffer.write(chunk, intConstants[1], read);
            }

            byte[] data;
            // An empty file is treated like a missing one, so parseSaveData never gets zero bytes
            // from here.
            return (data = buffer.toByteArray()).length == 0 ? null : data;
        } catch (Throwable e) {
            // Any failure, including a SecurityException, becomes null instead of propagating to
            // load.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void clearSave() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // Deletion and the record overwrite are guarded separately, so a failure on the file side
        // still lets the record be replaced.
        try {
            File saveFile;
            if ((saveFile = getSaveFile()) != null && saveFile.exists()) {
                try {
                    saveFile.delete();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }

        try {
            // The record is replaced by a fresh array of length intConstants[1]. parseSaveData
            // rejects a zero-length array, so when that length is zero, load finds nothing in the
            // record.
            RMS.writeRecord(recordKey, new byte[intConstants[1]]);
        } catch (Exception e) {
        }
    }

    private static String getEnv(String name) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            // Throwable is caught so a denied environment read yields null and getSaveFile falls
            // back to the home property.
            return System.getenv(name);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        String table = intTableData;
        // Extra chars beyond a multiple of four are ignored, for example 10 chars give 2 ints.
        int count = table.length() / 4;
        intConstants = new int[count];

        // Each group of four chars packs one int, high byte first
        for (int i = 0; i < count; i++) {
            // Each char fills one byte slot, so chars 0, 0, 1, 2 give 258. A char above 255 would
            // spill its bits into the neighbouring slot through the OR.
            intConstants[i] = (table.charAt(i * 4) << 24)
                    | (table.charAt(i * 4 + 1) << 16)
                    | (table.charAt(i * 4 + 2) << 8)
                    | table.charAt(i * 4 + 3);
        }
    }

    private static String getSystemProperty(String key) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            return System.getProperty(key);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        recordKey = decodeString(new byte[]{-37, 0, 123, 114, 41});
        osNameProperty = decodeString(new byte[]{});

        osMarker = decodeString(new byte[]{});

        envVarName = decodeString(new byte[]{});

        homeProperty = decodeString(new byte[]{});

        altDirName = decodeString(new byte[]{});

        defaultDirName = decodeString(new byte[]{});
        fileName = decodeString(new byte[]{});

        xorKey = decodeString(new byte[]{});

        // Int Table Init
        intTableData = decodeString(new byte[]{});
    }

    private static void writeFileBytes(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        File file;
        // Null or empty data writes nothing, so an existing file is never truncated to zero bytes
        // here.
        if ((file = getSaveFile()) == null || data == null || data.length == 0) return;

        FileOutputStream output = null;
        try {
            File parentFile;
            // Missing parent directories are created on the first save. If mkdirs fails, opening
            // the stream throws and the catch swallows it.
            if ((parentFile = file.getParentFile()) != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            // When the append flag is false, the file is truncated and holds exactly one masked
            // blob.
            output = new FileOutputStream(file, intConstants[1] != 0);
            output.write(data);
            output.flush();
        } catch (Throwable e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        // The last two bytes are the checksum, so the payload is everything before them.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int idx = 0; idx < length; idx++) {
            // Each byte is XORed with the low byte of idx*13 and with key[(idx*7+3)&15], then
            // key[idx&15] is subtracted, modulo 256. For idx 1 that uses key positions 10 and 1.
            decoded[idx] = (byte) ((((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF)
                    ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF)) & 0xFF);
        }

        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // For example, decoded bytes 65 and 66 give 65*31+66 = 2081. The checksum is kept to
            // 16 bits to match the two stored bytes.
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            // A mismatch yields an empty string, never null, so the static fields are always
            // non-null after decoding.
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String load() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        String saved;
        // The file copy takes priority over the RMS record.
        if ((saved = parseSaveData(readSaveFile())) != null) return saved;

        byte[] data = null;
        try {
            data = RMS.readRecord(recordKey);
        } catch (Exception ignored) {
        }

        String restored;
        if ((restored = parseSaveData(data)) != null) {
            // Copies the still-masked record bytes back to the file so the next load is served
            // from the file.
            writeFileBytes(data);
        }

        // Null when neither copy parses.
        return restored;
    }

    public static void save(String name, String value) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output;

            (output = new DataOutputStream(buffer)).writeUTF(name == null ? "" : name);
            output.writeUTF(value == null ? "" : value);
            output.flush();

            byte[] encoded;
            // The same masked bytes go to the file and to the record.
            writeFileBytes(encoded = xorBytes(buffer.toByteArray()));

            RMS.writeRecord(recordKey, encoded);
        } catch (Exception ignored) {
        }
    }

    private static byte[] xorBytes(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            byte[] key;
            // The key is the device id encoded with the charset named by xorKey. An empty id, or
            // any exception such as an unknown charset, leaves the data unmasked. XOR is its own
            // inverse, so save and parseSaveData share this method.
            if ((key = DeviceId.getDeviceId().getBytes(xorKey)).length == 0) return data;

            byte[] result = new byte[data.length];
            // Bytes before index intConstants[1] are left as zero in result. For a two-byte key,
            // byte 5 is XORed with key[1].
            for (int i = intConstants[1]; i < data.length; i++) {
                result[i] = (byte) (data[i] ^ key[i % key.length]);
            }

            return result;
        } catch (Exception ignored) {
            return data;
        }
    }

    private static File getSaveFile() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        try {
            String osName;
            // The alternate layout is chosen when the lower-cased OS name contains osMarker. Only
            // whether the flag is non-zero matters.
            int altDirFlag = (osName = getSystemProperty(osNameProperty)) != null
                    && osName.toLowerCase().indexOf(osMarker) >= 0 ? intConstants[2] : intConstants[1];

            String baseDir;
            if (altDirFlag != 0) {
                // In the alternate layout the environment variable wins, and the home property is
                // the fallback when it is unset or empty.
                if ((baseDir = getEnv(envVarName)) == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(homeProperty);
                }
            } else {
                baseDir = getSystemProperty(homeProperty);
            }

            // Without a base directory there is no save file, and callers treat this like a
            // missing file.
            if (baseDir == null || baseDir.length() == 0) return null;

            String dirName = altDirFlag != 0 ? altDirName : defaultDirName;
            File dir = new File(baseDir, dirName);

            return new File(dir, fileName);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String parseSaveData(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }

        if (data == null || data.length == 0) return null;

        try {
            byte[] plain = xorBytes(data);
            DataInputStream input;
            String token = (input = new DataInputStream(new ByteArrayInputStream(plain))).readUTF();
            String second = input.readUTF();

            if (token == null || token.isEmpty()) return null;
            // The second string must contain the character whose code is intConstants[0], or the
            // whole save is rejected.
            if (second == null || second.indexOf(intConstants[0]) < 0) return null;

            // The side effect happens only after both checks pass, so a rejected blob leaves
            // Config3.sessionToken unchanged.
            Config3.sessionToken = second;
            return token;
        } catch (Exception ignored) {
            // Truncated data, or bytes masked with a different device id, can make readUTF throw,
            // and the method then returns null.
            return null;
        }
    }
}
