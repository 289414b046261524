/*
 * A point checked against the visible world rectangle. Each construction scans World.entities for
 * a Creature whose animationId equals intTable[4] and stores the last match in the static player,
 * which every instance shares. isOutside uses that player: the check gives the same result when
 * the point is outside the rectangle as when the player is in state intTable[2].
 */
package game14;

/**
 * A position that is checked against the visible area of the world.
 */
public final class Unit2 {
    public int count;
    public byte flag;
    /**
     * Shared by all instances; a new instance overwrites it only when its scan finds a match, so
     * an older match stays otherwise.
     */
    public static Creature player;
    public int y;
    public int x;
    public int mark;
    private static int opaqueFlag;
    private static String intTableData;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    public Unit2(int x, int y) {
        // mark and flag both start from entry 0, with flag narrowed to a byte.
        this.mark = intTable[0];
        this.flag = (byte) intTable[0];
        this.x = x;
        this.y = y;

        for (int i = intTable[0]; i < World.entities.size(); ++i) {
            Creature entity;
            // Every element is cast to Creature, so any other element type in World.entities
            // throws ClassCastException here.
            if ((entity = (Creature) World.entities.elementAt(i)).animationId == intTable[4]) {
                // The loop does not stop at a match, so the last matching entity wins.
                player = entity;
            }
        }

    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        intTableData = decodeString(new byte[]{});
    }

    // Packs every four characters of intTableData into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int hash = 0;

        for (int i = 0; i < length; ++i) {
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Checks this position against the visible world area and the player's state.
     *
     * @return result of the check
     */
    public final boolean isOutside() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // Edges count as inside: with originX 10 and width 100, x from 10 to 110 passes both
        // horizontal tests.
        if (this.x < World.originX) {
            return intTable[0] != 0;
        } else if (this.x > World.originX + World.width) {
            return intTable[0] != 0;
        } else if (this.y < World.originY) {
            return intTable[0] != 0;
        } else if (this.y > World.originY + World.height + intTable[1]) {
            return intTable[0] != 0;
        } else if (player != null && player.state == intTable[2]) {
            return intTable[0] != 0;
        } else {
            // Reached only when the point is inside and the player is absent or in another state;
            // all earlier branches return the entry 0 result.
            return intTable[3] != 0;
        }
    }
}
