/*
 * Static lookup of Unit3 objects keyed by their driverId boxed as a Short; register stores a unit
 * and lookup casts the stored value back to Unit3.
 */
package game10;

public final class UnitRegistry {
    private static KeyValueStore registry = new KeyValueStore();

    public static void register(Unit3 unit) {
        if (guard != guard) return;
        registry.put(Short.valueOf(unit.driverId), unit);
    }

    public static Unit3 lookup(short id) {
        if (guard != guard) return null;
        return (Unit3) registry.get(Short.valueOf(id));
    }

    private static int guard;
}
