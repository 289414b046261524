/*
 * Holds one parsed sprite's frames, sequences and play order, with creation and last-request
 * timestamps.
 */
package game23;

public final class CachedSprite {

   public long createdTime;
   public Vector2[] frames;
   public short[] indices;
   public TileData[] sequences;
   public long lastRequest = 0L;

   public CachedSprite() {
      this.createdTime = System.currentTimeMillis();
   }
}
