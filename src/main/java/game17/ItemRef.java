/*
 * Links an entity, stage and animation map to an index. getLevel returns the id of map.steps at
 * that index.
 */
package game17;

public final class ItemRef {
	public Actor2 entity;

	public Unit stage;

	public AnimationSet map;

	public int index;

	public boolean active;

	private static int opaqueSeed;

	public final int getLevel() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		return map.steps[this.index].id;
	}
}
