/*
 * Keeps a small list of "key:value" strings in memory and mirrors it to one record-store record
 * named by storeName. The static initializer loads that record once when the class is first used.
 * putInt, remove and clear change the shared list and then rewrite the whole record through save.
 * getInt reads an integer back by key, and listEntries builds numbered labels for display.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class KeyValueStore {
    /**
     * Shared by every method. Each element is a String of the form key, colon, value, and its
     * order is the order save writes and listEntries numbers.
     */
    private static SynchronizedVector entries = new SynchronizedVector();
    private static int[] numericConstants;
    private static String decodedStrings;
    private static String storeName;

    // Loads the stored "key:value" entries from the record store.
    static {
        // initStrings has to run first, because initConstants reads decodedStrings and readRecord
        // needs storeName.
        initStrings();
        initConstants();
        entries.removeAllElements();
        try {
            // When the record is missing the list stays empty. Any read error is swallowed, so
            // entries read before the failure are kept.
            byte[] data = RMS.readRecord(storeName);
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);

                // The layout is an int count followed by that many UTF strings, which is exactly
                // what save writes.
                int count = dis.readInt();
                for (int i = numericConstants[0]; i < count; i++) {
                    entries.addElement(dis.readUTF());
                }

                dis.close();
                bais.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each byte is XORed with a position term and a key byte, then has a key byte subtracted mod
     * 256. The last two input bytes hold a big-endian 16-bit checksum of the result, computed as c
     * = c*31 + b mod 65536. For decoded bytes 1 and 2 that gives 1 and then 33, so the trailing
     * bytes must be 0 and 33. A mismatch or a UTF-8 failure yields "".
     */
    private static String _decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {
         };
        for (int i = 0; i < len; i++) {
            int b = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0x0F] & 0xFF);
            result[i] = (byte)((b - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        // Any characters left over past a multiple of four are ignored; a 10-char string gives 2
        // ints.
        String s = decodedStrings;
        int count = s.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    public static int getInt(String key) {

        // Only the first matching entry counts. Because the colon is appended to the key, key "a"
        // does not match "ab:5". Both a missing key and an unparsable value return
        // numericConstants[2].
        for (int i = numericConstants[0]; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            if (entry.startsWith(key + ":")) {
                int sep = entry.indexOf(":");
                // Parsing starts numericConstants[1] characters after the first colon, and only
                // when text remains there.
                if (sep >= 0 && sep < entry.length() - numericConstants[1]) {
                    try {
                        return Integer.parseInt(entry.substring(sep + numericConstants[1]));
                    } catch (Exception e) {
                        return numericConstants[2];
                    }
                }
            }
        }
        return numericConstants[2];
    }

    /**
     * Rewrites the full list on every change. Failures are ignored, so memory and the stored
     * record can differ afterwards.
     */
    private static void save() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(entries.size());
            for (int i = numericConstants[0]; i < entries.size(); i++) {
                dos.writeUTF((String) entries.elementAt(i));
            }
            dos.flush();
            baos.flush();

            RMS.writeRecord(storeName, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void initStrings() {
        storeName = _decodeString(new byte[] {
         });
        decodedStrings = _decodeString(new byte[] {
         });
    }

    /**
     * Empties the list and persists the empty list, with a count of zero.
     */
    public static void clear() {

        entries.removeAllElements();
        save();
    }

    /**
     * Drops the first entry that is either key plus colon or exactly the key, saves, and stops.
     * Nothing is saved when no entry matches.
     */
    public static void remove(String key) {

        for (int i = numericConstants[0]; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            if (entry.startsWith(key + ":") || entry.equals(key)) {
                entries.removeElementAt(i);
                save();
                return;
            }
        }
    }

    /**
     * Returns a new vector, so editing it does not touch the store. Each label is the list index
     * plus numericConstants[1], a dot, and the text before the first colon, or the whole entry
     * when it has no colon.
     */
    public static SynchronizedVector listEntries() {

        SynchronizedVector result = new SynchronizedVector();
        for (int i = numericConstants[0]; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            int sep = entry.indexOf(":");
            String display = sep >= 0 ? entry.substring(numericConstants[0], sep) : entry;
            result.addElement((i + numericConstants[1]) + ". " + display);
        }
        return result;
    }

    /**
     * Removing first moves a rewritten key to the end of the list. When the key already existed
     * the record is written twice: once in remove and once here.
     */
    public static void putInt(String key, int value) {

        remove(key);
        entries.addElement(key + ":" + value);
        save();
    }

}
