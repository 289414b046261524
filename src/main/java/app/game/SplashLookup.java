/*
 * Builds, once at class initialization, a table of int rows and a matching array of per-row
 * values, all from ints unpacked from an encoded byte array. The static block first runs
 * initPackedString, which decodes the bytes into packedNumbers. Then initNumbers turns that string
 * into the numbers array, and only after that can the block fill the public fields. Every size,
 * slot index, column index and cell value in table and rowValues comes from an entry of numbers,
 * so changing the bytes changes the whole layout. The public ints and arrays are plain statics
 * that callers can read and also overwrite.
 */
package app.game;

public final class SplashLookup {

   private static int opaqueGuard;
   /**
    * Ints unpacked from packedNumbers by initNumbers. The static block indexes up to numbers[35],
    * so the decoded string needs at least 144 chars, four per int.
    */
   private static int[] numbers;
   /**
    * Decoded text whose chars carry the bytes of numbers; initPackedString must set it before
    * initNumbers reads it.
    */
   private static String packedNumbers;
   /**
    * Holds numbers[0] row slots, and each row built in the static block has numbers[9] cells. Only
    * the reference is final: the row arrays stay writable by any caller.
    */
   public static final int[][] table;
   /**
    * One value per table slot, the same length numbers[0], filled at the same slot indices the
    * static block uses for rows.
    */
   public static final int[] rowValues;
   /**
    * This and the next seven fields copy numbers[0] to numbers[7] in order, so rowCount equals the
    * length of both table and rowValues.
    */
   public static int rowCount;
   public static int primaryValue;
   public static int secondaryValue;
   public static int tertiaryValue;
   public static int quaternaryValue;
   public static int quinaryValue;
   /**
    * Holds the same value as the column index numbers[6], which is the fourth cell written in
    * every filled row.
    */
   public static int lastColumn;
   /**
    * Holds the same value as the slot index numbers[7], where one of the rows is stored.
    */
   public static int defaultRow;


