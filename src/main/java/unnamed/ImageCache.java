/*
 * Maps short ids to SpriteFrame entries kept in memoryCache under the id's decimal string.
 * getImage returns a cached frame when it already holds an image. Otherwise it tries record-store
 * data, then, at most once every ten seconds, a URL load for non-negative ids, and finally a
 * server request when connected. storeImage fills or stamps the same entries from received bytes.
 * The static initializer builds the strings before the offset table, because the table is packed
 * from tableSource.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache {

   public static HashtableWrapper memoryCache;
   public static HashtableWrapper fileCache;

   private static String recordKeyPrefix;
   private static String urlPrefix;
   private static String urlSuffix;
   private static int[] offsetTable;
   private static String tableSource;
   private static int opaqueFlag;

   static {
      // initStrings must run first, since initOffsetTable reads tableSource.
      initStrings();
      initOffsetTable();
      memoryCache = new HashtableWrapper();
      fileCache = new HashtableWrapper();
   }

   public static SpriteFrame getImage(short id) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      try {
         SpriteFrame frame = (SpriteFrame) memoryCache.get(String.valueOf(id));
         // This amounts to a non-null frame that already has an image; a frame whose image is null
         // falls through and is reloaded.
         if (frame != null && (frame == null || frame.image != null)) {
            System.currentTimeMillis();
            return frame;
         }

         // The placeholder is cached before any loading, so its timestamp throttles later retries
         // even while no image exists yet.
         if (frame == null) {
            frame = new SpriteFrame();
            memoryCache.put(String.valueOf(id), frame);
         }

         // The record-store load runs on every miss and is not throttled by the timestamp.
         frame.image = Handler.createImage(RMS.load(recordKeyPrefix.concat(String.valueOf(id))));
         if (frame.image != null) {
            return frame;
         }

         // Retries at most once every ten seconds per image.
         if (System.currentTimeMillis() / 1000L - frame.timestamp > 10L) {
            // Seconds since the epoch, truncated to int: with timestamp 100, a call at second 111
            // retries (11 > 10) but one at second 110 does not.
            frame.timestamp = (int) (System.currentTimeMillis() / 1000L);

            // Negative ids skip the URL load and go straight to the server request.
            if (id >= 0) {
               frame.image = Clock.loadImage(new StringBuilder(urlPrefix).append(id).append(urlSuffix).toString());
            }

            if (frame.image == null && GameConnection.getInstance().isConnected()) {
               PacketSender.getInstance().sendShortFlag(id);
               // The timestamp is restamped after the request, so the ten-second wait counts from
               // the send.
               frame.timestamp = (int) (System.currentTimeMillis() / 1000L);
            }

            System.currentTimeMillis();
         }

         // The frame is returned even with a null image, so callers get a placeholder rather than
         // null.
         return frame;
      } catch (Exception e) {
         // Any exception during lookup or loading makes the caller get null instead of a frame.
         return null;
      }
   }

   // Packs every four characters of the decoded source into one int.
   private static void initOffsetTable() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      String source = tableSource;
      // Integer division drops trailing chars: a 9-char source yields 2 ints.
      int count = source.length() / 4;
      offsetTable = new int[count];
      for (int i = 0; i < count; i++) {
         // Four chars become one big-endian int, for example chars 0, 0, 1, 2 give 0x102 = 258.
         offsetTable[i] = (source.charAt(i * 4) << 24)
                 | (source.charAt(i * 4 + 1) << 16)
                 | (source.charAt(i * 4 + 2) << 8)
                 | source.charAt(i * 4 + 3);
      }
   }

   public static void storeImage(short id, byte[] rawData) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      // Exceptions are swallowed, leaving the cached entry as it was at the point of failure.
      try {
         SpriteFrame frame = (SpriteFrame) memoryCache.get(String.valueOf(id));
         if (frame == null) {
            frame = new SpriteFrame();
         }

         memoryCache.put(String.valueOf(id), frame);
         // Empty data only stamps the timestamp, which makes getImage wait more than ten seconds
         // before asking again.
         if (rawData.length > 0) {
            frame.image = Image.createImage(rawData, offsetTable[0], rawData.length);
         } else {
            frame.timestamp = (int) (System.currentTimeMillis() / 1000L);
         }

         System.currentTimeMillis();
      } catch (Exception e) {
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      recordKeyPrefix = decodeString(new byte[]{});
      urlPrefix = decodeString(new byte[]{});
      urlSuffix = decodeString(new byte[]{});
      tableSource = decodeString(new byte[]{111, 11, 62, -6, 0, 0});
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      // The last two bytes are excluded from the payload.
      int length = data.length - 2;
      byte[] buffer = new byte[length];
      byte[] key = {};

      for (int i = 0; i < length; i++) {
         int value = data[i] & 0xFF;
         value ^= (i * 13) & 0xFF;
         value ^= key[(i * 7 + 3) & 0xF] & 0xFF;
         value -= key[i & 0xF] & 0xFF;
         buffer[i] = (byte) (value & 0xFF);
      }

      int checksum = 0;
      for (int i = 0; i < length; i++) {
         // A rolling base-31 hash kept to 16 bits: bytes 1 then 2 give 1*31 + 2 = 33.
         checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
      }

      // The final two input bytes are read big-endian as the expected checksum.
      int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
      if (checksum != expected) return "";

      try {
         return new String(buffer, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
