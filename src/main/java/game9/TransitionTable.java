/*
 * A state table that maps a state and a column index to the next state, plus a class value for
 * each state, all built once in the static initializer. The static block first decodes a
 * checksummed byte array into a string, then unpacks that string into ints, four chars per int.
 * Every state number, column index, size and target is an entry of that int array. Nothing is
 * computed after class initialization, so readers only index into the finished arrays.
 */
package game9;

public final class TransitionTable {
   /**
    * Indexed as transitionTable[state][column]. It has numbers[0] rows, and each filled row has
    * numbers[9] columns.
    */
   public static final int[][] transitionTable;
   public static final int[] stateClasses;
   /**
    * These eight fields are copied from numbers[0] to numbers[7]. stateCount also sets the length
    * of both arrays.
    */
   public static int stateCount;
   public static int startState;
   public static int acceptState;
   public static int errorState;
   public static int resetState;
   public static int finalState;
   public static int sinkState;
   public static int alphabetSize;
   private static int[] numbers;
   private static String packedNumbers;
   private static int guard;

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      // If the checksum fails, decode returns "", so numbers becomes empty. The first numbers[0]
      // read in the static block then throws ArrayIndexOutOfBoundsException, and class
      // initialization fails.
      packedNumbers = decode(new byte[]{116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16, -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38, -123, -69, -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79, 4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73, 98, 70, 37, 26, 52, -50, -7, 121, -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38, 100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14, -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94, 80, 86, 80, -7, -60, 14, -103, -47, 14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30, 44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18, -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108, -49, -90, 91, 49, 94, -82, 87, -69, 124, -60, -22, 102});
   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The trailing two bytes are the stored checksum and are not decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // The stored checksum is the high byte followed by the low byte, and it is compared with the
      // 16-bit rolling hash h*31+b of the decoded bytes.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks four chars of the packed string into each int.
   private static void initNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String packed = packedNumbers;
      int count = packed.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // For example, the chars 0, 0, 1 and 44 unpack to 300.
         int number = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
         numbers[index] = number;
      }

   }

   static {
      // Both the field copies and the table building index numbers, so these two calls must run
      // first.
      initStrings();
      initNumbers();
      stateCount = numbers[0];
      alphabetSize = numbers[1];
      startState = numbers[2];
      acceptState = numbers[3];
      errorState = numbers[4];
      resetState = numbers[5];
      finalState = numbers[6];
      sinkState = numbers[7];
      // Rows whose index is never written stay null.
      int[][] table = new int[numbers[0]][];
      // The rows at numbers[8] and numbers[11] are created zero-filled, and no column is set on
      // them here by those indices.
      table[numbers[8]] = new int[numbers[9]];
      // Each following row is built in a local array and stored at rowIndex. Every built row sets
      // columns numbers[8], numbers[10], numbers[11] and numbers[6], and its other columns keep
      // Java's default of 0.
      int rowIndex = numbers[10];
      int[] row = new int[numbers[9]];
      // Every column of this row points back to its own index numbers[10], so that state loops to
      // itself.
      row[numbers[8]] = numbers[10];
      row[numbers[10]] = numbers[10];
      row[numbers[11]] = numbers[10];
      row[numbers[6]] = numbers[10];
      table[rowIndex] = row;
      table[numbers[11]] = new int[numbers[9]];
      rowIndex = numbers[6];
      row = new int[numbers[9]];
      // This row sends all four columns to numbers[11], and the row at numbers[9] below sends all
      // four to numbers[6].
      row[numbers[8]] = numbers[11];
      row[numbers[10]] = numbers[11];
      row[numbers[11]] = numbers[11];
      row[numbers[6]] = numbers[11];
      table[rowIndex] = row;
      rowIndex = numbers[9];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[6];
      row[numbers[10]] = numbers[6];
      row[numbers[11]] = numbers[6];
      row[numbers[6]] = numbers[6];
      table[rowIndex] = row;
      rowIndex = numbers[12];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[9];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[9];
      table[rowIndex] = row;
      rowIndex = numbers[7];
      row = new int[numbers[9]];
      // Rows from here on often send some columns to numbers[13]. On column numbers[8], they chain
      // downward: starting from numbers[19], the path runs through 18, 17, 16, 15, 14, 7, 12, 9
      // and 6 to 11.
      row[numbers[8]] = numbers[12];
      row[numbers[10]] = numbers[12];
      row[numbers[11]] = numbers[12];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      rowIndex = numbers[14];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[7];
      row[numbers[10]] = numbers[7];
      row[numbers[11]] = numbers[7];
      row[numbers[6]] = numbers[12];
      table[rowIndex] = row;
      rowIndex = numbers[15];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[14];
      row[numbers[10]] = numbers[14];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      rowIndex = numbers[16];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[15];
      row[numbers[10]] = numbers[15];
      row[numbers[11]] = numbers[15];
      row[numbers[6]] = numbers[14];
      table[rowIndex] = row;
      rowIndex = numbers[17];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[16];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[15];
      table[rowIndex] = row;
      rowIndex = numbers[18];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[17];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[16];
      table[rowIndex] = row;
      rowIndex = numbers[19];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[18];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      rowIndex = numbers[20];
      row = new int[numbers[9]];
      // The rows at numbers[20] to numbers[23] point back to themselves on column numbers[8] and
      // on some of the other columns, and send the rest to numbers[13].
      row[numbers[8]] = numbers[20];
      row[numbers[10]] = numbers[20];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      rowIndex = numbers[21];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[21];
      row[numbers[10]] = numbers[21];
      row[numbers[11]] = numbers[21];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      rowIndex = numbers[22];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[22];
      row[numbers[10]] = numbers[22];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      rowIndex = numbers[23];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[23];
      row[numbers[10]] = numbers[23];
      row[numbers[11]] = numbers[23];
      row[numbers[6]] = numbers[13];
      table[rowIndex] = row;
      // The table is published before stateClasses is built, and stateClasses reuses the local row
      // variable.
      transitionTable = table;
      // Only the indices written below get a class value, and any other state index reads 0. The
      // states at numbers[12], numbers[17] and numbers[20] share the class numbers[8].
      row = new int[numbers[0]];
      row[numbers[8]] = numbers[24];
      row[numbers[10]] = numbers[25];
      row[numbers[11]] = numbers[26];
      row[numbers[6]] = numbers[27];
      row[numbers[9]] = numbers[27];
      row[numbers[12]] = numbers[8];
      row[numbers[7]] = numbers[28];
      row[numbers[14]] = numbers[29];
      row[numbers[15]] = numbers[30];
      row[numbers[16]] = numbers[31];
      row[numbers[17]] = numbers[8];
      row[numbers[18]] = numbers[32];
      row[numbers[19]] = numbers[32];
      row[numbers[20]] = numbers[8];
      row[numbers[21]] = numbers[33];
      row[numbers[22]] = numbers[34];
      row[numbers[23]] = numbers[35];
      // numbers[6] and numbers[9] share the class numbers[27], and numbers[18] and numbers[19]
      // share numbers[32].
      stateClasses = row;
   }
}
