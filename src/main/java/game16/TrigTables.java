/*
 * Provides table-driven integer trigonometry plus a few game helpers: random numbers, countdown
 * text, integer distance, string splitting and resetting a graphics origin. Loading the class
 * first rebuilds an int array from a checksummed, byte-encoded string. The trig, distance, split
 * and recenter methods read their bounds, shift counts and indices from that array, and the static
 * block uses it to fill the quarter-wave table that cos reads. initTables must then be called
 * before sin, scaledSin or angleOf, because it derives the mirrored wave and the tangent table
 * from quarterWave. All state is static and shared by every caller, and nothing here synchronizes
 * access to it.
 */
package game16;

import java.util.Random;

// Trigonometry lookup tables and helpers
public final class TrigTables {
    /**
     * Filled only by the static block, at positions and with values taken from constants; cos
     * reads it directly and initTables copies it in mirrored order.
     */
    private static short[] quarterWave;         // original quarter wave
    /**
     * For each index from constants[1] to constants[2], holds quarterWave[i] shifted left by
     * constants[4] and divided by its mirrored entry, or constants[3] where the mirror is zero;
     * angleOf returns the first index whose entry reaches its ratio.
     */
    private static int[]   tanTable;
    /**
     * Null until initTables runs; sin indexes it, so calling sin earlier throws
     * NullPointerException.
     */
    private static short[] quarterWaveReversed;

    // Integer constants packed into one string
    private static int[] constants;
    /**
     * Set once by initEncodedText to the decoded text, or to an empty string when the checksum or
     * UTF-8 decoding fails; unpackConstants consumes it immediately afterwards.
     */
    private static String constantsText;

    /**
     * Created last in the static block and shared by both random helpers, so they draw from one
     * sequence across the whole program.
     */
    private static Random random;

    static {
        // Must run before unpackConstants, which reads constantsText, and both must finish before
        // any constants lookup below.
        initEncodedText();      // decrypt and verify the packed constants
        unpackConstants();      // split into integers

        // The table is sized by constants[0], and every slot that no assignment below names stays
        // 0, Java's default for a new short array. Each assignment takes its index from one
        // constant and its value from another, and the cast keeps only the low 16 bits of that
        // value.
        short[] wave = new short[constants[0]];
        wave[constants[1]] = (short) constants[1];
        wave[constants[8]] = (short) constants[10];
        wave[constants[9]] = (short) constants[11];
        wave[constants[12]] = (short) constants[13];
        wave[constants[14]] = (short) constants[15];
        wave[constants[16]] = (short) constants[17];
        wave[constants[18]] = (short) constants[19];
        wave[constants[20]] = (short) constants[21];
        wave[constants[22]] = (short) constants[23];
        wave[constants[24]] = (short) constants[25];
        wave[constants[4]] = (short) constants[26];
        wave[constants[27]] = (short) constants[28];
        wave[constants[29]] = (short) constants[30];
        wave[constants[31]] = (short) constants[32];
        wave[constants[33]] = (short) constants[34];
        wave[constants[35]] = (short) constants[36];
        wave[constants[37]] = (short) constants[38];
        wave[constants[39]] = (short) constants[40];
        wave[constants[10]] = (short) constants[41];
        wave[constants[42]] = (short) constants[43];
        wave[constants[44]] = (short) constants[45];
        wave[constants[46]] = (short) constants[47];
        wave[constants[48]] = (short) constants[49];
        wave[constants[50]] = (short) constants[51];
        wave[constants[52]] = (short) constants[53];
        wave[constants[54]] = (short) constants[55];
        wave[constants[56]] = (short) constants[57];
        wave[constants[58]] = (short) constants[59];
        wave[constants[60]] = (short) constants[61];
        wave[constants[62]] = (short) constants[63];
        wave[constants[64]] = (short) constants[65];
        wave[constants[66]] = (short) constants[67];
        wave[constants[68]] = (short) constants[69];
        wave[constants[70]] = (short) constants[71];
        wave[constants[72]] = (short) constants[73];
        wave[constants[74]] = (short) constants[75];
        wave[constants[11]] = (short) constants[76];
        wave[constants[77]] = (short) constants[78];
        wave[constants[79]] = (short) constants[80];
        wave[constants[81]] = (short) constants[82];
        wave[constants[83]] = (short) constants[84];
        wave[constants[85]] = (short) constants[86];
        wave[constants[87]] = (short) constants[88];
        wave[constants[89]] = (short) constants[90];
        wave[constants[91]] = (short) constants[92];
        wave[constants[93]] = (short) constants[94];
        wave[constants[95]] = (short) constants[96];
        wave[constants[97]] = (short) constants[98];
        wave[constants[99]] = (short) constants[100];
        wave[constants[101]] = (short) constants[102];
        wave[constants[103]] = (short) constants[104];
        wave[constants[105]] = (short) constants[106];
        wave[constants[107]] = (short) constants[108];
        wave[constants[109]] = (short) constants[110];
        wave[constants[13]] = (short) constants[111];
        wave[constants[112]] = (short) constants[113];
        wave[constants[114]] = (short) constants[115];
        wave[constants[116]] = (short) constants[117];
        wave[constants[118]] = (short) constants[119];
        wave[constants[120]] = (short) constants[121];
        wave[constants[122]] = (short) constants[123];
        wave[constants[124]] = (short) constants[125];
        wave[constants[126]] = (short) constants[127];
        wave[constants[128]] = (short) constants[129];
        wave[constants[130]] = (short) constants[131];
        wave[constants[132]] = (short) constants[133];
        wave[constants[134]] = (short) constants[135];
        wave[constants[136]] = (short) constants[137];
        wave[constants[138]] = (short) constants[139];
        wave[constants[140]] = (short) constants[141];
        wave[constants[142]] = (short) constants[143];
        wave[constants[15]] = (short) constants[144];
        wave[constants[145]] = (short) constants[146];
        wave[constants[147]] = (short) constants[148];
        wave[constants[149]] = (short) constants[150];
        wave[constants[151]] = (short) constants[152];
        wave[constants[153]] = (short) constants[154];
        wave[constants[155]] = (short) constants[156];
        wave[constants[157]] = (short) constants[158];
        wave[constants[159]] = (short) constants[160];
        wave[constants[161]] = (short) constants[162];
        wave[constants[163]] = (short) constants[164];
        wave[constants[165]] = (short) constants[166];
        wave[constants[167]] = (short) constants[168];
        wave[constants[169]] = (short) constants[170];
        wave[constants[171]] = (short) constants[172];
        wave[constants[173]] = (short) constants[174];
        wave[constants[175]] = (short) constants[176];
        // One value can fill two slots: constants[176] is written here and on the line above, and
        // constants[178] goes to both constants[17] and constants[2].
        wave[constants[177]] = (short) constants[176];
        wave[constants[17]] = (short) constants[178];
        wave[constants[2]] = (short) constants[178];
        // Assigned only after every slot above is written, so cos reads the complete table through
        // this field.
        quarterWave = wave;

        random = new Random();
    }

