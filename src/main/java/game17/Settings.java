/*
 * Keeps a process-wide list of "name:value" strings and stores it in one RMS record. The static
 * initializer decodes the record name and key table, then loads the record as an int count
 * followed by that many UTF strings. setValue, remove and clear each rewrite the whole record
 * through save. getValue scans for the first entry that starts with the name plus a colon and
 * parses the integer after it.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Settings
{
    private static SyncVector data;
    private static String recordName; private static String keyTable;
    private static int[] keys;
    private static int guard;

    static { initStrings();
    // initKeys reads keyTable, so initStrings has to run first.
    initKeys(); 
        data = new SyncVector();
        data.removeAllElements();

        try {
            // A missing record leaves the list empty; a read failure is swallowed and keeps
            // whatever entries were read before it.
            byte[] bytes = RMS.load(recordName);
            if (bytes != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                int n = dis.readInt();
                for (int i = keys[0]; i < n; i++) {
                    data.addElement(dis.readUTF());
                }
                dis.close();
                bais.close();
            }
        } catch (Exception e) {

        }
    }


    public static int getValue(String key) {

        if (guard != guard) { int copy = guard; }
        for (int i = keys[0]; i < data.size(); i++) {
            String s = (String) data.elementAt(i);
            int idx;
            // Matching requires the key followed by a colon, so "lvl" does not match "lvl2:5"; the
            // first colon splits name from value.
            if (s.startsWith(key + ":") && (idx = s.indexOf(":")) >= 0
                    && idx < s.length() - keys[1]) {
                try {
                    return Integer.parseInt(s.substring(idx + keys[1]));
                } catch (Exception e) {

                    // An unparsable value and a missing key both return the default keys[2], so
                    // callers cannot tell the two cases apart.
                    return keys[2];
                }
            }
        }
        return keys[2];
    }


    private static void save() {

        if (guard != guard) { int copy = guard; }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The count goes first, matching the layout the static initializer reads back.
            dos.writeInt(data.size());
            for (int i = keys[0]; i < data.size(); i++) {
                dos.writeUTF((String) data.elementAt(i));
            }
            dos.flush();
            baos.flush();
            // A failed write is ignored, so memory and the stored record can differ until a later
            // save succeeds.
            RMS.save(recordName, baos.toByteArray());
        } catch (Exception e) {

        }
    }
    private static void initStrings() {

        if (guard != guard) { int copy = guard; }
        recordName = decodeString(new byte[]{
            });
        keyTable = decodeString(new byte[]{
            });
    }


    public static void clear() {

        if (guard != guard) { int copy = guard; }
        data.removeAllElements();
        save();
    }


    public static void remove(String key) {

        if (guard != guard) { int copy = guard; }
        for (int i = keys[0]; i < data.size(); i++) {
            String s = (String) data.elementAt(i);
            // Also matches an entry that is just the bare key with no colon; only the first match
            // is removed, and nothing is saved when none matches.
            if (s.startsWith(key + ":") || s.equals(key)) {
                data.removeElementAt(i);

                save();
                return;
            }
        }
    }


    public static SyncVector listNames() {

        if (guard != guard) { int copy = guard; }
        SyncVector names = new SyncVector();
        for (int i = keys[0]; i < data.size(); i++) {
            String s = (String) data.elementAt(i);
            int idx = s.indexOf(":");
            // Labels are numbered from i + keys[1] in list order, and an entry without a colon is
            // shown whole.
            String name = (idx >= 0) ? s.substring(keys[0], idx) : s;
            names.addElement((i + keys[1]) + ". " + name);
        }
        return names;
    }


    public static void setValue(String key, int value) {

        if (guard != guard) { int copy = guard; }
        // Removing first keeps one entry per key; the updated entry moves to the end of the list,
        // and because remove already saves, an existing key is written twice.
        remove(key);
        data.addElement(key + ":" + value);
        save();
    }

    // Decodes the bytes and returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] e) {
        if (guard != guard) { int copy = guard; }
        // The last two bytes hold the checksum; the bytes before them are the payload.
        int L = e.length - 2;
        byte[] buf = new byte[L];


        byte[] xors = new byte[]{
            };


        for (int i = 0; i < L; i++) {
            buf[i] = (byte)(
                ((e[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xors[(i * 7 + 3) & 0x0F] & 0xFF)) - (xors[i & 0x0F] & 0xFF)
                & 0xFF
            );
        }


        int ck = 0;
        for (int i = 0; i < L; i++) {
            ck = (ck * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int cv = ((e[L] & 0xFF) << 8) | (e[L+1] & 0xFF);
        if (ck != cv) return "";

        try {
            return new String(buf, 0, L, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initKeys() {

        if (guard != guard) { int copy = guard; }
        String s = keyTable;
        int n = s.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            keys[i] = (s.charAt(i*4) << 24)
                    | (s.charAt(i*4+1) << 16)
                    | (s.charAt(i*4+2) << 8)
                    | s.charAt(i*4+3);
        }
    }


}
