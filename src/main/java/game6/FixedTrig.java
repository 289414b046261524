/*
 * Provides fixed-point sine, cosine and arctangent from lookup tables, plus helpers for random
 * numbers, integer distance, angle wrapping, countdown text, string splitting and resetting a
 * ScaledGraphics translation. The static initializer builds a byte array, turns it into the
 * payload text, packs that text into the constants array and then fills sinTable from pairs of
 * constants. Every table size, range boundary and shift amount comes from constants. cosTable and
 * tanTable stay null until initTables runs, so initTables must be called before cosDegrees,
 * cosScaled or atan2Degrees. All state is static and shared, including one Random instance.
 */
package game6;

import java.util.Random;

/**
 * Table-based fixed-point trigonometry and small math utilities.
 * Angles are given in degrees.
 */
public final class FixedTrig {

    /**
     * Fixed-point sine values indexed by folded angle, sized constants[0]; sinDegrees reads it
     * directly and initTables mirrors it to build cosTable.
     */
    private static short[] sinTable;
    /**
     * Filled only by initTables, as a mirror image of sinTable; null until then.
     */
    private static short[] cosTable;
    /**
     * Holds int rather than short because sine shifted left by constants[4] and divided by a small
     * cosine can exceed the short range; filled only by initTables.
     */
    private static int[] tanTable;
    /**
     * Decoded text whose characters initConstants packs four at a time into ints; it is not read
     * anywhere else.
     */
    private static String payload;
    // Never assigned; every method compares it with itself, which is always false.
    private static int sentinel;
    /**
     * Created at the end of the static initializer and shared by randomBelow and randomRange.
     */
    private static Random random;
    /**
     * Every table size, quadrant boundary and shift used by this class is read from here, so no
     * other step works until initConstants has filled it.
     */
    private static int[] constants;

    static {
        // The order matters: payload must exist before initConstants parses it, and constants must
        // exist before the sine table below can be sized and filled.
        initPayloadBytes();
        initConstants();
        // The table length is the first constant; elements that no assignment below names keep
        // Java's default value of zero.
        short[] raw = new short[constants[0]];
        // Each assignment uses one constant as the index and the next listed constant as the
        // value, narrowed to short; an index beyond constants[0] would throw during class
        // initialization.
        raw[constants[1]] = (short)constants[1]; raw[constants[8]] = (short)constants[10]; raw[constants[9]] = (short)constants[11]; raw[constants[12]] = (short)constants[13]; raw[constants[14]] = (short)constants[15]; raw[constants[16]] = (short)constants[17]; raw[constants[18]] = (short)constants[19]; raw[constants[20]] = (short)constants[21]; raw[constants[22]] = (short)constants[23]; raw[constants[24]] = (short)constants[25]; raw[constants[4]] = (short)constants[26]; raw[constants[27]] = (short)constants[28]; raw[constants[29]] = (short)constants[30]; raw[constants[31]] = (short)constants[32]; raw[constants[33]] = (short)constants[34]; raw[constants[35]] = (short)constants[36]; raw[constants[37]] = (short)constants[38]; raw[constants[39]] = (short)constants[40]; raw[constants[10]] = (short)constants[41]; raw[constants[42]] = (short)constants[43]; raw[constants[44]] = (short)constants[45]; raw[constants[46]] = (short)constants[47]; raw[constants[48]] = (short)constants[49]; raw[constants[50]] = (short)constants[51]; raw[constants[52]] = (short)constants[53]; raw[constants[54]] = (short)constants[55]; raw[constants[56]] = (short)constants[57]; raw[constants[58]] = (short)constants[59]; raw[constants[60]] = (short)constants[61]; raw[constants[62]] = (short)constants[63]; raw[constants[64]] = (short)constants[65]; raw[constants[66]] = (short)constants[67]; raw[constants[68]] = (short)constants[69]; raw[constants[70]] = (short)constants[71]; raw[constants[72]] = (short)constants[73]; raw[constants[74]] = (short)constants[75]; raw[constants[11]] = (short)constants[76]; raw[constants[77]] = (short)constants[78]; raw[constants[79]] = (short)constants[80]; raw[constants[81]] = (short)constants[82]; raw[constants[83]] = (short)constants[84]; raw[constants[85]] = (short)constants[86]; raw[constants[87]] = (short)constants[88]; raw[constants[89]] = (short)constants[90]; raw[constants[91]] = (short)constants[92]; raw[constants[93]] = (short)constants[94]; raw[constants[95]] = (short)constants[96]; raw[constants[97]] = (short)constants[98]; raw[constants[99]] = (short)constants[100]; raw[constants[101]] = (short)constants[102]; raw[constants[103]] = (short)constants[104]; raw[constants[105]] = (short)constants[106]; raw[constants[107]] = (short)constants[108]; raw[constants[109]] = (short)constants[110]; raw[constants[13]] = (short)constants[111]; raw[constants[112]] = (short)constants[113]; raw[constants[114]] = (short)constants[115]; raw[constants[116]] = (short)constants[117]; raw[constants[118]] = (short)constants[119]; raw[constants[120]] = (short)constants[121]; raw[constants[122]] = (short)constants[123]; raw[constants[124]] = (short)constants[125]; raw[constants[126]] = (short)constants[127]; raw[constants[128]] = (short)constants[129]; raw[constants[130]] = (short)constants[131]; raw[constants[132]] = (short)constants[133]; raw[constants[134]] = (short)constants[135]; raw[constants[136]] = (short)constants[137]; raw[constants[138]] = (short)constants[139]; raw[constants[140]] = (short)constants[141]; raw[constants[142]] = (short)constants[143]; raw[constants[15]] = (short)constants[144]; raw[constants[145]] = (short)constants[146]; raw[constants[147]] = (short)constants[148]; raw[constants[149]] = (short)constants[150]; raw[constants[151]] = (short)constants[152]; raw[constants[153]] = (short)constants[154]; raw[constants[155]] = (short)constants[156]; raw[constants[157]] = (short)constants[158]; raw[constants[159]] = (short)constants[160]; raw[constants[161]] = (short)constants[162]; raw[constants[163]] = (short)constants[164]; raw[constants[165]] = (short)constants[166]; raw[constants[167]] = (short)constants[168]; raw[constants[169]] = (short)constants[170]; raw[constants[171]] = (short)constants[172]; raw[constants[173]] = (short)constants[174]; raw[constants[175]] = (short)constants[176]; raw[constants[177]] = (short)constants[176]; raw[constants[17]] = (short)constants[178];
        // Sets one more entry to constants[178], the same value the last assignment on the line
        // above uses.
        raw[constants[2]] = (short)constants[178];
        // sinTable is published only once it is complete, so no method can read a partly filled
        // table.
        sinTable = raw;
        random = new Random();
    }

