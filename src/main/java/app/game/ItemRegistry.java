/*
 * Keeps a static, program-wide table of ItemDef objects keyed by their id boxed as a Short.
 */
package app.game;

/**
 * Stores an item database.
 */
public final class ItemRegistry {

    public static ObjectMap items = new ObjectMap();

    public static void register(ItemDef item) {
        items.put(Short.valueOf(item.id), item);
    }

    public static ItemDef find(short id) {
        return (ItemDef) items.get(Short.valueOf(id));
    }

    public static short getAttack(short id) {
        // This reads the field directly from find's result, so the id must already be registered.
        return find(id).attack;
    }

}
