/*
 * Moves a projectile one tick per advance call, in one of two phases chosen by state. While state
 * is above 0 and below intTable[0], it flies on its own velocity, with dy changing every tick and
 * dx nudged toward a range. When dy lands exactly on intTable[4], it changes state and aims at the
 * stored target point. In the other phase it reads the unit at index intTable[5] of World.units
 * again on each call, steers toward it, steps an animation frame, and removes itself from
 * World.projectiles on overlap. Both int tables are filled from decoded text at class
 * initialisation.
 */
package game3;

public final class HomingProjectile {
   private static int opaqueGuard;
   private int dx;
   private int dy;
   private int x;
   private int y;
   private int angle;
   private int state;
   private int frameIndex;
   private int targetX;
   private int targetY;
   private static int[] frameLengths;
   private static int[] intTable;
   private static String stringSource;

   static {
      initStrings();
      initIntTable();
      // advance reads only the entry at intTable[5], as the frame count where the animation wraps.
      int[] lengths = new int[intTable[7]];
      lengths[intTable[5]] = intTable[0];
      lengths[intTable[3]] = intTable[3];
      lengths[intTable[1]] = intTable[0];
      frameLengths = lengths;
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      stringSource = decodeProjectileString(new byte[]{});
   }

   // the trailing two bytes hold a checksum of the decoded text
   private static String decodeProjectileString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // The last two bytes are the checksum, so the decoded length is the input length minus two.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // placeholder key
      byte[] key = new byte[16];

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and the key byte at (index*7+3)&15, then has the key
         // byte at index&15 subtracted, modulo 256.
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255) & 255);
      }

      int hash = 0;

      int expected;
      for(int index = 0; index < length; ++index) {
         byte value = decoded[index];
         hash = (hash = hash * 31 + (value & 255)) & '\uffff';
      }

      expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A checksum mismatch returns an empty string, which leaves the int table built from it
      // empty.
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void advance() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (this.state > 0 && this.state < intTable[0]) {
         this.x += this.dx;
         this.y += this.dy;
         this.dy += intTable[1];
         // Both range checks run every tick, so dx is pushed up by intTable[3] below intTable[2]
         // and down by the same step above intTable[1].
         if (this.dx < intTable[2]) {
            this.dx += intTable[3];
         }

         if (this.dx > intTable[1]) {
            this.dx -= intTable[3];
         }

         // This is an exact equality test, so the switch happens only when dy lands exactly on
         // intTable[4].
         if (this.dy == intTable[4]) {
            if (this.state == intTable[1]) {
               this.state = intTable[5];
            } else {
               this.state = intTable[0];
            }

            this.angle = intTable[6];
            // The direction comes from atan2 of the offset to the target, and angle is passed as
            // the magnitude scaled by cos and sin.
            this.dx = Trig.scaledCos(Trig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
            this.dy = Trig.scaledSin(Trig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
         }

      } else {
         // The target is fetched again each tick, so the projectile follows a moving unit; it aims
         // halfHeight above the unit's posY.
         Unit target = (Unit)World.units.elementAt(intTable[5]);
         this.targetX = target.posX;
         this.targetY = target.posY - target.halfHeight;
         this.x += this.dx;
         this.y += this.dy;
         // angle grows by intTable[3] each tick and feeds the magnitude below, so each homing step
         // gets longer.
         this.angle += intTable[3];
         this.dx = Trig.scaledCos(Trig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
         this.dy = Trig.scaledSin(Trig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
         this.frameIndex += intTable[3];
         if (this.frameIndex == frameLengths[intTable[5]]) {
            this.frameIndex = intTable[5];
         }

         // The hit box is the target's half width and half height around the aim point; the
         // comparisons are strict, so sitting exactly on an edge is not a hit.
         if (this.x < this.targetX + target.halfWidth && this.x > this.targetX - target.halfWidth && this.y < this.targetY + target.halfHeight && this.y > this.targetY - target.halfHeight) {
            World.projectiles.removeElement(this);
         }

      }
   }

   // packs every four chars of the source string into one int
   private static void initIntTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String source = stringSource;
      int count = source.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
