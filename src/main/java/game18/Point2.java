/*
 * Stores a tile position together with stride, layer, depth and mark values. When the class loads,
 * decodeText turns an embedded byte array into text, and unpackInts then packs that text into an
 * int table. Both constructors take their stride from the table's first entry.
 */
package game18;

public final class Point2 {
    public int tileX;
    public int tileY;
    public int stride;
    public int layer;
    public int depth;
    public int mark;
    private static String decodedText;
    private static int[] intTable;
    private static int guard;

    static {
        // This call must come first, because unpackInts reads decodedText and that field stays
        // null until this call sets it.
        initDecodedText();
        unpackInts();
    }

    public Point2(int mapX, int mapY) {
        stride = intTable[0];
        tileX = mapX;
        tileY = mapY;
    }

    public Point2() {
        // With no coordinates given, both tile axes take the same table value as stride, and
        // layer, depth and mark stay 0.
        stride = intTable[0];
        tileX = intTable[0];
        tileY = intTable[0];
    }

    private static String decodeText(byte[] encodedText) {
        if (guard != guard)
            guard |= 0;

        // The last two bytes hold a big-endian 16-bit checksum, so only the bytes before them are
        // decoded.
        int length = encodedText.length - 2;
        byte[] decodedBytes = new byte[length];

        byte[] key = {};

        for (int i = 0; i < length; i++) {
            byte encodedByte = encodedText[i];
            int variableShift = (i * 13) & 0xFF;
            int keyIndex = (i * 7 + 3) & 0x0F;

            int encodedUnsigned = encodedByte & 0xFF;
            int keyByteUnsigned = key[keyIndex] & 0xFF;

            // Each byte is XORed with (i * 13) & 0xFF, which wraps (i = 20 gives 4), and with the
            // key byte at (i * 7 + 3) & 0x0F. The key byte at i & 0x0F is then subtracted.
            decodedBytes[i] = (byte) (encodedUnsigned ^ variableShift ^ keyByteUnsigned);
            decodedBytes[i] = (byte) ((decodedBytes[i] - key[i & 0x0F]) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decodedBytes[i] & 0xFF)) & 0xFFFF;
        }

        int encodedChecksum = ((encodedText[length] & 0xFF) << 8) | (encodedText[length + 1] & 0xFF);

        if (checksum != encodedChecksum) {
            // A checksum mismatch returns an empty string, and unpackInts turns that into an empty
            // table.
            return "";
        }

        try {
            return new String(decodedBytes, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        if (guard != guard)
            guard |= 0;

        byte[] encodedText =  new byte[]{
                87, -126, 11, 92, 0, 0
        };

        decodedText = decodeText(encodedText);
    }

    // Packs every four chars of the decoded text into one int.
    private static void unpackInts() {
        if (guard != guard)
            guard |= 0;

        String source;
        int count, i;

        source = decodedText;
        count = source.length() / 4;
        intTable = new int[count];

        for (i = 0; i < count; i++) {
            intTable[i] = source.charAt(i * 4) << 24 |
                    source.charAt(i * 4 + 1) << 16 |
                    source.charAt(i * 4 + 2) << 8 |
                    source.charAt(i * 4 + 3);
        }
    }
}
