/*
 * Carries one public byte array, data.
 */
package game16;

public final class DataBlock {
   public byte[] data;

   public DataBlock() {
      new SafeVector();
      new SafeVector();
   }
}
