/*
 * Keeps the position and motion state of one game object whose type is looked up from a kind code
 * through ExtraDef.getBonusType. The static block decodes a text and then packs it into
 * constantTable. The field initializer, both constructors and moveTo all read that table, so the
 * decode must finish before the table is built. moveTo places the object and recomputes deltaX and
 * deltaY as shifted offsets from the fixed start point.
 */
package game6;

public final class Body {
    private static int[] constantTable;
    private static int opaqueValue;
    private static String text;

    static {
        initTexts();
        initIntTable();
    }
    public Descriptor2 type;
    public int typeId;
    public CachedImage img;
    /**
     * Read as each instance is built, after the static block has filled constantTable; a nonzero
     * entry 0 makes it true.
     */
    public boolean active = constantTable[0] != 0;
    public int startX;
    public int startY;
    public int x;
    public int y;
    public int deltaX;
    public int deltaY;
    public long t = 0L;
    public byte phase;

    /**
     * Parameter names do not match their roles: startX feeds both startX and x, y feeds y, and
     * fromX is used only to derive deltaX.
     */
    public Body(short zone, short kind, int fromX, int startY, int startX, int y) {
        this.typeId = zone;
        this.type = ExtraDef.getBonusType(kind);
        this.startX = startX;
        this.startY = startY;
        this.x = startX;
        this.y = y;
        // Subtraction binds before the arithmetic right shift, so the offset is halved per shift
        // bit and rounds toward negative infinity: an offset of -5 shifted by 1 gives -3.
        this.deltaX = startX - fromX >> constantTable[1];
        this.deltaY = constantTable[2];
    }

    public Body(short zone, short kind, int sx, int sy) {
        this.typeId = zone;
        this.type = ExtraDef.getBonusType(kind);
        this.x = sx;
        this.startX = sx;
        this.y = sy;
        this.startY = sy;
        // Unlike the other constructor, this one leaves deltaX and deltaY at zero and sets phase
        // instead.
        this.phase = (byte) constantTable[3];
    }

    // Packs every four chars of the decoded source into one int.
    private static void initIntTable() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String bytes = Body.text;
        // Integer division drops up to three trailing chars; chars 4i to 4i+3 fill the high to low
        // byte, so codes 0x01, 0x02, 0x03, 0x04 pack to 0x01020304.
        int len = bytes.length() / 4;
        constantTable = new int[len];
        for (int i = 0; i < len; i++) {
            constantTable[i] = (bytes.charAt(i * 4) << 24) |
                    (bytes.charAt(i * 4 + 1) << 16) |
                    (bytes.charAt(i * 4 + 2) << 8) |
                    (bytes.charAt(i * 4 + 3));
        }
    }

    public final void moveTo(int nx, int ny) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        this.x = nx;
        this.y = ny;
        // Both deltas are measured from the start point rather than the previous position, so
        // repeated calls do not accumulate.
        this.deltaX = nx - this.startX >> constantTable[1];
        this.deltaY = ny - this.startY >> constantTable[1];
        this.phase = (byte) constantTable[1];
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the result.
    private static String decodeText(byte[] bytes) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int dataLength = bytes.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLength; i++) {
            // Each output byte is the input XORed with i times 13 and with one key byte, then has
            // a second key byte subtracted, all kept to 8 bits; the &0xF indexes cycle through
            // sixteen key positions.
            data[i] = (byte) (((bytes[i] & 0xFF)
                    ^ ((i * 0xD) & 0xFF)
                    ^ (key[(i * 0x7 + 0x3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int crc = 0;
        for (int i = 0; i < dataLength; i++) {
            // Rolling base-31 hash kept to 16 bits and compared big-endian with the trailing pair:
            // data bytes 1 and 2 give 1 then 33, which matches check bytes 0x00 0x21.
            crc = (crc * 0x1F + (data[i] & 0xFF)) & 0xFFFF;
        }
        int crcCheck = ((bytes[dataLength] & 0xFF) << 8) | (bytes[dataLength + 1] & 0xFF);
        if (crc != crcCheck) {
            return "";
        }

        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initTexts() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        Body.text = decodeText(new byte[]{});
    }
}
