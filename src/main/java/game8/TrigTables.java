/*
 * Provides fixed-point trigonometry, random numbers, point distance, countdown text and string
 * splitting through static methods that share one set of tables. Class loading decodes a
 * checksummed byte block into text, packs that text into the constants array, and fills the sine
 * table from index and value pairs held in constants, so most methods depend on that decode having
 * succeeded. The mirrored sine and tangent tables are built only by initTables, which must run
 * before cosLookup, cosScaled or arcTangent. Angle methods first bring the angle into one turn,
 * then fold it into the single band of stored sine values, and scaled results drop the fixed-point
 * fraction by shifting right by constants[4] bits.
 */
package game8;

import java.util.Random;

/**
 * Holds only static members, so the tables and the random generator are shared by every caller,
 * and a call to initTables replaces its two tables for all of them.
 */
public final class TrigTables
{
   /**
    * Fixed-point tangent per index, built by initTables as sinTable[n] shifted left by
    * constants[4] and divided by reversedSinTable[n]; arcTangent scans it in order from
    * constants[1], so the entries up to constants[2] must be filled before it is used.
    */
   private static int[] tangentTable;
   /**
    * Created at the end of the static block and shared by nextRandom and randomRange; it is built
    * without a seed, so its sequence differs from run to run.
    */
   private static Random random;
   private static int guard;
   /**
    * sinTable read backwards from constants[2], so index n holds sinTable[constants[2] - n];
    * cosLookup reads it as its cosine source, and it stays null until initTables runs.
    */
   private static short[] reversedSinTable;
   /**
    * Every numeric parameter the class uses, read by position: the table length, the band bounds
    * for angle folding, the fixed-point shift width and the sine entries themselves. Filled from
    * tableData by initConstants.
    */
   private static int[] constants;
   /**
    * Text produced by decodeTable from the block built in initData; only initConstants reads it.
    */
   private static String tableData;
   /**
    * Sine values for the first band of angles, up to constants[2]; sinLookup derives every other
    * band by mirroring and negating these entries, and sinScaled removes their fixed-point scale
    * by shifting.
    */
   private static short[] sinTable;
   
