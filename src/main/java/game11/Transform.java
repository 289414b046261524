package game11;

public final class Transform {
    public int x;
    public int y;
    public int size;
    public int kind;
}
