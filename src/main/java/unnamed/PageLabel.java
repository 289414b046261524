/*
 * Builds display text for a page number from a shared PageDescriptor whose name holds a "#"
 * placeholder. describe puts the page in place of "#", formatted by formatNumber when the
 * descriptor level equals numbers[0]. describeRange does the same but, for the types listed in the
 * numbers table, also appends a "(start-end)" span. That table is filled once at class load,
 * initStrings then initNumbers, and every method here reads it.
 */
package unnamed;

public final class PageLabel {
   private static int guard = 0;
   private static int[] numbers;
   private static String encodedNumbers;
   public PageDescriptor descriptor;
   public int page;
   public byte rank;

   public PageLabel() {
   }

   /**
    * The descriptor is taken by reference from World.descriptors, so the index must be valid there
    * and edits to that descriptor show in every label using it.
    */
   public PageLabel(int descriptorIndex, int page) {
      this.page = page;
      this.descriptor = World.descriptors[descriptorIndex];
   }

   // Label with the page range the descriptor type covers, e.g. "name (first-last)".
   public final String describeRange() {
      if (guard != guard) {
         guard = guard;
      }

      String result;
      String numberText;
      int start;
      String name;
      // Type 0 and the types equal to numbers[3] through numbers[9] form the first group; each
      // nested test below checks another group, and a match at one level skips all deeper tests.
      if (this.descriptor.type != 0 && this.descriptor.type != numbers[3] && this.descriptor.type != numbers[4] && this.descriptor.type != numbers[5] && this.descriptor.type != numbers[6] && this.descriptor.type != numbers[7] && this.descriptor.type != numbers[8] && this.descriptor.type != numbers[9]) {
         if (this.descriptor.type != numbers[10] && this.descriptor.type != numbers[11] && this.descriptor.type != numbers[12] && this.descriptor.type != numbers[0] && this.descriptor.type != numbers[13]) {
            if (this.descriptor.type != numbers[14] && this.descriptor.type != numbers[15] && this.descriptor.type != numbers[16] && this.descriptor.type != numbers[17]) {
               if (this.descriptor.type != numbers[2] && this.descriptor.type != numbers[18] && this.descriptor.type != numbers[19] && this.descriptor.type != numbers[20] && this.descriptor.type != numbers[21] && this.descriptor.type != numbers[22] && this.descriptor.type != numbers[23] && this.descriptor.type != numbers[24] && this.descriptor.type != numbers[25]) {
                  // Type numbers[26] is tested last yet still gets a span, ending at the page and
                  // starting numbers[15] minus numbers[3] below it.
                  if (this.descriptor.type == numbers[26]) {
                     name = DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
                     start = this.page - numbers[15] + numbers[3];
                     result = name + " (" + start + "-" + this.page + ")";
                  } else if (this.descriptor.level == numbers[0]) {
                     numberText = formatNumber(this.page);
                     result = DataUtil.replaceAll(this.descriptor.name, "#", numberText);
                  } else {
                     result = DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
                  }
               } else {
                  name = DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
                  // This group and the one below both use numbers[17] for the span length, so
                  // their spans come out the same.
                  start = this.page - numbers[17] + numbers[3];
                  result = name + " (" + start + "-" + this.page + ")";
               }
            } else {
               name = DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
               start = this.page - numbers[17] + numbers[3];
               result = name + " (" + start + "-" + this.page + ")";
            }
         } else {
            name = DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
            // The start is page minus numbers[2] plus numbers[3]; the end is always the page
            // itself.
            start = this.page - numbers[2] + numbers[3];
            result = name + " (" + start + "-" + this.page + ")";
         }
      } else {
         name = DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
         // The first group's span length comes from numbers[27].
         start = this.page - numbers[27] + numbers[3];
         result = name + " (" + start + "-" + this.page + ")";
      }

      return result;
   }

   public final String describe() {
      if (guard != guard) {
         guard = guard;
      }

      // Only levels equal to numbers[0] get the divided, decimal-style form; every other level
      // prints the raw page.
      if (this.descriptor.level == numbers[0]) {
         String numberText = formatNumber(this.page);
         return DataUtil.replaceAll(this.descriptor.name, "#", numberText);
      } else {
         return DataUtil.replaceAll(this.descriptor.name, "#", String.valueOf(this.page));
      }
   }

   // Unpacks four chars per int into the constant table.
   private static void initNumbers() {
      if (guard != guard) {
         guard = guard;
      }

      String packed = encodedNumbers;
      int count = packed.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         // Four chars form one int, highest first, the same packing used for the other tables.
         numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if (guard != guard) {
         guard = guard;
      }

      encodedNumbers = decodeString(new byte[]{});
   }

   // Decodes obfuscated bytes; the last two bytes hold a checksum, "" on mismatch.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         guard = guard;
      }

      // The last two bytes hold the big-endian checksum rather than payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         decoded[i] = (byte)((decoded[i] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // Rolling hash with multiplier 31 kept to 16 bits; it must equal those two bytes or the
         // result is empty.
         checksum = (checksum * 31 + (decoded[j] & 255) & '\uffff') & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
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
    * Renders value as the whole part value / numbers[1], followed when needed by fractional digits
    * after a dot.
    */
   private static String formatNumber(int value) {
      if (guard != guard) {
         guard = guard;
      }

      String result;
      // Exact multiples of numbers[1] print only the whole quotient, with no dot.
      if (value % numbers[1] == 0) {
         result = String.valueOf(value / numbers[1]);
      } else if (value % numbers[2] == 0) {
         result = value / numbers[1] + "." + value % numbers[1] / numbers[2];
      } else {
         // Otherwise the remainder by numbers[2] is appended straight after that, with no padding.
         result = value / numbers[1] + "." + value % numbers[1] / numbers[2] + value % numbers[2];
      }

      return result;
   }

   static {
      // initStrings must precede initNumbers, which reads the string it sets.
      initStrings();
      initNumbers();
   }
}
