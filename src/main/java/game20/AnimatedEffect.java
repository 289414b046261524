/*
 * Plays sprite animations at a screen position, loading each animation's layout and image on
 * demand and caching both by slot id. spawn adds an effect to the shared activeEffects list. Each
 * tick, update looks up the slot's SpriteData in dataCache and its image in stateCache, and asks
 * the server for whichever is missing, retrying the layout after 3 s and the image after 6 s. It
 * then steps the frame and removes the effect when its deadline or lives run out. storeData and
 * storeState fill those caches when replies arrive, the two purge methods evict entries by age,
 * and draw renders the current frame part by part, mirrored when direction is not positive.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedEffect extends EffectBase {
   private static int guardValue;
   private static int[] intTable;
   /**
    * Decoded images keyed by the slot id as a decimal string; every effect using the same slot
    * shares one entry object.
    */
   private static Hashtable stateCache;
   private static String keyPrefix;
   /**
    * Parsed layouts keyed by the slot id string; each entry's createdAt drives purgeStaleData.
    */
   private static Hashtable dataCache;
   private static String dataKey;
   /**
    * Holds, per slot index, the layout that update last read from dataCache; currentData reads
    * this array, so it reflects the cache only as of the latest update.
    */
   private static SpriteData[] slotData;
   /**
    * The shared cache entry for this slot, set in update; draw does nothing while it or its image
    * is null.
    */
   private CachedImage state;
   private int originX;
   private int originY;
   private short slot;
   /**
    * Position in the layout's indices sequence, which in turn picks a layer, rather than a direct
    * layer index.
    */
   private int frameIndex;
   /**
    * Plays left for an effect that has no deadline and does not loop; its sign also chooses which
    * table entry sets looping in spawn.
    */
   private byte lives;
   /**
    * Deadline in wall-clock milliseconds, or -1 when the effect ends by lives or loops forever
    * instead.
    */
   private long expiresAt;
   private boolean looping;
   private int direction;

   /**
    * Builds an effect and appends it to activeEffects without loading anything, because update
    * fetches the slot's data lazily. A positive duration is multiplied by the table entry at index
    * 2 and added to the current time, so the result is an absolute deadline in milliseconds. Zero
    * or a negative duration means no deadline.
    */
   public static void spawn(short slot, int originX, int originY, byte lives, short duration, int direction) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      AnimatedEffect effect = new AnimatedEffect();
      effect.slot = slot;
      effect.originX = originX;
      effect.originY = originY;
      effect.lives = lives;
      if (effect.lives < 0) {
         effect.looping = intTable[1] != 0;
      } else {
         effect.looping = intTable[0] != 0;
      }

      if (duration > 0) {
         effect.expiresAt = System.currentTimeMillis() + duration * intTable[2];
      } else {
         effect.expiresAt = -1L;
      }

      effect.direction = direction;
      activeEffects.addElement(effect);
   }

   /**
    * Caches a received layout under id only when there is no entry yet or the entry is still the
    * empty placeholder that update inserts before requesting. A layout that fails to parse leaves
    * the cache unchanged, so update keeps re-requesting it. The new object replaces the
    * placeholder, and update picks it up on its next tick because it re-reads dataCache every
    * time.
    */
   public static void storeData(short id, byte[] data) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      SpriteData cached = (SpriteData)dataCache.get(String.valueOf(id));
      if (cached == null || cached.indices == null) {
         new SpriteData();
         SpriteData parsed = parseData(id, data);
         if (parsed != null) {
            dataCache.put(String.valueOf(id), parsed);
         }
      }

   }

   /**
    * Returns the layout update stored for this slot; a slot outside the array's size throws.
    */
   private SpriteData currentData() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      return slotData[this.slot];
   }

   /**
    * Decodes the received image into the cache entry for id, reusing an existing entry so that
    * effects already holding it see the image at once. The raw bytes are also saved to RMS under
    * keyPrefix plus id unless storageMode equals the table entry at index 1.
    */
   public static void storeState(short id, byte[] data) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      CachedImage cached = (CachedImage)stateCache.get(String.valueOf(id));
      if (cached == null) {
         cached = new CachedImage();
         stateCache.put(String.valueOf(id), cached);
      }

      cached.image = ImageDecoder.decode(data);
      if (GameMidlet.storageMode != intTable[1]) {
         RMS.save(keyPrefix.concat(String.valueOf(id)), data);
      }

   }

   /**
    * Evicts layouts more than 600000 ms (10 minutes) after their createdAt, however recently they
    * were used. Any exception is swallowed, and the entries not yet visited wait for the next
    * call. An evicted slot makes the next update insert a new placeholder and request it again.
    */
   public static void purgeStaleData() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      try {
         Enumeration keys = dataCache.keys();

         while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            SpriteData data = (SpriteData)dataCache.get(key);
            if (System.currentTimeMillis() - data.createdAt > 600000L) {
               dataCache.remove(key);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Evicts images whose createdTime is more than 60000 ms old. update refreshes createdTime every
    * tick in which it advances an effect, so only images that no effect has advanced for a minute
    * are dropped.
    */
   public static void purgeStaleStates() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      try {
         Enumeration keys = stateCache.keys();

         while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CachedImage cached = (CachedImage)stateCache.get(key);
            if (System.currentTimeMillis() - cached.createdTime > 60000L) {
               stateCache.remove(key);
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public final void update() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      try {
         // Re-read every tick so that a layout replaced by storeData or evicted by the purge is
         // noticed.
         slotData[this.slot] = (SpriteData)dataCache.get(String.valueOf(this.slot));
         // First use of this slot: an empty placeholder is cached so that later ticks and other
         // effects do not request it again at once, and the layout is requested from the server.
         if (slotData[this.slot] == null) {
            slotData[this.slot] = new SpriteData();
            dataCache.put(String.valueOf(this.slot), slotData[this.slot]);
            this.currentData().lastUsedAt = System.currentTimeMillis();
            ServerRequests.getInstance().sendByteAndShort((byte)intTable[1], this.slot);
         } else if (this.currentData().indices == null) {
            if (System.currentTimeMillis() - this.currentData().lastUsedAt > 3000L) {
               this.currentData().lastUsedAt = System.currentTimeMillis();
               ServerRequests.getInstance().sendByteAndShort((byte)intTable[1], this.slot);
            }
         }

         if (this.currentData().indices != null) {
            // The image is resolved only after a layout exists. The copy saved in RMS under
            // keyPrefix plus slot is tried first, and the server is asked only when that decodes
            // to null.
            this.state = (CachedImage)stateCache.get(String.valueOf(this.slot));
            if (this.state == null) {
               this.state = new CachedImage();
               stateCache.put(String.valueOf(this.slot), this.state);
               this.state.image = ImageDecoder.decode(RMS.load(new StringBuilder(keyPrefix).append(this.slot).toString()));
               if (this.state.image == null) {
                  this.state.lastAccessTime = System.currentTimeMillis();
                  ServerRequests.getInstance().sendByteAndShort((byte)intTable[0], this.slot);
               }
            } else if (this.state.image == null) {
               if (System.currentTimeMillis() - this.state.lastAccessTime > 6000L) {
                  this.state.lastAccessTime = System.currentTimeMillis();
                  ServerRequests.getInstance().sendByteAndShort((byte)intTable[0], this.slot);
               }
            }
         }

         if (this.state != null && this.state.image != null) {
            if (this.currentData().indices != null) {
               this.frameIndex += intTable[1];
               if (this.frameIndex >= this.currentData().indices.length) {
                  // One play has finished. With a deadline, the animation restarts until the
                  // deadline passes and is then removed. Without one, a non-looping effect has
                  // lives reduced by the step entry and is removed once lives is zero or less,
                  // while a looping effect restarts forever.
                  if (this.expiresAt != -1L) {
                     if (this.expiresAt - System.currentTimeMillis() <= 0L) {
                        activeEffects.removeElement(this);
                     } else {
                        this.frameIndex = intTable[0];
                     }
                  } else if (!this.looping) {
                     this.lives -= intTable[1];
                     if (this.lives <= 0) {
                        activeEffects.removeElement(this);
                     } else {
                        this.frameIndex = intTable[0];
                     }
                  } else {
                     this.frameIndex = intTable[0];
                  }
               }

               // Marks the image as in use so that purgeStaleStates keeps it.
               this.state.createdTime = System.currentTimeMillis();
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public final void draw(ScaledGraphics graphics) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      if (this.state != null) {
         if (this.state.image != null) {
            if (this.currentData().indices != null) {
               TileData tile = this.currentData().layers[this.currentData().indices[this.frameIndex]];

               for (int i = intTable[0]; i < tile.yOffsets.length; ++i) {
                  SpriteData data = this.currentData();
                  byte frameNumber = tile.tileIndex[i];
                  Motion region = data.frames[frameNumber];
                  if (this.direction > 0) {
                     graphics.drawRegion(this.state.image, region.x, region.y, region.speed, region.lane, intTable[0], this.originX + tile.yOffsets[i], this.originY + tile.xOffsets[i] - intTable[1], intTable[3]);
                  } else {
                     graphics.drawRegion(this.state.image, region.x, region.y, region.speed, region.lane, intTable[4], this.originX - tile.yOffsets[i], this.originY + tile.xOffsets[i] - intTable[1], intTable[5]);
                  }
               }

            }
         }
      }
   }

   /**
    * Reads a big-endian layout in this order. First comes a byte frame count, then for each frame
    * one ignored byte and four unsigned bytes (x, y, speed, lane). Next is a short layer count,
    * then for each layer a byte part count and, per part, two shorts and a byte tile index. Last
    * is a short index count followed by that many shorts. Truncated input or a negative count
    * throws, and the method returns null.
    */
   private static SpriteData parseData(short id, byte[] bytes) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      try {
         SpriteData data = new SpriteData();
         ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
         DataInputStream input = new DataInputStream(byteStream);
         data.frames = new Motion[input.readByte()];

         for (int i = intTable[0]; i < data.frames.length; ++i) {
            data.frames[i] = new Motion();
            input.readByte();
            data.frames[i].x = input.readUnsignedByte();
            data.frames[i].y = input.readUnsignedByte();
            data.frames[i].speed = input.readUnsignedByte();
            data.frames[i].lane = input.readUnsignedByte();
         }

         data.layers = new TileData[input.readShort()];

         for (int i = intTable[0]; i < data.layers.length; ++i) {
            data.layers[i] = new TileData();
            byte partCount = input.readByte();
            data.layers[i].yOffsets = new short[partCount];
            data.layers[i].xOffsets = new short[partCount];
            data.layers[i].tileIndex = new byte[partCount];

            for (int j = intTable[0]; j < partCount; ++j) {
               data.layers[i].yOffsets[j] = input.readShort();
               data.layers[i].xOffsets[j] = input.readShort();
               data.layers[i].tileIndex[j] = input.readByte();
            }
         }

         short indexCount = input.readShort();
         data.indices = new short[indexCount];

         for (int i = intTable[0]; i < indexCount; ++i) {
            data.indices[i] = input.readShort();
         }

         return data;
      } catch (Exception e) {
         return null;
      }
   }

   // The last two bytes of the input hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for (int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // Computes h = h * 31 + byte over the decoded bytes, kept to 16 bits, and compares it with
      // the last two input bytes read big-endian; a mismatch returns the empty string.
      for (int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      String text = dataKey;
      int count = text.length() / 4;
      intTable = new int[count];

      for (int i = 0; i < count; ++i) {
         // Example: a 10-char text yields 2 ints from chars 0 to 7, and the last 2 chars are left
         // unused.
         intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      // Both strings must be ready before class setup continues, since keyPrefix forms RMS keys
      // and initIntTable packs dataKey.
      keyPrefix = decodeString(new byte[0]);
      dataKey = decodeString(new byte[0]);
   }

   static {
      // The order matters: the table must exist before slotData is sized from its entry at index
      // 3, and before any constructor or spawn reads it.
      initStrings();
      initIntTable();
      slotData = new SpriteData[intTable[3]];
      stateCache = new Hashtable();
      dataCache = new Hashtable();
   }

   /**
    * Sets lives from the table entry at index 0 and expiresAt to 0; spawn overwrites both.
    */
   public AnimatedEffect() {
      this.lives = (byte)intTable[0];
      this.expiresAt = 0L;
   }
}