   static
   {
      // initData must run first because initConstants reads the tableData it sets, and every line
      // below reads constants.
      initData();
      initConstants();
      // The table is constants[0] entries long; each following line stores one value at one index,
      // both taken from constants, and any index no line assigns keeps the default zero.
      short[] sinValues = new short[TrigTables.constants[0]];
      sinValues[TrigTables.constants[1]] = (short) TrigTables.constants[1];
      sinValues[TrigTables.constants[8]] = (short) TrigTables.constants[10];
      sinValues[TrigTables.constants[9]] = (short) TrigTables.constants[11];
      sinValues[TrigTables.constants[12]] = (short) TrigTables.constants[13];
      sinValues[TrigTables.constants[14]] = (short) TrigTables.constants[15];
      sinValues[TrigTables.constants[16]] = (short) TrigTables.constants[17];
      sinValues[TrigTables.constants[18]] = (short) TrigTables.constants[19];
      sinValues[TrigTables.constants[20]] = (short) TrigTables.constants[21];
      sinValues[TrigTables.constants[22]] = (short) TrigTables.constants[23];
      sinValues[TrigTables.constants[24]] = (short) TrigTables.constants[25];
      sinValues[TrigTables.constants[4]] = (short) TrigTables.constants[26];
      sinValues[TrigTables.constants[27]] = (short) TrigTables.constants[28];
      sinValues[TrigTables.constants[29]] = (short) TrigTables.constants[30];
      sinValues[TrigTables.constants[31]] = (short) TrigTables.constants[32];
      sinValues[TrigTables.constants[33]] = (short) TrigTables.constants[34];
      sinValues[TrigTables.constants[35]] = (short) TrigTables.constants[36];
      sinValues[TrigTables.constants[37]] = (short) TrigTables.constants[38];
      sinValues[TrigTables.constants[39]] = (short) TrigTables.constants[40];
      sinValues[TrigTables.constants[10]] = (short) TrigTables.constants[41];
      sinValues[TrigTables.constants[42]] = (short) TrigTables.constants[43];
      sinValues[TrigTables.constants[44]] = (short) TrigTables.constants[45];
      sinValues[TrigTables.constants[46]] = (short) TrigTables.constants[47];
      sinValues[TrigTables.constants[48]] = (short) TrigTables.constants[49];
      sinValues[TrigTables.constants[50]] = (short) TrigTables.constants[51];
      sinValues[TrigTables.constants[52]] = (short) TrigTables.constants[53];
      sinValues[TrigTables.constants[54]] = (short) TrigTables.constants[55];
      sinValues[TrigTables.constants[56]] = (short) TrigTables.constants[57];
      sinValues[TrigTables.constants[58]] = (short) TrigTables.constants[59];
      sinValues[TrigTables.constants[60]] = (short) TrigTables.constants[61];
      sinValues[TrigTables.constants[62]] = (short) TrigTables.constants[63];
      sinValues[TrigTables.constants[64]] = (short) TrigTables.constants[65];
      sinValues[TrigTables.constants[66]] = (short) TrigTables.constants[67];
      sinValues[TrigTables.constants[68]] = (short) TrigTables.constants[69];
      sinValues[TrigTables.constants[70]] = (short) TrigTables.constants[71];
      sinValues[TrigTables.constants[72]] = (short) TrigTables.constants[73];
      sinValues[TrigTables.constants[74]] = (short) TrigTables.constants[75];
      sinValues[TrigTables.constants[11]] = (short) TrigTables.constants[76];
      sinValues[TrigTables.constants[77]] = (short) TrigTables.constants[78];
      sinValues[TrigTables.constants[79]] = (short) TrigTables.constants[80];
      sinValues[TrigTables.constants[81]] = (short) TrigTables.constants[82];
      sinValues[TrigTables.constants[83]] = (short) TrigTables.constants[84];
      sinValues[TrigTables.constants[85]] = (short) TrigTables.constants[86];
      sinValues[TrigTables.constants[87]] = (short) TrigTables.constants[88];
      sinValues[TrigTables.constants[89]] = (short) TrigTables.constants[90];
      sinValues[TrigTables.constants[91]] = (short) TrigTables.constants[92];
      sinValues[TrigTables.constants[93]] = (short) TrigTables.constants[94];
      sinValues[TrigTables.constants[95]] = (short) TrigTables.constants[96];
      sinValues[TrigTables.constants[97]] = (short) TrigTables.constants[98];
      sinValues[TrigTables.constants[99]] = (short) TrigTables.constants[100];
      sinValues[TrigTables.constants[101]] = (short) TrigTables.constants[102];
      sinValues[TrigTables.constants[103]] = (short) TrigTables.constants[104];
      sinValues[TrigTables.constants[105]] = (short) TrigTables.constants[106];
      sinValues[TrigTables.constants[107]] = (short) TrigTables.constants[108];
      sinValues[TrigTables.constants[109]] = (short) TrigTables.constants[110];
      sinValues[TrigTables.constants[13]] = (short) TrigTables.constants[111];
      sinValues[TrigTables.constants[112]] = (short) TrigTables.constants[113];
      sinValues[TrigTables.constants[114]] = (short) TrigTables.constants[115];
      sinValues[TrigTables.constants[116]] = (short) TrigTables.constants[117];
      sinValues[TrigTables.constants[118]] = (short) TrigTables.constants[119];
      sinValues[TrigTables.constants[120]] = (short) TrigTables.constants[121];
      sinValues[TrigTables.constants[122]] = (short) TrigTables.constants[123];
      sinValues[TrigTables.constants[124]] = (short) TrigTables.constants[125];
      sinValues[TrigTables.constants[126]] = (short) TrigTables.constants[127];
      sinValues[TrigTables.constants[128]] = (short) TrigTables.constants[129];
      sinValues[TrigTables.constants[130]] = (short) TrigTables.constants[131];
      sinValues[TrigTables.constants[132]] = (short) TrigTables.constants[133];
      sinValues[TrigTables.constants[134]] = (short) TrigTables.constants[135];
      sinValues[TrigTables.constants[136]] = (short) TrigTables.constants[137];
      sinValues[TrigTables.constants[138]] = (short) TrigTables.constants[139];
      sinValues[TrigTables.constants[140]] = (short) TrigTables.constants[141];
      sinValues[TrigTables.constants[142]] = (short) TrigTables.constants[143];
      sinValues[TrigTables.constants[15]] = (short) TrigTables.constants[144];
      sinValues[TrigTables.constants[145]] = (short) TrigTables.constants[146];
      sinValues[TrigTables.constants[147]] = (short) TrigTables.constants[148];
      sinValues[TrigTables.constants[149]] = (short) TrigTables.constants[150];
      sinValues[TrigTables.constants[151]] = (short) TrigTables.constants[152];
      sinValues[TrigTables.constants[153]] = (short) TrigTables.constants[154];
      sinValues[TrigTables.constants[155]] = (short) TrigTables.constants[156];
      sinValues[TrigTables.constants[157]] = (short) TrigTables.constants[158];
      sinValues[TrigTables.constants[159]] = (short) TrigTables.constants[160];
      sinValues[TrigTables.constants[161]] = (short) TrigTables.constants[162];
      sinValues[TrigTables.constants[163]] = (short) TrigTables.constants[164];
      sinValues[TrigTables.constants[165]] = (short) TrigTables.constants[166];
      sinValues[TrigTables.constants[167]] = (short) TrigTables.constants[168];
      sinValues[TrigTables.constants[169]] = (short) TrigTables.constants[170];
      sinValues[TrigTables.constants[171]] = (short) TrigTables.constants[172];
      sinValues[TrigTables.constants[173]] = (short) TrigTables.constants[174];
      sinValues[TrigTables.constants[175]] = (short) TrigTables.constants[176];
      // This index receives the same value as the line above, and the two lines after it likewise
      // share one value between two indices.
      sinValues[TrigTables.constants[177]] = (short) TrigTables.constants[176];
      sinValues[TrigTables.constants[17]] = (short) TrigTables.constants[178];
      sinValues[TrigTables.constants[2]] = (short) TrigTables.constants[178];
      TrigTables.sinTable = sinValues;
      // The generator is created last; nextRandom and randomRange can rely on it being non-null
      // once class loading has finished.
      TrigTables.random = new Random();
   }
   
