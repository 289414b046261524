/*
 * Tracks a point with health, state and rank, and decides from the current view rectangle and a
 * shared target actor whether the point counts as blocked. The constructor seeds health and state,
 * then scans Game.actors to set the static target that isBlocked reads for every instance. Its
 * numbers table is unpacked once at class load from a string decoded with the same scheme
 * ConnectTask uses.
 */
package game18;

public final class Hitbox {
   public int x;
   public int y;
   public int health;
   public byte state;
   public int rank;
   private static int[] numbers;
   private static String tableSource;
   private static int opaqueFlag;
   /**
    * This field is static, so the scan in the most recently constructed Hitbox decides the target
    * for all instances.
    */
   public static Actor2 target;

   static {
      initTable();
      initNumbers();
   }

   public Hitbox(int x, int y) {
      this.health = numbers[0];
      this.state = (byte)numbers[0];
      this.x = x;
      this.y = y;

      // The scan starts at index numbers[0], and later matches overwrite earlier ones; with no
      // match, target keeps its previous value.
      for (int i = numbers[0]; i < Game.actors.size(); i++) {
         Actor2 candidate = (Actor2) Game.actors.elementAt(i);
         if (candidate.index == numbers[4]) {
            target = candidate;
         }
      }
   }

   private static void initTable() {
      if (opaqueFlag != opaqueFlag) {
         return;
      } else {
         tableSource = decodeString(new byte[0]);
      }
   }

   private static void initNumbers() {
      if (opaqueFlag != opaqueFlag) {
         return;
      } else {
            String source = tableSource;

         // Four chars form one int, and any chars beyond a multiple of four are ignored.
         int count = source.length() / 4;
         numbers = new int[count];

         for (int i = 0; i < count; i++) {
            int a = source.charAt(i * 4) << 24;
            int b = source.charAt(i * 4 + 1) << 16;
            int c = source.charAt(i * 4 + 2) << 8;
            int d = source.charAt(i * 4 + 3);
            numbers[i] = a | b | c | d;
         }
      }
   }

   private static String decodeString(byte[] enc) {
      if (opaqueFlag != opaqueFlag) {
         return null;
      } else {
         final int len = enc.length - 2;
         byte[] data = new byte[len];

         byte[] key = new byte[]{};

         for (int i = 0; i < len; i++) {
            int b = enc[i] & 255;
            int m1 = i * 13 & 255;
            int m2 = (i * 7 + 3) & 0xF;
            int m3 = key[m2] & 255;
            int m4 = i & 0xF;
            int m5 = key[m4] & 255;
            // This uses the same transform and 16-bit checksum as ConnectTask's decoder, and a
            // mismatch likewise returns an empty string.
            int value = (b ^ m1 ^ m3) - m5;
            data[i] = (byte)(value & 255);
         }

         int check = 0;

         for (int i = 0; i < len; i++) {
            check = (check * 31 + (data[i] & 255)) & 0xFFFF;
         }

         final int check_a = enc[len] & 255;
         final int check_b = enc[len + 1] & 255;
         final int expected = check_a << 8 | check_b;

         if (check != expected) {
            return "";
         } else {
            try {
               return new String(data, 0, len, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }
      }
   }

   public final boolean isBlocked() {
      if (opaqueFlag != opaqueFlag) {
         return false;
      } else if (this.x < Game.viewX) {
         return numbers[0] != 0;
      } else if (this.x > Game.viewX + Game.viewWidth) {
         return numbers[0] != 0;
      } else if (this.y < Game.viewY) {
         return numbers[0] != 0;
      } else if (this.y > Game.viewY + Game.viewHeight + numbers[1]) {
         return numbers[0] != 0;
      } else {
         // Inside the view, the result depends only on the shared target: a state equal to
         // numbers[2] gives numbers[0] != 0, and anything else, including a null target, gives
         // numbers[3] != 0.
         return target != null && target.state == numbers[2]
            ? numbers[0] != 0
            : numbers[3] != 0;
      }
   }
}
