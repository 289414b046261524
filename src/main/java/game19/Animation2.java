/*
 * A parsed animation sheet: frame rectangles, parts, play order, and creation and request times.
 */
package game19;

public final class Animation2 {
   public Rect[] frames;
   public FrameData[] parts;
   public short[] indices;
   public long createdAt;
   public long requestedAt = 0L;

   public Animation2() {
      this.createdAt = System.currentTimeMillis();
   }
}
