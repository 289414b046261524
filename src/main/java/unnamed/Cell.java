/*
 * Plain holder of a variant, sprite and layer, with no behavior.
 */
package unnamed;

public final class Cell
{
   public byte variant;

   public short sprite;

   public byte layer;
}
