/*
 * Parsed sprite animation: frame rectangles, part sequences, command list, plus creation and
 * request timestamps.
 */
package game7;

public final class AnimationData {
   public Bounds[] frames;
   public SpriteData[] sequences;
   public short[] commands;
   public long lastAccess;
   public long lastDraw = 0L;

   public AnimationData() {
      this.lastAccess = System.currentTimeMillis();
   }
}
