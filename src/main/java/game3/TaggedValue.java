/*
 * Pairs a string label with a byte kind in public, mutable fields.
 */
package game3;

public final class TaggedValue {

    public String label;
    public byte kind;

    public TaggedValue(String name, byte type) {
        label = name;
        kind = type;
    }

}
