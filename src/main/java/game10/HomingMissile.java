/*
 * A steering projectile effect that lives in Effect.activeList: a static factory builds it, then
 * each tick update turns its heading toward the owning Unit or an ItemRef target, moves it part of
 * the remaining distance, and removes it once it is close enough or too old. On arrival it either
 * calls the owner's showDamage or sets the target's enabled flag. render draws either tick-cycled
 * atlas frames chosen by kind, when guided, or a region of the effect sheet whose size depends on
 * power. Every tuning number comes from the constants table, which the static initializer fills
 * before the frame tables are built. power, imageId and trails are static, so all live missiles
 * share them.
 */
package game10;

import java.util.Vector;

public final class HomingMissile extends Effect {

   /**
    * Current position, moved each tick by update and used as the draw point by render and by new
    * trail sprites.
    */
   private int x;
   private int y;
   private ItemRef target;
   /**
    * Velocity derived from speed and heading via fixed-point cosine and sine. It is recomputed by
    * setHeading, by the second constructor and while chasing the owner.
    */
   private int dx;
   private int dy;
   /**
    * Starting speed from the constants table. While chasing the owner it grows by constants[21]
    * per tick until it reaches constants[20].
    */
   private short speed = (short) constants[1];
   private int heading;
   /**
    * Tick counter compared against constants[16]; passing that limit ends the flight even if the
    * missile has not arrived.
    */
   private int age;
   private boolean active = constants[2] != 0;
   /**
    * Static, so the direction chosen by whichever missile last chased its owner applies to every
    * non-guided missile drawn afterwards.
    */
   private static int imageId;
   private static final int[] DIR_FRAMES;
   private static final byte[] FRAME_SEQ;
   private static final int[] angleBounds;
   private int phase;
   private int frame;
   private int mode;
   private boolean guided;
   private int kind;
   private int slot;
   private Unit owner;
   private int ownerId;
   /**
    * Static and overwritten by each spawnFromPlayer call, so the most recent spawn decides the
    * trail and sprite tier for all live missiles.
    */
   private static int power;
   private int frameIndex;
   private static int guard;
   /**
    * Trail sprites shared by all instances. Any missile's update adds and ages entries, and any
    * non-guided render draws them all.
    */
   private static Vector trails;
   private static String encodedConstants;
   /**
    * Lookup table behind nearly every number in the class. The two calls that fill it must run
    * before anything else in the static block reads it.
    */
   private static int[] constants;

   static {
      // The string must be set before decodeConstants splits it into ints.
      initEncodedConstants();
      decodeConstants();
      trails = new Vector();
      imageId = constants[2];

      // Per-direction frame numbers, indexed by the direction slot chosen in update.
      byte[] seq = new byte[constants[47]];
      seq[constants[2]] = (byte) constants[2];
      seq[constants[3]] = (byte) constants[3];
      seq[constants[10]] = (byte) constants[10];
      seq[constants[5]] = (byte) constants[3];
      seq[constants[14]] = (byte) constants[2];
      seq[constants[12]] = (byte) constants[3];
      seq[constants[48]] = (byte) constants[10];
      seq[constants[23]] = (byte) constants[3];
      seq[constants[30]] = (byte) constants[2];
      seq[constants[49]] = (byte) constants[3];
      seq[constants[0]] = (byte) constants[10];
      seq[constants[50]] = (byte) constants[3];
      seq[constants[32]] = (byte) constants[2];
      seq[constants[51]] = (byte) constants[3];
      seq[constants[22]] = (byte) constants[10];
      seq[constants[18]] = (byte) constants[3];
      seq[constants[15]] = (byte) constants[2];
      seq[constants[35]] = (byte) constants[3];
      seq[constants[52]] = (byte) constants[10];
      seq[constants[53]] = (byte) constants[3];
      seq[constants[28]] = (byte) constants[2];
      seq[constants[54]] = (byte) constants[3];
      seq[constants[55]] = (byte) constants[10];
      seq[constants[45]] = (byte) constants[3];
      seq[constants[56]] = (byte) constants[2];
      FRAME_SEQ = seq;

      // Per-direction image values, copied into the static imageId when a direction slot is
      // picked.
      int[] dirs = new int[constants[15]];
      dirs[constants[2]] = constants[2];
      dirs[constants[3]] = constants[2];
      dirs[constants[10]] = constants[2];
      dirs[constants[5]] = constants[23];
      dirs[constants[14]] = constants[48];
      dirs[constants[12]] = constants[48];
      dirs[constants[48]] = constants[48];
      dirs[constants[23]] = constants[10];
      dirs[constants[30]] = constants[10];
      dirs[constants[49]] = constants[5];
      dirs[constants[0]] = constants[5];
      dirs[constants[50]] = constants[14];
      dirs[constants[32]] = constants[12];
      dirs[constants[51]] = constants[12];
      dirs[constants[22]] = constants[12];
      dirs[constants[18]] = constants[3];
      DIR_FRAMES = dirs;

      // Ascending angle boundaries; consecutive pairs mark the angle range of each direction slot.
      int[] bounds = new int[constants[52]];
      bounds[constants[2]] = constants[2];
      bounds[constants[3]] = constants[18];
      bounds[constants[10]] = constants[57];
      bounds[constants[5]] = constants[58];
      bounds[constants[14]] = constants[59];
      bounds[constants[12]] = constants[60];
      bounds[constants[48]] = constants[61];
      bounds[constants[23]] = constants[62];
      bounds[constants[30]] = constants[63];
      bounds[constants[49]] = constants[64];
      bounds[constants[0]] = constants[65];
      bounds[constants[50]] = constants[66];
      bounds[constants[32]] = constants[67];
      bounds[constants[51]] = constants[68];
      bounds[constants[22]] = constants[69];
      bounds[constants[18]] = constants[70];
      bounds[constants[15]] = constants[71];
      bounds[constants[35]] = constants[72];
      angleBounds = bounds;
   }

