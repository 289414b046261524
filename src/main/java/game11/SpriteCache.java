/*
 * Keeps one Asset per sprite id in entryCache and fills its image on demand. getSprite first tries
 * an RMS record. Once at least ten seconds have passed since the entry's last attempt, it also
 * tries a URL for non-negative ids, then sends a network request. setSprite installs image bytes
 * for an id, or stamps the time when the bytes are empty, which holds off getSprite's next retry.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class SpriteCache {
   private static String recordPrefix;
   private static String urlPrefix;
   private static String urlSuffix;
   /**
    * Keyed by String.valueOf(id), so id 42 is stored under "42"; both methods build the key the
    * same way.
    */
   public static ObjectMap entryCache;
   public static ObjectMap spareCache;
   private static String nameTableSource;
   private static int[] nameTable;

   static {
      // initStrings must precede initNameTable, which reads nameTableSource.
      initStrings();
      initNameTable();
      entryCache = new ObjectMap();
      spareCache = new ObjectMap();
   }

   public static Asset getSprite(short id) {
      try {
         Asset entry = (Asset)entryCache.get(String.valueOf(id));
         // The condition reduces to entry == null || entry.image == null; an entry that already
         // has an image is returned at once.
         if (entry == null || entry != null && entry.image == null) {
            if (entry == null) {
               entry = new Asset();
               entryCache.put(String.valueOf(id), entry);
            }

            // The RMS read runs on every call while the image is missing; only the URL and network
            // fallbacks are throttled.
            entry.image = ImageCodec.decode(RMS.readRecord(recordPrefix.concat(String.valueOf(id))));
            // Retry loading at most once every 10 seconds.
            if (entry.image == null && System.currentTimeMillis() / 1000L - entry.timestamp > 10L) {
               // Seconds since the epoch, truncated to int. With timestamp 100, a call at 111
               // retries (11 > 10) but a call at 110 does not.
               entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
               // Negative ids skip the URL load and go straight to the network request.
               if (id >= 0) {
                  entry.image = GameCanvas.loadImage(new StringBuilder(urlPrefix).append(id).append(urlSuffix).toString());
               }

               // The request is sent only while connected, and the timestamp is refreshed after
               // sending.
               if (entry.image == null && NetworkClient.getInstance().isConnected()) {
                  PacketSender.getInstance().sendShortG(id);
                  entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
               }

               System.currentTimeMillis();
            }
         } else {
            System.currentTimeMillis();
         }

         return entry;
      } catch (Exception e) {
         // Any exception yields null, so callers must handle null as well as an Asset whose image
         // is null.
         return null;
      }
   }

   // Packs each group of four characters into one int.
   private static void initNameTable() {
      // Characters beyond the last full group of four are ignored; a 6-character source gives one
      // int.
      String table = nameTableSource;
      int count = table.length() / 4;
      nameTable = new int[count];

      for (int i = 0; i < count; i++) {
         nameTable[i] = table.charAt(i * 4) << 24
            | table.charAt(1 + i * 4) << 16
            | table.charAt(2 + i * 4) << 8
            | table.charAt(3 + i * 4);
      }
   }

   public static void setSprite(short id, byte[] data) {
      // Any failure, including null data or bytes that createImage rejects, is swallowed; by then
      // the entry may already be cached without an image.
      try {
         Asset entry = (Asset)entryCache.get(String.valueOf(id));
         if (entry == null) {
            entry = new Asset();
         }

         entryCache.put(String.valueOf(id), entry);
         if (data.length > 0) {
            // Decodes the bytes starting at offset nameTable[0], with length data.length.
            entry.image = Image.createImage(data, nameTable[0], data.length);
         } else {
            // Empty data means no image; the fresh timestamp makes getSprite wait ten seconds
            // before its URL and network retries.
            entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
         }

         System.currentTimeMillis();
      } catch (Exception e) {
      }
   }

   private static void initStrings() {
      recordPrefix = decodeString(new byte[]{});
      urlPrefix = decodeString(new byte[]{});
      urlSuffix = decodeString(new byte[]{});
      nameTableSource = decodeString(new byte[]{111, 11, 62, -6, 0, 0});
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encrypted) {
      // Same layout as SettingsForm4.decodeString: payload, then a big-endian 16-bit checksum in
      // the last two bytes.
      int len = encrypted.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         decoded[i] = (byte)(encrypted[i] ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         decoded[i] = (byte)(decoded[i] - (key[i & 15] & 255) & 255);
      }

      int check = 0;

      for (int i = 0; i < len; i++) {
         check = (check * 31 + (decoded[i] & 255)) & 65535;
      }

      int expected = (encrypted[len] & 255) << 8 | encrypted[len + 1] & 255;
      if (check != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
