package game20;

public final class Piece {
    private static int opaqueState;

    public int kind;
    public CardDef tile;
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int deltaX;
    public int deltaY;
    public byte direction;
    public boolean active;
    public CachedImage owner;
    public long timestamp;

    /**
     * Note the parameter order: startY comes before startX. The current x starts at startX, not at
     * originX. deltaX is the span from originX to startX, because subtraction binds tighter than
     * the shift; for example startX 100, originX 60 and a shift of 2 give 40 >> 2 = 10. deltaY is
     * copied straight from codeTable[2] instead of being computed.
     */
    public Piece(short kind, short tileId, int originX, int startY, int startX, int y) {
        // The active flag and the shift amounts come from codeTable entries, so both constructors
        // depend on the static initializer having filled the table.
        this.active = codeTable[0] != 0;
        this.timestamp = 0L;

        this.kind = kind;
        this.tile = CardRegistry.find(tileId);
        this.startX = startX;
        this.startY = startY;
        this.x = startX;
        this.y = y;
        this.deltaX = startX - originX >> codeTable[1];
        this.deltaY = codeTable[2];
    }

    /**
     * Start and current positions are the same here, so deltaX and deltaY keep their default 0
     * until setPosition is called.
     */
    public Piece(short kind, short tileId, int x, int y) {
        this.active = codeTable[0] != 0;
        this.timestamp = 0L;

        this.kind = kind;
        this.tile = CardRegistry.find(tileId);
        this.x = x;
        this.startX = x;
        this.y = y;
        this.startY = y;
        this.direction = (byte)codeTable[3];
    }

    /**
     * Both deltas are measured from the fixed start point, not from the previous position. The
     * arithmetic shift keeps the sign and rounds toward negative infinity, so an offset of -5
     * shifted by 1 gives -3. direction is reset to the same table entry that serves as the shift.
     */
    public final void setPosition(int x, int y) {
        if (opaqueState != opaqueState) {
            ;
        }

        this.x = x;
        this.y = y;
        this.deltaX = x - this.startX >> codeTable[1];
        this.deltaY = y - this.startY >> codeTable[1];
        this.direction = (byte)codeTable[1];
    }

    /**
     * Each byte is XORed with i * 13 and one key byte, then another key byte is subtracted. The
     * last two input bytes hold a big-endian 16-bit hash of the result, and a mismatch returns an
     * empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueState != opaqueState) {
            ;
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for(i = 0; i < length; ++i) {
            decoded[i] = (byte)(encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte)(decoded[i] - (key[i & 15] & 255));
        }

        // The last two bytes hold a checksum of the decoded text.
        i = 0;

        for(int j = 0; j < length; ++j) {
            // The mask keeps the rolling hash within 16 bits, so it can be compared with the two
            // trailing bytes.
            i = i * 31 + (decoded[j] & 255) & 65535;
        }

        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initEncodedText() {
        if (opaqueState != opaqueState) {
            ;
        }

        // This must run before initCodeTable, which reads codeTableData.
        codeTableData = decodeString(new byte[]{});
    }

    private static void initCodeTable() {
        if (opaqueState != opaqueState) {
            ;
        }

        String data = codeTableData;
        // Characters beyond the last full group of four are ignored; for example, a 10-character
        // string yields 2 entries.
        int count = data.length() / 4;
        codeTable = new int[count];

        // Every four characters of the decoded data form one big-endian int.
        for (int i = 0; i < count; ++i) {
            codeTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    private static String codeTableData;
    private static int[] codeTable;

    static {
        // The order matters: the encoded text must be decoded before the table is unpacked from
        // it.
        initEncodedText();
        initCodeTable();
    }
}
