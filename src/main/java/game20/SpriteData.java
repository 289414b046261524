/*
 * Parsed animation layout, stamped with its creation time and last request time.
 */
package game20;

public final class SpriteData {
   public Motion[] frames;
   public TileData[] layers;
   public short[] indices;
   public long createdAt = System.currentTimeMillis();
   public long lastUsedAt = 0L;
}
