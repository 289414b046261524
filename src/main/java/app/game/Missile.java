/*
 * Moving projectile effect that each update steers toward a point and moves toward it. On arrival,
 * or once its lifetime runs out, it either damages a Unit or marks a PositionedLabel as selected,
 * then removes itself from Effect.activeEffects. Every numeric setting is read from constTable.
 * The static initializer unpacks constTable from a decoded string, then builds the sprite lookup
 * tables frameCells, frameTable and rangeTable from it. spawn and spawnHoming build a missile in
 * one of two modes (kept in state) and register it; update also feeds a trail list shared by all
 * missiles, which render draws.
 */
package app.game;

import java.util.Vector;

public final class Missile extends Effect {
   /**
    * Shared by every missile: each update appends one Anim when size falls in a band and advances
    * all entries, so with several missiles alive each trail advances several times per frame.
    */
   private static Vector trails = new Vector();
   private Unit owner;
   private PositionedLabel target;
   /**
    * Scales dx and dy through TrigTable, shifted right by constTable[0]; the owner-steering path
    * raises it by constTable[21] per update while it is under constTable[20].
    */
   private short speed;
   private int heading;
   private int dx;
   private int dy;
   private int posX;
   private int posY;
   private int type;
   /**
    * Multiplied by constTable[4] to give a player shot's starting heading, then advanced and
    * wrapped back to constTable[3] after passing constTable[5].
    */
   private int phase;
   /**
    * Counts update calls; past constTable[16] the missile finishes regardless of distance. In
    * owner mode it is incremented in two places, so it grows by two per update there.
    */
   private int lifetime;
   private boolean fromPlayer;
   private int slot;
   private int score;
   /**
    * Mode switch: the homing constructor stores constTable[3] and the other constructor stores
    * constTable[2]. update chases the owner when this is 0 and the label when it equals
    * constTable[3].
    */
   private int state;
   private static String encodedText;
   private boolean alive;
   /**
    * Static, so the missileSize of the latest spawn decides trail kind and drawing for every live
    * missile.
    */
   private static int size;
   /**
    * Static, written by update from frameTable and passed to drawRegion by render, so the last
    * missile updated sets it for all.
    */
   private static int frame;
   /**
    * Indexed by cell index, chosen when the move angle falls in that cell's rangeTable band.
    */
   private static int[] frameTable;
   /**
    * Ascending angle bounds: cell i covers rangeTable[i] to rangeTable[i + 1] inclusive.
    */
   private static int[] rangeTable;
   /**
    * Per cell, a row multiplier that render turns into a source y of frameStep * constTable[45].
    */
   private static byte[] frameCells;
   private int cellIndex;
   private int frameStep;
   private static int[] constTable;

