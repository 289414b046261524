package game16;

// Holds two Stats arrays and a count
public final class Layout2 {
    public Stats[] innerBorder;
    public Stats[] outerBorder;
    public int innerBorderCount;
}
