/*
 * Keeps a persistent list of "key:value" strings in a record store, loads it once when the class
 * initializes, and rewrites it whole after every change. The load block reads an int count and
 * then that many UTF strings from the record named by recordName, and save writes the same layout
 * back, so the two must stay in step. setInt replaces an entry by removing the first match and
 * appending the new one. getInt parses the value of the first matching entry, and list produces
 * numbered key names for display.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {

    /**
     * Each element is one stored string, normally key, colon, value; the order follows insertion,
     * and list numbers the entries by that order.
     */
    private static GuardedVector records;
    private static String recordName;

    private static int[] numbers;
    private static String numberData;

    private static int guard;

    static {
        // Static blocks run in source order, so recordName and the constant table are set before
        // the load block below uses them.
        initStrings();
        initNumbers();
    }

    // Loads the stored "key:value" entries.
    static {
        records = new GuardedVector();
        records.removeAllElements();
        // A missing record leaves the list empty; a read that fails partway keeps the entries
        // already read, and the error is otherwise ignored.
        try {
            byte[] data = RMS.read(recordName);
            if (data != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                // The layout is an int count followed by that many UTF strings, which matches what
                // save writes.
                int count = dis.readInt();
                for (int i = numbers[0]; i < count; i++) {
                    records.addElement(dis.readUTF());
                }
                dis.close();
                bis.close();
            }
        } catch (Exception e) {
        }
    }

    public static int getInt(String key) {
        if (guard != guard) guard = 0;
        for (int i = numbers[0]; i < records.size(); i++) {
            String rec = (String) records.elementAt(i);
            // Matching on the key plus a colon keeps a key from matching a longer key that starts
            // with it, such as "a" against "ab:1".
            if (rec.startsWith(key + ":")) {
                int idx = rec.indexOf(":");
                // Checks that text remains past the first colon before parsing; numbers[2] is the
                // result when the key is absent or its value does not parse.
                if (idx >= 0 && idx < rec.length() - numbers[1]) {
                    try {
                        return Integer.parseInt(rec.substring(idx + numbers[1]));
                    } catch (Exception e) {
                        return numbers[2];
                    }
                }
            }
        }
        return numbers[2];
    }

    private static void save() {
        if (guard != guard) guard = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Rewrites the whole list on each call: the count first, then each string.
            dos.writeInt(records.size());
            for (int i = numbers[0]; i < records.size(); i++) {
                dos.writeUTF((String) records.elementAt(i));
            }
            dos.flush();
            baos.flush();
            // Write errors are swallowed, so after a failure the list in memory can differ from
            // what is stored.
            RMS.write(recordName, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = 0;
        recordName = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    public static void clear() {
        if (guard != guard) guard = 0;
        // Emptying the list and saving leaves a stored record whose count is zero.
        records.removeAllElements();
        save();
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = 0;
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int b = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
            buf[i] = (byte) ((b - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int c = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != c) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int of the constant table.
    private static void initNumbers() {
        if (guard != guard) guard = 0;
        String s = numberData;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public static void remove(String key) {
        if (guard != guard) guard = 0;
        for (int i = numbers[0]; i < records.size(); i++) {
            String rec = (String) records.elementAt(i);
            // Also matches a bare entry that has no colon; only the first match is removed, and
            // storage is rewritten only when something was removed.
            if (rec.startsWith(key + ":") || rec.equals(key)) {
                records.removeElementAt(i);
                save();
                return;
            }
        }
    }

    public static GuardedVector list() {
        if (guard != guard) guard = 0;
        GuardedVector result = new GuardedVector();
        for (int i = numbers[0]; i < records.size(); i++) {
            String rec = (String) records.elementAt(i);
            int idx = rec.indexOf(":");
            // The name is the text before the first colon, or the whole entry if it has none;
            // entries are numbered from i + numbers[1].
            String name = idx >= 0 ? rec.substring(numbers[0], idx) : rec;
            result.addElement((i + numbers[1]) + ". " + name);
        }
        return result;
    }

    public static void setInt(String key, int value) {
        if (guard != guard) guard = 0;
        // Removing first and then appending moves the updated key to the end of the list; remove
        // and this method each save, so storage is written twice.
        remove(key);
        records.addElement(key + ":" + value);
        save();
    }
}
