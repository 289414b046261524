/*
 * Static lookup from a unit's short id to its Unit, shared by all callers.
 */
package unnamed;

public final class UnitRegistry {
	private static int guard;
	private static HashtableWrapper units = new HashtableWrapper();
	public static void register(Unit unit) {
		if (guard != guard) {
			int i = guard;
		}
		units.put(Short.valueOf(unit.id), unit);
	}

	public static Unit find(short id) {
		if (guard != guard) {
			int i = guard;
		}
		// The boxed id must match the one used in register.
		return (Unit) units.get(Short.valueOf(id));
	}
}
