/*
 * Holds a rectangle as four public short fields that the constructor sets and callers may change
 * directly.
 */
package game2;

public final class Region
{

   public short x;
   public short y;
   public short width;
   public short height;


   public Region(short x, short y, short width, short height)
   {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
