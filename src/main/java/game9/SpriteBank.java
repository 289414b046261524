/*
 * Draws numbered sprite frames, either as rectangles cut from up to five preloaded sheet images
 * or, when the frame table cannot serve a frame, as standalone images kept in a cache keyed by the
 * frame number as a string. The static initializer decodes names and constants, the constructor
 * reads the frame table from RMS, and loadImages fills the sheets; drawing reads both. Cache
 * misses decode the RMS record named after the frame, otherwise ask the Dispatcher for the frame.
 * putImage fills entries when data arrives, and evictStale drops entries not drawn for three
 * minutes.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteBank  {
   public short left;
   public short top;
   public short right;
   public short bottom;
   /**
    * One row per frame: a sheet index in column constants[1], then the source x, y, width and
    * height in columns constants[2] to constants[5].
    */
   public static int[][] frameTable;

   private static Image[] sheets;

   /**
    * Maps a frame number string to its CacheEntry; an entry with a null image marks a frame whose
    * data has been requested but has not arrived.
    */
   public static Hashtable cache = new Hashtable();

   private static String imageName0;
   private static String imageName1;
   private static String imageName2;
   private static String imageName3;
   private static String imageName4;
   private static String frameDataName;
   private static String constantsData;

   private static int[] constants;

   static {
      initStrings();
      initConstants();
   }

   /**
    * Stores the four coordinates truncated to short; id is not stored.
    */
   public SpriteBank(int id, int x, int y, int w, int h){
      this.left = (short)x;
      this.top = (short)y;
      this.right = (short)w;
      this.bottom = (short)h;
   }

   public SpriteBank(){
      loadFrameTable();
   }

   /**
    * If RMS.load or the first read fails, frameTable keeps its previous value; a failure later in
    * the loop leaves the remaining rows zero-filled, since the exception is swallowed.
    */
   private static void loadFrameTable() {
      try {
         DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.load(frameDataName)));
         int count = dis.readShort();
         frameTable = new int[count][constants[0]];
         // Each row takes one unsigned byte followed by four signed shorts, the layout drawFrame
         // reads back as sheet and source rectangle.
         for (int i = constants[1]; i < count; i++) {
            frameTable[i][constants[1]] = dis.readUnsignedByte();
            frameTable[i][constants[2]] = dis.readShort();
            frameTable[i][constants[3]] = dis.readShort();
            frameTable[i][constants[4]] = dis.readShort();
            frameTable[i][constants[5]] = dis.readShort();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Falls back to the cache when the frame is past the table or when its stored x or width
    * reaches the sheet width, or its y or height reaches the sheet height. sheets must be loaded
    * first, because the test dereferences it.
    */
   public static void drawFrame(ScaledGraphics g, int frame, int x, int y, int anchorX, int anchorY) {
      if (frame >= frameTable.length || frameTable[frame][constants[2]] >= sheets[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= sheets[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= sheets[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= sheets[frameTable[frame][constants[1]]].getHeight()) {
         CacheEntry entry = (CacheEntry)cache.get(String.valueOf(frame));
         if (entry == null) {
            entry = new CacheEntry();
            // The entry is stored before decoding, so a frame with no local data keeps a
            // placeholder and the next call does not request it again at once.
            cache.put(String.valueOf(frame), entry);
            entry.image = ImageDecoder.decode(RMS.load(String.valueOf(frame)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               Dispatcher.getInstance().sendOffsetInt(frame);
            }
         } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
            entry.lastAccess = System.currentTimeMillis();
            Dispatcher.getInstance().sendOffsetInt(frame);
         }
         if (entry != null) {
            if (entry.image != null) {
               g.drawScaledRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), anchorX, x, y, anchorY);
            }
            // Stamped on every draw attempt, even while the image is still missing; evictStale
            // measures staleness from this value.
            entry.loadTime = System.currentTimeMillis();
         }  return;
      }
      g.drawScaledRegion(sheets[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], anchorX, x, y, anchorY);
   }
   /**
    * Returns the stored source height of the frame, the last rectangle field drawFrame passes; it
    * does not check the frame index.
    */
   public static int getFrameBottom(int frame) {
      return frameTable[frame][constants[5]];
   }
   /**
    * Runs the same check and request logic as drawFrame without drawing. A frame still pending or
    * just requested yields constants[1] != 0, and a cached or sheet-backed frame yields
    * constants[2] != 0.
    */
   public static boolean isReady(int frame) {
      if (frame >= frameTable.length || frameTable[frame][constants[2]] >= sheets[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= sheets[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= sheets[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= sheets[frameTable[frame][constants[1]]].getHeight()) {
         CacheEntry entry = (CacheEntry)cache.get(String.valueOf(frame));
         if (entry == null) {
            entry = new CacheEntry();
            cache.put(String.valueOf(frame), entry);
            entry.image = ImageDecoder.decode(RMS.load(String.valueOf(frame)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               Dispatcher.getInstance().sendOffsetInt(frame);
            }
            return constants[1] != 0;
         } else if (entry.image != null) {
            return constants[2] != 0;
         } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
            entry.lastAccess = System.currentTimeMillis();
            Dispatcher.getInstance().sendOffsetInt(frame);
            return constants[1] != 0;
         }
      }

      return constants[2] != 0;
   }

   // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      // data must hold at least the two trailing checksum bytes, otherwise the array size here is
      // negative.
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[]{};

      // Each byte is XORed with the low byte of i*13, XORed with key[(i*7+3)&15], then reduced by
      // key[i&15]; at i=2 the first key index is 17&15 = 1.
      for(int i = 0; i < len; ++i) {
         int b = data[i] & 255;
         b ^= i * 13 & 255;
         b ^= key[i * 7 + 3 & 15] & 255;
         b -= key[i & 15] & 255;
         result[i] = (byte)(b & 255);
      }

      int checksum = 0;

      for(int i = 0; i < len; ++i) {
         // A 16-bit rolling hash: bytes 1 then 2 give 1, then 31+2 = 33.
         checksum = checksum * 31 + (result[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian, high byte first.
      int storedChecksum = (data[len] & 255) << 8 | data[len + 1] & 255;

      if (checksum != storedChecksum) {
         return "";
      } else {
         try {
            return new String(result, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      imageName0 = decodeString(new byte[]{});
      imageName1 = decodeString(new byte[]{});
      imageName2 = decodeString(new byte[]{});
      imageName3 = decodeString(new byte[]{});
      imageName4 = decodeString(new byte[]{});
      frameDataName = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   // The anchor arguments are ignored; this variant always draws with fixed anchor values.
   public static void drawFrameTiled(ScaledGraphics g, int frame, int x, int y, int anchorX, int anchorY, int row) {
      if (frame >= frameTable.length || frameTable[frame][constants[2]] >= sheets[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= sheets[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= sheets[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= sheets[frameTable[frame][constants[1]]].getHeight()) {
         CacheEntry entry = (CacheEntry)SpriteBank.cache.get(String.valueOf(frame));
         if (entry == null) {
            entry = new CacheEntry();
            SpriteBank.cache.put(String.valueOf(frame), entry);
            entry.image = ImageDecoder.decode(RMS.load(String.valueOf(frame)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               Dispatcher.getInstance().sendOffsetInt(frame);
            }
         } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
            entry.lastAccess = System.currentTimeMillis();
            Dispatcher.getInstance().sendOffsetInt(frame);
         }
         if (entry != null) {
            if (entry.image != null) {
               if (entry.image.getHeight() > constants[7]) {
                  int newWidth = entry.image.getWidth();
                  int newHeight = entry.image.getHeight() / constants[4];
                  int yOffset = row * newHeight;
                  g.drawScaledRegion(entry.image, constants[1], yOffset, newWidth, newHeight, constants[1], x, y, constants[4]);
               } else {
                  g.drawScaledRegion(entry.image, constants[1], constants[1], entry.image.getWidth(), entry.image.getHeight(), constants[1], x, y, constants[4]);
               }
            }
            entry.loadTime = System.currentTimeMillis();
         }
      } else {
         g.drawScaledRegion(sheets[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], constants[1], x, y, constants[4]);
         return;
      }
   }
   /**
    * After this, loadImages must run again before any draw, since the frame check reads sheets.
    */
   public static void unloadImages() {
      sheets = null;
      System.gc();
   }

   /**
    * Constructs a throwaway instance only for its constructor, which re-reads frameTable.
    */
   public static void reload() {
      new SpriteBank();
   }

   public static void loadImages(){
      // The old sheets are released and collected before the new ones are decoded, so both sets
      // never need memory at the same time.
      sheets = null;
      System.gc();
      Image[] newSheets = new Image[constants[0]];
      newSheets[constants[1]] = MainCanvas.loadImage(imageName0);
      newSheets[constants[2]] = MainCanvas.loadImage(imageName1);
      newSheets[constants[3]] = MainCanvas.loadImage(imageName2);
      newSheets[constants[4]] = MainCanvas.loadImage(imageName3);
      newSheets[constants[5]] = MainCanvas.loadImage(imageName4);
      sheets = newSheets;
      // A pixel array of constants[2] entries, with its first entry set to constants[6], is passed
      // to createRGBImage as a square of side constants[2].
      int[] pixels = new int[constants[2]];
      pixels[constants[1]] = constants[6];
      Image.createRGBImage(pixels, constants[2], constants[2], constants[2] != 0);
   }

   // Unpacks the integer constants, four chars per value.
   private static void initConstants() {
      // Each constant is built from four chars shifted by 24, 16, 8 and 0; the chars 0, 0, 1, 2
      // give 258. Trailing chars past a multiple of four are ignored.
      String s = constantsData;
      constants = new int[s.length() / 4];
      for (int i = 0; i < constants.length; ++i) {
         constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }

   /**
    * Replaces any image already cached for the frame, which ends the 60-second re-request cycle
    * for it. The raw bytes are also written to the RMS record named by the frame number unless
    * GameMidlet.storageMode equals constants[2].
    */
   public static void putImage(int frame, byte[] data) {
      CacheEntry entry = (CacheEntry)cache.get(String.valueOf(frame));
      if (entry == null) {
         entry = new CacheEntry();
         cache.put(String.valueOf(frame), entry);
      }
      entry.image = ImageDecoder.decode(data);
      if (GameMidlet.storageMode != constants[2]) {
         RMS.save(String.valueOf(frame), data);
      }
   }

   /**
    * Any exception ends the sweep silently; entries not yet visited wait for the next call.
    */
   public static void evictStale() {
      try {
         Enumeration keys = cache.keys();
         while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CacheEntry entry = (CacheEntry)cache.get(key);
            // An entry is kept while it has been drawn within the last 180 seconds.
            if (System.currentTimeMillis() - entry.loadTime > 180000L) {
               cache.remove(key);
            }
         }
      } catch (Exception e) {
      }
   }
}
