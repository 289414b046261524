/*
 * Keeps units in a static store keyed by the boxed typeId, so lookup by an id returns the unit
 * registered under it.
 */
package game21;

public final class UnitCache {
    private static KeyValueStore store = new KeyValueStore();

    public static void register(Unit unit) {
        UnitCache.store.put(Short.valueOf(unit.typeId), unit);
    }

    public static Unit lookup(short id) {
        // The store returns a plain Object, so the value is cast back to Unit.
        return (Unit) UnitCache.store.get(Short.valueOf(id));
    }
}
