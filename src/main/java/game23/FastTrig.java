/*
 * Provides integer-only trigonometry, distance, string and timing helpers. A static initializer
 * decodes a checksummed byte block into a packed string, unpacks that string into the constants
 * array, and fills sinTable from those constants; every other method reads constants for its
 * bounds, shifts and return values. Cosine and tangent tables are built separately by initTables,
 * which must run before cosFast, scaledCos or atan2Fast are used. Angles go through normalizeAngle
 * and are then looked up in sinTable or cosTable using mirror ranges, and the fixed-point results
 * are scaled back down by shifting right by constants[4].
 */
package game23;

import java.util.Random;

public final class FastTrig
{
    /**
     * Built only by initTables, which copies sinTable in reverse, so it stays null until that call
     * and holds only the entries initTables writes.
     */
    private static short[] cosTable;
    /**
     * Filled once by initConstants from encodedConstants and used throughout as table sizes, range
     * bounds, shift counts and return values, so every method depends on the static initializer
     * having finished.
     */
    private static int[] constants;
    /**
     * One generator shared by randomBelow and randomRange, created with the default constructor,
     * so sequences differ from run to run.
     */
    private static Random random = new Random();
    /**
     * Set by initTableData from decodeString and read once by initConstants; it holds the empty
     * string when the checksum does not match.
     */
    private static String encodedConstants;
    private static int opaqueGuard;
    /**
     * Filled at class load by buildSinTable; sinFast reads it directly and initTables derives
     * cosTable and tanTable from it.
     */
    private static short[] sinTable;
    /**
     * Fixed-point ratios of sinTable to cosTable written by initTables; atan2Fast scans it to turn
     * a slope back into an angle.
     */
    private static int[] tanTable;
    
    /**
     * Must run after class initialization, because it reads sinTable, and before any cosine or
     * arctangent lookup. Calling it again replaces both arrays with freshly computed ones.
     */
    public static void initTables() {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // Sized like sinTable, so the mirrored index constants[2] - i stays inside the array for
        // every i in the loop range.
        cosTable = new short[FastTrig.constants[0]];
        tanTable = new int[FastTrig.constants[0]];
        // The range is inclusive at both ends, so constants[2] must be less than constants[0] or
        // the last write throws ArrayIndexOutOfBoundsException.
        for (int i = FastTrig.constants[1]; i <= FastTrig.constants[2]; ++i) {
            // Reads sinTable back to front: the first cosine entry comes from
            // sinTable[constants[2]], and the last comes from the index constants[2] -
            // constants[2], which is 0.
            cosTable[i] = FastTrig.sinTable[FastTrig.constants[2] - i];
            // Checking the divisor first prevents an ArithmeticException from integer division by
            // zero; constants[3] stands in as the ratio for that entry.
            if (cosTable[i] == 0) {
                tanTable[i] = FastTrig.constants[3];
            }
            else {
                // Shifting the sine left by constants[4] before dividing keeps the same number of
                // fraction bits in the quotient that the other tables use. Integer division
                // truncates toward zero.
                tanTable[i] = (FastTrig.sinTable[i] << FastTrig.constants[4]) / cosTable[i];
            }
        }
    }
    
