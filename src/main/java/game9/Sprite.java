/*
 * Animates a short-lived effect in one of two modes, chosen by the constructor. In one mode a
 * single particle rises to a random height above its start and then homes in on a Creature. In the
 * other, a cluster of particles swings sideways between bounds while rising. update moves the
 * effect once per frame and removes it from Game.sprites when it finishes or its target is null.
 * draw picks one of two SpriteBank frames from MainCanvas.frameCounter, and both methods depend on
 * the int table the static block unpacks from a decoded string.
 */
package game9;

public final class Sprite {
   private static int sentinel;
   private int[] ys;
   private int[] xs;
   private int posY;
   private int homeX;
   private int[] dirs;
   private int posX;
   private int mode;
   private int timer;
   private static int[] constants;
   private static String constantString;
   private int homeY;
   private Creature target;
   static {
      initConstantString();
      initConstants();
   }
   private int state;

   // Single particle that rises from its spawn point and then homes in on the target.
   public Sprite(int x, int y, Creature target) {
      this.posX = x;
      this.posY = y;
      this.homeX = x;
      // The rise target is the start y minus a random amount from Trig.randomBelow(constants[0]),
      // shifted by constants[1], so separate particles stop at differing heights.
      this.homeY = y - (Trig.randomBelow(constants[0]) + constants[1]);
      this.state = constants[2];
      this.mode = constants[2];
      this.target = target;
   }

   // Cluster of particles that sway sideways while drifting upward.
   public Sprite(int x, int y) {
      this.state = constants[2];
      this.mode = constants[3];
      this.homeX = x;
      this.homeY = y;
      this.xs = new int[constants[4]];
      this.ys = new int[constants[4]];
      this.dirs = new int[constants[4]];
      this.timer = constants[5];

      for(int i = constants[6]; i < this.xs.length; ++i) {
         this.xs[i] = Trig.randomRange(x - constants[1], x + constants[1]);
         this.ys[i] = y - constants[7];
         // Every constants[3]-th particle starts with direction constants[2] and the rest start
         // with constants[8].
         this.dirs[i] = i % constants[3] == 0 ? constants[2] : constants[8];
      }
   }

   public final void update() {
      if(sentinel != 0) {
         sentinel = 0;
      }

      if(this.mode == constants[2]) {
         if(this.target == null) {
            Game.sprites.removeElement(this);
            return;
         }

         // This is the rising phase. The timer is reset on every frame here, so the homing
         // countdown starts only after the particle reaches homeY.
         if(this.state == constants[2]) {            
            if(this.posY > this.homeY) {
               this.posY -= constants[3];
               this.posX += constants[2] - MainCanvas.frameCounter % constants[9];
            } else {
               this.state = constants[3];
            }

            this.timer = constants[10];
            return;
         }

         this.timer -= constants[2];
         // Each step closes a fraction of the remaining gap: 1/constants[7] when the gap is at
         // least constants[11] on both axes, and 1/constants[12] otherwise. Integer division makes
         // the step zero once the gap is smaller than the divisor.
         if(Trig.abs(this.target.posX - this.posX) >= constants[11] && Trig.abs(this.target.posY - this.posY) >= constants[11]) {
            this.posX += (this.target.posX - this.posX) / constants[7];
            this.posY += (this.target.posY - this.posY) / constants[7];
         } else {
            this.posX += (this.target.posX - this.posX) / constants[12];
            this.posY += (this.target.posY - this.posY) / constants[12];
         }

         // Once the timer runs out, the particle sticks to the target, offset by target.facing /
         // constants[3], and is removed after the timer falls below constants[13]. Before then, it
         // is removed as soon as it is within constants[7] of the target on both axes.
         if(this.timer < 0) {
            this.posX = this.target.posX;
            this.posY = this.target.posY - this.target.facing / constants[3];
            if(this.timer < constants[13]) {
               Game.sprites.removeElement(this);
               return;
            }
         } else if(Trig.abs(this.target.posX - this.posX) < constants[7] && Trig.abs(this.target.posY - this.posY) < constants[7]) {
            Game.sprites.removeElement(this);
            return;
         }
      } else if(this.mode == constants[3]) {
         for(int i = constants[6]; i < this.xs.length; ++i) {
            // The rise per frame varies with frameCounter % constants[4], so particles climb in
            // uneven steps.
            this.ys[i] -= MainCanvas.frameCounter % constants[4];
            if(this.dirs[i] == constants[8]) {
               this.xs[i] -= constants[2];
            } else {
               this.xs[i] += constants[2];
            }

            // Reaching either edge of the band homeX ± constants[1] flips the direction, which
            // keeps each particle inside the band.
            if(this.xs[i] <= this.homeX - constants[1] || this.xs[i] >= this.homeX + constants[1]) {
               this.dirs[i] = -this.dirs[i];
            }

            // One particle passing above y 0 removes the whole cluster, and the loop still
            // finishes updating the remaining particles.
            if(this.ys[i] < 0) {
               Game.sprites.removeElement(this);
            }
         }
      }
   }

   private static void initConstants() {
      if(sentinel != 0) {
         sentinel = 0;
      }

      String source = constantString;
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   public final void draw(ScaledGraphics g) {
      if(sentinel != 0) {
         sentinel = 0;
      }

      if(this.mode == constants[2]) {
         // Both modes switch between frames constants[14] and constants[15] with the same
         // frameCounter test, so all particles animate in step.
         if(MainCanvas.frameCounter % constants[4] > constants[3]) {
            SpriteBank.drawFrame(g, constants[14], this.posX, this.posY, constants[6], constants[9]);
         } else {
            SpriteBank.drawFrame(g, constants[15], this.posX, this.posY, constants[6], constants[9]);
         }

      } else {
         for(int i = constants[6]; i < this.xs.length; ++i) {
            if(MainCanvas.frameCounter % constants[4] > constants[3]) {
               SpriteBank.drawFrame(g, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
            } else {
               SpriteBank.drawFrame(g, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
            }
         }

      }
   }

   private static void initConstantString() {
      if(sentinel != 0) {
         sentinel = 0;
      }

      byte[] data = new byte[]{};
      constantString = decodeString(data);
   }

   private static String decodeString(byte[] data) {
      if(sentinel != 0) {
         sentinel = 0;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int i = 0;

      while(true) {
         if(i >= length) {
            i = 0;

            for(int j = 0; j < length; ++j) {
               i = (i * 31 + (decoded[j] & 255)) & '\uffff';
            }

            if(i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
               return "";
            }

            try {
               return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }

         decoded[i] = (byte)(((data[i] & 255) ^ ((13 * i) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
         ++i;
      }
   }
}
