/*
 * Provides integer trigonometry lookups, fixed-point scaling helpers, an angle-from-vector search,
 * integer distance, random numbers, countdown text and recursive string splitting for the game.
 * When the class loads, a byte array is checksummed and decoded into text, that text is packed
 * into the int array constants, and those ints supply the sizes, indices, values and shifts for
 * the sine table and for every later lookup. The cosine and tangent tables are built only when
 * initTables is called, so cos, cosMul and angleOf need that call first, while sin and sinMul work
 * as soon as the class is loaded. Angles are wrapped by normalizeAngle, then folded into the range
 * the tables hold, with the sign chosen by which of four ranges the angle falls in.
 */
package game13;

import java.util.Random;

/**
 * 三角函数计算
 */
public final class Trig {
    /**
     * Tangent table built only by initTables, for indices constants[1] through constants[2], each
     * entry being the sine shifted left by constants[4] and divided by the cosine. angleOf scans
     * it in ascending order, so it stays null and angleOf fails until initTables has run.
     */
    private static int[] tanTable;

    //三角函数表
    private static short[] sinTable;
    /**
     * Null until initTables runs; each entry is the sine entry read from the mirrored index
     * constants[2] - angle, so it holds only what sinTable already holds.
     */
    private static short[] cosTable;


    //随机数
    private static Random random;

    // Compared only with itself, so the guarded blocks below never run
    private static int noopGuard;

    /**
     * Delegates to java.util.Random.nextInt, so the result lies in [0, range) and a range of zero
     * or less throws IllegalArgumentException.
     */
    public static int nextRandom(int range) {
        int guard = noopGuard;
        if (guard != guard) {
            int copy = guard;
        }
        return random.nextInt(range);
    }

    /**
     * Packed from tableText by initConstants. Table sizes, index bounds, fill values and shift
     * amounts are all read from here, so every other method depends on the static block having
     * filled it first.
     */
    private static int constants[];
    /**
     * Decoded text whose characters are packed four at a time into constants; it is read only by
     * initConstants.
     */
    private static String tableText;

