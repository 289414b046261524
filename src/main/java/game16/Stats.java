package game16;

// Plain data holder of thirteen int values
public final class Stats {
    public int srcX, srcY;
    public int srcWidth, srcHeight;
    public int dstX, dstY;
    public int offsetX, offsetY;
    public int pivotX, pivotY;
    public int frameCount;
    public int frameDelay;
    public int loopCount;
}
