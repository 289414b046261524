/*
 * Keeps a small persistent list of integer settings as "key:value" strings in a SyncVector. The
 * list is loaded from an RMS record store when the class initializes and written back in full
 * after every change. put, remove and clear change the list and call save, which writes the entry
 * count followed by each entry, the same layout the static loader reads back. getInt looks values
 * up by key, and list builds numbered key labels for display.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Prefs {
    private static SyncVector records;
    private static String storeName;

    private static String tableSource;
    private static int[] table;

    public static int getInt(String key) {
        // Linear scan for the first entry that begins with the key and a colon; the value is the
        // text after the first colon, and a missing key, a value failing the length check, or a
        // non-numeric value all yield the default table[2].
        for (int i = table[0]; i < records.size(); i++) {
            String entry = (String) records.elementAt(i);
            if (entry.startsWith(key + ":")) {
                int pos = entry.indexOf(":");
                if (pos >= 0 && pos < entry.length() - table[1]) {
                    try {
                        return Integer.parseInt(entry.substring(pos + table[1]));
                    } catch (Exception e) {
                        return table[2];
                    }
                }
            }
        }
        return table[2];
    }

    private static void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream daos = new DataOutputStream(baos);

        try {
            // Count first as an int, then each entry through writeUTF, matching the order the
            // static loader reads; any exception is swallowed, so a failed write leaves only the
            // in-memory list changed.
            daos.writeInt(records.size());
            for (int i = table[0]; i < records.size(); i++) {
                daos.writeUTF((String) records.elementAt(i));
            }
            daos.flush();
            baos.flush();
            RMS.write(storeName, baos.toByteArray());
        } catch (Exception ex) {
        }
    }

    private static void initStrings() {
        storeName = decodeString(new byte[] {});
        tableSource = decodeString(new byte[] {});
    }

    public static void clear() {
        records.removeAllElements();
        save();
    }

    public static void remove(String key) {
        // Only the first entry matching either "key:" or the bare key is removed and saved; if
        // nothing matches, the store is not rewritten.
        for (int i = table[0]; i < records.size(); i++) {
            String entry = (String) records.elementAt(i);
            if (entry.startsWith(key + ":") || entry.equals(key)) {
                records.removeElementAt(i);
                save();
                return;
            }
        }
    }

    public static SyncVector list() {
        SyncVector out = new SyncVector();
        for (int i = table[0]; i < records.size(); i++) {
            String entry = (String) records.elementAt(i);
            int pos = entry.indexOf(":");
            // Label is the text before the first colon, or the whole entry if it has none; entry i
            // is numbered i + table[1].
            String key = pos >= 0 ? entry.substring(table[0], pos) : entry;
            out.addElement((i + table[1]) + ". " + key);
        }
        return out;
    }

    public static void put(String key, int value) {
        // Removing first keeps one entry per key and moves an updated key to the end of the list;
        // when the key existed, save runs twice, once inside remove and once here.
        remove(key);
        records.addElement(key + ":" + value);
        save();
    }

    static {
        // storeName and tableSource must be decoded before the table is packed and the store is
        // read.
        initStrings();
        initTable();

        records = new SyncVector();
        records.removeAllElements();

        // A missing record leaves the list empty; an exception partway through keeps whatever
        // entries were read before it.
        try {
            byte[] data = RMS.read(storeName);
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dais = new DataInputStream(bais);
                int size = dais.readInt();
                for (int i = table[0]; i < size; i++) {
                    records.addElement(dais.readUTF());
                }
                dais.close();
                bais.close();
            }
        } catch (Exception ex) {
        }
    }

    // Decodes the payload and checks it against the trailing two-byte checksum
    private static String decodeString(byte[] encoded) {
        // Uses the same two-byte trailer scheme: payload bytes go through a position-based XOR and
        // two key bytes, then a 16-bit base-31 hash is checked.
        int payloadLength = encoded.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = new byte[] {};

        for (int i = 0; i < payloadLength; i++) {
            int decodedByte = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            decodedByte ^= key[(i * 7 + 3) & 15] & 0xFF;
            decodedByte -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (decodedByte & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 65535;
        }

        int expected = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int
    private static void initTable() {
        int count = tableSource.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            // Each int takes four consecutive chars, with the first char in the top byte.
            table[i] = (tableSource.charAt(i * 4) << 24)
                    | (tableSource.charAt(i * 4 + 1) << 16)
                    | (tableSource.charAt(i * 4 + 2) << 8)
                    | tableSource.charAt(i * 4 + 3);
        }
    }
}
