/*
 * Holds one parsed animation, made of frame rectangles, part sequences and a playback index order,
 * stamped with its creation time.
 */
package game6;

public final class AnimationData {
   public long requestedAt = 0L;
   public TileData[] sequences;
   public Point2[] frames;
   public long createdAt;
   public short[] indices;

   public AnimationData() {
      this.createdAt = System.currentTimeMillis();
   }
}
