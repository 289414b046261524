/*
 * Moves a tracked point (cameraX, cameraY) toward the game's active order or, failing that, its
 * target, and draws a sprite there chosen by the direction to that aim point. Each followTarget
 * call picks the aim point, snaps the point to it when close, and otherwise eases it there through
 * velocity accumulators. It then either returns, or calls resetPosition once lockTimer reaches 0,
 * the point enters the aim box, or nothing is left to follow. render reads the same aim point to
 * pick a zone, which selects the tile layer and frame. The static block builds every shared table
 * from constTable, so decoding and unpacking must come first.
 */
package game12;

public final class CameraTracker {
   public int cameraX;
   public int cameraY;
   /**
    * Counts down by constTable[9] on each followTarget call while it is positive. When it is 0,
    * the next call ends tracking even if the point is still outside the aim box.
    */
   public int lockTimer;
   private int targetX;
   /**
    * Frame code for each zone, indexed by the zone that render picks; its length is
    * constTable[10].
    */
   private static int[] zoneCodes;
   /**
    * Every numeric constant this class uses, at fixed indices. It is unpacked before any other
    * static table is built, because those tables are sized and filled from it.
    */
   private static int[] constTable;
   /**
    * For each zone, the index into tileSet.table that render draws from.
    */
   private static byte[] tileLayerCodes;
   /**
    * Accumulates scaled differences. After each step only the bits kept by the constTable[8] mask
    * remain, so the part not yet turned into movement carries over to the next call.
    */
   private int velocityX;
   private int velocityY;
   private Tables tileSet;
   private Unit game;
   private int deltaX;
   private int deltaY;
   private int targetY;
   /**
    * Neighbouring entries bound each zone: zone i covers angles from zoneBounds[i] to zoneBounds[i
    * + constTable[9]].
    */
   private static int[] zoneBounds;
   private static String encodedConstants;

   public CameraTracker(Unit game, Tables tileSet) {
      // Reads constTable, which is already filled because class initialization runs before any
      // constructor.
      this.lockTimer = constTable[0];
      this.tileSet = null;
      this.game = game;
      this.tileSet = tileSet;
   }

   public final void render(Canvas2D canvas) {
      int zone = constTable[0];
      // The y difference is negated before the angle is taken, and the zone bounds are matched
      // against this flipped angle.
      int angle = Trig.atan2(this.targetX - this.cameraX, -(this.targetY - this.cameraY));

      // Pick the zone whose bounds contain the direction towards the target.
      for(int i = constTable[0]; i < zoneBounds.length - constTable[9]; ++i) {
         if (angle >= zoneBounds[i] && angle <= zoneBounds[i + constTable[9]]) {
            zone = i;
            break;
         }
      }

      // An angle that matches no range leaves zone at its starting value. An index of
      // constTable[10] or more falls back to the first zone, so the lookup stays inside zoneCodes.
      if (zone >= constTable[10]) {
         zone = constTable[0];
      }

      // Any exception while drawing, such as a missing table entry, is swallowed, so that frame
      // simply isn't drawn.
      try {
         SpriteTable.drawFrame(canvas, this.tileSet.table[tileLayerCodes[zone]], this.cameraX, this.cameraY, zoneCodes[zone], constTable[3]);
      } catch (Exception e) {
         ;
      }
   }

