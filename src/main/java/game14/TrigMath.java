/*
 * Provides fixed-point integer trigonometry for the game, along with helpers for random numbers,
 * distance, countdown text, string splitting and resetting a painter. When the class loads, the
 * static block decodes an embedded byte array into text, unpacks that text into the constants
 * array, and fills sineTable from pairs of constants; every table size, quadrant bound and shift
 * amount is read from that array. cosineTable and tanTable are created only by initTables, so it
 * must run before cos, scaledCos or angleOf are used. sin and cos fold a normalized angle onto one
 * stored quadrant by mirroring and negating, and the scaled variants multiply and then shift right
 * by constants[4]. All state is static and shared by every caller.
 */
package game14;

import java.util.Random;

public final class TrigMath {
   private static int guard;
   /**
    * Holds one quadrant of sine values as shorts, indexed by angle from constants[1] up to
    * constants[2]; sin, initTables and, through initTables, cos and angleOf all read it.
    */
   private static short[] sineTable;
   /**
    * Holds fixed-point tangents for the same quadrant, with constants[4] fraction bits; angleOf
    * scans it in order, so its values must rise with the index.
    */
   private static int[] tanTable;
   /**
    * Holds the mirror image of sineTable; it stays null until initTables runs.
    */
   private static short[] cosineTable;
   /**
    * Packed integers unpacked from lookupText; these slots supply table sizes, indices, values,
    * bounds and shift amounts throughout the class.
    */
   private static int[] constants;
   private static String lookupText;
   /**
    * Shared generator behind randomBelow and randomRange; the static block creates it after the
    * tables are filled.
    */
   private static Random random;

