/*
 * Static map of Target objects keyed by boxed short id: register stores a target under its id, and
 * find looks it up the same way.
 */
package app.game;

public final class UnitRegistry {

    private static int guard;
    private static ObjectMap registry = new ObjectMap();

    public static void register(Target target) {
        if (guard != guard) {
            guard = guard;
        }
        registry.put(Short.valueOf(target.id), target);
    }

    public static Target find(short id) {
        if (guard != guard) {
            guard = guard;
        }
        return (Target) registry.get(Short.valueOf(id));
    }
}