   public final void followTarget() {
      if (this.game.activeOrder != null || this.game.target != null) {
         // When both an order and a target are set, the order wins.
         if (this.game.activeOrder != null) {
            this.targetX = this.game.activeOrder.centerX;
            // Aims above the centre by the height divided by constTable[1], rather than at the
            // reference point itself.
            this.targetY = this.game.activeOrder.centerY - this.game.activeOrder.height / constTable[1];
         } else if (this.game.target != null) {
            this.targetX = this.game.target.posX;
            this.targetY = this.game.target.posY - this.game.target.height / constTable[1];
         }

         int dx = this.targetX - this.cameraX;
         int dy = this.targetY - this.cameraY;
         int shift = constTable[1];
         // The step size depends on dx + dy, a signed sum. Any negative sum therefore takes the
         // first branch, however far away the aim point is.
         if (dx + dy < constTable[2]) {
            shift = constTable[3];
         } else if (dx + dy < constTable[4]) {
            shift = constTable[5];
         }

         if (this.cameraX != this.targetX) {
            // Differences inside the window between constTable[7] and constTable[6] snap straight
            // to the aim point, which ends the tiny trailing steps the easing would otherwise
            // produce.
            if (dx > 0 && dx < constTable[6]) {
               this.cameraX = this.targetX;
            } else if (dx < 0 && dx > constTable[7]) {
               this.cameraX = this.targetX;
            } else {
               // The difference is scaled up by a left shift and added to the velocity. The point
               // then moves by the velocity shifted right by the chosen shift, so larger shifts
               // move it more slowly.
               this.deltaX = this.targetX - this.cameraX << constTable[5];
               this.velocityX += this.deltaX;
               this.cameraX += this.velocityX >> shift;
               this.velocityX &= constTable[8];
            }
         }

         if (this.cameraY != this.targetY) {
            if (dy > 0 && dy < constTable[6]) {
               this.cameraY = this.targetY;
            } else if (dy < 0 && dy > constTable[7]) {
               this.cameraY = this.targetY;
            } else {
               this.deltaY = this.targetY - this.cameraY << constTable[5];
               this.velocityY += this.deltaY;
               this.cameraY += this.velocityY >> shift;
               this.velocityY &= constTable[8];
            }
         }

         int minX = constTable[0];
         int minY = constTable[0];
         int maxX = constTable[0];
         int maxY = constTable[0];
         if (this.game.activeOrder != null) {
            minX = this.targetX - this.game.activeOrder.width / constTable[1];
            maxX = this.targetX + this.game.activeOrder.width / constTable[1];
            minY = this.targetY - this.game.activeOrder.height / constTable[1];
            maxY = this.targetY + this.game.activeOrder.height / constTable[1];
         } else if (this.game.target != null) {
            // For a target, the box width comes from barIndex, while its height uses height as it
            // does for an order.
            minX = this.targetX - this.game.target.barIndex / constTable[1];
            maxX = this.targetX + this.game.target.barIndex / constTable[1];
            minY = this.targetY - this.game.target.height / constTable[1];
            maxY = this.targetY + this.game.target.height / constTable[1];
         }

         // The timer is never decremented once it is 0 or below.
         if (this.lockTimer > 0) {
            this.lockTimer -= constTable[9];
         }

         // Keep following while the timer runs and the camera is still outside the target's box.
         if (this.lockTimer != 0 && (this.cameraX < minX || this.cameraX > maxX || this.cameraY < minY || this.cameraY > maxY)) {
            return;
         }
      }

      // Reached when there is no order and no target, when lockTimer is 0, or when the point lies
      // inside the aim box.
      this.resetPosition();
   }

   /**
    * Clears the game's renderer, zeroes all motion state and the point, then asks the game to
    * refresh its targets. For remote games it also swaps behaviours.
    */
   private void resetPosition() {
      ((Unit) this.game).renderer = null;
      int zero = constTable[0];
      this.velocityY = zero;
      this.velocityX = zero;
      this.deltaY = zero;
      this.deltaX = zero;
      this.targetY = zero;
      this.targetX = zero;
      this.cameraY = zero;
      this.cameraX = zero;
      this.game.refreshTargets();
      if (this.game.isRemote) {
         this.game.swapBehaviors();
      }
   }

