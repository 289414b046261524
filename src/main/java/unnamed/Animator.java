/*
 * Tracks one animated sprite: a position, a kind and a frame counter. advance steps frame either
 * on every call or once per intConstants[2] ticks, depending on kind. paint picks one of World's
 * sprite sheets by kind and draws the cell for the current frame at the stored position. The
 * static block fills intConstants before any instance is built, and initStrings must run first
 * because unpackInts parses the string it sets.
 */
package unnamed;

public final class Animator {
   private int y;
   private int x;
   private static int guard;
   public int frame = Animator.intConstants[0];
   /**
    * Counts calls to advance for the kinds that step slowly; only its remainder modulo
    * intConstants[2] decides when frame moves.
    */
   private int tick = Animator.intConstants[0];
   private int kind;

   static {
      initStrings();
      unpackInts();
   }

   public Animator(int x, int y, int kind) {
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   /**
    * Kind 0 steps frame on every call. Kind intConstants[1] and kinds intConstants[2] to
    * intConstants[5] step it only when tick reaches a multiple of intConstants[2]. Any other kind
    * changes nothing.
    */
   public final void advance() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (this.kind == intConstants[1]) {
         this.tick += intConstants[1];
         if (this.tick % intConstants[2] == 0) {
            this.frame += intConstants[1];
         }
      } else if (this.kind == 0) {
         this.frame += intConstants[1];
      } else if (this.kind == intConstants[2] || this.kind == intConstants[3] || this.kind == intConstants[4] || this.kind == intConstants[5]) {
         this.tick += intConstants[1];
         if (this.tick % intConstants[2] == 0) {
            this.frame += intConstants[1];
         }
      }

   }

   /**
    * Each kind uses its own sheet and cell size, and the argument built from frame scales by that
    * cell size, so each frame selects a different cell. Kinds intConstants[2] to intConstants[5]
    * also offset the drawing point from x and y. Unknown kinds draw nothing.
    */
   public final void paint(ScaledGraphics g) {
      if (guard != guard) {
         int ignored = guard;
      }

      if (this.kind == 0) {
         g.drawRegion(World.spriteA, intConstants[0], this.frame * intConstants[3], intConstants[3], intConstants[3], intConstants[0], this.x, this.y, intConstants[0]);
      } else if (this.kind == intConstants[1]) {
         g.drawRegion(World.spriteB, intConstants[0], this.frame * intConstants[6], intConstants[6], intConstants[6], intConstants[0], this.x, this.y, intConstants[7]);
      } else if (this.kind == intConstants[2]) {
         g.drawRegion(World.spriteC, intConstants[0], this.frame * intConstants[8], intConstants[9], intConstants[8], intConstants[0], this.x + intConstants[6], this.y + intConstants[4], intConstants[6]);
      } else if (this.kind == intConstants[3]) {
         // frame << intConstants[3] equals frame times 2 to the power intConstants[3], so this is
         // a multiplication like the other branches.
         g.drawRegion(World.spriteD, intConstants[0], this.frame << intConstants[3], intConstants[10], intConstants[10], intConstants[0], this.x + intConstants[6], this.y + intConstants[4], intConstants[6]);
      } else if (this.kind == intConstants[4]) {
         g.drawRegion(World.spriteE, intConstants[0], this.frame << intConstants[3], intConstants[10], intConstants[10], intConstants[0], this.x + intConstants[6], this.y + intConstants[4], intConstants[6]);
      } else if (this.kind == intConstants[5]) {
         g.drawRegion(World.spriteF, intConstants[0], this.frame * intConstants[9], intConstants[9], intConstants[9], intConstants[0], this.x + intConstants[6], this.y + intConstants[4], intConstants[6]);
      }

   }

   /**
    * Reverses a per-position byte transform, then compares a 16-bit rolling checksum of the result
    * with the last two input bytes; a mismatch or a decoding error yields the empty string.
    */
   private static String decode(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int pos = 0; pos < length; pos++) {
         plain[pos] = (byte) ((data[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int pos = 0; pos < length; pos++) {
         // Rolling hash kept to 16 bits: for bytes 65 and 66 it goes 65, then 65*31+66 = 2081.
         checksum = checksum * 31 + (plain[pos] & 0xff) & 0xffff;
      }
      // the last two bytes hold a checksum of the decoded text
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Each constant is packed into four chars, most significant first.
   private static void unpackInts() {
      if (guard != guard) {
         int ignored = guard;
      }

      String packed = intConstantsStr;
      // A trailing group shorter than four chars is dropped, so 9 chars give 2 constants and an
      // empty string gives an empty table.
      int count = packed.length() / 4;
      intConstants = new int[count];
      for (int n = 0; n < count; n++) {
         // For chars 0, 0, 1, 2 this gives 1<<8 | 2 = 258.
         intConstants[n] = packed.charAt(n * 4) << 24 | packed.charAt(n * 4 + 1) << 16 | packed.charAt(n * 4 + 2) << 8
               | packed.charAt(n * 4 + 3);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Must run before unpackInts, which parses intConstantsStr.
      intConstantsStr = decode(new byte[]{});
   }

   private static int[] intConstants;
   private static String intConstantsStr;

}