   static {
      // Order matters: initConstTable reads encodedText, and every table below takes its sizes and
      // indices from constTable.
      initEncodedText();
      initConstTable();
      frame = constTable[2];
      // The array sizes taken from constTable must exceed every index written below, or the
      // initializer throws.
      frameCells = new byte[constTable[47]];
      frameCells[constTable[2]] = (byte)constTable[2];
      frameCells[constTable[3]] = (byte)constTable[3];
      frameCells[constTable[10]] = (byte)constTable[10];
      frameCells[constTable[5]] = (byte)constTable[3];
      frameCells[constTable[14]] = (byte)constTable[2];
      frameCells[constTable[12]] = (byte)constTable[3];
      frameCells[constTable[48]] = (byte)constTable[10];
      frameCells[constTable[23]] = (byte)constTable[3];
      frameCells[constTable[30]] = (byte)constTable[2];
      frameCells[constTable[49]] = (byte)constTable[3];
      frameCells[constTable[0]] = (byte)constTable[10];
      frameCells[constTable[50]] = (byte)constTable[3];
      frameCells[constTable[32]] = (byte)constTable[2];
      frameCells[constTable[51]] = (byte)constTable[3];
      frameCells[constTable[22]] = (byte)constTable[10];
      frameCells[constTable[18]] = (byte)constTable[3];
      frameCells[constTable[15]] = (byte)constTable[2];
      frameCells[constTable[35]] = (byte)constTable[3];
      frameCells[constTable[52]] = (byte)constTable[10];
      frameCells[constTable[53]] = (byte)constTable[3];
      frameCells[constTable[28]] = (byte)constTable[2];
      frameCells[constTable[54]] = (byte)constTable[3];
      frameCells[constTable[55]] = (byte)constTable[10];
      frameCells[constTable[45]] = (byte)constTable[3];
      frameCells[constTable[56]] = (byte)constTable[2];
      frameTable = new int[constTable[15]];
      frameTable[constTable[2]] = constTable[2];
      frameTable[constTable[3]] = constTable[2];
      frameTable[constTable[10]] = constTable[2];
      frameTable[constTable[5]] = constTable[23];
      frameTable[constTable[14]] = constTable[48];
      frameTable[constTable[12]] = constTable[48];
      frameTable[constTable[48]] = constTable[48];
      frameTable[constTable[23]] = constTable[10];
      frameTable[constTable[30]] = constTable[10];
      frameTable[constTable[49]] = constTable[5];
      frameTable[constTable[0]] = constTable[5];
      frameTable[constTable[50]] = constTable[14];
      frameTable[constTable[32]] = constTable[12];
      frameTable[constTable[51]] = constTable[12];
      frameTable[constTable[22]] = constTable[12];
      frameTable[constTable[18]] = constTable[3];
      rangeTable = new int[constTable[52]];
      rangeTable[constTable[2]] = constTable[2];
      rangeTable[constTable[3]] = constTable[18];
      rangeTable[constTable[10]] = constTable[57];
      rangeTable[constTable[5]] = constTable[58];
      rangeTable[constTable[14]] = constTable[59];
      rangeTable[constTable[12]] = constTable[60];
      rangeTable[constTable[48]] = constTable[61];
      rangeTable[constTable[23]] = constTable[62];
      rangeTable[constTable[30]] = constTable[63];
      rangeTable[constTable[49]] = constTable[64];
      rangeTable[constTable[0]] = constTable[65];
      rangeTable[constTable[50]] = constTable[66];
      rangeTable[constTable[32]] = constTable[67];
      rangeTable[constTable[51]] = constTable[68];
      rangeTable[constTable[22]] = constTable[69];
      rangeTable[constTable[18]] = constTable[70];
      rangeTable[constTable[15]] = constTable[71];
      rangeTable[constTable[35]] = constTable[72];
   }

   /**
    * Label mode: state becomes constTable[3], so update chases target and, on arrival, sets its
    * selected flag instead of dealing damage.
    */
   private Missile(int x, int y, PositionedLabel target) {
      this.state = constTable[3];
      this.speed = (short)constTable[1];
      this.alive = constTable[2] != 0;
      this.phase = constTable[3];
      this.frameStep = constTable[2];
      this.posX = x;
      this.posY = y;
      this.target = target;
      // The starting side depends on whether the target column lies right or left of the start
      // point.
      if (x > target.column) {
         this.setHeading(constTable[6]);
      } else {
         this.setHeading(constTable[7]);
      }

      this.speed = (short)constTable[1];
      // dx and dy are recomputed from this heading with the speed set just above.
      this.heading = constTable[8];
      this.dx = this.speed * TrigTable.cos(this.heading) >> constTable[0];
      this.dy = this.speed * TrigTable.sin(this.heading) >> constTable[0];
   }

   /**
    * Owner mode: update flies toward owner, speeding the missile along when owner.state matches
    * one of two values, and calls applyDamage with slot, score, fromPlayer and type on arrival.
    */
   private Missile(int x, int y, boolean fromPlayer, short missileSize, int type, int slot, int score, Unit owner) {
      this.state = constTable[2];
      this.speed = (short)constTable[1];
      this.alive = constTable[2] != 0;
      this.phase = constTable[3];
      this.frameStep = constTable[2];
      this.posX = x;
      this.posY = y;
      this.fromPlayer = fromPlayer;
      this.type = type;
      this.slot = slot;
      this.score = score;
      this.owner = owner;
      // Player shots take a heading from phase; the others start facing the owner's side.
      if (fromPlayer) {
         this.setHeading(this.phase * constTable[4]);
         this.phase += constTable[3];
         if (this.phase > constTable[5]) {
            this.phase = constTable[3];
         }
      } else if (x > owner.posX) {
         this.setHeading(constTable[6]);
      } else {
         this.setHeading(constTable[7]);
      }

   }

   /**
    * size is written before the missile is built and, being static, applies to every missile
    * already alive.
    */
   public static void spawn(int x, int y, boolean fromPlayer, short missileSize, int type, int slot, int score, Unit owner) {
      size = missileSize;
      Effect.activeEffects.addElement(new Missile(x, y, fromPlayer, missileSize, type, slot, score, owner));
   }

