/*
 * Represents a point with a count, flags and an origin, and decides whether it lies outside the
 * map area held in World or whether a shared anchor creature is in a given state. Building one
 * scans World's creature list and replaces the static anchor with the last creature whose index
 * matches a table constant; it keeps any earlier anchor when none matches. The constants come from
 * a decoded string packed four chars per int at class setup.
 */
package game23;

public final class Zone {
    public int x;
    public int y;
    public int originX;
    public int count;
    public byte flags;
    private static String encodedSizes;
    /**
     * Shared by all zones; constructors set it and isOutside reads it.
     */
    public static Creature anchor;
    private static int[] numericTable;
    private static int opaqueInt;

    /**
     * Tests in order: x below mapX, x beyond mapX+mapWidth, y below mapY, y beyond mapY+mapHeight
     * plus entry 1, then the anchor's state. The first hit returns entry 0 as a boolean, and entry
     * 3 is used only when none hit. The bounds are strict, so with mapX 0 and width 100, x=100 is
     * inside and 101 is not.
     */
    public final boolean isOutside() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        return this.x < World.mapX ? numericTable[0] != 0
                : this.x > World.mapX + World.mapWidth ? numericTable[0] != 0
                        : this.y < World.mapY ? numericTable[0] != 0
                                : this.y > World.mapY + World.mapHeight
                                        + numericTable[1] ? numericTable[0]
                                                != 0
                                        : anchor != null
                                                && anchor.state == numericTable[2]
                                                ? numericTable[0]
                                                        != 0
                                                : numericTable[3] != 0;
    }

    public Zone(int x, int y) {
        // originX and flags both start from entry 0, and flags keeps only its low 8 bits.
        this.originX = numericTable[0];
        this.flags = (byte) numericTable[0];
        this.x = x;
        this.y = y;

        // The scan's starting index also comes from entry 0.
        int i = numericTable[0];
        while (i < World.creatures.size()) {
            Creature creature = (Creature) World.creatures.elementAt(i);
            // There is no break, so with duplicates the last match wins; if nothing matches, the
            // anchor from an earlier zone stays.
            if (creature.index == numericTable[4]) {
                anchor = creature;
            }
            i++;
        }
    }

    private static void initStrings() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }

        // An empty decoded string yields a zero-length table.
        encodedSizes = decryptString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericTable() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        String s = encodedSizes;
        // Leftover chars beyond a multiple of four are dropped; 8 chars give two ints.
        numericTable = new int[s.length() / 4];
        int i = 0;
        while (i < numericTable.length) {
            numericTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            i++;
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] encrypted) {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        // The last two bytes are the checksum, high byte first.
        byte[] out = new byte[encrypted.length - 2];
        byte[] k = {};
        int i = 0;
        while (i < out.length) {
            out[i] = (byte) ((encrypted[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 0x0F] & 0xFF));
            out[i] = (byte) ((out[i] - k[i & 0x0F] & 0xFF));
            i++;
        }
        i = 0;
        int checksum = 0;
        for (; i < out.length; i++) {
            // Multiply by 31, add the byte and keep 16 bits; bytes 2, 3 give 2*31+3 = 65.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != ((encrypted[out.length] & 0xFF) << 8 | encrypted[out.length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings first, because the table is packed from encodedSizes.
        initStrings();
        initNumericTable();
    }
}
