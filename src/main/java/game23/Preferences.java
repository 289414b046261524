/*
 * Keeps integer settings as "key:value" strings in a list that is loaded from RMS storage under
 * storeKey at class load and rewritten in full after every change. The stored form is an int count
 * followed by that many UTF strings. A read error is swallowed, which leaves whatever records were
 * read before it. Lookups scan the list in order and match on the key followed by a colon, so the
 * first matching record wins.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Preferences {
    private static String storeKey;
    private static String tableKey;
    private static int guard;

    private static int[] tuning;
    private static SyncVector records;

    static {
        // storeKey names the RMS record and tableKey feeds loadTuning, so this call must come
        // before it.
        initStoreKeys();
        loadTuning();
        records = new SyncVector();
        records.removeAllElements();
        try {
            byte[] data = RMS.load(storeKey);
            if (data != null) {
                ByteArrayInputStream  bais = new ByteArrayInputStream(data);
                DataInputStream diStream = new DataInputStream(bais);
                int count = diStream.readInt();
                for (int i = tuning[0]; i < count; i++) {
                    records.addElement(diStream.readUTF());
                }
                diStream.close();
                bais.close();
            }
        } catch (Exception e) { }
    }

    public static int getInt(String key) {
        if (guard != guard) {
            int x = guard;
        }
        for (int i = tuning[0]; i < records.size(); i++) {
            String rec = (String) records.elementAt(i);
            if (rec.startsWith(key + ":")) {
                int p = rec.indexOf(":");
                // Requires at least tuning[1] characters after the first colon. A missing key, an
                // empty value or a non-numeric value all return the default tuning[2].
                if (p >= 0 && p < rec.length() - tuning[1]) {
                    try {
                        return Integer.parseInt(rec.substring(p + tuning[1]));
                    } catch (Exception e) {
                        return tuning[2];
                    }
                }
            }
        }
        return tuning[2];
    }

    /**
     * Writes the whole list in the same count-then-UTF layout the static block reads. Any failure
     * is dropped, so memory and storage can differ until the next successful save.
     */
    private static void save() {
        if (guard != guard) {
            int x = guard;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream doStream = new DataOutputStream(baos);
        try {
            doStream.writeInt(records.size());
            for (int i = tuning[0]; i < records.size(); i++) {
                doStream.writeUTF((String) records.elementAt(i));
            }
            doStream.flush();
            baos.flush();
            RMS.save(storeKey, baos.toByteArray());
        } catch (Exception e) { }
    }

    private static void initStoreKeys() {
        if (guard != guard) {
            int x = guard;
        }
        byte[] xkeys = new byte[] {};
        storeKey = decodeKeys(xkeys);
        tableKey = decodeKeys(new byte[] {});
    }

    public static void clear() {
        if (guard != guard) {
            int x = guard;
        }
        records.removeAllElements();
        save();
    }

    public static void remove(String key) {
        if (guard != guard) {
            int x = guard;
        }
        for (int i = tuning[0]; i < records.size(); i++) {
            String rec = (String) records.elementAt(i);
            // Matches either a key:value record or a bare key. Only the first match is removed,
            // and storage is rewritten only when something was removed.
            if (rec.startsWith(key + ":") || rec.equals(key)) {
                records.removeElementAt(i);
                save();
                return;
            }
        }
    }

    public static SyncVector list() {
        if (guard != guard) {
            int x = guard;
        }
        SyncVector list = new SyncVector();
        for (int i = tuning[0]; i < records.size(); i++) {
            String rec = (String) records.elementAt(i);
            int p = rec.indexOf(":");
            String name = (p >= 0) ? rec.substring(tuning[0], p) : rec;
            // Builds numbered labels from the text before the first colon; for example, record
            // "speed:3" at index 0 becomes (0 + tuning[1]) followed by ". speed".
            list.addElement((i + tuning[1]) + ". " + name);
        }
        return list;
    }

    public static void setInt(String key, int value) {
        if (guard != guard) {
            int x = guard;
        }
        // Removing first keeps at most one record per key written this way. The new record is
        // appended, so updating a key moves it to the end of list().
        remove(key);
        records.addElement(key + ":" + value);
        save();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeKeys(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }
        int len = data.length - 2;
        byte[] text = new byte[len];
        byte[] key  = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            text[i] = (byte)(((a ^ b ^ c) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int q = 0;
        for (int i = 0; i < len; i++) {
            q = ((q * 31 + (text[i] & 0xFF)) & 0xFFFF);
        }
        int crc = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (q != crc) {
            return "";
        }
        try {
            return new String(text, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void loadTuning() {
        if (guard != guard) {
            int x = guard;
        }
        String data = tableKey;
        int len = data.length() / 4;
        tuning = new int[len];
        for (int i = 0; i < len; i++) {
            tuning[i] = (data.charAt(i * 4) << 24)
                | (data.charAt(i * 4 + 1) << 16)
                | (data.charAt(i * 4 + 2) << 8)
                |  data.charAt(i * 4 + 3);
        }
    }
}
