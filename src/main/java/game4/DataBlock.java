/*
 * Holds a byte payload in a public field for other code to fill and read.
 */
package game4;

public final class DataBlock {
   public byte[] payload;

   public DataBlock() {
      new SynchronizedVector();
      new SynchronizedVector();
   }
}
