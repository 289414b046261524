/*
 * Parsed sprite layout, plus its last request time and creation time.
 */
package game16;

public final class SpriteData2 {
   public Rect[] rects;
   public SpriteData[] frames;
   public short[] sequence;
   public long lastRequest = 0L;
   public long createdAt;

   public SpriteData2() {
      this.createdAt = System.currentTimeMillis();
   }
}
