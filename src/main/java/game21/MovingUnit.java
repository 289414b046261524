package game21;

/**
 * MovingUnit — A unit shown on the map that moves from a start position to a
 * destination.
 */
public final class MovingUnit {

    private static int opaqueGuard;

    public ItemDef template;
    public int x, y;                     // Destination position
    public int typeId;
    public int deltaX, deltaY;           // Movement deltas
    public int startX, startY;           // Movement start position
    public byte phase;                   // Animation phase
    public Attachment attachment;

    public boolean active = codes[0] != 0;
    public long startTime = 0L;

    // Places the unit at its destination and derives the horizontal delta from the given origin
    public MovingUnit(short item, short defID, int startX, int startY, int destX, int destY) {
        this.typeId = item;
        this.template = ItemRegistry.find(defID);
        this.startX = destX;
        this.startY = startY;
        this.x = destX;
        this.y = destY;

        this.deltaX = destX - startX >> codes[1];
        this.deltaY = codes[2];

    }

    // Places the unit at a fixed position with start and destination equal
    public MovingUnit(short item, short defID, int x, int y) {
        this.typeId = item;
        this.template = ItemRegistry.find(defID);
        this.x = x;
        this.startX = x;
        this.y = y;
        this.startY = y;
        this.phase = (byte) codes[3];
    }

    // Starts moving to a new position
    public final void moveTo(int toX, int toY) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.x = toX;
        this.y = toY;
        this.deltaX = toX - this.startX >> codes[1];
        this.deltaY = toY - this.startY >> codes[1];
        this.phase = (byte) codes[1];
    }

    private static String codeText;

    private static int[] codes;

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeText(byte[] source) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final int len = source.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((source[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff))
                    - (key[i & 0x0f] & 0xff) & 0xff);
        }
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }
        final int expected = ((source[len] & 0xff) << 8) | (source[len + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initCodeText() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        codeText = decodeText(new byte[] {});
    }

    static {
        MovingUnit.initCodeText();
        initCodes();
    }

    // Unpacks four chars of codeText into each int of the table.
    private static void initCodes() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String packed = codeText;
        int count = packed.length() / 4;
        codes = new int[count];
        for (int index = 0; index < count; index++) {
            codes[index] = (packed.charAt(index * 4) << 24)
                    | (packed.charAt(index * 4 + 1) << 16)
                    | (packed.charAt(index * 4 + 2) << 8)
                    | packed.charAt(index * 4 + 3);
        }
    }
}
