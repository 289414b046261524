/*
 * Derives a creature's two levels and its spawn limit from per-tier arrays held by World. The
 * constructor picks one pair of arrays by testing isRestricted, then isBlocked, then isReady, so
 * the first true test wins. When none of these holds, both levels get intTable[0]. clampedAt swaps
 * an out-of-range tier for a table-chosen index and falls back to intTable[0] for a null or empty
 * array. The static initializer decodes the table source and builds intTable before any
 * constructor can run.
 */
package game4;

public final class SpeedProfile {
    /**
     * Package-private values, set only by the constructor.
     */
    int primaryLevel;
    int secondaryLevel;
    int spawnLimit;
    private static int opaqueGuard;
    private static String tableSource;
    private static int[] intTable;

    static {
        // initTable must run first, since buildIntTable reads the string it produces.
        initTable();
        buildIntTable();
    }

    public SpeedProfile(Creature2 creature) {
        int tier = creature.tier;
        if (creature.isRestricted()) {
            this.primaryLevel = clampedAt(World.restrictedPrimaryLevels, tier);
            this.secondaryLevel = clampedAt(World.restrictedSecondaryLevels, tier);
        } else if (creature.isBlocked()) {
            this.primaryLevel = clampedAt(World.blockedPrimaryLevels, tier);
            this.secondaryLevel = clampedAt(World.blockedSecondaryLevels, tier);
        } else if (creature.isReady()) {
            this.primaryLevel = clampedAt(World.readyPrimaryLevels, tier);
            this.secondaryLevel = clampedAt(World.readySecondaryLevels, tier);
        } else {
            this.primaryLevel = intTable[0];
            this.secondaryLevel = intTable[0];
        }

        // The spawn limit ignores the state tests and always comes from World.spawnLimits.
        this.spawnLimit = clampedAt(World.spawnLimits, tier);
    }

    /**
     * A negative index becomes intTable[0]; an index at or past the end becomes length minus
     * intTable[1]. With tier 9 and a 4-element array, the result is values[4 - intTable[1]].
     */
    private static int clampedAt(int[] values, int index) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        if (values != null && values.length != 0) {
            if (index < 0) {
                index = intTable[0];
            }

            if (index >= values.length) {
                index = values.length - intTable[1];
            }

            return values[index];
        } else {
            return intTable[0];
        }
    }

    // Decodes an obfuscated UTF-8 string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // Needs at least two input bytes, because the last two are the checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};

        for (int index = 0; index < length; ++index) {
            decoded[index] =
                    (byte)
                            (((data[index] & 255)
                                                    ^ (index * 13 & 255)
                                                    ^ (key[(index * 7 + 3) & 15] & 255))
                                            - (key[index & 15] & 255)
                                    & 255);
        }

        int hash = 0;

        for (int index = 0; index < length; ++index) {
            hash = (hash * 31 + (decoded[index] & 255)) & '\uffff';
        }

        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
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
     * Builds the fixed ten-byte input for decodeString. Byte 8 stays zero from array creation, and
     * the last two bytes are the checksum, so at most eight bytes decode and at most two table
     * entries follow.
     */
    private static void initTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        byte[] encoded = new byte[10];
        encoded[0] = -55;
        encoded[1] = -89;
        encoded[2] = 119;
        encoded[3] = -19;
        encoded[4] = 100;
        encoded[5] = -60;
        encoded[6] = -128;
        encoded[7] = 15;
        encoded[9] = 1;
        tableSource = decodeString(encoded);
    }

    // Packs every four chars of the decoded source into one int.
    private static void buildIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        String source = tableSource;
        int count;
        // Leftover characters past a multiple of four are dropped.
        intTable = new int[count = source.length() / 4];

        for (int index = 0; index < count; ++index) {
            intTable[index] =
                    source.charAt(index * 4) << 24
                            | source.charAt(index * 4 + 1) << 16
                            | source.charAt(index * 4 + 2) << 8
                            | source.charAt(index * 4 + 3);
        }
    }
}
