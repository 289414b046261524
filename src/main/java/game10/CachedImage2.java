/*
 * Holds an image slot with its creation time and an elapsed-time counter that starts at zero.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class CachedImage2 {
   public long startTimeMillis;
   public Image image = null;
   public long accumulatedTime;

   public CachedImage2() {
      this.accumulatedTime = 0L;
      this.startTimeMillis = System.currentTimeMillis();
   }
}
