/*
 * Integer game math helpers: degree-based trigonometry from lookup tables, a fixed-point atan2,
 * integer distance, random numbers, a countdown formatter and a recursive string split. Class
 * initialization decodes the embedded byte array into tableData, unpacks it into the constants
 * array, and builds sinTable from entries taken from constants; many methods index constants, so
 * none of them works before that has run. cosTable and tanTable are allocated only by initTables,
 * which must be called before sin, sinScaled or atan2Degrees. The trig methods share the shift
 * constants[4] and the angle limits held in constants.
 */
package game20;

import java.util.Random;

public final class GameMath {
   /**
    * Created last in the static block and shared by randomBelow and randomInRange.
    */
   private static Random random;
   /**
    * Allocated and filled only by initTables, as sinTable read backwards; sin reads it, so sin
    * cannot be used until initTables runs.
    */
   private static short[] cosTable;
   /**
    * For each angle from constants[1] to constants[2], the fixed-point ratio (sinTable[angle] <<
    * constants[4]) / cosTable[angle]; atan2Degrees searches it.
    */
   private static int[] tanTable;
   /**
    * Built by the static block; cos reads it directly, and initTables derives cosTable and
    * tanTable from it.
    */
   private static short[] sinTable;
   /**
    * Ints unpacked from tableData by initConstants, used as table sizes, indices, angle limits and
    * shift amounts throughout the class.
    */
   private static int[] constants;
   /**
    * Text produced by decodeString during class initialization; only initConstants reads it.
    */
   private static String tableData;
   private static int opaqueGuard;

