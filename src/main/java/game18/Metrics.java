package game18;

public final class Metrics {
    public int offsetX;
    public int offsetY;
    public int widthPx;
    public int heightPx;
    public int columns;
    public int rows;
    public int spacing;
    public int padding;
    public int scale;
    public int rotation;
    public int startFrame;
    public int endFrame;
    public int layer;
}
