/*
 * Stores a token and a session key as two length-prefixed UTF strings, XOR-ciphered with a key
 * from KeySource, in two places: a file and a record-store record. loadToken reads the file first;
 * if the file is missing or invalid it reads the record and copies a valid record back into the
 * file. parseSave checks both strings and, only on success, publishes the session key to
 * LicenseClient.sessionKey. The file path depends on a system property, an environment variable
 * and a directory property, and getSaveFile returns null when none yields a directory. Nearly
 * every I/O failure is swallowed and shows up as a null result or a skipped write.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveData {
    private static String envVarName;
    private static int[] constants;
    private static String propertyMarker;
    private static String fileName;
    private static String constantPool;
    private static String dirPropertyName;
    private static String markedSubdir;
    private static String propertyName;
    private static String recordName;
    private static String keyCharset;
    private static int opaque;
    private static String defaultSubdir;

    static {
        // initStrings must run before initConstants, which parses the constantPool string that
        // initStrings assigns.
        initStrings();
        initConstants();
    }

    private static byte[] readSaveFile() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        File file;
        // Returns null when no path can be built or the path is not an existing regular file.
        if ((file = getSaveFile()) == null || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream inputStream = null;
        byte[] data;
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[constants[3]];
            int read;
            // Copies the file through a buffer of constants[3] bytes until read returns zero or
            // less.
            while ((read = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, constants[1], read);
            }
            // An empty file is treated the same as a missing one.
            if ((data = byteArrayOutputStream.toByteArray()).length == 0) {
                data = null;
            }
        } catch (Throwable t) {
            // Any read error yields null; the finally block still closes the stream and ignores
            // close errors.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return data;
    }

    public static void clear() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            File file;
            // The file is deleted and the record is then overwritten with a zeroed array of
            // constants[1] bytes. Errors from either step are ignored.
            if ((file = getSaveFile()) != null && file.exists()) {
                try {
                    file.delete();
                } catch (Throwable t) {
                }
            }
        } catch (Throwable t) {
        }
        try {
            RMS.writeRecord(recordName, new byte[constants[1]]);
        } catch (Exception e) {
        }
    }

    private static String getEnv(String name) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            // Exceptions such as SecurityException become null, which callers treat as an unset
            // variable.
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void initConstants() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Every four chars of the pool form one int
        String pool = constantPool;
        int length = pool.length() / 4;
        constants = new int[length];
        for (int k = 0; k < length; k++) {
            // Same packing as elsewhere: the chars 0, 0, 1, 2 give 0x0102 = 258, and a trailing
            // partial group of chars is dropped.
            constants[k] = (pool.charAt(k * 4) << 24) | (pool.charAt((k * 4) + 1) << 16) | (pool.charAt((k * 4) + 2) << 8) | pool.charAt((k * 4) + 3);
        }
    }

    private static String getProperty(String name) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        byte[] encoded = new byte[5];
        encoded[0] = (byte) -37;
        encoded[2] = (byte) 123;
        encoded[3] = (byte) 114;
        encoded[4] = (byte) 41;
        recordName = decodeString(encoded);
        propertyName = decodeString(new byte[]{});
        propertyMarker = decodeString(new byte[]{});
        envVarName = decodeString(new byte[]{});
        dirPropertyName = decodeString(new byte[]{});
        markedSubdir = decodeString(new byte[]{});
        defaultSubdir = decodeString(new byte[]{});
        fileName = decodeString(new byte[]{});
        keyCharset = decodeString(new byte[]{});
        constantPool = decodeString(new byte[]{});
    }

    private static void writeSaveFile(byte[] data) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        File file;
        // Nothing is written when no path can be built or the data is null or empty.
        if ((file = getSaveFile()) == null || data == null || data.length == 0) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            File parentFile;
            if ((parentFile = file.getParentFile()) != null && !parentFile.exists()) {
                // Missing parent directories are created first so that opening the stream can
                // succeed.
                parentFile.mkdirs();
            }
            // Whether the stream appends or truncates depends on whether constants[1] is nonzero.
            outputStream = new FileOutputStream(file, constants[1] != 0);

            outputStream.write(data);
            outputStream.flush();
        } catch (Throwable t) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int k = 0; k < length; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xff) ^ ((k * 13) & 0xff)) ^ (key[((k * 7) + 3) & 15] & 0xff));
            decoded[k] = (byte) ((decoded[k] - (key[k & 15] & 0xff)) & 0xff);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            // Worked example: decoded bytes 65, 66 give 65*31+66 = 2081 = 0x0821, which must match
            // the last two input bytes.
            checksum = 65535 & ((checksum * 31) + (decoded[k] & 0xff));
        }
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String loadToken() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        String token;
        // The file takes priority; the record is consulted only when the file is missing or fails
        // parseSave.
        if ((token = parseSave(readSaveFile())) != null) {
            return token;
        }
        byte[] data = null;
        try {
            data = RMS.readRecord(recordName);
        } catch (Exception e) {
        }
        String recordToken;
        if ((recordToken = parseSave(data)) != null) {
            // A valid record is copied into the file so the next load finds it there. The method
            // returns null when neither source parses.
            writeSaveFile(data);
        }
        return recordToken;
    }

    public static void saveCredentials(String token, String sessionKey) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream;
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
            // A null token is written as an empty string, which parseSave later rejects, so such a
            // save reads back as null.
            dataOutputStream.writeUTF(token == null ? "" : token);
            dataOutputStream.writeUTF(sessionKey == null ? "" : sessionKey);
            dataOutputStream.flush();
            byte[] ciphered;
            // The same ciphered bytes go to both the file and the record, so either one can
            // restore the pair.
            writeSaveFile(ciphered = xorCipher(byteArrayOutputStream.toByteArray()));
            RMS.writeRecord(recordName, ciphered);
        } catch (Exception e) {
        }
    }

    private static byte[] xorCipher(byte[] data) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            // XOR is its own inverse, so this method both ciphers and deciphers. With data byte
            // 0x41 and key byte 0x0F the result is 0x4E, and applying it again gives back 0x41.
            byte[] keyBytes = KeySource.getKey().getBytes(keyCharset);
            if (keyBytes.length == 0) {
                // An empty key, or any exception such as an unsupported charset, returns the input
                // unchanged.
                return data;
            }
            byte[] result = new byte[data.length];
            for (int k = constants[1]; k < data.length; k++) {
                // The key repeats: with a 3-byte key, data byte 4 uses key byte 4 % 3 = 1.
                result[k] = (byte) (data[k] ^ keyBytes[k % keyBytes.length]);
            }
            return result;
        } catch (Exception e) {
            return data;
        }
    }

    private static File getSaveFile() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        try {
            int marked;
            String dir;
            String platform = getProperty(propertyName);
            // The property value is lowercased before the marker check. A match selects the
            // environment variable as the first choice of directory and markedSubdir as the
            // subfolder.
            if (platform != null && platform.toLowerCase().indexOf(propertyMarker) >= 0) {
                marked = constants[2];
            } else {
                marked = constants[1];
            }
            if (marked != 0) {
                if ((dir = getEnv(envVarName)) == null || dir.length() == 0) {
                    // An unset or empty environment variable falls back to the directory property.
                    dir = getProperty(dirPropertyName);
                }
            } else {
                dir = getProperty(dirPropertyName);
            }
            if (dir == null) {
                return null;
            }
            // An empty directory string is rejected like a null one, so the file path is never
            // built from it.
            if (dir.length() == 0) {
                return null;
            }
            String subdir = marked != 0 ? markedSubdir : defaultSubdir;
            File parent = new File(dir, subdir);
            return new File(parent, fileName);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String parseSave(byte[] data) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            byte[] plain = xorCipher(data);
            DataInputStream dataInputStream = new DataInputStream(
                    new ByteArrayInputStream(plain));

            // Each readUTF consumes a 2-byte length followed by that many bytes. Truncated or
            // wrongly keyed data throws and ends in the null return below.
            String token = dataInputStream.readUTF();
            String sessionKey = dataInputStream.readUTF();

            if (token == null || token.isEmpty()) {
                return null;
            }
            // indexOf takes constants[0] as a char code, so the session key must contain that
            // character to be accepted.
            if (sessionKey == null || sessionKey.indexOf(constants[0]) < 0) {
                return null;
            }
            // This is the only place that sets the shared session key, and it happens only once
            // both checks have passed.
            LicenseClient.sessionKey = sessionKey;
            return token;
        } catch (Exception e) {
            return null;
        }
    }
}
