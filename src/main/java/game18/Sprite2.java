/*
 * Holds one sprite's tile from UnitRegistry, its start and current positions, the cell offsets
 * derived from them and a state byte. The static block decodes one text into k1s and unpacks it
 * into the keys table. The initializer of enabled, both constructors and setPosition all read that
 * table, and class initialization fills it before any instance exists.
 */
package game18;

public final class Sprite2 {
    public UnitInfo tile;
    public ImageCacheEntry model;    
    public long lastTick = 0;
    public boolean enabled = keys[0] != 0;
    public int startX, startY;
    public int posX, posY;
    public int kind;
    public int cellX, cellY;
    public byte state;

    public Sprite2(short kind, short spriteIndex, int posX, int posY) {
        this.kind = kind;
        this.tile = UnitRegistry.lookup(spriteIndex);
        this.posX = posX;
        this.startX = posX;
        this.posY = posY;
        this.startY = posY;
        this.state = (byte) keys[3];
    }

    /**
     * The reference x feeds only cellX. The current x starts at startX, and cellY comes from the
     * table rather than from the positions.
     */
    public Sprite2(short kind, short spriteIndex, int refX, int startY,
                   int startX, int posY) {
        this.kind = kind;
        this.tile = UnitRegistry.lookup(spriteIndex);
        this.startX = startX;
        this.startY = startY;
        this.posX = startX;
        this.posY = posY;
        // Arithmetic right shift of the difference: with a shift of 4, a difference of 37 gives 2
        // and a difference of -1 gives -1, because it rounds toward negative infinity.
        this.cellX = (startX - refX) >> keys[1];
        this.cellY = keys[2];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    static private String decodeString2(byte[] raw) {
        if (game18.Sprite2.trackFlag != game18.Sprite2.trackFlag) { int unused = game18.Sprite2.trackFlag; }
        byte[] key = {};
        int valueLen = raw.length - 2;
        byte[] buf = new byte[valueLen];
        for (int i = 0; i < valueLen; i++) {
            int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
            buf[i] = (byte)((((raw[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ k) - (key[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < valueLen; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((raw[valueLen] & 0xFF) << 8) | (raw[valueLen + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(buf, 0, valueLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static private String k1s;
    static private void initText() {
        if (game18.Sprite2.trackFlag != game18.Sprite2.trackFlag) { int unused = game18.Sprite2.trackFlag; }
        k1s = decodeString2(new byte[]{});
    }
    // Unpacks the encoded key string, four chars per int.
    static private void initKeys() {
        if (game18.Sprite2.trackFlag != game18.Sprite2.trackFlag) { int unused = game18.Sprite2.trackFlag; }
        String encoded = k1s;
        // Trailing chars past a multiple of four are ignored. Chars below 256 fill one byte each,
        // so chars 0, 0, 1, 2 give 258; a larger char overlaps the neighbouring byte.
        int n = encoded.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            keys[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    public final void setPosition(int px, int py) {
        if (game18.Sprite2.trackFlag != game18.Sprite2.trackFlag) { int unused = game18.Sprite2.trackFlag; }
        this.posX = px;
        this.posY = py;
        this.cellX = (px - this.startX) >> keys[1];
        this.cellY = (py - this.startY) >> keys[1];
        this.state = (byte) keys[1];
    }

    static { initText(); initKeys(); }
    static private int[] keys;
    // Never assigned; the self-comparisons on it are always false.
    static private int trackFlag;
}