    /**
     * Returns a value in [0, bound) from the shared Random; java.util.Random throws
     * IllegalArgumentException when bound is zero or negative.
     */
    public static int randomBelow(int bound) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        return random.nextInt(bound);
    }

    /**
     * Turns the payload string into the constants array, four characters per int.
     */
    private static void initConstants() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        String s = payload;
        // Integer division drops any one to three trailing characters that do not make a full
        // group of four.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Packs the group big-endian: the first character lands in the top eight bits and the
            // fourth in the lowest. For example, character codes 0, 0, 1, 2 give 258. Each code
            // must fit in eight bits, because a wider char would be ORed into the field of its
            // neighbour.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Scales amplitude by the sine of angle10 and removes the table's fixed-point scale with a
     * right shift.
     */
    public static int sinScaled(int angle10, int amplitude) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Multiplication binds tighter than the shift, so the full product is shifted right by
        // constants[4]; the arithmetic shift rounds negative products toward negative infinity.
        // The angle is wrapped here and again inside sinDegrees, so -500 becomes -140 and then
        // 220. A large amplitude can overflow the int product.
        return sinDegrees(normalizeAngle(angle10)) * amplitude >> constants[4];
    }

    /**
     * Undoes the current translation of g and resets its clip to a screen-sized rectangle.
     */
    public static void recenterPoint(ScaledGraphics g) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Translates by the negated origin values that g reports, and does this before setting the
        // clip so the clip below uses the reset coordinates.
        g.translate(-g.getOriginX(), -g.getOriginY());
        // The clip size comes from GameView.screenWidth and GameView.screenHeight, with both
        // corner coordinates equal to constants[1].
        g.setClip(constants[1], constants[1], GameView.screenWidth, GameView.screenHeight);
    }

    /**
     * Builds countdown text for the time left until startTime plus durationMs, measured against
     * the current system clock.
     */
    public static String formatTimeLeft(long startTime, int durationMs) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // The long cast keeps the sum from overflowing int. Division truncates to whole seconds,
        // so anything under one second left counts as zero.
        long remaining = (startTime + (long)durationMs - System.currentTimeMillis()) / 1000L;
        // An expired countdown, or one with less than a second left, returns an empty string
        // rather than zero.
        if (remaining <= 0L) {
            return "";
        }
        // Defaults cover the case of under a minute: seconds then holds the whole remainder. Each
        // range below recomputes only the units that its branch in the string step reads. For 3725
        // seconds, hours becomes 1 and minutes 2, while seconds keeps 3725 because the hours
        // branch never reads it.
        long days = 0L, hours = 0L, minutes = remaining / 60L, seconds = remaining;
        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hours = remaining % 86400L / 3600L;
        } else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = remaining % 3600L / 60L;
        } else if (remaining >= 60L) {
            minutes = remaining / 60L;
            seconds = remaining % 60L;
        }
        // The branch is chosen by the largest nonzero unit, so only two adjacent units ever appear
        // in the text.
        String result = "";
        if (days > 0L) {
            // Day counts, with the hour count added only when it is at least one.
            result = (days < 10L) ? ((days < 10L) ? ((hours < 1L) ? (days + "") : ((hours < 10L) ? (days + "" + hours + "") : (days + "" + hours + ""))) : "") : ((hours < 1L) ? (days + "") : ((hours < 10L) ? (days + "" + hours + "") : (days + "" + hours + "")));
        } else if (hours > 0L) {
            // Hour counts, with the minute count added only when it is at least one.
            result = (hours < 10L) ? ((hours < 10L) ? ((minutes < 1L) ? (hours + "") : ((minutes < 10L) ? (hours + "" + minutes + "") : (hours + "" + minutes + ""))) : "") : ((minutes < 1L) ? (hours + "") : ((minutes < 10L) ? (hours + "" + minutes + "") : (hours + "" + minutes + "")));
        } else if (minutes > 0L) {
            // Minute counts combined with the seconds value from the minutes-range split above.
            result = (minutes < 10L) ? ((minutes < 10L) ? ((seconds >= 10L) ? (minutes + "" + seconds + "") : ((seconds >= 10L) ? "" : (minutes + "" + seconds + ""))) : "") : ((seconds >= 10L) ? (minutes + "" + seconds + "") : ((seconds >= 10L) ? "" : (minutes + "" + seconds + "")));
        } else {
            // Under a minute the seconds are padded to two digits, so 7 seconds gives "07" and 42
            // gives "42".
            result = (seconds < 10L) ? (("0" + seconds + "") + "") : (seconds + "");
        }
        return result;
    }

    /**
     * Zero takes the negation branch and stays zero; Integer.MIN_VALUE negates to itself under int
     * overflow, so it comes back negative.
     */
    public static int abs(int val) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        return (val > 0) ? val : (-val);
    }

    /**
     * Get cosine value for angle in degrees, read from the cosine table.
     */
    public static final int cosDegrees(int degrees) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // The input is wrapped first, so the range tests below see the folded angle.
        int deg = normalizeAngle(degrees);
        // The first range reads cosTable directly. The next three ranges mirror or shift the angle
        // back into that range and set the sign. That gives the pattern plus, minus, minus, plus
        // across the four ranges.
        if (deg >= 0 && deg < constants[2]) {
            return cosTable[deg];
        } else if (deg >= constants[2] && deg < constants[5]) {
            // Reflects the angle about constants[5], so angles near the boundary read small
            // indices, and negates the result.
            return -cosTable[constants[5] - deg];
        } else if (deg >= constants[5] && deg < constants[6]) {
            // Shifts the angle down by constants[5] and negates the result.
            return -cosTable[deg - constants[5]];
        } else {
            // Reflects the angle against constants[7] and keeps the sign.
            return cosTable[constants[7] - deg];
        }
    }

    /**
     * Get random integer in range [min, max).
     */
    public static int randomRange(int min, int max) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // max must be greater than min, or nextInt throws IllegalArgumentException; for example,
        // min 5 and max 8 give 5, 6 or 7. A difference larger than Integer.MAX_VALUE overflows
        // into a negative bound and also throws.
        return min + random.nextInt(max - min);
    }

    /**
     * Scale a value by an angle's cosine.
     */
    public static int cosScaled(int degrees, int amplitude) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Works the same way as sinScaled, including the double wrap and the arithmetic right
        // shift of the full product.
        return cosDegrees(normalizeAngle(degrees)) * amplitude >> constants[4];
    }

    /**
     * Builds cosTable and tanTable from sinTable. It must run before any cosine or arctangent
     * call, and calling it again replaces both arrays.
     */
    public static void initTables() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Both arrays use the same length as sinTable. Only indices constants[1] through
        // constants[2] are filled below, and every other slot stays zero.
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];
        // The loop bound is inclusive, so the entry at constants[2] is also filled.
        for (int i = constants[1]; i <= constants[2]; i++) {
            // Mirrors sine about the end of the first range: cosTable[i] equals
            // sinTable[constants[2] - i].
            cosTable[i] = sinTable[constants[2] - i];
            // A zero cosine would divide by zero, so constants[3] is stored in its place.
            if (cosTable[i] == 0) {
                tanTable[i] = constants[3];
            } else {
                // Shifting the sine left by constants[4] before dividing keeps the ratio in the
                // same fixed-point scale as the tables; integer division truncates toward zero.
                tanTable[i] = (sinTable[i] << constants[4]) / cosTable[i];
            }
        }
    }

    /**
     * Unmasks the payload body and checks it against a 16-bit checksum kept in the last two bytes.
     */
    private static String decodePayload(byte[] raw) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // The body is every byte except the last two, which hold the checksum.
        byte[] body = new byte[raw.length - 2];
        byte[] key = {};
        // Each output byte depends on its position, through the i * 13 term and the masked key
        // indexes, so equal input bytes at different positions decode differently.
        for (int i = 0; i < body.length; i++) {
            int v = raw[i] & 0xFF ^ (i * 13 & 0xFF);
            v ^= key[3 + i * 7 & 0x0F] & 0xFF;
            v -= key[i & 0x0F] & 0xFF;
            body[i] = (byte)(v & 0xFF);
        }
        // The checksum is computed over the unmasked body, so it checks the result of unmasking,
        // not the raw bytes.
        int sum = 0;
        for (int i = 0; i < body.length; i++) {
            // Multiplies by 31 and adds each byte, keeping only the low 16 bits at every step so
            // the sum never grows past two bytes.
            sum = sum * 31 + (body[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first from the second-to-last
        // position.
        int expected = ((raw[raw.length - 2] & 0xFF) << 8) | (raw[raw.length - 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of throwing.
        if (sum != expected) {
            return "";
        }
        // The body is read as UTF-8; any failure there also yields an empty string.
        try {
            return new String(body, 0, body.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shift an angle by one full turn (360) toward the 0-359 range.
     */
    public static final int normalizeAngle(int degrees) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // A single subtraction of 360 moves values from constants[7] up by one turn. Values more
        // than one turn out of range are not fully wrapped.
        if (degrees >= constants[7]) {
            degrees -= 360;
        }
        // Adds one turn to negative values, so -30 becomes 330, while -400 becomes -40 and stays
        // negative.
        if (degrees < 0) {
            degrees += 360;
        }
        return degrees;
    }

    /**
     * Fills the raw payload bytes and hands them to decodePayload, storing the result in payload.
     */
    private static void initPayloadBytes() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Indices never assigned below keep Java's default zero. The last two bytes are the
        // checksum that decodePayload compares.
        byte[] payloadBytes = new byte[774];
        payloadBytes[0] = 126;
        payloadBytes[1] = 110;
        payloadBytes[2] = -128;
        payloadBytes[3] = 64;
        payloadBytes[4] = -14;
        payloadBytes[5] = 126;
        payloadBytes[6] = -111;
        payloadBytes[7] = 38;
        payloadBytes[8] = 116;
        payloadBytes[9] = -92;
        payloadBytes[10] = -86;
        payloadBytes[11] = -127;
        payloadBytes[12] = 37;
        payloadBytes[13] = 108;
        payloadBytes[14] = -109;
        payloadBytes[15] = 7;
        payloadBytes[16] = -17;
        payloadBytes[17] = -61;
        payloadBytes[18] = 49;
        payloadBytes[19] = -3;
        payloadBytes[20] = -62;
        payloadBytes[21] = 46;
        payloadBytes[22] = -1;
        payloadBytes[23] = 86;
        payloadBytes[24] = 36;
        payloadBytes[25] = -108;
        payloadBytes[26] = -72;
        payloadBytes[27] = -5;
        payloadBytes[28] = 84;
        payloadBytes[29] = -1;
        payloadBytes[30] = -31;
        payloadBytes[31] = -30;
        payloadBytes[32] = -34;
        payloadBytes[33] = -50;
        payloadBytes[34] = 35;
        payloadBytes[35] = -75;
        payloadBytes[36] = 18;
        payloadBytes[37] = -34;
        payloadBytes[38] = 49;
        payloadBytes[39] = -123;
        payloadBytes[40] = 20;
        payloadBytes[41] = -60;
        payloadBytes[42] = 10;
        payloadBytes[43] = 121;
        payloadBytes[44] = 4;
        payloadBytes[45] = -49;
        payloadBytes[46] = 48;
        payloadBytes[47] = 22;
        payloadBytes[48] = 14;
        payloadBytes[49] = 30;
        payloadBytes[50] = 16;
        payloadBytes[51] = -71;
        payloadBytes[52] = 98;
        payloadBytes[53] = -114;
        payloadBytes[54] = 97;
        payloadBytes[55] = -77;
        payloadBytes[56] = -60;
        payloadBytes[57] = 52;
        payloadBytes[58] = -38;
        payloadBytes[59] = -35;
        payloadBytes[60] = 52;
        payloadBytes[61] = -97;
        payloadBytes[62] = 64;
        payloadBytes[63] = -76;
        payloadBytes[64] = 62;
        payloadBytes[65] = 46;
        payloadBytes[66] = -64;
        payloadBytes[67] = 52;
        payloadBytes[68] = -78;
        payloadBytes[69] = -66;
        payloadBytes[70] = 81;
        payloadBytes[71] = -31;
        payloadBytes[72] = -76;
        payloadBytes[73] = 100;
        payloadBytes[74] = -22;
        payloadBytes[75] = -64;
        payloadBytes[76] = -28;
        payloadBytes[77] = 111;
        payloadBytes[78] = -112;
        payloadBytes[79] = -118;
        payloadBytes[80] = 110;
        payloadBytes[81] = 126;
        payloadBytes[82] = -80;
        payloadBytes[83] = 64;
        payloadBytes[84] = -126;
        payloadBytes[85] = 110;
        payloadBytes[86] = -127;
        payloadBytes[87] = 15;
        payloadBytes[88] = 100;
        payloadBytes[89] = 84;
        payloadBytes[90] = -70;
        payloadBytes[91] = 116;
        payloadBytes[92] = -108;
        payloadBytes[93] = 63;
        payloadBytes[94] = -96;
        payloadBytes[95] = 88;
        payloadBytes[96] = -98;
        payloadBytes[97] = -114;
        payloadBytes[98] = 96;
        payloadBytes[99] = -49;
        payloadBytes[100] = 37;
        payloadBytes[101] = 30;
        payloadBytes[102] = -15;
        payloadBytes[103] = 70;
        payloadBytes[104] = 91;
        payloadBytes[105] = -124;
        payloadBytes[106] = 74;
        payloadBytes[107] = 7;
        payloadBytes[108] = 6;
        payloadBytes[109] = -81;
        payloadBytes[110] = -16;
        payloadBytes[111] = 32;
        payloadBytes[112] = -50;
        payloadBytes[113] = -96;
        payloadBytes[114] = -30;
        payloadBytes[115] = -35;
        payloadBytes[116] = 34;
        payloadBytes[117] = -50;
        payloadBytes[118] = 28;
        payloadBytes[119] = 118;
        payloadBytes[120] = 4;
        payloadBytes[121] = -12;
        payloadBytes[122] = -39;
        payloadBytes[123] = -22;
        payloadBytes[124] = 116;
        payloadBytes[125] = -33;
        payloadBytes[127] = -4;
        payloadBytes[128] = -2;
        payloadBytes[129] = -18;
        payloadBytes[131] = 104;
        payloadBytes[132] = -113;
        payloadBytes[133] = -2;
        payloadBytes[134] = 17;
        payloadBytes[135] = -90;
        payloadBytes[136] = -25;
        payloadBytes[137] = 36;
        payloadBytes[138] = 42;
        payloadBytes[139] = 103;
        payloadBytes[140] = 97;
        payloadBytes[141] = 1;
        payloadBytes[142] = 80;
        payloadBytes[143] = -64;
        payloadBytes[144] = 46;
        payloadBytes[145] = 12;
        payloadBytes[146] = -16;
        payloadBytes[147] = 125;
        payloadBytes[148] = 66;
        payloadBytes[149] = 109;
        payloadBytes[150] = -119;
        payloadBytes[151] = -42;
        payloadBytes[152] = -92;
        payloadBytes[153] = 20;
        payloadBytes[154] = -115;
        payloadBytes[155] = -73;
        payloadBytes[156] = -44;
        payloadBytes[157] = 126;
        payloadBytes[158] = 105;
        payloadBytes[159] = -112;
        payloadBytes[160] = 94;
        payloadBytes[161] = 78;
        payloadBytes[162] = -80;
        payloadBytes[163] = 77;
        payloadBytes[164] = -110;
        payloadBytes[165] = 95;
        payloadBytes[166] = -97;
        payloadBytes[167] = 6;
        payloadBytes[168] = -108;
        payloadBytes[169] = 68;
        payloadBytes[170] = -5;
        payloadBytes[171] = -57;
        payloadBytes[172] = -124;
        payloadBytes[173] = 78;
        payloadBytes[174] = -97;
        payloadBytes[175] = 96;
        payloadBytes[176] = -114;
        payloadBytes[177] = -95;
        payloadBytes[178] = 84;
        payloadBytes[179] = 29;
        payloadBytes[180] = -30;
        payloadBytes[181] = 14;
        payloadBytes[182] = -44;
        payloadBytes[183] = 54;
        payloadBytes[184] = 68;
        payloadBytes[185] = -75;
        payloadBytes[186] = -17;
        payloadBytes[187] = 23;
        payloadBytes[188] = -76;
        payloadBytes[189] = 31;
        payloadBytes[190] = -44;
        payloadBytes[191] = 48;
        payloadBytes[192] = -66;
        payloadBytes[193] = -111;
        payloadBytes[194] = -90;
        payloadBytes[195] = -19;
        payloadBytes[196] = 50;
        payloadBytes[197] = 62;
        payloadBytes[198] = -6;
        payloadBytes[199] = 102;
        payloadBytes[200] = 52;
        payloadBytes[201] = -27;
        payloadBytes[202] = -3;
        payloadBytes[203] = 39;
        payloadBytes[204] = 100;
        payloadBytes[205] = -17;
        payloadBytes[206] = 10;
        payloadBytes[208] = -18;
        payloadBytes[209] = -63;
        payloadBytes[210] = 114;
        payloadBytes[211] = 61;
        payloadBytes[212] = 2;
        payloadBytes[213] = -18;
        payloadBytes[214] = 1;
        payloadBytes[215] = -65;
        payloadBytes[216] = -28;
        payloadBytes[217] = -44;
        payloadBytes[218] = 59;
        payloadBytes[219] = -119;
        payloadBytes[220] = 100;
        payloadBytes[221] = -65;
        payloadBytes[222] = 32;
        payloadBytes[223] = -48;
        payloadBytes[224] = -26;
        payloadBytes[225] = 14;
        payloadBytes[226] = -32;
        payloadBytes[227] = -114;
        payloadBytes[228] = -112;
        payloadBytes[229] = 126;
        payloadBytes[230] = 113;
        payloadBytes[231] = -58;
        payloadBytes[232] = -44;
        payloadBytes[233] = 61;
        payloadBytes[234] = -54;
        payloadBytes[235] = -121;
        payloadBytes[236] = -57;
        payloadBytes[237] = -51;
        payloadBytes[238] = -63;
        payloadBytes[239] = -96;
        payloadBytes[240] = 78;
        payloadBytes[241] = 94;
        payloadBytes[242] = -54;
        payloadBytes[243] = 93;
        payloadBytes[244] = -94;
        payloadBytes[245] = 79;
        payloadBytes[246] = 100;
        payloadBytes[247] = 117;
        payloadBytes[248] = -124;
        payloadBytes[249] = 116;
        payloadBytes[250] = -102;
        payloadBytes[251] = -14;
        payloadBytes[252] = -12;
        payloadBytes[253] = 95;
        payloadBytes[254] = -127;
        payloadBytes[255] = 55;
        payloadBytes[256] = 1;
        payloadBytes[257] = 110;
        payloadBytes[258] = -128;
        payloadBytes[259] = 45;
        payloadBytes[260] = -106;
        payloadBytes[261] = 126;
        payloadBytes[262] = -111;
        payloadBytes[263] = 37;
        payloadBytes[264] = -79;
        payloadBytes[265] = 5;
        payloadBytes[266] = -86;
        payloadBytes[267] = -25;
        payloadBytes[268] = -92;
        payloadBytes[269] = 10;
        payloadBytes[270] = -48;
        payloadBytes[271] = 64;
        payloadBytes[272] = -95;
        payloadBytes[273] = -61;
        payloadBytes[274] = -64;
        payloadBytes[275] = -3;
        payloadBytes[276] = -62;
        payloadBytes[277] = 46;
        payloadBytes[278] = -29;
        payloadBytes[279] = 86;
        payloadBytes[280] = 36;
        payloadBytes[281] = -106;
        payloadBytes[282] = 122;
        payloadBytes[283] = 55;
        payloadBytes[284] = 84;
        payloadBytes[285] = -1;
        payloadBytes[286] = -61;
        payloadBytes[287] = 16;
        payloadBytes[288] = -34;
        payloadBytes[289] = -16;
        payloadBytes[290] = 49;
        payloadBytes[291] = -51;
        payloadBytes[292] = 18;
        payloadBytes[293] = -34;
        payloadBytes[294] = 17;
        payloadBytes[295] = -122;
        payloadBytes[296] = 20;
        payloadBytes[297] = -58;
        payloadBytes[298] = 109;
        payloadBytes[299] = 71;
        payloadBytes[300] = 4;
        payloadBytes[301] = -49;
        payloadBytes[302] = 17;
        payloadBytes[303] = -32;
        payloadBytes[304] = 14;
        payloadBytes[305] = 32;
        payloadBytes[306] = 38;
        payloadBytes[307] = -99;
        payloadBytes[308] = 98;
        payloadBytes[309] = -114;
        payloadBytes[310] = 71;
        payloadBytes[311] = -74;
        payloadBytes[312] = -60;
        payloadBytes[313] = 54;
        payloadBytes[314] = -97;
        payloadBytes[315] = -105;
        payloadBytes[316] = 52;
        payloadBytes[317] = -97;
        payloadBytes[318] = 103;
        payloadBytes[319] = -80;
        payloadBytes[320] = 62;
        payloadBytes[321] = 16;
        payloadBytes[322] = 21;
        payloadBytes[323] = 109;
        payloadBytes[324] = -78;
        payloadBytes[325] = -68;
        payloadBytes[326] = 63;
        payloadBytes[327] = -26;
        payloadBytes[328] = -76;
        payloadBytes[329] = 100;
        payloadBytes[330] = -73;
        payloadBytes[331] = -89;
        payloadBytes[332] = -28;
        payloadBytes[333] = 109;
        payloadBytes[334] = 120;
        payloadBytes[335] = -128;
        payloadBytes[336] = 110;
        payloadBytes[337] = 126;
        payloadBytes[338] = -98;
        payloadBytes[339] = 61;
        payloadBytes[340] = -126;
        payloadBytes[341] = 108;
        payloadBytes[342] = 11;
        payloadBytes[343] = 22;
        payloadBytes[344] = 100;
        payloadBytes[345] = 84;
        payloadBytes[346] = -27;
        payloadBytes[347] = -9;
        payloadBytes[348] = -108;
        payloadBytes[349] = 61;
        payloadBytes[350] = -26;
        payloadBytes[351] = -44;
        payloadBytes[352] = -98;
        payloadBytes[353] = -114;
        payloadBytes[354] = 96;
        payloadBytes[355] = 53;
        payloadBytes[356] = -46;
        payloadBytes[357] = 30;
        payloadBytes[358] = -9;
        payloadBytes[359] = 4;
        payloadBytes[360] = -62;
        payloadBytes[361] = -124;
        payloadBytes[362] = 74;
        payloadBytes[363] = 7;
        payloadBytes[364] = -81;
        payloadBytes[365] = 15;
        payloadBytes[366] = -16;
        payloadBytes[367] = 38;
        payloadBytes[368] = -128;
        payloadBytes[369] = 126;
        payloadBytes[370] = 80;
        payloadBytes[371] = -35;
        payloadBytes[372] = 34;
        payloadBytes[373] = -92;
        payloadBytes[374] = 33;
        payloadBytes[375] = 118;
        payloadBytes[376] = 2;
        payloadBytes[377] = 54;
        payloadBytes[378] = -49;
        payloadBytes[379] = 87;
        payloadBytes[380] = 116;
        payloadBytes[381] = -33;
        payloadBytes[382] = 47;
        payloadBytes[383] = -16;
        payloadBytes[384] = -2;
        payloadBytes[385] = -48;
        payloadBytes[386] = 66;
        payloadBytes[387] = 103;
        payloadBytes[388] = 114;
        payloadBytes[389] = -2;
        payloadBytes[390] = 17;
        payloadBytes[391] = -102;
        payloadBytes[392] = -12;
        payloadBytes[393] = 36;
        payloadBytes[394] = 40;
        payloadBytes[395] = -102;
        payloadBytes[396] = -83;
        payloadBytes[397] = -81;
        payloadBytes[398] = 80;
        payloadBytes[399] = -64;
        payloadBytes[400] = -3;
        payloadBytes[401] = 62;
        payloadBytes[402] = -16;
        payloadBytes[403] = 127;
        payloadBytes[404] = -127;
        payloadBytes[405] = 50;
        payloadBytes[406] = 65;
        payloadBytes[407] = -42;
        payloadBytes[408] = -92;
        payloadBytes[409] = 66;
        payloadBytes[410] = -6;
        payloadBytes[411] = -73;
        payloadBytes[412] = -42;
        payloadBytes[413] = 60;
        payloadBytes[414] = -63;
        payloadBytes[415] = -112;
        payloadBytes[416] = 94;
        payloadBytes[417] = 78;
        payloadBytes[418] = -111;
        payloadBytes[419] = 77;
        payloadBytes[420] = -110;
        payloadBytes[421] = 92;
        payloadBytes[422] = 116;
        payloadBytes[423] = -71;
        payloadBytes[424] = -108;
        payloadBytes[425] = 68;
        payloadBytes[426] = -118;
        payloadBytes[427] = -105;
        payloadBytes[428] = -124;
        payloadBytes[429] = 79;
        payloadBytes[430] = -74;
        payloadBytes[431] = 39;
        payloadBytes[432] = -55;
        payloadBytes[433] = -98;
        payloadBytes[434] = -112;
        payloadBytes[435] = 29;
        payloadBytes[436] = -77;
        payloadBytes[437] = 14;
        payloadBytes[438] = -31;
        payloadBytes[439] = 51;
        payloadBytes[440] = 79;
        payloadBytes[441] = -76;
        payloadBytes[442] = 90;
        payloadBytes[443] = 23;
        payloadBytes[444] = 102;
        payloadBytes[445] = 31;
        payloadBytes[446] = -64;
        payloadBytes[447] = 55;
        payloadBytes[448] = 78;
        payloadBytes[449] = -82;
        payloadBytes[450] = 64;
        payloadBytes[451] = -19;
        payloadBytes[452] = 97;
        payloadBytes[453] = 62;
        payloadBytes[454] = -47;
        payloadBytes[455] = 99;
        payloadBytes[456] = 40;
        payloadBytes[457] = -28;
        payloadBytes[458] = 106;
        payloadBytes[459] = 39;
        payloadBytes[460] = -80;
        payloadBytes[461] = -17;
        payloadBytes[462] = 16;
        payloadBytes[463] = 7;
        payloadBytes[464] = 7;
        payloadBytes[465] = -2;
        payloadBytes[466] = 48;
        payloadBytes[467] = -67;
        payloadBytes[468] = 95;
        payloadBytes[469] = -18;
        payloadBytes[470] = 1;
        payloadBytes[471] = -109;
        payloadBytes[472] = -46;
        payloadBytes[473] = -44;
        payloadBytes[474] = 58;
        payloadBytes[475] = 74;
        payloadBytes[476] = -56;
        payloadBytes[477] = -65;
        payloadBytes[478] = 32;
        payloadBytes[479] = -48;
        payloadBytes[480] = -57;
        payloadBytes[481] = 14;
        payloadBytes[482] = -32;
        payloadBytes[483] = -120;
        payloadBytes[484] = 29;
        payloadBytes[485] = -98;
        payloadBytes[486] = 113;
        payloadBytes[487] = -58;
        payloadBytes[488] = -20;
        payloadBytes[489] = 4;
        payloadBytes[490] = -54;
        payloadBytes[491] = -70;
        payloadBytes[492] = 119;
        payloadBytes[493] = -113;
        payloadBytes[494] = 112;
        payloadBytes[495] = -96;
        payloadBytes[496] = -119;
        payloadBytes[497] = 94;
        payloadBytes[498] = -48;
        payloadBytes[499] = 88;
        payloadBytes[500] = 25;
        payloadBytes[501] = 78;
        payloadBytes[502] = -95;
        payloadBytes[503] = -10;
        payloadBytes[504] = -70;
        payloadBytes[505] = 116;
        payloadBytes[506] = -102;
        payloadBytes[507] = -22;
        payloadBytes[508] = 80;
        payloadBytes[509] = 95;
        payloadBytes[510] = -128;
        payloadBytes[511] = 112;
        payloadBytes[512] = -69;
        payloadBytes[513] = 110;
        payloadBytes[514] = -128;
        payloadBytes[515] = 40;
        payloadBytes[516] = 100;
        payloadBytes[517] = 126;
        payloadBytes[518] = -111;
        payloadBytes[519] = 38;
        payloadBytes[520] = 72;
        payloadBytes[521] = -92;
        payloadBytes[522] = -86;
        payloadBytes[523] = -38;
        payloadBytes[524] = 61;
        payloadBytes[525] = 47;
        payloadBytes[526] = -48;
        payloadBytes[527] = 64;
        payloadBytes[528] = 109;
        payloadBytes[529] = -66;
        payloadBytes[530] = 112;
        payloadBytes[531] = -8;
        payloadBytes[533] = -82;
        payloadBytes[534] = -63;
        payloadBytes[535] = 86;
        payloadBytes[536] = 36;
        payloadBytes[537] = -46;
        payloadBytes[538] = 122;
        payloadBytes[539] = 55;
        payloadBytes[540] = 81;
        payloadBytes[541] = -67;
        payloadBytes[542] = 104;
        payloadBytes[543] = 16;
        payloadBytes[544] = -34;
        payloadBytes[545] = -50;
        payloadBytes[546] = -31;
        payloadBytes[547] = -51;
        payloadBytes[548] = 18;
        payloadBytes[549] = -35;
        payloadBytes[550] = -9;
        payloadBytes[551] = 22;
        payloadBytes[552] = 20;
        payloadBytes[553] = -60;
        payloadBytes[554] = 10;
        payloadBytes[555] = 7;
        payloadBytes[556] = 4;
        payloadBytes[557] = -49;
        payloadBytes[558] = 55;
        payloadBytes[559] = -90;
        payloadBytes[560] = 118;
        payloadBytes[561] = 30;
        payloadBytes[562] = 16;
        payloadBytes[563] = -99;
        payloadBytes[564] = 35;
        payloadBytes[565] = -114;
        payloadBytes[566] = 97;
        payloadBytes[567] = -77;
        payloadBytes[568] = 2;
        payloadBytes[569] = -108;
        payloadBytes[570] = -38;
        payloadBytes[571] = -105;
        payloadBytes[572] = 52;
        payloadBytes[573] = 93;
        payloadBytes[574] = 64;
        payloadBytes[575] = -80;
        payloadBytes[576] = 51;
        payloadBytes[577] = 80;
        payloadBytes[578] = 105;
        payloadBytes[579] = 109;
        payloadBytes[580] = -78;
        payloadBytes[581] = -66;
        payloadBytes[582] = 20;
        payloadBytes[583] = -26;
        payloadBytes[584] = -76;
        payloadBytes[585] = 103;
        payloadBytes[586] = 40;
        payloadBytes[587] = 118;
        payloadBytes[588] = -28;
        payloadBytes[589] = 111;
        payloadBytes[590] = -112;
        payloadBytes[591] = 68;
        payloadBytes[592] = 110;
        payloadBytes[593] = 126;
        payloadBytes[594] = -67;
        payloadBytes[595] = -1;
        payloadBytes[596] = 95;
        payloadBytes[597] = 110;
        payloadBytes[598] = -127;
        payloadBytes[599] = 22;
        payloadBytes[600] = 47;
        payloadBytes[601] = 84;
        payloadBytes[602] = -70;
        payloadBytes[603] = -54;
        payloadBytes[604] = -42;
        payloadBytes[605] = 123;
        payloadBytes[606] = -96;
        payloadBytes[607] = 80;
        payloadBytes[608] = -98;
        payloadBytes[609] = 116;
        payloadBytes[610] = 96;
        payloadBytes[611] = 13;
        payloadBytes[612] = -47;
        payloadBytes[613] = -35;
        payloadBytes[614] = 119;
        payloadBytes[615] = 70;
        payloadBytes[616] = 84;
        payloadBytes[617] = -121;
        payloadBytes[618] = -119;
        payloadBytes[619] = -65;
        payloadBytes[620] = 68;
        payloadBytes[621] = 15;
        payloadBytes[622] = -16;
        payloadBytes[623] = -24;
        payloadBytes[624] = -50;
        payloadBytes[625] = -34;
        payloadBytes[626] = 93;
        payloadBytes[627] = 24;
        payloadBytes[628] = -44;
        payloadBytes[629] = -50;
        payloadBytes[630] = 33;
        payloadBytes[631] = 118;
        payloadBytes[632] = 75;
        payloadBytes[633] = -12;
        payloadBytes[634] = 26;
        payloadBytes[635] = 106;
        payloadBytes[636] = 49;
        payloadBytes[637] = 76;
        payloadBytes[639] = -16;
        payloadBytes[640] = -2;
        payloadBytes[641] = 24;
        payloadBytes[643] = -83;
        payloadBytes[644] = 113;
        payloadBytes[645] = 61;
        payloadBytes[646] = -71;
        payloadBytes[647] = -90;
        payloadBytes[648] = -12;
        payloadBytes[649] = 36;
        payloadBytes[650] = -111;
        payloadBytes[651] = 103;
        payloadBytes[652] = 36;
        payloadBytes[653] = -84;
        payloadBytes[654] = 23;
        payloadBytes[655] = -67;
        payloadBytes[656] = 46;
        payloadBytes[657] = 62;
        payloadBytes[658] = -16;
        payloadBytes[659] = 33;
        payloadBytes[660] = 66;
        payloadBytes[661] = -82;
        payloadBytes[662] = 68;
        payloadBytes[663] = -109;
        payloadBytes[664] = 2;
        payloadBytes[665] = 20;
        payloadBytes[666] = -6;
        payloadBytes[667] = -73;
        payloadBytes[668] = 27;
        payloadBytes[669] = 127;
        payloadBytes[670] = 96;
        payloadBytes[671] = -105;
        payloadBytes[672] = 19;
        payloadBytes[673] = 20;
        payloadBytes[674] = -96;
        payloadBytes[675] = 77;
        payloadBytes[676] = -110;
        payloadBytes[677] = 8;
        payloadBytes[678] = -79;
        payloadBytes[679] = 6;
        payloadBytes[680] = -111;
        payloadBytes[681] = -121;
        payloadBytes[682] = 80;
        payloadBytes[683] = -57;
        payloadBytes[684] = -124;
        payloadBytes[685] = 79;
        payloadBytes[686] = 99;
        payloadBytes[687] = 96;
        payloadBytes[688] = -114;
        payloadBytes[689] = -93;
        payloadBytes[690] = -35;
        payloadBytes[691] = -94;
        payloadBytes[692] = -30;
        payloadBytes[693] = 14;
        payloadBytes[694] = -31;
        payloadBytes[695] = -26;
        payloadBytes[696] = 68;
        payloadBytes[697] = -76;
        payloadBytes[698] = 89;
        payloadBytes[699] = -22;
        payloadBytes[700] = -28;
        payloadBytes[701] = 31;
        payloadBytes[702] = -64;
        payloadBytes[703] = 48;
        payloadBytes[704] = 1;
        payloadBytes[705] = -82;
        payloadBytes[706] = 64;
        payloadBytes[707] = -24;
        payloadBytes[708] = -15;
        payloadBytes[709] = -51;
        payloadBytes[710] = -47;
        payloadBytes[711] = 102;
        payloadBytes[712] = 52;
        payloadBytes[713] = -106;
        payloadBytes[714] = 106;
        payloadBytes[715] = 39;
        payloadBytes[716] = 97;
        payloadBytes[717] = -84;
        payloadBytes[718] = -86;
        payloadBytes[720] = -18;
        payloadBytes[721] = -2;
        payloadBytes[722] = -19;
        payloadBytes[723] = -67;
        payloadBytes[724] = 2;
        payloadBytes[725] = -19;
        payloadBytes[726] = -60;
        payloadBytes[727] = -34;
        payloadBytes[728] = -28;
        payloadBytes[729] = -44;
        payloadBytes[730] = 58;
        payloadBytes[731] = 27;
        payloadBytes[732] = 20;
        payloadBytes[733] = -65;
        payloadBytes[734] = 39;
        payloadBytes[735] = -105;
        payloadBytes[736] = 88;
        payloadBytes[737] = 14;
        payloadBytes[738] = -32;
        payloadBytes[739] = -115;
        payloadBytes[740] = -17;
        payloadBytes[741] = -98;
        payloadBytes[742] = 113;
        payloadBytes[743] = -61;
        payloadBytes[744] = 17;
        payloadBytes[745] = -64;
        payloadBytes[746] = -54;
        payloadBytes[747] = -121;
        payloadBytes[748] = -60;
        payloadBytes[749] = 81;
        payloadBytes[750] = 112;
        payloadBytes[751] = -96;
        payloadBytes[752] = 67;
        payloadBytes[753] = 35;
        payloadBytes[754] = -106;
        payloadBytes[755] = 93;
        payloadBytes[756] = -94;
        payloadBytes[757] = 78;
        payloadBytes[758] = -56;
        payloadBytes[759] = -10;
        payloadBytes[760] = -124;
        payloadBytes[761] = 119;
        payloadBytes[762] = 89;
        payloadBytes[763] = 22;
        payloadBytes[764] = -12;
        payloadBytes[765] = 95;
        payloadBytes[766] = -128;
        payloadBytes[767] = -56;
        payloadBytes[768] = 126;
        payloadBytes[769] = 110;
        payloadBytes[770] = -116;
        payloadBytes[771] = 45;
        payloadBytes[772] = 125;
        payloadBytes[773] = -114;
        // The string is stored in the static field, where initConstants reads it next.
        payload = decodePayload(payloadBytes);
    }

    /**
     * Get sine value for angle in degrees, read from the sine table.
     */
    public static final int sinDegrees(int degrees) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Uses the same four-range folding as cosDegrees, but with the sign pattern plus, plus,
        // minus, minus.
        int deg = normalizeAngle(degrees);
        if (deg >= 0 && deg < constants[2]) {
            return sinTable[deg];
        } else if (deg >= constants[2] && deg < constants[5]) {
            // Reflects the angle about constants[5]; the sine keeps its sign in the second range.
            return sinTable[constants[5] - deg];
        } else if (deg >= constants[5] && deg < constants[6]) {
            // Shifts the angle down by constants[5] and negates the result.
            return -sinTable[deg - constants[5]];
        } else {
            // Reflects the angle against constants[7] and negates the result.
            return -sinTable[constants[7] - deg];
        }
    }

    /**
     * Get angle in degrees from adjacent/opposite sides.
     */
    public static final int atan2Degrees(int dx, int dy) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // A zero dx would divide by zero, so it is handled separately at the end.
        if (dx != 0) {
            // The ratio dy/dx is taken in the tanTable's fixed-point scale. Math.abs drops its
            // sign, and the quadrant is restored later from the signs of dx and dy. A very large
            // dy can overflow the left shift.
            int tanValue = Math.abs((dy << constants[4]) / dx);
            int angle = constants[1];
            // Scans linearly from constants[1] for the first angle whose tangent entry reaches
            // tanValue. This takes up to constants[2] + 1 steps and needs initTables to have run.
            while (true) {
                // When no entry reaches tanValue, the angle falls back to constants[1] rather than
                // to the last angle checked.
                if (angle > constants[2]) {
                    angle = constants[1];
                    break;
                }
                if (tanTable[angle] >= tanValue) {
                    break;
                }
                angle++;
            }
            int resultAngle = angle;
            // Negative dx with non-negative dy reflects the angle against constants[5].
            if (dy >= 0 && dx < 0) {
                resultAngle = constants[5] - angle;
            }
            // When both signs are negative, half a turn is added to the first-range angle.
            if (dy < 0 && dx < 0) {
                resultAngle += 180;
            }
            // Non-negative dx with negative dy mirrors the angle against constants[7] and returns
            // at once.
            if (dy < 0 && dx >= 0) {
                return constants[7] - resultAngle;
            }
            return resultAngle;
        }
        // With dx zero, a positive dy gives constants[2], and a zero or negative dy gives
        // constants[6], so two equal points also get constants[6].
        return (dy > 0) ? constants[2] : constants[6];
    }

    /**
     * Get integer distance between (x, y) and (otherX, otherY).
     */
    public static int distance(int x, int y, int otherX, int otherY) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // The squared distance uses int arithmetic, so coordinate gaps of roughly 46341 or more
        // can overflow.
        int sq = (x - otherX) * (x - otherX) + (y - otherY) * (y - otherY);
        // Equal points return constants[1], and so does any sum that has wrapped to a negative
        // value, before the iteration could divide by a zero guess.
        if (sq <= 0) {
            return constants[1];
        }
        // The first guess comes from the squared distance itself, so large distances start far
        // above the root and need more steps.
        int sqrt = (sq + constants[8]) / constants[9];
        int prev;
        do {
            prev = sqrt;
            // Each step rebuilds the guess from itself and sq using integer division. The loop
            // stops once two consecutive guesses differ by no more than constants[8].
            sqrt = sqrt / constants[9] + sq / (sqrt << constants[8]);
        } while (Math.abs(prev - sqrt) > constants[8]);
        return sqrt;
    }

    /**
     * Splits text at every occurrence of delimiter by recursion, one level per piece, and stores
     * each piece at its level's count.
     */
    public static String[] split(String text, String delimiter, int count) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        // Only the first occurrence is cut here; the remainder after the delimiter is handled by
        // the recursive call.
        int idx = text.indexOf(delimiter);
        String[] result;
        if (idx >= 0) {
            // The deeper call receives count advanced by constants[8] and returns the array that
            // this level then writes into.
            result = split(text.substring(idx + delimiter.length()), delimiter, count + constants[8]);
        } else {
            // The deepest call allocates the array, sized constants[8] past its own count, so
            // every level's slot fits. Text ending in the delimiter reaches this point with an
            // empty remainder and adds an empty final piece.
            result = new String[count + constants[8]];
            idx = text.length();
        }
        // Writing happens as the recursion unwinds, so each level stores its own piece before the
        // head of the text. The caller's starting count is the index of the first piece.
        result[count] = text.substring(constants[1], idx);
        return result;
    }
}
