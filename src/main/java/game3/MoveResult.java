/*
 * Holds the outcome of one input pass: a target index, an active flag and an airborne flag, which
 * the caller sets after construction. The defaults for the first two come from a static int table
 * that is built once when the class loads. A byte array is decoded and checked against a checksum
 * into a string, and each group of four chars in that string is then combined into one int.
 */
package game3;

public final class MoveResult {
    public int targetIndex;
    public boolean active;
    public boolean airborne;
    private static int[] constants;
    private static String constantsString;
    private static int opaqueGuard;

    public MoveResult() {
        // Both defaults come from entries 0 and 1 of the table, which the static block fills
        // before any instance can exist.
        this.targetIndex = MoveResult.constants[0];
        this.active = (MoveResult.constants[1] != 0);
    }

    // Each constant is packed into four consecutive chars of the decoded string.
    private static void initConstants() {
        if (MoveResult.opaqueGuard != MoveResult.opaqueGuard) {
            int guard = MoveResult.opaqueGuard;
        }
        final String s = MoveResult.constantsString;
        // Integer division drops one to three trailing chars, and an empty string yields an empty
        // table.
        MoveResult.constants = new int[s.length() / 4];
        for (int i = 0; i < MoveResult.constants.length; ++i) {
            // Each char is ORed into its own byte lane, so a char above 0xFF spills into the lane
            // above it. For example, chars 0, 0, 1, 2 give 0x0102, which is 258.
            final int n = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16) | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            final int[] constants = MoveResult.constants;
            final int n2 = i;
            constants[n2] = n;
        }
    }

    static {
        // Order matters here: initConstants reads constantsString, so that string must be set
        // first.
        initConstantsString();
        initConstants();
    }

    private static void initConstantsString() {
        if (MoveResult.opaqueGuard != MoveResult.opaqueGuard) {
            int guard = MoveResult.opaqueGuard;
        }
        final String constantsString = decodeString(new byte[] {});
        MoveResult.constantsString = constantsString;
    }

    private static String decodeString(final byte[] enc) {
        if (MoveResult.opaqueGuard != MoveResult.opaqueGuard) {
            int guard = MoveResult.opaqueGuard;
        }
        // The last two input bytes are a big-endian checksum, and the bytes before them are the
        // payload.
        final int n = enc.length - 2;
        final byte[] out = new byte[n];
        final byte[] ks = {};
        for (int i = 0; i < n; ++i) {
            final int p = i;
            // Each byte is XORed with the low byte of i*13, then XORed with the key byte at
            // (i*7+3)&0xF, then reduced by the key byte at i&0xF, all wrapping at 8 bits.
            out[p] = (byte)((int)enc[i] & 0xFF ^ i * 13 & 0xFF);
            final int q = p;
            out[q] ^= (byte)((int)ks[i * 7 + 3 & 0xF] & 0xFF);
            final int s = p;
            out[s] -= (byte)((int)ks[i & 0xF] & 0xFF);
        }
        int acc = 0;
        for (int j = 0; j < n; ++j) {
            // A rolling hash of the decoded bytes, kept to 16 bits on every step so it can be
            // compared with the two-byte checksum.
            acc = (acc * 31 + ((int)out[j] & 0xFF) & 0xFFFF);
        }
        final int cksum = ((int)enc[n] & 0xFF) << 8 | ((int)enc[n + 1] & 0xFF);
        // On a mismatch the result is an empty string, which leaves the constant table empty.
        if (acc != cksum) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
