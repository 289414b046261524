/*
 * Holds a cached image together with its creation time, taken at construction, and a last-access
 * time that starts at zero.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
   public Image image = null;
   public long lastAccessMillis;
   public long createdMillis;

   public ImageEntry() {
      this.lastAccessMillis = 0L;
      this.createdMillis = System.currentTimeMillis();
   }
}
