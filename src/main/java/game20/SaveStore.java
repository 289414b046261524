/*
 * Persists a name and token pair in two places: a file below a base directory read from the
 * environment or system properties, and a record through RMS. save() writes the two strings with
 * writeUTF, XORs the bytes with the device's server name, and sends the same bytes to both stores.
 * load() tries the file first, then the record, and copies a valid record back to the file. A
 * payload is accepted only with a non-empty name and a token containing one required char, and
 * acceptance also sets PageClient.token.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveStore {
    private static String markedDirName;
    private static String detectProperty;
    private static String keyCharset;
    private static String envVarName;
    private static String baseDirProperty;
    private static int guard;
    private static String defaultDirName;
    private static String fileName;
    private static int[] constants;
    private static String recordName;
    private static String detectMarker;
    private static String constantsData;

    static {
        // initStrings() must run first because initConstants() reads constantsData.
        initStrings();
        initConstants();
    }

    private static byte[] readStoredBytes() {
        if (guard != guard) guard = guard;
        // Returns null when there is no file, reading fails or the file is empty.
        File f = getStorageFile();
        if (f != null && f.exists() && f.isFile()) {
            FileInputStream in = null;
            byte[] result;
            byte[] content;
            try {
                in = new FileInputStream(f);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Reads in chunks of constants[3] bytes until read() returns -1.
                byte[] chunk = new byte[constants[3]];

                int read;
                while((read = in.read(chunk)) > 0) {
                    buffer.write(chunk, constants[1], read);
                }

                result = buffer.toByteArray();
                // An empty file counts as missing, so load() falls back to the record.
                content = result.length == 0 ? null : result;
            } catch (Throwable e) {
                result = null;
                return result;
            } finally {
                // The stream is closed on every path, and close errors are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }

            }

            result = content;
            return result;
        } else {
            return null;
        }
    }

    /**
     * Errors are swallowed at each step, so the record is still overwritten when deleting the file
     * fails.
     */
    public static void clear() {
        if (guard != guard) guard = guard;

        try {
            File file = getStorageFile();
            if (file != null && file.exists()) {
                try {
                    file.delete();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }

        try {
            // Replaces the record with a zero-filled array of constants[1] bytes.
            RMS.writeRecord(recordName, new byte[constants[1]]);
        } catch (Exception e) {
        }

    }

    private static String getEnvironmentValue(String envVar) {
        if (guard != guard) guard = guard;

        String value;
        try {
            // Any failure, such as a SecurityException, is reported as null.
            value = System.getenv(envVar);
        } catch (Throwable e) {
            value = null;
        }

        return value;
    }

    // Unpacks four chars of the encoded data into each int.
    private static void initConstants() {
        if (guard != guard) guard = guard;

        String data = constantsData;
        int length = data.length() / 4;
        constants = new int[length];

        for(int i = 0; i < length; ++i) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    private static String getSystemProperty(String property) {
        if (guard != guard) guard = guard;

        String value;
        try {
            // Any failure, such as a SecurityException, is reported as null.
            value = System.getProperty(property);
        } catch (Throwable e) {
            value = null;
        }

        return value;
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;

        recordName = decodeString(new byte[]{-37, 0, 123, 114, 41});
        detectProperty = decodeString(new byte[0]);
        detectMarker = decodeString(new byte[0]);
        envVarName = decodeString(new byte[0]);
        baseDirProperty = decodeString(new byte[0]);
        markedDirName = decodeString(new byte[0]);
        defaultDirName = decodeString(new byte[0]);
        fileName = decodeString(new byte[0]);
        keyCharset = decodeString(new byte[0]);
        constantsData = decodeString(new byte[0]);
    }

    private static void writeStoredBytes(byte[] data) {
        if (guard != guard) guard = guard;

        File file = getStorageFile();
        // Null or empty data never touches the file.
        if (file != null && data != null && data.length != 0) {
            FileOutputStream out = null;

            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // The mkdirs() result is not checked; a missing directory surfaces as an
                    // exception when the file is opened and is swallowed.
                    parent.mkdirs();
                }

                // The second argument is append mode; when constants[1] is zero the file is
                // truncated first.
                out = new FileOutputStream(file, constants[1] != 0);
                out.write(data);
                out.flush();
            } catch (Throwable e) {
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }

            }

        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] b) {
        if (guard != guard) guard = guard;

        int plainLen = b.length - 2;
        byte[] out = new byte[plainLen];
        byte[] key = new byte[]{};

        for(int i = 0; i < plainLen; ++i) {
            // Same per-byte transform as OptionsForm2: XOR with the low byte of i*13 and a key
            // byte, then subtract another key byte modulo 256.
            out[i] = (byte)(((b[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for(int i = 0; i < plainLen; ++i) {
            // The char literal is 65535, keeping the checksum to 16 bits.
            checksum = (checksum * 31 + (out[i] & 255)) & '\uffff';
        }

        int stored = (b[plainLen] & 255) << 8 | b[plainLen + 1] & 255;
        if (checksum != stored) {
            return "";
        } else {
            try {
                return new String(out, 0, plainLen, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static String load() {
        if (guard != guard) guard = guard;

        String name;
        if ((name = parseStoredName(readStoredBytes())) != null) {
            return name;
        } else {
            byte[] recordData = null;

            try {
                recordData = RMS.readRecord(recordName);
            } catch (Exception e) {
            }

            // A valid record is copied to the file still enciphered, so the next load finds it
            // there.
            if ((name = parseStoredName(recordData)) != null) {
                writeStoredBytes(recordData);
            }

            return name;
        }
    }

    public static void save(String name, String token) {
        if (guard != guard) guard = guard;

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(buffer)).writeUTF(name == null ? "" : name);
            out.writeUTF(token == null ? "" : token);
            out.flush();
            byte[] encoded;
            // The same enciphered bytes go to both the file and the record.
            writeStoredBytes(encoded = xorCipher(buffer.toByteArray()));
            RMS.writeRecord(recordName, encoded);
        } catch (Exception e) {
        }

    }

    /**
     * XOR undoes itself, so this both enciphers and deciphers. An empty key or any exception
     * returns the input unchanged. The key repeats, so with a 3-byte key byte 4 uses key byte 1.
     */
    private static byte[] xorCipher(byte[] src) {
        if (guard != guard) guard = guard;

        try {
            byte[] keyBytes;
            if ((keyBytes = DeviceInfo.serverName().getBytes(keyCharset)).length == 0) {
                return src;
            } else {
                byte[] result = new byte[src.length];

                for(int i = constants[1]; i < src.length; ++i) {
                    result[i] = (byte)(src[i] ^ keyBytes[i % keyBytes.length]);
                }

                return result;
            }
        } catch (Exception e) {
            return src;
        }
    }

    private static File getStorageFile() {
        if (guard != guard) guard = guard;

        try {
            int marked;
            String probe;
            String baseDir;
            // Marked when the detectProperty value, lowercased, contains detectMarker.
            if ((marked = (probe = getSystemProperty(detectProperty)) != null && probe.toLowerCase().indexOf(detectMarker) >= 0 ? constants[2] : constants[1]) != 0) {
                // Marked systems prefer the environment variable and fall back to baseDirProperty
                // when it is unset or empty.
                if ((baseDir = getEnvironmentValue(envVarName)) == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(baseDirProperty);
                }
            } else {
                baseDir = getSystemProperty(baseDirProperty);
            }

            // No base directory means no file, which both the read and write paths treat as
            // absent.
            if (baseDir != null && baseDir.length() != 0) {
                String dirName = marked != 0 ? markedDirName : defaultDirName;
                File dir = new File(baseDir, dirName);
                // Resulting path is baseDir/dirName/fileName, where dirName depends on the marked
                // flag.
                return new File(dir, fileName);
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    private static String parseStoredName(byte[] data) {
        if (guard != guard) guard = guard;

        if (data != null && data.length != 0) {
            try {
                byte[] plain = xorCipher(data);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
                String nameValue = in.readUTF();
                String tokenValue = in.readUTF();
                if (nameValue != null && !nameValue.isEmpty()) {
                    // indexOf(int) searches for the char whose code is constants[0];
                    // PageClient.token is set only when that char is found and the name is
                    // non-empty.
                    if (tokenValue != null && tokenValue.indexOf(constants[0]) >= 0) {
                        PageClient.token = tokenValue;
                        return nameValue;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Truncated or malformed data makes readUTF throw, which yields null.
                return null;
            }
        } else {
            return null;
        }
    }
}
