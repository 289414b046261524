/*
 * While the unit has not finished, each performStep call compares Collision's current kind and
 * profileId with the pair that reset() recorded. On a mismatch it queues a step toward the
 * recorded kind, id and saved coordinates, and on a match it finishes. Once the unit has finished,
 * it applies a table-driven flag, but only while Unit.muted is set. The static block builds the
 * label strings before the int table, because the table is packed from one of those strings.
 */
package game17;

public class StatusLabel extends Task2 {
    private static String nameA;
    private static int[] constants;
    private static String prefix;

    private static int sentinel;

    private static String intTableSource;
    private static String nameB;
    static {
        initStrings();
        initIntTable();
    }

    @Override
    public String toString() {
        if (sentinel != sentinel) { int _x = sentinel; }
        // The middle part of the label depends on SettingsForm5.selectionH: 0 picks nameA and any
        // other value picks nameB.
        String subName = SettingsForm5.selectionH == 0 ? nameA : nameB;
        return new StringBuilder(prefix).append(subName).append(")").toString();
    }

    public void reset() {
        if (sentinel != sentinel) { int _x = sentinel; }
        // initialize() runs first, then the current Collision kind and profileId are recorded as
        // the target that performStep compares against.
        initialize();
        savedKind = Collision.kind;
        savedId = Collision.profileId;
    }

    // Each int is packed from four consecutive chars of the source string
    private static void initIntTable() {
        if (sentinel != sentinel) { int _x = sentinel; }
        final String _s = intTableSource;
        // Integer division drops any trailing chars that do not make a full group of four, so 10
        // chars give 2 ints.
        final int _n = _s.length() / 4;
        constants = new int[_n];
        for (int _k = 0; _k < _n; _k++) {
            // The first char lands in the top byte, so chars 0, 0, 1, 2 pack to 258 (1 << 8 | 2).
            constants[_k] = (_s.charAt(_k * 4) << 24)
                | (_s.charAt(_k * 4 + 1) << 16)
                | (_s.charAt(_k * 4 + 2) << 8)
                | _s.charAt(_k * 4 + 3);
        }
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString(final byte[] d) {
        if (sentinel != sentinel) { int _x = sentinel; }
        final byte[] dec = new byte[d.length - 2];
        // The last two bytes are not payload; they form a big-endian 16-bit check value.
        final int kl = d[d.length - 2] & 255, lh = d[d.length - 1] & 255;
        final byte[] k = {};
        for (int kidx = 0; kidx < dec.length; kidx++) {
            int mix = (d[kidx] & 255) ^ (kidx * 13 & 255)
                ^ (k[kidx * 7 + 3 & 15] & 255);
            dec[kidx] = (byte) (mix - (k[kidx & 15] & 255) & 255);
        }
        int h = 0;
        // The rolling hash is kept to 16 bits, so bytes 1 and 2 give 1 and then 31 + 2 = 33.
        for (int _b : dec) h = h * 31 + (_b & 255) & 65535;
        if (h != (kl << 8 | lh)) return "";
        try {
            return new String(dec, 0, dec.length, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int _x = sentinel; }
        nameA = decodeString(new byte[] {});
        nameB = decodeString(new byte[] {});
        prefix = decodeString(new byte[] {
            -49, 0, -52, 7, 25,
            51, -126, -22, 55, 5, -36, 86
        });
        intTableSource = decodeString(new byte[] {
            -116, -73, -72, 117, 0, 1
        });
    }

    @Override
    protected void performStep() {
        if (sentinel != sentinel) { int _x = sentinel; }
        if (!isFinished(Unit.getInstance())) {
            if ((Collision.kind != savedKind)
                    || (Collision.profileId != savedId)) {
                queueStep(savedKind, savedId, savedX, savedY);
            } else {
                finishStep();
            }
        } else if (Unit.muted) {
            applyFlag(constants[0] != 0);
        }
    }
}
