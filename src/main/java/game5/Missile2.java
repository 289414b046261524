/*
 * Implements a homing missile effect that flies toward either a Unit or a NamedPoint, acts on it
 * when it arrives or runs out of time, and draws itself with a trail of puffs. The static
 * initializer fills the shared constants pool first, and then builds three lookup tables indexed
 * by sprite direction. spawn and spawnToPoint each add an instance to Effects.active. update
 * turns, moves and resolves a missile, and draw renders it. Several fields are static, so every
 * missile shares them: level is set by the latest spawn call, transform by the latest steering
 * pass, and trail holds the puffs of all missiles.
 */
package game5;

import java.util.Vector;

public final class Missile2 extends Effects {
   private int velocityX;
   private static int guard;
   private int y;
   private int damageKind;
   /**
    * Packed string that unpackConstants turns into the constants array.
    */
   private static String encodedConstants;
   /**
    * This is the last per-direction transform chosen in update, and every non-special missile
    * draws with it.
    */
   private static int transform;
   /**
    * spawn overwrites this on each call, so one value picks the puff and sprite band for every
    * live missile.
    */
   private static int level;
   private int spriteFrame;
   /**
    * Only set by the point constructor, so it is null for unit-targeted missiles.
    */
   private NamedPoint targetPoint;
   private int spreadIndex;
   private int direction;
   private int velocityY;
   /**
    * Per-direction transform value passed to drawRegion, indexed like frames.
    */
   private static int[] transforms;
   /**
    * Puff animations from all missiles; each update appends to it and ages it, and each
    * non-special draw paints it.
    */
   private static Vector trail;
   private Unit target;
   private int mode;
   private boolean special;
   private int damage;
   /**
    * Sprite row for each direction. Draw multiplies it by a row height to find the source region.
    */
   private static byte[] frames;
   private int ticks;
   /**
    * Heading boundaries: direction i covers headings from entry i through entry i+1 inclusive.
    */
   private static int[] angleBounds;
   /**
    * Field initializers run before the constructor body, and the static initializer has already
    * filled constants, so setAngle in the constructors sees this speed.
    */
   private short speed = (short) Missile2.constants[1];
   private int x;
   private int angle;
   private boolean alive = Missile2.constants[2] != 0;
   private int effectType;
   private static int[] constants;

   static {
      // The order matters: the string must exist before it is unpacked, and every constants[] read
      // below, including the table sizes, needs the unpacked array.
      initConstantString();
      unpackConstants();
      trail = new Vector<>();
      transform = constants[2];
      // The table sizes and indices all come from the pool, so the tables stay consistent only as
      // long as the pool does.
      byte[] frameTable = new byte[constants[47]];
      frameTable[constants[2]] = (byte) constants[2];
      frameTable[constants[3]] = (byte) constants[3];
      frameTable[constants[10]] = (byte) constants[10];
      frameTable[constants[5]] = (byte) constants[3];
      frameTable[constants[14]] = (byte) constants[2];
      frameTable[constants[12]] = (byte) constants[3];
      frameTable[constants[48]] = (byte) constants[10];
      frameTable[constants[23]] = (byte) constants[3];
      frameTable[constants[30]] = (byte) constants[2];
      frameTable[constants[49]] = (byte) constants[3];
      frameTable[constants[0]] = (byte) constants[10];
      frameTable[constants[50]] = (byte) constants[3];
      frameTable[constants[32]] = (byte) constants[2];
      frameTable[constants[51]] = (byte) constants[3];
      frameTable[constants[22]] = (byte) constants[10];
      frameTable[constants[18]] = (byte) constants[3];
      frameTable[constants[15]] = (byte) constants[2];
      frameTable[constants[35]] = (byte) constants[3];
      frameTable[constants[52]] = (byte) constants[10];
      frameTable[constants[53]] = (byte) constants[3];
      frameTable[constants[28]] = (byte) constants[2];
      frameTable[constants[54]] = (byte) constants[3];
      frameTable[constants[55]] = (byte) constants[10];
      frameTable[constants[45]] = (byte) constants[3];
      frameTable[constants[56]] = (byte) constants[2];
      frames = frameTable;
      int[] transformTable = new int[constants[15]];
      transformTable[constants[2]] = constants[2];
      transformTable[constants[3]] = constants[2];
      transformTable[constants[10]] = constants[2];
      transformTable[constants[5]] = constants[23];
      transformTable[constants[14]] = constants[48];
      transformTable[constants[12]] = constants[48];
      transformTable[constants[48]] = constants[48];
      transformTable[constants[23]] = constants[10];
      transformTable[constants[30]] = constants[10];
      transformTable[constants[49]] = constants[5];
      transformTable[constants[0]] = constants[5];
      transformTable[constants[50]] = constants[14];
      transformTable[constants[32]] = constants[12];
      transformTable[constants[51]] = constants[12];
      transformTable[constants[22]] = constants[12];
      transformTable[constants[18]] = constants[3];
      transforms = transformTable;
      int[] boundTable = new int[constants[52]];
      boundTable[constants[2]] = constants[2];
      boundTable[constants[3]] = constants[18];
      boundTable[constants[10]] = constants[57];
      boundTable[constants[5]] = constants[58];
      boundTable[constants[14]] = constants[59];
      boundTable[constants[12]] = constants[60];
      boundTable[constants[48]] = constants[61];
      boundTable[constants[23]] = constants[62];
      boundTable[constants[30]] = constants[63];
      boundTable[constants[49]] = constants[64];
      boundTable[constants[0]] = constants[65];
      boundTable[constants[50]] = constants[66];
      boundTable[constants[32]] = constants[67];
      boundTable[constants[51]] = constants[68];
      boundTable[constants[22]] = constants[69];
      boundTable[constants[18]] = constants[70];
      boundTable[constants[15]] = constants[71];
      boundTable[constants[35]] = constants[72];
      angleBounds = boundTable;
   }

