/*
 * Draws sprites by id, either as a region of one of several atlas images or as a separate per-id
 * image held in memory, read from RMS or requested from the network. loadRegions() (run by the
 * no-arg constructor and reload()) reads the region table, and loadImages() fills atlasImages;
 * draw and requestRegion index both directly, so both must have run first. Cache entries are keyed
 * by the decimal id string. An image that is still missing is re-requested from PacketSender only
 * after more than 60 s, and evictStale() drops entries not drawn for 180 s.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class TileAtlas {
   private static int[] constants;
   /**
    * Indexed by the atlas column of a regions row.
    */
   private static Image[] atlasImages;

   private static String firstImageName, secondImageName, thirdImageName, fourthImageName, fifthImageName, regionsRecordName, constantsData;

   /**
    * One row per id: an atlas index, then source x, source y, width and height, at the columns the
    * constants select.
    */
   public static int[][] regions;

   /**
    * Maps the id string to an ImageEntry for ids not drawn from an atlas.
    */
   public static Hashtable cache;

   static {
      // Strings must be decoded before initConstants() reads constantsData.
      initStrings();
      initConstants();
      cache = new Hashtable();
   }

   /**
    * The bounds are cast to short, so values outside -32768..32767 wrap.
    */
   public TileAtlas(int index, int left, int top, int right, int bottom) {
      this.left = (short)left;
      this.top = (short)top;
      this.right = (short)right;
      this.bottom = (short)bottom;
   }

   /**
    * Builds the shared regions table as a side effect; reload() relies on this.
    */
   public TileAtlas() {
      loadRegions();
   }

   private static void loadRegions() {
      try {
         // Record layout: a short count, then per row one unsigned byte and four shorts; a count
         // of 3 needs 2 + 3*9 = 29 bytes.
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(RMS.load(regionsRecordName)));
         short count = stream.readShort();
         // regions is replaced before reading, so a read failure leaves unread rows zero-filled; a
         // load failure before this line keeps the old table.
         regions = new int[count][constants[0]];

         for (int i = constants[1]; i < count; i++) {
            regions[i][constants[1]] = stream.readUnsignedByte();
            regions[i][constants[2]] = (int)stream.readShort();
            regions[i][constants[3]] = (int)stream.readShort();
            regions[i][constants[4]] = (int)stream.readShort();
            regions[i][constants[5]] = (int)stream.readShort();
         }
      } catch (Exception e) {
      }
   }

   public static void reload() {
      new TileAtlas();
   }

   private static void initStrings() {
      firstImageName = decodeString(new byte[]{});
      secondImageName = decodeString(new byte[]{});
      thirdImageName = decodeString(new byte[]{});
      fourthImageName = decodeString(new byte[]{});
      fifthImageName = decodeString(new byte[]{});
      regionsRecordName = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   private static void initConstants() {
      String k = constantsData;
      int n = k.length() / 4;
      constants = new int[n];
      for (int i = 0; i < n; i++)
         constants[i] = (k.charAt(i*4) << 24) | (k.charAt(i*4+1) << 16)
              | (k.charAt(i*4+2) << 8) | k.charAt(i*4+3);
   }

   public static void loadImages() {
      // Dropping the old atlases and collecting first means old and new sets need not fit in
      // memory together.
      atlasImages = null;
      System.gc();
      Image[] images = new Image[constants[0]];
      images[constants[1]] = GameCanvas.loadImage(firstImageName);
      images[constants[2]] = GameCanvas.loadImage(secondImageName);
      images[constants[3]] = GameCanvas.loadImage(thirdImageName);
      images[constants[4]] = GameCanvas.loadImage(fourthImageName);
      images[constants[5]] = GameCanvas.loadImage(fifthImageName);
      atlasImages = images;
      int[] pixels = new int[constants[2]];
      pixels[constants[1]] = constants[6];
      Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
   }

   /**
    * Stores decoded image bytes that arrive for an id, creating the entry if needed; createdAt is
    * not touched here.
    */
   public static void cacheImage(int id, byte[] data) {
      ImageEntry entry;
      if ((entry = (ImageEntry)cache.get(String.valueOf(id))) == null) {
         cache.put(String.valueOf(id), entry = new ImageEntry());
      }

      entry.image = ImageDecoder.decode(data);
      // The raw bytes are persisted under the id string except when runMode equals constants[2].
      if (GameMidlet.runMode != constants[2]) {
         RMS.save(String.valueOf(id), data);
      }
   }

   public static void draw(ScaledGraphics g, int id, int x, int y, int transform, int anchor) {
      // The atlas path is used only when the id has a row and the region's x, width, y and height
      // all fall below the atlas image's width or height; anything else goes to the per-id cache.
      if (id < regions.length && regions[id][constants[2]] < atlasImages[regions[id][constants[1]]].getWidth() && regions[id][constants[4]] < atlasImages[regions[id][constants[1]]].getWidth() && regions[id][constants[3]] < atlasImages[regions[id][constants[1]]].getHeight() && regions[id][constants[5]] < atlasImages[regions[id][constants[1]]].getHeight()) {
         g.drawRegion(atlasImages[regions[id][constants[1]]], regions[id][constants[2]], regions[id][constants[3]], regions[id][constants[4]], regions[id][constants[5]], transform, x, y, anchor);
      } else {
         ImageEntry entry;
         if ((entry = (ImageEntry)cache.get(String.valueOf(id))) == null) {
            entry = new ImageEntry();
            cache.put(String.valueOf(id), entry);
            // The RMS copy is tried first; the network is asked only when that decodes to null.
            entry.image = ImageDecoder.decode(RMS.load(String.valueOf(id)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               PacketSender.getInstance().requestImage(id);
            }
         } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
            entry.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().requestImage(id);
         }

         if (entry != null) {
            if (entry.image != null) {
               g.drawRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
            }

            // Refreshed on every draw, so evictStale() treats it as the last-use time.
            entry.createdAt = System.currentTimeMillis();
         }
      }
   }

   public static void releaseImages() {
      atlasImages = null;
      System.gc();
   }

   /**
    * Removes entries whose last draw is more than 180 s old; any exception ends the pass silently.
    */
   public static void evictStale() {
      try {
         Enumeration keys = cache.keys();

         while (keys.hasMoreElements()) {
            String key;
            if (System.currentTimeMillis() - ((ImageEntry)cache.get(key = (String)keys.nextElement())).createdAt > 180000L) {
               cache.remove(key);
            }
         }
      } catch (Exception e) {
      }
   }

   public static int getRegionHeight(int id) {
      // Reads the height column of the atlas table with no bounds check.
      return regions[id][constants[5]];
   }

   /**
    * Same lookup and request side effects as draw, without drawing; returns constants[2] != 0 when
    * the sprite is drawable now, and constants[1] != 0 when a request was just sent or the entry
    * was just created.
    */
   public static boolean requestRegion(int id) {
      if (id < regions.length && regions[id][constants[2]] < atlasImages[regions[id][constants[1]]].getWidth() && regions[id][constants[4]] < atlasImages[regions[id][constants[1]]].getWidth() && regions[id][constants[3]] < atlasImages[regions[id][constants[1]]].getHeight() && regions[id][constants[5]] < atlasImages[regions[id][constants[1]]].getHeight()) {
         return constants[2] != 0;
      } else {
         ImageEntry entry;
         if ((entry = (ImageEntry)cache.get(String.valueOf(id))) == null) {
            entry = new ImageEntry();
            cache.put(String.valueOf(id), entry);
            entry.image = ImageDecoder.decode(RMS.load(String.valueOf(id)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               PacketSender.getInstance().requestImage(id);
            }

            return constants[1] != 0;
         } else if (entry.image != null) {
            return constants[2] != 0;
         } else {
            if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
               entry.lastAccess = System.currentTimeMillis();
               PacketSender.getInstance().requestImage(id);
               return constants[1] != 0;
            }

            return constants[2] != 0;
         }
      }
   }

   public static void draw(ScaledGraphics g, int id, int x, int y, int transform, int anchor, int frame) {
      if (id < regions.length && regions[id][constants[2]] < atlasImages[regions[id][constants[1]]].getWidth() && regions[id][constants[4]] < atlasImages[regions[id][constants[1]]].getWidth() && regions[id][constants[3]] < atlasImages[regions[id][constants[1]]].getHeight() && regions[id][constants[5]] < atlasImages[regions[id][constants[1]]].getHeight()) {
         // Uses fixed transform and anchor values from the constants instead of the parameters.
         g.drawRegion(atlasImages[regions[id][constants[1]]], regions[id][constants[2]], regions[id][constants[3]], regions[id][constants[4]], regions[id][constants[5]], constants[1], x, y, constants[4]);
      } else {
         ImageEntry entry;
         if ((entry = (ImageEntry)cache.get(String.valueOf(id))) == null) {
            entry = new ImageEntry();
            cache.put(String.valueOf(id), entry);
            entry.image = ImageDecoder.decode(RMS.load(String.valueOf(id)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               PacketSender.getInstance().requestImage(id);
            }
         } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
            entry.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().requestImage(id);
         }

         if (entry != null) {
            if (entry.image != null) {
               // Images taller than constants[7] are treated as a vertical strip of constants[4]
               // equal frames; the source y is (height / constants[4]) * frame.
               if (entry.image.getHeight() > constants[7]) {
                  int width = entry.image.getWidth();
                  int frameHeight = entry.image.getHeight() / constants[4];
                  g.drawRegion(entry.image, constants[1], frameHeight * frame, width, frameHeight, constants[1], x, y, constants[4]);
               } else {
                  g.drawRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), constants[1], x, y, constants[4]);
               }
            }

            entry.createdAt = System.currentTimeMillis();
         }
      }
   }

   /**
    * Same transform and checksum as MemoryMonitor's decoder; a checksum mismatch or a UTF-8
    * failure yields an empty string.
    */
   private static String decodeString(byte[] data) {
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = {};

      int i;
      for (i = 0; i < len; i++) {
         int value = data[i] & 255;
         value ^= i * 13 & 255;
         value ^= key[i * 7 + 3 & 15] & 255;
         value -= key[i & 15] & 255;
         out[i] = (byte)(value & 255);
      }

      i = 0;

      for (int j = 0; j < len; j++) {
         i = i * 31 + (out[j] & 255) & '\uffff';
      }

      int checksum = data[len] & 255;
      checksum <<= 8;
      checksum |= data[len + 1] & 255;
      if (i != checksum) {
         return "";
      }
      try {
         return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Bounds set only by the five-argument constructor.
    */
   public short left;
   public short right;
   public short top;
   public short bottom;
}
