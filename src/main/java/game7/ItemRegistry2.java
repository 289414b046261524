/*
 * Static map from a cooldown's short id to the Cooldown; register must run before lookup can
 * return it.
 */
package game7;

public final class ItemRegistry2 {
    private static Cache3 registry = new Cache3();
    private static int guard;

    public static void register(Cooldown item) {
        if (guard != guard) {
            int ignored = guard;
        }
        registry.put(Short.valueOf(item.id), item);
    }

    public static Cooldown lookup(short id) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The id is boxed as Short in both methods so the keys match.
        return (Cooldown) registry.get(Short.valueOf(id));
    }
}
