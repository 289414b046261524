/*
 * Moves homing projectiles toward a target unit, or back toward an owning item entry, one step per
 * update, and draws them with a power-dependent sprite and a trail. Every tuning value is read by
 * index from a static int table. The static initializer unpacks that table from a decoded string,
 * then builds the frame, transform and angle-bound lookups. The spawn methods append an instance
 * to the shared effects list. Each update steers and moves the missile, then either applies damage
 * or marks the owner active, and removes itself. The static power and frameSprite fields are
 * shared by every instance, so the last spawn and the last steered missile decide how all
 * non-particle missiles draw.
 */
package game7;

import java.util.Vector;

public final class Missile2 extends Effect {
   /**
    * Read by index everywhere; it must be filled by the static initializer before any constructor,
    * update or render runs.
    */
   private static int[] table;
   private static int guard = 0;
   private boolean particle;
   /**
    * One list shared by all missiles: each update appends a piece and advances and prunes the
    * pieces, and each non-particle render draws the whole list.
    */
   private static Vector trails;
   private int kind;
   private static String tableData;
   private int damage;
   private int damageMode;
   /**
    * Left null by the owner constructor; the mode-zero branch of update dereferences it without a
    * check.
    */
   private Unit target;
   private int velX;
   private int age;
   private short speed;
   private int velY;
   private int heading;
   private int x;
   private int y;
   /**
    * Set to table[2] for target missiles and table[3] for owner missiles; update picks its arrival
    * branch by comparing mode with zero and with table[3].
    */
   private int mode;
   private ItemEntry owner;
   private int tick;
   private boolean flagged;
   private static int[] transforms;
   /**
    * Consecutive entries bound the flight-direction range of one sprite frame; the loop in update
    * scans them in order.
    */
   private static int[] angleBounds;
   private int frame;
   private int frameIndex;
   private static byte[] frames;
   /**
    * Static, so the strength of the most recent target spawn selects the trail and sprite band for
    * every missile alive.
    */
   private static int power;
   /**
    * Transform argument for drawRegion, overwritten by whichever missile last picked a frame.
    */
   private static int frameSprite;

   private Missile2(int x, int y, boolean particle, short power, int kind, int damage, int damageMode, Unit target) {
      // Speed is assigned before setHeading because the velocity is derived from it.
      this.speed = (short)table[1];
      this.tick = table[3];
      this.flagged = table[2] != 0;
      this.frame = table[2];
      this.mode = table[2];
      this.x = x;
      this.y = y;
      this.particle = particle;
      this.kind = kind;
      this.damage = damage;
      this.damageMode = damageMode;
      this.target = target;
      if (particle) {
         // Particle missiles take their heading from tick * table[4]; tick then advances and wraps
         // back to table[3] once it exceeds table[5]. The target is not read on this path.
         this.setHeading(this.tick * table[4]);
         this.tick += table[3];
         if (this.tick > table[5]) {
            this.tick = table[3];
         }
      } else if (x > target.posX) {
         // Non-particle missiles need a target: they face table[6] when they start to its right
         // and table[7] otherwise.
         this.setHeading(table[6]);
      } else {
         this.setHeading(table[7]);
      }
   }

   private Missile2(int x, int y, ItemEntry owner) {
      this.speed = (short)table[1];
      this.tick = table[3];
      this.flagged = table[2] != 0;
      this.frame = table[2];
      this.mode = table[3];
      this.x = x;
      this.y = y;
      this.owner = owner;
      // owner.priority is compared as the owner's horizontal position, the same way update uses it
      // when homing back.
      if (x > owner.priority) {
         this.setHeading(table[6]);
      } else {
         this.setHeading(table[7]);
      }

      this.speed = (short)table[1];
      // The heading is then fixed to table[8] and the velocity is recomputed from it, so the
      // launch velocity does not depend on the branch above.
      this.heading = table[8];
      this.velX = this.speed * TrigTable.cos(this.heading) >> table[0];
      this.velY = this.speed * TrigTable.sin(this.heading) >> table[0];
   }

   public static void spawn(int x, int y, boolean particle, short strength, int kind, int damage, int damageMode, Unit target) {
      if (guard == guard) {
         // Stored before construction, so the shared band changes for missiles already in flight
         // as well.
         power = strength;
         effects.addElement(new Missile2(x, y, particle, strength, kind, damage, damageMode, target));
      }
   }

