/*
 * Holds a text label together with a one-byte kind code, both public and mutable.
 */
package game21;

public final class LabelKind {
   public byte kind;
   public String label;

   public LabelKind(String label, byte kind) {
      this.label = label;
      this.kind = kind;
   }
}
