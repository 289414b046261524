/*
 * Keeps named integer settings as "name:value" strings in a static SyncVector that is loaded once
 * from an RMS record. The static initializer decodes the record name and the constants, then reads
 * a count followed by that many UTF strings. setSetting, remove and clear change the vector and
 * rewrite the whole record through save, in the same count-then-strings layout. getInt and
 * listEntries only read the in-memory vector.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Named integer entries kept as "name:value" strings in a SyncVector and
 * stored as one serialized record. The record is rewritten after every
 * change. Provides get/set for integer values, entry listing and bulk clear.
 */
public class PreferenceStore {

    private static int opaqueFlag;
    private static String constantData;
    /**
     * Used as the RMS record name by both the load and save.
     */
    private static String storeName;
    private static int[] constants;
    /**
     * Entries usually look like "name:value", but remove also accepts an entry that is just the
     * name.
     */
    private static SyncVector entries;

    static {
        // initConstants reads constantData, and the load below needs storeName, so both must be
        // decoded first.
        initConstantData();
        initConstants();
        entries = new SyncVector();
        entries.removeAllElements();
        // Any read error is swallowed, and the entries read up to that point stay in the vector.
        try {
            byte[] record = RMS.load(storeName);
            // A null record means nothing is stored yet, so the vector stays empty.
            if (record != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                DataInputStream dis;
                int count = (dis = new DataInputStream(bais)).readInt();
                for (int i = constants[0]; i < count; i++) {
                    entries.addElement(dis.readUTF());
                }
                dis.close();
                bais.close();
            }
        } catch (Exception e) {
        }
    }

    public static int getInt(String name) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        for (int i = constants[0]; i < entries.size(); i++) {
            String s;
            int pos;
            // The prefix test includes the colon, so "ab" does not match an entry "abc:1". Only
            // the first matching entry counts.
            if (((s = (String) entries.elementAt(i)).startsWith(name+":")) && (pos=s.indexOf(":"))>=0&&pos<s.length()-constants[1]) {
                try {
                    return Integer.parseInt(s.substring(pos + constants[1]));
                } catch (Exception e) {
                    // Both an unparsable value and a missing name give constants[2].
                    return constants[2];
                }
            }
        }
        return constants[2];
    }

    /**
     * Errors are swallowed, so a failed write leaves the stored record behind the vector in
     * memory.
     */
    private static void save() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(entries.size());
            for (int i = constants[0]; i < entries.size(); i++) {
                dos.writeUTF((String) entries.elementAt(i));
            }
            // The stream is flushed so that toByteArray sees every byte written.
            dos.flush();
            baos.flush();
            RMS.save(storeName, baos.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void initConstantData() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        storeName = decodeString(new byte[] {});
        constantData = decodeString(new byte[] {});
    }

    public static void clear() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        entries.removeAllElements();
        // This writes a record with count 0.
        save();
    }

    /**
     * Only the first matching entry is removed. When nothing matches, the record is not rewritten.
     */
    public static void remove(String name) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        for (int i = constants[0]; i < entries.size(); i++) {
            String s;
            if ((s = (String) entries.elementAt(i)).startsWith(name+":") || s.equals(name)) {
                entries.removeElementAt(i);
                save();
                return;
            }
        }
    }

    public static SyncVector listEntries() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        SyncVector result = new SyncVector();
        String s;
        String name;
        int pos;
        for (int i = constants[0]; i < entries.size(); i++) {
            s = (String) entries.elementAt(i);
            pos = s.indexOf(":");
            name = pos >= 0 ? s.substring(constants[0], pos) : s;
            // Each line is the index plus constants[1], then ". ", then the text before the first
            // colon; an entry with no colon is shown whole.
            result.addElement((i + constants[1]) + ". " + name);
        }
        return result;
    }

    public static void setSetting(String key, int value) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        // Removing first keeps one entry per key for entries written here, and the updated key
        // moves to the end of the listing. When the key existed, the record is written twice.
        remove(key);
        entries.addElement(key + ":" + value);
        save();
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        int payloadLen = data.length - 2;
        byte[] plain = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; i++) {
            int decoded = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
            plain[i] = (byte) (decoded & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (hash != stored) { return ""; }
        try { return new String(plain, 0, payloadLen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String str = constantData;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

}
