/*
 * Keeps a player name and a session key in two places, a file and an RMS record, and both hold the
 * same bytes masked with the device id. loadName prefers the file and falls back to the record,
 * copying a valid record into the file; parseRecord also sets Config3.sessionKey as a side effect.
 * save writes both copies, while deleteSave removes the file and overwrites the record. I/O
 * failures are caught and ignored, so callers see only a null name or no effect.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveStore {

    public static String loadName() {
        // The file wins whenever it parses; the record is read only when the file is absent or
        // invalid.
        String fromFile = parseRecord(loadBytes());
        if (fromFile != null) {
            return fromFile;
        }

        byte[] data = null;
        try {
            data = RMS.readRecord(storeKey);
        } catch (Exception ignored) {
        }
        String fromStore = parseRecord(data);
        if (fromStore != null) {
            // The still-masked record bytes are written, so the file matches the record byte for
            // byte.
            writeFile(data);
        }
        return fromStore;
    }

    public static void save(String name, String sessionKey) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // A null becomes an empty string, and an empty name makes parseRecord reject the
            // record on load.
            dos.writeUTF(name == null ? "" : name);
            dos.writeUTF(sessionKey == null ? "" : sessionKey);
            dos.flush();
            // The same masked bytes go to both the file and the record.
            byte[] out = xorBytes(bos.toByteArray());
            writeFile(out);
            RMS.writeRecord(storeKey, out);
        } catch (Exception ignored) {
        }
    }

    public static void deleteSave() {
        try {
            File file = resolveSaveFile();
            if (file != null && file.exists()) {
                try {
                    file.delete();
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            // The record is overwritten with a new array of numericKeys[1] bytes rather than
            // removed.
            RMS.writeRecord(storeKey, new byte[numericKeys[1]]);
        } catch (Exception ignored) {
        }
    }

    /**
     * Masking twice restores the input, so the same call encodes in save and decodes in
     * parseRecord; key bytes repeat, so with a 3-byte key, byte 4 uses key[1]. An empty key or any
     * exception returns the data unchanged.
     */
    private static byte[] xorBytes(byte[] data) {
        try {
            String deviceId = DeviceInfo.getDeviceId();
            byte[] key = deviceId.getBytes(charsetName);
            if (key.length == 0) {
                return data;
            }
            byte[] out = new byte[data.length];
            for (int i = numericKeys[1]; i < data.length; i++) {
                out[i] = (byte) (data[i] ^ key[i % key.length]);
            }
            return out;
        } catch (Exception ignored) {
            return data;
        }
    }

    private static byte[] loadBytes() {
        File file = resolveSaveFile();
        // A missing path, a missing file or a directory all count as no save.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[numericKeys[3]];
            int read;
            // An empty file ends up treated the same as no file.
            while ((read = fis.read(buf)) > 0) {
                bos.write(buf, numericKeys[1], read);
            }
            byte[] data = bos.toByteArray();
            return data.length == 0 ? null : data;
        } catch (Throwable ignored) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void writeFile(byte[] data) {
        File file = resolveSaveFile();
        if (file == null || data == null || data.length == 0) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing, opening
                // the stream throws, and that is caught and ignored.
                parent.mkdirs();
            }
            // The append flag is numericKeys[1] != 0, so whether old contents are kept depends on
            // that constant.
            fos = new FileOutputStream(file, numericKeys[1] != 0);
            fos.write(data);
            fos.flush();
        } catch (Throwable ignored) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * If the lowercased selector property contains selectorMarker, useEnv takes numericKeys[2] !=
     * 0, otherwise numericKeys[1] != 0; the env path falls back to baseDirProperty and pairs with
     * primaryDir, while the other path uses baseDirProperty with fallbackDir.
     */
    private static File resolveSaveFile() {
        try {
            String selector = getSystemProperty(selectorProperty);
            boolean useEnv = (selector != null && selector.toLowerCase().indexOf(selectorMarker) >= 0
                    ? numericKeys[2] : numericKeys[1]) != 0;
            String basePath = null;
            if (useEnv) {
                basePath = getEnv(envKey);
                if (basePath == null || basePath.length() == 0) {
                    basePath = getSystemProperty(baseDirProperty);
                }
            } else {
                basePath = getSystemProperty(baseDirProperty);
            }
            if (basePath == null || basePath.length() == 0) {
                return null;
            }
            String dirName = useEnv ? primaryDir : fallbackDir;
            File dir = new File(basePath, dirName);
            return new File(dir, fileName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Any Throwable, such as a SecurityException, becomes null so that path resolution can fall
     * through.
     */
    private static String getSystemProperty(String key) {
        try {
            return System.getProperty(key);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String getEnv(String key) {
        try {
            return System.getenv(key);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Unmasks the data and reads two modified-UTF-8 strings in the order save wrote them; the name
     * must be non-empty and the key must contain the char numericKeys[0] before Config3.sessionKey
     * is set.
     */
    private static String parseRecord(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            byte[] decrypted = xorBytes(data);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(decrypted));
            String name = dis.readUTF();
            String key = dis.readUTF();
            if (name == null || name.isEmpty()) {
                return null;
            }
            if (key == null || key.indexOf(numericKeys[0]) < 0) {
                return null;
            }
            Config3.sessionKey = key;
            return name;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String charsetName;
    private static String storeKey;
    private static String fileName;
    private static String selectorProperty;
    private static String selectorMarker;
    private static String envKey;
    private static String baseDirProperty;
    private static String primaryDir;
    private static String fallbackDir;
    private static String keyData;

    /**
     * Filled by initKeys from keyData and used for loop starts, the buffer size and flags.
     */
    private static int[] numericKeys;

    static {
        // initStrings must come first because it sets keyData.
        initStrings();
        initKeys();
    }

    // 每四个字符拼成一个整数
    private static void initKeys() {
        String s = keyData;
        // Trailing characters past a multiple of four are dropped.
        numericKeys=new int[s.length()/4];
        for(int k=0;k<numericKeys.length;k++){
            numericKeys[k] = ((int)s.charAt(k*4)<<24)
                    | ((int)s.charAt(k*4+1)<<16)
                    | ((int)s.charAt(k*4+2)<<8)
                    | ((int)s.charAt(k*4+3));
        }
    }

    private static void initStrings() {
        storeKey = decodeString(new byte[]{(byte) 0xDB, (byte) 0x00, (byte) 0x7B, (byte) 0x72, (byte) 0x29});
        charsetName = decodeString(new byte[]{});
        keyData=decodeString(new byte[]{});
        fileName = decodeString(new byte[]{});
        selectorProperty=decodeString(new byte[]{});
        selectorMarker=decodeString(new byte[]{});
        envKey=decodeString(new byte[]{});
        baseDirProperty=decodeString(new byte[]{});
        primaryDir=decodeString(new byte[]{});
        fallbackDir=decodeString(new byte[]{});
    }

    /**
     * Same scheme as the other decodeString: the last two bytes are a 16-bit checksum, and a
     * mismatch or decoding failure yields an empty string.
     */
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;  // 排除校验和
        byte[] base = {};
        byte[] dec = new byte[len];
        for (int i = 0; i < len; i++) {
            int mixed = (enc[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (base[(i * 7 + 3) & 0x0F] & 0xFF);
            mixed = (mixed - (base[i & 0x0F] & 0xFF)) & 0xFF;
            dec[i] = (byte) mixed;
        }

        int calcCrc = 0;
        for (int i = 0; i < len; i++) {
            calcCrc = ((calcCrc * 31) + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int origCrc = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (calcCrc != origCrc) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
 }
