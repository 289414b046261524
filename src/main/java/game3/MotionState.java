package game3;

public final class MotionState
{
    public int kind;
    public int speed;
    public int x;
    public int y;
}