   /**
    * Player-launched missile that flies back toward owner. A guided missile starts at heading
    * phase times constants[4]. Otherwise it starts at constants[6] or constants[7], depending on
    * which side of owner.posX it spawns. owner is dereferenced on the unguided path.
    */
   private HomingMissile(int x, int y, boolean guided, short power, int kind, int ownerId, int slot, Unit owner) {
      this.phase = constants[3];
      this.frame = constants[2];
      this.mode = constants[2];
      this.x = x;
      this.y = y;
      this.guided = guided;
      this.kind = kind;
      this.ownerId = ownerId;
      this.slot = slot;
      this.owner = owner;
      // phase is set just above, so every guided missile starts at the same heading.
      if (guided) {
         this.setHeading(this.phase * constants[4]);
         this.phase += constants[3];
         if (this.phase > constants[5]) {
            this.phase = constants[3];
            return;
         }
      } else {
         if (x > owner.posX) {
            this.setHeading(constants[6]);
            return;
         }
         this.setHeading(constants[7]);
      }
   }

   /**
    * Missile that homes on an ItemRef. update's mode check sends it down the target branch, where
    * arrival sets target.enabled.
    */
   private HomingMissile(int x, int y, ItemRef target) {
      this.phase = constants[3];
      this.frame = constants[2];
      this.mode = constants[3];
      this.x = x;
      this.y = y;
      this.target = target;
      if (x > target.column) {
         this.setHeading(constants[6]);
      } else {
         this.setHeading(constants[7]);
      }

      // These steps replace the heading picked by the side test with constants[8] and recompute dx
      // and dy from the reset speed.
      this.speed = (short) constants[1];
      this.heading = constants[8];
      this.dx = this.speed * FixedMath.cosine(this.heading) >> constants[0];
      this.dy = this.speed * FixedMath.sine(this.heading) >> constants[0];
   }

   /**
    * Updates the shared power tier before queuing the missile, so the new value takes effect in
    * the same frame.
    */
   public static void spawnFromPlayer(int x, int y, boolean guided, short power, int kind, int ownerId, int slot, Unit owner) {
      if (guard != guard) {
         int value = guard;
      }
      HomingMissile.power = power;
      Effect.activeList.addElement(new HomingMissile(x, y, guided, power, kind, ownerId, slot, owner));
   }

