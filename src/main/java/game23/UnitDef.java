/*
 * Describes a unit type by key, rank, tier, weight, cost, limit and texts, and sorts its rank into
 * two bands. The static initializer checks and decodes the embedded bytes and splits them into
 * ints before any instance exists. isBasic and isExtended read both their rank bounds and their
 * true or false results from that table rather than from literals.
 */
package game23;

public final class UnitDef {
    public short key;
    public String summary;
    public byte rank;
    public String title;
    public short cost;
    public boolean repeatable;
    public short limit;
    public byte tier;
    public byte weight;

    private static int[] constants;

    // Opaque guard: comparing it with itself never differs, so the guarded blocks never run.
    private static int opaqueGuard;

    private static String packedConstants;
    private static void initPackedConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        packedConstants = decode(new byte[]
                {
                        -87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57, 121, -61, -62, 82, 37, 64
                });
    }

    // Every four chars of the packed string form one int constant.
    private static void unpackConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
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
        for (int i = 0; i < L; i++) {
            d[i] = (byte) (((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (s[(i * 7 + 3) & 0xF] & 0xFF)) - (s[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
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

    public UnitDef(short k, byte r, byte t, String n, String d, byte w, short c, short s, boolean md) {
        key = k;
        rank = r;
        tier = t;
        // The key is appended in parentheses, so the name "Pike" with key 7 becomes the title
        // "Pike (7)".
        title = n + " (" + this.key + ")";
        summary = d;
        weight = w;
        cost = c;
        // Parameter s fills limit and md fills repeatable, so argument order matters.
        limit = s;
        repeatable = md;
    }

    public final boolean isBasic() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Ranks from 0 to constants[0] inclusive return constants[1] != 0, and any other rank
        // returns constants[2] != 0. Because byte rank is signed, negative ranks fall outside the
        // band.
        return rank >= 0 && rank <= constants[0] ? constants[1] != 0 : (constants[2] != 0);
    }

    public final boolean isExtended() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Uses the same result pair as isBasic but with the bounds constants[3] through
        // constants[4], both inclusive.
        return rank >= constants[3] && rank <= constants[4] ? constants[1] != 0 : (constants[2] != 0);
    }

}
