/*
 * Caches AnimFrame objects in imageCache, keyed by the decimal string of a short id, and fills in
 * their images lazily. getImage creates and stores an empty frame on a miss, then tries bytes from
 * RMS decoded by ImageLoader, then GameScreen.loadImage for non-negative ids, and finally asks
 * Dispatcher to fetch the image. The frame's timestamp limits these fallbacks to one attempt per
 * ten seconds. putImage writes received bytes into the same entry and may only refresh the
 * timestamp. Static setup decodes strings first, because the int table is built from one of them.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
   /**
    * Returns the cached frame even when its image is still null, so callers must check
    * frame.image; any exception yields null instead.
    */
   public static AnimFrame getImage(final short id) {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      try {
         AnimFrame frame = (AnimFrame)(imageCache.get(String.valueOf(id)));
         if(frame==null || frame.image==null) {
            if(frame==null) {
               frame = new AnimFrame();
               imageCache.put(String.valueOf(id), frame);
            }
            // The RMS read is retried on every call while the image is null; only the slower
            // fallbacks below are throttled.
            frame.image = ImageLoader.decode(RMS.read(cachePrefix + String.valueOf(id)));
            // Worked example: with timestamp 100, a call at second 105 gives 5, which is not more
            // than 10, so it skips; a call at second 111 gives 11, so it retries.
            if(frame.image==null && System.currentTimeMillis() / 1000 - frame.timestamp > 10) {
               frame.timestamp = (int)(System.currentTimeMillis() / 1000); // 10 sec pause
               if(id >= 0) frame.image = GameScreen.loadImage(imagePrefix + id + imageSuffix);
               if(frame.image == null && Config.getInstance().sendUpdateIfNeeded()) {
                  Dispatcher.getInstance().requestImage(id);
                  // Stamping again after the request restarts the ten-second wait, so the request
                  // is not sent on every frame draw.
                  frame.timestamp = (int)(System.currentTimeMillis() / 1000);
               }
            }
         }
         return frame;
      }
      catch(Exception ignored) {}
      return null;
   }

   /**
    * Any exception, including from null data or undecodable bytes, is swallowed, leaving the entry
    * as it was.
    */
   public static void putImage(final short id, final byte[] data) {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      try {
         AnimFrame frame = (AnimFrame)(imageCache.get(String.valueOf(id)));
         if(frame==null) frame=new AnimFrame();
         // The frame is stored even when it was just created, so a later getImage finds this
         // entry.
         imageCache.put(String.valueOf(id), frame);
         if (data.length > 0) {
            frame.image=Image.createImage(data, intTable[0], data.length);
         }
         else {
            // Empty data means there is no image; stamping the time makes getImage wait ten more
            // seconds before retrying.
            frame.timestamp = (int)(System.currentTimeMillis() / 1000);
         }
      }
      catch(Exception ignored) {}
   }

   /**
    * Turns each byte with its index, i*13 and a key table, then checks a 16-bit checksum against
    * the last two input bytes. It returns an empty string on a checksum mismatch or a UTF-8
    * failure.
    */
   private static String getString(byte[] data) {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      final int length = data.length - 2;
      byte[] result = new byte[length];
      byte[] k = new byte[0];
      for (int i = 0; i < length; ++i) {
         result[i] = (byte)((data[i] ^ i*13 ^ k[(i*7 + 3) & 0xF]) - k[i & 0xF]);
      }

      int check = 0;
      for (int i = 0; i < length; ++i) {
         // Worked example: result bytes 1 and 2 give check = 1, then 1*31 + 2 = 33, so the trailer
         // must be 0x00, 0x21.
         check = (check*31 + (result[i] & 0xFF)) & 0xFFFF;
      }

      if (check != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
         return "";
      }

      try {
         return new String(result, 0, length, "UTF-8");
      }
      catch(Exception e) {
      }
      return "";
   }

   /**
    * Packs each group of four characters, high to low, into one int; leftover characters beyond a
    * multiple of four are dropped.
    */
   private static void initIntTable() {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      char[] intTable = ITEM_COMMAND.toCharArray();
      final int length = intTable.length / 4;
      ImageCache.intTable = new int[length];
      for (int i = 0; i < length; i++) {
         ImageCache.intTable[i] = ((intTable[i*4] << 24) | (intTable[i*4 + 1] << 16) | (intTable[i*4 + 2] << 8) | (intTable[i*4 + 3]));
      }
   }

   private static String imagePrefix;
   private static String cachePrefix;
   private static String imageSuffix;
   /**
    * Maps String.valueOf(id) to AnimFrame; putImage and getImage share entries through it.
    */
   public static PropertyTable imageCache;
   public static PropertyTable spareCache;

   static {
      // initStrings must run first, because initIntTable reads ITEM_COMMAND and would otherwise
      // find it null.
      initStrings();
      initIntTable();
      imageCache = new PropertyTable();
      spareCache = new PropertyTable();
   }

   // Never assigned; the self-comparisons on it are always false.
   private static int intToggle;

   private static void initStrings() {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      cachePrefix = getString(new byte[] {});
      imagePrefix = getString(new byte[] {});
      imageSuffix = getString(new byte[] {});
      ITEM_COMMAND = getString(new byte[] {0x6F, 0x0B, 0x3E, (byte)0xFA, 0x00, 0x00});
   }

   private static String ITEM_COMMAND;
   private static int[] intTable;
}
