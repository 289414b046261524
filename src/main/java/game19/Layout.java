package game19;

public final class Layout {
    public int count;
    public Bounds[] topRow;
    public Bounds[] bottomRow;
}
