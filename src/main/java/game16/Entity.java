/*
 * Tests whether a point (pos, py) lies inside the Game view rectangle. Each constructor call scans
 * Game.actors and stores a matching actor in the static target, which every Entity shares and
 * isVisible consults once its bounds checks pass. Its int constants are unpacked from a decoded
 * string in the static initializer, before any instance exists.
 */
package game16;

public final class Entity {
    public int pos;
    public int py;
    public int px = flagTable[0];
    public int size;
    public byte flags = (byte) flagTable[0];
    public static Actor target;

    /**
     * target is static, so each new Entity overwrites it. With no matching actor the previous
     * target stays, and with several matches the one at the highest index wins.
     */
    public Entity(int pos, int py) {
        this.pos = pos;
        this.py = py;
        for (int i = flagTable[0]; i < Game.actors.size(); i++) {
            Actor s;
            if ((s = (Actor) Game.actors.elementAt(i)).typeId == flagTable[4]) {
                target = s;
            }
        }
    }

    /**
     * Four early returns reject a point left of, right of, above or below the view, with the lower
     * edge widened by flagTable[1]; a point exactly on an edge counts as inside. Only an inside
     * point reaches the final check, whose answer depends on whether a target exists and is in
     * state flagTable[2].
     */
    public final boolean isVisible() {
        if (this.pos < Game.viewX) {
            return flagTable[0] != 0;
        } else if (this.pos > Game.viewX + Game.viewWidth) {
            return flagTable[0] != 0;
        } else if (this.py < Game.viewY) {
            return flagTable[0] != 0;
        } else if (this.py > Game.viewY + Game.viewHeight + flagTable[1]) {
            return flagTable[0] != 0;
        } else {
            return target != null && target.state == flagTable[2] ? flagTable[0] != 0 : flagTable[3] != 0;
        }
    }

    static {
        // initStrings must run first, because loadFlagTable reads stringSource.
        initStrings();
        loadFlagTable();
    }

    private static void initStrings() {
        stringSource = decodeString(new byte[]{});
    }

    // Packs every four characters of the source string into one int.
    private static void loadFlagTable() {
        String s = stringSource;
        // Characters past the last full group of four are dropped: a 10-character source yields 2
        // ints.
        int i = s.length() / 4;
        flagTable = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            flagTable[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bs) {
        int i = bs.length - 2;
        byte[] bs1 = new byte[i];
        byte[] bs2 = {};
        for (int i1 = 0; i1 < i; i1++) {
            bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff) - (bs2[i1 & 0xf] & 0xff)
                    & 0xff);
        }
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            // A 16-bit rolling hash h = h*31 + b runs over the decoded bytes, and the trailing
            // pair is read big-endian. For example, bytes 1 then 2 give 1 and then 33, so the last
            // two bytes would have to be 0 and 33.
            i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
        }
        if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(bs1, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String stringSource;
    private static int[] flagTable;
}
