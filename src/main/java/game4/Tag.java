/*
 * Holds a text label together with a byte that gives its kind.
 */
package game4;

public final class Tag {
    public String label;
    public byte kind;

    public Tag(String label, byte kind) {
        this.label = label;
        this.kind = kind;
    }
}
