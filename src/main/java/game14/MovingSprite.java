package game14;

// Position state for a sprite moving from a base position toward a target with a
// per-step delta; its item profile is looked up once at construction.
public final class MovingSprite {
    private static String decodedText;
    private static int[] numericConstants;

    static {
        initDecodedText();
        initNumericTable();
    }

    public boolean active = numericConstants[0] != 0;
    public int baseX, baseY, targetX, targetY, kind;
    public int deltaX, deltaY;
    public byte phase;
    public long startTime = 0L;
    public ItemDef profile;
    public CachedImage owner;

    public MovingSprite(short kind, short itemId, int fromX, int baseY, int baseX, int targetY) {
        this.kind = kind;
        this.profile = ItemRegistry.find(itemId);
        this.baseX = baseX;
        this.baseY = baseY;
        this.targetX = baseX;
        this.targetY = targetY;
        this.deltaX = (baseX - fromX) >> numericConstants[1];
        this.deltaY = numericConstants[2];
    }

    // Places the sprite at rest at the given position.
    public MovingSprite(short kind, short itemId, int x, int y) {
        this.kind = kind;
        this.profile = ItemRegistry.find(itemId);
        this.targetX = x;
        this.baseX = x;
        this.targetY = y;
        this.baseY = y;
        this.phase = (byte) numericConstants[3];
    }

    // String decoder for the constants table. The last two bytes hold a 16-bit
    // checksum of the decoded text; on mismatch the result is empty.
    private static String decodeString(byte[] d) {
        int len = d.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = (d[i] & 0xFF);
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            b = (b - (key[i & 0xF] & 0xFF)) & 0xFF;
            buf[i] = (byte) b;
        }
        int cs = 0;
        for (int i = 0; i < len; i++) cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int expect = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (cs != expect) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initDecodedText() {
        decodedText = decodeString(new byte[]{});
    }

    private static void initNumericTable() {
        String s = decodedText;
        int len = s.length() / 4;
        numericConstants = new int[len];
        for (int i = 0; i < len; i++) {
            numericConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Sets a new target and recomputes the per-step deltas from the base position.
    public final void setTarget(int toX, int toY) {
        this.targetX = toX;
        this.targetY = toY;
        this.deltaX = (toX - this.baseX) >> numericConstants[1];
        this.deltaY = (toY - this.baseY) >> numericConstants[1];
        this.phase = (byte) numericConstants[1];
    }
}
