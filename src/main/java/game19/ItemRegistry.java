/*
 * Keeps one static map of item definitions keyed by their id, boxed as Short, so an item
 * registered once can be fetched by id from anywhere.
 */
package game19;

public final class ItemRegistry
{
    public static PropertyMap registry;
    private static int opaqueState;
    static {
        ItemRegistry.registry = new PropertyMap();
    }
    
    public static void register(final ItemDef def) {
        if (ItemRegistry.opaqueState != ItemRegistry.opaqueState) {
            final int n = ItemRegistry.opaqueState;
        }
        ItemRegistry.registry.put(Short.valueOf(def.itemId), def);
    }
    
    public static ItemDef get(final short itemId) {
        if (ItemRegistry.opaqueState != ItemRegistry.opaqueState) {
            final int n = ItemRegistry.opaqueState;
        }
        // The key is boxed the same way register boxes it, and the cast relies on the map holding
        // ItemDef values.
        return (ItemDef)ItemRegistry.registry.get(Short.valueOf(itemId));
    }
    
    public static short getPower(final short itemId) {
        if (ItemRegistry.opaqueState != ItemRegistry.opaqueState) {
            final int n = ItemRegistry.opaqueState;
        }
        return get(itemId).power;
    }
}
