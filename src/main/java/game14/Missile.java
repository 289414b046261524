/*
 * Missile is an Effect that travels toward a target and then acts on it. spawn and spawnAtTarget
 * each add a new instance to Effect.activeEffects. Each update then steers, moves, and on reaching
 * the target or passing an age limit either calls applyDamage on a Unit or sets active on a
 * UnitInfo, then removes itself. At class load packedData is decoded and unpacked into the int
 * table constants, which supplies the tuning values, and the direction lookup tables are built.
 * The static level, frameIndex and trails are shared by all live missiles, so the latest spawn or
 * update sets them for every instance that renders.
 */
package game14;

import java.util.Vector;

public final class Missile extends Effect {
   private boolean active = constants[2] != 0;
   private int posX;
   private int posY;
   private int velX;
   /**
    * Per-frame velocity along y, recomputed together with velX from speed and heading.
    */
   private int velYStep;
   private short speed = (short)constants[1];
   private int heading;
   /**
    * Unit followed by the first constructor; null for missiles made by spawnAtTarget, which then
    * skip the homing block in update.
    */
   private Unit homeTarget;
   /**
    * Target for the path that ends by setting the target's active flag instead of dealing damage.
    */
   private UnitInfo targetObj;
   /**
    * Frames lived; once above constants[16] the missile resolves even if it has not reached its
    * target.
    */
   private int age;
   private boolean fromPlayer;
   private int kind;
   private int sourceType;
   private int tag;
   /**
    * Multiplier for the starting heading of player missiles; advanced and wrapped in the
    * constructor.
    */
   private int spawnPhase;
   /**
    * Trail sprites shared by all missiles, filled and advanced in update and drawn in render.
    */
   private static Vector trails;
   private static String packedData;
   /**
    * Decoded int table; most array sizes, indices, thresholds and sprite ids in this class are
    * read from it.
    */
   private static int[] constants;
   /**
    * Index into angleRanges of the direction band last matched, used to look up frameMap and
    * frameTable.
    */
   private int segment;
   private static int[] angleRanges;
   private int frameOffset;
   private static byte[] frameMap;
   private static int[] frameTable;
   /**
    * Draw transform taken from frameTable; static, so the last missile to update sets it for all
    * of them.
    */
   private static int frameIndex;
   private static int opaqueGuard;
   /**
    * Selects the update path: zero follows homeTarget and deals damage, constants[3] follows
    * targetObj.
    */
   private int mode;
   /**
    * Level passed to the most recent spawn call, shared by all missiles; picks trail sprites and
    * draw sizes.
    */
   private static int level;

   private static void initConstants() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String data = packedData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Each int is packed big-endian from four chars that are each expected to hold one byte;
         // for example chars 0, 0, 1, 2 give 1 << 8 | 2 = 258. A trailing group of fewer than four
         // chars is dropped by the integer division.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   // Decodes the packed constant table; the last two bytes hold a checksum of the decoded text.
   private static void initPackedData() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      byte[] encoded = new byte[]{};
      byte[] key = new byte[]{};
      byte[] decoded = new byte[encoded.length - 2];

      int index;
      for(index = 0; index < encoded.length - 2; ++index) {
         // Each byte is XORed with index*13 and with a key byte picked by (index*7+3)&15, then has
         // the key byte at index&15 subtracted, all mod 256; both key lookups mask to sixteen
         // entries.
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int pos = 0; pos < decoded.length; ++pos) {
         // Rolling hash: multiply by 31, add the byte, keep the low 16 bits.
         checksum = (checksum * 31 + (decoded[pos] & 255)) & '\uffff';
      }

