/*
 * One animation's parsed layout, plus timestamps used for cache pruning and request retries.
 */
package game18;

// Animation state
public final class AnimationSet
{
  public short[] order; 
  public Bounds[] frames; 
  public TileData[] cells; 
  public long createdAt = System.currentTimeMillis();
  public long lastRequest = 0;
}
