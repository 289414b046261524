package game19;

public final class Descriptor {
    public String name;
    public int kind;
}
