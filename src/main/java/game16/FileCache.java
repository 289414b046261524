/*
 * Persists a text value together with a token and reads it back, keeping one XOR-masked byte
 * record in two places: a file under a platform-dependent base directory, and an RMS record under
 * storeKey. saveData packs both strings with DataOutputStream.writeUTF, masks the bytes with
 * xorBytes, and hands the same bytes to writeCacheFile and RMS.writeRecord. loadCachedText tries
 * the file first and falls back to the record; a hit found only in the record is copied into the
 * file. parseStoredData unmasks the bytes, checks them, and on success also sets
 * SocketFetcher.authToken. The static initializer has to run initStrings before initConstants,
 * because the constants are unpacked from a decoded string.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileCache {
    private static int opaqueFlag = 91803474;

    /**
     * Integers unpacked four chars at a time from constantsData; the methods here read entries 0
     * to 3, so the array needs at least four.
     */
    private static int[] numericConstants;

    private static String cacheFileName, defaultDirName, altDirName;
    private static String platformProperty, platformMarker, envVarName, baseDirProperty;
    private static String storeKey;
    private static String keyCharset;
    private static String constantsData;

    static {
        // Order matters: initConstants reads constantsData, which is assigned in initStrings.
        initStrings();
        initConstants();
    }

    /**
     * Reads raw bytes from the on-disk cache file.
     * Returns null if the file does not exist or is empty.
     */
    private static byte[] readCachedFile() {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        // The path is rebuilt on every call; null means no base directory could be found.
        File dir = locateCacheFile();
        if (dir == null || !dir.exists()) return null;
        if (!dir.isFile()) return null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dir);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[numericConstants[3]];
            int read;
            // Stops at end of stream, when read returns -1; with a zero-length buffer read returns
            // 0, so nothing is copied and the method returns null.
            while ((read = fis.read(buffer)) > 0) {
                baos.write(buffer, numericConstants[1], read);
            }
            byte[] result = baos.toByteArray();
            // An empty file counts as a missing one, so the caller goes on to the record store
            // instead of parsing zero bytes.
            if (result.length == 0) return null;
            return result;
        } catch (Throwable e) {
            return null;
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception ex) { /* ignore */ }
            }
        }
    }

    /**
     * Deletes the on-disk cache file and clears the RecordStore entry.
     */
    public static void clearCache() {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        // The file and the record are cleared in separate try blocks, so a failure deleting the
        // file still lets the record be overwritten.
        try {
            File dir = locateCacheFile();
            if (dir != null && dir.exists()) {
                try { dir.delete(); } catch (Throwable e) { /* ignore */ }
            }
        } catch (Throwable e) { /* ignore */ }
        try {
            // The record is overwritten rather than removed, using a zero-filled array of length
            // numericConstants[1]; parseStoredData treats an empty array as no data.
            RMS.writeRecord(storeKey, new byte[numericConstants[1]]);
        } catch (Exception e) { /* ignore */ }
    }

    private static String getEnvValue(String name) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        try {
            // System.getenv can throw a SecurityException; that is caught and reported as an unset
            // variable.
            return System.getenv(name);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void initConstants() {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        String data = constantsData;
        // Four chars make one int, high char first; a trailing remainder shorter than four chars
        // is dropped. Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int count = data.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private static String getSystemProperty(String key) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        try {
            return System.getProperty(key);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void initStrings() {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        // Each string is decoded once here; a string whose checksum does not match comes back
        // empty rather than throwing.
        storeKey = decodeString(new byte[]{-37, 0, 123, 114, 41});
        platformProperty = decodeString(new byte[]{});
        platformMarker = decodeString(new byte[]{});
        envVarName = decodeString(new byte[]{});
        baseDirProperty = decodeString(new byte[]{});
        altDirName = decodeString(new byte[]{});
        defaultDirName = decodeString(new byte[]{});
        cacheFileName = decodeString(new byte[]{});
        keyCharset = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Writes raw bytes to the on-disk cache file.
     */
    private static void writeCacheFile(byte[] data) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        File dir = locateCacheFile();
        // Nothing is written when no path resolves or the payload is null or empty, so an empty
        // save never truncates an existing file.
        if (dir == null || data == null || data.length == 0) return;

        FileOutputStream fos = null;
        try {
            File parentDir = dir.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                // The result of mkdirs is ignored; if the directory still does not exist, the
                // stream constructor throws and the catch below swallows it.
                parentDir.mkdirs();
            }
            // The second argument selects append mode, which is on when numericConstants[1] is
            // non-zero; otherwise the file is replaced by this payload.
            fos = new FileOutputStream(dir, numericConstants[1] != 0);
            fos.write(data);
            fos.flush();
        } catch (Throwable e) {
            // ignore
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception ex) { /* ignore */ }
            }
        }
    }

    private static String decodeString(byte[] p) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        // The last two bytes of p carry a 16-bit big-endian checksum of the decoded text; the
        // bytes before them are the encoded text.
        int xl = p.length - 2, h = 0;
        byte[] x = new byte[xl];
        byte[] k = new byte[]{};
        for (int j = 0; j < xl; j++)
            x[j] = (byte)((p[j] & 0xFF ^ j * 13 & 0xFF ^ k[j * 7 + 3 & 15] & 0xFF) - (k[j & 15] & 0xFF) & 0xFF);
        // The checksum is h = h * 31 + byte, kept to 16 bits. Example: decoded bytes 1, 2 give h =
        // 1, then 31 + 2 = 33, which must equal the trailing pair 0x00, 0x21.
        for (int j = 0; j < xl; j++) h = ((h * 31 + (x[j] & 0xFF)) & 0xFFFF);
        if (h != ((p[xl] & 0xFF) << 8 | p[xl + 1] & 0xFF)) return "";

        try { return new String(x, 0, xl, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Loads the cached data.
     *
     * Priority:
     *   1. File cache
     *   2. RecordStore (fallback)
     *
     * If the data is only readable from the RecordStore,
     * it is written back to the file cache automatically.
     */
    public static String loadCachedText() {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        // parseStoredData returns null for a missing, empty, malformed or rejected file, and that
        // null is the only trigger for the fallback.
        byte[] fileData = readCachedFile();
        String result = parseStoredData(fileData);
        if (result != null) return result;

        // Fallback: read from RecordStore
        byte[] storeData = null;
        try { storeData = RMS.readRecord(storeKey); } catch (Exception e) { /* ignore */ }
        // parseStoredData also sets SocketFetcher.authToken on success, so whichever source is
        // accepted updates the token.
        result = parseStoredData(storeData);

        // Copy from RecordStore to file cache
        if (result != null) {
            // storeData is copied still masked, so the file receives exactly the bytes saveData
            // would have written.
            writeCacheFile(storeData);
        }

        return result;
    }

    /**
     * Saves the data to the file cache (primary) and the RecordStore (fallback).
     */
    public static void saveData(String data, String authToken) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Null strings are stored as empty ones. writeUTF throws UTFDataFormatException when a
            // string's modified UTF-8 form exceeds 65535 bytes, and the catch then skips both
            // stores.
            dos.writeUTF(data != null ? data : "");
            dos.writeUTF(authToken != null ? authToken : "");
            dos.flush();
            byte[] raw = xorBytes(baos.toByteArray());

            // Save to file cache (primary)
            writeCacheFile(raw);

            // Save to RecordStore (fallback)
            RMS.writeRecord(storeKey, raw);
        } catch (Exception e) {
            // fail silently
        }
    }

    /**
     * XOR persisted bytes with a key derived from the device identifier.
     *
     * XOR is symmetric: calling this twice returns the original data,
     * so the same method is used for both saving and loading.
     *
     * If the key is empty, the data is returned unchanged.
     */
    private static byte[] xorBytes(byte[] data) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        try {
            String deviceId = DeviceId.getDeviceId();
            // A null device id or an unsupported charset throws, which lands in the catch and
            // returns the input unmasked.
            byte[] key = deviceId.getBytes(keyCharset);
            if (key.length == 0) return data;

            byte[] result = new byte[data.length];
            // Byte i is XORed with key[i % key.length]. Example: with a 3-byte key, byte 4 uses
            // key[1].
            for (int i = numericConstants[1]; i < data.length; i++) {
                result[i] = (byte) (data[i] ^ key[i % key.length]);
            }
            return result;
        } catch (Exception e) {
            // Any failure leaves the data unchanged.
            return data;
        }
    }

    private static File locateCacheFile() {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        try {
            String platformValue = getSystemProperty(platformProperty);
            // The property value is lowercased and searched for platformMarker as a substring; a
            // match picks numericConstants[2] as osType, otherwise numericConstants[1].
            boolean platformMatches = platformValue != null && platformValue.toLowerCase().indexOf(platformMarker) >= 0;
            int osType = platformMatches ? numericConstants[2] : numericConstants[1];

            String baseDir;
            // A non-zero osType tries the environment variable first and falls back to the
            // property; zero uses the property alone.
            if (osType != 0) {
                // Prefer the environment variable, fall back to the system property
                baseDir = getEnvValue(envVarName);
                if (baseDir == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(baseDirProperty);
                }
            } else {
                baseDir = getSystemProperty(baseDirProperty);
            }

            if (baseDir == null || baseDir.length() == 0) return null;

            // The subdirectory also follows osType, so the two platform branches resolve to
            // different folders under their base directories.
            String sub = osType != 0 ? altDirName : defaultDirName;

            return new File(new File(baseDir, sub), cacheFileName);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String parseStoredData(byte[] raw) {
        if (opaqueFlag != 91803474) opaqueFlag = FileCache.class.hashCode();

        if (raw == null || raw.length == 0) return null;
        try {
            byte[] decrypted = xorBytes(raw);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(decrypted));
            // A truncated or unmasked-with-wrong-key record makes readUTF throw, for example with
            // EOFException, which returns null.
            String data = dis.readUTF();
            String authToken = dis.readUTF();

            if (data == null || data.isEmpty()) return null;
            // The token must contain the character whose code is numericConstants[0]; otherwise
            // the whole record is rejected, even when the data text is present.
            if (authToken == null || authToken.indexOf(numericConstants[0]) < 0) return null;

            // The shared token is updated only after both checks pass, so rejected records never
            // change it.
            SocketFetcher.authToken = authToken;
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