   // Unpacks the constant table: every four chars form one int.
   private static void initTable() {
      if (guard != guard) {
         ;
      }

      String data = tableData;
      // The count is floored, so one to three trailing chars are dropped. For example, chars
      // 0,0,1,2 unpack to 1<<8 | 2 = 258.
      int count = data.length() / 4;
      table = new int[count];

      for(int i = 0; i < count; ++i) {
         table[i] = data.charAt(i * 4) << 24 | (data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
      }

   }

   private static void initEncodedTable() {
      if (guard != guard) {
         ;
      }

      // Must run before initTable, which reads tableData; the static initializer keeps that order.
      tableData = decodeString(new byte[]{});
   }

   public static void spawn(int x, int y, ItemEntry owner) {
      if (guard != guard) {
         ;
      }

      effects.addElement(new Missile2(x, y, owner));
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         ;
      }

      // The last two bytes are excluded from decoding and read as a big-endian checksum, so the
      // input needs at least two bytes.
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each output byte is the input byte XOR (i*13 mod 256) XOR a key byte picked by (i*7+3)
         // mod 16, minus the key byte at i mod 16, kept to 8 bits.
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int j = 0; j < length; ++j) {
         // The hash is a base-31 rolling sum masked to 16 bits at every step. For example, output
         // bytes 1,2 give 1, then 31+2 = 33, which matches trailing bytes 0x00,0x21.
         hash = (hash * 31 + (out[j] & 255) & '\uffff') >>> 0;
      }

      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void update() {
      if (guard != guard) {
         ;
      }

      Sprite2 trail;
      // The trail sprite comes from descending power bands: above table[9], then down to
      // table[11], then to table[13], then down to 1. A power of zero or less adds no trail piece.
      if (power > table[9]) {
         trail = new Sprite2(this.x, this.y, table[10]);
         trails.addElement(trail);
      } else if (power > table[11] && power <= table[9]) {
         trail = new Sprite2(this.x, this.y, table[12]);
         trails.addElement(trail);
      } else if (power > table[13] && power <= table[11]) {
         trail = new Sprite2(this.x, this.y, table[14]);
         trails.addElement(trail);
      } else if (power > 0 && power <= table[13]) {
         trail = new Sprite2(this.x, this.y, table[5]);
         trails.addElement(trail);
      }

      int dx;
      int dy;
      if (this.target != null) {
         dx = this.target.posX - this.x;
         // Aims above the target's position by barOffset shifted right by table[3].
         dy = this.target.posY - (this.target.barOffset >> table[3]) - this.y;
         this.age += table[3];
         // Steering runs only while the missile is outside a table[15] box on either axis and its
         // age has not passed table[16].
         if ((TrigTable.abs(dx) >= table[15] || TrigTable.abs(dy) >= table[15]) && this.age <= table[16]) {
            int angle;
            // It turns only when the angle gap is under table[4] or the squared distance exceeds
            // table[17]. A gap under table[18] snaps to the target angle. Otherwise it rotates by
            // table[18], downward when the gap is negative or at least table[8] and also at least
            // table[19], else upward.
            if (Math.abs((angle = TrigTable.atan2(dx, dy)) - this.heading) < table[4] || dx * dx + dy * dy > table[17]) {
               if (Math.abs(angle - this.heading) < table[18]) {
                  this.heading = angle;
               } else if ((angle - this.heading < 0 || angle - this.heading >= table[8]) && angle - this.heading >= table[19]) {
                  this.heading = TrigTable.normalizeAngle(this.heading - table[18]);
               } else {
                  this.heading = TrigTable.normalizeAngle(this.heading + table[18]);
               }
            }

            // Speed grows by table[21] until it reaches table[20], and can overshoot by less than
            // one increment.
            if (this.speed < table[20]) {
               this.speed += table[21];
            }

            this.velX = this.speed * TrigTable.cos(this.heading) >> table[0];
            this.velY = this.speed * TrigTable.sin(this.heading) >> table[0];
            // Addition binds tighter than the shift, so the step is (distance + velocity) >>
            // table[0]: part of the remaining gap plus the velocity.
            int stepX = dx + this.velX >> table[0];
            this.x += stepX;
            int stepY = dy + this.velY >> table[0];
            this.y += stepY;
            // Uses the actual step with y negated, so the frame matches the on-screen direction.
            int direction = TrigTable.atan2(stepX, -stepY);
            int index = table[2];

            // Pick the sprite frame whose angle range contains the flight direction.
            while(true) {
               if (index < angleBounds.length - table[3]) {
                  if (direction < angleBounds[index] || direction > angleBounds[index + table[3]]) {
                     ++index;
                     continue;
                  }

                  // A direction that matches no range, or a match at index table[15] or beyond,
                  // falls back to frame table[2].
                  index = index >= table[15] ? table[2] : index;
               } else {
                  index = table[2];
               }

               this.frameIndex = index;
               this.frame = frames[this.frameIndex];
               frameSprite = transforms[this.frameIndex];
               break;
            }
         }
      }

      // An owner missile whose mode is neither zero nor table[3] keeps these values and steers
      // toward a zero offset.
      dx = table[2];
      dy = table[2];
      if (this.mode != 0) {
         if (this.mode == table[3]) {
            dx = this.owner.priority - this.x;
            dy = this.owner.weight - table[0] - this.y;
            this.age += table[3];
            // On reaching the owner's box, or timing out, the owner is marked active and the
            // missile removes itself and returns before moving.
            if (TrigTable.abs(dx) < table[15] && TrigTable.abs(dy) < table[15] || this.age > table[16]) {
               this.owner.active = table[3] != 0;
               effects.removeElement(this);
               return;
            }
         }
      } else {
         dx = this.target.posX - this.x;
         dy = this.target.posY - table[0] - this.y;
         // For a target missile this is the second age increment in the same update, so the
         // table[16] limit comes in about half as many updates.
         this.age += table[3];
         if (this.target.state == table[12] || this.target.state == table[22]) {
            // When the target is in state table[12] or table[22], the missile closes 1/table[10]
            // of the gap; integer division truncates, so a gap smaller than the divisor does not
            // close.
            this.x += (this.target.posX - this.x) / table[10];
            this.y += (this.target.posY - this.y) / table[10];
         }

         // Damage is applied on arrival and also on timeout; removal returns early, so the trail
         // pieces are not advanced by this missile in that update.
         if (TrigTable.abs(dx) < table[15] && TrigTable.abs(dy) < table[15] || this.age > table[16]) {
            this.target.applyDamage(this.damage, this.damageMode, this.particle, this.kind);
            effects.removeElement(this);
            return;
         }
      }

      int angle;
      if (Math.abs((angle = TrigTable.atan2(dx, dy)) - this.heading) < table[4] || dx * dx + dy * dy > table[17]) {
         if (Math.abs(angle - this.heading) < table[18]) {
            this.heading = angle;
         } else if ((angle - this.heading < 0 || angle - this.heading >= table[8]) && angle - this.heading >= table[19]) {
            this.heading = TrigTable.normalizeAngle(this.heading - table[18]);
         } else {
            this.heading = TrigTable.normalizeAngle(this.heading + table[18]);
         }
      }

      // Uses the dx and dy measured before the steering move and the state pull above, so a target
      // missile moves twice per update.
      this.x += dx + this.velX >> table[0];
      this.y += dy + this.velY >> table[0];

      for(int i = table[2]; i < trails.size(); ++i) {
         Sprite2 item;
         (item = (Sprite2)trails.elementAt(i)).advance();
         // A piece is removed once its frame passes table[5]. Each missile's update advances every
         // piece, so pieces age faster when several missiles are alive.
         if (item.frame > table[5]) {
            trails.removeElementAt(i);
         }
      }

   }

