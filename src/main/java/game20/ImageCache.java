/*
 * Keeps one ImageFrame per image id in memoryCache, keyed by the id's decimal string, and fills
 * its image on demand. getImage first returns a cached entry whose image is set; otherwise it
 * decodes an RMS record named by a prefix plus the id, and only when that fails and the entry's
 * last attempt is over 10 seconds old does it try a URL load and then a server request. storeImage
 * fills an entry from bytes supplied directly, or stamps the entry's timestamp when the bytes are
 * empty so getImage holds off other sources. The static block must decode the strings before
 * building intTable, because initIntTable reads tableSource.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class ImageCache {

  public static PropertyTable memoryCache;
  public static PropertyTable pendingCache;
  private static String rmsKeyPrefix;
  private static String urlPrefix;
  private static String urlSuffix;
  private static String tableSource;
  private static int[] intTable;

  static {
    init();
    initIntTable();
    memoryCache = new PropertyTable();
    pendingCache = new PropertyTable();
  }

  public static ImageFrame getImage(short imageId) {
    try {
      ImageFrame entry;
      // A hit needs both a cached entry and a set image; an entry whose image is still null falls
      // through to loading again.
      if ((entry = (ImageFrame) memoryCache.get(String.valueOf(imageId))) != null && (entry == null || entry.image != null)) {
        System.currentTimeMillis();
      } else {
        // The entry goes into the cache before loading, so its timestamp survives failed calls and
        // paces later retries.
        if (entry == null) {
          entry = new ImageFrame();
          memoryCache.put(String.valueOf(imageId), entry);
        }
        // The RMS record is reread on every call that misses, even inside the 10 second wait; only
        // the URL and server sources are paced.
        entry.image = ImageDecoder.decode(RMS.loadRecord(rmsKeyPrefix.concat(String.valueOf(imageId))));
        // Retry other sources at most once every 10 seconds
        if (entry.image == null && System.currentTimeMillis() / 1000L - entry.timestamp > 10L) {
          // Stamping before the fetches makes the URL load and server request one attempt; stamped
          // at 1000 s, a call at 1010 s is skipped and one at 1011 s retries, since 1011 - 1000 =
          // 11 > 10.
          entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
          // Negative ids skip the URL load and can only reach the server request.
          if (imageId >= 0) {
            entry.image = GameCanvas.loadImage(new StringBuilder(urlPrefix).append(imageId).append(urlSuffix).toString());
          }
          if (entry.image == null && ConfigState.getInstance().updateNavigation()) {
            ServerRequests.getInstance().sendShortOnly(imageId);
            entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
          }
          System.currentTimeMillis();
        }
      }
      // The entry is returned even when its image is still null, so callers must check
      // entry.image; null comes back only after an exception.
      return entry;
    } catch (Exception e) {
    }
    return null;
  }

  public static void storeImage(short imageId, byte[] data) {
    try {
      ImageFrame entry;
      if ((entry = (ImageFrame) memoryCache.get(String.valueOf(imageId))) == null) {
        entry = new ImageFrame();
      }
      memoryCache.put(String.valueOf(imageId), entry);
      // An empty array creates no image and only restarts the 10 second wait in getImage; a null
      // array throws and is swallowed by the catch.
      if (data.length > 0) {
        entry.image = Image.createImage(data, intTable[0], data.length);
      } else {
        entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
      }
      System.currentTimeMillis();
    } catch (Exception e) {
    }
  }

  private static void init() {
    byte[] data1 = new byte[]{};
    rmsKeyPrefix = decodeString(data1);
    byte[] data2 = new byte[]{};
    urlPrefix = decodeString(data2);
    byte[] data3 = new byte[]{};
    urlSuffix = decodeString(data3);
    byte[] data4 = new byte[]{(byte)111, (byte)11, (byte)62, (byte)-6, (byte)0, (byte)0};
    tableSource = decodeString(data4);
  }

  // Packs every four chars of the decoded source into one int.
  private static void initIntTable() {
    String str = tableSource;
    // Characters past the last full group of four are dropped; a 6-character source gives one int,
    // and chars 0, 0, 1, 2 pack to 0x00000102 = 258.
    int count = str.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(byte[] data) {
    // The last two bytes hold a big-endian checksum computed as sum = sum * 31 + byte, kept to 16
    // bits; payload bytes 1 and 2 give 1 * 31 + 2 = 33, stored as 0x00, 0x21.
    int payloadLen = data.length - 2;
    byte[] keyBytes = new byte[payloadLen];
    byte[] keySeed = new byte[] {};
    for (int i = 0; i < payloadLen; i++) {
      // Each byte is XORed with i * 13 and one seed byte, then has a second seed byte subtracted,
      // and is kept to 8 bits; both seed bytes are chosen by the low four bits of an index derived
      // from i.
      keyBytes[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keySeed[(i * 7 + 3) & 0xF] & 0xFF)) - (keySeed[i & 0xF] & 0xFF)) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = (checksum * 31 + (keyBytes[i] & 0xFF)) & 0xFFFF;
    }
    int storedChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
    if (checksum != storedChecksum) {
      return "";
    }
    try {
      // A failing UTF-8 conversion also yields the empty string, the same result as a checksum
      // mismatch.
      return new String(keyBytes, 0, payloadLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
