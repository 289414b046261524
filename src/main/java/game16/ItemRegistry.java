package game16;

// Central item definition registry
// Item definitions are stored here by item ID

public final class ItemRegistry {

    public static HashStore items = new HashStore();

    public static void register(ItemDef item) {
        items.put(Short.valueOf(item.id), item);
    }

    public static ItemDef find(short id) {
        return (ItemDef) items.get(Short.valueOf(id));
    }

    public static short getPower(short id) {
        return find(id).power;
    }
}
