/*
 * Builds a fixed table of rows at class load: one byte array is decoded into a string, every four
 * chars are packed into an int, and every count, row index, column index and cell value is then
 * read from that int array. The first eight packed ints are copied into the public count fields.
 * transitionTable has packedInts[0] slots, and each row built has packedInts[9] columns.
 * lookupTable gives one value per slot. The code here reads no input and steps through no states;
 * callers index the two final arrays directly.
 */
package game8;

public final class StateTable {
   private static int opaqueSeed;
   public static int stateCount;
   public static int symbolCount;
   public static int startState;
   public static int acceptState;
   public static int errorState;
   public static int classCount;
   public static int tokenCount;
   public static int alphabetSize;
   public static final int[][] transitionTable;
   public static final int[] lookupTable;
   private static String packedData;
   private static int[] packedInts;

   static {
      // initPacked must run before unpackInts, which reads packedData. If the checksum fails,
      // packedInts ends up with length zero and the first read below throws during class
      // initialisation.
      initPacked();
      unpackInts();
      // The header fields are copied straight from slots 0 to 7.
      stateCount = packedInts[0];
      symbolCount = packedInts[1];
      startState = packedInts[2];
      acceptState = packedInts[3];
      errorState = packedInts[4];
      classCount = packedInts[5];
      tokenCount = packedInts[6];
      alphabetSize = packedInts[7];
      // Slots that are never assigned below stay null.
      int[][] table = new int[packedInts[0]][];
      // The rows at packedInts[8] and packedInts[11] are all zeros.
      table[packedInts[8]] = new int[packedInts[9]];
      // Each block below builds one row. Only the columns packedInts[8], [10], [11] and [6] are
      // set, and every other column stays 0.
      int index1 = packedInts[10];
      int[] row1 = new int[packedInts[9]];
      // The row at packedInts[10] sends all four columns back to its own index.
      row1[packedInts[8]] = packedInts[10];
      row1[packedInts[10]] = packedInts[10];
      row1[packedInts[11]] = packedInts[10];
      row1[packedInts[6]] = packedInts[10];
      table[index1] = row1;
      table[packedInts[11]] = new int[packedInts[9]];
      // The row at packedInts[6] sends all four columns to packedInts[11], the all-zero row.
      int index2 = packedInts[6];
      int[] row2 = new int[packedInts[9]];
      row2[packedInts[8]] = packedInts[11];
      row2[packedInts[10]] = packedInts[11];
      row2[packedInts[11]] = packedInts[11];
      row2[packedInts[6]] = packedInts[11];
      table[index2] = row2;
      // packedInts[9] serves both as this row's index and as the width of every row.
      int index3 = packedInts[9];
      int[] row3 = new int[packedInts[9]];
      row3[packedInts[8]] = packedInts[6];
      row3[packedInts[10]] = packedInts[6];
      row3[packedInts[11]] = packedInts[6];
      row3[packedInts[6]] = packedInts[6];
      table[index3] = row3;
      int index4 = packedInts[12];
      int[] row4 = new int[packedInts[9]];
      row4[packedInts[8]] = packedInts[9];
      // packedInts[13] is used often as a cell value but never as a row index in this block.
      row4[packedInts[10]] = packedInts[13];
      row4[packedInts[11]] = packedInts[13];
      row4[packedInts[6]] = packedInts[9];
      table[index4] = row4;
      int index5 = packedInts[7];
      // Rows 5 to 11 form a chain through column packedInts[8]: 19→18→17→16→15→14→7→12, each step
      // going to the index of the previous block.
      int[] row5 = new int[packedInts[9]];
      row5[packedInts[8]] = packedInts[12];
      row5[packedInts[10]] = packedInts[12];
      row5[packedInts[11]] = packedInts[12];
      row5[packedInts[6]] = packedInts[13];
      table[index5] = row5;
      int index6 = packedInts[14];
      int[] row6 = new int[packedInts[9]];
      row6[packedInts[8]] = packedInts[7];
      row6[packedInts[10]] = packedInts[7];
      row6[packedInts[11]] = packedInts[7];
      row6[packedInts[6]] = packedInts[12];
      table[index6] = row6;
      int index7 = packedInts[15];
      int[] row7 = new int[packedInts[9]];
      row7[packedInts[8]] = packedInts[14];
      row7[packedInts[10]] = packedInts[14];
      row7[packedInts[11]] = packedInts[13];
      row7[packedInts[6]] = packedInts[13];
      table[index7] = row7;
      int index8 = packedInts[16];
      int[] row8 = new int[packedInts[9]];
      row8[packedInts[8]] = packedInts[15];
      row8[packedInts[10]] = packedInts[15];
      row8[packedInts[11]] = packedInts[15];
      row8[packedInts[6]] = packedInts[14];
      table[index8] = row8;
      int index9 = packedInts[17];
      int[] row9 = new int[packedInts[9]];
      row9[packedInts[8]] = packedInts[16];
      row9[packedInts[10]] = packedInts[13];
      row9[packedInts[11]] = packedInts[13];
      row9[packedInts[6]] = packedInts[15];
      table[index9] = row9;
      int index10 = packedInts[18];
      int[] row10 = new int[packedInts[9]];
      row10[packedInts[8]] = packedInts[17];
      row10[packedInts[10]] = packedInts[13];
      row10[packedInts[11]] = packedInts[13];
      row10[packedInts[6]] = packedInts[16];
      table[index10] = row10;
      int index11 = packedInts[19];
      int[] row11 = new int[packedInts[9]];
      row11[packedInts[8]] = packedInts[18];
      row11[packedInts[10]] = packedInts[13];
      row11[packedInts[11]] = packedInts[13];
      row11[packedInts[6]] = packedInts[13];
      table[index11] = row11;
      int index12 = packedInts[20];
      // Rows 12 to 15 point back to themselves in two or three columns and send the rest to
      // packedInts[13].
      int[] row12 = new int[packedInts[9]];
      row12[packedInts[8]] = packedInts[20];
      row12[packedInts[10]] = packedInts[20];
      row12[packedInts[11]] = packedInts[13];
      row12[packedInts[6]] = packedInts[13];
      table[index12] = row12;
      int index13 = packedInts[21];
      int[] row13 = new int[packedInts[9]];
      row13[packedInts[8]] = packedInts[21];
      row13[packedInts[10]] = packedInts[21];
      row13[packedInts[11]] = packedInts[21];
      row13[packedInts[6]] = packedInts[13];
      table[index13] = row13;
      int index14 = packedInts[22];
      int[] row14 = new int[packedInts[9]];
      row14[packedInts[8]] = packedInts[22];
      row14[packedInts[10]] = packedInts[22];
      row14[packedInts[11]] = packedInts[13];
      row14[packedInts[6]] = packedInts[13];
      table[index14] = row14;
      int index15 = packedInts[23];
      int[] row15 = new int[packedInts[9]];
      row15[packedInts[8]] = packedInts[23];
      row15[packedInts[10]] = packedInts[23];
      row15[packedInts[11]] = packedInts[23];
      row15[packedInts[6]] = packedInts[13];
      table[index15] = row15;
      // The final field is assigned only after every row is in place.
      transitionTable = table;
      // The values come from packedInts[24..35] or packedInts[8]. Slots [12], [17] and [20] all
      // get packedInts[8], [6] and [9] share [27], and [18] and [19] share [32]. Slots not listed
      // stay 0.
      int[] lt = new int[packedInts[0]];
      lt[packedInts[8]] = packedInts[24];
      lt[packedInts[10]] = packedInts[25];
      lt[packedInts[11]] = packedInts[26];
      lt[packedInts[6]] = packedInts[27];
      lt[packedInts[9]] = packedInts[27];
      lt[packedInts[12]] = packedInts[8];
      lt[packedInts[7]] = packedInts[28];
      lt[packedInts[14]] = packedInts[29];
      lt[packedInts[15]] = packedInts[30];
      lt[packedInts[16]] = packedInts[31];
      lt[packedInts[17]] = packedInts[8];
      lt[packedInts[18]] = packedInts[32];
      lt[packedInts[19]] = packedInts[32];
      lt[packedInts[20]] = packedInts[8];
      lt[packedInts[21]] = packedInts[33];
      lt[packedInts[22]] = packedInts[34];
      lt[packedInts[23]] = packedInts[35];
      lookupTable = lt;
   }

