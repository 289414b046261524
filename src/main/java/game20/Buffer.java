/*
 * Plain holder for a raw byte payload.
 */
package game20;

public final class Buffer {
   public byte[] payload;

   public Buffer() {
      new GuardedVector();
      new GuardedVector();
   }
}
