/*
 * Keeps one ImageFrame per image id in a map and fills its image from the local record store, a
 * URL or a server request. loadImage looks up or creates the entry, then tries the record store
 * under cachePrefix plus the id. If that fails and more than ten seconds have passed since the
 * entry's timestamp, it tries a URL for non-negative ids and then asks the server. storeImage puts
 * received bytes into the same entry. The static initializer must run initStrings before initKeys,
 * because intTable is built from keyData.
 */
package game14;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
  /**
   * Keys are the decimal text of the id, so ids 5 and -5 map to "5" and "-5". Entries stay in the
   * map with a null image, so their timestamp throttles retries.
   */
  public static ObjectMap imageCache;
  public static ObjectMap pendingCache;
  private static int opaqueInt;
  private static String cachePrefix;
  private static String urlPrefix;
  private static String urlSuffix;
  private static String keyData;
  private static int[] intTable;
  
  public static ImageFrame loadImage(short imageId)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    try
    {
      ImageFrame e = (ImageFrame)imageCache.get(String.valueOf(imageId));
      if ((e == null) || ((e != null) && (e.image == null)))
      {
        if (e == null)
        {
          e = new ImageFrame();
          imageCache.put(String.valueOf(imageId), e);
        }
        // The record store is read on every call that finds no image, before the ten-second
        // throttle is checked.
        byte[] data = RMS.read(cachePrefix.concat(String.valueOf(imageId)));
        e.image = ImageDecoder.decode(data);
        // Retry a missing image at most once every ten seconds.
        if ((e.image == null) && (System.currentTimeMillis() / 1000L - e.timestamp > 10L))
        {
          e.timestamp = ((int)(System.currentTimeMillis() / 1000L));
          // Negative ids skip the URL attempt and go straight to the server request.
          if (imageId >= 0) {
            e.image = GameView.loadImage(new StringBuilder(
              urlPrefix).append(imageId).append(urlSuffix).toString());
          }
          // The server is only asked when both local sources failed and the client reports a
          // connection.
          if ((e.image == null) && (NetworkClient.getInstance().isConnected()))
          {
            ServerPacketSender.getInstance().sendShortC(imageId);
            e.timestamp = ((int)(System.currentTimeMillis() / 1000L));
          }
          System.currentTimeMillis();
        }
      }
      // The entry is returned even when its image is still null, so callers must check e.image;
      // any exception gives null instead.
      return e;
    }
    catch (Exception ex) {}
    return null;
  }
  
  private static void initStrings()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    cachePrefix = decodeString(new byte[] {});
    urlPrefix = decodeString(new byte[] {});
    urlSuffix = decodeString(new byte[] {});
    byte[] arrayOfByte = new byte[6];
    arrayOfByte[0] = 111;
    arrayOfByte[1] = 11;
    arrayOfByte[2] = 62;
    arrayOfByte[3] = -6;
    keyData = decodeString(arrayOfByte);
  }
  
  public static void storeImage(short imageId, byte[] data)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    try
    {
      ImageFrame e = (ImageFrame)imageCache.get(String.valueOf(imageId));
      if (e == null) {
        e = new ImageFrame();
      }
      imageCache.put(String.valueOf(imageId), e);
      // Non-empty data is decoded from offset intTable[0]. Empty data only stamps the time, so
      // loadImage waits ten seconds before trying this id again.
      if (data.length > 0) {
        e.image = Image.createImage(data, intTable[0], data.length);
      } else {
        e.timestamp = ((int)(System.currentTimeMillis() / 1000L));
      }
      System.currentTimeMillis();
    }
    catch (Exception ex) {}
  }
  
  static
  {
    initStrings();
    initKeys();
    imageCache = new ObjectMap();
    pendingCache = new ObjectMap();
  }
  
  // The last two bytes hold a checksum; an empty string is returned when it does not match.
  private static String decodeString(byte[] encoded)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    int len = encoded.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      // Each byte is XORed with i*13 and a key byte at (i*7+3) mod 16, then the key byte at i mod
      // 16 is subtracted, wrapping mod 256; for i=2 those are key indices 1 and 2.
      decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      // Rolling hash kept in 16 bits: each step multiplies by 31, adds the byte and masks with
      // 0xFFFF.
      checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    // The stored checksum is big-endian: the high byte is at len and the low byte at len+1.
    if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[(len + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(decoded, 0, len, "UTF-8");
    }
    catch (Exception ex) {}
    return "";
  }
  
  // Packs every four characters of keyData into one int.
  private static void initKeys()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    String str = keyData;
    // Characters past the last full group of four are ignored, so a six-character string yields
    // one int.
    int n = str.length() / 4;
    intTable = new int[n];
    for (int j = 0; j < n; j++) {
      intTable[j] = 
        (str.charAt(j * 4) << '\030' | str
        .charAt(j * 4 + 1) << '\020' | str
        .charAt(j * 4 + 2) << '\b' | str
        .charAt(j * 4 + 3));
    }
  }
}
