/*
 * Integer trigonometry in angle units that wrap at 360, plus random numbers, distance, a countdown
 * formatter, a string splitter and a canvas reset. Loading the class runs initLookupData, which
 * decodes an embedded byte array into lookupText. initConstants then packs that text into the
 * constants array, and the static block fills sinTable from index/value pairs read out of
 * constants. initTables must be called after that and before cos, cosScaled or atan2, because
 * cosTable and tanTable stay null until it runs. sin and cos fold a normalized angle onto one
 * table range by mirroring it around constants[2], constants[5], constants[6] and constants[7].
 */
package game12;

import java.util.Random;

public final class Trig {
    /**
     * Text decoded from the embedded bytes by initLookupData; initConstants reads it four chars at
     * a time, so it must be set before that call.
     */
    private static String lookupText;
    // Integer constants unpacked from lookupText, four chars per value
    private static int[] constants;
    /**
     * Table for the first range of angles, filled once in the static block from index/value pairs
     * in constants; sin mirrors it for the other ranges, and initTables reads it to build cosTable
     * and tanTable.
     */
    private static short[] sinTable;
    /**
     * Built by initTables as sinTable read in reverse over the filled range; it stays null until
     * then, so cos cannot be used before initTables.
     */
    private static short[] cosTable;
    /**
     * Ratio of sine to cosine per index, shifted left by constants[4] bits, holding constants[3]
     * where the cosine entry is zero. atan2 takes the first entry at least as large as its own
     * ratio, so that pick is only the closest angle while these entries do not decrease with the
     * index.
     */
    private static int[] tanTable;
    private static int opaqueFlag;
    /**
     * Shared by nextRandom and randomRange; it is created last in the static block, after the
     * tables.
     */
    private static Random random;

    static {
        // Order matters here: the text must be decoded before initConstants splits it, and
        // constants must exist before the table size and the pairs below are read.
        initLookupData();
        initConstants();
        // The table length comes from constants[0], and each following line writes one entry whose
        // index and value both come from constants, so any change to the decoded text moves these
        // entries.
        short[] table = new short[constants[0]];
        // The entry at index constants[1] gets constants[1] as its value.
        table[constants[1]] = (short) constants[1];
        table[constants[8]] = (short) constants[10];
        table[constants[9]] = (short) constants[11];
        table[constants[12]] = (short) constants[13];
        table[constants[14]] = (short) constants[15];
        table[constants[16]] = (short) constants[17];
        table[constants[18]] = (short) constants[19];
        table[constants[20]] = (short) constants[21];
        table[constants[22]] = (short) constants[23];
        table[constants[24]] = (short) constants[25];
        table[constants[4]] = (short) constants[26];
        table[constants[27]] = (short) constants[28];
        table[constants[29]] = (short) constants[30];
        table[constants[31]] = (short) constants[32];
        table[constants[33]] = (short) constants[34];
        table[constants[35]] = (short) constants[36];
        table[constants[37]] = (short) constants[38];
        table[constants[39]] = (short) constants[40];
        table[constants[10]] = (short) constants[41];
        table[constants[42]] = (short) constants[43];
        table[constants[44]] = (short) constants[45];
        table[constants[46]] = (short) constants[47];
        table[constants[48]] = (short) constants[49];
        table[constants[50]] = (short) constants[51];
        table[constants[52]] = (short) constants[53];
        table[constants[54]] = (short) constants[55];
        table[constants[56]] = (short) constants[57];
        table[constants[58]] = (short) constants[59];
        table[constants[60]] = (short) constants[61];
        table[constants[62]] = (short) constants[63];
        table[constants[64]] = (short) constants[65];
        table[constants[66]] = (short) constants[67];
        table[constants[68]] = (short) constants[69];
        table[constants[70]] = (short) constants[71];
        table[constants[72]] = (short) constants[73];
        table[constants[74]] = (short) constants[75];
        table[constants[11]] = (short) constants[76];
        table[constants[77]] = (short) constants[78];
        table[constants[79]] = (short) constants[80];
        table[constants[81]] = (short) constants[82];
        table[constants[83]] = (short) constants[84];
        table[constants[85]] = (short) constants[86];
        table[constants[87]] = (short) constants[88];
        table[constants[89]] = (short) constants[90];
        table[constants[91]] = (short) constants[92];
        table[constants[93]] = (short) constants[94];
        table[constants[95]] = (short) constants[96];
        table[constants[97]] = (short) constants[98];
        table[constants[99]] = (short) constants[100];
        table[constants[101]] = (short) constants[102];
        table[constants[103]] = (short) constants[104];
        table[constants[105]] = (short) constants[106];
        table[constants[107]] = (short) constants[108];
        table[constants[109]] = (short) constants[110];
        table[constants[13]] = (short) constants[111];
        table[constants[112]] = (short) constants[113];
        table[constants[114]] = (short) constants[115];
        table[constants[116]] = (short) constants[117];
        table[constants[118]] = (short) constants[119];
        table[constants[120]] = (short) constants[121];
        table[constants[122]] = (short) constants[123];
        table[constants[124]] = (short) constants[125];
        table[constants[126]] = (short) constants[127];
        table[constants[128]] = (short) constants[129];
        table[constants[130]] = (short) constants[131];
        table[constants[132]] = (short) constants[133];
        table[constants[134]] = (short) constants[135];
        table[constants[136]] = (short) constants[137];
        table[constants[138]] = (short) constants[139];
        table[constants[140]] = (short) constants[141];
        table[constants[142]] = (short) constants[143];
        table[constants[15]] = (short) constants[144];
        table[constants[145]] = (short) constants[146];
        table[constants[147]] = (short) constants[148];
        table[constants[149]] = (short) constants[150];
        table[constants[151]] = (short) constants[152];
        table[constants[153]] = (short) constants[154];
        table[constants[155]] = (short) constants[156];
        table[constants[157]] = (short) constants[158];
        table[constants[159]] = (short) constants[160];
        table[constants[161]] = (short) constants[162];
        table[constants[163]] = (short) constants[164];
        table[constants[165]] = (short) constants[166];
        table[constants[167]] = (short) constants[168];
        table[constants[169]] = (short) constants[170];
        table[constants[171]] = (short) constants[172];
        table[constants[173]] = (short) constants[174];
        table[constants[175]] = (short) constants[176];
        // This line reuses constants[176] from the line above, and the next two lines both use
        // constants[178], so neighbouring entries can share one value.
        table[constants[177]] = (short) constants[176];
        table[constants[17]] = (short) constants[178];
        table[constants[2]] = (short) constants[178];
        // The array is assigned only after every entry is written; initTables reads it, so
        // initTables has to run after class initialization.
        sinTable = table;
        random = new Random();
    }

