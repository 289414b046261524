/*
 * Static registry that maps item ids to ItemDef objects in one shared KeyValueStore. register
 * stores an item under its id, find casts the lookup back to ItemDef, and getItemPower reads the
 * power field of the item that find returns.
 */
package game21;

public final class ItemRegistry {

    public static KeyValueStore items = new KeyValueStore();
    private static int opaqueFlag;

    public static void register(ItemDef item) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Keys are boxed as Short both here and in find, so a lookup uses the same key type as a
        // store.
        items.put(Short.valueOf(item.id), item);
    }

    public static ItemDef find(short id) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        return (ItemDef) items.get(Short.valueOf(id));
    }

    public static short getItemPower(short id) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Reads the field straight from find's result, so the id must already have been
        // registered.
        return find(id).power;
    }

}
