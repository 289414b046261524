/*
 * Holds a mutable name paired with a one-byte kind value.
 */
package unnamed;

public final class NamedByte {

   public String name;
   public byte kind;

   public NamedByte(String name, byte value) {
      this.name = name;
      kind = value;
   }
}