   /**
    * The level parameter is not read here; spawn stores it in the static field instead.
    */
   private Missile2(int x, int y, boolean special, short level, int effectType, int damage, int damageKind, Unit target) {
      spreadIndex = constants[3];
      spriteFrame = constants[2];
      mode = constants[2];
      this.x = x;
      this.y = y;
      this.special = special;
      this.effectType = effectType;
      this.damage = damage;
      this.damageKind = damageKind;
      this.target = target;
      // Special missiles take a fanned start angle from spreadIndex. Others face one of two fixed
      // angles, depending on which side of the target they start.
      if (special) {
         this.setAngle(spreadIndex * constants[4]);
         spreadIndex += constants[3];
         if (spreadIndex > constants[5]) {
            spreadIndex = constants[3];
         }
      } else if (x > target.posX) {
         this.setAngle(constants[6]);
      } else {
         this.setAngle(constants[7]);
      }
   }

   private Missile2(int x, int y, NamedPoint targetPoint) {
      spreadIndex = constants[3];
      spriteFrame = constants[2];
      mode = constants[3];
      this.x = x;
      this.y = y;
      this.targetPoint = targetPoint;
      if (x > targetPoint.col) {
         this.setAngle(constants[6]);
      } else {
         this.setAngle(constants[7]);
      }

      // This overrides the angle that the side check just set, so a point missile always starts at
      // constants[8] with velocity recomputed from it.
      this.speed = (short) constants[1];
      this.angle = constants[8];
      this.velocityX = this.speed * TrigTables.cos(this.angle) >> constants[0];
      this.velocityY = this.speed * TrigTables.sin(this.angle) >> constants[0];
   }

   public static void spawn(int x, int y, boolean special, short level, int effectType, int damage, int damageKind, Unit target) {
      if (guard != guard) {
         int unused = guard;
      }

      // Written before the new missile is added, so the missile draws its first frame using this
      // level.
      Missile2.level = level;
      Effects.active.addElement(new Missile2(x, y, special, level, effectType, damage, damageKind, target));
   }

   // Rebuilds the int constant pool from the packed string, four chars per value
   private static void unpackConstants() {
      if (guard != guard) {
         int unused = guard;
      }

      String packed = encodedConstants;
      // Integer division drops any trailing chars: for example, a length of 10 gives two values
      // and ignores the last two chars.
      int count = packed.length() / 4;
      constants = new int[count];
      for (int index = 0; index < count; index++) {
         // chars are not masked, so a char above 255 would overlap the bits of its neighbour's
         // slot.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8
               | packed.charAt(index * 4 + 3);
      }
   }

