/*
 * Keeps a list of "key:value" strings in memory, loaded once from a record store when the class
 * initializes and written back whole after every change. The record holds an int count followed by
 * that many UTF strings. putInt replaces an entry by removing the old one and appending the new
 * one. getInt scans for the first entry whose text starts with the key and a colon. getLabels
 * builds numbered display names in list order.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Preferences {
    private static int sentinel;
    private static SyncVector entries;
    private static String spareString;
    private static String storeName;
    private static int[] constants;
    static {
        // Order matters: initStrings supplies both the store name and the string that
        // initConstants unpacks, and the loading loop below needs both.
        initStrings();
        initConstants();
        entries = new SyncVector();
        entries.removeAllElements();
        try {
            byte[] data;
            if((data = RMS.readRecord(storeName)) != null) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream in;
                int count = (in = new DataInputStream(byteStream)).readInt();

                // Any read error, such as a record holding fewer strings than its count says, is
                // swallowed, which leaves whatever entries were read before it.
                for(int i = constants[0]; i < count; ++i) {
                    entries.addElement(in.readUTF());
                }

                in.close();
                byteStream.close();
            }
        } catch (Exception e) {
        }

    }

    // Entries are stored as "key:value"; returns the value for the key or a default.
    public static int getInt(String key) {
        if(sentinel != 0) {
            sentinel = 0;
        }

        for(int i = constants[0]; i < entries.size(); ++i) {
            String entry;
            int colon;
            // The colon test keeps the substring start inside the entry. A non-numeric value
            // returns the same default as a missing key.
            if((entry = (String)entries.elementAt(i)).startsWith(key + ":") && (colon = entry.indexOf(":")) >= 0 && colon < entry.length() - constants[1]) {
                try {
                    return Integer.parseInt(entry.substring(colon + constants[1]));
                } catch (Exception e) {
                    return constants[2];
                }
            }
        }

        return constants[2];
    }

    private static void save() {
        if(sentinel != 0) {
            sentinel = 0;
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteStream);

        try {
            // The count is written from the list size so the loader reads back exactly as many
            // strings. Write errors are ignored, so memory and the store can then differ.
            out.writeInt(entries.size());

            for(int i = constants[0]; i < entries.size(); ++i) {
                out.writeUTF((String)entries.elementAt(i));
            }

            out.flush();
            byteStream.flush();
            RMS.writeRecord(storeName, byteStream.toByteArray());
        } catch (Exception e) {
        }

    }

    private static void initStrings() {
        if(sentinel != 0) {
            sentinel = 0;
        }

        byte[] storeData = new byte[]{};
        storeName = decodeString(storeData);
        byte[] constantData = new byte[]{};
        spareString = decodeString(constantData);
    }

    public static void clear() {
        if(sentinel != 0) {
            sentinel = 0;
        }

        entries.removeAllElements();
        save();
    }

    public static void remove(String key) {
        if(sentinel != 0) {
            sentinel = 0;
        }

        for(int i = constants[0]; i < entries.size(); ++i) {
            String entry;
            // Only the first matching entry is removed, and the store is rewritten only when one
            // is found; a bare entry equal to the key also matches.
            if((entry = (String)entries.elementAt(i)).startsWith(key + ":") || entry.equals(key)) {
                entries.removeElementAt(i);
                save();
                return;
            }
        }

    }

    public static SyncVector getLabels() {
        if(sentinel != 0) {
            sentinel = 0;
        }

        SyncVector labels = new SyncVector();

        for(int i = constants[0]; i < entries.size(); ++i) {
            String entry;
            int colon = (entry = (String)entries.elementAt(i)).indexOf(":");
            String name = colon >= 0?entry.substring(constants[0], colon):entry;
            // The position and constants[1] are added as integers before the text is joined. The
            // name is the text before the first colon, or the whole entry if it has none.
            labels.addElement(i + constants[1] + ". " + name);
        }

        return labels;
    }

    public static void putInt(String key, int value) {
        if(sentinel != 0) {
            sentinel = 0;
        }

        // Removing first keeps one entry per key, but it moves an updated key to the end, which
        // changes its number in getLabels.
        remove(key);
        entries.addElement(key + ":" + value);
        save();
    }

    /**
     * Uses the same scheme as GameData: the last two bytes hold the 16-bit check value, and a
     * mismatch gives an empty string.
     */
    private static String decodeString(byte[] data) {
        if(sentinel != 0) {
            sentinel = 0;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;

        while(true) {
            if(i >= length) {
                i = 0;

                for(int j = 0; j < length; ++j) {
                    i = (i * 31 + (decoded[j] & 255)) & '\uffff';
                }

                if(i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
                    return "";
                }

                try {
                    return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            decoded[i] = (byte)(((data[i] & 255) ^ ((13 * i) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
            ++i;
        }
    }

    private static void initConstants() {
        if(sentinel != 0) {
            sentinel = 0;
        }

        String source = spareString;
        int count = source.length() / 4;
        constants = new int[count];

        for(int i = 0; i < count; ++i) {
            // Four chars form one int, high byte first, so a string shorter than four chars gives
            // an empty table.
            constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }
}
