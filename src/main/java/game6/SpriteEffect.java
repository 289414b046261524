/*
 * Plays sprite animations whose data and images arrive over the network. spawn configures an
 * effect and adds it to Effect.activeEffects. Each update refreshes the slot's AnimationData from
 * dataCache and its CachedImage from entryCache, both keyed by the slot as a string, and requests
 * missing pieces through NetSender, asking again after a timeout. loadAnimation and storeEntry
 * fill those caches when replies arrive, and purgeStaleAnimations and purgeStaleEntries evict
 * entries by age. Once data and image are both present, update advances frameIndex and restarts or
 * removes the effect, and draw renders each part of the current sequence.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {
   private boolean looping;
   private CachedImage currentEntry;
   /**
    * Set by spawn to an absolute deadline in milliseconds, or -1 for no deadline; update reads it
    * whenever the index sequence wraps.
    */
   private long expiresAt = 0L;
   /**
    * Key shared by animations, dataCache, entryCache and the RMS record name.
    */
   private short slot;
   /**
    * Positive values draw part offsets added to originX; other values subtract them, mirroring the
    * placement.
    */
   private int direction;
   /**
    * Decremented by update each time a non-looping, undated effect wraps; the effect is removed
    * once it reaches zero or below.
    */
   private byte remainingFrames = (byte) SpriteEffect.numericTable[0];
   private int originY;
   /**
    * Position within the current animation's indices array, not a direct sequence number.
    */
   private int frameIndex;
   private int originX;
   /**
    * Sized from numericTable[3] and indexed by slot; update overwrites the entry from dataCache on
    * every tick.
    */
   private static AnimationData[] animations;
   /**
    * Placeholders whose indices are still null mark requested but unparsed animations.
    */
   private static Hashtable dataCache;
   private static String encodedTable;
   private static int[] numericTable;
   private static Hashtable entryCache;
   /**
    * Prefix of the RMS record names, completed by the slot id in storeEntry and update.
    */
   private static String keyPrefix;
   private static int guard;

   static {
      // The strings must be decoded before initNumbers reads encodedTable, and numericTable must
      // exist before animations is sized from it.
      initStrings();
      initNumbers();
      animations = new AnimationData[numericTable[3]];
      entryCache = new Hashtable();
      dataCache = new Hashtable();
   }

   public static void spawn(short slot, int originX, int originY, byte remainingFrames, short lifetime, int direction) {
      if (guard != guard) {
         int value = guard;
      }

      SpriteEffect effect;
      (effect = new SpriteEffect()).slot = slot;
      effect.originX = originX;
      effect.originY = originY;
      effect.remainingFrames = remainingFrames;
      // Negative counts take looping from numericTable[1], others from numericTable[0]; each
      // becomes a boolean by comparison with zero.
      if (effect.remainingFrames < 0) {
         effect.looping = numericTable[1] != 0;
      } else {
         effect.looping = numericTable[0] != 0;
      }

      if (lifetime > 0) {
         // The lifetime is scaled by numericTable[2] in int arithmetic before the sum is widened
         // to long.
         effect.expiresAt = System.currentTimeMillis() + lifetime * numericTable[2];
      } else {
         // With no deadline, the wrap logic in update falls back to looping or to counting down
         // remainingFrames.
         effect.expiresAt = -1L;
      }

      effect.direction = direction;
      // update removes the effect from this vector when its play count or deadline runs out.
      Effect.activeEffects.addElement(effect);
   }

   public static void loadAnimation(short id, byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      // Parses only when nothing is cached or only a placeholder is, so complete data is never
      // replaced here.
      AnimationData cached = (AnimationData) dataCache.get(String.valueOf(id));
      if (cached == null || cached.indices == null) {
         new AnimationData();
         AnimationData parsed = parseAnimation(id, data);
         // A failed parse leaves any placeholder in place, so update keeps re-requesting every
         // 3000 ms.
         if (parsed != null) {
            dataCache.put(String.valueOf(id), parsed);
         }
      }

   }

   /**
    * Reads a byte frame count with five-byte frame records, a short sequence count with
    * byte-counted parts of two shorts and a byte each, then a short count of short indices;
    * returns null on any read error.
    */
   private static AnimationData parseAnimation(short id, byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      try {
         AnimationData animation = new AnimationData();
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(byteStream);
         animation.frames = new Point2[in.readByte()];

         for (int i = numericTable[0]; i < animation.frames.length; ++i) {
            animation.frames[i] = new Point2();
            // The first byte of each frame record is skipped.
            in.readByte();
            animation.frames[i].posX = in.readUnsignedByte();
            animation.frames[i].posY = in.readUnsignedByte();
            animation.frames[i].speed = in.readUnsignedByte();
            animation.frames[i].level = in.readUnsignedByte();
         }

         animation.sequences = new TileData[in.readShort()];

         for (int i = numericTable[0]; i < animation.sequences.length; ++i) {
            animation.sequences[i] = new TileData();
            // The part count is a signed byte, so a negative value makes the array allocation
            // throw and the parse return null.
            byte partCount = in.readByte();
            animation.sequences[i].yOffsets = new short[partCount];
            animation.sequences[i].xOffsets = new short[partCount];
            animation.sequences[i].flags = new byte[partCount];

            for (int j = numericTable[0]; j < partCount; ++j) {
               // The first short goes to yOffsets and the second to xOffsets; draw adds yOffsets
               // to originX and xOffsets to originY.
               animation.sequences[i].yOffsets[j] = in.readShort();
               animation.sequences[i].xOffsets[j] = in.readShort();
               animation.sequences[i].flags[j] = in.readByte();
            }
         }

         short indexCount = in.readShort();
         animation.indices = new short[indexCount];

         for (int i = numericTable[0]; i < indexCount; ++i) {
            animation.indices[i] = in.readShort();
         }

         return animation;
      } catch (Exception e) {
         // Running out of data or hitting a negative length gives null, so callers never cache a
         // partly read animation.
         return null;
      }
   }

   private AnimationData currentAnimation() {
      if (guard != guard) {
         int value = guard;
      }

      // Null until the first update fills this slot; draw only reaches it after checking
      // currentEntry, which update also sets.
      return animations[this.slot];
   }

   public static void storeEntry(short id, byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      CachedImage entry;
      // An existing entry is reused, so effects already holding it as currentEntry pick up the new
      // image.
      if ((entry = (CachedImage) entryCache.get(String.valueOf(id))) == null) {
         entry = new CachedImage();
         entryCache.put(String.valueOf(id), entry);
      }

      entry.image = ImageLoader.createImage(data);
      // Bytes are saved under keyPrefix plus the id, the same name update loads from, unless
      // GameMidlet.difficulty equals numericTable[1].
      if (GameMidlet.difficulty != numericTable[1]) {
         RMS.save(keyPrefix.concat(String.valueOf(id)), data);
      }

   }

   public static void purgeStaleAnimations() {
      if (guard != guard) {
         int value = guard;
      }

      // Any exception ends the sweep silently.
      try {
         Enumeration keys = dataCache.keys();

         while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            AnimationData animation = (AnimationData) dataCache.get(key);
            // Age counts from the AnimationData constructor, so entries older than 600000 ms go
            // even if in use; the next update then stores a new placeholder and requests the data
            // again.
            if (System.currentTimeMillis() - animation.createdAt > 600000L) {
               dataCache.remove(key);
            }
         }

      } catch (Exception e) {
      }
   }

   // Decodes an embedded string; returns "" when the trailing checksum does not match.
   private static String decodeText(byte[] src) {
      if (guard != guard) {
         int value = guard;
      }

      // The last two bytes are a big-endian 16-bit checksum over the decoded payload.
      int len = src.length - 2;
      byte[] dst = new byte[len];
      byte[] key = {};

      for (int i = 0; i < len; i++) {
         dst[i] = (byte) (src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         // The subtraction is not masked, but the byte cast wraps it into 8 bits.
         dst[i] = (byte) ((dst[i] & 255) - (key[i & 15] & 255));
      }

      int checksum = 0;
      for (int i = 0; i < len; i++) {
         // Multiplies by 31 and keeps 16 bits; the bytes 65 and 66 give 2081.
         checksum = checksum * 31 + (dst[i] & 255) & '\uffff';
      }

      if (checksum != ((src[len] & 255) << 8 | src[len + 1] & 255)) {
         return "";
      }

      try {
         return new String(dst, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      keyPrefix = decodeText(new byte[]{});
      encodedTable = decodeText(new byte[]{});
   }

   @Override
   public final void update() {
      if (guard != guard) {
         int value = guard;
      }

      // Any exception ends this tick silently, possibly with some fields already updated.
      try {
         // Re-read every tick so that data parsed by loadAnimation replaces the placeholder this
         // slot held.
         animations[this.slot] = (AnimationData) dataCache.get(String.valueOf(this.slot));
         if (animations[this.slot] == null) {
            // The placeholder has null indices, which marks the request as pending in both update
            // and loadAnimation.
            animations[this.slot] = new AnimationData();
            dataCache.put(String.valueOf(this.slot), animations[this.slot]);
            this.currentAnimation().requestedAt = System.currentTimeMillis();
            NetSender.getInstance().requestResource((byte) numericTable[1], this.slot);
         } else if (this.currentAnimation().indices == null && System.currentTimeMillis() - this.currentAnimation().requestedAt > 3000L) {
            this.currentAnimation().requestedAt = System.currentTimeMillis();
            NetSender.getInstance().requestResource((byte) numericTable[1], this.slot);
         }

         // The image is only looked up after the animation data has arrived.
         if (this.currentAnimation().indices != null) {
            this.currentEntry = (CachedImage) entryCache.get(String.valueOf(this.slot));
            if (this.currentEntry == null) {
               this.currentEntry = new CachedImage();
               entryCache.put(String.valueOf(this.slot), this.currentEntry);
               // The RMS copy saved by storeEntry is tried first, before any network request.
               this.currentEntry.image = ImageLoader.createImage(RMS.load(new StringBuilder(keyPrefix).append(this.slot).toString()));
               if (this.currentEntry.image == null) {
                  this.currentEntry.lastUsed = System.currentTimeMillis();
                  NetSender.getInstance().requestResource((byte) numericTable[0], this.slot);
               }
            } else if (this.currentEntry.image == null && System.currentTimeMillis() - this.currentEntry.lastUsed > 6000L) {
               this.currentEntry.lastUsed = System.currentTimeMillis();
               NetSender.getInstance().requestResource((byte) numericTable[0], this.slot);
            }
         }

         if (this.currentEntry != null && this.currentEntry.image != null && this.currentAnimation().indices != null) {
            // frameIndex only advances while data and image are both ready, so a waiting effect
            // holds its position.
            this.frameIndex += numericTable[1];
            if (this.frameIndex >= this.currentAnimation().indices.length) {
               // A deadline overrides the play count: past it the effect is removed, otherwise
               // playback restarts.
               if (this.expiresAt != -1L) {
                  if (this.expiresAt - System.currentTimeMillis() <= 0L) {
                     Effect.activeEffects.removeElement(this);
                  } else {
                     this.frameIndex = numericTable[0];
                  }
               } else if (!this.looping) {
                  this.remainingFrames -= numericTable[1];
                  if (this.remainingFrames <= 0) {
                     Effect.activeEffects.removeElement(this);
                  } else {
                     this.frameIndex = numericTable[0];
                  }
               } else {
                  this.frameIndex = numericTable[0];
               }
            }

            // Refreshed on every played tick, so purgeStaleEntries only evicts images unused for
            // 60000 ms.
            this.currentEntry.createdAt = System.currentTimeMillis();
         }

      } catch (Exception e) {
      }
   }

   public static void purgeStaleEntries() {
      if (guard != guard) {
         int value = guard;
      }

      try {
         Enumeration keys = entryCache.keys();

         while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            CachedImage entry = (CachedImage) entryCache.get(key);
            // createdAt acts as a last-used time, because update resets it while the image plays.
            if (System.currentTimeMillis() - entry.createdAt > 60000L) {
               entryCache.remove(key);
            }
         }

      } catch (Exception e) {
      }
   }

   // Packs each group of four chars into one int.
   private static void initNumbers() {
      if (guard != guard) {
         int value = guard;
      }

      String table = encodedTable;
      // Each int packs four chars into bits 24, 16, 8 and 0; a short trailing group is dropped.
      int count = table.length() / 4;
      numericTable = new int[count];

      for (int i = 0; i < count; i++) {
         numericTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }
   }

   @Override
   public final void draw(ScaledGraphics graphics) {
      if (guard != guard) {
         int value = guard;
      }

      if (this.currentEntry != null && this.currentEntry.image != null && this.currentAnimation().indices != null) {
         // indices maps the playback position to a sequence, so the same sequence can repeat in
         // the order.
         TileData sequence = this.currentAnimation().sequences[this.currentAnimation().indices[this.frameIndex]];

         for (int i = numericTable[0]; i < sequence.yOffsets.length; i++) {
            AnimationData animation = this.currentAnimation();
            // flags[i] selects which frame rectangle this part draws.
            byte frameId = sequence.flags[i];
            Point2 frame = animation.frames[frameId];
            // Positive directions pass numericTable[0] and numericTable[3] as the extra drawRegion
            // arguments and add the x offset; others pass numericTable[4] and numericTable[5] and
            // subtract it. Both raise y by numericTable[1].
            if (this.direction > 0) {
               graphics.drawRegion(this.currentEntry.image, frame.posX, frame.posY, frame.speed, frame.level, numericTable[0],
                       this.originX + sequence.yOffsets[i], this.originY + sequence.xOffsets[i] - numericTable[1], numericTable[3]);
            } else {
               graphics.drawRegion(this.currentEntry.image, frame.posX, frame.posY, frame.speed, frame.level, numericTable[4],
                       this.originX - sequence.yOffsets[i], this.originY + sequence.xOffsets[i] - numericTable[1], numericTable[5]);
            }
         }
      }

   }
}
