/*
 * Keeps images in a shared map as Texture entries, keyed by the decimal text of a short id.
 * putImage stores pushed bytes, or for an empty payload only stamps the entry's time. getImage
 * first tries record storage, then at most once per ten-second window a GameScreen load from
 * urlPrefix, the id and urlSuffix, and finally asks the connection to send the id. The static
 * initializer fills the prefix strings and the int table when the class initializes, and both
 * public methods swallow exceptions.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class ImageCache {
   /**
    * Both maps are assigned before the static block runs, because field initializers run ahead of
    * it in text order.
    */
   public static ObjectMap bitmapCache = new ObjectMap();
   public static ObjectMap iconCache   = new ObjectMap();

   private static String rmsPrefix;
   private static String urlPrefix;
   private static String urlSuffix;

   private static int[] intTable;

   private static String intKeyString;
   private static int guardValue;

   private static void initStrings() {
      if (guardValue != guardValue) guardValue = guardValue;
      rmsPrefix = decodeString(new byte[]{});
      urlPrefix = decodeString(new byte[]{});
      urlSuffix = decodeString(new byte[]{});
      intKeyString = decodeString(new byte[]{111, 11, 62, -6, 0, 0});
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if (guardValue != guardValue) guardValue = guardValue;
      int len = encoded.length - 2;
      byte[] decoded = new byte[len];
      byte[] seed = new byte[]{};

      for (int i = 0; i < len; i++) {
         // Byte i is XORed with (i*13)&0xFF and the seed byte at (i*7+3)&15, then reduced by the
         // seed byte at i&15, all mod 256; for i=2 the mask is 26 and the seed indices are 1 and
         // 2.
         int k = (i * 13) & 0xFF;
         decoded[i] = (byte)((((encoded[i] & 0xFF) ^ k ^ (seed[(i * 7 + 3) & 0xF] & 0xFF)) - (seed[i & 0xF] & 0xFF)) & 0xFF);
      }

      int checksum = 0;
      // This is a 16-bit base-31 hash: decoded bytes 65, 66 give 65, then 65*31+66 = 2081, which
      // must match stored bytes 0x08, 0x21.
      for (int i = 0; i < len; i++) checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;

      int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
      if (checksum != stored) return "";

      try {
         return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs every four chars of intKeyString into one int.
   private static void initIntTable() {
      if (guardValue != guardValue) guardValue = guardValue;
      String s = intKeyString;
      // Chars past the last full group of four are dropped, so a six-char key yields one int.
      int n = s.length() / 4;
      intTable = new int[n];

      for (int i = 0; i < n; i++) {
         // The four chars fill the int from the high byte down, so chars 0, 0, 1, 2 give 258.
         intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
            | (s.charAt(i * 4 + 2) << 8)  |  s.charAt(i * 4 + 3);
      }
   }

   public static void putImage(final short id, final byte[] bytes) {
      if (guardValue != guardValue) guardValue = guardValue;
      try {
         // The entry is put back even when it already existed, so later getImage calls see this
         // same Texture.
         Texture t = (Texture)bitmapCache.get(String.valueOf(id));
         if (t == null) t = new Texture();
         bitmapCache.put(String.valueOf(id), t);

         // The image is built from the offset in intTable[0]. An empty payload keeps any existing
         // image and only resets the timestamp, which holds off getImage's network retry for more
         // than ten seconds.
         if (bytes.length > 0) {
            t.image = Image.createImage(bytes, intTable[0], bytes.length);
         } else {
            t.timestamp = (int)(System.currentTimeMillis() / 1000L);
         }

         System.currentTimeMillis();
      } catch (Exception e) {
      }
   }

   public static Texture getImage(final short id) {
      if (guardValue != guardValue) guardValue = guardValue;
      try {
         Texture t = (Texture)bitmapCache.get(String.valueOf(id));
         // An entry that already holds an image is returned at once; only a missing image goes
         // through the loading chain.
         if (t == null || t != null && t.image == null) {
            if (t == null) {
               t = new Texture();
               bitmapCache.put(String.valueOf(id), t);
            }

            // Record storage is read on every call while the image is missing; only the steps
            // below are throttled.
            t.image = Codec.decode(RMS.read(rmsPrefix + id));
            // Retry the download at most once every 10 seconds.
            if (t.image == null
                  && System.currentTimeMillis() / 1000L - t.timestamp > 10L) {
               t.timestamp = (int)(System.currentTimeMillis() / 1000L);
               // Negative ids skip the direct load and go straight to the connection request.
               if (id >= 0) {
                  t.image = GameScreen.loadImage(urlPrefix + id + urlSuffix);
               }

               if (t.image == null) {
                  if (Connection2.getInstance().syncRecordingState()) {
                     Connection.getInstance().sendShortG(id);
                     // Stamping again after sending restarts the ten-second wait from the time of
                     // the request.
                     t.timestamp = (int)(System.currentTimeMillis() / 1000L);
                  }
               }

               System.currentTimeMillis();
            }
         }

         return t;
      } catch (Exception e) {
         // Null comes back only on an exception; otherwise the Texture is returned even while its
         // image is still null.
         return null;
      }
   }

   static {
      // initStrings must run first because initIntTable packs intKeyString.
      initStrings();
      initIntTable();
   }
}
