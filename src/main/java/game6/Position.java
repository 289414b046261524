/*
 * Holds a grid position with depth, size and speed, and on class load decodes an embedded byte
 * array into a static int table. The static block runs initEncodedText first because initLookup
 * packs the string it leaves behind. Both speed and the no-argument constructor's column and row
 * take the table's first entry, so the table must be built before any instance exists; class
 * initialization guarantees that.
 */
package game6;

public final class Position
{
    public int col;
    public int row;
    public int depth;
    public int width;
    public int height;
    /**
     * Field initializers run before either constructor body, so speed is set from lookup[0] in
     * both constructors.
     */
    public int speed = Position.lookup[0];
    private static String encodedText;
    private static int[] lookup;
    private static int opaqueSeed;
    
    static {
        initEncodedText();
        initLookup();
    }
    
    public Position() {
        // Column and row start at the first table entry, while depth, width and height stay 0.
        this.col = Position.lookup[0];
        this.row = Position.lookup[0];
    }
    
    /**
     * Only column and row are set here; speed still comes from its field initializer.
     */
    public Position(final int col, final int row) {
        this.col = col;
        this.row = row;
    }
    
    private static String decodeText(final byte[] data) {
        if (Position.opaqueSeed != Position.opaqueSeed) {
            final int seed = Position.opaqueSeed;
        }
        // The trailing two bytes carry the checksum and are excluded from the text.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < length; ++j) {
            // Masking to 0xFFFF keeps the hash in 16 bits, e.g. bytes 1, 2 give 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // A failed UTF-8 conversion falls back to an empty string, like a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initEncodedText() {
        if (Position.opaqueSeed != Position.opaqueSeed) {
            final int seed = Position.opaqueSeed;
        }
        Position.encodedText = decodeText(new byte[] { 87, -126, 11, 92, 0, 0 });
    }
    
    private static void initLookup() {
        if (Position.opaqueSeed != Position.opaqueSeed) {
            final int seed = Position.opaqueSeed;
        }
        final String encodedText = Position.encodedText;
        // Chars beyond a multiple of four are ignored; 8 chars give two entries.
        final int count = encodedText.length() / 4;
        Position.lookup = new int[count];
        // each value is packed from four consecutive chars
        for (int i = 0; i < count; ++i) {
            Position.lookup[i] = (encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3));
        }
    }
}
