/*
 * Holds one animated effect at a fixed position and steps and draws its frames according to its
 * kind. advanceFrame moves the frame counter forward, either on every call or once every
 * intConsts[2] calls depending on the kind. draw picks one of the World sprite sheets by kind and
 * draws the cell for the current frame. The static block must unpack the constant table before any
 * instance is built, because every method reads intConsts.
 */
package game2;

public final class AnimatedSprite {
   private int posY;
   private int tick;
   private int posX;
   /**
    * Only ever incremented here, never wrapped, so draw reads further down the sheet as it grows;
    * whoever reads it decides when the animation has finished.
    */
   public int frame;
   private int kind;
   private static int[] intConsts;
   private static String packedStrings;

   public AnimatedSprite(int posX, int posY, int kind) {
      // tick and frame both start from the same table value.
      this.tick = intConsts[0];
      this.frame = intConsts[0];
      this.posX = posX;
      this.posY = posY;
      this.kind = kind;
   }

   public final void advanceFrame() {
      // Throttled stepping: tick counts calls and the frame advances only when tick is a multiple
      // of intConsts[2], so with a divisor of n the frame changes once every n calls.
      if (this.kind == intConsts[1]) {
         this.tick += intConsts[1];
         if (this.tick % intConsts[2] == 0) {
            this.frame += intConsts[1];
         }
      } else if (this.kind == 0) {
         this.frame += intConsts[1];
      } else if (this.kind == intConsts[2] || this.kind == intConsts[3] || this.kind == intConsts[4] || this.kind == intConsts[5]) {
         this.tick += intConsts[1];
         if (this.tick % intConsts[2] == 0) {
            this.frame += intConsts[1];
         }
      }

   }

   public final void draw(ScaledGraphics graphics) {
      if (this.kind == 0) {
         // The source y is frame times the cell size, so frame 3 starts three cells down a
         // vertical strip.
         graphics.drawRegion(World.sparkSheet, intConsts[0], this.frame * intConsts[3], intConsts[3], intConsts[3], intConsts[0], this.posX, this.posY, intConsts[0]);
      } else if (this.kind == intConsts[1]) {
         graphics.drawRegion(World.glowSheet, intConsts[0], this.frame * intConsts[6], intConsts[6], intConsts[6], intConsts[0], this.posX, this.posY, intConsts[7]);
      } else if (this.kind == intConsts[2]) {
         // Kinds from intConsts[2] upward are drawn shifted by fixed offsets from the stored
         // position, unlike kinds 0 and intConsts[1].
         graphics.drawRegion(World.wideSheet, intConsts[0], this.frame * intConsts[8], intConsts[9], intConsts[8], intConsts[0], this.posX + intConsts[6], this.posY + intConsts[4], intConsts[6]);
      } else if (this.kind == intConsts[3]) {
         // Shifting left by intConsts[3] multiplies the frame by a power of two to get the source
         // y.
         graphics.drawRegion(World.burstSheet, intConsts[0], this.frame << intConsts[3], intConsts[10], intConsts[10], intConsts[0], this.posX + intConsts[6], this.posY + intConsts[4], intConsts[6]);
      } else if (this.kind == intConsts[4]) {
         graphics.drawRegion(World.ringSheet, intConsts[0], this.frame << intConsts[3], intConsts[10], intConsts[10], intConsts[0], this.posX + intConsts[6], this.posY + intConsts[4], intConsts[6]);
      } else if (this.kind == intConsts[5]) {
         graphics.drawRegion(World.flashSheet, intConsts[0], this.frame * intConsts[9], intConsts[9], intConsts[9], intConsts[0], this.posX + intConsts[6], this.posY + intConsts[4], intConsts[6]);
      }

   }

   static {
      // Order matters: initIntConsts reads packedStrings, which initStrings fills.
      initStrings();
      initIntConsts();
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      // Data must hold at least two bytes, the trailing checksum pair.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and one key byte, then another key byte is subtracted
         // modulo 256; both key indices are masked to 0–15.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
      }

      // Decoded bytes {1, 2} give checksum 1, then 1*31+2 = 33, so the trailer must be 0x00, 0x21;
      // any mismatch yields an empty string.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks the constants, four chars per int
   private static void initIntConsts() {
      String packed = packedStrings;
      // Leftover characters beyond a multiple of four are ignored; 10 characters give 2 ints.
      int count = packed.length() / 4;
      intConsts = new int[count];

      for(int i = 0; i < count; ++i) {
         // Big-endian packing assumes each char is at most 255, otherwise its bits overlap the
         // next char's; chars 0,0,1,2 give 258.
         intConsts[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      packedStrings = decodeString(new byte[]{});
   }
}
