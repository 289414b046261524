package game13;

public final class Particle2 {

	/** Horizontal position. */
	public int x;
	/** Vertical position */
	public int y;
	/** Speed. */
	public int speed;
	/** Current frame */
	public int frame;
}