   // Unpacks four chars of the encoded string into each int.
   private static void decodeConstants() {
      if (guard != guard) {
         int value = guard;
      }
      String packed = encodedConstants;
      // Integer division drops any trailing one to three chars that do not form a full group.
      int count = packed.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; ++i) {
         // Big-endian packing. For example, chars 0x00, 0x01, 0x02 and 0x03 give 0x00010203, which
         // is 66051.
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * Fills encodedConstants from a byte array through decodeString. A failed checksum yields an
    * empty string, and decodeConstants then builds an empty table.
    */
   private static void initEncodedConstants() {
      if (guard != guard) {
         int value = guard;
      }
      encodedConstants = decodeString(new byte[]{});
   }

   public static void spawnAtTarget(int x, int y, ItemRef target) {
      if (guard != guard) {
         int value = guard;
      }
      Effect.activeList.addElement(new HomingMissile(x, y, target));
   }

   /**
    * The last two bytes of data hold a big-endian 16-bit checksum, and the rest is payload. data
    * must hold at least two bytes, or the array allocation fails.
    */
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; ++i) {
         // Each byte is XORed with a position mask (i times 13) and a key byte selected by (i*7+3)
         // & 15. A second key byte selected by i & 15 is then subtracted, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for (int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits. For example, bytes 97 and 98 give 97*31+98 = 3105.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A mismatch returns an empty string instead of throwing, so a bad payload surfaces later as
      // an empty constants table.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }
      try {
         // The exception path covers only the UTF-8 charset lookup; malformed byte sequences are
         // replaced rather than thrown.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Per-tick step run from the effect list. It adds a trail for the current power tier,
    * optionally chases the owner, then steers and moves toward the owner or target, and finally
    * ages the trails. Arrival or timeout removes the missile and returns before the trail aging
    * runs.
    */
   @Override
   public final void update() {
      if (guard != guard) {
         int value = guard;
      }
      // Tiers are split by constants[9], [11] and [13], checked from highest down. A power of zero
      // or below adds no trail.
      if (power > constants[9]) {
         SpriteAnim trail = new SpriteAnim(x, y, constants[10]);
         trails.addElement(trail);
      } else if (power > constants[11] && power <= constants[9]) {
         SpriteAnim trail = new SpriteAnim(x, y, constants[12]);
         trails.addElement(trail);
      } else if (power > constants[13] && power <= constants[11]) {
         SpriteAnim trail = new SpriteAnim(x, y, constants[14]);
         trails.addElement(trail);
      } else if (power > 0 && power <= constants[13]) {
         SpriteAnim trail = new SpriteAnim(x, y, constants[5]);
         trails.addElement(trail);
      }

      // A missile built by spawnAtTarget has a null owner, so only player missiles enter this
      // chase block.
      if (this.owner != null) {
         int deltaX = this.owner.posX - this.x;
         // Aims at the owner's vertical midpoint: posY minus half of heightPx.
         int deltaY = this.owner.posY - (this.owner.heightPx >> constants[3]) - this.y;
         this.age += constants[3];
         if ((FixedMath.absolute(deltaX) >= constants[15] || FixedMath.absolute(deltaY) >= constants[15]) && this.age <= constants[16]) {
            // Turn toward the owner by at most one step per tick.
            int angle;
            if (Math.abs((angle = FixedMath.angleOf(deltaX, deltaY)) - this.heading) < constants[4] || deltaX * deltaX + deltaY * deltaY > constants[17]) {
               // A gap under one turn step snaps the heading onto the target. Otherwise the sign
               // of the difference, with constants[8] and constants[19] handling wrap-around,
               // chooses a turn of constants[18] in one direction.
               if (Math.abs(angle - this.heading) < constants[18]) {
                  this.heading = angle;
               } else if (angle - this.heading >= 0 && angle - this.heading < constants[8] || angle - this.heading < constants[19]) {
                  this.heading = FixedMath.normalizeAngle(this.heading + constants[18]);
               } else {
                  this.heading = FixedMath.normalizeAngle(this.heading - constants[18]);
               }
            }

            if (this.speed < constants[20]) {
               this.speed += constants[21];
            }

            // The shift scales the fixed-point trig product. An arithmetic right shift rounds
            // toward negative infinity, so, for example, -5 >> 1 gives -3.
            this.dx = this.speed * FixedMath.cosine(this.heading) >> constants[0];
            this.dy = this.speed * FixedMath.sine(this.heading) >> constants[0];
            // The addition binds before the shift, so each step moves a fraction of (remaining
            // distance plus velocity).
            int stepX = deltaX + this.dx >> constants[0];
            this.x += stepX;
            int stepY = deltaY + this.dy >> constants[0];
            this.y += stepY;
            // Y is negated so the movement angle uses an upward-positive axis for the direction
            // lookup.
            int moveAngle = FixedMath.angleOf(stepX, -stepY);

            // Pick the sprite direction whose angle range contains the movement angle.
            int i = constants[2];
            int index;
            while (true) {
               // A movement angle outside every range falls back to slot constants[2].
               if (i >= angleBounds.length - constants[3]) {
                  index = constants[2];
                  break;
               }
               if (moveAngle >= angleBounds[i] && moveAngle <= angleBounds[i + constants[3]]) {
                  // Slots at or beyond constants[15] fold back to slot constants[2]. Because both
                  // bounds are inclusive, an angle equal to a shared boundary matches the lower
                  // slot.
                  index = i >= constants[15] ? constants[2] : i;
                  break;
               }
               i++;
            }

            this.frameIndex = index;
            // Both tables are indexed by the same slot, keeping the frame and the image value in
            // step.
            this.frame = FRAME_SEQ[this.frameIndex];
            imageId = DIR_FRAMES[this.frameIndex];
         }
      }

      int deltaX = constants[2];
      int deltaY = constants[2];
      // mode is set only by the constructors. The first uses constants[2] and the second
      // constants[3], and only mode 0 reaches the owner branch.
      if (this.mode != 0) {
         if (this.mode == constants[3]) {
            deltaX = this.target.column - this.x;
            deltaY = this.target.row - constants[0] - this.y;
            this.age += constants[3];
            // Success means both axis gaps are under constants[15], or the age limit has passed;
            // either way the target is re-enabled.
            if (FixedMath.absolute(deltaX) < constants[15] && FixedMath.absolute(deltaY) < constants[15] || this.age > constants[16]) {
               this.target.enabled = constants[3] != 0;
               Effect.activeList.removeElement(this);
               return;
            }
         }
      } else {
         // When the chase block above ran, age has already advanced once this tick, so player
         // missiles time out in fewer ticks.
         deltaX = this.owner.posX - this.x;
         deltaY = this.owner.posY - constants[0] - this.y;
         this.age += constants[3];
         // In owner modes constants[12] and constants[22], the missile also closes part of the gap
         // each tick: (owner position minus own position) divided by constants[10].
         if (this.owner.mode == constants[12] || this.owner.mode == constants[22]) {
            this.x += (this.owner.posX - this.x) / constants[10];
            this.y += (this.owner.posY - this.y) / constants[10];
         }

         if (FixedMath.absolute(deltaX) < constants[15] && FixedMath.absolute(deltaY) < constants[15] || this.age > constants[16]) {
            // Hands the stored owner id, slot, guided flag and kind back to the owner before
            // removal.
            this.owner.showDamage(this.ownerId, this.slot, this.guided, this.kind);
            Effect.activeList.removeElement(this);
            return;
         }
      }

      int angle;
      // Same turning rule as the chase block. Note that dx and dy are not recomputed here, so a
      // new heading affects motion only through later recomputation.
      if (Math.abs((angle = FixedMath.angleOf(deltaX, deltaY)) - this.heading) < constants[4] || deltaX * deltaX + deltaY * deltaY > constants[17]) {
         if (Math.abs(angle - this.heading) < constants[18]) {
            this.heading = angle;
         } else if (angle - this.heading >= 0 && angle - this.heading < constants[8] || angle - this.heading < constants[19]) {
            this.heading = FixedMath.normalizeAngle(this.heading + constants[18]);
         } else {
            this.heading = FixedMath.normalizeAngle(this.heading - constants[18]);
         }
      }

      int stepX = deltaX + this.dx >> constants[0];
      this.x += stepX;
      int stepY = deltaY + this.dy >> constants[0];
      this.y += stepY;

      // Trails advance one frame per missile update. A trail whose frame passes constants[5] is
      // dropped.
      for (int i = constants[2]; i < trails.size(); ++i) {
         SpriteAnim trail = (SpriteAnim) trails.elementAt(i);
         trail.advance();
         if (trail.frame > constants[5]) {
            trails.removeElementAt(i);
         }
      }
   }

   /**
    * Keeps dx and dy consistent with a heading; the constructors call it after speed has its
    * initial value.
    */
   private void setHeading(int heading) {
      if (guard != guard) {
         int value = guard;
      }
      this.heading = heading;
      this.dx = this.speed * FixedMath.cosine(heading) >> constants[0];
      this.dy = this.speed * FixedMath.sine(heading) >> constants[0];
   }

   /**
    * A guided missile draws one atlas frame picked by kind and a tick-based cycle, and returns
    * without drawing trails. Otherwise it draws an effect-sheet region sized by power, then every
    * trail.
    */
   @Override
   public final void render(ScaledGraphics g) {
      if (guard != guard) {
         int value = guard;
      }
      if (this.guided) {
         // Game.tick modulo a cycle length picks the phase. The first half of this two-frame cycle
         // shows atlas id constants[25], the rest constants[26].
         int tick = Game.tick % constants[23];
         if (this.kind == constants[24]) {
            if (tick < constants[14]) {
               SpriteAtlas.drawFrame(g, constants[25], this.x, this.y, constants[2], constants[5]);
               return;
            }
            SpriteAtlas.drawFrame(g, constants[26], this.x, this.y, constants[2], constants[5]);
            return;
         }
         if (this.kind == constants[27]) {
            int step;
            // Four-phase cycle whose cut points are constants[14], [30], [32] and [15]. A step
            // past the last cut point draws nothing this frame.
            if ((step = Game.tick % constants[28]) < constants[14]) {
               SpriteAtlas.drawFrame(g, constants[29], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[30]) {
               SpriteAtlas.drawFrame(g, constants[31], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[32]) {
               SpriteAtlas.drawFrame(g, constants[29], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[15]) {
               SpriteAtlas.drawFrame(g, constants[33], this.x, this.y, constants[2], constants[5]);
               return;
            }
         } else if (this.kind == constants[34]) {
            int step;
            if ((step = Game.tick % constants[35]) < constants[14]) {
               SpriteAtlas.drawFrame(g, constants[36], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[30]) {
               SpriteAtlas.drawFrame(g, constants[37], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[32]) {
               SpriteAtlas.drawFrame(g, constants[38], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[15]) {
               SpriteAtlas.drawFrame(g, constants[39], this.x, this.y, constants[2], constants[5]);
               return;
            }
         } else if (this.kind == constants[40]) {
            int step;
            if ((step = Game.tick % constants[28]) < constants[14]) {
               SpriteAtlas.drawFrame(g, constants[41], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[30]) {
               SpriteAtlas.drawFrame(g, constants[31], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[32]) {
               SpriteAtlas.drawFrame(g, constants[42], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[15]) {
               SpriteAtlas.drawFrame(g, constants[33], this.x, this.y, constants[2], constants[5]);
               return;
            }
         } else if (this.kind == constants[43] || this.kind == constants[44]) {
            int step;
            if ((step = Game.tick % constants[28]) < constants[14]) {
               SpriteAtlas.drawFrame(g, constants[41], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[30]) {
               SpriteAtlas.drawFrame(g, constants[31], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[32]) {
               SpriteAtlas.drawFrame(g, constants[42], this.x, this.y, constants[2], constants[5]);
               return;
            }
            if (step < constants[15]) {
               SpriteAtlas.drawFrame(g, constants[33], this.x, this.y, constants[2], constants[5]);
               return;
            }
         }
         // A kind that matches none of the listed values draws nothing.
         return;
      }

      // Only the top power tier uses frame to offset the source rectangle; the lower tiers draw
      // fixed squares from the sheet origin.
      if (power > constants[9]) {
         g.drawRegion(Assets.effectSheet, constants[2], this.frame * constants[45], constants[46], constants[45], imageId, this.x, this.y, constants[2]);
      } else if (power > constants[11] && power <= constants[9]) {
         g.drawRegion(Assets.effectSheet, constants[2], constants[2], constants[22], constants[22], imageId, this.x, this.y, constants[2]);
      } else if (power > constants[13] && power <= constants[11]) {
         g.drawRegion(Assets.effectSheet, constants[2], constants[2], constants[30], constants[30], imageId, this.x, this.y, constants[2]);
      } else if (power > 0 && power <= constants[13]) {
         g.drawRegion(Assets.effectSheet, constants[2], constants[2], constants[30], constants[30], imageId, this.x, this.y, constants[2]);
      }
      // Trails are static, so this draws the trails of every missile, not just this one.
      for (int i = constants[2]; i < trails.size(); ++i) {
         SpriteAnim trail;
         if ((trail = (SpriteAnim) trails.elementAt(i)) != null) {
            trail.draw(g);
         }
      }
   }
}
