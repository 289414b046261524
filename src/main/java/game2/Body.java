package game2;

public final class Body
{
	public int phase;
	public int z;
	public int x;
	public int y;
}
