/*
 * Holds one piece of text together with the bitmap font it is drawn in and a length that
 * TrackTicker compares its hold timer against. The one-argument constructor fills in fontAlt8 and
 * a default length from intTable, which the static initialiser builds by decoding a byte array and
 * packing its chars into ints. The three-argument constructor takes all values as given.
 */
package game6;

/**
 * A text with the font it is drawn in and its display length.
 */
public final class TextEntry {
    private static int opaqueGuard;

    private static int[] intTable;
    private static String encodedString;
    public int length;

    BitmapFont font;
    /**
     * Public and not final: TrackTicker rewrites it in place when it merges a new text into an
     * existing entry.
     */
    public String text;

    static {
        // The encoded string must exist before decodeIntTable reads it.
        initEncodedString();
        decodeIntTable();
    }

    public TextEntry(String text) {
        font = BitmapFont.fontAlt8;
        this.text = text;
        // The default length is the first packed int, so intTable must hold at least one value.
        length = intTable[0];
    }

    /**
     * Values are stored as given, with no null or range check.
     */
    public TextEntry(String text, BitmapFont font, int length) {
        this.font = font;
        this.text = text;
        this.length = length;
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        // Each int takes four consecutive chars with the first in the top bits; chars beyond the
        // last full group of four are ignored.
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        String data = encodedString;
        int intCount = data.length() / 4;
        int[] buffer = new int[intCount];
        for (int i = 0; i < intCount; i++) {
            int value = (data.charAt(i * 4 + 0) << 24);
            value |= ((data.charAt(i * 4 + 1)) << 16);
            value |= ((data.charAt(i * 4 + 2)) << 8);
            value |= ((data.charAt(i * 4 + 3)));
            buffer[i] = value;
        }
        intTable = buffer;
    }

    private static void initEncodedString() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        byte[] encoded = {
            27, -115, -116, 95, 0,
            20
        };
        encodedString = decodeString(encoded);
    }

    private static String decodeString(byte[] data) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            int j = (data[i] & 0xFF);
            // XOR with the position and one key byte, then subtract another key byte
            j ^= (i * 13) & 0xFF;
            j ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            j -= key[i & 0x0F] & 0xFF;
            decoded[i] = (byte)(j & 0xFF);
        }
        // checksum verification
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes give the expected checksum, high byte first; a mismatch returns an
        // empty string.
        int storedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
