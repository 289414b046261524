package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The program's saved values, kept in the device's record stores.
 * Each key is a record store of its own; its first record holds the value: raw bytes,
 * a UTF-8 string or a four-byte int. Values once read or written are kept in a table
 * until clear(); writes go to the record store at once.
 */
public final class RMS {
    private static Hashtable values = new Hashtable();

    public static byte[] readBytes(String key) {
        byte[] data = (byte[]) values.get(key);
        if (data != null) {
            return data;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
        } catch (Exception e) {
        } finally {
            close(store);
        }
        if (data != null) {
            values.put(key, data);
        }
        return data;
    }

    public static void writeBytes(String key, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            values.put(key, data);
        } catch (Exception e) {
        } finally {
            close(store);
        }
    }

    public static String readString(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return new String(data);
        }
    }

    public static void writeString(String key, String value) {
        try {
            writeBytes(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    /** The int saved under key, or -1 where none is. */
    public static int readInt(String key) {
        byte[] data = readBytes(key);
        if (data == null || data.length < 4) {
            return -1;
        }
        try {
            return new DataInputStream(new ByteArrayInputStream(data)).readInt();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void writeInt(String key, int value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeInt(value);
        } catch (Exception e) {
        }
        writeBytes(key, bytes.toByteArray());
    }

    public static void deleteRMS(String key) {
        values.remove(key);
        try {
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    /** Deletes every record store of the program. */
    public static void deleteAllResInNso() {
        values.clear();
        try {
            String[] names = RecordStore.listRecordStores();
            for (int i = 0; names != null && i < names.length; i++) {
                deleteRMS(names[i]);
            }
        } catch (Exception e) {
        }
    }

    /** Forgets the values held in memory; the next reads go to the record stores. */
    public static void clear() {
        values.clear();
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    // The same calls under the names the callers use.

    public static byte[] read(String key) {
        return readBytes(key);
    }

    public static byte[] load(String key) {
        return readBytes(key);
    }

    public static byte[] loadBytes(String key) {
        return readBytes(key);
    }

    public static byte[] loadRMS(String key) {
        return readBytes(key);
    }

    public static byte[] readRecord(String key) {
        return readBytes(key);
    }

    public static byte[] loadRecord(String key) {
        return readBytes(key);
    }

    public static void write(String key, byte[] data) {
        writeBytes(key, data);
    }

    public static void save(String key, byte[] data) {
        writeBytes(key, data);
    }

    public static void saveBytes(String key, byte[] data) {
        writeBytes(key, data);
    }

    public static void saveRMS(String key, byte[] data) {
        writeBytes(key, data);
    }

    public static void writeRecord(String key, byte[] data) {
        writeBytes(key, data);
    }

    public static String loadString(String key) {
        return readString(key);
    }

    public static void write(String key, String value) {
        writeString(key, value);
    }

    public static void save(String key, String value) {
        writeString(key, value);
    }

    public static void saveString(String key, String value) {
        writeString(key, value);
    }

    public static void writeRecord(String key, String value) {
        writeString(key, value);
    }

    public static int loadInt(String key) {
        return readInt(key);
    }

    public static int getInt(String key) {
        return readInt(key);
    }

    public static void saveInt(String key, int value) {
        writeInt(key, value);
    }

    public static void putInt(String key, int value) {
        writeInt(key, value);
    }

    public static void store(String key, int value) {
        writeInt(key, value);
    }
}
