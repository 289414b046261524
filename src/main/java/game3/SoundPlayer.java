/*
 * Short-lived animated effects that live in Entity.active and play frames from a World.layers
 * entry. The factories create effects either at a fixed point or following a unit, ending after a
 * number of loops or, for the timed factory, once a wall-clock deadline passes. update advances
 * one frame step per call and removes the effect when it finishes or its target unit has left the
 * world, and render draws the current frame with its offset mirrored by direction.
 */
package game3;

public final class SoundPlayer extends Entity {
   /**
    * When set, render copies this unit's position every frame, so the effect follows it.
    */
   private Unit target;
   private int posY;
   private int frameIndex;
   private int posX;
   private Layer animation;
   private int direction = constantTable[0];
   private short remainingLoops = (short)constantTable[1];
   /**
    * Zero selects loop counting in update; any other value is the deadline in milliseconds.
    */
   private long expiryTime = 0L;
   private static int opaqueCounter;
   private static int[] constantTable;
   private static String decodedInitString;

   static {
      initDecodedStrings();
      initConstantTable();
   }

   public static void addStaticEffect(int layerIndex, int x, int y, int loops) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      SoundPlayer effect = new SoundPlayer();
      effect.animation = World.layers[layerIndex];
      effect.posX = x;
      effect.posY = y;
      effect.remainingLoops = (short)loops;
      Entity.active.addElement(effect);
   }

   public static void addTimedEffect(int layerIndex, Unit unit, int duration) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      SoundPlayer effect = new SoundPlayer();
      effect.animation = World.layers[layerIndex];
      effect.target = unit;
      // The duration is scaled by constantTable[2] before being added to the current time.
      effect.expiryTime = System.currentTimeMillis() + (long)(duration * constantTable[2]);
      Entity.active.addElement(effect);
   }

   public static void addTargetedEffect(int layerIndex, Unit unit, int loops) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      SoundPlayer effect = new SoundPlayer();
      effect.animation = World.layers[layerIndex];
      effect.target = unit;
      effect.remainingLoops = (short)loops;
      Entity.active.addElement(effect);
   }

   /**
    * The only factory that sets direction, which mirrors frame offsets and picks the drawing
    * transform.
    */
   public static void addPositionedEffect(int layerIndex, int x, int y, int loops, byte facing) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      SoundPlayer effect = new SoundPlayer();
      effect.animation = World.layers[layerIndex];
      effect.posX = x;
      effect.posY = y;
      effect.remainingLoops = (short)loops;
      effect.direction = facing;
      Entity.active.addElement(effect);
   }

   @Override
   public final void update() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // A timed effect cycles its frames without counting loops and ends only on the deadline.
      if (this.expiryTime != 0L) {
         this.frameIndex += constantTable[0];
         if (this.frameIndex >= this.animation.tiles.length) {
            this.frameIndex = constantTable[1];
         }

         if (System.currentTimeMillis() - this.expiryTime > 0L) {
            // Finishing an effect whose layer id equals constantTable[5] also sets
            // GameScreen.shaking from constantTable[1].
            if (this.animation.id == constantTable[5]) {
               GameScreen.shaking = constantTable[1] != 0;
            }

            Entity.active.removeElement(this);
         }
      } else {
         this.frameIndex += constantTable[0];
         if (this.frameIndex >= this.animation.tiles.length) {
            // Each pass past the last frame uses up one loop; when none remain the effect removes
            // itself instead of restarting at constantTable[1].
            this.remainingLoops -= constantTable[0];
            if (this.remainingLoops <= 0) {
               if (this.animation.id == constantTable[5]) {
                  GameScreen.shaking = constantTable[1] != 0;
               }

               Entity.active.removeElement(this);
            } else {
               this.frameIndex = constantTable[1];
            }
         }
      }

      // Periodically drop effects whose target unit is no longer in the world
      if (GameScreen.animTick % constantTable[6] == 0 && this.target != null && this.target != Unit.getInstance() && !World.activeUnits.contains(this.target)) {
         // The check runs only on ticks that are a multiple of constantTable[6], and an effect
         // attached to the unit from Unit.getInstance is never dropped this way.
         Entity.active.removeElement(this);
      }
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      if (this.target != null) {
         this.posX = this.target.posX;
         this.posY = this.target.posY;
      }

      // The horizontal frame offset is multiplied by direction, so it flips side with the facing.
      int drawX = this.posX + this.animation.tiles[this.frameIndex].offsetX * this.direction;
      int drawY = this.posY + this.animation.tiles[this.frameIndex].offsetY;
      if (GameScreen.isInsideArea(drawX, drawY)) {
         // Drawing is skipped when the point lies outside GameScreen.isInsideArea; the transform
         // argument depends on whether direction equals constantTable[0].
         SpriteFrame.drawFrame(graphics, this.animation.tiles[this.frameIndex].frame, drawX, drawY, this.direction == constantTable[0] ? constantTable[1] : constantTable[3], constantTable[4]);
      }

   }

   // Unpacks four chars per int from the decoded string
   private static void initConstantTable() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }
      // Packs four chars per int, first char in the top byte, as in the matching Analytics table;
      // leftover chars are ignored.
      String source = decodedInitString;
      int count = source.length() / 4;
      constantTable = new int[count];
      for (int index = 0; index < count; index++) {
         constantTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }
   }

   private static void initDecodedStrings() {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }
      decodedInitString = decodeString(new byte[]{});
   }

   // Decodes an encoded string; returns an empty string when the trailing checksum does not match
   private static String decodeString(byte[] encoded) {
      if (opaqueCounter != opaqueCounter) {
         int counterCopy = opaqueCounter;
      }

      // Same scheme as in Analytics: a per-index XOR and subtraction with key bytes, then a 16-bit
      // base-31 checksum compared with the final two bytes, giving an empty string on mismatch or
      // decode failure.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) (((encoded[index] & 0xFF) ^ (index * 13 & 0xFF) ^ (key[(index * 7 + 3) & 0xF] & 0xFF)) - (key[index & 0xF] & 0xFF) & 0xFF);
      }

      int checksum = 0;
      for (int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
      }

      int checksumPos = (encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF;
      if (checksum != checksumPos) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
