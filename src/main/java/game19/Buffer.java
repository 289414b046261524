/*
 * Holds a byte array; the constructor builds two SyncVector objects and keeps neither.
 */
package game19;

public final class Buffer {
   public byte[] data;

   public Buffer() {
      new SyncVector();
      new SyncVector();
   }
}
