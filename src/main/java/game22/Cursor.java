/*
 * Holds a cursor's position, a current y that starts at the starting y, an enabled flag and a
 * speed. The initial speed and enabled values come from a static int table that the static block
 * builds once when the class loads: it turns a byte array into text, then packs that text four
 * characters per int. Java runs that static block before any constructor or instance initializer
 * reads the table.
 */
package game22;

public final class Cursor {
    public int positionX;
    public int positionY;
    public int currentY;
    public boolean enabled;
    /**
     * Read from the first table entry each time a cursor is created.
     */
    public int speed = Cursor.intTable[0];
    private static int opFlag;
    private static int[] intTable;
    private static String decodedText;

    public Cursor(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
        // currentY starts equal to positionY, so the two differ only after other code moves one of
        // them.
        this.currentY = positionY;
        // A non-zero second table entry turns the cursor on.
        enabled = Cursor.intTable[1] != 0;
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum, "" is returned on mismatch
    private static String decodeString(byte[] encodedData) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // The final two bytes are not payload; they carry the checksum that the decoded bytes are
        // checked against.
        int length = encodedData.length - 2;
        byte[] decoded = new byte[length];
        byte[] seed = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and with a seed byte chosen by
            // (i*7+3)&0xF; for i=1 the mask is 13 and the seed index is 10.
            int b = (encodedData[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (seed[(i * 7 + 3) & 0xF] & 0xFF);
            // Subtracting the second seed byte wraps modulo 256 because of the mask.
            decoded[i] = (byte) ((b - (seed[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a rolling hash, multiplied by 31 per byte and kept to 16 bits.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encodedData[length] & 0xFF) << 8)
                | (encodedData[length + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        decodedText = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded text into one int
    private static void initConstants() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        String table = decodedText;
        // Characters beyond the last full group of four are ignored, and empty text yields an
        // empty table.
        int count = table.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one byte of the int, so the characters 0,0,1,44 pack to 0x0000012C,
            // which is 300; a char above 0xFF would spill into its neighbour's bits.
            intTable[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | (table.charAt(i * 4 + 3));
        }
    }

    static {
        // Order matters: initConstants reads decodedText, so the text must be set first.
        initDecodedText();
        initConstants();
    }
}