   /**
    * Returns a value from 0 inclusive to bound exclusive; Random.nextInt throws
    * IllegalArgumentException when bound is zero or negative.
    */
   public static int randomBelow(int bound) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      return random.nextInt(bound);
   }

   /**
    * Unpacks tableData into constants; it must run after initTableData and before the rest of the
    * static block, which indexes constants at once.
    */
   private static void initConstants() {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      // Every constant is packed into four consecutive chars, high part first.
      String data = tableData;
      // Integer division drops any trailing one to three chars that do not make a full group.
      int count = data.length() / 4;
      constants = new int[count];

      for(int index = 0; index < constants.length; ++index) {
         // Example: chars 0, 0, 1, 2 give 1 << 8 | 2 = 258. A char above 255 is not masked, so its
         // upper bits overlap the neighbouring field.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   /**
    * Scales the table value by length and shifts right by constants[4], dropping the fixed-point
    * fraction bits; for a negative product >> rounds toward negative infinity, not toward zero. It
    * goes through cos, which reads sinTable, so it does not need initTables.
    */
   public static int scaledCos(int angle, int length) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      return cos(normalizeAngle(angle)) * length >> constants[4];
   }

   /**
    * Translates by the negation of the offsets the graphics reports, then clips to a
    * GameCanvas.screenWidth by GameCanvas.screenHeight rectangle with its corner at (constants[1],
    * constants[1]).
    */
   public static void recenterPoint(ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      graphics.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Gives the time left until startTime + duration, both in milliseconds as compared with
    * System.currentTimeMillis, as the digits of the two largest units: days then hours, hours then
    * minutes, minutes then seconds, or seconds alone.
    */
   public static String formatRemaining(long startTime, int duration) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      String fallback = "";
      // duration is widened to long before the addition, so the sum is done in long arithmetic.
      long endTime = startTime + (long)duration;
      long now = System.currentTimeMillis();
      long remainingMillis = endTime - now;
      // Division truncates toward zero, so less than a full second left, or a time already past,
      // gives 0 and the empty result.
      long remainingSeconds = remainingMillis / 1000L;
      if(remainingSeconds <= 0L) {
         return "";
      } else {
         long days = 0L;
         long hours = 0L;
         // These start as totals; each branch below reassigns only the units it reports.
         long minutes = remainingSeconds / 60L;
         long seconds = remainingSeconds;
         // Example: 90061 seconds is at least 86400, so days = 1 and the remainder 3661 gives
         // hours = 1; minutes and seconds are not reported in this case.
         if(remainingSeconds >= 86400L) {
            days = remainingSeconds / 86400L;
            long dayRemainder = remainingSeconds % 86400L;
            long hoursOfDay = dayRemainder / 3600L;
            hours = hoursOfDay;
         } else if(remainingSeconds >= 3600L) {
            hours = remainingSeconds / 3600L;
            minutes = remainingSeconds % 3600L / 60L;
         } else if(remainingSeconds >= 60L) {
            minutes = remainingSeconds / 60L;
            seconds = remainingSeconds % 60L;
         } else {
            seconds = remainingSeconds;
         }

         String result;
         if(days > 0L) {
            if(days < 10L) {
               if(days >= 10L) {
                  return fallback;
               }

               // The hours part is left out when it is zero, so a span of exact whole days shows
               // only the day count.
               if(hours < 1L) {
                  result = days + "";
               } else if(hours < 10L) {
                  result = days + "" + hours + "";
               } else {
                  result = days + "" + hours + "";
               }
            } else if(hours < 1L) {
               result = days + "";
            } else if(hours < 10L) {
               result = days + "" + hours + "";
            } else {
               result = days + "" + hours + "";
            }
         } else if(hours > 0L) {
            if(hours < 10L) {
               if(hours >= 10L) {
                  return fallback;
               }

               // Minutes are likewise dropped when zero; 3600 seconds shows only the hour count.
               if(minutes < 1L) {
                  result = hours + "";
               } else if(minutes < 10L) {
                  result = hours + "" + minutes + "";
               } else {
                  result = hours + "" + minutes + "";
               }
            } else if(minutes < 1L) {
               result = hours + "";
            } else if(minutes < 10L) {
               result = hours + "" + minutes + "";
            } else {
               result = hours + "" + minutes + "";
            }
         } else if(minutes > 0L) {
            if(minutes < 10L) {
               if(minutes >= 10L) {
                  return fallback;
               }

               // Seconds are always appended in this branch, even when zero; 120 seconds gives
               // minutes 2 followed by seconds 0.
               if(seconds < 10L) {
                  result = minutes + "" + seconds + "";
               } else if(seconds < 10L) {
                  result = minutes + "" + seconds + "";
               } else {
                  result = minutes + "" + seconds + "";
               }
            } else if(seconds < 10L) {
               result = minutes + "" + seconds + "";
            } else {
               if(seconds < 10L) {
                  return fallback;
               }

               result = minutes + "" + seconds + "";
            }
         } else {
            // Under a minute a single digit gets a leading zero: 7 seconds gives 07, while 42
            // gives 42.
            result = seconds < 10L?"0" + seconds + "":seconds + "";
         }

         return result;
      }
   }

   /**
    * Returns value when positive and its negation otherwise; Integer.MIN_VALUE negates to itself
    * and so comes back negative.
    */
   public static int abs(int value) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      return value > 0?value:-value;
   }

   /**
    * Folds the normalized angle onto cosTable: below constants[2] it reads directly, up to
    * constants[5] it mirrors about constants[5] and negates, up to constants[6] it shifts down by
    * constants[5] and negates, and beyond that it mirrors about constants[7]. cosTable is null
    * until initTables runs.
    */
   public static final int sin(int degrees) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      int angle;
      if((angle = normalizeAngle(degrees)) >= 0 && angle < constants[2]) {
         return cosTable[angle];
      } else if(angle >= constants[2] && angle < constants[5]) {
         return -cosTable[constants[5] - angle];
      } else if(angle >= constants[5] && angle < constants[6]) {
         return -cosTable[angle - constants[5]];
      } else {
         return cosTable[constants[7] - angle];
      }
   }

   /**
    * Returns min inclusive to max exclusive; max - min must be positive, or Random.nextInt throws
    * IllegalArgumentException, which also happens when the subtraction overflows.
    */
   public static int randomInRange(int min, int max) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      return min + random.nextInt(max - min);
   }

   /**
    * Same fixed-point scaling as scaledCos but through sin, so initTables must already have run.
    */
   public static int sinScaled(int angle, int length) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      return sin(normalizeAngle(angle)) * length >> constants[4];
   }

   /**
    * Derives cosTable and tanTable from sinTable for angles constants[1] through constants[2]
    * inclusive; it must run after the static block has built sinTable, and every call allocates
    * both arrays anew.
    */
   public static void initTables() {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      cosTable = new short[constants[0]];
      tanTable = new int[constants[0]];

      for(int angle = constants[1]; angle <= constants[2]; ++angle) {
         // The entry is sinTable read from the other end of the range, so cosTable[constants[2]]
         // equals sinTable[constants[1]] and so on inward.
         cosTable[angle] = sinTable[constants[2] - angle];
         // A zero denominator stores the fixed value constants[3] instead, avoiding the
         // ArithmeticException of integer division by zero.
         if(cosTable[angle] == 0) {
            tanTable[angle] = constants[3];
         } else {
            // Shifting left by constants[4] before dividing keeps that many fraction bits in the
            // integer ratio, matching the shift atan2Degrees applies to y / x.
            tanTable[angle] = (sinTable[angle] << constants[4]) / cosTable[angle];
         }
      }

   }

   /**
    * Returns the decoded body as UTF-8 text when its checksum matches the final two bytes of
    * encoded, and an empty string on a mismatch or a decoding failure; input shorter than two
    * bytes fails with NegativeArraySizeException.
    */
   private static String decodeString(byte[] encoded) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      // The body is every byte except the final two.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < decoded.length; ++index) {
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      // The last two bytes carry a checksum of the decoded text.
      int checksum = 0;

      for(int index = 0; index < decoded.length; ++index) {
         // A rolling hash with multiplier 31, masked to 16 bits after each step so it fits the two
         // checksum bytes.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
      if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Applies at most one subtraction of 360 and at most one addition of 360, so callers must pass
    * angles within one turn of the range for the result to land inside it.
    */
   public static final int normalizeAngle(int angle) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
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
    * Decodes the embedded array into tableData; it runs first in the static block because
    * initConstants parses tableData.
    */
   private static void initTableData() {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      byte[] encoded = new byte[]{
         (byte)126, (byte)110, (byte)128, (byte)64, (byte)242, (byte)126, (byte)145, (byte)38, (byte)116, (byte)164,
         (byte)170, (byte)129, (byte)37, (byte)108, (byte)147, (byte)7, (byte)239, (byte)195, (byte)49, (byte)253,
         (byte)194, (byte)46, (byte)255, (byte)86, (byte)36, (byte)148, (byte)184, (byte)251, (byte)84, (byte)255,
         (byte)225, (byte)226, (byte)222, (byte)206, (byte)35, (byte)181, (byte)18, (byte)222, (byte)49, (byte)133,
         (byte)20, (byte)196, (byte)10, (byte)121, (byte)4, (byte)207, (byte)48, (byte)22, (byte)14, (byte)30,
         (byte)16, (byte)185, (byte)98, (byte)142, (byte)97, (byte)179, (byte)196, (byte)52, (byte)218, (byte)221,
         (byte)52, (byte)159, (byte)64, (byte)180, (byte)62, (byte)46, (byte)192, (byte)52, (byte)178, (byte)190,
         (byte)81, (byte)225, (byte)180, (byte)100, (byte)234, (byte)192, (byte)228, (byte)111, (byte)144, (byte)138,
         (byte)110, (byte)126, (byte)176, (byte)64, (byte)130, (byte)110, (byte)129, (byte)15, (byte)100, (byte)84,
         (byte)186, (byte)116, (byte)148, (byte)63, (byte)160, (byte)88, (byte)158, (byte)142, (byte)96, (byte)207,
         (byte)37, (byte)30, (byte)241, (byte)70, (byte)91, (byte)132, (byte)74, (byte)7, (byte)6, (byte)175,
         (byte)240, (byte)32, (byte)206, (byte)160, (byte)226, (byte)221, (byte)34, (byte)206, (byte)28, (byte)118,
         (byte)4, (byte)244, (byte)217, (byte)234, (byte)116, (byte)223, (byte)0, (byte)252, (byte)254, (byte)238,
         (byte)0, (byte)104, (byte)143, (byte)254, (byte)17, (byte)166, (byte)231, (byte)36, (byte)42, (byte)103,
         (byte)97, (byte)1, (byte)80, (byte)192, (byte)46, (byte)12, (byte)240, (byte)125, (byte)66, (byte)109,
         (byte)137, (byte)214, (byte)164, (byte)20, (byte)141, (byte)183, (byte)212, (byte)126, (byte)105, (byte)144,
         (byte)94, (byte)78, (byte)176, (byte)77, (byte)146, (byte)95, (byte)159, (byte)6, (byte)148, (byte)68,
         (byte)251, (byte)199, (byte)132, (byte)78, (byte)159, (byte)96, (byte)142, (byte)161, (byte)84, (byte)29,
         (byte)226, (byte)14, (byte)212, (byte)54, (byte)68, (byte)181, (byte)239, (byte)23, (byte)180, (byte)31,
         (byte)212, (byte)48, (byte)190, (byte)145, (byte)166, (byte)237, (byte)50, (byte)62, (byte)250, (byte)102,
         (byte)52, (byte)229, (byte)253, (byte)39, (byte)100, (byte)239, (byte)10, (byte)0, (byte)238, (byte)193,
         (byte)114, (byte)61, (byte)2, (byte)238, (byte)1, (byte)191, (byte)228, (byte)212, (byte)59, (byte)137,
         (byte)100, (byte)191, (byte)32, (byte)208, (byte)230, (byte)14, (byte)224, (byte)142, (byte)144, (byte)126,
         (byte)113, (byte)198, (byte)212, (byte)61, (byte)202, (byte)135, (byte)199, (byte)205, (byte)193, (byte)160,
         (byte)78, (byte)94, (byte)202, (byte)93, (byte)162, (byte)79, (byte)100, (byte)117, (byte)132, (byte)116,
         (byte)154, (byte)242, (byte)244, (byte)95, (byte)129, (byte)55, (byte)1, (byte)110, (byte)128, (byte)45,
         (byte)150, (byte)126, (byte)145, (byte)37, (byte)177, (byte)5, (byte)170, (byte)231, (byte)164, (byte)10,
         (byte)208, (byte)64, (byte)161, (byte)195, (byte)192, (byte)253, (byte)194, (byte)46, (byte)227, (byte)86,
         (byte)36, (byte)150, (byte)122, (byte)55, (byte)84, (byte)255, (byte)195, (byte)16, (byte)222, (byte)240,
         (byte)49, (byte)205, (byte)18, (byte)222, (byte)17, (byte)134, (byte)20, (byte)198, (byte)109, (byte)71,
         (byte)4, (byte)207, (byte)17, (byte)224, (byte)14, (byte)32, (byte)38, (byte)157, (byte)98, (byte)142,
         (byte)71, (byte)182, (byte)196, (byte)54, (byte)159, (byte)151, (byte)52, (byte)159, (byte)103, (byte)176,
         (byte)62, (byte)16, (byte)21, (byte)109, (byte)178, (byte)188, (byte)63, (byte)230, (byte)180, (byte)100,
         (byte)183, (byte)167, (byte)228, (byte)109, (byte)120, (byte)128, (byte)110, (byte)126, (byte)158, (byte)61,
         (byte)130, (byte)108, (byte)11, (byte)22, (byte)100, (byte)84, (byte)229, (byte)247, (byte)148, (byte)61,
         (byte)230, (byte)212, (byte)158, (byte)142, (byte)96, (byte)53, (byte)210, (byte)30, (byte)247, (byte)4,
         (byte)194, (byte)132, (byte)74, (byte)7, (byte)175, (byte)15, (byte)240, (byte)38, (byte)128, (byte)126,
         (byte)80, (byte)221, (byte)34, (byte)164, (byte)33, (byte)118, (byte)2, (byte)54, (byte)207, (byte)87,
         (byte)116, (byte)223, (byte)47, (byte)240, (byte)254, (byte)208, (byte)66, (byte)103, (byte)114, (byte)254,
         (byte)17, (byte)154, (byte)244, (byte)36, (byte)40, (byte)154, (byte)173, (byte)175, (byte)80, (byte)192,
         (byte)253, (byte)62, (byte)240, (byte)127, (byte)129, (byte)50, (byte)65, (byte)214, (byte)164, (byte)66,
         (byte)250, (byte)183, (byte)214, (byte)60, (byte)193, (byte)144, (byte)94, (byte)78, (byte)145, (byte)77,
         (byte)146, (byte)92, (byte)116, (byte)185, (byte)148, (byte)68, (byte)138, (byte)151, (byte)132, (byte)79,
         (byte)182, (byte)39, (byte)201, (byte)158, (byte)144, (byte)29, (byte)179, (byte)14, (byte)225, (byte)51,
         (byte)79, (byte)180, (byte)90, (byte)23, (byte)102, (byte)31, (byte)192, (byte)55, (byte)78, (byte)174,
         (byte)64, (byte)237, (byte)97, (byte)62, (byte)209, (byte)99, (byte)40, (byte)228, (byte)106, (byte)39,
         (byte)176, (byte)239, (byte)16, (byte)7, (byte)7, (byte)254, (byte)48, (byte)189, (byte)95, (byte)238,
         (byte)1, (byte)147, (byte)210, (byte)212, (byte)58, (byte)74, (byte)200, (byte)191, (byte)32, (byte)208,
         (byte)199, (byte)14, (byte)224, (byte)136, (byte)29, (byte)158, (byte)113, (byte)198, (byte)236, (byte)4,
         (byte)202, (byte)186, (byte)119, (byte)143, (byte)112, (byte)160, (byte)137, (byte)94, (byte)208, (byte)88,
         (byte)25, (byte)78, (byte)161, (byte)246, (byte)186, (byte)116, (byte)154, (byte)234, (byte)80, (byte)95,
         (byte)128, (byte)112, (byte)187, (byte)110, (byte)128, (byte)40, (byte)100, (byte)126, (byte)145, (byte)38,
         (byte)72, (byte)164, (byte)170, (byte)218, (byte)61, (byte)47, (byte)208, (byte)64, (byte)109, (byte)190,
         (byte)112, (byte)248, (byte)0, (byte)174, (byte)193, (byte)86, (byte)36, (byte)210, (byte)122, (byte)55,
         (byte)81, (byte)189, (byte)104, (byte)16, (byte)222, (byte)206, (byte)225, (byte)205, (byte)18, (byte)221,
         (byte)247, (byte)22, (byte)20, (byte)196, (byte)10, (byte)7, (byte)4, (byte)207, (byte)55, (byte)166,
         (byte)118, (byte)30, (byte)16, (byte)157, (byte)35, (byte)142, (byte)97, (byte)179, (byte)2, (byte)148,
         (byte)218, (byte)151, (byte)52, (byte)93, (byte)64, (byte)176, (byte)51, (byte)80, (byte)105, (byte)109,
         (byte)178, (byte)190, (byte)20, (byte)230, (byte)180, (byte)103, (byte)40, (byte)118, (byte)228, (byte)111,
         (byte)144, (byte)68, (byte)110, (byte)126, (byte)189, (byte)255, (byte)95, (byte)110, (byte)129, (byte)22,
         (byte)47, (byte)84, (byte)186, (byte)202, (byte)214, (byte)123, (byte)160, (byte)80, (byte)158, (byte)116,
         (byte)96, (byte)13, (byte)209, (byte)221, (byte)119, (byte)70, (byte)84, (byte)135, (byte)137, (byte)191,
         (byte)68, (byte)15, (byte)240, (byte)232, (byte)206, (byte)222, (byte)93, (byte)24, (byte)212, (byte)206,
         (byte)33, (byte)118, (byte)75, (byte)244, (byte)26, (byte)106, (byte)49, (byte)76, (byte)0, (byte)240,
         (byte)254, (byte)24, (byte)0, (byte)173, (byte)113, (byte)61, (byte)185, (byte)166, (byte)244, (byte)36,
         (byte)145, (byte)103, (byte)36, (byte)172, (byte)23, (byte)189, (byte)46, (byte)62, (byte)240, (byte)33,
         (byte)66, (byte)174, (byte)68, (byte)147, (byte)2, (byte)20, (byte)250, (byte)183, (byte)27, (byte)127,
         (byte)96, (byte)151, (byte)19, (byte)20, (byte)160, (byte)77, (byte)146, (byte)8, (byte)177, (byte)6,
         (byte)145, (byte)135, (byte)80, (byte)199, (byte)132, (byte)79, (byte)99, (byte)96, (byte)142, (byte)163,
         (byte)221, (byte)162, (byte)226, (byte)14, (byte)225, (byte)230, (byte)68, (byte)180, (byte)89, (byte)234,
         (byte)228, (byte)31, (byte)192, (byte)48, (byte)1, (byte)174, (byte)64, (byte)232, (byte)241, (byte)205,
         (byte)209, (byte)102, (byte)52, (byte)150, (byte)106, (byte)39, (byte)97, (byte)172, (byte)170, (byte)0,
         (byte)238, (byte)254, (byte)237, (byte)189, (byte)2, (byte)237, (byte)196, (byte)222, (byte)228, (byte)212,
         (byte)58, (byte)27, (byte)20, (byte)191, (byte)39, (byte)151, (byte)88, (byte)14, (byte)224, (byte)141,
         (byte)239, (byte)158, (byte)113, (byte)195, (byte)17, (byte)192, (byte)202, (byte)135, (byte)196, (byte)81,
         (byte)112, (byte)160, (byte)67, (byte)35, (byte)150, (byte)93, (byte)162, (byte)78, (byte)200, (byte)246,
         (byte)132, (byte)119, (byte)89, (byte)22, (byte)244, (byte)95, (byte)128, (byte)200, (byte)126, (byte)110,
         (byte)140, (byte)45, (byte)125, (byte)142};
      tableData = decodeString(encoded);
   }

   /**
    * Same folding as sin, but reading sinTable, which the static block builds, so cos works
    * without initTables; the result keeps the table sign in the first two ranges and is negated in
    * the last two.
    */
   public static final int cos(int degrees) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      int angle;
      if((angle = normalizeAngle(degrees)) >= 0 && angle < constants[2]) {
         return sinTable[angle];
      } else if(angle >= constants[2] && angle < constants[5]) {
         return sinTable[constants[5] - angle];
      } else if(angle >= constants[5] && angle < constants[6]) {
         return -sinTable[angle - constants[5]];
      } else {
         return -sinTable[constants[7] - angle];
      }
   }

   /**
    * Returns the angle in degrees of the vector (x, y) by searching tanTable, so initTables must
    * have run. When x is 0 the result is constants[2] for positive y and constants[6] otherwise,
    * including y == 0.
    */
   public static final int atan2Degrees(int x, int y) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      if(x != 0) {
         // Find the first quadrant angle whose tangent reaches the ratio, then move it into the right quadrant.
         int ratio = Math.abs((y << constants[4]) / x);
         int candidate = constants[1];
         int baseAngle;

         while(true) {
            // When no entry reaches the ratio, the base angle falls back to constants[1].
            if(candidate > constants[2]) {
               baseAngle = constants[1];
               break;
            }

            // A linear scan, so the first entry at or above the ratio wins; the angle is rounded
            // up to that whole degree, not to the nearest one.
            if(tanTable[candidate] >= ratio) {
               baseAngle = candidate;
               break;
            }

            ++candidate;
         }

         int angle = baseAngle;
         // x negative and y not negative: mirror the base angle about constants[5].
         if(y >= 0 && x < 0) {
            angle = constants[5] - baseAngle;
         }

         // Both negative: add a half turn to the base angle.
         if(y < 0 && x < 0) {
            angle += 180;
         }

         // y negative and x not negative: mirror about constants[7] and return at once, skipping
         // the final return.
         if(y < 0 && x >= 0) {
            return constants[7] - angle;
         }

         return angle;
      } else {
         return y > 0?constants[2]:constants[6];
      }
   }

   /**
    * Returns the integer Euclidean distance, or constants[1] when the points coincide; the squared
    * sum uses plain int arithmetic and overflows once a single coordinate gap reaches 46341, and
    * an overflowed negative sum also takes this early return.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      int squared;
      if((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
         return constants[1];
      }

      // Integer square root by Newton's iteration.
      int estimate = (squared + constants[8]) / constants[9];
      int previous;

      // Each pass combines estimate / constants[9] with squared / (estimate << constants[8]), and
      // the loop stops once two successive estimates differ by at most constants[8].
      do {
         previous = estimate;
         estimate = estimate / constants[9] + squared / (estimate << constants[8]);
      } while(Math.abs(previous - estimate) > constants[8]);

      return estimate;
   }

   /**
    * Recurses once per separator, allocating the array only in the deepest call, where the number
    * of pieces is known, and filling each slot as the calls return. separator must be non-empty:
    * indexOf of an empty string is 0, so the text would never shrink and the recursion would not
    * end. Recursion depth grows with the number of separators.
    */
   public static String[] splitOn(String text, String separator, int index) {
      if(opaqueGuard != opaqueGuard) {
         int guardValue = opaqueGuard;
      }

      int end;
      String[] parts;
      if((end = text.indexOf(separator)) >= 0) {
         String rest = text.substring(end + separator.length());
         parts = splitOn(rest, separator, index + constants[8]);
      } else {
         // The last piece: the array is sized from this call's index, which each level above
         // advanced by constants[8].
         parts = new String[index + constants[8]];
         end = text.length();
      }

      // Each level stores its own piece, from constants[1] up to the separator or up to the end of
      // text.
      parts[index] = text.substring(constants[1], end);
      return parts;
   }

   static {
      // Order matters: tableData must be decoded before initConstants parses it, and constants
      // must exist before the table below is sized and filled.
      initTableData();
      initConstants();
      // The table gets constants[0] slots, and entries not written below keep the default 0. Each
      // line writes one entry with both its index and its value taken from constants; the last
      // four writes reuse constants[176] twice and then constants[178] twice as values.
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
      // Assigned only after every entry is written; cos and initTables read it.
      sinTable = table;
      // One generator for the whole class, made with the default Random constructor.
      random = new Random();
   }
}