   private static void initConstantString() {
      if (guard != guard) {
         int unused = guard;
      }

      encodedConstants = decode(new byte[]{});
   }

   public static void spawnToPoint(int x, int y, NamedPoint targetPoint) {
      if (guard != guard) {
         int unused = guard;
      }

      Effects.active.addElement(new Missile2(x, y, targetPoint));
   }

   // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch
   private static String decode(byte[] data) {
      if (guard != guard) {
         int unused = guard;
      }

      // The last two bytes are the checksum and are excluded from the payload, so data must hold
      // at least two bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int index = 0; index < length; index++) {
         // Each byte is XORed with index*13 and a key byte chosen by a scrambled index. A second
         // key byte is then subtracted, and the result is masked to 8 bits.
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }

      int checksum = 0;
      for (int index = 0; index < length; index++) {
         // Rolling hash kept to 16 bits. For example, payload bytes 1, 2 give 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      // The stored checksum is read big-endian from the two trailing bytes.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         // A charset failure also yields "", the same result as a checksum mismatch.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void update() {
      if (guard != guard) {
         int unused = guard;
      }

      // Bands are checked from the highest threshold down; a level of 0 or below adds no puff.
      if (level > constants[9]) {
         SpriteAnimation puff = new SpriteAnimation(this.x, this.y, constants[10]);
         trail.addElement(puff);
      } else if (level > constants[11] && level <= constants[9]) {
         SpriteAnimation puff = new SpriteAnimation(this.x, this.y, constants[12]);
         trail.addElement(puff);
      } else if (level > constants[13] && level <= constants[11]) {
         SpriteAnimation puff = new SpriteAnimation(this.x, this.y, constants[14]);
         trail.addElement(puff);
      } else if (level > 0 && level <= constants[13]) {
         SpriteAnimation puff = new SpriteAnimation(this.x, this.y, constants[5]);
         trail.addElement(puff);
      }

      // Extra steering pass for unit targets, with speed-up and choice of sprite direction. Point
      // missiles skip it because their target is null.
      if (this.target != null) {
         int deltaX = this.target.posX - this.x;
         // Aims above posY by target.height shifted right by constants[3], rather than at posY
         // itself.
         int deltaY = this.target.posY - (this.target.height >> constants[3]) - this.y;
         this.ticks += constants[3];
         // Steering stops once the missile is within constants[15] on both axes or its tick count
         // passes constants[16].
         if ((TrigTables.abs(deltaX) >= constants[15] || TrigTables.abs(deltaY) >= constants[15]) && this.ticks <= constants[16]) {
            int targetAngle;
            // The missile turns only when it is already roughly facing the target or is still far
            // away. The distance test compares squared distance to avoid a square root.
            if (Math.abs((targetAngle = TrigTables.atan2(deltaX, deltaY)) - this.angle) < constants[4]
                  || deltaX * deltaX + deltaY * deltaY > constants[17]) {
               // If the missile is within one turn step, it snaps to the target angle. Otherwise
               // it turns by constants[18] toward the target. A difference below constants[19]
               // counts as wrapping around, so the missile turns the other way.
               if (Math.abs(targetAngle - this.angle) < constants[18]) {
                  this.angle = targetAngle;
               } else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < constants[8] || targetAngle - this.angle < constants[19]) {
                  this.angle = TrigTables.normalizeAngle(this.angle + constants[18]);
               } else {
                  this.angle = TrigTables.normalizeAngle(this.angle - constants[18]);
               }
            }

            // Speed grows by constants[21] per update until it reaches the cap, and the velocity
            // below uses the new speed.
            if (this.speed < constants[20]) {
               this.speed += constants[21];
            }

            this.velocityX = this.speed * TrigTables.cos(this.angle) >> constants[0];
            this.velocityY = this.speed * TrigTables.sin(this.angle) >> constants[0];
            // The missile moves by a shifted fraction of the remaining distance plus its velocity.
            // With a shift of 3, for example, delta 40 and velocity 8 give a step of 6. The
            // arithmetic shift floors negative values, so -1 stays -1 rather than 0.
            int stepX = deltaX + this.velocityX >> constants[0];
            this.x += stepX;
            int stepY = deltaY + this.velocityY >> constants[0];
            this.y += stepY;
            // The heading comes from the actual step taken, not the aim angle, and stepY is
            // negated first.
            int heading = TrigTables.atan2(stepX, -stepY);
            // Pick the sprite direction whose angle range contains the heading
            int index = constants[2];
            int found;
            while (true) {
               // If no bracket matches the heading, direction falls back to constants[2].
               if (index >= angleBounds.length - constants[3]) {
                  found = constants[2];
                  break;
               }

               if (heading >= angleBounds[index] && heading <= angleBounds[index + constants[3]]) {
                  // A match at index constants[15] or higher folds back to direction constants[2].
                  found = index >= constants[15] ? constants[2] : index;
                  break;
               }

               index++;
            }

            this.direction = found;
            this.spriteFrame = frames[this.direction];
            transform = transforms[this.direction];
         }
      }

