/*
 * Persists a nickname and key pair as one record that is XOR-masked with the device identifier,
 * keeping one copy in a local file and another in the record store. load tries the file first and
 * falls back to the record store, re-creating the file from the record-store bytes when they
 * parse. save writes the same masked bytes to both places, and clear deletes the file and
 * overwrites the record. parseRecord both validates a record and, on success, publishes the key to
 * SocketFetcher.licenseKey, so a successful load has that side effect. All constants are produced
 * once in the static initializer before any method runs.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Хранилище ника и ключа в локальном файле с дублированием в RMS.
 *
 * Алгоритм сохранения:
 * 1.  Данные, зашифрованные XOR с идентификатором устройства, пишутся в файл.
 * 2.  Те же данные дублируются в RecordStore (RMS).
 *
 * Алгоритм загрузки:
 * 1.  Пытаемся прочитать из файла.
 * 2.  Если не вышло — читаем из RecordStore и, при успехе, сразу пишем в файл.
 */
public final class FileStore {

    /**
     * Record-store name under which the masked record is kept; load, save and clear all use it.
     */
    private static final String RMS_NAME;
    private static final String SELECTOR_PROPERTY;
    private static final String SELECTOR_MARKER;
    private static final String DIR_VARIABLE;
    private static final String DIR_PROPERTY;
    private static final String MARKED_SUB_DIR;
    private static final String DEFAULT_SUB_DIR;
    private static final String FILENAME;
    private static final String KEY_CHARSET;
    /**
     * Integer constants unpacked from a character table: index 1 is the masking start index and
     * the append flag, index 2 a selector result, index 3 the read buffer size, and index 0 a
     * character every valid key must contain.
     */
    private static final int[] INITS;

    static {
        RMS_NAME          = decodeString(new byte[]{-37, 0, 123, 114, 41});
        SELECTOR_PROPERTY = decodeString(new byte[]{});
        SELECTOR_MARKER   = decodeString(new byte[]{});
        DIR_VARIABLE      = decodeString(new byte[]{});
        DIR_PROPERTY      = decodeString(new byte[]{});
        MARKED_SUB_DIR    = decodeString(new byte[]{});
        DEFAULT_SUB_DIR   = decodeString(new byte[]{});
        FILENAME          = decodeString(new byte[]{});
        KEY_CHARSET       = decodeString(new byte[]{});
        String numberTable = decodeString(new byte[]{});
        // Числовые константы упакованы по четыре символа на число
        INITS = new int[numberTable.length() / 4];
        // Each int takes four consecutive chars, the first shifted 24 bits left and the last
        // unshifted; because the table length is divided by 4 with truncation, any trailing one to
        // three chars are ignored.
        for (int i = 0; i < INITS.length; i++) INITS[i] = (numberTable.charAt(i * 4) << 24 | (numberTable.charAt(i * 4 + 1) << 16) | (numberTable.charAt(i * 4 + 2) << 8) | numberTable.charAt(i * 4 + 3));
    }

    /** Попытаться загрузить ник+ключ. Сначала ищем файл, при неудаче — RMS. */
    public static String load() {
        // 1. файл
        String nick = parseRecord(readCacheFile());
        // A record from the file wins; the record store is consulted only when the file is
        // missing, empty, unreadable or fails validation.
        if (nick != null) return nick;

        // 2. RMS, затем дублируем в файл
        byte[] data = null;
        try {
            // Any failure reading the record store is treated like an absent record, so
            // parseRecord gets null and load returns null.
            data = RMS.readRecord(RMS_NAME);
        } catch (Exception e) {
            data = null;
        }
        nick = parseRecord(data);
        // The raw masked bytes are written back, not the unmasked ones, so the file ends up in the
        // same format save produces.
        if (nick != null) writeFile(data);
        return nick;
    }

