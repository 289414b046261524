/*
 * Base for effects that are updated and drawn each frame; effects is the shared list that
 * AnimatedEffect adds to and removes from.
 */
package game22;

public abstract class Effect {

	public static SyncVector effects = new SyncVector();
	public static SyncVector spare;
	public static SyncVector queue;
	public static SyncVector reserved = new SyncVector();

	static {
		queue = new SyncVector();
		spare = new SyncVector();
	}

	public abstract void draw(ScaledGraphics canvas);

	public abstract void update();
}
