/*
 * Holds a unit's label, combat numbers and Creature2 effect.
 */
package game4;

public final class UnitStats {

	public String label;

	public int attack;

	public int defense;

	public int health;

	public Creature2 effect;

	public UnitStats() {
		this.label = "";
	}

}
