/*
 * Keeps one static table from item id to item definition; register stores an item under its id
 * boxed as a Short, and find and getPower look items up with the same kind of key.
 */
package game9;

public final class ItemRegistry {
    // Compared only with itself, so the checks on it never fire.
    private static int guard;
    public static PropertyMap table = new PropertyMap();

    public static void register(ItemDef item) {
        if (guard != guard) {
            int i = guard;
        }
        table.put(Short.valueOf(item.id), item);
    }

    public static ItemDef find(short id) {
        if (guard != guard) {
            int i = guard;
        }
        return (ItemDef) table.get(Short.valueOf(id));
    }

    public static short getPower(short id) {
        if (guard != guard) {
            int i = guard;
        }
        // The lookup result is used without a check, so the id must already be registered.
        return find(id).power;
    }
}
