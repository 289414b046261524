/*
 * Parsed animation layout for one sprite id, plus timestamps for cache expiry and request retries.
 */
package game4;

public final class SpriteData {
   public Bounds[] regions;
   public TileData[] cells;
   public short[] sequence;
   /**
    * Time of the last network request for this layout; update re-requests once it is over 3000 ms
    * old.
    */
   public long lastRequested = 0L;
   /**
    * Construction time; purgeStaleSprites evicts entries more than ten minutes past it.
    */
   public long createdAt;

   public SpriteData() {
      this.createdAt = System.currentTimeMillis();
   }
}
