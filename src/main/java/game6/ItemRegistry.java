/*
 * Static item lookup keyed by each item's code, backed by one shared PropertyMap that register
 * fills and find reads.
 */
package game6;

public final class ItemRegistry {
    public static PropertyMap registry = new PropertyMap();

    
    public static void register(ItemDef2 item) {
        registry.put(item.code, item);
    }

    
    public static ItemDef2 find(short code) {
        return (ItemDef2) registry.get(code);
    }
 
    public static short getPower(short code){ 
        return find(code).power;
    }

}
