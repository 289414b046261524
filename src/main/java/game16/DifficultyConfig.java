/*
 * Builds a per-task set of three values from tables in World: the first two come from a table pair
 * chosen by whether the task is locked, terminal or final, and the third always comes from one
 * shared table. Every table read goes through lookupClamped, which turns a bad position into a
 * valid one. The static setup must run initStrings before initNumbers, because the constant table
 * is unpacked from the string that initStrings produces.
 */
package game16;

public final class DifficultyConfig {
   private static String numberSource;
   private static int guard;
   private static int[] numbers;
   int primaryValue;
   int secondaryValue;
   int tertiaryValue;

   static {
      initStrings();
      initNumbers();
   }

   public DifficultyConfig(Task task) {
      int position = task.position;
      // The checks run in this order, so a task that is both locked and final takes the locked
      // tables.
      if (task.isLocked()) {
         this.primaryValue = lookupClamped(World.lockedPrimaryValues, position);
         this.secondaryValue = lookupClamped(World.lockedSecondaryValues, position);
      } else if (task.isTerminal()) {
         this.primaryValue = lookupClamped(World.terminalPrimaryValues, position);
         this.secondaryValue = lookupClamped(World.terminalSecondaryValues, position);
      } else if (task.isFinal()) {
         this.primaryValue = lookupClamped(World.finalPrimaryValues, position);
         this.secondaryValue = lookupClamped(World.finalSecondaryValues, position);
      } else {
         // A task of none of the three kinds gets the first table constant for both values and
         // reads nothing from World.
         this.primaryValue = numbers[0];
         this.secondaryValue = numbers[0];
      }

      this.tertiaryValue = lookupClamped(World.tertiaryValues, position);
   }

   private static int lookupClamped(int[] table, int index) {
      if (guard != guard) {
         int value = guard;
      }

      // A null or empty table can't be indexed, so the first constant is returned in its place.
      if (table == null || table.length == 0) {
         return numbers[0];
      } else {
         // A negative position is replaced by the first constant, and a position at or past the
         // end by the length minus the second constant, so every read stays inside the table.
         if (index < 0) {
            index = numbers[0];
         }

         if (index >= table.length) {
            index = table.length - numbers[1];
         }

         return table[index];
      }
   }

   // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      // The last two bytes hold a big-endian 16-bit checksum, and everything before them is the
      // payload.
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < len; i++) {
         // This is a rolling hash kept to 16 bits. For example, payload bytes 1 and 2 give 1*31+2
         // = 33, which must match trailing bytes 0x00 and 0x21.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      // Eight payload bytes are followed by two checksum bytes. Index 8 keeps its default zero as
      // the checksum's high byte.
      byte[] encoded = new byte[10];
      encoded[0] = -55;
      encoded[1] = -89;
      encoded[2] = 119;
      encoded[3] = -19;
      encoded[4] = 100;
      encoded[5] = -60;
      encoded[6] = -128;
      encoded[7] = 15;
      encoded[9] = 1;
      numberSource = decode(encoded);
   }

   // Packs every four chars of the source string into one int of the constant table.
   private static void initNumbers() {
      if (guard != guard) {
         int value = guard;
      }

      String s = numberSource;
      // Chars past the last full group of four are dropped, so ten chars give two ints.
      int count = s.length() / 4;
      numbers = new int[count];

      for (int i = 0; i < count; i++) {
         // Chars are packed from high to low, so chars with codes 0, 0, 1, 2 give 258.
         numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }
}
