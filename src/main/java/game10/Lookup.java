/*
 * Keeps a small persistent table of integer values under string keys, each stored as one
 * "key:value" string in a shared SyncVector. When the class loads, it reads the record named by
 * recordName through RMS: an int count followed by that many UTF strings. Each call that changes
 * the list writes the whole list back in the same layout through save, so the stored record
 * follows memory. Lookups scan the list from the start and return a default constant when a key is
 * absent.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Lookup {

    private static SyncVector entries;
    private static String recordName;
    
    private static int[] constants;
    private static String encodedConstants;
    private static int guard;

    static {
        initStrings();
        initConstants();
        entries = new SyncVector();
        entries.removeAllElements();

        try {
            byte[] raw;
            // A missing record leaves the list empty, and any read error is swallowed, which keeps
            // whatever entries were read before the error.
            if ((raw = RMS.load(recordName)) != null) {
                ByteArrayInputStream bais;
                DataInputStream dis = new DataInputStream(bais = new ByteArrayInputStream(raw));
                int n = dis.readInt();
                for (int i = constants[0]; i < n; i++) {
                    entries.addElement(dis.readUTF());
                }
                dis.close();
                bais.close();
            }
        } catch (Exception e) {
        }
    }

    /* Gets the value for a certain key in the lookup*/
    public static int getValue(String key) {
        if (guard != guard) {
            int i = guard;
        }
        for (int i = constants[0]; i < entries.size(); i++) {
            String entry;
            // Matching on the key plus a colon stops a key from matching a longer key that begins
            // with it, so "lev" does not match "level:3".
            if ((entry = (String) entries.elementAt(i)).startsWith(key + ":")) {
                int sep;
                // The value is whatever follows the first colon, checked against the entry's
                // length before parsing. A missing key and a non-numeric value both return
                // constants[2], so callers cannot tell them apart from a stored value equal to it.
                if ((sep = entry.indexOf(":")) >= 0 && sep < entry.length() - constants[1]) {
                    try {
                        return Integer.parseInt(entry.substring(sep + constants[1]));
                    } catch (Exception e) {
                        return constants[2];
                    }
                }
            }
        }
        return constants[2];
    }

    private static void save() {
        if (guard != guard) {
            int i = guard;
        }
        ByteArrayOutputStream baos;
        DataOutputStream dos = new DataOutputStream(baos = new ByteArrayOutputStream());
        try {
            // The layout matches the loader: the count first, then each entry as modified UTF-8.
            dos.writeInt(entries.size());
            for (int i = constants[0]; i < entries.size(); i++) {
                dos.writeUTF((String) entries.elementAt(i));
            }
            // Flushing before toByteArray puts every written byte into the array handed to RMS. A
            // failed save is dropped without notice.
            dos.flush();
            baos.flush();
            RMS.save(recordName, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        recordName = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    /* Clears the lookup */
    public static void clear() {
        if (guard != guard) {
            int i = guard;
        }
        entries.removeAllElements();
        save();
    }

    /* Removes one key from the lookup */
    public static void remove(String key) {
        if (guard != guard) {
            int i = guard;
        }
        for (int i = constants[0]; i < entries.size(); i++) {
            String entry;
            // This also matches a bare key with no colon. Only the first match is removed, and
            // save runs only when something was removed.
            if ((entry = (String) entries.elementAt(i)).startsWith(key + ":") || entry.equals(key)) {
                entries.removeElementAt(i);
                save();
                return;
            }
        }
    }

    /* Returns a numbered list of keys */
    public static SyncVector list() {
        if (guard != guard) {
            int i = guard;
        }
        SyncVector names;
        names = new SyncVector();
        for (int i = constants[0]; i < entries.size(); i++) {
            String entry;
            // Only the key part before the first colon is shown, numbered from i plus constants[1]
            // in list order.
            int sep = (entry = (String) entries.elementAt(i)).indexOf(":");
            if (sep >= 0)
                entry = entry.substring(constants[0], sep);
            names.addElement(i + constants[1] + ". " + entry);
        }
        return names;
    }

    /* Replaces any entry for the key with key:value and saves the lookup */
    public static void setValue(String key, int value) {
        if (guard != guard) {
            int i = guard;
        }
        // Removing first keeps one entry per key. The new entry goes to the end, which changes its
        // number in list().
        remove(key);
        entries.addElement(key + ":" + value);
        save();
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes are a big-endian check value that the payload's 16-bit hash must
        // match, or the result is empty.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (buf[i] & 255)) & 65535;
        }
        int check = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (hash == check) {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String data = encodedConstants;
        int count = data.length() / 4;
        constants = new int[count];
        // Four consecutive chars form one int with the first char highest, so chars 0, 0, 1, 2
        // give 258.
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }
}
