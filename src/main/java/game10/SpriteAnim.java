/*
 * Holds one animation at a fixed position; its type sets both how fast the frame counter moves and
 * which World sprite sheet and cell size draw uses. advance is called once per tick and moves
 * frame forward either on every call or every few calls through the tick counter. draw renders the
 * current frame's cell from a vertical strip, at a source row derived from frame. Sizes, offsets
 * and type codes come from a constant pool that the static block decodes.
 */
package game10;

/**
 * Sprite animation.
 */
public final class SpriteAnim {
    private int posX;
    private int posY;
    private int type;
    /**
     * advance only ever increases frame and never wraps it back.
     */
    public int frame = SpriteAnim.numberPool[0];
    private int tick = SpriteAnim.numberPool[0];

    public SpriteAnim(int x, int y, int type) {
        this.posX = x;
        this.posY = y;
        this.type = type;
    }

    public final void advance() {

        // The type at pool entry 1 and the types in the last branch step frame once each time tick
        // reaches a multiple of the pool's divisor; type 0 steps on every call, and any other type
        // never moves.
        if (type == numberPool[1]) {
            tick += numberPool[1];
            if (tick % numberPool[2] == 0) {
                frame += numberPool[1];
            }
        } else if (type == 0) {
            frame += numberPool[1];
        } else if (type == numberPool[2] || type == numberPool[3] || type == numberPool[4] || type == numberPool[5]) {
            tick += numberPool[1];
            if (tick % numberPool[2] == 0) {
                frame += numberPool[1];
            }
        }
    }

    public final void draw(GameGraphics g) {

        if (type == 0) {
            g.drawRegion(World.animSheet0, numberPool[0], frame * numberPool[3], numberPool[3], numberPool[3], numberPool[0],
                    posX, posY, numberPool[0]);
            return;
        }
        // From this type on, each type draws from its own sheet; the ones after it are also offset
        // from posX and posY by pool constants and use another anchor.
        if (type == numberPool[1]) {
            g.drawRegion(World.animSheet1, numberPool[0], frame * numberPool[6], numberPool[6], numberPool[6], numberPool[0],
                    posX, posY, numberPool[7]);
            return;
        }
        if (type == numberPool[2]) {
            g.drawRegion(World.animSheet2, numberPool[0], frame * numberPool[8], numberPool[9], numberPool[8], numberPool[0],
                    posX + numberPool[6], posY + numberPool[4], numberPool[6]);
            return;
        }
        if (type == numberPool[3]) {
            // For this type and the next, the source row is frame shifted left by a pool constant
            // instead of multiplied; both use the same cell size but different sheets.
            g.drawRegion(World.animSheet3, numberPool[0], frame << numberPool[3], numberPool[10], numberPool[10], numberPool[0],
                    posX + numberPool[6], posY + numberPool[4], numberPool[6]);
            return;
        }
        if (type == numberPool[4]) {
            g.drawRegion(World.animSheet4, numberPool[0], frame << numberPool[3], numberPool[10], numberPool[10], numberPool[0],
                    posX + numberPool[6], posY + numberPool[4], numberPool[6]);
            return;
        }
        if (type == numberPool[5]) {
            g.drawRegion(World.animSheet5, numberPool[0], frame * numberPool[9], numberPool[9], numberPool[9], numberPool[0],
                    posX + numberPool[6], posY + numberPool[4], numberPool[6]);
        }
    }
    static {

        initStrings();

        initConstants();
    }

    // 解码内置字符串，末两字节为校验和
    private static String decodeString(byte[] data) {

        int len = data.length - 2;

        byte[] out = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {

            out[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);

        }

        int cs = 0;

        for (int i = 0; i < len; i++) {

            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;

        }

        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (cs != stored) {

            return "";

        }

        try {

            return new String(out, 0, len, "UTF-8");

        } catch (Exception e) {

            return "";

        }

    }

    // 每四个字符组成一个整数常量
    private static void initConstants() {

        String s = poolData;

        int count = s.length() / 4;

        numberPool = new int[count];

        for (int i = 0; i < count; i++) {

            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);

        }

    }

    private static void initStrings() {

        poolData = decodeString(new byte[] {});

    }

    private static String poolData;

    private static int[] numberPool;

}