      // Second pass, run for every missile: check for arrival, turn again, and move.
      int deltaX = constants[2];
      int deltaY = constants[2];
      if (this.mode != 0) {
         if (this.mode == constants[3]) {
            deltaX = this.targetPoint.col - this.x;
            // Point targets use col and row, aiming constants[0] above row.
            deltaY = this.targetPoint.row - constants[0] - this.y;
            this.ticks += constants[3];
            if (TrigTables.abs(deltaX) < constants[15] && TrigTables.abs(deltaY) < constants[15] || this.ticks > constants[16]) {
               // On arrival or timeout, the point is flagged and the missile removed. The early
               // return skips the puff ageing below for this call.
               this.targetPoint.enabled = constants[3] != 0;
               Effects.active.removeElement(this);
               return;
            }
         }
      } else {
         // For a unit target that is still steering, x and y advance here a second time in the
         // same update.
         deltaX = this.target.posX - this.x;
         deltaY = this.target.posY - constants[0] - this.y;
         this.ticks += constants[3];
         // While the target's actionType is either of these values, the missile also closes a
         // fraction of the gap. Integer division truncates toward zero, so gaps smaller than the
         // divisor add nothing.
         if (this.target.actionType == constants[12] || this.target.actionType == constants[22]) {
            this.x += (this.target.posX - this.x) / constants[10];
            this.y += (this.target.posY - this.y) / constants[10];
         }

         // A missile past the tick limit still applies its hit, even if it never reached the
         // target box.
         if (TrigTables.abs(deltaX) < constants[15] && TrigTables.abs(deltaY) < constants[15] || this.ticks > constants[16]) {
            this.target.applyHit(this.damage, this.damageKind, this.special, this.effectType);
            Effects.active.removeElement(this);
            return;
         }
      }