    /**
     * Returns a value in [min, maxExclusive) by offsetting a draw from [0, maxExclusive - min);
     * for example min 5 and maxExclusive 8 draws 0, 1 or 2 and yields 5, 6 or 7. Random.nextInt
     * rejects a non-positive bound, so maxExclusive must exceed min, and a span that overflows int
     * to a negative also fails.
     */
    public static int randomInRange(int min, int maxExclusive) {
        return min + random.nextInt(maxExclusive - min);
    }

    /**
     * maxExclusive must be positive, or Random.nextInt throws IllegalArgumentException.
     */
    public static int randomBelow(int maxExclusive) {
        return random.nextInt(maxExclusive);
    }

    // Unpack constantsText into integers
    private static void unpackConstants() {
        String s = constantsText;
        // Characters past the last full group of four are ignored. An empty string yields a
        // zero-length array, and the static block's first constants read then fails during class
        // initialization.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Combines four consecutive characters, high part first: characters 0x00, 0x01, 0x00,
            // 0x02 produce 0x00010002 = 65538. Each char is a 16-bit value and is not masked, so
            // the packing relies on every character staying below 0x100; a larger one would
            // overlap its neighbour's bits.
            constants[i] =
                (s.charAt(i * 4)     << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8)  |
                (s.charAt(i * 4 + 3));
        }
    }

    /**
     * Normalizes the angle, looks up cos, multiplies by scale and shifts right by constants[4],
     * the same shift initTables uses for tanTable. The shift is arithmetic, so a negative product
     * rounds toward negative infinity: -3 >> 1 is -2, not -1. A large scale can overflow the int
     * product before the shift.
     */
    public static int scaledCos(int angleDeg, int scale) {
        return (cos(normalizeAngle(angleDeg)) * scale >> constants[4]);
    }

    /**
     * Returns the drawing origin and clip to cover the whole screen.
     */
    public static void recenter(ScaledGraphics g) {
        // Translates by the negation of the current offsets; when translate is relative to the
        // current origin, this puts the origin back at zero.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The clip starts at (constants[1], constants[1]) and uses the screen size MainCanvas
        // holds at the moment of the call.
        g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    // Formats the time remaining until endTime + offsetMillis
    public static String formatCountdown(long endTime, int offsetMillis) {
        String result = "";
        // Remaining time is measured against the wall clock and truncated toward zero by the
        // integer division, so 90500 ms left gives 90 seconds and anything under one full second
        // gives 0.
        long totalSeconds = (endTime + offsetMillis - System.currentTimeMillis()) / 1000L;
        // An expired or sub-second deadline returns an empty string instead of a zero display.
        if (totalSeconds <= 0L) {
            return "";
        }

        long days = 0L;
        long hours = 0L;
        // These defaults serve the under-a-minute case: minutes comes out 0 and seconds keeps the
        // full count, so 45 seconds reaches the final branch with seconds 45.
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds;

        // Only the two largest units are computed here: 90061 seconds gives days 1 and hours
        // (90061 % 86400) / 3600 = 1, while minutes keeps its default and is never shown.
        if (totalSeconds >= 86400L) {
            days = totalSeconds / 86400L;
            hours = (totalSeconds % 86400L) / 3600L;
        } else if (totalSeconds >= 3600L) {
            hours = totalSeconds / 3600L;
            minutes = (totalSeconds % 3600L) / 60L;
        } else if (totalSeconds >= 60L) {
            minutes = totalSeconds / 60L;
            seconds = totalSeconds % 60L;
        }

        String text;
        // The first non-zero unit among days, hours and minutes picks the format; when all three
        // are zero, only seconds are shown.
        if (days > 0L) {
            if (days >= 10L) {
                // Shows days alone when the hour part is zero; otherwise days followed by hours.
                text = (hours < 1L) 
                    ? (days + "") 
                    : (hours < 10L) 
                        ? (days + "" + hours + "") 
                        : (days + "" + hours + "");
            } else if (days < 10L) {
                text = (hours < 1L) 
                    ? (days + "")
                    : (hours < 10L) 
                        ? (days + "" + hours + "")
                        : (days + "" + hours + "");
            } else {
                return result;
            }

        } else if (hours > 0L) {
            if (hours >= 10L) {
                // Shows hours alone when the minute part is zero; otherwise hours followed by
                // minutes.
                text = (minutes < 1L) 
                    ? (hours + "") 
                    : (minutes < 10L) 
                        ? (hours + "" + minutes + "") 
                        : (hours + "" + minutes + "");
            } else if (hours < 10L) {
                text = (minutes < 1L) 
                    ? (hours + "") 
                    : (minutes < 10L) 
                        ? (hours + "" + minutes + "") 
                        : (hours + "" + minutes + "");
            } else {
                return result;
            }

        } else if (minutes > 0L) {
            // Builds minutes followed by seconds, where seconds is the remainder after whole
            // minutes: 90 seconds gives 1 and 30.
            if (minutes >= 10L) {
                if (seconds >= 10L) {
                    text = minutes + "" + seconds + "";
                } else if (seconds < 10L) {
                    text = minutes + "" + seconds + "";
                } else {
                    return result;
                }

            } else if (minutes < 10L) {
                if (seconds >= 10L) {
                    text = minutes + "" + seconds + "";
                } else if (seconds < 10L) {
                    text = minutes + "" + seconds + "";
                } else {
                    return result;
                }

            } else {
                return result;
            }
        } else {
            // Below one minute, a single-digit seconds value gets a leading 0, so 7 becomes 07
            // while 45 is shown as is.
            text = (seconds < 10L) 
                ? "0" + seconds + "" 
                : (seconds + "");
        }

        return text;
    }

    /**
     * Returns x for positives and -x otherwise, so 0 stays 0; Integer.MIN_VALUE has no positive
     * counterpart and comes back unchanged from the negation.
     */
    public static int abs(int x) {
        return (x > 0) 
            ? x 
            : -x;
    }

    // sin using quadrant mirror
    public static final int sin(int deg) {
        // Reads quarterWaveReversed, so initTables must have run first. The boundaries
        // constants[2], constants[5] and constants[6] split the normalized angle into four ranges,
        // and each range maps it back into the table by a mirror or an offset.
        int idx = normalizeAngle(deg);

        // The first range uses the index directly. The second mirrors it as constants[5] - idx and
        // negates, the third offsets it by constants[5] and negates, and the last mirrors it
        // against constants[7] without negating.
        if (idx >= 0 && idx < constants[2]) {
            return quarterWaveReversed[idx];
        } else if (idx >= constants[2] && idx < constants[5]) {
            return -quarterWaveReversed[constants[5] - idx];
        } else if (idx >= constants[5] && idx < constants[6]) {
            return -quarterWaveReversed[idx - constants[5]];
        } else {
            return quarterWaveReversed[constants[7] - idx];
        }
    }

    /**
     * Scales like scaledCos but goes through sin, so it also needs initTables to have run and
     * rounds negative products the same way.
     */
    public static int scaledSin(int angleDeg, int scale) {
        return (sin(normalizeAngle(angleDeg)) * scale >> constants[4]);
    }

    /**
     * Must run after class initialization and before sin, scaledSin or angleOf; calling it again
     * replaces both arrays with freshly computed ones.
     */
    public static void initTables() {
        // Both arrays are sized by constants[0], but only indices constants[1] through
        // constants[2] are written; the rest stay 0.
        quarterWaveReversed = new short[constants[0]];
        tanTable = new int[constants[0]];

        for (int i = constants[1]; i <= constants[2]; i++) {
            // Entry i mirrors quarterWave about constants[2]: the entry at constants[2] copies
            // quarterWave[0], and the entry at constants[1] copies quarterWave[constants[2] -
            // constants[1]].
            quarterWaveReversed[i] = quarterWave[constants[2] - i];
            // A zero divisor would throw ArithmeticException in the integer division below, so
            // such entries store constants[3] instead.
            if (quarterWaveReversed[i] == 0) {
                tanTable[i] = constants[3];
            } else {
                // The numerator is shifted left by constants[4] before dividing, which keeps that
                // many fraction bits in the integer ratio; angleOf shifts dy the same way so its
                // ratio compares directly with these entries.
                tanTable[i] = (quarterWave[i] << constants[4]) / quarterWaveReversed[i];
            }
        }
    }

    /**
     * Treats all but the last two bytes as the encoded body and the last two as a big-endian
     * 16-bit checksum of the decoded body. Each body byte is XORed with (i * 13) & 0xFF and one
     * key byte, then has a second key byte subtracted modulo 256; the 0x0F masks pick key
     * positions 0 to 15. Returns the body as UTF-8 text, or an empty string when the checksum
     * differs or decoding throws.
     */
    private static String decodeChecked(byte[] cipher) {
        int len = cipher.length - 2;
        byte[] buf = new byte[len];

        byte[] key = new byte[]{
        };

        for (int i = 0; i < len; i++) {
            // For i = 20 the position term is (20 * 13) & 0xFF = 260 & 0xFF = 4, and the key index
            // (20 * 7 + 3) & 0x0F is 143 & 0x0F = 15.
            int v = (cipher[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            // The subtraction comes after the XOR, and & 0xFF wraps a negative difference back
            // into 0 to 255.
            v = (v - (key[i & 0x0F] & 0xFF)) & 0xFF;
            buf[i] = (byte) v;
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 0x41 then 0x42 give 65, then 65 * 31 +
            // 66 = 2081 = 0x0821, which must match trailing bytes 0x08 and 0x21.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((cipher[len] & 0xFF) << 8) | (cipher[len + 1] & 0xFF);
        // A mismatch returns an empty string rather than throwing, so the failure only surfaces
        // later, when the constants are unpacked and read.
        if (sum != expected) {
            return "";
        }

        try {
            // UTF-8 can decode a multi-byte sequence to one char, so the character count, and with
            // it the number of constants, can be smaller than len.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Brings an angle into range with at most one 360-degree step in each direction: values at or
     * above constants[7] drop by 360, then negatives rise by 360. An input such as -30 that is
     * below constants[7] becomes 330. An input more than one turn out of range is not fully
     * reduced, because neither step repeats.
     */
    public static final int normalizeAngle(int deg) {
        if (deg >= constants[7]) {
            deg -= 360;
        }
        if (deg < 0) {
            deg += 360;
        }
        return deg;
    }

    /**
     * Fills a 774-byte buffer whose last two bytes are the checksum that decodeChecked verifies,
     * then stores the decoded text in constantsText. Positions that the assignments skip keep
     * Java's default of 0 and still take part in decoding and the checksum.
     */
    private static void initEncodedText() {
        byte[] cipher = new byte[774];
        cipher[0] = 126;
        cipher[1] = 110;
        cipher[2] = -128;
        cipher[3] = 64;
        cipher[4] = -14;
        cipher[5] = 126;
        cipher[6] = -111;
        cipher[7] = 38;
        cipher[8] = 116;
        cipher[9] = -92;
        cipher[10] = -86;
        cipher[11] = -127;
        cipher[12] = 37;
        cipher[13] = 108;
        cipher[14] = -109;
        cipher[15] = 7;
        cipher[16] = -17;
        cipher[17] = -61;
        cipher[18] = 49;
        cipher[19] = -3;
        cipher[20] = -62;
        cipher[21] = 46;
        cipher[22] = -1;
        cipher[23] = 86;
        cipher[24] = 36;
        cipher[25] = -108;
        cipher[26] = -72;
        cipher[27] = -5;
        cipher[28] = 84;
        cipher[29] = -1;
        cipher[30] = -31;
        cipher[31] = -30;
        cipher[32] = -34;
        cipher[33] = -50;
        cipher[34] = 35;
        cipher[35] = -75;
        cipher[36] = 18;
        cipher[37] = -34;
        cipher[38] = 49;
        cipher[39] = -123;
        cipher[40] = 20;
        cipher[41] = -60;
        cipher[42] = 10;
        cipher[43] = 121;
        cipher[44] = 4;
        cipher[45] = -49;
        cipher[46] = 48;
        cipher[47] = 22;
        cipher[48] = 14;
        cipher[49] = 30;
        cipher[50] = 16;
        cipher[51] = -71;
        cipher[52] = 98;
        cipher[53] = -114;
        cipher[54] = 97;
        cipher[55] = -77;
        cipher[56] = -60;
        cipher[57] = 52;
        cipher[58] = -38;
        cipher[59] = -35;
        cipher[60] = 52;
        cipher[61] = -97;
        cipher[62] = 64;
        cipher[63] = -76;
        cipher[64] = 62;
        cipher[65] = 46;
        cipher[66] = -64;
        cipher[67] = 52;
        cipher[68] = -78;
        cipher[69] = -66;
        cipher[70] = 81;
        cipher[71] = -31;
        cipher[72] = -76;
        cipher[73] = 100;
        cipher[74] = -22;
        cipher[75] = -64;
        cipher[76] = -28;
        cipher[77] = 111;
        cipher[78] = -112;
        cipher[79] = -118;
        cipher[80] = 110;
        cipher[81] = 126;
        cipher[82] = -80;
        cipher[83] = 64;
        cipher[84] = -126;
        cipher[85] = 110;
        cipher[86] = -127;
        cipher[87] = 15;
        cipher[88] = 100;
        cipher[89] = 84;
        cipher[90] = -70;
        cipher[91] = 116;
        cipher[92] = -108;
        cipher[93] = 63;
        cipher[94] = -96;
        cipher[95] = 88;
        cipher[96] = -98;
        cipher[97] = -114;
        cipher[98] = 96;
        cipher[99] = -49;
        cipher[100] = 37;
        cipher[101] = 30;
        cipher[102] = -15;
        cipher[103] = 70;
        cipher[104] = 91;
        cipher[105] = -124;
        cipher[106] = 74;
        cipher[107] = 7;
        cipher[108] = 6;
        cipher[109] = -81;
        cipher[110] = -16;
        cipher[111] = 32;
        cipher[112] = -50;
        cipher[113] = -96;
        cipher[114] = -30;
        cipher[115] = -35;
        cipher[116] = 34;
        cipher[117] = -50;
        cipher[118] = 28;
        cipher[119] = 118;
        cipher[120] = 4;
        cipher[121] = -12;
        cipher[122] = -39;
        cipher[123] = -22;
        cipher[124] = 116;
        cipher[125] = -33;
        cipher[127] = -4;
        cipher[128] = -2;
        cipher[129] = -18;
        cipher[131] = 104;
        cipher[132] = -113;
        cipher[133] = -2;
        cipher[134] = 17;
        cipher[135] = -90;
        cipher[136] = -25;
        cipher[137] = 36;
        cipher[138] = 42;
        cipher[139] = 103;
        cipher[140] = 97;
        cipher[141] = 1;
        cipher[142] = 80;
        cipher[143] = -64;
        cipher[144] = 46;
        cipher[145] = 12;
        cipher[146] = -16;
        cipher[147] = 125;
        cipher[148] = 66;
        cipher[149] = 109;
        cipher[150] = -119;
        cipher[151] = -42;
        cipher[152] = -92;
        cipher[153] = 20;
        cipher[154] = -115;
        cipher[155] = -73;
        cipher[156] = -44;
        cipher[157] = 126;
        cipher[158] = 105;
        cipher[159] = -112;
        cipher[160] = 94;
        cipher[161] = 78;
        cipher[162] = -80;
        cipher[163] = 77;
        cipher[164] = -110;
        cipher[165] = 95;
        cipher[166] = -97;
        cipher[167] = 6;
        cipher[168] = -108;
        cipher[169] = 68;
        cipher[170] = -5;
        cipher[171] = -57;
        cipher[172] = -124;
        cipher[173] = 78;
        cipher[174] = -97;
        cipher[175] = 96;
        cipher[176] = -114;
        cipher[177] = -95;
        cipher[178] = 84;
        cipher[179] = 29;
        cipher[180] = -30;
        cipher[181] = 14;
        cipher[182] = -44;
        cipher[183] = 54;
        cipher[184] = 68;
        cipher[185] = -75;
        cipher[186] = -17;
        cipher[187] = 23;
        cipher[188] = -76;
        cipher[189] = 31;
        cipher[190] = -44;
        cipher[191] = 48;
        cipher[192] = -66;
        cipher[193] = -111;
        cipher[194] = -90;
        cipher[195] = -19;
        cipher[196] = 50;
        cipher[197] = 62;
        cipher[198] = -6;
        cipher[199] = 102;
        cipher[200] = 52;
        cipher[201] = -27;
        cipher[202] = -3;
        cipher[203] = 39;
        cipher[204] = 100;
        cipher[205] = -17;
        cipher[206] = 10;
        cipher[208] = -18;
        cipher[209] = -63;
        cipher[210] = 114;
        cipher[211] = 61;
        cipher[212] = 2;
        cipher[213] = -18;
        cipher[214] = 1;
        cipher[215] = -65;
        cipher[216] = -28;
        cipher[217] = -44;
        cipher[218] = 59;
        cipher[219] = -119;
        cipher[220] = 100;
        cipher[221] = -65;
        cipher[222] = 32;
        cipher[223] = -48;
        cipher[224] = -26;
        cipher[225] = 14;
        cipher[226] = -32;
        cipher[227] = -114;
        cipher[228] = -112;
        cipher[229] = 126;
        cipher[230] = 113;
        cipher[231] = -58;
        cipher[232] = -44;
        cipher[233] = 61;
        cipher[234] = -54;
        cipher[235] = -121;
        cipher[236] = -57;
        cipher[237] = -51;
        cipher[238] = -63;
        cipher[239] = -96;
        cipher[240] = 78;
        cipher[241] = 94;
        cipher[242] = -54;
        cipher[243] = 93;
        cipher[244] = -94;
        cipher[245] = 79;
        cipher[246] = 100;
        cipher[247] = 117;
        cipher[248] = -124;
        cipher[249] = 116;
        cipher[250] = -102;
        cipher[251] = -14;
        cipher[252] = -12;
        cipher[253] = 95;
        cipher[254] = -127;
        cipher[255] = 55;
        cipher[256] = 1;
        cipher[257] = 110;
        cipher[258] = -128;
        cipher[259] = 45;
        cipher[260] = -106;
        cipher[261] = 126;
        cipher[262] = -111;
        cipher[263] = 37;
        cipher[264] = -79;
        cipher[265] = 5;
        cipher[266] = -86;
        cipher[267] = -25;
        cipher[268] = -92;
        cipher[269] = 10;
        cipher[270] = -48;
        cipher[271] = 64;
        cipher[272] = -95;
        cipher[273] = -61;
        cipher[274] = -64;
        cipher[275] = -3;
        cipher[276] = -62;
        cipher[277] = 46;
        cipher[278] = -29;
        cipher[279] = 86;
        cipher[280] = 36;
        cipher[281] = -106;
        cipher[282] = 122;
        cipher[283] = 55;
        cipher[284] = 84;
        cipher[285] = -1;
        cipher[286] = -61;
        cipher[287] = 16;
        cipher[288] = -34;
        cipher[289] = -16;
        cipher[290] = 49;
        cipher[291] = -51;
        cipher[292] = 18;
        cipher[293] = -34;
        cipher[294] = 17;
        cipher[295] = -122;
        cipher[296] = 20;
        cipher[297] = -58;
        cipher[298] = 109;
        cipher[299] = 71;
        cipher[300] = 4;
        cipher[301] = -49;
        cipher[302] = 17;
        cipher[303] = -32;
        cipher[304] = 14;
        cipher[305] = 32;
        cipher[306] = 38;
        cipher[307] = -99;
        cipher[308] = 98;
        cipher[309] = -114;
        cipher[310] = 71;
        cipher[311] = -74;
        cipher[312] = -60;
        cipher[313] = 54;
        cipher[314] = -97;
        cipher[315] = -105;
        cipher[316] = 52;
        cipher[317] = -97;
        cipher[318] = 103;
        cipher[319] = -80;
        cipher[320] = 62;
        cipher[321] = 16;
        cipher[322] = 21;
        cipher[323] = 109;
        cipher[324] = -78;
        cipher[325] = -68;
        cipher[326] = 63;
        cipher[327] = -26;
        cipher[328] = -76;
        cipher[329] = 100;
        cipher[330] = -73;
        cipher[331] = -89;
        cipher[332] = -28;
        cipher[333] = 109;
        cipher[334] = 120;
        cipher[335] = -128;
        cipher[336] = 110;
        cipher[337] = 126;
        cipher[338] = -98;
        cipher[339] = 61;
        cipher[340] = -126;
        cipher[341] = 108;
        cipher[342] = 11;
        cipher[343] = 22;
        cipher[344] = 100;
        cipher[345] = 84;
        cipher[346] = -27;
        cipher[347] = -9;
        cipher[348] = -108;
        cipher[349] = 61;
        cipher[350] = -26;
        cipher[351] = -44;
        cipher[352] = -98;
        cipher[353] = -114;
        cipher[354] = 96;
        cipher[355] = 53;
        cipher[356] = -46;
        cipher[357] = 30;
        cipher[358] = -9;
        cipher[359] = 4;
        cipher[360] = -62;
        cipher[361] = -124;
        cipher[362] = 74;
        cipher[363] = 7;
        cipher[364] = -81;
        cipher[365] = 15;
        cipher[366] = -16;
        cipher[367] = 38;
        cipher[368] = -128;
        cipher[369] = 126;
        cipher[370] = 80;
        cipher[371] = -35;
        cipher[372] = 34;
        cipher[373] = -92;
        cipher[374] = 33;
        cipher[375] = 118;
        cipher[376] = 2;
        cipher[377] = 54;
        cipher[378] = -49;
        cipher[379] = 87;
        cipher[380] = 116;
        cipher[381] = -33;
        cipher[382] = 47;
        cipher[383] = -16;
        cipher[384] = -2;
        cipher[385] = -48;
        cipher[386] = 66;
        cipher[387] = 103;
        cipher[388] = 114;
        cipher[389] = -2;
        cipher[390] = 17;
        cipher[391] = -102;
        cipher[392] = -12;
        cipher[393] = 36;
        cipher[394] = 40;
        cipher[395] = -102;
        cipher[396] = -83;
        cipher[397] = -81;
        cipher[398] = 80;
        cipher[399] = -64;
        cipher[400] = -3;
        cipher[401] = 62;
        cipher[402] = -16;
        cipher[403] = 127;
        cipher[404] = -127;
        cipher[405] = 50;
        cipher[406] = 65;
        cipher[407] = -42;
        cipher[408] = -92;
        cipher[409] = 66;
        cipher[410] = -6;
        cipher[411] = -73;
        cipher[412] = -42;
        cipher[413] = 60;
        cipher[414] = -63;
        cipher[415] = -112;
        cipher[416] = 94;
        cipher[417] = 78;
        cipher[418] = -111;
        cipher[419] = 77;
        cipher[420] = -110;
        cipher[421] = 92;
        cipher[422] = 116;
        cipher[423] = -71;
        cipher[424] = -108;
        cipher[425] = 68;
        cipher[426] = -118;
        cipher[427] = -105;
        cipher[428] = -124;
        cipher[429] = 79;
        cipher[430] = -74;
        cipher[431] = 39;
        cipher[432] = -55;
        cipher[433] = -98;
        cipher[434] = -112;
        cipher[435] = 29;
        cipher[436] = -77;
        cipher[437] = 14;
        cipher[438] = -31;
        cipher[439] = 51;
        cipher[440] = 79;
        cipher[441] = -76;
        cipher[442] = 90;
        cipher[443] = 23;
        cipher[444] = 102;
        cipher[445] = 31;
        cipher[446] = -64;
        cipher[447] = 55;
        cipher[448] = 78;
        cipher[449] = -82;
        cipher[450] = 64;
        cipher[451] = -19;
        cipher[452] = 97;
        cipher[453] = 62;
        cipher[454] = -47;
        cipher[455] = 99;
        cipher[456] = 40;
        cipher[457] = -28;
        cipher[458] = 106;
        cipher[459] = 39;
        cipher[460] = -80;
        cipher[461] = -17;
        cipher[462] = 16;
        cipher[463] = 7;
        cipher[464] = 7;
        cipher[465] = -2;
        cipher[466] = 48;
        cipher[467] = -67;
        cipher[468] = 95;
        cipher[469] = -18;
        cipher[470] = 1;
        cipher[471] = -109;
        cipher[472] = -46;
        cipher[473] = -44;
        cipher[474] = 58;
        cipher[475] = 74;
        cipher[476] = -56;
        cipher[477] = -65;
        cipher[478] = 32;
        cipher[479] = -48;
        cipher[480] = -57;
        cipher[481] = 14;
        cipher[482] = -32;
        cipher[483] = -120;
        cipher[484] = 29;
        cipher[485] = -98;
        cipher[486] = 113;
        cipher[487] = -58;
        cipher[488] = -20;
        cipher[489] = 4;
        cipher[490] = -54;
        cipher[491] = -70;
        cipher[492] = 119;
        cipher[493] = -113;
        cipher[494] = 112;
        cipher[495] = -96;
        cipher[496] = -119;
        cipher[497] = 94;
        cipher[498] = -48;
        cipher[499] = 88;
        cipher[500] = 25;
        cipher[501] = 78;
        cipher[502] = -95;
        cipher[503] = -10;
        cipher[504] = -70;
        cipher[505] = 116;
        cipher[506] = -102;
        cipher[507] = -22;
        cipher[508] = 80;
        cipher[509] = 95;
        cipher[510] = -128;
        cipher[511] = 112;
        cipher[512] = -69;
        cipher[513] = 110;
        cipher[514] = -128;
        cipher[515] = 40;
        cipher[516] = 100;
        cipher[517] = 126;
        cipher[518] = -111;
        cipher[519] = 38;
        cipher[520] = 72;
        cipher[521] = -92;
        cipher[522] = -86;
        cipher[523] = -38;
        cipher[524] = 61;
        cipher[525] = 47;
        cipher[526] = -48;
        cipher[527] = 64;
        cipher[528] = 109;
        cipher[529] = -66;
        cipher[530] = 112;
        cipher[531] = -8;
        cipher[533] = -82;
        cipher[534] = -63;
        cipher[535] = 86;
        cipher[536] = 36;
        cipher[537] = -46;
        cipher[538] = 122;
        cipher[539] = 55;
        cipher[540] = 81;
        cipher[541] = -67;
        cipher[542] = 104;
        cipher[543] = 16;
        cipher[544] = -34;
        cipher[545] = -50;
        cipher[546] = -31;
        cipher[547] = -51;
        cipher[548] = 18;
        cipher[549] = -35;
        cipher[550] = -9;
        cipher[551] = 22;
        cipher[552] = 20;
        cipher[553] = -60;
        cipher[554] = 10;
        cipher[555] = 7;
        cipher[556] = 4;
        cipher[557] = -49;
        cipher[558] = 55;
        cipher[559] = -90;
        cipher[560] = 118;
        cipher[561] = 30;
        cipher[562] = 16;
        cipher[563] = -99;
        cipher[564] = 35;
        cipher[565] = -114;
        cipher[566] = 97;
        cipher[567] = -77;
        cipher[568] = 2;
        cipher[569] = -108;
        cipher[570] = -38;
        cipher[571] = -105;
        cipher[572] = 52;
        cipher[573] = 93;
        cipher[574] = 64;
        cipher[575] = -80;
        cipher[576] = 51;
        cipher[577] = 80;
        cipher[578] = 105;
        cipher[579] = 109;
        cipher[580] = -78;
        cipher[581] = -66;
        cipher[582] = 20;
        cipher[583] = -26;
        cipher[584] = -76;
        cipher[585] = 103;
        cipher[586] = 40;
        cipher[587] = 118;
        cipher[588] = -28;
        cipher[589] = 111;
        cipher[590] = -112;
        cipher[591] = 68;
        cipher[592] = 110;
        cipher[593] = 126;
        cipher[594] = -67;
        cipher[595] = -1;
        cipher[596] = 95;
        cipher[597] = 110;
        cipher[598] = -127;
        cipher[599] = 22;
        cipher[600] = 47;
        cipher[601] = 84;
        cipher[602] = -70;
        cipher[603] = -54;
        cipher[604] = -42;
        cipher[605] = 123;
        cipher[606] = -96;
        cipher[607] = 80;
        cipher[608] = -98;
        cipher[609] = 116;
        cipher[610] = 96;
        cipher[611] = 13;
        cipher[612] = -47;
        cipher[613] = -35;
        cipher[614] = 119;
        cipher[615] = 70;
        cipher[616] = 84;
        cipher[617] = -121;
        cipher[618] = -119;
        cipher[619] = -65;
        cipher[620] = 68;
        cipher[621] = 15;
        cipher[622] = -16;
        cipher[623] = -24;
        cipher[624] = -50;
        cipher[625] = -34;
        cipher[626] = 93;
        cipher[627] = 24;
        cipher[628] = -44;
        cipher[629] = -50;
        cipher[630] = 33;
        cipher[631] = 118;
        cipher[632] = 75;
        cipher[633] = -12;
        cipher[634] = 26;
        cipher[635] = 106;
        cipher[636] = 49;
        cipher[637] = 76;
        cipher[639] = -16;
        cipher[640] = -2;
        cipher[641] = 24;
        cipher[643] = -83;
        cipher[644] = 113;
        cipher[645] = 61;
        cipher[646] = -71;
        cipher[647] = -90;
        cipher[648] = -12;
        cipher[649] = 36;
        cipher[650] = -111;
        cipher[651] = 103;
        cipher[652] = 36;
        cipher[653] = -84;
        cipher[654] = 23;
        cipher[655] = -67;
        cipher[656] = 46;
        cipher[657] = 62;
        cipher[658] = -16;
        cipher[659] = 33;
        cipher[660] = 66;
        cipher[661] = -82;
        cipher[662] = 68;
        cipher[663] = -109;
        cipher[664] = 2;
        cipher[665] = 20;
        cipher[666] = -6;
        cipher[667] = -73;
        cipher[668] = 27;
        cipher[669] = 127;
        cipher[670] = 96;
        cipher[671] = -105;
        cipher[672] = 19;
        cipher[673] = 20;
        cipher[674] = -96;
        cipher[675] = 77;
        cipher[676] = -110;
        cipher[677] = 8;
        cipher[678] = -79;
        cipher[679] = 6;
        cipher[680] = -111;
        cipher[681] = -121;
        cipher[682] = 80;
        cipher[683] = -57;
        cipher[684] = -124;
        cipher[685] = 79;
        cipher[686] = 99;
        cipher[687] = 96;
        cipher[688] = -114;
        cipher[689] = -93;
        cipher[690] = -35;
        cipher[691] = -94;
        cipher[692] = -30;
        cipher[693] = 14;
        cipher[694] = -31;
        cipher[695] = -26;
        cipher[696] = 68;
        cipher[697] = -76;
        cipher[698] = 89;
        cipher[699] = -22;
        cipher[700] = -28;
        cipher[701] = 31;
        cipher[702] = -64;
        cipher[703] = 48;
        cipher[704] = 1;
        cipher[705] = -82;
        cipher[706] = 64;
        cipher[707] = -24;
        cipher[708] = -15;
        cipher[709] = -51;
        cipher[710] = -47;
        cipher[711] = 102;
        cipher[712] = 52;
        cipher[713] = -106;
        cipher[714] = 106;
        cipher[715] = 39;
        cipher[716] = 97;
        cipher[717] = -84;
        cipher[718] = -86;
        cipher[720] = -18;
        cipher[721] = -2;
        cipher[722] = -19;
        cipher[723] = -67;
        cipher[724] = 2;
        cipher[725] = -19;
        cipher[726] = -60;
        cipher[727] = -34;
        cipher[728] = -28;
        cipher[729] = -44;
        cipher[730] = 58;
        cipher[731] = 27;
        cipher[732] = 20;
        cipher[733] = -65;
        cipher[734] = 39;
        cipher[735] = -105;
        cipher[736] = 88;
        cipher[737] = 14;
        cipher[738] = -32;
        cipher[739] = -115;
        cipher[740] = -17;
        cipher[741] = -98;
        cipher[742] = 113;
        cipher[743] = -61;
        cipher[744] = 17;
        cipher[745] = -64;
        cipher[746] = -54;
        cipher[747] = -121;
        cipher[748] = -60;
        cipher[749] = 81;
        cipher[750] = 112;
        cipher[751] = -96;
        cipher[752] = 67;
        cipher[753] = 35;
        cipher[754] = -106;
        cipher[755] = 93;
        cipher[756] = -94;
        cipher[757] = 78;
        cipher[758] = -56;
        cipher[759] = -10;
        cipher[760] = -124;
        cipher[761] = 119;
        cipher[762] = 89;
        cipher[763] = 22;
        cipher[764] = -12;
        cipher[765] = 95;
        cipher[766] = -128;
        cipher[767] = -56;
        cipher[768] = 126;
        cipher[769] = 110;
        cipher[770] = -116;
        cipher[771] = 45;
        cipher[772] = 125;
        cipher[773] = -114;
        // Runs once, from the static block; an empty result here leaves constants empty after
        // unpacking.
        constantsText = decodeChecked(cipher);
    }

    /**
     * Mirrors quarterWave across the same four ranges as sin, with positive results in the first
     * two ranges and negated ones in the last two. It needs only the static block, not initTables,
     * so it works as soon as the class has loaded.
     */
    public static final int cos(int deg) {
        int idx = normalizeAngle(deg);

        if (idx >= 0 && idx < constants[2]) {
            return quarterWave[idx];
        } else if (idx >= constants[2] && idx < constants[5]) {
            return quarterWave[constants[5] - idx];
        } else if (idx >= constants[5] && idx < constants[6]) {
            return -quarterWave[idx - constants[5]];
        } else {
            return -quarterWave[constants[7] - idx];
        }
    }

    /**
     * Returns the angle of the vector (dx, dy) by searching tanTable, so initTables must have run
     * first.
     */
    public static final int angleOf(int dx, int dy) {
        int angle;

        if (dx != 0) {
            // Builds |dy / dx| with constants[4] fraction bits to match the tanTable entries. The
            // shift happens before the division, so a large dy can overflow, and the division
            // truncates toward zero.
            int ratio = Math.abs((dy << constants[4]) / dx);
            int k = constants[1];
            // Linear scan for the first index whose tangent reaches the ratio, taking up to
            // constants[2] - constants[1] + 1 steps per call; when no entry reaches it, the angle
            // falls back to constants[1].
            while (true) {
                if (k > constants[2]) {
                    angle = constants[1];
                    break;
                }
                if (tanTable[k] >= ratio) {
                    angle = k;
                    break;
                }
                k++;
            }
            // The scan only yields a first-range angle, and these three mutually exclusive sign
            // checks move it into the quadrant given by dx and dy, with dy == 0 counted as
            // non-negative. When dx and dy are both non-negative, none of them fires.
            if (dy >= 0 && dx < 0) {
                angle = constants[5] - angle;
            }
            if (dy < 0 && dx < 0) {
                angle += 180;
            }
            if (dy < 0 && dx >= 0) {
                angle = constants[7] - angle;
            }
        } else {
            // A vertical vector maps to constants[2] when dy is positive and to constants[6]
            // otherwise, including the zero vector (0, 0).
            if (dy > 0) {
                angle = constants[2];
            } else {
                angle = constants[6];
            }
        }

        return angle;
    }

    /**
     * Approximates the integer distance between two points by iterating toward the square root of
     * the squared distance.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The squared sum overflows int once one axis differs by 46341 or more, since 46341 *
        // 46341 = 2147488281; a result that wraps to zero or below takes the early return.
        int dist2 = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);

        // Identical points return constants[1] without entering the loop.
        if (dist2 <= 0) {
            return constants[1];
        }

        // The starting guess is derived from dist2 with constants[8] and constants[9]. Each pass
        // adds guess / constants[9] to dist2 divided by the guess shifted left by constants[8],
        // and the loop stops once two successive guesses differ by at most constants[8].
        int guess = (dist2 + constants[8]) / constants[9];
        int prevGuess;
        do {
            prevGuess = guess;
            guess = guess / constants[9] + dist2 / (guess << constants[8]);
        } while (Math.abs(prevGuess - guess) > constants[8]);

        return guess;
    }

    /**
     * Splits text on each occurrence of delimiter by recursion. Each delimiter found recurses on
     * the remainder with pieces + constants[8]. The deepest call allocates the array, sized for
     * every piece counted so far, and each level stores its own slice into slot pieces while
     * unwinding. The caller's starting pieces value is the slot of the first piece, and recursion
     * depth grows with the number of delimiters.
     */
    public static String[] split(String text, String delimiter, int pieces) {
        int idx = text.indexOf(delimiter);
        String[] result;

        if (idx >= 0) {
            result = split(text.substring(idx + delimiter.length()), delimiter, pieces + constants[8]);
        } else {
            result = new String[pieces + constants[8]];
            idx = text.length();
        }
        // idx is the delimiter position when one was found, or the text length for the final
        // piece, so the slice ends just before the delimiter or at the end of the text.
        result[pieces] = text.substring(constants[1], idx);

        return result;
    }
}
