/*
 * Holds a cached image with its creation time in milliseconds and a last-access time that starts
 * at zero.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class CacheEntry {
   public Image image = null;
   public long loadTime;
   public long lastAccess = 0L;

   public CacheEntry() {
      this.loadTime = System.currentTimeMillis();
   }
}