      // The angle changes here, but velocity is not recomputed, so a point missile keeps its
      // constructor velocity for its whole flight.
      int targetAngle;
      if (Math.abs((targetAngle = TrigTables.atan2(deltaX, deltaY)) - this.angle) < constants[4]
            || deltaX * deltaX + deltaY * deltaY > constants[17]) {
         if (Math.abs(targetAngle - this.angle) < constants[18]) {
            this.angle = targetAngle;
         } else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < constants[8] || targetAngle - this.angle < constants[19]) {
            this.angle = TrigTables.normalizeAngle(this.angle + constants[18]);
         } else {
            this.angle = TrigTables.normalizeAngle(this.angle - constants[18]);
         }
      }

      int stepX = deltaX + this.velocityX >> constants[0];
      this.x += stepX;
      int stepY = deltaY + this.velocityY >> constants[0];
      this.y += stepY;

      // Because trail is shared, each live missile's update advances every puff once. A puff is
      // dropped once its frame passes constants[5].
      for (int index = constants[2]; index < trail.size(); index++) {
         SpriteAnimation puff;
         (puff = (SpriteAnimation) trail.elementAt(index)).advanceFrame();
         if (puff.frame > constants[5]) {
            trail.removeElementAt(index);
         }
      }
   }

   private void setAngle(int angle) {
      if (guard != guard) {
         int unused = guard;
      }

      this.angle = angle;
      // Fixed-point velocity: speed times the table cosine or sine, shifted right by constants[0].
      this.velocityX = this.speed * TrigTables.cos(angle) >> constants[0];
      this.velocityY = this.speed * TrigTables.sin(angle) >> constants[0];
   }

   @Override
   public final void draw(ScaledGraphics graphics) {
      if (guard != guard) {
         int unused = guard;
      }

      // Special missiles cycle through sprites by effectType and MainCanvas.frameCounter. They
      // return without drawing the regular sprite or the trail.
      if (this.special) {
         // Two-phase flicker used only for effectType constants[24].
         int phase = MainCanvas.frameCounter % constants[23];
         if (this.effectType == constants[24]) {
            if (phase < constants[14]) {
               SpriteSheet2.draw(graphics, constants[25], this.x, this.y, constants[2], constants[5]);
               return;
            }

            SpriteSheet2.draw(graphics, constants[26], this.x, this.y, constants[2], constants[5]);
            return;
         }

         if (this.effectType == constants[27]) {
            int cycle;
            // Four-phase cycle with thresholds constants[14], [30], [32] and [15]. If the cycle
            // value is at or past constants[15], nothing is drawn that frame.
            if ((cycle = MainCanvas.frameCounter % constants[28]) < constants[14]) {
               SpriteSheet2.draw(graphics, constants[29], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[30]) {
               SpriteSheet2.draw(graphics, constants[31], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[32]) {
               SpriteSheet2.draw(graphics, constants[29], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[15]) {
               SpriteSheet2.draw(graphics, constants[33], this.x, this.y, constants[2], constants[5]);
               return;
            }
         } else if (this.effectType == constants[34]) {
            int cycle;
            if ((cycle = MainCanvas.frameCounter % constants[35]) < constants[14]) {
               SpriteSheet2.draw(graphics, constants[36], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[30]) {
               SpriteSheet2.draw(graphics, constants[37], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[32]) {
               SpriteSheet2.draw(graphics, constants[38], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[15]) {
               SpriteSheet2.draw(graphics, constants[39], this.x, this.y, constants[2], constants[5]);
               return;
            }
         } else if (this.effectType == constants[40]) {
            int cycle;
            if ((cycle = MainCanvas.frameCounter % constants[28]) < constants[14]) {
               SpriteSheet2.draw(graphics, constants[41], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[30]) {
               SpriteSheet2.draw(graphics, constants[31], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[32]) {
               SpriteSheet2.draw(graphics, constants[42], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[15]) {
               SpriteSheet2.draw(graphics, constants[33], this.x, this.y, constants[2], constants[5]);
               return;
            }
         } else if (this.effectType == constants[43] || this.effectType == constants[44]) {
            int cycle;
            if ((cycle = MainCanvas.frameCounter % constants[28]) < constants[14]) {
               SpriteSheet2.draw(graphics, constants[41], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[30]) {
               SpriteSheet2.draw(graphics, constants[31], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[32]) {
               SpriteSheet2.draw(graphics, constants[42], this.x, this.y, constants[2], constants[5]);
               return;
            }

            if (cycle < constants[15]) {
               SpriteSheet2.draw(graphics, constants[33], this.x, this.y, constants[2], constants[5]);
               return;
            }
         }

         return;
      }

      // The same level bands as in update apply here. Only the top band uses spriteFrame to pick a
      // row per direction; the lower bands draw a fixed region from the image's corner.
      if (level > constants[9]) {
         graphics.drawRegion(GameState.missileImage, constants[2], this.spriteFrame * constants[45], constants[46], constants[45], transform,
               this.x, this.y, constants[2]);
      } else if (level > constants[11] && level <= constants[9]) {
         graphics.drawRegion(GameState.missileImage, constants[2], constants[2], constants[22], constants[22], transform, this.x, this.y,
               constants[2]);
      } else if (level > constants[13] && level <= constants[11]) {
         graphics.drawRegion(GameState.missileImage, constants[2], constants[2], constants[30], constants[30], transform, this.x, this.y,
               constants[2]);
      } else if (level > 0 && level <= constants[13]) {
         graphics.drawRegion(GameState.missileImage, constants[2], constants[2], constants[30], constants[30], transform, this.x, this.y,
               constants[2]);
      }

      // Each non-special missile's draw paints the whole shared trail, and null entries are
      // skipped.
      for (int index = constants[2]; index < trail.size(); index++) {
         SpriteAnimation puff;
         if ((puff = (SpriteAnimation) trail.elementAt(index)) != null) {
            puff.draw(graphics);
         }
      }
   }
}
