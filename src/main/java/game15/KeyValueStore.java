/*
 * Keeps a list of "key:value" strings in memory, loads it from RMS under storeName when the class
 * loads, and writes the whole list back after every change. setIntValue and remove keep each key
 * to a single entry, getIntValue parses the text after the colon as an int, and listEntries turns
 * the keys into numbered labels. The static block decodes storeName and constantsText, packs the
 * constants, and then loads the entries, in that order.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class KeyValueStore
{
    
    /**
     * Each element is a String, usually "key:value" as built by setIntValue, though remove also
     * matches a bare key with no colon.
     */
    private static SynchronizedVector entries;
    private static String storeName;
    private static int guard;
    private static int[] numericConstants;
    private static String constantsText;
    
    /**
     * Returns the value of the first entry whose text starts with the key plus ":". The key "a"
     * does not match "ab:1", because the colon must follow the key directly.
     */
    public static int getIntValue(final String s) {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        for (int i = KeyValueStore.numericConstants[0]; i < KeyValueStore.entries.size(); ++i) {
            final String s2;
            if ((s2 = (String)KeyValueStore.entries.elementAt(i)).startsWith(s + ":")) {
                final int index;
                // Takes the first colon in the entry, so a key that itself contains a colon splits
                // early and the parse fails.
                if ((index = s2.indexOf(":")) >= 0 && index < s2.length() - KeyValueStore.numericConstants[1]) {
                    try {
                        return Integer.parseInt(s2.substring(index + KeyValueStore.numericConstants[1]));
                    }
                    catch (Exception ex) {
                        // A value that won't parse returns the same fallback as a key that isn't
                        // found, so a caller cannot tell the two cases apart.
                        return KeyValueStore.numericConstants[2];
                    }
                }
            }
        }
        return KeyValueStore.numericConstants[2];
    }
    
    /**
     * Writes the whole list every time. Any stream or RMS error is swallowed, so the in-memory
     * list can change even when nothing is saved.
     */
    private static void save() {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Stored as an int count followed by one writeUTF string per entry, which is exactly
            // what the static block reads back.
            dataOutputStream.writeInt(KeyValueStore.entries.size());
            for (int i = KeyValueStore.numericConstants[0]; i < KeyValueStore.entries.size(); ++i) {
                dataOutputStream.writeUTF((String)KeyValueStore.entries.elementAt(i));
            }
            dataOutputStream.flush();
            byteArrayOutputStream.flush();
            RMS.save(KeyValueStore.storeName, byteArrayOutputStream.toByteArray());
        }
        catch (Exception ex) {}
    }
    
    private static void initStoreName() {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        KeyValueStore.storeName = decodeBytes(new byte[0]);
        KeyValueStore.constantsText = decodeBytes(new byte[0]);
    }
    
    /**
     * Empties the list and saves, so the stored copy is overwritten as well.
     */
    public static void clear() {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        KeyValueStore.entries.removeAllElements();
        save();
    }
    
    public static void remove(final String s) {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        for (int i = KeyValueStore.numericConstants[0]; i < KeyValueStore.entries.size(); ++i) {
            final String s2;
            // Stops after the first match and saves only if something was removed.
            if ((s2 = (String)KeyValueStore.entries.elementAt(i)).startsWith(s + ":") || s2.equals(s)) {
                KeyValueStore.entries.removeElementAt(i);
                save();
                break;
            }
        }
    }
    
    public static SynchronizedVector listEntries() {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        final SynchronizedVector synchronizedVector = new SynchronizedVector();
        for (int i = KeyValueStore.numericConstants[0]; i < KeyValueStore.entries.size(); ++i) {
            final String s;
            final int index;
            // The label number is the index plus numericConstants[1]. The label text is everything
            // before the first colon, or the whole entry if it has none.
            synchronizedVector.addElement(i + KeyValueStore.numericConstants[1] + ". " + (((index = (s = (String)KeyValueStore.entries.elementAt(i)).indexOf(":")) >= 0) ? s.substring(KeyValueStore.numericConstants[0], index) : s));
        }
        return synchronizedVector;
    }
    
    /**
     * Removing first and then appending keeps at most one entry per key, and an updated key moves
     * to the end of the list. This path saves twice when an old entry existed.
     */
    public static void setIntValue(final String s, final int n) {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        remove(s);
        KeyValueStore.entries.addElement(s + ":" + n);
        save();
    }
    
    // Decodes an encoded byte array; the last two bytes hold a checksum, on mismatch an empty string is returned.
    private static String decodeBytes(final byte[] array) {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ ((i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF))) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    static {
        // storeName and constantsText have to be set before the constants are packed and before
        // RMS.load is called with the name.
        initStoreName();
        loadNumericConstants();
        (KeyValueStore.entries = new SynchronizedVector()).removeAllElements();
        try {
            final byte[] a;
            // If there is no stored data, the list starts empty. If reading fails partway, the
            // entries read so far are kept.
            if ((a = RMS.load(KeyValueStore.storeName)) != null) {
                final ByteArrayInputStream in;
                final DataInputStream dataInputStream = new DataInputStream(in = new ByteArrayInputStream(a));
                final int count = dataInputStream.readInt();
                for (int i = KeyValueStore.numericConstants[0]; i < count; ++i) {
                    KeyValueStore.entries.addElement(dataInputStream.readUTF());
                }
                dataInputStream.close();
                in.close();
            }
        }
        catch (Exception ex) {}
    }
    
    // Packs every four characters of the constants text into one int.
    private static void loadNumericConstants() {
        if (KeyValueStore.guard != KeyValueStore.guard) {
            final int guard = KeyValueStore.guard;
        }
        final String keyValueStore = KeyValueStore.constantsText;
        final int n = keyValueStore.length() / 4;
        KeyValueStore.numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            KeyValueStore.numericConstants[i] = (keyValueStore.charAt(i * 4) << 24 | keyValueStore.charAt(i * 4 + 1) << 16 | keyValueStore.charAt(i * 4 + 2) << 8 | keyValueStore.charAt(i * 4 + 3));
        }
    }
}
