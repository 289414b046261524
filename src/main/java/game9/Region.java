package game9;

// A simple rectangular region represented by its position and dimensions.
public final class Region {
    public short left;
    public short top;
    public short width;
    public short height;

    public Region(final short x, final short y, final short w, final short h) {
        left   = x;
        top    = y;
        width  = w;
        height = h;
    }
}
