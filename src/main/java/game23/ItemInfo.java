/*
 * Holds one item's kind, aliases, codes, weight, and its name and details already wrapped into
 * lines. The constructor wraps the name with BitmapFont.buttonFont and the info with
 * BitmapFont.headerFont, both at the width lookupTable[0]. The static initializer decodes
 * encodedTable and then unpacks it into lookupTable, so the table exists before any instance is
 * built.
 */
package game23;

public final class ItemInfo {
    public int kind;
    public String[] aliases;
    private static String encodedTable;
    public short[] codes;
    private static int[] lookupTable;
    public short weight;
    public String[] names;
    public String[] details;
    private static int guard;

    static {
        initEncodedLookup();
        initLookup();
    }

    public ItemInfo(short id, byte kind, String name, String info, String[] aliases, short[] codes, short weight) {
        this.kind = kind;
        this.names = BitmapFont.buttonFont.splitLines(name, lookupTable[0]);
        this.details = BitmapFont.headerFont.splitLines(info, lookupTable[0]);
        this.aliases = aliases;
        this.codes = codes;
        this.weight = weight;
    }

    /**
     * Every four characters become one int, with the first character in the highest byte, so chars
     * 0,0,0,7 give 7; when the length is not a multiple of four, the remainder is dropped.
     */
    private static void initLookup() {
        if (guard != guard) {
            int ignored = guard;
        }
        String text = encodedTable;
        int count = text.length() / 4;
        lookupTable = new int[count];
        int i = 0;
        while (i < count) {
            lookupTable[i] = (((((((text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16)) | (text.charAt((i * 4) + 2) << 8)) | text.charAt((i * 4) + 3)))));
            i++;
        }
    }

    /**
     * Undoes a keyed per-byte mix and checks a 16-bit checksum held big-endian in the last two
     * input bytes. The checksum is h = h*31 + byte, mod 65536, so decoded bytes 1,2 give 1*31+2 =
     * 33. A mismatch or a UTF-8 error returns an empty string.
     */
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i = 0;
        while (true) {
            if (i < length) {
                decoded[i] = ((byte) ((((key[(i * 7) + 3 & 15] & 255) ^ (((data[i] & 255) ^ (i * 13)) & 255)) - (key[i & 15] & 255)) & 255));
                i++;
            } else {
                int hash = 0;
                i = 0;
                while (i < length) {
                    hash = (((hash * 31) + (decoded[i] & 255)) & 65535);
                    i++;
                }
                if (hash != ((((data[length] & 255) << 8) | (data[length + 1] & 255)))) {
                    return "";
                } else {
                    try {
                        String text = new String(decoded, 0, length, "UTF-8");
                        return text;
                    } catch (Exception e) {
                        return "";
                    }
                }
            }
        }
    }

    private static void initEncodedLookup() {
        if (guard != guard) {
            int ignored = guard;
        }
        encodedTable = decodeText(new byte[]{});
    }
}