   /**
    * Fills a 168-byte buffer, and decode treats its last two bytes as the checksum, so 166 bytes
    * are decoded. data[90] is never assigned and keeps Java's default zero.
    */
   private static void initPackedString() {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      byte[] data = new byte[168];
      data[0] = (byte)116;
      data[1] = (byte)-114;
      data[2] = (byte)-71;
      data[3] = (byte)32;
      data[4] = (byte)-34;
      data[5] = (byte)96;
      data[6] = (byte)51;
      data[7] = (byte)-39;
      data[8] = (byte)-125;
      data[9] = (byte)-57;
      data[10] = (byte)16;
      data[11] = (byte)110;
      data[12] = (byte)-14;
      data[13] = (byte)-10;
      data[14] = (byte)-75;
      data[15] = (byte)-16;
      data[16] = (byte)-92;
      data[17] = (byte)94;
      data[18] = (byte)73;
      data[19] = (byte)-51;
      data[20] = (byte)-18;
      data[21] = (byte)48;
      data[22] = (byte)99;
      data[23] = (byte)-43;
      data[24] = (byte)-45;
      data[25] = (byte)-9;
      data[26] = (byte)-64;
      data[27] = (byte)-45;
      data[28] = (byte)2;
      data[29] = (byte)38;
      data[30] = (byte)-123;
      data[31] = (byte)-69;
      data[32] = (byte)-44;
      data[33] = (byte)46;
      data[34] = (byte)25;
      data[35] = (byte)-47;
      data[36] = (byte)62;
      data[37] = (byte)-64;
      data[38] = (byte)-109;
      data[39] = (byte)105;
      data[40] = (byte)-29;
      data[41] = (byte)-89;
      data[42] = (byte)-80;
      data[43] = (byte)-91;
      data[44] = (byte)82;
      data[45] = (byte)22;
      data[46] = (byte)85;
      data[47] = (byte)79;
      data[48] = (byte)4;
      data[49] = (byte)-2;
      data[50] = (byte)41;
      data[51] = (byte)-116;
      data[52] = (byte)-115;
      data[53] = (byte)83;
      data[54] = (byte)6;
      data[55] = (byte)-98;
      data[56] = (byte)116;
      data[57] = (byte)16;
      data[58] = (byte)47;
      data[59] = (byte)-73;
      data[60] = (byte)98;
      data[61] = (byte)70;
      data[62] = (byte)37;
      data[63] = (byte)26;
      data[64] = (byte)52;
      data[65] = (byte)-50;
      data[66] = (byte)-7;
      data[67] = (byte)121;
      data[68] = (byte)-98;
      data[69] = (byte)-96;
      data[70] = (byte)-13;
      data[71] = (byte)4;
      data[72] = (byte)67;
      data[73] = (byte)7;
      data[74] = (byte)80;
      data[75] = (byte)60;
      data[76] = (byte)-78;
      data[77] = (byte)-74;
      data[78] = (byte)-11;
      data[79] = (byte)38;
      data[80] = (byte)100;
      data[81] = (byte)-98;
      data[82] = (byte)-119;
      data[83] = (byte)53;
      data[84] = (byte)-82;
      data[85] = (byte)112;
      data[86] = (byte)35;
      data[87] = (byte)-16;
      data[88] = (byte)-109;
      data[89] = (byte)55;
      data[91] = (byte)104;
      data[92] = (byte)-62;
      data[93] = (byte)-26;
      data[94] = (byte)-59;
      data[95] = (byte)-14;
      data[96] = (byte)-108;
      data[97] = (byte)110;
      data[98] = (byte)89;
      data[99] = (byte)1;
      data[100] = (byte)-2;
      data[101] = (byte)-75;
      data[102] = (byte)-107;
      data[103] = (byte)67;
      data[104] = (byte)-28;
      data[105] = (byte)81;
      data[106] = (byte)-16;
      data[107] = (byte)94;
      data[108] = (byte)80;
      data[109] = (byte)86;
      data[110] = (byte)80;
      data[111] = (byte)-7;
      data[112] = (byte)-60;
      data[113] = (byte)14;
      data[114] = (byte)-103;
      data[115] = (byte)-47;
      data[116] = (byte)14;
      data[117] = (byte)-77;
      data[118] = (byte)70;
      data[119] = (byte)26;
      data[120] = (byte)-76;
      data[121] = (byte)42;
      data[122] = (byte)-96;
      data[123] = (byte)116;
      data[124] = (byte)-126;
      data[125] = (byte)73;
      data[126] = (byte)-115;
      data[127] = (byte)30;
      data[128] = (byte)44;
      data[129] = (byte)14;
      data[130] = (byte)-45;
      data[131] = (byte)-13;
      data[132] = (byte)-85;
      data[133] = (byte)39;
      data[134] = (byte)9;
      data[135] = (byte)77;
      data[136] = (byte)56;
      data[137] = (byte)95;
      data[138] = (byte)-104;
      data[139] = (byte)-122;
      data[140] = (byte)49;
      data[141] = (byte)53;
      data[142] = (byte)-9;
      data[143] = (byte)18;
      data[144] = (byte)-26;
      data[145] = (byte)-102;
      data[146] = (byte)-55;
      data[147] = (byte)114;
      data[148] = (byte)-84;
      data[149] = (byte)92;
      data[150] = (byte)37;
      data[151] = (byte)-45;
      data[152] = (byte)83;
      data[153] = (byte)-67;
      data[154] = (byte)-62;
      data[155] = (byte)-108;
      data[156] = (byte)-49;
      data[157] = (byte)-90;
      data[158] = (byte)91;
      data[159] = (byte)49;
      data[160] = (byte)94;
      data[161] = (byte)-82;
      data[162] = (byte)87;
      data[163] = (byte)-69;
      data[164] = (byte)124;
      data[165] = (byte)-60;
      data[166] = (byte)-22;
      data[167] = (byte)102;
      // If the checksum fails, packedNumbers becomes the empty string and initNumbers builds an
      // empty array. The static block's first read of numbers[0] then throws, so class
      // initialization fails.
      packedNumbers = decode(data);
   }

   // Every group of four chars packs one int, high byte first.
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      String packed = packedNumbers;
      // Integer division drops any one to three trailing chars, so they never reach numbers.
      numbers = new int[packed.length() / 4];

      for(int index = 0; index < numbers.length; ++index) {
         // Each char is shifted as a full 16-bit value, so a char above 255 would spill into a
         // neighbouring byte's bits. For chars 0, 0, 1, 44 the int is 1 << 8 | 44 = 300.
         numbers[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   // Decodes an obfuscated UTF-8 string whose last two bytes hold a checksum; yields "" when it does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      // The final two bytes are not decoded; they hold the expected checksum, which is read
      // big-endian after the loop.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      int index;
      for(index = 0; index < length; ++index) {
         // Each byte's unsigned value is XORed with the low byte of index*13 and with the key byte
         // at (index*7+3)&15. The key byte at index&15 is then subtracted and the result wrapped
         // to 0..255, so both key lookups stay within indices 0 to 15.
         plain[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int position = 0; position < length; ++position) {
         // A multiply-by-31 hash over the decoded bytes, cut to 16 bits after each step. For bytes
         // 65 and 66 it runs 65, then 65*31+66 = 2081.
         checksum = checksum * 31 + (plain[position] & 255) & '\uffff';
      }

      // Trailing bytes 0x08 and 0x21 combine to 0x0821 = 2081, which would match that example.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // UTF-8 can yield fewer chars than bytes when multi-byte sequences appear, and that
            // lowers the int count initNumbers produces.
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            // A decoding exception also gives the empty string instead of propagating.
            return "";
         }
      }
   }

