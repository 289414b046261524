/*
 * Holds a screen position and checks it against GameScene's viewport. Each constructor scans
 * GameScene.creatures and stores the last creature of a given kind in the static matchedEntity.
 * isOffScreen then reads that field, so every Enemy shares the one creature. Constants come from a
 * numeric table decoded once at class load.
 */
package game4;

/**
 * Enemy in the game.
 */
public final class Enemy {

    /**
     * X coordinate.
     */
    public int posX;

    /**
     * Y coordinate.
     */
    public int posY;
    private static String configBlob;
    private static int opaqueGuard;
    public int count;
    /**
     * Instance initializers run after the static block, so numericTable is already filled here.
     */
    public byte flags = (byte) numericTable[0];
    public int level = numericTable[0];
    private static int[] numericTable;

    public static Creature matchedEntity;

    static {
        initConfig();
        initNumericTable();
    }

    /**
     * Construct.
     */
    public Enemy(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;

        // Later matches overwrite earlier ones, so the last creature of the wanted kind wins; with
        // no match, matchedEntity keeps its previous value.
        for (int i = numericTable[0]; i < GameScene.creatures.size(); i++) {
            Creature s;
            if ((s = (Creature) GameScene.creatures.elementAt(i)).kind == numericTable[4]) {
                matchedEntity = s;
            }
        }
    }

    private static void initConfig() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        configBlob = decodeString(new byte[] {});
    }

    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        // Four chars per int, with the first char highest; a trailing partial group is dropped.
        String s = configBlob;
        int n = (s.length() / 4);
        numericTable = new int[n];
        for (int k = 0; k < n; k++) {
            numericTable[k] = ((((s.charAt(k * 4)) << 24) | ((s.charAt(k * 4 + 1)) << 16) | ((s.charAt(k * 4 + 2)) << 8) | ((s.charAt(k * 4 + 3)))));
        }
    }

    /**
     * The last two bytes of data are a big-endian 16-bit checksum; a mismatch or a decoding error
     * yields "".
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(((i * 7) + 3)) & 0x0f] & 0xff)) - (key[(i) & 0x0f] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = ((checksum * 31) + (out[k] & 0xff)) & 0xffff;
        }
        if (checksum != ((((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks the position against the viewport and the matched creature's state.
     */
    public final boolean isOffScreen() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        // Bounds are strict: with viewX 100 and viewWidth 240, posX 340 passes these tests and 341
        // does not.
        if ((posX < GameScene.viewX))
            return (numericTable[0] != 0);
        if ((posX > GameScene.viewX + GameScene.viewWidth))
            return (numericTable[0] != 0);
        if ((posY < GameScene.viewY))
            return (numericTable[0] != 0);
        // The bottom edge gets an extra margin of numericTable[1] beyond the viewport height.
        if (posY > GameScene.viewY + GameScene.viewHeight + numericTable[1])
            return (numericTable[0] != 0);
        // A matched creature in state numericTable[2] gives the same result as a position outside
        // the view.
        if (matchedEntity != null
                && matchedEntity.state == numericTable[2])
            return (numericTable[0] != 0);

        // Reached only when the position lies within all four bounds and the creature test fails.
        return (numericTable[3] != 0);
    }
}