   /**
    * The count is length / 4, so up to three trailing chars are ignored; for example, 14 chars
    * give 3 ints. Each char is shifted into one byte position, so a char above 255 would overlap
    * the next byte's bits.
    */
   private static void initConstTable() {
      String text = encodedText;
      int count = text.length() / 4;
      constTable = new int[count];

      // every four chars pack one int, high byte first
      for(int i = 0; i < count; ++i) {
         constTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   /**
    * Must run before initConstTable, which unpacks the string stored here.
    */
   private static void initEncodedText() {
      byte[] data = new byte[]{};
      encodedText = decodeText(data);
   }

   /**
    * Registers a label-mode missile; this path does not touch size.
    */
   public static void spawnHoming(int x, int y, PositionedLabel target) {
      Effect.activeEffects.addElement(new Missile(x, y, target));
   }

   /**
    * Needs at least two bytes: all but the last two are payload and the last two hold the
    * checksum. Each payload byte is XORed with i * 13 and with key[(i * 7 + 3) & 15], then key[i &
    * 15] is subtracted, all kept to 8 bits, so the key must have at least 16 bytes.
    */
   private static String decodeText(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      // the last two bytes hold a checksum of the decoded text
      for(int j = 0; j < length; ++j) {
         // Rolling 16-bit hash h * 31 + byte; decoded bytes 1 then 2 give 1, then 33.
         i = (i * 31 + (decoded[j] & 255) & '\uffff');
      }

      // Stored big-endian: high byte first, then low byte.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch yields an empty string rather than an exception.
      if (i != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Per tick it adds a trail, steers toward the owner if there is one, then runs the mode step:
    * arrival check, steering and movement. Last, it advances the shared trails.
    */
   @Override
   public final void update() {
      Anim trail;
      // The bands are tested from largest down; each band gives the trail a different third Anim
      // argument.
      if (size > constTable[9]) {
         trail = new Anim(this.posX, this.posY, constTable[10]);
         trails.addElement(trail);
      } else if (size > constTable[11] && size <= constTable[9]) {
         trail = new Anim(this.posX, this.posY, constTable[12]);
         trails.addElement(trail);
      } else if (size > constTable[13] && size <= constTable[11]) {
         trail = new Anim(this.posX, this.posY, constTable[14]);
         trails.addElement(trail);
      } else if (size > 0 && size <= constTable[13]) {
         trail = new Anim(this.posX, this.posY, constTable[5]);
         trails.addElement(trail);
      }

      int offsetX;
      // Only owner-mode missiles have an owner, so they move both here and in the mode step below,
      // two moves per update.
      if (this.owner != null) {
         offsetX = this.owner.posX - this.posX;
         // Aims above the owner's position by bodyHeight shifted right by constTable[3].
         int ownerOffsetY = this.owner.posY - (this.owner.bodyHeight >> constTable[3]) - this.posY;
         ++this.lifetime;
         // Steering stops once within constTable[15] on both axes or after the lifetime limit.
         if ((TrigTable.abs(offsetX) >= constTable[15] || TrigTable.abs(ownerOffsetY) >= constTable[15]) && this.lifetime <= constTable[16]) {
            int angle;
            // Turns only when the new angle is within constTable[4] of the heading or the squared
            // distance exceeds constTable[17]; otherwise the heading is kept.
            if (Math.abs((angle = TrigTable.angleOf(offsetX, ownerOffsetY)) - this.heading) < constTable[4] || offsetX * offsetX + ownerOffsetY * ownerOffsetY > constTable[17]) {
               // Snaps when within one turn step of constTable[18]. Otherwise it turns that step
               // positive if the difference lies in [0, constTable[8]) or below constTable[19]
               // (the wrapped case), and negative if not.
               if (Math.abs(angle - this.heading) < constTable[18]) {
                  this.heading = angle;
               } else if (angle - this.heading >= 0 && angle - this.heading < constTable[8] || angle - this.heading < constTable[19]) {
                  this.heading = TrigTable.normalizeAngle(this.heading + constTable[18]);
               } else {
                  this.heading = TrigTable.normalizeAngle(this.heading - constTable[18]);
               }
            }

            if (this.speed < constTable[20]) {
               this.speed += constTable[21];
            }

            this.dx = this.speed * TrigTable.cos(this.heading) >> constTable[0];
            this.dy = this.speed * TrigTable.sin(this.heading) >> constTable[0];
            // Each step is (offset + velocity) >> constTable[0], so the missile closes a fixed
            // share of the remaining gap plus its own velocity.
            int stepX = offsetX + this.dx >> constTable[0];
            this.posX += stepX;
            int stepY = ownerOffsetY + this.dy >> constTable[0];
            this.posY += stepY;
            // The y step is negated before taking the angle used to pick the sprite cell.
            int moveAngle = TrigTable.angleOf(stepX, -stepY);
            int index = constTable[2];

            // pick the sprite cell whose angle range holds the move direction
            while(true) {
               // Scans for the first band holding moveAngle; if none is found, or the match is at
               // constTable[15] or beyond, cell 0 is used.
               if (index < rangeTable.length - constTable[3]) {
                  if (moveAngle < rangeTable[index] || moveAngle > rangeTable[index + constTable[3]]) {
                     ++index;
                     continue;
                  }

                  if (index >= constTable[15]) {
                     index = constTable[2];
                  }
               } else {
                  index = constTable[2];
               }

               this.cellIndex = index;
               // frameStep is kept per missile, but frame is shared.
               this.frameStep = frameCells[this.cellIndex];
               frame = frameTable[this.cellIndex];
               break;
            }
         }
      }

      // If state is neither mode value, these zero-like offsets leave only velocity to move the
      // missile.
      offsetX = constTable[2];
      int offsetY = constTable[2];
      if (this.state != 0) {
         if (this.state == constTable[3]) {
            offsetX = this.target.column - this.posX;
            // Aims constTable[0] above the label's row.
            offsetY = this.target.row - constTable[0] - this.posY;
            ++this.lifetime;
            // On arrival or timeout the return skips steering, movement and trail advancing for
            // this call.
            if (TrigTable.abs(offsetX) < constTable[15] && TrigTable.abs(offsetY) < constTable[15] || this.lifetime > constTable[16]) {
               boolean selected = constTable[3] != 0;
               this.target.selected = selected;
               Effect.activeEffects.removeElement(this);
               return;
            }
         }
      } else {
         offsetX = this.owner.posX - this.posX;
         offsetY = this.owner.posY - constTable[0] - this.posY;
         ++this.lifetime;
         // In these two owner states the missile also jumps a 1/constTable[10] share of the gap,
         // letting it catch up.
         if (this.owner.state == constTable[12] || this.owner.state == constTable[22]) {
            this.posX += (this.owner.posX - this.posX) / constTable[10];
            this.posY += (this.owner.posY - this.posY) / constTable[10];
         }

         if (TrigTable.abs(offsetX) < constTable[15] && TrigTable.abs(offsetY) < constTable[15] || this.lifetime > constTable[16]) {
            // Damage is applied before removal, so applyDamage still sees this missile listed.
            this.owner.applyDamage(this.slot, this.score, this.fromPlayer, this.type);
            Effect.activeEffects.removeElement(this);
            return;
         }
      }

      int targetAngle;
      // Same turning rule as the owner-steering block, here toward the chosen mode's point.
      if (Math.abs((targetAngle = TrigTable.angleOf(offsetX, offsetY)) - this.heading) < constTable[4] || offsetX * offsetX + offsetY * offsetY > constTable[17]) {
         if (Math.abs(targetAngle - this.heading) < constTable[18]) {
            this.heading = targetAngle;
         } else if (targetAngle - this.heading >= 0 && targetAngle - this.heading < constTable[8] || targetAngle - this.heading < constTable[19]) {
            this.heading = TrigTable.normalizeAngle(this.heading + constTable[18]);
         } else {
            this.heading = TrigTable.normalizeAngle(this.heading - constTable[18]);
         }
      }

      this.posX += offsetX + this.dx >> constTable[0];
      this.posY += offsetY + this.dy >> constTable[0];

      // Trails whose frame passes constTable[5] are dropped after being advanced.
      for(int i = constTable[2]; i < trails.size(); ++i) {
         Anim item;
         (item = (Anim)trails.elementAt(i)).advance();
         if (item.frame > constTable[5]) {
            trails.removeElementAt(i);
         }
      }

   }

   /**
    * Reads the current speed, so callers set speed first, as both constructors do.
    */
   private void setHeading(int heading) {
      this.heading = heading;
      this.dx = this.speed * TrigTable.cos(this.heading) >> constTable[0];
      this.dy = this.speed * TrigTable.sin(this.heading) >> constTable[0];
   }

   /**
    * Player shots cycle sprite frames by type from the global frame counter. Other missiles draw a
    * sheet region sized by the size band, plus the shared trails.
    */
   @Override
   public final void render(Graphics2 g) {
      if (this.fromPlayer) {
         // tick runs from 0 to constTable[23] - 1; the first constTable[14] ticks show one frame
         // and the rest show the other.
         int tick = GameScreen.frameCounter % constTable[23];
         if (this.type == constTable[24]) {
            if (tick < constTable[14]) {
               SpriteSheet2.drawFrame(g, constTable[25], this.posX, this.posY, constTable[2], constTable[5]);
            } else {
               SpriteSheet2.drawFrame(g, constTable[26], this.posX, this.posY, constTable[2], constTable[5]);
            }
         } else {
            int frameTick;
            if (this.type == constTable[27]) {
               // Four-step cycle with cut points at constTable[14], constTable[30], constTable[32]
               // and constTable[15]; ticks past the last cut draw nothing.
               frameTick = GameScreen.frameCounter % constTable[28];
               if (frameTick < constTable[14]) {
                  SpriteSheet2.drawFrame(g, constTable[29], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[30]) {
                  SpriteSheet2.drawFrame(g, constTable[31], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[32]) {
                  SpriteSheet2.drawFrame(g, constTable[29], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[15]) {
                  SpriteSheet2.drawFrame(g, constTable[33], this.posX, this.posY, constTable[2], constTable[5]);
               }
            } else if (this.type == constTable[34]) {
               frameTick = GameScreen.frameCounter % constTable[35];
               if (frameTick < constTable[14]) {
                  SpriteSheet2.drawFrame(g, constTable[36], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[30]) {
                  SpriteSheet2.drawFrame(g, constTable[37], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[32]) {
                  SpriteSheet2.drawFrame(g, constTable[38], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[15]) {
                  SpriteSheet2.drawFrame(g, constTable[39], this.posX, this.posY, constTable[2], constTable[5]);
               }
            } else if (this.type == constTable[40]) {
               frameTick = GameScreen.frameCounter % constTable[28];
               if (frameTick < constTable[14]) {
                  SpriteSheet2.drawFrame(g, constTable[41], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[30]) {
                  SpriteSheet2.drawFrame(g, constTable[31], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[32]) {
                  SpriteSheet2.drawFrame(g, constTable[42], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[15]) {
                  SpriteSheet2.drawFrame(g, constTable[33], this.posX, this.posY, constTable[2], constTable[5]);
               }
            } else if (this.type == constTable[43] || this.type == constTable[44]) {
               frameTick = GameScreen.frameCounter % constTable[28];
               if (frameTick < constTable[14]) {
                  SpriteSheet2.drawFrame(g, constTable[41], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[30]) {
                  SpriteSheet2.drawFrame(g, constTable[31], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[32]) {
                  SpriteSheet2.drawFrame(g, constTable[42], this.posX, this.posY, constTable[2], constTable[5]);
               } else if (frameTick < constTable[15]) {
                  SpriteSheet2.drawFrame(g, constTable[33], this.posX, this.posY, constTable[2], constTable[5]);
               }
            }
         }
      } else {
         // Only the largest band selects a source row from frameStep; the smaller bands draw a
         // fixed region at the sheet origin.
         if (size > constTable[9]) {
            g.drawRegion(Game.sheet, constTable[2], this.frameStep * constTable[45], constTable[46], constTable[45], frame, this.posX, this.posY, constTable[2]);
         } else if (size > constTable[11] && size <= constTable[9]) {
            g.drawRegion(Game.sheet, constTable[2], constTable[2], constTable[22], constTable[22], frame, this.posX, this.posY, constTable[2]);
         } else if (size > constTable[13] && size <= constTable[11]) {
            g.drawRegion(Game.sheet, constTable[2], constTable[2], constTable[30], constTable[30], frame, this.posX, this.posY, constTable[2]);
         } else if (size > 0 && size <= constTable[13]) {
            g.drawRegion(Game.sheet, constTable[2], constTable[2], constTable[30], constTable[30], frame, this.posX, this.posY, constTable[2]);
         }

         // Drawn only from non-player missiles, yet the list holds trails emitted by every
         // missile; null entries are skipped.
         for(int i = constTable[2]; i < trails.size(); ++i) {
            Anim item;
            if ((item = (Anim)trails.elementAt(i)) != null) {
               item.draw(g);
            }
         }

      }
   }
}
