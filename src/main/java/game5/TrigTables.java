/*
 * Supplies table-driven integer sine, cosine and arc-tangent for angles that wrap at 360. It also
 * offers an integer distance, a recursive string splitter, a countdown formatter, random helpers
 * and a graphics reset. The static initializer sets up all shared state in a fixed order: a byte
 * array is checked and decoded into a string, that string is packed into the constants array, the
 * sine table is filled from index and value pairs in constants, and initTables derives the cosine
 * and tangent tables from it. sin and cos fold a normalized angle back onto the first table
 * segment by mirroring and negation, while atan2 scans the tangent table and then restores the
 * quadrant from the signs of its arguments. Most bounds, sizes and shift amounts below are read
 * from constants, so the whole class depends on that decoding having succeeded.
 */
package game5;

import java.util.Random;

public final class TrigTables {
    /**
     * Text produced by initEncodedData and read only by decodeConstants; it stays null until the
     * static block runs that step.
     */
    private static String decodedData;
    /**
     * Table sizes, segment bounds, loop starts and shift widths used throughout the class come
     * from here, so every method depends on decodeConstants having already run in the static
     * block.
     */
    private static int[] constants;
    /**
     * Nothing in this class assigns it again, so it stays 0 and each `0 != guard` early return
     * below is never taken. Its initializer runs before the static block because it appears
     * earlier in the source.
     */
    private static int guard = 0;
    /**
     * Created once in the static block and shared by randomRange and randomBelow.
     */
    private static Random random;
    /**
     * Filled sparsely in the static block, where indices that are not assigned keep the default 0.
     * initTables reads it to build the other two tables.
     */
    private static short[] sinTable;
    /**
     * Built by initTables from sinTable. cos reads it with the same range tests that sin uses, but
     * with a different sign pattern.
     */
    private static short[] cosTable;
    /**
     * An int array, unlike the two short tables, because it holds sin/cos ratios shifted left by
     * constants[4]. Where the cosine entry is 0 it holds constants[3] instead; atan2 scans it.
     */
    private static int[] tanTable;