   private static void initEncodedConstants() {
      // Must run before initConstTable, which reads this string.
      encodedConstants = decodeBytes(new byte[]{});
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initConstTable() {
      String source = encodedConstants;
      // Any chars beyond a multiple of four are ignored; for example, a length of 10 gives 2 ints.
      int count = source.length() / 4;
      constTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Packs the chars big-endian; for example, the chars 0, 0, 1 and 44 give 1<<8 | 44 = 300.
         constTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeBytes(byte[] encoded) {
      // The last two input bytes hold the checksum and are not decoded.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int checksum = 0;

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and with one key byte, then a second key byte is
         // subtracted, all modulo 256.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      for(i = 0; i < length; ++i) {
         // A multiply-by-31 rolling hash, kept to 16 bits.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The expected checksum is read big-endian from the two trailing bytes.
      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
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
      // This order is required: constants are decoded, unpacked, and only then used to size and
      // fill the tables below.
      initEncodedConstants();
      initConstTable();
      byte[] layers = new byte[constTable[11]];
      layers[constTable[0]] = (byte)constTable[0];
      layers[constTable[9]] = (byte)constTable[9];
      layers[constTable[5]] = (byte)constTable[5];
      layers[constTable[3]] = (byte)constTable[9];
      layers[constTable[1]] = (byte)constTable[0];
      layers[constTable[6]] = (byte)constTable[9];
      layers[constTable[12]] = (byte)constTable[5];
      layers[constTable[13]] = (byte)constTable[9];
      layers[constTable[14]] = (byte)constTable[0];
      layers[constTable[15]] = (byte)constTable[9];
      layers[constTable[16]] = (byte)constTable[5];
      layers[constTable[17]] = (byte)constTable[9];
      layers[constTable[18]] = (byte)constTable[0];
      layers[constTable[19]] = (byte)constTable[9];
      layers[constTable[20]] = (byte)constTable[5];
      layers[constTable[8]] = (byte)constTable[9];
      layers[constTable[10]] = (byte)constTable[0];
      layers[constTable[21]] = (byte)constTable[9];
      layers[constTable[22]] = (byte)constTable[5];
      layers[constTable[23]] = (byte)constTable[9];
      layers[constTable[24]] = (byte)constTable[0];
      layers[constTable[25]] = (byte)constTable[9];
      layers[constTable[26]] = (byte)constTable[5];
      layers[constTable[27]] = (byte)constTable[9];
      layers[constTable[28]] = (byte)constTable[0];
      tileLayerCodes = layers;
      // render loops only to length minus constTable[9], so reading i + constTable[9] stays within
      // this array.
      int[] bounds = new int[constTable[22]];
      bounds[constTable[0]] = constTable[0];
      bounds[constTable[9]] = constTable[8];
      bounds[constTable[5]] = constTable[29];
      bounds[constTable[3]] = constTable[30];
      bounds[constTable[1]] = constTable[31];
      bounds[constTable[6]] = constTable[32];
      bounds[constTable[12]] = constTable[33];
      bounds[constTable[13]] = constTable[34];
      bounds[constTable[14]] = constTable[35];
      bounds[constTable[15]] = constTable[36];
      bounds[constTable[16]] = constTable[37];
      bounds[constTable[17]] = constTable[38];
      bounds[constTable[18]] = constTable[39];
      bounds[constTable[19]] = constTable[40];
      bounds[constTable[20]] = constTable[41];
      bounds[constTable[8]] = constTable[42];
      bounds[constTable[10]] = constTable[43];
      bounds[constTable[21]] = constTable[44];
      zoneBounds = bounds;
      int[] codes = new int[constTable[10]];
      codes[constTable[0]] = constTable[0];
      codes[constTable[9]] = constTable[0];
      codes[constTable[5]] = constTable[0];
      codes[constTable[3]] = constTable[13];
      codes[constTable[1]] = constTable[12];
      codes[constTable[6]] = constTable[12];
      codes[constTable[12]] = constTable[12];
      codes[constTable[13]] = constTable[5];
      codes[constTable[14]] = constTable[5];
      codes[constTable[15]] = constTable[3];
      codes[constTable[16]] = constTable[3];
      codes[constTable[17]] = constTable[1];
      codes[constTable[18]] = constTable[6];
      codes[constTable[19]] = constTable[6];
      codes[constTable[20]] = constTable[6];
      codes[constTable[8]] = constTable[9];
      zoneCodes = codes;
   }
}
