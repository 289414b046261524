/*
 * Keeps a list of "key:value" strings in memory and mirrors it to persistent storage through RMS,
 * under a store name decoded at class load. The static initializer decodes the name and the
 * constants, then loads the list from an int count followed by that many UTF strings. Lookups scan
 * for the first record that starts with the key and a colon. putIntSetting, removeSetting and
 * clearAll change the list and then rewrite the whole store through saveRecords.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore2 {
    private static String storeName;
    private static SyncVector records;
    private static String constantsText;
    private static int[] constants;
    private static int opaqueFlag;

    static {
        initStrings();
        decodeConstants();

        records = new SyncVector();
        records.removeAllElements();

        try {
            // If there is no stored data, the list stays empty. A read error part way through
            // keeps the records already added and is otherwise ignored.
            byte[] data = RMS.loadBytes(storeName);
            if (data != null) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(byteIn);
                int count = in.readInt();

                for (int i = constants[0]; i < count; ++i) {
                    String record = in.readUTF();
                    records.addElement(record);
                }

                in.close();
                byteIn.close();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the number after the first colon of the first matching record. It returns
     * constants[2] when no record matches, when too little text follows the colon, or when parsing
     * fails.
     */
    public static int getIntSetting(String key) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        for (int i = constants[0]; i < records.size(); ++i) {
            String record = (String) records.elementAt(i);
            // Matching on the key plus a colon stops key "a" from matching a record "ab:5".
            if (record.startsWith(key + ":")) {
                int pos = record.indexOf(":");
                if (pos >= 0 && pos < record.length() - constants[1]) {
                    try {
                        return Integer.parseInt(record.substring(pos + constants[1]));
                    } catch (Exception e) {
                        return constants[2];
                    }
                }
            }
        }
        return constants[2];
    }

    /**
     * Writes the same layout the static initializer reads: the size, then each record. Any failure
     * while writing or saving is ignored.
     */
    private static void saveRecords() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);

        try {
            out.writeInt(records.size());

            for (int i = constants[0]; i < records.size(); ++i) {
                out.writeUTF((String) records.elementAt(i));
            }

            out.flush();
            byteOut.flush();
            RMS.saveBytes(storeName, byteOut.toByteArray());
        } catch (Exception e) {
        }

    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        byte[] encoded = new byte[]{};
        storeName = decodeText(encoded);
        encoded = new byte[]{};
        // Both strings have to be decoded before decodeConstants and the RMS load use them.
        constantsText = decodeText(encoded);
    }

    public static void clearAll() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        records.removeAllElements();
        saveRecords();
    }

    /**
     * Removes only the first record that matches, either as the key with a colon or as the whole
     * text, and then saves. When nothing matches, nothing is written.
     */
    public static void removeSetting(String key) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        for (int i = constants[0]; i < records.size(); ++i) {
            String record = (String) records.elementAt(i);
            if (record.startsWith(key + ":") || record.equals(key)) {
                records.removeElementAt(i);
                saveRecords();
                return;
            }
        }

    }

    // Returns numbered entries of the form "<n>. <name>" for all stored records.
    public static SyncVector listNames() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        SyncVector names = new SyncVector();
        for (int i = constants[0]; i < records.size(); ++i) {
            String record = (String) records.elementAt(i);
            int pos = record.indexOf(":");
            // The name is the text before the first colon, or the whole record when it has no
            // colon. The number shown is the list index offset by constants[1].
            String name = pos >= 0 ? record.substring(constants[0], pos) : record;
            names.addElement(i + constants[1] + ". " + name);
        }

        return names;
    }

    public static void putIntSetting(String key, int value) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        // Removing first keeps a single record per key and moves the updated record to the end of
        // the list. When an old record existed, the store gets written twice.
        removeSetting(key);
        records.addElement(key + ":" + value);
        saveRecords();
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeText(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // The same scheme as the other decoders: key-mixed payload bytes, with a 16-bit times-31
        // hash checked against the last two bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        // i now accumulates the checksum of the decoded bytes
        i = 0;

        int j;
        for (j = 0; j < length; ++j) {
            i = i * 31 + (decoded[j] & 255) & '\uffff';
        }

        j = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (i != j) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks four chars per int from the decoded constants text.
    private static void decodeConstants() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        String text = constantsText;
        // Characters past the last multiple of four are dropped, and empty text gives an empty
        // table. For example, chars 0, 0, 1, 2 pack to 258.
        int count = text.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            // Chars can exceed 255, so the high bits of a later char are ORed over the bits of the
            // char before it.
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }

    }
}
