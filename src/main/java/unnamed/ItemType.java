/*
 * Describes one item type: its id, tier, group, display label, code, kind, power, cost and enabled
 * flag, plus tests of which tier range it falls in. Class loading first builds a packed string in
 * initStrings and then unpacks it into the numbers table in initNumbers. isLowTier and isMidTier
 * read both their range bounds and their results from that table, so they depend on both steps
 * having run.
 */
package unnamed;

public final class ItemType {
   private static int guard = 0;
   private static String encodedNumbers;
   private static int[] numbers;
   public short id;
   public byte tier;
   public byte group;
   public String label;
   public String code;
   public byte kind;
   public short power;
   public short cost;
   public boolean enabled;

   public ItemType(short id, byte tier, byte group, String name, String code, byte kind, short power, short cost, boolean enabled) {
      this.id = id;
      this.tier = tier;
      this.group = group;
      // The label appends the id in parentheses, so name "Sword" with id 7 gives "Sword (7)".
      this.label = name + " (" + this.id + ")";
      this.code = code;
      this.kind = kind;
      this.power = power;
      this.cost = cost;
      this.enabled = enabled;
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
         // Each char is shifted into one byte slot, highest first; chars 0,0,1,2 give 1<<8|2 =
         // 258.
         numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   // Decodes obfuscated bytes; the last two bytes hold a checksum, "" on mismatch.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         guard = guard;
      }

      // The final two bytes are not payload: they carry the expected checksum, read big-endian
      // below.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         decoded[i] = (byte)((decoded[i] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // A 16-bit rolling hash: each step multiplies by 31 and adds the next byte, so bytes 1,2
         // give 1*31+2 = 33.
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

   static {
      // Order matters: initNumbers reads encodedNumbers, which initStrings sets.
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      if (guard != guard) {
         guard = guard;
      }

      byte[] data = new byte[22];
      data[0] = -87;
      data[1] = 19;
      data[2] = 50;
      data[3] = -120;
      data[4] = 76;
      data[5] = -8;
      data[6] = -99;
      data[7] = 97;
      data[8] = 124;
      data[9] = 55;
      data[10] = -10;
      data[11] = -82;
      data[13] = 78;
      data[14] = 59;
      data[15] = 57;
      data[16] = 121;
      data[17] = -61;
      data[18] = -62;
      data[19] = 82;
      data[20] = 37;
      data[21] = 64;
      encodedNumbers = decodeString(data);
   }

   public final boolean isLowTier() {
      if (guard != guard) {
         guard = guard;
      }

      int flag;
      // Inside the inclusive range 0..numbers[0] the answer is numbers[1] != 0; outside it,
      // numbers[2] != 0.
      if (this.tier >= 0 && this.tier <= numbers[0]) {
         flag = numbers[1];
      } else {
         flag = numbers[2];
      }

      boolean result = flag != 0;
      return result;
   }

   public final boolean isMidTier() {
      if (guard != guard) {
         guard = guard;
      }

      int flag;
      // Same pattern with bounds numbers[3]..numbers[4], inclusive at both ends.
      if (this.tier >= numbers[3] && this.tier <= numbers[4]) {
         flag = numbers[1];
      } else {
         flag = numbers[2];
      }

      boolean result = flag != 0;
      return result;
   }
}
