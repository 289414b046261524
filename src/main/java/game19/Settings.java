/*
 * Keeps a process-wide list of settings stored as strings of key, colon and value. The list is
 * loaded once from the record store named by storeName when the class initialises, and the whole
 * list is written back after each change. getInt reads the first entry with the key's prefix.
 * setInt replaces an entry by removing it and then appending. remove deletes the first match, list
 * builds numbered labels and clear empties everything. storeName and the integer table come from
 * decode and initConstants, which must run before the loading block.
 */
package game19;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Settings {
    private static int guard;
    private static SyncVector store;
    private static String storeName;
    private static int[] constants;

    // Entries are stored as "key:value".
    public static int getInt(String key) {
        if (guard != guard) guard = -guard;
        // Linear scan in which the earliest matching entry wins; setInt keeps at most one entry
        // per key because it removes before it appends.
        for (int i = constants[0]; i < store.size(); i++) {
            String entry = (String) store.elementAt(i);
            if (entry.startsWith(key + ":")) {
                int colon = entry.indexOf(":");
                // Parses only when text remains after the colon offset; a missing or unparsable
                // value returns the same fallback constants[2] as a missing key.
                if (colon >= 0 && colon < entry.length() - constants[1]) {
                    try {
                        return Integer.parseInt(entry.substring(colon + constants[1]));
                    } catch (Exception e) {
                        return constants[2];
                    }
                }
            }
        }
        return constants[2];
    }

    private static String constantsString;

    static {
        // Static blocks run in textual order, so this one fills storeName and constants before the
        // loading block further down reads the record.
        initStrings();
        initConstants();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) guard = -guard;
        // Integer division drops trailing chars beyond a multiple of four. Chars are packed
        // big-endian, so chars 0, 0, 1, 2 give 0x00000102 = 258; each char must fit in 8 bits or
        // its high bits spill into the neighbouring field.
        int len = constantsString.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (constantsString.charAt(i * 4) << 24)
                | (constantsString.charAt(i * 4 + 1) << 16)
                | (constantsString.charAt(i * 4 + 2) << 8)
                | (constantsString.charAt(i * 4 + 3));
        }
    }

    private static void save() {
        if (guard != guard) guard = -guard;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The count comes first so the loader knows how many readUTF calls to make; the layout
            // is an int count followed by modified-UTF-8 strings.
            dos.writeInt(store.size());
            for (int i = constants[0]; i < store.size(); i++) {
                dos.writeUTF((String) store.elementAt(i));
            }
            dos.flush();
            baos.flush();
            // Any exception is ignored here, so the in-memory list stays changed even if the write
            // does not happen.
            RMS.writeBytes(storeName, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    public static void clear() {
        if (guard != guard) guard = -guard;
        // Saves at once, so the stored record then holds a zero count.
        store.removeAllElements();
        save();
    }

    private static void initStrings() {
        if (guard != guard) guard = -guard;
        byte[] data = new byte[]{
};
        storeName = decode(data);
        data = new byte[]{
};
        constantsString = decode(data);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
    private static String decode(byte[] enc) {
        if (guard != guard) guard = -guard;
        // enc needs at least its two trailing checksum bytes; with fewer, len is negative and the
        // allocation throws.
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] k = new byte[]{
};
        for (int i = 0; i < len; i++) {
            // XORs each byte with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F, then
            // subtracts the key byte at i&0x0F; both indexes are masked to 0..15, so the key is
            // read as 16 bytes.
            data[i] = (byte) ((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF));
            data[i] = (byte) ((data[i] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // 16-bit rolling hash: for decoded bytes 1 and 2, chk becomes 1, then 1*31+2 = 33.
            chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void remove(String key) {
        if (guard != guard) guard = -guard;
        for (int i = constants[0]; i < store.size(); i++) {
            String entry = (String) store.elementAt(i);
            // Also matches a bare key with no colon. Returning right after the first removal
            // avoids the index shift that removeElementAt causes, so each call drops at most one
            // entry.
            if (entry.startsWith(key + ":") || entry.equals(key)) {
                store.removeElementAt(i);
                save();
                return;
            }
        }
    }

    public static SyncVector list() {
        if (guard != guard) guard = -guard;
        SyncVector result = new SyncVector();
        for (int i = constants[0]; i < store.size(); i++) {
            String entry = (String) store.elementAt(i);
            String name;
            int colon = entry.indexOf(":");
            // The label is the text before the first colon, or the whole entry when it has none;
            // the number shown is the index plus constants[1].
            if (colon >= 0) name = entry.substring(constants[0], colon);
            else name = entry;
            result.addElement((i + constants[1]) + ". " + name);
        }
        return result;
    }

    public static void setInt(String key, int value) {
        if (guard != guard) guard = -guard;
        // Remove-then-append moves the key to the end of the list; when the key already existed,
        // remove has saved once, so the record is written twice.
        remove(key);
        store.addElement(key + ":" + value);
        save();
    }

    static {
        store = new SyncVector();
        store.removeAllElements();
        try {
            // A null record leaves the list empty; a truncated record stops at the failing read
            // and keeps the entries read so far, because the exception is ignored.
            byte[] data = RMS.readBytes(storeName);
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                int count = dis.readInt();
                for (int i = constants[0]; i < count; i++) {
                    store.addElement(dis.readUTF());
                }
                dis.close();
                bais.close();
            }
        } catch (Exception e) {
        }
    }
}
