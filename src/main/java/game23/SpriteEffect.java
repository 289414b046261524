/*
 * Plays an animated sprite at a screen position, fetching its layout and image on demand. spawn
 * adds an effect to the shared list. Each update looks up the layout in a static cache and sends a
 * request packet when it is absent or still unfilled after three seconds. It then does the same
 * for the image, trying RMS first and retrying after six seconds. loadSprite and loadImage fill
 * the caches when data arrives, and purgeSprites and purgeImages drop entries by age. Once both
 * layout and image exist, update steps the frame and render draws each part of the current
 * sequence.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {

   /**
    * Image cache entry for this sprite id, set by update once the layout is known.
    */
   private CacheEntry imageEntry;
   /**
    * Parsed layouts keyed by the decimal string of the sprite id; an entry with null indices is a
    * placeholder awaiting data.
    */
   private static Hashtable spriteCache;
   /**
    * Image entries keyed the same way; an entry with a null image is still awaiting data.
    */
   private static Hashtable imageCache;
   /**
    * Joined with the sprite id to name the RMS record holding the image bytes.
    */
   private static String rmsKeyPrefix;
   private int frameIndex;
   private int y;
   private int x;
   private boolean looping;
   /**
    * Wall-clock end time for timed effects, or -1 when play is counted by repeats or loops.
    */
   private long expireTime = 0L;
   /**
    * Per-id slot refreshed from spriteCache on each update; it is sized from the int table, so ids
    * must be below its length.
    */
   private static CachedSprite[] activeSprites;
   private static String intTableSource;
   private static int[] intTable;
   /**
    * Remaining plays for counted effects; spawn overwrites this default.
    */
   private byte repeatCount = (byte)intTable[0];
   /**
    * Only its sign matters: a positive value draws parts at x plus their offset, and any other
    * value subtracts the offset.
    */
   private int direction;
   private short spriteId;
   private static int guard;

   private static CachedSprite parseSprite(short id, byte[] data) {
      if (guard != guard) {
         ;
      }

      try {
         CachedSprite sprite = new CachedSprite();
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(byteStream);
         // Layout format: a byte frame count, then per frame one skipped byte and four unsigned
         // bytes stored as x, y, speed and kind.
         sprite.frames = new Vector2[in.readByte()];

         int i;
         for(i = intTable[0]; i < sprite.frames.length; ++i) {
            sprite.frames[i] = new Vector2();
            in.readByte();
            sprite.frames[i].x = in.readUnsignedByte();
            sprite.frames[i].y = in.readUnsignedByte();
            sprite.frames[i].speed = in.readUnsignedByte();
            sprite.frames[i].kind = in.readUnsignedByte();
         }

         // Next comes a short sequence count; each sequence has a byte part count, then per part
         // two short offsets and a byte frame index.
         sprite.sequences = new TileData[in.readShort()];

         for(i = intTable[0]; i < sprite.sequences.length; ++i) {
            sprite.sequences[i] = new TileData();
            byte partCount = in.readByte();
            sprite.sequences[i].faceIndices = new short[partCount];
            sprite.sequences[i].vertexIndices = new short[partCount];
            sprite.sequences[i].extraData = new byte[partCount];

            for(int j = intTable[0]; j < partCount; ++j) {
               sprite.sequences[i].faceIndices[j] = in.readShort();
               sprite.sequences[i].vertexIndices[j] = in.readShort();
               sprite.sequences[i].extraData[j] = in.readByte();
            }
         }

         // Finally a short count of sequence indices that gives the play order.
         short indexCount = in.readShort();
         sprite.indices = new short[indexCount];

         for(i = intTable[0]; i < indexCount; ++i) {
            sprite.indices[i] = in.readShort();
         }

         return sprite;
      } catch (Exception e) {
         return null;
      }
   }

   private static void initIntTable() {
      if (guard != guard) {
         ;
      }

      String source = intTableSource;
      // Same packing as the other int tables: four characters per int, with any remainder dropped.
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   public static void spawn(short sheetType, int x, int y, byte frameSet, short delay, int duration) {
      if (guard != guard) {
         ;
      }

      SpriteEffect effect;
      (effect = new SpriteEffect()).spriteId = sheetType;
      effect.x = x;
      effect.y = y;
      effect.repeatCount = frameSet;
      // The sign of frameSet picks which table entry sets the looping flag.
      if (effect.repeatCount < 0) {
         effect.looping = intTable[1] != 0;
      } else {
         effect.looping = intTable[0] != 0;
      }

      // A positive delay makes the effect timed, replaying until now plus delay times a table
      // factor; otherwise -1 selects counted or looping play.
      if (delay > 0) {
         effect.expireTime = System.currentTimeMillis() + delay * intTable[2];
      } else {
         effect.expireTime = -1L;
      }

      // duration is stored as direction, which render reads only by its sign.
      effect.direction = duration;
      // Registers the effect in the shared list that update later removes it from when play ends.
      Effect.effects.addElement(effect);
   }

   public static void loadSprite(short id, byte[] data) {
      if (guard != guard) {
         ;
      }

      CachedSprite cached = (CachedSprite)spriteCache.get(String.valueOf(id));
      // A parsed layout is never replaced; only a missing entry or a placeholder with null indices
      // gets filled.
      if (cached == null || cached.indices == null) {
         new CachedSprite();
         CachedSprite sprite = parseSprite(id, data);
         // On a failed parse the placeholder stays, so update keeps re-requesting every three
         // seconds.
         if (sprite != null) {
            spriteCache.put(String.valueOf(id), sprite);
         }
      }

   }

   /**
    * Returns the slot that update last refreshed, so it reflects spriteCache only after an update
    * for this id.
    */
   private CachedSprite sprite() {
      if (guard != guard) {
         ;
      }

      return activeSprites[this.spriteId];
   }

   public static void loadImage(short id, byte[] data) {
      if (guard != guard) {
         ;
      }

      CacheEntry entry;
      // Reuses an existing entry so that effects already holding it see the new image.
      if ((entry = (CacheEntry)imageCache.get(String.valueOf(id))) == null) {
         entry = new CacheEntry();
         imageCache.put(String.valueOf(id), entry);
      }

      // The image is replaced even if one is already present.
      entry.image = Hasher.createImage(data);
      // Unless the storage mode equals a table value, the raw bytes are saved under the prefix
      // plus id, which update reads back before asking the server.
      if (GameMidlet.storageMode != intTable[1]) {
         RMS.saveData(rmsKeyPrefix.concat(String.valueOf(id)), data);
      }

   }

   public static void purgeSprites() {
      if (guard != guard) {
         ;
      }

      try {
         // Any exception ends the sweep silently; the remaining entries wait for the next call.
         Enumeration keys = spriteCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CachedSprite sprite = (CachedSprite)spriteCache.get(key);
            // Layouts older than 600000 ms (ten minutes) are dropped even while in use, so a busy
            // sprite is requested and parsed again.
            if (System.currentTimeMillis() - sprite.createdTime > 600000L) {
               spriteCache.remove(key);
            }
         }

      } catch (Exception e) {
      }
   }

   private static String decode(byte[] data) {
      if (guard != guard) {
         ;
      }

      // The trailing two bytes are the checksum that the decoded payload must match.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      // i is the loop index first, then reused as the checksum
      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255);
         decoded[i] -= key[i & 15] & 255;
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      // Big-endian: bytes 0x01, 0x02 give 258.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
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

   private static void initStringTable() {
      if (guard != guard) {
         ;
      }

      // Both strings must be decoded before initIntTable reads intTableSource.
      rmsKeyPrefix = decode(new byte[0]);
      intTableSource = decode(new byte[0]);
   }

   @Override
   public final void update() {
      if (guard != guard) {
         ;
      }

      // Any exception, such as an id outside activeSprites, skips the rest of this tick silently.
      try {
         // Refreshing from the cache on each tick means purged or reloaded layouts take effect at
         // once.
         activeSprites[this.spriteId] = (CachedSprite)spriteCache.get(String.valueOf(this.spriteId));
         // On first sight of an id, an empty placeholder is stored so other effects with that id
         // send no duplicate request, and the layout is asked for.
         if (activeSprites[this.spriteId] == null) {
            activeSprites[this.spriteId] = new CachedSprite();
            spriteCache.put(String.valueOf(this.spriteId), activeSprites[this.spriteId]);
            this.sprite().lastRequest = System.currentTimeMillis();
            PacketSender.getInstance().sendByteShort((byte)intTable[1], this.spriteId);
         } else if (this.sprite().indices == null && System.currentTimeMillis() - this.sprite().lastRequest > 3000L) {
            this.sprite().lastRequest = System.currentTimeMillis();
            PacketSender.getInstance().sendByteShort((byte)intTable[1], this.spriteId);
         }

         // Images are sought only after the layout has arrived.
         if (this.sprite().indices != null) {
            this.imageEntry = (CacheEntry)imageCache.get(String.valueOf(this.spriteId));
            if (this.imageEntry == null) {
               this.imageEntry = new CacheEntry();
               imageCache.put(String.valueOf(this.spriteId), this.imageEntry);
               // The RMS copy is tried first; the server is asked only when no image results.
               this.imageEntry.image = Hasher.createImage(RMS.loadData((new StringBuilder(rmsKeyPrefix)).append(this.spriteId).toString()));
               if (this.imageEntry.image == null) {
                  this.imageEntry.lastAccessTime = System.currentTimeMillis();
                  PacketSender.getInstance().sendByteShort((byte)intTable[0], this.spriteId);
               }
            } else if (this.imageEntry.image == null && System.currentTimeMillis() - this.imageEntry.lastAccessTime > 6000L) {
               this.imageEntry.lastAccessTime = System.currentTimeMillis();
               PacketSender.getInstance().sendByteShort((byte)intTable[0], this.spriteId);
            }
         }

         // Nothing advances until both layout and image are present, so play starts at the first
         // frame.
         if (this.imageEntry == null || this.imageEntry.image == null || this.sprite().indices == null) {
            return;
         }

         // frameIndex steps by a table increment, and passing the end of indices ends one play.
         this.frameIndex += intTable[1];
         if (this.frameIndex >= this.sprite().indices.length) {
            // Timed effects restart until expireTime passes, then remove themselves.
            if (this.expireTime != -1L) {
               if (this.expireTime - System.currentTimeMillis() <= 0L) {
                  Effect.effects.removeElement(this);
               } else {
                  this.frameIndex = intTable[0];
               }
            } else if (!this.looping) {
               // Counted effects subtract a table step from repeatCount on each play and leave
               // once it reaches zero or below.
               this.repeatCount -= intTable[1];
               if (this.repeatCount <= 0) {
                  Effect.effects.removeElement(this);
               } else {
                  this.frameIndex = intTable[0];
               }
            } else {
               // Looping effects wrap to the start with no end condition.
               this.frameIndex = intTable[0];
            }
         }

         // Touching creationTime keeps purgeImages from dropping the image while an effect using
         // it keeps updating.
         this.imageEntry.creationTime = System.currentTimeMillis();
      } catch (Exception e) {
      }
   }

   public static void purgeImages() {
      if (guard != guard) {
         ;
      }

      try {
         Enumeration keys = imageCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CacheEntry entry = (CacheEntry)imageCache.get(key);
            // Images untouched for over 60000 ms are dropped; the next update for that id builds a
            // fresh entry and reloads from RMS.
            if (System.currentTimeMillis() - entry.creationTime > 60000L) {
               imageCache.remove(key);
            }
         }

      } catch (Exception e) {
      }
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if (guard != guard) {
         ;
      }

      // Draws only when layout and image are both present, matching the guard in update.
      if (this.imageEntry != null && this.imageEntry.image != null && this.sprite().indices != null) {
         // indices maps the current step to a sequence, whose parts each carry an x/y offset and a
         // frame index.
         TileData tile = this.sprite().sequences[this.sprite().indices[this.frameIndex]];

         for(int i = intTable[0]; i < tile.faceIndices.length; ++i) {
            CachedSprite sprite = this.sprite();
            byte frameId = tile.extraData[i];
            Vector2 frame = sprite.frames[frameId];
            // With a non-positive direction the x offset is subtracted, placing parts on the other
            // side of x, and different table arguments go to the draw call.
            if (this.direction > 0) {
               graphics.drawRegion(this.imageEntry.image, frame.x, frame.y, frame.speed, frame.kind, intTable[0], this.x + tile.faceIndices[i], this.y + tile.vertexIndices[i] - intTable[1], intTable[3]);
            } else {
               graphics.drawRegion(this.imageEntry.image, frame.x, frame.y, frame.speed, frame.kind, intTable[4], this.x - tile.faceIndices[i], this.y + tile.vertexIndices[i] - intTable[1], intTable[5]);
            }
         }

      }
   }

   static {
      // The order matters: the strings feed the int table, which sizes activeSprites and also
      // supplies the repeatCount field default.
      initStringTable();
      initIntTable();
      activeSprites = new CachedSprite[intTable[3]];
      imageCache = new Hashtable();
      spriteCache = new Hashtable();
   }
}
