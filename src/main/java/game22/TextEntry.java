/*
 * Pairs a text string with a byte kind tag, both mutable.
 */
package game22;

public final class TextEntry {
   public String text;
   public byte kind;

   public TextEntry(final String text, final byte kind) {
      this.text = text;
      this.kind = kind;
   }
}
