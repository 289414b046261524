/*
 * Plays a sprite animation at a screen position as one of the shared effects. spawn configures an
 * instance and appends it to Effect.effects. Each update copies the layout from spriteCache into
 * the per-id spriteData slot, requests the layout or image from the network when missing or when a
 * retry interval has passed, then advances frameIndex and removes the effect when its time or
 * repeat count runs out. loadSpriteData and storeFrameData fill the caches from received bytes,
 * the purge methods evict entries by age, and draw paints the current cell from regions of the
 * image.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedEffect extends Effect {
   /**
    * Keys both caches and indexes the static spriteData array, so it must be below that array's
    * length.
    */
   private short spriteId;
   /**
    * Remaining repeats for an untimed, non-looping effect; update decrements it at each end of the
    * sequence.
    */
   private byte lifetime;
   private int frameIndex;
   private int originX;
   private int originY;
   /**
    * The sign picks the orientation: positive draws part offsets to the right of originX,
    * otherwise they are mirrored to the left.
    */
   private int direction;
   /**
    * Image entry shared through frameInfoCache by all effects with the same id; it stays null
    * until update has layout data.
    */
   private CachedImage frameCache;
   /**
    * Restarts the sequence without counting lifetime; consulted only when expireTime is -1.
    */
   private boolean looping;
   /**
    * Absolute deadline in milliseconds, or -1 when the effect has no time limit.
    */
   private long expireTime;
   /**
    * Parsed layouts keyed by the decimal string of the sprite id; update inserts empty
    * placeholders here while a download is pending.
    */
   private static Hashtable spriteCache;
   /**
    * Per-id view of spriteCache, overwritten on every update so all instances with one id read the
    * same layout.
    */
   private static SpriteData[] spriteData;
   private static Hashtable frameInfoCache;
   private static int[] lookupTable;
   /**
    * Prefix of record-store names; the sprite id is appended to form each name.
    */
   private static String recordPrefix;
   private static String encodedNumbers;
   private static int guard;

   public AnimatedEffect() {
      // Provisional values; spawn overwrites both.
      this.lifetime = (byte)lookupTable[0];
      this.expireTime = 0L;
   }

   /**
    * Reads a big-endian layout: a byte region count with five bytes per region, a short cell count
    * with a part-count byte and a short, short, byte triple per part, then a short sequence length
    * and that many shorts. A truncated stream or a negative count throws into the catch, which
    * returns null.
    */
   private static SpriteData parseSpriteData(short spriteId, byte[] bytes) {
      if (guard != guard) {
         int temp = guard;
      }

      try {
         SpriteData data = new SpriteData();
         ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
         DataInputStream input = new DataInputStream(byteStream);
         data.regions = new Bounds[input.readByte()];

         for(int i = lookupTable[0]; i < data.regions.length; ++i) {
            data.regions[i] = new Bounds();
            input.readByte();
            // The bytes are kept in this y, x order, and draw passes them back in the same order
            // as the region's source corner.
            data.regions[i].y = input.readUnsignedByte();
            data.regions[i].x = input.readUnsignedByte();
            data.regions[i].width = input.readUnsignedByte();
            data.regions[i].height = input.readUnsignedByte();
         }

         data.cells = new TileData[input.readShort()];

         for(int i = lookupTable[0]; i < data.cells.length; ++i) {
            data.cells[i] = new TileData();
            // Read as a signed byte, so a stored count of 200 becomes -56, the allocation throws,
            // and the whole parse returns null.
            byte partCount = input.readByte();
            data.cells[i].shortsB = new short[partCount];
            data.cells[i].shortsA = new short[partCount];
            data.cells[i].flags = new byte[partCount];

            // shortsB is the horizontal offset, shortsA the vertical offset, and flags the index
            // into regions that draw uses.
            for(int j = lookupTable[0]; j < partCount; ++j) {
               data.cells[i].shortsB[j] = input.readShort();
               data.cells[i].shortsA[j] = input.readShort();
               data.cells[i].flags[j] = input.readByte();
            }
         }

         short sequenceLength = input.readShort();
         data.sequence = new short[sequenceLength];

         for(int i = lookupTable[0]; i < sequenceLength; ++i) {
            data.sequence[i] = input.readShort();
         }

         return data;
      } catch (Exception e) {
         return null;
      }
   }

   // Packs every four characters of the decoded string into one int.
   private static void initTable() {
      if (guard != guard) {
         int temp = guard;
      }

      String source = encodedNumbers;
      int count = source.length() / 4;
      int[] table = new int[count];

      for(int index = 0; index < count; ++index) {
         table[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

      lookupTable = table;
   }

   /**
    * A positive duration sets a deadline of now plus duration times the third table entry,
    * multiplied in int before widening; zero or negative gives -1, leaving termination to lifetime
    * and looping.
    */
   public static void spawn(short spriteId, int originX, int originY, byte lifetime, short duration, int direction) {
      if (guard != guard) {
         int temp = guard;
      }

      AnimatedEffect effect;
      (effect = new AnimatedEffect()).spriteId = spriteId;
      effect.originX = originX;
      effect.originY = originY;
      effect.lifetime = lifetime;
      // A negative lifetime takes the looping flag from the second table entry, any other value
      // from the first.
      if (effect.lifetime < 0) {
         effect.looping = lookupTable[1] != 0;
      } else {
         effect.looping = lookupTable[0] != 0;
      }

      if (duration > 0) {
         effect.expireTime = System.currentTimeMillis() + (long)(duration * lookupTable[2]);
      } else {
         effect.expireTime = -1L;
      }

      effect.direction = direction;
      effects.addElement(effect);
   }

   /**
    * Parses only when no entry exists or the entry is still a placeholder without a sequence, so a
    * parsed layout is never replaced. If parsing fails the placeholder stays and update
    * re-requests it after its retry interval.
    */
   public static void loadSpriteData(short spriteId, byte[] bytes) {
      if (guard != guard) {
         int temp = guard;
      }

      SpriteData data;
      if ((data = (SpriteData)spriteCache.get(String.valueOf(spriteId))) == null || data.sequence == null) {
         data = new SpriteData();
         data = parseSpriteData(spriteId, bytes);
         if (data != null) {
            spriteCache.put(String.valueOf(spriteId), data);
         }
      }

   }

   private SpriteData currentSpriteData() {
      if (guard != guard) {
         int temp = guard;
      }

      return spriteData[this.spriteId];
   }

   /**
    * Decodes and installs an image, creating the cache entry if update has not, and replacing any
    * image already there.
    */
   public static void storeFrameData(short spriteId, byte[] bytes) {
      if (guard != guard) {
         int temp = guard;
      }

      CachedImage cached;
      if ((cached = (CachedImage)frameInfoCache.get(String.valueOf(spriteId))) == null) {
         cached = new CachedImage();
         frameInfoCache.put(String.valueOf(spriteId), cached);
      }

      cached.image = ImageDecoder.decode(bytes);
      // The raw bytes are saved under recordPrefix plus id unless GameMidlet.fieldByte equals the
      // second table entry; update loads the same record name, so a saved image outlives eviction
      // from frameInfoCache.
      if (GameMidlet.fieldByte != lookupTable[1]) {
         RMS.store(recordPrefix.concat(String.valueOf(spriteId)), bytes);
      }

   }

   /**
    * Drops layouts created over 600000 ms (ten minutes) ago, counted from construction rather than
    * last use, so placeholders expire too; an exception just ends the sweep.
    */
   public static void purgeStaleSprites() {
      if (guard != guard) {
         int temp = guard;
      }

      try {
         Enumeration keys = spriteCache.keys();

         while(keys.hasMoreElements()) {
            String key;
            SpriteData data = (SpriteData)spriteCache.get(key = (String)keys.nextElement());
            if (System.currentTimeMillis() - data.createdAt > 600000L) {
               spriteCache.remove(key);
            }
         }
      } catch (Exception e) {
      }

   }

   // Decodes an obfuscated byte string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int temp = guard;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((encoded[index] & 255 ^ index * 13 & 255) ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         int next = checksum * 31 + (decoded[index] & 255);
         next &= 65535;
         checksum = next;
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if (checksum != expected) {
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
    * Must run before initTable, which parses encodedNumbers.
    */
   private static void initStrings() {
      if (guard != guard) {
         int temp = guard;
      }

      byte[] encodedPrefix = new byte[0];
      recordPrefix = decodeString(encodedPrefix);
      byte[] encodedTable = new byte[0];
      encodedNumbers = decodeString(encodedTable);
   }

   /**
    * Advances the animation one step only once both layout and image are present, issuing network
    * requests until then; any exception ends the tick silently.
    */
   @Override
   public final void update() {
      if (guard != guard) {
         int temp = guard;
      }

      try {
         // Reread every tick so a layout installed by loadSpriteData replaces the placeholder seen
         // last time.
         spriteData[this.spriteId] = (SpriteData)spriteCache.get(String.valueOf(this.spriteId));
         // First sight of this id: store an empty placeholder so other instances do not request it
         // too, then request the layout with the second table entry as message type.
         if (spriteData[this.spriteId] == null) {
            spriteData[this.spriteId] = new SpriteData();
            spriteCache.put(String.valueOf(this.spriteId), spriteData[this.spriteId]);
            this.currentSpriteData().lastRequested = System.currentTimeMillis();
            NetworkClient.getInstance().sendByteShort((byte)lookupTable[1], this.spriteId);
         } else if (this.currentSpriteData().sequence == null && System.currentTimeMillis() - this.currentSpriteData().lastRequested > 3000L) {
            this.currentSpriteData().lastRequested = System.currentTimeMillis();
            NetworkClient.getInstance().sendByteShort((byte)lookupTable[1], this.spriteId);
         }

         // The image is fetched only after the layout, first from the record store and, when
         // nothing decodes, from the network with the first table entry as message type.
         if (this.currentSpriteData().sequence != null) {
            this.frameCache = (CachedImage)frameInfoCache.get(String.valueOf(this.spriteId));
            if (this.frameCache == null) {
               this.frameCache = new CachedImage();
               frameInfoCache.put(String.valueOf(this.spriteId), this.frameCache);
               this.frameCache.image = ImageDecoder.decode(RMS.load((new StringBuilder(recordPrefix)).append(this.spriteId).toString()));
               if (this.frameCache.image == null) {
                  this.frameCache.lastUsedTime = System.currentTimeMillis();
                  NetworkClient.getInstance().sendByteShort((byte)lookupTable[0], this.spriteId);
               }
            } else if (this.frameCache.image == null && System.currentTimeMillis() - this.frameCache.lastUsedTime > 6000L) {
               this.frameCache.lastUsedTime = System.currentTimeMillis();
               NetworkClient.getInstance().sendByteShort((byte)lookupTable[0], this.spriteId);
            }
         }

         if (this.frameCache != null && this.frameCache.image != null && this.currentSpriteData().sequence != null) {
            this.frameIndex += lookupTable[1];
            // Past the end, timed effects restart until the deadline passes and are then removed;
            // untimed non-looping ones lose one lifetime per pass, so lifetime 3 plays three
            // passes; looping ones restart.
            if (this.frameIndex >= this.currentSpriteData().sequence.length) {
               if (this.expireTime != -1L) {
                  if (this.expireTime - System.currentTimeMillis() <= 0L) {
                     effects.removeElement(this);
                  } else {
                     this.frameIndex = lookupTable[0];
                  }
               } else if (!this.looping) {
                  this.lifetime = (byte)(this.lifetime - lookupTable[1]);
                  if (this.lifetime <= 0) {
                     effects.removeElement(this);
                  } else {
                     this.frameIndex = lookupTable[0];
                  }
               } else {
                  this.frameIndex = lookupTable[0];
               }
            }

            // Stamping loadTime each tick keeps purgeStaleFrames from evicting an image still
            // being animated.
            this.frameCache.loadTime = System.currentTimeMillis();
         }
      } catch (Exception e) {
      }

   }

   /**
    * Evicts images whose loadTime is over 60000 ms (one minute) old; a later update reloads them
    * from the record store or the network.
    */
   public static void purgeStaleFrames() {
      if (guard != guard) {
         int temp = guard;
      }

      try {
         Enumeration keys = frameInfoCache.keys();

         while(keys.hasMoreElements()) {
            String key;
            CachedImage cached = (CachedImage)frameInfoCache.get(key = (String)keys.nextElement());
            if (System.currentTimeMillis() - cached.loadTime > 60000L) {
               frameInfoCache.remove(key);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Draws the cell named by sequence[frameIndex]; each part takes its region from
    * regions[flags[i]] and its offset from shortsB and shortsA, shifted up by the second table
    * entry.
    */
   @Override
   public final void draw(ScaledGraphics graphics) {
      if (guard != guard) {
         int temp = guard;
      }

      if (this.frameCache != null && this.frameCache.image != null && this.currentSpriteData().sequence != null) {
         TileData tile = this.currentSpriteData().cells[this.currentSpriteData().sequence[this.frameIndex]];

         for(int i = lookupTable[0]; i < tile.shortsB.length; ++i) {
            Bounds bounds = this.currentSpriteData().regions[tile.flags[i]];
            // Positive direction adds the horizontal offset and passes the first and fourth table
            // entries as the sixth and last arguments; otherwise the offset is subtracted,
            // mirroring the layout, with the fifth and sixth entries.
            if (this.direction > 0) {
               graphics.drawRegion(this.frameCache.image, bounds.y, bounds.x, bounds.width, bounds.height, lookupTable[0], this.originX + tile.shortsB[i], this.originY + tile.shortsA[i] - lookupTable[1], lookupTable[3]);
            } else {
               graphics.drawRegion(this.frameCache.image, bounds.y, bounds.x, bounds.width, bounds.height, lookupTable[4], this.originX - tile.shortsB[i], this.originY + tile.shortsA[i] - lookupTable[1], lookupTable[5]);
            }
         }

      }
   }

   static {
      // Order matters: initStrings fills encodedNumbers, initTable turns it into lookupTable, and
      // the spriteData size comes from that table.
      initStrings();
      initTable();
      // The fourth table entry bounds every usable sprite id.
      spriteData = new SpriteData[lookupTable[3]];
      frameInfoCache = new Hashtable();
      spriteCache = new Hashtable();
   }
}
