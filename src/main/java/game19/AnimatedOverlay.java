/*
 * Plays a sprite animation at a fixed position in two stages, sheet layout data and then the
 * image. Each is cached by sheet id, requested from the server when missing, and requested again
 * after a timeout. spawn adds a new overlay to the shared active list, and update loads data and
 * advances the frame until time or loops run out. draw renders the current frame's pieces.
 * cacheSheet and storeData fill the caches when replies arrive, and the two evict methods drop
 * entries by age.
 */
package game19;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedOverlay extends Overlay2 {
   private int facing;
   /**
    * Image entries keyed by the decimal sheet id string; storeData fills them and update reads
    * them.
    */
   private static Hashtable dataCache;
   /**
    * Sheet entries keyed the same way; an entry whose indices is null is still waiting for parsed
    * data.
    */
   private static Hashtable animationCache;
   private short sheetId;
   private CachedImage current;
   /**
    * Each slot is reloaded from animationCache at the start of every update, so an evicted sheet
    * comes back as a new empty entry on the next tick.
    */
   private static Animation2[] sheets;
   private int frameIndex;
   private int originX;
   private int originY;
   private byte loopsLeft = (byte)lookupTable[0];
   private boolean looping;
   /**
    * -1 means no time limit, leaving the loop count to decide when the overlay ends.
    */
   private long expiresAt = 0L;
   private static String recordPrefix;
   private static String packedText;
   private static int[] lookupTable;
   private static int guard;

   public static void spawn(short sheetId, int originX, int originY, byte loops, short duration, int facing) {
      if(guard != guard) {
         int value = guard;
      }

      AnimatedOverlay overlay;
      (overlay = new AnimatedOverlay()).sheetId = sheetId;
      overlay.originX = originX;
      overlay.originY = originY;
      overlay.loopsLeft = loops;
      // A negative loop count takes the looping flag from the second table entry; otherwise it
      // comes from the first.
      if(overlay.loopsLeft < 0) {
         overlay.looping = lookupTable[1] != 0;
      } else {
         overlay.looping = lookupTable[0] != 0;
      }

      if(duration > 0) {
         // The duration is scaled by the third table entry and added to the current time in
         // milliseconds.
         overlay.expiresAt = System.currentTimeMillis() + (long)(duration * lookupTable[2]);
      } else {
         overlay.expiresAt = -1L;
      }

      overlay.facing = facing;
      active.addElement(overlay);
   }

   private Animation2 currentSheet() {
      if(guard != guard) {
         int value = guard;
      }

      return sheets[this.sheetId];
   }

   @Override
   public final void update() {
      if(guard != guard) {
         int value = guard;
      }

      try {
         sheets[this.sheetId] = (Animation2)animationCache.get(String.valueOf(this.sheetId));
         // A missing sheet gets an empty entry cached at once, so the request below is sent only
         // once instead of on every tick.
         if(sheets[this.sheetId] == null) {
            sheets[this.sheetId] = new Animation2();
            animationCache.put(String.valueOf(this.sheetId), sheets[this.sheetId]);
            this.currentSheet().requestedAt = System.currentTimeMillis();
            PacketSender.getInstance().sendByteShort((byte)lookupTable[1], this.sheetId);
         } else if(this.currentSheet().indices == null && System.currentTimeMillis() - this.currentSheet().requestedAt > 3000L) {
            this.currentSheet().requestedAt = System.currentTimeMillis();
            PacketSender.getInstance().sendByteShort((byte)lookupTable[1], this.sheetId);
         }

         if(this.currentSheet().indices != null) {
            this.current = (CachedImage)dataCache.get(String.valueOf(this.sheetId));
            if(this.current == null) {
               this.current = new CachedImage();
               dataCache.put(String.valueOf(this.sheetId), this.current);
               // The image is first looked up in local record storage under the record prefix plus
               // the id; the server is asked only when that yields nothing.
               this.current.image = ImageDecoder.decode(RMS.loadRecord(new StringBuilder(recordPrefix).append(this.sheetId).toString()));
               if(this.current.image == null) {
                  this.current.lastAccess = System.currentTimeMillis();
                  PacketSender.getInstance().sendByteShort((byte)lookupTable[0], this.sheetId);
               }
            } else if(this.current.image == null && System.currentTimeMillis() - this.current.lastAccess > 6000L) {
               this.current.lastAccess = System.currentTimeMillis();
               PacketSender.getInstance().sendByteShort((byte)lookupTable[0], this.sheetId);
            }
         }

         // Until sheet indices and the image are both present, the overlay stays in the list but
         // does not advance.
         if(this.current == null || this.current.image == null || this.currentSheet().indices == null) {
            return;
         }

         this.frameIndex += lookupTable[1];
         if(this.frameIndex >= this.currentSheet().indices.length) {
            // Past the last index, a timed overlay restarts until its expiry passes, a counted one
            // loses a loop and ends at zero, and a looping one restarts. With 3 loops, no looping
            // flag and a second table entry of 1, removal follows the third pass.
            if(this.expiresAt != -1L) {
               if(this.expiresAt - System.currentTimeMillis() <= 0L) {
                  active.removeElement(this);
               } else {
                  this.frameIndex = lookupTable[0];
               }
            } else if(!this.looping) {
               this.loopsLeft -= lookupTable[1];
               if(this.loopsLeft <= 0) {
                  active.removeElement(this);
               } else {
                  this.frameIndex = lookupTable[0];
               }
            } else {
               this.frameIndex = lookupTable[0];
            }
         }

         // Refreshing createdTime on every advanced tick keeps an image in use from being dropped
         // by evictStaleData.
         this.current.createdTime = System.currentTimeMillis();
      } catch (Exception e) {
         ;
      }
   }

   public static void evictStaleSheets() {
      if(guard != guard) {
         int value = guard;
      }

      try {
         Enumeration keys = animationCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Animation2 sheet = (Animation2)animationCache.get(key);
            // createdAt is stamped by the Animation2 constructor and not changed here, so a sheet
            // goes 600000 ms (ten minutes) after creation even if playing; update then requests it
            // again.
            if(System.currentTimeMillis() - sheet.createdAt > 600000L) {
               animationCache.remove(key);
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   public static void evictStaleData() {
      if(guard != guard) {
         int value = guard;
      }

      try {
         Enumeration keys = dataCache.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CachedImage cached = (CachedImage)dataCache.get(key);
            // Drops images not advanced for 60000 ms (one minute), since update refreshes
            // createdTime.
            if(System.currentTimeMillis() - cached.createdTime > 60000L) {
               dataCache.remove(key);
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   @Override
   public final void draw(ScaledGraphics graphics) {
      if(guard != guard) {
         int value = guard;
      }

      if(this.current != null && this.current.image != null && this.currentSheet().indices != null) {
         // The current index picks one part, and each of its pieces names a frame rectangle and an
         // offset from the origin.
         FrameData part = this.currentSheet().parts[this.currentSheet().indices[this.frameIndex]];

         for(int i = lookupTable[0]; i < part.flagShorts.length; ++i) {
            Animation2 sheet = this.currentSheet();
            byte frame = part.paletteBytes[i];
            Rect region = sheet.frames[frame];
            // Positive facing adds the x offset to the origin. Otherwise the offset is subtracted,
            // with the fifth and sixth table entries passed instead, so piece positions mirror
            // around the origin.
            if(this.facing > 0) {
               graphics.drawRegion(this.current.image, region.x, region.y, region.width, region.height, lookupTable[0], this.originX + part.flagShorts[i], this.originY + part.glyphShorts[i] - lookupTable[1], lookupTable[3]);
            } else {
               graphics.drawRegion(this.current.image, region.x, region.y, region.width, region.height, lookupTable[4], this.originX - part.flagShorts[i], this.originY + part.glyphShorts[i] - lookupTable[1], lookupTable[5]);
            }
         }
      }

   }

    static {
        initStrings();
        initLookup();
        // sheets is sized by the fourth table entry, so the table must be built first, and sheet
        // ids must stay below that size.
        sheets = new Animation2[lookupTable[3]];
        dataCache = new Hashtable();
        animationCache = new Hashtable();
    }

    // Packs every four characters of the decoded text into one int.
    private static void initLookup() {
        if (guard != guard) {
            int value = guard;
        }

        String text = packedText;
        // Characters after the last full group of four are ignored.
        int count = text.length() / 4;
        lookupTable = new int[count];

        for (int i = 0; i < count; ++i) {
            lookupTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // Both strings are decoded before initLookup runs, since it reads packedText.
        recordPrefix = decodeText(new byte[0]);
        packedText = decodeText(new byte[0]);
    }

    private static Animation2 parseSheet(short sheetId, byte[] data) {
        if (guard != guard) {
            int value = guard;
        }

        try {
            Animation2 sheet = new Animation2();
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(byteStream);
            // Layout starts with a byte frame count; each frame is one skipped byte and four
            // unsigned bytes x, y, width and height.
            sheet.frames = new Rect[input.readByte()];

            for (int i = lookupTable[0]; i < sheet.frames.length; ++i) {
                sheet.frames[i] = new Rect();
                // Leading byte of each frame record is skipped.
                input.readByte();
                sheet.frames[i].x = input.readUnsignedByte();
                sheet.frames[i].y = input.readUnsignedByte();
                sheet.frames[i].width = input.readUnsignedByte();
                sheet.frames[i].height = input.readUnsignedByte();
            }

            // Next comes a short part count. Each part has a byte piece count followed by that
            // many (short, short, byte) triples.
            sheet.parts = new FrameData[input.readShort()];

            for (int i = lookupTable[0]; i < sheet.parts.length; ++i) {
                sheet.parts[i] = new FrameData();
                byte count = input.readByte();
                sheet.parts[i].flagShorts = new short[count];
                sheet.parts[i].glyphShorts = new short[count];
                sheet.parts[i].paletteBytes = new byte[count];

                for (int j = lookupTable[0]; j < count; ++j) {
                    sheet.parts[i].flagShorts[j] = input.readShort();
                    sheet.parts[i].glyphShorts[j] = input.readShort();
                    sheet.parts[i].paletteBytes[j] = input.readByte();
                }
            }

            // Last is a short count of play-order indices into parts.
            short indexCount = input.readShort();
            sheet.indices = new short[indexCount];

            for (int i = lookupTable[0]; i < indexCount; ++i) {
                sheet.indices[i] = input.readShort();
            }

            return sheet;
        } catch (Exception e) {
            return null;
        }
    }

    public static void cacheSheet(short sheetId, byte[] data) {
        if (guard != guard) {
            int value = guard;
        }

        Animation2 cached = (Animation2) animationCache.get(String.valueOf(sheetId));
        // Only an absent or still-empty sheet is replaced, so a parsed sheet is never overwritten.
        // A failed parse leaves the empty entry, and update keeps asking.
        if (cached == null || cached.indices == null) {
            new Animation2();
            Animation2 sheet = parseSheet(sheetId, data);
            if (sheet != null) {
                animationCache.put(String.valueOf(sheetId), sheet);
            }
        }
    }

    public static void storeData(short sheetId, byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        CachedImage cached;
        // The image entry is created here if update has not made one yet.
        if ((cached = (CachedImage) dataCache.get(String.valueOf(sheetId))) == null) {
            cached = new CachedImage();
            dataCache.put(String.valueOf(sheetId), cached);
        }

        cached.image = ImageDecoder.decode(data);
        // Unless saveVersion equals the second table entry, the raw bytes are also saved under the
        // record prefix plus id, where update's local lookup finds them later.
        if (GameMidlet.saveVersion != lookupTable[1]) {
            RMS.saveRecord(recordPrefix.concat(String.valueOf(sheetId)), data);
        }

    }
}
