package game15;

public final class Stage {
	public Coords[] parts;

	public int count;
}
