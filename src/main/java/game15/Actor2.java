/*
 * Holds a positioned actor whose constructor picks one shared target creature from
 * World.creatures, and whose isClear test checks the actor against the world view rectangle and
 * against that target's state. Every constant the class compares with comes from keyTable. The
 * static initializer builds keyTable from keySource before any instance exists. Because target is
 * static, each new actor rescans the creature list and overwrites the one target that all
 * instances see.
 */
package game15;

public final class Actor2 {
    /**
     * Shared by all instances and assigned only when a scan finds a match, so a scan with no match
     * leaves it pointing at the creature from an earlier scan.
     */
    public static Creature target;
    public int x;
    public int y;
    public int speed;
    public int hp;
    public byte minorX;
    private static int opaqueFlag;
    private static String keySource;

    private static int[] keyTable;
    public Actor2(int x, int y) {
        this.speed = keyTable[0];
        this.minorX = (byte) keyTable[0];
        this.x = x;
        this.y = y;
        // The loop never breaks, so when several creatures have the matching kind, the last one in
        // the list becomes the target.
        for (int i = keyTable[0]; i < World.creatures.size(); ++i) {
            Creature t;
            if ((t = (Creature)World.creatures.elementAt(i)).kind == keyTable[4]) {
                Actor2.target = t;
            }
        }
    }

    /**
     * Returns keyTable[0] != 0 when the actor is left of, right of, above or below the view, or
     * when the target is in state keyTable[2]; the bottom edge is extended by keyTable[1]. Only
     * when none of these hold does it return keyTable[3] != 0.
     */
    public final boolean isClear() {
        if (this.x < World.viewX) {
            return keyTable[0] != 0;
        }
        if (this.x > World.viewX + World.viewWidth) {
            return keyTable[0] != 0;
        }
        if (this.y < World.viewY) {
            return keyTable[0] != 0;
        }
        if (this.y > World.viewY + World.viewHeight + keyTable[1]) {
            return keyTable[0] != 0;
        }
        // The null check is needed because target stays null until some constructor finds a match.
        if (Actor2.target != null && Actor2.target.state == keyTable[2]) {
            return keyTable[0] != 0;
        }
        return keyTable[3] != 0;
    }

    static {
        // initStrings must run first, because initKeyTable reads keySource, which initStrings
        // sets.
        initStrings();
        initKeyTable();
    }

    private static void initStrings() {
        byte[] keySourceBytes ;
        keySourceBytes = new byte[0];
        keySource = decodeString(keySourceBytes);
    }

    // Packs every four characters of keySource into one int.
    private static void initKeyTable() {
        if (false == true) {
            return;
        }
        // Integer division drops leftover characters, so a 10-character keySource gives two ints
        // and its last two characters are ignored.
        int count = keySource.length() / 4;
        keyTable = new int[count];
        for (int k = 0; k < count; ++k) {
            // Each character goes into one byte lane, so characters with codes 0, 0, 1, 2 pack to
            // (1 << 8) | 2 = 258.
            keyTable[k] = (keySource.charAt(k * 4) << 24) | (keySource.charAt(k * 4 + 1) << 16) | (keySource.charAt(k * 4 + 2) << 8) | keySource.charAt(k * 4 + 3);
        }
    }

    // Decodes the bytes before the last two; the last two hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (false == true) {
            return "";
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; ++k) {
            // XORs each byte with the low byte of k * 13 and with key[(k * 7 + 3) & 0x0F], then
            // subtracts key[k & 0x0F] modulo 256; for k = 1 the key indices are 10 and 1.
            decoded[k] = (byte)((((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            // A 16-bit rolling hash with multiplier 31: decoded bytes 1 then 2 give 1, then 31 + 2
            // = 33.
            hash = (hash * 31 + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
