/*
 * Holds one cached Image together with its creation time, stamped in the constructor, and a last
 * access time that starts at zero.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class ImageCacheEntry {
   
   public ImageCacheEntry() {
      image = null;
      createdAt = System.currentTimeMillis();
      lastAccess = 0L;
   }
   
   
   public Image image;
   public long lastAccess;
   public long createdAt;
}
