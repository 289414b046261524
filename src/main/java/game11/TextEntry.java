/*
 * Pairs a string with a byte kind tag in public mutable fields.
 */
package game11;

public final class TextEntry {
   public String text;
   public byte kind;

   public TextEntry(String text, byte kind) {
      this.text = text;
      this.kind = kind;
   }
}