   static {
      // The order is required: initNumbers reads packedNumbers, and every later line reads
      // numbers.
      initPackedString();
      initNumbers();
      rowCount = numbers[0];
      primaryValue = numbers[1];
      secondaryValue = numbers[2];
      tertiaryValue = numbers[3];
      quaternaryValue = numbers[4];
      quinaryValue = numbers[5];
      lastColumn = numbers[6];
      defaultRow = numbers[7];
      // Any slot index that no assignment below touches stays null.
      int[][] rows = new int[numbers[0]][];
      // Slots numbers[8] and numbers[11] get rows of numbers[9] zero cells. Every other filled row
      // gets values at the four column indices numbers[8], numbers[10], numbers[11] and
      // numbers[6].
      rows[numbers[8]] = new int[numbers[9]];
      // Each block sets index to the target slot, builds a new row and stores it last. Reusing the
      // row variable works because every block allocates a fresh array, so no two slots share
      // cells.
      int index = numbers[10];
      int[] row = new int[numbers[9]];
      row[numbers[8]] = numbers[10];
      row[numbers[10]] = numbers[10];
      row[numbers[11]] = numbers[10];
      row[numbers[6]] = numbers[10];
      rows[index] = row;
      rows[numbers[11]] = new int[numbers[9]];
      index = numbers[6];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[11];
      row[numbers[10]] = numbers[11];
      row[numbers[11]] = numbers[11];
      row[numbers[6]] = numbers[11];
      rows[index] = row;
      index = numbers[9];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[6];
      row[numbers[10]] = numbers[6];
      row[numbers[11]] = numbers[6];
      row[numbers[6]] = numbers[6];
      rows[index] = row;
      // From this row on, the four cells often differ, with numbers[13] recurring as the value of
      // several inner or outer columns.
      index = numbers[12];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[9];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[9];
      rows[index] = row;
      index = numbers[7];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[12];
      row[numbers[10]] = numbers[12];
      row[numbers[11]] = numbers[12];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      index = numbers[14];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[7];
      row[numbers[10]] = numbers[7];
      row[numbers[11]] = numbers[7];
      row[numbers[6]] = numbers[12];
      rows[index] = row;
      index = numbers[15];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[14];
      row[numbers[10]] = numbers[14];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      index = numbers[16];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[15];
      row[numbers[10]] = numbers[15];
      row[numbers[11]] = numbers[15];
      row[numbers[6]] = numbers[14];
      rows[index] = row;
      index = numbers[17];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[16];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[15];
      rows[index] = row;
      index = numbers[18];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[17];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[16];
      rows[index] = row;
      index = numbers[19];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[18];
      row[numbers[10]] = numbers[13];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      index = numbers[20];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[20];
      row[numbers[10]] = numbers[20];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      index = numbers[21];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[21];
      row[numbers[10]] = numbers[21];
      row[numbers[11]] = numbers[21];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      index = numbers[22];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[22];
      row[numbers[10]] = numbers[22];
      row[numbers[11]] = numbers[13];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      index = numbers[23];
      row = new int[numbers[9]];
      row[numbers[8]] = numbers[23];
      row[numbers[10]] = numbers[23];
      row[numbers[11]] = numbers[23];
      row[numbers[6]] = numbers[13];
      rows[index] = row;
      // The final table field is assigned exactly once, here, after every row is built.
      table = rows;
      // Filled at the same seventeen slot index entries as the rows. Slots numbers[12],
      // numbers[17] and numbers[20] get numbers[8]; numbers[6] and numbers[9] share numbers[27],
      // and numbers[18] and numbers[19] share numbers[32].
      int[] values = new int[numbers[0]];
      values[numbers[8]] = numbers[24];
      values[numbers[10]] = numbers[25];
      values[numbers[11]] = numbers[26];
      values[numbers[6]] = numbers[27];
      values[numbers[9]] = numbers[27];
      values[numbers[12]] = numbers[8];
      values[numbers[7]] = numbers[28];
      values[numbers[14]] = numbers[29];
      values[numbers[15]] = numbers[30];
      values[numbers[16]] = numbers[31];
      values[numbers[17]] = numbers[8];
      values[numbers[18]] = numbers[32];
      values[numbers[19]] = numbers[32];
      values[numbers[20]] = numbers[8];
      values[numbers[21]] = numbers[33];
      values[numbers[22]] = numbers[34];
      values[numbers[23]] = numbers[35];
      rowValues = values;
   }
}
