package game13;

public final class Point3 {
    public int level;
    public int index;
    public int count;
}
