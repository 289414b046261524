/*
 * Pairs a label string with a one-byte kind code, stored as given.
 */
package game17;

public final class TypedLabel {
    public String label;
    public byte kind;

    public TypedLabel(String label, byte kind) {
        super();
        this.label = label;
        this.kind = kind;
    }
}
