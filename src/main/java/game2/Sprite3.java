/*
 * Animates one of two effect kinds kept in World.effects, chosen by the constructor used. One is a
 * single homing sprite that rises from its start to a randomly raised height and then chases a
 * Unit. The other is a group of particles that zigzag upward around a home point. update advances
 * the state once per frame and removes the effect from World.effects when it ends, while draw
 * alternates between two images by GameCanvas.frameCounter. Every number comes from the constants
 * table, which the static block must fill before any constructor runs.
 */
package game2;

public final class Sprite3 {
   private int y;
   private int x;
   private int[] xs;
   private static int[] constants;
   private int mode;
   private int timer;
   private int[] dirs;
   private int phase;
   private int homeY;
   private Unit target;
   private static String decodedStrings;
   private int homeX;
   private int[] ys;

   public Sprite3(int x, int y, Unit target) {
      this.x = x;
      this.y = y;
      this.homeX = x;
      // The rise height is a random amount above the start y, so each homing sprite climbs a
      // different distance before it chases.
      this.homeY = y - (MathUtil.nextRandom(constants[0]) + constants[1]);
      this.phase = constants[2];
      this.mode = constants[2];
      this.target = target;
   }

   public Sprite3(int homeX, int homeY) {
      this.phase = constants[2];
      // Particle mode: xs, ys and dirs are parallel arrays with one slot per particle.
      this.mode = constants[3];
      this.homeX = homeX;
      this.homeY = homeY;
      this.xs = new int[constants[4]];
      this.ys = new int[constants[4]];
      this.dirs = new int[constants[4]];
      this.timer = constants[5];

      for(int i = constants[6]; i < this.xs.length; ++i) {
         // Each particle starts at a random x within constants[1] of homeX and at a shared height
         // above homeY; its direction alternates with its index.
         this.xs[i] = MathUtil.randomRange(homeX - constants[1], homeX + constants[1]);
         this.ys[i] = homeY - constants[7];
         this.dirs[i] = i % constants[3] == 0 ? constants[2] : constants[8];
      }
   }

   public final void update() {
      if(this.mode == constants[2]) {
         // A missing target ends the effect at once instead of chasing.
         if(this.target == null) {
            World.effects.removeElement(this);
            return;
         }

         if(this.phase == constants[2]) {
            if(this.y > this.homeY) {
               this.y -= constants[3];
               // While rising, x drifts by an amount that depends on frameCounter, which gives a
               // wobble.
               this.x += constants[2] - GameCanvas.frameCounter % constants[9];
            } else {
               this.phase = constants[3];
            }

            // The timer is reset on every rising frame, so the chase countdown starts from
            // constants[10].
            this.timer = constants[10];
            return;
         }

         this.timer -= constants[2];
         // When far on both axes the sprite closes 1/constants[7] of the gap per frame, otherwise
         // 1/constants[12]; with integer division a small gap can round to no movement, for
         // example a gap of 3 with a divisor of 4 moves 0.
         if(MathUtil.abs(this.target.posX - this.x) >= constants[11] && MathUtil.abs(this.target.posY - this.y) >= constants[11]) {
            this.x += (this.target.posX - this.x) / constants[7];
            this.y += (this.target.posY - this.y) / constants[7];
         } else {
            this.x += (this.target.posX - this.x) / constants[12];
            this.y += (this.target.posY - this.y) / constants[12];
         }

         // Once the countdown runs out the sprite sticks to the target, raised by ammo2 divided by
         // constants[3], until the timer drops below constants[13].
         if(this.timer < 0) {
            this.x = this.target.posX;
            this.y = this.target.posY - this.target.ammo2 / constants[3];
            if(this.timer < constants[13]) {
               World.effects.removeElement(this);
            }
         } else if(MathUtil.abs(this.target.posX - this.x) < constants[7] && MathUtil.abs(this.target.posY - this.y) < constants[7]) {
            // Coming within constants[7] of the target on both axes ends the effect early.
            World.effects.removeElement(this);
         }
      } else if(this.mode == constants[3]) {
         for(int i = constants[6]; i < this.xs.length; ++i) {
            // The rise speed changes each frame with frameCounter and is the same for every
            // particle.
            this.ys[i] -= GameCanvas.frameCounter % constants[4];
            if(this.dirs[i] == constants[8]) {
               this.xs[i] -= constants[2];
            } else {
               this.xs[i] += constants[2];
            }

            // Leaving the band of constants[1] around homeX flips the particle's direction.
            if(this.xs[i] <= this.homeX - constants[1] || this.xs[i] >= this.homeX + constants[1]) {
               int[] directions = this.dirs;
               directions[i] = -directions[i];
            }

            // The whole effect is removed as soon as any particle goes above the top (y below
            // zero); the loop still moves the remaining particles for this frame.
            if(this.ys[i] < 0) {
               World.effects.removeElement(this);
            }
         }
      }

   }

   // Unpacks four chars of the decoded string into each int constant.
   private static void initConstants() {
      String source = decodedStrings;
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         int high = source.charAt(i * 4);
         constants[i] = high << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }
   }

   public final void draw(Graphics2 g) {
      if(this.mode == constants[2]) {
         // Switching images on frameCounter makes the sprite flicker between two frames.
         if(GameCanvas.frameCounter % constants[4] > constants[3]) {
            Renderer.draw(g, constants[14], this.x, this.y, constants[6], constants[9]);
         } else {
            Renderer.draw(g, constants[15], this.x, this.y, constants[6], constants[9]);
         }

         return;
      }

      // All particles use the same image choice for a given frame.
      for(int i = constants[6]; i < this.xs.length; ++i) {
         if(GameCanvas.frameCounter % constants[4] > constants[3]) {
            Renderer.draw(g, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
         } else {
            Renderer.draw(g, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
         }
      }
   }

   static {
      // initStrings must run first, because initConstants unpacks the string it sets.
      initStrings();
      initConstants();
   }

   private static void initStrings() {
      decodedStrings = decodeString(new byte[0]);
   }

   // Decodes a packed string; the last two bytes hold a checksum, and "" is returned on mismatch.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with a term based on its position and with one key byte, then a
         // second key byte is subtracted, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         // Rolling 16-bit hash with multiplier 31, checked against the last two data bytes read
         // big-endian.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
