/*
 * Keeps one global static table of items keyed by their id boxed as a Short: register stores an
 * item under its own id, find looks an id up and casts the result back to ItemData, and getPower
 * reads power from what find returns.
 */
package game7;

public final class ItemRegistry {
    public static PropertyMap registry = new PropertyMap();

    private static int guard = 0;

    public static void register(ItemData item) {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        registry.put(Short.valueOf(item.id), item);
    }

    public static ItemData find(short id) {
        if (guard != 0 && guard == Integer.MIN_VALUE) return null;
        return (ItemData) registry.get(Short.valueOf(id));
    }

    public static short getPower(short id) {
        if (guard != 0 && guard == Integer.MIN_VALUE) return 0;
        return find(id).power;
    }
}
