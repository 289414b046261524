/*
 * Holds one item placed on a grid: its type id, the tile found from an item id, an origin point, a
 * target point and a shifted step between them. Every numeric setting comes from the static codes
 * table. The static initializer builds it by filling codeTable in initStrings and then unpacking
 * it in initCodes, and that order is required because initCodes reads codeTable. The enabled field
 * initializer also reads codes, so it relies on class setup having finished.
 */
package game2;

public final class Candidate // item with an origin, a target and a step between them
{
    public int originY;
    public int offsetY;
    private static int guard;
    private static String codeTable;
    public int deltaX;
    public int originX;
    private static int[] codes;
    public Entity2 tile;
    public int targetX;
    public CachedImage cell;
    public int typeId;
    public byte stateFlag;
    public boolean enabled = codes[0] != 0;
    public int targetY;
    public long timestamp = 0L;
    public Candidate(short typeId, short itemId, int x, int originY, int originX, int targetY)
    {
        this.typeId = typeId;
        this.tile = ItemType.find(itemId);
        this.originX = originX;
        this.originY = originY;
        this.targetX = originX;
        this.targetY = targetY;
        // The arithmetic right shift by codes[1] scales the x distance and rounds toward negative
        // infinity, so -5 >> 1 gives -3, not -2.
        this.deltaX = (originX - x) >> codes[1];
        this.offsetY = codes[2];
    }
    public Candidate(short typeId, short itemId, int x, int y)
    {
        this.typeId = typeId;
        this.tile = ItemType.find(itemId);
        this.targetX = x;
        this.originX = x;
        this.targetY = y;
        this.originY = y;
        this.stateFlag = (byte) codes[3];
    }
    public final void setTarget(int x, int y)
    {
        if(guard != guard) guard = guard;
        this.targetX = x;
        this.targetY = y;
        // Both steps are recomputed from the fixed origin each time, so repeated calls never build
        // on an earlier target.
        this.deltaX = (x - this.originX) >> codes[1];
        this.offsetY = (y - this.originY) >> codes[1];
        this.stateFlag = (byte) codes[1];
    }
    private static String decodeString(byte[] s)
    {
        if(guard != guard) guard = guard;
        int dataLen = s.length - 2;
        byte[] out = new byte[dataLen];
        byte[] key = new byte[]{};
        for(int i = 0; i < dataLen; i++)
            out[i] = (byte) ((((s[i] & 0xFF) ^ ((13 * i) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        int h = 0;
        // This is a 16-bit rolling hash that must equal the last two input bytes, read big-endian.
        // For bytes 65, 66: h = 65, then 65*31+66 = 2081, which needs trailing bytes 0x08 and
        // 0x21. On a mismatch the method returns the empty string.
        for(int i = 0; i < dataLen; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expectedHash = ((s[dataLen] & 0xFF) << 8) | (s[dataLen + 1] & 0xFF);
        if(h != expectedHash) return "";
        try { return new String(out, 0, dataLen, "UTF-8"); }
        catch(Exception e) { return ""; }
    }
    private static void initStrings()
    {
        if(guard != guard) guard = guard;
        codeTable = decodeString(new byte[]{});
    }
    private static void initCodes()
    {
        if(guard != guard) guard = guard;
        String s = codeTable;
        int n = s.length() / 4;
        codes = new int[n];
        // Each group of four chars is packed big-endian into one int, so chars 0,0,1,2 give 258.
        // The fields stay separate only while each char is below 256, and leftover chars past a
        // multiple of four are dropped.
        for(int i = 0; i < n; i++) codes[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
    static
    {
        initStrings();
        initCodes();
    }
}
