/*
 * Indexes item definitions in one shared static map keyed by their boxed short id, so find and
 * getPower look up with the same key that register stored.
 */
package game8;

public final class ItemRegistry {
      public static PropertyMap registry = new PropertyMap();
      
      public static void register(ItemDef2 itemDef2) {
            registry.put(Short.valueOf(itemDef2.id), itemDef2);
      }
      
      public static ItemDef2 find(short id) {
            return (ItemDef2)registry.get(Short.valueOf(id));
      }
      
      public static short getPower(short id) {
            return find(id).power;
      }
}
