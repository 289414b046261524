/*
 * Plays server-supplied sprite animations at fixed positions as entries in the shared
 * Effect.effects list. spawn creates an effect; each update takes the animation description for
 * its sprite id from animationCache and the sheet image from stateCache, asks MessageSender for
 * whichever is missing, and steps frameIndex once both are present. cacheAnimation and storeState
 * are where the requested data lands, parsing the layout bytes or decoding and persisting the
 * image. render draws only after update has loaded both, and the two evict methods drop cache
 * entries that have gone unused for a set time.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {
   /**
    * Repeat count for an untimed, non-looping effect; update lowers it after each full pass
    * through the commands.
    */
   private byte remaining = (byte)lookupTable[0];
   private int posX;
   private int posY;
   private int frameIndex;
   private CachedImage currentState;
   private int direction;
   private short spriteId;
   /**
    * Absolute deadline in milliseconds, or -1 when spawn got no positive duration; a deadline
    * takes precedence over the repeat count and looping.
    */
   private long expiryTime = 0L;
   private boolean looping;
   private static Hashtable stateCache;
   private static String encodedPrefix;
   private static Hashtable animationCache;
   /**
    * Per-sprite-id slots, reloaded from animationCache on every update, so effects with the same
    * id share one AnimationData and currentAnimation reads what the latest update stored.
    */
   private static AnimationData[] animations;
   private static String encodedInit;
   // constants unpacked from encodedInit, four chars per value
   private static int[] lookupTable;
   private static int opaqueSeed;

   static {
      initStrings();
      initLookupTable();
      // The slot array length bounds the valid sprite ids; an id outside it makes update throw and
      // silently do nothing.
      animations = new AnimationData[lookupTable[3]];
      stateCache = new Hashtable();
      animationCache = new Hashtable();
   }

   public static void spawn(short spriteId, int posX, int posY, byte remaining, short duration, int direction) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      SpriteEffect effect = new SpriteEffect();
      effect.spriteId = spriteId;
      effect.posX = posX;
      effect.posY = posY;
      effect.remaining = remaining;
      // a negative repeat count makes the effect loop
      if(effect.remaining < 0) {
         effect.looping = lookupTable[1] != 0;
      } else {
         effect.looping = lookupTable[0] != 0;
      }

      // The duration is scaled by lookupTable[2] and added to the spawn time, since update
      // compares the result with currentTimeMillis; zero or negative leaves the effect untimed.
      if(duration > 0) {
         effect.expiryTime = System.currentTimeMillis() + (long)(duration * lookupTable[2]);
      } else {
         effect.expiryTime = -1L;
      }

      effect.direction = direction;
      effects.addElement(effect);
   }

   /**
    * An existing entry is only replaced while its commands are still null, which is the
    * placeholder state update creates while waiting; if parsing fails the placeholder stays, and
    * update asks again after its retry delay.
    */
   public static void cacheAnimation(short id, byte[] data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      AnimationData animation;
      if((animation = (AnimationData)animationCache.get(String.valueOf(id))) == null || animation.commands == null) {
         animation = new AnimationData();
         animation = parseAnimation(id, data);
         if (animation != null) {
            animationCache.put(String.valueOf(id), animation);
         }
      }

   }

   /**
    * Reads a signed byte frame count, then per frame one ignored byte and four unsigned bytes; a
    * short sequence count, then per sequence a signed byte part count and per part short, short,
    * byte; finally a short command count and that many shorts. A frame record 00 0A 14 08 10
    * yields x 10, y 20, speed 8, variant 16.
    */
   private static AnimationData parseAnimation(short id, byte[] data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         AnimationData animation = new AnimationData();
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(byteStream);
         animation.frames = new Bounds[in.readByte()];

         int i;
         for(i = lookupTable[0]; i < animation.frames.length; ++i) {
            animation.frames[i] = new Bounds();
            in.readByte();
            animation.frames[i].x = in.readUnsignedByte();
            animation.frames[i].y = in.readUnsignedByte();
            animation.frames[i].speed = in.readUnsignedByte();
            animation.frames[i].variant = in.readUnsignedByte();
         }

         animation.sequences = new SpriteData[in.readShort()];

         int n;
         for(i = lookupTable[0]; i < animation.sequences.length; ++i) {
            animation.sequences[i] = new SpriteData();
            byte partCount = in.readByte();
            animation.sequences[i].heightShorts = new short[partCount];
            animation.sequences[i].widthShorts = new short[partCount];
            animation.sequences[i].paletteBytes = new byte[partCount];

            for(n = lookupTable[0]; n < partCount; ++n) {
               animation.sequences[i].heightShorts[n] = in.readShort();
               animation.sequences[i].widthShorts[n] = in.readShort();
               animation.sequences[i].paletteBytes[n] = in.readByte();
            }
         }

         n = in.readShort();
         animation.commands = new short[n];

         for(i = lookupTable[0]; i < n; ++i) {
            animation.commands[i] = in.readShort();
         }

         return animation;
      } catch (Exception e) {
         return null;
      }
   }

   private static void initLookupTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String encoded = encodedInit;
      int count = encoded.length() / 4;
      lookupTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each group of four chars becomes one big-endian int, so chars 0, 0, 1, 44 give 256 + 44
         // = 300; a char above 255 would overlap the neighbouring byte's bits.
         lookupTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   /**
    * Holds this effect's data only after update has filled the slot for its sprite id; before the
    * first update it returns null.
    */
   private AnimationData currentAnimation() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      return animations[this.spriteId];
   }

   /**
    * Decodes the image bytes into the shared cache entry for the id, creating it if absent, so
    * effects with that id pick up the image on their next update.
    */
   public static void storeState(short id, byte[] data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      CachedImage state;
      if((state = (CachedImage)stateCache.get(String.valueOf(id))) == null) {
         state = new CachedImage();
         stateCache.put(String.valueOf(id), state);
      }

      state.image = ImageDecoder.decode(data);
      // The raw bytes are also saved under encodedPrefix plus the id, the same key update loads
      // from, unless GameMidlet.startLevel equals lookupTable[1].
      if(GameMidlet.startLevel != lookupTable[1]) {
         RMS.saveRecord(encodedPrefix.concat(String.valueOf(id)), data);
      }

   }

   /**
    * Drops animations whose lastAccess, set when the AnimationData was constructed, is more than
    * 600000 ms (ten minutes) old, placeholders included; the next update for such an id caches a
    * new placeholder and requests again. Any exception ends the scan quietly.
    */
   public static void evictStaleAnimations() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         Enumeration keys = animationCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            AnimationData animation = (AnimationData)animationCache.get(key);
            if(System.currentTimeMillis() - animation.lastAccess > 600000L) {
               animationCache.remove(key);
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   /**
    * Unscrambles each byte by XOR with index times 13 and one key byte, then subtracting another
    * key byte modulo 256. The last two input bytes hold a big-endian 16-bit check computed as hash
    * * 31 + byte kept to 16 bits; plain bytes 1, 2 give 1 then 33, so the trailer must be 00 21. A
    * mismatch or failed UTF-8 conversion returns the empty string.
    */
   private static String decodeString(byte[] data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      int index;
      for(index = 0; index < length; ++index) {
         plain[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      // index now accumulates the checksum
      index = 0;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         index = index * 31 + (plain[pos] & 255) & '\uffff';
      }

      if(index != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         String result;
         try {
            result = new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }

         return result;
      }
   }

   private static void initStrings() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      encodedPrefix = decodeString(new byte[0]);
      encodedInit = decodeString(new byte[0]);
   }

   /**
    * Requests use sendByteShort with lookupTable[1] for the animation description and
    * lookupTable[0] for the image, each followed by the sprite id; a request is repeated only
    * after 3000 ms or 6000 ms without an answer, timed through lastDraw and hits. All exceptions,
    * including an out-of-range sprite id, are swallowed, so update never throws.
    */
   @Override
   public final void update() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         // Refreshing the slot from the cache each tick picks up the AnimationData that
         // cacheAnimation puts in place of the placeholder.
         animations[this.spriteId] = (AnimationData)animationCache.get(String.valueOf(this.spriteId));
         // First sight of this id: the empty placeholder is cached so later effects with the same
         // id do not send their own first request, and lastDraw records when the request went out.
         if(animations[this.spriteId] == null) {
            animations[this.spriteId] = new AnimationData();
            animationCache.put(String.valueOf(this.spriteId), animations[this.spriteId]);
            this.currentAnimation().lastDraw = System.currentTimeMillis();
            MessageSender.getInstance().sendByteShort((byte)lookupTable[1], this.spriteId);
         } else if(this.currentAnimation().commands == null && System.currentTimeMillis() - this.currentAnimation().lastDraw > 3000L) {
            this.currentAnimation().lastDraw = System.currentTimeMillis();
            MessageSender.getInstance().sendByteShort((byte)lookupTable[1], this.spriteId);
         }

         if(this.currentAnimation().commands != null) {
            // The image is only looked up once the animation description has arrived, so the image
            // request always follows the description.
            this.currentState = (CachedImage)stateCache.get(String.valueOf(this.spriteId));
            if(this.currentState == null) {
               this.currentState = new CachedImage();
               stateCache.put(String.valueOf(this.spriteId), this.currentState);
               // A missing cache entry is first filled from the record store; the entry is cached
               // even when decoding yields null, so the store is read once and later ticks fall
               // through to the timed retry below.
               this.currentState.image = ImageDecoder.decode(RMS.loadRecord(new StringBuilder(encodedPrefix).append(this.spriteId).toString()));
               if(this.currentState.image == null) {
                  this.currentState.hits = System.currentTimeMillis();
                  MessageSender.getInstance().sendByteShort((byte)lookupTable[0], this.spriteId);
               }
            } else if(this.currentState.image == null && System.currentTimeMillis() - this.currentState.hits > 6000L) {
               this.currentState.hits = System.currentTimeMillis();
               MessageSender.getInstance().sendByteShort((byte)lookupTable[0], this.spriteId);
            }
         }

         // Frames advance only while both image and commands are present; until then frameIndex
         // stays put and the deadline is not checked.
         if(this.currentState != null && this.currentState.image != null && this.currentAnimation().commands != null) {
            this.frameIndex += lookupTable[1];
            if(this.frameIndex >= this.currentAnimation().commands.length) {
               // After the last command a timed effect restarts until a pass ends past its
               // deadline, an untimed non-looping one lowers remaining by the same step frameIndex
               // uses and is removed at zero or below, and a looping one restarts every time.
               if(this.expiryTime != -1L) {
                  if(this.expiryTime - System.currentTimeMillis() <= 0L) {
                     effects.removeElement(this);
                  } else {
                     this.frameIndex = lookupTable[0];
                  }
               } else if(!this.looping) {
                  this.remaining -= lookupTable[1];
                  if(this.remaining <= 0) {
                     effects.removeElement(this);
                  } else {
                     this.frameIndex = lookupTable[0];
                  }
               } else {
                  this.frameIndex = lookupTable[0];
               }
            }

            // Refreshing createdAt on each drawable tick keeps this sprite's image out of
            // evictStaleStates while an effect is showing it.
            this.currentState.createdAt = System.currentTimeMillis();
         }

      } catch (Exception e) {
         ;
      }
   }

   /**
    * Drops cached images whose createdAt is more than 60000 ms old; an effect with that id then
    * finds the cache empty on its next update and reloads from the record store.
    */
   public static void evictStaleStates() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         Enumeration keys = stateCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CachedImage state = (CachedImage)stateCache.get(key);
            if(System.currentTimeMillis() - state.createdAt > 60000L) {
               stateCache.remove(key);
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   /**
    * Draws nothing until update has set currentState with an image and the animation has commands.
    * The command at frameIndex selects a sequence, and each part draws the frame rectangle named
    * by its paletteBytes entry, with heightShorts as horizontal and widthShorts as vertical offset
    * from posX and posY, the vertical one reduced by lookupTable[1].
    */
   @Override
   public final void render(ScaledGraphics graphics) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      if(this.currentState != null && this.currentState.image != null && this.currentAnimation().commands != null) {
         SpriteData sequence = this.currentAnimation().sequences[this.currentAnimation().commands[this.frameIndex]];

         for(int i = lookupTable[0]; i < sequence.heightShorts.length; ++i) {
            AnimationData animation = this.currentAnimation();
            byte frameId = sequence.paletteBytes[i];
            Bounds frame = animation.frames[frameId];
            // A positive direction adds the horizontal offset and passes lookupTable[0] and
            // lookupTable[3]; otherwise the offset is subtracted and lookupTable[4] and
            // lookupTable[5] are passed, so with posX 100 and offset 12 the part lands at 112 or
            // 88.
            if(this.direction > 0) {
               graphics.drawRegion(this.currentState.image, frame.x, frame.y, frame.speed, frame.variant, lookupTable[0], this.posX + sequence.heightShorts[i], this.posY + sequence.widthShorts[i] - lookupTable[1], lookupTable[3]);
            } else {
               graphics.drawRegion(this.currentState.image, frame.x, frame.y, frame.speed, frame.variant, lookupTable[4], this.posX - sequence.heightShorts[i], this.posY + sequence.widthShorts[i] - lookupTable[1], lookupTable[5]);
            }
         }
      }

   }
}