   private static void initPacked() {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }

      // On a checksum mismatch packedData becomes the empty string.
      packedData = decodeString(
         new byte[] {
            116,
            -114,
            -71,
            32,
            -34,
            96,
            51,
            -39,
            -125,
            -57,
            16,
            110,
            -14,
            -10,
            -75,
            -16,
            -92,
            94,
            73,
            -51,
            -18,
            48,
            99,
            -43,
            -45,
            -9,
            -64,
            -45,
            2,
            38,
            -123,
            -69,
            -44,
            46,
            25,
            -47,
            62,
            -64,
            -109,
            105,
            -29,
            -89,
            -80,
            -91,
            82,
            22,
            85,
            79,
            4,
            -2,
            41,
            -116,
            -115,
            83,
            6,
            -98,
            116,
            16,
            47,
            -73,
            98,
            70,
            37,
            26,
            52,
            -50,
            -7,
            121,
            -98,
            -96,
            -13,
            4,
            67,
            7,
            80,
            60,
            -78,
            -74,
            -11,
            38,
            100,
            -98,
            -119,
            53,
            -82,
            112,
            35,
            -16,
            -109,
            55,
            0,
            104,
            -62,
            -26,
            -59,
            -14,
            -108,
            110,
            89,
            1,
            -2,
            -75,
            -107,
            67,
            -28,
            81,
            -16,
            94,
            80,
            86,
            80,
            -7,
            -60,
            14,
            -103,
            -47,
            14,
            -77,
            70,
            26,
            -76,
            42,
            -96,
            116,
            -126,
            73,
            -115,
            30,
            44,
            14,
            -45,
            -13,
            -85,
            39,
            9,
            77,
            56,
            95,
            -104,
            -122,
            49,
            53,
            -9,
            18,
            -26,
            -102,
            -55,
            114,
            -84,
            92,
            37,
            -45,
            83,
            -67,
            -62,
            -108,
            -49,
            -90,
            91,
            49,
            94,
            -82,
            87,
            -69,
            124,
            -60,
            -22,
            102
         }
      );
   }

   /** Packs every four chars of the decoded string into one int. */
   private static void unpackInts() {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      String s = packedData;
      // Four chars make one int, and any remainder past a multiple of four is dropped.
      int n = s.length() / 4;
      packedInts = new int[n];

      for(int i = 0; i < n; i++) {
         // For example, chars 0, 0, 0, 16 give 16. A char above 255 would spill into the next
         // lane.
         packedInts[i] = s.charAt(i * 4) << 24
            | s.charAt(i * 4 + 1) << 16
            | s.charAt(i * 4 + 2) << 8
            | s.charAt(i * 4 + 3);
      }
   }

   /**
    * Decodes an encoded string; the last two bytes hold a checksum, and an empty
    * string is returned when it does not match.
    */
   private static String decodeString(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      // The steps match LoadingIndicator's decoder: the payload is everything before the two
      // checksum bytes.
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] obfKey = new byte[] {};

      for(int j = 0; j < len; j++) {
         int encoded = data[j] & 255;
         // Per byte: XOR with (j*13)&0xFF, XOR with the key byte at (j*7+3)&15, then subtract the
         // key byte at j&15 modulo 256.
         int decoded = encoded ^ (j * 13 & 0xFF);
         decoded = decoded ^ (obfKey[j * 7 + 3 & 15] & 255);
         out[j] = (byte)((decoded - (obfKey[j & 15] & 255)) & 255);
      }

      int expected = 0;

      for(int j = 0; j < len; j++) {
         int unsigned = out[j] & 255;
         // A 16-bit rolling hash with multiplier 31; bytes 3 and 4 give 3 and then 97.
         expected = expected * 31 + unsigned;
         expected &= '\uffff';
      }

      // The stored checksum is big-endian, high byte first.
      int actual = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (expected != actual) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