    /**
     * Multiplies the sine of angle x by y and drops the fixed-point fraction, giving y times the
     * sine in y's own units.
     */
    public static int scaledSin(final int x, final int y) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // The arithmetic shift rounds toward negative infinity, so with a shift of 2 a product of
        // -7 gives -2 and a product of 7 gives 1. A large y can overflow the int product before
        // the shift.
        return sinFast(normalizeAngle(x)) * y >> FastTrig.constants[4];
    }
    
    /**
     * Same scaling as scaledSin but uses cosTable, so it needs initTables to have run or it throws
     * NullPointerException.
     */
    public static int scaledCos(final int x, final int y) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        return cosFast(normalizeAngle(x)) * y >> FastTrig.constants[4];
    }
    
    /**
     * Normalizes x itself, so callers can pass angles one turn outside the normal range. Each
     * range below reuses the stored part of the table through a reflection instead of storing the
     * whole turn.
     */
    public static final int sinFast(final int x) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        final int normalizeAngle = normalizeAngle(x);
        // First range: the normalized angle is an index into the table directly.
        if (normalizeAngle >= 0 && normalizeAngle < FastTrig.constants[2]) {
            return FastTrig.sinTable[normalizeAngle];
        }
        // Second range: the angle is mirrored about constants[5], so it reads the same entry as
        // constants[5] minus the angle, with a positive sign.
        if (normalizeAngle >= FastTrig.constants[2] && normalizeAngle < FastTrig.constants[5]) {
            return FastTrig.sinTable[FastTrig.constants[5] - normalizeAngle];
        }
        // Third range: the angle is shifted back by constants[5], and the stored value is negated.
        if (normalizeAngle >= FastTrig.constants[5] && normalizeAngle < FastTrig.constants[6]) {
            return -FastTrig.sinTable[normalizeAngle - FastTrig.constants[5]];
        }
        // Remaining angles are mirrored about constants[7] and negated. This also catches any
        // normalized value outside the three tested ranges, such as a negative one.
        return -FastTrig.sinTable[FastTrig.constants[7] - normalizeAngle];
    }
    
    /**
     * Uses the same range bounds as sinFast but with the sign pattern positive, negative,
     * negative, positive across the four ranges. It reads cosTable, so initTables must have run.
     */
    public static final int cosFast(final int x) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        final int normalizeAngle = normalizeAngle(x);
        if (normalizeAngle >= 0 && normalizeAngle < FastTrig.constants[2]) {
            return cosTable[normalizeAngle];
        }
        if (normalizeAngle >= FastTrig.constants[2] && normalizeAngle < FastTrig.constants[5]) {
            // Mirrored about constants[5] like the sine case, but negated here, while the sine in
            // the same range is not.
            return -cosTable[FastTrig.constants[5] - normalizeAngle];
        }
        if (normalizeAngle >= FastTrig.constants[5] && normalizeAngle < FastTrig.constants[6]) {
            return -cosTable[normalizeAngle - FastTrig.constants[5]];
        }
        // The last range is mirrored about constants[7] and keeps a positive sign.
        return cosTable[FastTrig.constants[7] - normalizeAngle];
    }
    
    /**
     * Returns an angle whose tangent is y over x, placed by the signs of x and y. It needs
     * tanTable from initTables, and its precision is limited to whole table steps.
     */
    public static final int atan2Fast(final int x, final int y) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        if (x != 0) {
            // The slope is put in the same fixed-point form as tanTable before comparing. The
            // absolute value folds all four sign cases into one first-range search, and the sign
            // cases below put the angle back in place. A large y can overflow the shift.
            final int abs = Math.abs((y << FastTrig.constants[4]) / x);
            int angle = FastTrig.constants[1];
            // Linear scan for the first index whose tangent reaches the slope. If no entry does,
            // angle keeps its starting value constants[1]. The zero-cosine entry holds
            // constants[3], so the scan can stop there for steep slopes.
            for (int i = FastTrig.constants[1]; i <= FastTrig.constants[2]; ++i) {
                if (tanTable[i] >= abs) {
                    angle = i;
                    break;
                }
            }
            // Negative x with non-negative y: reflect the angle about constants[5].
            if (y >= 0 && x < 0) {
                angle = FastTrig.constants[5] - angle;
            }
            // Both negative: add a literal 180 to the first-range angle.
            if (y < 0 && x < 0) {
                angle += 180;
            }
            // Negative y with positive x (x cannot be zero here): reflect the angle about
            // constants[7].
            if (y < 0 && x >= 0) {
                angle = FastTrig.constants[7] - angle;
            }
            return angle;
        }
        // When x is zero there is no slope to divide by, so a fixed angle is returned:
        // constants[2] for positive y.
        if (y > 0) {
            return FastTrig.constants[2];
        }
        // Reached for x equal to zero with y zero or negative; both cases return constants[6].
        return FastTrig.constants[6];
    }
    
    /**
     * Applies at most one correction in each direction: subtract 360 when the angle reaches
     * constants[7], then add 360 if the value is negative. An input below -360 comes out negative
     * either way; for example, -400 becomes -40 or -400 depending on the first test.
     */
    public static final int normalizeAngle(int angle) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // This test runs before the negative check, so an angle lowered by the subtraction can
        // still be raised again by the next step.
        if (angle >= FastTrig.constants[7]) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }
    
    /**
     * Returns the integer square root of the squared distance between the two points, found by the
     * iteration below instead of a floating-point sqrt.
     */
    public static int approxDistance(final int x1, final int y1, final int x2, final int y2) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // Squaring int differences can overflow for far-apart points; a sum that wraps to a
        // negative value takes the early return below.
        final int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // A zero squared distance, meaning identical points, returns constants[1] and also keeps
        // the loop below from dividing by a zero estimate.
        if (squared <= 0) {
            return FastTrig.constants[1];
        }
        // Integer square root by Newton iteration
        int estimate = (squared + FastTrig.constants[8]) / FastTrig.constants[9];
        int previous;
        int next;
        do {
            previous = estimate;
            // The shift doubles or otherwise scales the estimate by 2^constants[8] before
            // dividing, forming the quotient half of the averaging step. An estimate that reaches
            // zero here would throw ArithmeticException.
            final int quotient = squared / (estimate << FastTrig.constants[8]);
            // The new estimate combines the scaled old estimate with the quotient; the loop below
            // keeps going until successive estimates differ by no more than constants[8].
            next = estimate / FastTrig.constants[9] + quotient;
            estimate = next;
        } while (Math.abs(previous - next) > FastTrig.constants[8]);
        return next;
    }
    
    /**
     * Moves the graphics translation by the negated origin that ScaledGraphics reports, then
     * widens the clip to the full GameScreen size. Use it after drawing code has shifted or
     * clipped the context.
     */
    public static void recenter(final ScaledGraphics scaledGraphics) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        scaledGraphics.translate(-scaledGraphics.getOriginX(), -scaledGraphics.getOriginY());
        // The clip starts at constants[1] for both coordinates and spans GameScreen.screenWidth by
        // GameScreen.screenHeight, read when this line runs.
        scaledGraphics.setClip(FastTrig.constants[1], FastTrig.constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
    }
    
    /**
     * Splits s on every occurrence of separator by recursion. Each call handles one piece, and the
     * deepest call allocates the result array once the total count is known. Callers start with
     * index 0 to get an array holding exactly the pieces in order.
     */
    public static String[] splitString(final String s, final String separator, int index) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // Only the first occurrence is handled here; later ones are handled by the recursive call
        // on the rest of the string.
        final int found = s.indexOf(separator);
        String[] parts;
        int endIndex;
        if (found >= 0) {
            // Recursion depth equals the number of separators found. The rest of the string starts
            // just past the separator, so "a,,b" split on "," yields an empty middle piece, and a
            // trailing separator yields an empty last piece.
            parts = splitString(s.substring(found + separator.length()), separator, index + FastTrig.constants[8]);
            endIndex = found;
        }
        else {
            // The last call has no more separators, so it allocates the array sized from its own
            // index, giving room for every earlier level's slot.
            parts = new String[index + FastTrig.constants[8]];
            endIndex = s.length();
        }
        // Each level fills its own slot after the deeper calls return, so for "a,b" this level
        // stores "a" and the deeper call has already stored "b".
        parts[index] = s.substring(FastTrig.constants[1], endIndex);
        return parts;
    }
    
    /**
     * Non-positive values are negated; negating Integer.MIN_VALUE overflows back to
     * Integer.MIN_VALUE, so that one input returns a negative result.
     */
    public static int abs(final int value) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        int result = value;
        // Zero takes this branch as well, and negating it still gives 0.
        if (value <= 0) {
            result = -value;
        }
        return result;
    }
    
    /**
     * Returns a value from 0 up to bound - 1; java.util.Random.nextInt throws
     * IllegalArgumentException when bound is zero or negative.
     */
    public static int randomBelow(final int bound) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        return FastTrig.random.nextInt(bound);
    }
    
    /**
     * Lower bound inclusive, upper bound exclusive: randomRange(5, 8) returns 5, 6 or 7. max must
     * be greater than min, and the difference must not overflow int, or nextInt throws
     * IllegalArgumentException.
     */
    public static int randomRange(final int min, final int max) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        return min + FastTrig.random.nextInt(max - min);
    }
    
    /**
     * Must run after initTableData has set encodedConstants and before buildSinTable reads the
     * result.
     */
    private static void initConstants() {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        final String data = FastTrig.encodedConstants;
        // Integer division drops one to three trailing characters that do not fill a group. An
        // empty string gives a zero-length array, so any later constants access throws
        // ArrayIndexOutOfBoundsException, which during class loading surfaces as
        // ExceptionInInitializerError.
        final int count = data.length() / 4;
        FastTrig.constants = new int[count];
        // Every four chars pack one int, high byte first
        for (int i = 0; i < count; ++i) {
            // Characters are 16-bit, so a character above 0xFF would overlap the next byte
            // position when ORed in; decodeString's byte output only gives characters in that
            // range for single-byte UTF-8 sequences.
            FastTrig.constants[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Treats the last two bytes of the array as a big-endian 16-bit checksum over the decoded
     * body, and returns the body as UTF-8 only when the checksum matches; otherwise it returns the
     * empty string.
     */
    private static String decodeString(final byte[] array) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // Excludes the two checksum bytes from the body; an array shorter than two bytes makes
        // this negative, and the allocation below throws NegativeArraySizeException.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each body byte is XORed with the low byte of i * 13 and a key byte chosen by (i * 7
            // + 3) & 0xF, then has another key byte, chosen by i & 0xF, subtracted modulo 256.
            // Both key indexes repeat every 16 positions.
            decoded[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // A multiply-by-31 rolling hash masked to 16 bits at every step, so it never exceeds
            // 0xFFFF and matches the width of the stored checksum.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read high byte first from the two bytes after the body; any
        // mismatch rejects the whole string instead of returning partly decoded text.
        if (checksum != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF))) {
            return "";
        }
        // Any failure while building the string, including an unsupported charset exception, also
        // produces the empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Builds the fixed encoded block that decodeString turns into the packed constants string; it
     * runs first in the static initializer.
     */
    private static void initTableData() {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        // Indexes that are never assigned below keep Java's default value of 0, and the last two
        // positions of the 774 bytes are the checksum read by decodeString.
        final byte[] array = new byte[774];
        array[0] = 126;
        array[1] = 110;
        array[2] = -128;
        array[3] = 64;
        array[4] = -14;
        array[5] = 126;
        array[6] = -111;
        array[7] = 38;
        array[8] = 116;
        array[9] = -92;
        array[10] = -86;
        array[11] = -127;
        array[12] = 37;
        array[13] = 108;
        array[14] = -109;
        array[15] = 7;
        array[16] = -17;
        array[17] = -61;
        array[18] = 49;
        array[19] = -3;
        array[20] = -62;
        array[21] = 46;
        array[22] = -1;
        array[23] = 86;
        array[24] = 36;
        array[25] = -108;
        array[26] = -72;
        array[27] = -5;
        array[28] = 84;
        array[29] = -1;
        array[30] = -31;
        array[31] = -30;
        array[32] = -34;
        array[33] = -50;
        array[34] = 35;
        array[35] = -75;
        array[36] = 18;
        array[37] = -34;
        array[38] = 49;
        array[39] = -123;
        array[40] = 20;
        array[41] = -60;
        array[42] = 10;
        array[43] = 121;
        array[44] = 4;
        array[45] = -49;
        array[46] = 48;
        array[47] = 22;
        array[48] = 14;
        array[49] = 30;
        array[50] = 16;
        array[51] = -71;
        array[52] = 98;
        array[53] = -114;
        array[54] = 97;
        array[55] = -77;
        array[56] = -60;
        array[57] = 52;
        array[58] = -38;
        array[59] = -35;
        array[60] = 52;
        array[61] = -97;
        array[62] = 64;
        array[63] = -76;
        array[64] = 62;
        array[65] = 46;
        array[66] = -64;
        array[67] = 52;
        array[68] = -78;
        array[69] = -66;
        array[70] = 81;
        array[71] = -31;
        array[72] = -76;
        array[73] = 100;
        array[74] = -22;
        array[75] = -64;
        array[76] = -28;
        array[77] = 111;
        array[78] = -112;
        array[79] = -118;
        array[80] = 110;
        array[81] = 126;
        array[82] = -80;
        array[83] = 64;
        array[84] = -126;
        array[85] = 110;
        array[86] = -127;
        array[87] = 15;
        array[88] = 100;
        array[89] = 84;
        array[90] = -70;
        array[91] = 116;
        array[92] = -108;
        array[93] = 63;
        array[94] = -96;
        array[95] = 88;
        array[96] = -98;
        array[97] = -114;
        array[98] = 96;
        array[99] = -49;
        array[100] = 37;
        array[101] = 30;
        array[102] = -15;
        array[103] = 70;
        array[104] = 91;
        array[105] = -124;
        array[106] = 74;
        array[107] = 7;
        array[108] = 6;
        array[109] = -81;
        array[110] = -16;
        array[111] = 32;
        array[112] = -50;
        array[113] = -96;
        array[114] = -30;
        array[115] = -35;
        array[116] = 34;
        array[117] = -50;
        array[118] = 28;
        array[119] = 118;
        array[120] = 4;
        array[121] = -12;
        array[122] = -39;
        array[123] = -22;
        array[124] = 116;
        array[125] = -33;
        array[127] = -4;
        array[128] = -2;
        array[129] = -18;
        array[131] = 104;
        array[132] = -113;
        array[133] = -2;
        array[134] = 17;
        array[135] = -90;
        array[136] = -25;
        array[137] = 36;
        array[138] = 42;
        array[139] = 103;
        array[140] = 97;
        array[141] = 1;
        array[142] = 80;
        array[143] = -64;
        array[144] = 46;
        array[145] = 12;
        array[146] = -16;
        array[147] = 125;
        array[148] = 66;
        array[149] = 109;
        array[150] = -119;
        array[151] = -42;
        array[152] = -92;
        array[153] = 20;
        array[154] = -115;
        array[155] = -73;
        array[156] = -44;
        array[157] = 126;
        array[158] = 105;
        array[159] = -112;
        array[160] = 94;
        array[161] = 78;
        array[162] = -80;
        array[163] = 77;
        array[164] = -110;
        array[165] = 95;
        array[166] = -97;
        array[167] = 6;
        array[168] = -108;
        array[169] = 68;
        array[170] = -5;
        array[171] = -57;
        array[172] = -124;
        array[173] = 78;
        array[174] = -97;
        array[175] = 96;
        array[176] = -114;
        array[177] = -95;
        array[178] = 84;
        array[179] = 29;
        array[180] = -30;
        array[181] = 14;
        array[182] = -44;
        array[183] = 54;
        array[184] = 68;
        array[185] = -75;
        array[186] = -17;
        array[187] = 23;
        array[188] = -76;
        array[189] = 31;
        array[190] = -44;
        array[191] = 48;
        array[192] = -66;
        array[193] = -111;
        array[194] = -90;
        array[195] = -19;
        array[196] = 50;
        array[197] = 62;
        array[198] = -6;
        array[199] = 102;
        array[200] = 52;
        array[201] = -27;
        array[202] = -3;
        array[203] = 39;
        array[204] = 100;
        array[205] = -17;
        array[206] = 10;
        array[208] = -18;
        array[209] = -63;
        array[210] = 114;
        array[211] = 61;
        array[212] = 2;
        array[213] = -18;
        array[214] = 1;
        array[215] = -65;
        array[216] = -28;
        array[217] = -44;
        array[218] = 59;
        array[219] = -119;
        array[220] = 100;
        array[221] = -65;
        array[222] = 32;
        array[223] = -48;
        array[224] = -26;
        array[225] = 14;
        array[226] = -32;
        array[227] = -114;
        array[228] = -112;
        array[229] = 126;
        array[230] = 113;
        array[231] = -58;
        array[232] = -44;
        array[233] = 61;
        array[234] = -54;
        array[235] = -121;
        array[236] = -57;
        array[237] = -51;
        array[238] = -63;
        array[239] = -96;
        array[240] = 78;
        array[241] = 94;
        array[242] = -54;
        array[243] = 93;
        array[244] = -94;
        array[245] = 79;
        array[246] = 100;
        array[247] = 117;
        array[248] = -124;
        array[249] = 116;
        array[250] = -102;
        array[251] = -14;
        array[252] = -12;
        array[253] = 95;
        array[254] = -127;
        array[255] = 55;
        array[256] = 1;
        array[257] = 110;
        array[258] = -128;
        array[259] = 45;
        array[260] = -106;
        array[261] = 126;
        array[262] = -111;
        array[263] = 37;
        array[264] = -79;
        array[265] = 5;
        array[266] = -86;
        array[267] = -25;
        array[268] = -92;
        array[269] = 10;
        array[270] = -48;
        array[271] = 64;
        array[272] = -95;
        array[273] = -61;
        array[274] = -64;
        array[275] = -3;
        array[276] = -62;
        array[277] = 46;
        array[278] = -29;
        array[279] = 86;
        array[280] = 36;
        array[281] = -106;
        array[282] = 122;
        array[283] = 55;
        array[284] = 84;
        array[285] = -1;
        array[286] = -61;
        array[287] = 16;
        array[288] = -34;
        array[289] = -16;
        array[290] = 49;
        array[291] = -51;
        array[292] = 18;
        array[293] = -34;
        array[294] = 17;
        array[295] = -122;
        array[296] = 20;
        array[297] = -58;
        array[298] = 109;
        array[299] = 71;
        array[300] = 4;
        array[301] = -49;
        array[302] = 17;
        array[303] = -32;
        array[304] = 14;
        array[305] = 32;
        array[306] = 38;
        array[307] = -99;
        array[308] = 98;
        array[309] = -114;
        array[310] = 71;
        array[311] = -74;
        array[312] = -60;
        array[313] = 54;
        array[314] = -97;
        array[315] = -105;
        array[316] = 52;
        array[317] = -97;
        array[318] = 103;
        array[319] = -80;
        array[320] = 62;
        array[321] = 16;
        array[322] = 21;
        array[323] = 109;
        array[324] = -78;
        array[325] = -68;
        array[326] = 63;
        array[327] = -26;
        array[328] = -76;
        array[329] = 100;
        array[330] = -73;
        array[331] = -89;
        array[332] = -28;
        array[333] = 109;
        array[334] = 120;
        array[335] = -128;
        array[336] = 110;
        array[337] = 126;
        array[338] = -98;
        array[339] = 61;
        array[340] = -126;
        array[341] = 108;
        array[342] = 11;
        array[343] = 22;
        array[344] = 100;
        array[345] = 84;
        array[346] = -27;
        array[347] = -9;
        array[348] = -108;
        array[349] = 61;
        array[350] = -26;
        array[351] = -44;
        array[352] = -98;
        array[353] = -114;
        array[354] = 96;
        array[355] = 53;
        array[356] = -46;
        array[357] = 30;
        array[358] = -9;
        array[359] = 4;
        array[360] = -62;
        array[361] = -124;
        array[362] = 74;
        array[363] = 7;
        array[364] = -81;
        array[365] = 15;
        array[366] = -16;
        array[367] = 38;
        array[368] = -128;
        array[369] = 126;
        array[370] = 80;
        array[371] = -35;
        array[372] = 34;
        array[373] = -92;
        array[374] = 33;
        array[375] = 118;
        array[376] = 2;
        array[377] = 54;
        array[378] = -49;
        array[379] = 87;
        array[380] = 116;
        array[381] = -33;
        array[382] = 47;
        array[383] = -16;
        array[384] = -2;
        array[385] = -48;
        array[386] = 66;
        array[387] = 103;
        array[388] = 114;
        array[389] = -2;
        array[390] = 17;
        array[391] = -102;
        array[392] = -12;
        array[393] = 36;
        array[394] = 40;
        array[395] = -102;
        array[396] = -83;
        array[397] = -81;
        array[398] = 80;
        array[399] = -64;
        array[400] = -3;
        array[401] = 62;
        array[402] = -16;
        array[403] = 127;
        array[404] = -127;
        array[405] = 50;
        array[406] = 65;
        array[407] = -42;
        array[408] = -92;
        array[409] = 66;
        array[410] = -6;
        array[411] = -73;
        array[412] = -42;
        array[413] = 60;
        array[414] = -63;
        array[415] = -112;
        array[416] = 94;
        array[417] = 78;
        array[418] = -111;
        array[419] = 77;
        array[420] = -110;
        array[421] = 92;
        array[422] = 116;
        array[423] = -71;
        array[424] = -108;
        array[425] = 68;
        array[426] = -118;
        array[427] = -105;
        array[428] = -124;
        array[429] = 79;
        array[430] = -74;
        array[431] = 39;
        array[432] = -55;
        array[433] = -98;
        array[434] = -112;
        array[435] = 29;
        array[436] = -77;
        array[437] = 14;
        array[438] = -31;
        array[439] = 51;
        array[440] = 79;
        array[441] = -76;
        array[442] = 90;
        array[443] = 23;
        array[444] = 102;
        array[445] = 31;
        array[446] = -64;
        array[447] = 55;
        array[448] = 78;
        array[449] = -82;
        array[450] = 64;
        array[451] = -19;
        array[452] = 97;
        array[453] = 62;
        array[454] = -47;
        array[455] = 99;
        array[456] = 40;
        array[457] = -28;
        array[458] = 106;
        array[459] = 39;
        array[460] = -80;
        array[461] = -17;
        array[462] = 16;
        array[463] = 7;
        array[464] = 7;
        array[465] = -2;
        array[466] = 48;
        array[467] = -67;
        array[468] = 95;
        array[469] = -18;
        array[470] = 1;
        array[471] = -109;
        array[472] = -46;
        array[473] = -44;
        array[474] = 58;
        array[475] = 74;
        array[476] = -56;
        array[477] = -65;
        array[478] = 32;
        array[479] = -48;
        array[480] = -57;
        array[481] = 14;
        array[482] = -32;
        array[483] = -120;
        array[484] = 29;
        array[485] = -98;
        array[486] = 113;
        array[487] = -58;
        array[488] = -20;
        array[489] = 4;
        array[490] = -54;
        array[491] = -70;
        array[492] = 119;
        array[493] = -113;
        array[494] = 112;
        array[495] = -96;
        array[496] = -119;
        array[497] = 94;
        array[498] = -48;
        array[499] = 88;
        array[500] = 25;
        array[501] = 78;
        array[502] = -95;
        array[503] = -10;
        array[504] = -70;
        array[505] = 116;
        array[506] = -102;
        array[507] = -22;
        array[508] = 80;
        array[509] = 95;
        array[510] = -128;
        array[511] = 112;
        array[512] = -69;
        array[513] = 110;
        array[514] = -128;
        array[515] = 40;
        array[516] = 100;
        array[517] = 126;
        array[518] = -111;
        array[519] = 38;
        array[520] = 72;
        array[521] = -92;
        array[522] = -86;
        array[523] = -38;
        array[524] = 61;
        array[525] = 47;
        array[526] = -48;
        array[527] = 64;
        array[528] = 109;
        array[529] = -66;
        array[530] = 112;
        array[531] = -8;
        array[533] = -82;
        array[534] = -63;
        array[535] = 86;
        array[536] = 36;
        array[537] = -46;
        array[538] = 122;
        array[539] = 55;
        array[540] = 81;
        array[541] = -67;
        array[542] = 104;
        array[543] = 16;
        array[544] = -34;
        array[545] = -50;
        array[546] = -31;
        array[547] = -51;
        array[548] = 18;
        array[549] = -35;
        array[550] = -9;
        array[551] = 22;
        array[552] = 20;
        array[553] = -60;
        array[554] = 10;
        array[555] = 7;
        array[556] = 4;
        array[557] = -49;
        array[558] = 55;
        array[559] = -90;
        array[560] = 118;
        array[561] = 30;
        array[562] = 16;
        array[563] = -99;
        array[564] = 35;
        array[565] = -114;
        array[566] = 97;
        array[567] = -77;
        array[568] = 2;
        array[569] = -108;
        array[570] = -38;
        array[571] = -105;
        array[572] = 52;
        array[573] = 93;
        array[574] = 64;
        array[575] = -80;
        array[576] = 51;
        array[577] = 80;
        array[578] = 105;
        array[579] = 109;
        array[580] = -78;
        array[581] = -66;
        array[582] = 20;
        array[583] = -26;
        array[584] = -76;
        array[585] = 103;
        array[586] = 40;
        array[587] = 118;
        array[588] = -28;
        array[589] = 111;
        array[590] = -112;
        array[591] = 68;
        array[592] = 110;
        array[593] = 126;
        array[594] = -67;
        array[595] = -1;
        array[596] = 95;
        array[597] = 110;
        array[598] = -127;
        array[599] = 22;
        array[600] = 47;
        array[601] = 84;
        array[602] = -70;
        array[603] = -54;
        array[604] = -42;
        array[605] = 123;
        array[606] = -96;
        array[607] = 80;
        array[608] = -98;
        array[609] = 116;
        array[610] = 96;
        array[611] = 13;
        array[612] = -47;
        array[613] = -35;
        array[614] = 119;
        array[615] = 70;
        array[616] = 84;
        array[617] = -121;
        array[618] = -119;
        array[619] = -65;
        array[620] = 68;
        array[621] = 15;
        array[622] = -16;
        array[623] = -24;
        array[624] = -50;
        array[625] = -34;
        array[626] = 93;
        array[627] = 24;
        array[628] = -44;
        array[629] = -50;
        array[630] = 33;
        array[631] = 118;
        array[632] = 75;
        array[633] = -12;
        array[634] = 26;
        array[635] = 106;
        array[636] = 49;
        array[637] = 76;
        array[639] = -16;
        array[640] = -2;
        array[641] = 24;
        array[643] = -83;
        array[644] = 113;
        array[645] = 61;
        array[646] = -71;
        array[647] = -90;
        array[648] = -12;
        array[649] = 36;
        array[650] = -111;
        array[651] = 103;
        array[652] = 36;
        array[653] = -84;
        array[654] = 23;
        array[655] = -67;
        array[656] = 46;
        array[657] = 62;
        array[658] = -16;
        array[659] = 33;
        array[660] = 66;
        array[661] = -82;
        array[662] = 68;
        array[663] = -109;
        array[664] = 2;
        array[665] = 20;
        array[666] = -6;
        array[667] = -73;
        array[668] = 27;
        array[669] = 127;
        array[670] = 96;
        array[671] = -105;
        array[672] = 19;
        array[673] = 20;
        array[674] = -96;
        array[675] = 77;
        array[676] = -110;
        array[677] = 8;
        array[678] = -79;
        array[679] = 6;
        array[680] = -111;
        array[681] = -121;
        array[682] = 80;
        array[683] = -57;
        array[684] = -124;
        array[685] = 79;
        array[686] = 99;
        array[687] = 96;
        array[688] = -114;
        array[689] = -93;
        array[690] = -35;
        array[691] = -94;
        array[692] = -30;
        array[693] = 14;
        array[694] = -31;
        array[695] = -26;
        array[696] = 68;
        array[697] = -76;
        array[698] = 89;
        array[699] = -22;
        array[700] = -28;
        array[701] = 31;
        array[702] = -64;
        array[703] = 48;
        array[704] = 1;
        array[705] = -82;
        array[706] = 64;
        array[707] = -24;
        array[708] = -15;
        array[709] = -51;
        array[710] = -47;
        array[711] = 102;
        array[712] = 52;
        array[713] = -106;
        array[714] = 106;
        array[715] = 39;
        array[716] = 97;
        array[717] = -84;
        array[718] = -86;
        array[720] = -18;
        array[721] = -2;
        array[722] = -19;
        array[723] = -67;
        array[724] = 2;
        array[725] = -19;
        array[726] = -60;
        array[727] = -34;
        array[728] = -28;
        array[729] = -44;
        array[730] = 58;
        array[731] = 27;
        array[732] = 20;
        array[733] = -65;
        array[734] = 39;
        array[735] = -105;
        array[736] = 88;
        array[737] = 14;
        array[738] = -32;
        array[739] = -115;
        array[740] = -17;
        array[741] = -98;
        array[742] = 113;
        array[743] = -61;
        array[744] = 17;
        array[745] = -64;
        array[746] = -54;
        array[747] = -121;
        array[748] = -60;
        array[749] = 81;
        array[750] = 112;
        array[751] = -96;
        array[752] = 67;
        array[753] = 35;
        array[754] = -106;
        array[755] = 93;
        array[756] = -94;
        array[757] = 78;
        array[758] = -56;
        array[759] = -10;
        array[760] = -124;
        array[761] = 119;
        array[762] = 89;
        array[763] = 22;
        array[764] = -12;
        array[765] = 95;
        array[766] = -128;
        array[767] = -56;
        array[768] = 126;
        array[769] = 110;
        array[770] = -116;
        array[771] = 45;
        array[772] = 125;
        array[773] = -114;
        // Stores the decoded text, or the empty string on a checksum failure, for initConstants to
        // unpack.
        FastTrig.encodedConstants = decodeString(array);
    }
    
    /**
     * Formats the time left until baseTime + durationMillis, measured against the current clock in
     * milliseconds, using the two largest nonzero units joined with no separator. It returns the
     * empty string once less than one whole second remains.
     */
    public static String formatCountdown(final long baseTime, final int durationMillis) {
        if (FastTrig.opaqueGuard != FastTrig.opaqueGuard) {
            final int guard = FastTrig.opaqueGuard;
        }
        String s = "";
        // Division by 1000 truncates toward zero, so 999 ms left gives 0 seconds and -999 ms also
        // gives 0, and both return early below.
        final long remaining = (baseTime + durationMillis - System.currentTimeMillis()) / 1000L;
        // Expired or sub-second countdowns yield the empty string rather than "00".
        if (remaining <= 0L) {
            return "";
        }
        long days = 0L;
        long hours = 0L;
        // This default feeds only the days case, where minutes is never printed; each branch below
        // overwrites the units it prints.
        long minutes = remaining / 60L;
        long seconds = remaining;
        // Exactly one of these four cases applies, chosen by the largest unit that fits. For
        // example, 90061 seconds gives days 1 and hours 1 (3661 / 3600), which prints "11".
        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hours = remaining % 86400L / 3600L;
        }
        else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = remaining % 3600L / 60L;
        }
        else if (remaining >= 60L) {
            minutes = remaining / 60L;
            seconds = remaining % 60L;
        }
        else {
            seconds = remaining;
        }
        // The days output leaves out hours when they are zero, so exactly 86400 seconds prints
        // "1".
        if (days > 0L) {
            if (days >= 10L) {
                if (hours < 1L) {
                    s = days + "";
                }
                else if (hours < 10L) {
                    s = days + "" + hours + "";
                }
                else {
                    s = days + "" + hours + "";
                }
            }
            else if (days < 10L) {
                if (hours < 1L) {
                    s = days + "";
                }
                else if (hours < 10L) {
                    s = days + "" + hours + "";
                }
                else {
                    s = days + "" + hours + "";
                }
            }
        }
        else if (hours > 0L) {
            // For 3725 seconds: hours is 1 and minutes is 125 / 60 = 2, so this part prints "12".
            // Minutes are left out when zero.
            if (hours >= 10L) {
                if (minutes < 1L) {
                    s = hours + "";
                }
                else if (minutes < 10L) {
                    s = hours + "" + minutes + "";
                }
                else {
                    s = hours + "" + minutes + "";
                }
            }
            else if (hours < 10L) {
                if (minutes < 1L) {
                    s = hours + "";
                }
                else if (minutes < 10L) {
                    s = hours + "" + minutes + "";
                }
                else {
                    s = hours + "" + minutes + "";
                }
            }
        }
        else if (minutes > 0L) {
            if (minutes >= 10L) {
                if (seconds >= 10L) {
                    s = minutes + "" + seconds + "";
                }
                else if (seconds < 10L) {
                    s = minutes + "" + seconds + "";
                }
            }
            else if (minutes < 10L) {
                if (seconds >= 10L) {
                    s = minutes + "" + seconds + "";
                }
                else if (seconds < 10L) {
                    s = minutes + "" + seconds + "";
                }
            }
        }
        else if (seconds < 10L) {
            // Under ten seconds the value is padded, so 7 seconds prints "07", while 45 prints
            // "45".
            s = "0" + seconds + "";
        }
        else {
            // Seconds from 10 to 59 are printed as is; larger values never reach here because they
            // take the minutes case.
            s = seconds + "";
        }
        // A positive remaining time always matches one of the cases above, so s is only empty when
        // the early return was taken.
        return s;
    }
    
    /**
     * Fills sinTable from constants, which supply both the indexes and the stored values; it must
     * run after initConstants and before initTables, which copies this table.
     */
    private static void buildSinTable() {
        // Sized with the same constant as cosTable and tanTable, so indexes valid here are valid
        // in all three tables.
        FastTrig.sinTable = new short[FastTrig.constants[0]];
        // Each value is cast to short, keeping only the low 16 bits of the constant. Indexes not
        // assigned below stay 0.
        FastTrig.sinTable[FastTrig.constants[1]] = (short)FastTrig.constants[1];
        FastTrig.sinTable[FastTrig.constants[8]] = (short)FastTrig.constants[10];
        FastTrig.sinTable[FastTrig.constants[9]] = (short)FastTrig.constants[11];
        FastTrig.sinTable[FastTrig.constants[12]] = (short)FastTrig.constants[13];
        FastTrig.sinTable[FastTrig.constants[14]] = (short)FastTrig.constants[15];
        FastTrig.sinTable[FastTrig.constants[16]] = (short)FastTrig.constants[17];
        FastTrig.sinTable[FastTrig.constants[18]] = (short)FastTrig.constants[19];
        FastTrig.sinTable[FastTrig.constants[20]] = (short)FastTrig.constants[21];
        FastTrig.sinTable[FastTrig.constants[22]] = (short)FastTrig.constants[23];
        FastTrig.sinTable[FastTrig.constants[24]] = (short)FastTrig.constants[25];
        FastTrig.sinTable[FastTrig.constants[4]] = (short)FastTrig.constants[26];
        FastTrig.sinTable[FastTrig.constants[27]] = (short)FastTrig.constants[28];
        FastTrig.sinTable[FastTrig.constants[29]] = (short)FastTrig.constants[30];
        FastTrig.sinTable[FastTrig.constants[31]] = (short)FastTrig.constants[32];
        FastTrig.sinTable[FastTrig.constants[33]] = (short)FastTrig.constants[34];
        FastTrig.sinTable[FastTrig.constants[35]] = (short)FastTrig.constants[36];
        FastTrig.sinTable[FastTrig.constants[37]] = (short)FastTrig.constants[38];
        FastTrig.sinTable[FastTrig.constants[39]] = (short)FastTrig.constants[40];
        FastTrig.sinTable[FastTrig.constants[10]] = (short)FastTrig.constants[41];
        FastTrig.sinTable[FastTrig.constants[42]] = (short)FastTrig.constants[43];
        FastTrig.sinTable[FastTrig.constants[44]] = (short)FastTrig.constants[45];
        FastTrig.sinTable[FastTrig.constants[46]] = (short)FastTrig.constants[47];
        FastTrig.sinTable[FastTrig.constants[48]] = (short)FastTrig.constants[49];
        FastTrig.sinTable[FastTrig.constants[50]] = (short)FastTrig.constants[51];
        FastTrig.sinTable[FastTrig.constants[52]] = (short)FastTrig.constants[53];
        FastTrig.sinTable[FastTrig.constants[54]] = (short)FastTrig.constants[55];
        FastTrig.sinTable[FastTrig.constants[56]] = (short)FastTrig.constants[57];
        FastTrig.sinTable[FastTrig.constants[58]] = (short)FastTrig.constants[59];
        FastTrig.sinTable[FastTrig.constants[60]] = (short)FastTrig.constants[61];
        FastTrig.sinTable[FastTrig.constants[62]] = (short)FastTrig.constants[63];
        FastTrig.sinTable[FastTrig.constants[64]] = (short)FastTrig.constants[65];
        FastTrig.sinTable[FastTrig.constants[66]] = (short)FastTrig.constants[67];
        FastTrig.sinTable[FastTrig.constants[68]] = (short)FastTrig.constants[69];
        FastTrig.sinTable[FastTrig.constants[70]] = (short)FastTrig.constants[71];
        FastTrig.sinTable[FastTrig.constants[72]] = (short)FastTrig.constants[73];
        FastTrig.sinTable[FastTrig.constants[74]] = (short)FastTrig.constants[75];
        FastTrig.sinTable[FastTrig.constants[11]] = (short)FastTrig.constants[76];
        FastTrig.sinTable[FastTrig.constants[77]] = (short)FastTrig.constants[78];
        FastTrig.sinTable[FastTrig.constants[79]] = (short)FastTrig.constants[80];
        FastTrig.sinTable[FastTrig.constants[81]] = (short)FastTrig.constants[82];
        FastTrig.sinTable[FastTrig.constants[83]] = (short)FastTrig.constants[84];
        FastTrig.sinTable[FastTrig.constants[85]] = (short)FastTrig.constants[86];
        FastTrig.sinTable[FastTrig.constants[87]] = (short)FastTrig.constants[88];
        FastTrig.sinTable[FastTrig.constants[89]] = (short)FastTrig.constants[90];
        FastTrig.sinTable[FastTrig.constants[91]] = (short)FastTrig.constants[92];
        FastTrig.sinTable[FastTrig.constants[93]] = (short)FastTrig.constants[94];
        FastTrig.sinTable[FastTrig.constants[95]] = (short)FastTrig.constants[96];
        FastTrig.sinTable[FastTrig.constants[97]] = (short)FastTrig.constants[98];
        FastTrig.sinTable[FastTrig.constants[99]] = (short)FastTrig.constants[100];
        FastTrig.sinTable[FastTrig.constants[101]] = (short)FastTrig.constants[102];
        FastTrig.sinTable[FastTrig.constants[103]] = (short)FastTrig.constants[104];
        FastTrig.sinTable[FastTrig.constants[105]] = (short)FastTrig.constants[106];
        FastTrig.sinTable[FastTrig.constants[107]] = (short)FastTrig.constants[108];
        FastTrig.sinTable[FastTrig.constants[109]] = (short)FastTrig.constants[110];
        FastTrig.sinTable[FastTrig.constants[13]] = (short)FastTrig.constants[111];
        FastTrig.sinTable[FastTrig.constants[112]] = (short)FastTrig.constants[113];
        FastTrig.sinTable[FastTrig.constants[114]] = (short)FastTrig.constants[115];
        FastTrig.sinTable[FastTrig.constants[116]] = (short)FastTrig.constants[117];
        FastTrig.sinTable[FastTrig.constants[118]] = (short)FastTrig.constants[119];
        FastTrig.sinTable[FastTrig.constants[120]] = (short)FastTrig.constants[121];
        FastTrig.sinTable[FastTrig.constants[122]] = (short)FastTrig.constants[123];
        FastTrig.sinTable[FastTrig.constants[124]] = (short)FastTrig.constants[125];
        FastTrig.sinTable[FastTrig.constants[126]] = (short)FastTrig.constants[127];
        FastTrig.sinTable[FastTrig.constants[128]] = (short)FastTrig.constants[129];
        FastTrig.sinTable[FastTrig.constants[130]] = (short)FastTrig.constants[131];
        FastTrig.sinTable[FastTrig.constants[132]] = (short)FastTrig.constants[133];
        FastTrig.sinTable[FastTrig.constants[134]] = (short)FastTrig.constants[135];
        FastTrig.sinTable[FastTrig.constants[136]] = (short)FastTrig.constants[137];
        FastTrig.sinTable[FastTrig.constants[138]] = (short)FastTrig.constants[139];
        FastTrig.sinTable[FastTrig.constants[140]] = (short)FastTrig.constants[141];
        FastTrig.sinTable[FastTrig.constants[142]] = (short)FastTrig.constants[143];
        FastTrig.sinTable[FastTrig.constants[15]] = (short)FastTrig.constants[144];
        FastTrig.sinTable[FastTrig.constants[145]] = (short)FastTrig.constants[146];
        FastTrig.sinTable[FastTrig.constants[147]] = (short)FastTrig.constants[148];
        FastTrig.sinTable[FastTrig.constants[149]] = (short)FastTrig.constants[150];
        FastTrig.sinTable[FastTrig.constants[151]] = (short)FastTrig.constants[152];
        FastTrig.sinTable[FastTrig.constants[153]] = (short)FastTrig.constants[154];
        FastTrig.sinTable[FastTrig.constants[155]] = (short)FastTrig.constants[156];
        FastTrig.sinTable[FastTrig.constants[157]] = (short)FastTrig.constants[158];
        FastTrig.sinTable[FastTrig.constants[159]] = (short)FastTrig.constants[160];
        FastTrig.sinTable[FastTrig.constants[161]] = (short)FastTrig.constants[162];
        FastTrig.sinTable[FastTrig.constants[163]] = (short)FastTrig.constants[164];
        FastTrig.sinTable[FastTrig.constants[165]] = (short)FastTrig.constants[166];
        FastTrig.sinTable[FastTrig.constants[167]] = (short)FastTrig.constants[168];
        FastTrig.sinTable[FastTrig.constants[169]] = (short)FastTrig.constants[170];
        FastTrig.sinTable[FastTrig.constants[171]] = (short)FastTrig.constants[172];
        FastTrig.sinTable[FastTrig.constants[173]] = (short)FastTrig.constants[174];
        FastTrig.sinTable[FastTrig.constants[175]] = (short)FastTrig.constants[176];
        // This index reuses the value at constants[176], so two neighbouring entries hold the same
        // value.
        FastTrig.sinTable[FastTrig.constants[177]] = (short)FastTrig.constants[176];
        FastTrig.sinTable[FastTrig.constants[17]] = (short)FastTrig.constants[178];
        // The entry at constants[2], the upper bound of the first lookup range and the index
        // initTables mirrors from, gets the same value as the entry assigned just before it.
        FastTrig.sinTable[FastTrig.constants[2]] = (short)FastTrig.constants[178];
    }
    
    static {
        // Order matters: each step reads the field the previous one set, so swapping any two leads
        // to a NullPointerException on encodedConstants or constants, or to reading an empty
        // constants array.
        initTableData();
        initConstants();
        buildSinTable();
    }
}
