package game18;

public final class Layout {
    public int count;
    public Metrics[] primary;
    public Metrics[] secondary;
}
