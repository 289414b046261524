/*
 * Caches images by short id in primaryCache, keyed by the id's decimal string, and fills each
 * entry lazily. getImage first reads a stored record, then, at most every ten seconds per id,
 * falls back to a loaded resource and then a network request. putImage turns supplied bytes into
 * the entry's image. Both methods share one ImageFrame per id, whose duration field holds the last
 * attempt time in seconds and so throttles retries. The static block decodes the string constants
 * before building intTable from one of them.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class ImageCache {
   private static int guardValue;
   private static String cacheSuffix;
   private static String intTableSource;
   public static KeyValueStore primaryCache;
   public static KeyValueStore secondaryCache;
   private static String cachePrefix;
   private static int[] intTable;
   private static String recordKeyPrefix;

   static {
      // initStrings must run first because initIntTable reads intTableSource, which only
      // initStrings sets.
      initStrings();
      initIntTable();
      primaryCache = new KeyValueStore();
      secondaryCache = new KeyValueStore();
   }

   /**
    * Returns the cached frame for id, possibly with a null image while loading is still pending,
    * or null if any step throws.
    */
   public static ImageFrame getImage(short id) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      try {
         ImageFrame frame;
         // A hit needs both an entry and a non-null image; an entry whose image is still null
         // falls through and loading is tried again.
         if((frame = (ImageFrame)primaryCache.get(String.valueOf(id))) != null && (frame == null || frame.image != null)) {
            System.currentTimeMillis();
         } else {
            if(frame == null) {
               frame = new ImageFrame();
               // The empty frame is cached before loading, so its duration survives between calls
               // and can throttle later retries.
               primaryCache.put(String.valueOf(id), frame);
            }

            // The stored record is read on every miss; only the fallbacks below are rate-limited.
            frame.image = ImageCodec.decode(RMS.readRecord(recordKeyPrefix.concat(String.valueOf(id))));
            // other sources are tried at most once every 10 seconds
            if(frame.image == null && System.currentTimeMillis() / 1000L - (long)frame.duration > 10L) {
               frame.duration = (int)(System.currentTimeMillis() / 1000L);
               // Negative ids skip the resource lookup and can only arrive through the network
               // request.
               if(id >= 0) {
                  frame.image = Screen.loadImage(new StringBuilder(cachePrefix).append(id).append(cacheSuffix).toString());
               }

               // The request is sent only when Settings reports the client online, and the second
               // timestamp restarts the ten-second wait from the moment of sending.
               if(frame.image == null && Settings.getInstance().isOnline()) {
                  PacketSender.getInstance().sendShortG(id);
                  frame.duration = (int)(System.currentTimeMillis() / 1000L);
               }

               System.currentTimeMillis();
            }
         }

         return frame;
      } catch (Exception e) {
         return null;
      }
   }

   private static void initIntTable() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      String source = intTableSource;
      int count = source.length() / 4;
      intTable = new int[count];

      // every four chars are packed big-endian into one int
      for(int index = 0; index < count; ++index) {
         // For example the chars 0, 0, 1, 2 give 258; a char above 255 would overlap the
         // neighbouring byte, and chars beyond a multiple of four are ignored.
         intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * The frame is stored before the image is created, so an entry exists even if image creation
    * throws; every exception is swallowed.
    */
   public static void putImage(short id, byte[] data) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      try {
         ImageFrame frame;
         if((frame = (ImageFrame)primaryCache.get(String.valueOf(id))) == null) {
            frame = new ImageFrame();
         }

         primaryCache.put(String.valueOf(id), frame);
         // Empty data records the current time instead, so getImage waits ten seconds before
         // trying the fallbacks again for this id.
         if(data.length > 0) {
            // intTable[0] is the start offset into data, while the full array length is passed as
            // the byte count.
            frame.image = Image.createImage(data, intTable[0], data.length);
         } else {
            frame.duration = (int)(System.currentTimeMillis() / 1000L);
         }

         System.currentTimeMillis();
      } catch (Exception e) {
         return;
      }

   }

   private static void initStrings() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      recordKeyPrefix = decodeString(new byte[0]);
      cachePrefix = decodeString(new byte[0]);
      cacheSuffix = decodeString(new byte[0]);
      byte[] encoded = new byte[6];
      encoded[0] = 111;
      encoded[1] = 11;
      encoded[2] = 62;
      encoded[3] = -6;
      intTableSource = decodeString(encoded);
   }

   // decodes an encoded string whose last two bytes hold a checksum; returns "" on mismatch
   private static String decodeString(byte[] data) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      // The last two bytes are the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Each byte is xored with the low byte of index*13 and one key byte, then a second key
         // byte is subtracted modulo 256; both key indexes are masked to 0..15.
         decoded[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int index = 0; index < length; ++index) {
         // A 16-bit rolling hash: decoded bytes 1 and 2 give 0, then 1, then 33, which must equal
         // the trailing bytes 0x00 0x21.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      } else {
         try {
            // A failed UTF-8 conversion also yields the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