    /**
     * Returns Random.nextInt(limit), a value from 0 up to limit minus 1; limit must be positive or
     * Random throws IllegalArgumentException.
     */
    public static int nextRandom(int limit) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return random.nextInt(limit);
    }

    // Packs each group of four chars of lookupText into one int
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        String text = lookupText;
        // Integer division drops up to three trailing chars that do not fill a whole group.
        int count = text.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of a group lands in the top byte, so chars 0, 0, 1, 2 give 1 << 8 | 2
            // = 258. A char has 16 bits, so any char above 255 spreads into the next byte up and
            // mixes with its neighbour's bits through the OR.
            constants[i] =
                    (text.charAt(i * 4) << 24) |
                            (text.charAt(i * 4 + 1) << 16) |
                            (text.charAt(i * 4 + 2) << 8) |
                            text.charAt(i * 4 + 3);
        }
    }

    /**
     * Normalizes the angle, multiplies the table sine by radius, then shifts right by constants[4]
     * bits. That divides by 2 to that power and rounds toward negative infinity for negative
     * products. The product is an int, so a large radius can overflow before the shift.
     */
    public static int sinScaled(int angle, int radius) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return sin(normalizeAngle(angle)) * radius >> constants[4];
    }

    /**
     * Passes the negated current offsets to translate, then sets the clip to a screen-sized
     * rectangle at constants[1], constants[1] using GameScreen's width and height. Later drawing
     * then works against that translation and a clip the size of the whole screen.
     */
    public static void recenter(Canvas2D canvas) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
        canvas.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Turns the time left until endTime into a short string of at most two units, starting from
     * the largest unit that is present.
     */
    public static String formatRemaining(long endTime, int offsetSeconds) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        String result = "";
        // endTime and System.currentTimeMillis are in milliseconds; offsetSeconds is added as
        // given, and the difference is then divided by 1000 and truncated toward zero.
        long totalSeconds = (endTime + offsetSeconds - System.currentTimeMillis()) / 1000L;

        // A deadline that has passed, or less than one second left, returns an empty string at
        // once.
        if (totalSeconds <= 0L) {
            return "";
        }

        long days = 0L;
        long hours = 0L;
        // These are defaults. Each branch below sets only the pair of units that is shown, so the
        // others can keep unreduced totals; in the days branch, minutes still holds the whole
        // count of minutes.
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds;

        // For example, 90061 seconds takes this branch with days = 1 and hours = 3661 / 3600 = 1,
        // while 3725 seconds takes the next branch with hours = 1 and minutes = 125 / 60 = 2.
        if (totalSeconds >= 86400L) {
            days = totalSeconds / 86400L;
            hours = (totalSeconds % 86400L) / 3600L;
        } else if (totalSeconds >= 3600L) {
            hours = totalSeconds / 3600L;
            minutes = (totalSeconds % 3600L) / 60L;
        } else if (totalSeconds >= 60L) {
            minutes = totalSeconds / 60L;
            seconds = totalSeconds % 60L;
        } else {
            seconds = totalSeconds;
        }

        // Only the largest non-zero unit and the one below it are joined. The inner tests split on
        // whether the larger unit has two digits and whether the smaller one is zero, one digit or
        // more; in the days and hours cases a zero smaller unit leaves that value out.
        if (days > 0L) {
            if (days >= 10L) {
                if (hours < 1L) {
                    result = days + "";
                } else if (hours < 10L) {
                    result = days + "" + hours + "";
                } else {
                    result = days + "" + hours + "";
                }
            } else if (days < 10L) {
                if (hours < 1L) {
                    result = days + "";
                } else if (hours < 10L) {
                    result = days + "" + hours + "";
                } else {
                    result = days + "" + hours + "";
                }
            }
        } else if (hours > 0L) {
            if (hours >= 10L) {
                if (minutes < 1L) {
                    result = hours + "";
                } else if (minutes < 10L) {
                    result = hours + "" + minutes + "";
                } else {
                    result = hours + "" + minutes + "";
                }
            } else if (hours < 10L) {
                if (minutes < 1L) {
                    result = hours + "";
                } else if (minutes < 10L) {
                    result = hours + "" + minutes + "";
                } else {
                    result = hours + "" + minutes + "";
                }
            }
        } else if (minutes > 0L) {
            // In the minutes case both values are always joined, even when seconds is zero.
            if (minutes >= 10L) {
                if (seconds >= 10L) {
                    result = minutes + "" + seconds + "";
                } else if (seconds < 10L) {
                    result = minutes + "" + seconds + "";
                }
            } else if (minutes < 10L) {
                if (seconds >= 10L) {
                    result = minutes + "" + seconds + "";
                } else if (seconds < 10L) {
                    result = minutes + "" + seconds + "";
                }
            }
        } else {
            // Under a minute, a single-digit count gets a leading zero: 7 gives "07" and 42 gives
            // "42".
            result = seconds < 10L ? "0" + seconds + "" : seconds + "";
        }

        return result;
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart, so negating it returns MIN_VALUE again; zero
     * takes the negation branch and stays zero.
     */
    public static int abs(int value) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return value > 0 ? value : -value;
    }

    /**
     * Folds the normalized angle into cosTable. The second range mirrors around constants[5] with
     * the result negated, the third shifts back by constants[5] and negates, and the last mirrors
     * around constants[7] and keeps the sign. initTables must have run first.
     */
    public static final int cos(int angle) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int normalized = normalizeAngle(angle);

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

    /**
     * Returns a value from min up to max minus 1. max must be greater than min, and max - min must
     * fit in an int; a difference that is zero or negative, including one that overflowed, makes
     * Random.nextInt throw.
     */
    public static int randomRange(int min, int max) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return min + random.nextInt(max - min);
    }

    /**
     * Scales the same way as sinScaled, but uses cos, so it also needs initTables to have run.
     */
    public static int cosScaled(int angle, int radius) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return cos(normalizeAngle(angle)) * radius >> constants[4];
    }

    /**
     * Must run after class initialization, which fills sinTable, and before cos, cosScaled or
     * atan2. Both arrays get constants[0] slots, but only indices constants[1] through
     * constants[2] are written; the rest stay zero.
     */
    public static void initTables() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];

        for (int i = constants[1]; i <= constants[2]; i++) {
            // The cosine at i is the sine at the complementary index, read back from the far end
            // of the filled range.
            cosTable[i] = sinTable[constants[2] - i];
            // A zero cosine entry gets constants[3] instead of a division, because integer
            // division by zero would throw ArithmeticException.
            if (cosTable[i] == 0) {
                tanTable[i] = constants[3];
            } else {
                // Shifting the sine left by constants[4] bits keeps the quotient in the same
                // fixed-point scale that atan2 uses for its own ratio of y to x.
                tanTable[i] = (sinTable[i] << constants[4]) / cosTable[i];
            }
        }
    }

    // Decodes the payload; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] src) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        String result = "";
        // The last two bytes are left out of decoding. A source shorter than two bytes gives a
        // negative size, and the array allocation throws NegativeArraySizeException.
        int length = src.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyTable = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            // Each output byte XORs the source byte with a position term i * 13 and with the key
            // byte at (i * 7 + 3) mod 16, then subtracts the key byte at i mod 16; every term is
            // masked to 8 bits.
            decoded[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ keyTable[i * 7 + 3 & 15] & 255) - (keyTable[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (i = 0; i < length; ++i) {
            // A rolling hash that multiplies by 31 and adds each decoded byte, masked to 16 bits
            // after every step.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // Compares the hash with the two stored bytes read big-endian; a mismatch returns result
        // instead of the decoded bytes, without throwing.
        if (checksum != ((src[length] & 255) << 8 | src[length + 1] & 255)) {
            return result;
        }

        // The decoded bytes are read as UTF-8. The catch covers an unsupported-encoding failure
        // and returns the same result as a checksum mismatch.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return result;
        }
    }

    /**
     * Subtracts 360 when the angle is at least constants[7] and adds 360 when it is negative, each
     * at most once. Values more than one 360 step out of range are therefore not fully reduced,
     * and sin and cos would then index outside their tables.
     */
    public static final int normalizeAngle(int angle) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        if (angle >= constants[7]) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Fills a fixed 774-byte array whose last two bytes hold decodeString's checksum, then stores
     * the decoded text in lookupText; it must run before initConstants.
     */
    private static void initLookupData() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        byte[] data = new byte[774];
        int i = 0;
        data[i++] = 126;
        data[i++] = 110;
        data[i++] = -128;
        data[i++] = 64;
        data[i++] = -14;
        data[i++] = 126;
        data[i++] = -111;
        data[i++] = 38;
        data[i++] = 116;
        data[i++] = -92;
        data[i++] = -86;
        data[i++] = -127;
        data[i++] = 37;
        data[i++] = 108;
        data[i++] = -109;
        data[i++] = 7;
        data[i++] = -17;
        data[i++] = -61;
        data[i++] = 49;
        data[i++] = -3;
        data[i++] = -62;
        data[i++] = 46;
        data[i++] = -1;
        data[i++] = 86;
        data[i++] = 36;
        data[i++] = -108;
        data[i++] = -72;
        data[i++] = -5;
        data[i++] = 84;
        data[i++] = -1;
        data[i++] = -31;
        data[i++] = -30;
        data[i++] = -34;
        data[i++] = -50;
        data[i++] = 35;
        data[i++] = -75;
        data[i++] = 18;
        data[i++] = -34;
        data[i++] = 49;
        data[i++] = -123;
        data[i++] = 20;
        data[i++] = -60;
        data[i++] = 10;
        data[i++] = 121;
        data[i++] = 4;
        data[i++] = -49;
        data[i++] = 48;
        data[i++] = 22;
        data[i++] = 14;
        data[i++] = 30;
        data[i++] = 16;
        data[i++] = -71;
        data[i++] = 98;
        data[i++] = -114;
        data[i++] = 97;
        data[i++] = -77;
        data[i++] = -60;
        data[i++] = 52;
        data[i++] = -38;
        data[i++] = -35;
        data[i++] = 52;
        data[i++] = -97;
        data[i++] = 64;
        data[i++] = -76;
        data[i++] = 62;
        data[i++] = 46;
        data[i++] = -64;
        data[i++] = 52;
        data[i++] = -78;
        data[i++] = -66;
        data[i++] = 81;
        data[i++] = -31;
        data[i++] = -76;
        data[i++] = 100;
        data[i++] = -22;
        data[i++] = -64;
        data[i++] = -28;
        data[i++] = 111;
        data[i++] = -112;
        data[i++] = -118;
        data[i++] = 110;
        data[i++] = 126;
        data[i++] = -80;
        data[i++] = 64;
        data[i++] = -126;
        data[i++] = 110;
        data[i++] = -127;
        data[i++] = 15;
        data[i++] = 100;
        data[i++] = 84;
        data[i++] = -70;
        data[i++] = 116;
        data[i++] = -108;
        data[i++] = 63;
        data[i++] = -96;
        data[i++] = 88;
        data[i++] = -98;
        data[i++] = -114;
        data[i++] = 96;
        data[i++] = -49;
        data[i++] = 37;
        data[i++] = 30;
        data[i++] = -15;
        data[i++] = 70;
        data[i++] = 91;
        data[i++] = -124;
        data[i++] = 74;
        data[i++] = 7;
        data[i++] = 6;
        data[i++] = -81;
        data[i++] = -16;
        data[i++] = 32;
        data[i++] = -50;
        data[i++] = -96;
        data[i++] = -30;
        data[i++] = -35;
        data[i++] = 34;
        data[i++] = -50;
        data[i++] = 28;
        data[i++] = 118;
        data[i++] = 4;
        data[i++] = -12;
        data[i++] = -39;
        data[i++] = -22;
        data[i++] = 116;
        data[i++] = -33;
        data[i++] = 0;
        data[i++] = -4;
        data[i++] = -2;
        data[i++] = -18;
        data[i++] = 0;
        data[i++] = 104;
        data[i++] = -113;
        data[i++] = -2;
        data[i++] = 17;
        data[i++] = -90;
        data[i++] = -25;
        data[i++] = 36;
        data[i++] = 42;
        data[i++] = 103;
        data[i++] = 97;
        data[i++] = 1;
        data[i++] = 80;
        data[i++] = -64;
        data[i++] = 46;
        data[i++] = 12;
        data[i++] = -16;
        data[i++] = 125;
        data[i++] = 66;
        data[i++] = 109;
        data[i++] = -119;
        data[i++] = -42;
        data[i++] = -92;
        data[i++] = 20;
        data[i++] = -115;
        data[i++] = -73;
        data[i++] = -44;
        data[i++] = 126;
        data[i++] = 105;
        data[i++] = -112;
        data[i++] = 94;
        data[i++] = 78;
        data[i++] = -80;
        data[i++] = 77;
        data[i++] = -110;
        data[i++] = 95;
        data[i++] = -97;
        data[i++] = 6;
        data[i++] = -108;
        data[i++] = 68;
        data[i++] = -5;
        data[i++] = -57;
        data[i++] = -124;
        data[i++] = 78;
        data[i++] = -97;
        data[i++] = 96;
        data[i++] = -114;
        data[i++] = -95;
        data[i++] = 84;
        data[i++] = 29;
        data[i++] = -30;
        data[i++] = 14;
        data[i++] = -44;
        data[i++] = 54;
        data[i++] = 68;
        data[i++] = -75;
        data[i++] = -17;
        data[i++] = 23;
        data[i++] = -76;
        data[i++] = 31;
        data[i++] = -44;
        data[i++] = 48;
        data[i++] = -66;
        data[i++] = -111;
        data[i++] = -90;
        data[i++] = -19;
        data[i++] = 50;
        data[i++] = 62;
        data[i++] = -6;
        data[i++] = 102;
        data[i++] = 52;
        data[i++] = -27;
        data[i++] = -3;
        data[i++] = 39;
        data[i++] = 100;
        data[i++] = -17;
        data[i++] = 10;
        data[i++] = 0;
        data[i++] = -18;
        data[i++] = -63;
        data[i++] = 114;
        data[i++] = 61;
        data[i++] = 2;
        data[i++] = -18;
        data[i++] = 1;
        data[i++] = -65;
        data[i++] = -28;
        data[i++] = -44;
        data[i++] = 59;
        data[i++] = -119;
        data[i++] = 100;
        data[i++] = -65;
        data[i++] = 32;
        data[i++] = -48;
        data[i++] = -26;
        data[i++] = 14;
        data[i++] = -32;
        data[i++] = -114;
        data[i++] = -112;
        data[i++] = 126;
        data[i++] = 113;
        data[i++] = -58;
        data[i++] = -44;
        data[i++] = 61;
        data[i++] = -54;
        data[i++] = -121;
        data[i++] = -57;
        data[i++] = -51;
        data[i++] = -63;
        data[i++] = -96;
        data[i++] = 78;
        data[i++] = 94;
        data[i++] = -54;
        data[i++] = 93;
        data[i++] = -94;
        data[i++] = 79;
        data[i++] = 100;
        data[i++] = 117;
        data[i++] = -124;
        data[i++] = 116;
        data[i++] = -102;
        data[i++] = -14;
        data[i++] = -12;
        data[i++] = 95;
        data[i++] = -127;
        data[i++] = 55;
        data[i++] = 1;
        data[i++] = 110;
        data[i++] = -128;
        data[i++] = 45;
        data[i++] = -106;
        data[i++] = 126;
        data[i++] = -111;
        data[i++] = 37;
        data[i++] = -79;
        data[i++] = 5;
        data[i++] = -86;
        data[i++] = -25;
        data[i++] = -92;
        data[i++] = 10;
        data[i++] = -48;
        data[i++] = 64;
        data[i++] = -95;
        data[i++] = -61;
        data[i++] = -64;
        data[i++] = -3;
        data[i++] = -62;
        data[i++] = 46;
        data[i++] = -29;
        data[i++] = 86;
        data[i++] = 36;
        data[i++] = -106;
        data[i++] = 122;
        data[i++] = 55;
        data[i++] = 84;
        data[i++] = -1;
        data[i++] = -61;
        data[i++] = 16;
        data[i++] = -34;
        data[i++] = -16;
        data[i++] = 49;
        data[i++] = -51;
        data[i++] = 18;
        data[i++] = -34;
        data[i++] = 17;
        data[i++] = -122;
        data[i++] = 20;
        data[i++] = -58;
        data[i++] = 109;
        data[i++] = 71;
        data[i++] = 4;
        data[i++] = -49;
        data[i++] = 17;
        data[i++] = -32;
        data[i++] = 14;
        data[i++] = 32;
        data[i++] = 38;
        data[i++] = -99;
        data[i++] = 98;
        data[i++] = -114;
        data[i++] = 71;
        data[i++] = -74;
        data[i++] = -60;
        data[i++] = 54;
        data[i++] = -97;
        data[i++] = -105;
        data[i++] = 52;
        data[i++] = -97;
        data[i++] = 103;
        data[i++] = -80;
        data[i++] = 62;
        data[i++] = 16;
        data[i++] = 21;
        data[i++] = 109;
        data[i++] = -78;
        data[i++] = -68;
        data[i++] = 63;
        data[i++] = -26;
        data[i++] = -76;
        data[i++] = 100;
        data[i++] = -73;
        data[i++] = -89;
        data[i++] = -28;
        data[i++] = 109;
        data[i++] = 120;
        data[i++] = -128;
        data[i++] = 110;
        data[i++] = 126;
        data[i++] = -98;
        data[i++] = 61;
        data[i++] = -126;
        data[i++] = 108;
        data[i++] = 11;
        data[i++] = 22;
        data[i++] = 100;
        data[i++] = 84;
        data[i++] = -27;
        data[i++] = -9;
        data[i++] = -108;
        data[i++] = 61;
        data[i++] = -26;
        data[i++] = -44;
        data[i++] = -98;
        data[i++] = -114;
        data[i++] = 96;
        data[i++] = 53;
        data[i++] = -46;
        data[i++] = 30;
        data[i++] = -9;
        data[i++] = 4;
        data[i++] = -62;
        data[i++] = -124;
        data[i++] = 74;
        data[i++] = 7;
        data[i++] = -81;
        data[i++] = 15;
        data[i++] = -16;
        data[i++] = 38;
        data[i++] = -128;
        data[i++] = 126;
        data[i++] = 80;
        data[i++] = -35;
        data[i++] = 34;
        data[i++] = -92;
        data[i++] = 33;
        data[i++] = 118;
        data[i++] = 2;
        data[i++] = 54;
        data[i++] = -49;
        data[i++] = 87;
        data[i++] = 116;
        data[i++] = -33;
        data[i++] = 47;
        data[i++] = -16;
        data[i++] = -2;
        data[i++] = -48;
        data[i++] = 66;
        data[i++] = 103;
        data[i++] = 114;
        data[i++] = -2;
        data[i++] = 17;
        data[i++] = -102;
        data[i++] = -12;
        data[i++] = 36;
        data[i++] = 40;
        data[i++] = -102;
        data[i++] = -83;
        data[i++] = -81;
        data[i++] = 80;
        data[i++] = -64;
        data[i++] = -3;
        data[i++] = 62;
        data[i++] = -16;
        data[i++] = 127;
        data[i++] = -127;
        data[i++] = 50;
        data[i++] = 65;
        data[i++] = -42;
        data[i++] = -92;
        data[i++] = 66;
        data[i++] = -6;
        data[i++] = -73;
        data[i++] = -42;
        data[i++] = 60;
        data[i++] = -63;
        data[i++] = -112;
        data[i++] = 94;
        data[i++] = 78;
        data[i++] = -111;
        data[i++] = 77;
        data[i++] = -110;
        data[i++] = 92;
        data[i++] = 116;
        data[i++] = -71;
        data[i++] = -108;
        data[i++] = 68;
        data[i++] = -118;
        data[i++] = -105;
        data[i++] = -124;
        data[i++] = 79;
        data[i++] = -74;
        data[i++] = 39;
        data[i++] = -55;
        data[i++] = -98;
        data[i++] = -112;
        data[i++] = 29;
        data[i++] = -77;
        data[i++] = 14;
        data[i++] = -31;
        data[i++] = 51;
        data[i++] = 79;
        data[i++] = -76;
        data[i++] = 90;
        data[i++] = 23;
        data[i++] = 102;
        data[i++] = 31;
        data[i++] = -64;
        data[i++] = 55;
        data[i++] = 78;
        data[i++] = -82;
        data[i++] = 64;
        data[i++] = -19;
        data[i++] = 97;
        data[i++] = 62;
        data[i++] = -47;
        data[i++] = 99;
        data[i++] = 40;
        data[i++] = -28;
        data[i++] = 106;
        data[i++] = 39;
        data[i++] = -80;
        data[i++] = -17;
        data[i++] = 16;
        data[i++] = 7;
        data[i++] = 7;
        data[i++] = -2;
        data[i++] = 48;
        data[i++] = -67;
        data[i++] = 95;
        data[i++] = -18;
        data[i++] = 1;
        data[i++] = -109;
        data[i++] = -46;
        data[i++] = -44;
        data[i++] = 58;
        data[i++] = 74;
        data[i++] = -56;
        data[i++] = -65;
        data[i++] = 32;
        data[i++] = -48;
        data[i++] = -57;
        data[i++] = 14;
        data[i++] = -32;
        data[i++] = -120;
        data[i++] = 29;
        data[i++] = -98;
        data[i++] = 113;
        data[i++] = -58;
        data[i++] = -20;
        data[i++] = 4;
        data[i++] = -54;
        data[i++] = -70;
        data[i++] = 119;
        data[i++] = -113;
        data[i++] = 112;
        data[i++] = -96;
        data[i++] = -119;
        data[i++] = 94;
        data[i++] = -48;
        data[i++] = 88;
        data[i++] = 25;
        data[i++] = 78;
        data[i++] = -95;
        data[i++] = -10;
        data[i++] = -70;
        data[i++] = 116;
        data[i++] = -102;
        data[i++] = -22;
        data[i++] = 80;
        data[i++] = 95;
        data[i++] = -128;
        data[i++] = 112;
        data[i++] = -69;
        data[i++] = 110;
        data[i++] = -128;
        data[i++] = 40;
        data[i++] = 100;
        data[i++] = 126;
        data[i++] = -111;
        data[i++] = 38;
        data[i++] = 72;
        data[i++] = -92;
        data[i++] = -86;
        data[i++] = -38;
        data[i++] = 61;
        data[i++] = 47;
        data[i++] = -48;
        data[i++] = 64;
        data[i++] = 109;
        data[i++] = -66;
        data[i++] = 112;
        data[i++] = -8;
        data[i++] = 0;
        data[i++] = -82;
        data[i++] = -63;
        data[i++] = 86;
        data[i++] = 36;
        data[i++] = -46;
        data[i++] = 122;
        data[i++] = 55;
        data[i++] = 81;
        data[i++] = -67;
        data[i++] = 104;
        data[i++] = 16;
        data[i++] = -34;
        data[i++] = -50;
        data[i++] = -31;
        data[i++] = -51;
        data[i++] = 18;
        data[i++] = -35;
        data[i++] = -9;
        data[i++] = 22;
        data[i++] = 20;
        data[i++] = -60;
        data[i++] = 10;
        data[i++] = 7;
        data[i++] = 4;
        data[i++] = -49;
        data[i++] = 55;
        data[i++] = -90;
        data[i++] = 118;
        data[i++] = 30;
        data[i++] = 16;
        data[i++] = -99;
        data[i++] = 35;
        data[i++] = -114;
        data[i++] = 97;
        data[i++] = -77;
        data[i++] = 2;
        data[i++] = -108;
        data[i++] = -38;
        data[i++] = -105;
        data[i++] = 52;
        data[i++] = 93;
        data[i++] = 64;
        data[i++] = -80;
        data[i++] = 51;
        data[i++] = 80;
        data[i++] = 105;
        data[i++] = 109;
        data[i++] = -78;
        data[i++] = -66;
        data[i++] = 20;
        data[i++] = -26;
        data[i++] = -76;
        data[i++] = 103;
        data[i++] = 40;
        data[i++] = 118;
        data[i++] = -28;
        data[i++] = 111;
        data[i++] = -112;
        data[i++] = 68;
        data[i++] = 110;
        data[i++] = 126;
        data[i++] = -67;
        data[i++] = -1;
        data[i++] = 95;
        data[i++] = 110;
        data[i++] = -127;
        data[i++] = 22;
        data[i++] = 47;
        data[i++] = 84;
        data[i++] = -70;
        data[i++] = -54;
        data[i++] = -42;
        data[i++] = 123;
        data[i++] = -96;
        data[i++] = 80;
        data[i++] = -98;
        data[i++] = 116;
        data[i++] = 96;
        data[i++] = 13;
        data[i++] = -47;
        data[i++] = -35;
        data[i++] = 119;
        data[i++] = 70;
        data[i++] = 84;
        data[i++] = -121;
        data[i++] = -119;
        data[i++] = -65;
        data[i++] = 68;
        data[i++] = 15;
        data[i++] = -16;
        data[i++] = -24;
        data[i++] = -50;
        data[i++] = -34;
        data[i++] = 93;
        data[i++] = 24;
        data[i++] = -44;
        data[i++] = -50;
        data[i++] = 33;
        data[i++] = 118;
        data[i++] = 75;
        data[i++] = -12;
        data[i++] = 26;
        data[i++] = 106;
        data[i++] = 49;
        data[i++] = 76;
        data[i++] = 0;
        data[i++] = -16;
        data[i++] = -2;
        data[i++] = 24;
        data[i++] = 0;
        data[i++] = -83;
        data[i++] = 113;
        data[i++] = 61;
        data[i++] = -71;
        data[i++] = -90;
        data[i++] = -12;
        data[i++] = 36;
        data[i++] = -111;
        data[i++] = 103;
        data[i++] = 36;
        data[i++] = -84;
        data[i++] = 23;
        data[i++] = -67;
        data[i++] = 46;
        data[i++] = 62;
        data[i++] = -16;
        data[i++] = 33;
        data[i++] = 66;
        data[i++] = -82;
        data[i++] = 68;
        data[i++] = -109;
        data[i++] = 2;
        data[i++] = 20;
        data[i++] = -6;
        data[i++] = -73;
        data[i++] = 27;
        data[i++] = 127;
        data[i++] = 96;
        data[i++] = -105;
        data[i++] = 19;
        data[i++] = 20;
        data[i++] = -96;
        data[i++] = 77;
        data[i++] = -110;
        data[i++] = 8;
        data[i++] = -79;
        data[i++] = 6;
        data[i++] = -111;
        data[i++] = -121;
        data[i++] = 80;
        data[i++] = -57;
        data[i++] = -124;
        data[i++] = 79;
        data[i++] = 99;
        data[i++] = 96;
        data[i++] = -114;
        data[i++] = -93;
        data[i++] = -35;
        data[i++] = -94;
        data[i++] = -30;
        data[i++] = 14;
        data[i++] = -31;
        data[i++] = -26;
        data[i++] = 68;
        data[i++] = -76;
        data[i++] = 89;
        data[i++] = -22;
        data[i++] = -28;
        data[i++] = 31;
        data[i++] = -64;
        data[i++] = 48;
        data[i++] = 1;
        data[i++] = -82;
        data[i++] = 64;
        data[i++] = -24;
        data[i++] = -15;
        data[i++] = -51;
        data[i++] = -47;
        data[i++] = 102;
        data[i++] = 52;
        data[i++] = -106;
        data[i++] = 106;
        data[i++] = 39;
        data[i++] = 97;
        data[i++] = -84;
        data[i++] = -86;
        data[i++] = 0;
        data[i++] = -18;
        data[i++] = -2;
        data[i++] = -19;
        data[i++] = -67;
        data[i++] = 2;
        data[i++] = -19;
        data[i++] = -60;
        data[i++] = -34;
        data[i++] = -28;
        data[i++] = -44;
        data[i++] = 58;
        data[i++] = 27;
        data[i++] = 20;
        data[i++] = -65;
        data[i++] = 39;
        data[i++] = -105;
        data[i++] = 88;
        data[i++] = 14;
        data[i++] = -32;
        data[i++] = -115;
        data[i++] = -17;
        data[i++] = -98;
        data[i++] = 113;
        data[i++] = -61;
        data[i++] = 17;
        data[i++] = -64;
        data[i++] = -54;
        data[i++] = -121;
        data[i++] = -60;
        data[i++] = 81;
        data[i++] = 112;
        data[i++] = -96;
        data[i++] = 67;
        data[i++] = 35;
        data[i++] = -106;
        data[i++] = 93;
        data[i++] = -94;
        data[i++] = 78;
        data[i++] = -56;
        data[i++] = -10;
        data[i++] = -124;
        data[i++] = 119;
        data[i++] = 89;
        data[i++] = 22;
        data[i++] = -12;
        data[i++] = 95;
        data[i++] = -128;
        data[i++] = -56;
        data[i++] = 126;
        data[i++] = 110;
        data[i++] = -116;
        data[i++] = 45;
        data[i++] = 125;
        // This is slot 773, so all 774 slots are written and none keeps its default zero.
        data[i] = -114;
        lookupText = decodeString(data);
    }

    /**
     * Angles below constants[2] read the table directly, the range up to constants[5] reads it
     * backwards from constants[5], the range up to constants[6] shifts back by constants[5] and
     * negates, and the rest reads backwards from constants[7] and negates. Unlike cos, it needs
     * only the static block and not initTables.
     */
    public static final int sin(int angle) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int normalized = normalizeAngle(angle);

        if (normalized >= 0 && normalized < constants[2]) {
            return sinTable[normalized];
        }
        if (normalized >= constants[2] && normalized < constants[5]) {
            return sinTable[constants[5] - normalized];
        }
        if (normalized >= constants[5] && normalized < constants[6]) {
            return -sinTable[normalized - constants[5]];
        }
        return -sinTable[constants[7] - normalized];
    }

    /**
     * Returns an angle for the pair in which y is divided by x. It needs tanTable, so initTables
     * must have run first.
     */
    public static final int atan2(int x, int y) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int result;

        if (x != 0) {
            // The ratio uses tanTable's constants[4]-bit fixed-point scale, and taking its
            // absolute value brings every case into the first range; the signs restore the
            // quadrant below. A large y can overflow during the shift.
            int quotient = Math.abs((y << constants[4]) / x);

            // If no entry reaches the ratio, the result stays constants[1]. Otherwise the search
            // takes the first index whose table ratio is at least the quotient, which rounds up to
            // the next table step.
            result = constants[1];
            for (int i = constants[1]; i <= constants[2]; i++) {
                if (tanTable[i] >= quotient) {
                    result = i;
                    break;
                }
            }

            // Fixes the quadrant from the signs: x negative with y non-negative mirrors around
            // constants[5], both negative adds 180, and y negative with x non-negative mirrors
            // around constants[7].
            if (y >= 0 && x < 0) {
                result = constants[5] - result;
            }
            if (y < 0 && x < 0) {
                result += 180;
            }
            if (y < 0 && x >= 0) {
                result = constants[7] - result;
            }
            return result;
        }

        // When x is zero, a positive y gives constants[2], and a zero or negative y gives
        // constants[6], so (0, 0) returns constants[6].
        if (y > 0) {
            return constants[2];
        } else {
            return constants[6];
        }
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int squared;
        // The sum is computed in int. A sum that overflows to a negative value returns
        // constants[1], the same as the zero distance between equal points.
        if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
            return constants[1];
        }

        // Integer square root by Newton iteration
        int estimate;
        // The starting estimate comes from the squared sum. Each pass adds a reduced estimate to
        // squared divided by the estimate shifted left by constants[8] bits.
        int previous = estimate = (squared + constants[8]) / constants[9];

        do {
            previous = estimate;
            estimate = estimate / constants[9] + squared / (estimate << constants[8]);
        }
        while (Math.abs(previous - estimate) > constants[8]);

        // Returns the last estimate, which differs from the one before it by at most constants[8].
        return estimate;
    }

    /**
     * Splits text on each occurrence of delim by recursion. Each call strips one piece and
     * recurses on the rest with count raised by constants[8]. The call that finds no more
     * delimiters allocates count + constants[8] slots, and each level writes its own piece at
     * result[count] as the calls return. Slots below the starting count are never written and stay
     * null.
     */
    public static String[] split(String text, String delim, int count) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        String[] result;
        int index;

        if ((index = text.indexOf(delim)) >= 0) {
            result = split(text.substring(index + delim.length()), delim, count + constants[8]);
        } else {
            result = new String[count + constants[8]];
            // With no delimiter left, the piece runs to the end of the remaining text.
            index = text.length();
        }

        // The piece runs from index constants[1] up to the delimiter, or on the last level to the
        // end of the text.
        result[count] = text.substring(constants[1], index);
        return result;
    }
}
