/*
 * Pairs a label string with a byte kind; both are public and mutable.
 */
package game7;

public final class LabelKind {
    public String label;
    public byte kind;

    public LabelKind(String label, byte kind) {
        this.label = label;
        this.kind = kind;
    }
}