      // The expected checksum is the final two encoded bytes read big-endian; those two bytes are
      // excluded from decoding.
      int expected = (encoded[encoded.length - 2] & 255) << 8 | encoded[encoded.length - 1] & 255;
      // On mismatch packedData is emptied, so initConstants builds a zero-length table.
      if(checksum != expected) {
         packedData = "";
      } else {
         String text;
         try {
            text = new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            // A decoding failure also leaves the text empty.
            text = "";
         }

         packedData = text;
      }
   }

   static {
      // packedData must be decoded before initConstants reads it, and constants must exist before
      // the tables below index into it.
      initPackedData();
      initConstants();
      trails = new Vector();
      frameIndex = constants[2];
      // frameMap gives, per direction segment, the row that render multiplies by constants[45] to
      // choose the source region.
      byte[] offsets = new byte[constants[47]];
      offsets[constants[2]] = (byte)constants[2];
      offsets[constants[3]] = (byte)constants[3];
      offsets[constants[10]] = (byte)constants[10];
      offsets[constants[5]] = (byte)constants[3];
      offsets[constants[14]] = (byte)constants[2];
      offsets[constants[12]] = (byte)constants[3];
      offsets[constants[48]] = (byte)constants[10];
      offsets[constants[23]] = (byte)constants[3];
      offsets[constants[30]] = (byte)constants[2];
      offsets[constants[49]] = (byte)constants[3];
      offsets[constants[0]] = (byte)constants[10];
      offsets[constants[50]] = (byte)constants[3];
      offsets[constants[32]] = (byte)constants[2];
      offsets[constants[51]] = (byte)constants[3];
      offsets[constants[22]] = (byte)constants[10];
      offsets[constants[18]] = (byte)constants[3];
      offsets[constants[15]] = (byte)constants[2];
      offsets[constants[35]] = (byte)constants[3];
      offsets[constants[52]] = (byte)constants[10];
      offsets[constants[53]] = (byte)constants[3];
      offsets[constants[28]] = (byte)constants[2];
      offsets[constants[54]] = (byte)constants[3];
      offsets[constants[55]] = (byte)constants[10];
      offsets[constants[45]] = (byte)constants[3];
      offsets[constants[56]] = (byte)constants[2];
      frameMap = offsets;
      // frameTable gives, per direction segment, the transform passed to drawRegion.
      int[] transforms = new int[constants[15]];
      transforms[constants[2]] = constants[2];
      transforms[constants[3]] = constants[2];
      transforms[constants[10]] = constants[2];
      transforms[constants[5]] = constants[23];
      transforms[constants[14]] = constants[48];
      transforms[constants[12]] = constants[48];
      transforms[constants[48]] = constants[48];
      transforms[constants[23]] = constants[10];
      transforms[constants[30]] = constants[10];
      transforms[constants[49]] = constants[5];
      transforms[constants[0]] = constants[5];
      transforms[constants[50]] = constants[14];
      transforms[constants[32]] = constants[12];
      transforms[constants[51]] = constants[12];
      transforms[constants[22]] = constants[12];
      transforms[constants[18]] = constants[3];
      frameTable = transforms;
      // Consecutive angleRanges entries bound the angle interval of each segment, searched in
      // update.
      int[] ranges = new int[constants[52]];
      ranges[constants[2]] = constants[2];
      ranges[constants[3]] = constants[18];
      ranges[constants[10]] = constants[57];
      ranges[constants[5]] = constants[58];
      ranges[constants[14]] = constants[59];
      ranges[constants[12]] = constants[60];
      ranges[constants[48]] = constants[61];
      ranges[constants[23]] = constants[62];
      ranges[constants[30]] = constants[63];
      ranges[constants[49]] = constants[64];
      ranges[constants[0]] = constants[65];
      ranges[constants[50]] = constants[66];
      ranges[constants[32]] = constants[67];
      ranges[constants[51]] = constants[68];
      ranges[constants[22]] = constants[69];
      ranges[constants[18]] = constants[70];
      ranges[constants[15]] = constants[71];
      ranges[constants[35]] = constants[72];
      angleRanges = ranges;
   }

   private Missile(int x, int y, boolean fromPlayer, short level, int kind, int sourceType, int tag, Unit target) {
      this.spawnPhase = constants[3];
      this.frameOffset = constants[2];
      this.mode = constants[2];
      this.posX = x;
      this.posY = y;
      this.fromPlayer = fromPlayer;
      this.kind = kind;
      this.sourceType = sourceType;
      this.tag = tag;
      this.homeTarget = target;
      // Player missiles take a heading from spawnPhase times constants[4]. Others head toward
      // constants[6] when spawned right of the target and constants[7] otherwise, which
      // dereferences target, so a non-player missile needs a non-null target.
      if(fromPlayer) {
         this.setHeading(this.spawnPhase * constants[4]);
         this.spawnPhase += constants[3];
         if(this.spawnPhase > constants[5]) {
            this.spawnPhase = constants[3];
         }
      } else if(x > target.posX) {
         this.setHeading(constants[6]);
      } else {
         this.setHeading(constants[7]);
      }
   }

   private Missile(int x, int y, UnitInfo target) {
      this.spawnPhase = constants[3];
      this.frameOffset = constants[2];
      this.mode = constants[3];
      this.posX = x;
      this.posY = y;
      this.targetObj = target;
      // primaryId is compared as the target's x coordinate here and in update.
      if(x > target.primaryId) {
         this.setHeading(constants[6]);
      } else {
         this.setHeading(constants[7]);
      }

      // Speed is reset and the heading replaced by constants[8], with velocity recomputed so it
      // matches the final heading.
      this.speed = (short)constants[1];
      this.heading = constants[8];
      this.velX = this.speed * TrigMath.cos(this.heading) >> constants[0];
      this.velYStep = this.speed * TrigMath.sin(this.heading) >> constants[0];
   }

   public static void spawn(int x, int y, boolean fromPlayer, short level, int kind, int sourceType, int tag, Unit target) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Static, so this changes the trail and drawing of every live missile, not only the new one.
      Missile.level = level;
      Effect.activeEffects.addElement(new Missile(x, y, fromPlayer, level, kind, sourceType, tag, target));
   }

   public static void spawnAtTarget(int x, int y, UnitInfo target) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      Effect.activeEffects.addElement(new Missile(x, y, target));
   }

   private void setHeading(int angle) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      this.heading = angle;
      // Velocity is fixed-point: speed times the TrigMath cosine or sine, scaled down by shifting
      // right constants[0] bits.
      this.velX = this.speed * TrigMath.cos(angle) >> constants[0];
      this.velYStep = this.speed * TrigMath.sin(angle) >> constants[0];
   }

   @Override
   public final void update() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      Sprite trail;
      // Trail sprite id depends on the level band: above constants[9], then (constants[11],
      // constants[9]], (constants[13], constants[11]], (0, constants[13]]. A level of zero or less
      // adds no trail.
      if(level > constants[9]) {
         trail = new Sprite(this.posX, this.posY, constants[10]);
         trails.addElement(trail);
      } else if(level > constants[11] && level <= constants[9]) {
         trail = new Sprite(this.posX, this.posY, constants[12]);
         trails.addElement(trail);
      } else if(level > constants[13] && level <= constants[11]) {
         trail = new Sprite(this.posX, this.posY, constants[14]);
         trails.addElement(trail);
      } else if(level > 0 && level <= constants[13]) {
         trail = new Sprite(this.posX, this.posY, constants[5]);
         trails.addElement(trail);
      }

      Unit target;
      int dx;
      int dy;
      int angle;
      int stepX;
      int stepY;
      int index;
      int found;
      // The homing pass aims at the target's x and at screenY minus height shifted right by
      // constants[3]. It runs only while the missile is at least constants[15] away on some axis
      // and age has not passed constants[16].
      if(this.homeTarget != null) {
         target = this.homeTarget;
         dx = target.posX - this.posX;
         dy = target.screenY - (target.height >> constants[3]) - this.posY;
         this.age += constants[3];
         if((TrigMath.abs(dx) >= constants[15] || TrigMath.abs(dy) >= constants[15]) && this.age <= constants[16]) {
            angle = TrigMath.angleOf(dx, dy);
            // The heading turns only if the target direction is within constants[4] of it or the
            // squared distance exceeds constants[17]. A gap under constants[18] snaps straight to
            // the target angle. Otherwise the heading adds constants[18] for a non-negative gap
            // below constants[8] or a gap under constants[19], and subtracts it in the remaining
            // cases.
            if(Math.abs(angle - this.heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
               if(Math.abs(angle - this.heading) < constants[18]) {
                  this.heading = angle;
               } else if(angle - this.heading >= 0 && angle - this.heading < constants[8] || angle - this.heading < constants[19]) {
                  this.heading = TrigMath.normalizeAngle(this.heading + constants[18]);
               } else {
                  this.heading = TrigMath.normalizeAngle(this.heading - constants[18]);
               }
            }

            // Speed grows by constants[21] per frame until it reaches constants[20].
            if(this.speed < constants[20]) {
               this.speed = (short)(this.speed + constants[21]);
            }

            this.velX = this.speed * TrigMath.cos(this.heading) >> constants[0];
            this.velYStep = this.speed * TrigMath.sin(this.heading) >> constants[0];
            // Each step shifts the sum of remaining distance and velocity right by constants[0],
            // so the step shrinks as the gap closes.
            stepX = dx + this.velX >> constants[0];
            this.posX += stepX;
            stepY = dy + this.velYStep >> constants[0];
            this.posY += stepY;
            // The direction of this step, with y negated, picks the sprite segment.
            angle = TrigMath.angleOf(stepX, -stepY);
            index = constants[2];

            // pick the sprite segment whose angle range contains the travel direction
            while(true) {
               if(index >= angleRanges.length - constants[3]) {
                  found = constants[2];
                  break;
               }

               if(angle >= angleRanges[index] && angle <= angleRanges[index + constants[3]]) {
                  // Indices at or past constants[15] fall back to segment constants[2], and so
                  // does an angle that no range contains.
                  found = index >= constants[15]?constants[2]:index;
                  break;
               }

               ++index;
            }

            // The segment sets frameOffset for this missile only, but frameIndex for all missiles.
            this.segment = found;
            this.frameOffset = frameMap[this.segment];
            frameIndex = frameTable[this.segment];
         }
      }

      // dx and dy keep the value constants[2] when mode matches neither path, and the steering
      // below then uses that value.
      dx = constants[2];
      dy = constants[2];
      if(this.mode != 0) {
         if(this.mode == constants[3]) {
            // targetObj's primaryId and secondaryId serve as its x and y. Reaching it or timing
            // out sets its active flag and removes this missile.
            dx = this.targetObj.primaryId - this.posX;
            dy = this.targetObj.secondaryId - constants[0] - this.posY;
            this.age += constants[3];
            if(TrigMath.abs(dx) < constants[15] && TrigMath.abs(dy) < constants[15] || this.age > constants[16]) {
               this.targetObj.active = constants[3] != 0;
               Effect.activeEffects.removeElement(this);
               return;
            }
         }
      } else {
         // Mode zero follows homeTarget; together with the homing block above, age rises twice per
         // frame on this path.
         target = this.homeTarget;
         dx = target.posX - this.posX;
         dy = target.screenY - constants[0] - this.posY;
         this.age += constants[3];
         // In target states constants[12] and constants[22] the missile is also pulled by
         // 1/constants[10] of the gap toward the target, on top of its normal step.
         if(target.state == constants[12] || target.state == constants[22]) {
            this.posX += (target.posX - this.posX) / constants[10];
            this.posY += (target.screenY - this.posY) / constants[10];
         }

         // Coming within constants[15] on both axes, or timing out, applies damage with the
         // missile's source type, tag, side and kind, then removes it. Returning here skips the
         // trail advance below.
         if(TrigMath.abs(dx) < constants[15] && TrigMath.abs(dy) < constants[15] || this.age > constants[16]) {
            this.homeTarget.applyDamage(this.sourceType, this.tag, this.fromPlayer, this.kind);
            Effect.activeEffects.removeElement(this);
            return;
         }
      }

      angle = TrigMath.angleOf(dx, dy);
      // Same turn rule as in the homing pass, but velX and velYStep are not recomputed here, so
      // the new heading affects motion only after the next recomputation.
      if(Math.abs(angle - this.heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
         if(Math.abs(angle - this.heading) < constants[18]) {
            this.heading = angle;
         } else if(angle - this.heading >= 0 && angle - this.heading < constants[8] || angle - this.heading < constants[19]) {
            this.heading = TrigMath.normalizeAngle(this.heading + constants[18]);
         } else {
            this.heading = TrigMath.normalizeAngle(this.heading - constants[18]);
         }
      }

      stepX = dx + this.velX >> constants[0];
      this.posX += stepX;
      stepY = dy + this.velYStep >> constants[0];
      this.posY += stepY;

      // trails is shared, so this loop runs once per live missile each frame; sprites whose frame
      // passes constants[5] are dropped.
      for(index = constants[2]; index < trails.size(); ++index) {
         Sprite current;
         (current = (Sprite)trails.elementAt(index)).advance();
         if(current.frame > constants[5]) {
            trails.removeElementAt(index);
         }
      }

   }

   @Override
   public final void render(Painter painter) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int phase;
      // Player missiles animate from GameView.frameCounter according to kind, switching sprite ids
      // at the thresholds constants[14], constants[30], constants[32] and constants[15]. A kind
      // with no branch draws nothing.
      if(this.fromPlayer) {
         phase = GameView.frameCounter % constants[23];
         if(this.kind == constants[24]) {
            if(phase < constants[14]) {
               SpriteSheet2.drawFrame(painter, constants[25], this.posX, this.posY, constants[2], constants[5]);
            } else {
               SpriteSheet2.drawFrame(painter, constants[26], this.posX, this.posY, constants[2], constants[5]);
            }
         } else {
            int cycle;
            if(this.kind == constants[27]) {
               cycle = GameView.frameCounter % constants[28];
               if(cycle < constants[14]) {
                  SpriteSheet2.drawFrame(painter, constants[29], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[30]) {
                  SpriteSheet2.drawFrame(painter, constants[31], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[32]) {
                  SpriteSheet2.drawFrame(painter, constants[29], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[15]) {
                  SpriteSheet2.drawFrame(painter, constants[33], this.posX, this.posY, constants[2], constants[5]);
               }
            } else if(this.kind == constants[34]) {
               cycle = GameView.frameCounter % constants[35];
               if(cycle < constants[14]) {
                  SpriteSheet2.drawFrame(painter, constants[36], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[30]) {
                  SpriteSheet2.drawFrame(painter, constants[37], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[32]) {
                  SpriteSheet2.drawFrame(painter, constants[38], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[15]) {
                  SpriteSheet2.drawFrame(painter, constants[39], this.posX, this.posY, constants[2], constants[5]);
               }
            } else if(this.kind == constants[40]) {
               cycle = GameView.frameCounter % constants[28];
               if(cycle < constants[14]) {
                  SpriteSheet2.drawFrame(painter, constants[41], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[30]) {
                  SpriteSheet2.drawFrame(painter, constants[31], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[32]) {
                  SpriteSheet2.drawFrame(painter, constants[42], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[15]) {
                  SpriteSheet2.drawFrame(painter, constants[33], this.posX, this.posY, constants[2], constants[5]);
               }
            } else if(this.kind == constants[43] || this.kind == constants[44]) {
               cycle = GameView.frameCounter % constants[28];
               if(cycle < constants[14]) {
                  SpriteSheet2.drawFrame(painter, constants[41], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[30]) {
                  SpriteSheet2.drawFrame(painter, constants[31], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[32]) {
                  SpriteSheet2.drawFrame(painter, constants[42], this.posX, this.posY, constants[2], constants[5]);
               } else if(cycle < constants[15]) {
                  SpriteSheet2.drawFrame(painter, constants[33], this.posX, this.posY, constants[2], constants[5]);
               }
            }
         }
      } else {
         // Other missiles draw from World.sheet with a region size set by the same level bands as
         // the trails. Only the top band offsets the source y by frameOffset, and every band uses
         // the shared frameIndex as its transform.
         if(level > constants[9]) {
            painter.drawRegion(World.sheet, constants[2], this.frameOffset * constants[45], constants[46], constants[45], frameIndex, this.posX, this.posY, constants[2]);
         } else if(level > constants[11] && level <= constants[9]) {
            painter.drawRegion(World.sheet, constants[2], constants[2], constants[22], constants[22], frameIndex, this.posX, this.posY, constants[2]);
         } else if(level > constants[13] && level <= constants[11]) {
            painter.drawRegion(World.sheet, constants[2], constants[2], constants[30], constants[30], frameIndex, this.posX, this.posY, constants[2]);
         } else if(level > 0 && level <= constants[13]) {
            painter.drawRegion(World.sheet, constants[2], constants[2], constants[30], constants[30], frameIndex, this.posX, this.posY, constants[2]);
         }

         // Trails are drawn only by non-player missiles, and once per such missile because the
         // list is shared; null entries are skipped.
         for(phase = constants[2]; phase < trails.size(); ++phase) {
            Sprite current;
            if((current = (Sprite)trails.elementAt(phase)) != null) {
               current.draw(painter);
            }
         }
      }

   }
}
