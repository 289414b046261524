/*
 * Integer trigonometry, distance, random-number, countdown-text and string-splitting helpers that
 * share one set of static tables. Class loading decodes an embedded byte array into a string,
 * packs that string into the constants array, and builds sineTable from pairs of constants
 * entries. Nearly every other method reads its bounds, shifts and table indices from constants, so
 * that setup has to succeed before any call. initTables then derives cosTable and tanTable from
 * sineTable and must run before cos, cosScaled or angleOf. sin and cos fold an angle that
 * normalizeAngle has wrapped by 360 onto the first of four ranges, angleOf inverts tangent by
 * scanning tanTable, and one shared Random serves nextRandom and nextRange.
 */
package game11;

import java.util.Random;

public final class TrigTable {
    /**
     * Filled by initTables for indices constants[1] through constants[2] only, each entry copied
     * from sineTable mirrored about constants[2]; it stays null until initTables runs, so cos and
     * cosScaled fail before that call.
     */
    private static short[] cosTable;
    /**
     * Text produced by decodePayload during class loading; it is empty when the checksum does not
     * match, which leaves constants with no entries and makes the static initializer throw on its
     * first constants read.
     */
    private static String payload;
    /**
     * Fixed-point tangent per index, sine shifted left by constants[4] and divided by cosine;
     * where cosine is zero it holds constants[3]. angleOf scans it linearly, and it is null until
     * initTables runs.
     */
    private static int[] tanTable;
    private static int dummyGuard;
    /**
     * Integers unpacked from payload that serve as table sizes, range bounds, shift counts, sine
     * values and even sineTable indices; the same entry is often used in several of these roles,
     * so changing one entry moves behaviour in more than one method.
     */
    private static int[] constants;
    /**
     * Assigned only at the very end of the static block, after every listed slot has been written,
     * so other methods never see a half-built table; slots that the block does not name keep the
     * default value zero.
     */
    private static short[] sineTable;
    /**
     * Created last in the static block and shared by nextRandom and nextRange.
     */
    private static Random rng;

