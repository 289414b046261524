/*
 * Supplies integer-only trigonometry, random numbers, a countdown formatter, a point distance and
 * a string splitter. When the class loads, the static block decodes an embedded byte array into
 * text, unpacks that text into the constants array, and uses those constants both as the entries
 * of the base table sinTable and as most of the bounds, shifts and sentinels the other methods
 * read. initTables must then be called once to derive cosTableShort and tanTable from sinTable.
 * sin, sinScaled and atan2Angle read those derived tables, while cos and cosScaled need only the
 * static block. All state is static and shared, and no method synchronizes.
 */
package game15;

import java.util.Random;

final public class FastTrig {
   /**
    * Shared generator, created last in the static block; both random helpers draw from it.
    */
   private static Random random;
   /**
    * Built by initTables as the ratio of the two lookup tables, scaled by a left shift of
    * constants[4]; atan2Angle scans it in index order.
    */
   private static int[] tanTable;
   /**
    * Base lookup table filled in the static block from index/value pairs in constants; cos reads
    * it directly.
    */
   private static short[] sinTable;
   /**
    * Mirror of sinTable made by initTables (entry i is sinTable[constants[2] - i]); null until
    * initTables runs, so sin fails before then.
    */
   private static short[] cosTableShort;
   private static int unusedFlag;
   /**
    * Integers unpacked from tableText; table sizes, quadrant bounds, the fixed-point shift and the
    * tanTable sentinel all come from here.
    */
   private static int[] constants;
   /**
    * Text decoded from the embedded bytes; initConstants reads it only once, during class
    * initialization.
    */
   private static String tableText;      


