/*
 * Plays sprite animations as effects: spawn builds one and appends it to the shared effects list,
 * and each update call looks up the sprite's layout and image, asking the server through
 * PacketSender when either is missing. Layouts arrive through cacheSprite, which parses them into
 * spriteCache, and images arrive through storeState, which fills imageCache and saves the bytes to
 * the record store. Once both are present, update steps through the frame sequence and removes the
 * effect when its time or repeat count runs out, and draw paints the current frame. purgeSprites
 * and purgeStates drop cache entries by age.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimEffect extends Effect {
   /**
    * Record store name prefix; the sprite id is appended to it by storeState and update.
    */
   private static String recordPrefix;
   private static String constantData;
   /**
    * One slot per sprite id, refreshed from spriteCache by update and read by currentSprite, so
    * ids must stay below constants[3].
    */
   private static SpriteData2[] activeSprites;
   /**
    * Parsed layouts keyed by String.valueOf(id); an entry whose sequence is still null is a
    * placeholder for a request that has not been answered.
    */
   private static Hashtable spriteCache;
   /**
    * Decoded images keyed by String.valueOf(id), shared by all effects that use the same sprite
    * id.
    */
   private static Hashtable imageCache;
   private static int[] constants;
   private static int opaque;
   private short spriteId;
   /**
    * Absolute end time in milliseconds, or -1 when the effect ends by repeat count or loops
    * instead.
    */
   private long endTime = 0L;
   private int frameIndex;
   private int x;
   private int y;
   private int direction;
   private boolean loop;
   /**
    * Reads the constants table, which the static initializer fills before any instance can be
    * created.
    */
   private byte repeatCount = (byte)constants[0];
   private CachedImage cachedImage;

   /**
    * Reads a layout in three sections: rectangles, frames made of parts, then the frame sequence,
    * all from a big-endian DataInputStream.
    */
   private static SpriteData2 parseSprite(short id, byte[] data) {
      if(opaque != opaque) {
         ;
      }

      try {
         SpriteData2 sprite = new SpriteData2();
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(byteStream);
         // The count is a signed byte, so a value above 127 reads as negative, the array
         // allocation throws and the method returns null.
         sprite.rects = new Rect[in.readByte()];

         int i;
         for(i = constants[0]; i < sprite.rects.length; ++i) {
            sprite.rects[i] = new Rect();
            // The first byte of each rectangle record is read and skipped.
            in.readByte();
            sprite.rects[i].right = in.readUnsignedByte();
            sprite.rects[i].left = in.readUnsignedByte();
            sprite.rects[i].top = in.readUnsignedByte();
            sprite.rects[i].kind = in.readUnsignedByte();
         }

         sprite.frames = new SpriteData[in.readShort()];

         int count;
         int j;
         for(i = constants[0]; i < sprite.frames.length; ++i) {
            sprite.frames[i] = new SpriteData();
            count = in.readByte();
            sprite.frames[i].heightShorts = new short[count];
            sprite.frames[i].widthShorts = new short[count];
            sprite.frames[i].flagBytes = new byte[count];

            // Each part holds two shorts for its drawing offset and one byte that indexes
            // sprite.rects.
            for(j = constants[0]; j < count; ++j) {
               sprite.frames[i].heightShorts[j] = in.readShort();
               sprite.frames[i].widthShorts[j] = in.readShort();
               sprite.frames[i].flagBytes[j] = in.readByte();
            }
         }

         // Sequence entries are indices into sprite.frames, played in this order by update and
         // draw.
         i = in.readShort();
         sprite.sequence = new short[i];

         for(count = constants[0]; count < i; ++count) {
            sprite.sequence[count] = in.readShort();
         }

         return sprite;
      } catch (Exception e) {
         // Truncated or malformed data yields null, and the caller then keeps its placeholder.
         return null;
      }
   }

   private static void initConstants() {
      if(opaque != opaque) {
         ;
      }

      String source = constantData;
      // Integer division drops any trailing chars: a 10-char string gives 2 ints.
      int count = source.length() / 4;
      constants = new int[count];

      // every four chars form one int
      for(int i = 0; i < count; ++i) {
         // For example, the chars 0, 0, 1 and 44 combine to 256 + 44 = 300.
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   public static void spawn(short id, int x, int y, byte repeatCount, short duration, int direction) {
      if(opaque != opaque) {
         ;
      }

      AnimEffect effect = new AnimEffect();
      effect.spriteId = id;
      effect.x = x;
      effect.y = y;
      effect.repeatCount = repeatCount;
      // A negative repeat count selects the loop flag from constants[1], any other count from
      // constants[0].
      if(effect.repeatCount < 0) {
         effect.loop = constants[1] != 0;
      } else {
         effect.loop = constants[0] != 0;
      }

      // A positive duration is scaled by constants[2] and added to the current time; otherwise -1
      // tells update to end by repeat count or looping.
      if(duration > 0) {
         effect.endTime = System.currentTimeMillis() + (long)(duration * constants[2]);
      } else {
         effect.endTime = -1L;
      }

      effect.direction = direction;
      effects.addElement(effect);
   }

   public static void cacheSprite(short id, byte[] data) {
      if(opaque != opaque) {
         ;
      }

      SpriteData2 cached = (SpriteData2)spriteCache.get(String.valueOf(id));
      // Parses only when there is no entry or only a placeholder, so an already parsed layout is
      // never replaced.
      if(cached == null || cached.sequence == null) {
         SpriteData2 parsed = new SpriteData2();
         parsed = parseSprite(id, data);
         // On a failed parse the placeholder stays, and update asks again after 3 seconds.
         if (parsed != null) {
            spriteCache.put(String.valueOf(id), parsed);
         }
      }

   }

   private SpriteData2 currentSprite() {
      if(opaque != opaque) {
         ;
      }

      // Valid only after update has stored this sprite's slot.
      return activeSprites[this.spriteId];
   }

   public static void storeState(short id, byte[] data) {
      if(opaque != opaque) {
         ;
      }

      CachedImage cached;
      // Reusing an existing entry means effects that already hold it see the new image at once.
      if((cached = (CachedImage)imageCache.get(String.valueOf(id))) == null) {
         cached = new CachedImage();
         imageCache.put(String.valueOf(id), cached);
      }

      cached.image = KeyNormalizer.decodeImage(data);
      // The raw bytes are saved unless storageMode equals constants[1].
      if(GameMidlet.storageMode != constants[1]) {
         RMS.saveData(recordPrefix.concat(String.valueOf(id)), data);
      }

   }

   public static void purgeSprites() {
      if(opaque != opaque) {
         ;
      }

      try {
         Enumeration keys = spriteCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            SpriteData2 sprite = (SpriteData2)spriteCache.get(key);
            // Age is measured from createdAt, not from last use, so any entry older than 600000 ms
            // (ten minutes) is dropped even while playing, placeholders included; update then
            // inserts a new placeholder and requests the layout again.
            if(System.currentTimeMillis() - sprite.createdAt > 600000L) {
               spriteCache.remove(key);
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         ;
      }

      // All bytes except the last two are text; those two are the expected checksum.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      int n;
      for(n = 0; n < length; ++n) {
         // Each byte is XORed with the low byte of n * 13 and with one key byte, then has another
         // key byte subtracted, modulo 256.
         plain[n] = (byte)((data[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
      }

      n = 0;

      for(int pos = 0; pos < length; ++pos) {
         // A 16-bit rolling hash: for the bytes 65 and 66, n becomes 65 and then 65 * 31 + 66 =
         // 2081, so the last two bytes must be 0x08 and 0x21.
         n = n * 31 + (plain[pos] & 255) & '\uffff';
      }

      // the last two bytes hold a checksum of the decoded text
      if(n != ((data[length] & 255) << 8 | (data[length + 1] & 255))) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(opaque != opaque) {
         ;
      }

      recordPrefix = decode(new byte[0]);
      constantData = decode(new byte[0]);
   }

   @Override
   public final void update() {
      if(opaque != opaque) {
         ;
      }

      try {
         // Refreshed from the cache on every call, so an eviction by purgeSprites is noticed here.
         activeSprites[this.spriteId] = (SpriteData2)spriteCache.get(String.valueOf(this.spriteId));
         // ask the server for the sprite data, again after 3 seconds without an answer
         if(activeSprites[this.spriteId] == null) {
            // The placeholder goes in before the request, so later calls do not send it again
            // until 3000 ms have passed.
            activeSprites[this.spriteId] = new SpriteData2();
            spriteCache.put(String.valueOf(this.spriteId), activeSprites[this.spriteId]);
            this.currentSprite().lastRequest = System.currentTimeMillis();
            PacketSender.getInstance().sendTypedShort((byte)constants[1], this.spriteId);
         } else if(this.currentSprite().sequence == null && System.currentTimeMillis() - this.currentSprite().lastRequest > 3000L) {
            this.currentSprite().lastRequest = System.currentTimeMillis();
            PacketSender.getInstance().sendTypedShort((byte)constants[1], this.spriteId);
         }

         // load the image from the record store, else ask the server, again after 6 seconds
         if(this.currentSprite().sequence != null) {
            // Fetched again on every call, so after purgeStates evicts the entry a new one is
            // built and reloaded.
            this.cachedImage = (CachedImage)imageCache.get(String.valueOf(this.spriteId));
            if(this.cachedImage == null) {
               this.cachedImage = new CachedImage();
               imageCache.put(String.valueOf(this.spriteId), this.cachedImage);
               // The record store written by storeState is tried first; the server is asked only
               // if that yields no image.
               this.cachedImage.image = KeyNormalizer.decodeImage(RMS.loadData(recordPrefix + String.valueOf(this.spriteId)));
               if(this.cachedImage.image == null) {
                  this.cachedImage.requestTime = System.currentTimeMillis();
                  PacketSender.getInstance().sendTypedShort((byte)constants[0], this.spriteId);
               }
            } else if(this.cachedImage.image == null && System.currentTimeMillis() - this.cachedImage.requestTime > 6000L) {
               this.cachedImage.requestTime = System.currentTimeMillis();
               PacketSender.getInstance().sendTypedShort((byte)constants[0], this.spriteId);
            }
         }

         // The frame does not advance until both the layout and the image are present.
         if(this.cachedImage == null || this.cachedImage.image == null || this.currentSprite().sequence == null) {
            return;
         }

         // The frame index advances by constants[1] per update.
         this.frameIndex += constants[1];
         if(this.frameIndex >= this.currentSprite().sequence.length) {
            // A timed effect ignores its repeat count: it restarts the sequence until the end time
            // has passed and is removed at the next wrap after that.
            if(this.endTime != -1L) {
               if(this.endTime - System.currentTimeMillis() <= 0L) {
                  effects.removeElement(this);
               } else {
                  this.frameIndex = constants[0];
               }
            } else if(!this.loop) {
               // An untimed effect that does not loop loses constants[1] from its count on each
               // wrap and is removed once the count reaches zero or less.
               this.repeatCount = (byte)(this.repeatCount - constants[1]);
               if(this.repeatCount <= 0) {
                  effects.removeElement(this);
               } else {
                  this.frameIndex = constants[0];
               }
            } else {
               this.frameIndex = constants[0];
            }
         }

         // Marks the image as in use so purgeStates keeps it while the effect plays.
         this.cachedImage.lastUsed = System.currentTimeMillis();
      } catch (Exception e) {
         // Any failure, such as an id outside activeSprites, skips this update without reporting
         // it.
         ;
      }

   }

   public static void purgeStates() {
      if(opaque != opaque) {
         ;
      }

      try {
         Enumeration keys = imageCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CachedImage cached = (CachedImage)imageCache.get(key);
            // Images left unused by every update for more than 60000 ms (one minute) are dropped.
            if(System.currentTimeMillis() - cached.lastUsed > 60000L) {
               imageCache.remove(key);
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   @Override
   public final void draw(ScaledGraphics graphics) {
      if(opaque != opaque) {
         ;
      }

      if(this.cachedImage != null && this.cachedImage.image != null && this.currentSprite().sequence != null) {
         // The sequence entry picks the frame, and each part's byte in flagBytes picks its
         // rectangle.
         SpriteData frame = this.currentSprite().frames[this.currentSprite().sequence[this.frameIndex]];

         for(int i = constants[0]; i < frame.heightShorts.length; ++i) {
            Rect rect = this.currentSprite().rects[frame.flagBytes[i]];
            // A positive direction adds the part's horizontal offset; any other direction
            // subtracts it and passes constants[4] and constants[5] in place of constants[0] and
            // constants[3].
            if(this.direction > 0) {
               graphics.drawRegion(this.cachedImage.image, rect.right, rect.left, rect.top, rect.kind, constants[0], this.x + frame.heightShorts[i], this.y + frame.widthShorts[i] - constants[1], constants[3]);
            } else {
               graphics.drawRegion(this.cachedImage.image, rect.right, rect.left, rect.top, rect.kind, constants[4], this.x - frame.heightShorts[i], this.y + frame.widthShorts[i] - constants[1], constants[5]);
            }
         }
      }

   }

   static {
      // Strings must be decoded before constants are built from them, and constants must exist
      // before activeSprites is sized from constants[3].
      initStrings();
      initConstants();
      activeSprites = new SpriteData2[constants[3]];
      imageCache = new Hashtable();
      spriteCache = new Hashtable();
   }
}