   static {
      // initLookup must come before initConstants, which reads lookupText, and both must finish
      // before the table fill, because every index and value below comes from constants.
      initLookup();
      initConstants();
      // Each following line takes its index from one constants slot and its value from another.
      sineTable = new short[constants[0]];
      sineTable[constants[1]] = (short)constants[1];
      sineTable[constants[8]] = (short)constants[10];
      sineTable[constants[9]] = (short)constants[11];
      sineTable[constants[12]] = (short)constants[13];
      sineTable[constants[14]] = (short)constants[15];
      sineTable[constants[16]] = (short)constants[17];
      sineTable[constants[18]] = (short)constants[19];
      sineTable[constants[20]] = (short)constants[21];
      sineTable[constants[22]] = (short)constants[23];
      sineTable[constants[24]] = (short)constants[25];
      // constants[4] is also the fixed-point shift used by scaledSin, scaledCos, initTables and
      // angleOf, so changing that slot moves this entry as well.
      sineTable[constants[4]] = (short)constants[26];
      sineTable[constants[27]] = (short)constants[28];
      sineTable[constants[29]] = (short)constants[30];
      sineTable[constants[31]] = (short)constants[32];
      sineTable[constants[33]] = (short)constants[34];
      sineTable[constants[35]] = (short)constants[36];
      sineTable[constants[37]] = (short)constants[38];
      sineTable[constants[39]] = (short)constants[40];
      // constants[10] has already supplied the value for the entry at constants[8] and now serves
      // as an index, so editing that slot changes two entries.
      sineTable[constants[10]] = (short)constants[41];
      sineTable[constants[42]] = (short)constants[43];
      sineTable[constants[44]] = (short)constants[45];
      sineTable[constants[46]] = (short)constants[47];
      sineTable[constants[48]] = (short)constants[49];
      sineTable[constants[50]] = (short)constants[51];
      sineTable[constants[52]] = (short)constants[53];
      sineTable[constants[54]] = (short)constants[55];
      sineTable[constants[56]] = (short)constants[57];
      sineTable[constants[58]] = (short)constants[59];
      sineTable[constants[60]] = (short)constants[61];
      sineTable[constants[62]] = (short)constants[63];
      sineTable[constants[64]] = (short)constants[65];
      sineTable[constants[66]] = (short)constants[67];
      sineTable[constants[68]] = (short)constants[69];
      sineTable[constants[70]] = (short)constants[71];
      sineTable[constants[72]] = (short)constants[73];
      sineTable[constants[74]] = (short)constants[75];
      sineTable[constants[11]] = (short)constants[76];
      sineTable[constants[77]] = (short)constants[78];
      sineTable[constants[79]] = (short)constants[80];
      sineTable[constants[81]] = (short)constants[82];
      sineTable[constants[83]] = (short)constants[84];
      sineTable[constants[85]] = (short)constants[86];
      sineTable[constants[87]] = (short)constants[88];
      sineTable[constants[89]] = (short)constants[90];
      sineTable[constants[91]] = (short)constants[92];
      sineTable[constants[93]] = (short)constants[94];
      sineTable[constants[95]] = (short)constants[96];
      sineTable[constants[97]] = (short)constants[98];
      sineTable[constants[99]] = (short)constants[100];
      sineTable[constants[101]] = (short)constants[102];
      sineTable[constants[103]] = (short)constants[104];
      sineTable[constants[105]] = (short)constants[106];
      sineTable[constants[107]] = (short)constants[108];
      sineTable[constants[109]] = (short)constants[110];
      sineTable[constants[13]] = (short)constants[111];
      sineTable[constants[112]] = (short)constants[113];
      sineTable[constants[114]] = (short)constants[115];
      sineTable[constants[116]] = (short)constants[117];
      sineTable[constants[118]] = (short)constants[119];
      sineTable[constants[120]] = (short)constants[121];
      sineTable[constants[122]] = (short)constants[123];
      sineTable[constants[124]] = (short)constants[125];
      sineTable[constants[126]] = (short)constants[127];
      sineTable[constants[128]] = (short)constants[129];
      sineTable[constants[130]] = (short)constants[131];
      sineTable[constants[132]] = (short)constants[133];
      sineTable[constants[134]] = (short)constants[135];
      sineTable[constants[136]] = (short)constants[137];
      sineTable[constants[138]] = (short)constants[139];
      sineTable[constants[140]] = (short)constants[141];
      sineTable[constants[142]] = (short)constants[143];
      sineTable[constants[15]] = (short)constants[144];
      sineTable[constants[145]] = (short)constants[146];
      sineTable[constants[147]] = (short)constants[148];
      sineTable[constants[149]] = (short)constants[150];
      sineTable[constants[151]] = (short)constants[152];
      sineTable[constants[153]] = (short)constants[154];
      sineTable[constants[155]] = (short)constants[156];
      sineTable[constants[157]] = (short)constants[158];
      sineTable[constants[159]] = (short)constants[160];
      sineTable[constants[161]] = (short)constants[162];
      sineTable[constants[163]] = (short)constants[164];
      sineTable[constants[165]] = (short)constants[166];
      sineTable[constants[167]] = (short)constants[168];
      sineTable[constants[169]] = (short)constants[170];
      sineTable[constants[171]] = (short)constants[172];
      sineTable[constants[173]] = (short)constants[174];
      sineTable[constants[175]] = (short)constants[176];
      // The entries at constants[175] and constants[177] receive the same value, constants[176].
      sineTable[constants[177]] = (short)constants[176];
      sineTable[constants[17]] = (short)constants[178];
      // constants[2] is also the inclusive upper bound of the initTables loop and the first split
      // point in sin and cos, so this entry is the one read at that boundary.
      sineTable[constants[2]] = (short)constants[178];
      random = new Random();
   }

   /**
    * Returns a value from 0 up to but not including bound; java.util.Random.nextInt throws
    * IllegalArgumentException when bound is zero or negative.
    */
   public static int randomBelow(int bound) {
      if(guard != guard) {
         int unused = guard;
      }

      return random.nextInt(bound);
   }