    static {
        // Order matters: initConstants reads tableText, and the sine fill below reads constants,
        // so swapping these calls would leave tableText or constants null and the class would fail
        // to load.
        initTableText();
        initConstants();
        // Builds the sine table as sparse index/value pairs taken from constants; any slot not
        // assigned here keeps the default 0 of a new short array.
        short[] st = new short[constants[0]];
        st[constants[1]] = (short) constants[1];
        st[constants[8]] = (short) constants[10];
        st[constants[9]] = (short) constants[11];
        st[constants[12]] = (short) constants[13];
        st[constants[14]] = (short) constants[15];
        st[constants[16]] = (short) constants[17];
        st[constants[18]] = (short) constants[19];
        st[constants[20]] = (short) constants[21];
        st[constants[22]] = (short) constants[23];
        st[constants[24]] = (short) constants[25];
        st[constants[4]] = (short) constants[26];
        st[constants[27]] = (short) constants[28];
        st[constants[29]] = (short) constants[30];
        st[constants[31]] = (short) constants[32];
        st[constants[33]] = (short) constants[34];
        st[constants[35]] = (short) constants[36];
        st[constants[37]] = (short) constants[38];
        st[constants[39]] = (short) constants[40];
        st[constants[10]] = (short) constants[41];
        st[constants[42]] = (short) constants[43];
        st[constants[44]] = (short) constants[45];
        st[constants[46]] = (short) constants[47];
        st[constants[48]] = (short) constants[49];
        st[constants[50]] = (short) constants[51];
        st[constants[52]] = (short) constants[53];
        st[constants[54]] = (short) constants[55];
        st[constants[56]] = (short) constants[57];
        st[constants[58]] = (short) constants[59];
        st[constants[60]] = (short) constants[61];
        st[constants[62]] = (short) constants[63];
        st[constants[64]] = (short) constants[65];
        st[constants[66]] = (short) constants[67];
        st[constants[68]] = (short) constants[69];
        st[constants[70]] = (short) constants[71];
        st[constants[72]] = (short) constants[73];
        st[constants[74]] = (short) constants[75];
        st[constants[11]] = (short) constants[76];
        st[constants[77]] = (short) constants[78];
        st[constants[79]] = (short) constants[80];
        st[constants[81]] = (short) constants[82];
        st[constants[83]] = (short) constants[84];
        st[constants[85]] = (short) constants[86];
        st[constants[87]] = (short) constants[88];
        st[constants[89]] = (short) constants[90];
        st[constants[91]] = (short) constants[92];
        st[constants[93]] = (short) constants[94];
        st[constants[95]] = (short) constants[96];
        st[constants[97]] = (short) constants[98];
        st[constants[99]] = (short) constants[100];
        st[constants[101]] = (short) constants[102];
        st[constants[103]] = (short) constants[104];
        st[constants[105]] = (short) constants[106];
        st[constants[107]] = (short) constants[108];
        st[constants[109]] = (short) constants[110];
        st[constants[13]] = (short) constants[111];
        st[constants[112]] = (short) constants[113];
        st[constants[114]] = (short) constants[115];
        st[constants[116]] = (short) constants[117];
        st[constants[118]] = (short) constants[119];
        st[constants[120]] = (short) constants[121];
        st[constants[122]] = (short) constants[123];
        st[constants[124]] = (short) constants[125];
        st[constants[126]] = (short) constants[127];
        st[constants[128]] = (short) constants[129];
        st[constants[130]] = (short) constants[131];
        st[constants[132]] = (short) constants[133];
        st[constants[134]] = (short) constants[135];
        st[constants[136]] = (short) constants[137];
        st[constants[138]] = (short) constants[139];
        st[constants[140]] = (short) constants[141];
        st[constants[142]] = (short) constants[143];
        st[constants[15]] = (short) constants[144];
        st[constants[145]] = (short) constants[146];
        st[constants[147]] = (short) constants[148];
        st[constants[149]] = (short) constants[150];
        st[constants[151]] = (short) constants[152];
        st[constants[153]] = (short) constants[154];
        st[constants[155]] = (short) constants[156];
        st[constants[157]] = (short) constants[158];
        st[constants[159]] = (short) constants[160];
        st[constants[161]] = (short) constants[162];
        st[constants[163]] = (short) constants[164];
        st[constants[165]] = (short) constants[166];
        st[constants[167]] = (short) constants[168];
        st[constants[169]] = (short) constants[170];
        st[constants[171]] = (short) constants[172];
        st[constants[173]] = (short) constants[174];
        st[constants[175]] = (short) constants[176];
        st[constants[177]] = (short) constants[176];
        st[constants[17]] = (short) constants[178];
        st[constants[2]] = (short) constants[178];
        // sinTable is published only after every slot is set; cosTable and tanTable are left for
        // initTables, which copies from this array.
        sinTable = st;
        random = new Random();
    }

