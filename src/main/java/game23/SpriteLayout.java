/*
 * Holds a part count and the Slot array for those parts.
 */
package game23;

public final class SpriteLayout {

   public int partCount;
   public Slot[] parts;
}