    /**
     * Returns a value from 0 up to but not including n, as java.util.Random.nextInt does; n of
     * zero or below makes that call throw IllegalArgumentException.
     */
    public static int nextRandom(int n) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        return rng.nextInt(n);
    }

    // Packs every four characters of the payload into one int.
    private static void initConstants() {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        String tmp = payload;
        // Integer division drops a trailing one to three characters, and an empty payload gives a
        // zero-length array, after which every constants lookup throws
        // ArrayIndexOutOfBoundsException.
        int count = tmp.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its byte slot and ORed without masking, so a char above
            // 0xFF would spill into the next higher slot; for example chars 0x01, 0x02, 0x03 and
            // 0x04 pack to 0x01020304.
            constants[i] = (tmp.charAt(i * 4) << 24)
                    | (tmp.charAt(i * 4 + 1) << 16)
                    | (tmp.charAt(i * 4 + 2) << 8)
                    | tmp.charAt(i * 4 + 3);
        }
    }

    /**
     * Multiplies the sine value by n2 and shifts right by constants[4], the same shift initTables
     * uses when building tanTable; because >> floors negatives, a product of -1 yields -1 rather
     * than 0, so negative results round away from zero.
     */
    public static int sinScaled(int n, int n2) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        return (sin(normalizeAngle(n)) * n2) >> constants[4];
    }

    /**
     * Undoes the graphics object's current translation and then clips to the full screen size that
     * GameCanvas reports, starting at offset constants[1] on both axes.
     */
    public static void recenterSprite(ScaledGraphics g) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        // Passes the negation of the current translation to translate, so the call has to come
        // before setClip for the clip rectangle to be placed relative to the reset origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Builds a short text of the time left until n + n2, picking the two largest non-zero units
     * among days, hours, minutes and seconds and joining their numbers with no separator.
     */
    public static String formatCountdown(long n, int n2) {
    if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        String s = "";
        long n3;
        // n + n2 is read as an end instant on the same millisecond clock as
        // System.currentTimeMillis; remaining seconds truncate, so 1999 ms left gives 1, while
        // anything under 1000 ms gives 0 and the empty string.
        if ((n3 = (n + n2 - System.currentTimeMillis()) / 1000L) <= 0L) {
            return "";
        }
        long n4 = 0L;
        long n5 = 0L;
        // These defaults are what the lower branches fall back on: with under 60 seconds left n6
        // is 0 and n7 holds all the seconds, which routes the output to the seconds-only case
        // below.
        long n6 = n3 / 60L;
        long n7 = n3;
        // Exactly one unit pair is computed; for 90061 seconds the first branch gives n4 = 1 day
        // and n5 = 3661 / 3600 = 1 hour, while n6 and n7 keep their defaults and are not used
        // later.
        if (n3 >= 86400L) {
            n4 = n3 / 86400L;
            n5 = n3 % 86400L / 3600L;
        } else if (n3 >= 3600L) {
            n5 = n3 / 3600L;
            n6 = n3 % 3600L / 60L;
        } else if (n3 >= 60L) {
            n6 = n3 / 60L;
            n7 = n3 % 60L;
        }
        // Days come first and are shown with hours appended only when at least one hour remains;
        // 90061 seconds therefore becomes "11", and exactly 2 days becomes "2".
        if (n4 > 0L) {
            if (n4 >= 10L) {
                if (n5 < 1L) {
                    s = n4 + "";
                } else if (n5 < 10L) {
                    s = n4 + "" + n5 + "";
                } else {
                    s = n4 + "" + n5 + "";
                }
            } else {
                if (n4 >= 10L) {
                    return s;
                }
                if (n5 < 1L) {
                    s = n4 + "";
                } else if (n5 < 10L) {
                    s = n4 + "" + n5 + "";
                } else {
                    s = n4 + "" + n5 + "";
                }
            }
        } else if (n5 > 0L) {
            if (n5 >= 10L) {
                if (n6 < 1L) {
                    s = n5 + "";
                } else if (n6 < 10L) {
                    s = n5 + "" + n6 + "";
                } else {
                    s = n5 + "" + n6 + "";
                }
            } else {
                if (n5 >= 10L) {
                    return s;
                }
                if (n6 < 1L) {
                    s = n5 + "";
                } else if (n6 < 10L) {
                    s = n5 + "" + n6 + "";
                } else {
                    s = n5 + "" + n6 + "";
                }
            }
        } else if (n6 > 0L) {
            if (n6 >= 10L) {
                if (n7 >= 10L) {
                    s = n6 + "" + n7 + "";
                } else {
                    if (n7 >= 10L) {
                        return s;
                    }
                    s = n6 + "" + n7 + "";
                }
            } else {
                if (n6 >= 10L) {
                    return s;
                }
                if (n7 >= 10L) {
                    s = n6 + "" + n7 + "";
                } else {
                    if (n7 >= 10L) {
                        return s;
                    }
                    s = n6 + "" + n7 + "";
                }
            }
        } else {
            s = ((n7 < 10L) ? ("0" + n7 + "") : (n7 + ""));
        }
        return s;
    }

    /**
     * Returns n for positive input and -n otherwise, so zero stays zero; Integer.MIN_VALUE negates
     * to itself and stays negative.
     */
    public static int abs(int n) {
    if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        if (n > 0) {
            return n;
        }
        return -n;
    }

    /**
     * Folds a normalized angle onto cosTable using four ranges bounded by constants[2],
     * constants[5] and constants[6], with constants[7] as the end of the last range.
     */
    public static final int cos(int v) {
    if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        int n;
    // In the first range the table value is returned as stored.
    if ((n = normalizeAngle(v)) >= 0 && n < constants[2]) {
            return cosTable[n];
        }
        // The second range mirrors the index about constants[5] and negates the value.
        if (n >= constants[2] && n < constants[5]) {
            return -cosTable[constants[5] - n];
        }
        // The third range shifts the index down by constants[5] and negates the value.
        if (n >= constants[5] && n < constants[6]) {
            return -cosTable[n - constants[5]];
        }
        // Everything else, that is the last range, mirrors the index about constants[7] with a
        // positive sign; an angle that normalizeAngle left outside the table bounds fails here
        // with ArrayIndexOutOfBoundsException.
        return cosTable[constants[7] - n];
    }

    /**
     * Returns a value from n up to but not including n2, using the shared Random; n2 must exceed
     * n, or nextInt throws, and a difference that overflows int turns negative and throws as well.
     */
    public static int nextRange(int n, int n2) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        return n + rng.nextInt(n2 - n);
    }

    /**
     * Same scaling as sinScaled but on cos, so it depends on initTables having filled cosTable;
     * the right shift by constants[4] floors negative products.
     */
    public static int cosScaled(int v, int n) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        return (cos(normalizeAngle(v)) * n) >> constants[4];
    }

    /**
     * Must run after the static block has published sineTable, because it reads that table, and
     * before any call to cos, cosScaled or angleOf; calling it again simply rebuilds both arrays.
     */
    public static void initTables() {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];
        // Only indices constants[1] through constants[2] are written, and cosTable values come
        // from sineTable read backwards from constants[2].
        for (int i = constants[1]; i <= constants[2]; i++) {
            cosTable[i] = sineTable[constants[2] - i];
            // A zero cosine would divide by zero, so that slot takes constants[3] instead of a
            // computed ratio.
            if (cosTable[i] == 0) {
                tanTable[i] = constants[3];
            } else {
                // Shifting the sine left by constants[4] before dividing keeps the fractional part
                // of the ratio as fixed-point bits, which matches the shift that angleOf applies
                // to its own ratio.
                tanTable[i] = (sineTable[i] << constants[4]) / cosTable[i];
            }
        }
    }

    // The last two input bytes hold a checksum of the decoded text.
    private static String decodePayload(byte[] input) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        // sumPos separates the text bytes from the two trailing checksum bytes; input shorter than
        // two bytes gives a negative array size and throws NegativeArraySizeException.
        int sumPos = input.length - 2;
        byte[] result = new byte[sumPos];
        byte[] keyBytes = "".getBytes();
        // Each output byte XORs its input byte with the low eight bits of its index times 13 and
        // with a key byte picked by a masked position, then subtracts a second key byte modulo
        // 256.
        for (int i = 0; i < result.length; i++) {
            int tmp = (input[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (keyBytes[(i * 7 + 3) & 0x0F] & 0xFF);
            tmp = (tmp - (keyBytes[i & 0x0F] & 0xFF)) & 0xFF;
            result[i] = (byte) tmp;
        }
        int sum = 0;
        // Rolling hash over the decoded bytes: sum times 31 plus the unsigned byte, kept to 16
        // bits; for example bytes 1 and 2 give 1 and then 1 * 31 + 2 = 33.
        for (int i = 0; i < result.length; i++) {
            sum = ((sum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with the high byte at sumPos and the low byte just
        // after it.
        int expected = ((input[sumPos] & 0xFF) << 8) | (input[sumPos + 1] & 0xFF);
        // A mismatch returns the empty string instead of throwing, so the failure only surfaces
        // later in initConstants and the constants lookups that follow.
        if (sum != expected) {
            return "";
        }
        try {
            // Decodes the verified bytes as UTF-8; any exception from that conversion also yields
            // the empty string.
            return new String(result, 0, result.length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Wraps at most once in each direction: a value at or above constants[7] loses 360 and then a
     * negative one gains 360, so -30 becomes 330 when it is below constants[7], but an input below
     * -360 still comes out negative.
     */
    public static final int normalizeAngle(int n) {
    if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        if (n >= constants[7]) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }

    private static void initPayload() {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        // The last two of these 774 bytes are the checksum that decodePayload checks; indices
        // never assigned keep Java's default of zero and still count toward that checksum like any
        // other byte.
        byte[] raw = new byte[774];
        raw[0] = (byte) 0x7e;
        raw[1] = (byte) 0x6e;
        raw[2] = (byte) 0x80;
        raw[3] = (byte) 0x40;
        raw[4] = (byte) 0xf2;
        raw[5] = (byte) 0x7e;
        raw[6] = (byte) 0x91;
        raw[7] = (byte) 0x26;
        raw[8] = (byte) 0x74;
        raw[9] = (byte) 0xa4;
        raw[10] = (byte) 0xaa;
        raw[11] = (byte) 0x81;
        raw[12] = (byte) 0x25;
        raw[13] = (byte) 0x6c;
        raw[14] = (byte) 0x93;
        raw[15] = (byte) 0x07;
        raw[16] = (byte) 0xef;
        raw[17] = (byte) 0xc3;
        raw[18] = (byte) 0x31;
        raw[19] = (byte) 0xfd;
        raw[20] = (byte) 0xc2;
        raw[21] = (byte) 0x2e;
        raw[22] = (byte) 0xff;
        raw[23] = (byte) 0x56;
        raw[24] = (byte) 0x24;
        raw[25] = (byte) 0x94;
        raw[26] = (byte) 0xb8;
        raw[27] = (byte) 0xfb;
        raw[28] = (byte) 0x54;
        raw[29] = (byte) 0xff;
        raw[30] = (byte) 0xe1;
        raw[31] = (byte) 0xe2;
        raw[32] = (byte) 0xde;
        raw[33] = (byte) 0xce;
        raw[34] = (byte) 0x23;
        raw[35] = (byte) 0xb5;
        raw[36] = (byte) 0x12;
        raw[37] = (byte) 0xde;
        raw[38] = (byte) 0x31;
        raw[39] = (byte) 0x85;
        raw[40] = (byte) 0x14;
        raw[41] = (byte) 0xc4;
        raw[42] = (byte) 0x0a;
        raw[43] = (byte) 0x79;
        raw[44] = (byte) 0x04;
        raw[45] = (byte) 0xcf;
        raw[46] = (byte) 0x30;
        raw[47] = (byte) 0x16;
        raw[48] = (byte) 0x0e;
        raw[49] = (byte) 0x1e;
        raw[50] = (byte) 0x10;
        raw[51] = (byte) 0xb9;
        raw[52] = (byte) 0x62;
        raw[53] = (byte) 0x8e;
        raw[54] = (byte) 0x61;
        raw[55] = (byte) 0xb3;
        raw[56] = (byte) 0xc4;
        raw[57] = (byte) 0x34;
        raw[58] = (byte) 0xda;
        raw[59] = (byte) 0xdd;
        raw[60] = (byte) 0x34;
        raw[61] = (byte) 0x9f;
        raw[62] = (byte) 0x40;
        raw[63] = (byte) 0xb4;
        raw[64] = (byte) 0x3e;
        raw[65] = (byte) 0x2e;
        raw[66] = (byte) 0xc0;
        raw[67] = (byte) 0x34;
        raw[68] = (byte) 0xb2;
        raw[69] = (byte) 0xbe;
        raw[70] = (byte) 0x51;
        raw[71] = (byte) 0xe1;
        raw[72] = (byte) 0xb4;
        raw[73] = (byte) 0x64;
        raw[74] = (byte) 0xea;
        raw[75] = (byte) 0xc0;
        raw[76] = (byte) 0xe4;
        raw[77] = (byte) 0x6f;
        raw[78] = (byte) 0x90;
        raw[79] = (byte) 0x8a;
        raw[80] = (byte) 0x6e;
        raw[81] = (byte) 0x7e;
        raw[82] = (byte) 0xb0;
        raw[83] = (byte) 0x40;
        raw[84] = (byte) 0x82;
        raw[85] = (byte) 0x6e;
        raw[86] = (byte) 0x81;
        raw[87] = (byte) 0x0f;
        raw[88] = (byte) 0x64;
        raw[89] = (byte) 0x54;
        raw[90] = (byte) 0xba;
        raw[91] = (byte) 0x74;
        raw[92] = (byte) 0x94;
        raw[93] = (byte) 0x3f;
        raw[94] = (byte) 0xa0;
        raw[95] = (byte) 0x58;
        raw[96] = (byte) 0x9e;
        raw[97] = (byte) 0x8e;
        raw[98] = (byte) 0x60;
        raw[99] = (byte) 0xcf;
        raw[100] = (byte) 0x25;
        raw[101] = (byte) 0x1e;
        raw[102] = (byte) 0xf1;
        raw[103] = (byte) 0x46;
        raw[104] = (byte) 0x5b;
        raw[105] = (byte) 0x84;
        raw[106] = (byte) 0x4a;
        raw[107] = (byte) 0x07;
        raw[108] = (byte) 0x06;
        raw[109] = (byte) 0xaf;
        raw[110] = (byte) 0xf0;
        raw[111] = (byte) 0x20;
        raw[112] = (byte) 0xce;
        raw[113] = (byte) 0xa0;
        raw[114] = (byte) 0xe2;
        raw[115] = (byte) 0xdd;
        raw[116] = (byte) 0x22;
        raw[117] = (byte) 0xce;
        raw[118] = (byte) 0x1c;
        raw[119] = (byte) 0x76;
        raw[120] = (byte) 0x04;
        raw[121] = (byte) 0xf4;
        raw[122] = (byte) 0xd9;
        raw[123] = (byte) 0xea;
        raw[124] = (byte) 0x74;
        raw[125] = (byte) 0xdf;
        raw[127] = (byte) 0xfc;
        raw[128] = (byte) 0xfe;
        raw[129] = (byte) 0xee;
        raw[131] = (byte) 0x68;
        raw[132] = (byte) 0x8f;
        raw[133] = (byte) 0xfe;
        raw[134] = (byte) 0x11;
        raw[135] = (byte) 0xa6;
        raw[136] = (byte) 0xe7;
        raw[137] = (byte) 0x24;
        raw[138] = (byte) 0x2a;
        raw[139] = (byte) 0x67;
        raw[140] = (byte) 0x61;
        raw[141] = (byte) 0x01;
        raw[142] = (byte) 0x50;
        raw[143] = (byte) 0xc0;
        raw[144] = (byte) 0x2e;
        raw[145] = (byte) 0x0c;
        raw[146] = (byte) 0xf0;
        raw[147] = (byte) 0x7d;
        raw[148] = (byte) 0x42;
        raw[149] = (byte) 0x6d;
        raw[150] = (byte) 0x89;
        raw[151] = (byte) 0xd6;
        raw[152] = (byte) 0xa4;
        raw[153] = (byte) 0x14;
        raw[154] = (byte) 0x8d;
        raw[155] = (byte) 0xb7;
        raw[156] = (byte) 0xd4;
        raw[157] = (byte) 0x7e;
        raw[158] = (byte) 0x69;
        raw[159] = (byte) 0x90;
        raw[160] = (byte) 0x5e;
        raw[161] = (byte) 0x4e;
        raw[162] = (byte) 0xb0;
        raw[163] = (byte) 0x4d;
        raw[164] = (byte) 0x92;
        raw[165] = (byte) 0x5f;
        raw[166] = (byte) 0x9f;
        raw[167] = (byte) 0x06;
        raw[168] = (byte) 0x94;
        raw[169] = (byte) 0x44;
        raw[170] = (byte) 0xfb;
        raw[171] = (byte) 0xc7;
        raw[172] = (byte) 0x84;
        raw[173] = (byte) 0x4e;
        raw[174] = (byte) 0x9f;
        raw[175] = (byte) 0x60;
        raw[176] = (byte) 0x8e;
        raw[177] = (byte) 0xa1;
        raw[178] = (byte) 0x54;
        raw[179] = (byte) 0x1d;
        raw[180] = (byte) 0xe2;
        raw[181] = (byte) 0x0e;
        raw[182] = (byte) 0xd4;
        raw[183] = (byte) 0x36;
        raw[184] = (byte) 0x44;
        raw[185] = (byte) 0xb5;
        raw[186] = (byte) 0xef;
        raw[187] = (byte) 0x17;
        raw[188] = (byte) 0xb4;
        raw[189] = (byte) 0x1f;
        raw[190] = (byte) 0xd4;
        raw[191] = (byte) 0x30;
        raw[192] = (byte) 0xbe;
        raw[193] = (byte) 0x91;
        raw[194] = (byte) 0xa6;
        raw[195] = (byte) 0xed;
        raw[196] = (byte) 0x32;
        raw[197] = (byte) 0x3e;
        raw[198] = (byte) 0xfa;
        raw[199] = (byte) 0x66;
        raw[200] = (byte) 0x34;
        raw[201] = (byte) 0xe5;
        raw[202] = (byte) 0xfd;
        raw[203] = (byte) 0x27;
        raw[204] = (byte) 0x64;
        raw[205] = (byte) 0xef;
        raw[206] = (byte) 0x0a;
        raw[208] = (byte) 0xee;
        raw[209] = (byte) 0xc1;
        raw[210] = (byte) 0x72;
        raw[211] = (byte) 0x3d;
        raw[212] = (byte) 0x02;
        raw[213] = (byte) 0xee;
        raw[214] = (byte) 0x01;
        raw[215] = (byte) 0xbf;
        raw[216] = (byte) 0xe4;
        raw[217] = (byte) 0xd4;
        raw[218] = (byte) 0x3b;
        raw[219] = (byte) 0x89;
        raw[220] = (byte) 0x64;
        raw[221] = (byte) 0xbf;
        raw[222] = (byte) 0x20;
        raw[223] = (byte) 0xd0;
        raw[224] = (byte) 0xe6;
        raw[225] = (byte) 0x0e;
        raw[226] = (byte) 0xe0;
        raw[227] = (byte) 0x8e;
        raw[228] = (byte) 0x90;
        raw[229] = (byte) 0x7e;
        raw[230] = (byte) 0x71;
        raw[231] = (byte) 0xc6;
        raw[232] = (byte) 0xd4;
        raw[233] = (byte) 0x3d;
        raw[234] = (byte) 0xca;
        raw[235] = (byte) 0x87;
        raw[236] = (byte) 0xc7;
        raw[237] = (byte) 0xcd;
        raw[238] = (byte) 0xc1;
        raw[239] = (byte) 0xa0;
        raw[240] = (byte) 0x4e;
        raw[241] = (byte) 0x5e;
        raw[242] = (byte) 0xca;
        raw[243] = (byte) 0x5d;
        raw[244] = (byte) 0xa2;
        raw[245] = (byte) 0x4f;
        raw[246] = (byte) 0x64;
        raw[247] = (byte) 0x75;
        raw[248] = (byte) 0x84;
        raw[249] = (byte) 0x74;
        raw[250] = (byte) 0x9a;
        raw[251] = (byte) 0xf2;
        raw[252] = (byte) 0xf4;
        raw[253] = (byte) 0x5f;
        raw[254] = (byte) 0x81;
        raw[255] = (byte) 0x37;
        raw[256] = (byte) 0x01;
        raw[257] = (byte) 0x6e;
        raw[258] = (byte) 0x80;
        raw[259] = (byte) 0x2d;
        raw[260] = (byte) 0x96;
        raw[261] = (byte) 0x7e;
        raw[262] = (byte) 0x91;
        raw[263] = (byte) 0x25;
        raw[264] = (byte) 0xb1;
        raw[265] = (byte) 0x05;
        raw[266] = (byte) 0xaa;
        raw[267] = (byte) 0xe7;
        raw[268] = (byte) 0xa4;
        raw[269] = (byte) 0x0a;
        raw[270] = (byte) 0xd0;
        raw[271] = (byte) 0x40;
        raw[272] = (byte) 0xa1;
        raw[273] = (byte) 0xc3;
        raw[274] = (byte) 0xc0;
        raw[275] = (byte) 0xfd;
        raw[276] = (byte) 0xc2;
        raw[277] = (byte) 0x2e;
        raw[278] = (byte) 0xe3;
        raw[279] = (byte) 0x56;
        raw[280] = (byte) 0x24;
        raw[281] = (byte) 0x96;
        raw[282] = (byte) 0x7a;
        raw[283] = (byte) 0x37;
        raw[284] = (byte) 0x54;
        raw[285] = (byte) 0xff;
        raw[286] = (byte) 0xc3;
        raw[287] = (byte) 0x10;
        raw[288] = (byte) 0xde;
        raw[289] = (byte) 0xf0;
        raw[290] = (byte) 0x31;
        raw[291] = (byte) 0xcd;
        raw[292] = (byte) 0x12;
        raw[293] = (byte) 0xde;
        raw[294] = (byte) 0x11;
        raw[295] = (byte) 0x86;
        raw[296] = (byte) 0x14;
        raw[297] = (byte) 0xc6;
        raw[298] = (byte) 0x6d;
        raw[299] = (byte) 0x47;
        raw[300] = (byte) 0x04;
        raw[301] = (byte) 0xcf;
        raw[302] = (byte) 0x11;
        raw[303] = (byte) 0xe0;
        raw[304] = (byte) 0x0e;
        raw[305] = (byte) 0x20;
        raw[306] = (byte) 0x26;
        raw[307] = (byte) 0x9d;
        raw[308] = (byte) 0x62;
        raw[309] = (byte) 0x8e;
        raw[310] = (byte) 0x47;
        raw[311] = (byte) 0xb6;
        raw[312] = (byte) 0xc4;
        raw[313] = (byte) 0x36;
        raw[314] = (byte) 0x9f;
        raw[315] = (byte) 0x97;
        raw[316] = (byte) 0x34;
        raw[317] = (byte) 0x9f;
        raw[318] = (byte) 0x67;
        raw[319] = (byte) 0xb0;
        raw[320] = (byte) 0x3e;
        raw[321] = (byte) 0x10;
        raw[322] = (byte) 0x15;
        raw[323] = (byte) 0x6d;
        raw[324] = (byte) 0xb2;
        raw[325] = (byte) 0xbc;
        raw[326] = (byte) 0x3f;
        raw[327] = (byte) 0xe6;
        raw[328] = (byte) 0xb4;
        raw[329] = (byte) 0x64;
        raw[330] = (byte) 0xb7;
        raw[331] = (byte) 0xa7;
        raw[332] = (byte) 0xe4;
        raw[333] = (byte) 0x6d;
        raw[334] = (byte) 0x78;
        raw[335] = (byte) 0x80;
        raw[336] = (byte) 0x6e;
        raw[337] = (byte) 0x7e;
        raw[338] = (byte) 0x9e;
        raw[339] = (byte) 0x3d;
        raw[340] = (byte) 0x82;
        raw[341] = (byte) 0x6c;
        raw[342] = (byte) 0x0b;
        raw[343] = (byte) 0x16;
        raw[344] = (byte) 0x64;
        raw[345] = (byte) 0x54;
        raw[346] = (byte) 0xe5;
        raw[347] = (byte) 0xf7;
        raw[348] = (byte) 0x94;
        raw[349] = (byte) 0x3d;
        raw[350] = (byte) 0xe6;
        raw[351] = (byte) 0xd4;
        raw[352] = (byte) 0x9e;
        raw[353] = (byte) 0x8e;
        raw[354] = (byte) 0x60;
        raw[355] = (byte) 0x35;
        raw[356] = (byte) 0xd2;
        raw[357] = (byte) 0x1e;
        raw[358] = (byte) 0xf7;
        raw[359] = (byte) 0x04;
        raw[360] = (byte) 0xc2;
        raw[361] = (byte) 0x84;
        raw[362] = (byte) 0x4a;
        raw[363] = (byte) 0x07;
        raw[364] = (byte) 0xaf;
        raw[365] = (byte) 0x0f;
        raw[366] = (byte) 0xf0;
        raw[367] = (byte) 0x26;
        raw[368] = (byte) 0x80;
        raw[369] = (byte) 0x7e;
        raw[370] = (byte) 0x50;
        raw[371] = (byte) 0xdd;
        raw[372] = (byte) 0x22;
        raw[373] = (byte) 0xa4;
        raw[374] = (byte) 0x21;
        raw[375] = (byte) 0x76;
        raw[376] = (byte) 0x02;
        raw[377] = (byte) 0x36;
        raw[378] = (byte) 0xcf;
        raw[379] = (byte) 0x57;
        raw[380] = (byte) 0x74;
        raw[381] = (byte) 0xdf;
        raw[382] = (byte) 0x2f;
        raw[383] = (byte) 0xf0;
        raw[384] = (byte) 0xfe;
        raw[385] = (byte) 0xd0;
        raw[386] = (byte) 0x42;
        raw[387] = (byte) 0x67;
        raw[388] = (byte) 0x72;
        raw[389] = (byte) 0xfe;
        raw[390] = (byte) 0x11;
        raw[391] = (byte) 0x9a;
        raw[392] = (byte) 0xf4;
        raw[393] = (byte) 0x24;
        raw[394] = (byte) 0x28;
        raw[395] = (byte) 0x9a;
        raw[396] = (byte) 0xad;
        raw[397] = (byte) 0xaf;
        raw[398] = (byte) 0x50;
        raw[399] = (byte) 0xc0;
        raw[400] = (byte) 0xfd;
        raw[401] = (byte) 0x3e;
        raw[402] = (byte) 0xf0;
        raw[403] = (byte) 0x7f;
        raw[404] = (byte) 0x81;
        raw[405] = (byte) 0x32;
        raw[406] = (byte) 0x41;
        raw[407] = (byte) 0xd6;
        raw[408] = (byte) 0xa4;
        raw[409] = (byte) 0x42;
        raw[410] = (byte) 0xfa;
        raw[411] = (byte) 0xb7;
        raw[412] = (byte) 0xd6;
        raw[413] = (byte) 0x3c;
        raw[414] = (byte) 0xc1;
        raw[415] = (byte) 0x90;
        raw[416] = (byte) 0x5e;
        raw[417] = (byte) 0x4e;
        raw[418] = (byte) 0x91;
        raw[419] = (byte) 0x4d;
        raw[420] = (byte) 0x92;
        raw[421] = (byte) 0x5c;
        raw[422] = (byte) 0x74;
        raw[423] = (byte) 0xb9;
        raw[424] = (byte) 0x94;
        raw[425] = (byte) 0x44;
        raw[426] = (byte) 0x8a;
        raw[427] = (byte) 0x97;
        raw[428] = (byte) 0x84;
        raw[429] = (byte) 0x4f;
        raw[430] = (byte) 0xb6;
        raw[431] = (byte) 0x27;
        raw[432] = (byte) 0xc9;
        raw[433] = (byte) 0x9e;
        raw[434] = (byte) 0x90;
        raw[435] = (byte) 0x1d;
        raw[436] = (byte) 0xb3;
        raw[437] = (byte) 0x0e;
        raw[438] = (byte) 0xe1;
        raw[439] = (byte) 0x33;
        raw[440] = (byte) 0x4f;
        raw[441] = (byte) 0xb4;
        raw[442] = (byte) 0x5a;
        raw[443] = (byte) 0x17;
        raw[444] = (byte) 0x66;
        raw[445] = (byte) 0x1f;
        raw[446] = (byte) 0xc0;
        raw[447] = (byte) 0x37;
        raw[448] = (byte) 0x4e;
        raw[449] = (byte) 0xae;
        raw[450] = (byte) 0x40;
        raw[451] = (byte) 0xed;
        raw[452] = (byte) 0x61;
        raw[453] = (byte) 0x3e;
        raw[454] = (byte) 0xd1;
        raw[455] = (byte) 0x63;
        raw[456] = (byte) 0x28;
        raw[457] = (byte) 0xe4;
        raw[458] = (byte) 0x6a;
        raw[459] = (byte) 0x27;
        raw[460] = (byte) 0xb0;
        raw[461] = (byte) 0xef;
        raw[462] = (byte) 0x10;
        raw[463] = (byte) 0x07;
        raw[464] = (byte) 0x07;
        raw[465] = (byte) 0xfe;
        raw[466] = (byte) 0x30;
        raw[467] = (byte) 0xbd;
        raw[468] = (byte) 0x5f;
        raw[469] = (byte) 0xee;
        raw[470] = (byte) 0x01;
        raw[471] = (byte) 0x93;
        raw[472] = (byte) 0xd2;
        raw[473] = (byte) 0xd4;
        raw[474] = (byte) 0x3a;
        raw[475] = (byte) 0x4a;
        raw[476] = (byte) 0xc8;
        raw[477] = (byte) 0xbf;
        raw[478] = (byte) 0x20;
        raw[479] = (byte) 0xd0;
        raw[480] = (byte) 0xc7;
        raw[481] = (byte) 0x0e;
        raw[482] = (byte) 0xe0;
        raw[483] = (byte) 0x88;
        raw[484] = (byte) 0x1d;
        raw[485] = (byte) 0x9e;
        raw[486] = (byte) 0x71;
        raw[487] = (byte) 0xc6;
        raw[488] = (byte) 0xec;
        raw[489] = (byte) 0x04;
        raw[490] = (byte) 0xca;
        raw[491] = (byte) 0xba;
        raw[492] = (byte) 0x77;
        raw[493] = (byte) 0x8f;
        raw[494] = (byte) 0x70;
        raw[495] = (byte) 0xa0;
        raw[496] = (byte) 0x89;
        raw[497] = (byte) 0x5e;
        raw[498] = (byte) 0xd0;
        raw[499] = (byte) 0x58;
        raw[500] = (byte) 0x19;
        raw[501] = (byte) 0x4e;
        raw[502] = (byte) 0xa1;
        raw[503] = (byte) 0xf6;
        raw[504] = (byte) 0xba;
        raw[505] = (byte) 0x74;
        raw[506] = (byte) 0x9a;
        raw[507] = (byte) 0xea;
        raw[508] = (byte) 0x50;
        raw[509] = (byte) 0x5f;
        raw[510] = (byte) 0x80;
        raw[511] = (byte) 0x70;
        raw[512] = (byte) 0xbb;
        raw[513] = (byte) 0x6e;
        raw[514] = (byte) 0x80;
        raw[515] = (byte) 0x28;
        raw[516] = (byte) 0x64;
        raw[517] = (byte) 0x7e;
        raw[518] = (byte) 0x91;
        raw[519] = (byte) 0x26;
        raw[520] = (byte) 0x48;
        raw[521] = (byte) 0xa4;
        raw[522] = (byte) 0xaa;
        raw[523] = (byte) 0xda;
        raw[524] = (byte) 0x3d;
        raw[525] = (byte) 0x2f;
        raw[526] = (byte) 0xd0;
        raw[527] = (byte) 0x40;
        raw[528] = (byte) 0x6d;
        raw[529] = (byte) 0xbe;
        raw[530] = (byte) 0x70;
        raw[531] = (byte) 0xf8;
        raw[533] = (byte) 0xae;
        raw[534] = (byte) 0xc1;
        raw[535] = (byte) 0x56;
        raw[536] = (byte) 0x24;
        raw[537] = (byte) 0xd2;
        raw[538] = (byte) 0x7a;
        raw[539] = (byte) 0x37;
        raw[540] = (byte) 0x51;
        raw[541] = (byte) 0xbd;
        raw[542] = (byte) 0x68;
        raw[543] = (byte) 0x10;
        raw[544] = (byte) 0xde;
        raw[545] = (byte) 0xce;
        raw[546] = (byte) 0xe1;
        raw[547] = (byte) 0xcd;
        raw[548] = (byte) 0x12;
        raw[549] = (byte) 0xdd;
        raw[550] = (byte) 0xf7;
        raw[551] = (byte) 0x16;
        raw[552] = (byte) 0x14;
        raw[553] = (byte) 0xc4;
        raw[554] = (byte) 0x0a;
        raw[555] = (byte) 0x07;
        raw[556] = (byte) 0x04;
        raw[557] = (byte) 0xcf;
        raw[558] = (byte) 0x37;
        raw[559] = (byte) 0xa6;
        raw[560] = (byte) 0x76;
        raw[561] = (byte) 0x1e;
        raw[562] = (byte) 0x10;
        raw[563] = (byte) 0x9d;
        raw[564] = (byte) 0x23;
        raw[565] = (byte) 0x8e;
        raw[566] = (byte) 0x61;
        raw[567] = (byte) 0xb3;
        raw[568] = (byte) 0x02;
        raw[569] = (byte) 0x94;
        raw[570] = (byte) 0xda;
        raw[571] = (byte) 0x97;
        raw[572] = (byte) 0x34;
        raw[573] = (byte) 0x5d;
        raw[574] = (byte) 0x40;
        raw[575] = (byte) 0xb0;
        raw[576] = (byte) 0x33;
        raw[577] = (byte) 0x50;
        raw[578] = (byte) 0x69;
        raw[579] = (byte) 0x6d;
        raw[580] = (byte) 0xb2;
        raw[581] = (byte) 0xbe;
        raw[582] = (byte) 0x14;
        raw[583] = (byte) 0xe6;
        raw[584] = (byte) 0xb4;
        raw[585] = (byte) 0x67;
        raw[586] = (byte) 0x28;
        raw[587] = (byte) 0x76;
        raw[588] = (byte) 0xe4;
        raw[589] = (byte) 0x6f;
        raw[590] = (byte) 0x90;
        raw[591] = (byte) 0x44;
        raw[592] = (byte) 0x6e;
        raw[593] = (byte) 0x7e;
        raw[594] = (byte) 0xbd;
        raw[595] = (byte) 0xff;
        raw[596] = (byte) 0x5f;
        raw[597] = (byte) 0x6e;
        raw[598] = (byte) 0x81;
        raw[599] = (byte) 0x16;
        raw[600] = (byte) 0x2f;
        raw[601] = (byte) 0x54;
        raw[602] = (byte) 0xba;
        raw[603] = (byte) 0xca;
        raw[604] = (byte) 0xd6;
        raw[605] = (byte) 0x7b;
        raw[606] = (byte) 0xa0;
        raw[607] = (byte) 0x50;
        raw[608] = (byte) 0x9e;
        raw[609] = (byte) 0x74;
        raw[610] = (byte) 0x60;
        raw[611] = (byte) 0x0d;
        raw[612] = (byte) 0xd1;
        raw[613] = (byte) 0xdd;
        raw[614] = (byte) 0x77;
        raw[615] = (byte) 0x46;
        raw[616] = (byte) 0x54;
        raw[617] = (byte) 0x87;
        raw[618] = (byte) 0x89;
        raw[619] = (byte) 0xbf;
        raw[620] = (byte) 0x44;
        raw[621] = (byte) 0x0f;
        raw[622] = (byte) 0xf0;
        raw[623] = (byte) 0xe8;
        raw[624] = (byte) 0xce;
        raw[625] = (byte) 0xde;
        raw[626] = (byte) 0x5d;
        raw[627] = (byte) 0x18;
        raw[628] = (byte) 0xd4;
        raw[629] = (byte) 0xce;
        raw[630] = (byte) 0x21;
        raw[631] = (byte) 0x76;
        raw[632] = (byte) 0x4b;
        raw[633] = (byte) 0xf4;
        raw[634] = (byte) 0x1a;
        raw[635] = (byte) 0x6a;
        raw[636] = (byte) 0x31;
        raw[637] = (byte) 0x4c;
        raw[639] = (byte) 0xf0;
        raw[640] = (byte) 0xfe;
        raw[641] = (byte) 0x18;
        raw[643] = (byte) 0xad;
        raw[644] = (byte) 0x71;
        raw[645] = (byte) 0x3d;
        raw[646] = (byte) 0xb9;
        raw[647] = (byte) 0xa6;
        raw[648] = (byte) 0xf4;
        raw[649] = (byte) 0x24;
        raw[650] = (byte) 0x91;
        raw[651] = (byte) 0x67;
        raw[652] = (byte) 0x24;
        raw[653] = (byte) 0xac;
        raw[654] = (byte) 0x17;
        raw[655] = (byte) 0xbd;
        raw[656] = (byte) 0x2e;
        raw[657] = (byte) 0x3e;
        raw[658] = (byte) 0xf0;
        raw[659] = (byte) 0x21;
        raw[660] = (byte) 0x42;
        raw[661] = (byte) 0xae;
        raw[662] = (byte) 0x44;
        raw[663] = (byte) 0x93;
        raw[664] = (byte) 0x02;
        raw[665] = (byte) 0x14;
        raw[666] = (byte) 0xfa;
        raw[667] = (byte) 0xb7;
        raw[668] = (byte) 0x1b;
        raw[669] = (byte) 0x7f;
        raw[670] = (byte) 0x60;
        raw[671] = (byte) 0x97;
        raw[672] = (byte) 0x13;
        raw[673] = (byte) 0x14;
        raw[674] = (byte) 0xa0;
        raw[675] = (byte) 0x4d;
        raw[676] = (byte) 0x92;
        raw[677] = (byte) 0x08;
        raw[678] = (byte) 0xb1;
        raw[679] = (byte) 0x06;
        raw[680] = (byte) 0x91;
        raw[681] = (byte) 0x87;
        raw[682] = (byte) 0x50;
        raw[683] = (byte) 0xc7;
        raw[684] = (byte) 0x84;
        raw[685] = (byte) 0x4f;
        raw[686] = (byte) 0x63;
        raw[687] = (byte) 0x60;
        raw[688] = (byte) 0x8e;
        raw[689] = (byte) 0xa3;
        raw[690] = (byte) 0xdd;
        raw[691] = (byte) 0xa2;
        raw[692] = (byte) 0xe2;
        raw[693] = (byte) 0x0e;
        raw[694] = (byte) 0xe1;
        raw[695] = (byte) 0xe6;
        raw[696] = (byte) 0x44;
        raw[697] = (byte) 0xb4;
        raw[698] = (byte) 0x59;
        raw[699] = (byte) 0xea;
        raw[700] = (byte) 0xe4;
        raw[701] = (byte) 0x1f;
        raw[702] = (byte) 0xc0;
        raw[703] = (byte) 0x30;
        raw[704] = (byte) 0x01;
        raw[705] = (byte) 0xae;
        raw[706] = (byte) 0x40;
        raw[707] = (byte) 0xe8;
        raw[708] = (byte) 0xf1;
        raw[709] = (byte) 0xcd;
        raw[710] = (byte) 0xd1;
        raw[711] = (byte) 0x66;
        raw[712] = (byte) 0x34;
        raw[713] = (byte) 0x96;
        raw[714] = (byte) 0x6a;
        raw[715] = (byte) 0x27;
        raw[716] = (byte) 0x61;
        raw[717] = (byte) 0xac;
        raw[718] = (byte) 0xaa;
        raw[720] = (byte) 0xee;
        raw[721] = (byte) 0xfe;
        raw[722] = (byte) 0xed;
        raw[723] = (byte) 0xbd;
        raw[724] = (byte) 0x02;
        raw[725] = (byte) 0xed;
        raw[726] = (byte) 0xc4;
        raw[727] = (byte) 0xde;
        raw[728] = (byte) 0xe4;
        raw[729] = (byte) 0xd4;
        raw[730] = (byte) 0x3a;
        raw[731] = (byte) 0x1b;
        raw[732] = (byte) 0x14;
        raw[733] = (byte) 0xbf;
        raw[734] = (byte) 0x27;
        raw[735] = (byte) 0x97;
        raw[736] = (byte) 0x58;
        raw[737] = (byte) 0x0e;
        raw[738] = (byte) 0xe0;
        raw[739] = (byte) 0x8d;
        raw[740] = (byte) 0xef;
        raw[741] = (byte) 0x9e;
        raw[742] = (byte) 0x71;
        raw[743] = (byte) 0xc3;
        raw[744] = (byte) 0x11;
        raw[745] = (byte) 0xc0;
        raw[746] = (byte) 0xca;
        raw[747] = (byte) 0x87;
        raw[748] = (byte) 0xc4;
        raw[749] = (byte) 0x51;
        raw[750] = (byte) 0x70;
        raw[751] = (byte) 0xa0;
        raw[752] = (byte) 0x43;
        raw[753] = (byte) 0x23;
        raw[754] = (byte) 0x96;
        raw[755] = (byte) 0x5d;
        raw[756] = (byte) 0xa2;
        raw[757] = (byte) 0x4e;
        raw[758] = (byte) 0xc8;
        raw[759] = (byte) 0xf6;
        raw[760] = (byte) 0x84;
        raw[761] = (byte) 0x77;
        raw[762] = (byte) 0x59;
        raw[763] = (byte) 0x16;
        raw[764] = (byte) 0xf4;
        raw[765] = (byte) 0x5f;
        raw[766] = (byte) 0x80;
        raw[767] = (byte) 0xc8;
        raw[768] = (byte) 0x7e;
        raw[769] = (byte) 0x6e;
        raw[770] = (byte) 0x8c;
        raw[771] = (byte) 0x2d;
        raw[772] = (byte) 0x7d;
        raw[773] = (byte) 0x8e;
        // Runs first in the static block because initConstants reads payload and everything else
        // reads constants.
        payload = decodePayload(raw);
    }

    /**
     * Same four-range folding as cos, but on sineTable and with a different sign pattern: positive
     * in the first two ranges and negative in the last two.
     */
    public static final int sin(int n) {
    if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        int n2;
    // In the first range the table value is returned as stored.
    if ((n2 = normalizeAngle(n)) >= 0 && n2 < constants[2]) {
            return sineTable[n2];
        }
        // The second range mirrors about constants[5] and keeps the sign positive.
        if (n2 >= constants[2] && n2 < constants[5]) {
            return sineTable[constants[5] - n2];
        }
        // The third range shifts the index down by constants[5] and negates the value.
        if (n2 >= constants[5] && n2 < constants[6]) {
            return -sineTable[n2 - constants[5]];
        }
        // The last range mirrors about constants[7] and negates the value.
        return -sineTable[constants[7] - n2];
    }

    /**
     * Finds the angle of the vector with horizontal part n and vertical part n2 by looking up the
     * tangent ratio in tanTable and then placing the result in the correct range by the signs of
     * the two parts.
     */
    public static final int angleOf(int n, int n2) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        // A zero horizontal part would divide by zero below, so it is handled on its own at the
        // end of the method.
        if (n != 0) {
            // Fixed-point ratio with the same constants[4] shift that initTables uses; Java
            // division truncates toward zero before Math.abs, and a very large n2 can overflow
            // during the left shift.
            int abs = Math.abs((n2 << constants[4]) / n);
            int n3 = constants[1];
            // Linear scan that takes the first index whose stored tangent reaches the ratio; if no
            // entry is large enough, n3 stays at constants[1].
            for (int i = constants[1]; i <= constants[2]; i++) {
                if (tanTable[i] >= abs) {
                    n3 = i;
                    break;
                }
            }
            int n4 = n3;
            // Upper-left case: the angle is mirrored about constants[5]. For n = -4 and n2 = 3,
            // the ratio comes from |(3 << constants[4]) / -4| and the result is constants[5] - n3.
            if (n2 >= 0 && n < 0) {
                n4 = constants[5] - n3;
            }
            // Both parts negative: the first test failed because n2 is negative, so n4 still
            // equals n3 and only 180 is added.
            if (n2 < 0 && n < 0) {
                n4 += 180;
            }
            // Lower-right case: the result is mirrored about constants[7] and returned directly.
            if (n2 < 0 && n >= 0) {
                return constants[7] - n4;
            }
            return n4;
        }
    // With n equal to zero, a positive n2 gives constants[2]; zero or negative n2, which includes
    // the zero vector, gives constants[6].
    return (n2 > 0) ? constants[2] : constants[6];
    }

    /**
     * Integer distance between points (n, n2) and (n3, n4), computed by iterating toward the
     * square root of the squared distance.
     */
    public static int distance(int n, int n2, int n3, int n4) {
    if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        int n5;
        // The squares use int arithmetic, so differences large enough to overflow wrap around; a
        // sum that is zero or wraps to a non-positive value takes this early return. For example
        // (0,0) to (3,4) gives n5 = 25.
        if ((n5 = (n - n3) * (n - n3) + (n2 - n4) * (n2 - n4)) <= 0) {
            return constants[1];
        }
        // The starting estimate is derived from n5 itself, so every later step works on the same
        // scale as the squared distance.
        int n6 = (n5 + constants[8]) / constants[9];
        int n7;
        // Each pass forms a new estimate from n6 / constants[9] plus n5 divided by n6 shifted left
        // by constants[8], and the loop stops once two successive estimates differ by no more than
        // constants[8].
        do {
            n7 = n6;
            n6 = n6 / constants[9] + n5 / (n6 << constants[8]);
        } while (Math.abs(n7 - n6) > constants[8]);
        // Returns the last estimate, which is not guaranteed to be the exact integer root.
        return n6;
    }

    /**
     * Splits s at every occurrence of s2 by recursing once per delimiter; n is the slot for the
     * current piece, and callers start it at the first index they want filled.
     */
    public static String[] splitString(String s, String s2, int n) {
        if (dummyGuard != dummyGuard) {int tmp=dummyGuard;}
        int index;
        String[] array;
        // Consecutive delimiters give empty pieces, and a trailing delimiter gives an empty last
        // piece; an empty s2 is always found at index 0, so the recursion never advances and ends
        // in StackOverflowError.
        if ((index = s.indexOf(s2)) >= 0) {
            // The rest of the string after the delimiter is split first, with the slot index
            // advanced by constants[8].
            array = splitString(s.substring(index + s2.length()), s2, n + constants[8]);
        } else {
            // Only the deepest call allocates the array, sized from the final slot index, so its
            // length matches the number of pieces plus the offset n the caller started with.
            array = new String[n + constants[8]];
            index = s.length();
        }
        // Each level writes its own piece on the way back up, which is why the array comes back
        // with every slot from the starting n onward filled.
        array[n] = s.substring(constants[1], index);
        return array;
    }

    static {
        // Order matters here: payload has to exist before initConstants reads it, and constants
        // has to be filled before any table slot below is set.
        initPayload();
        initConstants();
        // Built in a local array that shadows the field, so the field stays null until the table
        // is complete.
        short[] sineTable = new short[constants[0]];
        // Each line writes the value in one constants entry to the slot named by another; several
        // slot indices reuse entries that also serve as shifts or bounds elsewhere, such as
        // constants[4] and constants[2].
        sineTable[constants[1]] = (short) constants[1];
        sineTable[constants[8]] = (short) constants[10];
        sineTable[constants[9]] = (short) constants[11];
        sineTable[constants[12]] = (short) constants[13];
        sineTable[constants[14]] = (short) constants[15];
        sineTable[constants[16]] = (short) constants[17];
        sineTable[constants[18]] = (short) constants[19];
        sineTable[constants[20]] = (short) constants[21];
        sineTable[constants[22]] = (short) constants[23];
        sineTable[constants[24]] = (short) constants[25];
        sineTable[constants[4]] = (short) constants[26];
        sineTable[constants[27]] = (short) constants[28];
        sineTable[constants[29]] = (short) constants[30];
        sineTable[constants[31]] = (short) constants[32];
        sineTable[constants[33]] = (short) constants[34];
        sineTable[constants[35]] = (short) constants[36];
        sineTable[constants[37]] = (short) constants[38];
        sineTable[constants[39]] = (short) constants[40];
        sineTable[constants[10]] = (short) constants[41];
        sineTable[constants[42]] = (short) constants[43];
        sineTable[constants[44]] = (short) constants[45];
        sineTable[constants[46]] = (short) constants[47];
        sineTable[constants[48]] = (short) constants[49];
        sineTable[constants[50]] = (short) constants[51];
        sineTable[constants[52]] = (short) constants[53];
        sineTable[constants[54]] = (short) constants[55];
        sineTable[constants[56]] = (short) constants[57];
        sineTable[constants[58]] = (short) constants[59];
        sineTable[constants[60]] = (short) constants[61];
        sineTable[constants[62]] = (short) constants[63];
        sineTable[constants[64]] = (short) constants[65];
        sineTable[constants[66]] = (short) constants[67];
        sineTable[constants[68]] = (short) constants[69];
        sineTable[constants[70]] = (short) constants[71];
        sineTable[constants[72]] = (short) constants[73];
        sineTable[constants[74]] = (short) constants[75];
        sineTable[constants[11]] = (short) constants[76];
        sineTable[constants[77]] = (short) constants[78];
        sineTable[constants[79]] = (short) constants[80];
        sineTable[constants[81]] = (short) constants[82];
        sineTable[constants[83]] = (short) constants[84];
        sineTable[constants[85]] = (short) constants[86];
        sineTable[constants[87]] = (short) constants[88];
        sineTable[constants[89]] = (short) constants[90];
        sineTable[constants[91]] = (short) constants[92];
        sineTable[constants[93]] = (short) constants[94];
        sineTable[constants[95]] = (short) constants[96];
        sineTable[constants[97]] = (short) constants[98];
        sineTable[constants[99]] = (short) constants[100];
        sineTable[constants[101]] = (short) constants[102];
        sineTable[constants[103]] = (short) constants[104];
        sineTable[constants[105]] = (short) constants[106];
        sineTable[constants[107]] = (short) constants[108];
        sineTable[constants[109]] = (short) constants[110];
        sineTable[constants[13]] = (short) constants[111];
        sineTable[constants[112]] = (short) constants[113];
        sineTable[constants[114]] = (short) constants[115];
        sineTable[constants[116]] = (short) constants[117];
        sineTable[constants[118]] = (short) constants[119];
        sineTable[constants[120]] = (short) constants[121];
        sineTable[constants[122]] = (short) constants[123];
        sineTable[constants[124]] = (short) constants[125];
        sineTable[constants[126]] = (short) constants[127];
        sineTable[constants[128]] = (short) constants[129];
        sineTable[constants[130]] = (short) constants[131];
        sineTable[constants[132]] = (short) constants[133];
        sineTable[constants[134]] = (short) constants[135];
        sineTable[constants[136]] = (short) constants[137];
        sineTable[constants[138]] = (short) constants[139];
        sineTable[constants[140]] = (short) constants[141];
        sineTable[constants[142]] = (short) constants[143];
        sineTable[constants[15]] = (short) constants[144];
        sineTable[constants[145]] = (short) constants[146];
        sineTable[constants[147]] = (short) constants[148];
        sineTable[constants[149]] = (short) constants[150];
        sineTable[constants[151]] = (short) constants[152];
        sineTable[constants[153]] = (short) constants[154];
        sineTable[constants[155]] = (short) constants[156];
        sineTable[constants[157]] = (short) constants[158];
        sineTable[constants[159]] = (short) constants[160];
        sineTable[constants[161]] = (short) constants[162];
        sineTable[constants[163]] = (short) constants[164];
        sineTable[constants[165]] = (short) constants[166];
        sineTable[constants[167]] = (short) constants[168];
        sineTable[constants[169]] = (short) constants[170];
        sineTable[constants[171]] = (short) constants[172];
        sineTable[constants[173]] = (short) constants[174];
        sineTable[constants[175]] = (short) constants[176];
        // This slot and the one before it both take constants[176], and the next two both take
        // constants[178], so those neighbouring slots hold equal values.
        sineTable[constants[177]] = (short) constants[176];
        sineTable[constants[17]] = (short) constants[178];
        sineTable[constants[2]] = (short) constants[178];
        // Publishing the finished table here is what lets sin and initTables rely on every listed
        // slot being set.
        TrigTable.sineTable = sineTable;
        // Created after the tables, so nextRandom and nextRange work as soon as class
        // initialization has finished.
        rng = new Random();
    }
}
