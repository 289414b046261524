package game5;

public final class TaggedValue {
    public String text;
    public byte flags;

    public TaggedValue(String string, byte by) {
        this.text = string;
        this.flags = by;
    }
}
