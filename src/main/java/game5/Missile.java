/*
 * Advances one projectile per call of update, in two phases chosen by state. While state lies
 * strictly between 0 and constTable[0], it flies ballistically: velY grows by constTable[1] each
 * step, and once velY reaches constTable[4] it aims at its target. Otherwise it homes on the unit
 * at index constTable[5] of GameState.units, re-aiming every step, and removes itself from
 * GameState.missiles on contact. All tuning numbers come from constTable, built in the static
 * block.
 */
package game5;

// A homing shot, moved each frame from GameState.missiles. No copy holds a draw method for it, so it is
// moved but not drawn.
public final class Missile {
   private int posX;
   private int posY;
   private int targetX;
   private int targetY;
   private int velX;
   private int velY;
   /**
    * Second argument of the TrigTables calls, next to the atan2 heading. It is reset when the shot
    * turns and grows by constTable[3] on each homing step.
    */
   private int angle;
   /**
    * Values strictly inside (0, constTable[0]) mean the ballistic phase; any other value means
    * homing.
    */
   private int state;
   /**
    * Animation step, wrapped back to constTable[5] when it reaches frameCounts[constTable[5]].
    */
   private int frame;
   private static int[] frameCounts;
   private static String encodedConsts;
   private static int[] constTable;
   private static int opaqueGuard;

   public final void update() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      if(this.state > 0 && this.state < constTable[0]) {
         this.posX += this.velX;
         this.posY += this.velY;
         this.velY += constTable[1];
         // velX is nudged by constTable[3] toward the band between constTable[2] and
         // constTable[1], one step per update.
         if(this.velX < constTable[2]) {
            this.velX += constTable[3];
         }

         if(this.velX > constTable[1]) {
            this.velX -= constTable[3];
         }

         // The turn happens only when velY equals constTable[4] exactly, not when it passes that
         // value.
         if(this.velY == constTable[4]) {
            // The state after turning depends on which ballistic state the shot was in.
            if(this.state == constTable[1]) {
               this.state = constTable[5];
            } else {
               this.state = constTable[0];
            }

            this.angle = constTable[6];
            // Both components use the same heading, from the dx, dy gap to the stored target,
            // scaled by the freshly reset angle.
            this.velX = TrigTables.scaledCos(TrigTables.atan2(this.targetX - this.posX, this.targetY - this.posY), this.angle);
            this.velY = TrigTables.scaledSin(TrigTables.atan2(this.targetX - this.posX, this.targetY - this.posY), this.angle);
         }
      } else {
         // The target unit is looked up again every step, so the shot follows it as it moves.
         Unit target = (Unit)GameState.units.elementAt(constTable[5]);
         this.targetX = target.posX;
         // The aim point sits fixedHeight above the unit's position.
         this.targetY = target.posY - target.fixedHeight;
         this.posX += this.velX;
         this.posY += this.velY;
         this.angle += constTable[3];
         this.velX = TrigTables.scaledCos(TrigTables.atan2(this.targetX - this.posX, this.targetY - this.posY), this.angle);
         this.velY = TrigTables.scaledSin(TrigTables.atan2(this.targetX - this.posX, this.targetY - this.posY), this.angle);
         this.frame += constTable[3];
         if(this.frame == frameCounts[constTable[5]]) {
            this.frame = constTable[5];
         }

         // The hit box is open on all sides: within halfWidth horizontally and fixedHeight
         // vertically of the aim point. For a unit at (100, 200) with halfWidth 10 and fixedHeight
         // 20, the aim point is (100, 180) and hits need 90 < x < 110 and 160 < y < 200.
         if(this.posX < this.targetX + target.halfWidth && this.posX > this.targetX - target.halfWidth && this.posY < this.targetY + target.fixedHeight && this.posY > this.targetY - target.fixedHeight) {
            // The shot removes itself while its caller may still be walking GameState.missiles, so
            // that loop has to cope with the vector shrinking.
            GameState.missiles.removeElement(this);
         }
      }

   }

   static {
      initStrings();
      initIntTable();
      // frameCounts is sized and indexed by table entries, so this must follow initIntTable.
      frameCounts = new int[constTable[7]];
      frameCounts[constTable[5]] = constTable[0];
      frameCounts[constTable[3]] = constTable[3];
      frameCounts[constTable[1]] = constTable[0];
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      encodedConsts = decodeString(new byte[0]);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] raw) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      // dataLen leaves out the two trailing checksum bytes.
      int dataLen = raw.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[]{(byte)8, (byte)248, (byte)38, (byte)172, (byte)210, (byte)22, (byte)17, (byte)187, (byte)25, (byte)209, (byte)233, (byte)53, (byte)53, (byte)83, (byte)242, (byte)0};

      for(int j = 0; j < dataLen; ++j) {
         byte currentByte = raw[j];
         currentByte = (byte)(currentByte & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255);
         currentByte = (byte)((currentByte & 255) - (key[j & 15] & 255) & 255);
         decoded[j] = currentByte;
      }

      int sum = 0;

      for(int k = 0; k < dataLen; ++k) {
         sum = sum * 31 + (decoded[k] & 255) & '\uffff';
      }

      // The checksum is read high byte first and compared with the 16-bit hash computed above.
      int expectedSum = (raw[dataLen] & 255) << 8 | raw[dataLen + 1] & 255;
      if(sum != expectedSum) {
         return "";
      }

      try {
         return new String(decoded, 0, dataLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks four characters of the decoded table string into each int.
   private static void initIntTable() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      String table = encodedConsts;
      // A table length that is not a multiple of four drops the leftover chars.
      int capacity = table.length() / 4;
      constTable = new int[capacity];

      for(int i = 0; i < capacity; ++i) {
         constTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }
}
