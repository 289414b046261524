/*
 * Keeps two strings in two places, a file under a directory chosen from system properties or the
 * environment and a record store, each holding the same bytes XORed with a key made from
 * DeviceInfo.serverName(). saveValues serializes the pair and writes both copies; loadValue tries
 * the file first, then the record store, and copies a usable record back into the file. parseValue
 * returns the first stored string and puts the second into Config3.token. clear deletes the file
 * and overwrites the record.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveDataStore {
    /**
     * Parsed from constantsData; used for the buffer size, offsets, the append flag, the match
     * flag and the searched character.
     */
    private static int[] constants;
    private static String dataFileName;
    private static String matchedSubDir;
    private static String defaultSubDir;
    private static String recordStoreName;
    private static String checkPropertyName;
    private static String checkMarker;
    private static String envName;
    private static String dirPropertyName;
    private static String constantsData;
    private static int guard;
    private static String charsetName;

    static {
        // Strings first, because initConstants parses constantsData.
        initStrings();
        initConstants();
    }

    private static byte[] readDataBytes() {
        if (guard != guard) {
            int n = guard;
        }
        File file = getDataFile();
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            // The file is read in chunks of constants[3] bytes.
            byte[] buf = new byte[constants[3]];
            int read;
            // read returns -1 at end of file, which ends the loop.
            while ((read = in.read(buf)) > 0) {
                ba.write(buf, constants[1], read);
            }
            byte[] result = ba.toByteArray();
            // An empty file counts as missing, so loadValue falls back to the record store.
            return result.length == 0 ? null : result;
        } catch (Throwable t) {
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception ignored) {}
            }
        }
    }

    public static void clear() {
        if (guard != guard) {
            int n = guard;
        }
        try {
            File file = getDataFile();
            if (file != null && file.exists()) {
                // A failed delete is ignored, and the record store below is still overwritten.
                try { file.delete(); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        try {
            // The record is replaced by a new array of constants[1] bytes; any failure is ignored.
            RMS.write(recordStoreName, new byte[constants[1]]);
        } catch (Exception ignored) {}
    }

    private static String getEnv(String name) {
        if (guard != guard) {
            int n = guard;
        }
        try {
            // A SecurityException or any other error is treated as an unset variable.
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    // Packs every four characters of the constants string into one int.
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String src = constantsData;
        int count = src.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int o = i * 4;
            // Each character fills eight bits, so the chars 0, 0, 1, 2 give 258.
            constants[i] = (src.charAt(o) << 24)
                    | (src.charAt(o + 1) << 16)
                    | (src.charAt(o + 2) << 8)
                    | src.charAt(o + 3);
        }
    }

    private static String getSystemProperty(String name) {
        if (guard != guard) {
            int n = guard;
        }
        try {
            // Errors, such as a denied property read, become null, the same as an unset property.
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }
        recordStoreName = decodeString(new byte[]{-37, 0, 123, 114, 41});
        defaultSubDir = decodeString(new byte[]{});
        checkMarker = decodeString(new byte[]{});
        envName = decodeString(new byte[]{});
        dirPropertyName = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
        checkPropertyName = decodeString(new byte[]{});
        matchedSubDir = decodeString(new byte[]{});
        dataFileName = decodeString(new byte[]{});
    }

    private static void writeDataFile(byte[] plainData) {
        if (guard != guard) {
            int n = guard;
        }
        File file = getDataFile();
        // Nothing is written without a path or with an empty payload, so an existing file is never
        // replaced by empty content.
        if (file == null) {
            return;
        }
        if (plainData == null || plainData.length == 0) {
            return;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; a failure shows up as an exception when the
                // stream opens and is swallowed.
                parent.mkdirs();
            }
            // The second argument is the append flag, taken from constants[1].
            out = new FileOutputStream(file, constants[1] != 0);
            out.write(plainData);
            out.flush();
        } catch (Throwable t) {
        } finally {
            if (out != null) {
                try { out.close(); } catch (Exception ignored) {}
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] src) {
        if (guard != guard) {
            int n = guard;
        }
        int len = src.length - 2;
        byte[] plainBytes = new byte[len];
        byte[] key = new byte[]{}; // key placeholder
        for (int i = 0; i < plainBytes.length; i++) {
            plainBytes[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int computedCheck = 0;
        for (int i = 0; i < plainBytes.length; i++) {
            // A 16-bit hash times 31; the decoded bytes 65, 66 need the trailing bytes 0x08 and
            // 0x21 (2081).
            computedCheck = (computedCheck * 31 + (plainBytes[i] & 0xFF)) & 0xFFFF;
        }
        int storedCheck = ((src[src.length - 2] & 0xFF) << 8) | (src[src.length - 1] & 0xFF);
        if (computedCheck != storedCheck) {
            return "";
        }
        try {
            return new String(plainBytes, 0, plainBytes.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String loadValue() {
        if (guard != guard) {
            int n = guard;
        }
        String fromFile = parseValue(readDataBytes());
        if (fromFile != null) {
            return fromFile;
        }
        byte[] rms = null;
        try {
            // A record store read failure counts as no record.
            rms = RMS.read(recordStoreName);
        } catch (Exception ignored) {}
        String fromRms = parseValue(rms);
        if (fromRms != null) {
            // The raw bytes are copied, still keyed, and only after they parsed, so the next load
            // finds them in the file.
            writeDataFile(rms);
        }
        return fromRms;
    }

    public static void saveValues(String currentValue, String path) {
        if (guard != guard) {
            int n = guard;
        }
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            // Written first, so parseValue returns it; saving null or an empty string makes
            // loadValue return null later.
            out.writeUTF(currentValue == null ? "" : currentValue);
            // Read back second, and it must contain the character constants[0] before
            // Config3.token is set.
            out.writeUTF(path == null ? "" : path);
            out.flush();
            // The same keyed bytes go to both places, so either copy parses the same way.
            byte[] data = xorBytes(ba.toByteArray());
            writeDataFile(data);
            RMS.write(recordStoreName, data);
        } catch (Exception ignored) {}
    }

    private static byte[] xorBytes(byte[] in) {
        if (guard != guard) {
            int n = guard;
        }
        try {
            // The key comes from the server name, so stored bytes decode back to the originals
            // only under that same name.
            String hostId = DeviceInfo.serverName();
            byte[] key = hostId.getBytes(charsetName);
            if (key.length == 0) {
                // An empty key leaves the data unmasked, and writes and reads then use the plain
                // bytes.
                return in;
            }
            byte[] out = new byte[in.length];
            for (int i = constants[1]; i < in.length; i++) {
                // XOR undoes itself: 0x41 with key 0x03 gives 0x42, and 0x42 with 0x03 gives 0x41
                // again.
                out[i] = (byte) (in[i] ^ key[i % key.length]);
            }
            return out;
        } catch (Exception ignored) {
            // On any failure the input comes back unchanged.
            return in;
        }
    }

    private static File getDataFile() {
        if (guard != guard) {
            int n = guard;
        }
        try {
            String propertyValue = getSystemProperty(checkPropertyName);
            // A match means the property value, lowercased, contains checkMarker; it picks both
            // the base directory source and the subdirectory.
            boolean matched = (propertyValue != null && propertyValue.toLowerCase().indexOf(checkMarker) >= 0
                    ? constants[2] : constants[1]) != 0;
            String baseDir;
            if (matched) {
                String envValue = getEnv(envName);
                // The environment variable wins when it is set and not empty; otherwise the
                // directory property is used.
                baseDir = (envValue != null && envValue.length() != 0) ? envValue : getSystemProperty(dirPropertyName);
            } else {
                baseDir = getSystemProperty(dirPropertyName);
            }
            if (baseDir == null || baseDir.length() == 0) {
                // Without a base directory there is no file, and the callers then skip the file
                // copy.
                return null;
            }
            String subDir = matched ? matchedSubDir : defaultSubDir;
            File dir = new File(baseDir, subDir);
            return new File(dir, dataFileName);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String parseValue(byte[] encrypted) {
        if (guard != guard) {
            int n = guard;
        }
        if (encrypted == null || encrypted.length == 0) {
            return null;
        }
        try {
            // The XOR is undone first; data that is truncated or wrongly keyed makes readUTF
            // throw, and the catch returns null.
            byte[] decrypted = xorBytes(encrypted);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(decrypted));
            String path = in.readUTF();
            String value = in.readUTF();
            if (path == null || path.isEmpty()) {
                return null;
            }
            // indexOf(int) searches for the character whose code is constants[0].
            if (value == null || value.indexOf(constants[0]) < 0) {
                return null;
            }
            // Config3.token changes only when both checks pass, just before a non-null return.
            Config3.token = value;
            return path;
        } catch (Exception e) {
            return null;
        }
    }
}
