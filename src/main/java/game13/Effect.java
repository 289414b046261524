/*
 * Holds one timed effect's data as public fields, stamped with the time it was created. When the
 * class loads, a static initializer decodes a packed string and unpacks it into an int table. The
 * constructor first reads that table's first entry as a default for amount, stack and duration. It
 * then overwrites every field with its arguments. Decoding reverses a keyed per-byte transform and
 * gives an empty string when the trailing 16-bit checksum does not match.
 */
package game13;

public final class Effect {

   public String name = "";
   public int duration;
   public int stack;
   public int amount;
   /**
    * Wall-clock milliseconds, read from System.currentTimeMillis when the constructor runs.
    */
   public long startTime;
   public byte kind;
   public short power;
   public short maxPower;
   public String tag;
   public ObjectList extra;
   private static String packedNumbers;
   private static int guard;
   private static int[] numbers;


   public Effect(String name, byte kind, short power, short maxPower, int amount, String tag, ObjectList extra, int stack, int duration) {
      // These defaults are replaced a few lines below, so only the argument values remain, but
      // reading numbers[0] still needs the table to hold at least one entry.
      this.amount = numbers[0];
      this.tag = "";
      this.extra = new ObjectList();
      this.stack = numbers[0];
      this.duration = numbers[0];
      this.name = name;
      this.power = power;
      this.maxPower = maxPower;
      this.amount = amount;
      this.tag = tag;
      this.extra = extra;
      this.stack = stack;
      this.duration = duration;
      this.startTime = System.currentTimeMillis();
      this.kind = kind;
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      byte[] data = new byte[0];
      Effect.packedNumbers = decode(data);
   }

   // Each group of four chars in the packed string forms one int.
   private static void unpackNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String packed = Effect.packedNumbers;
      // Integer division drops any chars after the last full group of four, so 6 chars give a
      // one-entry table.
      int[] table = new int[packed.length() / 4];
      int[] values = table;
      numbers = table;

      for(int i = 0; i < values.length; ++i) {
         // The first char supplies the top bits: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   // Decodes the payload and checks it against the 16-bit checksum in the last two bytes.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The last two bytes hold the checksum, so only the bytes before them are transformed.
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits: bytes 1 then 2 give 1, then 31 * 1 + 2 = 33.
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian, with the high byte at index length and the low byte at
      // length + 1.
      int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(checksum != stored) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // Order matters because unpackNumbers reads packedNumbers, which initStrings must set first.
      initStrings();
      unpackNumbers();
   }
}
