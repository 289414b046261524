/*
 * Keeps one shared, static id-to-item map: register stores an item under its short id, and find
 * and getPrice look items up by that id.
 */
package game2;

public final class ItemRegistry {
    public static PropertyMap registry = new PropertyMap();
    private static int opGuard;

    public static void register(ItemDef2 itemDef) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        // The id is boxed to a Short, so lookups must use a Short key too, as find does.
        registry.put(Short.valueOf(itemDef.id), itemDef);
    }

    public static ItemDef2 find(short id) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        return (ItemDef2) registry.get(Short.valueOf(id));
    }

    public static short getPrice(short id) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        // Reads price straight off the lookup result, so the id is expected to have been
        // registered first.
        return find(id).price;
    }
}