    /**
     * Turns tableText into ints; any one to three characters left over after the last full group
     * of four are ignored.
     */
    private static void initConstants() {
        int guard = noopGuard;
        if (guard != guard) {
        }
        int count = tableText.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            // Packs four consecutive chars with the first as the most significant part; for
            // example chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            constants[i] = tableText.charAt(i * 4) << 24 | tableText.charAt(i * 4 + 1) << 16 |
                    tableText.charAt(i * 4 + 2) << 8 | tableText.charAt(i * 4 + 3);
        }
    }


    /**
     * Looks up the sine of the wrapped angle, multiplies it by value, then shifts right by
     * constants[4]; the arithmetic shift rounds toward negative infinity (for example -3 >> 1 is
     * -2), and a large value can overflow the int product before the shift.
     */
    public static int sinMul(int angle, int value) {
        int guard = noopGuard;
        if (guard != guard) {
        }
        return sin(normalizeAngle(angle)) * value >> constants[4];
    }


    /**
     * Undoes the graphics object's current translation by translating by its negation, then sets a
     * clip that starts at constants[1] on both axes and spans GameScreen's full width and height,
     * so drawing afterwards covers the whole screen.
     */
    public static void recenterPoint(ScaledGraphics graphics) {
        int guard = noopGuard;
        if (guard != guard) {
        }
        graphics.translate(-graphics.getTranslatedX(), -graphics.getTranslatedY());
        graphics.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * startTime and duration are added and compared with System.currentTimeMillis, so both are in
     * milliseconds; the remainder is turned into whole seconds and then formatted by which unit it
     * reaches.
     */
    public static String formatCountdown(long startTime, int duration) {
        int guard = noopGuard;
        if (guard != guard) {
            int copy = guard;
        }
        String empty = "";
        // Integer division truncates toward zero, so 1999 ms left gives 1 second and 999 ms gives
        // 0.
        long remaining = (startTime + duration - System.currentTimeMillis()) / 1000L;
        // Once the deadline has passed or is less than a second away, an empty string is returned.
        if (remaining <= 0L) {
            return "";
        }
        long days = 0L;
        long hours = 0L;
        long minutes = remaining / 60L;
        long seconds = remaining;
        // Picks the two largest units that apply. For 3725 seconds the hours branch runs: hours =
        // 3725 / 3600 = 1 and minutes = 125 / 60 = 2; the seconds field keeps the full 3725 there,
        // though that branch never prints it.
        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hours = remaining % 86400L / 3600L;
        } else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = remaining % 3600L / 60L;
        } else if (remaining >= 60L) {
            minutes = remaining / 60L;
            seconds = remaining % 60L;
        } else {
            seconds = remaining;
        }
        String result;
        // Each branch joins the two chosen fields with no separator between them, so the 1 hour 2
        // minute case above yields "12".
        if (days > 0L) {
            if (days >= 10L) {
                result = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
            } else {
                if (days >= 10L) {
                    return empty;
                }
                result = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
            }
        } else if (hours > 0L) {
            if (hours >= 10L) {
                result = minutes < 1L ? hours + "" : minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "";
            } else {
                if (hours >= 10L) {
                    return empty;
                }
                result = minutes < 1L ? hours + "" : minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "";
            }
        } else if (minutes > 0L) {
            if (minutes >= 10L) {
                if (seconds >= 10L) {
                    result = minutes + "" + seconds + "";
                } else {
                    if (seconds >= 10L) {
                        return empty;
                    }
                    result = minutes + "" + seconds + "";
                }
            } else {
                if (minutes >= 10L) {
                    return empty;
                }
                if (seconds >= 10L) {
                    result = minutes + "" + seconds + "";
                } else {
                    if (seconds >= 10L) {
                        return empty;
                    }
                    result = minutes + "" + seconds + "";
                }
            }
        } else {
            // Under a minute, a single-digit count is padded to two digits, so 7 seconds yields
            // "07" and 42 yields "42".
            result = seconds < 10L ? new StringBuilder("0").append(seconds).append("").toString() : seconds + "";
        }
        return result;
    }


    /**
     * Returns the magnitude by negation; because -Integer.MIN_VALUE overflows back to itself, that
     * one input comes back negative, the same as Math.abs.
     */
    public static int abs(int value) {
        int guard = noopGuard;
        if (guard != guard) {
        }
        return value > 0 ? value : -value;
    }


    /**
     * Requires initTables to have run. The wrapped angle is folded into the table's index range by
     * one of four formulas, and the sign is negative in the second and third ranges.
     */
    public static final int cos(int angle) {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < constants[2]) {
            return Trig.cosTable[angle];
        }
        if (angle >= constants[2] && angle < constants[5]) {
             // Mirrors about constants[5], so an angle just past constants[2] reads an entry just
             // below constants[2], with its sign flipped.
             return -Trig.cosTable[constants[5] - angle];
        }
        if (angle >= constants[5] && angle < constants[6]) {
            return -Trig.cosTable[angle - constants[5]];
        }
        // Remaining angles, from constants[6] upward, mirror about constants[7] and keep a
        // positive sign.
        return Trig.cosTable[constants[7] - angle];
    }

    /**
     * Returns a value in [min, max): max itself is never returned, and max must exceed min or
     * Random.nextInt throws.
     */
    public static int nextIntInRange(int min, int max) {
        int guard = noopGuard;
        if (guard != guard) {
        }
        return min + Trig.random.nextInt(max - min);
    }


    /**
     * Same fixed-point multiply-and-shift as sinMul but on the cosine table, so it also requires
     * initTables to have run.
     */
    public static int cosMul(int angle, int value) {
        int guard = noopGuard;
        if (guard != guard) {
        }
        return cos(normalizeAngle(angle)) * value >> constants[4];
    }


    /**
     * Must be called before cos, cosMul or angleOf. It allocates both tables at the sine table's
     * size and fills them from sinTable, so it depends on the static block having finished.
     */
    public static void initTables() {
        int tan;
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        Trig.cosTable = new short[constants[0]];
        Trig.tanTable = new int[constants[0]];
        int angle = constants[1];
        // The bound is inclusive, so index constants[2] is filled too; the loops in angleOf rely
        // on that last entry existing.
        while (angle <= constants[2]) {
            Trig.cosTable[angle] = Trig.sinTable[constants[2] - angle];
            // A zero cosine would divide by zero, so that slot takes the fixed value constants[3]
            // in place of a computed ratio.
            if (Trig.cosTable[angle] == 0) {
                tan = constants[3];
            }
            else {
                // The sine is shifted left by constants[4] before dividing, so the ratio keeps
                // fractional precision as a fixed-point integer; angleOf shifts dy by the same
                // amount so the two values are comparable.
                tan = (Trig.sinTable[angle] << constants[4]) / Trig.cosTable[angle];
            }
            Trig.tanTable[angle] = tan;
            ++angle;
        }
    }

    /**
     * The last two bytes of data are a big-endian checksum and are not part of the output, so
     * input shorter than two bytes throws when the output array is sized.
     */
    private static String decodeString(byte[] data) {
        int guard = noopGuard;
        if (guard != guard) {
            int copy = guard;
        }
        byte[] decoded = new byte[data.length - 2];
        byte[] key = {};
        int i;
        for (i = 0; i < decoded.length; ++i) {
            decoded[i] = ((byte) (((((i * 13) & 0xFF) ^ data[i] & 0xFF) ^ key[((i * 7) + 3) & 0xF] & 0xFF) -
                    (key[i & 15] & 0xFF)));
        }

        // Rolling 16-bit checksum over the decoded bytes; for decoded bytes 1, 2 it goes 0 * 31 +
        // 1 = 1, then 1 * 31 + 2 = 33.
        int checksum = 0;
        for (i = 0; i < decoded.length; ++i) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        i = (decoded.length) + 1;
        // On a checksum mismatch an empty string is returned, so damaged input yields "" and never
        // partial text.
        if (((((data[decoded.length] & 0xFF) << 8) | (data[i] & 0xFF))) != checksum) {
            return "";
        }

        // A failed UTF-8 conversion also yields an empty string and never an exception.
        try {
            String s = new String(decoded, 0, decoded.length, "UTF-8");
            return s;
        }
        catch (Exception e) {
            return "";
        }
    }


    /**
     * Wraps only once in each direction: an angle at or above constants[7] loses 360 a single time
     * and a negative angle gains 360 a single time, so -30 becomes 330, but an input more than one
     * turn out of range comes back still out of range.
     */
    public static final int normalizeAngle(int angle) {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        if (angle >= constants[7]) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Supplies the packed table text; its result feeds initConstants, so a checksum failure here
     * leaves tableText empty and constants with no entries.
     */
    private static void initTableText() {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        byte[] s = new byte[]{126, 110, (byte) 128, 64, (byte) 242, 126, (byte) 145, 38, 116, (byte)
                164, (byte) 170, (byte) 129, 37, 108, (byte) 147, 7, (byte) 239, (byte) 195, 49, (byte)
                253, (byte) 194, 46, (byte) 255, 86, 36, (byte) 148, (byte) 184, (byte) 251, 84, (byte)
                255, (byte) 225, (byte) 226, (byte) 222, (byte) 206, 35, (byte) 181, 18, (byte) 222, 49,
                (byte) 133, 20, (byte) 196, 10, 121, 4, (byte) 207, 48, 22, 14, 30, 16, (byte) 185, 98,
                (byte) 142, 97, (byte) 179, (byte) 196, 52, (byte) 218, (byte) 221, 52, (byte) 159, 64,
                (byte) 180, 62, 46, (byte) 192, 52, (byte) 178, (byte) 190, 81, (byte) 225, (byte) 180,
                100, (byte) 234, (byte) 192, (byte) 228, 111, (byte) 144, (byte) 138, 110, 126, (byte)
                176, 64, (byte) 130, 110, (byte) 129, 15, 100, 84, (byte) 186, 116, (byte) 148, 63, (byte)
                160, 88, (byte) 158, (byte) 142, 96, (byte) 207, 37, 30, (byte) 241, 70, 91, (byte) 132,
                74, 7, 6, (byte) 175, (byte) 240, 32, (byte) 206, (byte) 160, (byte) 226, (byte) 221, 34,
                (byte) 206, 28, 118, 4, (byte) 244, (byte) 217, (byte) 234, 116, (byte) 223, 0, (byte) 252,
                (byte) 254, (byte) 238, 0, 104, (byte) 143, (byte) 254, 17, (byte) 166, (byte) 231, 36, 42,
                103, 97, 1, 80, (byte) 192, 46, 12, (byte) 240, 125, 66, 109, (byte) 137, (byte) 214, (byte)
                164, 20, (byte) 141, (byte) 183, (byte) 212, 126, 105, (byte) 144, 94, 78, (byte) 176, 77,
                (byte) 146, 95, (byte) 159, 6, (byte) 148, 68, (byte) 251, (byte) 199, (byte) 132, 78,
                (byte) 159, 96, (byte) 142, (byte) 161, 84, 29, (byte) 226, 14, (byte) 212, 54, 68, (byte)
                181, (byte) 239, 23, (byte) 180, 31, (byte) 212, 48, (byte) 190, (byte) 145, (byte) 166,
                (byte) 237, 50, 62, (byte) 250, 102, 52, (byte) 229, (byte) 253, 39, 100, (byte) 239, 10, 0,
                (byte) 238, (byte) 193, 114, 61, 2, (byte) 238, 1, (byte) 191, (byte) 228, (byte) 212, 59,
                (byte) 137, 100, (byte) 191, 32, (byte) 208, (byte) 230, 14, (byte) 224, (byte) 142, (byte)
                144, 126, 113, (byte) 198, (byte) 212, 61, (byte) 202, (byte) 135, (byte) 199, (byte) 205,
                (byte) 193, (byte) 160, 78, 94, (byte) 202, 93, (byte) 162, 79, 100, 117, (byte)
                132, 116, (byte) 154, (byte) 242, (byte) 244, 95, (byte) 129, 55, 1, 110, (byte) 128, 45,
                (byte) 150, 126, (byte) 145, 37, (byte) 177, 5, (byte) 170, (byte) 231, (byte) 164, 10,
                (byte) 208, 64, (byte) 161, (byte) 195, (byte) 192, (byte) 253, (byte) 194, 46, (byte) 227,
                86, 36, (byte) 150, 122, 55, 84, (byte) 255, (byte) 195, 16, (byte) 222, (byte) 240, 49,
                (byte) 205, 18, (byte) 222, 17, (byte) 134, 20, (byte) 198, 109, 71, 4, (byte) 207, 17, (byte)
                224, 14, 32, 38, (byte) 157, 98, (byte) 142, 71, (byte) 182, (byte) 196, 54, (byte) 159,
                (byte) 151, 52, (byte) 159, 103, (byte) 176, 62, 16, 21, 109, (byte) 178, (byte) 188, 63,
                (byte) 230, (byte) 180, 100, (byte) 183, (byte) 167, (byte) 228, 109, 120, (byte) 128, 110,
                126, (byte) 158, 61, (byte) 130, 108, 11, 22, 100, 84, (byte) 229, (byte) 247, (byte) 148,
                61, (byte) 230, (byte) 212, (byte) 158, (byte) 142, 96, 53, (byte) 210, 30, (byte) 247, 4,
                (byte) 194, (byte) 132, 74, 7, (byte) 175, 15, (byte) 240, 38, (byte) 128, 126, 80, (byte)
                221, 34, (byte) 164, 33, 118, 2, 54, (byte) 207, 87, 116, (byte) 223, 47, (byte) 240,
                (byte) 254, (byte) 208, 66, 103, 114, (byte) 254, 17, (byte) 154, (byte) 244, 36, 40, (byte)
                154, (byte) 173, (byte) 175, 80, (byte) 192, (byte) 253, 62, (byte) 240, 127, (byte) 129,
                50, 65, (byte) 214, (byte) 164, 66, (byte) 250, (byte) 183, (byte) 214, 60, (byte) 193,
                (byte) 144, 94, 78, (byte) 145, 77, (byte) 146, 92, 116, (byte) 185, (byte) 148, 68,
                (byte) 138, (byte) 151, (byte) 132, 79, (byte) 182, 39, (byte) 201, (byte) 158, (byte) 144,
                29, (byte) 179, 14, (byte) 225, 51, 79, (byte) 180, 90, 23, 102, 31, (byte) 192, 55, 78,
                (byte) 174, 64, (byte) 237, 97, 62, (byte) 209, 99, 40, (byte) 228, 106, 39, (byte) 176,
                (byte) 239, 16, 7, 7, (byte) 254, 48, (byte) 189, 95, (byte) 238, 1, (byte) 147, (byte) 210,
                (byte) 212, 58, 74, (byte) 200, (byte) 191, 32, (byte) 208, (byte) 199, 14, (byte) 224,
                (byte) 136, 29, (byte) 158, 113, (byte) 198, (byte) 236, 4, (byte) 202, (byte) 186, 119,
                (byte) 143, 112, (byte) 160, (byte) 137, 94, (byte) 208, 88, 25, 78, (byte) 161, (byte) 246,
                (byte) 186, 116, (byte) 154, (byte) 234, 80, 95, (byte) 128, 112, (byte) 187, 110, (byte)
                128, 40, 100, 126, (byte) 145, 38, 72, (byte) 164, (byte) 170, (byte) 218, 61, 47, (byte)
                208, 64, 109, (byte) 190, 112, (byte) 248, 0, (byte) 174, (byte) 193, 86, 36,
                (byte) 210, 122, 55, 81, (byte) 189, 104, 16, (byte) 222, (byte) 206, (byte) 225, (byte)
                205, 18, (byte) 221, (byte) 247, 22, 20, (byte) 196, 10, 7, 4, (byte) 207, 55, (byte) 166,
                118, 30, 16, (byte) 157, 35, (byte) 142, 97, (byte) 179, 2, (byte) 148, (byte) 218, (byte)
                151, 52, 93, 64, (byte) 176, 51, 80, 105, 109, (byte) 178, (byte) 190, 20, (byte) 230,
                (byte) 180, 103, 40, 118, (byte) 228, 111, (byte) 144, 68, 110, 126, (byte) 189, (byte)
                255, 95, 110, (byte) 129, 22, 47, 84, (byte) 186, (byte) 202, (byte) 214, 123, (byte) 160,
                80, (byte) 158, 116, 96, 13, (byte) 209, (byte) 221, 119, 70, 84, (byte) 135, (byte) 137,
                (byte) 191, 68, 15, (byte) 240, (byte) 232, (byte) 206, (byte) 222, 93, 24, (byte) 212,
                (byte) 206, 33, 118, 75, (byte) 244, 26, 106, 49, 76, 0, (byte) 240, (byte) 254, 24,
                0, (byte) 173, 113, 61, (byte) 185, (byte) 166, (byte) 244, 36, (byte) 145, 103, 36,
                (byte) 172, 23, (byte) 189, 46, 62, (byte) 240, 33, 66, (byte) 174, 68, (byte) 147, 2, 20,
                (byte) 250, (byte) 183, 27, 127, 96, (byte) 151, 19, 20, (byte) 160, 77, (byte) 146, 8,
                (byte) 177, 6, (byte) 145, (byte) 135, 80, (byte) 199, (byte) 132, 79, 99, 96, (byte) 142,
                (byte) 163, (byte) 221, (byte) 162, (byte) 226, 14, (byte) 225, (byte) 230, 68, (byte) 180,
                89, (byte) 234, (byte) 228, 31, (byte) 192, 48, 1, (byte) 174, 64, (byte) 232, (byte) 241,
                (byte) 205, (byte) 209, 102, 52, (byte) 150, 106, 39, 97, (byte) 172, (byte) 170, 0,
                (byte) 238, (byte) 254, (byte) 237, (byte) 189, 2, (byte) 237, (byte) 196, (byte) 222,
                (byte) 228, (byte) 212, 58, 27, 20, (byte) 191, 39, (byte) 151, 88, 14, (byte) 224,
                (byte) 141, (byte) 239, (byte) 158, 113, (byte) 195, 17, (byte) 192, (byte) 202, (byte)
                135, (byte) 196, 81, 112, (byte) 160, 67, 35, (byte) 150, 93, (byte) 162, 78, (byte) 200,
                (byte) 246, (byte) 132, 119, 89, 22, (byte) 244, 95, (byte) 128, (byte) 200, 126, 110,
                (byte) 140, 45, 125, (byte) 142};
        Trig.tableText = decodeString(s);
    }


    /**
     * Works without initTables because sinTable is built in the static initializer; the wrapped
     * angle is folded into the table range, with a negative sign from constants[5] onward.
     */
    public static final int sin(int angle) {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < constants[2]) {
            return Trig.sinTable[angle];
        }
        // Mirrors about constants[5] and keeps the sign positive, since sine keeps its sign
        // through this second range.
        if (angle >= constants[2] && angle < constants[5]) {
            return Trig.sinTable[constants[5] - angle];
        }
        // Shifts back by constants[5] and negates, so this range repeats the first with the
        // opposite sign.
        if (angle >= constants[5] && angle < constants[6]) {
            return -Trig.sinTable[angle - constants[5]];
        }
        return -Trig.sinTable[constants[7] - angle];
    }


    /**
     * Returns the direction of the vector (dx, dy) by finding the first tangent entry at least as
     * large as |dy / dx| in fixed point, then adjusting that angle by the signs of dx and dy; it
     * requires initTables to have run.
     */
    public static final int angleOf(int dx, int dy) {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        // A vertical vector cannot be divided by dx, so it is answered directly: positive dy gives
        // constants[2], and zero or negative dy gives constants[6], including the zero vector.
        if (dx == 0) {
            if (dy > 0) {
                return constants[2];
            }
            else {
                return constants[6];
            }

        }
        else {
            // Shifting dy by constants[4] before dividing puts the ratio in the same fixed-point
            // scale as tanTable; taking the absolute value leaves the signs to the steps below.
            int ratio = Math.abs((dy << constants[4]) / dx);
            int angle = constants[1];
            // A linear scan that stops at the first entry reaching the ratio, so a steeper vector
            // produces a larger index.
            while (angle <= constants[2]) {
                if (Trig.tanTable[angle] >= ratio) {
                    break;
                }
                angle = angle + 1;
            }
            // no table entry reached the ratio
            if (angle > constants[2]) {
                angle = constants[1];
            }
            // dx negative with dy zero or positive: the angle is mirrored about constants[5].
            if (dy >= 0 && dx < 0) {
                angle = constants[5] - angle;
            }
            // Both components negative: a literal 180 is added to the angle found from the table.
            if (dy < 0 && dx < 0) {
                angle += 180;
            }
            // dy negative with dx zero or positive: the angle is mirrored about constants[7] and
            // returned at once, skipping the plain return below.
            if (dy < 0 && dx >= 0) {
                return constants[7] - angle;
            }

            return angle;
        }
    }


    /**
     * Integer distance between two points, computed from the squared distance by refining an
     * estimate until it settles.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        // The squares are computed in int, so coordinate differences large enough to overflow wrap
        // the sum.
        int distanceSquared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // A zero sum, meaning identical points, or one that has wrapped negative returns
        // constants[1] at once, so the loop below never sees a non-positive input.
        if (distanceSquared <= 0) {
            return constants[1];
        }
        // The starting estimate is derived from the squared distance itself; tmp holds the
        // previous estimate so the loop can measure the change.
        int result = (distanceSquared + constants[8]) / constants[9], tmp;
        do {
            tmp = result;
            result = result / constants[9] + distanceSquared / (result << constants[8]);
        } while (Math.abs(tmp - result) > constants[8]);
        return result;
    }


    /**
     * Splits text on every occurrence of delimeter by recursing on the rest of the text after each
     * match, so the recursion depth equals the number of matches. The delimiter must be non-empty:
     * indexOf of an empty string is 0, so the text would never shrink.
     */
    public static String[] splitString(String text, String delimeter, int index) {
        int guard = noopGuard;
        if (guard != guard) {
            guard = guard;
        }
        String[] ret;
        int pos = text.indexOf(delimeter);
        if (pos >= 0) {
            // The deeper call allocates and returns the array; this frame fills its own slot only
            // after that call returns.
            ret = splitString(text.substring(pos + delimeter.length()), delimeter, index + constants[8]);
        }
        else {
            // The last piece, found when no delimiter remains, is where the array is sized, using
            // index + constants[8] so that it has room for every piece collected on the way down.
            ret = new String[index + constants[8]];
            pos = text.length();
        }
        // Writes the text before the match, or the whole remaining text for the last piece, into
        // slot index; adjacent delimiters therefore produce empty strings.
        ret[index] = text.substring(constants[1], pos);
        return ret;
    }

}