   /**
    * Delegates to Random.nextInt, so the result is in 0 to max-1, and max must be positive or
    * nextInt throws IllegalArgumentException.
    */
   public static int randomBelow(int max){
      if(unusedFlag != unusedFlag) return unusedFlag;
      return random.nextInt(max);
   }
 
    
   /**
    * Must run after initTableText, because it reads tableText, and before any table or bound is
    * used.
    */
   private static void initConstants() {
	if(unusedFlag != unusedFlag) return;
      String enc = tableText;
      // Each constant takes four characters, so characters left over beyond a multiple of four are
      // ignored.
      int n = enc.length() / 4;
      constants = new int[n];
      for (int i = 0; i < n; ++i) {
         // Packs four characters big-endian, each shifted into its own byte; a character above
         // 0xFF would spill into the next byte's bits.
         constants[i] = (enc.charAt(4*i)<<24) | (enc.charAt(4*i+1)<<16) | (enc.charAt(4*i+2)<<8) | (enc.charAt(4*i+3));
      }
   }
   /**
    * Fixed-point product: the table value times a, shifted right by the same constants[4] used to
    * scale tanTable, so a acts as the radius or amplitude.
    */
   public static int cosScaled(int degree, int a) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      // The arithmetic shift rounds toward negative infinity, so negative products come out one
      // lower than truncation would give when bits are lost.
      return (a * cos(normalizeAngle(degree))) >> constants[4];
   }
   
   public static void offsetToOrigin(ScaledGraphics g) {
	if(unusedFlag != unusedFlag) return;
      // Translates by the negation of the offsets the graphics object reports.
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      // The clip is a screen-sized rectangle whose two corner coordinates are both constants[1],
      // set after the translation.
      g.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Returns the time left until time + end (both in milliseconds) as a string of digits, showing
    * only the two largest nonzero-range units.
    */
   public static String formatCountdown(long time, int end) {
	if(unusedFlag != unusedFlag) return "";
      String result = "";
      long d = 0, h = 0, m = 0, s = 0, total = 0;
      // Integer division truncates the remaining milliseconds to whole seconds, so 1999 ms left
      // counts as 1 second.
      total = (time + end - System.currentTimeMillis()) / 1000;
      // Once the deadline has passed, or less than one second remains, the result is empty.
      if (total <= 0) return "";
      // Picks exactly two units by size: seconds only below 60, minutes and seconds below 3600,
      // hours and minutes below 86400, and days and hours above that; the smaller units are
      // dropped.
      if (total < 60) {
         s = total;
      } else if (total >= 60 && total < 3600) {
         m = total / 60;
         s = total % 60;
      } else if (total >= 3600 && total < 86400) {
         h = total / 3600;
         m = (total % 3600) / 60;
      } else {
         d = total / (86400);
         h = (total % 86400) / 3600;
      }
      // Digits are joined with no separator: 3725 s gives h = 1, m = 2 and the result "12"; 90061
      // s gives "11"; 7200 s gives "2", because a zero minute count is left out.
      if (d > 0) {
         if (d >= 10) {
            if (h < 1) {
               result = d + "";
            } else if (h < 10) {
               result = d + "" + h + "";
            } else {
               result = d + "" + h + "";
            }
         } else if (d < 10) {
            if (h < 1) {
               result = d + "";
            } else if (h < 10) {
               result = d + "" + h + "";
            } else {
               result = d + "" + h + "";
            }
         }
      } else if (h > 0) {
         if (h >= 10) {
            if (m < 1) {
               result = h + "";
            } else if (m < 10) {
               result = h + "" + m + "";
            } else {
               result = h + "" + m + "";
            }
         } else if (h < 10) {
            if (m < 1) {
               result = h + "";
            } else if (m < 10) {
               result = h + "" + m + "";
            } else {
               result = h + "" + m + "";
            }
         }
      } else if (m > 0) {
         if (m >= 10) {
            if (s >= 10) {
               result = m + "" + s + "";
            } else if (s < 10) {
               result = m + "" + s + "";
            }
         } else if (m < 10) {
            if (s >= 10) {
               result = m + "" + s + "";
            } else if (s < 10) {
               result = m + "" + s + "";
            }
         }
      } else {
         // Only this seconds-only case pads a single digit, so 7 s gives "07" and 45 s gives "45".
         if (s < 10) {
            result = "0" + s + "";
         } else {
            result = s + "";
         }
      }
      return result;
   }

   /**
    * Returns -a for zero and negatives, so -5 gives 5; Integer.MIN_VALUE negates to itself and
    * stays negative.
    */
   public static int abs(int a) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      if (a > 0) return a;
      return -a;
   }

   /**
    * Folds the normalized angle into four ranges bounded by constants[2], constants[5],
    * constants[6] and the rest, and reads the mirrored table cosTableShort; it needs initTables to
    * have run first.
    */
   public static final int sin(int degree) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      int d = normalizeAngle(degree);
      // In the first range the index is used directly; the second reflects the index about
      // constants[5] and negates it.
      if (d >= 0 && d < constants[2]) return cosTableShort[d];
      if (d >= constants[2] && d < constants[5]) return -cosTableShort[constants[5] - d];
      // In the third range the index is shifted down by constants[5] and negated; the last range
      // reflects about constants[7] and keeps the sign.
      if (d >= constants[5] && d < constants[6]) return -cosTableShort[d - constants[5]];
      return cosTableShort[constants[7] - d];
   }

   /**
    * min is inclusive and max is exclusive, so (3, 7) yields 3 to 6; max must exceed min or
    * nextInt throws.
    */
   public static int randomRange(int min, int max) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      return min + random.nextInt(max - min);
   }

   /**
    * Same fixed-point scaling as cosScaled, but through sin, so it also depends on initTables.
    */
   public static int sinScaled(int degree, int a) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      return (a * sin(normalizeAngle(degree))) >> constants[4];
   }
      
   static {
	   // Decoding must come first, because initConstants reads tableText and every line below
	   // reads constants; if decoding yields empty text, constants has no entries and the first
	   // index below throws, so the class cannot initialize.
	   initTableText();
      initConstants();
      // A local array shadows the field while it is filled, so the field is assigned only once the
      // table is complete; indices not written stay zero.
      short[] sinTable = new short[constants[0]];
      // Each line stores at the index given by one constant the value given by another, cast to
      // short, which keeps only the low 16 bits.
      sinTable[constants[1]] = (short)constants[1];
      sinTable[constants[8]] = (short)constants[10];
      sinTable[constants[9]] = (short)constants[11];
      sinTable[constants[12]] = (short)constants[13];
      sinTable[constants[14]] = (short)constants[15];
      sinTable[constants[16]] = (short)constants[17];
      sinTable[constants[18]] = (short)constants[19];
      sinTable[constants[20]] = (short)constants[21];
      sinTable[constants[22]] = (short)constants[23];
      sinTable[constants[24]] = (short)constants[25];
      sinTable[constants[4]] = (short)constants[26];
      sinTable[constants[27]] = (short)constants[28];
      sinTable[constants[29]] = (short)constants[30];
      sinTable[constants[31]] = (short)constants[32];
      sinTable[constants[33]] = (short)constants[34];
      sinTable[constants[35]] = (short)constants[36];
      sinTable[constants[37]] = (short)constants[38];
      sinTable[constants[39]] = (short)constants[40];
      sinTable[constants[10]] = (short)constants[41];
      sinTable[constants[42]] = (short)constants[43];
      sinTable[constants[44]] = (short)constants[45];
      sinTable[constants[46]] = (short)constants[47];
      sinTable[constants[48]] = (short)constants[49];
      sinTable[constants[50]] = (short)constants[51];
      sinTable[constants[52]] = (short)constants[53];
      sinTable[constants[54]] = (short)constants[55];
      sinTable[constants[56]] = (short)constants[57];
      sinTable[constants[58]] = (short)constants[59];
      sinTable[constants[60]] = (short)constants[61];
      sinTable[constants[62]] = (short)constants[63];
      sinTable[constants[64]] = (short)constants[65];
      sinTable[constants[66]] = (short)constants[67];
      sinTable[constants[68]] = (short)constants[69];
      sinTable[constants[70]] = (short)constants[71];
      sinTable[constants[72]] = (short)constants[73];
      sinTable[constants[74]] = (short)constants[75];
      sinTable[constants[11]] = (short)constants[76];
      sinTable[constants[77]] = (short)constants[78];
      sinTable[constants[79]] = (short)constants[80];
      sinTable[constants[81]] = (short)constants[82];
      sinTable[constants[83]] = (short)constants[84];
      sinTable[constants[85]] = (short)constants[86];
      sinTable[constants[87]] = (short)constants[88];
      sinTable[constants[89]] = (short)constants[90];
      sinTable[constants[91]] = (short)constants[92];
      sinTable[constants[93]] = (short)constants[94];
      sinTable[constants[95]] = (short)constants[96];
      sinTable[constants[97]] = (short)constants[98];
      sinTable[constants[99]] = (short)constants[100];
      sinTable[constants[101]] = (short)constants[102];
      sinTable[constants[103]] = (short)constants[104];
      sinTable[constants[105]] = (short)constants[106];
      sinTable[constants[107]] = (short)constants[108];
      sinTable[constants[109]] = (short)constants[110];
      sinTable[constants[13]] = (short)constants[111];
      sinTable[constants[112]] = (short)constants[113];
      sinTable[constants[114]] = (short)constants[115];
      sinTable[constants[116]] = (short)constants[117];
      sinTable[constants[118]] = (short)constants[119];
      sinTable[constants[120]] = (short)constants[121];
      sinTable[constants[122]] = (short)constants[123];
      sinTable[constants[124]] = (short)constants[125];
      sinTable[constants[126]] = (short)constants[127];
      sinTable[constants[128]] = (short)constants[129];
      sinTable[constants[130]] = (short)constants[131];
      sinTable[constants[132]] = (short)constants[133];
      sinTable[constants[134]] = (short)constants[135];
      sinTable[constants[136]] = (short)constants[137];
      sinTable[constants[138]] = (short)constants[139];
      sinTable[constants[140]] = (short)constants[141];
      sinTable[constants[142]] = (short)constants[143];
      sinTable[constants[15]] = (short)constants[144];
      sinTable[constants[145]] = (short)constants[146];
      sinTable[constants[147]] = (short)constants[148];
      sinTable[constants[149]] = (short)constants[150];
      sinTable[constants[151]] = (short)constants[152];
      sinTable[constants[153]] = (short)constants[154];
      sinTable[constants[155]] = (short)constants[156];
      sinTable[constants[157]] = (short)constants[158];
      sinTable[constants[159]] = (short)constants[160];
      sinTable[constants[161]] = (short)constants[162];
      sinTable[constants[163]] = (short)constants[164];
      sinTable[constants[165]] = (short)constants[166];
      sinTable[constants[167]] = (short)constants[168];
      sinTable[constants[169]] = (short)constants[170];
      sinTable[constants[171]] = (short)constants[172];
      sinTable[constants[173]] = (short)constants[174];
      sinTable[constants[175]] = (short)constants[176];
      sinTable[constants[177]] = (short)constants[176];
      sinTable[constants[17]] = (short)constants[178];
      sinTable[constants[2]] = (short)constants[178];
      // Publishes the finished table, and initTables reads it from here.
      FastTrig.sinTable = sinTable;
      // Created after the tables, so a failure above also leaves random unset.
      random = new java.util.Random();
   }

   /**
    * Must be called once after class load and before sin, sinScaled or atan2Angle; calling it
    * again rebuilds both tables from sinTable.
    */
   public static void initTables() {
	if(unusedFlag != unusedFlag) return;
      cosTableShort = new short[constants[0]];
      tanTable = new int[constants[0]];
      // The bound is inclusive, so constants[2] must be below constants[0] for the arrays to hold
      // index constants[2].
      for (int i = constants[1]; i <= constants[2]; ++i) {
         cosTableShort[i] = sinTable[constants[2] - i];
         // Integer division by zero throws ArithmeticException, so a zero denominator stores the
         // sentinel constants[3] instead of a ratio.
         if (cosTableShort[i] == 0) {
            tanTable[i] = constants[3];
         } else {
            // The numerator is shifted before dividing so the ratio keeps fractional bits in the
            // same fixed-point scale as cosScaled and sinScaled.
            tanTable[i] = (sinTable[i] << constants[4]) / cosTableShort[i];
         }
      }

   }

   /**
    * The input holds n encoded bytes followed by a two-byte checksum; the decoded bytes become the
    * returned string only if the checksum matches.
    */
   private static String decodeString(byte[] in) {
	if(unusedFlag != unusedFlag) return "";
	    // Inputs shorter than two bytes give a negative n, and the array creation then throws
	    // NegativeArraySizeException.
	    int n = in.length - 2;
	    byte[] plain = new byte[n]; // dekodiertes Ergebnis

	    // XOR-Salt
	    byte[] salt = new byte[] {};
	    for (int i = 0; i < n; i++) {
	        plain[i] = (byte)(((in[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (salt[(i*7+3) & 0x0F] & 0xFF))  - (salt[i & 0x0F] & 0xFF));
	    }

	    // Prüfsumme berechnen
	    int sum1 = 0;
	    // Rolling checksum: each decoded byte is added to the running value times 31, keeping only
	    // the low 16 bits.
	    for (int i = 0; i < n; i++) {
	        sum1 = (sum1 * 31 + (plain[i] & 0xFF)) & 0xFFFF;
	    }

	    // The stored checksum is the last two input bytes, read big-endian.
	    int sum2 = ((in[n] & 0xFF) << 8) | (in[n + 1] & 0xFF);
	    // A mismatch returns an empty string rather than throwing, so callers see corrupted input
	    // only through the empty result.
	    if (sum1 != sum2) {
	        return "";
	    }

	    // In UTF-8-String umwandeln
	    try {
	        // Any failure in the conversion is also turned into an empty string.
	        return new String(plain, 0, n, "UTF-8");
	    } catch (Exception e) {
	        return "";
	    }
	
}

   /**
    * Applies at most one correction in each direction: a value at or above constants[7] loses 360,
    * and a negative value gains 360, so -30 (if below constants[7]) becomes 330, but -400 only
    * becomes -40, which is still negative.
    */
   public static final int normalizeAngle(int degree) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      if (degree >= constants[7]) degree -= 360;
      if (degree < 0) degree += 360;
      return degree;
   }
   
  /**
   * Builds the fixed encoded byte array and decodes it into tableText; the static block calls it
   * before anything else.
   */
  private static void initTableText() {      
     if(unusedFlag != unusedFlag) return;
	// Indices missing from the assignments below keep the default zero.
	byte[] enc = new byte[774];
     enc[0] = 126;
	enc[1] = 110;
	enc[2] = -128;
	enc[3] = 64;
	enc[4] = -14;
	enc[5] = 126;
	enc[6] = -111;
	enc[7] = 38;
	enc[8] = 116;
	enc[9] = -92;
	enc[10] = -86;
	enc[11] = -127;
	enc[12] = 37;
	enc[13] = 108;
	enc[14] = -109;
	enc[15] = 7;
	enc[16] = -17;
	enc[17] = -61;
	enc[18] = 49;
	enc[19] = -3;
	enc[20] = -62;
	enc[21] = 46;
	enc[22] = -1;
	enc[23] = 86;
	enc[24] = 36;
	enc[25] = -108;
	enc[26] = -72;
	enc[27] = -5;
	enc[28] = 84;
	enc[29] = -1;
	enc[30] = -31;
	enc[31] = -30;
	enc[32] = -34;
	enc[33] = -50;
	enc[34] = 35;
	enc[35] = -75;
	enc[36] = 18;
	enc[37] = -34;
	enc[38] = 49;
	enc[39] = -123;
	enc[40] = 20;
	enc[41] = -60;
	enc[42] = 10;
	enc[43] = 121;
	enc[44] = 4;
	enc[45] = -49;
	enc[46] = 48;
	enc[47] = 22;
	enc[48] = 14;
	enc[49] = 30;
	enc[50] = 16;
	enc[51] = -71;
	enc[52] = 98;
	enc[53] = -114;
	enc[54] = 97;
	enc[55] = -77;
	enc[56] = -60;
	enc[57] = 52;
	enc[58] = -38;
	enc[59] = -35;
	enc[60] = 52;
	enc[61] = -97;
	enc[62] = 64;
	enc[63] = -76;
	enc[64] = 62;
	enc[65] = 46;
	enc[66] = -64;
	enc[67] = 52;
	enc[68] = -78;
	enc[69] = -66;
	enc[70] = 81;
	enc[71] = -31;
	enc[72] = -76;
	enc[73] = 100;
	enc[74] = -22;
	enc[75] = -64;
	enc[76] = -28;
	enc[77] = 111;
	enc[78] = -112;
	enc[79] = -118;
	enc[80] = 110;
	enc[81] = 126;
	enc[82] = -80;
	enc[83] = 64;
	enc[84] = -126;
	enc[85] = 110;
	enc[86] = -127;
	enc[87] = 15;
	enc[88] = 100;
	enc[89] = 84;
	enc[90] = -70;
	enc[91] = 116;
	enc[92] = -108;
	enc[93] = 63;
	enc[94] = -96;
	enc[95] = 88;
	enc[96] = -98;
	enc[97] = -114;
	enc[98] = 96;
	enc[99] = -49;
	enc[100] = 37;
	enc[101] = 30;
	enc[102] = -15;
	enc[103] = 70;
	enc[104] = 91;
	enc[105] = -124;
	enc[106] = 74;
	enc[107] = 7;
	enc[108] = 6;
	enc[109] = -81;
	enc[110] = -16;
	enc[111] = 32;
	enc[112] = -50;
	enc[113] = -96;
	enc[114] = -30;
	enc[115] = -35;
	enc[116] = 34;
	enc[117] = -50;
	enc[118] = 28;
	enc[119] = 118;
	enc[120] = 4;
	enc[121] = -12;
	enc[122] = -39;
	enc[123] = -22;
	enc[124] = 116;
	enc[125] = -33;
	enc[127] = -4;
	enc[128] = -2;
	enc[129] = -18;
	enc[131] = 104;
	enc[132] = -113;
	enc[133] = -2;
	enc[134] = 17;
	enc[135] = -90;
	enc[136] = -25;
	enc[137] = 36;
	enc[138] = 42;
	enc[139] = 103;
	enc[140] = 97;
	enc[141] = 1;
	enc[142] = 80;
	enc[143] = -64;
	enc[144] = 46;
	enc[145] = 12;
	enc[146] = -16;
	enc[147] = 125;
	enc[148] = 66;
	enc[149] = 109;
	enc[150] = -119;
	enc[151] = -42;
	enc[152] = -92;
	enc[153] = 20;
	enc[154] = -115;
	enc[155] = -73;
	enc[156] = -44;
	enc[157] = 126;
	enc[158] = 105;
	enc[159] = -112;
	enc[160] = 94;
	enc[161] = 78;
	enc[162] = -80;
	enc[163] = 77;
	enc[164] = -110;
	enc[165] = 95;
	enc[166] = -97;
	enc[167] = 6;
	enc[168] = -108;
	enc[169] = 68;
	enc[170] = -5;
	enc[171] = -57;
	enc[172] = -124;
	enc[173] = 78;
	enc[174] = -97;
	enc[175] = 96;
	enc[176] = -114;
	enc[177] = -95;
	enc[178] = 84;
	enc[179] = 29;
	enc[180] = -30;
	enc[181] = 14;
	enc[182] = -44;
	enc[183] = 54;
	enc[184] = 68;
	enc[185] = -75;
	enc[186] = -17;
	enc[187] = 23;
	enc[188] = -76;
	enc[189] = 31;
	enc[190] = -44;
	enc[191] = 48;
	enc[192] = -66;
	enc[193] = -111;
	enc[194] = -90;
	enc[195] = -19;
	enc[196] = 50;
	enc[197] = 62;
	enc[198] = -6;
	enc[199] = 102;
	enc[200] = 52;
	enc[201] = -27;
	enc[202] = -3;
	enc[203] = 39;
	enc[204] = 100;
	enc[205] = -17;
	enc[206] = 10;
	enc[208] = -18;
	enc[209] = -63;
	enc[210] = 114;
	enc[211] = 61;
	enc[212] = 2;
	enc[213] = -18;
	enc[214] = 1;
	enc[215] = -65;
	enc[216] = -28;
	enc[217] = -44;
	enc[218] = 59;
	enc[219] = -119;
	enc[220] = 100;
	enc[221] = -65;
	enc[222] = 32;
	enc[223] = -48;
	enc[224] = -26;
	enc[225] = 14;
	enc[226] = -32;
	enc[227] = -114;
	enc[228] = -112;
	enc[229] = 126;
	enc[230] = 113;
	enc[231] = -58;
	enc[232] = -44;
	enc[233] = 61;
	enc[234] = -54;
	enc[235] = -121;
	enc[236] = -57;
	enc[237] = -51;
	enc[238] = -63;
	enc[239] = -96;
	enc[240] = 78;
	enc[241] = 94;
	enc[242] = -54;
	enc[243] = 93;
	enc[244] = -94;
	enc[245] = 79;
	enc[246] = 100;
	enc[247] = 117;
	enc[248] = -124;
	enc[249] = 116;
	enc[250] = -102;
	enc[251] = -14;
	enc[252] = -12;
	enc[253] = 95;
	enc[254] = -127;
	enc[255] = 55;
	enc[256] = 1;
	enc[257] = 110;
	enc[258] = -128;
	enc[259] = 45;
	enc[260] = -106;
	enc[261] = 126;
	enc[262] = -111;
	enc[263] = 37;
	enc[264] = -79;
	enc[265] = 5;
	enc[266] = -86;
	enc[267] = -25;
	enc[268] = -92;
	enc[269] = 10;
	enc[270] = -48;
	enc[271] = 64;
	enc[272] = -95;
	enc[273] = -61;
	enc[274] = -64;
	enc[275] = -3;
	enc[276] = -62;
	enc[277] = 46;
	enc[278] = -29;
	enc[279] = 86;
	enc[280] = 36;
	enc[281] = -106;
	enc[282] = 122;
	enc[283] = 55;
	enc[284] = 84;
	enc[285] = -1;
	enc[286] = -61;
	enc[287] = 16;
	enc[288] = -34;
	enc[289] = -16;
	enc[290] = 49;
	enc[291] = -51;
	enc[292] = 18;
	enc[293] = -34;
	enc[294] = 17;
	enc[295] = -122;
	enc[296] = 20;
	enc[297] = -58;
	enc[298] = 109;
	enc[299] = 71;
	enc[300] = 4;
	enc[301] = -49;
	enc[302] = 17;
	enc[303] = -32;
	enc[304] = 14;
	enc[305] = 32;
	enc[306] = 38;
	enc[307] = -99;
	enc[308] = 98;
	enc[309] = -114;
	enc[310] = 71;
	enc[311] = -74;
	enc[312] = -60;
	enc[313] = 54;
	enc[314] = -97;
	enc[315] = -105;
	enc[316] = 52;
	enc[317] = -97;
	enc[318] = 103;
	enc[319] = -80;
	enc[320] = 62;
	enc[321] = 16;
	enc[322] = 21;
	enc[323] = 109;
	enc[324] = -78;
	enc[325] = -68;
	enc[326] = 63;
	enc[327] = -26;
	enc[328] = -76;
	enc[329] = 100;
	enc[330] = -73;
	enc[331] = -89;
	enc[332] = -28;
	enc[333] = 109;
	enc[334] = 120;
	enc[335] = -128;
	enc[336] = 110;
	enc[337] = 126;
	enc[338] = -98;
	enc[339] = 61;
	enc[340] = -126;
	enc[341] = 108;
	enc[342] = 11;
	enc[343] = 22;
	enc[344] = 100;
	enc[345] = 84;
	enc[346] = -27;
	enc[347] = -9;
	enc[348] = -108;
	enc[349] = 61;
	enc[350] = -26;
	enc[351] = -44;
	enc[352] = -98;
	enc[353] = -114;
	enc[354] = 96;
	enc[355] = 53;
	enc[356] = -46;
	enc[357] = 30;
	enc[358] = -9;
	enc[359] = 4;
	enc[360] = -62;
	enc[361] = -124;
	enc[362] = 74;
	enc[363] = 7;
	enc[364] = -81;
	enc[365] = 15;
	enc[366] = -16;
	enc[367] = 38;
	enc[368] = -128;
	enc[369] = 126;
	enc[370] = 80;
	enc[371] = -35;
	enc[372] = 34;
	enc[373] = -92;
	enc[374] = 33;
	enc[375] = 118;
	enc[376] = 2;
	enc[377] = 54;
	enc[378] = -49;
	enc[379] = 87;
	enc[380] = 116;
	enc[381] = -33;
	enc[382] = 47;
	enc[383] = -16;
	enc[384] = -2;
	enc[385] = -48;
	enc[386] = 66;
	enc[387] = 103;
	enc[388] = 114;
	enc[389] = -2;
	enc[390] = 17;
	enc[391] = -102;
	enc[392] = -12;
	enc[393] = 36;
	enc[394] = 40;
	enc[395] = -102;
	enc[396] = -83;
	enc[397] = -81;
	enc[398] = 80;
	enc[399] = -64;
	enc[400] = -3;
	enc[401] = 62;
	enc[402] = -16;
	enc[403] = 127;
	enc[404] = -127;
	enc[405] = 50;
	enc[406] = 65;
	enc[407] = -42;
	enc[408] = -92;
	enc[409] = 66;
	enc[410] = -6;
	enc[411] = -73;
	enc[412] = -42;
	enc[413] = 60;
	enc[414] = -63;
	enc[415] = -112;
	enc[416] = 94;
	enc[417] = 78;
	enc[418] = -111;
	enc[419] = 77;
	enc[420] = -110;
	enc[421] = 92;
	enc[422] = 116;
	enc[423] = -71;
	enc[424] = -108;
	enc[425] = 68;
	enc[426] = -118;
	enc[427] = -105;
	enc[428] = -124;
	enc[429] = 79;
	enc[430] = -74;
	enc[431] = 39;
	enc[432] = -55;
	enc[433] = -98;
	enc[434] = -112;
	enc[435] = 29;
	enc[436] = -77;
	enc[437] = 14;
	enc[438] = -31;
	enc[439] = 51;
	enc[440] = 79;
	enc[441] = -76;
	enc[442] = 90;
	enc[443] = 23;
	enc[444] = 102;
	enc[445] = 31;
	enc[446] = -64;
	enc[447] = 55;
	enc[448] = 78;
	enc[449] = -82;
	enc[450] = 64;
	enc[451] = -19;
	enc[452] = 97;
	enc[453] = 62;
	enc[454] = -47;
	enc[455] = 99;
	enc[456] = 40;
	enc[457] = -28;
	enc[458] = 106;
	enc[459] = 39;
	enc[460] = -80;
	enc[461] = -17;
	enc[462] = 16;
	enc[463] = 7;
	enc[464] = 7;
	enc[465] = -2;
	enc[466] = 48;
	enc[467] = -67;
	enc[468] = 95;
	enc[469] = -18;
	enc[470] = 1;
	enc[471] = -109;
	enc[472] = -46;
	enc[473] = -44;
	enc[474] = 58;
	enc[475] = 74;
	enc[476] = -56;
	enc[477] = -65;
	enc[478] = 32;
	enc[479] = -48;
	enc[480] = -57;
	enc[481] = 14;
	enc[482] = -32;
	enc[483] = -120;
	enc[484] = 29;
	enc[485] = -98;
	enc[486] = 113;
	enc[487] = -58;
	enc[488] = -20;
	enc[489] = 4;
	enc[490] = -54;
	enc[491] = -70;
	enc[492] = 119;
	enc[493] = -113;
	enc[494] = 112;
	enc[495] = -96;
	enc[496] = -119;
	enc[497] = 94;
	enc[498] = -48;
	enc[499] = 88;
	enc[500] = 25;
	enc[501] = 78;
	enc[502] = -95;
	enc[503] = -10;
	enc[504] = -70;
	enc[505] = 116;
	enc[506] = -102;
	enc[507] = -22;
	enc[508] = 80;
	enc[509] = 95;
	enc[510] = -128;
	enc[511] = 112;
	enc[512] = -69;
	enc[513] = 110;
	enc[514] = -128;
	enc[515] = 40;
	enc[516] = 100;
	enc[517] = 126;
	enc[518] = -111;
	enc[519] = 38;
	enc[520] = 72;
	enc[521] = -92;
	enc[522] = -86;
	enc[523] = -38;
	enc[524] = 61;
	enc[525] = 47;
	enc[526] = -48;
	enc[527] = 64;
	enc[528] = 109;
	enc[529] = -66;
	enc[530] = 112;
	enc[531] = -8;
	enc[533] = -82;
	enc[534] = -63;
	enc[535] = 86;
	enc[536] = 36;
	enc[537] = -46;
	enc[538] = 122;
	enc[539] = 55;
	enc[540] = 81;
	enc[541] = -67;
	enc[542] = 104;
	enc[543] = 16;
	enc[544] = -34;
	enc[545] = -50;
	enc[546] = -31;
	enc[547] = -51;
	enc[548] = 18;
	enc[549] = -35;
	enc[550] = -9;
	enc[551] = 22;
	enc[552] = 20;
	enc[553] = -60;
	enc[554] = 10;
	enc[555] = 7;
	enc[556] = 4;
	enc[557] = -49;
	enc[558] = 55;
	enc[559] = -90;
	enc[560] = 118;
	enc[561] = 30;
	enc[562] = 16;
	enc[563] = -99;
	enc[564] = 35;
	enc[565] = -114;
	enc[566] = 97;
	enc[567] = -77;
	enc[568] = 2;
	enc[569] = -108;
	enc[570] = -38;
	enc[571] = -105;
	enc[572] = 52;
	enc[573] = 93;
	enc[574] = 64;
	enc[575] = -80;
	enc[576] = 51;
	enc[577] = 80;
	enc[578] = 105;
	enc[579] = 109;
	enc[580] = -78;
	enc[581] = -66;
	enc[582] = 20;
	enc[583] = -26;
	enc[584] = -76;
	enc[585] = 103;
	enc[586] = 40;
	enc[587] = 118;
	enc[588] = -28;
	enc[589] = 111;
	enc[590] = -112;
	enc[591] = 68;
	enc[592] = 110;
	enc[593] = 126;
	enc[594] = -67;
	enc[595] = -1;
	enc[596] = 95;
	enc[597] = 110;
	enc[598] = -127;
	enc[599] = 22;
	enc[600] = 47;
	enc[601] = 84;
	enc[602] = -70;
	enc[603] = -54;
	enc[604] = -42;
	enc[605] = 123;
	enc[606] = -96;
	enc[607] = 80;
	enc[608] = -98;
	enc[609] = 116;
	enc[610] = 96;
	enc[611] = 13;
	enc[612] = -47;
	enc[613] = -35;
	enc[614] = 119;
	enc[615] = 70;
	enc[616] = 84;
	enc[617] = -121;
	enc[618] = -119;
	enc[619] = -65;
	enc[620] = 68;
	enc[621] = 15;
	enc[622] = -16;
	enc[623] = -24;
	enc[624] = -50;
	enc[625] = -34;
	enc[626] = 93;
	enc[627] = 24;
	enc[628] = -44;
	enc[629] = -50;
	enc[630] = 33;
	enc[631] = 118;
	enc[632] = 75;
	enc[633] = -12;
	enc[634] = 26;
	enc[635] = 106;
	enc[636] = 49;
	enc[637] = 76;
	enc[639] = -16;
	enc[640] = -2;
	enc[641] = 24;
	enc[643] = -83;
	enc[644] = 113;
	enc[645] = 61;
	enc[646] = -71;
	enc[647] = -90;
	enc[648] = -12;
	enc[649] = 36;
	enc[650] = -111;
	enc[651] = 103;
	enc[652] = 36;
	enc[653] = -84;
	enc[654] = 23;
	enc[655] = -67;
	enc[656] = 46;
	enc[657] = 62;
	enc[658] = -16;
	enc[659] = 33;
	enc[660] = 66;
	enc[661] = -82;
	enc[662] = 68;
	enc[663] = -109;
	enc[664] = 2;
	enc[665] = 20;
	enc[666] = -6;
	enc[667] = -73;
	enc[668] = 27;
	enc[669] = 127;
	enc[670] = 96;
	enc[671] = -105;
	enc[672] = 19;
	enc[673] = 20;
	enc[674] = -96;
	enc[675] = 77;
	enc[676] = -110;
	enc[677] = 8;
	enc[678] = -79;
	enc[679] = 6;
	enc[680] = -111;
	enc[681] = -121;
	enc[682] = 80;
	enc[683] = -57;
	enc[684] = -124;
	enc[685] = 79;
	enc[686] = 99;
	enc[687] = 96;
	enc[688] = -114;
	enc[689] = -93;
	enc[690] = -35;
	enc[691] = -94;
	enc[692] = -30;
	enc[693] = 14;
	enc[694] = -31;
	enc[695] = -26;
	enc[696] = 68;
	enc[697] = -76;
	enc[698] = 89;
	enc[699] = -22;
	enc[700] = -28;
	enc[701] = 31;
	enc[702] = -64;
	enc[703] = 48;
	enc[704] = 1;
	enc[705] = -82;
	enc[706] = 64;
	enc[707] = -24;
	enc[708] = -15;
	enc[709] = -51;
	enc[710] = -47;
	enc[711] = 102;
	enc[712] = 52;
	enc[713] = -106;
	enc[714] = 106;
	enc[715] = 39;
	enc[716] = 97;
	enc[717] = -84;
	enc[718] = -86;
	enc[720] = -18;
	enc[721] = -2;
	enc[722] = -19;
	enc[723] = -67;
	enc[724] = 2;
	enc[725] = -19;
	enc[726] = -60;
	enc[727] = -34;
	enc[728] = -28;
	enc[729] = -44;
	enc[730] = 58;
	enc[731] = 27;
	enc[732] = 20;
	enc[733] = -65;
	enc[734] = 39;
	enc[735] = -105;
	enc[736] = 88;
	enc[737] = 14;
	enc[738] = -32;
	enc[739] = -115;
	enc[740] = -17;
	enc[741] = -98;
	enc[742] = 113;
	enc[743] = -61;
	enc[744] = 17;
	enc[745] = -64;
	enc[746] = -54;
	enc[747] = -121;
	enc[748] = -60;
	enc[749] = 81;
	enc[750] = 112;
	enc[751] = -96;
	enc[752] = 67;
	enc[753] = 35;
	enc[754] = -106;
	enc[755] = 93;
	enc[756] = -94;
	enc[757] = 78;
	enc[758] = -56;
	enc[759] = -10;
	enc[760] = -124;
	enc[761] = 119;
	enc[762] = 89;
	enc[763] = 22;
	enc[764] = -12;
	enc[765] = 95;
	enc[766] = -128;
	enc[767] = -56;
	enc[768] = 126;
	enc[769] = 110;
	enc[770] = -116;
	enc[771] = 45;
	enc[772] = 125;
	enc[773] = -114;
	// Stores the decoded text, or an empty string if the checksum or conversion failed.
	tableText = decodeString(enc);
	}
/**
 * Folds the normalized angle into the same four ranges as sin, but reads sinTable directly, so it
 * works without initTables.
 */
public static final int cos(int degree) {
	if(unusedFlag != unusedFlag) return unusedFlag;
	int d = normalizeAngle(degree);
	// The first range reads the table directly, and the second reflects the index about
	// constants[5], both with a positive sign.
	if (d >= 0 && d < constants[2]) return sinTable[d];
	if (d >= constants[2] && d < constants[5]) return sinTable[constants[5] - d];
	// The last two ranges negate the value, using a shifted index and then a reflection about
	// constants[7].
	if (d >= constants[5] && d < constants[6]) return -sinTable[d - constants[5]];
	return -sinTable[constants[7] - d];
}

   /**
    * Finds an angle for the vector (x, y) by scanning tanTable for the first entry at or above
    * |x/y| in fixed point, then maps that index into the quadrant given by the signs of x and y;
    * it needs initTables.
    */
   public static final int atan2Angle(int y, int x) {
	if(unusedFlag != unusedFlag) return unusedFlag;
      int angle;

      if (y != 0) {
         // The ratio is x over y, shifted by constants[4] to match tanTable's scale; x must be
         // small enough that the shift does not overflow int.
         int slope = ((x << constants[4]) / y);
         slope = Math.abs(slope);

         // If no entry reaches the slope, the angle stays at this starting value.
         angle = constants[1];

         // The scan is linear over the inclusive range, and the first match wins, so the result is
         // the smallest index whose table ratio reaches the slope.
         for (int i = constants[1]; i <= constants[2]; i++) {
            if (tanTable[i] >= slope) {
               angle = i;
               break;
            }
         }

         // If x is at least zero and y is negative, the angle is reflected about constants[5].
         if (x >= 0 && y < 0) {
            angle = constants[5] - angle;
         }

         // If both are negative, the angle is offset by the literal 180.
         if (x < 0 && y < 0) {
            angle = 180 + angle;
         }

         // If x is negative and y is at least zero, the angle is reflected about constants[7];
         // when both are at least zero, the scanned index is returned unchanged.
         if (x < 0 && y >= 0) {
            angle = constants[7] - angle;
         }
      } else {
         // With y zero the slope is never computed, which avoids dividing by zero; x equal to zero
         // takes the constants[6] branch together with negative x.
         angle = x > 0 ? constants[2] : constants[6];
      }

      return angle;
   }

   /**
    * Computes the integer length between two points from the sum of squared differences.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
	if(unusedFlag != unusedFlag) return unusedFlag;
	   int squared;
	   // The sum is zero when the points coincide, and becomes negative when the squares overflow
	   // int for points far apart; both cases return constants[1].
	   if((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) return constants[1];
	        int previous;
	        // integer square root by Newton iteration
	        int root = ((squared + constants[8]) / constants[9]);
	        do {
	            previous = root;
	            // Each step averages the estimate with the squared value divided by it, both
	            // divisions written with constants; an estimate that reached zero would make the
	            // division throw.
	            root = ((root / constants[9] + (squared / (root << constants[8]))));
	        } while (Math.abs(previous - root) > constants[8]);
	        return root;
	}
   
   /**
    * Splits szData at every occurrence of szSeperator by recursing on the text after the first
    * match; the deepest call, which finds no separator, sizes the array, and each level on the way
    * back fills its own slot iOld with the text before its match.
    */
   public static String[] splitString( String szData, String szSeperator, int iOld )
   {
	   if(unusedFlag != unusedFlag) return null;
	      String[] splitted;
	      int iPos = 0;
	      // szSeperator must be non-empty: indexOf of an empty string always returns 0, so the
	      // recursion would never end and would overflow the stack.
	      if( (iPos = szData.indexOf( szSeperator )) >= 0 )
	         splitted = splitString( szData.substring( iPos + szSeperator.length() ), szSeperator, iOld + constants[8] );
	      else
	      {
	         // The array length is the current depth plus constants[8], so external callers start
	         // with iOld at zero, and every shallower level fits in it.
	         splitted = new String[iOld + constants[8]];
	         iPos = szData.length();
	      }
	      // Adjacent separators, or one at either end, produce empty strings in the result rather
	      // than being skipped.
	      splitted[iOld] = szData.substring( constants[1], iPos );
	      return splitted;
	   } 
}
