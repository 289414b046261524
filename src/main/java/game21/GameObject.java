/*
 * Defines the update and draw contract and four shared static SyncVector lists, including
 * entities, which AnimatedEffect adds to and removes from.
 */
package game21;

public abstract class GameObject {
	
	public abstract void update();
	public abstract void draw(ScaledGraphics graphics);
	public static SyncVector entities;
	public static SyncVector pendingList;
	public static SyncVector removedList;
	
	public static SyncVector idleList;
	
	static {
		GameObject.entities    = new SyncVector();
		GameObject.idleList    = new SyncVector();
		GameObject.removedList = new SyncVector();
		GameObject.pendingList = new SyncVector();
	}
	
}
