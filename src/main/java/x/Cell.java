/*
 * Plain mutable holder for a byte value, byte count and short code.
 */
package x;

public final class Cell  {

   public byte value;
   public byte count;
   public short code;


   public Cell() {
      super();
   }

}
