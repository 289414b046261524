package game19;

public final class Bounds {
    public int flags;
    public int lengthValue;
    public int radius;
    public int offset;
    public int pageIndex;
    public int rowCount;
    public int startX;
    public int quantity;
    public int colCount;
    public int kind;
    public int maxValue;
    public int endTime;
    public int startTime;
}
