/*
 * Describes one move order: a start point, a target point, a per-step delta, a phase byte, an
 * owning entry, the item looked up from ItemRegistry and a timestamp. Class initialization decodes
 * a label string and packs it into the int codeTable. The instance field initializers, both
 * constructors and setTarget read that table for the shift amount, the initial phase and the
 * initial delta. So the static block must finish before any instance exists, and it must decode
 * labelText before packing it.
 */
package game5;

public final class MoveOrder {

    private static int opaqueValue;
    private static String labelText;
    /**
     * Filled once by initCodeTable; entries 0 to 3 are read here, so the decoded string needs at
     * least 16 characters.
     */
    private static int[] codeTable;
    public ImageEntry owner;
    /**
     * Evaluated for every new instance before the constructor body runs, so it depends on
     * codeTable already being built.
     */
    public boolean active = codeTable[0] != 0;
    public int kind, deltaX, deltaY;
    public int startX, startY, targetX, targetY;
    public byte phase;
    public ItemDef tile;
    public long timestamp = 0L;

    static {
        // Must run first: initCodeTable reads labelText, which this call sets.
        initLabels();
        initCodeTable();
    }

    /**
     * Both start and target share x = destSlot; start y is target and target y is cargoCap.
     * Because - binds tighter than >>, deltaX is (destSlot - ownerIdx) shifted arithmetically by
     * codeTable[1], so a negative difference rounds toward negative infinity, e.g. -5 >> 1 gives
     * -3.
     */
    public MoveOrder(short kind, short itemId, int ownerIdx, int target, int destSlot, int cargoCap) {
        this.kind = (int) kind;
        this.tile = ItemRegistry.find(itemId);
        this.startX = destSlot;
        this.startY = target;
        this.targetX = destSlot;
        this.targetY = cargoCap;
        this.deltaX = destSlot - ownerIdx >> codeTable[1];
        this.deltaY = codeTable[2];
    }

    /**
     * Start and target are the same point, so deltaX and deltaY stay at their default 0; only the
     * phase is taken from codeTable[3], truncated to a byte.
     */
    public MoveOrder(short kind, short itemId, int destSlot, int cargoCap) {
        this.kind = (int) kind;
        this.tile = ItemRegistry.find(itemId);
        this.targetX = destSlot;
        this.startX = destSlot;
        this.targetY = cargoCap;
        this.startY = cargoCap;
        this.phase = (byte) codeTable[3];
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeLabel(byte[] data) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] hash = new byte[]{};
        for (int i = 0; i < length; ++i)
            result[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (hash[(i * 7 + 3 & 0xF)] & 0xFF)) - (hash[i & 0xF] & 0xFF) & 0xFF);
        int checksum = 0;
        // Rolling hash with multiplier 31, masked to 16 bits at every step so it fits the two
        // trailing bytes.
        for (int i = 0; i < length; ++i) checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
        // The trailing two bytes are read big-endian: high byte first, then low byte.
        if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) return "";
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            // Any failure while building the string also yields "", the same result as a checksum
            // mismatch.
            return "";
        }
    }

    private static void initLabels() {
        if (opaqueValue != opaqueValue) opaqueValue++;
        labelText = decodeLabel(new byte[]{});
    }

    // Each entry packs four chars of the decoded table string into one int.
    private static void initCodeTable() {
        if (opaqueValue != opaqueValue) opaqueValue++;
        String name = labelText;
        // Integer division drops 1 to 3 trailing characters that do not fill a whole entry.
        int size = name.length() / 4;
        codeTable = new int[size];
        for (int i = 0; i < size; ++i)
            codeTable[i] = name.charAt(i * 4) << 24 | name.charAt(i * 4 + 1) << 16 | name.charAt(i * 4 + 2) << 8 | name.charAt(i * 4 + 3);
    }

    /**
     * Recomputes both deltas from the stored start to the new target, using the same codeTable[1]
     * shift as the constructor. It also resets the phase, so calling it again restarts the move
     * from the original start point.
     */
    public final void setTarget(int targetX, int targetY) {
        if (opaqueValue != opaqueValue) opaqueValue++;
        this.targetX = targetX;
        this.targetY = targetY;
        this.deltaX = targetX - this.startX >> codeTable[1];
        this.deltaY = targetY - this.startY >> codeTable[1];
        this.phase = (byte) codeTable[1];
    }
}
