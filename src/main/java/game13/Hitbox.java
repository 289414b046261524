/*
 * Point with x, y, a start x, flags and a weight, tested against the World view rectangle by
 * isInView. Each constructor scans World.creatures for a creature whose index matches a table
 * entry and stores it in the static target, which is shared by every Hitbox. isInView rejects the
 * point when it lies outside the view or when target is in a given mode. The static initializer
 * builds constantTable before any field initializer or constructor reads it.
 */
package game13;

public final class Hitbox {
    public int posX;
    /**
     * These initializers read constantTable, so they rely on the static block having already run
     * during class initialization.
     */
    public int startX = constantTable[0];
    public byte flags = (byte)constantTable[0];
    public int posY;
    public int weight;

    /** creature picked in the constructor; its mode can hide this hitbox in isInView */
    public static Creature  target;

    private static String constantData;

    private static int opaqueGuard;

    private static int[] constantTable;

    static {
        initStrings();
        initConstantTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        constantData = decodeString(new byte[]{});
    }

    private static void initConstantTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = constantData;
        int count = text.length() / 4;
        constantTable = new int[count];
        for (int idx = 0; idx < count; idx = idx + 1) {
            constantTable[idx] = (text.charAt(idx * 4) << 24) | (text.charAt(idx * 4 + 1) << 16) | (text.charAt(idx * 4 + 2) << 8) | text.charAt(idx * 4 + 3);
        }
    }

    public Hitbox(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        // The scan starts at index constantTable[0] and never breaks, so a later match overwrites
        // an earlier one; with no match, target keeps whatever an earlier construction stored.
        for (int i = constantTable[0]; i < World.creatures.size(); i = i + 1) {
            Creature creature;
            if ((creature = (Creature)World.creatures.elementAt(i)).index == constantTable[4]) {
                target = creature;
            }
        }
    }

    /**
     * Same decode-and-verify scheme as ConnectTask.decodeString: the trailing two bytes are a
     * big-endian checksum, and a mismatch or a charset failure yields "".
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx = idx + 1) {
            out[idx] = (byte) (((data[idx] & 255) ^ ((idx * 13) & 255) ^ (key[((idx * 7) + 3) & 15] & 255)) - (key[idx & 15] & 255));
        }
        int checksum = 0;
        for (int k = 0; k < length; k = k + 1) {
            checksum = (checksum * 31 + (out[k] & 255)) & 65535;
        }
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each edge is inclusive and the bottom edge is extended by constantTable[1]. For example,
     * with viewX 10 and viewWidth 100, posX 10 and 110 pass the horizontal checks while 9 and 111
     * are rejected. Every rejection returns entry 0 as a boolean, and a point that passes returns
     * entry 3.
     */
    public final boolean isInView() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (posX < World.viewX) {
            return constantTable[0] != 0;
        }
        if (posX > World.viewX + World.viewWidth) {
            return constantTable[0] != 0;
        }
        if (posY < World.viewY) {
            return constantTable[0] != 0;
        }
        if (posY > World.viewY + World.viewHeight + constantTable[1]) {
            return constantTable[0] != 0;
        }
        // Applies only when some constructor has found a target.
        if (target != null && target.mode == constantTable[2]) {
            return constantTable[0] != 0;
        }
        return constantTable[3] != 0;
    }

}
