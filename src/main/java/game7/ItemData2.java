/*
 * Holds one item's level, wrapped label and name lines, descriptions, stats and flags. The
 * constructor wraps the label and name text with two different fonts at the width lookupTable[0].
 * The static initializer fills that table by decoding and unpacking a byte array, so it is ready
 * before any instance is built.
 */
package game7;

public final class ItemData2 {
    public int level;
    public String[] labels;
    public String[] names;
    public String[] descriptions;
    public short[] stats;
    public short flags;
    private static int[] lookupTable;
    private static String lookupString;

    public ItemData2(short id, byte level, String labelText, String nameText, String[] descriptions, short[] stats, short flags) {
        this.level = level;
        // Label text wraps with fontLarge and name text with fontSmallBold, so the same width can
        // give different line breaks.
        this.labels = BitmapFont.fontLarge.splitLines(labelText, lookupTable[0]);
        this.names = BitmapFont.fontSmallBold.splitLines(nameText, lookupTable[0]);
        // The descriptions and stats arrays are stored by reference, so later changes made by the
        // caller show through here.
        this.descriptions = descriptions;
        this.stats = stats;
        this.flags = flags;
    }

    // unpacks four chars of the decoded string into each int
    private static void initLookupTable() {
        String lookupTable = lookupString;
        ItemData2.lookupTable = new int[lookupTable.length() / 4];

        for (int i = 0; i < ItemData2.lookupTable.length; i++) {
            ItemData2.lookupTable[i] = lookupTable.charAt(i * 4) << 24
                    | lookupTable.charAt(i * 4 + 1) << 16
                    | lookupTable.charAt(i * 4 + 2) << 8
                    | lookupTable.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // The trailing two bytes hold the checksum that decodeText checks.
        byte[] encoded = new byte[]{-18, -91, -8, -64, -57, -25, -71, -91, -23, -90, -68, -72, 43, -120, 27, -70, -38, -29, '_', -3, '<', -24, 23, '9', -126, 24, '{', ' ', '9', 31, -12, 5, -115, -13, -83, 'G', 46, '\'', '<', -61, '+', '{', '(', -87, -99, 87, '|', -92, 9, 44, -95, -75, 17, 63, 44, -84, -20, 63, -63, 65, -5, 115, -45, 115, 0, 0, -39, -74};
        String decoded = decodeText(encoded);
        lookupString = decoded;
    }

    // decodes an obfuscated UTF-8 string; returns an empty string when the trailing checksum does not match
    private static String decodeText(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{-18, -103, -85, 84, 91, -1, -21, -115, -36, 86, -70, 3, -25, -53, 23, -29};

        int hash;
        for (hash = 0; hash < len; ++hash) {
            // Each byte is XORed with (i*13)&255 and with a key byte, then another key byte is
            // subtracted, and the result is cut to a byte.
            decoded[hash] = (byte) ((data[hash] ^ (hash * 13) & 255 ^ key[hash * 7 + 3 & 15]) - key[hash & 15]);
        }

        hash = 0;
        for (int i = 0; i < len; ++i) {
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (hash != checksum) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    static {
        // The text must be decoded before it is unpacked; the constructor reads lookupTable[0].
        initStrings();
        initLookupTable();
    }
}