    /** Сохранить ник+ключ в файл и в RMS. */
    public static void save(String nick, String key) {
        // A null nick or key is stored as an empty string; parseRecord rejects an empty nick, so
        // such a record is saved but never loads.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(nick != null ? nick : "");
            dos.writeUTF(key != null ? key : "");
            dos.flush();
            // The record is masked once here, and parseRecord applies the same XOR again to unmask
            // it, since XOR with the same key is its own inverse.
            byte[] data = xorBytes(baos.toByteArray());
            writeFile(data);
            // writeFile swallows its own failures, so the record store is still written; if the
            // record store throws, that exception is swallowed too and the file copy stays.
            RMS.writeRecord(RMS_NAME, data);
        } catch (Exception e) {
        }
    }

    /**
     * Removes both copies so a later load returns null; each step has its own try, so a failure on
     * the file does not stop the record-store overwrite.
     */
    public static void clear() {
        // 1. удаляем файл
        try {
            File f = getCacheFile();
            if (f != null && f.exists()) {
                try { f.delete(); }
                catch (Throwable t) { }
            }
        } catch (Throwable t) { }
        // 2. очищаем RMS
        try {
            // The record is overwritten with a zero-filled array of length INITS[1] rather than
            // removed; since the masking loop starts at that same index, it unmasks to all zeros,
            // which reads as an empty nick or runs out of bytes, so load returns null either way.
            RMS.writeRecord(RMS_NAME, new byte[INITS[1]]);
        } catch (Exception e) { }
    }

    /**
     * Symmetric mask: byte i is XORed with byte i mod keyLength of the device id encoded in
     * KEY_CHARSET, so applying it twice restores the input. An empty id or any exception returns
     * the input unchanged, and a record masked on one device will not unmask on a device with a
     * different id.
     */
    private static byte[] xorBytes(byte[] data) {
        try {
            byte[] k = DeviceIdProvider.getDeviceId().getBytes(KEY_CHARSET);
            if (k.length == 0) return data;
            byte[] r = new byte[data.length];
            // For a three-byte key, byte 4 is XORed with k[1] because 4 % 3 = 1.
            for (int i = INITS[1]; i < data.length; i++)
                r[i] = (byte)(data[i] ^ k[i % k.length]);
            return r;
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Путь к файлу: базовый каталог берётся из переменной окружения или
     * системного свойства в зависимости от значения свойства-переключателя.
     */
    private static File getCacheFile() {
        // Any unexpected throwable yields null, which every caller treats as having no file.
        try {
            String selectorValue = null;
            try { selectorValue = System.getProperty(SELECTOR_PROPERTY); } catch (Throwable t) { }
            // The selector property is lowercased and searched for the marker substring; a match
            // picks INITS[2], otherwise INITS[1], and a nonzero result selects the
            // environment-variable lookup and the marked subdirectory.
            int useDirVariable = (selectorValue != null && selectorValue.toLowerCase().indexOf(SELECTOR_MARKER) >= 0)
                    ? INITS[2] : INITS[1];
            String baseDir = null;
            if (useDirVariable != 0) {
                // The environment variable is tried first, and the system property is the fallback
                // when the variable is unset or empty.
                try { baseDir = System.getenv(DIR_VARIABLE); } catch (Throwable t) { }
                if (baseDir == null || baseDir.length() == 0) {
                    try { baseDir = System.getProperty(DIR_PROPERTY); } catch (Throwable t) { }
                }
            } else {
                try { baseDir = System.getProperty(DIR_PROPERTY); } catch (Throwable t) { }
            }
            // Without a base directory there is no file location, so load, writeFile and clear
            // skip the file entirely.
            if (baseDir == null || baseDir.length() == 0) return null;
            String subDir = useDirVariable != 0 ? MARKED_SUB_DIR : DEFAULT_SUB_DIR;
            File f = new File(baseDir, subDir);
            // The final path is baseDir/subDir/FILENAME.
            return new File(f, FILENAME);
        } catch (Throwable t) { }
        return null;
    }

    private static byte[] readCacheFile() {
        File f = getCacheFile();
        if (f != null && f.exists() && f.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Chunks of up to INITS[3] bytes are accumulated until read returns -1 (or 0).
                byte[] b = new byte[INITS[3]];
                int n;
                while ((n = fis.read(b)) > 0)
                    baos.write(b, INITS[1], n);
                byte[] data = baos.toByteArray();
                // An empty file is reported as null, the same as a missing one.
                return data.length == 0 ? null : data;
            } catch (Throwable t) {
                return null;
            } finally {
                // The stream is closed in finally whether reading succeeded or threw.
                if (fis != null) try { fis.close(); } catch (Exception e) { }
            }
        }
        return null;
    }

    private static void writeFile(byte[] data) {
        try {
            File f = getCacheFile();
            // A null or empty array never creates or touches the file.
            if (f == null || data == null || data.length == 0) return;
            FileOutputStream fos = null;
            try {
                File parent = f.getParentFile();
                // Missing parent directories are created; the mkdirs result is not checked, so a
                // failure shows up as a FileOutputStream exception, which the outer catch
                // swallows.
                if (parent != null && !parent.exists()) parent.mkdirs();
                // The append flag is INITS[1] != 0; when it is false the file is truncated and
                // holds exactly one record.
                fos = new FileOutputStream(f, INITS[1] != 0);
                fos.write(data);
                fos.flush();
            } finally {
                if (fos != null) try { fos.close(); } catch (Exception e) { }
            }
        } catch (Throwable t) { }
    }

    /**
     * Unmasks, then reads two modified-UTF-8 strings, each a 2-byte length followed by its bytes,
     * and requires a nonempty nick and a key containing the character INITS[0]. Truncated or
     * garbage input throws inside readUTF and is reported as null.
     */
    private static String parseRecord(byte[] data) {
        if (data == null || data.length == 0) return null;
        try {
            data = xorBytes(data);
            DataInputStream dis = new DataInputStream(
                new ByteArrayInputStream(data));
            String nick = dis.readUTF();
            String key  = dis.readUTF();
            if (nick == null || nick.isEmpty()) return null;
            if (key == null || key.indexOf(INITS[0]) < 0) return null;
            // Only on success does the key become the global SocketFetcher.licenseKey, so callers
            // of load need not pass it on.
            SocketFetcher.licenseKey = key;
            return nick;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each data byte is XORed with (i*13)&0xFF and a table byte, then has another table byte
     * subtracted. The last two input bytes hold a big-endian 16-bit checksum (31*sum + byte,
     * masked to 16 bits) of the result; a mismatch or a decoding failure returns "".
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] xorKeys = new byte[0];
        for (int i = 0; i < len; i++) { int b = data[i] & 0xFF; int xr = b ^ ((i * 13) & 0xFF) ^ (xorKeys[(i * 7 + 3) & 0x0F] & 0xFF); int kv = xorKeys[i & 0x0F] & 0xFF; result[i] = (byte)((xr - kv) & 0xFF); }
        int checksum = 0;
        for (int i = 0; i < len; i++) checksum = (31 * checksum + (result[i] & 0xFF)) & 0xFFFF;
        int expected = (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF));
        if (checksum != expected) return "";
        try { return new String(result, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
