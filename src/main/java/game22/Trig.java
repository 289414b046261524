/*
 * Provides integer, table-driven trigonometry plus a few game helpers: random numbers, a countdown
 * string, point distance, recursive string splitting and resetting a ScaledGraphics origin and
 * clip. All state is static and is set up once when the class loads. The static initializer
 * decodes an embedded byte array into lookupText, unpacks it into the lookupInts constants, builds
 * cosTable from pairs of those constants and creates the shared Random. sinTable and tanTable are
 * filled only by initTables, which the static block does not call, so it must run before sin,
 * scaledSin or atan2Angle are used. Angles are folded into one period by normalizeAngle, and
 * scaled results are shifted right by lookupInts[4], the same shift used to build tanTable.
 */
package game22;

import java.util.Random;

/**
 * Every member is static and the class is final, so it is used only through its static methods and
 * is never instantiated here.
 */
public final class Trig {
   /**
    * Holds the fixed-point ratio of cosTable to sinTable for indices lookupInts[1] through
    * lookupInts[2]; it stays null until initTables runs, and atan2Angle scans it.
    */
   private static int[] tanTable;
   /**
    * Holds cosTable read back to front over the same index range, filled only by initTables; until
    * then sin dereferences null.
    */
   private static short[] sinTable;
   /**
    * One generator shared by randomInt and randomRange, created last in the static block after the
    * tables are built.
    */
   private static Random random;
   private static int guard;
   /**
    * Text produced by decodeString from the embedded bytes; it is an empty string when the
    * trailing checksum does not match.
    */
   private static String lookupText;
   // Integer constants unpacked from lookupText, four chars per value.
   private static int[] lookupInts;
   /**
    * Built once in the static block from index and value pairs in lookupInts; indices that no pair
    * names keep the default 0.
    */
   private static short[] cosTable;

   /**
    * Returns a value from 0 up to but not including bound, taken from the shared Random;
    * java.util.Random throws IllegalArgumentException when bound is zero or negative.
    */
   public static int randomInt(int bound) {
      if(guard != guard) {
         int value = guard;
      }

      return random.nextInt(bound);
   }