   /**
    * Returns a value from 0 up to but not including bound from the shared generator;
    * Random.nextInt throws IllegalArgumentException when bound is zero or negative.
    */
   public static int nextRandom(final int bound)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      return TrigTables.random.nextInt(bound);
   }
   
   // Packs every four characters of the decoded table data into one int
   private static void initConstants()
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      final String s = TrigTables.tableData;
      // Four characters make one int, so characters past the last full group of four are dropped;
      // for example a 10-character text gives two constants.
      TrigTables.constants = new int[s.length() / 4];
      for (int index = 0; index < TrigTables.constants.length; ++index) {
         // Characters are combined big-endian, the first of each group in the top byte; each needs
         // to fit in eight bits, since a wider char would overlap the neighbouring byte through
         // the OR.
         TrigTables.constants[index] = (s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3));
      }
   }
   
   /**
    * Multiplies the fixed-point sine by scale and shifts right by constants[4], giving the sine
    * times scale as a plain integer. The shift is arithmetic, so negative products round toward
    * negative infinity rather than toward zero, and scale must be small enough that the product
    * fits in an int.
    */
   public static int sinScaled(final int angle, final int scale)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      return sinLookup(normalizeAngle(angle)) * scale >> TrigTables.constants[4];
   }
   
   /**
    * Translates the canvas by the negation of the offsets it reports, then sets the clip to a
    * rectangle of Clock.screenWidth by Clock.screenHeight whose corner lies at constants[1] on
    * both axes.
    */
   public static void recenterSprite(final ScaledCanvas canvas)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
      canvas.setClip(TrigTables.constants[1], TrigTables.constants[1], Clock.screenWidth, Clock.screenHeight);
   }
   
   /**
    * Computes whole seconds left until startTime plus duration, both in milliseconds measured
    * against the system clock, and returns an empty string once that reaches zero or below.
    * Otherwise it picks the largest unit present and appends that unit followed by the next
    * smaller one as bare digits, with no separator between them.
    */
   public static String formatRemainingTime(final long startTime, final int duration)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      String result = "";
      long remaining;
      // Integer division truncates, so 1999 ms left becomes 1 second, and anything under 1000 ms,
      // or already past, takes the early return.
      if ((remaining = (startTime + duration - System.currentTimeMillis()) / 1000L) <= 0L) {
         return result;
      }
      long days = 0L;
      long hours = 0L;
      // These starting values hold for whichever units a branch below does not reset: minutes
      // begins as the total minutes and seconds as the total seconds, and the days branch reads
      // only days and hours.
      long minutes = remaining / 60L;
      long seconds = remaining;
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
      // For 90000 seconds, days is 1 and hours is 3600 / 3600 = 1, appended as "11"; when hours is
      // 0 only the day count is appended.
      if (days > 0L) {
         if (days >= 10L) {
            result += ((hours < 1L) ? (days + "") : ((hours < 10L) ? (days + "" + hours + "") : (days + "" + hours + "")));
         }
         else {
            if (days >= 10L) {
               return result;
            }
            result += ((hours < 1L) ? (days + "") : ((hours < 10L) ? (days + "" + hours + "") : (days + "" + hours + "")));
         }
      }
      else if (hours > 0L) {
         if (hours >= 10L) {
            result += ((minutes < 1L) ? (hours + "") : ((minutes < 10L) ? (hours + "" + minutes + "") : (hours + "" + minutes + "")));
         }
         else {
            if (hours >= 10L) {
               return result;
            }
            result += ((minutes < 1L) ? (hours + "") : ((minutes < 10L) ? (hours + "" + minutes + "") : (hours + "" + minutes + "")));
         }
      }
      else if (minutes > 0L) {
         if (minutes >= 10L) {
            if (seconds >= 10L) {
               result += minutes + "" + seconds + "";
            }
            else {
               if (seconds >= 10L) {
                  return result;
               }
               result += minutes + "" + seconds + "";
            }
         }
         else {
            if (minutes >= 10L) {
               return result;
            }
            if (seconds >= 10L) {
               result += minutes + "" + seconds + "";
            }
            else {
               if (seconds >= 10L) {
                  return result;
               }
               result += minutes + "" + seconds + "";
            }
         }
      }
      else {
         // Under a minute, single-digit seconds get one leading zero: 7 seconds gives "07" and 42
         // gives "42".
         result += ((seconds < 10L) ? ("0" + seconds + "") : (seconds + ""));
      }
      return result;
   }
   
   /**
    * Returns value unchanged when positive and its negation otherwise, so zero gives zero;
    * Integer.MIN_VALUE negates to itself and stays negative, as it does with Math.abs.
    */
   public static int abs(final int value)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      if (value > 0) {
         return value;
      }
      return -value;
   }
   
   /**
    * Reads reversedSinTable, so initTables must have run or this throws NullPointerException. The
    * normalized angle falls in one of four bands split at constants[2], constants[5] and
    * constants[6]: the first reads the table directly, the second reads it mirrored about
    * constants[5] and negates, the third reads it shifted down by constants[5] and negates, and
    * the last reads it mirrored from constants[7] with the sign kept.
    */
   public static final int cosLookup(final int angle)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      int normalizeAngle;
      if ((normalizeAngle = normalizeAngle(angle)) >= 0 && normalizeAngle < TrigTables.constants[2]) {
         return TrigTables.reversedSinTable[normalizeAngle];
      }
      if (normalizeAngle >= TrigTables.constants[2] && normalizeAngle < TrigTables.constants[5]) {
         return -TrigTables.reversedSinTable[TrigTables.constants[5] - normalizeAngle];
      }
      if (normalizeAngle >= TrigTables.constants[5] && normalizeAngle < TrigTables.constants[6]) {
         return -TrigTables.reversedSinTable[normalizeAngle - TrigTables.constants[5]];
      }
      return TrigTables.reversedSinTable[TrigTables.constants[7] - normalizeAngle];
   }
   
   /**
    * Returns a value from min inclusive to max exclusive, so randomRange(5, 8) yields 5, 6 or 7;
    * max must exceed min or nextInt throws IllegalArgumentException, and a span wider than
    * Integer.MAX_VALUE overflows the subtraction.
    */
   public static int randomRange(final int min, final int max)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      return min + TrigTables.random.nextInt(max - min);
   }
   
   /**
    * Same fixed-point scaling and rounding as sinScaled, applied to cosLookup, so it also needs
    * initTables to have run first.
    */
   public static int cosScaled(final int angle, final int scale)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      return cosLookup(normalizeAngle(angle)) * scale >> TrigTables.constants[4];
   }
   
   /**
    * Allocates fresh arrays on every call, replacing any earlier ones, and fills only indices
    * constants[1] through constants[2]; later entries stay zero. It must run after class loading
    * and before cosLookup, cosScaled or arcTangent.
    */
   public static void initTables()
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      TrigTables.reversedSinTable = new short[TrigTables.constants[0]];
      TrigTables.tangentTable = new int[TrigTables.constants[0]];
      for (int n = TrigTables.constants[1]; n <= TrigTables.constants[2]; ++n) {
         TrigTables.reversedSinTable[n] = TrigTables.sinTable[TrigTables.constants[2] - n];
         // Where the mirrored sine is zero the tangent would divide by zero, so constants[3] is
         // stored as that index's entry and arcTangent compares against it like any other.
         if (TrigTables.reversedSinTable[n] != 0) {
            // Shifting sinTable[n] left by constants[4] before the division keeps the quotient in
            // the same fixed-point scale as the ratio arcTangent computes.
            TrigTables.tangentTable[n] = (TrigTables.sinTable[n] << TrigTables.constants[4]) / TrigTables.reversedSinTable[n];
         }
         else {
            TrigTables.tangentTable[n] = TrigTables.constants[3];
         }
      }
   }
   
   // Decodes the data bytes; the last two bytes hold a checksum of the decoded text
   private static String decodeTable(final byte[] data)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      // Everything before the final two bytes is payload; an array shorter than two bytes gives a
      // negative length and NegativeArraySizeException on the next line.
      final int length = data.length - 2;
      final byte[] decoded = new byte[length];
      final byte[] key = {};
      // Each output byte mixes the input byte with the position-dependent value i * 13 and a key
      // byte chosen by a position expression masked to four bits, then subtracts a second key byte
      // chosen the same way, all kept to eight bits.
      for (int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int i = 0; i < length; ++i) {
         // Rolling hash of 31 times the running value plus each decoded byte, masked to 16 bits
         // after every step so it can match the two-byte trailer.
         checksum = 31 * checksum + (decoded[i] & 0xFF) & 0xFFFF;
      }
      // The trailer is read big-endian, its first byte being the high byte; a mismatch returns an
      // empty string rather than throwing.
      if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
         return "";
      }
      try {
         // The payload is read as UTF-8, so a multi-byte sequence becomes a single char and
         // initConstants may see fewer chars than there were bytes.
         return new String(decoded, 0, length, "UTF-8");
      }
      catch (Exception ex) {
         return "";
      }
   }
   
   /**
    * Adds or subtracts 360 at most once, so only angles less than one turn outside the range are
    * brought in: -30 gives 330, but -400 gives -40. The upper test uses constants[7] as its
    * threshold.
    */
   public static final int normalizeAngle(int angle)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      if (angle >= TrigTables.constants[7]) {
         angle -= 360;
      }
      if (angle < 0) {
         angle += 360;
      }
      return angle;
   }
   
   /**
    * Builds the 774-byte encoded block, 772 payload bytes followed by the two-byte checksum
    * trailer, and stores its decoded text in tableData; indices not assigned below keep Java's
    * default zero.
    */
   private static void initData()
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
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
      TrigTables.tableData = decodeTable(array);
   }
   
   /**
    * Folds the normalized angle into the stored band: directly below constants[2], mirrored about
    * constants[5] below that bound, shifted down by constants[5] and negated below constants[6],
    * and mirrored from constants[7] and negated beyond. Only sinTable is read, so this works right
    * after class loading without initTables.
    */
   public static final int sinLookup(final int angle)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      int normalizeAngle;
      if ((normalizeAngle = normalizeAngle(angle)) >= 0 && normalizeAngle < TrigTables.constants[2]) {
         return TrigTables.sinTable[normalizeAngle];
      }
      if (normalizeAngle >= TrigTables.constants[2] && normalizeAngle < TrigTables.constants[5]) {
         return TrigTables.sinTable[TrigTables.constants[5] - normalizeAngle];
      }
      if (normalizeAngle >= TrigTables.constants[5] && normalizeAngle < TrigTables.constants[6]) {
         return -TrigTables.sinTable[normalizeAngle - TrigTables.constants[5]];
      }
      return -TrigTables.sinTable[TrigTables.constants[7] - normalizeAngle];
   }
   
   // Finds the angle whose tangent first reaches |y / x| and maps it to the quadrant of (x, y)
   public static final int arcTangent(final int x, final int y)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      if (x != 0) {
         // Shifting y left by constants[4] before dividing puts the ratio in tangentTable's
         // fixed-point scale; y must be small enough that the shift stays within int, and the
         // division truncates toward zero before the absolute value is taken.
         final int abs = Math.abs((y << TrigTables.constants[4]) / x);
         int result = TrigTables.constants[1];
         int n = TrigTables.constants[1];
         // Linear scan over the first band; if no entry reaches the ratio, result keeps its start
         // value constants[1].
         while (n <= TrigTables.constants[2]) {
            if (TrigTables.tangentTable[n] >= abs) {
               result = n;
               break;
            }
            ++n;
         }
         // x negative with y not negative mirrors about constants[5], both negative adds 180, and
         // y negative with x not negative mirrors from constants[7]; the three tests exclude each
         // other, so at most one applies.
         if (y >= 0 && x < 0) {
            result = TrigTables.constants[5] - result;
         }
         if (y < 0 && x < 0) {
            result += 180;
         }
         if (y < 0 && x >= 0) {
            result = TrigTables.constants[7] - result;
         }
         return result;
      }
      // With x zero the ratio would divide by zero, so fixed answers are returned instead; y equal
      // to zero also takes the constants[6] answer.
      if (y > 0) {
         return TrigTables.constants[2];
      }
      return TrigTables.constants[6];
   }
   
   // Integer square root of the squared distance by successive approximation
   public static int distance(final int x1, final int y1, final int x2, final int y2)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      int sumSquares;
      // Identical points return constants[1] at once, and a sum of squares that overflows int to
      // zero or below lands here too; when both differences are below 32768 the sum always fits.
      if ((sumSquares = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
         return TrigTables.constants[1];
      }
      // The first estimate is derived from the sum itself; each pass then rebuilds it from the
      // previous estimate and sumSquares divided by the estimate shifted left by constants[8],
      // stopping once two passes differ by no more than constants[8].
      int estimate = (sumSquares + TrigTables.constants[8]) / TrigTables.constants[9];
      int previous;
      do {
         previous = estimate;
         estimate = estimate / TrigTables.constants[9] + sumSquares / (estimate << TrigTables.constants[8]);
      } while (Math.abs(previous - estimate) > TrigTables.constants[8]);
      return estimate;
   }
   
   /**
    * Splits s at every occurrence of separator by recursion: each call cuts at the first match and
    * recurses on the rest with index advanced by constants[8]; the deepest call, which finds no
    * match, allocates the array sized for all pieces, and every call stores its own piece at
    * parts[index] on the way back. Adjacent or trailing separators yield empty pieces, slots
    * before the starting index are never assigned, and recursion depth grows with the separator
    * count.
    */
   public static String[] splitString(final String s, final String separator, final int index)
   {
      if (TrigTables.guard != TrigTables.guard) {
         final int guard = TrigTables.guard;
      }
      int end;
      String[] parts;
      if ((end = s.indexOf(separator)) >= 0) {
         parts = splitString(s.substring(end + separator.length()), separator, index + TrigTables.constants[8]);
      }
      else {
         parts = new String[index + TrigTables.constants[8]];
         end = s.length();
      }
      // This call's piece runs from offset constants[1] of its string up to the match, or to the
      // string's end when there was none.
      parts[index] = s.substring(TrigTables.constants[1], end);
      return parts;
   }
}
