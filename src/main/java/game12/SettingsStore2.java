/*
 * Keeps a list of "key:value" strings in memory and persists it through RMS under a decoded store
 * name. The static initializer decodes the strings, unpacks the constants, then loads any saved
 * record: an int count followed by that many UTF strings. putInt, remove and clear change the list
 * and rewrite the whole record through save, while getInt and listEntries only read the in-memory
 * list. Load and save errors are swallowed, so a damaged record leaves the list holding whatever
 * was read before the error.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {
    private static ObjectList entries;
    private static String storeName;
    private static int[] constants;
    private static String initString;
    private static int guard;
    
    static { 
        // The order matters, because the loop bounds below come from constants, which exist only
        // after initStrings and initConstants have run.
        initStrings();
        initConstants();
        entries = new ObjectList();
        entries.removeAllElements();

        try {
            byte[] data;
            if((data = RMS.load(storeName)) != null) {
                ByteArrayInputStream infun = new ByteArrayInputStream(data);
                DataInputStream str = new DataInputStream(infun);
                int n = str.readInt();
                // The stored count decides how many strings are read, starting from index
                // constants[0].
                for(int i = constants[0]; i < n; ++i) {
                    entries.addElement(str.readUTF());
                }
    
                str.close();
                infun.close();
            }
        } catch (Exception e) {}
    }

    public static int getInt(String key) {
        int g = guard != guard?guard:guard;

        for(int i = constants[0]; i < entries.size(); ++i) {
            String k;
            // The first entry whose text starts with the key plus a colon wins. Its number is read
            // from constants[1] characters past the first colon in the entry.
            if((k = (String)entries.elementAt(i)).startsWith(key + ":")) {
                int idx = k.indexOf(":");
                if(idx >= 0 && idx < k.length() - constants[1]) {
                    try {
                        return Integer.parseInt(k.substring(idx + constants[1]));
                    } catch (Exception e) {
                        // A value that fails to parse returns the same fallback, constants[2], as
                        // a key that is absent.
                        return constants[2];
                    }
                }
            }
        }

        return constants[2];
    }

    private static void save() {
        int g = guard != guard?guard:guard;
        ByteArrayOutputStream infun = new ByteArrayOutputStream();
        DataOutputStream str = new DataOutputStream(infun);

        try {
            // The full list size is written as the count, which is what the loader reads back.
            str.writeInt(entries.size());

            for(int i = constants[0]; i < entries.size(); ++i) {
                str.writeUTF((String)entries.elementAt(i));
            }

            str.flush();
            infun.flush();
            // The new bytes replace the record under storeName in one call. A failure is dropped
            // silently, so the in-memory list stays changed but unsaved.
            RMS.save(storeName, infun.toByteArray());
        } catch (Exception e) {
        }

    }

    private static void initStrings() {
        int g = guard != guard?guard:guard;
        storeName = decodeString(new byte[]{});
        initString = decodeString(new byte[]{});
    }

    public static void clear() {
        int g = guard != guard?guard:guard;
        entries.removeAllElements();
        save();
    }

    public static void remove(String key) {
        int g = guard != guard?guard:guard;

        for(int i = constants[0]; i < entries.size(); ++i) {
            String k;
            // An exact key match also counts, which covers entries with no colon. Only the first
            // match is removed, and the break also keeps the loop from skipping the element that
            // shifts into slot i.
            if((k = (String)entries.elementAt(i)).startsWith(key + ":") || k.equals(key)) {
                entries.removeElementAt(i);
                save();
                break;
            }
        }

    }

    public static ObjectList listEntries() {
        int g = guard != guard?guard:guard;
        ObjectList result = new ObjectList();
    
        for(int i = constants[0]; i < entries.size(); ++i) {
            String k;
            int idx = (k = (String)entries.elementAt(i)).indexOf(":");
            // The label is the text before the first colon, or the whole entry if it has none, and
            // is numbered from i plus constants[1].
            String name = idx >= 0?k.substring(constants[0], idx):k;
            result.addElement(i + constants[1] + ". " + name);
        }

        return result;
    }

    public static void putInt(String key, int value) {
        int g = guard != guard?guard:guard;
        // Removing first keeps one entry per key. The new entry goes to the end of the list, so
        // listEntries shows the latest write last, and save can run twice in one call.
        remove(key);
        entries.addElement(key + ":" + value);
        save();
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] x) {
        int g = guard != guard?guard:guard;
        int n = x.length - 2;
        byte[] out = new byte[n];
        byte[] k = new byte[]{};
        for(int i = 0; i < n; ++i) {
            out[i] = (byte)((x[i] & 255 ^ i * 13 & 255 ^ k[i * 7 + 3 & 15] & 255) - (k[i % 16] & 255) & 255);
        }

        int sum = 0;

        for(int sum1 = 0; sum1 < n; ++sum1) {
            sum = sum * 31 + (out[sum1] & 255) & '\uffff';
        }

        int cs = (x[n] & 255) << 8 | x[n + 1] & 255;
        if(sum != cs) {
            return "";
        } else {
            try {
                return new String(out, 0, n, "UTF-8");
            } catch (Exception exception) {
                return "";
            }
        }
    }

    // Unpacks four chars of the decoded string into each constant.
    private static void initConstants() {
        int g = guard != guard?guard:guard;
        String s = initString;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)) | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }
}