   /**
    * Must run after initLookupData has set lookupText, because the static block indexes lookupInts
    * right after this call.
    */
   private static void init() {
      if(guard != guard) {
         int value = guard;
      }

      String text = lookupText;
      // Integer division drops any one to three trailing chars that cannot form a full group.
      int count = text.length() / 4;
      lookupInts = new int[count];

      for(int index = 0; index < count; ++index) {
         // The first char of each group goes into the top bits. For example, chars 0, 0, 1 and 44
         // give 1 << 8 | 44 = 300. A char above 255 has bits that overlap the next shifted field,
         // because the parts are combined with OR and not masked.
         lookupInts[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   /**
    * Multiplies the cosTable value by length and shifts right by lookupInts[4], so length is
    * scaled by a fixed-point cosine and the result is an int in the units of length.
    */
   public static int scaledCos(int angle, int length) {
      if(guard != guard) {
         int value = guard;
      }

      // The product is formed in int before the shift, so a large length times a table value can
      // overflow before it is scaled down.
      return cos(normalizeAngle(angle)) * length >> lookupInts[4];
   }

   /**
    * Undoes the current translation by moving by the negated offsets the graphics object reports.
    * It then sets the clip to the full GameScreen size, starting at lookupInts[1] on both axes.
    */
   public static void recenter(ScaledGraphics graphics) {
      if(guard != guard) {
         int value = guard;
      }

      graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
      graphics.setClip(lookupInts[1], lookupInts[1], GameScreen.screenWidth, GameScreen.screenHeight);
   }

   /**
    * Works out the whole seconds left until startTime plus duration, both in milliseconds on the
    * System.currentTimeMillis clock. It then builds a string from the largest nonzero unit and the
    * unit just below it.
    */
   public static String formatCountdown(long startTime, int duration) {
      if(guard != guard) {
         int value = guard;
      }

      String empty = "";
      long remaining;
      // Division truncates, so less than one full second left becomes 0 and yields the empty
      // string, as does any time already past.
      if((remaining = (startTime + duration - System.currentTimeMillis()) / 1000L) <= 0L) {
         return "";
      }

      long days = 0L;
      long hours = 0L;
      // Sets defaults that the branches below overwrite only where they need to; in the day
      // branch, minutes and seconds keep these values and are not used.
      long minutes = remaining / 60L;
      long seconds = remaining;
      // Exactly one branch picks the leading unit. For example, 90061 seconds gives days = 1 and
      // hours = 1. With 3725 seconds, the hour branch gives hours = 1 and minutes = 2.
      if(remaining >= 86400L) {
         days = remaining / 86400L;
         hours = remaining % 86400L / 3600L;
      } else if(remaining >= 3600L) {
         hours = remaining / 3600L;
         minutes = remaining % 3600L / 60L;
      } else if(remaining >= 60L) {
         minutes = remaining / 60L;
         seconds = remaining % 60L;
      } else {
         seconds = remaining;
      }

      String result;
      // For days and hours, a zero value of the smaller unit leaves only the larger number;
      // otherwise both numbers are joined with no separator text between them.
      if(days > 0L) {
         if(days >= 10L) {
            result = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
         } else {
            if(days >= 10L) {
               return empty;
            }

            result = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
         }
      } else if(hours > 0L) {
         if(hours >= 10L) {
            result = minutes < 1L ? hours + "" : minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "";
         } else {
            if(hours >= 10L) {
               return empty;
            }

            result = minutes < 1L ? hours + "" : minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "";
         }
      } else if(minutes > 0L) {
         if(minutes >= 10L) {
            if(seconds >= 10L) {
               result = minutes + "" + seconds + "";
            } else {
               if(seconds >= 10L) {
                  return empty;
               }

               result = minutes + "" + seconds + "";
            }
         } else {
            if(minutes >= 10L) {
               return empty;
            }

            if(seconds >= 10L) {
               result = minutes + "" + seconds + "";
            } else {
               if(seconds >= 10L) {
                  return empty;
               }

               result = minutes + "" + seconds + "";
            }
         }
      } else {
         // Below one minute, only seconds are shown and values under 10 get a leading zero, so 7
         // seconds gives "07".
         result = seconds < 10L ? "0" + seconds + "" : seconds + "";
      }

      return result;
   }

   /**
    * Positive values are returned as they are and others are negated, so 0 returns 0.
    * Integer.MIN_VALUE stays negative, because its negation overflows back to itself.
    */
   public static int abs(int number) {
      if(guard != guard) {
         int value = guard;
      }

      return number > 0?number:-number;
   }

   /**
    * Needs initTables to have run, because it reads sinTable, which is null until then.
    */
   public static final int sin(int angle) {
      if(guard != guard) {
         int value = guard;
      }

      int result;
      int normalized;
      // Splits the normalized angle into four ranges bounded by lookupInts[2], lookupInts[5] and
      // lookupInts[6]. Each branch turns the angle into an index within sinTable's filled range,
      // either directly, mirrored from lookupInts[5] or lookupInts[7], or offset by lookupInts[5],
      // and applies its own sign.
      if((normalized = normalizeAngle(angle)) >= 0 && normalized < lookupInts[2]) {
         result = sinTable[normalized];
      } else if(normalized >= lookupInts[2] && normalized < lookupInts[5]) {
         result = -sinTable[lookupInts[5] - normalized];
      } else if(normalized >= lookupInts[5] && normalized < lookupInts[6]) {
         result = -sinTable[normalized - lookupInts[5]];
      } else {
         result = sinTable[lookupInts[7] - normalized];
      }

      return result;
   }

   /**
    * Returns a value from min up to but not including max. For example, min 3 and max 7 give 3 to
    * 6. max equal to or below min makes nextInt throw, and a gap wider than the int range
    * overflows max - min.
    */
   public static int randomRange(int min, int max) {
      if(guard != guard) {
         int value = guard;
      }

      return min + random.nextInt(max - min);
   }

   /**
    * Mirrors scaledCos with the sine table, so initTables must have run first. The int product is
    * shifted right by lookupInts[4].
    */
   public static int scaledSin(int angle, int length) {
      if(guard != guard) {
         int value = guard;
      }

      return sin(normalizeAngle(angle)) * length >> lookupInts[4];
   }

   /**
    * Must be called once after the class loads and before sin, scaledSin or atan2Angle; calling it
    * again rebuilds both tables from cosTable.
    */
   public static void initTables() {
      if(guard != guard) {
         int value = guard;
      }

      sinTable = new short[lookupInts[0]];
      tanTable = new int[lookupInts[0]];

      // The bound is inclusive, so both tables need more than lookupInts[2] entries; entries above
      // that index keep 0.
      for(int angle = lookupInts[1]; angle <= lookupInts[2]; ++angle) {
         sinTable[angle] = cosTable[lookupInts[2] - angle];
         // A zero sine entry would divide by zero below, so that slot stores the constant
         // lookupInts[3] instead.
         if(sinTable[angle] == 0) {
            tanTable[angle] = lookupInts[3];
         } else {
            // cosTable is shifted up by lookupInts[4] before the integer division, so the quotient
            // keeps fractional precision at the same fixed-point scale that scaledSin, scaledCos
            // and atan2Angle use.
            tanTable[angle] = (cosTable[angle] << lookupInts[4]) / sinTable[angle];
         }
      }

   }

   // The last two bytes of the input hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The length excludes the two checksum bytes, so an input shorter than two bytes gives a
      // negative array size.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int index = 0; index < length; ++index) {
         // Each output byte is computed from its own input byte and its own index only, so bytes
         // decode independently of each other.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      // Each step multiplies by 31, adds the next unsigned byte and keeps 16 bits. For example,
      // decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 0xffff;
      }

      // The stored value is read big-endian from the last two bytes; any mismatch returns the
      // empty string, not an error.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // The bytes are read as UTF-8; if the charset name is rejected, the catch also yields
            // the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Folds the angle by at most one 360 step in each direction. For example, -30 becomes 330. An
    * input more than a full 360 beyond either end stays out of range, and the table lookups that
    * follow would use it as it is.
    */
   public static final int normalizeAngle(int angle) {
      if(guard != guard) {
         int value = guard;
      }

      // Both checks can apply in turn, so a value first reduced below zero is raised again by the
      // second check.
      if(angle >= lookupInts[7]) {
         angle -= 360;
      }

      if(angle < 0) {
         angle += 360;
      }

      return angle;
   }

   /**
    * Runs first in the static block; everything else in the class depends on the string it stores.
    */
   private static void initLookupData() {
      if(guard != guard) {
         int value = guard;
      }

      byte[] data = new byte[]{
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
         (byte)-116, (byte)45, (byte)125, (byte)-114};
      // An empty result here leaves lookupInts with no entries after init, and the first
      // lookupInts index in the static block then throws, so the class fails to load.
      lookupText = decodeString(data);
   }

   /**
    * Reads cosTable directly, which exists once the class has loaded, so unlike sin it does not
    * need initTables.
    */
   public static final int cos(int angle) {
      if(guard != guard) {
         int value = guard;
      }

      int result;
      int normalized;
      // Uses the same four ranges as sin. Each branch turns the angle into an index in cosTable,
      // directly, mirrored from lookupInts[5] or lookupInts[7], or offset by lookupInts[5], and
      // applies its own sign.
      if((normalized = normalizeAngle(angle)) >= 0 && normalized < lookupInts[2]) {
         result = cosTable[normalized];
      } else if(normalized >= lookupInts[2] && normalized < lookupInts[5]) {
         result = cosTable[lookupInts[5] - normalized];
      } else if(normalized >= lookupInts[5] && normalized < lookupInts[6]) {
         result = -cosTable[normalized - lookupInts[5]];
      } else {
         result = -cosTable[lookupInts[7] - normalized];
      }

      return result;
   }

   /**
    * Turns a direction vector into an angle by searching tanTable, so initTables must have run
    * first. dx and dy are plain ints, and only their ratio and their signs matter.
    */
   public static final int atan2Angle(int dx, int dy) {
      if(guard != guard) {
         int value = guard;
      }

      if(dx != 0) {
         // dy is shifted to the table's fixed-point scale before dividing, so a very large dy can
         // overflow. Taking the absolute value lets one search serve all sign combinations, and
         // the signs are applied after it.
         int ratio = Math.abs((dy << lookupInts[4]) / dx);
         int angle = lookupInts[1];

         // Find the first table angle whose tangent reaches the ratio.
         while(true) {
            // If no entry up to lookupInts[2] reaches the ratio, the search falls back to
            // lookupInts[1] instead of running past the filled part of the table.
            if(angle > lookupInts[2]) {
               angle = lookupInts[1];
               break;
            }

            if(tanTable[angle] >= ratio) {
               break;
            }

            ++angle;
         }

         int result = angle;
         // These three checks are not exclusive branches; each tests the signs again on the
         // result. For example, when both are negative, 180 is added to the raw search result.
         if(dy >= 0 && dx < 0) {
            result = lookupInts[5] - angle;
         }

         if(dy < 0 && dx < 0) {
            result += 180;
         }

         if(dy < 0 && dx >= 0) {
            result = lookupInts[7] - result;
         }

         return result;
      } else {
         // A vertical vector skips the division by zero. dy of zero or less returns lookupInts[6],
         // so (0, 0) gets that value too.
         return dy > 0?lookupInts[2]:lookupInts[6];
      }
   }

   /**
    * Returns an integer approximation of the straight-line distance between the two points.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
      if(guard != guard) {
         int value = guard;
      }

      int squared;
      // A sum of zero means equal points. A negative sum can occur only when the squared
      // differences overflow int, which happens once a coordinate gap passes about 46340, and that
      // case also returns lookupInts[1].
      if((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
         return lookupInts[1];
      } else {
         // Integer square root by Newton iteration.
         int estimate = (squared + lookupInts[8]) / lookupInts[9];
         int previous;

         do {
            previous = estimate;
            // Each step combines the current estimate with squared divided by a shifted estimate.
            // The loop continues until two successive estimates differ by no more than
            // lookupInts[8], so the result is approximate within that tolerance.
            estimate = estimate / lookupInts[9] + squared / (estimate << lookupInts[8]);
         } while(Math.abs(previous - estimate) > lookupInts[8]);

         return estimate;
      }
   }

   /**
    * Splits text around each occurrence of separator by recursion, one call per occurrence. The
    * deepest call, which finds no separator, allocates the array sized for every piece, and each
    * level fills its own slot on the way back.
    */
   public static String[] split(String text, String separator, int index) {
      if(guard != guard) {
         int value = guard;
      }

      int position;
      String[] parts;
      // Adjacent separators give an empty piece, and a trailing separator gives an empty last
      // piece. An empty separator is found at position 0 every time, so the text never shrinks and
      // the recursion does not end.
      if((position = text.indexOf(separator)) >= 0) {
         parts = split(text.substring(position + separator.length()), separator, index + lookupInts[8]);
      } else {
         // Sized from the index reached at the last piece. Slots below the caller's starting index
         // are never written and stay null.
         parts = new String[index + lookupInts[8]];
         position = text.length();
      }

      // Without a separator, position was set to the text length, so this slot gets the whole
      // remaining text.
      parts[index] = text.substring(lookupInts[1], position);
      return parts;
   }

   static {
      // The order is fixed: the bytes must be decoded into lookupText before init unpacks them,
      // and lookupInts must exist before the table is built.
      initLookupData();
      init();
      // Every following line stores one constant value at one constant index; indices that are not
      // named keep 0.
      short[] table = new short[lookupInts[0]];
      table[lookupInts[1]] = (short)lookupInts[1];
      table[lookupInts[8]] = (short)lookupInts[10];
      table[lookupInts[9]] = (short)lookupInts[11];
      table[lookupInts[12]] = (short)lookupInts[13];
      table[lookupInts[14]] = (short)lookupInts[15];
      table[lookupInts[16]] = (short)lookupInts[17];
      table[lookupInts[18]] = (short)lookupInts[19];
      table[lookupInts[20]] = (short)lookupInts[21];
      table[lookupInts[22]] = (short)lookupInts[23];
      table[lookupInts[24]] = (short)lookupInts[25];
      table[lookupInts[4]] = (short)lookupInts[26];
      table[lookupInts[27]] = (short)lookupInts[28];
      table[lookupInts[29]] = (short)lookupInts[30];
      table[lookupInts[31]] = (short)lookupInts[32];
      table[lookupInts[33]] = (short)lookupInts[34];
      table[lookupInts[35]] = (short)lookupInts[36];
      table[lookupInts[37]] = (short)lookupInts[38];
      table[lookupInts[39]] = (short)lookupInts[40];
      table[lookupInts[10]] = (short)lookupInts[41];
      table[lookupInts[42]] = (short)lookupInts[43];
      table[lookupInts[44]] = (short)lookupInts[45];
      table[lookupInts[46]] = (short)lookupInts[47];
      table[lookupInts[48]] = (short)lookupInts[49];
      table[lookupInts[50]] = (short)lookupInts[51];
      table[lookupInts[52]] = (short)lookupInts[53];
      table[lookupInts[54]] = (short)lookupInts[55];
      table[lookupInts[56]] = (short)lookupInts[57];
      table[lookupInts[58]] = (short)lookupInts[59];
      table[lookupInts[60]] = (short)lookupInts[61];
      table[lookupInts[62]] = (short)lookupInts[63];
      table[lookupInts[64]] = (short)lookupInts[65];
      table[lookupInts[66]] = (short)lookupInts[67];
      table[lookupInts[68]] = (short)lookupInts[69];
      table[lookupInts[70]] = (short)lookupInts[71];
      table[lookupInts[72]] = (short)lookupInts[73];
      table[lookupInts[74]] = (short)lookupInts[75];
      table[lookupInts[11]] = (short)lookupInts[76];
      table[lookupInts[77]] = (short)lookupInts[78];
      table[lookupInts[79]] = (short)lookupInts[80];
      table[lookupInts[81]] = (short)lookupInts[82];
      table[lookupInts[83]] = (short)lookupInts[84];
      table[lookupInts[85]] = (short)lookupInts[86];
      table[lookupInts[87]] = (short)lookupInts[88];
      table[lookupInts[89]] = (short)lookupInts[90];
      table[lookupInts[91]] = (short)lookupInts[92];
      table[lookupInts[93]] = (short)lookupInts[94];
      table[lookupInts[95]] = (short)lookupInts[96];
      table[lookupInts[97]] = (short)lookupInts[98];
      table[lookupInts[99]] = (short)lookupInts[100];
      table[lookupInts[101]] = (short)lookupInts[102];
      table[lookupInts[103]] = (short)lookupInts[104];
      table[lookupInts[105]] = (short)lookupInts[106];
      table[lookupInts[107]] = (short)lookupInts[108];
      table[lookupInts[109]] = (short)lookupInts[110];
      table[lookupInts[13]] = (short)lookupInts[111];
      table[lookupInts[112]] = (short)lookupInts[113];
      table[lookupInts[114]] = (short)lookupInts[115];
      table[lookupInts[116]] = (short)lookupInts[117];
      table[lookupInts[118]] = (short)lookupInts[119];
      table[lookupInts[120]] = (short)lookupInts[121];
      table[lookupInts[122]] = (short)lookupInts[123];
      table[lookupInts[124]] = (short)lookupInts[125];
      table[lookupInts[126]] = (short)lookupInts[127];
      table[lookupInts[128]] = (short)lookupInts[129];
      table[lookupInts[130]] = (short)lookupInts[131];
      table[lookupInts[132]] = (short)lookupInts[133];
      table[lookupInts[134]] = (short)lookupInts[135];
      table[lookupInts[136]] = (short)lookupInts[137];
      table[lookupInts[138]] = (short)lookupInts[139];
      table[lookupInts[140]] = (short)lookupInts[141];
      table[lookupInts[142]] = (short)lookupInts[143];
      table[lookupInts[15]] = (short)lookupInts[144];
      table[lookupInts[145]] = (short)lookupInts[146];
      table[lookupInts[147]] = (short)lookupInts[148];
      table[lookupInts[149]] = (short)lookupInts[150];
      table[lookupInts[151]] = (short)lookupInts[152];
      table[lookupInts[153]] = (short)lookupInts[154];
      table[lookupInts[155]] = (short)lookupInts[156];
      table[lookupInts[157]] = (short)lookupInts[158];
      table[lookupInts[159]] = (short)lookupInts[160];
      table[lookupInts[161]] = (short)lookupInts[162];
      table[lookupInts[163]] = (short)lookupInts[164];
      table[lookupInts[165]] = (short)lookupInts[166];
      table[lookupInts[167]] = (short)lookupInts[168];
      table[lookupInts[169]] = (short)lookupInts[170];
      table[lookupInts[171]] = (short)lookupInts[172];
      table[lookupInts[173]] = (short)lookupInts[174];
      table[lookupInts[175]] = (short)lookupInts[176];
      // Reuses the value stored at lookupInts[176] for a second index, so two slots hold the same
      // entry.
      table[lookupInts[177]] = (short)lookupInts[176];
      table[lookupInts[17]] = (short)lookupInts[178];
      // Index lookupInts[2] is the upper end of the range that initTables reads, so this slot must
      // be set; it shares its value with index lookupInts[17].
      table[lookupInts[2]] = (short)lookupInts[178];
      // The table is published only after it is filled, so cosTable is never seen partly built.
      cosTable = table;
      // Created after the tables, so randomInt and randomRange work even if initTables is never
      // called.
      random = new Random();
   }
}