    // Each constant is packed into four consecutive chars of the decoded string
    private static void decodeConstants() {
        // Compares guard with itself, which is never unequal for an int, so decoding always
        // proceeds.
        if (guard != guard) return;
        String str = decodedData;
        // Integer division drops up to three trailing chars that do not fill a whole group. The
        // static block reads up to constants[178], so the decoded text needs at least 716 chars.
        int length = str.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            int index = i * 4;
            // The first char of each group becomes the most significant byte. Chars are 16 bits
            // wide, so a char above 255 would spill into the neighbouring byte slot through the
            // OR.
            constants[i] = (str.charAt(index) << 24)
                | (str.charAt(index + 1) << 16)
                | (str.charAt(index + 2) << 8)
                | str.charAt(index + 3);
        }
    }

    static {
        // The two decode steps must run first and in this order: decodeConstants reads
        // decodedData, and every line below reads constants.
        initEncodedData();
        decodeConstants();
        // The length comes from constants[0]. initTables later indexes this table up to
        // constants[2], so that value must stay below constants[0].
        short[] table = new short[constants[0]];
        table[constants[1]] = (short)constants[1];
        table[constants[8]] = (short)constants[10];
        table[constants[9]] = (short)constants[11];
        table[constants[12]] = (short)constants[13];
        table[constants[14]] = (short)constants[15];
        table[constants[16]] = (short)constants[17];
        table[constants[18]] = (short)constants[19];
        table[constants[20]] = (short)constants[21];
        table[constants[22]] = (short)constants[23];
        table[constants[24]] = (short)constants[25];
        table[constants[4]] = (short)constants[26];
        table[constants[27]] = (short)constants[28];
        table[constants[29]] = (short)constants[30];
        table[constants[31]] = (short)constants[32];
        table[constants[33]] = (short)constants[34];
        table[constants[35]] = (short)constants[36];
        table[constants[37]] = (short)constants[38];
        table[constants[39]] = (short)constants[40];
        table[constants[10]] = (short)constants[41];
        table[constants[42]] = (short)constants[43];
        table[constants[44]] = (short)constants[45];
        table[constants[46]] = (short)constants[47];
        table[constants[48]] = (short)constants[49];
        table[constants[50]] = (short)constants[51];
        table[constants[52]] = (short)constants[53];
        table[constants[54]] = (short)constants[55];
        table[constants[56]] = (short)constants[57];
        table[constants[58]] = (short)constants[59];
        table[constants[60]] = (short)constants[61];
        table[constants[62]] = (short)constants[63];
        table[constants[64]] = (short)constants[65];
        table[constants[66]] = (short)constants[67];
        table[constants[68]] = (short)constants[69];
        table[constants[70]] = (short)constants[71];
        table[constants[72]] = (short)constants[73];
        table[constants[74]] = (short)constants[75];
        table[constants[11]] = (short)constants[76];
        table[constants[77]] = (short)constants[78];
        table[constants[79]] = (short)constants[80];
        table[constants[81]] = (short)constants[82];
        table[constants[83]] = (short)constants[84];
        table[constants[85]] = (short)constants[86];
        table[constants[87]] = (short)constants[88];
        table[constants[89]] = (short)constants[90];
        table[constants[91]] = (short)constants[92];
        table[constants[93]] = (short)constants[94];
        table[constants[95]] = (short)constants[96];
        table[constants[97]] = (short)constants[98];
        table[constants[99]] = (short)constants[100];
        table[constants[101]] = (short)constants[102];
        table[constants[103]] = (short)constants[104];
        table[constants[105]] = (short)constants[106];
        table[constants[107]] = (short)constants[108];
        table[constants[109]] = (short)constants[110];
        table[constants[13]] = (short)constants[111];
        table[constants[112]] = (short)constants[113];
        table[constants[114]] = (short)constants[115];
        table[constants[116]] = (short)constants[117];
        table[constants[118]] = (short)constants[119];
        table[constants[120]] = (short)constants[121];
        table[constants[122]] = (short)constants[123];
        table[constants[124]] = (short)constants[125];
        table[constants[126]] = (short)constants[127];
        table[constants[128]] = (short)constants[129];
        table[constants[130]] = (short)constants[131];
        table[constants[132]] = (short)constants[133];
        table[constants[134]] = (short)constants[135];
        table[constants[136]] = (short)constants[137];
        table[constants[138]] = (short)constants[139];
        table[constants[140]] = (short)constants[141];
        table[constants[142]] = (short)constants[143];
        table[constants[15]] = (short)constants[144];
        table[constants[145]] = (short)constants[146];
        table[constants[147]] = (short)constants[148];
        table[constants[149]] = (short)constants[150];
        table[constants[151]] = (short)constants[152];
        table[constants[153]] = (short)constants[154];
        table[constants[155]] = (short)constants[156];
        table[constants[157]] = (short)constants[158];
        table[constants[159]] = (short)constants[160];
        table[constants[161]] = (short)constants[162];
        table[constants[163]] = (short)constants[164];
        table[constants[165]] = (short)constants[166];
        table[constants[167]] = (short)constants[168];
        table[constants[169]] = (short)constants[170];
        table[constants[171]] = (short)constants[172];
        table[constants[173]] = (short)constants[174];
        table[constants[175]] = (short)constants[176];
        table[constants[177]] = (short)constants[176];
        table[constants[17]] = (short)constants[178];
        table[constants[2]] = (short)constants[178];
        // Must be assigned before initTables runs, because that method reads sinTable to build
        // cosTable and tanTable.
        sinTable = table;
        random = new Random();
        initTables();
    }

    /**
     * Each call cuts off the text before the first delimiter and passes the rest on, with its slot
     * number raised by constants[8]. The deepest call, which finds no delimiter, allocates the
     * array, and each frame writes its own piece as the recursion unwinds. Recursion depth equals
     * the number of delimiter occurrences plus one.
     */
    public static String[] splitString(String input, String delimiter, int arraySize) {
        if (0 != guard) return null;
        // An empty delimiter is found at index 0, so the recursion would receive the same string
        // again without end. The delimiter must therefore be non-empty.
        int index = input.indexOf(delimiter);
        int endIndex = index;
        String[] resultArray;
        if (index >= 0) {
            // Recursing before writing means the array, created at the deepest level, exists by
            // the time this frame stores its piece.
            resultArray = splitString(input.substring(index + delimiter.length()), delimiter, arraySize + constants[8]);
        } else {
            // Only the last piece allocates, so the array length is the final slot plus
            // constants[8]. Slots below the arraySize passed to the first call are never written.
            resultArray = new String[constants[8] + arraySize];
            endIndex = input.length();
        }
        // endIndex is the delimiter position, or the string length when no delimiter was found, so
        // the stored piece never includes the delimiter itself.
        resultArray[arraySize] = input.substring(constants[1], endIndex);
        return resultArray;
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart, so negating it overflows back to itself and
     * the result stays negative. An input of 0 returns 0.
     */
    public static int abs(int value) {
        if (0 != guard) return 0;
        return value > 0 ? value : -value;
    }

    /**
     * Squares and sums in int arithmetic, so a coordinate difference of 46341 or more already
     * overflows when squared. A sum of zero, or one that wrapped negative, returns constants[1]
     * without iterating.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        if (0 != guard) return 0;
        int squaredDistance = ((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2));
        if (squaredDistance <= 0) {
            return constants[1];
        }
        // Iterative integer square root
        int estimate = (squaredDistance + constants[8]) / constants[9];
        while (true) {
            int previous = estimate;
            estimate = (estimate / constants[9]) + (squaredDistance / (estimate << constants[8]));
            if (Math.abs(previous - estimate) <= constants[8]) {
                return estimate;
            }
        }
    }

    public static final int sin(int angle) {
        if (0 != guard) return 0;
        // The angle is normalized first, so the range tests below see a value folded by at most
        // one turn in each direction.
        int normalized = normalizeAngle(angle);
        // The first segment is read directly. The second reads the table mirrored about
        // constants[5], the third reads it offset by constants[5] and negated, and the last
        // mirrors about constants[7] and negates.
        if (normalized >= 0 && normalized < constants[2]) {
            return sinTable[normalized];
        }
        if (normalized >= constants[2] && normalized < constants[5]) {
            return sinTable[constants[5] - normalized];
        }
        if (normalized >= constants[5] && normalized < constants[6]) {
            return -sinTable[normalized - constants[5]];
        }
        // Values at or above constants[6] land here, as do any that matched none of the earlier
        // ranges.
        return -sinTable[constants[7] - normalized];
    }

    public static final int cos(int angle) {
        if (0 != guard) return 0;
        int normalized = normalizeAngle(angle);
        // Same range boundaries as sin, but the result is positive in the first and last ranges
        // and negated in the two middle ones.
        if (normalized >= 0 && normalized < constants[2]) {
            return cosTable[normalized];
        }
        if (normalized >= constants[2] && normalized < constants[5]) {
            return -cosTable[constants[5] - normalized];
        }
        if (normalized >= constants[5] && normalized < constants[6]) {
            return -cosTable[normalized - constants[5]];
        }
        return cosTable[constants[7] - normalized];
    }

    // Finds the first angle whose tangent reaches |y / x|, then maps it to the right quadrant
    public static final int atan2(int x, int y) {
        if (0 != guard) return 0;
        int result;
        if (x != 0) {
            // Shifting y by constants[4] puts the ratio on the same scale as tanTable. Math.abs
            // drops the sign so the scan covers only the first segment, and the quadrant is
            // restored below. A large y can overflow the shift.
            int ratio = Math.abs((y << constants[4]) / x);
            // If no table entry reaches the ratio, angle keeps this starting value.
            int angle = constants[1];
            // A linear scan of at most constants[2] - constants[1] + 1 entries, which returns the
            // first degree whose stored tangent is at least the ratio.
            for (int deg = constants[1]; deg <= constants[2]; deg++) {
                if (tanTable[deg] >= ratio) {
                    angle = deg;
                    break;
                }
            }
            result = angle;
            // The signs pick the quadrant: negative x with non-negative y mirrors about
            // constants[5], both negative adds 180, and negative y with non-negative x mirrors
            // about constants[7].
            if (x < 0 && y >= 0) {
                result = constants[5] - result;
            }
            if (x < 0 && y < 0) {
                result += 180;
            }
            if (x >= 0 && y < 0) {
                result = constants[7] - result;
            }
        } else {
            // A zero x skips the division entirely. A y of exactly 0 takes the constants[6]
            // result, the same as a negative y.
            result = y > 0 ? constants[2] : constants[6];
        }
        return result;
    }

    public static void centerOffset(ScaledGraphics g) {
        if (0 != guard) return;
        // Reads the current translation before calling translate with its negation. The clip is
        // then set to MainCanvas.screenWidth by screenHeight, starting at constants[1] on both
        // axes.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    public static int randomRange(int min, int max) {
        if (0 != guard) return 0;
        // Example: min 3 and max 7 give nextInt(4), which yields 0 to 3, so the result is 3 to 6
        // and max itself is excluded. Random.nextInt throws IllegalArgumentException unless max -
        // min is positive, and that difference can overflow for far-apart bounds.
        int range = max - min;
        return min + random.nextInt(range);
    }

    public static int randomBelow(int max) {
        if (0 != guard) return 0;
        // Returns 0 up to max - 1. max must be positive, or nextInt throws
        // IllegalArgumentException.
        return random.nextInt(max);
    }

    public static int scaledSin(int angle, int multiplier) {
        if (0 != guard) return 0;
        // Shifts the product right by constants[4], the same shift that scales tanTable. The >>
        // rounds toward negative infinity, so a product of -1 gives -1 rather than 0, and a large
        // multiplier can overflow the product before the shift.
        return (sin(normalizeAngle(angle)) * multiplier) >> constants[4];
    }

    public static int scaledCos(int angle, int multiplier) {
        if (0 != guard) return 0;
        // Same scaling and rounding as scaledSin, applied to cos.
        return (cos(normalizeAngle(angle)) * multiplier) >> constants[4];
    }

    // Builds the cosine and tangent tables from the sine table
    public static void initTables() {
        if (0 != guard) return;
        // Both tables have the sine table's length, but only indices constants[1] through
        // constants[2] are filled; higher entries stay 0.
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];
        for (int deg = constants[1]; deg <= constants[2]; deg++) {
            // Cosine at deg is taken from sinTable mirrored about constants[2], so the
            // complementary angle supplies it.
            cosTable[deg] = sinTable[constants[2] - deg];
            if (cosTable[deg] == 0) {
                // Dividing by a zero cosine would throw ArithmeticException, so constants[3] is
                // stored instead of a ratio.
                tanTable[deg] = constants[3];
            } else {
                // sinTable is shifted left by constants[4] before dividing, which gives a scaled
                // ratio that atan2 compares with its own shifted y / x.
                tanTable[deg] = (sinTable[deg] << constants[4]) / cosTable[deg];
            }
        }
    }

    public static final int normalizeAngle(int angle) {
        if (0 != guard) return 0;
        // Applies at most one correction in each direction: values at or above constants[7] lose
        // 360, then negatives gain 360. An input below -360 therefore still comes out negative.
        if (angle >= constants[7]) angle -= 360;
        if (angle < 0) angle += 360;
        return angle;
    }

    /**
     * Turns the whole seconds left until futureTime plus offsetMillis into a short string built
     * from the two largest units that apply. It returns the empty string once that moment has
     * passed.
     */
    public static String formatCountdown(long futureTime, int offsetMillis) {
        if (0 != guard) return "";
        String empty = "";
        // Integer division truncates toward zero. For example, 1999 ms left gives 1, while 999 ms
        // gives 0 and returns the empty string at the next line.
        long diff = ((futureTime + offsetMillis) - System.currentTimeMillis()) / 1000L;
        if (diff <= 0) return "";
        long days = 0L;
        long hours = 0L;
        // These defaults are overwritten only by the branch that matches the size of diff. In the
        // days branch, minutes and seconds keep these whole-diff values but are not read there.
        long minutes = diff / 60;
        long seconds = diff;
        if (diff >= 86400) {
            // Example: a diff of 90061 gives days 1 and hours (90061 % 86400) / 3600 = 3661 / 3600
            // = 1.
            days = diff / 86400;
            hours = (diff % 86400) / 3600;
        } else if (diff >= 3600) {
            // Example: a diff of 3725 gives hours 1 and minutes (3725 % 3600) / 60 = 125 / 60 = 2.
            hours = diff / 3600;
            minutes = (diff % 3600) / 60;
        } else if (diff >= 60) {
            minutes = diff / 60;
            seconds = diff % 60;
        } else {
            seconds = diff;
        }
        String suffix;
        if (days > 0) {
            if (days >= 10) {
                suffix = hours < 1 ? days + "" : hours < 10 ? days + "" + hours + "" : days + "" + hours + "";
            } else {
                if (days >= 10) return empty;
                suffix = hours < 1 ? days + "" : hours < 10 ? days + "" + hours + "" : days + "" + hours + "";
            }
        } else if (hours > 0) {
            if (hours >= 10) {
                suffix = minutes < 1 ? hours + "" : minutes < 10 ? hours + "" + minutes + "" : hours + "" + minutes + "";
            } else {
                if (hours >= 10) return empty;
                suffix = minutes < 1 ? hours + "" : minutes < 10 ? hours + "" + minutes + "" : hours + "" + minutes + "";
            }
        } else if (minutes > 0) {
            if (minutes >= 10) {
                if (seconds >= 10) {
                    suffix = minutes + "" + seconds + "";
                } else {
                    if (seconds >= 10) return empty;
                    suffix = minutes + "" + seconds + "";
                }
            } else {
                if (minutes >= 10) return empty;
                if (seconds >= 10) {
                    suffix = minutes + "" + seconds + "";
                } else {
                    if (seconds >= 10) return empty;
                    suffix = minutes + "" + seconds + "";
                }
            }
        } else {
            // Under a minute the seconds are padded to two digits, so 5 becomes 05 and 42 stays
            // 42.
            suffix = seconds < 10 ? new StringBuilder("0").append(seconds).append("").toString() : seconds + "";
        }
        return suffix;
    }

    private static String decodeString(byte[] data) {
        if (0 != guard) return null;
        // The last two input bytes hold the checksum and are not decoded. An input shorter than
        // two bytes gives a negative length, so the array allocation throws
        // NegativeArraySizeException.
        int len = data.length - 2;
        byte[] output = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XORed with (i * 13) & 255 and with the key byte
            // at (i * 7 + 3) & 15, minus the key byte at i & 15, all kept to 8 bits.
            int value = data[i] & 255;
            int keyVal = (i * 13) & 255;
            int keyIdx = (i * 7 + 3) & 15;
            int keyVal2 = key[keyIdx] & 255;
            int result = (value ^ keyVal ^ keyVal2) & 255;
            int keyVal3 = key[i & 15] & 255;
            output[i] = (byte)((result - keyVal3) & 255);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A base-31 rolling hash over the decoded bytes, kept to 16 bits by the 65535 mask
            // after every step.
            checksum = ((checksum * 31) + (output[i] & 255)) & 65535;
        }
        // The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        // A mismatch returns an empty string rather than null. decodeConstants then computes a
        // length of 0 and builds an empty constants array.
        if (checksum != expected) return "";
        try {
            // UTF-8 decoding can produce a different number of chars than there are bytes. That
            // char count decides how many constants decodeConstants produces.
            return new String(output, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedData() {
        if (0 != guard) return;
        // Slots that are not assigned below keep Java's default value of 0.
        byte[] data = new byte[774];
        data[0] = 126; data[1] = 110; data[2] = -128; data[3] = 64;
        data[4] = -14; data[5] = 126; data[6] = -111; data[7] = 38;
        data[8] = 116; data[9] = -92; data[10] = -86; data[11] = -127;
        data[12] = 37; data[13] = 108; data[14] = -109; data[15] = 7;
        data[16] = -17; data[17] = -61; data[18] = 49; data[19] = -3;
        data[20] = -62; data[21] = 46; data[22] = -1; data[23] = 86;
        data[24] = 36; data[25] = -108; data[26] = -72; data[27] = -5;
        data[28] = 84; data[29] = -1; data[30] = -31; data[31] = -30;
        data[32] = -34; data[33] = -50; data[34] = 35; data[35] = -75;
        data[36] = 18; data[37] = -34; data[38] = 49; data[39] = -123;
        data[40] = 20; data[41] = -60; data[42] = 10; data[43] = 121;
        data[44] = 4; data[45] = -49; data[46] = 48; data[47] = 22;
        data[48] = 14; data[49] = 30; data[50] = 16; data[51] = -71;
        data[52] = 98; data[53] = -114; data[54] = 97; data[55] = -77;
        data[56] = -60; data[57] = 52; data[58] = -38; data[59] = -35;
        data[60] = 52; data[61] = -97; data[62] = 64; data[63] = -76;
        data[64] = 62; data[65] = 46; data[66] = -64; data[67] = 52;
        data[68] = -78; data[69] = -66; data[70] = 81; data[71] = -31;
        data[72] = -76; data[73] = 100; data[74] = -22; data[75] = -64;
        data[76] = -28; data[77] = 111; data[78] = -112; data[79] = -118;
        data[80] = 110; data[81] = 126; data[82] = -80; data[83] = 64;
        data[84] = -126; data[85] = 110; data[86] = -127; data[87] = 15;
        data[88] = 100; data[89] = 84; data[90] = -70; data[91] = 116;
        data[92] = -108; data[93] = 63; data[94] = -96; data[95] = 88;
        data[96] = -98; data[97] = -114; data[98] = 96; data[99] = -49;
        data[100] = 37; data[101] = 30; data[102] = -15; data[103] = 70;
        data[104] = 91; data[105] = -124; data[106] = 74; data[107] = 7;
        data[108] = 6; data[109] = -81; data[110] = -16; data[111] = 32;
        data[112] = -50; data[113] = -96; data[114] = -30; data[115] = -35;
        data[116] = 34; data[117] = -50; data[118] = 28; data[119] = 118;
        data[120] = 4; data[121] = -12; data[122] = -39; data[123] = -22;
        data[124] = 116; data[125] = -33; data[127] = -4; data[128] = -2;
        data[129] = -18; data[131] = 104; data[132] = -113; data[133] = -2;
        data[134] = 17; data[135] = -90; data[136] = -25; data[137] = 36;
        data[138] = 42; data[139] = 103; data[140] = 97; data[141] = 1;
        data[142] = 80; data[143] = -64; data[144] = 46; data[145] = 12;
        data[146] = -16; data[147] = 125; data[148] = 66; data[149] = 109;
        data[150] = -119; data[151] = -42; data[152] = -92; data[153] = 20;
        data[154] = -115; data[155] = -73; data[156] = -44; data[157] = 126;
        data[158] = 105; data[159] = -112; data[160] = 94; data[161] = 78;
        data[162] = -80; data[163] = 77; data[164] = -110; data[165] = 95;
        data[166] = -97; data[167] = 6; data[168] = -108; data[169] = 68;
        data[170] = -5; data[171] = -57; data[172] = -124; data[173] = 78;
        data[174] = -97; data[175] = 96; data[176] = -114; data[177] = -95;
        data[178] = 84; data[179] = 29; data[180] = -30; data[181] = 14;
        data[182] = -44; data[183] = 54; data[184] = 68; data[185] = -75;
        data[186] = -17; data[187] = 23; data[188] = -76; data[189] = 31;
        data[190] = -44; data[191] = 48; data[192] = -66; data[193] = -111;
        data[194] = -90; data[195] = -19; data[196] = 50; data[197] = 62;
        data[198] = -6; data[199] = 102; data[200] = 52; data[201] = -27;
        data[202] = -3; data[203] = 39; data[204] = 100; data[205] = -17;
        data[206] = 10; data[208] = -18; data[209] = -63; data[210] = 114;
        data[211] = 61; data[212] = 2; data[213] = -18; data[214] = 1;
        data[215] = -65; data[216] = -28; data[217] = -44; data[218] = 59;
        data[219] = -119; data[220] = 100; data[221] = -65; data[222] = 32;
        data[223] = -48; data[224] = -26; data[225] = 14; data[226] = -32;
        data[227] = -114; data[228] = -112; data[229] = 126; data[230] = 113;
        data[231] = -58; data[232] = -44; data[233] = 61; data[234] = -54;
        data[235] = -121; data[236] = -57; data[237] = -51; data[238] = -63;
        data[239] = -96; data[240] = 78; data[241] = 94; data[242] = -54;
        data[243] = 93; data[244] = -94; data[245] = 79; data[246] = 100;
        data[247] = 117; data[248] = -124; data[249] = 116; data[250] = -102;
        data[251] = -14; data[252] = -12; data[253] = 95; data[254] = -127;
        data[255] = 55; data[256] = 1; data[257] = 110; data[258] = -128;
        data[259] = 45; data[260] = -106; data[261] = 126; data[262] = -111;
        data[263] = 37; data[264] = -79; data[265] = 5; data[266] = -86;
        data[267] = -25; data[268] = -92; data[269] = 10; data[270] = -48;
        data[271] = 64; data[272] = -95; data[273] = -61; data[274] = -64;
        data[275] = -3; data[276] = -62; data[277] = 46; data[278] = -29;
        data[279] = 86; data[280] = 36; data[281] = -106; data[282] = 122;
        data[283] = 55; data[284] = 84; data[285] = -1; data[286] = -61;
        data[287] = 16; data[288] = -34; data[289] = -16; data[290] = 49;
        data[291] = -51; data[292] = 18; data[293] = -34; data[294] = 17;
        data[295] = -122; data[296] = 20; data[297] = -58; data[298] = 109;
        data[299] = 71; data[300] = 4; data[301] = -49; data[302] = 17;
        data[303] = -32; data[304] = 14; data[305] = 32; data[306] = 38;
        data[307] = -99; data[308] = 98; data[309] = -114; data[310] = 71;
        data[311] = -74; data[312] = -60; data[313] = 54; data[314] = -97;
        data[315] = -105; data[316] = 52; data[317] = -97; data[318] = 103;
        data[319] = -80; data[320] = 62; data[321] = 16; data[322] = 21;
        data[323] = 109; data[324] = -78; data[325] = -68; data[326] = 63;
        data[327] = -26; data[328] = -76; data[329] = 100; data[330] = -73;
        data[331] = -89; data[332] = -28; data[333] = 109; data[334] = 120;
        data[335] = -128; data[336] = 110; data[337] = 126; data[338] = -98;
        data[339] = 61; data[340] = -126; data[341] = 108; data[342] = 11;
        data[343] = 22; data[344] = 100; data[345] = 84; data[346] = -27;
        data[347] = -9; data[348] = -108; data[349] = 61; data[350] = -26;
        data[351] = -44; data[352] = -98; data[353] = -114; data[354] = 96;
        data[355] = 53; data[356] = -46; data[357] = 30; data[358] = -9;
        data[359] = 4; data[360] = -62; data[361] = -124; data[362] = 74;
        data[363] = 7; data[364] = -81; data[365] = 15; data[366] = -16;
        data[367] = 38; data[368] = -128; data[369] = 126; data[370] = 80;
        data[371] = -35; data[372] = 34; data[373] = -92; data[374] = 33;
        data[375] = 118; data[376] = 2; data[377] = 54; data[378] = -49;
        data[379] = 87; data[380] = 116; data[381] = -33; data[382] = 47;
        data[383] = -16; data[384] = -2; data[385] = -48; data[386] = 66;
        data[387] = 103; data[388] = 114; data[389] = -2; data[390] = 17;
        data[391] = -102; data[392] = -12; data[393] = 36; data[394] = 40;
        data[395] = -102; data[396] = -83; data[397] = -81; data[398] = 80;
        data[399] = -64; data[400] = -3; data[401] = 62; data[402] = -16;
        data[403] = 127; data[404] = -127; data[405] = 50; data[406] = 65;
        data[407] = -42; data[408] = -92; data[409] = 66; data[410] = -6;
        data[411] = -73; data[412] = -42; data[413] = 60; data[414] = -63;
        data[415] = -112; data[416] = 94; data[417] = 78; data[418] = -111;
        data[419] = 77; data[420] = -110; data[421] = 92; data[422] = 116;
        data[423] = -71; data[424] = -108; data[425] = 68; data[426] = -118;
        data[427] = -105; data[428] = -124; data[429] = 79; data[430] = -74;
        data[431] = 39; data[432] = -55; data[433] = -98; data[434] = -112;
        data[435] = 29; data[436] = -77; data[437] = 14; data[438] = -31;
        data[439] = 51; data[440] = 79; data[441] = -76; data[442] = 90;
        data[443] = 23; data[444] = 102; data[445] = 31; data[446] = -64;
        data[447] = 55; data[448] = 78; data[449] = -82; data[450] = 64;
        data[451] = -19; data[452] = 97; data[453] = 62; data[454] = -47;
        data[455] = 99; data[456] = 40; data[457] = -28; data[458] = 106;
        data[459] = 39; data[460] = -80; data[461] = -17; data[462] = 16;
        data[463] = 7; data[464] = 7; data[465] = -2; data[466] = 48;
        data[467] = -67; data[468] = 95; data[469] = -18; data[470] = 1;
        data[471] = -109; data[472] = -46; data[473] = -44; data[474] = 58;
        data[475] = 74; data[476] = -56; data[477] = -65; data[478] = 32;
        data[479] = -48; data[480] = -57; data[481] = 14; data[482] = -32;
        data[483] = -120; data[484] = 29; data[485] = -98; data[486] = 113;
        data[487] = -58; data[488] = -20; data[489] = 4; data[490] = -54;
        data[491] = -70; data[492] = 119; data[493] = -113; data[494] = 112;
        data[495] = -96; data[496] = -119; data[497] = 94; data[498] = -48;
        data[499] = 88; data[500] = 25; data[501] = 78; data[502] = -95;
        data[503] = -10; data[504] = -70; data[505] = 116; data[506] = -102;
        data[507] = -22; data[508] = 80; data[509] = 95; data[510] = -128;
        data[511] = 112; data[512] = -69; data[513] = 110; data[514] = -128;
        data[515] = 40; data[516] = 100; data[517] = 126; data[518] = -111;
        data[519] = 38; data[520] = 72; data[521] = -92; data[522] = -86;
        data[523] = -38; data[524] = 61; data[525] = 47; data[526] = -48;
        data[527] = 64; data[528] = 109; data[529] = -66; data[530] = 112;
        data[531] = -8; data[533] = -82; data[534] = -63; data[535] = 86;
        data[536] = 36; data[537] = -46; data[538] = 122; data[539] = 55;
        data[540] = 81; data[541] = -67; data[542] = 104; data[543] = 16;
        data[544] = -34; data[545] = -50; data[546] = -31; data[547] = -51;
        data[548] = 18; data[549] = -35; data[550] = -9; data[551] = 22;
        data[552] = 20; data[553] = -60; data[554] = 10; data[555] = 7;
        data[556] = 4; data[557] = -49; data[558] = 55; data[559] = -90;
        data[560] = 118; data[561] = 30; data[562] = 16; data[563] = -99;
        data[564] = 35; data[565] = -114; data[566] = 97; data[567] = -77;
        data[568] = 2; data[569] = -108; data[570] = -38; data[571] = -105;
        data[572] = 52; data[573] = 93; data[574] = 64; data[575] = -80;
        data[576] = 51; data[577] = 80; data[578] = 105; data[579] = 109;
        data[580] = -78; data[581] = -66; data[582] = 20; data[583] = -26;
        data[584] = -76; data[585] = 103; data[586] = 40; data[587] = 118;
        data[588] = -28; data[589] = 111; data[590] = -112; data[591] = 68;
        data[592] = 110; data[593] = 126; data[594] = -67; data[595] = -1;
        data[596] = 95; data[597] = 110; data[598] = -127; data[599] = 22;
        data[600] = 47; data[601] = 84; data[602] = -70; data[603] = -54;
        data[604] = -42; data[605] = 123; data[606] = -96; data[607] = 80;
        data[608] = -98; data[609] = 116; data[610] = 96; data[611] = 13;
        data[612] = -47; data[613] = -35; data[614] = 119; data[615] = 70;
        data[616] = 84; data[617] = -121; data[618] = -119; data[619] = -65;
        data[620] = 68; data[621] = 15; data[622] = -16; data[623] = -24;
        data[624] = -50; data[625] = -34; data[626] = 93; data[627] = 24;
        data[628] = -44; data[629] = -50; data[630] = 33; data[631] = 118;
        data[632] = 75; data[633] = -12; data[634] = 26; data[635] = 106;
        data[636] = 49; data[637] = 76; data[639] = -16; data[640] = -2;
        data[641] = 24; data[643] = -83; data[644] = 113; data[645] = 61;
        data[646] = -71; data[647] = -90; data[648] = -12; data[649] = 36;
        data[650] = -111; data[651] = 103; data[652] = 36; data[653] = -84;
        data[654] = 23; data[655] = -67; data[656] = 46; data[657] = 62;
        data[658] = -16; data[659] = 33; data[660] = 66; data[661] = -82;
        data[662] = 68; data[663] = -109; data[664] = 2; data[665] = 20;
        data[666] = -6; data[667] = -73; data[668] = 27; data[669] = 127;
        data[670] = 96; data[671] = -105; data[672] = 19; data[673] = 20;
        data[674] = -96; data[675] = 77; data[676] = -110; data[677] = 8;
        data[678] = -79; data[679] = 6; data[680] = -111; data[681] = -121;
        data[682] = 80; data[683] = -57; data[684] = -124; data[685] = 79;
        data[686] = 99; data[687] = 96; data[688] = -114; data[689] = -93;
        data[690] = -35; data[691] = -94; data[692] = -30; data[693] = 14;
        data[694] = -31; data[695] = -26; data[696] = 68; data[697] = -76;
        data[698] = 89; data[699] = -22; data[700] = -28; data[701] = 31;
        data[702] = -64; data[703] = 48; data[704] = 1; data[705] = -82;
        data[706] = 64; data[707] = -24; data[708] = -15; data[709] = -51;
        data[710] = -47; data[711] = 102; data[712] = 52; data[713] = -106;
        data[714] = 106; data[715] = 39; data[716] = 97; data[717] = -84;
        data[718] = -86; data[720] = -18; data[721] = -2; data[722] = -19;
        data[723] = -67; data[724] = 2; data[725] = -19; data[726] = -60;
        data[727] = -34; data[728] = -28; data[729] = -44; data[730] = 58;
        data[731] = 27; data[732] = 20; data[733] = -65; data[734] = 39;
        data[735] = -105; data[736] = 88; data[737] = 14; data[738] = -32;
        data[739] = -115; data[740] = -17; data[741] = -98; data[742] = 113;
        data[743] = -61; data[744] = 17; data[745] = -64; data[746] = -54;
        data[747] = -121; data[748] = -60; data[749] = 81; data[750] = 112;
        data[751] = -96; data[752] = 67; data[753] = 35; data[754] = -106;
        data[755] = 93; data[756] = -94; data[757] = 78; data[758] = -56;
        data[759] = -10; data[760] = -124; data[761] = 119; data[762] = 89;
        data[763] = 22; data[764] = -12; data[765] = 95; data[766] = -128;
        data[767] = -56; data[768] = 126; data[769] = 110; data[770] = -116;
        data[771] = 45; data[772] = 125; data[773] = -114;
        // Runs decodeString once. Its result must be in place before the static block calls
        // decodeConstants.
        decodedData = decodeString(data);
    }
}
