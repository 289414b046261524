package game2;

public final class Position {
    public int index;
    public int count;
    public int value;
}