   private void setHeading(int heading) {
      if (guard != guard) {
         ;
      }

      this.heading = heading;
      // Fixed-point: speed times the trig value, scaled down by table[0].
      this.velX = this.speed * TrigTable.cos(heading) >> table[0];
      this.velY = this.speed * TrigTable.sin(heading) >> table[0];
   }

   @Override
   public final void render(ScaledGraphics g) {
      if (guard != guard) {
         ;
      }

      int step;
      if (this.particle) {
         // The frame counter modulo a period picks the phase. Kind table[24] alternates two
         // sprites split at table[14].
         step = GameCanvasScreen.frameCounter % table[23];
         if (this.kind == table[24]) {
            if (step < table[14]) {
               SpriteCache.draw(g, table[25], this.x, this.y, table[2], table[5]);
            } else {
               SpriteCache.draw(g, table[26], this.x, this.y, table[2], table[5]);
            }

            return;
         }

         // The other kinds run four phases bounded by table[14], table[30], table[32] and
         // table[15]; a phase at or past table[15] draws nothing.
         if (this.kind == table[27]) {
            if ((step = GameCanvasScreen.frameCounter % table[28]) < table[14]) {
               SpriteCache.draw(g, table[29], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[30]) {
               SpriteCache.draw(g, table[31], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[32]) {
               SpriteCache.draw(g, table[29], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[15]) {
               SpriteCache.draw(g, table[33], this.x, this.y, table[2], table[5]);
               return;
            }
         } else if (this.kind == table[34]) {
            if ((step = GameCanvasScreen.frameCounter % table[35]) < table[14]) {
               SpriteCache.draw(g, table[36], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[30]) {
               SpriteCache.draw(g, table[37], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[32]) {
               SpriteCache.draw(g, table[38], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[15]) {
               SpriteCache.draw(g, table[39], this.x, this.y, table[2], table[5]);
               return;
            }
         } else if (this.kind == table[40]) {
            if ((step = GameCanvasScreen.frameCounter % table[28]) < table[14]) {
               SpriteCache.draw(g, table[41], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[30]) {
               SpriteCache.draw(g, table[31], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[32]) {
               SpriteCache.draw(g, table[42], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[15]) {
               SpriteCache.draw(g, table[33], this.x, this.y, table[2], table[5]);
               return;
            }
         } else if (this.kind == table[43] || this.kind == table[44]) {
            if ((step = GameCanvasScreen.frameCounter % table[28]) < table[14]) {
               SpriteCache.draw(g, table[41], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[30]) {
               SpriteCache.draw(g, table[31], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[32]) {
               SpriteCache.draw(g, table[42], this.x, this.y, table[2], table[5]);
               return;
            }

            if (step < table[15]) {
               SpriteCache.draw(g, table[33], this.x, this.y, table[2], table[5]);
               return;
            }
         }
      } else {
         if (power > table[9]) {
            // The top band picks its sheet row as frame * table[45]; the lower bands draw fixed
            // regions from the sheet origin.
            g.drawRegion(World.sheet, table[2], this.frame * table[45], table[46], table[45], frameSprite, this.x, this.y, table[2]);
         } else if (power > table[11] && power <= table[9]) {
            g.drawRegion(World.sheet, table[2], table[2], table[22], table[22], frameSprite, this.x, this.y, table[2]);
         } else if (power > table[13] && power <= table[11]) {
            g.drawRegion(World.sheet, table[2], table[2], table[30], table[30], frameSprite, this.x, this.y, table[2]);
         } else if (power > 0 && power <= table[13]) {
            g.drawRegion(World.sheet, table[2], table[2], table[30], table[30], frameSprite, this.x, this.y, table[2]);
         }

         // Every non-particle missile draws the whole shared trail list, so with several alive the
         // same pieces are drawn more than once per frame.
         for(step = table[2]; step < trails.size(); ++step) {
            Sprite2 item;
            if ((item = (Sprite2)trails.elementAt(step)) != null) {
               item.draw(g);
            }
         }

      }
   }

   static {
      // Order matters: the string is decoded, then unpacked, and only then can the lookups below
      // index the table.
      initEncodedTable();
      initTable();
      trails = new Vector();
      // Gives render a defined transform before any missile has steered.
      frameSprite = table[2];
      byte[] bytes = new byte[table[47]];
      bytes[table[2]] = (byte)table[2];
      bytes[table[3]] = (byte)table[3];
      bytes[table[10]] = (byte)table[10];
      bytes[table[5]] = (byte)table[3];
      bytes[table[14]] = (byte)table[2];
      bytes[table[12]] = (byte)table[3];
      bytes[table[48]] = (byte)table[10];
      bytes[table[23]] = (byte)table[3];
      bytes[table[30]] = (byte)table[2];
      bytes[table[49]] = (byte)table[3];
      bytes[table[0]] = (byte)table[10];
      bytes[table[50]] = (byte)table[3];
      bytes[table[32]] = (byte)table[2];
      bytes[table[51]] = (byte)table[3];
      bytes[table[22]] = (byte)table[10];
      bytes[table[18]] = (byte)table[3];
      bytes[table[15]] = (byte)table[2];
      bytes[table[35]] = (byte)table[3];
      bytes[table[52]] = (byte)table[10];
      bytes[table[53]] = (byte)table[3];
      bytes[table[28]] = (byte)table[2];
      bytes[table[54]] = (byte)table[3];
      bytes[table[55]] = (byte)table[10];
      bytes[table[45]] = (byte)table[3];
      bytes[table[56]] = (byte)table[2];
      // Maps a frame index to the sprite row that render multiplies by table[45].
      frames = bytes;
      int[] values = new int[table[15]];
      values[table[2]] = table[2];
      values[table[3]] = table[2];
      values[table[10]] = table[2];
      values[table[5]] = table[23];
      values[table[14]] = table[48];
      values[table[12]] = table[48];
      values[table[48]] = table[48];
      values[table[23]] = table[10];
      values[table[30]] = table[10];
      values[table[49]] = table[5];
      values[table[0]] = table[5];
      values[table[50]] = table[14];
      values[table[32]] = table[12];
      values[table[51]] = table[12];
      values[table[22]] = table[12];
      values[table[18]] = table[3];
      // Holds the drawRegion transform for the same frame indices.
      transforms = values;
      values = new int[table[52]];
      values[table[2]] = table[2];
      values[table[3]] = table[18];
      values[table[10]] = table[57];
      values[table[5]] = table[58];
      values[table[14]] = table[59];
      values[table[12]] = table[60];
      values[table[48]] = table[61];
      values[table[23]] = table[62];
      values[table[30]] = table[63];
      values[table[49]] = table[64];
      values[table[0]] = table[65];
      values[table[50]] = table[66];
      values[table[32]] = table[67];
      values[table[51]] = table[68];
      values[table[22]] = table[69];
      values[table[18]] = table[70];
      values[table[15]] = table[71];
      values[table[35]] = table[72];
      // Sized table[52]; the scan in update stops one pair short of the end.
      angleBounds = values;
   }
}
