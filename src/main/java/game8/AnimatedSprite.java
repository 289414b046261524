/*
 * Keeps one effect sprite at a fixed position and steps its animation frame: the game calls tick
 * to advance frame and draw to paint the current frame. Both methods choose their behaviour by
 * comparing type with entries of a static int table. That table is filled once in the static
 * initializer, so it must be ready before any instance exists. The frame count drives the source y
 * offset in draw, so each step selects a region further down the vertical strip of the chosen
 * World.fxImage.
 */
package game8;

public final class AnimatedSprite {
    private int y;
    private int type;
    private int x;
    /**
     * Both counters start from the table's first entry, which is read as each instance is created;
     * Java runs the static initializer before any instance initializer, so the table is already
     * set at this point.
     */
    private int tickCount = indexTable[0];
    public int frame = indexTable[0];
    private static int[] indexTable;

    private static String seedText;
    public AnimatedSprite(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2; byte[] decoded = new byte[len]; byte[] key = {};
        for (int i = 0; i < len; i++) decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        int sum = 0; for (int j = 0; j < len; j++) sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the seed text into one int.
    private static int[] createDecodeInt() {
        String s = seedText;
        int[] arr = new int[s.length() / 4];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
        return arr;
    }

    private static String createDecode() {
        return decodeString(new byte[] {});

    }

    static {
        // Order matters here, because createDecodeInt reads seedText and would see null if it ran
        // first.
        seedText = createDecode();

        indexTable = createDecodeInt();
    }

    /**
     * Type 0 advances frame on every call. The other matched types add to tickCount and advance
     * frame only when tickCount lands on a multiple of the table's third entry, which gives a
     * slower animation. Any other type leaves both counters unchanged, and frame is not wrapped
     * here.
     */
    public final void tick() {
        if (type == indexTable[1]) {
            tickCount += indexTable[1];
            if (tickCount % indexTable[2] == 0) {
                frame += indexTable[1];
            }
        } else if (type == 0) {
            frame += indexTable[1];
        } else if (type == indexTable[2] || type == indexTable[3] || type == indexTable[4] || type == indexTable[5]) {
            tickCount += indexTable[1];
            if (tickCount % indexTable[2] == 0) {
                frame += indexTable[1];
            }
        }
    }

    /**
     * Each branch draws from its own World image. Source x comes from the first table entry and
     * source y from frame times the cell size, or frame shifted left for two of the types. Width
     * and height come from table entries, and four of the types are drawn offset from x and y. A
     * type that matches no branch draws nothing.
     */
    public final void draw(ScaledCanvas g) {
        if (type == 0) {
            g.drawRegion(World.fxImage0, indexTable[0], frame * indexTable[3], indexTable[3], indexTable[3], indexTable[0], x, y, indexTable[0]);
        } else if (type == indexTable[1]) {
            g.drawRegion(World.fxImage1, indexTable[0], frame * indexTable[6], indexTable[6], indexTable[6], indexTable[0], x, y, indexTable[7]);
        } else if (type == indexTable[2]) {
            g.drawRegion(World.fxImage2, indexTable[0], frame * indexTable[8], indexTable[9], indexTable[8], indexTable[0], x + indexTable[6], y + indexTable[4], indexTable[6]);
        } else if (type == indexTable[3]) {
            g.drawRegion(World.fxImage3, indexTable[0], frame << indexTable[3], indexTable[10], indexTable[10], indexTable[0], x + indexTable[6], y + indexTable[4], indexTable[6]);
        } else if (type == indexTable[4]) {
            g.drawRegion(World.fxImage4, indexTable[0], frame << indexTable[3], indexTable[10], indexTable[10], indexTable[0], x + indexTable[6], y + indexTable[4], indexTable[6]);
        } else if (type == indexTable[5]) {
            g.drawRegion(World.fxImage5, indexTable[0], frame * indexTable[9], indexTable[9], indexTable[9], indexTable[0], x + indexTable[6], y + indexTable[4], indexTable[6]);
        }
    }

}
