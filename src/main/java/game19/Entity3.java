/*
 * Holds the position, start point, per-step velocity and phase of an object bound to an ItemDef
 * from ItemRegistry. Constants come from a codes table that the static initializer builds from
 * codeTable before any instance exists. One constructor places the object at a fixed point. The
 * other starts at (fromX, fromY) and derives velocityX from a horizontal distance. moveTo jumps to
 * a target and recomputes both velocities from the stored start point.
 */
package game19;

public final class Entity3 {

    public int typeId;
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int velocityX;
    public int velocityY;
    /**
     * Field initializers run after class initialization, so codes is already filled when this
     * default is read.
     */
    public boolean active = codes[0] != 0;
    public ItemDef kind;
    public CachedImage mover;
    public byte phase;
    public long spawnTime = 0L;
    private static String codeTable;
    private static int guard = 0;
    private static int[] codes;
    
    public Entity3(short typeId, short itemId, int x, int y) {
        this.typeId = typeId;
        this.kind = ItemRegistry.get(itemId);
        this.startX = x;
        this.x = x;
        this.startY = y;
        this.y = y;
        // This constructor sets phase explicitly but leaves both velocities at 0.
        this.phase = (byte) codes[3];
    }
    
    public Entity3(short typeId, short itemId, int startX, int startY, int fromX, int fromY) {
        this.typeId = typeId;
        this.kind = ItemRegistry.get(itemId);
        this.startX = fromX;
        this.startY = startY;
        this.x = fromX;
        this.y = fromY;
        // Subtraction binds tighter than >>, so this is (fromX - startX) >> codes[1]. With a shift
        // of 2, 40 - 8 = 32 gives 8, and a negative distance rounds toward negative infinity (-5
        // >> 1 is -3).
        this.velocityX = fromX - startX >> codes[1];
        this.velocityY = codes[2];
    }

    public final void moveTo(int targetX, int targetY) {
        if (guard != guard) {
            int copy = guard;
        }

        this.x = targetX;
        this.y = targetY;
        // Velocities measure from the stored start point, not from the previous x and y, so
        // repeated calls do not accumulate.
        this.velocityX = targetX - this.startX >> codes[1];
        this.velocityY = targetY - this.startY >> codes[1];
        this.phase = (byte) codes[1];
    }

    // Decodes an embedded string; yields empty text when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int copy = guard;
        }

        int length = encoded.length - 2;
        byte[] content = new byte[length];
        byte[] mask = {};

        for (int i = 0; i < length; i++) {
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = mask[(i * 7 + 3) & 0xF] & 0xFF;
            int d = (a ^ b ^ c) & 0xFF;
            int e = mask[i & 0xF] & 0xFF;
            int f = (d - e) & 0xFF;
            content[i] = (byte) f;
        }

        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (content[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[length] & 0xFF) << 8)
                | (encoded[length + 1] & 0xFF);

        if (hash != expected) {
            return "";
        }

        try {
            return new String(content, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initCodes reads the codeTable that initTexts has just assigned, so the calls must stay
        // in this order.
        initTexts();
        initCodes();
    }

    private static void initTexts() {
        if (guard != guard) {
            int copy = guard;
        }
        
        codeTable = decodeText(new byte[]{});
    }

    // Each code is packed into four consecutive chars of the decoded table.
    private static void initCodes() {
        if (guard != guard) {
            int copy = guard;
        }
        String str = codeTable;
        // Integer division drops any trailing chars that do not fill a group of four.
        codes = new int[str.length() / 4];
        
        for (int i = 0; i < codes.length; ++i) {
            // Same packing as the other tables: four chars shifted by 24, 16, 8 and 0 form one
            // int.
            codes[i] = ((int) str.charAt(i * 4) << 24)
                    | ((int) str.charAt(i * 4 + 1) << 16)
                    | ((int) str.charAt(i * 4 + 2) << 8)
                    | (int) str.charAt(i * 4 + 3);
        }
    }
}
