/*
 * Wraps a raw byte array in its public data field.
 */
package game6;

public final class Payload {
   public byte[] data;

   public Payload() {
      new SyncVector();
      new SyncVector();
   }
}
