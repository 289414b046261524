/*
 * Holds item definitions in one static map keyed by boxed short id, and find reads them back.
 */
package game14;

public final class ItemRegistry {
    public static ObjectMap registry = new ObjectMap();

    public static void register(ItemDef item) {
        registry.put(Short.valueOf(item.id), item);
    }

    public static ItemDef find(short id) {
        return (ItemDef) registry.get(Short.valueOf(id));
    }

    public static short findValue(short id) {
        // Expects a registered id, since find's result is dereferenced without a check.
        return find(id).value;
    }
}
