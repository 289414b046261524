/*
 * Turns a numeric level into display text using a LevelInfo picked from World.levelInfos by
 * nation. The static initializer decodes an embedded byte array into a string and splits it into
 * an int table, and every other method reads its bounds, offsets and type codes from that table by
 * index. Class initialization fills the table before any constructor or method can run.
 * describeRange adds a start-end span for certain type codes, and both describe methods pass the
 * label, "#" and the level text to Style.replace, formatting the level as a decimal when the info
 * is scaled.
 */
package game23;

public final class LevelLabel {
    public int level;
    public LevelInfo info;
    public byte kind;

    /**
     * Filled once by the static initializer and only read afterwards; describeRange and
     * formatLevel index into it.
     */
    private static int[] constants;

    // Opaque guard: comparing it with itself never differs, so the guarded blocks never run.
    private static int opaqueGuard;

    private static String packedConstants;
    private static void initPackedConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        packedConstants = decode(new byte[]
                {});
    }

    // Every four chars of the packed string form one int constant.
    private static void unpackConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        // Each char supplies eight bits of the int, so the chars 0, 0, 1, 2 become 258; leftover
        // chars beyond a multiple of four are dropped, and an empty string yields an empty table.
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decode(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        final int L = b.length - 2;
        final byte[] d = new byte[L];
        final byte[] s = new byte[]
                {
                };
        // Each payload byte is XORed with (i*13) and one key byte, then has a second key byte
        // subtracted, all kept within 0..255.
        for (int i = 0; i < L; i++) {
            d[i] = (byte) (((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (s[(i * 7 + 3) & 0xF] & 0xFF)) - (s[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        // The checksum is a 16-bit rolling hash over the decoded bytes, so decoded bytes 1 and 2
        // give h = 1 and then 31 + 2 = 33.
        for (int i = 0; i < L; i++) {
            h = ((h * 31) + (d[i] & 0xFF)) & 0xFFFF;
        }
        int c = ((b[L] & 0xFF) << 8) | (b[L + 1] & 0xFF);
        if (h != c) return "";
        try {
            return new String(d, 0, L, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initPackedConstants();
        unpackConstants();
    }

    public LevelLabel() {
    }

    public LevelLabel(int nation, int lvl) {
        level = lvl;
        // Stores a reference to the shared LevelInfo, so changes to that entry show in every label
        // built for the same nation; nation must be a valid index.
        info = World.levelInfos[nation];
    }

    /**
     * Type codes are tested group by group and the first matching group wins, so a code listed in
     * two groups takes the earlier one. Each group subtracts a different table entry from level
     * and adds constants[3] to get the span start. With level 40, a subtracted entry of 10 and
     * constants[3] of 1, the suffix is " (31-40)". Types in no group fall back to the same output
     * as describe.
     */
    public final String describeRange() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        if (info.type == 0 || info.type == constants[3] || info.type == constants[4] || info.type == constants[5] || info.type == constants[6]
                || info.type == constants[7] || info.type == constants[8] || info.type == constants[9]) {
            final int L = level - constants[27] + constants[3];
            return Style.replace(info.label, "#", String.valueOf(level)) + " (" + L + "-" + level + ")";
        } else if (info.type == constants[10] || info.type == constants[11] || info.type == constants[12] || info.type == constants[0] || info.type == constants[13]) {
            final int L = level - constants[2] + constants[3];
            return Style.replace(info.label, "#", String.valueOf(level)) + " (" + L + "-" + level + ")";
        } else if (info.type == constants[14] || info.type == constants[15] || info.type == constants[16] || info.type == constants[17]
                || info.type == constants[2] || info.type == constants[18] || info.type == constants[19] || info.type == constants[20]
                || info.type == constants[21] || info.type == constants[22] || info.type == constants[23] || info.type == constants[24] || info.type == constants[25]) {
            final int L = level - constants[17] + constants[3];
            return Style.replace(info.label, "#", String.valueOf(level)) + " (" + L + "-" + level + ")";
        } else if (info.type == constants[26]) {
            final int L = level - constants[15] + constants[3];
            return Style.replace(info.label, "#", String.valueOf(level)) + " (" + L + "-" + level + ")";
        } else if (info.scaled == constants[0]) {
            String lvl = formatLevel(level);
            return Style.replace(info.label, "#", lvl);
        }
        return Style.replace(info.label, "#", String.valueOf(level));
    }

    /**
     * With constants[1] = 100 and constants[2] = 10, 300 gives "3", 250 gives "2.5" and 253 gives
     * "2.53". The whole part comes from dividing by constants[1], and the fractional digits from
     * the remainder.
     */
    private static String formatLevel(int v) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        if (v % constants[1] == 0) {
            return String.valueOf(v / constants[1]);
        } else if (v % constants[2] == 0) {
            return (v / constants[1]) + "." + (v % constants[1]) / constants[2];
        }
        return (v / constants[1]) + "." + (v % constants[1]) / constants[2] + (v % constants[2]);
    }

    /**
     * Matches the last two branches of describeRange: scaled text when info.scaled equals
     * constants[0], otherwise the plain integer.
     */
    public final String describe() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        if (info.scaled == constants[0]) {
            String lvl = formatLevel(level);
            return Style.replace(info.label, "#", lvl);
        }
        return Style.replace(info.label, "#", String.valueOf(level));
    }

}
