/*
 * Represents an actor that travels from a start point toward a target point, holding its type, the
 * item definition looked up for it, its positions and an offset for each step. Both constructors
 * and moveTo read values from the static codes array: the flag for active, the shift amount used
 * to scale distances into offsets, and the starting phase. The static initializer decodes
 * codeTable and then unpacks it into codes, so those values are in place before any constructor or
 * moveTo runs.
 */
package game22;

public final class Actor2 {

    // Decodes an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decodeCode(byte[] encoded) {
        // Each byte is unmasked by XOR with a position-derived value and one key byte, and then a
        // second key byte is subtracted, all kept to 8 bits; both key indexes wrap at 16 through
        // the & 0xF mask.
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b1 = encoded[i] & 0xFF;
            int b2 = (i * 13) & 0xFF;
            int b3 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int b4 = key[i & 0xF] & 0xFF;
            plain[i] = (byte)((b1 ^ b2 ^ b3) - b4 & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // This is a rolling hash that multiplies by 31 and keeps only the low 16 bits at each
            // step, so it fits the two big-endian check bytes read just below.
            checksum = checksum * 31 + (plain[i] & 0xFF) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string rather than partly decoded text, so callers
        // receive either the verified text or "".
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initCodeTable() {
        codeTable = decodeCode(new byte[]{});
    }

    // Unpacks the code table: every four chars form one big-endian int.
    private static void initCodes() {
        String table = codeTable;
        // Characters left over after the last complete group of four are ignored; for example, a
        // table of 10 chars gives 2 ints.
        int count = table.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (table.charAt(i * 4) << 24)
                     | (table.charAt(i * 4 + 1) << 16)
                     | (table.charAt(i * 4 + 2) << 8)
                     | table.charAt(i * 4 + 3);
        }
    }

    public Actor2(short id, short entryType, int startX, int p2, int p3, int target) {
        this.active = codes[0] != 0;
        this.elapsed = 0;
        this.typeId = id;
        this.cell = ItemRegistry.find(entryType);
        this.startX = p3;
        this.startY = p2;
        this.targetX = p3;
        this.targetY = target;
        // The X offset is the distance from the startX parameter (not the field, which is set to
        // p3) to p3, arithmetically shifted right by codes[1]; for example, a distance of 40 with
        // a shift of 2 gives 10, and negative distances round toward negative infinity.
        this.offsetX = (p3 - startX) >> codes[1];
        this.offsetY = codes[2];
    }

    public Actor2(short id, short entryType, int p1, int p2) {
        this.active = codes[0] != 0;
        this.elapsed = 0;
        this.typeId = id;
        this.cell = ItemRegistry.find(entryType);
        this.targetX = p1;
        this.startX = p1;
        this.targetY = p2;
        this.startY = p2;
        this.phase = (byte)codes[3];
    }

    public final void moveTo(int p1, int p2) {
        this.targetX = p1;
        this.targetY = p2;
        // The offsets are measured from the stored start point rather than from the previous
        // target, so calling moveTo again rescales the distance from the original start.
        this.offsetX = (p1 - this.startX) >> codes[1];
        this.offsetY = (p2 - this.startY) >> codes[1];
        this.phase = (byte)codes[1];
    }

    public boolean active;
    public int typeId;
    public ItemDef cell;
    public ImageEntry region;
    public int offsetX;
    public int offsetY;
    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    public long elapsed;
    public byte phase;
    private static String codeTable;
    private static int[] codes;

    static {
        // codeTable has to be decoded before initCodes reads it, which is why the two calls run in
        // this order.
        initCodeTable();
        initCodes();
    }
}