   private static void initConstants() {
      if(guard != guard) {
         int unused = guard;
      }

      String text = lookupText;
      // The count uses integer division by four, so a text length that is not a multiple of four
      // drops up to three trailing characters.
      constants = new int[text.length() / 4];

      // each constant is packed from four consecutive characters
      for(int index = 0; index < constants.length; ++index) {
         // Packs four characters big-endian. For example, codes 0, 0, 1, 2 give 0x00000102, which
         // is 258. The characters are not masked, so a code above 255 spills into the higher byte
         // positions.
         constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   /**
    * Returns sin(angle) multiplied by scale and shifted right by constants[4]. The multiply
    * happens before the shift, so a large scale can overflow int. The arithmetic shift rounds
    * toward negative infinity: a product of -3 shifted right by 1 gives -2, not -1.
    */
   public static int scaledSin(int angle, int scale) {
      if(guard != guard) {
         int unused = guard;
      }

      return sin(normalizeAngle(angle)) * scale >> constants[4];
   }

   /**
    * Translates by the negated offsets the painter reports, then resets the clip to a rectangle
    * the size of the GameView screen starting at constants[1] on both axes.
    */
   public static void shiftToOrigin(Painter painter) {
      if(guard != guard) {
         int unused = guard;
      }

      painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
      painter.setClip(constants[1], constants[1], GameView.screenWidth, GameView.screenHeight);
   }

   /**
    * duration is added to startTime and compared with System.currentTimeMillis, so both are in
    * milliseconds; the result joins the two largest nonzero units as bare digits with no
    * separator.
    */
   public static String formatTimeLeft(long startTime, int duration) {
      if(guard != guard) {
         int unused = guard;
      }

      String result = "";
      // Division by 1000 truncates toward zero, so any remaining time under one second counts as
      // zero.
      long secondsLeft = (startTime + (long)duration - System.currentTimeMillis()) / 1000L;
      // A deadline that is already reached or passed yields an empty string.
      if(secondsLeft <= 0L) {
         return "";
      } else {
         long days = 0L;
         long hours = 0L;
         long minutes = secondsLeft / 60L;
         long seconds = secondsLeft;
         // Only the fields needed by the chosen branch are recomputed. For 90000 seconds, days is
         // 1 and hours is 90000 % 86400 / 3600 = 1; minutes and seconds keep their initial values
         // and are not used.
         if(secondsLeft >= 86400L) {
            days = secondsLeft / 86400L;
            hours = secondsLeft % 86400L / 3600L;
         } else if(secondsLeft >= 3600L) {
            // For 3725 seconds, hours is 1 and minutes is 125 / 60 = 2, which later formats as
            // "12".
            hours = secondsLeft / 3600L;
            minutes = secondsLeft % 3600L / 60L;
         } else if(secondsLeft >= 60L) {
            // For 125 seconds, minutes is 2 and seconds is 5, which later formats as "25"; 150
            // seconds gives "230".
            minutes = secondsLeft / 60L;
            seconds = secondsLeft % 60L;
         } else {
            seconds = secondsLeft;
         }

         if(days > 0L) {
            if(days >= 10L) {
               // Every sub-branch with a nonzero second unit produces the same concatenation, so
               // for 10 or more days the output is the day count followed by the hour count
               // whenever hours is at least 1.
               return hours < 1L?days + "":(hours < 10L?days + "" + hours + "":days + "" + hours + "");
            } else {
               return days >= 10L?result:(hours < 1L?days + "":(hours < 10L?days + "" + hours + "":days + "" + hours + ""));
            }
         } else if(hours > 0L) {
            if(hours >= 10L) {
               return minutes < 1L?hours + "":(minutes < 10L?hours + "" + minutes + "":hours + "" + minutes + "");
            } else {
               return hours >= 10L?result:(minutes < 1L?hours + "":(minutes < 10L?hours + "" + minutes + "":hours + "" + minutes + ""));
            }
         } else if(minutes > 0L) {
            if(minutes >= 10L) {
               // Both arms of this conditional return minutes followed directly by seconds.
               return seconds >= 10L?result + minutes + "" + seconds + "":(seconds >= 10L?result:result + minutes + "" + seconds + "");
            } else {
               return minutes >= 10L?result:(seconds >= 10L?result + minutes + "" + seconds + "":(seconds >= 10L?result:result + minutes + "" + seconds + ""));
            }
         } else {
            // Values below ten get a leading zero: 5 seconds gives "05", while 45 seconds gives
            // "45".
            if(seconds < 10L) {
               result = "0" + seconds + "";
            } else {
               result = seconds + "";
            }

            return result;
         }
      }
   }

   /**
    * Negation overflows for Integer.MIN_VALUE, so that input comes back unchanged and still
    * negative.
    */
   public static int abs(int value) {
      if(guard != guard) {
         int unused = guard;
      }

      return value > 0?value:-value;
   }

   /**
    * Needs cosineTable, so initTables must have run before this is called.
    */
   public static final int cos(int angle) {
      if(guard != guard) {
         int unused = guard;
      }

      int normalized;
      // In the first range the stored value is returned as is. In the second it is mirrored about
      // constants[5] and negated. In the third it is offset from constants[5] and negated. In the
      // last it is mirrored about constants[7] and stays positive.
      return (normalized = normalizeAngle(angle)) >= 0 && normalized < constants[2]?cosineTable[normalized]:(normalized >= constants[2] && normalized < constants[5]?-cosineTable[constants[5] - normalized]:(normalized >= constants[5] && normalized < constants[6]?-cosineTable[normalized - constants[5]]:cosineTable[constants[7] - normalized]));
   }

   /**
    * Returns min inclusive up to max exclusive, so 5 and 8 give 5, 6 or 7. max must exceed min for
    * nextInt to accept the bound, and max - min must fit in an int.
    */
   public static int randomRange(int min, int max) {
      if(guard != guard) {
         int unused = guard;
      }

      return min + random.nextInt(max - min);
   }

   /**
    * Uses the same multiply-then-shift rounding as scaledSin, and it also needs initTables to have
    * run.
    */
   public static int scaledCos(int angle, int scale) {
      if(guard != guard) {
         int unused = guard;
      }

      return cos(normalizeAngle(angle)) * scale >> constants[4];
   }

   /**
    * Must be called after the static block has filled sineTable and before cos, scaledCos or
    * angleOf; calling it again rebuilds both arrays from sineTable.
    */
   public static void initTables() {
      if(guard != guard) {
         int unused = guard;
      }

      // Both arrays have constants[0] entries; entries past constants[2] are never written and
      // stay zero.
      cosineTable = new short[constants[0]];
      tanTable = new int[constants[0]];

      // The bound is inclusive, so the entry at constants[2] is filled too.
      for(int index = constants[1]; index <= constants[2]; ++index) {
         // Cosine at an index equals sine at the mirrored index constants[2] - index.
         cosineTable[index] = sineTable[constants[2] - index];
         if(cosineTable[index] == 0) {
            // Where cosine is zero, constants[3] is stored in place of a division by zero; this is
            // also the largest value angleOf can match.
            tanTable[index] = constants[3];
         } else {
            // Shifting the sine left by constants[4] before dividing keeps that many fraction bits
            // in the ratio.
            tanTable[index] = (sineTable[index] << constants[4]) / cosineTable[index];
         }
      }

   }

   // decodes the payload and checks it against the 16-bit checksum stored in its last two bytes
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int unused = guard;
      }

      // The final two bytes hold the checksum and are excluded from the payload; input shorter
      // than two bytes gives a negative size and the allocation throws.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // The checksum multiplies by 31, adds each unsigned byte and keeps the low 16 bits. For
         // bytes 65 and 66 it goes 0, then 65, then 65 * 31 + 66 = 2081.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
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

   /**
    * Applies at most one subtraction of 360 and one addition of 360, so only inputs within one
    * turn of the range come back in range. For example, -30 becomes 330, but -750, if it skips the
    * first branch, ends as -390.
    */
   public static final int normalizeAngle(int angle) {
      if(guard != guard) {
         int unused = guard;
      }

      if(angle >= constants[7]) {
         angle -= 360;
      }

      if(angle < 0) {
         angle += 360;
      }

      return angle;
   }

   /**
    * The embedded array carries its checksum in its final two bytes, so changing any payload byte
    * without recomputing those two bytes makes decodeText reject the array.
    */
   private static void initLookup() {
      if(guard != guard) {
         int unused = guard;
      }

      lookupText = decodeText(new byte[]{
         (byte)126, (byte)110, (byte)-128, (byte)64, (byte)-14, (byte)126, (byte)-111, (byte)38, (byte)116, (byte)-92,
         (byte)-86, (byte)-127, (byte)37, (byte)108, (byte)-109, (byte)7, (byte)-17, (byte)-61, (byte)49, (byte)-3,
         (byte)-62, (byte)46, (byte)-1, (byte)86, (byte)36, (byte)-108, (byte)-72, (byte)-5, (byte)84, (byte)-1,
         (byte)-31, (byte)-30, (byte)-34, (byte)-50, (byte)35, (byte)-75, (byte)18, (byte)-34, (byte)49, (byte)-123,
         (byte)20, (byte)-60, (byte)10, (byte)121, (byte)4, (byte)-49, (byte)48, (byte)22, (byte)14, (byte)30,
         (byte)16, (byte)-71, (byte)98, (byte)-114, (byte)97, (byte)-77, (byte)-60, (byte)52, (byte)-38, (byte)-35,
         (byte)52, (byte)-97, (byte)64, (byte)-76, (byte)62, (byte)46, (byte)-64, (byte)52, (byte)-78, (byte)-66,
         (byte)81, (byte)-31, (byte)-76, (byte)100, (byte)-22, (byte)-64, (byte)-28, (byte)111, (byte)-112, (byte)-118,
         (byte)110, (byte)126, (byte)-80, (byte)64, (byte)-126, (byte)110, (byte)-127, (byte)15, (byte)100, (byte)84,
         (byte)-70, (byte)116, (byte)-108, (byte)63, (byte)-96, (byte)88, (byte)-98, (byte)-114, (byte)96, (byte)-49,
         (byte)37, (byte)30, (byte)-15, (byte)70, (byte)91, (byte)-124, (byte)74, (byte)7, (byte)6, (byte)-81,
         (byte)-16, (byte)32, (byte)-50, (byte)-96, (byte)-30, (byte)-35, (byte)34, (byte)-50, (byte)28, (byte)118,
         (byte)4, (byte)-12, (byte)-39, (byte)-22, (byte)116, (byte)-33, (byte)0, (byte)-4, (byte)-2, (byte)-18,
         (byte)0, (byte)104, (byte)-113, (byte)-2, (byte)17, (byte)-90, (byte)-25, (byte)36, (byte)42, (byte)103,
         (byte)97, (byte)1, (byte)80, (byte)-64, (byte)46, (byte)12, (byte)-16, (byte)125, (byte)66, (byte)109,
         (byte)-119, (byte)-42, (byte)-92, (byte)20, (byte)-115, (byte)-73, (byte)-44, (byte)126, (byte)105, (byte)-112,
         (byte)94, (byte)78, (byte)-80, (byte)77, (byte)-110, (byte)95, (byte)-97, (byte)6, (byte)-108, (byte)68,
         (byte)-5, (byte)-57, (byte)-124, (byte)78, (byte)-97, (byte)96, (byte)-114, (byte)-95, (byte)84, (byte)29,
         (byte)-30, (byte)14, (byte)-44, (byte)54, (byte)68, (byte)-75, (byte)-17, (byte)23, (byte)-76, (byte)31,
         (byte)-44, (byte)48, (byte)-66, (byte)-111, (byte)-90, (byte)-19, (byte)50, (byte)62, (byte)-6, (byte)102,
         (byte)52, (byte)-27, (byte)-3, (byte)39, (byte)100, (byte)-17, (byte)10, (byte)0, (byte)-18, (byte)-63,
         (byte)114, (byte)61, (byte)2, (byte)-18, (byte)1, (byte)-65, (byte)-28, (byte)-44, (byte)59, (byte)-119,
         (byte)100, (byte)-65, (byte)32, (byte)-48, (byte)-26, (byte)14, (byte)-32, (byte)-114, (byte)-112, (byte)126,
         (byte)113, (byte)-58, (byte)-44, (byte)61, (byte)-54, (byte)-121, (byte)-57, (byte)-51, (byte)-63, (byte)-96,
         (byte)78, (byte)94, (byte)-54, (byte)93, (byte)-94, (byte)79, (byte)100, (byte)117, (byte)-124, (byte)116,
         (byte)-102, (byte)-14, (byte)-12, (byte)95, (byte)-127, (byte)55, (byte)1, (byte)110, (byte)-128, (byte)45,
         (byte)-106, (byte)126, (byte)-111, (byte)37, (byte)-79, (byte)5, (byte)-86, (byte)-25, (byte)-92, (byte)10,
         (byte)-48, (byte)64, (byte)-95, (byte)-61, (byte)-64, (byte)-3, (byte)-62, (byte)46, (byte)-29, (byte)86,
         (byte)36, (byte)-106, (byte)122, (byte)55, (byte)84, (byte)-1, (byte)-61, (byte)16, (byte)-34, (byte)-16,
         (byte)49, (byte)-51, (byte)18, (byte)-34, (byte)17, (byte)-122, (byte)20, (byte)-58, (byte)109, (byte)71,
         (byte)4, (byte)-49, (byte)17, (byte)-32, (byte)14, (byte)32, (byte)38, (byte)-99, (byte)98, (byte)-114,
         (byte)71, (byte)-74, (byte)-60, (byte)54, (byte)-97, (byte)-105, (byte)52, (byte)-97, (byte)103, (byte)-80,
         (byte)62, (byte)16, (byte)21, (byte)109, (byte)-78, (byte)-68, (byte)63, (byte)-26, (byte)-76, (byte)100,
         (byte)-73, (byte)-89, (byte)-28, (byte)109, (byte)120, (byte)-128, (byte)110, (byte)126, (byte)-98, (byte)61,
         (byte)-126, (byte)108, (byte)11, (byte)22, (byte)100, (byte)84, (byte)-27, (byte)-9, (byte)-108, (byte)61,
         (byte)-26, (byte)-44, (byte)-98, (byte)-114, (byte)96, (byte)53, (byte)-46, (byte)30, (byte)-9, (byte)4,
         (byte)-62, (byte)-124, (byte)74, (byte)7, (byte)-81, (byte)15, (byte)-16, (byte)38, (byte)-128, (byte)126,
         (byte)80, (byte)-35, (byte)34, (byte)-92, (byte)33, (byte)118, (byte)2, (byte)54, (byte)-49, (byte)87,
         (byte)116, (byte)-33, (byte)47, (byte)-16, (byte)-2, (byte)-48, (byte)66, (byte)103, (byte)114, (byte)-2,
         (byte)17, (byte)-102, (byte)-12, (byte)36, (byte)40, (byte)-102, (byte)-83, (byte)-81, (byte)80, (byte)-64,
         (byte)-3, (byte)62, (byte)-16, (byte)127, (byte)-127, (byte)50, (byte)65, (byte)-42, (byte)-92, (byte)66,
         (byte)-6, (byte)-73, (byte)-42, (byte)60, (byte)-63, (byte)-112, (byte)94, (byte)78, (byte)-111, (byte)77,
         (byte)-110, (byte)92, (byte)116, (byte)-71, (byte)-108, (byte)68, (byte)-118, (byte)-105, (byte)-124, (byte)79,
         (byte)-74, (byte)39, (byte)-55, (byte)-98, (byte)-112, (byte)29, (byte)-77, (byte)14, (byte)-31, (byte)51,
         (byte)79, (byte)-76, (byte)90, (byte)23, (byte)102, (byte)31, (byte)-64, (byte)55, (byte)78, (byte)-82,
         (byte)64, (byte)-19, (byte)97, (byte)62, (byte)-47, (byte)99, (byte)40, (byte)-28, (byte)106, (byte)39,
         (byte)-80, (byte)-17, (byte)16, (byte)7, (byte)7, (byte)-2, (byte)48, (byte)-67, (byte)95, (byte)-18,
         (byte)1, (byte)-109, (byte)-46, (byte)-44, (byte)58, (byte)74, (byte)-56, (byte)-65, (byte)32, (byte)-48,
         (byte)-57, (byte)14, (byte)-32, (byte)-120, (byte)29, (byte)-98, (byte)113, (byte)-58, (byte)-20, (byte)4,
         (byte)-54, (byte)-70, (byte)119, (byte)-113, (byte)112, (byte)-96, (byte)-119, (byte)94, (byte)-48, (byte)88,
         (byte)25, (byte)78, (byte)-95, (byte)-10, (byte)-70, (byte)116, (byte)-102, (byte)-22, (byte)80, (byte)95,
         (byte)-128, (byte)112, (byte)-69, (byte)110, (byte)-128, (byte)40, (byte)100, (byte)126, (byte)-111, (byte)38,
         (byte)72, (byte)-92, (byte)-86, (byte)-38, (byte)61, (byte)47, (byte)-48, (byte)64, (byte)109, (byte)-66,
         (byte)112, (byte)-8, (byte)0, (byte)-82, (byte)-63, (byte)86, (byte)36, (byte)-46, (byte)122, (byte)55,
         (byte)81, (byte)-67, (byte)104, (byte)16, (byte)-34, (byte)-50, (byte)-31, (byte)-51, (byte)18, (byte)-35,
         (byte)-9, (byte)22, (byte)20, (byte)-60, (byte)10, (byte)7, (byte)4, (byte)-49, (byte)55, (byte)-90,
         (byte)118, (byte)30, (byte)16, (byte)-99, (byte)35, (byte)-114, (byte)97, (byte)-77, (byte)2, (byte)-108,
         (byte)-38, (byte)-105, (byte)52, (byte)93, (byte)64, (byte)-80, (byte)51, (byte)80, (byte)105, (byte)109,
         (byte)-78, (byte)-66, (byte)20, (byte)-26, (byte)-76, (byte)103, (byte)40, (byte)118, (byte)-28, (byte)111,
         (byte)-112, (byte)68, (byte)110, (byte)126, (byte)-67, (byte)-1, (byte)95, (byte)110, (byte)-127, (byte)22,
         (byte)47, (byte)84, (byte)-70, (byte)-54, (byte)-42, (byte)123, (byte)-96, (byte)80, (byte)-98, (byte)116,
         (byte)96, (byte)13, (byte)-47, (byte)-35, (byte)119, (byte)70, (byte)84, (byte)-121, (byte)-119, (byte)-65,
         (byte)68, (byte)15, (byte)-16, (byte)-24, (byte)-50, (byte)-34, (byte)93, (byte)24, (byte)-44, (byte)-50,
         (byte)33, (byte)118, (byte)75, (byte)-12, (byte)26, (byte)106, (byte)49, (byte)76, (byte)0, (byte)-16,
         (byte)-2, (byte)24, (byte)0, (byte)-83, (byte)113, (byte)61, (byte)-71, (byte)-90, (byte)-12, (byte)36,
         (byte)-111, (byte)103, (byte)36, (byte)-84, (byte)23, (byte)-67, (byte)46, (byte)62, (byte)-16, (byte)33,
         (byte)66, (byte)-82, (byte)68, (byte)-109, (byte)2, (byte)20, (byte)-6, (byte)-73, (byte)27, (byte)127,
         (byte)96, (byte)-105, (byte)19, (byte)20, (byte)-96, (byte)77, (byte)-110, (byte)8, (byte)-79, (byte)6,
         (byte)-111, (byte)-121, (byte)80, (byte)-57, (byte)-124, (byte)79, (byte)99, (byte)96, (byte)-114, (byte)-93,
         (byte)-35, (byte)-94, (byte)-30, (byte)14, (byte)-31, (byte)-26, (byte)68, (byte)-76, (byte)89, (byte)-22,
         (byte)-28, (byte)31, (byte)-64, (byte)48, (byte)1, (byte)-82, (byte)64, (byte)-24, (byte)-15, (byte)-51,
         (byte)-47, (byte)102, (byte)52, (byte)-106, (byte)106, (byte)39, (byte)97, (byte)-84, (byte)-86, (byte)0,
         (byte)-18, (byte)-2, (byte)-19, (byte)-67, (byte)2, (byte)-19, (byte)-60, (byte)-34, (byte)-28, (byte)-44,
         (byte)58, (byte)27, (byte)20, (byte)-65, (byte)39, (byte)-105, (byte)88, (byte)14, (byte)-32, (byte)-115,
         (byte)-17, (byte)-98, (byte)113, (byte)-61, (byte)17, (byte)-64, (byte)-54, (byte)-121, (byte)-60, (byte)81,
         (byte)112, (byte)-96, (byte)67, (byte)35, (byte)-106, (byte)93, (byte)-94, (byte)78, (byte)-56, (byte)-10,
         (byte)-124, (byte)119, (byte)89, (byte)22, (byte)-12, (byte)95, (byte)-128, (byte)-56, (byte)126, (byte)110,
         (byte)-116, (byte)45, (byte)125, (byte)-114});
   }

   /**
    * Reads only sineTable, so unlike cos it works as soon as the class has loaded.
    */
   public static final int sin(int angle) {
      if(guard != guard) {
         int unused = guard;
      }

      int normalized;
      // In the first range the stored value is returned as is. In the second it is mirrored as
      // sineTable[constants[5] - n] and stays positive. In the third it is offset from
      // constants[5] and negated. In the last it is mirrored about constants[7] and negated.
      return (normalized = normalizeAngle(angle)) >= 0 && normalized < constants[2]?sineTable[normalized]:(normalized >= constants[2] && normalized < constants[5]?sineTable[constants[5] - normalized]:(normalized >= constants[5] && normalized < constants[6]?-sineTable[normalized - constants[5]]:-sineTable[constants[7] - normalized]));
   }

   // looks up the first table angle whose tangent reaches |dy/dx|, then maps it into the right quadrant
   public static final int angleOf(int dx, int dy) {
      if(guard != guard) {
         int unused = guard;
      }

      // A vertical vector skips the division; dy of zero or below falls into the constants[6]
      // case, so the zero vector returns that value too.
      if(dx == 0) {
         return dy > 0?constants[2]:constants[6];
      } else {
         // The ratio uses the same constants[4] fraction bits as tanTable; shifting dy left can
         // overflow for large dy.
         int ratio = Math.abs((dy << constants[4]) / dx);
         int angle = constants[1];

         while(true) {
            // If no entry up to constants[2] reaches the ratio, the scan falls back to
            // constants[1].
            if(angle > constants[2]) {
               angle = constants[1];
               break;
            }

            // A linear scan that stops at the first tangent at least as large as the ratio, so the
            // result rounds up to the next table angle.
            if(tanTable[angle] >= ratio) {
               break;
            }

            ++angle;
         }

         // Left half-plane at or above the axis: the angle is reflected about constants[5].
         if(dy >= 0 && dx < 0) {
            angle = constants[5] - angle;
         }

         // Both components are negative: the angle is moved a half turn by adding 180.
         if(dy < 0 && dx < 0) {
            angle += 180;
         }

         // dx is nonzero here, so this case is a positive dx with a negative dy, and the angle is
         // reflected about constants[7].
         if(dy < 0 && dx >= 0) {
            angle = constants[7] - angle;
         }

         // A positive dx with a non-negative dy keeps the angle as it was.
         return angle;
      }
   }

   // integer square root of the squared distance by Newton iteration
   public static int distance(int x1, int y1, int x2, int y2) {
      if(guard != guard) {
         int unused = guard;
      }

      int squared;
      // Coordinate differences beyond about 46340 overflow the squares; a sum that wraps to a
      // negative number also takes this early return.
      if((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
         return constants[1];
      } else {
         // Starting estimate derived from the squared distance itself before refinement.
         int estimate = (squared + constants[8]) / constants[9];

         int previous;
         do {
            previous = estimate;
            // Each step combines a fraction of the old estimate with squared divided by a shifted
            // estimate; the loop ends once consecutive estimates differ by at most constants[8].
            estimate = estimate / constants[9] + squared / (estimate << constants[8]);
         } while(Math.abs(previous - estimate) > constants[8]);

         return estimate;
      }
   }

   /**
    * Splits recursively: each call handles the piece before the first separator and passes the
    * rest down with index advanced by constants[8]. The separator must be non-empty, because
    * indexOf of an empty string returns 0, the text never gets shorter and the recursion does not
    * end.
    */
   public static String[] splitBy(String text, String separator, int index) {
      if(guard != guard) {
         int unused = guard;
      }

      int position;
      String[] parts;
      // Recursion depth equals the number of separators, so very long inputs deepen the stack
      // accordingly.
      if((position = text.indexOf(separator)) >= 0) {
         parts = splitBy(text.substring(position + separator.length()), separator, index + constants[8]);
      } else {
         // Only the deepest call knows how many pieces there are, so it allocates the array that
         // every level then fills; position is set to the text length so this last piece runs to
         // the end.
         parts = new String[index + constants[8]];
         position = text.length();
      }

      // Filling happens as the calls return, from the last piece back to the first. Adjacent
      // separators, or a separator at the start or end of the text, yield empty pieces.
      parts[index] = text.substring(constants[1], position);
      return parts;
   }
}
